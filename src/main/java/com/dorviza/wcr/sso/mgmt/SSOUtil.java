/*
 * Converts stored SSO configuration bytes to and from their persisted form: gzip-compressed when
 * the key has no value, AES-encrypted with a key derived from the key string otherwise. The public
 * methods choose the branch and delegate to private helpers that log and return null on a failed
 * decompress or decrypt. The gzip header tells the two forms apart: encryption repeats until its
 * output lacks one, and decryption and isEncrypted treat header-bearing input as compressed.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.util.HashUtil;
import com.dorviza.util.StringUtils;
import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class SSOUtil {
    private static final Logger log = LogMgr.getLogger(SSOUtil.class);

    /**
     * Reserved instance IDs with display names; decryptInstanceConfig gives the service-login ID
     * its own signed path.
     */
    public static final String LOCAL_OVERRIDE_INSTANCE_ID = "00001_0000000001";
    public static final String LOCAL_OVERRIDE_INSTANCE_NAME = "Localhost Password Override";

    public static final String SWITCH_TO_USER_ID = "00001_0000000002";
    public static final String SWITCH_TO_USER_NAME = "Switch to user";

    public static final String ESKO_SERVICE_LOGIN_ID = "00001_0000000003";
    public static final String ESKO_SERVICE_LOGIN_NAME = "Esko Service Login";

    private SSOUtil() {
        //empty constructor
    }

    /**
     * Gunzips without checking the header first; an IOException becomes a logged null.
     */
    private static byte[] safeDecompress(byte[] in) {
        if ( in == null )
            return null;

        try {
            return GZipUtil.unGzip(in);
        } catch (IOException ex) {
            log.log(Level.SEVERE, "Failed to decompress will return null", ex);
            return null;
        }
    }

    private static byte[] safeCompress(byte[] in) {

        if ( in == null )
            return null;

        return GZipUtil.gzip(in);
    }

    /**
     * Decrypts with ssoId as the key, parses the result, checks its signature and returns only the
     * payload; unlike the other helpers, any failure here throws a WebCenterRemoteException tagged
     * with ssoId.
     */
    private static byte[] safeDecryptAndValidateSignature(String ssoId, byte[] encodedSamlConfig) {
        try {
            byte[] config = safeDecrypt(ssoId, encodedSamlConfig);
            DecodedSamlConfig decodedSamlConfig = DecodedSamlConfig.fromBytes(config);
            if (!EncryptedSamlConfigDecoder.validateSignature(decodedSamlConfig)) {
                throw new WebCenterRemoteException(LoginErrorTags.SSO_PLUGIN_INVALID.parameterize(ssoId));
            }
            return decodedSamlConfig.getPayloadAsBytes();
        } catch (Exception e) {
            throw new WebCenterRemoteException(LoginErrorTags.SSO_PLUGIN_NOT_AVAILABLE.parameterize(ssoId));
        }
    }


    private static byte[] safeDecrypt(String key, byte[] in) {

        if (!StringUtils.checkForValue(key))
            throw new IllegalArgumentException("key cannot be null");

        if (in == null)
            return null;

        // Gzip input is read as plain compressed config even when a key is given, so bytes written
        // by safeCompress still read back.
        if (GZipUtil.hasGZipHeader(in))
            try {
                return GZipUtil.unGzip(in);
            } catch (IOException ex) {
                log.log(Level.SEVERE, "Failed to decompress will return null", ex);
                return null;
            }

        try {
            return HashUtil.aes128DecManyBlocks(HashUtil.aes128KeyFrom(key), in, true);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Failed to decrypt will return null", ex);
            return null;
        }
    }

    /**
     * A blank key throws here; the public callers check the key first and fall back to
     * compression.
     */
    private static byte[] safeEncrypt(String key, byte[] in) {
        if (!StringUtils.checkForValue(key))
            throw new IllegalArgumentException("key cannot be null");

        if (in == null)
            return null;

        // retry until the ciphertext cannot be mistaken for gzip data
        byte[] out = null;
        do {
            out = HashUtil.aes128EncManyBlocks(HashUtil.aes128KeyFrom(key), in, true);
        } while (GZipUtil.hasGZipHeader(out));

        return out;
    }

    /**
     * @param key null key will result to no encryption
     */
    public static byte[] decryptConfig(@Nullable String key, byte[] config) {
        if (StringUtils.checkForValue(key))
            return safeDecrypt(key, config);

        return safeDecompress(config);
    }

    public static byte[] decryptInstanceConfig(@Nullable String key, byte[] config) {
        // Only this ID requires a signed config, and it doubles as the decryption key.
        if (SSOUtil.ESKO_SERVICE_LOGIN_ID.equals(key)) {
            return safeDecryptAndValidateSignature(key, config);
        }
        return  decryptConfig(key, config);
    }

    /**
     * @param key null key will result no encryption
     */
    public static byte[] encryptConfig(@Nullable String key, byte[] config) {

        if (StringUtils.checkForValue(key))
            return safeEncrypt(key, config);

        return safeCompress(config);
    }

    /**
     * Looks only at the header, so bytes that are neither gzip nor ciphertext also count as
     * encrypted.
     */
    public static boolean isEncrypted(byte[] config) {
        return !GZipUtil.hasGZipHeader(config);
    }

}
