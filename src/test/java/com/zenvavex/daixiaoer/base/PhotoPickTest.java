package com.zenvavex.daixiaoer.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * A page's file input in the web screen of each copy: permission 100 is asked for, the picker opens
 * once it is granted, and the page's callback gets the picked photo's Uri, or null on a refusal or
 * a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    @Test
    public void aPagesFileInputGetsThePickedPhotoInBothCopies() {
        Bundle args = new Bundle();
        args.putString("redirect_url", Drive.backend().baseUrl() + "page/product-1");
        Activity outer = Drive.open(3, args);
        List<Uri[]> answers = new ArrayList<>();
        // refused: the activity tells which permissions to turn on, the picker stays closed and
        // the page's input is answered with null
        ShadowActivity.IntentForResult dialog = choose(outer, answers);
        assertEquals(100, dialog.requestCode);
        answer(outer, dialog, PackageManager.PERMISSION_DENIED);
        assertEquals("请打开相机拍照及读写内存卡的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(outer).getNextStartedActivityForResult());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // granted: a picked photo reaches the page as its file's Uri
        answer(outer, choose(outer, answers), PackageManager.PERMISSION_GRANTED);
        File photo = pick(outer, true);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(1));
        assertEquals(3, photo.length());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity.class).putExtras(args);
        Activity inner = Robolectric.buildActivity(com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity.class, intent.putExtra("type", 3)).setup().get();
        // the permissions are held now: the picker opens at once; a cancel answers null
        assertNull(choose(inner, answers));
        pick(inner, false);
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    /** The page asks for a file; the platform's permission dialog that then opened, or null. */
    private static ShadowActivity.IntentForResult choose(Activity screen, List<Uri[]> answers) {
        WebView web = (WebView) screen.findViewById(R.id.webview);
        ValueCallback<Uri[]> callback = answers::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowActivity.IntentForResult dialog = shadowOf(screen).peekNextStartedActivityForResult();
        if (dialog == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())) {
            return null;
        }
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The user answers the permission dialog for all it asks. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult dialog, int result) {
        String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs the picker the screen started, choosing a three-byte photo or cancelling; its file. */
    private static File pick(Activity screen, boolean choose) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, started.intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 0));
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(picker).receiveResult(gallery.intent, choose ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(image));
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
        return choose ? new File(result.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0)) : null;
    }
}
