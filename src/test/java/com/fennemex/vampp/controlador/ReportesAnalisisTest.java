package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableRow;
import javafx.stage.Stage;
import javafx.stage.Window;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reportes y análisis: resumen del hato, reproducción, salud, crecimiento, leche y reportes personalizados. */
class ReportesAnalisisTest {

    private static Programa programa;
    private static Integer aurora, brisa, nube;

    /**
     * The herd the reports are checked against (days counted from the working date), stored through the program's
     * services: J10A calved at -600 and -200 (a bull calf; served at -480, positive; again at -170, negative, and
     * -140 through Celos o Servicios, confirmed pregnant today through Exámenes y tratamientos: she calves at 140); J10B calved at -100 (a heifer calf; served at -378, positive; again at
     * -30, no result yet); J10C aborted at -50; J10N, a heifer of 515 days. Their milk weighings and somatic cell
     * counts follow.
     */
    @BeforeAll
    static void hato() throws Exception {
        programa = Programa.iniciar();
        aurora = vaca("J10A", "Aurora", -1500, 2);
        parto(aurora, 1, -600, false);
        cria(parto(aurora, 2, -200, false), "M");
        servicio(aurora, 2, -480, "+");
        servicio(aurora, 3, -170, "-");
        brisa = vaca("J10B", "Brisa", -1200, 1);
        cria(parto(brisa, 1, -100, false), "H");
        servicio(brisa, 1, -378, "+");
        servicio(brisa, 2, -30, null);
        Integer canela = vaca("J10C", "Canela", -1100, 1);
        parto(canela, 1, -50, true);
        nube = vaca("J10N", "Nube", -515, 0);
        // milk weighings: J10A at -170, -140, -110 and -10; J10B at -70 and -10; the farm's weighing days: these
        // and -40
        for (int fecha : new int[] {-170, -140, -110, -70, -40, -10}) {
            FechaLeche pesaje = new FechaLeche();
            pesaje.setIdFinca(EntradaDatos.FINCA);
            pesaje.setFecha(dia(fecha));
            programa.servicio(ServicioFechaLeche.class).guardar(pesaje);
        }
        leche(aurora, -170, 25);
        leche(aurora, -140, 30);
        leche(aurora, -110, 28);
        leche(aurora, -10, 25);
        leche(brisa, -70, 33);
        leche(brisa, -10, 31);
        celulas(aurora, -10, 150_000);
        celulas(brisa, -10, 450_000);
        ReproduccionTest.servir(programa, "J10A", LocalDate.now().minusDays(140));
        ReproduccionTest.confirmarPrenez(programa, "J10A");
    }

    @Test
    void parametrosReproductivosDeHembrasSeCalculanDelHato() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaParametrosReproductivosHembras");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnCalcular"))::fire));
        TableView<VistaGeneralHatoParametroModelo> tabla = nodo(ventana, "tablaParametros");
        List<String> filas = enFx(() -> tabla.getItems().stream().map(f -> f.getParametro() + " " + f.getValor())
                .collect(Collectors.toList()));
        // first service 30 (J10A) and 70 days (J10B) after calving; J10A's two calvings 400 days apart;
        // gestations of 280 (J10A) and 278 days (J10B); 3 services of the current lactations, 1 conception;
        // 1 abortion among the 3 calvings of the last year
        assertEquals(List.of("Días al primer servicio 50.0", "Intervalo entre partos 400", "Longitud de gestación 279",
                "Servicios por concepción 3", "Tasa de concepción 33.3", "Abortos (%) 33.3"), filas);
    }

    @Test
    void vistaGeneralDelHatoCalculaLosParametrosDelHato() throws Exception {
        // the farm's first culls, ten days ago: seven cows in their second lactation since -700, J10D6 dry since -40
        for (int i = 0; i < 7; i++) {
            Salida descarte = new Salida();
            descarte.setFecha(dias(-10));
            descarte.setRazon(EntradaDatos.CAUSA_SALIDA_FERTILIDAD);
            Animal animal = new Animal();
            animal.setCodigo("J10D" + i);
            animal.setIdFinca(EntradaDatos.FINCA);
            animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
            animal.setNacimiento(dias(-1800));
            animal.setRaza("HO");
            animal.setIdSalida(programa.servicio(ServicioSalida.class).guardar(descarte).getId());
            animal = programa.servicio(ServicioAnimal.class).guardar(animal);
            Vaca datos = new Vaca();
            datos.setIdAnimal(animal.getId());
            datos.setNumeroPartos(2);
            programa.servicio(ServicioVaca.class).guardar(datos);
            parto(animal.getId(), 2, -700, false);
            if (i == 6) {
                Secado secado = new Secado();
                secado.setIdAnimal(animal.getId());
                secado.setLactancia(2);
                secado.setFecha(dias(-40));
                programa.servicio(ServicioSecado.class).guardar(secado);
            }
        }
        Stage ventana = abrirPorMenu("mostrarPantallaVistaGeneralHato", "R16");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnCalcular"))::fire));
        TableView<VistaGeneralHatoParametroModelo> tabla = nodo(ventana, "tablaReproductiva");
        List<String> filas = esperarFilas(tabla, f -> f.getParametro() + " " + f.getValor() + " " + f.getPorcentage());
        // J10A, J10B and J10C are cows, J10N a heifer; J10A pregnant; first-calf cows J10B and J10C calved at 1100
        // and 1050 days of age: 35.4 months of 30.4 days
        assertEquals(List.of("Hembras Presentes 4 ", "Vacas 3 75%", "Novillas 1 25%", "Hembras Preñadas (V/N) 1(1/0) 25%(33/0)",
                "Dias al primer servicio 50 ", "Intervalo entre partos 400 ", "Edad al primer parto 35.4 ", "Tasa de concepcion 33.3 "),
                filas.stream().filter(f -> f.matches("(Hembras Presentes|Vacas|Novillas|Hembras Preñadas|Dias al primer|Intervalo|Edad|Tasa de concepcion) .*"))
                        .collect(Collectors.toList()));
        TextField gestacion = nodo(ventana, "txtLongitudGestacionPromedio");
        assertEquals("279", enFx(() -> gestacion.getText()));
        // 6 culls in milk over a year of history (less than a year counts as one): 0.5 a month, shown as 1; the dry
        // cull over the month of history (less than a month counts as one): 1 a month
        TextField lactantes = nodo(ventana, "txtDescartePromedioLactantes");
        TextField secas = nodo(ventana, "txtDescartePromedioSecas");
        assertEquals("1 1", enFx(() -> lactantes.getText() + " " + secas.getText()));
    }

    @Test
    void condicionCorporalPorFechaListaLasVacasCalificadasEseDia() throws Exception {
        FechaCondicionCorporal registro = new FechaCondicionCorporal();
        registro.setIdFinca(EntradaDatos.FINCA);
        registro.setFecha(dia(-20));
        programa.servicio(ServicioFechaCondicionCorporal.class).guardar(registro);
        double[] condiciones = {2.75, 3.5};
        for (int i = 0; i < 2; i++) {
            CondicionCorporal condicion = new CondicionCorporal();
            condicion.setIdAnimal(List.of(aurora, brisa).get(i));
            condicion.setFecha(dia(-20));
            condicion.setCondicion(condiciones[i]);
            programa.servicio(ServicioCondicionCorporal.class).guardar(condicion);
        }
        Stage ventana = programa.abrir("mostrarPantallaCondicionCorporalFecha");
        Button mostrar = nodo(ventana, "btnMostrar");
        assertEquals(List.of("Debe seleccionar una fecha de pesa a mostrar!"), disparar(mostrar::fire));

        ComboBox<Seleccion> fecha = nodo(ventana, "cmbFecha");
        enFx(() -> fecha.getSelectionModel().select(fecha.getItems().stream()
                .filter(s -> new SimpleDateFormat("dd/MM/yyyy").format(dia(-20)).equals(s.getDescripcion())).findFirst().orElseThrow()));
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaCondicion");
        // days in milk: 180 (J10A, calved at -200) and 80 (J10B, at -100); the totals line: 2 cows, mean score
        // 3.125 and mean days 130
        assertEquals(List.of("J10A 2 180 2.75", "J10B 1 80 3.5", "Totales 2 130 3.1"), esperarFilas(tabla,
                f -> f.obtenerCampo("vaca") + " " + (f.obtenerCampo("lac") == null ? f.obtenerCampo("nombre") : f.obtenerCampo("lac"))
                        + " " + f.obtenerCampo("dlac") + " " + f.obtenerCampo("puntaje")));
    }

    @Test
    void crecimientoPorFechaListaLosPesosDelDia() throws Exception {
        FechaPeso registro = new FechaPeso();
        registro.setIdFinca(EntradaDatos.FINCA);
        registro.setFecha(dia(-10));
        registro.setSexo("H");
        programa.servicio(ServicioFechaPeso.class).guardar(registro);
        int[][] pesos = {{-70, 270}, {-10, 300}};
        for (int[] p : pesos) {
            Pesos peso = new Pesos();
            peso.setIdAnimal(nube);
            peso.setFecha(dia(p[0]));
            peso.setKilos((double) p[1]);
            programa.servicio(ServicioPesos.class).guardar(peso);
        }
        Stage ventana = programa.abrir("mostrarPantallaPesoCorporalFecha");
        Button mostrar = nodo(ventana, "btnMostrar");
        assertEquals(List.of("Debe seleccionar una fecha de pesa a mostrar!"), disparar(mostrar::fire));

        seleccionarFecha(nodo(ventana, "cmbFecha"), dia(-10));
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaPeso");
        // 30 kg in the 60 days since the weighing before: 500 g a day; the totals line, the means of both
        assertEquals(List.of("J10N 300.0 500", "null 300.0 500"), esperarFilas(tabla, f -> f.obtenerCampo("animal") + " "
                + f.obtenerCampo("kilos") + " " + f.obtenerCampo("ganDiaria")));
        // her target at 504 days, on the large-breed curve of the band that holds the 24-month target of 460 kg
        // (414.6 to 465.5 kg: A 648.58, B 0.96)
        assertEquals("376", enFx(() -> String.valueOf(tabla.getItems().get(0).obtenerCampo("meta"))));
    }

    @Test
    void pesasDeLechePorFechaListaLasVacasPesadasEseDia() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaPesasLechePorFecha");
        Button mostrar = nodo(ventana, "btnMostrar");
        assertEquals(List.of("Debe seleccionar una fecha de pesa a mostrar!"), disparar(mostrar::fire));

        seleccionarFecha(nodo(ventana, "cmbFecha"), dia(-10));
        ComboBox<Seleccion> total = nodo(ventana, "cmbTotal");
        enFx(() -> total.getSelectionModel().select(total.getItems().stream()
                .filter(s -> "Sumatoria".equals(s.getDescripcion())).findFirst().orElseThrow()));
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaPesasLeche");
        // 190 and 90 days after calving; the totals line: 2 cows, lactations and days averaged in whole numbers,
        // the kilos summed
        assertEquals(List.of("J10A Aurora 2 190 25.0", "J10B Brisa 1 90 31.0", "Totales 2 1 140 56.0"), esperarFilas(tabla,
                f -> f.obtenerCampo("vaca") + " " + f.obtenerCampo("nombre") + " " + f.obtenerCampo("lac") + " "
                        + f.obtenerCampo("dlac") + " " + f.obtenerCampo("kilos")));
    }

    @Test
    void resumenDeProduccionYSaludResumeLaUltimaPesa() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaResumenProduccionySalud");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnParametros"))::fire));
        TableView<Object> pesas = nodo(ventana, "tablaPesas");
        esperarFilas(pesas, String::valueOf);
        String ultima = new SimpleDateFormat("dd/MM/yyyy").format(dia(-10));
        int columna = enFx(() -> pesas.getColumns().indexOf(pesas.getColumns().stream()
                .filter(c -> ultima.equals(c.getText())).findFirst().orElseThrow()));
        // the weighing of -10: three cows in milk (J10C since her abortion), J10A at 190 days in milk with 25 kg,
        // J10B at 90 days with 31 kg
        assertEquals(List.of("Vacas lactantes 3", "Dias de lactancia 140", "Kilos leche total 56"),
                celdas(pesas, 0, columna).stream().filter(f -> f.matches("(Vacas lactantes|Dias de|Kilos leche) .*"))
                        .collect(Collectors.toList()));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(dia(-10)), enFx(() -> ((TextField) nodo(ventana, "txtUltimaPesa")).getText()));
        // days in milk by lactation: 90 (J10B, first), 190 (J10A, second), and their mean
        assertEquals(List.of("1 90", "2 190", "3-6 null", ">6 null", "Prom. 140"), celdas(nodo(ventana, "tablaResumen"), 0, 2));
    }

    @Test
    void patronDePartosCuentaLosPartosEsperadosPorMes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaPatronPartos6Meses");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaPatronPartos");
        List<String> filas = esperarFilas(tabla, f -> f.obtenerCampo("mes") + " " + f.obtenerCampo("vacas") + " "
                + f.obtenerCampo("primerizas") + " " + f.obtenerCampo("novillas") + " " + f.obtenerCampo("totalPartos"));
        // J10A, confirmed pregnant by her service of -140, calves 280 days after it
        String mes = LocalDate.now().plusDays(140).getMonth().getDisplayName(TextStyle.FULL, new Locale("es"));
        mes = mes.substring(0, 1).toUpperCase() + mes.substring(1);
        // the months with no calving left out; all the calvings are cows'
        assertEquals(List.of(mes + " 1 0 0 1", "Total 1 0 0 1", "Porcentaje 100 0 0 null"),
                filas.stream().filter(f -> !f.endsWith(" 0")).collect(Collectors.toList()));

        // printed with the standard list of its menu code (R224)
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnImprimir"))::fire));
        JasperViewer visor = (JasperViewer) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof JasperViewer && f.isShowing()).findFirst().orElseThrow();
        String impreso = JasperExportManager.exportReportToXml(Programa.impresion(visor));
        visor.dispose();
        assertTrue(impreso.contains("PROYECCION PARTOS PROXIMOS 6 MESES") && impreso.contains(mes), impreso);
    }

    @Test
    void reporteDeCelulasSomaticasResumeLasMuestrasDelPeriodo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaReporteSomaticasCMT");
        Button mostrar = nodo(ventana, "btnMostrar");
        assertEquals(List.of("Debe indicar el periodo para el reporte."), disparar(mostrar::fire));

        TextField desde = nodo(ventana, "txtFechaDesde");
        TextField hasta = nodo(ventana, "txtFechaHasta");
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // the dates are read as the fields lose the focus
        enFx(() -> {
            desde.requestFocus();
            desde.setText(formato.format(dia(-30)));
            hasta.requestFocus();
            hasta.setText(formato.format(dia(0)));
            desde.requestFocus();
        });
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<AnalisisSomaticasCMTModelo> datos = nodo(ventana, "tablaDatos");
        Function<AnalisisSomaticasCMTModelo, String> fila = f -> f.getCodigo() + " " + f.getFechas().keySet().stream()
                .sorted().map(f::getValorFecha).collect(Collectors.joining(" "));
        assertEquals(List.of("J10A 150000", "J10B 450000"), esperarFilas(datos, fila));
        // of the 3 cows in milk on -10 (J10C since her abortion), 2 sampled, 1 at 200 000 cells or more
        assertEquals(List.of("Muestreadas 67%", "Mastitis subclínica 33%", "Total 2", "Casos nuevos 1"),
                esperarFilas(nodo(ventana, "tablaTotales"), fila));
    }

    @Test
    void listadoDeLactanciasEnCursoSumaLaLecheDeCadaVaca() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListadoLactancias");
        Button mostrar = nodo(ventana, "btnMostrar");
        enFx(() -> ((TextField) nodo(ventana, "txtFechaDesde")).clear());
        assertEquals(List.of("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy)."), disparar(mostrar::fire));

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        ComboBox<Seleccion> produccion = nodo(ventana, "cmbProduccion");
        enFx(() -> {
            ((TextField) nodo(ventana, "txtFechaDesde")).setText(formato.format(dia(-700)));
            ((TextField) nodo(ventana, "txtFechaHasta")).setText(formato.format(dia(0)));
            produccion.getSelectionModel().select(produccion.getItems().stream()
                    .filter(s -> "En curso".equals(s.getDescripcion())).findFirst().orElseThrow());
        });
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaListadoLactancias");
        List<String> filas = esperarFilas(tabla, f -> f.obtenerCampo("vaca") + " " + f.obtenerCampo("nombre") + " " + f.obtenerCampo("lac") + " "
                + f.obtenerCampo("lecheKg") + " " + f.obtenerCampo("dias"));
        // J10B: 30 days at her first weighing (33 kg), then 60 days at the mean of 33 and 31 kg; J10A's weighings of 90
        // and 190 days in milk lie 100 days apart, over the species' limit of 90 (INTP): her lactation is left out
        assertEquals(List.of("J10B Brisa 1 2910 90 L", "Totales 1 null 2910 90"), filas);
    }

    @Test
    void estadoReproductivoActualClasificaLasHembras() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEstadoReproductivoActualHembras");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnParametros"))::fire));
        // by days in milk (0-60, 61-120, 121-210, over 210, dry, all): J10C open at 50 days, J10B served 30 days ago
        // with no result at 100 days, J10A pregnant at 200 days
        assertEquals(List.of("Abierta 1 0 0 0 0 1", "Planeada abierta 0 0 0 0 0 0", "Servida: preñada 0 0 1 0 0 1",
                "Servida: vacía 0 0 0 0 0 0", "Servida: desconocida 0 1 0 0 0 1", "Preñada: servicio estimado 0 0 0 0 0 0",
                "# total 1 1 1 0 0 3", "% servida 0 100 100 0 0 66", "% preñada 0 0 100 0 0 33"),
                celdas(nodo(ventana, "tablaVacas")));
        // J10N, open at 16 months (up to 18)
        assertEquals(List.of("Abierta 1 0 0 0 0 1", "# total 1 0 0 0 0 1"), celdas(nodo(ventana, "tablaNovillas")).stream()
                .filter(f -> !f.endsWith(" 0")).collect(Collectors.toList()));
    }

    @Test
    void tasaDePrenezCalculaLaDeCadaVaca() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTasaPrenez");
        Button calcular = nodo(ventana, "btnCalcular");
        TextField fecha = nodo(ventana, "txtFecha");
        String propuesta = enFx(() -> fecha.getText());
        // the date is read as the field loses the focus
        enFx(() -> {
            fecha.requestFocus();
            fecha.clear();
            calcular.requestFocus();
        });
        assertEquals(List.of("Debe indicar la fecha para el cálculo."), disparar(calcular::fire));
        enFx(() -> {
            fecha.requestFocus();
            fecha.setText(propuesta);
            calcular.requestFocus();
        });
        assertEquals(List.of(), disparar(calcular::fire));
        // the working date less the days to the first diagnosis (-35): J10A, calved at -200, served at -170 (-) and
        // -140 (+): 60 days open, first service at 30 days, 2 heats, 2 services, 1 conception; J10B, calved at -100,
        // not yet served (her service of -30 comes later): 65 days open
        assertEquals(List.of("J10A 2 60 30 2 2 1 2.0", "J10B 1 65 0 0 0 0 0.0"), celdas(nodo(ventana, "tablaIndividual"), 0, 1, 3, 4, 5, 6, 7, 8)
                .stream().filter(f -> f.startsWith("J10A") || f.startsWith("J10B")).collect(Collectors.toList()));
    }

    @Test
    void tasaDePrenezNoImprimeSinFecha() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTasaPrenez");
        Button calcular = nodo(ventana, "btnCalcular");
        TextField fecha = nodo(ventana, "txtFecha");
        // the date is read as the field loses the focus
        enFx(() -> {
            fecha.requestFocus();
            fecha.clear();
            calcular.requestFocus();
        });
        Button imprimir = nodo(ventana, "btnImprimir");
        assertEquals(List.of("Debe indicar la fecha para el cálculo."), disparar(imprimir::fire));
    }

    @Test
    void estadoGeneralDelHatoPromediaElInventario() throws Exception {
        Stage ventana = abrirPorMenu("mostrarPantallaEstadoGeneralHato", "R15");
        TextField desde = nodo(ventana, "txtFechaDesde");
        TextField hasta = nodo(ventana, "txtFechaHasta");
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // a start in the future is refused (the dates are read as the fields lose the focus)
        assertEquals(List.of("Fechas en el futuro no son permitidas " + formato.format(dia(1)) + ". La fecha actual del sistema es "
                + formato.format(dia(0))), disparar(() -> {
            desde.requestFocus();
            desde.setText(formato.format(dia(1)));
            hasta.requestFocus();
        }));
        enFx(() -> {
            desde.requestFocus();
            desde.setText(formato.format(dia(-365)));
            hasta.requestFocus();
        });
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnParametros"))::fire));
        TableView<Object> inventario = nodo(ventana, "tablaInventario");
        esperarFilas(inventario, String::valueOf);
        // the year up to today cut at 10 dates (-330, -293, -257, -220, -184, -147, -111, -74, -38, -1), each
        // counted: J10N, 6 to 17 calendar months old at all, on any working date; J10A's service of -480 (+) at 150, 187, 223, 260 and 296 days,
        // her -170 (-) none, her -140 (+) at 29, 66, 102 and 139 days; J10B's -378 (+) at 48, 85, 121, 158, 194,
        // 231, 267, 304 and 340 days, her -30 no result
        assertEquals(List.of("Reemplazos < 6 meses 0", "Reemplazos 6-18 meses 1", "Novillas preñadas 0", "Vacas <100 días gestación 0.4",
                "Vacas 100-200 días gestación 0.7", "Vacas >200 días gestación 0.7", "Ventas 0"), celdas(inventario, 0, 1));
    }

    @Test
    void estadoGeneralDelHatoCuentaLaMortalidadDeCadaSexo() throws Exception {
        // J10A's bull calf of -200, kept as J10M, died (reason 20) at 10 days of age
        Salida muerte = new Salida();
        muerte.setFecha(dias(-190));
        muerte.setRazon(EntradaDatos.CAUSA_SALIDA_MORTALIDAD);
        Animal ternero = new Animal();
        ternero.setCodigo("J10M");
        ternero.setNombre("Trueno");
        ternero.setIdFinca(EntradaDatos.FINCA);
        ternero.setIdTipoAnimal(EntradaDatos.ANIMAL_MACHO);
        ternero.setNacimiento(dias(-200));
        ternero.setRaza("HO");
        ternero.setIdSalida(programa.servicio(ServicioSalida.class).guardar(muerte).getId());
        programa.servicio(ServicioAnimal.class).guardar(ternero);
        Stage ventana = abrirPorMenu("mostrarPantallaEstadoGeneralHato", "R15");
        TextField desde = nodo(ventana, "txtFechaDesde");
        TextField hasta = nodo(ventana, "txtFechaHasta");
        enFx(() -> {
            desde.requestFocus();
            desde.setText(new SimpleDateFormat("dd/MM/yyyy").format(dia(-365)));
            hasta.requestFocus();
        });
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnParametros"))::fire));
        TableView<EstadoGeneralHatoCrianzaModelo> crianza = nodo(ventana, "tablaCrianza");
        // the one death of the year: a male under 30 days old
        assertEquals(List.of("Mortalidad < 24 horas null null", "Mortalidad < 30 días null 1.0 (1)",
                "Mortalidad 30 días a 6 meses null null", "Mortalidad 6 meses a 1 año null null"),
                esperarFilas(crianza, f -> f.getParametro() + " " + f.getHembras() + " " + f.getMachos()).stream()
                        .filter(f -> f.startsWith("Mortalidad")).collect(Collectors.toList()));
    }

    @Test
    void reporteIndividualSecuencialMuestraLasUltimasSeisPesas() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaReporteIndividualSecuencial");
        Button mostrar = nodo(ventana, "btnMostrar");
        seleccionarFecha(nodo(ventana, "cmbFecha"), dia(-10));
        assertEquals(List.of(), disparar(mostrar::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaPesasLeche");
        List<String> filas = esperarFilas(tabla, f -> f.obtenerCampo("vaca") + " " + f.obtenerCampo("lac") + " " + f.obtenerCampo("dlac")
                + " " + f.obtenerCampo("kgLeche") + " " + f.obtenerCampo("kgLeche1") + " " + f.obtenerCampo("kgLeche2") + " "
                + f.obtenerCampo("kgLeche3") + " " + f.obtenerCampo("kgLeche4") + " " + f.obtenerCampo("kgLeche5") + " " + f.obtenerCampo("dlac6"));
        // the farm's six weighing days up to -10 (-170, -140, -110, -70, -40, -10); days in milk at the first and the
        // last; J10C, not weighed on -10, is left out
        assertEquals(List.of("J10A 2 30 25.0 30.0 28.0 null null 25.0 190", "J10B 1 null null null null 33.0 null 31.0 90"),
                filas.stream().filter(f -> f.startsWith("J10")).collect(Collectors.toList()));
    }

    @Test
    void analisisDeAnimalesParidosCalculaLosParametrosDelPeriodo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnalisisServiciosAnimalesParidos");
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        TextField desde = nodo(ventana, "txtFechaDesde");
        TextField hasta = nodo(ventana, "txtFechaHasta");
        Button parametros = nodo(ventana, "btnParametros");
        // the dates are read as the fields lose the focus; a period that ends today is refused, naming the last day
        // it may end on
        enFx(() -> {
            desde.requestFocus();
            desde.setText(formato.format(dia(-360)));
            hasta.requestFocus();
            hasta.setText(formato.format(dia(0)));
            desde.requestFocus();
        });
        assertEquals(List.of("Para que la información tenga sentido, el fin del período debe ser por lo menos 75 días antes de hoy. ("
                + formato.format(dia(-75)) + ")"), disparar(parametros::fire).stream()
                .filter(m -> m.startsWith("Para que la información tenga sentido, el fin del período debe ser")).toList());
        enFx(() -> {
            hasta.requestFocus();
            hasta.setText(formato.format(dia(-80)));
            desde.requestFocus();
        });
        assertEquals(List.of(), disparar(parametros::fire));
        javafx.scene.control.TreeTableView<?> arbol = nodo(ventana, "ttbParametros");
        List<String> filas = List.of();
        for (long fin = System.currentTimeMillis() + 30_000; filas.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            filas = enFx(() -> {
                List<String> r = new java.util.ArrayList<>();
                for (int i = 0; i < arbol.getExpandedItemCount(); i++) {
                    List<String> fila = new java.util.ArrayList<>();
                    for (javafx.scene.control.TreeTableColumn<?, ?> c : arbol.getColumns()) {
                        fila.add(String.valueOf(c.getCellData(i)));
                    }
                    r.add(String.join(" | ", fila));
                }
                return r;
            });
        }
        // calvings of the period: J10A's second (-200, a cow), J10B's first (-100, a first-calver). Services after
        // them: J10A at -170 (-) and -140 (+), J10B at -30 (no result); J10A's calvings 400 days apart; J10B calved
        // at 1100 days of age (36.2 months of 30.4 days); J10A's next calving expected 60 + 280 days after hers
        assertEquals(List.of("Detección de celos: #parido | 1 | 1 | ", "Total de servicios | 2 | 1 | ",
                "Total de concepciones | 1 | 0 | ", "% de serv. sin diagn. de preñez | 0 | 100.0 | ",
                "Intervalo parto – primer servicio | 30 | 70 | 50-90 dias", "Intervalo parto - concepción | 60 | 0 | <110 dias",
                "Intervalo parto – último servicio | 60 | 70 | <110 dias", "Intervalo entre partos | 400 |  | <395 dias",
                "Edad al primer parto |  | 36.2 | <26 meses", "Intervalo entre partos esperado | 340 | 0 | <395 dias"),
                filas.stream().filter(f -> !f.startsWith("%") || f.startsWith("% de serv")).filter(f -> !f.startsWith("Intervalo entre servicios"))
                        .collect(Collectors.toList()));
        // the table draws the values as buttons, coloured by the goals: the range goal's row
        assertEquals(List.of("30", "70", "50-90 dias"), enFx(() -> arbol.lookupAll(".tree-table-row-cell").stream()
                .map(f -> (TreeTableRow<?>) f).filter(f -> f.getItem() != null
                        && ((AnalisisAnimalesParidosModelo) f.getItem()).getNombreParametro().equals("Intervalo parto – primer servicio"))
                .flatMap(f -> f.lookupAll(".buttonTable").stream()).map(b -> ((Button) b).getText()).toList()));
    }

    @Test
    void crearReportePersonalizadoGuardaLaListaConSusColumnas() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaGeneradorLista");
        Button siguiente = nodo(ventana, "btnSiguiente");
        assertEquals(List.of("La lista debe contener un nombre"), disparar(siguiente::fire));

        ComboBox<Object> nombre = nodo(ventana, "cboNombreLista");
        ListView<Seleccion> disponibles = nodo(ventana, "lvVariablesDisponibles");
        ListView<Seleccion> incluidas = nodo(ventana, "lvVariablesIncluidas");
        enFx(() -> nombre.setValue("J10 SERVICIOS"));
        for (String variable : List.of("Raza", "Animal (número)", "Lactancia")) {
            enFx(() -> {
                disponibles.getSelectionModel().clearSelection();
                disponibles.getSelectionModel().select(disponibles.getItems().stream()
                        .filter(s -> variable.equals(s.getDescripcion())).findFirst().orElseThrow());
            });
            disparar(((Button) nodo(ventana, "btnIncluir"))::fire);
        }
        // the animal first
        enFx(() -> incluidas.getSelectionModel().clearAndSelect(1));
        disparar(((Button) nodo(ventana, "btnSubir"))::fire);
        for (int pantalla = 1; pantalla <= 4; pantalla++) {
            assertEquals(List.of(), disparar(siguiente::fire));
        }
        assertEquals("Finalizar", enFx(siguiente::getText));
        assertEquals(List.of("Lista creada exitosamente. 3 columnas guardadas."), disparar(siguiente::fire));

        ListaEstandar lista = programa.servicio(ServicioListaEstandar.class).obtenerPorNombre(EntradaDatos.FINCA, "J10 SERVICIOS");
        assertEquals("H", lista.getSexo());
        List<String> columnas = programa.servicio(ServicioColumna.class).obtenerPorIdLista(lista.getId()).stream()
                .sorted(Comparator.comparing(Columna::getPosicion))
                .map(c -> c.getPosicion() + " " + c.getNombre() + " " + c.getEncabezado() + " " + c.getTipoDato())
                .collect(Collectors.toList());
        assertEquals(List.of("1 animal Animal String", "2 raza Raza String", "3 lac Lac Number"), columnas);
    }

    @Test
    void modificarReportePersonalizadoCambiaSusColumnas() throws Exception {
        ListaEstandar reporte = new ListaEstandar();
        reporte.setNombre("J10 PARTOS");
        reporte.setIdFinca(EntradaDatos.FINCA);
        reporte.setPersonalizada(true);
        reporte.setSexo("H");
        reporte.setSalidos(false);
        reporte.setTamanoLetra(12);
        reporte.setTipoLetra("MS Serif");
        reporte.setTamanoPapel("LETTER");
        reporte.setOrientacionHorizontal(false);
        reporte.setMargenIzquierdo(0.25);
        reporte = programa.servicio(ServicioListaEstandar.class).guardar(reporte);
        String[][] columnas = {{"animal", "Animal", "String"}, {"raza", "Raza", "String"}, {"lac", "Lac", "Number"}};
        for (int i = 0; i < columnas.length; i++) {
            Columna columna = new Columna();
            columna.setIdLista(reporte.getId());
            columna.setIdFinca(EntradaDatos.FINCA);
            columna.setNombre(columnas[i][0]);
            columna.setEncabezado(columnas[i][1]);
            columna.setTipoDato(columnas[i][2]);
            columna.setAncho(1.0);
            columna.setPosicion(i + 1);
            columna.setObligatoria(false);
            columna.setTotaliza(0);
            programa.servicio(ServicioColumna.class).guardar(columna);
        }
        Stage ventana = programa.abrir("mostrarPantallaGeneradorLista");
        ComboBox<Object> nombre = nodo(ventana, "cboNombreLista");
        ListView<Seleccion> incluidas = nodo(ventana, "lvVariablesIncluidas");
        enFx(() -> nombre.getSelectionModel().select(nombre.getItems().stream()
                .filter(s -> "J10 PARTOS".equals(((Seleccion) s).getDescripcion())).findFirst().orElseThrow()));
        // the saved list's variables, in their saved order
        assertEquals(List.of("Animal (número)", "Raza", "Lactancia"),
                enFx(() -> incluidas.getItems().stream().map(Seleccion::getDescripcion).collect(Collectors.toList())));
        // the animal's variable taken out: the screen asks for it back
        enFx(() -> incluidas.getSelectionModel().clearAndSelect(0));
        disparar(((Button) nodo(ventana, "btnQuitar"))::fire);
        Button siguiente = nodo(ventana, "btnSiguiente");
        assertEquals(List.of("Se debe incluir en la lista la variable 'Animal (número)', 'Animal (nombre)' o ambas"),
                disparar(siguiente::fire));
        ListView<Seleccion> disponibles = nodo(ventana, "lvVariablesDisponibles");
        enFx(() -> disponibles.getSelectionModel().select(disponibles.getItems().stream()
                .filter(s -> "Animal (número)".equals(s.getDescripcion())).findFirst().orElseThrow()));
        disparar(((Button) nodo(ventana, "btnIncluir"))::fire);
        enFx(() -> incluidas.getSelectionModel().clearAndSelect(0));
        disparar(((Button) nodo(ventana, "btnQuitar"))::fire);
        for (int pantalla = 1; pantalla <= 4; pantalla++) {
            assertEquals(List.of(), disparar(siguiente::fire));
        }
        assertEquals(List.of("Lista creada exitosamente. 2 columnas guardadas."), disparar(siguiente::fire));

        // the same list, with its columns saved again in the new order
        assertEquals(reporte.getId(), programa.servicio(ServicioListaEstandar.class)
                .obtenerPorNombre(EntradaDatos.FINCA, "J10 PARTOS").getId());
        assertEquals(List.of("1 lac Lac Number", "2 animal Animal String"), programa.servicio(ServicioColumna.class)
                .obtenerPorIdLista(reporte.getId()).stream().sorted(Comparator.comparing(Columna::getPosicion))
                .map(c -> c.getPosicion() + " " + c.getNombre() + " " + c.getEncabezado() + " " + c.getTipoDato())
                .collect(Collectors.toList()));
    }

    static void seleccionarFecha(ComboBox<Seleccion> combo, Date fecha) throws Exception {
        String texto = new SimpleDateFormat("dd/MM/yyyy").format(fecha);
        enFx(() -> combo.getSelectionModel().select(combo.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }

    /** Opens a screen as the main window's menu does: its handler, private or not, found by name (invokeMenuAction). */
    static Stage abrirPorMenu(String metodo, String codigoMenu) throws Exception {
        List<Window> antes = Programa.ventanas();
        Method accion = PrincipalControlador.class.getDeclaredMethod("invokeMenuAction", String.class, String.class);
        accion.setAccessible(true);
        Platform.runLater(() -> {
            try {
                accion.invoke(programa.principal, metodo, codigoMenu);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return Programa.esperarVentana(antes);
    }

    /** The cells of the columns given (all, if none), row by row, separated by a space. */
    static List<String> celdas(TableView<?> tabla, int... columnas) throws Exception {
        return enFx(() -> {
            List<String> filas = new java.util.ArrayList<>();
            for (int i = 0; i < tabla.getItems().size(); i++) {
                List<String> fila = new java.util.ArrayList<>();
                for (int c = 0; c < tabla.getColumns().size(); c++) {
                    int k = c;
                    if (columnas.length == 0 || java.util.Arrays.stream(columnas).anyMatch(x -> x == k)) {
                        fila.add(String.valueOf(tabla.getColumns().get(c).getCellData(i)));
                    }
                }
                filas.add(String.join(" ", fila));
            }
            return filas;
        });
    }

    /** The rows a table shows once its computation (a background task) has filled it. */
    static <T> List<String> esperarFilas(TableView<T> tabla, Function<T, String> fila) throws Exception {
        List<String> filas = List.of();
        for (long fin = System.currentTimeMillis() + 30_000; filas.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            filas = enFx(() -> tabla.getItems() == null ? List.<String>of()
                    : tabla.getItems().stream().map(fila).collect(Collectors.toList()));
        }
        return filas;
    }

    /** A female with her cow record, as the inventory leaves it. */
    static Integer vaca(String codigo, String nombre, int nacimiento, int partos) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre(nombre);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal.setNacimiento(dias(nacimiento));
        animal.setRaza("HO");
        animal.setRazaGrande(1);
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(partos);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal.getId();
    }

    static Integer parto(Integer idAnimal, int numero, int fecha, boolean aborto) {
        Parto parto = new Parto();
        parto.setIdAnimal(idAnimal);
        parto.setNumero(numero);
        parto.setFecha(dias(fecha));
        parto.setAborto(aborto);
        parto.setGemelar(false);
        return programa.servicio(ServicioParto.class).guardar(parto).getId();
    }

    /** A calf of a calving, recorded by its sex (not kept in the herd). */
    static void cria(Integer idParto, String sexo) {
        Crias cria = new Crias();
        cria.setIdParto(idParto);
        cria.setSexo(sexo);
        cria.setMuerta(false);
        programa.servicio(ServicioCrias.class).guardar(cria);
    }

    static void leche(Integer idAnimal, int fecha, double kilos) {
        Leche pesa = new Leche();
        pesa.setIdAnimal(idAnimal);
        pesa.setFecha(dia(fecha));
        pesa.setKilos(kilos);
        programa.servicio(ServicioLeche.class).guardar(pesa);
    }

    static void celulas(Integer idAnimal, int fecha, int conteo) {
        CelSomaticas celulas = new CelSomaticas();
        celulas.setIdAnimal(idAnimal);
        celulas.setFecha(dia(fecha));
        celulas.setConteo(conteo);
        programa.servicio(ServicioCelSomaticas.class).guardar(celulas);
    }

    static void servicio(Integer idAnimal, int lactancia, int fecha, String resultado) {
        Servicio servicio = new Servicio();
        servicio.setIdAnimal(idAnimal);
        servicio.setLactancia(lactancia);
        servicio.setFecha(dias(fecha));
        servicio.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
        servicio.setFechaEstimada(false);
        servicio.setResultado(resultado);
        programa.servicio(ServicioServicio.class).guardar(servicio);
    }

    /** The day n days from the working date, at midnight, as the screens' date fields read it. */
    private static Date dia(int n) {
        return Date.from(LocalDate.now().plusDays(n).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Date dias(int n) {
        return new Date(EntradaDatos.VALOR_FECHA.getTime() + n * 86_400_000L);
    }
}
