/*
 * Manages a window for editing a farm's food catalogue. It shows a table of the farm's own foods,
 * a table of standard foods used as templates, and a form with name, type, presentation, quantity,
 * price and total. initialize fills both tables and both combos, then attaches listeners:
 * selecting a row copies it into the form, text masks restrict the numeric fields, and focus-loss
 * handlers keep price, quantity and total consistent. Leaving the name field looks the name up
 * through the food service and either loads that food or clears the rest of the form. aceptar
 * saves or updates the food named in the form, eliminar deletes it after usage and confirmation
 * checks, and both end by clearing the form and reloading the farm table.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoAlimento;
import com.fennemex.vampp.constantes.TipoPresentacionAlimento;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.AlimentoEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioAlimentoEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Controller bound by FXML; services and helpers arrive by field injection after construction, so
 * none of them can be used in a constructor.
 */
public class TablaAlimentosControlador implements Initializable {

	/**
	 * Supplies the type combo's options and is queried again to match a stored type text back to
	 * one of those options.
	 */
	@Inject
	private TipoAlimento tipoAlimento;
	
	@Inject
	private TipoPresentacionAlimento tipoPresentacionAlimento;
	
	@Inject
	private ModalUtil modalUtil;
	
	@Inject
	private Util util;
	
	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
	
	@Inject
	private ServicioAlimento servicioAlimento;
	
	@Inject
	private ServicioAlimentoEstandar servicioAlimentoEstandar;
	
	@Inject
	private ServicioAlimentacion servicioAlimentacion;
	
	private List<Seleccion> gruposAlimentacion;
	private List<Seleccion> grupos;
	/**
	 * Holds the last list the food service returned for the farm; it is replaced on every reload
	 * of the farm table and is null when the service returns null.
	 */
	private List<Alimento> listaAlimentos;
	private List<AlimentoEstandar> listaAlimentosEstandar;
	
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Formats computed totals and prices with at most two decimals and no trailing zeros, so 12.5
	 * shows as "12.5", 10.0 as "10" and 3.456 as "3.46".
	 */
	private DecimalFormat df1 = new DecimalFormat("0.##");
	
	/**
	 * Options come from tipoAlimento; when a row is loaded the option is matched by description,
	 * and on save the chosen option's description is stored in the food.
	 */
	@FXML
	private ComboBox<Seleccion> cmbTipo;
	private ObservableList<Seleccion> listaGrupos;
	
	@FXML
	private ComboBox<Seleccion> cmbPresentacion;
	
	/**
	 * The FXML loader assigns the view's control over this default instance when the view declares
	 * a matching fx:id, so the control shown is the one from the view.
	 */
	@FXML
	private TextField txtNombre = new TextField();
	
	@FXML
	private TextField txtPrecio = new TextField();
	
	@FXML
	private TextField txtTotal = new TextField();
	
	@FXML
	private TextField txtCantidad = new TextField();
		
	@FXML
	private Button btnAgregar = new Button();
	
	@FXML
	private Button btnEliminar = new Button();
	
	@FXML
	private Button btnCerrar = new Button();
	
	
	/**
	 * Lists the farm's foods; selecting a row loads that food into the form in edit mode.
	 */
	@FXML
	private TableView<Alimento> tablaAlimentos = new TableView<Alimento>();
	
	@FXML
	private TableColumn tcNombre = new TableColumn();
	
	@FXML
	private TableColumn tcTipo = new TableColumn();
	
	@FXML
	private TableColumn tcPresentacion = new TableColumn();
	
	@FXML
	private TableColumn tcCantidad = new TableColumn();
	
	@FXML
	private TableColumn tcUnidad = new TableColumn();
	
	@FXML
	private TableColumn tcPrecio = new TableColumn();
	
	
	/**
	 * Lists standard foods; selecting one copies its name, quantity, type and presentation into
	 * the form as a starting point, with price and total left blank.
	 */
	@FXML
	private TableView<AlimentoEstandar> tablaEstandar = new TableView<AlimentoEstandar>();
	
	@FXML
	private TableColumn tcNombreEstandar = new TableColumn();
	
	@FXML
	private TableColumn tcTipoEstandar = new TableColumn();
	
	@FXML
	private TableColumn tcPresentacionEstandar = new TableColumn();
	
	@FXML
	private TableColumn tcCantidadEstandar = new TableColumn();
	
	@FXML
	private TableColumn tcUnidadEstandar = new TableColumn();
	
	
	/**
	 * The delete button starts hidden until a farm food is loaded into the form. Each eventoMask
	 * and eventoFocus call adds a new listener, so calling any of them a second time would
	 * register a duplicate that runs alongside the first.
	 */
	@Override
    public void initialize(URL url, ResourceBundle rb) {  
        
		mostrarIconos();
		
		btnEliminar.setVisible(false);
		
		cargarTablaAlimentos();
		
		cargarTablaEstandar();
		
		listenerTablaAlimentos();
		
		listenerTablaEstandar();
		
		llenarComboTipo();
		
		llenarComboPresentacion();
				
		eventoFocusTxtNombre();
		
		eventoMaskTxtPrecio();
		
		eventoFocusTxtPrecio();
		
		eventoMaskTxtTotal();
		
		eventoFocusTxtTotal();
		
		eventoMaskTxtCantidad();
		
		eventoFocusTxtCantidad();
				
	}
	
	@PostConstruct
    public void init() {

		
    }
	
	/**
	 * Delegates closing to util with the triggering event; nothing in the form is saved.
	 */
	@FXML
    public void cancelar(ActionEvent event) {
		
		util.cerrarVentana(event);
		
	}
	
	/**
	 * util.cargarDatos returns the combo to keep, and the field is reassigned to that result, so
	 * later code reads whichever instance it returns.
	 */
	public void llenarComboPresentacion() {
		
		List<Seleccion> listaTipo = tipoPresentacionAlimento.listarSeleccion();
		cmbPresentacion = util.cargarDatos(cmbPresentacion, listaTipo);
		
	}
	
	public void llenarComboTipo() {
		
		List<Seleccion> listaTipo = tipoAlimento.listarSeleccion();
		cmbTipo = util.cargarDatos(cmbTipo, listaTipo);
		
	}
	
	/**
	 * Rejects any edit that does not match up to nine integer digits, optionally followed by a dot
	 * and up to two decimals; typing a third decimal onto "12.34" restores "12.34". Restoring the
	 * previous text fires this listener again with a value that already matched, so the reset does
	 * not loop. Empty text is always accepted, and a lone "." also matches.
	 */
	public void eventoMaskTxtPrecio() {
		
		txtPrecio.textProperty().addListener(new ChangeListener<String>() {
	        @Override
	        public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
	            if (!nuevoValor.isEmpty()) {
	                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
	                	txtPrecio.setText(anteriorValor);
	                }
	            }
	        }
	    });

	}
	
	/**
	 * When price loses focus and both price and quantity convert to numbers, the total becomes
	 * their product, so price 2.5 and quantity 4 give "10". If either conversion yields null, or
	 * the price is empty, the total keeps its current text.
	 */
	public void eventoFocusTxtPrecio() {
		
		txtPrecio.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,Boolean focusValor) {
	            
	            if (!focusValor) {
	            
	            	if (txtPrecio.getText().isEmpty()) {
	            		txtPrecio.setText("");
	    			} else {
	    				
	    				Double precio = util.convertirADouble(txtPrecio.getText());
	    				
	    				if (precio != null) {
	    					
		    				Double cantidad = util.convertirADouble(txtCantidad.getText());
		    				
		    				if (cantidad != null) {
		    					
		    					Double total = precio * cantidad;
		    					txtTotal.setText(df1.format(total));
		    					
		    				}
	    				
	    				}
	    				
	    			}
	            	
	            }
	        }
	    });
		
	}
	
	/**
	 * Same mask as the price field, applied to the total.
	 */
	public void eventoMaskTxtTotal() {
		
		txtTotal.textProperty().addListener(new ChangeListener<String>() {
	        @Override
	        public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
	            if (!nuevoValor.isEmpty()) {
	                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
	                	txtTotal.setText(anteriorValor);
	                }
	            }
	        }
	    });

	}
	
	/**
	 * When the total loses focus, the price is recomputed as total divided by quantity, so total
	 * 10 and quantity 4 give "2.5"; results with more decimals are rounded by df1, so 10 / 3 shows
	 * "3.33".
	 */
	public void eventoFocusTxtTotal() {
		
		txtTotal.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,Boolean focusValor) {
	            
	            if (!focusValor) {
	            
	            	if (txtTotal.getText().isEmpty()) {
	            		txtTotal.setText("");
	    			} else {
	    				
	    				Double total = util.convertirADouble(txtTotal.getText());
	    				
	    				if (total != null) {
	    					
		    				Double cantidad = util.convertirADouble(txtCantidad.getText());
		    				
		    				if (cantidad != null) {
		    					
		    					// A quantity of zero gives an infinite or NaN quotient; its
		    					// formatted text fails the price mask, so the price field keeps
		    					// its previous text.
		    					Double precio = total / cantidad;
		    					txtPrecio.setText(df1.format(precio));
		    					
		    				}
	    				
	    				}
	    				
	    			}
	            	
	            }
	        }
	    });
		
	}
	
	/**
	 * Same mask as the price field, applied to the quantity.
	 */
	public void eventoMaskTxtCantidad() {
		
		txtCantidad.textProperty().addListener(new ChangeListener<String>() {
	        @Override
	        public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
	            if (!nuevoValor.isEmpty()) {
	                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
	                	txtCantidad.setText(anteriorValor);
	                }
	            }
	        }
	    });

	}
	
	/**
	 * Quantity losing focus recomputes the total exactly as the price handler does, so editing
	 * either factor updates the product.
	 */
	public void eventoFocusTxtCantidad() {
		
		txtCantidad.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,Boolean focusValor) {
	            
	            if (!focusValor) {
	            
	            	if (txtCantidad.getText().isEmpty()) {
	            		txtCantidad.setText("");
	    			} else {
	    				
	    				Double precio = util.convertirADouble(txtPrecio.getText());
	    				
	    				if (precio != null) {
	    					
		    				Double cantidad = util.convertirADouble(txtCantidad.getText());
		    				
		    				if (cantidad != null) {
		    					
		    					Double total = precio * cantidad;
		    					txtTotal.setText(df1.format(total));
		    					
		    				}
	    				
	    				}
	    				
	    			}
	            	
	            }
	        }
	    });
		
	}
	
	/**
	 * The table is cleared first so that, when the service returns null, no old rows remain and
	 * listaAlimentos is left null.
	 */
	private void cargarTablaAlimentos() {
		
		tablaAlimentos.setItems(null);
		
		listaAlimentos = servicioAlimento.obtenerPorFinca();
		
		if(listaAlimentos==null) {
			return;
		}
		
		ObservableList<Alimento> listAlimentos = FXCollections.observableArrayList(listaAlimentos);
		
		// PropertyValueFactory resolves each column by property name through Alimento's accessors,
		// so renaming a getter leaves its column empty.
		tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
		tcTipo.setCellValueFactory(new PropertyValueFactory("tipo"));
		tcPresentacion.setCellValueFactory(new PropertyValueFactory("presentacion"));
		tcCantidad.setCellValueFactory(new PropertyValueFactory("contenido"));
		tcUnidad.setCellValueFactory(new PropertyValueFactory("unidadContenido"));
		tcPrecio.setCellValueFactory(new PropertyValueFactory("precioUnidad"));
		
		tablaAlimentos.setItems(listAlimentos);
		tablaAlimentos.refresh();
		
	}
	
	/**
	 * Loads every standard food using the same column-binding pattern as the farm table, but with
	 * no price column.
	 */
	private void cargarTablaEstandar() {
		
		tablaEstandar.setItems(null);
		
		listaAlimentosEstandar = servicioAlimentoEstandar.obtenerTodos();
		
		ObservableList<AlimentoEstandar> listAlimentosEstandar = FXCollections.observableArrayList(listaAlimentosEstandar);
		
		tcNombreEstandar.setCellValueFactory(new PropertyValueFactory("nombre"));
		tcTipoEstandar.setCellValueFactory(new PropertyValueFactory("tipo"));
		tcPresentacionEstandar.setCellValueFactory(new PropertyValueFactory("presentacion"));
		tcCantidadEstandar.setCellValueFactory(new PropertyValueFactory("contenido"));
		tcUnidadEstandar.setCellValueFactory(new PropertyValueFactory("unidadContenido"));
		
		tablaEstandar.setItems(listAlimentosEstandar);
		tablaEstandar.refresh();
		
	}
	
	/**
	 * Runs on every selection change. When the selection is cleared the selected item is null and
	 * nothing happens. Otherwise the row index of the first selected cell is used to fetch the
	 * food from the table's items.
	 */
	public void listenerTablaAlimentos() {
		
		tablaAlimentos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
	        @Override
	        public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
	        	
	        	if(tablaAlimentos.getSelectionModel().getSelectedItem()!=null) {
	        	
	            	TableView.TableViewSelectionModel selectionModel = tablaAlimentos.getSelectionModel();
	            	ObservableList selectedCells = selectionModel.getSelectedCells();
	            	TablePosition tablePosition = (TablePosition) selectedCells.get(0);
	            	Integer row = tablePosition.getRow();
	            	Alimento item = (Alimento)tablaAlimentos.getItems().get(row);
	            	
	            	if(item!=null) {
	            		cargarDatosAlimento(item);
	            	}
	            	
	            }
	            
	        }
	    });
		
	}
	
	/**
	 * Same pattern as the farm-table listener, but it loads the selected standard food instead.
	 */
	public void listenerTablaEstandar() {
		
		tablaEstandar.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
	        @Override
	        public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
	        	
	        	if(tablaEstandar.getSelectionModel().getSelectedItem()!=null) {
	        	
	            	TableView.TableViewSelectionModel selectionModel = tablaEstandar.getSelectionModel();
	            	ObservableList selectedCells = selectionModel.getSelectedCells();
	            	TablePosition tablePosition = (TablePosition) selectedCells.get(0);
	            	Integer row = tablePosition.getRow();
	            	AlimentoEstandar item = (AlimentoEstandar)tablaEstandar.getItems().get(row);
	            	
	            	if(item!=null) {
	            		cargarDatosAlimentoEstandar(item);
	            	}
	            	
	            }
	            
	        }
	    });
		
	}
	
	/**
	 * Puts the form in edit mode: shows the delete button, copies the stored values into the
	 * fields and labels the save button "Modificar".
	 */
	private void cargarDatosAlimento(Alimento alimentoSeleccionado) {
		
		btnEliminar.setVisible(true);
		
		txtNombre.setText(alimentoSeleccionado.getNombre());
		// A missing price or content leaves its field empty, and the check below guards the
		// multiplication.
		txtPrecio.setText(alimentoSeleccionado.getPrecioUnidad() == null ? "" : alimentoSeleccionado.getPrecioUnidad().toString());
		txtCantidad.setText(alimentoSeleccionado.getContenido() == null ? "" : alimentoSeleccionado.getContenido().toString());
		
		if(alimentoSeleccionado.getPrecioUnidad()!=null && alimentoSeleccionado.getContenido()!=null) {
			// The total is shown with df1, so 2.5 × 4 appears as "10".
			Double total = alimentoSeleccionado.getPrecioUnidad()*alimentoSeleccionado.getContenido();
			txtTotal.setText(df1.format(total));
		}
		
		// Each combo is matched by comparing every option's description with the stored text; when
		// no option matches, the combo keeps whatever it had selected before.
		Optional<Seleccion> resultTipo = tipoAlimento.listarSeleccion().stream().filter(a -> Objects.equals(a.getDescripcion(), alimentoSeleccionado.getTipo()))
    		    .findAny();
		
		if (resultTipo.isPresent()) {
						
			Seleccion tipoAlimentoSeleccionado = resultTipo.get();
			cmbTipo.getSelectionModel().select(tipoAlimentoSeleccionado);
								    
		}
		
		Optional<Seleccion> resultPresentacion = tipoPresentacionAlimento.listarSeleccion().stream().filter(a -> Objects.equals(a.getDescripcion(), alimentoSeleccionado.getPresentacion()))
    		    .findAny();
		
		if (resultPresentacion.isPresent()) {
						
			Seleccion presentacionAlimentoSeleccionado = resultPresentacion.get();
			cmbPresentacion.getSelectionModel().select(presentacionAlimentoSeleccionado);
								    
		}
		
		
		btnAgregar.setText("Modificar");
		
	}
	
	/**
	 * Template mode: the delete button is hidden, price and total are cleared for the user to fill
	 * in, and the save button reads "Agregar".
	 */
	private void cargarDatosAlimentoEstandar(AlimentoEstandar alimentoSeleccionado) {
		
		btnEliminar.setVisible(false);
		
		txtNombre.setText(alimentoSeleccionado.getNombre());
		txtCantidad.setText(alimentoSeleccionado.getContenido().toString());
		txtPrecio.setText("");
		txtTotal.setText("");
		
		Optional<Seleccion> resultTipo = tipoAlimento.listarSeleccion().stream().filter(a -> Objects.equals(a.getDescripcion(), alimentoSeleccionado.getTipo()))
    		    .findAny();
		
		if (resultTipo.isPresent()) {
						
			Seleccion tipoAlimentoSeleccionado = resultTipo.get();
			cmbTipo.getSelectionModel().select(tipoAlimentoSeleccionado);
								    
		}
		
		Optional<Seleccion> resultPresentacion = tipoPresentacionAlimento.listarSeleccion().stream().filter(a -> Objects.equals(a.getDescripcion(), alimentoSeleccionado.getPresentacion()))
    		    .findAny();
		
		if (resultPresentacion.isPresent()) {
						
			Seleccion presentacionAlimentoSeleccionado = resultPresentacion.get();
			cmbPresentacion.getSelectionModel().select(presentacionAlimentoSeleccionado);
								    
		}
		
		
		btnAgregar.setText("Agregar");
		
	}	
	
	
	/**
	 * On losing focus, a non-empty name is looked up through the food service. A known name loads
	 * that food in edit mode. An unknown name keeps the typed text but clears the other fields and
	 * resets the save button to "Agregar".
	 */
	public void eventoFocusTxtNombre() {
		
		txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,Boolean focusValor) {
	            
	            if (!focusValor) {
	            
	            	if (txtNombre.getText().isEmpty()) {
	            		txtNombre.setText("");
	    				btnEliminar.setVisible(false);
	    			} else {
	    				
	    				String nombreAlimento = txtNombre.getText();
	    				Alimento alimento = servicioAlimento.obtenerPorNombre(nombreAlimento);
	    				
	    				if (alimento == null) {
	    					
	    					btnEliminar.setVisible(true);
	    					btnAgregar.setText("Agregar");
	    					limpiarDatos();
	    					    					
	    				}else {
	    					
	    					cargarDatosAlimento(alimento);
	    					btnAgregar.setText("Modificar");
	    					
	    				}
	    				
	    			}
	            	
	            }
	        }
	    });
		
	}
	
	/**
	 * Validates fields in a fixed order and reports only the first one missing: name, price,
	 * quantity, type, then presentation. The name alone decides between insert and update. If the
	 * service finds a food with that name it is updated in place; otherwise a new food is created.
	 * This means a loaded food whose name is edited is saved as a new food.
	 */
	@FXML
    public void aceptar() {
		
		try {
			
			if (txtNombre.getText().isEmpty()) {
    			
    			modalUtil.mensajeError("Debe indicar el nombre del alimento");
    			return;
    			
    		}
			
			if (txtPrecio.getText().isEmpty()) {
    			
    			modalUtil.mensajeError("Debe indicar el precio del alimento");
    			return;
    			
    		}   
			
			if (txtCantidad.getText().isEmpty()) {
    			
    			modalUtil.mensajeError("Debe indicar la cantidad por presentación del alimento");
    			return;
    			
    		}  
			
			if (cmbTipo.getValue()==null) {
    			
    			modalUtil.mensajeError("Debe indicar el tipo del alimento");
    			return;
    			
    		}
			
			if (cmbPresentacion.getValue()==null) {
    			
    			modalUtil.mensajeError("Debe indicar la presentación del alimento");
    			return;
    			
    		}
			
			Alimento alimento = servicioAlimento.obtenerPorNombre(txtNombre.getText());
			Boolean nuevoAlimento = true;
			
			if (alimento==null) {
				alimento = new Alimento();
			}else {
				nuevoAlimento = false;
			}
			
			alimento.setNombre(txtNombre.getText());
			// The farm id always comes from EntradaDatos.FINCA.
			alimento.setIdFinca(EntradaDatos.FINCA);
			
			Seleccion tipoSeleccionado = (Seleccion) cmbTipo.getValue();
			Seleccion presentacionSeleccionada = (Seleccion) cmbPresentacion.getValue();
			
			alimento.setTipo(tipoSeleccionado.getDescripcion());
			alimento.setPresentacion(presentacionSeleccionada.getDescripcion());
			
			// Only NumberFormatException is caught by this method; any other exception propagates
			// to the caller.
			Double precio = util.convertirADouble(txtPrecio.getText());
			alimento.setPrecioUnidad(precio);

			Double cantidad = util.convertirADouble(txtCantidad.getText());
			alimento.setContenido(cantidad);
			
			// The presentations "Toneladas", "Quintales", "Secos" and "Kilos" store their content
			// in "Kilos", and every other presentation uses "Unidades". The comparison is exact
			// and case-sensitive.
			String unidad = alimento.getPresentacion().equals("Toneladas") ? "Kilos" : 
				alimento.getPresentacion().equals("Quintales") ? "Kilos" : 
				alimento.getPresentacion().equals("Secos") ? "Kilos" : 
				alimento.getPresentacion().equals("Kilos") ? "Kilos" : "Unidades"; 
			
			alimento.setUnidadContenido(unidad);
			
			if (nuevoAlimento) {
				
				servicioAlimento.guardar(alimento);
				modalUtil.mensajeInformacion("Se guardó el alimento.");
				
			} else {
				
				servicioAlimento.actualizar(alimento);
				modalUtil.mensajeInformacion("Se modificó el alimento.");
				
			}
			
			// limpiarDatos leaves the name untouched, so the name is cleared here separately
			// before the table reloads.
			limpiarDatos();
			txtNombre.clear();
			btnAgregar.setText("Agregar");
			cargarTablaAlimentos();
						
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar");
			util.guardarError(ex);
		}
		
	}
	
	/**
	 * Deletes the food named in the form only after three checks pass: a name is present, a food
	 * with that name exists, and the feeding service reports no strategy using it.
	 */
	@FXML
    public void eliminar() {
		
		try {
			
			if (txtNombre.getText().isEmpty()) {
    			
    			modalUtil.mensajeError("Debe indicar el nombre del alimento");
    			return;
    			
    		}
			
			Alimento alimento = servicioAlimento.obtenerPorNombre(txtNombre.getText());
			
			if (alimento==null) {
				
				modalUtil.mensajeError("No se encontró el alimento");
    			return;
				
			}
			
			List<Alimentacion> listaAlimentacion = servicioAlimentacion.obtenerPorIdAlimento(alimento.getId());
			
			// Any list returned by obtenerPorIdAlimento counts as in use; only a null result lets
			// deletion continue.
			if (listaAlimentacion!=null) {
				
				modalUtil.mensajeError("No puede eliminar este alimento porque está siendo utilizado en una estrategia de alimentación.");
    			return;
				
			}
						
			//Asking the user to confirm the deletion
			
			Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿En realidad desea eliminar este alimento?");
	    	        
			// Only an OK_DONE answer deletes; any other button leaves both the food and the form
			// unchanged.
			if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
				
				servicioAlimento.eliminar(alimento);
				
				btnEliminar.setVisible(false);
				modalUtil.mensajeInformacion("Se eliminó el alimento.");
				
				limpiarDatos();
				txtNombre.clear();
				btnAgregar.setText("Agregar");
				cargarTablaAlimentos();
				
			}
						
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar");
			util.guardarError(ex);
		}
		
		
	}
			
	/**
	 * Clears every field except the name, which lets the name-focus handler keep the typed name
	 * while resetting the rest.
	 */
	private void limpiarDatos() {
		
		txtPrecio.clear();
		txtTotal.clear();
		txtCantidad.clear();
		cmbTipo.getSelectionModel().clearSelection();
		cmbPresentacion.getSelectionModel().clearSelection();
		
	}
		
	/**
	 * Each icon is looked up by file name through util.
	 */
	public void mostrarIconos() {
		
		util.iconoBoton(btnEliminar, "Eliminar.png");
	    util.iconoBoton(btnCerrar, "Closed.png");
	    util.iconoBoton(btnAgregar, "Alimento.png");
		
	}

	/**
	 * Plain accessors. listaAlimentos and listaAlimentosEstandar are reassigned whenever their
	 * table loads, so a list set through these setters lasts only until the next load.
	 */
	public List<Seleccion> getGruposAlimentacion() {
		return gruposAlimentacion;
	}

	public void setGruposAlimentacion(List<Seleccion> gruposAlimentacion) {
		this.gruposAlimentacion = gruposAlimentacion;
	}

	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public List<Alimento> getListaAlimentos() {
		return listaAlimentos;
	}

	public void setListaAlimentos(List<Alimento> listaAlimentos) {
		this.listaAlimentos = listaAlimentos;
	}
	
	public List<AlimentoEstandar> getListaAlimentosEstandar() {
		return listaAlimentosEstandar;
	}

	public void setListaAlimentosEstandar(List<AlimentoEstandar> listaAlimentosEstandar) {
		this.listaAlimentosEstandar = listaAlimentosEstandar;
	}

}
