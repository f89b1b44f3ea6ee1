/*
 * Wraps one reply: an int code, a message and a payload of any type T, all read-only.
 */
package com.zenvavex.daixiaoer.network.model;

import java.io.Serializable;

public class BaseCallModel<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
