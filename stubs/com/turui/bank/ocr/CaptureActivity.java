// Stand-in for the bank-card OCR SDK's capture screen (com.turui.bank.ocr). There is no camera here:
// the "photo" is the image file named by the setting turui.ocr.image. It is decoded into TakeBitmap,
// and the card's fields are read from what the file name prints, "<card number>[_<bank>[_<org code>]]"
// (e.g. 6222021234567890123_工商银行_01020000.jpg). The result goes back with result code 1 and the
// extras "cardinfo" (CardInfo) and "result" (text); a file with no 13-19 digit card number, or no
// file, gives RESULT_CANCELED as an abandoned scan does.
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.idcard.CardInfo;

import java.io.File;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity {

    /** The last captured card image. */
    public static Bitmap TakeBitmap;

    private static final Pattern NUMBER = Pattern.compile("^[0-9 -]*$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("turui.ocr.image", "");
        File image = new File(path);
        if (path.isEmpty() || !image.isFile()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = image.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        String[] parts = name.split("_");
        String digits = parts[0].replaceAll("[ -]", "");
        if (!NUMBER.matcher(parts[0]).matches() || digits.length() < 13 || digits.length() > 19) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        TakeBitmap = BitmapFactory.decodeFile(path);
        // The card prints its number in groups of four, and so it is read.
        String number = digits.replaceAll("(\\d{4})(?=\\d)", "$1 ");
        String bank = parts.length > 1 ? parts[1] : "";
        String org = parts.length > 2 ? parts[2] : "";
        Intent data = new Intent();
        data.putExtra("cardinfo", new CardInfo(number, bank, org));
        data.putExtra("result", "卡号:" + number + "\n银行:" + bank + "\n机构代码:" + org);
        setResult(1, data);
        finish();
    }
}
