/*
 * Holds one consolidated herd-structure row per farm and lot: counts and percentages kept as
 * strings. Lombok generates the accessors and both constructors, and the all-args parameters
 * follow field declaration order.
 */
package com.fennemex.vampp.modelo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EstructuraDelHatoConsolidadoModelo {

    String finca;
    String lote;
    String novilla;
    String porcentajeNovilla;
    String primeriza;
    String porcentajePrimeriza;
    String vaca;
    String porcentajeVaca;
    String totalHembras;
    String porcentajeTotalHembras;
    String totalMachos;
    String porcentajeTotalMachos;
    String total;
    
}
