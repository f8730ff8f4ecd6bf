/*
 * Holds four Integer values, lactancia, dlac, cantidad and totalSinPromedio, with getters and
 * setters and no derived logic. Equals, hashCode and toString each use all four fields. Fields
 * start null and the setters store whatever is passed, null included.
 */
package com.fennemex.vampp.modelo;

import java.util.Objects;

public class PromedioDiasLactanciaModelo {

	private Integer lactancia;
	private Integer dlac;
	private Integer cantidad;
	private Integer totalSinPromedio;

	
	/**
	 * @return the lactancia
	 */
	public Integer getLactancia() {
		return lactancia;
	}

	/**
	 * @param lactancia the lactancia to set
	 */
	public void setLactancia(Integer lactancia) {
		this.lactancia = lactancia;
	}

	/**
	 * @return the dlac
	 */
	public Integer getDlac() {
		return dlac;
	}

	/**
	 * @param dlac the dlac to set
	 */
	public void setDlac(Integer dlac) {
		this.dlac = dlac;
	}

	/**
	 * @return the cantidad
	 */
	public Integer getCantidad() {
		return cantidad;
	}

	/**
	 * @param cantidad the cantidad to set
	 */
	public void setCantidad(Integer cantidad) {
		this.cantidad = cantidad;
	}

	/**
	 * @return the totalSinPromedio
	 */
	public Integer getTotalSinPromedio() {
		return totalSinPromedio;
	}

	/**
	 * @param totalSinPromedio the totalSinPromedio to set
	 */
	public void setTotalSinPromedio(Integer totalSinPromedio) {
		this.totalSinPromedio = totalSinPromedio;
	}

	

	/**
	 * Starts at 3 and, for each field, multiplies by 67 and adds Objects.hashCode, which gives 0
	 * for null. With all fields null the result is 3 * 67^4 = 60453363.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 67 * hash + Objects.hashCode(this.lactancia);
		hash = 67 * hash + Objects.hashCode(this.dlac);
		hash = 67 * hash + Objects.hashCode(this.cantidad);
		hash = 67 * hash + Objects.hashCode(this.totalSinPromedio);
		return hash;
	}

	/**
	 * Uses getClass rather than instanceof, so an instance of any subclass is never equal to a
	 * plain instance, in either direction. Objects.equals treats two nulls as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PromedioDiasLactanciaModelo other = (PromedioDiasLactanciaModelo) obj;
		if (!Objects.equals(this.lactancia, other.lactancia)) {
			return false;
		}
		if (!Objects.equals(this.dlac, other.dlac)) {
			return false;
		}
		if (!Objects.equals(this.cantidad, other.cantidad)) {
			return false;
		}
		if (!Objects.equals(this.totalSinPromedio, other.totalSinPromedio)) {
			return false;
		}
		return true;
	}

	
	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so a subclass overriding a
		// getter does not change this text.
		return "PromedioDiasLactanciaModelo{" + "lactancia=" + lactancia + ", dlac=" + dlac + ", cantidad=" + cantidad + ", totalSinPromedio=" + totalSinPromedio + '}';
	}
	
	
	
	
	
}
