/*
 * Shows the user's "mine" page: profile name and masked phone number, a row of verification and
 * credit statuses, and a set of entries that open other screens. Views are injected in
 * onCreateView and click handlers are wired once in setupview. Data is refreshed on every onStart,
 * and the pass status again each time the fragment is unhidden. When logged in, two background
 * requests run side by side: GetMemberInfo fills the fields memberInfo and name/phone through
 * updateUi, and GetPassTask feeds updateUi2, which maps the server's status codes to text and
 * colour. Most entries run their action only from inside a doPassLogin callback.
 */
package com.ralvano.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.R;
import com.ralvano.app.activity.CreditApplicationActivity;
import com.ralvano.app.activity.MyIntegrationActivity;
import com.ralvano.app.activity.MyOrderActivity;
import com.ralvano.app.activity.RecordActivity;
import com.ralvano.app.activity.SettingActivity;
import com.ralvano.app.activity.cardListActivity;
import com.ralvano.app.activity.etc.EtcBalanceActivity;
import com.ralvano.app.activity.etc.EtcMyBalanceActivity;
import com.ralvano.app.activity.etc.EtcRechargeRecordActivity;
import com.ralvano.app.activity.etc.EtcRepayActivity;
import com.ralvano.app.api.Constant;
import com.ralvano.app.bean.MemberInfo;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.NoDoubleClickListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.service.SwipJumpService;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestServerDialog;

public class MineFragment extends BaseFragment {
	@InjectView(R.id.llSbgl)
	LinearLayout llSbgl;
	@InjectView(R.id.llSfrz)
	LinearLayout llSfrz;
	@InjectView(R.id.llKpgl)
	LinearLayout llKpgl;
	@InjectView(R.id.llJyjl)
	LinearLayout llJyjl;
	@InjectView(R.id.llSetting)
	LinearLayout llSetting;
	@InjectView(R.id.tvStatus1)
	TextView tvStatus1;
	@InjectView(R.id.tvStatus2)
	TextView tvStatus2;
	@InjectView(R.id.tvStatus3)
	TextView tvStatus3;
	@InjectView(R.id.tvStatus5)
	TextView tvStatus5;
	@InjectView(R.id.tv_title_51)
	TextView tvTitle;
	@InjectView(R.id.btn_back)
	ImageButton btn_back;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tvPhone)
	TextView tvPhone;
	@InjectView(R.id.my_order)
	LinearLayout myorder;
	@InjectView(R.id.iv_photo)
	ImageView iv_photo;
	@InjectView(R.id.tv_appversin)
	TextView mTvAppversin;
	@InjectView(R.id.tvStatus4)
	TextView tvStatus4;
	@InjectView(R.id.llZjrz)
	LinearLayout llZjrz;
	@InjectView(R.id.llCzjl)
	LinearLayout llCzjl;
	@InjectView(R.id.integation)
	LinearLayout integation;
	@InjectView(R.id.repayTap)
	LinearLayout repayTap;
	@InjectView(R.id.mybalance)
	LinearLayout mybalance;
	@InjectView(R.id.mytobalance)
	LinearLayout mytobalance;
	@InjectView(R.id.shouxinshenqing)
	LinearLayout shouxinshenqing;

	/**
	 * Set only after a successful member-info reply; updateUi reads it and is called only right
	 * after it is assigned.
	 */
	private MemberInfo memberInfo;
	/**
	 * Replaced with a new instance on each device-management tap that passes doVerfiy("3").
	 */
	private SwipJumpService service;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view must be inflated and injected before setupview, because setupview dereferences
		// the injected fields.
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		ButterKnife.inject(this, view);
		setupview();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not just the first, so returning from a login or settings screen
		// refreshes the page. isShouxin reads the locally stored user type rather than the server.
		initdata();
		isShouxin();
	}

	private void initdata() {
		// A key that is null, empty or the literal text "null" all count as logged out.
		if (getLkey() == null || getLkey().isEmpty() || getLkey().equals("null")) {
			//未登陆
			updateUi2(new PassBean());
			tv_name.setText("您的昵称");
			tvPhone.setText("");
		} else {
			//已登录
			getUserInfo();
		}

	}

	private void setupview() {
		tvTitle.setText("我的");
		btn_back.setVisibility(View.INVISIBLE);
		// Each entry uses NoDoubleClickListener, and almost all of them wrap their action in
		// doPassLogin. The action sits in onGetPass, so it runs only when that callback delivers a
		// PassBean.
		llCzjl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						Intent intent = new Intent(mContext, EtcRechargeRecordActivity.class);
						intent.putExtra("type", "0");
						startActivity(intent);
					}
				});
			}
		});

		llJyjl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						Intent intent = new Intent(mContext, RecordActivity.class);
						// Passes the field lkey here, while the other entries pass getLkey().
						intent.putExtra("lkey", lkey);
						startActivity(intent);
					}
				});
			}
		});

		llSbgl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						// doVerfiy is given a code per entry, "1", "2" or "3", and the entry's
						// action runs only when it returns true. For the two verification rows a
						// true result just shows an "already verified" toast.
						if (doVerfiy("3")) {
							service = new SwipJumpService(getActivity(), getLkey());
							service.doDeviceList(Constant.appkey, "sbgl");
						}
					}
				});
			}
		});

		llSetting.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(mContext, SettingActivity.class);
				intent.putExtra("lkey", getLkey());
				startActivity(intent);
			}
		});

		myorder.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(mContext, MyOrderActivity.class);
				startActivity(intent);
			}
		});

		llSfrz.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						if (doVerfiy("1")) {
							DialogToast.showToastShort("已认证");
						}
					}
				});
			}
		});

		llZjrz.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						if (doVerfiy("2")) {
							DialogToast.showToastShort("已认证");
						}
					}
				});
			}
		});

		llKpgl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						if (doVerfiy("1")) {
							Intent intent = new Intent(mContext, cardListActivity.class);
							intent.putExtra("lkey", getLkey());
							startActivity(intent);
						}
					}
				});
			}
		});

		mTvAppversin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL, used in telcall, only opens the dialer with the number filled in;
				// it does not place the call.
				telcall("4000000000");
			}
		});
		integation.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {
						Intent intent = new Intent(mContext, MyIntegrationActivity.class);
						startActivity(intent);
					}
                });
			}
		});

		repayTap.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                doPassLogin(new onGetPassListener() {
					@Override
					public void onGetPass(PassBean passBean) {
						Intent intent = new Intent(mContext, EtcRepayActivity.class);
						startActivity(intent);
					}
                });
			}
		});

		mytobalance.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
					doPassLogin(new onGetPassListener() {
					@Override
                    public void onGetPass(PassBean passBean) {
                        Intent intent=new Intent(mContext, EtcMyBalanceActivity.class);
                        startActivity(intent);
                    }
				});     	
            }
		});

		mybalance.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                doPassLogin(new onGetPassListener() {

					@Override
					public void onGetPass(PassBean passBean) {
						
						Intent intent=new Intent(mContext, EtcBalanceActivity.class);
						startActivity(intent);	
					}
                });
            }
			
		});


	}

	private void isShouxin() {
		String usertype = PreferenceUtil.getSharedPreference(getActivity(), "userType");
		// Only the stored value "1" counts as credit granted. That case marks the row applied,
		// disables its clicks and shows the balance entry; any other value hides the balance entry
		// and makes the row open the credit application.
		if (usertype.equals("1")) {//已经授信
			tvStatus5.setText("已申请");
			// The listener set in the other branch stays attached after a change to "1"; making
			// the row unclickable is what stops it from firing.
			shouxinshenqing.setClickable(false);
			tvStatus5.setTextColor(getResources().getColor(R.color.color_3b9bff));
			mybalance.setVisibility(View.VISIBLE);
		} else {//未授信
			tvStatus5.setText("未申请");
			tvStatus5.setTextColor(getResources().getColor(R.color.color_cdcdcd));
			mybalance.setVisibility(View.GONE);
			shouxinshenqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, CreditApplicationActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

	private void getUserInfo() {
		// Both tasks run on the thread pool, so they may finish in either order. This is harmless
		// because they update separate views: name and phone versus the status rows.
		new GetMemberInfo(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetPassTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateUi() {
		// An empty name falls back to the placeholder nickname, the same text shown when logged
		// out.
		if (!TextUtils.isEmpty(memberInfo.getName())) {
			tv_name.setText(memberInfo.getName());
		}else {
			tv_name.setText("您的昵称");
		}
		if (!TextUtils.isEmpty(memberInfo.getMobile())) {
			// Keeps the first three and the characters from index 7 to 10. For example,
			// "13812345678" becomes "138 **** 5678".
			tvPhone.setText(memberInfo.getMobile().substring(0,3) + " **** " + memberInfo.getMobile().substring(7,11));
		}else {
			tvPhone.setText("");
		}
	}

	public void updateUi2(PassBean bean) {
		// Each status row is blue when its code matches and grey otherwise. Row one is blue only
		// when error is "3".
		if (!TextUtils.isEmpty(bean.getError()) && "3".equalsIgnoreCase(bean.getError())) {
			tvStatus1.setText(R.string.mine_19);
			tvStatus1.setTextColor(getResources().getColor(R.color.color_3b9bff));
		} else {
			tvStatus1.setText(R.string.mine_6);
			tvStatus1.setTextColor(getResources().getColor(R.color.color_cdcdcd));
		}
		// Row two is blue when status is "3" and ck is "0", or when ck is "3" whatever the status.
		// For example, status "3" with ck "1" stays grey.
		if (("3".equalsIgnoreCase(bean.getStatus()) && "0".equalsIgnoreCase(bean.getCk()))
				|| "3".equalsIgnoreCase(bean.getCk())) {
			tvStatus2.setText(R.string.mine_8);
			tvStatus2.setTextColor(getResources().getColor(R.color.color_3b9bff));
		} else {
			tvStatus2.setText(R.string.mine_9);
			tvStatus2.setTextColor(getResources().getColor(R.color.color_cdcdcd));
		}
		// Row three is blue for any ksnno other than empty or "0"; for example "0" and "" both
		// give the grey text.
		if (!TextUtils.isEmpty(bean.getKsnno()) && !"0".equalsIgnoreCase(bean.getKsnno())) {
			tvStatus3.setText(R.string.mine_13);
			tvStatus3.setTextColor(getResources().getColor(R.color.color_3b9bff));
		} else {
			tvStatus3.setText(R.string.mine_12);
			tvStatus3.setTextColor(getResources().getColor(R.color.color_cdcdcd));
		}
		if (!TextUtils.isEmpty(bean.getDrive()) && "3".equalsIgnoreCase(bean.getDrive())) {
			tvStatus4.setText(R.string.mine_8);
			tvStatus4.setTextColor(getResources().getColor(R.color.color_3b9bff));
		} else {
			// Row four has three outcomes: drive "3" gives blue mine_8, "1" gives grey mine_10,
			// and anything else gives grey mine_9.
			if ("1".equalsIgnoreCase(bean.getDrive())) {
				tvStatus4.setText(R.string.mine_10);
			} else {
				tvStatus4.setText(R.string.mine_9);
			}
			tvStatus4.setTextColor(getResources().getColor(R.color.color_cdcdcd));
		}
	}

	/*
	 * 打开拨号界面
	 */
	private void telcall(String tel) {
		Uri uri = Uri.parse("tel:" + tel);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	/**
	 * Loads the member profile for the current key in the background; doStuffWithResult handles
	 * the reply afterwards.
	 */
	class GetMemberInfo extends RequestServerDialog<Void, MemberInfo> {
		public GetMemberInfo(Activity activity) {
			super(activity, false, true);
		}

		@Override
		public MemberInfo doInBackground(Void... params) {
			return controller.getMemberInfo(getLkey());
		}

		@Override
		public void doStuffWithResult(MemberInfo result) {
			// Success requires a non-null reply whose error code is "0"; any other reply leaves
			// memberInfo and the shown name and phone unchanged.
			if (result != null && "0".equalsIgnoreCase(result.getError())) {
				//成功
				memberInfo = result;
				// Saves mobile and name in the "User" preferences so other screens can read them.
				// commit writes synchronously before updateUi runs.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("mobile", result.getMobile());
				editor.putString("userName", result.getName());
				editor.commit();
				updateUi();
			} else {
				// On failure a toast appears only if the server gave a message; a null reply fails
				// silently.
				if (result != null && !TextUtils.isEmpty(result.getMsg())) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class GetPassTask extends RequestServerDialog<Void, PassBean> {

		public GetPassTask(Activity activity) {
			super(activity, false, true);
		}

		@Override
		public PassBean doInBackground(Void... voids) {
			Log.v("pass", "GetPassTask");
			return controller.getPass(getLkey());
		}

		@Override
		public void doStuffWithResult(PassBean passBean) {
			// A null reply leaves the status rows as they were.
			if (passBean != null) {
				updateUi2(passBean);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected view fields through the injector's reset, matching the inject in
		// onCreateView.
		ButterKnife.reset(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onStart does not run when a fragment is only shown or hidden. This refreshes the pass
		// statuses whenever the fragment becomes visible again; profile data is not reloaded here.
		if (!hidden) {
			new GetPassTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
