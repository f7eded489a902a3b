// Stand-in for the DRE script engine's system properties; the engine is served by no registry.
package com.zoho.deluge.livedata;

public class SystemProperties {

    private final String timeZone;

    public SystemProperties(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @return the user's time-zone ID
     */
    public String getTimeZone() {
        return timeZone;
    }
}
