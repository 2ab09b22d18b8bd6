package loader;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.LivelihoodCount;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.Weather;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit endpoints of the configured pages and their elements. Payloads are wrapped in Result. */
public interface ElementApi {
    /** The elements of a page, in display order; type picks the page's place (1 my page, 2 a tab page). */
    @GET("script-server/api/element/list")
    Single<Result<List<Element>>> getElements(@Query("pageId") int pageId, @Query("type") int type);

    /** One configured page by its id. */
    @GET("script-server/api/page/detail")
    Single<Result<Page>> getPage(@Query("id") int id);

    /** How many livelihood reports there are. */
    @GET("script-server/api/livelihood/count")
    Single<Result<LivelihoodCount>> getLivelihoodCount();

    /** Today's weather of a city. */
    @GET("script-server/api/weather")
    Single<Result<Weather>> getWeather(@Query("city") String city);

    /** Articles whose title holds the keyword, newest first. */
    @GET("script-server/api/search/article")
    Single<Result<List<Article>>> searchArticles(@Query("keyword") String keyword);

    /** The articles of the comma-separated ids, in that order. */
    @GET("script-server/api/article/listByIds")
    Single<Result<List<Article>>> getArticlesByIds(@Query("ids") String ids);
}
