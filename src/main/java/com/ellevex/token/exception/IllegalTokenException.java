/*
 * Unchecked exception for a rejected unlock token. Besides its message, it carries a read-only
 * list of the claim names that caused the failure, which stays empty when no claim is named. A
 * null message throws NullPointerException in every constructor.
 */
package com.ellevex.token.exception;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IllegalTokenException extends IllegalArgumentException {

    @NotNull
    private final List<String> claims;

    public IllegalTokenException(@NotNull String message) {
        super(Objects.requireNonNull(message));
        claims = List.of();
    }

    public IllegalTokenException(@NotNull String message, @Nullable Throwable cause) {
        super(Objects.requireNonNull(message), cause);
        claims = List.of();
    }

    /**
     * Convenience form for a failure that names exactly one claim; a null claim throws
     * NullPointerException.
     */
    public IllegalTokenException(@NotNull String message, @NotNull String claim) {
        super(Objects.requireNonNull(message));
        this.claims = List.of(Objects.requireNonNull(claim));
    }

    public IllegalTokenException(@NotNull String message, @NotNull List<String> claims) {
        super(Objects.requireNonNull(message));
        this.claims = Collections.unmodifiableList(Objects.requireNonNull(claims));
    }

    @NotNull
    public List<String> getClaims() {
        return claims;
    }
}
