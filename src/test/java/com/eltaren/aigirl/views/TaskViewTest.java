/*
 * Checks the task list that MainActivity shows when started with the page extra 3. The name,
 * invite and share rows open SetNameActivity, InviteActivity and the share popup. After the name
 * is set and the share reward is taken on the server, pausing and resuming the activity leaves two
 * rows: the name task is gone and the share row is marked done.
 */
package com.eltaren.aigirl.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.InviteActivity;
import com.eltaren.aigirl.activity.MainActivity;
import com.eltaren.aigirl.activity.SetNameActivity;
import com.eltaren.aigirl.service.data.RestRepository;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TaskViewTest extends AppTestBase {

    /**
     * Finds a row by its task name text and returns null if none matches; the last wait uses that
     * null to see the name row gone. Only attached child views are searched.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.task_list_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Set name (until done) → SetNameActivity, invite → InviteActivity, share → popup; done once no shares are left. */
    @Test
    public void taskItems() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("page", 3)).setup();
        ListView list = controller.get().findViewById(R.id.taskListView);
        // Three rows appear once the tasks arrive from the server.
        waitFor(() -> list.getChildCount() == 3);
        row(list, "设置昵称").performClick();
        assertEquals(SetNameActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(list, "邀请好友").performClick();
        assertEquals(InviteActivity.class.getName(), nextStarted().getComponent().getClassName());
        View share = row(list, "分享");
        // The done mark stays invisible while a share is still left.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.task_list_got).getVisibility());
        share.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.share_qq) != null);

        // name set and the day's share used up on the server, then the page comes back
        AtomicBoolean done = new AtomicBoolean();
        // Sets the name and takes the share reward on the server one after the other, then
        // refreshes GlobalData.user so it matches the server before the page reloads.
        RestRepository.getInstance().resetName(GlobalData.uid, "阿明", bean ->
                RestRepository.getInstance().getShareReward(GlobalData.uid, bean2 ->
                        GlobalData.INSTANCE.refreshUserInfo(() -> {
                            done.set(true);
                            return null;
                        })));
        waitFor(done::get);
        // Pausing and resuming brings in the new task state, as the wait below shows.
        controller.pause().resume();
        waitFor(() -> list.getChildCount() == 2 && row(list, "设置昵称") == null);
        assertEquals(View.VISIBLE, row(list, "分享").findViewById(R.id.task_list_got).getVisibility());
    }
}
