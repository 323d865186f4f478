/*
 * Declares the server endpoints as a Retrofit interface. Every method is a POST that returns an
 * RxJava Observable of BaseBean wrapping the typed payload, so callers subscribe, choose threads
 * and read the result fields themselves. Form-encoded methods send each Field as a form parameter,
 * and the multipart method sends parts built beforehand. Nothing is sent until subscription, and
 * each subscription issues a new request.
 */
package com.alretra.learnenglish.repository;

import com.alretra.learnenglish.bean.BaseBean;
import com.alretra.learnenglish.bean.ComboPackage;
import com.alretra.learnenglish.bean.CourseCombo;
import com.alretra.learnenglish.bean.CourseGroup;
import com.alretra.learnenglish.bean.CoursePayInfo;
import com.alretra.learnenglish.bean.ExchangeBean;
import com.alretra.learnenglish.bean.InviteCodeBean;
import com.alretra.learnenglish.bean.InviteInfo;
import com.alretra.learnenglish.bean.InviteLog;
import com.alretra.learnenglish.bean.LoginCodeBean;
import com.alretra.learnenglish.bean.MainDataPackage;
import com.alretra.learnenglish.bean.MainUpdateDataPackage;
import com.alretra.learnenglish.bean.MemberShipBean;
import com.alretra.learnenglish.bean.MessageBean;
import com.alretra.learnenglish.bean.MessageDetailsBean;
import com.alretra.learnenglish.bean.Navigation;
import com.alretra.learnenglish.bean.OldUserBean;
import com.alretra.learnenglish.bean.PaySuccessBean;
import com.alretra.learnenglish.bean.RescuePathBean;
import com.alretra.learnenglish.bean.SearchResultPackage;
import com.alretra.learnenglish.bean.TransactionRecordBean;
import com.alretra.learnenglish.bean.UnlockResult;
import com.alretra.learnenglish.bean.UserInfo;
import com.alretra.learnenglish.bean.UserInfoSelectBean;
import com.alretra.learnenglish.bean.VersionListBean;
import com.alretra.learnenglish.bean.VideoBean;
import com.alretra.learnenglish.bean.WatchHistoryPackage;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's server API, relative to RxNet.BASE_URL. The session travels in the loginCode header
 * (UrlIntercepter), so no method takes a token.
 */
public interface INet {

    // ---- account

    @POST("user/autoLogin")
    Observable<BaseBean<UserInfo>> autoLogin();

    /**
     * Sends no fields and expects a RescuePathBean payload.
     */
    @POST("rescuePath")
    Observable<BaseBean<RescuePathBean>> getRescuePath();

    /**
     * Sends the channel string as a single form field and expects no typed payload, hence Object.
     */
    @FormUrlEncoded
    @POST("channel")
    Observable<BaseBean<Object>> channel(@Field("channel") String channel);

    /**
     * Fields go in the order uid, name, sex, iconUrl. bindQQ takes similar data in a different
     * order and names the picture headUrl, so arguments cannot be passed the same way to both.
     */
    @FormUrlEncoded
    @POST("qqLogin")
    Observable<BaseBean<UserInfo>> qqLogin(@Field("uid") String uid, @Field("name") String name,
                                           @Field("sex") String sex, @Field("iconUrl") String iconUrl);

    /**
     * Sends a single code string and answers with a full UserInfo, like the other login calls.
     */
    @FormUrlEncoded
    @POST("wxLogin")
    Observable<BaseBean<UserInfo>> wxLogin(@Field("code") String code);

    /**
     * The password field is pswd here and in registStep1 and mobileRegister. bindMobile names it
     * pasw, and the second reset step uses password.
     */
    @FormUrlEncoded
    @POST("mobileLogin")
    Observable<BaseBean<UserInfo>> mobileLogin(@Field("phoneNum") String phoneNum, @Field("pswd") String pswd);

    /** type 1 reset password, 2 register or bind; imageCode is left out when null */
    @FormUrlEncoded
    @POST("getMobileVerifyCode")
    Observable<BaseBean<Object>> getMobileVerifyCode(@Field("phoneNum") String phoneNum, @Field("type") int type,
                                                     @Field("imageCode") String imageCode);

    /**
     * Sends the phone and password without a code; mobileRegister repeats both together with the
     * code.
     */
    @FormUrlEncoded
    @POST("registStep1")
    Observable<BaseBean<Object>> registStep1(@Field("phoneNum") String phoneNum, @Field("pswd") String pswd);

    /**
     * Unlike the login calls, this one answers with a LoginCodeBean rather than a UserInfo.
     */
    @FormUrlEncoded
    @POST("mobileRegister")
    Observable<BaseBean<LoginCodeBean>> mobileRegister(@Field("phoneNum") String phoneNum, @Field("pswd") String pswd,
                                                       @Field("code") String code);

    /**
     * Sends the phone and code; the following step sends password, password2 and phoneNum.
     */
    @FormUrlEncoded
    @POST("findPassStepFir")
    Observable<BaseBean<Object>> findPassStepFir(@Field("phoneNum") String phoneNum, @Field("code") String code);

    @FormUrlEncoded
    @POST("findPawdStepTwo")
    Observable<BaseBean<Object>> findPawdStepTwo(@Field("password") String password, @Field("password2") String password2,
                                                 @Field("phoneNum") String phoneNum);

    /**
     * The field names here are mobile and pasw, not phoneNum and pswd as in the login calls.
     */
    @FormUrlEncoded
    @POST("bindMobile")
    Observable<BaseBean<UserInfo>> bindMobile(@Field("mobile") String mobile, @Field("pasw") String pasw,
                                              @Field("code") String code);

    @FormUrlEncoded
    @POST("bindQQ")
    Observable<BaseBean<UserInfo>> bindQQ(@Field("uid") String uid, @Field("name") String name,
                                          @Field("headUrl") String headUrl, @Field("sex") String sex);

    @FormUrlEncoded
    @POST("bindWX")
    Observable<BaseBean<UserInfo>> bindWX(@Field("code") String code);

    /**
     * Sends an empty body and expects no typed payload.
     */
    @POST("logout")
    Observable<BaseBean<Object>> logout();

    @POST("getOldUser")
    Observable<BaseBean<OldUserBean>> getOldUser();

    /**
     * gender is an int and birthday a string. isLock is also a string here, as in guideSecond and
     * getMyCourse.
     */
    @FormUrlEncoded
    @POST("guide/first")
    Observable<BaseBean<Object>> guideFirst(@Field("gender") int gender, @Field("birthday") String birthday,
                                            @Field("isLock") String isLock);

    @FormUrlEncoded
    @POST("guide/second")
    Observable<BaseBean<Object>> guideSecond(@Field("name") String name, @Field("isLock") String isLock);

    @POST("getUserInformation")
    Observable<BaseBean<UserInfoSelectBean>> getUserInformation();

    /** parts gender, userName, birthday and file (the avatar) */
    @Multipart
    @POST("getUserInfoEdit")
    Observable<BaseBean<String>> getUserInfoEdit(@Part List<MultipartBody.Part> parts);

    /**
     * The method is named advice but posts to userIntegral/userOpinion, with content and phone as
     * form fields.
     */
    @FormUrlEncoded
    @POST("userIntegral/userOpinion")
    Observable<BaseBean<Object>> advice(@Field("content") String content, @Field("phone") String phone);

    // ---- home, courses, videos

    @POST("index")
    Observable<BaseBean<MainDataPackage>> getMainData();

    /**
     * Same empty request as index, but the payload type is MainUpdateDataPackage.
     */
    @POST("getMainData1")
    Observable<BaseBean<MainUpdateDataPackage>> getMainData1();

    /**
     * The id goes as a string, and the payload is a bare list inside BaseBean.
     */
    @FormUrlEncoded
    @POST("getNavigation")
    Observable<BaseBean<List<Navigation>>> getNavigation(@Field("id") String id);

    @FormUrlEncoded
    @POST("userVideo/myVideo")
    Observable<BaseBean<List<Navigation>>> getMyCourse(@Field("isLock") String isLock);

    @FormUrlEncoded
    @POST("getVideoList")
    Observable<BaseBean<List<VideoBean>>> getVideoList(@Field("id") String id);

    /**
     * Sends userId explicitly as a field, unlike getVideoList; both pass the id as a string.
     */
    @FormUrlEncoded
    @POST("getMyVideoList")
    Observable<BaseBean<List<VideoBean>>> getMyVideoList(@Field("userId") String userId, @Field("id") String id);

    /**
     * pageNum is an int here, but a string in getVersionList, and getMessageList names its page
     * field page.
     */
    @FormUrlEncoded
    @POST("getWatchHistory")
    Observable<BaseBean<WatchHistoryPackage>> getWatchHistory(@Field("pageNum") int pageNum);

    /**
     * Paged like getWatchHistory, with the search text sent as key.
     */
    @FormUrlEncoded
    @POST("search")
    Observable<BaseBean<SearchResultPackage>> search(@Field("key") String key, @Field("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("getCourseMoney")
    Observable<BaseBean<CoursePayInfo>> getCourseMoney(@Field("classId") String classId, @Field("userId") String userId);

    /** lockType 1 unlocks one episode, 2 all locked episodes of its course */
    @FormUrlEncoded
    @POST("unlockCourse")
    Observable<BaseBean<UnlockResult>> unlockCourse(@Field("courseId") String courseId, @Field("lockType") int lockType,
                                                    @Field("needPoint") int needPoint, @Field("userId") String userId);

    /**
     * Answers with a plain string payload, as getUserInfoEdit, rechargeMessage, queryPayResult and
     * getVersionById also do.
     */
    @FormUrlEncoded
    @POST("shareSuccess")
    Observable<BaseBean<String>> shareSuccess(@Field("type") int type, @Field("videoId") String videoId);

    @FormUrlEncoded
    @POST("addWatchHistory")
    Observable<BaseBean<Object>> addWatchHistory(@Field("videoId") String videoId);

    /**
     * seconds is a string field, so callers convert the watched time to text before calling.
     */
    @FormUrlEncoded
    @POST("addRecord")
    Observable<BaseBean<Object>> addRecord(@Field("userId") String userId, @Field("videoId") String videoId,
                                           @Field("seconds") String seconds);

    // ---- shop, payment, membership

    @POST("getCourseGroupList")
    Observable<BaseBean<List<CourseGroup>>> getCourseGroupList();

    /**
     * The id is an int here, while most other ids in this interface are strings.
     */
    @FormUrlEncoded
    @POST("userShop/getContentComboList")
    Observable<BaseBean<List<CourseCombo>>> getCourseCombo(@Field("id") int id);

    @POST("userShop/getComboList")
    Observable<BaseBean<ComboPackage>> getComboList();

    @POST("rechargeMessage")
    Observable<BaseBean<String>> rechargeMessage();

    /** type 1 WeChat, 2 Alipay; comboType 1 coins, 2 membership, 3 course package */
    @FormUrlEncoded
    @POST("getPayInfo")
    Observable<BaseBean<JsonObject>> getPayInfo(@Field("comboId") String comboId, @Field("userId") String userId,
                                                @Field("type") int type, @Field("comboType") int comboType);

    /** data "2" when paid */
    @FormUrlEncoded
    @POST("queryPayResult")
    Observable<BaseBean<String>> queryPayResult(@Field("orderNo") String orderNo);

    @POST("membershipCard/getMembershipCardListAndroid")
    Observable<BaseBean<MemberShipBean>> getMemberCard();

    /**
     * Sends a card code with its password and gets an ExchangeBean back.
     */
    @FormUrlEncoded
    @POST("membershipCard/membershipCardActivation")
    Observable<BaseBean<ExchangeBean>> getMemberCartActivation(@Field("code") String code, @Field("pwd") String pwd);

    /**
     * payId is a long, unlike the string orderNo that queryPayResult takes.
     */
    @FormUrlEncoded
    @POST("membershipCard/apliySuccessResultAndroid")
    Observable<BaseBean<PaySuccessBean>> getPaySuccess(@Field("payId") long payId);

    // ---- invitations, messages, versions, records

    @POST("userShare/inviteLogNew")
    Observable<BaseBean<InviteInfo>> getInviteLog();

    /**
     * Overloads getInviteLog. The no-argument form posts to inviteLogNew for an InviteInfo, and
     * this paged form posts to inviteLogList for an InviteLog, so the argument count picks the
     * endpoint.
     */
    @FormUrlEncoded
    @POST("userShare/inviteLogList")
    Observable<BaseBean<InviteLog>> getInviteLog(@Field("page") int page);

    /**
     * InputCodeDialog calls this and treats a re above 0 as success.
     */
    @FormUrlEncoded
    @POST("userShare/inputInviteCode")
    Observable<BaseBean<InviteCodeBean>> inputInviteCode(@Field("code") String code);

    /**
     * page goes as a string here, while the paged getInviteLog sends it as an int.
     */
    @FormUrlEncoded
    @POST("getMessageList")
    Observable<BaseBean<MessageBean>> getMessageList(@Field("page") String page);

    /**
     * messageId is a long, as are the ids of getPaySuccess and getVersionById.
     */
    @FormUrlEncoded
    @POST("getMessageDetails")
    Observable<BaseBean<MessageDetailsBean>> getMessageDetails(@Field("messageId") long messageId);

    /**
     * pageNum is a string, and the answer is one VersionListBean holding the page's entries.
     */
    @FormUrlEncoded
    @POST("version/getVersionList")
    Observable<BaseBean<VersionListBean>> getVersionList(@Field("pageNum") String pageNum);

    /**
     * Looks up one version by its long id and gets a plain string back.
     */
    @FormUrlEncoded
    @POST("version/getVersionById")
    Observable<BaseBean<String>> getVersionById(@Field("versionId") long versionId);

    /** page is the record type: 1 coins gained, 2 course packages bought, 3 episodes unlocked */
    @FormUrlEncoded
    @POST("getTransactionRecord")
    Observable<BaseBean<List<TransactionRecordBean>>> getTransactionRecord(@Field("page") int page);
}
