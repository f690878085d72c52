/*
 * Checks the three time claims against one reading of the clock, with no leeway: exp must be
 * strictly later than now, while nbf and iat may equal now.
 */
package com.ellevex.token.verfiers;

import com.ellevex.token.exception.IllegalTokenException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.Date;

/**
 * iat, nbf and exp are present; the token has not expired, and is already valid and issued.
 */
public class TimestampVerifier implements JwtClaimVerifier {

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        // One Date is read, so all three comparisons use the same instant.
        Date now = new Date();
        Date expiration = require(claims.getExpirationTime(), "exp");
        // An exp equal to now already counts as expired.
        if (!expiration.after(now)) {
            throw new IllegalTokenException("Token has expired", "exp");
        }
        if (require(claims.getNotBeforeTime(), "nbf").after(now)) {
            throw new IllegalTokenException("Token is not yet valid", "nbf");
        }
        if (require(claims.getIssueTime(), "iat").after(now)) {
            throw new IllegalTokenException("Token is issued in the future", "iat");
        }
    }

    /**
     * Turns a null claim into a rejection naming it; because exp is required and checked first, an
     * expired token reports exp even when nbf is also missing.
     */
    private static Date require(Date time, String claim) {
        if (time == null) {
            throw new IllegalTokenException("Missing " + claim, claim);
        }
        return time;
    }
}
