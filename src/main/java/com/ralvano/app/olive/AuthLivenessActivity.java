/*
 * Runs a face liveness check on top of the SDK's LivenessDetectionMainActivity. Verification
 * starts as soon as the detector is initialised, and a success launches CheckImagePackage in the
 * background. That task sends the detection package bytes through SaasClient.checkImagePackage. On
 * an "rtn" of 0 it decodes the first returned image from Base64 and hands it to
 * UploadIdImgActivity as "olive_img". The activity then finishes whether the check succeeded,
 * failed or threw a JSONException; an initialisation failure shows a toast and also finishes.
 */
package com.ralvano.app.olive;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ralvano.app.activity.UploadIdImgActivity;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.BASE64;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.oliveapp.liveness.sample.libsaasclient.client.SaasClient;
import com.oliveapp.liveness.sample.libsaasclient.datatype.AccessInfo;
import com.oliveapp.liveness.sample.libsaasclient.datatype.UserInfo;
import com.oliveapp.liveness.sample.liveness.view_controller.LivenessDetectionMainActivity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthLivenessActivity extends LivenessDetectionMainActivity {

	public static final String TAG = AuthLivenessActivity.class.getSimpleName();

	private byte[] mPackageByteArray;

	private BASE64 b64;
	private ProgressService mService = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskUtil.addActivity(this);
		b64 = new BASE64();

		// Shared with CheckImagePackage: shown in onPreExecute and dismissed in doInBackground
		// right after checkImagePackage returns.
		mService = new ProgressService(this,"正在比对，请稍等");
	}

	@Override
	public void onInitializeSucc() {
		super.onInitializeSucc();
		// No user action is needed; detection begins the moment the detector is ready.
		super.startVerification();
	}

	@Override
	public void onInitializeFail(Throwable e) {
		super.onInitializeFail(e);
		Log.e(TAG, "无法初始化活体检测...", e);
		Toast.makeText(this,"无法初始化活体检测",Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onLivenessSuccess(LivenessDetectionFrames frames, OliveappFaceInfo faceInfo) {

	}

	@Override
	public void onLivenessSuccess(OliveappFaceInfo faceInfo) {
		// Frames are passed as null because the package is fetched later, inside doInBackground,
		// via getLivenessDetectionPackage.
		super.onLivenessSuccess(null, faceInfo);
		AuthLivenessActivity.CheckImagePackage checkImagePackage = new AuthLivenessActivity.CheckImagePackage();
		checkImagePackage.execute();
	}

	@Override
	public void onLivenessFail(int failureReason, LivenessDetectionFrames frames) {
		super.onLivenessFail(failureReason, frames);
		Toast.makeText(this,"识别失败",Toast.LENGTH_SHORT).show();
	}

	private class CheckImagePackage extends AsyncTask<Void, Void , JSONObject> {

		@Override
		protected void onPreExecute() {
			mService.showProgressDialog();
		}

		/**
		 * Returns null only when no detection package exists; if the request throws
		 * TimeoutException or IOException, the empty JSONObject created below is returned instead.
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {
            LivenessDetectionFrames livenessDetectionPackage = getLivenessDetectionPackage();
			if (livenessDetectionPackage == null) {
				return null;
			} else {
				mPackageByteArray = livenessDetectionPackage.verificationData;

			}

			// The request is made with a null access token.
			String accessToken = null;
			JSONObject jsonObject = new JSONObject();
			try {
				SaasClient saasClient = new SaasClient(new UserInfo("testid", AccessInfo.getInstance().setAccessInfo("testid", "testid")));
				jsonObject = saasClient.checkImagePackage( mPackageByteArray, accessToken);
				if(mService!=null){
                    mService.disProgressDialog();
                }
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject jsonObject_checkImagePackage) {
			try {
				// An empty result object still passes the length test, because "{}" has length 2;
				// getInt("rtn") then throws JSONException, which is caught below, and the screen
				// just finishes.
				if (jsonObject_checkImagePackage != null && jsonObject_checkImagePackage.toString().length() != 0 && jsonObject_checkImagePackage.getInt("rtn") == 0) {
					byte[] bytes = null;//bytes为照片字节数组
					JSONArray jsonArray = jsonObject_checkImagePackage.getJSONObject("query_image_package_result").getJSONArray("query_image_contents");
					// The first image string is decoded only when at least two are returned;
					// otherwise bytes stays null and UploadIdImgActivity receives a null
					// "olive_img" extra.
					if(jsonArray.length()>=2){
						String base64String = (String)jsonArray.get(0);
						bytes = Base64.decode(base64String,Base64.NO_WRAP);
					}
					//跳转下一步ocr_id身份识别
					Toast.makeText(AuthLivenessActivity.this,"识别成功",Toast.LENGTH_SHORT).show();
					Intent ocr = new Intent(AuthLivenessActivity.this, UploadIdImgActivity.class);
					ocr.putExtra("olive_img",bytes);
					startActivity(ocr);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after success, after a non-zero rtn and after a caught JSONException alike.
			finish();
		}
	}



	/**
	 * Starts the given screen and closes this one.
	 */
	private void handleLivenessFinish(Intent intent) {
		startActivity(intent);
		finish();
	}
}
