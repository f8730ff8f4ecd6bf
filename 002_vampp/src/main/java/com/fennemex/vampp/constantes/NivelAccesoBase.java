package com.fennemex.vampp.constantes;

/**
 * Base access levels of a user: the menus whose profile (Menu.perfil) is equal or higher are
 * granted.
 */
public enum NivelAccesoBase {

	/**
	 * A lower id means wider access: id 1 is granted menus with perfil 1, 2 or 3.
	 */
	ADMINISTRADOR(1, "Administrador"),
	DIGITADOR(2, "Digitador"),
	CONSULTA(3, "Consulta");

	private final Integer id;
	private final String descripcion;

	private NivelAccesoBase(Integer id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public Integer getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
