/*
 * Reads user details from a User Master Certificate. The subject DN is rendered in RFC 2253 form,
 * split into a map of attribute type to value, and then UID, CN and telephoneNumber are picked
 * from that map. The email comes separately, from the subject alternative names. A missing or
 * malformed UID, or an unparseable DN, throws IllegalArgumentException.
 */
package com.ellevex.token.parser;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserMasterCertificateParser {

    private static final String TELEPHONE_OID = "2.5.4.20";
    private static final String TELEPHONE_ALIAS = "telephoneNumber";
    private static final String UID_ALIAS = "UID";
    private static final String CN_ALIAS = "CN";

    @NotNull
    private final UUID userId;
    @Nullable
    private final String email;
    @Nullable
    private final String displayName;
    @Nullable
    private final String telephone;

    public UserMasterCertificateParser(X509Certificate certificate) {

        X500Principal subject = certificate.getSubjectX500Principal();

        // The OID map makes the telephone attribute appear under the keyword telephoneNumber.
        // Without it, the attribute would be written under its dotted OID and the TELEPHONE_ALIAS
        // lookup would not find it.
        String subjectDn = subject.getName(X500Principal.RFC2253, Map.of(TELEPHONE_OID, TELEPHONE_ALIAS));
        Map<String, String> attributes = parseDn(subjectDn);

        // A missing UID and a UID that is not a valid UUID both end in IllegalArgumentException,
        // the second thrown by UUID.fromString.
        this.userId = Optional.ofNullable(attributes.get(UID_ALIAS))
                .map(UUID::fromString)
                .orElseThrow(() -> new IllegalArgumentException("Certificate does not contain a user ID (" + UID_ALIAS + ")"));
        // CN and telephoneNumber are optional; a missing attribute leaves the field null.
        this.displayName = attributes.get(CN_ALIAS);
        this.telephone = attributes.get(TELEPHONE_ALIAS);

        String email = null;

        // getSubjectAlternativeNames returns null when the certificate has no such extension,
        // which Optional turns into an empty stream. Each entry is a two-element list of an
        // Integer type and a value.
        try {
            // The email is the first subject alternative name of type 1 (rfc822Name)
            email = Optional.ofNullable(certificate.getSubjectAlternativeNames())
                    .stream().flatMap(Collection::stream)
                    .filter(item -> item.size() == 2)
                    .filter(item -> item.get(0).equals(1))
                    .map(item -> (String) item.get(1))
                    .findFirst()
                    .orElse(null);
        } catch (CertificateParsingException e) {
            // skip parsing errors
        }

        // The email stays null if there is no rfc822Name entry or if the extension cannot be
        // parsed.
        this.email = email;
    }

    private static Map<String, String> parseDn(String dn) {
        try {
            return new LdapName(dn).getRdns().stream()
                    // A repeated attribute type keeps its last value, the one written first in the DN.
                    .collect(Collectors.toMap(Rdn::getType, rdn -> rdn.getValue().toString(), (earlier, later) -> later));
        } catch (InvalidNameException e) {
            // Wraps the LDAP parsing failure so that every DN error reaches callers as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Invalid DN: " + dn, e);
        }
    }

    @NotNull
    public UUID userId() {
        return userId;
    }

    @Nullable
    public String email() {
        return email;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    @Nullable
    public String telephone() {
        return telephone;
    }
}
