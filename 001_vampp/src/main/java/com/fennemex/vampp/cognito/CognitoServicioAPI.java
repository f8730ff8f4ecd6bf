/*
 * Runs an OAuth2 authorization-code login with PKCE from a JavaFX desktop app. login() creates a
 * verifier, challenge and state, opens a window that loads the authorize URL, and starts a
 * loopback HTTP server. The server's /login handler checks the returned state, trades the code for
 * tokens through the Retrofit client, builds a Usuario from the ID token payload and hands it to
 * the callback set with onComplete. The latest token response is kept in ultimo, which getToken
 * and refresh read and replace.
 */
package com.fennemex.vampp.cognito;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.CognitoLoginControlador;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.guice.Cognito;
import com.fennemex.vampp.util.VentanaUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;

/**
 * One shared instance means ultimo and completeAction are the same for every injection point.
 */
@Singleton
public class CognitoServicioAPI implements CognitoServicio {
    private static final Logger LOG = LoggerFactory.getLogger(CognitoServicioAPI.class);

    @Inject()
    @Cognito
    Retrofit retrofit;
    @Inject
    ObjectMapper objectMapper;
    @Inject
    public VentanaUtil ventanaUtil;
    /**
     * Null until the first /login callback stores a token, then replaced on each refresh.
     */
    private CognitoTokenResponse ultimo;
    /**
     * Starts as a no-op so the handler can call it even if onComplete was never used.
     */
    private Consumer<Usuario> completeAction = u -> {};


    @Override
    public void onComplete(Consumer<Usuario> completeAction) {
        this.completeAction = completeAction;
    }

    @Override
    public void login() {
        try {
            var codeVerifier = generateCodeVerifier();
            var codeChallenge = generateCodeChallenge(codeVerifier);
            // Uses the verifier generator to get a separate random 43-character string that ties
            // the redirect to this login attempt.
            var estado = generateCodeVerifier();
            var scopes = URLEncoder.encode(EntradaDatos.SCOPES_COGNITO, StandardCharsets.UTF_8.toString());
            var url = "https://auth.login-app.example/oauth2/authorize?client_id=YOUR_COGNITO_CLIENT_ID&redirect_uri=http://localhost:8080/login&scope=" + scopes + "&response_type=code&code_challenge_method=S256&code_challenge=" + codeChallenge + "&state=" + estado;
            // Binds to loopback on port 8080 to match redirect_uri; if the port is taken, create
            // throws and the outer catch only logs it.
            var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);

            var cognitoLogin = ventanaUtil.mostrarVentana("Cognito", CognitoLoginControlador.class, (cl, st) -> {
                // Closing the window stops the server so the port is released even when no
                // redirect arrives.
                st.setOnCloseRequest((event) -> Platform.runLater(() -> server.stop(0)));
                cl.cargar(url);
            });

            server.createContext("/login", exchange -> {
                try {
                    var parametros = leerParametros(exchange.getRequestURI().getRawQuery());
                    var code = parametros.get("code");
                    var estadoRecibido = parametros.get("state");
                    // A missing code or state, or a mismatch, throws here, so no token is stored
                    // and the callback is not called. MessageDigest.isEqual compares the bytes
                    // without stopping at the first difference.
                    if (code == null || estadoRecibido == null
                            || !MessageDigest.isEqual(estado.getBytes(StandardCharsets.UTF_8), estadoRecibido.getBytes(StandardCharsets.UTF_8))) {
                        throw new IllegalStateException("Respuesta de login invalida");
                    }
                    // Must run before obtenerUsuario, which reads the payload from the ultimo this
                    // call sets.
                    obtenerToken(code, codeVerifier);
                    var usuario = obtenerUsuario();
                    cognitoLogin.cerrar();
                    completeAction.accept(usuario);
                    // Resets to a no-op so a later login calls no callback unless onComplete is
                    // called again.
                    completeAction = u -> {};

                } catch (Exception ex) {
                    LOG.error("Ocurrio un error al hacer login", ex);
                } finally {
                    // Runs on every outcome, so each server handles at most one redirect.
                    server.stop(0);
                }
            });

            // A null executor makes the server use its default, which runs handlers on the thread
            // created by start().
            server.setExecutor(null);
            server.start();
        } catch (Exception ex) {
            LOG.error("Ocurrio un error al realizar el login", ex);
        }
    }

    /**
     * Splits the raw query on '&' and URL-decodes each name and value. Pairs with no '=' or an
     * empty name are dropped, and a repeated name keeps its last value. For example,
     * "code=a%2Bb&state=x" gives {code=a+b, state=x}.
     */
    private Map<String, String> leerParametros(String query) throws UnsupportedEncodingException {
        var parametros = new HashMap<String, String>();
        if (query == null) {
            return parametros;
        }
        for (var par : query.split("&")) {
            var idx = par.indexOf('=');
            if (idx > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, idx), "UTF-8"), URLDecoder.decode(par.substring(idx + 1), "UTF-8"));
            }
        }
        return parametros;
    }

    /**
     * Uses "Desconocido" and an empty email when a claim is absent, which includes the case where
     * the payload could not be read.
     */
    private Usuario obtenerUsuario() {
        var usuario = new Usuario();
        var datos = obtenerPayload();
        usuario.setNombre(datos.getOrDefault("name", "Desconocido"));
        usuario.setCorreo(datos.getOrDefault("email", ""));
        return usuario;
    }

    /**
     * Takes the second dot-separated segment of the ID token, base64url-decodes it and parses it
     * as JSON. Any failure, including a null ultimo, is logged and gives an empty map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> obtenerPayload() {
        try {
            var payloadBase64 = ultimo.getIdToken().split("\\.")[1];
            var payload = new String(Base64.getUrlDecoder().decode(payloadBase64), "UTF-8");
            return objectMapper.readerForMapOf(Object.class).readValue(payload);
        } catch (Exception ex) {
            LOG.error("Ocurrio un error al leer el Payload", ex);
            return Collections.emptyMap();
        }
    }

    /**
     * Sends the code with the plain verifier so the server can check it against the challenge sent
     * earlier. A non-success reply or an I/O error becomes an IllegalStateException, which stops
     * the /login handler before a user is built.
     */
    private void obtenerToken(String code, String codeVerifier) {
        try {
            var client = retrofit.create(CognitoClient.class);
            var llamado = client.getToken("authorization_code", "YOUR_COGNITO_CLIENT_ID", code, "http://localhost:8080/login", codeVerifier);
            var respuesta = llamado.execute();
            if (respuesta.isSuccessful()) {
                ultimo = respuesta.body();
            } else {
                throw new IllegalStateException("Error obteniendo el access token");
            }
        } catch (Exception ex) {
            LOG.error("Error obteniendo el access token", ex);
            throw new IllegalStateException("Error obteniendo el access token", ex);
        }
    }

    /**
     * Passes the current refresh token into toResponse, so the new ultimo keeps it even though it
     * comes from the refresh reply.
     */
    private void refresh() {
        try {
            var client = retrofit.create(CognitoClient.class);
            var llamado = client.refreshToken("refresh_token", "YOUR_COGNITO_CLIENT_ID", ultimo.getRefreshToken(), "http://localhost:8080/login");
            var respuesta = llamado.execute();
            if (respuesta.isSuccessful()) {
                ultimo = respuesta.body().toResponse(ultimo.getRefreshToken());
            } else {
                throw new IllegalStateException("Error obteniendo el access token");
            }
        } catch (Exception ex) {
            LOG.error("Error obteniendo el refresh token", ex);
            throw new IllegalStateException("Error obteniendo el refresh token", ex);
        }
    }

    @Override
    public String getToken() {
        // login() only opens the window and starts the server. ultimo is filled in later by the
        // /login handler, so until then there is no token and null is returned; refresh() updates
        // it before returning.
        if (ultimo == null) {
            login();
        } else if (ultimo.isTokenExpire()) {
            refresh();
        }
        return ultimo == null ? null : ultimo.toString();
    }

    /**
     * Base64url-encodes 32 random bytes without padding, giving 43 characters.
     */
    private String generateCodeVerifier() throws UnsupportedEncodingException {
        SecureRandom secureRandom = new SecureRandom();
        byte[] codeVerifier = new byte[32];
        secureRandom.nextBytes(codeVerifier);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(codeVerifier);
    }

    /**
     * Builds the S256 challenge: the SHA-256 of the verifier's ASCII bytes, base64url-encoded
     * without padding. The 32-byte digest gives 43 characters.
     */
    private String generateCodeChallenge(String codeVerifier) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytes = codeVerifier.getBytes("US-ASCII");
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(bytes, 0, bytes.length);
        byte[] digest = messageDigest.digest();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    /**
     * Sends the logout request; an I/O error is only logged.
     */
    @Override
    public void logout() {
        var client = retrofit.create(CognitoClient.class);
        try {
            client.logout("YOUR_COGNITO_CLIENT_ID", "http://localhost:8080/login", "openid").execute();
        } catch (IOException ex) {
            LOG.error("Error cerrando sesi\u00f3n.", ex);
        }

    }

}
