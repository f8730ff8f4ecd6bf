/*
 * Declares the contract for herd calculations over a finca. Some methods query a finca and date
 * and return lists of present or lactating females or average models. Others take such a list
 * together with a finca id, dates, a month number and often a Configuracion, and return a
 * projected number or a new list. Only signatures are fixed here; each implementation decides how
 * values are computed.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;

import java.util.Date;
import java.util.List;

public interface ServicioGeneralHato {
    List<HembrasPresentesModelo> consultarHembrasPresentes(Integer finca, Date fecha, boolean incluyeSecas, String nombreGrupo);
    /**
     * Takes a starting list and returns a list of the same element type, which matches the first
     * parameter of consultarProyeccionVacaSeca.
     */
    List<HembrasLactantesModelo> consultarProyeccionVacaLactante(List<HembrasLactantesModelo> listaInicial, Integer idFinca, Date fecha, Date fechaFinal, Integer mes, Integer totalDiasMes, boolean priemerParto, String tipo, Configuracion configuracion,Integer totalDias);
    List<HembrasLactantesModelo> consultarProyeccionVacaSeca(List<HembrasLactantesModelo> listaLactantes,Integer idfinca, Date fechaActual, Date fechaFinal, Integer numMes, Integer diasDelMes, boolean primerParto,String tipo,  Configuracion configuracion,Integer diasSeca);
    /**
     * Returns a primitive double, so an implementation cannot report a missing result as null; the
     * boxed Long, Double and Integer returns that follow can.
     */
    double calcularProyeccionDiaLactante(List<HembrasLactantesModelo> hembras, Integer idFinca, Date fecha, Date fechaFinal, Integer mes, Configuracion configuracion,boolean primerParto,String tipo,Integer diasSeca,Integer totalDias); 
    Long calcularProyeccionIntervaloEntrePartos(List<HembrasPresentesModelo> hembras, Integer idFinca, Date fechaActual, Date fechaProyectada, Integer mesAnio, boolean primerParto,String tipo,Integer diasSeca);
    Double calcularProyeccionEdadPrimerParto(List<HembrasPresentesModelo> hembras, Date fechaProyectada,Integer idFinca, Integer mesAnio);
    Integer calcularProyeccionIEP(List<HembrasPresentesModelo> hembras, Date fechaProyectada,Integer idFinca, Integer mesAnio);
    Double calcularProyeccionEPP(List<HembrasPresentesModelo> hembras, Date fechaProyectada,Integer idFinca, Integer mesAnio);
    /**
     * Works on a single female, two Configuracion values and a test date rather than on a list.
     */
    double calcularTasaDeteccionCelo(HembrasPresentesModelo hembra,Configuracion configuracionInicial,Configuracion configuracionFinal,Date fechaPrueba );
    List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idfinca, Date fechaActual);
    List<PromedioDiasSecoModelo> calcularPromedioDiasSeco(Integer idfinca, Date fechaActual);
    List<HembrasLactantesModelo> obtenerVacaSeca(Integer idFinca, Integer idGrupo, Date fechaGrupo,Date fechaProyectada,Integer mesAnio,Configuracion configuracion,boolean primerParto,String tipo);
    /**
     * The four calcularPromedio methods share one shape, with a GrupoFaseLactanciaModelo list in
     * and out, so any of them can take another's output.
     */
    List<GrupoFaseLactanciaModelo> calcularPromedioGrupoFaseLactancia(List<GrupoFaseLactanciaModelo> vacas);
    List<GrupoFaseLactanciaModelo> calcularPromedioGrupoLactancia(List<GrupoFaseLactanciaModelo> vacas);
    List<GrupoFaseLactanciaModelo> calcularPromedioRazaLactancia(List<GrupoFaseLactanciaModelo> vacas);
    List<GrupoFaseLactanciaModelo> calcularPromedioMesLactancia(List<GrupoFaseLactanciaModelo> vacas);
    /**
     * Builds its list from a finca, a day count and a date rather than from a caller-supplied
     * list.
     */
    List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idfinca, Integer totalDiaFecha,Date fechaAproximacion);
}
