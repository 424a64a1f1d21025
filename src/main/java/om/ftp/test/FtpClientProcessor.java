/*
 * Sample IFtpClientProcessor that prints a downloaded file as UTF-8 lines and uploads one fixed
 * local file, plus helpers that each open their own FtpStream session. Every helper builds a
 * stream with fixed settings, connects, logs in, transfers, and closes the session in finally
 * whether or not the transfer failed. Helpers that pass this as the processor get their content
 * from getProcess or putProcess. Ones given a local path copy through a file stream. main runs one
 * upload from a local file.
 */
package om.ftp.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import om.ftp.FtpStream;
import om.ftp.IFtpClientProcessor;
import om.util.OmUtils;

import org.apache.commons.io.IOUtils;

public class FtpClientProcessor implements IFtpClientProcessor {

    @Override
    public void getProcess(InputStream is) throws Exception {
        BufferedReader br = null;
        try {
            // Decodes as UTF-8 whatever the transfer type; readLine drops line terminators, so
            // output line endings are the console's.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
            }
        } finally {
            // Closing the reader also closes the data stream it wraps.
            OmUtils.close(br);
        }
    }

    @Override
    public void putProcess(OutputStream out) throws Exception {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream("C:/pre.txt");
            // IOUtils.copy reads the local file to its end but does not close out; FtpStream.put
            // closes it afterwards.
            IOUtils.copy(fin, out);
        } finally {
            OmUtils.close(fin);
        }
    }

    public void get(String fileName) throws Exception {
        FtpStream dswFtp = null;
        try {

            dswFtp = new FtpStream().withHostName("203.0.113.10").withUserName("ftpuser")
                    .withPassword("<password>").withTimeout(30000).withTransferType(FtpStream.BIN);
            dswFtp.connect();
            dswFtp.login();
            // Passing this routes the download through getProcess, which prints it.
            dswFtp.get(fileName, this);
        } finally {
            if (null != dswFtp) {
                dswFtp.close();
            }
        }
    }

    public void get(String fileName, String local) throws Exception {
        FtpStream dswFtp = null;
        OutputStream fos = null;
        try {
            // The local file is opened before connecting, so a bad local path fails before any
            // network work.
            fos = new FileOutputStream(local);

            dswFtp = new FtpStream().withHostName("203.0.113.10").withUserName("ftpuser")
                    .withPassword("<password>").withTimeout(30000).withTransferType(FtpStream.BIN);
            dswFtp.connect();
            dswFtp.login();
            dswFtp.get(fileName, fos);
        } finally {
            // The local stream is closed before the FTP session, in both success and failure.
            OmUtils.close(fos);
            if (null != dswFtp) {
                dswFtp.close();
            }
        }
    }

    /**
     * Uses one session for all files; an empty array still connects and logs in. The first failing
     * file stops the loop, and later files are not fetched.
     */
    public void get(String... files) throws Exception {
        FtpStream dswFtp = null;
        try {

            dswFtp = new FtpStream().withHostName("203.0.113.10").withUserName("ftpuser")
                    .withPassword("<password>").withTimeout(30000).withTransferType(FtpStream.BIN);
            dswFtp.connect();
            dswFtp.login();
            OutputStream fos = null;
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i];
                // Keeps only the last path segment, so "/a/b/c.txt" is saved as "C:/c.txt"; two
                // remote files with the same name overwrite each other locally.
                String localName = "C:/" + (new File(fileName)).getName();
                try {
                    fos = new FileOutputStream(localName);
                    dswFtp.get(fileName, fos);
                } finally {
                    OmUtils.close(fos);
                }
            }
        } finally {
            if (null != dswFtp) {
                dswFtp.close();
            }
        }
    }

    public void put(String fileName) throws Exception {
        FtpStream dswFtp = null;
        try {
            dswFtp = new FtpStream().withHostName("203.0.113.10").withUserName("ftpuser")
                    .withPassword("<password>").withTimeout(30000).withTransferType(FtpStream.BIN);
            dswFtp.connect();
            dswFtp.login();
            // The remote name is the base name of the argument under a fixed home directory, while
            // the content comes from putProcess, not from fileName.
            dswFtp.put("/home/ftpuser/" + (new File(fileName)).getName(), this);
        } finally {
            if (null != dswFtp) {
                dswFtp.close();
            }
        }
    }

    public void put(String fileName, String local) throws Exception {
        FtpStream dswFtp = null;
        FileInputStream fis = null;
        try {
            // Opened before connecting so a missing local file fails without opening a session.
            fis = new FileInputStream(local);

            dswFtp = new FtpStream().withHostName("203.0.113.10").withUserName("ftpuser")
                    .withPassword("<password>").withTimeout(30000).withTransferType(FtpStream.BIN);
            dswFtp.connect();
            dswFtp.login();
            dswFtp.put(fileName, fis);
        } finally {
            OmUtils.close(fis);
            if (null != dswFtp) {
                dswFtp.close();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        FtpClientProcessor f = new FtpClientProcessor();
        // The first argument is the remote target and the second the local source.
        f.put("/home/ftpuser/pretmp.txt", "C:/pre.txt");
        System.out.println();
    }
}
