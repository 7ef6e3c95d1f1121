/*
 * Shows or hides the soft keyboard for one Activity through InputMethodManager, using the window's
 * decor view as the target; any exception is swallowed, so neither call throws.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class InputService {

    private Activity mContext;
    public InputService(Activity context){
        mContext=context;
    }
    /** 隐藏键盘 */
    public void hiddenInput() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    public void showInput(){
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.showSoftInput(mContext.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {

        }
    }
}
