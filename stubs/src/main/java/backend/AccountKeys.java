/*
 * The part of the backend stand-in that keeps the account public key: an RSA key pair made when the
 * server starts, whose public half (X.509, Base64) the app encrypts account passwords and other
 * sensitive fields with, and whose private half decrypts them here.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

final class AccountKeys {

    /** The key size the app encrypts with (EncryptUtils.encryptRSA2Base64 in the account helper). */
    static final int KEY_SIZE = 512;
    static final String VERSION = "1";

    private final KeyPair pair;

    AccountKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 账号公钥: the public key and its version. */
    Object publicKey(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        data.put("version", VERSION);
        return data;
    }

    /** A field encrypted with the public key (RSA, PKCS#1 padding, Base64), as text. */
    String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
