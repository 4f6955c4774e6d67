/*
 * Performs one blocking HTTP POST or GET and copies a successful response body into the caller's
 * stream. request builds the request for the given method, runs it on a new TimeoutHttpClient, and
 * streams the entity only for a 2xx status. Every exception and Error is swallowed and reported as
 * false. In finally the client is closed and the entity consumed.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class HttpRequester {
    public boolean post(String url, byte[] buffer, OutputStream out, String contentType) {
        return request(url, buffer, out, contentType, HTTP_METHOD_POST);
    }

    /**
     * Returns true only when the status is 200 to 299, the content stream is non-null and the copy
     * finishes; for example a 404 or a thrown timeout gives false. For a method other than the two
     * constants, response stays null and the exception from reading its status is caught, also
     * giving false.
     */
    public boolean request(String url, byte[] buffer, OutputStream out, String contentType, String method) {
        boolean ok = false;

        // A new client is created for each call, so no connection state carries over between
        // requests.
        TimeoutHttpClient httpClient = new TimeoutHttpClient();
        httpClient.setTimeouts(5000, 30000);
        HttpEntity entity = null;

        try {
            HttpResponse response = null;

            if (HTTP_METHOD_POST.equals(method)) {
                HttpPost post = new HttpPost(url);

                ByteArrayEntity requestEntity = new ByteArrayEntity(buffer);
                requestEntity.setContentType(contentType);

                post.setEntity(requestEntity);

                response = httpClient.execute(post);
            } else if (HTTP_METHOD_GET.equals(method)) {
                HttpGet get = new HttpGet(url);

                response = httpClient.execute(get);
            }

            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null && statusLine.getStatusCode() >= 200 && statusLine.getStatusCode() < 300) {
                entity = response.getEntity();
                InputStream in = entity.getContent();
                if (in != null) {
                    StreamUtils.copy(in, out);
                    ok = true;
                    in.close();
                }
            }
        } catch (Error e) {
            // nothing
        } catch (Exception ignored) {
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }

            if (entity != null) {
                try {
                    // Drains whatever is left of the entity so its resources are freed, even when
                    // the copy failed partway.
                    entity.consumeContent();
                } catch (Exception e) {
                    // nothing
                }
            }
        }

        return ok;
    }

    protected static final String HTTP_METHOD_POST = "POST";
    protected static final String HTTP_METHOD_GET = "GET";
}
