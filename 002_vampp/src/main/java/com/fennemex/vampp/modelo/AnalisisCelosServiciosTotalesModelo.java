/*
 * Carries a display-ready summary row whose fields Lombok @Data turns into accessors.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * Representa un modelo de análisis celos servicios totales.
 */
@Data
public class AnalisisCelosServiciosTotalesModelo {

	public Integer id;
	public String codigo;
	public String nombre;
	/**
	 * Date, calves, perinatal death and IEP are held as text, unlike the typed fields of the
	 * per-birth model.
	 */
	public String fecha;
	public String padre;
	public Integer lactancia;
	public Double edad;
	public String sexo;
	public String muertePerinatal;
	public String crias;
	public String historia;
	public String iep;
	public Integer diasSeca;
	public String comentario;
}
