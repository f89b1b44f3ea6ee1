/*
 * Receives a request's outcome: code, message and payload, or code and message.
 */
package com.zenvavex.daixiaoer.network;

public interface CallBack {
	<T> void onSucess(int c, String m, T data);
	void onFailure(int c, String m);
}
