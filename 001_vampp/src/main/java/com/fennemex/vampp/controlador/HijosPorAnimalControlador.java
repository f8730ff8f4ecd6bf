/*
 * Backs a JavaFX window that lists the offspring of one mother or sire on the farm and can print
 * or export that list. `initialize` wires the radio groups, fills the code and name combos through
 * `cargarListaAnimales`, and builds the table columns. Picking an animal in either combo resolves
 * it through `servicioAnimal` and selects it in the other combo while `actualizandoCombos` is set.
 * It then calls `cargarDatosDescendientes`, which turns each child into a `DescendientesModelo`
 * through `agregarDescendiente` and copies these into `InfoColumnaTipos` rows. Changes to the
 * radios and the checkbox rerun that load, and `vistaPrevia` and `reporte` send
 * `listaInfoColumnas` and the current column definitions to the report services.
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
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HijosPorAnimalControlador implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(HijosPorAnimalControlador.class);
    @FXML
    private final ToggleGroup              groupRadiosSexo  = new ToggleGroup();
    @FXML
    private final ToggleGroup              groupRadiosHijos = new ToggleGroup();
    @FXML
    private       RadioButton              rbMadres         = new RadioButton("Madres");
    @FXML
    private       RadioButton              rbPadres         = new RadioButton("Padres");
    @FXML
    private       RadioButton              rbHijas          = new RadioButton("Hijas");
    @FXML
    private       RadioButton              rbHijos          = new RadioButton("Hijos");
    @FXML
    private       RadioButton              rbTodosHijos     = new RadioButton("Todos");
    /**
     * When unchecked, children with an exit record (`idSalida` set) are left out of the table;
     * toggling it reloads the current animal.
     */
    @FXML
    private       CheckBox                 chkDescartados   = new CheckBox();
    @FXML
    private       ComboBox<Seleccion>      cmbCodigo;
    /**
     * Observable copy of `codigos` shown in `cmbCodigo`; the code combo's converter searches it
     * when typed text is committed.
     */
    private       ObservableList<Seleccion> listaCodigos;
    @FXML
    private       ComboBox<Seleccion>      cmbNombre;
    private       ObservableList<Seleccion> listaNombres;
    @FXML
    private       TableView<InfoColumnaTipos>      tablaDescendientes = new TableView<>();
    @FXML
    private       Button                   btnImprimir        = new Button();
    @FXML
    private       Button                   btnExportar        = new Button();
    @FXML
    private       Button                   btnCerrar          = new Button();
    /**
     * Candidates for the code combo, already restricted to animals that have a `Madres` or
     * `Padres` record on the farm.
     */
    private       List<Seleccion>          codigos;
    private       List<Seleccion>          nombres;
    /**
     * Rebuilt on every load; each entry becomes one `InfoColumnaTipos` row.
     */
    private       List<DescendientesModelo> listaDescendientes;
    @Inject
    private       ModalUtil                modalUtil;
    @Inject
    private       ServicioAnimal           servicioAnimal;
    @Inject
    private       ServicioVaca             servicioVaca;
    @Inject
    private       Util                     util;
    @Inject
    private       VacaUtil                 vacaUtil;
    @Inject
    private       ServicioListaEstandar    servicioListaEstandar;
    @Inject
    private       ServicioLista            servicioLista;
    @Inject
    private       ServicioColumna          servicioColumna;
    @Inject
    private       ServicioReporte          servicioReporte;
    @Inject
    private       ServicioReporteExcel     servicioReporteExcel;
    @Inject
    private       ServicioMadres           servicioMadres;
    @Inject
    private       ServicioPadres           servicioPadres;
    @Inject
    private       ServicioSalida           servicioSalida;
    VentanaUtil ventanaUtil;
    private Animal  animalSeleccionado;
    /**
     * Used to skip a reload when the same animal is picked again; cleared when the sex radio
     * changes so the same id can be chosen afresh.
     */
    private Integer idAnimalSeleccionado; //id del animalSeleccionado
    /**
     * Set while one combo handler selects the matching item in the other combo, so that combo's
     * action handler returns at once instead of loading the animal a second time.
     */
    private boolean actualizandoCombos = false;
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private UtilColumna utilColumna = new UtilColumna(ventanaUtil);
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas = new ArrayList<>();
    /**
     * Rows currently shown in the table; both report methods read this list, so it must be rebuilt
     * together with the table.
     */
    private List<InfoColumnaTipos> listaInfoColumnas = new ArrayList<>();

    /**
     * Runs after FXML injection; `mostrarIconos` comes first and needs `util` to be injected
     * already. `cargarListaAnimales` must run before the converter below is used, because
     * `fromString` searches `listaCodigos`.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        ventanaUtil = new VentanaUtil();
        idAnimalSeleccionado = null;
        rbMadres.setToggleGroup(groupRadiosSexo);
        rbPadres.setToggleGroup(groupRadiosSexo);
        rbMadres.setSelected(true);
        rbHijas.setToggleGroup(groupRadiosHijos);
        rbHijos.setToggleGroup(groupRadiosHijos);
        rbTodosHijos.setToggleGroup(groupRadiosHijos);
        rbTodosHijos.setSelected(true);
        cargarListaAnimales();
        cmbCodigo.setEditable(true);
        cmbCodigo.setCellFactory((ListView<Seleccion> lista) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion)); //poner miembro al combo
        // The code combo is editable, so typed text is turned back into a `Seleccion` here and
        // blank text gives null.
        cmbCodigo.setConverter(new StringConverter<Seleccion>() {
            @Override
            public String toString(Seleccion seleccion) {
                return (seleccion == null ? "" : seleccion.getDescripcion());
            }

            @Override
            public Seleccion fromString(String texto) {
                if(texto == null || texto.trim().isEmpty())
                    return null;

                String codigo = texto.trim();
                // Keeps the current value when the text still matches it, so that value is not
                // swapped for a different entry with the same description.
                Seleccion actual = cmbCodigo.getValue();
                if(actual != null && codigo.equals(actual.getDescripcion()) && listaCodigos.contains(actual))
                    return actual;

                // Otherwise the last entry with a matching description wins. With ids 3 and 7 both
                // described "A12" and neither current, typing "A12" yields id 7, and unknown text
                // yields null.
                return listaCodigos.stream()
                        .filter(s -> codigo.equals(s.getDescripcion()))
                        .reduce((anterior, ultimo) -> ultimo)
                        .orElse(null);
            }
        });
        cmbNombre.setCellFactory((ListView<Seleccion> lista) -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion)); //poner miembro al combo
        cmbNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
        establecerCloumnas();
        chkDescartadosListener();
        // Deferred until the scene is shown, so the focus request on the code combo takes effect.
        Platform.runLater(() -> cmbCodigo.requestFocus());
    }

    private void chkDescartadosListener() {
        // Reloads only when an animal is already chosen, and it reapplies the current sex and
        // discard filters.
        chkDescartados.selectedProperty().addListener((ChangeListener) (observable, anteriorValor, nuevoValor)-> {
                if(animalSeleccionado == null)
                    return;

                cargarDatosDescendientes(animalSeleccionado);
            });
    }
    
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }    
    
    /**
     * Action handler for the code combo, assigned in `cargarListaNumerosCombo`. It also runs when
     * the other handler selects an item here, which is why the guard on `actualizandoCombos` comes
     * first.
     */
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        if(actualizandoCombos)
            return;

        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>)event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        if(numeroSeleccionado == null || numeroSeleccionado.getId()==null)
            return;
        Integer idSel = Util.convertirAInteger(numeroSeleccionado.getId());
        // Ids that do not convert and the animal that is already loaded stop here without
        // reloading.
        if(idSel == null || Objects.equals(idSel, idAnimalSeleccionado))
            return;

        // An entry with id "-2" is resolved by its description against `codigos`. If the text
        // matches no candidate, the user is warned and the name selection is cleared.
        if(numeroSeleccionado.getId().equals("-2"))
        {
            // Picking the code of the animal already loaded is ignored.
            if(animalSeleccionado!=null && numeroSeleccionado.getDescripcion().equals(animalSeleccionado.getCodigo()))
                return;
            Optional<Seleccion> encontrado=codigos.stream().filter(i->i.getDescripcion().equals(numeroSeleccionado.getDescripcion())).findFirst();
            if(!encontrado.isPresent())
            {
                modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
                limpiarElementos();
                cmbNombre.getSelectionModel().clearSelection();
                return;
            }
            idSel = Util.convertirAInteger(encontrado.get().getId());
        }else
        idSel = Util.convertirAInteger(numeroSeleccionado.getId());
        // The `finally` clears the flag again after early returns and exceptions, so later user
        // picks are not ignored.
        actualizandoCombos = true;
        try {
            animalSeleccionado = servicioAnimal.obtenerPorId(idSel);
            if(animalSeleccionado == null)
            {
                modalUtil.mensajeAdvertencia("No existe un animal registrado con ese código en la finca.");
                limpiarElementos();
                cmbNombre.getSelectionModel().clearSelection();
                return;
            }
            idAnimalSeleccionado = animalSeleccionado.getId();
            // This selection fires the name combo's handler, and that handler returns early
            // because the flag is still set.
            cmbNombre.getSelectionModel().select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getNombre()));
            limpiarElementos();
            cargarDatosDescendientes(animalSeleccionado);
        } finally {
        actualizandoCombos = false;
        }
    }    
    
    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
        if(actualizandoCombos)
            return;

        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>)event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        if(nombreSeleccionado == null || nombreSeleccionado.getId()==null)
            return;
        Integer idSel = Util.convertirAInteger(nombreSeleccionado.getId());
        if(idSel == null || Objects.equals(idSel, idAnimalSeleccionado))
            return;

        actualizandoCombos = true;
        try {
            animalSeleccionado = servicioAnimal.obtenerPorId(idSel);
            if(animalSeleccionado == null)
                return;

            idAnimalSeleccionado = animalSeleccionado.getId();
            // Syncs the code combo while the flag blocks its handler.
            cmbCodigo.getSelectionModel().select(new Seleccion(idAnimalSeleccionado, animalSeleccionado.getCodigo()));
            limpiarElementos();
            cargarDatosDescendientes(animalSeleccionado);
        } finally {
        actualizandoCombos = false;
        }
    }

    /**
     * Females are looked up through their `Madres` record and males through `Padres`. The children
     * are queried by that record's id, not by the animal id, and the boolean picks which parent
     * link is searched.
     */
    public void cargarDatosDescendientes(Animal animal) {
        try{
            // The old rows are cleared first, so a failed or empty lookup leaves an empty table.
            tablaDescendientes.getItems().clear();
            listaDescendientes = new ArrayList<>();
            if(animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA))
            {
                Madres madres = servicioMadres.obtenerPorIdAnimal(animal.getId());
                if(madres != null)
                {
                    List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(madres.getId(), false);
                    // A null children list returns before the table is refilled and without the
                    // information message.
                    if(hijos == null)
                        return;

                    for (Animal hijo : hijos) {
                        agregarDescendiente(hijo);
                    }
                }
            } else {
                Padres padres = servicioPadres.obtenerPorIdAnimal(animal.getId());
                if(padres != null)
                {
                    List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(padres.getId(), true);
                    if(hijos == null)
                        return;

                    for (Animal hijo : hijos) {
                        agregarDescendiente(hijo);
                    }
                }
            }
            // Copies each model into a keyed row. The keys here must match the field names of the
            // columns from `establecerCloumnas`, or those cells stay empty.
            listaInfoColumnas = new ArrayList<>();
            for (DescendientesModelo p : listaDescendientes) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", p.getCodigo()); //animal
                infoColumna.setearCampo("madre", p.getMadre()); //madre
                infoColumna.setearCampo("nombre", p.getNombre()); //nombre
                infoColumna.setearCampo("sexo", p.getSexo()); //sexo
                infoColumna.setearCampo("padre", p.getPadre()); //padre
                infoColumna.setearCampo("nacimiento", p.getNacimiento()); //nacimiento
                infoColumna.setearCampo("lacEdad", p.getLacEdad()); //lactancia o edad
                infoColumna.setearCampo("raza", p.getRaza()); //raza
                infoColumna.setearCampo("lote", p.getLote()); //lote
                infoColumna.setearCampo("salida", p.getFechaSalida()); //fecha salida
                listaInfoColumnas.add(infoColumna);
            }
            tablaDescendientes.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            // Also shown when the parent has no `Madres` or `Padres` record, or when the filters
            // removed every child.
            if(listaDescendientes.size() == 0)
                modalUtil.mensajeInformacion("No se encontraron hijas(os) del animal.");
        } catch(NumberFormatException ex)
        {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Appends one child to `listaDescendientes` unless a filter rejects it. Each child costs
     * several service calls: its parents, its cow record or age, and its exit record.
     */
    public void agregarDescendiente(Animal animal)
    {
        // Children with an exit record pass only while "Descartados" is checked.
        if(animal.getIdSalida()!=null && !chkDescartados.isSelected())
            return;

        if(!rbTodosHijos.isSelected())
        {
            if(rbHijas.isSelected() && (!animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)))
                return;

            if(rbHijos.isSelected() && (!animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_MACHO)))
                return;
        }

        DescendientesModelo individuo = new DescendientesModelo();
        String razaPadre = null, razaMadre = null;
        if(animal.getIdMadre()!=null)
        {
            Madres madres = servicioMadres.obtener(animal.getIdMadre());
            if(madres != null)
            {
                // A parent record linked to an animal shows that animal's code and supplies its
                // breed. An unlinked record shows only its own code and no breed, so the combined
                // breed below is skipped.
                if(madres.getIdAnimal() != null)
                {
                    Animal madre = servicioAnimal.obtenerPorId(madres.getIdAnimal());
                    individuo.setMadre(madre.getCodigo());
                    razaMadre = madre.getRaza();
                }
                else
                    individuo.setMadre(madres.getCodigo());
            }
        }

        if(animal.getIdPadre()!=null)
        {
            Padres padres = servicioPadres.obtener(animal.getIdPadre());
            if(padres != null)
            {
                if(padres.getIdAnimal() != null)
                {
                    Animal padre = servicioAnimal.obtenerPorId(padres.getIdAnimal());
                    individuo.setPadre(padre.getCodigo());
                    razaPadre = padre.getRaza();
                }
                else
                    individuo.setPadre(padres.getCodigo());
            }
        }
        individuo.setCodigo(animal.getCodigo());
        individuo.setNombre(animal.getNombre());
        individuo.setNacimiento(animal.getNacimiento());
        // Any type other than female is shown as "M", and the label chosen here decides which
        // value fills the lactation/age column.
        individuo.setSexo((animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA) ? "H" : "M"));
        individuo.setRaza(animal.getRaza());
        if(individuo.getSexo().equals("H"))
        {
            // Females show their number of births from their `Vaca` record.
            Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
            individuo.setLacEdad(vaca.getNumeroPartos());
        }
        else
        {
            // Males show age in months, taken as days divided by 30.4 and rounded. For example,
            // 400 days gives 13.16, which becomes 13, and 365 days gives 12.
            long edadDias = Util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), EntradaDatos.VALOR_FECHA);
            Long edadMeses = Math.round(edadDias / 30.4);
            individuo.setLacEdad(edadMeses.intValue());
        }
        // The mother-and-sire breed is computed only when both parents are linked animals with a
        // breed.
        if(razaMadre !=null && razaPadre != null)
        {
            RespuestaRaza razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
            individuo.setRazaMadrePadre(razaRespuesta.raza);
        }
        if(animal.getIdSalida()!=null)
        {
            // The exit date comes from the `Salida` record; only children that passed the discard
            // filter reach this point.
            Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
            individuo.setFechaSalida(salida.getFecha());
        }
        listaDescendientes.add(individuo);
    }
    
    /**
     * Replaces the combo items with a fresh list when `codigos` is set. `setOnAction` replaces the
     * handler, so repeated calls do not stack handlers.
     */
    public void cargarListaNumerosCombo() {
        if(codigos != null) {
            listaCodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listaCodigos);
        }

        cmbCodigo.setOnAction((ActionEvent evento) -> seleccionarComboNumero(evento));
    }

    public void cargarListaNombresCombo() {
        if(nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
        }
    }

    public void limpiarElementos(){
    }
    
    /**
     * Selects the code entry whose description equals the text; no match leaves the combo
     * unchanged.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
    }    
    
    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
    }

    /**
     * Column layout comes from column list 38. The preferred table width is the sum of each
     * column's width times `Constantes.pixeles`.
     */
    public void establecerCloumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(38);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho()*Constantes.pixeles).sum();
        // "ANIMAL" and "PADRE" are passed along with the column definitions to
        // `convertirTableColumns`.
        tablaDescendientes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas, Arrays.asList("ANIMAL", "PADRE")));
        tablaDescendientes.setPrefWidth(tamanoTabla);
    }

    /**
     * Loads females or the type-5 animals, as the sex radio chooses, in two queries that differ
     * only in the third flag. It keeps only animals whose id appears among the `getIdAnimal`
     * values of the farm's `Madres` or `Padres` records.
     */
    public void cargarListaAnimales() {
        List<Seleccion> listaCodigos;
        List<Seleccion> listaNombres;
        if(rbMadres.isSelected())
        {
            listaCodigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, true);
            listaNombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, true);
            List<Madres> listaMadres=servicioMadres.obtenerPorFinca(EntradaDatos.FINCA);
            Set<Integer> idsListaMadres=listaMadres.stream().map(Madres::getIdAnimal).collect(Collectors.toSet());
            codigos=listaCodigos.stream().filter(a->idsListaMadres.contains(a.getId())).collect(Collectors.toList());
            nombres=listaNombres.stream().filter(a->idsListaMadres.contains(a.getId())).collect(Collectors.toList());
        } else {
            listaCodigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, 5, false, true);
            listaNombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, 5, true, true);
            List<Padres> listaPadres=servicioPadres.obtenerPorFinca(EntradaDatos.FINCA);
            Set<Integer> idsListaPadres=listaPadres.stream().map(Padres::getIdAnimal).collect(Collectors.toSet());
            codigos=listaCodigos.stream().filter(a->idsListaPadres.contains(a.getId())).collect(Collectors.toList());
            nombres=listaNombres.stream().filter(a->idsListaPadres.contains(a.getId())).collect(Collectors.toList());
        }
        // Pushes the filtered lists into both combos.
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
    }

    /**
     * Resets the selection and the combos before the candidate list is reloaded for the other sex.
     */
    @FXML
    public void seleccionRadioSexo(ActionEvent event) {//Si se cambia a hembra cargar solo animales hembra
        idAnimalSeleccionado = null;
        cmbCodigo.setValue(null); //asignar al combo
        cmbNombre.setValue(null); //asignar al combo
        cargarListaAnimales();
        tablaDescendientes.getItems().clear();
    }
    
    @FXML
    public void seleccionRadioHijos(ActionEvent event) {
        if(animalSeleccionado != null)
            cargarDatosDescendientes(animalSeleccionado);
    }

    /**
     * Sets the combo value for every item whose key equals `value`, in list order, so with
     * duplicates the last match ends up selected.
     */
    public <T,V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T,V> f) {
        comboBox.getItems()
                .stream()
                .filter(t -> value.equals(f.apply(t)))
                .forEachOrdered(t -> { comboBox.setValue(t); });
    }

    /**
     * Builds the page report. Font, paper and orientation start from the standard list "H23" and
     * are replaced by the farm's own list settings when one exists.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("H23");
            if(listaEstandar != null) {
                String nombreReporte = "HIJOS_POR_ANIMAL";
                String titulo = "Hijos por Madre/Padre";
                // Needs a loaded animal; with none, the exception is caught below and shown as an
                // error.
                String subtitulo = (rbMadres.isSelected() ? "Hijos de la vaca: " : "Hijos del toro: ") + animalSeleccionado.getCodigo();
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                if(listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail fonts share size, family and physical font path, and differ
                // only in bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is converted with the same `Constantes.pixeles` factor as the column
                // widths and rounded to whole pixels.
                int margenIzquierdo = (int)Math.round(margenIzq * Constantes.pixeles);
                // Column definitions are rebuilt from the table's current columns together with
                // `listaColumnas`, and the rows are the same `listaInfoColumnas` shown on screen.
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDescendientes.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            }
            else
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }    
    
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String nombreReporte = "HIJOS_POR_ANIMAL";
            String titulo = "Hijos por Madre/Padre";
            String subtitulo = (rbMadres.isSelected() ? "Hijos de la vaca: " : "Hijos del toro: ") + animalSeleccionado.getCodigo();
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDescendientes.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }    

    private void limpiarTablas() {
        tablaDescendientes.getItems().clear();
    }

    /**
     * Uses the injected `util`, so it works only after injection, which is why `initialize` calls
     * it first.
     */
    public void mostrarIconos(){
        util.iconoBoton(btnExportar, "Excel.png");       
        util.iconoBoton(btnImprimir, "Print.png");       
        util.iconoBoton(btnCerrar, "Closed.png");          
    }

    /**
     * Holds the full column list loaded by `establecerCloumnas`.
     */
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
