/*
 * Checks the app's update check against the backend from Drive.backend(). Each test raises the
 * latest or minimum version and @After puts them back. A silent check runs at most once a day, and
 * the time of the last check is kept under update_key in ShareDataUtils. The tests move that time
 * to today or to yesterday to decide whether the check runs. The download tests press the dialog's
 * update button, wait for it to return, and then check whether the APK is kept and an install is
 * started. ShadowPackageManager supplies the archive's package name and signature for that check.
 */
package com.zenvavex.daixiaoer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void nothingNewer() {
        // Runs after every test, so each test starts with latest version 500 and no minimum. The
        // manual check then reports the app as the newest version.
        Drive.backend().setLatestVersion(500);
        Drive.backend().setMinVersion(0);
    }


    /**
     * Counts only dialogs still showing whose text contains "发现新版本" (new version found). Dismissed
     * dialogs and other dialogs are not counted.
     */
    private static int updateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() && Drive.texts(d.getWindow().getDecorView()).contains("发现新版本") ? 1 : 0;
        }
        return n;
    }

    /** Clicks the dialog's update button and waits for the download to end (the button comes back). */
    private static void download(Dialog dialog) {
        View button = dialog.findViewById(R.id.update_btn);
        button.performClick();
        Drive.until(() -> button.getVisibility() == View.VISIBLE);
    }

    private void skipSilentCheckToday() {
        // Storing now as the last check time makes the silent check treat today as already done.
        ShareDataUtils.setLong(app, "update_key", System.currentTimeMillis());
    }

    @Test
    public void manualCheckSaysItIsTheNewestVersion() {
        Drive.tap(Drive.myPage(null).getWindow().getDecorView(), "检查更新");
        assertEquals("已经是最新的版本，无需更新.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, updateDialogs());
    }

    @Test
    public void silentCheckOffersANewerVersionAtMostOnceADay() {
        Drive.backend().setLatestVersion(501);
        skipSilentCheckToday();
        Drive.myPage(null);
        assertEquals(0, updateDialogs());

        // Exactly 24 hours earlier falls on another calendar day, so the silent check runs. It
        // then rewrites update_key to today, which the isSameDay assertion verifies.
        ShareDataUtils.setLong(app, "update_key", System.currentTimeMillis() - 24 * 3600 * 1000L);
        Drive.myPage(null);
        assertEquals(1, updateDialogs());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ShareDataUtils.isSameDay(ShareDataUtils.getLong(app, "update_key", 0)));
        // "以后再说" (later) closes the optional update dialog.
        Drive.tap(dialog.getWindow().getDecorView(), "以后再说");
        assertFalse(dialog.isShowing());

        // update_key now holds today, so reopening the page offers nothing.
        Drive.myPage(null);
        assertEquals(0, updateDialogs());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndRefusesAForeignDownload() {
        skipSilentCheckToday();
        HomeActivity home = Drive.myPage(null);
        // The versions are raised only after the page is open. The forced update therefore shows
        // on the next screen, reached through the help centre tap.
        Drive.backend().setLatestVersion(501);
        Drive.backend().setMinVersion(501);
        Drive.tap(home.getWindow().getDecorView(), "帮助中心");
        Drive.next(home);
        Drive.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        assertTrue(Drive.texts(shown).contains("发现新版本，请更新后继续使用"));
        // A forced update has no "later" button.
        assertNull(Drive.withText(shown, "以后再说"));
        // Both key down and key up are sent because an Android dialog handles the back key on key
        // up. If it is still showing, back cannot dismiss it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // the stand-in's file is no package: it is deleted and nothing is installed
        download(dialog);
        assertTrue(dialog.isShowing());
        // The download is stored as <private cache dir>/app/<version>.apk. The file must be gone
        // after the check fails.
        assertFalse(new File(SDCardUtils.getSDCardPrivateCacheDir(app) + "/app/501.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installsOnlyAPackageOfThisAppWithItsSignature() {
        skipSilentCheckToday();
        HomeActivity home = Drive.myPage(null);
        Drive.backend().setLatestVersion(501);
        Drive.tap(home.getWindow().getDecorView(), "检查更新");
        Dialog dialog = ShadowDialog.getLatestDialog();

        File apk = new File(SDCardUtils.getSDCardPrivateCacheDir(app) + "/app/501.apk");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Signature own = new Signature("0a0b0c");
        // Gives the installed app the signature "0a0b0c" so the downloaded archive's signature has
        // something to be compared with.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{own};
        // Two offers that must be refused: another package with the right signature, and this
        // package with another signature. Each must leave no file and start no activity.
        Object[][] offers = {{"com.other.app", own}, {app.getPackageName(), new Signature("0d0e0f")}};
        for (Object[] offer : offers) {
            pm.setPackageArchiveInfo(apk.getPath(), archive((String) offer[0], (Signature) offer[1]));
            download(dialog);
            assertFalse(apk.exists());
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        // Only an archive with both this package name and the app's own signature is kept. It is
        // then opened through an intent with the Android package MIME type.
        pm.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), own));
        download(dialog);
        assertTrue(apk.exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/501.apk"));
    }

    /**
     * Builds the PackageInfo that the shadow package manager returns for the APK path, with one
     * signature.
     */
    private static PackageInfo archive(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        return info;
    }
}
