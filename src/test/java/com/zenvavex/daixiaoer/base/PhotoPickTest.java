package com.zenvavex.daixiaoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.utils.MessageEvent;
import com.zenvavex.daixiaoer.utils.NullEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * The photo-picking plumbing of BaseFragmentActivity. No screen asks for a photo (nothing requests
 * the permissions or subscribes to the events), so the test plays both ends: PermissionGen calling
 * the annotated handlers of request 100, and a subscriber to the posted events.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    public static class Receiver {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onPhoto(MessageEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onNothing(NullEvent event) {
            events.add(event);
        }
    }

    @Test
    public void grantedPermissionOpensThePickerWhosePhotoIsPostedOnEventBus() throws Exception {
        JumpActivity screen = Drive.open(12, null);
        ShadowActivity.IntentForResult pick = granted(screen);
        assertEquals(233, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 0));
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            Intent picked = ((MessageEvent) receiver.events.get(0)).getMessage();
            assertEquals(3, new File(picked.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0)).length());
            // a cancelled pick posts a NullEvent
            pick = granted(screen);
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            assertTrue(receiver.events.get(1) instanceof NullEvent);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }

        for (Method method : BaseFragmentActivity.class.getDeclaredMethods()) {
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if (fail != null && fail.requestCode() == 100) {
                method.setAccessible(true);
                method.invoke(screen);
            }
        }
        assertEquals("请打开相机拍照及读写内存卡的权限", ShadowToast.getTextOfLatestToast());
    }

    /** Calls the handler of granted request 100 as PermissionGen does; the picker it started. */
    private static ShadowActivity.IntentForResult granted(Activity screen) throws Exception {
        for (Method method : BaseFragmentActivity.class.getDeclaredMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            if (success != null && success.requestCode() == 100) {
                method.invoke(screen);
            }
        }
        return shadowOf(screen).getNextStartedActivityForResult();
    }
}
