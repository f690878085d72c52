/*
 * Tests that UserMasterCertificateParser reads the user id, display name, telephone and email from
 * a user master certificate. It must also accept a subject in which an attribute repeats, and must
 * refuse a subject without UID by throwing IllegalArgumentException.
 */
package com.ellevex.token.parser;

import com.ellevex.token.TestTokens;

import java.security.KeyPair;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class UserMasterCertificateParserTest {

    @Test
    void readsTheUserFromTheCertificate() {
        TestTokens tokens = new TestTokens();

        UserMasterCertificateParser parser = new UserMasterCertificateParser(tokens.userMaster);

        assertEquals(tokens.userId, parser.userId());
        assertEquals("Ada Lovelace", parser.displayName());
        assertEquals("+44 20 7946 0000", parser.telephone());
        assertEquals("ada@example.com", parser.email());
    }

    @Test
    void refusesACertificateWithoutAUserIdAndReadsOneWithARepeatedAttribute() {
        // One key pair both certifies and signs, since only the subject and extensions matter to
        // the parser.
        KeyPair key = TestTokens.keyPair();
        // OU appears twice; the display name still comes from CN.
        assertEquals("Ada Lovelace", new UserMasterCertificateParser(TestTokens.certificate(
                "UID=" + UUID.randomUUID() + ",CN=Ada Lovelace,OU=Staff,OU=Engineering", key.getPublic(), "CN=Issuer", key.getPrivate(), null)).displayName());
        // No UID attribute, so there is no user id to read.
        assertThrows(IllegalArgumentException.class, () -> new UserMasterCertificateParser(
                TestTokens.certificate("CN=Ada Lovelace", key.getPublic(), "CN=Issuer", key.getPrivate(), null)));
    }
}
