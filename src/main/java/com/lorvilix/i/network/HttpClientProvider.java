/*
 * Builds an Apache DefaultHttpClient whose connection and socket read timeouts are both 10 * 1000
 * ms, i.e. 10 seconds; each create call returns a new client.
 */
package com.lorvilix.i.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientProvider {

    public static HttpClient create() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        return new DefaultHttpClient(params);
    }
}
