// Stand-in for the host server's settings and signed-in user, read from system properties;
// sign-in is not rebuilt.
package com.adventnet.servicedesk.utils;

public class ServiceDeskUtil {

    private static final ServiceDeskUtil SERVICEDESKUTIL = new ServiceDeskUtil();

    private ServiceDeskUtil() {
    }

    /** @return the shared instance */
    public static ServiceDeskUtil getInstance() {
        return SERVICEDESKUTIL;
    }

    /** @return the web scheme, from server.scheme (default http) */
    public String getScheme() {
        return System.getProperty("server.scheme", "http");
    }

    /** @return host:port, from server.web.url (default localhost:8080) */
    public String getSDWebUrl() {
        return System.getProperty("server.web.url", "localhost:8080");
    }

    /** @return the signed-in user's id */
    public Long getUserId() {
        return getLoggedInUserCredentials().getUserId();
    }

    /** @return the signed-in user's credentials */
    public Credentials getLoggedInUserCredentials() {
        return new Credentials();
    }

    /** @return the name of the given user, from server.user.&lt;id&gt;.name */
    public String getUserName(Long userId) {
        return System.getProperty("server.user." + userId + ".name");
    }

    /** @return whether notifications are HTML, from server.notification.html */
    public boolean isHtmlEnabledForNotification() {
        return Boolean.getBoolean("server.notification.html");
    }

    /** The signed-in user's credentials. */
    public static class Credentials {

        /** @return the user's id, from server.user.id */
        public Long getUserId() {
            return Long.getLong("server.user.id");
        }
    }
}
