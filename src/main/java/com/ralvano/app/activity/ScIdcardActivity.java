/*
 * Lets the user photograph themselves holding an ID card and uploads that picture for manual
 * review. The file is always szsfz.jpg under UICommon.DEFAULT_DATA_TEMP. Tapping iv_photo asks
 * TakePhotoService to write it there, and onActivityResult with request 300 or a restored state
 * decodes it into iv_myphoto. tv_ok then uploads that file as the multipart "image" part to
 * Api/examine. When the reply's error is "0", finishAll5 runs and the activity returns result 601.
 * lkey and baseIntent come from the intent and are kept through saved instance state.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.BaseModule;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.listener.ObjectResonseListener;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.TakePhotoService;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestFactory;
import com.ralvano.app.utils.UICommon;
import com.ralvano.app.utils.commonUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 手持身份证图
 */
public class ScIdcardActivity extends ManagerBaseActivity 
 implements View.OnClickListener{
	/**
	 * Tags the upload request in the Volley queue.
	 */
	private static String TAG = ScIdcardActivity.class.getName();
	
	TextView tv_title;
	ImageButton btnBack;
	ImageView iv_photo;
	ImageView iv_myphoto;
	TextView tv_ok;
	TakePhotoService takePhotoService = null;
	ProgressService pgService = null;
	Controller controller = null;
	//上一个页面传过来的参数
	String lkey ="";
	BaseIntentBean baseIntent = null;
	Handler handler;
	//图
	Bitmap photo = null;
	RgShBean rgShResponse = null;
	/**
	 * Set when OK is tapped and read by the upload request built on the worker thread.
	 */
	File imageFile = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addActivity(this);
		
		setContentView(R.layout.layout_scsfz);
		initView();
		// On a fresh start any leftover photo is deleted; on recreation the file is kept and shown
		// again, and a plain Handler is used for TakePhotoService.
		if (savedInstanceState==null){
			initParam();
			initHandler();
		}else{
			handler = new Handler();
			takePhotoService = new TakePhotoService(this, handler);
			initSavedInstance(savedInstanceState);
		}
	}

	void initView(){
		tv_title = (TextView)findViewById(R.id.tv_title_51);
		tv_title.setText("手持身份证半身照");
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		iv_photo = (ImageView)findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		iv_myphoto = (ImageView)findViewById(R.id.iv_myphoto);
		tv_ok = (TextView)findViewById(R.id.txt_ok);
		tv_ok.setOnClickListener(this);
		pgService = new ProgressService(this,"正在转人工审核");
		controller = new Controller(this);
	}

	void initParam(){
		if(this.getIntent()!=null){
			lkey = getIntent().getStringExtra("lkey");
			if(getIntent().hasExtra("key_base_intent")){
				baseIntent = (BaseIntentBean) getIntent().getSerializableExtra("key_base_intent");
			}
		}
	}
	
	void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
			
		};
		// 删除上次留下的照片
		File sd0 = new File(UICommon.DEFAULT_DATA_TEMP,"szsfz.jpg");
		if (sd0.exists()){
			try{
				sd0.delete();
			}catch(Exception ex){
				
			}
		}
		takePhotoService = new TakePhotoService(this, handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 300 refreshes the preview; the result code is not checked, so a
		// cancelled capture just finds no new file.
		if (requestCode==300){
			setImageToView();
		}
	}
	

	void initSavedInstance(Bundle outState){
		try{
			lkey= outState.getString("lkey");
			baseIntent = (BaseIntentBean) outState.getSerializable("key_base_intent");
			setImageToView();
		}catch(Exception ex){
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try{
			outState.putString("lkey", lkey);
			outState.putSerializable("key_base_intent",baseIntent);
		}catch(Exception ex){
			
		}
		super.onSaveInstanceState(outState);
	}

	void setImageToView(){
		try{
			File tmp1 = new File(UICommon.DEFAULT_DATA_TEMP);
			if (tmp1.exists()){
				File sd0 = new File(UICommon.DEFAULT_DATA_TEMP,"szsfz.jpg");
				if (sd0.exists()){
					BitmapFactory.Options op = new BitmapFactory.Options();
					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels; a 4000x3000 photo becomes 2000x1500.
					op.inSampleSize = 2;
					photo = BitmapFactory.decodeFile(UICommon.DEFAULT_DATA_TEMP + "szsfz.jpg",op);
					// If decoding returns null, the placeholder iv_photo stays visible and nothing
					// is shown.
					if (photo!=null){
						iv_photo.setVisibility(View.GONE);
						iv_myphoto.setVisibility(View.VISIBLE);
						iv_myphoto.setImageBitmap(photo);
					}
				}
			}
		}catch(Exception ex){
			Tip("内存不足，请释放后重新拍照!");
		}catch(OutOfMemoryError ex){
			Tip("内存不足，请释放后重新拍照!");
		}
	}
	
	@Override
	public void onClick(View v) {
		// These are separate ifs, not else-if; each clicked view matches at most one of them.
		if(v==btnBack){
			this.finish();
		}
		if (v==iv_photo){
			if(takePhotoService!=null){
				takePhotoService.takePhoto(UICommon.DEFAULT_DATA_TEMP, "szsfz.jpg");
			}
		}
		if (v==tv_ok){
			imageFile = new File(UICommon.DEFAULT_DATA_TEMP,"szsfz.jpg");
			// Only the file's existence is checked, so an upload can go ahead even when no preview
			// was decoded.
			if (imageFile.exists() ==false){
				Tip("请先手持身份证照片!");
			}else{
				// The request is built on a new thread and then added to the application's Volley
				// queue; the progress dialog is also shown from this thread.
				new Thread(){
					public void run() {
						pgService.showProgressDialog();
						// The form fields are empty; only the image file and the token from
						// commonUtil are sent.
						Map<String, String> params = new HashMap<String, String>();

						Type type = new  TypeReference<BaseModule>(){}.getType();
						Request req = RequestFactory.instance().getMultiPartRequest2(
								Common.URL_HTTP_51 + "Api/examine",
								params, "image", commonUtil.getToken(), imageFile, new ObjectResonseListener<BaseModule>(type) {

									@Override
									public void onReceiveResponseModel(BaseModule baseModule) {
										// Error "0" means the photo was accepted: other screens
										// are closed by finishAll5 and successBack returns result
										// 601. Otherwise the server message is shown, but only
										// when it is non-empty.
										if (baseModule != null && "0".equalsIgnoreCase(baseModule.getError())){
											DialogToast.showToastShort(ScIdcardActivity.this,"已经转人工审核");

											ActivityTaskUtil.finishAll5();
											successBack();
											return;
										}
										if(baseModule != null && !TextUtils.isEmpty(baseModule.getMsg())) {
											Toast.makeText(ScIdcardActivity.this, baseModule.getMsg(), Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onRequestFailed(VolleyError error) {
										DialogToast.showToastShort(ScIdcardActivity.this,"转人工审核失败");
									}
									@Override
									public void onRequestFinished() {
										// Runs after both success and failure, so the progress
										// dialog and the DialogToast are always dismissed.
										super.onRequestFinished();
										pgService.disProgressDialog();
										DialogToast.dismiss();
									}


									});

						req.setTag(TAG);

						myDemoApplication.getInstance().mRequestQueue.add(req);
					};
				}.start();
			}
		}
	}
	
	void successBack(){
		this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Intent i0 = new Intent(ScIdcardActivity.this,ShStatueActivity.class);
				// The caller receives result code 601 with an intent naming ShStatueActivity; that
				// intent is not started here.
				ScIdcardActivity.this.setResult(601,i0);
				ScIdcardActivity.this.finish();
			}
			
		});
	}
	
	void Tip(final String msg){
		this.runOnUiThread(new  Runnable(){

			@Override
			public void run() {
				// Concatenating with "" turns a null message into the text "null" instead of
				// failing.
				Toast.makeText(ScIdcardActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Frees the decoded bitmap's pixels once the activity is destroyed; a failure while
			// doing so is ignored.
			if (photo!=null){
				photo.recycle();
			}
		} catch (Exception e) {
		}
	}
}
