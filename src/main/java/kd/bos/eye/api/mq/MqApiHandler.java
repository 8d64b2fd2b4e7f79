/*
 * Serves the eye's MQ API for the MQ type in use. Each request under the one registered prefix
 * picks that type's MqMgr, then dispatches on how the path ends, to the meta or to the queue
 * listing, and answers one JSON ApiResponse. The code starts at -1 and turns 0 only when the
 * manager call returns. A missing manager, an unknown path or an exception from the manager leaves
 * -1 with a message, still sent with status 200.
 */
package kd.bos.eye.api.mq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import kd.bos.eye.api.EyeExtendedHandlerHolder;
import kd.bos.eye.api.mq.rabbit.handler.RabbitmqMgrHandler;
import kd.bos.eye.httpserver.AbstractHttpHandler;
import kd.bos.eye.util.ApiResponse;
import kd.bos.eye.util.EyeUriQuery;
import kd.bos.mq.support.QueueManager;
import kd.bos.util.JSONUtils;

/**
 * The MQ API: "/eye/mq/meta" answers the MQ type's meta, "/eye/mq/queues" processes the query params,
 * both through the MqMgr of the MQ type in use.
 */
public class MqApiHandler extends AbstractHttpHandler implements EyeExtendedHandlerHolder {
    /**
     * Only "rabbitmq" has a manager, so any other type returned by getMQType ends in the
     * no-manager message.
     */
    private static final Map<String, MqMgr> mgrs = Collections.singletonMap("rabbitmq", new RabbitmqMgrHandler());

    @Override
    public String[] getPaths() {
        return new String[] {"/eye/mq/"};
    }

    @Override
    public HttpHandler getHandler() {
        return this;
    }

    @Override
    protected void handle0(HttpExchange exchange) throws IOException {
        ApiResponse<Object> response = new ApiResponse<>();
        response.setCode(-1);
        String path = exchange.getRequestURI().getPath();
        // The type is read anew on every request, for the "demo" queue.
        String type = QueueManager.getMQType("demo");
        MqMgr mgr = mgrs.get(type);
        try {
            if (mgr == null) {
                response.setMsg("no mq manager for mq type " + type);
            } else if (path.endsWith("/meta")) {
                response.setData(mgr.getMqMeta());
                response.setCode(0);
            } else if (path.endsWith("/queues")) {
                // The raw query is handed to EyeUriQuery to become the params map that the manager
                // reads, such as action, vhost and page.
                response.setData(mgr.process(EyeUriQuery.toMap(exchange.getRequestURI().getRawQuery())));
                response.setCode(0);
            } else {
                response.setMsg("unknown mq api " + path);
            }
        } catch (Exception e) {
            response.setMsg(e.getMessage());
        }
        // Reached on every branch, failures included, so each request gets a JSON answer.
        writeJson(JSONUtils.toString(response), exchange);
    }
}
