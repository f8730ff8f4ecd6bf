/*
 * Builds a printable form for weighing animals. It lists the cows or bulls of the current farm
 * with their last recorded weight, age in months and target weight, and can also export the form
 * to Excel or send it to a report. During initialize, the form picker, the unit radio buttons and
 * the age field are wired up, and the table columns are built from stored column list 22.
 * consultarFormulario loads the animals into listaAnimales and then fills the table rows with one
 * of two layouts: a full row per animal, or a summary with three animals per row. The lot/group
 * checkbox, sex, unit and form selections are kept in fields and read on the next query or export,
 * and most of those selections also clear the table.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.FormularioRegistroPesoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Its fields are filled in stages, so several methods depend on an earlier step having run:
 * formularioSeleccionado and todasColumnas are set in initialize, and listaAnimales is set in
 * consultarFormulario.
 */
public class FormularioRegistroPesoControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private ServicioPerimetroToraxico servicioPerimetroToraxico;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Only reached through getGrupos and setGrupos. The local list in obtenerLotes shadows it and
     * does not fill it.
     */
    private List<Seleccion> grupos;
    private List<Pesos> listaUltimoPeso;
    private List<FormularioRegistroPesoModelo> listaAnimales;
    private List<AnimalModelo> listaAnimalesPeso;

    //Grupo lotes
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Replaced only by cargarParametros. The checkbox listener builds its own local map instead of
     * this one.
     */
    private Map<String, Object> parametros;

    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA and passed to the animal query. numeroFinca below is
     * the farm's number, which is a different value.
     */
    private Integer finca;
    private Integer numeroFinca;
    private String tipoFinca;
    /**
     * Reference date used for two things: the animal query and the age in days of each animal.
     */
    private Date fechaActual;
    private Boolean porNombre = false;
    private Integer calculoConcentrado;
    private String registroPesoEn;
    /**
     * Holds the age field's number after each keystroke that passes the digit mask. The age filter
     * itself reads edadMaxima, not this field.
     */
    private Integer desviacion;

    //Reporte
    private List<Columna> todasColumnas;
    /**
     * Copies of the animal, raza and peso columns renamed vaca1..peso3. They are used only by the
     * summary layout.
     */
    private List<Columna> columnas;
    private Seleccion formularioSeleccionado;
    String grupoVacas = "";
    Date fechaInicial = null;
    Date fechaFinal = null;

    /**
     * Created in initialize with ventanaUtil. It must exist before establecerColumnas runs,
     * because that method uses it to turn column definitions into TableColumns.
     */
    private UtilColumna utilColumna;

    /**
     * Column definitions currently shown in the table. Both exports pass them to convertirColumna,
     * so they must match the columns in tablaFormulario.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    /**
     * Age limit in months, set only when the age field loses focus. When it is null, no animal is
     * excluded by age.
     */
    private Integer edadMaxima;
    /**
     * Pattern "0" prints no decimals and rounds half-even by default, so 12.5 prints as "12".
     */
    private static DecimalFormat df = new DecimalFormat("0");
    /**
     * Pattern "0.#" prints at most one decimal and drops a trailing zero. For example, 12.0 prints
     * "12" and 12.25 prints "12.2" (half-even).
     */
    private static DecimalFormat df1 = new DecimalFormat("0.#");

    //COMPONENTES
    @FXML
    private ComboBox<Seleccion> cmbFormulario;
    private ObservableList<Seleccion> listaFormulario;

    @FXML
    private TextField txtEdadMaxima = new TextField();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private CheckBox chkLote = new CheckBox();
    @FXML
    private RadioButton rbHembras = new RadioButton("Hembras");
    @FXML
    private RadioButton rbMachos = new RadioButton("Machos");
    @FXML
    private RadioButton rbKilos = new RadioButton("Kilos");
    @FXML
    private RadioButton rbLibras = new RadioButton("Libras");
    @FXML
    private RadioButton rbCentimetros = new RadioButton("Centímetros");
    @FXML
    private TableView<InfoColumnaTipos> tablaFormulario = new TableView<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // With no selected farm the number falls back to 0, which is what cargarParametros would
        // then send as FINCA.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        rbHembras.setSelected(true);
        // Only the setting "2" turns name ordering on. Any other value turns it off.
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2") ? true : false;

        registroPesoEn = EntradaDatos.REGISTRO_PESO_EN;
        // "1" selects kilos, "2" selects centimetres and "3" selects pounds. Any other value
        // leaves none of the three selected, and convertirMedida then takes its centimetre branch,
        // because that branch runs whenever neither kilos nor pounds is selected.
        switch (registroPesoEn) {
            case "1":
                rbKilos.setSelected(true);
                break;
            case "2":
                rbCentimetros.setSelected(true);
                break;
            case "3":
                rbLibras.setSelected(true);
                break;
        }
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        consultaFiltroGrupoLote = null;
        // The lot type starts as true and keeps its last value until the selection window's
        // consumer overwrites it.
        tipoGrupoLoteSeleccionados = true;

        cargarComboFormulario();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
        eventoMaskTxtEdad();
        eventoFocusTxtEdad();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Rebuilds the table columns for the selected form. The full form uses every column of list 22
     * as stored. The summary form builds nine copies (vaca, raza, peso for each of three animals)
     * and fixes their order through list insert positions. The table is cleared first and set to a
     * width of 1190.
     */
    public void establecerColumnas() {
        columnas = new ArrayList<>();
        todasColumnas = servicioColumna.obtenerPorIdLista(22);
        for (Columna columna : todasColumnas) {
            if (columna.getNombre().equals("kilos")) {
                // Sets the header of the weight column to the unit currently selected.
                // seleccionarMedida does the same thing when the unit changes later.
                columna.setEncabezado(rbCentimetros.isSelected() ? "Cent." : (rbLibras.isSelected() ? "Libras" : "Kilos"));
            }
        }

        // The layout is chosen by matching the description text, so these literals must stay
        // identical to the entries created in cargarComboFormulario.
        if (formularioSeleccionado.getDescripcion().equals("Formulario registro de peso")) {
            listaColumnas = new ArrayList<>();
            listaColumnas = util.crearColumnasTabla(todasColumnas);
        } else {
            // The insert indices give the order vaca1, raza1, peso1, vaca2, raza2, peso2, vaca3,
            // raza3, peso3 only when list 22 yields animal, then raza, then peso. Trace: after
            // animal the list is [v1,v2,v3]; after raza it is [v1,r1,v2,r2,v3,r3]; peso then
            // inserts at 2 and 5 and appends.
            for (int i = 0; i < todasColumnas.size(); i++) {
                if (todasColumnas.get(i).getNombre().equals("animal")) {
                    Columna columna = new Columna();
                    // The column is copied so that renaming and repositioning do not touch the
                    // entries in todasColumnas, which the full layout reuses.
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(1);
                    columna.setNombre("vaca1");
                    columnas.add(columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(4);
                    columna.setNombre("vaca2");
                    columnas.add(columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(7);
                    columna.setNombre("vaca3");
                    columnas.add(columna);
                }
                if (todasColumnas.get(i).getNombre().equals("raza")) {
                    Columna columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(2);
                    columna.setNombre("raza1");
                    columnas.add(1, columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(5);
                    columna.setNombre("raza2");
                    columnas.add(3, columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(8);
                    columna.setNombre("raza3");
                    columnas.add(columna);
                }
                if (todasColumnas.get(i).getNombre().equals("peso")) {
                    Columna columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(3);
                    columna.setNombre("peso1");
                    columnas.add(2, columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(6);
                    columna.setNombre("peso2");
                    columnas.add(5, columna);

                    columna = new Columna();
                    columna = copiarColumna(todasColumnas.get(i));
                    columna.setPosicion(9);
                    columna.setNombre("peso3");
                    columnas.add(columna);
                }
            }
            listaColumnas = util.crearColumnasTabla(columnas);
        }
        double tamanoTabla = 1190;
        tablaFormulario.getColumns().clear();
        tablaFormulario.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaFormulario.setPrefWidth(tamanoTabla);
    }

    /**
     * Only the full layout is rebuilt here, so that a new weight header becomes visible. The
     * summary layout has no "kilos" column, so a unit change leaves it untouched.
     */
    public void actualizarColumnas() {
        if (formularioSeleccionado.getDescripcion().equals("Formulario registro de peso")) {
            columnas = new ArrayList<>();
            listaColumnas = new ArrayList<>();
            listaColumnas = util.crearColumnasTabla(todasColumnas);
            tablaFormulario.getColumns().clear();
            tablaFormulario.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
            tablaFormulario.refresh();
        }
    }

    /**
     * Copies seven attributes one by one. Any attribute Columna has beyond these is left at its
     * default on the copy.
     */
    public Columna copiarColumna(Columna columnaOriginal) {
        Columna columna = new Columna();
        columna.setAncho(columnaOriginal.getAncho());
        columna.setEncabezado(columnaOriginal.getEncabezado());
        columna.setIdFinca(columnaOriginal.getIdFinca());
        columna.setIdLista(columnaOriginal.getIdLista());
        columna.setPosicion(columnaOriginal.getPosicion());
        columna.setNombre(columnaOriginal.getNombre());
        columna.setTipoDato(columnaOriginal.getTipoDato());

        return columna;
    }

    /**
     * The ids "0" and "1" drive the dispatch in consultarFormulario, and the descriptions drive
     * establecerColumnas and the report titles. Both must be kept in step when a form is added.
     */
    public void cargarComboFormulario() {
        List<Seleccion> listaFormularios = Arrays.asList(
                new Seleccion("0", "Formulario registro de peso"),
                new Seleccion("1", "Formulario resumido")
        );

        cmbFormulario = util.cargarDatos(cmbFormulario, listaFormularios);
        cmbFormulario.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbFormulario.setConverter(new ObservableListStringConverter<>(listaFormulario, Seleccion::getDescripcion));
        cmbFormulario.getSelectionModel().select(0);
        // The first entry is selected before its value is read, so formularioSeleccionado is never
        // left unset after initialize.
        formularioSeleccionado = cmbFormulario.getValue();
    }

    @FXML
    public void seleccionarComboFormulario() {
        Seleccion inventario = cmbFormulario.getValue();
        // The comparison is by reference, so picking the entry that is already selected does not
        // rebuild anything. Any other pick clears the rows, because they were filled for the other
        // layout's column names.
        if (inventario != formularioSeleccionado) {
            tablaFormulario.setItems(null);
            formularioSeleccionado = inventario;
            establecerColumnas();
        }

    }

    @FXML
    public void consultarFormulario() {
        obtenerLotes();
        // Finds the latest weighing date of all. The weights for that date and sex are fetched
        // once, so that each animal can be looked up in memory instead of with one query per
        // animal.
        Date ultimaFecha = servicioPesos.obtenerUltimaFechaRegistrada();
        Integer idTipoAnimal = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
        List<PesosModelo> pesosFecha = null;
        // With no weighing recorded at all, pesosFecha stays null and no animal gets a last weight
        // or a last date.
        if (ultimaFecha != null) {
            pesosFecha = servicioPesos.obtenerPesosFecha(ultimaFecha, idTipoAnimal);
        }  
        listaAnimalesPeso = servicioPesos.consultarAnimalesParaPesaje(fechaActual, null, idTipoAnimal, finca, fechaActual, false);

        if (listaAnimalesPeso != null) {
            listaAnimales = new ArrayList<>();
            for (AnimalModelo animal : listaAnimalesPeso) {
                FormularioRegistroPesoModelo animalPesar = new FormularioRegistroPesoModelo();
                animalPesar.setIdAnimal(animal.getId());
                animalPesar.setCodigo(animal.getCodigo());
                animalPesar.setNombre(animal.getNombre());
                animalPesar.setPatronColor(animal.getPatronColor());
                animalPesar.setRaza(animal.getRaza());
                animalPesar.setRazaPdc(animal.getRazaPDC());

                if (pesosFecha != null) {
                    // Uses the weight from the latest date when this animal was weighed that day.
                    // Otherwise it asks for the animal's previous weight before that date and
                    // takes both the weight and the date from that record.
                    Optional<PesosModelo> animalBuscado = pesosFecha.stream().filter(a -> a.getIdAnimal().equals(animalPesar.getIdAnimal())).findFirst();
                    if (animalBuscado.isPresent()) {
                        animalPesar.setPesoUltima(animalBuscado.get().getKilos());
                        animalPesar.setUltimaFecha(ultimaFecha);
                    } else {
                        PesosModelo pesoAnteriorAnimal = servicioPesos.obtenerPesoAnterior(animalPesar.getIdAnimal(), ultimaFecha);
                        if (pesoAnteriorAnimal != null) {
                            animalPesar.setPesoUltima(pesoAnteriorAnimal.getKilos());
                            animalPesar.setUltimaFecha(pesoAnteriorAnimal.getFecha());
                        }
                    }
                }

                Long diasEdad = Util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), fechaActual);
                // Days are converted to months by dividing by 30.4. For example, 365 days gives
                // 12.006 months and 400 days gives 13.16, which df1 prints as "12" and "13.2".
                animalPesar.setEdad(diasEdad.longValue() / 30.4);

                // The limit is inclusive but compares the unrounded age. With edadMaxima 12, an
                // animal aged 365 days (12.006) is excluded even though it prints as "12".
                if (edadMaxima == null || animalPesar.getEdad() <= edadMaxima) {
                    // A target weight is computed only when the selected type id equals 1. For
                    // other types the meta stays null and its cell is left empty.
                    if (idTipoAnimal == 1) {
                        Long meta = vacaUtil.obtenerPesoMeta(animal.getNacimiento(), EntradaDatos.VALOR_FECHA, animal.getRazaGrande());
                        animalPesar.setMeta(meta.intValue());
                    }
                    listaAnimales.add(animalPesar);
                }
            }

            // Switches on the form id rather than its description. A form id other than "0" or "1"
            // fills listaAnimales but leaves the table unchanged.
            switch (formularioSeleccionado.getId().toString()) {
                case "0":
                    consultarFormularioPeso();
                    break;
                case "1":
                    consultarFormularioResumido();

                    break;
            }
        }
    }

    /**
     * Writes one row per animal. Each field is keyed by a column name from list 22, so a renamed
     * stored column would leave its cell empty.
     */
    public void consultarFormularioPeso() {
        listaInfoColumnas = new ArrayList<>();
        for (FormularioRegistroPesoModelo h : listaAnimales) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("animal", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("patronColor", h.getPatronColor());
            infoColumna.setearCampo("raza", h.getRaza());
            infoColumna.setearCampo("edadMeses", df1.format(h.getEdad()));
            // The target weight is converted to the selected unit and printed without decimals.
            // The last weight keeps one decimal. When a value is null, the cell is set to null
            // rather than "0".
            infoColumna.setearCampo("meta", (h.getMeta() == null ? null : df.format(convertirMedida(Util.convertirADouble(h.getMeta()), h.getRazaPdc()))));
            infoColumna.setearCampo("kilos", (h.getPesoUltima() == null ? null : df1.format(convertirMedida(h.getPesoUltima(), h.getRazaPdc()))));
            if (h.getUltimaFecha() != null) {
                infoColumna.setearCampo("ultimoRegistro", new SimpleDateFormat("dd/MM/yyyy").format(h.getUltimaFecha()));
            }
            listaInfoColumnas.add(infoColumna);
        }
        tablaFormulario.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    }

    /**
     * Returns the kilos unchanged when kilos is selected or the value is null. For pounds it
     * multiplies by Constantes.conversionKilosLibras. In every other case it asks
     * servicioPerimetroToraxico for the centimetre value that matches the breed and weight.
     */
    public Double convertirMedida(Double kilos, String raza) {
        Double valor = kilos;
        if (!rbKilos.isSelected() && valor != null) {
            if (rbLibras.isSelected()) {
                valor = kilos * Constantes.conversionKilosLibras;
            } else {
                Integer valorCentimetros = servicioPerimetroToraxico.obtenerCentimetros(raza, valor);
                valor = Double.valueOf(valorCentimetros);
            }
            return valor;
        } else {
            return valor;
        }
    }

    /**
     * Packs three animals into each row and leaves the peso columns unset, so they stay blank. For
     * example, 7 animals give rows [1,2,3], [4,5,6] and [7].
     */
    public void consultarFormularioResumido() {
        listaInfoColumnas = new ArrayList<>();
        InfoColumnaTipos infoColumna = new InfoColumnaTipos();
        int indice = 1;
        for (int i = 0; i < listaAnimales.size(); i++) {
            FormularioRegistroPesoModelo h = listaAnimales.get(i);
            // indice runs 1, 2, 3. At 3 the row is stored and a fresh one is started, and indice
            // is reset to 0 so that the increment below brings it back to 1.
            if (indice == 1) {
                infoColumna.setearCampo("vaca1", h.getCodigo());
                infoColumna.setearCampo("raza1", h.getRaza());
            }
            if (indice == 2) {
                infoColumna.setearCampo("vaca2", h.getCodigo());
                infoColumna.setearCampo("raza2", h.getRaza());
            }
            if (indice == 3) {
                infoColumna.setearCampo("vaca3", h.getCodigo());
                infoColumna.setearCampo("raza3", h.getRaza());
                listaInfoColumnas.add(infoColumna);

                infoColumna = new InfoColumnaTipos();
                indice = 0;
            }
            indice++;
        }
        // indice above 1 means a partial row holds one or two animals. With 6 animals indice ends
        // at 1, so no empty row is added, and with no animals the table ends up empty.
        if (indice > 1) {
            listaInfoColumnas.add(infoColumna);
        }
        tablaFormulario.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    }

    @FXML
    public void seleccionarSexo(ActionEvent event) {
        tablaFormulario.setItems(null);
    }

    @FXML
    public void seleccionarMedida(ActionEvent event) {
        tablaFormulario.setItems(null);
        for (Columna columna : todasColumnas) {
            if (columna.getNombre().equals("kilos")) {
                if (rbCentimetros.isSelected()) {
                    columna.setEncabezado("Cent.");
                } else {
                    if (rbLibras.isSelected()) {
                        columna.setEncabezado("Libras");
                    } else {
                        columna.setEncabezado("Kilos");
                    }
                }
            }
        }
        actualizarColumnas();
    }

    public void mostrarGrupoLotes() {
        // Every toggle clears the table. Ticking opens the lot/group selection window and passes
        // it a consumer under the key "consumer"; the consumer stores the chosen type, filter and
        // description for later queries and reports.
        chkLote.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaFormulario.setItems(null);
            if (chkLote.isSelected()) {
                try {
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (SeleccionarLotesModelo registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map shadows the field, so opening the window leaves the report
                    // parameters untouched.
                    Map<String, Object> parametros = new HashMap();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    util.guardarError(ex);
                }
            } else {
                // Unticking clears the query filter and its description. The group/lot type keeps
                // its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Collects the report parameters. MOSTRAR_FILTRO is true only for a non-null, non-empty
     * filter, so an empty string hides the filter even though FILTRO still carries the
     * description.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "";
            String subtitulo = "";
            String nombreReporte = "";

            switch (formularioSeleccionado.getDescripcion()) {
                case "Formulario registro de peso":
                    titulo = "FORMULARIO REGISTRO PESO";
                    // The doubled backslash puts a literal backslash followed by n into the text,
                    // not a newline character. The subtitle is empty when no lot is selected.
                    subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Formulario registro de peso \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "FORMULARIO_REGISTRO_PESO";
                    break;
                case "Formulario resumido":
                    titulo = "FORMULARIO REGISTRO LECHE RESUMIDO";
                    subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Formulario registro de peso \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "FORMULARIO_REGISTRO_PESO_RESUMIDO";
                    break;
            }

            // The definitions are rebuilt from the live table columns together with listaColumnas.
            // The rows are copied into a new list before they are handed over.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaFormulario.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaFormulario.getItems()));
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L33");
            if (listaEstandar != null) {
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";

                switch (formularioSeleccionado.getDescripcion()) {
                    case "Formulario registro de peso":
                        titulo = "REGISTRO DE PESO";
                        subtitulo = "Formulario de registro de peso " + (consultaFiltroDescripcionGrupoLote == null ? "" : "\\nLote: " + consultaFiltroDescripcionGrupoLote);
                        subtitulo += "\\nFecha de registro: __________";
                        nombreReporte = "FORMULARIO_REGISTRO_PESO";
                        break;
                    case "Formulario resumido":
                        titulo = "FORMULARIO REGISTRO RESUMIDO";
                        subtitulo = "Formulario registro peso (resumido) " + (consultaFiltroDescripcionGrupoLote == null ? "" : "\\nLote: " + consultaFiltroDescripcionGrupoLote);
                        subtitulo += "\\nFecha de registro: __________";
                        nombreReporte = "FORMULARIO_REGISTRO_PESO_RESUMIDO";
                        break;
                }

                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // When the farm has its own list, its font size, font type, paper size and
                // orientation replace the standard values.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // The header and detail fonts use the same size, face and physical font path. They
                // differ only in boldness.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The left margin is multiplied by Constantes.pixeles and rounded to the nearest
                // int before it is passed on.
                int margenIzquierdo = (int) Math.round((margenIzq * Constantes.pixeles));

                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaFormulario.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaFormulario.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    public void eventoMaskTxtEdad() {
        // Allows only up to nine digits, so the value stays below 2^31−1 (at most 999,999,999).
        // Anything else restores the previous text; for example, typing "12a" falls back to "12".
        // Restoring re-enters this listener with digits, so it does not loop.
        txtEdadMaxima.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d{0,9}")) {
                        txtEdadMaxima.setText(anteriorValor);
                    } else {
                        desviacion = Util.convertirAInteger(txtEdadMaxima.getText());
                    }
                }
            }
        });
    }

    public void eventoFocusTxtEdad() {
        // The age limit is applied only when the field loses focus. Cleared text sets it to null,
        // which removes the age filter.
        txtEdadMaxima.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (!txtEdadMaxima.getText().isEmpty()) {
                        edadMaxima = Util.convertirAInteger(txtEdadMaxima.getText());
                    } else {
                        edadMaxima = null;
                    }
                }
            }
        });
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    public Map<Integer, String> obtenerLotes() {
        // Maps group id to description for the current farm. When two groups share an id, the
        // later one replaces the earlier.
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });
        return lotes;
    }

    //ICONOS
    public void mostrarIconos() {
        // Each call gives one of the four buttons its image file through util.iconoBoton.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<Pesos> getListaUltimoPeso() {
        return listaUltimoPeso;
    }

    public void setListaUltimoPeso(List<Pesos> listaUltimoPeso) {
        this.listaUltimoPeso = listaUltimoPeso;
    }

    public List<FormularioRegistroPesoModelo> getListaAnimales() {
        return listaAnimales;
    }

    public void setListaAnimales(List<FormularioRegistroPesoModelo> listaAnimales) {
        this.listaAnimales = listaAnimales;
    }

    public List<AnimalModelo> getListaAnimalesPeso() {
        return listaAnimalesPeso;
    }

    public void setListaAnimalesPeso(List<AnimalModelo> listaAnimalesPeso) {
        this.listaAnimalesPeso = listaAnimalesPeso;
    }

    public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
        return grupoLotesSeleccionados;
    }

    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
    }

    public Boolean getTipoGrupoLoteSeleccionados() {
        return tipoGrupoLoteSeleccionados;
    }

    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    public String getConsultaFiltroGrupoLote() {
        return consultaFiltroGrupoLote;
    }

    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * Returns the map most recently built by cargarParametros, or the empty map created in
     * initialize.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public String getTipoFinca() {
        return tipoFinca;
    }

    public void setTipoFinca(String tipoFinca) {
        this.tipoFinca = tipoFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Boolean getPorNombre() {
        return porNombre;
    }

    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }

    public Integer getCalculoConcentrado() {
        return calculoConcentrado;
    }

    public void setCalculoConcentrado(Integer calculoConcentrado) {
        this.calculoConcentrado = calculoConcentrado;
    }

    public String getRegistroPesoEn() {
        return registroPesoEn;
    }

    public void setRegistroPesoEn(String registroPesoEn) {
        this.registroPesoEn = registroPesoEn;
    }

    /**
     * Reflects the digits typed into the age field, updated on every valid keystroke. It is
     * separate from the focus-driven edadMaxima.
     */
    public Integer getDesviacion() {
        return desviacion;
    }

    public void setDesviacion(Integer desviacion) {
        this.desviacion = desviacion;
    }

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }

    /**
     * This is the Seleccion taken from the form picker. Replacing it through the setter does not
     * rebuild the columns, which happens only in seleccionarComboFormulario.
     */
    public Seleccion getFormularioSeleccionado() {
        return formularioSeleccionado;
    }

    public void setFormularioSeleccionado(Seleccion formularioSeleccionado) {
        this.formularioSeleccionado = formularioSeleccionado;
    }

    public String getGrupoVacas() {
        return grupoVacas;
    }

    public void setGrupoVacas(String grupoVacas) {
        this.grupoVacas = grupoVacas;
    }

    public Date getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(Date fechaFinal) {
        this.fechaFinal = fechaFinal;
    }
}
