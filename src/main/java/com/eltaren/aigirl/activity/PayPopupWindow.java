/*
 * Shows a full-screen popup that charges the user for a PayModel through WeChat or Alipay, then
 * confirms the order with the server. Call start() before showing it: it builds the button label
 * from the price and registers a "payBroadcast" receiver, which the dismiss listener unregisters.
 * The pay button disables itself and requests an order from RestRepository. It keeps the returned
 * orderId and passes the order to the WeChat API, or to Alipay's PayTask on a worker thread.
 * WeChat results arrive as a broadcast and Alipay results through mHandler. On success both poll
 * the order status until it is "DONE" or the retries run out; payStatus reports the confirmed
 * outcome.
 */
package com.eltaren.aigirl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.alipay.sdk.app.PayTask;
import com.cangjie.basetool.utils.DebugLog;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.WidgetUtils;
import com.eltaren.aigirl.alipay.PayResult;
import com.eltaren.aigirl.common.WxPlatformAPI;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.event.Events;

import java.util.Map;

public class PayPopupWindow extends PopupWindow {

    private final CardView wechatContainer, alipayContainer;
    private final ImageView iv_select_wx;
    private final ImageView iv_select_zfb;
    private final Button payButton;
    final RelativeLayout query;
    private final Activity mActivity;

    /**
     * Holds either "wx" or "zfb". The two container listeners switch it, and the pay click
     * branches on it.
     */
    private String payWay = "wx";

    /**
     * Stored in Message.what for the message sent from the Alipay thread.
     */
    private int SDK_PAY_FLAG = 1;
    /**
     * Saved by start() so that recoverPayButton can replace "支付中" or the query text with the price
     * label.
     */
    private String payBtnText;
    private PayModel payModel;

    /**
     * A new receiver is created on each start() and is unregistered in the dismiss listener.
     */
    private BroadcastReceiver payResultReceiver;

    public PayPopupWindow(Activity context) {
        super(context);
        mActivity = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_money, null, false);
        setContentView(rootView);
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);
        setOutsideTouchable(true);
        // 点击背景取消popWindow
        rootView.setOnClickListener((View v) -> dismiss());

        // 关联控件, 注册事件
        wechatContainer = rootView.findViewById(R.id.wechat);
        alipayContainer = rootView.findViewById(R.id.alipay);
        iv_select_wx = rootView.findViewById(R.id.iv_select_wx);
        iv_select_zfb = rootView.findViewById(R.id.iv_select_zfb);
        payButton = rootView.findViewById(com.eltaren.aigirl1.R.id.payButton);
        query = rootView.findViewById(com.eltaren.aigirl1.R.id.query);
        wechatContainer.setOnClickListener(v -> {
            iv_select_wx.setVisibility(View.VISIBLE);
            iv_select_zfb.setVisibility(View.INVISIBLE);
            payWay = "wx";
        });

        alipayContainer.setOnClickListener(v -> {
            iv_select_zfb.setVisibility(View.VISIBLE);
            iv_select_wx.setVisibility(View.INVISIBLE);
            payWay = "zfb";
        });


        payButton.setOnClickListener(v -> {
            // The dimmed, non-clickable button blocks a second order while one is in flight;
            // recoverPayButton undoes both.
            payButton.setAlpha(0.3f);
            payButton.setClickable(false);
            Events.sendEvent(mActivity, "pay", "clickPay");

            // Gives the polling loop its budget of three order queries for this attempt.
            checkTime = 3;
            payButton.setText("支付中");
            if (payWay.equals("wx")) {
                // Checked before any server order is created, so a missing WeChat app never
                // produces an order.
                if (!WxPlatformAPI.Companion.isWXAppInstalledAndSupported()) {
                    WidgetUtils.showToast("未找到微信，请先安装微信");
                    recoverPayButton();
                    return;
                }
                RestRepository.getInstance().perPay(GlobalData.uid, payModel, bean -> {
                    // Null data means no order was created. The button is restored without a
                    // message.
                    if (bean.data != null) {
                        // Kept in a field because the result arrives later, through the broadcast
                        // receiver or mHandler, and the order query needs it.
                        orderId = (String) ((Map) bean.data).get("orderId");
                        WxPlatformAPI.Companion.pay((Map) bean.data);
                    } else {
                        recoverPayButton();
                    }
                });


            } else if (payWay.equals("zfb")) {
                RestRepository.getInstance().perAlipay(GlobalData.uid, payModel, bean -> {
                    if (bean.data != null) {
                        orderId = (String) ((Map) bean.data).get("orderId");
                        // orderInfo is the order string handed straight to the Alipay SDK.
                        realPay((String) ((Map) bean.data).get("orderInfo"));
                    } else {
                        recoverPayButton();
                    }
                });
            }


        });

    }

    private void realPay(String orderString) {

        // payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands the
        // result to mHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(mActivity);
            Map<String, String> result = alipay.payV2(orderString, true);
            Message msg = Message.obtain();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void recoverPayButton() {
        payButton.setAlpha(1f);
        payButton.setText(payBtnText);
        payButton.setClickable(true);
    }


    public void start(PayModel payModel) {
        this.payModel = payModel;

        payBtnText = mActivity.getString(R.string.unlock_money, payModel.getPrice().toString());
        payButton.setText(payBtnText);
        // Re-enables and brightens the button if an earlier round left it dimmed.
        recoverPayButton();
        registerBroadReceiver();
        payStatus = false;

        // This is the only place the receiver is unregistered, so each start() needs a dismiss
        // before the next start().
        setOnDismissListener(() -> {
            if (mActivity != null) {
                mActivity.unregisterReceiver(payResultReceiver);
            }
        });

    }

    private void registerBroadReceiver() {
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to -1 and is handled as a failure.
                int payCode = intent.getIntExtra("payCode", -1);
                switch (payCode) {
                    case 0:    //支付成功
                        query.setVisibility(View.VISIBLE);
                        payButton.setText("支付结果查询中");
                        Events.sendEvent(context, "pay", "paySuccess");
                        checkWxOrder();
                        break;

                    case -1:  // 支付失败
                        WidgetUtils.showToast("支付失败，错误代码" + payCode);
                        recoverPayButton();
                        Events.sendEvent(context, "pay", "payFailed");
                        break;

                    case -2:  //用户取消
                        WidgetUtils.showToast("您已经取消支付");
                        recoverPayButton();
                        Events.sendEvent(context, "pay", "payCancel");
                        break;
                }
            }
        };
        // The broadcast sender must use exactly this action string.
        mActivity.registerReceiver(payResultReceiver, new IntentFilter("payBroadcast"));
    }


    /**
     * Becomes true only after the server reports "DONE", so the owner can read it after dismissal.
     */
    public boolean payStatus = false;
    /**
     * Decremented after every answer that is not "DONE".
     */
    int checkTime;
    String orderId;

    private void checkWxOrder() {
        Log.w("PayActivity", "查询订单=====" + orderId);
        // Created on the thread that runs onReceive, which is the main thread for a receiver
        // registered this way, so the retries post back there.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The first query runs at once through post(). Each retry re-posts this same
                // Runnable.
                RestRepository.getInstance().queryPayOrder(GlobalData.uid, orderId, bean -> {

                    boolean finish = false;
                    // A failed request (res false) uses up a retry, just like a pending status.
                    if (bean.res) {
                        Map<?, ?> data = (Map<?, ?>) bean.data;
                        String status = (String) data.get("orderStatus");
                        Log.w("PayActivity", "检查订单结果..." + status + ", times..." + checkTime);
                        if ("DONE".equals(status)) {
                            finish = true;
                            WidgetUtils.showToast("支付成功");
                            query.setVisibility(View.INVISIBLE);
                            payStatus = true;
                            dismiss();
                        }
                    }
                    if (!finish) {
                        // 订单还没处理完成，稍后再查
                        checkTime--;
                        // Starting from 3, misses leave 2 and 1 (retry) and then 0 (give up). That
                        // is three queries about one second apart before the error toast.
                        if (checkTime > 0) {
                            Log.w("PayActivity", "没有查询到，等到1秒继续查询...");
                            handler.postDelayed(this, 1000);
                        } else {
                            WidgetUtils.showToast("未知错误，请刷新重试，或联系管理员");
                            query.setVisibility(View.INVISIBLE);
                            dismiss();
                        }
                    }

                });


            }
        });
    }


    //------------------ alipay pay

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Runs the UI work for the Alipay result on the thread that created this Handler, not on
        // the payment thread.
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // "9000" is Alipay's success status. Any other status is shown in the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                query.setVisibility(View.VISIBLE);
                payButton.setText("支付结果查询中");
                Events.sendEvent(mActivity, "pay", "paySuccess");
                checkAlipayOrder();
            } else {
                WidgetUtils.showToast("支付失败，错误代码" + resultStatus);
                recoverPayButton();
                Events.sendEvent(mActivity, "pay", "payFailed");
            }
        }
    };


    /**
     * Follows the same polling steps as checkWxOrder against the Alipay order endpoint, sharing
     * checkTime and orderId.
     */
    private void checkAlipayOrder() {
        DebugLog.w("PayActivity查询订单=====$orderId");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                RestRepository.getInstance().queryAlipayOrder(GlobalData.uid, orderId, bean -> {

                    boolean finish = false;
                    if (bean.res) {
                        Map<?, ?> data = (Map<?, ?>) bean.data;
                        String status = (String) data.get("orderStatus");
                        Log.w("PayActivity", "检查订单结果...$status, times...$checkTime");
                        if ("DONE".equals(status)) {
                            finish = true;
                            WidgetUtils.showToast("支付成功");
                            query.setVisibility(View.INVISIBLE);

                            // Set before dismiss() so that dismiss listeners and the owner already
                            // see the confirmed payment.
                            payStatus = true;
                            dismiss();
                        }
                    }
                    if (!finish) {
                        // 订单还没处理完成，稍后再查
                        checkTime--;
                        if (checkTime > 0) {
                            Log.w("PayActivity", "没有查询到，等到1秒继续查询...");
                            handler.postDelayed(this, 1000);
                        } else {
                            WidgetUtils.showToast("未知错误，请刷新重试，或联系管理员");
                            query.setVisibility(View.INVISIBLE);
                            dismiss();
                        }
                    }

                });


            }
        });
    }
}
