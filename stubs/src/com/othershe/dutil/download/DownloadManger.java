// Stand-in for the DUtil downloader library (com.othershe.dutil): downloads one URL with OkHttp into
// the builder's folder and file name on a background thread and reports to the DownloadCallback on
// the main thread.
package com.othershe.dutil.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;
import com.othershe.dutil.db.Db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The whole body comes in one OkHttp request on a shared thread pool, with no pause and no ranged
 * request: resume fetches again from byte zero and overwrites the file, where the library resumes
 * a stopped download from the bytes already saved.
 */
public class DownloadManger {

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private String url;
    private String path;
    private String name;
    private DownloadCallback callback;
    private volatile Call call;
    private volatile boolean running;
    private volatile boolean destroyed;

    DownloadManger(Context context, String url, String path, String name) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.name = name;
    }

    public void start(DownloadCallback callback) {
        this.callback = callback;
        Db.getInstance(context).saveData(new DownloadData(url, path, name));
        download();
    }

    /** Starts the download of url again when it is not running. */
    public void resume(String url) {
        if (this.url != null && this.url.equals(url) && callback != null && !running && !destroyed) {
            download();
        }
    }

    /** Stops the download of url; no further events are reported. */
    public void destroy(String url) {
        if (this.url != null && this.url.equals(url)) {
            destroyed = true;
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }

    private void download() {
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                } catch (Exception e) {
                    e.printStackTrace();
                    final String msg = String.valueOf(e.getMessage());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(msg);
                        }
                    });
                } finally {
                    running = false;
                }
            }
        });
    }

    private void fetch() throws Exception {
        call = client.newCall(new Request.Builder().url(url).build());
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            File dir = new File(path);
            dir.mkdirs();
            final File file = new File(dir, name);
            DownloadData data = new DownloadData(url, path, name);
            data.setTotalSize(total);
            Db.getInstance(context).saveData(data);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(0, total, 0);
                }
            });

            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastPercent = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    data.setCurrentSize(current);
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent > lastPercent && percent < 100) {
                        lastPercent = percent;
                        final long size = current;
                        final float progress = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(size, total, progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(file);
                }
            });
        } finally {
            response.close();
        }
    }

    /** Runs r on the main thread unless the download was destroyed. */
    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    r.run();
                }
            }
        });
    }
}
