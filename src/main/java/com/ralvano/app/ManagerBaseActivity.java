/*
 * Base activity for the app's screens. onCreate registers the screen with ActivityTaskUtil, builds
 * the shared Controller and PermissionUtil, and caches the login key from preferences; onDestroy
 * unregisters the screen. Pass login and verification go to one headless BaseFragment attached on
 * first use. Permission results are forwarded to PermissionUtil after the framework handles them.
 */
package com.ralvano.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.fragments.BaseFragment;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.PermissionUtil;

/**
 * Base of the app's screens: the shared controller, permission helper and login key, and the
 * pass check that BaseFragment runs for the fragments.
 */
public class ManagerBaseActivity extends AppCompatActivity {

    protected Context context;
    protected Controller controller;
    protected PermissionUtil permissionUtil;
    protected String lkey;
    protected PassBean passBean;
    protected Handler iHandler;
    /**
     * Created lazily by passFragment() and reused for every later pass call on this screen.
     */
    private BaseFragment passFragment;

    /**
     * Empty subinterface, so a listener typed at the activity level still satisfies BaseFragment's
     * listener type in doPassLogin.
     */
    public interface onGetPassListener extends BaseFragment.onGetPassListener {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskUtil.addActivity(this);
        context = this;
        controller = new Controller(this);
        permissionUtil = new PermissionUtil(this);
        // lkey is read once here. cleanLkey clears both the stored value and this copy, but a
        // later change to the stored value is seen only through getLkey.
        lkey = getLkey();
    }

    public String getLkey() {
        return PreferenceUtil.getSharedPreference(this, PreferenceUtil.LKEY);
    }

    public void cleanLkey() {
        // Stores an empty string rather than removing the key, so getLkey then returns "".
        PreferenceUtil.saveSharedPreference(this, PreferenceUtil.LKEY, "");
        lkey = "";
    }

    public void addActivity(Activity activity) {
        ActivityTaskUtil.addActivity(activity);
    }

    public String getDeviceType() {
        return PreferenceUtil.getSharedPreference(this, PreferenceUtil.DEVICE_TYPE);
    }

    /** The pass check of BaseFragment, run by a fragment without a view held by this screen. */
    private BaseFragment passFragment() {
        if (passFragment == null) {
            passFragment = new BaseFragment();
            // commitNow attaches the fragment synchronously under the tag 'pass', so it is already
            // added when doPassLogin or doVerfiy runs on it.
            getSupportFragmentManager().beginTransaction().add(passFragment, "pass").commitNow();
        }
        return passFragment;
    }

    public void doPassLogin(onGetPassListener listener) {
        passFragment().doPassLogin(listener);
    }

    public boolean doVerfiy(String type) {
        return passFragment().doVerfiy(type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework's handling runs first, then PermissionUtil receives the same request code
        // and results.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The screen is removed from ActivityTaskUtil before super.onDestroy, so the task list no
        // longer holds it while it is torn down.
        ActivityTaskUtil.removeActivity(this);
        super.onDestroy();
    }
}
