/*
 * Checks the server for a newer build of the installed app, shows one of two update dialogs,
 * downloads the package and hands it to the installer. A caller must call setActivity first, then
 * one of the updateApp overloads; each overload rebuilds the dialogs and the download builder in
 * init before asking the server. The server callback picks a dialog by a mode number (0 from the
 * no-argument updateApp, 1 for the once-a-day prompt, 2 for the forced prompt) and wires that
 * dialog's button to downloadApk. While the download library reports progress, setProgress swaps
 * the button for a progress bar. When no update is returned, stored download records and cached
 * package files are cleared on worker threads.
 */
package com.zenvavex.daixiaoer.daixiaoer.utils;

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
import com.zenvavex.daixiaoer.utils.ApplicationManager;
import com.zenvavex.daixiaoer.utils.SDCardUtils;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpdateUtils
{
	/**
	 * Created on the first getInstance call and reused afterwards, so the dialogs and download
	 * state below are shared by every caller.
	 */
	private static UpdateUtils utils;

	public static UpdateUtils getInstance()
	{
		if (utils == null)
		{
			utils = new UpdateUtils();
		}
		return utils;
	}

	/**
	 * Built from dBuilder at each download start; Destroy treats a non-null value as the sign that
	 * a download was begun.
	 */
	private DownloadManger downloadManger;
	/**
	 * Set up in init with the cache folder; each download sets its file name and url on it before
	 * building.
	 */
	private DBuilder dBuilder;
	private Context mContext;
	private Activity activity;
	private AlertDialog updateDialog;
	private TextView update_title;
	private TextView update_ignore;
	private TextView update_btn;
	private LinearLayout update_progress;

	private AlertDialog forceDialog;
	private TextView force_title;
	private LinearLayout force_progress;
	private TextView force_btn;
	private TextView force_ignore;
	/**
	 * Private app cache dir plus /app/, where packages are saved; it is also the folder emptied
	 * when the server reports no update.
	 */
	private String path;

	/**
	 * Must be called before either updateApp overload, because init builds the dialogs with
	 * activity and reads services and resources through mContext.
	 */
	public void setActivity(Activity activity)
	{
		this.activity = null;
		this.activity = activity;
		mContext = activity.getApplicationContext();
	}

	/**
	 * Runs on every update check, so views and listeners from an earlier call are replaced. Both
	 * dialogs inflate the same layout and differ only in title text, ignore visibility and how
	 * they can be closed.
	 */
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		path = SDCardUtils.getSDCardPrivateCacheDir(mContext) + "/app/";
		dBuilder = DUtil.init(mContext).path(path);
		// 自动模式弹框
		updateDialog = new AlertDialog.Builder(activity, R.style.NoBackGroundDialog).create();
		View dialogView = inflater.inflate(R.layout.update_dialog, null);
		update_title = (TextView) dialogView.findViewById(R.id.update_title);
		update_progress = (LinearLayout) dialogView.findViewById(R.id.progress_bar);
		update_btn = (TextView) dialogView.findViewById(R.id.update_btn);
		update_ignore = (TextView) dialogView.findViewById(R.id.update_ignore);
		update_ignore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				updateDialog.dismiss();
			}
		});
		update_title.setText(mContext.getResources().getString(R.string.update_title_2));
		updateDialog.setView(dialogView);

		// 强制模式弹框
		forceDialog = new AlertDialog.Builder(activity, R.style.NoBackGroundDialog).create();
		forceDialog.setCanceledOnTouchOutside(false);
		forceDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes back and settings presses, and outside taps are disabled
				// above, so the forced dialog stays open.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS)
				{
					return true;
				}
				return false;
			}
		});
		View forceView = inflater.inflate(R.layout.update_dialog, null);
		force_title = (TextView) forceView.findViewById(R.id.update_title);
		force_progress = (LinearLayout) forceView.findViewById(R.id.progress_bar);
		force_btn = (TextView) forceView.findViewById(R.id.update_btn);
		force_ignore = (TextView) forceView.findViewById(R.id.update_ignore);
		force_title.setText(mContext.getResources().getString(R.string.update_title));
		force_ignore.setVisibility(View.GONE);
		forceDialog.setView(forceView);

	}

	/**
	 * Mode 0 skips the once-a-day gate and shows a toast when the app is already current.
	 */
	public void updateApp()
	{
		init();
		umUpdateApp(mContext, 0);
	}

	/**
	 * A status of 301 goes to the forced dialog; any other value goes to the once-a-day prompt.
	 */
	public void updateApp(int code)
	{
		init();
		if (code == 301)
		{
			force();
		} else
		{
			automatic();
		}
	}


	/**
	 * 自动更新
	 */
	private void automatic()
	{
		// A missing key defaults to 0, which formats to a 1970 date and never matches today, so
		// the first check goes ahead; the key is written only when an update dialog is shown.
		if (!compareDifference(ShareDataUtils.getLong(mContext, "update_key", 0)))
		{
			// 弹出更新框
			if (!updateDialog.isShowing())
			{
				umUpdateApp(mContext, 1);
			}
		}
	}

	/**
	 * 强制更新方法
	 */
	private void force()
	{
		// 弹出更新框
		if (!forceDialog.isShowing())
		{
			umUpdateApp(mContext, 2);
		}
	}

	private void umUpdateApp(Context context, int model)
	{
		updateApp(context, model);
	}

	/**
	 * Returns the string stored under that key in the application meta-data, or the empty default
	 * if the package lookup throws.
	 */
	public String getUmChannel(Context context){
		String strChannel="";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			strChannel=appinfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strChannel;
	}

	/**
	 * Sends package name and versionCode to the server, and the callback later uses model to
	 * choose a dialog. onFailure does nothing, so a failed request shows no dialog or toast.
	 */
	private void updateApp(final Context context, final int model)
	{
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			final int versionCode = packInfo.versionCode;
			RetrofitService.getInstance().getUpdate(packageName, versionCode, new CallBack()
			{
				@Override
				public <T> void onSucess(int code, String msg, final T object)
				{
					// Only code 200 carrying a DownLoadBean counts as an available update; any
					// other result takes the cleanup branch.
					if (code == 200 && object instanceof DownLoadBean)
					{
						final DownLoadBean bean = (DownLoadBean) object;
						if (model == 2)
						{
							// The listener is set again on each response, so a click downloads the
							// version and url from this response.
							force_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									downloadApk(context, bean.getVersion(), bean.getUrl());
								}
							});
							// 弹出更新框
							if (!forceDialog.isShowing())
							{
								forceDialog.show();
							}
						} else
						{
							update_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									downloadApk(context, bean.getVersion(), bean.getUrl());
								}
							});
							// Saving the current time makes automatic() skip the prompt for the
							// rest of the calendar day; mode 0 also passes through here and writes
							// the timestamp.
							ShareDataUtils.setLong(context, "update_key", System.currentTimeMillis());
							// 弹出更新框
							if (!updateDialog.isShowing())
							{
								updateDialog.show();
							}
						}
					} else
					{
						// Only mode 0 tells the user there is no update; modes 1 and 2 stay
						// silent.
						if (model == 0)
						{
							Toast.makeText(context, "已经是最新的版本，无需更新.", Toast.LENGTH_SHORT).show();
						}
						// Each saved record is deleted by url in its own worker task, so a later
						// update starts a fresh download.
						List<DownloadData> datas = Db.getInstance(context).getAllData();
						for (final DownloadData data : datas)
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
						ThreadUtils.getInstance().execute(new Runnable()
						{
							@Override
							public void run()
							{
								// listFiles returns null when path is missing or not a directory,
								// so the guard is needed; only direct children of path are
								// deleted.
								File file = new File(path);
								File[] subFile = file.listFiles();
								if (subFile != null)
								{
									if (subFile.length != 0)
									{
										for (int i = 0; i < subFile.length; i++)
										{
											subFile[i].delete();
										}
									}
								}
							}
						});
					}
				}

				@Override
				public void onFailure(int code, String result)
				{

				}
			});
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Names the file after the version code, so version 57 saves as 57.apk in path. The call with
	 * -1 shows the progress bar and hides the buttons before the first callback arrives.
	 */
	private void downloadApk(final Context context, final int version, final String url)
	{
		dBuilder.name(version + ".apk");
		dBuilder.url(url);
		downloadManger = dBuilder.build();
		setProgress(-1, -1, -1);
		downloadManger.start(new DownloadCallback()
		{
			@Override
			public void onStart(long current, long total, float progress)
			{
				// 首次下载或者继续下载回调
				setProgress(current, total, progress);
			}

			@Override
			public void onProgress(long current, long total, float progress)
			{
				// 进度回调
				setProgress(current, total, progress);
			}

			@Override
			public void onFinish(File file)
			{
				// Starts the install, then 100 brings the dialog's button back in place of the
				// progress bar.
				installApk(context, file.getAbsolutePath());
				setProgress(0, 0, 100f);
			}

			@Override
			public void onPause()
			{
			}

			@Override
			public void onCancel()
			{
			}

			@Override
			public void onWait()
			{
			}

			@Override
			public void onError(String msg)
			{
				// 下载出错时交还更新按钮，点击后重新下载
				setProgress(0, 0, 100f);
				update_btn.setText("立即更新");
				force_btn.setText("立即更新");
			}
		});
	}

	/**
	 * Updates whichever dialog is showing. Progress of 100 or more restores the button, and
	 * anything lower hides it and fills the bar. The bar takes the truncated value, so 42.7 shows
	 * as 42, while the text shows the raw float. The progress layout must hold a ProgressBar as
	 * child 0 and a TextView as child 1.
	 */
	private void setProgress(long current, long total, float progress)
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
				// Once a download starts, ignore is hidden, and this method never shows it again.
				update_ignore.setVisibility(View.GONE);
				update_progress.setVisibility(View.VISIBLE);
				((ProgressBar) update_progress.getChildAt(0)).setProgress((int) progress);
				((TextView) update_progress.getChildAt(1)).setText(
						Utils.formatSize(current) + " / " + Utils.formatSize(total) + "--------" + progress + "%");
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
				((TextView) force_progress.getChildAt(1)).setText(
						Utils.formatSize(current) + " / " + Utils.formatSize(total) + "--------" + progress + "%");
			}
		}
	}

	private void installApk(Context mContext, String installPath)
	{
		try
		{
			ApplicationManager am = new ApplicationManager(mContext);
			am.installPackage(installPath);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				intent.setDataAndType(Uri.parse("file://" + installPath),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			} catch (Exception e1)
			{
				try
				{
					e1.printStackTrace();
					intent.setDataAndType(Uri.parse(installPath), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				} catch (Exception e2)
				{
					e2.printStackTrace();
					Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * true 上次弹窗与当前时间是同一天 false 不是同一天
	 */
	private boolean compareDifference(long old)
	{
		// Compares local calendar dates as text, so 23:59 and 00:01 the next morning count as
		// different days.
		String oldTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(old));
		String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return oldTime.equals(nowTime);
	}

	/**
	 * Acts only if a download was built. Each stored record's url is passed to the download
	 * manager's destroy on a worker thread, and the inner check reads the field again when the
	 * task runs.
	 */
	public void Destroy()
	{
		if (downloadManger != null)
		{
			List<DownloadData> datas = Db.getInstance(mContext).getAllData();
			for (final DownloadData data : datas)
			{
				ThreadUtils.getInstance().execute(new Runnable()
				{
					@Override
					public void run()
					{
						if (downloadManger != null)
						{
							downloadManger.destroy(data.getUrl());
						}
					}
				});
			}
		}
	}
}
