/*
 * Drives the invitation editor under Robolectric against BackendServer, opening it the way the
 * album site's page does and checking what each edit stores on the server. Every test goes through
 * openEditor, which waits until both the slot grid and the music grid have items, so later taps
 * find drawn cells. The shared CMID keys both the page's openQingjian call and server.invitation.
 * val walks that stored invitation to read a slot's value back by page id and slot id. Page
 * switches are clicks on the page list, followed by idling the main looper before anything is
 * checked.
 */
package com.draromex.photobank;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draromex.photobank.activity.QingjianActivity;
import com.draromex.photobank.activity.WebActivity;
import com.draromex.photobank.configure.Configure;
import com.draromex.stubserver.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the invitation editor. */
public class QingjianActivityTest extends AppTest {
    /**
     * Invitation id handed to openQingjian; it also appears inside the expected preview addresses
     * (5562471.html?sp=p1), so changing it means changing those strings too.
     */
    private static final String CMID = "5562471";

    /**
     * Runs before each test: the user id u1 shows up in upload names (the -u1- part of the
     * expected addresses), and write storage is granted so the crop control can be used, which
     * VideoMakeTest shows is hidden when storage is refused.
     */
    @Before
    public void loggedIn() {
        Configure.setUserid("u1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the editor as the album site's page does, through qyapp.openQingjian. */
    private QingjianActivity openEditor() throws Exception {
        WebActivity site = open(WebActivity.class, null);
        qyapp(site.findViewById(R.id.webview), "openQingjian", CMID);
        QingjianActivity screen = next(site, QingjianActivity.class);
        GridView grid = screen.findViewById(R.id.qjgridview2);
        // Both grids must be filled, because tap and the music test click child views that exist
        // only once the adapters have items.
        waitFor("invitation", () -> grid.getAdapter().getCount() > 0 && ((GridView) screen.findViewById(R.id.musicgrid2)).getAdapter().getCount() > 0);
        return screen;
    }

    private static void tap(QingjianActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.qjgridview2);
        // performItemClick is given the drawn child; getChildAt returns null for a position that
        // is not laid out.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /**
     * Scans every page's slot array in the stored invitation and returns the first slot matching
     * both ids, or null when none does.
     */
    private String val(String pid, String sid) {
        for (JsonElement page : server.invitation(CMID).getAsJsonArray("material")) {
            for (JsonElement slot : page.getAsJsonArray()) {
                JsonObject s = slot.getAsJsonObject();
                if (s.get("pid").getAsString().equals(pid) && s.get("sid").getAsString().equals(sid)) {
                    return s.get("val").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void opensWithItsPagesAndEditsAText() throws Exception {
        QingjianActivity screen = openEditor();
        RecyclerView pages = screen.findViewById(R.id.pdrecycler2);
        assertEquals(List.of("第1页", "第2页"), texts(pages));
        WebView preview = screen.findViewById(R.id.qjylwebview);
        // The preview selects the shown page through the sp parameter, p1 for the first page.
        assertEquals("https://web.media.example/weddingypapp/5562471.html?sp=p1", shadowOf(preview).getLastLoadedUrl());
        // Page 1 has three cells; position 0 is the text and position 1 the photo, as the taps
        // below rely on.
        assertEquals(3, screen.<GridView>findViewById(R.id.qjgridview2).getAdapter().getCount());

        tap(screen, 0);
        EditText edit = screen.findViewById(R.id.changeEdit2);
        // The count is current length over the limit: the slot's text has 5 characters, the limit
        // is 10.
        assertEquals("5/10", ((TextView) screen.findViewById(R.id.textcount2)).getText().toString());
        edit.setText("");
        screen.findViewById(R.id.changeok2).performClick();
        // An empty text is refused with a toast and nothing is sent.
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("我们要结婚啦");
        screen.findViewById(R.id.changeok2).performClick();
        waitFor("text sent", () -> "我们要结婚啦".equals(val("p1", "1")));
        // After the text lands on the server, the preview is reloaded exactly once.
        waitFor("preview reloaded", () -> shadowOf(preview).getReloadInvocations() == 1);

        pages.getChildAt(1).performClick();
        // The page click is handled through the main looper, so it is idled before the preview
        // address is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://web.media.example/weddingypapp/5562471.html?sp=p2", shadowOf(preview).getLastLoadedUrl());
        assertTrue(texts(screen.findViewById(R.id.qjgridview2)).contains("2027年5月1日"));
    }

    @Test
    public void fillsPhotosFromThePhoneAndTheCloudAndCropsThem() throws Exception {
        // Two pictures are made from width and height pairs; the first, 300x900, is the one picked
        // below as p0.jpg.
        File picture = pictures(300, 900, 600, 600).get(0);
        QingjianActivity screen = openEditor();
        tap(screen, 1);
        choose("手机相册");
        pickFromAlbum(screen, "p0.jpg");
        // The stored address carries an 8-digit date folder and a date-time stamp, so the pattern
        // accepts any day.
        waitFor("photo sent", () -> val("p1", "2").matches("https://zhaopianyy\\.oss-cn-beijing\\.aliyuncs\\.com/XiangPianAPPAn/\\d{8}/\\d{8}-\\d{6}-u1-p121\\.jpg"));
        // The object key is the part of the address after the host, and is used to check that the
        // bytes reached the store.
        String key = val("p1", "2").substring(val("p1", "2").indexOf("XiangPianAPPAn/"));
        assertTrue(server.object(key) != null);
        // The uploaded address is also added to the user's cloud album.
        waitFor("album synced", () -> server.album("u1").contains(val("p1", "2")));
        // The photo cell shows its photo when the grid draws it again.
        assertEquals(picture.getPath(), picture(screen.findViewById(R.id.qjgridview2), 1));

        tap(screen, 1);
        assertTrue(shown(screen.findViewById(R.id.yincang2)));
        screen.findViewById(R.id.caijianyc2).performClick();
        assertEquals("500x666", cropSize());
        // Selecting the text while the crop uploads leaves the text alone.
        tap(screen, 0);
        // Two updates in total, the photo and then its crop; selecting the text must not add a
        // request of its own.
        waitFor("crop sent", () -> sent("/app/eic/updateeic") == 2);
        assertEquals("我们结婚啦", val("p1", "1"));

        // Replacing the photo from the phone sends the new one to the same slot.
        tap(screen, 1);
        screen.findViewById(R.id.ggphoto2).performClick();
        choose("手机相册");
        pickFromAlbum(screen, "p1.jpg");
        // A third update, for the replaced photo, while the text slot keeps its value.
        waitFor("replacement sent", () -> sent("/app/eic/updateeic") == 3);
        assertEquals("我们结婚啦", val("p1", "1"));
        assertTrue(val("p1", "2").endsWith("-u1-p12.jpg"));

        RecyclerView pages = screen.findViewById(R.id.pdrecycler2);
        pages.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, 1);
        choose("云相册");
        WebView cloud = screen.findViewById(R.id.yunwebview2);
        // With one photo cell on page 2, the cloud picker is asked for at most one photo.
        assertEquals("https://media.example/#/select?maxNum=1", shadowOf(cloud).getLastLoadedUrl());
        // The cloud page hands the chosen address back through the imageArr call.
        qyapp(cloud, "imageArr", new String[]{"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/album/d.jpg"});
        waitFor("cloud photo sent", () -> val("p2", "2").endsWith("album/d.jpg"));
        waitFor("panel closed", () -> !shown(screen.findViewById(R.id.yunRe2)));
    }

    @Test
    public void aMapSlotSendsThePanelsPlace() throws Exception {
        QingjianActivity screen = openEditor();
        ((RecyclerView) screen.findViewById(R.id.pdrecycler2)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On page 2, position 2 is the map cell.
        tap(screen, 2);
        assertTrue(shown(screen.findViewById(R.id.mapyincang)));
        screen.findViewById(R.id.mapqueding).performClick();
        assertFalse(shown(screen.findViewById(R.id.mapyincang)));
        // The map engine does not run here, so the panel's place stays at its start, 0,0.
        waitFor("place sent", () -> "0.0,0.0,16".equals(val("p2", "3")));
    }

    @Test
    public void sendsAChangedMusicAndExports() throws Exception {
        QingjianActivity screen = openEditor();
        GridView music = screen.findViewById(R.id.musicgrid2);
        screen.findViewById(R.id.musicimage2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(screen.findViewById(R.id.musicRe2)));
        music.performItemClick(music.getChildAt(0), 0, 0);
        screen.findViewById(R.id.musicqueding2).performClick();
        // Picking the track at index 0 stores music 11 on the invitation.
        waitFor("music sent", () -> "11".equals(server.invitation(CMID).get("music").getAsString()));

        // A failed export is reported, and the screen stays.
        server.stop();
        screen.findViewById(R.id.daochu2).performClick();
        waitForToast("网络请求出错，请检查网络重试");
        // The export flag stays false on failure; WebActivityTest shows that this flag makes the
        // album page reload when it is set.
        assertFalse(Configure.isqjdaochu);
        assertFalse(screen.isFinishing());

        // A new server replaces the field, so the later reads of the invitation go to the running
        // instance.
        server = BackendServer.start();
        screen.findViewById(R.id.daochu2).performClick();
        waitForToast("保存成功");
        assertTrue(Configure.isqjdaochu);
        // The screen finishes only after the successful export answer, so this waits for it rather
        // than asserting at once.
        waitFor("exported", screen::isFinishing);
        assertTrue(server.invitation(CMID).get("exported").getAsBoolean());
    }
}
