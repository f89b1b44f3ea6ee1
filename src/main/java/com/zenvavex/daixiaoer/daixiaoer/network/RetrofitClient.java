/*
 * Base for API clients: holds a preconfigured Retrofit builder, signs request parameters with an
 * MD5 over their sorted key=value pairs, and RSA-encrypts passwords. It also wraps a CallBack in a
 * RetrofitCallBack that unwraps responses and reports failures to both an ActivityListener and the
 * CallBack. setListener must be called before a wrapped callback fires, because onFailure and the
 * BaseCallModel success path use the listener without a null check. encryptionPasswd loads the
 * public key into the publicKey field and then encrypts with it.
 */
package com.zenvavex.daixiaoer.daixiaoer.network;

import android.util.Base64;

import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.utils.Md5Utils;
import com.zenvavex.daixiaoer.network.CallBack;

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
    private RSAPublicKey publicKey = null;
    private ActivityListener listener;
    /**
     * Base64 text of an X.509-encoded RSA public key, decoded by loadPublicKey.
     */
    private String pubKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYYnvi6O8mOJxcRTsBRukgZ/b4KcCHKK4sTxV/7MZOkaU26jutR9MLgQe9vwiIkzmY8bC80YBpjT0griFJxub2ok7bCLxyLDwsNkooqv6j5qKPMKnsHtHex7J46zHO+pdhbQ4xyUqMoVGdJoDmMCIoOJPMiDQOC0ieh/NFcuBtmQIDAQAB";

    /**
     * 超时时间
     */
    private int timeOut = 30;

    /**
     * The 30-second timeouts are read when this field initialises, after timeOut above, so
     * changing timeOut later does not affect this client; no base URL is set here, and Retrofit's
     * build() requires one.
     */
    public Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .client(new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * 设置回调监听器
     * @param listener
     */
    public void setListener(ActivityListener listener) {
        this.listener = null;
        this.listener = listener;
    }

    /***
     * @param callBack
     * @param <T>      响应数据类型
     * @return
     */
    protected <T> RetrofitCallBack retrofitCallBack(final CallBack callBack) {
        return new RetrofitCallBack<T>() {
            @Override
            protected void ertryConnection() {
            }

            @Override
            public void onSucess(Response<T> response) {
                if (callBack != null) {
                    BaseCallModel model = null;
                    try {
                        if (response.body() instanceof BaseCallModel) {
                            model = (BaseCallModel) response.body();
                            // The listener sees the server code before the caller's callback runs.
                            listener.noTokenDialog(model.getCode());
                            callBack.onSucess(model.getCode(), model.getMsg(), model.getData());
                        } else {
                            // A raw ResponseBody is read line by line and joined without line
                            // separators, then reported as code 200.
                            if(response.body() instanceof ResponseBody){
                                ResponseBody responseBody = (ResponseBody) response.body();
                                BufferedReader br = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
                                StringBuilder total = new StringBuilder();
                                String line;
                                while ((line = br.readLine()) != null) {
                                    total.append(line);
                                }
                                String result = total.toString();
                                callBack.onSucess(200, "成功", result);
                                return;
                            }
                            // Any other body type passes the raw OkHttp response's code, message
                            // and body rather than the converted body.
                            callBack.onSucess(response.raw().code(), response.raw().message(), response.raw().body());
                        }
                    } catch (Exception e) {
                        // Read errors and exceptions thrown by the caller's callback both end here
                        // with code -100.
                        callBack.onFailure(-100, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // The listener is told of every failure, even when no callback was given.
                listener.netErrorToast(code, error);
                if (callBack != null) {
                    callBack.onFailure(code, error);
                }
            }
        };
    }


    /***
     * 添加公共参数并签名
     * @param parm
     * @return
     */
    protected Map<String, Object> encryptionParm(Map<String, Object> parm) {
        // The caller's map is modified in place and the same map is returned, with these common
        // fields overwriting any same-named entries.
        parm.put("source", "android");
        parm.put("app_version", "500");
        parm.put("api_version", "9");
        parm.put("channel_key", Constant.UMENG_CHANNEL);
        parm.put("type", "shaybk");
        ArrayList<String> arrayList = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        Set<String> keys = parm.keySet();
        for (String key : keys) {
            // A null value throws here, and that exception is not caught.
            String value = parm.get(key).toString();
            arrayList.add(key + "=" + value);
        }
        //字典序排列
        Collections.sort(arrayList);
        for (String temp : arrayList) {
            builder.append(temp);
        }
        String base = builder.toString();
        String code = Md5Utils.md5Hex(base);
        parm.put("sign", code);
        return parm;
    }


    /**
     * 密码加密
     *
     * @param passwd
     * @return
     */
    protected String encryptionPasswd(String passwd) {
        // The key is decoded and parsed again on every call.
        loadPublicKey(pubKeyStr);
        return encryptWithRSA(passwd);
    }

    /**
     * 加载公钥
     *
     * @param publicKeyStr 公钥数据字符串
     */
    private void loadPublicKey(String publicKeyStr) {
        try {
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // On any exception publicKey keeps its previous value, which is null before the first
            // success.
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 公钥加密过程
     *
     * @param plainTextData 明文数据
     * @return
     */
    private String encryptWithRSA(String plainTextData) {
        byte[] output = new byte[0];
        try {
            // PKCS#1 v1.5 padding limits the UTF-8 plaintext to the key's modulus length in bytes
            // minus 11.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] plaintext = plainTextData.getBytes("UTF-8");
            byte[] encryptBytes = cipher.doFinal(plaintext);

            // Base64.DEFAULT wraps lines and ends with a newline, so the result contains line
            // breaks.
            output = Base64.encode(encryptBytes, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any step failed, output is still the empty array and an empty string is returned.
        return new String(output);
    }
}
