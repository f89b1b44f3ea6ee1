/*
 * Checks two parts of RetrofitService. getSign must fill in the common request fields and an MD5
 * sign over the sorted key=value pairs. A phone login through Drive must give a uid and a token,
 * while startLogin with the code 000000 must not be answered with 200.
 */
package com.zenvavex.daixiaoer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.base.StartActivity;
import com.zenvavex.daixiaoer.network.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {

    @Test
    public void signCoversTheSortedFieldsWithTheCommonOnes() throws Exception {
        Map<String, ?> map = RetrofitService.getInstance().getSign(7, "tk");
        assertEquals("android", map.get("source"));
        assertEquals("500", map.get("app_version"));
        assertEquals("9", map.get("api_version"));
        assertEquals("shaybk", map.get("type"));
        // The expected text joins the key=value pairs sorted as strings, with no separator and
        // without sign. For example, api_version comes before app_version because 'i' sorts before
        // 'p', and token comes before type because 'o' sorts before 'y'.
        String signed = "api_version=9app_version=500channel_key=default_channelsource=androidtoken=tktype=shaybkuid=7";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x pads the digest to 32 lower-case hex digits, so a digest whose first bytes are
        // zero still keeps its leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), map.get("sign"));
    }

    @Test
    public void loginWithTheSentSmsCodeAndAWrongCodeRefused() {
        Drive.backend();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginBean bean = Drive.login(activity, "13800138000");
        assertTrue(bean.getUid() > 0);
        assertNotNull(bean.getToken());

        // The phone is the same one that just logged in, so only the wrong SMS code explains a
        // result other than 200.
        assertTrue(Drive.code(done -> RetrofitService.getInstance().startLogin(activity, "13800138000", "000000", done)) != 200);
    }
}
