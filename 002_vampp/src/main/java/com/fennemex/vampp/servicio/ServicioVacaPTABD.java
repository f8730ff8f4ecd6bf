/*
 * Implements the VacaPTA service directly against the persistence layer, using the entity manager
 * em and the actualizar and eliminar helpers inherited from ServicioBase. The lookup runs a named
 * query with an IdAnimal parameter. Save and update share the same inherited merge-style path and
 * cast its result to VacaPTA, while delete reports true once the inherited call returns. Error
 * handling mirrors the API variant: the lookup and delete show an e-mail window with the exception
 * and field values, and the writes wrap failures in BeanException or ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

public class ServicioVacaPTABD extends ServicioBase implements  ServicioVacaPTA {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(ServicioVacaPTABD.class);
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<VacaPTA> obtenerPorIdAnimal(Integer IdAnimal)  {
        try {
            // The named query is defined elsewhere, and its parameter must be named exactly
            // IdAnimal for setParameter to bind it.
            List<VacaPTA> resultado = this.em
                    .createNamedQuery("ServicioVacaPTA.obtenerPorIdAnimal()", VacaPTA.class)
                    .setParameter("IdAnimal", IdAnimal)
                    .getResultList();

            // getResultList gives an empty list when no rows match, so null comes back only from
            // the catch branch.
            return resultado;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception someEx) {
                    // los campos no accesibles se omiten
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    @Override
    @Transactional
    public VacaPTA guardar(final Object entidad) {
        try {
            // guardar calls the same inherited actualizar as the update method, so saving and
            // updating behave the same here; the cast is inside the try, so a wrong type becomes a
            // BeanException.
            final VacaPTA vacaPta = (VacaPTA) super.actualizar(entidad);
            return vacaPta;
        } catch (final Exception ex) {
            log.error("ServicioVacaPTA.guardar({})", entidad.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public VacaPTA actualizar(final Object entidad) {
        try {
            final VacaPTA vacaPta = (VacaPTA) super.actualizar(entidad);
            return vacaPta;
        } catch (final Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(final Object entidad) {
        try {
            // Returns true whenever the inherited delete completes without throwing; a failure
            // always throws, so this method never returns false.
            super.eliminar(entidad);
            return true;
        } catch (final Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (final Exception someEx) {
                    // los campos no accesibles se omiten
                }
            });
            this.ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // The user sees the e-mail window before the exception propagates to the caller.
            throw new ServicioExcepcion("Ocurrió un error eliminando vacaPta", ex);
        }
    }
}
