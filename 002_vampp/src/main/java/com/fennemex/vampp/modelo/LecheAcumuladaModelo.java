/*
 * Mutable holder for eleven private, nullable values: an id, two `Date` values, `dias`, four
 * decimal measures, `idAnimal`, `lactancia` and `tipoRegistro`, read and written only through
 * getter/setter pairs. equals, hashCode and toString each cover all eleven. Two instances are
 * equal only when every value matches or both are null, and the hash is built from the same values
 * in the same order, so equal instances always hash alike.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class LecheAcumuladaModelo {
    
    /**
     * All fields are wrappers with no initial value, so a new instance has every field null until
     * the setters run.
     */
    private Integer id;
    /**
     * The getters hand back these same mutable `Date` objects. Changing one afterwards changes
     * equality and hash.
     */
    private Date fechaParto;
    private Date fechaSecado;
    /**
     * Long.hashCode XORs the high and low 32 bits, so a small non-negative count such as 30 adds
     * exactly 30 to the hash.
     */
    private Long dias;
    /**
     * The four Double fields compare with Double.equals, which compares bit patterns: 0.0 and -0.0
     * are unequal, while NaN equals NaN, unlike ==.
     */
    private Double kilos;
    private Double grasa;
    private Double solidos;
    private Double proteina;
    private Integer idAnimal;
    private Integer lactancia;
    private String tipoRegistro;
    
    public Integer getId() {
        return this.id;
    }
    
    public Date getFechaParto() {
        return this.fechaParto;
    }
    
    public Date getFechaSecado() {
        return this.fechaSecado;
    }
    
    public Long getDias() {
        return this.dias;
    }
    
    public Double getKilos() {
        return this.kilos;
    }
    
    public Double getGrasa() {
        return this.grasa;
    }
    
    public Double getSolidos() {
        return this.solidos;
    }
    
    public Double getProteina() {
        return this.proteina;
    }
    
    public Integer getIdAnimal() {
        return this.idAnimal;
    }
    
    public Integer getLactancia() {
        return this.lactancia;
    }
    
    public String getTipoRegistro() {
        return this.tipoRegistro;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }
    
    public void setFechaSecado(Date fechaSecado) {
        this.fechaSecado = fechaSecado;
    }
    
    public void setDias(Long dias) {
        this.dias = dias;
    }
    
    public void setKilos(Double kilos) {
        this.kilos = kilos;
    }
    
    public void setGrasa(Double grasa) {
        this.grasa = grasa;
    }
    
    public void setSolidos(Double solidos) {
        this.solidos = solidos;
    }
    
    public void setProteina(Double proteina) {
        this.proteina = proteina;
    }
    
    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }
    
    public void setLactancia(Integer lactancia) {
        this.lactancia = lactancia;
    }
    
    public void setTipoRegistro(String tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LecheAcumuladaModelo)) return false;
        LecheAcumuladaModelo other = (LecheAcumuladaModelo) o;
        // Asking `other` lets a subclass that overrides canEqual reject base-class instances,
        // keeping the result the same in both directions.
        if (!other.canEqual((Object) this)) return false;
        // Order is id, `dias`, the Doubles, the Integers, the Dates, then `tipoRegistro`. The
        // first mismatch returns false, so order affects only speed, not the result.
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$dias = this.getDias();
        Object other$dias = other.getDias();
        if (this$dias == null ? other$dias != null : !this$dias.equals(other$dias)) return false;
        Object this$kilos = this.getKilos();
        Object other$kilos = other.getKilos();
        if (this$kilos == null ? other$kilos != null : !this$kilos.equals(other$kilos)) return false;
        Object this$grasa = this.getGrasa();
        Object other$grasa = other.getGrasa();
        if (this$grasa == null ? other$grasa != null : !this$grasa.equals(other$grasa)) return false;
        Object this$solidos = this.getSolidos();
        Object other$solidos = other.getSolidos();
        if (this$solidos == null ? other$solidos != null : !this$solidos.equals(other$solidos)) return false;
        Object this$proteina = this.getProteina();
        Object other$proteina = other.getProteina();
        if (this$proteina == null ? other$proteina != null : !this$proteina.equals(other$proteina))
            return false;
        Object this$idAnimal = this.getIdAnimal();
        Object other$idAnimal = other.getIdAnimal();
        if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal))
            return false;
        Object this$lactancia = this.getLactancia();
        Object other$lactancia = other.getLactancia();
        if (this$lactancia == null ? other$lactancia != null : !this$lactancia.equals(other$lactancia))
            return false;
        // Date.equals compares millisecond timestamps, so two values on the same day but at
        // different times are unequal.
        Object this$fechaParto = this.getFechaParto();
        Object other$fechaParto = other.getFechaParto();
        if (this$fechaParto == null ? other$fechaParto != null : !this$fechaParto.equals(other$fechaParto))
            return false;
        Object this$fechaSecado = this.getFechaSecado();
        Object other$fechaSecado = other.getFechaSecado();
        if (this$fechaSecado == null ? other$fechaSecado != null : !this$fechaSecado.equals(other$fechaSecado))
            return false;
        Object this$tipoRegistro = this.getTipoRegistro();
        Object other$tipoRegistro = other.getTipoRegistro();
        if (this$tipoRegistro == null ? other$tipoRegistro != null : !this$tipoRegistro.equals(other$tipoRegistro))
            return false;
        return true;
    }
    
    /**
     * Any subclass passes this check. A subclass that overrides it to demand its own type becomes
     * unequal to plain instances both ways.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LecheAcumuladaModelo;
    }
    
    /**
     * The hash uses the same value order as equals, not declaration order. Each step is result *
     * 59 + hash, with null adding 43. Example: id = 5 and the rest null gives 1*59+5 = 64, then
     * 64*59+43 = 3819, and 43 is added for each later null, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $dias = this.getDias();
        result = result * PRIME + ($dias == null ? 43 : $dias.hashCode());
        Object $kilos = this.getKilos();
        result = result * PRIME + ($kilos == null ? 43 : $kilos.hashCode());
        Object $grasa = this.getGrasa();
        result = result * PRIME + ($grasa == null ? 43 : $grasa.hashCode());
        Object $solidos = this.getSolidos();
        result = result * PRIME + ($solidos == null ? 43 : $solidos.hashCode());
        Object $proteina = this.getProteina();
        result = result * PRIME + ($proteina == null ? 43 : $proteina.hashCode());
        Object $idAnimal = this.getIdAnimal();
        result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
        Object $lactancia = this.getLactancia();
        result = result * PRIME + ($lactancia == null ? 43 : $lactancia.hashCode());
        Object $fechaParto = this.getFechaParto();
        result = result * PRIME + ($fechaParto == null ? 43 : $fechaParto.hashCode());
        Object $fechaSecado = this.getFechaSecado();
        result = result * PRIME + ($fechaSecado == null ? 43 : $fechaSecado.hashCode());
        Object $tipoRegistro = this.getTipoRegistro();
        result = result * PRIME + ($tipoRegistro == null ? 43 : $tipoRegistro.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // Null values print as the text null; the two dates print via Date.toString in the JVM
        // default time zone.
        return "LecheAcumuladaModelo(id=" + this.getId() + ", fechaParto=" + this.getFechaParto() + ", fechaSecado=" + this.getFechaSecado() + ", dias=" + this.getDias() + ", kilos=" + this.getKilos() + ", grasa=" + this.getGrasa() + ", solidos=" + this.getSolidos() + ", proteina=" + this.getProteina() + ", idAnimal=" + this.getIdAnimal() + ", lactancia=" + this.getLactancia() + ", tipoRegistro=" + this.getTipoRegistro() + ")";
    }
    
}
