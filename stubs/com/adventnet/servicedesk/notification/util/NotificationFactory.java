// Stand-in for the host server's notifications: sends mail over SMTP with javax.mail.
package com.adventnet.servicedesk.notification.util;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class NotificationFactory {

    private static final NotificationFactory NOTIFICATIONFACTORY = new NotificationFactory();

    private NotificationFactory() {
    }

    /** @return the shared instance */
    public static NotificationFactory getInstance() {
        return NOTIFICATIONFACTORY;
    }

    /**
     * Sends one mail to the comma-separated to, cc and bcc addresses, as plain text when contentType is
     * null; the five trailing arguments are always null here and not read.
     */
    public void sendMailNotification(String from, String to, String subject, String message, String cc,
            String bcc, String contentType, Object extra1, Object extra2, Object extra3,
            Object extra4, Object extra5) throws MessagingException {
        MimeMessage mail = new MimeMessage(Session.getInstance(System.getProperties()));
        mail.setFrom(new InternetAddress(from));
        mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        mail.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
        mail.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
        mail.setSubject(subject, "UTF-8");
        mail.setContent(message, (contentType == null ? "text/plain" : contentType) + "; charset=UTF-8");
        Transport.send(mail);
    }
}
