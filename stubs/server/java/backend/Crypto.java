// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's side of the app's field encryption (crypto.CryptoUtils): AES/CBC, a random IV
 * before the cipher text, Base64.
 */
final class Crypto {
    /**
     * Fields are encrypted with this one fixed key, and each value gets its own random IV, so the
     * same text encrypts differently each time.
     */
    private static final byte[] KEY = "obrovel-fieldkey".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or a 400 answer when text is not an encrypted value. */
    static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read as the IV and the rest as the cipher text, the layout
            // that encrypt writes; bad Base64 or too few bytes end in the same 400 answer.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            throw new BackendServer.Failure(400, "加密参数无效");
        }
    }
}
