package com.ellevex.token.verfiers;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.factories.DefaultJWSVerifierFactory;
import com.nimbusds.jose.jca.JCAContext;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jose.util.X509CertChainUtils;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.List;
import java.util.Set;

/**
 * Validates the JWS using the certificates in the token's x5c header: the ephemeral key's
 * certificate, then the user master certificate, then any issuers.
 */
public class CertificateChainVerifier implements JWSVerifier {

    private final DefaultJWSVerifierFactory verifierFactory = new DefaultJWSVerifierFactory();

    /**
     * The signature verifies with the public key of x5c[0] under the header's alg, and each
     * certificate is signed by the next one's key and is within its validity. Any failure answers
     * false.
     */
    @Override
    public boolean verify(JWSHeader header, byte[] signingInput, Base64URL signature) {
        try {
            List<X509Certificate> chain = X509CertChainUtils.parse(header.getX509CertChain());
            if (chain == null || chain.size() < 2) {
                return false;
            }
            for (int i = 0; i < chain.size(); i++) {
                chain.get(i).checkValidity();
                if (i + 1 < chain.size()) {
                    chain.get(i).verify(chain.get(i + 1).getPublicKey());
                }
            }
            return verifierFactory.createJWSVerifier(header, chain.get(0).getPublicKey())
                    .verify(header, signingInput, signature);
        } catch (ParseException | GeneralSecurityException | JOSEException e) {
            return false;
        }
    }

    @Override
    public Set<JWSAlgorithm> supportedJWSAlgorithms() {
        return DefaultJWSVerifierFactory.SUPPORTED_ALGORITHMS;
    }

    @Override
    public JCAContext getJCAContext() {
        return verifierFactory.getJCAContext();
    }
}
