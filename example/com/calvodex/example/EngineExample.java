/*
 * Stands in for the DRE script engine, calling each job of the back end once and printing what
 * comes back. It first puts the settings into system properties: the signed-in user id, a name for
 * that user and an encryption secret. It then starts a local SMTP server and points mail.smtp.host
 * and mail.smtp.port at it, so the mail task has somewhere to deliver. After that it works through
 * the connections interface, the external interface, the execution limits and the HTML parser in
 * turn.
 */
package com.calvodex.example;

import com.calvodex.common.util.JsoupUtil;
import com.calvodex.deluge.connection.DREConnectionsInterfaceImpl;
import com.calvodex.deluge.onpremise.execute.OnPremiseExternalInterface;
import com.calvodex.deluge.onpremise.execute.OnPremiseUserExecutionDetails;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zoho.deluge.limitation.UserExecutionDetails;
import com.zoho.deluge.livedata.ExternalInterfaceImpl;
import com.zoho.deluge.livedata.MailClient;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.dre.onpremise.opinterface.OnPremiseInterface;

import java.sql.Timestamp;
import java.util.List;

import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Plays the DRE script engine's part: loads the back end's classes and calls each job once.
 */
public final class EngineExample {

    /**
     * Only main is used, so the class is never instantiated.
     */
    private EngineExample() {
    }

    /** Runs every job on sample input and prints what comes back. */
    public static void main(String[] args) throws Exception {
        System.setProperty("server.user.id", "5");
        System.setProperty("server.user.5.name", "Ann");
        // SDPAPIUtil makes its AES key as the SHA-256 of this setting, and throws
        // IllegalStateException when the setting is missing.
        System.setProperty("server.encryption.key", "example secret");
        // Port 0 lets the operating system pick a free port, so the real port is only known once
        // the server is running.
        GreenMail mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mailServer.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        // This is read after start(), which is when the server is bound to its port.
        System.setProperty("mail.smtp.port", String.valueOf(mailServer.getSmtp().getPort()));

        OnPremiseInterface connections = new DREConnectionsInterfaceImpl();
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Neither server.scheme nor server.web.url is set here, so ServiceDeskUtil falls back to
        // http and localhost:8080.
        System.out.println(connections.getOnpremiseDomainName() + " user " + connections.getOnpremiseCurrentUserZuId()
                + " " + connections.getUserDisplayName(5L) + ": " + connections.decrypt(connections.encrypt("secret")));
        // Both calls share one request. Per the tests, the nonce is kept on the request and the
        // CSRF token in its session, each made the first time it is asked for.
        System.out.println(connections.getDependencies(request) + "\n" + connections.getCSRFTokenHandler(request));
        // The creator, 5, is the signed-in server.user.id. Per the tests, a delete is refused only
        // when the id has a row in CWConnectionMapping; the test inserts that row, and this run
        // does not.
        System.out.println(((DREConnectionsInterfaceImpl) connections).isValidUser("5", "deleteConnection",
                new JSONObject().put("createdBy", 5).put("id", 77)));

        ExternalInterfaceImpl external = new OnPremiseExternalInterface(new SystemProperties("Asia/Kolkata"));
        // Per the test, 20:00 in UTC plus Kolkata's 5 h 30 min gives 01:30 on the next day.
        System.out.println(external.convertDateTimeValue("yyyy-MM-dd", "UTC", Timestamp.valueOf("2026-12-16 20:00:00")));
        // The cc and bcc lists are null. server.notification.html is never set, so
        // Boolean.getBoolean reads false and the mail goes out as plain text.
        external.executeMailTask(new MailClient("bot@example.com", List.of("ann@example.com"), null, null,
                "Script finished", "All tasks ran."));
        // There is a single recipient, so one message is expected.
        System.out.println("mail server received: " + mailServer.getReceivedMessages()[0].getSubject());
        mailServer.stop();

        UserExecutionDetails limits = new OnPremiseUserExecutionDetails();
        limits.manipulateTaskLimit(24);
        // Per the tests the count starts at zero, so one call prints 1.
        System.out.println("task 24: " + limits.getLimitation(24).getTotalExecutionCount());
        // Passing true asks for formatted output; the test shows each nested element on its own
        // line, indented by one space.
        System.out.println(JsoupUtil.getInstance().parse("<ul><li>one</li></ul>", true).body().html());
    }
}
