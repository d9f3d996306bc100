/*
 * Drives InteractiveVideoPresenter through its event groups and checks, through a view that logs
 * every call as a string, what the presenter asks the view to do and in what order. The
 * presenter's private eventMap, views, uiComponents and timerShafts are filled by reflection. Then
 * executeEventGroup is called with a video id and a group name, and the test waits on the main
 * looper until the expected calls appear. It covers showing and hiding buttons, a WAIT step, pause
 * and continue, jumps to a listed and an unlisted video, and SHOW_BTN countdowns that start a
 * follow-up group.
 */
package com.eltaren.aigirl.activity.interactive_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.interactive_video.bean.Event;
import com.eltaren.aigirl.activity.interactive_video.bean.TimerShaft;
import com.eltaren.aigirl.activity.interactive_video.bean.UIComponent;
import com.eltaren.aigirl.activity.interactive_video.bean.UIView;
import com.eltaren.aigirl.service.data.RestRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InteractiveVideoPresenterTest extends AppTestBase {

    /** Records every call the presenter makes on its view. */
    static class FakeView implements InteractiveVideoContract.View {
        /**
         * One entry per view call, in call order, such as "show b1" or "play v2 <path>", so
         * assertions can compare whole sequences.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Keeps the UIView objects given to showPanelView so the test can check which component
         * was attached to them.
         */
        final List<UIView> shown = new ArrayList<>();

        @Override public void playVideo(String videoPath, String currentVideoId) { calls.add("play " + currentVideoId + " " + videoPath); }
        @Override public void showPanelView(UIView view) { shown.add(view); calls.add("show " + view.getComponentId()); }
        @Override public void hideBtn(String eventId) { calls.add("hide " + eventId); }
        @Override public void pauseVideo() { calls.add("pause"); }
        @Override public void continueVideo() { calls.add("continue"); }
        @Override public void playVideoErrorByNullId() { calls.add("error"); }
        @Override public void setPresenter(InteractiveVideoContract.Presenter presenter) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void display(String msg) { }
    }

    /**
     * Sets a private field declared on InteractiveVideoPresenter by its name; getDeclaredField
     * throws if no such field exists, which fails the test.
     */
    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = InteractiveVideoPresenter.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Event event(String group, int type, String arg1, String arg2, String arg3) {
        // The event id is the group name followed by the type value, so events in different groups
        // get different ids.
        return new Event(group, group + type, type, arg1, arg2, arg3);
    }

    /** Rule: each event kind calls its view method, in order; WAIT delays the rest; a countdown runs its group, replaced by a newer one; jumps check the id. */
    @Test
    public void eventsDriveTheView() throws Exception {
        FakeView view = new FakeView();
        InteractiveVideoPresenter presenter = new InteractiveVideoPresenter(RestRepository.getInstance(), view, "g1", "1", app());
        UIComponent component = new UIComponent();
        component.set_id("c1");
        Map<String, List<Event>> events = new HashMap<>();
        // "ask" shows two buttons given as a comma-separated list, then WAIT with "0.5" (read as
        // seconds, since the test checks that at least 500 ms pass before the pause), then
        // PAUSE_PLAY.
        events.put("ask", new ArrayList<>(Arrays.asList(event("ask", Event.SHOW_BTN, "b1,b2", "", ""),
                event("ask", Event.WAIT, "0.5", "", ""), event("ask", Event.PAUSE_PLAY, "", "", ""))));
        events.put("yes", new ArrayList<>(Arrays.asList(event("yes", Event.HIDE_BTN, "b1", "", ""),
                event("yes", Event.CONTINUE_PLAY, "", "", ""), event("yes", Event.JUMP_VIDEO, "v2", "", ""))));
        // No TimerShaft has the id v9, and the expected call for this jump is the error call
        // rather than a play.
        events.put("lost", new ArrayList<>(Arrays.asList(event("lost", Event.JUMP_VIDEO, "v9", "", ""))));
        // arg2 "1" and arg3 "late": the expected sequence further down has "late" run after this
        // group and hide b2.
        events.put("timed", new ArrayList<>(Arrays.asList(event("timed", Event.SHOW_BTN, "b1", "1", "late"))));
        events.put("late", new ArrayList<>(Arrays.asList(event("late", Event.HIDE_BTN, "b2", "", ""))));
        // A countdown of "2" that names "last"; started while the countdown of "timed" is pending,
        // it replaces it, so hide b2 is missing from the final sequence.
        events.put("later", new ArrayList<>(Arrays.asList(event("later", Event.SHOW_BTN, "b2", "2", "last"))));
        events.put("last", new ArrayList<>(Arrays.asList(event("last", Event.HIDE_BTN, "b1", "", ""))));
        set(presenter, "eventMap", events);
        set(presenter, "views", Arrays.asList(new UIView("b1", 1, "c1", "好", 1, "yes"), new UIView("b2", 1, "c1", "不", 1, "lost")));
        set(presenter, "uiComponents", Arrays.asList(component));
        set(presenter, "timerShafts", Arrays.asList(new TimerShaft("v1", "g1", "v2", "", ""), new TimerShaft("v2", "g1", "", "", "")));

        // Uptime at the start, used to show that the WAIT step held back the pause by at least 0.5
        // s.
        long start = SystemClock.uptimeMillis();
        presenter.executeEventGroup("v1", "ask");
        // Runs the queued main-looper work so both SHOW_BTN calls are made, while the delayed
        // pause is not yet among the calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show b1", "show b2"), view.calls);
        // The UIView's component id "c1" matches the component put into uiComponents.
        assertEquals(component, view.shown.get(0).getUiComponent());
        waitFor(() -> view.calls.contains("pause"));
        assertTrue(SystemClock.uptimeMillis() - start >= 500);

        view.calls.clear();
        presenter.executeEventGroup("v1", "yes");
        // "yes" gives three calls: hide, continue and the play of v2. The "lost" group then adds
        // the error as the fourth call.
        waitFor(() -> view.calls.size() == 3);
        presenter.executeEventGroup("v2", "lost");
        waitFor(() -> view.calls.size() == 4);
        assertEquals(Arrays.asList("hide b1", "continue",
                "play v2 " + app().getString(R.string.video_resource_path_model, "1", "v2", "v2"), "error"), view.calls);

        view.calls.clear();
        presenter.executeEventGroup("v2", "timed");
        waitFor(() -> view.calls.contains("hide b2"));
        assertEquals(Arrays.asList("show b1", "hide b2"), view.calls);

        // a group runs in full again; a new countdown replaces the one still running
        view.calls.clear();
        // Running "timed" again shows b1 again; "later" starts at once, so only the hide b1 of
        // "last" follows.
        presenter.executeEventGroup("v2", "timed");
        presenter.executeEventGroup("v2", "later");
        waitFor(() -> view.calls.contains("hide b1"));
        assertEquals(Arrays.asList("show b1", "show b2", "hide b1"), view.calls);
    }
}
