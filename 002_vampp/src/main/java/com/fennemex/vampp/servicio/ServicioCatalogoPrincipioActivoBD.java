/*
 * Reads the active-ingredient catalog from the database through named queries on the inherited
 * entity manager. obtenerPorId returns the first matching entity or null. consultar and
 * consultarAgentes load entities and convert each one to a Seleccion built from its id and nombre,
 * giving an empty list when nothing matches. On failure each method opens the e-mail window with
 * the exception and this object's field values. Then obtenerPorId returns null, while the list
 * methods throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CatalogoPrincipioActivo;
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

/**
 * Acceso a datos del catalogo de principios activos
 */
public class ServicioCatalogoPrincipioActivoBD extends ServicioBase implements ServicioCatalogoPrincipioActivo {

    private static final Logger log = LoggerFactory.getLogger(ServicioCatalogoPrincipioActivoBD.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public CatalogoPrincipioActivo obtenerPorId(Integer idPrincipioActivo) {
        try {
            // The placeholder is named id, so the named query must declare that parameter.
            // Otherwise setParameter throws and the catch branch returns null.
            List<CatalogoPrincipioActivo> resultado = em.createNamedQuery("ServicioCatalogoPrincipioActivo.obtenerPorId()", CatalogoPrincipioActivo.class)
                    .setParameter("id", idPrincipioActivo)
                    .getResultList();
            // An empty result gives null rather than an exception. With several matches, only the
            // first in query order is returned.
            if (resultado == null || resultado.isEmpty()) return null;
            return resultado.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Any failure, including a wrong query name, is reported through the window and then
            // returned to the caller as null, the same result as no match.
            return null;
        }
    }

    @Override
    public List<Seleccion> consultar() {
        try {
            List<CatalogoPrincipioActivo> resultados = em.createNamedQuery("ServicioCatalogoPrincipioActivo.consultar()", CatalogoPrincipioActivo.class)
                    .getResultList();
            // For example, two rows with ids 3 and 7 become two Seleccion entries, (3, nombre) and
            // (7, nombre), in the same order. Zero rows give an empty list, not null.
            List<Seleccion> listaPrincipios = new ArrayList<>();
            resultados.forEach(principio -> {
                listaPrincipios.add(new Seleccion(principio.getId(), principio.getNombre()));
            });
            return listaPrincipios;
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reflective snapshot of the fields declared on the runtime class, as name to
            // String.valueOf of the value. Fields that cannot be read are skipped without notice.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarAgentes(String tipoAgente) {
        try {
            // Same entity-to-Seleccion mapping as consultar, restricted by the tipoAgente
            // parameter of the named query.
            List<CatalogoPrincipioActivo> resultados = em.createNamedQuery("ServicioCatalogoPrincipioActivo.consultarAgentes()", CatalogoPrincipioActivo.class)
                    .setParameter("tipoAgente", tipoAgente)
                    .getResultList();
            List<Seleccion> listaPrincipios = new ArrayList<>();
            resultados.forEach(principio -> {
                listaPrincipios.add(new Seleccion(principio.getId(), principio.getNombre()));
            });
            // Gives an empty list when no entry has that agent type, so callers need no null check
            // when the query succeeds.
            return listaPrincipios;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }
}
