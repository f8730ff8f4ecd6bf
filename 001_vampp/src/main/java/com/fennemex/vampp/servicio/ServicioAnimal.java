/*
 * Declares the animal service contract: writes of Animal entities, lookups that return Animal
 * entities by id, code, farm, mother, progenitor or a list of ids, and report queries that return
 * model rows such as Seleccion, MachosPresentesModelo or EstructuraDelHatoModelo. Many methods are
 * scoped by a farm id and filtered by a Boolean activo flag or a cut-off Date. The interface holds
 * no state, so what happens on empty results or on failure depends on the bound implementation.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.GenealogiaAnimalModelo;
import com.fennemex.vampp.modelo.MachosCompradosModelo;
import com.fennemex.vampp.modelo.MachosPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TorosPresentesModelo;
import com.fennemex.vampp.util.SelectorAnimal;
import com.google.inject.persist.Transactional;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ServicioAnimal {
    @Transactional
    Animal guardar(Animal animal);
    
    @Transactional
    Animal actualizar(Animal animal);
    
    /**
     * The result is a boxed Boolean, so an implementation may return null as well as true or
     * false.
     */
    @Transactional
    Boolean eliminar(Animal animal);

    Animal obtenerPorId(Integer id);

    AnimalGeneralModelo obtenerDatosAnimal(Integer idAnimal);

    List<Animal> consultarPorCodigo(String codigo, Integer idFinca);

    /**
     * Unlike the neighbouring lookups, this one returns a single Integer rather than Animal
     * entities.
     */
    Integer obtenerPorCodigoTipoFecha(String codigo, Integer tipo, Date fecha, Integer idFinca);
    
    /**
     * idFinca is a primitive int here, so callers cannot pass null for the farm, while the sibling
     * consultarPorCodigo takes a nullable Integer.
     */
    List<Animal> consultarPorCodigoTipo(String codigo, Integer tipo, int idFinca);    
    
    List<Animal> obtenerPorMadreFecha(Integer idMadre, String codigo, Date fecha, Integer idFinca);

    Animal obtenerPorCodigoSinSalida(String codigo, Integer idFinca);

    List<Animal> obtenerPorFinca(Integer idFinca);

    /**
     * Overload of obtenerPorFinca that adds tipo and activo filters to the farm-only version
     * above.
     */
    List<Animal> obtenerPorFinca(Integer idFinca, Integer tipo, Boolean activo);

    List<Seleccion> consultaAnimalesPresentesFecha(Integer idFinca, Integer tipo, Date fecha, Boolean activo);
    
    List<Seleccion> consultaAnimalesPresentesFechaPorSexoYLote(Integer idFinca, Integer sexo, Integer idLote, Date fecha, Boolean activo);

    /**
     * Takes all its criteria as one SelectorAnimal object and returns Integer ids, not entities;
     * obtenerPorListaIds below takes such a list and returns Animal entities.
     */
    List<Integer> seleccionarAnimales(SelectorAnimal select);

    List<AnimalesDestetarModelo> consultarAnimalesDestetar(Integer idFinca, Date fecha, Integer grupoLoteAnimal, Integer idGrupoLote, Integer tipoFinca, String codigo, Boolean activo, Boolean destetadosOk, Boolean destetadosNoOk, String raza);

    List<MachosPresentesModelo> consultarMachosPresentes(Integer idFinca, Date fecha, Boolean vendidos, Boolean salidos, Boolean activos, Boolean destetados, String codigo, Integer grupoRaza, Integer idGrupo, Integer grupoLoteAnimal, Integer idGrupoLote, String raza);

    List<MachosCompradosModelo> consultarMachosComprados(Integer idFinca, Date fechaInicial, Date fechaFinal, Date fechaCorte, Boolean activos, Boolean vendidos, String raza);

    List<AnimalesSalidosModelo> consultarAnimalesSalidos(Integer idFinca, Date fechaInicial, Date fechaFinal, Integer tipoEvento, Boolean animalesVendidos, Boolean animalesMuertos, String raza);    
    
    List<Seleccion> obtenerAnimalesSalidos(Integer idFinca, Integer tipo, Boolean activo);

    List<TorosPresentesModelo> consultarTorosPresentes(Integer idFinca, String codigo, String raza, Integer idGrupo, Boolean mostrarVendidos, Boolean mostrarMuertos);

    List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronica(Integer idFinca, Integer grupoLoteAnimal, Boolean activo);

    List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronicaFinca(Integer idFinca, String codigo, Boolean activo, Boolean vendido, Boolean salido, Integer grupoLoteAnimal, Boolean enviadoADian, String raza);

    /**
     * Works only on a List<Integer> and an int size, with no farm or date, and returns the
     * resulting lists grouped in a Collection.
     */
    Collection<List<Integer>> particionarLista(List<Integer> lista, int tamPartes);

    List<Animal> obtenerPorListaIds(List<Integer> ids);

    List<Seleccion> consultaAnimalesPresentes(String lote, Boolean activo);
    
    /**
     * This group of EstructuraDelHatoModelo queries shares one signature, a Date plus a primitive
     * int farm id, so each can be called the same way for one farm at one date.
     */
    List<EstructuraDelHatoModelo> obtenerNovillas(Date fecha, int idFinca);   
    
    List<EstructuraDelHatoModelo> obtenerTorosMn(Date fecha, int idFinca);
    
    List<EstructuraDelHatoModelo> obtenerMachos(Date fecha, int idFinca);
    
    List<EstructuraDelHatoModelo> obtenerVacas(Date fecha, int idFinca);
    
    List<EstructuraDelHatoModelo> obtenerPrimerizas(Date fecha, int idFinca);    
    
    List<EstructuraDelHatoModelo> obtenerDatosLactancia(Date fecha, int idFinca);
    
    List<EstructuraDelHatoModelo> obtenerDatosLactanciaCero(Date fecha, int idFinca);
    
    List<EstructuraDelHatoModelo> obtenerDatosLactanciaUno(Date fecha, int idFinca);

    List<EstructuraDelHatoModelo> obtenerNovillasConsolidado(Date fecha, int idFinca);

    List<EstructuraDelHatoModelo> obtenerPrimerizasConsolidado(Date fecha, int idFinca);

    List<EstructuraDelHatoModelo> obtenerVacasConsolidado(Date fecha, int idFinca);

    List<EstructuraDelHatoModelo> obtenerMachosConsolidado(Date fecha, int idFinca);

    /**
     * Returns a primitive int, so an implementation must give a number and cannot signal a missing
     * result with null; the count is taken over the given ids at that date and farm.
     */
    int cantidadVacasLactantes(List<Integer> ids, Date fecha, int idFinca);
    
    int cantidadVacasSecas(List<Integer> ids, Date fecha, int idFinca);

    List<Seleccion> consultaAnimalesPresentesSexoGrupoAnalisis(Integer idFinca, Integer tipo, Integer grupoAnalisis, Boolean activo);

    List<Seleccion> consultaAnimalesTipoFinca(Integer idFinca, Integer tipo, Boolean activo, Boolean excluirVendidos);
    
    List<Seleccion> consultarEventosAnimal(Integer idAnimal, String tipoEvento);
    
    List<Animal> consultaAnimalesSalidosTipoSexo(Date fecha, String lote, Integer sexo, Integer tipo);
    
    List<Animal> consultarAnimalesDestetados(Integer idFinca, Boolean activo);

    List<Animal> obtenerPorProgenitor(Integer idProgenitor , Boolean macho);
    
    List<Seleccion> obtenerPorCodigo(String codigo, Integer idFinca, Integer tipo);
    
    /**
     * Takes the animal id and a generaciones count and returns a flat list of
     * GenealogiaAnimalModelo rows.
     */
    List<GenealogiaAnimalModelo> genealogiaAnimal(Integer idAnimal,Integer generaciones);
    
    List<Animal> obtenerAnimalesPresentesFecha(Integer idFinca, Integer tipo, Date fecha);

}
