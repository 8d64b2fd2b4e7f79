// Stand-in for the platform's language context. The stand-in has one language, so there is nothing to set.
package kd.bos.mservice.monitor.lang;

import com.sun.net.httpserver.HttpExchange;

public final class LangContext {
    private LangContext() {}

    public static void setLangContext(HttpExchange exchange) {
    }
}
