package auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdprofile.entity.CountItem;

import io.reactivex.rxjava3.core.e0_2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each returns e0_2 wrapping a Result, and every path is relative to the base
 * URL of the ApiClient in use.
 */
public interface UserApi {
    /**
     * The payload here is a Boolean, not a User. BooleanPresenter reads it.
     */
    @GET("lnoa/api/user/info/thisInfo")
    e0_2<Result<Boolean>> getUserInfo();

    @GET("background/api/user/getUserByThemeNum")
    e0_2<Result<List<CommendUserItem>>> getRecommendedUsers();

    @GET("background/api/feign/one")
    e0_2<Result<User>> getUserById(@Query("userId") String userId);

    /**
     * phone, code and smsToken are sent as query parameters even though this is a PUT.
     */
    @PUT("background/api/user/updatePhone")
    e0_2<Result<User>> updatePhone(@Query("phone") String phone,@Query("code")String code, @Query("smsToken")String smsToken);

    @PUT("background/api/user/updatePassword")
    e0_2<Result<User>> updatePassword(@Query("newPassword") String password, @Query("code") String code, @Query("smsToken")String smsToken);

    /**
     * The whole User is sent as the request body.
     */
    @PUT("background/api/user/updateMy")
    e0_2<Result<User>> updateMyInfo(@Body User user);

    @GET("circle/api/theme/getNewNum")
    e0_2<Result<CountItem>> getNewThemeCount(@Query("userId") String userId, @Query("anchorId") String anchorId);
}
