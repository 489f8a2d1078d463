/*
 * Shows a loading dialog built on ProgressDialog, with no title bar, a custom loading layout, and
 * a window that wraps that layout. The one-argument constructor supplies the app's dialog style,
 * and onCreate does all the setup once the dialog is first built.
 */
package com.bellatra.xintao.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bellatra.xintao.R;

public class CustomDialog extends ProgressDialog {

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, which adds the dialog content; requesting a window
        // feature after content exists throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.layout_load_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
    }
}
