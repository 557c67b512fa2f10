// Stands in for the catalog's FTP server, from which the app downloads /files/<name> (passive, binary, explicit TLS
// required before login).
package catalog.stubs;

import java.io.File;
import java.io.IOException;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public final class CatalogFtpServer {
    public static final String USER = "ftpuser@catalog.example";
    public static final String PASSWORD = "FTP_PASSWORD";
    public static final String PASSIVE_PORTS = "30000-30009";

    private final FtpServer server;

    /** Serves dataDir read-only as the user's home, so dataDir/files/x.pdf is /files/x.pdf. */
    public CatalogFtpServer(File dataDir, int port) throws FtpException {
        SslConfigurationFactory sslFactory = new SslConfigurationFactory();
        sslFactory.setKeystoreFile(StandIns.KEYSTORE);
        sslFactory.setKeystoreType("PKCS12");
        sslFactory.setKeystorePassword(StandIns.KEYSTORE_PASSWORD);
        SslConfiguration ssl = sslFactory.createSslConfiguration();

        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setSslConfiguration(ssl);
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        data.setPassivePorts(PASSIVE_PORTS);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        listener.setSslConfiguration(ssl); // explicit: AUTH TLS on the plain port

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(dataDir.getAbsolutePath());
        userManager.save(user); // no WritePermission: read access only

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        factory.setFtplets(new java.util.HashMap<>(java.util.Map.of("tls-before-login", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if (!session.isSecure() && ("USER".equals(request.getCommand()) || "PASS".equals(request.getCommand()))) {
                    session.write(new DefaultFtpReply(530, "Use AUTH TLS before login."));
                    return FtpletResult.SKIP;
                }
                return FtpletResult.DEFAULT;
            }
        })));
        server = factory.createServer();
    }

    public void start() throws FtpException {
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
