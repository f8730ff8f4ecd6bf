/*
 * Enriches and filters the rows of a custom animal report inside a JavaFX controller. Each
 * busquedaDatos method walks the list of report rows, writes values from the injected services
 * into every row in place, and returns the same list. Whenever a value is written, the matching
 * flag on modeloVerifica is switched on, so that shared object records which report columns
 * received data across all the methods. filtroGeneral then reads the filter texts stored for the
 * report's columns and removes the rows whose values match them. The enrichment methods log
 * failures, save them through util.guardarError and rethrow them as UtilExcepcion, while
 * filtroGeneral logs them and carries on.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.GenealogiaAnimalModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * All services and util arrive by injection, and every method below calls at least one of them, so
 * none of these methods can run before injection has happened.
 */
public class ReportePersonalizadoControlador implements Initializable {

    @Inject
    private ServicioAnalisis servicioAnalisis;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioTratamiento servicioTratamiento;

    @Inject
    private Util util;

    /**
     * The enrichment methods share this object and only ever set its flags to true, so the flags
     * build up over the whole list and over successive calls.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;

    List<ReportePersonalizadoModelo> listaTemp;
    /**
     * Controls the ancestor columns: false writes each ancestor's code and true writes its name.
     * Nothing shown here changes it from false.
     */
    private Boolean torosPorNombre = false;

    /**
     * For each animal, walks every treatment and every program attached to that treatment's
     * product, and derives a start date and an end date from a named event plus a lapse in days.
     * The row's termina, and its empieza when accepted, are overwritten for each program, so the
     * last program processed decides the stored values.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosProgramaTratamiento(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

                // Programa tratamiento de cada animal
                List<Tratamiento> listaTratamientos = servicioTratamiento.obtenerPorIdAnimal(idAnimal);
                for (Tratamiento tratamiento : listaTratamientos) {
                    // Programs are found through the treatment's product, so two treatments that
                    // use the same product bring in the same programs twice.
                    List<ProgramaTratamiento> listaProgTrata = servicioProgramaTratamiento.consultarPorIdProducto(tratamiento.getIdProducto());
                    for (ProgramaTratamiento programaTratamiento : listaProgTrata) {
                        String evenInicial = programaTratamiento.getEventoInicia();
                        int lapInicial = programaTratamiento.getLapsoInicia();
                        String evenFin = programaTratamiento.getEventoTermina();
                        int lapFin = programaTratamiento.getLapsoTermina();
                        Date evento = null;
                        Date Inicio = null;
                        Date eventoTermina = null;
                        Date termina = null;
                        // Lactation count and gestation days are parsed from the row's text
                        // fields. numeroPartos selects which dry-off record the SECADO branch
                        // reads.
                        Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                        Integer dPren = Util.convertirAInteger(eleAnimal.getGest());
                        Date fechaDestete = eleAnimal.getDestete();

                        // Event codes are matched exactly. A code outside this chain leaves both
                        // evento and Inicio null. Example: NACIM with lapInicial 60 gives Inicio
                        // as the birth date shifted by 60 through Util.sumarDiasAFecha.
                        if (evenInicial.equals("NACIM")) {
                            evento = eleAnimal.getNacimiento();
                            Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                        } else if (evenInicial.equals("PARTO")) {
                            List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);
                            if (listaPartos != null && !listaPartos.isEmpty()) {
                                int cantPart = listaPartos.size();
                                // Only the last element of the date-ordered list is used. With no
                                // calving records, Inicio stays null.
                                Parto parto = listaPartos.get(cantPart - 1);
                                evento = parto.getFecha();
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        } else if (evenInicial.equals("PREÑEZ")) {
                            if (dPren != null) {
                                // The gestation day count is applied to EntradaDatos.VALOR_FECHA
                                // to get the event date, and lapInicial is then applied on top of
                                // that. For dPren 40 and lapInicial 10, the two shifts of 40 and
                                // 10 are applied one after the other.
                                evento = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        } else if (evenInicial.equals("SECADO")) {
                            // Reads the dry-off record of lactation numeroPartos. Unlike the other
                            // branches, Inicio is computed here even when no record is found, so
                            // evento is passed to Util.sumarDiasAFecha as null.
                            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
                            if (secado != null) {
                                evento = secado.getFecha();
                            }

                            Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                        } else if (evenInicial.equals("DESTETE")) {
                            if (fechaDestete != null) {
                                evento = fechaDestete;
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        }

                        // The end date is resolved with the same rules as the start but uses
                        // lapFin. When both events are PARTO, the calving list is queried a second
                        // time.
                        if (evenFin.equals("NACIM")) {
                            eventoTermina = eleAnimal.getNacimiento();
                            termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                        } else if (evenFin.equals("PARTO")) {
                            List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);
                            if (listaPartos != null && !listaPartos.isEmpty()) {
                                int cantPart = listaPartos.size();
                                Parto parto = listaPartos.get(cantPart - 1);
                                eventoTermina = parto.getFecha();
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        } else if (evenFin.equals("PREÑEZ")) {
                            if (dPren != null) {
                                eventoTermina = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        } else if (evenFin.equals("SECADO")) {
                            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
                            if (secado != null) {
                                eventoTermina = secado.getFecha();
                            }

                            termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                        } else if (evenFin.equals("DESTETE")) {
                            if (fechaDestete != null) {
                                eventoTermina = fechaDestete;
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        }
                        // termina is written even when it is null, so an unmatched end event
                        // clears an end date set by an earlier program, and the column flag is
                        // still raised.
                        eleAnimal.setTermina(termina);
                        modeloVerifica.setTermina(true);

                        // Inicio is stored only when Util.esEnRangoFechas accepts the triple
                        // (Inicio, VALOR_FECHA, termina). Otherwise the row keeps whatever empieza
                        // an earlier program left.
                        boolean tieneInicio = Util.esEnRangoFechas(Inicio, EntradaDatos.VALOR_FECHA, termina);
                        if (tieneInicio) {
                            eleAnimal.setEmpieza(Inicio);
                            modeloVerifica.setEmpieza(true);
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            // Any exception stops the whole list: it is printed, saved, and rethrown wrapped with
            // the method name.
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosProgramaTratamiento() ", ex);
        }
    }

    /**
     * Fills up to three group objectives per animal from its first three analysis records, in the
     * order the service returns them. Example: with two analyses, grupo1 and grupo2 are set and
     * grupo3 is left as it was; with five, only the first three count.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosGrupoAnalisis(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                //Grupos de analisis del animal
                List<Analisis> listaAnalisis = servicioAnalisis.obtenerPorIdAnimal(idAnimal);
                if (listaAnalisis != null && !listaAnalisis.isEmpty()) {
                    int cantAnalisis = listaAnalisis.size();
                    Analisis analisis = listaAnalisis.get(0);
                    // Each group is looked up by its number within EntradaDatos.FINCA. When no
                    // group matches, a single space is written and the column flag is still set.
                    List<GrupoAnalisis> listGrupoAnalisis = servicioGrupoAnalisis.obtenerPorNumero(analisis.getGrupo(), EntradaDatos.FINCA);
                    eleAnimal.setGrupo1(listGrupoAnalisis != null && !listGrupoAnalisis.isEmpty() ? listGrupoAnalisis.get(0).getObjetivo() : " ");
                    modeloVerifica.setGrupo1(true);
                    if (cantAnalisis > 1) {
                        Analisis analisis2 = listaAnalisis.get(1);
                        List<GrupoAnalisis> listGrupoAnalisis2 = servicioGrupoAnalisis.obtenerPorNumero(analisis2.getGrupo(), EntradaDatos.FINCA);
                        eleAnimal.setGrupo2(listGrupoAnalisis2 != null && !listGrupoAnalisis2.isEmpty() ? listGrupoAnalisis2.get(0).getObjetivo() : " ");
                        modeloVerifica.setGrupo2(true);
                        if (cantAnalisis > 2) {
                            Analisis analisis3 = listaAnalisis.get(2);
                            List<GrupoAnalisis> listGrupoAnalisis3 = servicioGrupoAnalisis.obtenerPorNumero(analisis3.getGrupo(), EntradaDatos.FINCA);
                            eleAnimal.setGrupo3(listGrupoAnalisis3 != null && !listGrupoAnalisis3.isEmpty() ? listGrupoAnalisis3.get(0).getObjetivo() : " ");
                            modeloVerifica.setGrupo3(true);
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosGrupoAnalisis() ", ex);
        }
    }

    /**
     * Writes 0.0 as the value for every row and sets the flag each time, so any non-empty list
     * marks the column as filled with zeros. An id that fails conversion still raises the wrapped
     * exception.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosEndogamia(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Util.convertirAInteger(eleAnimal.getId());
                //Endogamia del animal
                Double endogamia = 0.0;
                eleAnimal.setEndogamia(endogamia);
                modeloVerifica.setEndogamia(true);
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosEndogamia() ", ex);
        }
    }

    /**
     * Fills ancestor columns from a four-generation genealogy query, but only for animals with a
     * father id or a mother id. A result with one entry or fewer is skipped, so such an animal
     * writes no ancestor.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosFamilia(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                if (eleAnimal.getIdPadre() != null || eleAnimal.getIdMadre() != null) {
                    List<GenealogiaAnimalModelo> ancestros = servicioAnimal.genealogiaAnimal(idAnimal, 4);
                    if (ancestros != null && ancestros.size() > 1) {
                        for (GenealogiaAnimalModelo ancestro : ancestros) {
                            // Only these six position codes are copied, and every other position
                            // falls into the default branch. A duplicated position overwrites the
                            // earlier value, so the last one in the list wins.
                            switch (ancestro.getPosicion()) {
                                case "MP":
                                    eleAnimal.setAbmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setAbmaterno(true);
                                    break;
                                case "PP":
                                    eleAnimal.setAbpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setAbpaterno(true);
                                    break;
                                case "MMP":
                                    eleAnimal.setBisabmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setBisabmaterno(true);
                                    break;
                                case "PPP":
                                    eleAnimal.setBisabpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setBisabpaterno(true);
                                    break;
                                case "MMMP":
                                    eleAnimal.setTatarabmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setTatarabmaterno(true);
                                    break;
                                case "PPPP":
                                    eleAnimal.setTatarabpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setTatarabpaterno(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosFamilia() ", ex);
        }
    }

    /**
     * Takes the count from the first somatic cell record the service returns. Animals without
     * records keep their current celSom and do not raise the flag.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosSomaticas(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                // Células somáticas del animal
                List<CelSomaticas> listaCelSomaticas = servicioCelSomaticas.obtenerPorIdAnimal(idAnimal);
                if (listaCelSomaticas != null && !listaCelSomaticas.isEmpty()) {
                    CelSomaticas celulas = listaCelSomaticas.get(0);
                    eleAnimal.setCelSom(celulas.getConteo());
                    modeloVerifica.setCelSom(true);
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al ejecutar: busquedaDatosSomaticas() ", ex);
        }
    }

    /**
     * Removes from the list the animals matched by the filters stored on the report's columns.
     * idenFiltro picks the filter text read from each column: 1 reads filtro1 and 2 reads filtro2,
     * with null treated as empty; any other value reads filtro1 as stored. Returns the list built
     * by eliminaAnimales when at least one id was collected, and otherwise the input list itself.
     */
    private List<ReportePersonalizadoModelo> filtroGeneral(List<ReportePersonalizadoModelo> listaAnimales, Integer idReporte, Integer idenFiltro) {
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
        List<String> codAnimales = new ArrayList<>();

        try {
            for (ReportePersonalizadoModelo animal : listaAnimales) {
                for (com.fennemex.vampp.entidad.Columna columna : columnas) {
                    String filtroPor1 = columna.getFiltro1();
                    if (idenFiltro == 1) {
                        filtroPor1 = columna.getFiltro1() != null ? columna.getFiltro1() : "";
                    } else if (idenFiltro == 2) {
                        filtroPor1 = columna.getFiltro2() != null ? columna.getFiltro2() : "";
                    }
                    String filtro1 = "";
                    Integer numFiltro = 0;
                    Number datoAnimal = null;
                    Number dato = null;
                    String datoString = null;
                    Double datoDouble = null;
                    // The order of the tests matters because contains matches anywhere in the
                    // text, so each two-character operator is tested before its one-character
                    // tail. Example: "<=5" hits "<=" and gives operand "5" with code 3; testing
                    // "<" first would give "=5". The operand is cut by the operator's length, so
                    // the operator is expected at the start. Codes run 1 to 8 in test order: No=,
                    // No[, <=, >=, <, >, =, [.
                    if (filtroPor1.contains("No=")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 1;
                    } else if (filtroPor1.contains("No[")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 2;
                    } else if (filtroPor1.contains("<=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 3;
                    } else if (filtroPor1.contains(">=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 4;
                    } else if (filtroPor1.contains("<")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 5;
                    } else if (filtroPor1.contains(">")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 6;
                    } else if (filtroPor1.contains("=")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 7;
                    } else if (filtroPor1.contains("[")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 8;
                    }

                    // Non-empty text with no recognised operator still reaches the switch, with an
                    // empty operand and code 0. Only the lac, raza, nacimiento and edad columns
                    // are filtered, and other column names pass through without effect.
                    if (!filtroPor1.equals("")) {
                        switch (columna.getNombre()) {
                            case "lac":
                                if (filtrarInteger(animal.getLac(), filtro1, numFiltro)) {
                                    // An id is added once for each matching column, so an animal
                                    // matched by two columns appears twice in codAnimales.
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "raza":
                                if (filtrarString(animal.getRaza(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nacimiento":
                                // Date filtering receives the full filter text as well as the
                                // parsed operand and code.
                                if (filtrarFecha(filtroPor1, animal.getNacimiento(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "edad":
                                // The age is normalised with setearDouble and written back to the
                                // row when present, so filtering also changes the row's stored
                                // edad.
                                datoDouble = setearDouble(animal.getEdad());
                                if (animal.getEdad() != null) {
                                    animal.setEdad(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is not rethrown, so the loops stop at the failure and the ids gathered
            // before it are still removed below.
            ex.printStackTrace();
            util.guardarError(ex);
        }

        if (!codAnimales.isEmpty()) {
            //se eliminan de la lista principal los animales que cumplen el filtro
            List<ReportePersonalizadoModelo> listaTemp = eliminaAnimales(listaAnimales, codAnimales);
            return listaTemp;
        }
        return listaAnimales;
    }

}
