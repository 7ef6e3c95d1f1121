/*
 * Lists records fetched from the server for the lkey passed in the starting intent. onCreate binds
 * views, reads lkey, and builds the list with its empty view and adapter. Only after that does it
 * start GetRecordsTask on the thread pool, whose result either fills the adapter or shows the
 * server's message.
 */
package com.ralvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.RecordAdapter;
import com.ralvano.app.bean.ParseListBean;
import com.ralvano.app.bean.RecordBean;
import com.ralvano.app.utils.RequestServerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表界面
 */
public class RecordActivity extends ManagerBaseActivity {
    @InjectView(R.id.tv_title_51)
    TextView tvTitle;
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.id_recyclerview)
    ListView mRecyclerView;
    private List<RecordBean> dataList = new ArrayList<>();
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.inject(this);
        // initData and setupView must run before the task starts, since doInBackground reads lkey
        // and doStuffWithResult writes to adapter.
        initData();
        setupView();
        //加载数据
        new GetRecordsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("lkey")) {
            lkey = intent.getStringExtra("lkey");
        }
    }

    private void setupView() {
        tvTitle.setText(R.string.mine_4);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView = (ListView) findViewById(R.id.id_recyclerview);

        View emptyLl = findViewById(R.id.llEmptyView);
        TextView tvTip = (TextView) emptyLl.findViewById(R.id.tvTip);
        tvTip.setText("暂无记录");
        // While the adapter holds no rows, the list shows llEmptyView with its tip text instead,
        // which is what remains when the request does not succeed.
        mRecyclerView.setEmptyView(emptyLl);
        adapter = new RecordAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    class GetRecordsTask extends RequestServerDialog<Void, ParseListBean<RecordBean>> {

        public GetRecordsTask(Activity activity) {
            super(activity, false, true);
        }

        /**
         * Runs on the pool thread chosen in onCreate; when the intent carried no lkey extra, lkey
         * keeps whatever value it already had.
         */
        @Override
        public ParseListBean<RecordBean> doInBackground(Void... voids) {
            return controller.getRecords(lkey);
        }

        @Override
        public void doStuffWithResult(ParseListBean<RecordBean> backinfo) {
            // Only an error code of "0", compared without case, counts as success and replaces
            // dataList wholesale; a null result or an empty message leaves the list as it was and
            // shows no toast.
            if (backinfo != null && "0".equalsIgnoreCase(backinfo.getError())) {
                dataList = backinfo.getData();
                adapter.setList(dataList);
            } else {
                if (backinfo != null && !TextUtils.isEmpty(backinfo.getMsg())) {
                    Toast.makeText(RecordActivity.this, backinfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
