/*
 * Checks how a login is kept and lost. The ShareDataUtils preferences key_user_name, key_uid and
 * key_token hold the state across a restart. Setting DXEAppState to an empty LoginBean stands for
 * a new process, so whatever the my page shows afterwards must come from those preferences. The
 * tests check that a login is restored on the my page, that an expired token brings up the dialog
 * leading to login, and how the RetrofitService callback turns exceptions and response codes into
 * codes, toasts, dialogs and the login screen.
 */
package com.zenvavex.daixiaoer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.home.HomeActivity;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Writes the three preference entries directly without logging in. This lets a test set up a
     * complete login, an incomplete one or one the server does not accept.
     */
    private void keep(String phone, int uid, String token) {
        ShareDataUtils.setString(app, "key_user_name", phone);
        ShareDataUtils.setInt(app, "key_uid", uid);
        ShareDataUtils.setString(app, "key_token", token);
    }

    @Test
    public void loginIsRestoredAfterARestartOnlyWhenComplete() {
        Drive.backend();
        LoginBean bean = Drive.login(Robolectric.buildActivity(HomeActivity.class).setup().get(), "13700137001");
        DXEAppState.getInstance().setLoginBean(new LoginBean()); // the process ends, the preferences stay

        // The page is searched for the kept phone number and checked for the absence of the
        // "登录/注册" (log in / register) entry. Together these show the profile was rebuilt from the
        // preferences.
        View root = Drive.myPage(null).getWindow().getDecorView();
        assertTrue(DXEAppState.getInstance().getLoginBean().isLogin());
        assertEquals(bean.getToken(), DXEAppState.getInstance().getLoginBean().getToken());
        assertNotNull(Drive.withText(root, "13700137001"));
        assertNull(Drive.withText(root, "登录/注册"));

        // Same uid and phone but an empty token, so the kept login is incomplete. The page must
        // then fall back to the login prompt and isLogin must stay false.
        keep("13700137001", bean.getUid(), "");
        DXEAppState.getInstance().setLoginBean(new LoginBean());
        assertNotNull(Drive.withText(Drive.myPage(null).getWindow().getDecorView(), "登录/注册"));
        assertFalse(DXEAppState.getInstance().getLoginBean().isLogin());
    }

    @Test
    public void expiredTokenShowsTheDialogThatLeadsToLogin() {
        // No login produced the token "expired". The test expects that opening the my page shows
        // the relogin dialog, leaves DXEAppState logged out, and rewrites the kept uid and token.
        keep("13700137002", 4242, "expired");
        HomeActivity home = Drive.myPage(null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Drive.texts(dialog.getWindow().getDecorView()).contains("为了您的账户安全，请重新登录"));
        assertFalse(DXEAppState.getInstance().getLoginBean().isLogin());
        // The expected -1 differs from the default 0 given to getInt, so the check proves a value
        // was written rather than the key being absent.
        assertEquals(-1, ShareDataUtils.getInt(app, "key_uid", 0));
        assertEquals("", ShareDataUtils.getString(app, "key_token", null));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Type 2 in the started intent is the same marker that code -1 leads to further down, so
        // the dialog's button opens the login screen.
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void codesAndTransportErrorsGetTheirDialogOrToast() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.settle();
        // A one-element array lets the anonymous CallBack record the code of the last success or
        // failure it received.
        int[] got = {0};
        RetrofitCallBack call = RetrofitService.getInstance().retrofitCallBack(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T data) {
                got[0] = code;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = code;
            }
        });
        // Each row holds the thrown exception, the code the callback must get, and the toast text,
        // or null where no toast may appear. The SSL row carries ExtCertPathValidatorException in
        // its message and expects 606 with the "phone time is wrong" toast. Any other IOException,
        // with or without a message, expects 601.
        Object[][] errors = {
                {new SocketTimeoutException("slow"), 600, "网络请求超时，请稍后重试"},
                {new ConnectException("refused"), 604, "网络连接失败，请检查网络设置"},
                {new UnknownHostException("nowhere"), 605, "网络连接失败，请检查网络设置"},
                {new SSLHandshakeException("ExtCertPathValidatorException: not yet valid"), 606, "手机时间不正确，请校准系统时间"},
                {new JsonSyntaxException("bad body"), 603, null},
                {new IOException("reset"), 601, null},
                {new IOException(), 601, null}};
        for (Object[] error : errors) {
            // Clearing the toasts first means a null expectation proves this exception showed no
            // toast, rather than picking up the previous row's toast.
            ShadowToast.reset();
            // The loading view is shown before each failure so that the GONE check proves the
            // failure path hides it again.
            home.onLoding();
            call.onFailure(null, (Throwable) error[0]);
            assertEquals(error[1], got[0]);
            assertEquals(error[2], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, home.findViewById(R.id.loding).getVisibility());
        }
        // For an HTTP error response the callback must receive the HTTP status itself, here 500.
        call.onResponse(null, Response.error(500, ResponseBody.create(null, "down")));
        assertEquals(500, got[0]);
        // HTTP 201 with a body whose code is 200: the callback must report the code from the body,
        // not the HTTP status.
        call.onResponse(null, Response.success(201, new Gson().fromJson("{\"code\":200,\"msg\":\"x\"}", BaseCallModel.class)));
        assertEquals(200, got[0]);

        // code -1 without a kept login: straight to the login screen, no dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        call.onResponse(null, Response.success(new Gson().fromJson("{\"code\":-1,\"msg\":\"x\"}", BaseCallModel.class)));
        assertEquals(-1, got[0]);
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
        // An unchanged count of shown dialogs proves that code -1 with nothing kept goes to login
        // without the expired-session dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
