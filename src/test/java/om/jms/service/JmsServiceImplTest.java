/*
 * Starts the Spring application through AppStart and tests JmsServiceImpl and its helper beans
 * against the configured queues. It covers sending with selectors and reply-to, receiving by
 * selector or header, browsing, a listener that answers on the reply-to queue, a sender bean and a
 * scheduled clearing task. The log4j root logger writes into a StringWriter so tests can check
 * logged text. Queues are shared by the whole class, and each test drains what it sends, because a
 * leftover message would be received by another test.
 */
package om.jms.service;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.jms.TextMessage;

import om.jms.message.JmsByteMessage;
import om.jms.message.JmsMessage;
import om.jms.message.JmsObjectMessage;
import om.jms.message.JmsTextMessage;
import om.jms.test.AppStart;
import om.util.ContextUtils;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.scheduling.config.IntervalTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

public class JmsServiceImplTest {
	/**
	 * Collects all log output from the class start, including anything logged while the
	 * application starts.
	 */
	private static final StringWriter log = new StringWriter();
	private static final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
	private static JmsServiceImpl svc;
	private static JmsQueue bms;
	private static ScheduledTaskRegistrar registrar;

	@BeforeClass
	public static void start() throws Exception {
		Logger.getRootLogger().addAppender(appender);
		// Constructing AppStart builds the context that ContextUtils serves beans from.
		new AppStart();
		svc = (JmsServiceImpl) ContextUtils.getBean("mbfeJmsManagerTarget");
		bms = (JmsQueue) ContextUtils.getBean("queue_bms");
		registrar = ContextUtils.getContext().getBean(ScheduledTaskRegistrar.class);
	}

	@AfterClass
	public static void stop() {
		Logger.getRootLogger().removeAppender(appender);
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) ContextUtils.getContext();
		ContextUtils.close();
		// ContextUtils.close must leave the context inactive.
		assertFalse(context.isActive());
	}

	private static JmsQueue queue(String name) {
		JmsQueue q = new JmsQueue();
		q.setQueueName(name);
		return q;
	}

	private static JmsByteMessage bytes(String text, String encoding) throws Exception {
		JmsByteMessage m = new JmsByteMessage();
		m.setEncoding(encoding);
		m.setMessage(text.getBytes(encoding));
		return m;
	}

	private static String text(JmsMessage m) throws Exception {
		// Byte messages are decoded with the encoding they carry; any other message must hold a
		// String.
		return m instanceof JmsByteMessage ? new String((byte[]) m.getMessage(), ((JmsByteMessage) m).getEncoding()) : (String) m.getMessage();
	}

	@Test
	public void appStartViewsQueueMbfe() {
		assertTrue(log.toString().contains("Content of JmsByteMessage=mbfe 测试消息 at "));
	}

	@Test
	public void sendFormsAndReceives() throws Exception {
		JmsQueue reply = queue("test_reply");
		svc.sendMessage(bms, bytes("甲", "GB18030"), "s1");
		svc.sendMessage(bms, bytes("乙", "UTF-16"), reply, "s2");
		svc.sendMessage(bms, bytes("丙", "UTF-8"), reply);
		svc.sendMessage(reply, bytes("丁", "UTF-8"));
		svc.getTemplate().convertAndSend(bms, "文本");
		svc.getTemplate().convertAndSend(bms, Integer.valueOf(7));
		JmsByteMessage m = (JmsByteMessage) svc.getMessageByDefaultSelector(bms, "s1", 1000);
		assertEquals("甲", text(m));
		assertEquals("GB18030", m.getEncoding());
		assertTrue(m.getPutTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Selects by the encoding property, so UTF-16 picks the second message, and its reply-to
		// is the queue given when it was sent.
		m = (JmsByteMessage) svc.getMessage(bms, JmsConstants.BYTE_MESSAGE_ENCODING, "UTF-16", 1000);
		assertEquals("乙", text(m));
		assertEquals("queue://test_reply", m.getOrigMessage().getJMSReplyTo().toString());
		assertEquals("丙", text(svc.getMessage(bms, 1000)));
		assertEquals("丁", text(svc.getMessage(reply, svc.getDefaultMessageSelector("s2"), 1000)));
		// A text or object sent through the template comes back wrapped as a JmsTextMessage or a
		// JmsObjectMessage.
		assertEquals("文本", ((JmsTextMessage) svc.getMessage(bms, 1000)).getMessage());
		assertEquals(Integer.valueOf(7), ((JmsObjectMessage) svc.getMessage(bms, 1000)).getMessage());
		// An empty queue gives null after the timeout instead of throwing.
		assertNull(svc.getMessage(bms, 200));
		assertNull(svc.getMessage(reply, 100));
	}

	@Test
	public void receiveKeepsItsTimeoutBesideAnotherCall() throws Exception {
		final CountDownLatch reading = new CountDownLatch(1), otherDone = new CountDownLatch(1);
		// A fresh instance that shares only the connection factory, so the delaying template
		// affects this test alone.
		final JmsServiceImpl shared = new JmsServiceImpl();
		// a template that lets another call run between setting and reading the receive timeout
		shared.setTemplate(new JmsTemplate(svc.getTemplate().getConnectionFactory()) {
			// Pauses only the "waiting" thread while it reads the timeout, until the other call
			// finishes, which forces the two calls to interleave.
			public long getReceiveTimeout() {
				if ("waiting".equals(Thread.currentThread().getName())) {
					reading.countDown();
					try {
						otherDone.await();
					} catch (InterruptedException e) {
					}
				}
				return super.getReceiveTimeout();
			}
		});
		final JmsQueue q = queue("test_timeout");
		FutureTask<JmsMessage> waiting = new FutureTask<JmsMessage>(() -> shared.getMessage(q, 5000));
		new Thread(waiting, "waiting").start();
		// Waits at most one second, so the test cannot hang if the hook is never reached.
		reading.await(1, TimeUnit.SECONDS);
		// This call uses a 1 ms timeout while the waiting call is paused; the waiting call must
		// still keep its 5000 ms and receive the late message sent below.
		assertNull(shared.getMessage(queue("test_other"), 1));
		otherDone.countDown();
		shared.sendMessage(q, bytes("晚", "UTF-8"));
		assertEquals("晚", text(waiting.get()));
	}

	@Test
	public void browseKeepsMessagesAndViewLogsThem() throws Exception {
		JmsQueue q = queue("test_browse");
		svc.sendMessage(q, bytes("看一", "UTF-8"), "a");
		svc.sendMessage(q, bytes("看二", "UTF-8"), "b");
		// browse returns both messages without removing them, as the two receives at the end show.
		assertEquals(2, ((List<?>) svc.browse(q)).size());
		// viewMessage logs only the message whose selector value is "b".
		svc.viewMessage(q, "b");
		assertTrue(log.toString().contains("Content of JmsByteMessage=看二"));
		assertFalse(log.toString().contains("=看一"));
		assertEquals("看一", text(svc.getMessage(q, 1000)));
		assertEquals("看二", text(svc.getMessage(q, 1000)));
	}

	@Test
	public void listenerAnswersOnReplyTo() throws Exception {
		final JmsQueue reply = queue("test_answer");
		JmsQueue sw = (JmsQueue) ContextUtils.getBean("queue_switch");
		// This request has no reply-to; the last null check shows it got no answer.
		svc.sendMessage(sw, bytes("无回复", "GB18030"));
		svc.sendMessage(sw, bytes("请求", "UTF-16"), reply);
		svc.getTemplate().send(sw, s -> {
			TextMessage t = s.createTextMessage("文本请求");
			t.setJMSReplyTo(reply);
			return t;
		});
		JmsByteMessage m = (JmsByteMessage) svc.getMessage(reply, 5000);
		// The listener answers the byte request in UTF-8 with the same text, and answers the text
		// request with its text.
		assertEquals("UTF-8", m.getEncoding());
		assertEquals("请求", text(m));
		assertEquals("文本请求", text(svc.getMessage(reply, 5000)));
		assertNull(svc.getMessage(reply, 300));
	}

	@Test
	public void senderSendsItsMessage() throws Exception {
		((JmsMessageSender) ContextUtils.getBean("jmsMessageSender")).sendMessage();
		JmsMessage m;
		int n = 0;
		// Drains every message the sender put on queue_mbfe, including any from startup; each must
		// carry exactly one " at " suffix and no '@'.
		while ((m = svc.getMessageByDefaultSelector((JmsQueue) ContextUtils.getBean("queue_mbfe"), "mbfe", 300)) != null) {
			assertTrue(text(m).matches("mbfe 测试消息 at [^@]+") && !text(m).matches(".* at .* at .*"));
			n++;
		}
		assertTrue(n > 0);
	}

	@Test
	public void scheduledClearingDrainsOverdueOnly() throws Exception {
		OverdueMessageClearTask task = (OverdueMessageClearTask) ContextUtils.getBean("overdueMessageClearTask");
		// The first fixed-delay task must be the clearing task's execute method, with a delay of
		// 300000 ms (5 minutes).
		IntervalTask scheduled = registrar.getFixedDelayTaskList().get(0);
		ScheduledMethodRunnable run = (ScheduledMethodRunnable) scheduled.getRunnable();
		assertEquals(300000, scheduled.getInterval());
		assertSame(task, run.getTarget());
		assertEquals("execute", run.getMethod().getName());
		svc.sendMessage(bms, bytes("旧", "GB18030"));
		// With a 300 ms gap and an overdue time of 150 ms, only the first message is overdue when
		// the task runs.
		Thread.sleep(300);
		svc.sendMessage(bms, bytes("新", "GB18030"));
		task.setOverdueTime(150);
		// Runs the task directly instead of waiting for the schedule; the clearing is logged with
		// the message content.
		run.run();
		assertTrue(log.toString().contains("Cleared queue_bms's message content : 旧"));
		assertEquals("新", text(svc.getMessage(bms, 1000)));
		assertNull(svc.getMessage(bms, 100));
	}
}
