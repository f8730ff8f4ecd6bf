/*
 * Answers the same ServicioFuncionario operations as the remote variant, but runs named JPA
 * queries on the EntityManager em inherited from ServicioBase. Queries return Funcionario
 * entities, which are reduced to Seleccion (id, nombre) pairs or copied field by field into
 * FuncionarioModelo. Single-record lookups take the first element of a result list, so a missing
 * record gives null rather than an exception. Saving, updating and deleting are delegated to
 * ServicioBase inside @Transactional. Query failures are logged through Util.guardarError and
 * wrapped in ServicioExcepcion, while guardar and actualizar wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends ServicioBase, which supplies both the em used by every query and the generic
 * guardar/actualizar/eliminar that the write methods call.
 */
public class ServicioFuncionarioBD extends ServicioBase implements ServicioFuncionario {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioFuncionarioBD.class);
	
	@Inject
	private  Util util;
	
	@Override
	public List<Seleccion> consultarPorTipoFincaRaza(String perfil, Integer idFinca, Integer idAsociacionRaza, Integer idAsociacionRazaSecundaria) {
		try {
			List<Funcionario> resultados;
			// The query is chosen by which association ids are present. Both set: the "Sec" query,
			// which filters on both ids. Only idAsociacionRaza set: the single-breed query.
			// Otherwise the finca-only query runs, so idAsociacionRaza = null with
			// idAsociacionRazaSecundaria = 7 ignores the 7 entirely.
			if(idAsociacionRaza != null && idAsociacionRazaSecundaria!=null) {
				resultados = em.createNamedQuery(
						"ServicioFuncionario.consultarPorTipoFincaRazaSec()", Funcionario.class)
					.setParameter("idFinca", idFinca)
					.setParameter("tipo", perfil)
					.setParameter("idAsociacionRaza", idAsociacionRaza)
					.setParameter("idAsociacionRazaSecundaria", idAsociacionRazaSecundaria)
					.getResultList();
			} else if(idAsociacionRaza != null){
				resultados = em.createNamedQuery(
						"ServicioFuncionario.consultarPorTipoFincaRaza()", Funcionario.class)
					.setParameter("idFinca", idFinca)
					.setParameter("tipo", perfil)
					.setParameter("idAsociacionRaza", idAsociacionRaza)
					.getResultList();
			} else {
				resultados = em.createNamedQuery(
						"ServicioFuncionario.consultarPorTipoFinca()", Funcionario.class)
					.setParameter("idFinca", idFinca)
					.setParameter("tipo", perfil)
					.getResultList();
			}
			// Each entity becomes a Seleccion of its id and nombre, keeping query order. No
			// matches yield an empty list, never null.
			List<Seleccion> funcionarios = new ArrayList<>();
			resultados.forEach(resultado ->{
				funcionarios.add(new Seleccion(resultado.getId(), resultado.getNombre()));
			});
			return funcionarios;			
		} catch(Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarFuncionariosPorTipoFincaFecha(String perfil, Integer idFinca, Date fechaEvento) {
		try {
			// The Date is bound as a parameter object as given, unlike the remote variant, which
			// formats it as text.
			List<Funcionario> resultados = em.createNamedQuery(
					"ServicioFuncionario.consultarPorTipoFincaFecha()", Funcionario.class)
				.setParameter("idFinca", idFinca)
				.setParameter("tipo", perfil)
				.setParameter("fechaEvento", fechaEvento)
				.getResultList();
			List<Seleccion> funcionarios = new ArrayList<>();
			resultados.forEach(resultado ->{
				funcionarios.add(new Seleccion(resultado.getId(), resultado.getNombre()));
			});
			return funcionarios;	
		} catch(Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);			
		}
	}
	
	@Override
	public Funcionario obtenerPorId(Integer id) {
		try {
			// getResultList is used instead of getSingleResult, so no match returns null rather
			// than throwing, and several matches quietly return the first in query order.
			List<Funcionario> funcionario = em.createNamedQuery(
					"ServicioFuncionario.obtenerFuncionarioPorId()", Funcionario.class)
				.setParameter("idFuncionario", id)
				.getResultList();
			
			if (funcionario.isEmpty()) {
				return null;
			} else {
				return funcionario.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
	@Override
	public Funcionario obtenerPorCodigoTipo(Integer idFinca, String codigo, String tipo) {
		try {
			// Same first-or-null pattern as obtenerPorId, filtered on codigo, tipo and idFinca
			// together.
			List<Funcionario> funcionario = em.createNamedQuery(
					"ServicioFuncionario.obtenerPorCodigoTipo()", Funcionario.class)
				.setParameter("codigo", codigo)
				.setParameter("tipo", tipo)
				.setParameter("idFinca", idFinca)
				.getResultList();
			
			if (funcionario.isEmpty()) {
				return null;
			} else {
				return funcionario.get(0);
			}			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Funcionario obtenerPorNombreTipo(Integer idFinca, String nombre, String tipo) {
		try {
			// Same first-or-null pattern, filtered on nombre, idFinca and tipo; the match rules
			// for nombre live in the named query.
			List<Funcionario> funcionario = em.createNamedQuery(
					"ServicioFuncionario.obtenerPorNombreTipo()", Funcionario.class)
				.setParameter("nombre", nombre)
				.setParameter("idFinca", idFinca)
				.setParameter("tipo", tipo)
				.getResultList();
			
			if (funcionario.isEmpty()) {
				return null;
			} else {
				return funcionario.get(0);
			}			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Funcionario obtenerPorIdFecha(Integer idFuncionario, Date fecha) {
		try {
			// Same first-or-null pattern; fecha is bound as a Date parameter of the named query.
			List<Funcionario> funcionario = em.createNamedQuery(
					"ServicioFuncionario.obtenerPorIdFecha()", Funcionario.class)
				.setParameter("idFuncionario", idFuncionario)
				.setParameter("fecha", fecha)
				.getResultList();
			
			if (funcionario.isEmpty()) {
				return null;
			} else {
				return funcionario.get(0);
			}			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		
	}

	@Override
	public List<FuncionarioModelo> consultarFuncionariosFinca(Integer idFinca, String tipoFuncionario) {
		try {			
			// Reuses the finca-and-type query from consultarPorTipoFincaRaza. The copy below
			// leaves the id unset in each FuncionarioModelo; only codigo, identificacion, nombre
			// and direccion are carried over.
			List<Funcionario> resultados = em.createNamedQuery(
					"ServicioFuncionario.consultarPorTipoFinca()", Funcionario.class)
				.setParameter("idFinca", idFinca)
				.setParameter("tipo", tipoFuncionario)
				.getResultList();
			
			List<FuncionarioModelo> funcionarios = new ArrayList<>();
			resultados.forEach(resultado -> {
				FuncionarioModelo funcionario = new FuncionarioModelo();
				funcionario.setCodigo(resultado.getCodigo());
				funcionario.setIdentificacion(resultado.getIdentificacion());
				funcionario.setNombre(resultado.getNombre());
				funcionario.setDireccion(resultado.getDireccion());
				funcionarios.add(funcionario);
			});			
			return funcionarios;			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	@Transactional
	public Funcionario guardar(Object object) {
		
		try {
			// ServicioBase does the persisting; its result is cast back to Funcionario, so it must
			// return the stored entity type.
			Funcionario funcionario = (Funcionario) super.guardar(object);
			return funcionario;
		} catch (Exception e) {
			// Failures here are logged with the object's toString and rethrown as BeanException,
			// not ServicioExcepcion, so callers must handle a different exception type than for
			// queries.
			log.error("ServicioFuncionario.guardarFuncionario({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Funcionario actualizar(Object object) {
		try {
			Funcionario funcionario = (Funcionario) super.actualizar(object);
			return funcionario;
		} catch (Exception ex) {
			// Prints the stack trace instead of calling guardarError, then rethrows as
			// BeanException, like guardar.
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			// Returns whatever ServicioBase.eliminar reports; errors are wrapped in
			// ServicioExcepcion, whereas the remote variant returns false.
			return super.eliminar(object);			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el funcionario", ex);
		}
	}

	@Override
	public List<FuncionarioModelo> obtenerCriadoresAsociacion(Integer idAsociacionRaza) {
		try {			
			// The type is fixed to "Criador", so only breeders of the given association are
			// returned, without filtering by finca.
			List<Funcionario> resultados = em.createNamedQuery(
					"ServicioFuncionario.obtenerCriadoresAsociacion()", Funcionario.class)
				.setParameter("idAsociacionRaza", idAsociacionRaza)
				.setParameter("tipo", "Criador")
				.getResultList();
			
			List<FuncionarioModelo> funcionarios = new ArrayList<>();
			// Unlike consultarFuncionariosFinca, this copy also sets id and idAsociacionRaza on
			// each model.
			resultados.forEach(resultado -> {
				FuncionarioModelo funcionario = new FuncionarioModelo();
				funcionario.setId(resultado.getId());
				funcionario.setCodigo(resultado.getCodigo());
				funcionario.setIdentificacion(resultado.getIdentificacion());
				funcionario.setNombre(resultado.getNombre());
				funcionario.setDireccion(resultado.getDireccion());
				funcionario.setIdAsociacionRaza(resultado.getIdAsociacionRaza());
				funcionarios.add(funcionario);
			});			
			return funcionarios;			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
	@Override
	public List<Seleccion> obtenerSeleccionCriadores(Integer idAsociacionRaza) {
		try {			
			// Uses the consultarCriadoresAsociacion query with idFinca fixed to EntradaDatos.FINCA
			// and tipo fixed to "Criador", matching the constant the remote variant sends.
			List<Funcionario> resultados = em.createNamedQuery(
					"ServicioFuncionario.consultarCriadoresAsociacion()", Funcionario.class)
				.setParameter("idFinca", EntradaDatos.FINCA)
				.setParameter("tipo", "Criador")
				.setParameter("idAsociacionRaza", idAsociacionRaza)
				.getResultList();
			
			List<Seleccion> funcionarios = new ArrayList<>();
			resultados.forEach(resultado -> {
				Seleccion funcionario = new Seleccion(resultado.getId(), resultado.getNombre());
				funcionarios.add(funcionario);
			});			
			return funcionarios;			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
}
