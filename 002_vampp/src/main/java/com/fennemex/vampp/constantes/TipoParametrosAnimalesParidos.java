package com.fennemex.vampp.constantes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the analysis of calved animals: the label of each parameter and the labels of its sub
 * rows. The analysis screen matches the rows by these exact texts, so the sub rows that share a
 * text are told apart by their leading spaces.
 */
public enum TipoParametrosAnimalesParidos {

	DETECCION_CELOS("Detección de celos: #parido"),
	CELOS_ESPERADOS("% detectado de celos esperados", "% primeros celos 0-30 días", "% primeros celos 31-50 días",
			"% primeros celos 51-75 días", "% celo/primer servicio 51-75 días"),
	/**
	 * These two sub rows have unique texts, so they need no leading spaces.
	 */
	TOTAL_SERVICIOS("Total de servicios", "Registrados", "Estimados"),
	/**
	 * One leading space here. The same sub row texts under later rows use two, three and four
	 * spaces, so each text stays unique.
	 */
	TOTAL_CONCEPCIONES("Total de concepciones", " Para servicios registrados", " Para servicios estimados"),
	SERVICIOS_SIN_PRENEZ("% de serv. sin diagn. de preñez"),
	INTERV_PRIMER_SERVICIO("Intervalo parto – primer servicio", "% servicios antes de 51 días", "% servicios después de 90 días"),
	INTERV_PARTO_CONCEPCION("Intervalo parto - concepción", "  Para servicios registrados", "  Para servicios estimados"),
	INTERV_PART_ULT_SERVICIO("Intervalo parto – último servicio"),
	INTERV_ENTRE_PARTOS("Intervalo entre partos"),
	EDAD_PRIM_PARTO("Edad al primer parto"),
	INTERV_PART_ESPERADO("Intervalo entre partos esperado", "   Para servicios registrados", "   Para servicios estimados"),
	ATRASAD_MAS_430_DIAS("% atrasadas más de 430 días", "    Para servicios registrados", "    Para servicios estimados"),
	INTERV_ENTRE_SERV("Intervalo entre servicios (#)", "Intervalo entre servicios (normal)", "Intervalo entre servicio (anormal)");

	private final String descripcion;
	private final List<String> listaHijos;

	private TipoParametrosAnimalesParidos(String descripcion, String... hijos) {
		this.descripcion = descripcion;
		// The sub row labels are fixed at construction and the list cannot be modified. A row with
		// no sub rows gets an empty list, never null.
		this.listaHijos = Collections.unmodifiableList(Arrays.asList(hijos));
	}

	public String getDescripcion() {
		return descripcion;
	}

	public List<String> getListaHijos() {
		return listaHijos;
	}
}
