/*
 * Hashes passwords for hash version 1 as a hex-encoded HMAC-SHA512 whose key is built once at
 * class load. Both public methods go through digestNoHex, so stored and checked values come from
 * the same inputs. The digest binds the upper-cased user name, the object ID, the password change
 * time and the password.
 */
package com.dorviza.webcenter.security;

import com.dorviza.util.HashUtil;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.User;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HMAC512HashImpl implements PasswordHashVersion {

    public static final int HASH_VERSION = 1;
    private static final Logger log = LogMgr.getLogger(HMAC512HashImpl.class);
    private static final Key KEY;

    static {
        try {
            // The key is the SHA-512 of a fixed UTF-8 string, so it is the same on every run; a
            // failure here aborts class loading because KEY must be assigned.
            KEY = HashUtil.hmac512Key(HashUtil.sha512(new String("WebCenter").getBytes("UTF-8"), new byte[0][]));
        } catch (UnsupportedEncodingException ex) {
            log.log(Level.SEVERE, "UTF-8 is unsupported by server", ex);
            throw new RuntimeException(ex);
        }

    }

    @Override
    public String digestPassword(User user, String password) {
        byte[] hash = digestNoHex(user, password);
        return HashUtil.bin2Hex(hash);
    }

    @Override
    public boolean comparePassword(User user, String password, String hash) {
        byte[] compareTo = HashUtil.hex2Bin(hash);
        byte[] newHash = digestNoHex(user, password);
        // isEqual does not expose where the bytes first differ, and returns false when the lengths
        // differ.
        return MessageDigest.isEqual(compareTo, newHash);

    }

    private byte[] digestNoHex(User user, String password) {
        try {
            // Upper-casing means a change only in letter case of the name leaves existing hashes
            // valid, while any other rename breaks them.
            byte[] username = user.getName().toUpperCase().getBytes("UTF-8");
            byte[] userID = user.getObjectID().getBytes("UTF-8");
            Timestamp password_last_changed = user.getPasswordLastModifiedDate();

            // The millisecond value is hashed as decimal text, so 1000 ms becomes the bytes of
            // "1000"; a null date throws NullPointerException here.
            byte[] pwrd_last_changed = ("" + password_last_changed.getTime()).getBytes("UTF-8");


            return HashUtil.hmac512(KEY, username, new byte[][] { userID, pwrd_last_changed, password.getBytes("UTF-8") });
        } catch (UnsupportedEncodingException ex) {
            log.log(Level.SEVERE, "UTF-8 is unsupported by server", ex);
            throw new RuntimeException(ex);
        }
    }

}
