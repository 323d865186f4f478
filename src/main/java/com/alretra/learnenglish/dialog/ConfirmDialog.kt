/*
 * Stores its settings before the dialog is shown: setTips and both listener setters only keep
 * values. BaseDialog's view callbacks later copy the tip into the text view and wire the two
 * buttons.
 */
package com.alretra.learnenglish.dialog

import com.alretra.learnenglish.R
import kotlinx.android.synthetic.main.dialog_confirm.*

/**
 * Shows a tip with a confirm and a cancel button; either button closes the dialog, then calls its
 * listener.
 */
class ConfirmDialog : BaseDialog() {

    // Read once in initView, so calling setTips after the view exists leaves the shown text
    // unchanged.
    private var tips = ""
    private var onConfirmClickListener: () -> Unit = {}
    private var onCancelClickListener: () -> Unit = {}

    fun setTips(tips: String) {
        this.tips = tips
    }

    fun setOnConfirmClickListener(listener: () -> Unit) {
        onConfirmClickListener = listener
    }

    fun setOnCancelClickListener(listener: () -> Unit) {
        onCancelClickListener = listener
    }

    override fun initView() {
        tvConfirmTips.text = tips
    }

    override fun initListener() {
        btConfirmSure.setOnClickListener {
            dismiss()
            onConfirmClickListener()
        }
        btConfirmCancel.setOnClickListener {
            dismiss()
            onCancelClickListener()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm
}
