package app.core;

import async.Deferred;

import http.GetRequest;
import http.RawStream;
import http.TargetUrl;

import net.soltezo.HttpBody;

public interface ApiService {

    /**
     * Fetches the full URL given at call time and returns the body as a raw stream.
     */
    @GetRequest
    @RawStream
    Deferred<HttpBody> fetchConfig(@TargetUrl String url);
}
