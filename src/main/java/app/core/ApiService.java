/*
 * Retrofit interface that fetches an absolute URL as a streamed body, read incrementally rather
 * than buffered whole.
 */
package app.core;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
