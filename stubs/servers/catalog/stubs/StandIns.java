// Starts the stand-ins for the catalog's web service, FTP server and mail server together, on 127.0.0.1.
package catalog.stubs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public final class StandIns {
    /** The mail and FTP stand-ins' key and certificate (for mail.example and ftp.catalog.example), which the runs'
     * trust store stubs/tls/trust.p12 (javax.net.ssl.trustStore) holds. */
    static final File KEYSTORE = new File("stubs/tls/standins.p12");
    static final String KEYSTORE_PASSWORD = "standins";

    private final CatalogWebService web;
    private final CatalogFtpServer ftp;
    private final CatalogSmtpServer smtp;

    private StandIns(CatalogWebService web, CatalogFtpServer ftp, CatalogSmtpServer smtp) {
        this.web = web;
        this.ftp = ftp;
        this.smtp = smtp;
    }

    /**
     * Starts all three on 127.0.0.1; ports from the system properties standins.http.port (80),
     * standins.ftp.port (21) and standins.smtp.port (25). Mails go to mailDir as mail-N.eml.
     */
    public static StandIns start(File dataDir, File mailDir) throws Exception {
        CatalogWebService web = new CatalogWebService(dataDir, Integer.getInteger("standins.http.port", 80));
        CatalogFtpServer ftp = new CatalogFtpServer(dataDir, Integer.getInteger("standins.ftp.port", 21));
        CatalogSmtpServer smtp = new CatalogSmtpServer(mailDir, Integer.getInteger("standins.smtp.port", 25));
        web.start();
        try {
            ftp.start();
            try {
                smtp.start();
            } catch (RuntimeException e) {
                ftp.stop();
                throw e;
            }
        } catch (Exception e) {
            web.stop();
            throw e;
        }
        return new StandIns(web, ftp, smtp);
    }

    public void stop() {
        smtp.stop();
        ftp.stop();
        web.stop();
    }

    /** Arguments: dataDir [mailDir]; without mailDir, mail goes to a new temporary folder. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandIns dataDir [mailDir]");
            System.exit(2);
        }
        File dataDir = new File(args[0]);
        File mailDir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("standins-mail").toFile();
        StandIns s = start(dataDir, mailDir);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            stopped.countDown();
        }));
        System.out.println("Stand-ins running on 127.0.0.1 with data " + dataDir.getAbsolutePath()
                + "; mail goes to " + mailDir.getAbsolutePath());
        stopped.await();
    }
}
