/*
 * Singleton whose getTestAmount parses paramNo as a BigDecimal, sleeps id seconds to simulate slow
 * work, prints progress and the default pool's stats, and returns the parsed value.
 */
package om.pool.test;

import java.math.BigDecimal;

import om.pool.thread.PoolFactory;

public class TestService {
	public static TestService testService = new TestService();
	private TestService(){
		
	}
	
	public static TestService getInstance(){
		return testService;
	}
	
	public BigDecimal getTestAmount(String paramNo, int id){
		System.out.println("--------------------------------"+id);
		// A malformed paramNo throws NumberFormatException here, before any sleep.
		BigDecimal value = new BigDecimal(paramNo);
		try {
			Thread.sleep(id*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("In TestService.getTestAmount(): "+id);
		System.out.println("--------------------------------"+id);
		System.out.println(PoolFactory.getThreadPool());
		return value;
	}
}
