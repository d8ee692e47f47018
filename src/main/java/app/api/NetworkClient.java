package app.api;

import app.config.AppConfig;
import app.listener.ResponseCallback;

import h.a.i_2;

import k.s;
import k.x.a.h_2;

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

    /**
     * Builds a new OkHttpClient and API proxy on every call. The base URL is read from AppConfig
     * at the time of the call.
     */
    public ApiService createApi(){
        OkHttpClient client = new OkHttpClient.Builder().build();
        return new s.b().
                c(AppConfig.getInstance().baseUrl).
                g(client).
                a(h_2.d()).
                b(k.y.a.a.f())
                .e()
                .b(ApiService.class);
    }

    /**
     * callback receives only successful replies. Errors are ignored, so callback is never called
     * when the request fails.
     */
    public void postJson(String json, final ResponseCallback callback){
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        NetworkClient.getInstance().createApi().postQuestionResult(body)
                .i(h.a.s.a.a()) // 构建一个物理线程 进行网络请求
                // d 发送到主线程进行处理
                .d(h.a.m.b.a.a())
                .a(new i_2<String>(){
                    @Override
                    public void onSubscribe(h.a.n.b d) {

                    }

                    @Override
                    public void onNext(String s) {
                        callback.onResult(s);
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
