package kd.bos.eye.auth;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The eye's sessions by token. A token with no session, or none at all, gives an empty session.
 */
public final class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();

    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();

    public static SessionStore get() {
        return INSTANCE;
    }

    public Map<String, Object> get(String token) {
        return token == null ? Collections.emptyMap() : sessions.getOrDefault(token, Collections.emptyMap());
    }

    public void put(String token, Map<String, Object> session) {
        sessions.put(token, session);
    }
}
