/*
 * Rejects a token whose sub claim is missing or does not parse as a UUID, naming sub in both
 * cases.
 */
package com.ellevex.token.verfiers;

import com.ellevex.token.exception.IllegalTokenException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.UUID;

/**
 * The subject is the device id, a UUID.
 */
public class SubjectVerifier implements JwtClaimVerifier {

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        String subject = claims.getSubject();
        if (subject == null) {
            throw new IllegalTokenException("Missing subject", "sub");
        }
        // The parsed value is dropped; only the parse matters here, and JtiVerifier parses the
        // same string again for its cache key.
        try {
            UUID.fromString(subject);
        } catch (IllegalArgumentException e) {
            throw new IllegalTokenException("Subject is not a device id", "sub");
        }
    }
}
