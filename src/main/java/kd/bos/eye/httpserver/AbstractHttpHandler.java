/*
 * Base of the eye's HTTP handlers. handle runs the login check when isApiClose is true, then calls
 * handle0, and closes the exchange afterwards. writeJson sends a UTF-8 JSON body with a given
 * status, 200 by default.
 */
package kd.bos.eye.httpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.bos.eye.auth.EyeAuther;
import kd.bos.eye.auth.SessionStore;
import kd.bos.eye.proxy.EyeProxyHandler;

/**
 * Base of the eye's handlers. A closed API runs only for a logged-in user or a request forwarded by
 * another node; anyone else gets 401.
 */
public abstract class AbstractHttpHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // A request passes if its token cookie maps to a non-empty session, or if it carries
            // the proxy header with the expected value. A missing cookie gives an empty session
            // and so fails.
            if (isApiClose() && SessionStore.get().get(EyeAuther.getToken(exchange)).isEmpty()
                    && !EyeProxyHandler.PROXY_HEADER_VALUE.equals(exchange.getRequestHeaders().getFirst(EyeProxyHandler.PROXY_HEADER_KEY))) {
                writeJson("{\"code\":401,\"msg\":\"please login first\"}", 401, exchange);
                return;
            }
            handle0(exchange);
        } finally {
            // Closed even when handle0 throws, so no exchange is left open.
            exchange.close();
        }
    }

    protected abstract void handle0(HttpExchange exchange) throws IOException;

    public boolean isApiClose() {
        // Open by default; a subclass overrides this to require login.
        return false;
    }

    protected void writeJson(String json, HttpExchange exchange) throws IOException {
        writeJson(json, 200, exchange);
    }

    protected void writeJson(String json, int status, HttpExchange exchange) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // The length is the byte count, not the character count, so multibyte UTF-8 text is sent
        // in full; it is fixed before the body is written.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
