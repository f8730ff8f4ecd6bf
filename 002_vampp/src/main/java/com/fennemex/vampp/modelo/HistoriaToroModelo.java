/*
 * Mutable data holder of thirteen fields tied to an Integer idAnimal: a movimiento label, a date,
 * several integer counts, a cost and a result text. They are exposed through hand-written
 * accessors with no validation or cross-field logic.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class HistoriaToroModelo {

    public Integer idAnimal;
    public String movimiento;
    public Date fechaEvento;
    public String vaca;
    public Integer ingreso;
    public Integer salida;
    /**
     * costo is a Double, so sums of costs carry binary floating-point rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    public Double costo;
    public String destino;
    public Integer lactancia;
    public Integer servicios;
    public Integer posParto;
    public Integer edad;
    public String resultado;

    /**
     * Getters and setters hand back or store the exact reference given, with no copying. A Date
     * passed to setFechaEvento is the same object the caller holds, so later changes to it show
     * through here.
     */
    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getMovimiento() {
        return movimiento;
    }

    public Date getFechaEvento() {
        return fechaEvento;
    }

    public String getVaca() {
        return vaca;
    }

    public Integer getIngreso() {
        return ingreso;
    }

    public Integer getSalida() {
        return salida;
    }

    public Double getCosto() {
        return costo;
    }

    public String getDestino() {
        return destino;
    }

    public Integer getLactancia() {
        return lactancia;
    }

    public Integer getServicios() {
        return servicios;
    }

    public Integer getPosParto() {
        return posParto;
    }

    public Integer getEdad() {
        return edad;
    }

    public String getResultado() {
        return resultado;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setMovimiento(String movimiento) {
        this.movimiento = movimiento;
    }

    public void setFechaEvento(Date fechaEvento) {
        this.fechaEvento = fechaEvento;
    }

    public void setVaca(String vaca) {
        this.vaca = vaca;
    }

    public void setIngreso(Integer ingreso) {
        this.ingreso = ingreso;
    }

    public void setSalida(Integer salida) {
        this.salida = salida;
    }

    public void setCosto(Double costo) {
        this.costo = costo;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public void setLactancia(Integer lactancia) {
        this.lactancia = lactancia;
    }

    public void setServicios(Integer servicios) {
        this.servicios = servicios;
    }

    public void setPosParto(Integer posParto) {
        this.posParto = posParto;
    }

    public void setEdad(Integer edad) {
        this.edad = edad;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }}
