/*
 * Shows one animal's records in four tables: weights, reproductive exams, illnesses and CMT
 * readings, plus a set of text fields that limpiarElementos empties. Each establecerColumnas
 * method reads stored column definitions for a fixed list id (26, 31, 32 or 29), turns them into
 * sized, typed table columns and appends them to its table. Each cargarDatos method gives
 * ejecutarCargaTab a task that queries a service for the animal and returns an update action,
 * which stores the list in its field and sets the table items. CMT rows are built here: each
 * reading is paired with the latest calving before it, and its quarter codes are turned into text.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

/**
 * Holds the injected controls and services plus the last loaded list for each table; the lists
 * change only inside the update actions returned by the load tasks.
 */
public class HistoriaVacaControlador implements Initializable {

    /**
     * Every field in this group is emptied by limpiarElementos, and txtAbierta and txtfDestete are
     * also hidden there.
     */
    @FXML
    private TextField txtNacimiento, txtfRaza, txtfValor, txtfPColor, txtfPadre, txtfMadre, txtflote, txtfidUnico, txtfSalida, txtfCompra, txtfComentario, 
            txtfPeso, txtfRazon, txtfPesoSalida, txtfComprada, txtfPrecio, txtfDestino, txtfValorV, txtfDestete, txtfRegistro, txtfNombreDR, txtfInscripcion, 
            txtfEncaste, txtfPrimerP, txtfNombreCriado, txtfTatuaje, txtAbierta;
    @FXML
    private Label lbDestete = new Label(), lbAbierta = new Label();
    @FXML
    private TableView<PesosModelo> tablaPeso = new TableView<>();
    @FXML
    private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
    @FXML
    private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
    @FXML
    private TableView<CmtModelo> tablaCMT = new TableView<>();
    
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioReproductivo servicioReproductivo;
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    @Inject
    private ServicioCMT servicioCMT;
    @Inject
    private Util util;
    
    /**
     * Rebuilt from scratch by each establecerColumnas method, so it only ever holds the columns of
     * the last table set up.
     */
    private List<Columna> listaColumnas;
    private UtilColumna utilColumna;
    
    /**
     * Calvings used by the CMT load to pick the calving before each reading; a null value makes
     * every CMT row show lactation 0 and no calving date.
     */
    private List<PartoModelo> partos;
    
    /**
     * These lists start empty and are replaced, never added to, when a load's update action runs.
     */
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
    private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
    private List<CmtModelo> listaCMT = new ArrayList<>();
    private List<ServicioModelo> listaServicios = new ArrayList<>();
    
    //Variables para comparar pesos
    private Double kilosMetaGrande;
    private Double kilosMetaPequena;
    
    /**
     * Resets the view so it can show another animal, clearing and hiding fields but not the table
     * items.
     */
    public void limpiarElementos () {
        
        // Invalidar cargas en curso.
        invalidarCargas();

        txtNacimiento.setText("");
        txtfMadre.setText("");
        txtfPColor.setText("");
        txtfPadre.setText("");
        txtfRaza.setText("");
        txtfValor.setText("");
        txtfidUnico.setText("");
        txtflote.setText("");
        txtfSalida.setText("");
        txtfCompra.setText("");
        txtfComentario.setText("");
        txtfPeso.setText("");
        txtfRazon.setText("");
        txtfPesoSalida.setText("");
        txtfComprada.setText("");
        txtfPrecio.setText("");
        txtfDestino.setText("");
        txtfValorV.setText("");
        txtfDestete.setText("");
        txtfRegistro.setText("");
        txtfNombreDR.setText("");
        txtfInscripcion.setText("");
        txtfEncaste.setText("");
        txtfPrimerP.setText("");
        txtfNombreCriado.setText("");
        txtfTatuaje.setText("");
        txtAbierta.setText("");
        
        // The open-days and weaning fields and their labels start hidden.
        lbAbierta.setVisible(false);
        lbDestete.setVisible(false);
        txtAbierta.setVisible(false);
        txtfDestete.setVisible(false);
    }

    /**
     * Builds the weight table columns from the definitions stored under list id 26; each call
     * appends a further set of columns to tablaPeso, so it should run once per table.
     */
    public void establecerColumnasPesos(){
        
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(26);
        listaColumnas = new ArrayList<>();
        
        // With the pattern "#.##" a width keeps at most two decimals, and the separator follows
        // the default locale, so the text is read back with util.parseFlexibleDouble rather than a
        // plain parse.
        DecimalFormat df = new DecimalFormat("#.##");
        
        // The table width is a fixed 1144 minus the scrollbar width; with a scrollbar width of 18
        // it would be 1126, and the preferred width set below would be 1128.
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            // Each column width is the stored width times Constantes.pixeles, so a width of 2.5
            // with 40 pixels per unit gives 100. getTipoDato must not be null, and any type name
            // not matched here falls back to a String column. Only Date columns get the
            // "dd/MM/yyyy" format.
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Double")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        // addAll keeps any columns already in the table, so calling this again duplicates them.
        tablaPeso.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPeso.setPrefWidth(tamanoTabla + 2);
        
    }

    /**
     * Loads the animal's weights; the service gets a breed code and the target weight for that
     * breed, and a null reply becomes an empty table.
     */
    public void cargarDatosPesos(AnimalGeneralModelo animal) {
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        ejecutarCargaTab("cargarDatosPesos", () -> {
            List<PesosModelo> listaPesos = new ArrayList<>();

            long start = System.currentTimeMillis();

            // getRazaGrande must be non-null. A value of 1 selects "H" with kilosMetaGrande, and
            // any other value selects "J" with kilosMetaPequena.
            String raza = (animal.getRazaGrande().intValue() == 1) ? "H" : "J";

            listaPesos = servicioPesos.obtenerPesosAnimal(animal.getIdAnimal(), raza, raza.equals("H") ? kilosMetaGrande : kilosMetaPequena);

            long elapsedTime = System.currentTimeMillis() - start;
            // Prints the query time in seconds; for example 1534 ms prints 1.534.
            System.out.println("CargarDatosPesos(): " + (float) (elapsedTime / 1000F));

            // A null result becomes a new empty list, so the table and field never hold null.
            List<PesosModelo> resultado = (listaPesos == null ? new ArrayList<>() : listaPesos);
            // Retornar la actualización de la tabla.
            return () -> {
                this.listaPesos = resultado;
                tablaPeso.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }
    
    /**
     * Moves a date by a number of days in the default time zone; negative values go back in time.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        // Adding to DAY_OF_YEAR carries over into month and year, so 30 December plus 5 days gives
        // 4 January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, dias);
      return calendar.getTime(); // Devuelve la fecha sumada o restada en días
    }

    /**
     * Same column building as for weights but from list id 31, and without a Double branch, so a
     * "Double" definition becomes a String column here.
     */
    public void establecerColumnasExamenR(){
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(31);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaExamenReproductivo.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaExamenReproductivo.setPrefWidth(tamanoTabla + 2);
    }
    
    /**
     * Loads the animal's reproductive exam history. Timing and the handling of a null result work
     * as in cargarDatosPesos.
     */
    public void cargarDatosExamenReproductivo(AnimalGeneralModelo animal) {
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        ejecutarCargaTab("cargarDatosExamenReproductivo", () -> {
            List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();

            long start = System.currentTimeMillis();
            listaReproductivo = servicioReproductivo.consultarHistoriaReproductivos(animal.getIdAnimal());

            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarExamenReproductivo(): " + (float) (elapsedTime / 1000F));

            List<ExamenReproductivoModelo> resultado = (listaReproductivo == null ? new ArrayList<>() : listaReproductivo);
            return () -> {
                this.listaReproductivo = resultado;
                tablaExamenReproductivo.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }
    
    /**
     * Método que establece las columnas de la tabla de enfermedades
     */
    public void establecerColumnasEnfermedades(){
        
        // Column definitions for the illness table are stored under list id 32; like the other
        // column methods, it appends to the table on each call.
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(32);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            // Only String, Integer and Date are matched here, so "Double" and unknown types both
            // become String columns.
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaEnfermedad.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaEnfermedad.setPrefWidth(tamanoTabla + 2);
    }
    
    /**
     * Método que carga los datos de la tabla de enfermedades
     * @param animal animal cuya historia de enfermedades se consulta
     */
    public void cargarDatosEnfermedades(AnimalGeneralModelo animal){
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        // Loads the illness history using the same task and update pattern as the other tabs.
        List<ServicioModelo> listaServicios = this.listaServicios;
        ejecutarCargaTab("cargarDatosEnfermedades", () -> {
            List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();

            long start = System.currentTimeMillis();
            listaEnfermedad = servicioEnfermedad.consultarHistoriaEnfermedades(animal.getIdAnimal());

            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosEnfermedad(): " + (float) (elapsedTime / 1000F));

            List<EnfermedadHistoriaModelo> resultado = (listaEnfermedad == null ? new ArrayList<>() : listaEnfermedad);
            return () -> {
                this.listaEnfermedad = resultado;
                tablaEnfermedad.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }
    
    /**
     * Builds the CMT table columns from list id 29 with the same type mapping as the exam and
     * illness tables.
     */
    public void establecerColumnasCMT(){
        
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(29);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaCMT.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaCMT.setPrefWidth(tamanoTabla + 2);
    }
    
    /**
     * Builds one display row per stored CMT reading, adding lactation data taken from the calvings
     * captured when the call was made.
     */
    public void cargarDatosCMT(AnimalGeneralModelo animal){
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        ejecutarCargaTab("cargarDatosCMT", () -> {
            List<CmtModelo> listaCMT = new ArrayList<>();

            long start = System.currentTimeMillis();

            listaCMT = new ArrayList<>();
            CmtModelo cmtC;

            // A null reply leaves listaCMT empty, so the table is cleared instead of failing.
            List<Cmt> lista = servicioCMT.obtenerPorIdAnimal(animal.getIdAnimal());
            if (lista != null) {
                for (Cmt cmt : lista) {
                    // Calving, date and day count are reset for each reading, so a reading with no
                    // earlier calving never inherits values from the one before.
                    PartoModelo partoRepro = null;
                    Date dateParto = null;
                    Long dias = null;
                    cmtC = new CmtModelo();

                    final Date fechacmt = cmt.getFecha();
                    final Integer grado = cmt.getGrados();
                    final String pd = cmt.getPd();
                    final String ad = cmt.getAd();
                    final String ai = cmt.getAi();
                    final String pi = cmt.getPi();

                    cmtC.setFecha(fechacmt);

                    // Buscar el parto más reciente anterior a la fecha del CMT
                    if (partos != null) {
                        // Finds the latest calving strictly before the reading date. With calvings
                        // on 10 January and 5 March, a reading on 1 April picks 5 March, one on 1
                        // February picks 10 January, and one on 5 January finds none.
                        for (PartoModelo parto : partos) {
                            // A calving on the exact reading date is not counted, and each calving
                            // must have a non-null date.
                            if (parto.getFecha().before(fechacmt)) {
                                if (dateParto == null) {
                                    partoRepro = parto;
                                    dateParto = parto.getFecha();
                                } else if (parto.getFecha().after(dateParto)) {
                                    partoRepro = parto;
                                    dateParto = parto.getFecha();
                                }
                            }
                        }
                    }

                    // With no earlier calving, lactation is 0 and the calving date is left null.
                    cmtC.setLac((partoRepro == null ? 0 : partoRepro.getNumero().intValue()));
                    cmtC.setParto(partoRepro == null ? null : partoRepro.getFecha());

                    if (partoRepro != null) {
                        // Days are only computed when a calving was found; otherwise days in
                        // lactation stays null.
                        dias = util.obtenerDiferenciaDeDiasEntreFechas(fechacmt, dateParto);
                    }
                    // The Long day count is turned into an Integer by parsing its text.
                    cmtC.setDlac(dias == null ? null : Integer.valueOf((dias.toString())));
                    // The stored grado selects how each of the four quarter codes is shown; a null
                    // grado fails when unboxed into the int parameter.
                    cmtC.setPd(ValidacionCMT(grado, pd));
                    cmtC.setAd(ValidacionCMT(grado, ad));
                    cmtC.setAi(ValidacionCMT(grado, ai));
                    cmtC.setPi(ValidacionCMT(grado, pi));
                    listaCMT.add(cmtC);
                }
            }

            if (listaCMT != null) {
                long elapsedTime = System.currentTimeMillis() - start;
                System.out.println("CargarDatosCMT(): " + (float) (elapsedTime / 1000F));
            }

            // listaCMT is always built above, so the table receives the rows made in this task.
            List<CmtModelo> resultado = (listaCMT == null ? new ArrayList<>() : listaCMT);
            return () -> {
                this.listaCMT = resultado;
                tablaCMT.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    /**
     * Método que valida los campos de los CMTs
     * @param grado tipo de lectura del CMT
     * @param valor valor registrado para el cuarto
     * @return texto a mostrar, o null si no hay correspondencia
     */
    private String ValidacionCMT(int grado, String valor) {
        // Starts as null, so any grado or code not listed below returns null and the cell shows no
        // text.
        String respuesta = null;
        // Only grado 0 and 1 are handled: 0 reads codes as positive or negative, and 1 reads them
        // as graded levels.
        switch (grado){
            case 0:
                // The code must not be null, since a switch on a null String throws
                // NullPointerException.
                switch (valor) {
                    case "0":
                        respuesta = " ";
                        break;
                    case "1":
                        respuesta = "Positivo";
                        break;
                    // Under grado 0, codes "1" and "9" both show as "Positivo", while "0" shows a
                    // single space.
                    case "9":
                        respuesta = "Positivo";
                        break;
                    case "M":
                        respuesta = "Mastitis Clínica";
                        break;
                    case "NT":
                        respuesta = "Teta no funciona";
                        break;
                    case "SM":
                        respuesta = "Sin muestra";
                        break;              
                }
                break;
            case 1:
                switch (valor) {
                    // Under grado 1, "0" shows as "-" and "1" to "4" show their grade number; "T"
                    // only has a meaning under this grado.
                    case "0":
                        respuesta = "-";
                        break;
                    case "1":
                        respuesta = "Grado 1";
                        break;
                    case "2":
                        respuesta = "Grado 2";
                        break;
                    case "3":
                        respuesta = "Grado 3";
                        break;
                    case "4":
                        respuesta = "Grado 4";
                        break;
                    case "9":
                        respuesta = "Grado no definido";
                        break;
                    case "M":
                        respuesta = "Mastitis";
                        break;
                    case "NT":
                        respuesta = "No teta";
                        break;
                    case "SM":
                        respuesta = "Sin Muestra";
                        break;
                    case "T":
                        respuesta = "Trazas";
                        break;
                }
                break;
        }
        // A null result also comes from codes such as "2" under grado 0, which that branch does
        // not list.
        return respuesta;
    }
    
}
