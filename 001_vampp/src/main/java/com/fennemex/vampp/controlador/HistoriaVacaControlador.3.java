/*
 * Builds a cow's history view from two tables: a summary table with rows for each calving, and a
 * milk-production table with one row per lactation. cargarTablaResumen runs in place. It reads the
 * partos and listaServicios fields, appends string rows to tablaResumen and reports the "resumen"
 * tab through actualizarEstadoPestana. cargarDatosTablaProduccionLeche copies the same fields into
 * locals and computes per-lactation figures through vacaUtil inside a task given to
 * ejecutarCargaTab. That task returns an action that stores the list and fills tablaProduccionL.
 * Both loaders read partos, listaServicios and the three EspecieParametros fields, so these must
 * be set before either runs.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

public class HistoriaVacaControlador implements Initializable {

    /**
     * A single worker thread named historia-vaca-carga. It is a daemon, so it never keeps the JVM
     * running at exit, and exitApplication shuts it down.
     */
    private final ExecutorService executorCarga = Executors.newSingleThreadExecutor(runnable -> {
        Thread hilo = new Thread(runnable, "historia-vaca-carga");
        hilo.setDaemon(true);
        return hilo;
    });

    /**
     * Each row is a list of cells read by column index: 0 is the lactation, 1–2 and 3–4 hold each
     * value twice, 5 is the interval, and from index 6 each service or heat date takes two cells.
     */
    @FXML
    private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();

    @FXML
    private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();

    /**
     * Load state of a tab, passed to actualizarEstadoPestana together with a tab key such as
     * "resumen".
     */
    private enum EstadoPestana {
        PENDIENTE,
        CARGANDO,
        ACTUALIZADA,
        ERROR
    }

    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private Util util;

    /**
     * Filled by cargarTablaResumen with one model for each calving row and one for each dry/sex
     * row; the lactation 0 rows and the Promedio row exist only in the table.
     */
    private List<HistorialResumenModelo> listaDatosResumen;
    /**
     * The interval for entry i uses the date of entry i+1, so the order of this list decides which
     * calvings are paired.
     */
    private List<PartoModelo> partos;
    private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
    /**
     * Services and heats of the cow: getEsServicio tells the two apart and getLac assigns each one
     * to a lactation.
     */
    private List<ServicioModelo> listaServicios = new ArrayList<>();

    /**
     * Passed unchanged, together with INTP and IUPSL, to vacaUtil.obtenerProduccionTotalLactancia
     * for every lactation.
     */
    private EspecieParametros IPPPL;
    private EspecieParametros INTP;
    private EspecieParametros IUPSL;

    /**
     * Builds two rows per calving, then the optional lactation 0 rows, then the Promedio row. Any
     * exception stops the build, sets the tab to ERROR and is logged through util.guardarError;
     * rows already added stay in the table.
     */
    private void cargarTablaResumen(AnimalGeneralModelo animal) {
        actualizarEstadoPestana("resumen", EstadoPestana.CARGANDO);
        listaDatosResumen = new ArrayList<>();
        HistorialResumenModelo historiaModelo = new HistorialResumenModelo();
        ObservableList<StringProperty> data = FXCollections.observableArrayList();

        // serv is set back to 0 for each calving, while celos only grows across the whole method;
        // both carry on into the lactation 0 counts.
        int serv = 0;
        int celos = 0;

        //Servicios y celos con lac 1, que se muestran en la fila de lactancia 0, ordenados por fecha
        List<ServicioModelo> serviciosCero = listaServicios.stream()
                .filter(s -> s.getLac() == 1)
                .collect(Collectors.toList());

        if (serviciosCero != null && !serviciosCero.isEmpty()) {
            serviciosCero = serviciosCero.stream()
                    .sorted((a, b) -> a.getFecha().compareTo(b.getFecha()))
                    .collect(Collectors.toList());
        }
        
        try {
            Double totalIEP = new Double(0);
            int cantIEP = 0;
            // A null partos list counts as empty, so then only the lactation 0 and Promedio rows
            // can appear.
            int cantidadPartos = partos == null ? 0 : partos.size();
            for (int i = 0; i < cantidadPartos; i++) {
                PartoModelo parto = partos.get(i);
                historiaModelo = new HistorialResumenModelo();
                // Services whose lac is one above the calving number belong to that calving:
                // calving 2 collects those with lac 3.
                String sexo = "";

                //se ordenan los servicios por fecha para mostrarlos ordenados en la tabla
                List<ServicioModelo> listaLactancia = listaServicios.stream()
                        .filter(servicio -> servicio.getLac().equals((parto.getNumero().intValue() + 1)))
                        .collect(Collectors.toList());

                List<ServicioModelo> serviciosLactancia = listaLactancia.stream().sorted(Comparator.comparing(ServicioModelo::getFecha)).collect(Collectors.toList());

                // A single calf shows "Hembra" for H, "Macho" for M and "Desc." for anything else,
                // then ": code" when a calf code exists, e.g. "Hembra: 1502". Twins join the raw
                // sex letters and both codes, e.g. "HM: 1502-1503".
                if (!parto.getGemelar()) {
                    sexo = parto.getCria1Sexo().equals("H") ? "Hembra" : parto.getCria1Sexo().equals("M") ? "Macho" : "Desc.";
                    if (parto.getCria1Codigo() != null) {
                        sexo += (parto.getCria1Codigo() != null ? ": " + parto.getCria1Codigo() : "");
                    }

                } else {
                    sexo = parto.getCria1Sexo() + parto.getCria2Sexo();
                    sexo += (parto.getCria1Codigo() != null ? ": " + parto.getCria1Codigo() : "");
                    sexo += (parto.getCria2Codigo() != null ? "-" + parto.getCria2Codigo() : "");
                }

                data = FXCollections.observableArrayList();
                serv = 0;
                // First row of the pair: the lactation number, the formatted calving date in cells
                // 1–2, the history text in 3–4, the interval in 5 and the service dates after
                // that.
                historiaModelo.setLactancia(parto.getNumero().toString());

                data.add(0, new SimpleStringProperty(historiaModelo.getLactancia()));
                historiaModelo.setParto(util.convertirFormatoFecha(parto.getFecha()));

                Date secado = parto.getSecadoFecha();
                historiaModelo.setSecado(util.convertirFormatoFecha(parto.getFecha()));

                data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                data.add(2, new SimpleStringProperty(historiaModelo.getSecado()));

                // The text comes from vacaUtil.valorHistoriaPartos unless the abortion flag is
                // set: true shows "Aborto" and false shows the raw parto.getHistoria().
                String historia = vacaUtil.valorHistoriaPartos(parto.getHistoria());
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

                // The interval pairs this calving with the next list entry; the last entry is
                // compared with its own date, which gives 0 days.
                Date fechaAnterior;
                if (i < cantidadPartos - 1) {
                    fechaAnterior = partos.get(i + 1).getFecha();
                } else {
                    fechaAnterior = null;
                }

                if (fechaAnterior == null) {
                    fechaAnterior = parto.getFecha();
                    data.add(5, new SimpleStringProperty(" "));
                }
                if (fechaAnterior != null) {
                    Long eip = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fechaAnterior);
                    fechaAnterior = parto.getFecha();
                    historiaModelo.setIep(eip.toString());
                    data.add(5, new SimpleStringProperty(historiaModelo.getIep()));
                    // Zero intervals, such as the last entry's, are kept out of the average so it
                    // counts only real gaps.
                    if (eip != 0) {
                        totalIEP = totalIEP + eip;
                        cantIEP++;
                    }
                }

                if (serviciosLactancia != null) {
                    if (!listaServicios.isEmpty()) {//PREGUNTARSI TIENE SERVICIOS LA LECHERA
                        int ser = 1;
                        // Only services (getEsServicio true) go on this row, two cells each from
                        // index 6, so three services fill cells 6–11; heats are only counted here.
                        for (ServicioModelo servicio : serviciosLactancia) {
                            if (servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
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

                    // The first row is committed, then a second row is started under a fresh model
                    // for the dry date, the calf sex and the heat dates.
                    listaDatosResumen.add(historiaModelo);
                    historiaModelo = new HistorialResumenModelo();
                    historiaModelo.setLactancia("");
                    tablaResumen.getItems().add(data);
                    data = FXCollections.observableArrayList();
                    data.add(0, new SimpleStringProperty(" "));

                    //Linea para el secado o seca
                    historiaModelo.setLactancia(" ");
                    data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                    historiaModelo.setParto(" ");
                    // With a dry date, cell 2 shows it formatted and the model stores it as both
                    // secado and parto; without one, cell 2 is blank.
                    if (secado != null) {
                        historiaModelo.setSecado(util.convertirFormatoFecha(secado));

                        String seca = historiaModelo.getSecado() == null ? " " : historiaModelo.getSecado();

                        data.add(2, new SimpleStringProperty(seca));
                        historiaModelo.setSecado(seca);
                        historiaModelo.setParto(seca);
                    }
                    if (secado == null) {
                        data.add(2, new SimpleStringProperty(" "));
                    }

                    //Sexo de la cria
                    data.add(3, new SimpleStringProperty(sexo));
                    historiaModelo.setHistoria(" ");

                    // Keeps the text after the colon, which is the calf codes with their leading
                    // space, e.g. " 1502-1503"; with no code, the sex field is not set.
                    var sexoCod = sexo.split(":");
                    if (sexoCod.length > 1) {
                        var cod = sexoCod[1];
                        historiaModelo.setSexo(cod);
                    }

                    data.add(4, new SimpleStringProperty(sexo));

                    //INTERVALO
                    data.add(5, new SimpleStringProperty(" "));
                    historiaModelo.setIep(" ");
                    // The second row lists heats (getEsServicio false) with the same
                    // two-cells-per-date layout from index 6, and each heat sets both ultimoCelo
                    // and ultimoServicio.
                    if (!serviciosLactancia.isEmpty()) {//PREGUNTARSI TIENE SERVICIOS LA LECHERA
                        int ser = 1;
                        for (ServicioModelo servicio : serviciosLactancia) {
                            if (!servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                historiaModelo.setUltimoCelo(util.convertirFormatoFecha(servicio.getFecha()));
                                historiaModelo.setUltimoServicio(util.convertirFormatoFecha(servicio.getFecha()));
                                ser += 2;
                            }
                        }
                    }
                }
                listaDatosResumen.add(historiaModelo);
                tablaResumen.getItems().add(data);
            }

            // Lactation 0 gets two rows, services on the first and heats on the second, with cells
            // 1–5 blank so the dates line up from index 6.
            if (serviciosCero != null && !serviciosCero.isEmpty()) {
                data = FXCollections.observableArrayList();
                data.add(0, new SimpleStringProperty("0"));
                historiaModelo.setLactancia("0");
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));
                int ser = 1;

                for (ServicioModelo servicio : serviciosCero) {
                    if (servicio.getEsServicio()) {
                        data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        ser += 2;
                        serv++;
                    }
                }
                historiaModelo.setCantServicios(serv);

                tablaResumen.getItems().add(data);

                //CELOS
                data = FXCollections.observableArrayList();
                data.add(0, new SimpleStringProperty(" "));
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));
                int cel = 1;

                for (ServicioModelo servicio : serviciosCero) {
                    if (!servicio.getEsServicio()) {
                        data.add(5 + cel, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        data.add(6 + cel, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        cel += 2;
                        celos++;
                    }
                }
                historiaModelo.setCantCelos(celos);
                tablaResumen.getItems().add(data);
            }

            //Fila de promedio
            data = FXCollections.observableArrayList();
            // Mean of the non-zero intervals, rounded half up to whole days: 380 and 395 give
            // 387.5, shown as 388; with no intervals the mean is 0.
            totalIEP = cantIEP != 0 ? totalIEP / cantIEP : 0;
            BigDecimal montoTotal = new BigDecimal(totalIEP);
            montoTotal = montoTotal.setScale(0, RoundingMode.HALF_UP);

            data.add(0, new SimpleStringProperty("Promedio"));
            data.add(1, new SimpleStringProperty(" "));
            data.add(2, new SimpleStringProperty(" "));
            data.add(3, new SimpleStringProperty(" "));
            data.add(4, new SimpleStringProperty(" "));
            data.add(5, new SimpleStringProperty(montoTotal.toString()));
            tablaResumen.getItems().add(data);
            // The tab becomes ACTUALIZADA only after the Promedio row is in the table.
            actualizarEstadoPestana("resumen", EstadoPestana.ACTUALIZADA);
        } catch (Exception ex) {
            actualizarEstadoPestana("resumen", EstadoPestana.ERROR);
            util.guardarError(ex);
        }
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // invalidarCargas runs before shutdown; shutdown accepts no new tasks but lets tasks
        // already submitted finish.
        invalidarCargas();
        executorCarga.shutdown();
        // The window is reached through the event's source, cast to Node, so this handler must be
        // fired by a Node in the stage to close.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * For each calving, gets the lactation production from vacaUtil, rounds its figures, sums the
     * usable ones and appends one summary row of totals and averages. The result is published only
     * by the action handed back to ejecutarCargaTab.
     */
    private void cargarDatosTablaProduccionLeche(AnimalGeneralModelo animal) {
        // These locals capture the lists held when the load was requested, so the task keeps those
        // references even if the fields are reassigned meanwhile.
        var partos = this.partos;
        var listaServicios = this.listaServicios;

        ejecutarCargaTab("cargarDatosTablaProduccionLeche", () -> {
            // This local shadows the field; the field changes only when the returned action runs.
            List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();

            long start = System.currentTimeMillis();

            listaDatosproduccionL = new ArrayList<>();
            List<ProduccionLactanciaModelo> pLM = new ArrayList<>();

            long totalKg = 0;
            Double totalGrasa = 0.0;
            Double totalSolidos = 0.0;
            Double totalProteinas = 0.0;
            Integer totalDLac = 0;
            Double totalkilosdia = 0.0;
            Double totalValorRe = 0.0;

            // Counts of records that have each value, used as divisors for the averages in the
            // summary row.
            int cantDatosS = 0;
            int cantDatosP = 0;
            int cantDatosG = 0;
            int cantDatosKG = 0;

            if (partos != null) {
                for (PartoModelo parto : partos) {
                    ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();

                    // A calving is skipped entirely, with no row and no totals, when the animal,
                    // its id or the calving number is null.
                    if (animal != null && parto.getNumero() != null && animal.getIdAnimal() != null) {
                        VacaModelo vacaModelo = copiarVaca(animal);

                        //obtengo la produccion de la lactancia con los datos obtenidos en la funcion
                        dataProduccionL = vacaUtil.obtenerProduccionTotalLactancia(
                                vacaModelo, parto, IPPPL, INTP, IUPSL);

                        // Percentages are rounded half up to 2 decimals before they are counted,
                        // so the summary averages the rounded values: 3.456 becomes 3.46.
                        if (dataProduccionL.getSolidosPorc() != null) {
                            BigDecimal solicPorcTotal = new BigDecimal(dataProduccionL.getSolidosPorc());
                            solicPorcTotal = solicPorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setSolidosPorc(solicPorcTotal.doubleValue());
                            cantDatosS++;
                        }

                        if (dataProduccionL.getProteinaPorc() != null) {
                            BigDecimal protePorcTotal = new BigDecimal(dataProduccionL.getProteinaPorc());
                            protePorcTotal = protePorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setProteinaPorc(protePorcTotal.doubleValue());
                            cantDatosP++;
                        }

                        if (dataProduccionL.getGrasaPorc() != null) {
                            BigDecimal grasaPorcTotal = new BigDecimal(dataProduccionL.getGrasaPorc());
                            grasaPorcTotal = grasaPorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setGrasaPorc(grasaPorcTotal.doubleValue());
                            cantDatosG++;
                        }

                        dataProduccionL.setLactancia(parto.getNumero());

                        String error = dataProduccionL.getError();

                        // Kilos per day is total milk divided by finLactancia as a long, rounded
                        // half up to one decimal, e.g. 9150 over 305 days gives 30.0. A zero or
                        // missing finLactancia leaves kilosDia unset.
                        if (dataProduccionL.getTotalLeche() != null
                                && dataProduccionL.getFinLactancia() != null
                                && dataProduccionL.getFinLactancia() > 0) {

                            dataProduccionL.setKilosDia(dataProduccionL.getTotalLeche()
                                    / dataProduccionL.getFinLactancia().longValue());

                            Double doData = dataProduccionL.getKilosDia();
                            BigDecimal montoTotal = new BigDecimal(doData);
                            montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);

                            dataProduccionL.setKilosDia(montoTotal.doubleValue());
                            cantDatosKG++;
                        }

                        // A null error becomes "si" so the comparison below can run; only records
                        // whose error is exactly the no-weights message are left out of the list
                        // and the totals.
                        if (error == null) {
                            error = "si";
                        }
                        if (!error.equals("No existen pesas de leche o no hay suficientes. No se calcula producción.")) {
                            dataProduccionL.setRegistro("Pesas");
                            pLM.add(dataProduccionL);
                            if (dataProduccionL.getDiasLactancia() != null) {
                                // The first space-separated token must be an integer, e.g. "305
                                // días" adds 305; anything else throws NumberFormatException out
                                // of the task.
                                String[] dlactancia = dataProduccionL.getDiasLactancia().split(" ");
                                totalDLac += (Integer) Integer.valueOf(dlactancia[0]);
                            }
                            if (dataProduccionL.getGrasaPorc() != null) {
                                totalGrasa = totalGrasa + dataProduccionL.getGrasaPorc();
                            }
                            if (dataProduccionL.getTotalProduccion() != null) {
                                totalKg = totalKg + dataProduccionL.getTotalProduccion();
                            }

                            if (dataProduccionL.getProteinaPorc() != null) {
                                totalProteinas = totalProteinas + dataProduccionL.getProteinaPorc();
                            }

                            if (dataProduccionL.getSolidosPorc() != null) {
                                totalSolidos = totalSolidos + dataProduccionL.getSolidosPorc();
                            }
                            // The value is truncated with intValue before it is added, so 12.8
                            // counts as 12.
                            if (dataProduccionL.getPesasVREL() != null) {
                                totalValorRe = totalValorRe + dataProduccionL.getPesasVREL().intValue();
                            }
                            if (dataProduccionL.getKilosDia() != null) {
                                totalkilosdia = totalkilosdia + dataProduccionL.getKilosDia();
                            }
                        }
                    }
                }

                // Summary row: total production; averages of protein, fat, solids and kilos per
                // day, each rounded to 2 decimals; and the summed lactation days as text. A zero
                // count gives 0 instead of dividing.
                ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();

                var tkilos = totalKg != 0 ? totalKg : 0;

                dataProduccionL.setTotalProduccion(tkilos);

                Double tPro = cantDatosP != 0 ? totalProteinas / cantDatosP : 0;
                BigDecimal proteina = new BigDecimal(tPro);
                proteina = proteina.setScale(2, RoundingMode.HALF_UP);
                dataProduccionL.setProteinaPorc(proteina.doubleValue());

                Double tGra = cantDatosG != 0 ? totalGrasa / cantDatosG : 0;
                BigDecimal grasa = new BigDecimal(tGra);
                grasa = grasa.setScale(2, RoundingMode.HALF_UP);
                dataProduccionL.setGrasaPorc(grasa.doubleValue());

                Double tSol = cantDatosS != 0 ? totalSolidos / cantDatosS : 0;
                BigDecimal solido = new BigDecimal(tSol);
                solido = solido.setScale(2, RoundingMode.HALF_UP);

                Double tkiloDias = cantDatosKG != 0 ? totalkilosdia / cantDatosKG : 0;
                BigDecimal kiloXDia = new BigDecimal(tkiloDias);
                kiloXDia = kiloXDia.setScale(2, RoundingMode.HALF_UP);

                dataProduccionL.setSolidosPorc(solido.doubleValue());
                dataProduccionL.setDiasLactancia(totalDLac.toString());
                dataProduccionL.setKilosDia(kiloXDia.doubleValue());
                pLM.add(dataProduccionL);

                listaDatosproduccionL = pLM;

                // Prints the elapsed time in seconds, so 1250 ms prints 1.25.
                long elapsedTime = System.currentTimeMillis() - start;
                System.out.println("CargarDatosProduccion(): " + elapsedTime / 1000F);
            }
            // Without calvings no summary row is built, and the table receives the empty list
            // created above.
            var resultado = listaDatosproduccionL == null ? new ArrayList<ProduccionLactanciaModelo>() : listaDatosproduccionL;
            // The computation returns this action instead of touching the field or the table
            // itself; running it replaces the stored list and sets the table items to a new
            // observable copy.
            return () -> {
                this.listaDatosproduccionL = resultado;
                tablaProduccionL.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

}
