/*
 * Shows the welcome screen, starts a location lookup and checks for an app update in the
 * background, then opens the next page once permissions are granted. onCreate starts the location
 * service, shows a loading message when there is no network, and runs initTask, which fetches
 * upgrade info while holding the screen for a minimum time. The result either shows an update
 * dialog handled by listener1 or goes straight to initView, which closes the dialog and asks
 * permissionUtil for permissions before choosing the intro or home page. versionInfo is shared:
 * the task sets it and listener1 reads it.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.VersionBean;
import com.ralvano.app.listener.DialogListener;
import com.ralvano.app.mapServer.LocationService;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.PermissionUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.commonUtil;

public class WelcomeActivity extends ManagerBaseActivity {

    Handler handler = new Handler();
    /**
     * Set in doStuffWithResult before listener1 can be shown, so onConfirm can read its link
     * without a null check.
     */
    private VersionBean versionInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Location starts before the network check and does not depend on it, so a city can still
        // be recorded when offline results arrive later.
        positionStart();
        if (!Controller.checkNetworkAvailable(this)) {
            DialogToast.showLoading(context, "网络连接失败", false);
        }
        // Runs on the thread pool so the update request is not queued behind other AsyncTasks on
        // the serial executor.
        new initTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class initTask extends RequestServerDialog<Void, ParseObjectBean<VersionBean>> {

        public initTask(Activity activity) {
            super(activity, false, true);

        }

        @Override
        public ParseObjectBean<VersionBean> doInBackground(Void... params) {
            long begintime = System.currentTimeMillis();
            ParseObjectBean<VersionBean> parseObjectBean = controller.getUpgradeInfo(commonUtil.getCurrVersionName());
            long endtime = System.currentTimeMillis();
            // keep the welcome screen visible for at least two seconds
            if ((endtime - begintime) < 2000) {
                // If the request took 500 ms this sleeps 1500 ms; if it took 2500 ms there is no
                // sleep.
                SystemClock.sleep(2000 - (endtime - begintime));
            }
            return parseObjectBean;
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<VersionBean> result) {
            // When the error code is "0" with an update link, the next page opens only through listener1's buttons;
            // otherwise initView runs straight away.
            if (result != null && "0".equalsIgnoreCase(result.getError())) {
                versionInfo = result.getData();
                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getLink())) {
                    // Only a force value of exactly "1" uses the forced dialog with a title; an
                    // empty or any other value uses the ordinary dialog.
                    if (!TextUtils.isEmpty(versionInfo.getForce()) && versionInfo.getForce().equals("1")) {
                        commonUtil.showMsgDialogForce(WelcomeActivity.this, "有新版本更新", versionInfo.getExplain(), listener1);
                    } else {
                        commonUtil.showMsgDialog(WelcomeActivity.this, versionInfo.getExplain(), listener1);
                    }
                } else {
                    initView();
                }
            } else {
                initView();
            }
        }
    }

    DialogListener listener1 = new DialogListener() {

        @Override
        public void onConfirm(Dialog dialog) {
            //更新地址
            if (versionInfo.getLink().contains("http")) {
                Uri uri = Uri.parse(versionInfo.getLink());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else {
                Toast.makeText(WelcomeActivity.this, "更新地址错误", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not the browser opened, so confirming an update always closes the
            // app's activities.
            ActivityTaskUtil.finishAll();
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            // Declining the update continues to the next page just as if no update existed.
            initView();
            dialog.cancel();
        }
    };

    /** 执行UI改变 */
    public void initView() {
        //关闭对话框
        DialogToast.dismiss();
        startPage();
    }

    //startPagePermission
    private PermissionUtil.onPermissionGentedListener listener;

    private void startPage() {
        listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                // An empty "isFirst" preference sends the user to IntroActivity; any stored value
                // goes to HomeActivity.
                Class toPage = PreferenceUtil.getSharedPreference(context, "isFirst").equals("") ?
                        IntroActivity.class : HomeActivity.class;
                Intent intent = new Intent(WelcomeActivity.this, toPage);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFalied() {
                // On refused permissions the welcome screen closes without opening another page.
                finish();
            }
        };
        // The listener must be set before the request so the grant or refusal callback reaches it.
        permissionUtil.setListener(listener);
        permissionUtil.ReadPhoneContactsTask();

    }
    private LocationService locationService;
    private void positionStart() {
        Log.v("location","1");
        locationService = ((myDemoApplication) getApplication()).locationService;
        // The listener is registered before start so the first location result is delivered to it.
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first result that is not a server error; server errors are ignored
            // and the service keeps running.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                Common.CITY = location.getCity();
                locationService.stop();
            }
        }
    };
}
