/*
 * Drives HintUtil's loading indicator for one Activity. Each call is posted to the UI thread, so
 * it can be used from background code such as doInBackground, and any exception it throws is
 * swallowed. The one-argument show passes its own message, while the no-argument show calls
 * showLoading with only the Activity.
 */
package com.ralvano.app.service;

import android.app.Activity;

import com.ralvano.app.utils.HintUtil;

public class ProgressService {
    Activity mContext;
    String progressMsg;
    public ProgressService(Activity context,String prombsg){
        mContext=context;
        progressMsg=prombsg;
    }
    public void showProgressDialog(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HintUtil.showLoading(mContext);
                }catch (Exception e){

                }
            }
        });
    }

    public void showProgressDialog(final String msg){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HintUtil.showLoading(mContext,msg);
                }catch (Exception e){

                }
            }
        });
    }

    public void disProgressDialog(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HintUtil.hideLoading();
                }catch (Exception e){

                }
            }
        });
    }
}
