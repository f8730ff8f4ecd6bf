/*
 * Drives a JavaFX form that records one disease event (examination, diagnosis, optional treatments
 * and a comment) for many animals at once on a single date. The user enters a date and a sex,
 * which fill the candidate animal list from ServicioAnimal, then moves animals between the
 * candidate and included lists by hand or by lot. Choosing date, disease and diagnosis runs
 * mostrarRegistroEnfermedad, which looks up a stored group record for that date and diagnosis and,
 * if one exists, loads its animals, comment and treatments and switches to edit mode. aceptar then
 * creates or updates one Enfermedad per included animal with its diagnosis link and treatments,
 * and eliminar deletes them. Shared fields such as fechaEnfermedad, examen,
 * diagnosticoSeleccionado, enfermedadRegistro and modificarEnfermedad carry state between
 * handlers, so the form expects date, disease and diagnosis to be chosen before saving.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.modelo.EnfermedadGrupalModelo;
import com.fennemex.vampp.modelo.EventosEnfermedadesModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosEnfermedadesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnfermedadesGrupalesControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(EnfermedadesGrupalesControlador.class);
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioExamen servicioExamen;
	@Inject
	private ServicioDiagnostico servicioDiagnostico;
	@Inject
	private ServicioDiagnosticoEnfermedad servicioDiagnosticoEnfermedad;
	@Inject
	private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
	@Inject
	private ServicioProducto servicioProducto;
	@Inject
	private ServicioProcedimientoMedico servicioProcedimientoMedico;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	
	/**
	 * Treatment type options; ids 1, 2 and 3 stand for Medicamento, Medico and Quirurgico, the
	 * same numbers aceptar stores as the TratamientoEnfermedad type and obtenerIdTratamiento maps
	 * names back to.
	 */
	private List<Seleccion> tipos;
	/**
	 * Candidate animals present on the chosen date; replaced by buscarAnimales and reset by
	 * limpiarListas, while the ListView holds the contents the user actually edits.
	 */
	private List<Seleccion> listaAnimalesParaRegistro = new ArrayList<Seleccion>();
	/**
	 * Animals to register; aceptar and eliminar point it at the live items of lvAnimalesIncluidos,
	 * and mostrarRegistroEnfermedad fills it from a stored group record.
	 */
	private List<Seleccion> listaAnimalesIncluidos = new ArrayList<Seleccion>();
	private List<EventosEnfermedadesModelo> listaEventos;
	/**
	 * Stored treatments gathered from all animals of a stored group record, kept without
	 * duplicates; cargarTratamientos turns them into table rows.
	 */
	private List<TratamientoEnfermedad> listaTratamientos;
	private Seleccion seleccionarItemComboNumero;
	private Seleccion seleccionarItemComboNombre;
	private Seleccion seleccionarItemEnfermedad;
	private Seleccion sexoSeleccionado;
	/**
	 * enfermedadSeleccionada and diagnosticoSeleccionado are the working selections read by
	 * mostrarRegistroEnfermedad, aceptar, eliminar and guardarDiagnosticoEnfermedad;
	 * limpiarPantalla sets both back to null.
	 */
	private Seleccion enfermedadSeleccionada;
	private Seleccion diagnosticoSeleccionado;
	/**
	 * Holds either the chosen treatment type or the chosen treatment, whichever handler ran last;
	 * seleccionarTratamiento uses it to enable the add, remove and duration controls.
	 */
	private Seleccion seleccionarItemTratamiento;
	private Seleccion seleccionarItemDiagnostico;
	/**
	 * Draft of the group record for the current date, disease and diagnosis; built only by
	 * mostrarRegistroEnfermedad, its comment is kept in step with txtComentario, and aceptar
	 * refuses to save while it is null.
	 */
	private EnfermedadGrupalModelo enfermedadRegistro;

	@FXML
	private ComboBox<Seleccion> cboEnfermedad;
	/**
	 * Each ObservableList field next to a combo backs that combo and is also handed to its
	 * ObservableListStringConverter, so the two are always replaced together.
	 */
	private ObservableList<Seleccion> listaEnfermedades;
	@FXML
	private ComboBox<Seleccion> cboDiagnostico;
	private ObservableList<Seleccion> listaDiagnosticos;
	@FXML
	private ComboBox<Seleccion> cboSexo;
	private ObservableList<Seleccion> listaSexos;
	@FXML
	private ComboBox<Seleccion> cboTipoTratamiento;
	private ObservableList<Seleccion> listaTipos;
	@FXML
	private ComboBox<Seleccion> cboTratamiento;
	private ObservableList<Seleccion> listaTratamientosSeleccion;

	/**
	 * The inline control instances are overwritten when FXMLLoader injects the controls declared
	 * in the view. The date typed here is parsed on focus loss into fechaEnfermedad, which every
	 * animal and record query uses.
	 */
	@FXML
	private TextField txtFecha = new TextField();

	@FXML
	private TextField txtDuracion = new TextField();

	@FXML
	private TextField txtComentario = new TextField();

	@FXML
	private Button btnEliminar = new Button();

	@FXML
	private Button btnCerrar = new Button();
	
	@FXML
	private Button btnPasar = new Button();
	
	@FXML
	private Button btnRegresar = new Button();
	
	@FXML
	private Button btnAgregarTratamiento = new Button();
	
	@FXML
	private Button btnQuitarTratamiento = new Button();
	
	/**
	 * Raw ListView types hold Seleccion items; the include, exclude and lot handlers cast items
	 * back to Seleccion.
	 */
	@FXML
	private ListView lvAnimalesParaRegistro = new ListView();
	
	@FXML
	private ListView lvAnimalesIncluidos = new ListView();
	
	@FXML
	RadioButton rbCodigo= new RadioButton();
	@FXML
	RadioButton rbNombre= new RadioButton();
	/**
	 * The code and name radio buttons share this group; its listener sets porNombre, which decides
	 * whether animals are labelled and queried by name or by code.
	 */
	@FXML
	private ToggleGroup tgAnimalesPor= new ToggleGroup();
	
	/**
	 * Lot label and combo stay hidden until chkSeleccionLote is checked.
	 */
	@FXML
	Label lbLote= new Label();
	@FXML
	ComboBox<Seleccion> cboLote = new ComboBox<Seleccion>();
	
	@FXML
	CheckBox chkSeleccionLote= new CheckBox();
	
	/**
	 * Rows are TratamientosEnfermedadesModelo objects whose type, treatment and duration are shown
	 * through the PropertyValueFactory names tipo, tratamiento and duracion.
	 */
	@FXML
	private TableView<TratamientosEnfermedadesModelo> tablaTratamientos = new TableView<TratamientosEnfermedadesModelo>();
    @FXML
    private TableColumn tcTipo = new TableColumn();
    @FXML
    private TableColumn tcTratamiento = new TableColumn();
    @FXML
    private TableColumn tcDuracion = new TableColumn();
	
	/**
	 * Parsed event date; null until a valid date is entered, and cleared again after a successful
	 * save.
	 */
	private Date fechaEnfermedad;
	/**
	 * Display pattern used to rewrite a valid date in txtFecha, for example a parsed date shown as
	 * 05/03/2021.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Integer lactancia;
	private PartoModelo partoAnterior;
	private PartoModelo partoSiguiente;
	private Animal animal;
	/**
	 * Examination behind the chosen disease, loaded in seleccionarEnfermedad; the diagnosis and
	 * treatment type handlers warn and stop while it is null, and its code drives procedure
	 * lookups.
	 */
	private Examen examen;
	private Boolean porNombre= false;
	private Servicio ultimoServicio = null;
	/**
	 * True once mostrarRegistroEnfermedad finds stored records for the date and diagnosis;
	 * quitarTratamiento then also deletes matching stored treatments, and the delete button is
	 * shown.
	 */
	private Boolean modificarEnfermedad = false;
	/**
	 * Set in aceptar to the stored record of the animal being saved, or null when it has none on
	 * that date.
	 */
	private Enfermedad enfermedadActual= null;
	
	
	/**
	 * Order matters here: icons and list modes are set first, then the focus and text listeners,
	 * then the combos, where cargarComboSexo preselects Hembras so sexoSeleccionado is non-null by
	 * the time a date is parsed.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		btnEliminar.setVisible(false);
		
		lvAnimalesParaRegistro.setEditable(true);
	    lvAnimalesIncluidos.setEditable(true);
	    // Multiple selection lets incluirSelecciones, excluirSelecciones and marcarMultiples act
	    // on several rows at once.
	    lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	    lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		
		lbLote.setVisible(false);
		cboLote.setVisible(false);
		
		txtFecha.requestFocus();

		eventoFocusTxtFecha();
		eventoMaskTxtDuracion();
		
		eventoFocusTxtDuracion();
		eventoFocusTxtComentario();
		
		cargarComboSexo();
		cargarComboEnfermedad();
		cargarComboTipoTratamiento();
		
		mostrarLoteListener();
		seleccionLoteListener();

        // Selecting a table row copies it back into the type, treatment and duration inputs, which
        // is what quitarTratamiento rebuilds its row from.
        tablaTratamientos.getSelectionModel().selectedItemProperty().addListener((obs , oldSelection , newSelection) -> {
            if (newSelection != null) {
                obtenerTratamiento(tablaTratamientos.getSelectionModel().getSelectedItem());
            }
        });

        // The configured ordering "1" lists animals by code and any other value by name. The
        // buttons are set before listenerAnimalesPor attaches, so these calls do not trigger a
        // reload.
        if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
			porNombre= false;
			rbCodigo.setSelected(true);
			rbNombre.setSelected(false);
		} else {
			porNombre= true;
			rbCodigo.setSelected(false);
			rbNombre.setSelected(true);
		}
		listenerAnimalesPor();
	}
	
	/**
	 * On focus loss, empty text clears fechaEnfermedad. Otherwise the text goes through
	 * util.validarFecha; the code treats key 1 of the returned map as the parsed date, reformats
	 * the field, reloads candidates for the farm, sex and date, and rechecks for a stored group
	 * record.
	 */
	public void eventoFocusTxtFecha() {
		txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if (txtFecha.getText() ==null || txtFecha.getText().isEmpty()) {
						txtFecha.setText("");
						fechaEnfermedad= null;
					} else {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
						if (mapFecha.containsKey(1)) {
							fechaEnfermedad = mapFecha.get(1);
							txtFecha.setText(dateFormat.format(fechaEnfermedad).toString());
							// The description is compared ignoring case; anything other than
							// Hembras maps to the male animal type.
							Integer idTipoAnimal= sexoSeleccionado.getDescripcion().equalsIgnoreCase("Hembras")? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
							listaAnimalesParaRegistro= servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaEnfermedad, porNombre);
							buscarAnimales(fechaEnfermedad);
							mostrarRegistroEnfermedad();
						} else {
							// For an entry that does not parse, fechaEnfermedad takes the key 0
							// value and the field is emptied; the animal lists are left as they
							// were.
							fechaEnfermedad = mapFecha.get(0);
							txtFecha.clear();
						}
					}
				}
			}
		});
	}
	
	/**
	 * On focus loss a non-empty duration is checked against the 100-day limit by
	 * seleccionarTxtDuracion.
	 */
	public void eventoFocusTxtDuracion() {
		txtDuracion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtDuracion.getText().isEmpty()) {
						txtDuracion.setText("");
					} else {
						seleccionarTxtDuracion();
					}
				}
			}
		});
	}
	
	/**
	 * Keeps the draft's comment in step with the field on focus loss, storing null for empty text.
	 * Without a draft the text stays only in the field until mostrarRegistroEnfermedad copies it.
	 */
	public void eventoFocusTxtComentario() {
		txtComentario.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtComentario.getText().isEmpty()) {
						txtComentario.setText("");
						if (enfermedadRegistro != null) {
							enfermedadRegistro.setComentario(null);
						}
					} else if (enfermedadRegistro != null) {
						enfermedadRegistro.setComentario(txtComentario.getText());
					}
				}
			}
		});
	}
	
	public void obtenerFecha() {
		String fecha = txtFecha.getText();
	}
	
	/**
	 * Offers all three fixed treatment types; used at start-up before any disease narrows the
	 * choice.
	 */
	public void cargarComboTipoTratamiento() {
		tipos= new ArrayList<Seleccion>();
		tipos.add(new Seleccion(1,"Medicamento"));
		tipos.add(new Seleccion(2, "Medico"));
		tipos.add(new Seleccion(3,"Quirurgico"));
		
		listaTipos = FXCollections.observableArrayList(tipos);
		cboTipoTratamiento.setItems(listaTipos);
		cboTipoTratamiento.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    cboTipoTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTipos, Seleccion::getDescripcion));
	}
	
	/**
	 * Rebuilds the type combo for a disease code: Medicamento is always offered, while Medico and
	 * Quirurgico are added only when the procedure lookup for cause "E" returns a non-null list,
	 * even an empty one.
	 */
	public void actualizarComboTipoTratamiento(String codigoEnfermedad) {
		tipos= new ArrayList<Seleccion>();
		List<Seleccion> medicos= servicioProcedimientoMedico.obtenerPorTipoCodigoCausa("Medico", "E", codigoEnfermedad);
		List<Seleccion> quirurgicos= servicioProcedimientoMedico.obtenerPorTipoCodigoCausa("Quirurgico", "E", codigoEnfermedad);
		tipos.add(new Seleccion(1,"Medicamento"));
		if (medicos != null) {
			tipos.add(new Seleccion(2, "Medico"));
		}
		if (quirurgicos != null) {
			tipos.add(new Seleccion(3,"Quirurgico"));
		}
		
		listaTipos = FXCollections.observableArrayList(tipos);
		cboTipoTratamiento.setItems(listaTipos);
		cboTipoTratamiento.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    cboTipoTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTipos, Seleccion::getDescripcion));
	}

	/**
	 * Loads the chosen disease's Examen by the Seleccion id, refills the diagnoses, and resets the
	 * diagnosis, type options, treatment combo and table. Because diagnosticoSeleccionado is
	 * cleared first, the mostrarRegistroEnfermedad call here only drops edit mode and loads
	 * nothing; the diagnosis handler is reattached at the end.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void seleccionarEnfermedad(ActionEvent event) {
		ComboBox<Seleccion> comboEnfermedad = (ComboBox<Seleccion>) event.getSource();
		enfermedadSeleccionada = comboEnfermedad.getSelectionModel().getSelectedItem();
		seleccionarItemEnfermedad = enfermedadSeleccionada;
		if (enfermedadSeleccionada != null) {
			examen= servicioExamen.obtenerPorId(Util.convertirAInteger(enfermedadSeleccionada.getId()));
			obtenerDiagnosticos(Util.convertirAInteger(enfermedadSeleccionada.getId()));
			diagnosticoSeleccionado = null;
			actualizarComboTipoTratamiento(examen.getCodigo());
			cboTratamiento.getItems().clear();
			cargarComboTratamientoMedicamento();
			if (tablaTratamientos.getItems() != null) {
				tablaTratamientos.getItems().clear();
			}
			mostrarRegistroEnfermedad();
		}
		cboDiagnostico.setOnAction((evento) -> {
			seleccionarDiagnostico((ActionEvent) evento);
		});
	}
	
	/**
	 * Example: a duration of 150 shows the warning and resets the field to 1, while 100 is
	 * accepted. The mask in eventoMaskTxtDuracion already limits the text to at most nine digits.
	 */
	public void seleccionarTxtDuracion() {
		Integer duracion= 0;
		if (txtDuracion.getText() != null) {
			duracion= Util.convertirAInteger(txtDuracion.getText());
			if (duracion > 100) {
				modalUtil.mensajeAdvertencia("Duración mayor al máximo permitido (100 días).");
				txtDuracion.setText("1");
			}
		}
	}
	
	/**
	 * Loads the diagnoses of one examination. The action handler is detached while items and value
	 * are replaced, so clearing the value does not run seleccionarDiagnostico, and attached again
	 * afterwards.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void obtenerDiagnosticos(Integer idExamen) {
		List<Seleccion> diagnosticos= new ArrayList<Seleccion>();
		diagnosticos= servicioDiagnostico.obtenerIdsPorIdExamen(idExamen);
		listaDiagnosticos= FXCollections.observableArrayList(diagnosticos);
		cboDiagnostico.setOnAction(null);
		cboDiagnostico.setItems(listaDiagnosticos);
		cboDiagnostico.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	    cboDiagnostico.setConverter(new ObservableListStringConverter<Seleccion>(listaDiagnosticos, Seleccion::getDescripcion));
	    cboDiagnostico.setValue(null);
	    cboDiagnostico.setOnAction((evento) -> {
			seleccionarDiagnostico((ActionEvent) evento);
		});
	}

	/**
	 * A chosen treatment enables the add and remove buttons and the duration field and suggests
	 * one day; clearing the combo disables them again.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void seleccionarTratamiento(ActionEvent event) {
		ComboBox<Seleccion> comboTratamiento = (ComboBox<Seleccion>) event.getSource();
		Seleccion tratamientoSeleccionado = comboTratamiento.getSelectionModel().getSelectedItem();
		seleccionarItemTratamiento = tratamientoSeleccionado;
		btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
		btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);
		txtDuracion.setDisable(seleccionarItemTratamiento == null);
		if (seleccionarItemTratamiento != null) {
			txtDuracion.setText("1");
		}
	}

	/**
	 * Acts only when the sex actually changes: candidates are reloaded for the current date, then
	 * limpiarPantalla resets the disease, diagnosis and treatment inputs.
	 */
	@FXML
	public void seleccionarSexo(ActionEvent event) {
		Seleccion sexo = (Seleccion) cboSexo.getSelectionModel().getSelectedItem();
		if (!sexo.equals(sexoSeleccionado)) {
			sexoSeleccionado = sexo;
			if (fechaEnfermedad != null) {
				buscarAnimales(fechaEnfermedad);
			}
			limpiarPantalla();
		}
	}
	
	/**
	 * Needs a loaded examen. It clears the treatment type and treatment combos, then empties the
	 * table when there is no draft or when the new diagnosis id differs from the draft's diagnosis
	 * code. A diagnosis with id "-2" is rejected and the combo cleared; any other one reruns
	 * mostrarRegistroEnfermedad, which may load a stored record.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void seleccionarDiagnostico(ActionEvent event) {
		if (examen != null) {
			cboTipoTratamiento.setValue(null);
			cboTratamiento.getItems().clear();
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoSeleccionado = comboDiagnostico.getSelectionModel().getSelectedItem();
			seleccionarItemDiagnostico = diagnosticoSeleccionado;
			if (diagnosticoSeleccionado != null) {
				if (enfermedadRegistro == null || (enfermedadRegistro != null && !diagnosticoSeleccionado.getId().equals(enfermedadRegistro.getCodigoDiagnostico()))) {
					tablaTratamientos.setItems(null);
					listaTratamientos= new ArrayList<TratamientoEnfermedad>();
				}
				if (!diagnosticoSeleccionado.getId().equals("-2")) {
					String codigoEnfermedad = examen.getCodigo();
					// The duration field is enabled only when the diagnosis id equals the Integer
					// 1.
					txtDuracion.setDisable(!diagnosticoSeleccionado.getId().equals(1));
					mostrarRegistroEnfermedad();
				} else {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboDiagnostico.valueProperty().set(null);
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y una enfermedad antes del diagnóstico.");
			cboDiagnostico.valueProperty().set(null);
		}
	}
	
	/**
	 * Type id 1 fills the treatment combo with the farm's medicines; any other type loads
	 * procedures matching that type's description and the disease code. Without an examen it warns
	 * and clears cboDiagnostico.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void seleccionarTipoTratamiento(ActionEvent event) {
		if (examen != null) {
			ComboBox<Seleccion> comboTipoTratamiento = (ComboBox<Seleccion>) event.getSource();
			Seleccion tipoSeleccionado = comboTipoTratamiento.getSelectionModel().getSelectedItem();
			seleccionarItemTratamiento = tipoSeleccionado;
			if (tipoSeleccionado != null) {
				cboTratamiento.setDisable(false);
				if (tipoSeleccionado.getId().equals(1)) {
					cargarComboTratamientoMedicamento();
				} else {
					cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), examen.getCodigo());	
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar un examen y diagnóstico antes del tratamiento.");
			cboDiagnostico.valueProperty().set(null);
		}
	}
	
	/**
	 * Adds the chosen type, treatment and duration as a row to the current table list, if any,
	 * copies the result into a fresh observable list, and selects the new row, which the selection
	 * listener writes back into the inputs. Nothing is stored until aceptar; repeated rows are not
	 * filtered here, but aceptar skips a product or procedure already stored for the record.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void agregarTratamiento(ActionEvent event) {
		List<TratamientosEnfermedadesModelo> listaTratamientosModelo= new ArrayList<TratamientosEnfermedadesModelo>();
		Seleccion tipoTratamiento= (Seleccion) cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = (Seleccion) cboTratamiento.getValue();
		if (tratamientoSeleccionado != null && tipoTratamiento != null) {
			ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				listaTratamientosModelo= listTratamientos;
			}
			TratamientosEnfermedadesModelo tratamiento= new TratamientosEnfermedadesModelo();
			tratamiento.setTipo(tipoTratamiento.getDescripcion());
			tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());
			tratamiento.setDuracion(Util.convertirAInteger(txtDuracion.getText()));
			listaTratamientosModelo.add(tratamiento);
			listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
	        tcTipo.setCellValueFactory(new PropertyValueFactory("tipo"));
	        tcTratamiento.setCellValueFactory(new PropertyValueFactory("tratamiento"));
	        tcDuracion.setCellValueFactory(new PropertyValueFactory("duracion"));
	        tablaTratamientos.setItems(listTratamientos);
	        tablaTratamientos.getSelectionModel().selectLast();
		}
	}
	
	/**
	 * Rebuilds a row from the current inputs and removes it from the table when contains finds it;
	 * matching relies on TratamientosEnfermedadesModelo.equals accepting a freshly built row with
	 * the same type, treatment and duration. In edit mode it also deletes the matching stored
	 * treatment of every animal in the group for this date and diagnosis.
	 */
	@SuppressWarnings("unchecked")	
	@FXML
	public void quitarTratamiento(ActionEvent event) {
		Seleccion tipoTratamiento= (Seleccion) cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = (Seleccion) cboTratamiento.getValue();
		if (tratamientoSeleccionado != null) {
			ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				TratamientosEnfermedadesModelo tratamiento= new TratamientosEnfermedadesModelo();
				tratamiento.setTipo(tipoTratamiento.getDescripcion());
				tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());
				tratamiento.setDuracion(Util.convertirAInteger(txtDuracion.getText()));
				if (listTratamientos.contains(tratamiento)) {
					listTratamientos.remove(tratamiento);
					tablaTratamientos.setItems(listTratamientos);
					if (modificarEnfermedad && diagnosticoSeleccionado != null) {
						Boolean eliminado= false;
						List<EnfermedadGrupalModelo> registrados= servicioEnfermedad.obtenerEnfermedadGrupal(fechaEnfermedad, Util.convertirAInteger(diagnosticoSeleccionado.getId()));
						for (EnfermedadGrupalModelo registrado : registrados) {
							List<TratamientoEnfermedad> tratamientosRegistrados= servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(registrado.getIdEnfermedad());
							// obtenerIdTratamiento matches by type number and by product name or
							// procedure description, so the stored days play no part.
							TratamientoEnfermedad tratamientoRegistrado = obtenerIdTratamiento(tratamientosRegistrados,tratamiento);
							if (tratamientoRegistrado != null) {
								servicioTratamientoEnfermedad.eliminar(tratamientoRegistrado);
								eliminado= true;
							}
						}
						if (eliminado) {
							modalUtil.mensajeInformacion("El tratamiento seleccionado fue eliminado de la base de datos.");
						}
					}
				} else {
					modalUtil.mensajeAdvertencia("El tratamiento seleccionado no está en la lista.");
				}
			}
		}
		
	}
	
	/**
	 * Guards run in order: at least one included animal, then a date, a parsed date and a draft
	 * record, then a diagnosis. For each animal, a stored record on that date is updated and its
	 * diagnosis links replaced, otherwise a new record is saved and linked; each table row then
	 * becomes a TratamientoEnfermedad. Any exception goes to util.guardarError and the success
	 * message is not shown.
	 */
	@FXML
	public void aceptar() {
		// This is the live item list of the view, so the loop below reads exactly what the user
		// sees included.
		listaAnimalesIncluidos= lvAnimalesIncluidos.getItems();
		if (listaAnimalesIncluidos == null || listaAnimalesIncluidos.isEmpty()) {
			modalUtil.mensajeAdvertencia("Debe seleccionar al menos un animal para el registro de enfermedad.");
			return;
		}
		try {
			// Requiring enfermedadRegistro means date, disease and diagnosis have all been set at
			// some point, since only mostrarRegistroEnfermedad builds it.
			if (txtFecha.getText()== null || txtFecha.getText().isEmpty() || fechaEnfermedad== null || enfermedadRegistro == null) {
				modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			} else {
				Boolean banderaGuardar= true;
				if (diagnosticoSeleccionado == null) {
					modalUtil.mensajeError("Debe indicar un diagnóstico" + (examen.getAfectaCuartos() ? " general. Puede indicar el más significativo"
										+ "de los encontrados en los cuartos/tetas." : "."));
					banderaGuardar= false;
				} 
				if (banderaGuardar) {
					listaAnimalesIncluidos.forEach( seleccionado-> {
						Enfermedad enfermedad= new Enfermedad();
						enfermedad.setFecha(fechaEnfermedad);
						// The Seleccion id is cast to Integer, so candidate ids must be Integer
						// objects.
						enfermedad.setIdAnimal((Integer) seleccionado.getId());
						enfermedad.setComentario(enfermedadRegistro.getComentario());
						// The lookup uses only the animal id and date, so an animal that already
						// has any record on that date gets that record updated and its diagnoses
						// replaced.
						enfermedadActual=servicioEnfermedad.obtenerPorIdAnimalFecha((Integer) seleccionado.getId(), fechaEnfermedad);
						if (enfermedadActual != null) {
							enfermedad.setId(enfermedadActual.getId());
							servicioEnfermedad.actualizar(enfermedad);
							List<DiagnosticoEnfermedad> diagnosticosEnfermedad= servicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad(enfermedad.getId());
							// Old diagnosis links are deleted before the current diagnosis is
							// linked, leaving exactly one link per saved record from this form.
							for (DiagnosticoEnfermedad diagnosticoEnfermedad : diagnosticosEnfermedad) {
								servicioDiagnosticoEnfermedad.eliminar(diagnosticoEnfermedad);
							}
							guardarDiagnosticoEnfermedad(enfermedad);
						} else {
							Enfermedad enfermedadGuardada= servicioEnfermedad.guardar(enfermedad);
							enfermedad.setId(enfermedadGuardada.getId());
							guardarDiagnosticoEnfermedad(enfermedad);
						}
						if (tablaTratamientos.getItems() != null && tablaTratamientos.getItems().size() > 0) {
							ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
							for (TratamientosEnfermedadesModelo tratamiento : listTratamientos) {
								TratamientoEnfermedad nuevoTratamiento= new TratamientoEnfermedad();
								nuevoTratamiento.setIdEnfermedad(enfermedad.getId());
								nuevoTratamiento.setDias(tratamiento.getDuracion());
								// Medicines are matched by name and the first product found is
								// used; a name with no product is skipped without saving.
								if (tratamiento.getTipo().equals("Medicamento")) {
									nuevoTratamiento.setTipo(1);
									List<Producto> productos = servicioProducto.obtenerMedicamentoNombre(tratamiento.getTratamiento());
									if (productos != null && !productos.isEmpty()) {
										nuevoTratamiento.setIdProducto(productos.get(0).getId());
										TratamientoEnfermedad tratamientoRegistrado = servicioTratamientoEnfermedad.obtenerPorIdEnfermedadProducto(enfermedad.getId(),productos.get(0).getId());
										if (tratamientoRegistrado == null) {
											servicioTratamientoEnfermedad.guardar(nuevoTratamiento);
										}
									}
								} else if (tratamiento.getTipo().equals("Medico") || tratamiento.getTipo().equals("Quirurgico")) {
									// Medico is stored as type 2 and Quirurgico as 3; the
									// procedure is found by name, type and cause "E", and a name
									// with no procedure is skipped.
									nuevoTratamiento.setTipo(tratamiento.getTipo().equals("Medico") ? 2 : 3);
									ProcedimientoMedico procedimientoMedico= servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), tratamiento.getTipo(), "E");
									if (procedimientoMedico != null) {
										nuevoTratamiento.setIdProcedimientoMedico(procedimientoMedico.getId());
										TratamientoEnfermedad tratamientoRegistrado= servicioTratamientoEnfermedad.obtenerPorIdEnfermedadProcedimientoMedico(enfermedad.getId(),procedimientoMedico.getId());
										if (tratamientoRegistrado == null) {
											servicioTratamientoEnfermedad.guardar(nuevoTratamiento);
										}
									}
								}
							}
						}
					});
					// After every animal is saved, the form is reset including the date, so the
					// next group starts from a new date entry.
					limpiarPantalla();
					fechaEnfermedad= null;
					txtFecha.setText(null);
					limpiarListas();
					modalUtil.mensajeInformacion("Se guardó el registro para los animales seleccionados.");
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Resolves a diagnosis id from the draft's disease and diagnosis codes through the examination
	 * of type "E"; returns null when no diagnosis matches. Requires enfermedadRegistro to be set.
	 */
	public Integer obtenerIdDiagnostico() {
		Integer idDiagnostico= null;
		Examen examen= servicioExamen.obtenerPorCodigoTipo(enfermedadRegistro.getCodigoEnfermedad(), "E");
		Diagnostico diagnostico= servicioDiagnostico.obtenerPorIdExamenCodigo(examen.getId(), enfermedadRegistro.getCodigoDiagnostico());
		if (diagnostico != null) {
			idDiagnostico= diagnostico.getId();
		}
		return idDiagnostico;
	}

	/**
	 * Resets the disease, diagnosis and treatment inputs and the edit state, but keeps the date,
	 * sex and animal lists. Combo action handlers are detached while values are cleared so the
	 * reset does not run seleccionarEnfermedad or seleccionarDiagnostico, then reattached.
	 */
	@SuppressWarnings("unchecked")
	public void limpiarPantalla() {
		btnEliminar.setVisible(false);
		txtDuracion.clear();
		txtComentario.clear();
		tablaTratamientos.setItems(null);
		cboTratamiento.getSelectionModel().clearSelection();
		cboEnfermedad.setOnAction(null);
		enfermedadSeleccionada = null;
		cboEnfermedad.setValue(null);
		cboEnfermedad.setOnAction((evento) -> {
			seleccionarEnfermedad((ActionEvent) evento);
		});
		cboDiagnostico.setOnAction(null);
		diagnosticoSeleccionado= null;
		cboDiagnostico.getItems().clear();
		cboDiagnostico.setValue(null);
		cboDiagnostico.setOnAction((evento) -> {
			seleccionarDiagnostico((ActionEvent) evento);
		});
		txtDuracion.setDisable(true);
		enfermedadRegistro= null;
		modificarEnfermedad = false;
		enfermedadActual= null;
		diagnosticoSeleccionado = null;
		enfermedadSeleccionada = null;
	}
	
	//cerrar
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage =(Stage)((Node)event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}
	
	/**
	 * Refresh run after date, disease or diagnosis changes. It first drops edit mode; when all
	 * three are set it builds a new draft with the examination and diagnosis codes and queries
	 * group records for that date and diagnosis id. If any exist, edit mode starts: their animals
	 * move to the included list, the last non-null stored comment is shown, and their treatments
	 * are merged into the table.
	 */
	private void mostrarRegistroEnfermedad() {
		btnEliminar.setVisible(false);
		modificarEnfermedad = false;
		listaTratamientos= new ArrayList<TratamientoEnfermedad>();
		if (fechaEnfermedad != null && enfermedadSeleccionada != null && diagnosticoSeleccionado != null) {
			enfermedadRegistro= new EnfermedadGrupalModelo();
			enfermedadRegistro.setFecha(fechaEnfermedad);
			Examen examen = servicioExamen.obtenerPorId(Util.convertirAInteger((enfermedadSeleccionada.getId())));
			enfermedadRegistro.setCodigoEnfermedad(examen.getCodigo());
			Diagnostico diagnostico= servicioDiagnostico.obtenerPorId(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
			enfermedadRegistro.setCodigoDiagnostico(diagnostico.getCodigo());
			List<EnfermedadGrupalModelo> listaRegistrados= servicioEnfermedad.obtenerEnfermedadGrupal(fechaEnfermedad, Util.convertirAInteger(diagnosticoSeleccionado.getId()));
			if (listaRegistrados != null && !listaRegistrados.isEmpty()) {
				btnEliminar.setVisible(true);
				modificarEnfermedad = true;
				listaAnimalesIncluidos= new ArrayList<Seleccion>();
				listaRegistrados.forEach(registro -> {
					// Entries are labelled by name or by code following porNombre.
					listaAnimalesIncluidos.add(new Seleccion(registro.getIdAnimal(), porNombre ? registro.getNombre() : registro.getCodigo()));
					if (registro.getComentario() != null) {
						txtComentario.setText(registro.getComentario());
					}
					List<TratamientoEnfermedad> listaTratamientosAnimal= servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(registro.getIdEnfermedad());
					if (listaTratamientosAnimal != null && !listaTratamientosAnimal.isEmpty()) {
						listaTratamientosAnimal.forEach(t -> {
							if (listaTratamientos.isEmpty()) {
								listaTratamientos.add(t);
							} else {
								// Two treatments count as the same when procedure id, product id,
								// unidentified product text and type all match, nulls included;
								// for example three animals given the same type 1 product yield
								// one row. Days are not compared, so the first animal's duration
								// is the one shown.
								Optional<TratamientoEnfermedad> registroBuscar= listaTratamientos.stream().filter(i -> (Objects.equals(i.getIdProcedimientoMedico(), t.getIdProcedimientoMedico()) && Objects.equals(i.getIdProducto(), t.getIdProducto()) && Objects.equals(i.getProductoNoIdentificado(), t.getProductoNoIdentificado()) && Objects.equals(i.getTipo(), t.getTipo()))).findFirst();
								if (!registroBuscar.isPresent()) {
									listaTratamientos.add(t);
								}
							}
						});
					}
				});
				// contains and remove depend on Seleccion equality, both to avoid duplicates in
				// the included view and to drop the same animal from the candidates.
				listaAnimalesIncluidos.stream().forEach(s-> {
					if (!lvAnimalesIncluidos.getItems().contains(s)) {
						lvAnimalesIncluidos.getItems().add(s);
					}
					lvAnimalesParaRegistro.getItems().remove(s);
				});
				lvAnimalesIncluidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			}
			// Copies whatever comment is shown, either the user's text or the stored one just
			// loaded.
			enfermedadRegistro.setComentario(txtComentario.getText());
			if (!listaTratamientos.isEmpty()) {
				cargarTratamientos();
			}
		}
	}
	
	/**
	 * Turns stored treatments into table rows. Type 1 is labelled Medicamento; types 2 and 3 take
	 * type and name from their procedure. A product id then sets the name to the product name, and
	 * a type 1 entry without product shows its unidentified product text. Stored days fill the
	 * duration when present.
	 */
	@SuppressWarnings("unchecked")
	private void cargarTratamientos() {
		List<TratamientosEnfermedadesModelo> listaTratamientosModelo= new ArrayList<TratamientosEnfermedadesModelo>();
		if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
			for (int i=0;i< listaTratamientos.size();i++) {
				TratamientosEnfermedadesModelo tratamiento= new TratamientosEnfermedadesModelo();
				Integer tipo= listaTratamientos.get(i).getTipo();
				if (tipo == 1) { //medicamento
					tratamiento.setTipo("Medicamento");
				} else if (tipo == 2 || tipo == 3) { //medico o quirurgico
					Integer idProcedimientoMedico= listaTratamientos.get(i).getIdProcedimientoMedico();
					if (idProcedimientoMedico != null) {
						ProcedimientoMedico procedimientoMedico= servicioProcedimientoMedico.obtenerPorId(idProcedimientoMedico);
						if (procedimientoMedico != null) {
							tratamiento.setTipo(procedimientoMedico.getTipo());
							tratamiento.setTratamiento(procedimientoMedico.getDescripcion());
						}
					}
				}
				if (listaTratamientos.get(i).getIdProducto() != null) {
					Integer idProducto= listaTratamientos.get(i).getIdProducto();
					Producto producto= servicioProducto.obtenerPorId(idProducto);
					tratamiento.setTratamiento(producto.getNombre());
				} else {
					if (tipo == 1) { //medicamento que no se identificó
						tratamiento.setTratamiento(listaTratamientos.get(i).getProductoNoIdentificado());
					}
				}
				if (listaTratamientos.get(i).getDias() != null) {
					tratamiento.setDuracion(listaTratamientos.get(i).getDias());
				}
				listaTratamientosModelo.add(tratamiento);
			}
		}
		ObservableList<TratamientosEnfermedadesModelo> listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
        tcTipo.setCellValueFactory(new PropertyValueFactory("tipo"));
        tcTratamiento.setCellValueFactory(new PropertyValueFactory("tratamiento"));
        tcDuracion.setCellValueFactory(new PropertyValueFactory("duracion"));
        tablaTratamientos.setItems(listTratamientos);
	}
	
	/**
	 * Lists procedures of the given type for cause "E" and the disease code; a null result leaves
	 * the combo empty and clears its value.
	 */
	@SuppressWarnings("unchecked")
	public void cargarComboTratamientoMedico(String tipo, String codigoEnfermedad) {
		cboTratamiento.getItems().clear();
		List<Seleccion> tratamientos= servicioProcedimientoMedico.obtenerPorTipoCodigoCausa(tipo, "E", codigoEnfermedad);
		if (tratamientos != null) {
			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);
			cboTratamiento.setItems(listaTratamientosSeleccion);
	        cboTratamiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	        cboTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTratamientosSeleccion, Seleccion::getDescripcion));
		} else {
			cboTratamiento.setValue(null);
		}
	}
	
	/**
	 * Lists the farm's medicines as Seleccion pairs of product id and name; a null result leaves
	 * the combo empty.
	 */
	@SuppressWarnings("unchecked")
	public void cargarComboTratamientoMedicamento() {
		cboTratamiento.getItems().clear();
		List<Producto> medicamentos= servicioProducto.obtenerMedicamentos(EntradaDatos.FINCA);
		List<Seleccion> tratamientos= new ArrayList<Seleccion>();
		if (medicamentos != null) {
			for (Producto producto : medicamentos) {
				tratamientos.add(new Seleccion(producto.getId(), producto.getNombre()));
			}
			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);
			cboTratamiento.setItems(listaTratamientosSeleccion);
	        cboTratamiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
	        cboTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTratamientosSeleccion, Seleccion::getDescripcion));
		} 
	}
	
	/**
	 * Enables or disables the diagnosis, type and comment inputs together; the duration field is
	 * only disabled here, its enabling is left to the treatment and diagnosis handlers.
	 */
	public void activarControlesAnimal(Boolean activar) {
		cboDiagnostico.setDisable(!activar);
		cboTipoTratamiento.setDisable(!activar);
		if (!activar) {
			txtDuracion.setDisable(!activar);
		}
		txtComentario.setDisable(!activar);
	}

	/**
	 * Rejects any text that is not zero to nine digits by restoring the previous value; the
	 * restore fires the listener again with accepted text, so it stops there. Example: typing "1a"
	 * reverts to "1".
	 */
	public void eventoMaskTxtDuracion() {
		txtDuracion.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (nuevoValor != null && !nuevoValor.matches("\\d{0,9}")) {
					txtDuracion.setText(anteriorValor);
				}
			}
		});
	}

	
	/**
	 * After confirmation, each stored group record on the date and diagnosis whose animal is still
	 * included loses its diagnosis links, then its treatments, then the record itself. Animals
	 * moved back to the candidates keep their records. The form and lists are then reset and the
	 * candidates reloaded for the same date.
	 */
	@FXML
	public void eliminar() {
		Optional<ButtonType> confirmacion= modalUtil.mensajeConfirmacion("¿Seguro que desea borrar el registro de esta enfermedad para los animales seleccionados? ");
		// Any answer whose button data is not OK_DONE aborts without touching stored data.
		if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
		    return;
		}
		List<EnfermedadGrupalModelo> listaRegistrados= servicioEnfermedad.obtenerEnfermedadGrupal(fechaEnfermedad, Util.convertirAInteger(diagnosticoSeleccionado.getId()));
		listaAnimalesIncluidos= lvAnimalesIncluidos.getItems();
		
		listaRegistrados.forEach(registro -> {
			Seleccion animalRegistrado= new Seleccion(registro.getIdAnimal(), (porNombre ? registro.getNombre() : registro.getCodigo()));
			// Included animals are matched to stored records by id alone.
			Optional<Seleccion> registroBuscar= listaAnimalesIncluidos.stream().filter(i -> Objects.equals(i.getId(), registro.getIdAnimal())).findFirst();
			if (registroBuscar.isPresent()) {
				Enfermedad enfermedad= servicioEnfermedad.obtenerPorId(registro.getIdEnfermedad());
				List<DiagnosticoEnfermedad> diagnosticosEnfermedad= servicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad(registro.getIdEnfermedad());
				if (diagnosticosEnfermedad != null && !diagnosticosEnfermedad.isEmpty()) {
					for (DiagnosticoEnfermedad diagnosticoEnfermedad : diagnosticosEnfermedad) {
						servicioDiagnosticoEnfermedad.eliminar(diagnosticoEnfermedad);
					}
				}
				List<TratamientoEnfermedad> listaTratamientos= servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(registro.getIdEnfermedad());
				if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
					for (TratamientoEnfermedad tratamiento : listaTratamientos) {
						servicioTratamientoEnfermedad.eliminar(tratamiento);
					}
				}
				servicioEnfermedad.eliminar(enfermedad);
			}
		});
		limpiarPantalla();
		limpiarListas();
		modalUtil.mensajeInformacion("La enfermedad grupal se eliminó.");
		buscarAnimales(fechaEnfermedad);
		btnEliminar.setVisible(false);
	}
	
	/**
	 * Finds the stored treatment for a table row: the row's type name maps to 1, 2 or 3 and must
	 * equal the stored type, then medicines match by product name or unidentified text and
	 * procedures by description. When several match, the last one in the list wins; null when none
	 * does.
	 */
	private TratamientoEnfermedad obtenerIdTratamiento(List<TratamientoEnfermedad> listaTratamientos, TratamientosEnfermedadesModelo tratamiento) {
		TratamientoEnfermedad tratamientoEncontrado= null;
		Map<String, Integer> tipos= new HashMap<String, Integer>();
		tipos.put("Medicamento",1);
		tipos.put("Medico",2);
		tipos.put("Quirurgico",3);
		for (TratamientoEnfermedad t: listaTratamientos) {
			if (t.getTipo().equals(tipos.get(tratamiento.getTipo()))) {
				if (tratamiento.getTipo().equals("Medicamento")) {
					if (t.getIdProducto() != null) {
						Producto producto= servicioProducto.obtenerPorId(t.getIdProducto());
						if (producto.getNombre().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado= t;
						}
					} else if (t.getProductoNoIdentificado() != null) {
						if (t.getProductoNoIdentificado().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado= t;
						}
					}
				} else { //medico o quirurgico
					if (t.getIdProcedimientoMedico() != null) {
						ProcedimientoMedico procedimiento= servicioProcedimientoMedico.obtenerPorId(t.getIdProcedimientoMedico());
						if (procedimiento.getDescripcion().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado= t;
						}
					}
				}
			}
		}
		return tratamientoEncontrado;
	}
	
	/**
	 * Loads a table row back into the inputs: sets the type combo, refills the treatment combo for
	 * that type, then selects the treatment found by name and enables the add and remove buttons.
	 * Any type other than Medicamento or Medico is handled as Quirurgico.
	 */
	@SuppressWarnings("unchecked")
	public void obtenerTratamiento(TratamientosEnfermedadesModelo tratamiento) {
		List<Seleccion> tipo= new ArrayList<Seleccion>();
		List<Seleccion> tratamientos= new ArrayList<Seleccion>();
		if (tratamiento.getTipo().equals("Medicamento")) {
			tipo.add(new Seleccion(1, "Medicamento"));
			List<Producto> productos = servicioProducto.obtenerMedicamentoNombre(tratamiento.getTratamiento());
			if (productos != null && !productos.isEmpty()) {
				tratamientos.add(new Seleccion(productos.get(0).getId(), tratamiento.getTratamiento()));
			}
		} else {
			ProcedimientoMedico procedimientoMedico= null;
			if (tratamiento.getTipo().equals("Medico")) {
				tipo.add(new Seleccion(2, "Medico"));
				procedimientoMedico= servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Medico", "E");
			} else {
				tipo.add(new Seleccion(3, "Quirurgico"));
				procedimientoMedico= servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Quirurgico", "E");
			}
			if (procedimientoMedico != null) {
				tratamientos.add(new Seleccion(procedimientoMedico.getId(), tratamiento.getTratamiento()));
			}
		}
		// tipo always holds exactly one entry at this point, added by one of the three branches
		// above.
		Seleccion tipoSeleccionado = tipo.get(0);
		cboTipoTratamiento.setValue(tipoSeleccionado);
		seleccionarItemTratamiento = tipoSeleccionado;
		cboTratamiento.setDisable(false);
		if (tipoSeleccionado.getId().equals(1)) {
			cargarComboTratamientoMedicamento();
		} else {
			// Procedure types need the current examen's code to reload the combo.
			cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), examen.getCodigo());	
		}
		if (!tratamientos.isEmpty()) {
			Seleccion tratamientoSeleccionado = tratamientos.get(0);
			cboTratamiento.setValue(tratamientoSeleccionado);
			seleccionarItemTratamiento= tratamientoSeleccionado;
			btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
			btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);
		}
		// A row without duration leaves the duration field as it was.
		if (tratamiento.getDuracion() != null) {
			txtDuracion.setText(tratamiento.getDuracion().toString());
		}
		
	}
	
	/**
	 * Offers Hembras with id 0 and Machos with id 1 and preselects Hembras, so sexoSeleccionado
	 * starts non-null; callers compare the description, not the id.
	 */
	@SuppressWarnings("unchecked")	
	public void cargarComboSexo() {
		List<Seleccion> sexo= new ArrayList<Seleccion>();
		sexo.add(new Seleccion(0,"Hembras"));
		sexo.add(new Seleccion(1,"Machos"));
		cboSexo.valueProperty().set(null);
		cboSexo.setEditable(false);
		listaSexos = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexos);
		cboSexo.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    cboSexo.setConverter(new ObservableListStringConverter<Seleccion>(listaSexos, Seleccion::getDescripcion));
	    cboSexo.getSelectionModel().select(0);
	    sexoSeleccionado= cboSexo.getValue();
	}
	
	/**
	 * Examinations of type "E" serve as the diseases; each Seleccion id is later converted to the
	 * Examen id.
	 */
	@SuppressWarnings("unchecked")	
	public void cargarComboEnfermedad() {
		List<Seleccion> enfermedades= servicioExamen.obtenerPorTipo("E");
		cboEnfermedad.valueProperty().set(null);
		cboEnfermedad.setEditable(false);
		listaEnfermedades = FXCollections.observableArrayList(enfermedades);
		cboEnfermedad.setItems(listaEnfermedades);
		cboEnfermedad.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	    cboEnfermedad.setConverter(new ObservableListStringConverter<Seleccion>(listaEnfermedades, Seleccion::getDescripcion));
	}
	
	/**
	 * Links a record to the current diagnosis with no position; needs diagnosticoSeleccionado,
	 * which aceptar checks before calling.
	 */
	public void guardarDiagnosticoEnfermedad(Enfermedad enfermedad) {
		DiagnosticoEnfermedad diagnosticoEnfermedad= new DiagnosticoEnfermedad();
		diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
		diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
		diagnosticoEnfermedad.setPosicion(null);
		servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
	}
	
	/**
	 * The argument only gates the call; the query uses the fechaEnfermedad field with the farm,
	 * sex and porNombre. Both views are cleared, and the included view is refilled from
	 * listaAnimalesIncluidos, which limpiarListas has just emptied.
	 */
	public void buscarAnimales(Date fechaRegistro) {
		if (fechaRegistro != null) {
			limpiarListas();
			Integer idTipoAnimal= sexoSeleccionado.getDescripcion().equals("Hembras") ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
			listaAnimalesParaRegistro= servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaEnfermedad, porNombre);			
			lvAnimalesIncluidos.getItems().clear();
			listaAnimalesIncluidos.stream().forEach(s-> lvAnimalesIncluidos.getItems().add(s));
			lvAnimalesIncluidos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			lvAnimalesParaRegistro.getItems().clear();
			listaAnimalesParaRegistro.stream().forEach(s-> lvAnimalesParaRegistro.getItems().add(s));
			lvAnimalesParaRegistro.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			
		}
	}
	
	/**
	 * Replaces both backing lists and empties both views; date and selections stay untouched.
	 */
	public void limpiarListas() {
		listaAnimalesIncluidos= new ArrayList<Seleccion>();
		listaAnimalesParaRegistro= new ArrayList<Seleccion>();
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().clear();
	}
	
	/**
	 * Selected items are copied first, because removing from the source list shifts the indices
	 * the selection model reports. The included list is re-sorted by label after each move.
	 */
	public void incluirSelecciones() {
		ObservableList<Seleccion> listaSelecciones= FXCollections.observableArrayList();
		ObservableList<Integer> indices= lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
		}
		for (Seleccion seleccion: listaSelecciones) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			// Sorting uses String.compareTo on the labels, so uppercase sorts before lowercase and
			// "10" before "9".
			lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	/**
	 * Moves every candidate to the included list and sorts it once.
	 */
	@FXML
	public void incluirTodas(ActionEvent event) {
		ObservableList<Seleccion> elementos= lvAnimalesParaRegistro.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesIncluidos.getItems().add(seleccion);
		}
		lvAnimalesParaRegistro.getItems().clear();
		lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}
	
	/**
	 * Moves only the single selected item, if any.
	 */
	public void incluirSeleccion() {
		Seleccion seleccion= (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	/**
	 * Mirror of incluirSelecciones, returning selected included animals to the candidates.
	 */
	public void excluirSelecciones() {
		ObservableList<Seleccion> listaSelecciones= FXCollections.observableArrayList();
		ObservableList<Integer> indices= lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
		}
		for (Seleccion seleccion: listaSelecciones) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	/**
	 * Mirror of incluirSeleccion for the included list.
	 */
	public void excluirSeleccion() {
		Seleccion seleccion= (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}
	
	@FXML
	public void incluirSeleccionado(ActionEvent event) {
		incluirSelecciones();
	}
	
	@FXML
	public void excluirSeleccionado(ActionEvent event) {
		excluirSelecciones();
	}
	
	@FXML
	public void excluirTodas(ActionEvent event) {
		ObservableList<Seleccion> elementos= lvAnimalesIncluidos.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}
	
	/**
	 * Switching between code and name re-parses the date and reloads candidates with the new
	 * labels; the reload also empties the included list. An unparsable date clears and refocuses
	 * the field and empties both lists.
	 */
	public void listenerAnimalesPor() {
		tgAnimalesPor.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ObservableValue<? extends Toggle> observable, Toggle anteriorValor, Toggle nuevoValor) -> {
			porNombre = rbNombre.isSelected();
			Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
			if (mapFecha.containsKey(1)) {
				txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
				fechaEnfermedad= mapFecha.get(1);
				buscarAnimales(fechaEnfermedad);
			}	else {
				txtFecha.clear();
				txtFecha.requestFocus();
				limpiarListas();
			}
		});
	}
	
	/**
	 * Checking the box loads the farm's lots and shows the lot controls; unchecking only hides
	 * them and keeps any selection already made.
	 */
	public void mostrarLoteListener() {
		chkSeleccionLote.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
			if (chkSeleccionLote.isSelected()) {
				buscarLotes();
				lbLote.setVisible(true);
				cboLote.setVisible(true);
			}else {
				lbLote.setVisible(false);
				cboLote.setVisible(false);
			}
		});
	}
	
	/**
	 * Fills cboLote with the farm's groups through Util.cargarDatos and keeps the combo it
	 * returns.
	 */
	public void buscarLotes() {
		List<Seleccion> grupos= servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		cboLote= Util.cargarDatos(cboLote, grupos);
	}
	
	/**
	 * Choosing a lot selects its animals among the candidates for the current date.
	 */
	public void seleccionLoteListener() {
        cboLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
            @Override
            public void changed(ObservableValue ov, Seleccion anteriorValor, Seleccion nuevoValor) {
				Seleccion seleccion = (Seleccion) cboLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion, fechaEnfermedad);
            }
        });
    }
	
	/**
	 * Needs both a lot and a date. The lot's animal ids on that date are mapped to their positions
	 * in the candidate view; for example lot animals 7 and 9 with candidates [3, 7, 9] give
	 * indices [1, 2]. Lot animals that are not candidates are ignored, and the indices are added
	 * to any existing selection.
	 */
	public void marcarMultiples(Seleccion lote, Date fecha) {
		if (lote != null && fecha != null) {
			// Seleccion ids are turned into Integer through their string form.
			List<Lotes> lotes= servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf((lote.getId()))), fecha);
			if (lotes != null) {
				List<Integer> idLotes= lotes.stream().map( l -> l.getIdAnimal()).collect(Collectors.toList());
				ObservableList<Seleccion> listaAnimales= lvAnimalesParaRegistro.getItems();
				List<Integer> animalesParaRegistro= listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
	            List<Integer> idAnimales= new ArrayList<Integer>();
				for (Integer i:idLotes ) {
	            	if (animalesParaRegistro.contains(i)) {
	            		idAnimales.add(animalesParaRegistro.indexOf(i));
	            	}
	            }
				if (!idAnimales.isEmpty()) {
					if (idAnimales.size() == 1) {
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
					} else {
						// selectIndices takes a first index plus varargs, hence the split into the
						// head index and the rest as an int array.
						List<Integer> idAnimalesAux= idAnimales.subList(1, idAnimales.size());
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt( i-> i ).toArray());
					}
				}
			}
		}
	}
	
	/**
	 * Sets each button's icon from the named image through util.iconoBoton.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar,"Closed.png");
		util.iconoBoton(btnPasar,"Pasar.png");
		util.iconoBoton(btnRegresar,"Return.png");
		util.iconoBoton(btnEliminar,"Eliminar.png");
		util.iconoBoton(btnAgregarTratamiento,"Mas.png");
		util.iconoBoton(btnQuitarTratamiento,"Menos.png");
	}

	
	/**
	 * The accessors below only read or replace fields; setting them does not refresh any control.
	 */
	public List<EventosEnfermedadesModelo> getListaEventos() {
		return listaEventos;
	}

	public void setListaEventos(List<EventosEnfermedadesModelo> listaEventos) {
		this.listaEventos = listaEventos;
	}

	public List<TratamientoEnfermedad> getListaTratamientos() {
		return listaTratamientos;
	}

	public void setListaTratamientos(List<TratamientoEnfermedad> listaTratamientos) {
		this.listaTratamientos = listaTratamientos;
	}

	public Seleccion getSeleccionarItemComboNumero() {
		return seleccionarItemComboNumero;
	}

	public void setSeleccionarItemComboNumero(Seleccion seleccionarItemComboNumero) {
		this.seleccionarItemComboNumero = seleccionarItemComboNumero;
	}

	public Seleccion getSeleccionarItemComboNombre() {
		return seleccionarItemComboNombre;
	}

	public void setSeleccionarItemComboNombre(Seleccion seleccionarItemComboNombre) {
		this.seleccionarItemComboNombre = seleccionarItemComboNombre;
	}

	public Seleccion getSeleccionarItemEnfermedad() {
		return seleccionarItemEnfermedad;
	}

	public void setSeleccionarItemEnfermedad(Seleccion seleccionarItemEnfermedad) {
		this.seleccionarItemEnfermedad = seleccionarItemEnfermedad;
	}

	public Seleccion getSexoSeleccionado() {
		return sexoSeleccionado;
	}

	public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
		this.sexoSeleccionado = sexoSeleccionado;
	}

	public Seleccion getEnfermedadSeleccionada() {
		return enfermedadSeleccionada;
	}

	public void setEnfermedadSeleccionada(Seleccion enfermedadSeleccionada) {
		this.enfermedadSeleccionada = enfermedadSeleccionada;
	}

	public Seleccion getDiagnosticoSeleccionado() {
		return diagnosticoSeleccionado;
	}

	public void setDiagnosticoSeleccionado(Seleccion diagnosticoSeleccionado) {
		this.diagnosticoSeleccionado = diagnosticoSeleccionado;
	}

	public Seleccion getSeleccionarItemTratamiento() {
		return seleccionarItemTratamiento;
	}

	public void setSeleccionarItemTratamiento(Seleccion seleccionarItemTratamiento) {
		this.seleccionarItemTratamiento = seleccionarItemTratamiento;
	}

	public Seleccion getSeleccionarItemDiagnostico() {
		return seleccionarItemDiagnostico;
	}

	public void setSeleccionarItemDiagnostico(Seleccion seleccionarItemDiagnostico) {
		this.seleccionarItemDiagnostico = seleccionarItemDiagnostico;
	}

	public EnfermedadGrupalModelo getEnfermedadRegistro() {
		return enfermedadRegistro;
	}

	public void setEnfermedadRegistro(EnfermedadGrupalModelo enfermedadRegistro) {
		this.enfermedadRegistro = enfermedadRegistro;
	}
}
