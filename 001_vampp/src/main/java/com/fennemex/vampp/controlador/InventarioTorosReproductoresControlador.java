/*
 * A JavaFX window controller that lists the breeding bulls present on the current farm and sends
 * that list to Excel or to a printed report. initialize reads the farm and identification settings
 * from EntradaDatos, fills the type combo and builds the table columns from column list 58.
 * consultarTorosPresentesFinca turns the combo choice into an animal type and rebuilds the columns
 * from the discard checkbox. It then queries ServicioAnimal and fills the table with one row per
 * bull plus a final total row. reporte and vistaPrevia both read the table's current columns and
 * items, so they only carry data after a query has filled the table.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TorosPresentesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventarioTorosReproductoresControlador implements Initializable{

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioAnimal servicioAnimal;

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
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Only reached through its getter and setter; the query builds a separate local lot map of the
     * same name.
     */
    private List<Seleccion> grupos;

    private List<TorosPresentesModelo> listaToros;
    
    private Map<String, Object> parametros;

    private Finca objetoFinca;

    private Integer finca;

    private Integer numeroFinca;

    private String tipoFinca;

    private Date fechaActual;

    private List<Columna> todasColumnas;

    private List<Columna> columnas;

    private Seleccion grupoSeleccionado;
    
    /**
     * Filled from the code text fields on every query and passed on as the code range.
     */
    String codigoInicial = null;
    
    String codigoFinal = null;
    
    String tipoToro = "A";
    
    Integer tipoAnimal = null;
    
    private Seleccion tipoSeleccionado;
    
    private UtilColumna utilColumna;
    
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    
    private List<InfoColumnaTipos> listaInfoColumnas;
    
    /**
     * True only when LOS_TOROS_SE_IDENTIFICAN_POR is "2"; it is read once in initialize and passed
     * with every query.
     */
    private Boolean torosPorNombre = false;
   
    /**
     * The FXMLLoader replaces these initial instances with the nodes whose fx:id matches the field
     * name, and it does so before initialize runs.
     */
    @FXML
    private TextField txtTotalAnimales = new TextField();

    @FXML
    private TextField txtCodigoDesde = new TextField();

    @FXML
    private TextField txtCodigoHasta = new TextField();

    @FXML
    private ComboBox cboTipo = new ComboBox();
    
    @FXML
    private Button btnMostrar = new Button();
    
    @FXML
    private Button btnImprimir = new Button();
    
    @FXML
    private Button btnCerrar = new Button();
    
    @FXML
    private Button btnExportar = new Button();
    
    @FXML
    private CheckBox chkDescartados = new CheckBox();

    @FXML
    private CheckBox chkPajillas = new CheckBox();

    @FXML
    private TableView<InfoColumnaTipos> tablaToros = new TableView();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons are set before anything else, so the buttons must already be injected.
        mostrarIconos();
        parametros = new HashMap<>();
        finca =  EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // When the farm is not found this falls back to 0, and cargarParametros would then send 0
        // as FINCA.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual =  EntradaDatos.VALOR_FECHA;
        tipoFinca = objetoFinca != null ? objetoFinca.getTipo() : null;
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // utilColumna must exist before establecerColumnas, which uses it to turn the column
        // definitions into TableColumns.
        utilColumna = new UtilColumna(ventanaUtil);
        llenarComboTipo();
        establecerColumnas();
    } 

    @PostConstruct
    public void init() {

    }
    /**
     * Loads every column definition of list 58 into todasColumnas and shows all of them.
     * cambiarColumnas filters that same list, so this must run first.
     */
    public void establecerColumnas() {
    	todasColumnas = servicioColumna.obtenerPorIdLista(58);
        listaColumnas = new ArrayList<>();
    	listaColumnas = util.crearColumnasTabla(todasColumnas);   
		// The table width is fixed at 1175 no matter how many columns are shown.
		double tamanoTabla = 1175;    	
    	tablaToros.getColumns().clear();
		tablaToros.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("CODIGO", "PADRE")));
		tablaToros.setPrefWidth(tamanoTabla);
    } 
    
    /**
     * Rebuilds the visible columns from todasColumnas. The column named "salida" is kept only
     * while chkDescartados is checked. For example, codigo, nombre and salida with the box
     * unchecked become codigo and nombre.
     */
    public void cambiarColumnas() {
    	listaColumnas = new ArrayList<>();
    	columnas = new ArrayList<>();
        for (int nCol = 0; nCol < todasColumnas.size(); nCol++){
        	Columna actualColumna = todasColumnas.get(nCol);
        	if (!actualColumna.getNombre().equals("salida"))
        		columnas.add(actualColumna);
        	if (actualColumna.getNombre().equals("salida") && chkDescartados.isSelected()) {
        		columnas.add(actualColumna);
        	}
        }
    	listaColumnas = util.crearColumnasTabla(columnas);
		double tamanoTabla = 1175;    	
    	tablaToros.getColumns().clear();
		tablaToros.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("CODIGO", "PADRE")));
		tablaToros.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Returns 0 for a null configuration or for a null or empty standard value, and otherwise
     * parses the value. Integer.valueOf throws NumberFormatException for text such as "abc".
     */
    public Integer obtenerValorConfiguracion(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    @FXML
    public void consultarTorosPresentesFinca() {
    	// The selected combo id picks the filter: "MN" gives 2, "IA" gives 3 and "A" gives null.
    	// The cast assumes a Seleccion is selected.
    	tipoToro = ((Seleccion) cboTipo.getSelectionModel().getSelectedItem()).getId().toString();
    	switch(tipoToro) {
			case "MN":
				tipoAnimal = 2;
				break;
			case "IA":
				tipoAnimal = 3;
				break;
			default: 
				tipoAnimal = null;
				break;
				
		}
    	// Remembered so that seleccionarComboTipo can tell when the user later picks a different
    	// type.
    	tipoSeleccionado = (Seleccion) cboTipo.getValue();  
    	// Columns are rebuilt on every query, so toggling chkDescartados only takes effect when
    	// the next query runs.
    	cambiarColumnas();
    	codigoInicial = Util.convertirAString(txtCodigoDesde.getText());
    	codigoFinal = Util.convertirAString(txtCodigoHasta.getText());
    	Boolean descartados = chkDescartados.isSelected();
    	Integer total = 0;
    	listaToros = servicioAnimal.consultarTorosPresentes(finca, codigoInicial, codigoFinal, tipoAnimal, torosPorNombre,descartados);
    	// On a null or empty result only a message is shown, and the table and total keep whatever
    	// the previous query put there.
    	if (listaToros != null && !listaToros.isEmpty()) {
    		total = listaToros.size();
    		txtTotalAnimales.setText(total.toString());
    		listaInfoColumnas = new ArrayList<>();
    		// The lot map is built once per query, not once per bull, and each bull's lot id is
    		// then looked up in it.
    		Map<Integer, String> grupos = obtenerLotes();
    		for (TorosPresentesModelo h : listaToros) {
        		InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("codigo", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("raza", h.getRaza());
                infoColumna.setearCampo("padre", h.getPadre());
                infoColumna.setearCampo("madre", h.getMadre());
                infoColumna.setearCampo("tipo", h.getTipo());
                infoColumna.setearCampo("registro", h.getRegistro());
                infoColumna.setearCampo("entrada", h.getFechaEntrada());
                infoColumna.setearCampo("salida", h.getFechaSalida());
                infoColumna.setearCampo("abmaterno", h.getAbueloMaterno());
                // Marks bull rows; the total row added after the loop never sets this field.
                infoColumna.setearCampo("esToro", true);
               
                // Bulls without a lot leave the field unset, while a lot id missing from the map
                // stores null.
                if (h.getLote() != null)
                        infoColumna.setearCampo("lote", grupos.get(h.getLote()));
                listaInfoColumnas.add(infoColumna); 
            }
    		// The closing row puts "Total" in the codigo column and the count in nombre. Three
    		// bulls give four rows, the last reading Total | 3. Both exports copy this row too.
    		InfoColumnaTipos infoColumna =new InfoColumnaTipos();
    		infoColumna.setearCampo("codigo", "Total");
    		infoColumna.setearCampo("nombre", total.toString());
    		listaInfoColumnas.add(infoColumna);
            tablaToros.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    	}
    	else {
    		modalUtil.mensajeInformacion("No hay toros reproductores.");
    	}
    }

    //Parámetros del reporte
    private void cargarParametros() {
        // Stores numeroFinca under FINCA and sets the three filter keys to null, replacing the map
        // created in initialize.
        parametros = new HashMap();
        parametros.put("FINCA", numeroFinca);
		parametros.put("FILTRO", null);
		parametros.put("TIPO_FILTRO", null);
		parametros.put("MOSTRAR_FILTRO", null);
    }
    
    @FXML
    private void reporte(ActionEvent event) {
    	try {
    		
    		String titulo = "TOROS REPRODUCTORES";
        	String subtitulo = "Toros reproductores ";
        	String nombreReporte = "TOROS_REPRODUCTORES";
        	List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaToros.getColumns(), listaColumnas);
        	servicioReporteExcel.generarReporte(event, titulo, subtitulo, 
        		nombreReporte, nuevaDefinicion, new ArrayList<>(tablaToros.getItems()));

        } catch (Exception ex) {
            util.guardarError(ex);
        }
    	
    } 

    //Impresión de reporte
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
        	// Print settings come from the standard list found by this menu code; without it an
        	// error message is shown and nothing is printed.
        	ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I8");
        	if (listaEstandar != null) {
        		String titulo = "TOROS REPRODUCTORES";
            	String subtitulo = "Toros reproductores ";
            	String nombreReporte = "TOROS_REPRODUCTORES"; 
            	Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
              	Integer tamanoLetra = listaEstandar.getTamanoLetra();
            	String tipoLetra = listaEstandar.getTipoLetra();
            	String tamanoPapel = listaEstandar.getTamanoPapel();
		   		Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
		   		Double margenIzq = listaEstandar.getMargenIzquierdo();
		   		// A farm-specific list overrides font size, font, paper size and orientation. The
		   		// margin is read again from the standard list, so the farm list never changes it.
		   		if (listaFinca != null) {
		   			tamanoLetra = listaFinca.getTamanoLetra();
		   			tipoLetra = listaFinca.getTipoLetra();
		   			tamanoPapel = listaFinca.getTamanoPapel();
		   			orientacionHorizontal = listaFinca.getOrientacionHorizontal();
		   			margenIzq = listaEstandar.getMargenIzquierdo();
		   		}
	   	    	// Header and detail fonts share size, family, Identity-H encoding and embedding;
	   	    	// only bold differs.
	   	    	Font fontHeader = new Font(tamanoLetra.intValue() ,tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
	   	    	fontHeader.setBold(true);
	   	    	
	   	    	Font fontDatail = new Font(tamanoLetra.intValue() ,tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
	   	    	fontDatail.setBold(false);
	   	    	
	   	    	Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
	   	    	Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
	   	    	// The margin from the settings is scaled by Constantes.pixeles and rounded to a
	   	    	// whole number for the report.
	   	    	int margenIzquierdo = (int)Math.round(margenIzq * Constantes.pixeles);
	   	    	
	   	    	List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaToros.getColumns(), listaColumnas);
	   	    	servicioReporte.generarReporte(titulo, subtitulo, 
                		new ArrayList(tablaToros.getItems()), nuevaDefinicion, 
                		nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

        	}
        	else {
		    	modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
		    }  	
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }
    
    //Cierra la ventana
    @FXML
    public void cancelar(ActionEvent event){  
        util.cerrarVentana(event);
    }
    
    //Cargar los datos de TIPO en el combo
    public void llenarComboTipo() {
		// "A" is the id that consultarTorosPresentesFinca treats as no type filter; the other two
		// ids map to animal types.
		List<Seleccion> listaSexos = Arrays.asList(
	            new Seleccion("MN", "Monta natural"),
	            new Seleccion("IA", "Inseminación artificial"),
	            new Seleccion("A", "Todos")
	     );    
		cboTipo = Util.cargarDatos(cboTipo, listaSexos);
        cboTipo.getSelectionModel().select(new Seleccion("A", "Todos"));
	}
    
    @FXML
	public void seleccionarComboTipo() {
		// The check compares references, not values: any different Seleccion object clears the
		// table rows, so the table does not keep rows from another type. tipoSeleccionado then
		// tracks the new choice.
		Seleccion tipoSeleccion = (Seleccion) cboTipo.getValue();
		if (tipoSeleccion != tipoSeleccionado) {
			tablaToros.setItems(null);
			tipoSeleccionado = tipoSeleccion;
		}
	}
    
    /**
     * Maps each lot id of the farm, converted to Integer so it matches
     * TorosPresentesModelo.getLote, to its description. If an id repeats, the later entry
     * overwrites the earlier one.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        
        // Reads EntradaDatos.FINCA directly rather than the finca field, so lots follow the global
        // farm even if setFinca changed the field.
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        
        grupos.forEach(grupo -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });

        return lotes;
    }
    
    public void mostrarIconos(){
    	util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }
    
    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<TorosPresentesModelo> getListaToros() {
        return listaToros;
    }

    public void setListaToros(List<TorosPresentesModelo> listaToros) {
        this.listaToros = listaToros;
    }
    
    /**
     * Holds whatever cargarParametros last stored, or the empty map made in initialize.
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

    /**
     * Changes only the farm passed to the query; obtenerLotes and vistaPrevia still read
     * EntradaDatos.FINCA.
     */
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

    public Seleccion getGrupoSeleccionado() {
        return grupoSeleccionado;
    }

    public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
        this.grupoSeleccionado = grupoSeleccionado;
    }

	public String getCodigoInicial() {
		return codigoInicial;
	}

	public void setCodigoInicial(String codigoInicial) {
		this.codigoInicial = codigoInicial;
	}

	public String getCodigoFinal() {
		return codigoFinal;
	}

	public void setCodigoFinal(String codigoFinal) {
		this.codigoFinal = codigoFinal;
	}

	public String getTipoToro() {
		return tipoToro;
	}

	public void setTipoToro(String tipoToro) {
		this.tipoToro = tipoToro;
	}

	public Integer getTipoAnimal() {
		return tipoAnimal;
	}

	public void setTipoAnimal(Integer tipoAnimal) {
		this.tipoAnimal = tipoAnimal;
	}

	public Seleccion getTipoSeleccionado() {
		return tipoSeleccionado;
	}

	public void setTipoSeleccionado(Seleccion tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}
    
}
