/*
 * Estimates weight in kilos from raza and centimetros using stored PerimetroToraxico rows. It
 * tries an exact row first. Otherwise it takes the first rows of the "anterior" and "posterior"
 * named queries and interpolates linearly between them, and a missing neighbour gives 0.0. Any
 * exception is reported to ventanaUtil.mostrar and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PerimetroToraxico;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPerimetroToraxicoBD extends ServicioBase implements ServicioPerimetroToraxico {

	private static final Logger log = LoggerFactory.getLogger(ServicioPerimetroToraxicoBD.class);

	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public Double obtenerPesoKilos(String raza, Integer centimetros) {
		Double resultado = 0.0;
		try {
			List<PerimetroToraxico> listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaCms()")
				.setParameter("raza", raza)
				.setParameter("centimetros", centimetros)
				.getResultList();
			//buscar centimetros exactos, si los hay regresar kilos
			if(!listaResultado.isEmpty()) {
				// When several exact rows exist, only the first one returned is used.
				resultado = listaResultado.get(0).getKilos();
				return resultado;
			}
			//buscar centimetros anteriores si no hay regresar 0
			List<PerimetroToraxico> listaResultado1 = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaAnterior()", PerimetroToraxico.class)
				.setParameter("raza", raza)
				.setParameter("centimetros", centimetros)
				.getResultList();
			// Without a lower neighbour the method returns 0.0 without running the posterior
			// query.
			if(listaResultado1.isEmpty()){
				resultado = 0.0;
				return resultado;
			}
			PerimetroToraxico anterior = listaResultado1.get(0);
			//buscar centimetros posteriores si no hay regresar 0
			List<PerimetroToraxico> listaResultado2 = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaPosterior()", PerimetroToraxico.class)
					.setParameter("raza", raza)
					.setParameter("centimetros", centimetros)
					.getResultList();
				if(!listaResultado2.isEmpty()) {
					PerimetroToraxico posterior = listaResultado2.get(0);

					Double kilos1 = anterior.getKilos();
					Double kilos2 = posterior.getKilos();

					Integer cms1 = anterior.getCentimetros();
					Integer cms2 = posterior.getCentimetros();
					
					// Straight-line interpolation: the Integer difference is unboxed into a double
					// division, so nothing is truncated. Example: anterior 150 cm at 200.0 kg,
					// posterior 160 cm at 250.0 kg and centimetros 154 give 50.0/10 = 5.0 per cm,
					// times 4 = 20.0, plus 200.0 = 220.0.
					resultado = (kilos2-kilos1)/(cms2-cms1)*(centimetros-cms1)+kilos1;
					
					return resultado;			
				}				
			// Reached only when an anterior row exists but no posterior row does.
			resultado = 0.0;
			return resultado;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}	
	}

}
