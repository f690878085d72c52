/*
 * Rejects a token whose iss claim is missing, or does not match the user id that
 * UserMasterCertificateParser reads from the second certificate in the x5c header.
 */
package com.ellevex.token.verfiers;

import com.ellevex.token.exception.IllegalTokenException;
import com.ellevex.token.parser.UserMasterCertificateParser;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.util.X509CertUtils;
import com.nimbusds.jwt.JWTClaimsSet;

/**
 * The issuer is the user: iss equals the UID of the user master certificate at x5c[1].
 */
public class IssuerVerifier implements JwtClaimVerifier {

    @Override
    public void verify(JWSHeader header, JWTClaimsSet claims) {
        String issuer = claims.getIssuer();
        if (issuer == null) {
            throw new IllegalTokenException("Missing issuer", "iss");
        }
        // Index 1 of x5c is the user master certificate, since index 0 holds the ephemeral key's
        // certificate.
        UserMasterCertificateParser userMetadata = new UserMasterCertificateParser(
                X509CertUtils.parse(header.getX509CertChain().get(1).decode()));
        // UUID.toString gives lowercase hex, so equalsIgnoreCase also accepts an issuer written
        // with uppercase hex digits.
        if (!userMetadata.userId().toString().equalsIgnoreCase(issuer)) {
            throw new IllegalTokenException("Issuer is not the user of the user master certificate", "iss");
        }
    }
}
