// Stand-in for the DUtil downloader library (com.othershe.dutil): download events, delivered on the
// main thread. progress is a percentage from 0 to 100.
package com.othershe.dutil.callback;

import java.io.File;

public interface DownloadCallback {

    void onStart(long currentSize, long totalSize, float progress);

    void onProgress(long currentSize, long totalSize, float progress);

    void onFinish(File file);

    void onError(String msg);

    void onWait();

    void onPause();

    void onCancel();
}
