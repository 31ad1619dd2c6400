// Small replacement for the loading dialog library (com.xiasuhuei321.loadingdialog.view):
// a plain Dialog with a spinner and a text, built in code without resources.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(pad, 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER_VERTICAL;
        box.addView(text, lp);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String s) {
        text.setText(s);
        return this;
    }

    /** true: the Back key does not dismiss the dialog. */
    public LoadingDialog setInterceptBack(boolean intercept) {
        setCancelable(!intercept);
        return this;
    }

    @Override
    public void show() {
        Context c = getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity && ((Activity) c).isFinishing()) {
            return;
        }
        super.show();
    }

    /** Dismisses the dialog; safe when never shown or already closed. */
    public void close() {
        if (!isShowing()) {
            return;
        }
        try {
            dismiss();
        } catch (RuntimeException ignored) {
            // window already gone with its activity
        }
    }
}
