/*
 * Mutable holder for one labelled row: a parameter name, string values for the vacas, primerizas
 * and novillas columns, a meta value with its own name, the Parto records behind the row and a
 * subFila flag. Nothing here computes or checks values; callers set fields and read them back
 * unchanged.
 */
package com.fennemex.vampp.modelo;

import com.fennemex.vampp.entidad.Parto;
import lombok.Data;

import java.util.List;

@Data
public class AnalisisAnimalesParidosModelo {

    /**
     * Fields are public, so callers can read or write them directly without going through the
     * accessors.
     */
    public String nombreParametro;
    public String paramVacas;
    public String paramPrimerizas;
    public String paramNovillas;
    public String paramMeta;
    /**
     * setListaPartos keeps the list reference it is given, so later changes made through that list
     * show up in this row.
     */
    public List<Parto> listaPartos;
    public String nombreMeta;
    /**
     * Boxed Boolean that starts as false; setSubFila(null) is accepted, and getSubFila then
     * returns null, which throws NullPointerException if a caller unboxes it.
     */
    public Boolean subFila = false;

    public String getNombreParametro() {
        return nombreParametro;
    }

    public String getParamVacas() {
        return paramVacas;
    }

    public String getParamPrimerizas() {
        return paramPrimerizas;
    }

    public String getParamNovillas() {
        return paramNovillas;
    }

    public String getParamMeta() {
        return paramMeta;
    }

    public List<Parto> getListaPartos() {
        return listaPartos;
    }

    public String getNombreMeta() {
        return nombreMeta;
    }

    public Boolean getSubFila() {
        return subFila;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public void setParamVacas(String paramVacas) {
        this.paramVacas = paramVacas;
    }

    public void setParamPrimerizas(String paramPrimerizas) {
        this.paramPrimerizas = paramPrimerizas;
    }

    public void setParamNovillas(String paramNovillas) {
        this.paramNovillas = paramNovillas;
    }

    public void setParamMeta(String paramMeta) {
        this.paramMeta = paramMeta;
    }

    public void setListaPartos(List<Parto> listaPartos) {
        this.listaPartos = listaPartos;
    }

    public void setNombreMeta(String nombreMeta) {
        this.nombreMeta = nombreMeta;
    }

    public void setSubFila(Boolean subFila) {
        this.subFila = subFila;
    }
}
