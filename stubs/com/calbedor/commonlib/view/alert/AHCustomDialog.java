/**
 * Stand-in for the host app's alert dialog: a real Dialog with a title, a message and OK/cancel
 * buttons; each button dismisses the dialog, then calls its listener (stubs/, not the real library).
 */
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHCustomDialog extends Dialog {

    private final LinearLayout mButtons;

    private AHCustomDialog(Context context, String title, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setTextSize(16);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, pad, 0, pad);
        root.addView(msgView);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mButtons);
        setContentView(root);
    }

    private void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String msg,
            String okText, View.OnClickListener okListener,
            String cancelText, View.OnClickListener cancelListener) {
        AHCustomDialog dialog = new AHCustomDialog(context, title, msg);
        dialog.addButton(cancelText, cancelListener);
        dialog.addButton(okText, okListener);
        dialog.show();
        return dialog;
    }

    public static AHCustomDialog showOKDialog(Context context, String title, String msg,
            String okText, View.OnClickListener okListener) {
        AHCustomDialog dialog = new AHCustomDialog(context, title, msg);
        dialog.addButton(okText, okListener);
        dialog.show();
        return dialog;
    }
}
