/*
 * Holds one purchase record for an animal as a mutable bean: its id, the animal id, date, price,
 * weight, the commerce both by id and by name, and a free comment. Lombok's @Data adds equals,
 * hashCode and toString over all eight fields, and skips generating the getters and setters
 * written out below because they already exist.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class CompraHistoriaModelo {

    /**
     * Every field is a boxed type, so any field left unset reads as null rather than zero.
     */
    private Integer id;
    private Integer idAnimal;
    private Date fecha;
    private Double precio;
    private Double peso;
    private Integer idComercio;
    private String comercio;
    private String comentario;

	public Integer getId() {
		return id;
	}
	public Integer getIdAnimal() {
		return idAnimal;
	}
	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this record.
	 */
	public Date getFecha() {
		return fecha;
	}
	public Double getPrecio() {
		return precio;
	}
	public Double getPeso() {
		return peso;
	}
	public Integer getIdComercio() {
		return idComercio;
	}
	public String getComercio() {
		return comercio;
	}
	public String getComentario() {
		return comentario;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIdAnimal(Integer idAnimal) {
		this.idAnimal = idAnimal;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public void setPrecio(Double precio) {
		this.precio = precio;
	}
	public void setPeso(Double peso) {
		this.peso = peso;
	}
	public void setIdComercio(Integer idComercio) {
		this.idComercio = idComercio;
	}
	public void setComercio(String comercio) {
		this.comercio = comercio;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
}
