package om.ftp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;

import om.exception.OmException;

import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled in startServer; bytes 1, 2 and 5 are set to CR, LF and LF, so a transfer that
	 * converted line endings would not match.
	 */
	private static final byte[] DATA = new byte[10000];
	private static FtpServer server;
	private static File home;

	@BeforeClass
	public static void startServer() throws Exception {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 31);
		DATA[1] = '\r';
		DATA[2] = '\n';
		DATA[5] = '\n';
		home = tmp.newFolder("home");
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(21);
		sf.addListener("default", lf.createListener());
		BaseUser user = new BaseUser();
		user.setName("om");
		user.setPassword("pw");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user store files; puts need it.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		sf.getUserManager().save(user);
		server = sf.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	/**
	 * Connects and logs in with the given password, throwing on refusal; the caller must close the
	 * returned stream.
	 */
	private static FtpStream login(String password) throws Exception {
		FtpStream s = new FtpStream().withHostName("127.0.0.1").withUserName("om")
				.withPassword(password).withTimeout(5000);
		s.connect();
		s.login();
		return s;
	}

	private static File local(String name, boolean write) throws Exception {
		File f = new File(tmp.getRoot(), name);
		if (write)
			Files.write(f.toPath(), DATA);
		return f;
	}

	/**
	 * Passes only for an OmException whose message starts with the expected text, and shows the
	 * message if it does not.
	 */
	private static void assertMessage(String start, Exception e) {
		assertTrue(e.getMessage(), e instanceof OmException && e.getMessage().startsWith(start));
	}

	/**
	 * Supplies DATA to a put and collects what a get reads, for the callback forms of put and get.
	 */
	static class Processor implements IFtpClientProcessor {
		ByteArrayOutputStream got = new ByteArrayOutputStream();

		public void getProcess(InputStream is) throws Exception {
			IOUtils.copy(is, got);
		}

		public void putProcess(OutputStream out) throws Exception {
			out.write(DATA);
		}
	}

	@Test
	public void streamPutsAndGetsOnOneLogin() throws Exception {
		FtpStream s = login("pw");
		try {
			s.put("/s1.bin", new ByteArrayInputStream(DATA));
			s.put("/s2.bin", new Processor());
			assertArrayEquals(DATA, Files.readAllBytes(new File(home, "s1.bin").toPath()));
			assertArrayEquals(DATA, Files.readAllBytes(new File(home, "s2.bin").toPath()));
			Files.write(new File(home, "placed.bin").toPath(), DATA);
			ByteArrayOutputStream placed = new ByteArrayOutputStream();
			s.get("/placed.bin", placed);
			assertArrayEquals(DATA, placed.toByteArray());
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			s.get("/s2.bin", got);
			assertArrayEquals(DATA, got.toByteArray());
			// The 32 MiB file (32 << 20 = 33554432 bytes) is large enough that reading one byte
			// and returning leaves the transfer unfinished. The get then fails with a reply
			// starting with 4.
			Files.write(new File(home, "big.bin").toPath(), new byte[32 << 20]);
			try {
				s.get("/big.bin", new Processor() {
					public void getProcess(InputStream is) throws Exception {
						is.read();
					}
				});
				fail();
			} catch (Exception e) {
				assertMessage("FTP000-retrieveFileStream with fileName /big.bin failed: 4", e);
			}
			// The same login still serves a full get after that failure.
			Processor p = new Processor();
			s.get("/s1.bin", p);
			assertArrayEquals(DATA, p.got.toByteArray());
		} finally {
			s.close();
		}
	}

	@Test
	public void streamReportsRefusedLoginAndMissingFiles() throws Exception {
		try {
			// A wrong password is refused with reply 530.
			login("bad");
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-login with userName om failed: 530", e);
		}
		FtpStream s = login("pw");
		try {
			// A missing file gives reply 550 for both the output-stream form and the callback
			// form, and the message names the client call used.
			s.get("/none", new ByteArrayOutputStream());
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-retrieveFile with fileName /none failed: 550", e);
		}
		try {
			s.get("/none", new Processor());
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-retrieveFileStream with fileName /none failed: 550", e);
		} finally {
			s.close();
		}
	}

	@Test
	public void helperBatchesKeepFailuresInRemainMaps() throws Exception {
		// absent.bin is never written, so its put fails.
		String src = local("h.bin", true).getPath(), absent = local("absent.bin", false).getPath();
		File back = local("h.back", false), lost = local("lost.bin", false);
		FtpClientHelper h = new FtpClientHelper().withHostName("127.0.0.1").withUserName("om")
				.withPassword("pw").withTimeout(5000).withTransferType(FtpStream.BIN);
		try {
			// With true, the failing put is kept in the remain map instead of throwing, and the
			// other file is still sent.
			h.appendPutFile(src, "/h.bin").appendPutFile(absent, "/x.bin").put(true);
			assertEquals(Collections.singletonMap(absent, "/x.bin"), h.getRemainPutMap());
			assertArrayEquals(DATA, Files.readAllBytes(new File(home, "h.bin").toPath()));
			h.appendGetFile("/h.bin", back.getPath()).appendGetFile("/none", lost.getPath()).get(true);
			assertArrayEquals(DATA, Files.readAllBytes(back.toPath()));
			assertEquals(Collections.singletonMap("/none", lost.getPath()), h.getRemainGetMap());
			// The failed get leaves no local file behind.
			assertFalse(lost.exists());
			try {
				// With false, calling get again fails on /none and throws instead, still without
				// creating the local file.
				h.get(false);
				fail();
			} catch (Exception e) {
				assertMessage("FTP000-retrieveFile with fileName /none failed: 550", e);
			}
			assertFalse(lost.exists());
		} finally {
			h.close();
		}
	}

	@Test
	public void putterAndGetterSendAndFetchOneFile() throws Exception {
		FtpFile f = new FtpFile();
		f.setHostName("127.0.0.1");
		f.setUserName("om");
		f.setPassword("pw");
		f.setRemoteFilePath("/one.bin");
		f.setLocalFilePath(local("one.bin", true).getPath());
		// The same FtpFile is reused, changing only the local path and then the password between
		// calls.
		FtpPutter.put(f);
		assertArrayEquals(DATA, Files.readAllBytes(new File(home, "one.bin").toPath()));
		f.setLocalFilePath(local("one.back", false).getPath());
		FtpGetter.get(f);
		assertArrayEquals(DATA, Files.readAllBytes(new File(f.getLocalFilePath()).toPath()));
		f.setLocalFilePath(local("absent.one", false).getPath());
		try {
			// A missing local file fails the put and leaves the remote copy from the first put
			// unchanged.
			FtpPutter.put(f);
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-Save file " + f.getLocalFilePath() + " to remote failed!", e);
		}
		assertArrayEquals(DATA, Files.readAllBytes(new File(home, "one.bin").toPath()));
		// Points back at an existing file, so the next two failures come only from the bad
		// password.
		f.setLocalFilePath(local("one.bin", false).getPath());
		f.setPassword("bad");
		try {
			FtpPutter.put(f);
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-Login 127.0.0.1 with userName om failed!", e);
		}
		try {
			FtpGetter.get(f);
			fail();
		} catch (Exception e) {
			assertMessage("FTP000-Login 127.0.0.1 with userName om failed!", e);
		}
	}
}
