/*
 * Runs a screen that pays an ETC card recharge with an SMS verification code and then polls for
 * the result. onCreate reads the card, amount, order number and pay type from the intent, shows
 * the amount, fee and principal, and sets up a code countdown and a 70-second polling timer.
 * Tapping the code button requests an SMS. Tapping confirm validates the input and submits the
 * payment, and a reply with code "0" starts the timer, whose ticks query the order status one
 * request at a time. A successful status returns the order number to the caller with result code
 * 111 and closes the screen.
 */
package com.ralvano.app.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.view.RechargeCardListDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 充值主流程
 */
public class EtcRechargeChongBei extends ManagerBaseActivity implements View.OnClickListener {

	@InjectView(R.id.btn_back)
	ImageButton btnBack;
	@InjectView(R.id.tv_title_51)
	TextView tvTitle51;
	@InjectView(R.id.tvAmount)
	TextView tvAmount;
	@InjectView(R.id.tvEtcId)
	TextView tvEtcId;
	@InjectView(R.id.tvPhone)
	TextView tvPhone;
	@InjectView(R.id.tvCode)
	EditText tvCode;
	@InjectView(R.id.tv_getcode)
	TextView tvGetcode;
	@InjectView(R.id.tv_getcodeshow)
	TextView tvGetcodeshow;
	@InjectView(R.id.shouxufei)
	TextView shouxufei;
	@InjectView(R.id.benjin)
	TextView benjin;
	@InjectView(R.id.btn_sure)
	TextView btnSure;

	private int benjie = 0;// 金额
	private Double shouxu = (double) 0;// 手续费
	private float amount;

	private String etcCard;//Etc卡号
	private String mOrderNo;//订单号-卡里充值的
	private String payType;//充值方式
	private String phone;
	List<CardBean.DataBean> cardList;
	RechargeCardListDialog<CardBean.DataBean> rechargeCardListDialog; //充值卡列表
	private Context context;
	CodeCounter CodeCounter = new CodeCounter(60000, 1000);// 验证码倒计时
	private String bankId;//银行卡id
	private MyCounterUtil_API_21 timeDown;//计时器,支付倒计时用

	String cardID = "";//充值卡id
	private String orderNo = "";//交易状态流水号
	private String title = "";//标题名称

	/**
	 * Gate for polling: while it is true the next tick sends one status query and clears it. Only
	 * a "still processing" reply sets it true again, so status queries never overlap.
	 */
	private boolean checkIsSuc = true;
	/**
	 * Set by a tap on the code button; doCheck(1) refuses payment until it is true.
	 */
	private boolean isClickCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_etc_recharge_chong_bei);
		ButterKnife.inject(this);
		context = this;
		// Order matters: initSum and initView read payType, benjie, etcCard and title, which
		// initParam fills from the intent.
		initParam();
		initSum();
		initView();
	}
	
	/**
	 * Each extra is copied only when present, so a missing one leaves the field's default; for
	 * example benjie stays 0, which doCheck then rejects.
	 */
	protected void initParam() {
		if (getIntent() != null) {
			if (getIntent().hasExtra("EtcCard"))
				etcCard = getIntent().getStringExtra("EtcCard");
			if (getIntent().hasExtra("Amount"))
				benjie = getIntent().getIntExtra("Amount", 0);
			if (getIntent().hasExtra("mOrderNo"))
				mOrderNo = getIntent().getStringExtra("mOrderNo");
			if (getIntent().hasExtra("payType"))
				payType = getIntent().getStringExtra("payType");
			if (getIntent().hasExtra("payTypeStr"))
				title = getIntent().getStringExtra("payTypeStr");
		}
	}

	/**
	 * Pay type "2" shows no fee: benjie 100 gives amount "100.0", principal "100" and fee "0". Any
	 * other type reads the fee from the preference saveShouXu and shows benjie minus the fee: 100
	 * and 2.5 give fee "2.5", principal "100" and amount "97.5".
	 */
	private void initSum() {
		if (payType.equals("2")) {//刷卡充值，不收手续费
			tvAmount.setText(Float.toString(benjie));
			benjin.setText(Integer.toString(benjie));
			shouxufei.setText("0");
		} else {
			PreferenceUtil.getSharedPreference(this, "saveMoney");//实际交易金额
			// Double.parseDouble throws NumberFormatException if the saved fee is not a number.
			shouxu = Double.parseDouble(PreferenceUtil.getSharedPreference(this,
					"saveShouXu"));//手续费：saveShouXu
			shouxufei.setText(Double.toString(shouxu));
			benjin.setText(Integer.toString(benjie));

			Double money = benjie - shouxu;
			tvAmount.setText(Double.toString(money));
		}
	}

	protected void initView() {
		tvTitle51.setText(title);// 头部显示
		tvEtcId.setText(etcCard);
		tvPhone.setText(PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		tvGetcode.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		CodeCounter.initCounter(this, tvGetcode, tvGetcodeshow);//倒计时
		timeDown = new MyCounterUtil_API_21();
		// 70,000 ms in 1000 ms steps gives about 70 ticks; a tick sends a query only when
		// checkIsSuc allows it. onFinish reports a timeout if nothing has stopped the timer by
		// then.
		timeDown.init(70*1000, 1000, new MyCounterUtil_API_21.CountTimeListener() {
			@Override
			public void onTick(long l) {
				if (checkIsSuc) {//轮询倒计时
					statuisRecharge();
					// Cleared right after the query is sent, so later ticks wait for its reply
					// instead of stacking requests.
					checkIsSuc = false;
				}
			}

			@Override
			public void onFinish() {
				DialogToast.dismiss();
				//在规定时间内未查到支付结果，提示支付超时
				DialogToast.showToastShort("支付失败：支付超时");
			}
		});
	}

	//检查数据合法性
	protected boolean doCheck(int type) {
		// Type 0 (code request) checks only the amount and the card; type 1 (payment) also needs a
		// prior code tap and a non-blank code. The first rule that fails has its message toasted,
		// and the method returns false.
		String info = null;
		if (benjie == 0) {
			info = "充值金额异常，请退出重试";
		} else if (TextUtils.isEmpty(etcCard)){
			info = "ETC卡号异常，请退出重试";
		}else if (type == 1 && !isClickCode) {
			info = "请先获取验证码";
		} else if (type == 1 && TextUtils.isEmpty(tvCode.getText().toString().trim())) {
			info = "验证码不能为空";
		}

		if (info == null) {
			return true;
		} else {
			DialogToast.showToastShort(info);
			return false;
		}
	}

	// 获取验证码
	protected void doGetCode() {
		if (doCheck(0)) {
			CodeCounter.startCounter();
			CodeCounter.start();
			DialogToast.showLoading(EtcRechargeChongBei.this, "正在获取验证码");
			getDuanXin();
		}
	}

	// 获取验证短信
	private void getDuanXin() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
			obj.put("token", PreferenceUtil.getSharedPreference(this, "token"));
		} catch (Exception e) {
		}
		// The reply is posted to the UI thread, so the dialog and toast changes run there
		// whichever thread delivers it.
		controller.getYanZhenMa(obj, context, new HttpListener<JSONObject>() {

			@Override
			public void run(final JSONObject t1) {
				((EtcRechargeChongBei) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							DialogToast.dismiss();
							if (t1.getString("code").equals("0")) {
								DialogToast.showToastShort("获取成功");
							} else {
								DialogToast.showToastShort(t1.getString("msg"));
							}
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	// 确认支付
	protected void doSubmit() {
		if (doCheck(1)) {
			DialogToast.showLoading(EtcRechargeChongBei.this, "支付中", false);
			payDraw();
		}
	}

	/**
	 * 提交支付
	 */
	private void payDraw() {
		// The dialog stays up after a successful submit and is dismissed only by a final status or
		// by the timeout.
		DialogToast.showLoading(context, "支付中");
		JSONObject param = new JSONObject();

		try {
			param.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
			param.put("token", PreferenceUtil.getSharedPreference(this, "token"));
			param.put("rechargeType", payType);
			param.put("chargeNo", mOrderNo);
			param.put("amt", benjie);
			param.put("etcNo", etcCard);
			param.put("validCode", tvCode.getText().toString().trim());
		} catch (Exception e1) {
		}
		controller.payDraw(param, context, new HttpListener<JSONObject>() {

			@Override
			public void run(final JSONObject t1) {
				((EtcRechargeChongBei) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogToast.dismiss();
						try {
							// Code "0" means the order was accepted: the server message stays on
							// screen as the loading text. checkIsSuc is set true so the first tick
							// queries the status. Code "1" only toasts, and other codes do
							// nothing.
							if (t1.getString("code").equals("0")) {
								DialogToast.showLoading(EtcRechargeChongBei.this,t1.getString("msg").toString());
								checkIsSuc = true;
								timeDown.start();
							} else if (t1.getString("code").equals("1")) {
								DialogToast.showToastShort(t1.getString("msg").toString());
							}
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	/**
	 * 轮询充值状态
	 */
	private void statuisRecharge() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
			obj.put("token", PreferenceUtil.getSharedPreference(this, "token"));
			obj.put("chargeNo", mOrderNo);
		} catch (Exception e) {
		}
		controller.getPayStautis(obj, context, new HttpListener<JSONObject>() {

			@Override
			public void run(final JSONObject t1) {
				((EtcRechargeChongBei) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							if (t1.getString("code").equals("0")) {//loanState 状态  0：成功 1：失败  其他：处理中
								// loanState "0" means success: the order number goes back in the
								// extra billNo with result code 111, and the screen finishes. "1"
								// means failure and stops the timer. Any other value re-arms
								// checkIsSuc, so the next tick queries again.
								if (t1.getString("loanState").equals("0")){
									//充值成功
									DialogToast.dismiss();
									orderNo = mOrderNo;
									timeDown.stop();
									Intent intent = new Intent(EtcRechargeChongBei.this, EtcDeviceConnectActivity.class);
									intent.putExtra("billNo", orderNo);//把orderNo作为结果返回
									setResult(111, intent);
									finish();
								}else if (t1.getString("loanState").equals("1")){//支付失败
									DialogToast.dismiss();
									timeDown.stop();
									DialogToast.showToastShort("支付失败，请重新支付！");
								}else{//支付中，再查询
									checkIsSuc = true;
								}
							} else if (t1.getString("code").equals("1")) {//支付失败
								DialogToast.dismiss();
								timeDown.stop();
								DialogToast.showToastShort("支付失败，请重新支付！");
							}
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// timeDown is null only if initView never ran. Both counters are stopped so that no tick
		// sends a status query after the screen is gone.
		if (timeDown != null) {
			timeDown.stop();
		}
		CodeCounter.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back://返回
				finish();
				break;
			case R.id.tv_getcode:
				// Set before doGetCode runs, so the flag becomes true even when doCheck(0) then
				// rejects the request.
				isClickCode = true;
				doGetCode();
				break;
			case R.id.btn_sure:
				doSubmit();
				break;
		}
	}
}
