/*
 * Builds the pregnancy confirmation options; the code "+" for a confirmed pregnancy is the same
 * text as SERVICIOS_CONCEPCION_EFECTIVA in EntradaDatos.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoConfirmacionPrenez {
	 public List<Seleccion> listarSeleccion(){
		List<Seleccion> TipoConfirmacion = new ArrayList<Seleccion>();
		TipoConfirmacion.add(new Seleccion("+","Confirmada"));
		TipoConfirmacion.add(new Seleccion("P","Parto"));
		TipoConfirmacion.add(new Seleccion("NR","No retorno"));	
		
		return TipoConfirmacion;
	  } 
}
