/*
 * Declares the user-related HTTP calls, spread over several service prefixes (lnoa, background,
 * circle). getUserInfo carries a Boolean payload, which BooleanPresenter reads. The update calls
 * use PUT with query parameters, except updateMyInfo, which sends the whole User as the request
 * body.
 */
package auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdprofile.entity.CountItem;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each returns Single wrapping a Result, and every path is relative to the base
 * URL of the ApiClient in use.
 */
public interface UserApi {
    @GET("lnoa/api/user/info/thisInfo")
    Single<Result<Boolean>> getUserInfo();

    @GET("background/api/user/getUserByThemeNum")
    Single<Result<List<CommendUserItem>>> getRecommendedUsers();

    @GET("background/api/feign/one")
    Single<Result<User>> getUserById(@Query("userId") String userId);

    /**
     * Phone and password changes both need an SMS code and its smsToken.
     */
    @PUT("background/api/user/updatePhone")
    Single<Result<User>> updatePhone(@Query("phone") String phone,@Query("code")String code, @Query("smsToken")String smsToken);

    @PUT("background/api/user/updatePassword")
    Single<Result<User>> updatePassword(@Query("newPassword") String password, @Query("code") String code, @Query("smsToken")String smsToken);

    @PUT("background/api/user/updateMy")
    Single<Result<User>> updateMyInfo(@Body User user);

    @GET("circle/api/theme/getNewNum")
    Single<Result<CountItem>> getNewThemeCount(@Query("userId") String userId, @Query("anchorId") String anchorId);
}
