/*
 * Rejects a token whose op claim is anything but the string unlock, including a missing op.
 */
package com.ellevex.token.verfiers;

import com.ellevex.token.exception.IllegalTokenException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

/**
 * The token asks for the unlock operation: op is "unlock".
 */
public class UnlockOperationVerifier implements JwtClaimVerifier {

    private static final String OPERATION_CLAIM = "op";
    private static final String UNLOCK = "unlock";

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        // Calling equals on the constant makes a null claim simply unequal; a non-String value
        // also fails.
        if (!UNLOCK.equals(claims.getClaim(OPERATION_CLAIM))) {
            throw new IllegalTokenException("Operation is not " + UNLOCK, OPERATION_CLAIM);
        }
    }
}
