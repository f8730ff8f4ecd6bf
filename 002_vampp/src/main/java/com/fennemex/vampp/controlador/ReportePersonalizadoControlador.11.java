package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * Controller for the custom report screen.
 */
public class ReportePersonalizadoControlador implements Initializable{ 
 
    @FXML
    private ComboBox<Seleccion> cmbPapel;
    @FXML
    private ComboBox<Seleccion> cmbFuente;
    @FXML
    private ComboBox<Seleccion> cmbTamano;
    @FXML
    private CheckBox chBoxLotes = new CheckBox();
    @FXML
    private TableView<ReportePersonalizadoModelo> tablaReporte = new TableView<ReportePersonalizadoModelo>();
    @FXML
    private RadioButton radioVertical = new RadioButton();
    @FXML
    private RadioButton radioHorizontal = new RadioButton();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    @Inject
    private Util util;
    
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    private List<Columna> listaColumnas; // Columnas a mostrar 
    private Integer idReporte;
    private VerificacionReportePersonalizadoModelo modeloVerifica;
    private List<ReportePersonalizadoModelo> lista;

   
    /**
     * Averages suma over conteo and rounds the result to two decimals. With conteo zero or
     * negative it returns 0.0 instead of dividing. For example, suma 10.0 and conteo 3.0 give
     * 3.33.
     */
    private Double totalizaDouble(Double suma, Double conteo) {
        
        // Punto decimal fijo para que Double.valueOf pueda leer el texto formateado
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String formateador = ""; // final String a usar

        // A null suma or conteo would throw NullPointerException on unboxing, so callers must pass
        // both values.
        if ( conteo > 0) {

            formateador = df.format(suma / conteo);
			// This only parses back because the symbols are Locale.ROOT. Under a locale that uses
			// a comma for decimals, "3,33" would make Double.valueOf throw NumberFormatException.
			return Double.valueOf(formateador);

        }

        // An empty group averages to 0.0 rather than NaN or an exception.
        return  0.0;
    }
     /**
     * Verifica cambio en la selección de orientación horizontal, cuando seleccione
     * la referencia de horizontal, posterior se cambiara la orientacion, para ser
     * siempre Horizontal.
     * @param event el evento del botón de opción.
     */
    @FXML
    private void validaRadioBHo(ActionEvent event) {

        if (radioVertical.isSelected()) {
            radioVertical.setSelected(false);
        }

        // After the line above clears vertical, this condition is always true, so horizontal ends
        // up selected even when the user clicks it again to deselect it. The two buttons act as a
        // pair with exactly one selected.
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {
            radioHorizontal.setSelected(true);
        }

    }
    /**
     * Verifica cambio en la selección de orientación vertical, cuando seleccione
     * la referencia de vertical, posterior se cambiara la orientacion, para ser
     * siempre Vertical.
     * @param event el evento del botón de opción.
     */
    @FXML
    private void validaRadioBVer(ActionEvent event) {

        if (radioHorizontal.isSelected()) {

            radioHorizontal.setSelected(false);

        } 

        // The same pairing rule as in validaRadioBHo. Vertical stays selected once it has been
        // clicked.
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {

            radioVertical.setSelected(true);
        }

    }
     /**
     * Actualiza la lista estandar seleccionada con todos los parametros configurado
     * en la pantalla.
     */
    public void actualizarFormatoReporte() {

        // The failure path below shows the error-mail window and then rethrows. Callers such as
        // vistaPrevia therefore never reach their own report generation after a failure here.
        try {
            if (idReporte != null) {
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);

                if (listaEstandar != null) {

                    //Validacion para aplicar la orientación
                    if (radioHorizontal.isSelected()) {

                        listaEstandar.setOrientacionHorizontal(true);
                    }

                    if (radioVertical.isSelected()) {

                        listaEstandar.setOrientacionHorizontal(false);
                    }

                    //Valores seleccionados por el usuario. 
                    Seleccion TamañoSeleccionado = cmbTamano.getSelectionModel().getSelectedItem();
                    Seleccion funteSeleccionado = cmbFuente.getSelectionModel().getSelectedItem();
                    Seleccion PapelSeleccionado = cmbPapel.getSelectionModel().getSelectedItem();

                    //Validaciones para saber que si no seleción alguno , se mantiene por defecto el que 
                    //ya fue establecido al crear la lista estandar.
                    if (TamañoSeleccionado != null) {
                        // The size description must be numeric text. Anything else throws
                        // NumberFormatException and lands in the catch block.
                        listaEstandar.setTamanoLetra(Integer.valueOf(TamañoSeleccionado.getDescripcion()));
                    }

                    if (funteSeleccionado != null) {
                        listaEstandar.setTipoLetra(funteSeleccionado.getDescripcion());
                    }

                    if (PapelSeleccionado != null) {
                        // Paper size is stored as the selection's id, not its description.
                        // Constantes.obtenerTamano later reads that same string.
                        listaEstandar.setTamanoPapel(PapelSeleccionado.getId().toString());
                    }
                }
            }

        } catch (Exception ex) {

            System.err.println(ex.toString());
            //La variables que se mostrarán al usuario para su reporte
			Map<String, String> variables = new HashMap<>();
			// Every declared field of this controller is captured through reflection as text to go
			// with the error report. Fields that cannot be read are skipped silently.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception ex1) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
					put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    
                }
            });
            
            // The exception is wrapped and rethrown after the window is shown, so the user sees
            // the mail window and the caller still receives the failure.
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: actualizarFormatoReporte() ", ex);
        }

    }
      /**
     * Evalúa cada tipo de filtro ingresado en algún cuadro de búsqueda por parte
     * del usuario y filtra los datos para los campos de tipo carácter.
     * @param tipoFiltro El tipo de filtro seleccionado
     * @param datoString El dato ingresado por el usuario para filtrar
     * @param filtro1 La condición del primer filtro
     * @param modelo El modelo correspondiente para cada buscador, algún dato del modelo
     * @return el id del modelo si el dato cumple el criterio, o null
     */
     private String filtroString(int tipoFiltro, String datoString, String filtro1, ReportePersonalizadoModelo modelo) {
		
		// Entre acá si el dato cumple el criterio
		switch(tipoFiltro) {
		case 1: // Igual a
			// datoString must not be null, or this throws NullPointerException. A null filtro1
			// makes contains throw as well.
			if(datoString.equals(filtro1)) {
				return modelo.getId();
			}
			break;
		case 2: // Contiene
			if(datoString.contains(filtro1)) {
				return modelo.getId();
			}
			break;
                // Codes 3 to 6 fall through to null, so those filter types never match character
                // fields here.
                case 7: // Diferente de
			if(!datoString.equals(filtro1)) {
				return modelo.getId();
			}
			break;
		case 8: // No contiene
			if(!datoString.contains(filtro1)) {
				return modelo.getId();
			}
                        break;
		}
		
		// null means the model does not meet the criterion. An unknown tipoFiltro also gives null.
		return null;
	}

  /**
     * Al presionar el botón de imprimir, 
     * hace uso del servicio de reporte de excel para imprimir un documento
     * de excel con la estructura y con los datos recolectados del botón
     * Mostrar.
     * @param event el evento de clic del botón imprimir
     */
    @FXML
    private void reporte(ActionEvent event) {

        try {
            if (idReporte != null) {
                ListaEstandar listaEstandars = servicioListaEstandar.obtenerPorID(idReporte);

                if (listaEstandars != null) {

                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandars.getNombre();
                    String subtitulo = listaEstandars.getNombre();
                    String nombreReporte = "REPORTE_PERSONALIZADO";

                    FXCollections.observableArrayList(lista);
                    // The rows are copied from the table's current items, not from lista. What
                    // gets exported is whatever the table shows at that moment.
                    servicioReporteExcel.generarReportePersonalizado(event, titulo, subtitulo, nombreReporte, listaColumnas, new ArrayList<ReportePersonalizadoModelo>(tablaReporte.getItems()));

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike vistaPrevia, this path does not rethrow. The error is reported and shown, and
            // the screen stays usable.
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
             //La variables que se mostrarán al usuario para su reporte
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception ex1) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
					put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    
                }
            });
        }
    }
    
        /**
     * Al presionar el botón de vista previa, 
     * hace uso del servicio de reporte en PDF para mostrar un documento en PDF
     * con la estructura y con los datos recolectados del botón
     * Mostrar.
     * @param event el evento de clic del botón vista previa
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {

        try {
			
			// The screen settings are saved onto the ListaEstandar first, so the fonts, paper and
			// orientation read below reflect the user's choices.
			actualizarFormatoReporte();
			
            if (idReporte != null) {
                // The record is fetched again after actualizarFormatoReporte. This depends on
                // obtenerPorID returning the instance that was updated there, since no save is
                // shown.
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);

                if (listaEstandar != null) {

                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandar.getNombre();
                    String subtitulo = listaEstandar.getNombre();
                    String nombreReporte = "REPORTE_PERSONALIZADO";

                    
                    // Elegir la fuente para el reporte
                    Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontHeader.setBold(true);
                    Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontDatail.setBold(false);
                    
                    Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
                    Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
					// The left margin is multiplied by Constantes.pixeles and rounded to whole
					// units. A null margin throws NullPointerException here.
					int margenIzquierdo = (int)Math.round(listaEstandar.getMargenIzquierdo().doubleValue() * Constantes.pixeles.intValue());
					String letraFuente=listaEstandar.getTipoLetra();
                    FXCollections.observableArrayList(lista);
                    //llamar al servicio
                    servicioReporte.generarReporte(titulo, subtitulo,
                            new ArrayList<ReportePersonalizadoModelo>(tablaReporte.getItems()), listaColumnas, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);

                }

            }
        } catch (Exception ex) {

            System.err.println(ex.toString());
             //La variables que se mostrarán al usuario para su reporte
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                     variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception ex1) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
					put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                    
                }
            });
            // The exception is rethrown to the JavaFX event dispatcher after the mail window
            // opens.
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: vistaPrevia() ", ex);

        }

    }
    
        /**
     * Cierra la vista actual
     *
     * @param event el evento que cierra la vista
     */
    @FXML
    public void exitApplication(ActionEvent event) {

        // This assumes the event source is a Node inside a scene whose window is a Stage.
        // Otherwise the cast fails.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene()).getWindow();
        event.consume();
        actualStage.close();
    }
    
        /**
     * Asociar un icono a cada botón de la vista.
     */
    public void mostrarIconos(){

        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
        
        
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
     * Cuando se selecciona lote o grupo, se llama a la pantalla para seleccionar
     * lotes.
     * @param observable el objeto observable.
     * @param oldValue valor anterior.
     * @param nuevoValor nuevo valor.
     */
    private void alCambiarChBoxLotes(ObservableValue observable, Boolean oldValue, Boolean nuevoValor){
    
        if (chBoxLotes.isSelected()) {       
            try {
                //Se quitan elementos de tabla existente
                tablaReporte.getColumns().remove(0, tablaReporte.getColumns().size());
                tablaReporte.getItems().remove(0, tablaReporte.getItems().size());
                lista = null;
                modeloVerifica = new VerificacionReportePersonalizadoModelo();
		// Only Mostrar is enabled. Imprimir stays disabled until the table is rebuilt.
		btnMostrar.setDisable(false);
                btnImprimir.setDisable(true);
                //***************************************************
                //se declara la accion consumer a ejecutar cuando se 
                //seleccionen lotes o grupos.
                //***************************************************
                Consumer<SeleccionarLotesModelo> prontasParirGL = (registro) -> {
                    tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                    consultaFiltroGrupoLote = registro.filtroConsulta;
                    consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                };

                Map<String, Object> parametros = new HashMap<>();
                //Se agrega el consumer a los parámetros
                parametros.put("consumer", prontasParirGL);
                // Se muestra la ventana de selección de lotes o grupos
                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);

            } catch (Exception ex) {
                ex.printStackTrace();
                ex.printStackTrace();
                modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                 //La variables que se mostrarán al usuario para su reporte
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                         variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }catch(Exception ex1) {}
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);

                    }
                });
            }
                 
        }else{

            // Unchecking the box clears only the filter query. The description filter and
            // tipoGrupoLoteSeleccionados keep their previous values.
            consultaFiltroGrupoLote = null;
              
        }
 
    }
      /**
     * Asocia un ListCell<Seleccion> a un ListView<Seleccion>.
     * 
     * @param vista el ListView<Seleccion>
     * @return la celda ListCell<Seleccion> asociada
     */
    private static ListCell crearCeldaReporte(ListView vista){        
        
       // The vista argument is ignored. Each cell renders a Seleccion by its description.
       return new FunctionListCell<>(Seleccion::getDescripcion);
       
    }
      /**
     * Asocia un ListCell<Seleccion> a un ListView<Seleccion>.
     * 
     * @param vista el ListView<Seleccion>
     * @return la celda ListCell<Seleccion> asociada
     */
    private static ListCell crearCeldaFuente(ListView vista){        
        
        return new FunctionListCell<>(Seleccion::getDescripcion);
       
    }
      /**
     * Asocia un ListCell<Seleccion> a un ListView<Seleccion>.
     * 
     * @param vista el ListView<Seleccion>
     * @return la celda ListCell<Seleccion> asociada
     */
    private static ListCell crearCeldaTamano(ListView vista){        
        
        return new FunctionListCell<>(Seleccion::getDescripcion);
       
    }
      /**
     * Asocia un ListCell<Seleccion> a un ListView<Seleccion>.
     * 
     * @param vista el ListView<Seleccion>
     * @return la celda ListCell<Seleccion> asociada
     */
    private static ListCell crearCeldaPapel(ListView vista){        
        
        return new FunctionListCell<>(Seleccion::getDescripcion);
       
    }
}
