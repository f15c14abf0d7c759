/*
 * Subclasses the platform AlertDialog builder without adding behaviour; it only passes the context
 * on.
 */
package com.ralvalor.anchortooldemo.customview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用统一的对话框构建器。
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
