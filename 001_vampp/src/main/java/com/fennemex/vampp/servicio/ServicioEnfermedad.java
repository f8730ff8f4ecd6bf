/*
 * Defines the disease (Enfermedad) record service: single and list lookups by id, animal, farm and
 * date range, report and count queries, and save, update and delete. Save, update and delete take
 * Object and are marked @Transactional. ServicioEnfermedadAPI implements every method through the
 * remote API.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.EnfermedadGrupalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.EnfermedadModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioEnfermedad {

    Enfermedad obtenerPorId(Integer idEnfermedad);
    List<Enfermedad> obtenerPorIdAnimal(Integer idAnimal);
    Enfermedad obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);    
    @Transactional
    Enfermedad guardar(Object object);
    @Transactional
    Enfermedad actualizar(Object object);
    @Transactional
    Boolean eliminar(Object object);
    List<Enfermedad> obtenerPorFinca(Integer idFinca);
    
    List<Enfermedad> obtenerPorAnimalFechas(Integer idAnimal);
    List<EnfermedadModelo> obtenerPorIdFechas(Integer idAnimal,Date fechaMenor,Date fechaMayor);
    
    /**
     * idTipoAnimal narrows the period report. In the API implementation the farm is fixed by
     * EntradaDatos.FINCA rather than passed in.
     */
    List<ControlEntradaDatosEnfermedadesModelo> obtenerEnfermedadesPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal);
    
    Date obtenerUltimaFechaAnimal(Integer idAnimal);
    List<EnfermedadGrupalModelo> obtenerEnfermedadGrupal(Date fecha, Integer idDiagnostico);
    /**
     * Returns a count for a diagnosis code within a date range, filtered by lactancia and raza.
     */
    Integer contarEnfermedadPeriodo(String codigo,Date fechaInicial,Date fechaFinal,String lactancia,String raza);
    
    List<EnfermedadHistoriaModelo> consultarHistoriaEnfermedades(Integer idAnimal);
    /**
     * salidas is passed through unchanged as a filter flag.
     */
    List<ControlEntradaDatosEnfermedadesModelo> consultarEnfermedades(Integer idFinca,Boolean salidas);

}
