/*
 * Plain data holder for one animal's slaughter figures, keyed by animal id and code: kilosPie,
 * kilosCanal, rendimiento, price, carcass classification and decomisadoPerdido. @Data contributes
 * equals, hashCode and toString over all eight fields, and the explicit accessors take the place
 * of Lombok's.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class MataderoModelo {

    private Integer idAnimal;
    private String codigo;
    private Double kilosPie;
    private Double kilosCanal;
    /**
     * Held as a String and not computed from kilosPie and kilosCanal here, so its content and
     * format are whatever the caller sets.
     */
    private String rendimiento;
    private Double precio;
    private String clasificacionCanal;
    /**
     * Also free text rather than a Boolean, so this class does not restrict which values it may
     * hold.
     */
    private String decomisadoPerdido;

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public Double getKilosPie() {
        return kilosPie;
    }

    public Double getKilosCanal() {
        return kilosCanal;
    }

    public String getRendimiento() {
        return rendimiento;
    }

    public Double getPrecio() {
        return precio;
    }

    public String getClasificacionCanal() {
        return clasificacionCanal;
    }

    public String getDecomisadoPerdido() {
        return decomisadoPerdido;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setKilosPie(Double kilosPie) {
        this.kilosPie = kilosPie;
    }

    public void setKilosCanal(Double kilosCanal) {
        this.kilosCanal = kilosCanal;
    }

    public void setRendimiento(String rendimiento) {
        this.rendimiento = rendimiento;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public void setClasificacionCanal(String clasificacionCanal) {
        this.clasificacionCanal = clasificacionCanal;
    }

    public void setDecomisadoPerdido(String decomisadoPerdido) {
        this.decomisadoPerdido = decomisadoPerdido;
    }

}
