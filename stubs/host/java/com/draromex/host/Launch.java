/*
 * Host stand-in: starts one of the two programs under Robolectric, the Android host here, as a
 * launcher would (its MAIN/LAUNCHER activity from the manifest), with the back-end replacement
 * running, and prints what its first screen shows. Run by the README's start commands:
 * mvn -q test -Dtest=Launch -Dapp=photobank (or -Dapp=alivideo).
 */
package com.draromex.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draromex.stubserver.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        BackendServer.start();
        String app = System.getProperty("app", "photobank");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            String name = info.activityInfo.name;
            if (name.startsWith("com.draromex." + app + ".")) {
                Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, name);
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                System.out.println("== " + app + ": " + name);
                print(activity.findViewById(android.R.id.content), "");
                // The splash waits on a timer thread: let 3.5 s pass on the clock and the looper.
                for (int i = 0; i < 35; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                System.out.println("== after 3.5 s" + (next == null ? "" : ", started " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction())));
                print(activity.findViewById(android.R.id.content), "");
                return;
            }
        }
        throw new IllegalArgumentException("no launcher activity for " + app);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
