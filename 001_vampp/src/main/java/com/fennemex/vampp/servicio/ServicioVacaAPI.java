/*
 * Serves the ServicioVaca operations mostly by forwarding them to a remote API. A method turns its
 * Date arguments into yyyy-MM-dd text, builds a VacaCliente from the injected Retrofit instance,
 * gets a token from CognitoServicio and runs the call synchronously. A non-2xx reply yields a
 * per-method fallback: null, an empty list, zero or false. Exceptions are wrapped in
 * ServicioExcepcion, usually after Util.guardarError records them. Some inputs come from static
 * EntradaDatos values rather than from parameters. Five methods compute locally, among them the
 * concentrate bands and the pregnancy-rate rows that tasaPrenezFinca builds with tasaPrenezAgrupar
 * and tasaPrenezTotalizar.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.VacaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.fennemex.vampp.util.Util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Dependencies arrive by field injection, so instances must be obtained from the injector. An
 * instance constructed with new leaves util, retrofit and cognitoServicio null.
 */
public class ServicioVacaAPI implements ServicioVaca {

    private static final Logger log = LoggerFactory.getLogger(ServicioVacaAPI.class);

    /**
     * Records each exception through guardarError in the catch blocks before it is wrapped. The
     * concentrate cap uses the static Util.convertirADouble, not this instance.
     */
    @Inject private Util util;
    @Inject @Lambda private Retrofit retrofit;
    /**
     * Asked for a token on every remote call, inside the try, so a token failure is recorded and
     * wrapped like a network error. This class keeps no copy of the token between calls.
     */
    @Inject private CognitoServicio cognitoServicio;

    /**
     * Looks up one Vaca by id. A non-2xx reply returns null without raising or recording anything,
     * so a missing record and a server error look the same to the caller. Only I/O, token or
     * conversion failures reach the catch.
     */
    @Override
    public Vaca obtener(Integer id) {
        try {
            // A new proxy is built on each call and never stored, and every remote method below
            // repeats this pattern. Nothing here depends on earlier calls.
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the reply arrives or an IOException is
            // thrown. This class has no asynchronous path.
            Response<Vaca> respuesta = cliente.obtener(token, id).execute();
            // isSuccessful() is true for status codes 200 to 299. For any other code the body is
            // not read and the fallback is returned.
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            // Recording comes first, so the original exception is logged even if a caller later
            // swallows the ServicioExcepcion.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error en obtener()", ex);
        }
    }

    /**
     * Checks nombre against the finca on the server. A non-2xx reply becomes false, so a server
     * error reads as the name not existing. A 2xx reply with no body, such as a 204, passes
     * through as null.
     */
    @Override
    public Boolean existeNombre(String nombre, Integer finca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.existeNombre(token, nombre, finca).execute();
            if (respuesta.isSuccessful()) return respuesta.body();
            return false;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta existeNombre()", ex);
        }
    }

    /**
     * Returns the Integer the server computes for the finca. A non-2xx reply gives null, so
     * callers must check before unboxing.
     */
    @Override
    public Integer primerDisponible(Integer finca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.primerDisponible(token, finca).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns the Seleccion list for idFinca at fecha. On a non-2xx reply the caller gets a new
     * empty ArrayList instead of null, so iterating the result needs no null check in that case.
     */
    @Override
    public List<Seleccion> consultarMadresPorFincaFecha(Integer idFinca, Date fecha) {
        List<Seleccion> seleccionMadres = new ArrayList<Seleccion>();
        // Formatting happens before the try, so a null fecha throws a NullPointerException that is
        // neither recorded nor wrapped. A new SimpleDateFormat per call avoids sharing that
        // non-thread-safe class. It formats in the JVM default time zone, so the text is the local
        // calendar day of fecha.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            // The token goes first and the date goes as text, the argument order every VacaCliente
            // call in this class follows.
            Response<List<Seleccion>> respuesta = cliente.consultarMadresPorFincaFecha(token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return seleccionMadres;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Lists Seleccion rows for the finca, with descartadas, tipoFinca and porNombre forwarded
     * unchanged. The date is not a parameter but the shared static EntradaDatos.VALOR_FECHA, so
     * results follow whatever value it holds at call time. A non-2xx reply gives an empty list.
     */
    @Override
    public List<Seleccion> consultarVacasFinca(Integer idFinca, Boolean descartadas, String tipoFinca, Boolean porNombre) {
        List<Seleccion> listaVaca = new ArrayList<Seleccion>();
        // Read once per call, so a change to VALOR_FECHA after this point does not affect the
        // request in flight.
        Date fecha = EntradaDatos.VALOR_FECHA;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarVacasFinca(token, idFinca, descartadas, tipoFinca, porNombre, txtFecha).execute();
            if (!respuesta.isSuccessful()) return listaVaca;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Fetches the Vaca entity keyed by idAnimal, not by its own id as obtener is. Returns null on
     * a non-2xx reply.
     */
    @Override
    public Vaca obtenerPorIdAnimal(Integer idAnimal) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Vaca> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Does the same idAnimal lookup as obtenerPorIdAnimal, but the server returns a VacaModelo
     * instead of the Vaca entity. Returns null on a non-2xx reply.
     */
    @Override
    public VacaModelo obtenerVacaAnimalPorId(Integer idAnimal) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<VacaModelo> respuesta = cliente.obtenerVacaAnimalPorId(token, idAnimal).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns every VacaModelo the server matches for codigo in idFinca. Although the result is a
     * list, a non-2xx reply gives null rather than an empty list, so callers must null-check
     * before iterating.
     */
    @Override
    public List<VacaModelo> obtenerPorCodigo(String codigo, Integer idFinca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacaModelo>> respuesta = cliente.obtenerPorCodigo(token, codigo, idFinca).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Sends the filters plus EntradaDatos.VALOR_FECHA as the date. tipoGrupoLote and
     * filtroConsulta are forwarded as given, the same pair most report queries below carry. A
     * non-2xx reply gives null.
     */
    @Override
    public List<ReportePersonalizadoModelo> consultarDatosGenerales(Integer idFinca, Boolean tipoGrupoLote,
            String filtroConsulta, String sexo, Boolean salida) {
        Date fecha = EntradaDatos.VALOR_FECHA;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ReportePersonalizadoModelo>> respuesta = cliente.consultarDatosGenerales(token, idFinca,
                    tipoGrupoLote, filtroConsulta, sexo, salida, txtFecha).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends fechaActual and all config values unchanged, and every computation happens on the
     * server. A non-2xx reply gives null, so callers must handle null as well as an empty list.
     */
    @Override
    public List<ProntasParirModelo> consultarProntasParir(Integer idFinca, Date fechaActual, Integer diasCodigoConfig,
            Integer intervaloCodigoConfig, Boolean concepcionNoRetorno, Boolean tipoGrupoLote,
            String filtroConsulta, Boolean torosNombre, Integer diasMaternidadNovillas) {
        List<ProntasParirModelo> listaProntasParir = new ArrayList<ProntasParirModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ProntasParirModelo>> respuesta = cliente.consultarProntasParir(
                    token, idFinca, txtFecha, diasCodigoConfig, intervaloCodigoConfig, 
                    concepcionNoRetorno, tipoGrupoLote, filtroConsulta, torosNombre, 
                    diasMaternidadNovillas).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Maps a history code to a display label with no network call. "0" and a null input give an
     * empty string, "1" to "3" give fixed labels, and any other text comes back unchanged. The
     * String switch matches with equals, so "2" gives Cesarea while " 2" or "02" falls to the
     * default.
     */
    @Override
    public String valorHistoriaProntasParir(String historia) {
        String resultado = "";
        // Checked before switching because a switch on a null String throws NullPointerException.
        if (historia != null) {
            switch (historia) {
                case "0":
                    resultado = "";
                    break;
                case "1":
                    resultado = "Anormal/Dificil";
                    break;
                case "2":
                    resultado = "Cesarea";
                    break;
                case "3":
                    resultado = "Asistido";
                    break;
                // Unknown codes pass through as they are, so "7" returns "7".
                default:
                    resultado = historia;
                    break;
            }
        }
        return resultado;
    }

    /**
     * Returns a count from the server for idVaca within numeroLactancia, with esServicio forwarded
     * unchanged to select what is counted. A non-2xx reply gives null, which must be checked
     * before unboxing.
     */
    @Override
    public Integer contarNumeroCelosServicios(Integer idVaca, Integer numeroLactancia, Boolean esServicio) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.contarNumeroCelosServicios(token, idVaca, numeroLactancia, esServicio).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
    }

    /**
     * Report query whose date comes from EntradaDatos.VALOR_FECHA, not from a parameter. The four
     * Boolean selectors and the group filter go to the server untouched. A non-2xx reply gives an
     * empty list.
     */
    @Override
    public List<PrenadasVaciasModelo> consultarPrenadasVacias(Integer idFinca, Boolean prenadas, Boolean novillas,
            Boolean vacasPrimerizas, Boolean concepcionNoRetorno, Boolean tipoGrupoLote, String filtroConsulta) {
        List<PrenadasVaciasModelo> listaPrenadasVacias = new ArrayList<PrenadasVaciasModelo>();
        Date fechaActual = EntradaDatos.VALOR_FECHA;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PrenadasVaciasModelo>> respuesta = cliente.consultarPrenadasVacias(
                    token, idFinca, txtFecha, prenadas, novillas, vacasPrimerizas, 
                    concepcionNoRetorno, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaPrenadasVacias;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the Seleccion list for idFinca with porNombre forwarded. A non-2xx reply gives an
     * empty list.
     */
    @Override
    public List<Seleccion> consultarEventosVaca(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarEventosVaca(token, idFinca, porNombre).execute();
            if (!respuesta.isSuccessful()) return listaSeleccion;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Two-argument form. It sends null for salidas and otherwise matches the three-argument
     * overload, whose body it repeats rather than calls, so the two must be kept alike by hand.
     */
    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();
        Boolean salidas = null;
        boolean existeVaca = false;
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarEventosVacaConPartos(
                    token, idFinca, porNombre, salidas).execute();
            if (!respuesta.isSuccessful()) return listaSeleccion;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Three-argument form. salidas is forwarded as given, null included.
     */
    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre, Boolean salidas) {
        List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();
        boolean existeVaca = false;
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarEventosVacaConPartos(
                    token, idFinca, porNombre, salidas).execute();
            if (!respuesta.isSuccessful()) return listaSeleccion;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns the Seleccion list for idFinca with porNombre forwarded. A non-2xx reply gives an
     * empty list.
     */
    @Override
    public List<Seleccion> consultarEventosAnimalHembra(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<Seleccion>();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarEventosAnimalHembra(
                    token, idFinca, porNombre).execute();
            if (!respuesta.isSuccessful()) return listaSeleccion;
            return respuesta.body();
        } catch (Exception ex) {
            // The exception is wrapped without first going through util.guardarError, so it is
            // recorded only if some caller does so.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Sends the presence query with the age and weight bounds forwarded as given, nulls included.
     * Nothing here checks that a minimum is below its maximum. A non-2xx reply gives an empty
     * list.
     */
    @Override
    public List<HembrasPresentesModelo> consultarHembrasPresentes(Integer idFinca, Date fecha, Boolean porNombre,
            Boolean padreNombre, Boolean madreNombre, Boolean tipoGrupoLote, String filtroConsulta,
            Integer edadMin, Integer edadMax, Integer pesoMin, Integer pesoMax, String grupoVacas) {
        List<HembrasPresentesModelo> listaVacas = new ArrayList<HembrasPresentesModelo>();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            // Formatting sits inside the try here, so a null fecha is recorded and wrapped as a
            // ServicioExcepcion, unlike the methods that format before the try.
            String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
            Response<List<HembrasPresentesModelo>> respuesta = cliente.consultarHembrasPresentes(
                    token, idFinca, txtFecha, porNombre, padreNombre, madreNombre, tipoGrupoLote,
                    filtroConsulta, edadMin, edadMax, pesoMin, pesoMax, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaVacas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Forwards diasProyeccion, intervaloCodigoConfig, diasPreSecado and both Boolean flags
     * unchanged, with fechaActual as text. The server does all the work, and a non-2xx reply gives
     * an empty list.
     */
    @Override
    public List<HembrasSecarModelo> consultarHembrasSecar(Integer idFinca, Date fechaActual, Integer diasProyeccion,
            Integer intervaloCodigoConfig, Integer diasPreSecado, Boolean tipoGrupoLote, 
            String filtroConsulta, Boolean torosPorNombre, Boolean concepcionNoRetorno) {
        List<HembrasSecarModelo> listaHembrasSecar = new ArrayList<HembrasSecarModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasSecarModelo>> respuesta = cliente.consultarHembrasSecar(
                    token, idFinca, txtFecha, diasProyeccion, intervaloCodigoConfig, diasPreSecado,
                    tipoGrupoLote, filtroConsulta, torosPorNombre, concepcionNoRetorno).execute();
            if (!respuesta.isSuccessful()) return listaHembrasSecar;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends fechaActual, intervaloListaAccion and the group filter. A non-2xx reply gives an empty
     * list.
     */
    @Override
    public List<CelosEsperadosModelo> consultarCelosEsperados(Integer idFinca, Date fechaActual,
            Integer intervaloListaAccion, Boolean tipoGrupoLote, String filtroConsulta) {
        List<CelosEsperadosModelo> listaCelosEsperados = new ArrayList<CelosEsperadosModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<CelosEsperadosModelo>> respuesta = cliente.consultarCelosEsperados(
                    token, idFinca, txtFecha, intervaloListaAccion, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaCelosEsperados;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same inputs as consultarCelosEsperados plus torosPorNombre, but a different server call and
     * row type. A non-2xx reply gives an empty RetornoCeloModelo list.
     */
    @Override
    public List<RetornoCeloModelo> consultarRetornoCelo(Integer idFinca, Date fechaActual, Integer intervaloListaAccion,
            Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<RetornoCeloModelo> listaCelosEsperados = new ArrayList<RetornoCeloModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<RetornoCeloModelo>> respuesta = cliente.consultarRetornoCelo(
                    token, idFinca, txtFecha, intervaloListaAccion, tipoGrupoLote, 
                    filtroConsulta, torosPorNombre).execute();
            if (!respuesta.isSuccessful()) return listaCelosEsperados;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends fechaActual with the group filter. A non-2xx reply returns the first of the two empty
     * lists built here.
     */
    @Override
    public List<NoObservadasCeloModelo> consultarNoObservadasCelo(Integer idFinca, Date fechaActual, 
            Boolean tipoGrupoLote, String filtroConsulta) {
        List<NoObservadasCeloModelo> listaNoObservadasCelo2 = new ArrayList<NoObservadasCeloModelo>();
        List<NoObservadasCeloModelo> listaNoObservadas = new ArrayList<NoObservadasCeloModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<NoObservadasCeloModelo>> respuesta = cliente.consultarNoObservadasCelo(
                    token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaNoObservadas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * rangoInferior and rangoSuperior are sent as given, with no check of their order. A non-2xx
     * reply gives an empty list.
     */
    @Override
    public List<RecienParidasModelo> consultarRecienParidas(Integer idFinca, Date fechaActual, Integer rangoInferior, 
            Integer rangoSuperior, Boolean tipoGrupoLote, String filtroConsulta) {
        List<RecienParidasModelo> listaRecienParidas = new ArrayList<RecienParidasModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<RecienParidasModelo>> respuesta = cliente.consultarRecienParidas(
                    token, idFinca, txtFecha, rangoInferior, rangoSuperior, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaRecienParidas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends intervaloListasAccion with fechaActual and the group filter. A non-2xx reply gives an
     * empty list.
     */
    @Override
    public List<VacasListasServicioModelo> consultarVacasListasServicio(Integer idFinca, Date fechaActual, 
            Integer intervaloListasAccion, Boolean tipoGrupoLote, String filtroConsulta) {
        List<VacasListasServicioModelo> listaVacasListas = new ArrayList<VacasListasServicioModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacasListasServicioModelo>> respuesta = cliente.consultarVacasListasServicio(
                    token, idFinca, txtFecha, intervaloListasAccion, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaVacasListas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends edadNovillasServicio as given, alongside fechaActual and the group filter. A non-2xx
     * reply gives an empty list.
     */
    @Override
    public List<NovillasListasServicioModelo> consultarNovillasListasServicio(Integer idFinca, Date fechaActual, 
            Integer edadNovillasServicio, Boolean tipoGrupoLote, String filtroConsulta) {
        List<NovillasListasServicioModelo> listaNovillasListas = new ArrayList<NovillasListasServicioModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<NovillasListasServicioModelo>> respuesta = cliente.consultarNovillasListasServicio(
                    token, idFinca, txtFecha, edadNovillasServicio, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaNovillasListas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends primerDiagnosticoPrenez as given, alongside fechaActual. A non-2xx reply gives an
     * empty list.
     */
    @Override
    public List<VacasyNovillasRepetidorasModelo> consultarRepetidoras(Integer idFinca, Date fechaActual, 
            Integer primerDiagnosticoPrenez, Boolean tipoGrupoLote, String filtroConsulta) {
        List<VacasyNovillasRepetidorasModelo> listaRepetidoras = new ArrayList<VacasyNovillasRepetidorasModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacasyNovillasRepetidorasModelo>> respuesta = cliente.consultarRepetidoras(
                    token, idFinca, txtFecha, primerDiagnosticoPrenez, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaRepetidoras;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * tipoDiagnostico and the two interval values are forwarded untouched, so their meaning is set
     * entirely by the server. A non-2xx reply gives an empty list.
     */
    @Override
    public List<VacasyNovillasDiagnosticoPrenezModelo> consultarAnimalesDiagnosticoPrenez(Integer idFinca,
            Date fechaActual, String tipoDiagnostico, Integer intervalo1Diagnostico, Integer intervalo2Diagnostico,
            Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez 
                = new ArrayList<VacasyNovillasDiagnosticoPrenezModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacasyNovillasDiagnosticoPrenezModelo>> respuesta = cliente.consultarAnimalesDiagnosticoPrenez(
                    token, idFinca, txtFecha, tipoDiagnostico, intervalo1Diagnostico, 
                    intervalo2Diagnostico, tipoGrupoLote, filtroConsulta, torosPorNombre).execute();
            if (!respuesta.isSuccessful()) return listaDiagnosticoPrenez;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Passes proyeccionListas, the two recienParidas values and primerDiagnostico straight through
     * with fechaActual. A non-2xx reply gives an empty list.
     */
    @Override
    public List<ListaVeterinarioAgrupadaModelo> consultarListaVeterinarioAgrupada(Integer idFinca, 
            Date fechaActual, Integer proyeccionListas, Integer recienParidas1, Integer recienParidas2,
            Integer primerDiagnostico, Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<ListaVeterinarioAgrupadaModelo> listaAgrupada = new ArrayList<ListaVeterinarioAgrupadaModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ListaVeterinarioAgrupadaModelo>> respuesta = cliente.consultarListaVeterinarioAgrupada(
                    token, idFinca, txtFecha, proyeccionListas, recienParidas1, recienParidas2,
                    primerDiagnostico, tipoGrupoLote, filtroConsulta, torosPorNombre).execute();
            if (!respuesta.isSuccessful()) return listaAgrupada;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends grupoVacas and concepcionNoRetorno with the usual filters. Here concepcionNoRetorno
     * travels as a flag, whereas consultarHembrasEstadoReproductivo turns it into a day count
     * locally.
     */
    @Override
    public List<HembrasLactantesModelo> consultarLactantes(Integer idFinca, Date fechaActual, Boolean porNombre,
            Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas, Boolean concepcionNoRetorno) {
        List<HembrasLactantesModelo> listaLactantes = new ArrayList<HembrasLactantesModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasLactantesModelo>> respuesta = cliente.consultarLactantes(
                    token, idFinca, txtFecha, porNombre, tipoGrupoLote, filtroConsulta, 
                    grupoVacas, concepcionNoRetorno).execute();
            if (!respuesta.isSuccessful()) return listaLactantes;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends the same filter set as consultarLactantes minus concepcionNoRetorno, to a different
     * server call. A non-2xx reply gives an empty list.
     */
    @Override
    public List<HembrasSecasModelo> consultarSecas(Integer idFinca, Date fechaActual, Boolean porNombre,
            Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        List<HembrasSecasModelo> listaSecas = new ArrayList<HembrasSecasModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasSecasModelo>> respuesta = cliente.consultarSecas(
                    token, idFinca, txtFecha, porNombre, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaSecas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same parameter set and fallback as consultarSecas, but it calls consultarAmamantando on the
     * server and returns its rows.
     */
    @Override
    public List<HembrasAmamantandoModelo> consultarAmamantando(Integer idFinca, Date fechaActual, Boolean porNombre,
            Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        List<HembrasAmamantandoModelo> listaAmamantando = new ArrayList<HembrasAmamantandoModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasAmamantandoModelo>> respuesta = cliente.consultarAmamantando(
                    token, idFinca, txtFecha, porNombre, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaAmamantando;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same parameter set as consultarSecas, but it calls consultarAbiertas on the server. A
     * non-2xx reply gives an empty list.
     */
    @Override
    public List<HembrasPlaneadasAbiertasModelo> consultarAbiertas(Integer idFinca, Date fechaActual, Boolean porNombre, 
            Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        List<HembrasPlaneadasAbiertasModelo> listaAbiertas = new ArrayList<HembrasPlaneadasAbiertasModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasPlaneadasAbiertasModelo>> respuesta = cliente.consultarAbiertas(
                    token, idFinca, txtFecha, porNombre, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaAbiertas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * diasSinEventos is forwarded as given, together with porNombre and the group filter. A
     * non-2xx reply gives an empty list.
     */
    @Override
    public List<VacaUltimoEventoModelo> consultarVacasSinEventos(Integer idFinca, Date fechaActual, 
            Integer diasSinEventos, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta) {
        List<VacaUltimoEventoModelo> listaVacasSinEventos = new ArrayList<VacaUltimoEventoModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacaUltimoEventoModelo>> respuesta = cliente.consultarVacasSinEventos(
                    token, idFinca, txtFecha, diasSinEventos, porNombre, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaVacasSinEventos;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same parameter set as consultarSecas, but it calls consultarRegistradasAsociacion on the
     * server. A non-2xx reply gives an empty list.
     */
    @Override
    public List<HembrasRegistradasAsociacionModelo> consultarRegistradasAsociacion(Integer idFinca, Date fechaActual, 
            Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        List<HembrasRegistradasAsociacionModelo> listaAsociacion = new ArrayList<HembrasRegistradasAsociacionModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasRegistradasAsociacionModelo>> respuesta = cliente.consultarRegistradasAsociacion(
                    token, idFinca, txtFecha, porNombre, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaAsociacion;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends a date range as two yyyy-MM-dd strings, with no check that fechaInicial precedes
     * fechaFinal. Both dates are formatted before the try, so either being null throws before any
     * request is made.
     */
    @Override
    public List<HembrasCompradasModelo> consultarCompradas(Integer idFinca, Date fechaInicial,
            Date fechaFinal, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        List<HembrasCompradasModelo> listaCompradas = new ArrayList<HembrasCompradasModelo>();
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasCompradasModelo>> respuesta = cliente.consultarCompradas(
                    token, idFinca, txtFechaInicial, txtFechaFinal, porNombre, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return listaCompradas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns Seleccion rows, with diasMinimosDeLactancia forwarded. Unlike most list queries
     * above, a non-2xx reply gives null here.
     */
    @Override
    public List<Seleccion> consultarLactantesAFecha(Integer idFinca, Date fechaActual, Boolean porNombre, 
            Integer diasMinimosDeLactancia, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarLactantesAFecha(
                    token, idFinca, txtFecha, porNombre, diasMinimosDeLactancia, tipoGrupoLote, filtroConsulta, grupoVacas).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends only idFinca and the date, without the group filter that consultarLactantes carries. A
     * non-2xx reply gives null.
     */
    @Override
    public List<HembrasLactantesModelo> obtenerLactantesAFecha(Integer idFinca, Date fechaActual) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasLactantesModelo>> respuesta = cliente.obtenerLactantesAFecha(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The farm comes from EntradaDatos.FINCA, not from a parameter, so the query follows the farm
     * set there at call time. A non-2xx reply gives an empty list.
     */
    @Override
    public List<PesasLecheFechaModelo> lactantesSinRegistroLeche(Date fechaLeche, Boolean tipoGrupoLote,
            String filtroConsulta, String grupoRaza) {
        List<PesasLecheFechaModelo> listaVacas = new ArrayList<PesasLecheFechaModelo>();
        String txtFechaLeche = new SimpleDateFormat("yyyy-MM-dd").format(fechaLeche);
        try {
            // Read inside the try and forwarded as an Integer, null included.
            Integer idFinca = EntradaDatos.FINCA;
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PesasLecheFechaModelo>> respuesta = cliente.lactantesSinRegistroLeche(
                    token, idFinca, txtFechaLeche, tipoGrupoLote, filtroConsulta, grupoRaza).execute();
            if (!respuesta.isSuccessful()) return listaVacas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends three formatted dates plus the concentrate settings object in the request. All three
     * dates are formatted before the try, so any null date throws before the request is made. A
     * non-2xx reply gives an empty list.
     */
    @Override
    public List<FormularioRegistroLecheModelo> consultarLactantesParaPesaLeche(Integer idFinca, Date fechaActual,
            Date ultimaFecha, Date fechaAnterior, Integer desviacion, Boolean calcularConcentrado, 
            Integer diasPartoPesa, CalculoConcentradoModelo modeloCalculoConcentrado, Boolean porNombre, 
            Boolean tipoGrupoLote, String filtroConsulta) {
        List<FormularioRegistroLecheModelo> listaLactantes = new ArrayList<FormularioRegistroLecheModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        String txtUltimaFecha = new SimpleDateFormat("yyyy-MM-dd").format(ultimaFecha);
        String txtFechaAnterior = new SimpleDateFormat("yyyy-MM-dd").format(fechaAnterior);
        // A null settings object is replaced with a default-constructed CalculoConcentradoModelo,
        // so the request carries that class's defaults instead of null.
        if (modeloCalculoConcentrado == null) modeloCalculoConcentrado = new CalculoConcentradoModelo();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<FormularioRegistroLecheModelo>> respuesta = cliente.consultarLactantesParaPesaLeche(
                    token, idFinca, txtFecha, txtUltimaFecha, txtFechaAnterior, desviacion,
                    calcularConcentrado, diasPartoPesa, modeloCalculoConcentrado,
                    porNombre, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaLactantes;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Works out the concentrate for one animal from the model's bands. With tipoCalculo 2 the
     * bands are matched against kilos; otherwise they are matched against diasLactancia. With
     * tipoCalculo 1, base is taken off kilos before dividing. The first band whose upper bound is
     * at least the matched value gives the divisor (the last band when the value exceeds rango5).
     * For example, with rango1 60, rango2 120,
     * tipoCalculo 1, base 5, kilos 35 and diasLactancia 90, the band is 2 and the result is 30
     * divided by factor2. With factor2 3 that is 10.
     */
    @Override
    public Double calcularConcentrado(CalculoConcentradoModelo modeloCalculoConcentrado, 
            Double kilos, Integer diasLactancia, Integer lactancia) {
        // tipoCalculo 2 picks kilos and any other value picks diasLactancia, which the ternary
        // promotes to double, so 90 becomes 90.0. Only the chosen operand is evaluated and
        // unboxed, so a null in the other one is harmless. A null in the chosen one throws
        // NullPointerException.
        Double valor = modeloCalculoConcentrado.getTipoCalculo().equals(2) ? kilos : diasLactancia;
        // Only tipoCalculo 1 subtracts base from kilos, so with tipoCalculo 2 kilos is divided
        // unreduced. With base 5 and kilos 35, 30 is left to divide.
        if (modeloCalculoConcentrado.getTipoCalculo() == 1) 
            kilos = kilos - modeloCalculoConcentrado.getBase();
        // Every branch of the chain below assigns it, so it is non-null once the chain ends.
        Double concentrado = null;
        // Bands are checked in ascending order with inclusive upper bounds, so a valor equal to
        // rango1 still uses factor1, and the rangos must increase for later bands to be reachable.
        // Anything above rango4 falls to factor5, and rango5 is not consulted.
        if (valor <= modeloCalculoConcentrado.rango1) 
            concentrado = kilos / modeloCalculoConcentrado.getFactor1();
        else if (valor <= modeloCalculoConcentrado.rango2)
            concentrado = kilos / modeloCalculoConcentrado.getFactor2();
        else if (valor <= modeloCalculoConcentrado.rango3)
            concentrado = kilos / modeloCalculoConcentrado.getFactor3();
        else if (valor <= modeloCalculoConcentrado.rango4)
            concentrado = kilos / modeloCalculoConcentrado.getFactor4();
        else
            concentrado = kilos / modeloCalculoConcentrado.getFactor5();
        // The bonus applies only for tipoCalculo 1 and lactancia 1, and it is added after the
        // division, so the factor does not scale it. The example's 10 plus a bonus of 2 gives 12.
        // The && short-circuits, so lactancia is unboxed only when tipoCalculo is 1.
        if (modeloCalculoConcentrado.getTipoCalculo() == 1 && lactancia == 1) 
            concentrado = concentrado + modeloCalculoConcentrado.getBonoPrimerizas();
        // The cap is applied last, so the bonus cannot lift the result above
        // getLimiteConcentrado(): with a limit of 11, the 12 above becomes 11. A result exactly at
        // the limit is left as it is.
        if (concentrado > modeloCalculoConcentrado.getLimiteConcentrado()) 
            concentrado = Util.convertirADouble(modeloCalculoConcentrado.getLimiteConcentrado());
        // There is no try block here, so a null field or divisor surfaces to the caller as a plain
        // runtime exception, not as a ServicioExcepcion.
        return concentrado;
    }

    /**
     * Returns the server's BigDecimal for the filtered herd at fechaActual. tipoGrupoLote is a
     * primitive boolean here, so callers cannot pass null. A non-2xx reply gives null.
     */
    @Override
    public BigDecimal consultarDiasPrimerParto(Integer idFinca, Date fechaActual, boolean tipoGrupoLote, String filtroConsulta) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<BigDecimal> respuesta = cliente.consultarDiasPrimerParto(
                    token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * A non-2xx reply gives a zero BigDecimal rather than null, unlike consultarDiasPrimerParto,
     * so callers can use the result without a null check.
     */
    @Override
    public BigDecimal consultarIntervaloEntrePartos(Integer idFinca, Date fechaActual, boolean tipoGrupoLote, String filtroConsulta) {
        Double resultado = 0.0;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<BigDecimal> respuesta = cliente.consultarIntervaloEntrePartos(
                    token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            // new BigDecimal(0.0) is exactly 0 with scale 0, so it equals BigDecimal.ZERO under
            // both equals and compareTo.
            if (!respuesta.isSuccessful()) return new BigDecimal(resultado);
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Takes only the farm id, with no date or filter. A non-2xx reply gives an empty list.
     */
    @Override
    public List<LecheModelo> consultarKilosLecheFinca(Integer idfinca) {
        List<LecheModelo> lecheModeloList = new ArrayList<LecheModelo>();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<LecheModelo>> respuesta = cliente.consultarKilosLecheFinca(token, idfinca).execute();
            if (!respuesta.isSuccessful()) return lecheModeloList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's Integer for the farm at fechaActual. A non-2xx reply gives null.
     */
    @Override
    public Integer consultarKilosEntregadosFinca(Integer idfinca, Date fechaActual) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.consultarKilosEntregadosFinca(token, idfinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's Integer for the filtered herd, with tipoGrupoLote as a primitive
     * boolean. A non-2xx reply gives null.
     */
    @Override
    public Integer consultarPromedioLongitudGestacion(Integer idfinca, Date fechaActual, boolean tipoGrupoLote, String filtroConsulta) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.consultarPromedioLongitudGestacion(
                    token, idfinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends fechaActual with the group filter. A non-2xx reply gives an empty list.
     */
    @Override
    public List<DescarteMensualPromedioModelo> consultarDescarteMensualPromedio(Integer idfinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<DescarteMensualPromedioModelo> descarteModeloList = new ArrayList<DescarteMensualPromedioModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<DescarteMensualPromedioModelo>> respuesta = cliente.consultarDescarteMensualPromedio(
                    token, idfinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return descarteModeloList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Only the farm and the date are sent. A non-2xx reply gives an empty list.
     */
    @Override
    public List<PromedioDiasSecoModelo> consultarPromedioDiasSeco(Integer idFinca, Date fechaActual) {
        List<PromedioDiasSecoModelo> promedioDiaSecoList = new ArrayList<PromedioDiasSecoModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PromedioDiasSecoModelo>> respuesta = cliente.consultarPromedioDiasSeco(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return promedioDiaSecoList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * tipoGrupoLote is a primitive boolean here, unlike consultarProyeccionVacaPrenada, which
     * takes a Boolean. A non-2xx reply gives an empty list.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(Integer idfinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo>  hembrasLactantesList = new ArrayList<HembrasLactantesModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasLactantesModelo>> respuesta = cliente.consultarProyeccionVacaSeca(
                    token, idfinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return hembrasLactantesList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends two dates and diferenciaLongitudGestacion unchanged. Both dates are formatted before
     * the try, so a null one throws before any request. A non-2xx reply gives an empty list.
     */
    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaPrenada(Integer idfinca, Date fechaActual,
            Date fechaUltimoDia, Integer diferenciaLongitudGestacion, Boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> hembrasLactantesList = new ArrayList<HembrasLactantesModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        String txtFechaUDia = new SimpleDateFormat("yyyy-MM-dd").format(fechaUltimoDia);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasLactantesModelo>> respuesta = cliente.consultarProyeccionVacaPrenada(
                    token, idfinca, txtFecha, txtFechaUDia, diferenciaLongitudGestacion, 
                    tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return hembrasLactantesList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * mesActual is sent as its own Integer next to fechaActual, and nothing here checks that the
     * two agree. The three Boolean flags are forwarded as given. A non-2xx reply gives an empty
     * list.
     */
    @Override
    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idfinca, Integer mesActual,
            Date fechaActual, Boolean grupoLactancia, Boolean faseLactancia, Boolean raza) {
        List<GrupoFaseLactanciaModelo> grupoFaseLactanciaList = new ArrayList<GrupoFaseLactanciaModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<GrupoFaseLactanciaModelo>> respuesta = cliente.consultarProyeccionKgVacaDiaPorLactancia(
                    token, idfinca, mesActual, txtFecha, grupoLactancia, faseLactancia, raza).execute();
            if (!respuesta.isSuccessful()) return grupoFaseLactanciaList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * todas is forwarded as given with the farm and date. A non-2xx reply gives an empty list.
     */
    @Override
    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idfinca, Date fechaActual, Boolean todas) {
        List<PromedioProduccionLecheModelo> produccionLecheModeloList = new ArrayList<PromedioProduccionLecheModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PromedioProduccionLecheModelo>> respuesta = cliente.consultarPromedioProduccionLeche(
                    token, idfinca, txtFecha, todas).execute();
            if (!respuesta.isSuccessful()) return produccionLecheModeloList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's count. A non-2xx reply reads as 0, so a failed request and a real zero
     * look the same to the caller.
     */
    @Override
    public Integer consultarTotalServicioConcepcion(Integer idFinca, Date fechaActual, Boolean esServicio,
            Boolean tipoGrupoLote, String filtroConsulta) {
        Integer resultado = 0;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.consultarTotalServicioConcepcion(
                    token, idFinca, txtFecha, esServicio, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return resultado;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's Double for the filtered herd. A non-2xx reply reads as 0.0, not null.
     */
    @Override
    public Double consultarTasaConcepcion(Integer idFinca, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta) {
        Double resultado = 0.0;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Double> respuesta = cliente.consultarTasaConcepcion(
                    token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return resultado;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Only the farm and the date are sent. A non-2xx reply gives an empty list.
     */
    @Override
    public List<PromedioDiasLactanciaModelo> consultarPromedioDiasLactantesPorLactancia(Integer idfinca, Date fechaActual) {
        List<PromedioDiasLactanciaModelo> hembrasDiaLactanciaList = new ArrayList<PromedioDiasLactanciaModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PromedioDiasLactanciaModelo>> respuesta = cliente.consultarPromedioDiasLactantesPorLactancia(
                    token, idfinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return hembrasDiaLactanciaList;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's Double for the farm at fechaActual. A non-2xx reply reads as 0.0.
     */
    @Override
    public Double consultarAbortoSecas(Integer idFinca, Date fechaActual) {
        Double resultado = 0.0;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Double> respuesta = cliente.consultarAbortoSecas(token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return resultado;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same shape and 0.0 fallback as consultarAbortoSecas, but a different server call.
     */
    @Override
    public Double consultarTotalGestaciones(Integer idFinca, Date fechaActual) {
        Double resultado = 0.0;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Double> respuesta = cliente.consultarTotalGestaciones(token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return resultado;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Takes the same inputs as the three-argument consultarEventosVacaConPartos, but calls
     * consultarVacasConParto on the server. A non-2xx reply gives an empty list.
     */
    @Override
    public List<Seleccion> consultarVacasConParto(Integer idFinca, Boolean porNombre, Boolean salidas) {
        List<Seleccion> listaVaca = new ArrayList<Seleccion>();
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarVacasConParto(
                    token, idFinca, porNombre, salidas).execute();
            if (!respuesta.isSuccessful()) return listaVaca;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Counts on the server for a list of ids at fechaActual, and a non-2xx reply gives 0. The
     * return type is primitive int, so a 2xx reply with no body unboxes null and throws inside the
     * try, where it is recorded and wrapped.
     */
    @Override
    public int cantidadVacasDeListaDeUnaLista(Date fechaActual, List<Integer> listaIds) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.cantidadVacasDeListaDeUnaLista(token, txtFecha, listaIds).execute();
            if (!respuesta.isSuccessful()) return 0;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * The farm comes from EntradaDatos.FINCA, and the two dates are sent as a range. A non-2xx
     * reply gives an empty list.
     */
    @Override
    public List<ControlEntradaDatosPlaneadaAbiertaModelo> obtenerAbiertasPeriodoFinca(Date fechaInicial, Date fechaFinal) {
        List<ControlEntradaDatosPlaneadaAbiertaModelo> resultado = new ArrayList<ControlEntradaDatosPlaneadaAbiertaModelo>();
        Integer idFinca = EntradaDatos.FINCA;
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ControlEntradaDatosPlaneadaAbiertaModelo>> respuesta = cliente.obtenerAbiertasPeriodoFinca(
                    token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) return resultado;
            return respuesta.body();
        } catch (Exception ex) {
            // The exception is wrapped without util.guardarError, as in
            // consultarEventosAnimalHembra.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Sends the farm and one formatted date. A non-2xx reply gives an empty list.
     */
    @Override
    public List<EstructuraDelHatoModelo> obtenerUltimoPartoAFecha(Integer idFinca, Date fechaIngresada) {
        List<EstructuraDelHatoModelo> listaUltimoParto = new ArrayList<EstructuraDelHatoModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EstructuraDelHatoModelo>> respuesta = cliente.obtenerUltimoPartoAFecha(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return listaUltimoParto;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Returns the server's Integer for the farm at fechaIngresada. A non-2xx reply gives null.
     */
    @Override
    public Integer cantidadVacasSecasParaUnaFecha(Integer idFinca, Date fechaIngresada) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngresada);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.cantidadVacasSecasParaUnaFecha(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Sends only the id list, with no farm or date. A non-2xx reply gives 0.
     */
    @Override
    public Integer cantidadVacasConPartosNoRegistrados(List<Integer> listaIds) {
        Integer cantidad = 0;
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.cantidadVacasConPartosNoRegistrados(
                    token, listaIds).execute();
            if (!respuesta.isSuccessful()) return cantidad;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
        }
    }

    /**
     * Sends the farm and fechaRegistro. A non-2xx reply gives an empty AnimalModelo list.
     */
    @Override
    public List<AnimalModelo> consultarVacasCondicionCorporal(Integer idFinca, Date fechaRegistro) {
        List<AnimalModelo> listaAnimalModelo = new ArrayList<AnimalModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<AnimalModelo>> respuesta = cliente.consultarVacasCondicionCorporal(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return listaAnimalModelo;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same inputs and fallback as consultarVacasCondicionCorporal, but it calls consultarVacasCMT
     * on the server.
     */
    @Override
    public List<AnimalModelo> consultarVacasCMT(Integer idFinca, Date fechaRegistro) {
        List<AnimalModelo> listaAnimalModelo = new ArrayList<AnimalModelo>();
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<AnimalModelo>> respuesta = cliente.consultarVacasCMT(
                    token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) return listaAnimalModelo;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * The farm comes from EntradaDatos.FINCA, read inside the try. A non-2xx reply gives an empty
     * list.
     */
    @Override
    public List<Seleccion> obtenerVacasConSecado(Boolean porNombre) {
        List<Seleccion> listaVacas = new ArrayList<>();
        try {
            Integer idFinca = EntradaDatos.FINCA;
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerVacasConSecado(
                        token, idFinca, porNombre).execute();
            if (!respuesta.isSuccessful()) return listaVacas;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The farm comes from EntradaDatos.FINCA. concepcionNoRetorno is turned locally into a day
     * count, which is sent in place of the flag.
     */
    @Override
    public List<HembrasEstadoReproductivoActualModelo> consultarHembrasEstadoReproductivo(
            Integer edadServicio, Date fechaActual, Boolean concepcionNoRetorno, 
            Boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasEstadoReproductivoActualModelo> listaAnimalModelo 
                = new ArrayList<HembrasEstadoReproductivoActualModelo>();
        // Zero is sent when the flag is false, so the server receives a number in either case.
        Integer diasNoRetorno = 0;
        Integer idFinca = EntradaDatos.FINCA;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        // The Boolean is unboxed outside the try, so a null concepcionNoRetorno throws
        // NullPointerException before any request and is not recorded. When it is true, the count
        // is EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO as read at call time.
        if (concepcionNoRetorno)
            diasNoRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<HembrasEstadoReproductivoActualModelo>> respuesta = 
                    cliente.consultarHembrasEstadoReproductivo(
                            token, idFinca, edadServicio, diasNoRetorno, 
                            txtFecha, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return listaAnimalModelo;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * The farm comes from EntradaDatos.FINCA. A non-2xx reply gives 0.
     */
    @Override
    public Integer cantidadLactantesFecha(Date fecha) {
        Integer idFinca = EntradaDatos.FINCA;
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.cantidadLactantesFecha(token, idFinca, txtFecha).execute();
            if (respuesta.isSuccessful()) return respuesta.body();
            return 0;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns per-animal rows of the type tasaPrenezFinca takes, with edadServicio as a Long. A
     * non-2xx reply gives null, so check before passing the result on.
     */
    @Override
    public List<TasaPrenezIndividualModelo> tasaPrenez(Integer idFinca, Date fecha,
            Integer pve, Long edadServicio, Boolean concebidas, Boolean tipoGrupoLote,
            String filtroConsulta) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<TasaPrenezIndividualModelo>> respuesta = cliente.tasaPrenez(
                    token, idFinca, txtFecha, pve, edadServicio, concebidas, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns a server-side summary from the same pve and edadServicio inputs, next to the local
     * roll-up in tasaPrenezFinca. A non-2xx reply gives null.
     */
    @Override
    public List<TasaPrenezModelo> tasaPrenezResumen(Integer idFinca, Date fecha, Integer pve, Long edadServicio) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<TasaPrenezModelo>> respuesta = cliente.tasaPrenezResumen(
                    token, idFinca, txtFecha, pve, edadServicio).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Rolls per-animal rows into four group rows with no network call. Lactancia 0 goes to
     * Novillas, 1 to Primerizas and any other value, negatives included, to Vacas, with every
     * animal also feeding Todas. Eligible animals whose fechaAbierta is null or after fecha add
     * their figures through tasaPrenezAgrupar, and tasaPrenezTotalizar then turns the sums into
     * averages and rates.
     */
    @Override
    public List<TasaPrenezModelo> tasaPrenezFinca(List<TasaPrenezIndividualModelo> listaVacas, Date fecha) {
        List<TasaPrenezModelo> lista = new ArrayList<>();
        // The counters are read and incremented below, so this relies on TasaPrenezModelo starting
        // them at a number. A null counter would throw on unboxing.
        TasaPrenezModelo todas = new TasaPrenezModelo();
        todas.setGrupoAnimal("Todas");
        TasaPrenezModelo vacas = new TasaPrenezModelo();
        vacas.setGrupoAnimal("Vacas");
        TasaPrenezModelo primerizas = new TasaPrenezModelo();
        primerizas.setGrupoAnimal("Primerizas");
        TasaPrenezModelo novillas = new TasaPrenezModelo();
        novillas.setGrupoAnimal("Novillas");
        // Todas takes its presentes from the list size instead of counting. For example,
        // lactancias 0, 1, 1, 2 and 3 give Novillas 1, Primerizas 2, Vacas 2 and Todas 5. An empty
        // list leaves every group with no eligibles.
        todas.setPresentes(listaVacas.size());
        for (TasaPrenezIndividualModelo vaca : listaVacas) {
            Integer lactancia = vaca.getLactancia();
            // Switching on the Integer unboxes it, so a row with a null lactancia throws
            // NullPointerException out of this method, which has no try.
            switch (lactancia) {
                case 0:
                    novillas.setPresentes(novillas.getPresentes() + 1);
                    break;
                case 1:
                    primerizas.setPresentes(primerizas.getPresentes() + 1);
                    // A row counts as lactante when fechaReferencia is set and fechaSecado is not,
                    // and is added to its group and to Todas. This is counted only for Primerizas
                    // and Vacas; Novillas never add to lactantes.
                    if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
                        primerizas.setLactantes(primerizas.getLactantes() + 1);
                        todas.setLactantes(todas.getLactantes() + 1);
                    }
                    break;
                default:
                    vacas.setPresentes(vacas.getPresentes() + 1);
                    if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
                        vacas.setLactantes(vacas.getLactantes() + 1);
                        todas.setLactantes(todas.getLactantes() + 1);
                    }
                    break;
            }

            // getElegible() is unboxed, so null throws. A false value skips the rate sums, but the
            // animal still counts as present.
            if (vaca.getElegible()) {
                // Date.after is strict, so an animal whose fechaAbierta equals fecha is excluded,
                // and one with no fechaAbierta is included.
                if (vaca.getFechaAbierta() == null || vaca.getFechaAbierta().after(fecha)) {
                    switch (lactancia) {
                        case 0:
                            tasaPrenezAgrupar(novillas, vaca);
                            break;
                        case 1:
                            tasaPrenezAgrupar(primerizas, vaca);
                            break;
                        default:
                            tasaPrenezAgrupar(vacas, vaca);
                            break;
                    }
                    // Each included animal is also added to Todas, so the sums in Todas equal the
                    // three group sums added together.
                    tasaPrenezAgrupar(todas, vaca);
                }
            }
        }
        // Totals run after the loop because the averages divide by the final elegibles count.
        tasaPrenezTotalizar(vacas);
        tasaPrenezTotalizar(primerizas);
        tasaPrenezTotalizar(novillas);
        tasaPrenezTotalizar(todas);
        // The list order is Vacas, Primerizas, Novillas, Todas, regardless of the order in which
        // the rows were created.
        lista.add(vacas);
        lista.add(primerizas);
        lista.add(novillas);
        lista.add(todas);
        return lista;
    }

    /**
     * Adds one eligible animal to a group's running sums. elegibles rises by one, prenadas rises
     * by one only when diasPrenez is above 0, and each other field adds the animal's value, or 0
     * when it is null. For example, diasPrenez 0, servicios 2 and null celos add 1 eligible, 0
     * prenadas, 2 servicios and 0 celos.
     */
    @Override
    public void tasaPrenezAgrupar(TasaPrenezModelo grupo, TasaPrenezIndividualModelo vaca) {
        grupo.setElegibles(grupo.getElegibles() + 1);
        // A diasPrenez of 0 or null counts as not pregnant. The null test runs first, so the
        // comparison never unboxes null.
        grupo.setPrenadas(grupo.getPrenadas() + (vaca.getDiasPrenez() != null && vaca.getDiasPrenez() > 0 ? 1 : 0));
        grupo.setDiasAbierta(grupo.getDiasAbierta() + (vaca.getDiasAbierta()!= null ? vaca.getDiasAbierta() : 0));
        grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio() + (vaca.getDiasPrimerServicio() != null ? vaca.getDiasPrimerServicio() : 0));
        grupo.setCelos(grupo.getCelos() + (vaca.getCelos() != null ? vaca.getCelos() : 0));
        grupo.setServicios(grupo.getServicios() + (vaca.getServicios() != null ? vaca.getServicios() : 0));
        grupo.setConcepciones(grupo.getConcepciones() + (vaca.getConcepciones() != null ? vaca.getConcepciones() : 0));
        grupo.setCelosDetectados(grupo.getCelosDetectados() + (vaca.getCelosDetectados() != null ? vaca.getCelosDetectados() : 0));
        grupo.setCelosNoDetectados(grupo.getCelosNoDetectados() + (vaca.getCelosNoDetectados() != null ? vaca.getCelosNoDetectados() : 0));
        // The per-animal tasaServicio values are only summed here; tasaPrenezTotalizar averages
        // and scales them later.
        grupo.setTasaServicio(grupo.getTasaServicio() + (vaca.getTasaServicio() != null ? vaca.getTasaServicio() : 0));
    }

    /**
     * Turns a group's sums into means and rates in place. Rates are first computed as fractions,
     * tasaPrenez is derived from them, and only then are tasaConcepcion and tasaServicio scaled to
     * percentages.
     */
    @Override
    public void tasaPrenezTotalizar(TasaPrenezModelo grupo) {
        // A group with no eligibles keeps its raw sums and is left untouched, which also avoids
        // dividing by zero below.
        if (grupo.getElegibles().equals(0)) return;
        // Summed days become a mean per eligible animal, so 120 days over 4 eligibles gives 30.
        grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio() / grupo.getElegibles());
        grupo.setDiasAbierta(grupo.getDiasAbierta() / grupo.getElegibles());
        // doubleValue() forces floating division, so 10 servicios over 4 concepciones gives 2.5
        // rather than 2. With no concepciones the ratio is null.
        grupo.setServiciosPorConcepcion(grupo.getConcepciones() > 0 
                ? grupo.getServicios().doubleValue() / grupo.getConcepciones() : null);
        // Takes the inverse of services per conception, so 2.5 gives 0.4, still a fraction. A null
        // ratio carries through as null.
        grupo.setTasaConcepcion(grupo.getServiciosPorConcepcion() != null 
                ? 1d / grupo.getServiciosPorConcepcion() : null);
        // Gives services as a percentage of celos, so 10 over 12 gives about 83.3. The result is
        // null when celos is 0.
        grupo.setTasaCelosObservadosServidos(grupo.getCelos() > 0 
                ? (grupo.getServicios().doubleValue() / grupo.getCelos()) * 100d : null);
        // Averages the summed per-animal rates and turns the mean into a fraction: a sum of 160
        // over 4 eligibles gives 40, then 0.4.
        if (grupo.getTasaServicio() != null)
            grupo.setTasaServicio(grupo.getTasaServicio() / grupo.getElegibles() / 100d);
        // Computed while both rates are still fractions, so 0.4 times 0.4 times 100 gives 16.
        // Scaling first would give 40 times 40 times 100. With no concepciones, tasaPrenez is not
        // set here.
        if (grupo.getTasaConcepcion() != null && grupo.getTasaServicio() != null)
            grupo.setTasaPrenez(grupo.getTasaServicio() * grupo.getTasaConcepcion() * 100d);
        // Scaled to percent only now, so 0.4 becomes 40. This step must stay after the tasaPrenez
        // line.
        if (grupo.getTasaConcepcion() != null)
            grupo.setTasaConcepcion(grupo.getTasaConcepcion() * 100d);
        // tasaServicio is scaled back last, so 0.4 becomes 40 again.
        if (grupo.getTasaServicio() != null)
            grupo.setTasaServicio(grupo.getTasaServicio() * 100d);
    }

    /**
     * Sends a period as two formatted dates plus the group filter. A non-2xx reply gives null. The
     * next three methods share this shape and differ only in the server call and the row type.
     */
    @Override
    public List<EstadoGeneralHatoReproduccionModelo> estadoGeneralHatoReproduccion(Integer idFinca, Date fechaInicio,
            Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EstadoGeneralHatoReproduccionModelo>> respuesta = cliente.estadoGeneralHatoReproduccion(
                    token, idFinca, txtFechaInicio, txtFechaFinal, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same period and filter inputs as estadoGeneralHatoReproduccion, returning
     * EstadoGeneralHatoInvMovilModelo rows, or null on a non-2xx reply.
     */
    @Override
    public List<EstadoGeneralHatoInvMovilModelo> estadoGeneralHatoInvMovil(Integer idFinca, Date fechaInicio,
            Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EstadoGeneralHatoInvMovilModelo>> respuesta = cliente.estadoGeneralHatoInvMovil(
                    token, idFinca, txtFechaInicio, txtFechaFinal, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same period and filter inputs as estadoGeneralHatoReproduccion, returning
     * EstadoGeneralHatoCrianzaModelo rows, or null on a non-2xx reply.
     */
    @Override
    public List<EstadoGeneralHatoCrianzaModelo> estadoGeneralHatoCrianza(Integer idFinca, Date fechaInicio,
            Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EstadoGeneralHatoCrianzaModelo>> respuesta = cliente.estadoGeneralHatoCrianza(
                    token, idFinca, txtFechaInicio, txtFechaFinal, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same period and filter inputs as estadoGeneralHatoReproduccion, returning
     * EstadoGeneralHatoProduccionModelo rows, or null on a non-2xx reply.
     */
    @Override
    public List<EstadoGeneralHatoProduccionModelo> estadoGeneralHatoProduccion(Integer idFinca, Date fechaInicio,
            Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EstadoGeneralHatoProduccionModelo>> respuesta = cliente.estadoGeneralHatoProduccion(
                    token, idFinca, txtFechaInicio, txtFechaFinal, tipoGrupoLote, filtroConsulta).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns the server's Boolean for idFinca at fecha. A non-2xx reply reads as false, while a
     * 2xx reply with no body passes through as null.
     */
    @Override
    public Boolean parametrosFinca(Integer idFinca, Date fecha,
            Integer pve, Long edadServicio) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.parametrosFinca(token, idFinca, txtFecha).execute();
            if (respuesta.isSuccessful()) return respuesta.body();
            return false;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns the server's Double array for the period as it arrives, without checking its length.
     * A non-2xx reply gives null.
     */
    @Override
    public Double[] diasVacaPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Double[]> respuesta = cliente.diasVacaPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns one PromediosProduccionModelo for the period. A non-2xx reply gives null.
     */
    @Override
    public PromediosProduccionModelo produccionLechePromedios(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<PromediosProduccionModelo> respuesta = cliente.produccionLechePromedios(
                    token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Returns the server's Double for the period. A non-2xx reply gives null, unlike the 0.0
     * fallbacks above.
     */
    @Override
    public Double tasaAbortos(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Double> respuesta = cliente.tasaAbortos(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * On a non-2xx reply, the status code and error body are printed to standard error before null
     * is returned. This is the only method here that reads the error body.
     */
    @Override
    public List<VacaModelo> obtenerVacasPresentesFecha(Integer idFinca, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<VacaModelo>> respuesta = cliente.obtenerVacasPresentesFecha(token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                System.err.println("Error HTTP: " + respuesta.code());
                // string() reads and closes the error body, so it can be read only once. An
                // IOException during the read goes to the catch and becomes a ServicioExcepcion.
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Deletes by vaca.getId() and returns true only for a 2xx reply whose body is true; a false
     * body or a non-2xx reply gives false. A null vaca, or a 2xx reply with no body, throws inside
     * the try and surfaces as a ServicioExcepcion.
     */
    @Override
    public Boolean eliminar(Vaca vaca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, vaca.getId()).execute();
            // The || short-circuits, so the body is unboxed only after a 2xx status.
            if (!respuesta.isSuccessful() || !respuesta.body()) return false;
            return true;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando la vaca", ex);
        }
    }

    /**
     * Sends the whole Vaca and returns the Vaca the server sends back, not the argument. A non-2xx
     * reply gives null.
     */
    @Override
    public Vaca guardar(Vaca vaca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Vaca> respuesta = cliente.guardarVaca(token, vaca).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            // This wrap carries only the cause and no message, unlike the other methods here.
            throw new ServicioExcepcion(ex);
        }
    }

    /**
     * Sends the whole Vaca for update and returns the server's reply body. A non-2xx reply gives
     * null, as does a 2xx reply with no body, so the two cannot be told apart.
     */
    @Override
    public Vaca actualizar(Vaca vaca) {
        try {
            VacaCliente cliente = retrofit.create(VacaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Vaca> respuesta = cliente.actualizar(token, vaca).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error actualizando vaca", ex);
        }
    }
}
