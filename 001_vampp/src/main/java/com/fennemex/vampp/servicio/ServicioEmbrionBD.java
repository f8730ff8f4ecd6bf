/*
 * Reads and writes embryo records through the `em` entity manager inherited from `ServicioBase`,
 * using named queries, native SQL reports and the base class's save, update and delete. Every
 * method catches any exception, records it with `util.guardarError`, and rethrows it wrapped: as
 * `BeanException` from `guardar` and `actualizar`, and as `ServicioExcepcion` everywhere else.
 * Several list lookups return null rather than an empty list when nothing matches, so callers must
 * check for null. Methods without a farm parameter always use `EntradaDatos.FINCA`. The
 * present-embryos report turns stage and grade ids into text through the injected type catalogs
 * and looks up collector names through `servicioComercio`.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEstadioEmbrion;
import com.fennemex.vampp.constantes.TipoGradoEmbrion;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioEmbrionBD extends ServicioBase implements ServicioEmbrion {
	private static final Logger log = LoggerFactory.getLogger(ServicioEmbrionBD.class);
	
	/**
	 * Used only by the present-embryos report, to turn each embryo's commerce id into a collector
	 * name.
	 */
	@Inject
	private ServicioComercio servicioComercio;

	@Inject
	private Util util;
	
	/**
	 * Its selection list provides the id-to-description pairs used to show an embryo's stage as
	 * text.
	 */
	@Inject
	private TipoEstadioEmbrion tipoEstadios;
	
	/**
	 * Its selection list provides the id-to-description pairs used to show an embryo's grade as
	 * text.
	 */
	@Inject
	private TipoGradoEmbrion tipoGrados;

	@Override
	public Embrion obtenerEmbrionPorCodigo(String codigo, Integer idFinca) {
		try {
			List<Embrion> embriones = em.createNamedQuery("ServicioEmbrion.obtenerEmbrionPorCodigo()", Embrion.class)
					.setParameter("codigoEmbrion", codigo)
					.setParameter("idFinca", idFinca)
					.getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				return embriones.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public List<Seleccion> consultarEmbrionesPorFincaYFecha(Integer idFinca, Date fecha) {
		try {
			List<Embrion> listaEmbriones = em.createNamedQuery("ServicioEmbrion.consultarEmbrionesPorFincaYFecha()",
					Embrion.class).setParameter("idFinca", idFinca).setParameter("fechaEvento", fecha).getResultList();

			List<Seleccion> embriones = new ArrayList<Seleccion>();
			listaEmbriones.forEach(resultado -> embriones.add(new Seleccion(resultado.getId(), resultado.getCodigo())));

			return embriones;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}

	@Override
	public List<EmbrionesPresentesModelo> consultarEmbrionesPresentes(Integer idFinca, String tipoEmbrion, String codigoInicial, String codigoFinal) {
		// The catalog maps are built once, before the query, so each row needs only a map lookup.
		// This happens outside the try block, so a failure here, such as an id that is not an
		// `Integer`, propagates without `guardarError` or wrapping.
		List<Seleccion> seleccionEstadios = tipoEstadios.listarSeleccion();
		List<Seleccion> seleccionGrados = tipoGrados.listarSeleccion();
		Map<Integer, String> estadios = new HashMap<Integer, String>();
		Map<Integer, String> grados = new HashMap<Integer, String>();

		for (Seleccion e : seleccionEstadios) {
			estadios.put((Integer) e.getId(), e.getDescripcion());
		}

		for (Seleccion g : seleccionGrados) {
			grados.put((Integer) g.getId(), g.getDescripcion());
		}
		
		try {
			// The base filter keeps only embryos of this farm that have neither an implant date
			// nor an exit date, which are the ones still in stock.
			String consulta = "SELECT * FROM VAMPP.EMBRION E WHERE E.IDFINCA = :idFinca AND E.IMPLANTE IS NULL AND E.SALIDA IS NULL";
			
			// "I" keeps imported embryos only, and "F" keeps those whose import flag is null or 0.
			// Any other value adds no filter. A null type throws inside the try and comes back as
			// `ServicioExcepcion`.
			if (tipoEmbrion.equals("I")) {
				consulta += " AND E.IMPORTADO = 1";
			} else if (tipoEmbrion.equals("F")) {
				consulta += " AND (E.IMPORTADO IS NULL OR E.IMPORTADO = 0)";
			}
			
			// The range filter is applied only when both codes are non-empty. If either is "",
			// every code is returned.
			boolean filtrarPorCodigo = !codigoInicial.equals("") && !codigoFinal.equals("");
			
			if (filtrarPorCodigo) {
				consulta += " AND E.CODIGO BETWEEN :codigoInicial AND :codigoFinal";
			}
			
			// Ordering by length first puts shorter codes ahead of longer ones: "9" (length 1)
			// comes before "10" (length 2), while a plain string sort would put "10" first.
			consulta += " ORDER BY LEN(E.CODIGO), E.CODIGO ASC";
			
			// The query is mapped to the `Embrion` entity, so `SELECT *` must return the columns
			// that entity expects.
			Query query = em.createNativeQuery(consulta, Embrion.class);
			query.setParameter("idFinca", idFinca);
			
			// The code range parameters only exist in the query when both ends are given
			if (filtrarPorCodigo) {
				query.setParameter("codigoInicial", codigoInicial);
				query.setParameter("codigoFinal", codigoFinal);
			}
			
			List<Embrion> listaEmbriones = query.getResultList();

			List<EmbrionesPresentesModelo> embriones = new ArrayList<EmbrionesPresentesModelo>();
			
			for (Embrion resultado : listaEmbriones) {
				EmbrionesPresentesModelo lista = new EmbrionesPresentesModelo();
				lista.setCodigo(resultado.getCodigo());
				
				// Each row with a commerce id causes one `servicioComercio` lookup. The collector
				// stays "" when the id is null or no commerce is found.
				Integer idComercio = resultado.getIdComercio();
				String colector = "";
				
				if (idComercio != null) {
					Comercio comercio = servicioComercio.obtenerPorId(idComercio);
					
					if (comercio != null) {
						colector = comercio.getNombre();
					}
				}
				
				lista.setColector(colector);
				lista.setPadre(resultado.getPadre());
				lista.setMadre(resultado.getMadre());
				lista.setRaza(resultado.getRaza());
				// "Imp." only when the import flag is true. Null and false both show "Finca".
				lista.setTipo(resultado.getImportado() != null && resultado.getImportado() ? "Imp." : "Finca");
				lista.setFechaEntrada(resultado.getIngreso());
				
				// A null id leaves the field unset. An id that is missing from the catalog map
				// also ends up null.
				if (resultado.getEstadio() != null) {
					lista.setEstadio(estadios.get(resultado.getEstadio()));
				}
				
				if (resultado.getGrado() != null) {
					lista.setGrado(grados.get(resultado.getGrado()));
				}
				
				embriones.add(lista);
			}

			return embriones;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}
	
	@Override
	public List<EmbrionesUtilizadosModelo> consultarEmbrionesUtilizadosSalidos(Integer idFinca, Date fechaInicial, Date fechaFinal, String tipoUso) {
		try {
			String consulta = "SELECT E.IDANIMAL, E.CODIGO, C.NOMBRE, E.RAZA, E.PADRE, E.MADRE, E.IMPORTADO, E.IMPLANTE, E.SALIDA, E.RAZONSALIDA, E.COMENTARIO, E.VALOR, E.DESTINO, A.CODIGO AS VACA, S.RESULTADO, USERV.FECHA, P.FECHA AS FECHAPARTO FROM VAMPP.EMBRION E LEFT JOIN VAMPP.ANIMAL A ON A.ID = E.IDANIMAL LEFT JOIN VAMPP.SERVICIO S ON S.IDANIMAL = E.IDANIMAL AND S.LACTANCIA = E.PARTORECEPTORA AND S.FECHA = E.IMPLANTE LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = E.IDANIMAL AND P.NUMERO = E.PARTORECEPTORA LEFT JOIN VAMPP.COMERCIO C ON C.ID = E.IDCOMERCIO OUTER APPLY (SELECT TOP 1 FECHA FROM VAMPP.SERVICIO SE WHERE SE.IDANIMAL = E.IDANIMAL AND SE.LACTANCIA = E.PARTORECEPTORA ORDER BY FECHA DESC) USERV WHERE E.IDFINCA = :idFinca";
			
			// "U" reports embryos used, filtered by implant date. Any other value, including null,
			// reports embryos that left, filtered by exit date. Both bounds are inclusive.
			if (tipoUso != null && tipoUso.equals("U")) {
				consulta += " AND E.IMPLANTE IS NOT NULL AND E.IMPLANTE >= :fechaInicial AND E.IMPLANTE <= :fechaFinal";
			} else {
				consulta += " AND E.SALIDA IS NOT NULL AND E.SALIDA >= :fechaInicial AND E.SALIDA <= :fechaFinal";
			}
			
			consulta += " ORDER BY LEN(E.CODIGO), E.CODIGO ASC";
			
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			
			List<Object[]> listaEmbriones = query.getResultList();

			List<EmbrionesUtilizadosModelo> embriones = new ArrayList<EmbrionesUtilizadosModelo>();
			
			for (Object[] o : listaEmbriones) {
				EmbrionesUtilizadosModelo lista = new EmbrionesUtilizadosModelo();
				// `o[0]` (`IDANIMAL`) is selected but not read.
				lista.setCodigo(aString(o[1]));
				lista.setColector(aString(o[2]));
				lista.setRaza(aString(o[3]));
				lista.setPadre(aString(o[4]));
				lista.setMadre(aString(o[5]));
				lista.setTipo(o[6] != null && aBoolean(o[6]) ? "Imp." : "Finca");
				lista.setFechaUso(aDate(o[7]));
				lista.setFechaSalida(aDate(o[8]));
				lista.setRazon(aString(o[9]));
				lista.setComentario(aString(o[10]));
				lista.setValor(aDouble(o[11]));
				lista.setDestino(aString(o[12]));
				lista.setVaca(aString(o[13]));

				// A state is set only when a service result exists. "+" is tested first, so a
				// result containing both signs counts as pregnant. A result with neither sign
				// leaves the state unset.
				if (o[14] != null) {
					if (aString(o[14]).contains("+")) {
						lista.setEstado("Preñada");
					} else if (aString(o[14]).contains("-")) {
						lista.setEstado("Vacia");
					}
					
					// When a birth row exists and `Util.compararFechas` returns 0 for the latest
					// service date against the use date, the state becomes "Parió". If a later
					// service was recorded in that lactation, the dates differ and the "+"/"-"
					// state stays.
					if (o[16] != null && o[15] != null) {
						if (Util.compararFechas(aDate(o[15]), lista.getFechaUso()) == 0) {
							lista.setEstado("Parió");
						}
					}
				}

				embriones.add(lista);
			}

			return embriones;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}

	@Override
	public Embrion obtenerPorId(Integer idEmbrion) {
		try {
			List<Embrion> embriones = em.createNamedQuery("ServicioEmbrion.obtenerPorId()", Embrion.class)
					.setParameter("idEmbrion", idEmbrion)
					.getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				return embriones.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public List<Embrion> consultarEmbrionesVacaUtilizados(Integer idEmbrionVaca) {
		try {
			List<Embrion> embriones = em.createNamedQuery("ServicioEmbrion.consultarEmbrionesVacaUtilizados()", Embrion.class)
					.setParameter("idEmbrionVaca", idEmbrionVaca)
					.getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				return embriones;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public List<Embrion> consultarEmbrionesVaca(Integer idEmbrionVaca) {
		try {
			List<Embrion> embriones = em.createNamedQuery("ServicioEmbrion.consultarEmbrionesVaca()", Embrion.class)
					.setParameter("idEmbrionVaca", idEmbrionVaca)
					.getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				return embriones;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public List<Embrion> obtenerEmbrionesFincaFecha(Date fecha) {
		try {
			List<Embrion> listaEmbriones = em.createNamedQuery("ServicioEmbrion.consultarEmbrionesPorFincaYFecha()",
					Embrion.class).setParameter("idFinca", EntradaDatos.FINCA).setParameter("fechaEvento", fecha)
					.getResultList();

			if (listaEmbriones.isEmpty()) {
				return null;
			} else {
				return listaEmbriones;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}

	@Override
	public List<Embrion> obtenerEmbrionesSalidosFecha(Date fecha, String razonSalida) {
		try {
			List<Embrion> embriones = em
					.createNamedQuery("ServicioEmbrion.obtenerEmbrionesSalidosFecha()", Embrion.class)
					.setParameter("fecha", fecha).setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("razonSalida", razonSalida).getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				return embriones;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerFechasSalida(String razonSalida) {
		List<Seleccion> fechasSalida = new ArrayList<Seleccion>();

		try {
			List<Date> fechas = em.createNamedQuery("ServicioEmbrion.obtenerFechasSalida()", Date.class)
					.setParameter("idFinca", EntradaDatos.FINCA).setParameter("razonSalida", razonSalida)
					.getResultList();

			if (fechas.isEmpty()) {
				return null;
			} else {
				fechas.forEach(resultado -> fechasSalida
						.add(new Seleccion(resultado, new SimpleDateFormat("dd/MM/yyyy").format(resultado))));
				return fechasSalida;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}
	
	@Override
	public List<Seleccion> obtenerDestino(Date fechaSalida, String razonSalida) {
		List<Seleccion> fincasDestino = new ArrayList<Seleccion>();

		try {
			List<String> fincas = em.createNamedQuery("ServicioEmbrion.obtenerDestinoFecha()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fechaSalida", fechaSalida)
					.setParameter("razonSalida", razonSalida)
					.getResultList();

			if (fincas.isEmpty()) {
				return null;
			} else {
				fincas.forEach(resultado -> fincasDestino.add(new Seleccion(resultado, resultado.toString())));
				return fincasDestino;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}
	
	@Override
	public List<Embrion> obtenerSalidosDestinoFecha(Date fechaSalida, String razonSalida, String fincaDestino) {
		try {
			List<Embrion> resultado = em
					.createNamedQuery("ServicioEmbrion.obtenerSalidosDestinoFecha()", Embrion.class)
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fechaSalida", fechaSalida)
					.setParameter("razonSalida", razonSalida)
					.setParameter("fincaDestino", fincaDestino)
					.getResultList();

			if (resultado.isEmpty()) {
				return null;
			} else {
				return resultado;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	public Embrion obtenePorCodigoIngresoDestino(String codigoEmbrion, Integer idFinca, Date fechaIngreso,
			String destino) {
		try {
			List<?> embriones = em.createNamedQuery("ServicioEmbrion.obtenerPorCodigoIngresoDestino()")
					.setParameter("destino", destino)
					.setParameter("codigoEmbrion", codigoEmbrion)
					.setParameter("idFinca", idFinca)
					.setParameter("fechaIngreso", fechaIngreso)
					.getResultList();

			if (embriones.isEmpty()) {
				return null;
			} else {
				Object[] o = (Object[]) embriones.get(0);

				Embrion embrion = new Embrion();
				embrion.setId((Integer) o[0]);
				embrion.setIdFinca((Integer) o[1]);
				embrion.setIdAnimal((Integer) o[2]);
				embrion.setCodigo((String) o[3]);
				embrion.setComentario((String) o[4]);
				embrion.setDestino((String) o[5]);
				embrion.setEstadio((Integer) o[6]);
				embrion.setGrado((Integer) o[7]);
				embrion.setImplante((Date) o[8]);
				embrion.setImportado((Boolean) o[9]);
				embrion.setIngreso((Date) o[10]);
				embrion.setMadre((String) o[11]);
				embrion.setPadre((String) o[12]);
				embrion.setPais((String) o[13]);
				embrion.setPartoReceptora((Integer) o[14]);
				embrion.setRaza((String) o[15]);
				embrion.setRazonSalida((String) o[16]);
				embrion.setRecolectado((Date) o[17]);
				embrion.setSalida((Date) o[18]);
				embrion.setSexo((String) o[19]);
				embrion.setValor((Double) o[20]);
				embrion.setIdEmbrionVaca((Integer) o[21]);
				embrion.setIdComercio((Integer) o[22]);
				embrion.setFertilizacionInVitro((Boolean) o[23]);

				return embrion;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
		}
	}

	@Override
	@Transactional
	public Embrion guardar(Object object) {
		try {
			Embrion embrion = (Embrion) super.guardar(object);
			
			return embrion;
		} catch (Exception ex) {
			util.guardarError(ex);
			log.error("ServicioEmbrion.guardar({})", object.toString(), ex);
			throw new BeanException(ex);
		}
	}
	
	@Override
	@Transactional
	public Embrion actualizar(Object object) {
		try {
			Embrion embrion = (Embrion) super.actualizar(object);
			
			return embrion;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el embrion", ex);
		}
	}
}
