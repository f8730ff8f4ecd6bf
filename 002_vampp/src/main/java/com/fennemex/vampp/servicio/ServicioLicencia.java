/*
 * Contract for license lookup and maintenance, implemented both by ServicioLicenciaBD through JPA
 * and by ServicioLicenciaAPI through a remote HTTP client.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Licencia;

public interface ServicioLicencia {

    public Licencia obtener(Integer id);

    public Licencia obtenerPorCodigo(String codigo);

    public Licencia obtenerPorEmail(String codigo);

    public Licencia obtenerPorPropietario(String codigo);

    public Boolean eliminar(Integer idLicencia);

    public Licencia guardarLicencia(Licencia licencia);

    public Licencia actualizar(Licencia licencia);

}
