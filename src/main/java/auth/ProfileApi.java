package auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

/**
 * Retrofit endpoints of the signed-in user's roles shown on the "Me" page.
 */
public interface ProfileApi {
    /** The user's grid role: 1 to 5 give the role's page, 0 none. */
    @GET("grid/api/user/locationRole")
    Single<Result<Integer>> getLocationRole();

    /** The user's anchor record, null when the user is no anchor. */
    @GET("region/api/anchor/mine")
    Single<Result<Anchor>> getMyAnchor();
}
