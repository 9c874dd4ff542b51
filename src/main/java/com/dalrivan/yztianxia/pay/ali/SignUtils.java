package com.dalrivan.yztianxia.pay.ali;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of Alipay order strings.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    /**
     * Changing this changes every signature; the side that checks them must use the same
     * algorithm.
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Signs content with SHA1WithRSA using a PKCS#8 private key given in Base64, and returns the
     * signature in Base64 (one line), or null when the key or the content cannot be used.
     */
    public static String sign(String content, String privateKey) {
        if (content == null || privateKey == null) {
            return null;
        }
        try {
            // Text that is not valid Base64 throws IllegalArgumentException. The catch below turns
            // that into null.
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // UTF-8 bytes. Another charset would sign different bytes for non-ASCII text such as
            // the subject.
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP omits the line breaks that DEFAULT inserts every 76 characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key or an unknown algorithm, ends in null rather than an
            // exception, so callers must check the result.
            e.printStackTrace();
        }
        return null;
    }
}
