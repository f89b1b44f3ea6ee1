/*
 * Mutable holder of a single message string, given at construction and replaceable later.
 */
package com.zenvavex.daixiaoer.utils;

public class NullEvent {

    private String message;

    public NullEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
