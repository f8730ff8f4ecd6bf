/*
 * JavaFX controller for a cow history view that fills five tables: services, vaccinations, lots,
 * PTA and linear classification. Each establecerColumnas method builds a list of Columna
 * definitions, either from a stored column configuration looked up by numeric id or written out by
 * hand, hands it to utilColumna to get table columns, and sets the table's preferred width. The
 * cargarDatos methods take an AnimalGeneralModelo, fetch that animal's rows through the injected
 * services and set them as table items. The lots and PTA loaders send any exception to an email
 * dialog together with a snapshot of this controller's fields.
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
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

	/**
	 * Turns the Columna lists built below into table columns that are appended to each table.
	 */
	private UtilColumna utilColumna;

	@FXML
	private TextField fechapta;

	@FXML
	private TableView<ServicioModelo> tablaServicio = new TableView<>();

	@FXML
	private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();

	@FXML
	private TableView<LoteModelo> tablaLotes = new TableView<>();

	@FXML
	private TableView<PTAModelo> tablaPTA = new TableView<>();

	@FXML
	private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();

	/**
	 * Holds the last result of the vaccination loader; it is replaced on each load, even when the
	 * service returns null.
	 */
	private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
	private List<LoteModelo> listaLotes = new ArrayList<>();
	private List<PTAModelo> listaPTA = new ArrayList<>();
	/**
	 * Source rows for the services table; cargarDatosServicios reads them in order and shows
	 * adjusted copies rather than these objects.
	 */
	private List<ServicioModelo> listaServicios = new ArrayList<>();

	VentanaUtil ventanaUtil;

	/**
	 * Scratch list shared by every establecerColumnas method; each call replaces it, so it only
	 * ever holds the most recent table's definitions.
	 */
	private List<Columna> listaColumnas;

	public void establecerColumnasServicio() {
		// Column configuration 35 supplies the name, header, data type and width for each service
		// column, in the order they will appear.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(35);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");

		// Every table gets the same preferred width: 1144 minus the scrollbar allowance, plus 2.
		double tamanoTabla = 1144 - Constantes.anchoScroll;

		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			// Type names are compared exactly, so getTipoDato must not be null. "String",
			// "Integer" and "Date" map to their classes, and anything else falls back to String.
			// Only Date columns get the "dd/MM/yyyy" pattern. The width is ancho times pixeles,
			// rounded to at most two decimals by the format and parsed back. For example, a
			// product of 93.456 becomes "93.46" and then 93.46. The format uses the default
			// locale's decimal separator.
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), "dd/MM/yyyy", true));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
		}

		// Columns are appended rather than replaced, so calling this method twice leaves two full
		// sets of service columns.
		tablaServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));

		// ajustar ancho de la tabla
		tablaServicio.setPrefWidth(tamanoTabla + 2);

	}

	/**
	 * The animal argument is not read; the rows come from listaServicios. Only the first row of
	 * each run of equal lactation numbers keeps its lactation data.
	 */
	private void cargarDatosServicios(AnimalGeneralModelo animalGeneral) {
		long start = System.currentTimeMillis();

		List<ServicioModelo> listaServiciosModelo = new ArrayList<>();

		// Recorrer los resultados
		Integer lac = null;
		for (int i = 0; i < listaServicios.size(); i++) {
			ServicioModelo servicio = listaServicios.get(i);

			// Blanking is done on the object deepCopy returns, not directly on the listaServicios
			// element.
			ServicioModelo servicioModelo = (ServicioModelo) deepCopy(servicio);
			// lac holds the lactation of the last row that started a run, and it is compared
			// before any decrement. For example, lactations 3, 3, 2 become 2, blank, 1: the second
			// 3 matches the stored lac and is blanked, and the 2 starts a new run.
			if (lac != null && lac.equals(servicioModelo.getLac())) {
				// si es una repetición de la lactancia se omiten los datos
				servicioModelo.setLac(null);
				servicioModelo.setParto(null);
				servicioModelo.setGestacion(null);
				servicioModelo.setFechaSeca(null);
				// Blanked rows also lose parto, gestacion, fechaSeca and diasSeca, so
				// per-lactation figures appear once per run.
				servicioModelo.setDiasSeca(null);
			} else {
				// si es diferente la lactancia se disminuye en uno
				lac = servicioModelo.getLac();
				// The stored lac keeps the undecremented value so later rows compare against the
				// raw number. Unboxing here requires a non-null lactation on the first row of each
				// run.
				servicioModelo.setLac(lac - 1);
			}

			listaServiciosModelo.add(servicioModelo);
		}

		tablaServicio.setItems(FXCollections.observableArrayList(listaServiciosModelo));

		long elapsedTime = System.currentTimeMillis() - start;
		// Elapsed milliseconds are divided by 1000F and printed as seconds.
		System.out.println("CargarDatosServicio(): " + (elapsedTime / 1000F));
	}

	public void establecerColumnasVacunacion() {
		// Column configuration 36 defines the vaccination columns, and they go through the same
		// type and width mapping as the services table.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");

		double tamanoTabla = 1144 - Constantes.anchoScroll;

		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), "dd/MM/yyyy", true));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
		}

		tablaVacunacion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));

		// ajustar ancho de la tabla
		tablaVacunacion.setPrefWidth(tamanoTabla + 2);

	}

	private void cargarDatosVacunacion(AnimalGeneralModelo animalGeneral) {
		long start = System.currentTimeMillis();

		// Vaccination rows are fetched by the animal's id each time the loader runs.
		listaVacunacion = servicioTratamiento.obtenerTratamientosAnimal(animalGeneral.getIdAnimal());

		// A null result leaves the table showing whatever items it already had.
		if (listaVacunacion != null) {
			tablaVacunacion.setItems(FXCollections.observableArrayList(listaVacunacion));
		}

		long elapsedTime = System.currentTimeMillis() - start;

		System.out.println("CargarDatosVacunacion(): " + (elapsedTime / 1000F));

	}

	/**
	 * Lot columns are written out by hand instead of being read from a stored configuration. Their
	 * widths are multiples of pixeles: 1 for the four numeric and date columns, 0.5 for the lot
	 * number and 2 for the lot name.
	 */
	public void establecerColumnasLote() {

		listaColumnas = new ArrayList<>();
		// "0.##" keeps a leading zero for values below one: 0.5 prints "0.5" where "#.##" prints
		// ".5".
		DecimalFormat df = new DecimalFormat("0.##");
		double tamanoTabla = 1144 - Constantes.anchoScroll;

		Columna Fecha = new Columna("fecha", "Fecha de ingreso", Date.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), "dd/MM/yyyy", true);

		listaColumnas.add(Fecha);

		Columna dias = new Columna("dias", "Días en lote", Integer.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), "###", true);

		listaColumnas.add(dias);

		Columna kilo = new Columna("kilosGanados", "Kg. ganados", Double.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), "###", true);

		listaColumnas.add(kilo);

		Columna gana = new Columna("gananciaDiaria", "Gan. Diaria", Integer.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), "###", true);

		listaColumnas.add(gana);

		Columna lote = new Columna("lote", "Lote #", Integer.class,
				util.parseFlexibleDouble(df.format(0.5 * Constantes.pixeles)), null, true);

		listaColumnas.add(lote);

		Columna nombreLote = new Columna("nombreLote", "Nombre lote", String.class,
				util.parseFlexibleDouble(df.format(2.0 * Constantes.pixeles)), null, true);

		listaColumnas.add(nombreLote);

		tablaLotes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));

		// ajustar ancho de la tabla
		tablaLotes.setPrefWidth(tamanoTabla + 2);

	}

	/**
	 * If the service call or the table update fails, the exception goes to the email dialog and
	 * the table keeps its earlier items.
	 */
	private void cargarDatosLotes(AnimalGeneralModelo animalGeneral) {
		long start = System.currentTimeMillis();

		try {
			listaLotes = servicioLotes.obtenerLotesAnimal(animalGeneral.getIdAnimal());

			// A null lot list leaves the table unchanged, but listaLotes still becomes null.
			if (listaLotes != null) {
				tablaLotes.setItems(FXCollections.observableArrayList(listaLotes));
			}

			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosLotes(): " + (elapsedTime / 1000F));

		} catch (Exception ex) {
			ex.printStackTrace();

			Map<String, String> variables = new HashMap<>();

			// Each field declared by this class is read through reflection and stored under its
			// name as String.valueOf, so null fields appear as "null". A field that cannot be read
			// is skipped and does not stop the snapshot.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					// sin implementación
				}
			});

			// Opens the email window with the exception under "EXCEPCION" and the field snapshot
			// under "VARIABLES".
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}

	}

	/*** PTA (INICIO) ***/
	public void establecerColumnasPTA() {
		// The four PTA columns are fixed below and bound to the PTAModelo properties rasgo, valor,
		// contabilidad and percentil.
		servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");

		double tamanoTabla = 1144 - Constantes.anchoScroll;

		Columna rasgo = new Columna("rasgo", "Rasgo", String.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), null, true);

		listaColumnas.add(rasgo);

		Columna valor = new Columna("valor", "Valor", String.class,
				util.parseFlexibleDouble(df.format(1.0 * Constantes.pixeles)), null, true);

		listaColumnas.add(valor);

		Columna confiabilidad = new Columna("contabilidad", "Confiabilidad", String.class,
				util.parseFlexibleDouble(df.format(1 * Constantes.pixeles)), null, true);

		listaColumnas.add(confiabilidad);

		Columna percentil = new Columna("percentil", "Percentil", String.class,
				util.parseFlexibleDouble(df.format(1 * Constantes.pixeles)), null, true);

		listaColumnas.add(percentil);

		tablaPTA.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));

		// ajustar ancho de la tabla
		tablaPTA.setPrefWidth(tamanoTabla + 2);

	}

	/**
	 * Only the first VacaPTA the service returns is shown, as nine rows in a fixed trait order. A
	 * null or empty result returns before fechapta or the table are touched, so the previous
	 * display stays.
	 */
	private void cargarDatosPTA(AnimalGeneralModelo animalGeneral) {
		long start = System.currentTimeMillis();
		// listaPTA is reset before the lookup, so rows from an earlier animal are not appended to.
		listaPTA=new ArrayList<>();
		List<VacaPTA> ptas = servicioVacaPta.obtenerPorIdAnimal(animalGeneral.getIdAnimal());
		VacaPTA pta = null;
		if (ptas != null && !ptas.isEmpty()) {
			pta = ptas.get(0);
		} else {
			return;
		}
		try {
			// The PTA date goes into the text field above the table; a conversion failure is
			// caught below like any other error in this block.
			fechapta.setText(util.convertirFormatoFecha(pta.getFecha()));

			PTAModelo ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Mérito económico relativo ");
			// Absent values are shown as a single space so the cell is not empty. Only this
			// economic merit row leaves confidence and percentile unset.
			ptaModelo.setValor(pta.getMer() != null ? pta.getMer().toString() : " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Leche");
			ptaModelo.setValor(pta.getLeche() != null ? pta.getLeche().toString() : " ");
			ptaModelo.setContabilidad(pta.getLecheConf() != null ? pta.getLecheConf().toString() : " ");
			// Percentile is filled only for the milk row; the other rows leave it unset.
			ptaModelo.setPercentil(pta.getLechePctl() != null ? pta.getLechePctl().toString() : " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Grasa");
			ptaModelo.setValor(pta.getGrasa() != null ? pta.getGrasa().toString(): " ");
			ptaModelo.setContabilidad(pta.getGrasaConf() != null ? pta.getGrasaConf().toString() : " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Sólidos");
			ptaModelo.setValor(pta.getSolidos() != null ? pta.getSolidos().toString() : " ");
			ptaModelo.setContabilidad(pta.getSolidosConf() != null ? pta.getSolidosConf().toString() : " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Proteína");
			ptaModelo.setValor(pta.getProteina() != null ? pta.getProteina().toString() : " ");
			ptaModelo.setContabilidad(pta.getProteinaConf() != null ? pta.getProteinaConf().toString() : " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo =new PTAModelo();
			ptaModelo.setRasgo("Células somáticas");
			ptaModelo.setValor(pta.getSomaticas() != null ? pta.getSomaticas().toString(): " ");
			ptaModelo.setContabilidad(pta.getSomaticasConf() != null ? pta.getSomaticasConf().toString(): " ");
			
			this.listaPTA.add(ptaModelo);
	
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Vida productiva");
			ptaModelo.setValor(pta.getVidaProductiva() != null ? pta.getVidaProductiva().toString(): " ");
			ptaModelo.setContabilidad(pta.getVidaProductivaConf() != null ? pta.getVidaProductivaConf().toString(): " ");
			
			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Valor vida productiva");
			// The productive life value row carries no confidence figure.
			ptaModelo.setValor(pta.getVidaProductivaValor() != null ? pta.getVidaProductivaValor().toString(): " ");

			this.listaPTA.add(ptaModelo);
			
			ptaModelo = new PTAModelo();
			ptaModelo.setRasgo("Días abiertos");
			ptaModelo.setValor(pta.getDiasAbiertos() != null ? pta.getDiasAbiertos().toString(): " ");
			// A missing days-open confidence becomes an empty string, not the single space used
			// elsewhere.
			ptaModelo.setContabilidad(pta.getDiasAbiertosConf() != null ? pta.getDiasAbiertosConf().toString(): "");
			
			this.listaPTA.add(ptaModelo);
			
			// The table is set only after all nine rows are built, so an exception part way
			// through leaves the table's earlier items in place.
			tablaPTA.setItems(FXCollections.observableArrayList(this.listaPTA));

			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosPTA(): " + (elapsedTime / 1000F));
		} catch (Exception ex) {
			// The error report matches the lots loader: field snapshot plus exception, sent to the
			// email window.
			ex.printStackTrace();

			Map<String, String> variables = new HashMap<>();

			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					// sin implementación
				}
			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
		}
	}

	public void establecerColumnasClasificacionLineal() {
		// Column configuration 30 defines the linear classification columns, using the same
		// mapping as the services table. No loader for this table appears in the class.
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(30);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");

		double tamanoTabla = 1144 - Constantes.anchoScroll;

		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Integer"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
			else if (columna.getTipoDato().equals("Date"))
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), "dd/MM/yyyy", true));
			else
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles)), null, true));
		}

		tablaClasificacionLineal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));

		// ajustar ancho de la tabla
		tablaClasificacionLineal.setPrefWidth(tamanoTabla + 2);

	}
	
	/**
	 * Provides the stored column configurations looked up by id in the column setup methods.
	 */
	@Inject
	private ServicioColumna servicioColumna;

	/**
	 * Source of the vaccination and treatment rows, fetched by animal id.
	 */
	@Inject
	private ServicioTratamiento servicioTratamiento;

	/**
	 * Source of the lot history rows, fetched by animal id.
	 */
	@Inject
	private ServicioLotes servicioLotes;

	/**
	 * Returns the PTA records for an animal; only the first element is used.
	 */
	@Inject
	private ServicioVacaPTA servicioVacaPta;
	
	/**
	 * Used to parse formatted column widths and to format the PTA date.
	 */
	@Inject
	private Util util;
}
