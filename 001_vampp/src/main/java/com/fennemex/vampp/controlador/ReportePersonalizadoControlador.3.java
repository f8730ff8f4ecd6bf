/*
 * Fills rows of a custom animal report with general, height, nursing, linear-classification and
 * body-condition data, and records in a shared VerificacionReportePersonalizadoModelo which report
 * columns have been populated. Apart from verificarDatosGenerales, each step takes the row list
 * and walks it. Most steps fetch related records through injected services, keyed by the row id
 * converted to Integer. Each one writes derived values into the rows in place and returns the same
 * list, so the steps can be chained. Every step writes to the verification model, only ever
 * setting flags to true, so a flag raised by one step stays raised for the later ones. Any
 * exception inside a step is printed, saved through util.guardarError and rethrown as
 * ServicioExcepcion, which ends that step at the failing row.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.util.Util;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import javafx.fxml.Initializable;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;
	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private ServicioFechaClasificacionLineal servicioFechaCL;
	@Inject
	private ServicioFuncionario servicioFuncionario;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioMedida servicioMedida;
	@Inject
	private Util util;

	/**
	 * Holds one flag per report column. Every step writes to it, so it must hold a model before
	 * any step runs, and no step here resets a flag.
	 */
	private VerificacionReportePersonalizadoModelo modeloVerifica;
	/**
	 * Passed unchanged to the body-condition query, so it must be set before
	 * busquedaDatosCondicionCorporal runs.
	 */
	private Boolean salidos;

	/**
	 * Marks a fixed set of general columns (identity, birth, weaning, purchase, registry, exit) as
	 * present without looking at any row, so they are flagged even for an empty list.
	 */
	private void verificarDatosGenerales() {
		modeloVerifica.setAnimal(true);
		modeloVerifica.setNombre(true);
		modeloVerifica.setRaza(true);
		modeloVerifica.setNacimiento(true);
		modeloVerifica.setEdad(true);
		modeloVerifica.setLote(true);
		modeloVerifica.setMadre(true);
		modeloVerifica.setTatuaje(true);
		modeloVerifica.setPcolor(true);
		modeloVerifica.setSexo(true);
		modeloVerifica.setPadre(true);
		modeloVerifica.setIdUnica(true);
		modeloVerifica.setCiio(true);
		modeloVerifica.setEdadDestete(true);
		modeloVerifica.setKgdes(true);
		modeloVerifica.setAbierta(true);
		modeloVerifica.setLac(true);
		modeloVerifica.setNumeroPartos(true);
		modeloVerifica.setPartoEsp(true);
		modeloVerifica.setComentarioPa(true);
		modeloVerifica.setCompra(true);
		modeloVerifica.setVendedor(true);
		modeloVerifica.setComentarioCompra(true);
		modeloVerifica.setKgcompra(true);
		modeloVerifica.setPrecio(true);
		modeloVerifica.setRegistro(true);
		modeloVerifica.setNombreRegistro(true);
		modeloVerifica.setEncaste(true);
		modeloVerifica.setSalida(true);
		modeloVerifica.setComentarioSalida(true);
	}

	/**
	 * Flags general columns from the rows and fills two derived fields: prenez becomes PA when
	 * abierta is non-null, and Eic or cedula is copied into ciio or idUnica. Most flags are raised
	 * for any non-null row. Lote, purchase, padre and madre flags are raised only when the row has
	 * that value.
	 */
	private List<ReportePersonalizadoModelo> datosGenerales(
			List<ReportePersonalizadoModelo> listaAnimales) {

		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// The converted id is not kept, and any exception from the conversion reaches the
				// catch below and ends the loop for all remaining rows.
				Util.convertirAInteger(eleAnimal.getId());

				if (eleAnimal != null) {
					if (eleAnimal.getLote() != null) {
						modeloVerifica.setLote(true);
					}

					modeloVerifica.setNacimiento(true);
					modeloVerifica.setNombre(true);
					modeloVerifica.setRaza(true);
					modeloVerifica.setLac(true);
					modeloVerifica.setTatuaje(true);
					modeloVerifica.setPcolor(true);
					modeloVerifica.setRegistro(true);
					modeloVerifica.setNombreRegistro(true);
					modeloVerifica.setEncaste(true);
					modeloVerifica.setDestete(true);
					modeloVerifica.setKgdes(true);
					modeloVerifica.setEdadDestete(true);
					modeloVerifica.setEdad(true);
					modeloVerifica.setAbierta(true);
					modeloVerifica.setComentarioPa(true);
					

					if (eleAnimal.getCompra() != null) {
						modeloVerifica.setCompra(true);
						// vendedor is flagged only for rows that also have a compra value.
						if (eleAnimal.getVendedor() != null) {
							modeloVerifica.setVendedor(true);
						}
						modeloVerifica.setComentarioCompra(true);

						modeloVerifica.setKgcompra(true);
						modeloVerifica.setPrecio(true);
					}

					if (eleAnimal.getAbierta() != null) {
						eleAnimal.setPrenez("PA");
						modeloVerifica.setPrenez(true);

					}

					modeloVerifica.setSexo(true);

					if (eleAnimal.getPadre() != null) {
						modeloVerifica.setPadre(true);
					}

					if (eleAnimal.getMadre() != null) {
						modeloVerifica.setMadre(true);
					}

					// Eic takes precedence: a row with both values gets only ciio, and idUnica is
					// filled from cedula only when Eic is null.
					if (eleAnimal.getEic() != null) {
						modeloVerifica.setEic(true);
						// Keeps the characters from index 12 to the end, so a 15-character Eic
						// yields its last 3. An Eic shorter than 12 characters throws
						// StringIndexOutOfBoundsException and aborts the step.
						eleAnimal.setCiio(eleAnimal.getEic().substring(12));
						modeloVerifica.setCiio(true);
					} else if (eleAnimal.getCedula() != null) {
						eleAnimal.setIdUnica(eleAnimal.getCedula());
						modeloVerifica.setIdUnica(true);

					}
					
					
				}

			}

		} catch (Exception ex) {
			// The caller sees ServicioExcepcion with the original exception as its cause.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion(
					"Ocurrió un error buscando datos generales", ex);

		}
		return listaAnimales;
	}

	/**
	 * Copies height from the first Medida the service returns for each animal. Rows with no
	 * measures are left untouched and raise no flag.
	 */
	private List<ReportePersonalizadoModelo> calculoAlturas(
			List<ReportePersonalizadoModelo> listaAnimales) {

		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				List<Medida> listaM = servicioMedida.obtenerPorIdAnimal(idAnimal);

				if (listaM != null && !listaM.isEmpty()) {

						Medida medida = listaM.get(0);
						// alturaAnterior is copied even when null, whereas alturaPosterior is
						// copied only when present.
						eleAnimal.setAltura(medida.getAlturaAnterior());
						modeloVerifica.setAltura(true);
						if (medida.getAlturaPosterior() != null)
							eleAnimal.setAlturaPost(medida.getAlturaPosterior());
						// Without braces only the setter above is conditional, so the alturaPost
						// flag is raised for every row with at least one measure.
						modeloVerifica.setAlturaPost(true);
					
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);

			}

		}

		return listaAnimales;
	}

	/**
	 * Sets amamanta to Si when the animal has a parto whose number equals its converted lac value
	 * and whose destete is recorded. For example, if lac converts to 3, only parto number 3 is
	 * checked. Otherwise amamanta is left as it was.
	 */
	private List<ReportePersonalizadoModelo> amamantando(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<Parto> listParto = servicioParto
						.consultarPartosPorIdVaca(idAnimal);
				// A null list from the service fails here and is reported through the catch.
				Integer cantPartos = listParto.size();
				if (cantPartos > 0) {
					Integer numeroPartos = Util.convertirAInteger(eleAnimal
							.getLac());

					for (Parto parto : listParto) {
						// Objects.equals compares Integer values rather than references, so large
						// numbers still match. A lac that converts to null matches only a parto
						// whose number is also null.
						if (Objects.equals(parto.getNumero(), numeroPartos)
								&& parto.getDestete() != null) {
							eleAnimal.setAmamanta("Si");
							modeloVerifica.setAmamanta(true);
						}
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);

			}
		}

		return listaAnimales;
	}

	/**
	 * Copies trait scores from the last ClasificacionLineal returned for the animal, builds the
	 * graded final score, and records the date and the classifier.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosClasificacionLineal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			try {

				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<ClasificacionLineal> listaClasificacion = servicioClasificacionLineal
						.obtenerPorIdAnimal(idAnimal);
				if (listaClasificacion != null && !listaClasificacion.isEmpty()) {
					// The element at size minus one is read, so with three records the third is
					// used.
					int cantClas = listaClasificacion.size();
					ClasificacionLineal clasificacion = listaClasificacion
							.get(cantClas - 1);

					// All trait fields and their flags, final score included, are filled only when
					// capacidadCorporal is present. Otherwise the row keeps its earlier trait
					// values.
					if (clasificacion.getCapacidadCorporal() != null) {
						// Each conditional yields the getter's value in both branches, so nulls
						// are copied through unchanged.
						eleAnimal
								.setBc(clasificacion.getCapacidadCorporal() != null ? clasificacion
										.getCapacidadCorporal() : null);
						modeloVerifica.setBc(true);
						eleAnimal
								.setBd(clasificacion.getProfundidadCuerpo() != null ? clasificacion
										.getProfundidadCuerpo() : null);
						modeloVerifica.setBd(true);
						// bc is written a second time with the same value.
						eleAnimal
								.setBc(clasificacion.getCapacidadCorporal() != null ? clasificacion
										.getCapacidadCorporal() : null);
						modeloVerifica.setBc(true);
						eleAnimal
								.setDc(clasificacion.getCaracterLechero() != null ? clasificacion
										.getCaracterLechero() : null);
						modeloVerifica.setDc(true);
						eleAnimal
								.setDf(clasificacion.getFormaLechera() != null ? clasificacion
										.getFormaLechera() : null);
						modeloVerifica.setDf(true);
						eleAnimal
								.setFa(clasificacion.getAnguloPie() != null ? clasificacion
										.getAnguloPie() : null);
						modeloVerifica.setFa(true);
						eleAnimal
								.setFl(clasificacion.getPiesyPatas() != null ? clasificacion
										.getPiesyPatas() : null);
						modeloVerifica.setFl(true);
						eleAnimal
								.setFr(clasificacion.getEstructura() != null ? clasificacion
										.getEstructura() : null);
						modeloVerifica.setFr(true);

						// The date record is fetched here for its breed code, and fetched again
						// below for the date and classifier.
						FechaClasificacionLineal fcl = servicioFechaCL
								.obtenerPorId(clasificacion.getIdFechaCL());
						FechaClasificacionLineal fechaCl = fcl;
						// Final score followed by its grade, with ranges that depend on the breed (H or J)
						String fs = clasificacion.getPuntajeFinal() != null ? clasificacion
								.getPuntajeFinal().toString() : null;
						// Grades use the integer part of the score, so 84.9 is graded as 84. For
						// H: below 50 NC, 50-64 P, 65-74 F, 75-79 G, 80-84 G+, 85-89 VG, 90-97 E,
						// and 98 or more NC again. For J there is no G+: 50-59 P, 60-69 F, 70-79
						// G, 80-89 VG, 90-97 E. Any other breed code gets the bare score with no
						// suffix. A null final score gets no grade.
						if (fs != null && fechaCl.getRaza().equals("H")) {
							// A score printing as 82.5 has intValue 82. It fails the four earlier
							// tests and passes the 80-84 test, giving 82.5-G+.
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs += "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 65
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs += "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 75
									&& clasificacion.getPuntajeFinal().intValue() > 64) {
								fs += "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 74) {
								fs += "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 85
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs += "-G+";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 84) {
								fs += "-VG";

							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs += "-E";
							} else {
								fs += "-NC";
							}
						} else if (fs != null && fechaCl.getRaza().equals("J")) {
							// Under J, an integer part of 82 falls in 80-89 and gets -VG, where
							// the H table would give -G+.
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs += "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 60
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs += "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 70
									&& clasificacion.getPuntajeFinal().intValue() > 59) {
								fs += "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 69) {
								fs += "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs += "-VG";

							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs += "-E";
							} else {
								fs += "-NC";
							}
						}

						// fs is already null whenever puntajeFinal is null. The fs flag is raised
						// either way.
						eleAnimal.setFs(clasificacion.getPuntajeFinal() != null ? fs : null);
						modeloVerifica.setFs(true);
						eleAnimal
								.setFu(clasificacion.getUbreUnionDelantera() != null ? clasificacion
										.getUbreUnionDelantera() : null);
						modeloVerifica.setFu(true);
						eleAnimal
								.setLs(clasificacion.getPatasTraserasLateral() != null ? clasificacion
										.getPatasTraserasLateral() : null);
						modeloVerifica.setLs(true);
						eleAnimal
								.setRa(clasificacion.getAncasAngulo() != null ? clasificacion
										.getAncasAngulo() : null);
						modeloVerifica.setRa(true);
						eleAnimal
								.setRl(clasificacion
										.getPatasTraserasPosterior() != null ? clasificacion
										.getPatasTraserasPosterior() : null);
						modeloVerifica.setRl(true);
						eleAnimal
								.setRw(clasificacion.getAncasAnchura() != null ? clasificacion
										.getAncasAnchura() : null);
						modeloVerifica.setRw(true);
						eleAnimal
								.setSr(clasificacion.getFortaleza() != null ? clasificacion
										.getFortaleza() : null);
						modeloVerifica.setSr(true);
						eleAnimal
								.setSt(clasificacion.getEstatura() != null ? clasificacion
										.getEstatura() : null);
						modeloVerifica.setSt(true);
						eleAnimal
								.setTl(clasificacion.getPezonesTamano() != null ? clasificacion
										.getPezonesTamano() : null);
						modeloVerifica.setTl(true);
						eleAnimal
								.setTp(clasificacion
										.getPezonesAnterioresUbicacion() != null ? clasificacion
										.getPezonesAnterioresUbicacion() : null);
						modeloVerifica.setTp(true);
						eleAnimal
								.setUb(clasificacion.getUbre() != null ? clasificacion
										.getUbre() : null);
						modeloVerifica.setUb(true);
						eleAnimal
								.setUc(clasificacion.getUbreEndedura() != null ? clasificacion
										.getUbreEndedura() : null);
						modeloVerifica.setUc(true);
						eleAnimal
								.setUd(clasificacion.getUbreProfundidad() != null ? clasificacion
										.getUbreProfundidad() : null);
						modeloVerifica.setUd(true);
						eleAnimal
								.setUh(clasificacion.getUbreTraseraAltura() != null ? clasificacion
										.getUbreTraseraAltura() : null);
						modeloVerifica.setUh(true);
						eleAnimal
								.setUt(clasificacion.getUbreEquilibrio() != null ? clasificacion
										.getUbreEquilibrio() : null);
						modeloVerifica.setUt(true);
						eleAnimal
								.setUw(clasificacion.getUbreTraseraAnchura() != null ? clasificacion
										.getUbreTraseraAnchura() : null);
						modeloVerifica.setUw(true);

					}

					// Runs for every classified animal, even when the trait block was skipped, so
					// date and classifier can appear without trait scores.
					FechaClasificacionLineal fechaCL = servicioFechaCL
							.obtenerPorId(clasificacion.getIdFechaCL());

					if (fechaCL != null) {
						eleAnimal.setClasificada(fechaCL.getFecha());

						if (fechaCL.getIdFuncionario() != null) {
							Funcionario funcionario = servicioFuncionario
									.obtenerPorId(fechaCL.getIdFuncionario());
							eleAnimal.setClasifica(funcionario.getNombre());
						} else {
							// A single space rather than null marks a classification with no
							// assigned funcionario.
							eleAnimal.setClasifica(" ");
						}
						// Raised only when the date record exists. clasificada has no flag of its
						// own in this step.
						modeloVerifica.setClasifica(true);
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);
			}

		}

		return listaAnimales;
	}

	/**
	 * Loads the current body condition for the whole farm in one query, honouring salidos, then
	 * matches records to rows by animal id.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosCondicionCorporal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			List<CondicionCorporal> listaCondicion = servicioCondicionCorporal
					.consultarCondicionCorporalActual(EntradaDatos.FINCA,
							salidos);
			// Both flags are raised whenever the service returns a list, even an empty one that
			// matches no row.
			if (listaCondicion != null) {

				modeloVerifica.setFechaCc(true);
				modeloVerifica.setCCorporal(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					// Each row scans the whole list, so n rows and m records cost n times m
					// comparisons. If an animal has several records, findAny may return any of
					// them.
					Optional<CondicionCorporal> condicion = listaCondicion
							.stream()
							.filter(r -> r.getIdAnimal().equals(idAnimal))
							.findAny();

					// Rows with no matching record keep their existing fechaCc and cCorporal
					// values.
					if (condicion.isPresent()) {
						eleAnimal.setFechaCc(condicion.get().getFecha());
						eleAnimal.setCCorporal(condicion.get().getCondicion());
					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion(
					"Ocurrió un error ejecutando calculoAlturas", ex);
		}

		return listaAnimales;
	}

}
