/*
 * Runs a JavaFX data-entry screen that records one date's milk weight, fat, solids, protein and
 * somatic cell count per cow. initializeParams takes the date, which measures are entered, the
 * input unit and the mode, and configurarPantalla builds one of two modes: an individual mode
 * where the cow is picked from code or name combos, or a list mode that steps through listaVacas
 * with Anterior and Siguiente. Each cow loaded through obtenerVaca brings its lactation data, its
 * previous record and any record already stored for the date. Fields are checked when they lose
 * focus, and guardarRegistroLeche inserts, updates or deletes the Leche and CelSomaticas rows.
 * Closing or finishing then creates, resets or removes the FechaLeche row for the farm and date.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyEvent;

import javax.inject.Inject;

/**
 * Implements InitializableParams, so the opening window passes its settings in a map. initialize
 * only reads configuration and adjusts fixed widgets. Everything that depends on those settings is
 * built in initializeParams.
 */
public class RegistroLecheControlador implements InitializableParams {
    //region Variables
    private Date fechaRegistro;
    /**
     * The entry flags from initializeParams decide three things for each measure: whether its
     * field is enabled, whether it gets a focus validator and key filter, and whether it is saved.
     */
    private boolean seIngresaLeche;
    private boolean seIngresaGrasa;
    private boolean seIngresaSolido;
    private boolean seIngresaProteina;
    private boolean seIngresaCelulas;
    /**
     * Only the value "libras", compared ignoring case, triggers unit conversion. Any other value
     * is treated as kilos, which is the unit always used for storage.
     */
    private String unidadMedidaIngreso;
    /**
     * True selects the code and name combos and the Aceptar button. False selects the read-only
     * number and name fields and list navigation.
     */
    private boolean esRegistroIndividual;
    /**
     * Percentage limit on the daily change against the previous record. validarLeche compares
     * against it.
     */
    private Double desviacion;
    /**
     * Cows to step through in list mode, indexed by registroActual.
     */
    private List<Seleccion> listaVacas;
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    /**
     * Null means no cow is loaded. Saving and moving through the list require a loaded cow, and in
     * list mode it is set to null again when either end of the list is reached.
     */
    private VacaModelo vacaSeleccionada;
    /**
     * Cow shown in txtUltimoAnimal. obtenerVaca updates it only when a cow was loaded before, so
     * it survives a null selection.
     */
    private VacaModelo vacaAnterior;
    /**
     * Previous record within the current lactation, loaded before the current one. validarLeche
     * uses its kilos and date for the deviation check.
     */
    private LecheRegistroModelo lecheRegistroUltimo;
    /**
     * Position in listaVacas. It stays between 0 and size-1, because the navigation methods only
     * move it when a neighbour exists.
     */
    private int registroActual;
    /**
     * Kept only to be handed to the review screen opened by terminar.
     */
    private ActionEvent eventoPantallaLista;
    /**
     * Stays 0 unless the farm configuration provides a minimum. It filters which lactating cows
     * the combos offer.
     */
    private Integer diasMinimosDeLactancia = 0;
    private Boolean seGuardoFechaLeche = false;
    
    @FXML
    private TextField txtFechaRegistro;
    @FXML
    private TextField txtNumero;
    @FXML
    private TextField txtNombre;
    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    private ObservableList<Seleccion> listaCodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private TextField txtDiasLactancia;
    @FXML
    private TextField txtNumeroLactancia;
    @FXML
    private TextField txtFechaUltimoRegistro;
    @FXML
    private Label lblLecheUltimoRegistro;
    @FXML
    private TextField txtLecheUltimoRegistro;
    @FXML
    private TextField txtGrasaUltimoRegistro;
    @FXML
    private TextField txtSolidosUltimoRegistro;
    @FXML
    private TextField txtProteinaUltimoRegistro;
    @FXML
    private TextField txtCelulasUltimoRegistro;
    @FXML
    private Label lblLecheRegistroActual;
    @FXML
    private TextField txtLecheRegistroActual;
    @FXML
    private TextField txtGrasaRegistroActual;
    @FXML
    private TextField txtSolidosRegistroActual;
    @FXML
    private TextField txtProteinaRegistroActual;
    @FXML
    private TextField txtCelulasRegistroActual;
    /**
     * Shows the full cell count, that is the entered thousands times 1000. The instance created
     * here is replaced if the FXML defines this id; otherwise it keeps the setText calls on this
     * field from failing.
     */
    @FXML
    private TextField txtCelulasRegistroActualMiles = new TextField();
    @FXML
    private TextField txtUltimoAnimal;
    @FXML
    private Button btnCerrar;
    @FXML
    private Button btnAnterior;
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnSiguiente;
    @FXML
    private Button btnTerminar;
    /**
     * Hidden by obtenerUltimoRegistro when the cow has no earlier record.
     */
    @FXML
    private TitledPane ultimoRegistroPanel;

    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private ServicioVaca servicioVaca;
    @Inject private ServicioParto servicioParto;
    @Inject private ServicioLeche servicioLeche;
    @Inject private ServicioCelSomaticas servicioCelSomaticas;
    @Inject private ServicioFechaLeche servicioFechaLeche;
    @Inject private ServicioEspecieParametros servicioEspecieParametros;
    @Inject private ServicioConfiguracion servicioConfiguracion;
    @Inject private VentanaUtil ventanaUtil;
    //endregion


    public void initialize(URL url, ResourceBundle rb) {
	util = new Util();
	registroActual = 0;

	//Obtiene los días mínimos para pesar la leche
	Configuracion confDiasLeche = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
		TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());
	// The minimum is read as text and parsed with Integer.parseInt, so a value that is not a whole
	// number throws here.
	if (confDiasLeche != null && confDiasLeche.getMinimo() != null) {
	    diasMinimosDeLactancia = Integer.parseInt(confDiasLeche.getMinimo());
	}
	// These fields only display data, so they are left out of the Tab order.
	txtFechaRegistro.setFocusTraversable(false);
	txtDiasLactancia.setFocusTraversable(false);
	txtNumeroLactancia.setFocusTraversable(false);
	txtUltimoAnimal.setFocusTraversable(false);
    }


    @Override
    public void initializeParams(Map<String, Object> params) {
	// Every key must be present and of the cast type. A missing Boolean key throws when it is
	// unboxed into the primitive fields.
	fechaRegistro = (Date) params.get("FechaRegistro");
	seIngresaLeche = (Boolean) params.get("SeIngresaLeche");
	seIngresaGrasa = (Boolean) params.get("SeIngresaGrasa");
	seIngresaSolido = (Boolean) params.get("SeIngresaSolido");
	seIngresaProteina = (Boolean) params.get("SeIngresaProteina");
	seIngresaCelulas = (Boolean) params.get("SeIngresaCelulas");
	unidadMedidaIngreso = (String) params.get("UnidadMedidaIngreso");
	esRegistroIndividual = (Boolean) params.get("EsRegistroIndividual");
	desviacion = (Double) params.get("Desviacion");
	listaVacas = (List<Seleccion>) params.get("ListaVacas");
	eventoPantallaLista = (ActionEvent) params.get("EventoPantallaLista");
	
	// Must come last, because configurarPantalla reads every field set above.
	configurarPantalla();
    }


    @FXML
    public void aceptar(ActionEvent event) {
	// Individual mode: the cow is listed as the last animal before saving. The save result is not
	// checked, and focus returns to the code combo for the next cow.
	if (vacaSeleccionada != null) {
	    txtUltimoAnimal.setText(vacaSeleccionada.getCodigo() + " (" + vacaSeleccionada.getNombre() + ")");
	    guardarRegistroLeche();
	    cmbCodigo.requestFocus();
	}

    }


    @FXML
    public void siguiente(ActionEvent event) {
	if (vacaSeleccionada != null) {
	    // The cursor only moves when the save succeeds or there was nothing to save. A rejected
	    // deletion or invalid data keeps the same cow on screen.
	    if (guardarRegistroLeche()) {
		if (registroActual < listaVacas.size() - 1) {
		    registroActual++;
		    obtenerVaca(listaVacas.get(registroActual));
		    txtLecheRegistroActual.requestFocus();
		}
		else {
		    // At the end of the list registroActual stays at the last index while vacaSeleccionada
		    // becomes null. Example with 3 cows: after saving index 2, Siguiente does nothing,
		    // because registroActual is not 0, and Anterior reloads cow 2.
		    modalUtil.mensajeAdvertencia(
			    "Ha llegado al final de la lista no hay más vacas para ingresar");
		    vacaAnterior = vacaSeleccionada;
		    vacaSeleccionada = null;
		}
	    }
	}
	else {
	    // With no cow loaded, Siguiente only reloads the first cow, which is the state left after
	    // Anterior warned at the start of the list.
	    if (registroActual == 0) {
		obtenerVaca(listaVacas.get(registroActual));
	    }
	}
    }


    @FXML
    public void anterior(ActionEvent event) {
	if (vacaSeleccionada != null) {
	    if (guardarRegistroLeche()) {
		if (registroActual > 0) {
		    registroActual--;
		    obtenerVaca(listaVacas.get(registroActual));
		}
		else {
		    // Mirror of the end-of-list case in siguiente. registroActual stays at 0, and only
		    // Siguiente then reloads cow 0.
		    modalUtil.mensajeAdvertencia(
			    "Ya se encuentra en la primer vaca, no hay vacas anteriores");
		    vacaAnterior = vacaSeleccionada;
		    vacaSeleccionada = null;
		}
	    }
	}
	else {
	    // With a one-cow list, index 0 is also the last index, so either button reloads that cow.
	    if (registroActual == listaVacas.size() - 1) {
		obtenerVaca(listaVacas.get(registroActual));
	    }
	}
    }


    /**
     * Clears the combos, the entry fields, the previous-record fields and the lactation data. The
     * number, name and last-animal fields keep their text. It runs after every successful save and
     * whenever a combo's text is empty or unknown.
     */
    private void limpiar() {
	cmbCodigo.getSelectionModel().select(null);
	cmbNombre.getSelectionModel().select(null);
	txtLecheRegistroActual.setText(null);
	txtLecheUltimoRegistro.setText(null);
	txtGrasaRegistroActual.setText(null);
	txtGrasaUltimoRegistro.setText(null);
	txtSolidosRegistroActual.setText(null);
	txtSolidosUltimoRegistro.setText(null);
	txtProteinaRegistroActual.setText(null);
	txtProteinaUltimoRegistro.setText(null);
	txtCelulasRegistroActual.setText(null);
	txtCelulasUltimoRegistro.setText(null);
	txtFechaUltimoRegistro.setText(null);
	txtCelulasRegistroActualMiles.setText(null);
	txtDiasLactancia.setText(null);
	txtNumeroLactancia.setText(null);
    }

    

    /**
     * Guarda el registro de leche y/o células
     */
    public boolean guardarRegistroLeche() {
	// Validation runs first and may blank a field it rejects. Those blanks then take part in the
	// empty-field checks below.
	boolean datosValidos = datosValidos();
	boolean ingresoEliminar = false;
	try {
	    // An empty milk field while milk is enabled is taken as a request to delete the milk row
	    // already stored for this cow and date.
	    if (datosValidos && seIngresaLeche && (txtLecheRegistroActual.getText() == null
		    || txtLecheRegistroActual.getText().isEmpty())) {
		Leche registroActualAux = servicioLeche.obtenerPorIdAnimalFecha(vacaSeleccionada.getIdAnimal(),
			fechaRegistro);
		if (registroActualAux != null) {
		    ingresoEliminar = true;
		    Optional<ButtonType> respConfirmacion = modalUtil
			    .mensajeConfirmacion("Eliminar el registro de leche para esta vaca?");
		    // OK deletes the row and clears the entry fields. With the milk field now empty, the
		    // check below returns true and navigation moves on. Any other answer restores the
		    // stored weight in the entry unit and forces a false result.
		    if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			servicioLeche.eliminar(registroActualAux);
			limpiarDatosLeche();
		    }
		    else {
			Double kilosActual = calcularKilosALibras(registroActualAux.getKilos());
			txtLecheRegistroActual.setText(Util.doubleToStringCondecimal(kilosActual));
			datosValidos = false;
		    }
		}
	    }

	    // The cell deletion prompt is only offered when no milk deletion prompt came up in this
	    // same call.
	    if (!ingresoEliminar && datosValidos && seIngresaCelulas && (txtCelulasRegistroActual.getText() == null
		    || txtCelulasRegistroActual.getText().isEmpty())) {
		CelSomaticas celSomaticasAux = servicioCelSomaticas
			.obtenerPorIdAnimalFecha(vacaSeleccionada.getIdAnimal(), fechaRegistro);
		if (celSomaticasAux != null) {
		    ingresoEliminar = true;
		    Optional<ButtonType> respConfirmacion = modalUtil
			    .mensajeConfirmacion("Eliminar el registro de células somáticas para esta vaca?");
		    if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			servicioCelSomaticas.eliminar(celSomaticasAux);
			limpiarDatosLeche();
		    }
		    else {
			// Stored counts are whole numbers, but the field takes thousands. Integer division
			// turns 435600 into 435, and the full value goes to the thousands field.
			Integer celulas = (celSomaticasAux.getConteo() != null)
				? (int) (celSomaticasAux.getConteo() / 1000) : null;
			txtCelulasRegistroActual.setText(
				(celulas != null) ? Util.convertirAString(celulas) : "");
			txtCelulasRegistroActualMiles.setText((celSomaticasAux.getConteo() != null)
				? Util.convertirAString(celSomaticasAux.getConteo()) : "");
			datosValidos = false;
		    }
		}
	    }

	    // Decides whether there is anything to save. With milk enabled, an empty milk field ends
	    // the save, whatever the other fields hold. With milk disabled, saving needs cells to be
	    // enabled and filled. In both cases the return value is datosValidos, so valid but empty
	    // input counts as success.
	    if (!datosValidos
		    || ((!seIngresaLeche || (txtLecheRegistroActual.getText() == null
			    || txtLecheRegistroActual.getText().isEmpty()))
			    && (seIngresaLeche || (!seIngresaCelulas
				    || (txtCelulasRegistroActual.getText() == null
					    || txtCelulasRegistroActual.getText().isEmpty()))))) {
		return datosValidos; // Si están vacíos no hace nada
	    }

	    // The weight is parsed in the entry unit and then converted, so it always reaches storage
	    // in kilos.
	    Double kilosActualLeche = null;
	    if (txtLecheRegistroActual.getText() != null && !txtLecheRegistroActual.getText().isEmpty()) {
		kilosActualLeche = Util.convertirADouble(txtLecheRegistroActual.getText());
		kilosActualLeche = calcularLibrasAKilos(kilosActualLeche);
	    }
	    Double grasa = (txtGrasaRegistroActual.getText() != null && !txtGrasaRegistroActual.getText().isEmpty())
		    ? Util.convertirADouble(txtGrasaRegistroActual.getText()) : null;
	    Double proteina = (txtProteinaRegistroActual.getText() != null
		    && !txtProteinaRegistroActual.getText().isEmpty())
			    ? Util.convertirADouble(txtProteinaRegistroActual.getText()) : null;
	    Double solidos = (txtSolidosRegistroActual.getText() != null && !txtSolidosRegistroActual.getText().isEmpty())
		    ? Util.convertirADouble(txtSolidosRegistroActual.getText()) : null;
	    // Cells are typed in thousands, so 400 becomes 400000.0 before saving.
	    Double celulas = (txtCelulasRegistroActual.getText() != null
		    && !txtCelulasRegistroActual.getText().isEmpty())
			    ? Util.convertirADouble(txtCelulasRegistroActual.getText()) * 1000d : null;
	    guardarLecheYCelulas(vacaSeleccionada.getIdAnimal(), fechaRegistro, grasa, kilosActualLeche, proteina,
		    solidos, celulas, seIngresaLeche, seIngresaCelulas);
	    // Clearing the form after the write leaves the next cow starting from empty fields until
	    // obtenerVaca fills them.
	    limpiar();
	    return true;
	} catch (Exception ex) {
	    ex.printStackTrace();
	    util.guardarError(ex);
	}
	// Reached only after an exception. The error is logged, not rethrown, and the caller receives
	// false so it does not move on as if the save had happened.
	return false;
    }


    /**
     * Checks run in order: the milk "0" rule, then fat, solids and protein. Solids and protein
     * only run while the result is still true. Each validator blanks its own field and shows a
     * message when it fails.
     */
    public boolean datosValidos() {
	boolean resultado = true;
	// A typed "0" is blanked and the check fails. Once blanked, the save path treats the milk
	// field as empty.
	if (seIngresaLeche && "0".equals(txtLecheRegistroActual.getText())) {
	    txtLecheRegistroActual.setText("");
	    resultado = false;
	}

	if (seIngresaGrasa) {
	    resultado = validarGrasa();
	}

	if (resultado && seIngresaSolido) {
	    resultado = validarSolido();
	}

	if (resultado && seIngresaProteina) {
	    resultado = validarProteina();
	}

	return resultado;
    }
    

    /**
     * Configura los campos del registro de la pantalla
     */
    private void configurarPantalla() {
	// Disabled fields for measures that are not entered also get no listeners in
	// agregarObservadoresACampos.
	txtFechaRegistro.setText(util.convertirFormatoFecha(fechaRegistro));
	txtLecheRegistroActual.setDisable(!seIngresaLeche);
	txtGrasaRegistroActual.setDisable(!seIngresaGrasa);
	txtSolidosRegistroActual.setDisable(!seIngresaSolido);
	txtProteinaRegistroActual.setDisable(!seIngresaProteina);
	txtCelulasRegistroActual.setDisable(!seIngresaCelulas);

	//Numeros
	txtNumero.setVisible(!esRegistroIndividual);
	// In list mode the cow is shown in read-only text fields; in individual mode the editable
	// combos take their place.
	txtNumero.setEditable(false);
	txtNombre.setVisible(!esRegistroIndividual);
	txtNombre.setEditable(false);
	cmbCodigo.setVisible(esRegistroIndividual);
	cmbCodigo.setEditable(esRegistroIndividual);
	cmbNombre.setVisible(esRegistroIndividual);
	cmbNombre.setFocusTraversable(!esRegistroIndividual);
	cmbNombre.setEditable(esRegistroIndividual);

	// UNIDAD DE LECHE DE INGRESO
	lblLecheRegistroActual.setText("Leche (" + unidadMedidaIngreso + ")");
	// Both labels show the entry unit, because the previous record is also converted to it.
	lblLecheUltimoRegistro.setText("Leche (" + unidadMedidaIngreso + ")");

	// BOTONES (ACEPTAR/SIGUIENTE)
	btnAceptar.setVisible(esRegistroIndividual);
	// The default button makes Enter trigger Aceptar in individual mode and Siguiente in list
	// mode.
	btnAceptar.setDefaultButton(esRegistroIndividual);
	btnAnterior.setVisible(!esRegistroIndividual);
	btnSiguiente.setVisible(!esRegistroIndividual);
	btnSiguiente.setDefaultButton(!esRegistroIndividual);

	// Listeners are attached before any cow is loaded, so they are active for the first cow too.
	agregarObservadoresACampos();

	if (esRegistroIndividual) {
	    codigos = servicioVaca.consultarEventosAnimalHembra(EntradaDatos.FINCA, false);
	    nombres = servicioVaca.consultarEventosAnimalHembra(EntradaDatos.FINCA, true);
	    // The combo items are the cows lactating at the registration date, filtered by
	    // diasMinimosDeLactancia. These calls replace the codigos and nombres lists fetched just
	    // above.
	    cargarListaNumerosCombo();
	    cargarListaNombresCombo();
	    cmbCodigo.setCellFactory((codigoListaCelda) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    // The converter looks typed text up in listaCodigos. That list is only built when the code
	    // query returned a non-null list.
	    cmbCodigo.setConverter(new ObservableListStringConverter<Seleccion>(listaCodigos, Seleccion::getDescripcion));

	    cmbNombre.setCellFactory((nombreListaCelda) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    cmbNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));

	    txtNumero.setFocusTraversable(true);
	}
	else {
	    // In list mode the first cow, at index 0 as set in initialize, is loaded straight away.
	    obtenerVaca(listaVacas.get(registroActual));
	}


    }


    /**
     * Agrega los filtros a los combos y los observadores de foco a los campos de ingreso.
     * 
     * ObservableValue: Contiene los datos de la selección anterior y la actual, el tipo de datos es true o false Por
     * lo tanto las variables tienen que ser Boolean
     * 
     * Valida el dato ingresado cuando el campo pierde el foco
     */
    public void agregarObservadoresACampos() {
	// ${codigoNombre} in each message is replaced by the text the user typed when it matches no
	// item.
	agregarFiltroACombo(cmbCodigo,
		"Código de vaca [${codigoNombre}] no existe o no se encuentra en lactancia");
	agregarFiltroACombo(cmbNombre,
		"Nombre de vaca [${codigoNombre}] no existe o no se encuentra en lactancia");

	if (seIngresaLeche) {
	    // Each enabled measure is validated when its field loses focus, and its key filter blocks
	    // anything but digits and dots.
	    txtLecheRegistroActual.focusedProperty()
		    .addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			//Se evalúa el focus del campo para validar la cantidad.
			if (!focusValor) { //Indica que no tiene el focus
			    validarLeche();
			}
		    });
	    aceptarSoloNumeros(txtLecheRegistroActual);
	}
	if (seIngresaGrasa) {
	    txtGrasaRegistroActual.focusedProperty()
		    .addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			//Se evalúa el focus del campo para validar la cantidad.
			if (!focusValor) { //Indica que no tiene el focus
			    validarGrasa();
			}
		    });
	    aceptarSoloNumeros(txtGrasaRegistroActual);
	}
	if (seIngresaSolido) {
	    txtSolidosRegistroActual.focusedProperty()
		    .addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			//Se evalúa el focus del campo para validar la cantidad.
			if (!focusValor) { //Indica que no tiene el focus
			    validarSolido();
			}
		    });
	    aceptarSoloNumeros(txtSolidosRegistroActual);
	}
	if (seIngresaProteina) {
	    txtProteinaRegistroActual.focusedProperty()
		    .addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			//Se evalúa el focus del campo para validar la cantidad.
			if (!focusValor) { //Indica que no tiene el focus
			    validarProteina();
			}
		    });
	    aceptarSoloNumeros(txtProteinaRegistroActual);
	}
	if (seIngresaCelulas) {
	    txtCelulasRegistroActual.focusedProperty()
		    .addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			//Se evalúa el focus del campo para validar la cantidad.
			if (!focusValor) { //Indica que no tiene el focus
			    validarCelulas();
			    // After validation the full count is mirrored into the thousands field. For
			    // example 400 becomes 400000, shown as an integer. An empty field clears the
			    // mirror.
			    Double celulas = (txtCelulasRegistroActual.getText() != null
				    && !txtCelulasRegistroActual.getText().isEmpty())
					    ? Util.convertirADouble(txtCelulasRegistroActual.getText()) * 1000d : null;
			    txtCelulasRegistroActualMiles.setText(
				    (celulas != null) ? Util.convertirAString((int) (double) celulas) : null);
			}
		    });
	    aceptarSoloNumeros(txtCelulasRegistroActual);
	}


    }


    public void cargarListaNumerosCombo() {
	// The names variant makes the same query with true as the third argument; this one passes
	// false.
	codigos = servicioVaca.consultarLactantesAFecha(EntradaDatos.FINCA, fechaRegistro, false,
		diasMinimosDeLactancia, false, null, null);
	// A null result leaves the combo's current items in place.
	if (codigos != null) {
	    listaCodigos = FXCollections.observableArrayList(codigos);
	    cmbCodigo.setItems(listaCodigos);
	}
    }


    public void cargarListaNombresCombo() {
	nombres = servicioVaca.consultarLactantesAFecha(EntradaDatos.FINCA, fechaRegistro, true,
		diasMinimosDeLactancia, false, null, null);
	if (nombres != null) {
	    listaNombres = FXCollections.observableArrayList(nombres);
	    cmbNombre.setItems(listaNombres);
	}
    }


    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
	// Loads the cow picked by code, or clears the selection when nothing is picked.
	procesarSeleccionCombo(event);
	if (vacaSeleccionada != null) {
	    // The name combo's handler is removed while its matching entry is selected, so the change
	    // does not run seleccionarComboNombre and load the cow again. The handler is put back
	    // afterwards.
	    cmbNombre.setOnAction(null);
	    cmbNombre.getSelectionModel()
		    .select(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
	    cmbNombre.setOnAction(evento -> seleccionarComboNombre(evento));
	}
	else {
	    // With no cow, the name combo is emptied under the same handler swap.
	    cmbNombre.setOnAction(null);
	    cmbNombre.setValue(null);
	    cmbNombre.setOnAction(evento -> seleccionarComboNombre(evento));
	}
    }


    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
	procesarSeleccionCombo(event);
	if (vacaSeleccionada != null) {
	    // Same handler swap as in seleccionarComboNumero, here keeping the code combo in step with
	    // the chosen name.
	    cmbCodigo.setOnAction(null);
	    cmbCodigo.getSelectionModel()
		    .select(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getCodigo()));
	    cmbCodigo.setOnAction(evento -> seleccionarComboNumero(evento));
	}
	else {
	    cmbCodigo.setOnAction(null);
	    cmbCodigo.setValue(null);
	    cmbCodigo.setOnAction(evento -> seleccionarComboNumero(evento));
	}
    }


    @FXML
    private void cerrar(ActionEvent event) {
	// The FechaLeche row is only written when some milk row exists for the farm and date.
	// Otherwise the window closes without changing it.
	Leche registroParaFecha = servicioLeche.obtenerPorIdFincaFecha(EntradaDatos.FINCA, fechaRegistro);
	if (registroParaFecha != null) {
	    guardarFechaLeche();
	}
	util.cerrarVentana(event);        
    }
    
    @FXML
    private void terminar(ActionEvent event) {
	// Unlike cerrar, this always reconciles FechaLeche. With no milk rows, an existing FechaLeche
	// row is deleted.
	guardarFechaLeche();
        seGuardoFechaLeche = true;
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("FechaRegistro", fechaRegistro);
        parametros.put("EventoPantallaLista", eventoPantallaLista);
	// The review screen receives the same date and list event, and this window closes once it has
	// been opened.
	ventanaUtil.mostrar("Revisión de registro de leche", RegistroLecheImprimirControlador.class, parametros);
	util.cerrarVentana(event);        
    }
    
    private void guardarFechaLeche(){
	try {
            // Three outcomes. Milk rows but no FechaLeche row: a new one is saved. Milk rows and a
            // FechaLeche row: it is reset and updated. No milk rows but a FechaLeche row: it is
            // deleted.
            FechaLeche fechaLeche = servicioFechaLeche.obtenerPorFincaFecha(EntradaDatos.FINCA, fechaRegistro);
            Leche registroParaFecha = servicioLeche.obtenerPorIdFincaFecha(EntradaDatos.FINCA, fechaRegistro);
            boolean registroNuevo = false;
	    if (registroParaFecha != null) {
		if (fechaLeche == null) {
                    fechaLeche = new FechaLeche();
                    registroNuevo = true;
                }
		fechaLeche.setIdFinca(EntradaDatos.FINCA);
                fechaLeche.setFecha(fechaRegistro);
		// Both calculation flags are set to false and every summary value is cleared, so nothing
		// computed before these edits stays on the date.
		fechaLeche.setCalculoLeche(false);
		fechaLeche.setCalculoPDC(false);
		fechaLeche.setDiasLactancia(null);
		fechaLeche.setGrasa(null);
		fechaLeche.setGrasaBaja(null);
		fechaLeche.setKgLecheVacaDia(null);
		fechaLeche.setLactantesPrimerizas(null);
		fechaLeche.setLactantesVacas(null);
		fechaLeche.setLimitePDCG(null);
		fechaLeche.setLimitePDCP(null);
		fechaLeche.setMuestreadasPrimerizas(null);
		fechaLeche.setMuestreadasVacas(null);
		fechaLeche.setPdc(null);
		fechaLeche.setPdcGrande(null);
		fechaLeche.setPdcPequena(null);
		fechaLeche.setPdcPrimerizas(null);
		fechaLeche.setPdcVacas(null);
		fechaLeche.setPrimerizas(null);
		fechaLeche.setProteina(null);
		fechaLeche.setProteinaBaja(null);
		fechaLeche.setSecasPrimerizas(null);
		fechaLeche.setSecasVacas(null);
		fechaLeche.setSolidos(null);
		fechaLeche.setSolidosBajos(null);
		fechaLeche.setVacas(null); 
                
                if (registroNuevo) {
                    servicioFechaLeche.guardar(fechaLeche);
                }
                else {
                    servicioFechaLeche.actualizar(fechaLeche);
                }
            }
            else if (fechaLeche != null){
                servicioFechaLeche.eliminar(fechaLeche);
            }
	} catch (Exception ex) {
	    // Errors are logged and not rethrown, so the calling window still closes.
	    ex.printStackTrace();
	    util.guardarError(ex);
	}
    }

    /**
     * Procesa la selección del combo y ejecuta el método obtenerVaca
     * 
     * @param event
     */
    private void procesarSeleccionCombo(ActionEvent event) {
	// Both combos share this path. A null selected item makes obtenerVaca clear the loaded cow.
	ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
	Seleccion seleccionada = comboNumero.getSelectionModel().getSelectedItem();
	obtenerVaca(seleccionada);
    }


    /**
     * Obtiene la vaca con toda la información necesaria y obtiene los últimos registros de leche y células somáticas
     * 
     * @param seleccionada
     */
    private void obtenerVaca(Seleccion seleccionada) {
	// The outgoing cow becomes vacaAnterior only if one was loaded, so a null gap does not erase
	// it.
	if (vacaSeleccionada != null) {
	    vacaAnterior = vacaSeleccionada;
	}

	// Reset before the lookup, so a null selection or a failed lookup leaves no cow loaded.
	vacaSeleccionada = null;
	if (seleccionada != null) {
	    // The id is converted through its text, so any numeric id type works. Text that is not a
	    // number throws NumberFormatException.
	    vacaSeleccionada = servicioVaca.obtenerVacaAnimalPorId(Integer.valueOf(seleccionada.getId().toString()));

	}

	if (vacaSeleccionada != null) {
	    Parto parto = null;
	    txtNumero.setText(vacaSeleccionada.getCodigo());
	    txtNombre.setText(vacaSeleccionada.getNombre());
	    // The lactation number and the last calving are only looked up when the calving count is
	    // known.
	    if (vacaSeleccionada.getNumeroPartos() != null) {
		txtNumeroLactancia.setText((vacaSeleccionada.getNumeroPartos()).toString());
		parto = servicioParto.obtenerUltimoPorVaca(vacaSeleccionada.getIdAnimal());
	    }

	    // Sets the start of the window for the previous record: the expected calving date, else
	    // the birth date, else, when a calving exists, its date. Example: calving 45 days before
	    // the registration date shows 45 lactation days.
	    Date fechaInicialLactancia = (vacaSeleccionada.getPartoEsperado() != null)
		    ? vacaSeleccionada.getPartoEsperado() : vacaSeleccionada.getNacimiento();

	    if (parto != null) {
		Long diasDelactancia = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fechaRegistro);
		txtDiasLactancia.setText(diasDelactancia.toString());
		fechaInicialLactancia = parto.getFecha();
	    }
	    // The previous record is loaded before the current one, because validarLeche checks the
	    // current value against lecheRegistroUltimo.
	    obtenerUltimoRegistro(fechaInicialLactancia);
	    obtenerRegistroActual();

	    // In list mode the previous cow is shown here; in individual mode aceptar sets that text
	    // instead.
	    if (vacaAnterior != null && !esRegistroIndividual) {
		txtUltimoAnimal.setText(vacaAnterior.getCodigo() + " (" + vacaAnterior.getNombre() + ")");
	    }
	}

    }


    /**
     * Obtiene el último registro de leche por cada vaca
     */
    public void obtenerUltimoRegistro(Date fechaInicialLactancia) {
	// Looks for the latest record between the lactation start and the registration date, and
	// stores it for the deviation check.
	lecheRegistroUltimo = obtenerUltimoRegistroPorIdAnimal(vacaSeleccionada.getIdAnimal(), fechaInicialLactancia,
		fechaRegistro);
	if (lecheRegistroUltimo != null) {
	    ultimoRegistroPanel.setVisible(true);
	    txtFechaUltimoRegistro.setText(util.convertirFormatoFecha(lecheRegistroUltimo.getFecha()));
	    // Stored kilos are shown in the entry unit to match the label set in configurarPantalla.
	    Double kilosAnterior = calcularKilosALibras(lecheRegistroUltimo.getKilos());
	    txtLecheUltimoRegistro.setText(Util.doubleToStringCondecimal(kilosAnterior));

	    txtGrasaUltimoRegistro.setText((lecheRegistroUltimo.getGrasa() != null)
		    ? Util.doubleToStringCondecimal(lecheRegistroUltimo.getGrasa()) : "");
	    txtSolidosUltimoRegistro.setText((lecheRegistroUltimo.getSolidos() != null)
		    ? Util.doubleToStringCondecimal(lecheRegistroUltimo.getSolidos()) : "");
	    txtProteinaUltimoRegistro.setText((lecheRegistroUltimo.getProteina() != null)
		    ? Util.doubleToStringCondecimal(lecheRegistroUltimo.getProteina()) : "");
	    // Shows the full stored count, not the thousands used for entry.
	    txtCelulasUltimoRegistro.setText((lecheRegistroUltimo.getCelulasSomaticas() != null)
		    ? Util.convertirAString((int) (double) lecheRegistroUltimo.getCelulasSomaticas()) : "");
	}
	else {
	    ultimoRegistroPanel.setVisible(false);
	    txtFechaUltimoRegistro.setText("");
	    txtLecheUltimoRegistro.setText("");
	    txtGrasaUltimoRegistro.setText("");
	    txtSolidosUltimoRegistro.setText("");
	    txtProteinaUltimoRegistro.setText("");
	    txtCelulasUltimoRegistro.setText("");
	}
    }


    /**
     * Obtener el registro actual para una vaca
     */
    public void obtenerRegistroActual() {
	// Fills the entry fields with any record already saved for this cow and date, so it can be
	// edited.
	LecheRegistroModelo registroActualAux = obtenerRegistroPorIdAnimalFecha(vacaSeleccionada.getIdAnimal(),
		fechaRegistro);
	if (registroActualAux != null) {
	    if (registroActualAux.getKilos() != null) {
		Double kilosActual = calcularKilosALibras(registroActualAux.getKilos());
		txtLecheRegistroActual.setText(Util.doubleToStringCondecimal(kilosActual));
	    }
	    else {
		txtLecheRegistroActual.setText("");
	    }

	    txtGrasaRegistroActual.setText((registroActualAux.getGrasa() != null)
		    ? Util.doubleToStringCondecimal(registroActualAux.getGrasa()) : "");
	    txtSolidosRegistroActual.setText((registroActualAux.getSolidos() != null)
		    ? Util.doubleToStringCondecimal(registroActualAux.getSolidos()) : "");
	    txtProteinaRegistroActual.setText((registroActualAux.getProteina() != null)
		    ? Util.doubleToStringCondecimal(registroActualAux.getProteina()) : "");
	    // Double division followed by an int cast: 435600.0 / 1000 = 435.6, shown as 435.
	    Double celulas = (registroActualAux.getCelulasSomaticas() != null)
		    ? registroActualAux.getCelulasSomaticas() / 1000 : null;
	    txtCelulasRegistroActual
		    .setText((celulas != null) ? Util.convertirAString((int) (double) celulas) : "");
	    txtCelulasRegistroActualMiles.setText((registroActualAux.getCelulasSomaticas() != null)
		    ? Util.convertirAString((int) (double) registroActualAux.getCelulasSomaticas()) : "");
	}
	else {
	    // No stored record means the entry fields start empty.
	    limpiarDatosLeche();
	}
    }


    /** Limpia los datos de leche y células */
    public void limpiarDatosLeche() {
	// Clears only the current-entry fields. The combos and previous-record data are left as they
	// are.
	txtLecheRegistroActual.setText("");
	txtGrasaRegistroActual.setText("");
	txtSolidosRegistroActual.setText("");
	txtProteinaRegistroActual.setText("");
	txtCelulasRegistroActual.setText("");
	txtCelulasRegistroActualMiles.setText("");
    }


    /**
     * Convierte la cantidad de kilos a libras si la unidad de ingreso es libras
     * 
     * @param kilos
     * @return la cantidad en la unidad de ingreso
     */
    public Double calcularKilosALibras(Double kilos) {
	// Converts only when the unit is "libras", ignoring case. Otherwise the value comes back
	// unchanged, null included.
	return unidadMedidaIngreso.equalsIgnoreCase("libras") ? util.kilosALibras(kilos) : kilos;
    }


    /**
     * Calcula la cantidad de libras a kilos si la unidad de ingreso es libras
     * 
     * @param libras
     * @return la cantidad en kilos
     */
    public Double calcularLibrasAKilos(Double libras) {
	// A null input always gives 0.0. With a kilos unit a value passes through unchanged, for
	// example 12.5 stays 12.5.
	return (unidadMedidaIngreso.equalsIgnoreCase("libras") && libras != null) ? util.librasAKilos(libras)
		: (libras != null) ? libras : 0d;
    }


    public void validarLeche() {
	// Digits with at most one decimal. "12.5" and ".5" pass, "12.55" and "12." fail, and the empty
	// string passes.
	Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]*(\\.[0-9])?");
	if (txtLecheRegistroActual.getText() != null
		&& !DECIMAL_PATTERN.matcher(txtLecheRegistroActual.getText()).matches()) {
	    modalUtil.mensajeError("Digite la cantidad de " + unidadMedidaIngreso + " de leche producidos (máximo un decimal)");
	    txtLecheRegistroActual.setText("");
	    txtLecheRegistroActual.requestFocus();
	}
	else {
	    Double kilosActualLeche = Util.convertirADouble(txtLecheRegistroActual.getText());
	    if (txtLecheRegistroActual.getText() != null && !txtLecheRegistroActual.getText().isEmpty()
		    && kilosActualLeche != null) {
		boolean lecheFueraRango = false;
		String mensaje = "";
		// The limits are checked in kilos, whatever the entry unit.
		kilosActualLeche = calcularLibrasAKilos(kilosActualLeche);
		EspecieParametros parametro = servicioEspecieParametros
			.obtenerFincaCodigo(EntradaDatos.FINCA, "MAXKGD");
		// The limits are truncated with intValue. A weight below the minimum or above the
		// plausible value is checked further. Example with minimum 1, plausible 40 and maximum 60:
		// 50 kg asks for confirmation, while 70 kg is rejected and cleared.
		if (parametro != null && kilosActualLeche != null
			&& (parametro.getMinimo().intValue() > kilosActualLeche
				|| parametro.getPlausible().intValue() < kilosActualLeche)) {
		    if (parametro.getMaximo().intValue() < kilosActualLeche) {
			mensaje = "Sobrepasa el límite máximo permitido por el programa para kilos de leche diarios ("
				+ parametro.getMaximo() + ").  Por favor revise los datos de producción de la vaca!";
			modalUtil.mensajeError(mensaje);
			txtLecheRegistroActual.setText("");
			txtLecheRegistroActual.requestFocus();
		    }
		    else {
			mensaje = "Una producción de más de " + parametro.getPlausible()
				+ " kilos de leche es poco probable. Esta seguro que la vaca produjo "
				+ Util.doubleToString(kilosActualLeche) + " kilos en este día?";
			lecheFueraRango = true;
		    }
		}
		else { //Verificación de la leche
		    // The deviation check only runs for in-range weights above zero, and only when the
		    // previous record has kilos.
		    if (lecheRegistroUltimo != null && lecheRegistroUltimo.getKilos() != null
			    && kilosActualLeche != null && kilosActualLeche > 0d) {
			Double diferenciaLeche = kilosActualLeche - lecheRegistroUltimo.getKilos();
			Long diasTranscurridos = Util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistro,
				lecheRegistroUltimo.getFecha());
			Double diasTranscurridosDecimal = Util.convertirADouble(diasTranscurridos);
			// Daily percentage change relative to the previous weight. Previous 20 kg, now 26 kg,
			// 10 days apart: 6 / 10 / 20 * 100 = 3%, which needs confirmation when desviacion is
			// 2. Math.abs makes the order of the dates irrelevant.
			Double desviacionCalculada = Math.abs(diferenciaLeche / diasTranscurridosDecimal
				/ lecheRegistroUltimo.getKilos() * 100);
			if (desviacion < desviacionCalculada) {
			    mensaje = "La diferencia diaria entre la producción digitada y la anterior "
				    + Util.doubleToString(desviacionCalculada) + "% está fuera de la desviación escogida "
				    + Util.doubleToString(desviacion) + "%. Aceptar?";
			    lecheFueraRango = true;
			}
		    }
		}
		if (lecheFueraRango) {
		    Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(mensaje);
		    // Any answer other than OK clears the field and returns focus to it for a new entry.
		    if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
			txtLecheRegistroActual.setText("");
			txtLecheRegistroActual.requestFocus();
		    }
		}
	    }

	}
    }


    /**
     * La grasa puede tener hasta dos decimales y se valida con el rango de parámetros
     */
    public boolean validarGrasa() {
	// "FATP" is the parameter code whose minimum and maximum bound the fat value.
	return validarDatoCodigo("porcentaje de grasa", "FATP", txtGrasaRegistroActual);
    }


    /**
     * El sólido puede tener hasta dos decimales y se valida con el rango de parámetros
     */
    public boolean validarSolido() {
	return validarDatoCodigo("porcentaje de sólidos", "SOLP", txtSolidosRegistroActual);
    }


    /**
     * La proteína puede tener hasta dos decimales y se valida con el rango de parámetros
     */
    public boolean validarProteina() {
	return validarDatoCodigo("porcentaje de proteína", "PROTP", txtProteinaRegistroActual);
    }


    /**
     * El campo de células somaticas no permite letras y se valida contra el máximo permitido
     */
    public void validarCelulas() {
	// Whole digits only, with no decimal point, because the count is typed in thousands.
	Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]*");
	Double valorComparar = Util.convertirADouble(txtCelulasRegistroActual.getText());
	if (txtCelulasRegistroActual.getText() != null
		&& !DECIMAL_PATTERN.matcher(txtCelulasRegistroActual.getText()).matches()) {
	    modalUtil.mensajeError("Digite el conteo de células somáticas en miles. Ejemplo. 400.000 se registra como 400!");
	    txtCelulasRegistroActual.setText("");
	    txtCelulasRegistroActual.requestFocus();
	}
	else {
	    // The comparison is made in the thousands the user typed. If the user confirms, the high
	    // value is kept; any other answer clears it.
	    if (valorComparar != null && valorComparar.intValue() > EntradaDatos.CELULAS_MAXIMO.intValue()) {
		Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
			"No se pueden registrar valores mayores a 10 millones!. Recuerde que el conteo se registra en miles (Ej. 400.000 se registra como 400). ");
		if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
		    txtCelulasRegistroActual.setText("");
		    txtCelulasRegistroActual.requestFocus();
		}
	    }
	}
    }


    /**
     * Valida el rango de un tipo de dato que tiene un código asociado en los parametros.
     * 
     * @param tipoDato
     * @param codigo
     * @param valor
     */
    public boolean validarDatoCodigo(String tipoDato, String codigo, TextField valor) {


	// "3.75" passes and "3.755" fails. An empty field passes, and because it parses to null it
	// also skips both range checks.
	Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]*(\\.[0-9][0-9]?)?"); //Números entre 0 y 9, con hasta dos decimales
	if (valor.getText() != null && !DECIMAL_PATTERN.matcher(valor.getText()).matches()) {
	    modalUtil.mensajeError(
		    "Digite " + tipoDato + ". Debe ser númerico y puede registrar hasta dos decimales!");
	    valor.setText("");
	    valor.requestFocus();
	    return false;
	}
	else {
	    boolean datoDentroDeRango = true;
	    String mensaje = "";
	    // When the farm has no parameter row for this code, any well-formed value is accepted.
	    EspecieParametros parametro = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, codigo);
	    if (parametro != null) {
		Double valorComparar = Util.convertirADouble(valor.getText());
		if (valorComparar != null && parametro.getMinimo().doubleValue() > valorComparar) {
		    mensaje = "El valor está por debajo del límite mínimo permitido por el programa para " + tipoDato
			    + " (" + parametro.getMinimo() + "). Por favor revise los datos!";
		    datoDentroDeRango = false;
		}
		// The maximum check runs after the minimum check, so its message wins if both fail. The
		// limits are compared with their full decimal value.
		if (valorComparar != null && parametro.getMaximo().doubleValue() < valorComparar) {
		    mensaje = "Sobrepasa el límite máximo permitido por el programa para " + tipoDato + " ("
			    + parametro.getMaximo() + "). Por favor revise los datos!";
		    datoDentroDeRango = false;
		}
	    }
	    // A range failure shows a warning, not an error. The field is cleared, and false stops
	    // datosValidos from running the later checks.
	    if (!datoDentroDeRango) {
		modalUtil.mensajeAdvertencia(mensaje);
		valor.setText("");
		valor.requestFocus();
	    }
	    return datoDentroDeRango;
	}

    }


    public void aceptarSoloNumeros(TextField campo) {
	// Solo números
	campo.addEventFilter(KeyEvent.KEY_TYPED, keyEvent -> {
	    // Filters KEY_TYPED characters, so anything other than a digit or a dot is never inserted.
	    // Several dots can still be typed; the focus-loss patterns reject such text.
	    if (!"0123456789.".contains(keyEvent.getCharacter())) {
		keyEvent.consume();
	    }
	});
    }


    public void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje) {
	// Al perder el foco valida que el texto digitado exista en la lista del combo
	cboCombo.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldVal, newVal) -> {
	    // The listener runs on both focus gain and focus loss, since the new focus value is not
	    // checked. Typed text is matched against the item descriptions, ignoring case.
	    String valor = cboCombo.getEditor().textProperty().getValue();
	    if (valor != null && !valor.isEmpty()) {
		int indice = -1;
		boolean encontrado = false;
		for (Object s : cboCombo.getItems()) {
		    indice++;
		    Seleccion seleccion = (Seleccion) s;
		    if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
			encontrado = true;
			break;
		    }
		}
		if (!encontrado) {
		    modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
		    // The clear is deferred until after the focus change has been handled, rather than
		    // done inside the listener.
		    Platform.runLater(() -> {
			limpiar();
			Platform.runLater(() -> { // run later 2 in order to call requestFocus after limpiar
			    cboCombo.requestFocus();
			});
		    });
		}
	    }
	    else {
		// Empty combo text clears the whole form, including the other combo's selection.
		limpiar();
	    }
	});
	// Para seleccionar todo el texto cuando el combo se encuentra en edición
	EventHandler<Event> eventShow = e -> {
	    // Opening the popup selects the editor text, so the next keystrokes replace it.
	    cboCombo.getEditor().selectAll();
	};
	cboCombo.setOnShowing(eventShow);
    }


    /**
     * Guarda los registros de leche y/o células
     * 
     * @param idAnimal
     * @param fecha
     * @param grasa
     * @param kilos
     * @param proteina
     * @param solidos
     * @param conteoCelulas
     * @param seRegistraLeche
     * @param seRegistraCelulas
     */
    public void guardarLecheYCelulas(Integer idAnimal, Date fecha, Double grasa, Double kilos, Double proteina,
	    Double solidos, Double conteoCelulas, boolean seRegistraLeche, boolean seRegistraCelulas) {
	// An existing milk row for the cow and date is updated; otherwise a new one is inserted. Its
	// fields are only written when milk is being recorded.
	Leche lecheRegistro = servicioLeche.obtenerPorIdAnimalFecha(idAnimal, fecha);
	boolean actualizar = true;
	if (lecheRegistro == null) {    //Nuevo registro
	    lecheRegistro = new Leche();
	    actualizar = false;
	}
	lecheRegistro.setIdAnimal(idAnimal);
	lecheRegistro.setFecha(fecha);
	if (seRegistraLeche) {
	    lecheRegistro.setGrasa(grasa);
	    lecheRegistro.setKilos(kilos);
	    lecheRegistro.setProteina(proteina);
	    lecheRegistro.setSolidos(solidos);
	    // pdc and vRel are set to null on every milk save, so any value stored for them is
	    // dropped.
	    lecheRegistro.setPdc(null);
	    lecheRegistro.setVRel(null);
	    if (actualizar) { //Actualiza el registro
		servicioLeche.actualizar(lecheRegistro);
	    }
	    else {
		servicioLeche.guardar(lecheRegistro);
	    }
	}
	// Cells are stored in their own row, independent of milk. The count is truncated to int: 400.0
	// thousand arrives here as 400000.0 and is stored as 400000.
	if (seRegistraCelulas) {
	    CelSomaticas celulas = servicioCelSomaticas.obtenerPorIdAnimalFecha(idAnimal, fecha);
	    if (celulas != null) { //Actualiza el registro
		celulas.setConteo((conteoCelulas != null) ? (int) (double) conteoCelulas : null);
		servicioCelSomaticas.actualizar(celulas);
	    }
	    else {  //Nuevo registro
		celulas = new CelSomaticas();
		celulas.setIdAnimal(idAnimal);
		celulas.setFecha(fecha);
		celulas.setConteo((conteoCelulas != null) ? (int) (double) conteoCelulas : null);
		servicioCelSomaticas.guardar(celulas);
	    }
	}
    }


    /**
     * Obtiene la información del último registro de leche que tiene una vaca. La consulta toma el último registro de
     * leche y obtiene la de células somáticas con la misma fecha.
     * 
     * @param idVaca
     * @param fechaParto
     * @param fechaFin
     * @return
     */
    public LecheRegistroModelo obtenerUltimoRegistroPorIdAnimal(Integer idVaca, Date fechaParto, Date fechaFin) {
	try {
	    // The milk row picks the date. When it exists, the cells come from that same date. When it
	    // does not, the latest cells row in the same window is used.
	    Leche leche = servicioLeche.obtenerUltimoRegistroPorIdAnimalAFecha(idVaca, fechaParto, fechaFin);
	    CelSomaticas celulas = null;
	    if (leche != null) {
		celulas = servicioCelSomaticas.obtenerPorIdAnimalFecha(idVaca, leche.getFecha());
	    }
	    else {
		celulas = servicioCelSomaticas.obtenerUltimoRegistroPorIdAnimalAFecha(idVaca, fechaParto, fechaFin);
	    }
	    if (celulas == null && leche == null) {
		return null;
	    }
	    LecheRegistroModelo modelo = new LecheRegistroModelo();
	    // The date comes from the milk row when there is one, otherwise from the cells row. Both
	    // are never null at this point.
	    Date fechaAux = (leche != null) ? leche.getFecha() : celulas.getFecha();
	    modelo.setFecha(fechaAux);
	    modelo.setIDAnimal(idVaca);
	    if (leche != null) {
		modelo.setGrasa(leche.getGrasa());
		modelo.setKilos(leche.getKilos());
		modelo.setSolidos(leche.getSolidos());
		modelo.setProteina(leche.getProteina());
		modelo.setPdc(leche.getPdc());
		modelo.setVRel(leche.getVRel());
	    }
	    if (celulas != null && celulas.getConteo() != null) {
		modelo.setCelulasSomaticas((double) celulas.getConteo());
	    }
	    return modelo;
	} catch (Exception ex) {
	    ex.printStackTrace();
	    util.guardarError(ex);
	    // Errors are logged and then rethrown as ServicioExcepcion, so they reach obtenerVaca's
	    // caller instead of being swallowed.
	    throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
	}
    }


    /**
     * Obtiene la información del registro de leche y/o células somáticas con la fecha especificada. Devuelve null si
     * no existe ninguno de los dos.
     * 
     * @param idVaca
     * @param fecha
     * @return
     */
    public LecheRegistroModelo obtenerRegistroPorIdAnimalFecha(Integer idVaca, Date fecha) {
	try {
	    // Both rows are looked up for the exact date. Either one alone is enough to build the
	    // model.
	    Leche lecheRegistro = servicioLeche.obtenerPorIdAnimalFecha(idVaca, fecha);
	    CelSomaticas celSomaticas = servicioCelSomaticas.obtenerPorIdAnimalFecha(idVaca, fecha);
	    if (lecheRegistro == null && celSomaticas == null) {
		return null;
	    }
	    LecheRegistroModelo modelo = new LecheRegistroModelo();
	    modelo.setIDAnimal(idVaca);
	    modelo.setFecha(fecha);
	    if (lecheRegistro != null) {
		modelo.setGrasa(lecheRegistro.getGrasa());
		modelo.setKilos(lecheRegistro.getKilos());
		modelo.setSolidos(lecheRegistro.getSolidos());
		modelo.setProteina(lecheRegistro.getProteina());
		modelo.setPdc(lecheRegistro.getPdc());
		modelo.setVRel(lecheRegistro.getVRel());
	    }
	    if (celSomaticas != null) {
		modelo.setCelulasSomaticas(Util.convertirADouble(celSomaticas.getConteo()));
	    }
	    return modelo;
	} catch (Exception ex) {
	    ex.printStackTrace();
	    util.guardarError(ex);
	    throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
	}
    }

    
}
