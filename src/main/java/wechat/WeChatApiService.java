package wechat;

import com.selveno.bdbase.entity.AccessToken;
import com.selveno.bdbase.entity.WXUser;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat's OAuth web API: a login code for an access token, the token for the user.
 */
public interface WeChatApiService {
    @GET("sns/oauth2/access_token")
    Single<AccessToken> getAccessToken(@Query("appid") String appId, @Query("secret") String secret,
                                       @Query("code") String code, @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Single<WXUser> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
