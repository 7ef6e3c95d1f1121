/*
 * Shows a list of places near the device that match the title passed in the intent, and opens a
 * map or the phone dialer from a row. Control runs in order: onCreate injects views, shows a
 * loading dialog and calls positionStart. The location listener then stores the fix, starts a
 * nearby search and stops the location service. The search listener passes the results to list,
 * which builds mData and attaches MyAdapter. The adapter, the row click handler and the distance
 * calculation share mData and the stored latitude and longitude.
 */
package com.ralvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.mapServer.LocationService;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.DialogToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyListActivity extends ManagerBaseActivity {
	
	 /**
	  * Taken from the application object, so it is shared beyond this screen; onDestroy must
	  * unregister mListener from it.
	  */
	 private LocationService locationService;
	private ListView nearList;
	/**
	 * One map per place, with keys title, info, phone, lat, lng and juli, plus img when there is a
	 * phone number; read by both the adapter and the row click handler.
	 */
	private List<Map<String, Object>> mData;
	private PoiSearch mPoiSearch;
	/**
	 * Shown as the header text, then possibly rewritten by searchNeayBy into a search keyword.
	 */
	private String positionTitle;
	@InjectView(R.id.tv_title_51) TextView mTvTitle51;
	@InjectView(R.id.tv_right) TextView tv_right;
	@InjectView(R.id.btn_back) ImageButton btnBack;
	 private View view;
	 // 圆周率
	 static double DEF_PI = 3.14159265359; //

	 static double DEF_2PI= 6.28318530712;

	 /**
	  * Multiplying degrees by this gives radians.
	  */
	 static double DEF_PI180= 0.01745329252;

	 static double DEF_R =6370693.5;// radius of earth
	
	 /**
	  * Stays 0.0 until a location fix is accepted; getData and the row click handler read it.
	  */
	 private double mCurrentLantitude = 0.0;
	 private double mCurrentLongitude=0.0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; nothing in this block needs the activity to be created yet.
		locationService=((myDemoApplication)getApplication()).locationService;
		// 定位初始化

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_list);
		// Must run before the injected header fields below are used, or they are still null.
		ButterKnife.inject(this);
		Intent intent=getIntent();
		// Requires a "title" extra; the extras bundle itself must not be null.
		positionTitle = intent.getExtras().getString("title");
		mTvTitle51.setText(positionTitle);
		btnBack.setVisibility(View.VISIBLE);
		// Dismissed later in list, or in the search listener when a result has no places.
		DialogToast.showLoading(this, "正在加载");
			 
		 btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearbyListActivity.this.finish();
			}
		});
         positionStart();

	}

	@Override
	protected void onDestroy() {
		// Stops the shared service from calling back into this finished activity; mPoiSearch is
		// null if no fix ever started a search.
		locationService.unregisterListener(mListener);
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}
	    private void positionStart()
	    {
	    	 // -----------location config ------------
	        locationService.registerListener(mListener);
	        //通过LocationClientOption设置LocationClient相关参数
	        int type = getIntent().getIntExtra("from", 0);
	        // A "from" of 0 (also the default) picks the default option, 1 picks getOption, and
	        // any other value keeps the service's current option.
	        if (type == 0) {
	            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
	        } else if (type == 1) {
	            locationService.setLocationOption(locationService.getOption());
	        }
	        locationService.start();
	    }

	    private BDLocationListener mListener = new BDLocationListener() {
	     @Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location != null ) { 
	            	  // A fix of type 167 is ignored and the service keeps running, so a later fix
	            	  // can still start the search.
	            	  if(location.getLocType()==167)
	            	  {
	            		  
	            	  }
	            	  else
	            	  {
	            		  mCurrentLantitude = location.getLatitude();
	            		  mCurrentLongitude = location.getLongitude();
	            		  
	            		   location.getAddrStr();
	            		   searchNeayBy();
	            		   // Stopping after the first accepted fix means only one search runs per
	            		   // start.
	            		   locationService.stop();
	            	  }	            	
	              }	            
	        }
	     public void onReceivePoi(BDLocation poiLocation) {
	         
	        }

	      };
	
	
	private List<Map<String, Object>> getData(List<PoiInfo> _Pois){
		 
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
              
        for(int i =0; i < _Pois.size();i++)
        {
        	 Map<String, Object> map = new HashMap<String, Object>();
             map.put("title", _Pois.get(i).name);
             map.put("info", _Pois.get(i).address);
             map.put("phone", _Pois.get(i).phoneNum);
             
             map.put("lat", _Pois.get(i).location.latitude);
             map.put("lng", _Pois.get(i).location.longitude);
             // Distance from the current position to this place, in the units of DEF_R.
             double ddd = GetShortDistance(_Pois.get(i).location.longitude,_Pois.get(i).location.latitude,mCurrentLongitude,mCurrentLantitude); 
             // Gives at least one integer digit and exactly two decimals, e.g. 1111.884 becomes
             // "1111.88" and 0.5 becomes "0.50".
             DecimalFormat df = new DecimalFormat("######0.00");

             map.put("juli", df.format(ddd));
             // "img" is only set when the phone number differs from the empty string; getView
             // makes the same check before reading it.
             if(!"".equals(_Pois.get(i).phoneNum)){
            	 map.put("img", R.drawable.tel);
             }
             list.add(map);
        }
      
        return list;
    }

	private void list(List<PoiInfo> _Pois) {
		
		// 获取数据
		nearList = (ListView)findViewById(R.id.nearbylist);  
		// mData must be set before the adapter is attached, because getCount and getView read it.
		mData = getData(_Pois);
		
		// 生成适配器的Item和动态数组对应的元素  
		MyAdapter adapter=new MyAdapter(this);    
	    
	        //配置适配器
		nearList.setAdapter(adapter);
		//数据加载完后隐藏等待框
		DialogToast.dismiss();
		// 添加点击 
        nearList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Map<String, Object> map;
                // pos indexes mData directly because each row is built from the entry at the same
                // position.
                map = mData.get(pos);
                double start_lat = mCurrentLantitude;
                double start_lng = mCurrentLongitude;
                double end_lat = Double.parseDouble(map.get("lat").toString());
                double end_lng = Double.parseDouble(map.get("lng").toString());
    			Bundle bundle = new Bundle();
    			Intent intent = new Intent(NearbyListActivity.this, NearbyMapActivity.class);
    			bundle.putDouble("startLat", start_lat);
    			bundle.putDouble("startLng", start_lng);
    			bundle.putDouble("endLat", end_lat);
    			bundle.putDouble("endLng", end_lng);
    			// NearbyMapActivity gets the current position as start, the place as end, and the
    			// place's name.
    			bundle.putString("title", map.get("title").toString());
    			intent.putExtras(bundle);
    			startActivity(intent);
			}
        });
    }
	
	/**
	 * Approximates distance on a flat projection: the longitude gap is scaled by the cosine of the
	 * first latitude, and the Pythagorean theorem combines it with the latitude gap. Example: two
	 * points on the equator 0.01 degrees of longitude apart give dew 0.0001745 rad and dx about
	 * 6370693.5 × 0.0001745 ≈ 1111.9, with dy 0.
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
            double lat2)
 {
	 double ew1, ns1, ew2, ns2;

  double dx, dy, dew;

  double distance;

  
   // 角度转换为弧度

   ew1 = lon1 * DEF_PI180;

   ns1 = lat1 * DEF_PI180;

   ew2 = lon2 * DEF_PI180;

   ns2 = lat2 * DEF_PI180;

   // 经度差

   dew = ew1 - ew2;

   // 若跨东经和西经180 度，进行调整

   if (dew > DEF_PI)

    dew = DEF_2PI - dew;

   else if (dew < -DEF_PI)

    dew = DEF_2PI + dew;

   dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)

   dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)

   // 勾股定理求斜边长

   distance = Math.sqrt(dx * dx + dy * dy);

 return distance;

  }
	
	 //地点检索
    private void searchNeayBy(){
    		 //创建POI检索实例
    	    mPoiSearch = PoiSearch.newInstance();
    		 //创建POI检索监听者
    	    mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
            // Turns the three known header titles into search keywords; any other title is
            // searched as it is.
            if("附近加油站".equals(positionTitle)){
            	positionTitle="加油加气站";
            }else if("附近汽修厂".equals(positionTitle)){
            	positionTitle="汽修";
            }else if("附近服务区".equals(positionTitle)){
            	positionTitle="服务区";
            }
            poiNearbySearchOption.keyword(positionTitle);
            poiNearbySearchOption.location(new LatLng(mCurrentLantitude,mCurrentLongitude));
            // Nearest results come first within a radius of 10000, at most 30 per page, so the
            // list order follows distance.
            poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
            poiNearbySearchOption.radius(10000);
            poiNearbySearchOption.pageCapacity(30);
            mPoiSearch.searchNearby(poiNearbySearchOption);
            
           
            
    }
    
  //创建POI检索监听者，等待POI检索结果返回
    OnGetPoiSearchResultListener poiListener= new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// A null result leaves the loading dialog on screen.
			if (poiResult == null) {
			} else {
				 if(poiResult != null){
					 List<PoiInfo>  pois = poiResult.getAllPoi(); 
					 if(pois!=null){
						 list(pois);
					 }else{
						 DialogToast.dismiss();
						 // Shows the layout's empty-result view in place of a list.
						 findViewById(R.id.nearByNoerror).setVisibility(View.VISIBLE);
					 }
					 
				 }
			}
		}
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			
		}


	};
   
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
    		   

	   /**
	    * Only the inflater is kept; row data always comes from the enclosing activity's mData.
	    */
	   public MyAdapter(Context context){
		   
		   this.mInflater = LayoutInflater.from(context);
		   
	    }	
		@Override
		
		public int getCount() {
			
			return mData.size();
		}

		
		@Override
		
		public Object getItem(int position) {
			
			return null;
		}

		
		@Override
		
		public long getItemId(int position) {
			
			return 0;
		}
		@Override
		
		public View getView(final int position, View convertView, ViewGroup parent) {         

	         ViewHolder holder = null;     

	         // Reuses a recycled row's ViewHolder from its tag, so the findViewById lookups happen
	         // once per inflated row.
	         if (convertView == null) {         

	                  

	             holder=new ViewHolder();    

	               

	             convertView = mInflater.inflate(R.layout.layout_nearby_list_item, null);   

	             holder.img = (ImageView)convertView.findViewById(R.id.imgitem);

	             holder.title = (TextView)convertView.findViewById(R.id.titleitem);   

	             holder.info = (TextView)convertView.findViewById(R.id.infoitem);   

	             holder.juli=(TextView)convertView.findViewById(R.id.mapJuLi);
	             
	             convertView.setTag(holder);              

	               

	         }else {   

	             holder = (ViewHolder)convertView.getTag();   

	         }   
	          holder.title.setText((String)mData.get(position).get("title"));   

	          holder.info.setText((String)mData.get(position).get("info"));  
	          
	          holder.juli.setText((String)mData.get(position).get("juli"));
	          // Both branches set the icon and its click handler, because a recycled row could
	          // otherwise keep the previous row's dial button.
	          if(!"".equals(mData.get(position).get("phone"))){
	        	  holder.img.setBackgroundResource((Integer)mData.get(position).get("img"));   
		          holder.img.setOnClickListener(new View.OnClickListener(){
		  			@Override
		  			public void onClick(View v) {
		  				String tel=(String)mData.get(position).get("phone");
		  				// Opens the dialer with the number filled in rather than placing the call.
		  				Intent intent = new Intent("android.intent.action.DIAL");
		  				Uri data = Uri.parse("tel:" + tel);
		  				intent.setData(data);
		  				startActivity(intent);
		  			}
		  		});
	          }else{
	        	  holder.img.setBackgroundResource(0);
	        	  holder.img.setOnClickListener(null);
	          }
	          

	         return convertView;

		}
       }
	
	

	/**
	 * Caches a row's four child views; stored as the row view's tag.
	 */
	public final class ViewHolder{ 
		
		  public ImageView img;
		
		  public TextView title;
		
		  public TextView info;
		  
		  public TextView juli;
		  
	}

    

}
