/*
 * Declares the app's HTTP calls as a Retrofit interface, each method mapped to a path relative to
 * the client's base URL. Each call returns an RxJava Observable of a BaseBean wrapper, typed with
 * the expected payload or left raw where no payload type is given. Calling a method only builds
 * the Observable; the request goes out when it is subscribed, as RestRepository.toSubscribe does.
 * Calls made for a signed-in user carry the session token in a header named token and the user id
 * as the uid query parameter.
 */
package com.eltaren.aigirl.service.data;

import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupDetail;
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupItem;
import com.eltaren.aigirl.dto.GirlModel;
import com.eltaren.aigirl.dto.PayModel;
import com.eltaren.aigirl.dto.Scene;
import com.eltaren.aigirl.dto.UserGirlRecord;
import com.eltaren.aigirl.service.data.entity.BaseBean;
import com.eltaren.aigirl.service.data.entity.GreetResponse;
import com.eltaren.aigirl.service.data.entity.InviteInfoBean;
import com.eltaren.aigirl.service.data.entity.LoginResponse;
import com.eltaren.aigirl.service.data.entity.MarketResponse;
import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl.service.data.entity.VersionResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiStore {

    /**
     * This call sends no token header, and neither do checkVersion, getLatestVersion,
     * checkPackageMd5, checkToken, login, loadPrizeDetail, getGirls, getSceneByGirlId and one of
     * the two pay requests.
     */
    @POST("checkCode")
    Observable<BaseBean> sendCheckCode(@Query("phoneNumber") String phoneNumber);

    /**
     * The Java parameter version is sent as currentVersion; a null Integer makes Retrofit leave
     * that parameter out.
     */
    @POST("checkVersion")
    Observable<BaseBean<VersionResponse>> checkVersion(@Query("channel") String channel, @Query("currentVersion") Integer version);

    @GET("getLatestVersion")
    Observable<BaseBean<VersionResponse>> getLatestVersion(@Query("channel") String channel);

    @POST("checkPackageMd5")
    Observable<BaseBean<VersionResponse>> checkPackageMd5(@Query("packageId") String packageId, @Query("md5") String md5);

    /**
     * Here the token travels as a query parameter rather than as the header the other calls use.
     */
    @GET("checkToken")
    Observable<BaseBean> checkToken(@Query("token") String token);

    @POST("login")
    Observable<BaseBean<LoginResponse>> login(@Query("phoneNumber") String phoneNumber, @Query("checkCode") String checkCode);

    @POST("market/buyKey")
    Observable<BaseBean> buyKey(@Header("token") String token, @Query("uid") String uid);

    @GET("user")
    Observable<BaseBean<UserBean>> getUserInfo(@Header("token") String token, @Query("uid") String uid);

    @GET("interactive/video/unlock/by/key")
    Observable<BaseBean> unlockVideoByKey(@Header("token") String token, @Query("uid") String uid, @Query("videoGroupId") String videoGroupId, @Query("unlockValue") String unlockValue);

    /**
     * The int parameters are primitives, so they can't be null and are sent on every call.
     */
    @POST("user/unlockVideo")
    Observable<BaseBean> unlockVideo(@Header("token") String token, @Query("uid") String uid, @Query("girlId") String girlId, @Query("videoId") int videoId, @Query("materialCount") int materialCount, @Query("income") int income);

    /**
     * The nickname goes out under the query name name.
     */
    @POST("user/resetName")
    Observable<BaseBean> resetName(@Header("token") String token, @Query("uid") String uid, @Query("name") String nickName);

    @POST("user/getShareReward")
    Observable<BaseBean> getShareReward(@Header("token") String token, @Query("uid") String uid);

    /**
     * fromType is sent as the type query parameter.
     */
    @POST("user/talkOnce")
    Observable<BaseBean> talkOnce(@Header("token") String token, @Query("uid") String uid, @Query("girlId") String girlId, @Query("type") String fromType);

    /**
     * Both numeric parameters are boxed; a null one is left out of the request by Retrofit.
     */
    @POST("user/harvest")
    Observable<BaseBean> harvest(@Header("token") String token, @Query("uid") String uid, @Query("loveCoinValue") Double loveCoinValue, @Query("lastCoins") Integer lastCoins);

    @GET("accept/virtual/prize")
    Observable<BaseBean> acceptVirtualPrize(@Header("token") String token, @Query("uid") String uid, @Query("prizeId") String prizeId);

    /**
     * The receiver's details travel as the query parameters name, mobile and address.
     */
    @GET("accept/real/prize")
    Observable<BaseBean> acceptRealPrize(@Header("token") String token, @Query("uid") String uid, @Query("prizeId") String prizeId, @Query("name") String receiverName, @Query("mobile") String receiverPhone, @Query("address") String receiverAddress);

    @GET("market/process")
    Observable<BaseBean<List<MarketResponse>>> underwayList(@Header("token") String token, @Query("uid") String uid);

    @GET("market/joined")
    Observable<BaseBean<List<MarketResponse>>> joinedList(@Header("token") String token, @Query("uid") String uid);

    @GET("market/history")
    Observable<BaseBean<List<MarketResponse>>> historyList(@Header("token") String token, @Query("uid") String uid);

    /**
     * joinType is a primitive int and is sent on every call.
     */
    @GET("market/join")
    Observable<BaseBean> play(@Header("token") String token, @Query("uid") String uid, @Query("prizeId") String prizeId, @Query("joinType") int joinType);

    @GET("market/prize/detail")
    Observable<BaseBean<MarketResponse>> loadPrizeDetail(@Query("prizeId") String prizeId);

    @GET("invite")
    Observable<BaseBean<List<InviteInfoBean>>> getInviteInfo(@Header("token") String token, @Query("uid") String uid);

    @POST("inviteCode")
    Observable<BaseBean> sendInviteCode(@Header("token") String token, @Query("uid") String uid, @Query("inviteCode") String inviteCode);

    @POST("invite")
    Observable<BaseBean> updateInviteInfo(@Header("token") String token, @Query("uid") String uid, @Query("invitedUid") String invitedUid);

    @GET("greet")
    Observable<BaseBean<GreetResponse>> greet(@Header("token") String token, @Query("uid") String uid);


    /**
     * The PayModel is serialized into the request body by the configured converter; the reply
     * payload is a string-to-string map.
     */
    @POST("wx/perPay")
    Observable<BaseBean<Map<String, String>>> perPay(@Header("token") String token, @Query("uid") String uid, @Body PayModel payModel);

    @POST("wx/findOrderByOrderId")
    Observable<BaseBean<Map<String, String>>> queryPayOrder(@Header("token") String token, @Query("uid") String uid, @Query("orderId") String orderId);


    /**
     * Unlike perPay, this request carries no token header, only uid and the body.
     */
    @POST("alipay/pay/request")
    Observable<BaseBean<Map<String, String>>> perAlipay(@Query("uid") String uid, @Body PayModel payModel);


    @POST("alipay/findOrderByOrderId")
    Observable<BaseBean<Map<String, String>>> queryAliPayOrder(@Header("token") String token, @Query("uid") String uid, @Query("orderId") String orderId);


    @POST("girls/getAll")
    Observable<BaseBean<List<GirlModel>>> getGirls(@Query("uid") String uid);

    @POST("girls/getScenesByGirlId")
    Observable<BaseBean<List<Scene>>> getSceneByGirlId(@Query("girlId") String girlId);

    /**
     * Two overloads share this path: this one also sends sceneId and expects one record, while the
     * next omits it and expects a list.
     */
    @GET("user/getUserRecord")
    Observable<BaseBean<UserGirlRecord>> getUserRecord(@Header("token") String token,@Query("uid") String uid, @Query("girlId") String girlId, @Query("sceneId") String sceneId);

    @GET("user/getUserRecord")
    Observable<BaseBean<List<UserGirlRecord>>> getUserRecord(@Header("token") String token, @Query("uid") String uid, @Query("girlId") String girlId);

    @GET("interactive/video")
    Observable<BaseBean<VideoGroupDetail>> videoGroupDetail(@Header("token") String token, @Query("uid") String uid, @Query("groupId") String groupId);

    @GET("interactive/video/group")
    Observable<BaseBean<List<VideoGroupItem>>> videoGroups(@Header("token") String token, @Query("uid") String uid, @Query("girlId") String girlId);

    /**
     * The girl argument is sent as girlId.
     */
    @POST("girls/nickname/set")
    Observable<BaseBean> setGirlNickName(@Header("token") String token, @Query("uid") String uid, @Query("girlId") String girl, @Query("name") String name);
}
