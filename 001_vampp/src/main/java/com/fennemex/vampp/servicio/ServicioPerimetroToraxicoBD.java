package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.PerimetroToraxico;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio para consultar datos de perimetro toracico
 */
public class ServicioPerimetroToraxicoBD extends ServicioBase implements ServicioPerimetroToraxico {
	
	private static final Logger log = LoggerFactory
			.getLogger(ServicioPerimetroToraxicoBD.class);
	
	@Inject
	private Util util;
	
	/**
	 * Obtiene el peso corporal en kilos de la raza especificada para los centimetros especificados
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Double obtenerPesoKilos(String raza, Integer centimetros) {
		// Returns 0 rather than null when no exact row exists and there is no row on both sides of
		// the requested centimetres.
		Double resultado = 0d;
		try {
			// Primero verificamos si tenemos la solución exacta
			List<PerimetroToraxico> listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaCms()")
					.setParameter("raza", raza)
					.setParameter("centimetros", centimetros)
					.getResultList();
			if (!listaResultado.isEmpty()) {
				// Only the first row of an exact match is used, so duplicate rows for the same
				// breed and centimetres are ignored.
				resultado=listaResultado.get(0).getKilos();	
			} else {
				// No tenemos exacto tenemos que interpolar, primero obtenemos el anterior peso disponible para la raza y centimetros
				listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaAnterior()", PerimetroToraxico.class)
						.setParameter("raza", raza)
						.setParameter("centimetros", centimetros)
						.getResultList();
				// With no lower point there is nothing to interpolate from, so the result falls
				// back to 0.
				if (listaResultado.isEmpty()) {
					resultado = 0d;
				} else {
					var anterior = listaResultado.get(0);
					listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaPosterior()", PerimetroToraxico.class)
							.setParameter("raza", raza)
							.setParameter("centimetros", centimetros)
							.getResultList();
					if (!listaResultado.isEmpty()) {
						var posterior = listaResultado.get(0);
						// obtenemos el valor interpolado entre ambos puntos
						var kilos1 = anterior.getKilos();
						var kilos2 = posterior.getKilos();
						var cms1 = anterior.getCentimetros();
						var cms2 = posterior.getCentimetros();
						// Linear interpolation between the lower and upper rows. Example: 100 cm
						// at 150 kg and 110 cm at 200 kg give 105 cm as 50/10*5+150 = 175 kg. If
						// both rows had the same centimetres the divisor would be zero.
						resultado = ((kilos2-kilos1)/(cms2-cms1)) * (centimetros-cms1) + kilos1;
					} else {
						// A value above the highest tabulated point also gives 0, not an
						// extrapolated weight.
						resultado = 0d;
					}
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}
		return resultado;
	}

	/**
	 * Obtiene el perimetro toracico de la raza especificada a partir del peso kilos
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Integer obtenerCentimetros(String raza, Double kilos) {
		// Returns 0 when there is no exact match and no pair of surrounding rows to interpolate
		// between.
		Integer resultado = 0;
		try {
			// Primero verificamos si tenemos la solución exacta
			List<PerimetroToraxico> listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaKgs()")
					.setParameter("raza", raza)
					.setParameter("kilos", kilos)
					.getResultList();
			
			if (!listaResultado.isEmpty()) {
				resultado =listaResultado.get(0).getCentimetros();
			} else {
				// No tenemos exacto, en este caso debemos interpolar
				listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaAntKg()", PerimetroToraxico.class)
						.setParameter("raza", raza)
						.setParameter("kilos", kilos)
						.getResultList();
				if (listaResultado.isEmpty()) {
					resultado = 0;
				} else {
					var anterior = listaResultado.get(0);
					listaResultado = em.createNamedQuery("ServicioPerimetroToraxico.obtenerPorRazaPostKg()", PerimetroToraxico.class)
							.setParameter("raza", raza)
							.setParameter("kilos", kilos)
							.getResultList();
					if (!listaResultado.isEmpty()) {
						var posterior = listaResultado.get(0);
						var centimetros1 = anterior.getCentimetros();
						var centimetros2 = posterior.getCentimetros();
						var kg1 = anterior.getKilos();
						var kg2 = posterior.getKilos();
						// Inverse interpolation on kilos. Example: 150 kg at 100 cm and 200 kg at
						// 110 cm give 175 kg as 10/50*25+100 = 105.0.
						Double valorDouble = ((centimetros2-centimetros1)/(kg2-kg1)) * (kilos-kg1) +centimetros1;
						// intValue truncates instead of rounding, so 105.9 becomes 105 cm.
						return valorDouble.intValue();
					} else {
						resultado =0;
					}
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}	
		return resultado;
	}
}
