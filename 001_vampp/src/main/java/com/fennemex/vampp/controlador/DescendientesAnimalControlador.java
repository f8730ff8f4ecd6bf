/*
 * Drives a JavaFX screen that lists the descendants of one farm animal, chosen by code or by name,
 * and exports them as a printed report or an Excel file. A radio pair switches between mothers and
 * fathers, and cargarListaAnimales fills the code and name combos from that choice. Picking an
 * animal sets animalSeleccionado, and cargarDatosDescendientes walks its offspring recursively
 * through obtenerDescendientes into listaDescendientes. Those rows become InfoColumnaTipos rows in
 * listaInfoColumnas, which feeds the table, vistaPrevia and reporte. The flag actualizandoCombos
 * stops the two combos from re-triggering each other when one updates the other.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.DescendientesModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the selected animal and its descendant rows as mutable fields, so each handler reads state
 * that an earlier handler left behind.
 */
public class DescendientesAnimalControlador implements Initializable
{
	private static final Logger log = LoggerFactory.getLogger(DescendientesAnimalControlador.class);

	/**
	 * Groups the mother and father radios so only one is selected; initialize attaches both
	 * buttons to it.
	 */
	@FXML
	private final ToggleGroup groupRadiosSexo = new ToggleGroup();
	@FXML
	private RadioButton rbMadres = new RadioButton("Madres");
	@FXML
	private RadioButton rbPadres = new RadioButton("Padres");

	// Combo codigo
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	/**
	 * Built by cargarListaNumerosCombo and passed to the code combo's converter in initialize.
	 */
	private ObservableList<Seleccion> listacodigos;
	@FXML
	private ComboBox<Seleccion> cmbReusado;
	private ObservableList<Seleccion> listaReusados;
	@FXML
	private Label lblReusado = new Label();
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	private ObservableList<Seleccion> listaNombres;
	@FXML
	private TableView<InfoColumnaTipos> tablaDescendientes = new TableView<InfoColumnaTipos>();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnExportar = new Button();
	@FXML
	private Button btnCerrar = new Button();


	/**
	 * Mother or father codes for the farm; a code held by several animals keeps only its last
	 * occurrence here.
	 */
	private List<Seleccion> codigos;
	private List<Seleccion> nombres;
	private List<DescendientesModelo> listaDescendientes;

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private Util util;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private ServicioReporteExcel servicioReporteExcel;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioPadres servicioPadres;
	@Inject
	private ServicioSalida servicioSalida;
	VentanaUtil ventanaUtil;
	private Animal animalSeleccionado;
	private Integer idAnimalSeleccionado;
	/**
	 * Set while a handler loads an animal and syncs the other combo, so that combo's own handler
	 * returns at once instead of reloading.
	 */
	private boolean actualizandoCombos = false;
	DecimalFormat df = new DecimalFormat("0");
	DecimalFormat df2 = new DecimalFormat("0.##");
	private List<Columna> todasColumnas;
	private List<Columna> columnas;
	private UtilColumna utilColumna = new UtilColumna(ventanaUtil);
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas = new ArrayList<>();
	/**
	 * The rows shown in the table; vistaPrevia and reporte hand this same list to the report
	 * services.
	 */
	private List<InfoColumnaTipos> listaInfoColumnas = new ArrayList<>();
	private List<Seleccion> reusados;
	/**
	 * Every code entry shared by more than one mother, filled only when mothers are listed; stays
	 * empty for fathers.
	 */
	private List<Seleccion> codigosReusados;
	/**
	 * Builds the screen with mothers preselected, fills the combos, sets up the table columns and
	 * focuses the code combo.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb)
	{
		mostrarIconos();
		ventanaUtil= new VentanaUtil();
		lblReusado.setVisible(false);
		cmbReusado.setVisible(false);
		idAnimalSeleccionado = null;
		rbMadres.setToggleGroup(groupRadiosSexo);
		rbPadres.setToggleGroup(groupRadiosSexo);
		rbMadres.setSelected(true);

		// Must run before the converters below, since it creates listacodigos and listaNombres,
		// which the converters are given.
		cargarListaAnimales();

		cmbCodigo.setEditable(true);
		cmbCodigo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbCodigo.setConverter(new ObservableListStringConverter<Seleccion>(listacodigos, Seleccion::getDescripcion));

		cmbNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
		establecerCloumnas();
		// Deferred so focus is requested after the scene is shown.
		Platform.runLater(() -> {
			cmbCodigo.requestFocus();
		});
	}

	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Loads the animal picked or typed in the code combo, syncs the name combo and rebuilds the
	 * descendant table.
	 */
	@FXML
	private void seleccionarComboNumero(ActionEvent event)
	{
		if (actualizandoCombos)
		{
			return;
		}

		ComboBox<Seleccion> comboNumero = ((ComboBox<Seleccion>) event.getSource());
		Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();

		if (numeroSeleccionado == null || numeroSeleccionado.getId() == null)
		{
			return;
		}

		Integer idSel = Util.convertirAInteger(numeroSeleccionado.getId());

		// Skips invalid ids and reselecting the animal already shown, so the table is not rebuilt
		// for nothing.
		if (idSel == null || Objects.equals(idSel, idAnimalSeleccionado))
		{
			return;
		}
		// An id of -2 is resolved by matching its description against codigos, taking the first
		// entry with the same code.
		if (numeroSeleccionado.getId().equals("-2"))
		{
			if (animalSeleccionado != null && numeroSeleccionado.getDescripcion().equals(animalSeleccionado.getCodigo()))
			{
				return;
			}
			// Because codigos keeps only the last occurrence of a shared code, a shared code
			// resolves to that animal; the others are reached through cmbReusado.
			Optional<Seleccion> encontrado = codigos.stream()
					.filter(i -> i.getDescripcion().equals(numeroSeleccionado.getDescripcion())).findFirst();
			if (!encontrado.isPresent())
			{
				modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
				limpiarElementos();
				cmbNombre.getSelectionModel().clearSelection();
				return;
			}
			idSel = Util.convertirAInteger(encontrado.get().getId());
		}
		else
		{
			idSel = Util.convertirAInteger(numeroSeleccionado.getId());
		}

		actualizandoCombos = true;
		try
		{
			animalSeleccionado = servicioAnimal.obtenerPorId(idSel);

			if (animalSeleccionado == null)
			{
				modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
				limpiarElementos();
				cmbNombre.getSelectionModel().clearSelection();
				return;
			}
			idAnimalSeleccionado = animalSeleccionado.getId();
			// Selecting the name here fires seleccionarComboNombre, which returns at once because
			// actualizandoCombos is true.
			cmbNombre.getSelectionModel()
					.select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getNombre()));
			limpiarElementos();
			cargarDatosDescendientes(idAnimalSeleccionado);
		}

		finally
		{
			// Cleared in finally so a failing service call cannot leave both combos ignoring user
			// input.
			actualizandoCombos = false;
		}
	}

	/**
	 * Mirror of seleccionarComboNumero for the name combo, without the typed-code case.
	 */
	@FXML
	private void seleccionarComboNombre(ActionEvent event)
	{
		if (actualizandoCombos)
		{
			return;
		}

		ComboBox<Seleccion> comboNombre = ((ComboBox<Seleccion>) event.getSource());
		Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();

		if (nombreSeleccionado == null || nombreSeleccionado.getId() == null)
		{
			return;
		}
		Integer idSel = Util.convertirAInteger(nombreSeleccionado.getId());

		if (idSel == null || Objects.equals(idSel, idAnimalSeleccionado))
		{
			return;
		}
		actualizandoCombos = true;
		try
		{
			animalSeleccionado = servicioAnimal.obtenerPorId(idSel);

			// An unknown id returns silently here, unlike the code combo, which shows a warning.
			if (animalSeleccionado == null)
			{
				return;
			}
			idAnimalSeleccionado = animalSeleccionado.getId();
			cmbCodigo.getSelectionModel().select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getCodigo()));
			limpiarElementos();
			cargarDatosDescendientes(idAnimalSeleccionado);
		}

		finally
		{
			actualizandoCombos = false;
		}
	}

	/**
	 * Rebuilds the reused-code combo and the table for animalSeleccionado; the idAnimal argument
	 * is not read, so the field must already hold the animal.
	 */
	public void cargarDatosDescendientes(Integer idAnimal)
	{
		cargarListaReusadosCombo();
		try
		{

			tablaDescendientes.getItems().clear();
			listaDescendientes = new ArrayList<>();
			// Starts the recursion at generation 0, so the chosen animal itself is always the
			// first row.
			obtenerDescendientes(animalSeleccionado, 0);
			listaInfoColumnas = new ArrayList<>();
			for (DescendientesModelo p : listaDescendientes)
			{
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", p.getCodigo());
				infoColumna.setearCampo("madre", p.getMadre());
				infoColumna.setearCampo("nombre", p.getNombre());
				infoColumna.setearCampo("sexo", p.getSexo());
				infoColumna.setearCampo("padre", p.getPadre());
				infoColumna.setearCampo("nacimiento", p.getNacimiento());
				infoColumna.setearCampo("lac", p.getLactancia());
				infoColumna.setearCampo("mxp", p.getRazaMadrePadre());
				infoColumna.setearCampo("raza", p.getRaza());
				infoColumna.setearCampo("gen1", p.getGeneracion1());
				infoColumna.setearCampo("gen2", p.getGeneracion2());
				infoColumna.setearCampo("gen3", p.getGeneracion3());
				infoColumna.setearCampo("gen4", p.getGeneracion4());
				infoColumna.setearCampo("salida", p.getFechaSalida());
				listaInfoColumnas.add(infoColumna);
			}
			tablaDescendientes.setItems(FXCollections.observableArrayList(listaInfoColumnas));
			// One row means only the root animal was added, that is, it has no offspring.
			if (listaDescendientes.size() == 1)
			{
				modalUtil.mensajeInformacion("No se encontraron descendientes del animal.");
			}
		}
		catch (NumberFormatException ex)
		{
			util.guardarError(ex);
		}

	}

	/**
	 * Adds one row for the animal, then recurses depth-first into its children, so each row is
	 * followed by its whole subtree. Example: cow C has daughter D and son S, and D has daughter
	 * E; the rows are C, D, E, S with codes in the animal, gen1, gen2 and gen1 columns.
	 */
	public void obtenerDescendientes(Animal animal, Integer generacion)
	{
		DescendientesModelo individuo = new DescendientesModelo();
		String razaPadre = null;
		String razaMadre = null;
		// A mother linked to a registered animal shows that animal's code and supplies its breed;
		// otherwise the code kept on the Madres record is shown.
		if (animal.getIdMadre() != null)
		{
			Madres madres = servicioMadres.obtener(animal.getIdMadre());
			if (madres != null)
			{
				if (madres.getIdAnimal() != null)
				{
					Animal madre = servicioAnimal.obtenerPorId(madres.getIdAnimal());
					individuo.setMadre(madre.getCodigo());
					razaMadre = madre.getRaza();
				}
				else
				{
					individuo.setMadre(madres.getCodigo());
				}
			}
		}
		if (animal.getIdPadre() != null)
		{
			Padres padres = servicioPadres.obtener(animal.getIdPadre());
			if (padres != null)
			{
				if (padres.getIdAnimal() != null)
				{
					Animal padre = servicioAnimal.obtenerPorId(padres.getIdAnimal());
					individuo.setPadre(padre.getCodigo());
					razaPadre = padre.getRaza();
				}
				else
				{
					individuo.setPadre(padres.getCodigo());
				}
			}
		}
		individuo.setNombre(animal.getNombre());
		individuo.setNacimiento(animal.getNacimiento());
		// Any type other than the female constant counts as male, and the lactation count is read
		// only for females.
		individuo.setSexo(animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA) ? "H" : "M");
		individuo.setRaza(animal.getRaza());
		if (individuo.getSexo().equals("H"))
		{
			Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
			individuo.setLactancia(vaca.getNumeroPartos());
		}

		// The parents' cross breed is computed only when both parents are registered animals with
		// a known breed.
		if (razaMadre != null && razaPadre != null)
		{
			RespuestaRaza razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
			individuo.setRazaMadrePadre(razaRespuesta.raza);
		}

		if (animal.getIdSalida() != null)
		{
			Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
			individuo.setFechaSalida(salida.getFecha());
		}
		// The code goes into a column chosen by depth; the depth checks below stop recursion at 4,
		// so no deeper value reaches this switch.
		switch(generacion)
		{
			case 0:
				individuo.setCodigo(animal.getCodigo());
				break;
			case 1:
				individuo.setGeneracion1(animal.getCodigo());
				break;
			case 2:
				individuo.setGeneracion2(animal.getCodigo());
				break;
			case 3:
				individuo.setGeneracion3(animal.getCodigo());
				break;
			case 4:
				individuo.setGeneracion4(animal.getCodigo());
				break;
		}

		// Added before the children so the parent precedes its descendants in the list.
		listaDescendientes.add(individuo);
		// Obtengo hijos
		if (individuo.getSexo().equals("H") && generacion < 4)
		{
			// Females are expanded down to generation 4, through the Madres record that links the
			// animal to its offspring.
			Madres madres = servicioMadres.obtenerPorIdAnimal(animal.getId());
			if (madres != null)
			{
				List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(madres.getId(), false);
				if (hijos == null)
				{
					return;
				}
				for (Animal hijo : hijos)
				{
					obtenerDescendientes(hijo, generacion + 1);
				}
			}
		}
		else if (generacion == 0 && individuo.getSexo().equals("M"))
		{
			// Males are expanded only as the root animal; a son found deeper in the tree gets a
			// row but his children are not listed.
			Padres padres = servicioPadres.obtenerPorIdAnimal(animal.getId());
			if (padres != null)
			{
				List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(padres.getId(), true);
				if (hijos == null)
				{
					return;
				}
				for (Animal hijo : hijos)
				{
					obtenerDescendientes(hijo, generacion + 1);
				}
			}
		}
	}

	/**
	 * Refreshes the code items when codigos exists and registers the handler again, replacing any
	 * earlier one.
	 */
	public void cargarListaNumerosCombo()
	{
		if (codigos != null)
		{
			listacodigos = FXCollections.observableArrayList(codigos);
			cmbCodigo.setItems(listacodigos);
		}
		cmbCodigo.setOnAction(e -> seleccionarComboNumero(e));
	}

	/**
	 * Shows the reused-code combo only when the current animal's code appears in codigosReusados
	 * and a name matches one of those ids; otherwise it stays hidden and empty.
	 */
	public void cargarListaReusadosCombo()
	{
		reusados = new ArrayList<>();
		cmbReusado.setItems(null);
		cmbReusado.setVisible(false);
		lblReusado.setVisible(false);
		if (codigosReusados != null)
		{
			// Every entry sharing the current code, the current animal's own entry included, is
			// offered with its name looked up by id in nombres.
			List<Seleccion> reuse = codigosReusados.stream()
					.filter(s -> s.getDescripcion().equals(animalSeleccionado.getCodigo())).collect(Collectors.toList());

			if (!reuse.isEmpty())
			{
				for (int i = 0; i < reuse.size(); i++)
				{
					Seleccion r = reuse.get(i);
					Optional<Seleccion> nombre = nombres.stream().filter(c -> c.getId().equals(r.getId())).findAny();
					if (nombre.isPresent())
					{
						reusados.add(nombre.get());
					}
				}
			}

			if (!reusados.isEmpty())
			{
				// The handler is removed while items and converter are replaced, then attached
				// again, so refilling the combo does not load an animal.
				cmbReusado.setOnAction(null);
				listaReusados = FXCollections.observableArrayList(reusados);
				cmbReusado.setItems(listaReusados);
				cmbReusado.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
				cmbReusado
						.setConverter(new ObservableListStringConverter<Seleccion>(listaReusados, Seleccion::getDescripcion));
				cmbReusado.setVisible(true);
				lblReusado.setVisible(true);
				cmbReusado.setOnAction(e -> seleccionarComboReusadoPor(e));
			}
		}

	}

	/**
	 * Unlike the code combo, no handler is set here.
	 */
	public void cargarListaNombresCombo()
	{
		if (nombres != null)
		{
			listaNombres = FXCollections.observableArrayList(nombres);
			cmbNombre.setItems(listaNombres);
		}
	}

	public void limpiarElementos()
	{

	}

	public void seleccionarCodigo(String codigo)
	{
		autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
	}

	public void seleccionarNombre(String nombre)
	{
		autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
	}

	/**
	 * Loads the animal chosen among those sharing one code. The code combo already shows that
	 * shared code, so only the name combo is updated.
	 */
	@FXML
	private void seleccionarComboReusadoPor(ActionEvent event)
	{
		ComboBox<Seleccion> comboReusadoPor = ((ComboBox<Seleccion>) event.getSource());
		Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
		if (valorSeleccionado != null)
		{
			animalSeleccionado = servicioAnimal.obtenerPorId(Integer.valueOf(valorSeleccionado.getId().toString()));
			idAnimalSeleccionado = animalSeleccionado.getId();
			// The name handler is detached while the value is set so seleccionarComboNombre does
			// not load the same animal a second time.
			cmbNombre.setOnAction(null);
			cmbNombre.setValue(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
			cmbNombre.setOnAction(e -> seleccionarComboNombre(e));
			limpiarElementos();
			cargarDatosDescendientes(idAnimalSeleccionado);
		}
	}

	/**
	 * Builds the table columns from the configuration stored for column list 37 and sizes the
	 * table to their combined width.
	 */
	public void establecerCloumnas()
	{
		todasColumnas = servicioColumna.obtenerPorIdLista(37);
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaColumnas = util.crearColumnasTabla(todasColumnas);
		// Each configured width is scaled by Constantes.pixeles before summing; the table's
		// preferred width is this total.
		double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();

		tablaDescendientes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("ANIMAL", "PADRE")));
		tablaDescendientes.setPrefWidth(tamanoTabla);
	}

	/**
	 * Reloads the code and name candidates for the selected radio, keeping only animals that have
	 * a mother or father record on the farm.
	 */
	public void cargarListaAnimales()
	{
		codigosReusados = new ArrayList<>();
		if (rbMadres.isSelected())
		{
			List<Seleccion> listaCodigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA,
					EntradaDatos.ANIMAL_HEMBRA, false, true);
			List<Seleccion> listaNombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA,
					EntradaDatos.ANIMAL_HEMBRA, true, true);

			List<Madres> listaMadres = servicioMadres.obtenerPorFinca(EntradaDatos.FINCA);
			Set<Integer> idsListaMadres = listaMadres.stream().map(Madres::getIdAnimal).collect(Collectors.toSet());
			codigos = listaCodigos.stream().filter(a -> idsListaMadres.contains(a.getId())).collect(Collectors.toList());
			if (codigos != null)
			{
				// Moves repeated codes to codigosReusados. For codes A(1), B(2), A(3): at i=0 A(1)
				// matches two entries, so A(1) and A(3) are added and A(1) is removed; i is
				// decremented so the shifted entry is checked next. The result is codigos [B(2),
				// A(3)] and codigosReusados [A(1), A(3)].
				for (int i = 0; i < codigos.size(); i++)
				{
					Seleccion codigo = codigos.get(i);
					List<Seleccion> reusa = codigos.stream()
							.filter(s -> s.getDescripcion().equals(codigo.getDescripcion())).collect(Collectors.toList());
					if (reusa.size() > 1)
					{
						codigosReusados.add(reusa.get(0));
						codigos.remove(codigo);
						i--;
						if (reusa.size() == 2)
						{
							codigosReusados.add(reusa.get(1));
						}
					}
				}
			}

			// Names are filtered by the same mother ids, so nombres still holds every animal,
			// including those whose shared code was removed from codigos.
			nombres = listaNombres.stream().filter(a -> idsListaMadres.contains(a.getId())).collect(Collectors.toList());
		}
		else
		{
			// Father lists get no repeated-code handling, so codigosReusados stays empty and the
			// reused-code combo never appears.
			List<Seleccion> listaCodigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, 5, false, true);
			List<Seleccion> listaNombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, 5, true, true);
			List<Padres> listaPadres = servicioPadres.obtenerPorFinca(EntradaDatos.FINCA);
			Set<Integer> idsListaPadres = listaPadres.stream().map(Padres::getIdAnimal).collect(Collectors.toSet());
			codigos = listaCodigos.stream().filter(a -> idsListaPadres.contains(a.getId())).collect(Collectors.toList());
			nombres = listaNombres.stream().filter(a -> idsListaPadres.contains(a.getId())).collect(Collectors.toList());
		}
		cargarListaNumerosCombo();
		cargarListaNombresCombo();
	}

	/**
	 * Switching between mothers and fathers clears the selection, the combos and the table, then
	 * reloads the candidate lists.
	 */
	@FXML
	public void seleccionRadioSexo(ActionEvent event)
	{
		// Cleared so the next pick is never skipped as a reselection of the previous animal.
		idAnimalSeleccionado = null;
		cmbCodigo.setValue(null);
		cmbNombre.setValue(null);
		cargarListaAnimales();
		tablaDescendientes.getItems().clear();
		lblReusado.setVisible(false);
		cmbReusado.setVisible(false);
	}

	/**
	 * Sets the combo to each item whose key equals value, in order, so the last match wins and no
	 * match leaves the combo as it was; value must be non-null when the combo has items.
	 */
	public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f)
	{
		comboBox.getItems().stream().filter(t -> value.equals(f.apply(t)))
				.forEachOrdered(t -> comboBox.setValue(t));
	}

	/**
	 * Prints the table using the layout stored for menu H22, which the farm's own list settings
	 * can override.
	 */
	@FXML
	private void vistaPrevia(ActionEvent event)
	{
		try
		{
			// Without this standard layout no report is produced and an error message is shown
			// instead.
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("H22");
			if (listaEstandar != null)
			{
				String nombreReporte = "DESCENDIENTES";
				String titulo = "Descendientes de un animal";
				String subtitulo = (rbMadres.isSelected() ? "Descendientes de la vaca: " : "Descendientes del toro: ")
						+ animalSeleccionado.getCodigo();
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();
				// The farm settings replace font size, font, paper and orientation; the left
				// margin comes from the standard layout in both branches.
				if (listaFinca != null)
				{
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}

				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);

				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);

				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				// The margin is scaled by Constantes.pixeles and rounded to whole units.
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDescendientes.getColumns(), listaColumnas);
				servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte,
						fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

			}
			else
			{
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		}
		catch (Exception ex)
		{
			// Any failure is recorded here, including the null-pointer exception thrown when no
			// animal has been selected yet.
			util.guardarError(ex);
		}
	}

	/**
	 * Exports the current table rows to Excel with the same title and subtitle as the printed
	 * report, recording any failure through util.guardarError.
	 */
	@FXML
	private void reporte(ActionEvent event)
	{
		try
		{
			String nombreReporte = "DESCENDIENTES";
			String titulo = "Descendientes de un animal";
			String subtitulo = (rbMadres.isSelected() ? "Descendientes de la vaca: " : "Descendientes del toro: ")
					+ animalSeleccionado.getCodigo();
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDescendientes.getColumns(), listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnas);
		}
		catch (Exception ex)
		{
			util.guardarError(ex);
		}
	}

	private void limpiarTablas()
	{
		tablaDescendientes.getItems().clear();
	}

	/**
	 * Called first in initialize; it needs only the injected util and the buttons.
	 */
	public void mostrarIconos()
	{
		util.iconoBoton(btnExportar, "Excel.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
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
