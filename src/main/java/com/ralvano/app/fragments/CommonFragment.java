/*
 * Hosts one payment-method page whose click handler branches on the page position to start a
 * card-reader payment, an Alipay or WeChat QR payment, or a no-card credit-card payment. bindData
 * must run before onCreateView, because the view reads the stored text, icon, position and IView,
 * and the click handler uses them later. Credit-card lists are fetched on background threads into
 * the shared cardBean field, then handed to the UI thread. From there, the list either opens the
 * add-card screen or shows a selection dialog whose row click leads to JumpToWkfinalPay. The
 * static isAlipayOrWechat flag records the QR channel before IView.BindDevice(3, null) is called.
 */
package com.ralvano.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.AliPayActivity;
import com.ralvano.app.activity.ConfirmSfActivity;
import com.ralvano.app.activity.WkfinalPayActivity;
import com.ralvano.app.activity.addCreditCardActivity;
import com.ralvano.app.adapter.CreditChooseAdapter;
import com.ralvano.app.bean.BaseInfoBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.impl.IView;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.utils.Configure;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.UICommon;

import java.text.DecimalFormat;
import java.util.List;

public class CommonFragment extends BaseFragment {

	private float positionOffset = 0.0f;
	private String btnText;
	private Drawable imgResource;
	private ImageView payWayImg;
	private TextView payWayText;
	private RelativeLayout payBtn;
	private IView iView;
	private ImageView view;
	private int position;
	/**
	 * Shows and hides its dialog from the worker threads in getBindCreditCardList and doSwip, so
	 * it is created here in onCreateView before any click can start those threads.
	 */
	ProgressService progressService = null;
	/**
	 * Last credit-card list fetched by getBindCreditCardList or doSwip. It is written on a worker
	 * thread and read by the swipe dialog and by case 0, which pass it to BindDevice(2, ...) even
	 * when no fetch has happened yet.
	 */
	creditCardItem cardBean = null;

	/**
	 * 选中的支付信用卡
	 */
	private creditCardItem.DataItem defaultPayCreditCard = null;
	/**
	 * Each create*Dialog call replaces this and creditSearchView, so the back and row listeners
	 * dismiss whichever dialog was built most recently.
	 */
	private Dialog creditCardDialog = null;
	private View creditSearchView = null;
	private ListView creditList = null;
	private TextView titleText = null;
	private RelativeLayout creditBtn = null;

	/**
	 * 判断是支付宝还是微信支付，1是微信支付，0是支付宝支付,默认为0
	 */
	public static int isAlipayOrWechat = 0;

	/**
	 * 加载初始布局
	 */
	@RequiresApi(api = 16)
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_cardview, null);
		payBtn = (RelativeLayout) rootView.findViewById(R.id.payBtn);
		payWayImg = (ImageView) rootView.findViewById(R.id.payWayImg);
		payWayText = (TextView) rootView.findViewById(R.id.payWayText);
		view = (ImageView) rootView.findViewById(R.id.coverView);
		progressService = new ProgressService(getActivity(), "正在初始化......");

		// 布局设置的改变在onCreateView中进行

		payWayImg.setBackground(imgResource);
		payWayText.setText(btnText);
		// Before any branch runs, the click refreshes the login pass, checks verification level
		// "3", and requires a non-null PayFeeBean from IView. Without a bound main card it opens
		// ConfirmSfActivity with request code 302 instead.
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取登录密钥
				doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean mBean) {
						if (doVerfiy("3")) {
							if (iView.sendBean() == null) {
								return;
							}
							// 验证是否有绑定卡
							if (!iView.hasMainCard()) {
								Intent addIntent = new Intent(mContext, ConfirmSfActivity.class);
								addIntent.putExtra("lkey", lkey);
								addIntent.putExtra("jump_to_addcredit_card", 402);
								startActivityForResult(addIntent, 302);
							} else {
								// The page position is reduced modulo 4, so position 5 takes the
								// Alipay branch just like 1. The branches are 0 card reader, 1
								// Alipay, 2 WeChat and 3 no-card credit payment.
								switch (position % 4) {
								case 0:
									if (iView.getValue() == null || iView.getValue().equals("")) {
										Tip("请输入交易金额!");
										break;
									}
									// The amount is parsed without a format check, and any amount
									// under 10 yuan is rejected. For example, "9.5" shows the
									// minimum-amount toast, while "10" passes.
									if (Double.parseDouble(iView.getValue()) < 10) {
										Tip("输入金额不能小于10元!");
									} else {
										if (mBean == null || mBean.getKsnno() == null || mBean.getCk() == null
												|| mBean.getCd() == null || iView == null) {
											break;
										}
										// Mode 2 is the card-reader flow and gets whatever list
										// cardBean currently holds.
										iView.BindDevice(2, cardBean);
									}
									break;
								case 1:
									if (iView.getValue() == null || iView.getValue().equals("")) {
										Tip("请输入交易金额!");
										break;
									}
									if (Double.parseDouble(iView.getValue()) < 10) {
										Tip("输入金额不能小于10元!");
										break;
									}

									if (mBean == null || mBean.getKsnno() == null || mBean.getCk() == null
											|| mBean.getCd() == null || iView == null) {
										break;
									} else {
										// 支付宝支付弹窗
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setMessage("是否使用POS设备获取二维码");
										// The button labelled "否" (no) skips the POS device and
										// opens AliPayActivity directly. The button labelled "是"
										// (yes) below goes through BindDevice(3, null) instead.
										builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Intent intent = new Intent(getActivity(), AliPayActivity.class);
												intent.putExtra("lkey", lkey);
												intent.putExtra("shopno", "");
												intent.putExtra("transamount", iView.getValue());
												if(HomeFragment.mBean != null) {
													intent.putExtra("type", "alipay");
													// The net amount subtracts the Alipay fee percentage
													// from HomeFragment.mBean. For example, 100 with fee
													// "0.38" gives 100 × (1 − 0.0038) ≈ 99.62. It is
													// sent as raw double text, not formatted to two
													// decimals.
													intent.putExtra("factamount",
															"" + Double.parseDouble(iView.getValue())
																	* (1 - (0.01) * Double.parseDouble(HomeFragment.mBean.getAlipayFee())));
													intent.putExtra("isM", 1);
													startActivity(intent);
												} else {
													getActivity().runOnUiThread(new Runnable() {
														@Override
														public void run() {
															DialogToast.showToastShort("没有获取到费率");
														}
													});
												}
											}
										});
										builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Log.i("getValue()----->", iView.getValue());
												// The amount checks are repeated here because the
												// dialog answer arrives later, after the user may
												// have changed the entered value.
												if (iView.getValue() == null || iView.getValue().equals("")) {
													Tip("请输入交易金额!");
												} else {
													if (Double.parseDouble(iView.getValue()) < 10) {
														Tip("输入金额不能小于10元!");
													} else {
														if (mBean == null || mBean.getKsnno() == null || mBean.getCk() == null
																|| mBean.getCd() == null || iView == null) {
														} else {
															// The flag is set before BindDevice so the device
															// flow reads Alipay as the channel.
															isAlipayOrWechat = 0;
															iView.BindDevice(3, null);
														}
													}
												}
											}
										});
										builder.create().show();
									}
									break;
								case 2:
									if (iView.getValue() == null || iView.getValue().equals("")) {
										Tip("请输入交易金额!");
										break;
									}
									if (Double.parseDouble(iView.getValue()) < 10) {
										Tip("输入金额不能小于10元!");
										break;
									}
									if (mBean == null || mBean.getKsnno() == null || mBean.getCk() == null
											|| mBean.getCd() == null || iView == null) {
										break;
									} else {
										// Mirrors the Alipay branch, but uses the WeChat fee and
										// type "wechat", and sets isAlipayOrWechat to 1 when the
										// POS device is chosen.
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setMessage("是否使用POS设备获取二维码");
										builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Intent intent = new Intent(getActivity(), AliPayActivity.class);
												intent.putExtra("lkey", lkey);
												intent.putExtra("shopno", "");
												intent.putExtra("transamount", iView.getValue());
												if(HomeFragment.mBean != null) {
													intent.putExtra("type", "wechat");
													intent.putExtra("isM", 1);
													intent.putExtra("factamount",
															"" + Double.parseDouble(iView.getValue())
																	* (1 - (0.01) * Double.parseDouble(HomeFragment.mBean.getWechatFee())));
													startActivity(intent);
												} else {
													getActivity().runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Tip("没有获取到费率");
														}
													});
												}
											}
										});
										builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Log.i("getValue()----->", iView.getValue());
												if (iView.getValue() == null || iView.getValue().equals("")) {
													Tip("请输入交易金额!");
												} else {
													if (Double.parseDouble(iView.getValue()) < 10) {
														Tip("输入金额不能小于10元!");
													} else {
														if (mBean == null || mBean.getKsnno() == null || mBean.getCk() == null
																|| mBean.getCd() == null || iView == null) {
														} else {
															isAlipayOrWechat = 1;
															iView.BindDevice(3, null);
														}
													}
												}
											}
										});
										builder.create().show();
									}
									break;
								case 3: {
									if (iView.getValue() == null || iView.getValue().equals("")) {
										Tip("请输入交易金额!");
									} else {
										if (Double.parseDouble(iView.getValue()) < 10) {
											Tip("输入金额不能小于10元!");
										} else {
											// For no-card payment only the amount is checked here.
											// The pass-bean checks of the other branches are
											// skipped, and verification happens again after a card
											// is picked.
											getBindCreditCardList(iView.sendBean());
										}
									}
								}
									break;
								}
							}
						}
					}
				});
			}
		});

		return rootView;
	}

	/**
	 * 布局显示
	 */
	public void bindData(String btnText, Drawable imgResource, int position, IView iView) {
		// Only stores values; nothing is applied to views here. Calling this after onCreateView
		// therefore leaves the button text and icon unchanged until the view is created again.
		this.btnText = btnText;
		this.imgResource = imgResource;
		this.position = position;
		this.iView = iView;
	}

	/**
	 * 透明动画
	 * 
	 * @param positionOffset
	 */
	public void getAlpha(float positionOffset) {
		this.positionOffset = positionOffset;
		if (view != null) {
			// The cover overlay's alpha scales with the swipe offset up to a maximum of 0.6. An
			// offset of 0.5 gives 0.3, and 1 gives 0.6. Before onCreateView, only the offset is
			// stored.
			view.setAlpha((float) (0.6 * positionOffset));
		}
	}

	/**
	 * 提示信息统一，保证线程安全
	 * 
	 * @param msg
	 */
	void Tip(final String msg) {
		// Posting to the UI thread lets worker threads and dialog callbacks show toasts. It
		// depends on getActivity() being non-null, that is, on the fragment still being attached.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Concatenating with "" turns a null message into the text "null" instead of
				// passing null on.
				DialogToast.showToastShort("" + msg);
			}
		});
	}

	/**
	 * 获取信用卡列表
	 * 
	 * @param cBean
	 *            内容为支付反显的bean
	 */
	void getBindCreditCardList(final PayFeeBean cBean) {
		// The list is fetched through controller on a new thread so the network call stays off the
		// UI thread. The result goes into the shared cardBean field and is then passed to
		// setDefaultPayCard, which switches back to the UI thread.
		new Thread() {
			@Override
			public void run() {

				// 以下为测试登录
				if (UICommon.IS_DEBUG) {
					BaseInfoBean baseInfoBean = controller.Login3("10000000000", "PASSWORD_PLACEHOLDER", "10661001");
					lkey = baseInfoBean.error;
				}

				// The progress dialog wraps only the list fetch, so it is closed before the choice
				// dialog appears.
				progressService.showProgressDialog();
				cardBean = controller.getOldCreditList(getActivity(),
						getLkey());
				progressService.disProgressDialog();
				// 回到UI线程
				setDefaultPayCard(cardBean, cBean);
			}
		}.start();
	}

	/**
	 * 刷卡扫码
	 */
	void doSwip() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches the card list the same way as getBindCreditCardList, but then picks
				// between the add-card screen and the swipe dialog, not the selection dialog.
				progressService.showProgressDialog();
				cardBean = controller.getOldCreditList(getActivity(),
						getLkey());
				progressService.disProgressDialog();
				Activity activity = getActivity();
				// The fragment may have been detached while the fetch ran; in that case the result
				// is dropped and no UI update is posted.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (cardBean == null
								|| cardBean.getDataList() == null
								|| cardBean.getDataList().size() <= 0) {

							Intent addIntent = new Intent(getActivity(),
									addCreditCardActivity.class);
							addIntent.putExtra("lkey", lkey);

							addIntent.putExtra("jump_to_addcredit_card", 404);

							startActivityForResult(addIntent, 300);
						} else {
							// 刷卡弹窗
							createSwipDialog();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 设置默认卡去支付
	 * 
	 * @param cardBean
	 * @param mBean
	 */
	void setDefaultPayCard(final creditCardItem cardBean,
			final PayFeeBean mBean) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null response, a null list or an empty list all count as "no cards". These
				// open addCreditCardActivity with extra 404 and request code 300, so
				// onActivityResult can react after a card is added.
				if (cardBean == null || cardBean.getDataList() == null
						|| cardBean.getDataList().size() <= 0) {

					Intent addIntent = new Intent(getActivity(),
							addCreditCardActivity.class);
					addIntent.putExtra("lkey", lkey);
					addIntent.putExtra("jump_to_addcredit_card", 404);
					startActivityForResult(addIntent, 300);
				} else {
					// The dialog must be built first, because showAndStartChoose uses
					// creditCardDialog and creditList and does nothing while the dialog is null.
					createCreditCardDialog();
					showAndStartChoose(cardBean.getDataList(), mBean);
				}
			}
		});
	}

	/**
	 * 验证当前用户是否已通过验证，未通过则进入验证页面。
	 * 
	 * @return true/false
	 */
	protected boolean isExistCard() {
		// Returns false both when no pass bean is cached and when verification fails. Only the
		// failing case opens ConfirmSfActivity (extra 403, request code 302); a null passBean does
		// nothing.
		boolean isExist = false;
		// 需要验证信用卡卡交易
		if (passBean != null) {// 判断密钥不为空
			// 密钥合法且 3 表示验证通过
			if (!TextUtils.isEmpty(passBean.getError()) && "3".equalsIgnoreCase(passBean.getCd())) {
				isExist = true;
			} else {// 未通过验证,则进入验证页面。
				Intent addIntent = new Intent(getActivity(),
						ConfirmSfActivity.class);
				addIntent.putExtra("lkey", lkey);

				addIntent.putExtra("jump_to_addcredit_card", 403);
				startActivityForResult(addIntent, 302);
			}
		}
		return isExist;
	}

	/**
	 * 刷卡弹窗
	 */
	public void createSwipDialog() {
		// Replaces any earlier dialog in the shared fields. The "has card" row calls BindDevice(2,
		// cardBean) with the list just fetched by doSwip, and the "no card" row opens the add-card
		// screen with extra 403.
		creditCardDialog = new Dialog(getActivity(), R.style.processDialog);
		creditSearchView = getActivity().getLayoutInflater().inflate(
				R.layout.swip_dialog, null);
		ImageButton btn_back = (ImageButton) creditSearchView
				.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
			}
		});
		RelativeLayout tv_has = (RelativeLayout) creditSearchView
				.findViewById(R.id.tv_has);
		tv_has.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
				iView.BindDevice(2, cardBean);
			}
		});
		RelativeLayout tv_nothas = (RelativeLayout) creditSearchView
				.findViewById(R.id.tv_nothas);
		tv_nothas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
				Intent addIntent = new Intent(getActivity(),
						addCreditCardActivity.class);
				addIntent.putExtra("lkey", lkey);
				addIntent.putExtra("jump_to_addcredit_card", 403);
				startActivityForResult(addIntent, 300);
			}
		});
		titleText = (TextView) creditSearchView.findViewById(R.id.tvTitle);
		titleText.setText("请选择");
		creditCardDialog.setContentView(creditSearchView);

		// Here the dialog is shown before its window attributes are adjusted, unlike
		// createCreditCardDialog, which leaves showing to showAndStartChoose.
		creditCardDialog.show();
		Window window = creditCardDialog.getWindow();

		WindowManager.LayoutParams lp = creditCardDialog.getWindow()
				.getAttributes();
		// The width is the screen width minus 30 pixels. For example, 1080 gives 1050, and y puts
		// it 50 pixels from the bottom gravity edge.
		lp.width = Configure.screenWidth - 30;// 宽度
		lp.y = 50;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_in_and_out);
	}

	/**
	 * 弹框初始化
	 */
	public void createCreditCardDialog() {
		// Builds the card-choice dialog and stores its ListView in creditList, but does not show
		// it. showAndStartChoose shows it and fills the list.
		creditCardDialog = new Dialog(getActivity(), R.style.processDialog);
		creditSearchView = getActivity().getLayoutInflater().inflate(
				R.layout.choose_dialog, null);
		ImageButton btn_back = (ImageButton) creditSearchView
				.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
			}
		});
		creditList = (ListView) creditSearchView.findViewById(R.id.lv_choose);
		titleText = (TextView) creditSearchView.findViewById(R.id.tvTitle);
		titleText.setText("选择支付信用卡");
		creditBtn = (RelativeLayout) creditSearchView.findViewById(R.id.tv_ok);
		// The button at the bottom of the choice dialog always leads to adding a new card (extra
		// 403, request code 300), whatever row is selected.
		creditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creditCardDialog.dismiss();
				// 跳转添加信用卡页面
				Intent addIntent = new Intent(getActivity(),
						addCreditCardActivity.class);
				addIntent.putExtra("lkey", lkey);

				addIntent.putExtra("jump_to_addcredit_card", 403);

				startActivityForResult(addIntent, 300);
			}
		});
		creditCardDialog.setContentView(creditSearchView);
		Window window = creditCardDialog.getWindow();
		WindowManager.LayoutParams lp = creditCardDialog.getWindow()
				.getAttributes();
		lp.width = Configure.screenWidth - 30;// 宽度
		lp.y = 50;

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_in_and_out);

	}

	/**
	 * 信用卡弹窗
	 */
	public void showAndStartChoose(final List<creditCardItem.DataItem> mList,
			final PayFeeBean mBean) {
		if (creditCardDialog != null) {// 信用卡选择
			creditCardDialog.show();
			// The adapter is rebuilt on each call from the list passed in. Row positions therefore
			// index mList directly.
			CreditChooseAdapter adapter = new CreditChooseAdapter(getActivity(),
					mList);
			creditList.setAdapter(adapter);
			creditList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					creditCardDialog.dismiss();
					// 刷卡成功跳转实现
					// 1、验证Lkey是否过期
					// 2、验证信用卡是否存在
					// 3、算费
					// 4、跳转至新增的界面
					// 获取登录密钥
					doPassLogin(new onGetPassListener() {

						@Override
						public void onGetPass(PassBean passBean) {
							// Row selection repeats the login refresh and the level-"3" check,
							// then requires isExistCard. The chosen card is stored only when all
							// three pass.
							if (doVerfiy("3")) {
								// 验证是否有绑定卡
								if (isExistCard()) {
									defaultPayCreditCard = mList.get(position);
									if (defaultPayCreditCard == null) {
										Tip("请先绑定信用卡!");
									} else {
										progressService
												.showProgressDialog("获取支付信息");
										progressService.disProgressDialog();
										// Nothing happens when the fee bean or its no-card fee is
										// missing; no toast is shown.
										if (mBean != null
												&& !TextUtils.isEmpty(mBean.getWukaFee())) {
											Double payFee = Double
													.parseDouble(mBean
															.getWukaFee());
											String dValue = mBean
													.getWukaFeeValue();
											Double dEnterMoney = Double
													.parseDouble(iView
															.getValue());
											// The fee is a percentage deducted from the entered
											// amount, formatted to two decimals. For example, 100
											// at fee "0.6" gives 99.4, sent as "99.40", with the
											// original text kept as transamount.
											Double dFinalMoney = dEnterMoney
													* (1 - payFee / 100);
											DecimalFormat df = new DecimalFormat(
													"0.00");// 设置保留位数
											JumpToWkfinalPay(
													iView.getValue(),
													df.format(dFinalMoney),
													dValue);
										}
									}
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 跳转新增无卡快捷支付
	 */
	void JumpToWkfinalPay(final String amount, final String factGetMoney,
			final String dValue) {
		// Reads defaultPayCreditCard, so it must be called after a row has set that field. Card
		// details are appended to "" so that null values arrive as the text "null". Results return
		// under request code 300, like the add-card flows.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent addIntent = new Intent(getActivity(),
						WkfinalPayActivity.class);
				addIntent.putExtra("lkey", lkey);
				addIntent.putExtra("shopno", "");
				addIntent.putExtra("wk_dvalue", dValue);// 费率
				addIntent.putExtra("transamount", amount);
				addIntent.putExtra("factamount", factGetMoney);
				addIntent.putExtra("wk_bank_name",
						defaultPayCreditCard.getCardname()
						);
				addIntent.putExtra("wk_img_url",
						defaultPayCreditCard.getCardimg()
						);
				addIntent.putExtra("wk_mobile", ""
						+ defaultPayCreditCard.getMobile());
				addIntent.putExtra("wk_idno",
						"" + defaultPayCreditCard.getIdNum());
				addIntent.putExtra("wk_uname",
						"" + defaultPayCreditCard.getCardholder());
				addIntent.putExtra("wk_credit_num",
						"" + defaultPayCreditCard.getCardno());
				addIntent.putExtra("jump_to_addcredit_card", 404);
				startActivityForResult(addIntent, 300);
			}
		});
	}
}
