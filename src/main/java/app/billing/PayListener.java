/*
 * Answers true only when the Base64-decoded signature verifies over the UTF-8 bytes of the signed
 * data, under a Base64 X.509-encoded RSA key. An empty argument gives false at once, while a key
 * or signature that fails to decode throws to the caller.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a purchase's data against its signature with the app's public key (SHA1withRSA). */
public class PayListener {

    public static boolean verify(String base64PublicKey, String signedData, String signature) throws Exception {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(signedData.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
