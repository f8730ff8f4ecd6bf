/*
 * Shows one cow's history in a JavaFX screen: the selected animal's record, fetched through
 * ServicioAnimal, fills read-only text fields, and a set of tables (weights, milk production,
 * reproductive exams, diseases, services and more) is reloaded for it. The code and name combos
 * pick the animal. cargarListaNumerosCombo moves codes shared by several animals into
 * codigosReusados, and cargarListaReusadosCombo later matches that list against the current
 * animal's code to fill a third combo. Picking from that combo clears every table, fetches the
 * animal, syncs the name combos with their handlers detached, clears the fields with
 * limpiarElementos, then reloads everything. A NumberFormatException in cargarDatos, or any
 * exception while loading the photo, gathers every field value by reflection and opens an email
 * window carrying the exception.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

	@FXML private ComboBox<Seleccion> cmbCodigo;
	private ObservableList<Seleccion> listacodigos;
	@FXML private ComboBox<Seleccion> cmbNombre;
	private ObservableList<Seleccion> listaNombres;
	@FXML private ComboBox<Seleccion> comboCodigoFoto;
	@FXML private ComboBox<Seleccion> comboNombreFoto;
	
	@FXML private ComboBox<Seleccion> cmbReusado;
	private ObservableList<Seleccion> listaReusados;
	@FXML private TextField txtNacimiento;
	@FXML private TextField txtfRaza;
	@FXML private TextField txtfValor;
	@FXML private TextField txtfPColor;
	@FXML private TextField txtfPadre;
	@FXML private TextField txtfMadre;
	@FXML private TextField txtflote;
	@FXML private TextField txtfidUnico;
	@FXML private TextField txtfSalida;
	@FXML private TextField txtfCompra;
	@FXML private TextField txtfComentario;
	@FXML private TextField txtfPeso;
	@FXML private TextField txtfRazon;
	@FXML private TextField txtfPesoSalida;
	@FXML private TextField txtfComprada;
	@FXML private TextField txtfPrecio;
	@FXML private TextField txtfDestino;
	@FXML private TextField txtfValorV;
	@FXML private TextField txtfDestete;
	@FXML private TextField txtfRegistro;
	@FXML private TextField txtfNombreDR;
	@FXML private TextField txtfInscripcion;
	@FXML private TextField txtfEncaste;
	@FXML private TextField txtfPrimerP;
	@FXML private TextField txtfNombreCriado;
	@FXML private TextField txtfTatuaje;
	@FXML private TextField txtAbierta;
	@FXML private Label lbDestete = new Label();
	@FXML private Label lbAbierta = new Label();
	@FXML private Label lblReusado = new Label();
	@FXML private TableView<PesosModelo> tablaPeso = new TableView<>();
	@FXML private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
	@FXML private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<ObservableList<StringProperty>>();
	@FXML private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();
	@FXML private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
	@FXML private TableView<ServicioModelo> tablaServicio = new TableView<>();
	@FXML private TableView<CmtModelo> tablaCMT = new TableView<>();
	@FXML private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();
	@FXML private TableView<LoteModelo> tablaLotes = new TableView<>();
	@FXML private TableView<PTAModelo> tablaPTA = new TableView<>();
	@FXML private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
	@FXML private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();
	
	

	@FXML private TextField archivoFoto;
	@FXML private ImageView imgVaca = new ImageView();
	@FXML private CheckBox chkImpHTML;
	/**
	 * Entries for the code combos. cargarListaNumerosCombo removes items from this list in place.
	 */
	private List<Seleccion> codigos;
	/**
	 * Every entry whose code is shared with another animal. It is rebuilt by
	 * cargarListaNumerosCombo and read by cargarListaReusadosCombo, so that method must run first.
	 */
	private List<Seleccion> codigosReusados;
	private List<Seleccion> nombres;
	private List<Seleccion> reusados;
	/**
	 * Animal currently shown. cargarDatos and cargarListaReusadosCombo read it without a null
	 * check, so it must be set before either is called.
	 */
	private AnimalGeneralModelo animalModelo;
	@Inject private ServicioAnimal servicioAnimal;
	@Inject private ServicioEid servicioEID;
	@Inject private Util util;
	VentanaUtil ventanaUtil;
	private Integer idVacaSeleccionada;
	/**
	 * When true, cargarDatos shows the sire's name and falls back to its code. When false (the
	 * default), it shows only the code.
	 */
	private Boolean torosPorNombre = false;
	/**
	 * Same choice as torosPorNombre, but for the dam field.
	 */
	private Boolean animalesPorNombre = false;

	

	/**
	 * Carga todos los Datos Etiquetas de la Historia de Vaca Entidad
	 * Eid,Seleccion,Animal
	 */
	public void cargarDatos() {
		// The start time feeds the seconds printed at the end. For example, 250 ms prints 0.25.
		long start = System.currentTimeMillis();
		try {
			// Exit fields are written only when an exit record exists. Otherwise they keep
			// whatever limpiarElementos left, which is an empty string.
			if (animalModelo.getIdSalida() != null) {
				txtfValorV.setText(animalModelo.getValorSalida() != null ? animalModelo.getValorSalida().toString() : " ");
				txtfSalida.setText(animalModelo.getFechaSalida() != null ? util.convertirFormatoFecha(animalModelo.getFechaSalida()) : " ");
				txtfDestino.setText(animalModelo.getDestino() != null ? animalModelo.getDestino() : " ");
				txtfPesoSalida.setText(animalModelo.getPesoSalida() != null ? animalModelo.getPesoSalida().toString() : " ");
				txtfRazon.setText(animalModelo.getRazonSalida() != null ? animalModelo.getRazonSalida() : " ");
			}
			List<Eid> ListEid = servicioEID.obtenerPorIdAnimal(animalModelo.getIdAnimal());

			if (ListEid != null && !ListEid.isEmpty()) {
				Eid eid = ListEid.get(0);
				// Keeps only the characters of the EIC from index 12 onward, so a 20-character
				// value shows its last 8. A null EIC falls back to the cedula.
				txtfidUnico.setText(eid.getEic() != null ? eid.getEic().substring(12) : animalModelo.getCedula());
			}
			// A non-null but empty list matches neither branch, so the field is not written and
			// stays as last cleared.
			if (ListEid == null) {
				txtfidUnico.setText(animalModelo.getCedula() != null ? animalModelo.getCedula() : " ");
			}
			if (animalModelo.getIdCompra() != null) {
				txtfComentario.setText(animalModelo.getComentarioCompra() != null ? animalModelo.getComentarioCompra() : " ");
				txtfCompra.setText(animalModelo.getFechaCompra() != null ? util.convertirFormatoFecha(animalModelo.getFechaCompra()) : " ");
				txtfPrecio.setText(animalModelo.getPrecioCompra() != null ? animalModelo.getPrecioCompra().toString() : " ");
				txtfPeso.setText(animalModelo.getPesoCompra() != null ? animalModelo.getPesoCompra().toString() : " ");
				txtfComprada.setText(animalModelo.getComercioCompra() != null ? animalModelo.getComercioCompra() : " ");
			}
			if (animalModelo.getIdPadre() != null) {
				// With torosPorNombre set, the name is preferred, then the code, then a single
				// space.
				if (torosPorNombre) {
					txtfPadre.setText(animalModelo.getNombrePadre() != null ? animalModelo.getNombrePadre() : (animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " "));
				} else {
					txtfPadre.setText(animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " ");
				}
				if (animalModelo.getIdEmbrionPadre() != null) {
					// Appends a marker when the sire comes from an embryo record. For example,
					// code "123" becomes "123 TE".
					txtfPadre.setText(txtfPadre.getText() + " TE");
				}
			} else {
				txtfPadre.setText(" ");
			}
			if (animalModelo.getIdMadre() != null) {
				if (animalesPorNombre) {
					txtfMadre.setText(animalModelo.getNombreMadre() != null ? animalModelo.getNombreMadre() : (animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " "));
				} else {
					txtfMadre.setText(animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " ");
				}
				if (animalModelo.getIdEmbrionMadre() != null) {
					txtfMadre.setText(txtfMadre.getText() + " TE");
				}
			} else {
				txtfMadre.setText(" ");
			}
			// The weaning label and field become visible only here. limpiarElementos hides them,
			// so animals without a weaning record keep them hidden.
			if (animalModelo.getIdDestete() != null) {
				txtfDestete.setText(animalModelo.getFechaDestete() != null ? util.convertirFormatoFecha(animalModelo.getFechaDestete()) : " ");
				lbDestete.setVisible(true);
				txtfDestete.setVisible(true);
			}
			if (animalModelo.getIdRegistro() != null) {
				txtfRegistro.setText(animalModelo.getRegistro() != null ? animalModelo.getRegistro() : " ");
				txtfNombreDR.setText(animalModelo.getNombreRegistro() != null ? animalModelo.getNombreRegistro() : " ");
				txtfPrimerP.setText(animalModelo.getPropietario() != null ? animalModelo.getPropietario() : " ");
				txtfNombreCriado.setText(animalModelo.getCriador() != null ? animalModelo.getCriador() : " ");
				txtfInscripcion.setText(animalModelo.getInscripcion() != null ? util.convertirFormatoFecha(animalModelo.getInscripcion()) : " ");
				txtfEncaste.setText(animalModelo.getEncaste() != null ? animalModelo.getEncaste() : " ");
				txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");
			}
			txtfPColor.setText(animalModelo.getPatronColor() != null ? animalModelo.getPatronColor() : " ");
			txtNacimiento.setText(animalModelo.getNacimiento() == null ? " " : util.convertirFormatoFecha(animalModelo.getNacimiento()));
			Grupo grupo = null;
			if (animalModelo.getLote() != null) {
				// Shows the lot's name when known, otherwise the lot value's toString.
				txtflote.setText(animalModelo.getNombreLote() != null ? animalModelo.getNombreLote() : animalModelo.getLote().toString());
			}
			txtfRaza.setText(animalModelo.getRaza() == null ? " " : Util.convertirAString(animalModelo.getRaza()));
			txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");
			txtfValor.setText(animalModelo.getValorNacimiento() != null ? animalModelo.getValorNacimiento().toString() : " ");
			// State is chosen in this order: an open date wins, then a non-zero pregnancy day
			// count, then "vacia". For example, getAbierta null and getDPren 45 give "Preñada 45
			// días.". Zero and null both count as empty.
			if (animalModelo.getAbierta() != null) {
				lbAbierta.setText("Abierta");
				txtAbierta.setVisible(true);
				lbAbierta.setVisible(true);
				txtAbierta.setText(util.convertirFormatoFecha(animalModelo.getAbierta()));
			} else if (animalModelo.getDPren() != null && !animalModelo.getDPren().equals(0)) {
				lbAbierta.setText("Estado");
				txtAbierta.setText("Preñada " + animalModelo.getDPren() + " días.");
			} else {
				lbAbierta.setText("Estado");
				txtAbierta.setText("vacia");
			}
			// Re-shown in every branch because limpiarElementos hides both before each load.
			txtAbierta.setVisible(true);
			lbAbierta.setVisible(true);
			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatos(): " + elapsedTime / 1000f);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Records each declared field's current value as a string, keyed by field name. Fields
			// whose read throws are silently left out of the map.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// The double-brace initializer builds an anonymous HashMap subclass holding the
			// exception and the variables map under the keys the email window reads.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);

				}
			});
		}
	}

	/**
	 * Método que permite seleccionar la Lista de Animal desde el Combo Filtrado
	 * "Reusado"
	 */
	@FXML
	private void seleccionarComboReusadoPor(ActionEvent event) {
		// Printing is disabled at the start and re-checked by verificacionImpresion at the very
		// end, even when nothing is selected.
		desabilitarImpresion();
		chkImpHTML.setSelected(false);
		// The summary table loses both its columns and its rows. The other tables lose only their
		// rows, since their columns stay fixed.
		tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
		tablaResumen.getItems().remove(0, tablaResumen.getItems().size());
		tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
		tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
		tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
		tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
		tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
		tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
		tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
		tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
		tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
		tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
		tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());
		// Called with no animal right after the clear, then refreshed, before the per-animal call
		// further down.
		cargarTablaResumen();
		tablaResumen.refresh();
		// The source is cast to ComboBox, so this handler is only meant to be attached to a
		// ComboBox of Seleccion.
		ComboBox<Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
		if (valorSeleccionado != null) {
			// The id goes through toString and Integer.valueOf, so any id type whose text is
			// numeric works. Non-numeric text throws NumberFormatException, which is not caught
			// here.
			animalModelo = servicioAnimal.obtenerDatosAnimal(Integer.valueOf(valorSeleccionado.getId().toString()));
			idVacaSeleccionada = animalModelo.getIdAnimal();
			// The handler is detached while the value is set programmatically, so
			// seleccionarComboNombre does not fire and reload the same animal. It is reattached
			// right after.
			cmbNombre.setOnAction(null);
			cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
			cmbNombre.setOnAction(evento -> seleccionarComboNombre(evento));
			comboNombreFoto.setOnAction(null);
			comboNombreFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
			comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto(evento));
			// Fields are cleared first because cargarDatos writes several of them only when the
			// related record exists. Without the clear, the previous animal's values would remain.
			limpiarElementos();
			cargarDatos();
			cargaEstructuraServicio(animalModelo);
			cargarTablaResumen(animalModelo);
			cargarDatosTablaProduccionLeche(animalModelo);
			cargarDatosPesos(animalModelo);
			cargarDatosExamenReproductivo(animalModelo);
			cargarDatosEnfermedades(animalModelo);
			cargarDatosCMT(animalModelo);
			cargarDatosVacunacion(animalModelo);
			cargarDatosLotes(animalModelo);
			cargarDatosPTA(animalModelo);
			cargarDatosClasificacionLineal(animalModelo);
			cargarDatosCodicionCorporal(animalModelo);
			cargarDatosServicios(animalModelo);
			try {
				// Image and path are reset before the check, so an animal without a photo does not
				// show the previous one.
				imgVaca.setImage(null);
				archivoFoto.setText(null);
				if (animalModelo.getArchivoFoto() != null) {
					FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
					Image imagen = new Image(inputstream);
					imgVaca.setImage(imagen);
					archivoFoto.setText(animalModelo.getArchivoFoto());
					// The stream is closed after the Image constructor has read from it.
					inputstream.close();
				}
			} catch (Exception ex) {
				// The same reporting as in cargarDatos, but here any exception from opening or
				// reading the photo file is caught.
				ex.printStackTrace();
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);

					}
				});
			}
		}
		verificacionImpresion();
	}

	/**
	 * Método que llena a las listas desplegables con los números de animales
	 */
	public void cargarListaNumerosCombo() {
		// Rebuilt on every call. Each code held by more than one animal is moved here, while one
		// entry per code stays in codigos.
		codigosReusados = new ArrayList<>();
		if (codigos != null) {
			// For [A:"10", B:"10", C:"11"]: at i=0, reusa is [A,B], so A is added, A is removed
			// and, because the size is 2, B is added too. Then i becomes 0 again, and B now
			// matches only itself and stays. The result is codigos [B,C] and reused [A,B].
			for (int i = 0; i < codigos.size(); i++) {
				Seleccion codigo = codigos.get(i);
				// Matches by description, the shown code, against the list as it stands now, so
				// entries already removed are no longer counted.
				List<Seleccion> reusa = codigos.stream().filter(s -> s.getDescripcion().equals(codigo.getDescripcion())).collect(Collectors.toList());
				if (reusa.size() > 1) {
					codigosReusados.add(reusa.get(0));
					// The current entry is removed and i is decremented so the element that slides
					// into this index is examined next.
					codigos.remove(codigo);
					i--;
					// The last pair of a group adds both members. Larger groups add one per pass
					// until two remain, so each member lands in codigosReusados once and only the
					// group's last entry remains in codigos.
					if (reusa.size() == 2) {
						codigosReusados.add(reusa.get(1));
					}
				}
			}
			listacodigos = FXCollections.observableArrayList(codigos);
			cmbCodigo.setItems(listacodigos);
			comboCodigoFoto.setItems(listacodigos);
		}
		// Handlers are attached even when codigos is null and the items were not set.
		cmbCodigo.setOnAction(evento -> seleccionarComboNumero(evento));
		comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto(evento));
	}

	/**
	 * Método que llena a las listas desplegables con los nombres de animales
	 */
	public void cargarListaNombresCombo() {
		// The same list backs both name combos, so both show the same names.
		if (nombres != null) {
			listaNombres = FXCollections.observableArrayList(nombres);
			cmbNombre.setItems(listaNombres);
			comboNombreFoto.setItems(listaNombres);
		}
		cmbNombre.setOnAction(evento -> seleccionarComboNombre(evento));
		comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto(evento));
	}

	/**
	 * Método que llena a las listas desplegables con los números de animales Pero
	 * que estén reusados con otros
	 */
	public void cargarListaReusadosCombo() {
		// The combo and its label start hidden with no items. They are shown only when the current
		// animal's code has matching entries.
		reusados = new ArrayList<>();
		cmbReusado.setItems(null);
		cmbReusado.setVisible(false);
		lblReusado.setVisible(false);
		if (codigosReusados != null) {
			// Keeps the reused entries whose code equals the code of the animal in animalModelo.
			List<Seleccion> reuse = codigosReusados.stream().filter(s -> s.getDescripcion().equals(animalModelo.getCodigo())).collect(Collectors.toList());
			if (!reuse.isEmpty()) {
				for (int i = 0; i < reuse.size(); i++) {
					Seleccion r = reuse.get(i);
					// Each reused entry is swapped for the entry in nombres with the same id.
					// Entries with no such id are skipped.
					Optional<Seleccion> nombre = nombres.stream().filter(c -> c.getId().equals(r.getId())).findAny();
					if (nombre.isPresent()) {
						reusados.add(nombre.get());
					}
				}
			}
			if (!reusados.isEmpty()) {
				// The handler is detached before the items are replaced, so any value change
				// caused by the swap reaches no handler. It is reattached only after the list is
				// set up.
				cmbReusado.setOnAction(null);
				listaReusados = FXCollections.observableArrayList(reusados);
				cmbReusado.setItems(listaReusados);
				// Celdas de la lista muestran la descripcion de cada animal reusado
				cmbReusado.setCellFactory((ListView<Seleccion> lista) -> new ListCell<Seleccion>() {
					@Override
					protected void updateItem(Seleccion item, boolean empty) {
						super.updateItem(item, empty);
						setText(empty || item == null ? null : item.getDescripcion());
					}
				});
				// Built from the same list and accessor as the cells, so the closed combo shows
				// the same text as its list rows.
				cmbReusado.setConverter(new ObservableListStringConverter<Seleccion>(listaReusados, Seleccion::getDescripcion));
				cmbReusado.setVisible(true);
				lblReusado.setVisible(true);
				cmbReusado.setOnAction(evento -> seleccionarComboReusadoPor(evento));
			}
		}

	}

	/**
	 * Método que limpia todos los datos
	 */
	public void limpiarElementos() {
		// Each text field gets an empty string, while cargarDatos writes a single space for
		// missing values. This makes it possible to tell which fields were not written by the last
		// load.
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
		// The open/state and weaning widgets are hidden here. cargarDatos always shows the state
		// pair again, but shows weaning only for animals with a weaning record.
		lbAbierta.setVisible(false);
		lbDestete.setVisible(false);
		txtAbierta.setVisible(false);
		txtfDestete.setVisible(false);
	}
}
