// Stand-in for the photo picker library com.photolib: starts GetSimplePhotoActivity, which lets
// the user pick an image or take one with Android's own intents and hands it to the listener.
package com.photolib;

import android.app.Activity;
import android.content.Intent;

public class GetSimplePhotoHelper {

    public interface OnSelectedPhotoListener {
        /** Called off the main thread with the caller's way code; photo.bitmap is null when the image could not be read. */
        void onSelectedPhoto(int way, SimplePhoto photo);

        /** Called when a photo came back and is being read. */
        void onShowProgressDialog();
    }

    private final Activity activity;

    private GetSimplePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public static GetSimplePhotoHelper getPhotoHelperInstance(Activity activity) {
        return new GetSimplePhotoHelper(activity);
    }

    /**
     * Opens the picker; the result goes to listener with way. The callers pass -1 and nulls for
     * size, crop and title: the photo comes back as taken, uncropped, under the default title.
     */
    public void choicePhoto(int way, int size, String crop, OnSelectedPhotoListener listener, String title) {
        GetSimplePhotoActivity.listener = listener;
        Intent intent = new Intent(activity, GetSimplePhotoActivity.class);
        intent.putExtra(GetSimplePhotoActivity.EXTRA_WAY, way);
        activity.startActivity(intent);
    }
}
