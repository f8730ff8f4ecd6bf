/*
 * Computes breeding indicators for a herd from two lists of calving records, one for adult cows
 * and one for first-calvers, and supports a table that shows them against farm goals. Each
 * calculation walks both lists the same way: for every calving it queries the services of the
 * following lactation, then averages intervals or counts services. The results come back as
 * positional lists, with cows always before first-calvers. The calving lists and the group/lot
 * filter fields are shared state, so they must be set before any calculation runs. A cell factory
 * for the parameters tree table highlights rows, and the goal methods turn a farm goal into
 * display text or numbers.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.util.Callback;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {
	
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private Util util;
	
	/**
	 * Calving records of first-calvers. It starts empty and is only read here, so every
	 * calculation returns nothing useful until it is filled.
	 */
	private List<PartoModelo> listaPartosPrimerizas = new ArrayList<PartoModelo>();	
	/**
	 * Calving records of adult cows. It is read by the same methods and in the same way as the
	 * first-calver list.
	 */
	private List<PartoModelo> listaPartosVacas = new ArrayList<PartoModelo>();

	@FXML
	private TreeTableView ttbParametros = new TreeTableView();
	
	/**
	 * These two fields are the group/lot filter. They are passed as they stand to
	 * ultimoVacaLactanciaGrupo, so they must be set before obtenerIntervPartoUltServicio runs.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;
	public String consultaFiltroGrupoLote = "";

	/**
	 * Holds the cell factory that callbackColorCelda builds. It has no effect until it is assigned
	 * to a column.
	 */
	private Callback factorYColorCelda;

	////////////////////////////////////////////////
    //	OBTENER INTERVALO PARTO-ULTIMO SERVICIO   //
    ////////////////////////////////////////////////
	public List<String> obtenerIntervPartoUltServicio() {
		// Intervals are collected in days per calving, and a calving with no matching service adds
		// nothing, so it also does not count toward the average's divisor.
		List<Long> intervalosPartoServicioVacas = new ArrayList<Long>();
		List<Long> intervalosPartoServicioPrimerizas = new ArrayList<Long>();
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		long intervaloDias = 0;
		List<Servicio> ultimoServicioCadaPartoVaca = null;
		List<Servicio> ultimoServicioCadaPartoPrimerizas = null;

		//Obtener intervalo partido-ultimo servicio para las vacas adultas
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			// The query for lactation getNumero() + 1 goes through consultarUnaVez, which takes a
			// label, a supplier that runs the real query, and the same arguments repeated.
			ultimoServicioCadaPartoVaca = consultarUnaVez(
					"servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
							tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			// A null or empty result means no service was found for that calving, and the calving
			// is skipped.
			if (ultimoServicioCadaPartoVaca != null && ultimoServicioCadaPartoVaca.size() > 0) {
				// Only the first element of the result is used as the last service. The interval
				// runs from the calving date to that service date.
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicioCadaPartoVaca.get(0).getFecha());
				intervalosPartoServicioVacas.add(intervaloDias);
			}
		}
		//Obtener intervalo partido-ultimo servicio para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			// Same lookup as for the cows, but the result goes into the first-calver interval
			// list.
			ultimoServicioCadaPartoPrimerizas = consultarUnaVez(
					"servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
							tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (ultimoServicioCadaPartoPrimerizas != null && ultimoServicioCadaPartoPrimerizas.size() > 0) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicioCadaPartoPrimerizas.get(0).getFecha());
				intervalosPartoServicioPrimerizas.add(intervaloDias);
			}
		}
		//Conteo para el promedio de intervalo partido-ultimo servicio
		Integer cantidadIntervalosPartoServicioVacas = intervalosPartoServicioVacas.size();
		Integer cantidadIntervalosPartoServicioPrimerizas = intervalosPartoServicioPrimerizas.size();
		// Intervals are added up as int, and the average is then divided as double.
		Integer valorPromedioVacas = 0;
		Integer valorPromedioPrimerizas = 0;
		String promedioVacas = "";
		String promedioPrimerizas = "";
		//Calcular promedio de intervalo partido-ultimo servicio para las vacas adultas
		for(long cadaIntervalo: intervalosPartoServicioVacas) {
			valorPromedioVacas += (int) cadaIntervalo;
		}
		// The "#" pattern rounds the mean to a whole number using DecimalFormat's default
		// HALF_EVEN rounding. For example, intervals 80, 95 and 110 give 285 / 3 = 95, shown as
		// "95". Intervals 80 and 85 give 82.5, shown as "82".
		promedioVacas = df.format((double) valorPromedioVacas / cantidadIntervalosPartoServicioVacas);
		//Calcular promedio partido-ultimo servicio para las primerizas
		for(long cadaIntervalo: intervalosPartoServicioPrimerizas) {
			valorPromedioPrimerizas += (int) cadaIntervalo;
		}
		promedioPrimerizas = df.format((double) valorPromedioPrimerizas / cantidadIntervalosPartoServicioPrimerizas);

		// Callers read the result by position: index 0 is cows and index 1 is first-calvers.
		listaResultados.add(promedioVacas);
		listaResultados.add(promedioPrimerizas);

		return listaResultados;
	}

    /////////////////////////
    //	CALLBACK COLOR CELDA //
    /////////////////////////
	public void callbackColorCelda() {
		// Builds a factory that yields one TreeTableCell per call. The column count and tree
		// column are captured from ttbParametros at the moment this method runs.
		factorYColorCelda = new Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, Object>, TreeTableCell<AnalisisAnimalesParidosModelo, Object>>()

		{
			private int columns = ttbParametros.getColumns().size();
			private TreeTableColumn<AnalisisAnimalesParidosModelo, String> rows = ttbParametros.getTreeColumn();

			@Override
			public TreeTableCell<AnalisisAnimalesParidosModelo, Object> call(
					TreeTableColumn<AnalisisAnimalesParidosModelo, Object> param) {
				return new TreeTableCell<AnalisisAnimalesParidosModelo, Object>() {
					// This column's position in its table, computed once when the cell is created.
					private int columnIndex = param.getTreeTableView().getColumns().indexOf(param);

					@Override
					public void updateIndex(int i) {
						super.updateIndex(i); // calls updateItem
						int celdaIndex = i;
						// The table uses index -1 for cells that show no row, so those cells skip
						// the row lookup and styling.
						if (celdaIndex >= 0) {
							// Se debe traer la fila actual de la tabla
							AnalisisAnimalesParidosModelo filaActual = (AnalisisAnimalesParidosModelo) param.getTreeTableView()
									.getTreeItem(i).getValue();
							// When the row carries a goal parameter, the goal named by that row is
							// looked up.
							if (!filaActual.getParamMeta().equals("")) {
								consultarMeta(filaActual.getNombreMeta());
							}
							// Resaltar en amarillo cuando el valor de las vacas supera 40
							if (Double.parseDouble(filaActual.getParamVacas()) > 40) {
								// A row is marked through the cell's inline style, using the
								// -fx-my-cell-background property whenever the row's cow value
								// parses above 40.
								setStyle("-fx-my-cell-background:yellow;");
							}
						}

					}

					@Override
					protected void updateItem(Object item, boolean empty) {
						// The superclass call must come first so that the cell's empty and item
						// state is current before the text is set.
						super.updateItem(item, empty);

						// Si la celda está vacía o no tiene información, no se muestra texto;
						// si tiene información, se coloca como texto a mostrar en la celda

						if (empty || item == null) {
							setText(null);
						} else {
							setText(item.toString());
						}
					}
				};

			}
		};
	
	}


    ////////////////////
    //	OBTENER META 	//
    ////////////////////
	public String obtenerMeta(String nombreParametro) {
		// The "0" pattern prints goal values with no decimals. For example, 60.0 is shown as "60".
		DecimalFormat df = new DecimalFormat("0");
		MetaFincaModelo meta = consultarMeta(nombreParametro);
		// With no goal stored for the parameter, the table shows an empty string.
		if (meta == null) {
			return "";
		}
		// "Rango" gives a range form. Any other objective gives a single bound, with ">" for
		// "Ascendente" and "<" otherwise. For example, "Ascendente", 60 and "días" becomes ">60
		// días".
		if(!meta.getObjetivo().equals("Rango")) {
			String operador = meta.getObjetivo().equals("Ascendente")? ">" : "<";
			// For the unit "servicios", the value is concatenated without DecimalFormat, so its
			// decimals stay. For example, 1.5 is shown as "<1.5 servicios".
			return operador + (meta.getUnidad().equals("servicios") ? meta.getValor() : df.format(meta.getValor())) + " " + meta.getUnidad();
		} else {
			// A range prints both ends rounded. For example, 50.0, 90.0 and "días" becomes "50-90
			// días".
			return df.format(meta.getValor()) + "-" + df.format(meta.getValorFinal()) + " " + meta.getUnidad();
		}
		
	}

    ////////////////////
    //	OBTENER META VALOR //
    ////////////////////
	public Double obtenerMetaValor(String nombreParametro) {
		// Returns 0.0 when no goal exists, so callers cannot tell a missing goal from a goal of
		// zero.
		MetaFincaModelo meta = null;
		meta = consultarMeta(nombreParametro);
		if (meta != null) {
			return meta.getValor();	
		}		
		return 0.0;
	}

    //////////////////////////
    //	OBTENER META VALOR FINAL //
    //////////////////////////
	public Double obtenerMetaValorFinal(String nombreParametro) {
		// Upper end of a range goal, also 0.0 when the goal is missing.
		MetaFincaModelo meta = consultarMeta(nombreParametro);
		if (meta != null) {
			return meta.getValorFinal();	
		}		
		return 0.0;
	}

	/////////////////////////////////////////////////////////
	// 	OBTENER INTERVALO PARTO-PRIMER SERVICIO            //
	/////////////////////////////////////////////////////////
	public List<String> obtenerIntervPartoPrimServicio() {
		List<Long> intervalosPartoServicioVacas = new ArrayList<Long>();
		List<Long> intervalosPartoServicioPrimerizas = new ArrayList<Long>();
		// Counters for early and late first services, kept apart from the interval lists that feed
		// the averages.
		Integer totalPartoServicioVacasAntes51 = 0;
		Integer totalPartoServicioPrimerizasAntes51 = 0;
		Integer totalPartoServicioVacasDespues90 = 0;
		Integer totalPartoServicioPrimerizasDespues90 = 0;
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat dfTotal = new DecimalFormat("#");
		// The "#.0" pattern gives percentages one decimal place. For example, 1 of 3 gives 33.333,
		// shown as "33.3".
		DecimalFormat df = new DecimalFormat("#.0");
		long intervaloDias = 0;
		Servicio primerServicioCadaPartoVaca = null;

		//Obtener intervalo partido-primer servicio para las vacas adultas
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			// The last argument, 1, is passed as given. A null result means the calving has no
			// first service and is skipped.
			primerServicioCadaPartoVaca = obtenerPrimerEventoDelCalculo(
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero()+1, 1);
			if (primerServicioCadaPartoVaca != null) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
				// Every interval is added to the average list. Only those below VALOR_MENOR_51 or
				// above VALOR_MAYOR_90 also increase a counter, so a value equal to either
				// threshold counts only toward the average.
				if (intervaloDias < EntradaDatos.VALOR_MENOR_51) {
					intervalosPartoServicioVacas.add(intervaloDias);
					totalPartoServicioVacasAntes51++;
				}
				else {
					if (intervaloDias > EntradaDatos.VALOR_MAYOR_90) {
						intervalosPartoServicioVacas.add(intervaloDias);
						totalPartoServicioVacasDespues90++;
					}
					else {
						intervalosPartoServicioVacas.add(intervaloDias);
					}
				}
			}
		}
		//Obtener intervalo partido-primer servicio para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			// The first-calvers follow the same rule as the cows: same query, same thresholds and
			// same counters, but kept in separate variables.
			primerServicioCadaPartoVaca = obtenerPrimerEventoDelCalculo(
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero()+1, 1);
			if (primerServicioCadaPartoVaca != null) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
				if (intervaloDias < EntradaDatos.VALOR_MENOR_51) {
					intervalosPartoServicioPrimerizas.add(intervaloDias);
					totalPartoServicioPrimerizasAntes51++;
				}
				else {
					if (intervaloDias > EntradaDatos.VALOR_MAYOR_90) {
						intervalosPartoServicioPrimerizas.add(intervaloDias);
						totalPartoServicioPrimerizasDespues90++;
					}
					else {
						intervalosPartoServicioPrimerizas.add(intervaloDias);
					}
				}
			}
		}
		//Conteo para el promedio de intervalo partido-primer servicio
		Integer cantidadIntervalosPartoServicioVacas = intervalosPartoServicioVacas.size();
		Integer cantidadIntervalosPartoServicioPrimerizas = intervalosPartoServicioPrimerizas.size();
		Integer valorPromedioVacas = 0;
		Integer valorPromedioPrimerizas = 0;
		String promedioVacas = "";
		String promedioPrimerizas = "";
		//Calcular promedio partido-primer servicio para las vacas adultas
		for(long cadaIntervalo: intervalosPartoServicioVacas) {
			valorPromedioVacas += (int) cadaIntervalo;
		}		
		// The rounding is the same as in the last-service average, done to whole days with the "#"
		// pattern.
		promedioVacas = dfTotal.format((double) valorPromedioVacas / cantidadIntervalosPartoServicioVacas);
		//Calcular promedio partido-primer servicio para las primerizas
		for(long cadaIntervalo: intervalosPartoServicioPrimerizas) {
			valorPromedioPrimerizas += (int) cadaIntervalo;
		}
		promedioPrimerizas = dfTotal.format((double) valorPromedioPrimerizas / cantidadIntervalosPartoServicioPrimerizas);
		
		//Conteo para los porcentajes de servicios antes de 51 y servicios por encima de 90
		String porcentajeVacasMenores51 = "";
		// The percentages divide by totalServiciosVacasDelCalculo or
		// totalServiciosPrimerizasDelCalculo, not by the number of intervals. For example, 3 early
		// first services against a total of 20 gives 15.0, shown as "15.0".
		String porcentajePrimerizasMenores51 = "";
		String porcentajeVacasMayores90 = "";
		String porcentajePrimerizasMayores90 = "";
		//Calcular porcentaje de vacas adultas con primer servicio antes de 51 dias
		porcentajeVacasMenores51 = df.format((totalPartoServicioVacasAntes51.intValue() * 100.0) / totalServiciosVacasDelCalculo().intValue());
		//Calcular porcentaje de primerizas con primer servicio antes de 51 dias
		porcentajePrimerizasMenores51 = df.format((totalPartoServicioPrimerizasAntes51.intValue()  * 100.0) / totalServiciosPrimerizasDelCalculo().intValue());
		//Calcular porcentaje de vacas adultas con primer servicio despues de 90 dias
		porcentajeVacasMayores90 = df.format((totalPartoServicioVacasDespues90.intValue() * 100.0)  / totalServiciosVacasDelCalculo().intValue());
		//Calcular porcentaje de primerizas con primer servicio despues de 90 dias
		porcentajePrimerizasMayores90 = df.format((totalPartoServicioPrimerizasDespues90.intValue() * 100.0)  / totalServiciosPrimerizasDelCalculo().intValue());
		//Colocar en cero en caso de no hayan valores
		if (porcentajeVacasMenores51.toString().equals(".0"))
			porcentajeVacasMenores51 = "0";
		// The "#.0" pattern prints zero as ".0", with no leading digit. This check and the ones
		// around it replace that output with "0" so that the table shows a plain zero.
		if (porcentajeVacasMayores90.toString().equals(".0"))
			porcentajeVacasMayores90 = "0";
		if (porcentajePrimerizasMenores51.toString().equals(".0"))
			porcentajePrimerizasMenores51 = "0";
		if (porcentajePrimerizasMayores90.toString().equals(".0"))
			porcentajePrimerizasMayores90 = "0";
		
		// The order is fixed for callers: cow average, first-calver average, early cows, early
		// first-calvers, late cows, late first-calvers.
		listaResultados.add(promedioVacas);
		listaResultados.add(promedioPrimerizas);
		listaResultados.add(porcentajeVacasMenores51);
		listaResultados.add(porcentajePrimerizasMenores51);
		listaResultados.add(porcentajeVacasMayores90);
		listaResultados.add(porcentajePrimerizasMayores90);

		return listaResultados;
	}
	
	
	
	////////////////////////
	//	CALCULAR SERVICIOS//
	////////////////////////
	public List<Integer> obtenerServicios() {
		// Each total is the sum of its recorded and estimated counts, because every service
		// increases the total plus exactly one of the two.
		Integer totalServiciosVacas = 0;
		Integer totalServiciosPrimerizas = 0;
		Integer totalServiciosVacasEstimados = 0;
		Integer totalServiciosVacasRegistrados = 0;
		Integer totalServiciosPrimerizasEstimados = 0;
		Integer totalServiciosPrimerizasRegistrados = 0;
		List<Integer> listaResultados = new ArrayList<Integer>();
		List<Servicio> listaServiciosCadaPartoVaca = null;
		List<Servicio> listaServiciosCadaPartoPrimeriza = null;
				
		//Calcular todos los servicios (registrados y estimados) para las vacas adultas		
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			// Fetches the services of lactation getNumero() + 1 with the arguments "DESC" and 1,
			// through consultarUnaVez like the other queries.
			listaServiciosCadaPartoVaca = consultarUnaVez(
					"servicioServicio.consultarVacaLactancia",
					() -> servicioServicio.consultarVacaLactancia(
								cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
								"DESC", 1),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "DESC", 1);
			// A null list adds nothing for that calving.
			if (listaServiciosCadaPartoVaca != null) {
				for (Servicio cadaServicioParto: listaServiciosCadaPartoVaca) {
					// A service with an estimated date counts as estimated, and any other service
					// counts as recorded. For example, 3 services with one estimated add 3 to the
					// total, 2 to recorded and 1 to estimated.
					if (cadaServicioParto.getFechaEstimada() != null) {
						totalServiciosVacas++;
						totalServiciosVacasEstimados++;
					}
					else {
						totalServiciosVacas++;
						totalServiciosVacasRegistrados++;
					}
				}
			}
		}
		//Calcular todos los servicios (registrados y estimados) para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			listaServiciosCadaPartoPrimeriza = consultarUnaVez(
					"servicioServicio.consultarVacaLactancia",
					() -> servicioServicio.consultarVacaLactancia(
								cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
								"DESC", 1),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "DESC", 1);
			// The first-calver list is counted the same way, into its own three counters.
			if (listaServiciosCadaPartoPrimeriza != null) {
				for (Servicio cadaServicioParto: listaServiciosCadaPartoPrimeriza) {
					if (cadaServicioParto.getFechaEstimada() != null) {
						totalServiciosPrimerizas++;
						totalServiciosPrimerizasEstimados++;
					}
					else {
						totalServiciosPrimerizas++;
						totalServiciosPrimerizasRegistrados++;
					}
				}
			}
		}

		//Servicios de las vacas totales
		listaResultados.add(totalServiciosVacas);
		//Servicios registrados de las vacas 
		listaResultados.add(totalServiciosVacasRegistrados);
		//Servicios estimados de las vacas
		listaResultados.add(totalServiciosVacasEstimados);
		//Servicios de las primerizas totales
		listaResultados.add(totalServiciosPrimerizas);
		//Servicios registrados de las primerizas
		listaResultados.add(totalServiciosPrimerizasRegistrados);
		//Servicios estimados de las primerizas
		listaResultados.add(totalServiciosPrimerizasEstimados);
			
		return listaResultados;
	}
	
}
