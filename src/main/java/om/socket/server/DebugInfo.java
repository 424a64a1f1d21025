/*
 * Records when one socket request reached each stage of its handling: task start, request
 * received, response written and task end. Each stage time is kept as a preformatted text, and the
 * id ties the entries to one request; ServerHandler fills these values only in debug mode.
 */
package om.socket.server;

/**
 * socket请求作业日志对象（与isDebug属性有关）
 * 保存了socket请求的处理时间线节点信息，方便在日志系统中追踪到socket处理过程
 */
public class DebugInfo
{
	/** 流水号（ServerHandler的timestamp） */
	private String id;
	/** 开始处理任务时间 */
	private String taskStartAt;
	/** 接收请求时间 */
	private String receiveRequestAt;
	/** 发送响应时间 */
	private String writeResponseAt;
	/** 任务处理完毕时间 */
	private String taskEndAt;
	
	public String getTaskStartAt()
	{
		return taskStartAt;
	}
	public void setTaskStartAt(String taskStartAt)
	{
		this.taskStartAt = taskStartAt;
	}
	public String getReceiveRequestAt()
	{
		return receiveRequestAt;
	}
	public void setReceiveRequestAt(String receiveRequestAt)
	{
		this.receiveRequestAt = receiveRequestAt;
	}
	public String getWriteResponseAt()
	{
		return writeResponseAt;
	}
	public void setWriteResponseAt(String writeResponseAt)
	{
		this.writeResponseAt = writeResponseAt;
	}
	public String getTaskEndAt()
	{
		return taskEndAt;
	}
	public void setTaskEndAt(String taskEndAt)
	{
		this.taskEndAt = taskEndAt;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
}
