/*
 * Imports selected farms from a text backup file into the database through a JavaFX window.
 * seleccionarArchivo reads the backup's header and farm list into listaFincas and shows it in an
 * editable table, where the user checks farms and sets the number each one receives. importar then
 * reads the file again, skips the header and farm list, and passes every later line, each an SQL
 * INSERT, to procesarImport. procesarImport fills an entity by reflection, then either saves it
 * through the injected service or queues it as SQL for guardarTabla to run in batches, and keeps
 * maps from backup ids to new ids so that rows of later tables can be relinked. Lines must arrive
 * table by table in dependency order, and an existing farm replaced by an import is deleted by
 * borrarFincas once a run finishes without a row-count error.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.entidad.AsociacionRaza;
import com.fennemex.vampp.entidad.CalculoLeche;
import com.fennemex.vampp.entidad.CalculoPDC;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.FechaCMT;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.GrupoCMT;
import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.ConnectionProvider;
import com.fennemex.vampp.modelo.ImportarFincasModelo;
import com.fennemex.vampp.servicio.ServicioAgrupacion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioArea;
import com.fennemex.vampp.servicio.ServicioAsociacionRaza;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCalculoLeche;
import com.fennemex.vampp.servicio.ServicioCalculoPDC;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEmbrionVaca;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFechaMedida;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioGrupoCMT;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioPais;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.servicio.ServicioPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioPropietario;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Controller of the import window. One instance holds the state of a whole import run, and the id
 * maps are only created in initialize, so initialize must run before procesarImport.
 */
public class ImportarFincasControlador implements Initializable {
    
    /**
     * Dialogs for errors, warnings and confirmations; mensajeConfirmacion returns the chosen
     * button as an Optional, which the table listeners compare with OK_DONE.
     */
    @Inject
    private ModalUtil modalUtil;
    
    @Inject
    private Util util;
    
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Inject
    private ServicioAlimento servicioAlimento;
    
    @Inject
    private ServicioAlimentacion servicioAlimentacion;
    
    @Inject
    private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;
    
    @Inject
    private ServicioAnalisis servicioAnalisis;
    
    @Inject 
    private ServicioAgrupacion servicioAgrupacion;
    
    @Inject
    private ServicioAnimal servicioAnimal;
    
    @Inject
    private ServicioArea servicioArea;
    
    @Inject
    private ServicioAsociacionRaza servicioAsociacionRaza;
    
    @Inject
    private ServicioCalculoLeche servicioCalculoLeche;
    
    @Inject
    private ServicioCalculoPDC servicioCalculoPDC;
    
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    
    @Inject
    private ServicioCMT servicioCmt;

    @Inject
    private ServicioCompra servicioCompra;
    
    @Inject
    private ServicioComercio servicioComercio;
    
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    
    @Inject
    private ServicioCrias servicioCrias;
    
    @Inject
    private ServicioCriterioAlimentacion servicioCriterioAlimentacion;
    
    @Inject
    private ServicioDestete servicioDestete;
    
    @Inject
    private ServicioEmbrion servicioEmbrion;
    
    @Inject
    private ServicioEstrategiaAlimentacion servicioEstrategiaAlimentacion;
    
    @Inject
    private ServicioDiagnosticoEnfermedad servicioDiagnosticoEnfermedad;
    
    @Inject
    private ServicioDiagnosticoReproductivo servicioDiagnosticoReproductivo;
    
    @Inject
    private ServicioEmbrionVaca servicioEmbrionVaca;
    
    @Inject
    private ServicioEid servicioEid;
    
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
            
    @Inject
    private ServicioEstablecimiento servicioEstablecimiento;
    
    @Inject
    private ServicioFinca servicioFinca;
    
    @Inject
    private ServicioFechaClasificacionLineal servicioFechaClasificacionLineal;
    
    @Inject
    private ServicioFechaCondicionCorporal servicioFechaCondicionCorporal;
    
    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    
    @Inject
    private ServicioFechaCMT servicioFechaCMT;
    
    @Inject
    private ServicioFechaPeso servicioFechaPeso;
    
    @Inject
    private ServicioFuncionario servicioFuncionario;
    
    @Inject
    private ServicioGrupo servicioGrupo;
    
    @Inject
    private ServicioGrupoAlimentacion servicioGrupoAlimentacion;
    
    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;
    
    @Inject
    private ServicioGrupoCMT servicioGrupoCMT;
    
    @Inject
    private ServicioGrupoLotes servicioGrupoLotes;
    
    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;
    
    @Inject
    private ServicioLeche servicioLeche;
    
    @Inject 
    private ServicioLecheVenta servicioLecheVenta;
    
    @Inject
    private ServicioLocalizacion servicioLocalizacion;
    
    @Inject
    private ServicioLotes servicioLotes;
    
    @Inject
    private ServicioMadres servicioMadres;
    
    @Inject
    private ServicioMedida servicioMedida;
    
    @Inject
    private ServicioFechaMedida servicioFechaMedida;
    
    @Inject
    private ServicioMetaFinca servicioMetaFinca;
    
    @Inject
    private ServicioPadres servicioPadres;
    
    @Inject
    private ServicioParto servicioParto;
    
    @Inject
    private ServicioPesos servicioPesos;
    
    @Inject
    private ServicioPlantaLeche servicioPlantaLeche;
    
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    
    @Inject
    private ServicioPrincipioActivo servicioPrincipioActivo;
    
    @Inject
    private ServicioProducto servicioProducto;
    
    @Inject
    private ServicioPropietario servicioPropietario;
    
    @Inject
    private ServicioRegistro servicioRegistro;
    
    @Inject
    private ServicioReproductivo servicioReproductivo;
    
    @Inject
    private ServicioSalida servicioSalida;
    
    @Inject
    private ServicioSecado servicioSecado;
    
    @Inject
    private ServicioSemen servicioSemen;
    
    @Inject
    private ServicioServicio servicioServicio;
    
    @Inject
    private ServicioTratamiento servicioTratamiento;
    
    @Inject
    private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
    
    @Inject
    private ServicioTratamientoReproductivo servicioTratamientoReproductivo;
    
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    
    @Inject
    private ServicioVaca servicioVaca;
    
    @Inject
    private ServicioVacaPTA servicioVacaPTA;
    
    /**
     * Resolves the two-letter country code of a foreign license to its country number in
     * obtenerNumeroFinca.
     */
    @Inject
    private ServicioPais servicioPais;
    
    /**
     * Called once for each saved farm, with the new farm id, right after the farm is saved.
     */
    @Inject
    private ServicioColumna servicioColumna;
    
    /**
     * Used by borrarFincas to delete an existing farm that the import replaced; the new farm is
     * saved before the old one is removed.
     */
    @Inject
    private BorrarFincaControlador borrarFinca;
    
    /**
     * Farms listed in the backup header, in file order. The table shows the same model objects, so
     * checkbox and number edits land here and are read by importarFinca, seleccionarImportar and
     * borrarFincas.
     */
    private List<ImportarFincasModelo> listaFincas = new ArrayList<>();
    
    /**
     * The backup's own farm number for each row of listaFincas, by position; a rejected edit of
     * the assigned number puts this value back in the row.
     */
    private List<Integer> listaNumeroAsignado = new ArrayList<>();
    
    public String licencia = "";
        
    public String consultaFiltroFinca = "";
    
    /**
     * File name pattern shown as the chooser's initial name.
     */
    private String nombrearchivo = "";
    
    /**
     * Backup food id to the id the saved food received, read when Alimentacion rows are relinked.
     * It is not cleared in inicializarFinca, so entries from an earlier farm of the same run stay
     * until the same backup id is written again.
     */
    private Map<Integer, Integer> alimento; 
    
    /**
     * Backup id to new id of saved AsociacionRaza rows, read when Funcionario rows are relinked;
     * not cleared between farms.
     */
    private Map<Integer, Integer> asociacionRaza;
    
    /**
     * Assigned farm number to the database id of an existing farm with the same name and address.
     * actualizacionEsAnterior fills it, and after a run without errors borrarFincas deletes the
     * ids recorded for checked farms.
     */
    private Map<Integer,Integer> fincasSustituidas;
    
    /**
     * Backup id to new id of Compra rows, read when Animal rows are relinked; cleared for each
     * farm.
     */
    private Map<Integer,Integer> compras;
    
    /**
     * Backup id to new id of saved CriterioAlimentacion rows; not cleared between farms.
     */
    private Map<Integer,Integer> criterioAlimentacion;
    
    /**
     * Backup id to new id of Comercio rows, used to relink Embrion, Compra and Salida; cleared for
     * each farm.
     */
    private Map<Integer,Integer> comercios;

    /**
     * Backup id to new id of Destete rows, read for the IdDestete of Animal rows; cleared for each
     * farm.
     */
    private Map<Integer,Integer> destetes;
    
    /**
     * Backup id to new id of Enfermedad rows. It is built when the Enfermedad table ends, by
     * pairing listaEnfermedad with the rows read back, and is read by DiagnosticoEnfermedad and
     * TratamientoEnfermedad.
     */
    private Map<Integer,Integer> enfermedades;
    
    /**
     * Backup id to new id of EstrategiaAlimentacion rows, read for GrupoAlimentacion; not cleared
     * between farms.
     */
    private Map<Integer,Integer> estrategiaAlimentacion;
    
    /**
     * Backup id to new id of GrupoAlimentacion rows, read for CriterioAlimentacion, Alimentacion
     * and ExcepcionAlimentacion; not cleared between farms.
     */
    private Map<Integer,Integer> grupoAlimentacion;
    
    /**
     * Backup id to new id of FechaLeche rows, built when the FechaLeche table ends and read by
     * CalculoLeche and CalculoPDC.
     */
    private Map<Integer,Integer> fechaLeches;
    
    /**
     * Backup id to new id of FechaMedida rows, built when that table ends and read by Medida; not
     * cleared in inicializarFinca.
     */
    private Map<Integer,Integer> fechaMedidas;
    
    /**
     * Backup id to new id of FechaCMT rows, read by GrupoCMT; cleared for each farm.
     */
    private Map<Integer,Integer> fechaCmts;
    
    /**
     * Backup id to new id of Funcionario rows, read by EmbrionVaca and Servicio; cleared for each
     * farm.
     */
    private Map<Integer,Integer> funcionarios;
    
    /**
     * Backup id to new id of GrupoRacial rows, read by AsociacionRaza; not cleared between farms.
     */
    private Map<Integer,Integer> grupoRacial;
    
    /**
     * Backup id to new id of Localizacion rows, read by Comercio; cleared for each farm.
     */
    private Map<Integer,Integer> localizaciones;    
    
    /**
     * Backup id to new id of Producto rows, read by PrincipioActivo, ProgramaTratamiento, Secado,
     * Tratamiento, TratamientoEnfermedad and TratamientoReproductivo; cleared for each farm.
     */
    private Map<Integer,Integer> productos; 
    
    /**
     * Backup id to new id of Embrion rows, read by Servicio; cleared for each farm.
     */
    private Map<Integer,Integer> embriones;
    
    /**
     * Backup id to new id of EmbrionVaca rows, read by Embrion; cleared for each farm.
     */
    private Map<Integer,Integer> embrionesVaca;
    
    /**
     * Backup id to new id of Animal rows. It is only filled when the Animal table ends, by pairing
     * listaAnimal with the farm's animals read back, so tables that reference animals must come
     * after Animal in the file; Madres and Padres come earlier and are patched at that moment.
     */
    private Map<Integer,Integer> animales;
    /**
     * Keyed by text, unlike the other id maps; created in initialize and cleared for each farm.
     */
    private Map<String, Integer> animalesRespaldo;
    
    /**
     * Backup id to new id of Madres rows, built when the Madres table ends and read by Animal for
     * IdMadre.
     */
    private Map<Integer,Integer> madres;
    
    /**
     * Backup id to new id of Padres rows, built when the Padres table ends and read by Animal for
     * IdPadre.
     */
    private Map<Integer,Integer> padres;
    
    /**
     * Backup id to new id of Parto rows, built when the Parto table ends and read by Crias.
     */
    private Map<Integer,Integer> partos;
    
    /**
     * Backup id to new id of Registro rows, read by Animal; cleared for each farm.
     */
    private Map<Integer,Integer> registros;
    
    /**
     * Backup id to new id of Reproductivo rows, built when that table ends and read by
     * DiagnosticoReproductivo and TratamientoReproductivo; insertion-ordered, unlike the other
     * maps.
     */
    private Map<Integer,Integer> reproductivos;
    
    /**
     * Animals of the current farm in file order, each carrying its backup id again after being
     * queued or saved; paired by position with the rows read back to fill animales.
     */
    private List<Animal> listaAnimal;
    
    /**
     * Reproductivo rows of the current farm in file order with backup ids restored, paired by
     * position with the rows read back to fill reproductivos.
     */
    private List<Reproductivo> listaReproductivo;
    
    /**
     * Enfermedad rows of the current farm in file order with backup ids restored, paired with the
     * rows read back to fill enfermedades.
     */
    private List<Enfermedad> listaEnfermedad;
    
    /**
     * FechaLeche rows of the current farm in file order with backup ids restored, paired with the
     * rows read back to fill fechaLeches.
     */
    private List<FechaLeche> listaFechaLeche;
    
    /**
     * FechaMedida rows of the current farm in file order with backup ids restored, paired with the
     * rows read back to fill fechaMedidas.
     */
    private List<FechaMedida> listaFechaMedida;
    
    private List<Compra> listaCompra;
    
    private List<Destete> listaDestete;
    
    /**
     * Madres rows of the current farm in file order with backup ids restored, paired with the rows
     * read back when the Madres table ends.
     */
    private List<Madres> listaMadres;
    
    /**
     * Padres rows of the current farm in file order with backup ids restored, paired with the rows
     * read back when the Padres table ends.
     */
    private List<Padres> listaPadres;
    
    /**
     * Parto rows of the current farm in file order with backup ids restored, paired with the rows
     * read back to fill partos.
     */
    private List<Parto> listaParto;
    
    private List<Registro> listaRegistro;
    
    private List<Salida> listaSalida;
    
    /**
     * Backup id to new id of Salida rows, read by Animal; not cleared between farms.
     */
    private Map<Integer,Integer> salidas;
    
    private Integer finca = 0;
    
    /**
     * Farm saved for the block being imported. Rows of later tables take its id, and the
     * Propietario, Area, Localizacion and Agrupacion branches update it and store the returned
     * object. It is null after inicializarFinca until the Finca row is saved.
     */
    private Finca fincaGuardada;

    /**
     * Last Agrupacion saved; its id is set on fincaGuardada.
     */
    private Agrupacion agrupacionGuardada;
    
    /**
     * Last Area saved; its id is set on fincaGuardada. Reset to null in initialize and
     * inicializarFinca.
     */
    private Area areaGuardada;

    private Localizacion localizacionGuardada;
    
    /**
     * Last Propietario saved; its id is set on fincaGuardada. Reset to null for each farm.
     */
    private Propietario propietarioGuardado;
    
    private Integer idFinca;
    
    private Integer numeroFinca;
    
    private String nombreFinca;
    
    private String direccion;
    
    private String propietario;
    
    private String localizacionPais;
    
    private Integer localizacionProvincia;
    
    private Integer localizacionCanton;
    
    private Integer localizacionDistrito;
    
    private Date actualizada;
    
    private FileOutputStream fileOutputStream = null;
    
    private long tiempoInicia;
    
    private long tiempoTermina;
    
    private StringProperty valueProcesoRespaldo = new SimpleStringProperty();
    
    private String valorRespaldo = "";
    
    /**
     * Backup chosen in seleccionarArchivo; importar opens it again and reads it from the start.
     */
    File file;
    
    /**
     * True while the lines being read belong to a farm the user checked. procesarImport drops
     * non-Finca lines while it is false, so rows before the first Finca line and rows of unchecked
     * farms are skipped.
     */
    private Boolean importarFinca = false;
    
    /**
     * Localizacion id the current farm had in the backup; the Localizacion row with this backup id
     * becomes the farm's location.
     */
    private Integer oldIdLocalizacion;
    
    /**
     * Table of the last line that changed the current table; a different table name triggers the
     * flush and id mapping at the top of procesarImport.
     */
    private String tablaActual = "";
    
    /**
     * Start time in milliseconds of the table being timed; set in importar and again at each table
     * change.
     */
    private Long horaInicio = 0L;
    
    /**
     * Sum in milliseconds of the measured table durations, printed in seconds at the end of
     * importar.
     */
    private Long duracionTotal = 0L;
    
    /**
     * SQL statements waiting for the next batch; guardarTabla runs and then clears them.
     */
    private List<String> queries = new ArrayList<>();
    
    /**
     * Count of statements queued by the row branches. It matches queries.size(), which lets
     * queries.add(lineasTabla++, ...) append; when it reaches EntradaDatos.NUMERO_INSERTS_PORLOTE
     * the queue is flushed before the next add. guardarTabla resets it to 0 after a successful
     * batch.
     */
    private Integer lineasTabla = 0;
    
    /**
     * Set when a table's row count read back differs from the rows sent; importar then skips
     * borrarFincas, so no existing farm is deleted.
     */
    private boolean errorImportacion = false;
    
    /**
     * Boton para seleccionar el archivo de respaldo
     */
    @FXML
    private Button btnArchivo = new Button();
    /**
     * Boton para importar las fincas seleccionadas
     */
    @FXML
    private Button btnImportar = new Button();
    
    /**
     * Boton para salir sin importar respaldo
     */
    @FXML
    private Button btnCerrar = new Button();
    
    /**
     * Cleared in initialize and init, checked by mostrarPantallaSeleccionarFincasControlador.
     */
    @FXML
    private CheckBox seleccionarFincas = new CheckBox();
    
    @FXML
    private TextField txtArchivo = new TextField();
    
    @FXML
    private TextField txtTamano = new TextField();
    
    @FXML
    private TextField txtFecha = new TextField();
    
    @FXML
    private TextField txtHora = new TextField();
    
    @FXML
    private TextField txtLicencia = new TextField();
    
    @FXML
    private TextField txtRuta = new TextField();
    
    @FXML
    private Label lblMensaje = new Label();
    
    @FXML
    private RadioButton rbTodas = new RadioButton();
    
    @FXML
    private RadioButton rbNinguna = new RadioButton();
    
    /**
     * Shows listaFincas; its columns are bound in seleccionarArchivo once a backup has been read.
     */
    @FXML
    private TableView tablaImportarFincas = new TableView();
    
    @FXML
    private TableColumn tcNumero = new TableColumn();
    
    @FXML
    private TableColumn tcNombre = new TableColumn();
    
    @FXML
    private TableColumn tcDireccion = new TableColumn();
    
    @FXML
    private TableColumn tcActualizada = new TableColumn();
    
    /**
     * Editable text column for the number the farm receives when imported.
     */
    @FXML
    private TableColumn tcNumeroAsignado = new TableColumn();
    
    /**
     * Checkbox column; toggling it runs the checks of the listener built in seleccionarArchivo.
     */
    @FXML
    private TableColumn tcImportar = new TableColumn();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Resets the window state: the id maps are created empty here, and the import button stays
        // disabled until a backup has been read.
        mostrarIconos();
        areaGuardada = null;
        localizacionGuardada = null;
        propietarioGuardado = null;
        numeroFinca = null;
        fincasSustituidas = new HashMap<>();
        asociacionRaza = new HashMap<>();
        compras = new HashMap<>();
        comercios = new HashMap<>();
        destetes = new HashMap<>();
        enfermedades = new HashMap<>();
        fechaLeches = new HashMap<>();
        fechaMedidas = new HashMap<>();
        fechaCmts = new HashMap<>();
        funcionarios = new HashMap<>();
        localizaciones = new HashMap<>();        
        productos = new HashMap<>();
        alimento = new HashMap<>();
        grupoAlimentacion = new HashMap<>();
        grupoRacial = new HashMap<>();
        criterioAlimentacion = new HashMap<>();
        estrategiaAlimentacion = new HashMap<>();
        animales = new HashMap<>();
        animalesRespaldo = new HashMap<>();
        madres = new HashMap<>();
        padres = new HashMap<>();
        partos = new HashMap<>();
        embrionesVaca = new HashMap<>();
        embriones = new HashMap<>();
        registros = new HashMap<>();
        // Insertion-ordered, unlike the other id maps created here.
        reproductivos = new LinkedHashMap<>();
        salidas = new HashMap<>();
        consultaFiltroFinca = null;
        seleccionarFincas.setSelected(false);
        btnImportar.setDisable(true);
        // A user without the required license and profile cannot open a backup, because the file
        // button is disabled; validarLicencia has already shown the warning.
        if (!validarLicencia())
            btnArchivo.setDisable(true);
    }
    
    @PostConstruct
    public void init() {
       // Runs after injection and clears the selection checkbox again.
       seleccionarFincas.setSelected(false);
    }
    
       /**
    * Ventana para seleccionar el archivo de respaldo que se importará.
    * Luego carga el tablaview con los datos de las fincas en el respaldo.
    */
   @FXML
    public void seleccionarArchivo(ActionEvent evento){
      // Disabled while the new file is read; enabled again at the end unless the read-only license
      // check returns early.
      btnImportar.setDisable(true);
      nombrearchivo = "*.B40";
       FileChooser fc =new FileChooser();
       fc.setInitialFileName(nombrearchivo);
       fc.setTitle("Directorio fuente del archivo de respaldo");
       // Only files with the backup extension are offered in the dialog.
       fc.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Respaldos Bovino 4.0", "*.B40"));
       if(fc.getInitialFileName().endsWith(".B40")){
           
       }
       // The folder of the last backup opened is kept in the user preferences under lastDir; if it
       // no longer exists the home directory is used.
       Preferences prefs = Preferences.userNodeForPackage(this.getClass());
       String lastDirPath = prefs.get("lastDir", System.getProperty("user.home"));
       File lastDir = new File(lastDirPath);
       if (lastDir.exists()) {
           fc.setInitialDirectory(lastDir);
       } else {
           fc.setInitialDirectory(new File(System.getProperty("user.home")));
       }
       // A cancelled dialog gives null and the method returns, leaving the window as it was apart
       // from the disabled import button.
       file = fc.showOpenDialog(new Stage());
       if (file == null)
           return;
       // Remembered before the file is read, so the next dialog starts in this folder even if
       // reading fails.
       prefs.put("lastDir", file.getParent());
       int totalFincas = 0;
       long tamano = 0;
       String licenciaRespaldo = ""; 
       String licenciaCNT = ""; 
       String fecha = "";
       String hora = "";
       String total = "";
       String version = "";
       String archivo = "";
       if (file != null){
           try (BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath())))) {
                // The header has four lines: license, date and time, version, and the number of
                // farm lines that follow.
                for(int i=1; i<5; i++){
                    String linea = reader.readLine();
                    if (i == 1){
                        String datoLicencia = linea;
                        // The backup license joins characters 0 to 1 and 8 to 10 of the first
                        // line, five characters in all; a first line shorter than 11 characters
                        // throws StringIndexOutOfBoundsException, which this try does not catch.
                        licenciaRespaldo = datoLicencia.substring(0, 2) + datoLicencia.substring(8, 11); 
                    }
                    else if (i == 2){
                        String fechahora = linea;
                        // Date is the text up to the first space and time the rest from that
                        // space, so the time keeps its leading space; a line without a space makes
                        // indexOf give -1 and substring throw.
                        fecha = fechahora.substring(fechahora.indexOf(""), fechahora.indexOf(" "));
                        hora = fechahora.substring(fechahora.indexOf(" "), fechahora.length());
                    }                 
                    else if (i == 3){  
                        version = linea + ".";
                    }
                    else if (i == 4){
                        total = linea.trim();
                        // Number of farm lines that follow, which bounds the next loop.
                        totalFincas = Util.convertirAInteger(linea);
                    }
                }
                // Both lists are refilled on each file choice, so the table reflects the latest
                // backup only.
                listaFincas.clear();
                listaNumeroAsignado.clear();
                for (int i = 0; i< totalFincas; i++){
                    String linea = reader.readLine();
                    // Farm lines are pipe-separated: field 0 is the backup's farm number, 1 the
                    // name, 2 the address and 8 the update date; other fields are not read. A line
                    // with fewer than nine fields throws ArrayIndexOutOfBoundsException, which is
                    // not caught here.
                    String[] datosFinca = linea.split("\\|");
                    ImportarFincasModelo finca = new ImportarFincasModelo();
                    finca.setNumero(Integer.parseInt(datosFinca[0]));  
                    finca.setNombre(datosFinca[1]);
                    finca.setDireccion(datosFinca[2]);
                    finca.setActualizada(util.convertirFecha(datosFinca[8]));
                    // Farms start unchecked; the number to assign is derived from the backup
                    // license by obtenerNumeroFinca.
                    finca.setImportar(false);
                    finca.setNumeroAsignado(obtenerNumeroFinca(datosFinca[0], licenciaRespaldo));
                    listaFincas.add(finca);
                    // Stores the backup's own number, not the assigned one, as the value a
                    // rejected edit falls back to.
                    listaNumeroAsignado.add(Integer.parseInt(datosFinca[0]));
                } 
           } catch (IOException ex){
                // Read errors are reported and logged; rows read before the failure stay in
                // listaFincas and are still shown below.
                System.err.print(ex);
                modalUtil.mensajeError("Ocurrió un error al leer el archivo de respaldo.");
                util.guardarError(ex);
           }
           // Columns are bound only when at least one farm was read.
           if (!listaFincas.isEmpty()){
               ObservableList<ImportarFincasModelo> listFincas = FXCollections.observableArrayList(listaFincas);
               tablaImportarFincas.setEditable(true);
               tcNumero.setCellValueFactory(new PropertyValueFactory("numero"));
               tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
               tcDireccion.setCellValueFactory(new PropertyValueFactory("direccion"));
               tcActualizada.setCellValueFactory(new PropertyValueFactory("actualizada"));
               // Update date shown as day/month/year.
               tcActualizada.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>)
                    value -> new SimpleDateFormat("dd/MM/yyyy").format(value));

               tcImportar.setCellValueFactory(new PropertyValueFactory("importar"));
               // Each cell gets its own boolean property seeded from the model; the listener
               // writes changes back to the model and can undo them: farm 0 is refused, and an
               // older backup of a farm already in the database asks for confirmation and unchecks
               // the row unless the user accepts.
               tcImportar.setCellValueFactory(
               new Callback<TableColumn.CellDataFeatures<ImportarFincasModelo, Boolean>, ObservableValue<Boolean>>() {

                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ImportarFincasModelo, Boolean> param) {
                        ImportarFincasModelo finca = param.getValue();
                        // A new property is made on each call, so after refresh() the model field,
                        // not an earlier property, decides what the checkbox shows.
                        SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(finca.getImportar());
                        booleanProp.addListener(new ChangeListener<Boolean>() {

                          @Override
                          public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                              finca.setImportar(newValue);
                              // Farm number 0 is refused: the flag is reset and the table redrawn
                              // so the checkbox clears.
                              if (finca.getNumero() == 0 && newValue) {
                                  modalUtil.mensajeInformacion("La finca 0 (Demostrativa) no se permite importar!");
                                  finca.setImportar(false);
                                  tablaImportarFincas.refresh();
                              }
                              // actualizacionEsAnterior also records the farm in fincasSustituidas
                              // when name and address match, which later decides what borrarFincas
                              // deletes.
                              if (newValue && actualizacionEsAnterior(finca)) {
                                   // Looked up by the assigned number, the same key
                                   // actualizacionEsAnterior used, so it finds the farm that
                                   // matched.
                                   Finca fincaRegistrada = servicioFinca.obtenerPorNumero(Util.convertirAInteger(finca.getNumeroAsignado()));
                                   Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de actualizaciónde la finca "  + finca.getNumeroAsignado() + " (" + finca.getNombre() + ") en el respaldo es anterior a la fecha de actualización en la base de datos (" + 
                                           fincaRegistrada.getFechaActualizacion() + ") Aun así desea importar la finca?");
                                   // Any answer other than OK unchecks the row again.
                                   if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE){
                                       finca.setImportar(false);
                                       tablaImportarFincas.refresh();
                                   }

                              }
                          }
                      });
                      return booleanProp;
                   }
                });
               // Checkbox cells centred in the column.
               tcImportar.setCellFactory(new Callback<TableColumn<ImportarFincasModelo, Boolean>, TableCell<ImportarFincasModelo, Boolean>>() {

                    @Override
                    public TableCell<ImportarFincasModelo, Boolean> call(TableColumn<ImportarFincasModelo, Boolean> p) {
                        CheckBoxTableCell<ImportarFincasModelo, Boolean> cell = new CheckBoxTableCell<>();
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });

               tcNumeroAsignado.setCellValueFactory(new PropertyValueFactory("numeroAsignado"));
               // The assigned number is edited as plain text in the cell.
               tcNumeroAsignado.setCellFactory(TextFieldTableCell.forTableColumn());
               // On commit the new text is written to the model first and validated afterwards.
               tcNumeroAsignado.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ImportarFincasModelo, String>>() {
                   @Override
                   public void handle(TableColumn.CellEditEvent<ImportarFincasModelo, String> t) {
                       ((ImportarFincasModelo) t.getTableView().getItems().get(
                           t.getTablePosition().getRow())
                           ).setNumeroAsignado((String) t.getNewValue());
                       String valor = (String) t.getNewValue();
                       ImportarFincasModelo finca = (ImportarFincasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow());
                       int pos = t.getTablePosition().getRow();
                       // Digits only; the pattern also accepts an empty value. Otherwise the row
                       // reverts to the backup's own number from listaNumeroAsignado, taken by row
                       // position.
                       if (!valor.matches("\\d*")){
                            modalUtil.mensajeError("Debe ingresar unicamente números.");
                            String valorAnterior = (listaNumeroAsignado.get(pos)).toString();
                            ((ImportarFincasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow())).setNumeroAsignado(valorAnterior);
                            tablaImportarFincas.refresh();
                       } else {
                           // The user is asked only when the row is checked and the farm in the
                           // database is newer; declining clears the assigned number to an empty
                           // string.
                           if (listaFincas.get(pos).getImportar() && actualizacionEsAnterior(finca)){
                                // Looked up by the new number as typed.
                                Finca fincaBD = servicioFinca.obtenerPorNumero(Integer.valueOf(valor));
                                Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de actualizaciónde la finca "  + fincaBD.getNumero() + " (" + fincaBD.getNombre() + ") en el respaldo es anterior a la fecha de actualización en la base de datos (" + 
                                    fincaBD.getFechaActualizacion() + ") Aun así desea importar la finca?");
                                if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE){
                                    ((ImportarFincasModelo) t.getTableView().getItems().get(t.getTablePosition().getRow())).setNumeroAsignado("");
                                    tablaImportarFincas.refresh();
                                }
                           }
                       }
                   }
               }
            );
               // The observable list holds the same model objects as listaFincas, so edits in the
               // table reach listaFincas.
               tablaImportarFincas.setItems(listFincas);
               // Cell selection lets the number column be edited cell by cell.
               tablaImportarFincas.getSelectionModel().cellSelectionEnabledProperty().set(true);
           }
           
        }
        totalFincas = Util.convertirAInteger(total);
        txtArchivo.setText(file.getAbsolutePath());
        // Size in KB by integer division, e.g. 5000 bytes gives 4K.
        tamano = file.length()/1024;
        txtTamano.setText(Util.convertirAString(tamano) + "K");
        txtFecha.setText(fecha);
        txtHora.setText(hora);
        txtLicencia.setText(licenciaRespaldo);
        // With a read-only license the backup must come with a control file of the same base name
        // and extension .cnt whose license matches.
        if (file != null && EntradaDatos.LICENCIA_SOLO_LECTURA){
            String archivoCNT = file.getAbsolutePath();
            // Base path up to the last dot; e.g. copia.B40 becomes copia.cnt in the same folder.
            String archivoSinExtension = archivoCNT.substring(archivoCNT.indexOf(""), archivoCNT.lastIndexOf("."));
            archivoCNT = archivoSinExtension + ".cnt";
            File filecnt = new File(archivoCNT);
            if (filecnt.exists()){
                try (BufferedReader reader = new BufferedReader(new FileReader(new File(filecnt.getAbsolutePath())))) {
                    String linea = reader.readLine();
                    String random = linea.substring(513, 1024);
                    random = random.substring(random.indexOf(""), random.indexOf(0));
                    // The control file's license is everything from character 1025 of its first
                    // line to the end; the comparison ignores case.
                    licenciaCNT = linea.substring(1025, linea.length());
                    // A mismatch is the one path in this check that returns early and leaves the
                    // import button disabled; a missing or unreadable control file shows a message
                    // and the button is still enabled below.
                    if (!licenciaCNT.equalsIgnoreCase(licenciaRespaldo)){
                        modalUtil.mensajeError("No se permite importar fincas de otras licencias en una versión de solo lectura.");
                        reader.close();
                        btnImportar.setDisable(true);
                        return;
                    }
                } catch (IOException ex){
                    System.err.print(ex);
                    modalUtil.mensajeError("Ocurrió un error al leer el archivo de control (.cnt).");
                    util.guardarError(ex);
                }
            }
            else {
                modalUtil.mensajeError("No se encuentra el archivo de control (.cnt).");
            }
        }
        // Enabled for any path that reaches here, including one where the backup could not be
        // read.
        btnImportar.setDisable(false);
   }
   
    /**
    * Marca la casilla de seleccionar fincas
    * @param event El evento llama al metodo
    */
    @FXML
    public void mostrarPantallaSeleccionarFincasControlador(ActionEvent event){
        // Only checks the selection box.
        seleccionarFincas.setSelected(true);
    }
   
    /**
    * Procesa cada linea del archivo de respaldo y la importa en la base de datos
    * @param evento El evento llama al metodo
    */
    @FXML
    public void importar(ActionEvent evento){
        // Runs on the JavaFX thread and reads the whole backup synchronously; the wait cursor is
        // set on the window that holds the button.
        lblMensaje.setVisible(true);
        lblMensaje.setText("");
        Stage actualStage = (Stage)((Node)evento.getSource()).getScene().getWindow();
        actualStage.getScene().setCursor(Cursor.WAIT);
        // The label text is set through runLater.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lblMensaje.setText("Inicio proceso importacion...");
            }
        });
        Long millis = 0L;
        // Reset on each run so an earlier failed run does not block borrarFincas.
        errorImportacion = false;
        // Counts every line read, header and farm lines included, for the closing message.
        int count = 0;
        int totalFincas = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath())))) {
            // Skips the four header lines, reading the farm count from the fourth.
            for(int i=1; i<5; i++){
                String linea = reader.readLine();
                count ++;
                if (i == 4){
                    String total = linea.trim();
                    totalFincas = Util.convertirAInteger(linea);
                }
            }
            // Skips the farm lines already shown in the table; the rest of the file is table rows.
            for (int i = 0; i< totalFincas; i++){
                String linea = reader.readLine();
                count ++;
             } 
            // Timing of the first table starts here.
            horaInicio = System.currentTimeMillis();
            String linea;
            while((linea = reader.readLine()) != null){
                count++;
                // Each line is one statement of the backup; procesarImport decides from its table
                // name what to do with it.
                procesarImport(linea);
            }  
            // Rows still queued for the last table are written here, since no later table change
            // flushes them.
            if (!queries.isEmpty())
                guardarTabla();
            System.out.println("Duracion total: " + duracionTotal/1000);
            // Replaced farms are deleted only if no table failed its row-count check; an
            // IOException also skips deletion.
            if (!errorImportacion)
                borrarFincas();
        } catch (IOException ex){
            // Read failures are reported and logged; rows saved or flushed before the failure stay
            // in the database.
            System.err.print(ex);
            modalUtil.mensajeError("Ocurrió un error al leer el archivo de respaldo.");
            util.guardarError(ex);
        }
        actualStage.getScene().setCursor(Cursor.DEFAULT);
        // Shown even after a read failure; the count includes header and farm lines.
        modalUtil.mensajeInformacion("Archivo de respaldo procesado. Se leyeron un total de " + count + " lineas.");
    }
   
    /**
     * Closes the window that holds the button, without importing.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage)((Node)event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    /** 
     * Obtener el numero de finca que se va a importar, de acuerdo al pais de la licencia del respaldo
     * y la licencia de el usuario actual
     * @param finca número de finca en el respaldo
     * @param licenciaRespaldo número de licencia del respaldo
     * @return El numero que se asigna a la finca cuando se importa
     */
    public String obtenerNumeroFinca (String finca, String licenciaRespaldo){
        // The backup's farm number, returned unchanged when the backup carries this installation's
        // license.
        Integer nuevoNumero = Util.convertirAInteger(finca);
        Integer numeroMaximo = 0;
        Integer licencia = 0;
        Integer numeroPais = 0;
        // For another license the number is built from the license: country number times 100000000
        // when the country differs, plus license number times 10000, plus the farm number. E.g.
        // license XY123 in this installation's country with farm 5 gives 1230005; with a foreign
        // country numbered 2 the result is 201230005.
        if (!licenciaRespaldo.equals(EntradaDatos.LICENCIA_CODIGO)){
            String codigoPais = licenciaRespaldo.substring(0,2);    
            // lastIndexOf("") equals the length, so this takes everything after the two-letter
            // country code.
            String numeroLic = licenciaRespaldo.substring(2, licenciaRespaldo.lastIndexOf(""));
            Pais pais = servicioPais.obtenerPorCodigo(codigoPais);
            // Only the first two letters of both licenses are compared.
            if (!codigoPais.equals(EntradaDatos.LICENCIA_CODIGO.subSequence(0,2)))
                numeroPais = pais.getNumero()*100000000;
            // Integer arithmetic: the sum fits an int only while it stays at or below 2147483647,
            // e.g. a country number up to 21 with small license and farm numbers.
            licencia = Util.convertirAInteger(numeroLic)*10000;
            nuevoNumero = numeroPais + licencia + nuevoNumero;
            return Util.convertirAString(nuevoNumero);
        }
        return finca;
    }
    /**
    * Metodo generico para procesar los inserts del respaldo y almacenarlos en la base de datos
    * @param linea Linea del respaldo
    */    
public void procesarImport(String linea){
        // Identity toggle statements in the backup carry no row and are ignored.
        if (linea.contains("SET IDENTITY_INSERT")) 
            return;
        // Lines have the form INSERT INTO schema.Tabla(campos) VALUES(valores): the table is the
        // text between the first dot and the first parenthesis, the columns sit inside the first
        // pair of parentheses, and the values run from after VALUES( to the last parenthesis.
        String tabla = linea.substring (linea.indexOf(".")+1, linea.indexOf("("));
        String campos = linea.substring(linea.indexOf("(")+1, linea.indexOf(")"));
        String values = linea.substring(linea.indexOf("VALUES(")+7, linea.lastIndexOf(")"));
        // Single quotes become double quotes so CSVReader, whose default quote character is the
        // double quote, keeps commas inside text values together; e.g. 5,'Lola, negra',null is
        // read as three fields.
        values = values.replace("'", "\"");
        LinkedHashMap<String, String> datos = new LinkedHashMap<>();
        LinkedHashMap<String, String> tipos = new LinkedHashMap<>();
        // While importarFinca is false, lines of tables other than Finca are dropped here, before
        // any table-change handling.
        if (!importarFinca && !tabla.equalsIgnoreCase("Finca"))
            return;
        // First line of a new table: the previous table's queue is flushed, then id maps are built
        // for the tables whose rows were queued as SQL, because their new ids are only known once
        // they are in the database.
        if (!tabla.equals(tablaActual)){
            if (!queries.isEmpty())
                guardarTabla();
            // Animals read back for the farm are paired with listaAnimal by position, which relies
            // on obtenerPorFinca returning them in insertion order; a different count sets
            // errorImportacion and drops this line.
            if (tablaActual.equalsIgnoreCase("Animal")){
                List<Animal> animalesGuardados = servicioAnimal.obtenerPorFinca(fincaGuardada.getId());
                if (animalesGuardados != null) {
                    if (animalesGuardados.size() != listaAnimal.size()) {
                        modalUtil.mensajeError("Error procesando tabla Animal. No coincide el numero de registros.");
                        errorImportacion = true;
                        // Returns before tablaActual is updated, so the next line of the new table
                        // runs this block again.
                        return;
                    }
                    for (int i = 0; i < animalesGuardados.size(); i++) {
                        Animal animalGuardado = animalesGuardados.get(i);
                        Animal animal = listaAnimal.get(i);
                        animales.put(animal.getId(), animalGuardado.getId());
                    }
                    // Madres rows saved earlier for the farm are read back and their idAnimal
                    // replaced through animales, by UPDATE statements flushed at once; Madres come
                    // before Animal in the file, so their animal link can only be translated here.
                    List<Madres> madresGuardadas = servicioMadres.obtenerConIdAnimal(fincaGuardada.getId());
                    if (madresGuardadas != null) {
                        for (int i = 0; i < madresGuardadas.size(); i++) {
                            Madres madre = madresGuardadas.get(i);
                            // An id missing from animales gives null, which the concatenation
                            // writes as the text null.
                            madre.setIdAnimal(animales.get(madre.getIdAnimal()));
                            String lineaUpdate = "UPDATE VAMPP.MADRES SET idAnimal = " + madre.getIdAnimal() + " WHERE id = " + madre.getId();
                            queries.add(lineaUpdate);
                        }
                        guardarTabla();
                    }
                    // Same rewrite for Padres, flushed as its own batch.
                    List<Padres> padresGuardados = servicioPadres.obtenerConIdAnimal(fincaGuardada.getId());
                    if (padresGuardados != null) {
                        for (int i = 0; i < padresGuardados.size(); i++) {
                            Padres padre = padresGuardados.get(i);
                            padre.setIdAnimal(animales.get(padre.getIdAnimal()));
                            String lineaUpdate = "UPDATE VAMPP.PADRES SET idAnimal = " + padre.getIdAnimal() + " WHERE id = " + padre.getId();
                            queries.add(lineaUpdate);
                        }
                        guardarTabla();
                    }
                }
            }         
            // Same pairing for Reproductivo, which fills reproductivos for the diagnosis and
            // treatment tables that follow.
            if (tablaActual.equalsIgnoreCase("Reproductivo")){
                List<Reproductivo> reproductivoGuardados = servicioReproductivo.obtenerPorFinca(fincaGuardada.getId());
                if (reproductivoGuardados != null){
                    if (reproductivoGuardados.size() != listaReproductivo.size()){
                       modalUtil.mensajeError("Error procesando tabla Reproductivo. No coincide el numero de registros.");
                       errorImportacion = true;
                       return;
                    }
                    for (int i = 0; i<reproductivoGuardados.size(); i++){
                        Reproductivo reproductivoGuardado = reproductivoGuardados.get(i);
                        Reproductivo reproductivo = listaReproductivo.get(i);
                        reproductivos.put(reproductivo.getId(), reproductivoGuardado.getId());
                    }
                }
            }
            // Same pairing for Enfermedad, filling enfermedades for DiagnosticoEnfermedad and
            // TratamientoEnfermedad.
            if (tablaActual.equalsIgnoreCase("Enfermedad")){
                List<Enfermedad> enfermedadGuardados = servicioEnfermedad.obtenerPorFinca(fincaGuardada.getId());
                if (enfermedadGuardados != null){
                    if (enfermedadGuardados.size() != listaEnfermedad.size()){
                       modalUtil.mensajeError("Error procesando tabla Enfermedad. No coincide el numero de registros.");
                       errorImportacion = true;
                       return;
                     }
                     for (int i = 0; i<enfermedadGuardados.size(); i++){
                        Enfermedad enfermedadGuardado = enfermedadGuardados.get(i);
                        Enfermedad enfermedad = listaEnfermedad.get(i);
                        enfermedades.put(enfermedad.getId(), enfermedadGuardado.getId());
                    }
                }
            }
            // Same pairing for FechaLeche, filling fechaLeches for CalculoLeche and CalculoPDC.
            if (tablaActual.equalsIgnoreCase("FechaLeche")){
                List<FechaLeche> fechaLecheGuardados = servicioFechaLeche.obtenerPorFinca(fincaGuardada.getId());
                if (fechaLecheGuardados != null){
                    if (fechaLecheGuardados.size() != listaFechaLeche.size()){
                       modalUtil.mensajeError("Error procesando tabla FechaLeche. No coincide el numero de registros.");
                       errorImportacion = true;
                       return;
                     }
                     for (int i = 0; i<fechaLecheGuardados.size(); i++){
                        FechaLeche fechaLecheGuardada = fechaLecheGuardados.get(i);
                        FechaLeche fechaLeche = listaFechaLeche.get(i);
                        fechaLeches.put(fechaLeche.getId(), fechaLecheGuardada.getId());
                    }
                }
            }    
            // Same pairing for FechaMedida, filling fechaMedidas for Medida.
            if (tablaActual.equalsIgnoreCase("FechaMedida")){
                List<FechaMedida> fechaMedidaGuardados = servicioFechaMedida.obtenerPorFinca(fincaGuardada.getId());
                if (fechaMedidaGuardados != null){
                    if (fechaMedidaGuardados.size() != listaFechaMedida.size()){
                       modalUtil.mensajeError("Error procesando tabla FechaMedida. No coincide el numero de registros.");
                       errorImportacion = true;
                       return;
                     }
                     for (int i = 0; i<fechaMedidaGuardados.size(); i++){
                        FechaMedida fechaMedidaGuardada = fechaMedidaGuardados.get(i);
                        FechaMedida fechaMedida = listaFechaMedida.get(i);
                        fechaMedidas.put(fechaMedida.getId(), fechaMedidaGuardada.getId());
                    }
                }
            }    
            // Same pairing for Parto, filling partos for Crias.
            if (tablaActual.equalsIgnoreCase("Parto")){
                List<Parto> partoGuardados = servicioParto.obtenerPorFinca(fincaGuardada.getId());
                if (partoGuardados != null){
                    if (partoGuardados.size() != listaParto.size()){
                        modalUtil.mensajeError("Error procesando tabla Parto. No coincide el numero de registros.");
                        errorImportacion = true;
                        return;
                    }
                    for (int i = 0; i<partoGuardados.size(); i++){
                        Parto partoGuardado = partoGuardados.get(i);
                        Parto parto = listaParto.get(i);
                        partos.put(parto.getId(), partoGuardado.getId());
                    }
                }
            }    
            // Same pairing for Madres, filling madres so Animal rows can translate IdMadre.
            if (tablaActual.equalsIgnoreCase("Madres")){
                List<Madres> madresGuardadas = servicioMadres.obtenerPorFinca(fincaGuardada.getId());
                if (madresGuardadas != null){
                    if (madresGuardadas.size() != listaMadres.size()){
                        modalUtil.mensajeError("Error procesando tabla Madres. No coincide el numero de registros.");
                        errorImportacion = true;
                        return;
                    }
                    for (int i = 0; i<madresGuardadas.size(); i++){
                        Madres madresGuardado = madresGuardadas.get(i);
                        Madres madre = listaMadres.get(i);
                        madres.put(madre.getId(), madresGuardado.getId());
                    }
                }
            } 
            // Same pairing for Padres, filling padres so Animal rows can translate IdPadre.
            if (tablaActual.equalsIgnoreCase("Padres")){
                List<Padres> padresGuardados = servicioPadres.obtenerPorFinca(fincaGuardada.getId());
                if (padresGuardados != null){
                    if (padresGuardados.size() != listaPadres.size()){
                        modalUtil.mensajeError("Error procesando tabla Padres. No coincide el numero de registros.");
                        errorImportacion = true;
                        return;
                    }
                    for (int i = 0; i<padresGuardados.size(); i++){
                        Padres padresGuardado = padresGuardados.get(i);
                        Padres padre = listaPadres.get(i);
                        padres.put(padre.getId(), padresGuardado.getId());
                    }
                }
            }
            // Time spent on the finished table, printed as minutes:seconds; e.g. 125000 ms prints
            // 2:5.
            Long duracion = System.currentTimeMillis();
            duracion = duracion - horaInicio;
            duracionTotal = duracionTotal + duracion;
            horaInicio = System.currentTimeMillis();
            System.out.println(tablaActual + ": (" + duracion/1000/60 + ":" + (duracion/1000)%60 + ") --> " + duracion);
            System.out.println("Procesando tabla " + tabla);
            // Only here does the new table become current.
            tablaActual = tabla;
        }
        try {    
            // Values and column names are each parsed as one CSV line and paired by position into
            // datos, in column order.
            CSVReader reader = new CSVReader(new StringReader(values));
            String[] valores = reader.readNext();
            reader = new CSVReader(new StringReader(campos));    
            String[] nombreCampos = reader.readNext();
            String nombreCampo = "";
            for (int i = 0; i < nombreCampos.length; i++) {
                nombreCampo = nombreCampos[i];
                // Column names get an upper-case first letter, e.g. idAnimal becomes IdAnimal, the
                // key form obtenerEntidad looks up; lastIndexOf("") is the length, so the rest of
                // the name is kept.
                nombreCampo = nombreCampo.substring(0, 1).toUpperCase() + nombreCampo.substring(1, nombreCampo.lastIndexOf(""));
                // The literal null, in any case, is stored as a Java null. Fewer values than
                // columns throws; the exception is logged below and processing goes on with the
                // entries read so far.
                datos.put(nombreCampo, valores[i].equalsIgnoreCase("null") ? null : valores[i]);
            }
        } catch (Exception ex){
            System.err.print(ex);
            util.guardarError(ex);
        } 
        
        /* Procesar tablas catalogos */
        if (tabla.equalsIgnoreCase("Finca")){
            // A Finca line starts a new farm block; per-farm state is reset before the row is
            // read, so maps and lists of the previous farm cannot reach the new one.
            inicializarFinca();
            Finca finca = new Finca();
            obtenerEntidad(datos, tipos, Finca.class, finca);
            numeroFinca = finca.getNumero();
            
            // An unchecked farm leaves importarFinca false, so the lines up to the next Finca line
            // are dropped.
            if(!importarFinca(finca)) return;
            
            // Takes the number assigned in the table, matched by the backup's number; e.g. backup
            // farm 5 assigned 1230005 is saved as 1230005.
            listaFincas.forEach(f ->{
                if(f.getNumero().equals(finca.getNumero())){
                    finca.setNumero(Integer.valueOf(f.getNumeroAsignado()));
                                   
                }
            });
                numeroFinca = finca.getNumero();
                // The backup's localization id is kept so the right Localizacion row can be linked
                // later.
                oldIdLocalizacion = finca.getIdLocalizacion();
                // Area, localization, owner and grouping ids point to backup rows not yet saved,
                // so they are cleared here and set again when those tables arrive.
                finca.setIdArea(null);
                finca.setIdLocalizacion(null);
                finca.setIdPropietario(null);
                finca.setIdAgrupacion(null);
                fincaGuardada = servicioFinca.guardarFinca(finca);
                UsuarioFinca usuarioFinca = new UsuarioFinca();
                // EntradaDatos.USUARIO_SISTEMA is given access type 1 to the new farm.
                usuarioFinca.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
                usuarioFinca.setIdFinca(fincaGuardada.getId());
                usuarioFinca.setTipoAcceso(1);
                servicioUsuarioFinca.guardar(usuarioFinca);
                // Standard column settings and a fixed set of goals are copied for the new farm;
                // copiarMetasNuevas writes through guardarTabla at once.
                servicioColumna.copiarColumnaEstandar(fincaGuardada.getId());
                copiarMetasNuevas(fincaGuardada.getId());
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        lblMensaje.setText("Procesando finca " + finca.getNumero());
                    }
                });
             
            return;
        }
        
        // Each saved owner, area or grouping is set on fincaGuardada and the farm is updated right
        // away, so a later row of the same table replaces the earlier link.
        if(tabla.equalsIgnoreCase("Propietario")){
            Propietario propietario = new Propietario();
            obtenerEntidad(datos, tipos, Propietario.class, propietario);
            propietarioGuardado = servicioPropietario.guardar(propietario);
            fincaGuardada.setIdPropietario(propietarioGuardado.getId());
            fincaGuardada = servicioFinca.actualizar(fincaGuardada);
            return;
        }

        if(tabla.equalsIgnoreCase("Area")){
            Area area = new Area();
            obtenerEntidad(datos, tipos, Area.class, area);
            areaGuardada = servicioArea.guardar(area);
            fincaGuardada.setIdArea(areaGuardada.getId());
            fincaGuardada = servicioFinca.actualizar(fincaGuardada);
            return;
        }
        
         // Attached to the new farm and not mapped; no later branch looks it up by id.
         if(tabla.equalsIgnoreCase("PlantaLeche")){
             PlantaLeche plantaLeche = new PlantaLeche();
             obtenerEntidad(datos, tipos, PlantaLeche.class, plantaLeche);
             plantaLeche.setIdFinca(fincaGuardada.getId());
             servicioPlantaLeche.guardar(plantaLeche);
                 return;
        }

        // Every localization is saved and mapped; only the one whose backup id equals the farm's
        // original localization becomes the farm's location, the others serve Comercio rows.
        if(tabla.equalsIgnoreCase("Localizacion")){
            Localizacion localizacion = new Localizacion();
            Integer oldId = obtenerEntidad(datos, tipos, Localizacion.class, localizacion);
            Localizacion localizacionGuardada = servicioLocalizacion.guardar(localizacion);
            localizaciones.put(oldId, localizacionGuardada.getId());          
            if (oldId.equals(oldIdLocalizacion)){
                fincaGuardada.setIdLocalizacion(localizacionGuardada.getId());
                fincaGuardada = servicioFinca.actualizar(fincaGuardada);
            }
            return;
        }

        if(tabla.equalsIgnoreCase("Agrupacion")){
            Agrupacion agrupacion = new Agrupacion();
            obtenerEntidad(datos, tipos, Agrupacion.class, agrupacion);
            if(agrupacion!=null){
                agrupacionGuardada = servicioAgrupacion.guardar(agrupacion);
                fincaGuardada.setIdAgrupacion(agrupacionGuardada.getId());
                fincaGuardada = servicioFinca.actualizar(fincaGuardada);   
            }
            return;
        }
            
        // Its localization is translated through localizaciones, so Localizacion lines must come
        // first; an unknown id becomes null.
        if (tabla.equalsIgnoreCase("Comercio")) {
            Comercio comercio = new Comercio();
            Integer oldId = obtenerEntidad(datos, tipos, Comercio.class, comercio);
            comercio.setIdFinca(fincaGuardada.getId());
            Integer idLocalizacionAnterior = comercio.getIdLocalizacion();
            comercio.setIdLocalizacion(localizaciones.get(idLocalizacionAnterior));
           
            Comercio comercioGuardado = servicioComercio.guardar(comercio);
            comercios.put(oldId, comercioGuardado.getId());

            return;
        }

        // From this branch on there are two write modes: with TIPO_CONEXION_BD set to API each row
        // goes through its service at once; otherwise armarConsulta turns it into SQL and it is
        // queued, the queue being flushed first when it already holds NUMERO_INSERTS_PORLOTE
        // statements.
        if (tabla.equalsIgnoreCase("Configuracion")) {
            Configuracion configuracion = new Configuracion();
            obtenerEntidad(datos, tipos, Configuracion.class, configuracion);
            configuracion.setIdFinca(fincaGuardada.getId());
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioConfiguracion.guardar(configuracion);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)) {
                    guardarTabla();
                }
                // datos still holds the backup's values, and armarConsulta builds the SQL from
                // datos, not from the entity, so foreign keys must be replaced in datos as well.
                datos.replace("IdFinca", configuracion.getIdFinca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }      

        // Saved immediately and mapped, because Alimentacion rows refer to it.
        if (tabla.equalsIgnoreCase("Alimento")) {
            Alimento alimentoFinca = new Alimento();
            Integer oldId = obtenerEntidad(datos, tipos, Alimento.class, alimentoFinca);

            alimentoFinca.setIdFinca(fincaGuardada.getId());
            Alimento alimentoGuardado = servicioAlimento.guardar(alimentoFinca);
            
            alimento.put(oldId, alimentoGuardado.getId());
            
            return;
        } 

        // Saved immediately and mapped for GrupoAlimentacion.
        if (tabla.equalsIgnoreCase("EstrategiaAlimentacion")) {
            EstrategiaAlimentacion estrategia = new EstrategiaAlimentacion();
            Integer oldId = obtenerEntidad(datos, tipos, EstrategiaAlimentacion.class, estrategia);

            estrategia.setIdFinca(fincaGuardada.getId());

            EstrategiaAlimentacion estrategiaGuardada = servicioEstrategiaAlimentacion.guardar(estrategia);

            estrategiaAlimentacion.put(oldId, estrategiaGuardada.getId());
            
            return;
        }
        
        // Strategy id translated; a strategy not yet seen gives null.
        if (tabla.equalsIgnoreCase("GrupoAlimentacion")) {
            GrupoAlimentacion grupo = new GrupoAlimentacion();
            Integer oldId = obtenerEntidad(datos, tipos, GrupoAlimentacion.class, grupo);
            grupo.setIdEstrategia(estrategiaAlimentacion.get(grupo.getIdEstrategia()));

            GrupoAlimentacion grupoAlimentacionGuardado = servicioGrupoAlimentacion.guardar(grupo);
            
            grupoAlimentacion.put(oldId, grupoAlimentacionGuardado.getId());
            
            return;            
        }
        
        // Group translated through grupoAlimentacion, then saved and mapped.
        if (tabla.equalsIgnoreCase("CriterioAlimentacion")) {
            CriterioAlimentacion criterio = new CriterioAlimentacion();
            Integer oldId = obtenerEntidad(datos, tipos, CriterioAlimentacion.class, criterio);

            criterio.setIdGrupoAlimentacion(grupoAlimentacion.get(criterio.getIdGrupoAlimentacion()));
            
            CriterioAlimentacion criterioAlimentacionGuardado = servicioCriterioAlimentacion.guardar(criterio);
            
            criterioAlimentacion.put(oldId, criterioAlimentacionGuardado.getId());
            
            return;
        }

        // Both its group and its food are translated; the saved row is not mapped, since no later
        // branch refers to it.
        if (tabla.equalsIgnoreCase("Alimentacion")) {
            Alimentacion nuevaAlimentacion = new Alimentacion();
            obtenerEntidad(datos, tipos, Alimentacion.class, nuevaAlimentacion);

            nuevaAlimentacion.setIdGrupoAlimentacion(grupoAlimentacion.get(nuevaAlimentacion.getIdGrupoAlimentacion()));
            nuevaAlimentacion.setIdAlimento(alimento.get(nuevaAlimentacion.getIdAlimento()));
                    
            Alimentacion alimentacionGuardada = servicioAlimentacion.guardar(nuevaAlimentacion);

            return;            
        }

        // Its animal is translated through animales, which is only filled once the Animal table
        // ends; if this table comes earlier in the file the animal becomes null.
        if (tabla.equalsIgnoreCase("ExcepcionAlimentacion")) {
            ExcepcionAlimentacion excepcionAlimentacion = new ExcepcionAlimentacion();
            obtenerEntidad(datos, tipos, ExcepcionAlimentacion.class, excepcionAlimentacion);

            excepcionAlimentacion.setIdGrupoAlimentacion(grupoAlimentacion.get(excepcionAlimentacion.getIdGrupoAlimentacion()));
            excepcionAlimentacion.setIdAnimal(animales.get(excepcionAlimentacion.getIdAnimal()));
                
            ExcepcionAlimentacion excepcionAlimentacionGuardada = servicioExcepcionAlimentacion.guardar(excepcionAlimentacion);

            return;            
        }

        // Animal and funcionario translated; mapped for Embrion.
        if (tabla.equalsIgnoreCase("EmbrionVaca")) {
            EmbrionVaca embrionVaca = new EmbrionVaca();
            Integer oldId = obtenerEntidad(datos, tipos, EmbrionVaca.class, embrionVaca);
            embrionVaca.setIdAnimal(animales.get(embrionVaca.getIdAnimal()));
            embrionVaca.setIdFuncionario(funcionarios.get(embrionVaca.getIdFuncionario()));
                    
            EmbrionVaca embrionVacaGuardado = servicioEmbrionVaca.guardar(embrionVaca);
            
            embrionesVaca.put(oldId, embrionVacaGuardado.getId());
            
            return;
        }
        
        // References are translated only when present, so a null in the backup stays null instead
        // of being looked up.
        if (tabla.equalsIgnoreCase("Embrion")) {
            Embrion embrion = new Embrion();
            Integer oldId = obtenerEntidad(datos, tipos, Embrion.class, embrion);
            embrion.setIdFinca(fincaGuardada.getId());
            Integer oldIdComercio = embrion.getIdComercio();
            Integer oldIdEmbrionVaca = embrion.getIdEmbrionVaca();
            Integer oldIdAnimal = embrion.getIdAnimal();
            if (oldIdAnimal != null)
                embrion.setIdAnimal(animales.get(oldIdAnimal));
            if (oldIdComercio != null)
                embrion.setIdComercio(comercios.get(oldIdComercio));
            if (oldIdEmbrionVaca != null)
                embrion.setIdEmbrionVaca(embrionesVaca.get(oldIdEmbrionVaca));
            Embrion embrionGuardado = servicioEmbrion.guardar(embrion);
             
            embriones.put(oldId, embrionGuardado.getId());
            
            return;
        }

            // Attached to the new farm and saved; not mapped.
            if (tabla.equalsIgnoreCase("Establecimiento")) {
                Establecimiento establecimiento = new Establecimiento();
                obtenerEntidad(datos, tipos, Establecimiento.class, establecimiento);
                
                establecimiento.setIdFinca(fincaGuardada.getId());

                servicioEstablecimiento.guardar(establecimiento);

                return;
            }
        
            // Its breed association is translated only when set, so AsociacionRaza lines must come
            // first; mapped for EmbrionVaca and Servicio.
            if (tabla.equalsIgnoreCase("Funcionario")) {
                Funcionario funcionario = new Funcionario();
                Integer oldId = obtenerEntidad(datos, tipos, Funcionario.class, funcionario);
                
                funcionario.setIdFinca(fincaGuardada.getId());
                if (funcionario.getIdAsociacionRaza() != null) {
                    funcionario.setIdAsociacionRaza(asociacionRaza.get(funcionario.getIdAsociacionRaza()));
                }
                
                Funcionario funcionarioGuardado = servicioFuncionario.guardar(funcionario);
                
                funcionarios.put(oldId, funcionarioGuardado.getId());
                
                return;
            }
               
            // Attached to the new farm; not mapped, since no later branch looks it up.
            if (tabla.equalsIgnoreCase("FechaClasificacionLineal")) {
                FechaClasificacionLineal fechaClasificacionLineal = new FechaClasificacionLineal();
                obtenerEntidad(datos, tipos, FechaClasificacionLineal.class, fechaClasificacionLineal);
                
                fechaClasificacionLineal.setIdFinca(fincaGuardada.getId());

                if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                    servicioFechaClasificacionLineal.guardar(fechaClasificacionLineal);
                } else {
                    if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                        guardarTabla();
                    }
                    datos.replace("IdFinca", fechaClasificacionLineal.getIdFinca().toString());
                    queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
                }
                return;
            }
               
            // Listed before saving or queuing, and the backup id is put back on the entity
            // afterwards, so the pairing at the table change maps backup id to the id read back.
            if (tabla.equalsIgnoreCase("FechaLeche")) {
                FechaLeche fechaLeche = new FechaLeche();
                Integer oldId = obtenerEntidad(datos, tipos, FechaLeche.class, fechaLeche);
                
                fechaLeche.setIdFinca(fincaGuardada.getId());
                listaFechaLeche.add(fechaLeche);
                
                if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                    servicioFechaLeche.guardar(fechaLeche);
                } else {
                    if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                        guardarTabla();
                    }
                    datos.replace("IdFinca", fechaLeche.getIdFinca().toString());                
                    queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));

                }
                // Restores the backup id for the pairing in the table-change block.
                fechaLeche.setId(oldId);
                return;
            }
        
            // Same handling as FechaLeche, feeding fechaMedidas for Medida.
            if (tabla.equalsIgnoreCase("FechaMedida")) {
                FechaMedida fechaMedida = new FechaMedida();
                Integer oldId = obtenerEntidad(datos, tipos, FechaMedida.class, fechaMedida);
                
                fechaMedida.setIdFinca(fincaGuardada.getId());
                listaFechaMedida.add(fechaMedida);
                if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                   servicioFechaMedida.guardar(fechaMedida);
                } else {
                    if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                        guardarTabla();
                    }
                    datos.replace("IdFinca", fechaMedida.getIdFinca().toString());
                    queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
                    
                }

                fechaMedida.setId(oldId);
                return;
            }
        
        // FechaLeche ids come from fechaLeches, filled when the FechaLeche table ended.
        if (tabla.equalsIgnoreCase("CalculoLeche")) {
            CalculoLeche calculoLeche = new CalculoLeche();
            obtenerEntidad(datos, tipos, CalculoLeche.class, calculoLeche);

            calculoLeche.setIdFechaLeche(fechaLeches.get(calculoLeche.getIdFechaLeche()));
                
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioCalculoLeche.guardar(calculoLeche);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                String IdFechaLeche = calculoLeche.getIdFechaLeche().toString();
                datos.replace("IdFechaLeche", IdFechaLeche);
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        
        // Same translation of the FechaLeche id as CalculoLeche.
        if (tabla.equalsIgnoreCase("CalculoPDC")) {
            CalculoPDC calculoPDC = new CalculoPDC();
            obtenerEntidad(datos, tipos, CalculoPDC.class, calculoPDC);
    
            calculoPDC.setIdFechaLeche(fechaLeches.get(calculoPDC.getIdFechaLeche()));
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioCalculoPDC.guardar(calculoPDC);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                String IdFechaLeche = calculoPDC.getIdFechaLeche().toString();
                datos.replace("IdFechaLeche", IdFechaLeche);
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Saved directly and mapped, because GrupoCMT rows need its new id.
        if  (tabla.equalsIgnoreCase("FechaCMT")) {
            FechaCMT fechaCMT = new FechaCMT();
            Integer oldId = obtenerEntidad(datos, tipos, FechaCMT.class, fechaCMT);
            
            if (fechaCMT != null) {
                fechaCMT.setIdFinca(fincaGuardada.getId());               

                FechaCMT fechaCMTGuardada = servicioFechaCMT.guardar(fechaCMT);

                fechaCmts.put(oldId, fechaCMTGuardada.getId());
            }

            return;
        }      
        
        // FechaCMT id translated through fechaCmts before saving or queuing.
        if (tabla.equalsIgnoreCase("GrupoCMT")) {
            GrupoCMT grupoCMT = new GrupoCMT();
            obtenerEntidad(datos, tipos, GrupoCMT.class, grupoCMT);

            grupoCMT.setIdFechaCMT(fechaCmts.get(grupoCMT.getIdFechaCMT()));
                          
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioGrupoCMT.guardar(grupoCMT);
                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }                          
                datos.replace("IdFechaCMT", grupoCMT.getIdFechaCMT().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        
        // Attached to the new farm; not mapped.
        if (tabla.equalsIgnoreCase("FechaPeso")) {
            FechaPeso fechaPeso = new FechaPeso();
            obtenerEntidad(datos, tipos, FechaPeso.class, fechaPeso);
            
            fechaPeso.setIdFinca(fincaGuardada.getId());         

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioFechaPeso.guardar(fechaPeso);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", fechaPeso.getIdFinca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));            
            }
            return;
        }      
        
        // Attached to the new farm; not mapped.
        if (tabla.equalsIgnoreCase("FechaCondicionCorporal")) {
            FechaCondicionCorporal fechaCondicion = new FechaCondicionCorporal();
            obtenerEntidad(datos, tipos, FechaCondicionCorporal.class, fechaCondicion);
            
            fechaCondicion.setIdFinca(fincaGuardada.getId());         

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioFechaCondicionCorporal.guardar(fechaCondicion);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", fechaCondicion.getIdFinca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));          
            }
            return;
        }      
        
        // Attached to the new farm; not mapped.
        if (tabla.equalsIgnoreCase("Grupo")) {                
            Grupo grupo = new Grupo();
            obtenerEntidad(datos, tipos, Grupo.class, grupo);       
            grupo.setIdFinca(fincaGuardada.getId());
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioGrupo.guardar(grupo);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", grupo.getIdFinca().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        
        // Attached to the new farm; not mapped.
        if (tabla.equalsIgnoreCase("GrupoAnalisis")) {                
            GrupoAnalisis grupoAnalisis = new GrupoAnalisis();
            obtenerEntidad(datos, tipos, GrupoAnalisis.class, grupoAnalisis);  
            grupoAnalisis.setIdFinca(fincaGuardada.getId());
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioGrupoAnalisis.guardar(grupoAnalisis);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", grupoAnalisis.getIdFinca().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        

        // Attached to the new farm; not mapped.
        if (tabla.equalsIgnoreCase("GrupoLotes")) {
            GrupoLotes grupoLotes = new GrupoLotes();
            obtenerEntidad(datos, tipos, GrupoLotes.class, grupoLotes);
            grupoLotes.setIdFinca(fincaGuardada.getId());

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioGrupoLotes.guardar(grupoLotes);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", grupoLotes.getIdFinca().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }    
        
        // Saved directly and mapped for AsociacionRaza.
        if (tabla.equalsIgnoreCase("GrupoRacial")) {
            GrupoRacial nuevoGrupoRacial = new GrupoRacial();
            Integer oldId = obtenerEntidad(datos, tipos, GrupoRacial.class, nuevoGrupoRacial);

            nuevoGrupoRacial.setIdFinca(fincaGuardada.getId());
            
            GrupoRacial grupoRacialGuardado = servicioGrupoRacial.guardar(nuevoGrupoRacial);

            grupoRacial.put(oldId, grupoRacialGuardado.getId());

            return;
        }

        
        // Group translated through grupoRacial; saved and mapped for Funcionario.
        if (tabla.equalsIgnoreCase("AsociacionRaza")) {
            AsociacionRaza asociacion = new AsociacionRaza();
            Integer oldId = obtenerEntidad(datos, tipos, AsociacionRaza.class, asociacion);
            asociacion.setIdFinca(fincaGuardada.getId());
            asociacion.setIdGrupoRacial(grupoRacial.get(asociacion.getIdGrupoRacial()));
            AsociacionRaza asociacionGuardada = servicioAsociacionRaza.guardar(asociacion);

            asociacionRaza.put(oldId, asociacionGuardada.getId());

            return;            
        }
        
        
        // Attached to the new farm; the SQL takes the id straight from fincaGuardada.
        if (tabla.equalsIgnoreCase("LecheVenta")) {
            LecheVenta lecheVenta = new LecheVenta();
            obtenerEntidad(datos, tipos, LecheVenta.class, lecheVenta);
            
            lecheVenta.setIdFinca(fincaGuardada.getId());
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioLecheVenta.guardar(lecheVenta);
                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", fincaGuardada.getId().toString());                             
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }

            return;
        }
        
        // Goals from the backup are added to those copied by copiarMetasNuevas when the farm was
        // saved.
        if (tabla.equalsIgnoreCase("MetaFinca")) {
            MetaFinca metaFinca = new MetaFinca();
            obtenerEntidad(datos, tipos, MetaFinca.class, metaFinca);
            
            metaFinca.setIdFinca(fincaGuardada.getId());
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioMetaFinca.guardar(metaFinca);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", metaFinca.getIdFinca().toString());                 
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        
        // Saved directly and mapped, because several later tables refer to products.
        if  (tabla.equalsIgnoreCase("Producto")) {
            Producto producto = new Producto();
            Integer oldId = obtenerEntidad(datos, tipos, Producto.class, producto);
            producto.setIdFinca(fincaGuardada.getId());

            Producto productoGuardado = servicioProducto.guardar(producto);

            productos.put(oldId, productoGuardado.getId());

            return;
        }
        
        // Product translated through productos before saving or queuing.
        if (tabla.equalsIgnoreCase("PrincipioActivo")) {
            PrincipioActivo principioActivo = new PrincipioActivo();
            obtenerEntidad(datos, tipos, PrincipioActivo.class, principioActivo);

            Integer idProductoAnterior = principioActivo.getIdProducto();
            principioActivo.setIdProducto(productos.get(idProductoAnterior));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioPrincipioActivo.guardar(principioActivo);              
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdProducto", principioActivo.getIdProducto().toString());       
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
            
        // The API path uses crearProgramaTratamiento rather than guardar; in SQL mode both the
        // farm and the product are replaced in datos.
        if (tabla.equalsIgnoreCase("ProgramaTratamiento")) {                
            ProgramaTratamiento programaTratamiento = new ProgramaTratamiento();
            obtenerEntidad(datos, tipos, ProgramaTratamiento.class, programaTratamiento);
            programaTratamiento.setIdFinca(fincaGuardada.getId());
            
            Integer idProductoAnterior = programaTratamiento.getIdProducto();
            programaTratamiento.setIdProducto(productos.get(idProductoAnterior));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioProgramaTratamiento.crearProgramaTratamiento(programaTratamiento);               
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }               
                datos.replace("IdFinca", programaTratamiento.getIdFinca().toString());
                datos.replace("IdProducto", programaTratamiento.getIdProducto().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }

            return;
        }
        
        // In SQL mode only IdFinca is replaced in datos, so the queued row keeps the backup's
        // animal id; the animal link is rewritten after the Animal table ends.
        if (tabla.equalsIgnoreCase("Madres")) {
            Madres madre = new Madres();
            Integer oldId = obtenerEntidad(datos, tipos, Madres.class, madre);
            
            if (madre.getIdAnimal() != null) {
                madre.setIdAnimal(animales.get(madre.getIdAnimal()));
            }
            madre.setIdFinca(fincaGuardada.getId());
            listaMadres.add(madre);
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioMadres.guardar(madre);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", madre.getIdFinca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));            
            }
            
            // Restores the backup id for the pairing that fills madres.
            madre.setId(oldId);
            return;
        }
         
        // Same handling as Madres, feeding padres.
        if (tabla.equalsIgnoreCase("Padres")) {
            Padres padre = new Padres();
            Integer oldId = obtenerEntidad(datos, tipos, Padres.class, padre);

            if (padre.getIdAnimal() != null) {
                padre.setIdAnimal(animales.get(padre.getIdAnimal()));
            }
            padre.setIdFinca(fincaGuardada.getId());
            listaPadres.add(padre);
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioPadres.guardar(padre);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", padre.getIdFinca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));           
            }
            
            padre.setId(oldId);
            return;
        }        
                
        // Saved through the service in both modes and mapped for Animal; its comercio is
        // translated when present.
        if (tabla.equalsIgnoreCase("Compra")) {
            Compra compra = new Compra();
            Integer oldId = obtenerEntidad(datos, tipos, Compra.class, compra);

            Integer idComercioAnterior = compra.getIdComercio();
            if (idComercioAnterior != null) {
                compra.setIdComercio(comercios.get(idComercioAnterior));
            }
            Compra compraGuardada = servicioCompra.guardar(compra);

            compras.put(oldId, compraGuardada.getId());

            return;
        }
        
        // Saved through the service in both modes and mapped for Animal.
        if (tabla.equalsIgnoreCase("Destete")) {
            Destete destete = new Destete();
            Integer oldId = obtenerEntidad(datos, tipos, Destete.class, destete);

            Destete desteteGuardado = servicioDestete.guardar(destete);

            destetes.put(oldId, desteteGuardado.getId());

            return;
        }
        
        // Saved through the service in both modes and mapped for Animal.
        if (tabla.equalsIgnoreCase("Registro")) {
            Registro registro = new Registro();
            Integer oldId = obtenerEntidad(datos, tipos, Registro.class, registro);

            Registro registroGuardado = servicioRegistro.guardar(registro);

            registros.put(oldId, registroGuardado.getId());
            
            return;
        }
        
        // Saved through the service in both modes and mapped for Animal; its comercio is
        // translated when present.
        if (tabla.equalsIgnoreCase("Salida")) {
            Salida salida = new Salida();
            Integer oldId = obtenerEntidad(datos, tipos, Salida.class, salida);

            Integer idComercioAnterior = salida.getIdComercio();
            if (idComercioAnterior != null) {
                salida.setIdComercio(comercios.get(idComercioAnterior));
            }
            Salida salidaGuardada = servicioSalida.guardar(salida);

            salidas.put(oldId, salidaGuardada.getId());
            
            return;
        }

        /* Fin de procesar tablas catalogos */

        if (tabla.equalsIgnoreCase("Animal")) {
            
            // References to mothers, fathers, purchases, weanings, registrations and exits are
            // translated through maps built from earlier tables; a reference without a mapping
            // keeps its backup value in the SQL, because datos is replaced only for non-null
            // results.
            Animal animal = new Animal();
            Integer oldId = obtenerEntidad(datos, tipos, Animal.class, animal);
            animal.setIdFinca(fincaGuardada.getId());
            Integer idMadreAnterior = animal.getIdMadre();
            Integer idPadreAnterior = animal.getIdPadre();
            Integer idCompraAnterior = animal.getIdCompra();
            Integer idDesteteAnterior = animal.getIdDestete();
            Integer idRegistroAnterior = animal.getIdRegistro();
            Integer idSalidaAnterior = animal.getIdSalida();

            animal.setIdMadre(madres.get(idMadreAnterior));
            animal.setIdPadre(padres.get(idPadreAnterior));
            animal.setIdCompra(compras.get(idCompraAnterior));
            animal.setIdDestete(destetes.get(idDesteteAnterior));
            animal.setIdRegistro(registros.get(idRegistroAnterior));
            animal.setIdSalida(salidas.get(idSalidaAnterior));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")){
                servicioAnimal.guardar(animal);                
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdFinca", animal.getIdFinca().toString());
                if (animal.getIdMadre() != null)
                    datos.replace("IdMadre", animal.getIdMadre().toString());
                if (animal.getIdPadre() != null)
                    datos.replace("IdPadre", animal.getIdPadre().toString());
                if (animal.getIdCompra() != null)
                    datos.replace("IdCompra", animal.getIdCompra().toString());
                if (animal.getIdDestete() != null)
                    datos.replace("IdDestete", animal.getIdDestete().toString());
                if (animal.getIdRegistro() != null)
                    datos.replace("IdRegistro", animal.getIdRegistro().toString());
                if (animal.getIdSalida() != null)
                    datos.replace("IdSalida", animal.getIdSalida().toString());
                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            // Backup id restored and the animal listed, for the pairing that fills animales when
            // the table ends.
            animal.setId(oldId);
            listaAnimal.add(animal);
            return;
        }
        
        // Needs its animal mapped; from here on the animal tables rely on animales, filled at the
        // end of the Animal table.
        if (tabla.equalsIgnoreCase("Analisis")) {
            Analisis analisis = new Analisis();
            obtenerEntidad(datos, tipos, Analisis.class, analisis);

            analisis.setIdAnimal(animales.get(analisis.getIdAnimal()));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioAnalisis.guardar(analisis);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", analisis.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));            
            }
            return;
        }
        
        // IdToroPrenez of 0 or null is treated as no bull and left as in the backup.
        if (tabla.equalsIgnoreCase("Vaca")) {
            Vaca vaca = new Vaca();
            obtenerEntidad(datos, tipos, Vaca.class, vaca);

            vaca.setIdAnimal(animales.get(vaca.getIdAnimal()));
            if (vaca.getIdToroPrenez() != null && vaca.getIdToroPrenez() != 0) {
                vaca.setIdToroPrenez(animales.get(vaca.getIdToroPrenez()));
            }
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioVaca.guardar(vaca);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", vaca.getIdAnimal().toString());
                if (vaca.getIdToroPrenez() != null && vaca.getIdToroPrenez() != 0)
                    datos.replace("IdToroPrenez", vaca.getIdToroPrenez().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("CelSomaticas")) {
            CelSomaticas celSomaticas = new CelSomaticas();
            obtenerEntidad(datos, tipos, CelSomaticas.class, celSomaticas);

            celSomaticas.setIdAnimal(animales.get(celSomaticas.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioCelSomaticas.guardar(celSomaticas);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", celSomaticas.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("ClasificacionLineal")) {
            ClasificacionLineal clasificacionLineal = new ClasificacionLineal();
            obtenerEntidad(datos, tipos, ClasificacionLineal.class, clasificacionLineal);

            clasificacionLineal.setIdAnimal(animales.get(clasificacionLineal.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioClasificacionLineal.guardar(clasificacionLineal);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", clasificacionLineal.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("CMT")) {
            Cmt cmt = new Cmt();
            obtenerEntidad(datos, tipos, Cmt.class, cmt);

            cmt.setIdAnimal(animales.get(cmt.getIdAnimal()));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioCmt.guardar(cmt);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", cmt.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("CondicionCorporal")) {
            CondicionCorporal condicionCorporal = new CondicionCorporal();
            obtenerEntidad(datos, tipos, CondicionCorporal.class, condicionCorporal);

            condicionCorporal.setIdAnimal(animales.get(condicionCorporal.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioCondicionCorporal.guardar(condicionCorporal);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", condicionCorporal.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Listed and its backup id restored, so enfermedades can be built when the table ends.
        if (tabla.equalsIgnoreCase("Enfermedad")) {
            Enfermedad enfermedad = new Enfermedad();
            Integer oldId = obtenerEntidad(datos, tipos, Enfermedad.class, enfermedad);

            enfermedad.setIdAnimal(animales.get(enfermedad.getIdAnimal()));
            listaEnfermedad.add(enfermedad);
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {          
                servicioEnfermedad.guardar(enfermedad);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                if (enfermedad.getIdAnimal() == null) {
                    System.out.println(enfermedad.getId());
                }
                datos.replace("IdAnimal", enfermedad.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            enfermedad.setId(oldId);
            return;
        }
        
        
        // Disease id translated through enfermedades, filled when the Enfermedad table ended.
        if (tabla.equalsIgnoreCase("DiagnosticoEnfermedad")) {
            DiagnosticoEnfermedad diagnosticoEnfermedad = new DiagnosticoEnfermedad();
            obtenerEntidad(datos, tipos, DiagnosticoEnfermedad.class, diagnosticoEnfermedad);
            
            diagnosticoEnfermedad.setIdEnfermedad(enfermedades.get(diagnosticoEnfermedad.getIdEnfermedad()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdEnfermedad", diagnosticoEnfermedad.getIdEnfermedad().toString());                
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        // Listed and its backup id restored, so reproductivos can be built when the table ends.
        if (tabla.equalsIgnoreCase("Reproductivo")) {
            Reproductivo reproductivo = new Reproductivo();
            Integer oldId = obtenerEntidad(datos, tipos, Reproductivo.class, reproductivo);
            reproductivo.setIdAnimal(animales.get(reproductivo.getIdAnimal()));
            listaReproductivo.add(reproductivo);
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioReproductivo.guardar(reproductivo);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", reproductivo.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));            
            }
            
            reproductivo.setId(oldId);
            return;
        }
        
        // Reproductivo id translated through reproductivos before saving or queuing.
        if (tabla.equalsIgnoreCase("DiagnosticoReproductivo")) {
            DiagnosticoReproductivo diagnosticoReproductivo = new DiagnosticoReproductivo();
            obtenerEntidad(datos, tipos, DiagnosticoReproductivo.class, diagnosticoReproductivo);
            
            diagnosticoReproductivo.setIdReproductivo(reproductivos.get(diagnosticoReproductivo.getIdReproductivo()));
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioDiagnosticoReproductivo.guardar(diagnosticoReproductivo);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdReproductivo", diagnosticoReproductivo.getIdReproductivo().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }

            return;
        }
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("Eid")) {
            Eid eid = new Eid();
            obtenerEntidad(datos, tipos, Eid.class, eid);

            eid.setIdAnimal(animales.get(eid.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioEid.guardar(eid);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", eid.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }      

        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("Leche")) {            
            Leche leche = new Leche();
            obtenerEntidad(datos, tipos, Leche.class, leche);

            leche.setIdAnimal(animales.get(leche.getIdAnimal()));
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioLeche.guardar(leche);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", leche.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("Lotes")) {
            Lotes lotes = new Lotes();
            obtenerEntidad(datos, tipos, Lotes.class, lotes);

            lotes.setIdAnimal(animales.get(lotes.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioLotes.guardar(lotes);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", lotes.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));              
            }
            return;
        }      
        
        // Its date id is translated through fechaMedidas and replaced in datos only when a mapping
        // exists.
        if (tabla.equalsIgnoreCase("Medida")) {
            Medida medida = new Medida();
            obtenerEntidad(datos, tipos, Medida.class, medida);

            medida.setIdAnimal(animales.get(medida.getIdAnimal()));
            medida.setIdFechaMedida(fechaMedidas.get(medida.getIdFechaMedida()));        
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioMedida.guardar(medida);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", medida.getIdAnimal().toString());
                if (medida.getIdFechaMedida() != null)
                    datos.replace("IdFechaMedida", medida.getIdFechaMedida().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));                
            }

            return;
        }
        
        // Listed and its backup id restored, so partos can be built when the table ends.
        if (tabla.equalsIgnoreCase("Parto")) {
            Parto parto = new Parto();
            Integer oldId = obtenerEntidad(datos, tipos, Parto.class, parto);
            parto.setIdAnimal(animales.get(parto.getIdAnimal()));
            listaParto.add(parto);
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioParto.guardar(parto);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", parto.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));               
            }
            
            parto.setId(oldId);
            return;
        }
        
        // Birth translated through partos; the calf's animal id is translated only when present.
        if (tabla.equalsIgnoreCase("Crias")) {
            Crias cria = new Crias();
            obtenerEntidad(datos, tipos, Crias.class, cria);

            Integer oldIdAnimal = cria.getIdAnimal();
            Integer oldIdParto = cria.getIdParto();
            cria.setIdParto(partos.get(oldIdParto));

            if (oldIdAnimal != null) {
                cria.setIdAnimal(animales.get(cria.getIdAnimal()));
            }

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioCrias.guardar(cria);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdParto", cria.getIdParto().toString());
                
                if (cria.getIdAnimal() != null)
                   datos.replace("IdAnimal", cria.getIdAnimal().toString());
            
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));                 
            }

            return;
        }
        
        // Animal translated through animales before saving or queuing.
        if (tabla.equalsIgnoreCase("Pesos")) {
            Pesos pesos = new Pesos();
            obtenerEntidad(datos, tipos, Pesos.class, pesos);

            pesos.setIdAnimal(animales.get(pesos.getIdAnimal()));
            
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioPesos.guardar(pesos);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", pesos.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));           
            }
            
            return;
        }
        
        // Product and sealer are both looked up in productos; each replaces datos only when found.
        if (tabla.equalsIgnoreCase("Secado")) {
            Secado secado = new Secado();
            obtenerEntidad(datos, tipos, Secado.class, secado);

            secado.setIdAnimal(animales.get(secado.getIdAnimal()));
            secado.setIdProducto(productos.get(secado.getIdProducto()));
            secado.setIdSellador(productos.get(secado.getIdSellador()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioSecado.guardar(secado);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", secado.getIdAnimal().toString());
                if (secado.getIdProducto() != null)
                    datos.replace("IdProducto", secado.getIdProducto().toString());
                if (secado.getIdSellador() != null)
                    datos.replace("IdSellador", secado.getIdSellador().toString());

                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));                
            }
            return;
        }
        
        // The Vaca id is translated only when present; the animal is translated in any case.
        if (tabla.equalsIgnoreCase("Semen")) {
            Semen semen = new Semen();
            obtenerEntidad(datos, tipos, Semen.class, semen);

            Integer oldIdVaca = semen.getIdVaca();
            if (oldIdVaca != null) {
                semen.setIdVaca(animales.get(oldIdVaca));
            }
            semen.setIdAnimal(animales.get(semen.getIdAnimal()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioSemen.guardar(semen);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", semen.getIdAnimal().toString());
                if (semen.getIdVaca() != null)
                    datos.replace("IdVaca", semen.getIdVaca().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal, funcionario, bull and embryo are translated; the optional ones replace datos
        // only when a mapping exists.
        if (tabla.equalsIgnoreCase("Servicio")) {
            Servicio servicio = new Servicio();
            obtenerEntidad(datos, tipos, Servicio.class, servicio);

            servicio.setIdAnimal(animales.get(servicio.getIdAnimal()));
            servicio.setIdFuncionario(funcionarios.get(servicio.getIdFuncionario()));
            servicio.setIdToro(animales.get(servicio.getIdToro()));

            servicio.setIdEmbrion(embriones.get(servicio.getIdEmbrion()));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioServicio.guardar(servicio);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", servicio.getIdAnimal().toString());
                if (servicio.getIdFuncionario() != null)
                    datos.replace("IdFuncionario", servicio.getIdFuncionario().toString());
                if (servicio.getIdToro() != null)
                    datos.replace("IdToro", servicio.getIdToro().toString());
                if (servicio.getIdEmbrion() != null)
                    datos.replace("IdEmbrion", servicio.getIdEmbrion().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
            
            return;
        }
        
        // Animal and product translated; the product replaces datos only when found.
        if (tabla.equalsIgnoreCase("Tratamiento")) {
            Tratamiento tratamiento = new Tratamiento();
            obtenerEntidad(datos, tipos, Tratamiento.class, tratamiento);

            tratamiento.setIdAnimal(animales.get(tratamiento.getIdAnimal()));
            tratamiento.setIdProducto(productos.get(tratamiento.getIdProducto()));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioTratamiento.guardar(tratamiento);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", tratamiento.getIdAnimal().toString());
                if (tratamiento.getIdProducto() != null)
                    datos.replace("IdProducto", tratamiento.getIdProducto().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }

            return;
        }
        // Disease and product translated; the product replaces datos only when found.
        if (tabla.equalsIgnoreCase("TratamientoEnfermedad")) {
            TratamientoEnfermedad tratamientoEnfermedad = new TratamientoEnfermedad();
            obtenerEntidad(datos, tipos, TratamientoEnfermedad.class, tratamientoEnfermedad);

            tratamientoEnfermedad.setIdEnfermedad(enfermedades.get(tratamientoEnfermedad.getIdEnfermedad()));
            tratamientoEnfermedad.setIdProducto(productos.get(tratamientoEnfermedad.getIdProducto()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {            
                servicioTratamientoEnfermedad.guardar(tratamientoEnfermedad);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdEnfermedad", tratamientoEnfermedad.getIdEnfermedad().toString());
                if (tratamientoEnfermedad.getIdProducto() != null)
                    datos.replace("IdProducto", tratamientoEnfermedad.getIdProducto().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }

            return;
        }
        // Reproductivo and product translated; the product replaces datos only when found.
        if (tabla.equalsIgnoreCase("TratamientoReproductivo")) {
            TratamientoReproductivo tratamientoReproductivo = new TratamientoReproductivo();
            obtenerEntidad(datos, tipos, TratamientoReproductivo.class, tratamientoReproductivo);

            tratamientoReproductivo.setIdReproductivo(reproductivos.get(tratamientoReproductivo.getIdReproductivo()));
            tratamientoReproductivo.setIdProducto(productos.get(tratamientoReproductivo.getIdProducto()));

            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {                
                servicioTratamientoReproductivo.guardar(tratamientoReproductivo);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdReproductivo", tratamientoReproductivo.getIdReproductivo().toString());
                if (tratamientoReproductivo.getIdProducto() != null)
                    datos.replace("IdProducto", tratamientoReproductivo.getIdProducto().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));              
            }

            return;
        }
        
        // Last table handled; a line of any other table name falls through without effect.
        if (tabla.equalsIgnoreCase("VacaPTA")) {
            VacaPTA vacaPTA = new VacaPTA();
            obtenerEntidad(datos, tipos, VacaPTA.class, vacaPTA);

            vacaPTA.setIdAnimal(animales.get(vacaPTA.getIdAnimal()));
            if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("API")) {
                servicioVacaPTA.guardar(vacaPTA);
            } else {
                if (lineasTabla.equals(EntradaDatos.NUMERO_INSERTS_PORLOTE)){
                    guardarTabla();
                }
                datos.replace("IdAnimal", vacaPTA.getIdAnimal().toString());
                queries.add(lineasTabla++, armarConsulta(datos, tipos, tabla));
            }
        }           
    }
    /**
     * Fills entidad from datos by reflection and returns the backup id. Declared fields of clase
     * give each column's type, stored in tipos under the capitalized name, e.g. IdAnimal to class
     * java.lang.Integer, which armarConsulta later uses for quoting. Declared setters are then
     * called with converted values; a column missing from datos or null leaves the field
     * untouched. Only fields and methods declared by clase itself are seen, not inherited ones.
     */
    public Integer obtenerEntidad(Map<String, String> datos, Map<String, String> tipos, Class clase, Object entidad){
        Map<String, Integer> posicion = new HashMap<>();
        int oldId = 0;
        int indice = 0 ;
        // Simple class name in upper case, e.g. a class named Animal gives ANIMAL.
        String tabla = clase.getName().toUpperCase();
        tabla = tabla.substring(tabla.lastIndexOf(".")+1, tabla.lastIndexOf(""));
        String consulta = "INSERT INTO VAMPP." + tabla + "(";
        for (Field f : clase.getDeclaredFields()) {
            if (f.getName().equalsIgnoreCase("serialVersionUID"))
                continue;
            // Type text is Field.getGenericType().toString(), e.g. class java.lang.String;
            // serialVersionUID is skipped above.
            tipos.put(nombreCampo(f.getName()), f.getGenericType().toString());
            // A field named id in any case supplies the backup id and is not counted among the
            // columns.
            if (f.getName().equalsIgnoreCase("ID")){
               oldId = obtenerId(datos, f.getName());
               continue;
            }
            indice++;
            consulta += f.getName() + ", "; 
            String nombreCampo = f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1, f.getName().lastIndexOf(""));
            // Column position, counted from 1 in field declaration order.
            posicion.put(nombreCampo, indice);
        }  
        consulta = consulta.substring(consulta.indexOf(""), consulta.lastIndexOf(",")) + ")";
        consulta += " VALUES(";
        String[] valores = new String[indice];
        for (Method f : clase.getDeclaredMethods()) {
            String nombreMetodo = f.toString();
            // Method.toString() includes modifiers, return type, class and parameters, e.g. public
            // void x.Animal.setIdMadre(java.lang.Integer); any method whose text contains set is
            // tried, and the name after .set up to the parenthesis, IdMadre, is the datos key.
            if (nombreMetodo.contains("set")){
                try {        
                    Date fecha = null;
                    String dato = "";
                    String[] cadenaFecha = null;
                    String nombreCampo = "";
                    nombreCampo = nombreMetodo.substring(nombreMetodo.indexOf(".set") + 4, nombreMetodo.indexOf("("));
                    dato = datos.get(nombreCampo);
                      
                    // ID and DPREN are not set, and absent or null values are skipped.
                    if (nombreCampo.equalsIgnoreCase("ID") || nombreCampo.equalsIgnoreCase("DPREN") || dato == null)
                        continue;      
                    // Type matched by substring of the type text, in this order: String, Integer,
                    // Double, Long, Boolean, Date; a field of another type is not set.
                    if (tipos.get(nombreCampo).contains("String")){
                        f.invoke(entidad, dato);
                        valores[posicion.get(nombreCampo) -1] = "'" + dato + "'";
                    }
                    else if (tipos.get(nombreCampo).contains("Integer")){
                        f.invoke(entidad, Util.convertirAInteger(dato));
                        valores[posicion.get(nombreCampo) -1] = dato;
                    }
                    else if (tipos.get(nombreCampo).contains("Double")){
                        f.invoke(entidad, Util.convertirADouble(dato));
                        valores[posicion.get(nombreCampo) -1] = dato;
                    }
                    else if (tipos.get(nombreCampo).contains("Long")){
                        f.invoke(entidad, Util.convertirALong(dato));
                        valores[posicion.get(nombreCampo) -1] = dato;
                    }
                    else if (tipos.get(nombreCampo).contains("Boolean")){
                        // A backup boolean of 1 becomes true; anything else, e.g. 0, becomes
                        // false.
                        dato = dato.equals("1") ? "true" : "false";
                        f.invoke(entidad, Util.convertirABoolean(dato));
                        valores[posicion.get(nombreCampo) -1] = dato;
                    }
                    else if (tipos.get(nombreCampo).contains("Date")){
                        // Dates may use - or / and their three parts are reversed before
                        // conversion, so A-B-C becomes C/B/A; a value with neither separator
                        // leaves the date unset.
                        if (dato.contains("-"))
                            cadenaFecha = dato.split("-");
                        else if (dato.contains("/"))
                            cadenaFecha = dato.split("/");
                        else
                            cadenaFecha = null;
                        if (cadenaFecha != null){
                            fecha = util.convertirFecha(cadenaFecha[2]+ "/" + cadenaFecha[1]+ "/" + cadenaFecha[0]);
                            f.invoke(entidad, fecha);
                            valores[posicion.get(nombreCampo) -1] = "'" + fecha + "'";
                        }
                    }
                } catch (Exception ex) {
                    // A failing setter or conversion is logged and the loop goes on with the next
                    // method, so one bad value does not stop the row.
                    System.err.print(ex);
                    util.guardarError(ex);
                    entidad = null;
                }
            }
        }    
        for (int i = 0; i< indice; i++)
            consulta += valores[i] + (i == indice - 1 ? ")" : ",");

       // 0 when clase has no id field.
       return oldId;
    }
    /**
     * Upper-cases the first letter and keeps the rest, e.g. idFinca becomes IdFinca; an empty name
     * throws StringIndexOutOfBoundsException.
     */
    public String nombreCampo(String nombreCampo){
        nombreCampo = nombreCampo.substring(0, 1).toUpperCase() + nombreCampo.substring(1, nombreCampo.lastIndexOf(""));
        return nombreCampo;
    }
    /**
     * Looks the id column up under the name as given, then in upper case, then in lower case; null
     * when none is present, and a non-numeric value throws NumberFormatException.
     */
    public Integer obtenerId(Map<String, String> datos, String campoId){
         Integer id = null; 
         if (datos.containsKey(campoId))
        {
            return Integer.valueOf(datos.get(campoId));
        } 
         if (datos.containsKey(campoId.toUpperCase()))
        {
            return Integer.valueOf(datos.get(campoId.toUpperCase()));
        } 
         if (datos.containsKey(campoId.toLowerCase()))
        {
            return Integer.valueOf(datos.get(campoId.toLowerCase()));
        }
       return id;
    }
    /**
    * Inicializar todas las variables que dependen de cada finca
    */
    public void inicializarFinca(){

        // Called when a Finca line is processed, before its row is read. Clears the saved farm,
        // the import flag and the per-farm lists; the lists are new objects, so a caller holding
        // an old list keeps its content.
        fincaGuardada = null;
        numeroFinca = null;
        areaGuardada = null;
        localizacionGuardada = null;
        propietarioGuardado = null;
        importarFinca = false;

        listaAnimal  = new ArrayList<>();
        listaReproductivo = new ArrayList<>();
        listaParto = new ArrayList<>();
        listaSalida = new ArrayList<>();
        listaRegistro = new ArrayList<>();
        listaMadres = new ArrayList<>();
        listaPadres = new ArrayList<>();
        listaCompra = new ArrayList<>();
        listaDestete = new ArrayList<>();
        listaEnfermedad = new ArrayList<>();
        listaFechaLeche = new ArrayList<>();
        listaFechaMedida = new ArrayList<>();

        // These id maps are cleared for each farm; alimento, asociacionRaza, criterioAlimentacion,
        // estrategiaAlimentacion, grupoAlimentacion, fechaMedidas, grupoRacial and salidas are
        // not.
        if (animales != null) animales.clear();

        if (animalesRespaldo != null) animalesRespaldo.clear();

        if (comercios != null) comercios.clear();

        if (compras != null) compras.clear();

        if (destetes != null) destetes.clear();

        if (enfermedades != null) enfermedades.clear();

        if (fechaLeches != null) fechaLeches.clear();

        if (fechaCmts != null) fechaCmts.clear();

        if (funcionarios != null) funcionarios.clear();

        if (localizaciones != null) localizaciones.clear();

        if (madres != null) madres.clear();

        if (padres != null) padres.clear();

        if (partos != null) partos.clear();

        if (productos != null) productos.clear();

        if (registros != null) registros.clear();

        if (reproductivos != null) reproductivos.clear();
        
        if (embriones != null) embriones.clear();
        
        if (embrionesVaca != null) embrionesVaca.clear();
    }
    /**
    * Marca o desmarca todas las fincas para importar segun el radio button seleccionado
    * @param event Evento del radio button que llama al metodo
    */   
    public void seleccionarImportar(ActionEvent event){
        // Handler for both radio buttons: the clicked button decides whether the farms are checked
        // or unchecked, and the other button is set to the opposite.
        Object rbFuente = event.getSource();
        Boolean todas = false;
        Boolean esAnterior = false;
        if (rbFuente.equals(rbTodas)){
            todas = rbTodas.isSelected();
            rbNinguna.setSelected(!todas);

        }else {
            Boolean ninguna = rbNinguna.isSelected();
            todas = !ninguna;
            rbTodas.setSelected(!ninguna);
        }
        // When checking all, farms whose database copy is newer are left unchecked and one warning
        // is shown afterwards; farm 0 is unchecked whatever was chosen. parseInt needs the
        // assigned number to be digits, so an empty one throws NumberFormatException.
        for (int i = 0; i<listaFincas.size(); i++){
            listaFincas.get(i).setImportar(todas);
            ImportarFincasModelo finca = listaFincas.get(i);
            Integer numeroAsignado = Integer.parseInt(finca.numeroAsignado);
            // actualizacionEsAnterior runs only when checking all with a positive number, and it
            // also records matching farms in fincasSustituidas.
            if ( todas && numeroAsignado > 0 && actualizacionEsAnterior(finca) ){
                listaFincas.get(i).setImportar(false);
                esAnterior = true;
            }
            if (finca.getNumero() == 0)
                listaFincas.get(i).setImportar(false);
        }
        tablaImportarFincas.refresh();
        if (esAnterior)
           modalUtil.mensajeAdvertencia("Existen fincas con la fecha de actualización del respaldo anterior a la fecha de la finca en la base de datos. "
                   + "Esa(s) finca(s) no se marcaron para importar. Si desea importarla(s) debe marcarla(s) individualmente.");
    }
    /**
     * True when a farm with the assigned number exists in the database with the same name,
     * compared exactly, and the same address, ignoring case, and its update date is later than the
     * backup's; equal dates give false. A match on name and address records the number and
     * existing id in fincasSustituidas whatever the dates, which marks that farm for deletion by
     * borrarFincas.
     */
    public Boolean actualizacionEsAnterior(ImportarFincasModelo finca){
        Integer numeroAsignado = util.convertirAInteger(finca.numeroAsignado);
        Finca fincaRegistrada = servicioFinca.obtenerPorNumero(numeroAsignado);
        if (fincaRegistrada != null && fincaRegistrada.getNombre().equals(finca.getNombre())){
            Integer idLocalizacion = fincaRegistrada.getIdLocalizacion();
            Localizacion localizacion = servicioLocalizacion.obtener(idLocalizacion);
            if (localizacion.getDireccion().equalsIgnoreCase(finca.getDireccion())){
                fincasSustituidas.put(numeroAsignado, fincaRegistrada.getId());
                if (fincaRegistrada.getFechaActualizacion().after(finca.getActualizada())){
                    return true;
                
                }else{
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Sets and returns the flag for the farm just read: true when a row of listaFincas with this
     * backup number is checked. numeroFinca is left as the backup number, and procesarImport
     * overwrites it with the assigned one.
     */
    public Boolean importarFinca(Finca finca){
        numeroFinca = Util.convertirAInteger(finca.getNumero());        
        importarFinca = false;
        listaFincas.forEach(f ->{
            if(f.getNumero().equals(numeroFinca) && f.getImportar()){
                importarFinca = true;
                
            }   
        });
        return importarFinca;
    }
    /**
     * Sends queries as one JDBC batch on a new connection with auto-commit off, then commits. On
     * failure the error is logged and wrapped in ServicioExcepcion, which propagates out of
     * procesarImport and importar, and queries and lineasTabla keep their values; on success both
     * are reset.
     */
    public void guardarTabla(){
        ConnectionProvider cp = new ConnectionProvider();
        try{
            Connection connection = cp.get();
            connection.setAutoCommit(false);
            Statement statement = connection.createStatement();
            for (String query : queries) {
                statement.addBatch(query);
            }
            statement.executeBatch();
            connection.commit();
            statement.close();
            connection.close();
        }catch(Exception ex){
           util.guardarError(ex);
           throw new ServicioExcepcion("Ocurrió un error ejecutando el truncate", ex);        
        }
        lineasTabla = 0;
        queries.clear();
    }
    /**
     * Builds an INSERT for tabla from datos in column order, skipping ID, DPREN and names that are
     * not plain word characters. Types come from tipos, filled by obtenerEntidad; a name not found
     * there is retried with first letter upper and the rest lower, e.g. IDANIMAL as Idanimal. E.g.
     * IdFinca=12, Nombre=Lola, Peso=null with Nombre a String gives INSERT INTO
     * VAMPP.Animal(IdFinca, Nombre, Peso) VALUES(12, 'Lola', null).
     */
    public String armarConsulta(LinkedHashMap<String, String> datos, LinkedHashMap<String, String> tipos, String tabla){
        String lineaInsert = "INSERT INTO VAMPP." + tabla + "(";
        List<String> nombres = new ArrayList<>();
        List<String> valores = new ArrayList<>();
        String valor = "";
        String nombre = "";
        String tipo = "";
        Iterator iterator = datos.entrySet().iterator(); 
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            nombre = entry.getKey().toString();
            if (nombre.equalsIgnoreCase("ID") || nombre.equalsIgnoreCase("DPREN") || !nombre.matches("\\w+"))
                continue;
            nombres.add(nombre);
            valor = entry.getValue() != null ? entry.getValue().toString() : null;
            tipo = tipos.get(nombre);
            if (tipo == null){
                nombre = nombre.substring(0, 1).toUpperCase() + nombre.substring(1, nombre.lastIndexOf("")).toLowerCase();
                tipo = tipos.get(nombre);
            }
            // String and Date columns are quoted unless null; other columns depend on valorSql's
            // pattern.
            boolean delimitado = tipo != null && (tipo.contains("String") || tipo.contains("Date"));
            valores.add(valorSql(valor, delimitado));
        }
        lineaInsert = lineaInsert + String.join(", ", nombres) + ") VALUES(" + String.join(", ", valores) + ")";
        return lineaInsert;
    }
    /**
     * Null becomes the SQL null. A delimited value, or one that is not a single signed token, is
     * quoted with inner single quotes doubled, e.g. O'Neil gives 'O''Neil'. Tokens such as -12.5
     * or 1.5E+3 pass unquoted, and so does a bare word such as abc when its type is not String or
     * Date.
     */
    private String valorSql(String valor, boolean delimitado) {
        if (valor == null)
            return "null";
        if (delimitado || !valor.matches("[-+]?[\\w.]+([-+][\\w.]+)?"))
            return "'" + valor.replace("'", "''") + "'";
        return valor;
    }
    /**
     * For each checked farm, deletes through BorrarFincaControlador the existing farm recorded
     * under its assigned number in fincasSustituidas; farms without an entry are left alone.
     */
    public void borrarFincas(){
        for (int i = 0; i < listaFincas.size(); i++){
            if (listaFincas.get(i).getImportar()){
                Integer numero = util.convertirAInteger(listaFincas.get(i).numeroAsignado);
                Integer idViejo = fincasSustituidas.get(numero);
                if (idViejo != null){
                    System.out.println("Borrando finca " + numero + ", id = " + idViejo);
                    borrarFinca.borrarFinca(idViejo);
                }
            }
        }
    }
    /**
    * Validar que la licencia del usuario tenga permiso de importar fincas
    * @return True si la licencia del usuario es del sistema y en perfil = Titular
    */         
    public Boolean validarLicencia(){
        // True only for license id 1 with profile Titular; otherwise a warning is shown and false
        // returned.
        Boolean valida = true;
        if (EntradaDatos.USUARIO_SISTEMA.getIdLicencia() != 1 || !"Titular".equals(EntradaDatos.USUARIO_SISTEMA.getPerfil()))
        {
            modalUtil.mensajeAdvertencia("No le está permitido importar fincas. Comuníquese con SOPORTE (soporte@centro.example).");
            valida = false;
        }
        return valida; 
    }

    /**
     * Copies the MetaFinca rows of farm id 1 with idMeta from 57 to 61 to the given farm in one
     * INSERT ... SELECT. The queue is cleared first and written at once; it holds nothing from
     * other tables here, since the change to the Finca table has already flushed it.
     */
    public void copiarMetasNuevas(Integer idFinca){
        String consulta = "INSERT INTO VAMPP.METAFINCA (idFinca, idMeta, Color, Valor, ValorFinal, Limite) "  +
                "SELECT " + idFinca + ", idMeta, color, valor, valorFinal, limite FROM VAMPP.METAFINCA MF WHERE MF.idFinca = 1 AND idMeta > 56 AND idMeta < 62 ";
        queries.clear();
        queries.add(consulta);
        guardarTabla();
    }
    
    /**
     * Metodo que carga los iconos de los botones
     */
    public void mostrarIconos() {
        // Icons for the three buttons, by image file name.
        util.iconoBoton(btnArchivo, "Abrir.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnImportar, "Importar.png");
    }

    /**
     * Returns the list the table and the import steps share, not a copy.
     */
    public List<ImportarFincasModelo> getListaFincas() {
        return listaFincas;
    }

    public void setListaFincas(List<ImportarFincasModelo> listaFincas) {
        this.listaFincas = listaFincas;
    }

    public List<Integer> getListaNumeroAsignado() {
        return listaNumeroAsignado;
    }

    public void setListaNumeroAsignado(List<Integer> listaNumeroAsignado) {
        this.listaNumeroAsignado = listaNumeroAsignado;
    }

    public String getLicencia() {
        return licencia;
    }

    public void setLicencia(String licencia) {
        this.licencia = licencia;
    }

    public String getConsultaFiltroFinca() {
        return consultaFiltroFinca;
    }

    public void setConsultaFiltroFinca(String consultaFiltroFinca) {
        this.consultaFiltroFinca = consultaFiltroFinca;
    }

    public String getNombrearchivo() {
        return nombrearchivo;
    }

    public void setNombrearchivo(String nombrearchivo) {
        this.nombrearchivo = nombrearchivo;
    }

    public Map<Integer, Integer> getAlimento() {
        return alimento;
    }

    public void setAlimento(Map<Integer, Integer> alimento) {
        this.alimento = alimento;
    }

    public Map<Integer, Integer> getAsociacionRaza() {
        return asociacionRaza;
    }

    public void setAsociacionRaza(Map<Integer, Integer> asociacionRaza) {
        this.asociacionRaza = asociacionRaza;
    }

    /**
     * The map borrarFincas reads; changing it changes which farms are deleted after an import.
     */
    public Map<Integer, Integer> getFincasSustituidas() {
        return fincasSustituidas;
    }

    public void setFincasSustituidas(Map<Integer, Integer> fincasSustituidas) {
        this.fincasSustituidas = fincasSustituidas;
    }

    public Map<Integer, Integer> getCompras() {
        return compras;
    }

    public void setCompras(Map<Integer, Integer> compras) {
        this.compras = compras;
    }

    public Map<Integer, Integer> getCriterioAlimentacion() {
        return criterioAlimentacion;
    }

    public void setCriterioAlimentacion(Map<Integer, Integer> criterioAlimentacion) {
        this.criterioAlimentacion = criterioAlimentacion;
    }

    public Map<Integer, Integer> getComercios() {
        return comercios;
    }

    public void setComercios(Map<Integer, Integer> comercios) {
        this.comercios = comercios;
    }

    public Map<Integer, Integer> getDestetes() {
        return destetes;
    }

    public void setDestetes(Map<Integer, Integer> destetes) {
        this.destetes = destetes;
    }

    public Map<Integer, Integer> getEnfermedades() {
        return enfermedades;
    }

    public void setEnfermedades(Map<Integer, Integer> enfermedades) {
        this.enfermedades = enfermedades;
    }

    public Map<Integer, Integer> getEstrategiaAlimentacion() {
        return estrategiaAlimentacion;
    }

    public void setEstrategiaAlimentacion(Map<Integer, Integer> estrategiaAlimentacion) {
        this.estrategiaAlimentacion = estrategiaAlimentacion;
    }

    public Map<Integer, Integer> getGrupoAlimentacion() {
        return grupoAlimentacion;
    }

    public void setGrupoAlimentacion(Map<Integer, Integer> grupoAlimentacion) {
        this.grupoAlimentacion = grupoAlimentacion;
    }

    public Map<Integer, Integer> getFechaLeches() {
        return fechaLeches;
    }

    public void setFechaLeches(Map<Integer, Integer> fechaLeches) {
        this.fechaLeches = fechaLeches;
    }

    public Map<Integer, Integer> getFechaMedidas() {
        return fechaMedidas;
    }

    public void setFechaMedidas(Map<Integer, Integer> fechaMedidas) {
        this.fechaMedidas = fechaMedidas;
    }

    public Map<Integer, Integer> getFechaCmts() {
        return fechaCmts;
    }

    public void setFechaCmts(Map<Integer, Integer> fechaCmts) {
        this.fechaCmts = fechaCmts;
    }

    public Map<Integer, Integer> getFuncionarios() {
        return funcionarios;
    }

    public void setFuncionarios(Map<Integer, Integer> funcionarios) {
        this.funcionarios = funcionarios;
    }

    public Map<Integer, Integer> getGrupoRacial() {
        return grupoRacial;
    }

    public void setGrupoRacial(Map<Integer, Integer> grupoRacial) {
        this.grupoRacial = grupoRacial;
    }

    public Map<Integer, Integer> getLocalizaciones() {
        return localizaciones;
    }

    public void setLocalizaciones(Map<Integer, Integer> localizaciones) {
        this.localizaciones = localizaciones;
    }

    public Map<Integer, Integer> getProductos() {
        return productos;
    }

    public void setProductos(Map<Integer, Integer> productos) {
        this.productos = productos;
    }

    public Map<Integer, Integer> getEmbriones() {
        return embriones;
    }

    public void setEmbriones(Map<Integer, Integer> embriones) {
        this.embriones = embriones;
    }

    public Map<Integer, Integer> getEmbrionesVaca() {
        return embrionesVaca;
    }

    public void setEmbrionesVaca(Map<Integer, Integer> embrionesVaca) {
        this.embrionesVaca = embrionesVaca;
    }

    /**
     * The map that relinks animal references; it is only complete after the Animal table has
     * ended.
     */
    public Map<Integer, Integer> getAnimales() {
        return animales;
    }

    public void setAnimales(Map<Integer, Integer> animales) {
        this.animales = animales;
    }

    public Map<String, Integer> getAnimalesRespaldo() {
        return animalesRespaldo;
    }

    public void setAnimalesRespaldo(Map<String, Integer> animalesRespaldo) {
        this.animalesRespaldo = animalesRespaldo;
    }

    public Map<Integer, Integer> getMadres() {
        return madres;
    }

    public void setMadres(Map<Integer, Integer> madres) {
        this.madres = madres;
    }

    public Map<Integer, Integer> getPadres() {
        return padres;
    }

    public void setPadres(Map<Integer, Integer> padres) {
        this.padres = padres;
    }

    public Map<Integer, Integer> getPartos() {
        return partos;
    }

    public void setPartos(Map<Integer, Integer> partos) {
        this.partos = partos;
    }

    public Map<Integer, Integer> getRegistros() {
        return registros;
    }

    public void setRegistros(Map<Integer, Integer> registros) {
        this.registros = registros;
    }

    public Map<Integer, Integer> getReproductivos() {
        return reproductivos;
    }

    public void setReproductivos(Map<Integer, Integer> reproductivos) {
        this.reproductivos = reproductivos;
    }

    public List<Animal> getListaAnimal() {
        return listaAnimal;
    }

    public void setListaAnimal(List<Animal> listaAnimal) {
        this.listaAnimal = listaAnimal;
    }

    public List<Reproductivo> getListaReproductivo() {
        return listaReproductivo;
    }

    public void setListaReproductivo(List<Reproductivo> listaReproductivo) {
        this.listaReproductivo = listaReproductivo;
    }

    public List<Enfermedad> getListaEnfermedad() {
        return listaEnfermedad;
    }

    public void setListaEnfermedad(List<Enfermedad> listaEnfermedad) {
        this.listaEnfermedad = listaEnfermedad;
    }

    public List<FechaLeche> getListaFechaLeche() {
        return listaFechaLeche;
    }

    public void setListaFechaLeche(List<FechaLeche> listaFechaLeche) {
        this.listaFechaLeche = listaFechaLeche;
    }

    public List<FechaMedida> getListaFechaMedida() {
        return listaFechaMedida;
    }

    public void setListaFechaMedida(List<FechaMedida> listaFechaMedida) {
        this.listaFechaMedida = listaFechaMedida;
    }

    public List<Compra> getListaCompra() {
        return listaCompra;
    }

    public void setListaCompra(List<Compra> listaCompra) {
        this.listaCompra = listaCompra;
    }

    public List<Destete> getListaDestete() {
        return listaDestete;
    }

    public void setListaDestete(List<Destete> listaDestete) {
        this.listaDestete = listaDestete;
    }

    public List<Madres> getListaMadres() {
        return listaMadres;
    }

    public void setListaMadres(List<Madres> listaMadres) {
        this.listaMadres = listaMadres;
    }

    public List<Padres> getListaPadres() {
        return listaPadres;
    }

    public void setListaPadres(List<Padres> listaPadres) {
        this.listaPadres = listaPadres;
    }

    public List<Parto> getListaParto() {
        return listaParto;
    }

    public void setListaParto(List<Parto> listaParto) {
        this.listaParto = listaParto;
    }

    public List<Registro> getListaRegistro() {
        return listaRegistro;
    }

    public void setListaRegistro(List<Registro> listaRegistro) {
        this.listaRegistro = listaRegistro;
    }

    public List<Salida> getListaSalida() {
        return listaSalida;
    }

    public void setListaSalida(List<Salida> listaSalida) {
        this.listaSalida = listaSalida;
    }

    public Map<Integer, Integer> getSalidas() {
        return salidas;
    }

    public void setSalidas(Map<Integer, Integer> salidas) {
        this.salidas = salidas;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Finca getFincaGuardada() {
        return fincaGuardada;
    }

    public void setFincaGuardada(Finca fincaGuardada) {
        this.fincaGuardada = fincaGuardada;
    }

    public Agrupacion getAgrupacionGuardada() {
        return agrupacionGuardada;
    }

    public void setAgrupacionGuardada(Agrupacion agrupacionGuardada) {
        this.agrupacionGuardada = agrupacionGuardada;
    }

    public Area getAreaGuardada() {
        return areaGuardada;
    }

    public void setAreaGuardada(Area areaGuardada) {
        this.areaGuardada = areaGuardada;
    }

    public Localizacion getLocalizacionGuardada() {
        return localizacionGuardada;
    }

    public void setLocalizacionGuardada(Localizacion localizacionGuardada) {
        this.localizacionGuardada = localizacionGuardada;
    }

    public Propietario getPropietarioGuardado() {
        return propietarioGuardado;
    }

    public void setPropietarioGuardado(Propietario propietarioGuardado) {
        this.propietarioGuardado = propietarioGuardado;
    }

    public Integer getIdFinca() {
        return idFinca;
    }

    public void setIdFinca(Integer idFinca) {
        this.idFinca = idFinca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public String getNombreFinca() {
        return nombreFinca;
    }

    public void setNombreFinca(String nombreFinca) {
        this.nombreFinca = nombreFinca;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getPropietario() {
        return propietario;
    }

    public void setPropietario(String propietario) {
        this.propietario = propietario;
    }

    public String getLocalizacionPais() {
        return localizacionPais;
    }

    public void setLocalizacionPais(String localizacionPais) {
        this.localizacionPais = localizacionPais;
    }

    public Integer getLocalizacionProvincia() {
        return localizacionProvincia;
    }

    public void setLocalizacionProvincia(Integer localizacionProvincia) {
        this.localizacionProvincia = localizacionProvincia;
    }

    public Integer getLocalizacionCanton() {
        return localizacionCanton;
    }

    public void setLocalizacionCanton(Integer localizacionCanton) {
        this.localizacionCanton = localizacionCanton;
    }

    public Integer getLocalizacionDistrito() {
        return localizacionDistrito;
    }

    public void setLocalizacionDistrito(Integer localizacionDistrito) {
        this.localizacionDistrito = localizacionDistrito;
    }

    public Date getActualizada() {
        return actualizada;
    }

    public void setActualizada(Date actualizada) {
        this.actualizada = actualizada;
    }

    public FileOutputStream getFileOutputStream() {
        return fileOutputStream;
    }

    public void setFileOutputStream(FileOutputStream fileOutputStream) {
        this.fileOutputStream = fileOutputStream;
    }

    public long getTiempoInicia() {
        return tiempoInicia;
    }

    public void setTiempoInicia(long tiempoInicia) {
        this.tiempoInicia = tiempoInicia;
    }

    public long getTiempoTermina() {
        return tiempoTermina;
    }

    public void setTiempoTermina(long tiempoTermina) {
        this.tiempoTermina = tiempoTermina;
    }

    public StringProperty getValueProcesoRespaldo() {
        return valueProcesoRespaldo;
    }

    public void setValueProcesoRespaldo(StringProperty valueProcesoRespaldo) {
        this.valueProcesoRespaldo = valueProcesoRespaldo;
    }

    public String getValorRespaldo() {
        return valorRespaldo;
    }

    public void setValorRespaldo(String valorRespaldo) {
        this.valorRespaldo = valorRespaldo;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Whether lines of the current farm block are being imported.
     */
    public Boolean getImportarFinca() {
        return importarFinca;
    }

    public void setImportarFinca(Boolean importarFinca) {
        this.importarFinca = importarFinca;
    }

    public Integer getOldIdLocalizacion() {
        return oldIdLocalizacion;
    }

    public void setOldIdLocalizacion(Integer oldIdLocalizacion) {
        this.oldIdLocalizacion = oldIdLocalizacion;
    }

    public String getTablaActual() {
        return tablaActual;
    }

    public void setTablaActual(String tablaActual) {
        this.tablaActual = tablaActual;
    }

    public Long getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(Long horaInicio) {
        this.horaInicio = horaInicio;
    }

    public Long getDuracionTotal() {
        return duracionTotal;
    }

    public void setDuracionTotal(Long duracionTotal) {
        this.duracionTotal = duracionTotal;
    }

    /**
     * The pending queue; code that adds to it must keep lineasTabla in step, since the row
     * branches insert at index lineasTabla.
     */
    public List<String> getQueries() {
        return queries;
    }

    public void setQueries(List<String> queries) {
        this.queries = queries;
    }

    /**
     * Number of statements queued since the last successful batch.
     */
    public Integer getLineasTabla() {
        return lineasTabla;
    }

    public void setLineasTabla(Integer lineasTabla) {
        this.lineasTabla = lineasTabla;
    }
}
