package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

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

}
