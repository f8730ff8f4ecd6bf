/*
 * STAND-IN: the five stored procedures of the program's SQL Server database (whose bodies live on the database
 * server, not in the code), as H2 Java functions of the REST stand-in's database (registered in catalogo.sql as
 * VAMPP.sp_X; the stand-in runs the program's `EXEC VAMPP.sp_X args` as `CALL VAMPP.sp_X(args)`). Each computes
 * from the tables, through the connection H2 passes, the columns its callers read, in their order and type.
 *
 * Milk of a lactation: a lactation runs from a calving (Parto, its Numero) to the drying of that lactation
 * (Secado.Lactancia = Numero), else to the day before the next calving, else to the animal's exit, else it is
 * still open. Each day of a lactation takes the kilos of the nearest milk weighing (Leche) of that lactation
 * (the earlier one on a tie); a lactation without weighings gives no kilos.
 */
package standin;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class Procedimientos {

    /** H2 asks a function returning rows for its columns first, with a connection of this URL. */
    private static final String SOLO_COLUMNAS = "jdbc:columnlist:connection";

    private Procedimientos() {
    }

    /** A weighing of milk. */
    private static class Pesa {
        LocalDate fecha;
        double kilos;
        Double grasa;
        Double proteina;
        Double solidos;
    }

    /** A lactation of a cow of the farm, with its weighings. */
    private static class Lactancia {
        int idAnimal;
        int numero;
        LocalDate parto;
        LocalDate secado;   // the drying of this lactation, if any
        LocalDate fin;      // the last day in milk (drying, next calving, exit), null while open
        LocalDate siguienteParto;
        final List<Pesa> pesas = new ArrayList<>();

        /** Kilos of the day: those of the nearest weighing of the lactation. */
        double kilos(LocalDate dia) {
            Pesa cercana = null;
            long distancia = Long.MAX_VALUE;
            for (Pesa p : pesas) {
                long d = Math.abs(ChronoUnit.DAYS.between(p.fecha, dia));
                if (d < distancia) {
                    distancia = d;
                    cercana = p;
                }
            }
            return cercana == null ? 0 : cercana.kilos;
        }

        /** Kilos from day desde to day hasta, both included, within the lactation. */
        double kilos(LocalDate desde, LocalDate hasta) {
            double total = 0;
            for (LocalDate d = desde.isBefore(parto) ? parto : desde; !d.isAfter(hasta) && enLeche(d); d = d.plusDays(1)) {
                total += kilos(d);
            }
            return total;
        }

        boolean enLeche(LocalDate dia) {
            return !dia.isBefore(parto) && (fin == null || !dia.isAfter(fin));
        }

        /** Whether the cow is dry on that day after this lactation (dried, next calving not yet). */
        boolean seca(LocalDate dia) {
            return secado != null && dia.isAfter(secado) && (siguienteParto == null || dia.isBefore(siguienteParto));
        }
    }

    /** The lactations of the cows of the farm (their calvings, dryings, exits and weighings). */
    private static List<Lactancia> lactancias(Connection c, Integer idFinca) throws SQLException {
        List<Lactancia> lista = new ArrayList<>();
        Map<Integer, List<Lactancia>> porAnimal = new HashMap<>();
        try (PreparedStatement ps = c.prepareStatement("SELECT P.idAnimal, P.Numero, P.Fecha, SA.Fecha FROM VAMPP.Parto P"
                + " JOIN VAMPP.Animal A ON A.ID = P.idAnimal LEFT JOIN VAMPP.Salida SA ON SA.ID = A.idSalida"
                + " WHERE A.idFinca = ? AND P.Fecha IS NOT NULL ORDER BY P.idAnimal, P.Fecha")) {
            ps.setObject(1, idFinca);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Lactancia l = new Lactancia();
                l.idAnimal = rs.getInt(1);
                l.numero = rs.getInt(2);
                l.parto = rs.getObject(3, LocalDate.class);
                l.fin = rs.getObject(4, LocalDate.class);
                List<Lactancia> delAnimal = porAnimal.computeIfAbsent(l.idAnimal, k -> new ArrayList<>());
                if (!delAnimal.isEmpty()) {
                    Lactancia anterior = delAnimal.get(delAnimal.size() - 1);
                    anterior.siguienteParto = l.parto;
                    anterior.fin = l.parto.minusDays(1);
                }
                delAnimal.add(l);
                lista.add(l);
            }
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT S.idAnimal, S.Lactancia, S.Fecha FROM VAMPP.Secado S"
                + " JOIN VAMPP.Animal A ON A.ID = S.idAnimal WHERE A.idFinca = ? AND S.Fecha IS NOT NULL")) {
            ps.setObject(1, idFinca);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                for (Lactancia l : porAnimal.getOrDefault(rs.getInt(1), List.of())) {
                    LocalDate fecha = rs.getObject(3, LocalDate.class);
                    if (l.numero == rs.getInt(2) && !fecha.isBefore(l.parto)) {
                        l.secado = fecha;
                        l.fin = l.fin == null || fecha.isBefore(l.fin) ? fecha : l.fin;
                    }
                }
            }
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT L.idAnimal, L.Fecha, L.Kilos, L.Grasa, L.Proteina, L.Solidos"
                + " FROM VAMPP.Leche L JOIN VAMPP.Animal A ON A.ID = L.idAnimal"
                + " WHERE A.idFinca = ? AND L.Fecha IS NOT NULL AND L.Kilos IS NOT NULL")) {
            ps.setObject(1, idFinca);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Pesa p = new Pesa();
                p.fecha = rs.getObject(2, LocalDate.class);
                p.kilos = rs.getDouble(3);
                p.grasa = rs.getObject(4, Double.class);
                p.proteina = rs.getObject(5, Double.class);
                p.solidos = rs.getObject(6, Double.class);
                for (Lactancia l : porAnimal.getOrDefault(rs.getInt(1), List.of())) {
                    if (l.enLeche(p.fecha)) {
                        l.pesas.add(p);
                    }
                }
            }
        }
        for (Lactancia l : lista) {
            l.pesas.sort(Comparator.comparing(p -> p.fecha));
        }
        return lista;
    }

    private static LocalDate dia(Date fecha) {
        return fecha.toLocalDate();
    }

    private static Double dividir(double a, double b) {
        return b == 0 ? null : a / b;
    }

    private static boolean soloColumnas(Connection c) throws SQLException {
        return SOLO_COLUMNAS.equals(c.getMetaData().getURL());
    }

    /** What the lactations of a group give in a period. */
    private static class Resumen {
        double kilos;           // milk of the period
        double diasLeche;       // cow-days in milk in the period
        double sumaDel;         // the days in milk of those cow-days, summed
        double diasSeca;        // cow-days dry in the period
        double sumaDiasSeca;    // the days dry of those cow-days, summed
        double kilos305;        // 305-day milk of the lactations dried in the period
        int terminadas;
        double kilosComponentes;
        double grasa;
        double proteina;
        double solidos;

        void sumar(Lactancia l, LocalDate desde, LocalDate hasta) {
            for (LocalDate d = desde; !d.isAfter(hasta); d = d.plusDays(1)) {
                if (l.enLeche(d)) {
                    kilos += l.kilos(d);
                    diasLeche++;
                    sumaDel += ChronoUnit.DAYS.between(l.parto, d);
                } else if (l.seca(d)) {
                    diasSeca++;
                    sumaDiasSeca += ChronoUnit.DAYS.between(l.secado, d);
                }
            }
            if (l.secado != null && !l.secado.isBefore(desde) && !l.secado.isAfter(hasta)) {
                kilos305 += l.kilos(l.parto, l.parto.plusDays(304));
                terminadas++;
            }
            for (Pesa p : l.pesas) {
                if (!p.fecha.isBefore(desde) && !p.fecha.isAfter(hasta) && p.grasa != null) {
                    kilosComponentes += p.kilos;
                    grasa += p.kilos * p.grasa;
                    proteina += p.kilos * (p.proteina == null ? 0 : p.proteina);
                    solidos += p.kilos * (p.solidos == null ? 0 : p.solidos);
                }
            }
        }
    }

    /**
     * Serves ServicioVacaBD.estadoGeneralHatoProduccion (Reportes > Estado general del hato, producción), which
     * reads five rows, in order the first, second, third, fourth-or-later lactations and the whole herd, and of
     * each row columns 1 to 11 as numbers: total kilos of the period, average lactating cows, average dry cows,
     * average days in milk, average days dry, kg per herd cow (lactating or dry) per day, kg per lactating cow
     * per day, average 305-day milk of the lactations dried in the period, and fat, solids and protein % of the
     * period's weighings (weighted by kilos). Every row is answered (zeros where the group has nothing), since
     * the caller places the rows by their position.
     */
    public static ResultSet produccionLechePromediosPorLactancia(Connection c, Integer idFinca, Date fechaInicial,
            Date fechaFinal) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("Lactancia", Types.INTEGER, 10, 0);
        for (String columna : new String[] {"TotalKilos", "VacasLactantes", "VacasSecas", "DiasProduccion", "DiasSeca",
            "KilosHatoDia", "KilosVacaDia", "Produccion305", "Grasa", "Solidos", "Proteina"}) {
            rs.addColumn(columna, Types.DOUBLE, 17, 0);
        }
        if (soloColumnas(c)) {
            return rs;
        }
        LocalDate desde = dia(fechaInicial);
        LocalDate hasta = dia(fechaFinal);
        double dias = ChronoUnit.DAYS.between(desde, hasta) + 1;
        Resumen[] grupos = {new Resumen(), new Resumen(), new Resumen(), new Resumen(), new Resumen()};
        for (Lactancia l : lactancias(c, idFinca)) {
            grupos[Math.min(Math.max(l.numero, 1), 4) - 1].sumar(l, desde, hasta);
            grupos[4].sumar(l, desde, hasta);
        }
        for (int i = 0; i < grupos.length; i++) {
            Resumen g = grupos[i];
            rs.addRow(i < 4 ? i + 1 : null, g.kilos, cero(dividir(g.diasLeche, dias)), cero(dividir(g.diasSeca, dias)),
                    cero(dividir(g.sumaDel, g.diasLeche)), cero(dividir(g.sumaDiasSeca, g.diasSeca)),
                    cero(dividir(g.kilos, g.diasLeche + g.diasSeca)), cero(dividir(g.kilos, g.diasLeche)),
                    cero(dividir(g.kilos305, g.terminadas)), cero(dividir(g.grasa, g.kilosComponentes)),
                    cero(dividir(g.solidos, g.kilosComponentes)), cero(dividir(g.proteina, g.kilosComponentes)));
        }
        return rs;
    }

    private static double cero(Double valor) {
        return valor == null ? 0 : valor;
    }

    /**
     * Serves ServicioVacaBD.produccionLechePromedios (Reportes > Resumen mensual del hato) and parametrosFinca
     * (Archivo > Calcular parámetros de finca), which read one row and of it the even columns: 0 total kilos of
     * the period, 2 average 305-day milk of the lactations dried in the period, 4 kg per lactating cow per day,
     * 6 kg per day of calving interval (the lactation between two calvings over the days between them, for the
     * intervals closed in the period), 8 average days of the lactations dried in the period and 10 average days
     * dry before the calvings of the period (both whole days). Each odd column counts what the one before it
     * rests on (lactating cows on average, lactations, cow-days in milk, intervals, lactations, dry periods).
     */
    public static ResultSet produccionLechePromedios(Connection c, Integer idFinca, Date fechaInicial, Date fechaFinal)
            throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("ProduccionTotal", Types.DOUBLE, 17, 0);
        rs.addColumn("VacasLactantes", Types.DOUBLE, 17, 0);
        rs.addColumn("Produccion305", Types.DOUBLE, 17, 0);
        rs.addColumn("Lactancias305", Types.INTEGER, 10, 0);
        rs.addColumn("KilosVacaDia", Types.DOUBLE, 17, 0);
        rs.addColumn("DiasVacaLactante", Types.INTEGER, 10, 0);
        rs.addColumn("KilosPorIep", Types.DOUBLE, 17, 0);
        rs.addColumn("Intervalos", Types.INTEGER, 10, 0);
        rs.addColumn("DiasLactancia", Types.INTEGER, 10, 0);
        rs.addColumn("LactanciasTerminadas", Types.INTEGER, 10, 0);
        rs.addColumn("DiasSeca", Types.INTEGER, 10, 0);
        rs.addColumn("PeriodosSecos", Types.INTEGER, 10, 0);
        if (soloColumnas(c)) {
            return rs;
        }
        LocalDate desde = dia(fechaInicial);
        LocalDate hasta = dia(fechaFinal);
        Resumen todo = new Resumen();
        double kilosIep = 0;
        int intervalos = 0;
        long diasLactancia = 0;
        int secas = 0;
        long diasSeca = 0;
        for (Lactancia l : lactancias(c, idFinca)) {
            todo.sumar(l, desde, hasta);
            if (l.siguienteParto != null && !l.siguienteParto.isBefore(desde) && !l.siguienteParto.isAfter(hasta)) {
                long iep = ChronoUnit.DAYS.between(l.parto, l.siguienteParto);
                if (iep > 0) {
                    kilosIep += l.kilos(l.parto, l.siguienteParto) / iep;
                    intervalos++;
                }
                if (l.secado != null) {
                    diasSeca += ChronoUnit.DAYS.between(l.secado, l.siguienteParto);
                    secas++;
                }
            }
            if (l.secado != null && !l.secado.isBefore(desde) && !l.secado.isAfter(hasta)) {
                diasLactancia += ChronoUnit.DAYS.between(l.parto, l.secado);
            }
        }
        double dias = ChronoUnit.DAYS.between(desde, hasta) + 1;
        rs.addRow(todo.kilos, dividir(todo.diasLeche, dias), dividir(todo.kilos305, todo.terminadas), todo.terminadas,
                dividir(todo.kilos, todo.diasLeche), (int) todo.diasLeche, dividir(kilosIep, intervalos), intervalos,
                todo.terminadas == 0 ? null : (int) Math.round((double) diasLactancia / todo.terminadas), todo.terminadas,
                secas == 0 ? null : (int) Math.round((double) diasSeca / secas), secas);
        return rs;
    }

    /**
     * Serves ServicioVacaBD.parametrosFinca (Archivo > Calcular parámetros de finca, "Leche/Dia de vida"), which
     * reads one row, columns 0 to 2: of the cows of the farm present at the date (born, not gone, calved at least
     * once), the average of their lifetime milk up to the date over their days of life; the same over their days
     * since the first calving; and the first of these over the first-calvers only.
     */
    public static ResultSet promedioKilosDiaVidaFinca(Connection c, Integer idFinca, Date fechaFinal) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("KilosDiaVida", Types.DOUBLE, 17, 0);
        rs.addColumn("KilosDiaVidaProductiva", Types.DOUBLE, 17, 0);
        rs.addColumn("KilosDiaVidaPrimerizas", Types.DOUBLE, 17, 0);
        if (soloColumnas(c)) {
            return rs;
        }
        LocalDate hasta = dia(fechaFinal);
        Map<Integer, List<Lactancia>> porAnimal = new HashMap<>();
        for (Lactancia l : lactancias(c, idFinca)) {
            if (!l.parto.isAfter(hasta)) {
                porAnimal.computeIfAbsent(l.idAnimal, k -> new ArrayList<>()).add(l);
            }
        }
        double vida = 0;
        double productiva = 0;
        double primerizas = 0;
        int vacas = 0;
        int vacasProductivas = 0;
        int primerizasPresentes = 0;
        try (PreparedStatement ps = c.prepareStatement("SELECT A.ID, A.Nacimiento FROM VAMPP.Animal A"
                + " LEFT JOIN VAMPP.Salida S ON S.ID = A.idSalida"
                + " WHERE A.idFinca = ? AND A.Nacimiento <= ? AND (S.Fecha IS NULL OR S.Fecha > ?)")) {
            ps.setObject(1, idFinca);
            ps.setDate(2, fechaFinal);
            ps.setDate(3, fechaFinal);
            ResultSet animales = ps.executeQuery();
            while (animales.next()) {
                List<Lactancia> suyas = porAnimal.get(animales.getInt(1));
                if (suyas == null) {
                    continue;
                }
                double kilos = 0;
                for (Lactancia l : suyas) {
                    kilos += l.kilos(l.parto, hasta);
                }
                long diasVida = ChronoUnit.DAYS.between(animales.getObject(2, LocalDate.class), hasta);
                long diasProductivos = ChronoUnit.DAYS.between(suyas.get(0).parto, hasta);
                if (diasVida > 0) {
                    vida += kilos / diasVida;
                    vacas++;
                    if (suyas.size() == 1) {
                        primerizas += kilos / diasVida;
                        primerizasPresentes++;
                    }
                }
                if (diasProductivos > 0) {
                    productiva += kilos / diasProductivos;
                    vacasProductivas++;
                }
            }
        }
        rs.addRow(dividir(vida, vacas), dividir(productiva, vacasProductivas), dividir(primerizas, primerizasPresentes));
        return rs;
    }

    /**
     * Serves ServicioVacaBD.tasaAbortos (Reportes > Resumen mensual del hato, parametrosFinca "Tasa abortos"),
     * which reads one row and its column 0: the abortions (Parto.Aborto) of the farm's cows in the period, in %
     * of the gestations that ended in it (calvings and abortions); then the abortions and the gestations.
     */
    public static ResultSet tasaAbortos(Connection c, Integer idFinca, Date fechaInicial, Date fechaFinal)
            throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("TasaAbortos", Types.DOUBLE, 17, 0);
        rs.addColumn("Abortos", Types.INTEGER, 10, 0);
        rs.addColumn("Gestaciones", Types.INTEGER, 10, 0);
        if (soloColumnas(c)) {
            return rs;
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT SUM(CASE WHEN P.Aborto = TRUE THEN 1 ELSE 0 END), COUNT(*)"
                + " FROM VAMPP.Parto P JOIN VAMPP.Animal A ON A.ID = P.idAnimal"
                + " WHERE A.idFinca = ? AND P.Fecha BETWEEN ? AND ?")) {
            ps.setObject(1, idFinca);
            ps.setDate(2, fechaInicial);
            ps.setDate(3, fechaFinal);
            ResultSet cuenta = ps.executeQuery();
            cuenta.next();
            int abortos = cuenta.getInt(1);
            int gestaciones = cuenta.getInt(2);
            rs.addRow(gestaciones == 0 ? null : abortos * 100.0 / gestaciones, abortos, gestaciones);
        }
        return rs;
    }

    /**
     * Serves ServicioAnimalBD.genealogiaAnimal (Reportes personalizados > Obtener reportes, the ancestor columns),
     * which reads per row: 0 the generation (0 the animal itself, which it skips), 1 the position, the path of
     * parents from the animal ("P" sire, "M" dam: "MP" the dam's sire, "PPP" the sire's sire's sire), 2 the branch
     * (Paterna/Materna), 3 the kinship, 4 the kind of record the relative is (Animal of a farm; else a bull or dam
     * known by code: ToroIA, MadreExtranjera, or only the Padres/Madres row), 5 its id there, 7 its code and 8 its
     * name; column 6 is the id of the relative whose parent it is. Parents go through Padres/Madres
     * (Animal.idPadre, idMadre): their idAnimal, else the ToroIA of that code, the MadreExtranjera of that
     * registration; those name their own parents (ToroIA.idPadre, idMadreExtranjera; MadreExtranjera.idPadre, a
     * ToroIA, and idMadre). Up to maxGeneraciones generations.
     */
    public static ResultSet genealogiaAnimal(Connection c, Integer idAnimal, Integer maxGeneraciones) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("Nivel", Types.INTEGER, 10, 0);
        rs.addColumn("Posicion", Types.VARCHAR, 20, 0);
        rs.addColumn("Rama", Types.VARCHAR, 20, 0);
        rs.addColumn("Parentesco", Types.VARCHAR, 60, 0);
        rs.addColumn("TipoOrigen", Types.VARCHAR, 30, 0);
        rs.addColumn("IdOrigen", Types.INTEGER, 10, 0);
        rs.addColumn("IdDescendiente", Types.INTEGER, 10, 0);
        rs.addColumn("Codigo", Types.VARCHAR, 100, 0);
        rs.addColumn("Nombre", Types.VARCHAR, 200, 0);
        if (soloColumnas(c) || idAnimal == null) {
            return rs;
        }
        Pariente animal = leer(c, "Animal", idAnimal);
        if (animal == null) {
            return rs;
        }
        rs.addRow(0, "", null, "Animal", "Animal", animal.id, null, animal.codigo, animal.nombre);
        ancestros(c, rs, animal, "", maxGeneraciones == null ? 4 : maxGeneraciones);
        return rs;
    }

    /** A relative: the table it stands in, its id, code, name and its parents' references. */
    private static class Pariente {
        String tipo;
        Integer id;
        String codigo;
        String nombre;
        Integer idPadre;
        Integer idMadre;
    }

    private static void ancestros(Connection c, SimpleResultSet rs, Pariente hijo, String posicion, int generaciones)
            throws SQLException {
        if (posicion.length() >= generaciones) {
            return;
        }
        for (String lado : new String[] {"P", "M"}) {
            Pariente p = "P".equals(lado) ? padre(c, hijo) : madre(c, hijo);
            if (p == null) {
                continue;
            }
            String suya = posicion + lado;
            rs.addRow(suya.length(), suya, suya.startsWith("P") ? "Paterna" : "Materna", parentesco(suya), p.tipo, p.id,
                    hijo.id, p.codigo, p.nombre);
            ancestros(c, rs, p, suya, generaciones);
        }
    }

    private static final String[] GRADOS = {"", "", "Abuel", "Bisabuel", "Tatarabuel"};

    /** Padre, Madre, Abuelo paterno, Bisabuela materna... (grade from the generation, side from the first parent). */
    private static String parentesco(String posicion) {
        boolean macho = posicion.endsWith("P");
        if (posicion.length() == 1) {
            return macho ? "Padre" : "Madre";
        }
        String grado = posicion.length() < GRADOS.length ? GRADOS[posicion.length()] : "Ancestr";
        return grado + (macho ? "o " : "a ") + (posicion.startsWith("P") ? "patern" : "matern") + (macho ? "o" : "a");
    }

    /** The sire of a relative. */
    private static Pariente padre(Connection c, Pariente hijo) throws SQLException {
        if (hijo.idPadre == null) {
            return null;
        }
        if (!"Animal".equals(hijo.tipo)) {
            // ToroIA and MadreExtranjera name their sire as a ToroIA
            return leer(c, "ToroIA", hijo.idPadre);
        }
        return porCodigo(c, "Padres", hijo.idPadre, "ToroIA", "Codigo");
    }

    /** The dam of a relative. */
    private static Pariente madre(Connection c, Pariente hijo) throws SQLException {
        if (hijo.idMadre == null) {
            return null;
        }
        if (!"Animal".equals(hijo.tipo)) {
            return leer(c, "MadreExtranjera", hijo.idMadre);
        }
        return porCodigo(c, "Madres", hijo.idMadre, "MadreExtranjera", "Registro");
    }

    /** The parent of a Padres/Madres row: its animal of a farm, else the external record of its code, else itself. */
    private static Pariente porCodigo(Connection c, String tabla, Integer id, String externa, String columna)
            throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT idAnimal, Codigo FROM VAMPP." + tabla + " WHERE ID = ?")) {
            ps.setInt(1, id);
            ResultSet r = ps.executeQuery();
            if (!r.next()) {
                return null;
            }
            Integer idAnimal = r.getObject(1, Integer.class);
            String codigo = r.getString(2);
            if (idAnimal != null) {
                Pariente animal = leer(c, "Animal", idAnimal);
                if (animal != null) {
                    return animal;
                }
            }
            try (PreparedStatement ex = c.prepareStatement("SELECT ID FROM VAMPP." + externa + " WHERE " + columna
                    + " = ? ORDER BY ID")) {
                ex.setString(1, codigo);
                ResultSet e = ex.executeQuery();
                if (codigo != null && e.next()) {
                    return leer(c, externa, e.getInt(1));
                }
            }
            Pariente solo = new Pariente();
            solo.tipo = tabla;
            solo.id = id;
            solo.codigo = codigo;
            return solo;
        }
    }

    /** A row of Animal, ToroIA or MadreExtranjera as a relative. */
    private static Pariente leer(Connection c, String tabla, Integer id) throws SQLException {
        String madre = "ToroIA".equals(tabla) ? "idMadreExtranjera" : "idMadre";
        try (PreparedStatement ps = c.prepareStatement("SELECT Codigo, Nombre, idPadre, " + madre + " FROM VAMPP." + tabla
                + " WHERE ID = ?")) {
            ps.setInt(1, id);
            ResultSet r = ps.executeQuery();
            if (!r.next()) {
                return null;
            }
            Pariente p = new Pariente();
            p.tipo = tabla;
            p.id = id;
            p.codigo = r.getString(1);
            p.nombre = r.getString(2);
            p.idPadre = r.getObject(3, Integer.class);
            p.idMadre = r.getObject(4, Integer.class);
            return p;
        }
    }
}
