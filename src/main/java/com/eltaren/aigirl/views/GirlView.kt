/*
 * Shows the character held in GlobalData.currentNymph (name, nickname, labels, icon, background
 * and the user's favour value) above a list of that character's video groups, which are fetched
 * from RestRepository. onCreateView only wires up the views and popups. The data is filled in each
 * time setUserVisibleHint reports the page as visible, which also requests the video groups and
 * attaches a new GirlVideoGroupListAdapter. Each row shows whether its video group is locked and
 * what unlocking costs. ItemClickListener either opens InteractiveVideoActivity or, for a locked
 * row, shows the money or key popup or a toast. The nickname dialog passes the fragment and its
 * EditText to NickNameConfirmClickListener; its cancel button only dismisses the dialog.
 */
package com.eltaren.aigirl.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.cangjie.basetool.utils.ToastHelper
import com.squareup.picasso.Picasso
import com.zhy.view.flowlayout.TagFlowLayout
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.activity.PayKeyPopupWindow
import com.eltaren.aigirl.activity.PayPopupWindow
import com.eltaren.aigirl.activity.interactive_video.InteractiveVideoActivity
import com.eltaren.aigirl.activity.interactive_video.bean.VideoGroupItem
import com.eltaren.aigirl.adapter.GirlLabelAdapter
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.databinding.GirlViewBinding
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.picasso.PRoundedCornersTransformation
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.event.Events

import java.math.BigDecimal

import kotterknife.bindView

class GirlView : Fragment() {
    /**
     * Bound by id on first access, so these must not be read before onCreateView has returned the
     * root view.
     */
    val ivGirlIcon: ImageView by bindView(R.id.iv_girl_icon)
    val ivGirlBg: ImageView by bindView(R.id.iv_girl_bg)
    private lateinit var dataBinding: GirlViewBinding
    /**
     * Both popups are created once in onCreateView with the host activity and are reused by
     * ItemClickListener for every locked row.
     */
    lateinit var popupWindowMoney: PayPopupWindow
    lateinit var popupWindowKey: PayKeyPopupWindow
    private lateinit var tvSetName:TextView
    private lateinit var tvSecondlyName:TextView
    private lateinit var tvMainName:TextView
    private lateinit var flowLayout:TagFlowLayout
    private lateinit var tv_love_value: TextView

    /**
     * Every lateinit view field used by setUserVisibleHint and the nickname methods is assigned
     * here, so those methods depend on this having run first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.girl_view, container, false)
        var rootView = dataBinding.root
        ButterKnife.bind(this, rootView)

        lvVideoGroup = rootView.findViewById(R.id.lv_video_group)

        var rlContainer = rootView.findViewById<RelativeLayout>(R.id.rl_container)
        llHeadContainer = rootView.findViewById(R.id.ll_head_container)
        tvMainName = rootView.findViewById(R.id.tv_girl_name)
        tvSecondlyName = rootView.findViewById(R.id.tv_nickname)
        tvSetName = rootView.findViewById(R.id.tv_set_name)
        tv_love_value = rootView.findViewById(R.id.tv_love_value)

        // The header block is detached from its layout parent first, because Android refuses to
        // add a view that already has a parent; it then scrolls with the list as its header.
        rlContainer.removeView(llHeadContainer)
        // ListView headers need AbsListView.LayoutParams, so the RelativeLayout params it had
        // inside rlContainer are replaced.
        llHeadContainer.layoutParams = AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        lvVideoGroup.addHeaderView(llHeadContainer)


        // Header and footer are both added here, before setUserVisibleHint sets any adapter.
        lvVideoGroup.addFooterView(View.inflate(context, R.layout.foot_girl_list_view, null))


        tvSetName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                showSetNickNameDialog()

            }
        })


        // The cast throws if the fragment is not attached to an activity at this point.
        popupWindowMoney = PayPopupWindow(activity as Activity)
        popupWindowKey = PayKeyPopupWindow(activity as Activity)
        flowLayout = rootView.findViewById(R.id.flow_layout)

        return rootView

    }

    /**
     * The dialog is stored in nicknameDialog only after show() returns; the cancel listener reads
     * that field when it is clicked, by which time it has been assigned.
     */
    private fun showSetNickNameDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_nickname,null,false)
        val et = dialogView.findViewById<EditText>(R.id.et_nickname)
        val tv_cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = dialogView.findViewById<TextView>(R.id.tv_confirm)

        tv_ok.setOnClickListener (NickNameConfirmClickListener(this,et))

        tv_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (nicknameDialog.isShowing) {
                    nicknameDialog.dismiss()
                }
            }
        })

        // show() returns the shown MaterialDialog, which is kept so it can be dismissed later.
        val builder= MaterialDialog.Builder(requireContext())
            .customView(dialogView, true).show()
        nicknameDialog = builder
    }



    /**
     * Replaced with a fresh list on each successful fetch, and each fetch attaches a new adapter
     * built on it.
     */
    private var itemList: MutableList<VideoGroupItem>  = mutableListOf()
    internal lateinit var  lvVideoGroup:ListView
    /**
     * Internal, so other classes in this module can reach the list view and the open dialog.
     */
    internal lateinit var nicknameDialog : MaterialDialog
    private lateinit var llHeadContainer:LinearLayout

    /**
     * Adapter over a fixed list of video groups; girlView is passed on to each row's click
     * listener so that clicks can reach the fragment's popups.
     */
    class GirlVideoGroupListAdapter(var context: Context, var list: List<VideoGroupItem>,var girlView: GirlView) : BaseAdapter() {
        /**
         * Starting at -1 means the first row bound, position 0, counts as moving forward and
         * slides up from the bottom; if row 4 is bound after row 5, it slides down from the top.
         */
        private var lastPosition = -1
        override fun getItem(position: Int): VideoGroupItem {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Recycles rows through a ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var holder: ViewHolder
            var convertView = convertView

            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.girls_video_group, parent, false)
                holder.unlockView = convertView.findViewById<ImageView>(R.id.girl_list_unlock)
                holder.bgView = convertView.findViewById<ImageView>(R.id.iv_video_bg)
                holder.rmbUnlock = convertView.findViewById<TextView>(R.id.tv_rmb_unlock)
                holder.feelingUnlock = convertView.findViewById<TextView>(R.id.tv_feeling_unlock)
                holder.tvKeyUnlock = convertView.findViewById(R.id.tv_key_unlock)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            //滑动添加动画
            convertView!!.startAnimation(AnimationUtils.loadAnimation(context, if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top))
            lastPosition = position

            var item = getItem(position)

            Picasso.with(context).load(item.coverPhoto).transform(PRoundedCornersTransformation(4, 0)).into(holder.bgView)

            // A recycled row may still show the cost label of its previous item, so all three
            // labels are hidden before at most one is shown again.
            holder.rmbUnlock.visibility = View.INVISIBLE
            holder.feelingUnlock.visibility = View.INVISIBLE
            holder.tvKeyUnlock.visibility = View.INVISIBLE

            //是否解锁
            if (item.unlock) {
                Picasso.with(context).load(R.drawable.videoplay).into(holder.unlockView)
            } else {
                Picasso.with(context).load(R.drawable.videolocked).into(holder.unlockView)
                //显示解锁方式

                when (item.unlockType) {
                    VideoGroupItem.TYPE_FEELING_VALUE ->
                        setUnlockText(holder.feelingUnlock, R.string.unlock_feeling, item.unlockValue.toInt().toString())
                    VideoGroupItem.TYPE_MONEY ->
                        setUnlockText(holder.rmbUnlock, R.string.unlock_money, item.unlockValue.toInt().toString())
                    VideoGroupItem.TYPE_KEY ->
                        setUnlockText(holder.tvKeyUnlock, R.string.unlock_key, item.unlockValue.toInt().toString())
                }
            }


            //条目点击事件，跳转视频页或弹出提示框
            convertView.setOnClickListener(ItemClickListener(this, item,girlView))

            return convertView
        }

        /**
         * Makes the label visible and fills the string resource's single format argument with the
         * cost.
         */
        private fun setUnlockText(textView: TextView, unlock: Int, unlockValue: String) {
            textView.visibility = View.VISIBLE
            textView.text = context.getString(unlock, unlockValue)
        }
    }



    /**
     * Handles a row click for a single item. An unlocked item starts InteractiveVideoActivity with
     * its group and character ids; a locked one is routed by unlockType. Favour-value locks only
     * show a toast, so there is no purchase path for them.
     */
    class ItemClickListener(var adapter: GirlVideoGroupListAdapter, var item: VideoGroupItem,var curFragment:GirlView) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (item.unlock) {
                val intent = Intent(curFragment.context, InteractiveVideoActivity::class.java)
                intent.putExtra("videoGroupId", item.videoGroupId)
                intent.putExtra("girlId", item.girlId)
                curFragment.startActivity(intent)
            } else {
                when(item.unlockType) {
                    VideoGroupItem.TYPE_MONEY -> showPayDialog(item)
                    VideoGroupItem.TYPE_FEELING_VALUE -> ToastHelper.showToast("好感度不足解锁", curFragment.context)
                    VideoGroupItem.TYPE_KEY -> showPayKeyDialog(item)
                }
            }
        }

        /**
         * The popup is primed with the item and the adapter through start() and then shown at the
         * bottom of the screen. The same popup instance serves every key-locked row.
         */
        private fun showPayKeyDialog(item: VideoGroupItem) {

            val anchor = LayoutInflater.from(curFragment.context).inflate(R.layout.girl_view, null)



            curFragment.popupWindowKey.start(item,adapter)


            curFragment.popupWindowKey.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)


        }

        private fun showPayDialog(item: VideoGroupItem) {
            val anchor = LayoutInflater.from(curFragment.context).inflate(R.layout.girl_view, null)
            // The price is truncated to two decimals, so an unlockValue of 6.789 becomes 6.78,
            // with a quantity of 1.
            val payModel = PayModel(PayType.UNLOCK_INTERACTIVE_VIDEO, 1, BigDecimal.valueOf(item.unlockValue).setScale(2, BigDecimal.ROUND_DOWN))
            payModel.props["girlId"] = item.girlId
            payModel.props["videoGroupId"] = item.videoGroupId
            payModel.props["income"] = 300 // todo 这是什么？？？？？？
            curFragment.popupWindowMoney.start(payModel)
            curFragment.popupWindowMoney.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)

            // The analytics event named pay is sent after the popup is shown, tagged with the pay
            // type and the character id.
            var params = HashMap<String,Any>()
            params["payType"] = PayType.UNLOCK_INTERACTIVE_VIDEO.toString()
            params["girlId"] = item.girlId!!
            Events.sendEvent(curFragment.context, "pay", params)
        }


    }

    /**
     * Per-row cache of the lock icon, cover image and the three cost labels, kept in the row's
     * tag.
     */
    class ViewHolder {
        lateinit var unlockView: ImageView// 锁
        lateinit var bgView: ImageView
        lateinit var rmbUnlock: TextView // 需要钱
        lateinit var feelingUnlock: TextView // 需要好感度
        lateinit var tvKeyUnlock: TextView // 需要钥匙
    }

    /**
     * The page is refreshed, and the video groups fetched again, on every switch to visible. super
     * is called only after that refresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (activity != null) {
                WidgetUtils.changeStatusBar(activity!!,true)
            }
            dataBinding.girl = GlobalData.currentNymph




            // Labels are separated by semicolons, so "a;b" gives two tags, while an empty label
            // string gives one empty tag.
            var mVals: List<String> = GlobalData.currentNymph.label.split(";")

            flowLayout.adapter = GirlLabelAdapter(context,flowLayout,mVals)

            // Any fractional part of the favour value is dropped by toLong, so 87.9 is shown as
            // 87.
            tv_love_value.text = GlobalData.user.favoriteValue.toLong().toString()

            // An empty URL skips loading, which leaves whatever image the view already holds.
            if (GlobalData.currentNymph.icon.isNotEmpty()) {
                Picasso.with(context).load(GlobalData.currentNymph.icon).into(ivGirlIcon)
            }
            if (GlobalData.currentNymph.bg.isNotEmpty()) {
                Picasso.with(context).load(GlobalData.currentNymph.bg).into(ivGirlBg)
            }

            var nickname = GlobalData.currentNymph.nickname

            // A null or empty nickname shows the set-name button in place of a nickname.
            if (TextUtils.isEmpty(nickname)) {
                showSetNickNameBtn()
            } else {
                showNickName(nickname)
            }

            // Only onSuccess is handled here. A response whose res is false leaves the list empty,
            // and the adapter is still replaced, so rows from the previous character are cleared.
            RestRepository.getInstance().videoGroups(GlobalData.uid, GlobalData.currentNymph.id,
                object : BaseCallBack<BaseBean<List<VideoGroupItem>>> {
                    override fun onSuccess(bean: BaseBean<List<VideoGroupItem>>) {
                        itemList.clear()
                        if (bean.res) {
                            itemList = bean.data.toMutableList()
                        }


                        lvVideoGroup.adapter = GirlVideoGroupListAdapter(lvVideoGroup.context,itemList,this@GirlView)
                    }
                })
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

     /**
      * The nickname becomes the main text with the real name below it, and tapping the main name
      * reopens the nickname dialog.
      */
     fun showNickName(nickname: String) {

        tvSecondlyName.visibility = View.VISIBLE
        tvSetName.visibility = View.INVISIBLE

        tvSecondlyName.text = GlobalData.currentNymph.name
        tvMainName.text = nickname

        tvMainName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                showSetNickNameDialog()

            }
        })


    }

    /**
     * The real name takes the main slot and its click listener is removed, so only the set-name
     * button opens the dialog.
     */
    private fun showSetNickNameBtn() {
        tvSecondlyName.visibility = View.INVISIBLE
        tvSetName.visibility = View.VISIBLE

        tvMainName.text = GlobalData.currentNymph.name
        tvMainName.setOnClickListener(null)


    }


}
