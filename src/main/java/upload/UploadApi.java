package upload;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import io.reactivex.rxjava3.core.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's file store: the request body is the file itself, name its file name.
 */
public interface UploadApi {
    @POST("bdfiles/api/file/upload")
    Single<Result<Files>> upload(@Query("name") String name, @Body RequestBody file);

    /** A stored file by its id and divcol, with its processing status. */
    @GET("bdfiles/api/file/one")
    Single<Result<Files>> getFile(@Query("id") String id, @Query("divcol") String divcol);
}
