/*
 * Lombok @Data holder for one animal's weight figures: current, previous, birth and first-weighing
 * kilograms, plus days, weight gained and daily and average gain as integers.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PesoActualModelo {
	private Integer idAnimal;
	private String codigo;
	private Date fecha;
	private Double kgPeso;
	private Double pesoNacimiento;	
	private Double kgPesoAnterior;
	private Integer diasPeso;
	private Double pesoGanado;
	private Integer gananciaDiaria;
	private Integer gananciaPromedio;
	private Double kgPrimeraPesa;
}
