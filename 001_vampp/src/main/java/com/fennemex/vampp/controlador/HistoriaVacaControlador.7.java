/*
 * Builds and fills the tables of a JavaFX screen that shows one animal's history: services,
 * vaccination treatments, lots, PTA values and linear classification. Each establecerColumnas
 * method defines one table's columns, either from column definitions fetched through
 * servicioColumna by list id or from a fixed set, and sets the table's preferred width. Each
 * cargarDatos method passes ejecutarCargaTab a named job that gathers the rows and returns a
 * second action that writes them into the fields and the table, so gathering and applying are two
 * separate steps. The column methods share the listaColumnas field, which each one replaces.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

	@FXML private TextField fechapta;
	/**
	 * These default instances keep the fields non-null; the FXML loader replaces them when the
	 * markup has an element with a matching fx:id.
	 */
	@FXML private TableView<ServicioModelo> tablaServicio = new TableView<>();
	@FXML private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();
	@FXML private TableView<LoteModelo> tablaLotes = new TableView<>();
	@FXML private TableView<PTAModelo> tablaPTA = new TableView<>();
	@FXML private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
	@Inject private ServicioColumna servicioColumna;
	@Inject private ServicioTratamiento servicioTratamiento;
	@Inject private ServicioLotes servicioLotes;
	@Inject private ServicioVacaPTA servicioVacaPta;
	@Inject private Util util;
	/**
	 * Scratch list reused by every establecerColumnas method; each call starts a new list, so it
	 * only holds the columns of the table built last.
	 */
	private List<Columna> listaColumnas ;
	private UtilColumna utilColumna;
	private List<PartoModelo> partos;
	/**
	 * These hold the rows last applied to the vaccination, lot and PTA tables and are written in
	 * the apply step of the matching load, while listaServicios is the input that
	 * cargarDatosServicios reads.
	 */
	private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
	private List<LoteModelo> listaLotes = new ArrayList<>();
	private List<PTAModelo> listaPTA = new ArrayList<>();
	private List<ServicioModelo> listaServicios = new ArrayList<>();
	/**
	 * When true, services that have a bull name show that name in the toro column instead of the
	 * stored toro value.
	 */
	private Boolean torosPorNombre=false;

	/**
	 * Builds the service table's columns from the definitions stored under list id 35. getTipoDato
	 * picks the cell class: "String", "Integer" and "Date" map to those classes, with dates shown
	 * as dd/MM/yyyy, and any other value falls back to String.
	 */
	public void establecerColumnasServicio(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(35);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		// The usable width is 1144 minus the scroll bar width, and the table gets 2 pixels more;
		// with an anchoScroll of 20, for example, the preferred width is 1126.
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				// The width is ancho times Constantes.pixeles, rounded by DecimalFormat to at most
				// two decimals and parsed back with util.parseFlexibleDouble, so a product of
				// 123.456 becomes the text 123.46. The text uses the default locale's decimal
				// separator.
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		// addAll appends, so calling this method a second time adds every column again.
		tablaServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaServicio.setPrefWidth(tamanoTabla+2);
	}


	/**
	 * Turns the services in listaServicios into table rows, one copy per service, so that only the
	 * first service of each run of equal lactation numbers shows the lactation, birth, gestation
	 * and dry-off data.
	 */
	private void cargarDatosServicios(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		// The lists are read into locals before the job is handed over, so the job works on the
		// list held at call time even if the field is reassigned later.
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosServicios", ()->{
			long lStartTime = System.currentTimeMillis();
			List<ServicioModelo> listaServiciosModelo = new ArrayList<>();
			Integer lac = null;
			for (int i=0 ; i < listaServicios.size(); i++) {
				ServicioModelo servicio = listaServicios.get(i);

				// setToro is applied to the list element itself, before the copy, so the change
				// stays on the objects in listaServicios.
				if (torosPorNombre && servicio.getNombreToro()!=null){
					servicio.setToro(servicio.getNombreToro());
				}
				// The clearing below acts on the object that deepCopy returns, not directly on the
				// list element.
				ServicioModelo servicioModelo = (ServicioModelo) deepCopy(servicio);
				// lac keeps the stored lactation number of the service that opened the current
				// run, taken before the decrement. For lactations 3, 3, 4 the rows show 2, blank,
				// 3: the first 3 opens a run and is shown as 3-1, the second matches and has its
				// lactation, parto, gestacion, fechaSeca and diasSeca cleared, and 4 opens a new
				// run. Only adjacent services are compared.
				if (lac != null && lac.equals(servicioModelo.getLac())) {
					servicioModelo.setLac(null);
					servicioModelo.setParto(null);
					servicioModelo.setGestacion(null);
					servicioModelo.setFechaSeca(null);
					servicioModelo.setDiasSeca(null);
				} else {
					lac = servicioModelo.getLac();
					servicioModelo.setLac(lac - 1);
				}
				listaServiciosModelo.add(servicioModelo);
			}
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosServicio(): "+ ((float)output/1000));

			final List<ServicioModelo> resultado = listaServiciosModelo == null ? new ArrayList<>() : listaServiciosModelo;
			// Unlike the other loads, the apply step only sets the table items and does not store
			// the rows in a field.
			return () -> tablaServicio.setItems(FXCollections.observableArrayList(resultado));
		});
	}

	/**
	 * Same column building as the service table, using the definitions stored under list id 36.
	 */
	public void establecerColumnasVacunacion(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		tablaVacunacion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaVacunacion.setPrefWidth(tamanoTabla+2);
	}


	/**
	 * Fetches the animal's treatments by its id. A null answer becomes an empty list, so the table
	 * is emptied instead of keeping the previous animal's rows.
	 */
	private void cargarDatosVacunacion(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosVacunacion", ()->{
			List<TratamientoModelo> listaVacunacion = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			listaVacunacion = servicioTratamiento.obtenerTratamientosAnimal(animal.getIdAnimal());
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosVacunacion(): "+ ((float)output/1000));
			final List<TratamientoModelo> resultado = listaVacunacion == null ? new ArrayList<>() : listaVacunacion;
			return () -> {
				// The field and the table are updated together in the apply step, so
				// listaVacunacion holds the same rows the table shows.
				this.listaVacunacion = resultado;
				tablaVacunacion.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * Fixed lot columns, not read from stored definitions. Widths are multiples of
	 * Constantes.pixeles: 0.5 for the lot number, 2.0 for the lot name and 1.0 for the rest. The
	 * "0.##" pattern keeps the leading zero, so a product below 1 is formatted as 0.5 and not as
	 * .5.
	 */
	public void establecerColumnasLote(){
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("0.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;

		Columna Fecha = new Columna("fecha","Fecha de ingreso",Date.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"dd/MM/yyyy",true);
		listaColumnas.add(Fecha);

		Columna dias = new Columna("dias","Días en lote",Integer.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(dias);

		Columna kilo = new Columna("kilosGanados","Kg. ganados",Double.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(kilo);
		Columna gana = new Columna("gananciaDiaria","Gan. Diaria",Integer.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(gana);

		Columna lote = new Columna("lote","Lote #",Integer.class,util.parseFlexibleDouble(df.format( (0.5 * Constantes.pixeles))),null,true);
		listaColumnas.add(lote);

		Columna nombreLote = new Columna("nombreLote","Nombre lote",String.class,util.parseFlexibleDouble(df.format( (2.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(nombreLote);

		tablaLotes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaLotes.setPrefWidth(tamanoTabla+2);
	}


	/**
	 * Same gather-then-apply pattern as the vaccination load: fetches the animal's lots by id,
	 * turns null into an empty list, and stores and shows the rows together.
	 */
	private void cargarDatosLotes(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosLotes", ()->{
			List<LoteModelo> listaLotes = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			listaLotes = servicioLotes.obtenerLotesAnimal(animal.getIdAnimal());
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosLotes(): "+ ((float)output/1000));
			final List<LoteModelo> resultado = listaLotes == null ? new ArrayList<>() : listaLotes;
			return () -> {
				this.listaLotes = resultado;
				tablaLotes.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * Fixed text columns for the rows built in cargarDatosPTA. The property names rasgo, valor,
	 * contabilidad and percentil match the setters used there, and the contabilidad column is
	 * headed Confiabilidad.
	 */
	public void establecerColumnasPTA(){
		servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;

		Columna Fecha = new Columna("rasgo","Rasgo",String.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(Fecha);

		Columna dias = new Columna("valor","Valor",String.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(dias);

		Columna kilo = new Columna("contabilidad","Confiabilidad",String.class,util.parseFlexibleDouble(df.format( 1*Constantes.pixeles)),null,true);
		listaColumnas.add(kilo);
		Columna gana = new Columna("percentil","Percentil",String.class,util.parseFlexibleDouble(df.format( 1*Constantes.pixeles)),null,true);
		listaColumnas.add(gana);

		tablaPTA.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaPTA.setPrefWidth(tamanoTabla+2);
	}


	/**
	 * Builds a fixed list of nine trait rows from the first VacaPTA record returned for the
	 * animal, and shows that record's date, converted by util.convertirFormatoFecha, in fechapta.
	 */
	private void cargarDatosPTA(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosPTA", ()->{
			String fechaPtaResultado = "";
			List<PTAModelo> listaPTA = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			listaPTA = new ArrayList<>();
			List<VacaPTA> ptas = servicioVacaPta.obtenerPorIdAnimal(animal.getIdAnimal());
			// With no records, the table is emptied and fechapta gets an empty string; the timing
			// line is printed only when a record is found.
			if (ptas!=null && !ptas.isEmpty()) {
				// Only element 0 is used, and any later records are ignored.
				VacaPTA pta = ptas.get(0);
				fechaPtaResultado = util.convertirFormatoFecha(pta.getFecha());
				PTAModelo ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Mérito económico relativo ");
				// A missing value is shown as a single space. Only the Leche row gets a percentil,
				// and the "Mérito económico relativo" and "Valor vida productiva" rows get no
				// confidence.
				ptaModelo.setValor(pta.getMer()!=null?pta.getMer().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Leche");
				ptaModelo.setValor(pta.getLeche()!=null? pta.getLeche().toString() : " ");
				ptaModelo.setContabilidad(pta.getLecheConf()!=null?pta.getLecheConf().toString():" ");
				ptaModelo.setPercentil(pta.getLechePctl()!=null?pta.getLechePctl().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Grasa");
				ptaModelo.setValor(pta.getGrasa()!=null?pta.getGrasa().toString() :" ");
				ptaModelo.setContabilidad(pta.getGrasaConf()!=null?pta.getGrasaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Sólidos");
				ptaModelo.setValor(pta.getSolidos()!=null?pta.getSolidos().toString():" ");
				ptaModelo.setContabilidad(pta.getSolidosConf()!=null?pta.getSolidosConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Proteína");
				ptaModelo.setValor(pta.getProteina()!=null?pta.getProteina().toString():" ");
				ptaModelo.setContabilidad(pta.getProteinaConf()!=null?pta.getProteinaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Células somáticas");
				ptaModelo.setValor(pta.getSomaticas()!=null?pta.getSomaticas().toString():" ");
				ptaModelo.setContabilidad(pta.getSomaticasConf()!=null?pta.getSomaticasConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Vida productiva");
				ptaModelo.setValor(pta.getVidaProductiva()!=null?pta.getVidaProductiva().toString():" ");
				ptaModelo.setContabilidad(pta.getVidaProductivaConf()!=null?pta.getVidaProductivaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Valor vida productiva");
				ptaModelo.setValor(pta.getVidaProductivaValor()!=null?pta.getVidaProductivaValor().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Días abiertos");
				ptaModelo.setValor(pta.getDiasAbiertos()!=null?pta.getDiasAbiertos().toString():" ");
				ptaModelo.setContabilidad(pta.getDiasAbiertosConf()!=null?pta.getDiasAbiertosConf().toString():"");
				listaPTA.add(ptaModelo);

				long lEndTime = System.currentTimeMillis();
				long output = lEndTime - lStartTime;
				System.out.println("CargarDatosPTA(): " + ((float) output / 1000));
			}
			final List<PTAModelo> resultado = listaPTA == null ? new ArrayList<>() : listaPTA;
			final String fechaResultado = fechaPtaResultado;
			// The apply step writes the field, the date text and the table together, so the date
			// and the rows always come from the same load.
			return () -> {
				this.listaPTA = resultado;
				fechapta.setText(fechaResultado);
				tablaPTA.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * Same column building as the service table, using the definitions stored under list id 30,
	 * for the linear classification table.
	 */
	public void establecerColumnasClasificacionLineal(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(30);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		tablaClasificacionLineal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaClasificacionLineal.setPrefWidth(tamanoTabla+2);
	}


}
