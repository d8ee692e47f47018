package app.api;

import app.model.TempStatResponse;

import h.a.g_2;

import k.z.k_2;
import k.z.o;

import okhttp3.RequestBody;

/**
 * Both endpoints post a JSON body. The paths are resolved against the base URL set in
 * NetworkClient.
 */
public interface ApiService {

    @k_2("Content-Type:application/json;charset=utf-8")
    @o("/Activity/questionResultNew")
    g_2<String> postQuestionResult(@k.z.a RequestBody body);

    @k_2("Content-Type:application/json;charset=utf-8")
    @o("/Api/temp_stat_retain")
    g_2<TempStatResponse> postTempStatRetain(@k.z.a RequestBody body);
}
