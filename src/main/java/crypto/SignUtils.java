package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs the stream authorisation request of a channel so the backend can tell it comes from the app. */
public final class SignUtils {
    private SignUtils() {
    }

    /** The lower-case hex SHA-256 of "live:" + the domain id (empty for a null id). */
    public static String sign(String domainId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("live:" + (domainId == null ? "" : domainId)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
