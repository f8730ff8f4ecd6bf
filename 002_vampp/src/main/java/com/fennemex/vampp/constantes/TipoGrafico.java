/*
 * Builds a new list of the six interval charts on each call.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Interval charts of the analysis of calved animals.
 */
public class TipoGrafico {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoGrafico = new ArrayList<Seleccion>();
		// Each entry pairs a short text code with the interval it plots. The first four entries
		// measure from calving, and the last two measure between services or from conception.
		tipoGrafico.add(new Seleccion("IPCS", "Intervalo parto - primer celo o servicio"));
		tipoGrafico.add(new Seleccion("IPS", "Intervalo parto - servicio posterior"));
		tipoGrafico.add(new Seleccion("IPUS", "Intervalo parto - último servicio"));
		tipoGrafico.add(new Seleccion("IPC", "Intervalo parto - concepción"));
		tipoGrafico.add(new Seleccion("IS", "Intervalo entre servicios"));
		tipoGrafico.add(new Seleccion("ICS", "Intervalo concepción - servicio"));
		return tipoGrafico;
	}
}
