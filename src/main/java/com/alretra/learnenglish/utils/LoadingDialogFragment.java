/*
 * Shows a frameless, non-cancelable loading dialog with a message line. The message must be set
 * before the view is created, because onCreateView reads it only once. The dialog is built with
 * the fragment's theme, and its key listener finishes the hosting activity on Back instead of only
 * closing the dialog.
 */
package com.alretra.learnenglish.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretra.learnenglish.R;

/**
 * 显示一些加载动作
 *
 */
public class LoadingDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener{

    private String message;
    private TextView messageView;

    public LoadingDialogFragment() {
        super();

        setStyle(STYLE_NO_FRAME,R.style.LoadingDialogTheme);
        // Stops Back and outside touches from dismissing the dialog; Back is handled in onKey
        // instead.
        setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View loadingView = inflater.inflate(R.layout.dialog_progress,container,false);
        TextView messageView = loadingView.findViewById(R.id.tv_progress_message);
        // A null message leaves the text view empty.
        messageView.setText(message);
        return loadingView;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  new Dialog(getActivity(), getTheme());
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back consumes the event and finishes the host activity; any other key returns false so
        // normal handling continues.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            getActivity().finish();
            return  true;
        }
        return false;
    }
}
