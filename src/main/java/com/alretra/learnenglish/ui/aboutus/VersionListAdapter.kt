/*
 * Backs an expandable list of versions: each row shows a name and date, and at most one row is
 * open to show its content. The shared clickPosition decides which row that is. A tap on a header
 * stores that row's position, or -1 if it was already open, then calls notifyDataSetChanged.
 * getView then rebinds every row, so only the row matching clickPosition is expanded. Recycled
 * rows keep their looked-up views in a ViewHolder stored in the view's tag.
 */
package com.alretra.learnenglish.ui.aboutus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.VersionListBean

class VersionListAdapter(var mContext: Context, var list: List<VersionListBean.ListBean>) : BaseAdapter() {

    /**
     * -1 means every row is collapsed; any other value is the position of the one expanded row.
     */
    private var clickPosition = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var myConvertView: View
        var holder: ViewHolder

        if (convertView == null){
            holder = ViewHolder()
            myConvertView = View.inflate(mContext, R.layout.item_group_function_introduce, null)

            holder.tvVersionCode = myConvertView.findViewById(R.id.tvVersionCode)
            holder.tvVersionTime = myConvertView.findViewById(R.id.tvVersionTime)

            holder.llGroup = myConvertView.findViewById(R.id.llGroup)
            holder.llChild = myConvertView.findViewById(R.id.llChild)

            holder.ivUpDown = myConvertView.findViewById(R.id.ivUpDown)

            holder.tvChildContent = myConvertView.findViewById(R.id.tvChildFuncIntro)
            holder.ivChildContent = myConvertView.findViewById(R.id.ivChildFunIntro)

            myConvertView.tag = holder
        }else{
            myConvertView = convertView
            holder = convertView.tag as ViewHolder
        }

        // Recycled views get bound to new positions, so the click listener reads the current
        // position from this tag.
        holder.llGroup!!.tag = position

        val version = list[position]
        holder.tvVersionCode!!.text = version.versionName

        // The day value must have at least eight digits in year-month-day order, so 20190305 shows
        // as 2019年03月05日; a shorter value makes substring throw.
        var string = (version.day).toString()
        var year = string.substring(0, 4)
        var month = string.substring(4, 6)
        var day = string.substring(6, 8)
        holder.tvVersionTime!!.text = year + "年" + month + "月" + day + "日"

        if (clickPosition == position) {
            holder.llChild!!.visibility = View.VISIBLE
            holder.ivUpDown!!.setBackgroundResource(R.mipmap.exp_back_up)

            val tvChildContent = holder.tvChildContent!!
            tvChildContent.text = version.content
            var observer = tvChildContent.viewTreeObserver
            var height = 0
            // The text height is only known after layout, so the image is sized here to 100 px
            // taller than the text, e.g. 240 becomes 340.
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    height = holder.tvChildContent!!.measuredHeight
                    Logger.e("==文本高度==" + height)
                    holder.ivChildContent!!.getLayoutParams().height = height + 100
                }
            })


        } else {
            // Recycled views may still show the expanded state, so each collapsed row resets its
            // visibility and arrow.
            holder.llChild!!.visibility = View.GONE
            holder.ivUpDown!!.setBackgroundResource(R.mipmap.exp_back_down)
        }


        holder.llGroup!!.setOnClickListener { view ->
            var pos = view.tag as Int
            if (pos == clickPosition) {    //当前点击跟上次点击的是同一个
                clickPosition = -1
            } else {
                clickPosition = pos
            }
            // Rebinding all rows collapses the previously open row and expands the new one.
            notifyDataSetChanged()
        }


        return myConvertView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        // Positions serve as ids, so ids are not stable when the list changes.
        return position.toLong()
    }

    class ViewHolder {
        var tvVersionCode: TextView? = null
        var tvVersionTime: TextView? = null

        var llGroup: LinearLayout? = null
        var llChild: LinearLayout? = null

        var ivUpDown: ImageView? = null

        var tvChildContent: TextView? = null
        var ivChildContent: ImageView? = null
    }
}
