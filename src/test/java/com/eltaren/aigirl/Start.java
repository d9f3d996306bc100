/*
 * Follows the app's screens on its own. Each pass builds the activity named by the last started
 * intent, idles the main looper until that activity starts another activity or shows a popup, and
 * records the screen's class name and visible texts. The run stops after five screens, or once a
 * screen's wait ends with no activity started, as happens on a popup, and then prints everything
 * as one line.
 */
package com.eltaren.aigirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/**
 * The start command (README: mvn -q test -Dtest=Start), not a test: starts the backend stand-in on a free local
 * port, points the app at it, launches the launcher activity in its host (Robolectric) and prints each screen the
 * app's own flow reaches by itself, with its main texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // A fresh BackendServer, since this class does not extend AppTestBase; the URL it returns
        // goes into the aigirl.server property that the app reads.
        String url = new BackendServer().start();
        System.setProperty("aigirl.server", url);
        System.out.println("backend stand-in: " + url);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StringBuilder flow = new StringBuilder();
        // At most five screens; intent is null when the previous screen started nothing, which
        // ends the loop.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // Window focus is delivered by hand, since setup().visible() does not deliver it.
            activity.onWindowFocusChanged(true);
            // Cleared so the wait below ends only on a start made by this screen.
            intent = null;
            PopupWindow popup = null;
            // Up to 300 steps of 10 ms of looper time, about 3 s of app clock, stopping at the
            // first started activity or popup.
            for (int step = 0; step < 300 && intent == null && popup == null; step++) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
                intent = shadowOf(app).getNextStartedActivity();
                popup = shadowOf(app).getLatestPopupWindow();
            }
            // Screens are joined by arrows, each shown as its class name and its texts joined by
            // bars: "A: x | y → B: z".
            flow.append(flow.length() == 0 ? "" : " → ").append(type.getSimpleName()).append(": ")
                    .append(String.join(" | ", texts(activity.getWindow().getDecorView(), new ArrayList<>())));
            if (popup != null) {
                flow.append(" → popup: ").append(String.join(" | ", texts(popup.getContentView(), new ArrayList<>())));
            }
        }
        System.out.println(flow);
    }

    /**
     * Depth-first walk that adds the trimmed text of each visible, non-empty TextView in tree
     * order. Buttons and EditTexts are TextViews, so their texts count too. Only each view's own
     * visibility is checked, so children of a hidden group are still collected.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
