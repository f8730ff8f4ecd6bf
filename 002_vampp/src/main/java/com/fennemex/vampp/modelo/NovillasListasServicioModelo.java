/*
 * Holds one row of nine values about an animal: id, code, name, birth date, listaDesde date, last
 * weight as text, height, servida date and a comment. Fields are public and also have getters and
 * setters, and equals, canEqual and hashCode read them through the getters. Two rows are equal
 * only when all nine values match, with null matching only null. hashCode mixes the same nine
 * values, so equal rows land in the same hash bucket.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class NovillasListasServicioModelo {
    
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    /**
     * Dates are mutable, so changing one held by a stored instance changes its hash without any
     * setter call.
     */
    public Date nacimiento;
    public Date listaDesde;
    /**
     * Stored as a String, so equals compares the exact text, and values such as 450 and 450.0
     * count as different.
     */
    public String ultimoPeso;
    /**
     * An Integer rather than an int, so it may be null; equals and hashCode accept that and treat
     * null as a value of its own.
     */
    public Integer altura;
    public Date servida;
    public String comentario;

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public Date getNacimiento() {
        return nacimiento;
    }

    public Date getListaDesde() {
        return listaDesde;
    }

    public String getUltimoPeso() {
        return ultimoPeso;
    }

    public Integer getAltura() {
        return altura;
    }

    public Date getServida() {
        return servida;
    }

    public String getComentario() {
        return comentario;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNacimiento(Date nacimiento) {
        this.nacimiento = nacimiento;
    }

    public void setListaDesde(Date listaDesde) {
        this.listaDesde = listaDesde;
    }

    public void setUltimoPeso(String ultimoPeso) {
        this.ultimoPeso = ultimoPeso;
    }

    public void setAltura(Integer altura) {
        this.altura = altura;
    }

    public void setServida(Date servida) {
        this.servida = servida;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    /**
     * Checks run in this order: identity, instanceof, the argument's canEqual, then idAnimal and
     * altura before the String and Date fields. The first mismatch returns false, so later getters
     * are not called.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NovillasListasServicioModelo)) return false;
        NovillasListasServicioModelo other = (NovillasListasServicioModelo) o;
        // Called on the argument with this, so a subclass can decline to equal a plain instance
        // and the relation stays symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$idAnimal = this.getIdAnimal();
        Object other$idAnimal = other.getIdAnimal();
        if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal)) return false;
        Object this$altura = this.getAltura();
        Object other$altura = other.getAltura();
        if (this$altura == null ? other$altura != null : !this$altura.equals(other$altura)) return false;
        Object this$codigo = this.getCodigo();
        Object other$codigo = other.getCodigo();
        if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo)) return false;
        Object this$nombre = this.getNombre();
        Object other$nombre = other.getNombre();
        if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
        Object this$nacimiento = this.getNacimiento();
        Object other$nacimiento = other.getNacimiento();
        if (this$nacimiento == null ? other$nacimiento != null : !this$nacimiento.equals(other$nacimiento))
            return false;
        Object this$listaDesde = this.getListaDesde();
        Object other$listaDesde = other.getListaDesde();
        if (this$listaDesde == null ? other$listaDesde != null : !this$listaDesde.equals(other$listaDesde))
            return false;
        Object this$ultimoPeso = this.getUltimoPeso();
        Object other$ultimoPeso = other.getUltimoPeso();
        if (this$ultimoPeso == null ? other$ultimoPeso != null : !this$ultimoPeso.equals(other$ultimoPeso))
            return false;
        Object this$servida = this.getServida();
        Object other$servida = other.getServida();
        if (this$servida == null ? other$servida != null : !this$servida.equals(other$servida)) return false;
        Object this$comentario = this.getComentario();
        Object other$comentario = other.getComentario();
        if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario))
            return false;
        return true;
    }

    /**
     * Accepts any instance of this class or a subclass. A subclass that compares extra fields
     * would need to override it together with equals.
     */
    protected boolean canEqual(Object other) {
        return other instanceof NovillasListasServicioModelo;
    }

    /**
     * Seeds 1, then for each field in equals order multiplies by 59 and adds the field's hash, or
     * 43 for null. An all-null row begins 102, 6061, 357642 and keeps growing, wrapping silently
     * once it passes the int range.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $idAnimal = this.getIdAnimal();
        result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
        Object $altura = this.getAltura();
        result = result * PRIME + ($altura == null ? 43 : $altura.hashCode());
        Object $codigo = this.getCodigo();
        result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
        Object $nombre = this.getNombre();
        result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
        Object $nacimiento = this.getNacimiento();
        result = result * PRIME + ($nacimiento == null ? 43 : $nacimiento.hashCode());
        Object $listaDesde = this.getListaDesde();
        result = result * PRIME + ($listaDesde == null ? 43 : $listaDesde.hashCode());
        Object $ultimoPeso = this.getUltimoPeso();
        result = result * PRIME + ($ultimoPeso == null ? 43 : $ultimoPeso.hashCode());
        Object $servida = this.getServida();
        result = result * PRIME + ($servida == null ? 43 : $servida.hashCode());
        Object $comentario = this.getComentario();
        result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
        return result;
    }

    /**
     * Prints all nine fields. Date values use Date.toString, so the output depends on the default
     * time zone.
     */
    @Override
    public String toString() {
        return "NovillasListasServicioModelo(idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", nacimiento=" + this.getNacimiento() + ", listaDesde=" + this.getListaDesde() + ", ultimoPeso=" + this.getUltimoPeso() + ", altura=" + this.getAltura() + ", servida=" + this.getServida() + ", comentario=" + this.getComentario() + ")";
    }
}
