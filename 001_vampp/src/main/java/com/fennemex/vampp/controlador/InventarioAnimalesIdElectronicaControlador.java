/*
 * Drives a JavaFX window that lists the animals with electronic identification for one
 * establishment of the current farm, and checks that list against a text file of readings.
 * initialize loads the farm, fills the establishment combo with its first entry preselected, and
 * builds the table columns without the fiscalization column. consultarEstablecimiento loads
 * listaAnimales and shows it with a trailing total row, and only a successful load enables
 * fiscalizar. fiscalizar rebuilds the columns with the status column, compares listaAnimales with
 * the eic keys read from the file, and redraws the table. reporte and vistaPrevia send whatever
 * columns and rows the table currently holds to an Excel file or a printed report, with the
 * selected establishment's name as subtitle.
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
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventarioAnimalesIdElectronicaControlador implements Initializable {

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
    private ServicioEstablecimiento servicioEstablecimiento;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    private List<Seleccion> grupos;
    /**
     * Animals of the selected establishment, filled by consultarEstablecimiento; fiscalizar edits
     * this same list in place, removing, updating and appending rows, so it must be a mutable
     * list.
     */
    private List<AnimalesIdElectronicaModelo> listaAnimales;
    /**
     * Report parameters: an empty map after initialize, replaced by cargarParametros.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA and used for every service lookup, while numeroFinca
     * holds the farm's own number for reports.
     */
    private Integer finca;
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;
    private Boolean porNombre = false;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion grupoSeleccionado;
    /**
     * Entity of the establishment picked in the combo; reporte and vistaPrevia read its name for
     * the subtitle. It stays null when the farm has no establishments.
     */
    Establecimiento establecimiento = null;
    Integer tipoAnimal = null;
    private Seleccion establecimientoSeleccionado;
    /**
     * Equivalence file chosen in the last seleccionarArchivo call, or null if that dialog was
     * cancelled.
     */
    private File file;

    private UtilColumna utilColumna;
    /**
     * Table column definitions built from todasColumnas; the report methods pass them to
     * convertirColumna together with the live table columns.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows currently shown in tablaAnimales, one per animal plus any total row.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    @FXML
    private TextField txtEstablecimiento = new TextField();    
    @FXML
    private Label lblFiscalizar = new Label();
    @FXML
    private ComboBox cboEstablecimiento = new ComboBox();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnFiscalizar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExportar = new Button();
    @FXML
    private TableView<InfoColumnaTipos> tablaAnimales = new TableView<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Order matters: finca must be set before llenarComboEstablecimiento queries
        // establishments, and utilColumna must exist before establecerColumnas converts columns.
        mostrarIconos();
        parametros = new HashMap<String, Object>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // Falls back to 0 when servicioFinca returns no farm for the id.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoFinca = objetoFinca.getTipo();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        llenarComboEstablecimiento();
        establecerColumnas(false);
    }

    @PostConstruct
    public void init() {
        //no se usa
    }

    /**
     * Rebuilds the table columns from the column records stored for list 23. With fiscalizar false
     * the record named fiscalizacion is removed, so the query view has no status column, while
     * fiscalizar calls this with true to show it. The existing table columns are cleared first, so
     * repeated calls don't stack duplicate columns.
     */
    public void establecerColumnas(Boolean fiscalizar) {
        todasColumnas = servicioColumna.obtenerPorIdLista(23);
        
        if (!fiscalizar) {
            for (int i = 0; i < todasColumnas.size(); i++) {
                if (todasColumnas.get(i).getNombre().equals("fiscalizacion")) {
                    todasColumnas.remove(i);
                }
            }
        }
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // Fixed preferred width, applied whatever the number of columns.
        double tamanoTabla = 1175.00;
        tablaAnimales.getColumns().clear();
        tablaAnimales.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaAnimales.setPrefWidth(tamanoTabla);
    }

    /**
     * Turns a configuration's standard value into an Integer. A null configuration or a null or
     * empty value gives 0, "15" gives 15, and text that is not a whole number makes
     * Integer.valueOf throw NumberFormatException.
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
    public void consultarEstablecimiento() {
        // The fiscalization controls are reset before anything else, so a failed or empty query
        // leaves them off.
        btnFiscalizar.setDisable(true); 
        lblFiscalizar.setVisible(false);
        Integer total = 0;
        if (cboEstablecimiento.getSelectionModel().getSelectedItem() == null) {
            modalUtil.mensajeInformacion("Seleccione un establecimiento.");
            return;
        }
        establecimientoSeleccionado = (Seleccion) cboEstablecimiento.getValue();
        listaAnimales = servicioAnimal.obtenerAnimalesIdElectronica(finca, Util.convertirAInteger(establecimientoSeleccionado.getId()), false);
        if (listaAnimales != null && !listaAnimales.isEmpty()) {
            listaInfoColumnas = new ArrayList<>();
            // The count covers only the animals the service returned, not the total row added
            // below.
            total = listaAnimales.size();
            for (AnimalesIdElectronicaModelo h : listaAnimales) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("eic", h.getEic());
                infoColumna.setearCampo("ciio", h.getCiio());
                infoColumna.setearCampo("animal", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("sexo", h.getSexo());
                infoColumna.setearCampo("raza", h.getRaza());
                infoColumna.setearCampo("padre", h.getPadre());
                infoColumna.setearCampo("madre", h.getMadre());
                infoColumna.setearCampo("nacimiento", h.getNacimiento());
                infoColumna.setearCampo("fechaAplicado", h.getFechaAplicado());

                listaInfoColumnas.add(infoColumna);
            }
            // Summary row that uses the first two columns as a label: with 3 animals the table
            // shows 4 rows, the last holding "Total" under eic and "3" under ciio.
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("eic", "Total");
            infoColumna.setearCampo("ciio", Util.convertirAString(total));
            listaInfoColumnas.add(infoColumna);            
            tablaAnimales.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            // The fiscalization controls are enabled only here, after the rows have loaded.
            btnFiscalizar.setDisable(false);
            lblFiscalizar.setVisible(true);
        } else {
            modalUtil.mensajeInformacion("No hay animales con identificación electrónica.");
        }
    }

    /**
     * Builds a fresh parameter map holding the farm number and three filter entries set to null.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", null);
        parametros.put("TIPO_FILTRO", null);
        parametros.put("MOSTRAR_FILTRO", null);
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "ANIMALES CON ID ELECTRONICA";
            String subtitulo = "Establecimiento: " + establecimiento.getNombre();
            String nombreReporte = "ANIMALES_ID_ELECTRONICA";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion
                    = utilColumna.convertirColumna(tablaAnimales.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaAnimales.getItems()));
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // Looks up the standard report layout registered for menu code "I7"; without it no
            // report is built and an error message is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I7");
            if (listaEstandar != null) {
                String titulo = "ANIMALES CON ID ELECTRONICA";
                String subtitulo = "Establecimiento: " + establecimiento.getNombre();
                String nombreReporte = "ANIMALES_ID_ELECTRONICA";
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // A farm-specific layout, when one exists, replaces the standard font size, font
                // face, paper size and orientation.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail fonts share face, size and physical font path and differ only
                // in bold; "Identity-H" is the encoding name passed with the font file.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin from the layout is scaled by Constantes.pixeles and rounded to a
                // whole number of pixels.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion
                        = utilColumna.convertirColumna(tablaAnimales.getColumns(), listaColumnas);
                // Like reporte, this prints the table's current items, so the output matches
                // whatever the last query or fiscalization displayed.
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaAnimales.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    public void llenarComboEstablecimiento() {
        // A null list leaves the combo untouched. A non-empty list preselects its first entry and
        // loads that establishment, so the report subtitle has a name before the user changes
        // anything.
        List<Seleccion> listaEstablecimientos = servicioEstablecimiento.consultarEstablecimientosFinca(finca);
        if (listaEstablecimientos != null) {
            cboEstablecimiento = util.cargarDatos(cboEstablecimiento, listaEstablecimientos);
            if (!listaEstablecimientos.isEmpty()) {
                establecimientoSeleccionado = listaEstablecimientos.get(0);
                cboEstablecimiento.getSelectionModel().select(establecimientoSeleccionado);
                establecimiento = servicioEstablecimiento.obtenerPorId(Util.convertirAInteger(establecimientoSeleccionado.getId()));
                txtEstablecimiento.setText(establecimiento.getNombre());
            }
        }
    }

    @FXML
    public void seleccionarComboEstablecimiento() {
        Seleccion tipoSeleccion = (Seleccion) cboEstablecimiento.getValue();
        if (tipoSeleccion != establecimientoSeleccionado) {
            tablaAnimales.setItems(null);
            btnFiscalizar.setDisable(true);
            lblFiscalizar.setVisible(false);
            establecimientoSeleccionado = tipoSeleccion;
            establecimiento = servicioEstablecimiento.obtenerPorId(Util.convertirAInteger(establecimientoSeleccionado.getId()));
            txtEstablecimiento.setText(establecimiento.getNombre());
        }
    }
    
    @FXML
    public void fiscalizar() {
        // The columns switch before the file dialog opens; if the dialog is cancelled, file is
        // null and the table keeps its old rows under the new columns.
        establecerColumnas(true);
        seleccionarArchivo(); //abro el filechooser
        Map<String, String> equivalencias = new HashMap<>(); //acá voy a guardar el eic y el código del animal que voy a buscar
        Map<String, String> encontradas = new HashMap<>(); //acá voy a guardar los que voy encontrando a medida que recorro la lista de arriba
        if (file != null) { //si hay un archivo seleccionado, entonces...
            // Every line must be wrapped in one character at each end and hold at least
            // "eic|code". A line shorter than two characters or without a "|" is skipped.
            // FileReader reads with the platform
            // default charset.
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath())))) { //abro el archivo txt q seleccioné
                String linea;
                // HashMap.put keeps only the last line for a repeated eic, so a duplicate reading
                // replaces the earlier code.
                while ((linea = reader.readLine()) != null) {
                    //acá abro el archivo y lo recorro por lineas como: "987654321234567|123456"    
                    //aqui le quito las comillas al principio y al final
                    if (linea.length() < 2) {
                        continue;
                    }
                    linea = linea.substring(1, linea.length() - 1);
                    //despues separo cada linea donde encuentre un "|"
                    String[] datos = linea.split("\\|");
                    if (datos.length < 2) {
                        continue;
                    }
                    //agarro el primero(eic) y el segundo (código del animal)
                    String eic = datos[0];
                    // Fields after the second are ignored, so "111|A|x" still maps 111 to A.
                    String codigoAnimal = datos[1];
                    //y guardo en el map "equivalencias"
                    equivalencias.put(eic, codigoAnimal);                    
                }
            } catch (IOException ex) {
                // After a read error the comparison below still runs, using only the pairs read
                // before the failure.
                System.err.print(ex);
                modalUtil.mensajeError("Ocurrió un error al leer el archivo.");
                util.guardarError(ex);
            }
            Boolean banderaInconsistencia = false;
            //hasta acá la lista "equivalencias" tiene todos los registros con "eic" & "codigoAnimal" del archivo seleccionado
            //ahora busco en la lista que tengo que se de la finca/establecimiento los eics
            listaAnimales.removeIf(a -> "No registrada".equals(a.getFiscalizacion()));
            // Example: animals with eic 111 and 333 checked against a file holding 111 and 222
            // give 111 marked Ok and 333 marked Ausente!, leaving encontradas with 1 entry and
            // equivalencias with 2.
            for (int i = 0; i < listaAnimales.size(); i++) {
                AnimalesIdElectronicaModelo animal = listaAnimales.get(i);
                //si no tengo el eic del animal que recorro de la lista "listaAnimales"
                //no lo tengo registrado en el archivo seleccionado
                if (!equivalencias.containsKey(listaAnimales.get(i).getEic())) {
                    //si no encontré, seteo la fiscalizacion como "Ausente!"
                    animal.setFiscalizacion("Ausente!");                    
                    listaAnimales.set(i, animal);
                    banderaInconsistencia = true;
                } else {
                    //si encontré es porque están registrados en la colecta del contido, seteo la fiscalizacion como Ok                    
                    animal.setFiscalizacion("Ok");
                    encontradas.put(listaAnimales.get(i).getEic(), listaAnimales.get(i).getCodigo());
                }
            }                        
            //si encontré todos los animales los dos mapas(encontradas & equivalencias) deberían tener el mismo tamaño
            if (!banderaInconsistencia && (encontradas.size() == equivalencias.size())) {
                modalUtil.mensajeInformacion("Inventario verificado.");
            } else {
                //entonces si no tienen el mismo tamaño los mapas significa que hay animales registrados en el contido
                //que no se cargaron al sistema. 
                //si encontradas es menor que equivalencias, entonces puede saber qué animales no se registraron en la carga del campo
                //tengo que recorrer el mapa "equivalencias" que tiene toda la info del contido e ir preguntando si existe en "encontradas"
                //los que no existen son los q están en el contido y no en la carga de campo
                if (encontradas.size() != equivalencias.size()) { //si el mapa "encontradas" tiene menor tamaño que el de "equivalencias"
                    // Each file eic that matched no farm animal becomes a new row carrying only
                    // its eic and code; in the example, 222 is appended with code B and status "No
                    // registrada".
                    for (Map.Entry<String, String> entry : equivalencias.entrySet()) {
                        String eic = entry.getKey();
                        String codigoAnimal = entry.getValue();
                        //si el mapa "encontradas" no contiene alguno que sí estab en "equivalencias" entonces
                        if (!encontradas.containsKey(eic)) {
                            //agrego a un nuevo animal a la "listaAnimales"
                            AnimalesIdElectronicaModelo animal = new AnimalesIdElectronicaModelo();
                            animal.setEic(eic);
                            animal.setCodigo(codigoAnimal);
                            animal.setFiscalizacion("No registrada");
                            // This appends to listaAnimales itself; rows appended by an earlier
                            // run are removed before the comparison above.
                            listaAnimales.add(animal);
                        }
                    }
                }
                modalUtil.mensajeAdvertencia("El inventario no concuerda. "
                        + "Revise la columna 'Fiscalización' en la lista para ver los comentarios!");
            }
            
            // The rows are rebuilt from listaAnimales with the status column filled in and, unlike
            // the query view, without a Total row.
            tablaAnimales.setItems(null);
            listaInfoColumnas = new ArrayList<>();
            for (AnimalesIdElectronicaModelo h : listaAnimales) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("eic", h.getEic());
                infoColumna.setearCampo("ciio", h.getCiio());
                infoColumna.setearCampo("animal", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("sexo", h.getSexo());
                infoColumna.setearCampo("raza", h.getRaza());
                infoColumna.setearCampo("padre", h.getPadre());
                infoColumna.setearCampo("madre", h.getMadre());
                infoColumna.setearCampo("nacimiento", h.getNacimiento());
                infoColumna.setearCampo("fechaAplicado", h.getFechaAplicado());
                infoColumna.setearCampo("fiscalizacion", h.getFiscalizacion());
                listaInfoColumnas.add(infoColumna);
            }            
            tablaAnimales.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        }
    }

    /**
     * Shows a .txt open dialog and stores the result in file, overwriting any earlier choice;
     * cancelling sets file to null, which fiscalizar treats as "nothing to check".
     */
    public void seleccionarArchivo() {
        String nombrearchivo = "*.txt";
        FileChooser fc = new FileChooser();
        fc.setInitialFileName(nombrearchivo);
        fc.setTitle("Directorio fuente del archivo de equivalencias");
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Archivo de equivalencias", "*.txt"));
        fc.getInitialFileName().endsWith(".txt");
        // A new, never-shown Stage serves as the dialog owner, so the dialog is not tied to this
        // window.
        file = fc.showOpenDialog(new Stage());
    }

    /**
     * Only the export, print, close and show buttons get icons; btnFiscalizar keeps its FXML
     * appearance.
     */
    public void mostrarIconos() {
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

    /**
     * Returns the live list, so changes made by fiscalizar are visible to any holder of this
     * reference.
     */
    public List<AnimalesIdElectronicaModelo> getListaAnimales() {
        return listaAnimales;
    }

    /**
     * A list given here is changed in place by fiscalizar through removeIf, set and add, so an
     * unmodifiable list would make it throw.
     */
    public void setListaAnimales(List<AnimalesIdElectronicaModelo> listaAnimales) {
        this.listaAnimales = listaAnimales;
    }

    /**
     * Holds an empty map until cargarParametros fills a new one; there is no setter.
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

    /**
     * The report methods read the name from this entity, so setting it changes their subtitle
     * without changing the combo.
     */
    public Establecimiento getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(Establecimiento establecimiento) {
        this.establecimiento = establecimiento;
    }

    public Integer getTipoAnimal() {
        return tipoAnimal;
    }

    public void setTipoAnimal(Integer tipoAnimal) {
        this.tipoAnimal = tipoAnimal;
    }

    public Seleccion getEstablecimientoSeleccionado() {
        return establecimientoSeleccionado;
    }

    public void setEstablecimientoSeleccionado(Seleccion establecimientoSeleccionado) {
        this.establecimientoSeleccionado = establecimientoSeleccionado;
    }

    public File getFile() {
        return file;
    }

    /**
     * A file set here is replaced as soon as fiscalizar runs, because seleccionarArchivo reassigns
     * file before reading.
     */
    public void setFile(File file) {
        this.file = file;
    }    
}
