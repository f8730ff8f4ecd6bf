/*
 * Contract for looking up products by company, farm or name, and for saving, updating and deleting
 * them.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.Date;
import java.util.List;

public interface ServicioProducto {

	public Producto obtenerPorId(Integer idProducto);

	public List<Producto> obtenerDesparasitantes(Integer idEmpresa);

	public List<Producto> obtenerMedicamentos(Integer idEmpresa);

	/**
	 * consultarSecados, consultarSellador and the three Finca lookups return Seleccion items
	 * rather than full Producto entities.
	 */
	public List<Seleccion> consultarSecados(Integer idEmpresa);

	public List<Seleccion> consultarSellador(Integer idEmpresa);

	public List<Producto> obtenerVacunas(Integer idEmpresa);

	public List<Producto> obtenerMedicamentoNombre(String nombre);

	public List<Producto> obtenerPorNombre(String nombre);

	/**
	 * guardar takes a typed Producto, whereas actualizar and eliminar accept any Object.
	 */
	public Producto guardar(Producto nuevoProducto);
	
	public List<Producto> obtenerTodosProductos(Integer idEmpresa);

	public List<Seleccion> obtenerVacunasFinca(Integer idFinca);

	public List<Seleccion> obtenerDesparasitantesFinca(Integer idFinca);

	public List<Seleccion> obtenerMedicamentosFinca(Integer idFinca);

	/**
	 * Takes both the farm id and the id of the product being applied, and returns a single Date.
	 */
	public Date obtenerUltimaFechaAplicacionProducto(Integer idFinca, Integer idProductoAplicar);

	public Producto actualizar(Object object);

	public Boolean eliminar(Object object);

}
