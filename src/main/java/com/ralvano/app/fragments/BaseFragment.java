/*
 * Base fragment that fetches the logged-in user's pass status and gates features on it.
 * doPassLogin reads the stored login key and either starts a GetPassTask or, with no key, posts a
 * logout event and opens the login screen. The task keeps the result in the static passBean and
 * forwards it to the caller's listener. doVerfiy then checks that shared passBean for a feature
 * type. The isEnd flag keeps a second fetch from starting while one is running.
 */
package com.ralvano.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvano.app.activity.CertificationActivity;
import com.ralvano.app.activity.LoginActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.listener.EventBase;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.ProgressService;
import com.ralvano.app.service.SwipJumpService;
import com.ralvano.app.utils.BusProvider;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.utils.RequestServerDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    /**
     * Set false in the GetPassTask constructor and true again in onPostExecute; while it is false,
     * doPassLogin does nothing and its listener is never called.
     */
    private boolean isEnd = true;
    protected String lkey;
    protected Controller controller;
    /**
     * Static, so every BaseFragment instance shares the last fetched pass; it stays null until a
     * fetch succeeds, and while null doVerfiy always returns false.
     */
    public static PassBean passBean;
    public Context mContext;
    public ProgressService mService;
    PassService passService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        controller = new Controller(mContext);
        // Paired with the unregister in onDestroy; this fragment receives bus events only between
        // the two.
        BusProvider.getInstance().register(this);
        mService = new ProgressService(getActivity(), "请稍后");

    }

    /**
     * Calls getLkey twice, and each call reads preferences again; a null or empty key counts as
     * logged out.
     */
    public void doPassLogin(onGetPassListener listener) {
        if (getLkey() != null && !getLkey().isEmpty()) {
            if (isEnd) {
                new GetPassTask(getActivity(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            EventBase eventBase = new EventBase(EventBase.CODE_LOGIN_OUT);
            BusProvider.getInstance().post(eventBase);
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when every status field checked for the type equals "3". If any checked
     * field is "0", it opens CertificationActivity with the type and pass; any other mix is handed
     * to PassService.doPass. For example, type "2" with ck=3, cd=3, drive=1 is not all "3" and has
     * no "0", so it goes to doPass and returns false. A type other than "1" to "4" returns false
     * with no action.
     */
    public boolean doVerfiy(String type) {
        if (passBean != null) {
            if (type.equalsIgnoreCase("1")) {
                if (passBean.getCk().equals("3")) {
                    return true;
                } else if (passBean.getCk().equals("0")) {
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("data", passBean);
                    startActivity(intent);
                    return false;
                }
                BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", type);
                PassService passService = new PassService(getActivity(), baseIntentBean);
                passService.doPass(passBean);
                return false;
            } else if (type.equalsIgnoreCase("2")) {
                if (passBean.getCk().equals("3") && passBean.getCd().equals("3") && passBean.getDrive().equals("3")) {
                    return true;
                } else if (passBean.getCk().equals("0") || passBean.getCd().equals("0") || passBean.getDrive().equals("0")) {
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("data", passBean);
                    startActivity(intent);
                    return false;
                }
                BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", type);
                PassService passService = new PassService(getActivity(), baseIntentBean);
                passService.doPass(passBean);
                return false;
            } else if (type.equalsIgnoreCase("3")) {
                // Type "3" also needs ksnno longer than one character and not "0". A one-character
                // ksnno such as "5" fails this test but does not match the next one, so it ends up
                // at doPass.
                if (passBean.getCk().equals("3") && passBean.getCd().equals("3") && passBean.getKsnno().length() > 1 && !passBean.getKsnno().equals("0")) {
                    return true;
                } else if (passBean.getCk().equals("0") || passBean.getCd().equals("0") || passBean.getKsnno().length() == 0 || passBean.getKsnno().equals("0")) {
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("data", passBean);
                    startActivity(intent);
                    return false;
                }
                BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", type);
                PassService passService = new PassService(getActivity(), baseIntentBean);
                passService.doPass(passBean);
                return false;
            } else if (type.equalsIgnoreCase("4")) {
                if (passBean.getCk().equals("3") && passBean.getCd().equals("3")) {
                    return true;
                } else if (passBean.getCk().equals("0") || passBean.getCd().equals("0")) {
                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("data", passBean);
                    startActivity(intent);
                    return false;
                }
                BaseIntentBean baseIntentBean = new BaseIntentBean(lkey, "", "", type);
                PassService passService = new PassService(getActivity(), baseIntentBean);
                passService.doPass(passBean);
                return false;
            }
        }
        return false;
    }

    /**
     * Read fresh on each call, unlike the lkey field, which only a GetPassTask updates.
     */
    public String getLkey() {
        String key = PreferenceUtil.getSharedPreference(mContext, "save_logined_lkey");
        return key;
    }

    public interface onGetPassListener {
        void onGetPass(PassBean passBean);
    }

    /**
     * The two flags passed to RequestServerDialog's constructor, together with the shared isEnd
     * flag, control how this request runs.
     */
    class GetPassTask extends RequestServerDialog<Void, PassBean> {
        onGetPassListener listener;

        public GetPassTask(Activity activity, onGetPassListener listener) {
            super(activity, false, true);
            this.listener = listener;
            isEnd = false;
        }

        @Override
        public PassBean doInBackground(Void... params) {
            // Stores the key in the lkey field, so the BaseIntentBean built later in doVerfiy uses
            // the key of the last fetch.
            lkey = PreferenceUtil.getSharedPreference(mContext, "save_logined_lkey");
            mService.showProgressDialog();
            return controller.getPass(lkey);
        }

        @Override
        public void onPostExecute(PassBean result) {
            super.onPostExecute(result);
            // Cleared after the superclass call; only after that can doPassLogin start another
            // fetch.
            isEnd = true;
        }

        @Override
        public void doStuffWithResult(PassBean bean) {

            if (mService != null) {
                mService.disProgressDialog();
            }
            if (bean != null) {
                // The shared passBean is replaced before the login check, so a kicked-out response
                // is still stored.
                passBean = bean;
                // Any login value other than "3" (compared ignoring case) is treated as kicked
                // out. The user is sent to the login screen with errUser "1", a logout event is
                // posted, and the listener is skipped.
                if (!"3".equalsIgnoreCase(bean.getLogin())) {
                    //被踢出
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("errUser", "1");
                    startActivity(intent);
                    EventBase ev = new EventBase(EventBase.CODE_LOGIN_OUT);
                    BusProvider.getInstance().post(ev);
                } else {
                    if (listener != null) {
                        // choseDevice changes only when abPos is non-empty; otherwise the earlier
                        // value stays.
                        if (!TextUtils.isEmpty(bean.getAbPos())) {
                            SwipJumpService.choseDevice = bean.getAbPos();
                        }
                        listener.onGetPass(bean);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the host activity's resume to Umeng analytics.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches a destroyed fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
