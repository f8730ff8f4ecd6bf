/*
 * Fills rows of a custom herd report by looking up each animal's records through injected services
 * and copying the values onto the row. Each routine walks the same list of
 * ReportePersonalizadoModelo rows, changes them in place and returns the same list, so the
 * routines can be chained in any order. Each time a column receives data, the routine also sets
 * the flag of the same name on the shared modeloVerifica, which records which columns the report
 * contains. The salidos flag and the three species parameters are shared inputs passed on to the
 * services and to VacaUtil. Every routine logs a failure through util.guardarError and rethrows it
 * as a ServicioExcepcion.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.RazonSalida;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Controller of the custom report. The private routines here take a list of
 * report rows, fill in fields from PTA, lactation production, health, milk,
 * exit and reproductive records, and return the same list.
 */
public class ReportePersonalizadoControlador implements Initializable  {

	/**
	 * The services and helpers are supplied by the injection container, so they are not available
	 * until injection has run, and no routine here may be called before then.
	 */
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioComercio servicioComercio;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioReproductivo servicioReproductivo;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioVacaPTA servicioVacaPTA;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private ServicioRazonSalida serviciorazonSalida;
	@Inject
	private Util util;
	/**
	 * Column-presence flags shared by every routine; the routines only ever set flags to true, so
	 * a flag stays on once any routine has set it. Each routine calls it without a null check, so
	 * it must be assigned before any routine runs.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;
	/**
	 * Passed unchanged to the health, milk and reproductive queries alongside EntradaDatos.FINCA,
	 * so it controls which animals those bulk queries return.
	 */
	private Boolean salidos;
	/**
	 * This and the next two species parameters are only read here, as the last three arguments of
	 * vacaUtil.obtenerProduccionTotalLactancia.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;

	/**
	 * Copies the animal's PTA values and, when it has a mother, her PTA values into each row. When
	 * an animal has several PTA records, every pass overwrites the same fields, so the values from
	 * the last record in the list returned by the service remain.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosPTA(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				// One service call per row, so the cost grows with the number of animals.
				List<VacaPTA> listaPTA = servicioVacaPTA.obtenerPorIdAnimal(idAnimal);
				Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());

				// An animal with no PTA records is skipped entirely, so its mother's PTA values
				// are not looked up either.
				if (listaPTA != null && !listaPTA.isEmpty()) {
					for (VacaPTA vacaPTA : listaPTA) {
						// A flag is set whether or not the copied value is null, so a column can
						// be flagged and still be empty for this row.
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

						eleAnimal.setPtavp(vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva() : null);
						modeloVerifica.setPtavp(true);

						eleAnimal.setPtavpConf(
								vacaPTA.getVidaProductivaConf() != null ? vacaPTA.getVidaProductivaConf() : null);
						modeloVerifica.setPtavpConf(true);

						// The date is copied directly, so it can be null while the column is still
						// flagged.
						eleAnimal.setFechaPta(vacaPTA.getFecha());
						modeloVerifica.setFechaPta(true);

						eleAnimal.setMer(vacaPTA.getMer() != null ? vacaPTA.getMer() : null);
						modeloVerifica.setMer(true);

						// Unlike the numeric PTA fields, vp holds text: the productive-life
						// value's toString, or a single space when the value is null.
						eleAnimal.setVp(vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva().toString() : " ");
						modeloVerifica.setVp(true);

						// The mother is looked up inside the loop over the animal's own PTA
						// records, so with three such records her data is fetched and copied three
						// times.
						if (idMadre != null) {

							// The mother is reached in three steps: the Madres record by idMadre,
							// then her Animal by the Madres idAnimal, then her PTA list by that
							// animal's id.
							Madres madre = servicioMadres.obtener(idMadre);
							if (madre != null && madre.getIdAnimal() != null) {
								Animal animalMadre = servicioAnimal.obtenerPorId(madre.getIdAnimal());

								// The lookup result is used without a null check, so an absent
								// mother animal throws here, and the outer handler turns that into
								// a ServicioExcepcion.
								List<VacaPTA> listaPTAMadre = servicioVacaPTA.obtenerPorIdAnimal(animalMadre.getId());

								if (listaPTAMadre != null && !listaPTAMadre.isEmpty()) {
									for (VacaPTA vacaPTAMadre : listaPTAMadre) {
										eleAnimal.setMptada(vacaPTAMadre.getDiasAbiertos() != null
												? vacaPTAMadre.getDiasAbiertos() : null);
										modeloVerifica.setMptada(true);

										eleAnimal.setMptal(
												vacaPTAMadre.getLeche() != null ? vacaPTAMadre.getLeche() : null);
										modeloVerifica.setMptal(true);

										eleAnimal.setMmer(vacaPTAMadre.getMer() != null ? vacaPTAMadre.getMer() : null);
										modeloVerifica.setMmer(true);

										eleAnimal.setMptalPerc(vacaPTAMadre.getLechePctl() != null
												? vacaPTAMadre.getLechePctl() : null);
										modeloVerifica.setMptalPerc(true);

										// As with vp, the mother's productive life is stored as
										// text, with a single space for null.
										eleAnimal.setMvp(vacaPTAMadre.getVidaProductiva() != null
												? vacaPTAMadre.getVidaProductiva().toString() : " ");
										modeloVerifica.setMvp(true);

									}
								}
							}
						}
					}
				}

			}

			return listaAnimales;
		} catch (Exception ex) {
			// The list has already been changed in place, so rows processed before the failure
			// keep their new values even though the exception aborts the rest.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosPTA", ex);
		}
	}

	/**
	 * Fills the current and previous lactation totals for each row. The first element of the
	 * calving list is treated as the current lactation and the second as the previous one, and
	 * VacaUtil computes both from the cow, the calving record and the species parameters.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosProduccionTotalLac(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<PartoModelo> listParto = servicioParto.consultarPorIdAnimal(idAnimal);

				// A null list and an empty list both leave the row untouched, and no production
				// columns are flagged for that animal.
				if (listParto != null) {
					Integer cantPartos = listParto.size();

					if (cantPartos != 0) {

						VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(idAnimal);
						PartoModelo parto = listParto.get(0);

						ProduccionLactanciaModelo produccionLactancia = vacaUtil.obtenerProduccionTotalLactancia(
								vacaModelo, parto, IPPPL, INTP, IUPSL);

						// With a single calving, this empty model is never filled, so the
						// previous-lactation columns get whatever the constructor leaves and are
						// flagged regardless, except kg305Ant, which is guarded by a null check.
						ProduccionLactanciaModelo produccionLactanciaAnt = new ProduccionLactanciaModelo();
						if (cantPartos > 1) {
							PartoModelo partoAnt = listParto.get(1);
							produccionLactanciaAnt = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoAnt,
									IPPPL, INTP, IUPSL);

						}

						eleAnimal.setGrasa2(produccionLactancia.getGrasaPorc());
						modeloVerifica.setGrasa2(true);

						if (produccionLactancia.getTotal305() != null) {
							String total = produccionLactancia.getTotal305().toString();
							// The total goes through its text form, so parseInt needs plain digits
							// in int range, such as "9150"; text with a decimal point or a larger
							// number throws, and the outer handler aborts the whole list.
							eleAnimal.setKg305(Integer.parseInt(total));
							modeloVerifica.setKg305(true);
						}
						if (produccionLactanciaAnt.getTotal305() != null) {
							String total =produccionLactanciaAnt.getTotal305().toString();
							eleAnimal.setKg305Ant(Integer.parseInt(total));
							modeloVerifica.setKg305Ant(true);
						}

						// Kilograms per day is total production divided by lactation end, rounded
						// to one decimal. For example, 5000 and 300 give 16.666…, stored as 16.7.
						// The column is flagged even when lactation end is not positive and no
						// value is written.
						if (produccionLactancia.getTotalProduccion() != null
								&& produccionLactancia.getFinLactancia() != null) {
							Long total = produccionLactancia.getTotalProduccion();
							if (produccionLactancia.getFinLactancia() != null
									&& produccionLactancia.getFinLactancia() > 0) {
								String fin = produccionLactancia.getFinLactancia().toString();
								double d = total;
								// Lactation end is converted to its text form and parsed back with
								// parseFlexibleDouble before the division.
								Double kgDia = d / Util.parseFlexibleDouble(fin);
								BigDecimal montoTotal = new BigDecimal(kgDia);
								montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);

								eleAnimal.setKgDia(montoTotal.doubleValue());
							}

							modeloVerifica.setKgDia(true);

						}
						// Fat is rounded to two decimals. If building or rounding the BigDecimal
						// throws, the unrounded total is stored and still flagged, so a rounding
						// problem never aborts the report.
						try {
							if (produccionLactancia.getTotalGrasa() != null) {
								BigDecimal montoTotal = new BigDecimal(produccionLactancia.getTotalGrasa());
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);

								eleAnimal.setKggrasa(montoTotal.doubleValue());
								modeloVerifica.setKggrasa(true);
							}
						} catch (Exception e) {
							System.out.println("Problema redondeando produccionLactancia.getTotalGrasa() ");
							eleAnimal.setKggrasa(produccionLactancia.getTotalGrasa());
							modeloVerifica.setKggrasa(true);
						}

						eleAnimal.setKggrasaAnt(produccionLactanciaAnt.getTotalGrasa());
						modeloVerifica.setKggrasaAnt(true);

						eleAnimal.setLacAnt(produccionLactanciaAnt.getNumeroPartos());
						modeloVerifica.setLacAnt(true);

						// Protein is copied unrounded, while fat and solids are rounded to two
						// decimals.
						eleAnimal.setKgprot(produccionLactancia.getTotalProteina());

						modeloVerifica.setKgprot(true);

						if (produccionLactancia.getTotalSolidos() != null) {
							BigDecimal sol = new BigDecimal(produccionLactancia.getTotalSolidos());
							sol = sol.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgsol(sol != null ? sol.doubleValue() : null);
							modeloVerifica.setKgsol(true);
						}

						eleAnimal.setKgsolant(produccionLactanciaAnt.getTotalSolidos());
						modeloVerifica.setKgsolant(true);


						// Production is rounded by way of its text, so a whole value such as 6000
						// becomes 6000.00 and is stored as 6000.0.
						if (produccionLactancia.getTotalProduccion() != null) {
							String produccionTotal = produccionLactancia.getTotalProduccion().toString();

							BigDecimal formatDecimal = new BigDecimal(produccionTotal);

							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgtot(formatDecimal.doubleValue());
							modeloVerifica.setKgtot(true);

						}

						// The previous total is converted with Util.convertirADouble instead of
						// being rounded.
						eleAnimal.setKgtotant(Util.convertirADouble(produccionLactanciaAnt.getTotalProduccion()));
						modeloVerifica.setKgtotant(true);

						eleAnimal.setProteina3(produccionLactancia.getProteinaPorc());
						modeloVerifica.setProteina3(true);

						eleAnimal.setSolidos5(produccionLactancia.getSolidosPorc());
						modeloVerifica.setSolidos5(true);

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosProduccionTotalLac", ex);
		}
	}

	/**
	 * Fetches every health record for the farm in one query and matches it to rows in memory by
	 * id. The seven health flags are set whenever the query returns a list, even an empty one or
	 * one that matches no row.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosEnfermedades(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {


			List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedad = servicioEnfermedad
					.consultarEnfermedades(EntradaDatos.FINCA, salidos);

			if (listaEnfermedad != null) {

				modeloVerifica.setFechaEnf(true);
				modeloVerifica.setCodenf(true);
				modeloVerifica.setDiagnostico(true);
				modeloVerifica.setComentarioEnf(true);
				modeloVerifica.setTratEnf1(true);
				modeloVerifica.setTratEnf2(true);
				modeloVerifica.setTratEnf3(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					// The record's getId is compared with the animal id. findAny picks any one
					// match, so when an animal has several health records, which one is used is
					// not fixed.
					Optional<ControlEntradaDatosEnfermedadesModelo> enfermedad = listaEnfermedad.stream()
							.filter(r -> r.getId().equals(idAnimal)).findAny();

					if (enfermedad.isPresent()) {

						eleAnimal.setFechaEnf(enfermedad.get().getFechaEnfermedad());
						eleAnimal.setCodenf(enfermedad.get().getEnfermedad());
						eleAnimal.setDiagnostico(enfermedad.get().getDiagnostico());
						eleAnimal.setComentarioEnf(enfermedad.get().getComentario());
						eleAnimal.setTratEnf1(enfermedad.get().getTratamiento1());
						eleAnimal.setTratEnf2(enfermedad.get().getTratamiento2());
						eleAnimal.setTratEnf3(enfermedad.get().getTratamiento3());

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosProduccionTotalLac", ex);
		}
	}

	/**
	 * Same pattern as the health routine, applied to current milk data; here the match is on
	 * getIdAnimal instead of getId.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLeche(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			// One bulk query, filtered per row below, so the cost is one query plus a scan of the
			// list per row.
			List<LecheActualModelo> listaLeche = servicioLeche.consultarLecheActual(EntradaDatos.FINCA, salidos);

			if (listaLeche != null) {

				modeloVerifica.setUltpesa(true);
				modeloVerifica.setKgleche(true);
				modeloVerifica.setPdc(true);
				modeloVerifica.setVrel(true);
				modeloVerifica.setGrasa(true);
				modeloVerifica.setSolidos(true);
				modeloVerifica.setProteina(true);
				modeloVerifica.setKgant1(true);
				modeloVerifica.setKgant2(true);
				modeloVerifica.setKgant3(true);
				modeloVerifica.setKgant4(true);
				modeloVerifica.setVrelm(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					Optional<LecheActualModelo> leche = listaLeche.stream()
							.filter(r -> r.getIdAnimal().equals(idAnimal)).findAny();

					// Rows without a milk record keep their existing values, while the twelve milk
					// columns stay flagged.
					if (leche.isPresent()) {

						eleAnimal.setUltpesa(leche.get().getFecha());
						eleAnimal.setKgleche(leche.get().getKgLeche());
						eleAnimal.setVrel(leche.get().getVrel());
						eleAnimal.setPdc(leche.get().getPdc());
						eleAnimal.setVrelm(leche.get().getVrelm());
						eleAnimal.setGrasa(leche.get().getGrasa());
						eleAnimal.setSolidos(leche.get().getSolidos());
						eleAnimal.setProteina(leche.get().getProteina());
						eleAnimal.setKgant1(leche.get().getKgAnt1());
						eleAnimal.setKgant2(leche.get().getKgAnt2());
						eleAnimal.setKgant3(leche.get().getKgAnt3());
						eleAnimal.setKgant4(leche.get().getKgAnt4());

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLeche", ex);
		}
	}

	/**
	 * Fills exit data only for rows that have an exit id. Rows whose id converts to null are
	 * treated as animals still in the herd and are left as they are.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSalida(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idSalida = Util.convertirAInteger(eleAnimal.getIdSalida());
				if (idSalida != null) {
					// The exit record is used without a null check, so an id with no matching
					// record throws and aborts the whole list through the outer handler.
					Salida salida = servicioSalida.obtenerPorId(idSalida);
					Integer razon = salida.getRazon();
					eleAnimal.setComentarioSalida(salida.getComentario() != null ? salida.getComentario() : null);
					modeloVerifica.setComentarioSalida(true);

					eleAnimal.setSalida(salida.getFecha() != null ? salida.getFecha() : null);
					modeloVerifica.setSalida(true);
					// The exit value is rounded to two decimals and flagged only when present; the
					// comment and date columns are flagged even when null.
					if (salida.getValor() != null) {
						BigDecimal formatDecimal = new BigDecimal(salida.getValor());

						formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
						eleAnimal.setValor(formatDecimal.doubleValue());
						modeloVerifica.setValor(true);
					}
					// The destination is the name of the linked trade record, and it is set only
					// when both the trade id and its record exist.
					if (salida.getIdComercio() != null) {
						Comercio comercio = servicioComercio.obtenerPorId(salida.getIdComercio());
						if (comercio != null) {
							String nomComercio = comercio.getNombre();
							eleAnimal.setDestino(nomComercio != null ? nomComercio : null);
							modeloVerifica.setDestino(true);
						}
					}
					// "H" (hembra) maps to animal type 1, anything else to 4
					Integer idTipoAnimal = eleAnimal.getSexo().equals("H") ? 1 : 4;
					// The reason text is looked up by the exit's reason code together with the
					// animal type, and only the description of the first result is used.
					List<RazonSalida> listarazonSalida = serviciorazonSalida.obtenerPorRazonTipoAnimal(razon,
							idTipoAnimal);

					if (listarazonSalida != null && !listarazonSalida.isEmpty()) {
						RazonSalida razonSalida = listarazonSalida.get(0);
						eleAnimal.setRazon(razonSalida.getDescripcion());
						modeloVerifica.setRazon(true);
					}
				}
			}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSalida", ex);
		}
	}

	/**
	 * Same bulk-query and in-memory matching pattern as the health routine, applied to
	 * reproductive exams. The six flags are set whenever the query returns a list.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosDiagReproductivo(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			List<ControlEntradaDatosReproductivoModelo> listaReproductivo = servicioReproductivo
					.consultarReproductivos(EntradaDatos.FINCA, salidos);

			if (listaReproductivo != null) {

				modeloVerifica.setExamen(true);
				modeloVerifica.setCodexamen(true);
				modeloVerifica.setDiagRepro(true);
				modeloVerifica.setComentarioRep(true);
				modeloVerifica.setTratRepro1(true);
				modeloVerifica.setTratRepro2(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
					// As with health, the match is on getId, and findAny leaves open which record
					// wins when an animal has several exams.
					Optional<ControlEntradaDatosReproductivoModelo> reproductivo = listaReproductivo.stream()
							.filter(r -> r.getId().equals(idAnimal)).findAny();

					if (reproductivo.isPresent()) {
						eleAnimal.setExamen(reproductivo.get().getFechaExamen());
						eleAnimal.setCodexamen(reproductivo.get().getRazonExamen());
						eleAnimal.setDiagRepro(reproductivo.get().getDiagnostico());
						eleAnimal.setComentarioRep(reproductivo.get().getComentario());
						eleAnimal.setTratRepro1(reproductivo.get().getTratamiento1());
						eleAnimal.setTratRepro2(reproductivo.get().getTratamiento2());

					}
				}
			}
			return listaAnimales;

		} catch (Exception ex) {
			// Failures are logged and then rethrown as a ServicioExcepcion with the original
			// exception attached as the cause.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSalida", ex);
		}
	}

}
