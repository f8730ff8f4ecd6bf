package com.fennemex.vampp.cognito;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

/**
 * Tokens that the Cognito token endpoint returns (id_token, access_token, refresh_token,
 * expires_in in seconds, token_type). toString gives the Authorization header value sent to the
 * back end.
 */
@Data
public class CognitoTokenResponse {
    private String idToken;
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String tokenType;

    /**
     * Set when the object is built, whether by Jackson or by toResponse, and kept out of JSON.
     */
    @JsonIgnore
    private final long recibido = System.currentTimeMillis();

    /**
     * True once expiresIn seconds have passed since the tokens were received.
     */
    @JsonIgnore
    public boolean isTokenExpire() {
        // With expiresIn 3600, this turns true 3,600,000 ms after recibido; with expiresIn 0 it is
        // true at once.
        return System.currentTimeMillis() >= recibido + expiresIn * 1000L;
    }

    @Override
    public String toString() {
        return "Bearer " + accessToken;
    }
}
