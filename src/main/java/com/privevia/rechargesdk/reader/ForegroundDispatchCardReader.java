/*
 * Finds tags through foreground dispatch. onResume registers tech, NDEF and tag filters on the UI
 * thread. The activity must forward its new intents through onNewIntent, and only tag-discovered
 * intents reach processTag with connecting on. Card removal re-registers dispatch by calling
 * onPause and then onResume.
 */
package com.privevia.rechargesdk.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.privevia.cards.CardReaderListener;
import com.privevia.rechargesdk.utils.LogUtil;

public class ForegroundDispatchCardReader extends BaseCardReader {


	public ForegroundDispatchCardReader(Activity activity,CardReaderListener listener){
		super(activity,listener);
	}
	
	@Override
	public void onCardRemoved() {
		super.onCardRemoved();
		onPause();
		onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.handleTagIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(nfcAdapter != null && activity != null){
			try{
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Registration happens only below API 19; on newer levels onResume only
						// refreshes nfcEnabled.
						if(sdkVersion<19){
							intentFilters = new IntentFilter[]{
									new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
									new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
									new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
							};
							nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, null);
						}
						
					}
					
				});
				// Read straight after posting the runnable, which may not have run yet.
				nfcEnabled = nfcAdapter.isEnabled();
			}catch(Exception ex){
				ex.printStackTrace();
				nfcEnabled = false;
			}
		}
	}
	public void handleTagIntent(Intent intent){
		String action = intent.getAction();
		// Tech and NDEF intents that the filters let through are ignored here.
		if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)){
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			LogUtil.i("test", "tag:"+tag.toString());
			this.processTag(tag,true);
		}
	}
	@Override
	public void onPause() {
		if (nfcAdapter != null && activity != null && sdkVersion < 19 ){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					nfcAdapter.disableForegroundDispatch(activity);
				}
				
			});
		}
	}

}
