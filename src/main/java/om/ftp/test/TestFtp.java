/*
 * Manual checks that fill an FtpFile with host, credentials and one remote/local path pair, then
 * pass it to FtpGetter.get or FtpPutter.put.
 */
package om.ftp.test;

import om.ftp.FtpFile;
import om.ftp.FtpGetter;
import om.ftp.FtpPutter;

public class TestFtp {
    public static void testFtpGet() throws Exception {
        FtpFile ftpFile = new FtpFile();
        ftpFile.setHostName("203.0.113.20");
        ftpFile.setUserName("testuser");
        ftpFile.setPassword("<password>");
        ftpFile.setRemoteFilePath("/home/testuser/lab/om/test1.tar");
        ftpFile.setLocalFilePath("c:/ftpTest.tar");
        FtpGetter.get(ftpFile);
    }

    public static void testFtpPut() throws Exception {
        FtpFile ftpFile = new FtpFile();
        ftpFile.setHostName("203.0.113.20");
        ftpFile.setUserName("testuser");
        ftpFile.setPassword("<password>");
        ftpFile.setRemoteFilePath("/home/testuser/lab/om/test1.tar");
        ftpFile.setLocalFilePath("c:/ftpTest.tar");
        // Uses the same path pair as testFtpGet; main runs the download first, then this upload.
        FtpPutter.put(ftpFile);
    }

    public static void main(String[] args) throws Exception {
        testFtpGet();
        testFtpPut();
    }
}
