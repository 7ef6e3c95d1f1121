/*
 * Software watchdog. A background thread counts down in 5 ms sleeps and calls the listener when
 * the count runs out while isEffective is 1. Callers set it to 1 before starting, and setting it
 * to 0 ends the thread at its next tick without a callback.
 */
package com.example.jwlib.utils;

/**
 * 超时工具类
 *
 */
public class DelayedUtils {
	private volatile int isEffective = 0;//判断超时时间是否有效，1表示有效，0表示无效
	private int number;
	private volatile boolean isDelayStop;
	private Thread thread;

	private OnTimeOutListener listener = null;

	public interface OnTimeOutListener {
		void onTimeOut();
	}

	/**
	 * The count is timeout / 5 ticks, so 100 ms gives 20. If a thread is already running, only the
	 * count is reset, which extends the current timer. A timeout under 5 ends it on the first
	 * check.
	 */
	public synchronized void startWatchdogTimer(int timeout) {//timeout单位是毫秒,每5毫秒计数一次，计数结束且仍有效时调用onTimeOut
		isDelayStop = false;
		number = timeout/5;
		if (thread == null || !thread.isAlive()) {//判断线程是否在运行
			thread = new Thread() {
				public void run() {
					try {
						while (true) {
							synchronized (DelayedUtils.this) {
								if (--number < 0 || isEffective() != 1) {
									isDelayStop = true;
									thread = null;
									break;
								}
							}
							Thread.sleep(5);
						}
						if(listener != null) {
							if(isEffective() == 1)
								listener.onTimeOut();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			};
			thread.start();
		}
	}

	public int isEffective() {
		return isEffective;
	}

	public void setEffective(int isEffective) {
		this.isEffective = isEffective;
	}

	public boolean isDelayStop() {
		return isDelayStop;
	}

	public void setOnTimeOutListener(OnTimeOutListener listener) {
		this.listener = listener;
	}

}
