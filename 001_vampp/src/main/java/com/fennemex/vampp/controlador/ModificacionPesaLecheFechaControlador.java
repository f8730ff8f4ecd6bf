/*
 * Backs a JavaFX window that lists the current farm's milk weighings or somatic-cell records for
 * one date, and lets the user delete that date or move it to another. The radio buttons choose the
 * data kind, which changes both the dates loaded into the combo box and the table columns shown.
 * Picking a date runs consultarPesasLecheFinca, which fills listaPesasLeche and fechaPesa and
 * builds one table row per cow plus a totals row. eliminar, validarAnimales and modificarFecha all
 * read those two fields afterwards. A new date typed into txtNuevaFecha is parsed on focus loss
 * into nuevaFecha, checked by validarFechaEvento, then applied by modificarFecha, which resets the
 * screen.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionPesaLecheFechaControlador implements Initializable {
	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	private ServicioFinca servicioFinca;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioCelSomaticas servicioCelSomaticas;

	@Inject
	private ServicioFechaLeche servicioFechaLeche;

	@Inject
	private ServicioLeche servicioLeche;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioCompra servicioCompra;

	@Inject
	private ServicioSalida servicioSalida;

	@Inject
	private ServicioParto servicioParto;

	/**
	 * Dates shown in the combo box, replaced on every cargarComboFecha call, either the recent
	 * list or the full history depending on chkFechas.
	 */
	private List< Seleccion > fechas;
	/**
	 * Currently chosen date; null means no date is loaded, and eliminar, modificar and
	 * consultarPesasLecheFinca all refuse to act while it is null.
	 */
	private Seleccion fechaSeleccionada;
	/**
	 * Rows loaded for fechaPesa; the animal ids used for deleting, validating and moving a date
	 * are taken from this list, so it must come from the last query.
	 */
	private List< PesasLecheFechaModelo > listaPesasLeche;
	private Finca objetoFinca;

	private Integer finca;
	/**
	 * Target date parsed by the focus listener on txtNuevaFecha; modificarFecha moves the records
	 * to this value.
	 */
	private Date nuevaFecha;
	/**
	 * Date parsed from the selected combo description in dd/MM/yyyy form; it is the source date
	 * for deleting and moving.
	 */
	private Date fechaPesa;

	private List< Columna > todasColumnas;
	private List< Columna > columnas;
	private UtilColumna utilColumna;
	private List< com.fennemex.vampp.componentes.Columna > listaColumnas;
	private List< InfoColumnaTipos > listaInfoColumnas;
	/**
	 * Farm setting for the milk unit; a standard value of "1" makes the table show kilos and PDC
	 * converted with Constantes.conversionKilosLibras.
	 */
	private Configuracion medidaLeche;
	private DateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy" );

	@FXML
	private TextField txtTotalPesas = new TextField( );
	@FXML
	private ComboBox< Seleccion > cmbFecha;
	private ObservableList< Seleccion > listaFechas;
	/**
	 * Sum of kilos, converted or not, for the loaded date; reset at the start of each query and
	 * divided by the row count for the totals row.
	 */
	Double totalKilos = 0.0;

	/**
	 * df1 keeps at most one decimal, so 12.34 prints as "12.3" and 12.0 as "12"; df2 keeps up to
	 * two decimals for the percentage averages.
	 */
	private static DecimalFormat df1 = new DecimalFormat( "0.#" );
	private static DecimalFormat df2 = new DecimalFormat( "0.##" );

	@FXML
	private Button btnModificar = new Button( );
	@FXML
	private Button btnEliminar = new Button( );
	@FXML
	private Button btnCerrar = new Button( );

	@FXML
	private TextField txtNuevaFecha = new TextField( );

	@FXML
	private TextField txtFechaAnterior = new TextField( );

	@FXML
	private ToggleGroup grupoRadiosTipo;
	@FXML
	private RadioButton rbLeche = new RadioButton( "Leche" );
	@FXML
	private RadioButton rbCelulasSomaticas = new RadioButton(
			"Celulas Somaticas" );

	@FXML
	private CheckBox chkFechas = new CheckBox( );

	@FXML
	private TableView< InfoColumnaTipos > tablaPesasLeche = new TableView<>( );

	@Override
	public void initialize( URL url, ResourceBundle rb ) {
		// Order matters here: medidaLeche must be loaded before any query, because
		// consultarPesasLecheFinca reads its standard value without a null check.
		this.mostrarIconos( );

		// establecer el tipo de unidad de leche registrada
		this.medidaLeche = this.servicioConfiguracion
				.obtenerConfiguracionPorCodigoYFinca( EntradaDatos.FINCA,
						TipoFincaConfiguracion.REGISTRO_DE_LECHE_EN.getCodigo( ) );

		this.rbLeche.setToggleGroup( this.grupoRadiosTipo );
		this.rbCelulasSomaticas.setToggleGroup( this.grupoRadiosTipo );
		// Milk is selected before establecerColumnas runs, so the first table build keeps every
		// column from the list.
		this.rbLeche.setSelected( true );

		this.finca = EntradaDatos.FINCA;
		this.objetoFinca = this.servicioFinca.obtener( this.finca );

		this.listaColumnas = new ArrayList< >( );
		this.listaInfoColumnas = new ArrayList< >( );
		this.utilColumna = new UtilColumna( ventanaUtil );

		this.establecerColumnas( );

		// checkFechas already loads the combo according to chkFechas; the following call then
		// reloads it with the recent dates only.
		this.checkFechas( );

		this.cargarComboFecha( true );

		// Registers the focus-lost parser that is the only code filling nuevaFecha from the text
		// field.
		this.eventoFocusTxtFecha( );

	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Rebuilds the table columns from column list 118. In somatic-cell mode every column whose
	 * header is one of the milk-only names (Kilos, Libras, PDC, Vrel, Grasa, Solidos, Proteina) is
	 * dropped; in milk mode all columns are kept.
	 */
	public void establecerColumnas() {
		this.tablaPesasLeche.getColumns( ).clear( );

		// Local list that receives the filtered columns; it shadows the columnas field, which this
		// method leaves unchanged.
		List< Columna > columnas = new ArrayList< >( );
		// columnas de la tabla
		this.todasColumnas = this.servicioColumna
				.obtenerPorIdLista( 118 );

		this.todasColumnas.forEach( col -> {
			if ( this.rbCelulasSomaticas.isSelected( ) ) {
				if ( !col.getEncabezado( ).equals( "Kilos" )
						&& !col.getEncabezado( ).equals( "Libras" )
						&& !col.getEncabezado( ).equals( "PDC" )
						&& !col.getEncabezado( ).equals( "Vrel" )
						&& !col.getEncabezado( ).equals( "Grasa" )
						&& !col.getEncabezado( ).equals( "Solidos" )
						&& !col.getEncabezado( ).equals( "Proteina" ) ) {
					columnas.add( col );
				}
			} else {
				columnas.add( col );
			}
		} );

		this.listaColumnas = new ArrayList< >( );
		this.listaColumnas = this.util.crearColumnasTabla( columnas );
		// Width is summed over todasColumnas, not the filtered list, so the table keeps the same
		// preferred width in both modes; each column's ancho is scaled by Constantes.pixeles.
		double tamanoTabla = this.todasColumnas.stream( ).mapToDouble(
				c -> c.getAncho( ) * Constantes.pixeles.intValue( ) ).sum( );

		this.tablaPesasLeche.getColumns( )
				.addAll( this.utilColumna.convertirTableColumns( this.listaColumnas ) );
		this.tablaPesasLeche.setPrefWidth( tamanoTabla );
	}

	/**
	 * Loads the date list for the selected data kind: true passes 24 to the service for the recent
	 * set, false passes null for the complete history. It ends by clearing fechaSeleccionada, so
	 * the next combo pick always counts as a change.
	 */
	public void cargarComboFecha( Boolean ultimas ) {
		// obtener las fechas incluyendo solo las ultimas registradas o la historia
		// completa en funcion de la entrada
		if ( ultimas ) {
			if ( this.rbLeche.isSelected( ) ) {
				this.fechas = this.servicioFechaLeche.obtenerFechas( this.finca, 24 );
			} else {
				this.fechas = this.servicioCelSomaticas.obtenerFechasFinca( this.finca, 24 );
			}
		} else {
			if ( this.rbLeche.isSelected( ) ) {
				this.fechas = this.servicioFechaLeche.obtenerFechas( this.finca, null );
			} else {
				this.fechas = this.servicioCelSomaticas.obtenerFechasFinca( this.finca, null );
			}
		}

		// Both the dropdown cells and the button text display Seleccion.getDescripcion, the same
		// dd/MM/yyyy string that consultarPesasLecheFinca later parses.
		this.cmbFecha.setCellFactory( listView -> new FunctionListCell< >(
				Seleccion::getDescripcion ) );
		this.cmbFecha.setConverter( new ObservableListStringConverter< >(
				this.listaFechas, Seleccion::getDescripcion ) );

		this.listaFechas = FXCollections.observableArrayList( this.fechas );
		this.cmbFecha.setItems( this.listaFechas );

		this.fechaSeleccionada = null;
	}

	/**
	 * Loads the rows for the selected date and turns each into an InfoColumnaTipos row keyed by
	 * column field names. It then adds a "Totales" row of averages, or shows an information
	 * message when the date has no rows. Any exception is printed and passed to util.guardarError,
	 * leaving the table as it was.
	 */
	public void consultarPesasLecheFinca() {
		if ( this.fechaSeleccionada != null ) {
			try {
				// The combo's current item replaces the field, so a value set through
				// setFechaSeleccionada only acts as the non-null gate.
				this.fechaSeleccionada = this.cmbFecha.getSelectionModel( )
						.getSelectedItem( );
				this.fechaPesa = this.dateFormat
						.parse( this.fechaSeleccionada.getDescripcion( ) );

				if ( this.rbLeche.isSelected( ) ) {
					this.servicioFechaLeche.obtenerPorId(
							Util.convertirAInteger( this.fechaSeleccionada.getId( ) ) );

					// obtener los datos de la configuracion para la opcion de dias de lactancia
					// minimo
					Integer minimoDiasLactancia = 0;
					// The minimum lactation day is read from the farm setting and parsed from its
					// string form; a missing setting or missing minimo leaves it at 0.
					Configuracion pesaLecheAPartirDia = this.servicioConfiguracion
							.obtenerConfiguracionPorCodigoYFinca( EntradaDatos.FINCA,
									TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo( ) );
					if ( pesaLecheAPartirDia != null
							&& pesaLecheAPartirDia.getMinimo( ) != null ) {
						minimoDiasLactancia = Integer
								.parseInt( pesaLecheAPartirDia.getMinimo( ) );
					}

					this.listaPesasLeche = this.servicioLeche
							.obtenerPorFechaGrupo( this.fechaPesa, false, null, null );

					// In milk mode the latest earlier weighing date for the farm is shown as the
					// previous date; with no earlier date the field keeps its old text.
					Date fechaAnterior = this.servicioLeche
							.obtenerUltimoRegistroPorIdFinca( this.finca, this.fechaPesa );
					if ( fechaAnterior != null ) {
						this.txtFechaAnterior.setText( this.dateFormat.format( fechaAnterior ) );
					}
				} else {
					this.listaPesasLeche = this.servicioCelSomaticas
							.obtenerFechaFinca( this.finca, this.fechaPesa );
				}

				// Row count for the date; it is shown in txtTotalPesas and is the divisor for the
				// lactation, days-in-milk and kilos averages.
				Integer total = this.listaPesasLeche.size( );

				this.txtTotalPesas.setText( total.toString( ) );

				this.totalKilos = 0.0;
				Integer totalLactancia = 0, totalDlac = 0;
				Double totalPdc = 0.0;
				Integer numeroPdc = 0;
				Double totalGrasa = 0.0, totalSolidos = 0.0, totalProteina = 0.0;
				Integer numeroGrasa = 0, numeroSolidos = 0, numeroProteina = 0;

				Integer totalCelulas = 0;
				Integer numeroCelulas = 0;

				this.listaInfoColumnas = new ArrayList< >( );

				for ( PesasLecheFechaModelo p : this.listaPesasLeche ) {
					InfoColumnaTipos infoColumna = new InfoColumnaTipos( );

					infoColumna.setearCampo( "vaca", p.getCodigo( ) );
					infoColumna.setearCampo( "nombre", p.getNombre( ) );
					infoColumna.setearCampo( "raza", p.getRaza( ) );
					infoColumna.setearCampo( "lac", p.getLactancia( ) );
					infoColumna.setearCampo( "dlac", p.getDiasLactancia( ) );

					if ( this.rbLeche.isSelected( ) ) {
						// When the unit setting is "1", kilos and PDC are multiplied by the
						// conversion constant and stored as df1 text, and the running totals use
						// the converted values so the averages match the displayed unit.
						if ( this.medidaLeche.getValorEstandar( ).equals( "1" ) ) {
							infoColumna.setearCampo( "kilos", this.df1.format( p.getKilos( )
									* Constantes.conversionKilosLibras.doubleValue( ) ) );
							this.totalKilos = this.totalKilos
									+ p.getKilos( ) * Constantes.conversionKilosLibras;

							if ( p.getPdc( ) != null ) {
								infoColumna
										.setearCampo( "pdc",
												this.df1.format( p.getPdc( ) * Constantes.conversionKilosLibras
														.doubleValue( ) ) );
								totalPdc = totalPdc + p.getPdc( ) * Constantes.conversionKilosLibras;
								numeroPdc++;
							}
						} else {
							// Raw values go in unchanged here; pdc is set even when null, but only
							// non-null PDC values count toward its average.
							infoColumna.setearCampo( "kilos", p.getKilos( ) );
							this.totalKilos = this.totalKilos + p.getKilos( );
							infoColumna.setearCampo( "pdc", p.getPdc( ) );
							if ( p.getPdc( ) != null ) {
								totalPdc = totalPdc + p.getPdc( );
								numeroPdc++;
							}
						}

						infoColumna.setearCampo( "vrel", p.getVRel( ) );
						infoColumna.setearCampo( "grasaPorc", p.getGrasa( ) );
						infoColumna.setearCampo( "solidosPorc", p.getSolidos( ) );
						infoColumna.setearCampo( "proteinaPorc", p.getProteina( ) );

						// Each quality measure keeps its own counter of non-null rows, so an
						// average is over cows that have the value: grasa 3.5, null, 4.1 gives 7.6
						// / 2 = 3.8.
						if ( p.getGrasa( ) != null ) {
							totalGrasa = totalGrasa + p.getGrasa( );
							numeroGrasa++;
						}

						if ( p.getSolidos( ) != null ) {
							totalSolidos = totalSolidos + p.getSolidos( );
							numeroSolidos++;
						}

						if ( p.getProteina( ) != null ) {
							totalProteina = totalProteina + p.getProteina( );
							numeroProteina++;
						}

						if ( p.getCelulasSomaticas( ) != null ) {
							totalCelulas = totalCelulas + p.getCelulasSomaticas( );
							numeroCelulas++;
						}

					}

					// The somatic-cell value is set in both modes, while the running cell total is
					// only added to inside the milk branch above.
					infoColumna.setearCampo( "celSom", p.getCelulasSomaticas( ) );

					// Null lactation or days-in-milk count as 0 in the sum but the row still
					// counts in the divisor.
					totalLactancia = totalLactancia
							+ ( p.getLactancia( ) == null ? 0 : p.getLactancia( ) );
					totalDlac = totalDlac
							+ ( p.getDiasLactancia( ) == null ? 0 : p.getDiasLactancia( ) );

					this.listaInfoColumnas.add( infoColumna );
				}

				// The totals row is built only when at least one row exists, which also keeps the
				// divisions by total away from zero.
				if ( total > 0 ) {
					InfoColumnaTipos infoColumna = new InfoColumnaTipos( );

					infoColumna.setearCampo( "vaca", "Totales" );
					// The name column of the totals row carries the number of cows.
					infoColumna.setearCampo( "nombre", Util.convertirAString( total ) );
					// Integer division truncates: lactations 1, 2 and 4 over 3 cows give 7 / 3 =
					// 2.
					infoColumna.setearCampo( "lac", totalLactancia / total );
					infoColumna.setearCampo( "dlac", totalDlac / total );

					// Kilos are averaged over all rows, including rows with no PDC: 10, 12 and 14
					// over 3 rows give 36 / 3 = 12, printed as "12".
					infoColumna.setearCampo( "kilos",
							this.df1.format( this.totalKilos / total ) );
					if ( numeroPdc > 0 ) {
						infoColumna.setearCampo( "pdc",
								this.df1.format( totalPdc / numeroPdc ) );
					}
					if ( numeroGrasa > 0 ) {
						infoColumna.setearCampo( "grasaPorc",
								this.df2.format( totalGrasa / numeroGrasa ) );
					}
					if ( numeroSolidos > 0 ) {
						infoColumna.setearCampo( "solidosPorc",
								this.df2.format( totalSolidos / numeroSolidos ) );
					}
					if ( numeroProteina > 0 ) {
						infoColumna.setearCampo( "proteinaPorc",
								this.df2.format( totalProteina / numeroProteina ) );
					}

					if ( numeroCelulas > 0 ) {
						// Integer division again, so the average cell count drops any fraction.
						infoColumna.setearCampo( "celSom", totalCelulas / numeroCelulas );
					}

					this.listaInfoColumnas.add( infoColumna );
					// The table items are replaced only on this path; with no rows the table keeps
					// whatever seleccionarComboFecha left, which it has already cleared.
					this.tablaPesasLeche
							.setItems( FXCollections.observableArrayList( this.listaInfoColumnas ) );
				} else {
					this.modalUtil
							.mensajeInformacion( "No hay pesas de leche registradas en esta fecha." );
				}
			} catch ( Exception ex ) {
				ex.printStackTrace( );
				this.util.guardarError( ex );
			}
		} else {
			this.modalUtil.mensajeAdvertencia( "Debe seleccionar una fecha de pesa a mostrar!" );
		}
	}

	/**
	 * Metodo para eliminar una fecha de toma de leche de la base de datos
	 * 
	 * @param event
	 */
	@FXML
	private void eliminar( ActionEvent event ) {
		// Nothing happens without a loaded date, and nothing is deleted unless the user confirms
		// with the OK button.
		if ( this.fechaSeleccionada == null ) {
			return;
		}

		Optional< ButtonType > respConfirmacion = this.modalUtil.mensajeConfirmacion(
				"¿Está seguro que desea remover todos los datos de esta fecha?" );
		if ( respConfirmacion.get( ).getButtonData( ) != ButtonBar.ButtonData.OK_DONE ) {
			return;
		}

		// Ids of the cows on the loaded date; somatic-cell deletion is limited to these ids.
		List< Integer > listaIds = new ArrayList< >( );
		for ( int i = 0; i < this.listaPesasLeche.size( ); i++ ) {
			listaIds.add( this.listaPesasLeche.get( i ).getIdAnimal( ) );
		}

		// In milk mode the farm's FechaLeche row for the date is removed first, then every milk
		// record on that date is deleted by date alone, without the id list.
		if ( this.rbLeche.isSelected( ) ) {
			FechaLeche fechaLeche = this.servicioFechaLeche
					.obtenerPorFincaFecha( this.finca, this.fechaPesa );
			if ( fechaLeche != null ) {
				this.servicioFechaLeche.eliminar( fechaLeche );
			}

			if ( !listaIds.isEmpty( ) ) {
				Integer eliminados = this.servicioLeche.eliminarFecha( this.fechaPesa );

				if ( eliminados > 0 ) {
					this.modalUtil.mensajeInformacion( eliminados + " registros eliminados." );

					this.limpiar( );
				}
			}
		} else {
			if ( !listaIds.isEmpty( ) ) {
				Integer eliminados = this.servicioCelSomaticas.eliminarFecha( this.fechaPesa,
						listaIds );

				if ( eliminados > 0 ) {
					this.modalUtil.mensajeInformacion( eliminados + " registros eliminados." );

					this.limpiar( );
				}
			}
		}

		// The screen is reset and the combo reloaded after every confirmed delete, even when no
		// record was removed.
		this.limpiarPantalla( );
	}

	/**
	 * Cambiar la fecha de toma de lecha en la tabla leche de la base de datos!
	 * 
	 * @param event
	 */
	@FXML
	private void modificar( ActionEvent event ) {
		// Checks run in order: a loaded date, a non-empty new-date text, a parseable date, then
		// validarFechaEvento; each failure shows a message or clears the field and stops.
		if ( this.fechaSeleccionada == null ) {
			this.modalUtil.mensajeError( "No se ha seleccionada la fecha de pesa de leche." );
			return;
		}

		if ( this.txtNuevaFecha.getText( ).isEmpty( ) ) {
			this.modalUtil.mensajeError( "Debe indicar la nueva fecha de registro de leche." );
			return;
		}

		// util.validarFecha signals a valid date with key 1; any other result is treated as a
		// failed parse and the field is cleared.
		Map< Integer, Date > mapFecha = this.util
				.validarFecha( this.txtNuevaFecha.getText( ) );

		if ( mapFecha.containsKey( 1 ) ) {
			Date nuevaFecha = mapFecha.get( 1 );
			if ( this.validarFechaEvento( nuevaFecha ) ) {
				this.txtNuevaFecha
						.setText( new SimpleDateFormat( "dd/MM/yyyy" )
								.format( mapFecha.get( 1 ) ) );

				// modificarFecha reads the nuevaFecha field, which the focus-lost listener
				// assigns, not the local date just validated here.
				this.modificarFecha( );
				return;
			}

			nuevaFecha = mapFecha.get( 0 );
			this.txtNuevaFecha.clear( );
			return;
		}

		Date nuevaFecha = mapFecha.get( 0 );
		this.txtNuevaFecha.clear( );
	}

	/**
	 * Metodo para cerrar la ventana de modificacion de fechas de toma de leche
	 * 
	 * @param event
	 */
	@FXML
	public void cancelar( ActionEvent event ) {
		this.util.cerrarVentana( event );
	}

	/**
	 * Para seleccionar un período de tiempo para mostrar las fechas en el ComboBox
	 * de seleccion de fechas
	 */
	@FXML
	public void checkFechas() {
		if ( this.chkFechas.isSelected( ) ) {
			this.cargarComboFecha( false );
		} else {
			this.cargarComboFecha( true );
		}
	}

	/**
	 * Metodo para seleccionar la fecha de toma de leche en el ComboBox
	 */
	@FXML
	public void seleccionarComboFecha() {
		// Compares by reference, so choosing the same Seleccion object again does not reload;
		// after cargarComboFecha resets fechaSeleccionada to null, any pick reloads.
		Seleccion fecha = this.cmbFecha.getValue( );
		if ( fecha != this.fechaSeleccionada ) {
			this.tablaPesasLeche.getItems( ).clear( );

			this.fechaSeleccionada = fecha;

			if ( this.fechaSeleccionada != null ) {
				this.consultarPesasLecheFinca( );
			}
		}
	}

	/**
	 * Metodo para seleccionar las fechas registradas para leche
	 * 
	 * @param event
	 */
	@FXML
	public void seleccionarRbLeche( ActionEvent event ) {
		// Switching kind reloads the dates for the new kind while keeping the history choice,
		// clears the loaded date, and rebuilds the columns for that kind.
		this.cargarComboFecha( !this.chkFechas.isSelected( ) );

		this.limpiar( );

		this.establecerColumnas( );
	}

	/**
	 * Metodo para seleccionar las fechas registradas para CS
	 * 
	 * @param event
	 */
	@FXML
	public void seleccionarRbSomaticas( ActionEvent event ) {
		this.cargarComboFecha( !this.chkFechas.isSelected( ) );

		this.limpiar( );

		this.establecerColumnas( );
	}

	/**
	 * Clears only the date fields and the selection; the table rows and combo items stay, unlike
	 * limpiarPantalla.
	 */
	public void limpiar() {
		this.txtNuevaFecha.setText( null );
		this.txtFechaAnterior.setText( null );

		this.fechaSeleccionada = null;
	}

	/**
	 * Full reset after a delete or move: clears fields, selection and table, then reloads the
	 * combo so the removed or moved date is refreshed.
	 */
	public void limpiarPantalla() {
		this.txtNuevaFecha.setText( null );
		this.txtFechaAnterior.setText( null );

		this.fechaSeleccionada = null;

		this.tablaPesasLeche.getItems( ).clear( );

		this.cargarComboFecha( !this.chkFechas.isSelected( ) );
	}

	/**
	 * Returns true only if the new date passes every check. The day difference from fechaPesa, as
	 * computed by Util.obtenerDiferenciaDeDiasEntreFechas, must not exceed 31 or be 0; both
	 * messages can appear for one call. An existing FechaLeche on the target date needs two
	 * confirmations, then every loaded cow must pass validarAnimales.
	 */
	public boolean validarFechaEvento(Date fecha) {
		boolean resultado = true;

		Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas( fecha, this.fechaPesa );
		if ( diferencia > 31L ) {
			this.modalUtil.mensajeError( "No se permite un cambio de más de 31 días en la fecha." );
			resultado = false;
		}

		if ( diferencia == 0L ) {
			this.modalUtil.mensajeError( "La fecha indicada es igual a la actual." );
			resultado = false;
		}

		if ( resultado ) {
			// This check queries FechaLeche whichever radio button is selected.
			FechaLeche nuevaFechaLeche = this.servicioFechaLeche
					.obtenerPorFincaFecha( this.finca, fecha );
			if ( nuevaFechaLeche != null ) {
				Optional< ButtonType > respConfirmacion = this.modalUtil
						.mensajeConfirmacion( "Ya existe un registro para la fecha indicada. "
								+ "¿En realidad desea cambiar la fecha? " );
				if ( respConfirmacion.get( ).getButtonData( ) == ButtonBar.ButtonData.OK_DONE ) {
					respConfirmacion = this.modalUtil.mensajeConfirmacion(
							"Los datos de las dos fechas se combinarán. En caso de que una vaca "
									+ "tenga datos en la fecha existente se reemplazarán con los datos de "
									+ "la fecha cambiada. ¿Desea continuar?" );
					if ( respConfirmacion.get( ).getButtonData( ) != ButtonBar.ButtonData.OK_DONE ) {
						resultado = false;
					}
				} else {
					resultado = false;
				}
			}
		}

		if ( resultado ) {
			if ( !this.validarAnimales( fecha ) ) {
				resultado = false;
			}
		}

		return resultado;
	}

	/**
	 * Metodo para validar los animales en referencia a sus eventos frente a la
	 * nueva fecha de pesa de leche. Se analizan la fecha de nacimiento, la fecha de
	 * compra, la fecha de salida y la fecha del primer parto
	 * 
	 * @param fecha
	 * @return
	 */
	public boolean validarAnimales(Date fecha) {
		// Checks each loaded cow against its birth, purchase, exit and first-calving dates. A cow
		// fails if it was born, bought or first calved after the new date, or left before it. Each
		// check calls a service per cow, so the cost grows with the number of rows.
		Boolean validacion = true;

		// Keyed by cow code, so a later failed check replaces an earlier one: a cow failing both
		// birth and first calving is listed only with "Primer parto".
		Map< String, String > inconsistencias = new HashMap< >( );

		for ( int i = 0; i < this.listaPesasLeche.size( ); i++ ) {
			Integer idAnimal = this.listaPesasLeche.get( i ).getIdAnimal( );
			Animal animal = this.servicioAnimal.obtenerPorId( idAnimal );

			if ( animal.getNacimiento( ).after( fecha ) ) {
				inconsistencias.put( animal.getCodigo( ),
						"Fecha de nacimiento " + this.dateFormat.format( animal.getNacimiento( ) ) );
				validacion = false;
			}

			if ( animal.getIdCompra( ) != null ) {
				Compra compra = this.servicioCompra.obtenerPorId( animal.getIdCompra( ) );
				if ( compra.getFecha( ).after( fecha ) ) {
					inconsistencias.put( animal.getCodigo( ),
							"Fecha de compra " + this.dateFormat.format( compra.getFecha( ) ) );
					validacion = false;
				}
			}

			if ( animal.getIdSalida( ) != null ) {
				Salida salida = this.servicioSalida.obtenerPorId( animal.getIdSalida( ) );
				if ( salida.getFecha( ).before( fecha ) ) {
					inconsistencias.put( animal.getCodigo( ),
							"Fecha de salida " + this.dateFormat.format( salida.getFecha( ) ) );
					validacion = false;
				}
			}

			Parto parto1 = this.servicioParto.obtenerPartoPorLac( 1, idAnimal );
			if ( parto1 != null && parto1.getFecha( ).after( fecha ) ) {
				inconsistencias.put( animal.getCodigo( ),
						"Primer parto " + this.dateFormat.format( parto1.getFecha( ) ) );
				validacion = false;
			}
		}

		// HashMap iteration order is not fixed, so the cows in the error message appear in no
		// particular order.
		if ( !inconsistencias.isEmpty( ) ) {
			String mensaje = "El cambio no es permitido debido a que existen inconsistencias con "
					+ "respecto a los eventos indicados de las siguientes vacas: \nVaca\t\tEvento\n";
			for ( Map.Entry< String, String > set : inconsistencias.entrySet( ) ) {
				mensaje += set.getKey( ) + "\t\t" + set.getValue( ) + "\n";
			}

			this.modalUtil.mensajeError( mensaje );
		}

		return validacion;
	}

	/**
	 * On focus loss, valid text is rewritten as dd/MM/yyyy and stored in nuevaFecha; invalid text
	 * clears the field and stores the map's key-0 value; null or empty text is set to "". Focus
	 * gain does nothing.
	 */
	public void eventoFocusTxtFecha() {
		this.txtNuevaFecha.focusedProperty( ).addListener( new ChangeListener< Boolean >( ) {
			@Override
			public void changed(ObservableValue< ? extends Boolean > observable,
					Boolean oldPropertyValue, Boolean focusValor) {
				if ( !focusValor ) {
					if ( ModificacionPesaLecheFechaControlador.this.txtNuevaFecha.getText( ) != null
							&& !ModificacionPesaLecheFechaControlador.this.txtNuevaFecha
									.getText( ).isEmpty( ) ) {

						Map< Integer, Date > mapFecha = ModificacionPesaLecheFechaControlador.this.util
								.validarFecha( ModificacionPesaLecheFechaControlador.this.txtNuevaFecha
										.getText( ) );
						if ( mapFecha.containsKey( 1 ) ) {
							ModificacionPesaLecheFechaControlador.this.nuevaFecha = mapFecha
									.get( 1 );

							ModificacionPesaLecheFechaControlador.this.txtNuevaFecha
									.setText( ModificacionPesaLecheFechaControlador.this.dateFormat
											.format( ModificacionPesaLecheFechaControlador.this.nuevaFecha )
											.toString( ) );

						} else {
							ModificacionPesaLecheFechaControlador.this.nuevaFecha = mapFecha
									.get( 0 );
							ModificacionPesaLecheFechaControlador.this.txtNuevaFecha
									.clear( );
						}
					} else {
						ModificacionPesaLecheFechaControlador.this.txtNuevaFecha
								.setText( "" );
					}
				}
			}
		} );
	}

	/**
	 * Metodo para cambiar la fecha de una pesa realizada
	 */
	public void modificarFecha() {
		// Moves every loaded cow's records from fechaPesa to nuevaFecha and reports the count;
		// with no loaded rows nothing is changed and no message is shown.
		List< Integer > listaIds = new ArrayList< >( );
		for ( int i = 0; i < this.listaPesasLeche.size( ); i++ ) {
			listaIds.add( this.listaPesasLeche.get( i ).getIdAnimal( ) );
		}

		if ( !listaIds.isEmpty( ) ) {
			Integer modificados = 0;
			if ( this.rbLeche.isSelected( ) ) {
				// modificar en la entidad fechaleche
				FechaLeche fechaLeche = this.servicioFechaLeche
						.obtenerPorFincaFecha( this.finca, this.fechaPesa );

				// ver si la nueva fecha ya esta registrada para la finca
				FechaLeche nuevaFechaLeche = this.servicioFechaLeche
						.obtenerPorFincaFecha( this.finca, this.nuevaFecha );
				// When the target date already has a FechaLeche, the old date's row is deleted
				// instead of being moved, and the pesas on the target date of the cows being moved
				// are removed before the rename, so for a cow weighed on both dates the values
				// from the date being moved win.
				if ( nuevaFechaLeche != null ) {
					// remover el registro de la fecha anterior
					this.servicioFechaLeche.eliminar( fechaLeche );

					// conservar las pesas de las demas vacas en la nueva fecha
					List< Integer > otrosIds = new ArrayList< >( );
					// Example: the old date has cows A and B, the new date B and C. C is parked on
					// the old date, the new date is wiped (removing B's pesa there), C is moved
					// back, and then A and B move over.
					for ( PesasLecheFechaModelo p : this.servicioLeche
							.obtenerPorFechaGrupo( this.nuevaFecha, false, null, null ) ) {
						if ( !listaIds.contains( p.getIdAnimal( ) ) ) {
							otrosIds.add( p.getIdAnimal( ) );
						}
					}
					if ( !otrosIds.isEmpty( ) ) {
						// Parking the other cows on the old date is needed because eliminarFecha
						// deletes by date only and would otherwise remove their pesas too.
						this.servicioLeche.cambiarFecha( this.nuevaFecha, this.fechaPesa, otrosIds );
					}

					// remover las pesas de la nueva fecha
					this.servicioLeche.eliminarFecha( this.nuevaFecha );

					if ( !otrosIds.isEmpty( ) ) {
						this.servicioLeche.cambiarFecha( this.fechaPesa, this.nuevaFecha, otrosIds );
					}
				} else {
					// modificar la entidad fechaleche
					fechaLeche.setFecha( this.nuevaFecha );
					// Without a record on the target date, the existing FechaLeche row is renamed
					// instead of deleted.
					this.servicioFechaLeche.actualizar( fechaLeche );
				}

				// modificar la fecha de las pesas de leche
				modificados = this.servicioLeche.cambiarFecha( this.fechaPesa,
						this.nuevaFecha, listaIds );
			} else {
				// ver si la nueva fecha ya esta registrada para la finca
				List< PesasLecheFechaModelo > listaNuevaFecha = this.servicioCelSomaticas
						.obtenerFechaFinca( this.finca, this.nuevaFecha );
				// For somatic cells, only the moving cows' records on the target date are deleted
				// before the move, so other cows already on that date stay.
				if ( listaNuevaFecha != null ) {
					// remover las pesas de la nueva fecha
					this.servicioCelSomaticas.eliminarFecha( this.nuevaFecha, listaIds );
				}

				modificados = this.servicioCelSomaticas.cambiarFecha( this.fechaPesa,
						this.nuevaFecha, listaIds );
			}

			// The success message and screen reset happen only when the service reports at least
			// one changed record.
			if ( modificados > 0 ) {
				this.modalUtil.mensajeInformacion( modificados + " registros modificados." );

				this.limpiarPantalla( );
			}
		}
	}

	public void mostrarIconos() {
		// Icon file names are passed to util.iconoBoton, which loads them for the three action
		// buttons.
		this.util.iconoBoton( this.btnCerrar, "Closed.png" );
		this.util.iconoBoton( this.btnEliminar, "Eliminar.png" );
		this.util.iconoBoton( this.btnModificar, "ModificarFecha.png" );
	}

	/**
	 * @return the fechas
	 */
	public List< Seleccion > getFechas() {
		return fechas;
	}

	/**
	 * @param fechas the fechas to set
	 */
	public void setFechas(List< Seleccion > fechas) {
		this.fechas = fechas;
	}

	/**
	 * @return the fechaSeleccionada
	 */
	public Seleccion getFechaSeleccionada() {
		return fechaSeleccionada;
	}

	/**
	 * @param fechaSeleccionada the fechaSeleccionada to set
	 */
	public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
		// consultarPesasLecheFinca replaces this value with the combo's selected item, so setting
		// it here only enables the non-null checks.
		this.fechaSeleccionada = fechaSeleccionada;
	}

	/**
	 * @return the listaPesasLeche
	 */
	public List< PesasLecheFechaModelo > getListaPesasLeche() {
		return listaPesasLeche;
	}

	/**
	 * @param listaPesasLeche the listaPesasLeche to set
	 */
	public void setListaPesasLeche(List< PesasLecheFechaModelo > listaPesasLeche) {
		// The ids used by eliminar, validarAnimales and modificarFecha come from this list, so a
		// list set here changes which cows those methods act on.
		this.listaPesasLeche = listaPesasLeche;
	}

	/**
	 * @return the objetoFinca
	 */
	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	/**
	 * @param objetoFinca the objetoFinca to set
	 */
	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}

	/**
	 * @return the finca
	 */
	public Integer getFinca() {
		return finca;
	}

	/**
	 * @param finca the finca to set
	 */
	public void setFinca(Integer finca) {
		this.finca = finca;
	}

	/**
	 * @return the nuevaFecha
	 */
	public Date getNuevaFecha() {
		return nuevaFecha;
	}

	/**
	 * @param nuevaFecha the nuevaFecha to set
	 */
	public void setNuevaFecha(Date nuevaFecha) {
		// modificarFecha moves the records to this date, so setting it bypasses the focus-listener
		// parsing.
		this.nuevaFecha = nuevaFecha;
	}

	/**
	 * @return the fechaPesa
	 */
	public Date getFechaPesa() {
		return fechaPesa;
	}

	/**
	 * @param fechaPesa the fechaPesa to set
	 */
	public void setFechaPesa(Date fechaPesa) {
		// Deleting and moving both act on whatever date is stored here.
		this.fechaPesa = fechaPesa;
	}

	/**
	 * @return the todasColumnas
	 */
	public List< Columna > getTodasColumnas() {
		return todasColumnas;
	}

	/**
	 * @param todasColumnas the todasColumnas to set
	 */
	public void setTodasColumnas(List< Columna > todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	/**
	 * @return the columnas
	 */
	public List< Columna > getColumnas() {
		return columnas;
	}

	/**
	 * @param columnas the columnas to set
	 */
	public void setColumnas(List< Columna > columnas) {
		this.columnas = columnas;
	}

}
