/*
 * Groups one animal's identity, pregnancy, expected and actual calving, maternity and drying-off
 * fields, each a nullable wrapper or Date.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ProntasParirModelo {
    public Integer idAnimal;
    public  String codigo;
    public  String nombre;
    public  String raza;
    public  Integer numeroPartos;
    public  String toroPrenez;
    public  Integer diasPrenez;
    public  Date partoEsperado;
    public  Integer pesasVRel;
    public  String partosHistoria;
    public  String enfermedadResultadoExamen;
    public  Integer fechaSecadoDias;
    public String partosSecadoProducto;
    public String partosSecadoSellador;
    public Date fechaMaternidad;
    public Date fechaParto;
    public String tipoPrenez;
}
