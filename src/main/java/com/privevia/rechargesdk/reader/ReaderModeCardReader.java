/*
 * Reader mode for API levels above KitKat, with the same flags and the same 2000 ms presence
 * delay, but it tries to keep hold of one card. A discovered tag is processed only when no IsoDep
 * is held; otherwise the held card is reconnected if it has dropped. On removal it restarts reader
 * mode when nothing is held, and otherwise closes and reconnects the held card, dropping it if
 * that fails.
 */
package com.privevia.rechargesdk.reader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;

import com.privevia.cards.CardReaderListener;

import java.io.IOException;

@SuppressLint("NewApi")
public class ReaderModeCardReader extends BaseCardReader {
	private final int readerFlags  = NfcAdapter.FLAG_READER_NFC_A |NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK |NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
	
	private int presenceMillis = 2000;
	private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback(){
		@Override
		public void onTagDiscovered(Tag tag) {
			// While a card is held, a new tag is ignored even if it is a different card.
			if(isoDep ==null){
				processTag(tag,autoConnect);
			}else{
				// reconnect the card that is already known
				if(!isoDep.isConnected()){
					try {
						isoDep.connect();
					} catch (IOException e) {
						// Dropping the card lets the next discovery go through processTag.
						isoDep = null;
					}
				}
			}
		}
	};

	public ReaderModeCardReader(Activity activity,CardReaderListener listener){
		super(activity,listener);
	}
	private void startReaderMode(final int delayTime,final int presence){
		Thread thread = new Thread(new Runnable(){
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void run(){
				if(sdkVersion >= 19){
					Bundle bundle = new Bundle();
					if(presence > 0){
						bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presence);
					}
					if(nfcAdapter != null){
						if(delayTime > 0){
							try {
								Thread.sleep(delayTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						try{
							nfcAdapter.enableReaderMode(activity, readerCallback, readerFlags,bundle);
							autoConnect = true;
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
			}
		});
		try {
			thread.start();
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	private void stopReaderMode(){
		Thread thread = new Thread(new Runnable(){
			public void run(){
				if(sdkVersion >= 19){
					// autoConnect is cleared only when the activity is alive and reader mode is
					// really disabled.
					if(nfcAdapter != null && !activity.isDestroyed()){
						autoConnect = false;
						nfcAdapter.disableReaderMode(activity);
					}
				}
			}
		});
		try {
			thread.start();
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCardRemoved(){
		super.onCardRemoved();
		try{
			// The watcher thread nulls isoDep before calling this, so the restart branch is the
			// usual path. The other branch runs when a card is still held, such as after a failed
			// connect in processIsoDep.
			if(isoDep == null){
				stopReaderMode();
				startReaderMode(150,presenceMillis);
			}else{
				// Close and then connect re-opens the same card; any exception drops it.
				isoDep.close();
				isoDep.connect();
			}
		}catch(Exception ex){
			isoDep = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(nfcAdapter != null){
			try{
				startReaderMode(0, presenceMillis);
				nfcEnabled = nfcAdapter.isEnabled();
			}catch(Exception ex){
				nfcEnabled = false;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (nfcAdapter != null){
			this.stopReaderMode();
		}
	}
}
