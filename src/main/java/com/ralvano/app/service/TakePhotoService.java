/*
 * Launches the camera app to write a photo into a given folder and file, handing it a FileProvider
 * URI with write permission. The calling activity gets the outcome in onActivityResult under
 * REQUEST_CODE and then reads the file itself.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Takes a photo with the camera app into a file; the activity gets the result under REQUEST_CODE
 * and reads the file.
 */
public class TakePhotoService {

    public static final int REQUEST_CODE = 300;

    private Activity mContext;
    private Handler handler;

    public TakePhotoService(Activity context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    public void takePhoto(String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File photo = new File(folder, fileName);
        // The authority is the package name plus ".fileprovider"; it must match a provider the app
        // declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mContext.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no camera app no result ever arrives, so the user is told through a toast
            // posted on the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "没有可用的相机", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
