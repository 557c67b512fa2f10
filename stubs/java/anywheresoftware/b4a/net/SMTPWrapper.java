// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

/** Sends a mail through an SMTP server (Jakarta Mail) in the background; eventName_messagesent(success) tells the end. */
public class SMTPWrapper {
    public final String AUTH_LOGIN = "LOGIN";
    private String server;
    private int port;
    private String user;
    private String password;
    private String eventName;
    private String authMethod = "PLAIN";
    private boolean startTLS;
    private String subject = "";
    private String body = "";
    private List to;

    public void Initialize(String server, int port, String user, String password, String eventName) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.eventName = eventName.toLowerCase(BA.cul);
        to = new List();
        to.Initialize();
    }

    public void setAuthMethod(String method) {
        authMethod = method;
    }

    /** Whether the connection must switch to TLS (STARTTLS, the server's certificate and name checked) before login. */
    public void setStartTLSMode(boolean mode) {
        startTLS = mode;
    }

    public List getTo() {
        return to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void Send(final BA ba) {
        Properties props = new Properties();
        props.put("mail.smtp.host", server);
        props.put("mail.smtp.port", String.valueOf(port));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.auth.mechanisms", authMethod);
        props.put("mail.smtp.starttls.enable", String.valueOf(startTLS));
        props.put("mail.smtp.starttls.required", String.valueOf(startTLS));
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        final Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        final java.util.List<Object> recipients = to.getObject();
        final String mailSubject = subject;
        final String mailBody = body;
        // Only the recipient list starts empty again after Send here, while subject and body stay
        // as they were, unlike B4A, which clears the message fields after sending.
        to = new List();
        to.Initialize();
        new Thread(() -> {
            boolean success = false;
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(user));
                for (Object address : recipients) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(String.valueOf(address)));
                }
                message.setSubject(mailSubject, "utf-8");
                message.setText(mailBody, "utf-8");
                Transport.send(message);
                success = true;
            } catch (Exception e) {
                ba.setLastException(e);
            }
            ba.raiseEventFromDifferentThread(null, null, 0, eventName + "_messagesent", false, new Object[]{success});
        }).start();
    }
}
