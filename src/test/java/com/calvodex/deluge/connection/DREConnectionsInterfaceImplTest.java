/*
 * Tests DREConnectionsInterfaceImpl against settings that are put into system properties once,
 * before any test runs. The permission test also writes a mapping row into the in-memory H2
 * database that DataAccessUtil opens by default. The encryption tests need server.encryption.key,
 * and the dependency and CSRF tests use mock requests for their request and session state.
 */
package com.calvodex.deluge.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.sql.DriverManager;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class DREConnectionsInterfaceImplTest {

    private final DREConnectionsInterfaceImpl impl = new DREConnectionsInterfaceImpl();

    @BeforeAll
    static void settings() {
        System.setProperty("server.scheme", "https");
        System.setProperty("server.web.url", "sd.example.com:8443");
        System.setProperty("server.user.id", "5");
        System.setProperty("server.user.6.name", "Ann");
        System.setProperty("server.encryption.key", "test secret");
    }

    /**
     * Checks the action as user "5" and returns only the isValidUser flag of the JSON result.
     */
    private boolean valid(String action, JSONObject details) {
        return impl.isValidUser("5", action, details).getBoolean("isValidUser");
    }

    @Test
    void domainAndUsersComeFromTheServer() throws Exception {
        // The domain is the scheme, then "://", then server.web.url.
        assertEquals("https://sd.example.com:8443", impl.getOnpremiseDomainName());
        assertEquals(5L, impl.getOnpremiseCurrentUserZuId());
        assertEquals("Ann", impl.getUserDisplayName(6L));
    }

    @Test
    void onlyTheCreatorMayChangeAndOnlyUnmappedConnectionsAreDeleted() throws Exception {
        // With DB_CLOSE_DELAY=-1, H2 keeps the in-memory database for the life of the JVM. That is
        // why the row inserted here is still there when the code under test opens its own
        // connection. The row maps connection 77.
        DriverManager.getConnection("jdbc:h2:mem:servicedesk;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'")
                .createStatement().execute("INSERT INTO CWConnectionMapping VALUES (1, 77)");
        // This connection was created by user 6, not by the signed-in user 5.
        JSONObject byOther = new JSONObject().put("createdBy", 6).put("id", 78);
        assertFalse(valid("editConnection", byOther));
        // Viewing is allowed for users who did not create the connection; editing is not.
        assertTrue(valid("viewConnection", byOther));
        // With no createdBy in the details, the edit is refused.
        assertFalse(valid("editConnection", new JSONObject()));
        // No mapping row exists for 78, so its creator may delete it.
        assertTrue(valid("deleteConnection", new JSONObject().put("createdBy", 5).put("id", 78)));
        JSONObject mapped = impl.isValidUser("5", "deleteConnection", new JSONObject().put("createdBy", 5).put("id", 77));
        assertFalse(mapped.getBoolean("isValidUser"));
        // A refusal because of a mapping row also carries this message under custom_error.
        assertEquals("This connection is in use and cannot be deleted.", mapped.getString("custom_error"));
    }

    @Test
    void encryptionRoundTrips() throws Exception {
        String encrypted = impl.encrypt("client secret");
        assertNotEquals("client secret", encrypted);
        assertEquals("client secret", impl.decrypt(encrypted));
        // decrypt must also read what sensitiveDataEncrypt writes, so the two use the same format.
        assertEquals("token", impl.decrypt(impl.sensitiveDataEncrypt("token")));
    }

    @Test
    void sensitiveDataDecryptUsesTheKeyAndIvOfThePayload() throws Exception {
        // Both arrays are 16 bytes long: an AES-128 key, and an IV the size of one AES block.
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        Base64.Encoder base64 = Base64.getEncoder();
        // The payload is a JSON string whose encryptedvalue, key and iv are each Base64. These are
        // the three arguments that SecurityUtil.decryptAES takes.
        assertEquals("password", impl.sensitiveDataDecrypt(new JSONObject()
                .put("encryptedvalue", base64.encodeToString(cipher.doFinal("password".getBytes())))
                .put("key", base64.encodeToString(key)).put("iv", base64.encodeToString(iv)).toString()));
    }

    @Test
    void dependenciesCarryThePublicKeyAndTheRequestsNonce() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        JSONObject dependencies = impl.getDependencies(request);
        assertEquals("/favicon.ico", dependencies.getString("titleImage"));
        assertTrue(dependencies.getBoolean("maskSensitiveData"));
        JSONObject encryption = dependencies.getJSONObject("encryptionDependency");
        assertEquals("encryptDreConnAuthenticationData", encryption.getString("encryptionMethod"));
        assertEquals("/scripts/dre_connections.js", encryption.getString("encryptionJsUrl"));
        // generatePublic throws when the text is not an X.509-encoded RSA key, so no assertion is
        // needed.
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(encryption.getString("encryptionKey"))));
        String nonce = dependencies.getString("nonce");
        // The same request gives the same nonce, while a new request gets a new one.
        assertEquals(nonce, impl.getDependencies(request).getString("nonce"));
        assertNotEquals(nonce, impl.getDependencies(new MockHttpServletRequest()).getString("nonce"));
    }

    @Test
    void csrfHandlerSendsTheSessionsToken() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        JSONObject handler = impl.getCSRFTokenHandler(request).getJSONObject("csrfTokenHandler");
        assertEquals("true", handler.getString("enable"));
        assertEquals("X-ZCSRF-TOKEN", handler.getString("key"));
        // The value is the parameter name, then "=", then the token stored in the session. A new
        // request has a new session and therefore a different token.
        assertEquals("sdpcsrfparam=" + request.getSession().getAttribute("sdpcsrfparam"), handler.getString("value"));
        assertNotEquals(handler.toString(), impl.getCSRFTokenHandler(new MockHttpServletRequest()).toString());
    }
}
