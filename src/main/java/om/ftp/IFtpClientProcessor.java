/*
 * Callback that receives the data-connection stream for one FTP download or upload.
 */
package om.ftp;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 * FTP客户端扩展处理接口
 * </pre>
 */

public interface IFtpClientProcessor {
    public void getProcess(InputStream is) throws Exception;

    public void putProcess(OutputStream out) throws Exception;
}
