/*
 * Pairs the request bytes sent in one call with the response bytes received; both arrays are
 * stored and returned as given.
 */
package om.socket;

/**
 * 一次socket调用的请求与响应报文
 */
public class InitMessage {
	private byte[] request;
	private byte[] response;

	public byte[] getRequest() {
		return request;
	}

	public void setRequest(byte[] request) {
		this.request = request;
	}

	public byte[] getResponse() {
		return response;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}
}
