/*
 * Lombok @Data bean whose two int fields default to zero, not null, when never set.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class TratamientosLactanteModelo {

	private Integer idAnimal;
	private String codigo;
	private String nombre;
	private String producto;
	private Date fechaAplicacion;
	private String tipoTratamiento;
	private int periodoDeRetiroEnLeche;
	private int díasFaltantesParaRetiro;
}
