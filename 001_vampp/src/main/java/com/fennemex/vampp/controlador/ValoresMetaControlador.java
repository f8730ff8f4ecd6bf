/*
 * Controller for a JavaFX screen where a farm's target values are viewed and edited one group at a
 * time. `initialize` loads the farm named by `EntradaDatos.FINCA` and fills the group combo, and
 * each group choice runs `mostrarMetas`, which fetches that group's rows and binds them to the
 * table. Table edits, the standard and zone buttons, and `aceptar` all act on the same
 * `MetasModelo` objects held in `listaMetas`. `aceptar` copies each row's valor, valorFinal and
 * limite into its stored `MetaFinca` and saves it, so `mostrarMetas` must have run first.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Estadistica;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioEstadistica;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioMetas;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.Stage;
import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ValoresMetaControlador implements Initializable {

	@Inject
	private ServicioMetas servicioMetas;
	@Inject
	private ServicioMetaFinca servicioMetaFinca;
	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioLocalizacion servicioLocalizacion;
	@Inject
	private ServicioEstadistica servicioEstadistica;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

	/**
	 * Group whose rows are currently shown; set by `llenarComboGrupo` and by each combo selection.
	 */
	private Seleccion grupoSeleccionado;

	@FXML
	private ComboBox<Seleccion> cmbGrupo;
	@FXML
	private Button btnEstandar = new Button();
	@FXML
	private Button btnZona = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private TableView<MetasModelo> tablaMetas = new TableView();
	@FXML
	private TableColumn tcParametro = new TableColumn();
	@FXML
	private TableColumn tcDescripcion = new TableColumn();
	@FXML
	private TableColumn tcDescripcionEstandar = new TableColumn();
	@FXML
	private TableColumn tcDescripcionZona = new TableColumn();
	@FXML
	private TableColumn tcValor = new TableColumn();
	@FXML
	private TableColumn tcValorFinal = new TableColumn();
	@FXML
	private TableColumn tcLimite = new TableColumn();

	/**
	 * Rows of the shown group. The table's observable list holds these same element objects, so
	 * cell edits change them directly and `aceptar` saves whatever they hold.
	 */
	private List<MetasModelo> listaMetas;
	private Finca finca;
	private Localizacion localizacion;
	private Estadistica estadistica;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// The farm must be loaded before `llenarComboGrupo`, because `mostrarMetas` reads
		// `finca.getTipo()` to choose the system.
		mostrarIconos();
		tablaMetas.setEditable(true);
		finca = servicioFinca.obtener(EntradaDatos.FINCA);
		localizacion = servicioLocalizacion.obtener(finca.getIdLocalizacion());

		llenarComboGrupo();

	}

	@PostConstruct
	public void init() {
	}

	public void llenarComboGrupo() {

		List<Seleccion> listaGrupos = servicioMetas.obtenerGrupos();
		// `cargarDatos` returns the combo it filled, and the field is reassigned from that result.
		cmbGrupo = Util.cargarDatos(cmbGrupo, listaGrupos);
		if (!listaGrupos.isEmpty()) {

			// The group at index 2 is shown by default when the screen opens.
			grupoSeleccionado = listaGrupos.get(2);
			if (grupoSeleccionado != null) {
				cmbGrupo.getSelectionModel().select(grupoSeleccionado);
				mostrarMetas(grupoSeleccionado.getDescripcion());
			}

		}
	}

	@FXML
	public void exitApplication(ActionEvent event) {

		// The window is reached through the node that fired the event, so this works for whichever
		// stage hosts the screen.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();

		event.consume();

		actualStage.close();

	}

	public void aceptar() {

		try {
			
			// Each row is matched to its stored `MetaFinca` by `idMetaFinca`, and one update is
			// made per row. For 12 rows that is 12 reads and 12 writes.
			for(int i = 0; i < listaMetas.size(); i++)
			{
				MetaFinca meta = servicioMetaFinca.obtenerPorId(listaMetas.get(i).getIdMetaFinca());
				meta.setValor(listaMetas.get(i).getValor());
				meta.setValorFinal(listaMetas.get(i).getValorFinal());
				meta.setLimite(listaMetas.get(i).getLimite());
				servicioMetaFinca.actualizar(meta);
			}
		
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar las metas.");
			util.guardarError(ex);
		}

	}

	@FXML
	public void seleccionarComboGrupo() {

		grupoSeleccionado = cmbGrupo.getSelectionModel().getSelectedItem();
		if (grupoSeleccionado != null) {
			mostrarMetas(grupoSeleccionado.getDescripcion());
		}

	}

	/**
	 * Runs again on every group change, re-installing the cell factories and edit handlers. If the
	 * service returns null, the table and `listaMetas` keep the previous group's rows.
	 */
	public void mostrarMetas(String grupo) {

		// Farm type "L" selects the "Lecheria" targets, and any other type selects "Doble".
		String sistema = (finca.getTipo().equals("L")) ? "Lecheria" : "Doble";
		List<MetasModelo> metasGrupo = servicioMetas.obtenerMetasGrupo(grupo, sistema);

		if (metasGrupo != null) {

			listaMetas = metasGrupo;
			ObservableList<MetasModelo> listMetas = FXCollections.observableArrayList(listaMetas);

			tcParametro.setCellValueFactory(new PropertyValueFactory<MetaFinca, String>("parametro"));
			// Text columns use `CustomTableCell`, which shades non-empty cells grey; these columns
			// are not given an editing cell.
			tcParametro.setCellFactory(column -> new CustomTableCell<>());

			tcDescripcion.setCellValueFactory(new PropertyValueFactory<MetaFinca, String>("descripcion"));
			tcDescripcion.setCellFactory(column -> new CustomTableCell<>());

			tcDescripcionEstandar.setCellValueFactory(new PropertyValueFactory<MetaFinca, String>("descripcionEstandar"));
			tcDescripcionEstandar.setCellFactory(column -> new CustomTableCell<>());

			tcDescripcionZona.setCellValueFactory(new PropertyValueFactory<MetaFinca, String>("descripcionZona"));
			tcDescripcionZona.setCellFactory(column -> new CustomTableCell<>());

			tcValor.setCellValueFactory(new PropertyValueFactory<MetaFinca, Double>("valor"));
			// The converter shows null as blank and parses typed text with `Double.parseDouble`,
			// which throws `NumberFormatException` on non-numeric input.
			tcValor.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter() {

				@Override
				public String toString(Double value) {
					return (value == null ? "" : value.toString());
				}

				@Override
				public Double fromString(String value) {
					return (value == null ? null : Double.parseDouble(value));
				}
			}));

			tcValorFinal.setCellValueFactory(new PropertyValueFactory<MetaFinca, Number>("valorFinal"));
			tcValorFinal.setCellFactory(TextFieldTableCell.forTableColumn(new StringConverter<Number>() {

				@Override
				public String toString(Number value) {
					return (value == null ? "" : value.toString());
				}

				@Override
				public Number fromString(String value) {
					// the edit handler expects a Double value
					return (value == null ? null : Double.parseDouble(value));
				}
			}));

			tcLimite.setCellValueFactory(new PropertyValueFactory<MetaFinca, Number>("limite"));
			tcLimite.setCellFactory(TextFieldTableCell.forTableColumn(new StringConverter<Number>() {

				@Override
				public String toString(Number value) {
					return (value == null ? "" : value.toString());
				}

				@Override
				public Number fromString(String value) {
					// the edit handler expects a Double value
					return (value == null ? null : Double.parseDouble(value));
				}
			}));

			tablaMetas.setItems(listMetas);
			// Selection works per cell instead of per whole row, so a single value can be picked
			// and edited.
			tablaMetas.getSelectionModel().cellSelectionEnabledProperty().set(true);

			// Writes the new value into the row object at the edited position, then refreshes the
			// table so every cell shows the changed model.
			tcValor.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<MetasModelo, Double>>() {

				@Override
				public void handle(TableColumn.CellEditEvent<MetasModelo, Double> t) {

					((MetasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()))
							.setValor((Double) t.getNewValue());

					Double valor = t.getNewValue();

					int pos = t.getTablePosition().getRow();
					MetasModelo meta = t.getTableView().getItems().get(pos);
					meta.setValor(valor.doubleValue());

					tablaMetas.refresh();

				}

			});

			tcValorFinal.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<MetasModelo, Double>>() {
				@Override
				public void handle(TableColumn.CellEditEvent<MetasModelo, Double> t) {

					((MetasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()))
							.setValorFinal((Double) t.getNewValue());

					Number valor = t.getNewValue();

					int pos = t.getTablePosition().getRow();
					MetasModelo meta = t.getTableView().getItems().get(pos);
					// A final value is kept only for rows whose objetivo is "Rango"; for any other
					// row the edit is cleared to null. For example, 8.5 typed on an "Ascendente"
					// row leaves valorFinal null.
					if (meta.getObjetivo().equals("Rango")) {
						meta.setValorFinal(valor.doubleValue());
					} else {
						((MetasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()))
								.setValorFinal(null);
					}

					tablaMetas.refresh();

				}

			});

			tcLimite.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<MetasModelo, Double>>() {

				@Override
				public void handle(TableColumn.CellEditEvent<MetasModelo, Double> t) {

					((MetasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()))
							.setLimite((Double) t.getNewValue());

					Number valor = t.getNewValue();

					int pos = t.getTablePosition().getRow();
					MetasModelo meta = t.getTableView().getItems().get(pos);
					// A limit is kept only when tipoRango is Boolean true; a null or false
					// tipoRango clears the limit to null.
					if (meta.getTipoRango() != null && meta.getTipoRango() == true) {
						meta.setLimite(valor.doubleValue());
					} else {
						((MetasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow()))
								.setLimite(null);
					}

					tablaMetas.refresh();

				}

			});

			tablaMetas.requestLayout();

		}

	}

	/**
	 * Copies the standard value into valor for every row, and copies the final standard value only
	 * for "Rango" rows. The description is then rebuilt so the text matches the new numbers.
	 */
	@FXML
	public void asignarValoresEstandar() {

		listaMetas.forEach((m) -> {
			m.setValor(m.getValorEstandar());
			if (m.getObjetivo().equals("Rango")) {
				m.setValorFinal(m.getValorEstandarFinal());
			}
			m.setDescripcion(mostrarDescripcionMeta(m));

		});

		tablaMetas.refresh();

	}

	/**
	 * Rows with no zone value are left as they are. Only valor is replaced, so the valorFinal of a
	 * "Rango" row stays unchanged.
	 */
	@FXML
	public void asignarValoresZona() {

		listaMetas.forEach((m) -> {
			if (m.getValorZona() != null) {
				m.setValor(m.getValorZona());
				m.setDescripcion(mostrarDescripcionMeta(m));

			}
		});

		tablaMetas.refresh();

	}

	/**
	 * Builds the row's display text from objetivo, valor, valorFinal and unidad. "Descendente"
	 * gives "<", "Ascendente" gives ">", and any other objetivo gives "-". For example,
	 * "Descendente" with 3.5 "kg" gives "<3.5 kg", and "Rango" with 1.0, 2.0 and "%" gives "1.0 -
	 * 2.0 %".
	 */
	public String mostrarDescripcionMeta(MetasModelo meta) {

		String descripcion = "";

		String signo = (meta.getObjetivo().equals("Descendente")) ? "<"
				: ((meta.getObjetivo().equals("Ascendente")) ? ">" : "-");

		if (!meta.getObjetivo().equals("Rango")) {

			if (!meta.getUnidad().equals("servicios")) {
				descripcion = signo + meta.getValor() + " " + meta.getUnidad();
			} else {

				// For the "servicios" unit, the sign appears only when valor is above 1. So
				// "Ascendente" with 1.0 gives "1.0 servicios", and with 2.0 gives ">2.0
				// servicios".
				descripcion = ((meta.getValor() > 1) ? signo : "")
						+ meta.getValor() + " " + meta.getUnidad();

			}
		} else {
			descripcion = meta.getValor() + " " + signo + " " + meta.getValorFinal() + " " + meta.getUnidad();
		}

		return descripcion;
	}

	/**
	 * Read-only text cell with a grey background.
	 */
	public static class CustomTableCell<T> extends TableCell<T, String> {
		@Override
		protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			// Cells are reused while scrolling, so empty or null cells must clear both their text
			// and style; otherwise an earlier row's text and shading would remain.
			if (item != null && !empty) {
				setText(item);
				setStyle("-fx-background-color: lightgray;");
			} else {
				setText(null);
				setStyle("");
			}
		}
	}

	/**
	 * Sets the images on the standard, close and zone buttons.
	 */
	public void mostrarIconos() {

		util.iconoBoton(btnEstandar, "Standard.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnZona, "Zona.png");
	}

	public Seleccion getGrupoSeleccionado() {
		return grupoSeleccionado;
	}

	public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
		this.grupoSeleccionado = grupoSeleccionado;
	}

}
