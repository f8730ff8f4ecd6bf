/*
 * A JavaFX controller that shows the full history of one cow, chosen by code or by name in four
 * combo boxes: two on the history view and two on the photo view. Each selection handler fetches
 * the animal through ServicioAnimal into the shared animalModelo field, empties every history
 * table and rebuilds them through the cargar* methods. It also loads the cow's photo and syncs the
 * other three combos. The field idVacaSeleccionada records the cow on screen so that picking the
 * same one again does nothing. Printing is turned off with desabilitarImpresion at the start of a
 * change, and verificacionImpresion runs at the end, after impfoto reports whether the photo
 * loaded.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Objects;

import javafx.animation.PauseTransition;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

    @FXML
    private ComboBox<Seleccion> cmbCodigo;

    /**
     * Backing list handed to the string converter that seleccionarComboNombre installs when a
     * chosen name yields no animal. Nothing in these handlers fills it, so it must be set before
     * that path runs.
     */
    private ObservableList<Seleccion> listacodigos;

    @FXML
    private ComboBox<Seleccion> cmbNombre;

    @FXML
    private ComboBox<Seleccion> comboCodigoFoto;

    @FXML
    private ComboBox<Seleccion> comboNombreFoto;

    /**
     * The inline TableView instances stand only until FXMLLoader loads the view. A control whose
     * fx:id matches the field name then replaces them.
     */
    @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();
    @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
    @FXML
    private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
    @FXML
    private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();
    @FXML
    private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
    @FXML
    private TableView<ServicioModelo> tablaServicio = new TableView<>();
    @FXML
    private TableView<CmtModelo> tablaCMT = new TableView<>();
    @FXML
    private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();
    @FXML
    private TableView<LoteModelo> tablaLotes = new TableView<>();
    @FXML
    private TableView<PTAModelo> tablaPTA = new TableView<>();
    @FXML
    private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
    @FXML
    private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();
    /**
     * Shows the photo path of the current cow: the stored path when it loaded, the stored path (or
     * a single space) after a load failure, or empty when no photo is registered.
     */
    @FXML
    private TextField archivoFoto;
    @FXML
    private ImageView imgVaca = new ImageView();
    @FXML
    private CheckBox chkImpHTML;

    /**
     * The animal currently loaded. Every handler overwrites it with the service result before any
     * table is touched, and the cargar* calls all read the same instance.
     */
    private AnimalGeneralModelo animalModelo;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private Util util;

    /**
     * Id of the cow whose data is on screen. It stays null until the first successful load, so the
     * early-return checks below never match on the first selection.
     */
    private Integer idVacaSeleccionada;

    /**
     * True unless the last photo load threw. It is reset to true before each load, so a failed
     * photo from an earlier cow does not carry over to verificacionImpresion.
     */
    private boolean impfoto = true;

    /**
     * Handler for cmbCodigo. Picking id 22 while idVacaSeleccionada is 15 fetches animal 22,
     * clears the tables and shows the wait cursor. It then loads the photo at once and leaves the
     * table data to obtenerDatosVaca after the pause ends.
     */
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        // A repeat pick of the cow already shown returns here, before any table is cleared. With
        // idVacaSeleccionada 15 and an item id of "15", nothing changes.
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        // The id "-2" never reaches the service. The user gets a warning and the current view is
        // kept.
        if (!numeroSeleccionado.getId().equals("-2")) {
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
            // A null result from the service leaves the screen and idVacaSeleccionada untouched.
            if (this.animalModelo == null) {
                return;
            }
        } else {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
            return;
        }

        // Printing is switched off and the HTML-print box unticked before the tables are emptied.
        // This stops a print of half-cleared data while the new cow loads.
        desabilitarImpresion();
        chkImpHTML.setSelected(false);

        // remove(from, to) with the full size empties each list, and on an empty list it removes
        // nothing. The summary table loses its columns as well as its rows because
        // cargarTablaResumen rebuilds both.
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());

        // The no-argument cargarTablaResumen runs after the summary is emptied. The overload that
        // takes animalModelo runs later, in obtenerDatosVaca.
        cargarTablaResumen();
        tablaResumen.refresh();

        if (numeroSeleccionado != null) {
            if (numeroSeleccionado.getId().equals("-2")) {
                cmbCodigo.valueProperty().set(null);
                cmbNombre.valueProperty().set(null);
            } else {
                // Short pause so the wait cursor is shown before the data is loaded
                actualStage.getScene().setCursor(Cursor.WAIT);
                PauseTransition pause = new PauseTransition(Duration.millis(50));
                pause.setOnFinished((evento) -> {
                    obtenerDatosVaca();
                    actualStage.getScene().setCursor(Cursor.DEFAULT);
                });
                pause.play();

                // This photo block runs right after pause.play(), before the 50 ms pause ends. The
                // photo therefore appears, and verificacionImpresion below runs, before
                // obtenerDatosVaca has filled the tables.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    if (this.animalModelo.getArchivoFoto() != null) {
                        File file = new File(animalModelo.getArchivoFoto());
                        // Only this handler checks that the file exists first. A missing file gets
                        // a warning here instead of going through the exception path, and impfoto
                        // stays true.
                        if (file.exists()) {
                            FileInputStream inputstream = new FileInputStream(this.animalModelo.getArchivoFoto());
                            Image imagen = new Image(inputstream);
                            imgVaca.setImage(imagen);
                            archivoFoto.setText(this.animalModelo.getArchivoFoto());
                            // The Image constructor reads the stream fully before returning, so
                            // closing it afterwards does not affect the displayed picture.
                            inputstream.close();
                        } else {
                            String contenido = "Esta vaca tiene un archivo de foto registrado (" + this.animalModelo.getArchivoFoto()
                                    + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalUtil.mensajeAdvertencia(contenido);
                            archivoFoto.setText((this.animalModelo.getArchivoFoto() != null) ? this.animalModelo.getArchivoFoto() : " ");
                        }
                    }

                } catch (Exception ex) {
                    // Any failure while opening or decoding the photo marks it unprintable and
                    // logs the exception through util. The image view stays cleared.
                    impfoto = false;
                    verificacionImpresion();
                    util.guardarError(ex);
                }
            }

        }
        verificacionImpresion();
    }

    /**
     * Deferred part of seleccionarComboNumero, run by the PauseTransition once the wait cursor is
     * visible. It records the new cow, syncs the three combos other than cmbCodigo and reloads
     * every table from animalModelo.
     */
    private void obtenerDatosVaca() {
        idVacaSeleccionada = animalModelo.getIdAnimal();
        cargarListaReusadosCombo();
        // Each combo's action handler is removed before its value is set and reattached after.
        // Setting a ComboBox value fires an ActionEvent, which would otherwise re-enter a
        // selection handler and reload the same cow.
        cmbNombre.setOnAction(null);
        cmbNombre.setValue(new Seleccion(animalModelo.getIdAnimal(), animalModelo.getNombre()));
        cmbNombre.setOnAction(evento -> {
            seleccionarComboNombre((ActionEvent) evento);
        });

        comboNombreFoto.setOnAction(null);
        comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
        comboNombreFoto.setOnAction(evento -> {
            seleccionarComboNombreFoto((ActionEvent) evento);
        });

        comboCodigoFoto.setOnAction(null);
        comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
        comboCodigoFoto.setOnAction(evento -> {
            seleccionarComboNumeroFoto((ActionEvent) evento);
        });

        // limpiarElementos and cargarDatos run before any per-animal loader.
        // cargaEstructuraServicio also runs before cargarDatosServicios.
        limpiarElementos();
        cargarDatos();
        cargaEstructuraServicio(animalModelo);
        cargarTablaResumen(animalModelo);
        cargarDatosServicios(animalModelo);
        cargarDatosExamenReproductivo(animalModelo);
        cargarDatosPesos(animalModelo);
        cargarDatosLotes(animalModelo);
        cargarDatosTablaProduccionLeche(animalModelo);
        cargarDatosCodicionCorporal(animalModelo);
        cargarDatosCMT(animalModelo);
        cargarDatosEnfermedades(animalModelo);
        cargarDatosVacunacion(animalModelo);
        cargarDatosClasificacionLineal(animalModelo);
        cargarDatosPTA(animalModelo);
    }

    /**
     * Handler for comboCodigoFoto on the photo view. It follows the same steps as
     * seleccionarComboNumero but does all its work at once, with no wait cursor or pause. It syncs
     * cmbNombre, comboNombreFoto and cmbCodigo.
     */
    @FXML
    private void seleccionarComboNumeroFoto(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        // A cleared combo fires with no selected item. Returning here keeps the current cow on
        // screen.
        if (numeroSeleccionado == null) {
            return;
        }
        if (!numeroSeleccionado.getId().equals("-2")) {
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
        } else {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
            return;
        }

        // Objects.equals handles the null idVacaSeleccionada before the first load. Unlike the
        // code handler, the service is queried before this repeat check.
        if (Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
            return;
        }

        // From here the steps match seleccionarComboNumero: printing off, HTML box unticked, all
        // tables emptied, then the summary reset.
        desabilitarImpresion();

        Date entrada = EntradaDatos.VALOR_FECHA;
        chkImpHTML.setSelected(false);
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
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

                // idVacaSeleccionada is set before the combos are synced. When a sync fires a
                // handler anyway, that handler's repeat check returns at once.
                idVacaSeleccionada = animalModelo.getIdAnimal();
                cargarListaReusadosCombo();
                cmbNombre.setOnAction(null);
                cmbNombre.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                cmbNombre.setOnAction(evento -> {
                    seleccionarComboNombre((ActionEvent) evento);
                });
                comboNombreFoto.setOnAction(null);
                comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                comboNombreFoto.setOnAction(evento -> {
                    seleccionarComboNombreFoto((ActionEvent) evento);
                });

                // cmbCodigo is synced here, but comboCodigoFoto, the source of this event, is left
                // as the user set it.
                cmbCodigo.setOnAction(null);
                cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                cmbCodigo.setOnAction(evento -> {
                    seleccionarComboNumero((ActionEvent) evento);
                });

                limpiarElementos();
                cargarDatos();

                cargaEstructuraServicio(animalModelo);
                cargarTablaResumen(animalModelo);
                cargarDatosServicios(animalModelo);
                cargarDatosExamenReproductivo(animalModelo);
                cargarDatosPesos(animalModelo);
                cargarDatosLotes(animalModelo);
                cargarDatosTablaProduccionLeche(animalModelo);
                cargarDatosCodicionCorporal(animalModelo);
                cargarDatosCMT(animalModelo);
                cargarDatosEnfermedades(animalModelo);
                cargarDatosClasificacionLineal(animalModelo);
                cargarDatosVacunacion(animalModelo);
                cargarDatosPTA(animalModelo);
                // This handler has no exists() check, so a missing photo file makes
                // FileInputStream throw. The catch below turns that into the missing-file warning.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    if (animalModelo.getArchivoFoto() != null) {
                        FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());

                        Image imagen = new Image(inputstream);
                        imgVaca.setImage(imagen);
                        archivoFoto.setText(animalModelo.getArchivoFoto());
                        inputstream.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    impfoto = false;
                    String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                    modalUtil.mensajeAdvertencia(contenido);
                    archivoFoto.setText((animalModelo.getArchivoFoto() != null) ? animalModelo.getArchivoFoto() : " ");
                    util.guardarError(ex);
                }
            }

        }
        verificacionImpresion();

    }

    /**
     * Handler for cmbNombre. It works like seleccionarComboNumeroFoto but takes the cow by name,
     * syncs cmbCodigo and both photo combos, and wraps the reload in an outer try.
     */
    @FXML
    private void seleccionarComboNombre(ActionEvent event) {

        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        if (nombreSeleccionado == null) {
            return;
        }

        // A repeat pick of the cow on screen returns here, before the service is queried.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }

        if (!nombreSeleccionado.getId().equals("-2")) {
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));

            // When the chosen name yields no animal, the method returns after reconfiguring this
            // combo's rendering and leaves the tables untouched.
            if (this.animalModelo == null) {
                // Cells with no item get a grey background and no text, and other cells show the
                // item's description. The cell that reports isSelected gets white text.
                comboNombre.setCellFactory((ListView<Seleccion> evento) -> {

                    return new ListCell<Seleccion>() {
                        @Override
                        protected void updateItem(Seleccion item, boolean esVacio) {
                            super.updateItem(item, esVacio);

                            if (item == null || esVacio) {
                                setStyle("-fx-background-color: grey;");
                                setText(null);
                            } else {
                                setText(item.getDescripcion() + "");
                            }
                            if (isSelected()) {
                                setTextFill(Color.WHITE);
                            }
                        }
                    };
                });
                // The converter maps typed text and the shown value through listacodigos using
                // Seleccion::getDescripcion.
                comboNombre.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
                return;
            }
        } else {
            // The id "-2" gets the warning and no service call.
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
            return;
        }

        if (Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
            return;
        }

        desabilitarImpresion();

        chkImpHTML.setSelected(false);
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());

        // The summary is reset with the no-argument overload, as in the other handlers, before the
        // per-animal reload below.
        cargarTablaResumen();

        tablaResumen.refresh();

        // The outer try catches failures in the combo sync or any cargar* loader and logs them
        // through util. verificacionImpresion still runs afterwards, with the tables only partly
        // filled.
        try {
            // nombreSeleccionado cannot be null here, since null returned earlier.
            if (nombreSeleccionado != null) {
                idVacaSeleccionada = animalModelo.getIdAnimal();
                cargarListaReusadosCombo();

                cmbCodigo.setOnAction(null);
                cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                cmbCodigo.setOnAction(evento -> {
                    seleccionarComboNumero((ActionEvent) evento);
                });
                comboNombreFoto.setOnAction(null);
                comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                comboNombreFoto.setOnAction(evento -> {
                    seleccionarComboNombreFoto((ActionEvent) evento);
                });

                // Both photo-view combos are synced so that the photo view shows the same cow as
                // cmbNombre.
                comboCodigoFoto.setOnAction(null);
                comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                comboCodigoFoto.setOnAction(evento -> {
                    seleccionarComboNumeroFoto((ActionEvent) evento);
                });

                limpiarElementos();
                cargarDatos();

                cargaEstructuraServicio(animalModelo);
                cargarTablaResumen(animalModelo);
                cargarDatosServicios(animalModelo);
                cargarDatosExamenReproductivo(animalModelo);
                cargarDatosPesos(animalModelo);
                cargarDatosLotes(animalModelo);
                cargarDatosTablaProduccionLeche(animalModelo);
                cargarDatosCodicionCorporal(animalModelo);
                cargarDatosCMT(animalModelo);
                cargarDatosEnfermedades(animalModelo);
                cargarDatosClasificacionLineal(animalModelo);
                cargarDatosVacunacion(animalModelo);
                cargarDatosPTA(animalModelo);

                // The photo is loaded only after every table loader has finished. A photo failure
                // therefore leaves the tables filled and sets only impfoto to false.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    if (animalModelo.getArchivoFoto() != null) {
                        FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());

                        Image imagen = new Image(inputstream);
                        imgVaca.setImage(imagen);

                        archivoFoto.setText(animalModelo.getArchivoFoto());
                        inputstream.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    impfoto = false;
                    String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                    modalUtil.mensajeAdvertencia(contenido);
                    archivoFoto.setText((animalModelo.getArchivoFoto() != null) ? animalModelo.getArchivoFoto() : " ");
                    util.guardarError(ex);
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }

        // This is the single point where printing is re-enabled, and it depends on impfoto from
        // the photo block above.
        verificacionImpresion();
    }

}
