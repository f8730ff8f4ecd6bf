/*
 * JavaFX controller for a treatment-programming screen, with three tasks. It saves the application
 * periods typed into a table for the selected product. It prints the programs currently listed. It
 * exports a backup text file. Saving runs in a fixed order: validarPeriodosAplicacion checks every
 * row, each row is then matched by id to an existing program and updated, or else built as a new
 * program, and verificarPeriodosExistentes compares that new program with listaProgramacionActual
 * before inserting it. Printing turns the rows of tvProgramacion into report rows, using column
 * definitions whose property names match the InfoColumnaPT setters. Exporting builds the backup
 * text with crearArchivoRespaldo and writes it through saveTextToFile.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaPT;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.ProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import javax.inject.Inject;

public class ConfiguracionSistemaControlador implements Initializable {

    private int programacion = 2;
    private int sexo = 1;
    private boolean aplicacion = false;
    /**
     * Programs already stored, read only by verificarPeriodosExistentes. While it is null, the
     * duplicate check finds nothing and every new row is inserted.
     */
    private List<ProgramaTratamiento> listaProgramacionActual;
    /**
     * Rows of the period table. Each row is validated and then either written over an existing
     * program or inserted as a new one.
     */
    private ObservableList<InfoColumnaPT> listaPeriodoAplicacion;
    /**
     * Product whose programs are loaded and edited. Its id is turned into an int through its text
     * form before use.
     */
    private Seleccion productoSeleccionado;
    private List<Columna> listaColumnas;
    /**
     * The three toggle groups are read by casting the selected toggle to RadioButton and comparing
     * its text. So each group must have a selection before saving or validating.
     */
    @FXML private ToggleGroup tgProgramacion = new ToggleGroup();
    @FXML private ToggleGroup tgAplicacion = new ToggleGroup();
    @FXML private ToggleGroup tgSexo = new ToggleGroup();
    @FXML private TableView tvPeriodo = null;
    /**
     * Source of the rows for the printed report, taken in the order of its items list.
     */
    @FXML private TableView<ProgramaTratamientoModelo> tvProgramacion = null;
    
    @Inject private Util util;
    @Inject private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ModalUtil modalUtil;
    

    /**
     * Runs only when validation passes. The radio texts are then mapped to codes:
     * "Desparasitación" gives 1, "Vacunación" 2 and any other text 3. "Hembras" gives sex 1 and
     * anything else 4. Only "Fija" makes the application non-periodic.
     */
    @FXML public void programarPeriodoAplicacion(){
        // Counts new rows skipped because an equal program already exists. After the loop it
        // selects which success message is shown.
        int _programaTratamiento=0;
        if(validarPeriodosAplicacion()){
            String tipoProgramacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
            String tipoSexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
            String tipoAplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();

            //Convertimos la seleccion de programación de tratamiento
            Integer idTipoProgramacion = (tipoProgramacion.equals("Desparasitación")) ? 1 : 
                (tipoProgramacion.equals("Vacunación")) ? 2 : 3;
            
            //Convertimos el tipo de sexo del animal en enterios
            Integer idSexo = (tipoSexo.equals("Hembras")) ? 1 : 4;
            
            //Valor de Selección de aplicación perioda es true si es periódica
            Boolean aplicacionPeriodica = (tipoAplicacion.equals("Fija")) ? false : true;
            
            
            //Obteniendo programas de tratamiento del producto
            List<ProgramaTratamiento> listaProgramas = servicioProgramaTratamiento
                 .consultarPorIdProducto(Integer.parseInt(String.valueOf(productoSeleccionado.getId())));
            
            //Actualizando las filas de la tabla
            for(InfoColumnaPT infoColumnaPT : listaPeriodoAplicacion){
                // An empty result means the row is treated as new. This covers a blank id and an
                // id that matches none of the product's programs.
                Optional<ProgramaTratamiento> resultado = Optional.empty();
                if(infoColumnaPT.getId() != null && infoColumnaPT.getId().trim().length() != 0) {
                    // A non-blank id must be numeric text, because it is parsed for every program
                    // it is compared against.
                    resultado = listaProgramas.stream().filter(p -> p.getId() == Integer.parseInt(infoColumnaPT.getId())).findAny();
                }
                
                if(resultado.isPresent()){ //Existen elementos editados
                    ProgramaTratamiento pt = resultado.get();
                    // The unit text is mapped to a one-letter code. "Días" becomes "D", "Semanas"
                    // becomes "S", and any other text becomes "M".
                    pt.setMedidaTiempo((infoColumnaPT.getUnidadDeTiempo().equals("Días")) ? "D" : 
                            (infoColumnaPT.getUnidadDeTiempo().equals("Semanas")) ? "S" : "M");
                    pt.setEventoInicia(infoColumnaPT.getIniciaDesde());
                    // Validation has already checked that the start and end amounts parse as
                    // integers, so these parses run on checked text.
                    pt.setLapsoInicia(Integer.parseInt(infoColumnaPT.getIniciaCantidad()));
                    pt.setEventoTermina(infoColumnaPT.getTerminaHasta());
                    pt.setLapsoTermina(Integer.parseInt(infoColumnaPT.getTerminaCantidad()));
                    // A blank or missing expiry event or amount is stored as null. This is how a
                    // periodic row can leave Vence empty.
                    pt.setEventoVence(
                        (infoColumnaPT.getVenceVence() == null || 
                       infoColumnaPT.getVenceVence().trim().length() == 0) ? 
                            null : infoColumnaPT.getVenceVence());
                    pt.setLapsoVence(
                        (infoColumnaPT.getVenceCantidad() == null || 
                       infoColumnaPT.getVenceCantidad().trim().length() == 0) ? 
                            null : Integer.parseInt(infoColumnaPT.getVenceCantidad()));
                    // An update rewrites only the time fields. The type, product, sex, periodic
                    // flag and farm keep their stored values, even if the radio selections differ.
                    servicioProgramaTratamiento.actualizarProgramaTratamiento(pt);
                }else { //No existe, se inserta uno nuevo
                    ProgramaTratamiento pt = new ProgramaTratamiento();
                    pt.setMedidaTiempo((infoColumnaPT.getUnidadDeTiempo().equals("Días")) ? "D" : 
                            (infoColumnaPT.getUnidadDeTiempo().equals("Semanas")) ? "S" : "M");
                    pt.setEventoInicia(infoColumnaPT.getIniciaDesde());
                    pt.setLapsoInicia(Integer.parseInt(infoColumnaPT.getIniciaCantidad()));
                    pt.setEventoTermina(infoColumnaPT.getTerminaHasta());
                    pt.setLapsoTermina(Integer.parseInt(infoColumnaPT.getTerminaCantidad()));
                    pt.setEventoVence(
                        (infoColumnaPT.getVenceVence() == null || 
                       infoColumnaPT.getVenceVence().trim().length() == 0) ? 
                            null : infoColumnaPT.getVenceVence());
                    pt.setLapsoVence(
                        (infoColumnaPT.getVenceCantidad() == null || 
                       infoColumnaPT.getVenceCantidad().trim().length() == 0) ? 
                            null : Integer.parseInt(infoColumnaPT.getVenceCantidad()));
                    // Only new programs take the current radio selections, the selected product
                    // and the configured farm.
                    pt.setIdTratamientoTipo(idTipoProgramacion);
                    pt.setIdProducto(Integer.parseInt(productoSeleccionado.getId().toString()));
                    pt.setAplicacionPeriodica(aplicacionPeriodica);
                    pt.setIdTipoAnimal(idSexo);
                    pt.setIdFinca(EntradaDatos.FINCA);
                    
                    // The check runs against listaProgramacionActual as it was before this loop.
                    // So two identical new rows in one submission are both inserted.
                    if(!verificarPeriodosExistentes(idTipoProgramacion, idSexo, aplicacionPeriodica, pt)){
                        servicioProgramaTratamiento.crearProgramaTratamiento(pt);
                    }else{
                        _programaTratamiento += 1;
                    }
                }//else
            }//for
            
            // Zero skips gives the plain success message. Any skip adds a note that duplicates
            // were not added.
            if(_programaTratamiento == 0)
                modalUtil.mensajeInformacion("Programaciones realizadas exitosamente!");
            else
                modalUtil.mensajeInformacion("Programaciones realizadas exitosamente! Sin embargo "
                    + "existen programaciones ya existentes con los mismos valores, por tanto, no "
                    + "han sido agregado.");
            // Runs after all inserts and updates and before the period table is emptied.
            buscarProgramacionActual();
            
            //Se limpia el listado de periodos de aplicación
            tvPeriodo.getItems().clear();
        }//if
    }//programarPeriodoAplicacion
    
    /**
     * Returns true only when every row passes. The checks run in order per row: numeric, then
     * completeness, then expiry after end, then start before end. The first failing row stops the
     * loop and its problem picks the error message. Because the numeric check runs first, a row
     * failing both numeric and completeness reports the numeric problem.
     */
    public boolean validarPeriodosAplicacion(){
        String tipoAplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        boolean venceCant   = false;
        boolean venceVence  = false;
        boolean terminaCant = false;
        boolean terminaHasta= false;
        boolean iniciaCant  = false;
        boolean iniciaDesde = false;
        boolean unidadTiempo= false;
        boolean cantI = false;
        boolean cantT   = false;
        boolean cantV   = false;
        
        // Null acts as the sentinel for an empty list, since the loop body never runs. An empty
        // string means the last row checked passed.
        String tipoProblema = null;
        for(InfoColumnaPT infoColumnaPT : listaPeriodoAplicacion){
            // Unit, start event, end event and expiry event are checked without trim, so text made
            // only of spaces counts as filled. The amount fields are trimmed.
            unidadTiempo = infoColumnaPT.getUnidadDeTiempo().length() == 0;
            iniciaDesde = infoColumnaPT.getIniciaDesde().length() == 0;
            iniciaCant = infoColumnaPT.getIniciaCantidad().trim().length() == 0;
            terminaHasta = infoColumnaPT.getTerminaHasta().length() == 0;
            terminaCant = infoColumnaPT.getTerminaCantidad().trim().length() == 0;
            venceVence = infoColumnaPT.getVenceVence().length() == 0;
            venceCant = infoColumnaPT.getVenceCantidad().trim().length() == 0;
            cantI = util.tryParseInt(infoColumnaPT.getIniciaCantidad());
            cantT = util.tryParseInt(infoColumnaPT.getTerminaCantidad());
            cantV = util.tryParseInt(infoColumnaPT.getVenceCantidad());
            
            //Las columnas Inicia, Termina y Vence deben ser numeros
            if(tipoAplicacion.equals("Fija")){
                // With fixed application, the start, end and expiry amounts must all parse as
                // integers.
                if(!cantI || !cantT || !cantV){
                    tipoProblema = "NO_NUMERO";
                    break;
                }
            }else{
                // With periodic application, only start and end must parse. Expiry is optional,
                // but if it is non-blank it must also parse.
                if(!cantI || !cantT){
                    tipoProblema = "NO_NUMERO";
                    break;
                }
                
                if((infoColumnaPT.getVenceCantidad().trim().length() != 0 && !cantV)) {
                    tipoProblema = "NO_NUMERO";
                    break;
                }
                    
            }
            
            if(tipoAplicacion.equals("Fija")){
                // Fixed rows need all seven fields. End must then be strictly less than expiry, so
                // end 10 with expiry 10 fails as EVENTO_TERMINA_MAYOR.
                if(unidadTiempo || iniciaDesde || iniciaCant || terminaHasta || terminaCant || 
                    venceVence || venceCant){
                    tipoProblema = "INCOMPLETO";
                    break;
                }else if(Integer.parseInt(infoColumnaPT.getTerminaCantidad()) >= 
                    Integer.parseInt(infoColumnaPT.getVenceCantidad())){
                    tipoProblema = "EVENTO_TERMINA_MAYOR";
                    break;
                }
            }else{
                // Periodic rows skip the expiry fields. The end-versus-expiry comparison runs only
                // when an expiry amount was given.
                if(unidadTiempo || iniciaDesde || iniciaCant || terminaHasta || terminaCant){
                    tipoProblema = "INCOMPLETO";
                    break;
                }else if((infoColumnaPT.getVenceCantidad().trim().isEmpty()) ? false :
                        Integer.parseInt(infoColumnaPT.getTerminaCantidad()) >= 
                        Integer.parseInt(infoColumnaPT.getVenceCantidad())){
                    tipoProblema = "EVENTO_TERMINA_MAYOR";
                    break;
                }
            }
            
            // The start-versus-end amounts are compared only when both refer to the same event,
            // matched ignoring case. With the same event, start 5 and end 5 is rejected, and start
            // 4 with end 5 passes. With different events, no comparison is made.
            if(infoColumnaPT.getIniciaDesde().equalsIgnoreCase(infoColumnaPT.getTerminaHasta()) && 
                Integer.parseInt(infoColumnaPT.getIniciaCantidad()) >= 
                Integer.parseInt(infoColumnaPT.getTerminaCantidad())){
                tipoProblema = "EVENTO_INICIO_MAYOR";
                break;
            }
            // Marks the current row as passed. The next row either sets a problem and breaks, or
            // resets this again.
            tipoProblema = "";
        }
        // An empty string here means the loop ran over at least one row and none failed.
        if(tipoProblema != null && tipoProblema.equals("")){
            return true;
        }else{
            // Reached only when no period rows were entered.
            if(tipoProblema == null){
                modalUtil.mensajeError("No existen periodos de aplicación ingresados.");
            }else if(tipoProblema.equals("INCOMPLETO")){
                modalUtil.mensajeError("Los datos de la vacuna no están completos. Por favor, "
                    + "complete los datos para continuar.");
            }else if(tipoProblema.equals("NO_NUMERO")){
                modalUtil.mensajeError("Existen valores no númericos en las columnas Inicia, "
                    + "Termina o Vence en Periodo de Aplicación, por favor corríjalos e "
                    + "inténtelo nuevamente.");
            }else if(tipoProblema.equals("EVENTO_INICIO_MAYOR")){
                modalUtil.mensajeError("Existen valores del evento INICIA(Desde) mayores al "
                    + "evento TERMINA(Hasta)");
            }else if(tipoProblema.equals("EVENTO_TERMINA_MAYOR")){
                modalUtil.mensajeError("Existen valores del evento TERMINA(Hasta) mayores al "
                    + "evento VENCE(Vence)");
            }
            return false;
        }
    }//validarPeriodosAplicacion
    
    /**
     * The parameters tipoProgramacion, sexo and aplicacion stand in for fields of the same names
     * inside this method. It returns true at the first stored program whose farm, type, product,
     * sex, periodic flag, unit, start, end and expiry values all equal those of pt.
     */
    public boolean verificarPeriodosExistentes(int tipoProgramacion, int sexo,
        boolean aplicacion, ProgramaTratamiento pt){
        boolean existente = false;
        // A null list means nothing to compare, so the method returns false.
        if(listaProgramacionActual != null){
            for(ProgramaTratamiento programacion : listaProgramacionActual){
                
                // A missing or blank expiry is turned into the text "null" on both sides. Blank
                // and null then compare as equal, and equals never receives a null.
                String periodoVence = (pt.getEventoVence() == null || 
                    pt.getEventoVence().trim().length() == 0) ? "null" : pt.getEventoVence();
                String periodoCantidad = (pt.getLapsoVence() == null) ? "null" : 
                    String.valueOf(pt.getLapsoVence());
                
                String programacionVence = (programacion.getEventoVence() == null || 
                    programacion.getEventoVence().trim().length() == 0) ? "null" : 
                    programacion.getEventoVence();
                String programacionCantidad = (programacion.getLapsoVence() == null) ? "null" : 
                    String.valueOf(programacion.getLapsoVence());
                
                // The stored program must belong to the configured farm. So programs of other
                // farms never count as duplicates.
                if(programacion.getIdFinca() == EntradaDatos.FINCA &&
                    programacion.getIdTratamientoTipo() == tipoProgramacion &&
                    programacion.getIdProducto() == pt.getIdProducto() && 
                    programacion.getIdTipoAnimal() == sexo &&
                    programacion.getAplicacionPeriodica() == aplicacion &&
                    programacion.getMedidaTiempo().equals(pt.getMedidaTiempo()) &&
                    programacion.getEventoInicia().equals(pt.getEventoInicia()) && 
                    programacion.getLapsoInicia().equals((pt.getLapsoInicia() != null) ? 
                        pt.getLapsoInicia() : null) && 
                    programacion.getEventoTermina().equals(pt.getEventoTermina()) && 
                    programacion.getLapsoTermina().equals((pt.getLapsoTermina() != null) ? 
                        pt.getLapsoTermina() : null) && 
                    programacionVence.equals(periodoVence) &&
                    periodoCantidad.equals(programacionCantidad)){

                    return true;
                }
            }
        }
        // Still false here, because a match returns true earlier.
        return existente;
    }//verificarPeriodosExistentes
    
    /**
     * Clears both rows and columns, so the table must be rebuilt before reuse. It returns the same
     * table it was given.
     */
    public TableView<InfoColumnaPT> limpiarTabla(TableView<InfoColumnaPT> tabla) {
        //remove any contents  
        tabla.getItems().clear();
        tabla.getColumns().clear();
        return tabla;
    }
    
    /**
     * Any failure while building or generating the report goes to util.guardarError. No message is
     * shown here.
     */
    @FXML
    public void imprimirProgramacionesActuales(ActionEvent event) {
        try {
            String titulo = "Programación de Vacunas";
            String subtitulo = "";
            String nombreReporte = "PROGRAMACION_VACUNAS";
            //Font
            Font fontHeader = new Font(12, "Courier New", 
                util.obtenerRutaFuenteFisica("Courier New"), "Identity-H", true);
            fontHeader.setBold(true);
            Font fontDatail = new Font(12, "Courier New", 
                util.obtenerRutaFuenteFisica("Courier New"), "Identity-H", true);
            fontDatail.setBold(false);
            
            //Permite obtener los objetos necesarios para la creación del reporte
            Page tipoDocumento = Constantes.obtenerTamano("LEGAL");
            Page orientacion = Constantes.obtenerOrientacion("LEGAL");
            // The left margin is a quarter of Constantes.pixeles, rounded to an int. With a value
            // of 100 it would be 25.
            int margenIzquierdo = (int) Math.round(0.25d * Constantes.pixeles);
            String letraFuente = "Courier New";
            //Columnas para el reporte de vacunación
            listaColumnas = new ArrayList();
            // Turns the four entity column definitions into the report column list kept in the
            // field.
            listaColumnas = util.crearColumnasTabla(this.crearColumnasReporteVacunacion());
            // Report rows are built at call time from whatever tvProgramacion currently shows.
            servicioReporte.generarReporte(titulo, subtitulo, 
                FXCollections.observableArrayList(this.crearFilaReporteVacunacion()), 
                listaColumnas, nombreReporte,
                fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }//imprimirProgramacionesActuales
    
    /**
     * Builds four columns, numbered 1 to 4: Producto, Inicia, Termina and Vence. Each is 1.5 wide
     * and typed String, and each property name matches a field set in crearFilaReporteVacunacion.
     */
    public List<com.fennemex.vampp.entidad.Columna> crearColumnasReporteVacunacion() {
        List<com.fennemex.vampp.entidad.Columna> columnas = new ArrayList<>();
        com.fennemex.vampp.entidad.Columna columna;
        for (int i = 1; i <= 4; i++) {
            columna = new com.fennemex.vampp.entidad.Columna();
            columna.setEncabezado(i == 1 ? "Producto" : 
                i == 2 ? "Inicia" : i == 3 ? "Termina" : "Vence");
            columna.setAncho(1.5);
            columna.setTipoDato("String");
            columna.setNombre(i == 1 ? "nombreProducto" : i == 2 ? "iniciaCantidad" : 
                i == 3 ? "terminaCantidad" : "venceCantidad");
            columnas.add(columna);
        }

        return columnas;
    }//crearColumnasReporteVacunacion
    
    /**
     * Copies the product, start, end and expiry texts of each table row into the matching report
     * properties. The texts are not parsed.
     */
    public List<InfoColumnaPT> crearFilaReporteVacunacion(){
        List<InfoColumnaPT> filas = new ArrayList<>();
        for(Object item : tvProgramacion.getItems()){
            InfoColumnaPT fila = new InfoColumnaPT();
            fila.setNombreProducto(((ProgramaTratamientoModelo)item).getProducto());
            fila.setIniciaCantidad(((ProgramaTratamientoModelo)item).getInicia());
            fila.setTerminaCantidad(((ProgramaTratamientoModelo)item).getTermina());
            fila.setVenceCantidad(((ProgramaTratamientoModelo)item).getVence());
            filas.add(fila);
        }
        return filas;
    }//crearFilaReporteVacunacion
    
    /**
     * Follows the table's column order. Each table column is matched by id to a definition's name,
     * and a copy is made with the column's current width. Columns with no match are dropped. A
     * definition name listed twice yields two copies.
     */
    public List<Columna> convertirColumna(ObservableList<TableColumn<ProgramaTratamientoModelo, ?>> columnasTabla, List<Columna> columnas) {
        List<Columna> nuevaDefinicion = new ArrayList<>();
        for (TableColumn columnaTabla : columnasTabla) {
            Double ancho = columnaTabla.getWidth();
            String nombre = columnaTabla.getId();

            for (Columna columna : columnas) {
                if (columna.getNombre().equals(nombre)) {
                    Columna nuevaColumna = new Columna(columna.getNombre(), columna.getDescripcion(), columna.getClase(), ancho, columna.getPatron(), columna.isAjustable());
                    nuevaDefinicion.add(nuevaColumna);
                }
            }
        }
        return nuevaDefinicion;
    }//convertirColumna
    
    /**
     * Cancelling the dialog returns null and nothing happens. Otherwise the file is always written
     * as vamppprint.b40 in the chosen folder.
     */
    @FXML
    public void exportarConfiguracion(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
         
        //Set extension filter
        FileChooser.ExtensionFilter extFilter = 
                new FileChooser.ExtensionFilter("Archivos de respaldo VAMPP (*.b40)", "*.b40");
        fileChooser.getExtensionFilters().add(extFilter);
        
        //Configure save file dialog
        fileChooser.setTitle("Directorio destino para el archivo de respaldo");
        fileChooser.setInitialFileName("vamppprint");
         
        // The event source must be a Node attached to a scene, because its window owns the dialog.
        Node source = (Node) event.getSource(); //Obtenemos el nodo origen
        Window theStage = source.getScene().getWindow(); //Obtenemos el ventana origen
        File file = fileChooser.showSaveDialog(theStage);
         
        if (file != null){
            String nombreArchivo = file.getName();
            String ubicacionArchivo = file.getParent();
            if(!nombreArchivo.equals("vamppprint.b40")){
                // Choosing for example copia.b40 in a folder writes that folder's vamppprint.b40
                // instead. The warning appears before the write.
                file = new File(file.getParent() + System.getProperty("file.separator") + "vamppprint.b40");
                modalUtil.mensajeAdvertencia("El archivo a guardar debe llamarse 'vamppprint.b40', "
                        + "por tanto, se ha corregido el nombre por el requerido para la ubicación "
                        + "seleccionada.");
            }
            LocalTime horaInicio = LocalTime.now();
            // The backup text is fully built in memory before the file is opened.
            String archivo = crearArchivoRespaldo();
            try {
                saveTextToFile(archivo, file);
            } catch (UncheckedIOException ex) {
                modalUtil.mensajeError("No se pudo guardar el archivo de respaldo en la ubicación seleccionada.");
                return;
            }
            LocalTime horaFinal = LocalTime.now();
            
            DecimalFormat df = new DecimalFormat("#.##");
            // Elapsed time is the difference of the seconds-of-minute fields, wrapped into 0 to
            // 59. Start at :58 and end at :02 gives 4. The size figures use the string length, and
            // KB is that value divided by 1024 with at most two decimals, so 2560 shows as 2.5.
            modalUtil.mensajeInformacion("Respaldo listo en "+horaFinal.minusSeconds(horaInicio.getSecond()).getSecond()+" "
                    + "segundos. "+archivo.length() + " bytes (" + df.format(archivo.length() / 1024.0) + " KB) escritos. "
                    + "Archivo vamppprint.b40 (" + ubicacionArchivo + ")");
        }
    }//exportarConfiguracion
    
    // Write text to a file  
    private void saveTextToFile(String content, File file) {
        // println adds a line separator after the content. Opening the file can fail with
        // FileNotFoundException, which is an IOException. That failure is logged and rethrown
        // unchecked, so exportarConfiguracion shows an error instead of the success message.
        PrintWriter writer;
        try {
            // The PrintWriter(File) constructor creates the file or truncates an existing one.
            writer = new PrintWriter(file);
            writer.println(content);
            writer.close();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new UncheckedIOException(ex);
        }
    }//saveTextToFile
}
