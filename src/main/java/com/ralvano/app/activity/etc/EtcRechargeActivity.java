/*
 * Lets the user enter or confirm an ETC card number, choose a recharge amount and one of three
 * payment types, and accept the matching service agreement; it then opens the next-step screen.
 * onCreate injects the views, reads the intent extras into fields, wires every tappable view to
 * onClick and finally shows the direct-recharge agreement text. State lives in fields shared by
 * the handlers: payType and the agreement flag isSelect gate doNext, while amount follows the
 * amount field through a text watcher. Choosing a payment type always clears the agreement tick,
 * so acceptance applies to the type currently chosen.
 */
package com.ralvano.app.activity.etc;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.webview.KbWebViewActivity;

/**
 *
 * @ClassName: EtcRechargeActivity
 * @Description: ETC充值
 */
public class EtcRechargeActivity extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvEtcId)
    EditText tvEtcId;
    @InjectView(R.id.tvRecharge500)
    TextView tvRecharge500;
    @InjectView(R.id.tvRecharge1000)
    TextView tvRecharge1000;
    @InjectView(R.id.tvRecharge2000)
    TextView tvRecharge2000;
    @InjectView(R.id.tvRecharge3000)
    TextView tvRecharge3000;
    @InjectView(R.id.tvRecharge5000)
    TextView tvRecharge5000;
    @InjectView(R.id.tvRecharge10000)
    TextView tvRecharge10000;
    @InjectView(R.id.tvRecharge5)
    TextView tvRecharge5;
    @InjectView(R.id.tvRecharge55)
    TextView tvRecharge55;
    @InjectView(R.id.tvRecharge555)
    TextView tvRecharge555;
    @InjectView(R.id.btn_sure)
    TextView btnSure;
    @InjectView(R.id.et_amount)
    EditText etAmount;
    @InjectView(R.id.btn_select)
    RelativeLayout btn_select;
    @InjectView(R.id.imgselect)
    ImageView imgselect;
    @InjectView(R.id.fuwuxieyi)
    TextView fuwuxieyi;

    /**
     * Last integer parsed from the amount field; afterTextChanged keeps it current, and doNext
     * parses the field again before using it.
     */
    private int amount = 0;
    private String etcCard = "";
    /**
     * Non-empty when the caller passed a "from" extra; it makes the card field editable, changes
     * the title and makes back finish only this screen.
     */
    private String from = "";
    /**
     * Payment type code: "" until a type tile is tapped, then "0" for direct, "1" for 充呗 or "2"
     * for balance; doNext refuses to continue while it is empty.
     */
    private String payType = "";
    /**
     * Passed through unchanged to the next screen; stays null when the extra is missing.
     */
    private String mOrderNo;
    /**
     * True while the agreement tick is set; the confirm button does nothing unless it is.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge);
        // Must run after setContentView so the views exist, and before initParam and initView,
        // which use the injected fields straight away.
        ButterKnife.inject(this);
        initParam();
        initView();

        // This only sets the agreement text and clears the tick; payType stays "", so the user
        // must still tap a payment type before confirming.
        selectXiYi("0");//默认为直充服务协议
    }


    protected void initParam() {

        if (getIntent() != null && getIntent().hasExtra("EtcCard")) {
            etcCard = getIntent().getStringExtra("EtcCard");
        }
        if (getIntent() != null && getIntent().hasExtra("mOrderNo")) {
            mOrderNo = getIntent().getStringExtra("mOrderNo");
        }
        if (getIntent() != null && getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        // With no "from" extra the card field cannot take focus, so its number comes only from the
        // intent.
        if (TextUtils.isEmpty(from)) {
            tvEtcId.setFocusable(false);
            tvEtcId.setFocusableInTouchMode(false);
            tvTitle51.setText("充值");
        } else {
            tvTitle51.setText("ETC代充值");
        }

        // A card passed in is shown here. doNext sends it as it stands in the field when the
        // field is editable, else as passed in.
        if (!TextUtils.isEmpty(etcCard)) {
            tvEtcId.setText(etcCard);
        }
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tvRecharge500.setOnClickListener(this);
        tvRecharge1000.setOnClickListener(this);
        tvRecharge2000.setOnClickListener(this);
        tvRecharge3000.setOnClickListener(this);
        tvRecharge5000.setOnClickListener(this);
        tvRecharge10000.setOnClickListener(this);

        tvRecharge5.setOnClickListener(this);
        tvRecharge55.setOnClickListener(this);
        tvRecharge555.setOnClickListener(this);

        btn_select.setOnClickListener(this);
        fuwuxieyi.setOnClickListener(this);

        btnSure.setOnClickListener(this);
        // Keeps the amount tiles in step with typed text: a value matching a preset lights that
        // tile, and anything else clears them all.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is emptied this branch is skipped, so the previous highlight and
                // amount stay until new text arrives.
                if (editable.length() > 0) {
                    try {
                        amount = Integer.parseInt(editable.toString());
                    } catch (NumberFormatException e) {
                        changeSelectBg(etAmount);
                        return;
                    }
                    switch (amount) {
                        case 500:
                            changeSelectBg(tvRecharge500);
                            break;
                        case 1000:
                            changeSelectBg(tvRecharge1000);
                            break;
                        case 2000:
                            changeSelectBg(tvRecharge2000);
                            break;
                        case 3000:
                            changeSelectBg(tvRecharge3000);
                            break;
                        case 5000:
                            changeSelectBg(tvRecharge5000);
                            break;
                        case 10000:
                            changeSelectBg(tvRecharge10000);
                            break;
                        // Example: typing "800" matches no preset, so changeSelectBg(etAmount)
                        // clears all six tiles.
                        default:
                            changeSelectBg(etAmount); // 自定义金额界面
                            break;
                    }
                }
            }
        });
    }

    /**
     * 重置金额按钮样式，并高亮选中的按钮（输入框除外）
     */
    protected void changeSelectBg(TextView v) {
        // Resets all six amount tiles to the plain style first, so at most one is highlighted
        // afterwards; the three payment type tiles are left alone.
        tvRecharge500.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge500.setTextColor(0xff333333);
        tvRecharge1000.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge1000.setTextColor(0xff333333);
        tvRecharge2000.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge2000.setTextColor(0xff333333);
        tvRecharge3000.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge3000.setTextColor(0xff333333);
        tvRecharge5000.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge5000.setTextColor(0xff333333);
        tvRecharge10000.setBackgroundResource(R.drawable.etc_select_money);
        tvRecharge10000.setTextColor(0xff333333);
        // Passing etAmount stands for a custom amount, so no tile stays highlighted.
        if (v != etAmount) {
            v.setBackgroundResource(R.drawable.moneybg);
            v.setTextColor(Color.WHITE);
        }

    }

    /**
     * 校验输入后进入下一步界面
     *
     */
    protected void doNext() {

        // The field is read when no card came in, and on every confirm while it is editable.
        if (TextUtils.isEmpty(etcCard) || !TextUtils.isEmpty(from)) {
            etcCard = tvEtcId.getText().toString().trim();
        }
        if (TextUtils.isEmpty(etcCard)) {

        }
        // Checks run in this order: payment type, then an amount that is present, numeric,
        // non-zero and at most 40000. Each failure shows a toast and stops.
        if (payType.equals("")) {
            DialogToast.showToastShort("请选择一种支付类型");
        } else {
            String amountTem = etAmount.getText().toString();
            if (TextUtils.isEmpty(amountTem)) {
                DialogToast.showToastShort("请选择或输入金额");
            } else {
                try {
                    amount = Integer.parseInt(amountTem);
                } catch (NumberFormatException e) {
                    DialogToast.showToastShort("请选择或输入金额");
                    return;
                }
                // Example: "45000" parses to 45000 and is rejected by the next check, while
                // "40000" goes on to build the intent.
                if (amount == 0) {
                    DialogToast.showToastShort("请选择金额");
                } else if (amount > 40000) {
                    DialogToast.showToastShort("单笔充值金额最大40000元");
                } else {
                    // The component set below replaces the class given here. payType "0" opens
                    // EtcRechargeConfirm; "1" and "2" both open EtcRechargeChongBei, with
                    // different label text in payTypeStr.
                    Intent intent = new Intent(this, EtcRechargeConfirm.class);
                    intent.putExtra("payType", payType);

                    if (payType.equals("0")) { // 直充
                        intent.setComponent(new ComponentName(this, EtcRechargeConfirm.class));
                        intent.putExtra("payTypeStr", "直充");
                    } else if (payType.equals("1")) { // 充呗
                        intent.setComponent(new ComponentName(this, EtcRechargeChongBei.class));
                        intent.putExtra("payTypeStr", "充呗");
                    } else if (payType.equals("2")) { // 余额
                        intent.setComponent(new ComponentName(this, EtcRechargeChongBei.class));
                        intent.putExtra("payTypeStr", "余额充值");
                    }

                    // The card sent is the value resolved at the top of this method, and the
                    // amount goes as an int extra.
                    intent.putExtra("EtcCard", etcCard);
                    intent.putExtra("Amount", amount);

                    intent.putExtra("mOrderNo", mOrderNo);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm is ignored unless the agreement tick is set; doNext then runs its own
            // checks.
            case R.id.btn_sure:
                if (isSelect) {
                    doNext();
                }
                break;
            case R.id.btn_back:
                // The hardware back key also ends up here through onKeyDown, so both paths share
                // this choice between ActivityTaskUtil.finishAll5 and finishing only this screen.
                if (TextUtils.isEmpty(from)) {
                    ActivityTaskUtil.finishAll5();
                } else {
                    finish();
                }
                break;
            case R.id.tvRecharge500:
                // setText fires the amount watcher, which already highlights this same tile; the
                // direct changeSelectBg call then sets the same state again.
                etAmount.setText("500");
                changeSelectBg((TextView) v);
                break;
            case R.id.tvRecharge1000:
                etAmount.setText("1000");
                changeSelectBg((TextView) v);
                break;
            case R.id.tvRecharge2000:
                etAmount.setText("2000");
                changeSelectBg((TextView) v);
                break;
            case R.id.tvRecharge3000:
                etAmount.setText("3000");
                changeSelectBg((TextView) v);
                break;
            case R.id.tvRecharge5000:
                etAmount.setText("5000");
                changeSelectBg((TextView) v);
                break;
            case R.id.tvRecharge10000:
                etAmount.setText("10000");
                changeSelectBg((TextView) v);
                break;


            // The three payment type tiles act as a single choice: the tapped tile is highlighted
            // and the other two are reset. tvRecharge55 maps to "0", tvRecharge5 to "1" and
            // tvRecharge555 to "2".
            case R.id.tvRecharge55:
                tvRecharge55.setBackgroundResource(R.drawable.moneybg);
                tvRecharge55.setTextColor(Color.WHITE);
                tvRecharge5.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge5.setTextColor(0xff333333);
                tvRecharge555.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge555.setTextColor(0xff333333);
                payType = "0"; // 直充
                // selectXiYi clears the agreement tick, so after picking a new type the agreement
                // must be accepted again before confirm works.
                selectXiYi(payType);
                break;
            case R.id.tvRecharge5:
                tvRecharge5.setBackgroundResource(R.drawable.moneybg);
                tvRecharge5.setTextColor(Color.WHITE);
                tvRecharge55.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge55.setTextColor(0xff333333);
                tvRecharge555.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge555.setTextColor(0xff333333);
                payType = "1"; // 充呗
                selectXiYi(payType);
                break;
            case R.id.tvRecharge555:
                tvRecharge555.setBackgroundResource(R.drawable.moneybg);
                tvRecharge555.setTextColor(Color.WHITE);
                tvRecharge5.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge5.setTextColor(0xff333333);
                tvRecharge55.setBackgroundResource(R.drawable.etc_select_money);
                tvRecharge55.setTextColor(0xff333333);
                payType = "2"; // 余额
                selectXiYi(payType);
                break;


            case R.id.btn_select:
                // Toggles the tick and swaps the confirm button background to match; isSelect is
                // the flag that onClick checks for btn_sure.
                if (!isSelect) {
                    imgselect.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selecttrue));
                    isSelect = true;
                    btnSure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious);
                } else {
                    imgselect.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectfalse));
                    isSelect = false;
                    btnSure.setBackgroundResource(R.drawable.kabao_btn_gray_bg_radious2);
                }
                break;

            case R.id.fuwuxieyi:

                // Opens the agreement page for the current type under Common.SERVER; while payType
                // is still "", no case matches and the tap does nothing.
                switch (payType) {
                    case "0": // 直充
                        jumpToObuView(Common.SERVER + "static/html/direct.html");
                        break;
                    case "1": // 充呗
                        jumpToObuView(Common.SERVER + "static/html/lending.html");
                        break;
                    case "2": // 余额
                        jumpToObuView(Common.SERVER + "static/html/balance.html");
                        break;

                }


                break;

        }
    }


    /**
     * Opens KbWebViewActivity with the page address under "weburl" and the int 100 under
     * "web_from"; the intent is built from the context field rather than from this.
     */
    protected void jumpToObuView(String url) {
        Intent intent = new Intent(context, KbWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        bundle.putInt("web_from", 100);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 返回键与标题栏返回按钮行为一致
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true after the click so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnBack.performClick();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by onCreate and the payment type tiles. It unticks the agreement, greys the confirm
     * button with a flat colour and shows the agreement title for the given code; an unknown code
     * leaves the text unchanged.
     */
    private void selectXiYi(String payType) {
        isSelect = false;

        imgselect.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectfalse));
        btnSure.setBackgroundColor(Color.parseColor("#DCDCDC"));

        switch (payType) {
            case "0": // 直充
                fuwuxieyi.setText("《直充服务协议》");
                break;
            case "1": // 充呗
                fuwuxieyi.setText("《充呗代扣还款服务协议》");
                break;
            case "2": // 余额
                fuwuxieyi.setText("《余额服务协议》");
                break;

        }
    }
}
