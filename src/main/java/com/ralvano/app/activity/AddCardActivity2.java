/*
 * Confirms and submits a bank card captured by an OCR scan. The intent supplies the card number,
 * card name, an optional type and a source code, and the photo comes from CaptureActivity's static
 * bitmap. A worker thread then loads the owner's details and the bank list and preselects the bank
 * whose name matches. The user picks the bank and a branch through BankListActivity, and
 * onActivityResult receives the picks. Confirming validates the inputs, then doOk sends the card
 * and photo via pushCard; only if that reports error "0" does handeOk register the card with
 * getAddBankCard, using the JSON built in doOk, before moving to the password flow or closing.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.BankListAdapter;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.MsgPush;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PerInfoBean;
import com.ralvano.app.fragments.Fragment_debitCard;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.BASE64;
import com.ralvano.app.utils.Common;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddCardActivity2 extends ManagerBaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell a bank pick from a branch pick.
	 */
	public static final int GET_PARENT_BANK_REQUESTCODE = 100; // 发送给银行列表activity的请求码
	public static final int GET_CHILDREN_BANK_REQUESTCODE = 101;

	/**
	 * Extra key whose value is CHOSE_PARENT when picking a bank and CHOSE_CHILDREN when searching
	 * branches.
	 */
	public static final String CHOSEED_SEARCH = "search"; // 银行列表的搜索关键字
	public static final String CHOSE_PARENT = "parent";
	public static final String CHOSE_CHILDREN = "child";
	
	public static final String PARENT_BANK_CODE = "parent_bank_code";

	public static final String CURENT_CARDNAME = "parentCard"; // 当前点击哪个银行

	@InjectView(R.id.btn_back)
	ImageButton btn_back;
	@InjectView(R.id.tv_title_51)
	TextView tv_title_51;
	@InjectView(R.id.iv_card)
	ImageView iv_card;

	@InjectView(R.id.ed_crad)
	EditText ed_crad;
	@InjectView(R.id.tv_cardname)
	TextView tv_cardname;
	@InjectView(R.id.ed_phone_num)
	EditText ed_phone_num;
	@InjectView(R.id.ed_search)
	EditText ed_search;

	@InjectView(R.id.rl_select_bank)
	RelativeLayout rl_select_bank;
	@InjectView(R.id.iv_j2)
	ImageView iv_j2;
	@InjectView(R.id.btn_ok)
	TextView btn_ok;

	public static final String YH = "yh"; // 银行
	public static final String KH = "kh"; // 开户行
	public static final String BRANCH = "branch"; // 支行

	/**
	 * Static, so every instance shares it; initResultHandler replaces it on each onCreate, and
	 * doOk passes the current value to pushCard.
	 */
	public static Handler resultHanlder;

	int from_ac = -1;// 为402时添加成功后通知借记卡页面刷新

	private String type; // 入参

	private JSONObject jsonP; // 添加银行卡的入参

	private BankBean parent_bb = null; // 点击的选择银行
	private BankBean children_bb = null; // 点击选择的分行
	ArrayList<BankBean> bankData = null;
	ProgressService mService = null;

	MsgPush state;

	PerInfoBean personInfo = null; // 用户户主信息

	Bitmap bitmap = null; // 拍照的图片

	private String cardNo = ""; // 卡号

	private Handler ownResultHandler; // 本界面创建的回调Handler

	@Override
	protected void onDestroy() {
		// Clears the shared handler only if it still belongs to this instance, so a newer instance
		// that has already replaced it keeps its own.
		if (resultHanlder == ownResultHandler) {
			resultHanlder = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_crad2);
		ButterKnife.inject(this);
		initView();
		// initData must follow ButterKnife.inject and initView, since it writes to the injected
		// views and uses mService.
		initData();
		initResultHandler();
	}

	private void initView() {
		rl_select_bank.setOnClickListener(this);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		iv_j2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		mService = new ProgressService(AddCardActivity2.this, "请稍后");
	}

	private void initData() {
		tv_title_51.setText("确认卡片信息");
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.hasExtra("card_no")) {
				cardNo = intent.getStringExtra("card_no");
				if (!TextUtils.isEmpty(cardNo)) {
					// Inserts a space after every complete group of four digits that is not at the
					// end. For example, "6222021234" becomes "6222 0212 34" and "12345678" becomes
					// "1234 5678"; doOk strips the spaces again.
					ed_crad.setText(cardNo.replaceAll("\\d{4}(?!$)", "$0 "));
				}
			}

			if (intent.hasExtra("type")) {
				type = getIntent().getStringExtra("type");
			}
			// Defaults to -1 when the extra is absent; only 402 changes what happens after a
			// successful add.
			from_ac = intent.getIntExtra("jump_to_addcredit_card", -1);

			bitmap = CaptureActivity.TakeBitmap;
			iv_card.setImageBitmap(bitmap);
		}
		// personInfo and bankData are filled on this worker thread, so until it finishes
		// personInfo is null and confirming shows the retry message. The bank match runs on the UI
		// thread because it updates tv_cardname.
		new Thread() {
			public void run() {
				mService.showProgressDialog();
				personInfo = controller.getCardPersonInfo(getLkey());
				bankData = controller.getParetBankList(AddCardActivity2.this); // 获取银行列表
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 获取OCR传递过来的银行 同时设置到界面上去
						parent_bb = compareBankName(
								getIntent().getStringExtra("card_name"),
								bankData);
						if (parent_bb!=null) {
							tv_cardname.setText(parent_bb.getName());
						}
					}
				});
				mService.disProgressDialog();
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			// Checks run in order and stop at the first failure: card number, bank, branch, then
			// phone number (first empty, then pattern).
			if (TextUtils.isEmpty(ed_crad.getText().toString().trim())) {
				Toast.makeText(AddCardActivity2.this, "请输入卡号!",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (parent_bb == null) {
				Toast.makeText(AddCardActivity2.this, "请选择银行",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (children_bb == null) {
				Toast.makeText(AddCardActivity2.this, "请选择支行",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (TextUtils.isEmpty(ed_phone_num.getText().toString().trim())) {
				Toast.makeText(AddCardActivity2.this, "请填写正确的手机号",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (!is_phone_num(ed_phone_num.getText().toString())) {
				Toast.makeText(AddCardActivity2.this, "请填写正确的手机号",
						Toast.LENGTH_LONG).show();
				break;
			}

			// The owner lookup counts as usable only when it returned a result whose error field
			// is "0".
			if (personInfo != null && personInfo.getError().equals("0")) {
				doOk();
			} else {
				Toast.makeText(AddCardActivity2.this, "未获取用户信息,请重试",
						Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.rl_select_bank:
			if (Controller.checkNetworkAvailable(this)) {
				// 带到银行一级列表界面
				Intent it = new Intent(this, BankListActivity.class);
				it.putExtra(CHOSEED_SEARCH, CHOSE_PARENT);
				// The current bank name is passed only when one is shown, either from the OCR
				// match or from an earlier pick.
				if (!tv_cardname.getText().toString().equals("")) {
					it.putExtra(CURENT_CARDNAME, tv_cardname
							.getText().toString());
				}

				startActivityForResult(it, AddCardActivity2.GET_PARENT_BANK_REQUESTCODE);
			} else {
				Toast.makeText(AddCardActivity2.this, "请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_j2:
			// A branch search needs a bank already chosen and a keyword. The shared check_map in
			// BankListAdapter is cleared before the list opens, and when the network is
			// unavailable the click does nothing.
			if (TextUtils.isEmpty(tv_cardname.getText().toString().trim())) {
				Toast.makeText(AddCardActivity2.this, "请先选择主行!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (TextUtils.isEmpty(ed_search.getText().toString().trim())) {
				Toast.makeText(AddCardActivity2.this, "请输入搜索关键词",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (Controller.checkNetworkAvailable(this)) {
				BankListAdapter.check_map.clear();

				Intent it = new Intent(AddCardActivity2.this,
						BankListActivity.class);
				
				it.putExtra(CHOSEED_SEARCH, CHOSE_CHILDREN);

				it.putExtra(CURENT_CARDNAME, "");
				if (parent_bb != null) {
					it.putExtra(PARENT_BANK_CODE, parent_bb.getCode()); // 银行代码
				}
				
				it.putExtra(BRANCH, ed_search.getText()
						.toString().trim()); // 分行

				startActivityForResult(it, AddCardActivity2.GET_CHILDREN_BANK_REQUESTCODE);
			}

			break;

		}
	}

	private void doOk() {

		if (!Common.checkNetWork(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "当前没有网络", Toast.LENGTH_LONG)
					.show();
			return;
		}

		mService.showProgressDialog();
		final String cardno = ed_crad.getText().toString().replace(" ", "").trim(); // 卡号
		final String person = personInfo.getPerson(); // 开户人
		final String idnum = personInfo.getIdnum(); // 身份证
		final String phoneNum = ed_phone_num.getText().toString().trim();
		// The shared handler is read here on the UI thread, so the worker thread below uses the
		// one that was current at this click.
		final Handler handler = resultHanlder;

		// Kept in a field because handeOk sends it later, and only after pushCard has succeeded.
		jsonP = new JSONObject();

		try {
			jsonP.put("token",
					PreferenceUtil.getSharedPreference(this, "token"));
			jsonP.put("userId", PreferenceUtil.getSharedPreference(this,
					"save_login_user_default"));
			jsonP.put("bankName", parent_bb.getName()); // 所属银行
			jsonP.put("bankNameId", parent_bb.getCode()); // 所属银行code
			jsonP.put("bankCode", cardno); // 银行卡号
			jsonP.put("bankUName", person); // 开户名
			jsonP.put("bankZhName", children_bb.getName());// 开户行名字
			jsonP.put("bankZhNameId", children_bb.getId()); // 开户行id
			jsonP.put("idCard", idnum); // 身份证号码
			jsonP.put("phone", phoneNum);
			jsonP.put("isDefult", "1"); // 是否为默认银行卡
		} catch (Exception e) {
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				BASE64 base64b = new BASE64();
				String bitmaStr = "";
				// Without a photo the image is sent as an empty string; otherwise the bitmap bytes
				// are Base64-encoded on this worker thread rather than on the UI thread.
				if (bitmap != null) {
					byte[] bitmapBytes = BASE64.BitmapToByte(bitmap, 0);
					bitmaStr = base64b.encode(bitmapBytes);
				}
				state = controller.pushCard(bitmaStr, cardno, person,
						getLkey(), idnum, phoneNum, children_bb.getId() + "", handler);
				handeOk(state);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not inspected; any returned intent counts as a pick, and a pick that
		// returns no data leaves the selection unchanged.
		if (data != null) {
			if (requestCode == GET_PARENT_BANK_REQUESTCODE) {
				parent_bb = null;
				parent_bb = (BankBean) data.getExtras().getSerializable(
						"bank_data");
				tv_cardname.setText(parent_bb.getName());
				// Choosing a bank clears the branch and the search text, since a branch found
				// under the previous bank no longer applies.
				ed_search.setText("");
				children_bb = null;
			} else if (requestCode == GET_CHILDREN_BANK_REQUESTCODE) {
				children_bb = null;
				children_bb = (BankBean) data.getExtras().getSerializable(
						"bank_data");
				ed_search.setText(children_bb.getName());
			}
		}
	}

	/**
	 * Returns the first entry whose name contains bankName or is contained in it, so list order
	 * decides between several matches. An empty bankName matches nothing. Both arguments
	 * must be non-null.
	 */
	BankBean compareBankName(String bankName, ArrayList<BankBean> data) {
		BankBean bean = null;
		for (int i = 0; i < data.size(); i++) {
			bean = data.get(i);
			if (bankName.length() > 0 && (bankName.indexOf(bean.getName()) != -1
					|| bean.getName().indexOf(bankName) != -1)) {
				return bean;
			}
		}
		return null;
	}

	// 验证手机号
	public boolean is_phone_num(String phoneNumber) {
		// Accepts only 11-digit numbers that start with one of the listed three-digit prefixes
		// (for example 130 to 139, 145 or 147), or with 170 followed by 0, 5, 7, 8 or 9 and seven
		// more digits. matches() requires the whole string to fit, so spaces or a leading +86
		// fail.
		Pattern p = Pattern
				.compile("(((13[0-9])|(14[57])|(15[0-35-9])|(17[36-8])|(18[0-9]))\\d{8})|(170[057-9]\\d{7})");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 获取密码信息后跳转
	 */
	private void getPassInfo() {
		// Runs after a successful add when a type was passed in. The fetched data, the user key
		// and that type go to PassService, and the screen closes on the UI thread once they are
		// handed over.
		new Thread() {
			public void run() {
				mService.showProgressDialog();
				passBean = controller.getPass(getLkey());// 获得密码键盘接口数据
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mService.disProgressDialog();
						BaseIntentBean bib = new BaseIntentBean(getLkey(), "",
								"", type);
						PassService passService = new PassService(
								AddCardActivity2.this, bib);
						passService.doPass(passBean);
						finish();
					}
				});
			}
		}.start();
	}

	private void handeOk(final MsgPush s) {
		runOnUiThread(new Runnable() {
			public void run() {
				mService.disProgressDialog();
				if (s == null) {
					Toast.makeText(AddCardActivity2.this, "网络异常",Toast.LENGTH_SHORT).show();
				} else {
					// Only error "0" leads to the second request. Other codes are matched with
					// contains, and "3" is tested before "1", so a code holding both digits gets
					// the already-added message.
					if ("0".equals(s.error)) {

						controller.getAddBankCard(jsonP, context,
								new HttpListener<ParseObjectBean>() {

									@Override
									public void run(final ParseObjectBean t1) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (t1.getCode().equals("0")) {
													Toast.makeText(AddCardActivity2.this,
															"添加成功",
															Toast.LENGTH_LONG)
															.show();
													// A non-empty type continues to the password flow.
													// Otherwise the screen closes, and when it was
													// opened with source 402 the debit card list is
													// first flagged to refresh.
													if (!TextUtils
															.isEmpty(type)) {
														getPassInfo();
													} else {
														if (from_ac == 402) {
															Fragment_debitCard.needRefresh = true;// 标记借记卡列表需要刷新
															finish();
														} else
															finish();
													}
												} else {
													Toast.makeText(
															AddCardActivity2.this,
															t1.getMsg(),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
									}
								});
					} else if (s.error.contains("3")) {
						Toast.makeText(AddCardActivity2.this,
								"该卡已添加，请换卡重新添加", Toast.LENGTH_SHORT).show();
					} else if (s.error.contains("1")) {
						Toast.makeText(AddCardActivity2.this,
								"添加失败：" + s.RspMsg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AddCardActivity2.this,
								"添加失败：" + s.RspMsg, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	// 传给添加银行卡接口的回调Handler
	void initResultHandler() {
		// Replaces the static handler with one owned by this instance and remembers it, so
		// onDestroy can tell whether it is still in place.
		resultHanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
				}
			}
		};
		ownResultHandler = resultHanlder;
	}
}
