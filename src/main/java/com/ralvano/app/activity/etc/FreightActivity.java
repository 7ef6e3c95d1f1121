/*
 * Estimates a freight fee from a road distance and a unit price. After the city picker has set
 * both places, getCity resets the three route tiles and searchButtonProcess starts a Baidu driving
 * search. onGetDrivingRouteResult draws the first route and passes each result to setLine, which
 * writes its distance on the matching tile and posts the search for the next policy in planType
 * until all three tiles are filled. Tapping a tile re-runs one search and selects it, and the
 * calculate button multiplies that tile's kilometres by the entered price. planCount,
 * choosedIndex, isTouchSearch, isLongText and drivingOption carry state between these callbacks.
 */
package com.ralvano.app.activity.etc;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.utils.DialogToast;

import java.math.BigDecimal;
import java.text.NumberFormat;

import me.leefeng.citypicker.CityPicker;
import me.leefeng.citypicker.CityPickerListener;

/**
 * The activity is its own click, city-picker, map-click and route-result listener, so all these
 * callbacks run on this instance and share its fields.
 */
public class FreightActivity extends ManagerBaseActivity implements View.OnClickListener, CityPickerListener, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{

    /**
     * The views below are filled by FreightActivity$$ViewInjector during ButterKnife.inject in
     * onCreate and are null before that.
     */
    @InjectView(R.id.btn_back)
    ImageButton btnBack;
    @InjectView(R.id.tv_title_51)
    TextView tvTitle51;
    @InjectView(R.id.tvForm)
    TextView tvForm;
    @InjectView(R.id.llDeparture)
    LinearLayout llDeparture;
    @InjectView(R.id.tvDestination)
    TextView tvDestination;
    @InjectView(R.id.llDestination)
    LinearLayout llDestination;
    @InjectView(R.id.llFreight)
    LinearLayout llFreight;
    @InjectView(R.id.tvTip1)
    TextView tvTip1;
    @InjectView(R.id.tvMinDistance)
    TextView tvMinDistance;
    @InjectView(R.id.llMinDistance)
    LinearLayout llMinDistance;
    @InjectView(R.id.tvTip2)
    TextView tvTip2;
    @InjectView(R.id.tvMinTime)
    TextView tvMinTime;
    @InjectView(R.id.llMinTime)
    LinearLayout llMinTime;
    @InjectView(R.id.tvTip3)
    TextView tvTip3;
    @InjectView(R.id.tvHighSpeedWay)
    TextView tvHighSpeedWay;
    @InjectView(R.id.llHighSpeedWay)
    LinearLayout llHighSpeedWay;
    @InjectView(R.id.tvFee)
    TextView tvFee;
    @InjectView(R.id.btnCalculation)
    TextView btnCalculation;
    @InjectView(R.id.freightEdit)
    TextView freightEdit;
    @InjectView(R.id.map)
    MapView mMapView;

    /**
     * Tells getCity which text the next picked city goes to: 0 for departure, 1 for destination.
     * onClick sets it just before the picker is shown.
     */
    private CityPicker cityPicker;
    private int selectCityIndex = 0;

    //路径规划相关
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    BaiduMap mBaidumap = null;
    RoutePlanSearch mSearch = null;
    /**
     * Index 0, 1 or 2 of the tile whose distance the fee uses and which updateUi highlights; it
     * equals the position of the chosen policy in planType.
     */
    private int choosedIndex = 0 ;
    private DrivingRoutePlanOption.DrivingPolicy drivingPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;

    /**
     * When true, the next successful driving result is drawn on the map and its tile highlighted;
     * onGetDrivingRouteResult clears it, so in the three-search chain only the first result is
     * drawn.
     */
    boolean isTouchSearch = false;
    /**
     * This order fixes the chain: distance first, then time first, then fee first, matching tiles
     * 0, 1 and 2 and the branches in setLine.
     */
    private DrivingRoutePlanOption.DrivingPolicy[] planType = {DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST,DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST,DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST};
    /**
     * Position in planType of the search in flight during the chain; setLine advances it from 0 up
     * to 2.
     */
    int planCount=0;
    /**
     * True while results should be passed to setLine; setLine leaves it true only while it has
     * posted a further search.
     */
    private boolean isLongText = false;
    /**
     * Kept from searchButtonProcess so setLine can re-issue the same from and to nodes with only
     * the policy changed.
     */
    DrivingRoutePlanOption drivingOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight);
        ButterKnife.inject(this);
        // initView uses the injected views, so it must run after ButterKnife.inject.
        initView();
    }

    protected void initView() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle51.setText("运费估算");
        cityPicker = new CityPicker(this, this);
        btnBack.setOnClickListener(this);
        llDeparture.setOnClickListener(this);
        llDestination.setOnClickListener(this);
        llMinDistance.setOnClickListener(this);
        llMinTime.setOnClickListener(this);
        llHighSpeedWay.setOnClickListener(this);
        btnCalculation.setOnClickListener(this);

        //地图相关
        mMapView.setVisibility(View.INVISIBLE);
        // 地图初始化
        mBaidumap = mMapView.getMap();
        // The map stays hidden until a route has been drawn; map taps go to onMapClick.
        mBaidumap.setOnMapClickListener(this);
        // Route results come back through this activity's onGet...Result callbacks, and only the
        // driving callback acts on them.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    /**
     * Resets all three route tiles to the unselected look: grey tip, dark value, white background.
     * It runs before a tile is highlighted and after a failed search.
     */
    private void clearUi(){
        tvTip1.setTextColor(0xff999999);
        tvMinDistance.setTextColor(0xff333333);
        llMinDistance.setBackgroundResource(R.color.white);
        tvTip2.setTextColor(0xff999999);
        tvMinTime.setTextColor(0xff333333);
        llMinTime.setBackgroundResource(R.color.white);
        tvTip3.setTextColor(0xff999999);
        tvHighSpeedWay.setTextColor(0xff333333);
        llHighSpeedWay.setBackgroundResource(R.color.white);
    }

    /**
     * 设置选中与未选中的颜色
     */
    protected void updateUi(int type) {
        // Clearing first leaves exactly one tile highlighted; a type outside 0 to 2 leaves all
        // three unselected.
        clearUi();
        switch (type){

            case 0:
                tvTip1.setTextColor(0xff3B9BFF);
                tvMinDistance.setTextColor(0xff3B9BFF);
                llMinDistance.setBackgroundResource(R.color.mine_layout_bg);
                break;
            case 1:
                tvTip2.setTextColor(0xff3B9BFF);
                tvMinTime.setTextColor(0xff3B9BFF);
                llMinTime.setBackgroundResource(R.color.mine_layout_bg);
                break;
            case 2:
                tvTip3.setTextColor(0xff3B9BFF);
                tvHighSpeedWay.setTextColor(0xff3B9BFF);
                llHighSpeedWay.setBackgroundResource(R.color.mine_layout_bg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click clears the shown fee, so a fee only lasts until the next interaction;
        // btnCalculation then writes a fresh one below.
        tvFee.setText("￥0");
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.llDeparture:
                selectCityIndex = 0;
                cityPicker.show();
                break;
            case R.id.llDestination:
                selectCityIndex = 1;
                cityPicker.show();
                break;
            case R.id.llMinDistance:
                // Both places must be chosen before a tile can re-run the search, because getCity
                // fills the city and area fields only once both texts are set.
                if (TextUtils.isEmpty(tvForm.getText().toString())) {
                    DialogToast.showToastShort("请选择出发地");
                    break;
                }
                if (TextUtils.isEmpty(tvDestination.getText().toString())) {
                    DialogToast.showToastShort("请选择目的地");
                    break;
                }
                drivingPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
                choosedIndex = 0;
                // This runs a single search: searchButtonProcess sets isTouchSearch so the route
                // is redrawn and the tile highlighted. isLongText is false once a chain has
                // finished, so the tile distances are not rewritten.
                searchButtonProcess();
                break;
            case R.id.llMinTime:
                if (TextUtils.isEmpty(tvForm.getText().toString())) {
                    DialogToast.showToastShort("请选择出发地");
                    break;
                }
                if (TextUtils.isEmpty(tvDestination.getText().toString())) {
                    DialogToast.showToastShort("请选择目的地");
                    break;
                }
                drivingPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST;
                choosedIndex = 1;
                searchButtonProcess();
                break;
            case R.id.llHighSpeedWay:
                if (TextUtils.isEmpty(tvForm.getText().toString())) {
                    DialogToast.showToastShort("请选择出发地");
                    break;
                }
                if (TextUtils.isEmpty(tvDestination.getText().toString())) {
                    DialogToast.showToastShort("请选择目的地");
                    break;
                }
                drivingPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST;
                choosedIndex = 2;
                searchButtonProcess();
                break;
            case R.id.btnCalculation:
                // The fee is the unit price times the kilometres shown on the selected tile.
                String textVal = freightEdit.getText().toString();
                if(textVal.equals("")){
                    Toast.makeText(FreightActivity.this,"请输入单价",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Input that Double.parseDouble rejects gets the same prompt as empty input.
                double doubleEdit;
                try {
                    doubleEdit = Double.parseDouble(textVal);
                } catch (NumberFormatException e) {
                    Toast.makeText(FreightActivity.this,"请输入单价",Toast.LENGTH_SHORT).show();
                    break;
                }
                double res = 0;
                // Formats with at most two decimals in the default locale, so large values may
                // also get grouping separators.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf .setMaximumFractionDigits(2);
                if (choosedIndex == 0){
                    // Tile text has the form number plus 公里, written by setLine or getCity;
                    // splitting on that suffix leaves the number. Example: price 2.5 and 12.3公里
                    // give 2.5 × 12.3 = 30.75, shown as ￥30.75.
                    String[] ddd = tvMinDistance.getText().toString().split("公里");
                    res = doubleEdit * Double.parseDouble(ddd[0]);
                }else if (choosedIndex == 1){
                    String[] ddd = tvMinTime.getText().toString().split("公里");
                    res = doubleEdit * Double.parseDouble(ddd[0]);
                }else if (choosedIndex == 2){
                    String[] ddd = tvHighSpeedWay.getText().toString().split("公里");
                    res = doubleEdit * Double.parseDouble(ddd[0]);
                }
                tvFee.setText("￥"+nf.format(res));
                break;
        }
    }

    @Override
    public void getCity(String s) {
        //s是选择城市的结果
        String s1 = s.replace("undefined", " ");
            // Any 'undefined' part of the picker result has already become a space, so it acts as
            // a separator when the text is split below.
            if (selectCityIndex == 0) {
                tvForm.setText(s1);
            } else {
                tvDestination.setText(s1);
            }
            // The search chain starts only once both places are set; picking a single place only
            // updates its own text.
            if (!tvForm.getText().toString().equals("") && !tvDestination.getText().toString().equals("")) {

                // The first space-separated token is taken as the city and the last as the place
                // name. For text 'A B C' the node is city A, place C; a single-token text uses
                // that token for both.
                String[] sCityArr = tvForm.getText().toString().split(" ");
                String[] eCityArr = tvDestination.getText().toString().split(" ");
                sCity = sCityArr[0];
                sArea = sCityArr[sCityArr.length - 1];
                eCity = eCityArr[0];
                eArea = eCityArr[eCityArr.length - 1];

                // Tiles and fee are reset so values from the previous pair of places don't linger
                // while the three new searches run.
                tvMinDistance.setText("0公里");
                tvMinTime.setText("0公里");
                tvHighSpeedWay.setText("0公里");
                tvFee.setText("￥0");
                // Starts the chain at planType[0] with both flags set: the first result is drawn,
                // and every result goes to setLine, which posts the next policy.
                planCount = 0;
                drivingPolicy = planType[planCount];
                choosedIndex = planCount;
                isLongText = true;
                isTouchSearch = true;
                searchButtonProcess();
            }

    }

    private String sCity;
    private String sArea;
    private String eCity;
    private String eArea;
    //查询路径的方法
    public void searchButtonProcess() {
        // Shows a loading dialog that onGetDrivingRouteResult dismisses, clears the previous route
        // from the map, and issues one driving search from sCity/sArea to eCity/eArea with the
        // current drivingPolicy. The nodes rely on getCity having filled those four fields.
        DialogToast.showLoading(FreightActivity.this, "加载中");
        route = null;
        mBaidumap.clear();
        isTouchSearch = true;
        PlanNode stNode = PlanNode.withCityNameAndPlaceName(sCity, sArea);
        PlanNode enNode = PlanNode.withCityNameAndPlaceName(eCity, eArea);
        // A new option object is stored in drivingOption because setLine reuses it for the
        // follow-up searches.
        drivingOption = new DrivingRoutePlanOption();
        drivingOption.from(stNode);
        drivingOption.to(enNode);
        drivingOption.policy(drivingPolicy);
        mSearch.drivingSearch(drivingOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /** 以下是地图相关 */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        //获取步行线路规划结果
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        //获取公交换乘路径规划结果
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        //获取跨城综合公共交通线路规划结果

    }

    /**
     * 设置里程
     */
    private void setLine(DrivingRouteResult result) {
        // Uses only the first route line and turns its distance in metres into kilometres, rounded
        // half-up to one decimal. Example: 12345 m gives 12.345 and then 12.3, written as 12.3公里;
        // 12350 m gives 12.35 and then 12.4.
        int distance = ((DrivingRouteLine) result.getRouteLines().get(0)).getDistance();

        Double distance_1 = Double.valueOf(distance);
        Double distance_new = distance_1/1000;
        BigDecimal bigDecimal = BigDecimal.valueOf(distance_new);
        double f1 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        // The tile is picked by planCount, not by drivingPolicy, so each value lands on the tile
        // of the chain step that produced it; the time and fee tiles therefore also show a
        // distance.
        if (planType[planCount] == DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST) {
            tvMinDistance.setText(f1 + "公里");
        } else if (planType[planCount] == DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST) {
            tvMinTime.setText(f1 + "公里");
        } else if (planType[planCount] == DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST) {
            tvHighSpeedWay.setText(f1 + "公里");
        }

        isLongText = false;
        // Advances the chain: after results 0 and 1 the next policy is set on the kept
        // drivingOption and searched, so three results fill three tiles. After the third,
        // isLongText stays false and the chain ends.
        if (planCount < 2) {
            isLongText = true;
            planCount++;
            DrivingRoutePlanOption.DrivingPolicy dp = planType[planCount];
            drivingOption.policy(planType[planCount]);
            // The next search is posted 10 ms later to this thread's looper, so it starts only
            // after the current result callback has returned.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mSearch.drivingSearch(drivingOption);
                }
            }, 10);//延迟加载

        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Runs for every result, so the dialog shown by searchButtonProcess is closed whatever the
        // outcome.
        DialogToast.dismiss();
        // 获取驾车线路规划结果
        // 错误号可参考SearchResult.ERRORNO
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // A failed search hides the map, drops the highlight and ends the chain by clearing
            // isLongText; tiles the chain had not yet reached keep their earlier text.
            mMapView.setVisibility(View.INVISIBLE);
            clearUi();
            isLongText = false;
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A success with no route lines is handled like a failure, but without the toast.
            if (result.getRouteLines().size() == 0){
                mMapView.setVisibility(View.INVISIBLE);
                clearUi();
                isLongText = false;
                Log.d("route result","结果数<0");
                return;
            }
            // Only the first result after searchButtonProcess is drawn: the new overlay takes
            // marker clicks, is added to the cleared map and zoomed to fit, and then the tile for
            // choosedIndex is highlighted.
            if (isTouchSearch){
                isTouchSearch = false;
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
                routeOverlay = overlay;
                mBaidumap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                mMapView.setVisibility(View.VISIBLE);
                updateUi(choosedIndex);
                DialogToast.dismiss();
            }
            // During a chain every result, including the one just drawn, also goes to setLine to
            // fill its tile.
            if (isLongText){
                setLine(result);
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        //获取骑行路线规划结果
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping the map closes any info window that is open.
        mBaidumap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // Returning false leaves POI taps unconsumed.
        return false;
    }

    //定制RouteOverly
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // useDefaultIcon starts false, so by default both marker getters return null and the
            // icon_st and icon_en drawables are not used.
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search and the map view together with the activity.
        mSearch.destroy();
        mMapView.onDestroy();
    }
}
