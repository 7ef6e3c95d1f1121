/*
 * Drives a repayment screen. It reads a transaction code, an amount and a payType from the
 * launching intent and shows the amount, asking the server for a total through sendJinE when
 * payType is "1". It then loads the user's cards and fills in a payment card, and submits a
 * repayment when btnSure is tapped. Card loading is chained: GetCardListTask stores cardList and
 * only then starts getMainCardTask, whose result, or else the first listed card, sets cardID,
 * bankId and the card views. doCheck and doSubmit rely on that shared state before payDraw0 or
 * payDraw1 sends the request, and server replies are handled on the UI thread.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.CardBean;
import com.ralvano.app.bean.MainCardBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.CodeCounter;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.MyCounterUtil_API_21;
import com.ralvano.app.utils.RequestServerDialog;
import com.ralvano.app.utils.ToolUtil;
import com.ralvano.app.view.RechargeCardListDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class EtcRechargeRepay extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvAmount)
    TextView tvAmount;
    @InjectView(R.id.tvChangeCard)
    TextView tvChangeCard;
    @InjectView(R.id.icon_card_logo)
    ImageView iconCardLogo;  //充值卡
    @InjectView(R.id.tv_bankName)
    TextView tvBankName;
    @InjectView(R.id.tv_cardID)
    TextView tvCardID;
    @InjectView(R.id.tvPhone)
    TextView tvPhone;
    @InjectView(R.id.liushuihao)
    TextView liushuihao;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.benjin)
    TextView benjin;
    @InjectView(R.id.lixi)
    TextView lixi;
    @InjectView(R.id.repaybenjinlixi)
    LinearLayout repaybenjinlixi;
    /**
     * Set to the chosen card's phone number and shown in tvPhone.
     */
    private String phone;
    private MyCounterUtil_API_21 timeDown;
    private String etcCard;
    private String mOrderNo;
    /**
     * Filled from the transactCode extra. sendJinE and payDraw1 send it as transactCode, payDraw0
     * sends it as listId, and doCheck rejects it when empty.
     */
    private String code = "";//流水号
    CodeCounter CodeCounter = new CodeCounter(60000, 1000);
    /**
     * Id of the selected card. It stays empty until a card is shown, and doSubmit refuses to pay
     * while it is empty.
     */
    String cardID = "";
    private String orderNo = "";
    /**
     * Amount string from the intent. It is displayed for payType "0" and "2" and sent as
     * repayAmountL or amount. The exact string "0" fails doCheck.
     */
    private String amount;
    private boolean checkIsSuc = true;
    private boolean isClickCode = false;
    /**
     * Selects the display in initView and the request in doSubmit: "0" goes to payDraw0, while "1"
     * and "2" go to payDraw1.
     */
    private String payType = "";
    /**
     * Card number of the selected card. Only its last four digits are shown, and its trimmed value
     * is sent as bankNo.
     */
    private String bankId;

    /**
     * Built in initView. Its onConfirm passes the picked card to updateCardUI.
     */
    RechargeCardListDialog<CardBean.DataBean> rechargeCardListDialog;
    /**
     * Holds the cards from GetCardListTask. It stays null until that request succeeds, which keeps
     * showRechargeDialog from opening.
     */
    List<CardBean.DataBean> cardList;


    @Override
    protected void onDestroy() {
        // Stops CodeCounter before the base class tears the activity down.
        CodeCounter.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge_repay);
        ButterKnife.inject(this);
        // The layout must be set before ButterKnife.inject. initParam must run before initView,
        // because initView reads code, amount and payType.
        initParam();
        initView();
        initData();
    }

    protected void initData() {
        // Starts the card-list request on the thread pool. Its result chains the main-card
        // request.
        new GetCardListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    protected void initParam() {
        // Expects the extras to carry transactCode, amount and payType. payType must be non-null,
        // because initView and doSubmit call equals on it.
        Bundle mBundle = getIntent().getExtras();
        code = mBundle.getString("transactCode");
        amount = mBundle.getString("amount");
        payType = mBundle.getString("payType");

    }

    /**
     * Total returned by sendJinE. It stays null until that reply arrives, so with payType "1"
     * doCheck blocks payment until then, and payDraw1 sends this value as amount.
     */
    private String tvAllamount;

    protected void initView() {
        String payStr = "还款";
        tvTitle51.setText(payStr);
        liushuihao.setText(code);
        // payType "0" and "2" show the intent amount directly. "1" reveals the repaybenjinlixi row
        // and fetches the total, so tvAmount stays empty until sendJinE's reply arrives.
        if (payType.equals("0")) {
            tvAmount.setText(ToolUtil.setTotalMoney(Double.parseDouble(amount)));
        } else if (payType.equals("1")) {
            repaybenjinlixi.setVisibility(View.VISIBLE);
            sendJinE();
        } else if (payType.equals("2")) {
            tvAmount.setText(ToolUtil.setTotalMoney(Double.parseDouble(amount)));
        }


        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvChangeCard.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        rechargeCardListDialog=new RechargeCardListDialog<>(this, new RechargeCardListDialog.OnDialogListener() {
            @Override
            public void onConfirm(Object object) {

                // The dialog hands back an Object, which is cast to CardBean.DataBean to match the
                // element type of cardList.
                updateCardUI((CardBean.DataBean) object);

            }
        });
    }

    private void sendJinE() {
        // Shows a loading dialog and posts userId, token and transactCode to sumAmount. The reply
        // is handled on the UI thread, where the dialog is dismissed first.
        DialogToast.showLoading(this);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            params.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            params.put("transactCode", code);
        } catch (Exception e) {
        }
        controller.sumAmount(params, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRechargeRepay) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // On code "0" with data, totalAmount is kept in tvAllamount and
                            // formatted into tvAmount, while amount and interestAmount go to
                            // benjin and lixi. Any other code toasts msg and closes the screen.
                            if (response.getString("code").equals("0")) {
                                if (response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");
                                    tvAllamount = data.getString("totalAmount");
                                    tvAmount.setText(ToolUtil.setTotalMoney(Double.parseDouble(tvAllamount)));
                                    benjin.setText(data.getString("amount"));
                                    lixi.setText(data.getString("interestAmount"));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }


    /**
     * 检查还款参数
     */
    protected boolean doCheck(int num) {
        boolean isFlag = false;
        // Checks run in order and only the first failure is toasted. For example, payType "1"
        // before sumAmount has answered fails here, an empty code fails next, and empty tvCardID
        // text (no card shown yet) fails last. amount is compared as a string, so only exactly "0"
        // fails, while "0.00" passes.
        if (amount.equals("0") || (payType.equals("1") && TextUtils.isEmpty(tvAllamount))) {
            DialogToast.showToastShort("充值金额异常，请退出重试");
        } else if (code.equals("")) {
            DialogToast.showToastShort("账单流水号异常，请退出重试");
        } else if (TextUtils.isEmpty(tvCardID.getText().toString())) {
            DialogToast.showToastShort("身份信息获取异常，请退出重试");
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * 提交信息
     */
    protected void doSubmit() {
        // Validation comes first, then a card must be selected. The loading dialog shown here is
        // dismissed by the request callbacks.
        if (doCheck(1)) {
            if (TextUtils.isEmpty(cardID)) {
                DialogToast.showToastShort(this, "请先选择支付卡");

            } else {
                DialogToast.showLoading(this, "支付中", false);
                // payType "1" and "2" share payDraw1, which picks the amount by payType.
                if (payType.equals("0")) {
                    payDraw0();
                } else if (payType.equals("1")) {
                    payDraw1();
                } else if (payType.equals("2")) {
                    payDraw1();
                }
            }
        }
    }

    //账单还款请求
    private void payDraw0() {
        // Sends code as listId, the intent amount as repayAmountL and the trimmed card number as
        // bankNo to repayZhangDan.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            params.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            params.put("listId", code);
            params.put("repayAmountL", amount);
            params.put("bankNo", bankId.trim());
        } catch (Exception e) {
        }
        controller.repayZhangDan(params, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRechargeRepay) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // Success closes the screen. The server msg is toasted on success and
                            // failure alike.
                            if (response.getString("code").equals("0")) {
                                finish();
                            }
                            Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    //一键还款请求（payType 为 1 时按总金额还款）
    private void payDraw1() {
        JSONObject params = new JSONObject();
        // For example, payType "2" with amount "150" sends "150". payType "1" sends the total from
        // sendJinE instead, whatever the intent amount was.
        String amt = amount;
        if (payType.equals("1")) {
            amt = tvAllamount;
        }
        try {
            params.put("userId", PreferenceUtil.getSharedPreference(this, "save_login_user_default"));
            params.put("token", PreferenceUtil.getSharedPreference(this, "token"));
            params.put("transactCode", code);
            params.put("amount", amt);
            params.put("bankNo", bankId.trim());
        } catch (Exception e) {
        }
        controller.repayOnepay(params, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject response) {
                ((EtcRechargeRepay) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogToast.dismiss();
                        try {
                            // On code "0" the screen finishes and msg is toasted. Otherwise only
                            // msg is toasted and the screen stays open for another try.
                            if (response.getString("code").equals("0")) {
                                finish();
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新所选卡的显示
     */
    private void updateCardUI(CardBean.DataBean mData) {
        // A null card is ignored. Otherwise the id becomes cardID, which enables doSubmit, and the
        // card number becomes bankId, shown by its last four digits: a number ending 5678 shows as
        // **** **** **** 5678. The card image URL is loaded as given.
        if (mData != null) {
            cardID = mData.getId();
            Picasso.with(EtcRechargeRepay.this).load(mData.getCardimg()).into(iconCardLogo);
            tvBankName.setText(mData.getCardname());
            bankId = mData.getCardno();
            tvCardID.setText("**** **** **** " + bankId.substring(bankId.length() - 4, bankId.length()));
            phone = mData.getTel();
            tvPhone.setText(phone);
        }
    }

    private void showRechargeDialog() {
        // Does nothing until GetCardListTask has stored cardList, so tapping tvChangeCard early
        // has no effect.
        if (cardList != null) {
            rechargeCardListDialog.showListDialog(cardList);
        }
    }

    /**
     * 获取卡列表
     */
    class GetCardListTask extends RequestServerDialog<Void, CardBean> {

        public GetCardListTask(Activity activityContext) {
            super(activityContext, false, true);

        }

        @Override
        public CardBean doInBackground(Void... voids) {
            // Fetches the bound cards of type "card" using getLkey().
            return controller.getCardInfo(EtcRechargeRepay.this, getLkey(), "card");
        }

        @Override
        public void doStuffWithResult(CardBean result) {
            if (result != null) {
                // Only an error of 0 with a non-empty list counts as having cards. The main card
                // is fetched after cardList is set, because its fallback reads cardList.get(0).
                if (result.getError() == 0 && result.getData() != null && result.getData().size() > 0) {
                    cardList = result.getData();
                    new getMainCardTask(EtcRechargeRepay.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogToast.showToastShort("未绑定卡");
                }
            } else {
                DialogToast.showToastShort("未绑定卡");
            }
        }
    }

    /**
     * 获取主卡
     */
    class getMainCardTask extends RequestServerDialog<Void, ParseObjectBean<MainCardBean>> {

        public getMainCardTask(Activity activityContext) {
            super(activityContext, false, true);

        }

        @Override
        public ParseObjectBean<MainCardBean> doInBackground(Void... voids) {
            return controller.getMainCard(getLkey());
        }

        @Override
        public void doStuffWithResult(ParseObjectBean<MainCardBean> result) {
            if (result != null) {
                // Here the error is compared as the string "0", unlike the int check in
                // GetCardListTask. On success the main card fills the same fields as updateCardUI,
                // but its image path is prefixed with Common.URL_HTTP_OLD plus
                // "Tpl/Public/image/". Any other error falls back to the first listed card.
                if (result.getError().equals("0")) {
                    MainCardBean mData = result.getData();
                    cardID = mData.getCard_id();
                    Picasso.with(EtcRechargeRepay.this).load(Common.URL_HTTP_OLD + "Tpl/Public/image/" + mData.getCardimg()).into(iconCardLogo);
                    tvBankName.setText(mData.getCardname());
                    bankId = mData.getCardno();
                    tvCardID.setText("**** **** **** " + bankId.substring(bankId.length() - 4, bankId.length()));
                    phone = mData.getMobile();
                    tvPhone.setText(mData.getMobile());

                } else {
                    updateCardUI(cardList.get(0));
                }
            } else {
                DialogToast.showToastShort("获取卡信息异常");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btnSure submits, btnBack closes the screen and tvChangeCard opens the card picker.
        switch (v.getId()) {
            case R.id.btn_sure:
                doSubmit();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tvChangeCard:
                showRechargeDialog();
                break;
        }
    }
}
