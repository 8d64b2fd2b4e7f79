/*
 * Base for pigeon handlers that need per-queue message counts. countStatus asks every
 * IStoreDbConfig found by ServiceLoader for the current account's counts by queue and status. It
 * folds them, through addCount, into one PigeonQueueCountVO per queue, kept in first-seen order by
 * the LinkedHashMap.
 */
package kd.bos.eye.api.mq.pigeon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import kd.bos.context.RequestContext;
import kd.bos.eye.api.mq.pigeon.vo.PigeonQueueCountVO;
import kd.bos.eye.httpserver.AbstractHttpHandler;
import kd.bos.pigeon.core.store.db.IStoreDbConfig;
import kd.bos.util.StringUtils;

/**
 * Base of the pigeon views.
 */
public abstract class AbstractPigeonHandler extends AbstractHttpHandler {

    /**
     * Folds the pigeon stores' message counts of the request context's account into one row per
     * queue, over every business type; only queueName's row when it is given.
     */
    protected Map<String, PigeonQueueCountVO> countStatus(String queueName) {
        Map<String, PigeonQueueCountVO> queue2countVOMap = new LinkedHashMap<>();
        // Counts are only for the account of the current request context.
        String accountId = RequestContext.getOrCreate().getAccountId();
        // A fresh ServiceLoader on each call instantiates every registered store config again;
        // with none registered the result is an empty map.
        for (IStoreDbConfig storeDbConfig : ServiceLoader.load(IStoreDbConfig.class)) {
            storeDbConfig.countByQueueAndStatus(accountId).forEach((queue, status2count) -> {
                // A null or empty queueName keeps every queue; otherwise rows of other queues are
                // skipped.
                if (StringUtils.isNotEmpty(queueName) && !queueName.equals(queue)) {
                    return;
                }
                PigeonQueueCountVO countVO = queue2countVOMap.computeIfAbsent(queue, PigeonQueueCountVO::new);
                // When two store configs report the same queue, their counts add up in one row,
                // but bizType ends up as the last config's.
                countVO.setBizType(storeDbConfig.bizType());
                status2count.forEach((status, count) -> addCount(countVO, status, count));
            });
        }
        return queue2countVOMap;
    }

    private static void addCount(PigeonQueueCountVO countVO, String status, int count) {
        switch (status) {
            case "ready": countVO.setReady(countVO.getReady() + count); break;
            case "received": countVO.setReceived(countVO.getReceived() + count); break;
            case "running": countVO.setRunning(countVO.getRunning() + count); break;
            case "success": countVO.setSuccess(countVO.getSuccess() + count); break;
            case "retry": countVO.setRetry(countVO.getRetry() + count); break;
            case "discard": countVO.setDiscard(countVO.getDiscard() + count); break;
            case "failed": countVO.setFailed(countVO.getFailed() + count); break;
            // Any status outside these seven aborts the whole countStatus call, not just the one
            // row.
            default: throw new IllegalArgumentException("unknown pigeon message status: " + status);
        }
    }
}
