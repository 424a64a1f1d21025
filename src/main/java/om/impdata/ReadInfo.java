package om.impdata;

/**
 * 读取信息：行号(0表示已无数据)及行数据
 */
public class ReadInfo {
	private int lineNumber = 0;
	private String lineData = null;

	public void reset() {
		this.lineNumber = 0;
		this.lineData = null;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getLineData() {
		return lineData;
	}

	public void setLineData(String lineData) {
		this.lineData = lineData;
	}
}
