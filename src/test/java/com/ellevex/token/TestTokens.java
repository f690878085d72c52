/*
 * Test fixture that builds a three-certificate chain and signs unlock tokens with it. Each
 * instance makes fresh random user and device ids and three EC key pairs. The issuer certificate
 * is self-signed, the user master certificate is signed by the issuer key and carries the user id
 * as UID, and the ephemeral certificate is signed by the user key, so each certificate verifies
 * under the next one's key. claims() gives a passing claim set for that user and device, and
 * token() signs it with the ephemeral key; the static helpers let tests build broken chains, keys
 * or certificates.
 */
package com.ellevex.token;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes test certificates (EC P-256) and signs unlock tokens (ES256): x5c is the ephemeral key's
 * certificate, then the user master certificate, then the issuer's.
 */
public final class TestTokens {

    public final UUID userId = UUID.randomUUID();
    public final UUID deviceId = UUID.randomUUID();
    /**
     * Public so tests can sign with it directly, or compare its public key with the one the
     * processor extracts.
     */
    public final KeyPair ephemeralKey = keyPair();
    private final KeyPair userKey = keyPair();
    private final KeyPair issuerKey = keyPair();
    /**
     * The issuer key signs its own certificate, which ends the chain.
     */
    public final X509Certificate issuer = certificate("CN=Issuer", issuerKey.getPublic(), "CN=Issuer", issuerKey.getPrivate(), null);
    /**
     * The backslash escapes the plus in the DN string, because a bare plus would join attributes
     * into one multi-valued RDN, and the telephone number starts with a plus. The email goes into
     * a subjectAlternativeName extension, not the subject.
     */
    public final X509Certificate userMaster = certificate(
            "UID=" + userId + ",CN=Ada Lovelace,telephoneNumber=\\+44 20 7946 0000", userKey.getPublic(),
            "CN=Issuer", issuerKey.getPrivate(), "ada@example.com");
    /**
     * The issuer name differs from the user master's subject; only the signing key links the two,
     * and that key is all CertificateChainVerifier checks.
     */
    public final X509Certificate ephemeral = certificate("CN=Ephemeral", ephemeralKey.getPublic(), "CN=User", userKey.getPrivate(), null);

    /** Claims of a good token, in whole seconds: issued a minute ago, valid for five more. */
    public JWTClaimsSet.Builder claims() {
        // Truncated to whole seconds because JWT times are serialized in seconds, and tests
        // compare these dates with the ones read back from the token. iat and nbf lie a minute
        // back and exp five minutes ahead, so the timestamp checks pass with margin.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        return new JWTClaimsSet.Builder()
                .issuer(userId.toString())
                .subject(deviceId.toString())
                .issueTime(Date.from(now.minusSeconds(60)))
                .notBeforeTime(Date.from(now.minusSeconds(60)))
                .expirationTime(Date.from(now.plusSeconds(300)))
                .jwtID(UUID.randomUUID().toString())
                .claim("op", "unlock");
    }

    public String token(JWTClaimsSet claims) {
        // x5c runs ephemeral, user master, issuer, and the ephemeral private key signs, matching
        // the key CertificateChainVerifier takes from x5c[0].
        return token(claims, List.of(ephemeral, userMaster, issuer), ephemeralKey.getPrivate());
    }

    /**
     * Each certificate goes into x5c as standard base64 of its DER encoding, in list order. The
     * alg is fixed to ES256, so signingKey must be an EC P-256 private key; any failure, including
     * a failed cast, surfaces as IllegalStateException.
     */
    public static String token(JWTClaimsSet claims, List<X509Certificate> chain, PrivateKey signingKey) {
        try {
            List<Base64> x5c = new ArrayList<>();
            for (X509Certificate certificate : chain) {
                x5c.add(Base64.encode(certificate.getEncoded()));
            }
            SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.ES256).x509CertChain(x5c).build(), claims);
            jwt.sign(new ECDSASigner((ECPrivateKey) signingKey));
            return jwt.serialize();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // secp256r1 is the P-256 curve that ES256 requires.
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Validity runs from an hour before now to an hour after, and the serial number is the current
     * epoch millisecond. Subject and issuer are DN strings parsed by X500Name; a non-null email
     * becomes an rfc822Name subject alternative name.
     */
    public static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey issuerKey, String email) {
        try {
            Instant now = Instant.now();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                    BigInteger.valueOf(now.toEpochMilli()), Date.from(now.minusSeconds(3600)),
                    Date.from(now.plusSeconds(3600)), new X500Name(subject), key);
            if (email != null) {
                builder.addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
            }
            // The issuer private key signs with SHA256withECDSA, so it must be an EC key.
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKey)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
