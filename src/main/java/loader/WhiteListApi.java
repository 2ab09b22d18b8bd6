package loader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.webview.entity.WhiteList;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

/** Retrofit endpoints of the web pages' host lists. Payloads are wrapped in Result. */
public interface WhiteListApi {
    /** The hosts whose pages get the JS bridge. */
    @GET("script-server/api/whitelist/list")
    Single<Result<WhiteList>> getWhiteList();

    /** The hosts the app may open at all. */
    @GET("script-server/api/whitelist/applist")
    Single<Result<List<String>>> getAppList();
}
