/*
 * Rejects a token that carries any claim name outside a fixed set of seven, and reports every
 * extra name at once.
 */
package com.ellevex.token.verfiers;

import com.ellevex.token.exception.IllegalTokenException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The token holds no claims beyond those of the unlock token specification.
 */
public class SuperfluousClaimVerifier implements JwtClaimVerifier {

    /**
     * These are the registered claims the other verifiers read, plus the custom op claim; aud is
     * not among them, so a token with an audience is rejected.
     */
    private static final Set<String> ALLOWED_CLAIMS = Set.of("iss", "sub", "iat", "nbf", "exp", "jti", "op");

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        // Sorting keeps the message and the claim list stable: extras door and aud are reported as
        // [aud, door].
        List<String> superfluous = claims.getClaims().keySet().stream()
                .filter(claim -> !ALLOWED_CLAIMS.contains(claim))
                .sorted()
                .collect(Collectors.toList());
        if (!superfluous.isEmpty()) {
            throw new IllegalTokenException("Superfluous claims: " + superfluous, superfluous);
        }
    }
}
