/*
 * Tests the template preview against the stub server. The screen loads template 101 for a user and
 * shows its details, then sets its main button by what the server reports. Unpaid, the button
 * opens an Alipay or WeChat chooser; paid, it opens the editor; once the product has photos or a
 * finished render, export or download is offered. Each test sets paid state, photo slots and
 * render stage on the server before the screen opens. Afterwards it checks the server's records as
 * well as the screen.
 */
package com.draromex.photobank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draromex.photobank.activity.Mubanyulan;
import com.draromex.photobank.activity.VideoMake;
import com.draromex.photobank.configure.Configure;
import com.draromex.stubserver.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 5: the template preview, and paying for a template. */
public class MubanyulanTest extends AppTest {

    /**
     * Holds the controller of the screen that openPreview started last, so a test can drive its
     * lifecycle, as the WeChat test does after paying.
     */
    private ActivityController<Mubanyulan> controller;

    private Mubanyulan openPreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mubanyulan.class).putExtra("modleid", "101");
        controller = start(Mubanyulan.class, intent);
        TextView name = controller.get().findViewById(R.id.dxkstext);
        // The name text stays empty until the template answer arrives, so a non-empty name marks
        // the screen as loaded.
        waitFor("template loaded", () -> name.getText().length() > 0);
        return controller.get();
    }

    private static String text(Mubanyulan screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTemplateAndSendsALoggedOutUserBack() {
        Mubanyulan screen = openPreview();
        assertEquals("毕业纪念", text(screen, R.id.dxkstext));
        assertEquals("00:45", text(screen, R.id.timetext));
        assertEquals("可上传4张照片", text(screen, R.id.zhangshutext));
        assertEquals("可修改2处文字", text(screen, R.id.changetext));
        assertEquals("两段画面，配文字与照片的毕业纪念短片", text(screen, R.id.texiaotext));
        assertEquals("立即支付", text(screen, R.id.mbljzzbutton));

        // The setup's demo_user counts as logged out here. The pay button clears Configure.islogin
        // and finishes the screen, and WebActivity.onResume answers that by loading its home page.
        screen.findViewById(R.id.mbljzzbutton).performClick();
        assertFalse(Configure.islogin);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playAndMakeWaitForTheTemplate() {
        Configure.setUserid("u1");
        server.stop();
        Mubanyulan screen = open(Mubanyulan.class, new Intent(RuntimeEnvironment.getApplication(), Mubanyulan.class).putExtra("modleid", "101"));
        // With the server stopped the template never arrives. The test waits for the network error
        // toast, after which the play and make buttons must do nothing.
        waitForToast("网络请求出错，请检查网络重试");
        screen.findViewById(R.id.bofangimage).performClick();
        screen.findViewById(R.id.mbljzzbutton).performClick();
        assertFalse(shown(screen.findViewById(R.id.zfbwxyc)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unpaidOpensThePayChooserWhichBackAndCancelClose() {
        Configure.setUserid("u1");
        Mubanyulan screen = openPreview();
        View chooser = screen.findViewById(R.id.zfbwxyc);
        screen.findViewById(R.id.mbljzzbutton).performClick();
        assertTrue(shown(chooser));
        // onKeyDown returns true, so Back is consumed. It only hides the open chooser and leaves
        // the screen running.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown(chooser));
        assertFalse(screen.isFinishing());

        // Cancel is clicked while the chooser is already hidden, and the chooser must stay hidden.
        screen.findViewById(R.id.zfquxiao).performClick();
        assertFalse(shown(chooser));
    }

    @Test
    public void paidOpensTheEditorWithTheSameTemplate() {
        Configure.setUserid("u1");
        // markPaid changes what the server returns for template 101 and user u1, so the main
        // button takes its make label and opens the editor.
        server.markPaid("101", "u1");
        Mubanyulan screen = openPreview();
        assertEquals("立即制作", text(screen, R.id.mbljzzbutton));
        screen.findViewById(R.id.mbljzzbutton).performClick();
        assertEquals("101", next(screen, VideoMake.class).getIntent().getStringExtra("modleid"));
    }

    @Test
    public void alipayCreatesAnOrderAndReportsUnpaid() {
        Configure.setUserid("u1");
        Mubanyulan screen = openPreview();
        screen.findViewById(R.id.mbljzzbutton).performClick();
        // The Alipay button hides the chooser at once. The test then waits for the failure toast
        // and checks the single order the server recorded: paytype 2, with the user id.
        screen.findViewById(R.id.zfbzfb).performClick();
        assertFalse(shown(screen.findViewById(R.id.zfbwxyc)));
        waitForToast("支付失败");
        List<JsonObject> orders = server.orders();
        assertEquals(1, orders.size());
        assertEquals("2", orders.get(0).get("paytype").getAsString());
        assertEquals("u1", orders.get(0).get("userid").getAsString());
    }

    @Test
    public void wechatCreatesAnOrderAndTheReloadReportsUnpaid() {
        Configure.setUserid("u1");
        Mubanyulan screen = openPreview();
        screen.findViewById(R.id.mbljzzbutton).performClick();
        // WeChat orders carry paytype 1. The order is awaited on the server side because no toast
        // appears until the screen resumes.
        screen.findViewById(R.id.wxwx).performClick();
        waitFor("order", () -> server.orders().size() == 1);
        assertEquals("1", server.orders().get(0).get("paytype").getAsString());
        // Back from WeChat: the screen resumes and reloads the template.
        controller.pause().resume();
        waitForToast("支付失败");
    }

    /** Fills every photo slot of u1's product 101 and renders it, as the editor's export does. */
    private void render(String isEdit) {
        // productid is read from the server's template for 101 and u1, since the image and render
        // requests work on the product rather than the template id.
        int productid = server.template("101", "u1").get("productid").getAsInt();
        // 1002, 1004 and 2001 are the stub product's photo slots, and all of them get the same
        // picture.
        for (String id : new String[]{"1002", "1004", "2001"}) {
            server.post("/ossapi/updateWorkImageById", Map.of("id", id, "src", "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/seed/snap1.jpg", "userid", "u1"));
        }
        // With is_edit 0 the preview later offers export, while with 1 the render completes on its
        // own and prostatus reaches 3.
        assertEquals(200, server.post("/ossapi/render", Map.of("productid", "" + productid, "is_edit", isEdit, "userid", "u1")).get("code").getAsInt());
    }

    @Test
    public void exportFromThePreviewAsksThenRenders() {
        Configure.setUserid("u1");
        render("0");
        Mubanyulan screen = openPreview();
        // After the is_edit 0 render, the preview shows the export block and the video-preview
        // title.
        assertTrue(shown(screen.findViewById(R.id.xgdaochu)));
        assertEquals("视频预览", text(screen, R.id.mbname));

        screen.findViewById(R.id.daochumv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button carries the cancel label. After clicking it, the server
        // still reports prostatus 2.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.template("101", "u1").get("prostatus").getAsInt());

        screen.findViewById(R.id.daochumv).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button carries the confirm label and starts the export. The server then
        // reports prostatus 1, and the screen swaps the export block for the rendering notice.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("导出成功，等待渲染");
        assertTrue(shown(screen.findViewById(R.id.xrzhong)));
        assertFalse(shown(screen.findViewById(R.id.xgdaochu)));
        assertEquals(1, server.template("101", "u1").get("prostatus").getAsInt());
    }

    /**
     * The download target is named from the template name followed by the user id, at the root of
     * external storage.
     */
    private static final File VIDEO = new File("/storage/emulated/0/毕业纪念u1.mp4");

    private Mubanyulan openFinished() {
        Configure.setUserid("u1");
        // renderMillis 0 makes the stub finish the render without delay, so prostatus reaches 3
        // well within the wait.
        BackendServer.renderMillis = 0;
        render("1");
        waitFor("render", () -> server.template("101", "u1").get("prostatus").getAsInt() == 3);
        // Any file left by an earlier test is deleted, so the size and absence checks see only
        // this download.
        VIDEO.delete();
        Mubanyulan screen = openPreview();
        assertEquals("成片下载", text(screen, R.id.mbname));
        return screen;
    }

    @Test
    public void downloadsTheFinishedVideo() {
        Mubanyulan screen = openFinished();
        screen.findViewById(R.id.bcdxc).performClick();
        assertTrue(shown(screen.findViewById(R.id.xiazaiRe)));
        waitForToast("下载完成");
        assertEquals("100%", text(screen, R.id.xzjdtext));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pro)).getProgress());
        assertFalse(shown(screen.findViewById(R.id.xiazaiRe)));
        // The finished file must be exactly 256 * 1024 = 262144 bytes. It is deleted afterwards so
        // later tests start without it.
        assertEquals(256 * 1024, VIDEO.length());
        VIDEO.delete();
    }

    @Test
    public void closingTheOverlayOrBackCancelsTheDownload() throws Exception {
        Mubanyulan screen = openFinished();
        screen.findViewById(R.id.bcdxc).performClick();
        // Both the close image and Back, which onKeyDown consumes, must hide the download overlay
        // while keeping the screen open.
        screen.findViewById(R.id.xzqximage).performClick();
        assertFalse(shown(screen.findViewById(R.id.xiazaiRe)));

        screen.findViewById(R.id.bcdxc).performClick();
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown(screen.findViewById(R.id.xiazaiRe)));
        assertFalse(screen.isFinishing());
        // The 500 ms sleep and the idle give any download work still running time to write or post
        // progress. After that the file must not exist and the progress text must still read 0%.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VIDEO.exists());
        assertEquals("0%", text(screen, R.id.xzjdtext));
    }
}
