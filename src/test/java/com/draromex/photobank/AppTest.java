/*
 * Base for the app's Robolectric screen tests. Before each test it starts a new stub back end and
 * puts the static Configure flags and the activity list back to their starting values. The helpers
 * open screens from intents and follow the intents a screen starts. They wait in real time while
 * pumping the main looper for network answers. They also read views, popups, Glide requests and
 * the JavaScript bridge, some of them by reflection.
 */
package com.draromex.photobank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draromex.photobank.Utils.ActivityCollector;
import com.draromex.photobank.configure.Configure;
import com.draromex.stubserver.BackendServer;
import com.huantansheng.easyphotos.ui.AlbumActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the screen tests: a fresh back-end replacement and the app's flags as a new
 * process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // renderMillis is static, so every test starts at 1500 ms, and a test that needs an
        // instant render sets it to 0 itself.
        BackendServer.renderMillis = 1500;
        Configure.setUserid("demo_user");
        Configure.setIslogin(true);
        Configure.setIsdaochu(false);
        Configure.setIsqjdaochu(false);
        // removeall forgets any screens collected by an earlier test without calling finish on
        // them.
        ActivityCollector.removeall();
    }

    /** Runs the main looper, letting real time pass for network and worker threads, until done. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The deadline is ten seconds of wall-clock time. The condition is checked before the
        // first idle, so a condition already true returns at once without running queued
        // main-thread work.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 20 ms sleep gives worker threads and the server time to answer. idle then
                // runs the callbacks they posted to the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible in order, so the returned
        // screen is already showing.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** The screen that the given one started last, opened as Android would open it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns. A second call sees the next
        // started screen, or null when there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getSimpleName() + " to be started, got " + intent);
        }
        return open(screen, intent);
    }

    /** Puts JPEG pictures of the given sizes in the device's pictures folder, named p0.jpg, p1.jpg, ... */
    protected static List<File> pictures(int... sizes) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        List<File> files = new ArrayList<>();
        // sizes are read as width and height pairs. pictures(800, 600, 300, 400) writes p0.jpg at
        // 800x600 and p1.jpg at 300x400. An odd count throws when it reaches the missing height.
        for (int i = 0; i < sizes.length; i += 2) {
            // A new BufferedImage is all black, so the files differ only in size.
            BufferedImage image = new BufferedImage(sizes[i], sizes[i + 1], BufferedImage.TYPE_INT_RGB);
            File file = new File(folder, "p" + files.size() + ".jpg");
            ImageIO.write(image, "jpg", file);
            files.add(file);
        }
        return files;
    }

    /** Taps the row of the latest popup list that reads text. */
    protected static void choose(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view must be a ViewGroup whose direct children are TextViews, one
        // per row. Anything else makes the casts below throw.
        ViewGroup rows = (ViewGroup) popup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no popup row " + text);
    }

    /** Ticks the given pictures in the album screen that from opened, and confirms. */
    protected static void pickFromAlbum(Activity from, String... names) {
        AlbumActivity album = next(from, AlbumActivity.class);
        List<String> wanted = Arrays.asList(names);
        // Walks two levels down from the content view to the list. Child 0 of the list is the
        // confirm control, clicked last. Each later child is a row whose second child is a
        // CheckBox labelled with the picture's name.
        ViewGroup list = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
            if (wanted.contains(box.getText().toString())) {
                // performClick toggles the box, so naming a picture that is already ticked unticks
                // it.
                box.performClick();
            }
        }
        list.getChildAt(0).performClick();
    }

    /** Calls the web view's qyapp bridge as its page does: method(argument). */
    protected static void qyapp(WebView web, String method, Object argument) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("qyapp");
        // The method is looked up by the argument's runtime class, which must equal the declared
        // parameter type, for example a String for login. setAccessible is needed because the
        // bridge class is not public. The call then runs on the test thread.
        Method m = bridge.getClass().getDeclaredMethod(method, argument.getClass());
        m.setAccessible(true);
        m.invoke(bridge, argument);
    }

    /** The texts shown in a view group, depth first. */
    protected static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // TextView subclasses such as Button and CheckBox count as texts and are not searched
            // further.
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            }
        }
        return texts;
    }

    /** The size of the last crop, which the cropper writes to the file photo on external storage. */
    protected static String cropSize() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header. It fills outWidth and outHeight without
        // allocating pixels, so a 300 by 400 crop yields the string 300x400.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "photo").getPath(), bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /** How many form POSTs to path the server has answered. */
    protected int sent(String path) {
        // frequency counts the entries of server.requests() that equal path, so each recorded
        // request to that path counts once.
        return Collections.frequency(server.requests(), path);
    }

    protected static void pressBack(Activity screen) {
        // Both the down and the up event are sent, so handlers that act on either half of the
        // press see a full Back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** What a grid cell, drawn again by getView, has Glide load into its picture. */
    protected static String picture(GridView grid, int position) throws Exception {
        // Passing the current child as the convert view makes the adapter rebind that same view
        // before its Glide tag is read.
        View cell = grid.getAdapter().getView(position, grid.getChildAt(position), grid);
        Object request = cell.findViewById(R.id.gridimage).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The request's model, the thing Glide was asked to load, sits in a private field and is
        // read by reflection. String.valueOf turns a null model into the text null.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    protected static boolean shown(View view) {
        // Only the view's own flag is checked. INVISIBLE and GONE both count as hidden, and a
        // visible view inside a hidden parent still counts as shown.
        return view.getVisibility() == View.VISIBLE;
    }
}
