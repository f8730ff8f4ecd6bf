/*
 * Database-backed implementation of the country contract, using named queries on the inherited em.
 * obtenerPorCodigo returns the first match or null, and it also returns null after reporting any
 * failure to ventanaUtil.mostrar. obtenerPaises turns every Pais the query returns into a
 * Seleccion of code text and name, returns null for an empty result and throws ServicioExcepcion
 * after the report on failure.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPaisBD extends ServicioBase implements ServicioPais {

	private static final Logger log = LoggerFactory.getLogger(ServicioPaisBD.class);
	/**
	 * Used only to open the error report window from the catch blocks.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public Pais obtenerPorCodigo(String codigo) {
		try {
			List<Pais> lista = em.createNamedQuery("ServicioPais.obtenerPorCodigo()", Pais.class)
								 .setParameter("codigo", codigo).getResultList();
			if (lista.isEmpty()) {
				return null;
			}
			return lista.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPaises() {
		try {
			List<Pais> resultado = em.createNamedQuery("ServicioPais.obtenerPaises()").getResultList();
			if (resultado.isEmpty()) {
				return null;
			}
			List<Seleccion> paises = new ArrayList<Seleccion>();
			for (Pais pais : resultado) {
				// The code is converted with toString(), so a Pais with a null code throws
				// NullPointerException here, which the catch reports and turns into
				// ServicioExcepcion.
				paises.add(new Seleccion(pais.getCodigo().toString(), pais.getNombre()));
			}
			return paises;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});			
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
}
