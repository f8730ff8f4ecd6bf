/*
 * JavaFX controller that fills four history tables for one selected animal: weights, reproductive
 * exams, diseases and CMT results. Each table has a pair of methods: an establecerColumnas method
 * reads stored column definitions by list id and appends the built TableColumns, and a cargarDatos
 * method asks a service for the animal's rows and sets them as the table items. The weight, exam
 * and disease loaders catch any exception, gather every declared field's value as text and open
 * the e-mail window with it. The CMT loader instead builds its rows itself, reading the partos
 * list for lactation data, and lets exceptions reach its caller.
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
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

    @FXML
    private TableView<PesosModelo>tablaPeso= new TableView<>();

    @FXML
    private TableView<ExamenReproductivoModelo>tablaExamenReproductivo= new TableView<>();

    @FXML
    private TableView<EnfermedadHistoriaModelo>tablaEnfermedad= new TableView<>();

    @FXML
    private TableView<CmtModelo> tablaCMT= new TableView<>();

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

    VentanaUtil ventanaUtil;

    /**
     * Shared scratch list: each establecerColumnas method replaces it with a fresh list, so after
     * several calls it holds only the columns of the last table built.
     */
    private List<Columna> listaColumnas;

    private UtilColumna utilColumna;

    /**
     * Read only by cargarDatosCMT to find the calving before each CMT; when it is null every CMT
     * row gets lactation 0, no calving date and no lactation days.
     */
    private List<PartoModelo> partos;

    private List<PesosModelo> listaPesos= new ArrayList<>();

    private List<ExamenReproductivoModelo>listaReproductivo= new ArrayList<>();

    private List<EnfermedadHistoriaModelo>listaEnfermedad= new ArrayList<>();

    private List<CmtModelo>listaCMT= new ArrayList<>();

    /**
     * Target weight passed to the weight service for animals whose race code is "H";
     * kilosMetaPequena below is used for "J".
     */
    private Double kilosMetaGrande;

    private Double kilosMetaPequena;

    //Metodo para obtener columnas para tabla pesos
    public void establecerColumnasPesos(){
        // List id 26 selects the weight table's stored column definitions; the other tables use
        // 31, 32 and 29.
        List<com.fennemex.vampp.entidad.Columna>columnas=servicioColumna.obtenerPorIdLista(26);
        this.listaColumnas=new ArrayList<>();
        // Widths are ancho times Constantes.pixeles, formatted to at most two decimals and parsed
        // back, so e.g. 10.5 × 7.333 = 76.9965 becomes "77" and then 77.0.
        DecimalFormat df = new DecimalFormat("#.##");
        // Preferred width is this value plus 2, i.e. 1146 minus the scroll bar width.
        double tamanoTabla=1144-Constantes.anchoScroll;
        for (com.fennemex.vampp.entidad.Columna col:columnas){
            // Type names are compared case-sensitively and any unrecognised name becomes a String
            // column; a null type name throws NullPointerException here.
            if  (col.getTipoDato().equals("String")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if(col.getTipoDato().equals("Integer")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Integer.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if (col.getTipoDato().equals("Double")){
                // Only the weight table maps "Double" to a numeric column; in the other three
                // tables it falls through to String.
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Double.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if (col.getTipoDato().equals("Date")){
                // Date columns are the only ones given a display pattern; the rest pass null.
                this.listaColumnas.add(new Columna(col.getNombre(),col.getEncabezado(), Date.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)), "dd/MM/yyyy", true));
            }
            else{
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
        }
        // addAll appends, so calling this method a second time on the same table adds a second
        // copy of every column.
        tablaPeso.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaPeso.setPrefWidth(tamanoTabla+2);
    }

    //Metodo para cargar informacion de pesos por animal seleccionado
    public void cargarDatosPesos(AnimalGeneralModelo animal){
        long start=System.currentTimeMillis();
        //Raza de la tabla
        String raza=animal.getRazaGrande().intValue()==1?"H":"J";
        try{
            // The target weight handed over always matches the race code chosen above.
            listaPesos=servicioPesos.obtenerPesosAnimal(animal.getIdAnimal(),raza,raza.equals("H")?kilosMetaGrande:kilosMetaPequena);
            // A null result leaves whatever items the table already showed.
            if (listaPesos!=null){
                tablaPeso.setItems(FXCollections.observableArrayList(listaPesos));
            }

            long elapsedTime = System.currentTimeMillis() - start;
            // Elapsed milliseconds are divided by 1000F to print seconds, e.g. 1250 ms prints
            // 1.25.
            System.out.println("CargarDatosPesos(): " + elapsedTime/1000F);
        }catch (Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            // Every field of the runtime class is read reflectively and stored as text;
            // String.valueOf turns null fields into "null", and fields that cannot be read are
            // skipped silently.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {}
            });
            // The window receives the exception under "EXCEPCION" and the field map under
            // "VARIABLES" through an anonymous HashMap subclass filled in its initializer block.
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }

    }

    /**
     * Shifts a date by whole days in the default time zone; Calendar.add carries across month and
     * year ends, so 30 December plus 5 gives 4 January, and a negative count goes back.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha); // Configuramos la fecha que se recibe
        calendar.add(Calendar.DAY_OF_YEAR, dias);  // numero de días a añadir, o restar en caso de días<0
        return calendar.getTime(); // Devuelve el objeto Date con los nuevos días añadidos

    }


    //Metodo para obtener columnas para tabla examen reproductivo
    public void establecerColumnasExamenR(){
        // Unlike the weight table, this one has no Double branch, so such columns are shown as
        // text.
        List<com.fennemex.vampp.entidad.Columna>columnas=servicioColumna.obtenerPorIdLista(31);
        this.listaColumnas=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        double tamanoTabla=1144-Constantes.anchoScroll;
        for (com.fennemex.vampp.entidad.Columna col:columnas){
            if  (col.getTipoDato().equals("String")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if(col.getTipoDato().equals("Integer")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Integer.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if (col.getTipoDato().equals("Date")){
                this.listaColumnas.add(new Columna(col.getNombre(),col.getEncabezado(), Date.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)), "dd/MM/yyyy", true));
            }
            else{
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
        }
        tablaExamenReproductivo.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaExamenReproductivo.setPrefWidth(tamanoTabla+2);
    }

    //Metodo para cargar información de exámen reproductivo por animal seleccionado
    public void cargarDatosExamenReproductivo(AnimalGeneralModelo animal){
        long start=System.currentTimeMillis();
        try{
            // The exam history comes straight from the service; errors follow the same reporting
            // path as the weight loader.
            listaReproductivo=servicioReproductivo.consultarHistoriaReproductivos(animal.getIdAnimal());
            if (listaReproductivo!=null){
                tablaExamenReproductivo.setItems(FXCollections.observableArrayList(listaReproductivo));
            }
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarExamenReproductivo(): " + elapsedTime/1000F);
        }catch (Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }

    }

    //Metodo para obtener columnas para tabla Enfermedades
    public void establecerColumnasEnfermedades(){
        List<com.fennemex.vampp.entidad.Columna>columnas=servicioColumna.obtenerPorIdLista(32);
        this.listaColumnas=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        double tamanoTabla=1144-Constantes.anchoScroll;
        for (com.fennemex.vampp.entidad.Columna col:columnas){
            if  (col.getTipoDato().equals("String")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if(col.getTipoDato().equals("Integer")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Integer.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if (col.getTipoDato().equals("Date")){
                this.listaColumnas.add(new Columna(col.getNombre(),col.getEncabezado(), Date.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)), "dd/MM/yyyy", true));
            }
            else{
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
        }
        tablaEnfermedad.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaEnfermedad.setPrefWidth(tamanoTabla+2);
    }

    public void cargarDatosEnfermedades(AnimalGeneralModelo animal){
        long start=System.currentTimeMillis();
        try{
            // Same flow as the exam loader, with disease history rows and the same error window.
            listaEnfermedad=servicioEnfermedad.consultarHistoriaEnfermedades(animal.getIdAnimal());
            if (listaEnfermedad!=null){
                tablaEnfermedad.setItems(FXCollections.observableArrayList(listaEnfermedad));
            }
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosEnfermedad(): " + elapsedTime/1000F);
        }catch (Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception x) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }

    }

    //Metodo para obtener columnas para tabla CMT
    public void establecerColumnasCMT(){
        // List id 29 holds the CMT column definitions; the type mapping matches the exam and
        // disease tables.
        List<com.fennemex.vampp.entidad.Columna>columnas=servicioColumna.obtenerPorIdLista(29);
        this.listaColumnas=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        double tamanoTabla=1144-Constantes.anchoScroll;
        for (com.fennemex.vampp.entidad.Columna col:columnas){
            if  (col.getTipoDato().equals("String")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if(col.getTipoDato().equals("Integer")){
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Integer.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
            else if (col.getTipoDato().equals("Date")){
                this.listaColumnas.add(new Columna(col.getNombre(),col.getEncabezado(), Date.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)), "dd/MM/yyyy", true));
            }
            else{
                this.listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,Util.parseFlexibleDouble(df.format(col.getAncho()*Constantes.pixeles)),null, true));
            }
        }
        tablaCMT.getColumns().addAll(utilColumna.convertirTableColumns(this.listaColumnas));
        tablaCMT.setPrefWidth(tamanoTabla+2);
    }

    //Metodo para cargar informacion de CMT por animal seleccionado
    public void cargarDatosCMT(AnimalGeneralModelo animal){
        long start=System.currentTimeMillis();
        // The list is rebuilt on every call; there is no try here, so a service failure or a null
        // result from obtenerPorIdAnimal (failing at lista.size()) propagates to the caller.
        listaCMT=new ArrayList<>();
        //Consulta de CMT'S
        List<Cmt> lista=servicioCMT.obtenerPorIdAnimal(animal.getIdAnimal());
        Cmt cmtElement;
        CmtModelo cmt=null;
        for (int i=0;i<lista.size();i++){
            Long dias=null;
            cmtElement=lista.get(i);
            // Each Cmt entity becomes one CmtModelo row combining its date, the matching calving
            // and the four quarter readings translated to text.
            cmt=new CmtModelo();
            Date fechacmt=cmtElement.getFecha();
            //Mira en cual grado se encuentra el cmt
            Integer grado=cmtElement.getGrados();
            String pd=cmtElement.getPd();
            String ad=cmtElement.getAd();
            String ai=cmtElement.getAi();
            String pi=cmtElement.getPi();

            cmt.setFecha(fechacmt);

            //Busca el parto mas reciente anterior a la fecha del cmt
            PartoModelo partoRepro=null;
            Date dateParto=null;

            // Picks the latest calving strictly before the CMT date, so a calving on the same
            // instant is ignored; with calvings on days 10 and 400 and a CMT on day 420, day 400
            // is chosen.
            if (partos!=null) {
                for (PartoModelo parto : partos) {
                    if (parto.getFecha().before(fechacmt)) {
                        if (dateParto == null) {
                            partoRepro = parto;
                            dateParto=parto.getFecha();
                        } else if (parto.getFecha().after(dateParto)) {
                            partoRepro = parto;
                            dateParto = parto.getFecha();
                        }
                    }
                }
            }

            //Set Numero Lactancia
            cmt.setLac(partoRepro==null?0:partoRepro.getNumero());
            //Set fecha Parto
            cmt.setParto(partoRepro==null?null:partoRepro.getFecha());
            //Set Días Lactancia
            if (partoRepro!=null){
                // Days in lactation are computed between the CMT date and that calving date, in
                // that argument order.
                dias=Util.obtenerDiferenciaDeDiasEntreFechas(fechacmt,dateParto);
            }
            // The Long is converted through its text form, so a value outside int range would
            // throw NumberFormatException.
            cmt.setDlac(dias==null?null:Integer.valueOf(dias.toString()));

            //Set Resultados
            //Comprueba el grado seleccionado
            cmt.setPd(ValidacionCMT(grado,pd));
            cmt.setAd(ValidacionCMT(grado,ad));
            cmt.setAi(ValidacionCMT(grado,ai));
            cmt.setPi(ValidacionCMT(grado,pi));

            listaCMT.add(cmt);

        }

        if (listaCMT!=null){
            // Timing is printed only after the items are set, in seconds as in the other loaders.
            tablaCMT.setItems(FXCollections.observableArrayList(listaCMT));
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosCMT(): " + elapsedTime/1000F);
        }

    }

    /**
     * Translates a reading code into display text for the scale in grado: 0 is the
     * positive/negative scale, where "0" shows a blank and "9" counts as positive, and 1 is the
     * 0–4 scale, where "0" shows "-" and "9" means undefined grade. Any other grado, or a code not
     * listed for the scale, returns null.
     */
    private String ValidacionCMT(int grado, String valor){
        String respuesta=null;

        switch (grado){
            //Positivo o Negativo
            case 0:
                switch (valor){
                    case "0":
                        respuesta=" ";
                        break;
                    case "1":
                        respuesta="Positivo";
                        break;
                    case "9":
                        respuesta="Positivo";
                        break;
                    case "M":
                        respuesta="Mastitis Clínica";
                        break;
                    case "NT":
                        respuesta="Teta no funciona";
                        break;
                    case "SM":
                        respuesta="Sin muestra";
                        break;
                }
                break;
            //Escala 0-4
            case 1:
                switch (valor){
                    case "0":
                        respuesta="-";
                        break;
                    case "1":
                        respuesta="Grado 1";
                        break;
                    case "2":
                        respuesta="Grado 2";
                        break;
                    case "3":
                        respuesta="Grado 3";
                        break;
                    case "4":
                        respuesta="Grado 4";
                        break;
                    case "9":
                        respuesta="Grado no definido";
                        break;
                    case "M":
                        respuesta="Mastitis";
                        break;
                    case "NT":
                        respuesta="No teta";
                        break;
                    case "SM":
                        respuesta="Sin Muestra";
                        break;
                    // "T" is recognised only on the 0–4 scale; on scale 0 it yields null.
                    case "T":
                        respuesta="Trazas";
                        break;
                }
                break;
        }

        return respuesta;
    }

}
