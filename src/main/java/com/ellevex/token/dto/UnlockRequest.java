/*
 * Holds the checked contents of an unlock token as an immutable value.
 * UnlockTokenProcessor.process fills a Builder from the JWT claims, the User Master Certificate
 * subject and the x5c certificate chain, then build() hands every field to the package-private
 * constructor. That constructor rejects nulls in the required fields and truncates the three
 * timestamps to whole seconds. equals and hashCode cover all ten fields, and toString prints the
 * chain only as its size.
 */
package com.ellevex.token.dto;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Request to unlock a system that has been assigned to a device.
 */

public class UnlockRequest {

    /**
     * In requests built by process this comes from the JWT issuer claim, not from the certificate
     * subject.
     */
    private final UUID userId;
    private final String email;
    private final String displayName;
    private final String telephone;
    /**
     * In requests built by process this comes from the JWT subject claim.
     */
    private final UUID deviceId;
    /**
     * Read-only list, so callers cannot change the chain through this object. Index 0 is read by
     * userEphemeralKey and userEphemeralKeyExpiry, and in tokens handled by process index 1 is the
     * User Master Certificate.
     */
    private final List<X509Certificate> certificateChain;
    private final String jti;
    private final Instant expiresAt;
    private final Instant issuedAt;
    private final Instant notBefore;

    /**
     * Package-private, so code outside the package must go through Builder. A null userId,
     * deviceId, jti or timestamp throws NullPointerException, and so does a null certificateChain,
     * from Collections.unmodifiableList. email, displayName and telephone may be null and are
     * stored as given.
     */
    UnlockRequest(@NotNull UUID userId, @Nullable String email, @Nullable String displayName, @Nullable String telephone, @NotNull UUID deviceId, @NotNull List<X509Certificate> certificateChain, @NotNull String jti, @NotNull Instant expiresAt, @NotNull Instant issuedAt, @NotNull Instant notBefore) {
        this.userId = Objects.requireNonNull(userId);
        this.email = email;
        this.displayName = displayName;
        this.telephone = telephone;
        this.deviceId = Objects.requireNonNull(deviceId);
        // This wraps the given list as a read-only view without copying it.
        this.certificateChain = Collections.unmodifiableList(certificateChain);
        this.jti = Objects.requireNonNull(jti);
        // Sub-second parts are dropped, so an expiry of 10:15:30.999 is stored as 10:15:30. Two
        // requests whose times differ only below a second therefore compare equal.
        this.expiresAt = Objects.requireNonNull(expiresAt).truncatedTo(ChronoUnit.SECONDS);
        this.issuedAt = Objects.requireNonNull(issuedAt).truncatedTo(ChronoUnit.SECONDS);
        this.notBefore = Objects.requireNonNull(notBefore).truncatedTo(ChronoUnit.SECONDS);
    }

    /**
     * @return the user who requested the unlock operation
     */
    @NotNull
    public UUID userId() {
        return userId;
    }

    /**
     * @return user's email address, if present
     */
    @Nullable
    public String email() {
        return email;
    }

    /**
     * @return user's display name, if present
     */
    @Nullable
    public String displayName() {
        return displayName;
    }

    /**
     * @return user's telephone number, if present
     */
    @Nullable
    public String telephone() {
        return telephone;
    }

    /**
     * @return device to target for unlock operation
     */
    @NotNull
    public UUID deviceId() {
        return deviceId;
    }

    /**
     * @return JWS certificate chain
     */
    @NotNull
    public List<X509Certificate> certificateChain() {
        return certificateChain;
    }

    /**
     * @return user's ephemeral key from certificate chain
     */
    @NotNull
    public PublicKey userEphemeralKey() {
        // Takes the public key of the first certificate in the chain. An empty chain makes this
        // throw IndexOutOfBoundsException.
        return certificateChain.get(0).getPublicKey();
    }

    /**
     * @return user's ephemeral key expiry from certificate chain
     */
    @NotNull
    public Instant userEphemeralKeyExpiry() {
        // Uses the notAfter date of the same first certificate, so it has the same non-empty-chain
        // precondition.
        return certificateChain.get(0).getNotAfter().toInstant();
    }

    /**
     * @return the JWT ID used for message de-duplication
     */
    @NotNull
    public String jti() {
        return jti;
    }

    /**
     * @return time when this request should no longer be considered valid.
     */
    @NotNull
    public Instant expiresAt() {
        return expiresAt;
    }

    /**
     * @return time that this unlock request was issued
     */
    @NotNull
    public Instant issuedAt() {
        return issuedAt;
    }

    /**
     * @return time that this unlock request was marked as valid from
     */
    @NotNull
    public Instant notBefore() {
        return notBefore;
    }

    /**
     * Every builder field starts null, so each required field must be set before build() is
     * called.
     */
    @NotNull
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        // The pattern match returns false for null and for any other type.
        if (!(o instanceof UnlockRequest that)) return false;
        // Chains are compared with List.equals, so the same certificates in a different order are
        // not equal.
        return Objects.equals(userId, that.userId) && Objects.equals(email, that.email) && Objects.equals(displayName, that.displayName) && Objects.equals(telephone, that.telephone) && Objects.equals(deviceId, that.deviceId) && Objects.equals(certificateChain, that.certificateChain) && Objects.equals(jti, that.jti) && Objects.equals(expiresAt, that.expiresAt) && Objects.equals(issuedAt, that.issuedAt) && Objects.equals(notBefore, that.notBefore);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal requests get equal hash codes.
        return Objects.hash(userId, email, displayName, telephone, deviceId, certificateChain, jti, expiresAt, issuedAt, notBefore);
    }

    @Override
    public String toString() {
        // Prints the chain's size instead of the certificates.
        return "UnlockRequest[" +
                "userId=" + userId + ", " +
                "email='" + email + "', " +
                "displayName='" + displayName + "', " +
                "telephone='" + telephone + "', " +
                "deviceId=" + deviceId + ", " +
                "certificateChainSize=" + certificateChain.size() + ", " +
                "jti='" + jti + "', " +
                "expiresAt=" + expiresAt + ", " +
                "issuedAt=" + issuedAt + ", " +
                "notBefore=" + notBefore + "]";
    }

    /**
     * Builds a {@link UnlockRequest}.
     */
    public static class Builder {

        private UUID userId;
        private String email;
        private String displayName;
        private String telephone;
        private UUID deviceId;
        private List<X509Certificate> certificateChain;
        private String jti;
        private Instant expiresAt;
        private Instant issuedAt;
        private Instant notBefore;

        /**
         * A private constructor leaves builder() as the only way to get a Builder.
         */
        private Builder() {
        }

        public Builder userId(UUID userId) {
            this.userId = userId;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder telephone(String telephone) {
            this.telephone = telephone;
            return this;
        }

        public Builder deviceId(UUID deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Stored as given; the read-only wrapping happens in the UnlockRequest constructor.
         */
        public Builder certificateChain(List<X509Certificate> certificateChain) {
            this.certificateChain = certificateChain;
            return this;
        }

        public Builder jti(String jti) {
            this.jti = jti;
            return this;
        }

        public Builder expiresAt(Instant expiresAt) {
            this.expiresAt = expiresAt;
            return this;
        }

        public Builder issuedAt(Instant issuedAt) {
            this.issuedAt = issuedAt;
            return this;
        }

        public Builder notBefore(Instant notBefore) {
            this.notBefore = notBefore;
            return this;
        }

        /**
         * No checks are made before this call, so a missing required field only fails here. Each
         * call builds a new request from the current field values.
         */
        public UnlockRequest build() {
            return new UnlockRequest(userId, email, displayName, telephone, deviceId, certificateChain, jti, expiresAt, issuedAt, notBefore);
        }
    }
}
