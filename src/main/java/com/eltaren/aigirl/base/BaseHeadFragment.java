/*
 * Base fragment that wraps each screen's own layout in a shared frame with a header bar, a loading
 * overlay and a no-network panel. onCreateView inflates the frame, binds its views, inflates the
 * subclass layout from setContentView() into the content area, and calls start only if the network
 * check passes. The presenter from setPresenter is subscribed in onResume and unsubscribed in
 * onPause, so it has to be set before the fragment resumes. The remaining methods let subclasses
 * and presenters toggle header parts and the loading overlay.
 */
package com.eltaren.aigirl.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.cangjie.basetool.utils.Connection;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.WidgetUtils;

public abstract class BaseHeadFragment<T extends BasePresenter> extends Fragment {

    /**
     * Holds the subclass layout; hidden while the network check fails.
     */
    RelativeLayout rel_contentArea;
    RelativeLayout mLoading;
    /**
     * Panel shown in place of the content when no network is found.
     */
    RelativeLayout mNetSituation;

    RelativeLayout rel_base_headArea;
    ImageView iv_backButton;
    TextView tv_headTitle;
    FrameLayout fl_back_container;
    ImageButton ib_base_head_right_button;
    TextView tv_base_head_right_button;
    FrameLayout fl_right_container;
    ImageView ivBadNetwork;
    /**
     * Layout resource id of the subclass content, inflated into rel_contentArea.
     */
    public abstract int setContentView();

    /**
     * Receives the content area; called from onCreateView only when the network was available
     * then, so an offline start means this class never calls it.
     */
    public abstract void start(View view);

    /**
     * Null until setPresenter runs; onResume and onPause use it without a null check.
     */
    protected T mPresenter;

    /**
     * Every show and hide helper below uses these fields, so this must run first; the ids come
     * from base_head2, and an override that skips super leaves them null.
     */
    protected void assignViews(View view) {
        rel_contentArea = view.findViewById(R.id.rel_base_contentArea);
        mLoading = view.findViewById(R.id.rel_base_loading);
        mNetSituation = view.findViewById(R.id.rl_net_situation);
        rel_base_headArea = view.findViewById(R.id.rel_base_headArea);
        iv_backButton = view.findViewById(R.id.iv_base_head_back);
        tv_headTitle = view.findViewById(R.id.tv_base_head_title);
        fl_back_container = view.findViewById(R.id.fl_back);
        ib_base_head_right_button = view.findViewById(R.id.ib_base_head_right_button);
        tv_base_head_right_button = view.findViewById(R.id.tv_base_head_right_button);
        fl_right_container = view.findViewById(R.id.fl_right_container);
        ivBadNetwork = view.findViewById(R.id.iv_bad_network);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.base_head2, container, false);
        assignViews(view);
        LayoutInflater content = getLayoutInflater();
        // Attached directly (true) so the subclass views become children of rel_contentArea, the
        // view later passed to start.
        content.inflate(setContentView(), rel_contentArea, true);
        if (isNetworkAvailable()) {
            start(rel_contentArea);
        }
        return view;
    }
    /**
     * Offline shows the panel and hides the content, online does the reverse, then returns the
     * result; getActivity() supplies the context, so the fragment must be attached.
     */
    public boolean isNetworkAvailable() {
        Connection connection = new Connection();

        if (connection.isNetworkAvailable(getActivity())) {
            mNetSituation.setVisibility(View.GONE);
            rel_contentArea.setVisibility(View.VISIBLE);
        } else {
            mNetSituation.setVisibility(View.VISIBLE);
            rel_contentArea.setVisibility(View.GONE);
        }
        return connection.isNetworkAvailable(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    protected void hideHeadArea() {
        rel_base_headArea.setVisibility(View.GONE);
    }

    protected void showHeadArea() {
        rel_base_headArea.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    public void showBackButton() {
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so a late click then does
                // nothing.
                Activity act = getActivity();
                if (act != null) {
                    act.finish();
                }
            }
        });
    }

    /**
     * The listener sits on the whole back container, so its full area responds, not just the arrow
     * image.
     */
    public void showBackButton(View.OnClickListener listener) {
        fl_back_container.setOnClickListener(listener);
        fl_back_container.setVisibility(View.VISIBLE);
    }

    /**
     * Only sets the text; a title hidden by hideTitle stays hidden.
     */
    public void showTitle(String title) {
        tv_headTitle.setText(title);
    }

    public void hideTitle() {
        tv_headTitle.setVisibility(View.GONE);
    }

    /**
     * The icon goes in as the button background rather than its image, so it is scaled to the
     * button's bounds.
     */
    public void showRightImageButton(@DrawableRes int iconId, View.OnClickListener listener) {
        ib_base_head_right_button.setBackground(getResources().getDrawable(iconId));
        ib_base_head_right_button.setOnClickListener(listener);
        fl_right_container.setVisibility(View.VISIBLE);
        ib_base_head_right_button.setVisibility(View.VISIBLE);
    }

    /**
     * sizeId is used directly as a size in sp (16 gives 16sp), while colorId is resolved as a
     * color resource; bold can only switch bold on, never back to normal.
     */
    public void showRightTextView(String text, int sizeId, int colorId, boolean bold, View.OnClickListener listener) {
        tv_base_head_right_button.setText(text);
        tv_base_head_right_button.setOnClickListener(listener);
        tv_base_head_right_button.setTextColor(getResources().getColor(colorId));
        tv_base_head_right_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeId);
        if (bold) {
            tv_base_head_right_button.setTypeface(null, Typeface.BOLD);
        }
        fl_right_container.setVisibility(View.VISIBLE);
        tv_base_head_right_button.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the shared container also hides an image button shown by showRightImageButton.
     */
    public void hidRightTextView() {
        fl_right_container.setVisibility(View.GONE);
        tv_base_head_right_button.setVisibility(View.GONE);
    }

    public void setPresenter(T presenter) {
        this.mPresenter = presenter;
    }

    public void display(String msg) {
        WidgetUtils.showToast(msg);
    }
}
