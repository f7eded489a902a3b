package com.calvodex.deluge.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.servicedesk.security.SecurityUtil;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;
import com.zoho.dre.onpremise.opinterface.OnPremiseInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DREConnectionsInterfaceImpl implements OnPremiseInterface {

    private static final Logger LOGGER = Logger.getLogger(DREConnectionsInterfaceImpl.class.getName());

    @Override
    public Long getOnpremiseSpace() {
        return 12345L;
    }

    /**
     * Used to get the server address. This is used inside deluge scripts through
     * otherDetails.
     *
     * @return Server address such as http://serverName:Port
     * @throws Exception
     */
    @Override
    public String getOnpremiseDomainName() throws Exception {
        return ServiceDeskUtil.getInstance().getScheme() + "://" + ServiceDeskUtil.getInstance().getSDWebUrl();
    }

    /**
     * Used to get the current logged in user.
     *
     * @return currently logged in userId
     * @throws Exception
     */
    @Override
    public Long getOnpremiseCurrentUserZuId() throws Exception {
        return ServiceDeskUtil.getInstance().getLoggedInUserCredentials().getUserId();
    }

    /**
     * Used to get the user name of the given id.
     *
     * @param userID - userId
     * @return user name for the given id
     * @throws Exception
     */
    @Override
    public String getUserDisplayName(Long userID) throws Exception {
        return ServiceDeskUtil.getInstance().getUserName(userID);
    }

    /**
     * Used to encrypt the given string.
     *
     * @param data - plain data.
     * @return encrypted string.
     * @throws Exception
     */
    @Override
    public String encrypt(String data) throws Exception {
        return SDPAPIUtil.encrypt(data);
    }

    /**
     * Used to decrypt the given string.
     *
     * @param data - encrypted data.
     * @return decrypted string.
     * @throws Exception
     */
    @Override
    public String decrypt(String data) throws Exception {
        return SDPAPIUtil.decrypt(data);
    }

    /**
     * Used to get the dependencies required to run the product.
     *
     * @param request
     * @return - Contains details such as titleImage, the encryption dependency
     * (encryption method, encryption JS url and public key), maskSensitiveData
     * and the CSP nonce.
     */
    @Override
    public JSONObject getDependencies(HttpServletRequest request) {
        JSONObject dependencies = new JSONObject();

        dependencies.put("titleImage", "/favicon.ico");

        JSONObject securityFile = new JSONObject();
        securityFile.put("encryptionMethod", "encryptDreConnAuthenticationData");
        securityFile.put("encryptionJsUrl", "/scripts/dre_connections.js");
        // The client receives the public key together with the script URL and the method name it
        // must call to encrypt connection authentication data before sending it.
        securityFile.put("encryptionKey", SecurityUtil.getInstance().getPublicKey());
        dependencies.put("encryptionDependency", securityFile);

        dependencies.put("maskSensitiveData", true);
        // The nonce is read from the given request on every call.
        dependencies.put("nonce", SecurityUtil.getInstance().getCSPNonce(request));
        return dependencies;
    }

    /**
     * used to encrypt the sensitive data.
     *
     * @param data - Input data.
     * @return encrypted data.
     */
    @Override
    public String sensitiveDataEncrypt(String data) {
        // This uses the same encryption as encrypt. sensitiveDataDecrypt below does not reverse it
        // through SDPAPIUtil.
        return SDPAPIUtil.encrypt(data);
    }

    /**
     * used to decrypt the sensitive data.
     *
     * @param data - encrypted data.
     * @return decrypted data.
     */
    @Override
    public String sensitiveDataDecrypt(String data) {
        // The input must be a JSON object with string fields "encryptedvalue", "key" and "iv".
        // Non-JSON input or a missing field makes org.json throw.
        JSONObject jsonData = new JSONObject(data);
        // The AES key and IV arrive in the same payload as the ciphertext.
        return SecurityUtil.getInstance().decryptAES(jsonData.getString("encryptedvalue"), jsonData.getString("key"), jsonData.getString("iv"));
    }

    /**
     * used to check for network encryption is needed.
     *
     * @return true, network encryption is always needed.
     */
    @Override
    public boolean networkEncryptionNeeded() {
        return true;
	}
	
    /**
     * used for csrf token
     *
     * @param request
     * @return the csrf token handler details.
     */
    @Override
    public JSONObject getCSRFTokenHandler(HttpServletRequest request) {
        JSONObject csrfParams = new JSONObject();
        csrfParams.put("enable", "true");
        csrfParams.put("key", "X-ZCSRF-TOKEN");
        // The value takes the form "name=value", for example "csrfName=abc123", and is sent under
        // the X-ZCSRF-TOKEN key. "enable" is the string "true", not a boolean.
        csrfParams.put("value", SecurityUtil.getInstance().getCSRFParamName(request) + "=" + SecurityUtil.getInstance().getCSRFParamValue(request));
        JSONObject csrf = new JSONObject();
        csrf.put("csrfTokenHandler", csrfParams);
        return csrf;
    }

    /**
     * used to check for DB encryption is needed.
     *
     * @return false, DB encryption is not needed.
     */
    @Override
    public boolean dbEncryptionNeeded() {
        return false;
    }
    
    /**
     * used to validate the user for edit and delete operations.
     * @param userID
     * @param actionName
     * @param actionDetails 
     * @return the validation result, with a custom error when the connection
     * is still in use.
     */
    public JSONObject isValidUser(String userID, String actionName, JSONObject actionDetails) {
        boolean isValidUser = true;
        String errorMessage=null;
        try {
         // Only these four actions are limited to the creator. Any other action name skips the
         // ownership check.
         ArrayList<String> creatorOnlyActions = new ArrayList<>(Arrays.asList("editConnector","deleteConnector","editConnection","deleteConnection"));
         if(creatorOnlyActions.contains(actionName)){
            if(!ServiceDeskUtil.getInstance().getUserId().equals(actionDetails.getLong("createdBy"))){
                isValidUser = false;
            }
          }
         // A connection is deleted only after the ownership check has passed and while no
         // CWConnectionMapping row references it. Otherwise a localized custom_error explains the
         // refusal.
         if(isValidUser && actionName.equals("deleteConnection")){
             SelectQuery query = new SelectQueryImpl(Table.getTable("CWConnectionMapping"));
             query.addSelectColumn(new Column("CWConnectionMapping", "CWConnectionMappingID"));
             query.setCriteria(new Criteria(Column.getColumn("CWConnectionMapping", "ConnectionID"), actionDetails.getLong("id"), 0, false));
             DataObject connectionMappings = DataAccessUtil.getInstance().get(query);
             if(!connectionMappings.isEmpty())
             {
                 errorMessage = SDPAPIUtil.getI18NString("dre.connections.cannot.delete");
                 isValidUser = false;
             } 
         }
        }
       catch(Exception e){
           LOGGER.log(Level.SEVERE, "Issue occured during user validation for Connection operation {0} -> {1}", new Object[]{actionName,e});
           isValidUser = false;
       }
       JSONObject response = new JSONObject();
       response.put("isValidUser", isValidUser);
       // custom_error is present only when deletion is blocked by an existing mapping.
       if(errorMessage != null)
       {
           response.put("custom_error", errorMessage);
       }
       return response;
    }

}
