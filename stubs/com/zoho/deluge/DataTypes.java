// Stand-in for the DRE script engine's data type conversions; the engine is served by no registry.
package com.zoho.deluge;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

public final class DataTypes {

    private DataTypes() {
    }

    /**
     * Parses value with the pattern format, read in zone (the JVM default when null).
     *
     * @return a Timestamp that shows the instant's wall-clock time in userZone
     */
    public static Date convertStringToDate(String value, String format, String zone, String userZone)
            throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(format);
        if (zone != null) {
            df.setTimeZone(TimeZone.getTimeZone(zone));
        }
        Date parsed = df.parse(value);
        return Timestamp.valueOf(LocalDateTime.ofInstant(parsed.toInstant(), ZoneId.of(userZone)));
    }
}
