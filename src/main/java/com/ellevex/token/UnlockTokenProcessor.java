package com.ellevex.token;

import com.ellevex.token.dto.UnlockRequest;
import com.ellevex.token.exception.IllegalTokenException;
import com.ellevex.token.parser.UserMasterCertificateParser;
import com.ellevex.token.verfiers.CertificateChainVerifier;
import com.ellevex.token.verfiers.IssuerVerifier;
import com.ellevex.token.verfiers.JtiVerifier;
import com.ellevex.token.verfiers.JwtClaimVerifier;
import com.ellevex.token.verfiers.SubjectVerifier;
import com.ellevex.token.verfiers.SuperfluousClaimVerifier;
import com.ellevex.token.verfiers.TimestampVerifier;
import com.ellevex.token.verfiers.UnlockOperationVerifier;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jose.util.X509CertChainUtils;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes unlock tokens according to the unlock token specification.
 */
public class UnlockTokenProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(UnlockTokenProcessor.class);

    static {
        // Runs once per class load. Security.addProvider does nothing if the provider is already
        // installed, so creating more processors never registers it twice.
        Security.addProvider(new BouncyCastleProvider());
    }

    private final JWSVerifier verifier;
    private final List<JwtClaimVerifier> jwtClaimVerifiers;

    /**
     * Constructs a new UnlockTokenProcessor compliant with the standard token specification.
     *
     * @param jtiCache utility used to verify tokens can be used only once.
     */
    public UnlockTokenProcessor(
            JtiCache jtiCache) {
        // Verifiers run in list order and the first one that throws stops the rest. JtiVerifier is
        // last, so it is reached only after every other claim check has passed.
        this.jwtClaimVerifiers = List.of(
                new IssuerVerifier(),
                new SubjectVerifier(),
                new TimestampVerifier(),
                new UnlockOperationVerifier(),
                new SuperfluousClaimVerifier(),
                new JtiVerifier(jtiCache));
        this.verifier = new CertificateChainVerifier();
    }

    /**
     * Constructs a new UnlockTokenProcessor. Use the other constructor for a standard token.
     *
     * @param jwsVerifier Validates the JWS using the certificates in the token's header
     * @param claimVerifiers These are used to check the token's claims
     */
    public UnlockTokenProcessor(
            JWSVerifier jwsVerifier,
            List<JwtClaimVerifier> claimVerifiers) {
        this.verifier = Objects.requireNonNull(jwsVerifier);
        // The list is wrapped, not copied, so later changes to the caller's list show through. It
        // must hold no null entries, because process calls each one.
        this.jwtClaimVerifiers = Collections.unmodifiableList(Objects.requireNonNull(claimVerifiers));
    }

    /**
     * Processes serialised unlock token, confirming legitimacy and extracting request data.
     *
     * @param serializedJwt Serialised unlock token JWT
     * @return Unlock request details.
     * @throws IllegalTokenException if the JWT signature or claims aren't correct per the spec.
     */
    public UnlockRequest process(String serializedJwt) throws IllegalTokenException {
        try {
            SignedJWT jwt = SignedJWT.parse(serializedJwt);
            // The signature is checked before any claim is read, so the claim verifiers only ever
            // see signed content.
            if (!jwt.verify(verifier)) { // Checks the signature on the token
                throw new IllegalTokenException("Invalid signature on unlock token");
            }

            JWTClaimsSet claims = jwt.getJWTClaimsSet();
            // The return value of verify is ignored, so a verifier can reject the token only by
            // throwing.
            jwtClaimVerifiers.forEach(v -> v.verify(jwt.getHeader(), claims)); // Validates all of the claims
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // This needs at least two entries in the x5c header. Index 0 is the certificate whose
            // key UnlockRequest exposes as the user's ephemeral key.
            ByteArrayInputStream certIn = new ByteArrayInputStream(jwt.getHeader().getX509CertChain().get(1).decode()); //The User Master Certificate is taken from index 1
            X509Certificate umc = (X509Certificate) certificateFactory.generateCertificate(certIn);

            UserMasterCertificateParser userMetadata = new UserMasterCertificateParser(umc); //Extract claims from the User Master Certificate Subject

            // A malformed issuer or subject makes UUID.fromString throw IllegalArgumentException.
            // The catch below turns that into an IllegalTokenException.
            return UnlockRequest.builder() //All claims parsed into the unlock request
                    .userId(UUID.fromString(claims.getIssuer()))
                    .email(userMetadata.email())
                    .displayName(userMetadata.displayName())
                    .telephone(userMetadata.telephone())
                    .deviceId(UUID.fromString(claims.getSubject()))
                    .issuedAt(claims.getIssueTime().toInstant())
                    .expiresAt(claims.getExpirationTime().toInstant())
                    .notBefore(claims.getNotBeforeTime().toInstant())
                    .jti(claims.getJWTID())
                    .certificateChain(X509CertChainUtils.parse(jwt.getHeader().getX509CertChain())).build();
        } catch (IllegalArgumentException | ParseException | JOSEException | CertificateException e) {
            // IllegalTokenException extends IllegalArgumentException, so one thrown by a claim
            // verifier is also caught here. It is rethrown wrapped, and its claim list is then
            // only reachable through getCause().
            LOG.warn("Unable to process JWT:" + e);
            throw new IllegalTokenException("Unable to process JWT", e);
        }
    }
}
