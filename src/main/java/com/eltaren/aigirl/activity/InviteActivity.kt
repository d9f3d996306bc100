/*
 * Shows the user's own invite code and a list of invited users, each row with a button to claim
 * that invite's reward. The activity owns inviteList and hands the same list object to
 * InviteViewListAdapter. initData runs on every onResume and again after a claim; it refills that
 * list from getInviteInfo and then only needs to notify the adapter. Each row's button gets a
 * GetClickListener, which marks the item claimed at once and calls updateInviteInfo. It then
 * either reloads the list or restores the item's state.
 */
package com.eltaren.aigirl.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.InviteInfoBean
import com.eltaren.aigirl.util.StringUtils

class InviteActivity : LightFullScreenActivity(){
    /**
     * One invited user. status is true once that invite's reward has been claimed, copied from
     * isGotReward.
     */
    class InviteListItem (var inviteUid:String, var status: Boolean)
    
    /**
     * The adapter holds this list by reference, so it is only changed in place and never replaced.
     */
    private var inviteList = mutableListOf<InviteListItem>()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        val inviteCodeTextView = findViewById<TextView>(R.id.invite_code)
        inviteCodeTextView.text = GlobalData.user.inviteCode

        findViewById<TextView>(R.id.inviteReturnBar).setOnClickListener {
            val intent: Intent = Intent()
            // Sets result code 400 with an empty intent before closing, for whichever activity
            // started this one for a result.
            setResult(Constants.RESULT_CODE_FAIL, intent)
            finish()
        }

        /**
         * Copies the displayed code to the clipboard as plain text. Returning true consumes the
         * long press.
         */
        findViewById<RelativeLayout>(R.id.invite_code_layout).setOnLongClickListener { view ->
            var clipData = ClipData.newPlainText("text", findViewById<TextView>(R.id.invite_code).text)
            val cm = view.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(clipData)
            WidgetUtils.showToast("邀请码已复制")
            true
        }



        var inviteListView = findViewById<ListView>(R.id.invite_list);


        /**
         * The adapter keeps this activity so row listeners can call initData after a successful
         * claim.
         */
        inviteListView.setAdapter(InviteViewListAdapter(inviteListView.context,inviteList,this))

        WidgetUtils.fullScreen(this)
        WidgetUtils.changeStatusBar(this, false)
    }

    fun initData() {
        // Cleared before the request and refilled only when the response arrives, so rows from two
        // fetches never mix. The list is told at once, so a layout before the reply sees no rows.
        inviteList.clear() // 清空 inviteList
        (findViewById<ListView>(R.id.invite_list).getAdapter() as BaseAdapter).notifyDataSetChanged()
        RestRepository.getInstance().getInviteInfo(GlobalData.uid,object :
            BaseCallBack<BaseBean<List<InviteInfoBean>>>{
            override fun onSuccess(bean: BaseBean<List<InviteInfoBean>>) {
                if(bean.res){
                    val list = bean.data
                    for(item in list){
                        val uid = item.uid
                        val isGotReward = item.isGotReward
                        val inviteItem = InviteListItem(uid,isGotReward)
                        inviteList.add(inviteItem)
                    }
                    // 更新 ListView
                    val adapter = findViewById<ListView>(R.id.invite_list).getAdapter()
                    (adapter as BaseAdapter).notifyDataSetChanged()
                }

                // Runs on every response, so the nofriends image also shows when res is false or
                // data is an empty list.
                if (inviteList.size <= 0) {
                    findViewById<ImageView>(R.id.nofriends).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.nofriends).setVisibility(View.GONE)
                }

            }
        })
    }




    override fun onResume() {
        super.onResume()
        initData() // 初始化页面内容
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        // 列表项 holder
        lateinit var invite_item_number: TextView
        lateinit var invite_list_val: TextView
        lateinit var invite_btn: Button

    }

    class InviteViewListAdapter(var context: Context,var list: List<InviteListItem>,var targetActivity: InviteActivity) :BaseAdapter(){
        /**
         * -1 means nothing has been bound yet, so the first row always animates upward.
         */
        private var lastPosition = -1


        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): InviteListItem {
            return list.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view: View
            var viewHolder: ViewHolder

            if(convertView == null) {
                viewHolder = ViewHolder()
                view =  LayoutInflater.from(context).inflate(R.layout.invite_list_item, parent,false) // get layout
                viewHolder.invite_item_number = view.findViewById<TextView>(R.id.invite_item_number)
                viewHolder.invite_list_val = view.findViewById<TextView>(R.id.invite_list_val)
                viewHolder.invite_btn = view.findViewById<Button>(R.id.invite_btn)

                // Lets the else branch recover the holder when ListView hands this row back as
                // convertView.
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }


            // add animation
            val animation =
                AnimationUtils.loadAnimation(
                    context, if (position > lastPosition) R.anim.up_from_bottom
                    else R.anim.down_from_top
                )
            // Direction follows scrolling. Binding position 5 after 4 plays up_from_bottom, and
            // binding 3 after 5 plays down_from_top.
            view.startAnimation(animation)
            lastPosition = position

            val item = getItem(position)

            viewHolder.invite_item_number.setText(StringUtils.formatPhoneNumber(item.inviteUid))
            // The same fixed reward text, 10, is shown on every row.
            viewHolder.invite_list_val.setText("10")

            // Both branches set background, text, colour and clickability, since a recycled view
            // may still carry the other state.
            if (item.status) { // 判断是否领取
                viewHolder.invite_btn.setBackgroundResource(R.drawable.unlock_button_unable)
                viewHolder.invite_btn.setText("已领取奖励")
                viewHolder.invite_btn.setTextColor(context.getResources().getColor(R.color.text_red))
                viewHolder.invite_btn.setClickable(false)
            } else {
                viewHolder.invite_btn.setBackgroundResource(R.drawable.unlock_button)
                viewHolder.invite_btn.setTextColor(context.getResources().getColor(R.color.text_light))
                viewHolder.invite_btn.setText("领奖励")
                viewHolder.invite_btn.setClickable(true)
            }

            // Attached anew on every bind, so the listener holds this position's item and not the
            // one the recycled view showed before.
            viewHolder.invite_btn.setOnTouchListener(GetClickListener(item,targetActivity))

            return view
        }



    }


    class GetClickListener(var item: InviteListItem,var targetActivity: InviteActivity) : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {

            // onTouch fires for each touch event. The first one on an unclaimed item flips status
            // and sends the request. Later events of the same gesture, or further taps while it is
            // pending, fall through to return false.
            if(!item.status) {
                item.status = true // 请求期间先标记为已领取
                RestRepository.getInstance().updateInviteInfo(GlobalData.uid,item.inviteUid,object : BaseCallBack<BaseBean<Any>>{
                    override fun onSuccess(bean: BaseBean<Any>?) {

                        if (bean == null) {
                            throw NullPointerException()
                        }

                        if (bean.res) {
                            WidgetUtils.showToast("已领取奖励")
                            GlobalData.refreshUserInfo({});
                            // Reloading replaces the item with server data, so the row is redrawn
                            // in the claimed state.
                            targetActivity.initData();
                        } else {
                            val msg = bean.errMsg
                            WidgetUtils.showToast(msg)
                            // Reverting lets the user retry after a rejected claim; onFailed does
                            // the same for a failed request.
                            item.status = false
                        }
                    }

                    override fun onFailed(e: Throwable?) {
                        item.status = false
                    }
                })
                return true
            }
            return false
        }
    }
}
