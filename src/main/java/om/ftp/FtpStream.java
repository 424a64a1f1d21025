/*
 * Wraps an Apache Commons Net FTPClient set for UNIX-style servers, with chained setters for host,
 * user, password, timeout and transfer type. Calls must go in order: connect, then login (which
 * also applies the transfer type), then any number of get/put calls, then close. Each transfer
 * either copies through a stream the caller owns or hands the open data-connection stream to an
 * IFtpClientProcessor, then closes it and completes the pending command. Failures from false
 * results, null streams and IOException become OmException with code FTP000, mostly with the
 * server's reply text appended.
 */
package om.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import om.exception.OmException;
import om.util.OmUtils;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;

/**
 * FTP客户端扩展实现类
 */

public class FtpStream {
    /**
     * Milliseconds; read only in connect, so changing it after connecting does not affect the open
     * session.
     */
    private int timeout = 30000;
    private String hostName;
    private String userName;
    private String password;

    /**
     * BIN and ASC are matched ignoring case in setTransferType; any other value sends no TYPE
     * command and leaves the client's file type as it was.
     */
    public static final String BIN = "binary"; // 设置为二进制传输
    public static final String ASC = "ascii"; // 设置为纯文本传输

    private String transferType = BIN;

    /**
     * One client per instance, created in the constructor and used by every call up to close.
     */
    private FTPClient ftpClient = null;

    public FtpStream() {
        ftpClient = new FTPClient();
        // SYST_UNIX tells the client to parse directory listings in Unix format.
        FTPClientConfig conf = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
        ftpClient.configure(conf);
    }

    /**
     * <b>描述：</b> 连接FTP <br>
     * 
     * @throws Exception
     */
    public void connect() throws Exception {
        // Both timeouts are set before connecting because the default timeout applies to sockets
        // opened afterwards.
        ftpClient.setDefaultTimeout(timeout);
        ftpClient.setDataTimeout(timeout);
        try {
            // Connects to the default FTP port 21; the failure message includes the host name.
            ftpClient.connect(hostName);
        } catch (Exception e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "Connected to host " + hostName + " failed");
        }
    }

    /**
     * <b>描述：</b> 登录FTP <br>
     * 
     * @throws Exception
     */
    public void login() throws Exception {
        try {
            // login returns false when the server rejects the credentials, so the reply string is
            // added to explain why.
            if (!ftpClient.login(userName, password)) {
                throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                        "login with userName " + userName + " failed: " + OmUtils.trim(ftpClient.getReplyString()));
            }
            // Runs only after a successful login, since the TYPE command needs a logged-in
            // session.
            setTransferType();
        } catch (IOException e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "login with userName " + userName + " failed");
        }
    }

    /**
     * <b>描述：</b> 设置传输方式<br>
     * 
     * @throws IOException
     */
    private void setTransferType() throws IOException {
        if (transferType.equalsIgnoreCase(BIN)) {// 二进制传输
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        } else if (transferType.equalsIgnoreCase(ASC)) {// 纯文本传输
            ftpClient.setFileType(FTPClient.ASCII_FILE_TYPE);
        }
    }

    /**
     * <b>描述：</b> FTP文件下载，文件内容使用{@link java.io.OutputStream}接收 <br>
     * 
     * @param fileName
     * @param local
     * @throws Exception
     */
    public void get(String fileName, OutputStream local) throws Exception {
        try {
            // retrieveFile writes the whole file into local and does not close it; the caller owns
            // that stream.
            if (!ftpClient.retrieveFile(fileName, local)) {
                throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                        "retrieveFile with fileName " + fileName + " failed: "
                                + OmUtils.trim(ftpClient.getReplyString()));
            }
        } catch (IOException e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "retrieveFile with fileName " + fileName + " failed");
        }
    }

    /**
     * <b>描述：</b> FTP文件下载，文件内容使用{@link IFtpClientProcessor}处理 <br>
     * 
     * @param fileName
     * @param ftpClientProcessor
     * @throws Exception
     */
    public void get(String fileName, IFtpClientProcessor ftpClientProcessor) throws Exception {
        InputStream is = null;
        try {
            is = ftpClient.retrieveFileStream(fileName);
            if (null == is) {
                throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                        "retrieveFileStream with fileName " + fileName + " failed: "
                                + OmUtils.trim(ftpClient.getReplyString()));
            } else {
                try {
                    // Only IOException is wrapped below; any other exception from the processor
                    // goes up unchanged, and completePendingCommand is then skipped.
                    ftpClientProcessor.getProcess(is);
                } finally {
                    // The stream is closed before completePendingCommand because the server may send
                    // the final reply only after the data connection ends, also when the processor
                    // stopped reading early.
                    OmUtils.close(is);
                }
                // Reads the server's final reply for the transfer; false means the file was not
                // fully retrieved.
                if (!ftpClient.completePendingCommand()) {
                    throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                            "retrieveFileStream with fileName " + fileName + " failed: "
                                    + OmUtils.trim(ftpClient.getReplyString()));
                }
            }
        } catch (IOException e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "retrieveFileStream with fileName " + fileName + " failed");
        }
    }

    /**
     * <b>描述：</b> FTP文件上传 <br>
     * 
     * @param fileName
     * @param local
     * @throws Exception
     */
    public void put(String fileName, InputStream local) throws Exception {
        try {
            // storeFile reads local to its end and sends it; it returns false when the server
            // rejects the upload.
            if (!ftpClient.storeFile(fileName, local)) {
                throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                        "storeFile with fileName " + fileName + " failed: " + OmUtils.trim(ftpClient.getReplyString()));
            }
        } catch (IOException e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "storeFile with fileName " + fileName + " failed");
        }
    }

    /**
     * <b>描述：</b> FTP文件上传 <br>
     * 
     * @param fileName
     * @param ftpClientProcessor
     * @throws Exception
     */
    public void put(String fileName, IFtpClientProcessor ftpClientProcessor) throws Exception {
        OutputStream os = null;
        try {
            // A null stream means the server did not accept the STOR command.
            os = ftpClient.storeFileStream(fileName);
            if (null == os) {
                throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                        "storeFileStream with fileName " + fileName + " failed: "
                                + OmUtils.trim(ftpClient.getReplyString()));
            } else {
                try {
                    ftpClientProcessor.putProcess(os);
                } finally {
                    // For an upload, closing the data connection is what marks the end of the
                    // file, so it must come before completePendingCommand waits for the reply.
                    OmUtils.close(os);
                }
                // false here means the server did not confirm that the uploaded file was stored.
                if (!ftpClient.completePendingCommand()) {
                    throw OmException.newException("OMTOOLS", "FTP000").appendMessage(
                            "storeFileStream with fileName " + fileName + " failed: "
                                    + OmUtils.trim(ftpClient.getReplyString()));
                }
            }
        } catch (IOException e) {
            throw OmException.newException("OMTOOLS", "FTP000", e).appendMessage(
                    "storeFileStream with fileName " + fileName + " failed");
        }
    }

    /**
     * <b>描述：</b> FTP 退出<br>
     */
    public void close() {
        // Logout comes before disconnect, and both swallow errors, so close can run in a finally
        // block even when connect or login failed.
        logout(ftpClient);
        disconnect(ftpClient);
    }

    private void logout(FTPClient ftpClient) {
        try {
            ftpClient.logout();
        } catch (Exception ignore) {
        }
    }

    private void disconnect(FTPClient ftpClient) {
        try {
            // Skips disconnect for a client that never connected or has already dropped its
            // connection.
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        } catch (Exception ignore) {
        }
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The with* setters return this so settings can be chained; values are read only when connect
     * and login run.
     */
    public FtpStream withTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public FtpStream withHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public FtpStream withUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public FtpStream withPassword(String password) {
        this.password = password;
        return this;
    }

    public String getTransferType() {
        return transferType;
    }

    public FtpStream withTransferType(String transferType) {
        // Takes effect at the next login, not on a session that is already logged in.
        this.transferType = transferType;
        return this;
    }

}
