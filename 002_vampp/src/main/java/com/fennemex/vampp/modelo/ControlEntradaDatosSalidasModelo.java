/*
 * Holds one exit record for an animal: identity, sex, exit date, age, reason, weight, value,
 * destination, comment and birth number. All twelve fields are public and also have getters and
 * setters, so code can write them directly, while equals, hashCode and toString read them through
 * the getters. After the no-argument constructor any field may be null, and equals and hashCode
 * count two nulls as a match. Every field, id included, feeds equals and hashCode, so mutating an
 * instance used as a HashMap key or HashSet element changes its hash code and can leave it
 * unreachable.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Representa el modelo listado de entrada para salidas.
 */
@Data
public class ControlEntradaDatosSalidasModelo {
	/**
	 * Public like every field here, so outside assignments skip the setters; neither path checks
	 * the values.
	 */
	public Integer id;
	public String animal;
	public String nombre;
	public String sexo;
	/**
	 * A mutable Date that is stored and returned by reference, so later changes to that object
	 * alter this record.
	 */
	public Date fechaSalida;
	/**
	 * Age as a Double, so it can hold fractions such as 2.5; no unit or range is enforced here.
	 */
	public Double edad;
	public String razon;
	/**
	 * peso and valor are boxed types, so an unset weight or value stays null instead of defaulting
	 * to zero.
	 */
	public Integer peso;
	public Double valor;
	public String destino;
	public String comentario;
	/**
	 * Declared last, but equals and hashCode handle it fifth, right after the other numeric
	 * fields.
	 */
	public Integer numeroParto;
	
	/**
	 * Leaves all twelve fields null.
	 */
	public ControlEntradaDatosSalidasModelo() {}

	public Integer getId() {
		return id;
	}

	public String getAnimal() {
		return animal;
	}

	public String getNombre() {
		return nombre;
	}

	public String getSexo() {
		return sexo;
	}

	public Date getFechaSalida() {
		return fechaSalida;
	}

	public Double getEdad() {
		return edad;
	}

	public String getRazon() {
		return razon;
	}

	public Integer getPeso() {
		return peso;
	}

	public Double getValor() {
		return valor;
	}

	public String getDestino() {
		return destino;
	}

	public String getComentario() {
		return comentario;
	}

	public Integer getNumeroParto() {
		return numeroParto;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAnimal(String animal) {
		this.animal = animal;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public void setFechaSalida(Date fechaSalida) {
		this.fechaSalida = fechaSalida;
	}

	public void setEdad(Double edad) {
		this.edad = edad;
	}

	public void setRazon(String razon) {
		this.razon = razon;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public void setNumeroParto(Integer numeroParto) {
		this.numeroParto = numeroParto;
	}

	/**
	 * Checks the numeric fields id, edad, peso, valor and numeroParto first, then the text and
	 * date fields. This order only decides which mismatch ends the method early, not the result.
	 * Calling canEqual on the other object keeps the test symmetric for subclasses.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ControlEntradaDatosSalidasModelo)) return false;
		ControlEntradaDatosSalidasModelo other = (ControlEntradaDatosSalidasModelo) o;
		if (!other.canEqual(this)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$edad = this.getEdad();
		Object other$edad = other.getEdad();
		// Double.equals compares bit patterns, not ==. So a NaN age equals another NaN, while 0.0
		// and -0.0 count as different.
		if (this$edad == null ? other$edad != null : !this$edad.equals(other$edad)) return false;
		Object this$peso = this.getPeso();
		Object other$peso = other.getPeso();
		if (this$peso == null ? other$peso != null : !this$peso.equals(other$peso)) return false;
		Object this$valor = this.getValor();
		Object other$valor = other.getValor();
		if (this$valor == null ? other$valor != null : !this$valor.equals(other$valor)) return false;
		Object this$numeroParto = this.getNumeroParto();
		Object other$numeroParto = other.getNumeroParto();
		if (this$numeroParto == null ? other$numeroParto != null : !this$numeroParto.equals(other$numeroParto)) return false;
		Object this$animal = this.getAnimal();
		Object other$animal = other.getAnimal();
		if (this$animal == null ? other$animal != null : !this$animal.equals(other$animal)) return false;
		Object this$nombre = this.getNombre();
		Object other$nombre = other.getNombre();
		if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
		Object this$sexo = this.getSexo();
		Object other$sexo = other.getSexo();
		if (this$sexo == null ? other$sexo != null : !this$sexo.equals(other$sexo)) return false;
		Object this$fechaSalida = this.getFechaSalida();
		Object other$fechaSalida = other.getFechaSalida();
		if (this$fechaSalida == null ? other$fechaSalida != null : !this$fechaSalida.equals(other$fechaSalida)) return false;
		Object this$razon = this.getRazon();
		Object other$razon = other.getRazon();
		if (this$razon == null ? other$razon != null : !this$razon.equals(other$razon)) return false;
		Object this$destino = this.getDestino();
		Object other$destino = other.getDestino();
		if (this$destino == null ? other$destino != null : !this$destino.equals(other$destino)) return false;
		Object this$comentario = this.getComentario();
		Object other$comentario = other.getComentario();
		if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario)) return false;
		return true;
	}

	/**
	 * Returns true for this class and its subclasses. equals asks the other object, so a subclass
	 * can refuse comparison with plain instances.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosSalidasModelo;
	}

	/**
	 * Uses the same field order as equals, starting from 1 and multiplying by 59 per field, with
	 * 43 standing in for null. Example: with only id set to 7, the first step gives 1*59+7=66,
	 * because an Integer hashes to its own value. A null edad then gives 66*59+43=3937. Later
	 * steps wrap silently on int overflow.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $edad = this.getEdad();
		result = result * PRIME + ($edad == null ? 43 : $edad.hashCode());
		Object $peso = this.getPeso();
		result = result * PRIME + ($peso == null ? 43 : $peso.hashCode());
		Object $valor = this.getValor();
		result = result * PRIME + ($valor == null ? 43 : $valor.hashCode());
		Object $numeroParto = this.getNumeroParto();
		result = result * PRIME + ($numeroParto == null ? 43 : $numeroParto.hashCode());
		Object $animal = this.getAnimal();
		result = result * PRIME + ($animal == null ? 43 : $animal.hashCode());
		Object $nombre = this.getNombre();
		result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
		Object $sexo = this.getSexo();
		result = result * PRIME + ($sexo == null ? 43 : $sexo.hashCode());
		Object $fechaSalida = this.getFechaSalida();
		result = result * PRIME + ($fechaSalida == null ? 43 : $fechaSalida.hashCode());
		Object $razon = this.getRazon();
		result = result * PRIME + ($razon == null ? 43 : $razon.hashCode());
		Object $destino = this.getDestino();
		result = result * PRIME + ($destino == null ? 43 : $destino.hashCode());
		Object $comentario = this.getComentario();
		result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Lists the fields in declaration order, which differs from the order used by equals, and
	 * prints null fields as null.
	 */
	@Override
	public String toString() {
		return "ControlEntradaDatosSalidasModelo(id=" + this.getId() + ", animal=" + this.getAnimal() + ", nombre=" + this.getNombre() + ", sexo=" + this.getSexo() + ", fechaSalida=" + this.getFechaSalida() + ", edad=" + this.getEdad() + ", razon=" + this.getRazon() + ", peso=" + this.getPeso() + ", valor=" + this.getValor() + ", destino=" + this.getDestino() + ", comentario=" + this.getComentario() + ", numeroParto=" + this.getNumeroParto() + ")";
	}
	
}
