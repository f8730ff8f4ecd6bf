package com.fennemex.vampp.cognito;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for the OAuth2 endpoints; every POST is sent form-encoded, so each argument
 * becomes a form field of the given name.
 */
public interface CognitoClient {

    /**
     * Obtener el access token a partir de un authorization_code
     *
     * @param grantType   Tipo de permiso posee el usuario para acceder a la aplicacion
     * @param clientId    Indetificador
     * @param code        Authorization code de cognito
     * @param redirectUri Url de redireccion
     * @param verifier    Verifier para intercambiar por un JWT
     * @return Los tokens provistos por cognito como un JWT
     */
    @POST("/oauth2/token")
    @FormUrlEncoded
    Call<CognitoTokenResponse> getToken(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("code") String code,
            @Field("redirect_uri") String redirectUri,
            @Field("code_verifier") String verifier);

    /**
     * Sends to the same token endpoint as getToken; only the grant_type value and the
     * refresh_token field differ, and no code_verifier is sent.
     */
    @POST("/oauth2/token")
    @FormUrlEncoded
    Call<CognitoRefreshResponse> refreshToken(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("refresh_token") String refreshToken,
            @Field("redirect_uri") String redirectUri);

    /**
     * Issues a plain GET built from the Retrofit base URL; the redirect_uri here must match the
     * one used at login.
     */
    @GET("/logout")
    Call<Void> logout(
            @Query("client_id") String clientId,
            @Query("redirect_uri") String redirectUri,
            @Query("response_type") String responseType);

}
