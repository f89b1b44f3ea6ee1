package com.zenvavex.daixiaoer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the platform's package installer.
 */
public class ApplicationManager {

    private Context context;

    public ApplicationManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the installer for the APK; from Android 7 the file is shared through the app's
     * FileProvider ("&lt;package&gt;.fileprovider"), which throws when that provider is missing.
     */
    public void installPackage(String apkPath) {
        File apk = new File(apkPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
