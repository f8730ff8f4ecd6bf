/*
 * Carries one record of five values: a result text, the animal id, the lactation number, a service
 * date and a fetal-death date, each read and set through plain accessors. Equality and hashing use
 * only animalId and lactancia. The result text and both dates therefore play no part when
 * instances are compared or kept in hash-based collections.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import java.util.Objects;

public class MuerteFetalModelo {

    private  String resultado;
    
    private Integer animalId;
    
    private Integer lactancia;
    
    private Date fechaServicio;
    
    private Date fechaMuerteFetal;

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public Integer getAnimalId() {
        return animalId;
    }

    public void setAnimalId(Integer animalId) {
        this.animalId = animalId;
    }

    public Integer getLactancia() {
        return lactancia;
    }

    public void setLactancia(Integer lactancia) {
        this.lactancia = lactancia;
    }

    public Date getFechaServicio() {
        return fechaServicio;
    }

    public void setFechaServicio(Date fechaServicio) {
        this.fechaServicio = fechaServicio;
    }

    public Date getFechaMuerteFetal() {
        return fechaMuerteFetal;
    }

    public void setFechaMuerteFetal(Date fechaMuerteFetal) {
        this.fechaMuerteFetal = fechaMuerteFetal;
    }

    /**
     * Starts at 5 and folds in each key with factor 89, with null counting as 0; for example,
     * animalId 1 and lactancia 2 give 89*5+1=446, then 89*446+2=39696.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.animalId);
        hash = 89 * hash + Objects.hashCode(this.lactancia);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class, even when the keys match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MuerteFetalModelo other = (MuerteFetalModelo) obj;
        if (!Objects.equals(this.animalId, other.animalId)) {
            return false;
        }
        return Objects.equals(this.lactancia, other.lactancia);
    }

    @Override
    public String toString() {
        return "MuerteFetalModelo{"
                + "resultado=" + resultado 
                + ", animalId=" + animalId 
                + ", lactancia=" + lactancia
                + ", fechaServicio=" + fechaServicio 
                + ", fechaMuerteFetal=" + fechaMuerteFetal 
                + '}';
    }
}
