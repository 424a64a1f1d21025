/*
 * Manual checks for the chained batch API of FtpClientHelper: settings come first, then file pairs
 * are queued, then one call runs the batch. After a failure, and again in finally if it is not
 * empty, the helper's remaining-files map is printed. close is always called. main runs only the
 * download check.
 */
package om.ftp.test;

import om.ftp.FtpClientHelper;

public class TestFtpHelper {
    public static void testGet() {
        FtpClientHelper fch = new FtpClientHelper();
        try {
            // appendGetFile takes the remote path first and the local path second; each call
            // returns the helper, so the pairs chain before get(true) runs.
            fch.withHostName("203.0.113.10").withUserName("ftpuser").withPassword("<password>")
                    .withTimeout(30000).withTransferType("binary")
                    .appendGetFile("/home/ftpuser/tmpbill.jar1", "C:/tmp/tmpbill.jar")
                    .appendGetFile("/home/ftpuser/sso.properties", "C:/tmp/sso.properties")
                    .appendGetFile("/home/ftpuser/collztn034AC01.xml", "C:/tmp/collztn034AC01.xml")
                    .get(true);
        } catch (Exception e) {
            // The exception is printed here without being rethrown, so testGet itself never
            // throws.
            System.out.println("FtpGet remain list:" + fch.getRemainGetMap());
            e.printStackTrace();
        } finally {
            // Runs on success too, so a non-empty map after a normal return is still reported;
            // after a failure the map may be printed twice.
            if (!fch.getRemainGetMap().isEmpty()) {
                System.out.println("FtpGet remain list:" + fch.getRemainGetMap());
            }
            // Called even if setup failed partway, since fch is created before the try.
            fch.close();
        }

    }

    public static void testPut() {
        FtpClientHelper fch = new FtpClientHelper();
        try {
            // appendPutFile takes the local path first and the remote path second, the reverse of
            // appendGetFile.
            fch.withHostName("203.0.113.10")
                    .withUserName("ftpuser")
                    .withPassword("<password>")
                    .withTimeout(30000)
                    .withTransferType("binary")
                    .appendPutFile("C:/tmp/ftpuser/TEMP/CDBS_PJ01_201108090010413121.REQ",
                            "/home/ftpuser/lab/tmp/CDBS_PJ01_201108090010413121.REQ")
                    .appendPutFile("C:/tmp/ftpuser/TEMP/CDBS_PJ01_201108090010413121.RSP",
                            "/home/ftpuser/lab/tmp/CDBS_PJ01_201108090010413121.RSP")
                    .appendPutFile("C:/tmp/ftpuser/TEMP/CDBS_PJ02_201108090010413121.REQ",
                            "/home/ftpuser/lab/tmp/CDBS_PJ02_201108090010413121.REQ")
                    .appendPutFile("C:/tmp/ftpuser/TEMP/CDBS_PJ02_201108090010413121.RSP",
                            "/home/ftpuser/lab/tmp/CDBS_PJ02_201108090010413121.RSP").put(true);
        } catch (Exception e) {
            System.out.println("FtpPut remain list:" + fch.getRemainPutMap());
            e.printStackTrace();
        } finally {
            // Same reporting as testGet, using the put-side map.
            if (!fch.getRemainPutMap().isEmpty()) {
                System.out.println("FtpPut remain list:" + fch.getRemainPutMap());
            }
            fch.close();
        }

    }

    public static void main(String[] args) throws Exception {
        // testPut is not called from main.
        testGet();
    }
}
