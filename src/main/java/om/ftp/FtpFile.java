/*
 * Plain holder for the host, user name, password and the remote and local paths of one file
 * transfer. Each property has a getter and a setter, none is checked, and every one starts null.
 */
package om.ftp;

/**
 * Ftp文件信息
 */
public class FtpFile {
	private String hostName;
	private String userName;
	/**
	 * The password is held as plain text and returned unchanged by its getter.
	 */
	private String password;
	private String remoteFilePath;
	private String localFilePath;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRemoteFilePath() {
		return remoteFilePath;
	}

	public void setRemoteFilePath(String remoteFilePath) {
		this.remoteFilePath = remoteFilePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
}
