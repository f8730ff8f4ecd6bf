/*
 * Mutable holder for seven nullable values (`id`, `numero`, `nombre`, `direccion`, `actualizada`,
 * `importar`, `numeroAsignado`), reachable both as public fields and through getter/setter pairs.
 * Two instances are equal only when each of the seven values is pairwise equal or both null, and
 * `hashCode` mixes the same seven values so equal instances hash alike. `toString` prints every
 * value.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class ImportarFincasModelo {
    
    
    /**
     * The fields are public, so callers can assign them without the setters; both routes feed the
     * same equals, hashCode and toString.
     */
    public Integer id;
    public Integer numero;
    public String nombre;
    public String direccion;
    /**
     * The getter hands back this same mutable `Date`, so changing it through that reference
     * changes this instance's equality and hash.
     */
    public Date actualizada;
    /**
     * A `Boolean` wrapper, so it can be null as well as true or false; equals treats null as equal
     * only to null.
     */
    public Boolean importar;
    public String numeroAsignado;
    public Integer getId() {
        return this.id;
    }
    
    public Integer getNumero() {
        return this.numero;
    }
    
    public String getNombre() {
        return this.nombre;
    }
    
    public String getDireccion() {
        return this.direccion;
    }
    
    public Date getActualizada() {
        return this.actualizada;
    }
    
    public Boolean getImportar() {
        return this.importar;
    }
    
    public String getNumeroAsignado() {
        return this.numeroAsignado;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public void setNumero(Integer numero) {
        this.numero = numero;
    }
    
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
    
    public void setActualizada(Date actualizada) {
        this.actualizada = actualizada;
    }
    
    public void setImportar(Boolean importar) {
        this.importar = importar;
    }
    
    public void setNumeroAsignado(String numeroAsignado) {
        this.numeroAsignado = numeroAsignado;
    }
    
    @Override
    public boolean equals(Object o) {
        // Same reference returns at once; the instanceof test also makes a null argument return
        // false.
        if (o == this) return true;
        if (!(o instanceof ImportarFincasModelo)) return false;
        ImportarFincasModelo other = (ImportarFincasModelo) o;
        // Asking `other` rather than `this` lets a subclass that overrides canEqual refuse a
        // base-class instance, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual((Object) this)) return false;
        // Values are checked in a fixed order, the numeric and boolean ones first, and the method
        // returns false at the first mismatch; reordering changes only how soon it stops.
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$numero = this.getNumero();
        Object other$numero = other.getNumero();
        if (this$numero == null ? other$numero != null : !this$numero.equals(other$numero)) return false;
        Object this$importar = this.getImportar();
        Object other$importar = other.getImportar();
        if (this$importar == null ? other$importar != null : !this$importar.equals(other$importar)) return false;
        Object this$nombre = this.getNombre();
        Object other$nombre = other.getNombre();
        if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
        Object this$direccion = this.getDireccion();
        Object other$direccion = other.getDireccion();
        if (this$direccion == null ? other$direccion != null : !this$direccion.equals(other$direccion))
            return false;
        Object this$actualizada = this.getActualizada();
        Object other$actualizada = other.getActualizada();
        if (this$actualizada == null ? other$actualizada != null : !this$actualizada.equals(other$actualizada))
            return false;
        Object this$numeroAsignado = this.getNumeroAsignado();
        Object other$numeroAsignado = other.getNumeroAsignado();
        if (this$numeroAsignado == null ? other$numeroAsignado != null : !this$numeroAsignado.equals(other$numeroAsignado))
            return false;
        return true;
    }
    
    protected boolean canEqual(Object other) {
        return other instanceof ImportarFincasModelo;
    }
    
    /**
     * Each value folds in as result * 59 + its hash, with null adding 43: all seven null gives
     * 1*59+43 = 102, then 102*59+43 = 6061, and so on, with int overflow wrapping. Changing a
     * value after the object goes into a hash-based set or map changes this result, so the entry
     * is no longer found under it.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $numero = this.getNumero();
        result = result * PRIME + ($numero == null ? 43 : $numero.hashCode());
        Object $importar = this.getImportar();
        result = result * PRIME + ($importar == null ? 43 : $importar.hashCode());
        Object $nombre = this.getNombre();
        result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
        Object $direccion = this.getDireccion();
        result = result * PRIME + ($direccion == null ? 43 : $direccion.hashCode());
        Object $actualizada = this.getActualizada();
        result = result * PRIME + ($actualizada == null ? 43 : $actualizada.hashCode());
        Object $numeroAsignado = this.getNumeroAsignado();
        result = result * PRIME + ($numeroAsignado == null ? 43 : $numeroAsignado.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // Null values print as the text null, and `actualizada` prints through Date.toString,
        // which uses the JVM default time zone.
        return "ImportarFincasModelo(id=" + this.getId() + ", numero=" + this.getNumero() + ", nombre=" + this.getNombre() + ", direccion=" + this.getDireccion() + ", actualizada=" + this.getActualizada() + ", importar=" + this.getImportar() + ", numeroAsignado=" + this.getNumeroAsignado() + ")";
    }
    
}
