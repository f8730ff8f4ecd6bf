/*
 * Builds a per-lactation summary table of a cow's calvings, services and heats in a JavaFX view,
 * and enables print options for the sections that hold data. cargaEstructuraServicio loads the
 * calvings and services for an animal and adds as many nested Servicio/Celo column pairs as the
 * busiest lactation needs. cargarTablaResumen then reads those same two lists to fill the rows.
 * Each row is an observable list of strings that creaColumna reads by column index, and a cell
 * past the end of a shorter row shows empty text. exitApplication closes the window that raised
 * its event.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

    /**
     * Each row is a list of string properties read by position: 0 lactation, 1 and 2 dates, 3 and
     * 4 history or calf text, 5 calving interval, and from 6 on one pair of indexes per service or
     * heat.
     */
    @FXML
    private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
    @FXML
    private CheckBox chkProduccionLeche;
    @FXML
    private CheckBox chkPesoCorporal;
    @FXML
    private CheckBox chkCodicionCorporal;
    @FXML
    private CheckBox chkExamenR;
    @FXML
    private CheckBox chkPruebaM;
    @FXML
    private CheckBox chkVacunacion;
    @FXML
    private CheckBox chkServicioC;
    @FXML
    private CheckBox chkEnfermedades;
    @FXML
    private CheckBox chkClasifiLineal;
    @FXML
    private CheckBox chkImpHTML;

    /**
     * Read only by verificacionImpresion, which enables the HTML print option when this animal has
     * a photo file and impfoto is set.
     */
    private AnimalGeneralModelo animalModelo;

    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private Util util;
    /**
     * Used only to open the email window after a failure in cargarTablaResumen.
     */
    VentanaUtil ventanaUtil;

    /**
     * Reset to a new empty list each time cargaEstructuraServicio runs.
     */
    private List<Columna> listaColumnas;
    private List<HistorialResumenModelo> listaDatosResumen;
    /**
     * Stays null until cargaEstructuraServicio loads it; cargarTablaResumen then treats null as
     * zero calvings.
     */
    private List<PartoModelo> partos;
    private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
    private List<PesosModelo> listaPesos = new ArrayList<>();
    private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
    private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
    private List<CmtModelo> listaCMT = new ArrayList<>();
    private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
    private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
    private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
    /**
     * A service belongs to a calving when its lac equals that calving's number plus one; services
     * with lac 1 are shown as lactation 0. A null query result is replaced by an empty list, so
     * later stream and isEmpty calls have a list to run on.
     */
    private List<ServicioModelo> listaServicios = new ArrayList<>();
    private boolean impfoto = true;
    
    /**
     * Must run before the rows are built: it fills partos and listaServicios, then sizes the
     * table. For each calving it counts services and heats in that lactation and keeps the larger
     * count, and the column total is the maximum over all calvings. Example: one lactation with 3
     * services and 1 heat gives 3, another with 1 service and 2 heats gives 2, so three
     * Servicio/Celo groups are added.
     */
    public void cargaEstructuraServicio(AnimalGeneralModelo animal) {
        long start = System.currentTimeMillis();
        partos = servicioParto.consultarPorIdAnimal(animal.getIdAnimal());
        listaServicios = servicioServicio.consultarServiciosVacaToro(animal.getIdAnimal());
        if (listaServicios == null) {
            listaServicios = new ArrayList<ServicioModelo>();
        }

        int i = 0;
        int cantColums = 0;
        int cantColumstotal = 0;
        int celos = 0;
        int serv = 0;
        if (partos != null) {
            for (PartoModelo parto : partos) {// recorrido de partos 
                // With no services at all, cantColums stays 0, so no service columns are added.
                if (!listaServicios.isEmpty()) {// cuenta servicios y celos por lactancia 
                    celos = 0;
                    serv = 0;
                    for (ServicioModelo servicio : listaServicios) {// recorrido de  servicios por vaca
                        if (parto.getNumero() + 1 == servicio.getLac()) {
                            if (servicio.getEsServicio()) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        // Services with lac 1 are added to the counts in every calving's pass;
                        // here any non-null flag counts as a service, so only a null flag counts
                        // as a heat.
                        if (1 == servicio.getLac()) {//cuenta los servicios de la lactancia 0
                            if (servicio.getEsServicio() != null) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        // cantColums is refreshed after each service, so it holds the larger of
                        // serv and celos once the loop ends.
                        if (serv >= celos) {
                            cantColums = serv;
                        } else {
                            cantColums = celos;
                        }
                    }
                }

                // Keeps the largest per-lactation count seen so far across calvings.
                cantColumstotal = cantColumstotal <= cantColums ? cantColums : cantColumstotal;
            }
        }

        // Without calvings, all services of the animal form a single group; serv and celos are
        // still 0 here because the calving loop never ran.
        if (partos == null && listaServicios != null && !listaServicios.isEmpty()) {//cuenta los servicios de una vaca si no tiene partos
            for (ServicioModelo servicio : listaServicios) {
                if (servicio.getEsServicio()) {
                    serv++;
                } else {
                    celos++;
                }
                if (serv >= celos) {
                    cantColums = serv;
                } else {
                    cantColums = celos;
                }
            }
            cantColumstotal = cantColumstotal <= cantColums ? cantColums : cantColumstotal;
        }

        listaColumnas = new ArrayList<Columna>();

        // agrega las columnas de servicio con su celo
        TableColumn servicio = null;
        TableColumn celo = null;
        // Pair i uses index 2i+6 for the service and 2i+7 for its heat, matching where
        // cargarTablaResumen writes dates: i=0 gives 6 and 7, i=1 gives 8 and 9.
        for (i = 0; i < cantColumstotal; i++) {
            String s = "Servicio " + (i + 1);
            String c = "Celo " + (i + 1);
            servicio = creaColumna(i + i + 6, s);
            celo = creaColumna(i + i + 7, c);
            servicio.setSortable(false);
            celo.setSortable(false);
            // The heat column is nested under its service column, so each pair appears as one
            // header group, and only the parent is added to the table.
            servicio.getColumns().addAll(celo);
            tablaResumen.getColumns().add(servicio);
        }
        long elapsedTime = System.currentTimeMillis() - start;
        // Prints elapsed seconds; for example, 1234 ms prints 1.234.
        System.out.println("CargarPartosyServicios(): " + ((float) elapsedTime / 1000F));
    }

    /**
     * Builds a column whose cell shows the row's property at columnIndex. A null or blank title
     * becomes Column n with n = columnIndex + 1, so index 6 gives Column 7.
     */
    private TableColumn<ObservableList<StringProperty>, String> creaColumna(final int columnIndex, final String columnTitle) {
        TableColumn<ObservableList<StringProperty>, String> column = new TableColumn<ObservableList<StringProperty>, String>();
        String title;
        if (columnTitle == null || columnTitle.trim().length() == 0) {
            title = "Column " + (columnIndex + 1);
        } else {
            title = columnTitle;
        }
        column.setText(title);
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList<StringProperty>, String>, ObservableValue<String>>() {

            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList<StringProperty>, String> cellDataFeatures) {
                ObservableList<StringProperty> values = cellDataFeatures.getValue();
                // Rows are filled to different lengths, such as a calving with fewer services or
                // the average row, so positions past the end show an empty string instead of
                // failing on the list lookup.
                if (columnIndex >= values.size()) {
                    return new SimpleStringProperty("");
                } else {
                    // The row's own property object is returned, so a later change to it is shown
                    // in the cell.
                    return cellDataFeatures.getValue().get(columnIndex);
                }
            }
        });
        return column;
    }

    /**
     * Enables each print checkbox whose data list has entries. It only enables, so
     * desabilitarImpresion is what puts all of them back to disabled.
     */
    private void verificacionImpresion() {
        if (!listaDatosproduccionL.isEmpty()) {
            chkProduccionLeche.setDisable(false);
        }
        if (listaPesos != null && !listaPesos.isEmpty()) {
            chkPesoCorporal.setDisable(false);
        }
        if (!listaCondicionCorporal.isEmpty()) {
            chkCodicionCorporal.setDisable(false);
        }
        if (listaReproductivo != null && !listaReproductivo.isEmpty()) {
            chkExamenR.setDisable(false);
        }
        if (!listaCMT.isEmpty()) {
            chkPruebaM.setDisable(false);
        }
        if (listaVacunacion != null && !listaVacunacion.isEmpty()) {
            chkVacunacion.setDisable(false);
        }
        if (!listaServicios.isEmpty()) {
            chkServicioC.setDisable(false);
        }
        if (!listaEnfermedad.isEmpty()) {
            chkEnfermedades.setDisable(false);
        }
        if (!listaClasificacion.isEmpty()) {
            chkClasifiLineal.setDisable(false);
        }
        // The HTML print option also needs a loaded animal with a photo file and the impfoto flag
        // set.
        if (animalModelo != null && animalModelo.getArchivoFoto() != null && impfoto) {
            chkImpHTML.setDisable(false);
        }
    }

    /**
     * Disables every print checkbox; verificacionImpresion then enables only those that have data.
     */
    public void desabilitarImpresion() {
        chkProduccionLeche.setDisable(true);
        chkPesoCorporal.setDisable(true);
        chkCodicionCorporal.setDisable(true);
        chkExamenR.setDisable(true);
        chkPruebaM.setDisable(true);
        chkVacunacion.setDisable(true);
        chkServicioC.setDisable(true);
        chkEnfermedades.setDisable(true);
        chkClasifiLineal.setDisable(true);
        chkImpHTML.setDisable(true);
    }

    /**
     * Fills tablaResumen from partos and listaServicios, so cargaEstructuraServicio must have
     * loaded them first. Each calving gives two rows: the first has the lactation, calving date,
     * history, interval and service dates, and the second has the drying date, calf text and heat
     * dates. Services with lac 1 add two more rows labelled 0, and a last row holds the mean
     * interval. Any exception opens the email window with the exception and a dump of the fields.
     */
    private void cargarTablaResumen(AnimalGeneralModelo animal) {
        listaDatosResumen = new ArrayList<HistorialResumenModelo>();
        HistorialResumenModelo historiaModelo = new HistorialResumenModelo();

        ObservableList<StringProperty> data = FXCollections.observableArrayList();
        int serv = 0;
        int celos = 0;
        String sexo = "";
        String cod = "";
        /*Para los servicios 0 lactancia que pueden tener*/
        List<ServicioModelo> serviciosCero = listaServicios.stream().filter(s -> s.getLac().equals(1)).collect(Collectors.toList());
        if (serviciosCero != null && !serviciosCero.isEmpty()) {
            serviciosCero = serviciosCero.stream().
                    sorted((a, b) -> a.getFecha().compareTo(b.getFecha()))
                    .collect(Collectors.toList());
        }

        try {
            Long eip = new Long(0);
            Double totalIEP = new Double(0);
            int cantIEP = 0;
            // When partos is null there are no calving rows, only the lactation 0 rows and the
            // average row.
            int cantidadPartos = partos == null ? 0 : partos.size();
            for (int i = 0; i < cantidadPartos; i++) {// recorrido de partos

                PartoModelo parto = partos.get(i);
                historiaModelo = new HistorialResumenModelo();
                sexo = "";

                // Services of this calving's lactation (lac = number + 1), sorted by date so the
                // pairs run left to right in time order.
                List<ServicioModelo> listaLactancia = listaServicios.stream().
                        filter(servicio -> servicio.getLac().equals(parto.getNumero() + 1)).
                        collect(Collectors.toList());

                List<ServicioModelo> serviciosLactancia = listaLactancia.stream().sorted(Comparator.comparing(ServicioModelo::getFecha)).collect(Collectors.toList());

                // Single calf: H becomes Hembra, M becomes Macho and any other value Desc.; H with
                // code 123 gives "Hembra: 123". Twins keep the raw letters, so H and M with codes
                // 12 and 13 give "HM: 12-13".
                if (parto.getGemelar() == false) {// Si no es gemelar, tiene 1 solo cria.
                    sexo = parto.getCria1Sexo().equals("H") ? "Hembra" : (parto.getCria1Sexo().equals("M") ? "Macho" : "Desc.");
                    if (parto.getCria1Codigo() != null) {
                        sexo = sexo + ": " + parto.getCria1Codigo();
                    }
                } else {
                    sexo = parto.getCria1Sexo() + parto.getCria2Sexo();
                    sexo = sexo + (parto.getCria1Codigo() != null ? ": " + parto.getCria1Codigo() : "");
                    sexo = sexo + (parto.getCria2Codigo() != null ? "-" + parto.getCria2Codigo() : "");
                }
                // Starts the first row of this calving.
                data = FXCollections.observableArrayList();//depende de la lactancia mostrado en el resumen.

                //Lactancia
                serv = 0;
                historiaModelo.setLactancia(parto.getNumero().toString());
                data.add(0, new SimpleStringProperty(historiaModelo.getLactancia()));

                //Fecha de Parto 
                historiaModelo.setParto(util.convertirFormatoFecha(parto.getFecha()));

                Date secado = parto.getSecadoFecha();
                // Indexes 1 and 2 of this first row both get the calving date; the drying date
                // kept in secado is shown in the second row.
                historiaModelo.setSecado(util.convertirFormatoFecha(parto.getFecha()));
                data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                data.add(2, new SimpleStringProperty(historiaModelo.getSecado()));

                //Historia.
                String historia = vacaUtil.valorHistoriaPartos(parto.getHistoria());
                // A non-null aborto flag overrides the translated history: true shows Aborto, and
                // false shows the raw history value.
                if (parto.getAborto() != null) {
                    if (parto.getAborto()) {
                        historia = "Aborto";
                    } else {
                        historia = parto.getHistoria();
                    }
                }
                data.add(3, new SimpleStringProperty(historia));

                historiaModelo.setHistoria(historia);
                data.add(4, new SimpleStringProperty(historia));

                //Obteniendo los valores del IEP
                Date fechaAnterior;

                // fechaAnterior is the date of the next calving in the list; the last calving has
                // none.
                if (i < (cantidadPartos - 1)) {//Cuando no es la ultima lactancia.
                    fechaAnterior = partos.get(i + 1).getFecha();
                } else {//Cuando es la ultima lactancia.
                    fechaAnterior = null;
                }

                // For the last calving, the interval is taken against its own date, and a blank is
                // put at index 5 before the computed value is inserted at that same index ahead of
                // it.
                if (fechaAnterior == null) {
                    fechaAnterior = parto.getFecha();
                    data.add(5, new SimpleStringProperty(" "));
                }

                //Se acumula el IEP en totalIEP y la cantIEP.
                if (fechaAnterior != null) {
                    eip = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fechaAnterior);
                    fechaAnterior = parto.getFecha();
                    historiaModelo.setIep(eip.toString());
                    data.add(5, new SimpleStringProperty(historiaModelo.getIep()));
                    // Zero intervals are kept out of both the sum and the count, so they do not
                    // pull the average down.
                    if (eip != 0) {
                        totalIEP += Long.valueOf(eip);
                        cantIEP++;
                    }

                }
                if (serviciosLactancia != null) {

                    if (!listaServicios.isEmpty()) {

                        int ser = 1; // posicion de servicios.
                        // Only services go into this row, at indexes 6 and 7 for the first, 8 and
                        // 9 for the second, and so on. Heats are only counted here and are placed
                        // in the second row.
                        for (ServicioModelo servicio : serviciosLactancia) {// recorrido de servicios
                            if (servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));//fecha servicio variable
                                data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                ser += 2;
                                serv++;
                                historiaModelo.setUltimoServicio(util.convertirFormatoFecha(servicio.getFecha()));
                            } else {

                                celos++;
                            }
                        }
                        historiaModelo.setCantServicios(serv);
                        historiaModelo.setCantCelos(celos);
                    }

                    // Stores the first row's model, then starts the second row's model with a
                    // blank lactation.
                    listaDatosResumen.add(historiaModelo);
                    historiaModelo = new HistorialResumenModelo();
                    historiaModelo.setLactancia("");
                    tablaResumen.getItems().add(data);
                    data = FXCollections.observableArrayList();
                    data.add(0, new SimpleStringProperty(" "));
                    historiaModelo.setLactancia(" ");
                    data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                    historiaModelo.setParto(" ");
                    // The second row's index 2 holds the drying date, or a blank when there is
                    // none.
                    if (secado != null) {
                        historiaModelo.setSecado(util.convertirFormatoFecha(secado));

                        String seca = (historiaModelo.getSecado() == null ? " " : historiaModelo.getSecado());

                        data.add(2, new SimpleStringProperty(seca));
                        historiaModelo.setSecado(seca);
                        historiaModelo.setParto(seca);

                    }
                    if (secado == null) {
                        data.add(2, new SimpleStringProperty(" "));
                    }
                    data.add(3, new SimpleStringProperty(sexo));
                    historiaModelo.setHistoria(" ");
                    // The text after the colon is kept as the calf code, so "Hembra: 123" gives "
                    // 123" with its leading space. Without a code, cod keeps its earlier value and
                    // setSexo is not called.
                    String[] sexoCod = sexo.split(":");
                    if (sexoCod.length > 1) {
                        cod = sexoCod[1];
                        historiaModelo.setSexo(cod);
                    }
                    data.add(4, new SimpleStringProperty(sexo));
                    data.add(5, new SimpleStringProperty(" "));
                    historiaModelo.setIep(" ");
                    // Heats go into the second row in the same index pairs used for services
                    // above, so the n-th heat sits under the n-th Servicio/Celo header group.
                    if (!serviciosLactancia.isEmpty()) {
                        int ser = 1; // posicion de servicios.
                        for (ServicioModelo servicio : serviciosLactancia) {// recorrido de servicios
                            if (!servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));//fecha celo variable
                                data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                historiaModelo.setUltimoCelo(util.convertirFormatoFecha(servicio.getFecha()));
                                historiaModelo.setUltimoServicio(util.convertirFormatoFecha(servicio.getFecha()));
                                ser += 2;
                            }

                        }
                    }
                }

                // Adds the second row; rows and summary models are appended in the order of
                // partos.
                listaDatosResumen.add(historiaModelo);
                tablaResumen.getItems().add(data);
            }

            // The lactation 0 rows use the same layout: services in the first row and heats in the
            // second, both starting at index 6.
            if (serviciosCero != null && !serviciosCero.isEmpty()) {
                //Para los servicios 0 lactancia que pueden tener    
                data = FXCollections.observableArrayList();
                data.add(0, new SimpleStringProperty("0"));
                historiaModelo.setLactancia("0");
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));

                int ser = 1; // posicion de servicios.
                for (ServicioModelo servicio : serviciosCero) {
                    if (servicio.getEsServicio()) {
                        data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));//fecha servicio variable
                        data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        ser = ser + 2;
                        serv++;
                    }
                }
                // historiaModelo here is the last model built in the calving loop, or the initial
                // one when there were no calvings, and it is not added again to listaDatosResumen.
                historiaModelo.setCantServicios(serv);
                tablaResumen.getItems().add(data);
                data = FXCollections.observableArrayList();
                data.add(0, new SimpleStringProperty(" "));
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));
                ser = 1; // posicion de celos.
                for (ServicioModelo servicio : serviciosCero) {
                    if (!servicio.getEsServicio()) {
                        data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));//fecha celo variable
                        data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        ser = ser + 2;
                        celos++;
                    }
                }
                historiaModelo.setCantCelos(celos);
                tablaResumen.getItems().add(data);

            }

            /*Agregando los promedios de IEP*/
            data = FXCollections.observableArrayList();
            // Mean of the non-zero intervals, rounded half up to whole days; for example, 380 and
            // 395 give 387.5, shown as 388. With no intervals the mean is 0.
            totalIEP = (cantIEP != 0 ? (totalIEP.doubleValue() / cantIEP) : 0);
            BigDecimal montoTotal = new BigDecimal(totalIEP);
            montoTotal = montoTotal.setScale(0, RoundingMode.HALF_UP);
            data.add(0, new SimpleStringProperty("Promedio"));
            data.add(1, new SimpleStringProperty(" "));
            data.add(2, new SimpleStringProperty(" "));
            data.add(3, new SimpleStringProperty(" "));
            data.add(4, new SimpleStringProperty(" "));
            data.add(5, new SimpleStringProperty(montoTotal.toString()));
            tablaResumen.getItems().add(data);
        } catch (Exception ex) {

            ex.printStackTrace();

            // Collects every field declared in this controller as name to String.valueOf(value),
            // so the email window receives the state at the moment of failure.
            Map<String, String> variables = new HashMap<>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach((a) -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex1) {
                    ex.printStackTrace();
                }
            });
            // The window receives the exception under EXCEPCION and the field map under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

        }

    }

    /**
     * Closes the Stage of the node that fired the event; the event is consumed so it is not
     * handled further.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
}
