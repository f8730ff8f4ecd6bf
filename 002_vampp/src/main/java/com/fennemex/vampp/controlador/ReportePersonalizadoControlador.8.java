/*
 * Fills in extra columns of a custom report. Each private method takes the list of report rows,
 * looks up data for each animal through the injected services, writes values into the rows in
 * place and returns that same list. The data covers parent registrations, treatment-program start
 * and end dates, analysis-group objectives, an inbreeding value and maternal-line ancestor codes.
 * For every column a method fills, it also sets the matching flag on the shared modeloVerifica
 * object, so later code can tell which columns received data on at least one row. The field
 * modeloVerifica must be assigned before any of these methods runs on a non-empty list, since
 * every loop writes to it. All five methods handle failure the same way: they report the exception
 * through an email window and then rethrow it wrapped in UtilExcepcion.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.MadreExtranjera;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioMadreExtranjera;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

    @Inject
    private ServicioAnalisis servicioAnalisis;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;
    @Inject
    private ServicioPadres servicioPadres;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ServicioToroIA servicioToroIA;
    @Inject
    private ServicioMadres servicioMadres;
    @Inject
    private ServicioMadreExtranjera servicioMadreExtranjera;
    @Inject
    private ServicioRegistro servicioRegistro;
    @Inject
    private Util util;

    /**
     * Holds the column flags shared by all busquedaDatos methods. They only ever call its setters
     * with true and never reset them, so a flag stays true once any row in any call has filled
     * that column.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;

    /**
     * Copies the mother's registration number and encaste and the father's registration number
     * onto each row. It follows each parent id from the Madres or Padres record to the linked
     * Animal, and then to that animal's Registro.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosRegistro(List<ReportePersonalizadoModelo> listaAnimales) {
        try {

            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

                Util.convertirAInteger(eleAnimal.getId());

                Integer idPadre = Util.convertirAInteger(eleAnimal.getIdPadre());
                Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());

                // A null mother id skips the mother lookup, so the row keeps whatever
                // registroMadre and encMadre it already had.
                if (idMadre != null) {
                    Madres m = servicioMadres.obtener(idMadre);
                    // A Madres record without a linked animal has no Registro to read, so it
                    // leaves the mother columns untouched.
                    if (m.getIdAnimal() != null) {
                        Animal madre = servicioAnimal.obtenerPorId(m.getIdAnimal());
                        Registro registroM = servicioRegistro.obtenerPorId(madre.getIdRegistro());
                        if (registroM != null) {
                            // A missing number becomes a single space, while a missing encaste
                            // below becomes an empty string. The flag is set in both cases because
                            // a Registro was found.
                            eleAnimal.setRegistroMadre(registroM.getNumero() != null ? registroM.getNumero() : " ");
                            modeloVerifica.setRegistroMadre(true);
                            eleAnimal.setEncMadre(registroM.getEncaste() != null ? registroM.getEncaste() : "");
                            modeloVerifica.setEncMadre(true);
                        }
                    }
                }

                // The father side mirrors the mother side but copies only the registration number.
                // No encaste is read for the father.
                if (idPadre != null) {
                    Padres p = servicioPadres.obtener(idPadre);
                    if (p.getIdAnimal() != null) {
                        Animal padre = servicioAnimal.obtenerPorId(p.getIdAnimal());
                        Registro registroP = servicioRegistro.obtenerPorId(padre.getIdRegistro());
                        if (registroP != null) {
                            eleAnimal.setRegistroPadre(registroP.getNumero() != null ? registroP.getNumero() : " ");
                            modeloVerifica.setRegistroPadre(true);
                        }
                    }
                }

            }
            return listaAnimales;

        } catch (Exception ex) {
            // Any exception stops the whole list at once. The exception text goes to standard
            // error, and every declared field of this controller is captured by name as
            // String.valueOf of its value. The email window then opens before the rethrow.
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            // Reading each field by reflection includes the injected services and modeloVerifica.
            // A field whose read throws is skipped silently rather than aborting the report.
            Arrays.asList(getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            // The double-brace HashMap passes the window two entries: EXCEPCION holds the caught
            // exception and VARIABLES holds the field snapshot.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Callers receive UtilExcepcion with the original exception as its cause, after the
            // window has already been shown.
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosRegistro() ",ex);
        }
    }

    /**
     * Computes a start date (empieza) and an end date (termina) for each row. It takes every
     * treatment of the animal and every treatment program for that treatment's product. Each
     * program names a start event and an end event, each with a day lapse, and the event's date is
     * passed to Util.sumarDiasAFecha with that lapse. The row fields are overwritten for every
     * program, so the last program processed decides termina, even when that value is null.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosProgramaTratamiento(List<ReportePersonalizadoModelo> listaAnimales) {
        try {

            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Tratamiento> listaTratamientos = servicioTratamiento.obtenerPorIdAnimal(idAnimal);

                for (Tratamiento tratamiento : listaTratamientos) {

                    // Programs are matched by the treatment's product, so one treatment can
                    // contribute several programs, and each one rewrites the row.
                    List<ProgramaTratamiento> listaProgTrata = servicioProgramaTratamiento.consultarPorIdProducto(tratamiento.getIdProducto());

                    for (ProgramaTratamiento programaTratamiento : listaProgTrata) {

                        String evenInicial = programaTratamiento.getEventoInicia();
                        int lapInicial = programaTratamiento.getLapsoInicia();
                        String evenFin = programaTratamiento.getEventoTermina();
                        int lapFin = programaTratamiento.getLapsoTermina();
                        // Each date starts null, and a branch assigns it only when its source data
                        // is present. The values are recomputed for every program.
                        Date evento = null;
                        Date Inicio = null;
                        Date eventoTermina = null;
                        Date termina = null;
                        // The lactation count (lac) serves as the lactation number for the drying
                        // lookup. The gestation value (gest) serves as a day count for the
                        // pregnancy date.
                        Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                        Integer dPren = Util.convertirAInteger(eleAnimal.getGest());
                        Date fechaDestete = eleAnimal.getDestete();

                        // The start event is matched against NACIM, PARTO, PREÑEZ, SECADO and
                        // DESTETE. Any other text leaves both evento and Inicio null.
                        if (evenInicial.equals("NACIM")) {
                            evento = eleAnimal.getNacimiento();
                            Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                        } else {
                            if (evenInicial.equals("PARTO")) {

                                // Births arrive ordered by date, and the last element is taken as
                                // the latest birth. A null or empty list leaves the date unset.
                                List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);

                                if (listaPartos != null && !listaPartos.isEmpty()) {

                                    int cantPart = listaPartos.size();
                                    Parto parto = listaPartos.get(cantPart - 1);

                                    evento = parto.getFecha();
                                    // Inicio is computed only when at least one birth exists. With
                                    // no births, this program has no start date.
                                    Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                                }
                            } else {
                                // For PREÑEZ, the event date is not read from any record. It is
                                // derived from the gestation days.
                                if (evenInicial.equals("PREÑEZ")) {

                                    if (dPren != null) {
                                        // Two offsets stack here. For example, with gest 60 and
                                        // lapInicial 10, the first sumarDiasAFecha call applies 60
                                        // to EntradaDatos.VALOR_FECHA, and the second applies 10
                                        // to that result.
                                        evento = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                        Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                                    }
                                } else if (evenInicial.equals("SECADO")) {
                                    // The drying record is looked up for the animal's current
                                    // lactation number, taken from the row's lac value.
                                    Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);

                                    if (secado != null) {
                                        evento = secado.getFecha();
                                    }
                                    // Unlike the other branches, Inicio is computed even when no
                                    // drying record exists. In that case sumarDiasAFecha receives
                                    // a null date.
                                    Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                                } else if (evenInicial.equals("DESTETE")) {
                                    // DESTETE uses the weaning date already on the row, so no
                                    // service call is made.
                                    if (fechaDestete != null) {
                                        evento = fechaDestete;
                                        Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                                    }
                                }
                            }
                        }

                        // The end event follows the same five cases with evenFin and lapFin. Any
                        // unmatched text leaves termina null.
                        if (evenFin.equals("NACIM")) {
                            eventoTermina = eleAnimal.getNacimiento();
                            termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                        } else {
                            if (evenFin.equals("PARTO")) {

                                // Births are queried again here, separately from the start-event
                                // query, so a program that uses PARTO at both ends makes two
                                // service calls.
                                List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);

                                if (listaPartos != null && !listaPartos.isEmpty()) {

                                    int cantPart = listaPartos.size();
                                    Parto parto = listaPartos.get(cantPart - 1);

                                    eventoTermina = parto.getFecha();
                                    termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                                }
                            } else {
                                if (evenFin.equals("PREÑEZ")) {

                                    if (dPren != null) {
                                        // Same stacking as the start side: the dPren days are
                                        // applied to EntradaDatos.VALOR_FECHA, and then lapFin is
                                        // applied to that result.
                                        eventoTermina = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                        termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                                    }
                                } else if (evenFin.equals("SECADO")) {
                                    Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);

                                    if (secado != null) {
                                        eventoTermina = secado.getFecha();
                                    }
                                    // As on the start side, termina is computed even when no
                                    // drying record was found.
                                    termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                                } else if (evenFin.equals("DESTETE")) {
                                    if (fechaDestete != null) {
                                        eventoTermina = fechaDestete;
                                        termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                                    }
                                }
                            }
                        }

                        // Set unconditionally, so a later program with no end date replaces an
                        // earlier program's termina with null.
                        eleAnimal.setTermina(termina);
                        modeloVerifica.setTermina(true);

                        // The start date is stored only when Util.esEnRangoFechas accepts it
                        // against EntradaDatos.VALOR_FECHA and termina. Otherwise empieza keeps
                        // the value from an earlier program, or stays unset.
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
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosProgramaTratamiento() ",ex);
        }
    }

    /**
     * Fills grupo1 to grupo3 from the first three analyses of each animal, in the order the
     * service returns them. Each analysis's group number is resolved for EntradaDatos.FINCA, and
     * the objetivo of the first matching group is used.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosGrupoAnalisis(List<ReportePersonalizadoModelo> listaAnimales) {
        try {

            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                List<Analisis> listaAnalisis = servicioAnalisis.obtenerPorIdAnimal(idAnimal);

                // An animal with no analyses keeps its existing group columns and sets no flags.
                if (listaAnalisis != null && !listaAnalisis.isEmpty()) {
                    int cantAnalisis = listaAnalisis.size();
                    Analisis analisis = listaAnalisis.get(0);
                    List<GrupoAnalisis> listGrupoAnalisis = servicioGrupoAnalisis.obtenerPorNumero(analisis.getGrupo(), EntradaDatos.FINCA);
                    // A null or empty group list gives a single space.
                    eleAnimal.setGrupo1(listGrupoAnalisis != null && !listGrupoAnalisis.isEmpty() ? listGrupoAnalisis.get(0).getObjetivo() : " ");
                    modeloVerifica.setGrupo1(true);

                    // The nesting means grupo2 needs at least two analyses and grupo3 needs at
                    // least three, and any analyses past the third are ignored. For example, with
                    // two analyses, grupo1 and grupo2 are set while grupo3 and its flag are
                    // untouched for that row.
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
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosGrupoAnalisis() ",ex);
        }
    }

    /**
     * Sets the inbreeding value of every row to 0.0 and sets its flag. No service is queried for
     * this value.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosEndogamia(List<ReportePersonalizadoModelo> listaAnimales) {
        try {

            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

                Util.convertirAInteger(eleAnimal.getId());
                Double endogamia = 0.0;

                eleAnimal.setEndogamia(endogamia);
                modeloVerifica.setEndogamia(true);
            }
            return listaAnimales;

        } catch (Exception ex) {
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosEndogamia() ",ex);
        }
    }

    /**
     * Walks the maternal line to fill three columns: abmaterno is the mother's father,
     * bisabmaterno is the father of the mother's mother, and tatarabmaterno is the father of the
     * next mother up. Local Madres and Padres records are used when the mother's animal has a
     * recorded father. Otherwise the chain goes through MadreExtranjera and ToroIA.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosFamiliaMadre(List<ReportePersonalizadoModelo> listaAnimales) {
        try {

            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

                Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());
                
                // A row without a mother id, or a mother record without a linked animal, gets no
                // ancestor values.
                if (idMadre != null) {
                    Madres madre = servicioMadres.obtener(idMadre);
                    if (madre.getIdAnimal() != null) {
                        Animal animalM = servicioAnimal.obtenerPorId(madre.getIdAnimal());
                        // Only the mother animal's father id chooses the path. A mother with a
                        // recorded mother but no recorded father still takes the foreign-mother
                        // path.
                        if (animalM.getIdPadre() != null) {
                            Padres abuelo = servicioPadres.obtener(animalM.getIdPadre());
                            // For the grandfather, the Padres codigo is set first and is then
                            // overwritten by the linked animal's codigo when there is one. So the
                            // linked animal's code takes precedence at this level.
                            if (abuelo.getCodigo() != null) {
                                eleAnimal.setAbmaterno(abuelo.getCodigo());
                                modeloVerifica.setAbmaterno(true);
                            }
                            if (abuelo.getIdAnimal() != null) {
                                Animal animalAbuelo = servicioAnimal.obtenerPorId(abuelo.getIdAnimal());
                                eleAnimal.setAbmaterno(animalAbuelo.getCodigo());
                                modeloVerifica.setAbmaterno(true);
                            }
                            // This lookup sits inside the branch where the mother has a recorded
                            // father. The great-grandfather is reached only when both of the
                            // mother's parents are recorded.
                            if (animalM.getIdMadre() != null) {
                                Madres abuela = servicioMadres.obtener(animalM.getIdMadre());
                                if (abuela.getIdAnimal() != null) {
                                    Animal animalAbuela = servicioAnimal.obtenerPorId(abuela.getIdAnimal());
                                    if (animalAbuela.getIdPadre() != null) {
                                        Padres bisAbuelo = servicioPadres.obtener(animalAbuela.getIdPadre());
                                        // At this level, and at the next one, the order is
                                        // reversed: the Padres codigo wins, and the linked
                                        // animal's codigo is used only when the Padres codigo is
                                        // null.
                                        if (bisAbuelo.getCodigo() != null) {
                                            eleAnimal.setBisabmaterno(bisAbuelo.getCodigo());
                                            modeloVerifica.setBisabmaterno(true);
                                        } else {
                                            if (bisAbuelo.getIdAnimal() != null) {
                                                Animal bisAnimal = servicioAnimal.obtenerPorId(bisAbuelo.getIdAnimal());
                                                eleAnimal.setBisabmaterno(bisAnimal.getCodigo());
                                                modeloVerifica.setBisabmaterno(true);
                                            }
                                        }

                                        // The great-great-grandfather lookup is nested under the
                                        // grandmother's recorded father. A grandmother without a
                                        // recorded father ends the chain here.
                                        if (animalAbuela.getIdMadre() != null) {
                                            Madres bisAbuela = servicioMadres.obtener(animalAbuela.getIdMadre());
                                            if (bisAbuela.getIdAnimal() != null) {
                                                Animal animalBisAbuela = servicioAnimal.obtenerPorId(bisAbuela.getIdAnimal());
                                                if (animalBisAbuela.getIdPadre() != null) {
                                                    Padres tatara = servicioPadres.obtener(animalBisAbuela.getIdPadre());
                                                    if (tatara.getCodigo() != null) {
                                                        eleAnimal.setTatarabmaterno(tatara.getCodigo());
                                                        modeloVerifica.setTatarabmaterno(true);
                                                    } else {
                                                        if (tatara.getIdAnimal() != null) {
                                                            Animal animalTatara = servicioAnimal.obtenerPorId(tatara.getIdAnimal());
                                                            eleAnimal.setTatarabmaterno(animalTatara.getCodigo());
                                                            modeloVerifica.setTatarabmaterno(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Madre sin padre registrado: se busca el linaje por la madre extranjera
                            if (madre.getCodigo() != null) {
                                // The foreign path matches the mother's codigo to a
                                // MadreExtranjera and then climbs ToroIA records through idPadre.
                                // At each level without an idPadre, the stored registroPadre text
                                // becomes the next ancestor value and the climb stops.
                                MadreExtranjera MadreEx = servicioMadreExtranjera.obtenerPorCodigo(madre.getCodigo());
                                if (MadreEx != null) {
                                    if (MadreEx.getIdPadre() != null) {
                                        ToroIA toroIa = servicioToroIA.obtenerPorId(MadreEx.getIdPadre());

                                        // The code is copied without a null check, so the column
                                        // can receive null while its flag is still set.
                                        eleAnimal.setAbmaterno(toroIa.getCodigo());
                                        modeloVerifica.setAbmaterno(true);

                                        if (toroIa.getIdPadre() != null) {
                                            ToroIA toroBisa = servicioToroIA.obtenerPorId(toroIa.getIdPadre());
                                            eleAnimal.setBisabmaterno(toroBisa.getCodigo());
                                            modeloVerifica.setBisabmaterno(true);

                                            // For example, if toroIa has an idPadre but that
                                            // bull's own idPadre is null, then bisabmaterno gets
                                            // the bull's codigo, tatarabmaterno gets that bull's
                                            // registroPadre if present, and no deeper lookup is
                                            // made.
                                            if (toroBisa.getIdPadre() != null) {
                                                ToroIA toroTata = servicioToroIA.obtenerPorId(toroBisa.getIdPadre());
                                                eleAnimal.setTatarabmaterno(toroTata.getCodigo());
                                                modeloVerifica.setTatarabmaterno(true);
                                            } else if (toroBisa.getRegistroPadre() != null) {
                                                eleAnimal.setTatarabmaterno(toroBisa.getRegistroPadre());
                                                modeloVerifica.setTatarabmaterno(true);
                                            }

                                        } else if (toroIa.getRegistroPadre() != null) {
                                            eleAnimal.setBisabmaterno(toroIa.getRegistroPadre());
                                            modeloVerifica.setBisabmaterno(true);
                                        }
                                    } else if (MadreEx.getRegistroPadre() != null) {
                                        eleAnimal.setAbmaterno(MadreEx.getRegistroPadre());
                                        modeloVerifica.setAbmaterno(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return listaAnimales;

        } catch (Exception ex) {
            // Same reporting and rethrow as the other methods, with this method's message text.
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosFamiliaPadre() ",ex);
        }
    }
}
