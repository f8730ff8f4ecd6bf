package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.VBackup;

import java.util.List;

/**
 * Servicio para los respaldos: el último respaldo hecho y las filas de una tabla por columnas.
 */
public interface ServicioVBackup {

	VBackup obtenerUltimo();

	/**
	 * Rows come back as Object arrays with no column types.
	 */
	List<Object[]> obtenerConsultaPorColumnas(List<String> nombreColumnas, String consulta);

}
