/*
 * Retrofit interface declaring two JSON POST endpoints relative to the base URL: one returns the
 * raw reply as a String, the other a parsed TempStatResponse.
 */
package app.api;

import app.model.TempStatResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface ApiService {

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/Activity/questionResultNew")
    Observable<String> postQuestionResult(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/Api/temp_stat_retain")
    Observable<TempStatResponse> postTempStatRetain(@Body RequestBody body);
}
