/*
 * Drives the app as a user would and prints what each screen shows. launch resolves the launcher
 * intent and hands the first screen to follow. follow repeatedly advances time, opens each
 * activity the top one starts and prints a line whenever the text snapshot changes, stopping once
 * nothing has happened for a while. texts and collect build that snapshot string by walking the
 * visible view tree. The running list holds every controller opened by open, so close and start
 * can destroy activities later.
 */
package com.quanora.dolphins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host (not a test): starts the backend stand-in; Robolectric creates DolphinsApplication from the manifest;
 * the launcher activity is resolved and launched as Android would, then every activity the app starts is opened in
 * turn, and each screen is printed with its visible texts. A first launch (fresh device: the guide, which a user pages
 * through and leaves with its button), then a later launch (the countdown).
 * Run: mvn -q test -Dtest=DolphinsHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DolphinsHost {
    /**
     * The application object supplies the package manager and package name used to resolve
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * open adds a controller here, while close and the reset in start remove them, so the later
     * launch starts with no activity still alive.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void start() throws Exception {
        backend.BackendServer.start(8080);
        System.out.println("== first launch (" + app.getClass().getSimpleName() + " created from the manifest)");
        Activity top = launch();
        ViewPager pager = find(top.getWindow().getDecorView(), ViewPager.class);
        // If the screen launch settled on has no pager, there is no guide to page through, so the
        // swipes and the tap are skipped.
        if (pager != null) {
            // Starts at 1 because page 0 is already shown; a false smoothScroll jumps straight to
            // the page, so a three-page guide prints pages 2 and 3.
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                show(top, "user swipes to page " + (i + 1));
            }
            // The first visible Button in depth-first order is taken as the guide's exit button.
            Button enter = find(top.getWindow().getDecorView(), Button.class);
            enter.performClick();
            follow(top, "user taps " + enter.getText());
        }
        // Every screen from the first launch is destroyed so none is still running during the
        // later launch.
        for (ActivityController<? extends Activity> c : running) {
            c.pause().stop().destroy();
        }
        running.clear();
        System.out.println("== later launch");
        launch();
    }

    private Activity launch() throws Exception {
        // The manifest's launcher activity is resolved through the package manager, as a home
        // screen would do.
        Activity top = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(top, "launcher");
        // Returns whichever screen is on top once the app stops starting activities and stops
        // changing text.
        return follow(top, null);
    }

    /** Lets time pass; opens each activity the app starts, prints each change of what is shown, until all is quiet. */
    private Activity follow(Activity top, String why) throws Exception {
        // The loop ends after 30 rounds of 100 ms in a row with no started activity and no text
        // change, about 3 seconds of quiet.
        String last = texts(top);
        for (int quiet = 0; quiet < 30; quiet++) {
            run(100);
            // Each pass of the for loop resets quiet to 0, including the continue branch, so any
            // started intent extends the wait.
            for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; quiet = 0) {
                ComponentName target = next.resolveActivity(app.getPackageManager());
                // No app activity resolves this intent, as with a permission request to the
                // system, so it is printed and skipped instead of opened.
                if (target == null) {
                    String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    System.out.println("(asks the system: " + next.getAction() + (asked == null ? "" : " " + Arrays.toString(asked)) + ")");
                    continue;
                }
                Activity previous = top;
                // Once top is reassigned, the loop polls the new activity's started intents rather
                // than the old one's.
                top = open(next);
                show(top, why);
                // Resetting the baseline keeps the new screen from being printed a second time
                // below.
                last = texts(top);
                // An activity that finished itself after starting the next one is torn down, while
                // one still alive stays in running underneath.
                if (previous.isFinishing()) {
                    close(previous);
                }
            }
            // This catches changes that come from timers or background work without a new
            // activity, such as a countdown's text.
            String now = texts(top);
            if (!now.equals(last)) {
                show(top, null);
                last = now;
                quiet = 0;
            }
        }
        return top;
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // open only receives intents that resolve, because follow skips unresolvable ones before
        // calling it.
        Class<? extends Activity> cls = Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is fully
        // shown before it is returned.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        running.add(c);
        return c.get();
    }

    private void close(Activity a) {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == a) {
                // The method returns right after the removal, so the list is never iterated again
                // after being changed.
                c.pause().stop().destroy();
                running.remove(c);
                return;
            }
        }
    }

    private static void run(long millis) throws InterruptedException {
        // The real sleep lets background threads make progress, and idling the main looper for the
        // same span runs the messages due in that time.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static void show(Activity a, String why) {
        System.out.println((why == null ? "" : why + " → ") + a.getClass().getSimpleName() + ": " + texts(a));
    }

    /** The visible texts of the screen and of any dialog over it (pages of a pager: the current one only). */
    private static String texts(Activity a) {
        // A finishing activity yields a fixed marker, so its ending shows up as a change in
        // follow.
        if (a.isFinishing()) {
            return "(finishing)";
        }
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        // These are all dialogs Robolectric has recorded as shown, not only this activity's;
        // isShowing leaves out dismissed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(" || dialog: ");
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden or gone view cuts off its whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing, and a WebView contributes its url once one has loaded.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            out.append(out.length() > 0 ? " | " : "").append("[web page ").append(((WebView) v).getUrl()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // In a pager, only the child whose left edge equals the scroll offset is walked;
                // for 360-pixel pages on page 2, scrollX 360 picks the child at left 360.
                if (!(g instanceof ViewPager) || child.getLeft() == g.getScrollX()) {
                    collect(child, out);
                }
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Search is depth-first, parent before children; a hidden match is skipped, but its
        // children are still searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        // The loop condition stops at once when the view is not a group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
