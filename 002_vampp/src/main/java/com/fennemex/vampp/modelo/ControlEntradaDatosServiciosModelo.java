/*
 * Holds one service record as a mutable bean of nineteen fields, each a wrapper or reference type,
 * so any of them can be null to mean "not set". Callers fill it through the setters and read it
 * back through the getters; no setter checks or converts its value. It has value semantics: equals
 * and hashCode both walk all nineteen fields through the getters, in the same order, and toString
 * prints every field. Because the fields stay mutable after construction, changing one also
 * changes the object's equality and hash code.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * until its setters are called.
 */
public class ControlEntradaDatosServiciosModelo {

    /**
     * The id is compared like any other field, so two instances with the same id but different
     * values elsewhere are not equal.
     */
    private Integer id;
    private String vaca;
    private String nombre;
    /**
     * Date is mutable and the getter returns this same reference, so a caller who changes the
     * returned Date also changes this record, including its hash code.
     */
    private Date fechaServicio;
    private Integer lactancia;
    private String toro;
    private String inseminador;
    private Integer numeroServicio;
    private String examenPrenez;
    /**
     * Double.equals compares bit patterns, so in equals a NaN age matches another NaN, while 0.0
     * and -0.0 do not match.
     */
    private Double edad;
    private Integer intervaloServicioAnterior;
    private Integer diasPosParto;
    private Date fechaExamen;
    /**
     * Three states are possible here: null, true and false. In equals, null matches only null.
     */
    private Boolean fechaEstimada;
    private String resultadoPrenez;
    private Integer diasGestacion;
    private String comentario;
    /**
     * An Integer rather than a boolean, so any number, or null, can be stored here; equals
     * compares the exact value.
     */
    private Integer esServicio;
    private Integer intPartoPrimerServicio;

    public Integer getId() {
        return id;
    }

    public String getVaca() {
        return vaca;
    }

    public String getNombre() {
        return nombre;
    }

    public Date getFechaServicio() {
        return fechaServicio;
    }

    public Integer getLactancia() {
        return lactancia;
    }

    public String getToro() {
        return toro;
    }

    public String getInseminador() {
        return inseminador;
    }

    public Integer getNumeroServicio() {
        return numeroServicio;
    }

    public String getExamenPrenez() {
        return examenPrenez;
    }

    public Double getEdad() {
        return edad;
    }

    public Integer getIntervaloServicioAnterior() {
        return intervaloServicioAnterior;
    }

    public Integer getDiasPosParto() {
        return diasPosParto;
    }

    public Date getFechaExamen() {
        return fechaExamen;
    }

    public Boolean getFechaEstimada() {
        return fechaEstimada;
    }

    public String getResultadoPrenez() {
        return resultadoPrenez;
    }

    public Integer getDiasGestacion() {
        return diasGestacion;
    }

    public String getComentario() {
        return comentario;
    }

    public Integer getEsServicio() {
        return esServicio;
    }

    public Integer getIntPartoPrimerServicio() {
        return intPartoPrimerServicio;
    }

    /**
     * Each setter stores its argument as given, with no null check or copy, so a Date passed in is
     * shared with the caller.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setVaca(String vaca) {
        this.vaca = vaca;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setFechaServicio(Date fechaServicio) {
        this.fechaServicio = fechaServicio;
    }

    public void setLactancia(Integer lactancia) {
        this.lactancia = lactancia;
    }

    public void setToro(String toro) {
        this.toro = toro;
    }

    public void setInseminador(String inseminador) {
        this.inseminador = inseminador;
    }

    public void setNumeroServicio(Integer numeroServicio) {
        this.numeroServicio = numeroServicio;
    }

    public void setExamenPrenez(String examenPrenez) {
        this.examenPrenez = examenPrenez;
    }

    public void setEdad(Double edad) {
        this.edad = edad;
    }

    public void setIntervaloServicioAnterior(Integer intervaloServicioAnterior) {
        this.intervaloServicioAnterior = intervaloServicioAnterior;
    }

    public void setDiasPosParto(Integer diasPosParto) {
        this.diasPosParto = diasPosParto;
    }

    public void setFechaExamen(Date fechaExamen) {
        this.fechaExamen = fechaExamen;
    }

    public void setFechaEstimada(Boolean fechaEstimada) {
        this.fechaEstimada = fechaEstimada;
    }

    public void setResultadoPrenez(String resultadoPrenez) {
        this.resultadoPrenez = resultadoPrenez;
    }

    public void setDiasGestacion(Integer diasGestacion) {
        this.diasGestacion = diasGestacion;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public void setEsServicio(Integer esServicio) {
        this.esServicio = esServicio;
    }

    public void setIntPartoPrimerServicio(Integer intPartoPrimerServicio) {
        this.intPartoPrimerServicio = intPartoPrimerServicio;
    }

    /**
     * Returns false at the first field that differs. For each field, two nulls count as equal, one
     * null against a value counts as unequal, and two values are compared with their own equals.
     * The numeric and Boolean fields are checked first, then the String and Date fields.
     */
    @Override
    public boolean equals(Object o) {
        // The identity shortcut returns true without reading any field, even when every field is
        // null.
        if (o == this) return true;
        if (!(o instanceof ControlEntradaDatosServiciosModelo)) return false;
        ControlEntradaDatosServiciosModelo other = (ControlEntradaDatosServiciosModelo) o;
        // The other object's canEqual must also accept this one. A subclass that overrides
        // canEqual can therefore refuse to equal a plain instance, and equality stays symmetric
        // whichever side the call starts from.
        if (!other.canEqual(this)) return false;
        // Values are read through the getters rather than the fields, so a subclass that overrides
        // a getter changes what this comparison sees.
        Object this$id = this.getId();
        Object other$id = other.getId();
        if(this$id == null?other$id != null:!this$id.equals(other$id)) return false;
        Object this$lactancia = this.getLactancia();
        Object other$lactancia = other.getLactancia();
        if (this$lactancia == null ? other$lactancia != null : !this$lactancia.equals(other$lactancia)) return false;
        Object this$numeroServicio = this.getNumeroServicio();
        Object other$numeroServicio = other.getNumeroServicio();
        if (this$numeroServicio == null ? other$numeroServicio != null : !this$numeroServicio.equals(other$numeroServicio))
            return false;
        Object this$edad = this.getEdad();
        Object other$edad = other.getEdad();
        if (this$edad == null ? other$edad != null : !this$edad.equals(other$edad)) return false;
        Object this$intervaloServicioAnterior = this.getIntervaloServicioAnterior();
        Object other$intervaloServicioAnterior = other.getIntervaloServicioAnterior();
        if (this$intervaloServicioAnterior == null ? other$intervaloServicioAnterior != null : !this$intervaloServicioAnterior.equals(other$intervaloServicioAnterior))
            return false;
        Object this$diasPosParto = this.getDiasPosParto();
        Object other$diasPosParto = other.getDiasPosParto();
        if (this$diasPosParto == null ? other$diasPosParto != null : !this$diasPosParto.equals(other$diasPosParto))
            return false;
        Object this$fechaEstimada = this.getFechaEstimada();
        Object other$fechaEstimada = other.getFechaEstimada();
        if (this$fechaEstimada == null ? other$fechaEstimada != null : !this$fechaEstimada.equals(other$fechaEstimada))
            return false;
        Object this$diasGestacion = this.getDiasGestacion();
        Object other$diasGestacion = other.getDiasGestacion();
        if (this$diasGestacion == null ? other$diasGestacion != null : !this$diasGestacion.equals(other$diasGestacion))
            return false;
        Object this$esServicio = this.getEsServicio();
        Object other$esServicio = other.getEsServicio();
        if (this$esServicio == null ? other$esServicio != null : !this$esServicio.equals(other$esServicio))
            return false;
        Object this$intPartoPrimerServicio = this.getIntPartoPrimerServicio();
        Object other$intPartoPrimerServicio = other.getIntPartoPrimerServicio();
        if (this$intPartoPrimerServicio == null ? other$intPartoPrimerServicio != null : !this$intPartoPrimerServicio.equals(other$intPartoPrimerServicio))
            return false;
        Object this$vaca = this.getVaca();
        Object other$vaca = other.getVaca();
        if (this$vaca == null ? other$vaca != null : !this$vaca.equals(other$vaca)) return false;
        Object this$nombre = this.getNombre();
        Object other$nombre = other.getNombre();
        if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
        Object this$fechaServicio = this.getFechaServicio();
        Object other$fechaServicio = other.getFechaServicio();
        // Date.equals compares the millisecond time value, so two Date objects for the same
        // instant are equal even when they are different objects.
        if (this$fechaServicio == null ? other$fechaServicio != null : !this$fechaServicio.equals(other$fechaServicio))
            return false;
        Object this$toro = this.getToro();
        Object other$toro = other.getToro();
        if (this$toro == null ? other$toro != null : !this$toro.equals(other$toro)) return false;
        Object this$inseminador = this.getInseminador();
        Object other$inseminador = other.getInseminador();
        if (this$inseminador == null ? other$inseminador != null : !this$inseminador.equals(other$inseminador))
            return false;
        Object this$examenPrenez = this.getExamenPrenez();
        Object other$examenPrenez = other.getExamenPrenez();
        if (this$examenPrenez == null ? other$examenPrenez != null : !this$examenPrenez.equals(other$examenPrenez))
            return false;
        Object this$fechaExamen = this.getFechaExamen();
        Object other$fechaExamen = other.getFechaExamen();
        if (this$fechaExamen == null ? other$fechaExamen != null : !this$fechaExamen.equals(other$fechaExamen))
            return false;
        Object this$resultadoPrenez = this.getResultadoPrenez();
        Object other$resultadoPrenez = other.getResultadoPrenez();
        if (this$resultadoPrenez == null ? other$resultadoPrenez != null : !this$resultadoPrenez.equals(other$resultadoPrenez))
            return false;
        Object this$comentario = this.getComentario();
        Object other$comentario = other.getComentario();
        if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario))
            return false;
        return true;
    }

    /**
     * Returns true for this class and any subclass. equals calls it on the other object so that a
     * subclass can narrow it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ControlEntradaDatosServiciosModelo;
    }

    /**
     * Folds the same nineteen fields, in the same order as equals, so equal instances always
     * produce equal hashes. Each step computes result times 59 plus the field's hash, and a null
     * field adds 43. Example: with id 5 and all else null, the first step gives 1*59+5=64 and the
     * second gives 64*59+43=3819. The int arithmetic overflows and wraps silently as more fields
     * are folded in, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        // The multiplier is a local, not a constant field, and the value for a null field is
        // written inline as 43 at each step; changing either changes every hash but does not
        // affect correctness.
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // Integer.hashCode is the number itself, so in this step a non-null id adds its own value
        // to result times 59.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $lactancia = this.getLactancia();
        result = result * PRIME + ($lactancia == null ? 43 : $lactancia.hashCode());
        Object $numeroServicio = this.getNumeroServicio();
        result = result * PRIME + ($numeroServicio == null ? 43 : $numeroServicio.hashCode());
        Object $edad = this.getEdad();
        result = result * PRIME + ($edad == null ? 43 : $edad.hashCode());
        Object $intervaloServicioAnterior = this.getIntervaloServicioAnterior();
        result = result * PRIME + ($intervaloServicioAnterior == null ? 43 : $intervaloServicioAnterior.hashCode());
        Object $diasPosParto = this.getDiasPosParto();
        result = result * PRIME + ($diasPosParto == null ? 43 : $diasPosParto.hashCode());
        Object $fechaEstimada = this.getFechaEstimada();
        result = result * PRIME + ($fechaEstimada == null ? 43 : $fechaEstimada.hashCode());
        Object $diasGestacion = this.getDiasGestacion();
        result = result * PRIME + ($diasGestacion == null ? 43 : $diasGestacion.hashCode());
        Object $esServicio = this.getEsServicio();
        result = result * PRIME + ($esServicio == null ? 43 : $esServicio.hashCode());
        Object $intPartoPrimerServicio = this.getIntPartoPrimerServicio();
        result = result * PRIME + ($intPartoPrimerServicio == null ? 43 : $intPartoPrimerServicio.hashCode());
        Object $vaca = this.getVaca();
        // String hashes depend only on the characters, so two records with equal text in these
        // fields give the same hash even when the String objects differ.
        result = result * PRIME + ($vaca == null ? 43 : $vaca.hashCode());
        Object $nombre = this.getNombre();
        result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
        Object $fechaServicio = this.getFechaServicio();
        // If a record sits in a HashSet or is used as a HashMap key, changing a field afterwards
        // changes this value, and the collection will no longer find it under its new hash.
        result = result * PRIME + ($fechaServicio == null ? 43 : $fechaServicio.hashCode());
        Object $toro = this.getToro();
        result = result * PRIME + ($toro == null ? 43 : $toro.hashCode());
        Object $inseminador = this.getInseminador();
        result = result * PRIME + ($inseminador == null ? 43 : $inseminador.hashCode());
        Object $examenPrenez = this.getExamenPrenez();
        result = result * PRIME + ($examenPrenez == null ? 43 : $examenPrenez.hashCode());
        Object $fechaExamen = this.getFechaExamen();
        result = result * PRIME + ($fechaExamen == null ? 43 : $fechaExamen.hashCode());
        Object $resultadoPrenez = this.getResultadoPrenez();
        result = result * PRIME + ($resultadoPrenez == null ? 43 : $resultadoPrenez.hashCode());
        Object $comentario = this.getComentario();
        result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, which differs from the order used by equals and
        // hashCode. A null field prints as the word null, and a Date prints through Date.toString,
        // which renders the instant in the JVM's default time zone, so the same record can print
        // differently on another machine.
        return "ControlEntradaDatosServiciosModelo(id=" + this.getId() + ", vaca=" + this.getVaca() + ", nombre=" + this.getNombre() + ", fechaServicio=" + this.getFechaServicio() + ", lactancia=" + this.getLactancia() + ", toro=" + this.getToro() + ", inseminador=" + this.getInseminador() + ", numeroServicio=" + this.getNumeroServicio() + ", examenPrenez=" + this.getExamenPrenez() + ", edad=" + this.getEdad() + ", intervaloServicioAnterior=" + this.getIntervaloServicioAnterior() + ", diasPosParto=" + this.getDiasPosParto() + ", fechaExamen=" + this.getFechaExamen() + ", fechaEstimada=" + this.getFechaEstimada() + ", resultadoPrenez=" + this.getResultadoPrenez() + ", diasGestacion=" + this.getDiasGestacion() + ", comentario=" + this.getComentario() + ", esServicio=" + this.getEsServicio() + ", intPartoPrimerServicio=" + this.getIntPartoPrimerServicio() + ")";
    }
}
