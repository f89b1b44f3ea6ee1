/*
 * Base for API clients. It holds a Retrofit builder preset with OkHttp timeouts and a Gson
 * converter. It wraps results into CallBack calls, signs request parameter maps and RSA-encrypts
 * passwords. Responses flow from Retrofit into the RetrofitCallBack made by retrofitCallBack,
 * which unpacks the body for the caller's CallBack and routes every failure through the
 * ActivityListener. setListener must be called before any response arrives, because failures and
 * BaseCallModel bodies call the listener without a null check.
 */
package com.zenvavex.daixiaoer.network;

import android.util.Base64;

import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitClient {

    //公共错误提示Toast
    private ActivityListener listener;
    public void setListener(ActivityListener listener) {
        this.listener = null;
        this.listener = listener;
    }


    /**
     * Field initializers run in textual order, so this value of 30 is already set when
     * retrofitBuilder reads it. If this line were placed below the builder, the timeouts would
     * read 0, which OkHttp treats as no timeout.
     */
    private int timeOut = 30;
    /**
     * No base URL is set here, and Retrofit's build() throws without one, so a caller must add it
     * first.
     */
    public Retrofit.Builder retrofitBuilder = new Retrofit.Builder().client(new OkHttpClient.Builder().connectTimeout(this.timeOut, TimeUnit.SECONDS).writeTimeout(this.timeOut, TimeUnit.SECONDS).readTimeout(this.timeOut, TimeUnit.SECONDS).build()).addConverterFactory(GsonConverterFactory.create());

    //协议化输出结果
    protected <T> RetrofitCallBack retrofitCallBack(final CallBack callBack) {
        // ertryConnection is left empty, so a timeout only reaches onFailure.
        return new RetrofitCallBack<T>() {
            @Override
            protected void ertryConnection() {
            }
            @Override
            public void onSucess(Response<T> response) {
                try {
                    if (callBack != null) {
                        // The callback handles three body shapes. A BaseCallModel body first
                        // passes its server code to noTokenDialog and is then split into code, msg
                        // and data.
                        if(response.body() instanceof BaseCallModel){
                            BaseCallModel model = (BaseCallModel) response.body();
                            listener.noTokenDialog(model.getCode());  //是否非法token
                            callBack.onSucess(model.getCode(),model.getMsg(),model.getData());
                        }else if (response.body() instanceof ResponseBody){
                            ResponseBody model = (ResponseBody) response.body();
                            // readLine strips line breaks, so a body of "a\nb" arrives as "ab". It
                            // is always reported as code 200 with the message "成功".
                            BufferedReader r = new BufferedReader(new InputStreamReader( model.byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while (null != (line = r.readLine())) {
                                total.append(line);
                            }
                            String result =  total.toString();
                            callBack.onSucess(200,"成功",result);
                        }else{
                            // Any other body type is passed on with the raw HTTP code, the status
                            // message and the raw OkHttp body.
                            callBack.onSucess(response.raw().code(),response.raw().message(),response.raw().body());
                        }

                    }
                } catch (Exception e) {
                    // Any exception while unpacking, including a stream read error, is reported as
                    // -100. This goes straight to callBack and skips the listener toast.
                    callBack.onFailure(-100,e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code,String msg) {
                // Each failure shows the listener's error toast before the caller is told.
                listener.netErrorToast(code,msg);
                if (callBack != null) {
                    callBack.onFailure(code,msg);
                }
            }
        };
    }

    //编译公共参数并返回参数结构
    protected Map<String, Object> encryptionParm(Map<String, Object> map) {
        // The caller's map is modified in place and returned. These fixed keys overwrite any
        // caller values under the same names.
        map.put("source", "android");
        map.put("app_version", "500");
        map.put("api_version", "9");
        map.put("channel_key", Constant.UMENG_CHANNEL);
        map.put("type","shaybk");
        // Each entry becomes "key=value". The strings are sorted and joined with no separator,
        // then hashed to MD5 hex. For example, {b=2, a=1} gives "a=1b=2". A null value throws on
        // toString. A "sign" key left over from an earlier call is included in the hash.
        ArrayList<String> temps = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        Set<String> keys = map.keySet();
        for (String key : keys
             ) {
            String value = map.get(key).toString();
            temps.add(key+"="+value);
        }
        Collections.sort(temps);
        for (String temp : temps
             ) {
            builder.append(temp);
        }
        String sign = builder.toString();
        String encryptionCode = Md5Utils.md5Hex(sign);
        map.put("sign", encryptionCode);
        return map;
    }

    /*************************************RSA加密**************************************/
    protected String encryptionPasswd(String passwd) {
        // The key is parsed again on every call before encrypting.
        loadPublicKey(pubKeyStr);
        return encryptWithRSA(passwd);
    }

    /**
     * Base64 text of an X.509-encoded RSA public key, which loadPublicKey parses.
     */
    private String pubKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYYnvi6O8mOJxcRTsBRukgZ/b4KcCHKK4sTxV/7MZOkaU26jutR9MLgQe9vwiIkzmY8bC80YBpjT0griFJxub2ok7bCLxyLDwsNkooqv6j5qKPMKnsHtHex7J46zHO+pdhbQ4xyUqMoVGdJoDmMCIoOJPMiDQOC0ieh/NFcuBtmQIDAQAB";
    private RSAPublicKey publicKey = null;

    /**
     * On failure only the stack trace is printed, and publicKey keeps its previous value, which is
     * null before any successful load.
     */
    private void loadPublicKey(String pubKey) {
        try {
            byte[] buffer = Base64.decode(pubKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encryptWithRSA(String pwd) {
        byte[] resultBase64Byte = new byte[0];
        try {
            // PKCS#1 v1.5 padding is randomized, so the same password gives different output on
            // each call. Input is limited to the modulus length in bytes minus 11.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptBytes = cipher.doFinal(pwd.getBytes("UTF-8"));
            // Android's Base64.DEFAULT inserts line breaks every 76 characters and ends with a
            // newline.
            resultBase64Byte = Base64.encode(encryptBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any step throws, the byte array stays empty and an empty string is returned.
        return new String(resultBase64Byte);
    }

}
