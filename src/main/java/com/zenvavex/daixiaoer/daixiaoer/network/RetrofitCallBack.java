/*
 * Turns Retrofit's outcomes into onSucess for 2xx responses and onFailure(int, String) for
 * everything else. Exceptions map to the 600-range codes below, while non-2xx responses pass their
 * HTTP status and error body text.
 */
package com.zenvavex.daixiaoer.daixiaoer.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallBack<T> implements Callback<T> {
	/**
	 * Kept above the HTTP status range, so they cannot clash with the statuses onResponse
	 * forwards.
	 */
	public static final int TIMEOUT_ERROR = 600;//超时
	public static final int OTHER_ERROR = 601;//其它错误
	public static final int ILLEGAL_ERROR = 602;//状态异常
	public static final int RUNTIME_ERROR = 603;//运行异常
	public static final int CONNECT_ERROR = 604;//连接异常
	public static final int UNKNOWN_HOST = 605;//主机连接异常
	public static final int CERTIFICATE_ERR = 606;//证书验证错误
	
	/**
	 * Retry budget set by the constructor: only the first two timeouts on an instance call
	 * ertryConnection.
	 */
	int mCount = 0;

	public RetrofitCallBack(){
		this.mCount = 2;//最多重连两次
	}
	@Override
	public void onFailure(Call<T> call, Throwable t) {
		if(t instanceof SocketTimeoutException){
			if(mCount>0){
				ertryConnection();
				mCount--;
			}
            // The timeout is reported even when a retry was just started.
            onFailure(TIMEOUT_ERROR,t.getMessage());
		}else if(t instanceof ConnectException){
            onFailure(CONNECT_ERROR,t.getMessage());
		}else if(t instanceof RuntimeException){
            onFailure(RUNTIME_ERROR,t.getMessage());
		}else if(t instanceof IllegalStateException){
            onFailure(ILLEGAL_ERROR,t.getMessage());
		}else if(t instanceof UnknownHostException){
            onFailure(UNKNOWN_HOST,t.getMessage());
		}else if(t.getMessage() != null && t.getMessage().contains("ExtCertPathValidatorException")){
			onFailure(CERTIFICATE_ERR,t.getMessage());
		} else{
            onFailure(OTHER_ERROR,t.getMessage());
		}
		t.printStackTrace();
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {//raw() 获取原生的oKHttp数据body()获取数据体
		if(response.isSuccessful()){//如果结果码正确(2xx)
			onSucess(response);
		}else{//错误处理
			try {
                // If reading the error body throws, its toString() is sent with the same status
                // code instead.
                onFailure(response.raw().code(),response.errorBody().string());//返回错误码
			} catch (IOException e) {
                onFailure(response.raw().code(),response.errorBody().toString());//返回错误码
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重连
	 */
	protected abstract void ertryConnection();

	/**
	 * 数据解析处理
	 * @param response
	 */
	public abstract void onSucess(Response<T> response);

	public abstract void onFailure(int code,String error);

}
