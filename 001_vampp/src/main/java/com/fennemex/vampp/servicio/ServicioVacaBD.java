package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoEnfermedades;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.google.inject.persist.Transactional;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {

	private static final Logger log = LoggerFactory.getLogger(ServicioVacaBD.class);

	/**
	 * SimpleDateFormat and DecimalFormat keep internal state and are not thread-safe. These
	 * instance fields should not be shared across concurrent calls.
	 */
	SimpleDateFormat fechaFormato = new SimpleDateFormat("dd/MM/yyyy");
	
	@Inject
	private Util util;

	@Inject
	private VacaUtil vacaUtil;
	
	DecimalFormat df2 = new DecimalFormat("0.##");  
	DecimalFormat df1 = new DecimalFormat("0.#");  
	DecimalFormat df0 = new DecimalFormat("0");
	
	@Inject
	private ServicioMetas servicioMetas;

	@Inject
	private ServicioParametrosFinca servicioParametrosFinca;

	@Override
	public Vaca obtener(Integer id) {
		try {
			List<Vaca> vacas = em.createNamedQuery("ServicioVaca.obtenerPorId()",
					Vaca.class).setParameter("id", id).getResultList();

			// Returns the first match, or null when the id has no row.
			if (vacas.isEmpty()) {
				return null;
			} else {
				return vacas.get(0);
			}

		} catch (Exception ex) {
			// Every failure is recorded through util.guardarError and then rethrown wrapped in
			// ServicioExcepcion, so callers see a single exception type. The other queries follow
			// the same pattern.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Boolean existeNombre(String nombre, Integer finca) {
		try {
			// getSingleResult throws when the query returns no row or more than one, so the named
			// query must always return exactly one value. That failure ends up as
			// ServicioExcepcion.
			Boolean result = (Boolean) em
					.createNamedQuery("ServicioVaca.Vaca_ExisteNombre()")
					.setParameter("nombre", nombre).setParameter("finca", finca)
					.getSingleResult();

			return result;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Integer primerDisponible(Integer finca) {
		try {
			Integer result = (Integer) em
					.createNamedQuery("ServicioVaca.vacaNumeroDisponible()")
					.setParameter("finca", finca).getSingleResult();

			return result;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> consultarMadresPorFincaFecha(Integer idFinca, Date fecha) {

		List<Seleccion> seleccionMadres = new ArrayList<>();

		try {

			List<Object[]> listaResultado = em
					.createNamedQuery("ServicioVaca.consultarMadresPorFincaFecha()")
					.setParameter("idFinca", idFinca).setParameter("fecha", fecha)
					.getResultList();

			// Column 0 is passed unconverted as the key and column 1 is converted to a string as
			// the label.
			listaResultado.forEach(madre -> seleccionMadres.add(new Seleccion(madre[0], aString(madre[1]))));

			return seleccionMadres;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> consultarVacasFinca(Integer idFinca, Boolean descartadas, String tipoFinca, Boolean porNombre) {
		try {

			List<Object[]> lista = new ArrayList<>();
			String consulta = "Select c.id, c.codigo, c.nombre from vampp.Animal c "
					+ "INNER JOIN vampp.Vaca v on v.idAnimal = c.id "
					+ "LEFT JOIN vampp.Animal at on v.idAnimal = at.id "
					+ "OUTER APPLY (Select TOP 1 * FROM VAMPP.Parto P WHERE P.idAnimal = c.id and P.Numero = v.numeroPartos) PAR "
					+ "OUTER APPLY (Select TOP 1 * FROM VAMPP.Servicio S WHERE S.idAnimal = c.id and S.lactancia = (v.numeroPartos + 1) ORDER BY S.FECHA DESC) SERV ";
			// The PAR1/SERV1 joins exist only for "L" farms, and only the "L" branch of the WHERE
			// clause below refers to them.
			if (tipoFinca.equalsIgnoreCase("L")) {
				consulta += "OUTER APPLY (Select TOP 1 * FROM VAMPP.Parto P WHERE P.idAnimal = c.id) PAR1 "
						+ "OUTER APPLY (Select TOP 1 * FROM VAMPP.Servicio S WHERE S.idAnimal = c.id) SERV1 ";
			}
			// A cow is listed if her latest service in the current lactation is a real service.
			// For non-"L" farms she is also listed when she has no service at all. For "L" farms
			// she is listed when she has no calving or service history at all, or when she has a
			// service, no earlier calving or service rows, and a calving at least 40 days before
			// :fecha.
			consulta += "WHERE c.idFinca = :idFinca AND ((SERV.Fecha IS NOT NULL AND SERV.esServicio = 1) ";
			if (!tipoFinca.equalsIgnoreCase("L")) {
				consulta += "OR (SERV.Fecha IS NULL AND (PAR.Fecha IS NOT NULL AND (DATEDIFF(DAY, PAR.Fecha, :fecha) >= 40))) "
						+ "OR (SERV.Fecha IS NULL)) ";
			} else {
				consulta += "OR (SERV.Fecha IS NULL AND (PAR1.Fecha IS NULL AND SERV1.Fecha IS NULL AND PAR.Fecha IS NULL)) "
						+ "OR (((PAR1.Fecha IS NULL AND SERV1.Fecha IS NULL) AND SERV.Fecha IS NOT NULL) "
						+ "AND (PAR.Fecha IS NOT NULL AND (DATEDIFF(DAY, PAR.Fecha, :fecha) >= 40)))) ";
			}

			if (descartadas == false) {
				consulta += "AND c.idSalida IS NULL ";
			}

			if (porNombre) {
				consulta += "ORDER BY c.nombre ASC ";
			} else {
				// Ordering by length and then by code lists "9" before "10".
				consulta += "ORDER BY LEN(c.codigo), c.codigo ASC ";
			}

			Query query = this.em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			// :fecha is bound to EntradaDatos.VALOR_FECHA, not to a date argument of this method.
			query.setParameter("fecha", EntradaDatos.VALOR_FECHA);
			lista = query.getResultList();

			List<Seleccion> listaVaca = new ArrayList<>();
			// The label is the name or the code, matching the chosen sort order, and the id is
			// always the Animal id.
			lista.forEach(resultado -> listaVaca.add(
					new Seleccion(Util.convertirAInteger(resultado[0]), Util.convertirAString(porNombre ? resultado[2] : resultado[1]))));

			return listaVaca;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Vaca obtenerPorIdAnimal(Integer idAnimal) {
		try {
			List<Vaca> vacas = em.createNamedQuery("ServicioVaca.obtenerPorIdAnimal()",
					Vaca.class).setParameter("idAnimal", idAnimal).getResultList();

			if (vacas.isEmpty()) {
				return null;
			} else {
				return vacas.get(0);
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public VacaModelo obtenerVacaAnimalPorId(Integer idAnimal) {
		try {
			List<Object[]> vacas = em.createNamedQuery("ServicioVaca.obtenerVacaAnimalPorId()")
					.setParameter("idAnimal", idAnimal).getResultList();

			if (vacas.isEmpty()) {
				return null;
			} else {
				// Only the first row is mapped. Columns 13, 15 and 16 are not read here, while
				// obtenerPorCodigo also reads 13 and 15.
				VacaModelo vaca = new VacaModelo();
				Object[] o = vacas.get(0);
				for (Object v : o) {
					vaca.setIdVaca(Util.convertirAInteger(o[0]));
					vaca.setIdAnimal(Util.convertirAInteger(o[1]));
					vaca.setNumeroPartos(Util.convertirAInteger(o[2]));
					vaca.setAbierta(Util.convertirADate(o[3]));
					vaca.setComentarioAbierta(Util.convertirAString(o[4]));
					vaca.setDPren(Util.convertirAInteger(o[5]));
					vaca.setNoRetornoCelo(Util.convertirABoolean(o[6]));
					vaca.setPartoEsperado(Util.convertirADate(o[7]));
					vaca.setSeca(Util.convertirAInteger(o[8]));
					String codigoToro = Util.convertirAString(o[9]);
					Integer idToro = Util.convertirAInteger(o[10]);
					// The pregnancy bull shows its code when known, "Desconocido" when only its id
					// is set, and null when there is neither.
					vaca.setToroPrenez(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
					vaca.setCodigo(Util.convertirAString(o[11]));
					vaca.setCedula(Util.convertirAString(o[12]));
					vaca.setLote(Util.convertirAInteger(o[14]));
					vaca.setNombre(Util.convertirAString(o[17]));
					vaca.setTatuaje(Util.convertirAString(o[18]));
					vaca.setIdFinca(Util.convertirAInteger(o[19]));
					vaca.setRaza(Util.convertirAString(o[20]));
					vaca.setRazaGrande(Util.convertirAInteger(o[21]));
					vaca.setRazaPDC(Util.convertirAString(o[22]));
					vaca.setNacimiento(Util.convertirADate(o[23]));
					vaca.setValorNacimiento(Util.convertirAInteger(o[24]));
					vaca.setIdTipoAnimal(Util.convertirAInteger(o[25]));
					vaca.setIdMadre(Util.convertirAInteger(o[26]));
					vaca.setIdPadre(Util.convertirAInteger(o[27]));
					vaca.setIdCompra(Util.convertirAInteger(o[28]));
					vaca.setIdRegistro(Util.convertirAInteger(o[29]));
					vaca.setIdSalida(Util.convertirAInteger(o[30]));
					vaca.setIdDestete(Util.convertirAInteger(o[31]));
					vaca.setFechaSalida(Util.convertirADate(o[32]));
					vaca.setFechaCompra(Util.convertirADate(o[33]));
				}
				return vaca;
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<VacaModelo> obtenerPorCodigo(String codigo, Integer idFinca) {
		
		List<VacaModelo> listaVacas = new ArrayList<>();
		
		try {
			
			List<Object[]> vacas = em.createNamedQuery("ServicioVaca.obtenerVacaAnimalPorCodigo()")
					.setParameter("codigo", codigo).setParameter("idFinca", idFinca).getResultList();

			// An empty result returns null, not an empty list, so callers must check for null.
			if (vacas.isEmpty()) {
				return null;
			} else {
				
				VacaModelo vaca = null;
				
				// Every matching row becomes its own VacaModelo, so a code repeated within the
				// farm yields several entries.
				for (Object[] o : vacas) {
					vaca = new VacaModelo();
					vaca.setIdVaca(Util.convertirAInteger(o[0]));
					vaca.setIdAnimal(Util.convertirAInteger(o[1]));
					vaca.setNumeroPartos(Util.convertirAInteger(o[2]));
					vaca.setAbierta(Util.convertirADate(o[3]));
					vaca.setComentarioAbierta(Util.convertirAString(o[4]));
					vaca.setDPren(Util.convertirAInteger(o[5]));
					vaca.setNoRetornoCelo(Util.convertirABoolean(o[6]));
					vaca.setPartoEsperado(Util.convertirADate(o[7]));
					vaca.setSeca(Util.convertirAInteger(o[8]));
					String codigoToro = Util.convertirAString(o[9]);
					Integer idToro = Util.convertirAInteger(o[10]);
					// Same bull-label rule as in obtenerVacaAnimalPorId.
					vaca.setToroPrenez(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
					vaca.setCodigo(Util.convertirAString(o[11]));
					vaca.setCedula(Util.convertirAString(o[12]));
					vaca.setEic(Util.convertirAString(o[13]));
					vaca.setLote(Util.convertirAInteger(o[14]));
					vaca.setPatronColor(Util.convertirAString(o[15]));
					vaca.setNombre(Util.convertirAString(o[17]));
					vaca.setTatuaje(Util.convertirAString(o[18]));
					vaca.setIdFinca(Util.convertirAInteger(o[19]));
					vaca.setRaza(Util.convertirAString(o[20]));
					vaca.setRazaGrande(Util.convertirAInteger(o[21]));
					vaca.setRazaPDC(Util.convertirAString(o[22]));
					vaca.setNacimiento(Util.convertirADate(o[23]));
					vaca.setValorNacimiento(Util.convertirAInteger(o[24]));
					vaca.setIdTipoAnimal(Util.convertirAInteger(o[25]));
					vaca.setIdMadre(Util.convertirAInteger(o[26]));
					vaca.setIdPadre(Util.convertirAInteger(o[27]));
					vaca.setIdCompra(Util.convertirAInteger(o[28]));
					vaca.setIdRegistro(Util.convertirAInteger(o[29]));
					vaca.setIdSalida(Util.convertirAInteger(o[30]));
					vaca.setIdDestete(Util.convertirAInteger(o[31]));
					listaVacas.add(vaca);
				}
			}
			return listaVacas;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<ReportePersonalizadoModelo> consultarDatosGenerales(Integer idFinca, Boolean tipoGrupoLote,
			String filtroConsulta, String sexo, Boolean salida) {

		List<ReportePersonalizadoModelo> listaReporte = new ArrayList<>();

		try {

			// EDAD and EDADDEST are ages in months, taken as days / 30.4 with one decimal. For
			// example, 365 days gives 12.0.
			String consulta = "Select a.id, a.codigo, a.nombre, a.nacimiento, " +
					"a.eic, a.patronColor, a.tatuaje, a.raza, a.cedula, v.numeroPartos, " +
					"v.partoEsperado, v.dPren, v.abierta, v.comentarioAbierta, c.fecha, c.comentario, " +
					"cm.nombre as nombreComercio, r.numero, r.nombre as nombreRegistro, r.encaste, " +
					"s.fecha as fechaSalida, a.idSalida, a.idPadre, ap.codigo as codigoPadre, p.codigo as padreC, a.idMadre, am.codigo " +
					"as codigoMadre, m.codigo as madreC, g.nombre as lote, a.idTipoAnimal, d.fecha as fechaDestete, d.peso as pesoDestete, a.idCompra,  " +
					"CAST(DATEDIFF(DAY, a.nacimiento, GETDATE()) /30.4 AS DECIMAL(10,1)) AS EDAD,  " +
					"CAST(DATEDIFF(DAY, a.nacimiento, d.fecha) /30.4 AS DECIMAL(10,1)) AS EDADDEST,  " +
					"c.peso AS pesoCompra, c.precio AS precioCompra, s.comentario AS comentarioSalida,  " +
					"a.razaGrande, a.razaPDC  " +
					"from VAMPP.Animal a " +
					"left join VAMPP.Vaca v on v.idAnimal = a.id " +
					"left join VAMPP.Compra c on c.id = a.idCompra " +
					"left join VAMPP.Comercio cm on cm.id = c.idComercio " +
					"left join VAMPP.Registro r on r.id = a.idRegistro " +
					"left join VAMPP.Salida s on s.id = a.idSalida " +
					"left join VAMPP.Padres p on p.id = a.idPadre " +
					"left join VAMPP.Animal ap on ap.id = p.idAnimal " +
					"left join VAMPP.Madres m on m.id = a.idMadre " +
					"left join VAMPP.Animal am on am.id = m.idAnimal " +
					"left join VAMPP.Grupo g on g.numero = a.lote and g.idFinca = :idFinca " +
					"left join VAMPP.Destete d on d.id = a.idDestete";

			// The ANALISIS join is added only when filtering by group (tipoGrupoLote false),
			// because the VG.GRUPO condition below needs that alias.
			if (tipoGrupoLote == false && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON a.id = VG.IDANIMAL ";
			}

			consulta += " WHERE A.idFinca = :idFinca";

			if (!salida) {
				consulta += " AND a.idSalida is NULL";
			}

			// "H" keeps type 1, "M" keeps type 4 and "A" keeps both. Any other value adds no type
			// filter.
			if (sexo.equals("H")) {
				consulta += " AND a.idTipoAnimal=1";
			}

			if (sexo.equals("M")) {
				consulta += " AND a.idTipoAnimal=4";
			}

			if (sexo.equals("A")) {
				consulta += " AND a.idTipoAnimal in (1,4)";
			}

			// The markers :filtro0, :filtro1, … are generated here and bound in the loop after
			// createNativeQuery. Both loops run over the same valoresFiltro, so names and values
			// stay paired by index.
			List<String> valoresFiltro = new ArrayList<>();
			StringBuilder marcadoresFiltro = new StringBuilder();
			if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
				valoresFiltro = separarFiltro(filtroConsulta);
				for (int i = 0; i < valoresFiltro.size(); i++) {
					if (i > 0) {
						marcadoresFiltro.append(", ");
					}
					marcadoresFiltro.append(":filtro").append(i);
				}
			}

			// With tipoGrupoLote the filter values are matched against the animal's lot number.
			// Otherwise they are matched against VG.GRUPO from the ANALISIS join.
			if (tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
				consulta += " AND a.lote IN (" + marcadoresFiltro + ") ";
			}

			if (tipoGrupoLote == false && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro + ") ";
			}

			// Ordering by length first puts shorter codes before longer ones, so numeric codes
			// sort as numbers: "9" comes before "10".
			consulta += " ORDER BY LEN(a.codigo), a.codigo ASC";

			Query query = this.em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaAnimales = query.getResultList();

			ReportePersonalizadoModelo reporte = null;
			int idTipoAnimal;

			for (Object[] animal : listaAnimales) {
				reporte = new ReportePersonalizadoModelo();
				reporte.setId(Util.convertirAString(animal[0]));
				reporte.setAnimal(aString(animal[1]));
				reporte.setNombre(aString(animal[2]));
				reporte.setNacimiento(aDate(animal[3]));
				reporte.setEic(aString(animal[4]));
				reporte.setPcolor(aString(animal[5]));
				reporte.setTatuaje(aString(animal[6]));
				reporte.setRaza(aString(animal[7]));
				reporte.setCedula(aString(animal[8]));
				reporte.setLac(aInteger(animal[9]));
				reporte.setPartoEsp(aDate(animal[10]));
				reporte.setGest(aInteger(animal[11]));
				reporte.setAbierta(aDate(animal[12]));
				reporte.setComentarioPa(aString(animal[13]));
				reporte.setCompra(aDate(animal[14]));
				reporte.setComentarioCompra(aString(animal[15]));
				reporte.setVendedor(aString(animal[16]));
				reporte.setRegistro(aString(animal[17]));
				reporte.setNombreRegistro(aString(animal[18]));
				reporte.setEncaste(aString(animal[19]));
				reporte.setSalida(aDate(animal[20]));
				reporte.setIdSalida(aInteger(animal[21]));
				reporte.setIdPadre(aInteger(animal[22]));
				// The father's code comes from his Animal row when there is one. Otherwise it
				// falls back to the code stored in Padres. The mother, two lines down, follows the
				// same rule.
				reporte.setPadre(animal[23] != null ? aString(animal[23]) : aString(animal[24]));
				reporte.setIdMadre(aInteger(animal[25]));
				reporte.setMadre(animal[26] != null ? aString(animal[26]) : aString(animal[27]));
				reporte.setLote(aString(animal[28]));
				idTipoAnimal = aInteger(animal[29]);
				// Only type 1 is reported as "H". Every other type, including 4, is reported as
				// "M".
				reporte.setSexo(idTipoAnimal == 1 ? "H" : "M");
				reporte.setDestete(aDate(animal[30]));
				reporte.setKgdes(aDouble(animal[31]));
				reporte.setIdCompra(aInteger(animal[32]));
				reporte.setEdad(aDouble(animal[33]));
				reporte.setEdadDestete(aDouble(animal[34]));
				reporte.setKgcompra(aDouble(animal[35]));
				Integer precioCompra = aInteger(animal[36]);
				// The purchase price is read as an integer and exposed as a double, keeping null
				// when there is no purchase.
				reporte.setPrecio(precioCompra != null ? precioCompra.doubleValue() : null);
				reporte.setComentarioSalida(aString(animal[37]));
				reporte.setRazaGrande(aInteger(animal[38]));
				reporte.setRazaPDC(aString(animal[39]));

				// CIIO: the 10 characters before the last one of the EIC
				if (reporte.getEic() != null && reporte.getEic().length() >= 11) {
					// The CIIO is the 10 characters just before the last one of the EIC, so at
					// least 11 characters are needed. For example, a 15-character EIC gives
					// substring(4, 14).
					int largo = reporte.getEic().length();
					reporte.setCiio(reporte.getEic().substring(largo - 11, largo - 1));
				}

				listaReporte.add(reporte);
			}

			return listaReporte;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Splits a comma-separated filter into bare values for bind parameters. Each piece is trimmed
	 * and loses one surrounding pair of single quotes, and pieces left empty are dropped. For
	 * example, "'3', 5 ,," gives ["3", "5"].
	 */
	private static List<String> separarFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
		for (String valor : filtro.split(",")) {
			String v = valor.trim();
			// The length check of at least 2 keeps a lone "'" from being stripped, since it both
			// starts and ends with a quote.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (!v.isEmpty()) {
				valores.add(v);
			}
		}
		return valores;
	}

    @Override
    public List<ProntasParirModelo> consultarProntasParir(Integer idFinca, Date fechaActual,
            Integer diasCodigoConfig, Integer intervaloCodigoConfig, Boolean concepcionNoRetorno,
            Boolean tipoGrupoLote, String filtroConsulta, Boolean torosNombre, Integer diasMaternidadNovillas) {
        List<ProntasParirModelo> listaProntas = new ArrayList<>();
        try {
            String consulta = "SELECT "
                    + "A.ID, "
                    + "A.CODIGO, "
                    + "A.NOMBRE, "
                    + "A.RAZA, "
                    + "V.NUMEROPARTOS, "
                    + "AT.CODIGO AS codigoToro, "
                    + "AT.NOMBRE as nombreToro, "
                    + "V.IDTOROPRENEZ, "
                    + "V.DPREN, "
                    + "V.PARTOESPERADO, "
                    + "VPAR.VREL, "
                    + "VPAR.HISTORIA, "
                    + "VE.CODIGOENF, "
                    + "DATEDIFF(DAY, SE.FECHA, :fechaActual) AS SECADO_FECHA, "
                    + "VP.NOMBRE AS PRODUCTO, "
                    + "VPS.NOMBRE AS SELLADOR, "
                    + "(DATEADD(DAY,:diasCodigoConfig, V.PARTOESPERADO)) AS FECHA_MATERNIDAD, "
                    + "VPAR.FECHA  "
                    + ",PREN.DIAS, "
                    + "DATEADD(DAY, 280, PREN.FECHA) AS PARTOESP, "
                    + " PREN.FECHA AS FECHAPREN, "
                    + "PREN.IDTORO, "
                    + "PREN.CODIGO AS CODIGOTOROP, "
                    + " PREN.NOMBRE AS NOMBRETOROP, "
                    + "PREN.CODIGOEMBRION "
                    + " FROM VAMPP.ANIMAL A "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
                    + " LEFT JOIN VAMPP.ANIMAL AT ON AT.ID = V.IDTOROPRENEZ"
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + " LEFT OUTER JOIN VAMPP.SECADO SE ON SE.IDANIMAL = VPAR.IDANIMAL AND SE.LACTANCIA = VPAR.NUMERO"
                    + " LEFT OUTER JOIN  "
                    + " (SELECT VENF.IDANIMAL, EX.Codigo AS CODIGOENF "
                    + " FROM VAMPP.ENFERMEDAD VENF "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON V.IDANIMAL = VENF.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = VENF.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "
                    + " LEFT OUTER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "
                    + " LEFT OUTER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen  "
                    + " WHERE VENF.FECHA >= (DATEADD(DAY,-30, VPAR.FECHA)) "
                    + " AND VENF.FECHA <= (DATEADD(DAY,30, VPAR.FECHA)) "
                    + " AND EX.CODIGO = 'M' "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS) VE "
                    + " ON V.IDANIMAL = VE.IDANIMAL "
                    + " OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = SE.IDPRODUCTO) VP "
                    + " OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = SE.IDSELLADOR) VPS "
                    + " OUTER APPLY (SELECT TOP 1 FECHA, IDTORO, RESULTADO, ATS.CODIGO, ATS.NOMBRE, "
                    + " DATEDIFF(DAY, FECHA, :fechaActual) AS DIAS, E.CODIGO AS CODIGOEMBRION "
                    + " FROM VAMPP.SERVICIO SER LEFT JOIN VAMPP.ANIMAL ATS ON ATS.ID = IDTORO "
                    + " LEFT JOIN VAMPP.EMBRION E ON E.ID = SER.IDEMBRION"
                    + " WHERE SER.IDANIMAL = A.ID AND LACTANCIA = (V.NUMEROPARTOS + 1) ORDER BY FECHA DESC) PREN";
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL ";
            if (!concepcionNoRetorno) {
                consulta += " AND V.PARTOESPERADO IS NOT NULL "
                        + " AND V.PARTOESPERADO <= (DATEADD(DAY,:intervaloCodigoConfig, :fechaActual))";
            } else {
                consulta += " AND ((V.PARTOESPERADO IS NOT NULL AND V.PARTOESPERADO <= (DATEADD(DAY,:intervaloCodigoConfig, :fechaActual))) OR "
                        + "PREN.DIAS > 56 AND A.IDSALIDA IS NULL AND PREN.IDTORO IS NOT NULL AND (PREN.RESULTADO NOT LIKE '-' OR PREN.RESULTADO IS NULL) "
                        + "AND ((PREN.DIAS + :intervaloCodigoConfig) > 280))";
            }
            if (tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " GROUP BY A.ID, A.CODIGO, A.NOMBRE,  A.RAZA,  V.NUMEROPARTOS, AT.CODIGO, V.IDTOROPRENEZ, AT.NOMBRE, V.DPREN,  V.PARTOESPERADO, VPAR.VREL, VPAR.HISTORIA, "
                    + "CODIGOENF, SE.FECHA, VP.NOMBRE, VPS.NOMBRE, VPAR.FECHA, PREN.FECHA, PREN.DIAS, PREN.IDTORO, PREN.CODIGO, PREN.NOMBRE, PREN.CODIGOEMBRION ";
            consulta += "ORDER BY V.PARTOESPERADO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            query.setParameter("diasCodigoConfig", diasCodigoConfig);
            query.setParameter("intervaloCodigoConfig", intervaloCodigoConfig);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                ProntasParirModelo lista = new ProntasParirModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos((aInteger(listaObjetos[4])));
                var codigoToro = aString(listaObjetos[5]);
                var nombreToro = aString(listaObjetos[6]);
                Integer idToro = aInteger(listaObjetos[7]);
                String codigoEmbrion = listaObjetos[24] != null ? "#" + aString(listaObjetos[24]) : null;
                if (concepcionNoRetorno) {
                    idToro = aInteger(listaObjetos[21]);
                    codigoToro = aString(listaObjetos[22]);
                    nombreToro = aString(listaObjetos[23]);
                    if (idToro != null && idToro.equals(0)) {
                        codigoToro = "Desconocido";
                        nombreToro = "Desconocido";
                    }
                }
                lista.setToroPrenez(codigoToro != null ? codigoToro
                        : (codigoEmbrion != null ? codigoEmbrion
                        : (idToro != null ? "Desconocido" : null)));
                //Configurar los toros de la descripcion
                if (torosNombre && codigoEmbrion == null) {
                    if (idToro != null && idToro.equals(0)) {
                        nombreToro = "Desconocido";
                    }
                    lista.setToroPrenez(nombreToro);
                }
                lista.setDiasPrenez(aInteger(listaObjetos[8]));
                //Si existe el estada de preñez es null y listaobje[18] tiene valor se asignara el valor al estado de prenez de lo contrario saldra nulo
                if (lista.getDiasPrenez() == null) {
                    lista.setDiasPrenez(listaObjetos[18] != null ? aInteger(listaObjetos[18]) : null);
                }
                lista.setPartoEsperado(aDate(listaObjetos[9]));
                lista.setPesasVRel(aInteger(listaObjetos[10]));
                lista.setPartosHistoria(valorHistoriaProntasParir(aString(listaObjetos[11])));
                lista.setEnfermedadResultadoExamen(TipoEnfermedades.MASTITIS.getId().equals(aString(listaObjetos[12]))
                        ? aString(listaObjetos[12]) : " ");
                lista.setFechaSecadoDias(aInteger(listaObjetos[13]));
                lista.setPartosSecadoProducto(aString(listaObjetos[14]));
                lista.setPartosSecadoSellador(aString(listaObjetos[15]));
                lista.setFechaMaternidad(aDate(listaObjetos[16]));
                lista.setFechaParto(aDate(listaObjetos[17]));
                if (lista.getPartoEsperado() == null && (listaObjetos[19] != null)) {
                    lista.setTipoPrenez("NR");
                    lista.setPartoEsperado(aDate(listaObjetos[19]));
                    lista.setFechaMaternidad(
                            Util.sumarDiasAFecha(lista.getPartoEsperado(), lista.getNumeroPartos() > 0
                                    ? diasCodigoConfig
                                    : diasMaternidadNovillas));
                } else {
                    lista.setTipoPrenez("C");
                }
                if (lista.getNumeroPartos().equals(0) && "C".equals(lista.getTipoPrenez())) {
                    if (!diasMaternidadNovillas.equals(diasCodigoConfig)) {
                        Integer dias = diasMaternidadNovillas - diasCodigoConfig;
                        Date nuevaFecha = util.sumarRestarDias(lista.getFechaMaternidad(), dias);
                        lista.setFechaMaternidad(nuevaFecha);
                    }
                }
                listaProntas.add(lista);
            }
            //Ordena la lista por fecha de parto si es sin retorno
            if (concepcionNoRetorno && !listaProntas.isEmpty()) {
                listaProntas = listaProntas.stream().sorted((a, b) -> a.getPartoEsperado().compareTo(b.getPartoEsperado()))
                        .collect(Collectors.toList());
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaProntas;
    }

    @Override
    public String valorHistoriaProntasParir(String historia) {
        var resultado = "";
        if (historia != null) {
            switch (historia) {
                case "0":
                    resultado = "";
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
                default:
                    resultado = historia;
                    break;
            }
        }
        return resultado;
    }

    @Override
    public Integer contarNumeroCelosServicios(Integer idVaca, Integer numeroLactancia, Boolean esServicio) {
        Long retorno = 0L;
        try {
            String consulta = "SELECT COUNT (*) " + " FROM VAMPP.SERVICIO VSERV "
                    + " WHERE VSERV.IDANIMAL = :idVaca "
                    + " AND VSERV.LACTANCIA = :numeroLactancia ";
            if (esServicio) {
                consulta += " AND VSERV.ESSERVICIO = 1 ";
            } else {
                consulta += " AND VSERV.ESSERVICIO = 0 ";
            }
            return (Integer) em.createNativeQuery(consulta).setParameter("idVaca", idVaca)
                    .setParameter("numeroLactancia", numeroLactancia)
                    .getSingleResult();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
    }

    @Override
    public List<PrenadasVaciasModelo> consultarPrenadasVacias(Integer idFinca, Boolean prenadas,
            Boolean novillas, Boolean vacasPrimerizas, Boolean concepcionNoRetorno,
            Boolean tipoGrupoLote, String filtroConsulta) {
        List<PrenadasVaciasModelo> listaPrenadasVacias = new ArrayList<>();
        try {
            Date fechaActual = EntradaDatos.VALOR_FECHA;
            String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, A.RAZA, A.NACIMIENTO, V.NUMEROPARTOS, V.IDTOROPRENEZ, "
                    + "V.DPREN, VPAR.VREL, VPAR.FECHA, "
                    + "DATEDIFF(DAY, VPAR.FECHA, :fechaActual), "
                    + "SERV.RESULTADO, "
                    + "TORO.CODIGO AS CODIGOTORO, "
                    + "SERV.IDTORO AS IDTORO, "
                    + "EMB.CODIGO AS CODIGOEMBRION, "
                    + "DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, "
                    + "CASE WHEN SERV.ESSERVICIO = 1 THEN DATEDIFF(DAY, SERV.FECHASERVICIO, :fechaActual) ELSE NULL END AS DSERV, "
                    + "V.ABIERTA, NSERV.SERVS AS TOTSERV, NSERV.CELOS AS TOTCELO, "
                    + "LECHE.KILOS, SERV.COMENTARIO";
            if (concepcionNoRetorno) {
                consulta += ", CASE WHEN SERV.ESSERVICIO = 1 THEN DATEDIFF(DAY, SERV.FECHA, :fechaActual) ELSE NULL END AS DPRENNR";
            }
            consulta += " FROM VAMPP.ANIMAL A "
                    + "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = A.ID AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "OUTER APPLY ( "
                    + "    SELECT TOP (1) S.FECHA, S.IDTORO, S.IDEMBRION, S.RESULTADO, S.ESSERVICIO, S.COMENTARIO, "
                    + "           CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END AS FECHASERVICIO "
                    + "    FROM VAMPP.SERVICIO S "
                    + "    WHERE S.IDANIMAL = A.ID "
                    + "      AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + "    ORDER BY S.FECHA DESC "
                    + ") SERV "
                    + "LEFT JOIN VAMPP.ANIMAL TORO ON TORO.ID = SERV.IDTORO "
                    + "LEFT JOIN VAMPP.EMBRION EMB ON EMB.ID = SERV.IDEMBRION "
                    + "OUTER APPLY ( "
                    + "    SELECT SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END) AS SERVS, "
                    + "           SUM(CASE WHEN S.ESSERVICIO = 0 THEN 1 ELSE 0 END) AS CELOS "
                    + "    FROM VAMPP.SERVICIO S "
                    + "    WHERE S.IDANIMAL = A.ID "
                    + "      AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + ") NSERV "
                    + "OUTER APPLY ( "
                    + "    SELECT TOP (1) L.KILOS "
                    + "    FROM VAMPP.LECHE L "
                    + "    WHERE L.IDANIMAL = A.ID "
                    + "    ORDER BY L.FECHA DESC "
                    + ") LECHE "
                    + "WHERE A.IDSALIDA IS NULL "
                    + "  AND A.IDTIPOANIMAL = 1 "
                    + "  AND A.IDFINCA = :idFinca ";
            // Filtros según parámetros
            if (prenadas) {
                if (!concepcionNoRetorno) {
                    consulta += " AND V.DPREN > 0 ";
                } else {
                    consulta += " AND (V.DPREN > 0 OR (SERV.ESSERVICIO = 1 AND DATEDIFF(DAY, SERV.FECHA, :fechaActual) > "
                            + EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO
                            + " AND SERV.RESULTADO IS NULL)) ";
                }
            }
            if (!prenadas) {
                if (!concepcionNoRetorno) {
                    consulta += " AND (V.DPREN IS NULL OR V.DPREN = 0) ";
                } else {
                    consulta += " AND (((V.DPREN IS NULL OR V.DPREN = 0)"
                            + " AND (SERV.ESSERVICIO <> 1 OR SERV.FECHA IS NULL"
                            + " OR DATEDIFF(DAY, SERV.FECHA, :fechaActual) <= "
                            + EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO + "))"
                            + " OR SERV.RESULTADO = '-') ";
                }
            }
            if (novillas && !vacasPrimerizas) {
                consulta += " AND V.NUMEROPARTOS = 0 ";
            }
            if (!novillas && vacasPrimerizas) {
                consulta += " AND V.NUMEROPARTOS > 0 ";
            }
            if (tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (!tipoGrupoLote && (filtroConsulta != null && !filtroConsulta.isEmpty())) {
                consulta += " AND EXISTS ( "
                        + "SELECT 1 FROM VAMPP.ANALISIS VA "
                        + "WHERE VA.IDANIMAL = A.ID AND VA.GRUPO IN (" + filtroConsulta + ") ) ";
            }
            consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC, V.DPREN ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                PrenadasVaciasModelo lista = new PrenadasVaciasModelo();
                lista.setIdAnimal((Integer) listaObjetos[0]);
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setFechaNacimiento(Util.convertirADate(listaObjetos[4]));
                lista.setNumeroPartos(aInteger(listaObjetos[5]));
                if (aInteger(listaObjetos[6]) != null) {
                    lista.setIdToroPrenez(aInteger(listaObjetos[6]));
                }
                lista.setDiasPrenez(aInteger(listaObjetos[7]));
                lista.setPesasVRel(aInteger(listaObjetos[8]));
                lista.setFechaParto(Util.convertirADate(listaObjetos[9]));
                lista.setDiasLactancia(aInteger(listaObjetos[10]));
                var resultado = Util.convertirAString(listaObjetos[11]);
                resultado = resultado == null ? "" : resultado;
                var codigoToro = Util.convertirAString(listaObjetos[12]);
                Integer idToro = aInteger(listaObjetos[13]);
                var codigoEmbrion = Util.convertirAString(listaObjetos[14]);
                lista.setEdad(Util.convertirADouble(listaObjetos[15]));
                lista.setToroPrenez(Util.convertirAString(listaObjetos[12]));
                if (idToro != null) {
                    lista.setToroPrenez(codigoToro != null ? codigoToro : "Desconocido");
                } else if (codigoEmbrion != null) {
                    lista.setToroPrenez(codigoEmbrion);
                }
                lista.setDiasServicio(Util.convertirALong(listaObjetos[16]));
                Date abierta = Util.convertirADate(listaObjetos[17]);
                lista.setPesasKgLeche(Util.convertirADouble(listaObjetos[20]));
                Integer prenezNoRetorno = null;
                if (concepcionNoRetorno) {
                    prenezNoRetorno = aInteger(listaObjetos[22]);
                }
                //Si dias de prenez es nulo asigna la cantidad de dias de gestacion para que salga por no retorno
                if (lista.getDiasPrenez() == null && prenezNoRetorno != null
                        && !resultado.contains("-")) {
                    lista.setDiasPrenez(prenezNoRetorno);
                }
                if (lista.getDiasPrenez() != null && lista.getDiasPrenez() > 0) {
                    if (!resultado.isEmpty()) {
                        if (resultado.contains("+")) {
                            lista.setTipoConfirmacion("Confirmada");
                        } else {
                            lista.setTipoConfirmacion(resultado.contains("-") ? "Vacia"
                                    : (resultado.contains("*") ? "Dudosa"
                                    : (resultado.contains("E")
                                    ? "Donadora"
                                    : "")));
                        }
                    } else if (concepcionNoRetorno) {
                        lista.setTipoConfirmacion(concepcionNoRetorno ? "No retorno" : "");
                    }
                } else if (!resultado.isEmpty() && resultado.contains("-")) {
                    lista.setComentario("Vacia");
                }
                //Dando estado abierta despues de validar que las demas no tengan valor
                if (abierta != null) {
                    lista.setTipoConfirmacion("Planeada abierta");
                    lista.setComentario("Planeada abierta");
                }
                lista.setNumeroServicios(aInteger(listaObjetos[18]));
                lista.setNumeroCelos(aInteger(listaObjetos[19]));
                String comentario = Util.convertirAString(listaObjetos[21]);
                if (lista.getComentario() == null && comentario != null) {
                    lista.setComentario(comentario);
                }
                listaPrenadasVacias.add(lista);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);
        }
        return listaPrenadasVacias;
    }

    @Override
    public List<Seleccion> consultarEventosVaca(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {

            // DISTINCT collapses the one row per service into one row per cow. In code mode
            // LEN(c.codigo) is selected so ORDER BY can use it alongside DISTINCT.
            String consulta = "SELECT DISTINCT c.id, ";
            if (!porNombre) {
                // Sorting by length and then by code puts shorter codes first, so "9" comes before
                // "10".
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Servicio s ON c.id = s.idAnimal WHERE c.idFinca = :idFinca ORDER BY LEN(c.codigo), c.codigo ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Servicio s ON c.id = s.idAnimal WHERE c.idFinca = :idFinca ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    // Column 0 is the id and column 1 is the code or the name. The LEN column is
                    // ignored. A null name or code is shown as an empty string.
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }

            return listaSeleccion;
        } catch (Exception ex) {
            // Every failure is logged first and then rethrown wrapped in ServicioExcepcion.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre) {
        // A null salidas keeps animals that have left.
        return consultarEventosVacaConPartos(idFinca, porNombre, null);
    }

    @Override
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean porNombre,
            Boolean salidas) {
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {
            // No DISTINCT here, so this relies on one Vaca row per animal.
            String consulta = "SELECT c.id, ";

            if (!porNombre) {
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and v.NumeroPartos > 0 ";
                
                // Only an explicit false drops animals with an exit record.
                if (salidas != null && !salidas) {
                    consulta += "and c.idSalida is null ";
                }
                
                consulta += "ORDER BY LEN(c.codigo), c.codigo ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and v.NumeroPartos > 0 ";
                
                if (salidas != null && !salidas) {
                    consulta += "and c.idSalida is null ";
                }
                
                consulta += "ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }

            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Override
    public List<Seleccion> consultarEventosAnimalHembra(Integer idFinca, Boolean porNombre) {
        List<Seleccion> listaSeleccion = new ArrayList<>();
        try {

            String consulta = "SELECT DISTINCT c.id, ";
            if (!porNombre) {
                // idTipoAnimal 1 is the filter used for females. In code mode the id is an extra
                // sort key, so equal codes have a fixed order.
                consulta += "c.codigo, LEN(c.codigo) FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and c.idTipoAnimal = 1 ORDER BY LEN(c.codigo), c.codigo, c.id ASC";
            } else {
                consulta += "c.nombre FROM vampp.Animal c INNER JOIN vampp.Vaca v ON c.id = v.idAnimal WHERE c.idFinca = :idFinca and c.idTipoAnimal = 1 ORDER BY c.nombre ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);

            List<Object[]> listaVacas = query.getResultList();
            if (!listaVacas.isEmpty()) {
                for (Object[] vaca : listaVacas) {
                    listaSeleccion.add(new Seleccion(vaca[0].toString(), vaca[1] != null ? vaca[1].toString() : ""));
                }
            }
            
            return listaSeleccion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public Vaca actualizar(Vaca vaca) {
        Vaca vacaActualizada = null;
        try {
            // merge returns the managed copy. Callers must use the returned value and not the
            // argument they passed in.
            vacaActualizada = em.merge(vaca);
            return vacaActualizada;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error actualizando vaca", ex);
        }
    }
    
    @Override
    public List<HembrasPresentesModelo> consultarHembrasPresentes(
            Integer idFinca,
            Date fecha,
            Boolean porNombre,
            Boolean padreNombre,
            Boolean madreNombre,
            Boolean tipoGrupoLote,
            String filtroConsulta,
            Integer edadMin,
            Integer edadMax,
            Integer pesoMin,
            Integer pesoMax,
            String grupoVacas) {
        List<HembrasPresentesModelo> listaVacas = new ArrayList<>();
        try {
            String consulta = "SELECT A.ID, V.ID AS VACAID, A.CODIGO, A.NOMBRE, A.NACIMIENTO, C.FECHA AS FECHACOMPRA, V.NUMEROPARTOS, "
                    + "P.CODIGO AS PCODIGO, E.PADRE AS BIOLOGICO, PADRE.CODIGO AS PADRECODIGO, PADRE.NOMBRE AS PADRENOMBRE, "
                    + "M.CODIGO AS MCODIGO, E.MADRE AS BIOLOGICA, MADRE.CODIGO AS MADRECODIGO, MADRE.NOMBRE AS MADRENOMBRE, "
                    + "a.raza, a.cedula, a.patronColor, r.numero, v.dPren, v.abierta, s.fecha as fechaSalida, ei.eic, "
                    + "a.lote, pes.kilos, pes.fecha, DATEDIFF(DAY, pes.fecha, :fecha) AS DIASUPESO, ser.resultado, ser.fecha as fechaServicio, "
                    + "ser.esServicio, ser.codigo as codigoToro, ser.idToro, ser.codigoEmbrion, mep.alturaAnterior, mep.tipoMedida, "
                    + "EDAD.MESES, ABM.Codigo AS ABUELOM, MADRE.ID AS IDMADRE, vp.fecha as fechaParto, atp.codigo as ToroPrenez, "
                    + "a.RazaPDC, v.PartoEsperado, sec.FECHA as fechaSecado, v.idToroPrenez, VRM.VREL "
                    + "FROM vampp.Vaca v "
                    + "INNER JOIN vampp.Animal a  ON v.idAnimal = a.id  " 
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + "LEFT JOIN vampp.Registro r ON a.idRegistro = r.id "
                    + "LEFT JOIN VAMPP.PADRES P ON A.IDPADRE = P.ID "
                    + "LEFT JOIN VAMPP.MADRES M ON A.IDMADRE = M.ID "
                    + "LEFT JOIN VAMPP.EMBRION E ON P.IDEMBRION = E.ID OR M.IDEMBRION = E.ID "
                    + "LEFT JOIN VAMPP.PARTO VP ON VP.NUMERO = V.NUMEROPARTOS AND VP.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.Animal atp on atp.id = v.idToroPrenez "
                    + "OUTER APPLY (SELECT AP.CODIGO, AP.NOMBRE FROM VAMPP.ANIMAL AP WHERE AP.ID = P.IDANIMAL) PADRE "
                    + "OUTER APPLY (SELECT AM.CODIGO, AM.NOMBRE, AM.IDPADRE, AM.ID FROM VAMPP.ANIMAL AM WHERE AM.ID = M.IDANIMAL) MADRE "
                    + "LEFT JOIN VAMPP.PADRES ABP ON ABP.ID = MADRE.IDPADRE "
                    + "LEFT JOIN VAMPP.ANIMAL ABM ON ABM.ID = ABP.IDANIMAL "
                    + "OUTER APPLY (SELECT top 1 se.fecha, se.resultado, se.esservicio, at.codigo, se.idToro, es.codigo as codigoEmbrion "
                    + "FROM vampp.Servicio se  "
                    + "LEFT JOIN VAMPP.Animal at on at.id = se.idtoro "
                    + "LEFT JOIN VAMPP.Embrion es on es.id = se.idEmbrion "
                    + "where se.idAnimal = a.id\tAND se.Lactancia = (v.NumeroPartos + 1) order by fecha DESC) ser "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Eid e where e.idAnimal = a.id order by fecha DESC) ei "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Pesos pe where pe.idAnimal = a.id order by fecha DESC) pes "
                    + "OUTER APPLY (SELECT top 1 me.alturaAnterior, fm.tipoMedida FROM vampp.Medida me LEFT JOIN vampp.FechaMedida fm on fm.id = me.idFechaMedida where me.idAnimal = a.id order by me.fecha DESC) mep "
                    + "OUTER APPLY (SELECT DATEDIFF(MONTH, a.nacimiento, :fecha) AS MESES) AS EDAD "
                    + "OUTER APPLY (SELECT se.fecha FROM VAMPP.SECADO se WHERE se.idAnimal = a.ID and se.Lactancia = v.NumeroPartos) as sec "
                    + "OUTER APPLY (SELECT AVG(MP.VREL) AS VREL FROM VAMPP.PARTO MP WHERE MP.IDANIMAL = M.IDANIMAL) VRM";
            // The analysis join is added only when filtering by group. It must match the VA.GRUPO
            // condition added later, or that reference fails. One animal with several analysis
            // rows can appear more than once.
            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
            // An animal counts as present on :fecha when it was born by then, was bought by then
            // or never bought, and has not left by then. An exit on exactly :fecha still counts as
            // present.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fecha "
                    + "AND  (c.fecha <= :fecha OR c.fecha is NULL) "
                    + "AND  (s.fecha is NULL OR s.fecha > :fecha) ";
            
            // Any other value, including an unknown group name, adds no birth-count filter. A null
            // grupoVacas throws NullPointerException in the switch.
            switch(grupoVacas){
                case "VACAS": 
                    consulta += " AND v.numeroPartos > 1 ";
                    break;
                case "PRIMERIZAS":
                    consulta += " AND v.numeroPartos = 1 ";
                    break;
                case "REEMPLAZOS":
                    consulta += " AND v.numeroPartos = 0 ";
                    break;
                case "TODAS_VACAS":
                    consulta += " AND v.numeroPartos > 0 ";
                    break;
            }
            
            List<String> valoresFiltro = new ArrayList<>();
            StringBuilder marcadoresFiltro = new StringBuilder();
            // Builds :filtro0, :filtro1, … in the same order as valoresFiltro, so the names bound
            // in the loop further down match. The same placeholder list serves both the lote
            // filter and the group filter.
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                valoresFiltro = valoresFiltro(filtroConsulta);
                for (int i = 0; i < valoresFiltro.size(); i++) {
                    if (i > 0) {
                        marcadoresFiltro.append(", ");
                    }
                    marcadoresFiltro.append(":filtro").append(i);
                }
            }
            
            if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " AND A.LOTE IN (" + marcadoresFiltro + ") ";
            
            if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty())
                consulta += " AND VA.GRUPO IN (" + marcadoresFiltro + ") ";
            
            // edadMax and pesoMax are read only when their Min is non-null. Passing a Min with a
            // null Max compares against null, which excludes every row.
            if(edadMin != null)
                consulta += " AND EDAD.MESES >= :edadMin AND EDAD.MESES <= :edadMax ";
            
            if(pesoMin != null)
                consulta += " AND pes.kilos >= :pesoMin AND pes.kilos <= :pesoMax ";
            
            if (!porNombre) {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            } else {
                consulta += " ORDER BY a.nombre asc ";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fecha);
            
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }
            
            if(edadMin != null){
                query.setParameter("edadMin", edadMin);
                query.setParameter("edadMax", edadMax);
            }
            
            if(pesoMin != null){
                query.setParameter("pesoMin", pesoMin);
                query.setParameter("pesoMax", pesoMax);
            }

            List<Object[]> resultado = query.getResultList();

            // Column indexes follow the order of the SELECT list above
            for (Object[] o : resultado) {
                HembrasPresentesModelo vaca = new HembrasPresentesModelo();
                vaca.setIdAnimal(aInteger(o[0]));
                vaca.setIdVaca(aInteger(o[1]));
                vaca.setCodigo(Util.convertirAString(o[2]));
                vaca.setNombre(Util.convertirAString(o[3]));
                vaca.setNacimiento(Util.convertirADate(o[4]));
                vaca.setLactancia(aInteger(o[6]));
                vaca.setRaza(Util.convertirAString(o[15]));
                vaca.setCedula(Util.convertirAString(o[16]));
                vaca.setPatronColor(Util.convertirAString(o[17]));
                vaca.setRegistro(Util.convertirAString(o[18]));
                vaca.setDiasGestacion(aInteger(o[19]));
                // Father precedence runs from the father animal's code or name, to the PADRES
                // code, to the embryo's biological father. The name is used only when padreNombre
                // is true and a father animal row exists.
                if (o[9] != null) {
                    vaca.setPadre(padreNombre ? Util.convertirAString(o[10]) : Util.convertirAString(o[9]));
                } else if (o[7] != null) {
                    vaca.setPadre(Util.convertirAString(o[7]));
                } else if (o[8] != null) {
                    vaca.setPadre(Util.convertirAString(o[8]));
                }
                
                // Same precedence for the mother, using the MADRE animal, then the MADRES code,
                // then the embryo's biological mother.
                if (o[13] != null) {
                    vaca.setMadre(madreNombre ? Util.convertirAString(o[14]) : Util.convertirAString(o[13]));
                } else if (o[11] != null) {
                    vaca.setMadre(Util.convertirAString(o[11]));
                } else if (o[12] != null) {
                    vaca.setMadre(Util.convertirAString(o[12]));
                }
                if (o[22] != null) {
                    String ciio = Util.convertirAString(o[22]);
                    // Keeps only the last 10 characters of the EID value. A value shorter than 10
                    // characters is kept whole.
                    vaca.setCiio(ciio.substring(Math.max(0, ciio.length() - 10), ciio.length()));
                }
                vaca.setLote(aInteger(o[23]));
                vaca.setPeso(aInteger(o[24]));
                vaca.setDiasUltimoPeso(aLong(o[26]));
                if (o[27] != null) {
                    // Any result containing "+" is normalised to "+ C". Other results are copied
                    // as they are.
                    if(Util.convertirAString(o[27]).contains("+"))
                        vaca.setPrenez("+ C");
                    else
                        vaca.setPrenez(Util.convertirAString(o[27]));
                } else if (o[28] != null) {
                    // Reached only when there is no service result but there is a service date. A
                    // service that is not flagged as one (esServicio equal to 0) shows as "-". Any
                    // other flag leaves pregnancy unset. equals(0) matches only an Integer, so a
                    // Boolean or Short column value never matches.
                    if(o[29].equals(0))
                        vaca.setPrenez("-");
                }
                vaca.setFechaServicio(Util.convertirADate(o[28]));
                String codigoToro = Util.convertirAString(o[30]);
                Integer idToro = Util.convertirAInteger(o[31]);
                // A bull id with no matching animal shows as "Desconocido". With no bull at all,
                // the embryo code is used below.
                vaca.setCodigoToro(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                String codigoEmbrion = Util.convertirAString(o[32]);
                if(vaca.getCodigoToro() == null && codigoEmbrion != null)
                    vaca.setCodigoToro(codigoEmbrion);
                // An open date sets " PA" only when the service result has not already set a
                // pregnancy text. The leading space is part of the stored value.
                if (o[20] != null) {
                    String prenez = vaca.getPrenez();
                    vaca.setPrenez(prenez != null ? prenez : " PA");
                    vaca.setFechaAbierta(Util.convertirADate(o[20]));
                }
                if (o[33] != null) {
                    Integer altura = aInteger(o[33]);
                    // A null measure type counts as 1, which is shown in cm. Every other type is
                    // shown in inches.
                    Integer tipoMedida = o[34] != null ? aInteger(o[34]) : 1;
                    vaca.setAltura(altura.toString() + (tipoMedida.equals(1) ? " cm" : " pulg."));
                }
                vaca.setEdad(aInteger(o[35]));
                vaca.setAbueloMaterno(Util.convertirAString(o[36]));
                vaca.setFechaParto(Util.convertirADate(o[38]));
                
                String codigoToroPrenez = Util.convertirAString(o[39]);
                Integer idToroPrenez = Util.convertirAInteger(o[43]);
                vaca.setToroPrenez(codigoToroPrenez != null ? codigoToroPrenez : idToroPrenez != null ? "Desconocido" : null);
                vaca.setRazaPDC(Util.convertirAString(o[40]));
                vaca.setFechaPartoEsperado(Util.convertirADate(o[41]));
                vaca.setFechaSecado(Util.convertirADate(o[42]));
                vaca.setVrelMadre(Util.convertirAInteger(o[44]));
                
                listaVacas.add(vaca);
            }

            return listaVacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

	@Override
	@SuppressWarnings("unchecked")
	public List<HembrasSecarModelo> consultarHembrasSecar(Integer idFinca, Date fechaActual,
			Integer diasProyeccion, Integer intervaloCodigoConfig, Integer diasPreSecado, Boolean tipoGrupoLote,
			String filtroConsulta, Boolean torosPorNombre, Boolean concepcionNoRetorno) {
		Boolean secadoPaulatino = false;
		torosPorNombre = torosPorNombre == null ? false : torosPorNombre;

		if (diasPreSecado > 0) {
			secadoPaulatino = true;
		}

		// Example: diasProyeccion 10, intervaloCodigoConfig 60, diasPreSecado 7 gives diasSecado
		// 77, diasSeca 60 and preSecado 67.
		Integer diasSecado = diasProyeccion + intervaloCodigoConfig;
		Integer diasSeca = intervaloCodigoConfig;
		Integer preSecado = diasPreSecado + diasSeca;

		if (diasPreSecado != null && diasPreSecado > 0) {
			diasSecado += diasPreSecado;
		}

		List<HembrasSecarModelo> listaHembrasSecar = new ArrayList<HembrasSecarModelo>();
		try {
			String consulta = "SELECT "
					+ " A.ID, A.CODIGO, A.NOMBRE, A.RAZA, V.NUMEROPARTOS, at.codigo as codigoToro, V.IDTOROPRENEZ, "
					+ " DATEDIFF(DAY, :fechaActual, V.PARTOESPERADO) AS PREPARTO, "
					+ " V.PARTOESPERADO, "
					+ " DATEADD(DAY, -:diasSeca, V.PARTOESPERADO) AS FECHA_SECAR, "
					+ " VPAR.VREL, VE.CODIGOENF , LE.FECHA, LE.KILOS, "
					+ " DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
					+ " DATEADD(DAY, -:preSecado, V.PARTOESPERADO) AS PRESECADO, "
					+ " SOM.CONTEO, at.NOMBRE as nombreToro ";

			// With concepcionNoRetorno the four PREN columns are appended after nombreToro, so
			// they arrive at indexes 18 to 21; the row mapping below reads them by those
			// positions, so SELECT order and reading order must stay in step.
			if (concepcionNoRetorno) {
				consulta += ", PREN.FECHA AS FECHAPREN, PREN.CODIGO AS CODTOROPREN, PREN.NOMBRE AS NOMTOROPREN, "
						+ "PREN.CODIGOEMBRION AS CODEMBPREN ";
			}

			consulta += " FROM VAMPP.ANIMAL A "
					+ " INNER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL"
					+ " INNER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL " 
					+ " AND VPAR.NUMERO = V.NUMEROPARTOS "
					+ " LEFT JOIN VAMPP.Animal at on at.id = V.IDTOROPRENEZ "
					+ " OUTER APPLY (SELECT TOP 1 L.FECHA, L.KILOS "
					+ " FROM VAMPP.LECHE L  "
					+ " WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA "
					+ " ORDER BY L.FECHA DESC) LE "
					+ " OUTER APPLY (SELECT TOP 1 CS.CONTEO  "
					+ " FROM VAMPP.CELSOMATICAS CS "
					+ " WHERE CS.IDANIMAL = A.ID AND CS.FECHA > VPAR.FECHA  "
					+ " ORDER BY CS.FECHA DESC) SOM "
					+ " OUTER APPLY (SELECT TOP 1 EX.CODIGO AS CODIGOENF "
					+ " FROM VAMPP.ENFERMEDAD VENF "
					+ " INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "
					+ " INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "
					+ " INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen AND EX.CODIGO = 'M' "
					+ " WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA "
					+ " ORDER BY VENF.FECHA DESC) VE ";

			if (concepcionNoRetorno) {
				consulta += "OUTER APPLY (SELECT TOP 1 FECHA, IDTORO, RESULTADO, ATS.CODIGO, ATS.NOMBRE, "
						+ "DATEDIFF(DAY, FECHA, :fechaActual) AS DIAS, E.CODIGO AS CODIGOEMBRION "
						+ "FROM VAMPP.SERVICIO SER "
						+ "LEFT JOIN VAMPP.ANIMAL ATS ON ATS.ID = IDTORO "
						+ "LEFT JOIN VAMPP.EMBRION E ON E.ID = SER.IDEMBRION "
						+ "WHERE SER.IDANIMAL = A.ID AND LACTANCIA = (V.NUMEROPARTOS + 1) "
						+ "ORDER BY FECHA DESC) PREN ";
			}

			// VG is joined only when filtering by group, because the VG.GRUPO condition further
			// down needs it.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL  AND V.NUMEROPARTOS > 0 "; 

			if (!concepcionNoRetorno) {
				consulta += "AND V.PARTOESPERADO IS NOT NULL  AND V.PARTOESPERADO <= (DATEADD(DAY, :diasSecado, :fechaActual)) ";
			} else {
				// Besides cows due within the window, this also admits cows served more than 56
				// days ago in the next lactation, with a bull recorded and no '-' result, whose
				// service plus 280 days falls inside the window. These rows may have no
				// PARTOESPERADO.
				consulta += "AND ((V.PARTOESPERADO IS NOT NULL AND V.PARTOESPERADO <= (DATEADD(DAY,:diasSecado, :fechaActual))) OR "
						+ "PREN.DIAS > 56 AND PREN.IDTORO IS NOT NULL AND (PREN.RESULTADO NOT LIKE '-' OR "
						+ "PREN.RESULTADO IS NULL) AND ((DATEADD(DAY, 280, PREN.FECHA) <= DATEADD(DAY, :diasSecado, :fechaActual)))) ";
			}

			// Excludes cows that already have a drying date recorded for their current lactation.
			consulta += " AND NOT EXISTS ("
					+ " SELECT 1 FROM VAMPP.SECADO SE "
					+ " WHERE SE.IDANIMAL = A.ID AND SE.LACTANCIA = V.NUMEROPARTOS " 
					+ " AND SE.FECHA IS NOT NULL" 
					+ ")"; 

			// Each value gets its own :filtroN parameter. split with -1 keeps empty trailing
			// items, so "a,b," gives three values and three markers.
			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			// Code length is sorted before the code itself, so numeric codes sort naturally, for
			// example 9 before 10.
			if (!concepcionNoRetorno) {
				consulta += " ORDER BY V.PARTOESPERADO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
			} else {
				consulta += " ORDER BY DATEADD(DAY, 280, PREN.FECHA) ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			query.setParameter("diasSecado", diasSecado);
			query.setParameter("preSecado", preSecado);
			query.setParameter("diasSeca", diasSeca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}

			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			for (Object[] listaObjetos : listaVacas) {
				HembrasSecarModelo lista = new HembrasSecarModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));

				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setRaza(aString(listaObjetos[3]));
				lista.setNumeroPartos(aInteger(listaObjetos[4]));
				String codigoToro = aString(listaObjetos[5]);
				String nombreToro = aString(listaObjetos[17]);
				Integer idToro = aInteger(listaObjetos[6]);
				// If the bull id is present but no matching animal code is found, "Desconocido" is
				// shown. If there is no id at all, the value is null.
				lista.setToroPrenez((codigoToro != null ? codigoToro : (idToro != null ? "Desconocido":null)));

				if (torosPorNombre && nombreToro != null){
					lista.setToroPrenez(nombreToro);
				}
				lista.setDiasPreParto(Util.convertirAString(listaObjetos[7]));
				lista.setPartoEsperado(aDate(listaObjetos[8]));
				lista.setFechaSecar(aDate(listaObjetos[9]));
				lista.setVrel(aInteger(listaObjetos[10]));
				// Only the mastitis code is kept. Any other value, including null, is shown as a
				// single space.
				lista.setEnfermedad(TipoEnfermedades.MASTITIS.getId().equals(aString(listaObjetos[11])) ? aString(listaObjetos[11]) : " ");
				lista.setUltimaPesa(aDate(listaObjetos[12]));
				lista.setKilos(aInteger(listaObjetos[13]));
				lista.setDiasLactancia(aInteger(listaObjetos[14]));

				// The pre-drying date is filled only when gradual drying is configured, meaning
				// diasPreSecado > 0.
				if (secadoPaulatino) {
					lista.setPreSecado(aDate(listaObjetos[15]));
				}

				if (listaObjetos[16] != null) {
					// The stored count is multiplied by 1000, so 250 is shown as 250000.
					lista.setCelulasSomaticas(aInteger(listaObjetos[16]) * 1000);
				}

				// Without an expected calving date, dates are projected from the last service (280 days of gestation)
				if (concepcionNoRetorno && lista.getPartoEsperado() == null) {
					Date fechaPrenez = aDate(listaObjetos[18]);
					Date partoEsperado = util.sumarRestarDias(fechaPrenez, 280);
					Date fechaSecar = util.sumarRestarDias(fechaPrenez, 280 - diasSeca);
					lista.setPartoEsperado(partoEsperado);
					Long diasPreParto = Util.obtenerDiferenciaDeDiasEntreFechas(fechaActual, partoEsperado);
					lista.setDiasPreParto(String.valueOf(diasPreParto));
					lista.setFechaSecar(fechaSecar);

					if (secadoPaulatino) {
						Date fechaPreSecado = util.sumarRestarDias(fechaPrenez, 280 - preSecado);
						lista.setPreSecado(fechaPreSecado);
					}
					codigoToro = aString(listaObjetos[19]);
					nombreToro = aString(listaObjetos[20]);
					lista.setToroPrenez(torosPorNombre && nombreToro != null ? nombreToro : codigoToro);

					// An embryon code, when present, replaces the bull shown as sire.
					if (listaObjetos[21] != null){
						lista.setToroPrenez(aString(listaObjetos[21]));
					}
				}

				listaHembrasSecar.add(lista);
			}
			return listaHembrasSecar;
		} catch (Exception ex) {
			// Every failure is logged and then rethrown as ServicioExcepcion with the original
			// cause attached.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CelosEsperadosModelo> consultarCelosEsperados(Integer finca, Date fechaActual, Integer intervaloListaAccion, Boolean tipoGrupoLote, String filtroConsulta) {
		// Example: intervaloListaAccion 5 means only calvings older than 25 days before
		// fechaActual are joined.
		Date fechaLimiteParto = util.sumarRestarDias(fechaActual, -(30 - intervaloListaAccion));

		List<CelosEsperadosModelo> listaCelosEsperados = new ArrayList<CelosEsperadosModelo>();

		try {
			String consulta = "SELECT "
					+ " A.ID, A.CODIGO, A.NOMBRE, A.RAZA, V.NUMEROPARTOS, " 
					+ " VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, " 
					+ " SE.FECHA, SE.IDTORO, SEA.FECHA AS FECHAANT, SEA.IDTORO AS TOROANT, " 
					+ " SE.PROXIMO, SE.LIMITE46 "
					+ " FROM "
					+ " VAMPP.ANIMAL A "
					+ " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " 
					+ " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
					+ " AND VPAR.Numero = V.NumeroPartos "
					+ " AND VPAR.FECHA < :fechaLimiteParto "
					+ " OUTER APPLY (SELECT TOP 1 * , DATEADD(DAY, 25, S.FECHA) AS PROXIMO, "
					+ " DATEADD(DAY, 46, S.FECHA) AS LIMITE46 "
					+ " FROM VAMPP.SERVICIO S "
					+ " WHERE S.IDANIMAL = V.IDANIMAL "
					+ " AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
					+ " ORDER  BY S.FECHA DESC) SE "
					+ " OUTER APPLY (SELECT TOP 1 * "
					+ " FROM (SELECT TOP 2 * FROM VAMPP.SERVICIO S "
					+ " WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
					+ " ORDER BY S.FECHA DESC) TMP "
					+ " ORDER BY FECHA ASC) SEA ";

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			// A row is listed in three cases. The first is a cow whose last service in the next
			// lactation is not a real service and who calved within the last year. The second is a
			// cow with no service whose calving is less than 34 days ago. The third is a heifer
			// with a non-service heat less than 42 days ago.
			consulta += " WHERE A.IDFINCA = :finca "                    
					+ " AND A.IDSALIDA IS NULL "
					+ " AND V.ABIERTA IS NULL "
					+ " AND (((SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 0 "
					+ " AND VPAR.FECHA IS NOT NULL AND VPAR.FECHA > (DATEADD(YEAR, -1, :fechaActual)))) "
					+ " OR (SE.FECHA IS NULL AND DATEADD(DAY, 34, VPAR.FECHA) > :fechaActual) "
					+ " OR (V.NumeroPartos = 0 AND SE.FECHA IS NOT NULL AND DATEADD(DAY, 42, SE.FECHA) > :fechaActual AND SE.ESSERVICIO = 0))";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}

			consulta += " ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaLimiteParto", fechaLimiteParto);
			query.setParameter("finca", finca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			Date celo = null, celoAnterior = null, limite46;
			Date proximoCiclo;
			Long intervaloCelos;
			// This is reset for every row that has a heat, so the 21 here only matters before the
			// first such row.
			Integer diasProximoCiclo = 21;
			for (Object[] listaObjetos : listaVacas) {
				CelosEsperadosModelo lista = new CelosEsperadosModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setRaza(aString(listaObjetos[3]));
				lista.setNumeroPartos(aInteger(listaObjetos[4]));
				lista.setFechaParto(aDate(listaObjetos[5]));
				lista.setDlac(aInteger(listaObjetos[6]));
				celo = aDate(listaObjetos[7]);
				celoAnterior = aDate(listaObjetos[9]);

				// SEA is the older of the two latest records. When there is only one record, it
				// equals SE, so a matching date means there is no earlier heat.
				if (celoAnterior != null) {
					if (Util.compararFechas(celo, celoAnterior) == 0) {
						celoAnterior = null;
					}
				}

				if (celo != null) {
					lista.setUltimoCelo(celo);
					proximoCiclo = aDate(listaObjetos[11]);
					// Once fechaActual is past PROXIMO (heat plus 25 days), one cycle was missed,
					// so the next heat is expected at 42 days instead of 21.
					if (Util.compararFechas(fechaActual, proximoCiclo) > 0) {
						diasProximoCiclo = 42;
					} else {
						diasProximoCiclo = 21;
					}

					limite46 = aDate(listaObjetos[12]);
					lista.setCeloEsperado(util.sumarDiasAFecha(celo, diasProximoCiclo));

					if (celoAnterior != null) {
						intervaloCelos = Util.obtenerDiferenciaDeDiasEntreFechas(celoAnterior, celo);

						// A gap between the two latest heats outside 17 to 25 days marks the cycle
						// as irregular.
						if (intervaloCelos < 17 || intervaloCelos > 25) {
							lista.setComentario("Irregular");
						}
					}

					// Past 46 days without a new heat, this message replaces any "Irregular"
					// comment.
					if (Util.compararFechas(limite46, fechaActual) < 0) {
						lista.setComentario("Celo no observado desde " + new SimpleDateFormat("dd/MM/yyyy").format(celo));
					}
				} else {
					// With no heat recorded, the first heat is expected 30 days after calving.
					lista.setCeloEsperado(util.sumarDiasAFecha(lista.getFechaParto(), 30));
				}

				// Heifers whose last heat is more than two cycles (42 days) old are dropped from
				// the list.
				if (lista.getNumeroPartos().equals(0) && celo != null) {
					Date dosCiclos = util.sumarDiasAFecha(celo, 42);
					int compararFechas = Util.compararFechas(dosCiclos, fechaActual);
					if (compararFechas < 0) {
						continue;
					}
				}

				listaCelosEsperados.add(lista);
			}
			return listaCelosEsperados;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	private static List<String> separarValoresFiltro(String filtroConsulta) {
		List<String> valores = new ArrayList<String>();
		for (String parte : filtroConsulta.split(",", -1)) {
			String valor = parte.trim();
			// Only a value wrapped in single quotes is unwrapped, and doubled quotes inside it are
			// collapsed. For example 'A''B' becomes A'B, while A'B without outer quotes is kept as
			// written.
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
				valor = valor.substring(1, valor.length() - 1).replace("''", "'");
			}
			valores.add(valor);
		}
		return valores;
	}

	/**
	 * Builds ":filtro0, :filtro1, :filtro2" for 3. The names must match the setParameter loop,
	 * which binds filtro0 up to filtro(n-1). An input of 0 gives an empty string.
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
	 * Splits a comma-separated filter into plain values. Surrounding single quotes are removed and
	 * doubled quotes become one, so "'A', 'B''C'" gives [A, B'C]. Null or empty input gives an
	 * empty list, and blank entries are dropped.
	 */
	private List<String> valoresFiltro(String filtro) {
		List<String> valores = new ArrayList<String>();
		if (filtro == null || filtro.isEmpty())
			return valores;
		for (String valor : filtro.split(",")) {
			valor = valor.trim();
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
				valor = valor.substring(1, valor.length() - 1).replace("''", "'");
			if (!valor.isEmpty())
				valores.add(valor);
		}
		return valores;
	}

	/**
	 * The parameter names must match the ones marcadoresFiltro generates, with the same index for
	 * each value.
	 */
	private void asignarFiltro(Query query, List<String> valores) {
		for (int i = 0; i < valores.size(); i++)
			query.setParameter("filtro" + i, valores.get(i));
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<RetornoCeloModelo> consultarRetornoCelo(Integer idFinca, Date fechaActual,
			Integer intervaloListaAccion, Boolean tipoGrupoLote,
			String filtroConsulta, Boolean torosPorNombre) {
		
		List<RetornoCeloModelo> listaCelosEsperados = new ArrayList<RetornoCeloModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);
		try
		{		 

			String consulta="SELECT A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, SE.FECHA , SE.IDTORO, SE.IDEMBRION, (SELECT COUNT(*) NSERV FROM VAMPP.SERVICIO SC WHERE SC.IDANIMAL = A.ID AND SC.LACTANCIA = (V.NUMEROPARTOS + 1) AND SC.ESSERVICIO = 1) SEC, SE.CODIGOTORO, SE.CODIGOEMBRION, REP.FECHA AS FECHAREP, REP.CODIGO AS CODIGOREP, CODIGODIAG, DATEADD(DAY, 21, SE.FECHA) AS CELO3SEM, DATEADD(DAY, 42, SE.FECHA) AS CELO6SEM, SE.NOMBRETORO "
					+ "FROM VAMPP.ANIMAL A "+
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "+
					"OUTER APPLY (SELECT TOP 1 S.FECHA, S.RESULTADO, S.IDTORO, S.IDEMBRION, S.ESSERVICIO, ANT.CODIGO AS CODIGOTORO, EMB.CODIGO AS CODIGOEMBRION, ANT.NOMBRE AS NOMBRETORO "+
					"FROM VAMPP.SERVICIO S "+
					"LEFT JOIN VAMPP.ANIMAL ANT ON ANT.ID = S.IDTORO "+
					"LEFT JOIN VAMPP.EMBRION EMB ON EMB.ID = S.IDEMBRION "+
					"WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "+
					"ORDER  BY S.FECHA DESC) SE "+
					"OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+ 
					"WHERE R.IDANIMAL = A.ID AND R.FECHA < DATEADD(DAY, -20, :fechaActual) AND R.FECHA >= SE.FECHA ORDER BY R.FECHA DESC) REP "; 
				
			// The ANALISIS join is added only when filtering by group, and it must come before the
			// WHERE clause. The group condition appended later refers to its VG alias.
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			
			// A last service is kept only inside a window: older than (21 - intervaloListaAccion)
			// days and newer than 49 days. With intervaloListaAccion = 3, services from 19 to 48
			// days before fechaActual qualify. A result containing '+' excludes the cow.
			consulta+="WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL AND "+
			"(SE.RESULTADO IS NULL OR SE.RESULTADO NOT LIKE '%+%') AND SE.FECHA < DATEADD(DAY, -(21-:intervaloListaAccion),:fechaActual) AND SE.FECHA > DATEADD(DAY, -49, :fechaActual) ";
		 
			// The IN list has as many placeholders as parsed values, bound later by asignarFiltro.
			// tipoGrupoLote true filters by lot and false filters by group.
			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
						 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
				consulta+="AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") "; 
			
		    // Sorting by code length before the code itself orders numeric-looking codes
		    // naturally, so "9" comes before "10".
		    consulta+="ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC; ";
		     
			
			Query query = em.createNativeQuery(consulta);	 
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("intervaloListaAccion", intervaloListaAccion);
			asignarFiltro(query, filtros);
			query.setParameter("idFinca", idFinca);
			
			// Every listaObjetos index below follows the column order of the SELECT above.
			// Reordering columns requires updating every index.
			List<Object[]> listaVacas  =  (List<Object[]>) query.getResultList();
			RetornoCeloModelo lista;
			Date limiteCelo=null;
			
			for(Object[] listaObjetos : listaVacas)
			{ 
				lista = new RetornoCeloModelo(); 
				Integer idToro=aInteger(listaObjetos[5]);
				Integer idEmbrion=aInteger(listaObjetos[6]);

				// Rows whose last service has neither a bull nor an embryo are left out of the
				// result.
				if (idToro==null && idEmbrion==null)
					continue;

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaServicio(aDate(listaObjetos[4]));
				
				String nombreToro=aString(listaObjetos[15]);
				
				// A bull id of 0 is shown as "Desconocido". An embryo is shown as its code
				// prefixed with "#".
				if (idToro!=null)
					lista.setToro(idToro==0? "Desconocido": aString(listaObjetos[8])); 
				else if (idEmbrion!=null)
					lista.setToro("#" + aString(listaObjetos[9])); 
															
				// When bulls are requested by name and the bull has one, the name replaces the
				// code set just above.
				if (torosPorNombre && nombreToro!=null)
					lista.setToro(nombreToro);
			    
			    lista.setNumeroServicio(aInteger(listaObjetos[7]));

				if(listaObjetos[10] !=null)					
				{ 
					 // Only the "dd/MM" part of the reproductive exam date is kept for the display
					 // text.
					 String fecha = new SimpleDateFormat("dd/MM/yyyy").format(aDate(listaObjetos[10]));					 
					 fecha = fecha.substring(0, 5);					
					 lista.setEstadoFertilidad(aString(listaObjetos[11]) + "." + aInteger(listaObjetos[12]) + " (" + fecha + ")");				 
				}
			 
				Date celo3Semanas = aDate(listaObjetos[13]);
				Date celo6Semanas = aDate(listaObjetos[14]);
					
				// The 3-week heat date is shown only while that date plus intervaloListaAccion is
				// still after fechaActual. The 6-week check below follows the same rule.
				limiteCelo = this.util.sumarDiasAFecha(celo3Semanas, intervaloListaAccion);
		
				if(Util.compararFechas(limiteCelo, fechaActual)>0)
					lista.setTresSemanas(celo3Semanas);

				Util util6Semanas = this.util;
				limiteCelo = util6Semanas.sumarDiasAFecha(celo6Semanas, intervaloListaAccion) ;
				
				if(Util.compararFechas(limiteCelo, fechaActual)>0)
					lista.setSeisSemanas(celo6Semanas);

				listaCelosEsperados.add(lista);
			} 


			return listaCelosEsperados;
		}
		catch(Exception ex)
		{
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<NoObservadasCeloModelo> consultarNoObservadasCelo(Integer idFinca, Date fechaActual, Boolean tipoGrupoLote,
			String filtroConsulta) {
		
		List<Object[]> listaVacas = new ArrayList<>();
		List<NoObservadasCeloModelo>  listaNoObservadas = new ArrayList<NoObservadasCeloModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);

		try
		{
		       
			// The puerperal exam is taken from the first 20 days after the last calving. The
			// disease code is the first one found on or after that calving.
			String consulta="SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, "+
					"VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, SE.FECHA, VPAR.HISTORIA, REP.Codigo, REP.CODIGODIAG, VE.CODIGOENF "+ 
					"FROM VAMPP.ANIMAL A  "+ 
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "+ 
					"LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.Numero = V.NumeroPartos "+ 
					"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "+
					"OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+
					"WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND R.FECHA <= DATEADD(DAY, 20, VPAR.FECHA) ORDER BY R.FECHA DESC) REP "+
					"OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "+
					"INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "+
					"INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "+
					"INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "+
					"WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE";		
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			
			// The AND/OR mix lives inside one parenthesis. A cow qualifies either when her last
			// service meets every service condition or when she has no service this lactation.
			// Calving must be between 30 and 300 days before fechaActual.
			consulta+=" WHERE A.IDFINCA = :idFinca "
					+ "AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL  "
					+ "AND VPAR.FECHA > DATEADD(DAY, -300, :fechaActual) "
					+ "AND VPAR.FECHA < DATEADD(DAY, -30, :fechaActual) "
					+ "AND (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND SE.Resultado NOT LIKE '%+%' "
					+ "AND DATEDIFF(DAY, SE.FECHA, :fechaActual) < 46 AND SE.FECHAEXAMEN IS NOT NULL "
					+ "AND DATEDIFF(DAY, SE.FECHAEXAMEN, :fechaActual) > 20 AND SE.RESULTADO NOT LIKE '%*%' "
					+ "OR (SE.FECHA IS NULL))";
		 	
			// The filter conditions are ANDed after the closing parenthesis, so they apply to both
			// branches of the OR.
			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
					 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
			consulta+=" ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC; ";
					 
			Query query = em.createNativeQuery(consulta);	 
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			
			asignarFiltro(query, filtros);
			listaVacas = (List<Object[]>) query.getResultList();


			NoObservadasCeloModelo lista;
			Date limiteCelo=null;


			for(Object[] listaObjetos : listaVacas)
			{

				lista = new NoObservadasCeloModelo();

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaParto(aDate(listaObjetos[4]));
				lista.setDlac(aInteger(listaObjetos[5]));
				lista.setUltimoCelo(aDate(listaObjetos[6]));
			 
				// The column order of this SELECT drives the indices read here.
				lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[7])));
				lista.setPuerpario(aString(listaObjetos[8]));
				// When a puerperal exam exists, its exam code and diagnosis code are joined as
				// "code.diagnosis".
				if(listaObjetos[8] !=null)
					lista.setPuerpario(aString(listaObjetos[8]) + "." + aInteger(listaObjetos[9]));  
			    lista.setEnferma(aString(listaObjetos[10]));

				listaNoObservadas.add(lista); 
			} 

			
		
			return listaNoObservadas;
		}
		catch(Exception ex)
		{
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}
	
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public List<RecienParidasModelo> consultarRecienParidas(Integer idFinca, Date fechaActual,
			Integer rangoInferior, Integer rangoSuperior, Boolean tipoGrupoLote, String filtroConsulta) {
		
		// Both bounds are counted back from fechaActual, and the calving date must satisfy
		// fechaInicial <= date < fechaFinal. Rows appear only when rangoInferior > rangoSuperior.
		// For example, 30 and 0 select calvings in the last 30 days, not counting fechaActual
		// itself.
		Date fechaInicial = util.sumarRestarDias(fechaActual, - rangoInferior);
		Date fechaFinal = util.sumarRestarDias(fechaActual, - rangoSuperior);

		List<RecienParidasModelo>  listaRecienParidas = new ArrayList<RecienParidasModelo>();
		List<String> filtros = valoresFiltro(filtroConsulta);
		
		try
		{
		       
			// The calving date range sits in the PARTO join condition, so calvings outside it
			// leave VPAR null. The VPAR.FECHA IS NOT NULL check in the WHERE clause then drops
			// those cows.
			String consulta="SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC,  "+ 
					"VPAR.HISTORIA, REP.Codigo, REP.CODIGODIAG, VE.CODIGOENF  FROM VAMPP.ANIMAL A  "+
					"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL  "+
					"LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "+ 
					" AND VPAR.Numero = V.NumeroPartos AND VPAR.FECHA >= :fechaInicial "+
					" AND VPAR.FECHA < :fechaFinal "+
					" OUTER APPLY (SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG FROM VAMPP.REPRODUCTIVO R "+
					"INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "+
					"INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "+
					"INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "+
					"WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND R.FECHA <= DATEADD(DAY, 30, VPAR.FECHA) ORDER BY R.FECHA DESC) REP "+
					"OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "+
					"INNER JOIN VAMPP.DiagnosticoEnfermedad DE ON DE.IDEnfermedad = VENF.ID "+
					"INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico "+ 
					"INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "; 
					 
			// This line closes the disease OUTER APPLY opened above. It looks for diseases within
			// 30 days either side of the calving.
			consulta+="WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= DATEADD(DAY, -30, VPAR.FECHA) AND VENF.FECHA <= DATEADD(DAY, 30, VPAR.FECHA)) VE ";	
			
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// VPAR.FECHA IS NOT NULL keeps only cows whose last calving fell inside the requested
			// range.
			consulta+=" WHERE A.IDFINCA = :idFinca "
					+ "AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL  AND VPAR.FECHA IS NOT NULL ";

			if (tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND A.LOTE IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
					 					
			if (!tipoGrupoLote && filtroConsulta!=null && !filtroConsulta.isEmpty())
			{
				consulta+=" AND VG.GRUPO IN (" + marcadoresFiltro(filtros.size()) + ") ";
			}
									
		    consulta+=" ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
					 
			Query query = em.createNativeQuery(consulta);
			
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			asignarFiltro(query, filtros);

			query.setParameter("idFinca", idFinca);
			
			List<Object[]> listaVacas = (List<Object[]>) query.getResultList();

			RecienParidasModelo lista;

			for(Object[] listaObjetos : listaVacas)
			{
 
				lista = new RecienParidasModelo();

				lista.setIdAnimal(aInteger(listaObjetos[0] )); 
				lista.setCodigo(aString(listaObjetos[1])); 
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaParto(aDate(listaObjetos[4]));
				lista.setDlac(aInteger(listaObjetos[5]));
				lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[6])));
				// The exam code alone is set first. When the code is present it is replaced by
				// "code.diagnosis".
				lista.setPuerpario(aString(listaObjetos[7]));
				if(listaObjetos[7] !=null)
					lista.setPuerpario(aString(listaObjetos[7]) + "." + aInteger(listaObjetos[8]));  
			    lista.setEnferma(aString(listaObjetos[9]));

				listaRecienParidas.add(lista); 
			} 
			return listaRecienParidas;
		}
		catch(Exception ex)
		{
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta",ex);				
		}
	}

    @Override
    public List<VacasListasServicioModelo> consultarVacasListasServicio(
            Integer idFinca,
            Date fechaActual,
            Integer intervaloListasAccion,
            Boolean tipoGrupoLote,
            String filtroConsulta) {

        List<VacasListasServicioModelo> listaVacasListas = new ArrayList<VacasListasServicioModelo>();

        try {
            // Only the latest calving counts, and only if it falls before fechaActual minus (50 -
            // intervaloListasAccion) days. With an interval of 10, the calving must be more than
            // 40 days old; a negative interval pushes the cutoff back further.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  " +
                "VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC,  " +
                "SE.FECHA, VPAR.VREL, REP.DESCRIPCION,  " +
                "CAST(SUBSTRING ((SELECT ',' + CAST(CODIGOENF AS VARCHAR) AS 'data()'  " +
                "FROM (SELECT EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF  " +
                "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON VENF.ID =  " +
                "(SELECT TOP 1 DE.IDENFERMEDAD FROM VAMPP.DiagnosticoEnfermedad DENF WHERE DENF.IDEnfermedad = VENF.ID)  " +
                "INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico  " +
                "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen  " +
                "WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE FOR XML PATH('')), 2, 9999) " +
                "AS VARCHAR) FROM VAMPP.ANIMAL A  " +
                "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL  LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL  AND VPAR.Numero = V.NumeroPartos AND VPAR.FECHA < DATEADD(DAY, -(50 - :intervaloListasAccion), :fechaActual) " +
                "OUTER APPLY " +
                "(SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND " +
                "S.LACTANCIA = (V.NUMEROPARTOS + 1)  " +
                "ORDER  BY S.FECHA DESC) SE " +
                "OUTER APPLY " +
                "(SELECT TOP 1 R.FECHA, D.DESCRIPCION " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA " +
                "AND CONCAT (E.CODIGO, D.CODIGO) NOT LIKE '%DP2%' " +
                "ORDER BY R.FECHA DESC) REP";

            // The analysis table is joined only when filtering by group. Adding it unconditionally
            // could repeat a cow once per analysis row.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

            // Comparing VPAR.NUMERO in the WHERE drops cows with no calving old enough to meet the
            // date cutoff, even though PARTO is an outer join. The service test keeps cows that
            // have never been served, whose last event is not a service, or whose last result is
            // recorded and has no '+'.
            consulta += " WHERE A.IDFINCA = :idFinca"
                + " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL "
                + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                + " AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR (SE.FECHA IS NOT NULL AND SE.RESULTADO IS NOT NULL "
                + "AND SE.RESULTADO NOT LIKE '%+%'))";

            // Lot and group filters are exclusive; tipoGrupoLote decides which column the
            // placeholders bind to. An empty or null filter applies no restriction.
            if (tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            // Sorting by length before value puts numeric-looking codes in natural order, for
            // example "9" before "10".
            consulta += " ORDER BY VPAR.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("intervaloListasAccion", intervaloListasAccion);
            query.setParameter("idFinca", idFinca);
            // Binds :filtro0..n with the same split used to build the placeholders, so their count
            // and order must stay in step.
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaVacas = query.getResultList();

            // Column positions follow the SELECT list. Adding or reordering columns means shifting
            // these indices.
            for (Object[] listaObjetos: listaVacas) {
                VacasListasServicioModelo lista = new VacasListasServicioModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                lista.setUltimoCelo(aDate(listaObjetos[6]));
                lista.setVrel(aInteger(listaObjetos[7]));
                lista.setHallazgoReproductivo(aString(listaObjetos[8]));
                lista.setEnferma(aString(listaObjetos[9]));

                listaVacasListas.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaVacasListas;
    }

    @Override
    public List<NovillasListasServicioModelo> consultarNovillasListasServicio(
            Integer finca,
            Date fechaActual,
            Integer edadNovillasServicio,
            Boolean tipoGrupoLote,
            String filtroConsulta) {
        List<NovillasListasServicioModelo> listaNovillasListas = new ArrayList<NovillasListasServicioModelo>();
        try {
            // Column 4 is the date the heifer reaches the service age; column 5 is her age in
            // whole months at fechaActual.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.NACIMIENTO, " +
                " DATEADD(MONTH, :edadNovillasServicio, A.NACIMIENTO), DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, " +
                " PE.KILOS, ME.ALTURAANTERIOR, SE.FECHA, REP.DESCRIPCION, REP.COMENTARIO FROM VAMPP.ANIMAL A " +
                " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                " OUTER APPLY " +
                " (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL  " +
                " AND S.LACTANCIA = (V.NUMEROPARTOS + 1)  " +
                " ORDER  BY S.FECHA DESC) SE" +
                " OUTER APPLY" +
                " (SELECT TOP 1 * FROM VAMPP.PESOS P WHERE P.IDANIMAL = V.IDANIMAL" +
                " ORDER BY P.FECHA DESC) PE" +
                " OUTER APPLY" +
                " (SELECT TOP 1 * FROM VAMPP.MEDIDA M WHERE M.IDANIMAL = A.ID" +
                " ORDER BY M.FECHA DESC) ME" +
                " OUTER APPLY" +
                " (SELECT TOP 1 R.FECHA, D.DESCRIPCION, R.COMENTARIO " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID " +
                "ORDER BY R.FECHA DESC) REP";

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

            // Only heifers with zero calvings and at least edadNovillasServicio whole months old
            // qualify. Their last service must be absent, not a service, or have a result of '-'
            // or '*'.
            consulta += " WHERE A.IDFINCA = :finca "
                    + " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL "
                    + " AND V.NUMEROPARTOS = 0 AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR SE.RESULTADO = '-' OR SE.RESULTADO = '*' ) "
                    + " AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= :edadNovillasServicio";

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            // Oldest heifers come first, then codes in natural order.
            consulta += " ORDER BY A.NACIMIENTO ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("edadNovillasServicio", edadNovillasServicio);
            query.setParameter("finca", finca);
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaNovillas = query.getResultList();

            for (Object[] listaObjetos: listaNovillas) {
                NovillasListasServicioModelo lista = new NovillasListasServicioModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNacimiento(aDate(listaObjetos[3]));
                lista.setListaDesde(aDate(listaObjetos[4]));
                // The weight text is shown only when a weight exists. With 352.6 kg and an age of
                // 15 months it reads "353 (15 meses)"; df0 rounds to a whole number.
                if (listaObjetos[6] != null) {
                    Double peso = aDouble(listaObjetos[6]);
                    lista.setUltimoPeso(df0.format(peso) + " (" + aInteger(listaObjetos[5]) + " meses)");
                }
                lista.setAltura(aInteger(listaObjetos[7]));
                lista.setServida(aDate(listaObjetos[8]));
                lista.setComentario(aString(listaObjetos[9]));
                // The reproductive comment is appended only when a diagnosis description exists. A
                // comment without a description is dropped.
                if (lista.getComentario() != null && listaObjetos[10] != null) {
                    lista.setComentario(lista.getComentario() + ", " + aString(listaObjetos[10]));
                }
                listaNovillasListas.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaNovillasListas;
    }

    @Override
    public List<VacasyNovillasRepetidorasModelo> consultarRepetidoras(
            Integer idFinca,
            Date fechaActual,
            Integer primerDiagnosticoPrenez,
            Boolean tipoGrupoLote,
            String filtroConsulta) {
        List<VacasyNovillasRepetidorasModelo> listaRepetidoras = new ArrayList<VacasyNovillasRepetidorasModelo>();
        try {
            // REP looks only at reproductive findings within 30 days after the last calving. NSERV
            // counts actual services in the current lactation.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, " +
                 "VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, " +
                 "SE.FECHA, NSERV.TOTAL, VPAR.VREL, VPAR.HISTORIA, REP.Codigo, " +
                 "REP.CODIGODIAG, CAST(SUBSTRING ((SELECT ',' + CAST(CODIGOENF AS VARCHAR) AS 'data()' " +
                 "FROM (SELECT EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF " +
                 "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON VENF.ID = " +
                 "(SELECT TOP 1 DE.IDENFERMEDAD FROM VAMPP.DiagnosticoEnfermedad DENF WHERE DENF.IDEnfermedad = VENF.ID) " +
                 "INNER JOIN VAMPP.Diagnostico D ON D.ID = DE.IDDiagnostico " +
                 "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen " +
                 "WHERE VENF.IDANIMAL = A.ID AND VENF.FECHA >= VPAR.FECHA) VE FOR XML PATH('')), 2, 9999) AS VARCHAR) FROM VAMPP.ANIMAL A " +
                "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL " +
                " AND VPAR.Numero = V.NUMEROPARTOS " +
                " OUTER APPLY " +
                " (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL " +
                "AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV " +
                "OUTER APPLY " +
                "(SELECT TOP 1 * FROM VAMPP.SERVICIO S " +
                "WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) " +
                "ORDER  BY S.FECHA DESC) SE " +
                "OUTER APPLY " +
                "(SELECT TOP 1 R.FECHA, E.CODIGO, D.Codigo AS CODIGODIAG " +
                "FROM VAMPP.REPRODUCTIVO R " +
                "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR " +
                "ON DR.IDREPRODUCTIVO = R.ID " +
                "INNER JOIN VAMPP.DIAGNOSTICO D " +
                "ON D.ID = DR.IDDIAGNOSTICO " +
                "INNER JOIN VAMPP.EXAMEN E " +
                "ON E.ID = D.IDEXAMEN " +
                "WHERE R.IDANIMAL = A.ID AND R.FECHA >= VPAR.FECHA AND " +
                "R.FECHA <= DATEADD(DAY, 30, VPAR.FECHA) ORDER BY R.FECHA DESC) REP";

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                    + " ON A.ID = VG.IDANIMAL ";
            }

                // TOTAL > 3 means four or more services. The animal must also be open: last event
                // not a service, last result '-', or still unresolved within primerDiagnostico
                // days of the last service. For example, with a value of 35, a service 20 days old
                // still counts.
                consulta +=
                " WHERE A.IDFINCA = :idFinca" +
                " AND A.IDSALIDA IS NULL AND V.ABIERTA IS NULL " +
                " AND NSERV.TOTAL > 3 AND ((SE.ESSERVICIO = 0 OR SE.RESULTADO = '-') OR (SE.RESULTADO IS NULL " +
                "AND DATEDIFF(DAY, SE.FECHA, :fechaActual) <= :primerDiagnostico))";

            if (tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null  && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(filtroConsulta) + ") ";
            }

            // Rows are ordered by last service date, oldest first. Under SQL Server ordering,
            // animals without a service sort first.
            consulta += " ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("primerDiagnostico", primerDiagnosticoPrenez);
            query.setParameter("idFinca", idFinca);
            asignarFiltro(query, filtroConsulta);

            List<Object[]> listaVacas = query.getResultList();

            for (Object[] listaObjetos: listaVacas) {
                VacasyNovillasRepetidorasModelo lista = new VacasyNovillasRepetidorasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                lista.setFechaServicio(aDate(listaObjetos[6]));
                lista.setNumeroServicios(aInteger(listaObjetos[7]));
                lista.setVrel(aInteger(listaObjetos[8]));
                lista.setHistoria(valorHistoriaProntasParir(aString(listaObjetos[9])));
                // The value is shown as exam code "." diagnosis code, and only when a finding
                // exists within the 30-day window.
                if (listaObjetos[10] != null) {
                    lista.setPuerpario(aString(listaObjetos[10]) + "." + aInteger(listaObjetos[11]));
                }
                lista.setEnferma(aString(listaObjetos[12]));

                listaRepetidoras.add(lista);
            }
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
        return listaRepetidoras;
    }

    /**
     * Makes one named placeholder per value. Three values give ":filtro0, :filtro1, :filtro2".
     */
    private String marcadoresFiltro(String filtroConsulta) {
        StringBuilder marcadores = new StringBuilder();
        int cantidad = valoresFiltro(filtroConsulta).size();
        for (int i = 0; i < cantidad; i++) {
            marcadores.append(i > 0 ? ", " : "").append(":filtro").append(i);
        }
        return marcadores.toString();
    }

    /**
     * With no filter, nothing is bound; this matches the queries, which then contain no
     * placeholders.
     */
    private void asignarFiltro(Query query, String filtroConsulta) {
        if (filtroConsulta == null || filtroConsulta.isEmpty()) {
            return;
        }
        List<String> valores = valoresFiltro(filtroConsulta);
        for (int i = 0; i < valores.size(); i++) {
            query.setParameter("filtro" + i, valores.get(i));
        }
    }

    /**
     * Consulta que retorna las vacas o novillas que serán diagnosticadas de
     * preñez.
     *
     * @param idFinca id de la finca que se está consultando
     * @param fechaActual fecha seleccionada actual
     * @param tipoDiagnostico tipo de diagnostico a realziar
     * @param intervalo1Diagnostico intervalo de la fecha seleccionada en la
     * cual considera los dias desde el servicio
     * @param intervalo2Diagnostico intervalo de la fecha seleccionada en la
     * cual considera los días desde el diagnóstico hasta la fecha actual
     * @param tipoGrupoLote tipo de grupo lote
     * @param filtroConsulta filtros para la consulta
     * @param torosPorNombre si está en verdadero va a obtener el toro por nombre
     * @return retorna la lista de vacas y novillas que fueron consultadas.
     */
    @Override
    public List<VacasyNovillasDiagnosticoPrenezModelo> consultarAnimalesDiagnosticoPrenez(Integer idFinca, Date fechaActual, String tipoDiagnostico, Integer intervalo1Diagnostico, Integer intervalo2Diagnostico, Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez = new ArrayList<VacasyNovillasDiagnosticoPrenezModelo>();
        try {
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  NSERV.TOTAL, "
                    + "DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) AS DPRENEZ, SE.FECHA, "
                    + "SE.IDTORO, SE.CODIGOTORO, SE.IDEMBRION, SE.CODIGOEMBRION, F.CODIGO AS INSEMINADOR, "
                    + "DATEDIFF(DAY, VPAR.FECHA, SE.FECHA) AS PARTOSERV, VPAR.VREL, SE.NOMBRETORO "
                    + "FROM VAMPP.ANIMAL A "
                    + " LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.Numero = V.NUMEROPARTOS "
                    + " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV "
                    + "OUTER APPLY (SELECT TOP 1 (CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END) AS FECHASERVICIO, S.FECHA, S.IDTORO, S.IDEMBRION, S.IDFUNCIONARIO, S.RESULTADO,  "
                    + "S.ESSERVICIO, S.FECHAEXAMEN, ANT.CODIGO AS CODIGOTORO, EMB.CODIGO AS CODIGOEMBRION, ANT.NOMBRE AS NOMBRETORO "
                    + " FROM VAMPP.SERVICIO S "
                    + " LEFT JOIN VAMPP.ANIMAL ANT ON ANT.id = S.IDTORO "
                    + " LEFT JOIN VAMPP.EMBRION EMB ON EMB.id = S.IDEMBRION "
                    + " WHERE S.IDANIMAL = V.IDANIMAL "
                    + " AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "
                    + " LEFT OUTER JOIN VAMPP.FUNCIONARIO F ON F.ID = SE.IDFUNCIONARIO";
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                        + " ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL "
                    + "AND V.ABIERTA IS NULL "
                    + " AND SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) >= :intervalo1Diagnostico";
            if (tipoDiagnostico.equalsIgnoreCase("Primer diagnostico")) {
                consulta += " AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Primera confirmación (2-4 meses)") == true || tipoDiagnostico.equalsIgnoreCase("Segunda confirmación (4-7 meses)") == true) {
                consulta += " AND (SE.RESULTADO IS NOT NULL AND SE.RESULTADO <> '-') AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= :intervalo1Diagnostico AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= :intervalo2Diagnostico";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Ultima confirmación (>7 meses)")) {
                consulta += " AND (SE.RESULTADO IS NOT NULL AND SE.RESULTADO <> '-') AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= :intervalo1Diagnostico";
            }
            if (tipoDiagnostico.equalsIgnoreCase("Todos los animales para diagnóstico")) {
                consulta += " AND (SE.RESULTADO IS NULL OR SE.RESULTADO <> '-') AND (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 213 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 213 "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 61 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 61 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= 122) "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 122 AND DATEDIFF(DAY, SE.FECHASERVICIO, SE.FECHAEXAMEN) <= 122 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) <= 213) "
                        + "OR (DATEDIFF(DAY,SE.FECHASERVICIO, :fechaActual) >= 61 AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')))";
            }
            if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " ORDER BY SE.FECHA ASC, LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("intervalo1Diagnostico", intervalo1Diagnostico);
            query.setParameter("idFinca", idFinca);
            if (tipoDiagnostico.equalsIgnoreCase("Primera confirmación (2-4 meses)") == true || tipoDiagnostico.equalsIgnoreCase("Segunda confirmación (4-7 meses)") == true) {
                query.setParameter("intervalo2Diagnostico", intervalo2Diagnostico);
            }
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                VacasyNovillasDiagnosticoPrenezModelo lista = new VacasyNovillasDiagnosticoPrenezModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setNumeroServicio(aInteger(listaObjetos[4]));
                lista.setDiasPrenez(aInteger(listaObjetos[5]));
                lista.setFechaServicio(aDate(listaObjetos[6]));
                lista.setToro(aString(listaObjetos[8]));// código toro
                Integer idToro = aInteger(listaObjetos[7]);
                String nombreToro = aString(listaObjetos[14]);
                Integer idEmbrion = aInteger(listaObjetos[9]);
                if (idToro != null) {
                    lista.setToro(idToro != 0 ? lista.getToro() : "Desconocido");
                } else if (idEmbrion != null) {
                    lista.setToro(aString(listaObjetos[10]));// código embrión
                }
                if (torosPorNombre && nombreToro != null) {
                    lista.setToro(nombreToro);
                }
                lista.setInseminador(aString(listaObjetos[11]));
                lista.setIntervaloPartoServicio(aInteger(listaObjetos[12]));
                lista.setVrel(aInteger(listaObjetos[13]));
                listaDiagnosticoPrenez.add(lista);
            }
            return listaDiagnosticoPrenez;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Consulta que retorna la lista de vacas agrupada para veterinario.
     *
     * @param idFinca id de la finca que se está consultando
     * @param fechaActual fecha seleccionada actual
     * @param proyeccionListas proyección de listas que se ingresó en
     * configuración
     * @param recienParidas1 parámetro antes de la proyección de listas para
     * recién paridas
     * @param recienParidas2 parámetro después de la proyección de listas para
     * recién paridas
     * @param primerDiagnostico parámetro de la proyección de listas para celos
     * no vistos
     * @param tipoGrupoLote tipo de grupo lote
     * @param filtroConsulta filtros para la consulta
     * @param torosPorNombre si está en verdadero va a obtener el toro por
     * nombre
     * @return retorna la lista de vacas para veterinario.
     */
    @Override
    public List<ListaVeterinarioAgrupadaModelo> consultarListaVeterinarioAgrupada(Integer idFinca, Date fechaActual, Integer proyeccionListas, Integer recienParidas1, Integer recienParidas2, Integer primerDiagnostico, Boolean tipoGrupoLote, String filtroConsulta, Boolean torosPorNombre) {
        List<ListaVeterinarioAgrupadaModelo> listaAgrupada = new ArrayList<ListaVeterinarioAgrupadaModelo>();
        try {
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS,  VPAR.FECHA AS FECHAPARTO, "
                    + "DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS POSPARTO, DATEDIFF(DAY, VPAR.FECHA, SE.FECHA) AS PARTOCELO, "
                    + "DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) AS DSERV, SE.FECHA, SE.COMENTARIO AS COMSERVICIO, "
                    + "NSERV.TOTAL, at.codigo, se.idToro, es.codigo as codigoEmbrion, LE.KILOS, REP.FECHA AS FECHAREP, REP.CODIGO AS CODIGOREP, REP.CODIGODIAG, "
                    + "REP.COMENTARIO, REP.NOMBRE AS PRODUCTO, SE.RESULTADO, SE.FECHAEXAMEN, at.nombre as nombreToro "
                    + "FROM VAMPP.ANIMAL A "
                    + " FULL JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + " LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL "
                    + " AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1) NSERV "
                    + "OUTER APPLY (SELECT TOP 1 *, (CASE WHEN S.IDEMBRION IS NOT NULL THEN DATEADD(DAY, -7, S.FECHA) ELSE S.FECHA END) AS FECHASERVICIO FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE "
                    + "LEFT JOIN VAMPP.Animal at on at.id = SE.idtoro "
                    + "LEFT JOIN VAMPP.Embrion es on es.id = SE.idEmbrion "
                    + "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA ORDER BY FECHA DESC) LE "
                    + "OUTER APPLY (SELECT TOP 1 R.FECHA, R.COMENTARIO, E.CODIGO, D.CODIGO AS CODIGODIAG, PR.NOMBRE FROM "
                    + "VAMPP.REPRODUCTIVO R "
                    + " INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID "
                    + " LEFT JOIN VAMPP.TRATAMIENTOREPRODUCTIVO TR ON TR.IDREPRODUCTIVO = R.ID "
                    + " LEFT JOIN VAMPP.PRODUCTO PR ON PR.ID = TR.IDPRODUCTO "
                    + " INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO "
                    + " INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN "
                    + " WHERE R.IDANIMAL = A.ID AND ((V.NUMEROPARTOS > 0 AND R.FECHA >= VPAR.FECHA) OR V.NUMEROPARTOS = 0) "
                    + " ORDER BY R.FECHA DESC) REP";
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG "
                        + " ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL "
                    + "AND V.ABIERTA IS NULL "
                    + " AND (SE.FECHA IS NULL OR SE.RESULTADO IS NULL OR SE.RESULTADO NOT LIKE '%+%') "
                    + "AND ((SE.ESSERVICIO IS NULL OR SE.ESSERVICIO = 0) AND VPAR.FECHA IS NOT NULL AND DATEDIFF(DAY, VPAR.FECHA, :fechaActual) <= :recienParidas2 AND DATEDIFF(DAY, VPAR.FECHA, :fechaActual) >= :recienParidas1 "
                    + "OR (VPAR.FECHA IS NOT NULL AND VPAR.FECHA < DATEADD(DAY, -(50 -:proyeccionListas), :fechaActual) "
                    + "AND (SE.FECHA IS NULL OR SE.ESSERVICIO = 0 OR (SE.FECHA IS NOT NULL AND SE.RESULTADO IS NOT NULL AND SE.RESULTADO NOT LIKE '%+%'))) "
                    + "OR (NSERV.TOTAL > 3 AND DATEDIFF(DAY, SE.FECHA, :fechaActual) >= :primerDiagnostico AND ((SE.ESSERVICIO = 0 OR SE.RESULTADO = '-') OR (SE.RESULTADO IS NULL AND DATEDIFF(DAY, SE.FECHA, :fechaActual) <= :primerDiagnostico))) "
                    + "OR (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND DATEDIFF(DAY, SE.FECHASERVICIO, :fechaActual) >= :primerDiagnostico AND (SE.RESULTADO IS NULL OR SE.RESULTADO = '*')) "
                    + "OR (VPAR.FECHA < DATEADD(DAY, -30, :fechaActual) AND (SE.FECHA IS NOT NULL AND SE.ESSERVICIO = 1 AND SE.RESULTADO NOT LIKE '%+%' AND DATEDIFF(DAY, SE.FECHA, :fechaActual) < 46 AND SE.FECHAEXAMEN IS NOT NULL AND DATEDIFF(DAY, SE.FECHAEXAMEN, :fechaActual) > 20 AND SE.RESULTADO NOT LIKE '%*%' OR (SE.FECHA IS NULL))) "
                    + "OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND SE.FECHA IS NULL)) ";
            if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + filtroConsulta + ") ";
            }
            if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + filtroConsulta + ") ";
            }
            consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC ";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("proyeccionListas", proyeccionListas);
            query.setParameter("recienParidas1", recienParidas1);
            query.setParameter("recienParidas2", recienParidas2);
            query.setParameter("primerDiagnostico", primerDiagnostico);
            query.setParameter("idFinca", idFinca);
            List<Object[]> listaVacas = query.getResultList();
            for (Object[] listaObjetos : listaVacas) {
                ListaVeterinarioAgrupadaModelo lista = new ListaVeterinarioAgrupadaModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDiasPosParto(aInteger(listaObjetos[5]));
                lista.setIntervaloPartoCelo(aInteger(listaObjetos[6]));
                lista.setDiasDesdeServicio(aInteger(listaObjetos[7]));
                lista.setComentarioCeloServicio(aString(listaObjetos[9]));
                lista.setNumeroServicio(aInteger(listaObjetos[10]));
                String codigoToro = aString(listaObjetos[11]);
                Integer idToro = aInteger(listaObjetos[12]);
                String codigoEmbrion = aString(listaObjetos[13]);
                String nombreToro = aString(listaObjetos[22]);
                lista.setToro(codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                if (lista.getToro() == null && codigoEmbrion != null) {
                    lista.setToro(codigoEmbrion);
                }
                if (torosPorNombre && nombreToro != null) {
                    lista.setToro(nombreToro);
                }
                //si está vacía se debe dejar en null los dias desde servicio
                if (lista.getToro() == null) {
                    lista.setDiasDesdeServicio(null);
                }
                Date fechaServicio = null;
                String resultado = "";
                if (listaObjetos[20] != null) {
                    resultado = aString(listaObjetos[20]);
                }
                if (listaObjetos[8] != null) {
                    fechaServicio = aDate(listaObjetos[8]); // guarda la fecha de último celo o servicio
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(fechaServicio);
                    lista.setFechaCeloServicio(fecha.substring(0, 5) + (lista.getToro() == null ? " c" : " s"));
                    lista.setFechaCeloServicio(lista.getFechaCeloServicio() + resultado);
                }
                lista.setKilosLeche(aDouble(listaObjetos[14]));
                Date fechaExamen = null;
                if (listaObjetos[15] != null) {
                    fechaExamen = aDate(listaObjetos[15]);
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(fechaExamen);
                    lista.setUltimoExamen(fecha.substring(0, 5) + " " + aString(listaObjetos[16]) + "." + aInteger(listaObjetos[17]) + (listaObjetos[18] != null ? ", " + aString(listaObjetos[18]) : ""));
                }
                if (!resultado.equals("")) {
                    if (resultado.equals("-")) {
                        if (fechaExamen != null) {
                            lista.setUltimoExamen(lista.getUltimoExamen() + " . No preñada");
                        } else {
                            lista.setUltimoExamen("No preñada");
                        }
                    } else if (resultado.equals("*")) {
                        if (fechaExamen != null) {
                            lista.setUltimoExamen(lista.getUltimoExamen() + " . Dudosa");
                        } else {
                            lista.setUltimoExamen("Dudosa");
                        }
                    }
                }
                lista.setTratamiento(aString(listaObjetos[19]));
                List<String> listaRazon = new ArrayList<String>();
                if (lista.getFechaParto() != null && lista.getDiasPosParto() >= recienParidas1 && lista.getDiasPosParto() <= recienParidas2) {
                    listaRazon.add("EP");
                } else if (lista.getDiasDesdeServicio() != null && lista.getDiasDesdeServicio() >= primerDiagnostico && lista.getToro() != null && !resultado.equals("-")) {
                    if (lista.getNumeroServicio() > 3) {
                        listaRazon.add("RP");
                    }
                    listaRazon.add("PR");
                } else {
                    if (fechaServicio != null) {
                        if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaServicio, fechaActual) > 42l) {
                            listaRazon.add("SE");
                            listaRazon.add("NC");
                        } else if (lista.getToro() != null) {
                            if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaServicio, fechaActual) > 42l) {
                                listaRazon.add("SE");
                                listaRazon.add("NC");
                            } else if (lista.getNumeroServicio() > 3) {
                                listaRazon.add("RP");
                            } else {
                                listaRazon.add("SE");
                            }
                        } else {
                            if (lista.getNumeroServicio() > 3) {
                                listaRazon.add("SE");
                                listaRazon.add("RP");
                            } else {
                                listaRazon.add("SE");
                            }
                        }
                    } else {
                        listaRazon.add("SE");
                    }
                }
                String razones = "";
                for (int n = 0; n < listaRazon.size(); n++) {
                    razones += n > 0 ? "," + listaRazon.get(n) : listaRazon.get(n);
                }
                lista.setRazon(razones);
                listaAgrupada.add(lista);
            }
            return listaAgrupada;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasLactantesModelo> consultarLactantes(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta,
                                                           String grupoVacas, Boolean concepcionNoRetorno) {
        List<HembrasLactantesModelo> listaLactantes = new ArrayList<>();
        try {
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarFiltro(filtroConsulta) : new ArrayList<String>();
            // Tabla temporal con las vacas lactantes y CTE con el conteo de diagnósticos DP desde el parto.
            String consulta = "IF OBJECT_ID('tempdb..#Base') IS NOT NULL DROP TABLE #Base; " +
                    "CREATE TABLE #Base (ID INT NOT NULL PRIMARY KEY, CODIGO VARCHAR(50), NOMBRE VARCHAR(150), RAZA VARCHAR(50), RazaPDC VARCHAR(50), Nacimiento DATE, " +
                    "Lote INT, NUMEROPARTOS INT, PartoEsperado DATE,  Abierta Date, dPren INT, FECHAPARTO DATE); " +
                    "INSERT INTO #Base " +
                    "SELECT A.ID, A.CODIGO, A.NOMBRE, A.RAZA, A.RazaPDC, A.Nacimiento, A.Lote, V.NUMEROPARTOS, V.PartoEsperado, V.Abierta, V.dPren, VPAR.FECHA " +
                    "FROM VAMPP.ANIMAL A " +
                    "INNER JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID " +
                    "INNER JOIN VAMPP.PARTO VPAR ON VPAR.IDANIMAL = A.ID AND VPAR.NUMERO = V.NUMEROPARTOS ";

            // The analysis table is joined only when filtering by group rather than by lot,
            // because VG.GRUPO is referenced only in that case. tipoGrupoLote and porNombre are
            // unboxed, so a null value throws here and the catch block turns it into a
            // ServicioExcepcion.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }

            consulta += "WHERE A.IDFINCA = :idFinca " +
                    "AND A.IDSALIDA IS NULL " +
                    "AND VPAR.FECHA IS NOT NULL " +
                    "AND NOT EXISTS  " +
                    "(SELECT 1 FROM VAMPP.SECADO SECA  " +
                    "WHERE SECA.IDANIMAL = A.ID " +
                    "AND SECA.LACTANCIA = V.NUMEROPARTOS  " +
                    "AND SECA.FECHA IS NOT NULL) ";

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += "AND V.NUMEROPARTOS > 1 ";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += "AND V.NUMEROPARTOS = 1 ";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += "AND V.NUMEROPARTOS = 0 ";
            }

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += "AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            // Closes the INSERT ... SELECT so the index and CTE statements that follow are parsed
            // as separate statements.
            consulta += "; ";

            consulta += "CREATE INDEX IX_Base_ID_FechaParto ON #Base (ID, FECHAPARTO); ";

            // The semicolon appended before the index statement ends the INSERT, and the index
            // statement ends with one too, so this WITH starts a new statement as SQL Server
            // requires. The CTE counts DP diagnoses only from the current calving date up to
            // fechaActual.
            consulta += "WITH DiagnosticosDP AS (" +
                    " SELECT B.ID, COUNT(*) AS TOTALDP " +
                    "FROM #Base B " +
                    "INNER JOIN VAMPP.REPRODUCTIVO R ON R.IDANIMAL = B.ID" +
                    "  AND R.FECHA >= B.FECHAPARTO AND R.FECHA <= :fechaActual " +
                    "INNER JOIN VAMPP.DIAGNOSTICOREPRODUCTIVO DR ON DR.IDREPRODUCTIVO = R.ID " +
                    "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DR.IDDIAGNOSTICO " +
                    "INNER JOIN VAMPP.EXAMEN E ON E.ID = D.IDEXAMEN AND E.CODIGO = 'DP' " +
                    "GROUP BY B.ID) ";

            consulta += "SELECT B.ID, B.CODIGO, B.NOMBRE, B.RAZA, B.NUMEROPARTOS, B.FECHAPARTO, " +
                    "DATEDIFF(DAY, B.FECHAPARTO, :fechaActual) AS DLAC, DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DSERV, " +
                    "SP.TOTALSERV, SP.TOTALCELO AS TOTAL, SE.FECHA, SE.ESSERVICIO, SE.RESULTADO, " +
                    "ISNULL(DP.TOTALDP, 0) AS TOTALDP, " +
                    "B.RazaPDC, " +
                    "B.PartoEsperado, " +
                    "B.Abierta, " +
                    "B.Nacimiento, " +
                    "B.dPren, " +
                    "NULL AS fechaSecado " +
                    "FROM #Base B " +
                    "OUTER APPLY ( " +
                    "SELECT SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END) AS TOTALSERV, " +
                    "SUM(CASE WHEN S.ESSERVICIO = 0 THEN 1 ELSE 0 END) AS TOTALCELO " +
                    "FROM VAMPP.SERVICIO S " +
                    "WHERE S.IDANIMAL = B.ID " +
                    "AND S.LACTANCIA = B.NUMEROPARTOS + 1" +
                    ") SP " +
                    "OUTER APPLY ( " +
                    "SELECT TOP 1 S.FECHA, S.ESSERVICIO, S.RESULTADO " +
                    "FROM VAMPP.SERVICIO S " +
                    "WHERE S.IDANIMAL = B.ID " +
                    "AND S.LACTANCIA = B.NUMEROPARTOS + 1 " +
                    "ORDER BY S.FECHA DESC" +
                    ") SE " +
                    "LEFT JOIN DiagnosticosDP DP ON DP.ID = B.ID ";

            if (porNombre) {
                consulta += " ORDER BY B.NOMBRE ASC ";
            } else {
                // Sorting by length first puts shorter codes first, so numeric codes come out as
                // "9" before "10" instead of in plain text order.
                consulta += " ORDER BY LEN(B.CODIGO) ASC, B.CODIGO ASC ";
            }
            // OPTION (RECOMPILE) belongs to the final SELECT. The temp table is dropped in the
            // same batch after the rows are read.
            consulta += "OPTION (RECOMPILE) DROP TABLE #Base;";

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }

            List<Object[]> listaVacas = query.getResultList();

            for (Object[] listaObjetos : listaVacas) {
                HembrasLactantesModelo lista = new HembrasLactantesModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setFechaParto(aDate(listaObjetos[5]));
                lista.setDlac(aInteger(listaObjetos[6]));
                // The column indexes follow the SELECT order: 7 is DSERV, 10 is the last service
                // date, 11 is ESSERVICIO and 12 is RESULTADO. A missing last record counts as not
                // a service.
                Boolean esServicio = listaObjetos[11] == null ? false : aBoolean(listaObjetos[11]);
                // Days of pregnancy are the days since the last record, kept only when that record
                // was a service. The branches below may clear it again.
                lista.setPrenez(esServicio ? aInteger(listaObjetos[7]) : null);
                lista.setNumeroServicios(aInteger(listaObjetos[8]));
                lista.setNumeroCelos(aInteger(listaObjetos[9]));

                if (listaObjetos[10] != null) {
                    SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
                    String fecha = sdf.format(aDate(listaObjetos[10]));

                    lista.setFechaServicio(aDate(listaObjetos[10]));
                    // El sufijo "c" indica que el último registro fue un celo y no un servicio
                    lista.setUltimoServicio(fecha + (!esServicio ? "c" : ""));
                }

                String resultado = aString(listaObjetos[12]);
                // The query already returns 0 through ISNULL, so this guard only covers a null
                // coming back from the driver.
                Integer numeroDPs = listaObjetos[13] != null ? aInteger(listaObjetos[13]) : 0;
                lista.setFechaAbierta(aDate(listaObjetos[16]));

                // A "+", "-" or "*" in the service result decides the status in that order, and
                // the DP count is shown in brackets. Without a result, the status depends on
                // concepcionNoRetorno.
                if (resultado != null) {
                    if (resultado.contains("+")) {
                        lista.setComentarioPrenez("Preñada (" + numeroDPs  + ")");
                    } else if (resultado.contains("-")) {
                        lista.setComentarioPrenez("Vacía" + (numeroDPs > 0 ?  " (" + numeroDPs  + ")" : ""));
                        lista.setPrenez(null);
                    } else if (resultado.contains("*")) {
                        lista.setComentarioPrenez("Dudosa (" + numeroDPs  + ")");
                        lista.setPrenez(null);
                    } else if (lista.getUltimoServicio() != null && !esServicio){
                        lista.setComentarioPrenez("Vacía" + (numeroDPs > 0 ?  " (" + numeroDPs  + ")" : ""));
                        lista.setPrenez(null);
                    }

                } else if (!concepcionNoRetorno) {
                    lista.setPrenez(null);

                    if (numeroDPs > 0) {
                        lista.setComentarioPrenez("Vacía (" + numeroDPs + ")");
                    } else if (lista.getUltimoServicio() != null && !esServicio){
                        lista.setComentarioPrenez("Vacía");
                    }

                } else {
                    // With no-return conception, a cow more than 56 days past her last service
                    // counts as pregnant. At exactly 56 days, or with no service, she is shown as
                    // empty.
                    if (lista.getPrenez() != null && lista.getPrenez() > 56) {
                        lista.setComentarioPrenez("Preñada, no retorno a celo.");
                    } else {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    }
                }

                // The planned-open note is appended after the pregnancy status, so it always comes
                // last in the text.
                if (lista.getFechaAbierta() != null) {
                    String planeadaAbierta = lista.getComentarioPrenez() != null ? lista.getComentarioPrenez() +  ", Planeada abierta" :  "Planeada abierta";
                    lista.setComentarioPrenez(planeadaAbierta);
                }

                // The comment is never left null for callers.
                if (lista.getComentarioPrenez() == null) {
                    lista.setComentarioPrenez("");
                }

                lista.setRazaPDC(aString(listaObjetos[14]));
                lista.setFechaPartoEsperado(aDate(listaObjetos[15]));
                lista.setFechaNacimiento(aDate(listaObjetos[17]));
                lista.setDiasGestacion(aInteger(listaObjetos[18]));
                lista.setFechaSecado(aDate(listaObjetos[19]));
                listaLactantes.add(lista);
            }

            return listaLactantes;

        } catch (Exception ex) {
            util.guardarError(ex);
            // Any failure, including the unboxing and parameter errors, is logged first and then
            // rethrown wrapped in a ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasSecasModelo> consultarSecas(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote,
                                                                            String filtroConsulta, String grupoVacas) {
        List<HembrasSecasModelo> listaSecas = new ArrayList<>();
        try {
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarFiltro(filtroConsulta) : new ArrayList<String>();
            // The column indexes used below follow this SELECT: 9 is RESULTADO, 10 is DPRENEZ, 11
            // is ABIERTA, 12 is the body condition and 13 is the drying comment.
            String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A. RAZA, V.NUMEROPARTOS, VSECA.FECHA AS FECHASECA, " +
                    "DATEDIFF(DAY, VSECA.FECHA, :fechaActual) AS DSECA, VP.NOMBRE AS PRODUCTO, VPS.NOMBRE AS SELLADOR," +
                    " SE.RESULTADO, DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DPRENEZ, V.ABIERTA, CCORP.CONDICION," +
                    " VSECA.COMENTARIO " +
                    "FROM VAMPP.ANIMAL A " +
                    "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
                    "LEFT OUTER JOIN VAMPP.SECADO VSECA ON A.ID = VSECA.IDANIMAL AND VSECA.LACTANCIA = V.NUMEROPARTOS " +
                    "OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = VSECA.IDPRODUCTO) VP " +
                    "OUTER APPLY (SELECT NOMBRE FROM VAMPP.PRODUCTO P WHERE P.ID = VSECA.IDSELLADOR) VPS " +
                    "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = V.IDANIMAL AND S.LACTANCIA = (V.NUMEROPARTOS + 1) ORDER  BY S.FECHA DESC) SE " +
                    "OUTER APPLY (SELECT TOP 1 * FROM VAMPP.CONDICIONCORPORAL CC WHERE CC.IDANIMAL = V.IDANIMAL ORDER BY CC.FECHA DESC) CCORP";

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }

            // Requiring VSECA.FECHA makes the secado join act as an inner join, so only cows dried
            // in their current lactation are returned.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND VSECA.FECHA IS NOT NULL";

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }

            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }

            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
            }

            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }

            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            for (int i = 0; i < valoresFiltro.size(); i++) {
                query.setParameter("filtro" + i, valoresFiltro.get(i));
            }

            List<Object[]> listaVacas = query.getResultList();

            for (Object[] listaObjetos: listaVacas) {
                HembrasSecasModelo lista = new HembrasSecasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setRaza(aString(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setFechaSecado(aDate(listaObjetos[5]));
                lista.setDiasSeca(aInteger(listaObjetos[6]));
                lista.setProducto(aString(listaObjetos[7]));
                lista.setSelladorInterno(aString(listaObjetos[8]));
                lista.setPrenez(aString(listaObjetos[9]));
                lista.setComentario(aString(listaObjetos[13]));

                // The comment is made non-empty-safe before the status words are prefixed, so the
                // concatenations never produce the text "null".
                if (lista.getComentario() == null) {
                    lista.setComentario("");
                }

                if (lista.getPrenez() != null) {
                    if (lista.getPrenez().contains("+")) {
                        // Days of pregnancy are set only for a positive result, and empty or
                        // doubtful results leave them null.
                        lista.setDiasPrenez(aInteger(listaObjetos[10]));
                        lista.setComentario("Preñada " + lista.getComentario());
                    } else if (lista.getPrenez().contains("-")) {
                        lista.setComentario("Vacía " + lista.getComentario());
                    } else if (lista.getPrenez().contains("*")) {
                        lista.setComentario("Dudosa " + lista.getComentario());
                    }
                }

                lista.setCondicionCorporal(aDouble((listaObjetos[12])));

                if (listaObjetos[11] != null) {
                    // This prefix is added last, so "Planeada abierta" comes before the pregnancy
                    // word and the drying comment.
                    lista.setComentario("Planeada abierta " + lista.getComentario());
                }

                listaSecas.add(lista);
            }

            return listaSecas;

        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasAmamantandoModelo> consultarAmamantando(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAmamantando = new ArrayList<HembrasAmamantandoModelo>();
        try {
            // SEA takes the earliest service of the current lactation and supplies the sire or
            // embryo of the last calving. SE takes the latest service of the next lactation
            // (NUMEROPARTOS + 1) and supplies the pregnancy result and the days since that
            // service. The CODIGOCRIA subquery builds "-101-102" with FOR XML PATH, and SUBSTRING
            // from position 2 turns it into "101-102".
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.NOMBRE, "
                    + "        V.NUMEROPARTOS, "
                    + "        VPAR.FECHA AS FECHAPARTO, "
                    + "        DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
                    + "        AT.CODIGO AS PADRE, "
                    + "        SEA.IDTORO AS idToro, "
                    + "        EP.CODIGO AS codigoEmbrion, "
                    + "        HEMBRAS.TOTAL AS TOTHEMBRAS, "
                    + "        MACHOS.TOTAL AS TOTMACHOS, "
                    + "        CAST(SUBSTRING ((SELECT '-' + CAST(CRIAN.CODIGO AS VARCHAR) AS 'data()' "
                    + "                         FROM (SELECT CA.Codigo "
                    + "                               FROM VAMPP.CRIAS VC "
                    + "                                 LEFT OUTER JOIN VAMPP.ANIMAL CA "
                    + "                                       ON CA.ID = VC.IDANIMAL "
                    + "                               WHERE VC.IDPARTO = VPAR.ID) CRIAN "
                    + "                         FOR XML PATH('')),2,9999)AS VARCHAR) AS CODIGOCRIA, "
                    + "        SE.RESULTADO, "
                    + "        DATEDIFF(DAY, SE.FECHA, :fechaActual) AS DPREN, "
                    + "        SE.ESSERVICIO "
                    + "FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.PARTO VPAR "
                    + "             ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "     OUTER APPLY (SELECT TOP 1 IDTORO, IDEMBRION FROM VAMPP.SERVICIO S WHERE S.IDANIMAL = A.ID AND S.Lactancia = V.NUMEROPARTOS ORDER BY FECHA) SEA "
                    + "     LEFT JOIN VAMPP.ANIMAL AT ON AT.ID = SEA.IDTORO "
                    + "    LEFT JOIN VAMPP.EMBRION EP ON EP.ID = SEA.IDEMBRION "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "                 FROM VAMPP.CRIAS VC "
                    + "                 WHERE VC.IDPARTO = VPAR.ID AND VC.SEXO = 'H') HEMBRAS "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "                 FROM VAMPP.CRIAS VC "
                    + "                 WHERE VC.IDPARTO = VPAR.ID AND VC.SEXO = 'M') MACHOS "
                    + "     OUTER APPLY (SELECT COUNT(*) TOTAL "
                    + "     FROM VAMPP.CRIAS VC "
                    + "     WHERE VC.IDPARTO = VPAR.ID AND VC.MUERTA = 1) CRIASM "
                    + "     OUTER APPLY (SELECT TOP 1 * "
                    + "                 FROM VAMPP.SERVICIO S "
                    + "                 WHERE S.IDANIMAL = V.IDANIMAL "
                    + "                   AND S.LACTANCIA = (V.NUMEROPARTOS + 1) "
                    + "                 ORDER  BY S.FECHA DESC) SE ";
            // The ANALISIS join is added under exactly the same condition as the VG.GRUPO filter
            // below, because that filter uses the VG alias. The two conditions must change
            // together.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // Only cows whose last calving was not an abortion and left at least one live calf are
            // listed. For example, 2 calves with 2 dead gives 2 < 2, which is false, so the cow is
            // excluded.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDDESTETE IS NULL AND VPAR.FECHA IS NOT NULL AND (VPAR.ABORTO IS NULL OR VPAR.ABORTO <> 1) AND CRIASM.TOTAL < (HEMBRAS.TOTAL + MACHOS.TOTAL)";
            // grupoVacas is compared ignoring case. VACAS means more than one calving, PRIMERIZAS
            // exactly one, and REEMPLAZOS none. Any other value or null adds no calving filter.
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                // Ordering by length first makes numeric codes sort by value, so "9" comes before
                // "10".
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("idFinca", idFinca);
            // Every non-empty filter adds :filtroConsulta to one of the two IN clauses. The
            // parameter is therefore bound under the same condition, and binding it without the
            // placeholder would fail.
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasAmamantandoModelo lista = new HembrasAmamantandoModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaParto(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                String codigoToro = aString(listaObjetos[6]);
                Integer idToro = aInteger(listaObjetos[7]);
                String codigoEmbrion = aString(listaObjetos[8]);
                // The sire is the bull's code when the bull animal is found. It is "Desconocido"
                // when a bull id is recorded without an animal row. Otherwise it is the embryo
                // code below, or null.
                lista.setPadre(
                        codigoToro != null ? codigoToro : idToro != null ? "Desconocido" : null);
                if (lista.getPadre() == null && codigoEmbrion != null) {
                    lista.setPadre(codigoEmbrion);
                }
                // The COUNT subqueries return 0 when there are no calves of that sex. Zero is
                // shown as null rather than 0.
                lista.setHembras(aInteger(listaObjetos[9]) > 0 ? aInteger(listaObjetos[9]) : null);
                lista.setMachos(aInteger(listaObjetos[10]) > 0 ? aInteger(listaObjetos[10]) : null);
                lista.setCria(aString(listaObjetos[11]));
                // Columns 12 and 13 are read out of order. DPREN is set first so the result checks
                // below can clear it when the cow is not confirmed pregnant.
                lista.setPrenez(aInteger(listaObjetos[13]));
                String resultado = aString(listaObjetos[12]);
                if (resultado != null) {
                    if (resultado.contains("+")) {
                        lista.setComentarioPrenez("Preñada");
                    } else if (resultado.contains("-")) {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    } else if (resultado.contains("*")) {
                        lista.setComentarioPrenez("Dudosa");
                        lista.setPrenez(null);
                    } else if (lista.getPrenez() != null && !listaObjetos[14].equals(0)) {
                        lista.setComentarioPrenez("Vacía");
                        lista.setPrenez(null);
                    }
                } else {
                    lista.setPrenez(null);
                }
                listaAmamantando.add(lista);
            }
            return listaAmamantando;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasPlaneadasAbiertasModelo> consultarAbiertas(Integer finca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAbiertas = new ArrayList<HembrasPlaneadasAbiertasModelo>();
        try {
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.NOMBRE, "
                    + "        V.NUMEROPARTOS, "
                    + "        V.ABIERTA, "
                    + "        DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
                    + "        LECHE.Kilos, "
                    + "        V.COMENTARIOABIERTA, "
                    + "        VPAR.DURACIONLACTANCIA "
                    + "FROM VAMPP.ANIMAL A LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.PARTO VPAR "
                    + "             ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
                    + "     OUTER APPLY (SELECT TOP 1 * FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA > VPAR.FECHA ORDER BY FECHA DESC) LECHE ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            consulta += " WHERE A.IDFINCA = :finca AND A.IDSALIDA IS NULL AND V.ABIERTA IS NOT NULL";
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            Query query = em.createNativeQuery(consulta);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("finca", finca);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasPlaneadasAbiertasModelo lista = new HembrasPlaneadasAbiertasModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setNombre(aString(listaObjetos[2]));
                lista.setNumeroPartos(aInteger(listaObjetos[3]));
                lista.setFechaAbierta(aDate(listaObjetos[4]));
                lista.setDlac(aInteger(listaObjetos[5]));
                lista.setKilosUltPesa(aDouble(listaObjetos[6]));
                lista.setComentario(aString(listaObjetos[7]));
                // A lactation duration on the current calving marks the cow as dry. The
                // days-in-milk value is then replaced by that duration, and "Seca" is added to any
                // existing comment.
                if (listaObjetos[8] != null) {
                    lista.setDlac(aInteger(listaObjetos[8]));
                    String comentario = lista.getComentario();
                    lista.setComentario(comentario == null ? "Seca" : comentario + ". Seca");
                }
                listaAbiertas.add(lista);
            }
            return listaAbiertas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<VacaUltimoEventoModelo> consultarVacasSinEventos(Integer idFinca, Date fechaActual, Integer diasSinEventos, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta) {
        var listaVacasSinEventos = new ArrayList<VacaUltimoEventoModelo>();
        try {
            StringBuilder consulta = new StringBuilder();
            consulta.append("select distinct a.id, a.codigo, a.nombre, servicio.tipoEventoSer, ");
            consulta.append("servicio.fechaSer, DATEDIFF(day, servicio.fechaSer, :fecha) as diasServicio, ");
            consulta.append("parto.tipoEventoPar, parto.fechaPar, DATEDIFF(day, parto.fechaPar, :fecha) as diasParto, ");
            // tamanoCod is selected so the DISTINCT query can order by LEN(a.codigo). The mapping
            // loop never reads it.
            consulta.append("'Planeada abierta' as planeadaAbiertaEvento, v.abierta, DATEDIFF(day, v.abierta, :fecha) as diasPlaneadaAbierta, LEN(a.codigo) as tamanoCod ");
            consulta.append("from VAMPP.Animal a left outer join VAMPP.Vaca v on a.id = v.idAnimal ");
            // Each OUTER APPLY keeps only the latest service and the latest calving of the animal,
            // so the DISTINCT rows stay one per cow.
            consulta.append("outer apply (select top 1 'Servicio' as tipoEventoSer, s.fecha as fechaSer from VAMPP.Servicio s ");
            consulta.append("where a.id = s.idAnimal order by s.fecha desc) servicio ");
            consulta.append("outer apply (select top 1 'Parto' as tipoEventoPar, p.fecha as fechaPar from VAMPP.Parto p ");
            consulta.append("where a.id = p.idAnimal order by p.fecha desc) parto ");
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append("left outer join VAMPP.analisis vg on a.id = vg.idanimal ");
            }
            consulta.append("where a.idFinca = :idFinca and a.idTipoAnimal = 1 ");
            // Only animals of type 1 still on the farm with at least one calving are considered.
            consulta.append("and a.idsalida is null and v.numeroPartos > 0 ");
            // A cow is listed only if each of service, calving and planned-open date is absent or
            // at least diasSinEventos days before fecha. A gap exactly equal to the threshold
            // counts as without events. For example, with 60 days, a service 60 days ago still
            // qualifies.
            consulta.append("and (servicio.fechaSer is null or DATEDIFF(day, servicio.fechaSer, :fecha) >= :diasSinEventos) ");
            consulta.append("and (parto.fechaPar is null or DATEDIFF(day, parto.fechaPar, :fecha) >= :diasSinEventos) ");
            consulta.append("and (v.abierta is null or DATEDIFF(day, v.abierta, :fecha) >= :diasSinEventos) ");
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append(" and a.lote IN (:filtroConsulta) ");
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta.append(" and vg.grupo IN (:filtroConsulta) ");
            }
            if (porNombre) {
                consulta.append(" ORDER BY a.nombre ASC ");
            } else {
                consulta.append(" ORDER BY LEN(a.codigo) ASC, a.codigo ASC ");
            }

            Query query = em.createNativeQuery(consulta.toString());
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fechaActual);
            query.setParameter("diasSinEventos", diasSinEventos);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                VacaUltimoEventoModelo modelo = new VacaUltimoEventoModelo();
                modelo.setIdAnimal(aInteger(listaObjetos[0]));
                modelo.setCodigo(aString(listaObjetos[1]));
                modelo.setNombre(aString(listaObjetos[2]));
                modelo.setServicioEvento(aString(listaObjetos[3]));
                modelo.setServicioFecha(aDate(listaObjetos[4]));
                modelo.setServicioDias(aInteger(listaObjetos[5]));
                modelo.setPartoEvento(aString(listaObjetos[6]));
                modelo.setPartoFecha(aDate(listaObjetos[7]));
                modelo.setPartoDias(aInteger(listaObjetos[8]));
                modelo.setPlaneadaAbiertaEvento(aString(listaObjetos[9]));
                modelo.setPlaneadaAbiertaFecha(aDate(listaObjetos[10]));
                modelo.setPlaneadaAbiertaDias(aInteger(listaObjetos[11]));
                listaVacasSinEventos.add(modelo);
            }
            return listaVacasSinEventos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasRegistradasAsociacionModelo> consultarRegistradasAsociacion(Integer idFinca, Date fechaActual, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
        var listaAsociacion = new ArrayList<HembrasRegistradasAsociacionModelo>();
        try {
            String consulta = ""
                    + "SELECT  A.ID, "
                    + "        A.CODIGO, "
                    + "        A.RAZA, "
                    + "        A.NACIMIENTO, "
                    + "        V.NUMEROPARTOS, "
                    + "        A.TATUAJE, "
                    + "        VR.NUMERO, "
                    + "        VR.NOMBRE, "
                    + "        VR.ENCASTE, "
                    + "        VCRIADOR.NOMBRE AS FCRIADOR, "
                    + "        VPROP.NOMBRE AS FPROPIETARIO, "
                    + "        VR.CRIADOR, "
                    + "        VR.PROPIETARIO "
                    + "FROM VAMPP.ANIMAL A "
                    + "     LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "     LEFT OUTER JOIN VAMPP.REGISTRO VR ON A.IDREGISTRO = VR.ID "
                    + "     OUTER APPLY (SELECT NOMBRE FROM VAMPP.FUNCIONARIO VF WHERE VF.ID = VR.IDCRIADOR) VCRIADOR "
                    + "     OUTER APPLY (SELECT NOMBRE FROM VAMPP.FUNCIONARIO VF WHERE VF.ID = VR.IDPROPIETARIO) VPROP ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
            }
            // Only registered animals of type 1 that are still on the farm are listed.
            consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDREGISTRO IS NOT NULL AND IDTIPOANIMAL = 1";
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
                consulta += " AND V.NUMEROPARTOS > 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
                consulta += " AND V.NUMEROPARTOS = 1";
            }
            if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
                consulta += " AND V.NUMEROPARTOS = 0";
            }
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND A.LOTE IN (:filtroConsulta) ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VG.GRUPO IN (:filtroConsulta) ";
            }
            if (porNombre) {
                consulta += " ORDER BY A.NOMBRE ASC";
            } else {
                consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
            }
            // This query has no :fechaActual placeholder, so only the farm and the optional filter
            // are bound.
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
                query.setParameter("filtroConsulta", valoresFiltro(filtroConsulta));
            }
            List<Object[]> listaVacas = query.getResultList();
            for (var listaObjetos : listaVacas) {
                HembrasRegistradasAsociacionModelo lista = new HembrasRegistradasAsociacionModelo();
                lista.setIdAnimal(aInteger(listaObjetos[0]));
                lista.setCodigo(aString(listaObjetos[1]));
                lista.setRaza(aString(listaObjetos[2]));
                lista.setFechaNacimiento(aDate(listaObjetos[3]));
                lista.setNumeroPartos(aInteger(listaObjetos[4]));
                lista.setTatuaje(aString(listaObjetos[5]));
                lista.setRegistro(aString(listaObjetos[6]));
                lista.setNombreRegistro(aString(listaObjetos[7]));
                lista.setEncaste(aString(listaObjetos[8]));
                lista.setCriador(aString(listaObjetos[9]));
                lista.setPropietario(aString(listaObjetos[10]));
                // When no staff record matches the breeder or owner id, the name stored on the
                // registration is used instead.
                if (lista.getCriador() == null && listaObjetos[11] != null) {
                    lista.setCriador(aString(listaObjetos[11]));
                }
                if (lista.getPropietario() == null && listaObjetos[12] != null) {
                    lista.setPropietario(aString(listaObjetos[12]));
                }
                listaAsociacion.add(lista);
            }
            return listaAsociacion;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

	@Override
	public List<HembrasCompradasModelo> consultarCompradas(Integer finca, Date fechaInicial, Date fechaFinal, Boolean porNombre, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
		List<HembrasCompradasModelo> listaCompradas = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, VC.FECHA, VC.PRECIO, VC.PESO, VCOM.NOMBRE AS VENDEDOR, VC.COMENTARIO " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"LEFT OUTER JOIN VAMPP.COMPRA VC ON A.IDCOMPRA = VC.ID " +
				"LEFT OUTER JOIN VAMPP.COMERCIO VCOM ON VC.IDCOMERCIO = VCOM.ID";
			// ANALISIS is joined only when filtering by group, because VG.GRUPO is referenced only
			// in that case. Keep this condition identical to the one that adds the GRUPO clause.
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// The purchase date range is half-open: fechaInicial is included and fechaFinal is
			// excluded.
			consulta += " WHERE A.IDFINCA = :finca " +
				"AND A.IDCOMPRA IS NOT NULL " +
				"AND IDTIPOANIMAL = 1 " +
				"AND VC.FECHA >= :fechaInicial AND VC.FECHA < :fechaFinal";
			// Any grupoVacas value other than these three adds no calving filter.
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
				consulta += " AND V.NUMEROPARTOS > 1";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
				consulta += " AND V.NUMEROPARTOS = 1";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
				consulta += " AND V.NUMEROPARTOS = 0";
			}
			// Parameters are bound by index later, so this list and the placeholder count must
			// come from the same split.
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (porNombre) {
				consulta += " ORDER BY A.NOMBRE ASC";
			} else {
				// Sorting by length first puts shorter codes ahead, so "2" comes before "10" when
				// codes are numeric text.
				consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			}
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaInicial", fechaInicial);
			query.setParameter("fechaFinal", fechaFinal);
			query.setParameter("finca", finca);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = query.getResultList();
			for (Object[] listaObjetos : listaVacas) {
				HembrasCompradasModelo lista = new HembrasCompradasModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setNumeroPartos(aInteger(listaObjetos[3]));
				lista.setFechaCompra(aDate(listaObjetos[4]));
				lista.setPrecio(aDouble(listaObjetos[5]));
				lista.setPeso(aInteger(listaObjetos[6]));
				lista.setVendedor(aString(listaObjetos[7]));
				lista.setComentario(aString(listaObjetos[8]));
				listaCompradas.add(lista);
			}
			return listaCompradas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Seleccion> consultarLactantesAFecha(Integer idFinca, Date fechaActual, Boolean porNombre, Integer diasMinimosDeLactancia, Boolean tipoGrupoLote, String filtroConsulta, String grupoVacas) {
		List<Seleccion> listaLactantes = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, VPAR.NUMERO, VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD_MESES " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE A.ID = P.IDANIMAL AND P.FECHA < :fechaActual ORDER BY P.FECHA DESC) VPAR " +
                "OUTER APPLY (SELECT S.FECHA as FECHA_SECADO FROM VAMPP.SECADO S WHERE A.ID = S.IDANIMAL AND S.LACTANCIA = VPAR.NUMERO) SEC " +
                "OUTER APPLY (SELECT C.FECHA as FECHA_COMPRA FROM VAMPP.COMPRA C WHERE A.IDCOMPRA = C.ID) COM";
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG ON A.ID = VG.IDANIMAL";
			}
			// Animals bought after the date or exited on or before it are excluded. With no
			// calving row, the OR still admits cows with recorded births that are at least 15
			// months old.
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND (COM.FECHA_COMPRA IS NULL OR COM.FECHA_COMPRA <= :fechaActual) AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaActual) " +
				"AND (VPAR.FECHA IS NOT NULL OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= 15)) " +
				"AND (SEC.FECHA_SECADO IS NULL OR SEC.FECHA_SECADO >= :fechaActual) " +
                "AND (VPAR.FECHA IS NULL OR DATEDIFF(DAY, VPAR.FECHA, :fechaActual) >= :diasMinimosDeLactancia)";
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("VACAS")) {
				// Prefers the lactation number of the latest calving and falls back to
				// V.NUMEROPARTOS only when there is none.
				consulta += " AND (VPAR.NUMERO > 1 OR (VPAR.NUMERO IS NULL AND V.NUMEROPARTOS > 1))";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("PRIMERIZAS")) {
				consulta += " AND (VPAR.NUMERO = 1 OR (VPAR.NUMERO IS NULL AND V.NUMEROPARTOS = 1))";
			}
			if (grupoVacas != null && grupoVacas.equalsIgnoreCase("REEMPLAZOS")) {
				consulta += " AND V.NUMEROPARTOS = 0";
			}
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (porNombre) {
				consulta += " ORDER BY A.NOMBRE ASC";
			} else {
				consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			}
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			query.setParameter("diasMinimosDeLactancia", diasMinimosDeLactancia);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> listaVacas = query.getResultList();
			if (listaVacas != null && !listaVacas.isEmpty()) {
				// The label is the name or the code, depending on porNombre, which matches the
				// sort order.
				listaVacas.forEach(vaca -> listaLactantes.add(new Seleccion(vaca[0].toString(), porNombre ? (vaca[2] != null ? vaca[2].toString() : "") : vaca[1].toString())));
			}
			return listaLactantes;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Same lactation rules as consultarLactantesAFecha, but with no filters and no minimum days in
	 * milk.
	 */
	@Override
	public List<HembrasLactantesModelo> obtenerLactantesAFecha(Integer idFinca, Date fechaActual) {
		List<HembrasLactantesModelo> listaLactantes = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, VPAR.NUMERO, VPAR.FECHA AS FECHAPARTO, DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL " +
				"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.PARTO P WHERE A.ID = P.IDANIMAL AND P.FECHA < :fechaActual ORDER BY P.FECHA DESC) VPAR " +
                "OUTER APPLY (SELECT S.FECHA as FECHA_SECADO FROM VAMPP.SECADO S WHERE A.ID = S.IDANIMAL AND S.LACTANCIA = VPAR.NUMERO) SEC " +
                "OUTER APPLY (SELECT C.FECHA as FECHA_COMPRA FROM VAMPP.COMPRA C WHERE A.IDCOMPRA = C.ID) COM";
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND (COM.FECHA_COMPRA IS NULL OR COM.FECHA_COMPRA <= :fechaActual) AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaActual) " +
                "AND (VPAR.FECHA IS NOT NULL OR (V.NUMEROPARTOS > 0 AND VPAR.FECHA IS NULL AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= 15)) " +
                "AND (SEC.FECHA_SECADO IS NULL OR SEC.FECHA_SECADO >= :fechaActual) " +
                " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			List<Object[]> listaVacas = query.getResultList();
			if (listaVacas != null && !listaVacas.isEmpty()) {
				listaVacas.forEach(o -> {
					HembrasLactantesModelo vaca = new HembrasLactantesModelo();
					vaca.setIdAnimal(aInteger(o[0]));
					vaca.setCodigo(aString(o[1]));
					vaca.setNombre(aString(o[2]));
					vaca.setRaza(aString(o[3]));
					vaca.setNumeroPartos(aInteger(o[4]));
					vaca.setFechaParto(aDate(o[5]));
					vaca.setDlac(aInteger(o[6]));
					listaLactantes.add(vaca);
				});

				return listaLactantes;
			}
			// Returns null, not an empty list, when no rows match.
			return null;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}

	}

	/**
	 * Lists animals in milk on fechaLeche that have no LECHE row for that exact date, together
	 * with that day's somatic cell count if one exists.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<PesasLecheFechaModelo> lactantesSinRegistroLeche(Date fechaLeche, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza) {
		List<PesasLecheFechaModelo> listaVacas = new ArrayList<>();
		try {
			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, A.RAZA, PARTO.NUMERO, DATEDIFF(DAY, PARTO.FECHA, :fechaLeche) AS DLAC, S.CONTEO " +
				"FROM VAMPP.ANIMAL A " +
				"LEFT OUTER JOIN VAMPP.SALIDA SA ON SA.ID = A.IDSALIDA " +
				"OUTER APPLY (SELECT TOP 1 NUMERO, FECHA FROM VAMPP.PARTO P  " +
				"WHERE A.ID = P.IDANIMAL " +
				"AND P.FECHA < :fechaLeche ORDER BY P.FECHA DESC) PARTO " +
				"LEFT OUTER JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.Lactancia = PARTO.NUMERO " +
				"LEFT OUTER JOIN VAMPP.CELSOMATICAS S ON S.IDANIMAL = A.ID AND S.FECHA = :fechaLeche " +
				"LEFT OUTER JOIN VAMPP.LECHE L ON L.IDANIMAL = A.ID AND L.FECHA = :fechaLeche";
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			consulta += " WHERE A.IDFINCA = :idFinca " +
				"AND PARTO.FECHA IS NOT NULL " +
				"AND (SE.FECHA IS NULL OR SE.FECHA > :fechaLeche) " +
				"AND (A.IDSALIDA IS NULL OR SA.FECHA > :fechaLeche) " +
				"AND L.FECHA IS NULL";
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<>();
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			// Both spellings of the small-breed value are accepted. A null or unrecognised value
			// adds no breed filter.
			if (grupoRaza != null) {
				if (grupoRaza.equalsIgnoreCase("GRANDE")) {
					consulta += " AND A.RAZAGRANDE = 1";
				} else if (grupoRaza.equalsIgnoreCase("PEQUEÑA") || grupoRaza.equalsIgnoreCase("PEQUENA")) {
					consulta += " AND A.RAZAGRANDE = 0";
				}
			}
			consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaLeche", fechaLeche);
			// The farm is bound from EntradaDatos.FINCA. This method takes no farm argument.
			query.setParameter("idFinca", EntradaDatos.FINCA);
			for (int i = 0; i < valoresFiltro.size(); i++) {
				query.setParameter("filtro" + i, valoresFiltro.get(i));
			}
			List<Object[]> resultado = query.getResultList();
			if (resultado != null && !resultado.isEmpty()) {
				resultado.forEach(o -> {
					PesasLecheFechaModelo p = new PesasLecheFechaModelo();
					p.setIdAnimal(Util.convertirAInteger(o[0]));
					p.setCodigo(Util.convertirAString(o[1]));
					p.setNombre(Util.convertirAString(o[2]));
					p.setRaza(Util.convertirAString(o[3]));
					p.setLactancia(Util.convertirAInteger(o[4]));
					p.setDiasLactancia(Util.convertirAInteger(o[5]));
					p.setCelulasSomaticas(Util.convertirAInteger(o[6]));
					listaVacas.add(p);
				});
			}
			return listaVacas;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<FormularioRegistroLecheModelo> consultarLactantesParaPesaLeche(Integer idFinca, Date fechaActual,
			Date ultimaFecha, Date fechaAnterior, Integer desviacion, Boolean calcularConcentrado,
			Integer diasPartoPesa, CalculoConcentradoModelo modeloCalculoConcentrado, Boolean porNombre,
			Boolean tipoGrupoLote, String filtroConsulta) {

		List<FormularioRegistroLecheModelo> listaLactantes = new ArrayList<FormularioRegistroLecheModelo>();

		try {

			String consulta = "SELECT  A.ID, A.CODIGO, A.NOMBRE, V.NUMEROPARTOS, "
					+ "DATEDIFF(DAY, VPAR.FECHA, :fechaActual) AS DLAC, "
					+ "SEC.FECHA, DATEDIFF(DAY, V.PARTOESPERADO, :fechaActual) AS DLACSEC, "
					+ "LECHEULT.KILOS AS KILOSULT, LECHEANT.KILOS AS KILOSANT, VE.CODIGOENF "
					+ "FROM VAMPP.ANIMAL A " + "LEFT OUTER JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
					+ "LEFT OUTER JOIN VAMPP.PARTO VPAR ON A.ID = VPAR.IDANIMAL AND VPAR.NUMERO = V.NUMEROPARTOS "
					+ "LEFT OUTER JOIN VAMPP.SECADO SEC ON SEC.IDANIMAL = A.ID AND SEC.LACTANCIA = V.NUMEROPARTOS "
					+ "OUTER APPLY (SELECT KILOS FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA = :ultimaFecha) LECHEULT "
					+ "OUTER APPLY (SELECT KILOS FROM VAMPP.LECHE L WHERE L.IDANIMAL = A.ID AND L.FECHA = :fechaAnterior) LECHEANT "
					+ "OUTER APPLY (SELECT TOP 1 EX.Codigo AS CODIGOENF FROM VAMPP.ENFERMEDAD VENF "
					+ "INNER JOIN VAMPP.DIAGNOSTICOENFERMEDAD DE ON DE.IDEnfermedad = VENF.ID "
					+ "INNER JOIN VAMPP.DIAGNOSTICO D ON D.ID = DE.IDDiagnostico "
					+ "INNER JOIN VAMPP.EXAMEN EX ON EX.ID = D.IdExamen "
					+ "WHERE VENF.IDANIMAL = A.ID  AND VENF.FECHA >= :fechaAnterior AND VENF.FECHA <= :ultimaFecha) VE";

			// The ANALISIS join is added before the WHERE text because the group filter further
			// down refers to VG.GRUPO; both use the same condition so the alias exists exactly
			// when it is referenced.
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}

			// Only animals of this farm still present with a registered current calving are kept;
			// a dry cow (SECA != 0) stays only once its expected calving date has passed.
			consulta += " WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND VPAR.FECHA IS NOT NULL "
					+ "AND (V.SECA = 0 OR DATEDIFF(DAY, V.PARTOESPERADO, :fechaActual) > 0)";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			// Lote and group filters are mutually exclusive on tipoGrupoLote, and both are skipped
			// for a null or empty filter string.
			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (porNombre) {
				consulta += " ORDER BY A.NOMBRE ASC";
			} else {
				// Sorting by length first makes numeric-looking codes order naturally, e.g. "9"
				// before "10".
				consulta += " ORDER BY LEN(A.CODIGO) ASC, A.CODIGO ASC";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("ultimaFecha", ultimaFecha);
			query.setParameter("fechaAnterior", fechaAnterior);
			query.setParameter("idFinca", idFinca);
			asignarFiltro(query, valoresFiltro);
			List<Object[]> listaVacas = query.getResultList();

			for (Object[] listaObjetos : listaVacas) {

				FormularioRegistroLecheModelo lista = new FormularioRegistroLecheModelo();
				lista.setIdAnimal(aInteger(listaObjetos[0]));
				lista.setCodigo(aString(listaObjetos[1]));
				lista.setNombre(aString(listaObjetos[2]));
				lista.setLactancia(aInteger(listaObjetos[3]));

				// A drying-off record for the current lactation means the cow is dry, so days are
				// counted from the expected calving date instead of the last calving.
				if (listaObjetos[5] != null) {

					lista.setDiasLactancia(aInteger(listaObjetos[6]));
					lista.setCodigo(lista.getCodigo());
					lista.setAtencion("Seca (posible parto)");

				} else {
					lista.setDiasLactancia(aInteger(listaObjetos[4]));
					// Depends on column 4 being non-null, which the VPAR.FECHA IS NOT NULL
					// condition guarantees.
					if (lista.getDiasLactancia().intValue() < 30) {
						lista.setAtencion("< 30 dias");
					}
				}

				lista.setKilosUltima(aDouble(listaObjetos[7]));
				lista.setKilosAnterior(aDouble(listaObjetos[8]));

				// The drop is only evaluated when a deviation threshold is set and the yield fell.
				// Example: 20 kg before and 17 kg now gives -15%, made 15; with desviacion 10,
				// bajaEnProduccion becomes 3.
				if (desviacion.intValue() > 0 && lista.getKilosUltima() != null && lista.getKilosAnterior() != null
						&& lista.getKilosAnterior() > lista.getKilosUltima()) {
					Double diferencia = ((lista.getKilosUltima() - lista.getKilosAnterior())
							/ lista.getKilosAnterior()) * 100;

					if (diferencia < 0) {
						diferencia = diferencia * -1;

						if (diferencia > desviacion) {
							lista.setBajaEnProduccion(lista.getKilosAnterior() - lista.getKilosUltima());
						}

						// A disease code between the two weighings is appended to any earlier
						// notice, e.g. "< 30 dias (MAST)".
						if (listaObjetos[9] != null) {
							lista.setAtencion(lista.getAtencion() == null ? aString(listaObjetos[9])
									: lista.getAtencion() + " (" + aString(listaObjetos[9]) + ")");
						}
					}
				}

				// Cows below diasPartoPesa days in milk are left out of the result entirely, not
				// just skipped for concentrate.
				if (lista.getDiasLactancia() != null && lista.getDiasLactancia().intValue() >= diasPartoPesa) {

					if (calcularConcentrado) {

						Integer valor = 0;
						if (modeloCalculoConcentrado.getTipoCalculo().equals(1)) {

							valor = lista.getDiasLactancia();
						} else {

							valor = Util.convertirAInteger(lista.getConcentradoAhora());

						}

						if (lista.getKilosUltima() != null) {

							lista.setConcentradoAhora(calcularConcentrado(modeloCalculoConcentrado,
									lista.getKilosUltima(), lista.getDiasLactancia(), lista.getLactancia()));

						}

						// The "before" ration is worked out only for cows flagged with a
						// production drop above the threshold.
						if (lista.getKilosAnterior() != null && lista.getBajaEnProduccion() != null) {

							// Days in milk at the previous weighing are today's count minus the
							// days between the last weighing date and today.
							int diasLactanciaAnterior = lista.getDiasLactancia();

							diasLactanciaAnterior = diasLactanciaAnterior
									- (int) Util.obtenerDiferenciaDeDiasEntreFechas(ultimaFecha, fechaActual);

							lista.setConcentradoAntes(calcularConcentrado(modeloCalculoConcentrado,
									lista.getKilosAnterior(), diasLactanciaAnterior, lista.getLactancia()));

						}

					}

					listaLactantes.add(lista);
				}
			}

			return listaLactantes;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Chooses a factor by the first range whose upper bound is at least the key value (the last
	 * range when the key value exceeds rango5), and divides
	 * kilos by it. With tipoCalculo 2 the key is kilos; otherwise it is days in milk, and with 1
	 * the base is subtracted from kilos first. Example, type 1: base 5, 25 kg, 40 days, rango1 60,
	 * factor1 4 gives (25-5)/4 = 5.0.
	 */
	@Override
	public Double calcularConcentrado(CalculoConcentradoModelo modeloCalculoConcentrado, Double kilos,
			Integer diasLactancia, Integer lactancia) {

		Double valor = modeloCalculoConcentrado.getTipoCalculo().intValue() == 2 ? kilos.doubleValue()
				: (double) diasLactancia.intValue();

		if (modeloCalculoConcentrado.getTipoCalculo().equals(1)) {

			kilos = kilos - modeloCalculoConcentrado.getBase();
		}

		// A value above rango5 falls in the last range, so concentrado is always assigned below.
		Double concentrado = null;

		if (valor <= modeloCalculoConcentrado.rango1) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor1();
		} else if (valor <= modeloCalculoConcentrado.rango2) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor2();
		} else if (valor <= modeloCalculoConcentrado.rango3) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor3();
		} else if (valor <= modeloCalculoConcentrado.rango4) {
			concentrado = kilos / modeloCalculoConcentrado.getFactor4();
		} else {
			concentrado = kilos / modeloCalculoConcentrado.getFactor5();
		}

		// First-lactation cows get the heifer bonus, only under tipoCalculo 1.
		if (modeloCalculoConcentrado.getTipoCalculo().equals(1) && lactancia == 1) {

			concentrado = concentrado + modeloCalculoConcentrado.getBonoPrimerizas();
		}

		// The result is capped at the configured limit.
		if (concentrado > modeloCalculoConcentrado.getLimiteConcentrado()) {
			concentrado = Util.convertirADouble(modeloCalculoConcentrado.getLimiteConcentrado());
		}

		return concentrado;
	}

	@Override
	public BigDecimal consultarDiasPrimerParto(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {

		Double resultado = 0.0;
		String consulta = "";
		try {
			// Average days from the current calving to the first effective service of the next
			// lactation; ISNULL turns "no rows" into 0.0.
			consulta += "SELECT ISNULL(AVG(CAST(diferencia.dias as float)),0.0)" + " FROM vampp.animal a "
					+ "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID " + "INNER JOIN vampp.Parto p ON p.idAnimal = a.ID "
					+ "and p.Numero = v.NumeroPartos " + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
					+ "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
					+ "OUTER APPLY (SELECT top 1 * FROM vampp.Servicio se where se.idAnimal = a.id AND se.esServicio = 1 "
					+ "AND se.Lactancia = (p.Numero + 1) ORDER BY se.fecha ASC) ser "
					+ "CROSS APPLY (SELECT DATEDIFF(DAY, p.Fecha, ser.Fecha) AS dias ) AS diferencia";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
					+ " AND (s.fecha > :fechaActual OR s.fecha is NULL)  AND v.NumeroPartos > 0" + " AND v.Abierta IS NULL";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			asignarFiltro(query, valoresFiltro);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// Rounding mode 4 is HALF_UP, so the average keeps one decimal, e.g. 85.25 becomes 85.3.
		return new BigDecimal(resultado).setScale(1, 4);
	}

	@Override
	public BigDecimal consultarIntervaloEntrePartos(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {
		Double resultado = 0.0;
		try {

			// Calving interval is the days between the current calving and the one before it; both
			// must exist, so only cows with two or more calvings count.
			String consulta = "SELECT ISNULL(AVG(CAST(diferencia.dias as float)),0.0)" + " FROM vampp.animal a "
					+ "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID " + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
					+ "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
					+ " OUTER APPLY (SELECT fecha  FROM vampp.parto p where v.NumeroPartos = p.Numero and p.idAnimal = a.ID) actual"
					+ " OUTER APPLY (SELECT fecha FROM vampp.parto p where p.Numero = (v.NumeroPartos - 1) and p.idAnimal = a.ID) anterior"
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, anterior.fecha, actual.Fecha) AS dias ) AS diferencia ";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
					+ " AND (s.fecha is NULL OR s.fecha > :fechaActual) AND v.NumeroPartos > 1" + " AND v.Abierta IS NULL"
					+ " AND actual.fecha IS NOT NULL AND anterior.fecha IS NOT NULL";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND a.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("idFinca", idFinca);
			asignarFiltro(query, valoresFiltro);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// Rounded half-up to whole days.
		return new BigDecimal(resultado).setScale(0, 4);
	}

	@Override
	public List<LecheModelo> consultarKilosLecheFinca(Integer idFinca) {

		List<LecheModelo> lecheModeloList = new ArrayList<>();
		try {

			// Returns every weighing of the farm's animals on the farm's most recent
			// milk-recording date; the l.Fecha condition discards animals with no weighing that
			// day.
			String consulta = "SELECT l.Fecha, "
					+ " l.Kilos,a.ID as idAnimal FROM vampp.animal a "
					+ " LEFT JOIN vampp.leche l ON l.idAnimal = a.ID "
					+ " OUTER APPLY (SELECT top 1 * FROM vampp.FechaLeche fl where fl.idFinca = :idFinca "
					+ "order by fl.Fecha DESC) fl  WHERE a.idFinca" + " = :idFinca AND l.Fecha = fl.Fecha";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);

			List<Object[]> resultQuery = query.getResultList();

			for (Object[] o : resultQuery) {

				LecheModelo lecheModelo = new LecheModelo();
				lecheModelo.setFecha(Util.convertirADate(o[0]));
				lecheModelo.setKilos(Util.convertirADouble(o[1]));
				lecheModelo.setIdAnimal(Util.convertirAInteger(o[2]));
				lecheModeloList.add(lecheModelo);
			}

			return lecheModeloList;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Integer consultarKilosEntregadosFinca(Integer idFinca, Date fechaActual) {

		Double resultado = 0.0;
		// The sales window covers the 30 days up to fechaActual.
		Date fechaMesAnterior = util.sumarRestarDias(fechaActual, -30);
		try {

			// For each sale in the window the daily amount is kilos/Dias, or, if Dias is null,
			// kilos divided by days since the previous sale of the same delivery; the value for
			// the sale with the most kilos is returned, or 0 when there are none.
			String consulta = "SELECT ISNULL((SELECT TOP 1 ROUND(ventaLeche.total,0)" + " FROM vampp.LecheVenta vl  "
					+ "OUTER APPLY (SELECT top 1 * FROM vampp.LecheVenta fl where" + " fl.idFinca = :idFinca AND"
					+ " FL.Entrega = VL.Entrega AND FL.Fecha < VL.Fecha order by fl.Fecha DESC) fl"
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, FL.Fecha, VL.Fecha) AS DIFERENCIA) AS venta"
					+ " CROSS APPLY (SELECT ISNULL(CAST(vl.Kilos as float)"
					+ " / CAST(vl.Dias as float), CAST(vl.kilos / venta.diferencia as float)) as total) as ventaLeche "
					+ " where VL.idFinca = :idFinca and vl.Fecha BETWEEN  :fechaMesAnterior "
					+ "and :fechaActual order by vl.Kilos DESC),0)";

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaMesAnterior", fechaMesAnterior);
			Object resultQuery = query.getSingleResult();

			if (resultQuery != null) {
				resultado = aDouble(resultQuery);
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
		// Rounded half-up to a whole number of kilos.
		return new BigDecimal(resultado).setScale(0, 4).intValue();
	}

	@Override
	public Integer consultarPromedioLongitudGestacion(Integer idFinca, Date fechaActual, boolean tipoGrupoLote,
			String filtroConsulta) {

		Integer resultado = 0;
		// desde hace un año
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -1, "ANO");
		try {

			// Average gestation length, measured from the latest service of the same lactation
			// number to the calving, over non-aborted calvings in the past year.
			String consulta = "SELECT ISNULL(AVG(diferencia.dias),0) as valor "
					+ "FROM vampp.animal a LEFT JOIN vampp.parto p ON p.idAnimal = a.ID AND P.Fecha < :fechaActual"
					+ " AND P.Fecha >= :fechaAnoAnterior"
					+ " LEFT JOIN vampp.Compra c ON a.idCompra = c.id OUTER APPLY (SELECT top 1 * FROM vampp.Servicio se"
					+ " where se.idAnimal = a.id AND se.Lactancia = p.Numero "
					+ " order by fecha DESC) ser "
					+ " CROSS APPLY (SELECT DATEDIFF(DAY, ser.Fecha, p.Fecha) AS dias ) AS diferencia";

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}

			// Services before the purchase date are excluded, so gestation is counted only from
			// services made on this farm.
			consulta += " WHERE a.idFinca = :idFinca"
					+ " AND (p.Aborto IS NULL OR p.Aborto != 1)AND (c.Fecha is null or c.Fecha < ser.Fecha)";

			List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
					? separarFiltro(filtroConsulta) : new ArrayList<String>();

			if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND a.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta += " AND VA.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			asignarFiltro(query, valoresFiltro);

			Object resultQuery = query.getSingleResult();
			resultado = aInteger(resultQuery);

			return resultado;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Builds one named placeholder per value, ":filtro0, :filtro1, ...". Its order and count must
	 * match asignarFiltro, which binds "filtro" + i for the same list.
	 */
	private String marcadoresFiltro(List<String> valores) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < valores.size(); i++) {
			if (i > 0) {
				marcadores.append(", ");
			}
			marcadores.append(":filtro").append(i);
		}
		return marcadores.toString();
	}

    @Override
    public List<DescarteMensualPromedioModelo> consultarDescarteMensualPromedio(Integer idFinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<DescarteMensualPromedioModelo> descarteModeloList = new ArrayList<>();
        // The exit window reaches back five years from fechaActual.
        Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -5, "ANO");
        Query query;
        String consulta;
        try {
            consulta = "SELECT v.idAnimal, v.ID, v.NumeroPartos, s.Fecha as fechaSalida, p.Fecha as fechaParto,"
                    + " secadoActual.Fecha as fechaSecadoActual, secadoAnterior.Fecha as fechaSecadoAnterior, "
                    + "p.Aborto, ultimoServicio.Resultado, ultimoServicio.Fecha as fechaServicio "

                    + "FROM vampp.vaca v "
                    + "INNER JOIN vampp.animal a ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + " LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + " LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + " OUTER APPLY (SELECT top 1 * FROM vampp.Secado sec where sec.idAnimal = a.id AND sec.Lactancia = p.Numero "
                    + " order by fecha DESC) secadoActual "
                    + " OUTER APPLY (SELECT top 1 * FROM vampp.Secado sec where sec.idAnimal = a.id AND sec.Lactancia = (p.Numero - 1) "
                    + " order by fecha DESC) secadoAnterior "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.Servicio ser where ser.idAnimal = a.id AND ser.Lactancia = (p.Numero + 1) "
                    + " order by fecha DESC) ultimoServicio";
            // The analysis table is joined only for a non-lot filter, where the filter applies to
            // groups instead of lots.
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            // Only cows that left the herd within the window count. "p.Fecha IS NOT NULL" drops
            // cows with no calving record for their current calving number, even though parto is a
            // left join.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL)"
                    + " AND (s.fecha BETWEEN :fechaAnoAnterior and :fechaActual) AND p.Fecha IS NOT NULL";
            // The values are split once and used twice: to build the placeholder list and to bind
            // it. This keeps the count of placeholders and bound values equal.
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            // Rows come out in exit order, oldest first.
            consulta += " ORDER BY s.fecha ASC";

            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaAnoAnterior", fechaAnoAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                DescarteMensualPromedioModelo descarteMensualModelo = new DescarteMensualPromedioModelo();

                descarteMensualModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                descarteMensualModelo.setVacaId(Util.convertirAInteger(o[1]));
                descarteMensualModelo.setNumeroPartos(Util.convertirAInteger(o[2]));
                descarteMensualModelo.setFechaSalida(Util.convertirADate(o[3]));
                descarteMensualModelo.setFechaParto(Util.convertirADate(o[4]));
                descarteMensualModelo.setFechaSecadoActual(Util.convertirADate(o[5]));
                descarteMensualModelo.setFechaSecadoAnterior(Util.convertirADate(o[6]));
                descarteMensualModelo.setAborto(Util.convertirABoolean(o[7]));
                descarteMensualModelo.setResultado(Util.convertirAString(o[8]));
                descarteMensualModelo.setFechaServicio(Util.convertirADate(o[9]));

                descarteModeloList.add(descarteMensualModelo);
            }
            return descarteModeloList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }

    }

    @Override
    public List<PromedioDiasSecoModelo> consultarPromedioDiasSeco(Integer idFinca, Date fechaActual) {
        List<PromedioDiasSecoModelo> promedioDiaSecoList = new ArrayList<>();
        // Only drying-offs in the two years up to fechaActual are used.
        Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        Query query;
        String consulta;
        try {
            consulta = " SELECT s.fecha as secadoFecha, p.Fecha as partoFecha, animal.Raza, s.Lactancia, animal.ID FROM vampp.Animal animal "
                    + " INNER JOIN vampp.parto p ON animal.ID = p.idAnimal "
                    + " INNER JOIN vampp.Secado s ON p.idAnimal = s.idAnimal and p.Numero = (s.Lactancia + 1) "
                    + " WHERE s.Fecha BETWEEN :fechaAnoAnterior AND :fechaActual  and animal.idFinca = :idFinca"
                    + " group by animal.Raza, s.Lactancia,s.fecha,p.Fecha, animal.ID";

            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaAnoAnterior", fechaAnoAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                PromedioDiasSecoModelo promedioDiasSecoModelo = new PromedioDiasSecoModelo();

                promedioDiasSecoModelo.setFechaSecado(Util.convertirADate(o[0]));
                promedioDiasSecoModelo.setFechaParto(Util.convertirADate(o[1]));
                promedioDiasSecoModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                promedioDiasSecoModelo.setLactancia(Util.convertirAInteger(o[3]));
                promedioDiasSecoModelo.setIdAnimal(Util.convertirAString(o[4]));

                promedioDiaSecoList.add(promedioDiasSecoModelo);
            }
            return promedioDiaSecoList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(Integer idFinca, Date fechaActual,
            boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> hembrasLactantesList = new ArrayList<>();
        util.sumarRestarFecha(fechaActual, -2, "ANO");

        Query query;
        String consulta = "";
        try {
            consulta += "SELECT a.id, v.NumeroPartos, a.Raza, p.Fecha as fechaParto, v.PartoEsperado, v.abierta, a.Nacimiento, a.codigo, sec.Fecha as fechaSecado FROM vampp.animal a "
                    + "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Secado sec ON sec.Lactancia = p.Numero and sec.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id ";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            // Keeps cows present on fechaActual: born and bought by then, not yet exited, and with
            // at least one calving.
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual "
                    + "AND (c.fecha <= :fechaActual OR c.fecha is NULL) AND (s.fecha is NULL OR s.fecha > :fechaActual) "
                    + "AND v.NumeroPartos > 0 ";
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            consulta += " ORDER BY v.ID";

            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                HembrasLactantesModelo hembrasLactantesModelo = new HembrasLactantesModelo();

                hembrasLactantesModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                hembrasLactantesModelo.setNumeroPartos(Util.convertirAInteger(o[1]));
                hembrasLactantesModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                // Null columns are left unset on the model instead of being passed to the
                // converters.
                if (o[3] != null) {
                    hembrasLactantesModelo.setFechaParto(Util.convertirADate(o[3]));
                }
                if (o[4] != null) {
                    hembrasLactantesModelo.setFechaPartoEsperado(Util.convertirADate(o[4]));
                }
                if (o[5] != null) {
                    hembrasLactantesModelo.setFechaAbierta(Util.convertirADate(o[5]));
                }
                hembrasLactantesModelo.setFechaNacimiento(Util.convertirADate(o[6]));
                hembrasLactantesModelo.setCodigo(Util.convertirAString(o[7]));
                hembrasLactantesModelo.setFechaSecado(Util.convertirADate(o[8]));

                hembrasLactantesList.add(hembrasLactantesModelo);
            }
            return hembrasLactantesList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<HembrasLactantesModelo> consultarProyeccionVacaPrenada(Integer idFinca, Date fechaActual,
            Date fechaUltimoDia, Integer diferenciaLongitudGestacion, Boolean tipoGrupoLote, String filtroConsulta) {
        List<HembrasLactantesModelo> hembrasLactantesList = new ArrayList<>();
        Query query;
        String consulta = "";
        try {
            consulta += " SELECT a.ID, v.NumeroPartos, a.Raza, p.Fecha, nuevoPartoEsperado.resultado, v.abierta, a.Nacimiento, a.codigo, sec.fecha as fechaSecado "
                    + "FROM vampp.animal a "
                    + "INNER JOIN vampp.vaca v ON v.idAnimal = a.ID "
                    + "LEFT JOIN vampp.parto p ON v.NumeroPartos = p.Numero AND p.idAnimal = a.ID "
                    + "LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + "LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + "OUTER APPLY (SELECT DateAdd(DAY, :diferenciaLongitudGestacion,v.PartoEsperado) as resultado) AS nuevoPartoEsperado "
                    + "OUTER APPLY (SELECT top 1 * FROM vampp.servicio ser "
                    + "WHERE ser.idAnimal = a.ID AND ser.Lactancia = (v.NumeroPartos + 1) AND ser.Resultado like '%+%' "
                    + "ORDER BY ser.Fecha DESC) AS prenada "
                    + "OUTER APPLY (SELECT EOMONTH(:fechaUltimoDia) as fecha) as ultimoDiaMes "
                    + "OUTER APPLY(SELECT se.fecha FROM VAMPP.SECADO se WHERE se.idAnimal = a.ID and se.Lactancia = v.NumeroPartos) as sec";
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VA "
                        + " ON a.id = VA.IDANIMAL ";
            }
            consulta += " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual "
                    + "AND (c.fecha <= :fechaActual OR c.fecha is NULL) "
                    + "AND (s.fecha is NULL OR s.fecha > :fechaActual) "
                    + "AND v.PartoEsperado IS NOT NULL AND nuevoPartoEsperado.resultado <= ultimoDiaMes.fecha";
            List<String> valoresFiltro = filtroConsulta != null && !filtroConsulta.isEmpty()
                    ? separarValoresFiltro(filtroConsulta) : new ArrayList<String>();
            if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND a.LOTE IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
                consulta += " AND VA.GRUPO IN (" + construirParametrosFiltro(valoresFiltro) + ") ";
            }
            consulta += " ORDER BY v.ID";

            query = em.createNativeQuery(consulta);
            asignarParametrosFiltro(query, valoresFiltro);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaActual", fechaActual);
            query.setParameter("fechaUltimoDia", fechaUltimoDia);
            query.setParameter("diferenciaLongitudGestacion", diferenciaLongitudGestacion);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                HembrasLactantesModelo hembrasLactantesModelo = new HembrasLactantesModelo();

                hembrasLactantesModelo.setIdAnimal(Util.convertirAInteger(o[0]));
                hembrasLactantesModelo.setNumeroPartos(Util.convertirAInteger(o[1]));
                hembrasLactantesModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[2])));
                if (o[3] != null) {
                    hembrasLactantesModelo.setFechaParto(Util.convertirADate(o[3]));
                }
                if (o[4] != null) {
                    hembrasLactantesModelo.setFechaPartoEsperado(Util.convertirADate(o[4]));
                }
                if (o[5] != null) {
                    hembrasLactantesModelo.setFechaAbierta(Util.convertirADate(o[5]));
                }
                hembrasLactantesModelo.setFechaNacimiento(Util.convertirADate(o[6]));
                hembrasLactantesModelo.setCodigo(Util.convertirAString(o[7]));
                hembrasLactantesModelo.setFechaSecado(Util.convertirADate(o[8]));

                hembrasLactantesList.add(hembrasLactantesModelo);
            }
            return hembrasLactantesList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idFinca,
            Integer mesActual, Date fechaActual, Boolean grupoLactancia, Boolean faseLactancia, Boolean raza) {

        List<GrupoFaseLactanciaModelo> grupoFaseLactanciaList = new ArrayList<>();
        Query query;
        String consulta = "SELECT ";
        Date fechaAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        try {

            // Lactation group by calving number: 1 gives 1, 2-3 gives 2, 4-5 gives 3, and 6 or
            // more gives 4.
            if (grupoLactancia) {
                consulta += " (CASE WHEN PAR.NUMERO = 1 THEN 1 WHEN PAR.NUMERO >1 AND PAR.NUMERO < 4 THEN 2 "
                        + "WHEN PAR.NUMERO > 3 AND PAR.NUMERO < 6 THEN 3  "
                        + "ELSE 4 END) AS GL,";
            } else {
                // Disabled groupings still emit a constant column. This keeps positions o[0] to
                // o[3] fixed for the mapping loop below.
                consulta += "0.0 AS GL,";
            }

            if (faseLactancia) {
                // Lactation phase by days from calving to the milk record: up to 50 gives 1,
                // 51-100 gives 2, 101-200 gives 3, and more gives 4. For example, 75 days gives
                // phase 2.
                consulta += " (CASE WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 51 THEN 1 "
                        + "WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 101 THEN 2 "
                        + "WHEN DATEDIFF(DAY, PAR.FECHA, L.FECHA) < 201 THEN 3 "
                        + "ELSE 4 END) AS GFL,";

            } else {
                consulta += "0.0 AS GFL,";
            }

            consulta += " L.Kilos AS PKG, ";

            if (raza) {
                consulta += " A.RAZA as Raza";
            } else {
                // An empty race string keeps the fourth column present when races are not
                // separated.
                consulta += " '' as Raza";
            }

            consulta += " FROM VAMPP.LECHE L "
                    + "LEFT JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
                    + "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P  "
                    + "WHERE P.IDANIMAL = L.IDANIMAL AND P.FECHA < L.FECHA ORDER BY P.FECHA DESC) PAR "
                    + "WHERE A.IDFINCA = :idFinca AND L.FECHA > = :fechaAnterior AND L.FECHA > PAR.FECHA "
                    + "AND MONTH(L.FECHA) = :mesActual";

            consulta += " ORDER BY A.RAZA,MONTH(L.FECHA)";

            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("mesActual", mesActual);
            query.setParameter("fechaAnterior", fechaAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                GrupoFaseLactanciaModelo grupoFaseLactanciaModelo = new GrupoFaseLactanciaModelo();

                grupoFaseLactanciaModelo.setGrupoLactancia(Util.convertirADouble(o[0]));
                grupoFaseLactanciaModelo.setFaseLactancia(Util.convertirADouble(o[1]));
                grupoFaseLactanciaModelo.setKilos(Util.convertirADouble(o[2]));
                grupoFaseLactanciaModelo.setRaza(vacaUtil.obtenerCruceRaza(Util.convertirAString(o[3])));

                grupoFaseLactanciaList.add(grupoFaseLactanciaModelo);
            }
            return grupoFaseLactanciaList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idFinca,
        Date fechaActual, Boolean todas) {

        List<PromedioProduccionLecheModelo> produccionLecheModeloList = new ArrayList<>();
        Date fechaAnterior = util.sumarRestarFecha(fechaActual, -2, "ANO");
        Query query;
        String consulta = "";
        try {
            // Same milk-to-calving pairing as above, over all months of the last two years. The
            // month number is returned so the caller can group by it.
            consulta += "SELECT L.Kilos as PKG, A.RAZA as Raza, MONTH(L.FECHA) as mes "
                    + "FROM VAMPP.LECHE L "
                    + "LEFT JOIN VAMPP.ANIMAL A ON A.ID = L.IDANIMAL "
                    + "OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA FROM VAMPP.PARTO P "
                    + "WHERE P.IDANIMAL = L.IDANIMAL AND P.FECHA < L.FECHA ORDER BY P.FECHA DESC) PAR "
                    + "WHERE A.IDFINCA = :idFinca AND L.FECHA > = :fechaAnterior "
                    + "AND L.FECHA > PAR.FECHA "
                    + "ORDER BY A.RAZA, MONTH(L.FECHA)";

            // Rows are ordered by race and then by month, with the year ignored.
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaAnterior", fechaAnterior);

            List<Object[]> resultQuery = query.getResultList();
            for (Object[] o : resultQuery) {
                PromedioProduccionLecheModelo promedioProduccionLecheModelo = new PromedioProduccionLecheModelo();

                promedioProduccionLecheModelo.setPromedio(Util.convertirADouble(o[0]));
                promedioProduccionLecheModelo.setRaza(Util.convertirAString(o[1]));
                promedioProduccionLecheModelo.setNumeroMes(Util.convertirAInteger(o[2]));

                produccionLecheModeloList.add(promedioProduccionLecheModelo);
            }
            return produccionLecheModeloList;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Builds one named placeholder per value, e.g. three values give ":filtro0, :filtro1,
     * :filtro2". The names must match the ones bound in asignarParametrosFiltro.
     */
    private String construirParametrosFiltro(List<String> valores) {
        StringBuilder parametros = new StringBuilder();
        for (int i = 0; i < valores.size(); i++) {
            if (i > 0) {
                parametros.append(", ");
            }
            parametros.append(":filtro").append(i);
        }
        return parametros.toString();
    }

    /**
     * Binds each filter value as a parameter rather than splicing it into the SQL. It must run on
     * every query whose text got placeholders from construirParametrosFiltro. With an empty list
     * it binds nothing.
     */
    private void asignarParametrosFiltro(Query query, List<String> valores) {
        for (int i = 0; i < valores.size(); i++) {
            query.setParameter("filtro" + i, valores.get(i));
        }
    }

	/**
	 * Counts cows with services in the current lactation (NumeroPartos + 1) that are on the farm
	 * at the given date: born, bought (or never bought) by then, and not yet exited. Cows with
	 * Abierta set are left out. esServicio picks what is counted: true counts service records,
	 * false counts records whose result contains '+'.
	 */
	@Override
	public Integer consultarTotalServicioConcepcion(Integer idFinca, Date fecha, Boolean esServicio, Boolean tipoGrupoLote,
			String filtro) {
		Integer total = 0;
		String sql = "";
		try {
			sql = sql
					+ "SELECT count(*) FROM vampp.vaca v INNER JOIN vampp.animal a ON v.idAnimal = a.ID LEFT JOIN vampp.Servicio ser ON ser.idAnimal = a.ID AND ser.Lactancia = v.NumeroPartos + 1 LEFT JOIN vampp.Salida s ON a.idSalida = s.id LEFT JOIN vampp.Compra c ON a.idCompra = c.id";
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql = sql + " LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}
			sql = sql
					+ " WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha is NULL) AND (s.fecha is NULL OR s.fecha > :fechaActual) AND v.Abierta IS NULL";

			if (esServicio) {
				sql += " AND ser.esServicio = 1";
			} else {
				sql += " AND ser.Resultado like '%+%'";
			}
			if (tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND a.LOTE IN (:filtro) ";
			}
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND VA.GRUPO IN (:filtro) ";
			}
			Query query = em.createNativeQuery(sql);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fecha);
			// The parameter is bound only when the IN clause was appended under the same filter
			// condition. Binding it without the clause, or the reverse, makes the native query
			// fail.
			if (filtro != null && !filtro.isEmpty()) {
				query.setParameter("filtro", valoresFiltro(filtro));
			}
			Object resultQuery = query.getSingleResult();
			total = aInteger(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return total;
	}

	/**
	 * Conception rate as a percentage with one decimal: positive results divided by services. For
	 * example, 3 positives over 6 services gives 50.0. NULLIF turns a zero service count into NULL
	 * instead of a division error, so a farm with no services yields a NULL rate.
	 */
	@Override
	public Double consultarTasaConcepcion(Integer idFinca, Date fechaActual, Boolean tipoGrupoLote, String filtro) {
		Double tasaConcepcion = 0.0;
		try {
			// The service join already keeps only rows that are a service or a positive result.
			// Other rows would not change either SUM.
			String sql = "SELECT CAST(100.0 * SUM(CASE WHEN ser.Resultado LIKE '%+%' THEN 1 ELSE 0 END) / NULLIF(SUM(CASE WHEN ser.esServicio = 1 THEN 1 ELSE 0 END), 0) AS DECIMAL(10, 1)) AS TasaConcepcion FROM vampp.Animal a INNER JOIN vampp.Vaca v ON v.idAnimal = a.ID INNER JOIN vampp.Servicio ser ON ser.idAnimal = a.ID  AND ser.Lactancia = v.NumeroPartos + 1  AND (ser.esServicio = 1 OR ser.Resultado LIKE '%+%') LEFT JOIN vampp.Salida s ON s.ID = a.idSalida LEFT JOIN vampp.Compra c ON c.ID = a.idCompra ";
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += "LEFT OUTER JOIN VAMPP.ANALISIS VA  ON a.id = VA.IDANIMAL ";
			}
			sql += "WHERE a.idFinca = :idFinca AND a.nacimiento <= :fechaActual AND (c.fecha <= :fechaActual OR c.fecha IS NULL) AND (s.fecha IS NULL OR s.fecha > :fechaActual) AND v.Abierta IS NULL ";
			if (tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND a.LOTE IN (:filtro) ";
			}
			if (!tipoGrupoLote && filtro != null && !filtro.isEmpty()) {
				sql += " AND VA.GRUPO IN (:filtro) ";
			}
			Query query = em.createNativeQuery(sql);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaActual", fechaActual);
			if (filtro != null && !filtro.isEmpty()) {
				query.setParameter("filtro", valoresFiltro(filtro));
			}
			Object resultQuery = query.getSingleResult();
			tasaConcepcion = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return tasaConcepcion;
	}

	/**
	 * For each lactation, gives the average days from calving to drying, the number of dried
	 * lactations, and the unaveraged day total. A calving is paired with the drying of the same
	 * lactation number. fechaActual is not used by the query.
	 */
	@Override
	public List<PromedioDiasLactanciaModelo> consultarPromedioDiasLactantesPorLactancia(Integer idFinca,
			Date fechaActual) {
		List<PromedioDiasLactanciaModelo> hembrasDiaLactanciaList = new ArrayList<>();
		try {
			String consulta = " SELECT s.LACTANCIA, AVG(DATEDIFF(DAY, P.FECHA, S.FECHA)) as dlac, COUNT(S.FECHA) as cantidad, sum(DATEDIFF(DAY, P.FECHA, S.FECHA)) as totalSinPromedio FROM vampp.Animal animal INNER JOIN vampp.parto p ON animal.ID = p.idAnimal INNER JOIN vampp.Secado s ON p.idAnimal = s.idAnimal and p.Numero = s.Lactancia WHERE animal.idFinca = :idFinca GROUP BY s.LACTANCIA";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			List<Object[]> resultQuery = query.getResultList();
			for (Object o[] : resultQuery) {
				PromedioDiasLactanciaModelo hembraLactancia = new PromedioDiasLactanciaModelo();
				hembraLactancia.setLactancia(Util.convertirAInteger(o[0]));
				hembraLactancia.setDlac(Util.convertirAInteger(o[1]));
				hembraLactancia.setCantidad(Util.convertirAInteger(o[2]));
				hembraLactancia.setTotalSinPromedio(Util.convertirAInteger(o[3]));
				hembrasDiaLactanciaList.add(hembraLactancia);
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return hembrasDiaLactanciaList;
	}

	/**
	 * Counts abortions in the last year where the cow had been dried off in the previous lactation
	 * (NUMERO - 1). CROSS APPLY keeps only calvings whose lactation has at least one service, so
	 * abortions with no service recorded are not counted.
	 */
	@Override
	public Double consultarAbortoSecas(Integer idFinca, Date fechaActual) {
		// The one-year window ends at fechaActual. Only calvings strictly after this date are
		// counted.
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual,-1, "ANO");
        Double resultado = 0.0; 
        String consulta = "";
		try {
			consulta += "SELECT ISNULL(CAST(COUNT(*) as float),0.0) FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID LEFT JOIN VAMPP.SECADO S ON S.IDANIMAL = A.ID AND S.LACTANCIA = P.NUMERO - 1 CROSS APPLY (SELECT TOP 1 SE.FECHA FROM VAMPP.SERVICIO SE WHERE SE.IDANIMAL = A.ID AND SE.LACTANCIA = P.NUMERO ORDER BY SE.FECHA DESC) SER WHERE A.IDFINCA = :idFinca AND P.FECHA IS NOT NULL AND P.FECHA > :fechaAnoAnterior AND P.ABORTO = 1 AND S.FECHA IS NOT NULL";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return resultado;
	}

	/**
	 * Counts non-aborted calvings in the last year whose latest service in that lactation has a
	 * real date (FECHAESTIMADA = 0). Purchased animals count only if bought on or before that
	 * service.
	 */
	@Override
	public Double consultarTotalGestaciones(Integer idFinca, Date fechaActual) {
		Date fechaAnoAnterior = util.sumarRestarFecha(fechaActual, -1, "ANO");
		Double resultado = 0.0;
		String consulta = "";
		try {
			consulta += "SELECT ISNULL(CAST(COUNT(P.FECHA) as float),0.0) FROM VAMPP.ANIMAL A  LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID LEFT JOIN VAMPP.COMPRA C ON C.ID = A.IDCOMPRA CROSS APPLY (SELECT TOP 1 S.FECHA, S.LACTANCIA, S.FECHAESTIMADA, S.ESSERVICIO  FROM VAMPP.SERVICIO S   WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = P.NUMERO ORDER BY S.FECHA DESC) SER WHERE A.IDFINCA = :idFinca AND P.FECHA IS NOT NULL  AND SER.FECHA IS NOT NULL AND P.FECHA > :fechaAnoAnterior AND P.ABORTO IS NULL  AND (C.FECHA IS NULL OR C.FECHA <= SER.FECHA) AND SER.FECHAESTIMADA = 0";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaAnoAnterior", fechaAnoAnterior);
			Object resultQuery = query.getSingleResult();
			resultado = aDouble(resultQuery);
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return resultado;
	}

	/**
	 * Lists cows with at least one calving. DISTINCT collapses the one row per calving. masSalidas
	 * false leaves out animals that have an exit.
	 */
	@Override
	public List<Seleccion> consultarVacasConParto(Integer idFinca, Boolean porNombre, Boolean masSalidas) {
		List<Seleccion> listaVaca = new ArrayList<>();
		try {
			List<Object[]> lista = new ArrayList<Object[]>();
			String consulta = "Select distinct c.id, c.codigo, c.nombre, LEN(c.codigo) from vampp.Animal c inner join vampp.Vaca v on v.idAnimal = c.id inner join vampp.Parto parto on parto.idAnimal = c.id where c.idFinca = :idFinca ";
			if (!masSalidas) {
				consulta += "and c.idSalida is null ";
			}
			if (!porNombre) {
				// Sorting by length first puts codes in numeric order for plain numbers, so "9"
				// comes before "10".
				consulta += "order by LEN(c.codigo), c.codigo asc";
			} else {
				consulta += "order by c.nombre asc";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			lista = query.getResultList();
			
			if (lista != null) {
				for (Object[] vm : lista) {
					// The label is the name when sorting by name, otherwise the code, so the label
					// matches the sort key.
					listaVaca.add(new Seleccion(Util.convertirAInteger(vm[0]),
							porNombre ? Util.convertirAString(vm[2]) : Util.convertirAString(vm[1])));
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return listaVaca;
	}

	/**
	 * Returns how many of the given animals have a calving with number above 2 before the date.
	 * Only the count of rows is used. The IDs are bound as a collection to the IN list.
	 */
	@Override
	public int cantidadVacasDeListaDeUnaLista(Date fecha, List<Integer> listaIds) {
		List<Object[]> listaVacas = new ArrayList<Object[]>();
		try {
			String consulta = "SELECT PAR.id, PAR.Numero, a.idFinca FROM VAMPP.Animal a OUTER APPLY (Select TOP 1 p.id, p.Numero, p.Fecha FROM VAMPP.Parto p WHERE p.idAnimal = a.id AND p.Numero > 2 AND p.Fecha < :fechaActual) PAR  WHERE PAR.id IS NOT NULL AND a.id in :listaIds ORDER BY PAR.Fecha DESC";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaActual", fecha);
			query.setParameter("listaIds", listaIds);
			listaVacas = query.getResultList();
			return listaVacas.size();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
	}

	/**
	 * Returns null, not an empty list, when the period has no open cows, so callers must check for
	 * null. The farm always comes from EntradaDatos.FINCA.
	 */
	@Override
	public List<ControlEntradaDatosPlaneadaAbiertaModelo> obtenerAbiertasPeriodoFinca(Date fechaInicial,
			Date fechaFinal) {
		List<ControlEntradaDatosPlaneadaAbiertaModelo> resultado = new ArrayList<>();
		try {

			List<Object[]> results = em.createNamedQuery("ServicioVaca.obtenerAbiertasPeriodo()")
					.setParameter("idFinca", EntradaDatos.FINCA).setParameter("fechaInicial", fechaInicial)
					.setParameter("fechaFinal", fechaFinal).getResultList();

			if (results.isEmpty()) {
				return null;
			}

			for (Object o[] : results) {
				ControlEntradaDatosPlaneadaAbiertaModelo modeloAbierta = new ControlEntradaDatosPlaneadaAbiertaModelo();
				modeloAbierta.setIdAnimal(Util.convertirAInteger(o[0]));
				modeloAbierta.setCodigo(Util.convertirAString(o[1]));
				modeloAbierta.setNombre(Util.convertirAString(o[2]));
				modeloAbierta.setFechaAbierta(Util.convertirADate(o[3]));
				modeloAbierta.setComentario(Util.convertirAString(o[4]));
				resultado.add(modeloAbierta);
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
		return resultado;
	}

	/**
	 * Gives the highest calving number before the date for each animal on the farm without an
	 * exit. The condition on P.Fecha drops animals with no calving.
	 */
	@Override
	public List<EstructuraDelHatoModelo> obtenerUltimoPartoAFecha(Integer idFinca, Date fechaIngresada) {
		try {
			List<EstructuraDelHatoModelo> listaUltimoParto = new ArrayList<>();
			String consulta = "Select A.ID, MAX(P.Numero) Numero FROM vampp.ANIMAL A LEFT JOIN [VAMPP].[parto] P ON P.idAnimal = A.ID  LEFT JOIN [VAMPP].[Secado] S ON S.idAnimal = P.idAnimal  WHERE A.idFinca = :idFinca AND A.Nacimiento < :fechaIngresada AND P.Fecha < :fechaIngresada AND A.idSalida IS NULL GROUP BY A.ID";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fechaIngresada", fechaIngresada);

			List<Object[]> resultados = query.getResultList();

			for (Object[] obj : resultados) {
				EstructuraDelHatoModelo hato = new EstructuraDelHatoModelo();
				// These direct casts need the driver to return Integer for both columns. Any other
				// numeric type throws here and is wrapped below.
				hato.setId((Integer) obj[0]);
				hato.setNumParto((Integer) obj[1]);
				listaUltimoParto.add(hato);
			}

			return listaUltimoParto;

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Counts cows that calved at least once whose latest calving up to the date has a drying
	 * recorded on or before that date. Animals that leave after the date still count. The result
	 * is cast straight to Integer.
	 */
	@Override
	public Integer cantidadVacasSecasParaUnaFecha(Integer idFinca, Date fechaIngresada) {
		int cantidad = 0;
		try {
			String consulta = "SELECT COUNT(*) FROM VAMPP.ANIMAL A  LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID AND V.NUMEROPARTOS > 0  OUTER APPLY (SELECT TOP 1 P.FECHA, P.NUMERO FROM  VAMPP.PARTO P  WHERE P.IDANIMAL = A.ID AND P.FECHA <= :fechaIngresada ORDER BY P.FECHA DESC) PAR  LEFT JOIN VAMPP.SECADO S ON S.IDANIMAL = A.ID AND S.LACTANCIA = PAR.NUMERO  LEFT OUTER JOIN VAMPP.Salida SA ON SA.ID = A.idSalida WHERE A.IDFINCA = :idFinca  AND V.NUMEROPARTOS > 0  AND (A.IDSALIDA IS NULL OR (SA.ID = A.idSalida AND SA.Fecha > :fechaIngresada))  AND S.FECHA <= :fechaIngresada ";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("fechaIngresada", fechaIngresada);
			query.setParameter("idFinca", idFinca);
			cantidad = (Integer) query.getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
		return cantidad;
	}

	/**
	 * Counts the given animals that have no calving record at all. The LEFT JOIN plus P.id IS NULL
	 * keeps only those with no match.
	 */
	@Override
	public Integer cantidadVacasConPartosNoRegistrados(List<Integer> listaIds) {
		int cantidad = 0;
		try {
			String consulta = "SELECT COUNT(*) FROM VAMPP.Animal a LEFT JOIN VAMPP.Parto P ON P.idAnimal = a.id WHERE a.id in :listaIds AND P.id is null";
			Query query = em.createNativeQuery(consulta);
			query.setParameter("listaIds", listaIds);
			cantidad = (Integer) query.getSingleResult();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo animal", ex);
		}
		return cantidad;
	}

	@Override
	public List<AnimalModelo> consultarVacasCondicionCorporal(Integer idFinca, Date fechaRegistro) {
		try {
			List<Object[]> resultado = null;
			resultado = em.createNamedQuery("ServicioVaca.obtenerVacasParaCondicionCorporal()")
					.setParameter("fechaRegistro", fechaRegistro).setParameter("idFinca", idFinca).getResultList();

			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();
			for (Object o[] : resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(Util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<AnimalModelo> consultarVacasCMT(Integer idFinca, Date fechaRegistro) {
		try {
			List<Object[]> resultado = null;
			resultado = em.createNamedQuery("ServicioVaca.obtenerVacasParaCMT()").setParameter("idFinca", idFinca)
					.setParameter("fechaRegistro", fechaRegistro).getResultList();

			List<AnimalModelo> listaAnimalModelo = new ArrayList<>();
			for (Object o[] : resultado) {
				AnimalModelo animal = new AnimalModelo();
				animal.setId(aInteger(o[0]));
				animal.setNombre(Util.convertirAString(o[1]));
				animal.setCodigo(aString(o[2]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}

	/**
	 * Lists animals with at least one drying record. The farm always comes from
	 * EntradaDatos.FINCA. The label is the name or the code, following the sort order.
	 */
	@Override
	public List<Seleccion> obtenerVacasConSecado(Boolean porNombre) {
		List<Seleccion> listaVacas = new ArrayList<>();

		try {
			Integer idFinca = EntradaDatos.FINCA;
			String consulta = "SELECT DISTINCT C.ID, C.CODIGO, C.NOMBRE, LEN(C.CODIGO) FROM VAMPP.ANIMAL C " +
											 " OUTER APPLY (SELECT COUNT(*) AS TOTAL FROM VAMPP.SECADO S " +
											 " WHERE S.IDANIMAL = C.ID) SECADOS ";
			consulta += " WHERE C.IDFINCA = :idFinca AND SECADOS.TOTAL > 0";
			if (porNombre) {
				consulta += " ORDER BY C.NOMBRE ASC";
			} else {
				consulta += " ORDER BY LEN(C.CODIGO), C.CODIGO ASC";
			}

			Query query = em.createNativeQuery(consulta);
			query.setParameter("idFinca", idFinca);

			List<Object[]> listaAnimales = query.getResultList();
			for (Object[] listaObjetos : listaAnimales) {
				if (porNombre) {
					listaVacas.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]), Util.convertirAString(listaObjetos[2])));
				} else {
					listaVacas.add(new Seleccion(Util.convertirAInteger(listaObjetos[0]), Util.convertirAString(listaObjetos[1])));
				}
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando el ejecutar la consulta", ex);
		}
		return listaVacas;
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public List<HembrasEstadoReproductivoActualModelo> consultarHembrasEstadoReproductivo(Integer edadServicio, Date fechaActual,
			Boolean concepcionNoRetorno, Boolean tipoGrupoLote, String filtroConsulta) {
		try {
			List<HembrasEstadoReproductivoActualModelo> listaAnimalModelo = new ArrayList<HembrasEstadoReproductivoActualModelo>();
			Integer diasNoRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
			List<Object[]> resultado = null;
			String consulta = "SELECT A.ID, A.Codigo, A.NOMBRE, A.RAZA, A.NACIMIENTO, DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) AS EDAD, V.NumeroPartos, "
					+ "P.FECHA AS fechaParto, SE.FECHA as fechaSecado, SERV.Fecha, SERV.idToro, SERV.Resultado, SERV.FechaEstimada, NSERV.TOTSERV, NCELO.TOTCELO, V.ABIERTA, "
					+ "DATEDIFF(DAY, SERV.FECHA, :fechaActual), LECHE.KILOS, LECHE.VREL, IIF(SE.FECHA IS NULL, DATEDIFF(DAY, P.FECHA, :fechaActual), NULL) AS DLAC "
					+ "FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID AND P.Numero = V.NumeroPartos "
					+ "LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.Lactancia = V.NumeroPartos "
					+ "OUTER APPLY (SELECT TOP 1 S.FECHA, S.idToro, S.RESULTADO, S.FechaEstimada FROM VAMPP.SERVICIO S "
					+ "WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = (V.NUMEROPARTOS + 1) AND S.ESSERVICIO = 1 ORDER BY S.FECHA DESC) SERV "
					+ "OUTER APPLY (SELECT COUNT(FECHA) AS TOTSERV FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = V.NUMEROPARTOS + 1 AND ESSERVICIO = 1) AS NSERV "
					+ "OUTER APPLY (SELECT COUNT(FECHA) AS TOTCELO FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID  AND LACTANCIA = V.NUMEROPARTOS + 1 AND ESSERVICIO = 0) NCELO "
					+ "OUTER APPLY (SELECT TOP 1 KILOS, VREL FROM VAMPP.LECHE WHERE IDANIMAL = A.ID AND FECHA > P.FECHA ORDER BY FECHA DESC) LECHE ";
			// The group table is joined only when filtering by group, since the VG.GRUPO condition
			// below is its only use.
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// Heifers under the service age still show up once they have any service in the
			// current lactation.
			consulta = consulta + "WHERE A.IDFINCA = :idFinca AND A.IDSALIDA IS NULL AND A.IDTIPOANIMAL = 1 AND " +
					"(DATEDIFF(MONTH, A.NACIMIENTO, :fechaActual) >= :edadServicio OR NSERV.TOTSERV > 0) ";
			//filtro (lote,grupo de vaca)
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<String>();
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			Query query = em.createNativeQuery(consulta);
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", EntradaDatos.FINCA);
			query.setParameter("edadServicio", edadServicio);
			query.setParameter("fechaActual", fechaActual);
			resultado = (List<Object[]>) query.getResultList();

			for (Object[] o : resultado) {
				HembrasEstadoReproductivoActualModelo animal = new HembrasEstadoReproductivoActualModelo();
				animal.setIdAnimal(Util.convertirAInteger(o[0]));
				animal.setCodigo(Util.convertirAString(o[1]));
				animal.setNombre(Util.convertirAString(o[2]));
				animal.setRaza(Util.convertirAString(o[3]));
				animal.setNacimiento(Util.convertirADate(o[4]));
				animal.setEdad(Util.convertirAInteger(o[5]));
				animal.setNumeroPartos(Util.convertirAInteger(o[6]));
				animal.setFechaParto(Util.convertirADate(o[7]));
				animal.setFechaSecado(Util.convertirADate(o[8]));
				animal.setFechaServicio(Util.convertirADate(o[9]));
				animal.setIdToro(Util.convertirAInteger(o[10]));
				animal.setResultado(Util.convertirAString(o[11]));
				animal.setFechaEstimada(Util.convertirABoolean(o[12]));
				animal.setServicios(Util.convertirAInteger(o[13]));
				animal.setCelos(Util.convertirAInteger(o[14]));
				animal.setFechaAbierta(Util.convertirADate(o[15]));
				animal.setDiasServicio(Util.convertirAInteger(o[16]));
				//si la vaca esta preñada se obtienen los dias preñez
				if (animal.getResultado() != null && animal.getResultado().contains("+")) {
					animal.setDiasPrenez(util.obtenerDiferenciaDeDiasEntreFechas(animal.getFechaServicio(), fechaActual));
					animal.setTipoConfirmacion("Palpación");
				}
				//Días del último servicio.
				//Si hay parametro se colocan los dias prenez para si concepcion o noretorno
				if (concepcionNoRetorno && (animal.getDiasServicio() != null && animal.getResultado() == null && animal.getDiasServicio() >= diasNoRetorno)) {
					animal.setDiasPrenez(util.obtenerDiferenciaDeDiasEntreFechas(animal.getFechaServicio(), EntradaDatos.VALOR_FECHA));
					animal.setTipoConfirmacion("No retorno");
				}
				animal.setKilosLeche(Util.convertirADouble(o[17]));
				animal.setVrel(Util.convertirAInteger(o[18]));
				// A missing lactation day count, such as for a cow already dried, becomes 0 and
				// not null.
				animal.setDiasLactancia(o[19] == null ? 0L : Util.convertirALong(o[19]));
				listaAnimalModelo.add(animal);
			}
			return listaAnimalModelo;

		} catch (Exception ex) {
			// The error is logged before being wrapped, so callers get a ServicioExcepcion that
			// holds the original cause.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Override
	public Integer cantidadLactantesFecha(Date fecha) {
		try {
			Object result = em.createNamedQuery("ServicioVaca.cantidadVacasLactantes()").setParameter("idFinca", EntradaDatos.FINCA).setParameter("fecha", fecha).
					getSingleResult();
			// A null count is read as no lactating cows.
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

	//Obtiene la tasa de prenez
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<TasaPrenezIndividualModelo> tasaPrenez(Integer idFinca, Date fecha, Integer pve, Long edadServicio, Boolean concebidas,
			Boolean tipoGrupoLote, String filtroConsulta) {
		try {
			List<TasaPrenezIndividualModelo> lista = new ArrayList<TasaPrenezIndividualModelo>();
			List<Object[]> resultadoVacas = null;
			List<Object[]> resultadoNovillas = null;
			List<Object[]> resultado = new ArrayList<Object[]>();
			List<String> valoresFiltro = (filtroConsulta != null && !filtroConsulta.isEmpty()) ? separarFiltro(filtroConsulta) : new ArrayList<String>();
			//extrae las vacas paridas 
			String consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, (CASE WHEN PAR.NUMERO IS NOT NULL THEN PAR.NUMERO ELSE V.NUMEROPARTOS END) AS NUMERO, " +
					"PAR.FECHA, DATEDIFF(DAY, PAR.FECHA, :fecha) AS DPP, (CASE WHEN V.ABIERTA < :fecha THEN V.ABIERTA ELSE NULL END) AS ABIERTA, " +
					"CONTEO.SERVS AS TotServ, CONTEO.CELOS As TotCelos, CONTEO.PREN AS TotConc, PPS.DIAS, " +
					"(CASE WHEN CONTEO.PREN > 0 THEN CAST(CONTEO.SERVS AS FLOAT) / CONTEO.PREN ELSE 0 END) AS SPC, DUS.DSERV, DUS.DPREN, "
					+ "SE.FECHA AS SECA, FECHAS.SERVICIOS FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA " + " OUTER APPLY (SELECT TOP 1 P.NUMERO, P.FECHA, DATEADD(DAY, :pve, FECHA) AS FECHALISTA "
					+ "  FROM VAMPP.PARTO P   WHERE P.IDANIMAL = A.ID AND P.FECHA <= :fecha ORDER BY P.FECHA DESC) PAR "
					+ " LEFT JOIN VAMPP.SECADO SE ON SE.IDANIMAL = A.ID AND SE.FECHA < :fecha " + " AND SE.LACTANCIA = PAR.NUMERO "
					+ " OUTER APPLY (SELECT SERVS = SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END), "
					+ "  PREN = SUM(CASE WHEN S.RESULTADO LIKE '%+%' THEN 1 ELSE 0 END), " + " CELOS = (SELECT COUNT(*) FROM VAMPP.SERVICIO S2 "
					+ " WHERE S2.IDANIMAL = A.ID AND S2.LACTANCIA = PAR.NUMERO + 1 " + "  AND S2.FECHA <= :fecha AND S2.ESSERVICIO = 0 "
					+ " AND S2.FECHA >= DATEADD(DAY, :pve, PAR.FECHA))" + "   FROM VAMPP.SERVICIO S WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 "
					+ "  AND FECHA <= :fecha) CONTEO " + " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, PAR.FECHA, FECHA) AS DIAS FROM VAMPP.SERVICIO "
					+ "  WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha "
					+ " ORDER BY FECHA ASC) PPS " + " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, PAR.FECHA, FECHA) AS DSERV, "
					+ "  DATEDIFF(DAY, FECHA, :fecha) AS DPREN " + "  FROM VAMPP.SERVICIO " + "  WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 "
					+ "AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha AND RESULTADO LIKE '%+%' ORDER BY FECHA DESC) DUS "
					+ " OUTER APPLY (SELECT STRING_AGG(CONVERT(varchar(10), FECHA, 103), ',') AS SERVICIOS "
					+ "  FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = PAR.NUMERO + 1 " + "  AND ESSERVICIO = 1 AND FECHA <= :fecha) FECHAS ";
			//incluir tabla de grupos de vacas (solo cuando no es lote) 
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			// Cows are kept only if alive or sold after the date and if they calved on or before
			// it; those without a calving show up in the heifer query.
			consulta = consulta + " WHERE A.IDFINCA = :idFinca AND A.IDTIPOANIMAL = 1 AND A.NACIMIENTO < :fecha AND "
					+ "(A.IDSALIDA IS NULL OR S.FECHA > :fecha) AND PAR.NUMERO IS NOT NULL ";
			//Si se indica, se extraen unicamente concebidas
			if (concebidas) {
				consulta = consulta + " AND CONTEO.PREN > 0 ";
			}
			//filtro (lote,grupo de vaca)
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			// Sorting by length first puts codes in numeric order, e.g. 9 before 10.
			consulta = consulta + "ORDER BY LEN(A.CODIGO), A.CODIGO";
			Query query = em.createNativeQuery(consulta);
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fecha", fecha);
			query.setParameter("pve", pve);
			resultadoVacas = query.getResultList();
			//extrae las novillas
			Long edadInicio;
			consulta = "SELECT A.ID, A.CODIGO, A.NOMBRE, 0 AS LACTANCIA, DATEADD(DAY, :edadInicio, A.NACIMIENTO) AS FECHALISTA, "
					+ "DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), :fecha) AS DPP, (CASE WHEN V.ABIERTA < :fecha THEN V.ABIERTA ELSE NULL END) AS ABIERTA, "
					+ "CONTEO.SERVS AS TotServ, CONTEO.CELOS As TotCelos, CONTEO.PREN AS TotConc, PPS.DIAS, "
					+ "(CASE WHEN CONTEO.PREN > 0 THEN CAST(CONTEO.SERVS AS FLOAT) / CONTEO.PREN ELSE 0 END) AS SPC, DUS.DSERV, DUS.DPREN, null, "
					+ "FECHAS.SERVICIOS FROM VAMPP.ANIMAL A LEFT JOIN VAMPP.VACA V ON V.IDANIMAL = A.ID "
					+ "LEFT JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA " + "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = A.ID AND P.NUMERO = 1 "
					+ " OUTER APPLY (SELECT SERVS = SUM(CASE WHEN S.ESSERVICIO = 1 THEN 1 ELSE 0 END), "
					+ "  PREN = SUM(CASE WHEN S.RESULTADO LIKE '%+%' THEN 1 ELSE 0 END), "
					+ "  CELOS = (SELECT COUNT(*) FROM VAMPP.SERVICIO S2 " + " WHERE S2.IDANIMAL = A.ID AND S2.LACTANCIA = 1 "
					+ " AND S2.FECHA <= :fecha AND S2.ESSERVICIO = 0 " + " AND S2.FECHA >= DATEADD(DAY, :edadServicio, A.NACIMIENTO))"
					+ "   FROM VAMPP.SERVICIO S WHERE IDANIMAL = A.ID AND LACTANCIA = 1 " + "  AND FECHA <= :fecha) CONTEO "
					+ " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), FECHA) AS DIAS FROM VAMPP.SERVICIO "
					+ "  WHERE IDANIMAL = A.ID AND LACTANCIA = 1 AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha "
					+ "  ORDER BY FECHA ASC) PPS "
					+ " OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, DATEADD(DAY, :edadInicio, A.NACIMIENTO), FECHA) AS DSERV, "
					+ "  DATEDIFF(DAY, FECHA, :fecha) AS DPREN " + "  FROM VAMPP.SERVICIO " + "  WHERE IDANIMAL = A.ID AND LACTANCIA = 1 "
					+ "AND ESSERVICIO = 1 " + "  AND FECHA <= :fecha AND RESULTADO LIKE '%+%' ORDER BY FECHA DESC) DUS "
					+ " OUTER APPLY (SELECT STRING_AGG(CONVERT(varchar(10), FECHA, 103), ',') AS SERVICIOS "
					+ "  FROM VAMPP.SERVICIO WHERE IDANIMAL = A.ID AND LACTANCIA = 1 " + "  AND ESSERVICIO = 1 AND FECHA <= :fecha) FECHAS ";
			//incluir tabla de grupos de vacas (solo cuando no es lote) 
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " LEFT OUTER JOIN VAMPP.ANALISIS VG  ON A.ID = VG.IDANIMAL ";
			}
			consulta = consulta + " WHERE A.IDFINCA = :idFinca AND A.IDTIPOANIMAL = 1 AND A.NACIMIENTO < :fecha AND "
					+ "(A.IDSALIDA IS NULL OR S.FECHA > :fecha) AND (V.NUMEROPARTOS = 0 OR (P.FECHA > :fecha)) ";
			if (concebidas) {
				consulta = consulta + " AND CONTEO.PREN > 0 ";
			}
			//filtro (lote,grupo de vaca)
			if (tipoGrupoLote == true && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			if (tipoGrupoLote == false && filtroConsulta != null && !filtroConsulta.isEmpty()) {
				consulta = consulta + " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";
			}
			consulta = consulta + "ORDER BY LEN(A.CODIGO), A.CODIGO";
			// edadInicio is set only after the text is built but before it is bound; it moves the
			// heifer reference date back by the voluntary waiting period, e.g. edadServicio 450
			// and pve 60 give 390 days after birth.
			edadInicio = edadServicio - pve.intValue();
			query = em.createNativeQuery(consulta);
			asignarFiltro(query, valoresFiltro);
			query.setParameter("idFinca", idFinca);
			query.setParameter("fecha", fecha);
			query.setParameter("edadServicio", edadServicio);
			query.setParameter("edadInicio", edadInicio);
			resultadoNovillas = query.getResultList();
			//concatena todos
			resultado.addAll(resultadoVacas);
			resultado.addAll(resultadoNovillas);
			//crea objetos y saca la tasa de servicio de cada animal
			for (Object[] o : resultado) {
				Integer numeroParto = Util.convertirAInteger(o[3]);
				Date fechaParto = Util.convertirADate(o[4]);
				Date abierta = Util.convertirADate(o[6]);
				// The drying date applies only to cows; heifer rows fill column 14 with null.
				Date secado = numeroParto != null && numeroParto.intValue() > 0 ? Util.convertirADate(o[14]) : null;
				String fechas = Util.convertirAString(o[15]);
				String[] fechasServicios = null;
				TasaPrenezIndividualModelo individual = new TasaPrenezIndividualModelo();
				individual.setCodigo(Util.convertirAString(o[1]));
				individual.setLactancia(numeroParto);
				individual.setFechaReferencia(fechaParto);
				individual.setFechaSecado(secado);
				individual.setFechaAbierta(abierta);
				Integer dpp = Util.convertirAInteger(o[5]);
				Integer dus = Util.convertirAInteger(o[12]);
				Integer dps = Util.convertirAInteger(o[10]);
				dps = (dps == null) ? 0 : dps.intValue();
				individual.setDiasPosParto(dpp);
				Double spc = Util.convertirADouble(o[11]);
				individual.setDiasAbierta((dus != null) ? dus : dpp);
				individual.setDiasPrenez(Util.convertirAInteger(o[13]));
				individual.setDiasPrimerServicio(dps);
				// Only for heifers: a negative first-service gap means service came before the
				// reference date, so its size is added to the open days; numeroParto is from o[3],
				// which the heifer query always fills with 0.
				if (numeroParto.equals(0) && dps.intValue() < 0) {
					individual.setDiasAbierta(individual.getDiasAbierta() + -dps);
				}
				Integer servicios = Util.convertirAInteger(o[7]);
				servicios = servicios == null ? 0 : servicios;
				individual.setServicios(servicios);
				Integer celos = Util.convertirAInteger(o[8]);
				// The total of heats counts served heats too, so with 2 heats not served and 3
				// services celos is 5; with no heat count it equals the services.
				celos = celos == null ? servicios : celos + servicios;
				individual.setCelos(celos);
				individual.setConcepciones(Util.convertirAInteger(o[9]));
				individual.setConcepciones(individual.getConcepciones() == null ? 0 : individual.getConcepciones());
				individual.setServiciosPorConcepcion(spc);
				//lista de servicios
				if (fechas != null) {
					fechasServicios = fechas.split(",");
				}
				//solo si días postparto mayor al pve (períodovoluntarioespera)
				if (dpp != null && dpp > pve) {
					individual.setElegible(true);
					// Conception rate is the inverse of services per conception, e.g. SPC 2.5
					// gives 0.4; SPC is 0 when there are no conceptions, which gives 0.0 and
					// avoids dividing by zero.
					individual.setTasaConcepcion((spc > 0) ? (1 / spc) : 0.0);
					individual
							.setTasaCelosObservadosServidos(individual.getCelos() > 0 ? (individual.getServicios() / (double) individual.getCelos() * 100) : null);
					if (numeroParto == 0) {
						//verifica que la fecha de referencia de la novilla sea anterior a la fecha consultada, para poder obtener tasa servicio y sacar días abiertas y días primer servicio
						if (fechaParto.before(fecha)) {
							List<Double> tasa = tasaServicio(fechaParto, fechasServicios, pve);
							individual.setTasaServicio(tasa.get(0));
							individual.setCelosDetectados(tasa.get(1).intValue());
							individual.setCelosNoDetectados(tasa.get(2).intValue());
							//modifica los días abiertas en caso de que existan.
							if (individual.getDiasAbierta() != null && dps >= 0) {
								// Open days and days to first service for heifers are cut by pve
								// so they count from the end of the waiting period like cows,
								// never below 0, e.g. 100 open days with pve 60 gives 40.
								individual.setDiasAbierta(individual.getDiasAbierta() > pve ? individual.getDiasAbierta() - pve : 0);
							}
							//modifica los días primer servicio solo si existe
							if (individual.getDiasPrimerServicio() != null) {
								individual.setDiasPrimerServicio(individual.getDiasPrimerServicio() > pve ? individual.getDiasPrimerServicio() - pve : 0);
							}
							// The reference date shown for heifers becomes the end of the waiting
							// period, edadInicio plus pve, which equals edadServicio days after
							// birth.
							individual.setFechaReferencia(util.sumarDiasAFecha(fechaParto, pve));
						}
					} else {
						List<Double> tasa = tasaServicio(fechaParto, fechasServicios, pve);
						individual.setTasaServicio(tasa.get(0));
						individual.setCelosDetectados(tasa.get(1).intValue());
						individual.setCelosNoDetectados(tasa.get(2).intValue());
					}
					// Pregnancy rate is service rate times conception rate while both are still
					// fractions; the conception rate is turned into a percent only after this.
					individual.setTasaPrenez(individual.getTasaServicio() * individual.getTasaConcepcion());
					individual.setTasaConcepcion(individual.getTasaConcepcion() * 100);
				}
				lista.add(individual);
			}
			return lista;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);

		}
	}
	
	/**
	 * Calcula la tasa de servicio
	 * @param fechaParto
	 * @param servicios
	 * @param pve
	 * @return
	 */
	public List<Double> tasaServicio(Date fechaParto, String[] servicios, Integer pve) {
		Double celosNoDetectados = 0.0;
		Double celosDetectados = 0.0;
		Double tasaServicio = 0.0;
		Integer pveAjustado = pve;
		
		Date fechaLista = Util.sumarDiasAFecha(fechaParto, pve);			
		if (servicios != null) {			
			List<Date> fechasServicio = new ArrayList<>();			
			for (int i= 0; i<servicios.length; i++) {					
				DateTimeFormatter formatoFecha = DateTimeFormatter.ofPattern("dd/MM/yyyy");
				// Each service date must be in dd/MM/yyyy form; any other string makes
				// LocalDate.parse throw and the whole calculation fails, since nothing here
				// catches it.
				Date servicio = java.sql.Date.valueOf(LocalDate.parse(servicios[i], formatoFecha));
				fechasServicio.add(servicio);
			}
			// Sorting is required because each interval is measured from the previous service;
			// unsorted input would give negative gaps that fall into the floor branch.
			Collections.sort(fechasServicio);
			
			for (int i=0; i< fechasServicio.size(); i++) {				
				Date servicio = fechasServicio.get(i);				
				Long intervaloParto  = Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, servicio);					
				if (i> 0) {
					Date servicioAnterior = fechasServicio.get(i - 1);
					Long intervalo  = Util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior, servicio);						
					
					// Gaps of 18-25, 37-47 or 55+ days are counted as a detected heat; 26 and
					// 48-54 days add nothing here.
					if (intervalo > 17 && intervalo < 26) {
						celosDetectados++;
					} else if (intervalo > 36 && intervalo < 48) {
						celosDetectados++;
					} else if (intervalo > 54) {
						celosDetectados++;
					}
					
					// Gaps under 4 days add no missed heats, so a repeat service within the same
					// heat is not penalised.
					if (intervalo < 4) {
						celosNoDetectados = celosNoDetectados + 0;
					} else if (intervalo > 3 && intervalo < 18) {
						celosNoDetectados++;
					} else if (intervalo > 26 && intervalo < 37) {
						celosNoDetectados = celosNoDetectados + 2;
					} else if (intervalo > 36 && intervalo < 48) {
						celosNoDetectados++;
					} else if (intervalo > 37 && intervalo < 55) {
						celosNoDetectados = celosNoDetectados + 2;
					} else {
						// Covers gaps of exactly 26 days and of 55 days or more, rounded to the
						// nearest whole number of 21-day cycles minus one. Example: 63 days gives
						// floor(3 - 1 + 0.5) = 2, and 26 days gives floor(1.24 - 1 + 0.5) = 0.
						celosNoDetectados = celosNoDetectados + Math.floor(intervalo/21.0 - 1 + 0.5);
					}
				} else {
					// A first service before the voluntary waiting period ends moves the reference
					// day back to that service, so the missed-heat count for it starts at zero
					// rather than going negative.
					if (servicio.before(fechaLista)) {
						Long intServicioFechaLista  = Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, servicio);
						pveAjustado = intServicioFechaLista.intValue();
					}
					celosDetectados++;
					// Counts missed heats as whole 21-day cycles between the end of the waiting
					// period and the first service. Example: first service 102 days after calving
					// with pve 60 gives floor(42/21 + 0.5) = 2.
					celosNoDetectados = celosNoDetectados + Math.floor((intervaloParto-pveAjustado)/21.0 + 0.5);
				}					
			}	
			// This runs only when there is at least one date, and the first service always adds
			// one detected heat, so the divisor is never zero. An empty array leaves the rate at
			// zero.
			if (!fechasServicio.isEmpty()) {
				tasaServicio = (celosDetectados/(celosNoDetectados+celosDetectados)) * 100;
			}
		}
		// The order of the result is fixed: rate in percent, detected heats, missed heats. Callers
		// read it by position.
		List<Double> lista = new ArrayList<>();
		lista.add(tasaServicio);
		lista.add(celosDetectados);
		lista.add(celosNoDetectados);
		return lista;
	}
	
	/**
	 * Tasa de preñez por grupo 
	 * @param listaVacas
	 * @param fecha
	 * @return
	 */
	@Override
	public List<TasaPrenezModelo> tasaPrenezFinca(List<TasaPrenezIndividualModelo> listaVacas, Date fecha) {
		List<TasaPrenezModelo> lista = new ArrayList<>();
		TasaPrenezModelo todas = new TasaPrenezModelo();
		todas.setGrupoAnimal("Todas");
		TasaPrenezModelo vacas = new TasaPrenezModelo();
		vacas.setGrupoAnimal("Vacas");
		TasaPrenezModelo primerizas = new TasaPrenezModelo();
		primerizas.setGrupoAnimal("Primerizas");
		TasaPrenezModelo novillas = new TasaPrenezModelo();
		novillas.setGrupoAnimal("Novillas");
				
		// Every animal in the list counts as present in "Todas", whether or not it is eligible.
		todas.setPresentes(listaVacas.size());
		for (TasaPrenezIndividualModelo vaca: listaVacas) {
			Integer lactancia = vaca.getLactancia();			
			// Unboxing a null lactation number throws a NullPointerException here. A value of 0
			// means heifer, 1 means first-calver, and any other value means cow.
			switch (lactancia) {
			case 0:
				novillas.setPresentes(novillas.getPresentes()+1);
				break;
			case 1:
				primerizas.setPresentes(primerizas.getPresentes()+1);						
				if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
					primerizas.setLactantes(primerizas.getLactantes()+1);
					todas.setLactantes(todas.getLactantes()+1);
				}
				break;
			default:
				vacas.setPresentes(vacas.getPresentes()+1);						
				if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
					vacas.setLactantes(vacas.getLactantes()+1);
					todas.setLactantes(todas.getLactantes()+1);
				}
			}	
			// An animal is grouped only if it is eligible and still open on the given date, or has
			// no open date. A null getElegible throws on unboxing.
			if (vaca.getElegible() && (vaca.getFechaAbierta() == null || vaca.getFechaAbierta().after(fecha))) {								
				switch (lactancia) {
				case 0:
					tasaPrenezAgrupar(novillas, vaca);
					break;
				case 1:
					tasaPrenezAgrupar(primerizas, vaca);
					break;
				default:
					tasaPrenezAgrupar(vacas, vaca);
				}
				// Each grouped animal is added twice, once to its own group and once to "Todas",
				// so the totals for "Todas" are the sums of the three groups.
				tasaPrenezAgrupar(todas, vaca);
			}
		}
		// Totalising must come after all animals are grouped, because it replaces the running sums
		// with averages and rates.
		tasaPrenezTotalizar(vacas);
		tasaPrenezTotalizar(primerizas);
		tasaPrenezTotalizar(novillas);
		tasaPrenezTotalizar(todas);
		
		lista.add(vacas);
		lista.add(primerizas);
		lista.add(novillas);
		lista.add(todas);
		return lista;
	}
	
	/**
	 * Suma los valores para calculos de tasa de preñez
	 * @param grupo
	 * @param vaca
	 */
	@Override
	public void tasaPrenezAgrupar(TasaPrenezModelo grupo, TasaPrenezIndividualModelo vaca) {					
		grupo.setElegibles(grupo.getElegibles()+1);
		// Only a positive number of pregnancy days counts as pregnant. Null or zero counts as
		// open.
		grupo.setPrenadas(grupo.getPrenadas()+((vaca.getDiasPrenez() != null && vaca.getDiasPrenez() > 0) ? 1 : 0));
		grupo.setDiasAbierta(grupo.getDiasAbierta()+(vaca.getDiasAbierta() != null ? vaca.getDiasAbierta(): 0));
		grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio()+(vaca.getDiasPrimerServicio() != null ? vaca.getDiasPrimerServicio() : 0));
		grupo.setCelos(grupo.getCelos()+(vaca.getCelos() != null ? vaca.getCelos() : 0));
		grupo.setServicios(grupo.getServicios()+(vaca.getServicios() != null ? vaca.getServicios() : 0));
		grupo.setConcepciones(grupo.getConcepciones()+(vaca.getConcepciones() != null ? vaca.getConcepciones() : 0));
		grupo.setCelosDetectados(grupo.getCelosDetectados()+(vaca.getCelosDetectados() != null ? vaca.getCelosDetectados() : 0));
		grupo.setCelosNoDetectados(grupo.getCelosNoDetectados()+(vaca.getCelosNoDetectados() != null ? vaca.getCelosNoDetectados() : 0));
		// Expected heats are recomputed from the running totals on each call, so after the last
		// animal the value always equals detected plus missed.
		grupo.setCelosEsperados(grupo.getCelosDetectados()+grupo.getCelosNoDetectados());
		grupo.setTasaServicio(grupo.getTasaServicio()+(vaca.getTasaServicio() != null ? vaca.getTasaServicio() : 0));
	}
	
	/**
	 * Totaliza los datos calculados a partir de los valores individuales agrupados
	 * @param grupo
	 */
	@Override
	public void tasaPrenezTotalizar(TasaPrenezModelo grupo) {		
		// A group with no eligible animals keeps its raw zero sums, and no averages or rates are
		// computed for it, which avoids dividing by zero.
		if (grupo.getElegibles().equals(0)) {
			return;
		}
		// Integer division truncates these averages, so 7 days over 2 animals gives 3.
		grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio()/grupo.getElegibles());
		grupo.setDiasAbierta(grupo.getDiasAbierta()/grupo.getElegibles());
		grupo.setServiciosPorConcepcion(grupo.getConcepciones() > 0 ? (double)grupo.getServicios()/grupo.getConcepciones() : null);
		// The conception rate is the inverse of services per conception, kept as a fraction here.
		// Example: 3 services for 2 conceptions gives 1.5 services per conception and a rate of
		// about 0.667.
		grupo.setTasaConcepcion(grupo.getServiciosPorConcepcion() != null ? 1.0/grupo.getServiciosPorConcepcion() : null);
		grupo.setTasaCelosObservadosServidos(grupo.getCelos() > 0 ? (grupo.getServicios()/(double)grupo.getCelos())*100 : null);
		// The summed percentages are averaged over the eligible animals and then turned into a
		// fraction, so that they can be multiplied by the conception rate below.
		grupo.setTasaServicio(grupo.getTasaServicio()!= null ? grupo.getTasaServicio()/grupo.getElegibles()/100 : null);
		if (grupo.getCelosDetectados() != null && grupo.getCelosEsperados() != null) {
			grupo.setTasaDeteccionCelo(grupo.getCelosDetectados()/grupo.getCelosEsperados() * 100.0);
		}
		Double totalCelosDetectados = grupo.getCelos() + grupo.getServicios();
		if (grupo.getCelosDetectados() != null && grupo.getCelosEsperados() != null) {
			// This overwrites the detection rate set just above, so only this formula, based on
			// heats plus services, takes effect.
			grupo.setTasaDeteccionCelo(totalCelosDetectados/(totalCelosDetectados + grupo.getCelosNoDetectados()) * 100.0);
		}
		if (grupo.getTasaConcepcion() != null && grupo.getTasaServicio() != null) {
			// The pregnancy rate is the service rate times the conception rate. Both must still be
			// fractions at this point. Example: 0.5 × 0.4 × 100 = 20.
			grupo.setTasaPrenez((grupo.getTasaServicio() * grupo.getTasaConcepcion()) * 100.0);
		}
		
		// Both rates are turned into percentages only after the pregnancy rate has used them as
		// fractions, so this step must stay last.
		grupo.setTasaConcepcion(grupo.getTasaConcepcion() != null ? grupo.getTasaConcepcion() * 100 : null);
		grupo.setTasaServicio(grupo.getTasaServicio() != null ? grupo.getTasaServicio() * 100 : null);
	}
	
	/**
	 * Llena colección de objetos totalizados o con estadisticos por grupo
	 * @param idFinca
	 * @param fecha 
	 * @param pve
	 * @param edadServicio
	 */
	@Override
	public List<TasaPrenezModelo> tasaPrenezResumen(Integer idFinca, Date fecha, Integer pve, Long edadServicio) {
		List<TasaPrenezModelo> lista = new ArrayList<>();
		TasaPrenezModelo todas = new TasaPrenezModelo();
		todas.setGrupoAnimal("Todas");
		TasaPrenezModelo vacas = new TasaPrenezModelo();
		vacas.setGrupoAnimal("Vacas");
		TasaPrenezModelo primerizas = new TasaPrenezModelo();
		primerizas.setGrupoAnimal("Primerizas");
		TasaPrenezModelo novillas = new TasaPrenezModelo();
		novillas.setGrupoAnimal("Novillas");
		
		// This builds the same summary as tasaPrenezFinca, but over the animals loaded for the
		// given farm and date.
		List<TasaPrenezIndividualModelo> listaVacas = tasaPrenez(idFinca, fecha, pve, edadServicio, false, true, null);
		todas.setPresentes(listaVacas.size());
		
		for (TasaPrenezIndividualModelo vaca: listaVacas) {
			Integer lactancia = vaca.getLactancia();
			switch (lactancia) {
			case 0:
				novillas.setPresentes(novillas.getPresentes()+1);
				break;
			case 1:
				primerizas.setPresentes(primerizas.getPresentes()+1);						
				if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
					primerizas.setLactantes(primerizas.getLactantes()+1);
					todas.setLactantes(todas.getLactantes()+1);
				}
				break;
			default:
				vacas.setPresentes(vacas.getPresentes()+1);						
				if (vaca.getFechaReferencia() != null && vaca.getFechaSecado() == null) {
					vacas.setLactantes(vacas.getLactantes()+1);
					todas.setLactantes(todas.getLactantes()+1);
				}
			}	
			if (vaca.getElegible() && (vaca.getFechaAbierta() == null || vaca.getFechaAbierta().after(fecha))) {								
				switch (lactancia) {
				case 0:
					tasaPrenezAgrupar(novillas, vaca);
					break;
				case 1:
					tasaPrenezAgrupar(primerizas, vaca);
					break;
				default:
					tasaPrenezAgrupar(vacas, vaca);
				}
				tasaPrenezAgrupar(todas, vaca);
			}
		}
		
		tasaPrenezTotalizar(vacas);
		tasaPrenezTotalizar(primerizas);
		tasaPrenezTotalizar(novillas);
		tasaPrenezTotalizar(todas);

		lista.add(vacas);
		lista.add(primerizas);
		lista.add(novillas);
		lista.add(todas);
		return lista;
	}
	
	/**
	 * Estado general reproducción del hato	
	 * @param fechaInicio
	 * @param fechaFinal
	 * @return
	 * @throws ServicioExcepcion
	 */
	@Override
	public List<EstadoGeneralHatoReproduccionModelo> estadoGeneralHatoReproduccion(Integer idFinca, Date fechaInicio, Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
		try {
			List<EstadoGeneralHatoReproduccionModelo> lista = new ArrayList<>();
			List<Object[]> vacas = estadoGeneralHatoReproduccionGrupo(idFinca, fechaInicio, fechaFinal, "Vacas", tipoGrupoLote, filtroConsulta);
			List<Object[]> concepcionVacas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "Vacas", tipoGrupoLote, filtroConsulta);
			List<Object[]> primerizas = estadoGeneralHatoReproduccionGrupo(idFinca, fechaInicio, fechaFinal, "Primerizas", tipoGrupoLote, filtroConsulta);
			List<Object[]> concepcionPrimerizas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "Primerizas", tipoGrupoLote, filtroConsulta);
			// The labels are indexed by column position. The group query fills positions 0-6, and
			// the conception query fills positions 7-9 through the offset of 7.
			String[] parametros = {"Total partos","Partos dificiles", "Partos asistidos", "Intervalo entre partos","% abortos","Edad primer parto","Parto-concepción (paridas)","Parto-concepción (concebidas)","Total servicios","Servicios/concepción"};
			for (Object[] row: vacas) {
				for (int i = 0; i < row.length; i++) {
					EstadoGeneralHatoReproduccionModelo fila = new EstadoGeneralHatoReproduccionModelo();
					fila.setParametro(parametros[i]);
					// A null or integer zero is shown as blank, so counts of zero appear empty.
					fila.setVacas(row[i] == null ? "" : (row[i].equals(0) ? "" : Util.convertirAString(row[i])));
					lista.add(fila);
				}
			}
			
			for (Object[] row: concepcionVacas) {
				for (int i = 0; i < row.length; i++) {
					EstadoGeneralHatoReproduccionModelo fila = new EstadoGeneralHatoReproduccionModelo();
					fila.setParametro(parametros[i+7]);
					if (i < 2) {
						fila.setVacas(Util.convertirAString(row[i]));
					} else {
						if (row[i] != null) {
							// Averages are formatted with at most two decimals. Null values leave
							// the cell unset.
							fila.setVacas(df2.format(row[i]));
						}
					}
					lista.add(fila);
				}
			}
			
			for (Object[] row: primerizas) {
				for (int i = 0; i < row.length; i++) {
					// Uses positions in the list built from the "Vacas" rows, so it depends on the
					// vacas query returning exactly one row.
					lista.get(i).setPrimerizas(row[i] == null ? "" : (row[i].equals(0) ? "" : Util.convertirAString(row[i])));
				}
			}
			
			for (Object[] row: concepcionPrimerizas) {
				for (int i = 0; i < row.length; i++) {
					if (i < 2) {
						lista.get(i+7).setPrimerizas(Util.convertirAString(row[i]));
					} else {
						if (row[i] != null) {
							lista.get(i+7).setPrimerizas(df2.format(row[i]));
						}
					}
				}
			}
			
			// Heifers have no group query, only conception figures, so rows 0-6 never receive a
			// heifer value.
			List<Object[]> novillas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "Novillas", tipoGrupoLote, filtroConsulta);
			for (Object[] row: novillas) {
				for (int i = 0; i < row.length; i++) {
					if (i < 2) {
						lista.get(i+7).setNovillas(Util.convertirAString(row[i]));
					} else {
						if (row[i] != null) {
							lista.get(i+7).setNovillas(df2.format(row[i]));
						}
					}
				}
			}
			
			// An empty group name means no filter on calving number, so this covers all animals.
			List<Object[]> todas = estadoGeneralHatoReproduccionGrupo(idFinca, fechaInicio, fechaFinal, "", tipoGrupoLote, filtroConsulta);
			List<Object[]> concepcionTodas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "", tipoGrupoLote, filtroConsulta);
			for (Object[] row: todas) {
				for (int i = 0; i < row.length; i++) {
					lista.get(i).setTodas(row[i] == null ? "" : (row[i].equals(0) ? "" : Util.convertirAString(row[i])));
				}
			}
			
			for (Object[] row: concepcionTodas) {
				for (int i = 0; i < row.length; i++) {
					if (i < 2) {
						lista.get(i+7).setTodas(Util.convertirAString(row[i]));
					} else {
						if (row[i] != null) {
							lista.get(i+7).setTodas(df2.format(row[i]));
						}
					}
				}
			}						
			return lista;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);										
		} 
	}	
	
	/**
	 * Estado general reproducción grupo del hato
	 * @param idFinca
	 * @param fechaInicio
	 * @param fechaFinal
	 * @param grupo
	 * @return
	 */
	public List<Object[]> estadoGeneralHatoReproduccionGrupo(Integer idFinca, Date fechaInicio, Date fechaFinal, String grupo,  Boolean tipoGrupoLote, String filtroConsulta) {
		List<Object[]> lista = new ArrayList<>();
		String consulta = "SELECT COUNT(*), " +
				"SUM(CASE WHEN P.HISTORIA LIKE '%1%' THEN 1 ELSE 0 END) AS PDIF, " +
				"SUM(CASE WHEN P.HISTORIA LIKE '%3%' THEN 1 ELSE 0 END) AS PASIS, ";
		// A calving interval needs a previous calving, so it is computed only for cows and for all
		// animals, never for first-calvers.
		if (grupo.equals("Vacas") || grupo.equals("")) {
			consulta += "AVG(PANT.INT) AS INTP, ";
		} else {
			consulta += " NULL AS INTP, ";
		}
		consulta += "SUM(CASE WHEN P.ABORTO = 1 THEN 1 ELSE 0 END) AS ABORT, " +
				"ROUND(AVG(CAST(EDADP.EDAD AS FLOAT)),1) AS EDADPP," +
				"AVG(PAR.INTPC) AS INTPCP " +
				"FROM VAMPP.PARTO P " +
				"LEFT JOIN VAMPP.ANIMAL A ON A.IDFINCA = :idFinca " +
				"OUTER APPLY (SELECT DATEDIFF(DAY, PA.FECHA, P.FECHA) AS INT " + 
				" FROM VAMPP.PARTO PA " + 
				" WHERE PA.NUMERO = (P.NUMERO - 1) AND PA.IDANIMAL = P.IDANIMAL) PANT " +		
				"OUTER APPLY (SELECT DATEDIFF(MONTH, A.Nacimiento, FECHA) AS EDAD " + 
				" FROM VAMPP.PARTO WHERE IDANIMAL = P.IDANIMAL AND NUMERO = 1) EDADP " + 
				"OUTER APPLY (SELECT TOP 1 * FROM VAMPP.SERVICIO " + 
				" WHERE IDANIMAL = P.IDANIMAL AND ESSERVICIO = 1 " + 
				" AND FECHA BETWEEN :fechaInicio AND :fechaFinal ORDER BY FECHA DESC) ULTSER " +
				"OUTER APPLY (SELECT TOP 1 DATEDIFF(DAY, P.FECHA, SP.FECHA) AS INTPC " +
				"FROM VAMPP.SERVICIO SP " +
				" LEFT JOIN VAMPP.PARTO PP ON PP.IDANIMAL = A.ID AND PP.NUMERO = P.NUMERO + 1 " +
				" WHERE SP.IDANIMAL = A.ID AND SP.LACTANCIA = P.NUMERO + 1 " + 
				" AND (SP.RESULTADO LIKE '%+%' OR PP.FECHA IS NOT NULL) ORDER BY SP.FECHA DESC) PAR ";
		// The analysis table is joined only when filtering by analysis group; filtering by lot
		// uses the animal table.
		if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
			consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG " + 
					" ON A.ID = VG.IDANIMAL ";
		}
		consulta += "WHERE P.IDANIMAL = A.ID AND P.FECHA BETWEEN :fechaInicio AND :fechaFinal ";
		if (!grupo.equals("")) {
			if (grupo.equals("Vacas")) {
				consulta += "AND P.NUMERO > 1";
			} else {
				consulta += "AND P.NUMERO = 1";
			}						
		}
	
		List<String> valoresFiltro = new ArrayList<>();
		if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
			valoresFiltro = valoresFiltro(filtroConsulta);
		}
		// Filter values are bound as named parameters :filtro0, :filtro1 and so on, in the same
		// order as valoresFiltro, rather than joined into the SQL text.
		if (tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
			consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";						
		}
		if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
			consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro.size()) + ") ";						
		}
	
		Query query = em.createNativeQuery(consulta);
		query.setParameter("idFinca", idFinca);
		query.setParameter("fechaInicio", fechaInicio);
		query.setParameter("fechaFinal", fechaFinal);
		for (int i = 0; i < valoresFiltro.size(); i++) {
			query.setParameter("filtro" + i, valoresFiltro.get(i));
		}
		lista = query.getResultList();																
		return lista;
	}
	
	public List<Object[]> estadoGeneralHatoReproduccionConcepcion(Integer idFinca, Date fechaInicio, Date fechaFinal, String grupo, Boolean tipoGrupoLote, String filtroConsulta){		
		List<Object[]> lista = new ArrayList<Object[]>();
		
		try {
			String consulta = "SELECT "
					+ "CAST(SUM(PAR.SUM_INTPC) * 1.0 / "
					+ "NULLIF(SUM(PAR.CANT_INTPC), 0) AS DECIMAL(10,2)) AS INTPCP, "
					+ "SUM(SERVS.TOTAL) AS TOTSER, "
					+ "COUNT(*) AS TOTCON "
					+ "FROM VAMPP.ANIMAL A "

					+ "LEFT JOIN VAMPP.COMPRA C "
					+ "ON C.ID = A.IDCOMPRA "

					+ "OUTER APPLY ("
					+ "SELECT TOP 1 S.LACTANCIA, S.RESULTADO, S.FECHA, P.FECHA AS FECHAPAR, A.CODIGO "
					+ " FROM VAMPP.SERVICIO S "
					+ " LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = S.IDANIMAL "
					+ "AND P.NUMERO = S.LACTANCIA "
					+ " WHERE S.IDANIMAL = A.ID "
					+ "AND S.ESSERVICIO = 1 "
					+ "AND (C.FECHA IS NULL OR C.FECHA <= S.FECHA) "
					+ " AND S.FECHA BETWEEN :fechaInicio AND :fechaFinal ";
			// The grupo label limits the last service to a lactation range. Any other value adds
			// no condition, so every lactation is counted. A null grupo throws here.
			if (grupo.equals("Vacas")) {consulta += "AND S.LACTANCIA > 2 ";}
			else if(grupo.equals("Primerizas")) {consulta += "AND S.LACTANCIA = 2 ";}
			else if(grupo.equals("Novillas")) {consulta += "AND S.LACTANCIA = 1 ";}
			consulta += " ORDER BY S.FECHA DESC"
					+ ") ULTSER "

					+ "OUTER APPLY ("
					+ "SELECT COUNT(*) AS TOTAL FROM VAMPP.SERVICIO "
					+ "WHERE IDANIMAL = A.ID "
					+ " AND LACTANCIA = ULTSER.LACTANCIA AND ESSERVICIO = 1 "
					+ " AND FECHA <= ULTSER.FECHA) SERVS "

					+ "OUTER APPLY (SELECT TOP 1 FECHA, DATEDIFF(DAY, FECHA, ULTSER.FECHA) AS INTPC "
					+ " FROM VAMPP.PARTO WHERE IDANIMAL = A.ID AND NUMERO = ULTSER.LACTANCIA -1 "
					+ " AND (ULTSER.RESULTADO LIKE '%+%' OR ULTSER.FECHAPAR IS NOT NULL)) PANT "

					+ "OUTER APPLY ("
					
					+ " SELECT "
					+ "SUM(X.INTPC) AS SUM_INTPC, "
					+ " COUNT(*) AS CANT_INTPC "
					+ " FROM "
					+ "(SELECT "
					+ "PA.NUMERO, "
					+ "DATEDIFF(DAY, PA.FECHA, SP.FECHA) AS INTPC "
					
					+ "FROM VAMPP.PARTO PA "
					+ "	OUTER APPLY ("
					+ "SELECT TOP 1 S.FECHA, S.RESULTADO "
					+ "FROM VAMPP.SERVICIO S "
					+ "WHERE S.IDANIMAL = PA.IDANIMAL "
					+ "AND S.LACTANCIA = PA.NUMERO + 1 "
					+ "AND S.ESSERVICIO = 1 AND (C.FECHA IS NULL OR S.FECHA >= C.FECHA) "
					+ "ORDER BY S.FECHA DESC) SP "
					+ "LEFT JOIN VAMPP.PARTO PP ON PP.IDANIMAL = PA.IDANIMAL "
					+ "AND PP.NUMERO = PA.NUMERO + 1 "
					+ "WHERE PA.IDANIMAL = A.ID AND PA.FECHA BETWEEN :fechaInicio AND :fechaFinal "
					+ "AND SP.FECHA IS NOT NULL "
					+ "AND (SP.RESULTADO LIKE '%+%' OR PP.FECHA IS NOT NULL)) X "				
					+ ") PAR ";						
			
		    // The ANALISIS join is needed only when filtering by VG.GRUPO. It must come before the
		    // WHERE clause, so it is added here rather than next to the group filter.
		    if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
		    	consulta += "LEFT OUTER JOIN VAMPP.ANALISIS VG ON A.ID = VG.IDANIMAL ";		    	
		    }
		    
			// Only animals whose latest service in the range is positive or led to a calving count
			// as conceptions; this makes COUNT(*) the number of conceptions.
			consulta += "WHERE A.IDFINCA = :idFinca AND (ULTSER.RESULTADO LIKE '%+%' OR ULTSER.FECHAPAR IS NOT NULL) ";
			
						
		    //Se acondiciona el filtro
		    List<String> valoresFiltro = new ArrayList<String>();
		    if(filtroConsulta != null && !filtroConsulta.isEmpty()) {
		    	valoresFiltro = separarFiltro(filtroConsulta);
		    }
		    
		    if(tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {			    	
		        // Filter values are never placed in the SQL text. Only named markers :filtro0,
		        // :filtro1, ... are added, and they are bound further down in the same order.
		        consulta += " AND A.LOTE IN (" + marcadoresFiltro(valoresFiltro) + ") ";
		    }
		    
		    if(!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {			    	
		    	consulta += " AND VG.GRUPO IN (" + marcadoresFiltro(valoresFiltro) + ") ";		    	 
			}
		        					
	        Query query = em.createNativeQuery(consulta);
	        query.setParameter("idFinca", idFinca);
	        query.setParameter("fechaInicio", fechaInicio);
	        query.setParameter("fechaFinal", fechaFinal);
	        // This loop must bind as many values as marcadoresFiltro produced markers. Both come
	        // from the same list, so the counts always agree.
	        for (int i = 0; i < valoresFiltro.size(); i++) {
	        	query.setParameter("filtro" + i, valoresFiltro.get(i));
	        }
	        lista = query.getResultList();
	        
	        Integer servicios = 0; 
	    	Integer intPartoConc = 0;
	    	Double  concepciones = 0.0;
	    	for (Object[] row: lista)	    	
	    	{           
	    		//Se calcula el numero de servicios por concepcion
	    		intPartoConc = Util.convertirAInteger(row[0]);
		    	servicios = Util.convertirAInteger(row[1]);
		    	concepciones = Util.convertirADouble(row[2]);
		    		
		    	if (servicios != null && concepciones != null) {
		    		// SUM(SERVS.TOTAL) divided by COUNT(*) gives services per conception, and the
		    		// result replaces the count in row[2]. COUNT(*) is never null, but a zero row
		    		// count would give Infinity or NaN from Double division rather than an
		    		// exception.
		    		Double spc = servicios / concepciones;
		    		row[2] = spc;
		    	}	    		
	    	}
	    				
			return lista;
		} catch (Exception ex) { 
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<EstadoGeneralHatoInvMovilModelo> estadoGeneralHatoInvMovil(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta){		
		
		try {
		    List<EstadoGeneralHatoInvMovilModelo> lista = new ArrayList<>();
		    String[] parametros = {
		        "Reemplazos < 6 meses",
		        "Reemplazos 6-18 meses",
		        "Novillas pre\u00f1adas",
		        "Vacas <100 d\u00edas gestaci\u00f3n",
		        "Vacas 100-200 d\u00edas gestaci\u00f3n",
		        "Vacas >200 d\u00edas gestaci\u00f3n",
		        "Ventas"
		    };

		    // Calcular días del período PRINCIPAL
		    Integer diasPeriodo = (int) Util.obtenerDiferenciaDeDiasEntreFechas(fechaInicial, fechaFinal);

		    // Crear el período ANTERIOR que termina 1 día antes del inicio actual
		    Date fechaInicialAnterior = util.sumarRestarDias(fechaInicial, -diasPeriodo);
		    // The previous period ends the day before fechaInicial and starts diasPeriodo days
		    // earlier; for a 30-day span starting on day 31, it runs from day 1 to day 30.
		    Date fechaFinalAnterior = util.sumarRestarDias(fechaInicial, -1);

		    // Each period is cut into 10 mini-periods whose cut date is FechaInicial + floor(N *
		    // diasPeriodo / 10) - 1 days; with diasPeriodo = 30, N = 1 gives day +2 and N = 10
		    // gives day +29. Each inventory value is the average headcount over these 10 cut
		    // dates.
		    String consulta = 
		        "WITH PeriodosBase AS ( " +
		        "    SELECT " +
		        "        'ANTERIOR' AS Periodo, " +
		        "        :fechaInicialAnterior AS FechaInicial, " +
		        "        :fechaFinalAnterior AS FechaFinal " +
		        "    UNION ALL " +
		        "    SELECT " +
		        "        'ACTUAL', " +
		        "        :fechaInicial, " +
		        "        :fechaFinal), " +

		        // Solo 10 mini períodos
		        "Numeros AS ( " +
		        "    SELECT 1 AS N UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4 UNION ALL SELECT 5 " +
		        "    UNION ALL SELECT 6 UNION ALL SELECT 7 UNION ALL SELECT 8 UNION ALL SELECT 9 UNION ALL SELECT 10), " +

		        // Los 10 mini-períodos
		        "MiniPeriodos AS ( " +
		        "    SELECT " +
		        "        PB.Periodo, " +
		        "        N.N AS MiniPeriodo, " +
		        "        DATEADD(DAY, -1, DATEADD(DAY, (N.N * :diasPeriodo) / 10, PB.FechaInicial)) AS FechaCorte " +
		        "    FROM PeriodosBase PB " +
		        "    CROSS JOIN Numeros N), " +

		        // Inventario por mini-período
		        "InventarioMini AS ( " +
		        "    SELECT " +
		        "        MP.Periodo, " +
		        "        MP.MiniPeriodo, " +
		        "        SUM(CASE  " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) < 6 " +
		        "           THEN 1 ELSE 0 END) AS HembrasMenos6Meses, " +
		        "        SUM(CASE  " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) >= 6  " +
		        "            AND DATEDIFF(MONTH, A.NACIMIENTO, MP.FechaCorte) < 18 " +
		        "           THEN 1 ELSE 0 END) AS Hembras6a18Meses, " +
		        "        SUM(CASE " +
		        "            WHEN A.IDTIPOANIMAL = 1  " +
		        "            AND ISNULL(V.NUMEROPARTOS, 0) = 0  " +
		        "            AND US.RESULTADO LIKE '%+%' " +
		        "           THEN 1 ELSE 0 END) AS NovillasPrenadas, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) BETWEEN 0 AND 100 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacionMenos100, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) BETWEEN 101 AND 200 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacion101a200, " +
		        "        SUM(CASE " +
		        "            WHEN ISNULL(V.NUMEROPARTOS, 0) > 0  " +
		        "            AND US.RESULTADO LIKE '%+%'  " +
		        "            AND DATEDIFF(DAY, US.FECHA, MP.FechaCorte) > 200 " +
		        "           THEN 1 ELSE 0 END) AS VacasGestacionMas200 " +
		        "    FROM MiniPeriodos MP " +
		        "    INNER JOIN VAMPP.ANIMAL A  " +
		        "        ON A.IDFINCA = :idFinca " +
		        "      AND A.NACIMIENTO <= MP.FechaCorte " +
		        "    LEFT JOIN VAMPP.VACA V  " +
		        "        ON V.IDANIMAL = A.ID " +
		        "    OUTER APPLY (  " +
		        "        SELECT TOP 1 " +
		        "            S.FECHA, " +
		        "            S.RESULTADO " +
		        "        FROM VAMPP.SERVICIO S " +
		        "        WHERE S.IDANIMAL = A.ID  " +
		        "          AND S.FECHA <= MP.FechaCorte " +
		        "        ORDER BY S.FECHA DESC  " +
		        "    ) US " +
		        "    LEFT JOIN VAMPP.SALIDA SA  " +
		        "        ON SA.ID = A.IDSALIDA " +
		        "    WHERE A.IDSALIDA IS NULL  " +
		        "       OR SA.FECHA > MP.FechaCorte " +
		        "    GROUP BY  " +
		        "        MP.Periodo,  " +
		        "        MP.MiniPeriodo), " +

		        // Ventas por período completo
		        "VentasPeriodo AS ( " +
		        "    SELECT " +
		        "        PB.Periodo, " +
		        "        COUNT(A.ID) AS VentaAnimales " +
		        "    FROM PeriodosBase PB " +
		        "    INNER JOIN VAMPP.ANIMAL A " +
		        "        ON A.IDFINCA = :idFinca " +
		        "		AND A.IDTIPOANIMAL = 1 " +
		        "    INNER JOIN VAMPP.SALIDA SA " +
		        "        ON SA.ID = A.IDSALIDA " +
		        "       AND SA.FECHA >= PB.FechaInicial " +
		        "       AND SA.FECHA <= PB.FechaFinal " +
		        "       AND SA.RAZON IN (30, 32, 33) " +
		        "    GROUP BY " +
		        "        PB.Periodo) " +

		        // Agregación final
		        "SELECT  " +
		        "    ISNULL(AVG(CAST(I.HembrasMenos6Meses AS DECIMAL(18,2))), 0) AS HembrasMenos6Meses, " +
		        "    ISNULL(AVG(CAST(I.Hembras6a18Meses AS DECIMAL(18,2))), 0) AS Hembras6a18Meses, " +
		        "    ISNULL(AVG(CAST(I.NovillasPrenadas AS DECIMAL(18,2))), 0) AS NovillasPrenadas, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacionMenos100 AS DECIMAL(18,2))), 0) AS VacasGestacionMenos100, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacion101a200 AS DECIMAL(18,2))), 0) AS VacasGestacion101a200, " +
		        "    ISNULL(AVG(CAST(I.VacasGestacionMas200 AS DECIMAL(18,2))), 0) AS VacasGestacionMas200, " +
		        "    ISNULL(MAX(VP.VentaAnimales), 0) AS VentaAnimales " +
		        "FROM PeriodosBase PB " +
		        "LEFT JOIN InventarioMini I " +
		        "    ON I.Periodo = PB.Periodo " +
		        "LEFT JOIN VentasPeriodo VP  " +
		        "    ON VP.Periodo = PB.Periodo " +
		        "GROUP BY  " +
		        "    PB.Periodo " +
		        "ORDER BY  " +
		        "    CASE PB.Periodo " +
		        "        WHEN 'ANTERIOR' THEN 1 " +
		        "        WHEN 'ACTUAL' THEN 2 " +
		        "    END";

		    // Ejecutar y mapear
		    Query query = em.createNativeQuery(consulta);
		    query.setParameter("idFinca", idFinca);
		    query.setParameter("fechaInicial", fechaInicial);
		    query.setParameter("fechaFinal", fechaFinal);
		    query.setParameter("fechaInicialAnterior", fechaInicialAnterior);
		    query.setParameter("fechaFinalAnterior", fechaFinalAnterior);
		    // diasPeriodo is sent as an integer, so the division by 10 in the SQL is integer
		    // division and cut dates round down to whole days.
		    query.setParameter("diasPeriodo", diasPeriodo);

		    List<Object[]> resultado = query.getResultList();

		    // Mapear resultados
		    Object[] anterior = resultado.get(0);
		    Object[] actual = resultado.get(1);

		    for (int i = 0; i < parametros.length; i++) {
		        EstadoGeneralHatoInvMovilModelo fila = new EstadoGeneralHatoInvMovilModelo();
		        fila.setParametro(parametros[i]);
		        // Index i lines up with the SELECT columns: six averaged inventory counts, then
		        // VentaAnimales at index 6, matching the order of the labels in parametros. Adding
		        // a label or column means keeping both orders in step.
		        fila.setActual(df1.format(actual[i]));
		        fila.setAnterior(df1.format(anterior[i]));
		        lista.add(fila);
		    }

		    return lista;

		} catch (Exception ex) { 
		    util.guardarError(ex);
		    throw new ServicioExcepcion("Ocurri\u00f3 un error ejecutando la consulta", ex);
		}
	}

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
      public List<EstadoGeneralHatoCrianzaModelo> estadoGeneralHatoCrianza(Integer idFinca, Date fechaInicio, Date fechaFinal,
      Boolean tipoGrupoLote, String filtroConsulta) {
      try {
         List<EstadoGeneralHatoCrianzaModelo> lista = new ArrayList<>();
         String[] parametros = {
            "Peso al nacimiento",
            "Peso al destete",
            "Ganancia diaria de peso en gr. (<18 meses edad)",
            "Mortalidad < 24 horas",
            "Mortalidad < 30 días",
            "Mortalidad 30 días a 6 meses",
            "Mortalidad 6 meses a 1 año"
         };

         // The breeding query always returns exactly 14 rows in IndicadoresBase.Orden order,
         // because the final SELECT starts from IndicadoresBase and LEFT JOINs the results.
         // Missing data comes back as Total 0 and Valor 0, not as a missing row. The Java loop
         // below relies on this count and order, so adding or reordering base rows shifts every
         // report line.
         String consulta = "WITH "
            + "Sexos AS ("
            + " SELECT 1 AS IDTIPOANIMAL, 'Hembras' AS Sexo UNION ALL "
            + " SELECT 4, 'Machos'"
            + "), RangosMortalidad AS ("
            + " SELECT 1 AS Orden, '< 30 días' AS RangoEdad, 0 AS DiaInicio, 30 AS DiaFin UNION ALL "
            + " SELECT 2, '30 días a 6 meses', 30, 183 UNION ALL "
            + " SELECT 3, '6 meses a 1 año', 183, 365 "
            + "), IndicadoresBase AS ("
            + " SELECT 1 AS Orden, 'Peso promedio nacimiento' AS Indicador, 'Hembras' AS Sexo, "
            + " CAST(NULL AS VARCHAR(50)) AS RangoEdad "
            + " UNION ALL SELECT 2, 'Peso promedio nacimiento', 'Machos', NULL "
            + " UNION ALL SELECT 3, 'Peso promedio destete', 'Hembras', NULL "
            + " UNION ALL SELECT 4, 'Peso promedio destete', 'Machos', NULL "
            + " UNION ALL SELECT 5, 'Ganancia diaria gramos', 'Hembras', '< 18 meses' "
            + " UNION ALL SELECT 6, 'Ganancia diaria gramos', 'Machos', '< 18 meses' "
            + " UNION ALL SELECT 7, 'Natimuertos', 'Hembras', NULL "
            + " UNION ALL SELECT 8, 'Natimuertos', 'Machos', NULL "
            + " UNION ALL SELECT 9, 'Mortalidad', 'Hembras', '< 30 días' "
            + " UNION ALL SELECT 10, 'Mortalidad', 'Hembras', '30 días a 6 meses' "
            + " UNION ALL SELECT 11, 'Mortalidad', 'Hembras', '6 meses a 1 año' "
            + " UNION ALL SELECT 12, 'Mortalidad', 'Machos', '< 30 días' "
            + " UNION ALL SELECT 13, 'Mortalidad', 'Machos', '30 días a 6 meses' "
            + " UNION ALL SELECT 14, 'Mortalidad', 'Machos', '6 meses a 1 año' "
            + ")"
            + ","
            + "Nacidos AS ("
            + " SELECT A.ID, A.IDTIPOANIMAL, P.KILOS AS PESO_NACIMIENTO "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.PESOS P ON P.IDANIMAL = A.ID AND P.FECHA = A.NACIMIENTO "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND A.NACIMIENTO >= :fechaInicial "
            + " AND A.NACIMIENTO < DATEADD(DAY, 1, :fechaFinal) ";
         // The lot condition has to be appended before the "), ..." that closes each CTE, so it
         // lands inside Nacidos. The same condition must also guard the setParameter for :lotes
         // further down. Otherwise the query will either contain an unbound parameter or receive a
         // parameter it does not use.
         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // Each period filter uses >= start and < DATEADD(DAY, 1, end). This includes every moment
         // of the end day even when the stored values carry a time of day.
         consulta += "), Destetados AS ( "
            + " SELECT A.ID, A.IDTIPOANIMAL, D.PESO "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.DESTETE D ON D.ID = A.IDDESTETE "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND D.FECHA >= :fechaInicial "
            + " AND D.FECHA < DATEADD(DAY, 1, :fechaFinal) ";
         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // Only weights taken before the animal's first service with LACTANCIA = 1 count, or all
         // weights if it has none. The under-18-months test measures age at :fechaInicial, not at
         // the weighing date.
         consulta += "), PesosPeriodo AS ( "
            + " SELECT A.ID, A.IDTIPOANIMAL, A.NACIMIENTO, P.FECHA, P.KILOS, "
            + " PA.FECHA AS FECHA_ANTERIOR, PA.KILOS AS KILOS_ANTERIOR "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.PESOS P ON P.IDANIMAL = A.ID "
            + " OUTER APPLY ( "
            + "  SELECT TOP 1 S.FECHA "
            + "  FROM VAMPP.SERVICIO S "
            + "  WHERE S.IDANIMAL = A.ID AND S.LACTANCIA = 1 "
            + "  ORDER BY S.FECHA ASC) SERV "
            + " OUTER APPLY ( "
            + " SELECT TOP 1 P2.FECHA, P2.KILOS "
            + " FROM VAMPP.PESOS P2 "
            + " WHERE P2.IDANIMAL = A.ID AND P2.FECHA < P.FECHA "
            + " ORDER BY P2.FECHA DESC "
            + ") PA "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND P.FECHA >= :fechaInicial "
            + " AND P.FECHA < DATEADD(DAY, 1, :fechaFinal) "
            + " AND A.NACIMIENTO IS NOT NULL "
            + " AND DATEDIFF(MONTH, A.NACIMIENTO, :fechaInicial) < 18 "
            + " AND (SERV.FECHA IS NULL OR (P.FECHA < SERV.FECHA))";

         if (tipoGrupoLote && filtroConsulta != null) {
            consulta += "AND A.LOTE IN (:lotes) ";
         }
         // The gain is (KILOS - KILOS_ANTERIOR) * 1000 / days between the two weighings, where the
         // earlier weighing is the closest one before. For example, going from 150 kg to 162 kg
         // over 30 days gives 12 * 1000 / 30 = 400.00 g/day. NULLIF turns a zero-day gap into NULL
         // instead of a division error.
         consulta += "), GPD AS ( "
            + " SELECT ID, IDTIPOANIMAL, "
            + " CAST(((KILOS - KILOS_ANTERIOR) * 1000.0) / NULLIF(DATEDIFF(DAY, FECHA_ANTERIOR, FECHA), 0) AS DECIMAL(18,2)) AS GRAMOS_DIA "
            + " FROM PesosPeriodo "
            + " WHERE KILOS_ANTERIOR IS NOT NULL AND FECHA_ANTERIOR IS NOT NULL AND FECHA_ANTERIOR < FECHA"
            + "), CriasNacidas AS ( "
            + " SELECT C.ID,C.SEXO,C.MUERTA "
            + " FROM VAMPP.PARTO P "
            + " INNER JOIN VAMPP.CRIAS C ON C.IDPARTO = P.ID "
            + " INNER JOIN VAMPP.ANIMAL MADRE ON MADRE.ID = P.IDANIMAL "
            + " WHERE MADRE.IDFINCA = :idFinca "
            + " AND P.FECHA >= :fechaInicial "
            + " AND P.FECHA < DATEADD(DAY, 1, :fechaFinal)), "
            + "Mortalidad AS ("
            + " SELECT A.ID, A.IDTIPOANIMAL, "
            + " DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) AS EDAD_DIAS "
            + " FROM VAMPP.ANIMAL A "
            + " INNER JOIN VAMPP.SALIDA S ON S.ID = A.IDSALIDA "
            + " WHERE A.IDFINCA = :idFinca "
            + " AND A.IDTIPOANIMAL IN (1, 4) "
            + " AND S.RAZON = 20 "
            + " AND S.FECHA >= :fechaInicial "
            + " AND S.FECHA < DATEADD(DAY, 1, :fechaFinal) "
            + " AND A.NACIMIENTO IS NOT NULL "
            + " AND DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) >= 0 "
            + " AND DATEDIFF(DAY, A.NACIMIENTO, S.FECHA) < 365 "
            + "), Resultados AS ("
            + "SELECT 'Peso promedio nacimiento' AS Indicador, SX.Sexo, CAST(NULL AS VARCHAR(50)) AS RangoEdad, "
            + "COUNT(N.ID) AS Total, CAST(ISNULL(AVG(CAST(N.PESO_NACIMIENTO AS DECIMAL(18,2))), 0) AS DECIMAL(18,2)) AS Valor "
            + "FROM Sexos SX LEFT JOIN Nacidos N ON N.IDTIPOANIMAL = SX.IDTIPOANIMAL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Peso promedio destete', SX.Sexo, CAST(NULL AS VARCHAR(50)), COUNT(D.ID), "
            + "CAST(ISNULL(AVG(CAST(D.PESO AS DECIMAL(18,2))), 0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN Destetados D ON D.IDTIPOANIMAL = SX.IDTIPOANIMAL AND D.PESO IS NOT NULL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Ganancia diaria gramos', SX.Sexo, '< 18 meses', COUNT(G.ID), "
            + "CAST(ISNULL(AVG(G.GRAMOS_DIA), 0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN GPD G ON G.IDTIPOANIMAL = SX.IDTIPOANIMAL GROUP BY SX.Sexo "
            + "UNION ALL SELECT  'Natimuertos', SX.Sexo, CAST(NULL AS VARCHAR(50)), "
            + "SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END), "
            + "CAST(ISNULL(SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END) * 100.0 / NULLIF(COUNT(C.ID), 0),0) AS DECIMAL(18,2)) "
            + "FROM Sexos SX LEFT JOIN CriasNacidas C ON (SX.IDTIPOANIMAL = 1 AND C.SEXO = 'H') OR (SX.IDTIPOANIMAL = 4 AND C.SEXO = 'M') GROUP BY SX.Sexo "
            + "UNION ALL "
            + "SELECT 'Mortalidad', SX.Sexo, R.RangoEdad, COUNT(M.ID), CAST(COUNT(M.ID) AS DECIMAL(18,2)) "
            + "FROM Sexos SX CROSS JOIN RangosMortalidad R "
            + "LEFT JOIN Mortalidad M ON M.IDTIPOANIMAL = SX.IDTIPOANIMAL AND M.EDAD_DIAS >= R.DiaInicio AND M.EDAD_DIAS < R.DiaFin "
            + "GROUP BY SX.Sexo, R.RangoEdad, R.Orden"
            + ") "
            + "SELECT B.Indicador, B.Sexo, B.RangoEdad, ISNULL(R.Total, 0) AS Total, ISNULL(R.Valor, 0) AS Valor "
            + "FROM IndicadoresBase B LEFT JOIN Resultados R ON R.Indicador = B.Indicador "
            + "AND R.Sexo = B.Sexo AND ISNULL(R.RangoEdad, '') = ISNULL(B.RangoEdad, '') "
            + "ORDER BY B.Orden";
         Query query = em.createNativeQuery(consulta);
         query.setParameter("idFinca", idFinca);
         query.setParameter("fechaInicial", fechaInicio);
         query.setParameter("fechaFinal", fechaFinal);
         if (tipoGrupoLote && filtroConsulta != null) {
            query.setParameter("lotes", valoresFiltro(filtroConsulta));
         }
         List<Object[]> resultado = query.getResultList();
         int indice = 0;

         // Report lines 0-3 read result row 2i for females and row 2i + 1 for males, following the
         // Hembras/Machos alternation in IndicadoresBase. Mortality lines 4-6 read row i + 4 for
         // females and row i + 7 for males, because those rows are grouped by sex.
         for (int i = 0; i < 7; i++) {
            EstadoGeneralHatoCrianzaModelo fila = new EstadoGeneralHatoCrianzaModelo();
            indice = i < 4 ? (i * 2) : (i + 4);
            Double valorHembras = Util.convertirADouble(resultado.get(indice)[4]);
            Integer numeroHembras = Util.convertirAInteger(resultado.get(indice)[3]);
            indice += i < 4 ? 1 : 3; // Avanza hasta la fila de los machos para llenar sus datos.
            Double valorMachos = Util.convertirADouble(resultado.get(indice)[4]);
            Integer numeroMachos = Util.convertirAInteger(resultado.get(indice)[3]);
            fila.setParametro(parametros[i]);
            // A cell is filled only when its count is positive, so lines with no data keep the
            // model's default for that column. The text has the form "value (count)", for example
            // "32.50 (12)".
            if (numeroHembras != null && numeroHembras > 0) {
               fila.setHembras(
                  valorHembras.toString() + (i == 3 ? "%" : "")
                  + " (" + numeroHembras.toString() + ")"
               );
            }
            if (numeroMachos != null && numeroMachos > 0) {
               fila.setMachos(
                  valorMachos.toString() + (i == 3 ? "%" : "")
                  + " (" + numeroMachos.toString() + ")"
               );
            }
            lista.add(fila);
         }
         return lista;
      } catch (Exception ex) {
         // The error is logged before it is wrapped, so callers receive only ServicioExcepcion
         // with the original as its cause.
         util.guardarError(ex);
         throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
      }
   }

	@SuppressWarnings("unchecked")
	@Override
	public List<EstadoGeneralHatoProduccionModelo> estadoGeneralHatoProduccion(Integer idFinca, Date fechaInicio, Date fechaFinal,
         Boolean tipoGrupoLote, String filtroConsulta) {
      try {
         List<EstadoGeneralHatoProduccionModelo> lista = new ArrayList<>();
         String[] parametros = {
            "Total kilos",
            "Vacas lactantes",
            "Vacas secas",
            "Dias en producción",
            "Dias seca",
            "Promedio kg/hato/día",
            "Promedio kg/vaca/día",
            "Producción 305 (termiandas)",
            "% grasa",
            "% sólidos",
            "% proteina"
         };

         // The stored procedure gets only the farm and the dates. tipoGrupoLote and filtroConsulta
         // are not passed, so this report is never restricted by lot.
         String consulta = "EXEC VAMPP.sp_ProduccionLechePromediosPorLactancia :idFinca, :fechaInicial, :fechaFinal";
         Query query = em.createNativeQuery(consulta);
         query.setParameter("idFinca", idFinca);
         setDate(query, "fechaInicial", fechaInicio);
         setDate(query, "fechaFinal", fechaFinal);
         // The timeout is in seconds, giving the procedure up to ten minutes.
         query.setHint("org.hibernate.timeout", 600);
         query.setHint("org.hibernate.readOnly", true);
         query.setHint("org.hibernate.fetchSize", 100);

         List<Object[]> listaProduccion = query.getResultList();

         // All 11 report lines are created before any results are read. Columns with no matching
         // result row stay unset instead of the line being absent.
         for (int i = 0; i < 11; i++) {
            EstadoGeneralHatoProduccionModelo fila = new EstadoGeneralHatoProduccionModelo();
            fila.setParametro(parametros[i]);
            lista.add(fila);
         }

         // Cada fila del resultado llena una columna: primera, segunda, tercera, cuarta o más lactancia y total.
         for (int i = 0; i < listaProduccion.size(); i++) {
            switch (i) {
               case 0:
                  // Kilos and day-based figures use df0, while counts of cows, kg per cow and the
                  // percentages use df1. This choice has to stay aligned with each line in all
                  // five cases.
                  lista.get(0).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setPrimera(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setPrimera(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 1:
                  lista.get(0).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setSegunda(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setSegunda(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 2:
                  lista.get(0).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setTercera(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setTercera(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 3:
                  lista.get(0).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setCuartaMas(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setCuartaMas(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               case 4:
                  lista.get(0).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[1])));
                  lista.get(1).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[2])));
                  lista.get(2).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[3])));
                  lista.get(3).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[4])));
                  lista.get(4).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[5])));
                  lista.get(5).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[6])));
                  lista.get(6).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[7])));
                  lista.get(7).setTotal(df0.format(Util.convertirADouble(listaProduccion.get(i)[8])));
                  lista.get(8).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[9])));
                  lista.get(9).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[10])));
                  lista.get(10).setTotal(df1.format(Util.convertirADouble(listaProduccion.get(i)[11])));
                  break;
               default:
                  break;
            }
         }

         return lista;
      } catch (Exception ex) {
         util.guardarError(ex);
         throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
      }
   }

    /**
     * Calcula los parametros de inventario, reproduccion, crecimiento y
     * produccion de la finca en el año anterior a la fecha especificada y los
     * compara con las metas de la finca.
     *
     * @param idFinca identificador de la finca relacionado con las hembras
     * @param fecha fecha desde donde se hará la resta de días
     * @param pve período voluntario de espera previo a la inseminación
     * @param edadServicio edad de las hembras en el primer servicio
     * @return true si se calculó al menos un parametro
     */
    @Override
    public Boolean parametrosFinca(Integer idFinca, Date fecha, Integer pve, Long edadServicio) {
        // One row per indicator, built only after every value is known.
        List<ParametrosFinca> lista = new ArrayList<ParametrosFinca>();
        // Values are appended strictly in the same order as the names in parametros. Position i
        // here must match parametros[i], parametrosTipo[i] and metas[i]. Inserting, removing or
        // reordering any add() call shifts every later indicator onto the wrong name.
        List<Double> resultados = new ArrayList<Double>();
        try {
            // There are 27 names. The three arrays below must keep the same length and order.
            String[] parametros = new String[]{
                "Vacas presentes",
                "Primerizas presentes",
                "Novillas presentes",
                "Vacas lactantes",
                "Vacas secas",
                "Hembras preñadas",
                "Hembras vacias",
                "IPC",
                "SPC",
                "IEP",
                "IEP esperado",
                "Edad primer parto",
                "Tasa preñez",
                "Tasa detección celos",
                "Tasa abortos",
                "IP primer servicio",
                "Gestación promedio",
                "Nacidos muertos",
                "Ganancia peso diaria",
                "Ganancia peso 205 dias",
                "Producción total",
                "Producción 305 días",
                "Leche/vaca/día",
                "Leche por IEP",
                "Leche/Dia de vida",
                "Dias lactancia promedio",
                "Dias seca promedio"
            };
            // This is the category of each indicator, matched by position with parametros.
            String[] parametrosTipo = new String[]{
                "Inventario",
                "Inventario",
                "Inventario",
                "Produccion",
                "Produccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Reproduccion",
                "Crecimiento",
                "Crecimiento",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion",
                "Produccion"
            };
            // These are goal ids matched by position with parametros. Zero means the indicator has
            // no goal and no comparison is made. A positive id is passed to comparaMeta.
            Integer[] metas = new Integer[]{
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                43,
                22,
                32,
                46,
                1,
                0,
                36,
                0,
                40,
                0,
                3,
                0,
                0,
                57,
                58,
                59,
                0,
                0,
                60,
                61
            };
            // The yearly window starts 365 days before fecha. Every "last year" query below uses
            // fechaInicio to fecha.
            Date fechaInicio = util.sumarRestarDias(fecha, -365);
            // This is the herd as of fecha. It counts animals born on or before fecha, either
            // never bought or bought on or before fecha, and either never exited or exited after
            // fecha. Females are split by number of calvings: more than 1 is a cow, exactly 1 is a
            // first-calver, 0 is a heifer.
            String consulta = "SELECT "
                    + " SUM(CASE WHEN v.numeroPartos > 1 THEN 1 ELSE 0 END) AS vacasMultiparas,"
                    + " SUM(CASE WHEN v.numeroPartos = 1 THEN 1 ELSE 0 END) AS primerizas,"
                    + " SUM(CASE WHEN v.numeroPartos = 0 THEN 1 ELSE 0 END) AS novillas "
                    + " FROM VAMPP.Vaca v"
                    + " JOIN vampp.Animal a ON v.idAnimal = a.id "
                    + " AND a.nacimiento <= :fecha AND a.idFinca = :idFinca"
                    + " LEFT JOIN vampp.Compra c ON a.idCompra = c.id "
                    + " AND a.idCompra IS NOT NULL"
                    + " LEFT JOIN vampp.Salida s ON a.idSalida = s.id "
                    + " AND a.idSalida IS NOT NULL"
                    + " LEFT JOIN vampp.Parto vp ON vp.IDANIMAL = a.id "
                    + " AND vp.NUMERO = v.numeroPartos"
                    + " WHERE (c.fecha <= :fecha OR c.fecha IS NULL)"
                    + " AND (s.fecha IS NULL OR s.fecha > :fecha)";
            long start = System.currentTimeMillis();
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fecha", fecha);
            List<Object[]> result = query.getResultList();
            Double vacas = 0d;
            Double primerizas = 0d;
            Double novillas = 0d;
            // The aggregate returns a single row, so the loop just takes its values. If no row
            // comes back, the counts stay 0.
            for (Object[] row : result) {
                vacas = Util.convertirADouble(row[0]);
                primerizas = Util.convertirADouble(row[1]);
                novillas = Util.convertirADouble(row[2]);
            }
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Conteo vacas(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            
            // Positions 0, 1 and 2 hold cows, first-calvers and heifers.
            resultados.add(vacas);
            resultados.add(primerizas);
            resultados.add(novillas);
            // This counts only animals still on the farm, with no date filter. An animal is
            // lactating when its current calving exists and that lactation has no drying record.
            // It is dry when both exist.
            consulta = 
                    "SELECT "+
                    "SUM(CASE WHEN VPAR.FECHA IS NOT NULL AND SECA.Fecha IS NULL " +
                    " THEN 1 ELSE 0 END) AS TotalLactantes, " +
                    "SUM(CASE WHEN VPAR.FECHA IS NOT NULL AND SECA.Fecha IS NOT NULL " +
                    " THEN 1 ELSE 0 END) AS TotalSecas " +
                    "FROM VAMPP.ANIMAL A " +
                    "LEFT JOIN VAMPP.VACA V " +
                    "ON A.ID = V.IDANIMAL " +
                    "LEFT JOIN VAMPP.PARTO VPAR " +
                    "ON A.ID = VPAR.IDANIMAL " +
                    "  AND VPAR.NUMERO = V.NUMEROPARTOS " +
                    "LEFT JOIN VAMPP.SECADO SECA " +
                    "ON SECA.IDANIMAL = A.ID " +
                    " AND SECA.LACTANCIA = V.NUMEROPARTOS " +
                    "WHERE A.IDFINCA = :idFinca " +
                    "AND A.IDSALIDA IS NULL";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            result = query.getResultList();
            Double lactantes = 0d;
            Double secas = 0d;
            for (Object[] row : result) {
                lactantes = Util.convertirADouble(row[0]);
                secas = Util.convertirADouble(row[1]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Lactantes y secas(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(lactantes);
            resultados.add(secas);
            // An animal with a DPREN value above 0 counts as pregnant. A null or 0 value counts as
            // open.
            consulta = "SELECT "
                    + "SUM(CASE WHEN V.DPREN > 0 THEN 1 ELSE 0 END) AS HEMBRAS_PREÑADAS, "
                    + "SUM(CASE WHEN V.DPREN IS NULL OR V.DPREN = 0 THEN 1 ELSE 0 END) AS HEMBRAS_VACIAS "
                    + "FROM VAMPP.ANIMAL A "
                    + "JOIN VAMPP.VACA V ON A.ID = V.IDANIMAL "
                    + "WHERE A.IDSALIDA IS NULL "
                    + "AND A.IDFINCA = :idFinca";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            result = query.getResultList();
            Double prenadas = 0d;
            Double vacias = 0d;
            for (Object[] row : result) {
                prenadas = Util.convertirADouble(row[0]);
                vacias = Util.convertirADouble(row[1]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Preñadas y vacias(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(prenadas);
            resultados.add(vacias);
            // The calving-interval and services-per-conception summary for the yearly window.
            List<Object[]> concepcion = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio,
                    fecha, "", true, null);
            List<Double> resultadoConcepcion = new ArrayList<Double>();
            for (Object[] row : concepcion) {
                for (int i = 0; i < row.length; i++) {
                    resultadoConcepcion.add(row[i] == null ? null : Util.convertirADouble(row[i]));
                }
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("SPC y INTPC(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // Element 0 of the flattened result fills IPC and element 2 fills SPC. This depends on
            // the column order returned by estadoGeneralHatoReproduccionConcepcion.
            resultados.add(resultadoConcepcion.get(0));
            resultados.add(resultadoConcepcion.get(2));
            // This covers calvings inside the window. The interval is the number of days since the
            // same animal's previous calving. A first calving has no previous one, so it gives
            // null and AVG ignores it. The age at first calving is in months, rounded to one
            // decimal.
            consulta
                    = "SELECT "
                    + "AVG(PANT.INT) AS INTP, "
                    + "SUM(CASE WHEN P.ABORTO = 1 THEN 1 ELSE 0 END) AS ABORT, "
                    + "ROUND(AVG(CAST(EDADP.EDAD AS FLOAT)),1) AS EDADPP "
                    + "FROM VAMPP.PARTO P "
                    + "INNER JOIN VAMPP.ANIMAL A ON A.ID = P.IDANIMAL "
                    /*INTERVALO ENTRE PARTOS*/
                    + " OUTER APPLY ( "
                    + "  SELECT DATEDIFF(DAY, PA.FECHA, P.FECHA) AS INT "
                    + "  FROM VAMPP.PARTO PA "
                    + "  WHERE PA.IDANIMAL = P.IDANIMAL "
                    + "  AND PA.NUMERO = P.NUMERO - 1"
                    + ") PANT "
                    /*EDAD DE LA VACA AL PRIMER PARTO*/
                    + " OUTER APPLY ( "
                    + "  SELECT TOP(1) DATEDIFF(MONTH, A.Nacimiento, FECHA) AS EDAD "
                    + "  FROM VAMPP.PARTO P1 "
                    + "  WHERE P1.IDANIMAL = P.IDANIMAL "
                    + "  AND P1.NUMERO = 1"
                    + ") EDADP "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA BETWEEN :fechaInicio AND :fecha";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            result = query.getResultList();
            Double iep = 0d;
            Double abort = 0d;
            Double edadpp = 0d;
            for (Object[] row : result) {
                iep = Util.convertirADouble(row[0]);
                abort = Util.convertirADouble(row[1]);
                edadpp = Util.convertirADouble(row[2]);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("IEP, EDADPP y Aborto(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            // This is position 9, the calving interval (IEP).
            resultados.add(iep);
            // The expected interval runs from each cow's latest calving to her expected next
            // calving. Cows missing either date are excluded. For example, a calving on day 0 and
            // an expected calving on day 400 contributes 400.
            consulta = 
                    "SELECT "+
                    "AVG(DATEDIFF(DAY, PAR.FECHA, V.PARTOESPERADO)) " + 
                    " FROM VAMPP.VACA V " + 
                    "LEFT JOIN VAMPP.ANIMAL A ON V.IDANIMAL = A.ID " + 
                    "OUTER APPLY (SELECT MAX(P.FECHA) AS FECHA FROM VAMPP.PARTO P WHERE P.IDANIMAL = A.ID) PAR "+
                    "WHERE A.IDFINCA = :idFinca AND V.PARTOESPERADO IS NOT NULL AND PAR.FECHA IS NOT NULL";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            Object obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("IEP esperado(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(Util.convertirADouble(obj));
            // Age at first calving goes here, at position 11, after the expected interval. That
            // keeps it aligned with the name list.
            resultados.add(edadpp);
            // The pregnancy-rate summary must hold at least 4 entries. Element 3 feeds the
            // pregnancy rate, the heat detection rate and the days to first service.
            List<TasaPrenezModelo> listaTasaPrenez = tasaPrenezResumen(idFinca, fecha, pve, edadServicio);
            resultados.add(listaTasaPrenez.get(3).getTasaPrenez()); //TASA DE PREÑEZ
            resultados.add(listaTasaPrenez.get(3).getTasaDeteccionCelo());
            // Position 14 uses the dedicated abortion-rate calculation.
            Double tasaAbortos = tasaAbortos(idFinca, fechaInicio, fecha);
            resultados.add(tasaAbortos);
            resultados.add(listaTasaPrenez.get(3).getDiasPrimerServicio().doubleValue());
            /*GESTACION PROMEDIO*/
            consulta = "SELECT AVG(GESTACION) "
                    + " FROM VAMPP.PARTO P "
                    + " LEFT JOIN VAMPP.ANIMAL A ON P.IDANIMAL = A.ID"
                    + " WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA BETWEEN :fechaInicio AND :fecha";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Gestacion promedio(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(Util.convertirADouble(obj));
            /*NACIDOS MUERTOS%*/
            consulta = "SELECT SUM(CASE WHEN C.ID IS NOT NULL THEN 1 ELSE 0 END) AS TOTAL, "
                    + "SUM(CASE WHEN C.MUERTA = 1 THEN 1 ELSE 0 END) AS MUERTAS "
                    + "FROM VAMPP.CRIAS C"
                    + " LEFT JOIN VAMPP.PARTO P ON P.ID = C.IDPARTO"
                    + " WHERE P.IDANIMAL IN (SELECT ID FROM VAMPP.ANIMAL WHERE IDFINCA = :idFinca)"
                    + " AND P.FECHA BETWEEN :fechaInicio AND :fecha ";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            Object[] resultado = (Object[]) query.getSingleResult();
            Double totalNacidos = Util.convertirADouble(resultado[0]);
            Double nacidosMuertos = Util.convertirADouble(resultado[1]);
            resultados.add((nacidosMuertos != null ? (nacidosMuertos / totalNacidos) * 100 : 0));
            /*GANANCIA PROMEDIO DIARIA*/
            consulta = "WITH PESOS AS ( "
                    + "SELECT "
                    + "P.IDANIMAL, "
                    + "P.FECHA, "
                    + "P.KILOS, "
                    + "LAG(P.FECHA) OVER (PARTITION BY P.IDANIMAL ORDER BY P.FECHA) AS FECHA_ANT, "
                    + "LAG(P.KILOS) OVER (PARTITION BY P.IDANIMAL ORDER BY P.FECHA) AS KILOS_ANT "
                    + "FROM VAMPP.PESOS P "
                    + "INNER JOIN VAMPP.ANIMAL A ON A.ID = P.IDANIMAL "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND P.FECHA >= :fechaInicio "
                    + "AND P.FECHA < DATEADD(DAY, 1, :fecha)"
                    + ") "
                    + "SELECT "
                    + "AVG("
                    + "(KILOS - KILOS_ANT) * 1000.0 / NULLIF(DATEDIFF(DAY, FECHA_ANT, FECHA), 0)"
                    + ") AS PromedioGananciaGeneral_g_dia "
                    + "FROM PESOS "
                    + "WHERE FECHA_ANT IS NOT NULL";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            resultados.add(Util.convertirADouble(obj));
            /*GANANCIA PROMEDIO DIARIA ANIMAL A LOS 205 DIAS*/
            consulta = "WITH Animales AS ( "
                    + "SELECT A.ID, A.NACIMIENTO, DATEADD(DAY, 205, A.NACIMIENTO) AS FECHA_OBJ "
                    + "FROM VAMPP.ANIMAL A "
                    + "WHERE A.IDFINCA = :idFinca"
                    + "), "
                    + "Candidato AS ("
                    + "SELECT A.ID AS IDANIMAL, Psel.FECHA, Psel.KILOS "
                    + "FROM Animales A "
                    + " OUTER APPLY ("
                    + "SELECT TOP (1) P1.FECHA, P1.KILOS "
                    + " FROM VAMPP.PESOS P1 "
                    + " WHERE P1.IDANIMAL = A.ID AND P1.FECHA <= A.FECHA_OBJ "
                    + " AND P1.FECHA >= :fechaInicio AND P1.FECHA <  DATEADD(DAY, 1, :fecha) "
                    + " ORDER BY P1.FECHA DESC"
                    + ") Pantes "
                    + " OUTER APPLY ( "
                    + " SELECT TOP (1) P2.FECHA, P2.KILOS "
                    + " FROM VAMPP.PESOS P2 "
                    + " WHERE P2.IDANIMAL = A.ID AND P2.FECHA >= A.FECHA_OBJ "
                    + " AND P2.FECHA >= :fechaInicio AND P2.FECHA < DATEADD(DAY, 1, :fecha) "
                    + " ORDER BY P2.FECHA ASC"
                    + ") Pdespues "
                    + " OUTER APPLY ( "
                    + " SELECT "
                    + " CASE WHEN Pantes.FECHA IS NULL THEN Pdespues.FECHA "
                    + " WHEN Pdespues.FECHA IS NULL THEN Pantes.FECHA "
                    + " WHEN DATEDIFF(DAY, Pantes.FECHA, A.FECHA_OBJ) <= DATEDIFF(DAY, A.FECHA_OBJ, Pdespues.FECHA) "
                    + " THEN Pantes.FECHA ELSE Pdespues.FECHA END AS FECHA, "
                    + " CASE WHEN Pantes.FECHA IS NULL THEN Pdespues.KILOS "
                    + " WHEN Pdespues.FECHA IS NULL THEN Pantes.KILOS "
                    + "WHEN DATEDIFF(DAY, Pantes.FECHA, A.FECHA_OBJ) "
                    + " <= DATEDIFF(DAY, A.FECHA_OBJ, Pdespues.FECHA) "
                    + " THEN Pantes.KILOS ELSE Pdespues.KILOS END AS KILOS"
                    + ") Psel "
                    + " WHERE Psel.FECHA IS NOT NULL"
                    + "), "
                    + " Ganancia205 AS ("
                    + "SELECT "
                    + "C.IDANIMAL, "
                    + "(C.KILOS - PA.KILOS) * 1000.0 / NULLIF(DATEDIFF(DAY, PA.FECHA, C.FECHA), 0) AS GANANCIA_205 "
                    + "FROM Candidato C "
                    + " OUTER APPLY ( "
                    + " SELECT TOP (1) PA.FECHA, PA.KILOS "
                    + " FROM VAMPP.PESOS PA "
                    + " WHERE PA.IDANIMAL = C.IDANIMAL AND PA.FECHA < C.FECHA "
                    + " ORDER BY PA.FECHA DESC"
                    + ") PA "
                    + "WHERE PA.FECHA IS NOT NULL"
                    + ") "
                    + "SELECT "
                    + "AVG(GANANCIA_205) AS PromedioGanancia205_g_dia "
                    + "FROM Ganancia205;";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            resultados.add(Util.convertirADouble(obj));
            /*PRODUCCION TOTAL*/
            consulta = "EXEC VAMPP.sp_ProduccionLechePromedios :idFinca, :fechaInicial, :fechaFinal";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaInicial", fechaInicio);
            setDate(query, "fechaFinal", fecha);
            // The timeout is in seconds and allows up to 10 minutes for the procedure.
            query.setHint("org.hibernate.timeout", 600);
            query.setHint("org.hibernate.readOnly", true);
            query.setHint("org.hibernate.fetchSize", 100);
            Object[] produccion = (Object[]) query.getSingleResult();
            Double produccionTotal = Util.convertirADouble(produccion[0]);
            Double produccion305 = Util.convertirADouble(produccion[2]);
            Double kilosVacaDia = Util.convertirADouble(produccion[4]);
            Double kilosVacaIep = Util.convertirADouble(produccion[6]);
            Double diasLactancia = Util.convertirADouble(produccion[8]);
            resultados.add(produccionTotal);
            resultados.add(produccion305);
            resultados.add(kilosVacaDia);
            resultados.add(kilosVacaIep);
            /*LECHE POR DIA DE VIDA EN PROMEDIO*/
            consulta = "EXEC VAMPP.sp_PromedioKilosDiaVidaFinca :idFinca, :fechaFinal";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaFinal", fecha);
            query.setHint("org.hibernate.timeout", 600);
            query.setHint("org.hibernate.readOnly", true);
            query.setHint("org.hibernate.fetchSize", 100);
            start = System.currentTimeMillis();
            Object[] produccionVida = (Object[]) query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Produccion total/305/kg por dia/kg por iep(): " + elapsedTime / 1000.0f);
            Double kilosDiaVida = Util.convertirADouble(produccionVida[0]);
            Double kilosIepDiaVida = Util.convertirADouble(produccionVida[1]);
            Double kilosVaquillaDiaVida = Util.convertirADouble(produccionVida[2]);
            // Milk per day of life must be appended before average lactation days, which was read
            // earlier. This matches positions 24 and 25 of the name list.
            resultados.add(kilosDiaVida);
            resultados.add(diasLactancia);
            /*Días promedio seca*/
            consulta = "SELECT AVG(DATEDIFF(DAY, S.FECHA, P.FECHA)) "
                    + "FROM VAMPP.SECADO S "
                    + "LEFT JOIN VAMPP.ANIMAL A ON S.IDANIMAL = A.ID "
                    + "LEFT JOIN VAMPP.PARTO P ON P.IDANIMAL = S.IDANIMAL AND P.NUMERO = S.LACTANCIA + 1 "
                    + "WHERE A.IDFINCA = :idFinca "
                    + "AND S.FECHA BETWEEN :fechaInicio AND :fecha";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            query.setParameter("fechaInicio", fechaInicio);
            query.setParameter("fecha", fecha);
            obj = query.getSingleResult();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Dias seca promedio(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            resultados.add(Util.convertirADouble(obj));

            //Tipo de finca
            consulta = "SELECT TIPO FROM VAMPP.FINCA F WHERE F.ID = :idFinca ";
            query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            obj = query.getSingleResult();
            String tipoFinca = obj.equals("L") ? "Lecheria" : "Doble";
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Tipo de finca(): " + elapsedTime / 1000.0f);
            start = System.currentTimeMillis();
            List<MetasModelo> metasFinca = servicioMetas.obtenerMetas(idFinca, tipoFinca);
            // Every indicator gets a row even when its value is null.
            for (int i = 0; i < parametros.length; i++) {
                ParametrosFinca fila = new ParametrosFinca();
                fila.setIdFinca(idFinca);
                fila.setNombre(parametros[i]);
                fila.setTipo(parametrosTipo[i]);
                fila.setFecha(fecha);
                fila.setValor(resultados.get(i));
                Integer idMeta = metas[i];
                /*Obtener meta y compararla con valor para mostrar semaforo*/
                if (idMeta > 0) {
                    comparaMeta(idMeta, metasFinca, fila);
                }
                lista.add(fila);
            }
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("Metas comparar(): " + elapsedTime / 1000.0f);
            // The farm's stored parameters are replaced by those just calculated, which the screen reads back.
            servicioParametrosFinca.eliminarParametros(idFinca);
            lista.forEach(servicioParametrosFinca::guardar);
            // The loop always adds 27 rows, so this returns true whenever no exception occurred.
            if(!lista.isEmpty()){
                return true;
            }
            return false;
        } catch (Exception ex) {
            // The error is logged first, then rethrown wrapped so callers see a ServicioExcepcion.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Looks up the goal whose id equals idMeta; only the first match is used, and if none matches
     * parametro is left untouched.
     */
    public void comparaMeta(Integer idMeta, List<MetasModelo> metas, ParametrosFinca parametro) {
        Optional<MetasModelo> meta =
                metas.stream().filter(i -> i.getId().equals(idMeta)).findFirst();
        if (meta.isPresent()) {
            MetasModelo m = meta.get();
            // The expected value is set even when parametro has no value or the objective is
            // neither "Descendente" nor "Ascendente"; in those cases the flag is not changed.
            parametro.setValorEsperado(m.getValor());

            // For a "Descendente" goal, lower is better: at or below the goal gives 0, above
            // limiteSuperior gives 2, and anything in between gives 1. With goal 10 and upper
            // limit 15, a value of 8 gives 0, 12 gives 1 and 16 gives 2.
            if (m.getObjetivo().equals("Descendente") && parametro.getValor() != null) {
                if (parametro.getValor().equals(m.getValor())
                        || parametro.getValor() < m.getValor()) {
                    parametro.setBandera(0);
                } else if (parametro.getValor() > m.getLimiteSuperior()) {
                    parametro.setBandera(2);
                } else if (parametro.getValor() <= m.getLimiteSuperior()) {
                    parametro.setBandera(1);
                }
            }
            // For an "Ascendente" goal, higher is better: at or above the goal gives 0, and below
            // limiteInferior gives 2. Otherwise the flag is 1 only when the value is also at most
            // limiteSuperior; if not, the flag is left unchanged.
            if (m.getObjetivo().equals("Ascendente") && parametro.getValor() != null) {
                if (parametro.getValor().equals(m.getValor())
                        || parametro.getValor() > m.getValor()) {
                    parametro.setBandera(0);
                } else if (parametro.getValor() < m.getLimiteInferior()) {
                    parametro.setBandera(2);
                } else if (parametro.getValor() <= m.getLimiteSuperior()) {
                    parametro.setBandera(1);
                }
            }
        }
    }

    @Override
    public Double[] diasVacaPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        // Always five slots. They stay 0.0 only if the query fails, and in that case an exception
        // is thrown instead of returning them.
        Double resultado[] = {0.0, 0.0, 0.0, 0.0, 0.0};
        try {
            Object[] result = (Object[]) em.createNamedQuery("ServicioVaca.diasVacaPeriodo()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fechaInicial", fechaInicial)
                    .setParameter("fechaFinal", fechaFinal)
                    .getSingleResult();
            // Only columns 5 to 9 of the row are read, so the query's column order must stay
            // aligned with these indexes.
            resultado[0] = Util.convertirADouble(result[5]);
            resultado[1] = Util.convertirADouble(result[6]);
            resultado[2] = Util.convertirADouble(result[7]);
            resultado[3] = Util.convertirADouble(result[8]);
            // Only the last column is defaulted to 0.0 when null; the other four are passed to the
            // converter as they come.
            resultado[4] = result[9] != null ? Util.convertirADouble(result[9]) : 0.0;
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public PromediosProduccionModelo produccionLechePromedios(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        PromediosProduccionModelo promedios = new PromediosProduccionModelo();
        try {
            String consulta = "EXEC VAMPP.sp_ProduccionLechePromedios :idFinca, :fechaInicial, :fechaFinal";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaInicial", fechaInicial);
            setDate(query, "fechaFinal", fechaFinal);
            Object[] produccion = (Object[]) query.getSingleResult();
            // Only the even columns 0 through 10 are read. The stored procedure's column order
            // must match these indexes.
            promedios.setProduccionTotal(Util.convertirADouble(produccion[0]));
            promedios.setProduccion305(Util.convertirADouble(produccion[2]));
            promedios.setProduccionVacaDia(Util.convertirADouble(produccion[4]));
            promedios.setProduccionPorIep(Util.convertirADouble(produccion[6]));
            promedios.setDiasLactancia(Util.convertirAInteger(produccion[8]));
            promedios.setDiasSeca(Util.convertirAInteger(produccion[10]));
            return promedios;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Double tasaAbortos(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        try {
            String consulta = "EXEC VAMPP.sp_TasaAbortos :idFinca, :fechaInicial, :fechaFinal";
            Query query = em.createNativeQuery(consulta);
            query.setParameter("idFinca", idFinca);
            setDate(query, "fechaInicial", fechaInicial);
            setDate(query, "fechaFinal", fechaFinal);
            Object[] abortos = (Object[]) query.getSingleResult();
            Double tasaAbortos = Util.convertirADouble(abortos[0]);
            return tasaAbortos;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<VacaModelo> obtenerVacasPresentesFecha(Integer idFinca, Date fecha) {
        List<VacaModelo> listaVacas = new ArrayList<>();
        try {
            List<Object[]> vacas = em.createNamedQuery("ServicioVaca.obtenerVacasPresentesFecha()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("fecha", fecha)
                    .getResultList();
            if (vacas.isEmpty()) {
                // An empty result returns null rather than an empty list, so callers must check
                // for null.
                return null;
            }
            for (Object[] o : vacas) {
                VacaModelo vaca = new VacaModelo();
                // The indexes 0 to 28 map one-to-one to the named query's select list. Adding or
                // reordering columns there shifts every field below.
                vaca.setIdAnimal(Util.convertirAInteger(o[0]));
                vaca.setIdVaca(Util.convertirAInteger(o[1]));
                vaca.setCodigo(Util.convertirAString(o[2]));
                vaca.setNombre(Util.convertirAString(o[3]));
                vaca.setNacimiento(Util.convertirADate(o[4]));
                vaca.setRaza(Util.convertirAString(o[5]));
                vaca.setCedula(Util.convertirAString(o[6]));
                vaca.setPatronColor(Util.convertirAString(o[7]));
                vaca.setLote(Util.convertirAInteger(o[8]));
                vaca.setTatuaje(Util.convertirAString(o[9]));
                vaca.setIdFinca(Util.convertirAInteger(o[10]));
                vaca.setRazaGrande(Util.convertirAInteger(o[11]));
                vaca.setRazaPDC(Util.convertirAString(o[12]));
                vaca.setValorNacimiento(Util.convertirAInteger(o[13]));
                vaca.setIdTipoAnimal(Util.convertirAInteger(o[14]));
                vaca.setIdMadre(Util.convertirAInteger(o[15]));
                vaca.setIdPadre(Util.convertirAInteger(o[16]));
                vaca.setIdCompra(Util.convertirAInteger(o[17]));
                vaca.setIdRegistro(Util.convertirAInteger(o[18]));
                vaca.setIdSalida(Util.convertirAInteger(o[19]));
                vaca.setIdDestete(Util.convertirAInteger(o[20]));
                vaca.setNumeroPartos(Util.convertirAInteger(o[21]));
                vaca.setAbierta(Util.convertirADate(o[22]));
                vaca.setComentarioAbierta(Util.convertirAString(o[23]));
                vaca.setDPren(Util.convertirAInteger(o[24]));
                vaca.setNoRetornoCelo(Util.convertirABoolean(o[25]));
                vaca.setPartoEsperado(Util.convertirADate(o[26]));
                vaca.setSeca(Util.convertirAInteger(o[27]));
                vaca.setToroPrenez(Util.convertirAString(o[28]));
                listaVacas.add(vaca);
            }
            return listaVacas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Vaca vaca) {
        try {
            // The entity must be managed in this persistence context, because JPA rejects removing
            // a detached instance.
            em.remove(vaca);
            // Flushing here makes constraint violations surface inside this try, so they are
            // logged and wrapped instead of appearing at commit.
            em.flush();
            return true;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando la vaca", ex);
        }
    }

    @Transactional
    @Override
    public Vaca guardar(Vaca vaca) {
        try {
            em.persist(vaca);
            em.flush(); // Forces SQL INSERT
            // Reloads the row so that values filled in by the database, such as defaults or
            // triggers, appear on the returned instance.
            em.refresh(vaca); // Refreshes state
            return vaca;
        } catch (Exception ex) {
            util.guardarError(ex);
            // Unlike the other methods, this one wraps the cause without adding a message.
            throw new ServicioExcepcion(ex);
        }
    }

    /**
     * Binds the date with TemporalType.DATE, so only the calendar day is sent and any time of day
     * is dropped.
     */
    private static void setDate(Query q, String name, Date value) {
        q.setParameter(name, value, TemporalType.DATE);
    }

}
