/*
 * Wraps an Apache HttpClient built lazily on the first execute, so setTimeouts reaches the
 * client's defaults only if called before that; prepareRequest copies the current timeouts onto a
 * single request regardless.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * An HTTP client whose requests carry a connect and a socket timeout.
 */
public class TimeoutHttpClient {
    /**
     * RequestConfig.DEFAULT leaves both timeouts unset, so the library's defaults apply until
     * setTimeouts.
     */
    private RequestConfig config = RequestConfig.DEFAULT;
    private CloseableHttpClient client;

    public void setTimeouts(int connectTimeoutMillis, int socketTimeoutMillis) {
        config = RequestConfig.custom()
                .setConnectTimeout(connectTimeoutMillis)
                .setSocketTimeout(socketTimeoutMillis)
                .build();
    }

    /**
     * Gives the request this client's timeouts.
     */
    public void prepareRequest(HttpUriRequest request) {
        // Only HttpRequestBase carries a per-request config; other request types are left
        // unchanged.
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setConfig(config);
        }
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            client = HttpClients.custom().setDefaultRequestConfig(config).build();
        }
        return client.execute(request);
    }

    /**
     * Releases the connections; the client can't be used afterwards.
     */
    public void close() {
        AppUtils.closeQuietly(client);
    }
}
