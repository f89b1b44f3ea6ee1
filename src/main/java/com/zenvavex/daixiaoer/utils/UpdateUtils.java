/*
 * Checks the server for a newer build of this app, shows an update dialog, downloads the package
 * and installs it. One shared instance comes from getInstance, and setActivity must run before
 * updateApp because init reads both the activity and its application context. Each public
 * updateApp call rebuilds the two dialogs and then asks the server. A code 200 reply with a
 * DownLoadBean shows either the optional dialog or the force dialog, and the dialog's button
 * starts downloadApk; any other reply clears the stored download records and the cached files.
 * Download callbacks drive setProgress, and a finished file must pass a signature check before
 * installApk hands it to the installer.
 */
package com.zenvavex.daixiaoer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;
import com.othershe.dutil.db.Db;
import com.othershe.dutil.download.DBuilder;
import com.othershe.dutil.download.DownloadManger;
import com.othershe.dutil.utils.Utils;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.DownLoadBean;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 应用更新使用类
 */
public class UpdateUtils
{
    /**
     * Lazily created instance that every caller of getInstance shares.
     */
    private static UpdateUtils utils = null;

    /**
     * Application context taken in setActivity, used for resources, preferences, the download
     * database and the installer.
     */
    private Context mContext;
    /**
     * Activity the dialogs are built on, because an AlertDialog needs a context that has a window.
     */
    private Activity activity;

    /**
     * Optional update dialog with its progress row, action button, ignore button and title; the
     * ignore button only dismisses it.
     */
    private AlertDialog          updateDialog;
    private LinearLayout         update_progress;
    private TextView             update_btn,
            update_ignore, update_title;

    /**
     * Force update dialog built from the same layout with its ignore button hidden, so the action
     * button is the only way forward.
     */
    private AlertDialog          forceDialog;
    private LinearLayout         force_progress;
    private TextView             force_btn, force_ignore, force_title;

    /**
     * Manager for the current download; it stays null until downloadApk first runs, and Destroy
     * does nothing while it is null.
     */
    private DownloadManger       downloadManger;

    /**
     * Download builder rooted at path; each download reuses it with a new name and URL.
     */
    private DBuilder dBuilder;
    /**
     * Cache folder for downloaded packages, which is also the folder emptied when the server
     * reports no update.
     */
    private String   path;

    public static UpdateUtils getInstance()
    {
        if (utils == null)
        {
            utils = new UpdateUtils();
        }
        return utils;
    }

    public void setActivity(Activity acti)
    {
        this.activity = null;
        this.activity = acti;
        // The application context outlives the activity, so it is kept for non-UI work, and
        // activity is used only to build dialogs.
        this.mContext = activity.getApplicationContext();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Packages land in an "app" subfolder of the private cache directory, for example "<cache
        // dir>/app/".
        path = SDCardUtils.getSDCardPrivateCacheDir(mContext) + "/app/";
        dBuilder = DUtil.init(mContext).path(path);

        updateDialog = new AlertDialog.Builder(activity, R.style.NoBackGroundDialog).create();
        View updateView = inflater.inflate(
                R.layout.update_dialog,
                null);
        update_title = (TextView) updateView.findViewById(R.id.update_title);
        update_progress = (LinearLayout) updateView.findViewById(R.id.progress_bar);
        update_btn = (TextView) updateView.findViewById(R.id.update_btn);
        update_ignore = (TextView) updateView.findViewById(R.id.update_ignore);
        update_ignore.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                updateDialog.dismiss();
            }
        });

        // The optional dialog gets update_title_2, while the force dialog below gets update_title.
        update_title.setText(mContext.getResources().getString(R.string.update_title_2));
        updateDialog.setView(updateView);

        forceDialog = new AlertDialog.Builder(activity, R.style.NoBackGroundDialog).create();
        // The force dialog ignores touches outside it, and its key listener returns true for Back
        // and Settings, which consumes those keys so they cannot close it; every other key returns
        // false and gets default handling.
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS)
                {
                    return true;
                }
                return false;
            }
        });

        View forceView = inflater.inflate(
                R.layout.update_dialog,
                null);
        force_title = (TextView) forceView.findViewById(R.id.update_title);
        force_progress = (LinearLayout) forceView.findViewById(R.id.progress_bar);
        force_btn = (TextView) forceView.findViewById(R.id.update_btn);
        force_ignore = (TextView) forceView.findViewById(R.id.update_ignore);

        force_title.setText(mContext.getResources().getString(R.string.update_title));
        force_ignore.setVisibility(View.GONE);

        forceDialog.setView(forceView);
    }

    /**
     * 手动更新
     */
    public void updateApp()
    {
        // init runs first on each call so the dialogs exist and path is set for the no-update
        // cleanup.
        init();
        // A manual check uses model 0: it shows the optional dialog if an update exists, or
        // otherwise a toast saying the version is already the latest.
        umUpdateApp(mContext, 0);
    }

    /**
     * 静默更新
     */
    public void updateApp(int code)
    {
        init();
        // A code of 301 chooses the forced flow; any other code takes the automatic flow, which
        // checks at most once a day.
        if (code == 301)
        {
            force();
        } else
        {
            automatic();
        }
    }

    /**
     * 静默默认更新
     */
    private void automatic()
    {
        // update_key holds the time the optional dialog was last shown, and a check runs only if
        // that time is not today; with the default 0 the stored day is long past, so the check
        // goes ahead.
        if (!compareDifference(ShareDataUtils.getLong(mContext, "update_key", 0)))
        {
            if (!updateDialog.isShowing())
            {
                umUpdateApp(mContext, 1);
            }
        }
    }

    /**
     * 强制无法忽略更新
     */
    private void force()
    {
        if (!forceDialog.isShowing())
        {
            umUpdateApp(mContext, 2);
        }
    }

    /**
     * 友盟更新
     *
     * @param model   0：手动，1：静默，2：强制
     */
    private void umUpdateApp(Context context, final int model)
    {
        // Hands the same context and model to the private overload that makes the request.
        updateApp(context, model);
    }

    /**
     * 获取友盟更新的渠道
     */
    public String getUmChannel(Context context)
    {
        // Reads the "UMENG_CHANNEL" string from the application meta-data, and returns an empty
        // string when the package lookup throws.
        String channel = "";
        try
        {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return channel;
    }

    private void updateApp(final Context context, final int model)
    {
        try
        {
            String packname = context.getPackageName();
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packname, 0);
            // Sends the package name and the installed versionCode to the server, which answers
            // whether a newer build exists; if the lookup of this package fails, no request is
            // sent.
            final int version = packInfo.versionCode;
            RetrofitService
                    .getInstance()
                    .getUpdate(packname,
                            version,
                            new CallBack()
                            {
                                @Override
                                public <T> void onSucess(int code, String msg, T object)
                                {
                                    // Only code 200 with a DownLoadBean payload counts as an
                                    // available update; anything else, including a 200 carrying
                                    // another object, takes the no-update branch.
                                    if (code == 200 && object instanceof DownLoadBean)
                                    {
                                        final DownLoadBean bean = (DownLoadBean) object;
                                        if (model == 2)
                                        {
                                            // The click listener is set again on each reply, so
                                            // the button downloads the version and URL from the
                                            // latest response.
                                            force_btn.setOnClickListener(new android.view.View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    downloadApk(context, bean.getVersion(), bean.getUrl());
                                                }
                                            });
                                            if (!forceDialog.isShowing())
                                            {
                                                forceDialog.show();
                                            }
                                        } else
                                        {
                                            update_btn.setOnClickListener(new android.view.View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    downloadApk(context, bean.getVersion(), bean.getUrl());
                                                }
                                            });
                                            // Storing the current time under update_key makes
                                            // automatic() skip further checks for the rest of the
                                            // day; the forced branch does not store it.
                                            ShareDataUtils.setLong(context, "update_key", System.currentTimeMillis());
                                            if (!updateDialog.isShowing())
                                            {
                                                updateDialog.show();
                                            }
                                        }
                                    } else
                                    {
                                        // Only a manual check tells the user there is nothing new;
                                        // silent and forced checks stay quiet.
                                        if (model == 0)
                                        {
                                            Toast.makeText(context,
                                                    "已经是最新的版本，无需更新.",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        // With no update pending, each stored download record is
                                        // deleted by its URL, each on a worker thread.
                                        List<DownloadData> lists = Db.getInstance(context).getAllData();
                                        for (final DownloadData data : lists)
                                        {
                                            ThreadUtils.getInstance().execute(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    Db.getInstance(context).deleteData(data.getUrl());
                                                }
                                            });
                                        }

                                        // Empties the package folder on a worker thread; listFiles
                                        // returns null if the folder is missing, and the null
                                        // check covers that case. Only direct entries are deleted,
                                        // and File.delete fails on a non-empty subfolder.
                                        ThreadUtils.getInstance().execute(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                File file = new File(path);
                                                File[] files = file.listFiles();
                                                if (files != null && files.length != 0)
                                                {
                                                    for (int i = 0; i < files.length; i++)
                                                    {
                                                        files[i].delete();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                }

                                // Network failures are dropped, so no dialog or message appears.
                                @Override
                                public void onFailure(int code, String error)
                                {
                                }
                            });
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For each URL recorded in the download database, calls destroy on the last built manager,
     * each on a worker thread; it does nothing if no download has been started.
     */
    public void Destroy()
    {
        if (downloadManger != null)
        {
            List<DownloadData> lists = Db.getInstance(mContext).getAllData();
            for (final DownloadData data : lists)
            {
                ThreadUtils.getInstance().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked again inside the task because the task runs later on a worker
                        // thread.
                        if (downloadManger != null)
                        {
                            downloadManger.destroy(data.getUrl());
                        }
                    }
                });
            }
        }

    }

    private void downloadApk(final Context context,
                             int version,
                             final String url)
    {
        // The file is named after the server version number, so version 12 is saved as "12.apk" in
        // path.
        dBuilder.name(version + ".apk");
        dBuilder.url(url);
        downloadManger = dBuilder.build();
        // A progress of -1 is below 100, so the button is hidden and the progress row is shown
        // before the first callback arrives.
        setProgress(-1, -1, -1);
        downloadManger.start(new DownloadCallback()
        {
            @Override
            public void onStart(long currentSize, long totalSize, float progress)
            {
                setProgress(currentSize, totalSize, progress);
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress)
            {
                setProgress(currentSize, totalSize, progress);
            }

            @Override
            public void onFinish(File file)
            {
                // Installation is tried first, and then the dialog switches to its install state
                // with progress 100.
                installApk(context, file.getAbsolutePath());
                setProgress(0, 0, 100);
            }

            @Override
            public void onError(String msg)
            {
                // a failed download gives the update button back, whose click starts it again
                setProgress(0, 0, 100);
                update_btn.setText("立即更新");
                force_btn.setText("立即更新");
            }

            @Override
            public void onWait()
            {
            }

            @Override
            public void onPause()
            {
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    /**
     * Updates whichever dialog is showing. A progress of 100 or more restores the action button
     * labelled "install" and hides the progress row. Below 100 the button is hidden, the bar is
     * set to the integer part of progress, and the text reads current and total size then the raw
     * percent, so 42.7 gives a bar at 42 and text ending "--------42.7%".
     */
    private void setProgress(long currentSize,
                             long totalSize,
                             float progress)
    {
        if (updateDialog.isShowing())
        {
            if (progress >= 100)
            {
                update_btn.setVisibility(View.VISIBLE);
                update_btn.setText("安装");
                update_progress.setVisibility(View.GONE);
            } else
            {
                update_btn.setVisibility(View.GONE);
                // Ignore stays hidden once a download starts, even after the download finishes.
                update_ignore.setVisibility(View.GONE);
                update_progress.setVisibility(View.VISIBLE);
                ((ProgressBar) update_progress.getChildAt(0)).setProgress((int) progress);
                ((TextView) update_progress.getChildAt(1)).setText(Utils.formatSize(currentSize)
                        + " / "
                        + Utils.formatSize(totalSize)
                        + "--------"
                        + progress
                        + "%");
            }
        }

        if (forceDialog.isShowing())
        {
            if (progress >= 100)
            {
                force_btn.setVisibility(View.VISIBLE);
                force_btn.setText("安装");
                force_progress.setVisibility(View.GONE);
            } else
            {
                force_btn.setVisibility(View.GONE);
                force_progress.setVisibility(View.VISIBLE);
                ((ProgressBar) force_progress.getChildAt(0)).setProgress((int) progress);
                ((TextView) force_progress.getChildAt(1)).setText(Utils.formatSize(currentSize)
                        + " / "
                        + Utils.formatSize(totalSize)
                        + "--------"
                        + progress
                        + "%");
            }
        }
    }

    /**
     * Accepts the archive only if it parses, carries signatures, names this app's package, and has
     * a signature array equal, in the same order, to the installed app's. Any failed condition or
     * lookup returns false.
     */
    private boolean matchesInstalledSignature(Context context,
                                              String apkPath)
    {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a file that is not a readable package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null
                || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk(Context context,
                            String installPath)
    {
        // A rejected file is deleted and nothing is installed.
        if (!matchesInstalledSignature(context, installPath))
        {
            new File(installPath).delete();
            return;
        }
        try
        {
            // Tries ApplicationManager first; if it throws, the code falls back to the system
            // package installer through a VIEW intent.
            ApplicationManager am = new ApplicationManager(context);
            am.installPackage(installPath);
        } catch (Exception e)
        {
            e.printStackTrace();
            Intent localIntent = new Intent("android.intent.action.VIEW");
            // NEW_TASK is needed because the context reaching here is the application context, and
            // Android requires this flag to start an activity from a non-activity context.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                Uri uri = Uri.parse("file://"
                        + installPath);
                localIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                context.startActivity(localIntent);
            } catch (Exception e2)
            {
                try
                {
                    e2.printStackTrace();
                    // The second attempt parses the bare path as the URI; if that also fails, a
                    // toast saying the install failed is shown.
                    Uri uri = Uri.parse(installPath);
                    localIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    context.startActivity(localIntent);
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                    Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true when both instants format to the same yyyy-MM-dd in the default time zone:
     * 08:00 and 20:00 on one day give true, while 23:59 and 00:01 on the next day give false.
     */
    private boolean compareDifference(long old)
    {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateA = df.format(new Date(old));
        String dateB = df.format(new Date(System.currentTimeMillis()));
        return dateA.equals(dateB);
    }
}
