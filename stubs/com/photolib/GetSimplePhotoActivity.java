// Stand-in for the photo picker library com.photolib: a screen without a view that asks Android
// for an image (pick from the gallery, or take one with the camera) and reads what comes back.
package com.photolib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;

public class GetSimplePhotoActivity extends Activity {

    /** Folder where BitmapUtil.saveBitmap writes the photos; callers read them back from here. */
    public static String FILE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GetSimplePhoto/";

    static final String EXTRA_WAY = "way";
    static GetSimplePhotoHelper.OnSelectedPhotoListener listener;

    private static final int REQUEST_PHOTO = 1;
    private int way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        way = getIntent().getIntExtra(EXTRA_WAY, 0);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            Intent chooser = Intent.createChooser(pick, "选择照片");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(chooser, REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final GetSimplePhotoHelper.OnSelectedPhotoListener target = listener;
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && target != null) {
            target.onShowProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    target.onSelectedPhoto(way, new SimplePhoto(read(data)));
                }
            }).start();
        }
        finish();
    }

    /** A gallery pick comes back as a content Uri, a camera shot without output file as the "data" thumbnail. */
    private Bitmap read(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            return thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
