// Stands in for the mail server the app sends through (SMTP with STARTTLS required before AUTH LOGIN).
package catalog.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.auth.LoginAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Keeps each received mail as mailDir/mail-N.eml (N = 1, 2, ..., after any already there): the raw
 * message as sent, preceded by the header lines X-Envelope-From and X-Envelope-To (one per recipient).
 */
public final class CatalogSmtpServer {
    public static final String USER = "sender@mail.example";
    public static final String PASSWORD = "YOUR_SMTP_PASSWORD";

    private final SMTPServer server;
    private final File mailDir;
    private final AtomicInteger count = new AtomicInteger();

    public CatalogSmtpServer(File mailDir, int port) throws IOException, GeneralSecurityException {
        this.mailDir = mailDir;
        // Received headers are turned off here, whereas an SMTP server normally adds a Received
        // line to each message it accepts, so a stored mail is only the X-Envelope lines followed
        // by exactly the bytes the app sent.
        server = SMTPServer.port(port)
                .bindAddress(InetAddress.getByName("127.0.0.1"))
                .hostName("mail.example")
                .requireAuth()
                .enableTLS()
                .requireTLS()
                .startTlsSocketFactory(tls())
                .insertReceivedHeaders(false)
                .authenticationHandlerFactory(new LoginAuthenticationHandlerFactory(CatalogSmtpServer::login))
                .messageHandlerFactory(this::handler)
                .build();
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = StandIns.KEYSTORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(StandIns.KEYSTORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    public void start() {
        mailDir.mkdirs();
        server.start();
    }

    public void stop() {
        server.stop();
    }

    private static void login(String user, String password, MessageContext context) throws LoginFailedException {
        if (!USER.equals(user) || !PASSWORD.equals(password)) {
            throw new LoginFailedException();
        }
    }

    private MessageHandler handler(MessageContext context) {
        return new MessageHandler() {
            private final StringBuilder envelope = new StringBuilder();
            private final List<String> to = new ArrayList<>();

            @Override
            public void from(String from) {
                envelope.append("X-Envelope-From: ").append(from).append("\r\n");
            }

            @Override
            public void recipient(String recipient) {
                to.add(recipient);
            }

            @Override
            public String data(InputStream data) throws IOException {
                for (String r : to) {
                    envelope.append("X-Envelope-To: ").append(r).append("\r\n");
                }
                Path tmp = Files.createTempFile(mailDir.toPath(), "incoming-", ".tmp");
                Files.write(tmp, envelope.toString().getBytes(StandardCharsets.US_ASCII));
                Files.write(tmp, data.readAllBytes(), StandardOpenOption.APPEND);
                Path mail;
                do {
                    mail = mailDir.toPath().resolve("mail-" + count.incrementAndGet() + ".eml");
                } while (Files.exists(mail)); // keeps mails of an earlier run
                // The message ends here as a file and reaches none of its recipients, where a mail
                // server the app sends through would relay it on to each X-Envelope-To address.
                Files.move(tmp, mail, StandardCopyOption.ATOMIC_MOVE);
                return null;
            }

            @Override
            public void done() {
            }
        };
    }
}
