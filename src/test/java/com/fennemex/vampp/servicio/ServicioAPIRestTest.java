/*
 * Starts RestStandIn and CognitoStandIn servers, points the static URLs in EntradaDatos at them
 * and builds the API, Jackson and Retrofit modules into one injector. Setup then signs in by
 * fetching an authorization code from the Cognito server and trading it for tokens, and fills in
 * the signed-in user, finca and date. Both tests share these servers and that static state for the
 * whole class, and detener shuts the servers down.
 */
package com.fennemex.vampp.servicio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fennemex.vampp.cognito.CognitoServicioAPI;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.CognitoStandIn;
import standin.RestStandIn;

/**
 * Behind the licence check, the API services (as MainApp's API branch joins them) store and read
 * through the REST stand-in, signed in through the Cognito stand-in.
 */
class ServicioAPIRestTest {

    private static RestStandIn rest;
    private static CognitoStandIn cognito;
    private static Injector injector;

    @BeforeAll
    static void iniciar() throws Exception {
        // Each server is given port 0, and the port it really listens on is read back with
        // getPuerto.
        rest = new RestStandIn(0).iniciar();
        cognito = new CognitoStandIn(0, "Ana Prueba", "ana@vampp.local").iniciar();
        EntradaDatos.URL_BASE_API = "http://127.0.0.1:" + rest.getPuerto();
        // Session calls go to the same REST server as the rest of the API.
        EntradaDatos.URL_BASE_API_SESION = EntradaDatos.URL_BASE_API;
        EntradaDatos.URL_BASE_COGNITO = "http://127.0.0.1:" + cognito.getPuerto();
        injector = Guice.createInjector(new APIModule(), new JacksonModule(), new RetrofitModule());

        // The sign-in window's part: the authorization code the redirect brings, which
        // CognitoServicioAPI then exchanges for the tokens.
        HttpResponse<Void> redireccion = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                EntradaDatos.URL_BASE_COGNITO + "/oauth2/authorize?redirect_uri=" + EntradaDatos.REDIRECT_URI_COGNITO
                        + "&state=s")).build(), HttpResponse.BodyHandlers.discarding());
        // Keeps only the code value of the Location header: a redirect to ...?code=abc&state=s
        // gives abc; orElseThrow fails setup if no Location comes back.
        String codigo = redireccion.headers().firstValue("Location").orElseThrow().replaceAll(".*code=([^&]*).*", "$1");
        // getDeclaredMethod and setAccessible reach obtenerToken whatever its access, so the token
        // exchange runs without the sign-in window.
        Method obtenerToken = CognitoServicioAPI.class.getDeclaredMethod("obtenerToken", String.class, String.class);
        obtenerToken.setAccessible(true);
        obtenerToken.invoke(injector.getInstance(CognitoServicioAPI.class), codigo, "verificador");

        // What LoginControlador sets once the licence check has passed.
        Usuario usuario = new Usuario();
        usuario.setId(2);
        usuario.setCuenta("ana");
        EntradaDatos.USUARIO_SISTEMA = usuario;
        // The comercio saved in the test carries this finca as its idFinca.
        EntradaDatos.FINCA = 1;
        EntradaDatos.VALOR_FECHA = new Date();
    }

    @AfterAll
    static void detener() {
        rest.detener();
        cognito.detener();
    }

    @Test
    void comercioGuardadoSeListaDeNuevo() {
        ServicioComercio servicio = injector.getInstance(ServicioComercio.class);
        Comercio comercio = new Comercio();
        comercio.setIdFinca(EntradaDatos.FINCA);
        comercio.setCodigo("SN");
        comercio.setNombre("Subasta del Norte");
        comercio.setTipo(EntradaDatos.TIPO_COMERCIO_SUBASTA);

        // A non-null id shows the save came back with an id assigned.
        assertNotNull(servicio.guardar(comercio).getId());

        List<ComercioModelo> subastas = servicio.consultarComerciosFincaTipo(EntradaDatos.TIPO_COMERCIO_SUBASTA);
        // The exact one-element list holds only while no other test saves a subasta in the shared
        // server.
        assertEquals(List.of("SN Subasta del Norte"),
                subastas.stream().map(c -> c.getCodigo() + " " + c.getNombre()).toList());
        assertEquals(List.of(), servicio.consultarComerciosFincaTipo(EntradaDatos.TIPO_COMERCIO_MATADERO));
    }

    @Test
    void licenciaSeRechaza() {
        ServicioLicencia servicio = injector.getInstance(ServicioLicencia.class);
        Licencia licencia = new Licencia();
        licencia.setCodigo("VAMPP-PRUEBA");

        // Rejection shows as null from the save, and the later lookup by the same code confirms
        // nothing was stored.
        assertNull(servicio.guardarLicencia(licencia));
        assertNull(servicio.obtenerPorCodigo("VAMPP-PRUEBA"));
    }
}
