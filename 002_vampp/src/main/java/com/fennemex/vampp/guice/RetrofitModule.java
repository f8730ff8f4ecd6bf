package com.fennemex.vampp.guice;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Guice module that provides one Retrofit instance per back end: @Lambda and @LambdaUtil on the
 * REST API, @LambdaSesion on the session API and @Cognito on the Cognito server. All of them
 * convert with the ObjectMapper of JacksonModule. The base URLs are read when each instance is
 * first requested.
 */
public class RetrofitModule extends AbstractModule {

    /**
     * The Retrofit is built once per injector under this qualifier and shared by every injection
     * point.
     */
    @Provides
    @Singleton
    @Lambda
    Retrofit lambda(ObjectMapper objectMapper) {
        return retrofit(EntradaDatos.URL_BASE_API, objectMapper);
    }

    @Provides
    @Singleton
    @LambdaUtil
    Retrofit lambdaUtil(ObjectMapper objectMapper) {
        // This uses the same base URL as @Lambda, but it is a separate singleton under its own
        // key.
        return retrofit(EntradaDatos.URL_BASE_API, objectMapper);
    }

    @Provides
    @Singleton
    @LambdaSesion
    Retrofit lambdaSesion(ObjectMapper objectMapper) {
        // This is bound separately because the session API uses its own base URL.
        return retrofit(EntradaDatos.URL_BASE_API_SESION, objectMapper);
    }

    @Provides
    @Singleton
    @Cognito
    Retrofit cognito(ObjectMapper objectMapper) {
        return retrofit(EntradaDatos.URL_BASE_COGNITO, objectMapper);
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so each EntradaDatos URL must
     * end with one. The error appears at first injection.
     */
    private Retrofit retrofit(String url, ObjectMapper objectMapper) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }
}
