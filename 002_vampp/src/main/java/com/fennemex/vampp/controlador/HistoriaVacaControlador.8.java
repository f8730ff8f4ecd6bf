/*
 * Controller for a cow's history screen. It fills a body-condition table and a
 * linear-classification table for one animal, builds column descriptors either from the column
 * service or from fixed lists, and lets the user set or clear the animal's photo. The
 * body-condition table has to get its columns from establecerColumnasCodicionCorporal before
 * cargarDatosCodicionCorporal puts rows in it. Every column builder replaces the shared
 * listaColumnas field. The photo handlers depend on idVacaSeleccionada being set, and the
 * body-condition rows depend on the partos list being set.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable{
    
    @FXML private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<ClasificacionLinealModelo>();
    /**
     * Columns come from establecerColumnasCodicionCorporal and rows from
     * cargarDatosCodicionCorporal, so the column setup has to run first.
     */
    @FXML private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<CondicionCorporalModelo>();
    @FXML private Button btAsignar;
    @FXML private TextField archivoFoto;
    @FXML private ImageView imgVaca = new ImageView();
    @FXML private CheckBox chkImpHTML;
    
    @Inject private ServicioAnimal servicioAnimal;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioClasificacionLineal servicioClasificacionLineal;
    @Inject private ServicioCondicionCorporal servicioCondicionCorporal;
 
    @Inject private Util util;
    VentanaUtil ventanaUtil;
    
    /**
     * Shared by every column-building method, and each call replaces it with a new list, so a
     * caller that keeps the returned list is not affected by later builds.
     */
    private List<Columna> listaColumnas;
    private UtilColumna utilColumna;
    /**
     * Births the body-condition loader searches to find each record's lactation. When it is null,
     * every row gets lactation 0 and no birth date or days in lactation.
     */
    private List<PartoModelo> partos;
    private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
    private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
    /**
     * Id of the animal the photo handlers load and save. It must be set before fileChooser or
     * quitarImagen runs.
     */
    private Integer idVacaSeleccionada;
    
    
    /**
    * Carga en la tabla las clasificaciones lineales del animal segun su raza.
    */
    private void cargarDatosClasificacionLineal(AnimalGeneralModelo animal){
        // The elapsed milliseconds are divided by 1000F, so the console shows seconds; 1500 ms
        // prints as 1.5.
        long start = System.currentTimeMillis();
        Boolean colVisible=false;
        String raza="";
        // A razaGrande of exactly 1 maps to breed code "H", and any other value maps to "J". The
        // same code goes to the service, which picks the classification rows.
        raza = animal.getRazaGrande().intValue()==1 ? "H" : "J";
        colVisible = raza.equals("H") ? true : false;
        // Shows columns 18 through 25 (eight columns) only for breed "H" and hides them otherwise.
        // The table must have at least 26 columns or get(i) throws.
        for (int i=18; i<26; i++){
            ((TableColumn)tablaClasificacionLineal.getColumns().get(i)).setVisible(colVisible);
        }
 
        List<ClasificacionLinealModelo> listaClasificacion = servicioClasificacionLineal.obtenerClasificacionesAnimal(animal.getIdAnimal(), raza);
        // A null result leaves the rows from the previous animal in the table, while an empty list
        // clears it.
        if (listaClasificacion!= null){
            tablaClasificacionLineal.setItems(FXCollections.observableArrayList(listaClasificacion));
        }
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("CargarDatosClasificacion(): " + elapsedTime/1000F);
    }

    public void establecerColumnasCodicionCorporal(){
        // Reads the column definitions stored under list id 28 for the body-condition table.
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(28);
        listaColumnas = new ArrayList<Columna>();
        DecimalFormat df = new DecimalFormat("#.##");
        // The preferred width is the fixed 1144 minus the scroll width constant, plus 2 when it is
        // applied below, so it does not depend on the column widths.
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        for (com.fennemex.vampp.entidad.Columna columna:columnas){
            
            // Maps the stored type name to a column class. String, Integer and Date are matched
            // exactly, Date gets the dd/MM/yyyy pattern, and any other name falls back to String.
            // Each width is ancho times pixeles, formatted with "#.##" and parsed back, so 1.5
            // times 10 gives 15.
            if (columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(),String.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }else if (columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(), Integer.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }else if (columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(), Date.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), "dd/MM/yyyy",true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(),String.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }
        }

        // Appends rather than replaces, so calling this method twice would show each column twice.
        tablaCodicionCorporal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaCodicionCorporal.setPrefWidth(tamanoTabla+2);
    }
    
    private void cargarDatosCodicionCorporal(AnimalGeneralModelo animal){
        long start = System.currentTimeMillis();
        // Starts a new list on each call, so rows from a previously shown animal never mix with
        // the new ones.
        listaCondicionCorporal = new ArrayList<>();
        List<CondicionCorporal> condiciones = servicioCondicionCorporal.obtenerPorIdAnimal(animal.getIdAnimal());
        CondicionCorporalModelo condicionCorporal = null;
        // Decides whether a row shows its birth date and lactation. It stays false while
        // consecutive records fall in the same lactation, so only the first record of each
        // lactation shows them.
        boolean repetir = true;
        PartoModelo partoReproAnt = null; 
        Date datePartoAnt = null;
        
        for (CondicionCorporal condicion:condiciones){
            condicionCorporal = new CondicionCorporalModelo();
            Date fechaCondicionC = condicion.getFecha();
            condicionCorporal.setFechaRegistro(fechaCondicionC);
            PartoModelo partoRepro = null;
            Date dateParto = null;
            // Busca el parto mas reciente anterior a la fecha de la condicion
            if (partos != null){
                for (PartoModelo parto:partos){
                    // Keeps the latest birth strictly before the condition date. With births on 1
                    // Jan and 1 Jun and a condition on 15 Jul, the June birth wins; a birth at the
                    // same instant as the condition is not counted.
                    if (parto.getFecha().before(fechaCondicionC)){
                        if (dateParto == null){
                            partoRepro = parto;
                            dateParto = parto.getFecha();
                        }else{
                            if (parto.getFecha().after(dateParto)){
                                partoRepro = parto;
                                dateParto = parto.getFecha();
                            }
                        }
                    }
                }
            }

            // While the remembered birth and date are both null (the first record, or records
            // after ones with no prior birth), this branch just adopts the current values and
            // leaves repetir as it was.
            if (partoReproAnt==null && datePartoAnt==null){
                partoReproAnt = partoRepro;
                datePartoAnt = dateParto;
            }else{
                // Compares references, which is a match when both records found the same
                // PartoModelo object from partos, together with its own date object.
                if (partoReproAnt == partoRepro && datePartoAnt == dateParto){
                    repetir = false;
                }else{
                    repetir = true;
                }
            }

            // The remembered birth is updated only here, so a run of records sharing one birth
            // keeps comparing against that birth.
            if (repetir){
                partoReproAnt = partoRepro;
                datePartoAnt = dateParto;
                condicionCorporal.setFechaParto(dateParto);
                // Rows with no earlier birth show lactation 0. Rows that repeat the previous birth
                // leave lactation and birth date unset.
                condicionCorporal.setLac(partoRepro==null ? 0 : partoRepro.getNumero().intValue());
            }
            // A null score is shown as a single space rather than left null.
            condicionCorporal.setCondicion(condicion.getCondicion()!=null ? condicion.getCondicion().toString() : " ");

            // Days in lactation are set on every row that has both dates, even rows that hide the
            // birth date. The Long goes through its string form into an Integer, so a value
            // outside the int range would throw NumberFormatException.
            if (dateParto!=null && fechaCondicionC != null){
                Long dlac = util.obtenerDiferenciaDeDiasEntreFechas(dateParto, fechaCondicionC);
                condicionCorporal.setDlac(Integer.valueOf(dlac.toString()));
            }
            listaCondicionCorporal.add(condicionCorporal);
        }

        // The list was created at the top of the method, so this check always passes and the
        // timing is always printed.
        if (listaCondicionCorporal!= null){
            tablaCodicionCorporal.setItems(FXCollections.observableArrayList(listaCondicionCorporal));
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosCondicionCorporal(): " + elapsedTime/1000F);
        }
    
    }
    
    
    /**
     * Permite que el usuario seleccione o cambie la imagen de la vaca.
     *
     * @param event. Evento que ocurre al precionar el boton asignar
     */
    @FXML
    public void fileChooser(ActionEvent event){
        // Loads the animal before the dialog opens. The same entity gets the new path and is
        // saved.
        Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
        // Fixes the image view's display size to 777 by 363 whatever the size of the chosen
        // picture.
        imgVaca.setFitHeight(363);
        imgVaca.setFitWidth(777);
        Stage actualStage = (Stage)btAsignar.getScene().getWindow();
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Abrir archivo de recursos");
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"));
        // Returns null when the user cancels, and then nothing is loaded or saved.
        File selectedFile = fileChooser.showOpenDialog(actualStage);
        try{
            if (selectedFile != null){
                String ruta=selectedFile.getAbsolutePath();
                archivoFoto.setText(ruta);
                // The picture is read from the chosen path, and only then is the path stored on
                // the animal and saved. The text field is updated first.
                FileInputStream inputstream = new FileInputStream(ruta);
                Image imagen = new Image(inputstream);
                imgVaca.setImage(imagen);
                vaca.setArchivoFoto(ruta);
                servicioAnimal.guardar(vaca);
                inputstream.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Uses reflection to turn each declared field into name and String.valueOf(value).
            // Fields that cannot be read are silently left out of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exx){
                }
            });
            // Passes the exception under the key "EXCEPCION" and the field map under "VARIABLES"
            // to the email window's controller.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        // Reloads the animal so the check reflects what was saved. The print checkbox is enabled
        // once a photo path exists and is never disabled here.
        vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
        if (vaca.getArchivoFoto()!=null){
            chkImpHTML.setDisable(false);
        }
    }
    /**
     * Operacion que se ejecuta al momento de borrar una imagen seleccionada.
     */
    @FXML
    private void quitarImagen(ActionEvent event){
        // Clears the view, the path field and the stored path, then saves. The print checkbox
        // keeps its current state.
        Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
        try{
            imgVaca.setImage(null);
            archivoFoto.setText("");
            vaca.setArchivoFoto(null);
            servicioAnimal.guardar(vaca);
        }catch(Exception ex){
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try{
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch(Exception exx){
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
    }
    
    /**
     * Builds column descriptors for any list id with the same type mapping as the body-condition
     * setup (String, Integer, Date, else String). It returns the list instead of adding it to a
     * table.
     */
    public List<Columna> establecerColumnas(int idlista){
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idlista);
        listaColumnas = new ArrayList<Columna>();
        double tamanoTabla = 0;
        DecimalFormat df = new DecimalFormat("#.##");

        for (com.fennemex.vampp.entidad.Columna columna:columnas){
            tamanoTabla += util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())));
            
            if (columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(),String.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }else if (columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(), Integer.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }else if (columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(), Date.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), "dd/MM/yyyy",true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(),columna.getEncabezado(),String.class,util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue()))), null,true));
            }
        }
        return listaColumnas;
    }
    
    /**
     * Like establecerColumnas, but it also knows Long and Double. Both get false as the last
     * constructor argument, while every other type gets true, and Double uses the "#.##" pattern.
     */
    public List<Columna> obtenerColumnas(Integer idLista) {
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = new ArrayList<Columna>();
        double tamanoTabla = 0;
        DecimalFormat df = new DecimalFormat("#.##");
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            tamanoTabla += util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())));
            if (columna.getTipoDato().equals("String")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), null, true));
            } else if (columna.getTipoDato().equals("Integer")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), null, true));
            } else if (columna.getTipoDato().equals("Date")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), "dd/MM/yyyy", true));
            } else if (columna.getTipoDato().equals("Long")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), null, false));
            } else if (columna.getTipoDato().equals("Double")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), "#.##", false));
            } else {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble((df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()))), null, true));
            }
        }
        return listaColumnas;
    }
    
    /**
     * Fixed summary columns with property names and widths set in code; nothing is read from the
     * column service.
     */
    public List<Columna> obtenerColumnasResumen(){
        listaColumnas = new ArrayList<Columna>();
        listaColumnas.add(new Columna("registro","Registro",String.class,50.0, null, true));
        listaColumnas.add(new Columna("nom","Nombre",String.class,50.0, null, true));
        listaColumnas.add(new Columna("propietario","Primer Propietario",String.class,100.0, null, true));
        listaColumnas.add(new Columna("criador","Criador",String.class,100.0, null, true));
        listaColumnas.add(new Columna("inscrita","Inscrita",String.class,50.0, null, true));
        listaColumnas.add(new Columna("encaste","Encaste",String.class,50.0, null, true));
        listaColumnas.add(new Columna("tatuaje","Tatuaje",String.class,50.0, null, true));
        return listaColumnas;
    }
    
    
    /**
     * The second and fourth headers take the caller's values, so the headers themselves read as
     * label/value pairs such as Vaca, then the given cow, then Nombre, then the given name.
     */
    public List<Columna> obtenerColumnasDatosGenerales(String vaca, String nom){
        listaColumnas = new ArrayList<Columna>();
        listaColumnas.add(new Columna("dato1","Vaca",String.class,100.0, null, true));
        listaColumnas.add(new Columna("dato2",vaca,String.class,100.0, null, true));
        listaColumnas.add(new Columna("dato3","Nombre",String.class,100.0, null, true));
        listaColumnas.add(new Columna("dato4",nom,String.class,100.0, null, true));
        return listaColumnas;
    }
    
    public List<Columna> obtenerColumnasResumenVaca(){
        listaColumnas = new ArrayList<Columna>();
        listaColumnas.add(new Columna("lactancia","Lactancia",String.class,50.0, null, true));
        // The "\\n" in these headers is a backslash followed by the letter n in the string, not a
        // line break.
        listaColumnas.add(new Columna("parto","Parto \\n Secado",String.class,50.0, null, true));
        listaColumnas.add(new Columna("historia","Historia",String.class,100.0, null, true));
        listaColumnas.add(new Columna("iep","IEP",String.class,100.0, null, true));
        listaColumnas.add(new Columna("sexo","Sexo \\n Cria",String.class,50.0, null, true));
        listaColumnas.add(new Columna("ultimoServicio","Ult. Servicio \\n Ult. Celo",String.class,50.0, null, true));
        listaColumnas.add(new Columna("cantServicios","# Servicios",Integer.class,50.0, null, true));
        listaColumnas.add(new Columna("cantCelos","# Celos",Integer.class,50.0, null, true));
        listaColumnas.add(new Columna("abierta","Dias abierta",Integer.class,50.0, null, true));
        return listaColumnas;
    }

}
