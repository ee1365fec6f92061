/*
 * Verifies a store purchase by checking its SHA1withRSA signature against the app's Base64 X.509
 * RSA public key. verifyPurchase first rejects empty input, then decodes the key through
 * generatePublicKey. It feeds the signed data's UTF-8 bytes to a verifier and checks them against
 * the Base64-decoded signature. Problems on the signature side come back as false with a warning,
 * while a key that cannot be decoded escapes to the caller.
 */
package org.cocos2dx.cpp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase's SHA1withRSA signature with the app's Base64 X.509 RSA public key.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    /**
     * Empty data, key or signature gives false, and so does a signature that does not match. A
     * key that can't be decoded throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // This runs outside the try below, so an undecodable key is not caught there and reaches
        // the caller as IOException rather than false.
        PublicKey key = generatePublicKey(base64PublicKey);
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Malformed Base64 in the signature makes decode throw IllegalArgumentException, and
            // the catch below turns that into false, just like a mismatch.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Base64 text that will not decode and bytes that are not a valid X.509 key spec both become
     * IOException.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        } catch (GeneralSecurityException e) {
            // Any other security exception, such as KeyFactory having no RSA implementation, is
            // wrapped unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
