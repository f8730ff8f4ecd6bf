/*
 * Backs a dialog that lists the animals chosen for a vaccination, deworming or similar treatment
 * and lets the user tick which ones received it. The caller passes its data through
 * initializeParams. That method loads the program's day offsets first, because those offsets feed
 * the query that builds the per-animal rows. Each row's checkbox flag moves the row between a list
 * of records to save and a list of records to remove, and the mark-all and clear-all handlers
 * rebuild both lists. On accept, ticked animals get treatment records, matching records for
 * unticked animals are deleted, and the calling screen is reset before the window closes.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

/**
 * Implements InitializableParams so the opener can hand its data in a map after FXML loading; the
 * table itself is filled from initializeParams, not from initialize.
 */
public class EntradaDatosDeVacucancionDesparacitacionControlador implements InitializableParams {

    
    /**
     * Treatment date given by the caller; aceptar re-reads it from the read-only date field in
     * dd/MM/yyyy form before saving.
     */
    private Date fechaRegistro;
    /**
     * Holds the last date parsed from the date field by aceptar or eliminatratamiento.
     */
    private Date fechaRegistroEliminar;
    private List<Seleccion> listaAnimales;
    private List<Object[]> listaDatosProgramaTratamiento;
    private ActionEvent eventoPantallaLista;
    private int sexo;
    private int idProgramaTratamiento;
    private int idProducto;
    /**
     * Day offsets read from the treatment program; they stay 0 when no positive program id is
     * given, and the first two are passed to the per-animal query.
     */
    private int DiasEnQueInicia = 0;
    private int DiasEnQueTermina = 0;
    /**
     * Treatment type id stamped on every saved record and used as a key when looking up records to
     * delete.
     */
    private int tratamientoTipo = 0;
    private int DiasEnQueVence = 0;
    private int registroActual=0;

    private String aplicadosPor;
    /**
     * Ids collected from listaAnimales while filling the table; the list is appended to, not
     * cleared.
     */
    private List<Integer> listaIdAnimales = new ArrayList<Integer>();
    private List<AplicacionVacunasAnimalesModelo> listaDatosAnimales = new ArrayList<AplicacionVacunasAnimalesModelo>();
    /**
     * Rows whose checkbox is ticked; aceptar writes one record for each of them, or one per
     * product when a product group is given.
     */
    private List<AplicacionVacunasAnimalesModelo> listaSeleccionada = new ArrayList<AplicacionVacunasAnimalesModelo>();
    /**
     * Rows that are unticked; aceptar looks up and deletes any existing record for each of them on
     * the chosen date.
     */
    private List<AplicacionVacunasAnimalesModelo> listaAnimalesBorrar = new ArrayList<AplicacionVacunasAnimalesModelo>();

    @FXML
    private TextField textFechaEntradaDatosVacunacionDesparacitacion;
    @FXML
    private TextField textProductoEnteadasDatos;
    @FXML
    private TextField textDescripcionEnteadasDatos;
    @FXML
    private TextField textTotalAnimalesEntradaDatos;

    @FXML
    private CheckBox chkMarcarTodas;
    @FXML
    private CheckBox chkDesmarcarTodas;

    @FXML
    private TableView tablaAnimales = new TableView();
    @FXML
    private TableColumn colAnimal = new TableColumn();
    @FXML
    private TableColumn colNacimiento = new TableColumn();
    @FXML
    private TableColumn colEdad = new TableColumn();
    @FXML
    private TableColumn colLac = new TableColumn();
    @FXML
    private TableColumn colParto = new TableColumn();
    @FXML
    private TableColumn colAnterior = new TableColumn();
    @FXML
    private TableColumn colPosterior = new TableColumn();
    @FXML
    private TableColumn colInicia = new TableColumn();
    @FXML
    private TableColumn colTermina = new TableColumn();
    @FXML
    private TableColumn colAplicado = new TableColumn();

    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnCerrar;

    
    
    @Inject
    private VentanaUtil ventanaUtil;
     
    @Inject
    private Util util;

    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;

    @Inject
    private AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ModalUtil modalUtil;
    


    private ObservableList<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar;
    /**
     * Display format of the date field and date cells; the second format is used to round-trip the
     * parsed date before record lookups.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DateFormat dateFormatBD = new SimpleDateFormat("yyyy-MM-dd");
    Alert alert;
    /**
     * Products to apply together; when non-null and non-empty they take the place of idProducto,
     * giving one record per product per animal.
     */
    public List<Seleccion> grupoProductosAplicar;
    public List<Integer> listaIdProduntosGrupoAplicar = new ArrayList<>(); 
    /**
     * Calling screen; aceptar calls its reiniciarPantalla, so it must arrive in the params before
     * accept is pressed.
     */
    private VacunacionDesparasitacionOtrasControlador  vacunaDespaVitam;
    
    /**
     * FXML initialize runs before initializeParams, so only the button icons are set here.
     */
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        registroActual=0;
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
    	fechaRegistro = (Date) params.get("fechaRegistro");
        textFechaEntradaDatosVacunacionDesparacitacion.setText(Util.convertirAString(params.get("fechaRegistro")));
        textProductoEnteadasDatos.setText((String) params.get("Producto"));
        textDescripcionEnteadasDatos.setText((String) params.get("Programacion"));
        eventoPantallaLista = (ActionEvent) params.get("EventoPantallaLista");
        listaAnimales = (List<Seleccion>) params.get("ListaAnimales");
        listaDatosAnimales = (List<AplicacionVacunasAnimalesModelo>) params.get("ListaAnimalesVacunar");
        sexo = (int) params.get("Sexo");
        aplicadosPor = (String) params.get("aplicadosPor");
        String cantidadAnimales = String.valueOf(listaAnimales.size());
        textTotalAnimalesEntradaDatos.setText(cantidadAnimales);
        idProducto = (int) params.get("idProducto");
        idProgramaTratamiento = (int) params.get("idProgramaTratamiento");
        tratamientoTipo = (int) params.get("tratamientoTipo");
        grupoProductosAplicar = (List<Seleccion>) params.get("grupoProductosAplicar");
        vacunaDespaVitam = (VacunacionDesparasitacionOtrasControlador) params.get("vacunaDesparasitaVitamina");
 
        // Order matters: the program offsets must be loaded before llenarTablaAnimales passes them
        // to datosAnimal.
        configurarPantalla();
        obtenerDatodProgramaTratamiento();
        llenarTablaAnimales();
    }

    @FXML
    private void aceptar(ActionEvent event) {
    	String fechaAux = textFechaEntradaDatosVacunacionDesparacitacion.getText();
        String aux = null;
        Date eliminarRegistro = null;
        try {
            fechaRegistroEliminar = dateFormat.parse(fechaAux);
            aux = dateFormatBD.format(fechaRegistroEliminar);
            eliminarRegistro = dateFormatBD.parse(aux);
        } catch (ParseException ex) {
        }
        // With at least one ticked row, records are saved first, then records for unticked rows
        // are removed, then the user is told and the window closes.
        if (listaSeleccionada.size() > 0) {
        	try {
				fechaRegistro=dateFormat.parse(textFechaEntradaDatosVacunacionDesparacitacion.getText());
			} catch (ParseException e) {
				Logger.getLogger(EntradaDatosDeVacucancionDesparacitacionControlador.class.getName()).log(Level.SEVERE, null, e);
			}
          
            // Example: a group of 2 products and 3 ticked animals makes 6 saved records, all with
            // the same type and date.
            if(grupoProductosAplicar!=null && grupoProductosAplicar.size()>0) {
            	for (Seleccion obj : grupoProductosAplicar) {
                	for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : listaSeleccionada) {
                		Tratamiento tratamiento = new Tratamiento();
                        tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                        tratamiento.setIdTratamientoTipo(tratamientoTipo);
                        tratamiento.setIdProducto((Integer) obj.getId());
                        tratamiento.setFecha(fechaRegistro);
                        servicioTratamiento.guardar(tratamiento);
                    }
            	}
            }else {
            	// Without a product group, each ticked animal gets a single record for idProducto.
            	for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : listaSeleccionada) {
                    Tratamiento tratamiento = new Tratamiento();
                    tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                    tratamiento.setIdTratamientoTipo(tratamientoTipo);
                    tratamiento.setIdProducto(idProducto);
                    tratamiento.setFecha(fechaRegistro);
                    servicioTratamiento.guardar(tratamiento);
                }
            }
        	
        	eliminatratamiento(eliminarRegistro);
        	
        	
            // The count shown is the number of ticked rows, not the number of records saved, which
            // can be larger with a product group.
            modalUtil.mensajeConfirmacion("El producto se le aplic\u00f3 a " + listaSeleccionada.size() + " animal(es)\nSe aplic\u00f3 el dia " + new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistro));
            
            
            
            // The parent screen is reset before this window closes; the accept button's event is
            // reused, and its source sits in this window.
            vacunaDespaVitam.reiniciarPantalla(event);
            
            this.cancelar(event);
            
        } else {
        	
        	// With nothing ticked, no record is saved, but records for unticked animals are still
        	// removed and the message reports 0 animals with the raw field text as the date.
        	eliminatratamiento(eliminarRegistro);
        	modalUtil.mensajeConfirmacion("El producto se le aplic\u00f3 a " + listaSeleccionada.size() + " animal(es)\nSe aplic\u00f3 el dia " + textFechaEntradaDatosVacunacionDesparacitacion.getText());
            vacunaDespaVitam.reiniciarPantalla(event);
            this.cancelar(event);
        }
    }

    @FXML
    private void cancelar(ActionEvent event) {
        Stage actual = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actual.close();
    }
    
    /**
     * Does nothing when no row is unticked; otherwise the lookup date is rebuilt from the date
     * field the same way aceptar builds it.
     */
    public void eliminatratamiento(Date fecha) {
    	
        if (!listaAnimalesBorrar.isEmpty()) {
        	
        	String fechaAux = textFechaEntradaDatosVacunacionDesparacitacion.getText();
            String aux = null;
            Date eliminarRegistro = null;
            try {
                fechaRegistroEliminar = dateFormat.parse(fechaAux);
                aux = dateFormatBD.format(fechaRegistroEliminar);
                eliminarRegistro = dateFormatBD.parse(aux);
            } catch (ParseException ex) {
            	
            	
            }
             
            
        	// Like the save path, this needs a non-empty group. An empty group list here falls
        	// back to idProducto, as the save path does.
        	if(grupoProductosAplicar!=null && grupoProductosAplicar.size()>0) {
        		for (Seleccion obj : grupoProductosAplicar) {
                    for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : listaAnimalesBorrar) {
                        Tratamiento tratamiento = new Tratamiento();
                        tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                        tratamiento.setIdTratamientoTipo(tratamientoTipo);
                        tratamiento.setIdProducto((Integer) obj.getId());
                        tratamiento.setFecha(eliminarRegistro);
                        
                        // A record is deleted only if the service finds one matching this animal,
                        // date, type and product; animals with no such record are skipped.
                        Tratamiento tratamientoAEliminar = servicioTratamiento.
                        		obtenerPorIdAnimalFechaTipoProducto(tratamiento.getIdAnimal(), tratamiento.getFecha(),tratamientoTipo, tratamiento.getIdProducto());
                 	   
                 	   if(tratamientoAEliminar!=null) 
                 		   servicioTratamiento.eliminar(tratamientoAEliminar.getId());
                        
                    }
        		}
        	}else {
        		for (AplicacionVacunasAnimalesModelo aplicacionTratamiento : listaAnimalesBorrar) {
                    Tratamiento tratamiento = new Tratamiento();
                    tratamiento.setIdAnimal(aplicacionTratamiento.getId());
                    tratamiento.setIdTratamientoTipo(tratamientoTipo);
                    tratamiento.setIdProducto(idProducto);
                    tratamiento.setFecha(eliminarRegistro);
                    
                    // Same lookup keyed on idProducto alone; nothing is deleted when there is no
                    // match.
                    Tratamiento tratamientoAEliminar = servicioTratamiento.
                    		obtenerPorIdAnimalFechaTipoProducto(tratamiento.getIdAnimal(), tratamiento.getFecha(),tratamientoTipo, idProducto);
             	   if(tratamientoAEliminar!=null) {
             		  
             		   servicioTratamiento.eliminar(tratamientoAEliminar.getId());
             	   }
                    
                    
                }
        	}
        }
    }

    /**
     * The four summary fields are display-only, so the date the accept handler parses is the one
     * set from the params.
     */
    private void configurarPantalla() {
        textFechaEntradaDatosVacunacionDesparacitacion.setEditable(false);
        textProductoEnteadasDatos.setEditable(false);
        textDescripcionEnteadasDatos.setEditable(false);
        textTotalAnimalesEntradaDatos.setEditable(false);
    }

    /**
     * Seleccion ids are turned into ints through toString, so each id must print as a plain
     * integer or parseInt throws NumberFormatException.
     */
    private void llenarTablaAnimales() {
        textFechaEntradaDatosVacunacionDesparacitacion.getText();
        for (Seleccion s : listaAnimales) {
            listaIdAnimales.add(Integer.parseInt(s.getId().toString()));
        }
        // The service returns one row per animal, with dates and a preset aplicar flag, computed
        // from sex, date, product, the two offsets and the program.
        listaDatosAnimales = servicioProgramaTratamiento.datosAnimal(listaIdAnimales, EntradaDatos.FINCA, sexo, fechaRegistro, idProducto, DiasEnQueInicia, DiasEnQueTermina,idProgramaTratamiento);
        
        // Rows arrive pre-split by that flag: unticked ones go to the delete list and ticked ones
        // to the selected list.
        listaAnimalesBorrar = new ArrayList<>();
        
        if(listaDatosAnimales != null) {
	        for (AplicacionVacunasAnimalesModelo modelo : listaDatosAnimales) {
	        	if(!modelo.getAplicar()) {
	        		listaAnimalesBorrar.add(modelo);
	        	}else {
	        		listaSeleccionada.add(modelo);
	        	}
			}
        }
        listaAnimalesVacunar = FXCollections.observableArrayList(listaDatosAnimales);
        // aplicadosPor must be non-null; "numero" shows the animal code, and any other value shows
        // the animal name.
        if (aplicadosPor.equals("numero")) {
            colAnimal.setCellValueFactory(new PropertyValueFactory("codigo"));
        } else {
            colAnimal.setCellValueFactory(new PropertyValueFactory("animal"));
        }
        tablaAnimales.setEditable(true);
        colNacimiento.setCellValueFactory(new PropertyValueFactory("nacimiento"));
        // Each date column renders its Date as dd/MM/yyyy text through Util's converting cell
        // factory.
        colNacimiento.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });
        colEdad.setCellValueFactory(new PropertyValueFactory("edad"));
        colLac.setCellValueFactory(new PropertyValueFactory("lac"));
        colParto.setCellValueFactory(new PropertyValueFactory("parto"));
        colParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });
        colAnterior.setCellValueFactory(new PropertyValueFactory("anterior"));
        colAnterior.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });
        colPosterior.setCellValueFactory(new PropertyValueFactory("Posterior"));
        colPosterior.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });
        colInicia.setCellValueFactory(new PropertyValueFactory("inicia"));
        colInicia.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });

        colTermina.setCellValueFactory(new PropertyValueFactory("termina"));
        colTermina.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) column -> {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.format(column);
        });
        colAplicado.setCellValueFactory(
        		new PropertyValueFactory<AplicacionVacunasAnimalesModelo, Boolean>("aplicar")
        	);
        // A fresh property is built from the row's flag each time the cell asks for its value;
        // ticking the box writes into it, and the listener below updates the row and the two
        // lists.
        colAplicado.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<AplicacionVacunasAnimalesModelo, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<AplicacionVacunasAnimalesModelo, Boolean> param) {
            	final AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo = param.getValue();
                 
                final SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(aplicacionVacunasAnimalesModelo.getAplicar());
                 
                booleanProp.addListener(new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                        // Keeps the selected and to-delete lists in sync with the checkbox
                    	aplicacionVacunasAnimalesModelo.setAplicar(newValue);
                    	   
                        // When a box is ticked, the row is added to the selected list only if it
                        // is absent and is taken out of the delete list; its flag ends up true.
                        if (newValue) {
                        	AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloAux = aplicacionVacunasAnimalesModelo;
                        	boolean agregado = listaSeleccionada.contains(aplicaVacunaAnimalModeloAux);
                        	
                        	
                        	if(!agregado) {
                        		listaSeleccionada.add(aplicaVacunaAnimalModeloAux);
                        		AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloEliminar = aplicaVacunaAnimalModeloAux;
                        		aplicaVacunaAnimalModeloEliminar.setAplicar(agregado);
                        		if(listaAnimalesBorrar.contains(aplicaVacunaAnimalModeloEliminar)) 
                        			listaAnimalesBorrar.remove(aplicaVacunaAnimalModeloEliminar);
                        	}
                        	aplicaVacunaAnimalModeloAux.setAplicar(true);
                        	tablaAnimales.refresh();
                        }
                        
                        // A true old value means the box was unticked, so the row leaves the
                        // selected list and joins the delete list; only one branch runs per
                        // change, since the old and new values differ.
                        if (oldValue) {
                        	aplicacionVacunasAnimalesModelo.setAplicar(false);
                        	AplicacionVacunasAnimalesModelo aplicaVacunaAnimalModeloAux = aplicacionVacunasAnimalesModelo;
                        	listaSeleccionada.remove(aplicaVacunaAnimalModeloAux);
                        	listaAnimalesBorrar.add(aplicaVacunaAnimalModeloAux); 
                        }
                        
                    }
                });
                 
                return booleanProp;
            }
        });
        // With no selected-state callback, CheckBoxTableCell ties its checkbox to the column's
        // cell value, which is the property built above.
        colAplicado.setCellFactory(new Callback<TableColumn<AplicacionVacunasAnimalesModelo,Boolean>,TableCell<AplicacionVacunasAnimalesModelo,Boolean>>(){
            @Override
            public CheckBoxTableCell<AplicacionVacunasAnimalesModelo, Boolean> call(TableColumn<AplicacionVacunasAnimalesModelo, Boolean> p) {
               CheckBoxTableCell<AplicacionVacunasAnimalesModelo, Boolean> cell = new CheckBoxTableCell<AplicacionVacunasAnimalesModelo,Boolean>();
               cell.setAlignment(Pos.CENTER);
        	   cell.getSelectedStateCallback();
               return cell;             
            }
        }); 
       
        // The table shows listaAnimalesVacunar, a new list over the service rows; the row objects
        // are shared, so flag changes show in both lists.
        tablaAnimales.setItems(listaAnimalesVacunar);
        tablaAnimales.getSelectionModel().cellSelectionEnabledProperty().set(true);
    }

    /**
     * obtenerValoresDia is called before the id check, but its result is read only when the id is
     * positive, and then it must be non-null; otherwise all three offsets are 0.
     */
    private void obtenerDatodProgramaTratamiento() {
        DatosProgramaTratamientoModelo datosProgramaTratamientoModelo = null;
        datosProgramaTratamientoModelo = servicioProgramaTratamiento.obtenerValoresDia(idProgramaTratamiento);
        if (idProgramaTratamiento > 0) {
            DiasEnQueInicia = datosProgramaTratamientoModelo.getLapsoInicia();
            DiasEnQueTermina = datosProgramaTratamientoModelo.getLapsoTermina();
            DiasEnQueVence = datosProgramaTratamientoModelo.getLapsoVence();
        } else {
            DiasEnQueInicia = 0;
            DiasEnQueTermina = 0;
            DiasEnQueVence = 0;
        }
    }

    @FXML
    private void marcarDesmarcarTodos(ActionEvent event) {
        Object rbFuente = event.getSource();
        Boolean todas = false;
        Boolean ninguna = false;
        Boolean all = false;
        if (rbFuente.equals(chkMarcarTodas)) {
            todas = true;
            ninguna = false;
            chkDesmarcarTodas.setSelected(!todas);
        } else {
            ninguna = true;
            todas = false;
            chkMarcarTodas.setSelected(!ninguna);
        }
        if (todas) {
        	
        	// Marking all rebuilds the selected list from rows with an id above 0 and then empties
        	// the delete list, so a row with an id of 0 or less is neither saved nor deleted.
        	listaSeleccionada.removeAll(listaSeleccionada);
        	for (int i = 0; i < listaDatosAnimales.size(); i++) {
        		AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo=listaDatosAnimales.get(i);
        		Integer numeroAsignado= aplicacionVacunasAnimalesModelo.id;
        		listaDatosAnimales.set(i, aplicacionVacunasAnimalesModelo).setAplicar(todas);
				if(numeroAsignado>0) {
					listaSeleccionada.add(listaDatosAnimales.get(i));
					listaAnimalesBorrar.remove(listaDatosAnimales.get(i));
				}
			}
        	listaAnimalesBorrar.removeAll(listaAnimalesBorrar);
        } else {
            // Clearing all moves every selected row into the delete list, so a later accept
            // deletes their records for the date.
            for (int i = 0; i < listaDatosAnimales.size(); i++) {
        		AplicacionVacunasAnimalesModelo aplicacionVacunasAnimalesModelo=listaDatosAnimales.get(i);
        		listaDatosAnimales.set(i, aplicacionVacunasAnimalesModelo).setAplicar(false);
			}
            listaAnimalesBorrar.addAll(listaSeleccionada);
        	listaSeleccionada.removeAll(listaSeleccionada);
            colAplicado.getColumns().clear();
        }
        // refresh rebuilds the cells so each checkbox picks up its row's new flag.
        tablaAnimales.refresh();
    }

    
    /**
     * Uses the injected util and the FXML buttons, so it must run after injection and loading, as
     * it does from initialize.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnAceptar, "Vacuna.png");
    }
    
    /**
     * Round-trips the object through Java serialization in memory to return an independent copy;
     * the object graph must be Serializable, and any failure prints the stack trace and returns
     * null.
     */
    private static Object deepCopy( Object object ) {
    	   try {
    	      java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
    	      java.io.ObjectOutputStream outputStrm = new java.io.ObjectOutputStream( outputStream );
    	      outputStrm.writeObject( object );
    	      java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream( outputStream.toByteArray() );
    	      java.io.ObjectInputStream objInputStream = new java.io.ObjectInputStream( inputStream );
    	      return objInputStream.readObject();
    	   }
    	   catch (Exception e) {
    	      e.printStackTrace();
    	      return null;
    	   }
    	}

	/**
	 * The list backing the table, set when the table is filled; setting another list here does not
	 * change what the table shows, since setItems is called only during filling.
	 */
	public ObservableList<AplicacionVacunasAnimalesModelo> getListaAnimalesVacunar() {
		return listaAnimalesVacunar;
	}

	public void setListaAnimalesVacunar(ObservableList<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar) {
		this.listaAnimalesVacunar = listaAnimalesVacunar;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public DateFormat getDateFormatBD() {
		return dateFormatBD;
	}

	public void setDateFormatBD(DateFormat dateFormatBD) {
		this.dateFormatBD = dateFormatBD;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public List<Seleccion> getGrupoProductosAplicar() {
		return grupoProductosAplicar;
	}

	public void setGrupoProductosAplicar(List<Seleccion> grupoProductosAplicar) {
		this.grupoProductosAplicar = grupoProductosAplicar;
	}

	public List<Integer> getListaIdProduntosGrupoAplicar() {
		return listaIdProduntosGrupoAplicar;
	}

	public void setListaIdProduntosGrupoAplicar(List<Integer> listaIdProduntosGrupoAplicar) {
		this.listaIdProduntosGrupoAplicar = listaIdProduntosGrupoAplicar;
	}

	public VacunacionDesparasitacionOtrasControlador getVacunaDespaVitam() {
		return vacunaDespaVitam;
	}

	public void setVacunaDespaVitam(VacunacionDesparasitacionOtrasControlador vacunaDespaVitam) {
		this.vacunaDespaVitam = vacunaDespaVitam;
	}

   
    
}
