/*
 * Exercises the shared default pool from PoolFactory with the slow TestService call in three ways:
 * a Callable waited on for up to 6 seconds, a Runnable that is not waited on, and a Runnable
 * waited on for up to 6 seconds. main submits one 5-second task, prints pool stats before and
 * after a 6-second sleep, then shuts the pool down.
 */
package om.pool.test;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import om.pool.thread.PoolFactory;

import org.apache.log4j.Logger;

public class PoolTest {
	private static Logger logger = Logger.getLogger(PoolTest.class);

	public void testAmount(final String paramNo, final int id) {
		logger.info("Start getTestAmount(" + paramNo + ")");

		Callable<BigDecimal> task = new Callable<BigDecimal>() {

			@Override
			public BigDecimal call() {
				return TestService.getInstance().getTestAmount(paramNo, id);
			}

		};
		BigDecimal result = null;
		try {
			// The call submits the task and waits; a timeout raises TimeoutException but does not
			// cancel the task, which keeps running on its pool thread.
			result = PoolFactory.getThreadPool().call(task, TimeUnit.SECONDS,
					6);
			logger.info(result.toEngineeringString());
		} catch (TimeoutException te) {
			logger.error("Invoke method TestService.getTestAmount(paramNo) timeout",
					te);
		} catch (Exception e) {
			logger.error("Invoke method TestService.getTestAmount(paramNo) error",
					e);
		}

		logger.info("End getTestAmount(" + paramNo + ")");
	}

	public void testProcess1(final String paramNo, final int id) {
		 Runnable runnable = new Runnable() {

			@Override
			public void run() {
				TestService.getInstance().getTestAmount(paramNo, id);
			}
			
		};
		// Returns at once; the pool's CallerRunsPolicy runs the task on this thread only when all
		// 20 threads are busy and the 10-slot queue is full.
		PoolFactory.getThreadPool().call(runnable);
	}
	
	public void testProcess2(final String paramNo, final int id) {
		 Runnable runnable = new Runnable() {

			@Override
			public void run() {
				TestService.getInstance().getTestAmount(paramNo, id);
			}
			
		};
		try {
			PoolFactory.getThreadPool().call(runnable, TimeUnit.SECONDS, 6);
		} catch (TimeoutException te) {
			logger.error("Invoke method TestService.getTestAmount(paramNo) timeout",
					te);
		} catch (Exception e) {
			logger.error("Invoke method TestService.getTestAmount(paramNo) error",
					e);
		}
	}
	
	public static void main(String[] args) throws InterruptedException {
		PoolTest test = new PoolTest();
		System.out.println(PoolFactory.getThreadPool());
		test.testProcess1("231312.234", 5);
		System.out.println("after test");
		// Pool threads are daemons, so without this wait main could end the JVM before the
		// 5-second task (id 5) finishes.
		Thread.sleep(6000);
		System.out.println(PoolFactory.getThreadPool());
		PoolFactory.getThreadPool().shutDown();
		System.out.println(PoolFactory.getThreadPool());
	}
}
