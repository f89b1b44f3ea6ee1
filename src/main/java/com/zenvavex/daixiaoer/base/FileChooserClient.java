/*
 * Chrome client of the web screens of both copies: a page's file input keeps the page's callback
 * and asks the activity for permission 100, whose picker result comes back on EventBus. While the
 * screen registers it there, a MessageEvent answers the callback with the picked photo's Uri and a
 * NullEvent with null.
 */
package com.zenvavex.daixiaoer.base;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvavex.daixiaoer.utils.MessageEvent;
import com.zenvavex.daixiaoer.utils.NullEvent;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;
import me.iwf.photopicker.PhotoPicker;

public class FileChooserClient extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        PermissionGen.needPermission(activity, 100, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return true;
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (filePathCallback != null) {
            String path = event.getMessage().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0);
            filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
            filePathCallback = null;
        }
    }

    @Subscribe
    public void onNullEvent(NullEvent event) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
