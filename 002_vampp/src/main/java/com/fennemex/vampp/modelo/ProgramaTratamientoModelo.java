/*
 * Carries four text values for one entry, producto, inicia, termina and vence, with getters and
 * setters, field-by-field value equality, a matching hash and a text form. All four are plain
 * Strings, so equality follows the exact text and not a calendar date; two spellings of the same
 * day are unequal.
 */
package com.fennemex.vampp.modelo;

public class ProgramaTratamientoModelo {

	private String producto;

	private String inicia;

	private String termina;

	private String vence;

	public String getProducto() {
		return producto;
	}

	public String getInicia() {
		return inicia;
	}

	public String getTermina() {
		return termina;
	}

	public String getVence() {
		return vence;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public void setInicia(String inicia) {
		this.inicia = inicia;
	}

	public void setTermina(String termina) {
		this.termina = termina;
	}

	public void setVence(String vence) {
		this.vence = vence;
	}

	/**
	 * Checks same reference, then type, then canEqual, then compares the four fields null-safely
	 * in order, stopping at the first difference.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof ProgramaTratamientoModelo)) return false;
		final ProgramaTratamientoModelo other = (ProgramaTratamientoModelo) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$producto = this.getProducto();
		final Object other$producto = other.getProducto();
		if (this$producto == null ? other$producto != null : !this$producto.equals(other$producto)) return false;
		final Object this$inicia = this.getInicia();
		final Object other$inicia = other.getInicia();
		if (this$inicia == null ? other$inicia != null : !this$inicia.equals(other$inicia)) return false;
		final Object this$termina = this.getTermina();
		final Object other$termina = other.getTermina();
		if (this$termina == null ? other$termina != null : !this$termina.equals(other$termina)) return false;
		final Object this$vence = this.getVence();
		final Object other$vence = other.getVence();
		if (this$vence == null ? other$vence != null : !this$vence.equals(other$vence)) return false;
		return true;
	}

	/**
	 * Lets a subclass decline equality with plain instances; equals calls it on the other object
	 * to keep the relation symmetric.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof ProgramaTratamientoModelo;
	}

	/**
	 * Computes result = result * 59 + h for each field, with a null field adding 43. With all four
	 * null the steps are 1, 102, 6061, 357642, 21100921.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $producto = this.getProducto();
		result = result * PRIME + ($producto == null ? 43 : $producto.hashCode());
		final Object $inicia = this.getInicia();
		result = result * PRIME + ($inicia == null ? 43 : $inicia.hashCode());
		final Object $termina = this.getTermina();
		result = result * PRIME + ($termina == null ? 43 : $termina.hashCode());
		final Object $vence = this.getVence();
		result = result * PRIME + ($vence == null ? 43 : $vence.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ProgramaTratamientoModelo(producto=" + this.getProducto() + ", inicia=" + this.getInicia() + ", termina=" + this.getTermina() + ", vence=" + this.getVence() + ")";
	}
	
	

}
