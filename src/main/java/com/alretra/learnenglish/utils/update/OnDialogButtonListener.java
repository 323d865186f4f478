package com.alretra.learnenglish.utils.update;

/**
 * 对话框按钮监听
 */
public interface OnDialogButtonListener {

    /**
     * 按钮点击
     */
    void onButtonClick(int button);
}
