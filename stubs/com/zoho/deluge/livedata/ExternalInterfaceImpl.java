// Stand-in for the DRE script engine's external interface base; the engine is served by no registry.
package com.zoho.deluge.livedata;

public abstract class ExternalInterfaceImpl {

    private final SystemProperties sys;

    public ExternalInterfaceImpl(SystemProperties sys) {
        this.sys = sys;
    }

    /** @return the user's time-zone ID */
    public String getTimeZone() {
        return sys.getTimeZone();
    }

    /** @return the date or date-time value converted into the user's zone */
    public abstract Object convertDateTimeValue(String format, String zone, Object dateTimeValue);

    /** Sends the mail of a script's mail task. */
    public abstract void executeMailTask(MailClient mailClient) throws Exception;
}
