/*
 * Builds the pregnancy diagnosis group options with text codes "0" to "4" in list order. The first
 * four are successive stages marked by months of pregnancy, while "4" selects every animal due for
 * diagnosis.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoDiagnosticoPrenez {
	public List<Seleccion> listarSeleccion(){
		
		List<Seleccion> Grupos = new ArrayList<Seleccion>();
		Grupos.add(new Seleccion("0","Primer diagnostico"));
		Grupos.add(new Seleccion("1","Primera confirmación (2-4 meses)"));
		Grupos.add(new Seleccion("2","Segunda confirmación (4-7 meses)"));
		Grupos.add(new Seleccion("3","Ultima confirmación (>7 meses)"));
		Grupos.add(new Seleccion("4","Todos los animales para diagnóstico"));
		
		return Grupos;
	} 
}
