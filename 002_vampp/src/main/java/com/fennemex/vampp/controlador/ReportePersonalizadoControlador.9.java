/*
 * Fills rows of a custom animal report and filters them. For each ReportePersonalizadoModelo row,
 * it walks the father chain upward to fill abpaterno, bisabpaterno and tatarabpaterno, and copies
 * a CelSomaticas count into celSom. It writes these values into the list it was given and sets the
 * matching flags in the shared modeloVerifica. filtroGeneral reads the Columna records stored for
 * a report, tests each row against each column's filter text, and collects the ids of rows to drop
 * for eliminaAnimales. The two search methods report a failure by opening an email window with the
 * exception and a dump of the fields, then rethrow it as UtilExcepcion; filtroGeneral only prints
 * its errors.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Services are field-injected, so the helpers can only use them on an instance the injector has
 * populated.
 */
public class ReportePersonalizadoControlador implements Initializable {
    @Inject private ServicioAnimal servicioAnimal;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ServicioCelSomaticas servicioCelSomaticas;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioPadres servicioPadres;
    
    @Inject private ServicioToroIA servicioToroIA;
    @Inject private Util util;
    
    
 /**
  * Shared flag model. A flag is set to true once any row gets a value for that column and is never
  * reset here, so flags build up across calls; it must be non-null before a search method finds a
  * value.
  */
 private VerificacionReportePersonalizadoModelo modeloVerifica;
 /**
  * filtroGeneral does not write this field; its result goes into a local variable of the same name
  * that hides it.
  */
 List<ReportePersonalizadoModelo> listaTemp;

//Busqueda en familiares de padre
	private List<ReportePersonalizadoModelo> busquedaDatosFamiliaPadre(
			List<ReportePersonalizadoModelo> listaAnimales) {
		// Changes the rows in place and returns the same list. At each generation, a Padres entry
		// linked to an internal Animal is followed through that Animal, and the Animal's code
		// overwrites the Padres code just written. When the chain has no further internal link,
		// the last known code is looked up with servicioToroIA.obtenerPorCodigo and the walk goes
		// on through ToroIA.idPadre, with the last known ancestor falling back to its
		// registroPadre text.
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// A row whose father id converts to null is skipped and keeps the ancestry values
				// it already had.
				Integer idPadre = Util.convertirAInteger(eleAnimal.getIdPadre());

				if (idPadre != null) {
					// busqueda padre
					Padres padre = servicioPadres.obtener(idPadre);
					// A father without idAnimal has no else branch, so that row gets no ancestry
					// filled in.
					if (padre.getIdAnimal() != null) {
						Animal animalM = servicioAnimal.obtenerPorId(padre.getIdAnimal());
						if (animalM.getIdPadre() != null) {
							// The grandfather's Padres code is written first, so the column has a
							// value even when no internal Animal is linked to it.
							Padres abuelo = servicioPadres.obtener(animalM.getIdPadre());
							eleAnimal.setAbpaterno(abuelo.getCodigo());
							modeloVerifica.setAbpaterno(true);
							if (abuelo.getIdAnimal() != null) {
								Animal animalAbuelo = servicioAnimal.obtenerPorId(abuelo.getIdAnimal());
								// Replaces the Padres code with the linked Animal's code for the
								// same grandfather.
								eleAnimal.setAbpaterno(animalAbuelo.getCodigo());
								modeloVerifica.setAbpaterno(true);
								if (animalAbuelo.getIdPadre() != null) {
									Padres bisabuelo = servicioPadres.obtener(animalAbuelo.getIdPadre());
									eleAnimal.setBisabpaterno(bisabuelo.getCodigo());
									modeloVerifica.setBisabpaterno(true);
									if (bisabuelo.getIdAnimal() != null) {
										Animal bisAnimal = servicioAnimal.obtenerPorId(bisabuelo.getIdAnimal());
										eleAnimal.setBisabpaterno(bisAnimal.getCodigo());
										modeloVerifica.setBisabpaterno(true);
										if (bisAnimal.getIdPadre() != null) {
											Padres TataraAbuelo = servicioPadres.obtener(bisAnimal.getIdPadre());
											eleAnimal.setTatarabpaterno(TataraAbuelo.getCodigo());
											modeloVerifica.setTatarabpaterno(true);
											if (TataraAbuelo.getIdAnimal() != null) {
												Animal tAnimal = servicioAnimal.obtenerPorId(TataraAbuelo.getIdAnimal());
												eleAnimal.setTatarabpaterno(tAnimal.getCodigo());
												modeloVerifica.setTatarabpaterno(true);
											}
										}
									} else {// si bIsabuelo tien padre externo
										// The great-grandfather has no internal Animal, so only
										// the great-great-grandfather slot is left to fill: from
										// the ToroIA father record if there is one, otherwise from
										// the ToroIA's registroPadre text.
										if (bisabuelo.getCodigo() != null) {// busqueda por codigo a un toro
											ToroIA toroB = servicioToroIA.obtenerPorCodigo(bisabuelo.getCodigo());
											if (toroB != null) {
												if (toroB.getIdPadre() != null) {// si el toro tiene padre en el sistema
													ToroIA toroT = servicioToroIA.obtenerPorId(toroB.getIdPadre());
													eleAnimal.setTatarabpaterno(toroT.getCodigo());
													modeloVerifica.setTatarabpaterno(true);

												} else {// si el toro depadre externo
													if (toroB.getRegistroPadre() != null) {

														eleAnimal.setTatarabpaterno(toroB.getRegistroPadre());
														modeloVerifica.setTatarabpaterno(true);
													}
												}
											}
										}
									}
								} else {// si abuelo tien padre externo
									// Reached when the grandfather's Animal has no father id. The
									// grandfather's code is looked up as a ToroIA, and a match
									// overwrites abpaterno with the ToroIA code before its own
									// line fills the next two slots. Example: a ToroIA whose
									// idPadre leads to Y, where Y has no idPadre but has
									// registroPadre R, gives bisabpaterno = Y's code and
									// tatarabpaterno = R.
									if (abuelo.getCodigo() != null) {// busqueda por codigo a un toro
										ToroIA toroIa = servicioToroIA.obtenerPorCodigo(abuelo.getCodigo());
										if (toroIa != null) {
											eleAnimal.setAbpaterno(toroIa.getCodigo());
											modeloVerifica.setAbpaterno(true);
											if (toroIa.getIdPadre() != null) {// si el toro tiene padre en el sistema
												ToroIA toroBisa = servicioToroIA.obtenerPorId(toroIa.getIdPadre());
												eleAnimal.setBisabpaterno(toroBisa.getCodigo());
												modeloVerifica.setBisabpaterno(true);
												if (toroBisa.getIdPadre() != null) {
													ToroIA toroTata = servicioToroIA.obtenerPorId(toroBisa.getIdPadre());
													eleAnimal.setTatarabpaterno(toroTata.getCodigo());
													modeloVerifica.setTatarabpaterno(true);
												} else {
													if (toroBisa.getRegistroPadre() != null) {
														eleAnimal.setTatarabpaterno(toroBisa.getRegistroPadre());
														modeloVerifica.setTatarabpaterno(true);
													}
												}
											} else {
												// With no father record, the ToroIA's registroPadre
												// becomes the great-grandfather and the
												// great-great-grandfather stays unset.
												if (toroIa.getRegistroPadre() != null) {// si el toro tiene padre
																										// externo
													eleAnimal.setBisabpaterno(toroIa.getRegistroPadre());
													modeloVerifica.setBisabpaterno(true);
												}
											}
										}
									}
								}
							} else {// abuelo externo
								// The grandfather has no internal Animal, so abpaterno keeps the
								// Padres code set above. A code with no matching ToroIA leaves the
								// two higher slots unset.
								if (abuelo.getCodigo() != null) {// busqueda por codigo de toro

									ToroIA AbueloEx = servicioToroIA.obtenerPorCodigo(abuelo.getCodigo());
									if (AbueloEx != null) {
										if (AbueloEx.getIdPadre() != null) {
											ToroIA toroIa = servicioToroIA.obtenerPorId(AbueloEx.getIdPadre());
											eleAnimal.setBisabpaterno(toroIa.getCodigo());
											modeloVerifica.setBisabpaterno(true);
											if (toroIa.getIdPadre() != null) {
												ToroIA toroBisa = servicioToroIA.obtenerPorId(toroIa.getIdPadre());
												eleAnimal.setTatarabpaterno(toroBisa.getCodigo());
												modeloVerifica.setTatarabpaterno(true);
											} else {
												if (toroIa.getRegistroPadre() != null) {
													eleAnimal.setTatarabpaterno(toroIa.getRegistroPadre());
													modeloVerifica.setTatarabpaterno(true);
												}
											}
										} else {
											if (AbueloEx.getRegistroPadre() != null) {
												eleAnimal.setBisabpaterno(AbueloEx.getRegistroPadre());
												modeloVerifica.setBisabpaterno(true);
											}
										}
									}
								}
							}
						} else {// si padre tien padre externo
							// The father's Animal has no father id, so the father's own Padres
							// code is looked up as a ToroIA and that ToroIA's line fills all three
							// slots, starting with its father as abpaterno.
							if (padre.getCodigo() != null) {// busqueda por codigo a un toro

								ToroIA PadreEx = servicioToroIA.obtenerPorCodigo(padre.getCodigo());
								if (PadreEx != null) {
									if (PadreEx.getIdPadre() != null) {
										ToroIA toroIa = servicioToroIA.obtenerPorId(PadreEx.getIdPadre());
										eleAnimal.setAbpaterno(toroIa.getCodigo());
										modeloVerifica.setAbpaterno(true);
										if (toroIa.getIdPadre() != null) {
											ToroIA toroBisa = servicioToroIA.obtenerPorId(toroIa.getIdPadre());
											eleAnimal.setBisabpaterno(toroBisa.getCodigo());
											modeloVerifica.setBisabpaterno(true);
											if (toroBisa.getIdPadre() != null) {
												ToroIA toroTata = servicioToroIA.obtenerPorId(toroBisa.getIdPadre());
												eleAnimal.setTatarabpaterno(toroTata.getCodigo());
												modeloVerifica.setTatarabpaterno(true);
											} else {
												if (toroBisa.getRegistroPadre() != null) {
													eleAnimal.setTatarabpaterno(toroBisa.getRegistroPadre());
													modeloVerifica.setTatarabpaterno(true);
												}
											}
										} else {
											if (toroIa.getRegistroPadre() != null) {
												eleAnimal.setBisabpaterno(toroIa.getRegistroPadre());
												modeloVerifica.setBisabpaterno(true);
											}
										}
									} else {
										// The ToroIA is found but has no father record, so
										// registroPadre fills only the grandfather slot.
										if (PadreEx.getRegistroPadre() != null) {
											eleAnimal.setAbpaterno(PadreEx.getRegistroPadre());
											modeloVerifica.setAbpaterno(true);
										}
									}
								}
							}
						}
					}
				}
			}
			// This is the caller's list instance; every row has been changed in place.
			return listaAnimales;
		} catch (Exception ex) {
            // An exception on any row stops the remaining rows; rows already processed keep what
            // was written to them.
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            // Collects the name and String.valueOf text of every declared field for the report; a
            // field that cannot be read is silently left out.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) { }
            });
            // The window gets the original exception under EXCEPCION and the field map under
            // VARIABLES; it is requested before the wrapped UtilExcepcion is thrown to the caller.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosFamiliaPadre() ", ex);		
		}
	}

//Recupera datos de la tabla de celulas somaticas
	private List<ReportePersonalizadoModelo> busquedaDatosSomaticas(List<ReportePersonalizadoModelo> listaAnimales) {
		// Takes the count from the first CelSomaticas record the service returns for each row's
		// animal, so the service's ordering decides which record is used. A row with a null or
		// empty list keeps its previous celSom.
		try {
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<CelSomaticas> listaCelSomaticas = servicioCelSomaticas.obtenerPorIdAnimal(idAnimal);
				if (listaCelSomaticas != null && !listaCelSomaticas.isEmpty()) {
					CelSomaticas celulas = listaCelSomaticas.get(0);
					eleAnimal.setCelSom(celulas.getConteo());
					modeloVerifica.setCelSom(true);
				}
			}
			return listaAnimales;
		} catch (Exception ex) {
            // Same reporting path as the ancestry search: a failure on one row stops the rest,
            // then the field dump and the email window follow before the exception is rethrown.
            System.err.println(ex.toString());
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) { }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new UtilExcepcion("Ocurrió un error al ejecutar: busquedaDatosSomaticas() ", ex);		
		}
	}
	
//FILTRADO POR FILTRO GENERAL DE DATOS	
	private List<ReportePersonalizadoModelo> filtroGeneral(List<ReportePersonalizadoModelo> listaAnimales, Integer idReporte, Integer idenFiltro) {
		// Loaded outside the try, so a failure here goes to the caller instead of being printed.
		// The ids collected below are the rows that fail a filter, not the ones kept.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
		// ids de los animales que se eliminan de la lista
		List<String> codAnimales = new ArrayList<>();
		try {
			// An id can be added once for each column it fails, so codAnimales may hold
			// duplicates.
			for (ReportePersonalizadoModelo animal : listaAnimales) {
				for (com.fennemex.vampp.entidad.Columna columna : columnas) {
					String filtroPor1 = columna.getFiltro1();
					// idenFiltro picks the first or second filter slot and turns null into an
					// empty string. Any other value keeps getFiltro1 unchanged, null included,
					// which throws at the contains check and ends the scan through the outer
					// catch.
					if (idenFiltro == 1) {
						filtroPor1 = (columna.getFiltro1() != null) ? columna.getFiltro1() : "";
					} else if (idenFiltro == 2) {
						filtroPor1 = (columna.getFiltro2() != null) ? columna.getFiltro2() : "";
					}
					// In the operator checks below, No= and No[ are tested before = and [, and <=
					// and >= before < and >, because the shorter operator is also found by
					// contains. The operator's length is then cut from the front; for example <=5
					// gives filtro1 5 and numFiltro 3. Text with none of these operators leaves
					// filtro1 empty and numFiltro 0, which no inner case handles.
					String filtro1 = "";
					Integer numFiltro = 0;
					Number datoAnimal = null;
					Number dato = null;
					String datoString = null;
					Double datoDouble = null;
					// separa el operador del valor del filtro
					if (filtroPor1.contains("No=")) {
						filtro1 = filtroPor1.substring(3);
						numFiltro = 1;
					} else if (filtroPor1.contains("No[")) {
						filtro1 = filtroPor1.substring(3);
						numFiltro = 2;
					} else if (filtroPor1.contains("<=")) {
						filtro1 = filtroPor1.substring(2);
						numFiltro = 3;
					} else if (filtroPor1.contains(">=")) {
						filtro1 = filtroPor1.substring(2);
						numFiltro = 4;
					} else if (filtroPor1.contains("<")) {
						filtro1 = filtroPor1.substring(1);
						numFiltro = 5;
					} else if (filtroPor1.contains(">")) {
						filtro1 = filtroPor1.substring(1);
						numFiltro = 6;
					} else if (filtroPor1.contains("=")) {
						filtro1 = filtroPor1.substring(1);
						numFiltro = 7;
					} else if (filtroPor1.contains("[")) {
						filtro1 = filtroPor1.substring(1);
						numFiltro = 8;
					}
					//INICIAMOS LA BUSQUEDA DE LOS DATOS SI LA CLASE LLEGO VACIA SE DESHECHA
					if (!filtroPor1.equals("")) {
						// An empty filter leaves the column unfiltered; column names other than
						// the four handled fall through the switch.
						switch (columna.getNombre()) {
						case "lac":
							// Parsed outside any inner try, so a non-integer value, an empty
							// filtro1 included, throws to the outer catch and stops filtering for
							// all remaining rows and columns. A missing lactation counts as 0.
							dato = Integer.valueOf(filtro1);

							datoAnimal = animal.getLac();
							if (datoAnimal == null) {
								datoAnimal = 0;
							}
							// Each case drops the rows that fail the operator. For <= (3) against
							// 3, a row with lac 4 is dropped and one with 3 is kept; No= and No[
							// drop equal values, while = and [ drop unequal ones.
							switch (numFiltro) {
							case 1:
								if (Objects.equals(dato, datoAnimal)) {
									codAnimales.add(animal.getId());
								}
								break;
							case 2:
								if (Objects.equals(dato, datoAnimal)) {
									codAnimales.add(animal.getId());
								}
								break;
							case 3:
								if (datoAnimal.intValue() > dato.intValue()) {
									codAnimales.add(animal.getId());
								}
								break;
							case 4:
								if (datoAnimal.intValue() < dato.intValue()) {
									codAnimales.add(animal.getId());
								}
								break;
							case 5:
								if (datoAnimal.intValue() >= dato.intValue()) {
									codAnimales.add(animal.getId());
								}
								break;
							case 6:
								if (datoAnimal.intValue() <= dato.intValue()) {
									codAnimales.add(animal.getId());
								}
								break;
							case 7:
								if (!Objects.equals(dato, datoAnimal)) {
									codAnimales.add(animal.getId());
								}
								break;
							case 8:
								if (!Objects.equals(dato, datoAnimal)) {
									codAnimales.add(animal.getId());
								}
								break;
							}

							break;
						case "raza":
							try {
								// A null breed is treated as empty text. Only operators 1, 2, 7
								// and 8 act here: No[ drops breeds that contain the value, and [
								// keeps only those that do.
								datoString = animal.getRaza();
								if (datoString == null) {
									datoString = "";
								}
								switch (numFiltro) {
								case 1:

									if (datoString.equals(filtro1)) {
										codAnimales.add(animal.getId());
									}
									break;
								case 2:
									if (datoString.contains(filtro1)) {
										codAnimales.add(animal.getId());
									}
									break;
								case 7:
									if (!datoString.equals(filtro1)) {
										codAnimales.add(animal.getId());
									}
									break;
								case 8:
									if (!datoString.contains(filtro1)) {
										codAnimales.add(animal.getId());
									}
									break;
								}

							} catch (Exception ex) {
								ex.printStackTrace();
								ex.printStackTrace();
							}
							break;
						case "nacimiento":
							try {
								// Compared against the whole filter text; it drops rows without a
								// birth date and keeps every row that has one.
								if (filtroPor1.equals(">0")) {
									if (animal.getNacimiento() == null) {
										codAnimales.add(animal.getId());
									}
								} else {
									// A null parsed date skips the column. A row with a null birth
									// date throws at compareTo; the inner catch prints it and this
									// column does not drop the row.
									Date f1 = util.convertirStringADate(filtro1);
									if (f1 != null) {
										int compararFecha = animal.getNacimiento().compareTo(f1);
										// compareTo is positive when the birth date is later than
										// the filter date, so <= drops rows born after it and >=
										// drops rows born before it.
										switch (numFiltro) {
										case 1:
											if (compararFecha == 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 2:
											if (compararFecha == 0) {
												codAnimales.add(animal.getId());
											}
											break;

										case 3:
											if (compararFecha > 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 4:
											if (compararFecha < 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 5:
											if (compararFecha >= 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 6:
											if (compararFecha <= 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 7:
											if (compararFecha != 0) {
												codAnimales.add(animal.getId());
											}
											break;
										case 8:
											if (compararFecha == 0) {
												codAnimales.add(animal.getId());
											}
											break;
										}
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							break;

						case "edad":
							try {
								// Age is rounded to two decimals with HALF_UP before comparing, so
								// 3.456 becomes 3.46: <=3.45 drops it (comparar 1) and =3.46 keeps
								// it. A missing age counts as 0.0. A non-numeric filter value
								// throws here and is only printed, so the row stays.
								datoDouble = animal.getEdad();
								Double filtroDouble = Double.valueOf(filtro1);

								if (datoDouble != null) {
									BigDecimal montoTotal = new BigDecimal(datoDouble);
									montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
									datoDouble = montoTotal.doubleValue();
								} else {
									datoDouble = 0.0;
								}

								int comparar = datoDouble.compareTo(filtroDouble);
								switch (numFiltro) {
								case 1:
									if (comparar == 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 2:
									if (comparar == 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 3:
									if (comparar > 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 4:
									if (comparar < 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 5:
									if (comparar >= 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 6:
									if (comparar <= 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 7:
									if (comparar != 0) {
										codAnimales.add(animal.getId());
									}
									break;
								case 8:
									if (comparar == 0) {
										codAnimales.add(animal.getId());
									}
									break;
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// Also reached after the outer catch, so a scan that stopped early still removes the ids
		// it collected; eliminaAnimales returns the result.
		List<ReportePersonalizadoModelo> listaTemp = eliminaAnimales(listaAnimales, codAnimales);
		return listaTemp;
	}
}
