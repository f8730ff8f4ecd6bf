/*
 * Reads and writes bull semen records through named JPA queries on the inherited entity manager
 * em. It also turns raw Object[] result rows, read by column position, into the model objects used
 * for inventories, period reports, selection lists and movement histories. Single-record lookups
 * return the first matching Semen or null. Each query method stores a failure through
 * util.guardarError and rethrows it as ServicioExcepcion. Saving, updating and deleting go through
 * ServicioBase inside Guice-persist transactions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.UsoSemenModelo;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioSemenBD extends ServicioBase implements ServicioSemen {

	/**
	 * Used only by guardar; the other methods report their failures through util instead of this
	 * logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioSemenBD.class);

	/**
	 * Injected helper whose guardarError stores each caught query or delete failure before it is
	 * rethrown.
	 */
	@Inject
	private Util util;

	/**
	 * Consulta el primer registro de semen de un toro
	 * 
	 * @param idToro
	 * @return
	 */
	@Override
	public Semen obtenerPorIdToro(Integer idToro) {
		try {
			// Named queries are looked up by their exact name, trailing parentheses included, so
			// each string must match a declared query name character for character.
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerPorIdToro()")
					.setParameter("idToro", idToro).getResultList();
			// Several rows may match, and only the first in the query's order is returned, so that
			// ordering decides which record the caller gets. No match gives null rather than an
			// exception.
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			// The original exception is stored first and then kept as the cause of the
			// ServicioExcepcion, so callers see one exception type while the detail is preserved.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
		}
	}

	/**
	 * Consulta los registros de semen de un toro según el tipo de movimiento
	 * pasado como parámetro
	 * 
	 * @param idToro
	 * @param tipoMovimiento
	 * @return
	 */
	@Override
	public List<Semen> consultarPorIdToroMovimiento(Integer idToro, String tipoMovimiento) {
		try {
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.consultarPorIdToroMovimiento()")
					.setParameter("idToro", idToro).setParameter("tipo", tipoMovimiento).getResultList();
			// The query's list is returned as is and may be empty; unlike
			// consultarMenorFechaPorId, no rows are never turned into null.
			return resultados;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}

	/**
	 * Consulta si se registro un tipo de movimiento con destino y pajillas
	 * específicos
	 * 
	 * @param idToro
	 * @param tipo
	 * @param idAnimal
	 * @param pajillas
	 * @return
	 */
	@Override
	public Semen obtenerPorToroTipoDestinoPajillas(Integer idToro, String tipo, Integer idAnimal, Double pajillas) {
		try {
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerPorToroTipoDestinoPajillas()")
					.setParameter("idToro", idToro).setParameter("tipo", tipo).setParameter("idAnimal", idAnimal)
					.setParameter("pajillas", pajillas).getResultList();
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de movimientos", ex);
		}
	}

	/**
	 * Consulta si existe algún uso para la fecha y la vaca
	 * 
	 * @param idToro
	 * @param fecha
	 * @param idVaca
	 * @return
	 */
	@Override
	public Semen obtenerUsoToroFechaVaca(Integer idToro, Date fecha, Integer idVaca) {
		try {
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerUsoToroFechaVaca()")
					.setParameter("idToro", idToro).setParameter("fecha", fecha).setParameter("idVaca", idVaca)
					.getResultList();
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
		}
	}

	/**
	 * Consulta si existe un movimiento de un toro para una fecha y un tipo
	 * 
	 * @param idToro
	 * @param fecha
	 * @param tipo
	 * @return
	 */
	@Override
	public Semen obtenerPorIdToroFechaMovimiento(Integer idToro, Date fecha, String tipo) {
		try {
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerPorIdToroFechaMovimiento()")
					.setParameter("idToro", idToro).setParameter("fecha", fecha).setParameter("tipo", tipo)
					.getResultList();
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
		}
	}

	/**
	 * Consulta los movimientos de un tipo de un toro según la fecha; null si no
	 * hay ninguno
	 * 
	 * @param idToro
	 * @param tipo
	 * @param fecha
	 * @return
	 */
	@Override
	public List<Semen> consultarMenorFechaPorId(Integer idToro, String tipo, Date fecha) {
		try {
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.consultarMenorFechaPorId()")
					.setParameter("idToro", idToro).setParameter("tipo", tipo).setParameter("fecha", fecha)
					.getResultList();
			// Callers must test for null here, because this is the one list query that does not
			// pass an empty result through as an empty list.
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
		}
	}

	/**
	 * Consulta la primera fiscalización de un toro por tipo
	 * 
	 * @param toro
	 * @param tipo
	 * @return
	 */
	@Override
	public Semen obtenerPrimerFiscalizacionPorToroTipo(Integer toro, String tipo) {
		try {
			// The parameter toro is bound under the name idToro that the named query expects.
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerPrimerFiscalizacionPorToroTipo()")
					.setParameter("idToro", toro).setParameter("tipo", tipo).getResultList();
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de fiscalizaciones", ex);
		}
	}

	/**
	 * Consulta el inventario de semen al día, por finca o consolidado por
	 * agrupación
	 * 
	 * @param idFinca
	 * @param porNombre
	 * @param idAgrupacion
	 * @return
	 */
	@Override
	public List<SemenActualModelo> consultarInventarioActual(Integer idFinca, Boolean porNombre, Integer idAgrupacion) {
		// The cut-off date comes from EntradaDatos.VALOR_FECHA rather than the system clock, so
		// the stock is computed as of whatever date that field holds at call time.
		Date fechaActual = EntradaDatos.VALOR_FECHA;
		try {
			List<Object[]> resultados;
			// A null idAgrupacion selects the per-farm query bound to idFinca. Any other value
			// selects the consolidated query, which binds only the date and the grouping, so
			// idFinca is then ignored.
			if (idAgrupacion == null) {
				resultados = em.createNamedQuery("ServicioSemen.consultarInventarioActual()")
						.setParameter("idFinca", idFinca).setParameter("fecha", fechaActual).getResultList();
			} else {
				resultados = em.createNamedQuery("ServicioSemen.consultarInventarioActualConsolidado()")
						.setParameter("fecha", fechaActual).setParameter("idAgrupacion", idAgrupacion).getResultList();
			}
			List<SemenActualModelo> listaSemen = new ArrayList<>();
			// Columns are read by position: code, name, pajillas on hand, use over 30 days and
			// price per pajilla. The named query's select list must keep this order.
			for (Object[] o : resultados) {
				SemenActualModelo lista = new SemenActualModelo();
				lista.setCodigo(aString(o[0]));
				lista.setNombre(aString(o[1]));
				lista.setPajillas(aInteger(o[2]));
				lista.setUso30Dias(aInteger(o[3]));
				lista.setPrecioPajilla(aDouble(o[4]));
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Consulta el inventario de pajillas a la fecha de toros
	 */
	@Override
	public Map<Integer, Integer> consultarInventarioFecha(Integer idFinca, Date fecha) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.consultarInventarioAFecha()")
					.setParameter("idFinca", idFinca).setParameter("fecha", fecha).getResultList();
			Map<Integer, Integer> listaSemen = new HashMap<Integer, Integer>();
			// Each bull id is keyed to its count; if the query returned the same id twice, the
			// later row overwrites the earlier one.
			for (Object[] o : resultados) {
				listaSemen.put(aInteger(o[0]), aInteger(o[1]));
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Consulta el uso de dosis de toros por periodo
	 */
	@Override
	public List<UsoSemenModelo> consultarUsoPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
		try {
			List<Object[]> resultados;
			resultados = em.createNamedQuery("ServicioSemen.obtenerUsoPorPeriodo()").setParameter("idFinca", idFinca)
					.setParameter("fechaInicial", fechaInicial).setParameter("fechaFinal", fechaFinal).getResultList();
			List<UsoSemenModelo> listaSemen = new ArrayList<>();
			// Each row becomes one UsoSemenModelo, read by position as bull, name, date, cow and
			// doses.
			for (Object[] o : resultados) {
				UsoSemenModelo lista = new UsoSemenModelo();
				lista.setToro(aString(o[0]));
				lista.setNombre(aString(o[1]));
				lista.setFecha(aDate(o[2]));
				lista.setVaca(aString(o[3]));
				lista.setDosis(aInteger(o[4]));
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Consulta el resumen de movimientos por periodo
	 */
	@Override
	public List<MovimientosSemenModelo> consultarMovimientosPeriodo(Integer idFinca, Date fechaInicial,
			Date fechaFinal) {
		try {
			List<Object[]> resultados;
			resultados = em.createNamedQuery("ServicioSemen.consultarMovimientosPeriodo()")
					.setParameter("idFinca", idFinca).setParameter("fechaInicial", fechaInicial)
					.setParameter("fechaFinal", fechaFinal).getResultList();
			List<MovimientosSemenModelo> listaSemen = new ArrayList<>();
			// Each row holds one bull's totals in fixed positions, with id, code and name first,
			// then purchase, sale, use, loss and transfer in columns 3 to 7.
			for (Object[] o : resultados) {
				MovimientosSemenModelo lista = new MovimientosSemenModelo();
				lista.setIdAnimal(aInteger(o[0]));
				lista.setToro(aString(o[1]));
				lista.setNombre(aString(o[2]));
				lista.setCompra(aInteger(o[3]));
				lista.setVenta(aInteger(o[4]));
				lista.setUso(aInteger(o[5]));
				lista.setPerdida(aInteger(o[6]));
				lista.setTransferencia(aInteger(o[7]));
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Consulta la primera fecha de fiscalización de una finca
	 */
	@Override
	public Date primeraFechaFiscalizacion(Integer idFinca) {
		try {
			// JPA's getSingleResult throws when no row comes back, so that case reaches the catch
			// as a ServicioExcepcion; only a null value in the single row yields null.
			Object resultado = em.createNamedQuery("ServicioSemen.primeraFechaFiscalizacion()")
					.setParameter("idFinca", idFinca).getSingleResult();
			if (resultado == null) {
				return null;
			} else {
				return Util.convertirADate(resultado);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Consulta los movimientos de un tipo por fecha
	 * 
	 * @param idFinca
	 * @param fecha
	 * @param tipo
	 * @return
	 */
	@Override
	public List<EntradaMovimientosSemenModelo> obtenerMovimientosPorFecha(Integer idFinca, Date fecha, String tipo) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.obtenerPorTipoMovimientoFecha()")
					.setParameter("idFinca", idFinca).setParameter("fecha", fecha).setParameter("tipo", tipo)
					.getResultList();
			List<EntradaMovimientosSemenModelo> listaSemen = new ArrayList<>();
			// Besides the bull's id in column 0, each row carries the Semen record id in column 6.
			for (Object[] o : resultados) {
				EntradaMovimientosSemenModelo lista = new EntradaMovimientosSemenModelo();
				lista.setIdAnimal(aInteger(o[0]));
				lista.setToro(aString(o[1]));
				lista.setNombre(aString(o[2]));
				lista.setMovimiento(aString(o[3]));
				lista.setPajillas(aDouble(o[4]));
				lista.setPrecio(aDouble(o[5]));
				lista.setIdSemen(aInteger(o[6]));
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Obtiene el número de dosis de un toro a una fecha.
	 * 
	 * @param idToro
	 * @param fecha
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Integer obtenerTotalToroFecha(Integer idToro, Date fecha) {
		try {
			List<Object[]> resultado = em.createNamedQuery("ServicioSemen.obtenerInventarioToroFecha()")
					.setParameter("idToro", idToro).setParameter("fecha", fecha).getResultList();
			if (resultado == null) {
				return null;
			} else {
				// The first element of the result list is converted with aInteger and returned as
				// the count.
				return aInteger(resultado.get(0));
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Builds selection items from the bulls with movements of the given type at the farm. The
	 * value is column 0, and the label is column 2 when porNombre is true or column 1 otherwise.
	 */
	@Override
	public List<Seleccion> obtenerTorosPorMovimiento(Integer idFinca, String tipo, Boolean porNombre) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.obtenerTorosPorTipoMovimiento()")
					.setParameter("idFinca", idFinca).setParameter("tipo", tipo).getResultList();
			List<Seleccion> listaToros = new ArrayList<Seleccion>();
			for (Object[] o : resultados) {
				listaToros.add(new Seleccion(Util.convertirAInteger(o[0]),
						Util.convertirAString(porNombre.booleanValue() ? o[2] : o[1])));
			}
			return listaToros;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Turns one bull's movements of a type into selection items. The value is the record id in
	 * column 0, and the label is the date in column 1 formatted as two-digit day, two-digit month
	 * and four-digit year separated by slashes.
	 */
	@Override
	public List<Seleccion> obtenerFechasToroMovimiento(Integer idToro, String tipo) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.obtenerFechasToroTipoMovimiento()")
					.setParameter("idToro", idToro).setParameter("tipo", tipo).getResultList();
			List<Seleccion> listaFechas = new ArrayList<Seleccion>();
			for (Object[] o : resultados) {
				listaFechas.add(new Seleccion(Util.convertirAInteger(o[0]),
						new SimpleDateFormat("dd/MM/yyyy").format(Util.convertirADate(o[1]))));
			}
			return listaFechas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Runs the same named query as obtenerFechasToroMovimiento but keeps the whole row: id, date,
	 * code, name, pajillas and price. idAnimal and movimiento are filled from the arguments, not
	 * from the row.
	 */
	@Override
	public List<EntradaMovimientosSemenModelo> obtenerMovimientosToroFecha(Integer idToro, String tipo) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.obtenerFechasToroTipoMovimiento()")
					.setParameter("idToro", idToro).setParameter("tipo", tipo).getResultList();
			List<EntradaMovimientosSemenModelo> listaSemen = new ArrayList<>();
			for (Object[] o : resultados) {
				EntradaMovimientosSemenModelo lista = new EntradaMovimientosSemenModelo();
				lista.setIdSemen(aInteger(o[0]));
				lista.setFecha(aDate(o[1]));
				lista.setToro(aString(o[2]));
				lista.setNombre(aString(o[3]));
				lista.setIdAnimal(idToro);
				lista.setMovimiento(tipo);
				lista.setPajillas(aDouble(o[4]));
				lista.setPrecio(aDouble(o[5]));
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Consulta un registro de semen por Id
	 */
	@Override
	public Semen obtenerPorId(Integer id) {
		try {
			// The lookup goes through a named query instead of em.find, so a missing id reaches
			// the empty-list branch and yields null.
			List<Semen> resultados = em.createNamedQuery("ServicioSemen.obtenerPorId()").setParameter("id", id)
					.getResultList();
			if (resultados.isEmpty()) {
				return null;
			} else {
				return resultados.get(0);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
		}
	}

	/**
	 * Cuenta los movimientos de un tipo de un toro
	 */
	@Override
	public Long obtenerTotalMovimientos(Integer idToro, String tipo) {
		try {
			List<Object[]> resultado = em.createNamedQuery("ServicioSemen.contarMovimiento()")
					.setParameter("idToro", idToro).setParameter("tipo", tipo).getResultList();
			// When a list comes back, its first element is converted with aLong and returned as
			// the count; a null list yields 0.
			if (resultado != null) {
				return aLong(resultado.get(0));
			}
			return 0L;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Saves through ServicioBase inside a Guice-persist transaction. Any failure, including a
	 * ClassCastException when the saved result is not a Semen, is logged with the object's
	 * toString and rethrown as BeanException.
	 */
	@Override
	@Transactional
	public Semen guardar(Object object) {
		try {
			Semen semen = (Semen) super.guardar(object);
			return semen;
		} catch (Exception e) {
			log.error("ServicioSemen.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	/**
	 * Works like guardar but for updates; the failure goes to standard error through
	 * printStackTrace instead of the logger before being wrapped in BeanException.
	 */
	@Override
	@Transactional
	public Semen actualizar(Object object) {
		try {
			Semen semen = (Semen) super.actualizar(object);
			return semen;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	/**
	 * Elimina un movimiento de semen.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		// On success this always returns true; any failure is thrown as ServicioExcepcion, so
		// false is never returned.
		try {
			super.eliminar(object);
			return true;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}

	/**
	 * Obtiene los movimientos de un toro.
	 */
	@Override
	public List<MovimientosSemenToroModelo> obtenerMovimientosPorIdToro(Integer idToro) {
		try {
			List<Object[]> resultados = em.createNamedQuery("ServicioSemen.obtenerMovimientosPorIdToro()")
					.setParameter("idToro", idToro).getResultList();
			List<MovimientosSemenToroModelo> listaSemen = new ArrayList<>();
			// Each row is read by position: animal id, date, pajillas, cost, movement code,
			// destination, result text in column 6 and a birth date in column 7.
			for (Object[] o : resultados) {
				MovimientosSemenToroModelo lista = new MovimientosSemenToroModelo();
				lista.setIdAnimal(Util.convertirAInteger(o[0]));
				lista.setFecha(Util.convertirADate(o[1]));
				Double pajillas = Util.convertirADouble(o[2]);
				lista.setCosto(Util.convertirADouble(o[3]));
				lista.setMovimiento(Util.convertirAString(o[4]));
				lista.setDestino(Util.convertirAString(o[5]));
				Date fechaParto = Util.convertirADate(o[7]);
				// The one-letter code decides the direction. C and F count as incoming, P and V as
				// outgoing, T and H by the sign of the amount, and any other code counts as use.
				// The code is then replaced by its display name.
				switch (lista.getMovimiento()) {
					case "C":
						// intValue truncates toward zero, so 2.7 pajillas show as 2 and -1.5 as
						// -1.
						lista.setIngreso(pajillas.intValue());
						lista.setMovimiento("Compra");
						break;
					case "F":
						lista.setIngreso(pajillas.intValue());
						lista.setMovimiento("Fiscalización");
						break;
					case "P":
						lista.setSalida(pajillas.intValue());
						lista.setMovimiento("Perdida");
						break;
					case "V":
						lista.setSalida(pajillas.intValue());
						lista.setMovimiento("Venta");
						break;
					case "T":
						// A transfer stored as -3.0 shows as an outgoing -3, and a zero or
						// positive amount counts as incoming. The sign is kept as stored, not
						// flipped.
						if (pajillas < 0) {
							lista.setSalida(pajillas.intValue());
						} else {
							lista.setIngreso(pajillas.intValue());
						}
						lista.setMovimiento("Transferencia");
						break;
					case "H":
						// Findings follow the same sign rule as transfers, with negative amounts
						// outgoing and the rest incoming.
						if (pajillas < 0) {
							lista.setSalida(pajillas.intValue());
						} else {
							lista.setIngreso(pajillas.intValue());
						}
						lista.setMovimiento("Hallazgo");
						break;
					default:
						lista.setSalida(pajillas.intValue());
						lista.setMovimiento("Uso");
				}
				// A recorded birth date takes precedence, so the result reads Parió whatever
				// column 6 holds.
				if (fechaParto != null) {
					lista.setResultado("Parió");
				} else {
					lista.setResultado(Util.convertirAString(o[6]));
				}
				listaSemen.add(lista);
			}
			return listaSemen;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

}
