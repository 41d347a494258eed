/*
 * Exercises the video template editor for template 101 against the server held in server. Each
 * test starts logged in as u1 with 101 paid, and openEditor waits until the slot grid is filled.
 * The tests act through grid taps, the phone and cloud pickers and the panels' buttons. They read
 * results back through val, which walks the stored template's segments by item id, and through
 * sent, which counts requests to one endpoint. On segment 1, cell 0 is text 1001, cells 1 and 3
 * are photos 1002 and 1004, and cell 2 is the template's own picture 1003.
 */
package com.draromex.photobank;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draromex.photobank.activity.Mubanyulan;
import com.draromex.photobank.activity.VideoMake;
import com.draromex.photobank.configure.Configure;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 14: the video template editor. */
public class VideoMakeTest extends AppTest {

    /**
     * Write storage is granted here; refusedStorageKeepsTheCropHidden revokes it itself before
     * opening the editor.
     */
    @Before
    public void loggedInAndPaid() {
        Configure.setUserid("u1");
        server.markPaid("101", "u1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private VideoMake openEditor() {
        // The editor takes the template id from the modleid extra, as Mubanyulan passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMake.class).putExtra("modleid", "101");
        VideoMake screen = open(VideoMake.class, intent);
        GridView grid = screen.findViewById(R.id.gridview);
        // The material loads asynchronously, so the grid is empty until this wait passes.
        waitFor("material", () -> grid.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void opensWithTheSegmentsAndTheFirstSegmentsSlots() {
        VideoMake screen = openEditor();
        RecyclerView segments = screen.findViewById(R.id.pdrecycler);
        GridView grid = screen.findViewById(R.id.gridview);
        ViewPager pager = screen.findViewById(R.id.picturechange);
        assertEquals(List.of("片段1", "片段2"), texts(segments));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, pager.getAdapter().getCount());
        // Each cell yields two texts, its content and its number, so four cells give eight
        // entries; photo cells have empty content.
        assertEquals(List.of("青春不散场", "0", "", "1", "", "2", "", "3"), texts(grid));

        segments.getChildAt(1).performClick();
        // The segment click is handled through the main looper, so it is idled before the grid and
        // pager are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.<GridView>findViewById(R.id.gridview).getAdapter().getCount());
        assertEquals(2, screen.<ViewPager>findViewById(R.id.picturechange).getAdapter().getCount());
        assertEquals(List.of("", "0", "我们毕业了", "1"), texts(screen.findViewById(R.id.gridview)));
    }

    private static void tap(VideoMake screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /**
     * Searches every segment for the item with this numeric id; null when none matches.
     */
    private String val(int id) {
        for (com.google.gson.JsonElement segment : server.template("101", "u1").getAsJsonArray("material")) {
            for (com.google.gson.JsonElement item : segment.getAsJsonArray()) {
                if (item.getAsJsonObject().get("id").getAsInt() == id) {
                    return item.getAsJsonObject().get("val").getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Gives 0 while nothing is stored under the key, so a wait on the width keeps polling until
     * the upload lands.
     */
    private int width(String key) {
        byte[] object = server.object(key);
        try {
            return object == null ? 0 : ImageIO.read(new ByteArrayInputStream(object)).getWidth();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void fillsEmptyPhotoSlotsFromThePhoneAlbumInOrder() throws Exception {
        // Three pictures from width and height pairs, 640x480, 480x640 and 2400x2400, picked below
        // as p0, p1 and p2.
        List<File> pictures = pictures(640, 480, 480, 640, 2400, 2400);
        VideoMake screen = openEditor();
        tap(screen, 1);
        choose("手机相册");
        // Two picks fill the empty photo slots in order: p0 goes to 1002, p1 to 1004.
        pickFromAlbum(screen, "p0.jpg", "p1.jpg");
        waitFor("photos sent", () -> !val(1002).isEmpty() && !val(1004).isEmpty());
        String first = val(1002);
        // The address is passed as the failure message, so a mismatch shows what was stored.
        assertTrue(first, first.matches("https://zhaopianyy\\.oss-cn-beijing\\.aliyuncs\\.com/XiangPianAPPAn/\\d{8}/\\d{8}-\\d{6}-u1-1002\\.jpg"));
        assertTrue(val(1004).endsWith("-u1-1004.jpg"));
        String key = first.substring(first.indexOf("XiangPianAPPAn/"));
        waitFor("upload", () -> server.object(key) != null);
        // Each cell shows its own photo, whatever order the grid draws it in.
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(pictures.get(1).getPath(), picture(grid, 3));
        // The cells are checked in reverse order, so each cell's picture cannot depend on the
        // order the grid draws them.
        assertEquals(pictures.get(0).getPath(), picture(grid, 1));

        tap(screen, 1);
        assertTrue(shown(screen.findViewById(R.id.yincang)));
        screen.findViewById(R.id.ggphoto).performClick();
        choose("手机相册");
        pickFromAlbum(screen, "p2.jpg");
        // The replacement is uploaded and sent for the previewed slot; its address names the time
        // to the second, so it may equal the first one.
        waitFor("replacement sent", () -> sent("/ossapi/updateWorkImageById") == 3);
        assertTrue(val(1002).endsWith("-u1-1002.jpg"));
        // The large square photo is uploaded scaled down by half.
        String replaced = val(1002).substring(val(1002).indexOf("XiangPianAPPAn/"));
        waitFor("square photo uploaded", () -> width(replaced) == 1200);
    }

    @Test
    public void editsATextSlot() {
        VideoMake screen = openEditor();
        EditText edit = screen.findViewById(R.id.changeEdit);
        TextView count = screen.findViewById(R.id.textcount);
        tap(screen, 0);
        assertTrue(shown(screen.findViewById(R.id.textchangeRe)));
        assertEquals("青春不散场", edit.getText().toString());
        // Current length over the limit: five characters of twelve.
        assertEquals("5/12", count.getText().toString());

        screen.findViewById(R.id.changeok).performClick();
        assertFalse(shown(screen.findViewById(R.id.textchangeRe)));
        tap(screen, 0);
        screen.findViewById(R.id.textcha).performClick();
        // The clear button empties the field, so the count drops to 0/12.
        assertEquals("0/12", count.getText().toString());
        screen.findViewById(R.id.changeok).performClick();
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
        // The panel stays open after the refusal, so the text can be corrected.
        assertTrue(shown(screen.findViewById(R.id.textchangeRe)));

        edit.setText("青春不散场，我们的二零二六年");
        // The field keeps at most 12 characters: the 14-character input loses its last two.
        assertEquals("青春不散场，我们的二零二", edit.getText().toString());
        assertEquals("12/12", count.getText().toString());
        screen.findViewById(R.id.changeok).performClick();
        waitFor("text sent", () -> "青春不散场，我们的二零二".equals(val(1001)));
        // The earlier confirm of the unchanged text sent nothing, so there is one request in
        // total.
        assertEquals(1, sent("/ossapi/updateWorkTextById"));
        assertTrue(texts(screen.findViewById(R.id.gridview)).contains("青春不散场，我们的二零二"));

        // Opening the editor again loads the edited text from the server.
        VideoMake again = openEditor();
        assertTrue(texts(again.findViewById(R.id.gridview)).contains("青春不散场，我们的二零二"));
    }

    @Test
    public void fillsAndReplacesPhotoSlotsFromTheCloudAlbum() throws Exception {
        VideoMake screen = openEditor();
        WebView cloud = screen.findViewById(R.id.yunwebview);
        tap(screen, 3);
        choose("云相册");
        assertTrue(shown(screen.findViewById(R.id.yunRe)));
        // The picker asks for two photos here, with 1002 and 1004 both empty; the replacement
        // below asks for one.
        assertEquals("https://photos.appmaker.example/#/select?maxNum=2", shadowOf(cloud).getLastLoadedUrl());
        qyapp(cloud, "imageArr", new String[]{"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/album/a.jpg", "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/album/b.jpg"});
        waitFor("panel closed", () -> !shown(screen.findViewById(R.id.yunRe)));
        // The two slots are sent as separate requests, which may land in either order.
        waitFor("photos sent", () -> val(1002).endsWith("a.jpg") && val(1004).endsWith("b.jpg"));

        tap(screen, 3);
        screen.findViewById(R.id.ggphoto).performClick();
        choose("云相册");
        assertEquals("https://photos.appmaker.example/#/select?maxNum=1", shadowOf(cloud).getLastLoadedUrl());
        qyapp(cloud, "imageArr", new String[]{"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/album/c.jpg"});
        waitFor("replacement sent", () -> val(1004).endsWith("c.jpg"));
        // Replacing the photo in cell 3 changes only 1004.
        assertTrue(val(1002).endsWith("a.jpg"));
    }

    @Test
    public void cropsAPreviewedPhotoToTheSlotsAspect() throws Exception {
        // One 900x300 picture, picked below as p0.jpg.
        pictures(900, 300);
        VideoMake screen = openEditor();
        tap(screen, 1);
        choose("手机相册");
        pickFromAlbum(screen, "p0.jpg");
        waitFor("photo sent", () -> sent("/ossapi/updateWorkImageById") == 1);
        tap(screen, 1);
        screen.findViewById(R.id.caijianyc).performClick();
        // The crop frame is 500x375, a 4:3 shape, regardless of the picture's 3:1 shape.
        assertEquals("500x375", cropSize());
        // Selecting the text while the crop uploads leaves the text alone.
        tap(screen, 0);
        waitFor("crop uploaded and sent", () -> sent("/ossapi/updateWorkImageById") == 2);
        assertEquals("青春不散场", val(1001));
        ImageView preview = screen.findViewById(R.id.yulanimage);
        // After the crop the preview image has a drawable.
        assertTrue(preview.getDrawable() != null);
    }

    @Test
    public void cropsTheTemplatesOwnEditablePicture() {
        VideoMake screen = openEditor();
        tap(screen, 2);
        assertTrue(shown(screen.findViewById(R.id.yincang)));
        screen.findViewById(R.id.caijianyc).performClick();
        // Cropping the template's own picture needs no pick first and stores an upload named after
        // item 1003.
        waitFor("crop uploaded and sent", () -> val(1003).endsWith("-u1-1003.jpg"));
        // This slot's crop frame is square.
        assertEquals("500x500", cropSize());
    }

    @Test
    public void choosesTheBackgroundMusic() throws Exception {
        VideoMake screen = openEditor();
        GridView music = screen.findViewById(R.id.musicgrid);
        screen.findViewById(R.id.musicimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(screen.findViewById(R.id.musicRe)));
        assertEquals(List.of("清晨", "夏日", "远行"), texts(music));
        // The confirmed track, at index 1, is highlighted with musicdj.
        assertEquals(R.drawable.musicdj, shadowOf(music.getChildAt(1).getBackground()).getCreatedFromResId());

        music.performItemClick(music.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.musicdj, shadowOf(music.getChildAt(2).getBackground()).getCreatedFromResId());
        // Picking index 2 moves the highlight there and sets index 1 back to musiccontent.
        assertEquals(R.drawable.musiccontent, shadowOf(music.getChildAt(1).getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.musicqueding).performClick();
        // The track at index 2 is stored as music 3.
        waitFor("music sent", () -> server.template("101", "u1").get("music").getAsInt() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shown(screen.findViewById(R.id.musicRe)));

        // Confirming the same choice, or cancelling another, sends nothing.
        screen.findViewById(R.id.musicimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.musicqueding).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.musicimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        music.performItemClick(music.getChildAt(0), 0, 0);
        screen.findViewById(R.id.musiccannel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Confirming after the cancel, without a pick, keeps the confirmed track. The buttons
        // take one tap a second.
        Thread.sleep(1100);
        screen.findViewById(R.id.musicimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        screen.findViewById(R.id.musicqueding).performClick();
        // The pause and idle give any request from the last confirm time to land before the count
        // is taken.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one request in total, and the stored track is still the third one.
        assertEquals(1, sent("/ossapi/updateWorkMusicById"));
        assertEquals(3, server.template("101", "u1").get("music").getAsInt());
    }

    @Test
    public void failedChangesAreReported() throws Exception {
        VideoMake screen = openEditor();
        // The server is stopped before any change, so both the text and the cloud photo requests
        // fail.
        server.stop();
        tap(screen, 0);
        ((EditText) screen.findViewById(R.id.changeEdit)).setText("毕业快乐");
        screen.findViewById(R.id.changeok).performClick();
        waitForToast("网络请求出错，请检查网络重试");

        // Clears the first toast, so the second wait needs a new one.
        ShadowToast.reset();
        tap(screen, 3);
        choose("云相册");
        qyapp(screen.findViewById(R.id.yunwebview), "imageArr", new String[]{"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/album/a.jpg"});
        waitForToast("网络请求出错，请检查网络重试");
    }

    @Test
    public void exportNeedsEveryPhotoThenClosesTheCollectedScreens() {
        Mubanyulan preview = open(Mubanyulan.class, new Intent(RuntimeEnvironment.getApplication(), Mubanyulan.class).putExtra("modleid", "101"));
        waitFor("template", () -> ((TextView) preview.findViewById(R.id.dxkstext)).getText().length() > 0);
        assertEquals("立即制作", ((TextView) preview.findViewById(R.id.mbljzzbutton)).getText().toString());
        // Opening the editor from the preview screen lets the test check that both close after
        // export.
        preview.findViewById(R.id.mbljzzbutton).performClick();
        VideoMake screen = next(preview, VideoMake.class);
        GridView grid = screen.findViewById(R.id.gridview);
        waitFor("material", () -> grid.getAdapter().getCount() > 0);

        screen.findViewById(R.id.daochu).performClick();
        // Export is refused while photo slots are empty, and the editor stays open.
        waitForToast("素材未选择完全");
        assertFalse(screen.isFinishing());

        // Fills every photo slot of both segments, 1002 and 1004 on segment 1 and 2001 on segment
        // 2, straight on the server.
        for (String id : new String[]{"1002", "1004", "2001"}) {
            server.post("/ossapi/updateWorkImageById", Map.of("id", id, "src", "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/seed/snap1.jpg", "userid", "u1"));
        }
        screen.findViewById(R.id.daochu).performClick();
        waitForToast("保存成功");
        // The export flag is set for WebActivity to act on, and both the editor and the preview
        // close.
        assertTrue(Configure.isdaochu);
        assertTrue(screen.isFinishing());
        assertTrue(preview.isFinishing());
        // The stored template's prostatus is 2 after export.
        assertEquals(2, server.template("101", "u1").get("prostatus").getAsInt());
    }

    @Test
    public void backClosesThePanelsInOrderThenLeaves() {
        VideoMake screen = openEditor();
        tap(screen, 2);
        tap(screen, 0);
        screen.findViewById(R.id.musicimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(screen, 3);
        choose("云相册");
        // The panels in the order they were opened. Back closes them in that same order, so the
        // first one opened goes first while the later ones stay shown.
        int[] panels = {R.id.yincang, R.id.textchangeRe, R.id.musicRe, R.id.yunRe};
        for (int i = 0; i < panels.length; i++) {
            for (int j = i; j < panels.length; j++) {
                assertTrue(shown(screen.findViewById(panels[j])));
            }
            pressBack(screen);
            assertFalse(shown(screen.findViewById(panels[i])));
            assertFalse(screen.isFinishing());
        }
        // With every panel closed, one more back leaves the editor.
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedStorageKeepsTheCropHidden() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoMake screen = openEditor();
        // The editor asks for write storage as soon as it opens.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(shown(screen.findViewById(R.id.caijianyc)));
        // The permission answer is given by calling the result callback directly with request code
        // 1 and a denial.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您拒绝了权限,无法使用裁剪功能", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(screen.findViewById(R.id.caijianyc)));
    }
}
