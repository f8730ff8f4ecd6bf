package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.CatalogoPesoCurva;
import com.fennemex.vampp.entidad.PesoCurva;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación del servicio de curvas de peso. 
 * Para el modelo de curvas de crecimiento utilizaremos el modelo simple de una función de respuesta que expresa el 
 * peso de los bovinos en función de la edad usando una función asintótica en deprecimiento:
 * y = A*(1-B*exp(-kt))
 * donde:
 * y es el peso en una edad dada, kg
 * A es el peso en edad adulta in kg; valor que se obtiene de las tablas de pesos adultos ideales de cada raza
 * B es una variable específica del animal que define una constante de tasa de crecimiento
 * k es una tasa de maduración
 * t es la edad en dias
 *
 */

public class ServicioPesoCurvaBD extends ServicioBase implements ServicioPesoCurva {

	
	private static final Logger log = LoggerFactory
			.getLogger(ServicioPesoCurvaBD.class);
	
	@Inject
	private Util util;
	
	/**
	 * Obtiene el peso meta de un bovino a partir de su raza, simulando el crecimiento exponencial en los dias indicados
	 */
	@Override
	public Long obtenerPesoMeta(Double kilos, String grupoRacial, Long dias) {
		try {
			// Obtenemos el catálogo de peso curva para el grupo racial indicado con los parámetros A y B específicos
			// dada la diferencia entre los kilos actuales y los kilos adultos se despeja k según la fórmula:
			// k = -(ln((1-y/A)/B))/730
			// y dado este valor de k se calcula el peso en la edad indicada (t) a partir de los parámetros conocidos
			PesoCurva curva = CatalogoPesoCurva.obtenerMetaPorRaza(kilos, grupoRacial);
			// A null catalogue entry for the breed returns null, so callers must handle a missing
			// target.
			if (curva == null) return null; //No existe curva de peso para la raza indicada
			double A = curva.getA();
			double B = curva.getB();
			// k is solved so that the curve passes through the current weight at t = 730 days. If
			// kilos is not below A, or (A-kilos)/A/B is not positive, the result is NaN or
			// infinity.
			var k = -Math.log((A-kilos)/A/B)/730;
			// Obtenemos la meta utilizando los kilos y los dias indicados
			var resultado = (1-B*Math.exp(-k*dias))*A;
			// A NaN result is returned as null, like a missing curve.
			if (Double.isNaN(resultado)) return null;
			return Math.round(resultado);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al obtener la curva de peso", ex);
		}
	}
}
