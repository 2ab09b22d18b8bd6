package auth;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.JGLoginParam;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.entity.WAuthLoginParam;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for signing in: SMS codes, the logins of every kind and registering. Phone,
 * code, password and device id travel encrypted (crypto.CryptoUtils); a login answers with the
 * user and its tokens.
 */
public interface LoginApi {
    /** Whether a graphic captcha must come before an SMS code. */
    @GET("background/api/sms/captchaConfig")
    Single<Result<CaptchaConfig>> getCaptchaConfig();

    /** Sends an SMS code to phone; the answer is the SMS token that goes along with the code. */
    @FormUrlEncoded
    @POST("background/api/sms/send")
    Single<Result<String>> sendCode(@Field("phone") String phone, @Field("type") int type, @Field("captchaToken") String captchaToken);

    /** loginType "1": password is the SMS code sent under smsToken; "0": the account password. */
    @FormUrlEncoded
    @POST("background/api/login/phone")
    Single<Result<User>> login(@Field("phone") String phone, @Field("password") String password, @Field("loginType") String loginType,
                               @Field("smsToken") String smsToken, @Field("distinguish") String deviceId,
                               @Field("equipment") String model, @Field("manufacturer") String brand);

    /** Creates the account of phone (code sent under smsToken; password may be null) and signs it in. */
    @FormUrlEncoded
    @POST("background/api/login/register")
    Single<Result<User>> register(@Field("phone") String phone, @Field("code") String code, @Field("password") String password,
                                  @Field("smsToken") String smsToken, @Field("distinguish") String deviceId,
                                  @Field("equipment") String model, @Field("manufacturer") String brand);

    @FormUrlEncoded
    @POST("background/api/login/third")
    Single<Result<User>> thirdPartyLogin(@Field("unionId") String unionId, @Field("openId") String openId, @Field("loginType") String loginType,
                                         @Field("smsToken") String smsToken, @Field("distinguish") String deviceId,
                                         @Field("equipment") String model, @Field("manufacturer") String brand, @Field("wxToken") String wxToken);

    @POST("background/api/login/jg")
    Single<Result<User>> jgLogin(@Body JGLoginParam param);

    @POST("background/api/login/wauth")
    Single<Result<TokenResult>> wAuthLogin(@Body WAuthLoginParam param);

    @POST("background/api/login/wx")
    Single<Result<User>> wxLogin(@Body WXUser user);

    /** The login of LoginAuthView (auth version 1). */
    @POST("background/api/login/auth")
    Single<Result<User>> authLogin(@Body LoginParam param);

    /** The user the stored access token belongs to. */
    @GET("background/api/user/loginUser")
    Single<Result<User>> getLoginUser();

    /** Sets a new password for phone, proved by the SMS code sent under smsToken. */
    @FormUrlEncoded
    @POST("background/api/login/resetPassword")
    Single<Result<Object>> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("smsToken") String smsToken,
                                         @Field("password") String password);

    /** Binds a WeChat user (unionid, encrypted) or ID-card data to phone and signs the account in. */
    @FormUrlEncoded
    @POST("background/api/login/bindPhone")
    Single<Result<User>> bindPhone(@Field("unionid") String unionId, @Field("bizSeq") String bizSeq, @Field("idCardAuthData") String idCardAuthData,
                                   @Field("phone") String phone, @Field("code") String code, @Field("smsToken") String smsToken);
}
