/*
 * Turns Retrofit's Callback into two abstract hooks, onSucess and onFailure(int,String). A 2xx
 * response goes to onSucess, an HTTP error status goes to onFailure with that status code and the
 * error body text, and a thrown exception is mapped to one of the 600–606 codes. On a socket
 * timeout it also calls the subclass's ertryConnection up to two times per instance, and the
 * timeout is reported each time as well.
 */
package com.zenvavex.daixiaoer.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络数据加载请求的回调
 */

public abstract class RetrofitCallBack<T> implements Callback<T> {

    /**
     * Codes 600–606 lie outside the HTTP status range, so onFailure(int,String) can tell a
     * transport failure from a server status such as 404 or 500.
     */
    public static final int TIMEOUT_ERROR = 600;
    public static final int OTHER_ERROR = 601;
    public static final int ILLEGAL_ERROR = 602;
    public static final int RUNTIME_ERROR = 603;
    public static final int CONNECT_ERROR = 604;
    public static final int UNKNOWN_HOST = 605;
    public static final int CERTIFICATE_ERR = 606;
    /**
     * The instance initializer sets this to 2, so only the first two timeouts on this object call
     * ertryConnection and later timeouts are only reported.
     */
    int mCount=0;
    {
        mCount = 2;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The checks run top to bottom and the first match chooses the code.
        if (t instanceof SocketTimeoutException) {
            if(mCount > 0) {
                ertryConnection();
                mCount--;
            }
            onFailure(TIMEOUT_ERROR, t.getMessage());
        } else if (t instanceof ConnectException) {
            onFailure(CONNECT_ERROR, t.getMessage());
        } else if (t instanceof RuntimeException) {
            onFailure(RUNTIME_ERROR, t.getMessage());
        } else if (t instanceof IllegalStateException) {
            onFailure(ILLEGAL_ERROR, t.getMessage());
        }else if (t instanceof UnknownHostException){
            onFailure(UNKNOWN_HOST, t.getMessage());
        }else if(String.valueOf(t.getMessage()).contains("ExtCertPathValidatorException")){
            onFailure(CERTIFICATE_ERR,t.getMessage());
        }else {
            onFailure(OTHER_ERROR, t.getMessage());
        }
        t.printStackTrace();
    }


    protected abstract void ertryConnection();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response.isSuccessful()) {
            onSucess(response);
        }else {
            try {
                // On an IOException while reading the body, the body object's toString is sent in
                // place of its text, with the same status code.
                onFailure(response.raw().code(),response.errorBody().string());
            } catch (IOException e) {
                onFailure(response.raw().code(),response.errorBody().toString());
                e.printStackTrace();
            }
        }
    }

    public abstract void onSucess(Response<T> response);

    public abstract void onFailure(int code,String msg);

}
