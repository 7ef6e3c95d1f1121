/*
 * Collects a vehicle's plate, type, engine number and frame number, posts them as a violation
 * query, and opens IllegalDetailActivity with the result. onCreate fills the fixed pick lists in
 * initParam before initView wires the clicks. The single onClick dispatches by view id: back
 * finishes, the two pickers open lazily built ListSelectDialogs whose confirm callback writes the
 * chosen text into the tapped field, and the sure button validates and submits. The response's
 * inner JSON goes on as a string under the "data" extra, which IllegalDetailActivity parses.
 */
package com.ralvano.app.activity.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.IllegalQueryBean;
import com.ralvano.app.bean.ParseObjectBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.utils.A2bigA;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.view.ListSelectDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class IllegalQueryActivity extends ManagerBaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.btnSelect)
    LinearLayout btnSelect;
    @InjectView(R.id.tvCarFirst)
    TextView tvCarFirst;
    @InjectView(R.id.etCarNum)
    EditText etCarNum;
    @InjectView(R.id.btnCarType)
    TextView btnCarType;
    @InjectView(R.id.etCarEngine)
    EditText etCarEngine;
    @InjectView(R.id.etCarFrame)
    EditText etCarFrame;
    @InjectView(R.id.btn_sure)
    TextView btnSure;

    //车牌前缀信息
    private ArrayList<String> carFirst = new ArrayList<>();
    /**
     * Vehicle type labels. onClick sends "01" for the first label and "02" for any other text.
     */
    private ArrayList<String> carType = new ArrayList<>();

    /**
     * Both dialogs start null and are built on first use, then reused on later taps.
     */
    private ListSelectDialog<String> carFirstDialog = null;
    private ListSelectDialog<String> carTypeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_query);
        ButterKnife.inject(this);
        initParam();
        initView();
    }

    /**
     * 初始化数据
     */
    protected void initParam() {
        // Plate prefixes, 31 entries in all, passed in this order to carFirstDialog.
        carFirst.add("京");
        carFirst.add("沪");
        carFirst.add("津");
        carFirst.add("渝");

        carFirst.add("冀");
        carFirst.add("晋");
        carFirst.add("蒙");
        carFirst.add("辽");
        carFirst.add("吉");
        carFirst.add("黑");

        carFirst.add("苏");
        carFirst.add("浙");
        carFirst.add("皖");
        carFirst.add("闽");
        carFirst.add("赣");
        carFirst.add("鲁");

        carFirst.add("豫");
        carFirst.add("鄂");
        carFirst.add("湘");
        carFirst.add("粤");
        carFirst.add("桂");
        carFirst.add("琼");
        carFirst.add("川");
        carFirst.add("贵");
        carFirst.add("云");
        carFirst.add("藏");

        carFirst.add("陕");
        carFirst.add("甘");
        carFirst.add("青");
        carFirst.add("宁");
        carFirst.add("新");

        //车辆类型
        carType.add("大型车");
        carType.add("小型车");
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        //标题
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("违章查询");
        // A TransformationMethod changes only how the text is displayed, so onClick uppercases the
        // stored text itself before sending it.
        etCarNum.setTransformationMethod(new A2bigA());
        etCarEngine.setTransformationMethod(new A2bigA());
        etCarFrame.setTransformationMethod(new A2bigA());

        btnBack.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnCarType.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * 显示省简称对话框
     */
    protected void showCarFirstDialog() {
        // Built once with a listener that writes the confirmed item into tvCarFirst. Later calls
        // only show it again.
        if (carFirstDialog == null) {
            carFirstDialog = new ListSelectDialog<String>(this, new ListSelectDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    tvCarFirst.setText((String) object);
                }
            });
        }
        // With an empty list no dialog is shown. initParam always fills it first.
        if (carFirst != null && carFirst.size() > 0) {
            carFirstDialog.showListDialog(carFirst);
        }
    }

    /**
     * 显示车辆类型对话框
     */
    protected void showCarTypeDialog() {
        if (carTypeDialog == null) {
            carTypeDialog = new ListSelectDialog<String>(this, new ListSelectDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    btnCarType.setText((String) object);
                }
            });
        }
        // Same guard as the prefix dialog. The confirmed label is written into btnCarType, which
        // the sure button later reads.
        if (carType != null && carType.size() > 0) {
            carTypeDialog.showListDialog(carType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnSelect:
                showCarFirstDialog();
                break;
            case R.id.btnCarType:
                showCarTypeDialog();
                break;
            case R.id.btn_sure: {
                String selectCph = tvCarFirst.getText().toString();
                // Locale.ROOT keeps the uppercasing independent of the device locale, for example
                // Turkish dotted and dotless i rules.
                String cph = etCarNum.getText().toString().toUpperCase(Locale.ROOT);
                String cllx = btnCarType.getText().toString();
                String fdjh = etCarEngine.getText().toString().toUpperCase(Locale.ROOT);
                String cjh = etCarFrame.getText().toString().toUpperCase(Locale.ROOT);
                // Checks run in field order and break out of the switch at the first empty value,
                // so each tap shows at most one toast. With both the prefix and the plate empty,
                // only the prefix toast appears.
                if (selectCph.equals("")) {
                    DialogToast.showToastShort("请选择车牌号");
                    break;
                }
                if (cph.equals("")) {
                    DialogToast.showToastShort("请输入车牌号");
                    break;
                }
                if (cllx.equals("")) {
                    DialogToast.showToastShort("请选择车辆类型");
                    break;
                }
                if (fdjh.equals("")) {
                    DialogToast.showToastShort("请填写发动机号");
                    break;
                }
                if (cjh.equals("")) {
                    DialogToast.showToastShort("请填写车架号");
                    break;
                }
                String intCllx = "";
                if (cllx.equals("大型车")) {
                    intCllx = "01";
                } else {
                    intCllx = "02";
                }
                JSONObject data = new JSONObject();
                try {
                    // The prefix and the typed number are joined into one string. For example, "京"
                    // plus "A12345" gives "京A12345".
                    data.put("plateNumber", selectCph + cph);
                    data.put("carType", intCllx);
                    data.put("engineNo", fdjh);
                    data.put("vin", cjh);
                } catch (Exception e) {
                }
                DialogToast.showLoading(this, "正在加载");
                // A loading indicator is shown just before the request is posted. The callback
                // runs with the parsed response wrapper.
                Controller.postIllegal(data, this, new HttpListener<ParseObjectBean<IllegalQueryBean>>() {
                    @Override
                    public void run(ParseObjectBean<IllegalQueryBean> parseObject) {
                        // The wrapper's data holds a JSONObject. If it is null, the toString below
                        // throws inside the try, the exception is swallowed, and no detail screen
                        // opens.
                        JSONObject Bean = parseObject.getData().getData();
                        try {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(IllegalQueryActivity.this, IllegalDetailActivity.class);
                            bundle.putString("data", Bean.toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            // Ends the sure-button case after the block. The early breaks inside validation leave
            // the switch at the same point.
            break;
            default:
                break;
        }
    }
}
