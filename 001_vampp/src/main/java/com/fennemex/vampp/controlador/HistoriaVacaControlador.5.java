/*
 * Shows the history of one female animal in a JavaFX form. Picking an animal by name, by the
 * photo-tab name or by one of the animals that share a reused code loads its record through
 * ServicioAnimal into animalModelo. The form then fills its text fields, clears and refills the
 * twelve tables and shows the animal's photo. The code and name combo lists are built from codigos
 * and nombres. cargarListaNumerosCombo also moves animals whose code text repeats into
 * codigosReusados, which cargarListaReusadosCombo later matches against the loaded animal.
 * idVacaSeleccionada and animalModelo are shared state that each selection handler rewrites, and
 * the handlers detach combo listeners while syncing values so that one selection does not start
 * another load.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.entidad.Grupo;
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
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {
    @FXML
    private ComboBox<Seleccion> cmbCodigo;//aqui asignamos el numero de identificacion
    /**
     * Backing list for both cmbCodigo and comboCodigoFoto, so the two combos show the same pruned
     * set of codes.
     */
    private ObservableList<Seleccion> listacodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    /**
     * One list shared by cmbNombre and comboNombreFoto.
     */
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private ComboBox<Seleccion> comboCodigoFoto;
    @FXML
    private ComboBox<Seleccion> comboNombreFoto;
    @FXML
    private ComboBox<Seleccion> cmbReusado;
    /**
     * Names of the animals that share the loaded animal's code; rebuilt by
     * cargarListaReusadosCombo on each load.
     */
    private ObservableList<Seleccion> listaReusados;
    @FXML
    private TextField txtNacimiento;
    @FXML
    private TextField txtfRaza;
    @FXML
    private TextField txtfValor;
    @FXML
    private TextField txtfPColor;
    @FXML
    private TextField txtfPadre;
    @FXML
    private TextField txtfMadre;
    @FXML
    private TextField txtflote;
    @FXML
    private TextField txtfidUnico;
    @FXML
    private TextField txtfSalida;
    @FXML
    private TextField txtfCompra;
    @FXML
    private TextField txtfComentario;
    @FXML
    private TextField txtfPeso;
    @FXML
    private TextField txtfRazon;
    @FXML
    private TextField txtfPesoSalida;
    @FXML
    private TextField txtfComprada;
    @FXML
    private TextField txtfPrecio;
    @FXML
    private TextField txtfDestino;
    @FXML
    private TextField txtfValorV;
    @FXML
    private TextField txtfDestete;
    @FXML
    private TextField txtfRegistro;
    @FXML
    private TextField txtfNombreDR;
    @FXML
    private TextField txtfInscripcion;
    @FXML
    private TextField txtfEncaste;
    @FXML
    private TextField txtfPrimerP;
    @FXML
    private TextField txtfNombreCriado;
    @FXML
    private TextField txtfTatuaje;
    @FXML
    private TextField txtAbierta;
    /**
     * These controls are also created here, so they hold a control even before the view injects
     * its own.
     */
    @FXML
    private Label lbDestete = new Label();
    @FXML
    private Label lbAbierta = new Label();
    @FXML
    private Label lblReusado = new Label();
    @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();
    @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
    /**
     * Each row is a list of string properties, one per column, so this table's columns can be
     * rebuilt for each animal; the handlers remove all columns before reloading it.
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
    @FXML
    private TextField archivoFoto;
    @FXML
    private ImageView imgVaca = new ImageView();
    @FXML
    private CheckBox chkImpHTML;
    /**
     * Code entries for the number combos; cargarListaNumerosCombo removes entries from this list
     * in place.
     */
    private List<Seleccion> codigos;
    /**
     * Every entry whose code text is shared with another animal, filled by cargarListaNumerosCombo
     * and read by cargarListaReusadosCombo.
     */
    private List<Seleccion> codigosReusados;
    private List<Seleccion> nombres;
    private List<Seleccion> reusados;
    /**
     * Record of the animal on screen, replaced on each selection and read by cargarDatos and every
     * table loader.
     */
    private AnimalGeneralModelo animalModelo;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private Util util;
    /**
     * Id of the animal on screen; the name handler compares against it so that re-picking the same
     * animal does not reload anything.
     */
    private Integer idVacaSeleccionada;
    /**
     * Set to false when a registered photo file could not be opened, so the print step can tell
     * that no image is available.
     */
    private boolean impfoto = true;
    /**
     * When true, the father field prefers the name over the code; with the value false set here,
     * the code is shown.
     */
    private Boolean torosPorNombre = false;
    /**
     * Same choice as torosPorNombre, but for the mother field.
     */
    private Boolean animalesPorNombre = false;

    @FXML
    private void seleccionarComboNombreFoto(ActionEvent event) {
        // The handler serves whichever combo fired it, so the combo is taken from the event source
        // rather than from a field.
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event
                .getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel()
                .getSelectedItem();

        // Picking the animal already on screen returns here before any table is cleared, so the
        // current view and print state stay as they are.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        // An id of "-2" marks a name with no registered female behind it, and it leads to the
        // warning in the else branch.
        if (!nombreSeleccionado.getId().equals("-2")) {
            animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));
            // idVacaSeleccionada still holds the previous animal at this point; it is overwritten
            // only further down, after the tables are cleared.
            if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
                // Printing is turned off and its checkbox is cleared before the old data is wiped,
                // so that a stale view can't be printed; verificacionImpresion at the end
                // re-evaluates it.
                desabilitarImpresion();
                chkImpHTML.setSelected(false);
                // Columns of the summary table are removed as well as its rows, because each
                // animal rebuilds its own column set.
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
                // The no-argument overload is called on the emptied table first, and the overload
                // that takes the animal is called later to fill it.
                cargarTablaResumen();
                tablaResumen.refresh();
                try {
                    if (nombreSeleccionado != null) {
                        // Must be set before cargarListaReusadosCombo, which filters by
                        // animalModelo's code, and before the combos are given new values.
                        idVacaSeleccionada = animalModelo.getIdAnimal();
                        cargarListaReusadosCombo();
                        // The listener is detached while the value is set, because setValue fires
                        // onAction and would otherwise start another full load; it is reattached
                        // right after. comboNombreFoto, the source of this event, is not touched.
                        cmbCodigo.setOnAction(null);
                        cmbCodigo.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
                        comboCodigoFoto.setOnAction(null);
                        comboCodigoFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));
                        // Fields are cleared first and then refilled; cargarDatos only writes some
                        // fields when their record section exists, so any value not cleared here
                        // would carry over from the previous animal.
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

                        try {
                            // Assumes the photo will load; the catch below sets it back to false.
                            impfoto = true;

                            // The old image and path are cleared first, so an animal without a
                            // photo shows an empty frame.
                            imgVaca.setImage(null);
                            archivoFoto.setText(null);

                            if (animalModelo.getArchivoFoto() != null) {
                                FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
                                Image imagen = new Image(inputstream);
                                imgVaca.setImage(imagen);//coloco la imagen en el recuadro
                                archivoFoto.setText(animalModelo.getArchivoFoto());
                                // The stream is closed only after the Image has read it; if
                                // reading fails, the exception skips this line and goes to the
                                // catch below.
                                inputstream.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A path is registered but the file can't be read, so the warning
                            // names the missing file, and the path stays visible to show what is
                            // expected.
                            impfoto = false;
                            ModalUtil modalutil = new ModalUtil();
                            String contenido = "Esta vaca tiene un archivo de foto registrado ("
                                    + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  "
                                    + "Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalutil.mensajeAdvertencia(contenido);
                            archivoFoto.setText(animalModelo.getArchivoFoto() != null ? animalModelo.getArchivoFoto() : " ");
                            util.guardarError(ex);
                        }
                    }

                } catch (Exception ex) {
                    util.guardarError(ex);
                }
                // Runs after any outcome of the load, including the logged failures, so the print
                // controls always reflect the final state.
                verificacionImpresion();
            }
        } else {
            // Reached only for the "-2" entry; nothing is cleared, so the previous animal stays on
            // screen.
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
        }
    }

    /**
     * Copies animalModelo into the text fields, writing " " for each missing value so fields are
     * never left null. It logs only NumberFormatException; other runtime errors go to the caller,
     * whose catch logs them. Prints its own run time in seconds.
     */
    public void cargarDatos() {
        long start = System.currentTimeMillis();
        try {

            // Exit fields are written only when an exit record exists; otherwise they keep what
            // limpiarElementos left.
            if (animalModelo.getIdSalida() != null) {
                txtfValorV.setText(animalModelo.getValorSalida() != null ? animalModelo.getValorSalida().toString() : " ");//Valor de salida
                txtfSalida.setText(animalModelo.getFechaSalida() != null ? util.convertirFormatoFecha(animalModelo.getFechaSalida()) : " ");//Fecha exacta de salida
                txtfDestino.setText(animalModelo.getDestino() != null ? animalModelo.getDestino() : " ");//EL destino al que se fue
                txtfPesoSalida.setText(animalModelo.getPesoSalida() != null ? animalModelo.getPesoSalida().toString() : " ");//Peso de salida
                txtfRazon.setText(animalModelo.getRazonSalida() != null ? animalModelo.getRazonSalida() : " ");//La causa por la cual salio de la finca
            }

            if (animalModelo.getEic() != null) {
                // Shows the EIC from character index 12 on; for example, a 15-character EIC shows
                // its last 3 characters. An EIC shorter than 12 characters throws
                // StringIndexOutOfBoundsException, which this method's catch does not handle.
                txtfidUnico.setText(animalModelo.getEic().substring(12));//El numero o identificacion unica de la hembra
            } else {
                txtfidUnico.setText(animalModelo.getCedula() != null ? animalModelo.getCedula() : " ");//El numero o identificacion unica de la hembra
            }

            // Purchase fields are filled only for animals with a purchase record.
            if (animalModelo.getIdCompra() != null) {
                txtfComentario.setText(animalModelo.getComentarioCompra() != null ? animalModelo.getComentarioCompra() : " ");//Comentario opcional que digan de la hembra en el momento de ser comprada
                txtfCompra.setText(animalModelo.getFechaCompra() != null ? util.convertirFormatoFecha(animalModelo.getFechaCompra()) : " ");//Fecha de la compra
                txtfPrecio.setText(animalModelo.getPrecioCompra() != null ? animalModelo.getPrecioCompra().toString() : " ");//El precio por el cual fue comprado el animal
                txtfPeso.setText(animalModelo.getPesoCompra() != null ? animalModelo.getPesoCompra().toString() : " ");//Peso con que llego a la finca
                txtfComprada.setText(animalModelo.getComercioCompra() != null ? animalModelo.getComercioCompra() : " ");//Donde fue comprada el animal
            }

            if (animalModelo.getIdPadre() != null) {//en caso de tener padre conocido
                if (torosPorNombre) {
                    // With names preferred, it falls back to the code, then to " ", for example
                    // name null and code "T12" gives "T12".
                    txtfPadre.setText(animalModelo.getNombrePadre() != null ? animalModelo.getNombrePadre() : animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " ");//El nombre del padre
                } else {
                    txtfPadre.setText(animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " ");//El codigo del padre
                }

                if (animalModelo.getIdEmbrionPadre() != null) {
                    // The embryo-transfer mark is appended after the name or code, so "T12"
                    // becomes "T12 TE", and " " becomes "  TE" when neither is known.
                    txtfPadre.setText(txtfPadre.getText() + " TE");
                }
            } else {
                txtfPadre.setText(" ");
            }

            if (animalModelo.getIdMadre() != null) {//en caso de tener Madre conocida.
                if (animalesPorNombre) {
                    txtfMadre.setText(animalModelo.getNombreMadre() != null ? animalModelo.getNombreMadre() : animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " ");//El nombre de la Madre
                } else {
                    txtfMadre.setText(animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " ");//El codigo de la Madre
                }

                if (animalModelo.getIdEmbrionMadre() != null) {
                    txtfMadre.setText(txtfMadre.getText() + " TE");
                }

            } else {
                txtfMadre.setText(" ");
            }

            // Label and field for weaning are only made visible here and never hidden in this
            // method, so hiding them for animals without weaning relies on limpiarElementos.
            if (animalModelo.getIdDestete() != null) {
                txtfDestete.setText(animalModelo.getFechaDestete() != null ? util.convertirFormatoFecha(animalModelo.getFechaDestete()) : " "); // recibo fecha de destete
                lbDestete.setVisible(true); //muestro la etiqueta
                txtfDestete.setVisible(true); //muestro el dato
            }

            // Registry details are written only when a registry record exists.
            if (animalModelo.getIdRegistro() != null) {//en caso de tener registro
                txtfRegistro.setText(animalModelo.getRegistro() != null ? animalModelo.getRegistro() : " ");//Tipo de registro con que fue registrado el animal
                txtfNombreDR.setText(animalModelo.getNombreRegistro() != null ? animalModelo.getNombreRegistro() : " ");// Nombre con que se registro
                txtfPrimerP.setText(animalModelo.getPropietario() != null ? animalModelo.getPropietario() : " ");// Primer propietario
                txtfNombreCriado.setText(animalModelo.getCriador() != null ? animalModelo.getCriador() : " ");//Nombre de criador
                txtfInscripcion.setText(animalModelo.getInscripcion() != null ? util.convertirFormatoFecha(animalModelo.getInscripcion()) : " ");//Inscripcion en el registro
                txtfEncaste.setText(animalModelo.getEncaste() != null ? animalModelo.getEncaste() : " ");//Encaste de la raza si es mestizo
                txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");//Tatuaje de la hembra
            }

            txtfPColor.setText(animalModelo.getPatronColor() != null ? animalModelo.getPatronColor() : " ");//El patron color del animal si lo tiene
            txtNacimiento.setText(animalModelo.getNacimiento() == null ? " " : util.convertirFormatoFecha(animalModelo.getNacimiento()));//fecha de nacimiento
            Grupo grupo = null;
            if (animalModelo.getLote() != null) {
                // Prefers the lot's name and falls back to its number as text.
                txtflote.setText(animalModelo.getNombreLote() != null ? animalModelo.getNombreLote() : animalModelo.getLote().toString());//Nombre del lote o su numero
            }

            txtfRaza.setText(animalModelo.getRaza() == null ? " " : Util.convertirAString(animalModelo.getRaza()));//obtengo el nombre de la raza y lo cargo como cadena.

            // Written again outside the registry block, so the tattoo shows even for animals
            // without a registry record.
            txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");//aqui muestro si la hembra esta tatuada y con que numero
            txtfValor.setText(animalModelo.getValorNacimiento() != null ? animalModelo.getValorNacimiento().toString() : " ");//Valor al nacimiento

            // compruebo que la hembra este abierta y coloco la abierta o la preñada
            if (animalModelo.getAbierta() != null) {
                // Three states, checked in order: an open date wins; otherwise a positive day
                // count such as 120 gives "Preñada 120 días."; zero, a negative count or null
                // gives "vacia".
                lbAbierta.setText("Abierta");
                txtAbierta.setVisible(true);//coloco la abierta
                lbAbierta.setVisible(true);
                txtAbierta.setText(util.convertirFormatoFecha(animalModelo.getAbierta()));
            } else if (animalModelo.getDPren() != null && animalModelo.getDPren() > 0) {
                //preñada
                lbAbierta.setText("Estado");
                txtAbierta.setText("Preñada " + animalModelo.getDPren() + " días.");//muestro los dias de preñez
            } else {
                // vacia
                lbAbierta.setText("Estado");
                txtAbierta.setText("vacia");
            }

            // Both controls are shown after every branch, since only the first branch makes them
            // visible itself.
            txtAbierta.setVisible(true);//coloco la abierta o el estado
            lbAbierta.setVisible(true);

            long elapsedTime = System.currentTimeMillis() - start;
            // Elapsed milliseconds divided by 1000, so 1530 ms prints 1.53.
            System.out.println("CargarDatos(): " + (float) elapsedTime / 1000);

        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Loads one of the animals that share the current code. Unlike the name handler, it clears the
     * tables and print state before looking at the selection, and it does not compare against
     * idVacaSeleccionada.
     */
    @FXML
    private void seleccionarComboReusadoPor(ActionEvent event) {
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
        // The no-argument summary loader runs on the emptied table before the source and selection
        // are read.
        cargarTablaResumen();
        tablaResumen.refresh();
        ComboBox< Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event
                .getSource();

        Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel()
                .getSelectedItem();

        // A null selection, as when the combo's items are reset, leaves the tables empty and only
        // re-checks printing below.
        if (valorSeleccionado != null) {
            // The id is turned into text before parsing, so it works whatever type getId returns,
            // as long as its text is an integer.
            animalModelo = servicioAnimal.obtenerDatosAnimal(Integer.valueOf(valorSeleccionado.getId().toString()));
            idVacaSeleccionada = animalModelo.getIdAnimal();
            // Name combos are synced with listeners detached; cmbCodigo keeps its value, since the
            // shared code text is the same, and the reuse list is not rebuilt.
            cmbNombre.setOnAction(null);
            cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
            cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
            comboNombreFoto.setOnAction(null);
            comboNombreFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
            // The listener put back here is seleccionarComboNombre, not the photo-tab handler that
            // cargarListaNombresCombo attaches.
            comboNombreFoto.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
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

            // Unlike the name-photo handler, a missing photo file is only logged: no warning is
            // shown and impfoto keeps its previous value.
            try {

                imgVaca.setImage(null);
                archivoFoto.setText(null);

                if (animalModelo.getArchivoFoto() != null) {
                    FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
                    Image imagen = new Image(inputstream);
                    imgVaca.setImage(imagen);//coloco la imagen en el recuadro
                    archivoFoto.setText(animalModelo.getArchivoFoto());
                    inputstream.close();
                }
            } catch (Exception ex) {
                util.guardarError(ex);
            }

        }
        // Runs even when nothing was selected, so printing is re-evaluated on the cleared view.
        verificacionImpresion();
    }

    /**
     * Splits codigos into unique codes and codes shared by several animals. For each entry it
     * collects all entries with the same code text, and while more than one remains it moves the
     * first to codigosReusados and removes the current entry. The last one is kept in codigos and
     * also added once the pair is reached, so every duplicate ends up in codigosReusados once. A
     * second call on the pruned list finds no duplicates and leaves codigosReusados empty.
     */
    public void cargarListaNumerosCombo() {
        codigosReusados = new ArrayList<>();
        if (codigos != null) {
            // Size is read on every pass because the loop shrinks the list it walks.
            for (int i = 0; i < codigos.size(); i++) {
                final Seleccion codigo = codigos.get(i);
                List<Seleccion> reusa = codigos.stream()
                        .filter(s -> s.getDescripcion().equals(codigo.getDescripcion()))
                        .collect(Collectors.toList());

                // Example: entries (1,"10"), (2,"10"), (3,"20"). At i=0 the group is [1,2], so 1
                // is moved and removed, i steps back to 0, and the group of two also adds 2. Entry
                // 2 then stands alone and stays. Result: codigos [2,3], codigosReusados [1,2].
                if (reusa.size() > 1) {
                    codigosReusados.add(reusa.get(0));
                    // remove(Object) drops the first element equal to codigo, which is the current
                    // index here because the group is collected in list order.
                    codigos.remove(codigo);
                    // Steps back so the element that shifted into this index is checked on the
                    // next pass.
                    i--;
                    // For three or more duplicates, only the first of each group is added until
                    // two remain; at that point both are added, so none is added twice.
                    if (reusa.size() == 2) {
                        codigosReusados.add(reusa.get(1));
                    }
                }
            }
            // Both number combos share this list, built after pruning, so a reused code appears
            // once in them.
            listacodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listacodigos);
            comboCodigoFoto.setItems(listacodigos);
        }
        // Listeners are attached even when codigos is null, so the combos react once items are
        // given.
        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
        comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));
    }

    public void cargarListaNombresCombo() {
        if (nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
            comboNombreFoto.setItems(listaNombres);
        }
        // The plain name combo and the photo-tab combo get different handlers, even though they
        // share one list.
        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
        comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto((ActionEvent) evento));
    }

    /**
     * Rebuilds the reuse combo for animalModelo's code, so animalModelo must already be the new
     * animal. The combo and its label stay hidden unless at least one matching name is found; the
     * list includes the animal on screen, since all duplicates are in codigosReusados.
     */
    public void cargarListaReusadosCombo() {
        reusados = new ArrayList<>();
        // Clearing the items before the visibility reset means an animal without a shared code
        // never shows the previous animal's list.
        cmbReusado.setItems(null);
        cmbReusado.setVisible(false);
        lblReusado.setVisible(false);

        if (codigosReusados != null) {
            List<Seleccion> reuse = codigosReusados.stream()
                    .filter(s -> s.getDescripcion().equals(animalModelo.getCodigo()))
                    .collect(Collectors.toList());
            if (!reuse.isEmpty()) {
                for (int i = 0; i < reuse.size(); i++) {
                    final Seleccion r = reuse.get(i);
                    // Each code entry is matched to its name entry by id, so the combo lists
                    // names; a code with no name entry is skipped. nombres must be set whenever a
                    // match exists.
                    Optional<Seleccion> nombre = nombres.stream()
                            .filter(c -> c.getId().equals(r.getId()))
                            .findAny();
                    if (nombre.isPresent()) {
                        reusados.add(nombre.get());
                    }
                }

            }

            if (!reusados.isEmpty()) {
                // The listener is detached while the items are replaced, and reattached only after
                // the cell factory and converter are set, so filling the list does not load an
                // animal.
                cmbReusado.setOnAction(null);
                listaReusados = FXCollections.observableArrayList(reusados);
                cmbReusado.setItems(listaReusados);
                // cada celda muestra la descripcion del animal que reusa el codigo
                cmbReusado.setCellFactory((ListView<Seleccion> lista) -> new ListCell<Seleccion>() {
                    @Override
                    protected void updateItem(Seleccion item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(empty || item == null ? null : item.getDescripcion());
                    }
                });
                // The converter is needed besides the cell factory, because the cell factory only
                // draws the dropdown list, while the combo's button text and any typed value go
                // through the converter.
                cmbReusado.setConverter(new ObservableListStringConverter<>(listaReusados, Seleccion::getDescripcion));
                cmbReusado.setVisible(true);
                lblReusado.setVisible(true);
                cmbReusado.setOnAction(evento -> seleccionarComboReusadoPor((ActionEvent) evento));
            }
        }

    }

}
