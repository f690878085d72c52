package com.ellevex.token.verfiers;

import com.ellevex.token.JtiCache;
import com.ellevex.token.exception.IllegalTokenException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.Objects;
import java.util.UUID;

/**
 * The token is used once: its jti, per device, is stored until the token expires. Runs after
 * SubjectVerifier and TimestampVerifier, which ensure sub and exp.
 */
public class JtiVerifier implements JwtClaimVerifier {

    private final JtiCache jtiCache;

    public JtiVerifier(JtiCache jtiCache) {
        this.jtiCache = Objects.requireNonNull(jtiCache);
    }

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        String jti = claims.getJWTID();
        if (jti == null) {
            throw new IllegalTokenException("Missing jti", "jti");
        }
        jtiCache.validateJti(UUID.fromString(claims.getSubject()), jti, claims.getExpirationTime().toInstant());
    }
}
