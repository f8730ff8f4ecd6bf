/*
 * Implements the session contract by calling a remote session API through Retrofit. Each operation
 * builds a SesionCliente from the injected Retrofit and attaches the Cognito token from
 * CognitoServicio. It then reads the HTTP response. Failures and exceptions are logged and turned
 * into a negative result rather than thrown. Callers get either a SesionValidacionResponse with
 * ok=false and a message, or false for the close operations.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SesionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.guice.LambdaSesion;
import com.fennemex.vampp.modelo.SesionCierreResponse;
import com.fennemex.vampp.modelo.SesionKillRequest;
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

public class ServicioSesionActivaAPI implements ServicioSesionActiva {

	private static final Logger log = LoggerFactory.getLogger(ServicioSesionActivaAPI.class);

	@Inject
	@LambdaSesion
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public SesionValidacionResponse iniciarSesionUnica(String cuenta, String tokenSesion, String dispositivo, String deviceId) {
		try {
			// A fresh client proxy is created on every call, so nothing is cached between
			// operations.
			SesionCliente cliente = retrofit.create(SesionCliente.class);
			String token = cognitoServicio.getToken();
			// Only inspects the token and may log warnings; any decoding problem is caught inside,
			// so login continues regardless.
			logScopesToken(token);
			SesionLoginRequest request = new SesionLoginRequest();
			request.setCuenta(cuenta);
			request.setDispositivo(dispositivo);
			request.setDeviceId(deviceId);
			request.setTokenSesion(tokenSesion);
			Response<SesionValidacionResponse> respuesta = cliente.iniciarSesion(token, request).execute();
			if (respuesta.isSuccessful() && respuesta.body() != null) {
				return respuesta.body();
			} else if (respuesta.code() == 409 && respuesta.body() != null) {
				return respuesta.body();
			} else {
				String mensaje = "No se pudo registrar la sesión activa.";
				String errorBody = null;
				if (respuesta.errorBody() != null) {
					errorBody = respuesta.errorBody().string();
				}
				// The message comes from the status and error body; for example, 403 yields the
				// access-denied text, and a 500 with body "Timeout" yields "Timeout".
				mensaje = construirMensajeSesion(respuesta.code(), errorBody);
				log.warn("Inicio de sesión denegado. Código HTTP: {}, detalle: {}", respuesta.code(), errorBody);
				return new SesionValidacionResponse(false, mensaje, cuenta, dispositivo, null);
			}
		} catch (Exception ex) {
			log.error("Error iniciando sesión única", ex);
		}
		// Reached only when an exception was caught, such as a network failure or an error while
		// reading the error body.
		return new SesionValidacionResponse(false, "No se pudo registrar la sesión activa.", cuenta, dispositivo, null);
	}

	@Override
	public SesionValidacionResponse validarSesionActiva(String cuenta, String tokenSesion) {
		try {
			SesionCliente cliente = retrofit.create(SesionCliente.class);
			String token = cognitoServicio.getToken();
			Response<SesionValidacionResponse> respuesta = cliente.validarSesion(token, cuenta, tokenSesion).execute();
			if (respuesta.isSuccessful() && respuesta.body() != null) {
				return respuesta.body();
			}
		} catch (Exception ex) {
			log.error("Error validando sesión activa", ex);
		}
		// Any non-2xx status, an empty body or an exception ends here, with the device reported as
		// DESKTOP.
		return new SesionValidacionResponse(false, "No se pudo validar la sesión activa.", cuenta, "DESKTOP", null);
	}

	@Override
	public boolean cerrarSesion(String cuenta, String tokenSesion, String deviceId) {
		try {
			SesionCliente cliente = retrofit.create(SesionCliente.class);
			String token = cognitoServicio.getToken();
			SesionLoginRequest request = new SesionLoginRequest();
			request.setCuenta(cuenta);
			request.setTokenSesion(tokenSesion);
			// Closing always declares the DESKTOP device, whatever device opened the session.
			request.setDispositivo("DESKTOP");
			request.setDeviceId(deviceId);
			Response<SesionCierreResponse> respuesta = cliente.cerrarSesion(token, request).execute();
			if (respuesta.isSuccessful() && respuesta.body() != null) {
				return respuesta.body().isCerrado();
			}
		} catch (Exception ex) {
			log.error("Error cerrando sesión activa", ex);
		}
		return false;
	}

	@Override
	public boolean cerrarPorUsuario(String cuenta) {
		try {
			SesionCliente cliente = retrofit.create(SesionCliente.class);
			String token = cognitoServicio.getToken();
			SesionKillRequest request = new SesionKillRequest();
			// The kill request is issued in the name of the system user, not the account being
			// closed.
			request.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
			request.setCuenta(cuenta);
			Response<SesionCierreResponse> respuesta = cliente.cerrarPorUsuario(token, request).execute();
			if (respuesta.isSuccessful() && respuesta.body() != null) {
				return respuesta.body().isCerrado();
			}
		} catch (Exception ex) {
			log.error("Error cerrando sesión activa por cuenta", ex);
		}
		return false;
	}

	/**
	 * Priority order: a 403 status wins first, then a Forbidden body, then any other non-blank
	 * body trimmed, then the generic text for a null or blank body.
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
			String[] partes = authorizationHeader.trim().split(" ");
			// Handles both the "Bearer <jwt>" form, by taking the second part, and a bare JWT, by
			// taking the whole string.
			String jwt = partes.length > 1 ? partes[1] : partes[0];
			String[] segmentos = jwt.split("\\.");
			if (segmentos.length < 2) {
				log.warn("Token recibido no tiene formato JWT válido.");
				return;
			}
			// The payload is the second dot-separated segment, decoded as base64url, which Java's
			// URL decoder accepts with or without "=" padding.
			String payload = new String(Base64.getUrlDecoder().decode(segmentos[1]), StandardCharsets.UTF_8);
			extraerClaimTexto(payload, "scope");
			extraerClaimTexto(payload, "scp");
			extraerClaimTexto(payload, "client_id");
			extraerClaimTexto(payload, "iss");
			extraerClaimTexto(payload, "aud");
			extraerClaimTexto(payload, "token_use");
			extraerClaimTexto(payload, "username");
			extraerClaimArreglo(payload, "cognito:groups");
		} catch (Exception ex) {
			log.warn("No fue posible decodificar scopes del token Cognito.", ex);
		}
	}

	private String extraerClaimTexto(String json, String claim) {
		// Matches only string-valued claims, and the value stops at the first double quote.
		// Numeric claims, or a value holding an escaped quote, are not fully captured. A missing
		// claim yields "".
		Pattern pattern = Pattern.compile("\"" + Pattern.quote(claim) + "\"\\s*:\\s*\"([^\"]*)\"");
		Matcher matcher = pattern.matcher(json);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return "";
	}

	private String extraerClaimArreglo(String json, String claim) {
		// Takes the text up to the first closing bracket and removes quotes. For example,
		// "cognito:groups":["a","b"] gives a,b.
		Pattern pattern = Pattern.compile("\"" + Pattern.quote(claim) + "\"\\s*:\\s*\\[(.*?)\\]");
		Matcher matcher = pattern.matcher(json);
		if (matcher.find()) {
			return matcher.group(1).replace("\"", "").trim();
		}
		return "";
	}

}
