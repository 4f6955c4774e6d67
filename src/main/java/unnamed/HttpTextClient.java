package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * 文本交互客户端
 */
public class HttpTextClient {
    /**
     * Http request, return data is text
     *
     * @param url   http url
     * @param input input text
     * @return return data
     */
    public static String requestText(String url, String input) {
        // Posts the input as text/html and returns the response body, or "" when the request
        // fails. A null input also gives "".
        String ret = "";

        ByteArrayOutputStream out = null;
        try {
             out = new ByteArrayOutputStream();
            // getBytes uses the platform default charset.
            if (new HttpRequester().post(url, input.getBytes(), out, "text/html")) {
                ret = out.toString();
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeQuietly(out);
        }

        return ret;
    }
}
