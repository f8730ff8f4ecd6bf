/*
 * Declares the animal service contract. It covers transactional save, update and delete of Animal;
 * lookups by id, code, farm, mother, parent and id lists; and report queries returning model
 * classes for weaning, present males, purchased males, exits, bulls, electronic identification and
 * herd structure. Most queries narrow results by a farm id and often a reference Date. The
 * implementing classes choose where the data comes from.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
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
	
	@Transactional
	Boolean eliminar(Animal animal);

	Animal obtenerPorId(Integer id);

	AnimalGeneralModelo obtenerDatosAnimal(Integer idAnimal);

	List<Animal> obtenerCriasAnimalPorParto(Integer idAnimal);

	List<Animal> consultarPorCodigo(String codigo, Integer idFinca);

	Integer obtenerPorCodigoTipoFecha(String codigo, Integer idTipo, Date fecha, Integer idFinca);

	List<Animal> obtenerPorMadreFecha(Integer idMadre, String codigo, Date fecha, Integer idFinca);

	/**
	 * estado is a primitive int here, so unlike the Integer parameters it cannot be passed as
	 * null.
	 */
	List<Animal> consultarPorCodigoTipo(String codigo, Integer idTipo, int estado);

	Animal obtenerPorCodigoSinSalida(String codigo, Integer idFinca);

	/**
	 * Returns an Integer instead of a list, unlike the other code-based lookups.
	 */
	Integer consultarPorCodigoTipoPresente(String codigo, Integer idTipo, int estado, Date fecha);

	List<Animal> obtenerPorFinca(Integer idFinca, Integer idTipo, Boolean vivos);

	List<Seleccion> consultaHembrasPresentesFecha(Integer idFinca, Date fecha, Boolean activo);

	List<Seleccion> consultaAnimalesPresentesFechaPorSexoYLote(Integer idFinca, Integer sexo, Integer idTipo, Date fecha, Boolean cargaActiva);

	/**
	 * Takes a SelectorAnimal and returns bare ids rather than entities.
	 */
	List<Integer> seleccionarAnimales(SelectorAnimal selector);

	List<Seleccion> consultaMachosPresentesFecha(Integer idFinca, Date fecha, Boolean cargaActiva);

	List<AnimalesDestetarModelo> consultarAnimalesDestetar(Integer idFinca, Date fechaInicial, Integer edadMinimaMeses, Integer edadMaximaMeses, Integer idLote, String codigoMadre, Boolean destetadoEnFecha, Boolean vendidoEnFecha, Boolean vendidoAntesFecha, String orden);

	List<MachosPresentesModelo> consultarMachosPresentes(Integer idFinca, Date fecha, Boolean cargaActiva, Boolean incluirCastrados, Boolean incluirNoVisibles, Boolean soloMachosComprados, String codigo, Integer edadMinimaMeses, Integer edadMaximaMeses, Integer idLote, Integer idMadre, String orden);

	List<MachosCompradosModelo> consultarMachosComprados(Integer idFinca, Date minimaFecha, Date maximaFecha, Date fechaSalida, Boolean cargaActiva, Boolean incluirNoVisibles, String orden);

	List<AnimalesSalidosModelo> consultarAnimalesSalidos(Integer idFinca, Date fInicial, Date fFinal, Integer ptipoSal, Boolean pMachos, Boolean pHembras, String orden);

	List<Seleccion> obtenerAnimalesSalidos(Integer idFinca, Integer idMotivoSalida, Boolean hembras);

	List<TorosPresentesModelo> consultarTorosPresentes(Integer idFinca, String codigo, String orden, Integer edadMeses, Boolean incluirInactivos, Boolean incluirFallecidos);

	List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronica(Integer idAnimal, Integer idMadre, Boolean incluirNoVisibles);

	List<AnimalesIdElectronicaModelo> obtenerAnimalesIdElectronicaFinca(Integer idFinca, String codigo, Boolean vendidos, Boolean salidos, Boolean incluirNoVisibles, Integer degLimSup, Boolean incluirEliminados, String orden);

	/**
	 * The size argument is a primitive int, and the result groups the given ids into a collection
	 * of integer lists.
	 */
	Collection<List<Integer>> particionarLista(List<Integer> ids, int tamaño);

	/**
	 * Accepts a list of ids and returns the matching Animal entities.
	 */
	List<Animal> obtenerPorListaIds(List<Integer> ids);

	List<Seleccion> consultaAnimalesPresentes(String codigo, Boolean cargaActiva);

	/**
	 * The parameter really is named NamedQuery and is a plain String.
	 */
	List<Integer> obtenerAnimalesPorFechaCompra(String NamedQuery);

	/**
	 * The herd-structure queries from here on share the signature (Date, int idFinca), with a
	 * primitive farm id unlike the Integer farm ids above.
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
	 * The two counting methods take an id list, a date and a primitive flag, and return a
	 * primitive int, so they never yield null.
	 */
	int cantidadVacasLactantes(List<Integer> ids, Date fecha, int partoNoAPA);

	int cantidadVacasSecas(List<Integer> ids, Date fecha, int partoNoAPA);

	List<Seleccion> consultaAnimalesPresentesSexoGrupoAnalisis(Integer idFinca, Integer numero, Integer tipoGrupo, Boolean cargaActiva);

	List<Seleccion> consultaTorosMNPresentesFecha(Integer idFinca, Date fecha, Boolean cargaActiva);

	List<Seleccion> consultaAnimalesTipoFinca(Integer idFinca, Integer sexo, Boolean cargaActiva, Boolean incluirNoVisibles);

	List<Seleccion> consultarEventosAnimal(Integer idAnimal, String orden);

	List<Animal> consultaAnimalesSalidosTipoSexo(Date FechaSalida, String TipoAnimal, Integer sexo, Integer motivoVenta);

	List<Animal> consultarAnimalesDestetados(Integer idFinca, Boolean incluirNoActivos);

	List<Animal> obtenerPorProgenitor(Integer idProgenitor, Boolean machos);

}
