// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.BA;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An FTP client (commons-net) whose transfers run one after another in the background and end with events. */
public class FTPWrapper {
    private String eventName;
    private String host;
    private int port;
    private String user;
    private String password;
    private boolean passiveMode;
    private boolean sslExplicit;
    private FTPClient client;
    private ExecutorService worker;

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public void setPassiveMode(boolean passive) {
        passiveMode = passive;
    }

    /** Whether the connection switches to TLS (AUTH TLS, the server's certificate and name checked) before login. */
    public void setUseSSLExplicit(boolean ssl) {
        sslExplicit = ssl;
    }

    private synchronized FTPClient connect() throws IOException, java.security.GeneralSecurityException {
        if (client == null || !client.isConnected()) {
            if (sslExplicit) {
                FTPSClient ftps = new FTPSClient(false);
                ftps.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
                ftps.setEndpointCheckingEnabled(true);
                client = ftps;
            } else {
                client = new FTPClient();
            }
            client.connect(host, port);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
                throw new IOException("FTP login failed: " + client.getReplyString());
            }
            if (sslExplicit) {
                ((FTPSClient) client).execPBSZ(0);
                ((FTPSClient) client).execPROT("P"); // the files travel encrypted too
            }
            if (passiveMode) {
                client.enterLocalPassiveMode();
            }
        }
        return client;
    }

    /**
     * Downloads the file in the background. Raises eventName_downloadprogress(serverPath, position, total) while it runs
     * and eventName_downloadcompleted(serverPath, success) at its end, both with the returned object as sender.
     */
    public Object DownloadFile(final BA ba, final String serverPath, final boolean asciiFile, final String dir,
            final String fileName) {
        final Object sender = new Object();
        worker.execute(() -> {
            boolean success = false;
            java.io.File target = new java.io.File(dir, fileName);
            try {
                FTPClient ftp = connect();
                ftp.setFileType(asciiFile ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
                String size = ftp.getSize(serverPath);
                long total = size == null ? -1 : Long.parseLong(size.trim());
                try (InputStream in = ftp.retrieveFileStream(serverPath)) {
                    if (in == null) {
                        throw new IOException(ftp.getReplyString());
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[65536];
                        long position = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            position += n;
                            ba.raiseEventFromDifferentThread(sender, null, 0, eventName + "_downloadprogress", false,
                                    new Object[]{serverPath, position, total});
                        }
                    }
                }
                success = ftp.completePendingCommand();
            } catch (Exception e) {
                ba.setLastException(e);
            }
            if (!success) {
                target.delete();
            }
            ba.raiseEventFromDifferentThread(sender, null, 0, eventName + "_downloadcompleted", false,
                    new Object[]{serverPath, success});
        });
        return sender;
    }

    /** Closes the connection at once. */
    public synchronized void CloseNow() {
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        client = null;
    }
}
