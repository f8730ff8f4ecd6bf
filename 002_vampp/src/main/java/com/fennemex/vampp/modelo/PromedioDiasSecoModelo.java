package com.fennemex.vampp.modelo;

import java.util.Date;
import java.util.Objects;

/**
 * Dry-period row. idAnimal is a String here, unlike the Integer in PrenadasVaciasModelo.
 */
public class PromedioDiasSecoModelo {

	private Date fechaSecado;
	private Date fechaParto;
	private String raza;
	private Integer lactancia;
	private Integer promedio;
	private String idAnimal;

	public PromedioDiasSecoModelo() {

	}

	/**
	 * @return the fechaSecado
	 */
	public Date getFechaSecado() {
		return fechaSecado;
	}

	/**
	 * @param fechaSecado the fechaSecado to set
	 */
	public void setFechaSecado(Date fechaSecado) {
		this.fechaSecado = fechaSecado;
	}

	/**
	 * @return the fechaParto
	 */
	public Date getFechaParto() {
		return fechaParto;
	}

	/**
	 * @param fechaParto the fechaParto to set
	 */
	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	/**
	 * @return the raza
	 */
	public String getRaza() {
		return raza;
	}

	/**
	 * @param raza the raza to set
	 */
	public void setRaza(String raza) {
		this.raza = raza;
	}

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
	 * @return the promedio
	 */
	public Integer getPromedio() {
		return promedio;
	}

	/**
	 * @param promedio the promedio to set
	 */
	public void setPromedio(Integer promedio) {
		this.promedio = promedio;
	}

	/**
	 * @return the idAnimal
	 */
	public String getIdAnimal() {
		return idAnimal;
	}

	/**
	 * @param idAnimal the idAnimal to set
	 */
	public void setIdAnimal(String idAnimal) {
		this.idAnimal = idAnimal;
	}

	/**
	 * idAnimal is left out of both the hash and equals. Two animals with the same dates, breed,
	 * lactation and average are therefore equal and collapse into one entry in a set.
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 89 * hash + Objects.hashCode(this.fechaSecado);
		hash = 89 * hash + Objects.hashCode(this.fechaParto);
		hash = 89 * hash + Objects.hashCode(this.raza);
		hash = 89 * hash + Objects.hashCode(this.lactancia);
		hash = 89 * hash + Objects.hashCode(this.promedio);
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
		// Exact class match, so subclasses never compare equal to this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PromedioDiasSecoModelo other = (PromedioDiasSecoModelo) obj;
		if (!Objects.equals(this.raza, other.raza)) {
			return false;
		}
		// Date.equals compares milliseconds, so time-of-day differences break equality.
		if (!Objects.equals(this.fechaSecado, other.fechaSecado)) {
			return false;
		}
		if (!Objects.equals(this.fechaParto, other.fechaParto)) {
			return false;
		}
		if (!Objects.equals(this.lactancia, other.lactancia)) {
			return false;
		}
		if (!Objects.equals(this.promedio, other.promedio)) {
			return false;
		}
		return true;
	}

	
	@Override
	public String toString() {
		// Leaves out idAnimal, just as equals and hashCode do.
		return "PromedioDiasSecoModelo{" + "fechaSecado=" + fechaSecado + ", fechaParto=" + fechaParto + ", raza=" + raza + ", lactancia=" + lactancia + ", promedio=" + promedio + '}';
	}

}
