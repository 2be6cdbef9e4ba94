/*
 * Builds the dialog's views once in the constructor; the setters then only change the title and
 * content text or swap the confirm listener. Without a listener, confirm closes the dialog.
 */
package com.sinarostami.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the SweetAlert dialog library, which is not served here: a plain dialog built in code
 * with a title, a content line and, except for the progress type, a confirm button.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE, null);
    }

    public SweetAlertDialog(Context context, int alertType, String titleText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(alertType == SUCCESS_TYPE ? Color.rgb(0x04, 0x78, 0x57) : Color.DKGRAY);
        layout.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setVisibility(View.GONE);
        layout.addView(contentView);
        if (alertType == PROGRESS_TYPE) {
            layout.addView(new ProgressBar(context));
            setCancelable(false);
        } else {
            Button confirm = new Button(context);
            confirm.setText("باشه");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onClick(SweetAlertDialog.this);
                    } else {
                        dismissWithAnimation();
                    }
                }
            });
            layout.addView(confirm);
        }
        setContentView(layout);
        setTitleText(titleText);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    /**
     * Dismisses at once in this stub, whereas the library's dismissWithAnimation plays an exit
     * animation before dismissing.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
