/*
 * Queues downloads and uploads as name-to-name maps and runs them over a single FtpStream. The
 * first get or put call connects and logs in. The with setters pass settings straight to that
 * FtpStream, so they belong before the first transfer. Each successful transfer removes its entry,
 * so after a run with whenErrorContinue the maps hold only the failures, and calling get or put
 * again retries just those.
 */
package om.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import om.util.OmUtils;

import org.apache.log4j.Logger;

/**
 * Ftp助手<br>
 * Gathers file upload and download jobs and runs them over one FtpStream, logging in once on
 * first use.
 */
public class FtpClientHelper {
	private static Logger logger = Logger.getLogger(FtpClientHelper.class);

	/**
	 * Set only after both connect and login return, so if either throws, the next get or put tries
	 * to connect again.
	 */
	private boolean logined = false;
	private FtpStream ftpStream = null;
	/**
	 * putMap is keyed by local name and getMap by remote name; adding the same key twice keeps
	 * only the last target.
	 */
	private Map<String, String> putMap = new HashMap<String, String>();
	private Map<String, String> getMap = new HashMap<String, String>();

	public FtpClientHelper() {
		ftpStream = new FtpStream();
	}

	public FtpClientHelper withHostName(String hostName) {
		ftpStream.withHostName(hostName);
		return this;
	}

	public FtpClientHelper withTimeout(int timeout) {
		ftpStream.withTimeout(timeout);
		return this;
	}

	public FtpClientHelper withUserName(String userName) {
		ftpStream.withUserName(userName);
		return this;
	}

	public FtpClientHelper withPassword(String password) {
		ftpStream.withPassword(password);
		return this;
	}

	public FtpClientHelper withTransferType(String transferType) {
		ftpStream.withTransferType(transferType);
		return this;
	}

	/**
	 * 添加一个Ftp上传任务
	 * 
	 * @param localFileName
	 *            本地文件名
	 * @param remoteFileName
	 *            远程文件名
	 * @return FtpClientHelper
	 */
	public FtpClientHelper appendPutFile(String localFileName,
			String remoteFileName) {
		putMap.put(localFileName, remoteFileName);
		return this;
	}

	/**
	 * 添加一个Ftp下载任务
	 * 
	 * @param remoteFileName
	 *            远程文件名
	 * @param localFileName
	 *            本地文件名
	 * @return FtpClientHelper
	 */
	public FtpClientHelper appendGetFile(String remoteFileName,
			String localFileName) {
		getMap.put(remoteFileName, localFileName);
		return this;
	}

	/**
	 * Returns the live queue, not a copy, so changes the caller makes alter what the next put will
	 * send.
	 */
	public Map<String, String> getRemainPutMap() {
		return putMap;
	}

	public Map<String, String> getRemainGetMap() {
		return getMap;
	}

	/**
	 * 执行Get任务
	 * 
	 * @param whenErrorContinue
	 *            下载失败时是否继续执行（true = 失败后继续执行，false = 失败后抛出异常）
	 * @return FtpClientHelper
	 * @throws Exception
	 */
	public FtpClientHelper get(boolean whenErrorContinue) throws Exception {
		if (!this.logined) {
			this.ftpStream.connect();
			this.ftpStream.login();
			this.logined = true;
		}
		OutputStream os = null;
		String remoteFileName = null;
		String localFileName = null;
		// Keys are copied first because the loop removes entries from getMap, and HashMap's key
		// iterator would throw ConcurrentModificationException if the map changed while iterating
		// it.
		List<String> remoteFileNameList = new ArrayList<String>();
		for (Iterator<String> it = this.getMap.keySet().iterator(); it.hasNext();) {
			remoteFileNameList.add(it.next());
		}
		boolean getok = false;
		for (Iterator<String> it = remoteFileNameList.iterator(); it.hasNext();) {
			remoteFileName = it.next();
			localFileName = this.getMap.get(remoteFileName);
			try {
				// Creating the stream creates or truncates the local file before any data arrives.
				os = new FileOutputStream(localFileName);
				this.ftpStream.get(remoteFileName, os);
				this.getMap.remove(remoteFileName);
				getok = true;
			} catch (Exception e) {
				getok = false;
				if (whenErrorContinue) {
					logger.error("FtpGet file " + remoteFileName
							+ " failed", e);
				} else {
					// Rethrowing stops the loop: entries already downloaded are gone from getMap,
					// and this one and any not yet reached stay queued.
					throw e;
				}
			} finally {
				OmUtils.close(os);
				// On any failure, whether continuing or rethrowing, the partly written local file
				// is deleted after its stream is closed.
				if (!getok) {
					new File(localFileName).delete();
				}
			}
		}
		return this;
	}

	/**
	 * 执行Put任务
	 * 
	 * @param whenErrorContinue
	 *            上传失败时是否继续执行（true = 失败后继续执行，false = 失败后抛出异常）
	 * @return FtpClientHelper
	 * @throws Exception
	 */
	public FtpClientHelper put(boolean whenErrorContinue) throws Exception {
		if (!this.logined) {
			this.ftpStream.connect();
			this.ftpStream.login();
			this.logined = true;
		}
		InputStream is = null;
		String localFileName = null;
		String remoteFileName = null;
		// Copied for the same reason as in get: entries are removed from putMap inside the loop.
		List<String> localFileNameList = new ArrayList<String>();
		for (Iterator<String> it = this.putMap.keySet().iterator(); it.hasNext();) {
			localFileNameList.add(it.next());
		}
		for (Iterator<String> it = localFileNameList.iterator(); it.hasNext();) {
			localFileName = it.next();
			remoteFileName = this.putMap.get(localFileName);
			try {
				is = new FileInputStream(localFileName);
				this.ftpStream.put(remoteFileName, is);
				// Removed only after FtpStream.put returns; a failed upload stays queued and
				// leaves the local file untouched.
				this.putMap.remove(localFileName);
			} catch (Exception e) {
				if (whenErrorContinue) {
					logger.error("FtpPut file " + localFileName
							+ " failed", e);
				} else {
					throw e;
				}
			} finally {
				OmUtils.close(is);
			}
		}
		return this;
	}

	/**
	 * Also closes a connection whose login failed; FtpStream.close copes with a client that never
	 * connected.
	 */
	public void close() {
		this.ftpStream.close();
	}

}
