/*
 * Builds a printable history report for one cow on a JavaFX screen from the animal's text fields
 * and the record lists this controller holds. vistaPrevia does the main work. It reads the text
 * fields into summary rows and wraps each held list in an observable list under a fixed key in a
 * parameter map. It then pairs keys with Subreporte entries that carry a title and columns, and
 * hands both to the report service to concatenate. Checkboxes choose which record sections get a
 * subreport, and a horizontal layout on any chosen section turns the whole report horizontal. The
 * remaining methods select combo items by description, clear tables, set button icons and copy an
 * animal's fields.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.DatoGeneralReporteModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

/**
 * Widgets come from FXML, services come from javax.inject, and animalModelo plus the lista fields
 * hold the data that vistaPrevia turns into report parameters.
 */
public class HistoriaVacaControlador implements Initializable {

    /* Información Vaca */
    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    @FXML
    private TextField txtNacimiento;
    @FXML
    private TextField txtfRaza;
    @FXML
    private TextField txtfPadre;
    @FXML
    private TextField txtfMadre;
    @FXML
    private TextField txtflote;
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
     * The initializer only guarantees a non-null table. When the FXML has a matching fx:id,
     * FXMLLoader replaces it after construction.
     */
    @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();
    @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
    /**
     * Each row is a list of string properties, one per cell, rather than a typed model.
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
    private CheckBox chkProduccionLeche;
    @FXML
    private CheckBox chkPesoCorporal;
    @FXML
    private CheckBox chkCodicionCorporal;
    @FXML
    private CheckBox chkExamenR;
    @FXML
    private CheckBox chkPruebaM;
    @FXML
    private CheckBox chkVacunacion;
    @FXML
    private CheckBox chkServicioC;
    @FXML
    private CheckBox chkEnfermedades;
    @FXML
    private CheckBox chkClasifiLineal;
    /**
     * In vistaPrevia this box decides whether the animal's photo path goes into the report
     * ("path") and sets the "foto" flag to true or false.
     */
    @FXML
    private CheckBox chkImpHTML;

    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnImprimir = new Button();

    /**
     * vistaPrevia reads the code, name and photo path from this object without a null check, so it
     * must be set before a preview is requested or a NullPointerException follows.
     */
    private AnimalGeneralModelo animalModelo;

    @Inject
    private ServicioListaEstandar servicioListaEstandar;

    @Inject
    private ServicioLista servicioLista;

    @Inject
    private ServicioReporte servicioReporte;

    @Inject
    private Util util;

    /**
     * Every list starts empty and is only read in vistaPrevia, which copies it into a fresh
     * observable list, so the report never holds these list objects themselves.
     */
    private List<HistorialResumenModelo> listaDatosResumen = new ArrayList<>();
    private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
    private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
    private List<CmtModelo> listaCMT = new ArrayList<>();
    private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
    private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
    private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
    private List<ServicioModelo> listaServicios = new ArrayList<>();
    /**
     * Rebuilt on every vistaPrevia call, so it always holds exactly one summary row.
     */
    private List<ResumenModelo> listaResumen = new ArrayList<>();

    @FXML
    private void vistaPrevia(ActionEvent event) {
        // Stays false unless a checked section's standard list reports a horizontal orientation.
        boolean orientacion = false;
        Map<String, Object> parametros = new HashMap<>();
        List<Subreporte> listaSubreporte = new ArrayList<>();
        // Replacing the list instead of appending keeps repeated previews from stacking old
        // summary rows.
        listaResumen = new ArrayList<>();
        ResumenModelo rModelo = new ResumenModelo();
        rModelo.setRegistro(txtfRegistro.getText());
        rModelo.setNom(txtfNombreDR.getText());
        rModelo.setPropietario(txtfPrimerP.getText());
        rModelo.setCriador(txtfNombreCriado.getText());
        rModelo.setInscrita(txtfInscripcion.getText());
        rModelo.setEncaste(txtfEncaste.getText());
        rModelo.setTatuaje(txtfTatuaje.getText());
        listaResumen.add(rModelo);

        // Three rows, each holding two label and value pairs: Raza/Nacida, Padre/Madre and
        // Abierta/Lote, taken from the text fields as typed.
        List<DatoGeneralReporteModelo> listaDatosG = new ArrayList<>();
        DatoGeneralReporteModelo datosG = new DatoGeneralReporteModelo();
        datosG.setDato1("Raza");
        datosG.setDato2(txtfRaza.getText());
        datosG.setDato3("Nacida");
        datosG.setDato4(txtNacimiento.getText());
        listaDatosG.add(datosG);

        datosG = new DatoGeneralReporteModelo();
        datosG.setDato1("Padre");
        datosG.setDato2(txtfPadre.getText());
        datosG.setDato3("Madre");
        datosG.setDato4(txtfMadre.getText());
        listaDatosG.add(datosG);

        datosG = new DatoGeneralReporteModelo();
        datosG.setDato1("Abierta");
        datosG.setDato2(txtAbierta.getText());
        datosG.setDato3("Lote");
        datosG.setDato4(txtflote.getText());
        listaDatosG.add(datosG);

        ObservableList<DatoGeneralReporteModelo> listaDatosGenerales = FXCollections.observableArrayList(listaDatosG);
        // listaDatosResumen starts as an empty list like the other lists, because
        // FXCollections.observableArrayList copies a collection and a null one throws
        // NullPointerException.
        ObservableList<HistorialResumenModelo> listaHistoria = FXCollections.observableArrayList(listaDatosResumen);
        ObservableList<ResumenModelo> listadatosResumen = FXCollections.observableArrayList(listaResumen);
        // Each section's data goes into the map whether or not its checkbox is ticked; the
        // checkboxes only decide which Subreporte is added below. The key must equal the data name
        // given to that section's Subreporte, for example "produccionLeche".
        if (listaDatosproduccionL != null) {
            ObservableList<ProduccionLactanciaModelo> listaLeche = FXCollections.observableArrayList(listaDatosproduccionL);
            parametros.put("produccionLeche", listaLeche);
        }

        if (listaPesos != null) {
            // The local variable shadows the field, so this.listaPesos is needed to copy the
            // field.
            ObservableList<PesosModelo> listaPesos = FXCollections.observableArrayList(this.listaPesos);
            parametros.put("pesosCorporal", listaPesos);
        }

        if (listaCondicionCorporal != null) {
            ObservableList<CondicionCorporalModelo> listaCondicion = FXCollections.observableArrayList(listaCondicionCorporal);
            parametros.put("condicion", listaCondicion);
        }

        if (listaReproductivo != null) {
            ObservableList<ExamenReproductivoModelo> listaExamenR = FXCollections.observableArrayList(listaReproductivo);
            parametros.put("examenR", listaExamenR);
        }
        if (listaCMT != null) {
            ObservableList<CmtModelo> listaPruebaMastitis = FXCollections.observableArrayList(listaCMT);
            parametros.put("CMT", listaPruebaMastitis);
        }
        if (listaVacunacion != null) {
            ObservableList<TratamientoModelo> listaVacunacion = FXCollections.observableArrayList(this.listaVacunacion);
            parametros.put("vacunacion", listaVacunacion);
        }
        if (listaServicios != null) {
            ObservableList<ServicioModelo> listaServicios = FXCollections.observableArrayList(this.listaServicios);
            parametros.put("Servicios", listaServicios);
        }
        if (listaEnfermedad != null) {
            ObservableList<EnfermedadHistoriaModelo> listaEnfermedades = FXCollections.observableArrayList(listaEnfermedad);
            parametros.put("enfermedades", listaEnfermedades);
        }

        if (listaClasificacion != null) {
            ObservableList<ClasificacionLinealModelo> listaClasificLineal = FXCollections.observableArrayList(listaClasificacion);
            // This key is spelled the same way as the one passed to the classification Subreporte;
            // change both together or the section finds no data.
            parametros.put("clasicicasionLineal", listaClasificLineal);
        }
        parametros.put("general", listaDatosGenerales);
        parametros.put("resumen", listadatosResumen);
        parametros.put("historia", listaHistoria);

        // The scalar parameters are read when the report is built; the code and name come from
        // animalModelo, and the rest are the current text field contents.
        parametros.put("codigo", animalModelo.getCodigo());
        parametros.put("nom", animalModelo.getNombre());
        parametros.put("raza", txtfRaza.getText());
        parametros.put("nac", txtNacimiento.getText());
        parametros.put("padre", txtfPadre.getText());
        parametros.put("madre", txtfMadre.getText());
        parametros.put("abierta", txtAbierta.getText());
        parametros.put("lote", txtflote.getText());

        // Without the photo option no "path" entry is put, so the report sees only foto=false.
        if (chkImpHTML.isSelected()) {
            parametros.put("path", animalModelo.getArchivoFoto());
            parametros.put("foto", true);
        } else {
            parametros.put("foto", false);
        }

        // The general, summary and history subreports are always present and always come first, in
        // that order; their title is a single space.
        List<Columna> data = obtenerColumnasDatosGenerales(animalModelo.getCodigo(), animalModelo.getNombre());
        Subreporte subReporte = new Subreporte(" ", "general", data);
        listaSubreporte.add(subReporte);

        List<Columna> resumen = obtenerColumnasResumen();
        subReporte = new Subreporte(" ", "resumen", resumen);
        listaSubreporte.add(subReporte);

        List<Columna> resumenHistoria = obtenerColumnasResumenVaca();
        subReporte = new Subreporte(" ", "historia", resumenHistoria);
        listaSubreporte.add(subReporte);

        // Milk production uses standard list 34. Here orientacion is assigned directly instead of
        // only being set to true, which gives the same result because it is still false at this
        // point.
        if (chkProduccionLeche.isSelected()) {
            List<Columna> produccionL = obtenerColumnas(34);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(34);
            servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaE.getId());
            orientacion = listaE.getOrientacionHorizontal();
            subReporte = new Subreporte("Datos de producción de leche", "produccionLeche", produccionL);
            listaSubreporte.add(subReporte);
        }

        // From here on each section only ever sets orientacion to true and never back to false.
        // For example, if peso (list 33) is vertical and CMT (list 29) is horizontal, the final
        // value is true.
        if (chkPesoCorporal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(33);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(33);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de peso corporal", "pesosCorporal", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkCodicionCorporal.isSelected()) {
            // Body condition uses standard list 28, and the subreport reads the "condicion" key
            // put above.
            List<Columna> columanas = obtenerColumnas(28);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(28);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de condicion Corporal", "condicion", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkExamenR.isSelected()) {
            // The reproductive exam uses standard list 31 and the "examenR" key.
            List<Columna> columanas = obtenerColumnas(31);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(31);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen reproductivo", "examenR", columanas);
            listaSubreporte.add(subReporte);
        }
        if (chkPruebaM.isSelected()) {
            // The CMT test uses standard list 29 and the "CMT" key; the key's case must match the
            // one put in the map.
            List<Columna> columanas = obtenerColumnas(29);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(29);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen CMT", "CMT", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkVacunacion.isSelected()) {
            // Vaccination and deworming use standard list 36 and the "vacunacion" key.
            List<Columna> columanas = obtenerColumnas(36);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(36);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Vacunación/Desparasitación", "vacunacion", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkServicioC.isSelected()) {
            // Services use standard list 35 and the "Servicios" key, which starts with a capital
            // letter in both places.
            List<Columna> columanas = obtenerColumnas(35);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(35);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Detalle de servicios", "Servicios", columanas);
            listaSubreporte.add(subReporte);
        }
        if (chkEnfermedades.isSelected()) {
            // Diseases use standard list 32 and the "enfermedades" key.
            List<Columna> columanas = obtenerColumnas(32);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(32);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Enfermedades", "enfermedades", columanas);
            listaSubreporte.add(subReporte);
        }
        if (chkClasifiLineal.isSelected()) {
            // Linear classification uses standard list 30.
            List<Columna> columanas = obtenerColumnas(30);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(30);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Clasificación lineal", "clasicicasionLineal", columanas);
            listaSubreporte.add(subReporte);
        }
        // The report service receives the subreports in the order they were added, which is the
        // order of the checks above, together with the combined orientation.
        parametros.put("Orientacion", orientacion);
        servicioReporte.generarReporteConcatenado(listaSubreporte, parametros);
    }

    /**
     * Selects the code combo item whose description equals the given text; if none matches, the
     * current selection stays.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
    }

    /**
     * Works the same way as seleccionarCodigo, but on the name combo.
     */
    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
    }

    /**
     * Walks the items in order and sets the value at each match, so with duplicate descriptions
     * the last match stays selected. A null value throws when the combo has items, while a null
     * mapped result simply fails to match.
     */
    public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
        comboBox.getItems().stream().filter(t -> value.equals(f.apply(t))).forEachOrdered(t -> {
            comboBox.setValue(t);
        });
    }

    /**
     * Empties the rows of each table on the screen. The lista fields that vistaPrevia reads are
     * separate and are not cleared here.
     */
    private void limpiarTablas() {
        tablaResumen.getItems().clear();
        tablaPeso.getItems().clear();
        tablaProduccionL.getItems().clear();
        tablaCMT.getItems().clear();
        tablaClasificacionLineal.getItems().clear();
        tablaCodicionCorporal.getItems().clear();
        tablaEnfermedad.getItems().clear();
        tablaExamenReproductivo.getItems().clear();
        tablaLotes.getItems().clear();
        tablaPTA.getItems().clear();
        tablaServicio.getItems().clear();
        tablaVacunacion.getItems().clear();
        tablaClasificacionLineal.getItems().clear();
    }

    /**
     * Sets the close and print button icons through the Util helper from the named image files.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnImprimir, "Print.png");
    }

    /**
     * Copies an object by writing it to an in-memory byte array with Java serialization and
     * reading it back. The whole object graph must be Serializable. Any failure, such as a
     * NotSerializableException or ClassNotFoundException, is printed and yields null, so callers
     * must handle null.
     */
    private static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies seven fields of the animal (id, code, name, purchase date, exit date, calving count
     * and farm id) into a new VacaModelo. The other fields keep whatever the VacaModelo
     * constructor sets. The copy is shallow, so object-valued fields refer to the same instances,
     * and a null animal throws.
     */
    private VacaModelo copiarVaca(AnimalGeneralModelo animal) {
        VacaModelo vacaModelo = new VacaModelo();
        vacaModelo.setIdAnimal(animal.getIdAnimal());
        vacaModelo.setCodigo(animal.getCodigo());
        vacaModelo.setNombre(animal.getNombre());
        vacaModelo.setFechaCompra(animal.getFechaCompra());
        vacaModelo.setFechaSalida(animal.getFechaSalida());
        vacaModelo.setNumeroPartos(animal.getNumeroPartos());
        vacaModelo.setIdFinca(animal.getIdFinca());
        return vacaModelo;
    }

}
