/*
 * Builds a reproductive analysis table for calved cows and first-calf heifers on a background
 * JavaFX Task, then hands the result back to the UI thread. iniciarCargaParametros locks the
 * window, shows a notice, reads the no-return checkbox and starts a daemon thread. That thread's
 * Task puts a fresh ContextoConsultas in a ThreadLocal for the run and removes it when done. While
 * a context is present, the helper lookups for events, goals, totals, animals and the checkbox
 * value read from it; without one they use the controller's fields, the checkbox or the services
 * directly. consultarYCalcularTabla loads calvings, seeds the context, computes the table blocks
 * in a fixed order with timings, and copies the goals it gathered into the result.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.animation.AnimationTimer;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

    @Inject private ServicioServicio servicioServicio;
    @Inject private ServicioMetaFinca servicioMetaFinca;
    @Inject private Util util;

    private List<PartoModelo> listaPartosPrimerizas = new ArrayList<>();
    private List<PartoModelo> listaPartosVacas = new ArrayList<>();
    private List<Animal> listaAnimalesFinca = new ArrayList<>();
    /**
     * Read on the FX thread when a run starts; code on the worker thread reads the copy taken at
     * that moment through noRetornoDelCalculo.
     */
    @FXML CheckBox chkSeleccionarNoRetorno = new CheckBox();

    /**
     * Totals used by the total helpers only when no calculation context is set on the current
     * thread.
     */
    private Integer totalServiciosVacasGlobal;
    private Integer totalServiciosPrimerizasGlobal;
    /**
     * calculandoParametros is set when a run starts and cleared in finalizarCargaParametros; while
     * either flag is true, iniciarCargaParametros returns without starting another run.
     */
    private boolean calculandoGrafico;
    private boolean calculandoParametros;
    private Task<DatosTabla> tareaParametros;
    /**
     * Each worker thread sees only its own context, so the FX thread gets null here and falls back
     * to the controller's fields.
     */
    private final ThreadLocal<ContextoConsultas> consultasCalculo = new ThreadLocal<>();
    private Map<String, MetaFincaModelo> metasMostradas = new HashMap<>();

    /**
     * Per-run state shared by the lookup helpers during one background calculation; it is
     * discarded when the Task's call returns.
     */
    private static final class ContextoConsultas {
        final Map<Integer, List<Servicio>> eventosPorAnimal = new HashMap<>();
        /**
         * Keyed by the list [idAnimal, lactation]; list equality compares elements, so a freshly
         * built Arrays.asList with the same values finds the entry.
         */
        final Map<List<Integer>, List<Servicio>> eventosPorLactancia = new HashMap<>();
        boolean eventosCargados;
        final Set<Integer> animalesSinEventoInformados = new HashSet<>();
        final Map<List<Object>, Object> resultados = new HashMap<>();
        final Map<String, MetaFincaModelo> metas = new HashMap<>();
        final Map<Integer, Animal> animales = new HashMap<>();
        /**
         * Insertion order is kept, so the per-method counts print in the order each method was
         * first recorded.
         */
        final Map<String, Integer> porMetodo = new LinkedHashMap<>();
        final boolean noRetorno;
        long ejecutadas;
        long reutilizadas;
        Integer totalServiciosVacas;
        Integer totalServiciosPrimerizas;

        ContextoConsultas(boolean noRetorno) {
            this.noRetorno = noRetorno;
        }
    }

    /**
     * Answers service-style event queries from the events held for one animal and lactation. The
     * argument layout depends on the operation: consultarVacaLactancia passes [id, lactation,
     * order, type]; ultimoVacaLactanciaGrupo always filters services and sorts newest first; every
     * other operation reads the type from index 2 and sorts descending only for
     * ultimoEventoLactancia. Example: events on days 10 (service), 40 (not a service) and 70
     * (service), queried as ultimoEventoLactancia with type 1, keep days 10 and 70, sort them to
     * 70, 10, and return the day-70 event.
     */
    private Object consultarEventosCargados(ContextoConsultas contexto, String operacion, Object[] argumentos) {
        Integer idAnimal = (Integer) argumentos[0];
        // A pair with no entry gives null here, which leaves the selection empty and makes the
        // method return null.
        List<Servicio> eventos = contexto.eventosPorLactancia.get(Arrays.asList(idAnimal, (Integer) argumentos[1]));
        Integer tipo;
        boolean descendente;
        switch (operacion) {
            case "servicioServicio.consultarVacaLactancia":
                tipo = (Integer) argumentos[3];
                descendente = "DESC".equalsIgnoreCase((String) argumentos[2]);
                break;
            case "servicioServicio.ultimoVacaLactanciaGrupo":
                tipo = 1;
                descendente = true;
                break;
            default:
                tipo = (Integer) argumentos[2];
                descendente = "servicioServicio.ultimoEventoLactancia".equals(operacion);
                break;
        }
        List<Servicio> seleccion = new ArrayList<>();
        if (eventos != null) {
            for (Servicio evento : eventos) {
                // A null type keeps every event. Type 1 or 0 keeps only events whose esServicio is
                // TRUE or FALSE, so events with a null flag pass only the null filter, and any
                // other type matches nothing.
                if (tipo == null
                        || (tipo == 1 && Boolean.TRUE.equals(evento.getEsServicio()))
                        || (tipo == 0 && Boolean.FALSE.equals(evento.getEsServicio()))) {
                    seleccion.add(evento);
                }
            }
        }
        // Ascending requests are not re-sorted; they keep the order of the stored list.
        if (descendente) {
            seleccion.sort(Comparator.comparing(Servicio::getFecha).reversed());
        }
        // This operation yields a single event, the newest match. The others yield the list, or
        // null instead of an empty list.
        if ("servicioServicio.ultimoEventoLactancia".equals(operacion)) {
            return seleccion.isEmpty() ? null : seleccion.get(0);
        }
        return seleccion.isEmpty() ? null : seleccion;
    }

    /**
     * Obtiene el primer evento usando cache y filtros equivalentes a ServicioServicio.
     */
    private Servicio obtenerPrimerEventoDelCalculo(Integer idAnimal, Integer lactancia, Integer esServicio) {
        // With no run context (for example on the FX thread), the service answers directly.
        if (consultasCalculo.get() == null) {
            return servicioServicio.obtenerPrimerEvento(idAnimal, lactancia, esServicio);
        }
        // The ascending list is fetched once without a type filter and filtered here, so the same
        // fetched list serves every esServicio value.
        List<Servicio> eventos = consultarUnaVez("servicioServicio.consultarVacaLactancia", () ->
                servicioServicio.consultarVacaLactancia(idAnimal, lactancia, "ASC", null),
                idAnimal, lactancia, "ASC", null);
        if (eventos == null || eventos.isEmpty()) {
            return null;
        }
        // Null means any type, so the earliest event wins. For 1 or 0 the earliest event with a
        // matching flag is returned, and any other value returns null.
        if (esServicio == null) {
            return eventos.get(0);
        }
        for (Servicio evento : eventos) {
            if ((esServicio == 1 && Boolean.TRUE.equals(evento.getEsServicio()))
                    || (esServicio == 0 && Boolean.FALSE.equals(evento.getEsServicio()))) {
                return evento;
            }
        }
        return null;
    }

    /**
     * Obtiene una meta desde la cache del calculo o del resultado ya mostrado en pantalla.
     */
    private MetaFincaModelo consultarMeta(String nombre) {
        ContextoConsultas contexto = consultasCalculo.get();
        if (contexto != null) {
            // containsKey is checked rather than a null value, so a goal the service returns as
            // null is stored and not looked up again in this run.
            if (!contexto.metas.containsKey(nombre)) {
                contexto.metas.put(nombre, consultarUnaVez("servicioMetaFinca.obtenerPorNombre", () ->
                        servicioMetaFinca.obtenerPorNombre(nombre), nombre));
            }
            return contexto.metas.get(nombre);
        }
        // Outside a run, goals from the last displayed result are preferred; the service is
        // queried only for names not shown yet.
        if (metasMostradas.containsKey(nombre)) {
            return metasMostradas.get(nombre);
        }
        return servicioMetaFinca.obtenerPorNombre(nombre);
    }

    /**
     * Devuelve el total de servicios de vacas del calculo en curso o el global.
     */
    private Integer totalServiciosVacasDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        // Inside a run this stays null until consultarYCalcularTabla stores the totals after
        // obtenerServicios.
        return contexto == null ? totalServiciosVacasGlobal : contexto.totalServiciosVacas;
    }

    /**
     * Devuelve el total de servicios de primerizas del calculo en curso o el global.
     */
    private Integer totalServiciosPrimerizasDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        return contexto == null ? totalServiciosPrimerizasGlobal : contexto.totalServiciosPrimerizas;
    }

    /**
     * Devuelve el valor del checkbox congelado al iniciar el calculo.
     */
    private boolean noRetornoDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        // Inside a run this returns the value captured when the run started, so toggling the
        // checkbox mid-calculation does not change the results.
        return contexto == null ? chkSeleccionarNoRetorno.isSelected() : contexto.noRetorno;
    }

    /**
     * Busca un animal en la cache del calculo o en la lista de animales de la finca.
     */
    private Optional<Animal> buscarAnimalFinca(Integer idAnimal) {
        ContextoConsultas contexto = consultasCalculo.get();
        if (contexto != null) {
            // Inside a run only animals seeded into the context are found, and a lookup made
            // before seeding returns empty.
            return Optional.ofNullable(contexto.animales.get(idAnimal));
        }
        // Outside a run this is a linear scan of the farm list.
        return listaAnimalesFinca.stream().filter(a -> a.getId().equals(idAnimal)).findAny();
    }

    /**
     * Ejecuta la preparacion de datos en segundo plano.
     */
    private void iniciarCargaParametros(Stage ventana, long inicioTotal) {
        if (calculandoParametros || calculandoGrafico) {
            return;
        }
        Node raiz = ventana.getScene().getRoot();
        // The previous disabled state is saved so that finishing restores it instead of always
        // enabling the window.
        boolean deshabilitada = raiz.isDisable();
        // The checkbox is read here on the calling thread, and the Task captures this value.
        boolean noRetorno = chkSeleccionarNoRetorno.isSelected();
        calculandoParametros = true;
        try {
            raiz.setDisable(true);
            util.mostrarAvisoCalculo(ventana, "Realizando calculos...");
            tareaParametros = new Task<DatosTabla>() {
                // Cada ThreadLocal es del worker de esta corrida; se recrea en cada Task y se elimina en finally.
                @Override protected DatosTabla call() {
                    // The context is created on the worker thread inside call, so only this run's
                    // lookups see it; the finally block removes it even when the calculation
                    // throws.
                    consultasCalculo.set(new ContextoConsultas(noRetorno));
                    try {
                        return consultarYCalcularTabla();
                    } finally {
                        consultasCalculo.remove();
                    }
                }
            };
            // JavaFX runs these handlers on the FX thread, where restoring the window is allowed.
            tareaParametros.setOnSucceeded(evento -> alCompletarCargaParametros(inicioTotal, raiz, deshabilitada, evento));
            tareaParametros.setOnFailed(evento -> alFallarCargaParametros(raiz, deshabilitada, evento));
            tareaParametros.setOnCancelled(evento -> alFinalizarCargaParametrosCorrecta(raiz, deshabilitada, evento));
            Thread hilo = new Thread(tareaParametros, "analisis-servicios-paridos");
            // As a daemon thread, it does not keep the JVM alive if the application exits
            // mid-calculation.
            hilo.setDaemon(true);
            hilo.start();
        } catch (Exception ex) {
            finalizarCargaParametros(raiz, deshabilitada);
            mostrarErrorParametros(ex);
        }
    }

    // Oculta el aviso y devuelve la pantalla a su estado anterior.
    private void finalizarCargaParametros(Node raiz, boolean deshabilitada) {
        util.ocultarAvisoCalculo();
        raiz.setDisable(deshabilitada);
        // Clearing the flag lets the next iniciarCargaParametros call start a run.
        calculandoParametros = false;
    }

    private void registrarTiempo(String bloque, long inicio) {
        // Converts elapsed nanoseconds to seconds with three decimals. Locale.ROOT keeps the
        // decimal point as '.', so 1_500_000_000 ns prints as "Bloque(): 1.500 s".
        System.out.printf(Locale.ROOT, "%s(): %.3f s%n", bloque, (System.nanoTime() - inicio) / 1_000_000_000d);
    }

    // Espera un pulso de JavaFX antes de medir, para incluir el dibujado de la pantalla.
    private void registrarTiempoTotalParametros(long inicio) {
        new AnimationTimer() {
            private boolean primerPulso = true;
            @Override public void handle(long ahora) {
                // The first pulse is skipped, so the time is taken on the second pulse, after at
                // least one frame has been processed.
                if (primerPulso) {
                    primerPulso = false;
                    return;
                }
                // Stopping here means the timer prints once and then stops receiving pulses.
                stop();
                double segundos = (System.nanoTime() - inicio) / 1_000_000_000d;
                System.out.println("Tiempo total: " + segundos);
                System.out.printf(Locale.ROOT, "TiempoTotalGenerarReporteHastaPantalla(): %.3f s%n", segundos);
            }
        }.start();
    }

    /**
     * Ejecuta en background las consultas y calculos que actualizan la tabla.
     */
    private DatosTabla consultarYCalcularTabla() {
        DatosTabla datos = new DatosTabla();
        long inicioCarga = System.nanoTime();
        obtenerPartosEntreFechas();
        registrarTiempo("CargaPartosYAnimales", inicioCarga);
        // If either calving list is null, an empty DatosTabla returns without disponible being
        // set.
        if (listaPartosVacas == null || listaPartosPrimerizas == null) {
            return datos;
        }

        // In this code the method is called only from the Task's call, right after the context is
        // set, so the context is not null here.
        ContextoConsultas contexto = consultasCalculo.get();
        if (listaAnimalesFinca != null) {
            for (Animal animal : listaAnimalesFinca) {
                // putIfAbsent keeps the first animal listed for each id when ids repeat.
                contexto.animales.putIfAbsent(animal.getId(), animal);
            }
        }
        // Runs once per calculation, before any calculation block.
        cargarEventosDelCalculo(contexto);

        long inicioBloque = System.nanoTime();
        datos.totalesDeteccionCelos = obtenerDeteccionCelos();
        datos.totalesPorcentajeDeteccionCelosEsperados = obtenerPorcDetectCelosEsperados();
        datos.valorMetaTotalCelosEsperados = obtenerMeta("% detectado de celos esperados");
        datos.valorMetaHijo1CelosEsperados = obtenerMeta("% primeros celos 0 - 30 dias");
        datos.valorMetaHijo2CelosEsperados = obtenerMeta("% primeros celos 31 - 50 dias");
        datos.valorMetaHijo3CelosEsperados = obtenerMeta("% celo/1er servicio 51 - 75 dias");
        datos.porcentajesVacas = obtenerPrimerosCelosServicios(listaPartosVacas);
        datos.porcentajesPrimerizas = obtenerPrimerosCelosServicios(listaPartosPrimerizas);
        registrarTiempo("DeteccionCelos", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesServicios = obtenerServicios();
        // Position 0 holds the cow total and position 3 the heifer total. Storing them in the
        // context lets later calls in this run to the total helpers return them instead of null.
        datos.totalServiciosVacasGlobal = datos.totalesServicios.get(0);
        datos.totalServiciosPrimerizasGlobal = datos.totalesServicios.get(3);
        contexto.totalServiciosVacas = datos.totalServiciosVacasGlobal;
        contexto.totalServiciosPrimerizas = datos.totalServiciosPrimerizasGlobal;
        datos.totalesConcepciones = obtenerConcepciones();
        datos.totalesPorcentajeServiciosSinDiagPrenez = obtenerServiciosSinDiagPrenez();
        registrarTiempo("ServiciosConcepciones", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervPartoPrimServicio = obtenerIntervPartoPrimServicio();
        datos.valorMetaTotalPrimServicio = obtenerMeta("Intervalo parto - primer servicio");
        datos.valorMetaHijo1PrimServicio = obtenerMeta("% antes de 51 dias");
        datos.valorMetaHijo2PrimServicio = obtenerMeta("% después de 90 días");
        datos.totalesPorcentajeIntervPartoConcepcion = obtenerIntervPartoConcepcion();
        datos.valorMetaTotalPartoConcepcion = obtenerMeta("Intervalo parto - concepción");
        datos.totalesPorcentajeIntervPartoUltServicio = obtenerIntervPartoUltServicio();
        datos.valorMetaTotalUltServicio = obtenerMeta("Intervalo parto - ultimo servicio");
        datos.intervaloPartos = obtenerIntervEntrePartos();
        datos.valorMetaTotalIntervaloEntrePartos = obtenerMeta("Intervalo entre partos");
        datos.intervEdadPrimerParto = obtenerPromedioEdadPrimerParto();
        datos.valorMetaTotalEdadPrimParto = obtenerMeta("Edad al primer parto");
        registrarTiempo("IntervalosReproductivos", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervaloEntrePartosEsperado = obtenerIntervaloEntrePartosEsperado();
        datos.valorMetaTotalPartoEsperado = obtenerMeta("Intervalo entre partos esperado");
        datos.totalesPorcentajeEntrePartosEsperadoServReg = obtenerIntervaloEntrePartosEsperadoServReg();
        datos.totalesPorcentajeEntrePartosEsperadoServEst = obtenerIntervaloEntrePartosEsperadoServEst();
        datos.valorMetaTotal430 = obtenerMeta("% atrasadas más de 430 días");

        // Luego de obtener Intervalo Entre Partos Esperado calculo el % de atrasadas mas de 430 dias
        double totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeIntervaloEntrePartosEsperado.get(2));
        double totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeIntervaloEntrePartosEsperado.get(3));
        datos.totalesPorcentaje430 = obtenerPorcentaje430días(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        // Luego de obtener Intervalo Entre Partos Esperado (Tipo Servicio Regular) calculo el % de atrasadas mas de 430 dias
        totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServReg.get(2));
        totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServReg.get(3));
        datos.totalesPorcentaje430ServReg = obtenePorcentaje430diasServReg(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        // Luego de obtener Intervalo Entre Partos Esperado (Tipo Servicio Estacional) calculo el % de atrasadas mas de 430 dias
        totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServEst.get(2));
        totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServEst.get(3));
        datos.totalesPorcentaje430ServEst = obtenePorcentaje430diasServEst(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        registrarTiempo("PartosEsperadosYAtrasadas", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervaloServicios = obtenerIntervaloServicios();
        datos.totalesPorcentajeNormalServEst = obtenerIntervaloServiciosNormal();
        datos.totalesPorcentajeNormalServReg = obtenerIntervaloServiciosAnormal();
        registrarTiempo("IntervalosEntreServicios", inicioBloque);

        // Requests every goal name again so that all of them are in contexto.metas before the copy
        // below; names already fetched in this run come from the map.
        consultarMeta("% detectado de celos esperados");
        consultarMeta("% primeros celos 0 - 30 dias");
        consultarMeta("% primeros celos 31 - 50 dias");
        consultarMeta("% celo/1er servicio 51 - 75 dias");
        consultarMeta("Intervalo parto - primer servicio");
        consultarMeta("% antes de 51 dias");
        consultarMeta("% después de 90 días");
        consultarMeta("Intervalo parto - concepción");
        consultarMeta("Intervalo parto - ultimo servicio");
        consultarMeta("Intervalo entre partos");
        consultarMeta("Edad al primer parto");
        consultarMeta("Intervalo entre partos esperado");
        consultarMeta("% atrasadas más de 430 días");
        // Set only when the whole sequence has completed, unlike the early return above.
        datos.disponible = true;
        datos.metas.putAll(contexto.metas);
        // Prints the run's executed and reused query counters, then the per-method counts in
        // first-recorded order.
        System.out.println("Consultas ejecutadas: " + contexto.ejecutadas + "; consultas reutilizadas: " + contexto.reutilizadas);
        contexto.porMetodo.forEach((metodo, cantidad) ->
                System.out.println("  " + metodo + ": " + cantidad));
        return datos;
    }

}
