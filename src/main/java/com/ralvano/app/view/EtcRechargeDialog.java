/*
 * Full-screen recharge dialog. It shows the passed card number read-only and lets the user pick a
 * preset amount or type one. The user also chooses one of three payment types and ticks an
 * agreement box, and the dialog then validates the input and reports it through
 * OnRechargeListener. Preset clicks and the amount field's watcher both call changeSelectBg, so at
 * most one preset is highlighted. Each payment-type click sets payType and calls selectXiYi, which
 * clears the agreement tick and changes the agreement title. For payment type "1" a fee is fetched
 * through Controller before the callback; the other types call back at once with the whole amount.
 */
package com.ralvano.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.webview.KbWebViewActivity;

import org.json.JSONObject;

/**
 * Calls onClick on itself for every tappable view except the confirm button, which uses its own
 * listener.
 */
public class EtcRechargeDialog extends Dialog implements View.OnClickListener {
	TextView btnSure;
	EditText etAmount;
	TextView fuwuxieyi;
	EditText tvEtcId;
	TextView tvRecharge500;
	TextView tvRecharge1000;
	TextView tvRecharge2000;
	TextView tvRecharge3000;
	TextView tvRecharge5000;
	TextView tvRecharge10000;
	TextView tvTitle51;
	ImageButton btnBack;
	TextView tvRecharge5;
	TextView tvRecharge55;
	TextView tvRecharge555;
	ImageView imgselect;
	RelativeLayout btn_select;
	/**
	 * Only shoLoadingDialog and dismissDialog update this flag; the back handling checks Dialog's
	 * own isShowing() instead.
	 */
	private boolean isShowing = false;
	private String mOrderNo;
	/**
	 * Holds the last successfully parsed amount; clearing the field leaves the old value here
	 * until doNext parses again.
	 */
	private int amount;
	/**
	 * One of "0", "1" or "2", set by the three payment-type buttons; initView sets it to "0"
	 * through onClick(tvRecharge55).
	 */
	private String payType = "";
	/**
	 * Agreement tick state; the confirm button calls doNext only while it is true, and any
	 * payment-type change resets it to false.
	 */
	private boolean isSelect = false;
	private OnRechargeListener listener;
	/**
	 * Filled from tvEtcId on the first doNext call only while empty, so later edits to the field
	 * are not picked up.
	 */
	private String etcCard;
	private Activity activity;
	private String cardNum;
	/**
	 * Compared in doNext as hundredths of the amount unit.
	 */
	private long balance;
	public EtcRechargeDialog(Activity context,String cardNum,long balance,OnRechargeListener listener) {
		super(context, R.style.processDialog);
		this.activity = context;
		this.listener = listener;
		this.cardNum = cardNum;
		this.balance = balance;
		initView();
	}

	private void initView() {
		View view = activity.getLayoutInflater().inflate(R.layout.activity_etc_recharge, null);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		tvTitle51 = (TextView) view.findViewById(R.id.tv_title_51);
		tvEtcId = (EditText) view.findViewById(R.id.tvEtcId);
		tvRecharge500 = (TextView) view.findViewById(R.id.tvRecharge500);
		tvRecharge1000 = (TextView) view.findViewById(R.id.tvRecharge1000);
		tvRecharge2000 =(TextView) view.findViewById(R.id.tvRecharge2000);
		tvRecharge3000 = (TextView) view.findViewById(R.id.tvRecharge3000);
		tvRecharge5000 = (TextView) view.findViewById(R.id.tvRecharge5000);
		tvRecharge10000 = (TextView)view.findViewById(R.id.tvRecharge10000);
		imgselect = (ImageView)view.findViewById(R.id.imgselect);
		fuwuxieyi = (TextView) view.findViewById(R.id.fuwuxieyi);
		tvRecharge5 = (TextView)view.findViewById(R.id.tvRecharge5);
		tvRecharge55 = (TextView)view.findViewById(R.id.tvRecharge55);
		tvRecharge555 = (TextView)view.findViewById(R.id.tvRecharge555);
		btn_select = (RelativeLayout) view.findViewById(R.id.btn_select);
		btnSure = (TextView) view.findViewById(R.id.btn_sure);
		etAmount = (EditText) view.findViewById(R.id.et_amount);

		// Makes the card number display-only, so the value passed to the constructor is what
		// doNext reads.
		tvEtcId.setFocusable(false);
		tvEtcId.setFocusableInTouchMode(false);
		tvTitle51.setText("ETC充值");
		tvEtcId.setText(cardNum);
		btnBack.setOnClickListener(this);
		tvRecharge500.setOnClickListener(this);
		tvRecharge1000.setOnClickListener(this);
		tvRecharge2000.setOnClickListener(this);
		tvRecharge3000.setOnClickListener(this);
		tvRecharge5000.setOnClickListener(this);
		tvRecharge10000.setOnClickListener(this);
		tvRecharge5.setOnClickListener(this);
		tvRecharge55.setOnClickListener(this);
		tvRecharge555.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		fuwuxieyi.setOnClickListener(this);
		// Preselects payment type "0" and its agreement title, so a payment type is already chosen
		// when the dialog opens.
		onClick(tvRecharge55);
		btnSure.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if (isSelect)
					doNext();
			}
		});
		btnBack.setVisibility(View.VISIBLE);
		etAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text changes nothing, so the highlight and amount stay as they were.
				if (editable.length() > 0) {
					try {
						amount = Integer.parseInt(editable.toString());
					} catch (NumberFormatException e) {
						changeSelectBg(etAmount);
						return;
					}
					switch (amount) {
						case 500: {
							changeSelectBg(tvRecharge500);
							break;
						}

						case 1000: {
							changeSelectBg(tvRecharge1000);
							break;
						}

						case 2000: {
							changeSelectBg(tvRecharge2000);
							break;
						}

						case 3000: {
							changeSelectBg(tvRecharge3000);
							break;
						}

						case 5000: {
							changeSelectBg(tvRecharge5000);
							break;
						}

						case 10000: {
							changeSelectBg(tvRecharge10000);
							break;
						}
						// A typed amount with no matching preset, for example 800, clears every
						// highlight, because changeSelectBg skips etAmount itself.
						default:
							changeSelectBg(etAmount);
							break;
					}
				}

			}
		});
		// The window is sized to the full display width and height below, so the dialog covers the
		// screen.
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = activity.getWindowManager();
		mWm.getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels; // 宽度
		lp.height = dm.heightPixels; // 高度
		window.setAttributes(lp);
		setCancelable(true);
	}

	public void shoLoadingDialog() {
		this.show();
		isShowing = true;
	}

	public void dismissDialog() {
		this.dismiss();
		isShowing = false;
	}

	/**
	 * Resets all six amount presets to the unselected look, then highlights tv; passing etAmount
	 * therefore just clears the highlight.
	 */
	protected void changeSelectBg(TextView tv) {
		tvRecharge500.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge500.setTextColor(0xFF333333);
		tvRecharge1000.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge1000.setTextColor(0xFF333333);
		tvRecharge2000.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge2000.setTextColor(0xFF333333);
		tvRecharge3000.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge3000.setTextColor(0xFF333333);
		tvRecharge5000.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge5000.setTextColor(0xFF333333);
		tvRecharge10000.setBackgroundResource(R.drawable.etc_select_money);
		tvRecharge10000.setTextColor(0xFF333333);
		if (tv!=etAmount) {
			tv.setBackgroundResource(R.drawable.moneybg);
			tv.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Checks run in order: card number, payment type, amount text, numeric parse, non-zero amount,
	 * then the balance cap. Each failure shows a toast and returns before any listener call.
	 */
	protected void doNext() {
		if (TextUtils.isEmpty(etcCard))
			etcCard = tvEtcId.getText().toString().trim();
		if (TextUtils.isEmpty(etcCard)) {
			DialogToast.showToastShort("ETC卡号不能为空");
			return;
		}
		if (payType.equals("")) {
			DialogToast.showToastShort("请选择一种支付类型");
			return;
		}
		String amountTem = etAmount.getText().toString();
		if(TextUtils.isEmpty(amountTem)){
			DialogToast.showToastShort("请选择或输入金额");
			return;
		}
		try {
			amount = Integer.parseInt(amountTem);
		} catch (NumberFormatException e) {
			DialogToast.showToastShort("请选择或输入金额");
			return;
		}
		if (amount == 0) {
			DialogToast.showToastShort("请选择金额");
			return;
		}
		double bl = balance;
		// The amount is scaled to hundredths and added to balance, and the sum is turned back into
		// whole units. For example, an amount of 1000 and a balance of 4900000 give (100000 +
		// 4900000) / 100 = 50000, which is rejected.
		if(((amount*100L + bl)/100)>=50000){
			DialogToast.showToastShort("充值后，卡内余额不得超过5万");
			return;
		}
		// Only payment type "1" queries a charge fee first. Its callback amount is in hundredths
		// with the fee subtracted, while other types pass the whole amount unchanged.
		if (payType.equals("1")){
			DialogToast.showLoading(getContext(), "加载中...");
			JSONObject jsonObject = new JSONObject();
			try {
				// The fee request carries the stored login user id, the token and the whole
				// amount.
				jsonObject.put("userId",PreferenceUtil.getSharedPreference(getContext(),"save_login_user_default"));
				jsonObject.put("token",PreferenceUtil.getSharedPreference(getContext(),"token"));
				jsonObject.put("amt",amount);
			}catch (Exception e){

			}
			Controller controller = new Controller();
			controller.getChagerFee(jsonObject, getContext(), new HttpListener<JSONObject>() {
				@Override
				public void run(JSONObject object) {
					try {
						// Only a response code of "0" reaches the listener; any other code or a
						// parse failure produces no callback.
						if (object.getString("code").equals("0")) {
							String fee = object.getString("chargeFee");
							PreferenceUtil.saveSharedPreference(getContext(),"saveMoney",Integer.toString(amount));
							PreferenceUtil.saveSharedPreference(getContext(),"saveShouXu",fee);
							// The fee string is converted to hundredths. For example, amount 500
							// and fee "2.50" give a = 250 and c = 50000 - 250 = 49750.
							long a = Math.round(Double.parseDouble(fee) * 100);
							int c = (amount*100) -  (int)a;
							listener.onConfirm(c,payType);
						}

					}catch (Exception e){

					}
				}
			});
		}else {
			listener.onConfirm(amount, payType);
		}
	}

	/**
	 * Removes the first '.' and parses the remaining digits, so "12.50" becomes 1250; the input
	 * must contain a dot.
	 */
	public int stringToInt(String str) {
		String substring = str.substring(0, str.indexOf("."));
		String substring2 = str.substring(str.indexOf(".") + 1);
		str = substring + substring2;
		int intgeo = Integer.parseInt(str);
		return intgeo;

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Closes the dialog if it is on screen, then finishes the host activity as well.
			case R.id.btn_back:
				if(isShowing()){
					dismissDialog();
				}
				activity.finish();
				break;
			// Setting the text also fires the amount watcher, which applies the same highlight.
			case R.id.tvRecharge500:
				etAmount.setText("500");
				changeSelectBg((TextView) view);
				break;

			case R.id.tvRecharge1000:
				etAmount.setText("1000");
				changeSelectBg((TextView) view);
				break;

			case R.id.tvRecharge2000:
				etAmount.setText("2000");
				changeSelectBg((TextView) view);
				break;

			case R.id.tvRecharge3000:
				etAmount.setText("3000");
				changeSelectBg((TextView) view);
				break;

			case R.id.tvRecharge5000:
				etAmount.setText("5000");
				changeSelectBg((TextView) view);
				break;

			case R.id.tvRecharge10000:
				etAmount.setText("10000");
				changeSelectBg((TextView) view);
				break;
			// The three payment-type buttons act as a radio group: each highlights itself, greys
			// the other two and sets its payType code.
			case R.id.tvRecharge55:
				tvRecharge55.setBackgroundResource(R.drawable.moneybg);
				tvRecharge55.setTextColor(Color.WHITE);
				tvRecharge5.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge5.setTextColor(0xFF333333);
				tvRecharge555.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge555.setTextColor(0xFF333333);
				payType  = "0";
				selectXiYi(payType);
				break;
			case R.id.tvRecharge5:
				tvRecharge5.setBackgroundResource(R.drawable.moneybg);
				tvRecharge5.setTextColor(Color.WHITE);
				tvRecharge55.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge55.setTextColor(0xFF333333);
				tvRecharge555.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge555.setTextColor(0xFF333333);
				payType  = "1";
				selectXiYi(payType);
				break;
			case R.id.tvRecharge555:
				tvRecharge555.setBackgroundResource(R.drawable.moneybg);
				tvRecharge555.setTextColor(Color.WHITE);
				tvRecharge5.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge5.setTextColor(0xFF333333);
				tvRecharge55.setBackgroundResource(R.drawable.etc_select_money);
				tvRecharge55.setTextColor(0xFF333333);
				payType  = "2";
				selectXiYi(payType);
				break;
			// Toggles the agreement tick and swaps the confirm button background to match.
			case R.id.btn_select:
				if (!isSelect){
					imgselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selecttrue));
					isSelect = true;
					btnSure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious);
				}else{
					imgselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selectfalse));
					isSelect = false;
					btnSure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious2);
				}
				break;
			// Opens the agreement page under Common.SERVER that matches the current payType.
			case R.id.fuwuxieyi:
				int t=-1;
				switch (payType){
					case "0":
						t=0;
						break;
					case "1":
						t=1;
						break;
					case "2":
						t=2;
						break;
				}
				switch (t){
					case 0:jumpToObuView(Common.SERVER + "static/html/paycode.html");
						break;
					case 1:jumpToObuView(Common.SERVER + "static/html/lending.html");
						break;
					case 2:jumpToObuView(Common.SERVER + "static/html/balance.html");
						break;
				}
				break;
		}
	}

	/**
	 * Opens the given URL in KbWebViewActivity, passing it as "weburl" along with a "web_from"
	 * value of 100.
	 */
	protected void jumpToObuView(String url) {
		Intent intent = new Intent(getContext(), KbWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("weburl", url);
		bundle.putInt("web_from", 100);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key runs the same path as the on-screen back button, which also
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btnBack.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Called on each payment-type change. It clears the agreement tick, greys the confirm button,
	 * and sets the agreement title for the chosen type.
	 */
	private void selectXiYi(String payType){
		isSelect = false;
		imgselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selectfalse));
		btnSure.setBackgroundColor(Color.parseColor("#DCDCDC"));
		int t=-1;
		switch (payType){
			case "0":
				t=0;
				break;
			case "1":
				t=1;
				break;
			case "2":
				t=2;
				break;
		}
		switch (t){
			case 0:
				fuwuxieyi.setText("《示例APP直充服务协议》");
				break;
			case 1:
				fuwuxieyi.setText("《充呗代扣还款服务协议》");
				break;
			case 2:
				fuwuxieyi.setText("《余额服务协议》");
				break;
		}
	}
	/**
	 * Receives the amount and the payment type code once doNext accepts the input.
	 */
	public interface OnRechargeListener {
		void onConfirm(int amount,String payType);
	}
}
