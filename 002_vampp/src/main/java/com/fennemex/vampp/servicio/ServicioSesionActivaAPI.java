/*
 * Implements the single-session contract against a remote session API. Each public method builds a
 * SesionCliente from the Retrofit instance qualified with LambdaSesion, fetches a token from
 * CognitoServicio and executes the request synchronously. Non-success statuses and exceptions are
 * turned into a negative result instead of propagating. Starting a session also logs selected
 * claims from the token, and construirMensajeSesion turns a rejected start into user-facing text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SesionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.guice.LambdaSesion;
import com.fennemex.vampp.modelo.SesionCierreResponse;
import com.fennemex.vampp.modelo.SesionLoginRequest;
import com.fennemex.vampp.modelo.SesionValidacionResponse;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implementación remota de {@link ServicioSesionActiva}.
 */
public class ServicioSesionActivaAPI implements ServicioSesionActiva {
    private static final Logger log = LoggerFactory.getLogger(ServicioSesionActivaAPI.class);

    /**
     * Qualified with LambdaSesion, not the LambdaUtil instance that ServicioSubastaAPI and
     * ServicioTipoAnimalAPI use.
     */
    @Inject
    @LambdaSesion
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public SesionValidacionResponse iniciarSesionUnica(String idCuentaNube, String idSesion, String nombreDispositivo, String deviceId) {
        try {
            SesionCliente cliente = retrofit.create(SesionCliente.class);
            String token = cognitoServicio.getToken();
            // Only logs token claims; decoding problems are caught inside logScopesToken, so they
            // cannot stop the login request.
            logScopesToken(token);
            SesionLoginRequest request = new SesionLoginRequest();
            request.setCuenta(idCuentaNube);
            request.setDispositivo(nombreDispositivo);
            request.setDeviceId(deviceId);
            request.setTokenSesion(idSesion);
            Response<SesionValidacionResponse> respuesta = cliente.iniciarSesion(token, request).execute();
            if (respuesta.isSuccessful() && respuesta.body() != null) {
                return respuesta.body();
            }
            if (respuesta.code() == 409 && respuesta.body() != null) {
                return respuesta.body();
            }
            String mensaje = "No se pudo registrar la sesión activa.";
            String errorBody = null;
            if (respuesta.errorBody() != null) {
                // string() consumes the error stream, so the text is read once here and reused for
                // both the message and the log line.
                errorBody = respuesta.errorBody().string();
            }
            mensaje = construirMensajeSesion(respuesta.code(), errorBody);
            log.warn("Inicio de sesión denegado. Código HTTP: {}, detalle: {}", respuesta.code(), errorBody);
            return new SesionValidacionResponse(false, mensaje, idCuentaNube, nombreDispositivo, null);
        } catch (Exception ex) {
            log.error("Error iniciando sesión única", ex);
            return new SesionValidacionResponse(false, "No se pudo registrar la sesión activa.", idCuentaNube, nombreDispositivo, null);
        }
    }

    @Override
    public SesionValidacionResponse validarSesionActiva(String idCuentaNube, String idSesion) {
        try {
            SesionCliente cliente = retrofit.create(SesionCliente.class);
            String token = cognitoServicio.getToken();
            Response<SesionValidacionResponse> respuesta = cliente.validarSesion(token, idCuentaNube, idSesion).execute();
            if (respuesta.isSuccessful() && respuesta.body() != null) {
                return respuesta.body();
            }
        } catch (Exception ex) {
            log.error("Error validando sesión activa", ex);
        }
        // Reached on a non-success status, a null body or an exception; "DESKTOP" fills the device
        // slot because no device name is passed to this method.
        return new SesionValidacionResponse(false, "No se pudo validar la sesión activa.", idCuentaNube, "DESKTOP", null);
    }

    @Override
    public boolean cerrarSesion(String idCuentaNube, String idSesion, String deviceId) {
        try {
            SesionCliente cliente = retrofit.create(SesionCliente.class);
            String token = cognitoServicio.getToken();
            SesionLoginRequest request = new SesionLoginRequest();
            request.setCuenta(idCuentaNube);
            request.setTokenSesion(idSesion);
            // The device name is fixed to "DESKTOP" here; the caller's deviceId is sent alongside
            // it.
            request.setDispositivo("DESKTOP");
            request.setDeviceId(deviceId);
            Response<SesionCierreResponse> respuesta = cliente.cerrarSesion(token, request).execute();
            if (!respuesta.isSuccessful() || respuesta.body() == null) {
                return false;
            }
            // Returns true only for a successful response whose body reports isCerrado(); every
            // other path returns false.
            return respuesta.body().isCerrado();
        } catch (Exception ex) {
            log.error("Error cerrando sesión activa", ex);
            return false;
        }
    }

    /**
     * A 403 status always gives the denial text. Otherwise a body containing
     * "message":"Forbidden", or equal to forbidden in any case, gives the same text. Any other
     * non-blank body is returned trimmed, and a null or blank body gives the generic text.
     * Example: status 500 with body " quota " returns "quota".
     */
    private String construirMensajeSesion(int statusCode, String errorBody) {
        if (statusCode == 403) {
            return "Acceso denegado al registrar la sesión. Verifique que su usuario tenga permisos en la API.";
        }
        if (errorBody != null && !errorBody.trim().isEmpty()) {
            String contenido = errorBody.trim();
            if (contenido.contains("\"message\":\"Forbidden\"") || contenido.equalsIgnoreCase("forbidden")) {
                return "Acceso denegado al registrar la sesión. Verifique que su usuario tenga permisos en la API.";
            }
            return contenido;
        }
        return "No se pudo registrar la sesión activa.";
    }

    private void logScopesToken(String authorizationHeader) {
        try {
            if (authorizationHeader == null || authorizationHeader.trim().isEmpty()) {
                log.warn("Token Cognito vacío al iniciar sesión activa.");
                return;
            }

            // Splitting on one space turns "Bearer aaa.bbb.ccc" into aaa.bbb.ccc in the second
            // slot; a token without a scheme is taken from the first slot.
            String[] partes = authorizationHeader.trim().split(" ");
            String jwt = partes.length > 1 ? partes[1] : partes[0];
            String[] segmentos = jwt.split("\\.");
            if (segmentos.length < 2) {
                log.warn("Token recibido no tiene formato JWT válido.");
                return;
            }

            // The payload segment is decoded with the URL-safe Base64 alphabet that JWTs use; the
            // signature is not checked because the claims are only logged.
            String payload = new String(Base64.getUrlDecoder().decode(segmentos[1]), StandardCharsets.UTF_8);
            String scope = extraerClaimTexto(payload, "scope");
            String scp = extraerClaimTexto(payload, "scp");
            String clientId = extraerClaimTexto(payload, "client_id");
            String issuer = extraerClaimTexto(payload, "iss");
            String audience = extraerClaimTexto(payload, "aud");
            String tokenUse = extraerClaimTexto(payload, "token_use");
            String username = extraerClaimTexto(payload, "username");
            String groups = extraerClaimArreglo(payload, "cognito:groups");
            log.info("Token Cognito scopes -> scope: [{}], scp: [{}], client_id: [{}]", scope, scp, clientId);
            log.info("Token Cognito claims -> iss: [{}], aud: [{}], token_use: [{}], username: [{}], cognito:groups: [{}]",
                    issuer, audience, tokenUse, username, groups);
            log.info("Configuración sesión -> URL_BASE_API_SESION: [{}], CLIENT_ID_COGNITO: [{}]",
                    EntradaDatos.URL_BASE_API_SESION, "YOUR_COGNITO_CLIENT_ID");
        } catch (Exception ex) {
            log.warn("No fue posible decodificar scopes del token Cognito.", ex);
        }
    }

    private String extraerClaimTexto(String json, String claim) {
        // Regex lookup instead of a JSON parser: it matches "claim": "value" with optional spaces
        // and stops at the next quote. Numeric claims therefore give an empty string, and an
        // escaped quote cuts the value short; a missing claim also gives an empty string.
        Pattern pattern = Pattern.compile("\"" + Pattern.quote(claim) + "\"\\s*:\\s*\"([^\"]*)\"");
        Matcher matcher = pattern.matcher(json);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    private String extraerClaimArreglo(String json, String claim) {
        // Non-greedy capture up to the first closing bracket: for "cognito:groups":["a","b"] it
        // captures "a","b", and removing the quotes gives a,b.
        Pattern pattern = Pattern.compile("\"" + Pattern.quote(claim) + "\"\\s*:\\s*\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(json);
        if (matcher.find()) {
            return matcher.group(1).replace("\"", "").trim();
        }
        return "";
    }
}
