/*
 * Carries one row of a list of animals for servicio: identification, number of partos, last parto
 * date, last celo date, a reproductive finding, an enferma marker, and the dlac and vrel integers.
 * It has no logic of its own; values are set one by one, through the public fields or the setters,
 * and read back unchanged.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VacasListasServicioModelo {
	public Integer		idAnimal;
	public String		codigo;
	public String		nombre;
	public Integer		numeroPartos;
	public Date			fechaParto;
	/**
	 * dlac and vrel are plain Integers stored as supplied; nothing here derives them from
	 * fechaParto or ultimoCelo, so either can be null on its own.
	 */
	public Integer		dlac;
	public Date			ultimoCelo;
	public Integer		vrel;
	public String		hallazgoReproductivo;
	/**
	 * Kept as text rather than a boolean, so its possible values are whatever the code that fills
	 * the object puts in.
	 */
	public String		enferma;
	
	/******************************************************************************************/
	/************************************ CONSTRUCTORES ***************************************/
	/******************************************************************************************/

	public VacasListasServicioModelo() {}
	
	/******************************************************************************************/
	/******************************************* GETTERS **************************************/
	/******************************************************************************************/
	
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
	
	public Integer getVrel() {
		return vrel;
	}
	
	public String getHallazgoReproductivo() {
		return hallazgoReproductivo;
	}
	
	public String getEnferma() {
		return enferma;
	}
	
	/******************************************************************************************/
	/******************************************* SETTERS **************************************/
	/******************************************************************************************/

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
	
	public void setVrel(Integer vrel) {
		this.vrel = vrel;
	}
	
	public void setHallazgoReproductivo(String hallazgoReproductivo) {
		this.hallazgoReproductivo = hallazgoReproductivo;
	}
	
	public void setEnferma(String enferma) {
		this.enferma = enferma;
	}
}
