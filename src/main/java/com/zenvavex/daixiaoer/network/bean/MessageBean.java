/*
 * Read-only message entry with an id, picture, title, content, creation time and redirect link,
 * all kept as Strings.
 */
package com.zenvavex.daixiaoer.network.bean;

public class MessageBean {
    private String id;
    private String pic;
    private String title;
    private String content;
    //时间戳(秒)
    private String create_time;
    private String redirect_url;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the raw string. Multiply the parsed seconds by 1000 before passing them to
     * millisecond APIs such as Date.
     */
    public String getCreate_time() {
        return create_time;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
