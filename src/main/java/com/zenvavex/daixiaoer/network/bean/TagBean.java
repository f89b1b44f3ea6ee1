/*
 * Read-only pair of a string id and a name.
 */
package com.zenvavex.daixiaoer.network.bean;

public class TagBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
