/*
 * Builds the Seleccion list for a distribution-politica id from a named query whose rows come back
 * as Object arrays, converting selected columns through util. Unlike
 * ServicioDistribucionPoliticaBD, a failure is reported and then answered with null instead of an
 * exception, and no match gives an empty list.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioDistribucionPoliticaZonaVidaBD extends ServicioBase implements ServicioDistribucionPoliticaZonaVida {

	private static final Logger log = LoggerFactory.getLogger(ServicioDistribucionPoliticaZonaVidaBD.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private Util util;

	@Override
	public List<Seleccion> obtenerZonasDistrito(Integer idDistribucionPolitica) {

		try {

			// Each row is an Object[] whose column order is fixed by the query definition.
			List<Object[]> resultados = em.createNamedQuery("ServicioDistribucionPoliticaZonaVida.obtenerZonasDistrito()").setParameter("idDistribucionPolitica", idDistribucionPolitica).getResultList();

			List<Seleccion> listaZonas = new ArrayList<>();

			for (Object[] objeto : resultados) {
				// Column 3 becomes the value and column 4 the label; reordering the query's select
				// list shifts these indices, and a row shorter than five columns throws into the
				// catch.
				listaZonas.add(new Seleccion(util.convertirAInteger(objeto[3]), util.convertirAString(objeto[4])));
			}

			return listaZonas;
		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaZonaVidaBD.this)));

				}

				catch (Exception e) {

				}

			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			return null;

		}

	}

}
