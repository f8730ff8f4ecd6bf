/*
 * Drives a JavaFX form that records the sale of a group of farm animals to one buyer, either with
 * a price for each animal or with a single price for the group. The caller supplies the exit date,
 * guide, sex, head count and animal list through the llenar methods and picks the mode with
 * inicializar. The number and name combos keep each other in step through their value listeners,
 * and each move with the previous and next buttons stores the shown animal's prices in an
 * in-memory list of sales. Focus-loss listeners on the price fields derive per-kilo, per-animal
 * and total figures from the weights. terminar checks the buyer and prices, saves one sale-date
 * record, then saves an exit record for each animal and links the animal to it before closing the
 * window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VentaFincaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioFechaVenta;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidasFincaListaIndividualControlador implements Initializable
{
    private static final Logger log = LoggerFactory.getLogger(SalidasFincaListaIndividualControlador.class);

    @FXML
    TextField txtFechaSalida=new TextField();
    @FXML
    TextField txtAnimalesFinca=new TextField();
    @FXML
    TextField txtTotalAnimales=new TextField();
    @FXML
    TextField txtPesoFinca=new TextField();
    @FXML
    TextField txtPrecioTotal=new TextField();
    @FXML
    TextField txtEdad=new TextField();
    @FXML
    TextField txtRaza=new TextField();
    @FXML
    TextField txtPrecioKilo=new TextField();
    @FXML
    TextField txtPrecioAnimal=new TextField();
    @FXML
    TextField txtComentario=new TextField();
    @FXML
    TextField txtPesoSalida=new TextField();
    @FXML
    TextField txtPrecioIndividual=new TextField();
    @FXML
    TextField txtPrecioKiloIndividual=new TextField();
    /**
     * Has no initializer, unlike the other controls, so it must be injected from FXML before
     * initialize calls llenarComboCompradores.
     */
    @FXML
    ComboBox<Seleccion> cboComprador;
       /**
        * Backing list for cboComprador, also handed to its string converter so that typed text can
        * be matched back to an item.
        */
       ObservableList<Seleccion> listaCompradores;
    @FXML
    ComboBox cboNumero=new ComboBox();
    @FXML
    ComboBox cboNombre=new ComboBox();
    @FXML
    TitledPane tpIndividual=new TitledPane();
    @FXML
    AnchorPane apVentanaRegistro=new AnchorPane();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnTerminar = new Button();
    @FXML
    private Button btnAnterior=new Button();
    @FXML
    private Button btnSiguiente=new Button();


    /**
     * initialize calls servicioComercio through llenarComboCompradores, so these fields must
     * already be injected when the FXML loader runs initialize.
     */
    @Inject private ServicioFechaVenta servicioFechaVenta;
    @Inject private ServicioComercio servicioComercio;
    @Inject private ServicioPesos servicioPesos;
    @Inject private ServicioAnimal servicioAnimal;
    @Inject private ServicioSalida servicioSalida;
    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ModalUtil modalUtil;

    /**
     * After llenarAnimales this and listaAnimalesGlobal refer to the same list object.
     */
    private List<Animal> listaAnimalesIncluidos=new ArrayList<>();
    private List<Seleccion> numeros=new ArrayList<Seleccion>();
    private List<Seleccion> nombres=new ArrayList<Seleccion>();
    private List<Seleccion> compradores=new ArrayList<Seleccion>();
    private List<Seleccion> tipos = new ArrayList<>();
    /**
     * A copy of the last valid buyer choice; a null or "-2" selection leaves it unchanged, and
     * terminar refuses to save while it is null.
     */
    private Seleccion compradorSeleccionado;
    private String guia;
    private String sexo;
    /**
     * Defines the navigation order used by indiceGlobal and is the set of animals that terminar
     * writes exits for.
     */
    private List<Animal> listaAnimalesGlobal;
    /**
     * Holds at most one sale per animal id, because guardarVenta removes any earlier entry for the
     * current animal before adding the new one.
     */
    private List<VentaFincaModelo> listaAnimalesVendidos=new ArrayList<>();

    /**
     * Position of the current animal in listaAnimalesGlobal; seleccionarSiguiente and
     * seleccionarAnterior may move it one step past either end, to size or to -1, to mark the end
     * of navigation.
     */
    private int indiceGlobal;
    /**
     * True for the group-price mode set by inicializar. While true, the combo listeners and
     * seleccionarPrimerAnimal do nothing, and terminar splits the group total evenly.
     */
    private boolean esSerial;
    private Date fechaSalida;
    /**
     * Expected head count. It is the divisor for the per-animal average in terminar and, in
     * individual mode, the number of sales required before saving.
     */
    private Integer animalesFinca;
    /**
     * The animal whose prices are shown; guardarVenta and buscarRegistrado match sales by its id.
     */
    private Animal animal;
    /**
     * Maps an animal id to its position in listaAnimalesGlobal, so a combo selection can be turned
     * into indiceGlobal.
     */
    private Map<Integer,Integer> indices=new HashMap<>();

    private DecimalFormat def=new DecimalFormat("0");
    /**
     * One optional decimal, e.g. 2.6667 is shown as "2.7" and 1125.0 as "1125".
     */
    private DecimalFormat df=new DecimalFormat("##.#");
    private DecimalFormat mf=new DecimalFormat("##,###,###.#");

    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        // Starts from an empty animal and today's date so the form has usable defaults until the
        // caller supplies the real date and animals.
        animal = new Animal();
        fechaSalida = new Date();
        listaAnimalesGlobal = new ArrayList<Animal>();
        cboNumero.setEditable(true);
        cboNombre.setEditable(true);

        llenarComboCompradores();

        // Age, breed, exit date and exit weight are derived values, so they are made read-only.
        txtEdad.setDisable(true);
        txtRaza.setDisable(true);
        txtFechaSalida.setDisable(true);
        txtPesoSalida.setDisable(true);
        // Each call adds a new listener, so these registrations belong here, where they run once
        // per controller.
        seleccionCompradorListener();
        seleccionNumeroListener();
        seleccionNombreListener();
        eventoFocusTxtPrecioTotal();
        eventoFocusTxtPrecioIndividual();
        eventoFocusTxtPrecioKiloIndividual();
    }

    /**
     * The date drives the age and weight lookups in seleccionarAnimal and is stored on every
     * record in terminar.
     */
    public void llenarFechaSalida(Date fecha)
    {
        fechaSalida=fecha;
    }
    public void llenarGuia(String numeroGuia)
    {
        guia=numeroGuia;
    }

    public void llenarSexo(String sexoAnimales)
    {
        sexo=sexoAnimales;
    }

    /**
     * Must be set before terminar, which unboxes it for the count check and divides the saved
     * total by it.
     */
    public void llenarNumeroAnimales(Integer animales)
    {
        animalesFinca=animales;
    }

    /**
     * With false, the per-animal pane is hidden and the window shrinks to 500 pixels with the
     * buttons moved up to 430. This needs the pane to be in a shown window, since it reads the
     * stage through getScene().getWindow().
     */
    public void habilitarPaneAnimal(Boolean individual)
    {
        tpIndividual.setVisible(individual);
        if (individual == false)
        {
            Stage actualStage=(Stage) apVentanaRegistro.getScene().getWindow();
            actualStage.setHeight(500.0);
            btnCerrar.setLayoutY(430.0);
            btnTerminar.setLayoutY(430.0);
        }
    }

    /**
     * Rebuilds both combo lists and the id-to-position map from the given animals. esSerial is
     * read here, so inicializar must run first for the list-mode name sorting to depend on the
     * chosen mode.
     */
    public void llenarAnimales(List<Animal> animales)
    {
        listaAnimalesGlobal=animales;
        listaAnimalesIncluidos = animales;

        numeros.clear();
        nombres.clear();
        indices.clear();
        // indexOf returns the first equal element, so each id maps to its position in the list
        // order that navigation uses.
        listaAnimalesIncluidos.forEach(animal ->
                {
                    numeros.add(new Seleccion(animal.getId(),String.valueOf(animal.getCodigo())));
                    nombres.add(new Seleccion(animal.getId(),animal.getNombre()));
                    indices.put(animal.getId(),listaAnimalesIncluidos.indexOf(animal)); 
                }
                );

        // In list mode the names are shown alphabetically, while numbers keep the list order.
        if (esSerial == false)
        {
            nombres = nombres.stream().sorted(Comparator.comparing(Seleccion::getDescripcion))
                    .collect(Collectors.toList());
        }

        cboNumero.getItems().clear();
        // The converter below gets its own observable copy of the same entries, used to turn typed
        // text back into a Seleccion.
        cboNumero.setItems(FXCollections.observableArrayList(numeros));
        cboNumero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNumero.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));

        cboNombre.getItems().clear();
        cboNombre.setItems(FXCollections.observableArrayList(nombres));
        cboNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNombre.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(nombres),
                Seleccion::getDescripcion));
    }


    /**
     * Loads the buyers for the configured farm and commerce type from servicioComercio and rebinds
     * the buyer combo to them.
     */
    public void llenarComboCompradores()
    {
        this.compradores.clear();
        List<Seleccion> compradores = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, EntradaDatos.TIPO_COMERCIO_FINCA);

        // Clearing the value first fires the buyer listener with null, which it ignores, so any
        // earlier compradorSeleccionado is kept.
        cboComprador.valueProperty().set(null);
        listaCompradores= FXCollections.observableArrayList(compradores);
        cboComprador.setItems(listaCompradores);
        cboComprador.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboComprador.setConverter(new ObservableListStringConverter<>(listaCompradores, Seleccion::getDescripcion));
    }


    /**
     * Only for list mode: selects the first number and the name of the animal at indiceGlobal,
     * which is still 0 at this point unless navigation already moved it, then fills that animal's
     * fields.
     */
    public void seleccionarPrimerAnimal()
    {
        if (esSerial == false)
        {
            cboNumero.getSelectionModel().select(0);
            Seleccion nombreSeleccionado = new Seleccion(listaAnimalesGlobal.get(indiceGlobal).getId(), listaAnimalesGlobal.get(indiceGlobal).getNombre());
            cboNombre.getSelectionModel().select(nombreSeleccionado);
            seleccionarAnimal();
        }
    }

    /**
     * Keeps the name combo in step with the number combo and loads the chosen animal. It
     * re-enables both navigation buttons on any change.
     */
    public void seleccionNumeroListener()
    {
        cboNumero.valueProperty().addListener(new ChangeListener<Seleccion>()
        {
            public void changed(ObservableValue ov, Seleccion t, Seleccion t1)
            {
                if (esSerial == false)
                {
                    Seleccion seleccion = (Seleccion) cboNumero.getSelectionModel().getSelectedItem();
                    btnSiguiente.setDisable(false);
                    btnAnterior.setDisable(false);
                    if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null)
                    {
                        // An id of "-2" marks an entry that cannot be sold; it is rejected with a
                        // warning, the number is cleared and focus returns so another can be
                        // typed.
                        if (seleccion.getId().equals("-2") == false)
                        {
                            // The id is turned into a list position through indices, and that
                            // position becomes the current animal.
                            indiceGlobal = indices.get(seleccion.getId());
                            animal = listaAnimalesGlobal.get(indiceGlobal);
                            Seleccion nombreSeleccionado = new Seleccion(seleccion.getId(),animal.getNombre());
                            // Selecting in the name combo fires its own listener, which in turn
                            // selects the matching number.
                            cboNombre.getSelectionModel().select(nombreSeleccionado);
                            seleccionarAnimal();
                        }
                        else
                        {
                            modalUtil.mensajeAdvertencia("Ese código de animal no se seleccionó para registro de venta.");
                            cboNumero.valueProperty().setValue(null);
                            limpiarCamposAnimal();
                            cboNumero.requestFocus();
                        }
                    }
                }
            }
        }
                );
    }

    /**
     * Mirror of seleccionNumeroListener driven by the name combo. A "-2" entry is rejected here
     * too, but only the name is cleared, not the animal fields.
     */
    public void seleccionNombreListener()
    {
        cboNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override public void changed(ObservableValue ov, Seleccion t, Seleccion t1)
            {
                if (esSerial == false)
                {
                    Seleccion seleccion = (Seleccion) cboNombre.getSelectionModel().getSelectedItem();
                    if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null)
                    {
                        if (seleccion.getId().equals("-2") == false)
                        {
                            indiceGlobal = indices.get(seleccion.getId());
                            animal = listaAnimalesGlobal.get(indiceGlobal);
                            Seleccion numeroSeleccionado = new Seleccion(seleccion.getId(),animal.getCodigo());
                            cboNumero.getSelectionModel().select(numeroSeleccionado);
                            seleccionarAnimal();
                        }
                        else
                        {
                            modalUtil.mensajeAdvertencia("Ese nombre de animal no se seleccionó para registro de venta.");
                            cboNombre.valueProperty().setValue(null);
                            cboNombre.requestFocus();
                        }
                    }
                }
            }
        }
                );
    }

    /**
     * Keeps a copy of each valid buyer selection; null and "-2" entries do not overwrite the
     * previous choice.
     */
    public void seleccionCompradorListener()
    {
        cboComprador.valueProperty().addListener(new ChangeListener<Seleccion>()
        {
            public void changed(ObservableValue ov, Seleccion t, Seleccion t1)
            {
                Seleccion seleccion = (Seleccion) cboComprador.getSelectionModel().getSelectedItem();
                if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null && seleccion.getId().equals("-2") == false)
                {
                    compradorSeleccionado=new Seleccion(seleccion.getId(),seleccion.getDescripcion());
                }
            }
        });
    }

    /**
     * Saves the shown animal's prices before moving on. guardarVenta reads the text fields and the
     * current animal, so it has to run before limpiarCamposAnimal clears them and before
     * seleccionarSiguiente replaces the animal.
     */
    public void seleccionElementoSiguiente(ActionEvent event)
    {
        if(validarVacio())
        {
            guardarVenta();
            limpiarCamposAnimal();
            seleccionarSiguiente();
            // Focus goes straight to the price so the next animal can be priced without using the
            // mouse.
            txtPrecioIndividual.requestFocus();
        }
        else
        {
            modalUtil.mensajeAdvertencia("Los datos no están completos. Complete los datos para registrar el animal.");
        }
    }

    /**
     * Advances one position. With 3 animals and indiceGlobal at 2, the index becomes 3, nothing is
     * loaded and only Anterior stays usable. A later seleccionarAnterior brings it back to 2.
     */
    public void seleccionarSiguiente()
    {
        indiceGlobal++;
        if (listaAnimalesGlobal.isEmpty() == false)
        {
            if (indiceGlobal == listaAnimalesGlobal.size())
            {
                btnSiguiente.setDisable(true);
                btnAnterior.setDisable(false);
            }
            else
            {
                animal = listaAnimalesGlobal.get(indiceGlobal);
                Seleccion numeroSeleccionado = new Seleccion(animal.getId(), animal.getCodigo());
                Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());
                cboNumero.getSelectionModel().select(numeroSeleccionado);
                cboNombre.getSelectionModel().select(nombreSeleccionado);
                seleccionarAnimal();
                btnAnterior.setDisable(false);
                btnSiguiente.setDisable(false);
            }
        }
        else
        {
            btnAnterior.setDisable(true);
            btnSiguiente.setDisable(true);
        }
    }

    /**
     * Same save-then-move order as seleccionElementoSiguiente, but no warning is shown when
     * validarVacio fails.
     */
    public void seleccionElementoAnterior(ActionEvent event)
    {
        if(validarVacio())
        {
            guardarVenta();
            limpiarCamposAnimal();
            seleccionarAnterior();
            txtPrecioIndividual.requestFocus();
        }
    }

    /**
     * Steps back one position. From 0 it reaches -1, which loads nothing and leaves only Siguiente
     * enabled; Siguiente then returns to 0.
     */
    public void seleccionarAnterior()
    {
        indiceGlobal--;

        if (listaAnimalesGlobal.isEmpty() == false)
        {
            if (indiceGlobal == -1)
            {
                btnAnterior.setDisable(true);
                btnSiguiente.setDisable(false);
            }
            else
            {
                animal = listaAnimalesGlobal.get(indiceGlobal);
                Seleccion numeroSeleccionado = new Seleccion(animal.getId(), animal.getCodigo());
                Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());
                cboNumero.getSelectionModel().select(numeroSeleccionado);
                cboNombre.getSelectionModel().select(nombreSeleccionado);
                seleccionarAnimal();
                btnAnterior.setDisable(false);
                btnSiguiente.setDisable(false);
            }
        }
        else
        {
            btnAnterior.setDisable(true);
            btnSiguiente.setDisable(true);
        }
    }

    /**
     * Fills breed, age, exit weight and any price already stored for the animal at indiceGlobal.
     * indiceGlobal must be a valid position, since each value is read with get.
     */
    public void seleccionarAnimal()
    {
        txtRaza.setText(listaAnimalesGlobal.get(indiceGlobal).getRaza());

        Long dias=0L;
        dias = util.obtenerDiferenciaDeDiasEntreFechas(listaAnimalesGlobal.get(indiceGlobal).getNacimiento(), fechaSalida);

        // Age in months approximated as days over 30.4, e.g. 365 days gives 12.006, shown as "12".
        Double edad=dias/30.4;
        // This local format with no decimals shadows the field df, so the weight is also rounded,
        // e.g. 452.6 kg is shown as "453".
        DecimalFormat df=new DecimalFormat("0");
        txtEdad.setText(String.valueOf(df.format(edad)));

        Integer idAnimal = listaAnimalesGlobal.get(indiceGlobal).getId();
        // The weight comes from the record for this animal on the exit date. If there is no
        // record, the weight field is cleared.
        Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fechaSalida);

        if(peso!=null)
        {
            txtPesoSalida.setText(String.valueOf(df.format(peso.getKilos())));
        }
        else
        {
            txtPesoSalida.clear();
        }

        // When the animal was already priced, its stored per-kilo price and total are shown again,
        // so moving back and forth keeps what was entered.
        Integer encontrado=buscarRegistrado();
        if(encontrado!=null)
        {
            VentaFincaModelo venta=listaAnimalesVendidos.get(encontrado);
            txtPrecioKiloIndividual.setText(venta.getPrecioKilo() != null ? venta.getPrecioKilo().toString() : "");
            txtPrecioIndividual.setText(venta.getPrecioTotal().toString());
        }
        else
        {
            txtPrecioKiloIndividual.clear();
            txtPrecioIndividual.clear();
        }
    }

    /**
     * Metodo que limpia los datos del animal del formulario.
     */
    public void limpiarCamposAnimal()
    {
        habilitarAnimal(true);
        txtEdad.setText("");
        txtRaza.setText("");
        txtPesoSalida.clear();
        txtPrecioKiloIndividual.clear();
        txtPrecioIndividual.clear();
        cboNumero.getSelectionModel().clearSelection();
        cboNombre.getSelectionModel().clearSelection();
    }

    /**
     * "LISTA", in any letter case, selects the per-animal mode and enables the combos. Any other
     * value selects the group mode, resets the position to 0 and labels the finish button
     * "Aceptar".
     */
    public void inicializar(String tipoIngreso)
    {
        if (tipoIngreso.equalsIgnoreCase("LISTA"))
        {
            esSerial = false;
            cboNumero.setDisable(false);
            cboNombre.setDisable(false);
        }
        else
        {
            esSerial = true;
            indiceGlobal = 0;
            btnTerminar.setText("Aceptar");
        }
    }

    /**
     * Metodo que se activa cuando el control cambia de foco
     */
    public void focoNumeroListener()
    {
        cboNumero.focusedProperty().addListener((ChangeListener<Boolean>)(obs,oldVal,newVal)->
        {
            String valor=cboNumero.getEditor().textProperty().getValue();
            int indice=-1;
            boolean encontrado=false;
            Seleccion seleccion=null;
            for(Object s:cboNumero.getItems())
            {
                indice++;
                seleccion=(Seleccion)s;
                if(seleccion.getDescripcion().equals(valor))
                {
                    encontrado=true;
                    break;
                }
            }
            if(encontrado==true)
            {
                cboNombre.getSelectionModel().select(indice);
            }
            else
            {
                cboNumero.getSelectionModel().clearSelection();
                cboNombre.getSelectionModel().clearSelection();
            }
        });
    }

    /**
     * Metodo que se activa cuando el control cambia de foco
     */
    public void focoNombreListener()
    {
        cboNombre.focusedProperty().addListener((ChangeListener<Boolean>)(obs,oldVal,newVal)->
        {
            String valor=cboNombre.getEditor().textProperty().getValue();
            int indice=-1;
            boolean encontrado=false;
            Seleccion seleccion=null;
            for(Object s:cboNombre.getItems())
            {
                indice++;
                seleccion=(Seleccion)s;
                if(seleccion.getDescripcion().equals(valor))
                {
                    encontrado=true;
                    break;
                }
            }
            if(encontrado==true)
            {
                cboNumero.getSelectionModel().select(indice);
            }
            else
            {
                cboNumero.getSelectionModel().clearSelection();
                cboNombre.getSelectionModel().clearSelection();
            }
        });
    }

    /**
     * Looks up the animal among listaAnimalesIncluidos by comparing Integer.valueOf of each id's
     * string form with the given id. Optional.get throws NoSuchElementException when no animal
     * matches.
     */
    public void datosAnimal(Integer idAnimal)
    {
        Optional<Animal> resul = listaAnimalesIncluidos.stream()
                .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())),idAnimal))
                .findAny();
        Animal animal = resul.get();
        LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate fechaActual = LocalDate.now();
        Period period = Period.between(fechaNacimiento, fechaActual);

        LocalDate fechaFinal = fechaActual.minusDays(period.getDays());

        txtEdad.setText(String.valueOf(fechaFinal.getMonth()));
        txtRaza.setText(animal.getRaza());
    }

    /**
     * Metodo que guarda la venta del animal actual y limpia los campos del animal.
     *
     * @param event
     */
    public void aceptar(ActionEvent event)
    {
        if(validarVacio())
        {
            guardarVenta();
            limpiarCamposAnimal();
        }
        else
        {
            limpiarCamposAnimal();
        }
    }

    /**
     * Metodo que valida si un objecto existe o no en una lista
     *
     * @param lista
     * @param indice
     *
     * @return
     */
    public boolean existeElemento(List<Animal> lista, int indice)
    {
        try
        {
            Animal item=lista.get(indice);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * A null start date yields 0 days instead of a computed difference; an end before the start
     * gives a negative count.
     */
    public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin)
    {
        if (inicio == null)
        {
            return 0L;
        }
        return ChronoUnit.DAYS.between(inicio, fin);
    }

    /**
     * Metodo usado para validar que un TextField tienen un valor numérico .
     *
     * @param campo
     * 
      @return
     */
    public boolean validarNumeroEntero(TextField campo)
    {
        if(Util.convertirAInteger(campo.getText())!=null)
        {
            return true;
        }
        return false;
    }

    /**
     * Accepts text that parses as either an integer or a decimal, so both "1200" and "1200.5"
     * pass.
     */
    public boolean validarMonto(TextField campo)
    {
        if(Util.convertirAInteger(campo.getText())!=null || Util.convertirADouble(campo.getText())!=null)
        {
            return true;
        }
        return false;
    }

    /**
     * Metodo que guarda en la lista de vendidos la venta del animal actual.
     */
    public void guardarVenta()
    {
        if(txtPrecioIndividual.getText().isEmpty())
        {
            //Sin precio individual no se registra la venta
        }
        else
        {
            VentaFincaModelo venta;
            Integer encontrado = buscarRegistrado();
            if (encontrado == null)
            {
                venta = new VentaFincaModelo();
            }
            else
            {
                venta = listaAnimalesVendidos.get(encontrado);
                // The earlier entry is reused but moved to the end of the list, which keeps
                // exactly one sale per animal id.
                listaAnimalesVendidos.remove(venta);
            }

            venta.setIdAnimal(animal.getId());
            // A per-kilo price that does not parse is stored as whatever Util.convertirADouble
            // returns, and calcularPromediosGrupales counts a null as 0.
            venta.setPrecioKilo(Util.convertirADouble(txtPrecioKiloIndividual.getText()));
            venta.setPrecioTotal(Util.convertirADouble(txtPrecioIndividual.getText()));
            listaAnimalesVendidos.add(venta);
            calcularPromediosGrupales();
        }
    }

    /**
     * Saves the whole sale. The checks run in order: buyer chosen, then in list mode at least
     * animalesFinca sales registered, then in group mode a parsable total. A failed check shows an
     * error and returns with the window still open.
     */
    public void terminar(ActionEvent event)
    {
        Map<Integer, Double> valores=new HashMap<>();

        if (compradorSeleccionado == null)
        {
            modalUtil.mensajeError("Debe seleccionar el comprador de los animales.");
            return;
        }

        if(!esSerial && listaAnimalesVendidos.size()<animalesFinca)
        {
            modalUtil.mensajeError("No se han registrado los datos de todos los animales." +
                    " Con el registro individual por animal se deben ingresar los datos de todos los animales.");
            return;
        }

        if(esSerial && Util.convertirADouble(txtPrecioTotal.getText()) == null)
        {
            modalUtil.mensajeError("Debe registrar un precio total válido.");
            return;
        }

        try
        {
            // Recomputing here makes the group total saved below equal the sum of the individual
            // prices.
            if(!esSerial)
                calcularPromediosGrupales();

            FechaVenta fechaVenta = new FechaVenta();
            fechaVenta.setIdFinca(EntradaDatos.FINCA);
            fechaVenta.setFecha(fechaSalida);
            fechaVenta.setGuia(guia);
            fechaVenta.setSexo(sexo);
            fechaVenta.setIdComercio(Util.convertirAInteger(compradorSeleccionado.getId()));
            fechaVenta.setAnimales(animalesFinca);
            fechaVenta.setPesoTotal(Util.convertirADouble(txtPesoFinca.getText()));
            fechaVenta.setPrecioKilo(Util.convertirADouble(txtPrecioKilo.getText()));
            fechaVenta.setPrecioTotal(Util.convertirADouble(txtPrecioTotal.getText()));
            fechaVenta.setComentario(txtComentario.getText());
            fechaVenta.setRegistroIndividual(!esSerial);

            // The average comes from the saved record's total, e.g. 1200 over 4 animals gives 300
            // per exit in group mode.
            FechaVenta fechaVentaGuardada = servicioFechaVenta.guardar(fechaVenta);
            Double valorPromedioAnimal=fechaVentaGuardada.getPrecioTotal()/animalesFinca;
            if(!esSerial)
            {
                // In list mode each exit carries its animal's own price, looked up by animal id;
                // an animal with no stored sale gets a null value.
                for (int i = 0; i < listaAnimalesVendidos.size(); i++)
                {
                    valores.put(listaAnimalesVendidos.get(i).getIdAnimal(), listaAnimalesVendidos.get(i).getPrecioTotal());
                }
            }
            // One exit is saved per animal, and the saved exit's id is written back onto the
            // animal before the animal is updated, so the exit must be stored first.
            listaAnimalesGlobal.forEach( animal -> {
                        Salida salida=new Salida();
                        salida.setFecha(fechaSalida);
                        salida.setGuia(guia);
                        salida.setIdComercio(Util.convertirAInteger(compradorSeleccionado.getId()));
                        salida.setTipo(EntradaDatos.TIPO_SALIDA_VENTA);
                        salida.setComentario("Salida por venta a finca");
                        salida.setRazon(EntradaDatos.CAUSA_SALIDA_VENTA);
                        salida.setValor(esSerial ? valorPromedioAnimal : valores.get(animal.getId()));


                        salida = servicioSalida.guardar(salida);

                        animal.setIdSalida(salida.getId());
                        servicioAnimal.actualizar(animal);
                    }
            );
            modalUtil.mensajeInformacion("Los datos de venta a finca fueron guardados.");
        }
        catch(NumberFormatException ex)
        {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        // Reached after a successful save or a caught NumberFormatException.
        Stage actualStage=(Stage) ((Node)event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * Closes the window without saving; sales entered so far are not written anywhere.
     */
    public void cerrarVentana(ActionEvent event)
    {
        Stage actualStage=(Stage) ((Node)event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    /**
     * Metodo que valida el formulario de ingreso de animal
     *
     * @return
     */
    public Boolean validarVacio()
    {
        Boolean faltanValores = false;

        if (txtPrecioIndividual.getText().isEmpty())
        {
            return true;
        }
        return !faltanValores;
    }


    /**
     * When the group total loses focus: an empty value clears the derived per-kilo and per-animal
     * fields, a valid amount recomputes them, and an invalid one warns, clears all three and takes
     * focus back.
     */
    public void eventoFocusTxtPrecioTotal()
    {
        txtPrecioTotal.focusedProperty().addListener(
                new ChangeListener<Boolean>()
                {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable,Boolean oldPropertyValue, Boolean focusValor)
                    {
                        if (!focusValor)
                        {
                            if(txtPrecioTotal.getText()==null || txtPrecioTotal.getText().isEmpty())
                            {
                                txtPrecioTotal.setText("");
                                txtPrecioTotal.clear();
                                txtPrecioKilo.clear();
                                txtPrecioAnimal.clear();
                            }
                            else
                            {
                                if(validarMonto(txtPrecioTotal))
                                {
                                    calcularMonto();
                                }
                                else
                                {
                                    modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
                                    txtPrecioTotal.clear();
                                    txtPrecioKilo.clear();
                                    txtPrecioAnimal.clear();
                                    txtPrecioTotal.requestFocus();
                                }
                            }
                        }
                    }}
        );
    }

    /**
     * When the per-kilo price loses focus, a valid amount derives the animal's total from its exit
     * weight; an invalid one is cleared with a warning and focus returns to it.
     */
    public void eventoFocusTxtPrecioKiloIndividual()
    {
        txtPrecioKiloIndividual.focusedProperty().addListener(
                new ChangeListener<Boolean>()
                {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable,Boolean oldPropertyValue, Boolean focusValor)
                    {
                        if (!focusValor)
                        {
                            if(txtPrecioKiloIndividual.getText()==null || txtPrecioKiloIndividual.getText().isEmpty())
                            {
                                txtPrecioKiloIndividual.setText("");
                                txtPrecioKiloIndividual.clear();
                            }
                            else
                            {
                                if(validarMonto(txtPrecioKiloIndividual))
                                {
                                    calcularPrecio(txtPrecioKiloIndividual);
                                }
                                else
                                {
                                    modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
                                    txtPrecioKiloIndividual.clear();
                                    txtPrecioKiloIndividual.requestFocus();
                                }
                            }
                        }
                    }}
        );
    }

    /**
     * When the individual total loses focus, a valid amount derives the per-kilo price from the
     * exit weight; an invalid one is cleared with a warning and focus returns to it.
     */
    public void eventoFocusTxtPrecioIndividual()
    {
        txtPrecioIndividual.focusedProperty().addListener(
                new ChangeListener<Boolean>()
                {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable,Boolean oldPropertyValue, Boolean focusValor)
                    {
                        if (!focusValor)
                        {
                            if(txtPrecioIndividual.getText()==null || txtPrecioIndividual.getText().isEmpty())
                            {
                                txtPrecioIndividual.setText("");
                                txtPrecioIndividual.clear();
                            }
                            else
                            {
                                if(validarMonto(txtPrecioIndividual))
                                {
                                    calcularPrecio(txtPrecioIndividual);
                                }
                                else
                                {
                                    modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
                                    txtPrecioIndividual.clear();
                                    txtPrecioIndividual.requestFocus();
                                }
                            }
                        }
                    }}
        );
    }

    /**
     * Derives the group figures from the total, e.g. 1200 for 450 kg and 4 animals gives a
     * per-kilo price of 2.7 (from 2.667) and a per-animal price of 300. Nothing is computed when
     * the total weight does not parse.
     */
    private void calcularMonto()
    {
        Double pesoTotal= Util.convertirADouble(txtPesoFinca.getText());
        Integer numeroAnimales= Util.convertirAInteger(txtAnimalesFinca.getText());
        Double precioKilo=0.0;
        Double promedioAnimal=0.0;
        Double precioFinal= Util.convertirADouble(txtPrecioTotal.getText());

        if(pesoTotal!=null)
        {
            precioKilo=precioFinal/pesoTotal;
            txtPrecioKilo.setText(df.format(precioKilo));

            promedioAnimal=precioFinal/numeroAnimales;
            txtPrecioAnimal.setText(df.format(promedioAnimal));
        }
    }

    /**
     * Enables or disables only the two per-animal price fields.
     */
    public void habilitarAnimal(Boolean habilitar)
    {
        txtPrecioIndividual.setDisable(!habilitar);
        txtPrecioKiloIndividual.setDisable(!habilitar);
    }

    /**
     * Metodo que obtiene la posicion de un animal ya classificado en el arreglo
     * @return
     */
    private Integer buscarRegistrado()
    {
        Integer encontrado=null;
        for(int i=0;i<listaAnimalesVendidos.size();i++)
        {
            if(Objects.equals(listaAnimalesVendidos.get(i).getIdAnimal(), animal.getId()))
                encontrado=i;
        }
        return encontrado;
    }

    /**
     * Derives one price field from the other using the exit weight, and does nothing when that
     * weight does not parse. The branch is chosen by the control's FXML id.
     */
    private void calcularPrecio(TextField campo)
    {
        Double pesoPie=0.0;
        Double promedioAnimal=0.0;
        Double precioKilo=0.0;
        Double precio= Util.convertirADouble(campo.getText());
        // A total of 900 for 450 kg gives a per-kilo price of 2; otherwise a per-kilo price of 2.5
        // for 450 kg gives a total of 1125.
        if(campo.getId().equals("txtPrecioIndividual"))
        {
            pesoPie= Util.convertirADouble(txtPesoSalida.getText());
            if(pesoPie!=null)
            {
                precioKilo=precio/pesoPie;
                txtPrecioKiloIndividual.setText(df.format(precioKilo));
            }
        }
        else
        {
            pesoPie= Util.convertirADouble(txtPesoSalida.getText());
            if(pesoPie!=null)
            {
                promedioAnimal=precio*pesoPie;
                txtPrecioIndividual.setText(df.format(promedioAnimal));
            }
        }

    }

    /**
     * Metodo que obtiene le promedio de los datos de los animales, para mostrarlos en los campos
     * de datos grupales.
     */
    private void calcularPromediosGrupales()
    {
        Double precioTotal=0.0;
        Double precioKilo=0.0;
        Double promedioPeso=0.0;
        Double promedioEdad=0.0;

        for(int i=0;i<listaAnimalesVendidos.size();i++)
        {
            VentaFincaModelo venta=listaAnimalesVendidos.get(i);
            precioTotal=precioTotal + ((venta.getPrecioTotal() != null) ? venta.getPrecioTotal() : 0.0);
            precioKilo=precioKilo + ((venta.getPrecioKilo() != null) ? venta.getPrecioKilo() : 0.0);
        }

        Integer animales=listaAnimalesVendidos.size();
        // A missing per-kilo price still counts in the divisor, which is the number of stored
        // sales, not the number of sales that have a per-kilo price.
        precioKilo=precioKilo/animales;
        txtPrecioTotal.setText(df.format(precioTotal));
        txtPrecioKilo.setText(df.format(precioKilo));
        txtPrecioAnimal.setText(df.format(precioTotal/animales));
    }
}
