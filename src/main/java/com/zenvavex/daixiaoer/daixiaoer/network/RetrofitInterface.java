/*
 * Declares the server endpoints as Retrofit service methods, each returning a Call for one
 * request. Every method is a POST, and all but one send form-encoded fields taken from a single
 * map. Every response is converted into BaseCallModel, the type that RetrofitClient's success path
 * unwraps into code, message and data. Every path begins with a slash, so Retrofit resolves it
 * from the root of the base URL's host and ignores any path segments in the base URL.
 */
package com.zenvavex.daixiaoer.daixiaoer.network;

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

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * uploadIdcard is the one multipart call: its part names embed quote characters so that the
 * Content-Disposition headers carry the filenames front.png and back.png alongside the parts from
 * partMap. getProductList and getRecommenProductList post to the same path and differ only in the
 * type the data is parsed into. getFeedbackList and sendCode use the raw BaseCallModel type. The
 * /Shop paths have no .html suffix, unlike most /ShopV2 paths.
 */
public interface RetrofitInterface {
    /**
     * 获取code
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getCode.html")
    Call<BaseCallModel<String>> getCode(
            @FieldMap Map<String, Object> map
    );


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/loginQuick.html")
    Call<BaseCallModel<LoginBean>> startLogin(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/sendSmsCode.html")
    Call<BaseCallModel<String>> startCaptcha(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 实名认证
     */
    @Multipart
    @POST("/ShopV2/UserInfo/realNameAuth.html")
    Call<BaseCallModel<String>> uploadIdcard(
            // 上传身份证map
            @PartMap Map<String, RequestBody> partMap,
            @Part("front\"; filename=\"front.png\"") RequestBody file,
            @Part("back\"; filename=\"back.png\"") RequestBody file2
    );


    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductList.html")
    Call<BaseCallModel<ProductListResultBean>> getProductList(
            @FieldMap Map<String, Object> map
    );

    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductList.html")
    Call<BaseCallModel<ArrayList<ProdectBean>>> getRecommenProductList(
            @FieldMap Map<String, Object> map
    );

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/getProductDetail.html")
    Call<BaseCallModel<ProductDeatilBean>> getProductDetail(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 自己添加信息
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/addUserInfo.html")
    Call<BaseCallModel<ProductDeatilBean>> addUserInfo(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/getUserInfo.html")
    Call<BaseCallModel<ProductDeatilBean>> getUserInfo(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 获取用户区域
     */
    @FormUrlEncoded
    @POST("/ShopV2/Product/getUserArea.html")
    Call<BaseCallModel<String>> getUserArea(
            @FieldMap Map<String, Object> parm
    );

    /**
     * 获店铺开户行
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getBankName.html")
    Call<BaseCallModel<ArrayList<BankName>>> getBankName(
            @FieldMap Map<String, Object> params
    );

    /**
     * 添加借记卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/addDebitCard.html")
    Call<BaseCallModel<String>> addDebitCard(
            @FieldMap Map<String, Object> params
    );

    /**
     * 默认银行卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getDefaultCardInfo.html")
    Call<BaseCallModel<DefCardBean>> getDefaultCardInfo(
            @FieldMap Map<String, Object> params
    );

    /**
     * 借记卡列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getDebitCardList.html")
    Call<BaseCallModel<ArrayList<DebitCardBean>>> getDebitCardList(
            @FieldMap Map<String, Object> params
    );

    /**
     * 信用卡列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/getCreditCardList.html")
    Call<BaseCallModel<ArrayList<DebitCardBean>>> getCreditCardList(
            @FieldMap Map<String, Object> params
    );

    /**
     * 添加信用卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/addCreditCard.html")
    Call<BaseCallModel<String>> addCreditCard(
            @FieldMap Map<String, Object> params
    );

    /**
     * 删除借记卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/deleteDebitCard.html")
    Call<BaseCallModel<String>> deleteDebitCard(
            @FieldMap Map<String, Object> params
    );

    /**
     * 删除信用卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/deleteCreditCard.html")
    Call<BaseCallModel<String>> deleteCreditCard(
            @FieldMap Map<String, Object> params
    );

    /**
     * 设置默认借记卡
     */
    @FormUrlEncoded
    @POST("/ShopV2/GetMoney/setDefaultDebitCard.html")
    Call<BaseCallModel<String>> setDefaultDebitCard(
            @FieldMap Map<String, Object> params
    );

    /**
     * 卡片推荐
     */
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getIndex.html")
    Call<BaseCallModel<CardBean>> getCardIndex(
            @FieldMap Map<String, Object> params
    );

    /**
     * 卡片列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getCardList.html")
    Call<BaseCallModel<CardListBean>> getCardList(
            @FieldMap Map<String, Object> params
    );

    /**
     * 弹窗图
     */
    @FormUrlEncoded
    @POST("/ShopV2/Recommend/getRecommendList.html")
    Call<BaseCallModel<ArrayList<RecommendBean>>> getRecommendDialog(
            @FieldMap Map<String, Object> params
    );

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("/ShopV2/Help/getMessageList.html")
    Call<BaseCallModel<ArrayList<MessageBean>>> getMessageList(
            @FieldMap Map<String, Object> params
    );

    /**
     * 下载新版本
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getApkUpdate.html")
    Call<BaseCallModel<DownLoadBean>> getUpdate(
            @FieldMap Map<String, Object> params
    );

    /**
     * 设置uv
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/setUv.html")
    Call<BaseCallModel<String>> setUv(
            @FieldMap Map<String, Object> params
    );


    /**
     * 查询身份证
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/getAccountCard.html")
    Call<BaseCallModel<IdcardBean>> getIdcard(
            @FieldMap Map<String, Object> parms
    );


    /**
     * 反馈建议
     */
    @FormUrlEncoded
    @POST("/Shop/UserInfo/addFeedBack")
    Call<BaseCallModel> getFeedbackList(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 帮助列表
     */
    @FormUrlEncoded
    @POST("/Shop/Help/getHelpList")
    Call<BaseCallModel<ArrayList<HelpContentBean>>> getHelpList(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 帮助详情
     */
    @FormUrlEncoded
    @POST("/Shop/Help/getHelpInfo")
    Call<BaseCallModel<HelpContentBean>> getHelpInfo(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 个人信息
     */
    @FormUrlEncoded
    @POST("/ShopV2/UserInfo/myInfo.html")
    Call<BaseCallModel<MyInfoBeaan>> getMyInfo(
            @FieldMap Map<String, Object> params
    );

    /**
     * 选择银行跳转
     */
    @FormUrlEncoded
    @POST("/Shop/Product/getRedirectUrl")
    Call<BaseCallModel<String>> getRedirectUrl(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 获取配置
     */
    @FormUrlEncoded
    @POST("/ShopV2/Config/getIndexConfig.html")
    Call<BaseCallModel<IndexConfigBean>> getIndexConfig(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 借款攻略
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/loanRaiders")
    Call<BaseCallModel<ArrayList<RaidersBean>>> getloanRaiders(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 获取信用卡发送验证码
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/sendCode")
    Call<BaseCallModel> sendCode(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/pay")
    Call<BaseCallModel<CashoutBean>> doCashOut(
            @FieldMap Map<String, Object> parms
    );


    /**
     * 获取广告页
     */
    @FormUrlEncoded
    @POST("/ShopV2/Config/startAd.html")
    Call<BaseCallModel<AdBean>> advertisingPage(
            @FieldMap Map<String, Object> parms
    );

    /**
     * 收款记录
     */
    @FormUrlEncoded
    @POST("/ShopV2/Credit/ReceivRecord")
    Call<BaseCallModel<ReceivablesBean>> ReceivRecord(
            @FieldMap Map<String, Object> parms
    );
}
