package om.pool.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps a ThreadPoolExecutor with daemon threads, all core threads prestarted, a bounded queue and
 * caller-runs overflow.
 */
public class ThreadPool {
	private static final int defaultQueueSize = 10;
	private static final long defaultKeepAliveTime = 30;
	private ThreadPoolExecutor threadPoolExecutor = null;
	private String poolName = "ThreadPool";
	
	/**
	 * create a thread pool
	 * 
	 * @param poolName
	 *            thread pool name just for mark
	 * @param minThread
	 *            thread pool keep minThread threads alive
	 * @param maxThread
	 *            thread pool keep maxThread threads at most
	 * 
	 * default queue size : 10
	 * 
	 * thread keep alive time : 30 seconds
	 * 
	 * @return ThreadPool
	 */
	public static ThreadPool getThreadPool(String poolName, int minThread, int maxThread){
		return new ThreadPool(poolName, minThread, maxThread);
	}
	
	/**
	 * create a thread pool
	 * 
	 * @param poolName
	 *            thread pool name just for mark
	 * @param minThread
	 *            thread pool keep minThread threads alive
	 * @param maxThread
	 *            thread pool keep maxThread threads at most
	 * @param queueSize
	 *            blocking queue size
	 * 
	 * thread keep alive time : 30 seconds
	 * 
	 * @return ThreadPool
	 */
	public static ThreadPool getThreadPool(String poolName, int minThread, int maxThread, int queueSize){
		return new ThreadPool(poolName, minThread, maxThread, queueSize);
	}

	private ThreadPool(String poolName, int minThread, int maxThread) {
		this(poolName, minThread, maxThread, defaultQueueSize);
	}
	
	private ThreadPool(final String poolName, int minThread, int maxThread, int queueSize) {
		// Extra threads beyond minThread are created only when the queue of queueSize is full.
		// With CallerRunsPolicy, once maxThread threads are busy and the queue is full, the
		// submitting thread runs the task itself. For 4/20/10 that is the 31st concurrent task.
		threadPoolExecutor = new ThreadPoolExecutor(minThread, maxThread,
		        defaultKeepAliveTime, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.CallerRunsPolicy());
		
		threadPoolExecutor.setThreadFactory(new ThreadFactory(){
			// Not synchronized; thread names stay unique only while thread creation is not
			// concurrent. Numbering starts at 1.
			long nCount = 0 ;
			@Override
			public Thread newThread(Runnable r) {
				nCount++;
				Thread thread = new Thread(r);
				thread.setName(poolName+"-T-"+nCount);
				// Daemon threads do not keep the JVM alive, so unfinished tasks are dropped when
				// main exits.
				thread.setDaemon(true);
				return thread;
			}
		});
		// The core threads start here, before any task arrives.
		threadPoolExecutor.prestartAllCoreThreads();
		this.poolName = poolName;
	}

	public ThreadPool withCorePoolSize(int corePoolSize){
		// A value above the current maximum makes the executor throw IllegalArgumentException.
		threadPoolExecutor.setCorePoolSize(corePoolSize);
		return this;
	}
	
	public ThreadPool withMaximumPoolSize(int maximumPoolSize){
		threadPoolExecutor.setMaximumPoolSize(maximumPoolSize);
		return this;
	}
	
	/**
	 * Applies only to threads above the core size unless core timeout is allowed.
	 */
	public ThreadPool withKeepAliveTime(long time, TimeUnit unit){
		threadPoolExecutor.setKeepAliveTime(time,unit);
		return this;
	}
	
	public void call(Runnable task) {
		threadPoolExecutor.execute(task);
	}
	
	public <T> T call(Callable<T> task, TimeUnit unit, long timeout)
			throws InterruptedException, ExecutionException, TimeoutException {
		// On timeout the Future is left running, not cancelled. A task's exception comes back
		// wrapped in ExecutionException.
		return threadPoolExecutor.submit(task).get(timeout, unit);
	}
	
	public void call(Runnable task, TimeUnit unit, long timeout)
			throws InterruptedException, ExecutionException, TimeoutException {
		// The Runnable result is discarded; the call only waits for the task to finish or for the
		// timeout.
		threadPoolExecutor.submit(task).get(timeout, unit);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.poolName);
		sb.append("[threadCount=");
		sb.append(this.threadPoolExecutor.getPoolSize());
		sb.append("/max=");
		sb.append(this.threadPoolExecutor.getMaximumPoolSize());
		sb.append(",taskCount=");
		sb.append(this.threadPoolExecutor.getTaskCount());
		sb.append(",blockQueue=");
		sb.append(this.threadPoolExecutor.getQueue().size());
		sb.append(",activeCount=");
		sb.append(this.threadPoolExecutor.getActiveCount());
		sb.append("]");
		return sb.toString();
	}	
	
	public void shutDown(){
		// Queued tasks still run, but new calls are rejected afterwards.
		threadPoolExecutor.shutdown();
	}
}
