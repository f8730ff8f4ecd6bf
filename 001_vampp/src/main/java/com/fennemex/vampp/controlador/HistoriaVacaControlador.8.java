/*
 * Controller for one cow's history screen: it fills a linear-classification table and a
 * body-condition table for one animal, lets the user attach or remove a photo whose path is saved
 * on the Animal record, and builds Columna descriptor lists for tables. The two load methods pass
 * ejecutarCargaTab a lambda that queries the services and builds the rows, and that lambda returns
 * a second lambda that stores the rows in a field and in the table. Body-condition rows take
 * lactation data from the partos field, so partos should be filled before that load. Every column
 * builder replaces the shared listaColumnas field, and the photo handlers act on the animal in
 * idVacaSeleccionada.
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
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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

	/**
	 * Every column index from 18 through 25 is read on each classification load, so this table
	 * must already hold at least 26 columns or get(i) throws.
	 */
	@FXML
	private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
	@FXML
	private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();

	@FXML
	private Button btAsignar;
	@FXML
	private TextField archivoFoto;
	@FXML
	private ImageView imgVaca = new ImageView();
	@FXML
	private CheckBox chkImpHTML;

	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;
	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private Util util;

	/**
	 * Each column builder overwrites this list with a new one, so a list returned earlier is no
	 * longer the one held here.
	 */
	private List<Columna> listaColumnas;
	private UtilColumna utilColumna;
	/**
	 * Calvings of the current animal, scanned to find the lactation that each body-condition
	 * record falls in; while null, no calving data is assigned.
	 */
	private List<PartoModelo> partos;
	private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
	private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
	private List<ServicioModelo> listaServicios = new ArrayList<>();

	/**
	 * Id of the animal whose photo is attached or removed; each photo handler loads the animal
	 * again by this id.
	 */
	private Integer idVacaSeleccionada;

	private void cargarDatosClasificacionLineal(AnimalGeneralModelo animal){
		final List<PartoModelo> partos = this.partos;
		final List<ServicioModelo> listaServicios = this.listaServicios;

		ejecutarCargaTab("cargarDatosClasificacionLineal", () -> {
			long start = System.currentTimeMillis();
			// Any razaGrande other than 1, including 0 or 2, is treated as breed "J".
			final String raza = animal.getRazaGrande() == 1 ? "H" : "J";
			final Boolean colVisible  = raza.equals("H");

			final List<ClasificacionLinealModelo> listaClasificacion = servicioClasificacionLineal.obtenerClasificacionesAnimal(animal.getIdAnimal(), raza);
			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosClasificacion(): "+(elapsedTime/1000F));
			// A null service result becomes an empty list, so the table is cleared rather than
			// left holding the previous animal's rows.
			final List<ClasificacionLinealModelo> resultado = listaClasificacion == null ? new ArrayList<>() : listaClasificacion;
			// The table columns, the field and the items change only inside this returned lambda,
			// not while the query runs.
			return () -> {
				this.listaClasificacion = resultado;
				// Las columnas 18 a 25 solo se muestran para la raza "H"
				for (int i = 18; i < 26; i++) {
					tablaClasificacionLineal.getColumns().get(i).setVisible(colVisible);
				}
				tablaClasificacionLineal.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}
	
	/**
	 * Builds the body-condition columns from column list 28 and adds them to the table; each call
	 * appends another full set of columns.
	 */
	public void establecerColumnasCodicionCorporal(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(28);
		listaColumnas = new ArrayList<>();
		
		DecimalFormat df = new DecimalFormat("#.##");
		// Width is derived from the 1144 base minus the scroll width, and then 2 is added when
		// setting the preferred width.
		double tamanoTabla = 1144-Constantes.anchoScroll;
		
		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			// Only "String", "Integer" and "Date" are matched; any other type name, and "Date"
			// columns apart from their dd/MM/yyyy pattern, end up as text columns.
			if(columna.getTipoDato().equals("String")){
				// The width is ancho times Constantes.pixeles rounded to at most two decimals,
				// e.g. a product of 123.456 becomes "123.46"; the text uses the locale's decimal
				// separator before util parses it back.
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,util.parseFlexibleDouble( df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),"dd/MM/yyyy",true));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}
		}
		

		tablaCodicionCorporal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaCodicionCorporal.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * For each body-condition record this finds the latest calving that is strictly earlier than
	 * the record date and derives lactation number and days in lactation from it.
	 */
	private void cargarDatosCodicionCorporal(AnimalGeneralModelo animal){
		final List<PartoModelo> partos = this.partos;
		final List<ServicioModelo> listaServicios = this.listaServicios;

		ejecutarCargaTab("cargarDatosCodicionCorporal", () -> {
			List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
			long start = System.currentTimeMillis();
			listaCondicionCorporal = new ArrayList<>();
			List<CondicionCorporal> condiciones = servicioCondicionCorporal.obtenerPorIdAnimal(animal.getIdAnimal());
			CondicionCorporalModelo condicionCorporal = null;
			boolean repetir = true;
			PartoModelo partoReproAnt = null;
			Date datePartoAnt = null;
			if(condiciones != null){
				for(CondicionCorporal condicion: condiciones){
					condicionCorporal = new CondicionCorporalModelo();			
					Date fechaCondicionC = condicion.getFecha();
					condicionCorporal.setFechaRegistro(fechaCondicionC);
					PartoModelo partoRepro = null;
					Date dateParto = null;
					if(partos != null){
						for(PartoModelo parto:partos){
							// The comparison is strict, so a calving at the same instant as the
							// record does not count; the later of two earlier calvings wins, e.g.
							// calvings in January and June both before a July record leave the
							// June one.
							if(parto.getFecha().before(fechaCondicionC)){
								if(dateParto == null){
									partoRepro = parto;
									dateParto = parto.getFecha();
								}else if(parto.getFecha().after(dateParto)){
									partoRepro = parto;
									dateParto = parto.getFecha();
								}
							}
						}
					}

					// The first record, and any record that follows one with no earlier calving,
					// goes through this branch with repetir still true.
					if(partoReproAnt == null && datePartoAnt == null){
						partoReproAnt = partoRepro;
						datePartoAnt = dateParto;
					}else if(partoReproAnt == partoRepro && datePartoAnt == dateParto){
						repetir = false;
					}else{
						repetir = true;
					}

					// Calving date and lactation number are written only on the first record of
					// each lactation; later records of the same calving leave them blank, and a
					// record with no earlier calving gets lactation 0.
					if(repetir){
						partoReproAnt = partoRepro;
						datePartoAnt = dateParto;
						condicionCorporal.setFechaParto(dateParto);
						condicionCorporal.setLac(partoRepro == null ? 0 : partoRepro.getNumero());
					}
					// A missing condition value is shown as a single space instead of null.
					condicionCorporal.setCondicion(condicion.getCondicion() != null ? condicion.getCondicion().toString(): " ");
					// Days in lactation are set on every record that has an earlier calving,
					// repeated rows included.
					if(dateParto != null && fechaCondicionC!=null ){
						Long dlac = util.obtenerDiferenciaDeDiasEntreFechas(dateParto, fechaCondicionC);
						// The Long goes through its text form into Integer.valueOf, which throws
						// NumberFormatException if the count is outside the int range.
						condicionCorporal.setDlac(Integer.valueOf(dlac.toString()));
					}
					listaCondicionCorporal.add(condicionCorporal);
				}
			}
			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosCondicionCorporal(): "+(elapsedTime/1000F));
			final List<CondicionCorporalModelo> resultado = listaCondicionCorporal == null ? new ArrayList<>() : listaCondicionCorporal;
			return () -> {
				this.listaCondicionCorporal = resultado;
				tablaCodicionCorporal.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * Lets the user pick a png, jpg or gif file, shows it, and saves its absolute path as the
	 * animal's photo path; any exception in that sequence goes to util.guardarError.
	 */
	@FXML
	public void fileChooser(ActionEvent event){
		Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		imgVaca.setFitHeight(363);
		imgVaca.setFitWidth(777);
		Stage actualStage = (Stage) btAsignar.getScene().getWindow();
		//Creamos el objeto FileChooser
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Abrir archivo de recursos");
		//Establecemos los filtros de extensiones
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"));
		// showOpenDialog blocks until the user picks a file or closes the dialog, and returns null
		// when no file is chosen.
		File selectedFile = fileChooser.showOpenDialog(actualStage);
		try {
			String ruta = selectedFile.getAbsolutePath();
			archivoFoto.setText(ruta);

			FileInputStream inputstream = new FileInputStream(ruta);
			Image imagen = new Image(inputstream);
			imgVaca.setImage(imagen);
			vaca.setArchivoFoto(ruta);
			// The path is saved only after the Image has been built from the file, so a file that
			// cannot be opened leaves the stored path unchanged.
			servicioAnimal.guardar(vaca);
			inputstream.close();
		} catch (Exception ex) {
			util.guardarError(ex);
		}

		// The animal is read again so that the print checkbox is enabled only if a photo path was
		// actually stored; this method never disables it.
		vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		if(vaca.getArchivoFoto() != null){
			chkImpHTML.setDisable(false);
		}
	}

	/**
	 * Clears the shown image and path text and saves a null photo path; the print checkbox keeps
	 * its current state.
	 */
	@FXML
	private void quitarImagen(ActionEvent event){
		Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		try {
			imgVaca.setImage(null);
			archivoFoto.setText("");
			vaca.setArchivoFoto(null);
			servicioAnimal.guardar(vaca);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	
	/**
	 * Same mapping as the body-condition columns, for any list id; the result is returned instead
	 * of being added to a table.
	 */
	public List<Columna> establecerColumnas(int idlista){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idlista);
		listaColumnas = new ArrayList<>();
		
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla =0;
		
		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			tamanoTabla += util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles));
			if(columna.getTipoDato().equals("String")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Integer.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Date.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"dd/MM/yyyy",
						true));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}
		}
		return listaColumnas;
	}
	
	/**
	 * Extends that mapping with "Long" and "Double" columns, which get false as their last
	 * argument instead of true, with Double values formatted as "#.##".
	 */
	public List<Columna> obtenerColumnas(Integer idLista){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idLista);
		listaColumnas = new ArrayList<>();

		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla =0;

		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			tamanoTabla += util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles));
			if(columna.getTipoDato().equals("String")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Integer.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Date.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"dd/MM/yyyy",
						true));
			}else if(columna.getTipoDato().equals("Long")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Long.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						false));
			}else if(columna.getTipoDato().equals("Double")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Double.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"#.##",
						false));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}
		}
		return listaColumnas;
	}
	/**
	 * Fixed summary columns for registration data, so no service call is made here.
	 */
	public List<Columna> obtenerColumnasResumen(){
		listaColumnas = new ArrayList<>();
		
		listaColumnas.add(new Columna("registro","Registro", String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("nom","Nombre",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("propietario","Primer Propietario",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("criador","Criador",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("inscrita","Inscrita",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("encaste","Encaste",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("tatuaje","Tatuaje",String.class,Double.valueOf(50),null,true));		
		return listaColumnas;
	}
	
	/**
	 * The second and fourth headers are the passed values, so the header row reads as label,
	 * value, label, value, e.g. "Vaca", the cow's id, "Nombre", its name.
	 */
	public List<Columna> obtenerColumnasDatosGenerales(String vaca, String nom){
		listaColumnas = new ArrayList<>();
		
		listaColumnas.add(new Columna("dato1","Vaca", String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("dato2",vaca,String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("dato3","Nombre",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("dato4",nom,String.class,Double.valueOf(100),null,true));
		
		return listaColumnas;
	}
	
	/**
	 * Fixed columns for the per-lactation summary of a cow.
	 */
	public List<Columna> obtenerColumnasResumenVaca(){
		listaColumnas = new ArrayList<>();
		
		listaColumnas.add(new Columna("lactancia","Lactancia", String.class,Double.valueOf(50),null,true));
		// In Java source "\\n" is a backslash followed by n, not a line break, so the header holds
		// those two characters unless the code that renders it converts them.
		listaColumnas.add(new Columna("parto","Parto \\n Secado",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("historia","Historia",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("iep","IEP",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("sexo","Sexo \\n Cria",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("ultimoServicio","Ult. Servicio \\n Ult. Celo",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("cantServicios","# Servicios",Integer.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("cantCelos","# Celos",Integer.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("abierta","Dias abierta",Integer.class,Double.valueOf(50),null,true));
				
		return listaColumnas;
	}	
}
