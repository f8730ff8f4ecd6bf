/*
 * Backs a JavaFX screen that shows one cow's history. On initialize it loads the farm's animals
 * returned with the female filter and turns them into code and name choices for four combo boxes.
 * It also reads farm parameters and settings, disables the print checkboxes and builds the columns
 * of the summary table and of each topic table. cargaEstructuraServicio takes a chosen animal,
 * counts its services and heats per lactation, and adds matching "Servicio n"/"Celo n" column
 * pairs to the summary table; it may also show a non-return pregnancy state. verificacionImpresion
 * enables the checkboxes whose data lists hold rows, and desabilitarImpresion disables them all
 * again.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.util.Callback;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

    /**
     * The deferred block at the end of initialize calls reiniciarEstadosPestanas only while this
     * map is empty.
     */
    private final Map<Tab, IndicadorPestana> indicadoresPestanas = new HashMap<>();

    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Handed to the converters of cmbCodigo and comboCodigoFoto in initialize; each converter
     * receives whatever reference this field holds at that moment, which is after
     * cargarListaNumerosCombo has run.
     */
    private ObservableList<Seleccion> listacodigos;

    @FXML
    private ComboBox<Seleccion> cmbNombre;
    /**
     * Handed to the converters of cmbNombre and comboNombreFoto in initialize, after
     * cargarListaNombresCombo has run.
     */
    private ObservableList<Seleccion> listaNombres;

    //Id
    @FXML
    private ComboBox<Seleccion> comboCodigoFoto;

    //Nombre
    @FXML
    private ComboBox<Seleccion> comboNombreFoto;

    //Reusado
    @FXML
    private ComboBox<Seleccion> cmbReusado;

    @FXML
    private TextField txtAbierta;

    /**
     * Gets the text "Estado" when cargaEstructuraServicio detects a non-return pregnancy.
     */
    @FXML
    private Label lbAbierta = new Label();

    @FXML
    private Label lblReusado = new Label();

    /**
     * Each row is a positional list of string properties, and every column reads a fixed index
     * through creaColumna: 0 Lactancia, 1 Parto, 2 Secado, 3 Historia, 4 Sexo, 5 IEP, then
     * service/heat pairs from 6 on.
     */
    @FXML
    private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
    @FXML
    private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();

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

    @FXML
    private CheckBox chkImpHTML;

    /**
     * Built together with nombres by convertirSeleccionAnimal, one entry per animal, both keyed by
     * the animal id.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    private AnimalGeneralModelo animalModelo;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioParto servicioParto;

    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioColumna servicioColumna;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @Inject
    private Util util;

    @Inject
    com.fennemex.vampp.util.VentanaUtil ventanaUtil;

    private List<Columna> listaColumnas;

    private UtilColumna utilColumna;

    private List<PartoModelo> partos;
    private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
    private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
    private List<CmtModelo> listaCMT = new ArrayList<>();
    private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
    private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
    private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
    private List<ServicioModelo> listaServicios = new ArrayList<>();

    private List<InfoColumnaTipos> listaInfoColumnas;

    /**
     * Reset to null in initialize, so no cow counts as chosen until a selection sets it.
     */
    private Integer idVacaSeleccionada;
    /**
     * Must be true, along with a loaded animal that has a photo file, before verificacionImpresion
     * enables chkImpHTML.
     */
    private boolean impfoto = true;

    /**
     * Farm species parameters, fetched in initialize under the code equal to each field's name.
     */
    private EspecieParametros IPPPL;
    private EspecieParametros INTP;
    private EspecieParametros IUPSL;

    /**
     * Set in initialize to true only when the matching setting equals "2".
     */
    private Boolean torosPorNombre = false;
    private Boolean animalesPorNombre = false;

    /**
     * Target weights read from the settings and converted to Double in initialize.
     */
    private Double kilosMetaGrande;
    private Double kilosMetaPequena;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        //Inicializa estado imprimir
        impfoto = true;

        idVacaSeleccionada = null;
        // convertirSeleccionAnimal has to fill codigos and nombres before the two combo loaders
        // below run.
        List<Animal> vacas = servicioAnimal.obtenerPorFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true);
        convertirSeleccionAnimal(vacas);
        cargarListaNumerosCombo();
        cargarListaNombresCombo();

        IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");

        kilosMetaGrande = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
        kilosMetaPequena = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);

        animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        // Only the code combo accepts typed text; the converter maps typed text back to a
        // Seleccion.
        cmbCodigo.setEditable(true);
        // Empty or null cells get null text, so a reused cell doesn't keep the description of an
        // item it showed before.
        cmbCodigo.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        cmbCodigo.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));

        cmbNombre.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        comboNombreFoto.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        comboNombreFoto.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        comboCodigoFoto.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        comboCodigoFoto.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));

        // The reuse selector stays hidden from the start.
        cmbReusado.setVisible(false);
        lblReusado.setVisible(false);

        // All print options start disabled; verificacionImpresion enables only those with data.
        chkProduccionLeche.setDisable(true);
        chkPesoCorporal.setDisable(true);
        chkCodicionCorporal.setDisable(true);
        chkExamenR.setDisable(true);
        chkPruebaM.setDisable(true);
        chkVacunacion.setDisable(true);
        chkServicioC.setDisable(true);
        chkEnfermedades.setDisable(true);
        chkClasifiLineal.setDisable(true);
        chkImpHTML.setDisable(true);

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();

        // Must be created before establecerColumnasProduccionLeche, which calls
        // convertirTableColumns on it.
        utilColumna = new UtilColumna(ventanaUtil);

        cargarTablaResumen();
        establecerColumnasProduccionLeche();
        establecerColumnasPesos();
        establecerColumnasExamenR();
        establecerColumnasEnfermedades();
        establecerColumnasCMT();
        establecerColumnasServicio();
        establecerColumnasVacunacion();
        establecerColumnasLote();
        establecerColumnasPTA();
        establecerColumnasClasificacionLineal();
        establecerColumnasCodicionCorporal();

        // Deferred to a later turn of the JavaFX application thread, so it runs after initialize
        // returns and the controls are in place.
        Platform.runLater(() -> {
            if (indicadoresPestanas.isEmpty()) {
                reiniciarEstadosPestanas();
            }
            cmbCodigo.requestFocus();
        });

    }

    /**
     * Pairs each animal's id with its code and, separately, with its name. Codes keep the order of
     * the input list; names are sorted by description. Example: (1, "B12", "Rosa"), (2, "A03",
     * "Luna") gives codigos [B12, A03] and nombres [Luna, Rosa].
     */
    private void convertirSeleccionAnimal(List<Animal> vacas) {
        codigos = new ArrayList<>();
        nombres = new ArrayList<>();
        for (Animal vaca : vacas) {
            Seleccion codigo = new Seleccion(vaca.getId(), vaca.getCodigo());
            Seleccion nombre = new Seleccion(vaca.getId(), vaca.getNombre());
            codigos.add(codigo);
            nombres.add(nombre);
        }
        nombres = nombres.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toList());
    }



    /**
     * Sets up the fixed leading columns of the summary table; cargaEstructuraServicio later
     * appends the service columns after them.
     */
    private void cargarTablaResumen() {

        /*
     PESTAÑA RESUMEN
        */
        listaColumnas = new ArrayList<>();

        listaColumnas.add(new Columna("Lactancia", "Lactancia", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Parto", "Parto", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Historia", "Historia", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("iep", "IEP", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Secado", "Secado", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("sexo", "Sexo", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        // The indices passed here fix where each value must sit in a row list, independent of the
        // order of these calls.
        TableColumn Lactancia = creaColumna(0, "Lactancia");
        TableColumn Parto = creaColumna(1, "Parto");
        TableColumn Historia = creaColumna(3, "Historia");
        TableColumn iep = creaColumna(5, "IEP");
        TableColumn secado = creaColumna(2, "Secado");
        TableColumn sexo = creaColumna(4, "Sexo");

        // Parto and Historia become header groups with Secado and Sexo shown beneath them.
        Parto.getColumns().addAll(secado);
        Historia.getColumns().addAll(sexo);


        Lactancia.setSortable(false);
        // Right-aligns the Lactancia and IEP cells.
        Lactancia.setStyle("-fx-alignment: center-right;");
        Parto.setSortable(false);
        Historia.setSortable(false);
        iep.setSortable(false);
        iep.setStyle("-fx-alignment: center-right;");
        secado.setSortable(false);
        sexo.setSortable(false);

        // Only the four top-level columns are added; Secado and Sexo appear through their parent
        // columns.
        tablaResumen.getColumns().addAll(Lactancia, Parto, Historia, iep);
        tablaResumen.setPrefWidth(1000);


    }

    /**
     * Builds the milk-production table from the column definitions stored under list id 34. Each
     * definition's tipoDato text selects the Java class of the cell. "Date" also gets the
     * "dd/MM/yyyy" pattern, "Long" gets "#.##", and any unknown type falls back to Object.
     */
    public void establecerColumnasProduccionLeche() {

    /*
     PESTAÑA PRODUCCIÓN DE LECHE EN LA LACTANCIA
     */
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(34);
        // Reassigns the shared listaColumnas, dropping the summary definitions stored earlier.
        listaColumnas = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        // Preferred width is a fixed 1254 minus the scrollbar width taken from Constantes.
        double tamanoTabla = 1254 - Constantes.anchoScroll;

        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            if (columna.getTipoDato().equals("String")) {
                // Width is ancho times Constantes.pixeles, formatted with "#.##" and parsed back,
                // which keeps at most two decimals: a product of 83.3333 becomes 83.33.
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else if (columna.getTipoDato().equals("Integer")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else if (columna.getTipoDato().equals("Date")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", false));
            } else if (columna.getTipoDato().equals("Long")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), "#.##", false));
            } else if (columna.getTipoDato().equals("Double")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Object.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));

            }
        }

        tablaProduccionL.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaProduccionL.setPrefWidth(tamanoTabla);
    }

    ////////////////////////////////
    //SERVICIOS
    ////////////////////////////
    public void cargaEstructuraServicio(AnimalGeneralModelo animal) {
        long start = System.currentTimeMillis();
        partos = servicioParto.consultarPorIdAnimal(animal.getIdAnimal());
        listaServicios = servicioServicio.consultarServiciosVacaToro(animal.getIdAnimal());
        // A null result becomes an empty list, so the isEmpty checks below and in
        // verificacionImpresion can't fail on null.
        if (listaServicios == null) {
            listaServicios = new ArrayList<>();
        }
        int cantColums = 0;
        int cantColumstotal = 0;
        int celos = 0;
        int serv = 0;

        //Si la vaca ha parido
        if (partos != null) {
            // For each calving, counters restart, and a service counts toward it when its
            // lactation equals the calving number plus one; services of lactation 1 are also
            // counted. The larger of the service and heat counts gives the columns needed, and
            // cantColumstotal keeps the maximum over all calvings. Example: calving 1 followed by
            // two services and one heat in lactation 2 gives 2 column pairs.
            for (PartoModelo parto : partos) {
                //Si la vaca ha tenido servicios o celos
                if (!listaServicios.isEmpty()) {
                    celos = 0;
                    serv = 0;
                    for (ServicioModelo servicio : listaServicios) {
                        //aqui si la lactancia del servicio es igual al numero de partos de la vaca  entonces tiene un servivio...
                        if (parto.getNumero() + 1 == servicio.getLac()) {
                            //saber si luego de un parte ha sido preñada, en tal caso es true y se pone en 1...
                            if (servicio.getEsServicio()) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        // Here a null esServicio counts as a heat, since only Boolean.TRUE is
                        // taken as a service.
                        if (1 == servicio.getLac()) {
                            if (Boolean.TRUE.equals(servicio.getEsServicio())) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        cantColums = serv >= celos ? serv : celos;
                    }
                }
                cantColumstotal = (cantColumstotal <= cantColums) ? cantColums : cantColumstotal;
            }
        }
        //Si es vaca, pero no tiene parto
        if (partos == null && listaServicios != null && !listaServicios.isEmpty()) {
            for (ServicioModelo servicio : listaServicios) {
                if (servicio.getEsServicio()) {
                    serv++;
                } else {
                    celos++;
                }
                cantColums = serv >= celos ? serv : celos;
            }
            cantColumstotal = (cantColumstotal <= cantColums) ? cantColums : cantColumstotal;
        }
        listaColumnas = new ArrayList<>();
        TableColumn servicio = null;
        TableColumn celo = null;

        // Pair i reads row indices 6+2i and 7+2i, so i=0 uses 6 and 7 and i=1 uses 8 and 9, after
        // the six fixed summary values.
        for (int i = 0; i < cantColumstotal; i++) {
            String tituloServicio = "Servicio " + (i + 1);
            String tituloCelo = "Celo " + (i + 1);
            servicio = creaColumna(i + i + 6, tituloServicio);
            celo = creaColumna(i + i + 7, tituloCelo);
            servicio.setSortable(false);
            celo.setSortable(false);
            // Each heat column is nested under its service column, so only the service column is
            // added at the top level.
            servicio.getColumns().addAll(celo);
            tablaResumen.getColumns().add(servicio);

        }
        // The non-return check runs only when the setting is on and the animal has no abierta
        // value and no exit id.
        if (!listaServicios.isEmpty() && EntradaDatos.CONCEPCION_NO_RETORNO && animalModelo.getAbierta() == null && animalModelo.getIdSalida() == null) {
            // Takes the first element as the latest service, so the result depends on the order
            // consultarServiciosVacaToro returns.
            ServicioModelo ultimoServicio = listaServicios.get(0);
            // The latest service must belong to the current lactation (calvings plus one) and be a
            // real service, not a heat.
            if (ultimoServicio.getLac().equals(animalModelo.getNumeroPartos() + 1) && ultimoServicio.getEsServicio()) {
                Long diasDesdeServicio = Util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio.getFecha(), EntradaDatos.VALOR_FECHA);
                // Without a pregnancy exam, more days than the threshold since that service mark
                // the cow pregnant. Example: with a threshold of 45 and 50 days elapsed, the field
                // reads "Preñada (50 días NR)".
                if (ultimoServicio.getExamenPrenez() == null && diasDesdeServicio > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
                    lbAbierta.setText("Estado");
                    txtAbierta.setText("Preñada (" + diasDesdeServicio.toString() + " días NR)");
                }
            }
        }

        long elapsedTime = System.currentTimeMillis() - start;
        // Prints the elapsed time in seconds to standard output.
        System.out.println("CargarPartosyServicios(): " + elapsedTime / 1000F);
    }

    /**
     * A blank or null title becomes "Column n" with n one-based, so index 0 gives "Column 1".
     */
    private TableColumn<ObservableList<StringProperty>, String> creaColumna(final int columnIndex, String columnTitle) {
        TableColumn<ObservableList<StringProperty>, String> column = new TableColumn<>();
        final String title;
        if (columnTitle == null || columnTitle.trim().length() == 0) {
            title = "Column " + (columnIndex + 1);
        } else {
            title = columnTitle;
        }
        column.setText(title);
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList<StringProperty>, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList<StringProperty>, String> cellDataFeatures) {
                ObservableList<StringProperty> values = cellDataFeatures.getValue();
                // A row shorter than the index shows an empty string; a row of 8 values read by
                // index 9 gives "". Otherwise the row's own property is returned, so changing it
                // updates the cell.
                if (columnIndex >= values.size()) {
                    return new SimpleStringProperty("");
                }
                return cellDataFeatures.getValue().get(columnIndex);
            }
        });
        return column;
    }

    ///////////////////////////////
    //Verificacion de estado de imprimir;
    private void verificacionImpresion() {

        if (!listaDatosproduccionL.isEmpty()) {
            chkProduccionLeche.setDisable(false);
        }

        if (listaPesos != null && !listaPesos.isEmpty()) {
            chkPesoCorporal.setDisable(false);
        }

        if (!listaCondicionCorporal.isEmpty()) {
            chkCodicionCorporal.setDisable(false);
        }

        if (listaReproductivo != null && !listaReproductivo.isEmpty()) {
            chkExamenR.setDisable(false);
        }

        if (!listaCMT.isEmpty()) {
            chkPruebaM.setDisable(false);
        }

        if (listaVacunacion != null && !listaVacunacion.isEmpty()) {
            chkVacunacion.setDisable(false);
        }

        if (!listaServicios.isEmpty()) {
            chkServicioC.setDisable(false);
        }

        if (!listaEnfermedad.isEmpty()) {
            chkEnfermedades.setDisable(false);
        }

        if (!listaClasificacion.isEmpty()) {
            chkClasifiLineal.setDisable(false);
        }

        // The HTML print option needs a loaded animal with a photo file and impfoto still true.
        if (animalModelo != null && animalModelo.getArchivoFoto() != null && impfoto) {
            chkImpHTML.setDisable(false);
        }

    }

    /**
     * Returns every print checkbox to the disabled state set in initialize.
     */
    public void desabilitarImpresion() {
        chkProduccionLeche.setDisable(true);
        chkPesoCorporal.setDisable(true);
        chkCodicionCorporal.setDisable(true);
        chkExamenR.setDisable(true);
        chkPruebaM.setDisable(true);
        chkVacunacion.setDisable(true);
        chkServicioC.setDisable(true);
        chkEnfermedades.setDisable(true);
        chkClasifiLineal.setDisable(true);
        chkImpHTML.setDisable(true);
    }
}
