/*
 * Rows of one girl's videos for MeetTimeActivity: image, description, income, key cost and price,
 * and the video's state: unlocked (id below firstLockVideoId, plays), next to unlock (equal; can
 * be unlocked with keys, paid for, or keys fetched) or locked (above). Tapping a row hands the
 * video to MeetTimeActivity.openVideo.
 */
package com.eltaren.aigirl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.ResourceUtils
import com.eltaren.aigirl.activity.MeetTimeActivity
import com.eltaren.aigirl.dto.VideoModel
import com.squareup.picasso.Picasso

/**
 * Only firstLockVideoId changes after construction. refresh replaces it and redraws, while the
 * video list stays the one fetched from GlobalData when the adapter was built.
 */
class VideoItemAdapter(
    private val activity: MeetTimeActivity,
    private var firstLockVideoId: Int,
    girlId: String
) : BaseAdapter() {

    private val videos: List<VideoModel> = GlobalData.getGirlModel(girlId).videoInfo

    fun refresh(firstLockVideoId: Int) {
        this.firstLockVideoId = firstLockVideoId
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return videos.size
    }

    override fun getItem(position: Int): VideoModel {
        return videos[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder kept
        // as the view's tag; a reused row gets its holder back from the tag. Because of this,
        // everything below is set again on every call.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.video_list_item, parent, false)
            holder = ViewHolder(
                view.findViewById(R.id.video_image),
                view.findViewById(R.id.video_desc),
                view.findViewById(R.id.video_income),
                view.findViewById(R.id.video_material),
                view.findViewById(R.id.video_price),
                view.findViewById(R.id.video_state),
                view.findViewById(R.id.video_pay),
                view.findViewById(R.id.video_get_material)
            )
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val video = getItem(position)
        // Picasso cancels an earlier request on the same ImageView, so a recycled row does not end
        // up with the previous video's image.
        Picasso.with(activity).load(ResourceUtils.getActualUrl(video.image)).into(holder.image)
        holder.desc.text = video.desc
        holder.income.text = "+" + video.income + "情感值"
        holder.material.text = "小钥匙 x" + video.useMaterial
        holder.price.text = "¥" + video.price

        // For example, with firstLockVideoId 3, videos 1 and 2 get the play icon and no buttons.
        // Video 3 gets the locked icon plus the pay and get-key buttons, and videos 4 and later
        // get only the locked icon. The comparison uses video ids, not list positions.
        val isNext = video.id == firstLockVideoId
        holder.state.setImageResource(if (video.id < firstLockVideoId) R.drawable.videoplay else R.drawable.videolocked)
        holder.pay.visibility = if (isNext) View.VISIBLE else View.GONE
        holder.getMaterial.visibility = if (isNext) View.VISIBLE else View.GONE

        // Listeners are set again on each bind so a recycled row never acts on the video it showed
        // before. The buttons take their own clicks, so tapping them does not also open the video.
        view.setOnClickListener { activity.openVideo(video) }
        holder.pay.setOnClickListener { activity.payForVideo(video) }
        holder.getMaterial.setOnClickListener { activity.getMaterial() }
        return view
    }

    private class ViewHolder(
        val image: ImageView,
        val desc: TextView,
        val income: TextView,
        val material: TextView,
        val price: TextView,
        val state: ImageView,
        val pay: Button,
        val getMaterial: Button
    )
}
