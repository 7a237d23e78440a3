/*
 * Confirm dialog whose contents are set from outside: callers set the message, button texts,
 * single mode and listener through the setters, then show it. onCreate reads those fields once,
 * when the dialog is first created, so the setters must run before the first show to take effect.
 * The dialog has no title, and touches outside it don't close it.
 */
package com.ft.fat_rabbit.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ft.fat_rabbit.R;

/**
 * A message with a confirm button and, unless single, a cancel button. Cancel closes the dialog
 * before telling the listener; confirm leaves closing to the listener.
 */
public class CustomDialog extends Dialog {

    private String messageStr;
    private String yesStr;
    private String noStr;
    /**
     * When true the cancel button is gone, leaving confirm as the only way out besides the back
     * key.
     */
    private boolean isSingle = false;
    private OnClickBottomListener onClickBottomListener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        setCanceledOnTouchOutside(false);
        TextView message = findViewById(R.id.dialog_custom_message);
        Button positive = findViewById(R.id.dialog_custom_positive);
        Button negative = findViewById(R.id.dialog_custom_negative);
        message.setText(messageStr);
        // A null text keeps the label the layout defines; the same holds for the cancel text
        // below.
        if (yesStr != null) {
            positive.setText(yesStr);
        }
        if (noStr != null) {
            negative.setText(noStr);
        }
        negative.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping confirm does nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set, and it closes before the
                // callback runs.
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public void setMessageStr(String messageStr) {
        this.messageStr = messageStr;
    }

    public void setYesStr(String yesStr) {
        this.yesStr = yesStr;
    }

    public void setNoStr(String noStr) {
        this.noStr = noStr;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Callbacks for the two buttons; onNegtiveClick always runs after dismiss(), while
     * onPositiveClick runs with the dialog still showing.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
