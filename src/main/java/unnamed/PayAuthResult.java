/*
 * Extends PayResult by splitting its result text on "&" and keeping the values of the result_code
 * and auth_code fields; every other field is ignored.
 */
package unnamed;

import java.util.Map;

/**
 * The answer of an Alipay authorization: a PayResult whose result text's "&"-separated fields
 * give result_code ("200" authorized) and auth_code.
 */
public class PayAuthResult extends PayResult {
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets strips the quotes Alipay puts around the values of the result text.
     */
    public PayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult);
        // No result text means neither code is set, and both getters return null.
        if (getResult() == null) {
            return;
        }
        for (String value : getResult().split("&")) {
            // A later matching field overwrites the value of an earlier one.
            if (value.startsWith("result_code")) {
                resultCode = value(value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = value(value, removeBrackets);
            }
        }
    }

    private static String value(String field, boolean removeBrackets) {
        // Everything after the first "=" is the value, so auth_code="abc" gives "abc" with its
        // quotes. With no "=", indexOf gives -1 and the whole field is kept.
        String value = field.substring(field.indexOf('=') + 1);
        // The length check keeps a lone quote, which both starts and ends with a quote, from
        // reaching substring(1, 0), which would throw; a value of "abc" in quotes becomes abc.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
