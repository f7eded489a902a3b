// Stand-in for the DRE script engine's mail of a mail task; the engine is served by no registry.
package com.zoho.deluge.livedata;

import java.util.List;

public class MailClient {

    private final String fromAddr;
    private final List<String> toAddr;
    private final List<String> ccAddr;
    private final List<String> bccAddr;
    private final String subject;
    private final String message;

    public MailClient(String fromAddr, List<String> toAddr, List<String> ccAddr, List<String> bccAddr,
            String subject, String message) {
        this.fromAddr = fromAddr;
        this.toAddr = toAddr;
        this.ccAddr = ccAddr;
        this.bccAddr = bccAddr;
        this.subject = subject;
        this.message = message;
    }

    /** @return the sender's address */
    public String getFromAddr() {
        return fromAddr;
    }

    /** @return the to addresses */
    public List<String> getToAddr() {
        return toAddr;
    }

    /** @return the cc addresses */
    public List<String> getCCAddr() {
        return ccAddr;
    }

    /** @return the bcc addresses */
    public List<String> getBCCAddr() {
        return bccAddr;
    }

    /** @return the subject */
    public String getSubject() {
        return subject;
    }

    /** @return the message body */
    public String getMessage() {
        return message;
    }
}
