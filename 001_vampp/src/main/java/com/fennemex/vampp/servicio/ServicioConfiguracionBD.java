/*
 * Reads and writes Configuracion records directly in the database. It uses the EntityManager em
 * inherited from ServicioBase with named queries, and a raw JDBC statement for the copy operation.
 * Lookups that find nothing return null in some methods and throw in others. Failures are recorded
 * with Util.guardarError and wrapped in ServicioExcepcion, or in BeanException for guardar and
 * actualizar. obtenerCalculoConcentrado turns a set of configuration rows into a
 * CalculoConcentradoModelo by mapping each row's code to one model field. It chooses between two
 * code tables according to tipoCalculo.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.ConnectionProvider;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioConfiguracionBD extends ServicioBase implements ServicioConfiguracion {

	private static final Logger log = LoggerFactory.getLogger(ServicioConfiguracionBD.class);

	@Inject
	private Util util;

	@Override
	public Configuracion obtenerConfiguracionPorCodigoYFinca(Integer idFinca, String codigoConfiguracion) {
		try {
			List<Configuracion> configuracion = this.em
					.createNamedQuery("ServicioConfiguracion.obtenerConfiguracionPorCodigoYFinca()",
							Configuracion.class)
					.setParameter("idFinca", idFinca).setParameter("codigoConfiguracion", codigoConfiguracion)
					.getResultList();

			// getResultList is used instead of getSingleResult so that no match gives null rather
			// than an exception.
			if (configuracion.isEmpty()) {
				return null;
			}

			// If several rows share the code for this finca, the first in the query's order wins
			// and the rest are ignored.
			return configuracion.get(0);
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Configuracion> obtenerConfiguracionesPorCodigo(Integer idFinca, List<Integer> codigos) {
		try {
			// A null or empty code list returns null without running the query at all.
			if (codigos == null || codigos.isEmpty()) {
				return null;
			}
			return this.em.createNamedQuery("ServicioConfiguracion.obtenerConfiguracionesPorCodigo()",
					Configuracion.class).setParameter("idFinca", idFinca).setParameter("codigos", codigos)
					.getResultList();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Transactional
	@Override
	public Configuracion guardar(Object object) {

		try {
			// Persisting is delegated to ServicioBase; the cast only narrows the returned object
			// to Configuracion.
			Configuracion configuracion = (Configuracion) super.guardar(object);
			return configuracion;
		} catch (Exception ex) {
			this.util.guardarError(ex);
			// This logs the argument before wrapping; unlike the query methods, the failure is
			// rethrown as BeanException, not ServicioExcepcion.
			log.error("ServicioConfiguracion.guardar({})", object.toString(), ex);
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public Configuracion actualizar(Object object) {

		try {
			Configuracion configuracion = (Configuracion) super.actualizar(object);
			return configuracion;
		} catch (Exception ex) {
			this.util.guardarError(ex);
			// Like guardar, failures here surface as BeanException.
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public void copiarConfiguracionEstandar(Integer idFinca) {

		// The JDBC connection comes from a ConnectionProvider created for this call, not from the
		// EntityManager, so this insert does not pass through em.
		ConnectionProvider cp = new ConnectionProvider();
		try {

			// Copies the configuration rows stored under finca 1 into the given finca
			String consulta = "INSERT INTO VAMPP.Configuracion (idFinca, Codigo, Maximo, Minimo, Nombre, Plausible, ValorEstandar)"
					+ " SELECT " + idFinca
					+ ", Codigo, Maximo, Minimo, Nombre, Plausible, ValorEstandar FROM VAMPP.Configuracion WHERE idFinca = 1";

			Connection connection = cp.get();
			Statement statement = connection.createStatement();

			// The affected row count is discarded; if the source finca has no rows, nothing is
			// inserted and no error is raised. Running it twice for the same finca inserts the
			// rows twice.
			statement.executeUpdate(consulta);

			statement.close();
			// The statement is closed before its connection, the order JDBC resources are released
			// in.
			connection.close();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la modificacion del valor estandar", ex);
		}

	}

	@Override
	public Configuracion obtenerConfiguracionPorId(Integer id) {

		try {
			// getSingleResult throws when no row or more than one row matches, so an unknown id
			// ends in ServicioExcepcion rather than null.
			Configuracion configuracion = this.em.createNamedQuery("ServicioConfiguracion.obtenerPorId()",
					Configuracion.class).setParameter("id", id).getSingleResult();
			return configuracion;
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Override
	public CalculoConcentradoModelo obtenerCalculoConcentrado(Integer idFinca, Integer tipoCalculo,
			List<String> codigos) {

		List<Configuracion> resultado = new ArrayList<>();
		// The model is created and tagged with tipoCalculo before the query, so an empty result
		// still returns a model with only that field set.
		CalculoConcentradoModelo modeloCalculo = new CalculoConcentradoModelo();
		modeloCalculo.setTipoCalculo(tipoCalculo);

		try {
			// This reuses the named query from obtenerConfiguracionesPorCodigo but binds the codes
			// as strings, and it has no guard for an empty list.
			resultado = this.em.createNamedQuery("ServicioConfiguracion.obtenerConfiguracionesPorCodigo()",
					Configuracion.class).setParameter("idFinca", idFinca).setParameter("codigos", codigos)
					.getResultList();

			if (resultado != null) {
				for (Configuracion configuracion : resultado) {

					// tipoCalculo is unboxed here, so a null value throws NullPointerException,
					// which is caught and wrapped in ServicioExcepcion.
					if (tipoCalculo == 1) {
						// Codes not listed are ignored, and a repeated code overwrites the earlier
						// value. Switching on a null code throws NullPointerException.
						switch (configuracion.getCodigo()) {
						case "42":
							modeloCalculo.setRango1(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "43":
							modeloCalculo.setFactor1(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "44":
							modeloCalculo.setRango2(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "45":
							modeloCalculo.setFactor2(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "46":
							modeloCalculo.setRango3(Util.convertirAInteger(configuracion.getValorEstandar()));
							// A row with code "46" sets rango3 from its value and also fixes
							// rango4 at 9999. If that row is absent, rango4 is left as the new
							// model had it.
							modeloCalculo.setRango4(9999);
							break;
						case "47":
							modeloCalculo.setFactor3(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "49":
							modeloCalculo.setFactor4(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "50":
							modeloCalculo.setBase(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "51":
							modeloCalculo
									.setBonoPrimerizas(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "52":
							modeloCalculo
									.setLimiteConcentrado(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						}
					} else {
						// Any tipoCalculo other than 1, such as 2 or 0, uses this second code
						// table, which fills up to five ranges and factors.
						switch (configuracion.getCodigo()) {
						case "53":
							modeloCalculo.setRango1(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "54":
							modeloCalculo.setFactor1(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "55":
							modeloCalculo.setRango2(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "56":
							modeloCalculo.setFactor2(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "57":
							modeloCalculo.setRango3(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;
						case "58":
							modeloCalculo.setFactor3(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "59":
							modeloCalculo.setRango4(Util.convertirAInteger(configuracion.getValorEstandar()));
							// Here it is code "59" that sets rango4 from its value and fixes
							// rango5 at 9999.
							modeloCalculo.setRango5(9999);
							break;
						case "60":
							modeloCalculo.setFactor4(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "61":
							modeloCalculo.setFactor5(Util.convertirADouble(configuracion.getValorEstandar()));
							break;
						case "62":
							modeloCalculo
									.setLimiteConcentrado(Util.convertirAInteger(configuracion.getValorEstandar()));
							break;

						}

					}

				}
			}

			return modeloCalculo;
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Configuracion> obtenerPorFinca(Integer idFinca) {

		try {
			List<Configuracion> configuraciones = this.em.createNamedQuery("ServicioConfiguracion.obtenerPorFinca()",
					Configuracion.class).setParameter("idFinca", idFinca).getResultList();

			// An empty result is turned into null, so callers must check for null rather than for
			// an empty list.
			if (configuraciones.isEmpty()) {
				return null;
			}

			return configuraciones;
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}
}
