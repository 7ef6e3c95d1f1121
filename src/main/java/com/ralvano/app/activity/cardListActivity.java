/*
 * Shows the user's cards in a two-tab pager, with credit at index 0 and debit at index 1, and
 * handles adding cards, deleting them and setting the main card. The session key arrives as an
 * intent extra into the static lkey and is written to the "kalai_base_pre" preferences on every
 * resume. The worker threads for card operations read it back from there. The shared
 * Common.fragment holds the selected tab: setCurrentPage keeps it in step with the pager, and the
 * add-card button and the delete dialog branch on it. Each card operation shows the progress
 * dialog, calls the Controller on a new thread, then rebuilds the pager on success.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.R;
import com.ralvano.app.adapter.PagerAdapter;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class cardListActivity extends FragmentActivity {
	TextView tv_addcard;
	TextView btn_creditCard;
	TextView btn_debitCard;
	private PagerAdapter adapter;
	/**
	 * Pager indices of the two tabs. setCurrentPage's switch hardcodes the same 0 and 1, so
	 * changing these values alone would make the tab highlight disagree with the page shown.
	 */
	public int creditFragment = 0;
	public int debitFragement = 1;
	private ViewPager pager;
	/**
	 * Static, so a key received by one instance outlives it. initParam only overwrites it when the
	 * launching intent carries an "lkey" extra; otherwise the earlier value stays.
	 */
	public static String lkey;
	ImageView btnBack;
	ProgressDialog pd;
	Controller controller;
	private Context context;
	/**
	 * Holds the latest confirmation dialog so its button listeners can cancel it. Each call to
	 * showCancleDialog replaces it.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the add-card screens, so the pager is
		// rebuilt and a new card appears without any onActivityResult handling.
		getLkey();
		MobclickAgent.onResume(this);
	}

	void initParam() {
		Intent fromIntent = getIntent();
		if (fromIntent != null) {
			if (fromIntent.hasExtra("lkey"))
				lkey = fromIntent.getStringExtra("lkey");
		}
	}

	private void initDate() {
		// A fresh adapter is built on every call, and this is how the list reloads after an add, a
		// delete or a main-card change.
		adapter = new PagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				setCurrentPage(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Restores the tab stored in Common.fragment. After initView this is 1, so the debit page
		// is shown first.
		setCurrentPage(Common.fragment);

	}

	/*
	 * 这个是设置标签的变换的颜色
	 */
	private void setCurrentPage(int currentPage) {
		// Stored before the switch, so a value other than 0 or 1 is still recorded even though no
		// tab is highlighted or paged to.
		Common.fragment = currentPage;
		switch (currentPage) {
		case 0:
			btn_creditCard.setBackgroundResource(R.drawable.frameunderline);
			btn_debitCard.setBackgroundColor(getResources().getColor(
					R.color.title_bg));
			pager.setCurrentItem(creditFragment);
			break;
		case 1:
			btn_creditCard.setBackgroundColor(getResources().getColor(
					R.color.title_bg));
			btn_debitCard.setBackgroundResource(R.drawable.frameunderline);
			pager.setCurrentItem(debitFragement);
		}

	}

	private void initView() {
		addActivity(this);
		// Sets the default tab before initDate reads Common.fragment on the first onResume.
		Common.fragment = debitFragement;
		pd = new ProgressDialog(this);
		controller = new Controller(this);

		btn_creditCard = (TextView) findViewById(R.id.btn_creditCard);
		btn_debitCard = (TextView) findViewById(R.id.btn_debitCard);
		pager = (ViewPager) findViewById(R.id.vp_content);
		btn_creditCard.setOnClickListener(click);
		btn_debitCard.setOnClickListener(click);

		btnBack = (ImageView) findViewById(R.id.tv_left);
		btnBack.setOnClickListener(click);

		tv_addcard = (TextView) findViewById(R.id.btn_addCard);
		tv_addcard.setOnClickListener(click);

		// Runs during onCreate, before onResume's getLkey, so the static key is already set when
		// it is written to preferences.
		initParam();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_creditCard) {
				setCurrentPage(creditFragment);
			}
			if (v == btn_debitCard) {
				setCurrentPage(debitFragement);
			}
			if (v == btnBack) {
				back();
			}
			if (v == tv_addcard) {
				// Chooses the add screen from the tab last selected. Any other value of
				// Common.fragment makes the click do nothing.
				if (Common.fragment == 0) {
					JumpToAddCreditCard();
				} else if (Common.fragment == 1) {
					JumpToAddCard();
				}
			}
		}
	};

	private void getLkey() {
		new Thread() {
			@Override
			public void run() {
				// Persists the current key where the card-operation threads read it; mode 0 is
				// MODE_PRIVATE. commit writes synchronously, which is why this runs off the main
				// thread.
				SharedPreferences prefer = getSharedPreferences(
						"kalai_base_pre", 0);
				Editor ed = prefer.edit();
				ed.putString("lkey", cardListActivity.lkey);
				ed.commit();
				// Called on the worker thread, so showCardList switches to the UI thread before
				// touching the pager.
				showCardList();
			};
		}.start();
	}

	private void showCardList() {
		runOnUiThread(new Runnable() {
			public void run() {
				initDate();
			}
		});

	}

	public void showCancleDialog(final String cardID, final String cardNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.bulid);
		View view = this.getLayoutInflater().inflate(R.layout.cancledialog, null);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the credit or debit removal path from the current tab. The dialog is
				// closed right after the request starts, whatever its outcome.
				if (Common.fragment == 0) {
					deleteCreditCard(cardID,cardNo);
				} else {
					deleteCard(cardID,cardNo);
				}
				mDialog.cancel();
			}
		});
		builder.setCancelable(true);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * 设置为默认卡
	 * 
	 * @param cardID
	 */
	public void mainCardDialog(final String cardID, final String carNo) {
		// No dialog is shown here; the change is requested straight away.
		setMainCard(cardID,carNo);
	}

	private void setMainCard(final String cardID,final String cardNo) {
		pd.setMessage("正在处理......");
		pd.show();
		pd.setCancelable(false);
		new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("kalai_base_pre", MODE_PRIVATE);
				// Reads the key back from the preferences written by getLkey rather than from the
				// static field.
				String lkey = sp.getString("lkey", "");
				Log.v("lkey", "  card  " + cardID);
				BaseInfoBean bean = controller.setMainCard(lkey, cardID);
				mainCardSuc(bean, cardNo);
			};
		}.start();
	}

	private void mainCardSuc(final BaseInfoBean bean, final String cardNo) {
		pd.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				if (bean != null) {
					// Only error "0" refreshes the list. Any other error code is dropped without a
					// message, and a null bean shows the request-failed toast.
					if (bean.error.equals("0")) {
						initDate();
					}
				} else {
					Toast.makeText(cardListActivity.this, "请求失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * 删除卡操作
	 * 
	 * @param cardID
	 */

	private void deleteCard(final String cardID,final String cardNo) {
		// Debit-card removal takes two steps: controller.deleteCard here, then removeBank in
		// deleteCardSuc on success. The progress dialog stays up across both steps and is
		// dismissed in whichever branch ends the chain.
		pd.setMessage("正在处理......");
		pd.show();
		pd.setCancelable(false);
		new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("kalai_base_pre", MODE_PRIVATE);
				String lkey = sp.getString("lkey", "");
				Log.v("lkey", "  card  " + cardID);
				BaseInfoBean bean = controller.deleteCard(lkey, cardID);
				deleteCardSuc(bean, cardNo);
			};
		}.start();
	}

	private void deleteCreditCard(final String cardID,final String cardNo) {
		pd.setMessage("正在处理......");
		pd.show();
		pd.setCancelable(false);
		new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("kalai_base_pre", MODE_PRIVATE);
				String lkey = sp.getString("lkey", "");
				Log.v("lkey", "  card  " + cardID);
				// Credit cards use the same controller.deleteCard call as debit cards but skip the
				// follow-up removeBank request.
				BaseInfoBean bean = controller.deleteCard(lkey, cardID);
				deleteCreditCardSuc(bean, cardNo);
			};
		}.start();
	}

	private void deleteCardSuc(final BaseInfoBean bean, final String cardNo) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (bean != null) {
					if (bean.error.equals("0")) {
						// Request body for the second step: the stored user id and token, plus the
						// card number as bankCode. A failure while filling it is ignored, and the
						// request is sent with whatever fields were set.
						JSONObject jsonObject = new JSONObject();
						try { 
							jsonObject.put("userId", PreferenceUtil.getSharedPreference(context, "save_login_user_default"));
							jsonObject.put("token", PreferenceUtil.getSharedPreference(context, "token"));
							jsonObject.put("bankCode", cardNo);
						} catch (Exception e) {
						}
						controller.removeBank(jsonObject, context, new HttpListener<JSONObject>() {

							@Override
							public void run(final JSONObject response) {
								((cardListActivity)context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										pd.dismiss();
										try {
											// The list is rebuilt only for code "0", but the
											// server's msg is shown in both cases.
											if(response.getString("code").equals("0")){
												initDate();
											}
											Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
										} catch (Exception e) {
										}
									}
								});
							}
						});
					} else {
						// A non-"0" result from deleteCard ends the chain with no message; only
						// the dialog is dismissed.
						pd.dismiss();
					}
				} else {
					pd.dismiss();
					Toast.makeText(cardListActivity.this, "解绑失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private void deleteCreditCardSuc(final BaseInfoBean bean,
			final String cardNo) {
		pd.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				if (bean != null) {
					if (bean.error.equals("0")) {
						initDate();
					}
				} else {
					Toast.makeText(cardListActivity.this, "解绑失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	void back() {
		try {
			// Returns RESULT_OK (-1) to the caller with a "callback" extra holding the JSON text
			// {"callback":1}. The activity finishes even if building that result throws.
			Intent data = new Intent();
			JSONObject obj = new JSONObject();
			try {
				obj.put("callback", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.putExtra("callback", obj.toString());
			setResult(-1, data);
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			back();
			return true;
		}
		// Only Back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Results from the add-card screens (requests 300 and 302) are not inspected; the refresh
		// comes from onResume.
		super.onActivityResult(requestCode, resultCode, data);
	};

	void JumpToAddCreditCard() {
		Intent intent = new Intent(this, addCreditCardActivity.class);
		intent.putExtra("lkey", lkey);
		intent.putExtra("jump_to_addcredit_card", 401);
		startActivityForResult(intent, 300);
	}

	void JumpToAddCard() {
		// The two jump methods differ only in the target screen, the "jump_to_addcredit_card"
		// value (401 or 402) and the request code (300 or 302).
		Intent intent = new Intent(this, ConfirmSfActivity.class);
		intent.putExtra("lkey", lkey);
		intent.putExtra("jump_to_addcredit_card", 402);
		startActivityForResult(intent, 302);
	}

	protected void addActivity(Activity activity) {
		try {
			// Adds the activity to ActivityTaskUtil's registry and swallows any exception, so the
			// screen still opens. onDestroy removes the activity again.
			ActivityTaskUtil.addActivity(activity);
		} catch (Exception e) {
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskUtil.removeActivity(this);
	};
}
