package com.fennemex.vampp.util.reporte;

/**
 * Identifies which report to build; most variants ending in PLANO pair with a report of the same
 * name.
 */
public enum Reporte {
    /**
     * Prueba simple
     */
    REPORTE_PRUEBA,
    /**
     * Prontas a parir
     */
    REPORTE_PRONTAS_A_PARIR, REPORTE_PRONTAS_A_PARIR_PLANO,
    /**
     * Listado de lactancias
     */
    REPORTE_LISTADO_LACTANCIAS, REPORTE_LISTADO_LACTANCIAS_PLANO,
    /**
     * Reporte gráfico
     */
    REPORTE_GRAFICO,
    /**
     * Preñadas vacías
     */
    REPORTE_PRENADAS_VACIAS, REPORTE_PRENADAS_VACIAS_NOVILLAS, REPORTE_PRENADAS_VACIAS_TODAS, REPORTE_PRENADAS_VACIAS_PLANO,
    //Listado de Análisis
    REPORTE_LISTADO_ANALISIS, REPORTE_LISTADO_ANALISIS_CELOS, REPORTE_LISTADO_ANALISIS_SERVICIOS,
    /**
     * Vista general del hato
     */
    REPORTE_VISTA_GENERAL_HATO,
    /**
     * These two values carry no grouping comment.
     */
    REPORTE_LISTADO_PARAMETROS,
    REPORTE_TASA_PRENEZ
}
