/*
 * Shows the current user's reward tasks in a fragment with a list. The fragment rebuilds one
 * shared mutable list in initData and tells the adapter to redraw it when the view is created, on
 * resume and when the rename screen returns. The adapter binds each TaskListItem into a recycled
 * row through ViewHolder and animates the row by scroll direction. It attaches an
 * ItemClickListener that uses task_id to open the rename screen (request code 200), open the
 * invite screen (300) or call the main activity's share action.
 */
package com.eltaren.aigirl.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.activity.InviteActivity
import com.eltaren.aigirl.activity.MainActivity
import com.eltaren.aigirl.activity.SetNameActivity
import com.eltaren.aigirl.databinding.TaskViewBinding
import com.eltaren.aigirl.service.data.entity.UserBean

/**
 * 任务列表页面
 */
class TaskView : Fragment() {
    /**
     * The adapter keeps this same instance, so initData must change it in place rather than
     * replace it, or the adapter would keep showing the old rows.
     */
    private val list: MutableList<TaskListItem> = mutableListOf()
    private lateinit var listView: ListView
    private lateinit var binding: TaskViewBinding
    /**
     * Assigned from GlobalData.user in onCreateView; onResume and onActivityResult read it, so
     * both assume the view has already been created.
     */
    lateinit var user : UserBean

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.task_view, container, false)
        val view = binding.root
        user = GlobalData.user
        // Hands the user to the layout's data binding.
        binding.user= user
        listView = view.findViewById(R.id.taskListView)
        initData()
        // initData runs before the adapter is set, so the first draw already has its rows.
        listView.adapter = TaskViewListAdapter(listView.context,list,this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up changes made on other screens; for example, once hasChangeName
        // is true the rename task disappears.
        initData()
        (listView.adapter as BaseAdapter).notifyDataSetChanged()
    }

    /**
     * The status bar style changes only when the fragment becomes visible and is attached to an
     * activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser && activity != null) {
            WidgetUtils.changeStatusBar(activity!!,false);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is the request code ItemClickListener uses for SetNameActivity; results for the
        // invite screen (300) are not handled here.
        if (requestCode == 200
            && resultCode == Constants.RESULT_CODE_OK) {
            // The non-null assertion throws if a matching result arrives without an Intent; a
            // missing taskId reads as 0 and is ignored.
            if(data!!.getIntExtra("taskId",0) == 1) {
                if(user.hasChangeName) {
                    initData()
                    (listView.adapter as BaseAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Resulting order: if the user has not renamed, rows are rename (1), invite (2), share (3);
     * otherwise only invite, then share.
     */
    private fun initData() {
        list.clear()
        list.add(TaskView.TaskListItem(2, R.drawable.invite, "邀请好友", "呼朋唤友来助阵", 10))
        list.add(TaskView.TaskListItem(3, R.drawable.share, "分享", "每日首次分享可获得恋爱币哦", 10))
        // 未设置过昵称时，设置昵称任务排在最前
        if (!user.hasChangeName) {
            list.add(0, TaskView.TaskListItem(1, R.drawable.name, "设置昵称", "个性的名字更容易让人记住哦", 20))
        }
    }

    /**
     * task_id drives both the click action and the adapter's visibility rules; value is shown with
     * a "+" prefix, so 20 becomes "+20".
     */
    class TaskListItem(
        var task_id: Int,
        var icon_id: Int,
        var name_str: String,
        var desc: String,
        var value: Number
    ) {
    }

    /**
     * A task_id other than 1, 2 or 3 does nothing on click.
     */
    class ItemClickListener(var item: TaskListItem, var taskView: TaskView) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (item.task_id) {
                1 -> taskView.startActivityForResult(
                    Intent(taskView.activity, SetNameActivity::class.java),
                    200
                );
                2 -> taskView.startActivityForResult(
                    Intent(taskView.activity, InviteActivity::class.java),
                    300
                );
                // Through the as? cast, the click does nothing if the host activity is not a
                // MainActivity.
                3->(taskView.activity as? MainActivity)?.shareShow();
            }
        }
    }


    class TaskViewListAdapter(
        var context: Context,
        var list: List<TaskView.TaskListItem>,
        var taskView: TaskView
    ) :
        BaseAdapter() {
        /**
         * Remembers the last bound position to choose the animation direction; starting at -1
         * makes the first row (position 0) enter from the bottom.
         */
        private var lastPosition = -1
        override fun getItem(position: Int): TaskView.TaskListItem {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return list.size
        }

        @SuppressLint("WrongConstant")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val holder: ViewHolder
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(
                    com.eltaren.aigirl.R.layout.task_list_item,
                    parent,
                    false
                )
                holder.icon_view =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_icon)
                holder.name_view =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_name)
                holder.desc_view =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_desc)
                holder.val_icon =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_val_icon)
                holder.got_view =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_got)
                holder.val_view =
                    view!!.findViewById(com.eltaren.aigirl.R.id.task_list_val)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            // 向下滚动时从底部进入，向上滚动时从顶部进入
            val animation = AnimationUtils.loadAnimation(
                context,
                if (position > lastPosition)
                    com.eltaren.aigirl.R.anim.up_from_bottom
                else
                    com.eltaren.aigirl.R.anim.down_from_top
            )
            view!!.startAnimation(animation)
            // For example, binding position 2 right after position 3 means scrolling up, so that
            // row uses down_from_top.
            lastPosition = position
            val taskListItem: TaskView.TaskListItem = getItem(position)

            holder.icon_view.setImageResource(taskListItem.icon_id)
            holder.name_view.setText(taskListItem.name_str)
            holder.val_view.setText("+" + taskListItem.value)
            holder.desc_view.setText(taskListItem.desc)
            // Each branch sets all three views because a recycled row may still carry the
            // visibility left by a share row.
            when (taskListItem.task_id) {
                1 -> {
                    holder.val_view.visibility = View.VISIBLE;
                    holder.val_icon.visibility = View.VISIBLE;
                    holder.got_view.visibility = View.INVISIBLE;
                }

                2 -> {
                    holder.val_view.visibility = View.VISIBLE;
                    holder.val_icon.visibility = View.VISIBLE;
                    holder.got_view.visibility = View.INVISIBLE;
                }

                // Reads GlobalData.user directly, not the fragment's user field. At zero or fewer
                // remaining shares, the reward is hidden and got_view is shown.
                3 -> if(GlobalData.user.restShareCount <=0 ){
                    holder.val_view.visibility = View.GONE;
                    holder.val_icon.visibility = View.GONE;
                    holder.got_view.visibility = View.VISIBLE;
                }else{
                    holder.val_view.visibility = View.VISIBLE;
                    holder.val_icon.visibility = View.VISIBLE;
                    holder.got_view.visibility = View.INVISIBLE;
                }
            }
            // A new listener on each bind keeps the click tied to the item now shown in this
            // recycled row.
            view!!.setOnClickListener(ItemClickListener(taskListItem, taskView))
            return view
        }
    }

    /**
     * Filled once per inflated row and kept in the row's tag.
     */
    class ViewHolder {
        lateinit var icon_view: ImageView
        lateinit var name_view : TextView
        lateinit var desc_view : TextView
        lateinit var val_view : TextView
        lateinit var got_view : TextView
        lateinit var val_icon : ImageView
    }

}
