package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field, so renaming a
 * field renames its accessors. All fields are wrapper types and start as null.
 */
@Data
public class ProduccionLactanciaModelo {
    private Integer vaca;
    private Integer id;
    private String codigo;
    private String nombre;
    private Integer numeroPartos;
    private Date fechaParto;

    private Date fechaSecado;
    private Date fechaSalida;

    // Informacion sobre la produccion de leche
    private Double totalLeche;  //Total produccion desde ultimo parto hasta salida de control
    private Long totalProduccion;
    private Double lecheAcumulada;

    private Double totalGrasa;  //Total produccion desde ultimo parto hasta salida de control
    private Double grasa;
    private Double grasaPorc;

    private Double totalSolidos;  //Total produccion desde ultimo parto hasta salida de control
    private Double solidos;
    private Double solidosPorc;

    private Double totalProteina;  //Total produccion desde ultimo parto hasta salida de control
    private Double proteina;
    private Double proteinaPorc;

    private Double totalPDC;

    private Double pdcPromedio;
    private Integer pesasVREL;
    private Double totalSecado;

    /**
     * The capital K still yields getKg305 and setKg305, the same accessors a lowercase name would
     * give.
     */
    private Double Kg305;
    private Long total305;
    private Double Kg100;
    private Long total100;
    private Double Kg200;
    private Long total200;

    private Long finLactancia;
    private String tipoFinLactancia;
    /**
     * This is held as a String, not a number.
     */
    private String diasLactancia;
    private String atencion;
    private String error;

    // Informacion para el calculo del PDC
    private Date fechaDias;
    private Integer dias;
    private Integer idPesas;
    private Date fechaPesas;
    private Double kilosDia;
    /**
     * The capitalised name still yields getRegistro and setRegistro.
     */
    private String Registro;

    private Integer lactancia;

}
