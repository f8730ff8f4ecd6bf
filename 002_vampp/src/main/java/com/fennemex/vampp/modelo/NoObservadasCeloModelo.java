/*
 * Holds one row of eleven values about an animal: id, code, name, calving count, calving date,
 * dlac, last heat date and four text fields. Every field is public, so callers can write it
 * directly as well as through the setters. equals, canEqual and hashCode all read the eleven
 * fields through the getters. Two rows are equal only when every field matches, and null matches
 * only null.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class NoObservadasCeloModelo {
    
    /**
     * Public and mutable, and every field feeds equals and hashCode. An instance changed while
     * stored in a HashSet, or used as a HashMap key, is no longer found under its old hash.
     */
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer numeroPartos;
    /**
     * Date values are compared by Date.equals, which compares their millisecond instant, and
     * toString prints them in the JVM default time zone.
     */
    public Date fechaParto;
    public Integer dlac;
    public Date ultimoCelo;
    public String historia;
    public String puerpario;
    public String enferma;
    public String examen;

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public Integer getNumeroPartos() {
        return numeroPartos;
    }

    public Date getFechaParto() {
        return fechaParto;
    }

    public Integer getDlac() {
        return dlac;
    }

    public Date getUltimoCelo() {
        return ultimoCelo;
    }

    public String getHistoria() {
        return historia;
    }

    public String getPuerpario() {
        return puerpario;
    }

    public String getEnferma() {
        return enferma;
    }

    public String getExamen() {
        return examen;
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

    public void setNumeroPartos(Integer numeroPartos) {
        this.numeroPartos = numeroPartos;
    }

    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    public void setDlac(Integer dlac) {
        this.dlac = dlac;
    }

    public void setUltimoCelo(Date ultimoCelo) {
        this.ultimoCelo = ultimoCelo;
    }

    public void setHistoria(String historia) {
        this.historia = historia;
    }

    public void setPuerpario(String puerpario) {
        this.puerpario = puerpario;
    }

    public void setEnferma(String enferma) {
        this.enferma = enferma;
    }

    public void setExamen(String examen) {
        this.examen = examen;
    }

    /**
     * Checks identity, then type, then the argument's canEqual. It then compares the three Integer
     * fields first and the String and Date fields after, returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NoObservadasCeloModelo)) return false;
        NoObservadasCeloModelo other = (NoObservadasCeloModelo) o;
        // Asks the argument's canEqual with this, so the argument's class can refuse the
        // comparison and the relation stays symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$idAnimal = this.getIdAnimal();
        Object other$idAnimal = other.getIdAnimal();
        // Null-aware comparison: two nulls match, but a null against a value does not. The same
        // pattern repeats for every field below.
        if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal)) return false;
        Object this$numeroPartos = this.getNumeroPartos();
        Object other$numeroPartos = other.getNumeroPartos();
        if (this$numeroPartos == null ? other$numeroPartos != null : !this$numeroPartos.equals(other$numeroPartos))
            return false;
        Object this$dlac = this.getDlac();
        Object other$dlac = other.getDlac();
        if (this$dlac == null ? other$dlac != null : !this$dlac.equals(other$dlac)) return false;
        Object this$codigo = this.getCodigo();
        Object other$codigo = other.getCodigo();
        if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo)) return false;
        Object this$nombre = this.getNombre();
        Object other$nombre = other.getNombre();
        if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
        Object this$fechaParto = this.getFechaParto();
        Object other$fechaParto = other.getFechaParto();
        if (this$fechaParto == null ? other$fechaParto != null : !this$fechaParto.equals(other$fechaParto))
            return false;
        Object this$ultimoCelo = this.getUltimoCelo();
        Object other$ultimoCelo = other.getUltimoCelo();
        if (this$ultimoCelo == null ? other$ultimoCelo != null : !this$ultimoCelo.equals(other$ultimoCelo))
            return false;
        Object this$historia = this.getHistoria();
        Object other$historia = other.getHistoria();
        if (this$historia == null ? other$historia != null : !this$historia.equals(other$historia)) return false;
        Object this$puerpario = this.getPuerpario();
        Object other$puerpario = other.getPuerpario();
        if (this$puerpario == null ? other$puerpario != null : !this$puerpario.equals(other$puerpario)) return false;
        Object this$enferma = this.getEnferma();
        Object other$enferma = other.getEnferma();
        if (this$enferma == null ? other$enferma != null : !this$enferma.equals(other$enferma)) return false;
        Object this$examen = this.getExamen();
        Object other$examen = other.getExamen();
        if (this$examen == null ? other$examen != null : !this$examen.equals(other$examen)) return false;
        return true;
    }

    /**
     * Returns true for this class or any subclass. A subclass that adds fields to equals would
     * have to narrow it to its own type to keep equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof NoObservadasCeloModelo;
    }

    /**
     * Mixes all eleven fields in the same order as equals, with multiplier 59 and 43 for a null.
     * With every field null, the first two steps give 1*59+43=102 and 102*59+43=6061; later steps
     * wrap around on int overflow without error.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $idAnimal = this.getIdAnimal();
        // Equal rows give equal results because the same fields feed both methods; the reverse
        // does not hold, since different rows can collide.
        result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
        Object $numeroPartos = this.getNumeroPartos();
        result = result * PRIME + ($numeroPartos == null ? 43 : $numeroPartos.hashCode());
        Object $dlac = this.getDlac();
        result = result * PRIME + ($dlac == null ? 43 : $dlac.hashCode());
        Object $codigo = this.getCodigo();
        result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
        Object $nombre = this.getNombre();
        result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
        Object $fechaParto = this.getFechaParto();
        result = result * PRIME + ($fechaParto == null ? 43 : $fechaParto.hashCode());
        Object $ultimoCelo = this.getUltimoCelo();
        result = result * PRIME + ($ultimoCelo == null ? 43 : $ultimoCelo.hashCode());
        Object $historia = this.getHistoria();
        result = result * PRIME + ($historia == null ? 43 : $historia.hashCode());
        Object $puerpario = this.getPuerpario();
        result = result * PRIME + ($puerpario == null ? 43 : $puerpario.hashCode());
        Object $enferma = this.getEnferma();
        result = result * PRIME + ($enferma == null ? 43 : $enferma.hashCode());
        Object $examen = this.getExamen();
        result = result * PRIME + ($examen == null ? 43 : $examen.hashCode());
        return result;
    }

    /**
     * Lists all eleven fields in declaration order; a null prints as the word null.
     */
    @Override
    public String toString() {
        return "NoObservadasCeloModelo(idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", numeroPartos=" + this.getNumeroPartos() + ", fechaParto=" + this.getFechaParto() + ", dlac=" + this.getDlac() + ", ultimoCelo=" + this.getUltimoCelo() + ", historia=" + this.getHistoria() + ", puerpario=" + this.getPuerpario() + ", enferma=" + this.getEnferma() + ", examen=" + this.getExamen() + ")";
    }
}
