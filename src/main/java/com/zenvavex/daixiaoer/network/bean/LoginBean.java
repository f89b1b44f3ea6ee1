/*
 * Holds one session: the logged-in flag, username, phone, numeric uid and token, all settable.
 */
package com.zenvavex.daixiaoer.network.bean;

public class LoginBean {
    private boolean login;
    private String username;
    private String phone;
    private int uid;
    /**
     * Starts as an empty string, not null, so getToken gives "" until a token is set. Calling
     * setToken(null) can still make it null.
     */
    private String token = "";

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
