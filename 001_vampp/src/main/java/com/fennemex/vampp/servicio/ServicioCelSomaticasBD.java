/*
 * Reads and writes somatic cell count records (CelSomaticas) through the entity manager em
 * inherited from ServicioBase, using named queries, inline JPQL and SQL Server native SQL. Read
 * methods that find nothing return null rather than an empty list, so callers must null-check.
 * Single-record lookups pass errors to util.guardarError and return null, while the farm-level
 * report queries pass them on and rethrow them as ServicioExcepcion. The two report methods map
 * raw Object[] rows to view models by column position, so the SELECT order and the index reads
 * must change together.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ServicioCelSomaticas on top of ServicioBase, which supplies em and the generic
 * guardar, actualizar and eliminar that the last three methods wrap.
 */
public class ServicioCelSomaticasBD extends ServicioBase implements ServicioCelSomaticas{
	
	private static final Logger log = LoggerFactory.getLogger(ServicioCelSomaticasBD.class);
	
	/**
	 * Injected helper whose guardarError receives caught exceptions in most methods; guardar logs
	 * through log instead, and the static Util conversion helpers are used without this instance.
	 */
	@Inject private Util util;
	
	/**
	 * Returns every record of one animal through a named query.
	 */
	@Override
	public List<CelSomaticas> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<CelSomaticas> resultado = em.createNamedQuery("ServicioCelSomaticas.obtenerPorIdAnimal()", CelSomaticas.class)
											.setParameter("idAnimal", idAnimal)
											.getResultList();
			// An empty result is turned into null, so callers get null both for no rows and for a
			// failed query.
			if (resultado==null || resultado.isEmpty()) {
				return null;
			}
			
			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public CelSomaticas obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
		// getSingleResult throws NoResultException when nothing matches, and that case returns
		// null without logging. Any other failure goes to guardarError, including
		// NonUniqueResultException when two records share the animal and date.
		try {
			CelSomaticas resultado = em.createNamedQuery("ServicioCelSomaticas.obtenerPorIdAnimalFecha()", CelSomaticas.class)
									.setParameter("idAnimal", idAnimal)
									.setParameter("fecha", fecha)
									.getSingleResult();
			return resultado;
		}
	    catch (NoResultException e) {
	    	return null;
	    }
		catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}

	}

	@Override
	public CelSomaticas obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fechaParto, Date fechaFin) {
        try {
            // The window is half-open: fechaParto is included and fechaFin is excluded. Rows are
            // sorted newest first, so the first one is the latest record inside the window. With
            // records 10 and 20 days after fechaParto and fechaFin equal to the second date, only
            // the 10-day record is returned.
            String sql = "SELECT s FROM CelSomaticas s " +
                         "  WHERE s.idAnimal = :idAnimal " +
                         "        AND s.fecha >= :fechaParto " +
                         "        AND s.fecha < :fechaFin " +
                         "ORDER BY s.fecha DESC";

            // Crear el query y establecer los parámetros
            Query query = em.createQuery(sql)
                .setParameter("idAnimal", idAnimal)
                .setParameter("fechaParto", fechaParto)
                .setParameter("fechaFin", fechaFin);

            // Obtener el resultado como una lista de las celulas somaticas que cumplan con la condición
            List<CelSomaticas> resultado = query.getResultList();
            
            // Every matching row is loaded and only the first is kept, because no max-results
            // limit is set.
            return (resultado != null && !resultado.isEmpty()) ? resultado.get(0) : null;
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }	
	

	/**
	 * Builds date choices for a farm. Each Date from the named query becomes a Seleccion whose
	 * label is the day and month as two digits each, followed by the four-digit year, separated by
	 * slashes.
	 */
	@Override
	public List<Seleccion> obtenerFechasFinca(Integer idFinca, Integer maximo) {
		
		List<Seleccion> fechas = new ArrayList<>();
		
		try {
			
			List<Date> resultado;
			
			// maximo caps the row count through setMaxResults, and null means all rows. Which rows
			// come first depends on the ordering of the named query.
			if (maximo != null) {
				
				resultado = em.createNamedQuery("ServicioCelSomaticas.obtenerFechasFinca()")
						      .setParameter("idFinca", idFinca)
						      .setMaxResults(maximo)
						      .getResultList();				
			} else {
				
				resultado = em.createNamedQuery("ServicioCelSomaticas.obtenerFechasFinca()")
					    	   .setParameter("idFinca", idFinca)
					    	   .getResultList();				
			}
			
			// No dates gives null. Unlike the lookups above, a failure here is rethrown as
			// ServicioExcepcion.
			if (resultado.isEmpty()) {
				
				return null;
			}
			
			resultado.forEach(fecha -> {
				
				Seleccion f = new Seleccion(fecha, new SimpleDateFormat("dd/MM/yyyy").format(fecha));
				
				fechas.add(f);
			});
			
			return fechas;

		} catch (Exception ex) {
			
			util.guardarError(ex);
			
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	
	@Override
			
	public List<PesasLecheFechaModelo> obtenerFechaFinca(Integer idFinca, Date fecha) {
	    
		List<PesasLecheFechaModelo> listaCelSomaticas = new ArrayList<>();
	    
	    try {
	    
	    	// The self-join to CELSOMATICAS s on the same animal and date supplies the count.
	    	// OUTER APPLY with TOP 1 and date DESC picks the latest calving strictly before the
	    	// record date, so a record on the calving day uses the earlier calving. With no
	    	// calving at all, Numero and DLAC are null. A calving 30 days before the record gives
	    	// DLAC 30. Sorting by LEN(codigo) then codigo puts '9' before '10'.
	    	String consulta = 
	    			
		    	    "SELECT " +
		    	    "    A.codigo, " +
		    	    "    A.nombre, " +
		    	    "    A.raza, " +
		    	    "    PARTO.Numero, " +
		    	    "    DATEDIFF(DAY, PARTO.Fecha, c.fecha) AS DLAC, " +
		    	    "    s.conteo, " +
		    	    "    c.idAnimal " +
		    	    "FROM VAMPP.CelSomaticas c " +
		    	    "LEFT OUTER JOIN VAMPP.ANIMAL A ON A.id = c.idAnimal " +
		    	    "LEFT OUTER JOIN VAMPP.CELSOMATICAS s ON s.idAnimal = c.idAnimal AND s.Fecha = c.Fecha " +
		    	    "OUTER APPLY ( " +
		    	    "    SELECT TOP 1 p.numero, p.fecha " +
		    	    "    FROM VAMPP.PARTO p " +
		    	    "    WHERE p.fecha < c.fecha AND p.idAnimal = c.idAnimal " +
		    	    "    ORDER BY p.fecha DESC " +
		    	    ") PARTO " +
		    	    "WHERE c.fecha = :fecha AND A.idFinca = :idFinca " +
		    	    "ORDER BY LEN(A.codigo) ASC, A.codigo ASC";
		
	        Query query = em.createNativeQuery(consulta);
	        
	        query.setParameter("fecha", fecha);
	        query.setParameter("idFinca", idFinca);
	        
	        // Each row follows the SELECT order: 0 codigo, 1 nombre, 2 raza, 3 calving number, 4
	        // DLAC, 5 conteo, 6 idAnimal.
	        List<Object[]> resultado = query.getResultList();
	        
	        if (resultado == null || resultado.isEmpty()) {
	            return null;
	        }
	    
	        resultado.forEach(o -> {
	            
	        	PesasLecheFechaModelo p = new PesasLecheFechaModelo();
	            
	            p.setIdAnimal(Util.convertirAInteger(o[6]));
	            p.setCodigo(Util.convertirAString(o[0]));
	            p.setNombre(Util.convertirAString(o[1]));
	            p.setRaza(Util.convertirAString(o[2]));
	            // The number of the latest prior calving is what fills the lactancia field.
	            p.setLactancia(Util.convertirAInteger(o[3]));
	            p.setDiasLactancia(Util.convertirAInteger(o[4]));
	            p.setCelulasSomaticas(Util.convertirAInteger(o[5]));
	     
	            listaCelSomaticas.add(p);
	        });
	
	        return listaCelSomaticas;
	    
	    } catch (Exception ex) {
	    
	    	util.guardarError(ex);
	        
	    	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
	    }
	}

	
	/**
	 * Builds one AnalisisSomaticasCMTModelo per animal with counts between fechaInicial and
	 * fechaFinal inclusive. Each dated count is added to that animal's model, along with context
	 * on milk, lactation, service, pregnancy, drying and treatment.
	 */
	@Override
	public List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal,
																Date fechaLeche, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta) {

		List<AnalisisSomaticasCMTModelo> listaCelSomaticas = new ArrayList<>();
		
		try {

			// L is the milk weight on fechaLeche. PAR is the latest calving on or before
			// fechaLeche and gives LAC and DLAC. SER is the latest service in lactation
			// NUMEROPARTOS + 1, with DSERV counted up to fechaActual. CS_ANTERIOR is the last
			// count before fechaInicial. SECA is the latest drying in the period, plus the calving
			// numbered one above its lactation. TRAT joins the dated product names of period
			// treatments whose diagnosis exam has type 'E' and code 'M' or 'MS', using FOR XML
			// PATH, and STUFF removes the leading ', '.
			String consulta = 
					
				    "SELECT A.ID, A.CODIGO, C.FECHA, C.CONTEO, L.KILOS, PAR.NUMERO AS LAC, " +
				    "DATEDIFF(DAY, PAR.FECHA, :fechaLeche) AS DLAC, SA.FECHA AS FECHASAL, V.DPREN, " +
				    "DATEDIFF(DAY, SER.FECHA, :fechaActual) AS DSERV, SER.RESULTADO, CS_ANTERIOR.FECHA AS FECHAANTERIOR, " +
				    "CS_ANTERIOR.Conteo, V.ABIERTA, SECA.FECHASECA, SECA.PSFECHA, TRAT.TRATAMIENTOS " +
				    "FROM VAMPP.CelSomaticas C " +
				    "INNER JOIN VAMPP.ANIMAL A ON A.ID = C.IDANIMAL AND A.IDFINCA = :idFinca " +
				    "LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID " +
				    "LEFT JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				    "LEFT JOIN VAMPP.COMPRA CO ON CO.ID = A.IDCOMPRA " +
				    "LEFT JOIN VAMPP.LECHE L ON L.IDANIMAL = C.IDANIMAL AND L.FECHA = :fechaLeche " +		    
				    "OUTER APPLY ( " +
				    "    SELECT TOP (1) P.FECHA, P.NUMERO " +
				    "    FROM VAMPP.PARTO P " +
				    "    WHERE P.IDANIMAL = C.IDANIMAL AND P.FECHA <= :fechaLeche " +
				    "    ORDER BY P.FECHA DESC " +
				    ") PAR " +
				    "OUTER APPLY ( " +
				    "    SELECT TOP (1) S.FECHA, S.RESULTADO " +
				    "    FROM VAMPP.SERVICIO S " +
				    "    WHERE S.IDANIMAL = C.IDANIMAL AND S.LACTANCIA = V.NUMEROPARTOS + 1 " +
				    "    ORDER BY S.FECHA DESC " +
				    ") SER " +
				    "OUTER APPLY ( " +
				    "    SELECT TOP (1) UC.FECHA, UC.CONTEO " +
				    "    FROM VAMPP.CelSomaticas UC " +
				    "    WHERE UC.IDANIMAL = C.IDANIMAL AND UC.FECHA < :fechaInicial " +
				    "    ORDER BY UC.FECHA DESC " +
				    ") CS_ANTERIOR " +
				    "OUTER APPLY " +
				    " (SELECT TOP (1) SE.FECHA AS FECHASECA, PS.FECHA AS PSFECHA " +
				    " FROM VAMPP.SECADO SE " +
				    " LEFT JOIN VAMPP.PARTO PS ON PS.IDANIMAL = C.IDANIMAL AND PS.NUMERO = SE.LACTANCIA + 1 " +
				    " WHERE SE.IDANIMAL = C.IDANIMAL AND SE.FECHA BETWEEN :fechaInicial and :fechaFinal " +
				    " ORDER BY SE.FECHA DESC) SECA " +
				    
				    "OUTER APPLY (" +
				    " SELECT STUFF(( " +
				    " SELECT ', ' + CONVERT(VARCHAR(5), E2.FECHA, 103) + ' ' + " +
				    " CASE " +
				    "    WHEN PR2.ID IS NOT NULL THEN PR2.NOMBRE " +
				    "	 ELSE TE2.ProductoNoIdentificado " +
				    "	 END " +
				    "	 FROM VAMPP.ENFERMEDAD E2 " +
				    "	 INNER JOIN VAMPP.TRATAMIENTOENFERMEDAD TE2 ON TE2.idEnfermedad = E2.ID " +
				    "	 LEFT JOIN VAMPP.PRODUCTO PR2 ON PR2.ID = TE2.IDPRODUCTO " +
				    "	 WHERE E2.IDANIMAL = A.ID AND E2.FECHA BETWEEN :fechaInicial AND :fechaFinal " +
				    "	 AND EXISTS ( " +
				    "		 SELECT 1 FROM VAMPP.DiagnosticoEnfermedad DE2 " +
				    "		 INNER JOIN VAMPP.DIAGNOSTICO D2 ON D2.ID = DE2.idDiagnostico " +
				    "		 INNER JOIN VAMPP.EXAMEN EX2 ON EX2.ID = D2.idExamen " +
				    "		 WHERE DE2.idEnfermedad = E2.ID AND EX2.Tipo = 'E' " +
				    "		 AND EX2.CODIGO IN ('M', 'MS')) " +
				    "	 ORDER BY E2.FECHA, TE2.ID " +
				    "	 FOR XML PATH(''), TYPE " +
				    "   ).value('.', 'NVARCHAR(MAX)'), 1, 2, '') AS TRATAMIENTOS) TRAT " + 
				    "WHERE (A.IDSALIDA IS NULL OR SA.FECHA > :fechaInicial) AND " +
				    "(A.IDCOMPRA IS NULL OR CO.FECHA < :fechaFinal) AND " +
				    "C.FECHA >= :fechaInicial AND C.FECHA <= :fechaFinal ";
	
			// The base WHERE keeps animals with no exit or an exit after fechaInicial, and with no
			// purchase or a purchase before fechaFinal. filtroConsulta is parsed into typed
			// values, and null or empty text adds no lot or group restriction.
			List<Object> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty())
					? separarValoresFiltro(filtroConsulta)
					: new ArrayList<>();

			// Creates one named placeholder per value, so three values give ':filtro0, :filtro1,
			// :filtro2'. The loop further down binds them by the same index, which keeps the names
			// matched.
			StringBuilder marcadoresFiltro = new StringBuilder();
			for (int i = 0; i < valoresFiltro.size(); i++) {
				if (i > 0) {
					marcadoresFiltro.append(", ");
				}
				marcadoresFiltro.append(":filtro").append(i);
			}

			// When tipoGrupoLote is true the filter applies to the animal's LOTE. When it is
			// false, the animal must have at least one ANALISIS row whose GRUPO is in the list.
			// The flag is unboxed here, so it must not be null.
			if (tipoGrupoLote && !valoresFiltro.isEmpty()) {
				
				consulta += " AND A.LOTE IN (" + marcadoresFiltro + ") ";
						
			}
		
			if (!tipoGrupoLote && !valoresFiltro.isEmpty()) {
				
				consulta += " AND EXISTS ("
						  + " SELECT 1 FROM VAMPP.ANALISIS VA WHERE VA.IDANIMAL = A.ID AND VA.GRUPO IN ("
						  + marcadoresFiltro + ") ) ";
			}				

			// Sorting by code and then C.FECHA means setValorFecha is called in date order for
			// each animal.
			consulta += "ORDER BY LEN(A.CODIGO), A.CODIGO ASC, C.FECHA";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			query.setParameter("fechaLeche", fechaLeche);
			query.setParameter("fechaActual", fechaActual);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}

			List<Object[]> listaResultado = query.getResultList();

			// No rows gives null rather than an empty list.
			if (listaResultado == null || listaResultado.isEmpty()) {

				return null;
			}

			for (Object[] o : listaResultado) {

				Integer idAnimal = Util.convertirAInteger(o[0]);
				Date fechaRegistro = Util.convertirADate(o[2]);

				Integer conteo = Util.convertirAInteger(o[3]);

				// Rows of the same animal are merged. The first row creates the model with the
				// per-animal columns, and later rows only add their date and count through the
				// lookup in the built list.
				Optional<AnalisisSomaticasCMTModelo> vacaBuscada = listaCelSomaticas.stream()
						.filter(v -> v.getIdAnimal().equals(idAnimal)).findFirst();

				if (!vacaBuscada.isPresent()) {

					AnalisisSomaticasCMTModelo vaca = new AnalisisSomaticasCMTModelo();
					
		            vaca.setFechaSalida(Util.convertirADate(o[7]));
		            
		            Integer dPren = Util.convertirAInteger(o[8]);
		            
		            Integer dServ = Util.convertirAInteger(o[9]);
		            
		            Date abierta = Util.convertirADate(o[13]);
		              
		            vaca.setFechaSeca(Util.convertirADate(o[14]));
		            vaca.setPartoSiguiente(Util.convertirADate(o[15]));
		            vaca.setTratamiento(Util.convertirAString(o[16]));
		            
		            
		            // Service days and the pregnancy text are set only for animals with no exit
		            // date. A DPREN of 120 gives '120 C'. A non-null ABIERTA is checked second, so
		            // 'Abierta' replaces that text.
		            if (vaca.getFechaSalida() == null) {
		            	
		            	vaca.setDiasServicio(dServ);
	
		                if (dPren != null) {
		                	
		      	         vaca.setPrenez(dPren.toString() + " C");
		      	         vaca.setDiasServicio(dServ);
		                }
	
		                if (abierta!= null) {
		                	
		                  vaca.setPrenez("Abierta");
		                }
		             }	

					vaca.setIdAnimal(idAnimal);
					vaca.setCodigo(Util.convertirAString(o[1]));
			        vaca.setKgLeche(Util.convertirADouble(o[4]));
			        vaca.setLac(Util.convertirAInteger(o[5]));
			        vaca.setDlac(Util.convertirAInteger(o[6]));
			        
			        // The first count is stored under its record date. The count column is
			        // converted with toString, so it has to be non-null.
			        vaca.setValorFecha(fechaRegistro, conteo.toString());
			        
			        // FECHAANTERIOR and the previous count come from CS_ANTERIOR, the last record
			        // before the period.
			        vaca.setFechaAnterior(Util.convertirADate(o[11]));
			        vaca.setValorAnterior(Util.convertirAString(o[12]));
					
					listaCelSomaticas.add(vaca);
					
					continue;
				}
				
				AnalisisSomaticasCMTModelo vaca = vacaBuscada.get();
				
				vaca.setValorFecha(fechaRegistro, conteo.toString());				
			}

			return listaCelSomaticas;

		} catch (Exception ex) {
		
			util.guardarError(ex);

			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
	/**
	 * Splits comma-separated filter text into values for bound parameters, skipping whitespace and
	 * commas between items. Quoted items become Strings, and unquoted ones become a Long when they
	 * are whole numbers, otherwise a BigDecimal. For example, N'L1', 'O''B', 7, 2.5 gives "L1",
	 * "O'B", 7L and 2.5.
	 */
	private static List<Object> separarValoresFiltro(String filtro) {
		List<Object> valores = new ArrayList<>();
		int i = 0;
		int n = filtro.length();
		while (i < n) {
			char c = filtro.charAt(i);
			if (Character.isWhitespace(c) || c == ',') {
				i++;
				continue;
			}
			// An N directly before a quote is skipped, so N'x' and 'x' parse alike. An N without a
			// following quote goes to the numeric branch instead.
			if ((c == 'N' || c == 'n') && i + 1 < n && filtro.charAt(i + 1) == '\'') {
				i++;
				c = '\'';
			}
			if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				// Reads up to a lone quote, and two quotes in a row add one literal quote.
				// Reaching the end without a closing quote throws IllegalArgumentException, which
				// the catch in obtenerPeriodoFinca rethrows as ServicioExcepcion.
				while (true) {
					if (i >= n) {
						throw new IllegalArgumentException("Filtro de consulta inválido");
					}
					char d = filtro.charAt(i++);
					if (d == '\'') {
						if (i < n && filtro.charAt(i) == '\'') {
							sb.append('\'');
							i++;
						} else {
							break;
						}
					} else {
						sb.append(d);
					}
				}
				valores.add(sb.toString());
			} else {
				// An unquoted item runs to the next comma or to the end of the text. Text that is
				// not numeric, or an integer outside the long range, throws NumberFormatException.
				int fin = filtro.indexOf(',', i);
				if (fin < 0) {
					fin = n;
				}
				String numero = filtro.substring(i, fin).trim();
				if (numero.matches("-?\\d+")) {
					valores.add(Long.valueOf(numero));
				} else {
					valores.add(new BigDecimal(numero));
				}
				i = fin;
			}
		}
		return valores;
	}
	
	@Transactional
	@Override
	public Integer eliminarFecha (Date fecha, List<Integer> listaIds) {
		
		Integer totalRegistros = 0;
		
		String consulta =
			"DELETE VAMPP.CELSOMATICAS " +
			" WHERE FECHA = :fecha AND IDANIMAL IN (:listaIds)";
			
		Query query = em.createNativeQuery(consulta);
		
		query.setParameter("fecha", fecha);
		query.setParameter("listaIds", listaIds);
		
		totalRegistros = query.executeUpdate();
		
		return totalRegistros;
	}	
	
	/**
	 * Moves the listed animals' records from fecha to nuevaFecha in one UPDATE and returns the
	 * count of rows changed. Like eliminarFecha, it lets exceptions propagate.
	 */
	@Transactional
	@Override
	public Integer cambiarFecha (Date fecha, Date nuevaFecha, List<Integer> listaIds) {
	
		Integer totalRegistros = 0;
		
		String consulta =
			"UPDATE VAMPP.CELSOMATICAS SET FECHA = :nuevaFecha WHERE FECHA = :fecha AND IDANIMAL IN (:listaIds)";
				
		Query query = em.createNativeQuery(consulta);
		
		query.setParameter("fecha", fecha);
		query.setParameter("nuevaFecha", nuevaFecha);
		query.setParameter("listaIds", listaIds);
		
		totalRegistros = query.executeUpdate();
			
		return totalRegistros;
	}	
	
	
	/**
	 * Delegates to ServicioBase.guardar and casts the result. Any failure, including a
	 * ClassCastException from the cast, is logged with the object's toString and rethrown as
	 * BeanException.
	 */
	@Transactional
	@Override
	public CelSomaticas guardar(Object object) {

		try {

			CelSomaticas celSomaticas = (CelSomaticas) super.guardar(object);
			return celSomaticas;

		} catch (Exception e) {

			log.error("ServicioCelSomaticas.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	/**
	 * Same pattern as guardar, but the failure is sent to guardarError instead of log before the
	 * BeanException is thrown.
	 */
	@Transactional
	@Override
	public CelSomaticas actualizar(Object object) {

		try {

			CelSomaticas celSomaticas = (CelSomaticas) super.actualizar(object);
			return celSomaticas;

		} catch (Exception ex) {
			
			util.guardarError(ex);
			
			throw new BeanException(ex);
		}
	}
	
	/**
	 * Returns true once super.eliminar completes, and any failure is rethrown as
	 * ServicioExcepcion, so false is never returned.
	 */
	@Transactional
	@Override
	public Boolean eliminar(Object object) {

		try {
			
			super.eliminar(object);
			return true;

		} catch (Exception ex) {
			
			util.guardarError(ex);

			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}

	}
}
