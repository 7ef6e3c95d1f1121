/*
 * Draws the driving route from the user's location to one place on a Baidu map. onCreate reads the
 * start and end coordinates and the title from the extras, then starts a RoutePlanSearch with this
 * activity as its listener. onGetDrivingRouteResult later draws the first route and zooms to it,
 * or centres on the end point when there is no route. The lifecycle methods pass resume, pause and
 * destroy on to the MapView and release the search.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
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

/**
 * Shows one place of NearbyListActivity on the map: the driving route from the location fix
 * (extras startLat/startLng) to the place (endLat/endLng), titled with the place's name.
 */
public class NearbyMapActivity extends ManagerBaseActivity implements OnGetRoutePlanResultListener {

    private MapView mMapView;
    private BaiduMap mBaidumap;
    private LatLng end;
    private RoutePlanSearch search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_map);
        // Expects extras to be present; every value below is read from it.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title_51)).setText(extras.getString("title"));
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.map);
        mBaidumap = mMapView.getMap();
        // Bundle.getDouble gives 0.0 for a missing key, so an absent coordinate becomes 0.0 rather
        // than an error.
        LatLng start = new LatLng(extras.getDouble("startLat"), extras.getDouble("startLng"));
        // Kept in a field because the result callback needs it to centre the map when no route is
        // found.
        end = new LatLng(extras.getDouble("endLat"), extras.getDouble("endLng"));
        search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(this);
        // The search is asynchronous; its result arrives in onGetDrivingRouteResult.
        search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start)).to(PlanNode.withLocation(end)));
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result, any error code and an empty route list are all handled as no route.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
            // Without a route the map still centres on the place.
            mBaidumap.animateMapStatus(MapStatusUpdateFactory.newLatLng(end));
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
        // The overlay is set as the marker click listener so taps on its markers go to it.
        mBaidumap.setOnMarkerClickListener(overlay);
        // Only the first route line is drawn, even when the search returns more than one.
        overlay.setData(result.getRouteLines().get(0));
        overlay.addToMap();
        // Zooms the map so the whole route fits on screen.
        overlay.zoomToSpan();
    }

    /**
     * Only a driving search is started, so this and the other route callbacks below are left
     * empty.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /**
     * MapView needs the activity's lifecycle forwarded to it; these three overrides do that.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search before the map view is torn down.
        search.destroy();
        mMapView.onDestroy();
    }
}
