/*
 * Unit test that RetrofitCallBack counts a 201 answer as a success: onResponse given a code-201
 * Response must reach onSucess with the body, not onFailure.
 */
package com.zenvavex.daixiaoer.daixiaoer.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import retrofit2.Response;

public class RetrofitCallBackTest {

    @Test
    public void aCreatedAnswerIsASuccess() {
        // A one-element array lets the anonymous callback record which method ran and with what.
        String[] seen = {null};
        RetrofitCallBack<String> callBack = new RetrofitCallBack<String>() {
            @Override
            protected void ertryConnection() {
            }

            @Override
            public void onSucess(Response<String> response) {
                seen[0] = "success " + response.body();
            }

            @Override
            public void onFailure(int code, String error) {
                seen[0] = "failure " + code;
            }
        };
        callBack.onResponse(null, Response.success(201, "saved"));
        assertEquals("success saved", seen[0]);
    }
}
