/*
 * Carries one purchase line for an item: id, name, unit count, presentation, price per unit, total
 * amount and notes. It is a mutable bean whose equals, hashCode and toString are all built over
 * the same seven fields.
 */
package com.fennemex.vampp.modelo;

public class CompraAlimentosModelo {
	
	/**
	 * The fields are public as well as exposed through accessors, so code can bypass the setters.
	 * Either path changes what equals and hashCode see.
	 */
	public Integer idAlimento;
	public String nombreAlimento;
	public Double unidades;
	public String presentacion;
	public Double valorUnidad;
	/**
	 * Stored as given: nothing here computes it from unidades and valorUnidad, so a caller that
	 * changes either of those must set the total as well.
	 */
	public Double montoTotal;
	public String observaciones;

	public Integer getIdAlimento() {
		return idAlimento;
	}
	
	public String getNombreAlimento() {
		return nombreAlimento;
	}

	
	public Double getUnidades() {
		return unidades;
	}

	
	public String getPresentacion() {
		return presentacion;
	}

	
	public Double getValorUnidad() {
		return valorUnidad;
	}

	
	public Double getMontoTotal() {
		return montoTotal;
	}

	
	public String getObservaciones() {
		return observaciones;
	}

	
	public void setIdAlimento(Integer idAlimento) {
		this.idAlimento = idAlimento;
	}

	public void setNombreAlimento(String nombreAlimento) {
		this.nombreAlimento = nombreAlimento;
	}

	
	public void setUnidades(Double unidades) {
		this.unidades = unidades;
	}

	
	public void setPresentacion(String presentacion) {
		this.presentacion = presentacion;
	}

	
	public void setValorUnidad(Double valorUnidad) {
		this.valorUnidad = valorUnidad;
	}

	
	public void setMontoTotal(Double montoTotal) {
		this.montoTotal = montoTotal;
	}

	
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	
	/**
	 * Two objects are equal only when all seven fields match under null-safe checks. The Double
	 * fields use Double.equals, so a total computed as 0.1 + 0.2 does not equal a stored 0.3.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof CompraAlimentosModelo))
			return false;
		CompraAlimentosModelo other = (CompraAlimentosModelo) o;
		if (!other.canEqual((Object) this))
			return false;
		Object this$idAlimento = getIdAlimento(), other$idAlimento = other.getIdAlimento();
		if ((this$idAlimento == null) ? (other$idAlimento != null) : !this$idAlimento.equals(other$idAlimento))
			return false;
		Object this$unidades = getUnidades(), other$unidades = other.getUnidades();
		if ((this$unidades == null) ? (other$unidades != null) : !this$unidades.equals(other$unidades))
			return false;
		Object this$valorUnidad = getValorUnidad(), other$valorUnidad = other.getValorUnidad();
		if ((this$valorUnidad == null) ? (other$valorUnidad != null) : !this$valorUnidad.equals(other$valorUnidad))
			return false;
		Object this$montoTotal = getMontoTotal(), other$montoTotal = other.getMontoTotal();
		if ((this$montoTotal == null) ? (other$montoTotal != null) : !this$montoTotal.equals(other$montoTotal))
			return false;
		Object this$nombreAlimento = getNombreAlimento(), other$nombreAlimento = other.getNombreAlimento();
		if ((this$nombreAlimento == null) ? (other$nombreAlimento != null)
				: !this$nombreAlimento.equals(other$nombreAlimento))
			return false;
		Object this$presentacion = getPresentacion(), other$presentacion = other.getPresentacion();
		if ((this$presentacion == null) ? (other$presentacion != null) : !this$presentacion.equals(other$presentacion))
			return false;
		Object this$observaciones = getObservaciones(), other$observaciones = other.getObservaciones();
		return !((this$observaciones == null) ? (other$observaciones != null)
				: !this$observaciones.equals(other$observaciones));
	}

	/**
	 * Lets a subclass refuse equality with base instances, which keeps equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof CompraAlimentosModelo;
	}

	/**
	 * Folds the fields in the same order equals checks them, as result * 59 + fieldHash with 43
	 * for null. For example, idAlimento 5 turns the starting 1 into 1 * 59 + 5 = 64. Equal objects
	 * therefore always hash alike, while a field changed after insertion into a HashSet moves the
	 * object's hash.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $idAlimento = getIdAlimento();
		result = result * 59 + (($idAlimento == null) ? 43 : $idAlimento.hashCode());
		Object $unidades = getUnidades();
		result = result * 59 + (($unidades == null) ? 43 : $unidades.hashCode());
		Object $valorUnidad = getValorUnidad();
		result = result * 59 + (($valorUnidad == null) ? 43 : $valorUnidad.hashCode());
		Object $montoTotal = getMontoTotal();
		result = result * 59 + (($montoTotal == null) ? 43 : $montoTotal.hashCode());
		Object $nombreAlimento = getNombreAlimento();
		result = result * 59 + (($nombreAlimento == null) ? 43 : $nombreAlimento.hashCode());
		Object $presentacion = getPresentacion();
		result = result * 59 + (($presentacion == null) ? 43 : $presentacion.hashCode());
		Object $observaciones = getObservaciones();
		return result * 59 + (($observaciones == null) ? 43 : $observaciones.hashCode());
	}

	/**
	 * Output follows declaration order rather than the comparison order used by equals.
	 */
	public String toString() {
		return "CompraAlimentosModelo(idAlimento=" + getIdAlimento() + ", nombreAlimento=" + getNombreAlimento()
				+ ", unidades=" + getUnidades() + ", presentacion=" + getPresentacion() + ", valorUnidad="
				+ getValorUnidad() + ", montoTotal=" + getMontoTotal() + ", observaciones=" + getObservaciones()
				+ ")";
	}

}
