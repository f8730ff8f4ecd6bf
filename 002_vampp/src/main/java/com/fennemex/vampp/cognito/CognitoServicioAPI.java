/*
 * Runs an OAuth2 authorization-code login with PKCE against the Cognito endpoints set in
 * EntradaDatos. A JavaFX window shows the authorize page, and a loopback HTTP server catches the
 * redirect. The redirect handler checks state, trades the code for tokens through the Retrofit
 * CognitoClient, builds a Usuario from the ID token payload and hands it to the callback set with
 * onComplete. The latest tokens are held in ultimo, which getToken, refresh and obtenerPayload
 * share. getToken starts a login when there are no tokens and refreshes them when they have
 * expired.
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

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * With singleton scope the injector hands out one instance, so ultimo and completeAction are
 * shared by every injection point.
 */
@Singleton
public class CognitoServicioAPI implements CognitoServicio {

    private static final Logger LOG = LoggerFactory.getLogger(CognitoServicioAPI.class);

    @Inject
    @Cognito
    Retrofit retrofit;

    @Inject
    ObjectMapper objectMapper;

    @Inject
    public VentanaUtil ventanaUtil;

    /**
     * Last token set received: null until the first code exchange succeeds, then replaced on each
     * successful refresh.
     */
    private CognitoTokenResponse ultimo;

    // Consumer por default. No hace nada.
    private Consumer<Usuario> completeAction = u -> {
    };

    /**
     * Replaces any previous callback. The handler reads the field only when the redirect arrives,
     * so the callback set at that moment is the one called.
     */
    @Override
    public void onComplete(Consumer<Usuario> completeAction) {
        this.completeAction = completeAction;
    }

    @Override
    public void login() {
        try {
            // The verifier stays in this method and reaches the handler by capture. Only its
            // SHA-256 challenge goes into the URL, and the verifier itself is sent later with the
            // code.
            String codeVerifier = generateCodeVerifier();
            String codeChallenge = generateCodeChallenge(codeVerifier);
            // State comes from the same 32-random-byte generator, and the handler compares it with
            // the redirect to reject responses that this login did not start.
            String state = generateCodeVerifier();
            String scopes = URLEncoder.encode(EntradaDatos.SCOPES_COGNITO, StandardCharsets.UTF_8.toString());
            String url = EntradaDatos.URL_BASE_COGNITO + "/oauth2/authorize?client_id=" + EntradaDatos.CLIENT_ID_COGNITO
                    + "&redirect_uri=" + EntradaDatos.REDIRECT_URI_COGNITO + "&scope=" + scopes
                    + "&response_type=code&code_challenge_method=S256&code_challenge=" + codeChallenge
                    + "&state=" + state;

            // Servidor local que recibe la redireccion con el authorization code
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
            // Closing the window stops the server on the FX thread, so an abandoned login does not
            // leave a listener on port 8080.
            CognitoLoginControlador cognitoLogin = ventanaUtil.mostrarVentana("Cognito",
                    CognitoLoginControlador.class,
                    (ctrl, stg) -> {
                        stg.setOnCloseRequest(evento -> Platform.runLater(() -> server.stop(0)));
                        ctrl.cargar(url);
                    });

            // A request whose query lacks the matching state, including one with no query at all,
            // gets a 400 and leaves the server running for another attempt.
            server.createContext("/login", exchange -> {
                Map<String, String> parametros = parsearQuery(exchange.getRequestURI().getRawQuery());
                if (!state.equals(parametros.get("state"))) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                try {
                    String code = parametros.get("code");
                    // obtenerToken must succeed before obtenerUsuario, which reads ultimo. A
                    // failure throws, skips cerrar and the callback, and lands in the catch below.
                    obtenerToken(code, codeVerifier);
                    Usuario usuario = obtenerUsuario();
                    cognitoLogin.cerrar();
                    completeAction.accept(usuario);
                    // Esto es para que no vuelva a ejecutarse en el futuro
                    completeAction = u -> {
                    };
                } catch (Exception ex) {
                    // No puedo poner un Alert ya que esto excede el subproceso del JavaFX Application Thread
                    LOG.error("Ocurrio un error al hacer login", ex);
                } finally {
                    // Stops the server after the first request with a valid state, whether it
                    // succeeded or not, so a failed exchange needs a new login call.
                    server.stop(0);
                }
            });

            // A null executor makes the server use its default one, so the handler runs on the
            // server's own thread rather than on the JavaFX thread.
            server.setExecutor(null);
            server.start();
        } catch (Exception ex) {
            // Failures while building the URL, binding the port or showing the window are only
            // logged. login returns normally and getToken then still sees ultimo as null.
            LOG.error("Ocurrio un error al realizar el login", ex);
        }
    }

    /**
     * Splits the raw query on '&' and on the first '=' of each pair, then URL-decodes both sides;
     * for example "code=ab%2Bc&state=xy" gives code→"ab+c" and state→"xy". A pair without '=' maps
     * to "", a repeated key keeps its last value, and a null query gives an empty map.
     */
    private static Map<String, String> parsearQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> parametros = new HashMap<>();
        if (query == null) {
            return parametros;
        }
        for (String par : query.split("&")) {
            int idx = par.indexOf('=');
            String clave = idx >= 0 ? par.substring(0, idx) : par;
            String valor = idx >= 0 ? par.substring(idx + 1) : "";
            parametros.put(URLDecoder.decode(clave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
        }
        return parametros;
    }

    /**
     * A missing claim, or the empty map returned when the payload cannot be read, gives the name
     * "Desconocido" and an empty email.
     */
    private Usuario obtenerUsuario() {
        Usuario usuario = new Usuario();
        Map<String, String> datos = obtenerPayload();
        usuario.setNombre(datos.getOrDefault("name", "Desconocido"));
        usuario.setCorreo(datos.getOrDefault("email", ""));
        return usuario;
    }

    /**
     * Obtener el payload o partes legibles del JWT
     *
     * @return Un Map con los valores del Payload
     */
    private Map<String, String> obtenerPayload() {
        try {
            // The second dot-separated segment of the ID token is its base64url payload. Any
            // failure here, including a null ultimo, is logged and yields an empty map.
            String payloadBase64 = ultimo.getIdToken().split("\\.")[1];
            String payload = new String(Base64.getUrlDecoder().decode(payloadBase64), "UTF-8");
            return objectMapper.readerForMapOf(String.class).readValue(payload);
        } catch (Exception ex) {
            LOG.error("Ocurrio un error al leer el Payload", ex);
            return Collections.emptyMap();
        }
    }

    private void obtenerToken(String code, String codeVerifier) {
        try {
            // A new proxy is created on each call, using the base URL of the injected Retrofit
            // qualified with @Cognito.
            CognitoClient client = retrofit.create(CognitoClient.class);
            Call<CognitoTokenResponse> llamado = client
                    .getToken(
                            "authorization_code",
                            EntradaDatos.CLIENT_ID_COGNITO,
                            code,
                            EntradaDatos.REDIRECT_URI_COGNITO,
                            codeVerifier
                    );
            // execute is synchronous, so when called from the redirect handler this blocks the
            // server thread until Cognito answers.
            Response<CognitoTokenResponse> respuesta = llamado.execute();
            if (respuesta.isSuccessful()) {
                ultimo = respuesta.body();
            } else {
                // TODO mostrar algun cartel de que fallo
                throw new IllegalStateException("Error obteniendo el access token");
            }
        } catch (Exception ex) {
            // TODO mostrar algun cartel de que fallo
            LOG.error("Error obteniendo el access token", ex);
            // A non-successful response and a transport error both end here, where they are logged
            // and rethrown wrapped. ultimo keeps its previous value.
            throw new IllegalStateException("Error obteniendo el access token", ex);
        }
    }

    private void refresh() {
        try {
            CognitoClient client = retrofit.create(CognitoClient.class);
            Call<CognitoRefreshResponse> llamado = client
                    .refreshToken(
                            "refresh_token",
                            EntradaDatos.CLIENT_ID_COGNITO,
                            ultimo.getRefreshToken(),
                            EntradaDatos.REDIRECT_URI_COGNITO
                    );
            Response<CognitoRefreshResponse> respuesta = llamado.execute();
            if (respuesta.isSuccessful()) {
                // The current refresh token is passed to toResponse, which builds the replacement
                // for ultimo from the refresh reply.
                ultimo = respuesta.body().toResponse(ultimo.getRefreshToken());
            } else {
                // TODO mostrar algun cartel de que fallo
                throw new IllegalStateException("Error obteniendo el access token");
            }
        } catch (Exception ex) {
            // TODO mostrar algun cartel de que fallo
            LOG.error("Error obteniendo el refresh token", ex);
            // getToken does not catch this, so a failed refresh reaches getToken's caller and
            // leaves ultimo unchanged.
            throw new IllegalStateException("Error obteniendo el refresh token", ex);
        }
    }

    @Override
    public String getToken() {
        // login() returns at once, before the redirect arrives, so ultimo can still be null on the
        // return below: there is no token yet and null is returned.
        if (ultimo == null) {
            login();
        } else if (ultimo.isTokenExpire()) {
            // Only an existing, expired token set is refreshed. refresh runs synchronously, so the
            // value returned below is already the new one.
            refresh();
        }
        return ultimo == null ? null : ultimo.toString();
    }

    /**
     * 32 random bytes encode to 43 base64url characters without padding, all of them ASCII, which
     * generateCodeChallenge relies on.
     */
    private String generateCodeVerifier() throws UnsupportedEncodingException {
        SecureRandom secureRandom = new SecureRandom();
        byte[] codeVerifier = new byte[32];
        secureRandom.nextBytes(codeVerifier);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(codeVerifier);
    }

    private String generateCodeChallenge(String codeVerifier) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        // The verifier is hashed as ASCII bytes, and the 32-byte SHA-256 digest is encoded the
        // same way, giving the S256 challenge sent in the authorize URL.
        byte[] bytes = codeVerifier.getBytes("US-ASCII");
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(bytes, 0, bytes.length);
        byte[] digest = messageDigest.digest();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    @Override
    public void logout() {
        CognitoClient client = retrofit.create(CognitoClient.class);
        try {
            // Sends a GET to /logout with the client id and redirect URI and waits for the reply.
            // This method does not touch ultimo.
            client.logout(EntradaDatos.CLIENT_ID_COGNITO, EntradaDatos.REDIRECT_URI_COGNITO, "openid").execute();
        } catch (IOException ex) {
            // Only IOException is caught here; runtime exceptions reach the caller.
            LOG.error("Error cerrando sesión.", ex);
        }
    }
}
