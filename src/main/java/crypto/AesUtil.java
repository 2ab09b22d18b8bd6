package crypto;

/**
 * The app's key cipher. This build holds no keys: values go through unchanged.
 */
public final class AesUtil {
    private AesUtil() {
    }

    public static String crypt(String value, String packageName) {
        return value;
    }
}
