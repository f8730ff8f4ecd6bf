/*
 * Builds a new list of the teat test results on each call, in the order they are shown.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Teat test results with grades; codes mix digits and letters, so they are text.
 */
public class TipoGradosCMT {

	public List<Seleccion> listarSeleccion() {
		List<Seleccion> tipoGradosCMT = new ArrayList<Seleccion>();
		// Grades use the digits 0 to 3 and 9 means positive without a grade. The other results use
		// letter codes, so every code is a String.
		tipoGradosCMT.add(new Seleccion("0", "(0) Negativo"));
		tipoGradosCMT.add(new Seleccion("1", "(1) Grado 1"));
		tipoGradosCMT.add(new Seleccion("2", "(2) Grado 2"));
		tipoGradosCMT.add(new Seleccion("3", "(3) Grado 3"));
		tipoGradosCMT.add(new Seleccion("9", "(9) Positivo sin grado"));
		tipoGradosCMT.add(new Seleccion("M", "(M) Mastitis clínica"));
		tipoGradosCMT.add(new Seleccion("NT", "(NT) Teta no funciona"));
		tipoGradosCMT.add(new Seleccion("SM", "(SM) Sin muestra"));
		return tipoGradosCMT;
	}
}
