/*
 * Owns the current access token and signs request parameters with it. A relog is a
 * "player"/"login" API call whose TokenLoginRequest callback installs the returned token.
 * relogIfNeeded starts one only when the parameters ask for it and the token is past its
 * thirty-second freshness. sign produces a Base64 HMAC-SHA1 of the encoded parameters, keyed with
 * the token value followed by a key derived once from the app key.
 */
package com.mellelia.lods.en.utils.auth;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mellelia.lods.en.utils.Base64;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenManager {

    private static final String RELOG_KEY = "Relog";

    private static final String CHARSET = "UTF-8";

    /**
     * Loaded when the class initializes, before SIGNING_KEY is derived; setToken and successful
     * relog responses replace it.
     */
    static AccessToken2 currentToken =
            AccessToken2.loadSaved();

    private static final String SIGNING_KEY = deriveSigningKey();

    public static void login(ApiResponseHandler callback) {
        RequestManager.sendApiRequest(
                "player",
                "login",
                Request.Priority.IMMEDIATE,
                callback);
    }

    /**
     * Both conditions are needed: a Relog value of "1" or "2", and an old token, which includes
     * one never saved or saved before a reboot.
     */
    public static void relogIfNeeded(Map<String, String> parameters) {

        if (isRelogRequested(parameters) && 
                currentToken.getState() == AccessToken2.STATE_OLD) {
            relogNow();
        }

    }
    
    public static void setToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            currentToken = AccessToken2.fromLogin(token);
        }
    }

    public static String sign(Map<String, String> parameters) {
        return hmacSha1(encodeParams(parameters), getSigningKey());
    }

    static void relogNow() {
        login(newRelogCallback());
    }

    private static ApiResponseHandler newRelogCallback() {
        return new TokenLoginRequest(LDGlobals.getContext(), true, false);
    }

    @SuppressWarnings("rawtypes")
    private static boolean isRelogRequested(Map parameters) {
        // A null map or a missing key means no relog, and so does any value other than "1" or "2".
        if (parameters == null || !parameters.containsKey(RELOG_KEY)) {
            return false;
        }

        String value = (String) parameters.get(RELOG_KEY);

        return value.equals("1") || value.equals("2");
    }

    /**
     * The token value is read at signing time, and a null value concatenates as the text "null".
     */
    private static String getSigningKey() {
        return currentToken.getTokenValue() + SIGNING_KEY;
    }

    /**
     * Returns null if HmacSHA1 or UTF-8 is unavailable or the key is rejected; the exception is
     * only printed.
     */
    private static String hmacSha1(byte[] data, String seed) {
        String base64EncodedResult = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), mac.getAlgorithm()));
            byte[] rawHmac = mac.doFinal(data);

            base64EncodedResult = Base64.encode(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64EncodedResult;
    }

    @SuppressWarnings("rawtypes")
    private static byte[] encodeParams(Map parameters) {
        StringBuilder sb = new StringBuilder();
        byte[] mergedBytes = null;
        try {
            for (Object o : parameters.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            mergedBytes = sb.toString().getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Charset not supported: " + CHARSET, e);
        }
        return mergedBytes;
    }

    /**
     * Builds a key half the app key's length from the characters starting at index (length - 20) /
     * 2. Each letter is shifted back by the alphabet offset of the next letter from the first 10
     * characters plus the characters from index 30 on, uppercased, and keeps its case; other
     * characters pass unchanged. The app key needs at least 30 characters, or substring throws
     * during class init.
     */
    private static String deriveSigningKey() {
        int appKeyLength = LDConstants.getAppKey().length();
        int originalKeyLength = appKeyLength / 2;
        String appKeyPart1 = LDConstants.getAppKey().substring(0, 10);
        String appKeyPart2 = LDConstants.getAppKey().substring(30, appKeyLength);
        String modifiedKey = (appKeyPart1 + appKeyPart2).toUpperCase();
        String signedKey = "";
        String enableKeys = "";

        char upperAlpha = 'A';
        char lowerAlpha = 'a';

        for (int i = 0; i < modifiedKey.length(); i++) {
            char ch = modifiedKey.charAt(i);
            if (ch >= upperAlpha && ch <= upperAlpha + 25) {
                enableKeys = enableKeys + ch;
            }
        }

        for (int n = 0; n < originalKeyLength; n++) {
            int j;
            char ch = LDConstants.getAppKey().charAt(modifiedKey.length() / 2 + n);
            if (ch >= upperAlpha && ch <= upperAlpha + 25)
                j = upperAlpha;
            else
                j = ' ';

            if (ch >= lowerAlpha && ch <= lowerAlpha + 25)
                j = lowerAlpha;

            if (j != ' ') {

                // Once the shift letters run out, the refill gives offset 0 and leaves the
                // remaining letters unchanged.
                if (enableKeys.length() == 0) {
                    enableKeys = "AAAAAAAA";
                }

                int offset = enableKeys.charAt(0) - 'A';

                // Adding 26 keeps the remainder non-negative. For example, 'c' with shift letter
                // 'D' (offset 3) gives (2 - 3 + 26) % 26 = 25, which is 'z'.
                ch = (char) ((ch - j - offset + 26) % 26 + j);

                enableKeys = enableKeys.substring(1, enableKeys.length());
            }

            signedKey = signedKey + String.valueOf(ch);
        }

        return signedKey;
    }

}
