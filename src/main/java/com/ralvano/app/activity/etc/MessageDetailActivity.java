/*
 * Shows a single message whose text is fetched from the server. onCreate binds the views, sets the
 * header, and then reads either a serialized MessageBean under "detail" or a string under "msgId"
 * from the launching intent. That id is sent to a background task. The task's result fills the
 * time, title and content views, and the back button finishes the activity.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.MessageBean;
import com.ralvano.app.bean.MessageDetail;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.utils.RequestServerDialog;

public class MessageDetailActivity extends ManagerBaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_content)
    TextView tvContent;

    MessageBean messageBean = null;
    private String msgId;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Injection must run after setContentView and before initView, because initView
        // dereferences btnBack and tvTitle51, which stay null until ButterKnife fills them.
        ButterKnife.inject(this);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("detail")) {
            messageBean = (MessageBean) getIntent().getSerializableExtra("detail");
        }
        if (intent.hasExtra("msgId")) {
            msgId = getIntent().getStringExtra("msgId");
        }
        // When both extras are present, the bean's id wins. With neither extra, or with an empty
        // msgId, no request is made and the text views keep their layout content.
        if (messageBean != null) {
            getDetail(messageBean.getId());
        } else if (!TextUtils.isEmpty(msgId)) {
            getDetail(msgId);
        }
    }

    void initView() {
        tvTitle51.setText("消息");
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading dialog first. The task then runs on the shared thread-pool executor with
     * id as its only parameter, and doStuffWithResult dismisses the dialog.
     */
    void getDetail(String id) {
        DialogToast.showLoading(this, "初始化中");
        new getMessageDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }

    class getMessageDetailTask extends RequestServerDialog<String, MessageDetail> {
        public getMessageDetailTask(Activity context) {
            super(context, false, true);
        }

        /**
         * Reads the single id passed to executeOnExecutor and asks the inherited controller for
         * the matching MessageDetail.
         */
        @Override
        public MessageDetail doInBackground(String... params) {
            String id = params[0];
            return controller.getMessageDetail(id);
        }

        @Override
        public void doStuffWithResult(MessageDetail result) {
            DialogToast.dismiss();
            // A null result only closes the dialog. Appending "" turns each value into a String,
            // so a null field is shown as the text null.
            if (result != null) {
                tvTime.setText(result.getDate() + "");
                tvTitle.setText(result.getTitle() + "");
                tvContent.setText(result.getContent() + "");
            }
        }
    }
}
