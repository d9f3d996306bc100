/*
 * Shows a full-screen popup that asks the user to spend keys to unlock one video group. Call
 * start() before showing it: it stores the item and list adapter and compares the unlock cost with
 * GlobalData.user.materialCount to set isEnoughKey and the warning style. The confirm button reads
 * that flag. With enough keys it asks the server to unlock the item, then marks it unlocked and
 * refreshes the adapter. Otherwise it switches the hosting MainActivity's pager to page 2 and
 * closes.
 */
package com.eltaren.aigirl.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cangjie.basetool.utils.ToastHelper;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupItem;
import com.eltaren.aigirl.base.BaseCallBack;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.event.Events;
import com.eltaren.aigirl.views.GirlView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class PayKeyPopupWindow extends PopupWindow {

    private final Activity mActivity;

    private VideoGroupItem videoGroupItem;
    /**
     * Set only by start(). Before start() runs it stays false, so confirm would take the buy-keys
     * path.
     */
    private boolean isEnoughKey = false;  // 钥匙是否足够
    private GirlView.GirlVideoGroupListAdapter adapter;
    private final TextView tv_key_count;
    private final TextView tv_error;
    private final Button btn_confirm;
    private final Button btn_cancel;


    public PayKeyPopupWindow(Activity context) {
        super(context);
        mActivity = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_unlock_key, null, false);
        setContentView(rootView);
        // On older Android versions, outside touches dismiss a PopupWindow only when it has a
        // background drawable.
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);
        setOutsideTouchable(true);
        // 点击背景取消popWindow
        rootView.setOnClickListener((View v) -> dismiss());

        // 关联控件
        tv_key_count = rootView.findViewById(R.id.tv_key_count);
        tv_error = rootView.findViewById(R.id.tv_error);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);

        // 按钮事件
        btn_confirm.setOnClickListener(v -> {
            // The branch depends entirely on the flag computed in start(). The key count is not
            // checked again at click time.
            if(isEnoughKey){
                unlockVideo();
            }else{
                buyKey();
            }
        });
        // 取消按钮
        btn_cancel.setOnClickListener(v -> dismiss());
    }

    private void buyKey() {
        // The cast requires that this popup was created with a MainActivity; any other Activity
        // throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) mActivity;
        mainActivity.switchViewPager(2);
        dismiss();
    }

    private void unlockVideo() {
        // The cost is sent as a whole-number string, because longValue() drops any fractional
        // part. The same string is reused in the analytics event.
        String unlockValue = String.valueOf(this.videoGroupItem.getUnlockValue().longValue());
        RestRepository.getInstance().unlockVideoByKey(GlobalData.uid, videoGroupItem.getId(),unlockValue, new BaseCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // When res is false the server's errMsg is shown and the popup stays open, so the
                // user can retry or cancel.
                if (bean.res){
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", "key");
                    params.put("girl_id", videoGroupItem.getGirlId());
                    params.put("video_id",videoGroupItem.getVideoGroupId());
                    params.put("value", unlockValue);
                    Events.sendEvent(mActivity, "unlock_video", params);
                    //解锁成功
                    videoGroupItem.setUnlock(true);
                    // Relies on the adapter stored by start(), so the list redraws this item as
                    // unlocked.
                    adapter.notifyDataSetChanged();
                    dismiss();
                }else{
                    ToastHelper.showToast(bean.errMsg, mActivity);
                }
            }
        });
    }

    public void start(@NotNull VideoGroupItem videoGroupItem, @NotNull GirlView.GirlVideoGroupListAdapter adapter) {
        this.videoGroupItem = videoGroupItem;
        this.adapter = adapter;

        // For example, a cost of 5 with 3 keys is not enough and shows the error in red, while a
        // cost equal to the key count counts as enough.
        long unlockValue = videoGroupItem.getUnlockValue().longValue();
        //用户钥匙不够
        if(unlockValue>GlobalData.user.materialCount){
            isEnoughKey = false;
            tv_error.setVisibility(View.VISIBLE);
            tv_key_count.setTextColor(mActivity.getResources().getColor(R.color.text_red_deep));
        }else{
            isEnoughKey = true;
            tv_error.setVisibility(View.GONE);
            tv_key_count.setTextColor(mActivity.getResources().getColor(R.color.font_black));
        }
        // The cost is shown in both cases; only its colour and the error line differ.
        tv_key_count.setText(String.valueOf(unlockValue));
    }
}
