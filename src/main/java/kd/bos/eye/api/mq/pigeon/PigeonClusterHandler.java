/*
 * Serves read-only monitoring endpoints for the pigeon cluster over an HttpExchange, choosing one
 * of five actions from the path segment that follows "/cluster/". The actions report the candidate
 * node, the elected master and slave nodes with their tenant accounts, each business type's
 * scheduled task queue, total dispatch queue and active thread counts, and the queue names that
 * have no route. handle0 fills a shared data map inside one ApiResponse.
 * convertMonitorElectorNodeVO and getPigeonCandidateInstanceId serve the node cases. Every path,
 * including failures, ends by serializing the response to JSON and writing it back through
 * writeJson.
 */
package kd.bos.eye.api.mq.pigeon;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.eye.api.mq.pigeon.vo.PigeonElectorNodeVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonSchQueueVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonServiceInfoVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonSimpleAccountVO;
import kd.bos.eye.api.mq.pigeon.vo.PigeonSimpleAccountVOWrapper;
import kd.bos.eye.util.ApiResponse;
import kd.bos.eye.util.EyeUriQuery;
import kd.bos.govern.StorageType;
import kd.bos.government.storage.Storage;
import kd.bos.government.storage.StorageFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.mq.pigeon.PigeonQueueManager;
import kd.bos.mservice.ServiceInfoFactory;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.pigeon.core.sch.PigeonSch;
import kd.bos.pigeon.core.sch.PigeonSchService;
import kd.bos.pigeon.core.store.db.IStoreDbConfig;
import kd.bos.pigeon.dispatch.mservice.DispatchServiceFactory;
import kd.bos.pigeon.elect.ElectorManager;
import kd.bos.pigeon.elect.ElectorNode;
import kd.bos.pigeon.elect.ElectorRole;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;
import kd.bos.trace.util.TraceIdUtil;
import kd.bos.util.CollectionUtils;
import kd.bos.util.JSONUtils;

public class PigeonClusterHandler extends AbstractPigeonHandler
{
    private final static Log LOGGER = LogFactory.getLog(PigeonClusterHandler.class);

    private static final String resourceIdPrefix = "PigeonClusterHandler_";

    /**
     * 默认
     */
    private static final StorageType storageType =
            StorageType.getStorageType(System.getProperty("apm.gov.invoke.report.storage.type", StorageType.ELASTICSEARCH.value()));

    private static final Storage storage = StorageFactory.getStorage(storageType);

    private final static String PLACEHOLDER = "/cluster/";

    /**
     * Every outcome writes exactly one JSON body: the early steps cannot return, and both the
     * success path and the catch block fall through to the shared serialization at the end.
     */
    @Override
    protected void handle0(HttpExchange exchange) throws IOException
    {
        // The code starts at -1 and only a matched case sets it to 0, so an unknown endpoint still
        // gets a reply with code -1.
        ApiResponse<Object> response = new ApiResponse<>();
        response.setCode(-1);

        // The map is attached to the response before the switch, so entries put by the cases
        // appear under data in the JSON without being set again.
        Map<String, Object> map = new HashMap<>(4);
        response.setData(map);
        try
        {
            /**
             * /**
             * 接口一览：
             * pigeon/cluster/node/candidate
             * pigeon/cluster/proxy/node/masterSlave
             * pigeon/cluster/proxy/schedule/schTask
             * pigeon/cluster/proxy/execution/count
             * pigeon/cluster/queue/status
             *
             */

            /**
             * 参数提取
             */
            EyeUriQuery.toMap(exchange.getRequestURI().getRawQuery());

            URI uri = exchange.getRequestURI();
            String reqPath = uri.getPath();
            int pos = reqPath.indexOf(PLACEHOLDER);
            // For the path "/pigeon/cluster/node/candidate", indexOf gives 7, adding the
            // 9-character placeholder gives 16, and the substring is "node/candidate", which the
            // switch matches.
            String endPoint = reqPath.substring(pos + PLACEHOLDER.length());
            // There is no default branch, so an unmatched endPoint leaves code -1 and an empty
            // data map.
            switch (endPoint)
            {
                /**
                 * /开头，这里就是直接用的url，相当于http://ip:port/appId/ + /cluster/node/candidate
                 * 1、获取pigeon的候选节点
                 */
                case "node/candidate":
                {
                    // This is a remote call to the pigeon app. Its returned string is matched
                    // against the instance ids of the local service list below.
                    String instanceId = getPigeonCandidateInstanceId();
                    List<ServiceInfo> serviceInfoList = ServiceInfoFactory.get().getServiceList();
                    for (ServiceInfo tempServiceInfo : serviceInfoList)
                    {
                        // Only the first service whose instance id equals the returned value is
                        // reported. If none matches, "candidate" is absent but code is still 0.
                        if (!tempServiceInfo.getInstanceId().equals(instanceId))
                        {
                            continue;
                        }
                        PigeonServiceInfoVO pigeonServiceInfoVO = new PigeonServiceInfoVO();
                        pigeonServiceInfoVO.setIp(tempServiceInfo.getIp());
                        pigeonServiceInfoVO.setMonitorPort(tempServiceInfo.getMonitorPort());
                        pigeonServiceInfoVO.setInstanceId(tempServiceInfo.getInstanceId());
                        map.put("candidate", pigeonServiceInfoVO);
                        break;
                    }
                    response.setCode(0);
                    break;
                }

                /**
                 * 2、获取代理中心的master、slave节点，以及各节点的租户账套信息
                 */
                case "proxy/node/masterSlave":
                {
                    List<PigeonElectorNodeVO> masterSlaveElectorNodeVOList = new ArrayList<>(10);
                    // The master is added first, so the list is always the master followed by any
                    // slaves, each tagged with its role description.
                    ElectorNode masterNode = ElectorManager.getMasterNode();
                    PigeonElectorNodeVO masterElectorNodeVO = convertMonitorElectorNodeVO(masterNode);
                    masterElectorNodeVO.setType(ElectorRole.MASTER.getDesc());
                    masterSlaveElectorNodeVOList.add(masterElectorNodeVO);

                    Set<ElectorNode> slaveNodeSet = ElectorManager.getCopySlaveNodeSet();
                    // An empty or null slave set leaves the list with the master entry only.
                    if (CollectionUtils.isNotEmpty(slaveNodeSet))
                    {
                        for (ElectorNode tempElectorNode : slaveNodeSet)
                        {
                            PigeonElectorNodeVO tempElectorNodeVO = convertMonitorElectorNodeVO(tempElectorNode);
                            tempElectorNodeVO.setType(ElectorRole.SLAVE.getDesc());
                            masterSlaveElectorNodeVOList.add(tempElectorNodeVO);
                        }
                    }
                    map.put("masterSlaveList", masterSlaveElectorNodeVOList);
                    response.setCode(0);
                    break;

                }

                /**
                 * 3、各业务类型的定时任务队列
                 */
                case "proxy/schedule/schTask":
                {
                    // One queue entry is built per business-type schedule service, and the list is
                    // sized to that count.
                    Collection<PigeonSchService> allBiztypePigeonSchService = PigeonSchService.getAllPigeonSchService();
                    List<PigeonSchQueueVO> queueVOList = new ArrayList<>(allBiztypePigeonSchService.size());
                    for (PigeonSchService tempPigeonSchService : allBiztypePigeonSchService)
                    {
                        String bizType = tempPigeonSchService.getBizType();
                        PigeonSchQueueVO queueVO = new PigeonSchQueueVO(bizType);
                        queueVOList.add(queueVO);
                        // Each scheduled item is resolved to its account through the account id in
                        // its request context. Any failed lookup throws, and the whole request
                        // then reports code -1.
                        PigeonSch.Item[] itemArray = tempPigeonSchService.getPigeonSch().getQueue();
                        List<PigeonSchQueueVO.PigeonSchItemVO> itemVOList = new ArrayList<>(itemArray.length);
                        queueVO.setItemVOList(itemVOList);
                        for (PigeonSch.Item tempItem : itemArray)
                        {
                            PigeonSchQueueVO.PigeonSchItemVO tempItemVO = new PigeonSchQueueVO.PigeonSchItemVO();
                            Account tempAccount = AccountUtils.getAccountById(tempItem.getRequestContext().getAccountId());
                            tempItemVO.setTenantId(tempAccount.getTenantId());
                            tempItemVO.setAccountId(tempAccount.getAccountId());
                            tempItemVO.setAccountName(tempAccount.getAccountName());
                            tempItemVO.setAccountNumber(tempAccount.getAccountNumber());
                            tempItemVO.setTaskName(tempItem.getTask().getName());
                            tempItemVO.setTaskInterval(tempItem.getTask().getInterval());
                            // The scheduled time is used as epoch milliseconds and formatted to
                            // second precision, for example "2020-01-01 08:30:00" style text.
                            tempItemVO.setTaskNextRunTime(DateUtils.formatDate(new Date(tempItem.getScheduledTime()), "yyyy-MM-dd HH:mm:ss"));
                            itemVOList.add(tempItemVO);
                        }
                    }
                    map.put("taskList", queueVOList);
                    response.setCode(0);
                    break;
                }

                /**
                 * 4、全局的任务队列的长度、活跃线程的数量
                 */
                case "proxy/execution/count":
                {
                    int totalTaskQueueCount = 0;
                    int totalActiveThreadCount = 0;

                    // ServiceLoader discovers the IStoreDbConfig implementations on each request.
                    // Queue sizes and active threads are summed across their business types, so
                    // two types with 3 and 5 queued tasks give a totalTaskQueueCount of 8.
                    ServiceLoader<IStoreDbConfig> serviceLoader = ServiceLoader.load(IStoreDbConfig.class);
                    for (IStoreDbConfig tempStoreDbConfig : serviceLoader)
                    {
                        String bizType = tempStoreDbConfig.bizType();
                        int taskQueueSize = DispatchServiceFactory.getTaskQueueSize(bizType);
                        totalTaskQueueCount += taskQueueSize;
                        int activeThreadCount = DispatchServiceFactory.getActiveThreadCount(bizType);
                        totalActiveThreadCount += activeThreadCount;
                    }
                    map.put("totalTaskQueueCount", totalTaskQueueCount);
                    map.put("totalActiveThreadCount", totalActiveThreadCount);
                    response.setCode(0);
                    break;

                }

                /**
                 * 5、无路由服务的队列名
                 */
                case "queue/status":
                {
                    // The set goes into the map as is and is serialized as a JSON array of queue
                    // names.
                    Set<String> noRouteQueueNameSet = PigeonQueueManager.getNoRouteQueueNameSet();
                    map.put("noRouteQueueList", noRouteQueueNameSet);
                    response.setCode(0);
                    break;

                }
            }
        }
        catch (Exception e)
        {
            // Any exception from a case resets the code to -1 and carries the message. Execution
            // then continues to the write below, so the client still gets a JSON reply.
            response.setCode(-1);
            response.setMsg("PigeonClusterHandler exception, message: " + e.getMessage());
            LOGGER.error("PigeonClusterHandler exception, message: " + e);
        }

        String json = JSONUtils.toString(response);
        writeJson(json, exchange);

    }

    /**
     * Copies an elector node's instance id, ip and monitor port, plus its tenant-to-accounts map,
     * into a view object. Each tenant key becomes one wrapper that holds a simple view of each of
     * its accounts.
     */
    private PigeonElectorNodeVO convertMonitorElectorNodeVO(ElectorNode electorNode)
    {
        PigeonElectorNodeVO electorNodeVO = new PigeonElectorNodeVO();
        PigeonServiceInfoVO serviceInfoVO = new PigeonServiceInfoVO();
        serviceInfoVO.setInstanceId(electorNode.getServiceInfo().getInstanceId());
        serviceInfoVO.setIp(electorNode.getServiceInfo().getIp());
        serviceInfoVO.setMonitorPort(electorNode.getServiceInfo().getMonitorPort());
        electorNodeVO.setServiceInfo(serviceInfoVO);
        // The wrapper list is sized to the number of tenant keys, one wrapper per map entry.
        List<PigeonSimpleAccountVOWrapper> simpleAccountWrapperList = new ArrayList<>(electorNode.getTenantId2accountListMap().size());

        for (Map.Entry<String, List<Account>> entry : electorNode.getTenantId2accountListMap().entrySet())
        {
            String tenantId = entry.getKey();
            List<Account> accountList = entry.getValue();
            List<PigeonSimpleAccountVO> simpleAccountList = new ArrayList<>(accountList.size());
            for (Account tempAccount : accountList)
            {
                PigeonSimpleAccountVO simpleAccountVO = new PigeonSimpleAccountVO();
                simpleAccountVO.setAccountId(tempAccount.getAccountId());
                simpleAccountVO.setAccountName(tempAccount.getAccountName());
                simpleAccountVO.setAccountNumber(tempAccount.getAccountNumber());
                simpleAccountVO.setTenantId(tempAccount.getTenantId());
                simpleAccountList.add(simpleAccountVO);
            }
            // The wrapper keeps the map key as its tenant id, while each account view also carries
            // the account's own tenant id.
            simpleAccountWrapperList.add(new PigeonSimpleAccountVOWrapper(tenantId, simpleAccountList));
        }
        electorNodeVO.setAccountInfo(simpleAccountWrapperList);
        return electorNodeVO;
    }

    /**
     * 获取候选人
     *
     * @return 候选节点的实例id
     */
    private String getPigeonCandidateInstanceId()
    {
        // The literal "pigeon" is only a lookup key. ServiceLookup.getServiceAppId maps it to the
        // app id actually used to find the DispatchService.
        String pigeonAppId = "pigeon";
        RequestContext rc = RequestContext.getOrCreate();
        // A trace id is created only when the current request context lacks one, so the remote
        // dispatch below runs with a trace id set.
        if (rc.getTraceId() == null)
        {
            rc.setTraceId(TraceIdUtil.createTraceIdString());
        }
        pigeonAppId = ServiceLookup.getServiceAppId(pigeonAppId);
        DispatchService service = ServiceLookup.lookup(DispatchService.class, pigeonAppId);
        // The DispatchService invokes getAppId on AppCheckService in the pigeon app with no
        // arguments, and the result is cast to String.
        return (String)service.invoke("kd.bos.ha.http.service.healthcheck.appcheck.AppCheckService", "AppCheckService",
          "getAppId", new Object[0]);
    }
}
