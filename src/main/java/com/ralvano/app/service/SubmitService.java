/*
 * Runs the card-payment step that follows a card read: doPay copies the reader's LandyTackMsg into
 * a CreditCardBean and opens WritePadActivity for a signature. The host activity must forward its
 * onActivityResult to DealWithOnActivityResult, which stores the signature path and calls submit.
 * For the top-up flow, submit sends the request on a worker thread through Controller.consume51Skb
 * and shows a progress dialog meanwhile. handleMsg then either finishes the host with a toast, or
 * sets an OK result and opens SuccessPosActivity. The bean built by doPay, the signature path and
 * the dialog are fields shared across these steps, so doPay must run before a result arrives.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvano.app.R;
import com.ralvano.app.activity.SuccessPosActivity;
import com.ralvano.app.activity.WritePadActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.CreditCardBean;
import com.ralvano.app.bean.LandyTackMsg;
import com.ralvano.app.bean.MsgBean;
import com.ralvano.app.bean.Rate;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.Configure;
import com.ralvano.app.utils.UICommon;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitService {
	private Activity mContext;
	Dialog progressDialog;
	/**
	 * Request code used for the signature pad; DealWithOnActivityResult reacts only to this code.
	 */
	public static final int WRITEPAD = 300;
	/**
	 * fromAct selects the branch in submit: only UICommon.TopUpActivity sends a request.
	 */
	private int fromAct, whatToDo;
	private LandyTackMsg lanyTrackMsg;
	private Rate rate;
	private String CHOSE_DEVICE;
	private String locationInfo;
	private String selectedCardNum = "";
	private String mainCard = "";
	private String orderNo = "";
	CreditCardBean creditCardBean;
	MsgBean msgBean;
	private String sign_path = "";
	private String lkey;
	Controller controller2;

	public SubmitService(Activity mConActivity, int fromAct, int whatToDo,
			LandyTackMsg msgBean, String CHOSE_DEVICE, String locationInfo,
			String lkey, String orderNo) {
		this.mContext = mConActivity;
		this.fromAct = fromAct;
		this.whatToDo = whatToDo;
		this.lanyTrackMsg = msgBean;
		this.CHOSE_DEVICE = CHOSE_DEVICE;
		this.locationInfo = locationInfo;
		this.lkey = lkey;
		this.orderNo = orderNo;
		controller2 = new Controller(mContext);
		createProgressDialog();
	}

	public void setRate(Rate rate) {
		this.rate = rate;
	}

	public String getMainCard() {
		return mainCard;
	}

	public void setMainCard(String mainCard) {
		this.mainCard = mainCard;
	}

	public String getSelectedCardNum() {
		return selectedCardNum;
	}

	public void setSelectedCardNum(String selectedCardNum) {
		this.selectedCardNum = selectedCardNum;
	}

	public void doPay() {
		landySetBean(this.lanyTrackMsg);
		goToHandWriting();
	}

	/**
	 * Every field that has + "" turns a null into the text "null", while notifyUrl and ksn keep a
	 * null as is.
	 */
	void landySetBean(LandyTackMsg landybean) {
		creditCardBean = new CreditCardBean();
		creditCardBean.pointService = landybean.pointService + "";
		creditCardBean.acctNo = landybean.cardNo + "";
		creditCardBean.transAmt = landybean.amount + "";
		creditCardBean.acctNoT2 = landybean.track2 + "";
		creditCardBean.acctNoT3 = landybean.track3 + "";
		creditCardBean.pin = landybean.pinBlock + "";
		creditCardBean.ic = landybean.Data55 + "";
		creditCardBean.cardEXPDate = landybean.expireDate + "";
		creditCardBean.orderNo = landybean.orderNo + "";
		creditCardBean.notifyUrl = landybean.notifyUrl;
		creditCardBean.ksn = landybean.ksn;
		creditCardBean.encWorkingKey = landybean.enworkingKey + "";
		// A missing card sequence number (null, empty or the text "null") defaults to "1".
		if (landybean.cardSn == null || landybean.cardSn.length() <= 0
				|| landybean.cardSn.equals("null"))
			creditCardBean.cardSN = "1";
		else
			creditCardBean.cardSN = landybean.cardSn;
		// For these four readers the default is overwritten with the raw value, so a null cardSn
		// becomes "null" here instead of "1".
		if (CHOSE_DEVICE.equals(UICommon.BBPOS_IC_M18)
				|| CHOSE_DEVICE.equals(UICommon.WFT_D121)
				|| CHOSE_DEVICE.equals(UICommon.BBPOS_IC_DEVICE)
				|| CHOSE_DEVICE.equals(UICommon.WFT_DEVICE)) {
			creditCardBean.cardSN = "" + landybean.cardSn;
		}
		creditCardBean.gps = locationInfo;
		creditCardBean.lkey = lkey;
		// transAmt is set last, after passing through Common.conversionPrice, so the plain copy
		// made earlier is replaced.
		creditCardBean.transAmt = Common.conversionPrice(creditCardBean.transAmt
				+ "");

	}

	public void DealWithOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result code 400 is what this code treats as a finished signature; any other code, or a
		// null intent, sends nothing.
		if (requestCode == WRITEPAD && resultCode == 400) {
			if(data!=null){
			this.sign_path = data.getStringExtra("sign_path");
			submit();}
		}
	}

	void submit() {
		new Thread() {
			@Override
			public void run() {
				showProgressDialog();
				// Only the top-up flow sends a request. For any other fromAct nothing is
				// submitted, and the dialog closes again.
				if (fromAct == UICommon.TopUpActivity) {
					creditCardBean.bizCode = "A";
					doTopUpPay();
				} else {
					dismissProgressDialog();
				}
				
			}
		}.start();
	}

	void doTimeAccountTopup() {

	}

	void doTopUpPay() {
		try {
			// If a JSONException is thrown, msgBean keeps its earlier value, null on a first call,
			// and handleMsg then takes its null path.
			msgBean = controller2.consume51Skb(creditCardBean, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dismiss is posted to the UI thread before handleMsg's runnable, so the dialog closes
		// before the outcome is shown.
		this.dismissProgressDialog();
		handleMsg(msgBean);
	}
	
	private void handleMsg(final MsgBean msgBean) {
		mContext.runOnUiThread(new Runnable() { // 调用runOnUiThread这个方法,
												// 把匿名内部类插入到UI线程中执行

			public void run() {

				if (msgBean == null) {
					Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT)
							.show();
					mContext.finish();

				} else {
					// "00" is the only response code treated as success; any other code finishes
					// the host and shows the server's RspMsg.
					if (msgBean.RspCd.equals("00")) {

						
						Intent resultData = new Intent();
						
						// 交易成功的json串
						org.json.JSONObject json = new org.json.JSONObject();
						try {
							json.put("callback", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultData.putExtra("callback", json.toString());
						// The caller of the host activity receives RESULT_OK with the extra
						// "callback" holding the JSON text {"callback":1}.
						mContext.setResult(Activity.RESULT_OK, resultData);

						Intent intent = new Intent();
						intent.setClass(mContext,
								SuccessPosActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("msgBean", msgBean);
						intent.putExtra("rate", rate);
						intent.putExtra("uid", lkey);
						intent.putExtra("name", "");
						intent.putExtra("merchantId", msgBean.getMemberNo());
						intent.putExtra("merchantName", msgBean.getMenberName());
						intent.putExtra("termId", msgBean.getTermId());
						intent.putExtra("cardName", msgBean.getCardName());
						intent.putExtra("acqBank", msgBean.getAcBank());
						intent.putExtra("cardNo", msgBean.getCardNo());
						intent.putExtra("transTime", msgBean.getTransTime());
						intent.putExtra("transType", msgBean.getTransType());
						intent.putExtra("ReferNO", msgBean.getReferNO());
						intent.putExtra("acqCode", msgBean.getAcqCode());
						intent.putExtra("expDate", msgBean.getExpDate());
						intent.putExtra("batchNo", msgBean.getBatchNo());
						intent.putExtra("termSN", msgBean.getTermSN());
						intent.putExtra("authNo", msgBean.getAuthNo());
						intent.putExtra("transAmt", msgBean.getTransAmount());

						// The order number comes from the card message, not from the orderNo
						// passed to the constructor.
						intent.putExtra("orderno", "" + lanyTrackMsg.orderNo);
						intent.putExtra("sign_path", "" + sign_path);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						mContext.finish();
					} else {
						mContext.finish();
						Toast.makeText(mContext, msgBean.getRspMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

		});
	}

	private void goToHandWriting() {
		Intent intent = new Intent();
		intent.setClass(mContext, WritePadActivity.class);
		intent.putExtra("amount", lanyTrackMsg.amount);
		Log.v("param1", "gotowriting-->amount-->" + lanyTrackMsg.amount);
		mContext.startActivityForResult(intent, WRITEPAD);
	}

	/**
	 * Builds the dialog once, at construction, so show and dismiss can reuse it later;
	 * setCancelable(false) keeps the user from closing it while a request runs.
	 */
	void createProgressDialog() {
		LayoutInflater inflater = mContext.getLayoutInflater();
		View v = inflater.inflate(R.layout.layout_progressbar, null);
		progressDialog = new Dialog(mContext, R.style.processDialog);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(v);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog fills the screen width less 50 pixels; for example, a Configure.screenWidth
		// of 1080 gives 1030.
		lp.width = Configure.screenWidth - 50;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Posts to the UI thread, so it is safe to call from the worker thread in submit; any
	 * exception from show is discarded.
	 */
	void showProgressDialog() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null)
					try {
						progressDialog.show();
					} catch (Exception e) {

					}

			}
		});
	}

	/**
	 * Like showProgressDialog, it runs on the UI thread and discards any exception, so it can be
	 * called even when the dialog is not showing.
	 */
	void dismissProgressDialog() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null)
					try {
						progressDialog.dismiss();
					} catch (Exception e) {

					}
			}
		});
	}

	/**
	 * Shows a short toast from any thread by posting it to the UI thread.
	 */
	void Tip(final String msg) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
