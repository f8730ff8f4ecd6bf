/*
 * Holds one chart row as three strings set through the all-arguments constructor.
 */
package com.fennemex.vampp.modelo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ReporteGraficoModelo {

    public String intervalo;
    public String porcentaje;
    public String vacas;

}
