/*
 * Each public request method starts from one of two maps: parm() for an empty map, or userParm()
 * for one holding the stored uid and token. It adds its own fields, passes the map through
 * encryptionParm and enqueues the matching RetrofitInterface call. uploadIdcard instead turns the
 * signed map into text parts of a multipart request, and getSign returns a signed map without
 * sending anything.
 */
package com.zenvavex.daixiaoer.network;

import android.content.Context;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds every request of the app: the caller's fields plus the common fields and the sign
 * (encryptionParm), sent through RetrofitInterface; the answer reaches the CallBack through
 * retrofitCallBack. The server address is the system property "daixiaoer.baseUrl",
 * by default Constant.BASE_URL, read when the single instance is made.
 * encryptionParm writes its own "type" field, so caller values never travel under "type".
 */
public class RetrofitService extends RetrofitClient {

    /**
     * Made lazily by getInstance and then shared.
     */
    private static RetrofitService instance;
    private RetrofitInterface service;

    private RetrofitService() {
        // The property is read only here, so changing it later does not affect the existing
        // instance.
        service = retrofitBuilder.baseUrl(System.getProperty("daixiaoer.baseUrl", Constant.BASE_URL))
                .build().create(RetrofitInterface.class);
    }

    /**
     * synchronized so that two threads calling at the same time still create just one instance.
     */
    public static synchronized RetrofitService getInstance() {
        if (instance == null) {
            instance = new RetrofitService();
        }
        return instance;
    }

    //无用户信息的参数
    private Map<String, Object> parm() {
        // A fresh map on each call, so fields added for one request never leak into another.
        return new HashMap<>();
    }

    //带当前用户uid和token的参数
    private Map<String, Object> userParm() {
        // A stored login is required: the bean is used without a null check, so calling this
        // without one ends in a NullPointerException.
        LoginBean bean = DXEAppState.getInstance().getLoginBean();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("token", bean.getToken());
        return map;
    }

    //网页POST用的签名
    public Map<String, Object> getSign(int uid, String token) {
        // Uses the uid and token passed in, not the stored login. The signed map is returned for
        // the caller to post.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return encryptionParm(map);
    }

    /*************************************登录**************************************/
    //图形验证码
    public void getCode(String phone, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("phone", phone);
        // enqueue returns at once; the CallBack gets the answer later through retrofitCallBack.
        service.getCode(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    //短信验证码
    public void startCaptcha(String phone, String imageCode, int type, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("phone", phone);
        map.put("image_code", imageCode);
        // The type is sent as sms_type because encryptionParm sets the "type" field itself.
        map.put("sms_type", type);
        service.startCaptcha(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void startLogin(Context context, String phone, String code, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("phone", phone);
        map.put("sms_code", code);
        service.startLogin(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getUpdate(String packageName, int versionCode, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("package_name", packageName);
        map.put("version_code", versionCode);
        service.getUpdate(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    /*************************************配置与产品**************************************/
    public void advertisingPage(CallBack callBack) {
        // No fields of its own: only what encryptionParm adds.
        service.advertisingPage(encryptionParm(parm())).enqueue(retrofitCallBack(callBack));
    }

    public void getIndexConfig(String specialType, String loanIds, String cardIds, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("special_type", specialType);
        map.put("loan_ids", loanIds);
        map.put("card_ids", cardIds);
        service.getIndexConfig(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getIndexList(CallBack callBack) {
        service.getIndexList(encryptionParm(parm())).enqueue(retrofitCallBack(callBack));
    }

    //isList为true时返回ProductListResultBean, 为false时返回推荐产品列表
    public void getProductList(String specialType, boolean isList, String order, String money, String num,
                               String recommendIds, String productId, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("special_type", specialType);
        // isList true sends shape "result" to getProductList; false sends "list" to
        // getRecommenProductList. Every other field is the same for both endpoints.
        map.put("shape", isList ? "result" : "list");
        map.put("order", order);
        map.put("money", money);
        map.put("num", num);
        map.put("recommend_ids", recommendIds);
        map.put("product_id", productId);
        if (isList) {
            service.getProductList(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
        } else {
            service.getRecommenProductList(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
        }
    }

    public void getProductDetail(int id, CallBack callBack) {
        // Unlike the list calls, a detail request carries the login fields, so it needs a stored
        // login.
        Map<String, Object> map = userParm();
        map.put("id", id);
        service.getProductDetail(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getUserInfo(CallBack callBack) {
        service.getUserInfo(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    public void addUserInfo(String name, String idNo, String info, String area, String job, int insurance,
                            String expectMoney, CallBack callBack) {
        Map<String, Object> map = userParm();
        map.put("name", name);
        map.put("id_no", idNo);
        map.put("info", info);
        map.put("area", area);
        map.put("job", job);
        map.put("insurance", insurance);
        map.put("expect_money", expectMoney);
        service.addUserInfo(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    //location: "纬度,经度"
    public void getUserArea(String location, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("location", location);
        service.getUserArea(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    //浏览记录
    public void onMotionEvent(String id, int kind, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("id", id);
        map.put("kind", kind);
        // Sent to the setUv endpoint with id as a string and kind as an int, without login fields.
        service.setUv(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getloanRaiders(CallBack callBack) {
        service.getloanRaiders(encryptionParm(parm())).enqueue(retrofitCallBack(callBack));
    }

    public void getCardIndex(String recommendIds, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("recommend_ids", recommendIds);
        service.getCardIndex(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getCardList(String recommendIds, String cardType, String use, String order, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("recommend_ids", recommendIds);
        map.put("card_type", cardType);
        map.put("use", use);
        map.put("order", order);
        service.getCardList(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    /*************************************帮助与消息**************************************/
    public void getHelpList(CallBack callBack) {
        service.getHelpList(encryptionParm(parm())).enqueue(retrofitCallBack(callBack));
    }

    public void getHelpInfo(int id, CallBack callBack) {
        Map<String, Object> map = parm();
        map.put("id", id);
        service.getHelpInfo(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void getMessageList(CallBack callBack) {
        service.getMessageList(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    public void getFeedbackList(String content, CallBack callBack) {
        Map<String, Object> map = userParm();
        map.put("content", content);
        service.getFeedbackList(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    /*************************************实名与银行卡**************************************/
    public void getIdcard(CallBack callBack) {
        // Only the login fields and encryptionParm's fields are sent.
        service.getIdcard(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    //实名认证, 公共参数和签名作为文本part
    public void upIdcadInfo(int uid, String token, String name, String idNo, RequestBody front, RequestBody back,
                            CallBack callBack) {
        // uid and token come from the arguments, not from the stored login.
        Map<String, Object> map = parm();
        map.put("uid", uid);
        map.put("token", token);
        map.put("name", name);
        map.put("id_no", idNo);
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, Object> entry : encryptionParm(map).entrySet()) {
            // Each signed field, including whatever encryptionParm adds, becomes its own
            // text/plain part. A null value reaching this loop throws a NullPointerException on
            // toString.
            parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue().toString()));
        }
        // The two images go as the given RequestBodies next to the text parts.
        service.uploadIdcard(parts, front, back).enqueue(retrofitCallBack(callBack));
    }

    public void getBankName(CallBack callBack) {
        service.getBankName(encryptionParm(parm())).enqueue(retrofitCallBack(callBack));
    }

    public void getDebitCardList(CallBack callBack) {
        service.getDebitCardList(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    public void getCreditCardList(CallBack callBack) {
        service.getCreditCardList(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    public void addDebitCard(String cardNumber, String phone, String bankCode, String bankName, CallBack callBack) {
        // Debit and credit cards are built by the same cardParm; only the endpoint differs.
        service.addDebitCard(encryptionParm(cardParm(cardNumber, phone, bankCode, bankName)))
                .enqueue(retrofitCallBack(callBack));
    }

    public void addCreditCard(String cardNumber, String phone, String bankCode, String bankName, CallBack callBack) {
        service.addCreditCard(encryptionParm(cardParm(cardNumber, phone, bankCode, bankName)))
                .enqueue(retrofitCallBack(callBack));
    }

    /**
     * Built on userParm, so adding either kind of card needs a stored login.
     */
    private Map<String, Object> cardParm(String cardNumber, String phone, String bankCode, String bankName) {
        Map<String, Object> map = userParm();
        map.put("card_number", cardNumber);
        map.put("phone", phone);
        map.put("bank_code", bankCode);
        map.put("bank_name", bankName);
        return map;
    }

    public void setDefaultDebitCard(int id, CallBack callBack) {
        Map<String, Object> map = userParm();
        // The id is sent under the field name card_id.
        map.put("card_id", id);
        service.setDefaultDebitCard(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void deleteDebitCard(int id, CallBack callBack) {
        Map<String, Object> map = userParm();
        map.put("card_id", id);
        service.deleteDebitCard(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void deleteCreditCard(int id, CallBack callBack) {
        Map<String, Object> map = userParm();
        map.put("card_id", id);
        service.deleteCreditCard(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    /*************************************收款**************************************/
    public void getDefaultCardInfo(CallBack callBack) {
        service.getDefaultCardInfo(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    //收款短信验证码
    public void sendCode(CallBack callBack) {
        // Sends only the login fields; the code's target is decided by the server.
        service.sendCode(encryptionParm(userParm())).enqueue(retrofitCallBack(callBack));
    }

    public void doCashOut(String recommendIds, int creditId, int debitId, String cvn2, String period, String money,
                          String captcha, CallBack callBack) {
        // All values are sent as given; no check or formatting happens here.
        Map<String, Object> map = userParm();
        map.put("recommend_ids", recommendIds);
        map.put("credit_id", creditId);
        map.put("debit_id", debitId);
        map.put("cvn2", cvn2);
        map.put("period", period);
        map.put("money", money);
        map.put("captcha", captcha);
        service.doCashOut(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }

    public void ReceivRecord(String recommendIds, CallBack callBack) {
        Map<String, Object> map = userParm();
        // The record request adds recommend_ids to the login fields.
        map.put("recommend_ids", recommendIds);
        service.ReceivRecord(encryptionParm(map)).enqueue(retrofitCallBack(callBack));
    }
}
