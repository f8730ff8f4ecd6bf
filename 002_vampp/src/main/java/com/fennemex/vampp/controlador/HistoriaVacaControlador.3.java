/*
 * A JavaFX screen controller that shows the full history of one female animal across many tables.
 * Picking an animal in the code combo clears every table, loads the animal's photo and, after a 50
 * ms pause, hands control to accionPausaSeleccionarNumero. obtenerDatosVaca fills all tables from
 * the shared animalModelo, and the milk production loader turns each calving in partos into one
 * lactation row plus a closing summary row. idVacaSeleccionada records which animal is on screen,
 * so that picking it again does nothing. Unexpected exceptions open an email window that carries
 * the exception and a text dump of every field of this controller.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.animation.PauseTransition;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	@FXML
	private ComboBox<Seleccion> comboCodigoFoto;
	@FXML
	private ComboBox<Seleccion> comboNombreFoto;
	/**
	 * When the FXML declares a node with this fx:id, the loader assigns that node to the field and
	 * replaces the instance created here.
	 */
	@FXML
	private TableView<PesosModelo> tablaPeso = new TableView();
	@FXML
	private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView();
	@FXML
	private TableView<ObservableList<StringProperty>> tablaResumen = new TableView();
	@FXML
	private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView();
	@FXML
	private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView();
	@FXML
	private TableView<ServicioModelo> tablaServicio = new TableView();
	@FXML
	private TableView<CmtModelo> tablaCMT = new TableView();
	@FXML
	private TableView<TratamientoModelo> tablaVacunacion = new TableView();
	@FXML
	private TableView<LoteModelo> tablaLotes = new TableView();
	@FXML
	private TableView<PTAModelo> tablaPTA = new TableView();
	@FXML
	private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView();
	@FXML
	private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView();
	@FXML
	private TextField archivoFoto;
	@FXML
	private ImageView imgVaca = new ImageView();;
	@FXML
	private CheckBox chkImpHTML;

	/**
	 * Overwritten with a fresh copy of animalModelo for each lactation that the production loader
	 * computes.
	 */
	private VacaModelo vacaModelo;
	/**
	 * The animal on screen, loaded by seleccionarComboNumero; obtenerDatosVaca dereferences it
	 * without a null check, so it must be set before that method is called.
	 */
	private AnimalGeneralModelo animalModelo;

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	VentanaUtil ventanaUtil;

	/**
	 * Calvings of the animal; the production loader builds one lactation row per entry, and when
	 * the list is null it adds no rows at all.
	 */
	private List<PartoModelo> partos;
	/**
	 * Replaced by an empty list at the start of every production load, so a load that throws
	 * leaves it empty, not holding the previous animal's rows.
	 */
	private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
	/**
	 * Id of the animal whose data is shown; set in obtenerDatosVaca and compared in
	 * seleccionarComboNumero to skip reloading the same animal.
	 */
	private Integer idVacaSeleccionada;
	/**
	 * Set to true before each photo load and to false when loading throws, just before
	 * verificacionImpresion runs.
	 */
	private boolean impfoto = true;
	/**
	 * These three parameters go unchanged to vacaUtil.obtenerProduccionTotalLactancia for every
	 * lactation.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;

	/**
	 * Builds the production table: one row per qualifying calving, then one summary row with
	 * summed kilograms and days and averaged percentages and kilograms per day.
	 */
	private void cargarDatosTablaProduccionLeche(AnimalGeneralModelo animal) {
		long start = System.currentTimeMillis();
		listaDatosproduccionL = new ArrayList<>();
		List<ProduccionLactanciaModelo> pLM = new ArrayList<ProduccionLactanciaModelo>();
		// The percentage and kilos-per-day averages divide by counts of non-null values, not by
		// the number of lactations, so a lactation missing fat only leaves the fat average
		// unaffected.
		long totalKg = 0;
		Double totalGrasa = 0.0;
		Double totalSolidos = 0.0;
		Double totalProteinas = 0.0;
		Integer totalDLac = 0;
		Double totalkilosdia = 0.0;
		Double totalValorRe = 0.0;
		int cantDatosS = 0;
		int cantDatosP = 0;
		int cantDatosG = 0;
		int cantDatosKG = 0;
			try {
				// With partos null nothing below runs, so the table keeps whatever items it had
				// and no summary row is added.
				if (partos != null) {
					for (PartoModelo parto : partos) {
						ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();
						if (animal != null && parto.getNumero() != null && animal.getIdAnimal() != null) {
							// The copy comes from the field animalModelo; the parameter is only
							// checked for null.
							vacaModelo = copiarVaca(animalModelo);
							dataProduccionL = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, parto, IPPPL, INTP,IUPSL);
							if (dataProduccionL.getSolidosPorc() != null) {
								BigDecimal solicPorcTotal = new BigDecimal(dataProduccionL.getSolidosPorc());
								// Percentages are rounded half-up to two decimals before they are
								// stored and summed, e.g. 3.456 becomes 3.46.
								solicPorcTotal = solicPorcTotal.setScale(2, RoundingMode.HALF_UP);
								dataProduccionL.setSolidosPorc(solicPorcTotal.doubleValue());
							}
							if (dataProduccionL.getProteinaPorc() != null) {
								BigDecimal protePorcTotal = new BigDecimal(dataProduccionL.getProteinaPorc());
								protePorcTotal = protePorcTotal.setScale(2, RoundingMode.HALF_UP);
								dataProduccionL.setProteinaPorc(protePorcTotal.doubleValue());
							}
							if (dataProduccionL.getGrasaPorc() != null) {
								BigDecimal grasaPorcTotal = new BigDecimal(dataProduccionL.getGrasaPorc());
								grasaPorcTotal = grasaPorcTotal.setScale(2, RoundingMode.HALF_UP);
								dataProduccionL.setGrasaPorc(grasaPorcTotal.doubleValue());
							}
							dataProduccionL.setLactacia("" + parto.getNumero());
							String error = dataProduccionL.getError();
							
							if (dataProduccionL.getTotalLeche() != null && dataProduccionL.getFinLactancia() != null
									&& dataProduccionL.getFinLactancia() > 0) {
								// Kilos per day is total milk divided by the lactation end value,
								// e.g. 6100 / 305 = 20.0 after rounding half-up to one decimal; a
								// null or zero end value skips this, which avoids division by
								// zero.
								dataProduccionL.setKilosDia(dataProduccionL.getTotalLeche() / dataProduccionL.getFinLactancia());	
                             //redondea los kilos por dia a un decimal
								Double doData = dataProduccionL.getKilosDia(); 
								BigDecimal montoTotal = new BigDecimal(doData);		
								montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
								dataProduccionL.setKilosDia(montoTotal.doubleValue());
							}
							
							// A null error becomes a non-null placeholder so that the equals check
							// below cannot throw.
							if (error == null)
								error = "si";
							// Lactations flagged as having too few or no milk weighings are
							// skipped entirely. They are neither added as rows nor counted in the
							// totals or in the averages' counts.
							if (error.equals("No existen pesas de leche o no hay suficientes. No se calcula producción.")) {
								continue;
							} else {
								dataProduccionL.setRegistro("Pesas");
								pLM.add(dataProduccionL);
								if (dataProduccionL.getDiasLactancia() != null) {
									// Only the first space-separated token is parsed, so text
									// shaped like "305 …" adds 305; a non-numeric first token
									// throws NumberFormatException, handled by the catch below.
									String[] dlactancia = dataProduccionL.getDiasLactancia().split(" ");
									totalDLac += Integer.valueOf(dlactancia[0]);
								}
								if (dataProduccionL.getGrasaPorc() != null) {
									totalGrasa += dataProduccionL.getGrasaPorc();
									cantDatosG++;
								}
								if (dataProduccionL.getTotalProduccion() != null) {
									totalKg += dataProduccionL.getTotalProduccion();
								}
								if (dataProduccionL.getProteinaPorc() != null) {
									totalProteinas += dataProduccionL.getProteinaPorc();
									cantDatosP++;
								}
								if (dataProduccionL.getSolidosPorc() != null) {
									totalSolidos += dataProduccionL.getSolidosPorc();
									cantDatosS++;
								}
								if (dataProduccionL.getPesasVREL() != null)
									totalValorRe += dataProduccionL.getPesasVREL();
								if (dataProduccionL.getKilosDia() != null) {
									totalkilosdia += dataProduccionL.getKilosDia();
									cantDatosKG++; // cantidades sumadas para sacar el total pormedio
								}
							}
						}
					}
					// The summary row is appended after all lactation rows. With fat 3.46 and 3.60
					// on two rows the average is 3.53; total production is a plain sum, and it
					// stays 0 when no row qualified.
					ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();
					Long tkilos = totalKg != 0 ? totalKg : 0;
					dataProduccionL.setTotalProduccion(tkilos);
					Double tPro = cantDatosP != 0 ? (totalProteinas / cantDatosP) : 0;
					BigDecimal proteina = new BigDecimal(tPro);
					proteina = proteina.setScale(2, RoundingMode.HALF_UP);
					dataProduccionL.setProteinaPorc(proteina.doubleValue());
					Double tGra = cantDatosG != 0 ? (totalGrasa / cantDatosG) : 0;
					BigDecimal grasa = new BigDecimal(tGra);
					grasa = grasa.setScale(2, RoundingMode.HALF_UP);
					dataProduccionL.setGrasaPorc(grasa.doubleValue());
					Double tSol = cantDatosS != 0 ? (totalSolidos / cantDatosS) : 0;
					BigDecimal solido = new BigDecimal(tSol);
					solido = solido.setScale(2, RoundingMode.HALF_UP);
					// The average of per-row kilos per day is rounded to two decimals, while each
					// row holds one.
					Double tkiloDias =  cantDatosKG !=0 ? (totalkilosdia/ cantDatosKG):0;
					BigDecimal kiloXDia = new BigDecimal(tkiloDias);
					kiloXDia = kiloXDia.setScale(2, RoundingMode.HALF_UP);
					dataProduccionL.setSolidosPorc(solido.doubleValue());
					// Days in lactation are summed across lactations, not averaged.
					dataProduccionL.setDiasLactancia(totalDLac.toString());
					dataProduccionL.setKilosDia(kiloXDia.doubleValue());
					pLM.add(dataProduccionL);
					listaDatosproduccionL = pLM;
						tablaProduccionL.setItems(FXCollections.observableArrayList(pLM));
					long elapsedTime = System.currentTimeMillis() - start;
					System.out.println("CargarDatosProduccion(): " + (elapsedTime / 1000F));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Map<String, String> variables = new HashMap<String, String>();
	            // Reflection records each declared field's name with its String.valueOf value; a
	            // field that cannot be read is printed and left out of the map.
	            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
	                try {
	                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
	                } catch (Exception ex1) {
	                    ex1.printStackTrace();
	                }
	            });
	            // The email window receives the exception under EXCEPCION and the field dump under
	            // VARIABLES.
	            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
	                {
	                    put("EXCEPCION", ex);
	                    put("VARIABLES", variables);
	                }
	            });
			}
	}

	@FXML
	private void seleccionarComboNumero(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
		Seleccion numeroSeleccionado = (Seleccion) comboNumero.getSelectionModel().getSelectedItem();
		// Choosing the animal that is already shown returns at once, so no tables are cleared or
		// reloaded.
		if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada))
			return;
					
			// A selection whose id is "-2" only shows the warning; nothing is cleared.
			if (!numeroSeleccionado.getId().equals("-2")) {
				animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
				if (animalModelo != null) {
					if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
						desabilitarImpresion();
						chkImpHTML.setSelected(false);
						// The summary table loses its columns as well as its rows, and
						// cargarTablaResumen() then runs on the emptied table.
						tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
						tablaResumen.getItems().remove(0, tablaResumen.getItems().size());
						tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
						tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
						tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
						tablaClasificacionLineal.getItems().remove(0,tablaClasificacionLineal.getItems().size());
						tablaCodicionCorporal.getItems().remove(0,tablaCodicionCorporal.getItems().size());
						tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
						tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
						tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
						tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
						tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
						tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());	
						cargarTablaResumen();
						tablaResumen.refresh();
						if (numeroSeleccionado != null) {
							if (numeroSeleccionado.getId().equals("-2")) {
								cmbCodigo.valueProperty().set(null);
								cmbNombre.valueProperty().set(null);
							} else {
								actualStage.getScene().setCursor(Cursor.WAIT);
								// The handler runs on the FX thread after this method returns, so
								// the scene can repaint with the wait cursor before
								// accionPausaSeleccionarNumero does its work.
								PauseTransition pause = new PauseTransition(Duration.millis(50));
								pause.setOnFinished(evento -> accionPausaSeleccionarNumero(actualStage, (ActionEvent)  evento));
								pause.play();
	
								try {
									// Image and path are cleared first, so an animal with no
									// registered photo shows none instead of the previous animal's
									// photo.
									impfoto = true;
									imgVaca.setImage(null);
									archivoFoto.setText(null);
									if (animalModelo.getArchivoFoto() != null) {
										File file = new File(animalModelo.getArchivoFoto());
										// When the registered file is missing, the user is warned
										// and the path stays in the text field, but no image is
										// shown.
										if (file.exists()) {
											FileInputStream inputstream = new FileInputStream(
													animalModelo.getArchivoFoto());
											Image imagen = new Image(inputstream);
											imgVaca.setImage(imagen);
											archivoFoto.setText(animalModelo.getArchivoFoto());
											// The Image constructor reads the stream before it is
											// closed here.
											inputstream.close();
										} else {
											String contenido = "Esta vaca tiene un archivo de foto registrado ("
													+ animalModelo.getArchivoFoto()
													+ ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
											modalUtil.mensajeAdvertencia(contenido);
											archivoFoto.setText(animalModelo.getArchivoFoto() != null
													? animalModelo.getArchivoFoto()
													: " ");
										}
									}
								} catch (Exception ex) {
									// A failed photo load marks the photo as not printable and
									// rechecks printing before the error report window opens.
									ex.printStackTrace();
									impfoto = false;
									verificacionImpresion();
									Map<String, String> variables = new HashMap<String, String>();
						            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
						                try {
						                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
						                } catch (Exception ex1) {
						                    ex.printStackTrace();
						                }
						            });
						            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						                {
						                    put("EXCEPCION", ex);
						                    put("VARIABLES", variables);
						                }
						            });
								}
	
							}
						}
						// The printing check runs again after the photo step, whether or not a
						// photo was found.
						verificacionImpresion();
					}
				} else {
					// When the service finds no animal for the id, the screen is emptied and the
					// name and photo combos are cleared.
					modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
					limpiarElementos();
					cmbNombre.getSelectionModel().clearSelection();
					comboCodigoFoto.getSelectionModel().clearSelection();
					comboNombreFoto.getSelectionModel().clearSelection();
					limpiarTablas();
				}
			}else {
				modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
			}
	}

	/**
	 * Fills the whole screen for animalModelo: syncs the other combos to it without firing their
	 * handlers, then clears and reloads each table in turn.
	 */
	private void obtenerDatosVaca() {
		idVacaSeleccionada = animalModelo.getIdAnimal();
		cargarListaReusadosCombo();
		// Each handler is removed while the value is set in code and then attached again, so the
		// programmatic change does not run seleccionarComboNombre or the photo handlers.
		cmbNombre.setOnAction(null);
		cmbNombre.setValue(new Seleccion(animalModelo.getIdAnimal(), animalModelo.getNombre()));
		cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
		comboNombreFoto.setOnAction(null);
		comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
		comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto((ActionEvent) evento));
		comboCodigoFoto.setOnAction(null);
		comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
		comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));

		// Elements are cleared before any loader runs, so every table is filled for the current
		// animal only.
		limpiarElementos();
		cargarDatos();
		cargaEstructuraServicio(animalModelo);
		cargarTablaResumen(animalModelo);
		// The production table is built from partos as it stands at this point in the sequence.
		cargarDatosTablaProduccionLeche(animalModelo);
		cargarDatosPesos(animalModelo);
		cargarDatosExamenReproductivo(animalModelo);
		cargarDatosEnfermedades(animalModelo);
		cargarDatosCMT(animalModelo);
		cargarDatosVacunacion(animalModelo);
		cargarDatosLotes(animalModelo);
		cargarDatosPTA(animalModelo);
		cargarDatosClasificacionLineal(animalModelo);
		cargarDatosCodicionCorporal(animalModelo);
		cargarDatosServicios(animalModelo);
		
	}

}
