/*
 * Uploads the local file an FtpFile describes to its remote path in binary mode on its own
 * sun.net.ftp.FtpClient session. It opens the local file, connects, logs in, opens the remote
 * stream and copies the bytes. A failing step appends a message naming that step, logs it, and
 * throws an OmException with code FTP000. The finally block closes the local file, the remote
 * stream and the client, then logs whether the run finished.
 */
package om.ftp;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import om.exception.OmException;
import om.util.OmUtils;

import org.apache.log4j.Logger;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

/**
 * Ftp上传器<br>
 * Uploads one file, each on a new connection that is closed afterwards.
 */
public class FtpPutter {
	private static Logger logger = Logger.getLogger(FtpPutter.class);

	/**
	 * 通过ftp把FtpFile对象中的文件信息上传到远程
	 * 
	 * @param ftpFile
	 *            文件信息
	 */
	public static void put(FtpFile ftpFile) throws Exception {
		// Set only after the copy loop completes, and picks the end message logged in the finally
		// block.
		boolean flag = false;

		FtpClient fc = null;
		OutputStream fput = null;
		InputStream fins = null;
		// Holds the single message for the step that failed, since each step throws right after
		// appending.
		StringBuilder error = new StringBuilder();
		
		try {
			logger.info(new StringBuilder("Begin ftp put file [").append(
					ftpFile.getLocalFilePath()).append("] to [").append(
					ftpFile.getRemoteFilePath()).append("@").append(
					ftpFile.getHostName()).append("] with userName [").append(
					ftpFile.getUserName()).append("]").toString());

			try {
				// The local file is opened before the remote one, so a missing local file leaves the
				// server's file as it was.
				fins = new BufferedInputStream(new FileInputStream(ftpFile.getLocalFilePath()));
			} catch (IOException e) {
				// A missing or unreadable local file is reported with the same wording the copy
				// step uses below.
				error.append("Save file ").append(ftpFile.getLocalFilePath()).append(" to remote failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(error.toString());
			}
			try {
				fc = FtpClient.create(ftpFile.getHostName());
			} catch (IOException | FtpProtocolException e) {
				error.append("Connected to ").append(ftpFile.getHostName())
						.append(" failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e)
						.appendMessage(error.toString());
			}
			try {
				fc.login(ftpFile.getUserName(), ftpFile.getPassword().toCharArray());
			} catch (IOException | FtpProtocolException e) {
				error.append("Login ").append(ftpFile.getHostName())
						.append(" with userName ").append(
								ftpFile.getUserName()).append(" failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e)
						.appendMessage(error.toString());
			}

			try {
				// Binary type keeps the uploaded bytes identical to the local file.
				fc.setBinaryType();
				fput = fc.putFileStream(ftpFile.getRemoteFilePath());
			} catch (IOException | FtpProtocolException e) {
				error.append("Put file ").append(ftpFile.getRemoteFilePath())
						.append(" to ").append(ftpFile.getHostName())
						.append(" failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e)
						.appendMessage(error.toString());
			}

			try {
				int readLength = 0;
				byte[] readBuffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1 at the end of the local file.
				while ((readLength = fins.read(readBuffer)) > 0) {
					fput.write(readBuffer, 0, readLength);
				}
			} catch (Exception e) {
				error.append("Save file ").append(ftpFile.getLocalFilePath()).append(" to remote failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(error.toString());
			}

			flag = true;

		} finally {
			// The local input is closed first because it does not depend on the connection staying
			// open.
			if (fins != null)
				OmUtils.close(fins);
			// The remote stream must be closed before the client for the upload to finish; errors
			// while closing are ignored.
			if (fput != null)
				try {
					fput.close();
				} catch (Exception e) {
				}
			if (fc != null)
				try {
					fc.close();
				} catch (Exception e) {
				}
			// The logged outcome reflects only the try block; close errors ignored above do not
			// change it.
			if (flag)
				logger.info("_End_ ftp");
			else
				logger.info("_End_ ftp with error!");
		}
	}
}
