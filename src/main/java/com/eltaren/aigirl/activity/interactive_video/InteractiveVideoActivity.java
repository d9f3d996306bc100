/*
 * Shows the interactive video screen full screen: it drops the title bar, hides the status bar,
 * puts an InteractiveVideoFragment into the content frame, and connects it to a new
 * InteractiveVideoPresenter. The presenter is built from the repository singleton, the video group
 * and girl ids taken from the intent, and this activity.
 */
package com.eltaren.aigirl.activity.interactive_video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.cangjie.basetool.utils.ActivityUtils;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.LightFullScreenActivity;
import com.eltaren.aigirl.service.data.RestRepository;

public class InteractiveVideoActivity extends LightFullScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature request above runs before super.onCreate and setContentView, because
        // window features must be set before any content is added.
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_empty);
        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is looked up first and only added when absent.
        InteractiveVideoFragment fragment = (InteractiveVideoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        String videoGroupId = getIntent().getStringExtra("videoGroupId");
        String girlId = getIntent().getStringExtra("girlId");
        // A missing or empty group id falls back to "1". girlId is passed on unchanged and may be
        // null.
        if(TextUtils.isEmpty(videoGroupId)) {
            videoGroupId = "1";
        }
        if (fragment == null) {
            fragment = InteractiveVideoFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // Create the presenter
        new InteractiveVideoPresenter(RestRepository.getInstance(), fragment, videoGroupId,girlId, this);
    }
}
