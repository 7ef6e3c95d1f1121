/*
 * Shows the user's messages. On creation it binds views, shows a loading dialog and posts one
 * request for rows 0 to 999. When the reply comes, it builds MessageBean items from the data array
 * and hands them to a new MessageAdapter on the list. A reply with code "0" fills the list or
 * shows the empty view; any other code shows the server's msg, or a default failure text when msg
 * is absent.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.MessageAdapter;
import com.ralvano.app.bean.MessageBean;
import com.ralvano.app.listener.HttpListener;
import com.ralvano.app.utils.DialogToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息  功能：查询消息列表
 */
public class MessageActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.lv_message)
    ListView lvMessage;
    @InjectView(R.id.llEmptyView)
    LinearLayout llEmptyView;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;

    MessageAdapter adapter;

    List<MessageBean> messagesList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ButterKnife.inject(this);
        initView();
        initData();
    }

    void initView() {
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("消息列表");
        // The list shows this layout whenever it has no adapter or an empty one, so the empty view
        // is visible while loading.
        lvMessage.setEmptyView(findViewById(R.id.llEmptyView));
    }

    void initData() {
        // Both branches of the reply handler dismiss this dialog before doing anything else.
        DialogToast.showLoading(this, "初始化中");
        GetMsgTaskPost();
    }

    // 功能：点击响应事件(按钮响应点击事件)
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so comparing it by reference is
        // enough.
        if (v == btnBack) {
            finish();
        }
    }

    private void GetMsgTaskPost() {
        JSONObject dto = new JSONObject();
        try {
            // Rows 0 to 999 are requested as strings in a single call; no further pages are
            // fetched.
            dto.put("beginRow", "0");
            dto.put("endRow", "999");
        } catch (Exception e) {
        }
        // The reply is handled on the UI thread through the context cast to Activity, because it
        // updates views.
        controller.getMessages2(dto, context, new HttpListener<JSONObject>() {
            @Override
            public void run(final JSONObject t) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // optString returns an empty string when code is missing, so such a
                            // reply goes to the failure branch.
                            if ("0".equals(t.optString("code"))) {
                                DialogToast.dismiss();
                                JSONArray dataArray = t.getJSONArray("data");
                                List<MessageBean> list = new ArrayList<>();
                                // Each entry must have createTime, msgTitle and id; getString
                                // throws if one is missing, and the catch below then drops the
                                // whole reply.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject datan = dataArray.getJSONObject(i);
                                    MessageBean bean = new MessageBean();
                                    bean.setTime(datan.getString("createTime"));
                                    bean.setTitle(datan.getString("msgTitle"));
                                    bean.setId(datan.getString("id"));
                                    list.add(bean);
                                }
                                // A non-empty reply hides the empty view and installs a new
                                // adapter; an empty one shows the empty view.
                                if (dataArray.length() > 0) {
                                    llEmptyView.setVisibility(View.GONE);
                                    adapter = new MessageAdapter(MessageActivity.this, list);
                                    lvMessage.setAdapter(adapter);
                                } else {
                                    llEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                DialogToast.dismiss();
                                // The server's msg is shown when present, otherwise the default
                                // text.
                                DialogToast.showToastShort(t.optString("msg", "数据加载失败"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }
}
