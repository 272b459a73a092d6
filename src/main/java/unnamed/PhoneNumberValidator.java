/*
 * Validates a phone number by building a libphonenumber PhoneNumber from a numeric country code
 * and national number, then asking PhoneNumberUtil whether it is valid.
 */
package unnamed;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;

public class PhoneNumberValidator {
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private static ShortNumberInfo settings = ShortNumberInfo.getInstance();
    private static String defaultRegion = "CN";

    public static boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        try {
            // Non-numeric or null input throws NumberFormatException and returns false. Long
            // parsing drops leading zeros, so "0755" becomes 755.
            int mCountryCode = Integer.valueOf(countryCode);
            long mPhoneNumber = Long.valueOf(phoneNumber);
            Phonenumber.PhoneNumber phoneNumberProto = new Phonenumber.PhoneNumber();
            phoneNumberProto.setCountryCode(mCountryCode);
            phoneNumberProto.setNationalNumber(mPhoneNumber);
            return phoneUtil.isValidNumber(phoneNumberProto);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
}
