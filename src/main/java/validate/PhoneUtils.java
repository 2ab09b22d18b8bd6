package validate;

import java.util.regex.Pattern;

/**
 * Checks the form of a mainland mobile number: 11 digits starting with 1 and a second digit 3-9.
 */
public final class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
