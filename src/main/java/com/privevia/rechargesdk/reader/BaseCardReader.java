/*
 * Shared NFC reader core. The constructor records the default adapter, whether it is enabled, the
 * SDK level, and a single-top PendingIntent that reopens the same activity. processTag stores a
 * discovered IsoDep, and on a background thread processIsoDep connects it, hands it to the
 * listener, and watches it until it drops. When the card drops, the field is cleared and the
 * onCardRemoved hook runs. APDUs can only be sent while that field is set, and subclasses override
 * the lifecycle hooks to start or restart tag discovery.
 */
package com.privevia.rechargesdk.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;

import com.privevia.btlib.HexTools;
import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardReaderListener;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.errors.CmdCodeException;
import com.privevia.rechargesdk.log.NfcFileLog;
import com.privevia.rechargesdk.messages.ErrorMessages;
import com.privevia.rechargesdk.utils.LogUtil;

import java.io.IOException;
import java.util.List;

public class BaseCardReader {
	
	protected NfcAdapter nfcAdapter;
	protected boolean nfcEnabled =false;
	protected PendingIntent pendingIntent;
	protected IntentFilter[] intentFilters;
	protected boolean autoConnect = true;
	protected int sdkVersion;
	protected CardReaderListener listener;
	protected Activity activity;
	protected IsoDep isoDep;
	private boolean busy = false;
	
	public BaseCardReader(Activity activity,CardReaderListener listener){
		this.activity = activity;
		this.listener = listener;
		this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// Parsed from the string API level; subclasses compare it with 19 to pick a discovery
		// path.
		this.sdkVersion  = Integer.parseInt(android.os.Build.VERSION.SDK);
		if(this.nfcAdapter != null){
			this.nfcEnabled = this.nfcAdapter.isEnabled();
			if(!this.nfcEnabled){
			}
			// Only built when an adapter exists, so pendingIntent stays null on devices without
			// NFC.
			pendingIntent = PendingIntent.getActivity(this.activity, 0,
			        new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

		}
	}
	/**
	 * Throws code 1002 when no IsoDep is held; an IOException from transceive, such as the card
	 * leaving the field, passes straight up.
	 */
	private  byte[] sendApdu(byte[] cmd) throws CmdCodeException,IOException{
		byte[] response;
		if(!this.isCardConnected()){
			throw new CmdCodeException(1002,ErrorMessages.getMessage(1002));
		}else{
			NfcFileLog.logInstance().addNormalLog("nfc send:"+BaseUtil.bytesToHexString(cmd));
			response = isoDep.transceive(cmd);
			NfcFileLog.logInstance().addNormalLog("nfc recv:"+BaseUtil.bytesToHexString(response));
		}
		return response;
	}
	
	/**
	 * Any failure, including bad hex or no card, is printed and gives the empty string.
	 */
	public String transceiveHex(String hexCmd){
		String reply = "";
		try{
			reply = HexTools.toHex(sendApdu(HexTools.fromHex(hexCmd)));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return reply;
	}
	
	
	
	/**
	 * Sends each non-null command in list order; synchronized so two callers cannot interleave
	 * APDUs on the one card. A reply is stored back only when isBack is set. A reply without 90 00
	 * throws 1004 with the reply hex unless isContinueRun is set: a 6A82 reply on a plain command
	 * stops the run, and later commands are never sent.
	 */
	public synchronized List<PbocCmd> sendCommands(int round,List<PbocCmd> commands) throws CmdCodeException,IOException{
		if(commands == null){
			throw new CmdCodeException(1003,ErrorMessages.getMessage(1003));
		}else{
			for(int i=0;i<commands.size();i++){
				PbocCmd cmd = commands.get(i);
				if(cmd != null && cmd.getCmd() != null){
					byte[] reply = sendApdu(cmd.getCmd());
					if(cmd.isBack()){
						cmd.setReply(reply);
					}
					String replyStr = BaseUtil.bytesToHexString(reply);
					LogUtil.d("BaseCardReader",""+cmd.isContinueRun()+""+BaseUtil.bytesToHexString(cmd.getCmd())+""+replyStr);
					if(!isSuccessStatus(reply)&&!cmd.isContinueRun()){
						throw new CmdCodeException(1004,replyStr);
					}
				}
			}
		}
		return commands;
	}
	
	/**
	 * 断开卡
	 */
	public void onCardRemoved(){}
	
	/**
	 * Called when a new intent is received
	 * @param intent A new intent is received
	 */
	public void onNewIntent(Intent intent){}
	
	/**
	 * Handles a discovered tag and, if requested, opens it as IsoDep.
	 * @param tag the discovered tag
	 * @param connect whether to connect to the IsoDep card
	 */
	protected synchronized void processTag(final Tag tag,final boolean connect){
		LogUtil.d("BaseCardReader","solveTag");
		if(tag!= null){
			String tagStr = tag.toString();
			// Tag tech is detected by matching class names in the tag's string form.
			if(tagStr.contains(IsoDep.class.getName())){
				final IsoDep dep = IsoDep.get(tag);
				// Stored before any connect, so isCardConnected is true even when connect is
				// false.
				isoDep = dep;
				if(dep != null){
					 new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								if(connect){
									processIsoDep(dep);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						 
					 }).start();
				}
			}
			if(tagStr.contains(MifareClassic.class.getName())){
				MifareClassic mifareClassic = MifareClassic.get(tag);
				if(mifareClassic != null){
					LogUtil.i("test", "mifareClassic");
				}
			}
		}	
	}
	
	/**
	 * Connects the card, watches it until it is removed and reports it to the listener.
	 * @param card the IsoDep card to open
	 */
	protected synchronized void processIsoDep(final IsoDep card){
		// A failed connect still calls onCardRemoved, with isoDep left as processTag set it.
		if(!card.isConnected()){
			try {
				card.connect();
			} catch (Exception e) {
				this.onCardRemoved();
			}
		}
		if(card.isConnected()){
			// Reports true every 100 ms while connected, then false once, then clears isoDep and
			// fires onCardRemoved on this thread.
			new Thread(new Runnable(){
				@Override
				public void run() {
					while(card.isConnected()){
						listener.OnCardConnected(true);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					listener.OnCardConnected(false);
					isoDep = null;
					onCardRemoved();
				}
			}).start();
			card.setTimeout(30000);
			byte[] uid = card.getTag().getId();
			this.listener.OnOpenCard(card, BaseUtil.bytesToHexString(uid));

		}
	}
	
	/**
	 * Checks if the response ends with the status word 90 00 (success)
	 */
	protected boolean isSuccessStatus(byte[] commandResult) {
		 // Only the last two bytes count: 6F 00 90 00 passes, 6A 82 fails.
		 return commandResult != null  && commandResult[commandResult.length - 2] == (byte) 0x90
		         && commandResult[commandResult.length - 1] == (byte) 0x00;
	}
	/**
	 * Starts listening for cards
	 */
	public void onResume() {
		
	}

	/**
	 * Stops listening for cards
	 */
	public void onPause() {
		
	}
	
	/**
	 * Reflects the stored field, not the live connection state.
	 */
	public boolean isCardConnected(){
		return this.isoDep != null;
	}
}
