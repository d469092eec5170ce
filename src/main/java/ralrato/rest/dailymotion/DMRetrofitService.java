/*
 * DMClientTask turns these declarations into calls. Both videos requests resolve against the API
 * base URL. The metadata request resolves against the website base URL, with the id filling the
 * path segment. int queries are sent as decimal text.
 */
package ralrato.rest.dailymotion;

import ralrato.model.dailymotion.DMHomepageVideoModel;
import ralrato.model.dailymotion.DMSearchModel;
import ralrato.model.dailymotion.data.DMVideoInfoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DMRetrofitService {
    @GET("videos")
    Call<DMHomepageVideoModel> getHomepageFromDailymotion(@Query("channel") String channel, @Query("page") int page, @Query("limit") int limit,  @Query("flags") String flags);

    @GET("videos")
    Call<DMSearchModel> searchVideoFromDailymotion(@Query("search") String search, @Query("page") int page, @Query("limit") int limit, @Query("flags") String flags);

    @GET("player/metadata/video/{id}")
    Call<DMVideoInfoModel> getMetaDataFromDailymotion(@Path("id") String videoID);

}
