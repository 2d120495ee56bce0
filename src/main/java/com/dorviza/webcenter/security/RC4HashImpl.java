/*
 * Version 0 hash scheme, which supports verification only, since digestPassword always throws
 * UnsupportedOperationException. comparePassword MD5-digests a fixed key string and passes that
 * digest to RC4CryptixEncryption.compareIt, which checks the plain password against the stored
 * hash. Any failure is logged together with the user's name and rethrown wrapped in a
 * RuntimeException, so callers see it as unchecked.
 */
package com.dorviza.webcenter.security;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.MD5CryptixEncryption;
import com.dorviza.webcenter.src.util.RC4CryptixEncryption;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RC4HashImpl implements PasswordHashVersion {

    public static final int HASH_VERSION = 0;
    private static final byte[] RC4_key = "RC4_KEY_PLACEHOLDER".getBytes();
    private static final Logger log = LogMgr.getLogger(RC4HashImpl.class);

    @Override
    public String digestPassword(User user, String password) {
        throw new UnsupportedOperationException("This hashing method shouldn't be used anymore, please use the latest hashing mechanism!");
    }

    @Override
    public boolean comparePassword(User user, String password, String hash) {

        try {
            RC4CryptixEncryption RC4encrypt = new RC4CryptixEncryption();
            MD5CryptixEncryption MD5hash = new MD5CryptixEncryption();

            // The key bytes are turned back into a String because MD5CryptixEncryption.getDigest
            // takes text. Both conversions use the platform default charset.
            String hashString = new String(RC4_key);
            byte[] digest = MD5hash.getDigest(hashString);
            return RC4encrypt.compareIt(password, hash, digest);

        } catch (Exception e) {
            // user must be non-null here, because its name is read while building the log message.
            log.log(Level.SEVERE, "Comparing password for user " + user.getName() + " with Hashing version  " + HASH_VERSION + " failed", e);
            throw new RuntimeException(e);
        }
    }

}
