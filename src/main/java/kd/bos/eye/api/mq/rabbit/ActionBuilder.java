package kd.bos.eye.api.mq.rabbit;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.eye.api.mq.rabbit.action.RabbitmqQueuesAction;

/**
 * Makes the action that the "action" param names; "queues" when none is named. A sort by one of the
 * eye's columns becomes a sort by the management API's field.
 */
public final class ActionBuilder {
    /**
     * The management API's names of the eye's sortable columns.
     */
    private static final Map<String, String> SORT_FIELDS = new HashMap<>();

    static {
        SORT_FIELDS.put("total", "messages");
        SORT_FIELDS.put("ready", "messages_ready");
        SORT_FIELDS.put("unacknowledged", "messages_unacknowledged");
    }

    private ActionBuilder() {}

    public static RabbitmqAction build(Map<String, String> params) {
        String name = params.getOrDefault("action", "queues");
        if (!"queues".equals(name)) {
            throw new IllegalArgumentException("unknown rabbitmq action: " + name);
        }
        RabbitmqQueuesAction action = new RabbitmqQueuesAction();
        action.setVhost(URLEncoder.encode(params.getOrDefault("vhost", "/"), StandardCharsets.UTF_8));
        action.setPage(params.getOrDefault("page", "1"));
        action.setPageSize(params.getOrDefault("pageSize", "100"));
        action.setName(params.getOrDefault("name", ""));
        String sort = params.getOrDefault("sort", "");
        action.setSort(SORT_FIELDS.getOrDefault(sort, sort));
        action.setAsc(params.get("asc"));
        return action;
    }
}
