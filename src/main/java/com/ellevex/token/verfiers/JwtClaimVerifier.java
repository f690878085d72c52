package com.ellevex.token.verfiers;

import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

/**
 * Checks one rule of an unlock token's claims.
 */
public interface JwtClaimVerifier {

    /**
     * Rejects the token by throwing {@link com.ellevex.token.exception.IllegalTokenException}
     * naming the claim at fault; returns normally when the rule holds.
     */
    void verify(JWSHeader header, JWTClaimsSet claims);
}
