/*
 * Keeps the app's shared session state in one singleton: login token and uid, channel, playback
 * flags, the girl list with an id-keyed map, the current girl and the user profile. syncGlobalData
 * reads token and uid from the "login" preferences and then runs syncGirlsInfo. That loads every
 * girl, starts scene and record requests for each one, then loads the user and passes it to the
 * callback. refreshUserInfo and syncGirlsRecords later update parts of that state in place. The
 * lateinit fields must be set before anything reads them.
 */
package com.eltaren.aigirl

import android.app.Activity
import android.content.Context

import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.dto.GirlModel
import com.eltaren.aigirl.dto.Scene
import com.eltaren.aigirl.dto.UserGirlRecord
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.UserBean

import kotlin.jvm.JvmStatic

/**
 * 维护全局数据
 */
object GlobalData {
    /**
     * Set by syncGlobalData from preferences; reading token or uid before that throws, because
     * they are lateinit.
     */
    lateinit var token: String
    lateinit var uid: String
    /**
     * Filled by MyApplication.onCreate from the manifest metadata.
     */
    lateinit var channel: String
    //正在视频播放中
    var isVideoPlaying: Boolean = false
    //正在当前的域
    var currentInHost: Boolean = true

    //绑定播放位置的mediaplayer是否可以播放
    var canPlay = true


    //获取最后所在的女神
    lateinit var currentNymph: GirlModel

    //<girlId,GirlModel>
    var girls: MutableMap<String, GirlModel> = mutableMapOf()

    //用户信息
    lateinit var user: UserBean


    //获取女神列表
    var nymphs: MutableList<GirlModel> = mutableListOf()


    /**
     * Loads all girls for uid, replaces nymphs with the result and points currentNymph at the
     * first one. For each girl it also starts scene and record requests, and the code does not
     * wait on them before asking for user info. The user request is made even if the girl list
     * reports res false. The callback gets the user only when that request succeeds; otherwise a
     * toast shows errMsg and the callback is not called.
     */
    private fun syncGirlsInfo(callback: BaseCallBack<UserBean>) {
        RestRepository.getInstance().getAllGirls(uid, object : BaseCallBack<BaseBean<List<GirlModel>>> {
            override fun onSuccess(bean: BaseBean<List<GirlModel>>) {
                if (bean.res) {
                    nymphs.clear()
                    nymphs = bean.data.toMutableList()
                    // The same girl object goes into both nymphs and girls, so the later sceneInfo
                    // and records writes show through either one.
                    nymphs.forEach { girl ->
                        girls[girl.id] = girl

                        //返回女神解锁的场景
                        RestRepository.getInstance().getScenesByGirlId(girl.id, object : BaseCallBack<BaseBean<List<Scene>>> {
                            override fun onSuccess(bean: BaseBean<List<Scene>>) {
                                if (bean.res) {
                                    girl.sceneInfo = bean.data
                                }
                            }
                        })

                        //返回用户与女神的记录
                        RestRepository.getInstance().getUserRecord(uid, girl.id, object : BaseCallBack<BaseBean<List<UserGirlRecord>>> {
                            override fun onSuccess(bean: BaseBean<List<UserGirlRecord>>) {
                                if (bean.res) {
                                    girl.records = bean.data
                                }
                            }
                        })
                    }
                    // The first girl in the server's order becomes the current one.
                    currentNymph = nymphs[0]
                }
                //                获取用户信息
                RestRepository.getInstance().getUserInfo(uid, object : BaseCallBack<BaseBean<UserBean>> {
                    override fun onSuccess(bean: BaseBean<UserBean>) {
                        if (bean.res) {
                            user = bean.data
                            callback.onSuccess(user)
                        } else {
                            WidgetUtils.showToast(bean.errMsg)
                        }
                    }
                })


            }
        })

    }

    /**
     * Only the girl in nymphs whose id matches gets a request. An unknown id sends nothing, so
     * callBack never runs. callBack also does not run when res is false.
     */
    fun syncGirlsRecords(girlId: String, callBack: () -> Unit) {
        nymphs.forEach {
            if (it.id == girlId) {
                RestRepository.getInstance().getUserRecord(uid, it.id, object : BaseCallBack<BaseBean<List<UserGirlRecord>>> {
                    override fun onSuccess(bean: BaseBean<List<UserGirlRecord>>) {
                        if (bean.res) {
                            it.records = bean.data
                            callBack()
                        }
                    }
                })
            }
        }
    }


    /**
     * 同步全局数据
     */
    fun syncGlobalData(activity: Activity, callback: BaseCallBack<UserBean>) {
        // token and uid must be loaded before syncGirlsInfo, which sends uid with every request.
        val sp = activity.getSharedPreferences("login", Context.MODE_PRIVATE)
        token = sp.getString("token", "")
        uid = sp.getString("uid", "")
        //同步女神信息
        syncGirlsInfo(callback)
    }

    /**
     * 请自觉调用刷新
     */
    fun refreshUserInfo(callBack: () -> Unit) {
        // Copies fresh fields onto the existing user object instead of replacing it, so every
        // holder of that reference sees the new values. user must already have been set by
        // syncGlobalData.
        RestRepository.getInstance().getUserInfo(uid, object : BaseCallBack<BaseBean<UserBean>> {
            override fun onSuccess(bean: BaseBean<UserBean>) {
                if (!bean.res) {
                    WidgetUtils.showToast(bean.errMsg)
                    return
                }
                user.nickName = (bean.data.nickName)
                user.hasChangeName = bean.data.hasChangeName
                user.ownGirls = bean.data.ownGirls
                user.favoriteValue = bean.data.favoriteValue
                user.materialCount = bean.data.materialCount
                user.loveCoin = bean.data.loveCoin
                user.restVoiceCount = bean.data.restVoiceCount
                user.restTextCount = bean.data.restTextCount
                user.restShareCount = bean.data.restShareCount
                user.girlsVoiceRewardTimes = bean.data.girlsVoiceRewardTimes
                user.girlsTextRewardTimes = bean.data.girlsTextRewardTimes
                user.girlsMonthly = bean.data.girlsMonthly
                // the fields above are written directly: tell the bound views once
                user.notifyChange()

                // Runs after notifyChange, so bound views are already updated when the caller
                // continues. It is skipped when res is false.
                callBack()
            }
        })
    }

    @JvmStatic
    fun getGirlModel(girlId: String): GirlModel {
        // Throws if no girl in nymphs has this id, so callers must pass an id from the loaded
        // list.
        return nymphs.find { it.id == girlId }!!
    }

    @JvmStatic
    fun getUserGirlRecord(girlId: String, sceneId: String): UserGirlRecord? {
        val records = getGirlModel(girlId).records
        // An empty list and a missing scene both give null. For example, records for scenes A and
        // B with sceneId C return null.
        return if (records.isEmpty()) {
            null
        } else {
            records.find { it.sceneId == sceneId }
        }
    }

}
