/*
 * JavaFX controller for a screen that lists the current farm's animals due for weaning and exports
 * that list. initialize reads the farm, the date, two farm configuration values and two ordering
 * flags, then builds the table columns from column list 62. The query method sends that state,
 * plus the chosen sex, the maximum age and any lot or group filter, to ServicioAnimal and turns
 * each result into an InfoColumnaTipos row. The report methods read the rows and columns left by
 * the last query and the last column rebuild, so they export whatever the table last showed. The
 * lot or group filter is written back by a consumer handed to the selection window when the
 * checkbox is ticked.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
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
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class AnimalesParaDestetarControlador implements Initializable
{
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil; 
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    /**
     * Result of the last query; null until consultarAnimalesDestetarPorFinca has run once.
     */
    private List<AnimalesDestetarModelo> listaDestetar;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Starts as true in initialize and is then replaced by the selection window's consumer; it
     * goes to the query and to the TIPO_FILTRO report parameter.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Null means no lot or group filter. The consumer sets it, and unticking the checkbox sets it
     * back to null.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Text used in report subtitles; while it is null the subtitle is an empty string.
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Replaced with a fresh map each time cargarParametros runs, and exposed through
     * getParametros.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    private Integer intervaloListaAccion;
    /**
     * Starts as "H" to match rbHembras, which initialize selects. seleccionRadioSexo sets it to
     * "H", "M" or "A".
     */
    private String sexo="H";
    /**
     * Weaning age from farm configuration, or 0 when the setting is missing or blank;
     * seleccionarTxtEdadMaxima uses it as the lower bound for the maximum age.
     */
    private Integer edadDestete;
    /**
     * Starts at 12, the same value initialize writes into txtEdadMaxima, so field and text agree
     * before the user edits anything.
     */
    private Integer edadMaximaDestete=12;
    private Boolean animalesPorNombre=false;
    private Boolean torosPorNombre=false;
    /**
     * All column definitions of list 62; cambiarColumnas filters this list to build columnas.
     */
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private UtilColumna utilColumna;
    /**
     * Component columns built from the current column subset; both report methods pass them to
     * convertirColumna.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows shown in the table, rebuilt on each query and reused by both exports.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    @FXML
    private TextField txtTotalDestetar = new TextField();
    @FXML
    private TextField txtEdadMaxima = new TextField();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();
    
    
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private final ToggleGroup groupRadiosSexo = new ToggleGroup();
    @FXML
    private RadioButton rbAmbos = new RadioButton("Ambos");
    @FXML
    private RadioButton rbHembras = new RadioButton("Hembras");
    @FXML
    private RadioButton rbMachos = new RadioButton("Machos");
    
    /**
     * Each row is an InfoColumnaTipos whose values are stored under fixed keys by the query
     * method.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaAnimalesDestetar = new TableView();
    
    @Override
    public void initialize(URL url, ResourceBundle rb){
        mostrarIconos();
        mostrarGrupoLotes();
        parametros=new HashMap<>();
        finca=EntradaDatos.FINCA;
        // Obtener el objeto finca para mostrar el numero de la finca
        objetoFinca=servicioFinca.obtener(finca);
        // A missing farm leaves numeroFinca at 0, which is the value later sent as the FINCA
        // report parameter.
        numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero().intValue() : 0;
        fechaActual=EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote=null;
        tipoGrupoLoteSeleccionados=true;
        // All three radio buttons share one toggle group, so selecting one deselects the others
        // and only rbHembras stays selected at startup.
        rbAmbos.setToggleGroup(groupRadiosSexo);
        rbHembras.setSelected(true);
        rbHembras.setToggleGroup(groupRadiosSexo);
        rbHembras.setSelected(true);
        rbMachos.setToggleGroup(groupRadiosSexo);
        // Both configuration values go through obtenerIntervaloDias, so a missing or blank setting
        // becomes 0 rather than null.
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
        edadDestete = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,TipoFincaConfiguracion.EDAD_DESTETE.getCodigo()));
        // Each flag is true only when its setting is exactly "2"; both are passed unchanged to the
        // query.
        animalesPorNombre=EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        torosPorNombre=EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna=new UtilColumna(ventanaUtil);
        establecerCloumnas();
        cambiarColumnas();
        eventoFocusTxtEdadMaxima();
        // The default text is set programmatically and does not move focus, so the focus listener
        // added just above does not validate it.
        txtEdadMaxima.setText("12");
    }
    @PostConstruct 
    public void init(){
      
    }

    /**
     * Adds the full column set once at startup and sizes the table to fit. cambiarColumnas runs
     * right after it and replaces these columns.
     */
    public void establecerCloumnas()
    {
        todasColumnas = servicioColumna.obtenerPorIdLista(62);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // Preferred width is the sum of each column's ancho times Constantes.pixeles; for example,
        // widths 10, 8 and 5 give 23 times pixeles.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        tablaAnimalesDestetar.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("ANIMAL", "PADRE")));
        tablaAnimalesDestetar.setPrefWidth(tamanoTabla);
    }
    /**
     * Rebuilds the visible columns from todasColumnas for the chosen sex. The "sexo" column is
     * kept only while rbAmbos is selected, and every other column is always kept.
     */
    public void cambiarColumnas(){
        listaColumnas = new ArrayList<>();
        columnas=new ArrayList<>();
        Columna actualColumna;
        for(int nCol = 0; nCol < todasColumnas.size(); nCol++){
           actualColumna=todasColumnas.get(nCol);
           if(actualColumna.getNombre().equals("sexo")){
              if(rbAmbos.isSelected()){
                columnas.add(actualColumna); 
              }
           } else{
               columnas.add(actualColumna); 
           }
        }
        // listaColumnas is rebuilt from the filtered subset so the report methods export the same
        // columns the table shows.
        listaColumnas = util.crearColumnasTabla(columnas);
        double tamanoTabla = columnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        // Clearing first stops the new columns from being appended after the old ones.
        tablaAnimalesDestetar.getColumns().clear();
        tablaAnimalesDestetar.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("ANIMAL", "PADRE")));
        // Unlike establecerCloumnas, this width adds Constantes.anchoScroll on top of the column
        // total.
        tablaAnimalesDestetar.setPrefWidth(tamanoTabla + Constantes.anchoScroll);
    }

    /**
     * Reads valorEstandar as an integer: "21" gives 21, while a null configuration, a null value
     * or an empty string gives 0. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public Integer obtenerIntervaloDias(Configuracion valor)
    {
        Integer resultado = 0;

        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
        }

        return resultado;
    }
    
    @FXML
    public void consultarAnimalesDestetarPorFinca()
    {
      listaDestetar=servicioAnimal.consultarAnimalesDestetar(finca,fechaActual,intervaloListaAccion,edadDestete,
                 edadMaximaDestete,sexo,torosPorNombre,animalesPorNombre,tipoGrupoLoteSeleccionados,consultaFiltroGrupoLote);
      // The total count is shown even when it is zero, before the empty-result message.
      Integer total = listaDestetar.size();
      txtTotalDestetar.setText(total.toString());
      listaInfoColumnas = new ArrayList<>();
      InfoColumnaTipos infoColumna;
      for (AnimalesDestetarModelo p : listaDestetar)
      {
          // Each row copies the model's values under keys such as "animal", "vaca" and
          // "destetarEl"; the mother's value is stored under "vaca".
          infoColumna=new InfoColumnaTipos();
          infoColumna.setearCampo("animal", p.getCodigo());
          infoColumna.setearCampo("nombre", p.getNombre());
          infoColumna.setearCampo("edad", p.getEdad());
          infoColumna.setearCampo("padre", p.getPadre());
          infoColumna.setearCampo("vaca", p.getMadre());
          infoColumna.setearCampo("dlac", p.getDlac());
          infoColumna.setearCampo("tatuaje",p.getTatuaje());
          infoColumna.setearCampo("sexo", p.getSexo());
          infoColumna.setearCampo("destetarEl", p.getDestetarFecha());
          listaInfoColumnas.add(infoColumna);
      }
      // A new observable list replaces the old items, so rows from the previous query do not
      // remain.
      tablaAnimalesDestetar.setItems(FXCollections.observableArrayList(listaInfoColumnas));
      if(listaDestetar.size()==0){
          modalUtil.mensajeInformacion("No hay animales para destetar.");
      }
      
    } 
  /**
   * Wires the lot or group checkbox. Any change of its state first empties the table so old rows
   * cannot be shown under a different filter.
   */
  public void mostrarGrupoLotes()
  {
      consultaFiltroDescripcionGrupoLote=null;
      chkLoteGrupo.selectedProperty().addListener(
                                      (ChangeListener) (ObservableValue observable, Object oldValue,
                                      Object nuevoValor) -> {
                                          tablaAnimalesDestetar.setItems(FXCollections.observableArrayList());
                                          if(chkLoteGrupo.isSelected()){
                                             try {
                                                // The selection window receives this consumer under
                                                // the key "consumer" and calls it to write the
                                                // chosen filter type, query filter and description
                                                // back into this controller.
                                                Consumer<SeleccionarLotesModelo> hembrasSecarGL = (registro) -> {
                                                   tipoGrupoLoteSeleccionados=registro.tipoGrupoLote;
                                                   consultaFiltroGrupoLote=registro.filtroConsulta;
                                                   consultaFiltroDescripcionGrupoLote=registro.filtroConsultaDescripcion;
                                                };
                                                Map<String, Object> parametros = new HashMap<>();
                                                parametros.put("consumer", hembrasSecarGL);
                                                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                                             } catch (Exception ex) {
                                                 ex.printStackTrace();
                                                 modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos",ex);
                                                 util.guardarError(ex);
                                             }
                                          }else{
                                            consultaFiltroGrupoLote=null;
                                            consultaFiltroDescripcionGrupoLote=null;
                                          }
                                      }
      );
  }  
  /**
   * Builds report parameters from the farm number and the filter state. MOSTRAR_FILTRO is true
   * only when the query filter is non-null and non-empty.
   */
  private void cargarParametros()
  {
     parametros=new HashMap<>();
     parametros.put("FINCA", numeroFinca);
     parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
     parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
     parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
  }
    
  @FXML
  private void reporte(ActionEvent event)
  {
     try {
        String titulo = "ANIMALES PARA DESTETAR";
        // With no filter description the subtitle is an empty string; otherwise it combines the
        // fixed heading and the description.
        String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Animales para destetar \\n Lote: " + consultaFiltroDescripcionGrupoLote;
        String nombreReporte = "ANIMALES_PARA_DESTETAR";
        List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesDestetar.getColumns(), listaColumnas);
        servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
     }catch(Exception ex) {
        ex.printStackTrace();
        modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
        util.guardarError(ex);
     }
  }
  @FXML
  private void vistaPrevia(ActionEvent event)
  {
     try {
        ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L18");

        if (listaEstandar != null) {
            String titulo = "ANIMALES PARA DESTETAR";
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Animales para destetar \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "ANIMALES_PARA_DESTETAR";
            // The farm-specific list, when present, overrides font size, font type, paper size and
            // orientation.
            Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());


            /** Obtener los valores **/
            Integer tamanoLetra = listaEstandar.getTamanoLetra();
            String tipoLetra = listaEstandar.getTipoLetra();
            String tamanoPapel = listaEstandar.getTamanoPapel();
            Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
            Double margenIzq = listaEstandar.getMargenIzquierdo();

            // Validar si existe una configuración por finca.
            if (listaFinca != null) {
                tamanoLetra = listaFinca.getTamanoLetra();
                tipoLetra = listaFinca.getTipoLetra();
                tamanoPapel = listaFinca.getTamanoPapel();
                orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                // Both branches take the left margin from the standard list.
                margenIzq = listaEstandar.getMargenIzquierdo();
            }

            // The header and detail fonts are built the same way from the resolved size and font
            // type; they differ only in the bold flag.
            Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
            fontHeader.setBold(true);

            Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
            fontDatail.setBold(false);

            Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
            Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
            // The margin is converted to pixels and rounded; for example, 1.5 times a pixeles
            // value of 10 gives 15.
            int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesDestetar.getColumns(), listaColumnas);
            servicioReporte.generarReporte(titulo,subtitulo,listaInfoColumnas,nuevaDefinicion,nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
        }
        else{
          modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de vacas");
        }
     }catch(Exception ex){
        ex.printStackTrace();
        modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
        util.guardarError(ex);
     }
  } 
  @FXML
  public void seleccionRadioSexo(ActionEvent event)
  {
    tablaAnimalesDestetar.setItems(null);
    // Hembras maps to "H", Machos to "M", and any other state, including rbAmbos, maps to "A".
    if (rbHembras.isSelected()){
       sexo="H";
    }else{
     if(rbMachos.isSelected()){
       sexo="M";
     }else{
       sexo="A";
     }
    }
    // The column rebuild shows the "sexo" column when both sexes are chosen and hides it
    // otherwise.
    cambiarColumnas();
  }
  /**
   * Validates the maximum age when txtEdadMaxima loses focus, not on each keystroke.
   */
  public void eventoFocusTxtEdadMaxima()
  {
     txtEdadMaxima.focusedProperty().addListener(new javafx.beans.value.ChangeListener<Boolean>() {
              @Override
              public void changed(ObservableValue<? extends Boolean> observable,Boolean oldPropertyValue, Boolean focusValor) {
                    if (!focusValor){
                       // An empty field is reset to "12" without going through
                       // seleccionarTxtEdadMaxima, so edadMaximaDestete keeps its previous value.
                       if(txtEdadMaxima.getText().isEmpty()){
                         txtEdadMaxima.setText("12");
                         
                       }else{
                           seleccionarTxtEdadMaxima();
                       }
                     }
                }
         });
  }
  /**
   * Parses txtEdadMaxima into edadMaximaDestete. A null result or a value below edadDestete
   * triggers a warning and resets both field and text to 12; for example, with edadDestete 7,
   * entering "5" resets to 12.
   */
  public void seleccionarTxtEdadMaxima()
  {
     if (txtEdadMaxima.getText() != null){
         edadMaximaDestete = Util.convertirAInteger(txtEdadMaxima.getText());
     }
     if((edadMaximaDestete==null)||(edadMaximaDestete < edadDestete)){
        modalUtil.mensajeAdvertencia("La edad máxima debe ser mayor a la edad para el destete.");
        txtEdadMaxima.setText("12");
        edadMaximaDestete=12;
     }
  }   
  @FXML
  public void cancelar(ActionEvent event)
  {
    // Closes the window that owns the event's source.
    util.cerrarVentana(event);
  }
    
  /**
   * Called first in initialize so the buttons have their icons when the screen appears.
   */
  public void mostrarIconos()
  {
    util.iconoBoton(btnExcel, "Excel.png");
    util.iconoBoton(btnImprimir, "Print.png");
    util.iconoBoton(btnCerrar, "Closed.png");
    util.iconoBoton(btnMostrar, "Report.png");
  }

    /**
     * The accessors below only read or replace fields. A changed value takes effect at the next
     * query or column rebuild, and the table is not refreshed.
     */
    public List<AnimalesDestetarModelo> getListaDestetar() 
    {
      return listaDestetar;
    }
    public void setListaDestetar(List<AnimalesDestetarModelo> listaDestetar) 
    {
       this.listaDestetar = listaDestetar;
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
    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }
    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
    }
    public String getSexo() {
        return sexo;
    }
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }
    public Integer getEdadDestete() {
        return edadDestete;
    }
    public void setEdadDestete(Integer edadDestete) {
        this.edadDestete = edadDestete;
    }
    public Integer getEdadMaximaDestete() {
        return edadMaximaDestete;
    }
    public void setEdadMaximaDestete(Integer edadMaximaDestete) {
        this.edadMaximaDestete = edadMaximaDestete;
    }
    public Boolean getAnimalesPorNombre() {
        return animalesPorNombre;
    }
    public void setAnimalesPorNombre(Boolean animalesPorNombre) {
        this.animalesPorNombre = animalesPorNombre;
    }
    public Boolean getTorosPorNombre() {
        return torosPorNombre;
    }
    public void setTorosPorNombre(Boolean torosPorNombre) {
        this.torosPorNombre = torosPorNombre;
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
   
}
