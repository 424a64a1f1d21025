/*
 * Carries the id and stage times of one client exchange as strings, from task start through
 * connect, send and receive to task end; SocketClient fills it only in debug mode and logs it as
 * XML.
 */
package om.socket.client;

public class DebugInfo {
  
  /**
   * Set to the server's timestamp for the call.
   */
  private String id;
  
  private String taskStartAt;

  /**
   * Stays null when the server was already connected.
   */
  private String connectServerAt;

  private String sendRequestAt;

  private String receiveResponseAt;

  private String taskEndAt;

  public String getTaskStartAt() {
    return taskStartAt;
  }

  public void setTaskStartAt(String taskStartAt) {
    this.taskStartAt = taskStartAt;
  }

  public String getConnectServerAt() {
    return connectServerAt;
  }

  public void setConnectServerAt(String connectServerAt) {
    this.connectServerAt = connectServerAt;
  }

  public String getSendRequestAt() {
    return sendRequestAt;
  }

  public void setSendRequestAt(String sendRequestAt) {
    this.sendRequestAt = sendRequestAt;
  }

  public String getReceiveResponseAt() {
    return receiveResponseAt;
  }

  public void setReceiveResponseAt(String receiveResponseAt) {
    this.receiveResponseAt = receiveResponseAt;
  }

  public String getTaskEndAt() {
    return taskEndAt;
  }

  public void setTaskEndAt(String taskEndAt) {
    this.taskEndAt = taskEndAt;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

}
