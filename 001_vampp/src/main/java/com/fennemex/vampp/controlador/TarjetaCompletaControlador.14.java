/*
 * Holds the state and event handlers behind a JavaFX card form for a Vaca and its related records:
 * Parto, Crias, Servicio, Secado, destete and salida data. That state lives in fields reached
 * through plain getters and setters. The handler methods have the shape of ChangeListener
 * callbacks: each reads a new focus, checkbox or toggle value, runs the class's validation
 * helpers, and then either writes into the vaca or vacaAnimal entities or resets and refocuses
 * controls. UI changes made inside handlers are posted with Platform.runLater, so they run on the
 * JavaFX thread after the current event. The static celdaDescripcion methods each build a
 * FunctionListCell that shows Seleccion.getDescripcion, so a ComboBox or ListView of Seleccion
 * displays descriptions.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.DatosDesteteModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;

public class TarjetaCompletaControlador implements Initializable {

    /**
     * Target of alCambiarPrimerParto, which writes numeroPartos into it, so it must be set before
     * that handler fires.
     */
    private Vaca vaca;
    /**
     * Receives the upper-cased name once alPerderFocoTxtNombre has passed both name checks.
     */
    private Animal vacaAnimal;

    /**
     * Has no initial instance, so it stays null until FXML injection; alCambiarMuertePerinatal
     * clears it and shows or hides it.
     */
    @FXML
    private ComboBox<Seleccion> cboSexoMuerta;

    /**
     * The initial instances give these fields a value before injection; FXMLLoader overwrites them
     * when the loaded view declares matching fx:id entries.
     */
    @FXML
    private CheckBox chkGemelar = new CheckBox(), chkMuertePerinatal = new CheckBox(),
            chkIdentificacionCria = new CheckBox();

    /**
     * Shown and hidden together with cboSexoMuerta by alCambiarMuertePerinatal.
     */
    @FXML
    private Label lblSexoMuerta = new Label();

    private Seleccion seleccionarItemComboNumeroParto;
    private Seleccion seleccionarItemComboNombreParto;
    private Date fechaParto;

    private VacaModelo vacaSeleccionada;
    private Servicio vacaServicio;
    private Parto nuevoParto;
    private Secado secado;
    private Crias cria1Parto;
    private Crias cria2Parto;
    private Servicio nuevoServicio;
    private Servicio ultimoServicioLactancia;
    private Boolean aborto;
    private Long gestacion;
    private String historiaParto;

    private List<PartoModelo> listaPartos;

    private List<DatosDesteteModelo> listaDestetes;
    /**
     * Cleared and given focus again whenever the destete date or the parto check fails in
     * alCambiarFechaDestete.
     */
    @FXML
    private TextField txtFechaDestete;

    private List<ControlEntradaDatosSecadosModelo> listaSecados;
    private List<Seleccion> numerosSecado, nombresSecado, reusados, gruposSecado, lactancias, productos, sellador;
    private Seleccion loteSeleccionadoSecado, lactanciaSeleccionada, productoSeleccionado, selladorSeleccionado;

    /**
     * Package-private; alCambiarFechaDestete resets it to null whenever it also clears
     * txtFechaDestete.
     */
    Date fechaRegistroDestete;

    private Animal animal;
    private List<Seleccion> numerosSalida, sexoSalida, tipoSalida, nombresSalida, gruposSalida;
    private Seleccion razonSeleccionada, sexoSeleccionadoSalida, tipoSalidaSeleccionada, destinoSeleccionado,
            seleccionarItemComboNumeroSalida, seleccionarItemComboNombreSalida;
    private Date fechaSalida;
    private Double peso, valor;
    private Animal animalSeleccionado;

    /**
     * The accessors that follow store and return their values as given, with no validation. Lists
     * are kept as the same references the caller passes, so changes made by the caller show
     * through here.
     */
    public Seleccion getSeleccionarItemComboNumeroParto() {
        return seleccionarItemComboNumeroParto;
    }

    public void setSeleccionarItemComboNumeroParto(Seleccion seleccionarItemComboNumeroParto) {
        this.seleccionarItemComboNumeroParto = seleccionarItemComboNumeroParto;
    }

    public Seleccion getSeleccionarItemComboNombreParto() {
        return seleccionarItemComboNombreParto;
    }

    public void setSeleccionarItemComboNombreParto(Seleccion seleccionarItemComboNombreParto) {
        this.seleccionarItemComboNombreParto = seleccionarItemComboNombreParto;
    }

    public Date getFechaParto() {
        return fechaParto;
    }

    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    public VacaModelo getVacaSeleccionada() {
        return vacaSeleccionada;
    }

    public void setVacaSeleccionada(VacaModelo vacaSeleccionada) {
        this.vacaSeleccionada = vacaSeleccionada;
    }

    public Servicio getVacaServicio() {
        return vacaServicio;
    }

    public void setVacaServicio(Servicio vacaServicio) {
        this.vacaServicio = vacaServicio;
    }

    public Parto getNuevoParto() {
        return nuevoParto;
    }

    public void setNuevoParto(Parto nuevoParto) {
        this.nuevoParto = nuevoParto;
    }

    public Secado getSecado() {
        return secado;
    }

    public void setSecado(Secado secado) {
        this.secado = secado;
    }

    public Crias getCria1Parto() {
        return cria1Parto;
    }

    public void setCria1Parto(Crias cria1Parto) {
        this.cria1Parto = cria1Parto;
    }

    public Crias getCria2Parto() {
        return cria2Parto;
    }

    public void setCria2Parto(Crias cria2Parto) {
        this.cria2Parto = cria2Parto;
    }

    public Servicio getNuevoServicio() {
        return nuevoServicio;
    }

    public void setNuevoServicio(Servicio nuevoServicio) {
        this.nuevoServicio = nuevoServicio;
    }

    public Servicio getUltimoServicioLactancia() {
        return ultimoServicioLactancia;
    }

    public void setUltimoServicioLactancia(Servicio ultimoServicioLactancia) {
        this.ultimoServicioLactancia = ultimoServicioLactancia;
    }

    public Boolean getAborto() {
        return aborto;
    }

    public void setAborto(Boolean aborto) {
        this.aborto = aborto;
    }

    public Long getGestacion() {
        return gestacion;
    }

    public void setGestacion(Long gestacion) {
        this.gestacion = gestacion;
    }

    public String getHistoriaParto() {
        return historiaParto;
    }

    public void setHistoriaParto(String historiaParto) {
        this.historiaParto = historiaParto;
    }

    public List<PartoModelo> getListaPartos() {
        return listaPartos;
    }

    public void setListaPartos(List<PartoModelo> listaPartos) {
        this.listaPartos = listaPartos;
    }

    public List<DatosDesteteModelo> getListaDestetes() {
        return listaDestetes;
    }

    public void setListaDestetes(List<DatosDesteteModelo> listaDestetes) {
        this.listaDestetes = listaDestetes;
    }

    public List<ControlEntradaDatosSecadosModelo> getListaSecados() {
        return listaSecados;
    }

    public void setListaSecados(List<ControlEntradaDatosSecadosModelo> listaSecados) {
        this.listaSecados = listaSecados;
    }

    public List<Seleccion> getNumerosSecado() {
        return numerosSecado;
    }

    public void setNumerosSecado(List<Seleccion> numerosSecado) {
        this.numerosSecado = numerosSecado;
    }

    public List<Seleccion> getNombresSecado() {
        return nombresSecado;
    }

    public void setNombresSecado(List<Seleccion> nombresSecado) {
        this.nombresSecado = nombresSecado;
    }

    public List<Seleccion> getReusados() {
        return reusados;
    }

    public void setReusados(List<Seleccion> reusados) {
        this.reusados = reusados;
    }

    public List<Seleccion> getGruposSecado() {
        return gruposSecado;
    }

    public void setGruposSecado(List<Seleccion> gruposSecado) {
        this.gruposSecado = gruposSecado;
    }

    public List<Seleccion> getLactancias() {
        return lactancias;
    }

    public void setLactancias(List<Seleccion> lactancias) {
        this.lactancias = lactancias;
    }

    public List<Seleccion> getProductos() {
        return productos;
    }

    public void setProductos(List<Seleccion> productos) {
        this.productos = productos;
    }

    public List<Seleccion> getSellador() {
        return sellador;
    }

    public void setSellador(List<Seleccion> sellador) {
        this.sellador = sellador;
    }

    public Seleccion getLoteSeleccionadoSecado() {
        return loteSeleccionadoSecado;
    }

    public void setLoteSeleccionadoSecado(Seleccion loteSeleccionadoSecado) {
        this.loteSeleccionadoSecado = loteSeleccionadoSecado;
    }

    public Seleccion getLactanciaSeleccionada() {
        return lactanciaSeleccionada;
    }

    public void setLactanciaSeleccionada(Seleccion lactanciaSeleccionada) {
        this.lactanciaSeleccionada = lactanciaSeleccionada;
    }

    public Seleccion getProductoSeleccionado() {
        return productoSeleccionado;
    }

    public void setProductoSeleccionado(Seleccion productoSeleccionado) {
        this.productoSeleccionado = productoSeleccionado;
    }

    public Seleccion getSelladorSeleccionado() {
        return selladorSeleccionado;
    }

    public void setSelladorSeleccionado(Seleccion selladorSeleccionado) {
        this.selladorSeleccionado = selladorSeleccionado;
    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public List<Seleccion> getNumerosSalida() {
        return numerosSalida;
    }

    public void setNumerosSalida(List<Seleccion> numerosSalida) {
        this.numerosSalida = numerosSalida;
    }

    public List<Seleccion> getSexoSalida() {
        return sexoSalida;
    }

    public void setSexoSalida(List<Seleccion> sexoSalida) {
        this.sexoSalida = sexoSalida;
    }

    public List<Seleccion> getTipoSalida() {
        return tipoSalida;
    }

    public void setTipoSalida(List<Seleccion> tipoSalida) {
        this.tipoSalida = tipoSalida;
    }

    public List<Seleccion> getNombresSalida() {
        return nombresSalida;
    }

    public void setNombresSalida(List<Seleccion> nombresSalida) {
        this.nombresSalida = nombresSalida;
    }

    public List<Seleccion> getGruposSalida() {
        return gruposSalida;
    }

    public void setGruposSalida(List<Seleccion> gruposSalida) {
        this.gruposSalida = gruposSalida;
    }

    public Seleccion getRazonSeleccionada() {
        return razonSeleccionada;
    }

    public void setRazonSeleccionada(Seleccion razonSeleccionada) {
        this.razonSeleccionada = razonSeleccionada;
    }

    public Seleccion getSexoSeleccionadoSalida() {
        return sexoSeleccionadoSalida;
    }

    public void setSexoSeleccionadoSalida(Seleccion sexoSeleccionadoSalida) {
        this.sexoSeleccionadoSalida = sexoSeleccionadoSalida;
    }

    public Seleccion getTipoSalidaSeleccionada() {
        return tipoSalidaSeleccionada;
    }

    public void setTipoSalidaSeleccionada(Seleccion tipoSalidaSeleccionada) {
        this.tipoSalidaSeleccionada = tipoSalidaSeleccionada;
    }

    public Seleccion getDestinoSeleccionado() {
        return destinoSeleccionado;
    }

    public void setDestinoSeleccionado(Seleccion destinoSeleccionado) {
        this.destinoSeleccionado = destinoSeleccionado;
    }

    public Seleccion getSeleccionarItemComboNumeroSalida() {
        return seleccionarItemComboNumeroSalida;
    }

    public void setSeleccionarItemComboNumeroSalida(Seleccion seleccionarItemComboNumeroSalida) {
        this.seleccionarItemComboNumeroSalida = seleccionarItemComboNumeroSalida;
    }

    public Seleccion getSeleccionarItemComboNombreSalida() {
        return seleccionarItemComboNombreSalida;
    }

    public void setSeleccionarItemComboNombreSalida(Seleccion seleccionarItemComboNombreSalida) {
        this.seleccionarItemComboNombreSalida = seleccionarItemComboNombreSalida;
    }

    public Date getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public Double getPeso() {
        return peso;
    }

    public void setPeso(Double peso) {
        this.peso = peso;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Animal getAnimalSeleccionado() {
        return animalSeleccionado;
    }

    public void setAnimalSeleccionado(Animal animalSeleccionado) {
        this.animalSeleccionado = animalSeleccionado;
    }

    /**
     * Read and upper-cased by alPerderFocoTxtNombre; the initial instance is replaced when FXML
     * injects a matching field.
     */
    @FXML
    private TextField txtNombreIdent = new TextField();

    /**
     * The ListView argument is not used; the signature only lets this method serve where a
     * ListView-to-ListCell callback is expected. Each call builds a new cell, because JavaFX
     * places every cell instance in a single position.
     */
    private static ListCell celdaDescripcionRazonPrimera(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Renders exactly like celdaDescripcionRazonPrimera: a fresh cell per call that shows the
     * Seleccion description.
     */
    private static ListCell celdaDescripcionRazonSegunda(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Acts only when the destete field loses focus. Age and body weight are computed only when
     * both the date check and the parto check pass; any failure wipes the entered date and pulls
     * focus back to the field.
     */
    private void alCambiarFechaDestete(ObservableValue observable, Boolean valorAnterior, Boolean focusValor) {
        // A true value means focus was gained, and nothing happens then, so half-typed dates are
        // never checked.
        if (focusValor == false) {
            if (validarFechaRegistroDestete()) {
                if (hayPartoValido()) {
                    // Reached only with a valid date and a valid parto; calcularEdad runs before
                    // buscarPesoCorporal.
                    calcularEdad();
                    buscarPesoCorporal();
                } else
                    Platform.runLater(() -> {
                        fechaRegistroDestete = null;
                        txtFechaDestete.clear();
                        txtFechaDestete.setText(null);
                        txtFechaDestete.requestFocus();
                    });
            } else
                Platform.runLater(() -> {
                    fechaRegistroDestete = null;
                    txtFechaDestete.clear();
                    txtFechaDestete.setText(null);
                    txtFechaDestete.requestFocus();
                });
        }
    }

    /**
     * Another description cell factory, used for secado product entries; behaviour matches the
     * others.
     */
    private static ListCell celdaDescripcionProductosSecado(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Shows Seleccion descriptions in the twin sex list that cargarListaSexoGemelar loads.
     */
    private static ListCell celdaDescripcionSexoGemelar(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * The body is empty, so changes to the identification checkbox trigger no action.
     */
    private static void ignorarCambioIdentificacionCria(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {

    }

    /**
     * Reads the checkbox directly rather than nuevoValor, so it acts on the control's current
     * state.
     */
    private void alCambiarMuertePerinatal(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {

        if (chkMuertePerinatal.isSelected() == true) {
            Platform.runLater(() -> {
                // Clearing the value each time the combo is shown forces a fresh sex choice
                // instead of keeping an earlier one.
                cboSexoMuerta.setValue(null);
                cboSexoMuerta.setVisible(true);
                lblSexoMuerta.setVisible(true);
            });
        } else {
            Platform.runLater(() -> {
                cboSexoMuerta.setVisible(false);
                lblSexoMuerta.setVisible(false);
                // Only the unchecked path touches chkIdentificacionCria, enabling it; the checked
                // path leaves its disabled state as it was.
                chkIdentificacionCria.setDisable(false);
            });
        }
    }

    /**
     * Swaps the sex choices: a checked chkGemelar loads the twin list, an unchecked one loads the
     * single list, each through a deferred call.
     */
    private void alCambiarPartoGemelar(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {
        if (chkGemelar.isSelected() == true) {
            Platform.runLater(() -> cargarListaSexoGemelar());
        } else {
            Platform.runLater(() -> cargarListaSexo());
        }
    }

    /**
     * Description cell factory for inseminator entries; like the rest, it ignores its ListView
     * argument.
     */
    private static ListCell celdaDescripcionInseminadores(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionSexo(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * The toro, pajilla and embrion factories below are identical to the other description
     * factories.
     */
    private static ListCell celdaDescripcionTorosPajillas(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionToroNombre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionToroCodigo(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionEmbrion(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Takes the Spinner as an extra first parameter, so a caller has to bind it (for example in a
     * lambda) to use this as a focus listener.
     */
    private static void actualizarSpinnerParaEdicion(Spinner spinner, ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // On focus loss with non-blank text, a zero-step increment leaves the numeric value
        // unchanged while making the spinner commit the typed editor text. For example, typing 7
        // and tabbing away commits 7.
        if (!newValue && spinner.getEditor().getText() != null && !spinner.getEditor().getText().trim().isEmpty()) {
            spinner.increment(0);
        } else if (spinner.getEditor().getText() == null || spinner.getEditor().getText().trim().isEmpty() || spinner.getEditor().getText().trim().equals("0")) {
            spinner.getEditor().setText("0");
        }
    }


    /**
     * Keeps the vaca's numeroPartos one less than the typed first-parto number. For example,
     * typing "3" stores 2. Null or blank text leaves the vaca unchanged.
     */
    private void alCambiarPrimerParto(ObservableValue observable, String oldValue, String newValue) {
        if (newValue != null && !newValue.trim().isEmpty()) {
            // The text is parsed as is, so any non-numeric text makes Integer.parseInt throw
            // NumberFormatException.
            Integer valorNuevo = Integer.parseInt(newValue);
            vaca.setNumeroPartos(valorNuevo - 1);
        }
    }

    /**
     * Ignores which toggle was chosen and always lets seleccionarComboTipoSalida read the current
     * selection itself.
     */
    private void alCambiarTipoSalida(ObservableValue observable, Toggle anterior, Toggle nuevo) {
        seleccionarComboTipoSalida();
    }

    /**
     * On focus loss, the name is upper-cased and, if accepted, stored on vacaAnimal. For example,
     * "luna" becomes "LUNA" once both checks pass.
     */
    private void alPerderFocoTxtNombre(ObservableValue observable, Boolean valorAnterior, Boolean focusValor) {

        // Both tests after the focus check reduce to "text is not empty", so empty text never
        // reaches validation.
        if (focusValor == false && (txtNombreIdent.getText().isEmpty() == false || txtNombreIdent.getText().equals("") != true)) {
            String nombre = txtNombreIdent.getText().toUpperCase();
            // The new focus owner decides what happens. The name is skipped when no node has
            // focus, when the node has no id, or when focus moved to the node with id btnCancelar,
            // so cancelling does not trigger validation.
            Node nodoFocus = txtNombreIdent.getScene().getFocusOwner();
            if (nodoFocus != null) {
                String nodoId = nodoFocus.getId();
                if (nodoId != null && !nodoId.equals("btnCancelar")) {
                    // validarExisteLetra checks the field first, and validarNombre then checks the
                    // upper-cased text; the name is set only if both return true.
                    if (validarExisteLetra(txtNombreIdent)) {
                        if (validarNombre(nombre)) {
                            vacaAnimal.setNombre(nombre);
                        }
                    }
                }
            }
        }
    }


    /**
     * Description cell factories for the padre and madre selectors, built the same way as the
     * others.
     */
    private static ListCell celdaDescripcionPadre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionMadre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Renders colour choices by description, matching the other factories.
     */
    private static ListCell celdaDescripcionColor(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    private static ListCell celdaDescripcionRaza(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Last of the description cell factories; like the others, it returns a new FunctionListCell
     * on every call and ignores its argument.
     */
    private static ListCell celdaDescripcionLote(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

}
