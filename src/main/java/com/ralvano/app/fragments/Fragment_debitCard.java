/*
 * Lists the user's saved debit cards inside cardListActivity and loads them the same way as the
 * credit list. findView binds the list and tip, getdebitBank shows a loading dialog and fetches on
 * a new thread, and showCardList sets the adapter on the UI thread. A static needRefresh flag of
 * its own triggers one reload in onStart.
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
import com.ralvano.app.adapter.CardAdapter;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.utils.DialogToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_debitCard extends Fragment {
    cardListActivity mContext;
    Controller controller;
    ListView iv_creditCard;
    List<CardBean.DataBean> cardList;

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
        iv_creditCard = (ListView) v.findViewById(R.id.fragment_lv);
        iv_creditCard.setEmptyView(v.findViewById(R.id.llEmptyView));
        TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
        tvTip.setText("您还未添加卡片\n请点击右上角\"+\"添加");
        // The host cast comes after the views are bound but still before getdebitBank, which needs
        // both mContext and controller.
        mContext = (cardListActivity) getActivity();
        controller = new Controller(mContext);
        getdebitBank();
    }

    public static boolean needRefresh = false;// 用来标记是否有页面做了操作，有的话其他页面需要刷新

    @Override
    public void onStart() {
        super.onStart();
        // Works like the credit list's reload, but this flag is separate, so each list must be
        // flagged on its own.
        if (needRefresh) {
            getdebitBank();
            needRefresh = false;
        }
    }

    private void getdebitBank() {
        DialogToast.showLoading(mContext, "正在加载");
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread with the static cardListActivity.lkey and the type
                // string "card".
                CardBean cardBean = controller.getCardInfo(mContext, cardListActivity.lkey, "card");
                showCardList(cardBean);
            }
        }.start();
    }

    private void showCardList(final CardBean cardBean) {
        DialogToast.dismiss();
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Requires error 0 and a non-empty data list; a null result, another error or an
                // empty list keeps the previous adapter, or the empty view if none was set.
                if (cardBean != null && cardBean.getError() == 0 && cardBean.getData()!=null && cardBean.getData().size()>0) {
                    cardList = cardBean.getData();
                    CardAdapter cardAdapter = new CardAdapter(mContext, cardList, mContext.debitFragement);
                    iv_creditCard.setAdapter(cardAdapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity()); // 页面埋点
    }
}
