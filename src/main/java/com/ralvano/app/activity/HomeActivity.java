/*
 * Hosts four tab fragments in the tab_content container and swaps them when the BottomBar reports
 * a tab change. Every existing fragment is hidden, then the chosen one is shown or, on first use,
 * created and added. After recreation the fragment fields are recovered from the fragment manager,
 * so tabs reuse the restored instances. The back key returns to tab 0 or, on tab 0, needs a second
 * press within two seconds to exit. onActivityResult turns a scan result into a web page launch.
 */
package com.ralvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.fragments.EtcRechargeFragment;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.fragments.LoanFragment;
import com.ralvano.app.fragments.MineFragment;
import com.ralvano.app.fragments.NearbyFragment;
import com.ralvano.app.utils.ActivityTaskUtil;
import com.ralvano.app.utils.DialogToast;
import com.ralvano.app.view.BottomBar;
import com.ralvano.app.webview.KbWebViewActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * 主页面
 * @ClassName: HomeActivity
 */
public class HomeActivity extends ManagerBaseActivity {

    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @InjectView(R.id.bb)
    BottomBar bb;

    private HomeFragment homeFragment;
    private NearbyFragment nearbyFragment;
    private EtcRechargeFragment etcRechargeFragment;
    private MineFragment mineFragment;

    /**
     * Request code whose result onActivityResult treats as a scan result.
     */
    protected static final int REQUEST_CODE = 0x00010005;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Runs after setContentView because the injector looks bb up in the inflated layout; until
        // then bb is null.
        ButterKnife.inject(this);

        // The fragment manager re-creates its fragments itself after recreation. Without picking
        // them up here, the fields would be null and the next tab change would add a second
        // instance on top of the restored one.
        if (savedInstanceState != null) {
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    if (f instanceof EtcRechargeFragment) {
                        etcRechargeFragment = (EtcRechargeFragment) f;
                    } else if (f instanceof HomeFragment) {
                        homeFragment = (HomeFragment) f;
                    } else if (f instanceof NearbyFragment) {
                        nearbyFragment = (NearbyFragment) f;
                    } else if (f instanceof MineFragment) {
                        mineFragment = (MineFragment) f;
                    }
                }
            }
        }

        // The listener is registered before initdata selects tab 0.
        initListener();
        initdata();
    }

    public void initdata() {
        bb.changeTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bb.changeTab(0);
    }

    public void initListener() {
        bb.setListener(new BottomBar.ChangeListener() {
            @Override
            public void changeTab2(int tab) {
                // Creates each fragment lazily, and later switches hide and show it instead of
                // replacing it, so its state survives. A tab outside 0–3 hides everything, shows
                // nothing and commits an empty transaction.
                FragmentTransaction transaction = obtainFragmentTransaction();
                hideFragments(transaction);
                switch (tab) {
                    case 0:
                        if (null == etcRechargeFragment) {
                            etcRechargeFragment = new EtcRechargeFragment();
                            transaction.add(R.id.tab_content, etcRechargeFragment, HomeFragment.class.getName());
                        } else {
                            transaction.show(etcRechargeFragment);
                        }
                        break;
                    case 1:
                        if (null == homeFragment) {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.tab_content, homeFragment, HomeFragment.class.getName());
                        } else {
                            transaction.show(homeFragment);
                        }
                        break;

                    case 2:
                        if (null == nearbyFragment) {
                            nearbyFragment = new NearbyFragment();
                            transaction.add(R.id.tab_content, nearbyFragment, LoanFragment.class.getName());
                        } else {
                            transaction.show(nearbyFragment);
                        }
                        break;
                    case 3:
                        if (null == mineFragment) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.tab_content, mineFragment, MineFragment.class.getName());
                        } else {
                            transaction.show(mineFragment);
                        }
                        break;

                }
                // commit schedules the transaction rather than applying it at once.
                transaction.commit();
            }
        });

    }

    private FragmentTransaction obtainFragmentTransaction() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        return ft;
    }

    /**
     * The null checks are needed because fragments exist only after their tab has first been
     * opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != etcRechargeFragment)
            transaction.hide(etcRechargeFragment);
        if (null != homeFragment)
            transaction.hide(homeFragment);
        if (null != nearbyFragment)
            transaction.hide(nearbyFragment);
        if (null != mineFragment)
            transaction.hide(mineFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible with an empty getLkey() value, it goes back to
        // tab 0.
        if (getLkey().isEmpty()) {
            bb.changeTab(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;

    /**
     * Example: back pressed at t shows the hint. A second press at t+1500 calls finishAll and then
     * falls through to super.onKeyDown. A press at t+2500 shows the hint again and restarts the
     * two-second window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Before tab 0 has ever been created, back is consumed and does nothing.
            if (etcRechargeFragment == null) {
                return true;
            }

            if (!etcRechargeFragment.isVisible()) {
                bb.changeTab(0);
                return true;
            }
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                DialogToast.showToastShort("再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                ActivityTaskUtil.finishAll();
            }


        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE)
        {
            //处理扫描结果（在界面上显示）
            if (null != data)
            {
                Bundle bundle = data.getExtras();
                if (bundle == null) 
                {
                    return;
                }
                
                if (bundle.getInt("result_type") == 1) 
                {
                    String result = bundle.getString("result_string");

                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String code=jsonObject.getString("code");
                        Intent intent = new Intent(context, KbWebViewActivity.class);
                        Bundle bundle1 = new Bundle();
                        // The scanned code is appended as-is as the billcode query parameter, and
                        // web_from 100 is passed to the web view.
                        bundle1.putString("weburl", "http://www.host.example/cloud/static/wx/appScanDetail.html?billcode="+code);
                        bundle1.putInt("web_from", 100);

                        intent.putExtras(bundle1);
                        startActivity(intent);

                    }catch (Exception e)
                    {
                    }
                    Toast.makeText(HomeActivity.this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                }
                else if (bundle.getInt("result_type") == 2)
                {
                    Toast.makeText(HomeActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
