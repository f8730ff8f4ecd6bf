/*
 * Shows everything recorded about one animal and keeps four selection combos in step: a pair for
 * code and name in the main area and a pair in the photo area. Each of the three handlers here
 * reads the chosen Seleccion and treats id "-2" as an unregistered animal, showing a warning.
 * Otherwise it loads the animal through servicioAnimal into animalModelo and, only when that
 * animal differs from idVacaSeleccionada, clears every history table, records the new id and moves
 * the other combos to it with their action handlers detached. It then refills the tables through
 * the cargar* methods, loads the photo from disk and ends with verificacionImpresion.
 * animalModelo, idVacaSeleccionada and impfoto are state shared by all three handlers.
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
import com.fennemex.vampp.util.VentanaUtil;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.inject.Inject;

/**
 * Controlador de la ventana de Historia del Animal.
 * Desde aqui se muestran todos los datos que se pueden consultar sobre un animal
 */

public class HistoriaVacaControlador implements Initializable {

    @FXML
    private ComboBox<Seleccion> cmbCodigo;

    /**
     * Backing list handed to ObservableListStringConverter when seleccionarComboNombre gets no
     * animal back from the service, so the name combo can turn text into a Seleccion and back.
     */
    private ObservableList<Seleccion> listacodigos;

    @FXML
    private ComboBox<Seleccion> cmbNombre;

    @FXML
    private ComboBox<Seleccion> comboCodigoFoto;

    @FXML
    private ComboBox<Seleccion> comboNombreFoto;

    @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();

    @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();


    /**
     * Rows here are lists of StringProperty rather than a model type, and a reload removes its
     * columns as well as its items; the other tables only have their items removed.
     */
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
     * Shows the photo path of the current animal: the path on success, null before a load, and the
     * stored path or a single space after a failed load.
     */
    @FXML
    private TextField archivoFoto;

    /**
     * Cleared before every photo load, so an animal without a photo never keeps the previous
     * animal's image.
     */
    @FXML
    private ImageView imgVaca = new ImageView();

    @FXML
    private CheckBox chkImpHTML;

    /**
     * Overwritten by each handler with the animal fetched for the new selection, before the
     * comparison with idVacaSeleccionada, so it can hold an animal whose data are not yet on
     * screen.
     */
    private AnimalGeneralModelo animalModelo;

    /**
     * Injected helper used for the warnings shown when the selection carries id "-2".
     */
    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioAnimal servicioAnimal;

    /**
     * Used to open the "Enviar Correo Electrónico" window with the caught exception and a dump of
     * this controller's fields.
     */
    VentanaUtil ventanaUtil;

    /**
     * Id of the animal whose data fill the tables. The handlers compare each new selection with it
     * to skip a reload, and they set it before moving the other combos so that any echoed event
     * sees an unchanged id.
     */
    private Integer idVacaSeleccionada;

    /**
     * Starts true, is set back to true before each photo load and becomes false when reading the
     * photo file fails.
     */
    private boolean impfoto = true;

    /**
     * Handles a pick in the photo area's code combo. It has no early return for the id already
     * shown and no null check of the service result. It moves cmbNombre, comboNombreFoto and
     * cmbCodigo but not its own source combo.
     */
    @FXML
    private void seleccionarComboNumeroFoto(ActionEvent event) {
        @SuppressWarnings("unchecked")
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        if (numeroSeleccionado == null) {
            return;
        }
        // "-2" marks a selection with no registered animal. Any other id is converted with
        // Util.convertirAInteger and looked up.
        if (!numeroSeleccionado.getId().equals("-2")) {
            /// buscar el id del animal
            animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
            // Reloading only for a different animal means that picking the one already shown
            // leaves the tables, photo and print checkbox untouched. Objects.equals also covers
            // the first pick, when idVacaSeleccionada is still null.
            if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
                // Printing is switched off and the HTML checkbox cleared before any data change;
                // verificacionImpresion at the end of the branch decides again for the new animal.
                desabilitarImpresion();
                Date entrada = EntradaDatos.VALOR_FECHA;
                chkImpHTML.setSelected(false);
                // remove(0, size) empties each list in one range call. On an already empty list it
                // is remove(0, 0) and changes nothing.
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
                // Called with no argument on the emptied summary table, then
                // cargarTablaResumen(animalModelo) runs later with the animal's data.
                cargarTablaResumen();
                tablaResumen.refresh();
                if (numeroSeleccionado != null) {
                    if (numeroSeleccionado.getId().equals("-2")) {
                        cmbCodigo.valueProperty().set(null);
                        cmbNombre.valueProperty().set(null);
                    } else {
                        // Recorded before the combos move, so seleccionarComboNombre, which
                        // returns early when the picked id equals this field, would not reload
                        // even if an event got through.
                        idVacaSeleccionada = animalModelo.getIdAnimal();
                        // Runs after the new id is recorded and before the combos are given their
                        // new values.
                        cargarListaReusadosCombo();
                        /// Codigo para cambiar el valor seleccionado en el otro combo nombre
                        cmbNombre.setOnAction(null);  /// Para eliminar listener mientras se cambia el modelo del combo
                        // With the handler detached, this select does not start
                        // seleccionarComboNombre and a second full reload. Re-attaching it as a
                        // lambda afterwards restores normal behaviour for user picks.
                        cmbNombre.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
                        comboNombreFoto.setOnAction(null);
                        comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                        comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto((ActionEvent) evento));
                        //// codigo para cambiar el valor seleccionado en el otro combo codigo
                        cmbCodigo.setOnAction(null);
                        // The main code combo is moved in the same detach, select and re-attach
                        // way, using the animal's code as the Seleccion text.
                        cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));

                        // Clearing runs before the loads. The service structure is prepared before
                        // the summary and the per-topic tables are filled, and all of them are
                        // filled from the same animalModelo.
                        limpiarElementos();
                        // en este punto debe cargarse la lista/ tabla de datos
                        cargarDatos();
                        cargaEstructuraServicio(animalModelo);
                        cargarTablaResumen(animalModelo);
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
                        /**
                         * Cargar imagen si existe
                         */
                        try {
                            // The flag and both photo controls are reset before trying, so a
                            // failure further down is the only way to leave impfoto false for this
                            // animal.
                            impfoto = true;
                            imgVaca.setImage(null);
                            archivoFoto.setText(null);
                            if (animalModelo.getArchivoFoto() != null) {
                                // The stored path is opened as a local file. A missing file makes
                                // FileInputStream throw, which is handled by the catch below. When
                                // the path is null, nothing is opened and the image stays empty.
                                FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
                                Image imagen = new Image(inputstream);
                                // The image and the path text are set only after the Image was
                                // built from the stream, and the stream is closed after that.
                                imgVaca.setImage(imagen);
                                archivoFoto.setText(animalModelo.getArchivoFoto());
                                inputstream.close();
                            }
                        } catch (Exception ex) {
                            // On any failure while loading the photo, the user is warned that the
                            // registered file is not in the folder, and the path stays visible so
                            // it can be corrected.
                            ex.printStackTrace();
                            impfoto = false;
                            ModalUtil modalutil = new ModalUtil();
                            String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalutil.mensajeAdvertencia(contenido);
                            // The stored path is shown when present, otherwise a single space.
                            archivoFoto.setText(animalModelo.getArchivoFoto() != null ? animalModelo.getArchivoFoto() : " ");
                            Map<String, String> variables = new HashMap<>();
                            // Every field declared by this controller is read by reflection into a
                            // name-to-text map. String.valueOf turns null fields into "null", and
                            // a field whose read throws is left out of the map.
                            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                                try {
                                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                                } catch (Exception ex1) {
                                    ex.printStackTrace();
                                }
                            });
                            // Opens the email window, passing the exception under "EXCEPCION" and
                            // the field map under "VARIABLES" in an anonymous HashMap filled by an
                            // instance initializer.
                            ventanaUtil.mostrar(
                                    "Enviar Correo Electrónico",
                                    EnviarCorreoElectronicoControlador.class,
                                    new HashMap<String, Object>() {
                                        {
                                            put("EXCEPCION", ex);
                                            put("VARIABLES", variables);
                                        }
                                    });

                        }
                        /***   Fin de la carga de imagen  */

                    }
                }
                // Runs after every reload of a different animal, including one whose photo failed,
                // to decide printing again.
                verificacionImpresion();

            }
        } else {
            // Reached only for id "-2"; nothing is cleared and the previous animal stays on
            // screen.
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
        }
    }

    /**
     * Llena los campos con toda la información del animal seleccionado
     *
     * @param event
     */
    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
        @SuppressWarnings("unchecked")
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        if (nombreSeleccionado == null) {
            return;
        }
        // Returns before querying the service when the picked id equals the animal already shown.
        // This also stops the event that a programmatic select on this combo might raise.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        if (!nombreSeleccionado.getId().equals("-2")) {
            animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));
            // Unlike the two photo-area handlers, this one checks the service result. A null
            // result changes the combo's cell factory and converter instead of clearing anything.
            if (animalModelo != null) {
                if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
                    desabilitarImpresion();
                    chkImpHTML.setSelected(false);
                    // The same clearing sequence as in the other handlers. The summary table loses
                    // its columns, and every other table only loses its items.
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
                    //// fin de las funciones de inicialización
                    try {
                        if (nombreSeleccionado != null) {
                            idVacaSeleccionada = animalModelo.getIdAnimal();
                            // The new id was recorded on the previous line, before the other
                            // combos move.
                            cargarListaReusadosCombo();
                            //// Codigo para cambiar el valor seleccionado en el otro combo numero
                            cmbCodigo.setOnAction(null);  /// Para eliminar listener mientras se cambia el modelo del combo
                            cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                            cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
                            //// codigo para cambiar el valor seleccionado en los combos de foto
                            comboNombreFoto.setOnAction(null);
                            comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                            comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto((ActionEvent) evento));
                            // The photo code combo is moved with its handler detached, so
                            // seleccionarComboNumeroFoto does not start another reload.
                            comboCodigoFoto.setOnAction(null);
                            comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                            comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));

                            // Same load order as in the other handlers: clearing, general data,
                            // service structure, summary, then one call per history table.
                            limpiarElementos();
                            // en este punto debe cargarse la lista/ tabla de datos
                            cargarDatos();
                            cargaEstructuraServicio(animalModelo);
                            cargarTablaResumen(animalModelo);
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
                            /**
                             * Cargar imagen si existe
                             */
                            try {
                                // The photo controls and flag are reset here as in the other
                                // handlers, so a cow without a photo shows none.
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
                                // Photo failure is handled by this inner catch, so the outer catch
                                // below only sees failures in moving the combos or loading the
                                // tables.
                                impfoto = false;
                                ModalUtil modalutil = new ModalUtil();
                                String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                                modalutil.mensajeAdvertencia(contenido);
                                archivoFoto.setText(animalModelo.getArchivoFoto() != null ? animalModelo.getArchivoFoto() : " ");
                                Map<String, String> variables = new HashMap<>();
                                // The same reflective dump of every declared field is built here,
                                // for the email window.
                                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                                    try {
                                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                });
                                ventanaUtil.mostrar(
                                        "Enviar Correo Electrónico",
                                        EnviarCorreoElectronicoControlador.class,
                                        new HashMap<String, Object>() {
                                            {
                                                put("EXCEPCION", ex);
                                                put("VARIABLES", variables);
                                            }
                                        });
                            }
                            /***   Fin de la carga de imagen  */
                        }
                    } catch (Exception ex) {
                        // Unlike the photo catch, this one shows no warning before opening the
                        // email window.
                        ex.printStackTrace();
                        Map<String, String> variables = new HashMap<>();
                        Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(this)));
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                            }
                        });
                        ventanaUtil.mostrar(
                                "Enviar Correo Electrónico",
                                EnviarCorreoElectronicoControlador.class,
                                new HashMap<String, Object>() {
                                    {
                                        put("EXCEPCION", ex);
                                        put("VARIABLES", variables);
                                    }
                                });

                    }
                    verificacionImpresion();
                }
            } else {
                // Taken when the service returned no animal. The combo gets name cells from
                // crearCeldaNombre and a converter over listacodigos that uses
                // Seleccion::getDescripcion as text.
                comboNombre.setCellFactory(evento -> crearCeldaNombre((ListView) evento));
                comboNombre.setConverter(new ObservableListStringConverter<>(this.listacodigos, Seleccion::getDescripcion));

            }
        } else {
            // Reached only for id "-2".
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
        }
    }

    /**
     * Handles a pick in the photo area's name combo. It has the same early return as
     * seleccionarComboNombre, but it sets the other combos with setValue rather than through the
     * selection model.
     */
    @FXML
    private void seleccionarComboNombreFoto(ActionEvent event) {
        @SuppressWarnings("unchecked")
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        if (nombreSeleccionado == null) {
            return;
        }
        // A repeated pick of the shown animal returns here without calling the service.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        if (!nombreSeleccionado.getId().equals("-2")) {
            /// buscar el id del animal
            animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));
            // animalModelo is used here without the null check done in seleccionarComboNombre.
            if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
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
                cargarTablaResumen();
                tablaResumen.refresh();
                //// fin de las funciones de inicialización
                try {
                    if (nombreSeleccionado != null) {
                        idVacaSeleccionada = animalModelo.getIdAnimal();
                        cargarListaReusadosCombo();
                        //// Codigo para cambiar el valor seleccionado en el otro combo numero
                        cmbCodigo.setOnAction(null);  /// Para eliminar listener mientras se cambia el modelo del combo
                        // setValue sets the combo's value directly. The handler is detached first,
                        // so seleccionarComboNumero does not fire for this change.
                        cmbCodigo.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
                        //// codigo para cambiar el valor seleccionado en el combo nombre y en el combo codigo de foto
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
                        comboCodigoFoto.setOnAction(null);
                        comboCodigoFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));

                        // Load order matches the other handlers, so the tables look the same
                        // whichever combo was used.
                        limpiarElementos();
                        // en este punto debe cargarse la lista/ tabla de datos
                        cargarDatos();
                        cargaEstructuraServicio(animalModelo);
                        cargarTablaResumen(animalModelo);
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
                        /**
                         * Cargar imagen si existe
                         */
                        try {
                            // Photo state is reset before the attempt, and impfoto turns false
                            // only in the catch below.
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
                            ModalUtil modalutil = new ModalUtil();
                            String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalutil.mensajeAdvertencia(contenido);
                            // Shows the stored path or a single space, so the user can see which
                            // file is missing.
                            archivoFoto.setText(animalModelo.getArchivoFoto() != null ? animalModelo.getArchivoFoto() : " ");
                            Map<String, String> variables = new HashMap<>();
                            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                                try {
                                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            });
                            ventanaUtil.mostrar(
                                    "Enviar Correo Electrónico",
                                    EnviarCorreoElectronicoControlador.class,
                                    new HashMap<String, Object>() {
                                        {
                                            put("EXCEPCION", ex);
                                            put("VARIABLES", variables);
                                        }
                                    });
                        }
                        /***   Fin de la carga de imagen  */
                    }
                } catch (Exception ex) {
                    // Reports failures from moving the combos or loading the tables with the same
                    // field dump and email window as the photo failure.
                    ex.printStackTrace();
                    Map<String, String> variables = new HashMap<>();
                    Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    });
                    ventanaUtil.mostrar(
                            "Enviar Correo Electrónico",
                            EnviarCorreoElectronicoControlador.class,
                            new HashMap<String, Object>() {
                                {
                                    put("EXCEPCION", ex);
                                    put("VARIABLES", variables);
                                }
                            });

                }
                // Runs after each reload of a different animal, whether or not an exception was
                // caught above.
                verificacionImpresion();
            }
        } else {
            // Shown when the picked entry has id "-2"; the tables and combos keep the previous
            // animal.
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
        }
    }

}
