/*
 * Binds InteractiveVideoFragment's views for ButterKnife. The constructor looks up the panel
 * container and player view by id, failing if either is absent or of the wrong type, and sends
 * debounced taps on the back icon to back(). unbind clears those fields and the back listener.
 */
package com.eltaren.aigirl.activity.interactive_video;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.eltaren.aigirl.R;

public class InteractiveVideoFragment_ViewBinding implements Unbinder {
  private InteractiveVideoFragment target;

  /**
   * Kept so that unbind can remove its click listener.
   */
  private View ivBack;

  @UiThread
  public InteractiveVideoFragment_ViewBinding(final InteractiveVideoFragment target, View source) {
    this.target = target;

    target.panel_container = Utils.findRequiredViewAsType(source, R.id.panel_container, "field 'panel_container'", FrameLayout.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", PlayerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveVideoFragment target = this.target;
    // The target is nulled right after this check, so a second unbind throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panel_container = null;
    target.playerView = null;

    // Removing the listener means a tap that arrives after unbinding no longer calls back() on the
    // fragment.
    ivBack.setOnClickListener(null);
    ivBack = null;
  }
}
