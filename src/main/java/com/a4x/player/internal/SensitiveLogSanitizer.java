/*
 * Masks credential values before log output and summarizes SDP without printing its content. Input
 * that parses as a JSON object or array is rebuilt recursively, with the value of every key that
 * isSensitiveKey matches replaced by "***". Any other text, and JSON that fails to parse, goes
 * through regex masking keyed on SENSITIVE_KEYS. The two paths use different key rules: suffix
 * matching for parsed JSON, and the exact listed names for the text path.
 */
package com.a4x.player.internal;

import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SensitiveLogSanitizer {
    private static final String REDACTED_VALUE = "***";
    private static final String[] SENSITIVE_KEYS = new String[] {
            "accessToken",
            "access_token",
            "linkToken",
            "link_token",
            "authorization",
            "credential",
            "sign",
            "token"
    };

    private SensitiveLogSanitizer() {
    }

    /**
     * Null yields the literal "null" and blank input is returned unchanged. Parsed JSON is
     * re-serialized, so the original spacing and formatting are lost in the output.
     */
    public static String redact(String rawLog) {
        if (rawLog == null) {
            return "null";
        }
        String trimmed = rawLog.trim();
        if (trimmed.length() == 0) {
            return rawLog;
        }
        try {
            if (trimmed.startsWith("{")) {
                return redactObject(new JSONObject(rawLog)).toString();
            }
            if (trimmed.startsWith("[")) {
                return redactArray(new JSONArray(rawLog)).toString();
            }
        } catch (JSONException ignored) {
            // Fallback to textual masking for partial JSON or logcat lines.
        }
        return redactKeyValueText(rawLog);
    }

    /**
     * Reports only the SDP length and whether "candidate" or "fingerprint" appear,
     * case-insensitively. For example, "v=0" gives "sdpLen=3, hasCandidate=false,
     * hasFingerprint=false".
     */
    public static String redactSdpForLog(String sdp) {
        if (sdp == null) {
            return "sdp=null";
        }
        return "sdpLen=" + sdp.length()
                + ", hasCandidate=" + containsIgnoreCase(sdp, "candidate")
                + ", hasFingerprint=" + containsIgnoreCase(sdp, "fingerprint");
    }

    /**
     * Builds a new object and leaves the input untouched. A matched key is masked whatever its
     * value's type, so a nested object under "token" is replaced whole rather than recursed into.
     */
    private static JSONObject redactObject(JSONObject input) throws JSONException {
        JSONObject output = new JSONObject();
        Iterator<String> keys = input.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = input.opt(key);
            if (isSensitiveKey(key)) {
                output.put(key, REDACTED_VALUE);
            } else if (value instanceof JSONObject) {
                output.put(key, redactObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                output.put(key, redactArray((JSONArray) value));
            } else {
                output.put(key, value);
            }
        }
        return output;
    }

    private static JSONArray redactArray(JSONArray input) throws JSONException {
        JSONArray output = new JSONArray();
        for (int i = 0; i < input.length(); i++) {
            Object value = input.opt(i);
            if (value instanceof JSONObject) {
                output.put(redactObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                output.put(redactArray((JSONArray) value));
            } else {
                output.put(value);
            }
        }
        return output;
    }

    private static boolean isSensitiveKey(String key) {
        if (key == null) {
            return false;
        }
        // Separators are removed before lowercasing. So "X-Access-Token" becomes "xaccesstoken"
        // and is masked by the suffix rule, while "signature" is kept because only an exact "sign"
        // matches.
        String lower = key.replace("_", "").replace("-", "").toLowerCase(Locale.US);
        return lower.endsWith("token")
                || lower.equals("authorization")
                || lower.endsWith("credential")
                || lower.equals("sign");
    }

    private static String redactKeyValueText(String rawLog) {
        String result = rawLog;
        // Applies three case-insensitive patterns per listed key: a quoted "key": "value" form, an
        // unquoted "key": value form, and key=value. The third pattern has no boundary before the
        // key, so "token" also masks "myToken=abc&x=1" to "myToken=***&x=1".
        for (String key : SENSITIVE_KEYS) {
            String escapedKey = Pattern.quote(key);
            result = Pattern.compile("(\"" + escapedKey + "\"\\s*:\\s*\")([^\"]*)(\")", Pattern.CASE_INSENSITIVE)
                    .matcher(result)
                    .replaceAll("$1" + REDACTED_VALUE + "$3");
            result = Pattern.compile("(\"" + escapedKey + "\"\\s*:\\s*)([^,}\\]\\s]+)", Pattern.CASE_INSENSITIVE)
                    .matcher(result)
                    .replaceAll("$1" + REDACTED_VALUE);
            result = Pattern.compile("(" + escapedKey + "\\s*=\\s*)([^&\\s,}\\]]+)", Pattern.CASE_INSENSITIVE)
                    .matcher(result)
                    .replaceAll("$1" + REDACTED_VALUE);
        }
        return result;
    }

    private static boolean containsIgnoreCase(String value, String part) {
        return value != null && part != null
                && value.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }
}
