/*
 * Shows the bank list, or the list of one bank's branches, for the user to pick from, and returns
 * the picked BankBean. onCreate reads from the intent which list is wanted and loads it with the
 * controller on a worker thread behind a progress dialog. showBanks then runs on the UI thread and
 * marks the row whose name matches the current card's bank. A row tap marks that row, puts its
 * bean in the result and closes the screen.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.adapter.BankListAdapter;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.service.ProgressService;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a bank ("search" = "parent", the current bank's name in "parentCard") or one of its
 * branches ("search" = "child", the bank in "parent_bank_code", the typed words in "branch").
 * The choice goes back as the extra "bank_data" with RESULT_OK.
 */
public class BankListActivity extends ManagerBaseActivity {

    private ListView lv_bank;
    private BankListAdapter adapter;
    private List<BankBean> banks;
    private ProgressService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        // Any value of the search extra other than the parent marker, a missing one included,
        // gives the branch list.
        final boolean parent = AddCardActivity2.CHOSE_PARENT.equals(
                getIntent().getStringExtra(AddCardActivity2.CHOSEED_SEARCH));
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_51)).setText(parent ? "选择银行" : "选择支行");
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long id) {
                // Marks the tapped row in the static check_map before leaving, so the shared
                // choice matches what was picked.
                adapter.check(position);
                Intent data = new Intent();
                data.putExtra("bank_data", banks.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mService = new ProgressService(this, "请稍后");
        mService.showProgressDialog();
        // The controller calls block on the network, so they run off the main thread; only the UI
        // work goes back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final List<BankBean> list = parent ? controller.getParetBankList(BankListActivity.this)
                        : controller.getChildBankList(
                        getIntent().getStringExtra(AddCardActivity2.PARENT_BANK_CODE),
                        getIntent().getStringExtra(AddCardActivity2.BRANCH));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog first, so a failed load also ends the wait.
                        mService.disProgressDialog();
                        showBanks(list, getIntent().getStringExtra(AddCardActivity2.CURENT_CARDNAME));
                    }
                });
            }
        }.start();
    }

    private void showBanks(List<BankBean> list, String current) {
        // A null list means no reply came; no adapter is set, so the list stays empty and taps
        // have no rows to reach.
        if (list == null) {
            Toast.makeText(this, "获取银行列表失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty list is only reported; it still gets an adapter below, and banks is set to it.
        if (list.isEmpty()) {
            Toast.makeText(this, "未找到相关银行", Toast.LENGTH_SHORT).show();
        }
        // Copies the loaded list, so the adapter and the click handler read the same list.
        banks = new ArrayList<BankBean>(list);
        // check_map is static and shared by every BankListAdapter, so a choice left by an earlier
        // list is cleared before this one is marked.
        BankListAdapter.check_map.clear();
        for (int i = 0; i < banks.size(); i++) {
            // When the current name is null, equals never matches and no row is marked; when
            // several rows share the name, each of them is marked.
            if (banks.get(i).getName().equals(current)) {
                BankListAdapter.check_map.put(i, true);
            }
        }
        adapter = new BankListAdapter(this, banks);
        lv_bank.setAdapter(adapter);
    }
}
