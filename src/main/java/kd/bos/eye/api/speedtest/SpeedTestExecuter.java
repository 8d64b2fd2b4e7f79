/*
 * Runs all registered speed tests concurrently and collects one TestResultInfo per test. On each
 * call, every TesterCreator expands into concrete SpeedTest objects. test() pre-fills each result
 * with -1 time and status, submits the test to the "speedtest" pool, and waits up to six seconds
 * on a latch. Each task counts that latch down. The list is returned even if some tasks are still
 * running, so their entries keep the placeholders.
 */
package kd.bos.eye.api.speedtest;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import kd.bos.context.OperationContextCreator;
import kd.bos.eye.api.speedtest.configservice.ConfigServiceTesterCreator;
import kd.bos.eye.api.speedtest.mq.MqTesterCreator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.monitor.lang.LangContext;
import kd.bos.threads.ThreadPools;

public class SpeedTestExecuter {	
	private static final Log log = LogFactory.getLog(SpeedTestExecuter.class);
	private static SpeedTestExecuter            instance = new SpeedTestExecuter();
	/**
	 * The static block fills this list, and registerTester can add to it. Its order sets the order
	 * of rows in the response.
	 */
	private static List<TesterCreator> testers = new ArrayList<>();
	
	static {
		registerTester(new RedisTesterCreator());
		registerTester(new ConfigServiceTesterCreator());
		registerTester(new KDConnectionTesterCreator());
		registerTester(new MqTesterCreator());
		registerTester(new MCTesterCreator());
		registerTester(new FileServerTesterCreator());
	}
	
	public static List<TestResultInfo> test(HttpExchange exchange){
		List<SpeedTest> testls = instance.getSpeedTesters();
		List<TestResultInfo> testResult = new ArrayList<>();
		
		// The count equals the number of tests, so the wait ends early only when every task has
		// counted down.
		CountDownLatch latch = new CountDownLatch(testls.size());
		
		testls.forEach(v-> {
			TestResultInfo tri = new TestResultInfo();
	 		tri.setName(v.getName());
	 		tri.setUrl(v.getUrl());
	 		// The placeholders remain if the task times out or the tester throws before setting
	 		// them.
	 		tri.setTimestap(-1);
	 		tri.setStatus(-1);
	 		tri.setStatusDes(v.getStatusDes());
	 		testResult.add(tri);
	 		
			ThreadPools.executeOnce("speedtest", () ->{
				// The request's language context is applied on the pool thread so the tester's
				// localized text uses it.
				LangContext.setLangContext(exchange);
				v.getTestResult(tri);
				latch.countDown();
	 		});
			
			// Pauses about 10 microseconds between submissions.
			LockSupport.parkNanos(10000l);
		});
		
		try {
			// Waits at most six seconds. On a timeout or an interrupt it still returns the partly
			// filled list.
			boolean await = latch.await(6L, TimeUnit.SECONDS);
			if(!await) {
				OperationContextCreator.getOrCreateForBos();
				log.warn("speed test is Interrupted");
			}
			return testResult;
			
		} catch (InterruptedException e) {
			return testResult;
		}
	}

    public static void registerTester(TesterCreator tester) {
        testers.add(tester);
    }
    
    /**
     * Asks each creator for its testers again on every call, so the tests follow the current pools
     * and configuration.
     */
    private List<SpeedTest> getSpeedTesters(){
    	List<SpeedTest> ls = new ArrayList<>();
    	testers.forEach(v->{
			ls.addAll(v.getTesters());
		});
    	return ls;
    }
}
