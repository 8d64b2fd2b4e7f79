/*
 * Logs a user into the eye. It checks the given user and password against two system settings. On
 * a match it stores a new session under a random token and hands the token back as a cookie, which
 * AbstractHttpHandler later looks up. A mismatch, or an unset setting, gets 401 with code -1.
 */
package kd.bos.eye.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import kd.bos.eye.api.EyeExtendedHandlerHolder;
import kd.bos.eye.httpserver.AbstractHttpHandler;
import kd.bos.eye.util.ApiResponse;
import kd.bos.eye.util.EyeUriQuery;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;

/**
 * The eye's login: user and password (query or form) are checked against the "eye.login.user" and
 * "eye.login.password" settings; while either is unset, every login is refused.
 */
public class EyeLoginHandler extends AbstractHttpHandler implements EyeExtendedHandlerHolder {

    @Override
    public String[] getPaths() {
        return new String[] {"/eye/login"};
    }

    @Override
    public HttpHandler getHandler() {
        return this;
    }

    @Override
    protected void handle0(HttpExchange exchange) throws IOException {
        String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A non-empty body wins, and only an empty body falls back to the URL query, so the two
        // are never merged.
        Map<String, String> params = EyeUriQuery.toMap(query.isEmpty() ? exchange.getRequestURI().getRawQuery() : query);
        String user = System.getProperty("eye.login.user");
        String password = System.getProperty("eye.login.password");
        ApiResponse<String> response = new ApiResponse<>();
        // The empty checks come first, so an unset setting refuses the login before equals could
        // be called on null.
        if (StringUtils.isEmpty(user) || StringUtils.isEmpty(password)
                || !user.equals(params.get("user")) || !password.equals(params.get("password"))) {
            response.setCode(-1);
            response.setMsg("wrong user or password");
            writeJson(JSONUtils.toString(response), 401, exchange);
            return;
        }
        // A new token per login; earlier tokens for the same user stay in the store.
        String token = UUID.randomUUID().toString();
        // The session holds just the user name; any non-empty session passes the login check in
        // AbstractHttpHandler.
        SessionStore.get().put(token, Collections.singletonMap("user", user));
        // Path=/ sends the cookie with every eye path, and HttpOnly keeps page scripts from
        // reading it.
        exchange.getResponseHeaders().add("Set-Cookie", EyeAuther.TOKEN_COOKIE + "=" + token + "; Path=/; HttpOnly");
        response.setCode(0);
        response.setMsg("success");
        writeJson(JSONUtils.toString(response), exchange);
    }
}
