/*
 * Reads and writes treatment programmes through the entity manager, and works out which animals of
 * a farm fall inside a programme's application window on a given date. Simple lookups use named
 * queries. consultarDatosProgramaTratamiento reads a programme's periods with native SQL,
 * obtenerValoresDia turns them into days, and obtenerAnimalesVacunar builds a native query from
 * the programme's start and closing events. listaAnimalesVacunar and datosAnimal turn those rows
 * into AplicacionVacunasAnimalesModelo objects with window dates. Each method with a try block
 * reports a failure through a report window; the lookups then return null or false, while the two
 * animal queries throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioProgramaTratamientoBD extends ServicioBase implements ServicioProgramaTratamiento {
	
	private final static Logger log = LoggerFactory.getLogger(ServicioProgramaTratamientoBD.class);

	@Inject private VentanaUtil ventanaUtil;

	@Inject private Util util;

	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Day counts of the current programme's periods, written by listaAnimalesVacunar before its
	 * loop and read inside it; as instance state they keep the last programme's values between
	 * calls and also appear in the error dump.
	 */
	private int lapsoDiasInicia;
	private int lapsoDiasTermina;
	private int lapsoDiasVence;

	/**
	 * Event codes of that same programme, set together with the day counts; the empty strings only
	 * last until the first listaAnimalesVacunar call replaces them, possibly with null.
	 */
	private String eventoFechaInicia = "";
	private String eventoFechaTermina = "";
	private String eventoFechaVence = "";

	@Override
	public List<ProgramaTratamiento> consultarProgramacionActual(Integer idFinca,Integer idTratamientoTipo, Integer idTipoAnimal, Boolean aplicacionPeriodica) {
		try {
			// Binds all four filters to the named query; no match gives an empty list, so null
			// comes back only from the failure path.
			return em.createNamedQuery("ServicioProgramaTratamiento.consultarProgramacionActual()",ProgramaTratamiento.class)
					.setParameter("idFinca",idFinca)
					.setParameter("idTratamientoTipo", idTratamientoTipo)
					.setParameter("idTipoAnimal", idTipoAnimal)
					.setParameter("aplicacionPeriodica",aplicacionPeriodica)
					.getResultList();
		} catch (Exception ex) {
			// Failure path repeated in every catch of this class: print the stack trace, copy each
			// field declared by the runtime class into a name-to-text map, and open the mail
			// window with the exception and that map so both can be sent. String.valueOf turns a
			// null field into the text null, and a field that cannot be read is skipped silently.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			// Null, not an empty list, marks a failed query, so callers must check for it before
			// iterating.
			return null;
		}
	}

	@Override
	public List<ProgramaTratamiento> consultarPorIdProducto(Integer idProducto) {
		try {
			// Same pattern with the product as the only filter; an unknown product yields an empty
			// list.
			return em.createNamedQuery("ServicioProgramaTratamiento.consultarPorIdProducto()",ProgramaTratamiento.class)
					.setParameter("idProducto",idProducto)
					.getResultList();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		}
	}

	@Override
	@Transactional
	public ProgramaTratamiento crearProgramaTratamiento(ProgramaTratamiento programa) {

		try {
			// persist makes the passed instance managed, so the returned object is the caller's
			// own instance, with any generated id filled in by the time the transaction commits.
			em.persist(programa);
			return programa;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			// Null is returned when persist failed, so a non-null result means it was saved.
			return null;
		}
	}

	@Override
	@Transactional
	public ProgramaTratamiento actualizarProgramaTratamiento(ProgramaTratamiento programa) {

		try {
			// merge copies the state onto a managed instance and returns that one, while this
			// method returns the argument; later changes to the returned object are therefore not
			// tracked by the entity manager.
			em.merge(programa);
			return programa;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			// As with creation, null is returned when the merge failed.
			return null;
		}
	}

	@Override
	@Transactional
	public Boolean eliminarProgramaTratamiento(ProgramaTratamiento programa) {
		try {
			// JPA remove requires a managed entity; a detached one makes it throw
			// IllegalArgumentException, which ends in the catch and the false result.
			em.remove(programa);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return false;
		}
	}

	@Override
	public ProgramaTratamiento obtenerPorId(Integer id) {

		try {
			// getSingleResult throws when no row or more than one row matches, so an unknown id
			// goes through the report window before null is returned.
			return em.createNamedQuery("ServicioProgramaTratamiento.consultarPorId()",ProgramaTratamiento.class)
					.setParameter("id",id)
					.getSingleResult();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		}
	}

	@Override
	public List<ProgramaTratamiento> obtenerPorIdFinca(Integer idFinca) {
		try {
			List<ProgramaTratamiento> lista= em.createNamedQuery("ServicioProgramaTratamiento.obtenerPorIdFinca()",ProgramaTratamiento.class)
					.setParameter("idFinca",idFinca)
					.getResultList();
			// An empty result is turned into null, so callers see the same value for a farm with
			// no programmes and for a failed query.
			if(lista==null || lista.isEmpty()) {
				return null;
			} else {
				return lista;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		}
	}

	@Override
	public List<Seleccion> consultarPorIdProductoTipoAnimal(Integer idProducto, Integer idTipoAnimal) {
		// Label text for the programme being converted; it is reset at the top of each pass so one
		// label never carries into the next.
		String prograTratamiento = "";
		try {
			// Untyped named query whose rows are iterated as ProgramaTratamiento, so the query has
			// to select whole entities.
			List<ProgramaTratamiento> resultados= em.createNamedQuery("ServicioProgramaTratamiento.consultarPorIdProductoTipoAnimal()")
					.setParameter("idProducto",idProducto)
					.setParameter("idTipoAnimal",idTipoAnimal)
					.getResultList();
			List<Seleccion> listaProgramaTratamiento = new ArrayList<>();
			
			for (ProgramaTratamiento pt : resultados) {
				prograTratamiento = "";
				
				// Each part is added only when both its event and its lapse are set. Example:
				// event NACIM, start 3, end 6, measure M gives Inicia: NACIM +3M, hasta: NACIM
				// +6M.
				if (pt.getEventoInicia() != null &&  pt.getLapsoInicia() != null ) {
					prograTratamiento = "Inicia: " + String.valueOf(pt.getEventoInicia()) + " +" + String.valueOf(pt.getLapsoInicia())+ String.valueOf(pt.getMedidaTiempo());
				}
				
				// This appends to whatever the start step left, so a programme with only an end
				// part gets a label that begins with the comma separator.
				if (pt.getEventoTermina() != null &&  pt.getLapsoTermina() != null ) {
					prograTratamiento = prograTratamiento + ", hasta: " + String.valueOf(pt.getEventoTermina()) + " +" + String.valueOf(pt.getLapsoTermina()) + String.valueOf(pt.getMedidaTiempo());
				}
				
				if (pt.getEventoVence() != null && pt.getLapsoVence() != null) {
					prograTratamiento = prograTratamiento + ":, Vence " + String.valueOf(pt.getEventoVence()) + " +" + String.valueOf(pt.getLapsoVence()) + String.valueOf(pt.getMedidaTiempo());
				}
				
				// The option value is the programme id and the label is the text built above,
				// empty when no event pair is set.
				listaProgramaTratamiento.add(new Seleccion(util.convertirAInteger(pt.getId()), prograTratamiento));
			}
			// The free option with value 0 is added last on every successful call, so a product
			// with no programmes still gives a one-item list.
			listaProgramaTratamiento.add(new Seleccion(0, "Libre"));
			return listaProgramaTratamiento;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		}
	}

	@Override
	public DatosProgramaTratamientoModelo consultarDatosProgramaTratamiento(Integer idPrograma) {

		DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = new DatosProgramaTratamientoModelo();
		try {

			// Native read of the period columns; the obj indexes below depend on the order of this
			// select list.
			String consulta = "SELECT pt.MedidaTiempo, pt.LapsoInicia, pt.LapsoTermina, pt.LapsoVence, pt.EventoInicia, pt.EventoTermina, pt.EventoVence FROM VAMPP.ProgramaTratamiento pt "
					+ "WHERE id = :idPrograma";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idPrograma", idPrograma);
			List<Object[]> resultados = query.getResultList();
			// Only the first row is used; with no row the empty model from above is returned, its
			// fields at their defaults.
			if (resultados != null && resultados.size() > 0) {
				Object[] obj = resultados.get(0);
				datosProgramaTratamientoModelo.setMedidaTiempo((String) obj[0]);
				// A missing lapse becomes 0, which obtenerValoresDia multiplies without a null
				// check; the measure and event codes are copied as they are, nulls included.
				if (obj[1] != null) {
					datosProgramaTratamientoModelo.setLapsoInicia((Integer) obj[1]);
				} else {
					datosProgramaTratamientoModelo.setLapsoInicia(0);
				}
				if (obj[2] != null) {
					datosProgramaTratamientoModelo.setLapsoTermina((Integer) obj[2]);
				} else {
					datosProgramaTratamientoModelo.setLapsoTermina(0);
				}
				if (obj[3] != null) {
					datosProgramaTratamientoModelo.setLapsoVence((Integer) obj[3]);
				} else {
					datosProgramaTratamientoModelo.setLapsoVence(0);
				}
				datosProgramaTratamientoModelo.setEventoInicia((String) obj[4]);
				datosProgramaTratamientoModelo.setEventoTermina((String) obj[5]);
				datosProgramaTratamientoModelo.setEventoVence((String) obj[6]);
			}
			return datosProgramaTratamientoModelo;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		} 
	}

	@Override
	public DatosProgramaTratamientoModelo obtenerValoresDia(Integer idPT){

		DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = new DatosProgramaTratamientoModelo();
		try {
			
			//CARGAR LOS DATOS DEL PROGRAMA DE TRATAMIENTO SELECCIONADO
			datosProgramaTratamientoModelo = consultarDatosProgramaTratamiento(idPT);
			//OBTENER LA MEDIDA EN LA CUAL ESTÁN DEFINIDOS LOS PERIODOS DEL PROGRAMA DE TRATAMIENTO
			String medidaTiempo = datosProgramaTratamientoModelo.getMedidaTiempo();
			// Locals that shadow the fields of the same name; this method leaves the instance
			// fields untouched.
			int lapsoDiasInicia = 0, lapsoDiasTermina = 0, lapsoDiasVence = 0;
			//SI LA MEDIDA TIEMPO NO ESTÁ VACIA (EXISTEN PERIODOS DEFINIDOS)
			if (medidaTiempo != null) {
				//LOS CALCULOS SE REALIZARAN EN DIAS POR LO QUE SI LA MEDIDA DE TIEMPO ES EN "SEMANAS" O EN "MESES"
				//SE DEBERA MULTIPLICAR POR EL FACTOR CORRESPONDIENTE PARA OBTENER ESOS PERIODOS
				Double factorMultiplicar = 1.0;
				// Months count as 30.4 days, weeks as 7, any other code as days. The int cast
				// truncates: 3 months gives 91.2, stored as 91, and 2 weeks gives 14.
				if(medidaTiempo.equals("M")) {factorMultiplicar = 30.4;}else 
					if (medidaTiempo.equals("S")) {factorMultiplicar = 7.0;}
				lapsoDiasInicia = (int) (datosProgramaTratamientoModelo.getLapsoInicia() * factorMultiplicar);
				lapsoDiasTermina = (int) (datosProgramaTratamientoModelo.getLapsoTermina() * factorMultiplicar);
				lapsoDiasVence = (int) (datosProgramaTratamientoModelo.getLapsoVence() * factorMultiplicar);
				// The model's lapses are overwritten with the day counts, so callers get days
				// whatever the stored measure; the measure code itself stays as loaded.
				datosProgramaTratamientoModelo.setLapsoInicia(lapsoDiasInicia);
				datosProgramaTratamientoModelo.setLapsoTermina(lapsoDiasTermina);
				datosProgramaTratamientoModelo.setLapsoVence(lapsoDiasVence);
			}
			// With a null measure the lapses come back exactly as
			// consultarDatosProgramaTratamiento loaded them, 0 where the columns were null.
			return datosProgramaTratamientoModelo;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			return null;
		}
	}

	@Override
	public List<Object[]> obtenerAnimalesVacunar(Integer idFinca, Date fechaBuscar, Boolean tardio,
			Boolean ordenarPorNumero, Integer idProgramaTratamiento, Integer idTipoAnimal, Integer idProducto, Integer idTratamientoTipo, Boolean esLista, Boolean tipoGrupoLote, String filtroConsulta) {

		// These lines run before the try, so an exception here reaches the caller directly,
		// without the report window or the ServicioExcepcion wrapper.
		DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = obtenerValoresDia(idProgramaTratamiento);
		Integer lapsoDiasInicia = datosProgramaTratamientoModelo.getLapsoInicia(); 
		Integer lapsoDiasTermina= datosProgramaTratamientoModelo.getLapsoTermina();;
		Integer lapsoDiasVence= datosProgramaTratamientoModelo.getLapsoVence();;

		String eventoFechaInicia = datosProgramaTratamientoModelo.getEventoInicia();
		String eventoFechaTermina = datosProgramaTratamientoModelo.getEventoTermina();
		String eventoFechaVence = datosProgramaTratamientoModelo.getEventoVence();
		// A programme without a due event has no late window, so a late search is a normal one.
		tardio = tardio && eventoFechaVence != null;
		// finAnt is true when the event that closes the window is a previous application: the due
		// event for a late search, the end event otherwise. Below it decides whether the treatment
		// table is joined and whether the product and treatment type are bound.
		boolean finAnt = tardio ? "ANT".equals(eventoFechaVence) : "ANT".equals(eventoFechaTermina);
		try {
			//DEFINIR EL LISTADO DONDE SE GUARDARÁN LOS RESULTADOS DE LA CONSULTA
			List<Object[]> resultados = null;
			Query query = null;
			
			//DEFINIR EL ENCABEZADO DE LA CONSULTA Y AGREGAR EL NOMBRE DE LAS COLUMNAS SI ES UNA LISTA
			String consulta = "SELECT a.ID, a.Codigo, a.Nombre, A.idTipoAnimal, a.nacimiento, datediff(month, a.nacimiento, :fechaIngresada) as edad, V.NUMEROPARTOS, VPAR.Fecha ";
			if (esLista) {consulta = consulta + ", PRIMERA.Fecha AS primeraFecha, ANTERIOR.Fecha AS fechaAnterior ";
			consulta = consulta + ", V.DPREN, se.Fecha AS fechaSeca, de.Fecha as fechaDestete, a.lote ";}
			consulta = consulta + "FROM VAMPP.Animal a ";
			//SI LA CONSULTA SE REALIZA PARA LA LISTA DE A QUIENES SE APLICAR LA VACUNA, TAMBIEN SE ADICIONARAN AL LISTADO LAS FECHAS DE LA
			//PRIMERA APLICACION DE LA VACUNA QUE SE ESTÁ VACUNANDO Y LA FECHA DE LA ULTIMA APLICACION, ESTO PARA SABER SI APLICO LA PRIMEA Y LA ANTERIOR
			if(esLista) {
				// PRIMERA takes the animal's earliest treatment of the chosen type and product,
				// ANTERIOR its latest one strictly before the search date; OUTER APPLY keeps
				// animals with no such treatment, giving null dates.
				consulta = consulta + "OUTER APPLY (SELECT TOP 1 T.FECHA FROM VAMPP.TRATAMIENTO T WHERE IDANIMAL = a.ID AND IDTRATAMIENTOTIPO = :idTratamientoTipo AND IDPRODUCTO = :idProducto ORDER BY T.FECHA ASC) AS PRIMERA ";
				consulta = consulta + "OUTER APPLY (SELECT TOP 1 FECHA FROM VAMPP.TRATAMIENTO WHERE IDANIMAL = a.ID AND IDTRATAMIENTOTIPO = :idTratamientoTipo AND IDPRODUCTO = :idProducto AND FECHA < :fechaIngresada ORDER BY FECHA DESC) AS ANTERIOR ";
			}
			// VPAR is the calving whose number equals the cow's NUMEROPARTOS, part holds the
			// latest calving date per animal and serves the PARTO window, and se is the drying
			// record of the current lactation.
			consulta = consulta + "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL ";
			 consulta = consulta + "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS ";
			// Exit dates come from Salida so that the WHERE can keep animals that have not left or
			// that leave after the search date.
			consulta = consulta + "FULL OUTER JOIN (select fecha AS fechaSalida, id from VAMPP.Salida) sa on a.idSalida = sa.ID ";
			consulta = consulta + "LEFT JOIN (select MAX(Fecha) as Fecha, idAnimal from VAMPP.Parto group by idAnimal) part on part.idAnimal = a.id  ";
			consulta = consulta + "LEFT JOIN VAMPP.Secado se on se.idAnimal = a.id AND se.Lactancia = V.NUMEROPARTOS ";
			consulta = consulta + "LEFT JOIN VAMPP.Destete de on de.id = a.idDestete ";
			// The analysis table is joined only for a group filter, because the VG.GRUPO condition
			// further down is what refers to it.
			if (!tipoGrupoLote) {if (filtroConsulta != null && !filtroConsulta.isEmpty()) {consulta = consulta + "LEFT OUTER JOIN VAMPP.ANALISIS VG ON A.ID = VG.IDANIMAL ";}}
			
			if (eventoFechaInicia != null) {	
				// The treatment join is needed only when the start or the closing event is a
				// previous application, because the ANT conditions below refer to the tr alias.
				if (eventoFechaInicia.equals("ANT") || finAnt) {consulta = consulta + "LEFT JOIN VAMPP.Tratamiento tr on tr.idAnimal = a.id ";}
				// For PREÑEZ the window is tested directly on DPREN between the start and end day
				// counts, and none of the BETWEEN clauses below is opened.
				if (eventoFechaInicia.equals("PREÑEZ")) {consulta = consulta + "WHERE A.IDTIPOANIMAL = :idTipoAnimal AND A.IDFINCA = :idFinca AND (V.DPREN >= :inicia AND V.DPREN <= :hasta) AND (sa.fechaSalida is NULL or sa.fechaSalida > :fechaIngresada) ";}
				else {consulta = consulta + "WHERE a.idFinca = :idFinca and a.idTipoAnimal = :idTipoAnimal AND (sa.fechaSalida is NULL or sa.fechaSalida > :fechaIngresada) ";}
				
				// Opens the window test: the search date must be on or after the start event plus
				// inicia days. The closing branch must complete this BETWEEN with its AND, so one
				// start clause and one closing clause have to match.
				if (eventoFechaInicia.equals("NACIM")) {consulta = consulta + "AND :fechaIngresada BETWEEN dateadd(DAY, :inicia, a.Nacimiento) ";}
				if (eventoFechaInicia.equals("PARTO")) {consulta = consulta + "AND :fechaIngresada BETWEEN dateadd(DAY,:inicia,part.Fecha) ";}
				if (eventoFechaInicia.equals("SECA")) {consulta = consulta + "AND :fechaIngresada BETWEEN dateadd(DAY,:inicia,se.Fecha) ";}
				if (eventoFechaInicia.equals("DESTETE")) {consulta = consulta + "AND :fechaIngresada BETWEEN dateadd(DAY,:inicia,de.Fecha) ";}
				if (eventoFechaInicia.equals("ANT")) {consulta = consulta + "AND :fechaIngresada BETWEEN dateadd(DAY,:inicia,tr.Fecha) ";}
		
				// The closing bound is the end event plus hasta days, or for a late search the due
				// event plus the due days. Example: start NACIM with 90 days and end NACIM with
				// 120 keeps animals born 90 to 120 days before the search date, both ends
				// included.
				if (!tardio) {
					if (eventoFechaTermina.equals("NACIM")) {consulta = consulta + "AND dateadd(DAY, :hasta, a.Nacimiento) ";}
					if (eventoFechaTermina.equals("PARTO")) {consulta = consulta + "AND dateadd(DAY, :hasta, part.Fecha) ";}
					if (eventoFechaTermina.equals("SECA")) {consulta = consulta + "AND dateadd(DAY, :hasta,se.Fecha) ";}
					if (eventoFechaTermina.equals("DESTETE")) {consulta = consulta + "AND dateadd(DAY, :hasta,de.Fecha) ";}
					// For ANT the product and treatment type filter the joined tr rows, so the
					// window is measured from a treatment of this same product and type.
					if (eventoFechaTermina.equals("ANT")) {consulta = consulta + "AND dateadd(DAY, :hasta,tr.Fecha) AND tr.idProducto = :idProducto and tr.idTratamientoTipo = :idTratamientoTipo ";}			
				} else {
					if (eventoFechaVence.equals("NACIM")) {consulta = consulta + "AND dateadd(DAY, :hasta, a.Nacimiento) ";}
					if (eventoFechaVence.equals("PARTO")) {consulta = consulta + "AND dateadd(DAY, :hasta, part.Fecha) ";}
					if (eventoFechaVence.equals("SECA")) {consulta = consulta + "AND dateadd(DAY, :hasta,se.Fecha) ";}
					if (eventoFechaVence.equals("DESTETE")) {consulta = consulta + "AND dateadd(DAY, :hasta,de.Fecha) ";}
					if (eventoFechaVence.equals("ANT")) {consulta = consulta + "AND dateadd(DAY, :hasta,tr.Fecha) AND tr.idProducto = :idProducto and tr.idTratamientoTipo = :idTratamientoTipo ";}
				}			
			} else {
				// Without a start event there is no window: every animal of the type on the farm
				// still present at the search date is returned.
				consulta = consulta + "WHERE a.idFinca = :idFinca and a.idTipoAnimal = :idTipoAnimal AND (sa.fechaSalida is NULL or sa.fechaSalida > :fechaIngresada) ";
			}
			
			//SI SE QUIERE FILTRAR LOS ANIMALES POR LOTE O GRUPO SE LE ENVIA "tipoGrupoLote" true SI SE QUIERE POR LOTE O FALSE SI ES POR GRUPO
			if(tipoGrupoLote){
				// The filter text is not spliced into the SQL; it is bound as the list built by
				// valoresFiltro, which the provider expands inside IN.
				if (filtroConsulta != null && !filtroConsulta.isEmpty()) {consulta = consulta  + "AND A.LOTE IN (:filtroConsulta) ";}
			} else {
				if (filtroConsulta != null && !filtroConsulta.isEmpty()) {consulta = consulta  + "AND VG.GRUPO IN (:filtroConsulta) ";}
			}
			
			//SI SE QUIERE QUE LA LISTA SE MUESTRE PRIMERO LOS ANIMALES DE MENOR A MAYOR NUMERO
			//SE LE ENVIA EL PARAMETRO ordenarPorNumero CON valor TRUE
			if (ordenarPorNumero) {
				// Sorting by length first puts shorter codes ahead, so numeric codes come out in
				// number order: 9, then 10, then 100.
				consulta = consulta + " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
			}else {consulta = consulta + " ORDER BY a.Nombre ASC  ";}
			query = em.createNativeQuery(consulta);
			// idProducto and idTratamientoTipo are bound only when the text refers to them,
			// through the ANT clauses or the list-mode OUTER APPLY subqueries.
			if(eventoFechaInicia != null && (eventoFechaInicia.equals("ANT") || finAnt)) {
				query.setParameter("idProducto", idProducto);
				query.setParameter("idTratamientoTipo", idTratamientoTipo);
			}else if(esLista) {
				query.setParameter("idProducto", idProducto);
				query.setParameter("idTratamientoTipo", idTratamientoTipo);
			}
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaIngresada", fechaBuscar);
			query.setParameter("idTipoAnimal", idTipoAnimal);
			// Uses the same emptiness check as the IN clause, so the parameter is bound exactly
			// when it appears in the text.
			if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
				query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
			}
			// inicia and hasta exist in the text only when there is a start event; hasta takes the
			// due days for a late search to match the closing clause chosen above.
			if (eventoFechaInicia != null) {
				query.setParameter("inicia", lapsoDiasInicia);
				if (!tardio) {query.setParameter("hasta", lapsoDiasTermina);} else {query.setParameter("hasta", lapsoDiasVence);}
			}
			resultados = query.getResultList();
			return resultados;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			// Unlike the lookups, this failure is rethrown after the report window, wrapped in
			// ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error obteniendo animal" , ex);
		}
	}

	@Override
	public List<AplicacionVacunasAnimalesModelo> datosAnimal(List<Integer> listaIds, Integer idFinca, Integer idTipoAnimal, Date fecha, Integer idProducto, Integer inicia, Integer termina, Integer idProgramaTratamiento) {

		try {
			List<AplicacionVacunasAnimalesModelo> listaAnimales = new ArrayList<>(); 
			List<Object[]> listaVacas = null;
			Query query = null;
			// The programme only chooses which event dates the window is measured from; the day
			// offsets come from the inicia and termina arguments.
			DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = obtenerValoresDia(idProgramaTratamiento);

			// Columns 0 to 8 are id, code, name, birth, age in months at fecha, latest calving
			// date and number, and a treatment before and one after fecha; 9 and 10 are the window
			// dates and 11 is a treatment on fecha itself.
			String consulta = "SELECT TOP 1 a.ID, a.Codigo, a.Nombre, a.Nacimiento, DATEDIFF(MONTH, a.Nacimiento, :fechaActual) as Edad ,p.parto, p.lac, t.anterior, t2.posterior ";

			// A null start event falls back to birth, as does a null end event below. PREÑEZ uses
			// the latest Servicio date under the alias se, while SECA uses the drying record s.
			if(datosProgramaTratamientoModelo.getEventoInicia() != null) {
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("ANT")) {consulta = consulta + ",DATEADD(DAY, :inicia ,t.anterior) as inicia ";}
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("NACIM")) {consulta = consulta + ",DATEADD(DAY, :inicia ,a.Nacimiento) as inicia ";}
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("SECA")) {consulta = consulta + ",DATEADD(DAY, :inicia ,s.Fecha) as inicia ";}
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("PARTO")) {consulta = consulta + ",DATEADD(DAY, :inicia ,p.parto) as inicia ";}
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("DESTETE")) {consulta = consulta + ",DATEADD(DAY, :inicia ,de.Fecha) as inicia ";}
				if(datosProgramaTratamientoModelo.getEventoInicia().equals("PREÑEZ")) {consulta = consulta + ",DATEADD(DAY, :inicia ,se.Fecha) as inicia ";}
			} else {consulta = consulta + ",DATEADD(DAY, :inicia ,a.Nacimiento) as inicia ";}

			if(datosProgramaTratamientoModelo.getEventoTermina() != null) {
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("ANT")) {consulta = consulta + ",DATEADD(DAY, :termina,t.anterior) as termina ";}
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("NACIM")) {consulta = consulta + ",DATEADD(DAY, :termina,a.Nacimiento) as termina ";}
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("SECA")) {consulta = consulta + ",DATEADD(DAY, :termina,s.Fecha) as termina ";}
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("PARTO")) {consulta = consulta + ",DATEADD(DAY, :termina,p.parto) as termina ";}
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("DESTETE")) {consulta = consulta + ",DATEADD(DAY, :termina,de.Fecha) as termina ";}
				if(datosProgramaTratamientoModelo.getEventoTermina().equals("PREÑEZ")) {consulta = consulta + ",DATEADD(DAY, :termina,se.Fecha) as termina ";}
			} else {consulta = consulta + ",DATEADD(DAY, :termina,a.Nacimiento) as termina ";}

			consulta = consulta + ",t3.ID as idTratamiento";

			// Every treatment join is limited to the given product. TOP 1 with ORDER BY t.anterior
			// DESC keeps, per animal, the row whose earlier treatment is the most recent.
			consulta = consulta + " FROM VAMPP.Animal a "
					+ " left join (select top 1 part.idAnimal idAnimalParto, part.fecha parto, part.Numero lac from VAMPP.Parto part where idAnimal = :id order by parto desc) p on p.idAnimalParto = a.ID "
					+ " left join VAMPP.Secado s on s.idAnimal = a.id "
					+ " full JOIN VAMPP.Destete de on de.id = a.idDestete "
					+ " left join (select Fecha as anterior, idAnimal from [VAMPP].[Tratamiento] where Fecha < :fechaActual and idProducto = :idProducto) t on t.idAnimal = a.ID "
					+ " left join (select Fecha as posterior, idAnimal from [VAMPP].[Tratamiento] where Fecha > :fechaActual and idProducto = :idProducto) t2 on t2.idAnimal = a.ID "
					+ " left join (select case when id = null then null else id end as id, idAnimal from [VAMPP].[Tratamiento] where Fecha = :fechaActual and idProducto = :idProducto) t3 on t3.idAnimal = a.ID "
					+ " full join (select top 1 ser.idAnimal, ser.fecha from [VAMPP].[Servicio] ser where ser.idAnimal = :id order by ser.id desc) se on se.idAnimal = a.ID "
					+ " WHERE a.id = :id and a.idFinca = :idFinca order by t.anterior DESC";

			// One query per id, each rebuilt from the same text; an id that is missing or belongs
			// to another farm adds nothing to the result.
			for (int id : listaIds) {
				query = em.createNativeQuery(consulta);
				query.setParameter("fechaActual", fecha);
				query.setParameter("idFinca", idFinca);
				query.setParameter("id", id);
				query.setParameter("idProducto", idProducto);
				query.setParameter("inicia", inicia);
				query.setParameter("termina", termina);
				listaVacas = query.getResultList();
				for (Object[] la : listaVacas) {
					AplicacionVacunasAnimalesModelo ma = new AplicacionVacunasAnimalesModelo();
					ma.setId(((Integer)la[0]));
					ma.setIdAnimal(ma.getId());
					ma.setCodigo(((String)la[1]));
					ma.setNombre(((String)la[2]));
					ma.setNacimiento(((Date)la[3]));
					ma.setEdad(((Integer)la[4]));
					ma.setParto(((Date)la[5]));
					// A cow without calvings has a null number, stored as lactation 0.
					if(la[6] == null) {ma.setLac(0);} else {ma.setLac((((Integer)la[6])));}
					ma.setAnterior(((Date)la[7]));
					ma.setPosterior(((Date)la[8]));
					// With both offsets 0 the window dates are left null instead of being read
					// from the row.
					if(inicia == 0 && termina == 0) {ma.setInicia(null); ma.setTermina(null);}else {
						ma.setInicia(((Date)la[9]));
						ma.setTermina(((Date)la[10]));
					}
					// aplicar marks animals already treated with this product exactly on fecha, as
					// found through the t3 join.
					if(la[11] == null) {ma.setAplicar(false);} else {ma.setAplicar(true);}
					listaAnimales.add(ma);
				}
			}
			return listaAnimales; 
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {variables.put(a.getName(), String.valueOf(a.get(this))); }catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo animal" , ex);
		}			
	}

	/**
	 * Has no catch of its own, so a ServicioExcepcion from obtenerAnimalesVacunar reaches the
	 * caller unchanged.
	 */
	@Override
	public List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar(Integer idFinca, Date fechaBuscar, Boolean tardio, Boolean animalesPorNumero, Integer idProgramaTratamiento, Integer idTipoAnimal, Integer idProducto, Integer idTratamientoTipo, Boolean tipoGrupoLote, String filtroConsulta) {
		List<AplicacionVacunasAnimalesModelo> listaAnimales = new ArrayList<>();
		// esLista is forced to true so that columns 8 to 13 exist for the index reads below.
		List<Object[]> resultados = obtenerAnimalesVacunar(idFinca, fechaBuscar, tardio, animalesPorNumero, idProgramaTratamiento, idTipoAnimal, idProducto, idTratamientoTipo, true, tipoGrupoLote, filtroConsulta);
			// The programme is loaded a second time and its day counts and event codes go into the
			// instance fields that the loop reads.
			DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = obtenerValoresDia(idProgramaTratamiento);
			lapsoDiasInicia = datosProgramaTratamientoModelo.getLapsoInicia();
			lapsoDiasTermina = datosProgramaTratamientoModelo.getLapsoTermina();
			lapsoDiasVence = datosProgramaTratamientoModelo.getLapsoVence();
			eventoFechaInicia = datosProgramaTratamientoModelo.getEventoInicia();
			eventoFechaTermina = datosProgramaTratamientoModelo.getEventoTermina();
			eventoFechaVence = datosProgramaTratamientoModelo.getEventoVence();
		for (Object[] objeto : resultados) {
			AplicacionVacunasAnimalesModelo datosAnimal = new AplicacionVacunasAnimalesModelo();
			// Indexes follow the list-mode select of obtenerAnimalesVacunar; index 3, the animal
			// type, is not copied.
			datosAnimal.setId(util.convertirAInteger(objeto[0]));
			datosAnimal.setIdAnimal(datosAnimal.getId());
			datosAnimal.setCodigo(util.convertirAString(objeto[1]));
			datosAnimal.setNombre(util.convertirAString(objeto[2]));
			// The display label follows the sort choice: the code when sorting by number,
			// otherwise the name.
			datosAnimal.setAnimal(animalesPorNumero ? datosAnimal.getCodigo() : datosAnimal.getNombre());
			datosAnimal.setNacimiento(util.convertirADate(objeto[4]));
			datosAnimal.setEdad(util.convertirAInteger(objeto[5]));
			datosAnimal.setLac(util.convertirAInteger(objeto[6]));
			datosAnimal.setParto(util.convertirADate(objeto[7]));
			datosAnimal.setPrimeraAplicacion(util.convertirADate(objeto[8]));
			datosAnimal.setAnterior(util.convertirADate(objeto[9]));
			datosAnimal.setLote(util.convertirAInteger(objeto[13]));
			Date fechaReferencia = null;

			if (eventoFechaInicia != null) {
				// The start event picks the reference date; a null or unknown code leaves it null
				// and the animal gets no window dates.
				switch (eventoFechaInicia) {
					case "NACIM":
						fechaReferencia = datosAnimal.getNacimiento();
						break;
					case "PREÑEZ":
						// For PREÑEZ the reference comes from util.sumarRestarDias applied to the
						// search date and the negated DPREN of column 10.
						Integer dpren = util.convertirAInteger(objeto[10]);
						fechaReferencia = util.sumarRestarDias(fechaBuscar, -dpren); 
						break;
					case "PARTO":
						fechaReferencia = datosAnimal.getParto();
						break;
					case "SECA":
						fechaReferencia = util.convertirADate(objeto[11]);
						break;
					case "DESTETE":
						fechaReferencia = util.convertirADate(objeto[12]);
						break;
					case "ANT":
						fechaReferencia = datosAnimal.getAnterior();
						break;
					default:
						break;
				}
			}

			// Start, end and due dates are all offsets from this single reference, using the day
			// counts stored before the loop.
			if (fechaReferencia != null) {
				datosAnimal.setInicia(util.sumarDiasAFecha(fechaReferencia, lapsoDiasInicia));
				datosAnimal.setTermina(util.sumarDiasAFecha(fechaReferencia, lapsoDiasTermina));
				datosAnimal.setVence(util.sumarDiasAFecha(fechaReferencia, lapsoDiasVence));
			}
			listaAnimales.add(datosAnimal);
		}
		return listaAnimales;
	}

	/**
	 * Splits on commas, trims each item, removes one pair of surrounding single quotes and turns
	 * doubled quotes into one, then drops empty items. Example: 'A', 'B''s', 3 gives A, B's and 3,
	 * while '' gives nothing.
	 */
	private List<String> valoresFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
		for (String valor : filtro.split(",")) {
			String v = valor.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (!v.isEmpty()) {
				valores.add(v);
			}
		}
		return valores;
	}
	
}
