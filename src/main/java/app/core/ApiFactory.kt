package app.core

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * HTTP API 工厂类，构建 [ApiService] 的动态代理实例。
 */
object ApiFactory {
    /** [ApiService] 的动态代理实例，可直接调用其中的网络请求方法 */
    val api: ApiService

    /**
     * Built once, on first access to ApiFactory. The base URL must end in a slash; every call
     * passes its full URL.
     */
    init {
        // 连接超时 3 秒，读取超时 5 秒
        val client = OkHttpClient.Builder()
            .connectTimeout(3L, TimeUnit.SECONDS)
            .readTimeout(5L, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl("https://xxxx/games/")
            .client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        api = retrofit.create(ApiService::class.java)
    }
}
