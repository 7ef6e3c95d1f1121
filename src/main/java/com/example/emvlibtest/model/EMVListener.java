/*
 * Holds the wait-notification callback interface that EMVDevice implements.
 */
package com.example.emvlibtest.model;

public class EMVListener {

	public interface EMVWaitListener{
		public void notifyWait();
	}
	
}
