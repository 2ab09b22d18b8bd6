package circle;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Tab;
import com.selveno.bdregion.entity.Theme;
import com.selveno.bdshop.entity.ShopConfigure;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the region circle screen. Payloads are wrapped in Result.
 */
public interface RegionCircleApi {
    /** The screen's tabs (circle, live, shop ...) in order. */
    @GET("circle/api/region/tabs")
    Single<Result<List<Tab>>> getTabs();

    /** The newest posts of the users the signed-in user follows. */
    @GET("circle/api/theme/follow")
    Single<Result<List<Theme>>> getFollowThemes();

    /** A user's shop (the signed-in user's when userId is null). */
    @GET("shop/api/shop/config")
    Single<Result<ShopConfigure>> getShopConfig(@Query("userId") String userId, @Query("type") Integer type);

    /** The signed-in user applies for a shop under the given name; it waits for review. */
    @FormUrlEncoded
    @POST("shop/api/shop/apply")
    Single<Result<Object>> applyShop(@Field("shopName") String shopName);

    /** Announces an anchor's coming live: its title and start (yyyy-MM-dd HH:mm). */
    @FormUrlEncoded
    @POST("regionlive/api/preview/save")
    Single<Result<Object>> savePreview(@Field("anchorId") String anchorId, @Field("title") String title,
                                       @Field("startTime") String startTime);
}
