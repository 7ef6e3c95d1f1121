/*
 * Builds the home screen: onCreateView binds the views, initView sets up listeners and the
 * two-page pager, and initDate starts three loads for the picture banner, the text messages and
 * the weather line. Both network callbacks drop their result once the fragment has no activity and
 * touch views only on the main thread; the weather task checks its view fields for null instead.
 * Taps on root views arrive in onClick(View) and taps on pager pages in onclick(int), and both
 * dispatch to jumpTo helpers. Most helpers open their screen only from the doPassLogin callback,
 * and some also need doVerfiy to pass.
 */
package com.ralvano.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralvano.app.R;
import com.ralvano.app.activity.RoadConditionsActivity;
import com.ralvano.app.activity.WaybllActivity;
import com.ralvano.app.activity.etc.EtcDeviceSelectActivity;
import com.ralvano.app.activity.etc.EtcMPOSApply;
import com.ralvano.app.activity.etc.EtcOBUActivitingFirst;
import com.ralvano.app.activity.etc.EtcRechargeActivity;
import com.ralvano.app.activity.etc.FreightActivity;
import com.ralvano.app.activity.etc.IllegalQueryActivity;
import com.ralvano.app.activity.etc.InvoiceApplyActivity;
import com.ralvano.app.activity.etc.MessageActivity;
import com.ralvano.app.adapter.EtcViewPageAdapter;
import com.ralvano.app.api.Constant;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.MoreFragmentBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.WeatherBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.view.ADTextView;
import com.ralvano.app.webview.KbWebViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home tab of the app. It wires up the two-page function pager, the picture banner, the scrolling
 * text banner and a weather line. Entries that need a signed-in user open only after doPassLogin
 * calls back.
 */
public class EtcRechargeFragment extends BaseFragment implements View.OnClickListener, EtcViewPageAdapter.OnFunctionClick {

    /**
     * Shows the two function pages built in initView.
     */
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    private int curIndex = 0;

    @InjectView(R.id.banner)
    BGABanner mBanner;

    ArrayList<MoreFragmentBean> mList;

    @InjectView(R.id.llTextBanner)
    LinearLayout llTextBanner;

    @InjectView(R.id.bannerText)
    ADTextView bannerText;

    @InjectView(R.id.homeRight)
    LinearLayout homeRight;

    @InjectView(R.id.tvOBUOrder)
    LinearLayout tvOBUOrder;

    @InjectView(R.id.tvPOSApply)
    LinearLayout tvPOSApply;

    @InjectView(R.id.tvAddress)
    TextView tvAddress;

    @InjectView(R.id.tvWeather)
    TextView tvWeather;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_etc, container, false);
        // Binding must come before initView and initDate, which dereference injected fields such
        // as viewpager, homeRight and bannerText.
        ButterKnife.inject(this, view);
        initView(inflater);
        initDate();
        return view;
    }

    public void initView(LayoutInflater inflater) {
        // The pager holds two pages. The buttons on them report back through onclick(int) via
        // the adapter listener set below.
        View view1 = inflater.inflate(R.layout.item_etc_function1, null);
        // viewList is the field declared further down; the adapter receives this same list, so the
        // order of the adds fixes the page order, function page one first and page two second.
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(inflater.inflate(R.layout.item_etc_function2, null));
        EtcViewPageAdapter adapter = new EtcViewPageAdapter(getActivity(), viewList);
        adapter.setOnFunctionClick(this);
        viewpager.setAdapter(adapter);

        // onClick(View) has cases for homeRight, tvOBUOrder and tvPOSApply; llTextBanner matches
        // no case there.
        homeRight.setOnClickListener(this);
        llTextBanner.setOnClickListener(this);
        tvOBUOrder.setOnClickListener(this);
        tvPOSApply.setOnClickListener(this);

        // Seeds the scrolling text with one placeholder line so it has content before
        // GetMsgTaskPost replaces the list with titles from the server.
        List<String> temp = new ArrayList<String>();
        temp.add("温馨提示，暂无提示消息!");
        bannerText.setmTexts(temp);
        // The url passed to the click is ignored; any tap opens MessageActivity once doPassLogin
        // calls back.
        bannerText.setOnClickListener(new ADTextView.onClickListener() {
            @Override
            public void onClick(String mUrl) {
                doPassLogin(new onGetPassListener() {
                    @Override
                    public void onGetPass(PassBean passBean) {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    public void initDate() {
        // The three loads start in this order but finish independently and in any order; each
        // fills only its own views.
        getSelectWaybillBarPost();
        GetMsgTaskPost();
        // Runs GetSkyTask on AsyncTask's shared thread pool.
        new GetSkyTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Pages for viewpager, filled once in initView and handed to EtcViewPageAdapter.
     */
    List<View> viewList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields; results that arrive after this point must not assume
        // those fields are set.
        ButterKnife.reset(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Needs sign-in and then doVerfiy("4"); type goes into the "from" extra, for example
     * "recharge" or "circle" from onclick, and a null or empty type leaves the extra out.
     */
    protected void jumpToEtcSelect(final String type) {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                if (doVerfiy("4")) {
                    Intent intent = new Intent(mContext, EtcDeviceSelectActivity.class);
                    if (!TextUtils.isEmpty(type)) {
                        intent.putExtra("from", type);
                    }
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Unlike jumpToEtcSelect, this path skips doVerfiy and always sends from="query" once
     * doPassLogin calls back.
     */
    protected void jumpToEtcQuery() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                Intent intent = new Intent(mContext, EtcDeviceSelectActivity.class);
                intent.putExtra("from", "query");
                startActivity(intent);
            }
        });
    }

    /**
     * Opens EtcRechargeActivity tagged from="EtcIndex" after sign-in, and only when doVerfiy("2")
     * also passes; otherwise nothing opens.
     */
    protected void jumpToETCChargeProxy() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                if (doVerfiy("2")) {
                    Intent intent = new Intent(mContext, EtcRechargeActivity.class);
                    intent.putExtra("from", "EtcIndex");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the activation flow once signed in, with no doVerfiy check.
     */
    protected void jumpToOBUActivating() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                Intent intent = new Intent(mContext, EtcOBUActivitingFirst.class);
                intent.putExtra("from", "OUBActiviting");
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same gate as jumpToEtcSelect: sign-in, then doVerfiy("4").
     */
    protected void jumpToInvoiceApply() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                if (doVerfiy("4")) {
                    Intent intent = new Intent(mContext, InvoiceApplyActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Loads Common.SERVER plus a fixed page path in the web view, and only after sign-in.
     */
    protected void jumpToOBUOrder() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                jumpToObuView(Common.SERVER + "static/wx/appRoot.html");
            }
        });
    }

    /**
     * Sends the url as "weburl" and web_from 100 to KbWebViewActivity without a title extra;
     * jumpToWebView differs only by adding the title.
     */
    protected void jumpToObuView(String url) {
        Intent intent = new Intent(mContext, KbWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        bundle.putInt("web_from", 100);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * Opens EtcMPOSApply after sign-in, with no further check.
     */
    protected void jumpToMPOSApply() {
        doPassLogin(new onGetPassListener() {
            @Override
            public void onGetPass(PassBean passBean) {
                Intent intent = new Intent(mContext, EtcMPOSApply.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the url in KbWebViewActivity with a fixed help-centre title; unlike most jumpTo
     * helpers it does not wait for sign-in.
     */
    protected void jumpToWebView(String url) {
        Intent intent = new Intent(mContext, KbWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        bundle.putInt("web_from", 100);
        bundle.putString("title", "帮助中心");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The help entry opens at once, while the OBU order and POS apply entries go through
        // doPassLogin inside their helpers.
        switch (view.getId()) {
            case R.id.homeRight:
                jumpToWebView(Common.URL_BZZX);
                break;
            case R.id.tvOBUOrder:
                jumpToOBUOrder();
                break;
            case R.id.tvPOSApply:
                jumpToMPOSApply();
                break;
        }
    }

    /**
     * pos carries the clicked view id, not a position, so the cases match R.id values of the
     * buttons on the pager pages.
     */
    @Override
    public void onclick(int pos) {
        switch (pos) {
            case R.id.tvOBUActivating:
                jumpToOBUActivating();
                break;
            case R.id.tvEtcCharge:
                jumpToEtcSelect("recharge");
                break;
            case R.id.tvEtcQuery:
                jumpToEtcQuery();
                break;
            case R.id.tvEtcCircle:
                jumpToEtcSelect("circle");
                break;
            case R.id.tvInvoice:
                jumpToInvoiceApply();
                break;
            // Constant.appkey is concatenated straight onto Common.URL_BANKA, so that URL must end
            // where the key belongs.
            case R.id.tvCreditApply:
                jumpToWebView(Common.URL_BANKA + Constant.appkey);
                break;
            // The freight, illegal-query, road-condition and waybill entries open with no sign-in;
            // the intent variable declared here is reused by the later cases because they share
            // the switch scope.
            case R.id.tvFreight:
                Intent intent = new Intent(mContext, FreightActivity.class);
                startActivity(intent);
                break;
            case R.id.tvIllegal:
                intent = new Intent(mContext, IllegalQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSao:
                // Opens a fixed scan-detail page in the web view without sign-in.
                jumpToObuView(Common.SERVER + "jcweichat/appScanDetail.html?billcode=20170830150840529565248");
                break;
            case R.id.tvLukuang:
                intent = new Intent(mContext, RoadConditionsActivity.class);
                startActivity(intent);
                break;
            case R.id.tvWaybill:
                intent = new Intent(mContext, WaybllActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 二维码扫描返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        if (requestCode == 5 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_string and 2 means decoding failed;
            // any other value, including the 0 that getInt returns when the key is absent, shows
            // nothing.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Toast.makeText(getContext(), "解析结果:" + result, Toast.LENGTH_LONG).show();
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
        // Request code 7 gets the same handling as code 5; the two checks are independent, so any
        // other request code matches neither.
        if (requestCode == 7 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Toast.makeText(getContext(), "解析结果:" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    //获取首页轮播图
    private void getSelectWaybillBarPost() {
        JSONObject json = new JSONObject();
        controller.getETCFragInfo2(json, mContext, new HttpListener<JSONObject>() {

            @Override
            public void run(final JSONObject response) {
                // The response can arrive after the fragment has detached; getActivity is then
                // null and the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // runOnUiThread runs the block at once if already on the main thread and posts it
                // otherwise, so the banner is changed only on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A code other than "0", or any JSON error such as a missing data array or
                        // picUrl, leaves the banner as it was, because setData runs only after the
                        // whole loop succeeds.
                        try {
                            if (response.getString("code").equals("0")) {
                                JSONArray array = response.getJSONArray("data");
                                ArrayList<MoreFragmentBean> mList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    MoreFragmentBean mBean = new MoreFragmentBean();


                                    JSONObject jsonData = array.getJSONObject(i);
                                    mBean.setImg(jsonData.getString("picUrl"));
                                    // The entry's id, not a URL, is stored as the link; the click
                                    // delegate below only logs it.
                                    mBean.setLink(jsonData.getString("id"));
                                    // Inserting at index i is the same as appending, because i
                                    // equals the number of items already added.
                                    mList.add(i, mBean);

                                }
                                mBanner.setData(mList, null);
                                mBanner.setAdapter(new BGABanner.Adapter() {
                                    @Override
                                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                                        MoreFragmentBean bean = (MoreFragmentBean) model;
                                        // Each item view is cast to ImageView, so the banner's
                                        // items must be ImageViews; Picasso shows banner1 until
                                        // the picUrl image loads.
                                        Picasso.with(getActivity()).load(bean.getImg()).placeholder(R.drawable.banner1).into((ImageView) itemView);
                                    }
                                });
                                mBanner.setDelegate(new BGABanner.Delegate() {
                                    @Override
                                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                                        MoreFragmentBean bean = (MoreFragmentBean) model;
                                        // A tap only logs the stored id; no screen opens from the
                                        // picture banner.
                                        Log.d("Url:", bean.getLink());
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

    }


    //获取文字滚动信息
    private void GetMsgTaskPost() {
        JSONObject json = new JSONObject();
        try {
            json.put("beginRow", "0");
            json.put("endRow", "3");
        } catch (Exception e) {
        }
        // Uses the same detach check and main-thread handling as the banner request.
        controller.getMessages2(json, mContext, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.getString("code").equals("0")) {
                                final JSONArray array = response.getJSONArray("data");
                                final List<String> listString = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonData = array.getJSONObject(i);
                                    // Only msgTitle is kept; a row without it throws, and because
                                    // setmTexts runs after the loop the placeholder text stays.
                                    listString.add(jsonData.getString("msgTitle"));
                                }
                                bannerText.setmTexts(listString);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

    }

    /**
     * doInBackground fetches weather for the current city, and doStuffWithResult writes the city
     * and the temperature line into the two header views.
     */
    class GetSkyTask extends RequestServerDialog<Void, ParseObjectBean<WeatherBean>> {

        public GetSkyTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public ParseObjectBean<WeatherBean> doInBackground(Void... params) {
            // Builds only the query string, "?city=" followed by Common.CITY; a null or empty CITY
            // falls back to the fixed default city.
            String s = TextUtils.isEmpty(Common.CITY) ? "?city=南昌" : "?city=" + Common.CITY;
            return Controller.getSky(s);
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<WeatherBean> weatherBeanParseObjectBean) {
            // A null result, or an error other than "0" (compared ignoring case), leaves the
            // header unchanged.
            if (weatherBeanParseObjectBean == null) return;
            if ("0".equalsIgnoreCase(weatherBeanParseObjectBean.getError())) {
                WeatherBean bean = weatherBeanParseObjectBean.getData();
                // The view fields are null once onDestroyView has reset the bindings, so a late
                // result is dropped here.
                if (bean == null || tvAddress == null || tvWeather == null) return;
                // Appending "" turns a null city into the text "null" instead of throwing.
                tvAddress.setText(bean.getCity() + "");
                // With tempValue1 25 and weather1 "sunny", the line reads "25 sunny".
                tvWeather.setText(bean.getTempValue1() + " " + bean.getWeather1());
            }
        }
    }
}
