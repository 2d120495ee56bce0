package com.dorviza.webcenter.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * A claim read from a JWT whose base64url payload holds '_'.
 */
class OAuthUtilTest {

    @Test
    void claimIsReadFromUrlSafePayload() {
        // payload {"upn":"ann?>@example.org"}
        String token = "eyJhbGciOiJub25lIn0.eyJ1cG4iOiJhbm4_PkBleGFtcGxlLm9yZyJ9.sig";
        // The middle segment holds '_', which only the base64url alphabet accepts, so the claim
        // can be read only if the payload is decoded as base64url and not as plain base64.
        assertEquals(Optional.of("ann?>@example.org"), OAuthUtil.claimFromToken(token, "upn"));
    }
}
