// Stand-in for the DUtil downloader library (com.othershe.dutil): the download records, kept in
// memory for the life of the process (the library keeps them in SQLite).
package com.othershe.dutil.db;

import android.content.Context;

import com.othershe.dutil.data.DownloadData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    private static Db instance;

    private final Map<String, DownloadData> dataMap = new LinkedHashMap<>();

    public static synchronized Db getInstance(Context context) {
        if (instance == null) {
            instance = new Db();
        }
        return instance;
    }

    public synchronized void saveData(DownloadData data) {
        dataMap.put(data.getUrl(), data);
    }

    public synchronized List<DownloadData> getAllData() {
        return new ArrayList<>(dataMap.values());
    }

    public synchronized void deleteData(String url) {
        dataMap.remove(url);
    }
}
