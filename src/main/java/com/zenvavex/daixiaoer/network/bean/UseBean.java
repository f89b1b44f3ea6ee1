/*
 * Read-only string id and name, shaped like TagBean and TypeBean.
 */
package com.zenvavex.daixiaoer.network.bean;

public class UseBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
