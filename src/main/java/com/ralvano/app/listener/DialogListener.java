/*
 * Callbacks for a dialog's confirm and cancel actions, each receiving that dialog.
 */
package com.ralvano.app.listener;

import android.app.Dialog;

public interface DialogListener {
    public void onConfirm(Dialog dialog);
    public void onCancl(Dialog dialog);
}
