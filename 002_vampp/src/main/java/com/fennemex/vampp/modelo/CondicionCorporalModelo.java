/*
 * Carries one body-condition entry for an animal: its id, code and name, lac and dlac, the calving
 * and registration dates, and the condition as text. Lombok's @Data builds equals, hashCode and
 * toString over these nine fields, while the hand-written accessors below take the place of the
 * ones it would generate.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class CondicionCorporalModelo {

    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private Integer lac;
    private Date fechaParto;
    private Date fechaRegistro;
    /**
     * condicion is free text; nothing here limits it to a fixed set of values.
     */
    private String condicion;
    private Integer dlac;
	public Integer getId() {
		return id;
	}
	public Integer getIdAnimal() {
		return idAnimal;
	}
	public String getCodigo() {
		return codigo;
	}
	public String getNombre() {
		return nombre;
	}
	public Integer getLac() {
		return lac;
	}
	/**
	 * Both date getters hand back the stored Date instance, not a copy.
	 */
	public Date getFechaParto() {
		return fechaParto;
	}
	public Date getFechaRegistro() {
		return fechaRegistro;
	}
	public String getCondicion() {
		return condicion;
	}
	public Integer getDlac() {
		return dlac;
	}
	public void setId(Integer id) {
		this.id = id;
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
	public void setLac(Integer lac) {
		this.lac = lac;
	}
	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	public void setCondicion(String condicion) {
		this.condicion = condicion;
	}
	public void setDlac(Integer dlac) {
		this.dlac = dlac;
	}
}
