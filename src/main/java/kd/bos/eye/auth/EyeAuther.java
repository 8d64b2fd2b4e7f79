package kd.bos.eye.auth;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;

/**
 * Reads the login token that the eye's login hands back as a cookie.
 */
public final class EyeAuther {
    public static final String TOKEN_COOKIE = "eyetoken";

    private EyeAuther() {}

    /**
     * The request's token, or null when it carries none.
     */
    public static String getToken(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && TOKEN_COOKIE.equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return null;
    }
}
