/*
 * Lombok @Data holder that pairs an animal's profile (code, name, birth, breed, lot, age in
 * months) with weight data: current and target kilograms, daily gain, and one weighing's date and
 * kilos.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PesosModelo {
	private String codigo;
	private String nombre;
	private Date nacimiento;
	private String raza;

	private Integer razaGrande;
	private Integer lote;
	private Double edadMeses;
	private Integer pesoKg;
	private Integer pesoMeta;
	private Integer gananciaDiaria;
	private Integer id;
	private Integer idAnimal;
	private Date fecha;
	private Double kilos;
}
