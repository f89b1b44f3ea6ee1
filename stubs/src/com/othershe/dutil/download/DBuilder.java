// Stand-in for the DUtil downloader library (com.othershe.dutil): collects the folder, file name and
// URL of a download.
package com.othershe.dutil.download;

import android.content.Context;

public class DBuilder {

    private Context context;
    private String path;
    private String name;
    private String url;

    public DBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public DBuilder path(String path) {
        this.path = path;
        return this;
    }

    public DBuilder name(String name) {
        this.name = name;
        return this;
    }

    public DBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadManger build() {
        return new DownloadManger(context, url, path, name);
    }
}
