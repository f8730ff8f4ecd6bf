/*
 * Computes herd reproduction indicators: a per-animal service rate from calving and service dates,
 * pregnancy-rate summaries by lactation group, and a general reproduction table filled from native
 * SQL. The group summaries walk each animal record, count it as present and possibly lactating,
 * and add each eligible animal through tasaPrenezAgrupar into its own group and into "Todas". Only
 * after that does tasaPrenezTotalizar turn the sums into averages and rates. The general table is
 * built row by row from the "Vacas" results and then filled column by column for the other groups,
 * so later index lookups rely on the row order set first.
 */
package com.fennemex.vampp.servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.Query;

public class ServicioVacaBD extends ServicioBase implements ServicioVaca {
	
    /**
     * Used only to record an exception before it is rethrown as a ServicioExcepcion.
     */
    @Inject
    private Util util;
	/**
	 * Formats computed columns with at most two decimals and no trailing zeros, so 2.456 becomes
	 * "2.46" and 3.0 becomes "3".
	 */
	DecimalFormat df2 = new DecimalFormat("0.##");
	
	/**
	 * Calcula la tasa de servicio
	 * @param fechaParto
	 * @param servicios
	 * @param pve
	 * @return
	 */
	public List<Double> tasaServicio(Date fechaParto, String[] servicios, Integer pve) {
		// The counts are Doubles because the undetected-heat updates add Math.floor results.
		Double celosNoDetectados = 0.0;
		Double celosDetectados = 0.0;
		Double tasaServicio = 0.0;
		// Starts as the waiting period and is lowered only when the first service falls before
		// that period ends.
		Integer pveAjustado = pve;
		
		// The calving date plus pve days; services are expected from this day on.
		Date fechaLista = Util.sumarDiasAFecha(fechaParto, pve);			
		if (servicios != null) {			
			List<Date> fechasServicio = new ArrayList<>();			
			for (int i= 0; i<servicios.length; i++) {					
				DateTimeFormatter formatoFecha = DateTimeFormatter.ofPattern("dd/MM/yyyy");
				// Strings must be dd/MM/yyyy. Any other form makes LocalDate.parse throw
				// DateTimeParseException, which is not caught here.
				Date servicio = java.sql.Date.valueOf(LocalDate.parse(servicios[i], formatoFecha));
				fechasServicio.add(servicio);
			}
			// Intervals are taken between neighbouring dates, so sorting first makes the result
			// independent of input order.
			Collections.sort(fechasServicio);
			
			for (int i=0; i< fechasServicio.size(); i++) {				
				Date servicio = fechasServicio.get(i);				
				Long intervaloParto  = Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, servicio);					
				if (i> 0) {
					Date servicioAnterior = fechasServicio.get(i - 1);
					Long intervalo  = Util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior, servicio);						
					
					// Intervals of 18-25 days, 37-47 days or 55 days and more between services
					// each count as one detected heat; other intervals add nothing here.
					if (intervalo > 17 && intervalo < 26) {
						celosDetectados++;
					} else if (intervalo > 36 && intervalo < 48) {
						celosDetectados++;
					} else if (intervalo > 54) {
						celosDetectados++;
					}
					
					// Undetected heats come from the same interval. Below 4 days adds 0, 4-17 adds
					// 1, 27-36 adds 2 and 37-47 adds 1. 48-54 adds 2, since 37-47 is taken by the
					// branch before. 18-26 days and 55 days and more add the rounded count of
					// 21-day cycles less one, so 63 days gives floor(3 - 1 + 0.5) = 2 and 21 days
					// gives 0.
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
						celosNoDetectados = celosNoDetectados + Math.floor(intervalo/21.0 - 1 + 0.5);
					}
				} else {
					// A first service before the waiting period ends moves the count's start to
					// that service day, so the term below becomes zero instead of negative.
					if (servicio.before(fechaLista)) {
						Long intServicioFechaLista  = Util.obtenerDiferenciaDeDiasEntreFechas(fechaParto, servicio);
						pveAjustado = intServicioFechaLista.intValue();
					}
					celosDetectados++;
					// Rounds the 21-day cycles from the end of the waiting period to the first
					// service. With pve 50 and a first service on day 92, (92 - 50) / 21 = 2 and
					// floor(2.5) = 2 missed heats. With a first service on day 40, pveAjustado is
					// 40 and nothing is added.
					celosNoDetectados = celosNoDetectados + Math.floor((intervaloParto-pveAjustado)/21.0 + 0.5);
				}					
			}	
			// This runs only when there is at least one date, and the first service always adds
			// one detected heat, so the divisor is never zero. An empty array leaves the rate at
			// zero.
			if (!fechasServicio.isEmpty()) {
				// For example, 3 detected and 2 undetected give 3 / 5 * 100 = 60.
				tasaServicio = (celosDetectados/(celosNoDetectados+celosDetectados)) * 100;
			}
		}
		// Callers read the result by position: index 0 is the rate, 1 the detected heats, 2 the
		// undetected heats.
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
		// Works on a list supplied by the caller; tasaPrenezResumen repeats the same steps on
		// records it loads itself.
		List<TasaPrenezModelo> lista = new ArrayList<>();
		TasaPrenezModelo todas = new TasaPrenezModelo();
		todas.setGrupoAnimal("Todas");
		TasaPrenezModelo vacas = new TasaPrenezModelo();
		vacas.setGrupoAnimal("Vacas");
		TasaPrenezModelo primerizas = new TasaPrenezModelo();
		primerizas.setGrupoAnimal("Primerizas");
		TasaPrenezModelo novillas = new TasaPrenezModelo();
		novillas.setGrupoAnimal("Novillas");
				
		// Every animal in the list counts toward "Todas", eligible or not.
		todas.setPresentes(listaVacas.size());
		for (TasaPrenezIndividualModelo vaca: listaVacas) {
			Integer lactancia = vaca.getLactancia();			
			// Unboxing the lactation number means a null value throws NullPointerException. 0 goes
			// to Novillas, 1 to Primerizas and any other number to Vacas.
			switch (lactancia) {
			case 0:
				novillas.setPresentes(novillas.getPresentes()+1);
				break;
			case 1:
				primerizas.setPresentes(primerizas.getPresentes()+1);						
				// An animal counts as lactating when it has a reference date and no drying-off
				// date. Heifers are never counted, so lactating "Todas" covers only the other two
				// groups.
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
			// Only eligible animals whose open date is absent or later than fecha feed the sums.
			// Each is added twice, once to its group and once to "Todas".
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
		// Totals must come after every animal is added, since they divide the sums by the number
		// of eligible animals.
		tasaPrenezTotalizar(vacas);
		tasaPrenezTotalizar(primerizas);
		tasaPrenezTotalizar(novillas);
		tasaPrenezTotalizar(todas);
		
		// The returned order is Vacas, Primerizas, Novillas, Todas.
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
		// Each call adds one eligible animal. Null per-animal values count as zero rather than
		// excluding the animal.
		grupo.setElegibles(grupo.getElegibles()+1);
		// An animal counts as pregnant only when it has a positive number of pregnancy days.
		grupo.setPrenadas(grupo.getPrenadas()+((vaca.getDiasPrenez() != null && vaca.getDiasPrenez() > 0) ? 1 : 0));
		grupo.setDiasAbierta(grupo.getDiasAbierta()+(vaca.getDiasAbierta() != null ? vaca.getDiasAbierta(): 0));
		grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio()+(vaca.getDiasPrimerServicio() != null ? vaca.getDiasPrimerServicio() : 0));
		grupo.setCelos(grupo.getCelos()+(vaca.getCelos() != null ? vaca.getCelos() : 0));
		grupo.setServicios(grupo.getServicios()+(vaca.getServicios() != null ? vaca.getServicios() : 0));
		grupo.setConcepciones(grupo.getConcepciones()+(vaca.getConcepciones() != null ? vaca.getConcepciones() : 0));
		grupo.setCelosDetectados(grupo.getCelosDetectados()+(vaca.getCelosDetectados() != null ? vaca.getCelosDetectados() : 0));
		grupo.setCelosNoDetectados(grupo.getCelosNoDetectados()+(vaca.getCelosNoDetectados() != null ? vaca.getCelosNoDetectados() : 0));
		// Expected heats are recomputed from the running totals on each call, so after the last
		// animal they equal the group's detected plus undetected heats.
		grupo.setCelosEsperados(grupo.getCelosDetectados()+grupo.getCelosNoDetectados());
		// Per-animal service rates, already in percent, are summed here and averaged in
		// tasaPrenezTotalizar.
		grupo.setTasaServicio(grupo.getTasaServicio()+(vaca.getTasaServicio() != null ? vaca.getTasaServicio() : 0));
	}
	
	/**
	 * Totaliza los datos calculados a partir de los valores individuales agrupados
	 * @param grupo
	 */
	@Override
	public void tasaPrenezTotalizar(TasaPrenezModelo grupo) {		
		// A group with no eligible animals is left with its sums and unset rates, which avoids
		// dividing by zero.
		if (grupo.getElegibles().equals(0)) {
			return;
		}
		// Turns the summed day counts into means over the eligible animals.
		grupo.setDiasPrimerServicio(grupo.getDiasPrimerServicio()/grupo.getElegibles());
		grupo.setDiasAbierta(grupo.getDiasAbierta()/grupo.getElegibles());
		// Services per conception is null when there are no conceptions. Its inverse is the
		// conception rate as a fraction: 10 services and 4 conceptions give 2.5 and 0.4.
		grupo.setServiciosPorConcepcion(grupo.getConcepciones() > 0 ? (double)grupo.getServicios()/grupo.getConcepciones() : null);
		grupo.setTasaConcepcion(grupo.getServiciosPorConcepcion() != null ? 1.0/grupo.getServiciosPorConcepcion() : null);
		// Services as a percent of observed heats; null when no heats were recorded.
		grupo.setTasaCelosObservadosServidos(grupo.getCelos() > 0 ? (grupo.getServicios()/(double)grupo.getCelos())*100 : null);
		// The summed percentages become a mean fraction: three animals at 50, 60 and 70 give 180 /
		// 3 / 100 = 0.6.
		grupo.setTasaServicio(grupo.getTasaServicio()!= null ? grupo.getTasaServicio()/grupo.getElegibles()/100 : null);
		if (grupo.getCelosDetectados() != null && grupo.getCelosEsperados() != null) {
			grupo.setTasaDeteccionCelo(grupo.getCelosDetectados()/grupo.getCelosEsperados() * 100.0);
		}
		// The rate stored below counts heats plus services as detected and replaces the value set
		// just above. For example, 5 heats, 10 services and 5 undetected give 15 / 20 * 100 = 75.
		Double totalCelosDetectados = grupo.getCelos() + grupo.getServicios();
		if (grupo.getCelosDetectados() != null && grupo.getCelosEsperados() != null) {
			grupo.setTasaDeteccionCelo(totalCelosDetectados/(totalCelosDetectados + grupo.getCelosNoDetectados()) * 100.0);
		}
		// Pregnancy rate is taken while the service and conception rates are still fractions: 0.6
		// * 0.4 * 100 = 24.
		if (grupo.getTasaConcepcion() != null && grupo.getTasaServicio() != null) {
			grupo.setTasaPrenez((grupo.getTasaServicio() * grupo.getTasaConcepcion()) * 100.0);
		}
		
		// Only now are both rates scaled to percent, 40 and 60 in the example. Moving these lines
		// above the pregnancy rate would multiply it by 10,000.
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
		
		// Loads per-animal records for the farm at the given date, waiting period and service age.
		// The steps that follow match tasaPrenezFinca line for line, so a change to the grouping
		// rules must be made in both.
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
		// Any failure, query errors included, is logged through util and rethrown as
		// ServicioExcepcion with the original exception as cause.
		try {
			List<EstadoGeneralHatoReproduccionModelo> lista = new ArrayList<>();
			List<Object[]> vacas = estadoGeneralHatoReproduccionGrupo(idFinca, fechaInicio, fechaFinal, "Vacas", tipoGrupoLote, filtroConsulta);
			List<Object[]> concepcionVacas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "Vacas", tipoGrupoLote, filtroConsulta);
			List<Object[]> primerizas = estadoGeneralHatoReproduccionGrupo(idFinca, fechaInicio, fechaFinal, "Primerizas", tipoGrupoLote, filtroConsulta);
			List<Object[]> concepcionPrimerizas = estadoGeneralHatoReproduccionConcepcion(idFinca, fechaInicio, fechaFinal, "Primerizas", tipoGrupoLote, filtroConsulta);
			// Row labels. The group query fills the first seven in order; the conception query
			// lands from the eighth label on, at index i + 7.
			String[] parametros = {"Total partos","Partos dificiles", "Partos asistidos", "Intervalo entre partos","% abortos","Edad primer parto","Parto-concepción (paridas)","Parto-concepción (concebidas)","Total servicios","Servicios/concepción"};
			// Only the Vacas results create rows. Each later loop sets another column on rows
			// found by index, so this loop must run first and produce every row those loops reach.
			for (Object[] row: vacas) {
				for (int i = 0; i < row.length; i++) {
					EstadoGeneralHatoReproduccionModelo fila = new EstadoGeneralHatoReproduccionModelo();
					fila.setParametro(parametros[i]);
					// Null or an Integer zero shows as an empty cell; a zero of another numeric
					// type fails equals(0) and is printed.
					fila.setVacas(row[i] == null ? "" : (row[i].equals(0) ? "" : Util.convertirAString(row[i])));
					lista.add(fila);
				}
			}
			
			for (Object[] row: concepcionVacas) {
				for (int i = 0; i < row.length; i++) {
					EstadoGeneralHatoReproduccionModelo fila = new EstadoGeneralHatoReproduccionModelo();
					fila.setParametro(parametros[i+7]);
					// The first two conception columns are converted as they are and later ones go
					// through df2. A null in a later column leaves the cell unset.
					if (i < 2) {
						fila.setVacas(Util.convertirAString(row[i]));
					} else {
						if (row[i] != null) {
							fila.setVacas(df2.format(row[i]));
						}
					}
					lista.add(fila);
				}
			}
			
			for (Object[] row: primerizas) {
				for (int i = 0; i < row.length; i++) {
					// Rows are addressed by column index, which assumes a single result row, as an
					// aggregate query without GROUP BY returns.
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
			
			// Heifers get only conception figures, so their cells in the first seven rows are
			// never set.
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
			
			// An empty group name applies no calving-number filter, giving the whole-herd column.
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
		// Each row holds seven aggregates: calvings, and difficult and assisted calvings (history
		// containing 1 or 3). Then come mean calving interval, abortions, mean months to first
		// calving rounded to one decimal, and mean days from calving to a positive or confirmed
		// service.
		String consulta = "SELECT COUNT(*), " +
				"SUM(CASE WHEN P.HISTORIA LIKE '%1%' THEN 1 ELSE 0 END) AS PDIF, " +
				"SUM(CASE WHEN P.HISTORIA LIKE '%3%' THEN 1 ELSE 0 END) AS PASIS, ";
		// An interval to a previous calving exists only for later calvings. Primerizas get NULL in
		// the same position, so every group keeps seven columns.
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
		// The analysis table is joined under the same condition that adds the VG.GRUPO filter
		// below. Unboxing tipoGrupoLote here means a null flag throws NullPointerException.
		if (!tipoGrupoLote && filtroConsulta != null && !filtroConsulta.isEmpty()) {
			consulta += " LEFT OUTER JOIN VAMPP.ANALISIS VG " + 
					" ON A.ID = VG.IDANIMAL ";
		}
		consulta += "WHERE P.IDANIMAL = A.ID AND P.FECHA BETWEEN :fechaInicio AND :fechaFinal ";
		// "Vacas" keeps calvings after the first, any other non-empty name keeps only first
		// calvings, and an empty name keeps all.
		if (!grupo.equals("")) {
			if (grupo.equals("Vacas")) {
				consulta += "AND P.NUMERO > 1";
			} else {
				consulta += "AND P.NUMERO = 1";
			}						
		}
	
		// Filter values are bound as parameters rather than written into the SQL, and their count
		// sets the number of markers added below.
		List<String> valoresFiltro = new ArrayList<>();
		if (filtroConsulta != null && !filtroConsulta.isEmpty()) {
			valoresFiltro = valoresFiltro(filtroConsulta);
		}
		// A true flag filters by lot, a false flag by analysis group.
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
		// The names filtro0, filtro1 and so on match the markers built by marcadoresFiltro.
		for (int i = 0; i < valoresFiltro.size(); i++) {
			query.setParameter("filtro" + i, valoresFiltro.get(i));
		}
		lista = query.getResultList();																
		return lista;
	}

	/**
	 * Splits a comma list, trims each item, strips surrounding single quotes and turns doubled
	 * quotes into one: "'A', 'O''B', C" gives A, O'B and C.
	 */
	private static List<String> valoresFiltro(String filtro) {
		List<String> valores = new ArrayList<>();
		for (String valor : filtro.split(",")) {
			String v = valor.trim();
			// The length check keeps a lone quote character as it is instead of stripping it.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			valores.add(v);
		}
		return valores;
	}

	/**
	 * Builds the named placeholders for an IN clause: 3 gives ":filtro0, :filtro1, :filtro2" and 0
	 * gives an empty string.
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
}
