// Stand-in for the platform's distributed cache, handing on to Jedis. Redis failures come as KDException.
package kd.bos.cache;

import java.net.URI;
import java.util.function.Function;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisException;

public class DistributeSessionlessCache {
    private final JedisPool pool;

    DistributeSessionlessCache(String url) {
        pool = new JedisPool(URI.create("redis://" + url), 2000);
    }

    public void remove(String key) {
        run(jedis -> jedis.del(key));
    }

    public void put(String key, String value, int timeoutSeconds) {
        run(jedis -> jedis.setex(key, timeoutSeconds, value));
    }

    public String get(String key) {
        return run(jedis -> jedis.get(key));
    }

    private <T> T run(Function<Jedis, T> command) {
        try (Jedis jedis = pool.getResource()) {
            return command.apply(jedis);
        } catch (JedisConnectionException e) {
            throw new KDException(e, BosErrorCode.redisConnection, e.getMessage());
        } catch (JedisException e) {
            throw new KDException(e, BosErrorCode.redisError, e.getMessage());
        }
    }
}
