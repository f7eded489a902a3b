// Stand-in for the DRE script engine's on-premise interface; the engine is served by no registry.
package com.zoho.dre.onpremise.opinterface;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public interface OnPremiseInterface {

    /** @return the on-premise space id */
    Long getOnpremiseSpace();

    /** @return the server address, such as http://serverName:Port */
    String getOnpremiseDomainName() throws Exception;

    /** @return the signed-in user's id */
    Long getOnpremiseCurrentUserZuId() throws Exception;

    /** @return the display name of the given user */
    String getUserDisplayName(Long userID) throws Exception;

    /** @return the given data encrypted */
    String encrypt(String data) throws Exception;

    /** @return the given encrypted data decrypted */
    String decrypt(String data) throws Exception;

    /** @return the client-side dependencies for the given request */
    JSONObject getDependencies(HttpServletRequest request);

    /** @return the given sensitive data encrypted */
    String sensitiveDataEncrypt(String data);

    /** @return the given sensitive data decrypted */
    String sensitiveDataDecrypt(String data);

    /** @return whether data sent over the network is encrypted */
    boolean networkEncryptionNeeded();

    /** @return the CSRF token handler for the given request */
    JSONObject getCSRFTokenHandler(HttpServletRequest request);

    /** @return whether data stored in the database is encrypted */
    boolean dbEncryptionNeeded();
}
