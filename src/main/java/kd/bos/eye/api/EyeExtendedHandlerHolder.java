package kd.bos.eye.api;

import com.sun.net.httpserver.HttpHandler;

/**
 * A handler that the eye serves under the monitor root, at each of its paths.
 */
public interface EyeExtendedHandlerHolder {

    String[] getPaths();

    HttpHandler getHandler();
}
