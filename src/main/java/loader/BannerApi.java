package loader;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit endpoint for the banners of a banner element. The payload is wrapped in Result. */
public interface BannerApi {
    /**
     * @param ids    comma-separated banner ids
     * @param region region code, or null for all regions
     */
    @GET("script-server/api/banner/list")
    Single<Result<List<Banner>>> getBanners(@Query("ids") String ids, @Query("region") String region);
}
