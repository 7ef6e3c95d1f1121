/*
 * Captures an ID card photo with the camera app through TakePhotoService and returns it to the
 * caller as bytes. onCreate picks the file name from card_type and starts the capture only on a
 * fresh start, so a recreated activity keeps waiting for the same result. onActivityResult reads
 * the file, shrinking it when it is large, and finishes with OK or CANCELED.
 */
package com.ralvano.app.olive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.ralvano.app.service.TakePhotoService;
import com.ralvano.app.utils.UICommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Photographs one side of the ID card (extra card_type: 0x110 front, 0x111 back) and returns the
 * JPEG as the byte[] extra "image". Photos over MAX_BYTES are scaled down so the reply fits in an
 * intent.
 */
public class AuthIdcardCaptorActivity extends Activity {

    private static final int MAX_BYTES = 512 * 1024;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any card_type other than 0x111, including a missing extra, means the front side.
        String name = getIntent().getIntExtra("card_type", 0x110) == 0x111 ? "idcard_back.jpg" : "idcard_front.jpg";
        photo = new File(UICommon.DEFAULT_DATA_TEMP, name);
        if (savedInstanceState == null) {
            // Deleting an old photo first means that photo.exists() later shows the camera wrote a
            // new one.
            photo.delete();
            new TakePhotoService(this, new Handler()).takePhoto(UICommon.DEFAULT_DATA_TEMP, name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TakePhotoService.REQUEST_CODE) {
            return;
        }
        // A cancelled capture, a missing file and a failed read all end in RESULT_CANCELED.
        byte[] image = resultCode == RESULT_OK && photo.exists() ? read(photo) : null;
        if (image == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("image", image));
        }
        finish();
    }

    private static byte[] read(File file) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (file.length() > MAX_BYTES) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Pixel count falls by about the square of inSampleSize, so the square root of the
                // size ratio is used; a 2 MB file gives ratio 4, root 2 and sample size 2. The
                // decoder may round the value down to a power of two.
                op.inSampleSize = (int) Math.ceil(Math.sqrt(file.length() / (double) MAX_BYTES));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), op);
                if (bitmap == null) {
                    return null;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                return out.toByteArray();
            }
            FileInputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Any read error gives null, which onActivityResult reports as a cancel.
            return null;
        }
    }
}
