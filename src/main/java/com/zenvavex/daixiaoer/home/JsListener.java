/*
 * Declares five no-argument queries, four returning String and one boolean.
 */
package com.zenvavex.daixiaoer.home;

public interface JsListener
{
	String getImei();

	String getInstallApps();

	String getlatitude();

	String getLongitude();

	boolean isRoot();
}
