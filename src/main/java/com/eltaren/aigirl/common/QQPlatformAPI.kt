/*
 * Holds one Tencent instance and one activity in the companion object, so init must run before
 * shareUrl, shareImage or onShareCallBack. Repeat init calls are ignored, so the first activity
 * stays in use. Both share methods fill a Bundle of share parameters and pass it to shareToQQ with
 * one shared uiListener. That listener shows a toast and, on completion, calls
 * ShareClickListener._getShareReward. The host activity forwards its activity result to
 * onShareCallBack, which sends it to that listener and runs the caller's callback for the listed
 * codes.
 */
package com.eltaren.aigirl.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.connect.auth.QQToken
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.views.ShareClickListener

class QQPlatformAPI private constructor() {
    companion object{
        private var APP_ID = "YOUR_QQ_APP_ID"
        private lateinit var tencent : Tencent
        private lateinit var _activity : Activity
        private var initStats : Boolean = false
        /**
         * Guarded by initStats, so only the first activity passed is kept for every later share.
         */
        fun init(activity: Activity){
            if(initStats){
                return
            }
            _activity = activity
            tencent = Tencent.createInstance(APP_ID, _activity.applicationContext)
            initStats = true
        }
        fun shareUrl(){
            
            val shareParams = Bundle()
            shareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            shareParams.putString(QQShare.SHARE_TO_QQ_TITLE, "初见")
            shareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, "哥哥，你是不是捡到过我的一寸照片？")
            // The link the share opens is taken from Constants.randomSharePic on each call.
            shareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Constants.randomSharePic())
            shareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://resource.example/photo/logo.png")
            shareParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, "初见")
            tencent.shareToQQ(_activity, shareParams, uiListener)
        }
        
        fun shareImage() {
            val shareParams = Bundle()
            shareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            shareParams.putString(QQShare.SHARE_TO_QQ_TITLE, "初见")
            shareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, "哥哥，你是不是捡到过我的一寸照片？")
            // In image mode the random picture goes in as the image URL, and no target URL is set.
            shareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Constants.randomSharePic())
            shareParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, "初见")
            QQShare(_activity,QQToken(APP_ID))
            tencent.shareToQQ(_activity, shareParams, uiListener)
        }
        
        /**
         * Every result is first passed to onActivityResultData. callBack runs only when the
         * request code and one of the three result codes match; other results finish without it.
         */
        fun onShareCallBack(requestCode: Int,resultCode : Int,data: Intent?,callBack:()->Unit){
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener)
        // QQ SDK 分享回调的请求码与结果码
        if(requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103))
        {
            Tencent.handleResultData(data, uiListener)
            callBack()
        }
            
        }
        /**
         * Shared by both share methods. Cancelling does nothing, so it shows no toast and grants
         * no reward.
         */
        private val uiListener: IUiListener = object : IUiListener {
            override fun onComplete(ret: Any?) {
                WidgetUtils.showToast("分享到QQ成功")
                ShareClickListener._getShareReward()
            }
    
            override fun onError(e: UiError?) {
                WidgetUtils.showToast("分享到QQ时发生错误")
            }
    
            override fun onCancel() {
            }
        }
    }
}
