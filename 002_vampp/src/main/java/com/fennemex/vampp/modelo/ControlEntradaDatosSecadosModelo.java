/*
 * Holds one drying-off record for a cow: drying date, lactation number, product and internal
 * sealant used, days in lactation, expected next calving, days dry and a comment. It is a mutable
 * bean whose eleven fields are public and are also exposed through getters and setters. Nothing is
 * computed here, so diasLactancia and diasSeca are stored exactly as the caller gives them, with
 * no check against the dates. equals, hashCode and toString read every field through the getters
 * and treat null as an ordinary value. Because all fields take part in equals and hashCode, a
 * record must not change while it serves as a hash key.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Representa el listado de Secados.
 */
@Data
public class ControlEntradaDatosSecadosModelo {
	
	/**
	 * Public, so callers may assign it directly and bypass setId; nothing here checks uniqueness
	 * or null.
	 */
	public Integer id;
	public String vaca;
	public String nombre;
	/**
	 * fechaSecado and proximoParto are mutable Dates kept by reference, so changing the object
	 * passed to a setter afterwards also changes this record.
	 */
	public Date fechaSecado;
	/**
	 * Boxed Integer, so an unknown lactation number stays null rather than becoming zero.
	 */
	public Integer lactancia;
	public String producto;
	public String selladorInterno;
	/**
	 * This class does not derive it from fechaSecado or proximoParto, and neither is diasSeca. A
	 * caller must keep the counts consistent with the dates.
	 */
	public Integer diasLactancia;
	public Date proximoParto;
	public Integer diasSeca;
	public String comentario;
	
	/**
	 * Starts with every field null; fields are filled through the setters or by direct assignment.
	 */
	public ControlEntradaDatosSecadosModelo() {}

	public Integer getId() {
		return id;
	}

	public String getVaca() {
		return vaca;
	}

	public String getNombre() {
		return nombre;
	}

	public Date getFechaSecado() {
		return fechaSecado;
	}

	public Integer getLactancia() {
		return lactancia;
	}

	public String getProducto() {
		return producto;
	}

	public String getSelladorInterno() {
		return selladorInterno;
	}

	public Integer getDiasLactancia() {
		return diasLactancia;
	}

	public Date getProximoParto() {
		return proximoParto;
	}

	public Integer getDiasSeca() {
		return diasSeca;
	}

	public String getComentario() {
		return comentario;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setVaca(String vaca) {
		this.vaca = vaca;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setFechaSecado(Date fechaSecado) {
		this.fechaSecado = fechaSecado;
	}

	public void setLactancia(Integer lactancia) {
		this.lactancia = lactancia;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public void setSelladorInterno(String selladorInterno) {
		this.selladorInterno = selladorInterno;
	}

	public void setDiasLactancia(Integer diasLactancia) {
		this.diasLactancia = diasLactancia;
	}

	public void setProximoParto(Date proximoParto) {
		this.proximoParto = proximoParto;
	}

	public void setDiasSeca(Integer diasSeca) {
		this.diasSeca = diasSeca;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Compares the Integer fields id, lactancia, diasLactancia and diasSeca first, then the
	 * strings and dates, and returns false at the first mismatch. Dates match only at the same
	 * millisecond, so a proximoParto set to a time of day differs from one at midnight on the same
	 * date.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ControlEntradaDatosSecadosModelo)) return false;
		ControlEntradaDatosSecadosModelo other = (ControlEntradaDatosSecadosModelo) o;
		// Asking the other object's canEqual keeps equals symmetric when a subclass narrows which
		// types it will match.
		if (!other.canEqual(this)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$lactancia = this.getLactancia();
		Object other$lactancia = other.getLactancia();
		if (this$lactancia == null ? other$lactancia != null : !this$lactancia.equals(other$lactancia)) return false;
		Object this$diasLactancia = this.getDiasLactancia();
		Object other$diasLactancia = other.getDiasLactancia();
		if (this$diasLactancia == null ? other$diasLactancia != null : !this$diasLactancia.equals(other$diasLactancia)) return false;
		Object this$diasSeca = this.getDiasSeca();
		Object other$diasSeca = other.getDiasSeca();
		if (this$diasSeca == null ? other$diasSeca != null : !this$diasSeca.equals(other$diasSeca)) return false;
		Object this$vaca = this.getVaca();
		Object other$vaca = other.getVaca();
		if (this$vaca == null ? other$vaca != null : !this$vaca.equals(other$vaca)) return false;
		Object this$nombre = this.getNombre();
		Object other$nombre = other.getNombre();
		if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
		Object this$fechaSecado = this.getFechaSecado();
		Object other$fechaSecado = other.getFechaSecado();
		if (this$fechaSecado == null ? other$fechaSecado != null : !this$fechaSecado.equals(other$fechaSecado)) return false;
		Object this$producto = this.getProducto();
		Object other$producto = other.getProducto();
		if (this$producto == null ? other$producto != null : !this$producto.equals(other$producto)) return false;
		Object this$selladorInterno = this.getSelladorInterno();
		Object other$selladorInterno = other.getSelladorInterno();
		if (this$selladorInterno == null ? other$selladorInterno != null : !this$selladorInterno.equals(other$selladorInterno)) return false;
		Object this$proximoParto = this.getProximoParto();
		Object other$proximoParto = other.getProximoParto();
		if (this$proximoParto == null ? other$proximoParto != null : !this$proximoParto.equals(other$proximoParto)) return false;
		Object this$comentario = this.getComentario();
		Object other$comentario = other.getComentario();
		if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario)) return false;
		return true;
	}

	/**
	 * True for this class and any subclass; a subclass that overrides it to demand its own type
	 * makes mixed comparisons return false both ways.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosSecadosModelo;
	}

	/**
	 * Combines the fields in the same order as equals, so equal records share a hash code. Each
	 * step multiplies by 59 and adds the field's hash, or 43 for null. For an empty record this
	 * runs 1, 102, 6061, 357642, and later steps overflow and wrap in int arithmetic without
	 * error.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $lactancia = this.getLactancia();
		result = result * PRIME + ($lactancia == null ? 43 : $lactancia.hashCode());
		Object $diasLactancia = this.getDiasLactancia();
		result = result * PRIME + ($diasLactancia == null ? 43 : $diasLactancia.hashCode());
		Object $diasSeca = this.getDiasSeca();
		result = result * PRIME + ($diasSeca == null ? 43 : $diasSeca.hashCode());
		Object $vaca = this.getVaca();
		result = result * PRIME + ($vaca == null ? 43 : $vaca.hashCode());
		Object $nombre = this.getNombre();
		result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
		Object $fechaSecado = this.getFechaSecado();
		result = result * PRIME + ($fechaSecado == null ? 43 : $fechaSecado.hashCode());
		Object $producto = this.getProducto();
		result = result * PRIME + ($producto == null ? 43 : $producto.hashCode());
		Object $selladorInterno = this.getSelladorInterno();
		result = result * PRIME + ($selladorInterno == null ? 43 : $selladorInterno.hashCode());
		Object $proximoParto = this.getProximoParto();
		result = result * PRIME + ($proximoParto == null ? 43 : $proximoParto.hashCode());
		Object $comentario = this.getComentario();
		result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Prints all eleven fields in declaration order, with null shown as null and the Dates in
	 * their default Date.toString form.
	 */
	@Override
	public String toString() {
		return "ControlEntradaDatosSecadosModelo(id=" + this.getId() + ", vaca=" + this.getVaca() + ", nombre=" + this.getNombre() + ", fechaSecado=" + this.getFechaSecado() + ", lactancia=" + this.getLactancia() + ", producto=" + this.getProducto() + ", selladorInterno=" + this.getSelladorInterno() + ", diasLactancia=" + this.getDiasLactancia() + ", proximoParto=" + this.getProximoParto() + ", diasSeca=" + this.getDiasSeca() + ", comentario=" + this.getComentario() + ")";
	}
}
