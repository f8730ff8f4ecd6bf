/*
 * STAND-IN: a plain stand-in for the Cognito sign-in host (not the real service), for runs and tests on
 * this machine. It answers the three calls the program makes: /oauth2/authorize redirects to the given
 * redirect_uri with a code and the state it was given, /oauth2/token answers id, access and refresh
 * tokens with an expiry (the id_token's payload carries the name and e-mail set at start), /logout OK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CognitoStandIn {

    private final HttpServer server;
    private final String nombre;
    private final String correo;

    public CognitoStandIn(int puerto, String nombre, String correo) throws IOException {
        this.nombre = nombre;
        this.correo = correo;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/oauth2/authorize", this::autorizar);
        server.createContext("/oauth2/token", this::token);
        server.createContext("/logout", ex -> responder(ex, 200, "text/plain", "OK"));
    }

    /** Usage: CognitoStandIn PORT [NAME] [EMAIL] */
    public static void main(String[] args) throws IOException {
        new CognitoStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "Usuario VAMPP",
                args.length > 2 ? args[2] : "usuario@vampp.local").iniciar();
    }

    public CognitoStandIn iniciar() {
        server.start();
        return this;
    }

    public void detener() {
        server.stop(0);
    }

    public int getPuerto() {
        return server.getAddress().getPort();
    }

    private void autorizar(HttpExchange ex) throws IOException {
        Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
        String destino = q.get("redirect_uri");
        if (destino == null) {
            responder(ex, 400, "text/plain", "redirect_uri requerido");
            return;
        }
        // This redirects at once with a fresh random code and never checks client_id or
        // redirect_uri. Cognito first shows its sign-in page and accepts only the app client's
        // registered callback URLs.
        String url = destino + (destino.contains("?") ? "&" : "?") + "code=" + UUID.randomUUID()
                + "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Location", url);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String tipo = form.get("grant_type");
        if (!"authorization_code".equals(tipo) && !"refresh_token".equals(tipo)) {
            responder(ex, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String payload = "{\"name\":\"" + nombre + "\",\"email\":\"" + correo + "\"}";
        // This id_token is unsigned (alg none, with a fixed third part), and any code or refresh
        // token is accepted. Cognito signs its tokens with RS256 and checks the code it issued.
        String idToken = b64("{\"alg\":\"none\"}") + "." + b64(payload) + "." + b64("stand-in");
        String json = "{\"id_token\":\"" + idToken + "\",\"access_token\":\"" + UUID.randomUUID()
                + "\",\"token_type\":\"Bearer\",\"expires_in\":3600"
                + ("authorization_code".equals(tipo) ? ",\"refresh_token\":\"" + UUID.randomUUID() + "\"" : "")
                + "}";
        responder(ex, 200, "application/json", json);
    }

    private static String b64(String texto) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> mapa = new HashMap<>();
        if (texto == null || texto.isEmpty()) {
            return mapa;
        }
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            mapa.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return mapa;
    }

    private static void responder(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
        byte[] datos = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", tipo);
        ex.sendResponseHeaders(estado, datos.length);
        ex.getResponseBody().write(datos);
        ex.close();
    }
}
