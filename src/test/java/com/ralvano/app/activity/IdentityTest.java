/*
 * Drives the identity verification flows end to end under Robolectric, building on the member
 * setup and login steps of the shared base class. Each test seeds a member in the in-memory
 * backend, and most also seed an ID-card record there. The tests then walk the screens with taps,
 * simulated camera results and waits, and check toasts, on-screen texts and the member's stored
 * fields. The helpers follow the order of the screens: certification opens the verification screen
 * and confirm finishes it. camera and result feed activity results back to the screen that asked
 * for them, and app.idle lets the app handle each result before the test goes on.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.olive.AuthLivenessActivity;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.UICommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Paths;

/** Identity verification from the Mine tab: status, face liveness with ID data, manual review. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends Steps {

    /** The phone keeps one external storage from run to run (the app reads its path once). */
    @Before
    public void sameStorage() {
        // Runs before each test, so every test sees external storage at UICommon.rootPath
        // whichever test ran first.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(UICommon.rootPath));
    }

    /** A logged-in member whose ID card, as the verification service reads it, carries cardNo. */
    HomeActivity member(String phone, String name, String idNo, String cardNo) throws Exception {
        // The profile's ID number (stored under idber) and the card's idNo (cardNo) are set
        // separately so a test can make them differ; manualReviewAndResubmit passes numbers ending
        // 2222 and 2223 to get the mismatch toast.
        member(phone, "111111").fluentPut("name", name).put("idber", idNo);
        app.backend.table("idcards").add(new JSONObject().fluentPut("owner", phone).fluentPut("name", name)
                .fluentPut("idNo", cardNo).fluentPut("address", "江西省南昌市青山湖区1号"));
        // Logs in with the same password the member was created with, ending on Home's Mine tab.
        return loggedIn(phone, "111111");
    }

    /** Mine -> identity row -> CertificationActivity (its identity step only) -> start. */
    Activity certification(HomeActivity home) throws Exception {
        tap(home, R.id.llSfrz);
        Activity cert = app.next(5000);
        // 实名认证 present and 绑定设备 absent pin the screen to its identity step before start is
        // pressed.
        assertTrue(AppDriver.texts(cert).contains("实名认证"));
        assertFalse(AppDriver.texts(cert).contains("绑定设备"));
        cert.findViewById(R.id.btn_sure).performClick();
        // Returns whatever screen starts next, waiting up to 10000; the callers treat it as the
        // OCR screen.
        return app.next(10000);
    }

    /** OcrActivity: the face service's data and card pictures, confirmed once the countdown ends. */
    void confirm(Activity ocr) throws Exception {
        // The back-side card image getting a drawable is taken as the sign that the service's data
        // and pictures have arrived.
        app.waitFor("card pictures", () -> ((ImageView) ocr.findViewById(R.id.iv_image_back)).getDrawable() != null);
        ocr.findViewById(R.id.tv_right).performClick();
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm);
        // Polls until the dialog button's text is exactly 确认, the sign the countdown has ended,
        // and only then taps it.
        app.waitFor("countdown", () -> sure.getText().toString().equals("确认"));
        sure.performClick();
    }

    /** The camera app: takes the picture the screen asked for (into its output file, else as "data"). */
    void camera(Activity a, byte[] picture) throws Exception {
        // Takes the intent the screen started for a result; a screen that opened anything but an
        // image capture fails the next assertion.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Intent data = new Intent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With an EXTRA_OUTPUT uri the bytes go to a file named after the uri's last path segment
        // inside UICommon.DEFAULT_DATA_TEMP; without one they are decoded into a Bitmap under the
        // data extra.
        if (output != null) {
            OutputStream out = new FileOutputStream(new File(UICommon.DEFAULT_DATA_TEMP, output.getLastPathSegment()));
            out.write(picture);
            out.close();
        } else {
            data.putExtra("data", BitmapFactory.decodeByteArray(picture, 0, picture.length));
        }
        // Delivers RESULT_OK against the same request intent, then idles so the screen's handling
        // runs before the caller goes on.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        app.idle();
    }

    /** A picture the identity service serves: a side of a member's ID card or the living photo. */
    static byte[] picture(String owner, String side) throws Exception {
        // Fetches bytes from the server at Common.SERVER under youdun/image, keyed by owner phone
        // and side (front, back or living in these tests).
        InputStream in = new URL(Common.SERVER + "youdun/image?owner=" + owner + "&side=" + side).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads in 8192-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Hands a finished screen's result to the screen that started it. */
    void result(Activity caller, Activity done) {
        ShadowActivity shadow = shadowOf(done);
        // Replays the finished screen's result code and result intent into the caller, with the
        // finished screen's own start intent as the request.
        shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        app.idle();
    }

    @Test
    public void livenessPassesAndShowsMyIdentity() throws Exception {
        // Profile and card numbers agree here, so automatic verification succeeds.
        HomeActivity home = member("13900000061", "王芳", "360102199001011111", "360102199001011111");
        Activity ocr = certification(home);
        assertTrue(AppDriver.texts(ocr).contains("360102199001011111"));
        confirm(ocr);
        toast("认证成功!");
        // Checks the backend record, not the screen: ck must read 3 after the success toast.
        assertEquals("3", app.backend.members.get("13900000061").getString("ck"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class);
        // Starts Mine afresh with the saved login key as lkey so it loads the member after
        // verification.
        Activity mine = app.start(MineActivity.class, intent.putExtra("lkey", pref(PreferenceUtil.LKEY, null)));
        app.waitFor("member", () -> AppDriver.texts(mine).contains("王芳"));
        tap(mine, R.id.llSfrz);
        Activity sfrz = app.next(5000);
        // The ID number is shown masked: first six and last four digits kept, the middle replaced
        // as 360102 **** **** 1111.
        assertTrue(AppDriver.texts(sfrz).contains("360102 **** **** 1111"));
    }

    @Test
    public void manualReviewAndResubmit() throws Exception {
        HomeActivity home = member("13900000062", "赵强", "360102199202022222", "360102199202022223");
        confirm(certification(home));
        Activity fail = app.next(10000);
        toast("自动认证失败:身份信息与账户信息不一致");
        fail.findViewById(R.id.txt_rg).performClick();
        Activity holder = app.next(5000);
        holder.findViewById(R.id.iv_photo).performClick();
        camera(holder, picture("13900000062", "living"));
        holder.findViewById(R.id.txt_ok).performClick();
        toast("已经转人工审核");
        // The review screen appears only after the failure screen receives the holder screen's
        // result.
        result(fail, holder);
        Activity review = app.next(10000);
        // The review screen is started with ck 1 in its intent.
        assertEquals("1", review.getIntent().getStringExtra("ck"));
        // Calls the server's admin review endpoint with pass=0, outside the app, before the member
        // reopens the identity row.
        new URL(Common.SERVER + "admin/review?phone=13900000062&pass=0").openStream().close();
        tap(home, R.id.llSfrz);
        Activity failed = app.next(10000);
        assertTrue(AppDriver.texts(failed).contains("审核失败"));
        // Retrying from the failed-review screen leads back to OcrActivity, and the member's ck is
        // then 0.
        failed.findViewById(R.id.txt_rz).performClick();
        assertTrue(app.next(10000) instanceof OcrActivity);
        assertEquals("0", app.backend.members.get("13900000062").getString("ck"));
    }

    @Test
    public void secondLivenessPathReadsTheCard() throws Exception {
        member("13900000063", "孙丽", "360102199303033333", "360102199303033333");
        // Reports a camera on the device before the liveness screen starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity live = app.start(AuthLivenessActivity.class);
        camera(live, picture("13900000063", "living"));
        Activity upload = app.next(10000);
        // Submitting before any card side is picked is refused with the front-side toast.
        upload.findViewById(R.id.btn_sure).performClick();
        toast("请上传身份证正面照片");
        int[] sides = {R.id.ll_img_up, R.id.ll_img_down};
        // Index 0 taps ll_img_up and sends the front picture, index 1 taps ll_img_down with the
        // back; each capture screen's result is handed to the upload screen.
        for (int i = 0; i < 2; i++) {
            upload.findViewById(sides[i]).performClick();
            Activity captor = app.next(5000);
            camera(captor, picture("13900000063", i == 0 ? "front" : "back"));
            result(upload, captor);
        }
        upload.findViewById(R.id.btn_sure).performClick();
        Activity ocr = app.next(10000);
        // The card read is checked in the member's readCard record in the backend, not on screen.
        assertEquals("孙丽", app.backend.members.get("13900000063").getJSONObject("readCard").getString("name"));
        ocr.findViewById(R.id.tv_right).performClick();
        // Confirming on the OCR screen reached this way is refused with 姓名不能为空, even though the
        // card read in the backend carries the name.
        toast("姓名不能为空");
    }
}
