/*
 * Checks the signature on a DecodedSamlConfig against a DSA public key embedded as a Base64 X.509
 * constant. validateSignature rebuilds that key on every call, then feeds the decoded payload
 * bytes to a SHA256withDSA verifier. The verifier then checks the Base64-decoded signature against
 * them.
 */
package com.dorviza.wcr.sso.mgmt;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

class EncryptedSamlConfigDecoder {


    private static final String PUBLICKEY_AS_STRING =
        "MIIBtjCCASsGByqGSM44BAEwggEeAoGBAIhV+NKaS8TxcbKLhfkwLNybp83zcVXEr/WJUNwF"
        + "DJelcAZSxqveULdQNF858nzlD0CLJMQrXMOTjm2x6BtM8vlSUu2/qWVkePvFsKqRfNZN2K2z"
        + "BPAdgOUynx86UGtMn2ls+DDdino+JqVfQzedzGh1QrYleOnp3Ol3Ovw4xKGdAhUA7u/mgyPR"
        + "uvk4z0gQBbqaYoK2K6UCgYAFSSqj1ney6otaDTorSl3wDc6SA9g5UnlfAtkPN8iMgRVZRVYB"
        + "TCK41gLHnUrEcISVzptvfMmNYtjBh+leVpeJYmAMeg1BES2AkkYsS5UYp/saCKdt1yYKpUiy"
        + "9605I1lqjO5bTW6aYO76oMfv9pxrR6d73EJWrP0r1tjkqAsf9QOBhAACgYAqI7SODhHJE92O"
        + "a+dwGGoVqfgn2dC8+xZK4SvQboZmexKRExSXxWuCKoqzqIvpXyVwj22hgO+O+Q9u/ksEdxfK"
        + "M/Oc+p0OBy/AzlHPJx4CZtqoSLO9tqwminlsUD5r4DT77hG24AVrhY31JipjET+grNAhMw4Z"
        + "P75Uv09kGmsprA==";

    /**
     * Base64 decoding yields X.509 SubjectPublicKeyInfo bytes, which the DSA KeyFactory turns into
     * a PublicKey; a malformed constant fails here with InvalidKeySpecException.
     */
    private static PublicKey getPublicKeyFromString()
            throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] publicBytes = Base64.getDecoder().decode(PUBLICKEY_AS_STRING);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("DSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * The order matters: initVerify must come before update, and update must come before verify. A
     * mismatch returns false, while bad Base64 throws IllegalArgumentException and a badly encoded
     * signature throws SignatureException.
     */
    public static boolean validateSignature(DecodedSamlConfig decodedSamlConfig) throws Exception {
        Signature signature = Signature.getInstance("SHA256withDSA");
        PublicKey pubKey = EncryptedSamlConfigDecoder.getPublicKeyFromString();
        signature.initVerify(pubKey);
        signature.update(decodedSamlConfig.getPayloadAsBytes());
        byte[] signatureBytes = Base64.getDecoder().decode(decodedSamlConfig.getSignature());
        return signature.verify(signatureBytes);
    }

}
