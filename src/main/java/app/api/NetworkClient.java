/*
 * Builds a Retrofit ApiService against the configured base URL and posts question-result JSON,
 * passing the server's text reply to a ResponseCallback on the Android main thread. getInstance
 * lazily creates one shared NetworkClient. createApi builds a fresh OkHttpClient and Retrofit on
 * each call, so postJson does so for every request.
 */
package app.api;

import app.config.AppConfig;
import app.listener.ResponseCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class NetworkClient {

    private NetworkClient(){}

    private static NetworkClient instance = null;

    public static NetworkClient getInstance(){
        if(instance == null){
            instance = new NetworkClient();
        }
        return instance;
    }

    public ApiService createApi(){
        OkHttpClient client = new OkHttpClient.Builder().build();
        // The scalars converter is registered before Gson, so String return types such as
        // postQuestionResult's are read as plain text, and other types such as TempStatResponse
        // fall through to Gson.
        return new Retrofit.Builder().
                baseUrl(AppConfig.getInstance().baseUrl).
                client(client).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public void postJson(String json, final ResponseCallback callback){
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Only onNext reaches the callback; onError and onComplete do nothing, so the callback is
        // not invoked when the request fails.
        NetworkClient.getInstance().createApi().postQuestionResult(body)
                .subscribeOn(Schedulers.io()) // 构建一个物理线程 进行网络请求
                // observeOn 发送到主线程进行处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        callback.onResponse(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
