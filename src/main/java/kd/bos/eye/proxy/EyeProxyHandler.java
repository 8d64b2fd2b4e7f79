package kd.bos.eye.proxy;

/**
 * The header that marks a request one node of the eye forwards to another.
 */
public final class EyeProxyHandler {
    public static final String PROXY_HEADER_KEY = "X-Eye-Proxy";
    public static final String PROXY_HEADER_VALUE = "eye-proxy";

    private EyeProxyHandler() {}
}
