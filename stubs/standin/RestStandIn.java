/*
 * STAND-IN: a stand-in for the REST back end (not the real service), for runs and tests on this machine.
 * It answers each request that a method of a cliente interface makes (HTTP method, path with its {...}
 * parts, query parameters, JSON body; paths /Prod/...) by calling the matching method of the project's own
 * ServicioXBD, through an injector of BDModule and JpaPersistModule("VamppPU") on an in-memory H2 database
 * in SQL Server mode (schema made from the entities, catalogue rows from catalogo.sql beside this file),
 * and writes the result as JSON with the JacksonModule ObjectMapper. Licence requests (/Prod/licencia...)
 * are always refused (403); a failing service answers 500.
 * Which service method a cliente method reaches, and which argument fills which parameter, is read from
 * the ServicioXAPI classes themselves: at start each of their methods is called once with marked
 * arguments against a Retrofit that only records the cliente calls made (nothing leaves the process).
 * Usage (from the project root): RestStandIn PORT
 */
package standin;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.BDModule;
import com.fennemex.vampp.guice.Cognito;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.guice.LambdaSesion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.Binding;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.persist.PersistService;
import com.google.inject.persist.UnitOfWork;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.google.inject.spi.LinkedKeyBinding;
import com.google.inject.util.Modules;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.Alert;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RestStandIn {

    private static final Logger log = LoggerFactory.getLogger(RestStandIn.class);

    private static final String URL = "jdbc:h2:mem:vampp;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS VAMPP";
    /** Settings of EntradaDatos that the API classes send and the BD services read for themselves. */
    private static final String[] ESTATICOS = {"FINCA", "VALOR_FECHA"};
    /** The API classes send dates as this text. */
    private static final String FECHA = "yyyy-MM-dd";
    /** Where an API class sends a parameter in another form: the service arguments from the cliente ones. */
    private static final Map<String, BiConsumer<Object[], Object[]>> AJUSTES = Map.of(
            // diasNoRetorno is sent for concepcionNoRetorno, which is then missing before tipoGrupoLote
            "ServicioVaca.consultarHembrasEstadoReproductivo", (c, s) -> {
                s[2] = c[3] != null && (Integer) c[3] > 0;
                s[3] = c[5];
            },
            // the ids travel as one dash-separated text
            "ServicioAnimal.cantidadVacasLactantes", (c, s) -> s[0] = c[1] == null ? null
                    : Arrays.stream(((String) c[1]).split("-")).map(Integer::valueOf).collect(Collectors.toList()),
            // the name of the entity's class is sent for the entity
            "ServicioFinca.obtenerEstructuraTabla", (c, s) -> s[0] = c[1],
            // EntradaDatos.FINCA is sent for idFinca
            "ServicioCondicionCorporal.consultarCondicionCorporalActual", (c, s) -> s[0] = c[1],
            "ServicioMetas.obtenerMetas", (c, s) -> s[0] = c[1],
            // pve and edadServicio are not sent: read from the farm's settings as ParametrosFincaControlador reads them
            // (the voluntary waiting period; the heifers' service age in months, as days at 30.4 a month)
            "ServicioVaca.parametrosFinca", (c, s) -> {
                s[2] = Util.convertirAInteger(configuracion((Integer) s[0], TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo()));
                s[3] = (long) Math.floor(Util.convertirAInteger(configuracion((Integer) s[0],
                        TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo())) * EntradaDatos.VALOR_MES);
            });

    private final HttpServer server;
    private final Injector injector;
    private final ObjectMapper mapper;
    private final List<Ruta> rutas = new ArrayList<>();
    private final Map<Method, Mapeo> mapeos = new HashMap<>();
    private final Map<Class<?>, Class<?>> servicioDe = new HashMap<>();

    /** A cliente method and its path. */
    private static class Ruta {
        String verbo;
        Pattern patron;
        List<String> variables = new ArrayList<>();
        Method cliente;
    }

    /** The service method a cliente method reaches; per service parameter, then per ESTATICOS, the cliente argument. */
    private static class Mapeo {
        Class<?> servicio;
        Method metodo;
        int[] origen;
        Class<?>[] entidad;  // where the cliente argument is the id of an entity of that class
        String[] propiedad;  // where the value is a property of the cliente argument (a request object)
        int puntaje;
    }

    /** The error e-mail window has no place here: the failure goes on to the request, which answers 500. */
    public static class SinVentana extends VentanaUtil {
        @Override
        public <C extends InitializableParams> void mostrar(String titulo, Class<C> clase, Map<String, Object> parametros) {
            Throwable causa = (Throwable) parametros.get("EXCEPCION");
            throw new IllegalStateException(String.valueOf(causa), causa);
        }
    }

    /** Nor the messages for the user (Util.guardarError shows one after storing the error). */
    public static class SinModal extends ModalUtil {
        @Override
        public void mensaje(String titulo, String encabezado, String contenido, Alert.AlertType tipo) {
        }
    }

    /** While recording, the API classes' errors are not stored. */
    public static class Callado extends Util {
        @Override
        public void guardarError(Exception ex) {
        }
    }

    /** Writes the schema name of the program's SQL as the database holds it. */
    public static class EsquemaVampp implements org.hibernate.resource.jdbc.spi.StatementInspector {
        @Override
        public String inspect(String sql) {
            return sql.replaceAll("(?i)\\bvampp\\.", "VAMPP.");
        }
    }

    public RestStandIn(int puerto) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("javax.persistence.jdbc.driver", "org.h2.Driver");
        p.put("javax.persistence.jdbc.url", URL);
        p.put("javax.persistence.jdbc.user", "sa");
        p.put("javax.persistence.jdbc.password", "");
        // The program's SQL Server dialect (as MainApp's LOCAL branch): H2 in SQL Server mode pages as SQL Server does.
        p.put("hibernate.dialect", "org.hibernate.dialect.SQLServer2012Dialect");
        p.put("hibernate.hbm2ddl.auto", "create");
        // SQL Server matches the schema name in any case; H2 only in the case it was created with.
        p.put("hibernate.session_factory.statement_inspector", EsquemaVampp.class.getName());
        // SQL Server's constructs that H2 lacks, rewritten at the connection (DialectoSqlServer).
        p.put("hibernate.connection.provider_class", DialectoSqlServer.Conexiones.class.getName());
        // guice.ConnectionProvider (services on plain JDBC) reads the same database from the system properties.
        for (String clave : List.of("javax.persistence.jdbc.url", "javax.persistence.jdbc.user", "javax.persistence.jdbc.password")) {
            System.setProperty(clave, p.get(clave));
        }
        Module sinVentana = b -> {
            b.bind(VentanaUtil.class).to(SinVentana.class);
            b.bind(ModalUtil.class).to(SinModal.class);
            b.bind(Connection.class).toProvider(DialectoSqlServer.Proveedor.class);
        };
        injector = Guice.createInjector(Modules.override(new BDModule()).with(sinVentana),
                new JpaPersistModule("VamppPU").properties(p));
        injector.getInstance(PersistService.class).start();
        mapper = injector.getInstance(ObjectMapper.class);
        // before the catalogue: a few API methods work on the local database themselves
        grabar(sinVentana);
        try (Connection c = injector.getInstance(Connection.class); Statement s = c.createStatement()) {
            DialectoSqlServer.crearFunciones(c);
            s.execute("RUNSCRIPT FROM 'stubs/standin/catalogo.sql'");
        }
        leerClientes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/", this::atender);
    }

    /** Usage: RestStandIn PORT */
    public static void main(String[] args) throws Exception {
        new RestStandIn(Integer.parseInt(args[0])).iniciar();
    }

    public RestStandIn iniciar() {
        server.start();
        return this;
    }

    public void detener() {
        server.stop(0);
        injector.getInstance(PersistService.class).stop();
    }

    public int getPuerto() {
        return server.getAddress().getPort();
    }

    /** Calls every ServicioXAPI method with marked arguments and notes which cliente call carries which. */
    private void grabar(Module sinVentana) throws Exception {
        List<Invocation> llamadas = new ArrayList<>();
        OkHttpClient http = new OkHttpClient.Builder().addInterceptor(cadena -> {
            llamadas.add(cadena.request().tag(Invocation.class));
            return new okhttp3.Response.Builder().request(cadena.request()).protocol(Protocol.HTTP_1_1)
                    .code(404).message("grabado").body(ResponseBody.create(null, "")).build();
        }).build();
        Retrofit grabador = new Retrofit.Builder().baseUrl("http://grabador/").client(http)
                .addConverterFactory(JacksonConverterFactory.create(mapper)).build();
        Module grabacion = b -> {
            for (Class<? extends Annotation> q : List.of(Lambda.class, LambdaUtil.class, LambdaSesion.class, Cognito.class)) {
                b.bind(Retrofit.class).annotatedWith(q).toInstance(grabador);
            }
            b.bind(Util.class).to(Callado.class);
            b.bind(CognitoServicio.class).toInstance(new CognitoServicio() {
                public void onComplete(Consumer<Usuario> accion) { }
                public void login() { }
                public String getToken() { return "grabador"; }
                public void logout() { }
            });
        };
        Injector api = Guice.createInjector(Modules.override(new APIModule()).with(sinVentana, grabacion), new JacksonModule());
        // The API methods print their (expected) failures against the recorder: not shown.
        PrintStream out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Object[] antes = new Object[ESTATICOS.length];
        Object[] marcas = new Object[ESTATICOS.length];
        for (int k = 0; k < ESTATICOS.length; k++) {
            java.lang.reflect.Field campo = EntradaDatos.class.getField(ESTATICOS[k]);
            antes[k] = campo.get(null);
            marcas[k] = centinela(campo.getType(), campo.getGenericType(), 6001 + k);
            campo.set(null, marcas[k]);
        }
        try {
            for (Element e : Elements.getElements(new APIModule())) {
                Class<?> servicio = e instanceof LinkedKeyBinding ? ((Binding<?>) e).getKey().getTypeLiteral().getRawType() : null;
                if (servicio == null || !servicio.getPackageName().endsWith(".servicio")) {
                    continue;
                }
                Object instancia = api.getInstance(servicio);
                for (Method m : servicio.getMethods()) {
                    for (Class<?> entidad : entidades(servicio, m)) {
                        Object[] centinelas = new Object[m.getParameterCount() + ESTATICOS.length];
                        for (int i = 0; i < m.getParameterCount(); i++) {
                            Class<?> tipo = m.getParameterTypes()[i];
                            centinelas[i] = centinela(tipo == Object.class ? entidad : tipo, m.getGenericParameterTypes()[i], 7001 + i);
                        }
                        System.arraycopy(marcas, 0, centinelas, m.getParameterCount(), marcas.length);
                        llamadas.clear();
                        try {
                            m.invoke(instancia, Arrays.copyOf(centinelas, m.getParameterCount()));
                        } catch (Throwable t) {
                            // the API method's own failure: the calls it made before count
                        }
                        for (Invocation llamada : new ArrayList<>(llamadas)) {
                            anotar(servicio, m, centinelas, llamada);
                        }
                        if (!llamadas.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        } finally {
            for (int k = 0; k < ESTATICOS.length; k++) {
                EntradaDatos.class.getField(ESTATICOS[k]).set(null, antes[k]);
            }
            System.setOut(out);
            System.setErr(err);
        }
    }

    /** For a parameter of type Object: the entity classes the service returns, the method's own first. */
    private static List<Class<?>> entidades(Class<?> servicio, Method m) {
        List<Class<?>> lista = new ArrayList<>();
        if (!Arrays.asList(m.getParameterTypes()).contains(Object.class)) {
            lista.add(Object.class);
            return lista;
        }
        List<Method> metodos = new ArrayList<>(List.of(m));
        metodos.addAll(Arrays.asList(servicio.getMethods()));
        for (Method otro : metodos) {
            Type t = otro.getGenericReturnType();
            Type clase = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : t;
            if (clase instanceof Class && ((Class<?>) clase).isAnnotationPresent(Entity.class) && !lista.contains(clase)) {
                lista.add((Class<?>) clase);
            }
        }
        if (lista.isEmpty()) {
            lista.add(Object.class);
        }
        return lista;
    }

    /** A value of the type that no other argument of the call has (Boolean excepted). */
    private static Object centinela(Class<?> tipo, Type generico, int n) {
        if (tipo == Integer.class || tipo == int.class) return n;
        if (tipo == Long.class || tipo == long.class) return (long) n;
        if (tipo == Double.class || tipo == double.class) return n + 0.5;
        if (tipo == Boolean.class || tipo == boolean.class) return true;
        if (tipo == String.class) return "s" + n;
        if (tipo == Date.class) return new Date(new GregorianCalendar(2001, 0, 1, 12, 0).getTimeInMillis() + n * 86_400_000L);
        if (tipo == Optional.class) return Optional.empty();
        if (List.class.isAssignableFrom(tipo)) {
            List<Object> lista = new ArrayList<>();
            Type elemento = generico instanceof ParameterizedType ? ((ParameterizedType) generico).getActualTypeArguments()[0] : null;
            if (elemento == Integer.class || elemento == String.class) {
                lista.add(centinela((Class<?>) elemento, elemento, n));
            }
            return lista;
        }
        try {
            Object objeto = tipo.getDeclaredConstructor().newInstance();
            java.lang.reflect.Field id = campoId(tipo);
            if (id != null) {
                id.set(objeto, n);
            }
            return objeto;
        } catch (Exception ex) {
            return null;
        }
    }

    private static java.lang.reflect.Field campoId(Class<?> tipo) {
        for (Class<?> c = tipo; c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Id.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** Notes which marked argument each cliente argument carries; keeps the best service method per cliente method. */
    private void anotar(Class<?> servicio, Method m, Object[] centinelas, Invocation llamada) throws Exception {
        Method cliente = llamada.method();
        List<?> args = llamada.arguments();
        Mapeo mp = new Mapeo();
        mp.servicio = servicio;
        mp.metodo = m;
        mp.origen = new int[centinelas.length];
        mp.entidad = new Class<?>[centinelas.length];
        mp.propiedad = new String[centinelas.length];
        Arrays.fill(mp.origen, -1);
        boolean[] usado = new boolean[args.size()];
        for (int j = 0; j < args.size(); j++) {
            Object v = args.get(j);
            for (int i = 0; v != null && !usado[j] && i < centinelas.length; i++) {
                Object s = centinelas[i];
                java.lang.reflect.Field id = s != null && s.getClass().isAnnotationPresent(Entity.class) ? campoId(s.getClass()) : null;
                if (mp.origen[i] < 0 && (igual(s, v) || id != null && v.equals(id.get(s)))) {
                    mp.origen[i] = j;
                    mp.entidad[i] = igual(s, v) ? null : s.getClass();
                    usado[j] = true;
                }
            }
            if (v != null && !usado[j] && !(v instanceof Number || v instanceof String || v instanceof Boolean || v instanceof Collection)) {
                Map<?, ?> campos;
                try {
                    campos = mapper.convertValue(v, Map.class);
                } catch (IllegalArgumentException ex) {
                    continue;  // no request object
                }
                for (Map.Entry<?, ?> campo : campos.entrySet()) {
                    for (int i = 0; i < centinelas.length; i++) {
                        if (mp.origen[i] < 0 && campo.getValue() != null && igual(centinelas[i], campo.getValue())) {
                            mp.origen[i] = j;
                            mp.propiedad[i] = (String) campo.getKey();
                            usado[j] = true;
                        }
                    }
                }
            }
        }
        // Booleans cannot be told apart by value: the free ones pair in order.
        int i = 0;
        for (int j = 0; j < args.size(); j++) {
            if (!usado[j] && args.get(j) instanceof Boolean) {
                while (i < m.getParameterCount() && !(centinelas[i] instanceof Boolean && mp.origen[i] < 0)) i++;
                if (i < m.getParameterCount()) {
                    mp.origen[i] = j;
                    usado[j] = true;
                }
            }
        }
        int usados = 0;
        for (boolean u : usado) usados += u ? 1 : 0;
        int libres = 0;
        for (int k = 0; k < m.getParameterCount(); k++) libres += mp.origen[k] < 0 ? 1 : 0;
        mp.puntaje = (cliente.getName().equals(m.getName()) ? 1000 : 0) + 10 * usados - libres;
        Mapeo previo = mapeos.get(cliente);
        if (previo == null || previo.puntaje < mp.puntaje) {
            mapeos.put(cliente, mp);
        }
        servicioDe.put(cliente.getDeclaringClass(), servicio);
    }

    /** Whether a cliente value carries the marked argument s (Booleans excepted: they cannot be told apart). */
    private static boolean igual(Object s, Object v) {
        return s instanceof Number || s instanceof String ? s.equals(v)
                : s instanceof Date ? s == v || v.equals(new SimpleDateFormat(FECHA).format((Date) s))
                : s != null && !(s instanceof Boolean) && s == v;
    }

    /** Routes from the Retrofit annotations of the interfaces in com.fennemex.vampp.cliente. */
    private void leerClientes() throws Exception {
        URI uri = RestStandIn.class.getResource("/com/fennemex/vampp/cliente").toURI();
        java.nio.file.Path carpeta = "jar".equals(uri.getScheme())
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/com/fennemex/vampp/cliente") : Paths.get(uri);
        List<String> nombres;
        try (Stream<java.nio.file.Path> archivos = Files.list(carpeta)) {
            nombres = archivos.map(a -> a.getFileName().toString()).filter(n -> n.endsWith(".class") && !n.contains("$")).toList();
        }
        for (String nombre : nombres) {
            Class<?> cliente = Class.forName("com.fennemex.vampp.cliente." + nombre.substring(0, nombre.length() - 6));
            for (Method m : cliente.getMethods()) {
                Ruta r = new Ruta();
                r.cliente = m;
                String ruta = null;
                if (m.isAnnotationPresent(GET.class)) { r.verbo = "GET"; ruta = m.getAnnotation(GET.class).value(); }
                if (m.isAnnotationPresent(POST.class)) { r.verbo = "POST"; ruta = m.getAnnotation(POST.class).value(); }
                if (m.isAnnotationPresent(PUT.class)) { r.verbo = "PUT"; ruta = m.getAnnotation(PUT.class).value(); }
                if (m.isAnnotationPresent(DELETE.class)) { r.verbo = "DELETE"; ruta = m.getAnnotation(DELETE.class).value(); }
                if (m.isAnnotationPresent(HTTP.class)) { r.verbo = m.getAnnotation(HTTP.class).method(); ruta = m.getAnnotation(HTTP.class).path(); }
                if (ruta == null) {
                    continue;
                }
                ruta = ruta.startsWith("/") ? ruta : "/" + ruta;
                StringBuilder patron = new StringBuilder();
                Matcher v = Pattern.compile("\\{([^}]+)\\}").matcher(ruta);
                int desde = 0;
                while (v.find()) {
                    patron.append(Pattern.quote(ruta.substring(desde, v.start()))).append("([^/]+)");
                    r.variables.add(v.group(1));
                    desde = v.end();
                }
                r.patron = Pattern.compile(patron.append(Pattern.quote(ruta.substring(desde))).toString());
                rutas.add(r);
                if (!mapeos.containsKey(m)) {
                    porNombre(m);
                }
            }
        }
        // fixed paths before paths with {...} parts
        rutas.sort(Comparator.comparing((Ruta r) -> !r.variables.isEmpty()));
    }

    /** A cliente method that no API method calls: the service method of the same name and argument count. */
    private void porNombre(Method cliente) {
        Class<?> servicio = servicioDe.get(cliente.getDeclaringClass());
        String nombre = "Servicio" + cliente.getDeclaringClass().getSimpleName().replaceFirst("Cliente$", "");
        for (Element e : servicio == null ? Elements.getElements(new APIModule()) : List.<Element>of()) {
            Class<?> tipo = e instanceof LinkedKeyBinding ? ((Binding<?>) e).getKey().getTypeLiteral().getRawType() : null;
            if (tipo != null && tipo.getSimpleName().equalsIgnoreCase(nombre)) {
                servicio = tipo;
            }
        }
        List<Integer> argumentos = new ArrayList<>();
        for (int j = 0; j < cliente.getParameterCount(); j++) {
            if (!cliente.getParameters()[j].isAnnotationPresent(Header.class)) argumentos.add(j);
        }
        for (Method m : servicio == null ? new Method[0] : servicio.getMethods()) {
            if (m.getName().equals(cliente.getName()) && m.getParameterCount() == argumentos.size()) {
                Mapeo mp = new Mapeo();
                mp.servicio = servicio;
                mp.metodo = m;
                mp.origen = new int[argumentos.size() + ESTATICOS.length];
                mp.entidad = new Class<?>[mp.origen.length];
                mp.propiedad = new String[mp.origen.length];
                Arrays.fill(mp.origen, -1);
                for (int i = 0; i < argumentos.size(); i++) mp.origen[i] = argumentos.get(i);
                mapeos.put(cliente, mp);
                return;
            }
        }
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getRawPath();
            if (ruta.startsWith("/Prod/licencia")) {
                responder(ex, 403, "{\"error\":\"La licencia no se atiende aquí.\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Ruta r : rutas) {
                Matcher m = r.patron.matcher(ruta);
                if (r.verbo.equals(ex.getRequestMethod()) && m.matches() && mapeos.containsKey(r.cliente)) {
                    byte[] json;
                    try {
                        json = mapper.writeValueAsBytes(llamar(r, mapeos.get(r.cliente), m, ex));
                    } catch (Throwable t) {
                        log.error("{} {}", ex.getRequestMethod(), ex.getRequestURI(), t);
                        responder(ex, 500, mapper.writeValueAsBytes(Map.of("error", String.valueOf(t))));
                        return;
                    }
                    responder(ex, 200, json);
                    return;
                }
            }
            responder(ex, 404, "{\"error\":\"Sin ruta.\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object llamar(Ruta r, Mapeo mp, Matcher ruta, HttpExchange ex) throws Throwable {
        Map<String, List<String>> query = parametros(ex.getRequestURI().getRawQuery());
        byte[] cuerpo = ex.getRequestBody().readAllBytes();
        // the body is a form only where the cliente method sends one; a JSON body may hold "%"
        Map<String, List<String>> formulario = parametros(r.cliente.isAnnotationPresent(FormUrlEncoded.class)
                ? new String(cuerpo, StandardCharsets.UTF_8) : null);
        Parameter[] ps = r.cliente.getParameters();
        Object[] c = new Object[ps.length];
        for (int j = 0; j < ps.length; j++) {
            Type tipo = ps[j].getParameterizedType();
            List<String> valores = ps[j].isAnnotationPresent(Query.class) ? query.get(ps[j].getAnnotation(Query.class).value())
                    : ps[j].isAnnotationPresent(retrofit2.http.Field.class) ? formulario.get(ps[j].getAnnotation(retrofit2.http.Field.class).value())
                    : ps[j].isAnnotationPresent(Path.class)
                    ? List.of(URLDecoder.decode(ruta.group(r.variables.indexOf(ps[j].getAnnotation(Path.class).value()) + 1), StandardCharsets.UTF_8))
                    : null;
            if (ps[j].isAnnotationPresent(Body.class) && cuerpo.length > 0) {
                c[j] = mapper.readValue(cuerpo, mapper.constructType(tipo));
            } else if (valores != null) {
                c[j] = convertir(List.class.isAssignableFrom(ps[j].getType()) ? valores : valores.get(0), tipo);
            }
        }
        int n = mp.metodo.getParameterCount();
        for (int k = 0; k < ESTATICOS.length; k++) {
            if (mp.origen[n + k] >= 0 && c[mp.origen[n + k]] != null) {
                java.lang.reflect.Field campo = EntradaDatos.class.getField(ESTATICOS[k]);
                campo.set(null, convertir(c[mp.origen[n + k]], campo.getGenericType()));
            }
        }
        UnitOfWork trabajo = injector.getInstance(UnitOfWork.class);
        trabajo.begin();
        try {
            Object[] s = new Object[n];
            for (int i = 0; i < n; i++) {
                Class<?> tipo = mp.metodo.getParameterTypes()[i];
                Object v = mp.origen[i] < 0 ? null : c[mp.origen[i]];
                if (v != null && mp.propiedad[i] != null) {
                    v = mapper.convertValue(v, Map.class).get(mp.propiedad[i]);
                }
                if (v != null && mp.entidad[i] != null) {
                    v = injector.getInstance(EntityManager.class).find(mp.entidad[i], v);
                }
                s[i] = v != null ? convertir(v, mp.metodo.getGenericParameterTypes()[i])
                        : tipo.isPrimitive() ? Array.get(Array.newInstance(tipo, 1), 0) : null;
            }
            AJUSTES.getOrDefault(mp.servicio.getSimpleName() + "." + mp.metodo.getName(), (a, b) -> { }).accept(c, s);
            return declarado(mp.metodo.invoke(injector.getInstance(mp.servicio), s), r.cliente, c);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            trabajo.end();
        }
    }

    /**
     * The service's answer in the type the cliente method declares (Call<T>), where the service answers a Boolean
     * and T is another type: a number gives 1 or 0; an object takes it as its one boolean property, and its other
     * properties from those of the same name in the request's arguments (e.g. the account of the session closed).
     */
    private Object declarado(Object resultado, Method cliente, Object[] argumentos) {
        Type llamada = cliente.getGenericReturnType();
        if (!(resultado instanceof Boolean) || !(llamada instanceof ParameterizedType)) {
            return resultado;
        }
        JavaType tipo = mapper.constructType(((ParameterizedType) llamada).getActualTypeArguments()[0]);
        Class<?> clase = tipo.getRawClass();
        if (clase == Boolean.class || clase == boolean.class || clase == Object.class) {
            return resultado;
        }
        if (Number.class.isAssignableFrom(clase)) {
            return convertir((Boolean) resultado ? 1 : 0, clase);
        }
        Map<String, Object> campos = new HashMap<>();
        for (Object argumento : argumentos) {
            if (argumento != null && !(argumento instanceof Number || argumento instanceof String
                    || argumento instanceof Boolean || argumento instanceof Collection)) {
                campos.putAll(mapper.convertValue(argumento, Map.class));
            }
        }
        Map<String, Object> propiedades = new HashMap<>();
        for (com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition p
                : mapper.getSerializationConfig().introspect(tipo).findProperties()) {
            Class<?> suyo = p.getRawPrimaryType();
            if (suyo == boolean.class || suyo == Boolean.class) {
                propiedades.put(p.getName(), resultado);
            } else if (campos.containsKey(p.getName())) {
                propiedades.put(p.getName(), campos.get(p.getName()));
            }
        }
        return mapper.convertValue(propiedades, tipo);
    }

    /** A farm's setting (Configuracion.ValorEstandar of the code), read from the stand-in's database. */
    private static String configuracion(Integer idFinca, String codigo) {
        try (Connection c = java.sql.DriverManager.getConnection(URL, "sa", "");
                java.sql.PreparedStatement ps = c.prepareStatement(
                        "SELECT ValorEstandar FROM VAMPP.Configuracion WHERE idFinca = ? AND Codigo = ?")) {
            ps.setObject(1, idFinca);
            ps.setString(2, codigo);
            java.sql.ResultSet r = ps.executeQuery();
            return r.next() ? r.getString(1) : null;
        } catch (java.sql.SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private Object convertir(Object valor, Type tipo) {
        JavaType destino = mapper.constructType(tipo);
        return destino.getRawClass().isInstance(valor) ? valor : mapper.convertValue(valor, destino);
    }

    private static Map<String, List<String>> parametros(String texto) {
        Map<String, List<String>> mapa = new HashMap<>();
        for (String par : texto == null || texto.isEmpty() ? new String[0] : texto.split("&")) {
            int i = par.indexOf('=');
            mapa.computeIfAbsent(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return mapa;
    }

    private static void responder(HttpExchange ex, int estado, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
    }
}
