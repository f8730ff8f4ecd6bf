/*
 * Mutable summary holder mixing text values, two lists of dates and matching count fields, with
 * private fields reachable only through the accessors. The counts, abierta and the last-entry
 * strings are set independently of the lists. Nothing here computes cantServicios from servicios
 * or ultimoServicio from the last date, so whoever fills the object must keep them aligned.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import java.util.List;
import lombok.Data;

@Data
public class HistorialResumenModelo {

    private String lactancia;
    private String parto;
    /**
     * Field Secado starts with a capital letter, and the hand-written getSecado and setSecado map
     * to it. Lombok's equals, hashCode and toString still include it under that name.
     */
    private String Secado;
    private String historia;
    private String sexo;
    private String iep;
    private List<Date> servicios;
    private List<Date> celos;
    private Integer cantServicios;
    private Integer cantCelos;
    private Integer abierta;
    private String ultimoServicio;
    private String ultimoCelo;

    

    public String getLactancia() {
        return lactancia;
    }

    public String getParto() {
        return parto;
    }

    public String getSecado() {
        return Secado;
    }

    public String getHistoria() {
        return historia;
    }

    public String getSexo() {
        return sexo;
    }

    public String getIep() {
        return iep;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes dates changes this object's
     * state and can leave cantServicios out of step.
     */
    public List<Date> getServicios() {
        return servicios;
    }

    public List<Date> getCelos() {
        return celos;
    }

    public Integer getCantServicios() {
        return cantServicios;
    }

    public Integer getCantCelos() {
        return cantCelos;
    }

    public Integer getAbierta() {
        return abierta;
    }

    public String getUltimoServicio() {
        return ultimoServicio;
    }

    public String getUltimoCelo() {
        return ultimoCelo;
    }

    public void setLactancia(String lactancia) {
        this.lactancia = lactancia;
    }

    public void setParto(String parto) {
        this.parto = parto;
    }

    public void setSecado(String Secado) {
        this.Secado = Secado;
    }

    public void setHistoria(String historia) {
        this.historia = historia;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public void setIep(String iep) {
        this.iep = iep;
    }

    public void setServicios(List<Date> servicios) {
        this.servicios = servicios;
    }

    public void setCelos(List<Date> celos) {
        this.celos = celos;
    }

    public void setCantServicios(Integer cantServicios) {
        this.cantServicios = cantServicios;
    }

    public void setCantCelos(Integer cantCelos) {
        this.cantCelos = cantCelos;
    }

    public void setAbierta(Integer abierta) {
        this.abierta = abierta;
    }

    public void setUltimoServicio(String ultimoServicio) {
        this.ultimoServicio = ultimoServicio;
    }

    /**
     * Like the other setters, stores the value as given, with no trimming or null check.
     */
    public void setUltimoCelo(String ultimoCelo) {
        this.ultimoCelo = ultimoCelo;
    }
  
    
    
    
}
