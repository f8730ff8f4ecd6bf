/*
 * Lists production measures, each with a display label returned by getDescripcion; name() gives
 * the constant name, not that label.
 */
package com.fennemex.vampp.constantes;

public enum RubroProduccion {
    LECHE("Leche"),
    DIAS("Días"),
    KILOS_DIA("Kg/día"),
    KILOS_IEP("Kg/IEP"),
    VALOR_RELATIVO("Vrel"),
    KILOS_DIA_VIDA("Kg/día vida"),
    NINGUNO("Ninguno"),
    VACAS("Vacas");

    private final String descripcion;

    RubroProduccion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
