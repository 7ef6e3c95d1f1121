/*
 * Works as a pass-through screen. It registers itself, reads its launch extras, starts a bind
 * through SwipJumpService when a key was given, and then closes itself inside onCreate.
 */
package com.ralvano.app.activity;

import android.os.Bundle;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.bean.BaseIntentBean;
import com.ralvano.app.service.PassService;
import com.ralvano.app.service.SwipJumpService;

public class DeviceListActivity extends ManagerBaseActivity {
	
	String lkey="";
	String shopno="";
	SwipJumpService jump=null;
	PassService passService=null;
	BaseIntentBean baseIntent=null;
	
	 int from_where=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		addActivity(this);
		 
		int layoutId =R.layout.layout_devicelist;
		
		if(layoutId>0)
			setContentView(layoutId);
		
		initParam();
	}
	
	
	/**
	 * Every extra is optional. jump is created only when lkey is present, so without lkey nothing
	 * is bound.
	 */
	void initParam(){
		
		if(getIntent()!=null){
			
			if(getIntent().hasExtra("lkey")){
				
				lkey= getIntent().getStringExtra("lkey");
				
				jump=new SwipJumpService(this, lkey);
				
			}
			
			if(getIntent().hasExtra("shopno")){
				
				shopno= getIntent().getStringExtra("shopno");
			}
			
			// Applied after the plain shopno extra, so the base intent's shop number replaces it.
			// The concatenation turns whatever getShopnp returns into text.
			if(getIntent().hasExtra("key_base_intent")){
				
				baseIntent= (BaseIntentBean) getIntent().getSerializableExtra("key_base_intent");
				
				shopno=""+ baseIntent.getShopnp();
				
				passService=new PassService(this,baseIntent);

			}
			
			if(getIntent().hasExtra("to_bind_from")){
				
				from_where=  getIntent().getIntExtra("to_bind_from",-1);
			}
		}

		// Binds with the final shopno and type "B" when jump exists, then finishes in the same onCreate.
		if(jump!=null)
			jump.doBind(shopno,"B");
		// Runs whether or not a bind was started.
		finish();
	}


	 
}
