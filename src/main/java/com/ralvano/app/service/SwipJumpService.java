/*
 * Builds intents that move the user from the main screens into card reading or device setup,
 * passing shared values set beforehand through setters. doTopUp and doBind open Swip2Activity with
 * a fromAct code that tells the next screen which flow it serves. doDeviceList fetches the user's
 * PassBean on a worker thread and, from its ksnno, routes to the card list, the bound-device
 * screen or the device list. The chosen reader is held in a static field, so every instance sees
 * the last value set. doTopUp reads passBean, so setPassBean or a finished doDeviceList must come
 * first.
 */
package com.ralvano.app.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvano.app.activity.BindDeviceChangeActivity;
import com.ralvano.app.activity.DeviceListActivity;
import com.ralvano.app.activity.Swip2Activity;
import com.ralvano.app.activity.cardListActivity;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.bean.PassBean;
import com.ralvano.app.bean.Rate;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.utils.UICommon;

import java.util.ArrayList;

public class SwipJumpService {
	
	PassBean passBean = null;
	private int whatDo;
	private String fromAct;
	private Mcc mcc;
	private String amount;
	private String outCustomerNo = "";
	private Activity mContext;
	private String lkey;
	private int isAlipayOrWechat = 0;
	private Rate rate;
	/**
	 * Static: setChoseDevice on any instance changes the value every instance passes to the next
	 * screen.
	 */
	public static String choseDevice ;
	Controller controller2;
	
	public SwipJumpService(Activity mConActivity,String lkey) {
		this.mContext = mConActivity;
		this.lkey = lkey;
		controller2 = new Controller(mContext);
	}
	
	public int getIsAlipayOrWechat() {
		return isAlipayOrWechat;
	}

	public void setIsAlipayOrWechat(int isAlipayOrWechat) {
		this.isAlipayOrWechat = isAlipayOrWechat;
	}
	
	public void setRate(Rate rate){
		this.rate = rate;
	}
	
	public PassBean getPassBean() {
		return passBean;
	}

	public void setPassBean(PassBean passBean) {
		this.passBean = passBean;
	}

	public String getChoseDevice() {
		return choseDevice;
	}

	public void setChoseDevice(String choseDevice) {
		SwipJumpService.choseDevice = choseDevice;
	}

	public Activity getmContext() {
		return mContext;
	}

	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}

	public String getLkey() {
		return lkey;
	}

	public void setLkey(String lkey) {
		this.lkey = lkey;
	}
	
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Mcc getMcc() {
		return mcc;
	}

	public void setMcc(Mcc mcc) {
		this.mcc = mcc;
	}

	public void setOutCostomerNo(String outcustomerNo){
		this.outCustomerNo = outcustomerNo;
	}

	/**
	 * passBean must be non-null here, since its ksnno is sent as "ksn".
	 */
	public void doTopUp(int whatdo,creditCardItem card) {
		Intent intent = new Intent(mContext, Swip2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fromAct", UICommon.TopUpActivity);
		bundle.putString("amount", amount);
		bundle.putInt("whatDo", whatdo);
		bundle.putString("chose_device", choseDevice);// 保存选择好的刷卡器
		bundle.putString("lkey", lkey);
		bundle.putSerializable("mcc", mcc);
		bundle.putSerializable("rate", rate);
		// The flag is sent as text, for example 0 becomes "0".
		bundle.putString("isAlipayOrWechat", isAlipayOrWechat+"");
		bundle.putString("outCustomerNo", outCustomerNo);
		bundle.putString("ksn",passBean.getKsnno());
		// The card items are copied into an ArrayList so the Bundle can hold them as Serializable;
		// with no card or no list, no "cardBean" extra is sent.
		if(card!=null){
			if(card.getDataList()!=null){
				ArrayList<creditCardItem.DataItem> mList = new ArrayList<creditCardItem.DataItem>();
				for (int i = 0; i < card.getDataList().size(); i++) {
					mList.add(i, card.getDataList().get(i));
				}
				bundle.putSerializable("cardBean", mList);
			}
		}
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	/**
	 * Uses the choseDevice argument, not the static field, and requests code 900, so the result
	 * comes back to the calling activity's onActivityResult.
	 */
	public void doBind(String shopno,String choseDevice){
		
		Intent intent = new Intent(mContext, Swip2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fromAct", UICommon.BindDeviceAactivity);
		bundle.putInt("whatDo",1);
		bundle.putString("chose_device", choseDevice);// 保存选择好的刷卡器
		bundle.putString("lkey", lkey);
		bundle.putString("shopno", shopno);
		intent.putExtras(bundle);
		mContext.startActivityForResult(intent, 900);
	}
	
	public void doDeviceList(final String shopno,final String jumpFrom){
		
		new Thread(){
			@Override
			public void run() {
				// The fetched value replaces passBean, so a later doTopUp sends this ksn.
				passBean = controller2.getPass(lkey);
				try{
					if(passBean != null){
						if(passBean.getKsnno() != null){
							// A ksnno of length 2 or more counts as a bound device; "A" (length 1)
							// or "" leads to the device list. A null passBean or ksnno leads
							// nowhere.
							if(passBean.getKsnno().length()>1){
								//绑定过
								if(jumpFrom.equals("cardList")){
									Intent intent = new Intent(getmContext(),cardListActivity.class);
									intent.putExtra("lkey", lkey);
									mContext.startActivity(intent);
								}else{
									jumpToBindAlready(shopno,passBean.getKsnno());
								}
							}else{
								jumpToDeviceList(shopno);
								//没绑定过
							}
						}
					}
				}catch(Exception es){}
				
			}
		}.start();
		}
	
	/**
	 * Posts the launch to the UI thread, since doDeviceList calls it from its worker thread.
	 */
	public void jumpToDeviceList(final String shopno){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(mContext, DeviceListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lkey", lkey);
				bundle.putString("shopno", shopno);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				}
		});
	}
	
	/**
	 * Passes the bound ksnno along with shopno so the next screen knows the current device; the
	 * launch runs on the UI thread.
	 */
	public void jumpToBindAlready(final String shopno,final String ksnno){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(mContext, BindDeviceChangeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lkey", lkey);
				bundle.putString("shopno", shopno);
				bundle.putString("ksnno", ksnno);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				}
		});
	}
}
