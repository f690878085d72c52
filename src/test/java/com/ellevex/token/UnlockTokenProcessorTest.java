/*
 * Tests UnlockTokenProcessor end to end with tokens from TestTokens. A good token yields every
 * field of its UnlockRequest, each broken rule is rejected, and a processor built from a caller's
 * signature verifier and claim rules applies those. A rejection arrives as an
 * IllegalTokenException whose cause, another IllegalTokenException, lists the claims at fault;
 * assertRejected compares that list only when claims are given.
 */
package com.ellevex.token;

import com.ellevex.token.dto.UnlockRequest;
import com.ellevex.token.exception.IllegalTokenException;
import com.ellevex.token.verfiers.JwtClaimVerifier;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.ECDSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;

import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class UnlockTokenProcessorTest {

    private final TestTokens tokens = new TestTokens();
    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty in-memory
     * jti cache.
     */
    private final UnlockTokenProcessor processor = new UnlockTokenProcessor(new JtiCacheImpl_Caffeine());

    @Test
    void goodTokenGivesItsUnlockRequest() {
        JWTClaimsSet claims = tokens.claims().build();

        UnlockRequest request = processor.process(tokens.token(claims));

        assertEquals(tokens.userId, request.userId());
        assertEquals(tokens.deviceId, request.deviceId());
        // Email, display name and telephone come from the user master certificate, not from
        // claims.
        assertEquals("ada@example.com", request.email());
        assertEquals("Ada Lovelace", request.displayName());
        assertEquals("+44 20 7946 0000", request.telephone());
        assertEquals(claims.getJWTID(), request.jti());
        assertEquals(claims.getIssueTime().toInstant(), request.issuedAt());
        assertEquals(claims.getNotBeforeTime().toInstant(), request.notBefore());
        assertEquals(claims.getExpirationTime().toInstant(), request.expiresAt());
        // The chain is the whole x5c list in header order, including the issuer certificate.
        assertEquals(List.of(tokens.ephemeral, tokens.userMaster, tokens.issuer), request.certificateChain());
        assertEquals(tokens.ephemeralKey.getPublic(), request.userEphemeralKey());
    }

    @Test
    void tokensBreakingARuleAreRejected() {
        JWTClaimsSet good = tokens.claims().build();
        // The chain is sound, but the signature comes from an unrelated key, so it fails under
        // x5c[0]'s key. The three chain cases name no claims because the chain check only answers
        // false.
        assertRejected(TestTokens.token(good, List.of(tokens.ephemeral, tokens.userMaster), TestTokens.keyPair().getPrivate()));
        // Same ephemeral public key, but signed by a key that is not the user master's, so the
        // link from x5c[0] to x5c[1] fails.
        X509Certificate unlinked = TestTokens.certificate("CN=Ephemeral", tokens.ephemeralKey.getPublic(), "CN=Other",
                TestTokens.keyPair().getPrivate(), null);
        assertRejected(TestTokens.token(good, List.of(unlinked, tokens.userMaster), tokens.ephemeralKey.getPrivate()));
        // A single certificate falls below the two-certificate minimum.
        assertRejected(TestTokens.token(good, List.of(tokens.ephemeral), tokens.ephemeralKey.getPrivate()));

        // A second TestTokens instance has its own random user id, which differs from the UID in
        // this chain.
        assertRejected(tokens.token(tokens.claims().issuer(new TestTokens().userId.toString()).build()), "iss");
        // door-1 does not parse as a UUID.
        assertRejected(tokens.token(tokens.claims().subject("door-1").build()), "sub");
        assertRejected(tokens.token(tokens.claims().expirationTime(Date.from(Instant.now().minusSeconds(1))).build()), "exp");
        assertRejected(tokens.token(tokens.claims().notBeforeTime(Date.from(Instant.now().plusSeconds(60))).build()), "nbf");
        // op ends up absent, which fails the unlock check.
        assertRejected(tokens.token(tokens.claims().claim("op", null).build()), "op");
        // Both extras are named at once, in sorted order.
        assertRejected(tokens.token(tokens.claims().claim("door", "front").claim("aud", "x").build()), "aud", "door");

        // The same good token passes once, and its replay is rejected with jti named.
        String token = tokens.token(good);
        processor.process(token);
        assertRejected(token, "jti");
    }

    @Test
    void callersOwnVerifiersAreUsed() throws JOSEException {
        // A caller's rule on a claim that the default rules would refuse as superfluous.
        JwtClaimVerifier frontDoorOnly = (header, claims) -> {
            if (!"front".equals(claims.getClaim("door"))) {
                throw new IllegalTokenException("Not the front door", "door");
            }
        };
        // The signature is checked with the ephemeral public key directly. Since the door claim
        // passes here, the default superfluous-claim rule is not applied.
        UnlockTokenProcessor own = new UnlockTokenProcessor(new ECDSAVerifier((ECPublicKey) tokens.ephemeralKey.getPublic()), List.of(frontDoorOnly));

        assertEquals(tokens.deviceId, own.process(tokens.token(tokens.claims().claim("door", "front").build())).deviceId());
        // A good token without door fails the caller's rule.
        assertRejected(own, tokens.token(tokens.claims().build()), "door");
    }

    private void assertRejected(String token, String... claims) {
        assertRejected(processor, token, claims);
    }

    private static void assertRejected(UnlockTokenProcessor processor, String token, String... claims) {
        IllegalTokenException e = assertThrows(IllegalTokenException.class, () -> processor.process(token));
        // With no claims given, only the exception type is checked.
        if (claims.length > 0) {
            assertEquals(List.of(claims), ((IllegalTokenException) e.getCause()).getClaims());
        }
    }
}
