/*
 * Each task method names the permissions it needs and passes them to request, which asks the
 * system only for those not yet granted. When none are missing, onGented runs at once. The owning
 * activity must forward its onRequestPermissionsResult here. This class filters the result by its
 * request code and calls onGented only when every asked permission came back granted.
 */
package com.ralvano.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a task needs and tells the listener whether they were granted.
 */
public class PermissionUtil {

    public interface onPermissionGentedListener {
        void onGented();

        void onFalied();
    }

    /**
     * Every task uses this one code, so results from different tasks cannot be told apart.
     */
    private static final int REQUEST_CODE = 0x0101;
    private final Activity activity;
    private onPermissionGentedListener listener;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void setListener(onPermissionGentedListener listener) {
        this.listener = listener;
    }

    public void ReadPhoneContactsTask() {
        request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void cameraTask() {
        request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void ConnectContactsTask() {
        request(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void locationAndContactsTask() {
        request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    public void writeContactsTask() {
        request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void request(String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGented();
            }
        } else {
            // The outcome does not come back here; it arrives later through the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another code belong to other requests, and with no listener there is nobody
        // to tell.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // An empty result, as happens when the request is interrupted, counts as refused.
        if (grantResults.length == 0) {
            listener.onFalied();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFalied();
                return;
            }
        }
        listener.onGented();
    }
}
