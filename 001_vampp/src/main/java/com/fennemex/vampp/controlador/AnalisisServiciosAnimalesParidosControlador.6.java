/*
 * Computes reproductive statistics for a farm over a date range by splitting the loaded calvings
 * into first-calvers (primerizas, numero 1) and older cows (vacas, numero above 1).
 * obtenerPartosEntreFechas fills these lists and must run before any analysis method, since they
 * all read them. Each analysis walks both lists and returns a two-element list of strings, cows
 * first and first-calvers second. The 430-day methods count latest calvings that are more than 430
 * days from partoEsperado, split by whether the last service date is estimated. The interval
 * methods fetch each animal's services and count or classify the gaps between consecutive
 * services, using the shared group/lot flag and filter.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private Util util;

	/**
	 * Every calving returned for the date range and group/lot filter; replaced on each call to
	 * obtenerPartosEntreFechas, and set to null when the query returns null.
	 */
	private List<PartoModelo> listaPartosTodos = new ArrayList<PartoModelo>();

	/**
	 * Calvings with numero 1, rebuilt from listaPartosTodos; set to null together with
	 * listaPartosVacas when the query returned nothing.
	 */
	private List<PartoModelo> listaPartosPrimerizas = new ArrayList<PartoModelo>();

	/**
	 * Calvings with numero greater than 1; a record with numero 0 or below lands in neither
	 * sub-list.
	 */
	private List<PartoModelo> listaPartosVacas = new ArrayList<PartoModelo>();

	private List<Animal> listaAnimalesFinca = new ArrayList<Animal>();

	/**
	 * This flag and the filter text below are passed unchanged to the calving query and to every
	 * service query, so changing them between calls makes the analyses use different data.
	 */
	public Boolean tipoGrupoLoteSeleccionados = false;

	public String consultaFiltroGrupoLote = "";

	private Date fechaInicio;

	private Date fechaFin;

	/**
	 * Assigned only by seleccionarTipo from the combo box selection.
	 */
	private Seleccion seleccionTipoAnimal;

	/**
	 * Counts latest calvings whose last service is regular (not estimated) and more than 430 days
	 * from partoEsperado, then returns them as percentages of the given totals.
	 */
	@FXML
	public List<String> obtenePorcentaje430diasServReg(double totalVacasReg, double totalVacasPrimerizasReg) {
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat format = new DecimalFormat("0.#");
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;
		double valorPromedioVacasSerReg = 0;
		double valorPromedioVacasPrimerizasSerReg = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			// Only a calving whose numero equals the numeroPartos the model carries is considered,
			// and it needs a partoEsperado to measure from.
			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				// A null fechaEstimada passes this test just like false, so the regular count
				// takes every service not explicitly marked TRUE; the estimated variant takes only
				// TRUE, so the two never overlap.
				if (listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					// Strictly greater: a gap of exactly 430 days is not counted.
					if (diferenciaDias > 430) {
						totalVacasDias++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				if (listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasPrimerizasDias++;
					}

				}
			}

		}

		// Example: 3 counted cows out of totalVacasReg 40 gives 3 / 40 * 100 = 7.5. When both are
		// zero the division is 0/0, which yields NaN in double arithmetic, hence the reset to 0
		// below.
		valorPromedioVacasSerReg = ((double) totalVacasDias) / totalVacasReg * 100;
		if (totalVacasReg == 0 && totalVacasDias == 0) {
			valorPromedioVacasSerReg = 0;
		}
		valorPromedioVacasPrimerizasSerReg = ((double) totalVacasPrimerizasDias) / totalVacasPrimerizasReg * 100;
		if (totalVacasPrimerizasReg == 0 && totalVacasPrimerizasDias == 0) {
			valorPromedioVacasPrimerizasSerReg = 0;
		}

		// Index 0 holds cows and index 1 holds first-calvers, each formatted by
		// util.doubleToStringCondecimal.
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasSerReg));
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasPrimerizasSerReg));

		return listaResultados;
	}

	/**
	 * Mirror of obtenePorcentaje430diasServReg that counts only calvings whose last service has
	 * fechaEstimada set to TRUE; the same 430-day cut and 0/0 reset apply.
	 */
	@FXML
	public List<String> obtenePorcentaje430diasServEst(double totalVacasEst, double totalVacasPrimerizasEst) {

		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat format = new DecimalFormat("0.#");
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;

		double valorPromedioVacasSerEst = 0;
		double valorPromedioVacasPrimerizasSerEst = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				if (listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasDias++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				if (listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasPrimerizasDias++;
					}
				}
			}
		}

		// Same percentage rule: the counted value divided by the given total, times 100, reset to
		// 0 only when both are zero.
		valorPromedioVacasSerEst = ((double) totalVacasDias) / totalVacasEst * 100;
		if (totalVacasEst == 0 && totalVacasDias == 0) {
			valorPromedioVacasSerEst = 0;
		}
		valorPromedioVacasPrimerizasSerEst = ((double) totalVacasPrimerizasDias) / totalVacasPrimerizasEst * 100;
		if (totalVacasPrimerizasEst == 0 && totalVacasPrimerizasDias == 0) {
			valorPromedioVacasPrimerizasSerEst = 0;
		}
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasSerEst));
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasPrimerizasSerEst));

		return listaResultados;
	}

	/**
	 * Counts the service intervals in each list. A service list of n entries contributes n - 1
	 * intervals, so 4 services give 3 and a single service gives 0.
	 */
	public List<String> obtenerIntervaloServicios() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalIntervalosVacas = 0;
		int totalIntervalosPrimerizas = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {
			// The query asks for the calving number plus one (a calving with numero 2 asks for 3),
			// with a fixed 1 and the shared group/lot settings. consultarUnaVez receives a key
			// string, the query as a lambda, and the same arguments.
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				// The loop only increments, so it adds size - 1 to the total.
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
					totalIntervalosVacas++;
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
					totalIntervalosPrimerizas++;
				}
			}
		}
		listaResultados.add(String.valueOf(totalIntervalosVacas));
		listaResultados.add(String.valueOf(totalIntervalosPrimerizas));

		return listaResultados;
	}

	/**
	 * Counts intervals between consecutive services whose day difference falls in 18 to 25 or in
	 * 37 to 47, both ranges inclusive.
	 */
	public List<String> obtenerIntervaloServiciosNormal() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalVacas = 0;
		int totalVacasPrimerizas = 0;
		long diferenciaDias = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					// Each service is compared with the next one in the order the query returned
					// them, so the result depends on that order.
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					// Example: gaps of 21, 30 and 42 days give 2 here (21 and 42), while 30 falls
					// between the two ranges and is not counted.
					if (diferenciaDias >= 18 && diferenciaDias <= 25) {
						totalVacas++;
					} else
						if (diferenciaDias >= 37 && diferenciaDias <= 47) {
						totalVacas++;
					}

				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					if (diferenciaDias >= 18 && diferenciaDias <= 25) {
						totalVacasPrimerizas++;
					} else
						if (diferenciaDias >= 37 && diferenciaDias <= 47) {
						totalVacasPrimerizas++;
					}
				}
			}
		}

		listaResultados.add(String.valueOf(totalVacas));
		listaResultados.add(String.valueOf(totalVacasPrimerizas));

		return listaResultados;
	}

	/**
	 * Counts the intervals rejected by obtenerIntervaloServiciosNormal. The test below is the
	 * exact negation of its two ranges, so for the same service lists the normal and abnormal
	 * counts add up to the total from obtenerIntervaloServicios.
	 */
	public List<String> obtenerIntervaloServiciosAnormal() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalVacas = 0;
		int totalVacasPrimerizas = 0;
		long diferenciaDias = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					// A gap is abnormal when it lies outside both 18–25 and 37–47. With gaps 21,
					// 30 and 42 only 30 counts here, and values such as 17, 26 or 48 count as
					// well.
					if ((diferenciaDias < 18 || diferenciaDias > 25) && (diferenciaDias < 37 || diferenciaDias > 47)) {
						totalVacas++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					if ((diferenciaDias < 18 || diferenciaDias > 25) && (diferenciaDias < 37 || diferenciaDias > 47)) {
						totalVacasPrimerizas++;
					}
				}
			}
		}

		listaResultados.add(String.valueOf(totalVacas));
		listaResultados.add(String.valueOf(totalVacasPrimerizas));

		return listaResultados;
	}

	/**
	 * Reads the selected item from the combo box that fired the event; the cast requires the event
	 * source to be a ComboBox of Seleccion.
	 */
	public void seleccionarTipo(ActionEvent event) {
		Seleccion tipo;
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboTipo = (ComboBox<Seleccion>) event.getSource();
		tipo = (Seleccion) comboTipo.getSelectionModel().getSelectedItem();
		seleccionTipoAnimal = tipo;
	}

	/**
	 * Loads the calvings between fechaInicio and fechaFin with the shared group/lot settings, then
	 * partitions them by calving number.
	 */
	public void obtenerPartosEntreFechas() {
		listaPartosTodos = servicioParto.consultarPartosRangoFechasFincaAnalisis(
				fechaInicio,
				fechaFin,
				null,
				tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote);

		if (listaPartosTodos == null) {

			listaPartosPrimerizas = null;
			listaPartosVacas = null;
		} else {

			// Example: calvings numbered 1, 1 and 3 give two primerizas and one vaca.
			listaPartosPrimerizas = listaPartosTodos.stream().filter(parto -> parto.getNumero().intValue() == 1)
					.collect(Collectors.toList());

			listaPartosVacas = listaPartosTodos.stream().filter(parto -> parto.getNumero().intValue() > 1)
					.collect(Collectors.toList());
		}

		// Loads the farm's female animals using the EntradaDatos constants; this runs whether or
		// not any calvings were found.
		listaAnimalesFinca = servicioAnimal.obtenerPorFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true);
	}

}
