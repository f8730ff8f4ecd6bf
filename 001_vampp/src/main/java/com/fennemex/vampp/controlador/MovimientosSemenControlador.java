/*
 * JavaFX controller for a window that reports semen inventory for the current farm over a date
 * range, either as per-bull movements or as individual uses. At startup, initialize loads the farm
 * and date context, fills the type combo, builds the movement columns and fills both date fields
 * with a one-year default range. Leaving a date field fires a focus listener that validates the
 * date. The Show action then queries ServicioSemen and rebuilds listaInfoColumnas, which is the
 * shared row list fed to the table, the Excel export and the print preview. The preview and export
 * therefore reflect whatever the last query loaded.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.UsoSemenModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class MovimientosSemenControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioSemen servicioSemen;

    @Inject
    private ServicioReporte servicioReporte;
    
    @Inject
    private ServicioFinca servicioFinca;
    
    @Inject
    private ServicioColumna servicioColumna;
    
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    
    @Inject
    private ServicioLista servicioLista;
    
    @Inject
	private ServicioReporteExcel servicioReporteExcel;

    /**
     * Only read or written through its accessor pair; nothing in this controller fills it.
     */
    private List<Seleccion> grupos;
    /**
     * Stock per animal id at the start date, as returned by consultarInventarioFecha; compared
     * with inventarioFinal to detect unexplained differences.
     */
    private Map<Integer, Integer> inventarioInicial;
    private Map<Integer, Integer> inventarioFinal;
    /**
     * Per-bull quantities for the period, filled by consultarMovimientos and used to compute both
     * the table rows and the totals row.
     */
    private List<MovimientosSemenModelo> listaMovimientos;
    private List<UsoSemenModelo> listaUso;
    
    /**
     * Report parameter map, replaced on each call to cargarParametros.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA and passed to every ServicioSemen query; numeroFinca
     * is a separate value that only goes into the report parameters.
     */
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    
    /**
     * Period bounds, set by cargarFechas, by the focus listeners and by consultarMovimientosSemen,
     * then read by both query methods.
     */
    Date fechaInicial = null;
    Date fechaFinal = null;
    /**
     * Holds the id of the type chosen at the last query, "M" or "U".
     */
    String tipoMovimientos = "M";
    private Seleccion tipoSeleccionado;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows currently shown in the table, including any totals row; reports are built from this
     * list rather than from the table items.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    @FXML
    private ComboBox cboTipo = new ComboBox();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private TableView <InfoColumnaTipos> tablaMovimientos = new TableView();

    /**
     * Order matters: the combo must be filled before its value is read into tipoSeleccionado, and
     * cargarFechas must run before the listeners so the default dates are not validated as user
     * edits.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        this.mostrarIconos();
    	this.parametros = new HashMap<>();
    	this.finca = EntradaDatos.FINCA;
    	this.objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // Falls back to 0 when no farm object is selected, so the report parameter is never null.
        this.numeroFinca = this.objetoFinca != null ? this.objetoFinca.getNumero() : 0;
        this.fechaActual = EntradaDatos.VALOR_FECHA;
        this.listaColumnas = new ArrayList<>();
        this.listaInfoColumnas = new ArrayList<>();
        this.utilColumna = new UtilColumna(ventanaUtil);
        llenarComboTipo();//Se llena el combo tipo.M or U.
        
        // List 53 holds the movement columns and matches the "M" option that llenarComboTipo
        // selects by default; seleccionarComboTipo switches to 54 for uses.
        establecerColumnas(53);
                
        tipoSeleccionado = (Seleccion) cboTipo.getValue();
        cargarFechas();
        cargarFechasDia();
        this.txtFechaDesde.requestFocus();
    }

    @PostConstruct
    public void init() {

    }
    
    /**
     * Loads the column definitions stored for the given list id, turns them into table columns and
     * replaces the table's current columns, so any rows already shown keep their items but lose
     * their old layout. The width is fixed here, unlike cambiarColumnas, which sums the column
     * widths.
     */
    public void establecerColumnas(Integer idLista){
    	this.todasColumnas = this.servicioColumna.obtenerPorIdLista(idLista);
        this.listaColumnas = new ArrayList<>();
        this.listaColumnas = util.crearColumnasTabla(todasColumnas);

        double tamanoTabla = 1175;
        this.tablaMovimientos.getColumns().clear();
        this.tablaMovimientos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        this.tablaMovimientos.setPrefWidth(tamanoTabla);
    }

    @FXML
    public void consultarMovimientosSemen() {
        // Assumes a combo item is selected; the id string is kept in tipoMovimientos while the
        // switch below reads the Seleccion object itself.
        this.tipoMovimientos = ((Seleccion) cboTipo.getSelectionModel().getSelectedItem()).getId().toString();
        tipoSeleccionado = (Seleccion) cboTipo.getValue();
        
        //Se valida que ambas fechas del periodo esten digitadas.
        if (this.txtFechaDesde.getText() != null && !this.txtFechaDesde.getText().isEmpty()
                && this.txtFechaHasta.getText() != null && !this.txtFechaHasta.getText().isEmpty()) {
            // The text is parsed again at query time because a field may have been edited without
            // losing focus, so its listener never updated the date fields.
            fechaInicial = this.util.convertirStringADate(txtFechaDesde.getText());
            fechaFinal = this.util.convertirStringADate(txtFechaHasta.getText());
            
            tipoSeleccionado = (Seleccion) cboTipo.getValue();            
            // Dispatches on the type id; any id other than "M" or "U" leaves the table unchanged.
            switch (tipoSeleccionado.getId().toString()) {
			case "M":
	            consultarMovimientos();
				break;
			case "U":
	            consultarUsoSemen();
				break;
			default:
				break;
			}            
        } else {
            modalUtil.mensajeError("Debe registrar el periodo de salida para obtener el reporte."
                    + "Digite ambas fechas con el formato(día/mes/año, dd/mm/yyyy).");
        }        
    }    
    
    /**
     * Builds one row per bull from the period movements and the inventories at both dates. Each
     * quantity is added to a running total, and a last row carries those totals. Any gap between
     * the expected and the actual final stock is shown as a positive or negative finding.
     */
    public void consultarMovimientos(){
    	// Both inventories are keyed by animal id; a bull missing from a map gets no inicial or
    	// totalFinal cell, and its model keeps whatever total it already had.
    	this.inventarioInicial = servicioSemen.consultarInventarioFecha(this.finca, this.fechaInicial);
        this.inventarioFinal = servicioSemen.consultarInventarioFecha(this.finca, this.fechaFinal);
        this.listaMovimientos = servicioSemen.consultarMovimientosPeriodo(this.finca, this.fechaInicial, this.fechaFinal);
        
        Integer totalInicial = 0;
        Integer compras = 0;
        Integer usos = 0;
        Integer ventas = 0;
        Integer perdidas = 0;
        Integer transferencias = 0;
        Integer hallazgosPos = 0;
        Integer hallazgosNeg = 0;
        Integer totalFinal = 0;
        Integer total = 0;

        listaInfoColumnas = new ArrayList<> ();
        for(MovimientosSemenModelo m :listaMovimientos){
        	InfoColumnaTipos infoColumna = new InfoColumnaTipos();    //Objeto creado para utilizar los tipos de datos necesarios para la Tabla.  
        	infoColumna.setearCampo("toro", m.getToro());

        	if(inventarioInicial.containsKey(m.getIdAnimal())){
                infoColumna.setearCampo("inicial", inventarioInicial.get(m.getIdAnimal()));
                m.setTotalInicial(inventarioInicial.get(m.getIdAnimal()));
        		totalInicial += inventarioInicial.get(m.getIdAnimal());
        	}
        	infoColumna.setearCampo("compra", m.getCompra());
        	// A null quantity shows as an empty cell but counts as zero in the column total.
        	compras += (m.getCompra()!=null) ? m.getCompra() : 0;
        	infoColumna.setearCampo("venta", m.getVenta());
        	ventas += (m.getVenta()!=null) ?  m.getVenta() : 0;
        	infoColumna.setearCampo("uso", m.getUso());
        	usos += (m.getUso()!=null) ? m.getUso() : 0;
        	infoColumna.setearCampo("perdida", m.getPerdida());
        	perdidas += (m.getPerdida()!=null) ? m.getPerdida() : 0;
        	infoColumna.setearCampo("transferencia", m.getTransferencia());
        	transferencias += (m.getTransferencia()!=null) ? m.getTransferencia() : 0;
        	if(inventarioFinal.containsKey(m.getIdAnimal())){
                infoColumna.setearCampo("totalFinal", inventarioFinal.get(m.getIdAnimal()));
                m.setTotalFinal(inventarioFinal.get(m.getIdAnimal()));
        		totalFinal += inventarioFinal.get(m.getIdAnimal());
        	}
        	// Incoming units are purchases plus the transfer quantity only when it is positive, so
        	// a negative transfer counts as outgoing instead.
        	Integer ingresos = ((m.getCompra()!=null) ? m.getCompra() : 0) + ((m.getTransferencia()!=null && m.getTransferencia()>0) ? m.getTransferencia() : 0);
        	// Outgoing units are sales, uses and losses, plus the absolute transfer quantity when it is
        	// below zero. Each null quantity counts as zero so rows with no activity of one kind
        	// still add up.
        	Integer egresos = ((m.getVenta()!=null) ? m.getVenta() : 0) + ((m.getUso()!=null) ? m.getUso():0)+((m.getPerdida()!=null) ? m.getPerdida():0)+((m.getTransferencia()!=null && m.getTransferencia()<0) ? -m.getTransferencia() : 0);
        	// Checks the balance inicial + ingresos − egresos against the final stock. For
        	// example, with inicial 10, compra 5, transferencia −2, venta 1, uso 3, perdida 0 and
        	// final 8: ingresos = 5, egresos = 6, expected = 9, so hallazgo = 8 − 9 = −1 and
        	// hallazgoNeg shows 1.
        	if((m.getTotalInicial()+ingresos-egresos)!=m.getTotalFinal()){
        		Integer hallazgo = m.getTotalFinal() - (m.getTotalInicial()+ingresos-egresos);
        		if(hallazgo > 0){
        			infoColumna.setearCampo("hallazgoPos", hallazgo);
        			hallazgosPos += hallazgo;
        		}
        		else{
        			// Negative differences are stored as positive numbers so both finding columns
        			// hold magnitudes.
        			infoColumna.setearCampo("hallazgoNeg", -hallazgo);
        			hallazgosNeg += (-hallazgo);
        		}
        	}
            listaInfoColumnas.add(infoColumna);   
        }
        
        // The totals row is added only when at least one movement exists; otherwise the user is
        // told and the table is set to an empty list.
        if(listaMovimientos.size()>0){
        	//Fila con los totales de la tabla.
        	InfoColumnaTipos infoColumna = new InfoColumnaTipos();
        	// The label carries the number of bulls listed, e.g. "Total: 12" for twelve rows.
        	infoColumna.setearCampo("toro", "Total: "+Util.convertirAString(listaMovimientos.size()));
        	infoColumna.setearCampo("inicial", totalInicial);
        	infoColumna.setearCampo("compra", compras);
        	infoColumna.setearCampo("uso", usos);
        	infoColumna.setearCampo("venta", ventas);
        	infoColumna.setearCampo("perdida", perdidas);
        	infoColumna.setearCampo("transferencia", transferencias);
        	infoColumna.setearCampo("hallazgoPos", hallazgosPos);
        	infoColumna.setearCampo("hallazgoNeg", hallazgosNeg);
        	infoColumna.setearCampo("totalFinal", totalFinal);        	
            listaInfoColumnas.add(infoColumna);   
        }
        else{
            modalUtil.mensajeInformacion("No hay movimientos de semen en el periodo.");
        }
        //Se muestra la tabla con sus datos.
    	tablaMovimientos.setItems(FXCollections.observableArrayList(listaInfoColumnas)); 
    }
    
    /**
     * Lists each semen use in the period as its own row and sums the doses into a last row. In
     * that row the vaca column holds the number of uses rather than a cow, e.g. three uses of 1, 2
     * and 1 doses give vaca 3 and dosis 4.
     */
    public void consultarUsoSemen(){
        this.listaUso = servicioSemen.consultarUsoPeriodo(this.finca, this.fechaInicial, this.fechaFinal);
        
        Integer totalPajillas = 0;
        listaInfoColumnas = new ArrayList<> ();
        for(UsoSemenModelo m :listaUso){
        	InfoColumnaTipos infoColumna = new InfoColumnaTipos();    //Objeto creado para utilizar los tipos de datos necesarios para la Tabla.         
        	infoColumna.setearCampo("toro", m.getToro());
        	infoColumna.setearCampo("nombre", m.getNombre());
        	infoColumna.setearCampo("fecha", m.getFecha());
        	infoColumna.setearCampo("vaca", m.getVaca());
        	infoColumna.setearCampo("dosis", m.getDosis());
            listaInfoColumnas.add(infoColumna);      
            totalPajillas+=m.getDosis();
        }
        
        if(listaUso.size()>0){
        	//Fila con los totales de la tabla.
        	InfoColumnaTipos infoColumna = new InfoColumnaTipos();
        	infoColumna.setearCampo("toro", "Total");
        	infoColumna.setearCampo("vaca", listaUso.size());
        	infoColumna.setearCampo("dosis", totalPajillas);
            listaInfoColumnas.add(infoColumna);   
        }
        else{
            modalUtil.mensajeInformacion("No se ha utilizado semen en el periodo.");
        }
        
        //Se muestra la tabla con sus datos.
    	tablaMovimientos.setItems(FXCollections.observableArrayList(listaInfoColumnas)); 
    }
    
    /**
     * Rebuilds the map from scratch so no filter values survive from an earlier call; only the
     * farm number is set, and the three filter keys are present with null values.
     */
    private void cargarParametros() {
        parametros= new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", null);
        parametros.put("TIPO_FILTRO", null);
        parametros.put("MOSTRAR_FILTRO", null);
    }
    
    /**
     * Exports the current rows to Excel under fixed titles. Any failure is printed, shown to the
     * user and passed to util.guardarError, and the window stays open.
     */
    @FXML
    private void reporte(ActionEvent event){
    	try {
            String titulo = "MOVIMIENTOS DE SEMEN";
            String subtitulo = "Inventario de semen: movimientos ";
            String nombreReporte = "MOVIMIENTOS_INVENTARIO_SEMEN";

    		// The column definition is taken from the table's current columns together with
    		// listaColumnas.
    		List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = 
    				utilColumna.convertirColumna(this.tablaMovimientos.getColumns(), this.listaColumnas);
    		servicioReporteExcel.generarReporte(event, titulo, subtitulo, 
    				nombreReporte, nuevaDefinicion, this.listaInfoColumnas);
    	} catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
    	} 
    }

    /**
     * Builds a print preview using the layout saved for menu "I52". Font size, font face, paper
     * size and orientation are taken from the farm's own list when one exists, else from the
     * standard list. A missing standard list stops the preview with an error message.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
        	ListaEstandar listaEstandar = this.servicioListaEstandar.obtenerPorMenu("I52");
            if (listaEstandar!= null) {
                String titulo = "MOVIMIENTOS DE SEMEN";
                String subtitulo = "Inventario de semen: movimientos ";
                String nombreReporte = "MOVIMIENTOS_INVENTARIO_SEMEN";
                
            	Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                
                if(listaFinca != null){
                	tamanoLetra = listaFinca.getTamanoLetra();
                	tipoLetra = listaFinca.getTipoLetra();
                	tamanoPapel = listaFinca.getTamanoPapel();
                	orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                	// The left margin comes from the standard list in both branches.
                	margenIzq = listaEstandar.getMargenIzquierdo();
                }
                
    			// Header and detail fonts share size, face and font file and differ only in bold;
    			// "Identity-H" is the PDF encoding used with the embedded font.
    			Font fontHeader = new Font(tamanoLetra,tipoLetra,util.obtenerRutaFuenteFisica(tipoLetra),"Identity-H",true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra,tipoLetra,util.obtenerRutaFuenteFisica(tipoLetra),"Identity-H",true);
                fontDatail.setBold(false);
                
    			Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
    			Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
    			// The margin value is scaled by Constantes.pixeles and rounded to whole units.
    			int margenIzquierdo = (int)(Math.round((margenIzq* Constantes.pixeles)));
    			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = 
    					utilColumna.convertirColumna(this.tablaMovimientos.getColumns(), this.listaColumnas);
    			servicioReporte.generarReporte(titulo, subtitulo, this.listaInfoColumnas, nuevaDefinicion,
    					nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        this.util.cerrarVentana(event);
    }
    
    /**
     * Rebuilds the table from todasColumnas. The columns salida, razon, comentario, valor and
     * destino are kept only while the selected type id equals "S"; all other columns are always
     * kept. Requires establecerColumnas to have loaded todasColumnas first.
     */
    public void cambiarColumnas() {
        this.listaColumnas = new ArrayList<>();
        columnas = new ArrayList<>();
        Columna actualColumna;
        for (int nCol = 0;nCol<todasColumnas.size(); nCol++) {
        	actualColumna = todasColumnas.get(nCol);      
        	if (actualColumna.getNombre().equals("salida") || actualColumna.getNombre().equals("razon") || 
    				actualColumna.getNombre().equals("comentario") || actualColumna.getNombre().equals("valor") || actualColumna.getNombre().equals("destino")){
    			if(tipoSeleccionado.getId().equals("S")){
    				columnas.add(actualColumna);
    			}        		
        	}
        	else{
        		columnas.add(actualColumna);  
        	}
        }

        listaColumnas = util.crearColumnasTabla(columnas);
        // The table width is the sum of the column widths times Constantes.pixeles plus room for
        // the scrollbar, e.g. widths 10 and 20 give 30 × pixeles + anchoScroll.
        double tamanoTabla = columnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        this.tablaMovimientos.getColumns().clear();
        this.tablaMovimientos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        this.tablaMovimientos.setPrefWidth(tamanoTabla + Constantes.anchoScroll);
    }
    

    /**
     * Sets the final date to the registered date and the initial date to 365 days before it,
     * writing both to the text fields as dd/MM/yyyy.
     */
    public void cargarFechas() {
        //Se calculan fechas por defecto (fecha registrada y 365 dias atras).
        this.fechaFinal = EntradaDatos.VALOR_FECHA;
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));

        fechaInicial = util.sumarRestarDias(fechaFinal, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));

    }
    
	/**
	 * Agrega la validacion de los campos de fecha al abandonarlos.
	 * Valida que el rango de fechas sea valido.
	 */
	@FXML
	public void cargarFechasDia() {
		txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				// Runs only when the field loses focus, not on each keystroke.
				if (!focusValor) {// Accion al abandonar el campo de fecha inicial.
					if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
						/*
						 * Obtiene las fechas a partir de digitadas por los usuarios.
						 */
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
						// Key 1 in the returned map marks a date that could be read; the field is
						// rewritten in dd/MM/yyyy so later parsing sees one format, and text that
						// cannot be read is cleared.
						if (mapFecha.containsKey(1)) {
							txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
							// An initial date is kept only while a final date exists and is not
							// earlier than it; otherwise fechaInicial is reset to null.
							if (fechaFinal != null) {// Valida que la fecha inicial sea anterior a la final
								Integer mapFechaUltima = util.compararFechas(fechaInicial, fechaFinal);
								// A result above zero from compararFechas means the first date is
								// later, so the entry is rejected and the field cleared.
								if (mapFechaUltima > 0) {
									modalUtil.mensajeError(
											"La fecha inicial no puede ser posterior a la fecha final "
													+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
									txtFechaDesde.clear();
									fechaInicial = null;
									txtFechaDesde.focusedProperty();
								}
							} else {
								fechaInicial = null;
							}
						} else {
							txtFechaDesde.clear();
						}
					}
				}
			}
		});
		txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {// Accion al abandonar el campo de fecha final.
					if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
						/*
						 * Obtiene las fechas a partir de digitadas por los usuarios.
						 */
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
						if (mapFecha.containsKey(1)) {
							txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							fechaFinal = util.convertirStringADate(txtFechaHasta.getText());
							// Compares against the stored fechaInicial, which the initial-date
							// listener may have set to null.
							Integer mapFechaUltima = util.compararFechas(fechaInicial, fechaFinal);
							if (mapFechaUltima > 0) {
								modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "
										+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
								txtFechaHasta.clear();
								fechaFinal = null;
								txtFechaHasta.focusedProperty();
							}
						} else {
							txtFechaHasta.clear();
						}
					}
				}
			}
		});
	}

	/**
	 * Llena el combo con los diferentes tipos de visualizacion (Movimientos o Uso).
	 * M: Movimientos
	 * U: Uso
	 */
    public void llenarComboTipo() {
    	// The ids "M" and "U" are the values that consultarMovimientosSemen switches on.
    	List<Seleccion> listaTipos = Arrays.asList(
        	new Seleccion("M","Movimientos" ),
        	new Seleccion("U","Uso de semen" )
    	);
    	
        // The combo field is replaced by the one cargarDatos returns, so later reads go through
        // that instance.
        cboTipo = Util.cargarDatos(cboTipo, listaTipos);
        // Selects the option equal to a new "M" entry, which relies on how Seleccion compares
        // objects; initialize reads this value straight afterwards.
        cboTipo.getSelectionModel().select(new Seleccion("M","Movimientos" ));
    }

    /**
     * Al seleccionar un tipo M (Movimiento) o U (Uso de Semen).
     * Se valida que no se encuentre ninguna consulta previa en la ventana.
     * Para esto se valida el tipo seleccionado (Si el nuevo es diferente al anterior), se cambia la lista de datos
     * a vacio para que asi se pueda elegir la Informacion Seleccionada.
     */
    @FXML
    public void seleccionarComboTipo () {
    	Seleccion tipoSeleccion = (Seleccion) cboTipo.getValue();
        // The comparison is by reference, so choosing any combo entry that is not the stored
        // object clears the table before the columns are swapped.
        if (tipoSeleccion != tipoSeleccionado) {
            tablaMovimientos.setItems(null);//Limpia la tabla.
            tipoSeleccionado = tipoSeleccion;
        }
        
        // Dispatches on the description text, so renaming a combo label in llenarComboTipo also
        // requires changing these cases.
        switch (tipoSeleccionado.getDescripcion()) {
		case "Movimientos":
	        establecerColumnas(53);
			break;
		case "Uso de semen":
	        establecerColumnas(54);
			break;
		default:
			break;
		}       
    }
    
    /**
     * Icons are set before any other setup in initialize, so the buttons are decorated even if a
     * later step fails.
     */
    public void mostrarIconos(){
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

	/**
	 * Plain accessors over the controller state; setting a value here does not refresh the table
	 * or the date fields.
	 */
	public List<Seleccion> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<Seleccion> grupos) {
		this.grupos = grupos;
	}

	public Map<Integer, Integer> getInventarioInicial() {
		return inventarioInicial;
	}

	public void setInventarioInicial(Map<Integer, Integer> inventarioInicial) {
		this.inventarioInicial = inventarioInicial;
	}

	public Map<Integer, Integer> getInventarioFinal() {
		return inventarioFinal;
	}

	public void setInventarioFinal(Map<Integer, Integer> inventarioFinal) {
		this.inventarioFinal = inventarioFinal;
	}

	public List<MovimientosSemenModelo> getListaMovimientos() {
		return listaMovimientos;
	}

	public void setListaMovimientos(List<MovimientosSemenModelo> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}

	public List<UsoSemenModelo> getListaUso() {
		return listaUso;
	}

	public void setListaUso(List<UsoSemenModelo> listaUso) {
		this.listaUso = listaUso;
	}

	/**
	 * The parameter map has no setter; it is replaced only by cargarParametros and initialize.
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

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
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
	 * Returns the date last accepted by a listener, a query or cargarFechas, which may be null
	 * after a rejected entry.
	 */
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

	/**
	 * Holds "M" by default until the first query stores the selected id.
	 */
	public String getTipoMovimientos() {
		return tipoMovimientos;
	}

	public void setTipoMovimientos(String tipoMovimientos) {
		this.tipoMovimientos = tipoMovimientos;
	}

	/**
	 * This is the same object seleccionarComboTipo compares by reference when deciding whether to
	 * clear the table.
	 */
	public Seleccion getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(Seleccion tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}
	
}
