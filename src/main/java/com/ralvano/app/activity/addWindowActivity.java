/*
 * Pop-up that shows a name and phone passed in the intent and lets the user submit an amount for
 * that phone. The stored login user id and token go with it through Controller.setShouXin. The
 * window closes when the reply's code is "0" or when the background layout is touched.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.service.PreferenceUtil;

import org.json.JSONObject;

public class addWindowActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private RelativeLayout layout;
    private Button btn_take_photo;
    private Button btn_pick_photo;
    private Button btn_cancel;
    private Context context;
    private EditText shouxinedu;
    private String nameStr = "";
    private String phoneStr = "";
    private Controller controller = new Controller();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_window);
        context = this;
        //设置弹出框全屏
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Widens the window to the full display width; the height keeps its layout value.
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        layout = (RelativeLayout) findViewById(R.id.addWindwopage);
        TextView name = (TextView) findViewById(R.id.sijiname);
        TextView phone = (TextView) findViewById(R.id.sijishoujie);
        TextView btn_reg2 = (TextView) findViewById(R.id.btn_register2);
        shouxinedu = (EditText) findViewById(R.id.shouxinedu);
        layout.setOnTouchListener(this);
        // Expects "name" and "phone" extras; phoneStr is later sent as driverId.
        Bundle bundle = getIntent().getExtras();
        nameStr = bundle.getString("name");
        name.setText(nameStr);
        phoneStr = bundle.getString("phone");
        phone.setText(phoneStr);
        btn_reg2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register2:
                // Only an empty field is refused; whitespace or non-numeric text is sent as typed.
                if (shouxinedu.getText().toString().equals("")){
                    Toast.makeText(this,"请输入授信金额!",Toast.LENGTH_LONG).show();
                }else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userId", PreferenceUtil.getSharedPreference(this,"save_login_user_default"));
                        json.put("token", PreferenceUtil.getSharedPreference(this,"token"));
                        json.put("driverId", phoneStr);
                        // The amount is put as the field's Editable, not as a parsed number.
                        json.put("balance", shouxinedu.getText());
                    }catch (Exception e){
                    }
                    controller.setShouXin(json, context, new HttpListener<JSONObject>() {
                        @Override
                        public void run(final JSONObject t1) {
                            ((addWindowActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The reply's msg is toasted whether or not the code is
                                        // "0"; a reply lacking either key falls into the catch and
                                        // shows the failure toast.
                                        if (t1.getString("code").equals("0")){
                                            finish();
                                        }
                                        Toast.makeText(getApplicationContext(), t1.getString("msg"),Toast.LENGTH_LONG).show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "请求失败!",Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch event on the background layout, including the first down event, closes the
        // window; returning true consumes it.
        switch (view.getId()) {
            case R.id.addWindwopage:
                finish();
                break;
        }

        return true;
    }

}
