/*
 * Runs a background request wrapped in a progress dialog and a failure toast. onPreExecute shows
 * the dialog when mEnddismiss is set, the subclass's doInBackground does the work, and
 * onPostExecute dismisses the dialog and then passes a non-null result to doStuffWithResult or
 * shows the failure message on null. Cancelling the task or publishing a WSError progress value
 * also closes the dialog.
 */
package com.ralvano.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 通用的发起请求到服务器，并弹出等待对话框
 *
 * @param <Input> doInBackground传入的参数
 * @param <Result> 后台工作返回的类型
 */
public abstract class RequestServerDialog<Input, Result> extends AsyncTask<Input, WSError, Result> {
    protected Context mActivity;
    private ProgressDialog mProgressDialog;
    private int mLoadingMsg;
    private int mFailMsg;
    /**
     * Controls both showing the dialog in onPreExecute and dismissing it in onPostExecute, which
     * keeps the two paired.
     */
    private boolean mEnddismiss = true;
    private boolean Cancelable = true;
    private boolean isNoTip =false;

    public RequestServerDialog(Context activity, int LoadingMsg, int failMsg) {
        this.mActivity = activity;
        this.mLoadingMsg = LoadingMsg;
        this.mFailMsg = failMsg;
    }

    public RequestServerDialog(Context activity, int LoadingMsg, int failMsg, boolean Enddismiss) {
        this.mActivity = activity;
        this.mLoadingMsg = LoadingMsg;
        this.mFailMsg = failMsg;
        this.mEnddismiss = Enddismiss;
    }
    public RequestServerDialog(Context activity, int LoadingMsg, int failMsg, boolean Enddismiss, boolean Cancelable) {
        this.mActivity = activity;
        this.mLoadingMsg = LoadingMsg;
        this.mFailMsg = failMsg;
        this.mEnddismiss = Enddismiss;
        this.Cancelable = Cancelable;
    }

    /**
     * Both message ids stay 0, so the dialog text is empty and failMsg never shows a toast,
     * whatever isNoTip is.
     */
    public RequestServerDialog(Context activity, boolean Enddismiss, boolean isNoTip) {
        this.mActivity = activity;
        this.mEnddismiss = Enddismiss;
        this.isNoTip =  isNoTip;
    }

    @Override
    public void onCancelled() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // 任务取消时提示失败
        failMsg();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {

        if (mEnddismiss) {
            // A message id of 0 gives an empty message; the dialog is created cancelable, then set
            // by the Cancelable flag.
            mProgressDialog = ProgressDialog.show(mActivity, "", mLoadingMsg != 0 ? mActivity.getString(mLoadingMsg) : "", true, true, null);
            mProgressDialog.setCancelable(Cancelable);
        }


        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Result result) {

        super.onPostExecute(result);
        // The dialog exists here because the same flag created it in onPreExecute.
        if (mEnddismiss) {
            mProgressDialog.dismiss();
        }
        if (result != null) {
            doStuffWithResult(result);
        } else {
            // 请求失败提示
            failMsg();
        }
    }

    @Override
    public abstract Result doInBackground(Input... params);

    protected void failMsg() {
        // Shows the toast only when tips are enabled and a message id was given.
        if(!isNoTip && mFailMsg != 0){
            Toast.makeText(mActivity, mFailMsg, Toast.LENGTH_SHORT).show();
        }

    }

    public abstract void doStuffWithResult(Result result);

    @Override
    protected void onProgressUpdate(WSError... values) {
        // Publishing any WSError from doInBackground closes the dialog before the task ends.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onProgressUpdate(values);
    }
}
