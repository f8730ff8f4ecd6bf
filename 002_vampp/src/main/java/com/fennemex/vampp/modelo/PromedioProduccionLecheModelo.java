/*
 * Holds an average as a double together with raza, razaCalculada and an Integer numeroMes. It has
 * getters, setters, value equality, hashing and a text form, and all four use all four fields. The
 * four-argument constructor sets promedio, raza and numeroMes, while razaCalculada stays null
 * until its setter is called.
 */
package com.fennemex.vampp.modelo;

public class PromedioProduccionLecheModelo {

	/**
	 * A primitive double, so it defaults to 0.0 rather than null and can never be null in equals
	 * or hashCode.
	 */
	public double promedio;

	public String raza;

	public String razaCalculada;

	public Integer numeroMes;

	/**
	 * razaCalculada is not set here and stays null.
	 */
	public PromedioProduccionLecheModelo(double promedio, Integer cantidadVaca, String raza, Integer numeroMes) {
		this.promedio = promedio;
		this.raza = raza;
		this.numeroMes = numeroMes;
	}

	/**
	 * Leaves promedio at 0.0 and the other three fields null.
	 */
	public PromedioProduccionLecheModelo() {

	}

	public double getPromedio() {
		return promedio;
	}

	public String getRaza() {
		return raza;
	}

	public String getRazaCalculada() {
		return razaCalculada;
	}

	public Integer getNumeroMes() {
		return numeroMes;
	}

	public void setPromedio(double promedio) {
		this.promedio = promedio;
	}

	public void setRaza(String raza) {
		this.raza = raza;
	}

	public void setRazaCalculada(String razaCalculada) {
		this.razaCalculada = razaCalculada;
	}

	public void setNumeroMes(Integer numeroMes) {
		this.numeroMes = numeroMes;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PromedioProduccionLecheModelo)) return false;
		final PromedioProduccionLecheModelo other = (PromedioProduccionLecheModelo) o;
		if (!other.canEqual((Object) this)) return false;
		// Double.compare treats NaN as equal to NaN and ranks 0.0 above -0.0, so two instances
		// that differ only in the sign of a zero average are unequal.
		if (Double.compare(this.getPromedio(), other.getPromedio()) != 0) return false;
		final Object this$numeroMes = this.getNumeroMes();
		final Object other$numeroMes = other.getNumeroMes();
		if (this$numeroMes == null ? other$numeroMes != null : !this$numeroMes.equals(other$numeroMes)) return false;
		final Object this$raza = this.getRaza();
		final Object other$raza = other.getRaza();
		if (this$raza == null ? other$raza != null : !this$raza.equals(other$raza)) return false;
		final Object this$razaCalculada = this.getRazaCalculada();
		final Object other$razaCalculada = other.getRazaCalculada();
		if (this$razaCalculada == null ? other$razaCalculada != null : !this$razaCalculada.equals(other$razaCalculada))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof PromedioProduccionLecheModelo;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Hashes the double the same way Double.hashCode does: it takes the 64-bit pattern and
		// XORs the high 32 bits into the low 32. For example, 1.0 has bits 0x3FF0000000000000,
		// which gives 0x3FF00000. Zeros of different sign hash differently, which stays consistent
		// with equals.
		final long $promedio = Double.doubleToLongBits(this.getPromedio());
		result = result * PRIME + (int) ($promedio >>> 32 ^ $promedio);
		final Object $numeroMes = this.getNumeroMes();
		result = result * PRIME + ($numeroMes == null ? 43 : $numeroMes.hashCode());
		final Object $raza = this.getRaza();
		result = result * PRIME + ($raza == null ? 43 : $raza.hashCode());
		final Object $razaCalculada = this.getRazaCalculada();
		result = result * PRIME + ($razaCalculada == null ? 43 : $razaCalculada.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints promedio through Double.toString, so 2.0 appears as "2.0" and never as "2"; null
		// fields print as "null".
		return "PromedioProduccionLecheModelo(promedio=" + this.getPromedio() + ", raza=" + this.getRaza() + ", razaCalculada=" + this.getRazaCalculada() + ", numeroMes=" + this.getNumeroMes() + ")";
	}
	
	

}
