/*
 * Lists the user's saved credit cards inside cardListActivity. On view creation it binds the list
 * and the empty-state tip, then getCreditBank shows a loading dialog and fetches the list on a new
 * thread. showCardList dismisses the dialog and sets the adapter on the UI thread. Other screens
 * can set the static needRefresh flag to request a reload, which onStart performs once and then
 * clears.
 */
package com.ralvano.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.cardListActivity;
import com.ralvano.app.adapter.CreditCardAdapter;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.utils.DialogToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_creditCard extends Fragment {
    /**
     * Set from getActivity() in findView; the host must be cardListActivity, or that cast throws.
     */
    cardListActivity mContext;
    Controller controller;
    ListView iv_creditCard;
    List<creditCardItem.DataItem> cardList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = null;
        if (null == mView && null != inflater) {
            mView = inflater.inflate(R.layout.fragment_content, null);
            findView(mView);
        }
        return mView;
    }

    private void findView(View v) {
        mContext = (cardListActivity) getActivity();
        controller = new Controller(mContext);
        iv_creditCard = (ListView) v.findViewById(R.id.fragment_lv);
        // The empty view shows while no adapter is set or the adapter is empty, which also covers
        // a failed load.
        iv_creditCard.setEmptyView(v.findViewById(R.id.llEmptyView));
        TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
        tvTip.setText("您还未添加卡片\n请点击右上角\"+\"添加");
        getCreditBank();

    }

    private void getCreditBank() {
        DialogToast.showLoading(mContext, "正在加载数据");
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread and reads the static cardListActivity.lkey at this
                // moment.
                creditCardItem cardBean = controller.getOldCreditList(mContext, cardListActivity.lkey);
                showCardList(cardBean);
            }
        }.start();
    }

    private void showCardList(final creditCardItem cardBean) {
        DialogToast.dismiss();
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null result or an error other than "0" keeps the previous adapter, or the
                // empty view if none was set.
                if (cardBean != null && cardBean.getError().equals("0")) {
                    cardList = cardBean.getDataList();

                    CreditCardAdapter cardAdapter = new CreditCardAdapter(mContext, cardList, mContext.creditFragment);
                    iv_creditCard.setAdapter(cardAdapter);
                }
            }
        });
    }

    public static boolean needRefresh = false;// 用来标记是否有页面做了操作，有的话其他页面需要刷新

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when the flag is set and then clears it, so one change triggers one reload.
        if (needRefresh) {
            getCreditBank();
            needRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity()); // 页面埋点
    }
}
