/*
 * Reads and writes animal treatment records through the JPA entity manager `em` and maps raw
 * result rows to model objects with the `aInteger`, `aString` and `aDate` converters inherited
 * from `ServicioBase`. Simple lookups use named queries. The withdrawal-period and
 * latest-treatment reports build native SQL in code. Every method except `contarUsoProducto`
 * handles failure the same way: it prints the stack trace, snapshots the service's fields by
 * reflection, and opens an email dialog carrying the exception. Depending on the method, it then
 * returns null or false, or rethrows as `ServicioExcepcion`. `guardar`, `eliminar` and
 * `eliminarFechaTratamiento` run inside Guice-managed transactions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entity manager `em` and the row converters used below come from `ServicioBase`, not from
 * this class.
 */
public class ServicioTratamientoBD extends ServicioBase implements ServicioTratamiento {

	private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoBD.class);

	/**
	 * Used only to open the error-report email dialog in the catch blocks.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * The injected instance is used only to convert the date in `obtenerUltimaFechaAnimal`. The
	 * integer conversion in `contarUsoProducto` goes through a static call instead.
	 */
	@Inject
	private Util util;

	private DateFormat dateFormatBD = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns all treatments of the animal. An animal with none gives an empty list, while a
	 * failure gives null after the error dialog, so callers must tell the two apart.
	 */
	@Override
	public List<Tratamiento> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Tratamiento> resultado = em //
					.createNamedQuery("ServicioTratamiento.obtenerPorIdAnimal()", Tratamiento.class)//
					.setParameter("idAnimal", idAnimal)//
					.getResultList();
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Copies every declared field of the runtime class into name/value text pairs for the
			// error report. A null value becomes the text "null", and a field whose read throws is
			// skipped silently.
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// The dialog receives a map with the keys EXCEPCION and VARIABLES. The map is built
			// with an anonymous `HashMap` subclass whose instance initializer does the puts.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Returns null instead of rethrowing, so a query failure here reaches the caller only
			// as a null list.
			return null;
		}
	}

	/**
	 * When several rows match all four criteria, only the first one in the named query's order is
	 * returned. No match and failure both give null.
	 */
	@Override
	public Tratamiento obtenerPorIdAnimalFechaTipoProducto(Integer idAnimal, Date fecha, Integer idTratamientoTipo, Integer idProducto) {
		try {
			List<Tratamiento> resultado = em //
					.createNamedQuery("ServicioTratamiento.obtenerPorIdAnimalFechaTipoProducto()", Tratamiento.class)//
					.setParameter("idAnimal", idAnimal)//
					.setParameter("fecha", fecha)//
					.setParameter("idTratamientoTipo", idTratamientoTipo)//
					.setParameter("idProducto", idProducto)//
					.getResultList();
			if (resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			return null;
		}
	}

	@Override
	public List<TratamientosLactanteModelo> obtenerVacasConTratamientoAFecha(Integer idFinca, Date fecha) {
		try {
	
			// Combines four sources of milk-withdrawal records: plain treatments, disease
			// treatments, reproductive treatments and drying-off. Each part must keep the same
			// eight columns in the same order for the UNION to line up. UNION also drops rows that
			// are identical across parts.
			String consulta = sqlParaTratamiento() + " UNION " + //
					sqlParaTratamientoEnfermedad() + " UNION " + //
					sqlParaTratamientoReproductivo() + " UNION " + //
					sqlParaSecado();
			Query query = em.createNativeQuery(consulta);
			// `:fechaActual` and `:idFinca` occur in every part of the union. Each `setParameter`
			// binds all occurrences of its name at once.
			query.setParameter("fechaActual", fecha);
			query.setParameter("idFinca", idFinca);

			List<Object[]> listaTratamientos = query.getResultList();
			// No rows gives null, not an empty list. A failure, unlike in the lookups above, is
			// rethrown after the dialog.
			if (listaTratamientos == null || listaTratamientos.isEmpty()) {
				return null;
			}
			List<TratamientosLactanteModelo> listaLactantesConTratamiento = new ArrayList<>(listaTratamientos.size());
			// Column positions follow the SELECT order shared by the four SQL parts: id, code,
			// animal name, product, withdrawal days, application date, days remaining, type.
			listaTratamientos.forEach(registro -> {
				TratamientosLactanteModelo modelo = new TratamientosLactanteModelo();
				modelo.setIdAnimal(aInteger(registro[0]));
				modelo.setCodigo(aString(registro[1]));
				modelo.setNombre(aString(registro[2]));
				modelo.setProducto(aString(registro[3]));
				modelo.setPeriodoDeRetiroEnLeche(aInteger(registro[4]));
				modelo.setFechaAplicacion(aDate(registro[5]));
				modelo.setDíasFaltantesParaRetiro(aInteger(registro[6]));
				modelo.setTipoTratamiento(aString(registro[7]));
				listaLactantesConTratamiento.add(modelo);
			});
			return listaLactantesConTratamiento;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	private String sqlParaTratamiento() {
		// A row qualifies while the withdrawal period is still running. For example, a product
		// with 7 withdrawal days applied 3 days before `fechaActual` gives an end date 4 days
		// after it, so `diasFaltantes` is 4. On the day the period ends, the last condition fails
		// and the row drops out. The WHERE tests on `p` and `a` also drop rows where the outer
		// joins found no product or animal.
		String consulta = //
				"SELECT a.id, a.codigo, a.nombre as nombreAnimal, p.nombre as nombreProducto, p.diasRetiroLeche, t.fecha, " + //
						"               DATEDIFF(DAY, :fechaActual, DATEADD(DAY,p.diasRetiroLeche,t.fecha)) AS diasFaltantes, tt.nombre as tipoTratamiento " + //
						"       FROM VAMPP.TRATAMIENTO t LEFT OUTER JOIN VAMPP.TratamientoTipo tt ON tt.id = t.idTratamientoTipo " + //
						"            LEFT OUTER JOIN VAMPP.ANIMAL a ON t.idAnimal = a.id " + //
						"            LEFT OUTER JOIN VAMPP.PRODUCTO p ON t.idProducto = p.id " + //
						"        WHERE p.diasRetiroLeche> 0 and t.fecha <= :fechaActual AND a.idFinca = :idFinca " + //
						"AND DATEADD(DAY, p.diasRetiroLeche, t.fecha) > :fechaActual";
		return consulta;
	}

	private String sqlParaTratamientoEnfermedad() {
		// Disease records reach their products through `TRATAMIENTOENFERMEDAD`. One disease
		// produces one row per linked product whose withdrawal is still running, and every row
		// carries the fixed type 'Enfermedad'.
		String consulta = //
				" SELECT a.id, a.codigo, a.nombre as nombreAnimal, p.nombre as nombreProducto, " + //
						"      p.diasRetiroLeche, f.fecha,	   DATEDIFF(DAY, :fechaActual, DATEADD(DAY,p.diasRetiroLeche,f.fecha)) AS diasFaltantes,	   'Enfermedad' as tipoTratamiento " + //
						"FROM VAMPP.ENFERMEDAD  f LEFT OUTER JOIN VAMPP.ANIMAL a ON f.idAnimal = a.id " + //
						"    LEFT OUTER JOIN VAMPP.TRATAMIENTOENFERMEDAD te ON te.idEnfermedad = f.id	" + //
						" LEFT OUTER JOIN VAMPP.PRODUCTO p ON te.idProducto = p.id " + //
						"WHERE p.diasRetiroLeche> 0 AND f.fecha <= :fechaActual AND " + //
						"     a.idFinca = :idFinca AND DATEADD(DAY, p.diasRetiroLeche, f.fecha) > :fechaActual";
		return consulta;
	}

	private String sqlParaTratamientoReproductivo() {
		// Same shape as the disease query, but linked through `TRATAMIENTOREPRODUCTIVO`, with the
		// fixed type 'Reproductivo'.
		String consulta = //
				" SELECT a.id, a.codigo, a.nombre as nombreAnimal, p.nombre as nombreProducto, " + //
						"      p.diasRetiroLeche, r.fecha,	   DATEDIFF(DAY, :fechaActual, DATEADD(DAY,p.diasRetiroLeche,r.fecha)) AS diasFaltantes,	   'Reproductivo' as tipoTratamiento " + //
						"FROM VAMPP.REPRODUCTIVO  r LEFT OUTER JOIN VAMPP.ANIMAL a ON r.idAnimal = a.id " + //
						"    LEFT OUTER JOIN VAMPP.TRATAMIENTOREPRODUCTIVO tr ON tr.idReproductivo = r.id	" + //
						" LEFT OUTER JOIN VAMPP.PRODUCTO p ON tr.idProducto = p.id " + //
						"WHERE p.diasRetiroLeche> 0 AND r.fecha <= :fechaActual AND " + //
						"     a.idFinca = :idFinca AND DATEADD(DAY, p.diasRetiroLeche, r.fecha) > :fechaActual";
		return consulta;
	}

	private String sqlParaSecado() {
		// Drying-off records hold the product id directly, so no link table is joined. Rows carry
		// the fixed type 'Secado'.
		String consulta = //
				" SELECT a.id, a.codigo, a.nombre as nombreAnimal, p.nombre as nombreProducto, " + //
						"      p.diasRetiroLeche, s.fecha,	   DATEDIFF(DAY, :fechaActual, DATEADD(DAY,p.diasRetiroLeche,s.fecha)) AS diasFaltantes,	   'Secado' as tipoTratamiento " + //
						"FROM VAMPP.SECADO s LEFT OUTER JOIN VAMPP.ANIMAL a ON s.idAnimal = a.id	" + //
						" LEFT OUTER JOIN VAMPP.PRODUCTO p ON s.idProducto = p.id " + //
						"WHERE p.diasRetiroLeche> 0 AND s.fecha <= :fechaActual AND " + //
						"     a.idFinca = :idFinca AND DATEADD(DAY, p.diasRetiroLeche, s.fecha) > :fechaActual";
		return consulta;
	}

	@Override
	@Transactional
	public Tratamiento guardar(Tratamiento tratamiento) {
		try {
			// The entity passed in is the one made managed and returned. No copy is created.
			em.persist(tratamiento);
			// Flushing forces the INSERT now, so constraint errors and generated values surface
			// inside this try block instead of at commit.
			em.flush();
			return tratamiento;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});

			// Save failures always reach the caller as `ServicioExcepcion` after the dialog.
			throw new ServicioExcepcion(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer idTratamiento) {
		try {
			// The named query runs as a bulk update and returns the affected row count. So the
			// result is true only if at least one row was removed.
			Integer totalRegistros = em.createNamedQuery("ServicioTratamiento.eliminar()").setParameter("id", idTratamiento).executeUpdate();
			return (totalRegistros > 0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// False covers both "no such id" and a failed delete. The dialog is the only sign that
			// it was a failure.
			return false;
		}
	}

	@Override
	@Transactional
	public Integer eliminarFechaTratamiento(List<Integer> listaIds) {
		try {
			// The whole id list is bound as a single parameter, and the method returns how many
			// rows the named query changed.
			Integer totalRegistros = em.createNamedQuery("ServicioTratamiento.eliminarFechaTratamiento()") //
					.setParameter("listaIds", listaIds)//
					.executeUpdate();
			return totalRegistros;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Integer contarUsoProducto(Integer idProducto) {
		try {
			Object result = em.createNamedQuery("ServicioTratamiento.contarUsoProducto()")//
					.setParameter("idProducto", idProducto)
					.getSingleResult();
			if (result != null) {
				// The count's runtime numeric type is not assumed to be Integer, so it goes
				// through the shared converter.
				return Util.convertirAInteger(result); 
			}
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			// No dialog on this path. Null signals failure, while 0 means the product is not used.
			return null;
		}
	}



	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			Object resultado = em.createNamedQuery("ServicioTratamiento.obtenerUltimaFechaAnimal()")
					.setParameter("idAnimal", idAnimal)
					.getSingleResult();
			// A null single result means the query found no date for the animal.
			if (resultado == null) {
				return null;
			}
			// The cast requires the query to yield a `java.sql.Date`. Any other type throws
			// `ClassCastException`, which ends in the catch block and is rethrown.
			java.sql.Date fecha = (java.sql.Date) resultado;
			return util.convertirASQLDate(fecha);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}


	@Override
	public List<AplicacionVacunasAnimalesModelo> obtenerAnimalesTratamientoFecha(Integer idTratamientoTipo, Integer idProducto, Integer idTipoAnimal, Date fecha) {
		try {
			List<Object[]> resultado = em.createNamedQuery("ServicioTratamiento.obtenerTratamientoFecha()")
					.setParameter("idTratamientoTipo", idTratamientoTipo)
					.setParameter("idProducto", idProducto)
					.setParameter("idTipoAnimal", idTipoAnimal)
					.setParameter("fecha", fecha)
					.getResultList();
			// No rows gives null instead of an empty list.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			List<AplicacionVacunasAnimalesModelo> listaVacas = new ArrayList<>();
	
			resultado.forEach(registro -> {
				AplicacionVacunasAnimalesModelo modelo = new AplicacionVacunasAnimalesModelo();
				modelo.setId(aInteger(registro[0]));
				modelo.setIdAnimal(aInteger(registro[1]));
				modelo.setCodigo(aString(registro[2]));
				modelo.setNombre(aString(registro[3]));
				modelo.setNacimiento(aDate(registro[4]));
				modelo.setEdad(aInteger(registro[5]));
				// The lactation number comes from column 6 when present. Otherwise it falls back
				// to column 8, so a null in column 6 does not leave it empty if column 8 has a
				// value.
				if(registro[6] != null) {
					modelo.setLac(aInteger(registro[6]));
				}else {
					modelo.setLac(aInteger(registro[8]));
				}
				modelo.setParto(aDate(registro[7]));
				listaVacas.add(modelo);
			});
			return listaVacas;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerFechasTratamiento(Integer idTratamientoTipo, Integer idProducto, Integer idTipoAnimal) {
		try {
			// The farm filter is taken from `EntradaDatos.FINCA`, not from an argument, so this
			// lookup always uses that configured farm.
			List<Date> resultado = em.createNamedQuery("ServicioTratamiento.obtenerFechasTratamiento()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("idTratamientoTipo", idTratamientoTipo)
					.setParameter("idProducto", idProducto)
					.setParameter("idTipoAnimal", idTipoAnimal)
					.getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			List<Seleccion> listaFechas = new ArrayList<>();
	
			resultado.forEach(fecha -> {
				// Each date becomes a selection item: the `Date` itself is the value, and its
				// "dd/MM/yyyy" text is the label. A new formatter is created per row.
				Seleccion fechaTratamiento = new Seleccion(fecha, new SimpleDateFormat("dd/MM/yyyy").format(fecha));
				listaFechas.add(fechaTratamiento);
			});
			return listaFechas;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<TratamientoModelo> obtenerTratamientosAnimal(Integer idAnimal) {
		try {
			List<Object[]> resultado = em.createNamedQuery("ServicioTratamiento.obtenerTratamientosAnimal()")
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			List<TratamientoModelo> listaTratamientos = new ArrayList<>();
	
			resultado.forEach(registro -> {
				TratamientoModelo modelo = new TratamientoModelo();
				modelo.setIdAnimal(aInteger(registro[0]));				// 0
				modelo.setFecha(aDate(registro[1]));					// 1
				modelo.setIdTratamientoTipo(aInteger(registro[2]));		// 2
				modelo.setIdProducto(aInteger(registro[3])); 			// 3
				modelo.setTipoTratamiento(aString(registro[4])); 		// 4
				modelo.setProducto(aString(registro[5])); 				// 5
				// Age in months at treatment time. It must not be null, since the comparison below
				// unboxes it.
				Integer edadMeses = aInteger(registro[6]); 				// 6
				String edad;
				// Ages of 12 months or more become years and leftover months. For example, 27
				// gives "2:3", while 24 gives "2" because a zero remainder is omitted. Ages under
				// 12 months, such as 5, give "0:5".
				if(edadMeses > 11) {
					int anos=edadMeses/12;
					int meses = edadMeses%12;
					edad = (anos + (meses>0? ":"+meses : ""));
				}else {
					edad = "0:" + edadMeses.toString();
				}
				modelo.setEdadAnosmeses(edad);
				listaTratamientos.add(modelo);
			});
			return listaTratamientos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	// La última fecha que se registró para cada vaca 
	@Override
	public List<TratamientoModelo> consultarTratamientoActual(Integer idFinca, Integer tipoTratamiento, Boolean salidas) {
		// The list is created before the query runs, so a farm with no matching animals yields an
		// empty list, not null.
		final List<TratamientoModelo> tosModelos = new ArrayList<>();
		try {
			// `OUTER APPLY` with `TOP 1 ... ORDER BY t.fecha desc` picks each animal's most recent
			// treatment of the requested type. Animals without one get a null TRAT row, which
			// `TRAT.id IS NOT NULL` then removes. The age is whole months from birth to that
			// treatment date. The trailing space lets the extra condition below be appended
			// directly.
			final String sqlAnimales = "SELECT a.id, TRAT.fecha, TRAT.idProducto, p.nombre as nombreProducto, DATEDIFF(MONTH, a.nacimiento, TRAT.fecha) AS edad " + //
					"FROM VAMPP.Animal a " + //
					" OUTER APPLY (SELECT TOP 1 t.id, t.fecha, t.idProducto " + //
					" FROM VAMPP.Tratamiento t WHERE t.idAnimal = a.id AND t.idTratamientoTipo = :tipoTratamiento " + //
					" ORDER BY t.fecha desc) TRAT " + //
					"LEFT JOIN VAMPP.Producto p ON p.id = TRAT.idProducto " + //
					"WHERE a.idFinca = :idFinca AND TRAT.id IS NOT NULL ";
			
			String consulta = sqlAnimales;
			// When exits are not wanted, only animals with no exit record are kept.
			if(!salidas) {
				consulta += "AND A.IDSALIDA IS NULL";
			}
			final Query query = em.createNativeQuery(consulta)
					.setParameter("idFinca", idFinca)
					.setParameter("tipoTratamiento", tipoTratamiento);

			final List<Object[]> lista = query.getResultList();
			for (Object[] resultado : lista) {
				TratamientoModelo tom = new TratamientoModelo();
				tom.setIdAnimal(aInteger(resultado[0]));
				tom.setFecha(aDate(resultado[1]));
				tom.setIdProducto(aInteger(resultado[2]));
				tom.setProducto(aString(resultado[3]));
				tom.setIdTratamientoTipo(tipoTratamiento);
				// The age here is the raw month count as text, such as "27", not the years:months
				// form built in `obtenerTratamientosAnimal`.
				tom.setEdadAnosmeses(aString(resultado[4]));
				tosModelos.add(tom);
			}
			return tosModelos;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
		}
	}
}
