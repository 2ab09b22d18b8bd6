package data;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.search.HotSearch;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.GET;

/**
 * The hot searches shown in the home page's search bar, most searched first.
 */
public interface HotSearchApi {
    @GET("script-server/api/search/hot")
    Single<Result<List<HotSearch>>> getHotSearches();
}
