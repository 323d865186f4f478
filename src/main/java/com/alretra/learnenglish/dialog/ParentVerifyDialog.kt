/*
 * Shows a parent check that passes when the user drags across tvScroll to the right by more than
 * SCROLL_THRESHOLD pixels, then calls onVerifyPassListener and closes. The delete icon closes it
 * without passing.
 */
package com.alretra.learnenglish.dialog

import android.view.MotionEvent
import com.alretra.learnenglish.R
import kotlinx.android.synthetic.main.dialog_parent_verify.*

class ParentVerifyDialog : BaseDialog() {

    // The default is a no-op, so a pass with no listener set only closes the dialog.
    var onVerifyPassListener: () -> Unit = {}

    override fun initView() {
        ivDelete.setOnClickListener {
            dismiss()
        }
    }

    override fun initListener() {
        tvScroll
                .setOnTouchListener { v, event ->
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            distance = 0f
                            downX = event.x
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            distance = 0f
                        }
                        MotionEvent.ACTION_UP -> {
                            // Only the net shift from down to up counts. For example, down at x=50
                            // and up at x=300 gives 250, which passes. Up at x=250 gives exactly
                            // 200, which fails, and a leftward drag is negative.
                            distance = event.x - downX
                            if(distance > SCROLL_THRESHOLD) {
                                onVerifyPassListener()
                                dismiss()
                            }
                        }
                    }

                    // Claiming the whole gesture lets the up event reach this listener.
                    return@setOnTouchListener true
                }
    }

    override fun getLayoutId(): Int = R.layout.dialog_parent_verify

    var downX = 0f
    var distance = 0f

    companion object {

        const val SCROLL_THRESHOLD = 200
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
