/*
 * Mutable holder for one Intent, which the constructor sets and setMessage replaces; the reference
 * is stored as given.
 */
package com.zenvavex.daixiaoer.daixiaoer.utils;

import android.content.Intent;

/**
 * 消息
 */
public class MessageEvent {
    private Intent message;

    public MessageEvent(Intent message) {
        this.message = message;
    }

    public Intent getMessage() {
        return message;
    }

    public void setMessage(Intent message) {
        this.message = message;
    }
}
