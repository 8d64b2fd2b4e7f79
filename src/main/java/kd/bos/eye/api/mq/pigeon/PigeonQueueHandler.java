/*
 * Serves per-account monitoring endpoints for pigeon queues over an HttpExchange, choosing an
 * action from the path segment after "/queue/". One action reports backlog counts per queue. The
 * other reports one queue's count together with the instances consuming it. Each request must
 * carry an accountId. A database request context for that account's tenant is built and the thread
 * life cycle is started before the endpoint runs, and ThreadLifeCycleManager.end() always runs in
 * the finally block.
 */
package kd.bos.eye.api.mq.pigeon;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.eye.api.mq.pigeon.vo.PigeonQueueConsumerVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonQueueCountVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonServiceInfoVO;
import kd.bos.eye.util.ApiResponse;
import kd.bos.eye.util.EyeUriQuery;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.pigeon.PigeonQueueManager;
import kd.bos.pigeon.core.support.PigeonRequestContextUtil;
import kd.bos.pigeon.core.support.instance.ServiceInfo;
import kd.bos.thread.ThreadLifeCycleManager;
import kd.bos.util.CollectionUtils;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;

public class PigeonQueueHandler extends AbstractPigeonHandler
{
    private final static Log LOGGER = LogFactory.getLog(PigeonQueueHandler.class);

    private static final String resourceIdPrefix = "PigeonQueueHandler_";

    private final static String PLACEHOLDER = "/queue/";

    @Override
    protected void handle0(HttpExchange exchange) throws IOException
    {
        // The code starts at -1 and only a matched case sets it to 0. An unmatched endPoint writes
        // -1 with an empty data map because the switch has no default.
        ApiResponse<Object> response = new ApiResponse<>();
        response.setCode(-1);

        Map<String, Object> map = new HashMap<>(4);
        response.setData(map);
        try
        {
            /**
             * /**
             * 接口一览：
             * pigeon/queue/count
             * pigeon/queue/proxy/detail
             *
             */

            /**
             * 参数提取
             */
            Map<String, String> params = EyeUriQuery.toMap(exchange.getRequestURI().getRawQuery());

            /**
             * 按账套创建数据库请求上下文
             */
            String accountId = params.get("accountId");
            // A missing or empty accountId writes the error reply and returns at once. The finally
            // block still calls ThreadLifeCycleManager.end(), although start() has not run yet.
            if (StringUtils.isEmpty(accountId))
            {
                response.setMsg("accountId must not be null");
                String json = JSONUtils.toString(response);
                writeJson(json, exchange);
                return;
            }
            // The request context must exist before start() and before any count or consumer
            // lookup, since those run under this account's tenant and account id.
            createDbRequestContext(accountId);
            ThreadLifeCycleManager.start();

            URI uri = exchange.getRequestURI();
            String reqPath = uri.getPath();
            int pos = reqPath.indexOf(PLACEHOLDER);
            // For "/pigeon/queue/count", indexOf gives 7, adding the 7-character placeholder gives
            // 14, and endPoint is "count".
            String endPoint = reqPath.substring(pos + PLACEHOLDER.length());
            switch (endPoint)
            {
                /**
                 * /开头，这里就是直接用的url，相当于http://ip:port/appId/ + /queue/count
                 * 1、各队列的堆积数
                 */
                case "count":
                {
                    // The optional queueName parameter is passed through as is and may be null.
                    // Only the map's values are returned, as a JSON array.
                    Map<String, PigeonQueueCountVO> queue2countVOMap = countStatus(params.get("queueName"));
                    map.put("countList", queue2countVOMap.values());
                    response.setCode(0);
                    break;
                }

                /**
                 * / 开头，这里就是直接用的url，相当于http://ip:port/appId/ + /queue/proxy/detail
                 * 1、获取某队列的消费者详情
                 * 2、获取某队列的计数
                 */
                case "proxy/detail":
                {
                    // This endpoint reads the parameter "queue", while the count endpoint reads
                    // "queueName".
                    String queueName = params.get("queue");
                    if (StringUtils.isEmpty(queueName))
                    {
                        response.setMsg("queue must not be null");
                        String json = JSONUtils.toString(response);
                        writeJson(json, exchange);
                        return;
                    }

                    PigeonQueueConsumerVO pigeonQueueConsumerVO = new PigeonQueueConsumerVO();
                    // The count view is null when the map returned by countStatus has no entry
                    // under this exact queue name.
                    pigeonQueueConsumerVO.setCountVO(countStatus(queueName).get(queueName));
                    Set<ServiceInfo> queueServiceInfoSet = PigeonQueueManager.getQueueServiceInfoSet(queueName);
                    if (CollectionUtils.isNotEmpty(queueServiceInfoSet))
                    {
                        List<PigeonServiceInfoVO> consumerServiceInfoList = new ArrayList<>(queueServiceInfoSet.size());
                        for (ServiceInfo tempServiceInfo : queueServiceInfoSet)
                        {
                            PigeonServiceInfoVO serviceInfoVO = new PigeonServiceInfoVO();
                            serviceInfoVO.setInstanceId(tempServiceInfo.getInstanceId());
                            serviceInfoVO.setIp(tempServiceInfo.getIp());
                            serviceInfoVO.setMonitorPort(tempServiceInfo.getMonitorPort());
                            consumerServiceInfoList.add(serviceInfoVO);
                        }
                        pigeonQueueConsumerVO.setServiceInfoList(consumerServiceInfoList);
                    }
                    else
                    {
                        // An empty list, rather than null, keeps serviceInfoList present as an
                        // empty JSON array when no consumer is registered.
                        pigeonQueueConsumerVO.setServiceInfoList(new ArrayList<>());
                    }
                    map.put("detail", pigeonQueueConsumerVO);
                    response.setCode(0);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            response.setCode(-1);
            response.setMsg("PigeonQueueHandler exception, message: " + e.getMessage());
            LOGGER.error("PigeonQueueHandler exception, message: " + e);
        }
        finally
        {
            ThreadLifeCycleManager.end();
        }

        String json = JSONUtils.toString(response);
        writeJson(json, exchange);

    }

    /**
     * Looks up the account by id and passes its tenant id and account id to
     * PigeonRequestContextUtil to build the database request context.
     */
    private void createDbRequestContext(String accountId)
    {
        Account account = AccountUtils.getAccountById(accountId);
        PigeonRequestContextUtil.createDbRequestContext(account.getTenantId(), account.getAccountId());
    }

}
