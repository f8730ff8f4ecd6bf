/*
 * Reads and writes calving (Parto) records through a JPA entity manager inherited from
 * ServicioBase. It returns either Parto entities or flat PartoModelo and report models, which it
 * builds from the Object[] rows of named and native queries. Writes go to the base class inside
 * @Transactional boundaries. Most lookups return null when nothing matches, and row mapping is by
 * fixed column position, so a query's select list and the indexes in its setters must change
 * together. Report SQL is built by string concatenation, with lot or group filters expanded into
 * numbered :filtroN placeholders by the three private helpers at the end, and most methods share
 * one report-then-rethrow failure path.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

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
 * The entity manager em and the aInteger, aString, aDate and aDouble converters used below are
 * inherited, not declared here.
 */
public class ServicioPartoBD extends ServicioBase implements ServicioParto {
	private static final Logger log = LoggerFactory.getLogger(ServicioPartoBD.class);
	
	/**
	 * Window helper used only inside catch blocks to open the email-report dialog;
	 * obtenerPorFinca, obtenerPartosPeriodoFinca and valorHistoriaPartos never call it.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Saves a new calving through ServicioBase.guardar and casts the result to Parto; a result of
	 * any other type throws ClassCastException inside the try and takes the failure path below.
	 */
	@Override
	@Transactional
	public Parto guardar(Object object) {
		try {
			return (Parto) super.guardar(object);
		} catch (Exception ex) {
			// The stack trace goes to standard error before the report is built.
			ex.printStackTrace();
			
			// Snapshot of this service's declared fields as name mapped to String.valueOf(value),
			// sent along with the report; the inner catch swallows read errors, so a field whose
			// value cannot be read is simply missing from the map.
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			// Opens the email-report window with the original exception under EXCEPCION and the
			// field snapshot under VARIABLES; the double-brace initializer is an anonymous HashMap
			// subclass that captures ex and variables.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			// Rethrowing after the window call lets the caller, and the @Transactional boundary
			// around this method, still see the failure, with the original exception kept as the
			// cause.
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}
	
	/**
	 * Same contract as guardar but delegates to ServicioBase.actualizar for an existing record,
	 * with the same report-and-rethrow path on failure.
	 */
	@Override
	@Transactional
	public Parto actualizar(Object object) {
		try {
			return (Parto) super.actualizar(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error actualizando", ex);
		}
	}
	
	/**
	 * Returns the Boolean that ServicioBase.eliminar reports; when the base call throws, the
	 * method does not return false but reports the error and rethrows it as ServicioExcepcion.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			return super.eliminar(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error eliminando el parto", ex);
		}
	}

	@Override
	public Parto obtenerPartoPorFechaPartoIdVaca(Date fechaParto, Integer idVaca) {
		try {
			List<Parto> result =  em.createNamedQuery("ServicioParto.obtenerPartoPorFechaPartoIdVaca()", Parto.class)
					.setParameter("fechaParto", fechaParto)
					.setParameter("idVaca", idVaca)
					.getResultList();
			
			if (result.isEmpty()) {
				return null;
			}
			
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo el parto pora la vaca seleccionada", ex);
		}
	}

	/**
	 * Passes the calving id together with the animal id to the named query and returns the first
	 * row, or null when there is none.
	 */
	@Override
	public Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal) {
		try {
			List<Parto> result = em.createNamedQuery("ServicioParto.obtenerPartoPorIdPartoAnimal()", Parto.class)
					.setParameter("idParto", idParto)
					.setParameter("idAnimal", idAnimal)
					.getResultList();
			
			if (result.isEmpty()) {
				return null;
			}
			
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo el parto por ID", ex);
		}
	}

	/**
	 * Looks up a calving by lactation number for one animal; first row or null.
	 */
	@Override
	public Parto obtenerPartoPorLac(Integer lactancia, Integer idAnimal) {
		try {
			List<Parto> result = em.createNamedQuery("ServicioParto.obtenerPartoPorLac()", Parto.class)
					.setParameter("lactancia", lactancia)
					.setParameter("idAnimal", idAnimal)					
					.getResultList();
			
			if (result.isEmpty()) {
				return null;
			}
			
			return result.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo el próximo parto por Lactancia", ex);
		}
	}
	
	/**
	 * Returns the named query's list unchanged, so no match gives an empty list here, not null as
	 * in most lookups in this class.
	 */
	@Override
	public List<Parto> consultarPartosPorIdVaca(Integer idVaca) {
		try {
			List<Parto> result =  em.createNamedQuery("ServicioParto.consultaDePartosPorVaca()", Parto.class)				
					.setParameter("idVaca", idVaca)
					.getResultList();
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
		}	
	}
	
	/**
	 * Maps each native row to a PartoModelo, decoding the history code and unpacking the packed
	 * calf columns; an empty or null result returns null even though the list was already created.
	 */
	@Override
	public List<PartoModelo> consultarPorIdAnimal(Integer idAnimal) {
		try {
			List<Object[]> result = em.createNamedQuery("ServicioParto.consultarPorIdAnimal()")
					.setParameter("idAnimal", idAnimal)					
					.getResultList();
			
			List<PartoModelo> partos = new ArrayList<>();
			if (result == null || result.isEmpty()) {
				return null;
			}
			// An exception thrown inside this lambda leaves forEach and ends the whole call in the
			// failure path, so one malformed row means no list is returned.
			result.forEach(resultado->{
				PartoModelo parto = new PartoModelo();
				parto.setId(Util.convertirAInteger(resultado[0]));
				parto.setNumero(Util.convertirAInteger(resultado[1]));				
				parto.setFecha(Util.convertirADate(resultado[2]));				
				parto.setAborto(Util.convertirABoolean(resultado[3]));
				parto.setGestacion(Util.convertirAInteger(resultado[4]));
				parto.setGemelar(Util.convertirABoolean(resultado[5]));
				// Column 6 holds the history code; valorHistoriaPartos turns it into display text,
				// e.g. "2" becomes "Cesarea".
				String historia = valorHistoriaPartos(Util.convertirAString(resultado[6]));
				parto.setHistoria(historia);
				parto.setDestete(Util.convertirADate(resultado[7]));
				parto.setVRel(Util.convertirAInteger(resultado[8]));				
				parto.setSecadoFecha(Util.convertirADate(resultado[9]));
				
				// Column 10 packs each calf as a sex letter plus a dead flag, with twins joined by
				// "-", and column 11 packs the calf codes the same way. Example: sexo "H0-M1" with
				// gemelar true gives calf 1 H alive, calf 2 M dead and a combined sexo "HM"; crias
				// "A12-A13" gives codes A12 and A13.
				String sexo = Util.convertirAString(resultado[10]);
				String crias = Util.convertirAString(resultado[11]);
				// The substring calls need at least two characters; a shorter sexo value throws
				// here.
				String sexo1 = sexo.substring(0, 1);
				String muerta1 = sexo.substring(1, 2);
				parto.setCria1Sexo(sexo1);
				parto.setCria1Muerta(muerta1.equals("1"));
				String sexo2 = "";
				String muerta2 = "";
				// The second calf is read only when the gemelar flag is set; sexo must then
				// contain a "-" followed by at least two characters, or the array index or
				// substring throws.
				if(parto.getGemelar()) {
					String[] cadenaSexoCria = sexo.split("-");
					sexo2 = cadenaSexoCria[1].substring(0, 1);
					muerta2 = cadenaSexoCria[1].substring(1, 2);
					parto.setCria2Sexo(sexo2);
					parto.setCria2Muerta(muerta2.equals("1"));
				}
				// Codes are split regardless of gemelar, so a second code is stored whenever crias
				// contains a "-".
				String[] cadenaCrias = crias.split("-");
					
				// For a single calf sexo2 stays empty, so the combined sex is one letter, e.g.
				// "H".
				parto.setSexo(sexo1 + sexo2);				
				parto.setCria1Codigo(cadenaCrias[0]);
				if(cadenaCrias.length > 1) {
					parto.setCria2Codigo(cadenaCrias[1]);
				}								
				partos.add(parto);
			});			
			return partos;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
		}
	}
	
	/**
	 * Returns row 0 of the named query as the latest calving, so the result relies on that query's
	 * ordering; no row gives null.
	 */
	@Override
	public Parto obtenerUltimoPorVaca(Integer idVaca) {
		Parto vaca = null;
		try{
			List<Parto> listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVaca()")
                    .setParameter("idVaca", idVaca)					
                    .getResultList();
			if(!listaResultado.isEmpty()) {
                vaca = listaResultado.get(0);
            }
			return vaca;
		} catch(Exception ex){
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Runs the same named query as obtenerUltimoPorVaca but returns the whole list in that query's
	 * order; no rows gives an empty list.
	 */
	@Override
	public List<Parto> obtenerPorIdAnimalOrderFecha(Integer idVaca) {
		List<Parto> listaResultado = null;
		try {
			listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVaca()")
                    .setParameter("idVaca", idVaca)					
                    .getResultList();
			return listaResultado;
		} catch(Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}
	
	/**
	 * Builds a small PartoModelo with id, calving date, dry-off date and weaning date.
	 */
	@Override
	public PartoModelo obtenerUltimoPartoPorVacaModelo(Integer idVaca) {
		PartoModelo parto = null;
		try{
			List<Object[]> listaResultado = em.createNamedQuery("ServicioParto.obtenerUltimoPartoPorVacaModelo()")
                    .setParameter("idVaca", idVaca)					
                    .getResultList();
			
			if(!listaResultado.isEmpty()) {
				// One object is created per row and assigned to parto, so with several rows the
				// last row's values are returned.
				for(Object[] vacaParto : listaResultado){					
					parto = new PartoModelo();
	                parto.setId(Util.convertirAInteger(vacaParto[0]));
	                parto.setFecha(Util.convertirADate(vacaParto[1]));
	                parto.setSecadoFecha(Util.convertirADate(vacaParto[2]));
	                parto.setDestete(Util.convertirADate(vacaParto[3]));	                	               
	            }			
			} else {
				parto = null;				
			}
			return parto;
		} catch(Exception ex){	
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	/**
	 * Builds one native SQL query for lactation production reports and maps each row to a
	 * ProduccionLactanciaModelo. The query depends on produccionTipo ("T", "EC" or ""),
	 * valorLactancia ("Una" or "Todas"), the breed size and an optional lot or group filter.
	 * produccionTipo and tipoRaza are compared with equals and tipoGrupoLote is unboxed, so none
	 * may be null; a null one throws inside the try and ends in the failure path, not in an empty
	 * list.
	 */
	@Override
	public List<ProduccionLactanciaModelo> consultarVacasyVacasParto(Integer totDias,
			String tipoRaza, String produccionTipo,
			String valorLactancia, Integer numeroLactancia, Boolean tipoGrupoLote,
			String filtroConsulta, Integer idFinca, Date fechaInicial,
			Date fechaFinal) {
		List<ProduccionLactanciaModelo> modelos = new ArrayList<>();
		try {
			// FECHADIAS is the calving date plus totDias days, e.g. totDias 305 gives the day 305
			// days after calving. The dry-off join also matches on lactation number so each
			// calving gets its own dry date, and DATEDIFF gives the days from calving to dry-off,
			// null when no dry-off row exists.
			String consultaVacas = " SELECT A.ID, A.CODIGO, VPAR.NUMERO, VPAR.FECHA, "
					+ "(DATEADD(DAY, :DIA, VPAR.FECHA)) AS FECHADIAS, VPAR.IDANIMAL AS VACA_PARTOS, "
					+ "SE.FECHA AS SECADO_FECHA, S.FECHA AS SALIDA_FECHA, "
					+ "DATEDIFF(DAY, VPAR.FECHA, SE.FECHA), V.NUMEROPARTOS"
					+ " FROM VAMPP.ANIMAL A"					 
					+ " INNER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
					+ " INNER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL"
					+ " LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = VPAR.IDANIMAL"
					+ " AND SE.LACTANCIA = VPAR.NUMERO"
					+ " LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA";			

			// LECHE counts milk records since calving; outside EC the count is further limited by
			// the dry-off date or :fechaFinal. That is why the date parameters are bound later
			// only when produccionTipo is not EC.
			if (!produccionTipo.equals("EC")) {
				consultaVacas += " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.LECHE "
						+ "  WHERE IDANIMAL = A.ID AND FECHA >= VPAR.FECHA "
						+ "  AND (FECHA < SE.FECHA OR FECHA < :fechaFinal)) LECHE";
			} else {
				consultaVacas += " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.LECHE "
						+ "  WHERE IDANIMAL = A.ID AND FECHA >= VPAR.FECHA) LECHE";
			}

			// The analysis join must come before WHERE because the group filter added further down
			// references GA.GRUPO; the lot filter needs no join since it reads A.LOTE.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consultaVacas += " LEFT OUTER JOIN VAMPP.ANALISIS GA "
						+ " ON A.ID = GA.IDANIMAL ";
			}			

			consultaVacas += " WHERE IDFINCA = :idFinca";

			// Any tipoRaza other than "Grande" or "Pequeña" adds no breed condition.
			if (tipoRaza.equals("Grande")) {
				consultaVacas += " AND A.RAZAGRANDE = 1 ";
			} else if (tipoRaza.equals("Pequeña")) {
				consultaVacas += " AND A.RAZAGRANDE = 0 ";
			}

			// For T the lactation must be closed: dried off, followed by a later calving, or the
			// animal has left; the dry-off date, or the exit date for the last lactation, must
			// fall in the period, and "Una" pins VPAR.NUMERO to :LACTANCIA.
			if (produccionTipo.equals("T") && valorLactancia.equals("Una")) {
				consultaVacas += " AND (SE.FECHA IS NOT NULL "
						+ " OR VPAR.NUMERO < V.NUMEROPARTOS "
						+ " OR A.IDSALIDA IS NOT NULL) "
						+ " AND VPAR.NUMERO = :LACTANCIA "
						+ "AND (SE.FECHA BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " OR (S.FECHA BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " AND VPAR.NUMERO = V.NumeroPartos))";
			}

			// EC keeps only the current open lactation: no dry-off, no exit, and a calving number
			// equal to the cow's calving count.
			if (produccionTipo.equals("EC") && valorLactancia.equals("Una")) {
				consultaVacas += " AND SE.FECHA IS NULL "
						+ " AND A.IDSALIDA IS NULL "
						+ " AND VPAR.NUMERO = :LACTANCIA "
						+ "AND VPAR.NUMERO = V.NUMEROPARTOS ";
			}

			// With a blank produccionTipo a calving qualifies when calving date plus :DIA days, or
			// the exit date for the last lactation, falls inside the period.
			if (produccionTipo.equals("") && valorLactancia.equals("Una")) {
				consultaVacas += " AND VPAR.NUMERO = :LACTANCIA "
						+ "AND (DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " OR (S.FECHA BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " AND VPAR.NUMERO = V.NumeroPartos))"
						+ " AND (DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " OR (S.FECHA BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " AND VPAR.NUMERO = V.NumeroPartos))";
			}

			// With "Todas" the lactation test becomes VPAR.NUMERO > :LACTANCIA, so numeroLactancia
			// 1 keeps lactations 2 and above.
			if (produccionTipo.equals("T") && valorLactancia.equals("Todas")) {
				consultaVacas += " AND (SE.FECHA IS NOT NULL OR VPAR.NUMERO < V.NUMEROPARTOS OR A.IDSALIDA IS NOT NULL) "
						+ "AND VPAR.NUMERO > :LACTANCIA "					
						+ "AND (SE.FECHA BETWEEN :fechaInicial AND :fechaFinal OR "
						+ "(S.FECHA BETWEEN :fechaInicial AND :fechaFinal AND VPAR.NUMERO = V.NumeroPartos))";
			}

			if (produccionTipo.equals("EC") && valorLactancia.equals("Todas")) {
				consultaVacas += " AND (SE.FECHA IS NULL "
						+ " AND A.IDSALIDA IS NULL) "
						+ "AND VPAR.NUMERO > :LACTANCIA "
						+ "AND VPAR.NUMERO = V.NUMEROPARTOS ";
			}

			// Also requires that the animal has not left before the day reached by calving date
			// plus :DIA.
			if (produccionTipo.equals("") && valorLactancia.equals("Todas")) {
				consultaVacas += " AND VPAR.NUMERO > :LACTANCIA "
						+ "AND DATEADD(DAY, :DIA, VPAR.FECHA) BETWEEN :fechaInicial "
						+ "AND :fechaFinal "
						+ " AND (S.FECHA IS NULL OR S.FECHA > DATEADD(DAY, :DIA, VPAR.FECHA))";
			}
			// Outside EC a lactation must have at least two milk records in the LECHE count.
			if(!produccionTipo.equals("EC")){
				consultaVacas += " AND LECHE.TOTAL > 1";
			}

			// Lot and group filters use the same numbered placeholders; asignarFiltro splits the
			// same filtroConsulta again later, so the number of placeholders and bound values
			// stays equal.
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consultaVacas += " AND A.LOTE IN (" + marcadoresFiltro(separarFiltro(filtroConsulta).size()) + ") ";
			} else if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consultaVacas += " AND GA.GRUPO IN (" + marcadoresFiltro(separarFiltro(filtroConsulta).size()) + ") ";
			}

			// Sorting by code length first puts numeric codes in numeric order, e.g. "9" before
			// "10", which a plain text sort would reverse.
			consultaVacas += " ORDER BY LEN(A.CODIGO), CODIGO";

			// DIA, LACTANCIA and idFinca are bound whichever branch ran; filter values are bound
			// under the same non-empty condition that added the placeholders.
			Query query = em.createNativeQuery(consultaVacas)
					.setParameter("DIA", totDias)
					.setParameter("LACTANCIA", numeroLactancia)
					.setParameter("idFinca", idFinca);
			if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
				asignarFiltro(query, filtroConsulta);
			}
			// Dates are bound only outside EC, where the SQL above refers to them; the EC branches
			// contain no date placeholder.
			if(!produccionTipo.equals("EC")){
				query.setParameter("fechaInicial", fechaInicial);
				query.setParameter("fechaFinal", fechaFinal);
			}
						
			List<Object[]> listaLactancias = query.getResultList();

			// Rows follow the select list order: id, code, calving number, calving date,
			// FECHADIAS, then dry-off date at 6, exit date at 7 and day count at 8.
			for(Object[] resultado : listaLactancias) {
				ProduccionLactanciaModelo modelo = new ProduccionLactanciaModelo();
				modelo.setId(aInteger(resultado[0]));
				modelo.setCodigo(aString(resultado[1]));
				modelo.setNumeroPartos(aInteger(resultado[2]));
				modelo.setFechaParto(aDate(resultado[3]));
				modelo.setFechaSecado(aDate(resultado[6]));
				modelo.setFechaSalida(aDate(resultado[7]));
				
				// For T the end date is the dry-off date, falling back to the exit date; other
				// types use the computed calving-plus-totDias column.
				if(produccionTipo.equals("T")) {
					modelo.setFechaDias(modelo.getFechaSecado() != null ? modelo.getFechaSecado() : modelo.getFechaSalida());
				} else {
					modelo.setFechaDias(aDate(resultado[4]));	
				}
				
				// Column 8 is the calving-to-dry-off day count, empty when there is no dry-off
				// row.
				modelo.setDias(aInteger(resultado[8]));
							
				modelos.add(modelo);
			}
			return modelos;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
		}
	}

	/**
	 * Fills a single PartoModelo from the 13 columns of the named query; no row gives null.
	 */
	@Override
	public PartoModelo obtenerPorIdVacaLactancia(Integer idVaca, Integer lactancia) {
		try {
			List<Object[]> result = em.createNamedQuery("ServicioParto.obtenerPorIdVacaLactancia()")
					.setParameter("idVaca", idVaca)					
					.setParameter("lactancia", lactancia)
					.getResultList();
			
			if (result.isEmpty()) {
				return null;
			}
			
			PartoModelo parto = new PartoModelo();
			// The same object is reused for each row, so if several rows match, the last row's
			// values remain.
			for(Object[] o : result){
				parto.setId(Util.convertirAInteger(o[0]));
				parto.setAborto(Util.convertirABoolean(o[1]));
				parto.setComentario(Util.convertirAString(o[2]));
				parto.setDestete(Util.convertirADate(o[3]));
				parto.setDuracionLactancia(Util.convertirAInteger(o[4]));
				parto.setFecha(Util.convertirADate(o[5]));
				parto.setGemelar(Util.convertirABoolean(o[6]));
				parto.setGestacion(Util.convertirAInteger(o[7]));
				parto.setHistoria(Util.convertirAString(o[8]));
				parto.setNumero(Util.convertirAInteger(o[9]));
				parto.setVRel(Util.convertirAInteger(o[10]));
				parto.setIdAnimal(Util.convertirAInteger(o[11]));
				parto.setSecadoFecha(Util.convertirADate(o[12]));				
			}
			return parto;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
		}
	}
	
	
	/**
	 * Matches by cow, event date and lactation number; first row or null.
	 */
	@Override
    public Parto obtenerPorIdVacaFecha(final Integer idVaca, final Date fechaEvento, final Integer lactancia) {
        try {
            final List<Parto> listaResultado = em.createNamedQuery("ServicioParto.obtenerPorIdVacaFecha()", Parto.class)
                    .setParameter("idVaca", idVaca)
                    .setParameter("fechaEvento", fechaEvento)
                    .setParameter("lactancia",lactancia)
                    .getResultList();

            if (listaResultado.isEmpty()) return null;

            return listaResultado.get(0);
        } catch (final Exception ex) {
            ex.printStackTrace();
            
            final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }
	/**
	 * numeroParto 1 selects first-calf heifers through one named query; any other number uses the
	 * cows query with numeroParto - 1, e.g. 3 is sent as 2. The farm always comes from
	 * EntradaDatos.FINCA, and a null numeroParto throws on intValue and takes the failure path.
	 */
	@Override
	public List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaMenor, Date fechaMayor, Integer numeroParto) {
		try {
			List<Object[]> listaResultado = null;
	        List<PartoModelo> listaResultadoPartos = null;
	        //consultar dependiendo si se quieren medir primerizas o vacas paridas
	        if(numeroParto.intValue() == 1) {
	        	listaResultado = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFincaPrimerizas()")
			    		.setParameter("fechaMenor", fechaMenor)
			    		.setParameter("fechaMayor", fechaMayor)		    		
			    		.setParameter("finca", EntradaDatos.FINCA)
			    		.setParameter("numeroParto", numeroParto)
	                    .getResultList();
	        }else {
	        	listaResultado = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFincaVacas()")
			    		.setParameter("fechaMenor", fechaMenor)
			    		.setParameter("fechaMayor", fechaMayor)		    		
			    		.setParameter("finca", EntradaDatos.FINCA)
			    		.setParameter("numeroParto", (numeroParto.intValue() - 1))
	                    .getResultList();
	        }
	        
	        
	        // Si la consulta no trae resultados se devuelve un null
	        if (listaResultado.isEmpty()) return null;
	        
	        listaResultadoPartos = new ArrayList<>();
	        
	        // Column 0 is cast straight to Integer, while the other columns go through Util
	        // converters; column 3 is skipped and the date is read from column 4.
	        for(Object[] cadaParto : listaResultado){
	        	PartoModelo parto = new PartoModelo();
	            parto.setId((Integer)cadaParto[0]);
	            parto.setIdAnimal(Util.convertirAInteger(cadaParto[1]));
	            parto.setAborto(Util.convertirABoolean(cadaParto[2]));
	            parto.setFecha(Util.convertirADate(cadaParto[4]));
	            parto.setGemelar(Util.convertirABoolean(cadaParto[5]));
	            parto.setNumero(Util.convertirAInteger(cadaParto[6]));
	            parto.setPartoEsperado(Util.convertirADate(cadaParto[7]));
	            parto.setAbierta(Util.convertirADate(cadaParto[8]));
	            parto.setSalidaFecha(Util.convertirADate(cadaParto[9]));
	            
	            listaResultadoPartos.add(parto);
	        }
 	        return listaResultadoPartos;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Native variant of the range query that also returns gestation and up to two calves per
	 * calving and can filter by lot or analysis group; the farm id comes from EntradaDatos.FINCA.
	 */
	@Override
	public List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaMenor, Date fechaMayor, Integer numeroParto,
			Boolean tipoGrupoLote, String filtroConsulta) 
	{
		try {
			List<Object[]> listaResultado = null;
	        List<PartoModelo> listaResultadoPartos = null;
	        		
			// CRIA1 is the calf with the lowest id; CRIA2 skips it with OFFSET 1, so for twins it
			// holds the second calf and for a single calf its columns are null. The purchase join
			// keeps only calvings on or after the purchase date, or animals that were never
			// purchased.
			String consulta = "Select p.id, p.idanimal, p.aborto, a.codigo,  p.fecha, p.gemelar, p.numero, v.partoEsperado,  v.abierta, s.fecha as fechaSalida, "
							+ "p.gestacion,  "
				            + "CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO AS CODIGOC1,  "
							+ "CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as muertaCria2, CRIA2.CODIGO AS CODIGOC2 "
							+ "from vampp.Parto p  "
							+ "left join vampp.Vaca v on p.idAnimal = v.idAnimal  "
							+ "left join vampp.Animal a on p.idAnimal = a.id  "
							+ "left join vampp.compra c on a.idCompra = c.id  "
							+ "left join vampp.Salida s on a.idSalida = s.id  "
							+ "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
							+ " FROM VAMPP.CRIAS C1 "
							+ " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
							+ " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
							+ "OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
							+ " FROM VAMPP.CRIAS C2 "
							+ " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
							+ " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2";
			
			// The analysis table is joined only when the group filter below needs VG.GRUPO.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
						+ " ON a.id = VG.IDANIMAL ";
			}
			
			consulta += " where p.Fecha >= :fechaMenor "
						+ " and p.Fecha <= :fechaMayor "
						+ " and a.idFinca = :idFinca "
						+ " and (p.fecha >= c.fecha or a.idCompra is null)";
	        
	        // numeroParto 1 means exactly the first calving; otherwise p.numero > numeroParto - 1
	        // keeps that calving and all later ones, e.g. 3 keeps calvings 3, 4 and so on.
	        if(numeroParto.intValue() == 1){
	        	consulta += " and p.numero = :numeroParto ";	        	
	        }else{
	        	consulta += " and p.numero > :numeroParto -1 ";
	        }
	        
	        if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()){	        	
	        	consulta += " and a.lote in (" + marcadoresFiltro(separarFiltro(filtroConsulta).size()) + ") ";
	        }
	        if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()){	        	
	        	consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(separarFiltro(filtroConsulta).size()) + ") ";
	        }
	        // Same length-then-code sort as the production report, so numeric codes come out in
	        // numeric order.
	        consulta += " order by LEN(a.codigo), a.codigo asc ";
	        
	        Query query = em.createNativeQuery(consulta);
	        query.setParameter("fechaMenor", fechaMenor);
    		query.setParameter("fechaMayor", fechaMayor);
    		query.setParameter("idFinca", EntradaDatos.FINCA);
    		query.setParameter("numeroParto", numeroParto);
    		// Values are bound only when a filter was given, matching the condition that inserted
    		// the lot or group placeholders.
    		if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
    			asignarFiltro(query, filtroConsulta);
    		}
   	
	        listaResultado = query.getResultList();
	        // Si la consulta no trae resultados se devuelve un null
	        if (listaResultado.isEmpty()) return null;
	        
	        listaResultadoPartos = new ArrayList<>();
	        
	        
	        // Columns 11 to 16 are the two OUTER APPLY calf slots; for a missing second calf they
	        // come back empty.
	        for(Object[] cadaParto : listaResultado){
	        	PartoModelo parto = new PartoModelo();
	            parto.setId(Util.convertirAInteger(cadaParto[0]));
	            parto.setIdAnimal(Util.convertirAInteger(cadaParto[1]));
	            parto.setAborto(Util.convertirABoolean(cadaParto[2]));
	            parto.setFecha(Util.convertirADate(cadaParto[4]));
	            parto.setGemelar(Util.convertirABoolean(cadaParto[5]));
	            parto.setNumero(Util.convertirAInteger(cadaParto[6]));
	            parto.setPartoEsperado(Util.convertirADate(cadaParto[7]));
	            parto.setAbierta(Util.convertirADate(cadaParto[8]));
	            parto.setSalidaFecha(Util.convertirADate(cadaParto[9]));
	            parto.setGestacion(Util.convertirAInteger(cadaParto[10]));
	            
	            parto.setCria1Sexo(Util.convertirAString(cadaParto[11]));
	            parto.setCria1Muerta(Util.convertirABoolean(cadaParto[12]));
	            parto.setCria1Codigo(Util.convertirAString(cadaParto[13]));
	            parto.setCria2Sexo(Util.convertirAString(cadaParto[14]));
	            parto.setCria2Muerta(Util.convertirABoolean(cadaParto[15]));
	            parto.setCria2Codigo(Util.convertirAString(cadaParto[16]));
	            
	            listaResultadoPartos.add(parto);
	        }
 	        return listaResultadoPartos;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Returns one row for a given calving number of an animal. The inner join to Crias means a
	 * calving with no calf rows gives null, and twins produce one row per calf, of which only the
	 * first after the date ordering is kept.
	 */
	@Override
	public PartoModelo obtenerPorNumero(Integer idAnimal, Integer numeroParto, Boolean tipoGrupoLote, String filtroConsulta) {
		try {
			List<Object[]> listaResultado = null;
	        List<PartoModelo> listaResultadoPartos = null;
	        
	        //si se filtra por lote
	        if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()){	        		        	
	        	// Here the lot filter reads vampp.Lotes through l.lote rather than the animal's
	        	// LOTE column; with tipoGrupoLote false the unfiltered query below runs even when
	        	// filtroConsulta is set.
	        	String consulta = "SELECT p.id, v.IDAnimal, p.Aborto, c.Muerta, c.Sexo, p.fecha, p.gemelar, p.numero "
	        		+ "FROM  vampp.Parto p LEFT JOIN vampp.Vaca v  "
	        		+ "ON p.IDAnimal = v.IDAnimal left JOIN vampp.Animal va  "
	        		+ "ON v.IDAnimal = va.ID JOIN vampp.Crias c  "
	        		+ "ON p.ID = c.IDParto LEFT JOIN vampp.Lotes l  "
	        		+ "ON va.id = l.idAnimal "
	        		+ " WHERE p.idAnimal = :idAnimal AND p.Numero = :numeroParto AND l.lote in (" + marcadoresFiltro(separarFiltro(filtroConsulta).size()) + ")"
	        		+ "  ORDER BY p.Fecha DESC";
	        	
	        	Query query = em.createNativeQuery(consulta);
	        	query.setParameter("idAnimal", idAnimal);
	        	query.setParameter("numeroParto", numeroParto);
	        
	        	asignarFiltro(query, filtroConsulta);
	        	listaResultado = query.getResultList();
	        }
	        //consulta sin filtro de lote
	        else{
	        	String consulta = "SELECT p.id, v.IDAnimal, p.Aborto, c.Muerta, c.Sexo, p.fecha, p.gemelar, p.numero  "
	        		+ "FROM vampp.Parto p LEFT JOIN vampp.Vaca v  "
	        		+ "ON p.IDAnimal = v.IDAnimal left JOIN vampp.Animal va  "
	        		+ "ON v.IDAnimal = va.ID JOIN vampp.Crias c  "
	        		+ "ON p.ID = c.IDParto  "	        		
	        		+ "WHERE p.idAnimal = :idAnimal AND p.Numero = :numeroParto  "	        		
	        		+ "ORDER BY p.Fecha DESC";
	        	
	        	Query query = em.createNativeQuery(consulta);
	        	query.setParameter("idAnimal", idAnimal);
	        	query.setParameter("numeroParto", numeroParto);
	        
	        	listaResultado = query.getResultList();
	        }
	        
	        // Si la consulta no trae resultados se devuelve un null
	        if (listaResultado.isEmpty()) return null;
	        
	        // The full list is built, but only element 0, the latest by date, is returned.
	        listaResultadoPartos = new ArrayList<>();
	        
	        for(Object[] o : listaResultado){
	        	PartoModelo parto = new PartoModelo();
                parto.setId(Util.convertirAInteger(o[0]));
                parto.setIdAnimal(Util.convertirAInteger(o[1]));
                parto.setAborto(Util.convertirABoolean(o[2]));
                parto.setMuerta(Util.convertirAString(o[3]));
                parto.setSexo(Util.convertirAString(o[4]));
                parto.setFecha(Util.convertirADate(o[5]));
                parto.setGemelar(Util.convertirABoolean(o[6]));
                parto.setNumero(Util.convertirAInteger(o[7]));
                listaResultadoPartos.add(parto);
            }
	        return listaResultadoPartos.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Most recent calving of a cow with both calf slots; the native query orders by date
	 * descending and only row 0 is mapped, so a cow with no calvings gives null.
	 */
	@Override
	public PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca) {
		try {
			String consulta = "Select p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete,  "
					+ "p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel,  "
					+ "CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1,  "
					+ "CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2  "
					+ "from vampp.Parto p "
					+ "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
					+ " FROM VAMPP.CRIAS C1 "
					+ " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
					+ " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
					+ "OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
					+ " FROM VAMPP.CRIAS C2 "
					+ " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
					+ " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
					+ "WHERE p.idAnimal = :idVaca order by fecha DESC";
			
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idVaca", idVaca);
			
			List<Object[]> listaResultado = query.getResultList();						
	        if (listaResultado.isEmpty()) return null;
	        
	        // Columns 12 to 17 come from the CRIA1 and CRIA2 OUTER APPLY blocks and are empty when
	        // that calf does not exist.
	        Object[] ultimoParto = listaResultado.get(0);
	        
	        PartoModelo parto = new PartoModelo();
	        parto.setId(Util.convertirAInteger(ultimoParto[0]));
	        parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
	        parto.setFecha(Util.convertirADate(ultimoParto[2]));
	        parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
	        parto.setComentario(Util.convertirAString(ultimoParto[4]));
	        parto.setDestete(Util.convertirADate(ultimoParto[5]));
	        parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
	        parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
	        parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
	        parto.setHistoria(Util.convertirAString(ultimoParto[9]));	        
	        parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
	        parto.setVRel(Util.convertirAInteger(ultimoParto[11]));	
	        parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
	        parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
	        parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
	        parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
	        parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
	        parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
	        
	        return parto;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Calvings between two dates for the current farm taken from EntradaDatos.FINCA; no rows gives
	 * null.
	 */
	@Override
	public List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin) {
		List<Object[]> objetos = null;
        List<PartoModelo> listaResultado = null;
		try{
			objetos = em.createNamedQuery("ServicioParto.consultarPartosRangoFechasFinca()")
	    		.setParameter("fechaMenor", fechaInicio)
	    		.setParameter("fechaMayor", fechaFin)		    		
	    		.setParameter("idFinca", EntradaDatos.FINCA)                    
                .getResultList();
			
			// Si la consulta no trae resultados se devuelve un null
	        if (objetos.isEmpty()) {
                return null;
            }
	        listaResultado = new ArrayList<>();
	        for(Object[] cadaParto : objetos){
	        	PartoModelo parto = new PartoModelo();
				// In this query the animal id comes first and the calving id second, the reverse
				// of most other mappings here.
				parto.setIdAnimal(aInteger(cadaParto[0]));
				parto.setId(aInteger(cadaParto[1]));
	            parto.setFecha(aDate(cadaParto[2]));
	            parto.setNumero(aInteger(cadaParto[3]));
	            
	            listaResultado.add(parto);
	        }
			return listaResultado;
			
		} catch(Exception ex){
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Latest calving strictly before fecha; a calving on exactly that date is excluded, so passing
	 * a calving's own date finds the one before it. No earlier calving gives null.
	 */
	@Override
	public PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fecha) {
		try {
			List<Object[]> listaResultado = null;
			String consulta = "Select TOP 1 p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete,  "
					+ "p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel,  "
					+ "CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1,  "
					+ "CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2  "
					+ "from vampp.Parto p "
					+ "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
					+ " FROM VAMPP.CRIAS C1 "
					+ " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
					+ " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
					+ "OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
					+ " FROM VAMPP.CRIAS C2 "
					+ " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
					+ " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
					+ "WHERE p.idAnimal = :idVaca AND p.fecha < :fecha order by p.fecha DESC";
			
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idVaca", idVaca);
			query.setParameter("fecha", fecha);
			
			listaResultado = query.getResultList();						
	        if (listaResultado.isEmpty()) return null;
	        
	        Object[] ultimoParto = listaResultado.get(0);
	        
	        PartoModelo parto = new PartoModelo();
	        parto.setId(Util.convertirAInteger(ultimoParto[0]));
	        parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
	        parto.setFecha(Util.convertirADate(ultimoParto[2]));
	        parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
	        parto.setComentario(Util.convertirAString(ultimoParto[4]));
	        parto.setDestete(Util.convertirADate(ultimoParto[5]));
	        parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
	        parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
	        parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
	        parto.setHistoria(Util.convertirAString(ultimoParto[9]));	        
	        parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
	        parto.setVRel(Util.convertirAInteger(ultimoParto[11]));	
	        parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
	        parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
	        parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
	        parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
	        parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
	        parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
	        
	        return parto;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}		
	}
	
	/**
	 * Mirror of obtenerAnteriorPorIdVacaFecha: ascending order with TOP 1 picks the earliest
	 * calving strictly after fecha.
	 */
	@Override
	public PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fecha) {
		try {
			List<Object[]> listaResultado = null;
			String consulta = "Select TOP 1 p.id, p.numero, p.fecha, p.aborto, p.comentario, p.destete,  "
					+ "p.duracionLactancia, p.gemelar, p.gestacion, p.historia, p.idAnimal, p.vrel,  "
					+ "CRIA1.SEXO as sexoCria1, CRIA1.MUERTA as muertaCria1, CRIA1.CODIGO as codigoCria1,  "
					+ "CRIA2.SEXO as sexoCria2, CRIA2.MUERTA as cria2Muerta, CRIA2.CODIGO as codigoCria2  "
					+ "from vampp.Parto p "
					+ "OUTER APPLY (SELECT TOP 1 C1.SEXO, C1.MUERTA, C1.IDANIMAL, AC1.CODIGO "
					+ " FROM VAMPP.CRIAS C1 "
					+ " LEFT JOIN VAMPP.ANIMAL AC1 ON AC1.ID = C1.IDANIMAL "
					+ " WHERE C1.IDPARTO = P.ID ORDER BY C1.ID ASC) CRIA1 "
					+ "OUTER APPLY (SELECT C2.SEXO, C2.MUERTA, C2.IDANIMAL, AC2.CODIGO "
					+ " FROM VAMPP.CRIAS C2 "
					+ " LEFT JOIN VAMPP.ANIMAL AC2 ON AC2.ID = C2.IDANIMAL "
					+ " WHERE C2.IDPARTO = P.ID ORDER BY C2.ID ASC OFFSET 1 ROWS) CRIA2 "
					+ "WHERE p.idAnimal = :idVaca AND p.fecha > :fecha order by p.fecha ASC";
			
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idVaca", idVaca);
			query.setParameter("fecha", fecha);
			
			listaResultado = query.getResultList();						
	        if (listaResultado.isEmpty()) return null;
	        
	        Object[] ultimoParto = listaResultado.get(0);
	        
	        PartoModelo parto = new PartoModelo();
	        parto.setId(Util.convertirAInteger(ultimoParto[0]));
	        parto.setNumero(Util.convertirAInteger(ultimoParto[1]));
	        parto.setFecha(Util.convertirADate(ultimoParto[2]));
	        parto.setAborto(Util.convertirABoolean(ultimoParto[3]));
	        parto.setComentario(Util.convertirAString(ultimoParto[4]));
	        parto.setDestete(Util.convertirADate(ultimoParto[5]));
	        parto.setDuracionLactancia(Util.convertirAInteger(ultimoParto[6]));
	        parto.setGemelar(Util.convertirABoolean(ultimoParto[7]));
	        parto.setGestacion(Util.convertirAInteger(ultimoParto[8]));
	        parto.setHistoria(Util.convertirAString(ultimoParto[9]));	        
	        parto.setIdAnimal(Util.convertirAInteger(ultimoParto[10]));
	        parto.setVRel(Util.convertirAInteger(ultimoParto[11]));	
	        parto.setCria1Sexo(Util.convertirAString(ultimoParto[12]));
	        parto.setCria1Muerta(Util.convertirABoolean(ultimoParto[13]));
	        parto.setCria1Codigo(Util.convertirAString(ultimoParto[14]));
	        parto.setCria2Sexo(Util.convertirAString(ultimoParto[15]));
	        parto.setCria2Muerta(Util.convertirABoolean(ultimoParto[16]));
	        parto.setCria2Codigo(Util.convertirAString(ultimoParto[17]));
	        
	        return parto;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}		
	}
	
	/**
	 * Builds analysis rows for one cow and calving number, resolving the sire label, decoding the
	 * history and adding both calf slots; no rows gives null.
	 */
	@Override
	public List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer numero) {
		try {
			List<AnalisisCelosServiciosModelo> modelos = new ArrayList<>();
	    	List<Object[]> listaResultado = em.createNamedQuery("ServicioParto.consultarInfoPartosId()")
	    		.setParameter("idVaca", idVaca)
	    		.setParameter("numero", numero)
	    		.getResultList();
	    	
			if (listaResultado.isEmpty()) {
				return null;
			}
			
			for (Object[] resultado : listaResultado) {
				AnalisisCelosServiciosModelo modelo = new AnalisisCelosServiciosModelo();
				modelo.setId(aInteger(resultado[0]));
				Util.convertirAInteger(resultado[1]);
				modelo.setCodigo(aString(resultado[2]));
				modelo.setNombre(aString(resultado[3]));
				modelo.setFechaParto(aDate(resultado[4]));
				
				// Sire label: a non-null bull id of 0 shows "Desconocido" and any other id shows
				// the bull code from column 12; with no bull id the embryo code from column 6 is
				// shown with " (TE)" appended, and with neither the padre stays unset.
				Integer idToro = aInteger(resultado[5]);
				String codigoToro = aString(resultado[12]);
				String codigoEmbrion = aString(resultado[6]);
				
				if(idToro != null){
					modelo.setPadre(codigoToro);
					//si es Desconocido entonces se coloca el nombre de Desconocido
					modelo.setPadre((idToro == 0) ? "Desconocido" : codigoToro);
				} else if(codigoEmbrion != null) {
					modelo.setPadre(codigoEmbrion + " (TE)");
				}
				modelo.setNumeroPartos(aInteger(resultado[7]));
				modelo.setEdad(aDouble(resultado[8]));
				// History text comes from the same decoder used by consultarPorIdAnimal.
				modelo.setHistoria(valorHistoriaPartos(aString(resultado[9])));
				modelo.setDiasSeca(aInteger(resultado[10]));
				modelo.setComentario(aString(resultado[11]));
				modelo.setCria1_sexo(Util.convertirAString(resultado[13]));
		        modelo.setCria1_muerta(Util.convertirABoolean(resultado[14]));
		        modelo.setCria1_codigo(Util.convertirAString(resultado[15]));
		        modelo.setCria2_sexo(Util.convertirAString(resultado[16]));
		        modelo.setCria2_muerta(Util.convertirABoolean(resultado[17]));
		        modelo.setCria2_codigo(Util.convertirAString(resultado[18]));
				
				modelos.add(modelo);
			}			
			return modelos;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
		}
	}

	/**
	 * Turns a stored history code into display text: "0" Normal, "1" Anormal/Dificil, "2" Cesarea,
	 * "3" Asistido, "0RET" NormalRET. Any other value is returned unchanged, e.g. "5" stays "5",
	 * and null gives an empty string.
	 */
	@Override
	public String valorHistoriaPartos(String historia) {
		String resultado = "";
		
		
		if(historia != null){
			switch (historia){
			
			case "0":
				resultado = "Normal";
				break;
					
			case "1":
				resultado = "Anormal/Dificil";
				break;
	
			case "2":
				resultado = "Cesarea";
				break;
	
			case "3":
				resultado = "Asistido";
				break;

			case "0RET":
				resultado = "NormalRET";
				break;
			
			default:
				resultado = historia;
				break;
			}
		}
		return resultado;
	}

	/**
	 * Always returns a PartoModelo, never null: with no rows its fields stay unset, and with
	 * several rows the last row's values win. Column 0 is stored as both vaca and idAnimal, and
	 * columns 0 and 1 are cast directly, so they must come back as Integer and Date.
	 */
	@Override
	public PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca,
			Integer numero) {
		PartoModelo vaca = new PartoModelo();
		try{
			List<Object[]> listaResultado = em.createNamedQuery("ServicioParto.consultarInfoPartoAnteriorId()")
                    .setParameter("idVaca", idVaca)
                    .setParameter("numero", numero)
                    .getResultList();
            listaResultado.forEach(vacaParto -> {
                vaca.setVaca((Integer) vacaParto[0]);
                vaca.setIdAnimal((Integer) vacaParto[0]);
                vaca.setFecha((Date) vacaParto[1]);
            });
			return vaca;
		} catch(Exception ex){
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
		}
	}

	/**
	 * Builds Parto objects with new from the named query rows; they are not loaded by the entity
	 * manager, so it does not track changes to them. No rows gives null, and failures are only
	 * printed and rethrown, without the report window.
	 */
	@Override
	public List<Parto> obtenerPorFinca(Integer idFinca) {
		List<Parto> resultado = new ArrayList<>();
		try {
	    	List<Object[]> results = em.createNamedQuery("ServicioParto.obtenerPorFinca()")
	    			.setParameter("idFinca", idFinca)
	    			.getResultList();
	    	
	    	if(results.isEmpty()){
	    		return null;
	    	}			
			
			for(Object[] o : results){
				Parto parto = new Parto();
				parto.setId(Util.convertirAInteger(o[0]));
				parto.setAborto(Util.convertirABoolean(o[1]));
				parto.setComentario(Util.convertirAString(o[2]));
				parto.setDestete(Util.convertirADate(o[3]));
				parto.setDuracionLactancia(Util.convertirAInteger(o[4]));
				parto.setFecha(Util.convertirADate(o[5]));
				parto.setGemelar(Util.convertirABoolean(o[6]));
				parto.setGestacion(Util.convertirAInteger(o[7]));
				parto.setHistoria(Util.convertirAString(o[8]));
				parto.setNumero(Util.convertirAInteger(o[9]));
				parto.setVRel(Util.convertirAInteger(o[10]));
				parto.setIdAnimal(Util.convertirAInteger(o[11]));
				resultado.add(parto);
			}			
			
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	/**
	 * getSingleResult throws when the query yields no row or more than one, so that case ends in
	 * the failure path instead of returning null; the farm id comes from EntradaDatos.FINCA.
	 */
	@Override
	public Date ultimaFechaFinca() {
		try{
			Date resultado = aDate(em.createNamedQuery("ServicioParto.obtenerUltimaFechaFinca()")
					.setParameter("finca", EntradaDatos.FINCA)
					.getSingleResult());
			return resultado;
		} catch(Exception ex){
			ex.printStackTrace();
			
			final Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
				.forEach(a -> {
					try {
						variables.put(a.getName(), String.valueOf(a.get(this))); 
					} catch (Exception e) {
					}
				});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	            put("EXCEPCION", ex);
	            put("VARIABLES", variables);
			}});
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
		}
	}
	
	/**
	 * Data-entry control rows for a farm and period; no rows gives null, and failures skip the
	 * report window just as in obtenerPorFinca.
	 */
	@Override
	public List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca, Date fechaInicial,
			Date fechaFinal) {
		List<ControlEntradaDatosPartosModelo> resultado = new ArrayList<>();
		try {
	    	List<Object[]> results = em.createNamedQuery("ServicioParto.obtenerPartosPeriodoFinca()")
	    			.setParameter("idFinca", idFinca)
	    			.setParameter("fechaInicial", fechaInicial)
	    			.setParameter("fechaFinal", fechaFinal)
	    			.getResultList();
	    	
	    	if(results.isEmpty()){
	    		return null;
	    	}			
			
			for(Object[] o : results){
				ControlEntradaDatosPartosModelo modeloParto = new ControlEntradaDatosPartosModelo();
				modeloParto.setId(Util.convertirAInteger(o[0]));
				modeloParto.setVaca(Util.convertirAString(o[2]));
				modeloParto.setNombre(Util.convertirAString(o[3]));
				modeloParto.setFechaParto(Util.convertirADate(o[4]));
				
				// Same sire rule as consultarInfoPartosporIdVaca, except that the bull id is read
				// from column 15 and the embryo code is shown without the " (TE)" suffix.
				String codigoToro = Util.convertirAString(o[5]);
				String codigoEmbrion = Util.convertirAString(o[6]);
				Integer idToro = Util.convertirAInteger(o[15]);
				
				if(idToro != null){
					//si es Desconocido entonces se coloca el nombre de Desconocido
					modeloParto.setPadre((idToro == 0) ? "Desconocido" : codigoToro);
				} else if(codigoEmbrion != null) {
					modeloParto.setPadre(codigoEmbrion);
				}
				
				modeloParto.setLactancia(Util.convertirAInteger(o[7]));
				modeloParto.setEdad(Util.convertirADouble(o[8]));
				
				// Only codes 0, 1 and 2 are translated here; "3" or "0RET" stay as stored, unlike
				// in valorHistoriaPartos.
				String historia = Util.convertirAString(o[9]);
						
				if(historia.equals("0")){
					historia = "Normal";
				}else if(historia.equals("1")){
					historia = "Anormal/Dificil";
				}else if(historia.equals("2")){
					historia = "Cesarea";
				}
				modeloParto.setHistoria(historia);
				modeloParto.setIep(Util.convertirAInteger(o[10]));
				modeloParto.setDiasSeca(Util.convertirAInteger(o[11]));
		
				// Column 13 packs each calf as a sex letter and a dead flag, with twins after a
				// "-". Example: "M1-H0" gives sexoCria1 "M1", sexoCria2 "H0", sexo "MH" and
				// muertePerinatal "M", since only the first calf's flag is 1. The value needs at
				// least two characters, and two more after the dash, or substring throws.
				String sexo = Util.convertirAString(o[13]);
				String sexoCria1 = sexo.substring(0, 2);
				String sexoCria2 = "";
				
				if(sexo.contains("-"))
					sexoCria2 = sexo.substring(sexo.indexOf("-") + 1, sexo.indexOf("-") + 3);
				
		        String sexo1 = "";
		        sexo1 = sexoCria1.substring(0, 1);
		        String sexo2 = "";
		        String muerte2 = "";
				// Without a dash sexoCria2 stays empty, so only the first calf contributes to sexo
				// and to the death list.
				if(sexoCria2 != null && sexoCria2 != ""){
					sexo2 = sexoCria2.substring(0, 1);
					muerte2 = sexoCria2.substring(1, 2);
				}
				
				String muerte1 = sexoCria1.substring(1, 2);
				
				modeloParto.setSexo(sexo1+sexo2);
		        // Perinatal deaths are the sex letters of calves whose flag is "1", joined
		        // together, e.g. twins both dead give "MH".
		        modeloParto.setMuertePerinatal(
		        		((muerte1.equalsIgnoreCase("1")) ? sexo1 : "") + ((muerte2.equalsIgnoreCase("1")) ? sexo2 : ""));
				
				modeloParto.setComentario(Util.convertirAString(o[12]));
				modeloParto.setCrias(Util.convertirAString(o[14]));
				resultado.add(modeloParto);
			}			
			
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	/**
	 * Splits a comma list into filter values. Single quotes group text so that commas and spaces
	 * inside them are kept, a doubled quote inside quotes gives one literal quote, and whitespace
	 * outside quotes is dropped. Example: 'A, B', C ,'D''E' gives the three values A, B then C
	 * then D'E.
	 */
	private static List<String> separarFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
		StringBuilder actual = new StringBuilder();
		boolean entreComillas = false;
		for (int i = 0; i < filtro.length(); i++) {
			char c = filtro.charAt(i);
			if (c == '\'') {
				// Looks ahead for a doubled quote and advances i past the second one, so it is not
				// read as the closing quote.
				if (entreComillas && i + 1 < filtro.length() && filtro.charAt(i + 1) == '\'') {
					actual.append(c);
					i++;
				} else {
					entreComillas = !entreComillas;
				}
			} else if (!entreComillas && c == ',') {
				valores.add(actual.toString());
				actual.setLength(0);
			} else if (entreComillas || !Character.isWhitespace(c)) {
				actual.append(c);
			}
		}
		// Flushes the value after the last comma. Because this always runs, an empty string yields
		// one empty value and a trailing comma adds an empty last value.
		valores.add(actual.toString());
		return valores;
	}

	/**
	 * Returns cantidad named placeholders separated by commas, e.g. 3 gives :filtro0, :filtro1,
	 * :filtro2. A count of 0 would give an empty string, but separarFiltro always returns at least
	 * one value.
	 */
	private static String marcadoresFiltro(int cantidad) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) {
				marcadores.append(", ");
			}
			marcadores.append(":filtro").append(i);
		}
		return marcadores.toString();
	}

	/**
	 * Binds each split value to the matching filtroN name, so values reach the database as
	 * parameters, not as SQL text. It must receive the same string that sized the placeholders, or
	 * names and values fall out of step.
	 */
	private static void asignarFiltro(Query query, String filtro) {
		List<String> valores = separarFiltro(filtro);
		for (int i = 0; i < valores.size(); i++) {
			query.setParameter("filtro" + i, valores.get(i));
		}
	}
}
