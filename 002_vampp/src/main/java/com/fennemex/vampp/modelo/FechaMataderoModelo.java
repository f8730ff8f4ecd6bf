/*
 * Groups a farm id, dates, animal counts, weights and prices into one data bean; Lombok's @Data
 * generates its accessors and value methods.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class FechaMataderoModelo {
    private Integer idFinca;
    private Date fecha;
    private Date fechaMatadero;
    private String sexo;
    private String guia;
    private Integer animales;
    private String comercio;
    private Integer animalesMatadero;
    private Integer animalesDecomisados;
    private Double kilosPie;
    private Double kilosCanal;
    /**
     * Yield and classification price are kept as text rather than numbers, so callers must parse
     * them; no field has a default, so all start null.
     */
    private String rendimiento;
    private Double precioCanal;
    private String clasificacionCanal;
    private String precioClasificacion;
}
