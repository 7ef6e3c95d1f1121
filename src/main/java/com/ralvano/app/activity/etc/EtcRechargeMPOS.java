/*
 * Confirms and pays for a purchase with a bound bank card: Intent extras give a per-item amount, a
 * count and contact strings, and their product is shown as the total. onCreate fills the views and
 * starts GetCardListTask, which stores the card list and chains to getMainCardTask. That task
 * shows the main card or else the first listed one, and each shown card starts loadBankCode. The
 * user may switch cards through the dialog, request an SMS code and submit, which needs cardID,
 * bankCode and the code set. Ticks of timeDown run ShowPayStatus queries one at a time, gated by
 * checkIsSuc.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.MainCardBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.ToolUtil;
import com.ralvano.app.view.RechargeCardListDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EtcRechargeMPOS extends ManagerBaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvAmount)
    TextView tvAmount;
    @InjectView(R.id.tvChangeCard)
    TextView tvChangeCard;
    @InjectView(R.id.icon_card_logo)
    ImageView iconCardLogo;
    @InjectView(R.id.tv_bankName)
    TextView tvBankName;
    @InjectView(R.id.tv_cardID)
    TextView tvCardID;
    @InjectView(R.id.tvOrderTime)
    TextView tvOrderTime;
    @InjectView(R.id.tvName)
    TextView tvName;
    @InjectView(R.id.tvId)
    TextView tvId;
    @InjectView(R.id.tvPhone)
    TextView tvPhone;
    @InjectView(R.id.tvCode)
    EditText tvCode;
    @InjectView(R.id.tv_getcode)
    TextView tvGetcode;
    @InjectView(R.id.tv_getcodeshow)
    TextView tvGetcodeshow;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.danjia)
    TextView danjia;
    @InjectView(R.id.shuliang)
    TextView shuliang;
    @InjectView(R.id.lianxiren)
    TextView lianxiren;
    @InjectView(R.id.lianxifangshi)
    TextView lianxifangshi;
    @InjectView(R.id.lianxidizhi)
    TextView lianxidizhi;
    /**
     * Set once from Intent extras in initParam. amount and count are later parsed as doubles, so
     * both must hold numeric text.
     */
    private String amount, count, lianxirenStr, lianxifangshiStr, lianxidizhiStr;
    /**
     * Formatted total of amount times count; shown in tvAmount and sent as the payment amount.
     */
    private String allamount;
    private String etcCard;

    /**
     * Named like its class, so calls below go to this instance. It is built with 60 000 ms and 1
     * 000 ms and wired to the code button in initView.
     */
    CodeCounter CodeCounter = new CodeCounter(60 * 1000, 1000);
    /**
     * Id of the card now on screen. Empty means no card is loaded yet, which doSubmit refuses;
     * loadBankCode compares against it to drop stale lookups.
     */
    String cardID = "";

    /**
     * Sent with each status query and returned to the caller as billNo on success.
     */
    private String orderNo = "";

    /**
     * Cancels the code countdown before teardown so it stops updating views of a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        CodeCounter.cancel();
        super.onDestroy();
    }

    /**
     * Order matters: inject must come before initView, which uses the bound fields, and initParam
     * must come before initView, which parses amount and count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge_mpos);
        ButterKnife.inject(this);
        initParam();
        initView();
        initData();
    }

    /**
     * A missing key gives null from getString. The three contact strings are shown and later sent
     * as linkName, linkPhone and address.
     */
    protected void initParam() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            amount = bundle.getString("amount");
            count = bundle.getString("count");
            lianxirenStr = bundle.getString("lianxiren");
            lianxifangshiStr = bundle.getString("lianxifangshi");
            lianxidizhiStr = bundle.getString("lianxidizhi");
        }
    }

    protected void initView() {
        tvTitle51.setText("确认购买");
        // Example: amount "12.5" and count "4" give 50.0, which ToolUtil.setTotalMoney formats
        // into allamount.
        Double dAll = Double.parseDouble(amount) * Double.parseDouble(count);
        allamount = ToolUtil.setTotalMoney(dAll);
        tvAmount.setText("" + allamount);
        danjia.setText(ToolUtil.setTotalMoney(Double.parseDouble(amount)));
        shuliang.setText(count);
        lianxiren.setText(lianxirenStr);
        lianxifangshi.setText(lianxifangshiStr);
        lianxidizhi.setText(lianxidizhiStr);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvChangeCard.setOnClickListener(this);
        tvGetcode.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        // 初始化验证码倒计时
        CodeCounter.initCounter(this, tvGetcode, tvGetcodeshow);
        /**
         * 弹窗
         */
        rechargeCardListDialog = new RechargeCardListDialog<CardBean.DataBean>(this,
                new RechargeCardListDialog.OnDialogListener() {
                    // The dialog hands back the chosen list item as tag. updateCardUI shows it and
                    // restarts the bank code lookup for it.
                    @Override
                    public void onConfirm(Object tag) {
                        CardBean.DataBean card = (CardBean.DataBean) tag;
                        updateCardUI(card);
                    }
                });
        /**
         * 查询支付状态 (定时器)
         */
        timeDown = new MyCounterUtil_API_21();
        // Each tick starts a status query only while checkIsSuc is true, and clears the flag at
        // once. ShowPayStatus sets it back when its result arrives, so at most one query runs at a
        // time. Reaching the end without a final status dismisses loading and shows a timeout
        // toast.
        timeDown.init(70 * 1000, 1000,
                new MyCounterUtil_API_21.CountTimeListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (checkIsSuc) {
                            new ShowPayStatus(EtcRechargeMPOS.this).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                            checkIsSuc = false;
                        }
                    }

                    @Override
                    public void onFinish() {
                        DialogToast.dismiss();
                        DialogToast.showToastShort("支付失败：支付超时");
                    }
                });
    }

    /**
     * Only the card list is fetched here; the main card request is chained from its result.
     */
    protected void initData() {
        /**
         * 获取卡信息
         */
        new GetCardListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * model 0 checks only the total and the shown card before a code is requested. model 1, used
     * on submit, also needs the code button pressed and a non-blank code. tvCardID stays empty
     * until a card is displayed.
     */
    protected boolean doCheck(int model) {

        if (tvAmount.getText().equals("")) {
            DialogToast.showToastShort("购买金额异常，请退出重试");
            return false;
        }

        if (TextUtils.isEmpty(tvCardID.getText().toString())) {
            DialogToast.showToastShort("身份信息获取异常，请退出重试");
            return false;
        }

        // isClickCode is set in onClick before doGetCode runs, so it is true even if that
        // request's own checks failed.
        if ((model == 1) && !isClickCode) {
            DialogToast.showToastShort("请先获取验证码");
            return false;
        }

        if ((model == 1) && TextUtils.isEmpty(tvCode.getText().toString().trim())) {
            DialogToast.showToastShort("验证码不能为空");
            return false;
        }

        return true;
    }

    /**
     * Only ever set to true, so after one press of the code button this check no longer blocks.
     */
    private boolean isClickCode = false;

    /**
     * Starts the countdown before sending so the button is locked while the request is pending.
     * The loading dialog is dismissed in the response handler.
     */
    protected void doGetCode() {
        if (doCheck(0)) {
            CodeCounter.startCounter();
            CodeCounter.start();

            DialogToast.showLoading(this, "正在获取验证码");

            // 获取验证码
            getDuanXin();

        }
    }

    /**
     * Requests an SMS code of type "11" for the stored user id and token. The listener may run off
     * the main thread, so the result is handled through runOnUiThread. Code "0" shows success,
     * anything else shows the server's msg, and JSON errors are swallowed.
     */
    private void getDuanXin() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            obj.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            obj.put("type", "11");
        } catch (Exception e) {
        }
        controller.getYanZhenMa(obj, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject t) {
                ((EtcRechargeMPOS) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            DialogToast.dismiss();
                            if (t.getString("code").equals("0")) {

                                DialogToast.showToastShort("获取成功");
                            } else {
                                DialogToast.showToastShort(t.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交支付
     */
    protected void doSubmit() {
        // Order of checks: form, then chosen card, then bank code. bankCode is filled by a
        // background lookup after a card loads, so it can still be empty just after a card is picked.
        if (doCheck(1)) {
            if (TextUtils.isEmpty(cardID)) {
                DialogToast.showToastShort(this, "请先选择支付卡");
                return;
            }
            if (TextUtils.isEmpty(bankCode)) {
                DialogToast.showToastShort(this, "未获取银行编码");
                return;
            }
            //提交
            DialogToast.showLoading(this, "支付中", false);
            payDraw();
        }
    }

    /**
     * 提交支付参数
     */
    private void payDraw() {
        // Sends the order and card details. bank_code carries bankId, the full card number, and
        // bank_name_id carries the matched bank short code. Holder name, id and phone come from
        // the shown card, and validCode comes from the typed code.
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            obj.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            obj.put("userName", tvName.getText());
            obj.put("linkName", lianxirenStr.toString());
            obj.put("linkPhone", lianxifangshiStr.toString());
            obj.put("address", lianxidizhiStr.toString());
            obj.put("numbers", count);
            obj.put("amount", allamount);
            obj.put("bank_uname", tvName.getText());
            obj.put("id_card", tvId.getText());
            obj.put("phone", phone);        // 预留手机号
            obj.put("bank_code", bankId);
            obj.put("bank_name_id", bankCode);    //银行简写
            obj.put("validCode", tvCode.getText());
        } catch (Exception e) {
        }
        controller.payMPOS(obj, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject t) {
                ((EtcRechargeMPOS) context).runOnUiThread(new Runnable() {
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // On code "0" opens EtcTypeActivity with type "300" and leaves this
                            // screen on the stack. Otherwise the server's msg is shown and the
                            // user can retry.
                            if (t.getString("code").equals("0")) {
                                Intent intent = new Intent(context, EtcTypeActivity.class);
                                intent.putExtra("type", "300");
                                startActivity(intent);
                            } else {
                                DialogToast.showToastShort(t.getString("msg").toString());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }


    /**
     * 查询支付订单状态
     */

    class ShowPayStatus extends RequestServerDialog<Void, RgShBean> {

        public ShowPayStatus(Activity context) {
            super(context, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... ps) {
            return controller.showPayStatus(getLkey(), orderNo);
        }

        /**
         * Sets checkIsSuc first so the next tick can query again. Error "0" stops the timer and
         * finishes with result code 111 and orderNo as billNo. "101" stops the timer and shows the
         * server message. "103" stops it, shows a timeout toast and calls
         * ActivityTaskUtil.finishAll5. Any other code leaves the timer running for another query.
         */
        @Override
        public void doStuffWithResult(RgShBean result) {
            checkIsSuc = true;
            if (result != null) {
                if (result.getError().equals("0")) {
                    DialogToast.dismiss();
                    timeDown.stop();
                    Intent intent = new Intent(EtcRechargeMPOS.this,
                            EtcDeviceConnectActivity.class);
                    intent.putExtra("billNo", orderNo);
                    setResult(111, intent);
                    EtcRechargeMPOS.this.finish();
                } else if (result.getError().equals("101")) {
                    DialogToast.dismiss();
                    timeDown.stop();
                    DialogToast.showToastShort(result.getMsg() + "");
                } else if (result.getError().equals("103")) {                  //支付超时
                    DialogToast.dismiss();
                    timeDown.stop();
                    DialogToast.showToastShort("支付失败：支付超时");
                    ActivityTaskUtil.finishAll5();
                } else if (result == null) {
                    DialogToast.dismiss();
                }
            }
        }
    }


    /**
     * 匹配银行名字,获取对应的Code
     */
    private String bankCode;

    /**
     * Returns the first bank, in list order, whose name contains or is contained in cardName. An
     * empty cardName matches nothing and yields null. Example: card name "Alpha Bank Credit"
     * matches a bank named "Alpha Bank".
     */
    BankBean compareBankName(String cardName, ArrayList<BankBean> bankName) {
        for (int i = 0; i < bankName.size(); i++) {
            final BankBean bankBean = bankName.get(i);
            if (cardName.length() > 0 && (cardName.indexOf(bankBean.getName()) != -1 || bankBean.getName().indexOf(cardName) != -1)) {
                return bankBean;
            }
        }
        return null;
    }

    /**
     * Filled by GetCardListTask only when non-empty. Until then it is null and the card dialog
     * does not open.
     */
    List<CardBean.DataBean> cardList;
    /**
     * Full card number of the shown card, sent as bank_code; tvCardID shows only its last four
     * digits.
     */
    private String bankId;
    private String BeanName;
    private String mOrderNo;
    private String phone;

    RechargeCardListDialog<CardBean.DataBean> rechargeCardListDialog;

    /**
     * Runs only after GetCardListTask has stored a non-empty cardList, so the fallback to its
     * first item always has an element to use.
     */
    class getMainCardTask extends RequestServerDialog<Void, ParseObjectBean<MainCardBean>> {

        public getMainCardTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public ParseObjectBean<MainCardBean> doInBackground(Void... ps) {
            return controller.getMainCard(getLkey());
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<MainCardBean> result) {
            if (result != null) {
                if (result.getError().equals("0")) {
                    final MainCardBean card = result.getData();
                    // cardID is assigned before loadBankCode, whose result is kept only if the id
                    // still matches.
                    cardID = card.getCard_id();
                    // The main card's image path is appended to a server base URL, while listed
                    // cards load their image string directly in updateCardUI.
                    Picasso.with(EtcRechargeMPOS.this).load(Common.URL_HTTP_OLD + "Tpl/Public/image/"
                            + card.getCardimg()).into(iconCardLogo);
                    tvBankName.setText(card.getCardname());
                    bankId = card.getCardno();
                    loadBankCode(card.getCardname(), cardID);
                    // Masks all but the last four digits: card number "1234567812345678" shows as
                    // "**** **** **** 5678".
                    tvCardID.setText("**** **** **** " + card.getCardno().substring(card.getCardno().length() - 4, card.getCardno().length()));
                    tvOrderTime.setText(card.getOrder_time());
                    tvName.setText(card.getUname());
                    tvId.setText(card.getIdno());
                    phone = card.getMobile();
                    tvPhone.setText(card.getMobile());
                } else {
                    updateCardUI(cardList.get(0));
                }
            } else {
                DialogToast.showToastShort("获取卡信息异常");
            }
        }
    }

    /**
     * 更新卡UI
     */
    private void updateCardUI(final CardBean.DataBean card) {
        // Null is ignored. Unlike the main-card path, it does not set tvOrderTime, so that view
        // keeps whatever was shown before.
        if (card != null) {
            cardID = card.getId();
            Picasso.with(this).load(card.getCardimg()).into(iconCardLogo);
            tvBankName.setText(card.getCardname());
            bankId = card.getCardno();
            tvCardID.setText("**** **** **** " + card.getCardno().substring(card.getCardno().length() - 4, card.getCardno().length()));
            tvName.setText(card.getUname());
            tvId.setText(card.getIdno());
            phone = card.getTel();
            tvPhone.setText(phone);
            BeanName = card.getUname();
            loadBankCode(card.getCardname(), cardID);
        }
    }

    /**
     * 获取银行编码
     */
    private void loadBankCode(final String cardName, final String id) {
        // Clearing bankCode first means doSubmit refuses to pay until the lookup for this card
        // finishes. The list is fetched on a plain thread and applied on the UI thread only when
        // id still equals cardID, so a slow lookup for an earlier card cannot overwrite the code.
        // If no bank matches, bankCode stays null.
        bankCode = null;
        new Thread() {
            public void run() {
                final ArrayList<BankBean> banks = controller.getParetBankList(EtcRechargeMPOS.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (banks != null && TextUtils.equals(id, cardID)) {
                            BankBean bankBean = compareBankName(cardName, banks);
                            if (bankBean != null) {
                                bankCode = bankBean.getSimpleCode();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 获取卡信息
     */
    class GetCardListTask extends RequestServerDialog<Void, CardBean> {

        public GetCardListTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public CardBean doInBackground(Void... ps) {
            return controller.getCardInfo(EtcRechargeMPOS.this, getLkey(), "card");
        }

        /**
         * Stores the list and chains to getMainCardTask only on error 0 with at least one card. A
         * null result, an error or an empty list all show the no-card toast.
         */
        @Override
        public void doStuffWithResult(CardBean result) {
            if (result != null) {
                if (result.getError() == 0) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        EtcRechargeMPOS.this.cardList = result.getData();
                        // 调用获取主卡接口
                        new getMainCardTask(EtcRechargeMPOS.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        DialogToast.showToastShort("未绑定卡");
                    }
                } else {
                    DialogToast.showToastShort("未绑定卡");
                }
            } else {
                DialogToast.showToastShort("未绑定卡");
            }
        }
    }

    /**
     * 显示弹窗
     */
    private void showRechargeDialog() {
        // Does nothing until the card list has loaded.
        if (cardList != null) {
            rechargeCardListDialog.showListDialog(cardList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tvChangeCard:
                showRechargeDialog();
                break;
            case R.id.tv_getcode:
                isClickCode = true;
                doGetCode();
                break;
            case R.id.btn_sure:
                doSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * True when no status query is in flight; cleared by timeDown's onTick and set again in
     * ShowPayStatus.doStuffWithResult.
     */
    private boolean checkIsSuc = true;
    /**
     * 70-second polling timer, built in initView and stopped by ShowPayStatus on a final status.
     */
    private MyCounterUtil_API_21 timeDown;
}
