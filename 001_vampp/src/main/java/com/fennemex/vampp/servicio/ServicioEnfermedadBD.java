/*
 * Reads, saves and deletes animal disease records through the inherited entity manager em, and
 * turns query rows into entities or view models. Reads use named queries, or native SQL built here
 * for the period count and the per-animal latest-disease list. Each row arrives as an Object[],
 * and its positions are copied field by field with the Util converters. Several methods filter by
 * the fixed farm EntradaDatos.FINCA, while obtenerPorFinca and consultarEnfermedades take the farm
 * as an argument. Write methods run under @Transactional and rethrow every failure; readers either
 * return null or rethrow as ServicioExcepcion, depending on the method.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.EnfermedadGrupalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.EnfermedadModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servicio para obtener la informacion de enfermedades en la BD
 * 
 */
public class ServicioEnfermedadBD extends ServicioBase implements ServicioEnfermedad {

	/**
	 * Only guardar uses this logger, to record the failing object together with the exception.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioEnfermedadBD.class);
	/**
	 * Error recorder called first in every catch block here, before the method returns null or
	 * rethrows.
	 */
	@Inject
	private Util util;

	/* (non-Javadoc)
	 * @see com.fennemex.vampp.servicio.ServicioEnfermedad#obtenerPorId(java.lang.Integer)
	 */
	@Override
	public Enfermedad obtenerPorId(Integer idEnfermedad) {
		// getSingleResult throws when no row or more than one row matches, and that exception is
		// recorded and rethrown as ServicioExcepcion, so a missing id reaches the caller as an
		// exception rather than null.
		try {
			Enfermedad resultado = em.createNamedQuery("ServicioEnfermedad.obtenerPorId()", Enfermedad.class)
					.setParameter("idEnfermedad", idEnfermedad)
					.getSingleResult();

			if (resultado == null) {
				return null;
			}

			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);		
		}
	}
	
	@Override
	public List<Enfermedad> obtenerPorIdAnimal(Integer idAnimal) {
		// Returns the list exactly as the named query gives it, or null after any failure, so
		// callers must tell null (error) apart from an empty list (no diseases).
		try {
			List<Enfermedad> resultado = em.createNamedQuery("ServicioEnfermedad.obtenerPorIdAnimal()", Enfermedad.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();

			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Enfermedad obtenerPorIdAnimalFecha(Integer idAnimal, java.util.Date fecha) {
		// Only the first matching row is returned, in whatever order the named query sorts them;
		// an empty result and a failure both yield null.
		try {
			List<Enfermedad> resultado = em.createNamedQuery("ServicioEnfermedad.obtenerPorIdAnimalFecha()", Enfermedad.class)
										   .setParameter("idAnimal", idAnimal)
										   .setParameter("fecha", fecha)
										   .getResultList();

			if (resultado == null || resultado.isEmpty()) {
				return null;
			}

			return resultado.get(0);
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}	

	@Transactional
	@Override
	public Enfermedad guardar(Object object) {
		try {
			// The base class persists the object, and the cast requires an Enfermedad; any other
			// type fails with ClassCastException, which is recorded, logged and wrapped in
			// BeanException like any persistence error.
			Enfermedad enfermedad = (Enfermedad) super.guardar(object);
			return enfermedad;
		} catch (Exception ex) {
			util.guardarError(ex);
			log.error("ServicioEnfermedad.guardar({})", object.toString(), ex);
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public Enfermedad actualizar(Object object) {
		try {
			// Same contract as guardar: the result must be an Enfermedad and failures become
			// BeanException, but nothing is written to the log here.
			Enfermedad embrion = (Enfermedad) super.actualizar(object);
			return embrion;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new BeanException(ex);
		}
	}
	
	@Transactional
	@Override
	public Boolean eliminar(Object object) {

		try {
			// true is reached only when the base delete returns without throwing; there is no
			// false path, since failures leave as ServicioExcepcion.
			super.eliminar(object);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);			
		}

		return true;
	}
	
	@Override
	public List<Enfermedad> obtenerPorFinca(Integer idFinca) {
		// Obtenemos la lista de enfermedades de la finca
		List<Enfermedad> resultado = new ArrayList<Enfermedad>();
		try {
			// Each row holds id, animal id, comment and date in positions 0 to 3, copied into new
			// Enfermedad objects that are not managed by the entity manager.
			List<Object[]> results = em.createNamedQuery("ServicioEnfermedad.obtenerPorFinca()").setParameter("idFinca", idFinca).getResultList();		

			// An empty result returns null rather than the empty list created above.
			if (results.isEmpty()) {
				return null;
			}
			
			// Generamos la lista de enfermedades
			for(Object[] o : results) {
				Enfermedad enfermedad = new Enfermedad();
				enfermedad.setId(Util.convertirAInteger(o[0]));
				enfermedad.setIdAnimal(Util.convertirAInteger(o[1]));				
				enfermedad.setComentario(Util.convertirAString(o[2]));
				enfermedad.setFecha(Util.convertirADate(o[3]));
				resultado.add(enfermedad);
			}
		
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);	
		}	
		return resultado;	
	}
	
	@Override
	public List<Enfermedad> obtenerPorAnimalFechas(Integer idAnimal) {
		try {
			List<Enfermedad> resultado = new ArrayList<Enfermedad>();
			// The empty list built first is replaced by the query result, and on failure the
			// method returns null instead.
			resultado = em.createNamedQuery("ServicioEnfermedad.obtenerPorAnimalFecha()", Enfermedad.class)
					.setParameter("idAnimal", idAnimal)
					.getResultList();

			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}
	
	@Override
	public List<EnfermedadModelo> obtenerPorIdFechas(Integer idAnimal, java.util.Date fechaMenor, java.util.Date fechaMayor) {
		try {
			
			// Rows carry id, animal, comment, date, disease code and description, diagnosis code
			// and description, and position in positions 0 to 8.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioEnfermedad.obtenerPorIdFechas()")
			   .setParameter("idAnimal", idAnimal)
			   .setParameter("fechaMenor", fechaMenor)
			   .setParameter("fechaMayor", fechaMayor)
			   .getResultList();

			// Only a null list returns null; an empty result gives an empty list, unlike
			// obtenerPorFinca.
			if (listaResultado == null) {
				return null;
			}
		
			List<EnfermedadModelo> listaEnfermedad = new ArrayList<EnfermedadModelo>();
			for (Object[] o : listaResultado) {
				EnfermedadModelo resultado = new EnfermedadModelo();

				resultado.setId(Util.convertirAInteger(o[0]));
				resultado.setIdAnimal(Util.convertirAInteger(o[1]));
				resultado.setComentario(Util.convertirAString(o[2]));
				resultado.setFecha(Util.convertirADate(o[3]));	
				resultado.setCodigoEnfermedad(Util.convertirAString(o[4]));
				resultado.setDescripcionEnfermedad(Util.convertirAString(o[5]));
				resultado.setCodigoDiagnostico(Util.convertirAString(o[6]));
				resultado.setDescripcionDiagnostico(Util.convertirAString(o[7]));
				resultado.setPosicion(Util.convertirAString(o[8]));										
				
				listaEnfermedad.add(resultado);
			}	
			return listaEnfermedad;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);		
		}
	}	

	/* (non-Javadoc)
	 * @see com.fennemex.vampp.servicio.ServicioEnfermedad#obtenerEnfermedadesPeriodoFinca()
	 */
	@Override
	public List<ControlEntradaDatosEnfermedadesModelo> obtenerEnfermedadesPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal) {
		List<ControlEntradaDatosEnfermedadesModelo> resultado = new ArrayList<ControlEntradaDatosEnfermedadesModelo>();

		try {
			// The farm comes from EntradaDatos.FINCA, not from an argument. Positions 0 to 6 fill
			// the header fields, and 7 to 15 hold the treatment candidates in three groups of
			// three.
			List<Object[]> results = em.createNamedQuery("ServicioEnfermedad.obtenerEnfermedadesPeriodoFinca()").
					setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fechaInicial",fechaInicial)
					.setParameter("fechaFinal",fechaFinal)
					.setParameter("idTipoAnimal",idTipoAnimal)
					.getResultList();		

			// No rows returns null, so callers must handle null as well as a populated list.
			if (results.isEmpty()) {
				return null;
			}
			
			for(Object[] o : results) {
				ControlEntradaDatosEnfermedadesModelo modeloEnfermedad = new ControlEntradaDatosEnfermedadesModelo();
				modeloEnfermedad.setId(Util.convertirAInteger(o[0]));
				modeloEnfermedad.setVaca(Util.convertirAString(o[1]));				
				modeloEnfermedad.setNombre(Util.convertirAString(o[2]));
				modeloEnfermedad.setFechaEnfermedad(Util.convertirADate(o[3]));
				modeloEnfermedad.setEnfermedad(Util.convertirAString(o[4]));				
				modeloEnfermedad.setDiagnostico(Util.convertirAString(o[5]));	
				modeloEnfermedad.setComentario(Util.convertirAString(o[6]));
				
				//Se pregunta si el producto esta identificado, sino se obtiene el producto no identificado.
				if(o[7] != null) {
					modeloEnfermedad.setTratamiento1(Util.convertirAString(o[7]));	
				}else if(o[8]!= null ) {
					modeloEnfermedad.setTratamiento1(Util.convertirAString(o[8]));
				}else if(o[9]!= null ) {
					modeloEnfermedad.setTratamiento1(Util.convertirAString(o[9]));
				}
				
				// Each treatment slot takes the first non-null of its three columns. For example,
				// with o[10] null, o[11] = "X" and o[12] also set, tratamiento2 is "X"; if all
				// three are null the field stays unset.
				if(o[10] != null) {
					modeloEnfermedad.setTratamiento2(Util.convertirAString(o[10]));
				}else if(o[11] != null) {
					modeloEnfermedad.setTratamiento2(Util.convertirAString(o[11]));
				}else if(o[12] != null) {
					modeloEnfermedad.setTratamiento2(Util.convertirAString(o[12]));
				}
				
				if(o[13] != null) {
					modeloEnfermedad.setTratamiento3(Util.convertirAString(o[13]));
				}else if(o[14] != null) {
					modeloEnfermedad.setTratamiento3(Util.convertirAString(o[14]));
				}else if(o[15] != null) {
					modeloEnfermedad.setTratamiento3(Util.convertirAString(o[15]));
				}		
				
				// Agregar la enfermedad a la lista
				resultado.add(modeloEnfermedad);
			}		
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);	
		}		
		return resultado;
	}
	
	/* (non-Javadoc)
	 * @see com.fennemex.vampp.servicio.ServicioEnfermedad#obtenerUltimaFechaAnimal(java.lang.Integer)
	 */
	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			// The null check covers a row whose value is SQL NULL; no row at all makes
			// getSingleResult throw, which ends as ServicioExcepcion.
			Object resultado = em.createNamedQuery("ServicioEnfermedad.obtenerUltimaFechaAnimal()")
			.setParameter("idAnimal", idAnimal)
			.getSingleResult();

			if (resultado == null) {
				return null;
			}
		
			// The value must already be a java.sql.Date; any other type throws ClassCastException
			// and is rethrown wrapped.
			java.sql.Date fecha = (java.sql.Date)resultado;
			
			return Util.convertirASQLDate(fecha);
		} catch (Exception ex) {
			util.guardarError(ex);		
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);		
		}
	}
	
	@Override
	public List<EnfermedadGrupalModelo> obtenerEnfermedadGrupal(Date fecha, Integer idDiagnostico) {
		try {			
			// Filtered by EntradaDatos.FINCA, one date and one diagnosis; positions 0 to 5 fill
			// disease id, animal, comment, code, name and diagnosis id.
			List<Object[]> listaResultado = em.createNamedQuery("ServicioEnfermedad.obtenerEnfermedadGrupal()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.setParameter("fecha", fecha)
					.setParameter("idDiagnostico", idDiagnostico)
					.getResultList();

			if (listaResultado == null) {
				return null;
			}
		
			List<EnfermedadGrupalModelo> listaEnfermedad = new ArrayList<EnfermedadGrupalModelo>();
			for (Object[] o : listaResultado) {
				EnfermedadGrupalModelo resultado = new EnfermedadGrupalModelo();

				resultado.setIdEnfermedad(Util.convertirAInteger(o[0]));
				resultado.setIdAnimal(Util.convertirAInteger(o[1]));
				resultado.setComentario(Util.convertirAString(o[2]));
				resultado.setCodigo(Util.convertirAString(o[3]));
				resultado.setNombre(Util.convertirAString(o[4]));
				resultado.setIdDiagnostico(Util.convertirAInteger(o[5]));										
					
				listaEnfermedad.add(resultado);
			}	
			return listaEnfermedad;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);		
		}
	}

	@Override
	public Integer contarEnfermedadPeriodo(String codigo, java.util.Date fechaInicial, java.util.Date fechaFinal, String lactancia, String raza) {
		try {

			// OUTER APPLY TOP 1 keeps one diagnosis row per disease, and the inner joins after it
			// drop diseases with no diagnosis or exam, because a NULL id never matches. PAR picks
			// the animal's latest calving before fechaFinal, and its NUMERO is compared with
			// lactancia below.
			String consulta = "SELECT COUNT(*) FROM VAMPP.ENFERMEDAD E "
					+ "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.DIAGNOSTICOENFERMEDAD DE WHERE DE.idEnfermedad = E.ID) DIAGE "
					+ "INNER JOIN VAMPP.ANIMAL A ON A.ID = E.IDANIMAL "
					+ "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DIAGE.idDiagnostico "
					+ "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.idExamen "
					+ "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P WHERE P.IDANIMAL = E.IDANIMAL AND P.FECHA < :fechaFinal ORDER BY P.FECHA DESC) PAR "
					+ "WHERE A.IDFINCA = :idFinca AND EX.TIPO = 'E' AND EX.CODIGO = :codigoEnfermedad AND E.FECHA >= :fechaInicial AND E.FECHA <= :fechaFinal";

			// raza "Todas" adds no filter; "Grande" filters RAZAGRANDE = 1 and any other value
			// filters 0, so only a literal digit is concatenated. A null raza throws
			// NullPointerException here, which is rethrown as ServicioExcepcion.
			if (!"Todas".equals(raza)) {
				consulta += " AND A.RAZAGRANDE = " + ((raza.equals("Grande")) ? "1" : "0");
			}

			// Valores de lactancia enlazados como parametros :lactancia0, :lactancia1
			List<String> valoresLactancia = new ArrayList<String>();
			// lactancia is read by fixed character positions, so its bounds are single digits.
			// "1-3" binds lactancia0 = "1" and lactancia1 = "3", ">2" binds "2", any other text
			// such as "4" is bound whole for equality, and an empty string skips the filter.
			if (!lactancia.equals("")) {
				if (lactancia.contains("-")) {
					consulta += " AND PAR.NUMERO BETWEEN :lactancia0 AND :lactancia1";
					valoresLactancia.add(lactancia.substring(0, 1));
					valoresLactancia.add(lactancia.substring(2, 3));
				} else if (lactancia.contains(">")) {
					consulta += " AND PAR.NUMERO > :lactancia0";
					valoresLactancia.add(lactancia.substring(1, 2));
				} else {
					consulta += " AND PAR.NUMERO = :lactancia0";
					valoresLactancia.add(lactancia);
				}
			}

			Query query = em.createNativeQuery(consulta);

			query.setParameter("idFinca", EntradaDatos.FINCA);
			query.setParameter("codigoEnfermedad", codigo);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			// Binds exactly the lactancia names added above: none, one or two.
			for (int i = 0; i < valoresLactancia.size(); i++) {
				query.setParameter("lactancia" + i, valoresLactancia.get(i));
			}

			Object result = query.getSingleResult();

			// COUNT without GROUP BY always yields one row; a null value maps to 0.
			if (result != null) {
				return Util.convertirAInteger(result);
			} else {
				return 0;
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}
	
	@Override
	public List<EnfermedadHistoriaModelo> consultarHistoriaEnfermedades(Integer idAnimal) {
		List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<EnfermedadHistoriaModelo>();

		try {
			// Positions 0 to 4 fill date, comment, Lac, Dlac and disease; 5 and 6 hold the quarter
			// flag and base diagnosis, 7 to 10 the per-quarter diagnoses, and 11 to 16 two
			// treatment triples.
			List<Object[]> resultado = em.createNamedQuery("ServicioEnfermedad.consultarHistoriaEnfermedades()").
					setParameter("idAnimal",idAnimal).
					getResultList();		

			// A null or empty result returns the empty list, never null.
			if (resultado == null || resultado.isEmpty()) {
				return listaEnfermedad;
			}

			for (Object[] object : resultado) {
				
				EnfermedadHistoriaModelo enfermedadModelo = new EnfermedadHistoriaModelo();
				
				// Agregamos la enfermedad
				enfermedadModelo.setEnfermedad(Util.convertirAString(object[4]));
				
				// Agregamos la fecha
				enfermedadModelo.setFecha(Util.convertirADate(object[0]));
				
				// Agregamos el comentario
				enfermedadModelo.setComentario(Util.convertirAString(object[1]));				

				// Lactancia
				enfermedadModelo.setLac(Util.convertirAInteger(object[2]));
				// A missing Lac value becomes 0, while Dlac stays null when absent.
				if (enfermedadModelo.getLac() == null) {
					enfermedadModelo.setLac(0);
				}
				enfermedadModelo.setDlac(Util.convertirAInteger(object[3]));

				// Agregar los diagnosticos				
				String AD, AI, PD, PI;
				// A null object[5] is treated as no affected quarters.
				boolean afectaCuartos = Boolean.TRUE.equals(Util.convertirABoolean(object[5]));
				String diagnostico = Util.convertirAString(object[6]);
				
				AD = null;
				AI = null;
				PD = null;
				PI = null;

				// Quarter values replace the base diagnosis. AD starts the text, or it starts
				// empty, and AI, PD and PI are appended only when they differ from the whole text
				// built so far. For example, AD = AI = "Mastitis" and PI = "Edema" give "Mastitis
				// Edema", but a value repeating an earlier one after a different value is appended
				// again.
				if (afectaCuartos) {
					AD = Util.convertirAString(object[7]);
					diagnostico = (AD != null) ? AD : "";

					AI = Util.convertirAString(object[8]);
					if (AI != null && !AI.equals(diagnostico)) {
						diagnostico += " " + AI;
					}

					PD = Util.convertirAString(object[9]);
					if (PD != null && !PD.equals(diagnostico)) {
						diagnostico += " " + PD;
					}

					PI = Util.convertirAString(object[10]);
					if (PI != null && !PI.equals(diagnostico)) {
						diagnostico += " " + PI;
					}
				}

				// The affected quarter labels are then appended, separated by commas after the
				// first. The example above ends as "Mastitis Edema AD, AI, PI", and with only PD
				// set the suffix is " PD".
				if (afectaCuartos) {
					diagnostico += ((AD != null) ? " AD" : "");
					if (AI != null) {
						diagnostico += ((AD != null) ? ", AI" : " AI");
					}
					if (PD != null) {
						diagnostico += ((AD == null && AI == null) ? " PD" : ", PD");
					}
					if (PI != null) {
						diagnostico += ((AD == null && AI == null && PD == null) ? " PI" : ", PI");
					}
				}

				// Agregar el primer producto utilizado
				String productoNoIdentificado, productoNombre, procedimientoMedico;
				// Each treatment prefers the unidentified product, then the product name, then the
				// medical procedure, and stays null if all three are null. Only two treatments are
				// filled here, from positions 11 to 13 and 14 to 16.
				productoNoIdentificado = Util.convertirAString(object[11]);
				productoNombre = Util.convertirAString(object[12]);
				procedimientoMedico = Util.convertirAString(object[13]);
				enfermedadModelo.setTratamiento1((productoNoIdentificado != null) ? productoNoIdentificado : (productoNombre != null) ? productoNombre : procedimientoMedico);

				// Agregar el segundo producto utilizado
				productoNoIdentificado = Util.convertirAString(object[14]);
				productoNombre = Util.convertirAString(object[15]);
				procedimientoMedico = Util.convertirAString(object[16]);
				enfermedadModelo.setTratamiento2((productoNoIdentificado != null) ? productoNoIdentificado : (productoNombre != null) ? productoNombre : procedimientoMedico);

				// Agregar el string de texto con los diagnosticos
				enfermedadModelo.setDiagnostico(diagnostico);

				listaEnfermedad.add(enfermedadModelo);
			}
		} catch (Exception ex) {
			// Errors are logged and rethrown as ServicioExcepcion.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

		return listaEnfermedad;
	}
	
	@Override
	public List<ControlEntradaDatosEnfermedadesModelo> consultarEnfermedades(Integer idFinca, Boolean salidas) {
		List<ControlEntradaDatosEnfermedadesModelo> lista  = new ArrayList<ControlEntradaDatosEnfermedadesModelo>();

		try {
			// For every animal of the farm, REP takes its latest disease, with ties on date broken
			// by the higher id. DIAG takes one diagnosis of that disease, and PROD pivots its
			// first three treatments, ordered by TE.ID, into named and unidentified product
			// columns. REP.FECHA IS NOT NULL drops animals that have no disease.
			String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, REP.FECHA, DIAG.CODEXAMEN, DIAG.CODDIAG, REP.COMENTARIO, PROD.PRODUCTO1, PROD.PRODUCTO2," +
							  "PROD.PRODUCTO3, PROD.PRODUCTONOIDENTIFICADO1, PROD.PRODUCTONOIDENTIFICADO2, PROD.PRODUCTONOIDENTIFICADO3 " +
							  "FROM VAMPP.ANIMAL A " +
							  " OUTER APPLY (SELECT TOP (1) R.ID, R.FECHA, R.COMENTARIO " +
							  "  FROM VAMPP.ENFERMEDAD R " +
							  "  WHERE R.IDANIMAL = A.ID " +
							  "  ORDER BY R.FECHA DESC, R.ID DESC) REP " +
							  " OUTER APPLY (SELECT TOP (1) E.CODIGO AS CODEXAMEN, D.DESCRIPCION AS CODDIAG " +
							  "  FROM VAMPP.DIAGNOSTICOENFERMEDAD DE " +
							  "  INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DE.IDDIAGNOSTICO " +
							  "  LEFT JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN " +
							  "  WHERE DE.IDENFERMEDAD = REP.ID) DIAG " +
							  " OUTER APPLY (SELECT " +
							  "  MAX(CASE WHEN T.NUMERO = 1 THEN T.PRODUCTO END) AS PRODUCTO1, " +
							  "  MAX(CASE WHEN T.NUMERO = 2 THEN T.PRODUCTO END) AS PRODUCTO2, " +
							  "  MAX(CASE WHEN T.NUMERO = 3 THEN T.PRODUCTO END) AS PRODUCTO3, " +
							  "  MAX(CASE WHEN T.NUMERO = 1 THEN T.PRODUCTONOIDENTIFICADO END) AS PRODUCTONOIDENTIFICADO1, " +
							  "  MAX(CASE WHEN T.NUMERO = 2 THEN T.PRODUCTONOIDENTIFICADO END) AS PRODUCTONOIDENTIFICADO2, " +
							  "  MAX(CASE WHEN T.NUMERO = 3 THEN T.PRODUCTONOIDENTIFICADO END) AS PRODUCTONOIDENTIFICADO3 " +
							  "  FROM (SELECT PR.NOMBRE AS PRODUCTO, TE.ProductoNoIdentificado, " +
							  "  ROW_NUMBER() OVER (ORDER BY TE.ID) AS NUMERO " +
							  "  FROM VAMPP.TRATAMIENTOENFERMEDAD TE " +
							  "  LEFT JOIN VAMPP.PRODUCTO PR ON PR.ID = TE.IDPRODUCTO " +
							  "  WHERE TE.IDENFERMEDAD = REP.ID) T " +
							  "  WHERE T.NUMERO <= 3) PROD " +
							  "WHERE A.IDFINCA = :idFinca AND REP.FECHA IS NOT NULL ";
			
			// The base query ends with a space so this clause joins cleanly. With salidas false,
			// animals with an exit recorded are excluded; a null salidas throws
			// NullPointerException, which is rethrown as ServicioExcepcion.
			if(!salidas) {
				consulta+= "AND A.IDSALIDA IS NULL";
			}
			
			List<Object[]> resultado = em.createNativeQuery(consulta).
					setParameter("idFinca",idFinca).
					getResultList();		
		
			// No rows returns null, not the empty list.
			if (resultado.isEmpty()) {
				return null;
			}

			for(Object[] o : resultado) {
				ControlEntradaDatosEnfermedadesModelo modeloEnfermedad = new ControlEntradaDatosEnfermedadesModelo();
				// Here id is the animal's id from A.ID, not the disease id.
				modeloEnfermedad.setId(Util.convertirAInteger(o[0]));
				modeloEnfermedad.setVaca(Util.convertirAString(o[1]));				
				modeloEnfermedad.setNombre(Util.convertirAString(o[2]));
				modeloEnfermedad.setFechaEnfermedad(Util.convertirADate(o[3]));
				modeloEnfermedad.setEnfermedad(Util.convertirAString(o[4]));				
				modeloEnfermedad.setDiagnostico(Util.convertirAString(o[5]));	
				modeloEnfermedad.setComentario(Util.convertirAString(o[6]));
				
				//Se pregunta si el producto esta identificado, sino se obtiene el producto no identificado.
				if(o[7] != null) {
					modeloEnfermedad.setTratamiento1(Util.convertirAString(o[7]));	
				}else if(o[10]!= null ) {
					modeloEnfermedad.setTratamiento1(Util.convertirAString(o[10]));
				}
				
				// Each slot prefers the named product in position 7, 8 or 9 and falls back to the
				// unidentified one three positions later; if both are null the slot stays unset.
				if(o[8] != null) {
					modeloEnfermedad.setTratamiento2(Util.convertirAString(o[8]));
				}else if(o[11] != null) {
					modeloEnfermedad.setTratamiento2(Util.convertirAString(o[11]));
				}
				
				if(o[9] != null) {
					modeloEnfermedad.setTratamiento3(Util.convertirAString(o[9]));
				}else if(o[12] != null) {
					modeloEnfermedad.setTratamiento3(Util.convertirAString(o[12]));
				}			
				
				// Agregar la ultima enfermedad del animal a la lista
				lista.add(modeloEnfermedad);
			}	
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);	
		}		
		
		return lista;
	}
	

}
