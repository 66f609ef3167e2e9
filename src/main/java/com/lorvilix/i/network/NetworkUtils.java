/*
 * Classifies the active connection and routes HTTP traffic through a proxy when that
 * classification calls for one. getNetworkType maps connectivity state to a code: 0 for none or
 * error, 1 for a mobile connection whose extra info matches fixed values, 3 otherwise.
 * openConnection and applyProxy both switch on that code, for HttpURLConnection and Apache
 * HttpClient respectively. postRequest calls applyProxy, then sends a report body with header
 * fields and collects status, body and flag into an HttpResult.
 */
package com.lorvilix.i.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.ReportRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class NetworkUtils {

    private static final String logTag = NetworkUtils.class.getSimpleName();

    public static int getNetworkType(Context context) {
        // netType holds the ConnectivityManager type, not the returned code; the method returns
        // only 0, 1 or 3.
        int netType = 0;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo ni = cm.getActiveNetworkInfo();

            // No active network, or one that is not available, yields 0; an exception, such as a
            // missing system service, also ends at the final return 0.
            if (ni != null && ni.isAvailable()) {

                netType = ni.getType();

                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return 3;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {

                    // A mobile connection with null extra info falls through to 3, the same code
                    // as Wi-Fi and other types.
                    String extraInfo = ni.getExtraInfo();
                    if (extraInfo != null) {
                        // Extra info is lowercased before being compared with the three fixed
                        // strings; a match gives 1, otherwise 3.
                        extraInfo = extraInfo.toLowerCase();

                        int result = 3;
                        boolean isChina = extraInfo.equals("9603CFFC11D008DE") || extraInfo.equals("935D2D259F967739") || extraInfo.equals("C7B0FCC7F7F1B480");
                        if (isChina) {
                            result = 1;
                        }
                        return result;
                    }
                }
                return 3;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static HttpResult postRequest(Context context, String url, ReportRequest reportRequest) {
        HttpResult result = new HttpResult();
        HttpPost post;
        HttpResponse response;
        HttpClient httpClient = HttpClientProvider.create();
        applyProxy(context, httpClient);
        try {
            post = new HttpPost(url);
            post.addHeader(Constants.keyDeviceId, Constants.keyToken);

            // The flag header is sent only when getFlag() is exactly 1.
            if (reportRequest.getFlag() == 1) {
                post.addHeader(Constants.keyFlag, "1");
            }
            post.addHeader(Constants.keyDevice, Constants.keyVersion);
            post.addHeader(Constants.keySalt, reportRequest.getSalt());

            post.setEntity(new ByteArrayEntity(reportRequest.getBody()));
            response = httpClient.execute(post);
            // Any non-null value of the response's flag header sets result.flag to 1, whatever
            // that value is.
            Header header = response.getFirstHeader(Constants.keyFlag);

            if (header != null && header.getValue() != null) {
                result.flag = 1;
            }

            result.statusCode = response.getStatusLine().getStatusCode();
            result.body = EntityUtils.toByteArray(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            result.exception = e;
            result.statusCode = 0;
        }
        return result;
    }

    /**
     * 根据当前网络类型打开连接，WAP网络下使用代理
     */
    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        int network = getNetworkType(context);
        HttpURLConnection conn;
        // Codes 1 and 2 open through an HTTP proxy built from the system default host and port,
        // falling back to a fixed host when none is set; 3 and any other code connect directly.
        switch (network) {
            case 1:// wap1
                String host = android.net.Proxy.getDefaultHost();
                if (host == null) {
                    host = "10.0.0.172"; // 设置WAP1的代理IP
                }
                int port = android.net.Proxy.getPort(context);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                break;
            case 2:// wap2
                host = android.net.Proxy.getDefaultHost();
                if (host == null) {
                    host = "10.0.0.200"; // 设置WAP2的代理IP
                }
                port = android.net.Proxy.getPort(context);
                proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                break;
            case 3:// net
                conn = (HttpURLConnection) new URL(url).openConnection();
                break;
            default:
                conn = (HttpURLConnection) new URL(url).openConnection();
                break;
        }
        return conn;
    }

    /**
     * 根据当前网络类型为HttpClient设置代理
     */

    public static void applyProxy(Context context, HttpClient httpClient) {
        // Only codes 1 and 2 set DEFAULT_PROXY on the client params; for any other code the client
        // is left unchanged.
        int network = getNetworkType(context);
        switch (network) {
            case 1:// wap1
                String proxyHost = android.net.Proxy.getDefaultHost();
                if (proxyHost == null) {
                    proxyHost = "10.0.0.172"; // 设置WAP1的代理IP
                }
                int proxyPort = android.net.Proxy.getPort(context);
                // Code 1 points the proxy at the default or fallback host on port 80.
                HttpHost proxy = new HttpHost(proxyHost, 80);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                break;
            case 2:// wap2
                proxyHost = android.net.Proxy.getDefaultHost();
                proxyPort = android.net.Proxy.getPort(context);
                // Code 2 takes both host and port from the system settings, with no fallback host.
                proxy = new HttpHost(proxyHost, proxyPort);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                break;
            default:
                break;
        }
    }
}
