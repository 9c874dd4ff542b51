package com.dalrivan.yztianxia.pay.ali;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, {@code resultStatus={9000};result={...};memo={...}},
 * split into its three values. "9000" means paid, "8000" means the result is still being
 * confirmed; any other status is a failure or a cancel.
 */
public class PayResult {

    /**
     * These keys mark the value boundaries: a value ends where ";" plus any of them plus "={"
     * begins.
     */
    private static final String[] KEYS = {"resultStatus", "result", "memo"};

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Empty input leaves all three fields null. A null status equals neither "9000" nor
            // "8000", so it counts as a failure.
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and the closing brace that ends the value; the value itself may
     * hold braces or semicolons (the signed order string does). Null when the key is absent.
     */
    private static String getValue(String raw, String key) {
        String open = key + "={";
        int start;
        // Only a key at the very start of the text has no ';' before it.
        if (raw.startsWith(open)) {
            start = open.length();
        } else {
            // The ';' ties the match to a key boundary, so value text that merely ends in the key
            // name is not taken.
            int at = raw.indexOf(";" + open);
            if (at < 0) {
                return null;
            }
            start = at + 1 + open.length();
        }
        // Example: for "resultStatus={9000};result={a;b};memo={}", the result value runs up to
        // ";memo={", giving "a;b}" and then "a;b". memo gives "".
        int end = raw.length();
        for (String other : KEYS) {
            int next = raw.indexOf(";" + other + "={", start);
            if (next >= 0 && next < end) {
                end = next;
            }
        }
        String value = raw.substring(start, end).trim();
        // Only one closing brace is removed, so a value that itself ends in "}" keeps its own
        // brace.
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
