/*
 * Picks a reader by running API level: ReaderModeCardReader above KitKat, KitKatCardReader on
 * KitKat itself, otherwise ForegroundDispatchCardReader; the context must be an Activity for the
 * casts.
 */
package com.privevia.rechargesdk.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.privevia.cards.CardReaderListener;

public class CardReaderFactory {
	
	public static BaseCardReader create(Context context,CardReaderListener listener){
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? new ReaderModeCardReader((Activity)context,listener):
			Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ? new KitKatCardReader((Activity)context,listener):
			new ForegroundDispatchCardReader((Activity)context,listener);
	}
}
