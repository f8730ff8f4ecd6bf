package com.fennemex.vampp.cognito;

import lombok.Data;

/**
 * Tokens that the Cognito token endpoint returns for a refresh_token grant; it sends no new
 * refresh token.
 */
@Data
public class CognitoRefreshResponse {
    private String idToken;
    private String accessToken;
    private long expiresIn;
    private String tokenType;

    /**
     * The same tokens as a full response that keeps the refresh token already held.
     */
    public CognitoTokenResponse toResponse(String refreshToken) {
        // The new object stamps its own receive time when it is built here, so its expiry counts
        // from this conversion.
        CognitoTokenResponse respuesta = new CognitoTokenResponse();
        respuesta.setIdToken(idToken);
        respuesta.setAccessToken(accessToken);
        respuesta.setRefreshToken(refreshToken);
        respuesta.setExpiresIn(expiresIn);
        respuesta.setTokenType(tokenType);
        return respuesta;
    }
}
