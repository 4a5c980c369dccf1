/*
 * Builds the query or form text for NetworkManager from the parameters in their stored order.
 */
package com.lannoria.platform.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkHelper {

    /** The parameters as URL-encoded key=value pairs joined by '&'. */
    public static String encodeUrl(NetworkParameters params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                // The key and the value are each encoded as UTF-8, so a space becomes '+' and an
                // '&' inside a value becomes "%26". Empty parameters give "".
                sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.getValue(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
