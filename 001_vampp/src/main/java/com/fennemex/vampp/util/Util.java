/*
 * Shared helpers for the JavaFX screens. They parse, format and shift dates, validate typed dates
 * and report problems through modalUtil, convert loosely typed values without throwing, build
 * TextFormatter filters and table/combo setups, and show a timed flash window and a calculation
 * notice overlay. Injected services load farm configuration, species parameters and error records.
 * actualizarOpcionesConfiguracion copies those values into static EntradaDatos fields for other
 * code to read. mostrarAvisoCalculo and ocultarAvisoCalculo share three fields (scene, previous
 * root, overlay container), so one instance tracks at most one notice, and hiding it restores the
 * root. guardarError walks an exception's cause chain to find the first frame from the
 * application's own package before saving the record.
 */
package com.fennemex.vampp.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.SentinelConfiguracion;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioError;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.google.inject.Inject;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;
import javafx.util.Duration;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class Util {

    @Inject
    ModalUtil modalUtil;
    @Inject
    ServicioConfiguracion servicioConfiguracion;

    @Inject
    ServicioEspecieParametros servicioEspecieParametros;
    @Inject
    ServicioError servicioError;

    private byte[] data = new byte[SentinelConfiguracion.TAMANO_MEMORIA.intValue()];
    /**
     * contieneCaracter checks against this with indexOf, so a multi-character argument also
     * matches when it appears as a run inside it, e.g. "abc" or "XYZ" return true. Unlike the
     * regex in formatoLetrasYNumerosMayuscula, this set includes Ñ and ñ.
     */
    String valoresPermitidos = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZabcdefghijklmnñopqrstuvwxyz0123456789";
    /**
     * One factor serves both directions, so 10 kg becomes 22 lb in kilosALibras and 22 lb goes
     * back to 10 kg in librasAKilos.
     */
    private static final double LIBRA_VALOR = 2.2;

    /**
     * These three fields are non-null only while a calculation notice is shown;
     * ocultarAvisoCalculo uses them to undo exactly what mostrarAvisoCalculo changed.
     */
    private Scene escenaAvisoCalculo;
    private Parent raizAnteriorAvisoCalculo;
    private StackPane contenedorAvisoCalculo;

    /**
     * The result is true whenever the argument occurs anywhere in valoresPermitidos, so it is a
     * membership test only for single-character input.
     */
    public boolean contieneCaracter(String character) {
        int index = valoresPermitidos.indexOf(character);
        return index != -1;
    }

    /**
     * Unparseable text is swallowed and gives null, so callers must null-check. SimpleDateFormat
     * is lenient by default, so a day beyond the month's end rolls into the next month instead of
     * failing. A null argument makes parse throw NullPointerException, which is not caught here.
     */
    public static Date convertirFecha(String fecha) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = formatter.parse(fecha);
        } catch (ParseException e) {
        }

        return date;
    }

    /**
     * Same contract as convertirFecha, but for year-month-day text with dashes, as in JSON
     * payloads: null on unparseable input, lenient rollover on out-of-range days.
     */
    public static Date convertirFechaJson(String fecha) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(fecha);
        } catch (ParseException e) {
        }

        return date;
    }

    /**
     * Writes year/month/day with slashes; a null date gives the empty string rather than null, so
     * callers can concatenate the result directly.
     */
    public static String convertirFechaNodeJs(Date fecha) {
        if (fecha != null) {
            return new SimpleDateFormat("yyyy/MM/dd").format(fecha);
        }
        return "";
    }

    /**
     * Returns true on every call, so any caller that branches on it always takes the allowed path.
     */
    public Boolean validacionSentinelPantalla() {
        return true;
    }

    /**
     * Inverse of convertirFecha for display; null gives "" so table and label code need no null
     * check.
     */
    public String convertirFormatoFecha(Date fecha) {
        if (fecha != null) {
            return new SimpleDateFormat("dd/MM/yyyy").format(fecha);
        }

        return "";
    }

    /**
     * Only farm code 1 gets the notice. With a fade-in of 300 ms, showFlashMessage keeps the
     * window up for 300 × 15 = 4500 ms before closing it.
     */
    public void validarActualizacionFinca() {
        if (EntradaDatos.FINCA.intValue() == 1) {
            showFlashMessage("Para la finca demostrativa, la fecha del sistema se cambiará a " + EntradaDatos.FECHA_DEMO + "\nEsta es la fecha de actualización de esta finca, lo que le permite utilizar las listas de acción para efectos de demostración.\nPara los programas que no requieren el cambio de fecha del sistema utiliza la fecha actual.\nAl salir de la finca 0, el sistema volverá a la fecha actual.", 300);
        }
    }

    /**
     * Behaves exactly like convertirFecha: day/month/year with slashes, null when unparseable,
     * lenient rollover.
     */
    public static Date convertirStringADate(String fecha) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = formatter.parse(fecha);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Obtiene la diferencia en días entre dos fechas. No importa cual sea mas
     * antigua o cual sea mas actual; la diferencia siempre se devuelve en
     * positivo. Si ocurre un error se devuelve 0.
     *
     * @param fechaInicial una de las fechas a comparar
     * @param fechaFinal la otra fecha a comparar
     * @return diferencia en días de las dos fechas
     */
    public static long obtenerDiferenciaDeDiasEntreFechas(Date fechaInicial, Date fechaFinal) {
        // A null argument makes before() throw NullPointerException, which the catch turns into 0,
        // so a result of 0 can mean either "under one day apart" or "failed".
        try {
            long diff;
            // Se revisa cual es la fecha mayor y se realiza la resta minuendo-sustraendo
            if (fechaInicial.before(fechaFinal)) {
                diff = fechaFinal.getTime() - fechaInicial.getTime();
            } else {
                diff = fechaInicial.getTime() - fechaFinal.getTime();
            }
            // TimeUnit.convert truncates rather than rounds, so 47 hours of difference gives 1 day
            // and 23 hours gives 0.
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Deshabilita y coloca el background de un color especifico de las fechas
     * en el futuro en un datePickerView
     */
    public Callback<DatePicker, DateCell> formatoDatePicker() {
        // Each DatePicker gets cells that compare the cell's day, taken at local midnight in the
        // system zone, against the current instant. Today's midnight is already past, so today
        // stays selectable and only later days are disabled and shaded.
        final Callback<DatePicker, DateCell> dayCellFactory = new Callback<DatePicker, DateCell>() {
            @Override
            public DateCell call(final DatePicker datePicker) {
                return new DateCell() {
                    @Override
                    public void updateItem(final LocalDate item, boolean empty) {
                        super.updateItem(item, empty);
                        Date fechaSeleccionada;
                        // Empty cells have a null item, which maps to a null date so the future
                        // check below is skipped for them.
                        fechaSeleccionada = item != null ? Date.from(item.atStartOfDay(ZoneId.systemDefault()).toInstant()) : null;
                        if (fechaSeleccionada != null && fechaSeleccionada.after(new Date())) {
                            // Configura el color de la fecha seleccionada a un color rosado
                            setDisable(true);
                            setStyle("-fx-background-color: #ffc0cb;");
                        }
                    }
                };
            }
        };
        return dayCellFactory;
    }

    /**
     * No trimming is done, so " 5" returns false; null also returns false because Integer.parseInt
     * reports null as NumberFormatException.
     */
    public boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //----Interfaces-------------------------------------------------------------------------------------------------------------------------------------
    //Convertidor funcional generico para las celdas de la tabla
    @FunctionalInterface
    public static interface AbstractConvertCellFactory<E, T> extends Callback<TableColumn<E, T>, TableCell<E, T>> {

        /**
         * Implementers supply only convert, usually as a lambda; this default builds the cell that
         * calls it. Table cells are reused while scrolling, so the else branch must blank the text
         * or a reused cell would keep showing a previous row's value.
         */
        @Override
        public default TableCell<E, T> call(TableColumn<E, T> param) {
            return new TableCell<E, T>() {
                @Override
                protected void updateItem(T item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) //This is mandatory
                    {
                        setText(convert(item));
                    } else {
                        setText(null);
                    }
                }
            };
        }

        public String convert(T valor);
    }

    /**
     * Shorthand that rejects dates after the reference date.
     */
    public Map<Integer, Date> validarFecha(String fecha) {
        return validarFecha(fecha, false);
    }

    /**
     * Parses typed text into a date relative to EntradaDatos.VALOR_FECHA rather than the system
     * clock. The returned map always holds one entry: key 1 with the accepted date, or key 0 with
     * the reference date after an error dialog. Accepted inputs: "h" for the reference date
     * itself; a day alone (current month and year); day and month (current year); or day, month
     * and a two- or four-digit year. fechaFutura true lets dates after the reference date through.
     */
    public Map<Integer, Date> validarFecha(String fecha, Boolean fechaFutura) {
        Date fechaDigitada = EntradaDatos.VALOR_FECHA;
        Date fechaActual = EntradaDatos.VALOR_FECHA;
        LocalDate localDate = fechaActual.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        int annio = localDate.getYear();
        int mes = localDate.getMonthValue();
        int cantDias = localDate.lengthOfMonth();
        // Fixed month lengths with February at 28. Only the three-part branch raises February to
        // 29, and only for a leap year.
        Integer[] diasxMes = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        Map<Integer, Date> mapResultado = new HashMap<>();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // "h", in any case and with surrounding spaces, stands for the reference date and skips
        // all parsing.
        if (fecha.trim().toLowerCase().equals("h")) {
            mapResultado.put(1, fechaActual);
        } else {
            String[] caracteresFecha = null;
            // The first separator found wins, checked in the order space, dash, slash, dot. With
            // mixed separators the pieces keep the other characters: "5/3.24" splits on "/" into
            // "5" and "3.24", and the dot then fails the digit check below.
            if (fecha.contains(" ")) {
                caracteresFecha = fecha.trim().split(" ");
            } else if (fecha.contains("-")) {
                caracteresFecha = fecha.trim().split("-");
            } else if (fecha.contains("/")) {
                caracteresFecha = fecha.trim().split("/");
            } else if (fecha.contains(".")) {
                caracteresFecha = fecha.trim().split(Pattern.quote("."));
            }

            // No separator at all: the whole input is taken as a day of the reference month.
            if (caracteresFecha == null) {
                if (tryParseInt(fecha)) {
                    // cantDias is the real length of the reference month, so "31" is rejected when
                    // that month has 30 days.
                    if (Integer.parseInt(fecha.trim()) > cantDias) {
                        modalUtil.mensajeError("Formato de la fecha equivocado (" + fecha + "/" + mes + "/" + annio + ")");
                        mapResultado.put(0, fechaActual);
                        return mapResultado;
                    } else {
                        try {
                            // The day is combined with the reference month and year into the same
                            // day/month/year text the formatter expects, e.g. "7" with month 3 and
                            // year 2024 becomes "7/3/2024".
                            fechaDigitada = dateFormat.parse(fecha.trim() + "/" + mes + "/" + annio);
                            mapResultado.put(1, fechaDigitada);
                        } catch (ParseException ex) {
                            modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                            mapResultado.put(0, fechaActual);
                            return mapResultado;
                        }
                    }
                } else {
                    mapResultado.put(0, fechaActual);
                    modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                    return mapResultado;
                }
            } else {
                // Four or more pieces, such as "1 2 3 4", are rejected before any number is read.
                if (caracteresFecha.length > 3) {
                    mapResultado.put(0, fechaActual);
                    modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                    return mapResultado;
                } else {
                    // For day-plus-month input, the day limit comes from the typed month, e.g. "30
                    // 2" sets cantDias to 28 and the day 30 is then rejected. When the typed month
                    // equals the reference month, the leap-aware length from LocalDate is kept.
                    if (caracteresFecha.length == 2 && tryParseInt(caracteresFecha[1])) {
                        int mesFecha = Integer.parseInt(caracteresFecha[1]);
                        if (mesFecha != mes && mesFecha >= 1 && mesFecha <= 12) {
                            cantDias = diasxMes[(mesFecha) - 1];
                        }

                    }

                    // Every piece must be all digits. An empty piece from doubled separators, e.g.
                    // "5//3" splitting into "5", "" and "3", gives an empty array element and is
                    // caught by the isEmpty test.
                    for (String c : caracteresFecha) {
                        String[] caracter = c.split("");
                        for (String ch : caracter) {
                            if (ch.isEmpty() || !"0123456789".contains(ch)) {
                                mapResultado.put(0, fechaActual);
                            }
                        }
                    }
                    if (mapResultado.containsKey(0)) {
                        modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                        return mapResultado;
                    } else {
                        // Piece count decides which parts come from the input and which from the
                        // reference date; all pieces are known to be digits here, so parseInt
                        // cannot fail.
                        switch (caracteresFecha.length) {
                            case 1:
                                if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
                                    modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + mes + "/" + annio + ")");
                                    mapResultado.put(0, fechaActual);
                                    return mapResultado;
                                } else {
                                    try {
                                        fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + mes + "/" + annio);
                                        mapResultado.put(1, fechaDigitada);
                                    } catch (ParseException ex) {
                                        modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                                        mapResultado.put(0, fechaActual);
                                        return mapResultado;
                                    }
                                }
                                break;
                            case 2:
                                // Day and month are both typed; the year is the reference year.
                                // This case does not store key 1 itself: the final block writes
                                // fechaDigitada after the future check.
                                if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
                                    modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
                                    mapResultado.put(0, fechaActual);
                                    return mapResultado;
                                } else if (Integer.parseInt(caracteresFecha[1]) > 12) {
                                    modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
                                    mapResultado.put(0, fechaActual);
                                    return mapResultado;
                                } else {
                                    try {
                                        fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio);
                                    } catch (ParseException ex) {
                                        modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");
                                        mapResultado.put(0, fechaActual);
                                        return mapResultado;
                                    }
                                }
                                break;
                            default:
                                // The day limit comes from the typed month, once it is checked
                                // against 12.
                                if (Integer.parseInt(caracteresFecha[1]) > 12) {
                                    modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
                                    mapResultado.put(0, fechaActual);
                                    return mapResultado;
                                }
                                // The month is known to be at most 12 here, so it indexes diasxMes
                                // directly, e.g. month 4 reads diasxMes[3] = 30.
                                Integer mesNumero = convertirAInteger(caracteresFecha[1]);
                                cantDias = diasxMes[mesNumero - 1];

                                try {
                                    // Only two- or four-digit years are accepted, so "5/3/202" is
                                    // rejected.
                                    if (caracteresFecha[2].length() != 2 && caracteresFecha[2].length() != 4) {
                                        modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + caracteresFecha[2] + ")");
                                        mapResultado.put(0, fechaActual);
                                        return mapResultado;
                                    } else if (caracteresFecha[2].length() == 2) {
                                        // For two-digit years, the February leap check uses the
                                        // reference year, which supplies the century below.
                                        if ((annio % 4 == 0 && annio % 100 != 0 || annio % 400 == 0) && Integer.parseInt(caracteresFecha[1]) == 2) {
                                            cantDias = 29;
                                        }
                                        if (Integer.parseInt(caracteresFecha[0]) > cantDias) {
                                            modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
                                            mapResultado.put(0, fechaActual);
                                            return mapResultado;
                                        }
                                        // The century comes from the reference year by integer
                                        // division: 2024 / 100 = 20, so typed "07" yields year
                                        // 2007 and the text "5/3/2007".
                                        fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + ((Integer) annio / 100) + caracteresFecha[2]);
                                        mapResultado.put(1, fechaDigitada);

                                    } else {
                                        // A four-digit year replaces annio so the leap check uses
                                        // the typed year: 2000 is divisible by 400 and allows 29
                                        // February, 1900 is divisible by 100 but not 400 and does
                                        // not.
                                        annio = Integer.parseInt(caracteresFecha[2]);
                                        if ((annio % 4 == 0 && annio % 100 != 0 || annio % 400 == 0) && Integer.parseInt(caracteresFecha[1]) == 2) {
                                            cantDias = 29;
                                        }

                                        if (Integer.parseInt(caracteresFecha[0]) <= cantDias) {
                                            fechaDigitada = dateFormat.parse(caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + caracteresFecha[2]);
                                            mapResultado.put(1, fechaDigitada);
                                        } else {
                                            modalUtil.mensajeError("Formato de la fecha equivocado (" + caracteresFecha[0] + "/" + caracteresFecha[1] + "/" + annio + ")");
                                            mapResultado.put(0, fechaActual);
                                            return mapResultado;
                                        }
                                    }
                                } catch (ParseException ex) {
                                    modalUtil.mensajeError("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy). Puede usar un espacio ' ', '/' o '.' como separador entre día, mes y el año.");

                                    // The map is rebuilt so that only the error entry is returned.
                                    mapResultado = new HashMap<>();
                                    mapResultado.put(0, fechaActual);

                                    return mapResultado;
                                }
                        }
                    }
                }

            }
        }

        // Dates later than the reference date are refused unless fechaFutura is set; the
        // comparison includes time of day, and the reference date itself passes.
        if (!fechaFutura) {
            if (fechaDigitada.after(fechaActual)) {
                modalUtil.mensajeError("Fechas en el futuro no son permitidas " + dateFormat.format(fechaDigitada) + ". La fecha actual del sistema es " + dateFormat.format(fechaActual));
                mapResultado = new HashMap<>();
                mapResultado.put(0, fechaActual);
                return mapResultado;
            }

            // The map is rebuilt so every success path returns exactly one entry, key 1, whatever
            // earlier branches stored.
            mapResultado = new HashMap<>();
            mapResultado.put(1, fechaDigitada);
            return mapResultado;
        }else{
             mapResultado = new HashMap<>();
            mapResultado.put(1, fechaDigitada);
        }
        return mapResultado;
    }

    /**
     * Both bounds are inclusive and compared with full timestamps, so a time later on the end day
     * counts as outside. Null bounds give false; a null fecha_comparar throws
     * NullPointerException.
     */
    public static boolean esEnRangoFechas(Date fecha_comparar, Date fecha_inicio, Date fecha_fin) {
        if (fecha_inicio == null || fecha_fin == null) {
            return false;
        }
        return !fecha_comparar.before(fecha_inicio) && !fecha_fin.before(fecha_comparar);
    }

    /**
     * Formatter rounds half-up and uses the default locale, so 2.5 gives "3" and -0.4 gives "-0".
     */
    public static String doubleToString(double numero) {
        return String.format("%.0f", numero);
    }

    /**
     * One decimal, rounded half-up, with the default locale's separator, so 3.25 may show as "3,3"
     * under a comma-decimal locale.
     */
    public static String doubleToStringCondecimal(double numero) {
        return String.format("%.1f", numero);
    }

    //dias, meses o años
    public Date sumarRestarFecha(Date fecha, int valor, String type) {
        // type must be "MES", "DIA" or "ANO"; any other string leaves the date unchanged, and null
        // throws NullPointerException from the string switch. A negative valor subtracts. Calendar
        // clamps month and year steps, so day 31 plus one MES becomes the last day of a shorter
        // next month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        switch (type) {
            case "MES":
                calendar.add(Calendar.MONTH, valor);
                break;
            case "DIA":
                calendar.add(Calendar.DAY_OF_YEAR, valor);
                break;
            case "ANO":
                calendar.add(Calendar.YEAR, valor);
                break;
        }
        return calendar.getTime();
    }

    /**
     * Obtiene el nombre en español del mes de la fecha recibida
     *
     * @param fecha fecha del mes de referencia
     * @return nombre del mes con la primera letra en mayúscula
     */
    public static String obtenerNombreMes(Date fecha) {

        // The default time zone decides which month an instant falls in. The es-ES locale gives
        // the lower-case name, which capitalize turns into e.g. "Marzo".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);

        return StringUtils.capitalize(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("es", "ES")));
    }

    //Ultimo dia del mes 
    public Date obtenerUltimoDiaMes(Date fecha) {
        // Only the day is moved; the time of day of the input is kept. getActualMaximum accounts
        // for leap years, so a February date gives day 29 in a leap year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    //Ultimo dia del mes 
    public Integer obtenerUltimoNumeroDiaMes(Date fecha) {
        // Returns the month's length, 28 to 31, for the month of the given date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    //Primer dia del mes 
    public Date obtenerPrimerDiaMes(Date fecha) {
        // Moves to day 1 while keeping the input's time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Same as sumarRestarFecha with "DIA": negative values go back, and month and year boundaries
     * are crossed by Calendar.
     */
    public Date sumarRestarDias(Date fecha, int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }

    /**
     * With zero days the same Date instance is returned, not a copy, so a caller that mutates the
     * result also mutates its argument.
     */
    public static Date sumarDiasAFecha(Date fecha, int dias) {
        if (dias == 0) {
            return fecha;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fecha);
            calendar.add(Calendar.DAY_OF_YEAR, dias);
            return calendar.getTime();
        }
    }

    /**
     * Formatting to day/month/year and parsing back drops the time of day, so two instants on the
     * same calendar day compare as 0. The result is the sign from Calendar.compareTo: negative
     * when fecha1 is earlier, positive when later. Null arguments throw from format.
     */
    public static int compararFechas(Date fecha1, Date fecha2) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String f1 = dateFormat.format(fecha1);
        String f2 = dateFormat.format(fecha2);
        try {
            fecha1 = dateFormat.parse(f1);
            fecha2 = dateFormat.parse(f2);
        } catch (ParseException ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(fecha1);
        c2.setTime(fecha2);

        return c1.compareTo(c2);
    }

    //llena combo 
    public static ComboBox<Seleccion> cargarDatos(ComboBox<Seleccion> combo, List<Seleccion> lista) {
        // The value is cleared first so a selection from the previous list does not stay shown
        // after the items are replaced.
        combo.valueProperty().set(null);
        // The observable list is a copy, so later changes to lista are not shown in the combo.
        ObservableList<Seleccion> listaObserbable = FXCollections.observableArrayList(lista);
        combo.setItems(listaObserbable);
        combo.setCellFactory((ListView<Seleccion> listView)
                -> new FunctionListCell<>(Seleccion::getDescripcion)
        );

        // The converter looks items up in the same observable list that backs the combo, so
        // display text and typed text map to the same Seleccion objects by description.
        combo.setConverter(new ObservableListStringConverter<>(listaObserbable, Seleccion::getDescripcion));

        return combo;
    }

    /**
     * Unlike the ComboBox overload, this leaves the current selection and converter untouched; it
     * only swaps items and the cell factory.
     */
    public static ListView<Seleccion> cargarDatos(ListView<Seleccion> listview, List<Seleccion> lista) {
        ObservableList<Seleccion> listaObserbable = FXCollections.observableArrayList(lista);
        listview.setItems(listaObserbable);
        listview.setCellFactory((ListView<Seleccion> listView)
                -> new FunctionListCell<>(Seleccion::getDescripcion)
        );

        return listview;
    }

    /**
     * BigDecimal drops its fraction (3.9 gives 3); a String must be a plain integer, so " 12" or
     * "12.0" gives null. Types not listed, such as Long or Double, also give null rather than a
     * conversion.
     */
    public static Integer convertirAInteger(Object objeto) {
        try {
            if (objeto == null) {
                return null;
            } else if (objeto instanceof BigDecimal) {
                return ((BigDecimal) objeto).intValue();
            } else if (objeto instanceof Integer) {
                return (Integer) objeto;
            } else if (objeto instanceof String) {
                return Integer.valueOf(String.valueOf(objeto));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null node throws inside the try and gives null. A JSON null gives null, while text that is
     * not a number gives 0 from asInt rather than null.
     */
    public static Integer convertirAIntegerJSon(JsonNode node) {
        try {
            return !node.isNull() ? node.asInt() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Conversion goes through the text form, so Double 3.0 becomes "3.0", fails Long.valueOf and
     * returns null.
     */
    public static Long convertirALong(Object objeto) {
        try {
            return objeto != null ? Long.valueOf(String.valueOf(objeto)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertirAString(Object objeto) {
        try {
            return objeto != null ? String.valueOf(objeto) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * asText gives the text form of numbers and booleans too, e.g. 5 becomes "5"; a JSON null
     * gives null.
     */
    public static String convertirAStringJSon(JsonNode node) {
        try {
            return !node.isNull() ? node.asText() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses Java number syntax, so "1.5" works but "1,5" returns null; parseFlexibleDouble accepts
     * both.
     */
    public static Double convertirADouble(Object objeto) {
        try {
            return objeto != null ? Double.parseDouble(String.valueOf(objeto)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only text equal to "true", ignoring case, gives true; "1", "si" or "yes" all give false.
     */
    public static Boolean convertirABoolean(Object objeto) {
        try {
            return objeto != null ? Boolean.parseBoolean(String.valueOf(objeto)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A value that is not a Date, such as a String, fails the cast and gives null rather than
     * being parsed.
     */
    public static Date convertirADate(Object objeto) {
        try {
            return objeto != null ? (Date) objeto : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the milliseconds into a plain java.util.Date, so the result no longer carries
     * java.sql.Date behaviour.
     */
    public static Date convertirASQLDate(java.sql.Date sqlFecha) {
        try {
            return sqlFecha != null ? new Date(sqlFecha.getTime()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The date becomes local midnight in the system time zone, the same rule formatoDatePicker
     * uses for its cells.
     */
    public static Date convertirADate(LocalDate localDate) {
        try {
            return localDate != null ? Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only an Integer equal to 1 gives true; Long 1, "1" and null all give false.
     */
    public static Boolean convertirIntABoolean(Object objeto) {
        try {
            if (objeto != null && objeto.equals(1)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The event source must be a Node inside a scene whose window is a Stage; otherwise the casts
     * fail. The event is consumed before closing so it does not propagate further.
     */
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * The font file is looked up under a "fonts" folder in the working directory, not the
     * classpath. A name missing from Constantes.fuentesFisicas makes concat receive null and throw
     * NullPointerException.
     */
    public String obtenerRutaFuenteFisica(String nombreFuente) {
        //Obligar slash or backslash por el SO
        String separador = File.separator;
        String direccion = new File("").getAbsolutePath().concat(separador).concat("fonts").concat(separador).concat(Constantes.fuentesFisicas.get(nombreFuente));
        return direccion;
    }

    //Metodo para crear las columnas de las tablas a partir de la lista de columnas configuradas

    public List<com.fennemex.vampp.componentes.Columna> crearColumnasTabla(List<Columna> columnas) {
        // Configured widths are multiplied by Constantes.pixeles and rounded to two decimals, e.g.
        // ancho 3 with a factor of 7.25 gives 21.75. A tipoDato other than the five handled names
        // produces no column, so the result can be shorter than the input.
        List<com.fennemex.vampp.componentes.Columna> listaColumnas = new ArrayList<>();

        DecimalFormat df = new DecimalFormat("#.##");
        // English symbols force "." as the decimal separator, which Double.parseDouble needs to
        // read the formatted width back.
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));

        for (Columna columna : columnas) {
            if (columna.getTipoDato().equals("String")) {
                listaColumnas.add(new com.fennemex.vampp.componentes.Columna(columna.getNombre(), columna.getEncabezado(), String.class, Double.parseDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles)), null, true));
            } else if (columna.getTipoDato().equals("Integer")) {
                listaColumnas.add(new com.fennemex.vampp.componentes.Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, Double.parseDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles)), null, true));
            } else if (columna.getTipoDato().equals("Date")) {
                listaColumnas.add(new com.fennemex.vampp.componentes.Columna(columna.getNombre(), columna.getEncabezado(), Date.class, Double.parseDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles)), "dd/MM/yyyy", true));
            } else if (columna.getTipoDato().equals("Double")) {
                // Double and Long columns both get the "##.#" display pattern, while Date columns
                // get day/month/year.
                listaColumnas.add(new com.fennemex.vampp.componentes.Columna(columna.getNombre(), columna.getEncabezado(), Double.class, Double.parseDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles)), "##.#", true));
            } else if (columna.getTipoDato().equals("Long")) {
                listaColumnas.add(new com.fennemex.vampp.componentes.Columna(columna.getNombre(), columna.getEncabezado(), Long.class, Double.parseDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles)), "##.#", true));
            }
        }

        return listaColumnas;
    }

    /**
     * A null argument throws NullPointerException on unboxing.
     */
    public Double kilosALibras(Double kilos) {
        return kilos * LIBRA_VALOR;
    }

    public double librasAKilos(Double libras) {
        return libras / LIBRA_VALOR;
    }

    //Formato para los textfield numeros enteros 
    public TextFormatter<Integer> formatoNumeroEntero() {
        // NumberUtils.isCreatable accepts Java suffixes such as "12L", "12d" or "12f", so those
        // letters, and "." and ",", are stripped from the inserted text to keep the field an
        // integer. If the resulting text is not a number, the insertion is emptied. Deletions
        // still work because only the inserted text is changed. Typing "a" after "12" gives "12a",
        // which is not creatable, so nothing is inserted.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText())
                        || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));
            return c;
        };
        return new TextFormatter<>(filter);
    }

    //Formato para los textfield numeros con decimal  
    public TextFormatter<Double> formatoNumeroConDecimales() {
        // The dot stays allowed as the decimal mark. A comma makes the text non-creatable, so "1,"
        // is refused and only "." decimals can be typed.
        DecimalFormat format = new DecimalFormat("0.#");
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText())) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL])";
            c.setText(c.getText().replaceAll(pattern, ""));
            return c;
        };
        return new TextFormatter<>(filter);
    }

    //Formato para los textfield numeros con decimal solo para spinners
    public TextFormatter<Double> formatoNumeroConDecimalesSpinner() {
        // Same filter as formatoNumeroConDecimales, plus a fallback: when an edit would leave the
        // field empty, "0" is inserted, so the spinner editor always holds a number.
        DecimalFormat format = new DecimalFormat("0.#");
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText())) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL])";
            c.setText(c.getText().replaceAll(pattern, ""));

            // After select-all and delete, the control text would be "" and this inserts "0",
            // leaving the field as "0".
            if (c.getControlNewText().isEmpty()) {
                c.setText("0");
            }
            return c;
        };

        return new TextFormatter<>(filter);
    }
    //Formato para los textfield numeros enteros solo para spinners

    public TextFormatter<Integer> formatoNumeroEnteroSpinner() {
        // Integer version of the spinner filter: suffix letters, dots and commas are stripped, and
        // an empty field is replaced by "0".
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));
            if (c.getControlNewText().isEmpty()) {
                c.setText("0");
            }
            return c;
        };
        return new TextFormatter<>(filter);
    }

    //Formato para los textfield letras mayusculas y numeros
    public TextFormatter<String> formatoLetrasYNumerosMayuscula() {
        // The whole inserted text must be ASCII letters, digits or whitespace, or none of it is
        // inserted; a paste such as "AB-12" is dropped entirely, and "ñ" is refused. Accepted text
        // is uppercased, so "ab1" becomes "AB1". Deletions have empty text and are left as they
        // are.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!c.getText().matches("[\\sa-zA-Z\\d]+")) {
                    c.setText("");
                } else {
                    c.setText(c.getText().toUpperCase());
                }
            }
            return c;
        };
        return new TextFormatter<>(filter);
    }

    /**
     * Shows a borderless always-on-top window whose opacity follows the timeline; duracion is a
     * time unit in milliseconds, and null throws on unboxing. With 300: fade-in from 0 to 300 ms,
     * fully visible until 3900 ms, fade to 0.2 at 4500 ms, then the window closes.
     */
    public void showFlashMessage(String message, Integer duracion) {
        Stage window = new Stage();
        window.initStyle(StageStyle.TRANSPARENT);

        VBox layout = new VBox(1, new Text(message));
        layout.setPadding(new Insets(3));
        layout.setBackground(new Background(new BackgroundFill(Color.AQUAMARINE,
                new CornerRadii(3), Insets.EMPTY)));
        layout.setLayoutY(200);

        window.setScene(new Scene(layout, Color.TRANSPARENT));
        window.setAlwaysOnTop(true);

        Timeline timeline = new Timeline(
                // set initial opacity to zero and open the window
                new KeyFrame(Duration.ZERO, evento -> window.show(),
                        new KeyValue(layout.opacityProperty(), 0)),
                // fade in until opacity 1 is reached after "duracion" ms
                new KeyFrame(Duration.millis(duracion),
                        new KeyValue(layout.opacityProperty(), 1.0)),
                // keep fully visible until 13 times "duracion", then fade out to 0.2 at 15 times
                new KeyFrame(Duration.millis(duracion * 13),
                        new KeyValue(layout.opacityProperty(), 1.0)),
                new KeyFrame(Duration.millis(duracion * 15),
                        new KeyValue(layout.opacityProperty(), 0.2))
        );

        // close the window automatically
        timeline.setOnFinished(evento -> window.close());
        timeline.play();
    }

    

    /**
     * Icons are loaded from the classpath under /img/. A missing file only prints to stderr and
     * leaves the button's graphic unchanged. Height is fixed at hsize pixels and width follows the
     * image ratio.
     */
    public void iconoBoton(Button boton, String archivoIcono, int hsize) {
        URL url = getClass().getResource("/img/" + archivoIcono);
        if (url == null) {
            System.err.println("❌ No se encontró el recurso: /img/" + archivoIcono);
            return;
        }

        Image imagen = new Image(url.toExternalForm());
        ImageView view = new ImageView(imagen);
        view.setFitHeight(hsize);
        view.setPreserveRatio(true);
        boton.setGraphic(view);
    }
    
    /**
     * Default icon height of 30 pixels.
     */
    public void iconoBoton(Button boton, String archivoIcono) {
        iconoBoton(boton, archivoIcono, 30);
    }

    /**
     * Null or empty text gives 0.0, but whitespace-only text trims to "" and fails parsing. Commas
     * become dots, so "1,5" gives 1.5, while "1.234,5" becomes "1.234.5" and throws
     * IllegalArgumentException carrying the NumberFormatException.
     */
    public static double parseFlexibleDouble(String texto) {
        if (texto == null || texto.isEmpty()) {
            return 0.0;
        }

        // Reemplaza coma por punto (estilo europeo → estilo Java)
        texto = texto.trim().replace(",", ".");

        try {
            return Double.parseDouble(texto);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Valor numérico inválido: " + texto, e);
        }
    }

    /**
     * Needs EntradaDatos.FINCA and FINCA_SELECCIONADA set beforehand. Each lookup calls get() on
     * the first configuration with the matching code; a missing code throws NoSuchElementException
     * and stops the method, leaving earlier statics updated and later ones unchanged. The same
     * applies if the species parameter lookup returns null.
     */
    public void actualizarOpcionesConfiguracion() {
        List<Configuracion> listaConfiguracion = servicioConfiguracion.obtenerPorFinca(EntradaDatos.FINCA);

        Optional<Configuracion> configuracionBordes = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.BORDES_EN_TABLAS.getCodigo())).findFirst();
        EntradaDatos.BORDES_EN_TABLAS = configuracionBordes.get().getValorEstandar();

        Optional<Configuracion> ordenamientoAnimales = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.LISTAS_ANIMALES_ORDENAMIENTO.getCodigo())).findFirst();
        EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO = ordenamientoAnimales.get().getValorEstandar();

        Optional<Configuracion> ordenamientoToros = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.LOS_TOROS_SE_IDENTIFICAN_POR.getCodigo())).findFirst();
        EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR = ordenamientoToros.get().getValorEstandar();

        Optional<Configuracion> confConcepcion = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo())).findFirst();
        // Stores a boolean rather than the raw value: true only when the standard value is exactly
        // "2".
        EntradaDatos.CONCEPCION_NO_RETORNO = confConcepcion.get().getValorEstandar().equals("2");

        Optional<Configuracion> registroLecheEn = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.REGISTRO_DE_LECHE_EN.getCodigo())).findFirst();
        EntradaDatos.REGISTRO_LECHE_EN = registroLecheEn.get().getValorEstandar();

        Optional<Configuracion> registroPesoEn = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.REGISTRO_PESO_EN.getCodigo())).findFirst();
        EntradaDatos.REGISTRO_PESO_EN = registroPesoEn.get().getValorEstandar();

        Optional<Configuracion> pesoMetaGrande = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES.getCodigo())).findFirst();
        EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES = pesoMetaGrande.get().getValorEstandar();

        Optional<Configuracion> pesoMetaPequena = listaConfiguracion.stream().filter(c -> c.getCodigo().equals(TipoFincaConfiguracion.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES.getCodigo())).findFirst();
        EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES = pesoMetaPequena.get().getValorEstandar();

        // Gestation length and its range come from the "Reproductivo" parameter "DGEST" for the
        // species of the selected farm.
        EspecieParametros especieParametros = servicioEspecieParametros.obtenerTipoEspecieCodigo("Reproductivo", EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(), "DGEST");
        EntradaDatos.GESTACION_ESTANDAR_ESPECIE = especieParametros.getValorEstandar();
        EntradaDatos.GESTACION_ESTANDAR_MAXIMO = especieParametros.getMaximo();
        EntradaDatos.GESTACION_ESTANDAR_MINIMO = especieParametros.getMinimo();

    }

    /**
     * Overlays a non-blocking notice by replacing the scene root with a StackPane that holds the
     * old root under the notice. The scene must already exist, or IllegalStateException is thrown.
     * Screen layout is kept because the old root becomes the container's first child and fills it.
     */
    public void mostrarAvisoCalculo(javafx.stage.Stage ventana, String textoMostrar) {
        // Removing any earlier notice first keeps containers from nesting and keeps the saved root
        // pointing at the screen's real content.
        ocultarAvisoCalculo();

        javafx.scene.Scene escena = ventana.getScene();
        if (escena == null) {
            throw new IllegalStateException("La ventana no tiene una escena.");
        }

        javafx.scene.control.Label texto = new javafx.scene.control.Label(textoMostrar);
        texto.setStyle("-fx-font-size: 18px;" + "-fx-font-weight: bold;" + "-fx-text-fill: #713f12;");

        javafx.scene.control.ProgressIndicator progreso = new javafx.scene.control.ProgressIndicator();

        progreso.setPrefSize(30, 30);
        progreso.setMinSize(30, 30);
        progreso.setMaxSize(30, 30);

        progreso.setStyle("-fx-progress-color: #d97706;");

        javafx.scene.layout.HBox contenido = new javafx.scene.layout.HBox(14, progreso, texto);

        contenido.setAlignment(javafx.geometry.Pos.CENTER);
        contenido.setMaxSize(javafx.scene.layout.Region.USE_PREF_SIZE, javafx.scene.layout.Region.USE_PREF_SIZE);

        contenido.setStyle("-fx-background-color: #fff3bf;"
                + "-fx-background-radius: 10;"
                + "-fx-border-color: #f59e0b;"
                + "-fx-border-width: 2;"
                + "-fx-border-radius: 10;"
                + "-fx-padding: 18 26 18 26;"
                + "-fx-effect: dropshadow(gaussian, rgba(0,0,0,0.28), 14, 0.15, 0, 4);");

        // Mouse transparency lets clicks pass through the notice to the controls beneath it.
        contenido.setMouseTransparent(true);

        javafx.scene.Parent raizAnterior = escena.getRoot();

        javafx.scene.layout.StackPane contenedor = new javafx.scene.layout.StackPane();
        // The container becomes root before the old root is added to it, so the old root is no
        // longer the scene's root when it becomes a child; child order puts it beneath the notice.
        escena.setRoot(contenedor);

        contenedor.getChildren().addAll(raizAnterior, contenido);

        javafx.scene.layout.StackPane.setAlignment(
                contenido,
                javafx.geometry.Pos.TOP_CENTER
        );

        javafx.scene.layout.StackPane.setMargin(
                contenido,
                new javafx.geometry.Insets(55, 10, 0, 10)
        );

        // These are saved only after the scene is changed, so a failure above leaves nothing for
        // ocultarAvisoCalculo to undo.
        escenaAvisoCalculo = escena;
        raizAnteriorAvisoCalculo = raizAnterior;
        contenedorAvisoCalculo = contenedor;
    }

    /**
     * Does nothing when no notice is shown, so it is safe to call repeatedly or before any notice.
     */
    public void ocultarAvisoCalculo() {
        if (contenedorAvisoCalculo == null) {
            return;
        }

        javafx.scene.Scene escena = escenaAvisoCalculo;
        javafx.scene.Parent raizAnterior = raizAnteriorAvisoCalculo;
        javafx.scene.layout.StackPane contenedor = contenedorAvisoCalculo;

        // The fields are cleared before the scene is touched, so a second call made during the
        // restore finds nothing to undo.
        escenaAvisoCalculo = null;
        raizAnteriorAvisoCalculo = null;
        contenedorAvisoCalculo = null;

        // Clearing the container detaches the old root so it can be set as scene root again.
        contenedor.getChildren().clear();

        // The root is restored only if the container is still the root; if other code replaced the
        // root meanwhile, that newer root is left alone.
        if (escena != null && escena.getRoot() == contenedor) {
            escena.setRoot(raizAnterior);
        }
    }

    /**
     * Null is ignored. EntradaDatos.USUARIO_SISTEMA must be set, since its id decides whether the
     * stack trace is printed (only for id 1) and its account is stored with the error.
     */
    public void guardarError(Exception ex) {
        if (ex == null) {
            return;
        }
        if (EntradaDatos.USUARIO_SISTEMA.getId().equals(1)) {
            ex.printStackTrace();
        }

        java.util.List<Throwable> excepciones = new ArrayList<>();
        Throwable actual = ex;

        // Follows getCause to the deepest cause; the contains check stops on a cycle, so the loop
        // always ends and no throwable is listed twice.
        while (actual != null && !excepciones.contains(actual)) {
            excepciones.add(actual);
            actual = actual.getCause();
        }

        // The list always has at least ex itself, so the last element is the deepest cause
        // reached.
        Throwable causaOriginal = excepciones.get(excepciones.size() - 1);

        StackTraceElement origen = null;

        // Primero buscamos desde la causa original hacia arriba.
        for (int i = excepciones.size() - 1; i >= 0 && origen == null; i--) {
            for (StackTraceElement elemento : excepciones.get(i).getStackTrace()) {
                if (elemento.getClassName().startsWith("com.fennemex.vampp.")) {
                    origen = elemento;
                    break;
                }
            }
        }

        // A record is saved, and the user is told, only when an application frame was found;
        // otherwise only console output is produced.
        if (origen != null) {
            com.fennemex.vampp.entidad.Error error = new com.fennemex.vampp.entidad.Error();

            error.setFecha(new java.util.Date());
            error.setServicio(origen.getClassName());
            error.setVersion(origen.getClassName());
            error.setLinea(origen.getLineNumber());
            error.setMetodo(origen.getMethodName());
            error.setCausa(causaOriginal.toString());
            error.setVersion(EntradaDatos.VERSION_VAMPP);
            error.setCuenta(EntradaDatos.USUARIO_SISTEMA.getCuenta());
            // The record is saved before the dialog is shown; if saving throws, the user sees no
            // message.
            servicioError.guardar(error);

            modalUtil.mensajeError("Ha ocurrido un error en el sistema VAMPP Bovino Versión "
                    + EntradaDatos.VERSION_VAMPP
                    + ". Se ha guardado la información relativa al error para su análisis y corrección por DEVLAB.");
        } else {
            System.out.println("Origen error: No se encontró una clase de VAMPP.");
        }

        System.out.println("Causa: " + causaOriginal);
    }

}
