/*
 * Tests the DB, Redis and RabbitMQ channel health indicators: the level each reports from the
 * average test time, the count of slow tests, the count of unanswered tests and the held
 * exception. Some tests run the real test against the configured services. Others override doTest
 * with a sleep or a throw to drive the timing and exception paths. touched starts the tests and
 * waits on the protected count until every started test has answered.
 */
package kd.bos.monitor.testspeed.serviceindicator;

import static kd.bos.eye.EyeTestSupport.withProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rabbitmq.client.Channel;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.eye.EyeTestSupport;
import kd.bos.mq.rabbit.ChannelFactory;
import kd.bos.mservice.monitor.HealthLevel;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.exceptions.JedisConnectionException;

class IndicatorsTest {
    static {
        // Reading BASE forces EyeTestSupport's static block to run, which loads the sample
        // settings into system properties before any indicator is built.
        EyeTestSupport.BASE.length();
    }

    /** Touches the indicator times times at once and waits for the answers. */
    private static <T extends AbstractIndicator> T touched(T indicator, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            indicator.touch();
        }
        // Waits at most 100 × 50 ms = 5 seconds; count drops to 0 once each started test has run
        // its finally, and the indicator is returned either way.
        for (int i = 0; i < 100 && indicator.count.get() > 0; i++) {
            Thread.sleep(50);
        }
        return indicator;
    }

    private static DBIndicator slowDb(long ms) {
        return new DBIndicator() {
            @Override
            public void doTest() {
                sleep(ms);
            }
        };
    }

    private static RedisIndicator slowRedis(long ms) {
        return new RedisIndicator() {
            @Override
            public void doTest() {
                sleep(ms);
            }
        };
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    void dbIsNormalAgainstPostgresAndBandsByCountAndAverage() throws Exception {
        touched(new DBIndicator(), 1);
        DBIndicator db = touched(new DBIndicator(), 1);
        // Only this second, fresh indicator's level is checked; the first indicator's touch above
        // is not asserted.
        assertEquals(HealthLevel.NORMAL, db.getHealthLevel());
        assertTrue(db.getHealthDetail().startsWith("avg access test time(ms):"), db.getHealthDetail());
        // For DB, one 300 ms test gives BUSY and one 600 ms test gives OVERLOAD.
        assertEquals(HealthLevel.BUSY, touched(slowDb(300), 1).getHealthLevel());
        assertEquals(HealthLevel.OVERLOAD, touched(slowDb(600), 1).getHealthLevel());
        // Setting count to 4 fakes four unanswered tests; more than three gives OVERLOAD whatever
        // the times were, with its own detail.
        db.count.set(4);
        assertEquals(HealthLevel.OVERLOAD, db.getHealthLevel());
        assertEquals("over 3 times speedTest not response", db.getHealthDetail());
    }

    @Test
    void redisIsNormalAgainstRedisAndBandsByAverageAndOverTimeCount() throws Exception {
        touched(new RedisIndicator(), 1);
        assertEquals(HealthLevel.NORMAL, touched(new RedisIndicator(), 1).getHealthLevel());
        // Redis bands are tighter: a single 75 ms test already gives BUSY, two at 300 ms stay
        // BUSY, and three at 1100 ms give OVERLOAD.
        assertEquals(HealthLevel.BUSY, touched(slowRedis(75), 1).getHealthLevel());
        assertEquals(HealthLevel.BUSY, touched(slowRedis(300), 2).getHealthLevel());
        assertEquals(HealthLevel.OVERLOAD, touched(slowRedis(1100), 3).getHealthLevel());
        RedisIndicator busy = slowRedis(1);
        // Four pending tests give OVERLOAD even with no recorded times.
        busy.count.set(4);
        assertEquals(HealthLevel.OVERLOAD, busy.getHealthLevel());
    }

    @Test
    void aHeldRedisExceptionGivesOverloadOrErrorWithUrlAndActions() throws Exception {
        RedisIndicator down = new RedisIndicator() {
            @Override
            public void doTest() {
                // A KDException wrapping a JedisConnectionException is treated as recoverable, so
                // the level is OVERLOAD, not ERROR, and the detail ends with the Redis address and
                // the message.
                throw new KDException(new JedisConnectionException("refused"), BosErrorCode.redisConnection, "refused");
            }
        };
        touched(down, 1);
        assertEquals(HealthLevel.OVERLOAD, down.getHealthLevel());
        assertTrue(down.getHealthDetail().endsWith("127.0.0.1:6379,refused"), down.getHealthDetail());
        // The first action returned for a held exception pauses the redis indicator at level 2.
        assertTrue(down.actionsWhenExceptions().get(0).toString().startsWith("pause{indicator=redis, level=2"));
        // With errorcanrecover false, an exception that is not a known Redis state gives ERROR,
        // while the connection exception still gives OVERLOAD.
        withProperty("bos.redis.indicator.errorcanrecover", "false", () -> {
            RedisIndicator broken = new RedisIndicator() {
                @Override
                public void doTest() {
                    throw new IllegalStateException("broken");
                }
            };
            assertEquals(HealthLevel.ERROR, touched(broken, 1).getHealthLevel());
            assertEquals(HealthLevel.OVERLOAD, touched(down, 1).getHealthLevel());
        });
    }

    @Test
    void checkExceptionTellsRecoverableRedisStatesFromErrors() throws Exception {
        RedisIndicator redis = slowRedis(0);
        // While errorcanrecover is not set to false, any exception is treated as recoverable.
        assertFalse(redis.checkException(new IllegalStateException("any")));
        withProperty("bos.redis.indicator.errorcanrecover", "false", () -> {
            // The recoverable states are Redis not available, LOADING, READONLY, and a
            // JedisConnectionException anywhere as the cause.
            assertFalse(redis.checkException(new KDException(BosErrorCode.redisNotAvailable, "x")));
            assertFalse(redis.checkException(new KDException(BosErrorCode.redisError, "LOADING Redis is loading the dataset")));
            assertFalse(redis.checkException(new KDException(BosErrorCode.redisError, "READONLY You can't write against a read only replica.")));
            assertFalse(redis.checkException(new RuntimeException(new JedisConnectionException("refused"))));
            // Other Redis errors, and READONLY text outside a KDException, count as errors.
            assertTrue(redis.checkException(new KDException(BosErrorCode.redisError, "ERR wrong number of arguments")));
            assertTrue(redis.checkException(new IllegalStateException("READONLY")));
        });
    }

    @Test
    void rabbitmqChannelLevelFollowsTheFetchesThatGaveNull() throws Exception {
        // This indicator is never touched; its level follows the channel fetches made through
        // ChannelFactory.
        RabbitMqChannelIndicator channel = new RabbitMqChannelIndicator();
        Channel open = ChannelFactory.getChannel();
        assertEquals(HealthLevel.NORMAL, channel.getHealthLevel());
        open.getConnection().close();
        // With port 1 each fetch fails: one failure gives BUSY and makes canResponse false, and 21
        // failures give ERROR.
        withProperty("mq.rabbit.port", "1", () -> {
            ChannelFactory.getChannel();
            assertEquals(HealthLevel.BUSY, channel.getHealthLevel());
            assertFalse(channel.canResponse());
            for (int i = 0; i < 20; i++) {
                ChannelFactory.getChannel();
            }
            assertEquals(HealthLevel.ERROR, channel.getHealthLevel());
        });
        // A single successful fetch brings the level back to NORMAL.
        ChannelFactory.getChannel().getConnection().close();
        assertEquals(HealthLevel.NORMAL, channel.getHealthLevel());
    }
}
