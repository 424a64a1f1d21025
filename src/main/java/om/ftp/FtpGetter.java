/*
 * Downloads the remote file an FtpFile describes to its local path in binary mode on its own
 * sun.net.ftp.FtpClient session. It connects, logs in, opens the remote stream and copies it. A
 * failing step appends a message naming that step, logs it, and throws an OmException with code
 * FTP000. The finally block closes the local file, the input chain, the remote stream and the
 * client, then logs whether the run finished.
 */
package om.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import om.exception.OmException;
import om.util.OmUtils;

import org.apache.log4j.Logger;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

/**
 * Ftp下载器<br>
 * Downloads one file, each on a new connection that is closed afterwards.
 */
public class FtpGetter {
	private static Logger logger = Logger.getLogger(FtpGetter.class);

	/**
	 * 通过ftp把FtpFile对象中的文件信息下载到本地
	 * 
	 * @param ftpFile
	 *            文件信息
	 */
	public static void get(FtpFile ftpFile) throws Exception {
		// Becomes true only after the whole copy succeeds, and selects which end message the
		// finally block logs.
		boolean flag = false;

		FtpClient fc = null;
		InputStream fget = null;
		InputStream fins = null;
		OutputStream fout = null;
		// Every step throws right after appending, so this builder holds exactly one message when
		// an error is raised.
		StringBuilder error = new StringBuilder();
		
		try {
			logger.info(new StringBuilder("Begin ftp get file [").append(
					ftpFile.getRemoteFilePath()).append("@").append(
					ftpFile.getHostName()).append("] to local [").append(
					ftpFile.getLocalFilePath()).append("] with userName [")
					.append(ftpFile.getUserName()).append("]")
					.toString());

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
				// Binary type makes the server send the bytes unchanged, with no line-ending
				// conversion.
				fc.setBinaryType();
				fget = fc.getFileStream(ftpFile.getRemoteFilePath());
			} catch (IOException | FtpProtocolException e) {
				error.append("Get file ").append(ftpFile.getRemoteFilePath())
						.append(" from ").append(ftpFile.getHostName())
						.append(" failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e)
						.appendMessage(error.toString());
			}

			fins = new BufferedInputStream(new DataInputStream(fget));
			int readLength = 0;

			try {
				fout = new BufferedOutputStream(new FileOutputStream(ftpFile
						.getLocalFilePath()));
				byte[] readBuffer = new byte[4096];
				// read returns -1 at end of stream and at least one byte otherwise for a non-empty
				// buffer, so the > 0 test ends the loop only at the end of the data.
				while ((readLength = fins.read(readBuffer)) > 0) {
					fout.write(readBuffer, 0, readLength);
				}
			} catch (Exception e) {
				error.append("Save file ").append(ftpFile.getLocalFilePath())
						.append(" to local failed!");
				logger.error(error.toString(), e);
				throw OmException.newException("OMTOOLS", "FTP000", e)
						.appendMessage(error.toString());
			}

			flag = true;

		} finally {
			// Each close is guarded by a null check because an earlier step may have thrown before
			// that resource existed.
			if (fout != null)
				OmUtils.close(fout);
			if (fins != null)
				OmUtils.close(fins);
			// Exceptions from closing the remote stream and the client are swallowed, so the
			// exception from the try block, if any, is the one that propagates.
			if (fget != null)
				try {
					fget.close();
				} catch (Exception e) {
				}
			if (fc != null)
				try {
					fc.close();
				} catch (Exception e) {
				}
			if (flag)
				logger.info("_End_ ftp");
			else
				logger.info("_End_ ftp with error!");
		}
	}
}
