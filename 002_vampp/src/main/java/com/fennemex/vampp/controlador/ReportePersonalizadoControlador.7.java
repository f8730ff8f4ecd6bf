/*
 * Fills the rows of a custom livestock report. Each private busqueda method walks a list of
 * ReportePersonalizadoModelo rows and reads the animal id and lactation number from each row. It
 * looks up calvings, heats and services, treatments, dry-off records or farm settings through the
 * injected services, writes derived dates, day counts and labels back into the same row objects,
 * and returns the same list. Whenever a value is written, the matching flag on the shared
 * modeloVerifica is set to true, so that object ends up recording which report columns received
 * data across all rows. Each method wraps its whole loop in one try block: any exception stops the
 * remaining rows, opens the e-mail window with the exception and a snapshot of this controller's
 * fields, and is rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioProducto servicioProducto;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    /**
     * Both the static Util helpers and this injected instance are used: the instance handles date
     * formatting and sumarRestarDias, while static calls handle conversions, day differences and
     * sumarDiasAFecha.
     */
    @Inject
    private Util util;
    /**
     * Shared by all rows and all busqueda methods; the code here only ever sets its flags to true,
     * so a flag turned on by one animal stays on for the whole report.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;
    /**
     * Keeps at most one decimal and drops a zero fraction: 16.447 becomes "16.4" and 24.013
     * becomes "24"; used for the age in months at first service.
     */
    public DecimalFormat df1 = new DecimalFormat("0.#");

    //Completa los datos del ultimo parto, el intervalo entre partos y los servicios posteriores
    private List<ReportePersonalizadoModelo> busquedaDatosParto(List<ReportePersonalizadoModelo> listaAnimales) {
        // Rows without lac get no calving-based values: ultimoParto and penParto stay null, so
        // every block after the calving scan is skipped for them.
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                // Fetched for every row even when lac is null, although the list is only scanned
                // when lac is present.
                List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);
                List<Servicio> listaS = null;
                Parto penParto = null;
                Parto ultimoParto = null;
                if (eleAnimal.getLac() != null) {
                    Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                    // Services are requested for lactation lac + 1 with 1 as the third argument,
                    // whereas busquedaDatosServicio passes null and filters services itself; this
                    // list feeds the first and latest service day counts below.
                    listaS = servicioServicio.porIdVacaLactancia(idAnimal, numeroPartos.intValue() + 1, 1);
                    for (Parto parto : listaPartos) {
                        if (parto.getNumero() != null && numeroPartos != null) {
                            // The calving whose number equals lac is taken as the latest one; if
                            // several share that number, the last in list order overwrites the
                            // earlier ones. Days since calving are counted up to
                            // EntradaDatos.VALOR_FECHA, and a null history is stored as a single
                            // space.
                            if (Objects.equals(parto.getNumero(), numeroPartos)) {
                                ultimoParto = parto;
                                Long diasDiferecia = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(),
                                        EntradaDatos.VALOR_FECHA);
                                eleAnimal.setDposparto(diasDiferecia.toString());
                                modeloVerifica.setDposparto(true);
                                eleAnimal.setHistoria(parto.getHistoria() != null ? parto.getHistoria() : " ");
                                modeloVerifica.setHistoria(true);
                                eleAnimal.setDestetada(parto.getDestete());
                                modeloVerifica.setDestetada(true);
                                eleAnimal.setParto(parto.getFecha());
                                modeloVerifica.setParto(true);
                            }
                            // The calving numbered lac - 1 is the previous one; for lac = 1 this
                            // needs a calving numbered 0, otherwise the calving interval stays
                            // unset.
                            if (parto.getNumero().equals(numeroPartos.intValue() - 1)) {
                                penParto = parto;
                            }
                        }
                    }
                }
                // Calving interval in days between the previous and latest calving, e.g. previous
                // at day 0 and latest at day 395 gives an iep of 395; it is only set when both
                // calvings were found.
                if (penParto != null && ultimoParto != null) {
                    Long dif = Util.obtenerDiferenciaDeDiasEntreFechas(penParto.getFecha(), ultimoParto.getFecha());
                    eleAnimal.setIep(dif.intValue());
                }
                // Index 0 is the latest service and the last index the first one: calving at day 0
                // with services at days 50 and 80 gives parto1erServ "50" and partoServ 80. A
                // single service gives both the same value.
                if (listaS != null && !listaS.isEmpty() && ultimoParto != null) {
                    //La lista viene ordenada del servicio mas reciente al mas antiguo
                    int cantservicios = listaS.size();
                    Servicio ultimo = listaS.get(0);
                    Servicio primero = listaS.get(cantservicios - 1);
                    Long difPrimer = Util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(), primero.getFecha());
                    eleAnimal.setParto1erServ(difPrimer.toString());
                    modeloVerifica.setParto1erServ(true);
                    Long dif = Util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(), ultimo.getFecha());
                    eleAnimal.setPartoServ(dif.intValue());
                    modeloVerifica.setPartoServ(true);
                }
                // ultimoParto can only be non-null when listaPartos had entries, so this mainly
                // tests that the latest calving was found; a null comment is stored as a single
                // space.
                if (listaPartos != null && ultimoParto != null && !listaPartos.isEmpty()) {
                    eleAnimal.setComentarioParto(ultimoParto.getComentario() != null ? ultimoParto.getComentario() : " ");
                    modeloVerifica.setComentarioParto(true);
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            // A failure on any row ends here. The stack trace is printed, and every declared field
            // of this controller is captured by name with String.valueOf; fields whose read throws
            // are silently left out. The e-mail window then opens with the exception under
            // EXCEPCION and the field snapshot under VARIABLES.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Because the error is rethrown, the caller never gets the list back from this call,
            // but rows processed before the failure keep their values since they were changed in
            // place.
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando busquedaDatosLote", ex);
        }
    }

    //Completa los datos de celos y servicios de la lactancia actual
    private List<ReportePersonalizadoModelo> busquedaDatosServicio(List<ReportePersonalizadoModelo> listaAnimales) {
        // Unlike busquedaDatosParto, the latest calving here comes from obtenerUltimoPorVaca
        // rather than from matching calving numbers against lac.
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(idAnimal);
                List<Servicio> listaS = null;
                List<Servicio> listaCelosServicio = null;
                if (eleAnimal.getLac() != null) {
                    Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                    // Passing null as the third argument returns heats and services together for
                    // lactation lac + 1; listaS keeps only the records whose getEsServicio is
                    // true, in the same newest-first order.
                    listaCelosServicio = servicioServicio.porIdVacaLactancia(idAnimal, numeroPartos.intValue() + 1,
                            null);
                    if (listaCelosServicio != null) {
                        listaS = listaCelosServicio.stream().filter(s -> s.getEsServicio()).collect(Collectors.toList());
                    }
                    if (listaS != null && !listaS.isEmpty()) {
                        modeloVerifica.setEdadps(true);
                        // The last element of listaS is the earliest service. Age is the days from
                        // birth to it divided by 30.4 and formatted with df1, so 500 days gives
                        // 16.447 and is shown as "16.4" months.
                        Date primerServicio = listaS.get(listaS.size() - 1).getFecha();
                        Long diasEdad = Util.obtenerDiferenciaDeDiasEntreFechas(eleAnimal.getNacimiento(),
                                primerServicio);
                        //Edad en meses al primer servicio
                        eleAnimal.setEdadps(df1.format(diasEdad.longValue() / 30.4));
                    }
                    // The gestation flag is set for every row with lac, even when no gestation
                    // days are written below.
                    modeloVerifica.setGest(true);
                }
                // Zero counts are stored as null below, so an animal with no records gets null
                // serv and celos rather than 0.
                int serv = 0;
                int celos = 0;
                if (listaCelosServicio != null && !listaCelosServicio.isEmpty()) {
                    //Los registros con toro son servicios, el resto son celos
                    for (Servicio servicio : listaCelosServicio) {
                        if (servicio.getIdToro() != null) {
                            serv++;
                            continue;
                        }
                        celos++;
                    }
                    String estado = "";
                    // Pregnancy status comes from the newest record only. A non-null abierta wins
                    // with "PA"; otherwise a service whose result is "+" gives "+ C" plus
                    // gestation days up to VALOR_FECHA, and "*" gives "*". Any other non-"-"
                    // service result leaves the status empty, and a "-" result or a non-service
                    // record gives "-". A null result also leaves it empty.
                    Servicio ultimo = listaCelosServicio.get(0);
                    if (eleAnimal.getAbierta() != null) {
                        estado = "PA";
                    } else if (ultimo.getResultado() != null) {
                        if (ultimo.getEsServicio() && !ultimo.getResultado().equals("-")) {
                            if (ultimo.getResultado().equals("+")) {
                                estado = "+ C";
                                Long diasPrenez = Util.obtenerDiferenciaDeDiasEntreFechas(ultimo.getFecha(),
                                        EntradaDatos.VALOR_FECHA);
                                eleAnimal.setGest(diasPrenez.toString());
                            } else if (ultimo.getResultado().equals("*")) {
                                estado = "*";
                            }
                        } else {
                            estado = "-";
                        }
                    }
                    eleAnimal.setPrenez(estado);
                    modeloVerifica.setPrenez(true);
                }
                // The service count set here is replaced by the size of listaS further down
                // whenever listaS has entries, so the final value counts records flagged by
                // getEsServicio rather than by idToro.
                eleAnimal.setServ(serv != 0 ? Integer.valueOf(serv) : null);
                modeloVerifica.setServ(true);
                eleAnimal.setCelos(celos != 0 ? Integer.valueOf(celos) : null);
                modeloVerifica.setCelos(true);
                if (listaS != null && !listaS.isEmpty()) {
                    Integer cantServicio = listaS.size();
                    // Index 0 of listaS is the latest service: its comment (a single space when
                    // null), date, days elapsed up to VALOR_FECHA and the service count are copied
                    // into the row.
                    Servicio ultimoServicio = listaS.get(0);
                    modeloVerifica.setServicio(true);
                    eleAnimal.setComentarioUltserv(ultimoServicio.getComentario() != null
                            ? ultimoServicio.getComentario() : " ");
                    modeloVerifica.setComentarioUltserv(true);
                    Long difDias = Util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio.getFecha(),
                            EntradaDatos.VALOR_FECHA);
                    eleAnimal.setDserv(difDias.intValue());
                    modeloVerifica.setDserv(true);
                    eleAnimal.setServicio(ultimoServicio.getFecha());
                    eleAnimal.setServ(cantServicio);
                    modeloVerifica.setServ(true);
                    // A bull id of 0 is shown as "Desconocido" and leaves toroNombre as it was;
                    // any other id is looked up and its code and name are copied.
                    if (ultimoServicio.getIdToro() != null) {
                        if (ultimoServicio.getIdToro().intValue() != 0) {
                            Animal toro = servicioAnimal.obtenerPorId(ultimoServicio.getIdToro());
                            eleAnimal.setToro(toro.getCodigo());
                            eleAnimal.setToroNombre(toro.getNombre());
                        } else {
                            eleAnimal.setToro("Desconocido");
                        }
                        modeloVerifica.setToro(true);
                        modeloVerifica.setToroNombre(true);
                    } else {
                        //Sin toro el servicio es un transplante de embrion
                        Embrion embrion = servicioEmbrion.obtenerPorId(ultimoServicio.getIdEmbrion());
                        // Both bull columns receive the embryo code prefixed with "#", so the
                        // report can tell an embryo from a bull code.
                        eleAnimal.setToro("#" + embrion.getCodigo());
                        eleAnimal.setToroNombre("#" + embrion.getCodigo());
                        modeloVerifica.setToro(true);
                        modeloVerifica.setToroNombre(true);
                    }
                    // The inseminator column is filled only when the service names an employee and
                    // that employee is found; a null employee code becomes a single space.
                    if (ultimoServicio.getIdFuncionario() != null) {
                        Funcionario funcionario = servicioFuncionario.obtenerPorId(ultimoServicio.getIdFuncionario());
                        if (funcionario != null) {
                            eleAnimal.setInseminador(funcionario.getCodigo() != null ? funcionario.getCodigo() : " ");
                            modeloVerifica.setInseminador(true);
                        }
                    }
                    // Interval between the two latest services: services at days 10 and 31 give
                    // intservant 21. A single service leaves it unset.
                    if (cantServicio.intValue() > 1) {
                        Servicio penultimoServicio = listaS.get(1);
                        Long difServicios = Util.obtenerDiferenciaDeDiasEntreFechas(penultimoServicio.getFecha(),
                                ultimoServicio.getFecha());
                        eleAnimal.setIntservant(difServicios.intValue());
                        modeloVerifica.setIntservant(true);
                    }
                    //Celo esperado a los 42 dias si el ultimo servicio tiene mas de 25 dias, si no a los 21
                    Date esperado = null;
                    // Example: a service 30 days before VALOR_FECHA is past the 25-day mark, so
                    // the expected heat is the service date plus 42 days, 12 days after the
                    // reference date; a service 10 days back gives the service date plus 21.
                    if (difDias > 25L) {
                        esperado = Util.sumarDiasAFecha(ultimoServicio.getFecha(), 42);
                        String Fecha = this.util.convertirFormatoFecha(esperado);
                        Util.convertirADate(esperado);
                        esperado = Util.convertirStringADate(Fecha);
                    } else {
                        esperado = Util.sumarDiasAFecha(ultimoServicio.getFecha(), 21);
                        String Fecha = this.util.convertirFormatoFecha(esperado);
                        esperado = Util.convertirStringADate(Fecha);
                    }
                    eleAnimal.setCeloEsperado(esperado);
                    modeloVerifica.setCeloEsperado(true);
                    if (ultimoParto != null) {
                        Util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(),
                                ultimoServicio.getFecha());
                        modeloVerifica.setPartoServ(true);
                    }
                }
                // The last heat is simply the newest record of the combined list, so it can be a
                // service date as well as a heat date.
                if (listaCelosServicio != null && !listaCelosServicio.isEmpty()) {
                    Servicio ultimocelo = listaCelosServicio.get(0);
                    if (ultimocelo != null) {
                        eleAnimal.setUltcelo(ultimocelo.getFecha());
                        modeloVerifica.setUltcelo(true);
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando busquedaDatosLote", ex);
        }
    }

    //Completa desparasitacion (tipo 1), vacunacion (tipo 2) y medicamento/vitamina (tipo 3)
    private List<ReportePersonalizadoModelo> busquedaDatosTratamiento(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            // Every treatment of the animal is visited and each type overwrites the row's date, so
            // the date kept for a type comes from the last treatment of that type in the list
            // returned by obtenerPorIdAnimal.
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Tratamiento> listaTratamientos = servicioTratamiento.obtenerPorIdAnimal(idAnimal);
                for (Tratamiento tratamiento : listaTratamientos) {
                    if (tratamiento.getIdTratamientoTipo().intValue() == 1) {
                        eleAnimal.setUltimaDesparasitacion(util.convertirFormatoFecha(tratamiento.getFecha()));
                        modeloVerifica.setUltimaDesparasitacion(true);
                        // The product name is only overwritten when the treatment has a product
                        // that is found, so a later treatment without a product leaves its own
                        // date but an earlier treatment's product name.
                        if (tratamiento.getIdProducto() != null) {
                            Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
                            if (producto != null) {
                                eleAnimal.setDesparasitante(producto.getNombre());
                                modeloVerifica.setDesparasitante(true);
                            }
                        }
                        continue;
                    }
                    // Vaccinations follow the same rule: date from the last type-2 treatment,
                    // vaccine name from the last one whose product was found.
                    if (tratamiento.getIdTratamientoTipo().intValue() == 2) {
                        eleAnimal.setUltimaVacunacion(util.convertirFormatoFecha(tratamiento.getFecha()));
                        modeloVerifica.setUltimaVacunacion(true);
                        if (tratamiento.getIdProducto() != null) {
                            Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
                            if (producto != null) {
                                eleAnimal.setVacuna(producto.getNombre());
                                modeloVerifica.setVacuna(true);
                            }
                        }
                        continue;
                    }
                    // Treatment types other than 1, 2 and 3 match no branch and leave the row
                    // unchanged.
                    if (tratamiento.getIdTratamientoTipo().intValue() == 3) {
                        eleAnimal.setUltimoMedVitamina(util.convertirFormatoFecha(tratamiento.getFecha()));
                        modeloVerifica.setUltimoMedVitamina(true);
                        if (tratamiento.getIdProducto() != null) {
                            Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
                            if (producto != null) {
                                eleAnimal.setMedVitamina(producto.getNombre());
                                modeloVerifica.setMedVitamina(true);
                            }
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            // Same reporting path as the other methods: field snapshot, e-mail window, then a
            // rethrow as ServicioExcepcion.
            ex.printStackTrace();
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando busquedaDatosLote", ex);
        }
    }

    //Calcula destete esperado, secado esperado y lista desde segun la configuracion de la finca
    private List<ReportePersonalizadoModelo> busquedaDatosConfiguracion(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            // The four farm settings are read once for EntradaDatos.FINCA before the loop and
            // applied to every row; a setting that is not found leaves its column unset for all
            // animals.
            Configuracion config11 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
            Configuracion config5 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo());
            Configuracion config6 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
            Configuracion config3 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo());
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                // Expected weaning is birth plus the configured number of days, e.g. a value of
                // 240 puts it 240 days after birth.
                if (config11 != null) {
                    Date destesperado = Util.sumarDiasAFecha(eleAnimal.getNacimiento(),
                            Integer.parseInt(config11.getValorEstandar()));
                    eleAnimal.setDesteteEsperado(destesperado);
                    modeloVerifica.setDesteteEsperado(true);
                }
                if (config5 != null) {
                    // An expected dry-off date is only computed when no Secado record exists for
                    // the current lactation number, the row has an expected calving date, and both
                    // the days-dry and projection settings have values.
                    Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
                    if (secado == null && eleAnimal.getPartoEsp() != null && config5.getValorEstandar() != null
                            && config3 != null && config3.getValorEstandar() != null) {
                        // Dry-off is the expected calving minus the days-dry setting, and the
                        // projection window ends at VALOR_FECHA plus the projection setting.
                        // Example: calving expected 100 days ahead with 60 dry days gives a
                        // dry-off 40 days ahead, which a 45-day projection includes and a 30-day
                        // one does not.
                        Date destesperado = this.util.sumarRestarDias(eleAnimal.getPartoEsp(),
                                Integer.parseInt(config5.getValorEstandar()) * -1);
                        Date proyeccion = this.util.sumarRestarDias(EntradaDatos.VALOR_FECHA,
                                Integer.parseInt(config3.getValorEstandar()));
                        // compareTo is positive only when the window end is strictly later, so a
                        // dry-off on the end date itself is not shown, while dry-off dates already
                        // in the past do qualify.
                        Integer conFecha = proyeccion.compareTo(destesperado);
                        //Solo se muestra el secado si cae dentro de la proyeccion
                        if (conFecha.intValue() > 0) {
                            eleAnimal.setSecadoEsp(destesperado);
                            modeloVerifica.setSecadoEsp(true);
                        }
                    }
                }
                // Only rows with zero calvings and a known birth date get a lista desde date,
                // computed from the configured months times 30.4 added to the birth date.
                if (config6 != null && numeroPartos.equals(0) && config6.getValorEstandar() != null
                        && eleAnimal.getNacimiento() != null) {
                    //El valor configurado esta en meses
                    Double valor = Util.parseFlexibleDouble(config6.getValorEstandar()) * 30.4;
                    // intValue drops the fraction, so 15.5 months, which is 471.2 days, becomes
                    // 471 days added to the birth date.
                    Date listadesde = this.util.sumarRestarDias(eleAnimal.getNacimiento(), valor.intValue());
                    eleAnimal.setListaDesde(listadesde);
                    modeloVerifica.setListaDesde(true);
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Same rethrow as the other methods, after the e-mail window has been shown.
            throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando busquedaDatosLote", ex);
        }
    }
}
