/*
 * Holds one shared pool with 4 core threads, 20 maximum threads, a 10-slot queue and a 60-second
 * keep-alive.
 */
package om.pool.thread;

import java.util.concurrent.TimeUnit;

public class PoolFactory {
	
	private static ThreadPool threadPool = ThreadPool.getThreadPool("DefaultPool", 4,20,10).withKeepAliveTime(60,TimeUnit.SECONDS);

	public static ThreadPool getThreadPool() {
		return threadPool;
	}
}
