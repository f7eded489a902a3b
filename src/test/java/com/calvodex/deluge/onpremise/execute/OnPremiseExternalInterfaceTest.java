/*
 * Tests OnPremiseExternalInterface in two parts. The first checks that convertDateTimeValue moves
 * a value into the zone given to SystemProperties. The second checks that executeMailTask delivers
 * over SMTP to a local GreenMail server, sending HTML or plain text according to
 * server.notification.html.
 */
package com.calvodex.deluge.onpremise.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zoho.deluge.livedata.ExternalInterfaceImpl;
import com.zoho.deluge.livedata.MailClient;
import com.zoho.deluge.livedata.SystemProperties;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class OnPremiseExternalInterfaceTest {

    private static ExternalInterfaceImpl forUserIn(String zone) {
        return new OnPremiseExternalInterface(new SystemProperties(zone));
    }

    @Test
    void convertsDateTimeValuesIntoTheUsersZone() {
        // 20:00 in UTC plus 5 h 30 min gives 01:30 on the following day.
        assertEquals(Timestamp.valueOf("2026-12-17 01:30:00"), forUserIn("Asia/Kolkata")
                .convertDateTimeValue("yyyy-MM-dd", "UTC", Timestamp.valueOf("2026-12-16 20:00:00")));
        // Midnight in UTC is 19:00 the evening before in New York, which is UTC−5 in December, so
        // the expected date is one day earlier.
        assertEquals(Date.valueOf("2026-12-15"), forUserIn("America/New_York")
                .convertDateTimeValue("yyyy-MM-dd", "UTC", Date.valueOf("2026-12-16")));
        // A string is parsed with the given pattern; here the source zone is null.
        assertEquals(Date.valueOf("2026-12-16"), forUserIn("UTC").convertDateTimeValue("dd/MM/yyyy", null, "16/12/2026"));
        String unparsable = "not a date";
        // A value that cannot be parsed is returned as the very same object.
        assertSame(unparsable, forUserIn("UTC").convertDateTimeValue("dd/MM/yyyy", "UTC", unparsable));
    }

    @Test
    void mailTaskReachesEveryRecipientAsHtmlOrPlainText() throws Exception {
        // Port 0 gets a free port, which is read back after start().
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
            System.setProperty("server.notification.html", "true");
            forUserIn("UTC").executeMailTask(new MailClient("from@example.com", List.of("a@example.com", "b@example.com"),
                    List.of("c@example.com"), List.of("d@example.com"), "Report", "<b>Done</b>"));
            // GreenMail keeps one copy for each recipient: two in To, one in Cc and one in Bcc, so
            // four in all.
            assertEquals(4, greenMail.getReceivedMessages().length);
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals("from@example.com", mail.getHeader("From", ","));
            assertEquals("a@example.com, b@example.com", mail.getHeader("To", ","));
            assertEquals("c@example.com", mail.getHeader("Cc", ","));
            assertEquals("Report", mail.getSubject());
            assertEquals("<b>Done</b>", mail.getContent());
            assertTrue(mail.getContentType().startsWith("text/html"));

            // Emptying the mailboxes makes the next count start from zero.
            greenMail.purgeEmailFromAllMailboxes();
            System.setProperty("server.notification.html", "false");
            // An empty cc list and a null bcc are both accepted.
            forUserIn("UTC").executeMailTask(new MailClient("from@example.com", List.of("e@example.com"), List.of(), null,
                    "Plain", "Done"));
            assertEquals(1, greenMail.getReceivedMessages().length);
            assertTrue(greenMail.getReceivedMessages()[0].getContentType().startsWith("text/plain"));
        } finally {
            greenMail.stop();
        }
    }
}
