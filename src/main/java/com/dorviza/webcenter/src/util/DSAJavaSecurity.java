/*
 * Generates a DSA key pair and keeps both the key objects and their numeric components p, q, g, x
 * and y on the instance. createKeys later feeds these components to a KeyFactory to rebuild the
 * private and public keys into the privateKey and publicKey fields it assigns. createKeys
 * therefore depends on an earlier successful getDSAPublicPrivateKey.
 */
package com.dorviza.webcenter.src.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class DSAJavaSecurity extends BaseJavaSecurityUtility {

    // generated DSA key pair
    DSAPrivateKey privateKeyDSA = null;
    DSAPublicKey publicKeyDSA = null;

    // private parameters to be able to reconstruct the keys at a later point
    private final static String algorithm = "DSA";
    private BigInteger privateX = null;
    private BigInteger publicY = null;
    private BigInteger p = null;
    private BigInteger q = null;
    private BigInteger g = null;

    // public function to get a public/private key pair
    public boolean getDSAPublicPrivateKey(int bit) {
        boolean retval = false;
        KeyPairGenerator keyGen = null;
        try {
            keyGen = KeyPairGenerator.getInstance(algorithm);
            keyGen.initialize(bit);
            KeyPair keypair = keyGen.genKeyPair();
            this.privateKeyDSA = (DSAPrivateKey) keypair.getPrivate();
            this.publicKeyDSA = (DSAPublicKey) keypair.getPublic();
            DSAParams dsaParams = this.privateKeyDSA.getParams();
            p = dsaParams.getP();
            q = dsaParams.getQ();
            g = dsaParams.getG();
            privateX = this.privateKeyDSA.getX();
            publicY = this.publicKeyDSA.getY();
            retval = true;
        } catch (NoSuchAlgorithmException ignored) {
        }
        return retval;
    }

    // private function to reconstruct the keys from the given parameters
    private boolean createKeys() {
        boolean retval = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            KeySpec privateKeySpec = new DSAPrivateKeySpec(privateX, p, q, g);
            keyFactory.generatePrivate(privateKeySpec);
            this.privateKey = keyFactory.generatePrivate(privateKeySpec);
            KeySpec publicKeySpec = new DSAPublicKeySpec(publicY, p, q, g);
            this.publicKey = keyFactory.generatePublic(publicKeySpec);
            retval = true;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ignored) {
        }
        return retval;
    }

}
