/*
 * Binds one video item to a row that holds a player view, a share icon and a title, and forwards
 * the row's clicks to listeners supplied by the adapter. The listeners are wired once in init, and
 * bindData only refreshes the title and the player content. Each callback reads adapterPosition at
 * click time, so it reports the row's current position rather than its position when the holder
 * was created.
 */
package com.alretra.learnenglish.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.VideoBean
import com.alretra.learnenglish.utils.ResultCallback
import com.alretra.library.adapter.BaseViewHolder

class PlayerViewHolder(itemView: View,
                       onItemClickedListener: BaseViewHolder.OnItemClickListener?,
                       onPayClickedListener: BaseViewHolder.OnItemClickListener?,
                       getPayListener: BaseViewHolder.OnItemClickListener)
    : BaseViewHolder<VideoBean>(itemView,null){

    private val playerView: MyPlayerView = itemView.findViewById(R.id.playerView)
    private val ivShare: ImageView = itemView.findViewById(R.id.ivShare)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    init {
        ivShare.setOnClickListener {
            onItemClickedListener?.onItemClick(it,adapterPosition)
        }
        playerView.setOnPayClickedListener(View.OnClickListener {
            onPayClickedListener?.onItemClick(it,adapterPosition)
        })
        playerView.setOnPayShow(ResultCallback<Any>{
            // Whatever the pay-show callback passes must be a View, or the cast throws
            // ClassCastException; getPayListener is non-null, so it is called without a null
            // check.
            getPayListener.onItemClick(it as View,adapterPosition)
        })
    }

    override fun bindData(bean: VideoBean){
        tvTitle.text = bean.name
        playerView.setUp(bean)
    }


}
