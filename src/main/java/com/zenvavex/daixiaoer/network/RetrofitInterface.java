/*
 * Declares the server endpoints as a Retrofit service. Each method POSTs to one path, most with
 * the caller's map sent as form fields. Gson decodes most replies into a BaseCallModel wrapping a
 * typed payload, which RetrofitClient's callback splits into code, message and data. Paths begin
 * with "/", so Retrofit resolves them against the host root and drops any path part of the base
 * URL.
 */
package com.zenvavex.daixiaoer.network;

import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.BankName;
import com.zenvavex.daixiaoer.network.bean.CardBean;
import com.zenvavex.daixiaoer.network.bean.CardListBean;
import com.zenvavex.daixiaoer.network.bean.CashoutBean;
import com.zenvavex.daixiaoer.network.bean.DebitCardBean;
import com.zenvavex.daixiaoer.network.bean.DefCardBean;
import com.zenvavex.daixiaoer.network.bean.DownLoadBean;
import com.zenvavex.daixiaoer.network.bean.HelpContentBean;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.network.bean.MessageBean;
import com.zenvavex.daixiaoer.network.bean.MyInfoBeaan;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.network.bean.ProductDeatilBean;
import com.zenvavex.daixiaoer.network.bean.ProductListResultBean;
import com.zenvavex.daixiaoer.network.bean.RaidersBean;
import com.zenvavex.daixiaoer.network.bean.ReceivablesBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.network.model.BaseCallModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RetrofitInterface {


    //注册
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/loginQuick.html")
    Call<BaseCallModel<LoginBean>> startLogin(@FieldMap Map<String, Object> info);

    //获取短信验证码
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/sendSmsCode.html")
    Call<BaseCallModel<String>> startCaptcha(@FieldMap Map<String, Object> info);

    //获取应用更新信息
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getApkUpdate.html")
    Call<BaseCallModel<DownLoadBean>> getUpdate(@FieldMap Map<String, Object> info);

    //获取我的信息
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/myInfo.html")
    Call<BaseCallModel<MyInfoBeaan>> getMyInfo(@FieldMap Map<String, Object> info);

    //获取实名制类型
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getAccountCard.html")
    Call<BaseCallModel<IdcardBean>> getIdcard(@FieldMap Map<String, Object> info);

    //获取开屏广告
    @FormUrlEncoded
    @POST("/ShopV2/Config/startAd.html")
    Call<BaseCallModel<AdBean>> advertisingPage(@FieldMap Map<String, Object> info);


    //获取个人可贷款额度
    @FormUrlEncoded
    @POST("/ShopV2/Product/getUserArea.html")
    Call<BaseCallModel<String>> getUserArea(@FieldMap Map<String, Object> info);

    //获取开信息配置
    @FormUrlEncoded
    @POST("/ShopV2/Config/getIndexConfig.html")
    Call<BaseCallModel<IndexConfigBean>> getIndexConfig(@FieldMap Map<String, Object> info);

    /**
     * Unlike most paths, this one has no ".html" suffix. The payload is decoded as a list of
     * RaidersBean.
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/loanRaiders")
    Call<BaseCallModel<ArrayList<RaidersBean>>> getloanRaiders(@FieldMap Map<String, Object> info);

    //获取活动对话框信息
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getRecommendList.html")
    Call<BaseCallModel<ArrayList<RecommendBean>>> getRecommendDialog(@FieldMap Map<String, Object> info);

    //获取产品列表
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductList.html")
    Call<BaseCallModel<ProductListResultBean>> getProductList(@FieldMap Map<String, Object> info);

    //获取推荐产品
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductList.html")
    Call<BaseCallModel<ArrayList<ProdectBean>>> getRecommenProductList(@FieldMap Map<String, Object> info);

    //获取产品详情
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductDetail.html")
    Call<BaseCallModel<ProductDeatilBean>> getProductDetail(@FieldMap Map<String, Object> info);

    /**
     * This endpoint, getProductDetail and getUserInfo all decode into ProductDeatilBean. Gson
     * leaves any field that a reply omits at its default value.
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/addUserInfo.html")
    Call<BaseCallModel<ProductDeatilBean>> addUserInfo(@FieldMap Map<String, Object> info);

    //实名认证，上传身份证正反面照片
    @Multipart
    @POST("/ShopV2/UserInfo/realNameAuth.html")
    Call<BaseCallModel<String>> uploadIdcard(@PartMap Map<String, RequestBody> partMap, @Part("front\"; filename=\"front.png\"") RequestBody file, @Part("back\"; filename=\"back.png\"") RequestBody file1);

    //获取跳转链接
    @FormUrlEncoded
    @POST("/Shop/Product/getRedirectUrl")
    Call<BaseCallModel<String>> getRedirectUrl(@FieldMap Map<String, Object> info);


    //获取数钱页面数据
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getIndex.html")
    Call<BaseCallModel<CardBean>> getCardIndex(@FieldMap Map<String, Object> info);

    //获取数钱下拉列表
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getCardList.html")
    Call<BaseCallModel<CardListBean>> getCardList(@FieldMap Map<String, Object> info);

    //获取云借吧页面数据
    @FormUrlEncoded
    @POST("/api/extra/productlist.html")
    Call<ResponseBody> getIndexList(@FieldMap Map<String, Object> info);

    //提交意见反馈
    @FormUrlEncoded
    @POST("/Shop/UserInfo/addFeedBack")
    Call<BaseCallModel> getFeedbackList(@FieldMap Map<String, Object> info);

    //获取帮助列表
    @FormUrlEncoded
    @POST("/Shop/Help/getHelpList")
    Call<BaseCallModel<ArrayList<HelpContentBean>>> getHelpList(@FieldMap Map<String, Object> info);

    //获取帮助内容
    @FormUrlEncoded
    @POST("/Shop/Help/getHelpInfo")
    Call<BaseCallModel<HelpContentBean>> getHelpInfo(@FieldMap Map<String, Object> info);


    //获取代还页面数据
    @FormUrlEncoded
    @POST("/ShopV2/Credit/ReceivRecord")
    Call<BaseCallModel<ReceivablesBean>> ReceivRecord(@FieldMap Map<String, Object> info);


    /**
     * Posts the form to the credit "pay" path and decodes a CashoutBean from the data field.
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/pay")
    Call<BaseCallModel<CashoutBean>> doCashOut(@FieldMap Map<String, Object> info);

    //获取用户储蓄卡列表
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getDebitCardList.html")
    Call<BaseCallModel<ArrayList<DebitCardBean>>> getDebitCardList(@FieldMap Map<String, Object> info);


    /**
     * The data field is decoded as a String.
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/setUv.html")
    Call<BaseCallModel<String>> setUv(@FieldMap Map<String, Object> info);

    //获取默认卡信息
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getDefaultCardInfo.html")
    Call<BaseCallModel<DefCardBean>> getDefaultCardInfo(@FieldMap Map<String, Object> info);

    //获取消息列表
    @FormUrlEncoded
    @POST("/ShopV2/Help/getMessageList.html")
    Call<BaseCallModel<ArrayList<MessageBean>>> getMessageList(@FieldMap Map<String, Object> info);

    /**
     * The reply's data must be a JSON array, which Gson turns into an ArrayList of BankName. Both
     * getDebitCardList and getCreditCardList decode into DebitCardBean.
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getBankName.html")
    Call<BaseCallModel<ArrayList<BankName>>> getBankName(@FieldMap Map<String, Object> info);

    //添加储蓄卡
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/addDebitCard.html")
    Call<BaseCallModel<String>> addDebitCard(@FieldMap Map<String, Object> info);

    //获取信用卡列表
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getCreditCardList.html")
    Call<BaseCallModel<ArrayList<DebitCardBean>>> getCreditCardList(@FieldMap Map<String, Object> info);

    //添加信用卡
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/addCreditCard.html")
    Call<BaseCallModel<String>> addCreditCard(@FieldMap Map<String, Object> info);

    //设置默认储蓄卡
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/setDefaultDebitCard.html")
    Call<BaseCallModel<String>> setDefaultDebitCard(@FieldMap Map<String, Object> info);

    //删除储蓄卡
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/deleteDebitCard.html")
    Call<BaseCallModel<String>> deleteDebitCard(@FieldMap Map<String, Object> info);

    //删除信用卡
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/deleteCreditCard.html")
    Call<BaseCallModel<String>> deleteCreditCard(@FieldMap Map<String, Object> info);

    //短信验证
    @FormUrlEncoded
    @POST("/ShopV2/Credit/sendCode")
    Call<BaseCallModel> sendCode(@FieldMap Map<String, Object> info);

    //获取图形验证码
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getCode.html")
    Call<BaseCallModel<String>> getCode(@FieldMap Map<String, Object> info);

    //获取用户信息
    @FormUrlEncoded
    @POST("/ShopV2/Product/getUserInfo.html")
    Call<BaseCallModel<ProductDeatilBean>> getUserInfo(@FieldMap Map<String, Object> info);

}
