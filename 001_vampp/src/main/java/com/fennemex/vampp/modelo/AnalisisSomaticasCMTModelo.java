/*
 * Holds one animal's row of report data: scalar fields about the animal, plus a map from dates to
 * string values that is read and written per date through getValorFecha and setValorFecha.
 * Instances are plain mutable beans. equals, hashCode and toString all cover the same fourteen
 * fields, so two rows are equal only when every field matches, including the whole date map.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalisisSomaticasCMTModelo {

    private Integer idAnimal;
    private String codigo;
    private Date fechaSalida;
    private Date fechaAnterior;
    private String valorAnterior;
    /**
     * Starts as an empty HashMap so per-date reads and writes work on a fresh instance. setFechas
     * replaces the map object itself, and after setFechas(null) both getValorFecha and
     * setValorFecha throw NullPointerException.
     */
    private Map<Date, String> fechas = new HashMap<>();
    private Integer lac;
    private Date fechaSeca;
    private Date partoSiguiente;
    private Integer dlac;
    private Double kgLeche;
    private String prenez;
    private Integer diasServicio;
    private String tratamiento;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Map<Date, String> getFechas() {
		return fechas;
	}

	public void setFechas(Map<Date, String> fechas) {
		this.fechas = fechas;
	}
	
	/**
	 * Returns null when no value is stored for that date. Keys match through Date.equals, which
	 * compares milliseconds, so midnight and noon of the same day are different keys.
	 */
	public String getValorFecha(Date fecha) {
		return fechas.get(fecha);
	}
	
	/**
	 * A second call with an equal date overwrites the earlier value. A null date or a null value
	 * is accepted because the backing map is a HashMap.
	 */
	public void setValorFecha(Date fecha, String valor) {
		fechas.put(fecha, valor);
	}

	public Integer getLac() {
		return lac;
	}

	public void setLac(Integer lac) {
		this.lac = lac;
	}

	public Integer getDlac() {
		return dlac;
	}

	public void setDlac(Integer dlac) {
		this.dlac = dlac;
	}

	public Double getKgLeche() {
		return kgLeche;
	}

	public void setKgLeche(Double kgLeche) {
		this.kgLeche = kgLeche;
	}

	public String getPrenez() {
		return prenez;
	}

	public void setPrenez(String prenez) {
		this.prenez = prenez;
	}

	public Integer getIdAnimal() {
		return idAnimal;
	}

	public Date getFechaSalida() {
		return fechaSalida;
	}

	public Date getFechaAnterior() {
		return fechaAnterior;
	}

	public String getValorAnterior() {
		return valorAnterior;
	}

	public Date getFechaSeca() {
		return fechaSeca;
	}

	public Date getPartoSiguiente() {
		return partoSiguiente;
	}

	public Integer getDiasServicio() {
		return diasServicio;
	}

	public String getTratamiento() {
		return tratamiento;
	}

	public void setIdAnimal(Integer idAnimal) {
		this.idAnimal = idAnimal;
	}

	public void setFechaSalida(Date fechaSalida) {
		this.fechaSalida = fechaSalida;
	}

	public void setFechaAnterior(Date fechaAnterior) {
		this.fechaAnterior = fechaAnterior;
	}

	public void setValorAnterior(String valorAnterior) {
		this.valorAnterior = valorAnterior;
	}

	public void setFechaSeca(Date fechaSeca) {
		this.fechaSeca = fechaSeca;
	}

	public void setPartoSiguiente(Date partoSiguiente) {
		this.partoSiguiente = partoSiguiente;
	}

	public void setDiasServicio(Integer diasServicio) {
		this.diasServicio = diasServicio;
	}

	public void setTratamiento(String tratamiento) {
		this.tratamiento = tratamiento;
	}

	/**
	 * Compares field by field and is null-safe: two null fields count as equal, while a null and a
	 * non-null do not. kgLeche goes through Double.equals, so NaN equals NaN while 0.0 and -0.0
	 * differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof AnalisisSomaticasCMTModelo))
			return false;
		AnalisisSomaticasCMTModelo other = (AnalisisSomaticasCMTModelo) o;
		// Asking the other object whether it accepts this one keeps the check symmetric when a
		// subclass overrides canEqual to refuse plain instances.
		if (!other.canEqual((Object) this))
			return false;
		Object this$idAnimal = getIdAnimal(), other$idAnimal = other.getIdAnimal();
		if ((this$idAnimal == null) ? (other$idAnimal != null) : !this$idAnimal.equals(other$idAnimal))
			return false;
		Object this$lac = getLac(), other$lac = other.getLac();
		if ((this$lac == null) ? (other$lac != null) : !this$lac.equals(other$lac))
			return false;
		Object this$dlac = getDlac(), other$dlac = other.getDlac();
		if ((this$dlac == null) ? (other$dlac != null) : !this$dlac.equals(other$dlac))
			return false;
		Object this$kgLeche = getKgLeche(), other$kgLeche = other.getKgLeche();
		if ((this$kgLeche == null) ? (other$kgLeche != null) : !this$kgLeche.equals(other$kgLeche))
			return false;
		Object this$diasServicio = getDiasServicio(), other$diasServicio = other.getDiasServicio();
		if ((this$diasServicio == null) ? (other$diasServicio != null) : !this$diasServicio.equals(other$diasServicio))
			return false;
		Object this$codigo = getCodigo(), other$codigo = other.getCodigo();
		if ((this$codigo == null) ? (other$codigo != null) : !this$codigo.equals(other$codigo))
			return false;
		Object this$fechaSalida = getFechaSalida(), other$fechaSalida = other.getFechaSalida();
		if ((this$fechaSalida == null) ? (other$fechaSalida != null) : !this$fechaSalida.equals(other$fechaSalida))
			return false;
		Object this$fechaAnterior = getFechaAnterior(), other$fechaAnterior = other.getFechaAnterior();
		if ((this$fechaAnterior == null) ? (other$fechaAnterior != null)
				: !this$fechaAnterior.equals(other$fechaAnterior))
			return false;
		Object this$valorAnterior = getValorAnterior(), other$valorAnterior = other.getValorAnterior();
		if ((this$valorAnterior == null) ? (other$valorAnterior != null)
				: !this$valorAnterior.equals(other$valorAnterior))
			return false;
		// Map equality compares the date-value pairs and ignores the order they were inserted in.
		// Two maps filled in different orders therefore still match.
		Object this$fechas = getFechas(), other$fechas = other.getFechas();
		if ((this$fechas == null) ? (other$fechas != null) : !this$fechas.equals(other$fechas))
			return false;
		Object this$fechaSeca = getFechaSeca(), other$fechaSeca = other.getFechaSeca();
		if ((this$fechaSeca == null) ? (other$fechaSeca != null) : !this$fechaSeca.equals(other$fechaSeca))
			return false;
		Object this$partoSiguiente = getPartoSiguiente(), other$partoSiguiente = other.getPartoSiguiente();
		if ((this$partoSiguiente == null) ? (other$partoSiguiente != null)
				: !this$partoSiguiente.equals(other$partoSiguiente))
			return false;
		Object this$prenez = getPrenez(), other$prenez = other.getPrenez();
		if ((this$prenez == null) ? (other$prenez != null) : !this$prenez.equals(other$prenez))
			return false;
		Object this$tratamiento = getTratamiento(), other$tratamiento = other.getTratamiento();
		return !((this$tratamiento == null) ? (other$tratamiento != null) : !this$tratamiento.equals(other$tratamiento));
	}

	/**
	 * A subclass that adds state can override this to return false for objects of this class, so
	 * equality fails in both directions.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof AnalisisSomaticasCMTModelo;
	}

	/**
	 * Folds the same fourteen fields as equals, in the same order, as result * 59 + fieldHash,
	 * using 43 for a null field. For example, a null idAnimal turns the starting 1 into 1 * 59 +
	 * 43 = 102, and overflow simply wraps. All fields are mutable, so changing one after the
	 * object is stored in a hash-based set or map changes its hash.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $idAnimal = getIdAnimal();
		result = result * 59 + (($idAnimal == null) ? 43 : $idAnimal.hashCode());
		Object $lac = getLac();
		result = result * 59 + (($lac == null) ? 43 : $lac.hashCode());
		Object $dlac = getDlac();
		result = result * 59 + (($dlac == null) ? 43 : $dlac.hashCode());
		Object $kgLeche = getKgLeche();
		result = result * 59 + (($kgLeche == null) ? 43 : $kgLeche.hashCode());
		Object $diasServicio = getDiasServicio();
		result = result * 59 + (($diasServicio == null) ? 43 : $diasServicio.hashCode());
		Object $codigo = getCodigo();
		result = result * 59 + (($codigo == null) ? 43 : $codigo.hashCode());
		Object $fechaSalida = getFechaSalida();
		result = result * 59 + (($fechaSalida == null) ? 43 : $fechaSalida.hashCode());
		Object $fechaAnterior = getFechaAnterior();
		result = result * 59 + (($fechaAnterior == null) ? 43 : $fechaAnterior.hashCode());
		Object $valorAnterior = getValorAnterior();
		result = result * 59 + (($valorAnterior == null) ? 43 : $valorAnterior.hashCode());
		Object $fechas = getFechas();
		result = result * 59 + (($fechas == null) ? 43 : $fechas.hashCode());
		Object $fechaSeca = getFechaSeca();
		result = result * 59 + (($fechaSeca == null) ? 43 : $fechaSeca.hashCode());
		Object $partoSiguiente = getPartoSiguiente();
		result = result * 59 + (($partoSiguiente == null) ? 43 : $partoSiguiente.hashCode());
		Object $prenez = getPrenez();
		result = result * 59 + (($prenez == null) ? 43 : $prenez.hashCode());
		Object $tratamiento = getTratamiento();
		return result * 59 + (($tratamiento == null) ? 43 : $tratamiento.hashCode());
	}

	/**
	 * Prints every field in declaration order. Dates use Date.toString, and the map prints its
	 * entries in HashMap iteration order, which is not sorted by date.
	 */
	public String toString() {
		return "AnalisisSomaticasCMTModelo(idAnimal=" + getIdAnimal() + ", codigo=" + getCodigo() + ", fechaSalida="
				+ getFechaSalida() + ", fechaAnterior=" + getFechaAnterior() + ", valorAnterior=" + getValorAnterior()
				+ ", fechas=" + getFechas() + ", lac=" + getLac() + ", fechaSeca=" + getFechaSeca()
				+ ", partoSiguiente=" + getPartoSiguiente() + ", dlac=" + getDlac() + ", kgLeche=" + getKgLeche()
				+ ", prenez=" + getPrenez() + ", diasServicio=" + getDiasServicio() + ", tratamiento="
				+ getTratamiento() + ")";
	}
}
