/*
 * STAND-IN: part of the REST stand-in (not the real database server). It makes the stand-in's H2 database
 * (SQL Server mode) answer the SQL Server SQL that the program's BD services send, by rewriting each
 * statement before H2 prepares it, construct by construct (never per query):
 * - OUTER APPLY / CROSS APPLY (body) [AS] X: the APPLY leaves the FROM clause; each reference X.col (and an
 *   unqualified col that only the APPLY gives) becomes a correlated scalar subquery of the body whose select
 *   list is reduced to that column's expression (TOP, ORDER BY, GROUP BY kept); X.* becomes one such
 *   subquery per named column; of a body that aggregates with no GROUP BY (one row on SQL Server), a column
 *   that aggregates nothing is its expression alone (reduced to it, the body would give a row per row it reads).
 *   CROSS APPLY also adds EXISTS (body) to the statement's WHERE clause, since it
 *   drops the rows that the body does not match; OUTER APPLY keeps them (its columns read NULL).
 * - A subquery whose derived tables, or whose join conditions, read columns of an outer query (H2 reads none
 *   there): run by a Java function of this class (ESCALAR_..., of the subquery's value type) with those
 *   columns and its parameters as arguments.
 * - (SELECT expr [AS 'data()'] FROM ... [ORDER BY ...] FOR XML PATH('')[, TYPE])[.value(...)]: LISTAGG of expr,
 *   separated by a space where the column is named data() (as SQL Server separates atomic values), in the
 *   ORDER BY's order.
 * - CONVERT(type, value, style): CAST of FORMATDATETIME with the style's date format (101, 103, 104, 105,
 *   110, 112, 23, 120, 121, 108); of other styles: CAST. IIF(c, a, b): CASE. EOMONTH and STUFF, which H2
 *   lacks: Java functions of this class, created as aliases at start. AVG: the aggregate Promedio (of
 *   integers an integer, as on SQL Server).
 * - FROM t1 a FULL [OUTER] JOIN t2 b ON cond (H2 lacks FULL JOIN): one row per side, t1 with t2's matches on
 *   the first, t2's unmatched rows on the second (see completo). A FULL JOIN later in the FROM clause reads as
 *   LEFT OUTER JOIN (the rows that only its right side has are not listed).
 * - WITH a AS (... ? ...), b AS (... FROM a ...): H2 finds no rows in a CTE that holds parameters where a later
 *   CTE reads it; such a CTE leaves the WITH clause and each reference to it becomes a derived table of its body
 *   (FROM (body) alias, named as the CTE where no alias is written). A CTE that reads itself stays.
 * - SELECT name = expr: expr AS name. db.schema.table and .schema.table: schema.table. OPTION (...) hints:
 *   dropped.
 * - Batches: IF OBJECT_ID('tempdb..#T') IS NOT NULL DROP TABLE #T becomes DROP TABLE IF EXISTS #T, CREATE
 *   TABLE #T a local temporary table; the statements (split at semicolons, and at DROP/CREATE/TRUNCATE where
 *   none ends the statement before) are prepared and run one by one on the same connection; the last
 *   query's rows are the result.
 * - DELETE X FROM table X JOIN ... WHERE ...: DELETE FROM table WHERE _ROWID_ IN (the joined query's X._ROWID_).
 * - EXEC schema.procedure a, b: CALL schema.procedure(a, b).
 * - Parameters whose type H2 cannot tell (SELECT ? AS x): the statement is prepared when it runs, each
 *   parameter cast to the type of the value set.
 * - Result columns: a plain column in the outer select list is named as written (X.col AS col), and found by
 *   name in the same case first, then in any case (as SQL Server's driver finds it); a NULL column, and a
 *   BIGINT one (H2's type of COUNT, SUM of integers, DATEDIFF, LEN; int on SQL Server), read as int.
 * - The schema name vampp in any case: VAMPP, as the database holds it.
 * The rewriting happens at the JDBC connection (both on Hibernate's path, through Conexiones, and on the
 * services that use guice.ConnectionProvider, through Proveedor), so that the JDBC parameters set by their
 * original position reach every copy of them in the rewritten statement.
 */
package standin;

import com.fennemex.vampp.guice.ConnectionProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class DialectoSqlServer {

    private DialectoSqlServer() {
    }

    // ------------------------------------------------------------------ functions H2 lacks

    /** SQL Server's EOMONTH(date[, months]): the last day of the month. */
    public static java.sql.Date eomonth(java.sql.Date fecha, Integer meses) {
        if (fecha == null) {
            return null;
        }
        LocalDate dia = fecha.toLocalDate().plusMonths(meses == null ? 0 : meses);
        return java.sql.Date.valueOf(dia.withDayOfMonth(dia.lengthOfMonth()));
    }

    public static java.sql.Date eomonth(java.sql.Date fecha) {
        return eomonth(fecha, 0);
    }

    /** SQL Server's STUFF(text, start, length, insert). */
    public static String stuff(String texto, Integer inicio, Integer largo, String insertar) {
        if (texto == null || inicio == null || largo == null || inicio < 1 || inicio > texto.length() || largo < 0) {
            return null;
        }
        int fin = Math.min(texto.length(), inicio - 1 + largo);
        return texto.substring(0, inicio - 1) + (insertar == null ? "" : insertar) + texto.substring(fin);
    }

    /** Creates the functions above in the database (once per database). */
    public static void crearFunciones(Connection c) throws SQLException {
        try (Statement s = c.createStatement()) {
            s.execute("CREATE ALIAS IF NOT EXISTS EOMONTH FOR '" + DialectoSqlServer.class.getName() + ".eomonth'");
            s.execute("CREATE ALIAS IF NOT EXISTS STUFF FOR '" + DialectoSqlServer.class.getName() + ".stuff'");
            s.execute("CREATE AGGREGATE IF NOT EXISTS PROMEDIO FOR '" + Promedio.class.getName() + "'");
            for (String f : List.of("Entero", "Decimal", "Doble", "Fecha", "Marca", "Logico", "Texto", "Existe")) {
                s.execute("CREATE ALIAS IF NOT EXISTS ESCALAR_" + f.toUpperCase() + " FOR '" + DialectoSqlServer.class.getName() + ".escalar" + f + "'");
            }
        }
    }

    /**
     * SQL Server's AVG: of integers an integer (the sum divided by the count, truncated), of other numbers their
     * type's average. H2's AVG of integers gives a fraction. Created as the aggregate PROMEDIO.
     */
    public static class Promedio implements org.h2.api.AggregateFunction {
        private int tipo;
        private java.math.BigDecimal suma = java.math.BigDecimal.ZERO;
        private long cuenta;

        @Override
        public int getType(int[] tipos) {
            int t = tipos[0];
            tipo = t == java.sql.Types.INTEGER || t == java.sql.Types.SMALLINT || t == java.sql.Types.TINYINT ? java.sql.Types.INTEGER
                    : t == java.sql.Types.BIGINT ? java.sql.Types.BIGINT
                    : t == java.sql.Types.DECIMAL || t == java.sql.Types.NUMERIC ? java.sql.Types.DECIMAL : java.sql.Types.DOUBLE;
            return tipo;
        }

        @Override
        public void add(Object valor) {
            if (valor != null) {
                // H2 describes the type on another instance: the values tell it here
                tipo = valor instanceof Long ? java.sql.Types.BIGINT
                        : valor instanceof Integer || valor instanceof Short || valor instanceof Byte ? java.sql.Types.INTEGER
                        : valor instanceof java.math.BigDecimal ? java.sql.Types.DECIMAL : java.sql.Types.DOUBLE;
                // The sum is kept as a BigDecimal, so it never overflows. SQL Server's AVG of int
                // sums in int and fails with an arithmetic overflow once the sum leaves int's
                // range.
                suma = suma.add(valor instanceof java.math.BigDecimal ? (java.math.BigDecimal) valor : new java.math.BigDecimal(valor.toString()));
                cuenta++;
            }
        }

        @Override
        public Object getResult() {
            if (cuenta == 0) {
                return null;
            }
            java.math.BigDecimal n = java.math.BigDecimal.valueOf(cuenta);
            switch (tipo) {
                case java.sql.Types.INTEGER:
                    return suma.divide(n, 0, java.math.RoundingMode.DOWN).intValue();
                case java.sql.Types.BIGINT:
                    return suma.divide(n, 0, java.math.RoundingMode.DOWN).longValue();
                case java.sql.Types.DECIMAL:
                    return suma.divide(n, Math.max(6, suma.scale()), java.math.RoundingMode.HALF_UP);
                default:
                    return suma.doubleValue() / cuenta;
            }
        }
    }

    // ------------------------------------------------------------------ tokens

    /** A token, or a parenthesised group (hijos) of them. */
    static final class Nodo {
        String texto;
        char tipo;       // w word, q quoted name, s string, n number, p parameter, o symbol, g group
        int param = -1;  // for p: the original position (1-based)
        boolean espacio = true;
        List<Nodo> hijos;
        boolean xml;     // a group rewritten from FOR XML PATH
        boolean tabla;   // part of a table reference (FROM/JOIN/INTO)
        boolean define;  // a table name or alias that its query defines
        boolean derivada; // a derived table (group in a FROM clause)

        Nodo(char tipo, String texto) {
            this.tipo = tipo;
            this.texto = texto;
        }

        static Nodo grupo(List<Nodo> hijos) {
            Nodo g = new Nodo('g', null);
            g.hijos = hijos;
            return g;
        }

        boolean es(String palabra) {
            return tipo == 'w' && texto.equalsIgnoreCase(palabra);
        }

        boolean simbolo(String s) {
            return tipo == 'o' && texto.equals(s);
        }

        boolean nombre() {
            return tipo == 'w' || tipo == 'q';
        }

        String clave() {
            if (tipo == 'q') {
                return texto.substring(1, texto.length() - 1).toUpperCase();
            }
            if (tipo == 's') {
                return texto.substring(texto.indexOf('\'') + 1, texto.length() - 1).toUpperCase();
            }
            return texto == null ? "" : texto.toUpperCase();
        }

        Nodo copia() {
            Nodo n = new Nodo(tipo, texto);
            n.param = param;
            n.espacio = espacio;
            n.xml = xml;
            n.tabla = tabla;
            n.define = define;
            n.derivada = derivada;
            if (hijos != null) {
                n.hijos = copiar(hijos);
            }
            return n;
        }
    }

    static List<Nodo> copiar(List<Nodo> lista) {
        List<Nodo> r = new ArrayList<>();
        for (Nodo n : lista) {
            r.add(n.copia());
        }
        return r;
    }

    static List<Nodo> leer(String sql) {
        List<Nodo> raiz = new ArrayList<>();
        List<List<Nodo>> pila = new ArrayList<>();
        pila.add(raiz);
        int i = 0;
        int n = sql.length();
        int parametros = 0;
        boolean espacio = false;
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                espacio = true;
                i++;
                continue;
            }
            if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                while (i < n && sql.charAt(i) != '\n') i++;
                espacio = true;
                continue;
            }
            if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int fin = sql.indexOf("*/", i + 2);
                i = fin < 0 ? n : fin + 2;
                espacio = true;
                continue;
            }
            Nodo t;
            int j = i + 1;
            if (c == '\'' || (c == 'N' || c == 'n') && j < n && sql.charAt(j) == '\'') {
                j = c == '\'' ? i + 1 : i + 2;
                while (j < n) {
                    if (sql.charAt(j) == '\'') {
                        if (j + 1 < n && sql.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        j++;
                        break;
                    }
                    j++;
                }
                t = new Nodo('s', sql.substring(i, j));
            } else if (c == '"' || c == '[') {
                char cierre = c == '"' ? '"' : ']';
                while (j < n && sql.charAt(j) != cierre) j++;
                j = Math.min(n, j + 1);
                t = new Nodo('q', sql.substring(i, j));
            } else if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(sql.charAt(j))) {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '.')) j++;
                t = new Nodo('n', sql.substring(i, j));
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_@#$".indexOf(sql.charAt(j)) >= 0)) j++;
                t = new Nodo('w', sql.substring(i, j));
            } else if (c == '?') {
                t = new Nodo('p', "?");
                t.param = ++parametros;
            } else if (c == '(') {
                Nodo g = Nodo.grupo(new ArrayList<>());
                g.espacio = espacio;
                pila.get(pila.size() - 1).add(g);
                pila.add(g.hijos);
                espacio = false;
                i++;
                continue;
            } else if (c == ')') {
                if (pila.size() > 1) {
                    pila.remove(pila.size() - 1);
                }
                espacio = false;
                i++;
                continue;
            } else {
                int k = j;
                while ("<>!".indexOf(c) >= 0 && k < n && Character.isWhitespace(sql.charAt(k))) k++;
                if (k > j && k < n && sql.charAt(k) == '=') {
                    t = new Nodo('o', c + "=");
                    t.espacio = espacio;
                    espacio = false;
                    pila.get(pila.size() - 1).add(t);
                    i = k + 1;
                    continue;
                }
                String dos = j < n ? sql.substring(i, j + 1) : "";
                if (List.of("<=", ">=", "<>", "!=", "||", "::", "!<", "!>").contains(dos)) {
                    j++;
                }
                t = new Nodo('o', sql.substring(i, j));
            }
            t.espacio = espacio;
            espacio = false;
            pila.get(pila.size() - 1).add(t);
            i = j;
        }
        return raiz;
    }

    static void escribir(List<Nodo> lista, StringBuilder sb, List<Integer> posiciones) {
        escribir(lista, sb, posiciones, null);
    }

    /** With tipos, each parameter whose original position has a type there is written CAST(? AS type). */
    static void escribir(List<Nodo> lista, StringBuilder sb, List<Integer> posiciones, Map<Integer, String> tipos) {
        boolean primero = true;
        Nodo previo = null;
        for (Nodo t : lista) {
            boolean punto = t.simbolo(".") || previo != null && previo.simbolo(".");
            if (!primero && t.espacio && !punto && sb.length() > 0) {
                sb.append(' ');
            } else if (!primero && !punto && previo != null && t.tipo != 'g' && !t.simbolo(",") && previo.tipo != 'o'
                    && t.tipo != 'o' && sb.length() > 0) {
                sb.append(' ');  // two words never run together
            }
            if (t.tipo == 'g') {
                sb.append('(');
                escribir(t.hijos, sb, posiciones, tipos);
                sb.append(')');
            } else {
                if (t.tipo == 'p') {
                    posiciones.add(t.param);
                }
                String tipo = t.tipo == 'p' && tipos != null ? tipos.get(t.param) : null;
                sb.append(tipo != null ? "CAST(? AS " + tipo + ")"
                        : t.tipo == 'w' && t.texto.equalsIgnoreCase("vampp") ? "VAMPP" : t.texto);
            }
            primero = false;
            previo = t;
        }
    }

    static Nodo palabra(String texto) {
        return new Nodo('w', texto);
    }

    static Nodo sim(String texto) {
        return new Nodo('o', texto);
    }

    // ------------------------------------------------------------------ translation

    /** The statements to run (the last query's rows are the result) and, per statement, the original position of each parameter. */
    public static final class Traduccion {
        public final List<String> sentencias = new ArrayList<>();
        public final List<int[]> origenes = new ArrayList<>();
        public int principal;
        final List<List<Nodo>> arboles = new ArrayList<>();

        /** Statement k, with the parameters of the types given cast to them. */
        String sql(int k, Map<Integer, String> tipos) {
            if (tipos == null || arboles.size() <= k) {
                return sentencias.get(k);
            }
            StringBuilder sb = new StringBuilder();
            escribir(arboles.get(k), sb, new ArrayList<>(), tipos);
            return sb.toString();
        }
    }

    /** The connection that the statement being translated runs on (for the types of correlated subqueries). */
    private static final ThreadLocal<Connection> CONEXION = new ThreadLocal<>();

    /** The translations made, by statement text (a program sends the same statements again and again). */
    private static final Map<String, Traduccion> HECHAS = java.util.Collections.synchronizedMap(
            new java.util.LinkedHashMap<String, Traduccion>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Traduccion> mayor) {
                    return size() > 2000;
                }
            });

    public static Traduccion traducir(String sql, Connection conexion) {
        Traduccion hecha = HECHAS.get(sql);
        if (hecha != null) {
            return hecha;
        }
        CONEXION.set(conexion);
        try {
            hecha = traducir(sql);
        } finally {
            CONEXION.remove();
        }
        HECHAS.put(sql, hecha);
        return hecha;
    }

    public static Traduccion traducir(String sql) {
        Traduccion tr = new Traduccion();
        List<Nodo> raiz = leer(sql);
        enLinea(raiz);
        procesar(raiz);
        marcarTablas(raiz);
        correlacionar(raiz);
        List<List<Nodo>> sentencias = new ArrayList<>();
        for (List<Nodo> s : partir(raiz, Set.of(";"), false)) {
            sentencias.addAll(separar(s));
        }
        tr.principal = -1;
        for (List<Nodo> s : sentencias) {
            if (s.isEmpty()) {
                continue;
            }
            lote(s);
            etiquetas(s);
            StringBuilder sb = new StringBuilder();
            List<Integer> pos = new ArrayList<>();
            escribir(s, sb, pos);
            if (s.get(0).es("SELECT") || s.get(0).es("WITH") || s.get(0).es("CALL") || tr.principal < 0) {
                tr.principal = tr.sentencias.size();
            }
            tr.sentencias.add(BORRAR_CON_JOIN.matcher(sb).replaceFirst(
                    "DELETE FROM $2 WHERE _ROWID_ IN (SELECT $1._ROWID_ FROM $2 $1$3)"));
            tr.arboles.add(s);
            tr.origenes.add(pos.stream().mapToInt(Integer::intValue).toArray());
        }
        if (tr.sentencias.isEmpty()) {
            tr.sentencias.add(sql);
            tr.origenes.add(new int[0]);
            tr.principal = 0;
        }
        return tr;
    }

    // ---- WITH: a CTE that holds parameters, read by a later CTE

    /**
     * WITH a AS (... ? ...), b AS (... FROM a ...) SELECT ...: H2 finds no rows in a CTE with parameters when a
     * later CTE reads it. Such a CTE leaves the WITH clause and each table reference to it (in the later CTEs and
     * the query) becomes a derived table of its body: FROM (body) [AS] alias, named as the CTE where no alias is
     * written (with the CTE's column list, if it has one). A CTE that reads itself (recursive) stays.
     */
    static void enLinea(List<Nodo> lista) {
        for (Nodo t : lista) {
            if (t.hijos != null) {
                enLinea(t.hijos);
            }
        }
        for (int w = 0; w < lista.size(); w++) {
            if (!lista.get(w).es("WITH") || w > 0 && !lista.get(w - 1).simbolo(";")) {
                continue;
            }
            // the CTEs: {name index, column list index or -1, body index}
            List<int[]> ctes = new ArrayList<>();
            int j = w + 1;
            while (j + 2 < lista.size() && lista.get(j).nombre()) {
                int columnas = -1;
                int k = j + 1;
                if (lista.get(k).tipo == 'g' && k + 1 < lista.size() && lista.get(k + 1).es("AS")) {
                    columnas = k++;
                }
                if (!lista.get(k).es("AS") || k + 1 >= lista.size() || lista.get(k + 1).tipo != 'g') {
                    break;
                }
                ctes.add(new int[]{j, columnas, k + 1});
                j = k + 2;
                if (j < lista.size() && lista.get(j).simbolo(",")) {
                    j++;
                } else {
                    break;
                }
            }
            List<Integer> quitar = new ArrayList<>();
            for (int c = 0; c < ctes.size(); c++) {
                Nodo nombre = lista.get(ctes.get(c)[0]);
                Nodo cuerpo = lista.get(ctes.get(c)[2]);
                Nodo columnas = ctes.get(c)[1] < 0 ? null : lista.get(ctes.get(c)[1]);
                boolean leida = false;
                for (int d = c + 1; d < ctes.size(); d++) {
                    leida |= referencias(lista.get(ctes.get(d)[2]).hijos, nombre.clave(), null, null, false);
                }
                if (!leida || !parametros(cuerpo.hijos) || referencias(cuerpo.hijos, nombre.clave(), null, null, false)) {
                    continue;
                }
                for (int d = c + 1; d < ctes.size(); d++) {
                    referencias(lista.get(ctes.get(d)[2]).hijos, nombre.clave(), cuerpo, columnas, true);
                }
                int ultimo = ctes.get(ctes.size() - 1)[2];
                int fin = ultimo + 1;
                while (fin < lista.size() && !lista.get(fin).simbolo(";")) {
                    fin++;
                }
                referencias(lista.subList(ultimo + 1, fin), nombre.clave(), cuerpo, columnas, true);
                quitar.add(c);
            }
            if (quitar.isEmpty()) {
                continue;
            }
            // the WITH clause without the CTEs made derived tables
            int ultimo = ctes.get(ctes.size() - 1)[2];
            List<Nodo> clausula = new ArrayList<>();
            for (int c = 0; c < ctes.size(); c++) {
                if (quitar.contains(c)) {
                    continue;
                }
                if (!clausula.isEmpty()) {
                    clausula.add(sim(","));
                }
                clausula.addAll(lista.subList(ctes.get(c)[0], ctes.get(c)[2] + 1));
            }
            if (clausula.isEmpty()) {
                lista.get(ultimo + 1).espacio = lista.get(w).espacio;
                lista.subList(w, ultimo + 1).clear();
            } else {
                lista.subList(w + 1, ultimo + 1).clear();
                lista.addAll(w + 1, clausula);
            }
        }
    }

    static boolean parametros(List<Nodo> l) {
        for (Nodo t : l) {
            if (t.tipo == 'p' || t.hijos != null && parametros(t.hijos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether l reads the table nombre (after FROM, JOIN or a comma of a FROM clause, at any depth); with
     * cambiar, each such reference becomes (body) [alias][(columns)].
     */
    static boolean referencias(List<Nodo> l, String nombre, Nodo cuerpo, Nodo columnas, boolean cambiar) {
        boolean hay = false;
        boolean enFrom = false;
        for (int i = 0; i < l.size(); i++) {
            Nodo t = l.get(i);
            if (t.hijos != null) {
                hay |= referencias(t.hijos, nombre, cuerpo, columnas, cambiar);
                continue;
            }
            if (t.es("FROM")) {
                enFrom = true;
            } else if (t.tipo == 'w' && FIN_FROM.contains(t.clave())) {
                enFrom = false;
            }
            boolean tras = t.es("FROM") || t.es("JOIN") || enFrom && t.simbolo(",");
            if (!tras || i + 1 >= l.size() || !l.get(i + 1).nombre() || !l.get(i + 1).clave().equals(nombre)
                    || i + 2 < l.size() && (l.get(i + 2).simbolo(".") || l.get(i + 2).tipo == 'g')) {
                continue;
            }
            hay = true;
            if (cambiar) {
                Nodo g = cuerpo.copia();
                g.espacio = true;
                Nodo tabla = l.get(i + 1);
                l.set(i + 1, g);
                int k = i + 2;
                boolean alias = k < l.size() && (l.get(k).es("AS") || l.get(k).nombre() && !NO_ALIAS.contains(l.get(k).clave()));
                if (!alias) {
                    l.add(k, tabla);
                } else if (l.get(k).es("AS")) {
                    k++;
                }
                if (columnas != null) {
                    Nodo c = columnas.copia();
                    c.espacio = false;
                    l.add(k + 1, c);
                }
            }
        }
        return hay;
    }

    /** DELETE X FROM table X JOIN ... WHERE ...: the rows of table X that the joined query finds (parameters keep their order). */
    private static final java.util.regex.Pattern BORRAR_CON_JOIN = java.util.regex.Pattern.compile(
            "(?is)^\\s*DELETE\\s+(\\w+)\\s+FROM\\s+([\\w.]+)\\s+(?:AS\\s+)?\\1\\b(.*)$");

    /** A batch's statements where no semicolon ends them: each DROP, CREATE or TRUNCATE (not after IF) starts one. */
    static List<List<Nodo>> separar(List<Nodo> l) {
        List<List<Nodo>> r = new ArrayList<>();
        List<Nodo> actual = new ArrayList<>();
        for (Nodo t : l) {
            boolean inicio = (t.es("DROP") || t.es("CREATE") || t.es("TRUNCATE")) && !actual.isEmpty() && !actual.get(0).es("IF");
            if (inicio) {
                r.add(actual);
                actual = new ArrayList<>();
            }
            actual.add(t);
        }
        r.add(actual);
        return r;
    }

    /** The columns of the result named as the select list writes them (as SQL Server names them): X.col AS col. */
    static void etiquetas(List<Nodo> s) {
        int i = 0;
        while (i < s.size() && !s.get(i).es("SELECT")) {
            i++;
        }
        i++;
        if (i < s.size() && (s.get(i).es("DISTINCT") || s.get(i).es("ALL"))) {
            i++;
        }
        if (i + 1 < s.size() && s.get(i).es("TOP")) {
            i += 2;
        }
        int inicio = i;
        for (; i <= s.size(); i++) {
            boolean fin = i == s.size() || s.get(i).es("FROM") || s.get(i).es("INTO") || s.get(i).es("WHERE")
                    || s.get(i).es("ORDER") || s.get(i).es("UNION") || s.get(i).es("GROUP");
            if (fin || s.get(i).simbolo(",")) {
                int n = i - inicio;
                boolean columna = n == 1 && s.get(inicio).nombre() && !s.get(inicio).texto.startsWith("@")
                        || n == 3 && s.get(inicio).nombre() && s.get(inicio + 1).simbolo(".") && s.get(inicio + 2).nombre();
                // An expression without an alias keeps H2's label, which is its text. SQL Server
                // gives such a column no name.
                if (columna && !s.get(i - 1).es("NULL")) {
                    Nodo nombre = s.get(i - 1).copia();
                    nombre.espacio = true;
                    s.add(i, palabra("AS"));
                    s.add(i + 1, nombre);
                    i += 2;
                }
                inicio = i + 1;
            }
            if (fin) {
                break;
            }
        }
    }

    /** Splits at top-level separators (; or the set operators); with conservar the separators stay at the start of each part. */
    static List<List<Nodo>> partir(List<Nodo> lista, Set<String> separadores, boolean conservar) {
        List<List<Nodo>> partes = new ArrayList<>();
        List<Nodo> actual = new ArrayList<>();
        for (Nodo t : lista) {
            boolean sep = t.tipo == 'o' && separadores.contains(t.texto) || t.tipo == 'w' && separadores.contains(t.texto.toUpperCase());
            if (sep) {
                partes.add(actual);
                actual = new ArrayList<>();
                if (conservar) {
                    actual.add(t);
                }
            } else {
                actual.add(t);
            }
        }
        partes.add(actual);
        return partes;
    }

    private static final Set<String> OPERADORES = Set.of(";", "UNION", "EXCEPT", "INTERSECT");

    /** Rewrites one level (the groups inside first), part by part. */
    static void procesar(List<Nodo> lista) {
        for (Nodo t : lista) {
            if (t.hijos != null) {
                procesar(t.hijos);
            }
        }
        forXml(lista);
        List<List<Nodo>> partes = partir(lista, OPERADORES, true);
        lista.clear();
        for (List<Nodo> parte : partes) {
            completo(parte);
            funciones(parte);
            aliasIgual(parte);
            aplicar(parte);
            lista.addAll(parte);
        }
    }

    /** Reads schema.table [AS] alias from j: {end, alias index, table name index} or null. */
    static int[] tablaSimple(List<Nodo> l, int j) {
        int k = j;
        while (k + 1 < l.size() && l.get(k).nombre() && l.get(k + 1).simbolo(".")) {
            k += 2;
        }
        if (k >= l.size() || !l.get(k).nombre()) {
            return null;
        }
        int nombre = k++;
        if (k < l.size() && l.get(k).es("AS")) {
            k++;
        }
        if (k < l.size() && l.get(k).nombre() && !NO_ALIAS.contains(l.get(k).clave())) {
            return new int[]{k + 1, k, nombre};
        }
        return new int[]{nombre + 1, nombre, nombre};
    }

    /**
     * FROM t1 a FULL [OUTER] JOIN t2 b ON cond (the first join of the FROM clause), which H2 lacks: a row per
     * side (FJ) with t1 joined on the first and t2's unmatched rows on the second:
     * FROM (SELECT 1 AS FJ UNION ALL SELECT 2) FJ_ LEFT JOIN (SELECT 1 AS FJ_HAY, T.* FROM t1 T) a ON FJ_.FJ = 1
     * LEFT JOIN (SELECT 1 AS FJ_HAY, T.* FROM t2 T) b ON FJ_.FJ = 1 AND (cond) OR FJ_.FJ = 2 AND NOT EXISTS
     * (SELECT 1 FROM t1 a WHERE cond), keeping the rows where the side's table has one.
     */
    static void completo(List<Nodo> parte) {
        for (int i = 0; i < parte.size(); i++) {
            if (!parte.get(i).es("FROM")) {
                continue;
            }
            int[] t1 = tablaSimple(parte, i + 1);
            if (t1 == null || t1[0] + 1 >= parte.size() || !parte.get(t1[0]).es("FULL")) {
                return;
            }
            int j = t1[0] + 1;
            if (parte.get(j).es("OUTER")) {
                j++;
            }
            if (!parte.get(j).es("JOIN")) {
                return;
            }
            int[] t2 = tablaSimple(parte, j + 1);
            if (t2 == null || t2[0] >= parte.size() || !parte.get(t2[0]).es("ON")) {
                return;
            }
            int fin = t2[0] + 1;
            while (fin < parte.size() && !(parte.get(fin).tipo == 'w' && FIN_ON.contains(parte.get(fin).clave()))) {
                fin++;
            }
            List<Nodo> tabla1 = copiar(parte.subList(i + 1, t1[2] + 1));
            List<Nodo> nombre1 = new ArrayList<>(parte.subList(i + 1, t1[0]));
            Nodo alias1 = parte.get(t1[1]).copia();
            Nodo alias2 = parte.get(t2[1]).copia();
            List<Nodo> tabla2 = copiar(parte.subList(j + 1, t2[2] + 1));
            List<Nodo> cond = new ArrayList<>(parte.subList(t2[0] + 1, fin));
            List<Nodo> nuevo = new ArrayList<>(leer("(SELECT 1 AS FJ UNION ALL SELECT 2) FJ_ LEFT JOIN"));
            nuevo.add(Nodo.grupo(concatenar(leer("SELECT 1 AS FJ_HAY, FJ_T.* FROM"), tabla1, leer("FJ_T"))));
            nuevo.add(alias1.copia());
            nuevo.addAll(leer("ON FJ_.FJ = 1 LEFT JOIN"));
            nuevo.add(Nodo.grupo(concatenar(leer("SELECT 1 AS FJ_HAY, FJ_T.* FROM"), tabla2, leer("FJ_T"))));
            nuevo.add(alias2.copia());
            nuevo.addAll(leer("ON FJ_.FJ = 1 AND"));
            nuevo.add(Nodo.grupo(copiar(cond)));
            nuevo.addAll(leer("OR FJ_.FJ = 2 AND NOT EXISTS"));
            nuevo.add(Nodo.grupo(concatenar(leer("SELECT 1 FROM"), copiar(nombre1), leer("WHERE"), copiar(cond))));
            nuevo.get(0).espacio = true;
            parte.subList(i + 1, fin).clear();
            parte.addAll(i + 1, nuevo);
            List<Nodo> lado = concatenar(leer("FJ_.FJ = 1 AND"), List.of(alias1.copia()), leer(". FJ_HAY IS NOT NULL OR FJ_.FJ = 2 AND"),
                    List.of(alias2.copia()), leer(". FJ_HAY IS NOT NULL"));
            agregarWhere(parte, new ArrayList<>(List.of(Nodo.grupo(lado))));
            return;
        }
    }

    @SafeVarargs
    static List<Nodo> concatenar(List<Nodo>... partes) {
        List<Nodo> r = new ArrayList<>();
        for (List<Nodo> p : partes) {
            r.addAll(p);
        }
        return r;
    }

    // ---- CONVERT with style, .value() after FOR XML

    private static final Map<String, String> ESTILOS = Map.of("101", "MM/dd/yyyy", "103", "dd/MM/yyyy",
            "104", "dd.MM.yyyy", "105", "dd-MM-yyyy", "110", "MM-dd-yyyy", "112", "yyyyMMdd",
            "23", "yyyy-MM-dd", "120", "yyyy-MM-dd HH:mm:ss", "121", "yyyy-MM-dd HH:mm:ss.SSS", "108", "HH:mm:ss");

    static void funciones(List<Nodo> lista) {
        for (int i = 0; i + 1 < lista.size(); i++) {
            Nodo t = lista.get(i);
            Nodo g = lista.get(i + 1);
            if (t.es("CONVERT") && g.tipo == 'g') {
                List<List<Nodo>> args = partir(g.hijos, Set.of(","), false);
                if (args.size() == 3) {
                    String formato = args.get(2).size() == 1 ? ESTILOS.get(args.get(2).get(0).texto) : null;
                    List<Nodo> valor = args.get(1);
                    // A style missing from ESTILOS becomes a plain CAST, so CONVERT(varchar, d,
                    // 106) gives H2's default text, not SQL Server's. The style only formats: SQL
                    // Server also uses it to read text into a date, as with CONVERT(date,
                    // '25/12/2020', 103).
                    if (formato != null) {
                        List<Nodo> f = new ArrayList<>();
                        f.add(Nodo.grupo(valor));
                        f.add(sim(","));
                        f.add(new Nodo('s', "'" + formato + "'"));
                        valor = new ArrayList<>(List.of(palabra("FORMATDATETIME"), Nodo.grupo(f)));
                        valor.get(1).espacio = false;
                    }
                    List<Nodo> cast = new ArrayList<>(valor);
                    cast.add(palabra("AS"));
                    cast.addAll(args.get(0));
                    t.texto = "CAST";
                    g.hijos = cast;
                }
            }
            // AVG(x), not AVG(DISTINCT x) nor a window: PROMEDIO(x), of SQL Server's type
            if (t.es("AVG") && g.tipo == 'g' && !g.hijos.isEmpty() && !g.hijos.get(0).es("DISTINCT") && !g.hijos.get(0).es("ALL")
                    && (i + 2 >= lista.size() || !lista.get(i + 2).es("OVER")) && (i == 0 || !lista.get(i - 1).simbolo("."))) {
                // AVG(DISTINCT x), AVG(ALL x) and AVG(x) OVER (...) keep H2's AVG. On SQL Server
                // these also give an integer of integers.
                t.texto = "PROMEDIO";
            }
            // IIF(c, a, b): CASE WHEN c THEN a ELSE b END
            if (t.es("IIF") && g.tipo == 'g') {
                List<List<Nodo>> args = partir(g.hijos, Set.of(","), false);
                if (args.size() == 3) {
                    List<Nodo> caso = new ArrayList<>();
                    caso.add(palabra("CASE"));
                    caso.add(palabra("WHEN"));
                    caso.addAll(args.get(0));
                    caso.add(palabra("THEN"));
                    caso.addAll(args.get(1));
                    caso.add(palabra("ELSE"));
                    caso.addAll(args.get(2));
                    caso.add(palabra("END"));
                    t.texto = "";
                    t.tipo = 'o';
                    g.hijos = caso;
                }
            }
            // a query hint: OPTION (RECOMPILE)
            if (t.es("OPTION") && g.tipo == 'g' && (i == 0 || !lista.get(i - 1).simbolo("."))) {
                lista.subList(i, i + 2).clear();
                i--;
                continue;
            }
            // FULL [OUTER] JOIN after the first join, which H2 lacks: LEFT OUTER JOIN (the rows only the right side
            // has are not listed; the given SQL's WHERE reads the left side there)
            if (t.es("FULL") && (g.es("JOIN") || g.es("OUTER"))) {
                t.texto = "LEFT";
                if (g.es("JOIN")) {
                    lista.add(i + 1, palabra("OUTER"));
                }
            }
            // JOIN .schema.table (the database left out): schema.table
            if ((t.es("FROM") || t.es("JOIN")) && g.simbolo(".") && i + 2 < lista.size() && lista.get(i + 2).nombre()) {
                lista.remove(i + 1);
                lista.get(i + 1).espacio = true;
                g = lista.get(i + 1);
            }
            // database.schema.table: schema.table
            if ((t.es("FROM") || t.es("JOIN")) && i + 5 < lista.size() && lista.get(i + 1).nombre() && lista.get(i + 2).simbolo(".")
                    && lista.get(i + 3).nombre() && lista.get(i + 4).simbolo(".") && lista.get(i + 5).nombre()
                    && (i + 6 == lista.size() || !lista.get(i + 6).simbolo("."))) {
                lista.get(i + 3).espacio = true;
                lista.subList(i + 1, i + 3).clear();
            }
            // the xml value() of a FOR XML PATH subquery: the text itself
            if (g.xml && i + 3 < lista.size() && lista.get(i + 2).simbolo(".") && lista.get(i + 3).es("value")
                    && i + 4 < lista.size() && lista.get(i + 4).tipo == 'g') {
                lista.subList(i + 2, i + 5).clear();
            }
        }
        if (!lista.isEmpty() && lista.get(0).xml && lista.size() >= 4 && lista.get(1).simbolo(".") && lista.get(2).es("value")) {
            lista.subList(1, 4).clear();
        }
    }

    // ---- FOR XML PATH('')

    static void forXml(List<Nodo> lista) {
        for (Nodo g : lista) {
            if (g.tipo != 'g' || g.hijos.isEmpty() || !g.hijos.get(0).es("SELECT")) {
                continue;
            }
            List<Nodo> h = g.hijos;
            int f = -1;
            for (int i = 0; i + 2 < h.size(); i++) {
                if (h.get(i).es("FOR") && h.get(i + 1).es("XML") && h.get(i + 2).es("PATH")) {
                    f = i;
                    break;
                }
            }
            if (f < 0) {
                continue;
            }
            Consulta c = Consulta.leer(new ArrayList<>(h.subList(0, f)));
            if (c == null || c.items.size() != 1) {
                continue;
            }
            Item it = c.items.get(0);
            String separador = it.nombre != null && it.nombre.equals("DATA()") ? "' '" : "''";
            List<Nodo> resto = new ArrayList<>(c.resto);
            List<Nodo> orden = null;
            int o = ordenBy(resto);
            if (o >= 0) {
                orden = new ArrayList<>(resto.subList(o, resto.size()));
                resto.subList(o, resto.size()).clear();
            }
            List<Nodo> args = new ArrayList<>(it.expr);
            args.add(sim(","));
            args.add(new Nodo('s', separador));
            List<Nodo> nuevo = new ArrayList<>();
            nuevo.add(palabra("SELECT"));
            // LISTAGG gives the raw text. SQL Server's FOR XML PATH('') without TYPE and .value()
            // writes &, < and > as XML entities.
            nuevo.add(palabra("LISTAGG"));
            Nodo a = Nodo.grupo(args);
            a.espacio = false;
            nuevo.add(a);
            if (orden != null) {
                nuevo.add(palabra("WITHIN"));
                nuevo.add(palabra("GROUP"));
                nuevo.add(Nodo.grupo(orden));
            }
            nuevo.addAll(resto);
            g.hijos = nuevo;
            g.xml = true;
        }
    }

    /** Index of the top-level ORDER of ORDER BY, or -1. */
    static int ordenBy(List<Nodo> lista) {
        for (int i = 0; i + 1 < lista.size(); i++) {
            if (lista.get(i).es("ORDER") && lista.get(i + 1).es("BY")) {
                return i;
            }
        }
        return -1;
    }

    // ---- a SELECT's parts

    static final class Item {
        List<Nodo> expr;
        String nombre;     // upper case, or null
        boolean estrella;
        Nodo prefijo;      // T of T.*
    }

    static final class Consulta {
        List<Nodo> cabeza = new ArrayList<>();  // SELECT [DISTINCT] [TOP n]
        List<Item> items = new ArrayList<>();
        List<Nodo> resto = new ArrayList<>();   // FROM ... to the end
        boolean top;

        static Consulta leer(List<Nodo> h) {
            if (h.isEmpty() || !h.get(0).es("SELECT")) {
                return null;
            }
            Consulta c = new Consulta();
            int i = 0;
            c.cabeza.add(h.get(i++));
            boolean distinto = false;
            if (i < h.size() && (h.get(i).es("DISTINCT") || h.get(i).es("ALL"))) {
                distinto = h.get(i).es("DISTINCT");
                i++;
            }
            if (i + 1 < h.size() && h.get(i).es("TOP")) {
                c.top = true;
                c.cabeza.add(h.get(i++));
                c.cabeza.add(h.get(i++));
                while (i < h.size() && (h.get(i).es("PERCENT") || h.get(i).es("WITH") || h.get(i).es("TIES"))) {
                    c.cabeza.add(h.get(i++));
                }
            }
            if (distinto && !c.top) {
                c.cabeza.add(1, palabra("DISTINCT"));
            }
            int fin = i;
            while (fin < h.size() && !h.get(fin).es("FROM") && !h.get(fin).es("WHERE") && !h.get(fin).es("GROUP")
                    && !h.get(fin).es("ORDER") && !h.get(fin).es("HAVING") && !h.get(fin).es("INTO")) {
                fin++;
            }
            for (List<Nodo> parte : partir(h.subList(i, fin), Set.of(","), false)) {
                c.items.add(item(parte));
            }
            c.resto = new ArrayList<>(h.subList(fin, h.size()));
            return c;
        }

        static Item item(List<Nodo> p) {
            Item it = new Item();
            it.expr = new ArrayList<>(p);
            int n = p.size();
            if (n == 1 && p.get(0).simbolo("*")) {
                it.estrella = true;
            } else if (n == 3 && p.get(2).simbolo("*") && p.get(1).simbolo(".")) {
                it.estrella = true;
                it.prefijo = p.get(0);
            } else if (n >= 3 && p.get(n - 2).es("AS") && (p.get(n - 1).nombre() || p.get(n - 1).tipo == 's')) {
                it.nombre = p.get(n - 1).clave();
                it.expr = new ArrayList<>(p.subList(0, n - 2));
            } else if (n >= 3 && p.get(1).simbolo("=") && p.get(0).nombre()) {
                it.nombre = p.get(0).clave();
                it.expr = new ArrayList<>(p.subList(2, n));
            } else if (n >= 2 && p.get(n - 1).nombre() && !p.get(n - 1).es("END") && !p.get(n - 2).simbolo(".")
                    && (p.get(n - 2).nombre() || p.get(n - 2).tipo == 'g' || p.get(n - 2).tipo == 's' || p.get(n - 2).tipo == 'n')) {
                it.nombre = p.get(n - 1).clave();
                it.expr = new ArrayList<>(p.subList(0, n - 1));
            } else if (n >= 1 && p.get(n - 1).nombre() && (n == 1 || p.get(n - 2).simbolo("."))) {
                it.nombre = p.get(n - 1).clave();
            }
            return it;
        }

        /** The expression that gives column col, or null. */
        List<Nodo> expresion(String col) {
            for (Item it : items) {
                if (col.equals(it.nombre)) {
                    return copiar(it.expr);
                }
            }
            for (Item it : items) {
                if (it.estrella) {
                    List<Nodo> e = new ArrayList<>();
                    if (it.prefijo != null) {
                        e.add(it.prefijo.copia());
                        e.add(sim("."));
                    }
                    e.add(palabra(col));
                    return e;
                }
            }
            return null;
        }

        /**
         * (SELECT [TOP n] expr FROM ...): the body reduced to one column. Of a body that aggregates with no GROUP BY
         * (one row, whatever rows its FROM finds), a column that aggregates nothing reads no row of it: (expr).
         */
        Nodo escalar(List<Nodo> expr) {
            if (!agrega(expr) && items.stream().anyMatch(it -> !it.estrella && agrega(it.expr)) && !agrupa(resto)) {
                return Nodo.grupo(copiar(expr));
            }
            List<Nodo> h = copiar(cabeza);
            h.addAll(expr);
            List<Nodo> r = copiar(resto);
            int o = ordenBy(r);
            if (o >= 0) {
                for (int i = o + 2; i < r.size(); i++) {
                    Nodo t = r.get(i);
                    boolean suelto = (i == o + 2 || r.get(i - 1).simbolo(",")) && (i + 1 == r.size() || !r.get(i + 1).simbolo("."));
                    if (suelto && t.tipo == 'n') {
                        int k = Integer.parseInt(t.texto) - 1;
                        if (k >= 0 && k < items.size() && !items.get(k).estrella) {
                            r.set(i, Nodo.grupo(copiar(items.get(k).expr)));
                        }
                    } else if (suelto && t.nombre()) {
                        for (Item it : items) {
                            if (t.clave().equals(it.nombre) && !(it.expr.size() == 1 && it.expr.get(0).clave().equals(it.nombre))) {
                                r.set(i, Nodo.grupo(copiar(it.expr)));
                                break;
                            }
                        }
                    }
                }
            }
            h.addAll(r);
            return Nodo.grupo(h);
        }
    }

    private static final Set<String> AGREGADOS = Set.of("SUM", "COUNT", "COUNT_BIG", "AVG", "PROMEDIO", "MIN", "MAX",
            "STRING_AGG", "LISTAGG", "STDEV", "STDEVP", "VAR", "VARP");

    /** Whether the expression calls an aggregate (not as a window function, nor inside a subquery of its own). */
    static boolean agrega(List<Nodo> expr) {
        for (int i = 0; i < expr.size(); i++) {
            Nodo t = expr.get(i);
            if (t.tipo == 'g') {
                if (!t.hijos.isEmpty() && !t.hijos.get(0).es("SELECT") && !t.hijos.get(0).es("WITH") && agrega(t.hijos)) {
                    return true;
                }
            } else if (t.tipo == 'w' && AGREGADOS.contains(t.clave()) && i + 1 < expr.size() && expr.get(i + 1).tipo == 'g'
                    && (i + 2 >= expr.size() || !expr.get(i + 2).es("OVER")) && (i == 0 || !expr.get(i - 1).simbolo("."))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the query's clauses (FROM ... to the end) hold GROUP BY at their level. */
    static boolean agrupa(List<Nodo> resto) {
        for (int i = 0; i + 1 < resto.size(); i++) {
            if (resto.get(i).es("GROUP") && resto.get(i + 1).es("BY")) {
                return true;
            }
        }
        return false;
    }

    // ---- APPLY

    static final class Aplicacion {
        String alias;
        Consulta cuerpo;
        Nodo grupo;
        boolean cruz;
    }

    /**
     * Each APPLY column becomes a scalar subquery. A body that finds more than one row for an
     * outer row therefore fails here. SQL Server's APPLY gives one result row per body row.
     */
    static void aplicar(List<Nodo> parte) {
        List<Aplicacion> aps = new ArrayList<>();
        for (int i = 0; i + 3 < parte.size(); i++) {
            if ((parte.get(i).es("OUTER") || parte.get(i).es("CROSS")) && parte.get(i + 1).es("APPLY") && parte.get(i + 2).tipo == 'g') {
                int j = i + 3;
                if (parte.get(j).es("AS")) {
                    j++;
                }
                if (j >= parte.size() || !parte.get(j).nombre()) {
                    continue;
                }
                Aplicacion a = new Aplicacion();
                a.cruz = parte.get(i).es("CROSS");
                a.alias = parte.get(j).clave();
                a.grupo = parte.get(i + 2);
                // references to the APPLYs before it
                sustituir(a.grupo.hijos, aps, false);
                a.cuerpo = Consulta.leer(a.grupo.hijos);
                if (a.cuerpo == null) {
                    continue;
                }
                aps.add(a);
                parte.subList(i, j + 1).clear();
                i--;
            }
        }
        if (aps.isEmpty()) {
            return;
        }
        nombrarColumnas(parte, aps);
        sustituir(parte, aps, true);
        List<Nodo> existe = new ArrayList<>();
        for (Aplicacion a : aps) {
            if (a.cruz) {
                if (!existe.isEmpty()) {
                    existe.add(palabra("AND"));
                }
                existe.add(palabra("EXISTS"));
                existe.add(a.grupo.copia());
            }
        }
        if (!existe.isEmpty()) {
            agregarWhere(parte, existe);
        }
    }

    /** A select item X.col of an APPLY keeps its name col once it reads as a subquery. */
    static void nombrarColumnas(List<Nodo> parte, List<Aplicacion> aps) {
        int s = 0;
        while (s < parte.size() && !parte.get(s).es("SELECT")) {
            s++;
        }
        int inicio = s + 1;
        for (int i = s + 1; i <= parte.size(); i++) {
            boolean fin = i == parte.size() || parte.get(i).es("FROM") || parte.get(i).es("INTO");
            if (fin || parte.get(i).simbolo(",")) {
                if (i - inicio == 3 && parte.get(inicio).nombre() && parte.get(inicio + 1).simbolo(".")
                        && parte.get(inicio + 2).nombre() && buscar(aps, parte.get(inicio).clave()) != null) {
                    parte.add(i, palabra("AS"));
                    parte.add(i + 1, parte.get(inicio + 2).copia());
                    i += 2;
                }
                inicio = i + 1;
            }
            if (fin) {
                break;
            }
        }
    }

    private static final Set<String> FIN_WHERE = Set.of("GROUP", "HAVING", "ORDER", "OPTION", "FOR", "WINDOW");

    static void agregarWhere(List<Nodo> parte, List<Nodo> condicion) {
        int w = -1;
        int desde = 0;
        while (desde < parte.size() && (parte.get(desde).simbolo(";") || parte.get(desde).tipo == 'w'
                && Set.of("UNION", "EXCEPT", "INTERSECT", "ALL").contains(parte.get(desde).clave()))) {
            desde++;
        }
        for (int i = desde; i < parte.size(); i++) {
            if (parte.get(i).es("WHERE")) {
                w = i;
                break;
            }
        }
        int fin = w < 0 ? desde : w + 1;
        while (fin < parte.size() && !(parte.get(fin).tipo == 'w' && FIN_WHERE.contains(parte.get(fin).clave()))) {
            fin++;
        }
        if (w < 0) {
            List<Nodo> nuevo = new ArrayList<>();
            nuevo.add(palabra("WHERE"));
            nuevo.addAll(condicion);
            parte.addAll(fin, nuevo);
        } else {
            List<Nodo> viejo = new ArrayList<>(parte.subList(w + 1, fin));
            parte.subList(w + 1, fin).clear();
            List<Nodo> nuevo = new ArrayList<>(condicion);
            nuevo.add(palabra("AND"));
            nuevo.add(Nodo.grupo(viejo));
            parte.addAll(w + 1, nuevo);
        }
    }

    /** Replaces X.col (at any depth) and, where suelto, an unqualified col of one APPLY at this level. */
    static void sustituir(List<Nodo> lista, List<Aplicacion> aps, boolean suelto) {
        if (!lista.isEmpty() && (lista.get(0).es("SELECT") || lista.get(0).es("WITH"))) {
            // a subquery's own table of the same name hides the APPLY
            marcarTablas(lista);
            Set<String> propios = new java.util.HashSet<>();
            for (Nodo t : lista) {
                if (t.define) {
                    propios.add(t.clave());
                }
            }
            aps = aps.stream().filter(a -> !propios.contains(a.alias)).collect(java.util.stream.Collectors.toList());
        }
        if (aps.isEmpty()) {
            return;
        }
        for (int i = 0; i < lista.size(); i++) {
            Nodo t = lista.get(i);
            if (t.tipo == 'g') {
                boolean subconsulta = !t.hijos.isEmpty() && (t.hijos.get(0).es("SELECT") || t.hijos.get(0).es("WITH"));
                sustituir(t.hijos, aps, suelto && !subconsulta);
                continue;
            }
            boolean calificado = i > 0 && lista.get(i - 1).simbolo(".");
            if (t.nombre() && !calificado && i + 2 < lista.size() && lista.get(i + 1).simbolo(".")) {
                Aplicacion a = buscar(aps, t.clave());
                Nodo col = lista.get(i + 2);
                if (a == null) {
                    continue;
                }
                if (col.simbolo("*")) {
                    List<Nodo> todas = new ArrayList<>();
                    for (Item it : a.cuerpo.items) {
                        if (it.nombre != null) {
                            if (!todas.isEmpty()) {
                                todas.add(sim(","));
                            }
                            todas.add(a.cuerpo.escalar(copiar(it.expr)));
                            todas.add(palabra("AS"));
                            todas.add(palabra(it.nombre));
                        }
                    }
                    if (!todas.isEmpty()) {
                        todas.get(0).espacio = t.espacio;
                        lista.subList(i, i + 3).clear();
                        lista.addAll(i, todas);
                        i += todas.size() - 1;
                    }
                } else if (col.nombre()) {
                    List<Nodo> e = a.cuerpo.expresion(col.clave());
                    if (e != null) {
                        Nodo g = a.cuerpo.escalar(e);
                        g.espacio = t.espacio;
                        lista.subList(i, i + 3).clear();
                        lista.add(i, g);
                    }
                }
                continue;
            }
            if (suelto && t.nombre() && !calificado && (i + 1 == lista.size() || !lista.get(i + 1).simbolo(".") && lista.get(i + 1).tipo != 'g')) {
                Nodo previo = i > 0 ? lista.get(i - 1) : null;
                boolean alias = previo != null && (previo.es("AS") || previo.tipo == 'q' || previo.tipo == 'g' || previo.tipo == 's'
                        || previo.tipo == 'n' || previo.tipo == 'p' || previo.tipo == 'w' && !CLAVES.contains(previo.clave()));
                if (alias) {
                    continue;
                }
                Aplicacion unica = null;
                int cuantas = 0;
                for (Aplicacion a : aps) {
                    for (Item it : a.cuerpo.items) {
                        if (t.clave().equals(it.nombre)) {
                            unica = a;
                            cuantas++;
                            break;
                        }
                    }
                }
                if (cuantas == 1) {
                    Nodo g = unica.cuerpo.escalar(unica.cuerpo.expresion(t.clave()));
                    g.espacio = t.espacio;
                    lista.set(i, g);
                }
            }
        }
    }

    /** Words after which a name is an operand (not an alias). */
    private static final Set<String> CLAVES = Set.of("SELECT", "WHERE", "AND", "OR", "NOT", "ON", "BY", "WHEN", "THEN",
            "ELSE", "CASE", "IN", "IS", "LIKE", "BETWEEN", "HAVING", "DISTINCT", "RETURN", "SET", "VALUES", "EXISTS", "ALL", "ANY", "TOP");

    static Aplicacion buscar(List<Aplicacion> aps, String alias) {
        for (Aplicacion a : aps) {
            if (a.alias.equals(alias)) {
                return a;
            }
        }
        return null;
    }

    // ---- select items written name = expr

    /** SELECT name = expr (SQL Server's alias form): expr AS name. */
    static void aliasIgual(List<Nodo> parte) {
        int s = 0;
        while (s < parte.size() && !parte.get(s).es("SELECT")) {
            s++;
        }
        if (s >= parte.size()) {
            return;
        }
        int i = s + 1;
        if (i < parte.size() && (parte.get(i).es("DISTINCT") || parte.get(i).es("ALL"))) {
            i++;
        }
        if (i + 1 < parte.size() && parte.get(i).es("TOP")) {
            i += 2;
        }
        int inicio = i;
        for (; i <= parte.size(); i++) {
            boolean fin = i == parte.size() || parte.get(i).es("FROM") || parte.get(i).es("INTO") || parte.get(i).es("WHERE")
                    || parte.get(i).es("GROUP") || parte.get(i).es("ORDER") || parte.get(i).es("UNION");
            if (fin || parte.get(i).simbolo(",")) {
                if (i - inicio >= 3 && parte.get(inicio).nombre() && !parte.get(inicio).texto.startsWith("@")
                        && parte.get(inicio + 1).simbolo("=")) {
                    Nodo nombre = parte.get(inicio);
                    parte.subList(inicio, inicio + 2).clear();
                    i -= 2;
                    parte.add(i, palabra("AS"));
                    parte.add(i + 1, nombre);
                    nombre.espacio = true;
                    i += 2;
                }
                inicio = i + 1;
            }
            if (fin) {
                break;
            }
        }
    }

    // ---- correlated derived tables: H2 reads no outer column inside a FROM clause

    private static final Set<String> NO_ALIAS = Set.of("WHERE", "ON", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER",
            "JOIN", "GROUP", "ORDER", "HAVING", "UNION", "EXCEPT", "INTERSECT", "WITH", "SET", "OPTION", "FOR", "VALUES",
            "SELECT", "WINDOW", "FETCH", "OFFSET");
    private static final Set<String> FIN_FROM = Set.of("WHERE", "ON", "GROUP", "ORDER", "HAVING", "UNION", "EXCEPT",
            "INTERSECT", "SELECT", "SET", "OPTION", "FOR");

    /** Marks, at every depth, the table references (names, aliases, derived tables) and the CTE names. */
    static void marcarTablas(List<Nodo> l) {
        boolean enFrom = false;
        for (int i = 0; i < l.size(); i++) {
            Nodo t = l.get(i);
            if (t.hijos != null) {
                marcarTablas(t.hijos);
            }
            if (t.nombre() && i + 2 < l.size() && l.get(i + 1).es("AS") && l.get(i + 2).tipo == 'g'
                    && !l.get(i + 2).hijos.isEmpty() && l.get(i + 2).hijos.get(0).es("SELECT")) {
                t.define = true;  // WITH name AS (SELECT ...)
                t.tabla = true;
            }
            if (t.es("FROM") || t.es("JOIN") || t.es("INTO") || t.es("UPDATE") || enFrom && t.simbolo(",")) {
                enFrom = enFrom || t.es("FROM");
                i = tabla(l, i + 1) - 1;
            } else if (t.tipo == 'w' && FIN_FROM.contains(t.clave())) {
                enFrom = false;
            }
        }
    }

    static int tabla(List<Nodo> l, int j) {
        if (j < l.size() && l.get(j).tipo == 'g') {
            l.get(j).derivada = true;
            marcarTablas(l.get(j).hijos);
            j++;
        } else {
            while (j < l.size() && l.get(j).nombre()) {
                l.get(j).tabla = true;
                if (j + 1 < l.size() && l.get(j + 1).simbolo(".")) {
                    l.get(j + 1).tabla = true;
                    j += 2;
                } else {
                    l.get(j).define = true;
                    j++;
                    break;
                }
            }
            if (j < l.size() && l.get(j).tipo == 'g') {
                marcarTablas(l.get(j).hijos);
                j++;  // a table function's arguments or INSERT's columns
            }
        }
        if (j < l.size() && l.get(j).es("AS")) {
            j++;
        }
        if (j < l.size() && l.get(j).nombre() && !NO_ALIAS.contains(l.get(j).clave())) {
            l.get(j).define = true;
            l.get(j).tabla = true;
            j++;
        }
        return j;
    }

    static void definidos(List<Nodo> l, Set<String> nombres) {
        for (Nodo t : l) {
            if (t.define) {
                nombres.add(t.clave());
            }
            if (t.hijos != null) {
                definidos(t.hijos, nombres);
            }
        }
    }

    /** Whether l holds q.col at position i with q not among the names given (nor the schema). */
    static boolean externa(List<Nodo> l, int i, Set<String> nombres) {
        Nodo t = l.get(i);
        return t.nombre() && !t.tabla && (i == 0 || !l.get(i - 1).simbolo(".")) && i + 2 < l.size() && l.get(i + 1).simbolo(".")
                && (l.get(i + 2).nombre()) && !nombres.contains(t.clave()) && !t.clave().equals("VAMPP");
    }

    /** Whether a derived table inside l reads a column of an outer query. */
    static boolean correlacionada(List<Nodo> l) {
        for (Nodo t : l) {
            if (t.tipo == 'g') {
                if (t.derivada) {
                    Set<String> nombres = new java.util.HashSet<>();
                    definidos(t.hijos, nombres);
                    if (lee(t.hijos, nombres)) {
                        return true;
                    }
                }
                if (correlacionada(t.hijos)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final Set<String> FIN_ON = Set.of("JOIN", "LEFT", "RIGHT", "INNER", "FULL", "CROSS", "OUTER", "WHERE",
            "GROUP", "ORDER", "HAVING", "UNION", "EXCEPT", "INTERSECT");

    /** Whether a join condition of the query l reads a column of an outer query (H2 reads none there). */
    static boolean onExterno(List<Nodo> l) {
        Set<String> nombres = new java.util.HashSet<>();
        definidos(l, nombres);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).es("ON")) {
                int fin = i + 1;
                while (fin < l.size() && !(l.get(fin).tipo == 'w' && FIN_ON.contains(l.get(fin).clave()))) {
                    fin++;
                }
                if (lee(l.subList(i + 1, fin), nombres)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean lee(List<Nodo> l, Set<String> nombres) {
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).tipo == 'g' ? lee(l.get(i).hijos, nombres) : externa(l, i, nombres)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A subquery (not a derived table) whose derived tables read outer columns runs as a Java function of this
     * class: its text with those columns (and its parameters) as JDBC parameters, their values as arguments.
     */
    static void correlacionar(List<Nodo> l) {
        for (Nodo t : l) {
            if (t.hijos != null) {
                correlacionar(t.hijos);
            }
        }
        for (int i = 0; i < l.size(); i++) {
            Nodo g = l.get(i);
            if (g.tipo != 'g' || g.derivada || g.hijos.isEmpty() || !(g.hijos.get(0).es("SELECT") || g.hijos.get(0).es("WITH"))
                    || !correlacionada(g.hijos) && !onExterno(g.hijos)) {
                continue;
            }
            boolean existe = i > 0 && l.get(i - 1).es("EXISTS");
            Set<String> nombres = new java.util.HashSet<>();
            definidos(g.hijos, nombres);
            List<Nodo> args = new ArrayList<>();
            List<Nodo> cuerpo = copiar(g.hijos);
            extraer(cuerpo, nombres, args);
            StringBuilder sb = new StringBuilder();
            escribir(cuerpo, sb, new ArrayList<>());
            String sql = sb.toString();
            String funcion = existe ? "ESCALAR_EXISTE" : funcionEscalar(sql);
            List<Nodo> llamada = new ArrayList<>();
            llamada.add(new Nodo('s', "'" + sql.replace("'", "''") + "'"));
            llamada.addAll(args);
            Nodo f = palabra(funcion);
            f.espacio = existe ? l.get(i - 1).espacio : g.espacio;
            Nodo a = Nodo.grupo(llamada);
            a.espacio = false;
            if (existe) {
                l.set(i - 1, f);
                l.set(i, a);
            } else {
                l.set(i, f);
                l.add(i + 1, a);
                i++;
            }
        }
    }

    /** Replaces the outer columns and the parameters of l by ?, adding each to args (each after a comma). */
    static void extraer(List<Nodo> l, Set<String> nombres, List<Nodo> args) {
        for (int i = 0; i < l.size(); i++) {
            Nodo t = l.get(i);
            if (t.tipo == 'g') {
                extraer(t.hijos, nombres, args);
            } else if (t.tipo == 'p' || externa(l, i, nombres)) {
                args.add(sim(","));
                int n = t.tipo == 'p' ? 1 : 3;
                for (int k = 0; k < n; k++) {
                    args.add(l.get(i + k).copia());
                }
                Nodo p = new Nodo('p', "?");
                p.espacio = t.espacio;
                l.subList(i, i + n).clear();
                l.add(i, p);
            }
        }
    }

    /** The function of the subquery's value type (read from H2's description of the subquery). */
    static String funcionEscalar(String sql) {
        Connection c = CONEXION.get();
        int tipo = java.sql.Types.VARCHAR;
        if (c != null) {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                tipo = ps.getMetaData().getColumnType(1);
            } catch (SQLException ex) {
                // described as text
            }
        }
        switch (tipo) {
            case java.sql.Types.INTEGER: case java.sql.Types.SMALLINT: case java.sql.Types.TINYINT: case java.sql.Types.BIGINT:
                return "ESCALAR_ENTERO";
            case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
                return "ESCALAR_DECIMAL";
            case java.sql.Types.DOUBLE: case java.sql.Types.FLOAT: case java.sql.Types.REAL:
                return "ESCALAR_DOBLE";
            case java.sql.Types.DATE:
                return "ESCALAR_FECHA";
            case java.sql.Types.TIMESTAMP: case java.sql.Types.TIMESTAMP_WITH_TIMEZONE:
                return "ESCALAR_MARCA";
            case java.sql.Types.BOOLEAN: case java.sql.Types.BIT:
                return "ESCALAR_LOGICO";
            default:
                return "ESCALAR_TEXTO";
        }
    }

    static Object escalar(Connection c, String sql, org.h2.value.Value[] args, boolean existe) throws SQLException {
        Object[] valores = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            valores[i] = args[i] == null || args[i] == org.h2.value.ValueNull.INSTANCE ? null
                    : org.h2.value.ValueToObjectConverter.valueToDefaultObject(args[i], null, false);
        }
        PreparedStatement sentencia;
        try {
            sentencia = c.prepareStatement(sql);
        } catch (SQLException ex) {
            if (ex.getErrorCode() != TIPO_DESCONOCIDO) {
                throw ex;
            }
            // as Preparada does: each parameter cast to the type of its value
            Map<Integer, String> tipos = new HashMap<>();
            for (int i = 0; i < valores.length; i++) {
                tipos.put(i + 1, tipoJava(valores[i]));
            }
            StringBuilder sb = new StringBuilder();
            escribir(leer(sql), sb, new ArrayList<>(), tipos);
            sentencia = c.prepareStatement(sb.toString());
        }
        try (PreparedStatement ps = sentencia) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (java.sql.ResultSet r = ps.executeQuery()) {
                if (existe || !r.next()) {
                    return existe ? r.next() : null;
                }
                Object v = r.getObject(1);
                if (r.next()) {
                    throw new SQLException("Scalar subquery contains more than one row", "21000",
                            org.h2.api.ErrorCode.SCALAR_SUBQUERY_CONTAINS_MORE_THAN_ONE_ROW);
                }
                return v;
            }
        }
    }

    public static Long escalarEntero(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : ((Number) v).longValue();
    }

    public static java.math.BigDecimal escalarDecimal(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : v instanceof java.math.BigDecimal ? (java.math.BigDecimal) v : new java.math.BigDecimal(v.toString());
    }

    public static Double escalarDoble(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : ((Number) v).doubleValue();
    }

    public static java.sql.Date escalarFecha(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : v instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) v)
                : new java.sql.Date(((java.util.Date) v).getTime());
    }

    public static java.sql.Timestamp escalarMarca(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : v instanceof java.time.LocalDateTime ? java.sql.Timestamp.valueOf((java.time.LocalDateTime) v)
                : new java.sql.Timestamp(((java.util.Date) v).getTime());
    }

    public static Boolean escalarLogico(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        return (Boolean) escalar(c, sql, a, false);
    }

    public static String escalarTexto(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        Object v = escalar(c, sql, a, false);
        return v == null ? null : v.toString();
    }

    public static Boolean escalarExiste(Connection c, String sql, org.h2.value.Value... a) throws SQLException {
        return (Boolean) escalar(c, sql, a, true);
    }

    // ---- batches and EXEC

    static void lote(List<Nodo> s) {
        // IF OBJECT_ID('tempdb..#T') IS NOT NULL DROP TABLE #T
        if (s.size() >= 8 && s.get(0).es("IF") && s.get(1).es("OBJECT_ID") && s.get(3).es("IS") && s.get(4).es("NOT")
                && s.get(5).es("NULL") && s.get(6).es("DROP") && s.get(7).es("TABLE")) {
            s.subList(0, 6).clear();
            s.add(2, palabra("IF"));
            s.add(3, palabra("EXISTS"));
        }
        if (s.size() >= 3 && s.get(0).es("CREATE") && s.get(1).es("TABLE") && s.get(2).texto != null && s.get(2).texto.startsWith("#")) {
            s.add(1, palabra("LOCAL"));
            s.add(2, palabra("TEMPORARY"));
        }
        if (s.size() >= 2 && (s.get(0).es("EXEC") || s.get(0).es("EXECUTE"))) {
            int i = 1;
            while (i + 1 < s.size() && s.get(i + 1).simbolo(".")) {
                i += 2;
            }
            List<Nodo> args = new ArrayList<>(s.subList(i + 1, s.size()));
            // @nombre = valor: the value
            List<Nodo> limpios = new ArrayList<>();
            for (List<Nodo> a : partir(args, Set.of(","), false)) {
                // Only the value of @name = value is kept, in the order written. SQL Server binds
                // a named argument to its parameter by name, whatever the order.
                if (a.size() >= 3 && a.get(0).texto != null && a.get(0).texto.startsWith("@") && a.get(1).simbolo("=")) {
                    a = a.subList(2, a.size());
                }
                if (!limpios.isEmpty()) {
                    limpios.add(sim(","));
                }
                limpios.addAll(a);
            }
            s.subList(i + 1, s.size()).clear();
            s.get(0).texto = "CALL";
            Nodo g = Nodo.grupo(limpios);
            g.espacio = false;
            s.add(g);
        }
    }

    // ------------------------------------------------------------------ connections

    /** The connection whose statements are translated. */
    public static Connection envolver(Connection real) {
        return (Connection) Proxy.newProxyInstance(DialectoSqlServer.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, m, args) -> {
                    String nombre = m.getName();
                    if ((nombre.equals("prepareStatement") || nombre.equals("prepareCall")) && args != null && args[0] instanceof String) {
                        Class<?> tipo = nombre.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
                        return Proxy.newProxyInstance(DialectoSqlServer.class.getClassLoader(), new Class<?>[]{tipo},
                                new Preparada(traducir((String) args[0], real), real, m, args, (Connection) proxy));
                    }
                    Object r = invocar(m, real, args);
                    if (nombre.equals("createStatement")) {
                        Statement s = (Statement) r;
                        return Proxy.newProxyInstance(DialectoSqlServer.class.getClassLoader(), new Class<?>[]{Statement.class},
                                (p, sm, sa) -> {
                                    if (sm.getName().equals("getConnection")) {
                                        return proxy;
                                    }
                                    if (sa != null && sa.length >= 1 && sa[0] instanceof String
                                            && (sm.getName().startsWith("execute") || sm.getName().equals("addBatch"))) {
                                        Traduccion tr = traducir((String) sa[0], real);
                                        Object res = null;
                                        for (int k = 0; k < tr.sentencias.size(); k++) {
                                            Object[] a = sa.clone();
                                            a[0] = tr.sentencias.get(k);
                                            Method metodo = k == tr.principal ? sm : Statement.class.getMethod("execute", String.class);
                                            Object v = invocar(metodo, s, k == tr.principal ? a : new Object[]{a[0]});
                                            if (k == tr.principal) {
                                                res = resultado(v, p);
                                            }
                                        }
                                        return res;
                                    }
                                    return resultado(invocar(sm, s, sa), p);
                                });
                    }
                    return r;
                });
    }

    static Object invocar(Method m, Object destino, Object[] args) throws Throwable {
        try {
            return m.invoke(destino, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** H2's code for a parameter whose type it cannot tell. */
    private static final int TIPO_DESCONOCIDO = org.h2.api.ErrorCode.UNKNOWN_DATA_TYPE_1;

    /**
     * A prepared statement made of the translated statements: parameters go to every position they came to. A
     * batch is prepared statement by statement as it runs (a statement may read the temporary table that an
     * earlier one makes); a statement whose parameter types H2 cannot tell is prepared when it runs, each
     * parameter cast to the type of the value set.
     */
    static final class Preparada implements InvocationHandler {
        final Traduccion tr;
        final Connection real;
        final Method preparar;
        final Object[] argumentos;
        final Connection conexion;
        final List<Object[]> llamadas = new ArrayList<>();  // {Method, args} of the set calls
        PreparedStatement[] reales;
        boolean diferida;

        Preparada(Traduccion tr, Connection real, Method preparar, Object[] argumentos, Connection conexion) throws Throwable {
            this.tr = tr;
            this.real = real;
            this.preparar = preparar;
            this.argumentos = argumentos;
            this.conexion = conexion;
            reales = new PreparedStatement[tr.sentencias.size()];
            diferida = tr.sentencias.size() > 1;
            if (!diferida) {
                try {
                    reales[0] = preparar(0, null);
                } catch (SQLException ex) {
                    if (ex.getErrorCode() != TIPO_DESCONOCIDO) {
                        throw ex;
                    }
                    diferida = true;
                }
            }
        }

        PreparedStatement preparar(int k, Map<Integer, String> tipos) throws Throwable {
            Object[] a = argumentos.clone();
            a[0] = tr.sql(k, tipos);
            return (PreparedStatement) invocar(preparar, real, a);
        }

        /** Prepares statement k (if not yet) and sets on it the parameters set so far. */
        PreparedStatement lista(int k) throws Throwable {
            if (reales[k] == null) {
                reales[k] = preparar(k, tr.sentencias.size() > 1 ? null : tipos());
                for (Object[] llamada : llamadas) {
                    aplicar(k, (Method) llamada[0], (Object[]) llamada[1]);
                }
            }
            return reales[k];
        }

        void aplicar(int k, Method m, Object[] args) throws Throwable {
            if (args != null && args.length >= 2 && m.getParameterTypes()[0] == int.class) {
                int[] origen = tr.origenes.get(k);
                for (int p = 0; p < origen.length; p++) {
                    if (origen[p] == (Integer) args[0]) {
                        Object[] a = args.clone();
                        a[0] = p + 1;
                        invocar(m, reales[k], a);
                    }
                }
            } else if (k == tr.principal) {
                invocar(m, reales[k], args);
            }
        }

        /** Per original parameter, the SQL type of the value set. */
        Map<Integer, String> tipos() {
            Map<Integer, String> tipos = new HashMap<>();
            for (Object[] llamada : llamadas) {
                Method m = (Method) llamada[0];
                Object[] a = (Object[]) llamada[1];
                if (a == null || a.length < 2 || m.getParameterTypes()[0] != int.class) {
                    continue;
                }
                String tipo = m.getName().equals("setNull") ? tipoSql((Integer) a[1]) : tipoJava(a[1]);
                if (tipo != null) {
                    tipos.put((Integer) a[0], tipo);
                }
            }
            return tipos;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String nombre = m.getName();
            if (nombre.equals("getConnection")) {
                return conexion;
            }
            if (m.getDeclaringClass() == Object.class) {
                return nombre.equals("hashCode") ? System.identityHashCode(proxy) : nombre.equals("equals") ? proxy == args[0]
                        : "Preparada " + tr.sentencias;
            }
            if (nombre.startsWith("set") || nombre.equals("clearParameters")) {
                if (nombre.equals("clearParameters")) {
                    llamadas.removeIf(l -> l[1] != null && ((Object[]) l[1]).length >= 2);
                } else {
                    llamadas.add(new Object[]{m, args});
                }
                for (int k = 0; k < reales.length; k++) {
                    if (reales[k] != null) {
                        if (nombre.equals("clearParameters")) {
                            reales[k].clearParameters();
                        } else {
                            aplicar(k, m, args);
                        }
                    }
                }
                return null;
            }
            if (nombre.equals("close")) {
                for (PreparedStatement s : reales) {
                    if (s != null) {
                        s.close();
                    }
                }
                return null;
            }
            if (nombre.equals("isClosed") && reales[tr.principal] == null) {
                return false;
            }
            if (nombre.startsWith("execute") && (args == null || args.length == 0)) {
                for (int k = 0; k < tr.principal; k++) {
                    lista(k).execute();
                }
                Object r = invocar(m, lista(tr.principal), args);
                for (int k = tr.principal + 1; k < reales.length; k++) {
                    lista(k).execute();
                }
                return resultado(r, proxy);
            }
            return resultado(invocar(m, lista(tr.principal), args), proxy);
        }
    }

    /**
     * A result set whose columns are found by name as SQL Server's driver finds them: the name in the same case
     * first (two columns may differ only in case), then in any case.
     */
    static Object resultado(Object r, Object sentencia) {
        if (!(r instanceof java.sql.ResultSet)) {
            return r;
        }
        java.sql.ResultSet real = (java.sql.ResultSet) r;
        return Proxy.newProxyInstance(DialectoSqlServer.class.getClassLoader(), new Class<?>[]{java.sql.ResultSet.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("getStatement")) {
                        return sentencia;
                    }
                    if (m.getName().equals("getMetaData")) {
                        return metadatos(real.getMetaData());
                    }
                    if (args != null && args.length >= 1 && args[0] instanceof String && !m.getName().startsWith("update")) {
                        java.sql.ResultSetMetaData md = real.getMetaData();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            if (md.getColumnLabel(i).equals(args[0])) {
                                if (m.getName().equals("findColumn")) {
                                    return i;
                                }
                                Class<?>[] tipos = m.getParameterTypes().clone();
                                tipos[0] = int.class;
                                Object[] a = args.clone();
                                a[0] = i;
                                return entero(m, invocar(java.sql.ResultSet.class.getMethod(m.getName(), tipos), real, a));
                            }
                        }
                    }
                    return entero(m, invocar(m, real, args));
                });
    }

    /** getObject of a BIGINT column (see metadatos): an Integer where the value fits. */
    static Object entero(Method m, Object v) {
        return m.getName().equals("getObject") && m.getParameterCount() == 1 && v instanceof Long
                && (Long) v == ((Long) v).intValue() ? (Object) ((Long) v).intValue() : v;
    }

    /**
     * A column of type NULL (a NULL in the select list) or BIGINT is described as SQL Server describes it: int.
     * No column of the schema is BIGINT: H2 gives it to COUNT, SUM of integers, DATEDIFF and LEN, which are int
     * on SQL Server.
     */
    static java.sql.ResultSetMetaData metadatos(java.sql.ResultSetMetaData real) {
        return (java.sql.ResultSetMetaData) Proxy.newProxyInstance(DialectoSqlServer.class.getClassLoader(),
                new Class<?>[]{java.sql.ResultSetMetaData.class}, (proxy, m, args) -> {
                    Object r = invocar(m, real, args);
                    int tipo = args != null && args.length == 1 && args[0] instanceof Integer ? real.getColumnType((Integer) args[0]) : 0;
                    // COUNT_BIG's column also reads as int here, though it is bigint on SQL
                    // Server. getPrecision and the other calls still describe a BIGINT.
                    boolean nulo = tipo == java.sql.Types.NULL || tipo == java.sql.Types.BIGINT;
                    if (nulo && m.getName().equals("getColumnType")) {
                        return java.sql.Types.INTEGER;
                    }
                    if (nulo && m.getName().equals("getColumnTypeName")) {
                        return "INTEGER";
                    }
                    if (nulo && m.getName().equals("getColumnClassName")) {
                        return Integer.class.getName();
                    }
                    return r;
                });
    }

    static String tipoJava(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return "INTEGER";
        if (v instanceof Long) return "BIGINT";
        if (v instanceof Double || v instanceof Float) return "DOUBLE PRECISION";
        // A statement prepared late casts its parameters to these types. A BigDecimal with more
        // than 10 decimals is then cut to 10 there. SQL Server's driver sends the value with its
        // own scale.
        if (v instanceof java.math.BigDecimal) return "DECIMAL(38, 10)";
        if (v instanceof Boolean) return "BOOLEAN";
        if (v instanceof java.sql.Date || v instanceof LocalDate) return "DATE";
        if (v instanceof java.sql.Time) return "TIME";
        if (v instanceof java.util.Date || v instanceof java.time.LocalDateTime) return "TIMESTAMP";
        if (v instanceof String) return "VARCHAR";
        return null;
    }

    static String tipoSql(int tipo) {
        switch (tipo) {
            case java.sql.Types.INTEGER: case java.sql.Types.SMALLINT: case java.sql.Types.TINYINT: return "INTEGER";
            case java.sql.Types.BIGINT: return "BIGINT";
            case java.sql.Types.DOUBLE: case java.sql.Types.FLOAT: case java.sql.Types.REAL: return "DOUBLE PRECISION";
            case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC: return "DECIMAL(38, 10)";
            case java.sql.Types.BOOLEAN: case java.sql.Types.BIT: return "BOOLEAN";
            case java.sql.Types.DATE: return "DATE";
            case java.sql.Types.TIMESTAMP: return "TIMESTAMP";
            case java.sql.Types.VARCHAR: case java.sql.Types.CHAR: case java.sql.Types.NVARCHAR: return "VARCHAR";
            default: return null;
        }
    }

    /** Hibernate's connections: H2 through DriverManager (hibernate.connection.provider_class), translated. */
    public static class Conexiones implements org.hibernate.engine.jdbc.connections.spi.ConnectionProvider,
            org.hibernate.service.spi.Configurable {
        private String url;
        private String usuario;
        private String clave;

        @Override
        public void configure(Map configuracion) {
            url = (String) configuracion.get("javax.persistence.jdbc.url");
            usuario = (String) configuracion.get("javax.persistence.jdbc.user");
            clave = (String) configuracion.get("javax.persistence.jdbc.password");
        }

        @Override
        public Connection getConnection() throws SQLException {
            return envolver(DriverManager.getConnection(url, usuario, clave));
        }

        @Override
        public void closeConnection(Connection conexion) throws SQLException {
            conexion.close();
        }

        @Override
        public boolean supportsAggressiveRelease() {
            return false;
        }

        @Override
        public boolean isUnwrappableAs(Class tipo) {
            return false;
        }

        @Override
        public <T> T unwrap(Class<T> tipo) {
            throw new UnsupportedOperationException();
        }
    }

    /** The services' plain JDBC connections (guice.ConnectionProvider), translated. */
    public static class Proveedor implements Provider<Connection> {
        private final ConnectionProvider conexiones = new ConnectionProvider();

        @Override
        public Connection get() {
            return envolver(conexiones.get());
        }
    }
}
