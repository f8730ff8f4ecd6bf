package com.fennemex.vampp.constantes;

/**
 * Types of farm staff, as stored in Funcionario.tipo.
 */
public enum TipoFuncionario {

	/**
	 * The value text is what gets stored, so changing it breaks existing rows.
	 */
	INSEMINADOR("Inseminador"),
	VETERINARIO("Veterinario"),
	CRIADOR("Criador");

	private final String valor;

	private TipoFuncionario(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
