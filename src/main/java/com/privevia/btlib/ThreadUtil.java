/*
 * Sleeps the calling thread. An interrupt is printed and swallowed, which ends the sleep early.
 */
package com.privevia.btlib;

public class ThreadUtil {
	/**
	 * 线程休眠
	 * 
	 * @param data 毫秒
	 */
	public static void sleep(int data) {
		try {
			Thread.sleep(data);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
