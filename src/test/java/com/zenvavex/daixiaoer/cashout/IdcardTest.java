/*
 * Tests the ID-card step that cash-out puts first. A logged-in user starts on IdcardFragment,
 * photographs the card through CaptureIdActivity, meets the prompts for an unread or a cancelled
 * capture, then types a name and number and lands on CashOutFragment. HostCamera makes takePicture
 * return a real JPEG, and its configured counter lets the test wait until the capture screen has
 * set up the camera. A second test calls the private findBestPictureSize through reflection.
 */
package com.zenvavex.daixiaoer.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdcardTest.HostCamera.class)
public class IdcardTest {

    /** The host's camera: it takes a JPEG picture of the size the app asked for. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Counts setParameters calls. The first test zeroes it before building the capture screen
         * and then waits for it to reach two; volatile lets a read from any thread see the latest
         * write.
         */
        static volatile int configured;
        @RealObject
        private Camera camera;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // The base shadow stores the parameters first, so getParameters in takePicture reads
            // back the picture size the app set.
            super.setParameters(parameters);
            configured++;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // A new TYPE_INT_RGB image is all black, so the JPEG has the requested size but no
                // content.
                ImageIO.write(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Only the JPEG callback is called, and it runs at once on the caller's thread;
            // shutter and raw are ignored.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Test
    public void verificationFromCashOutWithCameraPhotosAndTypedNameAndNumber() {
        Drive.backend();
        Drive.login(Robolectric.buildActivity(StartActivity.class).setup().get(), "13909160016");
        CashoutActivity cashout = cashout();
        View root = cashout.getWindow().getDecorView();
        submit(root);
        assertEquals("请拍摄身份证正反面照片", ShadowToast.getTextOfLatestToast());

        cashout.findViewById(R.id.id_front_preview).performClick();
        // The preview click starts CaptureIdActivity for a result, and that request's intent
        // builds the capture screen, so the screen gets the extras the app sent.
        ShadowActivity.IntentForResult request = shadowOf(cashout).getNextStartedActivityForResult();
        HostCamera.configured = 0;
        Activity capture = Robolectric.buildActivity(CaptureIdActivity.class, request.intent).setup().get();
        // Zeroed just before setup, so the wait counts only this screen's two setParameters calls
        // before the shutter is pressed.
        Drive.until(() -> HostCamera.configured >= 2);
        View camera = capture.getWindow().getDecorView();
        Drive.click(camera, "拍照");
        Drive.click(camera, "确定");
        Drive.click(camera, "拍照");
        Drive.click(camera, "确定");
        assertTrue(capture.isFinishing());
        Intent result = shadowOf(capture).getResultIntent();
        // the OCR engine's licence has run out: nothing was read
        assertFalse(result.getBooleanExtra("id_exit", true));
        // Robolectric does not pass results between activities by itself, so the capture screen's
        // code and intent are handed to the cash-out screen here.
        shadowOf(cashout).receiveResult(request.intent, shadowOf(capture).getResultCode(), result);
        Drive.settle();
        assertEquals("未能识别身份证信息，请重新拍摄人像面", ShadowToast.getTextOfLatestToast());
        // cancelled, the camera answers with its own code
        cashout.findViewById(R.id.id_front_preview).performClick();
        Activity cancelled = Robolectric.buildActivity(CaptureIdActivity.class, shadowOf(cashout).getNextStartedActivityForResult().intent).setup().get();
        Drive.click(cancelled.getWindow().getDecorView(), "取消");
        assertEquals(1003, shadowOf(cancelled).getResultCode());
        // The cancelled result is never fed back, so the form still holds the earlier unread
        // capture, and submitting reports that instead of asking for photos again.
        submit(root);
        assertEquals("身份证信息未识别，请重新拍摄", ShadowToast.getTextOfLatestToast());

        // leave and come back: the photos are kept and name and number can be typed
        cashout.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(cashout.isFinishing());
        cashout = cashout();
        root = cashout.getWindow().getDecorView();
        submit(root);
        // The new screen asks for a name rather than for photos, which shows that the photos
        // outlived the finished activity.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) cashout.findViewById(R.id.idcard_result_name)).setText("张 三");
        submit(root);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) cashout.findViewById(R.id.idcard_result_no)).setText("110105194912310021");
        submit(root);
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交");
        // This number is refused only after the confirmation dialog. The next one differs only in
        // its last character, X, and is accepted.
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) cashout.findViewById(R.id.idcard_result_no)).setText("11010519491231002X");
        submit(root);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Drive.texts(dialog).contains("姓名：张 三\n身份证号：11010519491231002X"));
        Drive.click(dialog, "确认提交");
        // cashout is reassigned above, so the lambda below needs this effectively final copy.
        CashoutActivity verified = cashout;
        Drive.until(() -> verified.getVisibleFragment() instanceof CashOutFragment);
        assertTrue(Drive.texts(root).contains("+ 添加收款信用卡"));
        // the stand-in keeps the verification: the cash-out entry now goes straight to cash-out
        CashoutActivity again = Robolectric.buildActivity(CashoutActivity.class).setup().get();
        Drive.until(() -> again.getVisibleFragment() instanceof CashOutFragment);
    }

    @Test
    public void pictureSizeIsTheSmallestOfAtLeast480x800WithinAFifthOfThePreviewRatio() throws Exception {
        Method best = CaptureIdActivity.class.getDeclaredMethod("findBestPictureSize", List.class, Camera.Size.class, float.class);
        best.setAccessible(true);
        CaptureIdActivity capture = Robolectric.buildActivity(CaptureIdActivity.class).get();
        Camera camera = Camera.open();
        Camera.Size def = camera.new Size(1, 1);
        int[][] sizes = {{1280, 960}, {800, 600}, {640, 480}, {1920, 1080}, {1024, 768}};
        float[] ratios = {4f / 3, 1.7f, 1f};
        // At 4/3, the three 4:3 sizes qualify, 640x480 is below the 480x800 floor and 800x600 is
        // the smallest left. At 1.7, only 1920x1080 (about 1.78) is close enough. At 1, nothing
        // is, so the 1x1 fallback comes back.
        int[][] chosen = {{800, 600}, {1920, 1080}, {1, 1}};
        for (int i = 0; i < ratios.length; i++) {
            List<Camera.Size> list = new ArrayList<>();
            for (int[] size : sizes) {
                list.add(camera.new Size(size[0], size[1]));
            }
            // Camera.Size equality compares width and height, so a new Size equals the one
            // returned.
            assertEquals(camera.new Size(chosen[i][0], chosen[i][1]), best.invoke(capture, list, def, ratios[i]));
        }
    }

    private static CashoutActivity cashout() {
        CashoutActivity cashout = Robolectric.buildActivity(CashoutActivity.class).setup().get();
        // An unverified user lands on IdcardFragment, and each use of this helper expects that
        // start.
        Drive.until(() -> cashout.getVisibleFragment() instanceof IdcardFragment);
        return cashout;
    }

    /** Submits the form, a second after the last submit (the button ignores faster taps). */
    private static void submit(View root) {
        Drive.settle();
        Drive.click(root, "提交认证");
    }
}
