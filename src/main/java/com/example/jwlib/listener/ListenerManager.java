/*
 * Groups two callbacks: one gets read bytes or an error flag, one gets time text.
 */
package com.example.jwlib.listener;

import java.util.ArrayList;

public class ListenerManager {
	
	public interface OnMyReadFinishListener {

		public void onReadFinish(ArrayList<Byte> dataList);

		public void onError(int flag);
		
	}
	
	public interface MyTimeListener {

		public void onNowTime(String time);

	}

}
