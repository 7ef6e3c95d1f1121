/*
 * Single callback that receives a result of type T through run.
 */
package com.ralvano.app.listener;

public interface HttpListener<T>{
	public void run(T data);
}
