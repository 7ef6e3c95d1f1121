/*
 * Exercises the map-based screens reached from Home's tabs under Robolectric, and every test first
 * calls home(tab). That call builds a new AppDriver, sets the location fix in Nanchang, starts
 * HomeActivity and switches the bottom bar, and the other helpers read the app and home fields it
 * sets. nearby opens a place list and flattens it to title-plus-distance strings. pickCity works
 * the two-level province and city dialogs. The tests then compare texts, map overlays, started
 * intents and the bids stored in the backend.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.fragments.EtcRechargeFragment;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Nearby places, road conditions, freight route, waybills and bids, from the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Both fields are set by home(tab) and are null until then.
     */
    private AppDriver app;
    private Activity home;

    /** Home on a tab, the phone in Nanchang (28.6820, 115.8579). */
    private void home(int tab) throws Exception {
        app = new AppDriver();
        // The fix is set before Home starts, so every screen opened afterwards starts from these
        // coordinates.
        app.locate(28.6820, 115.8579, "南昌");
        home = app.start(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(tab);
        app.idle();
    }

    /** The ETC tab; its entries call onclick with the tapped entry's id. */
    private EtcRechargeFragment etc() {
        // Searches the fragments attached to Home's support manager and returns the first
        // EtcRechargeFragment; if there is none, the test fails with an AssertionError rather than
        // getting a null.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof EtcRechargeFragment) {
                return (EtcRechargeFragment) f;
            }
        }
        throw new AssertionError("no ETC tab");
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void until(String what, Callable<Boolean> c) throws Exception {
        app.waitFor(what, c);
    }

    /** Opens the list the tapped row starts; returns its rows as "name metres". */
    private List<String> nearby(int row) throws Exception {
        home.findViewById(row).performClick();
        Activity screen = app.next(5000);
        final ListView list = screen.findViewById(R.id.nearbylist);
        // Waits until the list has an adapter, taken as the point where the place query has
        // returned.
        until("places", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // populateItems lays out the adapter's rows so getChildAt returns views; before it the
        // list has no children to read.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<String>();
        // Joins each row's titleitem and mapJuLi texts with a space, so the first repair shop
        // reads as its name followed by 1472.88.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.titleitem)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.mapJuLi)).getText());
        }
        // Keeps the last list opened for the calling test, which taps and scrolls it after nearby
        // returns.
        nearbyList = list;
        return rows;
    }

    private ListView nearbyList;

    @Test
    public void nearbyPlacesByDistanceOnTheMapAndDialled() throws Exception {
        home(2);
        // Each list comes back nearest first, for example 1472.88 before 2167.25.
        assertEquals(Arrays.asList("红谷滩汽车维修中心 1472.88", "赣江汽修厂 2167.25"), nearby(R.id.llRepairFactory));
        assertEquals(Arrays.asList("石化加油站(八一大道) 4120.11", "石油加油站(昌北) 5990.38", "洪都加气站 7699.60"),
                nearby(R.id.llGasstation));
        nearbyList.performItemClick(nearbyList.getChildAt(0), 0, 0);
        Activity screen = app.next(5000);
        assertEquals("石化加油站(八一大道)", text(screen, R.id.tv_title_51));
        // The first overlay's points are the route: it starts at the fix latitude 28.6820 and ends
        // at longitude 115.9000.
        List<LatLng> route = map(screen).getOverlays().get(0).points;
        assertEquals(28.6820, route.get(0).latitude, 1e-9);
        assertEquals(115.9000, route.get(route.size() - 1).longitude, 1e-9);
        // The row's phone icon starts a dial intent carrying the station's number as a tel: uri.
        nearbyList.getChildAt(0).findViewById(R.id.imgitem).performClick();
        assertEquals("tel:0791-86201234",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // back from the map, scrolled to the third station, which has no phone: its row reuses the first's view
        screen.onBackPressed();
        app.destroyFinished();
        // Scrolling one row height plus one pixel pushes the first row off screen, so its view is
        // recycled for the third station.
        nearbyList.scrollListBy(nearbyList.getChildAt(0).getHeight() + 1);
        View noPhone = nearbyList.getChildAt(nearbyList.getChildCount() - 1);
        assertEquals("洪都加气站", ((TextView) noPhone.findViewById(R.id.titleitem)).getText().toString());
        noPhone.findViewById(R.id.imgitem).performClick();
        // A row without a phone starts no intent and has its icon background cleared, so the
        // recycled view does not keep the first row's icon.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, noPhone.findViewById(R.id.imgitem).getBackground());
    }

    @Test
    public void nothingNearbyShowsTheNoResultView() throws Exception {
        home(2);
        // The fix moves to a spot with no places after Home has started, just before the service
        // zone row is tapped.
        app.locate(25.0, 110.0, "");
        home.findViewById(R.id.llServiceZone).performClick();
        final Activity screen = app.next(5000);
        until("no result", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.nearByNoerror).isShown();
            }
        });
        // In the no-result case the list is left without an adapter.
        assertEquals(null, ((ListView) screen.findViewById(R.id.nearbylist)).getAdapter());
    }

    /**
     * Taps the row, picks a province by index in the first dialog, idles so the city dialog
     * appears, then picks the city by index.
     */
    private void pickCity(Activity screen, int row, int province, int city) {
        screen.findViewById(row).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(province);
        app.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(city);
        app.idle();
    }

    @Test
    public void freightRouteBetweenTwoCities() throws Exception {
        home(0);
        home.findViewById(R.id.tvFreight).performClick();
        final Activity screen = app.next(5000);
        // Province 3 and city 0 give 江西 南昌; province 2 and city 0 give 广东 广州, as asserted below.
        pickCity(screen, R.id.llDeparture, 3, 0);
        pickCity(screen, R.id.llDestination, 2, 0);
        until("three routes", new Callable<Boolean>() {
            public Boolean call() {
                // The high-speed distance reads as starting with 0 until the routes return.
                return !text(screen, R.id.tvHighSpeedWay).startsWith("0");
            }
        });
        assertEquals(Arrays.asList("江西 南昌", "广东 广州", "770.1公里", "837.1公里", "904.0公里"),
                Arrays.asList(text(screen, R.id.tvForm), text(screen, R.id.tvDestination), text(screen, R.id.tvMinDistance),
                        text(screen, R.id.tvMinTime), text(screen, R.id.tvHighSpeedWay)));
        // One overlay per route, three in all.
        assertEquals(3, map(screen).getOverlays().size());
        ((TextView) screen.findViewById(R.id.freightEdit)).setText("2");
        screen.findViewById(R.id.btnCalculation).performClick();
        // With 2 in freightEdit the fee is 770.1 × 2 = 1540.2, shown with a yuan sign and a
        // thousands separator.
        assertEquals("￥1,540.2", text(screen, R.id.tvFee));
    }

    /** The ETC tab's second page: 路况 opens the traffic map at the fix, then 货源 the waybills, a detail and a bid. */
    @Test
    public void roadConditionsThenWaybillsFromTheSecondPage() throws Exception {
        home(0);
        JSONObject member = app.backend.members.get("13800000001");
        // Logs in without the login screen by writing the backend's login key, the default user
        // and the member's token straight into preferences.
        PreferenceUtil.saveSharedPreference(home, PreferenceUtil.LKEY, app.backend.login(member));
        PreferenceUtil.saveSharedPreference(home, "save_login_user_default", "13800000001");
        PreferenceUtil.saveSharedPreference(home, "token", member.getString("token"));
        ((ViewPager) etc().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        app.idle();
        home.findViewById(R.id.tvLukuang).performClick();
        Activity road = app.next(5000);
        BaiduMap map = map(road);
        // The traffic layer is on and the map is centred on the fix set by home.
        assertTrue(map.isTrafficEnabled());
        assertEquals(28.6820, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(115.8579, map.getMapStatus().target.longitude, 1e-9);
        road.findViewById(R.id.btn_back).performClick();
        // Clears the finished traffic screen before the waybill screen is opened.
        app.destroyFinished();
        home.findViewById(R.id.tvWaybill).performClick();
        final RecyclerView list = app.next(5000).findViewById(R.id.recyclerview);
        until("first page", new Callable<Boolean>() {
            public Boolean call() {
                // The first page holds 10 waybills; scrolling to position 9 makes the list load
                // more, for 12 in all.
                return list.getAdapter().getItemCount() == 10;
            }
        });
        list.smoothScrollToPosition(9);
        until("second page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
        // Back at the top so child 0 is the first waybill again.
        list.scrollToPosition(0);
        app.idle();
        // the goods line shows the goods and their weight
        assertEquals("药品     4kg", ((TextView) list.getChildAt(0).findViewById(R.id.waybillhwlx)).getText().toString());
        list.getChildAt(0).findViewById(R.id.roundButton).performClick();
        final Activity detail = app.next(5000);
        until("detail", new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(detail).contains("YD20240306001");
            }
        });
        detail.findViewById(R.id.btn_sure).performClick();
        Activity bid = app.next(5000);
        bid.findViewById(R.id.btn_bidding).performClick();
        // An empty amount is refused with a toast before any amount is typed.
        assertEquals("请输入竞价金额!", ShadowToast.getTextOfLatestToast());
        ((TextView) bid.findViewById(R.id.biddingNum)).setText("1500");
        bid.findViewById(R.id.btn_bidding).performClick();
        until("bid placed", new Callable<Boolean>() {
            public Boolean call() {
                return "竞价成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first stored bid keeps the waybill code, the member phone and the typed 1500
        // formatted as 1500.00.
        JSONObject placed = app.backend.tables.get("bids").getJSONObject(0);
        assertEquals(Arrays.asList("YD20240306001", "13800000001", "1500.00"),
                Arrays.asList(placed.getString("bill_code"), placed.getString("userId"), placed.getString("balance")));
    }
}
