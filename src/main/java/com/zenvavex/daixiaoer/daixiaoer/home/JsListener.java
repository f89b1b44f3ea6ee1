/*
 * Declares getters for installed apps, coordinates, IMEI and a root flag.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

public interface JsListener {
    String getInstallApps();
    String getlatitude();
    String getLongitude();
    String getImei();
    boolean isRoot();
}
