/*
 * Tests ThreadPool through PoolFactory's default pool and a small pool. Results come back from
 * named worker threads, a task's exception arrives as the cause of an ExecutionException, a slow
 * task gives a TimeoutException, and a busy pool runs new work on the calling thread.
 */
package om.pool.thread;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class ThreadPoolTest {
	@Test
	public void resultsAndErrorsComeBack() throws Exception {
		Callable<String> ok = () -> Thread.currentThread().getName();
		assertTrue(PoolFactory.getThreadPool().call(ok, TimeUnit.SECONDS, 2).startsWith("DefaultPool-T-"));
		Runnable bad = () -> {
			throw new IllegalStateException("bad");
		};
		try {
			PoolFactory.getThreadPool().call(bad, TimeUnit.SECONDS, 2);
			fail();
		} catch (ExecutionException e) {
			assertEquals("bad", e.getCause().getMessage());
		}
	}

	@Test
	public void timeoutThenCallerRunsWhenFull() throws Exception {
		ThreadPool pool = ThreadPool.getThreadPool("small", 1, 1, 1);
		final CountDownLatch latch = new CountDownLatch(1);
		Runnable block = () -> {
			try {
				latch.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		};
		try {
			// The first task keeps blocking after the 100 ms timeout, so the pool's worker stays
			// busy.
			pool.call(block, TimeUnit.MILLISECONDS, 100);
			fail();
		} catch (TimeoutException e) {
		}
		final Thread[] ran = new Thread[1];
		try {
			pool.call(block);
			// With the worker busy and another blocking task submitted, this task runs on the
			// calling thread itself.
			pool.call(() -> ran[0] = Thread.currentThread());
			assertSame(Thread.currentThread(), ran[0]);
		} finally {
			// Releasing the latch lets the blocked tasks end before shutDown.
			latch.countDown();
			pool.shutDown();
		}
	}
}
