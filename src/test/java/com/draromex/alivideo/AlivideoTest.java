/*
 * Robolectric tests of the video demo's start screen. They fix which runtime permissions are
 * granted before the screen is built, read the request it makes, and feed results back to check
 * its toasts. They then follow the intent it starts into the import screen. Finally they build the
 * edit screen with and without its project extras, checking only that it stays open.
 */
package com.draromex.alivideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.svideo.editor.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the video demo's permission request, its import button and its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AlivideoTest {
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void asksForMissingPermissionsAndReportsTheAnswer() {
        // Only the camera is granted, so the request must list the other two permissions in the
        // order ALL gives them, leaving the camera out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // Results are passed with request code 1, in the order requested. Two grants give the
        // all-passed toast, while one denial among the two gives the failure toast.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("全部权限已经通过", ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals("有权限未通过,无法使用视频编辑功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksNothingWhenAllAreGrantedAndOpensTheImportScreen() {
        // With all three permissions granted before setup, getLastRequestedPermission stays null,
        // which shows that no permission dialog was requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // Clicking ceshi must start MediaActivity. Building that screen from the captured intent
        // opens it as Android would launch it.
        screen.findViewById(R.id.ceshi).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        MediaActivity importScreen = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ViewGroup content = importScreen.findViewById(android.R.id.content);
        // The import screen is checked through the first child of its content view, which must be
        // a TextView.
        assertEquals("视频导入（视频编辑器的替身）", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void editScreenOpensWithAndWithoutAProject() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BjvideoActivity.class)
                .putExtra("project_json_path", "/sdcard/project.json").putExtra("svideo_thumbnail", "/sdcard/thumb.jpg");
        // The screen is built once with both extras and once with none. Setup must not finish the
        // screen in either case.
        assertFalse(Robolectric.buildActivity(BjvideoActivity.class, intent).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(BjvideoActivity.class).setup().get().isFinishing());
    }
}
