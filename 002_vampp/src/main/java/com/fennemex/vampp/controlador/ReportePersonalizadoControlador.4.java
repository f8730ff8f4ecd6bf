/*
 * Fills in the rows of a custom report (ReportePersonalizadoModelo) with data pulled from several
 * services: the animal's latest linear classification, its latest body condition, the bull or
 * embryo of a service event, and PTA values for the animal and for its mother. Each busqueda
 * method changes the rows of the list it receives in place and returns that same list, so the
 * methods can be chained in any order. Whenever a step writes a column, it also sets that column's
 * flag on the shared modeloVerifica. On any exception, a method prints the trace, collects a
 * name-to-text snapshot of this controller's fields, opens the email window with the exception and
 * the snapshot, and rethrows the error wrapped in a ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;

	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private ServicioFechaClasificacionLineal servicioFechaCL;
	@Inject
	private ServicioFuncionario servicioFuncionario;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioVacaPTA servicioVacaPTA;
	@Inject
	private ServicioEmbrion servicioEmbrion;

	@Inject
	private Util util;

	/**
	 * Column flags shared by every busqueda method and written by all of them. Flags are only ever
	 * set to true here, never back to false, so a flag stays set once any row has reached that
	 * column. Each method dereferences this field, so it must hold an object before any of them
	 * runs.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;

	/**
	 * For each row, converts the row id, loads the animal's linear classifications and copies the
	 * traits, the graded final score, the classification date and the classifier's name from the
	 * last entry. The try sits inside the loop, but the catch rethrows, so the first failing row
	 * ends the whole call, and rows already handled keep their new values.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosClasificacionLineal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				List<ClasificacionLineal> listaClasificacion = servicioClasificacionLineal.obtenerPorIdAnimal(idAnimal);
				// A null or empty classification list leaves the row unchanged and sets no flags.
				if (listaClasificacion != null && !listaClasificacion.isEmpty()) {
					int cantClas = listaClasificacion.size();
					// The last classification in the list is used
					ClasificacionLineal clasificacion = listaClasificacion.get(cantClas - 1);

					// The whole trait block, including the final score, depends on
					// capacidadCorporal alone: if it is null, no trait is copied. The date and
					// classifier below are still filled. Each flag is set to true even when the
					// value copied is null, so a flag records that the column was written, not
					// that it holds data.
					if (clasificacion.getCapacidadCorporal() != null) {
						eleAnimal.setBc(
								clasificacion.getCapacidadCorporal() != null ? clasificacion.getCapacidadCorporal()
										: null);
						modeloVerifica.setBc(true);
						eleAnimal.setBd(
								clasificacion.getProfundidadCuerpo() != null ? clasificacion.getProfundidadCuerpo()
										: null);
						modeloVerifica.setBd(true);
						eleAnimal.setBc(
								clasificacion.getCapacidadCorporal() != null ? clasificacion.getCapacidadCorporal()
										: null);
						modeloVerifica.setBc(true);
						eleAnimal.setDc(
								clasificacion.getCaracterLechero() != null ? clasificacion.getCaracterLechero() : null);
						modeloVerifica.setDc(true);
						eleAnimal.setDf(clasificacion.getFormaLechera() != null ? clasificacion.getFormaLechera()
								: null);
						modeloVerifica.setDf(true);
						eleAnimal.setFa(clasificacion.getAnguloPie() != null ? clasificacion.getAnguloPie() : null);
						modeloVerifica.setFa(true);
						eleAnimal.setFl(clasificacion.getPiesyPatas() != null ? clasificacion.getPiesyPatas() : null);
						modeloVerifica.setFl(true);
						eleAnimal.setFr(clasificacion.getEstructura() != null ? clasificacion.getEstructura() : null);
						modeloVerifica.setFr(true);
						// This date record supplies the breed code that picks the grade bands
						// below; it is fetched by the same id as fechaCL further down.
						FechaClasificacionLineal fcl = servicioFechaCL.obtenerPorId(clasificacion.getIdFechaCL());
						FechaClasificacionLineal fechaCl = fcl;
						// Final score with its breed-specific grade suffix
						String fs = clasificacion.getPuntajeFinal() != null ? clasificacion.getPuntajeFinal().toString() : null;
						// Breed "H" bands, compared on intValue(): below 50 NC, 50-64 P, 65-74 F,
						// 75-79 G, 80-84 G+, 85-89 VG, 90-97 E, and 98 or more falls to the final
						// else as NC. Example: a score of 82 becomes "82-G+".
						if (fs != null && fechaCl.getRaza().equals("H")) {
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs = fs + "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 65
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs = fs + "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 75
									&& clasificacion.getPuntajeFinal().intValue() > 64) {
								fs = fs + "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 74) {
								fs = fs + "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 85
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs = fs + "-G+";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 84) {
								fs = fs + "-VG";
							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs = fs + "-E";
							} else {
								fs = fs + "-NC";
							}
						} else if (fs != null && fechaCl.getRaza().equals("J")) {
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs = fs + "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 60
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs = fs + "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 70
									&& clasificacion.getPuntajeFinal().intValue() > 59) {
								fs = fs + "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 69) {
								fs = fs + "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs = fs + "-VG";
							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs = fs + "-E";
							} else {
								fs = fs + "-NC";
							}
						}
						// For a breed other than "H" or "J", fs is the bare score text with no
						// suffix; a null score leaves the column null.
						eleAnimal.setFs(clasificacion.getPuntajeFinal() != null ? fs : null);
						modeloVerifica.setFs(true);
						eleAnimal.setFu(
								clasificacion.getUbreUnionDelantera() != null ? clasificacion.getUbreUnionDelantera()
										: null);
						modeloVerifica.setFu(true);
						eleAnimal.setLs(clasificacion.getPatasTraserasLateral() != null
								? clasificacion.getPatasTraserasLateral()
								: null);
						modeloVerifica.setLs(true);
						eleAnimal.setRa(clasificacion.getAncasAngulo() != null ? clasificacion.getAncasAngulo() : null);
						modeloVerifica.setRa(true);
						eleAnimal.setRl(clasificacion.getPatasTraserasPosterior() != null
								? clasificacion.getPatasTraserasPosterior()
								: null);
						modeloVerifica.setRl(true);
						eleAnimal
								.setRw(clasificacion.getAncasAnchura() != null ? clasificacion.getAncasAnchura() : null);
						modeloVerifica.setRw(true);
						eleAnimal.setSr(clasificacion.getFortaleza() != null ? clasificacion.getFortaleza() : null);
						modeloVerifica.setSr(true);
						eleAnimal.setSt(clasificacion.getEstatura() != null ? clasificacion.getEstatura() : null);
						modeloVerifica.setSt(true);
						eleAnimal.setTl(clasificacion.getPezonesTamano() != null ? clasificacion.getPezonesTamano()
								: null);
						modeloVerifica.setTl(true);
						eleAnimal.setTp(clasificacion.getPezonesAnterioresUbicacion() != null
								? clasificacion.getPezonesAnterioresUbicacion()
								: null);
						modeloVerifica.setTp(true);
						eleAnimal.setUb(clasificacion.getUbre() != null ? clasificacion.getUbre() : null);
						modeloVerifica.setUb(true);
						eleAnimal.setUc(
								clasificacion.getUbreEndedura() != null ? clasificacion.getUbreEndedura() : null);
						modeloVerifica.setUc(true);
						eleAnimal.setUd(
								clasificacion.getUbreProfundidad() != null ? clasificacion.getUbreProfundidad() : null);
						modeloVerifica.setUd(true);
						eleAnimal.setUh(clasificacion.getUbreTraseraAltura() != null
								? clasificacion.getUbreTraseraAltura()
								: null);
						modeloVerifica.setUh(true);
						eleAnimal.setUt(
								clasificacion.getUbreEquilibrio() != null ? clasificacion.getUbreEquilibrio() : null);
						modeloVerifica.setUt(true);
						eleAnimal.setUw(clasificacion.getUbreTraseraAnchura() != null
								? clasificacion.getUbreTraseraAnchura()
								: null);
						modeloVerifica.setUw(true);
					}
					// The date record is fetched again outside the trait block, so the
					// classification date and classifier are filled whether or not
					// capacidadCorporal was null. A null record leaves both unset and leaves the
					// Clasifica flag unset.
					FechaClasificacionLineal fechaCL = servicioFechaCL.obtenerPorId(clasificacion.getIdFechaCL());
					if (fechaCL != null) {
						eleAnimal.setClasificada(fechaCL.getFecha());
						// A missing classifier id writes a single space rather than null, so the
						// column shows blank text.
						if (fechaCL.getIdFuncionario() != null) {
							Funcionario funcionario = servicioFuncionario.obtenerPorId(fechaCL.getIdFuncionario());
							eleAnimal.setClasifica(funcionario.getNombre());
						} else {
							eleAnimal.setClasifica(" ");
						}
						modeloVerifica.setClasifica(true);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();

				// Snapshot of the controller's field values for the error report
				final Map<String, String> variables = new HashMap<>();

				// Reads each field declared by this class through reflection and stores it as
				// String.valueOf text, so a null field appears as "null". Any field whose read
				// throws is skipped without notice, so the map may lack some names.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(

						campo -> {

							try {
								variables.put(campo.getName(), String.valueOf(campo.get(this)));
							} catch (Exception e) {
							}

						});
				// The anonymous HashMap subclass passes the exception under "EXCEPCION" and the
				// field snapshot under "VARIABLES" to the email window before the rethrow below.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{

								put("EXCEPCION", ex);

								put("VARIABLES", variables);

							}
						});

				// The rethrow aborts the loop; rows after the failing one are left as they were.
				throw new ServicioExcepcion("Ocurrió un error ejecutando calculoAlturas", ex);
			}
		}

		return listaAnimales;
	}

	/**
	 * For each row, takes the last body-condition record from the service and copies its formatted
	 * date and condition value. As with the classification step, the first failure reports the
	 * error and ends the loop.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosCondicionCorporal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<CondicionCorporal> listaCC = servicioCondicionCorporal.obtenerPorIdAnimal(idAnimal);
				if (listaCC != null && !listaCC.isEmpty()) {
					int cantClas = listaCC.size();
					CondicionCorporal clasificacion = listaCC.get(cantClas - 1);
					// A record with a null date is skipped entirely, so its condition value is not
					// copied either, even when it has one.
					if (clasificacion.getFecha() != null) {
						eleAnimal.setFechaCc(
								clasificacion.getFecha() != null ? util.convertirFormatoFecha(clasificacion.getFecha())
										: " ");
						modeloVerifica.setFechaCc(true);
						eleAnimal.setCCorporal(
								clasificacion.getCondicion() != null ? clasificacion.getCondicion() : null);
						modeloVerifica.setCCorporal(true);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();

				ex.printStackTrace();

				final Map<String, String> variables = new HashMap<>();

				// Same reflective snapshot of the controller's fields as in the classification
				// step.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(

						campo -> {

							try {
								variables.put(campo.getName(), String.valueOf(campo.get(this)));
							} catch (Exception e) {
							}

						});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{

								put("EXCEPCION", ex);

								put("VARIABLES", variables);

							}
						});

				throw new ServicioExcepcion("Ocurrió un error ejecutando calculoAlturas", ex);
			}
		}

		return listaAnimales;
	}

	/**
	 * For each row with a parity count, finds a service event and writes its date plus the bull's
	 * code and name, or the embryo code. Here the try wraps the whole loop, so any failure goes
	 * straight to the error report and rethrow.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosToro(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				Integer numPartos = Util.convertirAInteger(eleAnimal.getLac());
				// A Lac value that converts to null skips the row, leaving the service date and
				// bull columns untouched.
				if (numPartos != null) {
					// Asks for the event of lactation numPartos + 1; for example, Lac "2" asks for
					// lactation 3. A null result leaves the row without service data.
					Servicio servicio = servicioServicio.ultimoEventoLactancia(idAnimal, numPartos + 1, 1);
					if (servicio != null) {
						eleAnimal.setServicio(servicio.getFecha());

						// A null idToro means the service used an embryo; a bull id of 0 writes
						// "Desconocido" as the code and leaves the bull name as it was.
						if (servicio.getIdToro() != null) {
							if (servicio.getIdToro() != 0) {
								Animal toro = servicioAnimal.obtenerPorId(servicio.getIdToro());
								eleAnimal.setToro(toro.getCodigo());
								eleAnimal.setToroNombre(toro.getNombre());
							} else {
								eleAnimal.setToro("Desconocido");
							}
							modeloVerifica.setToro(true);
							modeloVerifica.setToroNombre(true);
						} else {
							// Service by embryo: the embryo code stands in for the bull
							Embrion embrion = servicioEmbrion.obtenerPorId(servicio.getIdEmbrion());
							// The "#" prefix sets embryo codes apart from bull codes in both
							// columns; for example, embryo code 15 shows as "#15".
							eleAnimal.setToro("#" + embrion.getCodigo());
							eleAnimal.setToroNombre("#" + embrion.getCodigo());
							modeloVerifica.setToro(true);
							modeloVerifica.setToroNombre(true);
						}
					}
				}
			}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			// Same reflective field snapshot as the other error paths, sent with the exception to
			// the email window.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(

					campo -> {

						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}

					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{

							put("EXCEPCION", ex);

							put("VARIABLES", variables);

						}
					});

			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosToro", ex);
		}
	}

	/**
	 * For each row, copies the animal's PTA values and then the mother's PTA values. Every record
	 * in a PTA list overwrites the same columns, so the values left are those of the list's last
	 * element. As in the bull step, one try wraps the whole loop.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosPTA(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				List<VacaPTA> listaPTA = servicioVacaPTA.obtenerPorIdAnimal(idAnimal);
				// The mother id is converted up front, but mother data is looked up only inside
				// the loop over the row's own PTA records. A row with no PTA records of its own
				// therefore gets no mother values, even when the mother has some.
				Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());
				if (listaPTA != null && !listaPTA.isEmpty()) {
					for (VacaPTA vacaPTA : listaPTA) {
						eleAnimal.setPtada(vacaPTA.getDiasAbiertos() != null ? vacaPTA.getDiasAbiertos() : null);
						modeloVerifica.setPtada(true);
						eleAnimal.setPtadaConf(
								vacaPTA.getDiasAbiertosConf() != null ? vacaPTA.getDiasAbiertosConf() : null);
						modeloVerifica.setPtadaConf(true);
						eleAnimal.setPtag(vacaPTA.getGrasa() != null ? vacaPTA.getGrasa() : null);
						modeloVerifica.setPtag(true);
						eleAnimal.setPtagConf(vacaPTA.getGrasaConf() != null ? vacaPTA.getGrasaConf() : null);
						modeloVerifica.setPtagConf(true);
						eleAnimal.setPtal(vacaPTA.getLeche() != null ? vacaPTA.getLeche() : null);
						modeloVerifica.setPtal(true);
						eleAnimal.setPtalConf(vacaPTA.getLecheConf() != null ? vacaPTA.getLecheConf() : null);
						modeloVerifica.setPtalConf(true);
						eleAnimal.setPtalPerc(vacaPTA.getLechePctl() != null ? vacaPTA.getLechePctl() : null);
						modeloVerifica.setPtalPerc(true);
						eleAnimal.setPtap(vacaPTA.getProteina() != null ? vacaPTA.getProteina() : null);
						modeloVerifica.setPtap(true);
						eleAnimal.setPtapConf(vacaPTA.getProteinaConf() != null ? vacaPTA.getProteinaConf() : null);
						modeloVerifica.setPtapConf(true);
						eleAnimal.setPtas(vacaPTA.getSolidos() != null ? vacaPTA.getSolidos() : null);
						modeloVerifica.setPtas(true);
						eleAnimal.setPtacs(vacaPTA.getSomaticas() != null ? vacaPTA.getSomaticas() : null);
						modeloVerifica.setPtacs(true);
						eleAnimal.setPtacsConf(
								vacaPTA.getSomaticasConf() != null ? vacaPTA.getSomaticasConf() : null);
						modeloVerifica.setPtacsConf(true);
						eleAnimal.setPtasConf(vacaPTA.getSolidosConf() != null ? vacaPTA.getSolidosConf() : null);
						modeloVerifica.setPtasConf(true);
						eleAnimal.setPtavp(
								vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva() : null);
						modeloVerifica.setPtavp(true);
						eleAnimal.setPtavpConf(
								vacaPTA.getVidaProductivaConf() != null ? vacaPTA.getVidaProductivaConf() : null);
						modeloVerifica.setPtavpConf(true);
						// The PTA date is copied as is, so it may be null, unlike the text columns
						// that fall back to " ".
						eleAnimal.setFechaPta(vacaPTA.getFecha());
						modeloVerifica.setFechaPta(true);
						eleAnimal.setMer(vacaPTA.getMer() != null ? vacaPTA.getMer() : null);
						modeloVerifica.setMer(true);
						// Productive life appears twice: as the numeric Ptavp above and as text
						// here, with a single space when the value is missing.
						eleAnimal.setVp(vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva().toString() : " ");
						modeloVerifica.setVp(true);
						// Mother's PTA values
						if (idMadre != null) {
							Madres madre = servicioMadres.obtener(idMadre);
							if (madre != null) {
								if (madre.getIdAnimal() != null) {
									Animal animalMadre = servicioAnimal.obtenerPorId(madre.getIdAnimal());
									List<VacaPTA> listaPTAMadre = servicioVacaPTA
											.obtenerPorIdAnimal(animalMadre.getId());
									if (listaPTAMadre != null && !listaPTAMadre.isEmpty()) {
										// As with the row's own list, the last PTA record of the
										// mother sets the final mother columns.
										for (VacaPTA vacaPTAMadre : listaPTAMadre) {
											eleAnimal.setMptada(
													vacaPTAMadre.getDiasAbiertos() != null ? vacaPTAMadre
															.getDiasAbiertos() : null);
											modeloVerifica.setMptada(true);
											eleAnimal.setMptal(
													vacaPTAMadre.getLeche() != null ? vacaPTAMadre.getLeche() : null);
											modeloVerifica.setMptal(true);
											eleAnimal.setMmer(vacaPTAMadre.getMer() != null ? vacaPTAMadre.getMer()
													: null);
											modeloVerifica.setMmer(true);
											eleAnimal
													.setMptalPerc(vacaPTAMadre.getLechePctl() != null ? vacaPTAMadre
															.getLechePctl() : null);
											modeloVerifica.setMptalPerc(true);
											// The mother's productive life is stored as text, with
											// a single space when it is missing, matching Vp for
											// the row.
											eleAnimal.setMvp(
													vacaPTAMadre.getVidaProductiva() != null ? vacaPTAMadre
															.getVidaProductiva().toString() : " ");
											modeloVerifica.setMvp(true);
										}
									}
								}
							}
						}
					}
				}
			}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(

					campo -> {

						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}

					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{

							put("EXCEPCION", ex);

							put("VARIABLES", variables);

						}
					});

			// Any failure in either the row's or the mother's lookups ends the whole call here,
			// after the email window has opened.
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosPTA", ex);
		}
	}
}
