/*
 * Bridges Deluge script callbacks to the service desk for date conversion and mail sending.
 * convertDateTimeValue branches on the runtime type of the value: java.sql.Date and Timestamp
 * values are re-parsed into the user's time zone, and other values are parsed only when a format
 * is given. executeMailTask flattens the recipient lists through convertMailAddress into comma
 * separated strings. It then passes them to NotificationFactory, choosing the content type from
 * the service desk's HTML notification setting.
 */
package com.calvodex.deluge.onpremise.execute;

import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.livedata.ExternalInterfaceImpl;
import com.zoho.deluge.livedata.MailClient;
import com.zoho.deluge.livedata.SystemProperties;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OnPremiseExternalInterface extends ExternalInterfaceImpl {

    public OnPremiseExternalInterface(SystemProperties sys) {
        super(sys);
    }

    private static final Logger LOGGER = Logger.getLogger(OnPremiseExternalInterface.class.getName());

    /**
     * Converts date and timestamp values into the user's time zone using the
     * given format. Other values are parsed with the format when one is given,
     * otherwise they are returned as they are. Values that cannot be parsed are
     * returned unchanged.
     *
     * @return Object - Date or Timestamp Object.
     */
    @Override
    public Object convertDateTimeValue(String format, String zone, Object dateTimeValue) {
        if (dateTimeValue instanceof java.sql.Date) {
            java.util.Date dateVal = (java.sql.Date) dateTimeValue;
            try {
                // A java.sql.Date has no time of day, so the current wall-clock time is appended
                // before zone conversion; the shift is then applied at the present time, and the
                // converted day can differ from the input day. getHours, getMinutes and getSeconds
                // are not zero-padded, giving text such as " 9:5:7".
                String time = " " + new Timestamp(System.currentTimeMillis()).getHours() + ":"
                        + new Timestamp(System.currentTimeMillis()).getMinutes() + ":"
                        + new Timestamp(System.currentTimeMillis()).getSeconds();
                dateVal = DataTypes.convertStringToDate(dateVal.toString() + time, format, zone,
                        getTimeZone());
                // Rebuilds the value from year, month and day so the result is a java.sql.Date
                // without a time part; the deprecated constructor takes the same 1900-based year
                // and zero-based month that the getters return.
                dateVal = new java.sql.Date(dateVal.getYear(), dateVal.getMonth(), dateVal.getDate());
            } catch (ParseException pe) {
                dateVal = (java.sql.Date) dateTimeValue;
            }
            return dateVal;
        } else if (dateTimeValue instanceof Timestamp) {
            // Timestamp.toString() carries a time part, so a time pattern is appended to the
            // caller's format, which describes only the date.
            format = format + " HH:mm:ss";
            Timestamp dateVal = (Timestamp) dateTimeValue;
            try {
                // Converts from the given zone into the time zone returned by the inherited
                // getTimeZone().
                dateVal = (Timestamp) DataTypes.convertStringToDate(dateVal.toString(), format, zone, getTimeZone());
            } catch (ParseException pe) {
                dateVal = (Timestamp) dateTimeValue;
            }
            return dateVal;
        } else {
            // Non-date values are parsed only when a format is given; with a null format they fall
            // through and are returned as they are.
            if (format != null) {
                DateFormat df = new SimpleDateFormat(format);
                try {
                    if (zone != null) {
                        // Without a zone, SimpleDateFormat parses in the JVM default time zone.
                        df.setTimeZone(TimeZone.getTimeZone(zone));
                    }
                    java.util.Date theDate = df.parse(dateTimeValue.toString());
                    if (dateTimeValue instanceof Timestamp) {
                        return new Timestamp(theDate.getTime());
                    } else {
                        // The parsed instant is wrapped as a java.sql.Date, keeping its
                        // millisecond value.
                        return new java.sql.Date(theDate.getTime());
                    }
                } catch (ParseException pe) {
                    LOGGER.log(Level.WARNING, "Unable to parse the date or timestamp value : {0}", pe);
                    return dateTimeValue;
                }
            }
        }
        return dateTimeValue;
    }
    
    /**
     * Used in mail task. Sends the mail described by the given mail client
     * through the notification framework.
     *
     * @param mailClient - holds the from, to, cc, bcc addresses, subject and
     *                   message of the mail.
     * @throws Exception
     */
    @Override
    public void executeMailTask(MailClient mailClient) throws Exception {
        String fromAddress = mailClient.getFromAddr();
        String message = mailClient.getMessage();
        String subject = mailClient.getSubject();
        // Deluge supplies recipients as lists, while the notification API takes single comma
        // separated strings.
        String toStr = convertMailAddress(mailClient.getToAddr());
        String ccStr = convertMailAddress(mailClient.getCCAddr());
        String bccStr = convertMailAddress(mailClient.getBCCAddr());

        // When HTML is enabled, "text/html" is passed as the content type; otherwise null is
        // passed and the content type is left to the notification layer.
        boolean isHTML = ServiceDeskUtil.getInstance().isHtmlEnabledForNotification();
        if (isHTML) {
            NotificationFactory.getInstance().sendMailNotification(fromAddress, toStr, subject, message, ccStr, bccStr, "text/html", null, null, null, null, null);
        } else {
            NotificationFactory.getInstance().sendMailNotification(fromAddress, toStr, subject, message, ccStr, bccStr, null, null, null, null, null, null);
        }
    }

    // Joins the addresses into a comma separated string.
    private String convertMailAddress(List<String> addressList) {
        // A null or empty list gives "" rather than null. Because the separator is skipped while
        // the result is still "", leading empty entries are dropped: ["", "a", "b"] becomes "a,b".
        String addressString = "";
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if ("".equals(addressString)) {
                    addressString = addressList.get(i);
                } else {
                    addressString = addressString + "," + addressList.get(i);
                }
            }
        }
        return addressString;
    }
}
