/*
 * Turns partos found in a date range into day counts and feeds each count to generarDataGrafico,
 * then reports which kind of chart was filled. consultarYCalcularGrafico picks the chart code
 * (IPCS, IPS, IPUS, IPC, IS or ICS) and then the animal code (VP, VA or PR). The animal code
 * decides how partos are loaded through servicioParto. For each parto, servicioAnalisis can
 * optionally filter by group or lot, servicioServicio loads the related services, and util
 * measures the days between two dates. The only value handed back is a small DatosGrafico; the day
 * counts themselves leave only through generarDataGrafico calls.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * As shown here, the class keeps no mutable state of its own apart from the injected
 * collaborators, so each call of consultarYCalcularGrafico depends only on its arguments and on
 * what the services return.
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	/**
	 * Used for a single purpose: the per-parto group or lot membership test, which runs only when
	 * a filter string is given and tipoGrupoLoteSeleccionados is false.
	 */
	@Inject
	private ServicioAnalisis servicioAnalisis;
	/**
	 * Source of the partos for every chart. VP calls consultarPorRangoFecha; VA and PR call
	 * consultarPartosRangoFechasFinca, passing 2 and 1 respectively as the last argument.
	 */
	@Inject
	private ServicioParto servicioParto;
	/**
	 * Supplies the services linked to a parto. Each chart code uses one of three query methods and
	 * reads a different element, or a different set of elements, from the result.
	 */
	@Inject
	private ServicioServicio servicioServicio;
	/**
	 * Every day count in this class comes from obtenerDiferenciaDeDiasEntreFechas, so its sign and
	 * rounding rules decide the values that reach the chart.
	 */
	@Inject
	private Util util;

	/**
	 * Immutable pair handed back to the caller. It is built once at the very end of
	 * consultarYCalcularGrafico from the two locals.
	 */
	private static final class DatosGrafico {
		/**
		 * 0 when no branch set it (unknown chart or animal code, or no partos list), 1 for the
		 * parto-to-service charts, 2 for the service-to-service charts IS and ICS.
		 */
		final int opcion;
		/**
		 * True only when the parto query returned null. An empty list leaves this false and still
		 * sets opcion.
		 */
		final boolean sinDatos;

		DatosGrafico(int opcion, boolean sinDatos) {
			this.opcion = opcion;
			this.sinDatos = sinDatos;
		}
	}

	/**
	 * Runs the chart-code switch and then the animal-code switch, loads partos, and calls
	 * generarDataGrafico once per measured interval. tipoGraficoString and tipoAnimalString must
	 * be non-null because a switch on a null String throws NullPointerException.
	 * tipoGrupoLoteSeleccionados is unboxed in each filter test, so it must be non-null as soon as
	 * a known pair of codes is given. noRetorno is read only by the IPC chart.
	 */
	private DatosGrafico consultarYCalcularGrafico(String tipoAnimalString, String tipoGraficoString, boolean noRetorno,
			Date fechaInicio, Date fechaFin, Boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote) {
		// Stays 0 when either code matches no case; in that case the result is (0, false) and
		// nothing is charted.
		int opcion = 0;
		boolean sinDatos = false;
				// A code with no matching case falls through the whole switch without any query,
				// so there are no side effects and the defaults are returned.
				switch (tipoGraficoString) {
					// IPCS takes, for each parto, the first element of consultarVacaLactanciaGrupo
					// and charts the days from that parto to that service.
					case "IPCS":
						// This local is declared inside the IPCS case, but it is in scope for the
						// rest of the switch block. The later cases assign it without redeclaring
						// it and always assign before reading, which Java requires.
						List<PartoModelo> partos = new ArrayList<>();
						// Unknown animal codes break out with opcion 0 and sinDatos false. In that
						// case no service is queried.
						switch (tipoAnimalString) {

							// VP is the only animal code that loads partos with
							// consultarPorRangoFecha, which takes just the two dates.
							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								// Only a null list counts as no data. An empty list skips both
								// loops but still reaches opcion = 1, so the caller gets a chart
								// option with no points.
								if (partos != null) {
									// The group or lot test runs only when the boolean is false
									// and the filter string is non-empty. For example, false with
									// "" takes the else branch and charts every parto. The Boolean
									// is unboxed here, so a null value would throw
									// NullPointerException.
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											// A parto whose animal fails the membership test is
											// skipped silently. No count is recorded for it and no
											// service query is made.
											if (esGrupo) {
												//consulta el servicio posterior al parto
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												// Both null and empty results are skipped, so get(0)
												// below is never called on an empty list.
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													// Only the first service returned for numero + 1 is
													// measured. For example, for a parto with numero 3,
													// services are requested for 4 and index 0 of that
													// list is used.
													Servicio vacaServicio = vacaServicios.get(0);
													// The service date is passed first and the parto
													// date second. The day count is whatever
													// obtenerDiferenciaDeDiasEntreFechas returns for
													// that order, and a null return would fail on
													// intValue below.
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													// Narrowed to int for generarDataGrafico. Day spans
													// within the int range pass through unchanged.
													int cantDias = cantDiasLong.intValue();
													// Flag 1 matches opcion = 1 for this chart. The
													// animal id is taken from the service here, not from
													// the parto as in IS and ICS.
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										// This branch is used when there is no active filter or
										// when tipoGrupoLoteSeleccionados is true. The flag and
										// filter string are still passed to the service query,
										// which may apply them itself.
										for (PartoModelo parto : partos) {
											//consulta el servicio posterior al parto
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									// Set after the loops, whether or not any point was charted,
									// as long as partos was non-null.
									opcion = 1;
								} else {
									// With a null parto list, opcion stays 0, so the caller sees
									// (0, true).
									sinDatos = true;
								}
								break;
							// VA differs from PR only in the 2 passed as the last argument of
							// consultarPartosRangoFechasFinca. The per-parto steps are the same as
							// for VP.
							case "VA":
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								// As for VP, only a null list sets sinDatos. Non-null lists,
								// including empty ones, lead to opcion = 1.
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													Servicio vacaServicio = vacaServicios.get(0);
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							// PR loads partos with consultarPartosRangoFechasFinca and 1 as the
							// last argument. The rest mirrors the VA branch step for step.
							case "PR":
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													Servicio vacaServicio = vacaServicios.get(0);
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									// Reached for PR with any non-null parto list. The caller gets
									// opcion 1 even if every parto was filtered out.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						// Ends the IPCS case. Without it, control would fall into IPS and repeat
						// the work with a different service query.
						break;
					//Intervalo de partos al servicio posterior
					case "IPS":
						// IPS uses ultimoVacaLactanciaGrupo, which takes no middle argument, and
						// measures to the last element of the returned list instead of the first.
						switch (tipoAnimalString) {

							case "VP":
								// Reassigns the partos variable declared in the IPCS case. This is
								// where it gets its value on the IPS path.
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el posterior al parto
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												// The list must be non-null and non-empty before
												// size() - 1 is used as an index. With one element,
												// index 0 is read.
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// The last entry of the list is measured. For
													// example, with three services the element at index
													// 2 is used.
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													// The element itself can still be null inside a
													// non-empty list, so it is checked before getFecha
													// is called.
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										// Unfiltered IPS path. It also takes the last element and
										// charts with flag 1.
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// IPS shares opcion 1 with IPCS, IPUS and IPC, so the caller
									// cannot tell these charts apart by this value alone.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same parto query as VA under IPCS. Only the service selection
								// differs.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// PR under IPS. It loads partos with 1 as the last argument and
								// then measures to the last element, as in the VP branch.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de partos al ultimo servicio
					case "IPUS":
						// IPUS calls the same ultimoVacaLactanciaGrupo as IPS but reads index 0
						// instead of the last index. For a result with several services, the two
						// charts therefore measure to opposite ends of the same list.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el servicio posterior al parto
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// First element of the ultimoVacaLactanciaGrupo
													// result. Under IPS, the last element is read
													// instead.
													Servicio vacaServicio = vacaServicioLista.get(0);
													// The element is checked for null, as in IPS, before
													// its date is read.
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										// Unfiltered IPUS path. It reads index 0 and records with
										// flag 1.
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// As with the other parto-to-service charts, a non-null parto
									// list always yields opcion 1 here.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// VA under IPUS uses the same parto query as under IPCS and IPS.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(0);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// PR under IPUS. Only the element index and the query method set
								// it apart from PR under IPCS.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(0);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo parto a concepcion
					case "IPC":
						// IPC uses ultimoServicioConcepcion, which returns a single Servicio
						// instead of a list, and is the only chart that reads noRetorno.
						switch (tipoAnimalString) {

							case "VP":
								// The VP parto query is the same as in every other chart code.
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el servicio posterior al parto
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												// A null result means no service was returned for
												// this parto, and the parto contributes nothing.
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													// When noRetorno is true, only an interval exactly
													// equal to EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO
													// is charted. When it is false, every interval is
													// charted.
													if (noRetorno) {
														// An exact match is required, so a count one day
														// above or below the constant is dropped. For
														// example, with noRetorno true, a span equal to the
														// constant plus one is not recorded.
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													} else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										// Unfiltered IPC path. It applies the same noRetorno rule
										// before recording with flag 1.
										for (PartoModelo parto : partos) {
											//consulta el servicio posterior al parto
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												} else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// Set even when noRetorno dropped every interval, so opcion 1
									// does not mean that any point was charted.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// VA under IPC. The noRetorno filter applies here the same way as
								// for VP.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													if (noRetorno) {
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													} else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
												else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// PR under IPC. It also keeps only exact matches when noRetorno is
								// true.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													if (noRetorno) {
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													}
													else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
												else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// Reached for PR under IPC with any non-null parto list.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						// Ends IPC. The following two chart codes switch to service-to-service
						// intervals with flag 2.
						break;
					//Intervalo de servicio a servicio
					case "IS":
						// IS charts the gaps between consecutive services in a single list, not
						// the gap from the parto. The parto only chooses which animal and which
						// numero + 1 to query.
						switch (tipoAnimalString) {

							case "VP":
								// The same VP parto query again. Here each parto can yield several
								// data points instead of at most one.
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												// The middle argument is 1 here, where IPCS passes
												// null and ICS passes 2. The service method decides
												// what that value selects.
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// Walks adjacent pairs, so n services give n - 1
													// intervals. For example, 3 services give the pairs
													// (0,1) and (1,2), while a single service gives
													// none.
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														// The earlier index is passed first and the later
														// index second, mirroring the service-then-parto
														// order used in the other charts.
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														// Flag 2 matches opcion = 2. The parto's animal id
														// is recorded here, because the interval belongs to
														// no single service.
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										// Unfiltered IS path. The pairwise loop is the same, so a
										// list of n services still yields n - 1 points.
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// IS reports option 2, even for an empty parto list, as long
									// as the list is non-null.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// VA under IS. The parto query is the same as in the other charts,
								// and each consecutive service pair is charted.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// PR under IS. It queries with middle argument 1 and charts
								// consecutive pairs with flag 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// Set for PR under IS whenever the parto list is non-null.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de concepcion a servicio
					case "ICS":
						// ICS runs the same pairwise loop as IS. Only the middle argument to
						// consultarVacaLactanciaGrupo changes, from 1 to 2.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												// Passes 2 where IS passes 1. The list returned for
												// that value is what the consecutive differences are
												// taken from.
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// With two services this runs once and records one
													// gap. An empty list is excluded by the check above.
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										// Unfiltered ICS path. It charts the consecutive gaps with
										// flag 2 and the parto's animal id.
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// ICS shares opcion 2 with IS.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// VA under ICS uses the same parto query as VA in every other
								// chart code.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// PR under ICS. Partos are loaded with 1 as the last argument, and
								// gaps come from the list queried with middle argument 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// Last assignment of opcion in the method. It is reached for
									// PR under ICS with a non-null parto list.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
						}
						// Without this break, ICS would fall out of the switch in the same way, so
						// it only marks the end of the last case.
						break;
			}
		// Packs the two locals into a new holder. Every path ends here, since no branch returns
		// early.
		return new DatosGrafico(opcion, sinDatos);
	}

}
