/*
 * Confirms and pays an ETC card recharge. The amount, ETC card number and an order number arrive
 * in the starting intent, and the user's bound bank cards are loaded so that the main card, or
 * else the first listed card, fills the payer fields. The user may then switch cards, request a
 * verification code and submit. Each server call runs as a RequestServerDialog task on the thread
 * pool, and the tasks share state through fields: card selection writes cardID, bankId and phone,
 * which the code request and the payment read, and the payment writes orderNo, which status
 * polling reads. A pending payment starts a timer that polls the status one request at a time, and
 * each success path returns result code 111 with the bill number to the caller and finishes.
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
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.EtcPayBean;
import com.ralvano.app.bean.MainCardBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.bean.RgShBean;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.view.RechargeCardListDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * etc充值确认界面页面
 */
public class EtcRechargeConfirm extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvAmount)
    TextView tvAmount;
    @InjectView(R.id.tvEtcId)
    TextView tvEtcId;
    @InjectView(R.id.tvChangeCard)
    TextView tvChangeCard;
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
    @InjectView(R.id.icon_card_logo)
    ImageView iconCardLogo;

    /**
     * Countdown for the code button, built with 60000 ms and a 1000 ms step. It is tied to
     * tvGetcode and tvGetcodeshow in initView, started in doGetCode and cancelled in onDestroy.
     */
    CodeCounter CodeCounter = new CodeCounter(60000L, 1000L);

    /**
     * Recharge amount in yuan from the "Amount" extra; it stays 0 when the extra is missing, which
     * doCheck rejects.
     */
    private int amount;
    private String etcCard;
    /**
     * Order number passed in by the caller and sent with the payment request; it is distinct from
     * orderNo, which the server returns.
     */
    private String mOrderNo;

    /**
     * Id of the chosen payment card, set by the main-card task or the card dialog; it is empty
     * until then, and doSubmit refuses to pay while it is empty.
     */
    String cardID = "";
    private String orderNo = "";
    private String bankId;
    private String phone;
    /**
     * Gate for status polling: a timer tick starts a ShowPayStatus query only while this is true,
     * and the query's result sets it back, so at most one query runs at a time however many ticks
     * pass.
     */
    private boolean checkIsSuc = true;
    private MyCounterUtil_API_21 timeDown;

    RechargeCardListDialog<CardBean.DataBean> rechargeCardListDialog;
    List<CardBean.DataBean> cardList;
    /**
     * Set when the code button is tapped, even if doCheck(0) then rejects the request; doCheck(1)
     * requires it before submitting.
     */
    private boolean isClickCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge_confirm);
        // Injection must follow setContentView so the ids resolve, and must precede initView,
        // which dereferences the injected fields.
        ButterKnife.inject(this);
        initParam();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped here so neither keeps running after the activity is gone;
        // timeDown is checked for null because it is created later, in initView.
        if (timeDown != null) {
            timeDown.stop();
        }
        CodeCounter.cancel();
        super.onDestroy();
    }

    /**
     * Each extra is read only if present, so a missing one leaves its field at the default: null
     * for the strings and 0 for the amount.
     */
    protected void initParam() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("EtcCard")) {
                etcCard = getIntent().getStringExtra("EtcCard");
            }
            if (getIntent().hasExtra("Amount")) {
                amount = getIntent().getIntExtra("Amount", 0);
            }
            if (getIntent().hasExtra("mOrderNo")) {
                mOrderNo = getIntent().getStringExtra("mOrderNo");
            }
        }
    }

    protected void initView() {
        tvTitle51.setText("支付");
        tvAmount.setText(amount + "");
        tvEtcId.setText(etcCard);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvChangeCard.setOnClickListener(this);
        tvGetcode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        CodeCounter.initCounter(this, tvGetcode, tvGetcodeshow);
        // Picking a card in the dialog replaces the shown payer details, cardID, bankId and phone
        // through updateCardUI; the dialog gets its list from showRechargeDialog.
        rechargeCardListDialog = new RechargeCardListDialog<>(this, new RechargeCardListDialog.OnDialogListener() {
            @Override
            public void onConfirm(Object object) {
                updateCardUI((CardBean.DataBean) object);
            }
        });
        timeDown = new MyCounterUtil_API_21();
        // The timer stays idle until RechargeTask gets a pending result and calls start. Its span
        // is 70,000 ms with a 1,000 ms step, and each tick may start one status query.
        timeDown.init(70 * 1000, 1000, new MyCounterUtil_API_21.CountTimeListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (checkIsSuc) {
                    new ShowPayStatus(EtcRechargeConfirm.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

    protected void initData() {
        new GetCardListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 数据效验
     *
     * @param Type 0:验证卡信息和金额信息, 1: 额外验证验证码
     */
    protected boolean doCheck(int Type) {
        // Checks run in order, and only the first failing one shows a message; for Type 0 the two
        // code checks are skipped. For example, doCheck(1) with a card loaded but the code button
        // never tapped stops at the isClickCode check.
        boolean result = false;
        if (amount == 0) {
            DialogToast.showToastShort("充值金额异常，请退出重试");
        } else if (TextUtils.isEmpty(etcCard)) {
            DialogToast.showToastShort("ETC卡号异常，请退出重试");
        } else if (TextUtils.isEmpty(tvCardID.getText().toString())) {
            DialogToast.showToastShort("身份信息获取异常，请退出重试");
        } else if (Type == 1 && !isClickCode) {
            DialogToast.showToastShort("请先获取验证码");
        } else if (Type == 1 && TextUtils.isEmpty(tvCode.getText().toString().trim())) {
            DialogToast.showToastShort("验证码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    protected void doGetCode() {
        if (doCheck(0)) {
            // The countdown starts before the request is sent, so it runs even if the request then
            // fails.
            CodeCounter.startCounter();
            CodeCounter.start();
            DialogToast.showLoading(this, "正在获取验证码");
            new getYZMTask(EtcRechargeConfirm.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void doSubmit() {
        if (doCheck(1)) {
            // cardID is checked separately from the shown card number in doCheck, because the id,
            // not the display text, is what RechargeTask sends.
            if (TextUtils.isEmpty(cardID)) {
                DialogToast.showToastShort(EtcRechargeConfirm.this, "请先选择支付卡");
            } else {
                DialogToast.showLoading(this, "支付中", false);
                // The trimmed code is handed to the task as its only parameter and arrives in
                // doInBackground as params[0].
                new RechargeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tvCode.getText().toString().trim());
            }
        }
    }

    /**
     * get Card信息, 更新UI
     */
    private void updateCardUI(CardBean.DataBean dataBean) {
        // A null item leaves the current selection and fields unchanged.
        if (dataBean != null) {
            cardID = dataBean.getId();
            Picasso.with(this).load(dataBean.getCardimg()).into(iconCardLogo);
            tvBankName.setText(dataBean.getCardname());
            bankId = dataBean.getCardno();
            // Shows only the last four digits of the card number after a fixed mask, for example
            // 1234567890123456 becomes **** **** **** 3456, while the full number is kept in
            // bankId for the code request.
            tvCardID.setText("**** **** **** " + dataBean.getCardno().substring(dataBean.getCardno().length() - 4, dataBean.getCardno().length()));
            tvName.setText(dataBean.getUname());
            tvId.setText(dataBean.getIdno());
            phone = dataBean.getTel();
            tvPhone.setText(phone);
        }
    }

    /**
     * 显示银行卡列表
     */
    private void showRechargeDialog() {
        // cardList is set only after GetCardListTask finds at least one card, so tapping Change
        // Card before that, or with no cards, does nothing.
        if (cardList != null) {
            rechargeCardListDialog.showListDialog(cardList);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; only the four views given this listener in
        // initView reach here.
        switch (view.getId()) {
            case R.id.btn_back:                 //返回
                finish();
                break;
            case R.id.btn_sure:                //确认
                doSubmit();
                break;
            case R.id.tvChangeCard:          //切换卡
                showRechargeDialog();
                break;
            case R.id.tv_getcode:           //获取验证码
                isClickCode = true;
                doGetCode();
                break;
        }
    }

    /**
     * 查询充值结果的异步线程
     */
    class ShowPayStatus extends RequestServerDialog<Void, RgShBean> {

        public ShowPayStatus(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            // Queries by orderNo, the number the server returned with the pending payment, not by
            // the mOrderNo from the intent.
            return controller.showPayStatus(getLkey(), orderNo);
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            // Reopens the polling gate whatever the outcome, so the next timer tick can ask again
            // while the status is still open.
            checkIsSuc = true;
            if (result != null) {
                // Each of the codes handled below stops the timer; any other code leaves it
                // running, so later ticks keep polling until it finishes.
                if (result.getError().equals("0")) {
                    DialogToast.dismiss();
                    timeDown.stop();
                    Intent intent = new Intent(EtcRechargeConfirm.this, EtcDeviceConnectActivity.class);
                    intent.putExtra("billNo", orderNo);
                    // Result code 111 with the bill number goes back to the calling screen; unlike
                    // RechargeTask's direct success, no payType extra is added.
                    setResult(111, intent);
                    finish();

                } else if (result.getError().equals("101")) {
                    DialogToast.dismiss();
                    timeDown.stop();
                    DialogToast.showToastShort(result.getMsg() + "");
                } else if (result.getError().equals("103")) { //超时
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
     * 充值界面的确认按钮逻辑
     */
    class RechargeTask extends RequestServerDialog<String, EtcPayBean> {

        public RechargeTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public EtcPayBean doInBackground(String... params) {
            // The amount is sent in fen, so it is multiplied by 100 and turned into text: 50 yuan
            // becomes "5000".
            String amountNew = amount * 100 + "";          //金额从元变成分
            EtcPayBean payBean = controller.etcCharge(getLkey(), cardID, etcCard, amountNew, mOrderNo, params[0]);
            return payBean;
        }

        @Override
        public void doStuffWithResult(EtcPayBean payBean) {
            // The loading dialog from doSubmit is closed first on every outcome. The pending
            // branch then opens a new one, which stays until polling reaches one of its handled
            // codes or the timer finishes.
            DialogToast.dismiss();
            if (payBean != null && payBean.getError().equals("0")) { //充值成功的话
                orderNo = payBean.getOrderNo();

                Intent intent = new Intent(EtcRechargeConfirm.this, EtcDeviceConnectActivity.class);
                intent.putExtra("billNo", orderNo);
                intent.putExtra("payType", "0");
                setResult(111, intent);
                finish();

            } else if (payBean != null && payBean.getError().equals("100")) { //待确认状态
                // The server's order number is kept for ShowPayStatus; if it comes back empty, no
                // polling starts and the pay dialog simply stays closed.
                orderNo = payBean.getOrderNo();
                if (!TextUtils.isEmpty(orderNo)) {
                    DialogToast.showLoading(EtcRechargeConfirm.this, "支付结果处理中", false);
                    // The gate is reopened before starting the timer so the first tick can send a
                    // query even if an earlier poll left it false.
                    checkIsSuc = true;
                    timeDown.start();
                }
            } else if (payBean != null && payBean.getError().equals("101")) {
                DialogToast.showToastShort(payBean.getMsg() + "请重试");
            } else if (payBean != null && payBean.getError().equals("103")) { //超时
                timeDown.stop();
                DialogToast.showToastShort("支付超时，请重试");
                ActivityTaskUtil.finishAll5();
            } else if (payBean == null) {
                DialogToast.dismiss();
            }
        }
    }

    /**
     * get获取验证码验证码
     */
    class getYZMTask extends RequestServerDialog<Void, RgShBean> {

        public getYZMTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public RgShBean doInBackground(Void... params) {
            return controller.EtcCode(getLkey(), phone, bankId, amount + "");
        }

        @Override
        public void doStuffWithResult(RgShBean result) {
            DialogToast.dismiss();
            if (result != null) {
                if (result.getError().equals("100")) {
                    DialogToast.showToastShort("获取成功");
                } else {
                    DialogToast.showToastShort(result.getMsg() + "");
                }
            }
        }
    }

    /**
     * 获取卡的列表的逻辑：
     */
    class GetCardListTask extends RequestServerDialog<Void, CardBean> {
        public GetCardListTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public CardBean doInBackground(Void... voids) {

            CardBean result = controller.getCardInfo(EtcRechargeConfirm.this, getLkey(), "card");
            return result;
        }

        @Override
        public void doStuffWithResult(CardBean cardBean) {
            if (cardBean != null) {
                // Only a zero error with a non-empty card list moves on to fetching the main card;
                // that task relies on cardList being set here for its fallback to the first card.
                if (cardBean.getError() == 0 && cardBean.getData() != null && cardBean.getData().size() > 0) {
                    cardList = cardBean.getData();
                    //获取充值主卡信息
                    new getMainCardTask(EtcRechargeConfirm.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogToast.showToastShort("未绑定卡");
                }
            } else {
                DialogToast.showToastShort("未绑定卡");
            }
        }
    }

    /**
     * get获取充值主卡信息
     */
    class getMainCardTask extends RequestServerDialog<Void, ParseObjectBean<MainCardBean>> {

        public getMainCardTask(Activity activity) {
            super(activity, false, true);
        }

        @Override
        public ParseObjectBean<MainCardBean> doInBackground(Void... params) {
            return controller.getMainCard(getLkey());
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<MainCardBean> result) {
            if (result != null) {
                // On error code "0" the main card fills the payer fields and shared ids, with the
                // image path built from Common.URL_HTTP_OLD. On any other code, the first card of
                // cardList is used through updateCardUI instead.
                if (result.getError().equals("0")) {
                    MainCardBean mainCardBean = result.getData();
                    cardID = mainCardBean.getCard_id();
                    Picasso.with(EtcRechargeConfirm.this).load(Common.URL_HTTP_OLD + "Tpl/Public/image/" + mainCardBean.getCardimg()).into(iconCardLogo);
                    tvBankName.setText(mainCardBean.getCardname());
                    bankId = mainCardBean.getCardno();
                    // Masked the same way as in updateCardUI, keeping the last four digits; this
                    // path also fills the order time, which updateCardUI does not.
                    tvCardID.setText("**** **** **** " + mainCardBean.getCardno().substring(mainCardBean.getCardno().length() - 4, mainCardBean.getCardno().length()));
                    tvOrderTime.setText(mainCardBean.getOrder_time());
                    tvName.setText(mainCardBean.getUname());
                    tvId.setText(mainCardBean.getIdno());
                    phone = mainCardBean.getMobile();
                    tvPhone.setText(mainCardBean.getMobile());
                } else {
                    //获取充值主卡列表的第一个卡
                    updateCardUI(cardList.get(0));
                }
            } else {
                DialogToast.showToastShort("获取卡信息异常");
            }
        }
    }
}
