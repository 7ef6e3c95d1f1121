// Stand-in for the liveness SDK's detection screen: it initialises when the device has a camera,
// and startVerification takes a face photo with the camera app; the photo becomes the frames of the
// detection package (the face frame and the scene frame, both from that one capture, packed as
// SaasClient reads them). No photo is a failure.
package com.oliveapp.liveness.sample.liveness.view_controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.oliveapp.liveness.sample.libsaasclient.client.SaasClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LivenessDetectionMainActivity extends Activity {

    public static final int FAILURE_NO_FACE = 1;
    private static final int CAPTURE = 0x0f11;
    private LivenessDetectionFrames frames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    onInitializeSucc();
                } else {
                    onInitializeFail(new IllegalStateException("no camera"));
                }
            }
        });
    }

    public void onInitializeSucc() {
    }

    public void onInitializeFail(Throwable e) {
    }

    public void startVerification() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE) {
            return;
        }
        Bitmap face = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (face == null) {
            onLivenessFail(FAILURE_NO_FACE, null);
            return;
        }
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            ByteArrayOutputStream pkg = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(pkg);
            out.write(SaasClient.MAGIC.getBytes("US-ASCII"));
            for (int i = 0; i < 2; i++) {
                out.writeInt(jpeg.size());
                out.write(jpeg.toByteArray());
            }
            frames = new LivenessDetectionFrames();
            frames.verificationData = pkg.toByteArray();
        } catch (IOException e) {
            onLivenessFail(FAILURE_NO_FACE, null);
            return;
        }
        onLivenessSuccess(new OliveappFaceInfo());
    }

    public void onLivenessSuccess(OliveappFaceInfo faceInfo) {
        onLivenessSuccess(frames, faceInfo);
    }

    public void onLivenessSuccess(LivenessDetectionFrames frames, OliveappFaceInfo faceInfo) {
    }

    public void onLivenessFail(int failureReason, LivenessDetectionFrames frames) {
    }

    public LivenessDetectionFrames getLivenessDetectionPackage() {
        return frames;
    }
}
