/*
 * Drives JumpActivity under Robolectric, after Drive.backend() is called at the start of each
 * test. The tests cover four things: opening the fragment a type names with its arguments and
 * stepping between fragments, how an ad opens a product's detail screen, removing the location
 * listener when the screen is destroyed, and which activity shows the expired-login dialog after
 * another screen has closed.
 */
package com.zenvavex.daixiaoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.home.AboutFragment;
import com.zenvavex.daixiaoer.home.HelpDetailsFragment;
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
public class JumpActivityTest {

    @Test
    public void opensTheScreenItsTypeNamesWithItsArgumentsAndMovesOnInside() {
        Drive.backend();
        Bundle args = new Bundle();
        args.putInt("details_id", 1);
        args.putString("details_title", "如何借款");
        // The arguments reach HelpDetailsFragment: the title put under "details_title" is the one
        // its details_title view shows, so renaming the key on only one side fails here.
        JumpActivity activity = Drive.open(Constant.FRAGMENT_HELP_DETAILS, args);
        assertTrue(activity.getVisibleFragment() instanceof HelpDetailsFragment);
        assertEquals("如何借款", ((TextView) activity.findViewById(R.id.details_title)).getText().toString());

        // JumpFragment puts AboutFragment over the help screen. Each check comes only after
        // Drive.settle(), and onBack must then bring the help fragment back instead of closing the
        // activity.
        activity.JumpFragment(Constant.FRAGMENT_ABOUT, null);
        Drive.settle();
        assertTrue(activity.getVisibleFragment() instanceof AboutFragment);
        activity.onBack();
        Drive.settle();
        assertTrue(activity.getVisibleFragment() instanceof HelpDetailsFragment);
    }

    @Test
    public void anAdOfAProductWithoutItsNumberInTheUrlOpensItsDetail() {
        Drive.backend();
        JumpActivity activity = Drive.open(Constant.FRAGMENT_ABOUT, null);
        AdBean ad = new AdBean();
        ad.setType(2);
        ad.setId(7);
        ad.setRedirect_url("");
        // An ad of type 2 with an empty redirect URL leads to a started intent of type 34 that
        // carries the ad's id, 7, as "id".
        activity.openProduct(ad, false);
        Intent detail = Drive.started(activity);
        assertEquals(34, detail.getIntExtra("type", 0));
        assertEquals(7, detail.getIntExtra("id", 0));
    }

    @Test
    public void aLocationRequestEndsWithItsScreen() {
        Drive.backend();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider on and both location permissions held, getLocation must
        // register exactly one network listener.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, JumpActivity.class).putExtra("type", Constant.FRAGMENT_ABOUT);
        ActivityController<JumpActivity> screen = Robolectric.buildActivity(JumpActivity.class, intent).setup();
        screen.get().getLocation(false, new ActivityListener.LocationBack() {
            @Override
            public void success(String province, String city) {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // Pausing, stopping and destroying the screen must remove that listener, so none is left
        // on the location manager.
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void theScreenBackInFrontAnswersAnExpiredLoginAfterTheOneItOpenedCloses() {
        Drive.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("type", Constant.FRAGMENT_ABOUT);
        ActivityController<JumpActivity> parent = Robolectric.buildActivity(JumpActivity.class, intent).setup();
        parent.pause();
        // A second JumpActivity opens over the paused parent and is destroyed, and then the parent
        // resumes. This is the order in which the owner of the dialog has to fall back to the
        // parent.
        Robolectric.buildActivity(JumpActivity.class, intent).setup().pause().stop().destroy();
        parent.resume();
        LoginBean stale = new LoginBean();
        stale.setLogin(true);
        stale.setUid(7);
        stale.setToken("stale");
        DXEAppState.getInstance().setLoginBean(stale);
        ShareDataUtils.setInt(parent.get(), "key_uid", 7);
        // The stale token with uid 7, set in both the login state and the preferences, makes
        // getDefaultCardInfo answer -1. The dialog it raises must belong to the resumed parent,
        // not to the destroyed screen.
        assertEquals(-1, Drive.code(done -> RetrofitService.getInstance().getDefaultCardInfo(done)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(parent.get(), Drive.activity(dialog.getContext()));
    }
}
