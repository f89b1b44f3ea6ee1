/*
 * Drives shared screen behaviour through JumpActivity opened on its about screen. The tests cover
 * how an ad with no redirect opens its product and which screen answers an expired login once a
 * screen above it has closed. They also check that a pending location lookup is removed when its
 * screen is destroyed. about() is the common entry and calls Drive.backend() before each build.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void anAdOfType2WithNoRedirectUrlOpensTheProductItAlreadyNames() {
        JumpActivity screen = about().get();
        AdBean ad = new AdBean();
        ad.setType(2);
        ad.setId(5);
        ad.setTitle("小鹿应急");
        // With an empty redirect, the ad's own id picks the page: the started intent carries type
        // 34 and id 5.
        ad.setRedirect_url("");
        screen.openProduct(ad, false);
        Intent page = Drive.started(screen);
        assertEquals(34, page.getIntExtra("type", 0));
        assertEquals(5, page.getIntExtra("id", 0));
    }

    @Test
    public void theScreenBackInFrontAnswersAnExpiredLoginAfterTheOneItOpenedCloses() {
        ActivityController<JumpActivity> parent = about();
        parent.pause();
        // A second screen is opened over the paused parent and torn down completely, after which
        // the parent resumes as the screen in front.
        about().pause().stop().destroy();
        parent.resume();
        LoginBean stale = new LoginBean();
        stale.setLogin(true);
        stale.setUid(7);
        stale.setToken("stale");
        // The login is marked as logged in with uid 7 and the token stale, and the same uid is
        // saved under key_uid; the request below answers it with -1.
        DXEAppState.getInstance().setLoginBean(stale);
        ShareDataUtils.setInt(parent.get(), "key_uid", 7);
        assertEquals(-1, Drive.code(done -> RetrofitService.getInstance().getDefaultCardInfo(done)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expired-login dialog belongs to the parent, the screen now in front, and not to the
        // destroyed one.
        assertSame(parent.get(), Drive.activity(dialog.getContext()));
    }

    @Test
    public void aLocationLookupThatGetsNoFixIsUnregisteredWhenTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Permissions are granted and the network provider enabled so the lookup gets as far as
        // registering with LocationManager.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<JumpActivity> screen = about();
        // Both callbacks are empty. Robolectric delivers no fix on its own, so the listener stays
        // registered until something removes it.
        screen.get().getLocation(true, new ActivityListener.LocationBack() {
            @Override
            public void success(String province, String city) {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Destroying the screen removes the single listener counted above.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** The inner program's about screen in its JumpActivity. */
    private static ActivityController<JumpActivity> about() {
        Drive.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("type", 6);
        ActivityController<JumpActivity> screen = Robolectric.buildActivity(JumpActivity.class, intent).setup();
        Drive.settle();
        return screen;
    }
}
