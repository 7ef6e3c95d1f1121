/*
 * Drives the payment-collection home screen. The user types an amount on an on-screen digit
 * keypad, swipes a pager to pick a payment mode, and taps a page to start it. getUrlData loads the
 * credit card list, the main card, the upgrade fee grades and the fee bean on a worker thread,
 * then fills the Rate object and the fee labels on the UI thread. changeTag adjusts the upgrade
 * and quota labels from the inherited passBean. Page taps pass through doPassLogin and doVerfiy,
 * check the amount, and route to card swipe through BindDeviceVersion and getActSwip, to QR
 * collection through AliPayActivity or the POS device, or to card-not-present payment through the
 * credit card dialog and WkfinalPayActivity.
 */
package com.ralvano.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.R;
import com.ralvano.app.activity.AliPayActivity;
import com.ralvano.app.activity.ConfirmSfActivity;
import com.ralvano.app.activity.UpgradeComboActivity;
import com.ralvano.app.activity.WkfinalPayActivity;
import com.ralvano.app.activity.addCreditCardActivity;
import com.ralvano.app.activity.cardListActivity;
import com.ralvano.app.adapter.CreditChooseAdapter;
import com.ralvano.app.adapter.ViewPagerAdapter;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.Gradle;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.Rate;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.listener.EventBase;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.SwipJumpService;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.Configure;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.KeyBoardUtil;
import com.ralvano.app.view.AlphaPageTransformer;
import com.ralvano.app.webview.KbWebViewActivity;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * passBean, controller, lkey, getLkey, doPassLogin and doVerfiy are used here without being
 * declared, so they come from BaseFragment. passBean is replaced by whatever doPassLogin and
 * getPassBean fetch.
 */
public class HomeFragment extends BaseFragment implements
		ViewPagerAdapter.Onitemclick {
	@InjectView(R.id.iv_0)
	ImageView iv_0;
	@InjectView(R.id.iv_1)
	ImageView iv_1;
	@InjectView(R.id.iv_2)
	ImageView iv_2;
	@InjectView(R.id.iv_3)
	ImageView iv_3;
	@InjectView(R.id.iv_4)
	ImageView iv_4;
	@InjectView(R.id.iv_5)
	ImageView iv_5;
	@InjectView(R.id.iv_6)
	ImageView iv_6;
	@InjectView(R.id.iv_7)
	ImageView iv_7;
	@InjectView(R.id.iv_8)
	ImageView iv_8;
	@InjectView(R.id.iv_9)
	ImageView iv_9;
	@InjectView(R.id.iv_point)
	ImageView iv_point;
	@InjectView(R.id.iv_delete)
	ImageView iv_delete;
	@InjectView(R.id.tv_title_51)
	TextView tv_title_51;

	@InjectView(R.id.tv_bankinfo)
	TextView tvSkcard;
	@InjectView(R.id.lin_bankcard)
	LinearLayout lin_bankcard;
	@InjectView(R.id.et_amount)
	EditText et_amount;
	@InjectView(R.id.fee_show)
	TextView feeShow;
	@InjectView(R.id.fee_show2)
	TextView fee_show2;
	@InjectView(R.id.tv_cplb2)
	TextView tv_cplb2;
	@InjectView(R.id.tv_cplb)
	TextView tv_cplb;
	@InjectView(R.id.tv_detail)
	TextView tv_detail;
	@InjectView(R.id.viewpager)
	ViewPager mViewPager;

	/**
	 * Static and shared by every instance. It is set just before BindDeviceVersion(3, null) in the
	 * POS QR branches, and getActSwip passes it on to swipService.
	 */
	public static int isAlipayOrWechat = 0;// 0：支付宝 1：微信
	SwipJumpService swipService;
	PassService passService = null;
	/**
	 * Static and written by the getUrlData worker thread. It stays null until the first load
	 * returns, and onPageSelected does nothing while it is null.
	 */
	public static PayFeeBean mBean;
	ProgressService progressService = null;// 进度条控制
	CardBean.DataBean mainCardbean = null;// 主卡信息

	public static String selectedCardNum = "";// 选择支付信用卡标识

	private creditCardItem.DataItem defaultPayCreditCard = null;// 选择支付信用卡

	private Dialog creditCardDialog = null;// 信用卡选择框
	private View creditSearchView = null;
	private ListView creditList = null;
	private TextView titleText = null;

	/**
	 * The MCC code is cleared in initView, and the bean is then handed unchanged to swipService
	 * for each swipe.
	 */
	private Mcc mccBean = new Mcc();
	/**
	 * Holds the mode chosen in onPageSelected. getPassBean reuses it to refresh the labels after
	 * refetching passBean.
	 */
	private int pos = 0;
	/**
	 * Fee of the first upgrade grade from getAllocation. It stays empty until the data loads, and
	 * it becomes the current rate for upgraded accounts within their quota.
	 */
	private String upFree = "";

	/**
	 * bef_rate holds the plain POS fee and aft_rate holds the upgrade fee. current_rate is picked
	 * per transaction by BindDeviceVersion or by the keep button of makeDialog.
	 */
	private Rate rate = new Rate();
	/**
	 * Null before the load finishes or when it fails. A tap on page 0 is then refused with a tip,
	 * and page 3 goes to the add-card screen.
	 */
	private creditCardItem mCreditCardItem = null;// 信用卡列表对象

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_swip_pay, container, false);
		// Injection must run before initView, because initView and initKeyBoard dereference the
		// injected fields at once.
		ButterKnife.inject(this, view);
		initView();
		return view;
	}

	void initView() {
		tv_title_51.setText("收款");
		mccBean.setMccCode("");
		// Created here because onCreateView runs before onActivityCreated, and getUrlData shows
		// and hides this dialog from its worker thread.
		progressService = new ProgressService(getActivity(), "初始化界面");

		fillViewPager();

		// Bank card row. After login and doVerfiy("1"), a cd of "3" opens the card list. Any other
		// cd opens ConfirmSfActivity with extra 403.
		lin_bankcard.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						if (doVerfiy("1")) {
							if (passBean.getCd().equals("3")) {
								Intent intent = new Intent(mContext,
										cardListActivity.class);
								intent.putExtra("lkey", getLkey());
								startActivity(intent);
							} else {
								Intent addIntent = new Intent(getActivity(),
										ConfirmSfActivity.class);
								addIntent.putExtra("lkey", lkey);
								addIntent.putExtra(
										"jump_to_addcredit_card",
										403);
								startActivity(addIntent);
							}
						}
					}
				});

			}
		});

		// 打开当前支付方式的说明页面
		tv_cplb2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						String url = "";
						Intent intent = new Intent(getContext(),
								KbWebViewActivity.class);
						Bundle bundle = new Bundle();
						// Picks the explanation page from the current pager index modulo 2. For
						// example, item 1000 gives 0, which selects the swipe URL and title, and
						// item 1001 gives 1.
						switch (mViewPager.getCurrentItem() % 2) {
						case 0:
							url = Common.URL_SWIP;
							bundle.putString("title", "刷卡支付");
							break;
						case 1:
							url = Common.URL_WUKA;
							bundle.putString("title", "银联快捷支付");
							break;
						default:
							break;
						}
						bundle.putString("weburl", url);
						bundle.putInt("web_from", 100);
						intent.putExtras(bundle);
						getContext().startActivity(intent);
					}
				});
			}
		});

		// 去升级
		tv_cplb.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						// The upgrade screen needs both the verify check and a cd of "3". The
						// PassBean is passed as a Serializable extra under "pass".
						if (doVerfiy("3")) {
							if (passBean.getCd().equals("3")) {
								Intent intent = new Intent(mContext,
										UpgradeComboActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("pass", passBean);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Intent addIntent = new Intent(getActivity(),
										ConfirmSfActivity.class);
								startActivity(addIntent);
							}
						}
					}
				});
			}
		});

		initKeyBoard();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first data load once the host activity exists. progressService is already
		// built by initView at this point.
		getUrlData();
	}

	/**
	 * 界面值还原
	 */
	@Override
	public void onStart() {
		super.onStart();
		// When the account key is null or empty, the labels return to the unbound state. Otherwise
		// the labels set by earlier loads stay as they are.
		if (getLkey() == null || getLkey().isEmpty()) {
			tv_cplb.setVisibility(View.GONE);
			tv_detail.setVisibility(View.INVISIBLE);
			fee_show2.setVisibility(View.GONE);
			feeShow.setVisibility(View.VISIBLE);
			tvSkcard.setText("还未绑定主卡>");
			feeShow.setText("* 设备绑定后即可确定刷卡费率");
		}
	}

	/**
	 * Clears the amount, reloads all data, and refetches passBean on its own thread.
	 * changeTag(pos) then runs on the UI thread only if the fragment is still attached.
	 */
	private void getPassBean() {
		et_amount.setText("");
		getUrlData();
		if (getLkey() != null && !getLkey().isEmpty()) {
			new Thread() {
				public void run() {
					passBean = controller.getPass(getLkey());
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							changeTag(pos);
						}
					});
				}
			}.start();
		} else {
			feeShow.setVisibility(View.VISIBLE);
			tvSkcard.setText("还未绑定主卡>");
			fee_show2.setVisibility(View.GONE);
			tv_cplb.setVisibility(View.GONE);
		}
	}

	// 根据升级额度确定费率后执行交易
	void BindDeviceVersion(int transType, creditCardItem cardItem) {
		String amount = et_amount.getText().toString();
		if (passBean.getLevel() > 0) {
			rate.setCurrent_rate(upFree);// 升级后刷卡费率
			if (Double.valueOf(amount) > Double.valueOf(passBean.getQuota())) {
				if (Double.valueOf(passBean.getQuota()) > 0) {
					makeDialog(transType, cardItem);
					return;
				}
				rate.setCurrent_rate(rate.getBef_rate());
			}
		} else {
			rate.setCurrent_rate(rate.getBef_rate());
		}
		getActSwip(transType, cardItem);
	}

	// 执行刷卡
	private void getActSwip(int transType, creditCardItem cardItem) {
		// The device swipe runs only when the ksnno is longer than one character and both ck and
		// cd are "3". Otherwise passService.doPass handles passBean. All the setters must run
		// before doTopUp, which reads them.
		if (passBean.getKsnno().length() > 1 && passBean.getCk().equals("3")
				&& passBean.getCd().equals("3")) {
			swipService.setAmount(et_amount.getText().toString());
			swipService.setMcc(mccBean);
			swipService.setChoseDevice(passBean.getAbPos());
			swipService.setPassBean(passBean);
			swipService.setRate(rate);
			swipService.setIsAlipayOrWechat(isAlipayOrWechat);
			swipService.setOutCostomerNo(passBean.getOutMerchantNo());
			swipService.doTopUp(transType, cardItem);
		} else {
			if (passService != null) {
				passService.doPass(passBean);
			}
		}

	}

	void initKeyBoard() {
		// The keys are listed as digits 0 to 9, then point, then delete, and this list is handed
		// to KeyBoardUtil together with the amount field it edits.
		ArrayList<ImageView> tv_list = new ArrayList<>();
		tv_list.add(iv_0);
		tv_list.add(iv_1);
		tv_list.add(iv_2);
		tv_list.add(iv_3);
		tv_list.add(iv_4);
		tv_list.add(iv_5);
		tv_list.add(iv_6);
		tv_list.add(iv_7);
		tv_list.add(iv_8);
		tv_list.add(iv_9);
		tv_list.add(iv_point);
		tv_list.add(iv_delete);
		new KeyBoardUtil(getActivity(), tv_list, et_amount);
	}

	/**
	 * 功能:加载信用卡列表、主卡信息和升级费率
	 */
	private void getUrlData() {
		BaseIntentBean baseIntentBean = new BaseIntentBean(getLkey(), "", "",
				"0");
		// Both services are rebuilt on every load with the current getLkey(), so a key obtained
		// after login is used on the next load.
		passService = new PassService(getActivity(), baseIntentBean);
		swipService = new SwipJumpService(getActivity(), getLkey());

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				progressService.showProgressDialog();

				// The four controller calls run one after another on this worker thread. Any of
				// them may return null, and each result is null-checked before it touches the UI.
				mCreditCardItem = controller.getOldCreditList(getActivity(),
						getLkey());

				final CardBean cardBean = controller.getCardInfo(getActivity(),
						getLkey(), "card");

				final List<Gradle> gradles = controller.getAllocation(getLkey());
				mBean = controller.getPayFee(getLkey());
				progressService.disProgressDialog();
				Activity activity = getActivity();
				// If the fragment has been detached during the load, it returns without touching
				// the views. The data fields above have still been updated.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mBean != null) rate.setBef_rate(mBean.getPosFee());
						if (gradles != null && gradles.size() > 0) {
							// Only the first grade is used. For example, upFree "0.5" with a fixed
							// fee of "2.00" gives "* 费率为0.5%+2.00元", and with "0.00" it gives "*
							// 费率为0.5%".
							upFree = gradles.get(0).getFee();// 升级后刷卡费率
							tv_cplb.setText(getString(R.string.mine_sj15,
									upFree));
							if (mBean != null) {
								fee_show2.setText("* 费率为"
										+ upFree
										+ "%"
										+ (mBean.getPosFeeValue()
												.equals("0.00") ? "" : "+"
												+ mBean.getPosFeeValue() + "元"));
							}
							rate.setAft_rate(upFree);
						}

						if (cardBean != null && cardBean.getData() != null
								&& cardBean.getData().size() > 0) {
							// Looks for the first card whose main flag is "1" and shows it, then
							// stops. Cards before it reset the text to the unbound label, so when
							// no card is main the label ends up unbound.
							for (int i = 0; i < cardBean.getData().size(); i++) {
								CardBean.DataBean item = cardBean.getData()
										.get(i);
								if (item.getMain().equals("1")) {
									mainCardbean = item;
									setMainCardInfo(mainCardbean);
									break;
								} else {
									setMainCardInfo(null);
								}
							}
						} else {
							setMainCardInfo(null);
						}
					}
				});
			}
		});
		thread.start();

	}

	/**
	 * 功能:设置主卡
	 */
	void setMainCardInfo(CardBean.DataBean item) {
		// Shows the card name and the last four digits: card number "6222001234567890" gives
		// "(尾号7890)". The number needs at least four characters, or substring throws.
		if (item != null) {
			tvSkcard.setText(item.getCardname()
					+ "(尾号"
					+ item.getCardno().substring(item.getCardno().length() - 4,
							item.getCardno().length()) + ")");
		} else {
			tvSkcard.setText("还未绑定主卡>");
		}

	}

	public void fillViewPager() {
		// The page change listener is added before setCurrentItem(1000), so the selection of that
		// starting page is reported to it. Page 1000 % 3 is 1.
		mViewPager.setPageTransformer(false, new AlphaPageTransformer());
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(getActivity());
		mAdapter.setOnitemclick(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {

				if (mBean != null) {
					// 说明入口的显示
					switch (position % 3) {
					case 0:
						tv_cplb2.setVisibility(View.VISIBLE);
						break;
					case 1:
						tv_cplb2.setVisibility(View.INVISIBLE);
						break;
					case 2:
						tv_cplb2.setVisibility(View.INVISIBLE);
						break;
					case 3:
						tv_cplb2.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					// 没有绑定
					if (!mBean.isLogin()) {
						feeShow.setText("* 设备绑定后即可确定刷卡费率");
						tv_cplb.setVisibility(View.GONE);
					} else {
						// 已经绑定
						switch (position % 3) {
						case 0:
							pos = 0;
							// 刷卡
							feeShow.setText("* 费率为"
									+ mBean.getPosFee()
									+ "%"
									+ (mBean.getPosFeeValue().equals("0.00") ? ""
											: ("+" + mBean.getPosFeeValue() + "元")));
							// changeTag shows upgrade and quota details only for pos 0, so on the
							// other pages the same call hides them.
							changeTag(pos);
							break;
						case 1:
							pos = 1;
							// 支付宝扫码
							feeShow.setText("* 费率为"
									+ mBean.getAlipayFee()
									+ "%"
									+ (mBean.getAlipayFeeValue().equals("0.00") ? ""
											: ("+" + mBean.getAlipayFeeValue() + "元")));
							changeTag(pos);
							break;
						case 2:
							pos = 2;
							// 微信扫码
							feeShow.setText("* 费率为"
									+ mBean.getWechatFee()
									+ "%"
									+ (mBean.getWechatFeeValue().equals("0.00") ? ""
											: ("+" + mBean.getWechatFeeValue() + "元")));
							changeTag(pos);
							break;

						case 3:
							pos = 3;
							// 无卡支付
							feeShow.setText("* 费率为"
									+ mBean.getWukaFee()
									+ "%"
									+ (mBean.getWukaFeeValue().equals("0.00") ? ""
											: ("+" + mBean.getWukaFeeValue() + "元")));
							changeTag(pos);
							break;
						default:
							break;
						}
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setCurrentItem(1000);
	}

	/**
	 * Shown when the amount exceeds the remaining upgrade quota. The add button opens the upgrade
	 * screen, and the keep button switches to bef_rate and swipes at once. For example, fee "0.6"
	 * and value "3.00" make sxf "0.6% + 3.00元", while value "0.00" leaves "0.6% + ".
	 */
	private void makeDialog(final int transType, final creditCardItem cardItem) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_confirm2, null);
		dialog.setView(view);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		TextView tv_all_money = (TextView) view.findViewById(R.id.tv_all_money);
		TextView tv_less_money = (TextView) view
				.findViewById(R.id.tv_less_money);
		TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
		TextView tv_keep = (TextView) view.findViewById(R.id.tv_keep);
		TextView tv_dialog_detail = (TextView) view
				.findViewById(R.id.tv_dialog_detail);
		tv_all_money.setText(et_amount.getText().toString());
		tv_less_money.setText(passBean.getQuota());
		String s = mBean.getPosFeeValue().equals("0.00") ? "" : mBean
				.getPosFeeValue() + "元";
		String sxf = mBean.getPosFee() + "% + " + s;
		tv_dialog_detail.setText(getString(R.string.mine_sj6, sxf));
		tv_keep.setText(getString(R.string.mine_sj7, sxf));
		dialog.create();
		final AlertDialog dialog2 = dialog.show();
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				Intent intent = new Intent(getActivity(),
						UpgradeComboActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pass", passBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		tv_keep.setOnClickListener(new View.OnClickListener() {// 保持原状
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						rate.setCurrent_rate(rate.getBef_rate());
						getActSwip(transType, cardItem);
					}
				});
	}

	private void changeTag(int pos) {
		// The upgrade details apply only to the swipe mode (pos 0) with a loaded passBean and a
		// non-empty key. Every other case shows the plain fee label.
		if (passBean == null || pos != 0 || getLkey().isEmpty()) {
			tv_cplb.setVisibility(View.GONE);
			tv_detail.setVisibility(View.INVISIBLE);
			fee_show2.setVisibility(View.GONE);
			feeShow.setVisibility(View.VISIBLE);
			return;
		}
		if (passBean.getLevel() == 0) {// 0代表未升级
			// For an account that has not upgraded, the upgrade link appears only once a device
			// serial exists and ck is "3".
			if (passBean.getKsnno() != null && passBean.getCk().equals("3")) {
				tv_cplb.setVisibility(View.VISIBLE);
			}
			tv_detail.setVisibility(View.INVISIBLE);
			fee_show2.setVisibility(View.GONE);
			feeShow.setVisibility(View.VISIBLE);
		} else {// 不等于0代表已经升级
			if (passBean.getQuota().equals("0.00")) {// 升级过，但是没有额度 余额为0
				tv_cplb.setVisibility(View.VISIBLE);
				tv_detail.setVisibility(View.INVISIBLE);
				fee_show2.setVisibility(View.GONE);
				feeShow.setVisibility(View.VISIBLE);
			} else {// 升级过，有额度
				// Marks the Rate as upgraded. Then the quota is shown in units of 10000 when above
				// 10000: "25000.00" is shown as "2.50" through mine_sj5_1, while "8000.00" is
				// shown unchanged through mine_sj5.
				rate.setLeve(true);
				feeShow.setVisibility(View.GONE);
				fee_show2.setVisibility(View.VISIBLE);
				fee_show2.setText("* 费率为"
						+ upFree
						+ "%"
						+ (mBean.getPosFeeValue().equals("0.00") ? "" : "+"
								+ mBean.getPosFeeValue() + "元"));
				tv_cplb.setVisibility(View.GONE);
				tv_detail.setVisibility(View.VISIBLE);
				String money = passBean.getQuota();
				double db_money = Double.parseDouble(money);
				if (db_money > 10000) {
					DecimalFormat format = new DecimalFormat("0.00");
					money = format.format(db_money / 10000.0);
					tv_detail.setText(getString(R.string.mine_sj5_1, money));
				} else {
					tv_detail.setText(getString(R.string.mine_sj5, money));
				}
			}
		}
	}

	@Override
	public void onclick(final int pos) {
		doPassLogin(new onGetPassListener() {
			@Override
			public void onGetPass(PassBean passBean) {
				if (doVerfiy("3")) {

					if (passBean.getCd().equals("3")) {

						switch (pos) {
						case 0:

							if (et_amount.getText().toString() == null
									|| et_amount.getText().toString()
											.equals("")) {
								Tip("请输入交易金额!");
							} else {
								// The swipe mode requires at least 10 and has no upper limit:
								// "9.5" gets the minimum tip. The three other modes also cap the
								// amount at 20000.
								if (Double.parseDouble(et_amount.getText()
										.toString()) < 10) {
									Tip("输入金额不能小于10元!");
								} else {
									if (mCreditCardItem == null) {
										Tip("信用卡列表为空");
									} else {
										if (passBean != null
												&& passBean.getKsnno() != null
												&& passBean.getCk() != null
												&& passBean.getCd() != null) {

											// transType 2 is passed with the loaded credit card
											// list for the swipe mode. The POS QR branches pass 3
											// with no card list.
											BindDeviceVersion(
													2,
													mCreditCardItem);
										}
									}
								}
							}

							break;
						case 1:

							if (et_amount.getText().toString() == null
									|| et_amount.getText().toString()
											.equals("")) {
								Tip("请输入交易金额!");
							} else {
								if (Double.parseDouble(et_amount.getText()
										.toString()) < 10) {
									Tip("输入金额不能小于10元!");
								} else {
									if (Double.parseDouble(et_amount.getText()
											.toString()) > 20000) {
										Tip("输入单笔金额不能超过20000元!");
									} else {
										if (passBean != null
												&& passBean.getKsnno() != null
												&& passBean.getCk() != null
												&& passBean.getCd() != null) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													getActivity());
											builder.setMessage("是否使用POS设备获取二维码");
											// The positive button is labelled "否" and skips the
											// device: it opens AliPayActivity directly with the
											// "alipay" type. The negative "是" button uses the POS
											// device instead.
											builder.setPositiveButton(
													"否",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															Intent intent = new Intent(
																	getActivity(),
																	AliPayActivity.class);
															intent.putExtra(
																	"lkey",
																	lkey);
															intent.putExtra(
																	"shopno",
																	"");
															intent.putExtra(
																	"transamount",
																	et_amount
																			.getText()
																			.toString());
															if (mBean != null) {
																intent.putExtra(
																		"type",
																		"alipay");
																// The net amount is the amount less the percentage
																// fee. For example, 100 at fee "0.38" gives about
																// 99.62, written in Double's string form rather than
																// to two decimals.
																intent.putExtra(
																		"factamount",
																		""
																				+ Double.parseDouble(et_amount
																						.getText()
																						.toString())
																				* (1 - 0.01
																						* Double.parseDouble(mBean
																								.getAlipayFee())));
																intent.putExtra(
																		"isM",
																		1);
																startActivity(intent);
															} else {
																getActivity()
																		.runOnUiThread(
																				new Runnable() {
																					@Override
																					public void run() {
																						Tip("没有获取到费率");
																					}
																				});
															}
														}
													});

											builder.setNegativeButton(
													"是",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// Set before BindDeviceVersion, because getActSwip
															// forwards this static value to swipService.
															isAlipayOrWechat = 0;
															BindDeviceVersion(
																	3,
																	null);
														}
													});
											builder.create().show();
										}

									}

								}
							}

							break;
						case 2:
							if (et_amount.getText().toString() == null
									|| et_amount.getText().toString()
											.equals("")) {
								Tip("请输入交易金额!");
							} else {
								if (Double.parseDouble(et_amount.getText()
										.toString()) < 10) {
									Tip("输入金额不能小于10元!");
								} else {
									if (Double.parseDouble(et_amount.getText()
											.toString()) > 20000) {
										Tip("输入单笔金额不能超过20000元!");
									} else {
										if (passBean != null
												&& passBean.getKsnno() != null
												&& passBean.getCk() != null
												&& passBean.getCd() != null) {
											android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
													getActivity());
											builder.setMessage("是否使用POS设备获取二维码");
											builder.setPositiveButton(
													"否",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															Intent intent = new Intent(
																	getActivity(),
																	AliPayActivity.class);
															intent.putExtra(
																	"lkey",
																	lkey);
															intent.putExtra(
																	"shopno",
																	"");
															intent.putExtra(
																	"transamount",
																	et_amount
																			.getText()
																			.toString());
															if (mBean != null) {
																intent.putExtra(
																		"type",
																		"wechat");
																intent.putExtra(
																		"isM",
																		1);
																// Same net amount rule as the other QR branch, but
																// using the wechat fee.
																intent.putExtra(
																		"factamount",
																		""
																				+ Double.parseDouble(et_amount
																						.getText()
																						.toString())
																				* (1 - 0.01
																						* Double.parseDouble(mBean
																								.getWechatFee())));
																startActivity(intent);
															} else {
																getActivity()
																		.runOnUiThread(
																				new Runnable() {
																					@Override
																					public void run() {
																						Tip("没有获取到费率");
																					}
																				});
															}
														}
													});

											builder.setNegativeButton(
													"是",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// Value 1 tells swipService to use the wechat mode
															// for this POS QR transaction.
															isAlipayOrWechat = 1;
															BindDeviceVersion(
																	3,
																	null);
														}
													});
											builder.create().show();
										}

									}

								}
							}

							break;

						case 3:

							if (et_amount.getText().toString() == null
									|| et_amount.getText().toString()
											.equals("")) {
								Tip("请输入交易金额!");
							} else {
								if (Double.parseDouble(et_amount.getText()
										.toString()) < 10) {
									Tip("输入金额不能小于10元!");
								} else {
									if (Double.parseDouble(et_amount.getText()
											.toString()) > 20000) {
										Tip("输入单笔金额不能超过20000元!");
									} else {
										// The card-not-present mode hands over the static fee
										// bean, and the card check happens in
										// getBindCreditCardList.
										getBindCreditCardList(mBean);
									}

								}
							}

							break;
						default:
							break;
						}

					} else {
						Intent addIntent = new Intent(getActivity(),
								ConfirmSfActivity.class);
						addIntent.putExtra("lkey", lkey);
						addIntent.putExtra(
								"jump_to_addcredit_card",
								403);
						startActivityForResult(addIntent,
								302);

					}
				}

			}
		});
	}

	/**
	 * 获取绑定过的信用卡列表
	 */
	void getBindCreditCardList(final PayFeeBean mBean) {
		// With cards loaded, it opens the chooser dialog. With no cards, it goes to the add-card
		// screen with extra 404 for result 300.
		if (mCreditCardItem != null && mCreditCardItem.getDataList() != null
				&& mCreditCardItem.getDataList().size() > 0) {
			createCreditCardDialog();
			showAndStartChoose(mCreditCardItem.getDataList(), mBean);
		} else {
			// 没有绑定信用卡
			Intent addIntent = new Intent(getActivity(),
					addCreditCardActivity.class);
			addIntent.putExtra("lkey", lkey);
			addIntent.putExtra("jump_to_addcredit_card",
					404);
			startActivityForResult(addIntent, 300);
		}
	}

	/**
	 * Builds a new dialog on each call and keeps it in the fields that showAndStartChoose uses.
	 * Its ok button leads to adding a card with extra 403 for result 300.
	 */
	public void createCreditCardDialog() {
		creditCardDialog = new Dialog(getActivity(), R.style.processDialog);
		creditSearchView = getActivity().getLayoutInflater().inflate(
				R.layout.choose_dialog, null);
		// 返回按钮
		ImageButton btn_back = (ImageButton) creditSearchView
				.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
			}
		});

		creditList = (ListView) creditSearchView.findViewById(R.id.lv_choose);

		// 标题
		titleText = (TextView) creditSearchView.findViewById(R.id.tvTitle);
		titleText.setText("选择支付信用卡");

		RelativeLayout creditBtn = (RelativeLayout) creditSearchView
				.findViewById(R.id.tv_ok);
		creditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();

				Intent addIntent = new Intent(getActivity(),
						addCreditCardActivity.class);
				addIntent.putExtra("lkey", lkey);
				addIntent.putExtra("jump_to_addcredit_card",
						403);
				startActivityForResult(addIntent, 300);

			}
		});

		creditCardDialog.setContentView(creditSearchView);
		Window window = creditCardDialog.getWindow();
		WindowManager.LayoutParams lp = creditCardDialog.getWindow()
				.getAttributes();
		// The dialog sits at the bottom with a width of the screen width minus 30, using the
		// dialog_in_and_out animation.
		lp.width = Configure.screenWidth - 30;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_in_and_out);
	}

	public void showAndStartChoose(final List<creditCardItem.DataItem> mList,
			final PayFeeBean mBean) {
		// Does nothing unless createCreditCardDialog has run first, since the list and the dialog
		// come from there.
		if (creditCardDialog == null)
			return;
		creditCardDialog.show();

		CreditChooseAdapter adapter = new CreditChooseAdapter(getActivity(),
				mList);
		creditList.setAdapter(adapter);
		creditList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				creditCardDialog.dismiss();
				// Picking a card checks login and the card state again before paying. isExistCard
				// may open ConfirmSfActivity instead.
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {
						if (doVerfiy("3")) {
							if (isExistCard()) {
								defaultPayCreditCard = mList.get(position);
								if (defaultPayCreditCard == null) {
									Tip("请先绑定信用卡!");
								} else {

									progressService.showProgressDialog("请稍后");

									progressService.disProgressDialog();

									if (mBean != null
											&& !TextUtils.isEmpty(mBean.getWukaFee())) {
										Double payFee = Double
												.parseDouble(mBean.getWukaFee());
										String dValue = mBean
												.getWukaFeeValue();
										Double dEnterMoney = Double
												.parseDouble(et_amount.getText()
														.toString());
										// The net amount is formatted to two decimals. For
										// example, amount "1000" at fee "0.55" gives (1 - 0.0055)
										// * 1000 = 994.5, shown as "994.50".
										Double dFinalMoney = (1 - payFee / 100)
												* dEnterMoney;
										DecimalFormat format = new DecimalFormat(
												"0.00");

										JumpToWkfinalPay(et_amount.getText()
												.toString(), format
												.format(dFinalMoney), dValue);
									}
								}
							}
						}
					}
				});
			}
		});
	}

	// 是否存在信用卡(绑定)
	protected boolean isExistCard() {
		boolean flag = false;
		if (passBean != null) {
			if (!TextUtils.isEmpty(passBean.getError())
					&& "3".equalsIgnoreCase(passBean
							.getCd())) {
				flag = true;
			} else {
				Intent addIntent = new Intent(getActivity(),
						ConfirmSfActivity.class);
				addIntent.putExtra("lkey", lkey);
				addIntent.putExtra("jump_to_addcredit_card",
						403);
				startActivityForResult(addIntent,
						302);
			}
		}
		return flag;
	}

	/**
	 * Reads defaultPayCreditCard, so it must run after a card is picked. The "" + prefix turns a
	 * null card field into the text "null".
	 */
	void JumpToWkfinalPay(final String amount, final String factGetMoney,
			final String dValue) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent addIntent = new Intent(getActivity(),
						WkfinalPayActivity.class);
				addIntent.putExtra("lkey", lkey);
				addIntent.putExtra("shopno", "");
				addIntent.putExtra("wk_dvalue", dValue);// 额外费率
				addIntent.putExtra("transamount", amount);
				addIntent.putExtra("factamount", factGetMoney);
				addIntent.putExtra("wk_bank_name",
						defaultPayCreditCard.getCardname());
				addIntent.putExtra("wk_img_url",
						defaultPayCreditCard.getCardimg());
				addIntent.putExtra("wk_mobile",
						"" + defaultPayCreditCard.getMobile());
				addIntent.putExtra("wk_idno",
						"" + defaultPayCreditCard.getIdNum());
				addIntent.putExtra("wk_uname",
						"" + defaultPayCreditCard.getCardholder());
				addIntent.putExtra("wk_credit_num",
						"" + defaultPayCreditCard.getCardno());
				addIntent.putExtra("jump_to_addcredit_card",
						404);
				startActivityForResult(addIntent, 300);
			}
		});
	}

	public void makeTipDialog(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_confirm4, null);
		dialog.setView(view);
		TextView tv_comfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);

		TextView tv_message1 = (TextView) view.findViewById(R.id.tv_message1);
		// Position 0 shows tv_message1. Any other position shows tv_message.
		if (position == 0) {
			tv_message.setVisibility(View.INVISIBLE);
			tv_message1.setVisibility(View.VISIBLE);
		} else {
			tv_message.setVisibility(View.VISIBLE);
			tv_message1.setVisibility(View.INVISIBLE);
		}

		dialog.create();
		final AlertDialog dialog2 = dialog.show();
		tv_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from worker threads and dialog
	 * callbacks alike. It needs the fragment to be attached.
	 */
	void Tip(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogToast.showToastShort(msg);
			}
		});
	}

	@Subscribe
	public void onEventBase(EventBase eventBase) {
		if (eventBase.code == EventBase.CODE_LOGIN_OUT) {
			tv_cplb.setVisibility(View.GONE);
			tv_detail.setVisibility(View.INVISIBLE);
			fee_show2.setVisibility(View.GONE);
			feeShow.setVisibility(View.VISIBLE);
			tvSkcard.setText("还未绑定主卡>");
			feeShow.setText("* 设备绑定后即可确定刷卡费率");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears every injected view field through the injector's reset. Callbacks that run after
		// this would find those fields null.
		ButterKnife.reset(this);
	}

}
