/*
 * Wraps every ApiStore call in a callback-style method, so callers pass a BaseCallBack instead of
 * handling Observables. A single shared instance, reached through getInstance, uses the API proxy
 * created once when the class loads. Each public method builds the call's Observable, filling in
 * GlobalData.token or GlobalData.channel where the endpoint needs them. It then hands that
 * Observable and the caller's callback to toSubscribe, which delivers the response to success or
 * the error to onFailed. The token is read each time a method runs, so a token stored in
 * GlobalData later is used by every later call.
 */
package com.eltaren.aigirl.service.data;

import android.util.Log;

import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.WidgetUtils;
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupDetail;
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupItem;
import com.eltaren.aigirl.base.BaseCallBack;
import com.eltaren.aigirl.base.BaseRepository;
import com.eltaren.aigirl.dto.GirlModel;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.dto.Scene;
import com.eltaren.aigirl.dto.UserGirlRecord;
import com.eltaren.aigirl.service.data.config.HttpSubscribe;
import com.eltaren.aigirl.service.data.config.RetrofitSetting;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.GreetResponse;
import com.eltaren.aigirl.service.data.entity.InviteInfoBean;
import com.eltaren.aigirl.service.data.entity.LoginResponse;
import com.eltaren.aigirl.service.data.entity.MarketResponse;
import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl.service.data.entity.VersionResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class RestRepository extends BaseRepository {

    public final static String TAG = "RestRepository";

    /**
     * Built once during class initialization from the user Retrofit instance; every request method
     * in this class goes through this proxy.
     */
    public static final ApiStore API = RetrofitSetting.getUserInstance().create(ApiStore.class);
    //初始化Repository对象
    private final static RestRepository INSTANCE = new RestRepository();


    /**
     * Returns the same eagerly created instance on every call; the private constructor prevents
     * others.
     */
    public static RestRepository getInstance() {
        return INSTANCE;
    }

    private RestRepository() {
    }


    public void sendCheckCode(String phoneNumber, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.sendCheckCode(phoneNumber), baseCallBack);
    }

    public void checkVersion(Integer currentVersion, BaseCallBack<BaseBean<VersionResponse>> baseCallBack) {
        // The channel comes from GlobalData rather than from the caller.
        toSubscribe(API.checkVersion(GlobalData.channel, currentVersion), baseCallBack);
    }

    public void checkPackageMd5(String packageId, String md5, BaseCallBack baseCallBack) {
        toSubscribe(API.checkPackageMd5(packageId, md5), baseCallBack);
    }

    public void getLatestVersion(BaseCallBack<BaseBean<VersionResponse>> baseCallBack) {
        toSubscribe(API.getLatestVersion(GlobalData.channel), baseCallBack);
    }

    /**
     * The token to check is passed in by the caller and not read from GlobalData.
     */
    public void checkToken(String token, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.checkToken(token), baseCallBack);
    }

    /**
     * No token is sent, and nothing in this class stores the login reply; it only reaches the
     * callback.
     */
    public void login(String phoneNumber, String checkCode, BaseCallBack<BaseBean<LoginResponse>> baseCallBack) {
        toSubscribe(API.login(phoneNumber, checkCode), baseCallBack);
    }

    public void buyKey(String uid, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.buyKey(GlobalData.token, uid), baseCallBack);
    }

    public void getUserInfo(String uid, BaseCallBack<BaseBean<UserBean>> baseCallBack) {
        toSubscribe(API.getUserInfo(GlobalData.token, uid), baseCallBack);
    }

    public void unlockVideo(String uid, String girlId, int videoId,  int materialCount, int income, BaseCallBack<BaseBean> baseCallBack){
        toSubscribe(API.unlockVideo(GlobalData.token, uid, girlId, videoId, materialCount, income), baseCallBack);
    }

    public void resetName(String uid, String nickName, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.resetName(GlobalData.token, uid, nickName), baseCallBack);
    }

    public void getShareReward(String uid, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.getShareReward(GlobalData.token, uid), baseCallBack);
    }

    public void talkOnce(String uid, String girlId, String fromType, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.talkOnce(GlobalData.token, uid, girlId, fromType), baseCallBack);
    }

    public void harvest(String uid, Double loveCoinValue, Integer lastCoins, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.harvest(GlobalData.token, uid, loveCoinValue, lastCoins), baseCallBack);
    }

    public void underwayList(String uid, BaseCallBack<BaseBean<List<MarketResponse>>> baseCallBack) {
        toSubscribe(API.underwayList(GlobalData.token, uid), baseCallBack);
    }

    public void joinedList(String uid, BaseCallBack<BaseBean<List<MarketResponse>>> baseCallBack) {
        toSubscribe(API.joinedList(GlobalData.token, uid), baseCallBack);
    }

    public void historyList(String uid, BaseCallBack<BaseBean<List<MarketResponse>>> baseCallBack) {
        toSubscribe(API.historyList(GlobalData.token, uid), baseCallBack);
    }

    public void play(String uid, String prizeId, int joinType, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.play(GlobalData.token, uid, prizeId, joinType), baseCallBack);
    }

    public void loadPrizeDetail(String prizeId, BaseCallBack<BaseBean<MarketResponse>> baseCallBack) {
        // Sends neither token nor uid, only the prize id.
        toSubscribe(API.loadPrizeDetail(prizeId), baseCallBack);
    }

    public void acceptVirtualPrize(String uid, String prizeId, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.acceptVirtualPrize(GlobalData.token, uid, prizeId), baseCallBack);
    }

    public void acceptRealPrize(String uid, String prizeId, String name, String mobile, String address, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.acceptRealPrize(GlobalData.token, uid, prizeId, name, mobile, address), baseCallBack);
    }

    public void sendInviteCode(String uid, String inviteCode, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.sendInviteCode(GlobalData.token, uid, inviteCode), baseCallBack);
    }

    public void getInviteInfo(String uid, BaseCallBack<BaseBean<List<InviteInfoBean>>> baseCallBack) {
        toSubscribe(API.getInviteInfo(GlobalData.token, uid), baseCallBack);
    }

    public void updateInviteInfo(String uid, String invitedUid, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.updateInviteInfo(GlobalData.token, uid, invitedUid), baseCallBack);
    }

    public void greet(String uid, BaseCallBack<BaseBean<GreetResponse>> baseCallBack) {
        toSubscribe(API.greet(GlobalData.token, uid), baseCallBack);
    }

    public void perPay(String uid, PayModel payModel, BaseCallBack<BaseBean<Map<String, String>>> baseCallBack) {
        toSubscribe(API.perPay(GlobalData.token, uid, payModel), baseCallBack);
    }

    public void queryPayOrder(String uid, String orderId, BaseCallBack<BaseBean<Map<String, String>>> baseCallBack) {
        toSubscribe(API.queryPayOrder(GlobalData.token, uid, orderId), baseCallBack);
    }
    /**
     * Subscribes through HttpSubscribe with an observer that routes each emitted item to
     * callBack.success and an error to callBack.onFailed; callBack may be null, in which case
     * results are only logged.
     */
    public static <T> void toSubscribe(Observable<T> data, final BaseCallBack<T> callBack) {
        HttpSubscribe.toSubscribe(data, new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                Log.d(TAG, "onNext");
                // The item is passed on unchecked, so whatever status the server puts inside the
                // BaseBean is left for the callback to examine.
                if (callBack != null) {
                    callBack.success(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError:", e);
                // The network error toast shows on every error, before onFailed runs and even when
                // no callback is given.
                WidgetUtils.showToast(R.string.net_connect_error);
                if (callBack != null) {
                    callBack.onFailed(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void perAlipay(String uid, PayModel payModel, BaseCallBack<BaseBean<Map<String, String>>> baseCallBack) {
        // Only uid and the PayModel are sent; GlobalData.token is not used here, unlike the order
        // query below.
        toSubscribe(API.perAlipay(uid, payModel), baseCallBack);
    }

    public void queryAlipayOrder(String uid, String orderId, BaseCallBack<BaseBean<Map<String, String>>> baseCallBack) {
        toSubscribe(API.queryAliPayOrder(GlobalData.token, uid, orderId), baseCallBack);
    }

    public void getAllGirls(String uid, BaseCallBack<BaseBean<List<GirlModel>>> baseCallBack) {
        // No token is sent for the girl list or for the scene list below.
        toSubscribe(API.getGirls(uid), baseCallBack);
    }

    public void getScenesByGirlId(String girlId, BaseCallBack<BaseBean<List<Scene>>> baseCallBack) {
        toSubscribe(API.getSceneByGirlId(girlId), baseCallBack);
    }

    /**
     * Passing sceneId selects the single-record form of the shared endpoint; the overload below
     * leaves it out and gets a list.
     */
    public void getUserRecord(String uid, String girlId, String sceneId, BaseCallBack<BaseBean<UserGirlRecord>> baseCallBack) {
        toSubscribe(API.getUserRecord(GlobalData.token, uid, girlId, sceneId), baseCallBack);
    }

    public void getUserRecord(String uid, String girlId, BaseCallBack<BaseBean<List<UserGirlRecord>>> baseCallBack) {
        toSubscribe(API.getUserRecord(GlobalData.token, uid, girlId), baseCallBack);
    }

    public void videoGroupDetail(String uid, String groupId, BaseCallBack<BaseBean<VideoGroupDetail>> baseCallBack) {
        toSubscribe(API.videoGroupDetail(GlobalData.token, uid, groupId), baseCallBack);
    }

    public void videoGroups(String uid, String girlId, BaseCallBack<BaseBean<List<VideoGroupItem>>> baseCallBack) {
        toSubscribe(API.videoGroups(GlobalData.token, uid, girlId), baseCallBack);
    }

    public void unlockVideoByKey(String uid, String videoGroupId, String unlockValue, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.unlockVideoByKey(GlobalData.token, uid, videoGroupId, unlockValue), baseCallBack);
    }

    public void setGirlNickName(String uid, String girl, String name, BaseCallBack<BaseBean> baseCallBack) {
        toSubscribe(API.setGirlNickName(GlobalData.token, uid, girl, name), baseCallBack);
    }
}
