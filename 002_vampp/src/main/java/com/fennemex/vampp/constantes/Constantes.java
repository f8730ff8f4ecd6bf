/*
 * Holds static constants and lookup data: fixed numbers, paths computed once from the working
 * directory, option lists for font, font size, orientation and page size, and a map from font
 * display names to TrueType file names. Each option method builds a fresh fixed-size list of
 * Seleccion pairs, and every name in fuentes() is also a key in fuentesFisicas, with the same
 * spelling and case. Page sizes come from the DynamicJasper Page factories. The tamano enum stores
 * landscape pages, and the lookup methods turn the keys "A4", "LEGAL" and "LETTER" into landscape
 * or portrait pages, returning null for any other key. All state is set during class
 * initialization, in declaration order.
 */
package com.fennemex.vampp.constantes;

import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.modelo.Seleccion;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members; the private constructor at the end stops anyone from creating an instance.
 */
public class Constantes {

    public static final Integer   pixeles 		            = 96;
    public static final Integer   anchoScroll	            = 17;
    /**
     * Multiplying kilograms by this factor gives pounds, e.g. 10 * 2.2 = 22.0.
     */
    public static final Double    conversionKilosLibras     = 2.2;

    /**
     * File.separator is "\" on Windows and "/" on Unix-like systems, so the paths built below
     * follow the running platform.
     */
    public static final String    SOSeparador 				= File.separator;
    public static final String    carpetaRecurso			= "recursos";
    /**
     * The working directory is read once, when the class is initialized; later changes to the
     * user.dir property do not reach this field or rutaRecurso.
     */
    public static final String 	  rutaProyecto		        = System.getProperty("user.dir");
    public static final String    archivoLog                = "ERROR.txt";

    /**
     * Built from the two fields above, so they must stay declared before it; with a working
     * directory of /opt/app on Unix this is /opt/app/recursos.
     */
    public static final String    rutaRecurso	        		= rutaProyecto + SOSeparador + carpetaRecurso;
    /**
     * Joins a fixed Windows drive directory with the platform separator; on Windows this yields
     * C:\VAMPP\ERROR.txt, independent of the working directory.
     */
    public static final String    rutaLog                   = "C:\\VAMPP" + SOSeparador + archivoLog;

    /**
     * Obtiene el listado con las fuentes.
     *
     * @return Listado de fuentes.
     */
    public static final List<Seleccion> fuentes() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove items, though
        // set still works; each call builds new Seleccion objects. Value and label are the same
        // string. Any name added here needs a matching key in fuentesFisicas.
        return Arrays.asList(new Seleccion("Arial", "Arial"),
                new Seleccion("Arial Black", "Arial Black"),
                new Seleccion("Arial Bold", "Arial Bold"),
                new Seleccion("Arial Bold Italic", "Arial Bold Italic"),
                new Seleccion("Arial Italic", "Arial Italic"),
                new Seleccion("Comic Sans MS", "Comic Sans MS"),
                new Seleccion("Comic Sans MS Bold Courier", "Comic Sans MS Bold Courier"),
                new Seleccion("Courier New", "Courier New"),
                new Seleccion("Courier New Bold", "Courier New Bold"),
                new Seleccion("Courier New Bold Italic", "Courier New Bold Italic"),
                new Seleccion("Courier New Italic", "Courier New Italic"),
                new Seleccion("Estrangelo Edessa", "Estrangelo Edessa"),
                new Seleccion("Franklin Gothic Medium", "Franklin Gothic Medium"),
                new Seleccion("Gautami", "Gautami"),
                new Seleccion("Georgia", "Georgia"),
                new Seleccion("Georgia Bold", "Georgia Bold"),
                new Seleccion("Georgia Bold Italic", "Georgia Bold Italic"),
                new Seleccion("Georgia Italic Impact", "Georgia Italic Impact"),
                new Seleccion("Italic", "Italic"),
                new Seleccion("Latha", "Latha"),
                new Seleccion("Lucida Console", "Lucida Console"),
                new Seleccion("Lucida Sans Unicode", "Lucida Sans Unicode"),
                new Seleccion("MS Serif", "MS Serif"),
                new Seleccion("Microsoft Sans Serif", "Microsoft Sans Serif"),
                new Seleccion("Modern MS Sans Serif", "Modern MS Sans Serif"),
                new Seleccion("Mv Boli", "Mv Boli"),
                new Seleccion("Palatino Linotype", "Palatino Linotype"),
                new Seleccion("Palatino Linotype Bold", "Palatino Linotype Bold"),
                new Seleccion("Palatino Linotype Bold Italic", "Palatino Linotype Bold Italic"),
                new Seleccion("Palatino Linotype Italic", "Palatino Linotype Italic"),
                new Seleccion("Roman", "Roman"),
                new Seleccion("Script", "Script"),
                new Seleccion("Small Fonts", "Small Fonts"),
                new Seleccion("Symbol", "Symbol"),
                new Seleccion("Tahoma", "Tahoma"),
                new Seleccion("Tahoma Bold", "Tahoma Bold"),
                new Seleccion("Times New Roman", "Times New Roman"),
                new Seleccion("Times New Roman Bold", "Times New Roman Bold"),
                new Seleccion("Times New Roman Bold Italic", "Times New Roman Bold Italic"),
                new Seleccion("Times New Roman Italic", "Times New Roman Italic"),
                new Seleccion("Trebuchet MS", "Trebuchet MS"),
                new Seleccion("Trebuchet MS Bold", "Trebuchet MS Bold"),
                new Seleccion("Trebuchet MS Bold Italic", "Trebuchet MS Bold Italic"),
                new Seleccion("Trebuchet MS Italic", "Trebuchet MS Italic"),
                new Seleccion("Tunga", "Tunga"),
                new Seleccion("Verdana", "Verdana"),
                new Seleccion("Verdana Bold", "Verdana Bold"),
                new Seleccion("Verdana Bold Italic Verdana Italic", "Verdana Bold Italic Verdana Italic"),
                new Seleccion("WST_Czech", "WST_Czech"),
                new Seleccion("WST_Engl", "WST_Engl"),
                new Seleccion("WST_Fren", "WST_Fren"),
                new Seleccion("WST_Germ", "WST_Germ"),
                new Seleccion("WST_Ital", "WST_Ital"),
                new Seleccion("WST_Span", "WST_Span"),
                new Seleccion("WST_Swed", "WST_Swed"),
                new Seleccion("Webdings", "Webdings"),
                new Seleccion("WingDings", "WingDings"));
    }

    /**
     * Obtiene el listado de tamaño de la fuente.
     *
     * @return Listado de tamaño de fuente.
     */
    public static final List<Seleccion> tamanofuente() {
        // Sizes are strings, not numbers, and both value and label carry the same text, so a
        // caller needing a number must parse it (e.g. "14" becomes 14). The steps are uneven,
        // rising from 8 up to 72.
        return Arrays.asList(new Seleccion("8", "8"),
                new Seleccion("9", "9"),
                new Seleccion("10", "10"),
                new Seleccion("11", "11"),
                new Seleccion("12", "12"),
                new Seleccion("14", "14"),
                new Seleccion("16", "16"),
                new Seleccion("18", "18"),
                new Seleccion("20", "20"),
                new Seleccion("22", "22"),
                new Seleccion("24", "24"),
                new Seleccion("28", "28"),
                new Seleccion("36", "36"),
                new Seleccion("48", "48"),
                new Seleccion("72", "72"));
    }

    /**
     * Obtiene el listado para la orientación del documento.
     *
     * @return Listado Orientación del documento.
     */
    public static final List<Seleccion> orientacionDocumento() {
        // The value is a code string, "0" for Vertical and "1" for Horizontal, while the label is
        // the text shown to the user.
        return Arrays.asList(new Seleccion("0", "Vertical"),
                new Seleccion("1", "Horizontal"));
    }

    /**
     * Obtiene el listado para el tamaño del documento.
     *
     * @return Tamaño del documento.
     */
    public static final List<Seleccion> tamanoDocumento() {
        // The value is the enum constant itself, not a string, and the label is its descriptive
        // nombre. The listed order LETTER, LEGAL, A4 differs from the enum's declaration order.
        return Arrays.asList(new Seleccion(tamano.LETTER, tamano.LETTER.getNombre()),
                new Seleccion(tamano.LEGAL, tamano.LEGAL.getNombre()),
                new Seleccion(tamano.A4, tamano.A4.getNombre()));
    }

    /**
     * Enum que almacena los diferentes tipos de tamaño en el documento del PDF y su relación
     * con la librería y su nombre.
     *
     * <LI> A4 -->   8.27 x 11.69 pulg.
     * <LI> LEGAL -->   8.5 x 14 pulg.
     * <LI> LETTER -->  8.5 x 11 pulg.
     */
    public enum tamano {
        /**
         * Each constant holds a landscape Page, a tipo equal to the constant's own name (the same
         * key the switch statements below match), and a display label used by tamanoDocumento().
         */
        A4(ar.com.fdvs.dj.domain.constants.Page.Page_A4_Landscape(), "A4", "A4 (8.27 x 11.69 pulg.)"),
        LEGAL(ar.com.fdvs.dj.domain.constants.Page.Page_Legal_Landscape(), "LEGAL", "Oficio (8.5 x 14 pulg.)"),
        LETTER(ar.com.fdvs.dj.domain.constants.Page.Page_Letter_Landscape(), "LETTER", "Carta 8.5 x 11 pulg.");

        /**
         * Tamaño
         */
        Page tamano;

        /**
         * Tipo de tamaño
         */
        String tipo;

        /**
         * Nombre del tamaño
         */
        String nombre;

        /**
         * Constructor
         *
         * @param tamano Tamaño
         * @param tipo   Tipo
         * @param nombre Nombre
         */
        tamano(Page tamano, String tipo, String nombre) {
            // The constructor only stores its three arguments; the Page objects come from the
            // factory calls in the constant declarations above.
            this.tamano = tamano;
            this.tipo = tipo;
            this.nombre = nombre;
        }

        /**
         * Obtiene el tamaño.
         *
         * @return Pagina
         */
        public Page getTamano() {
            return tamano;
        }

        /**
         * Obtiene el tipo.
         *
         * @return Tipo
         */
        public String getTipo() {
            return tipo;
        }

        /**
         * Obtiene el nombre.
         *
         * @return Nombre del tamaño
         */
        public String getNombre() {
            return nombre;
        }
    }

    /**
     * Obtiene el tamaño (orientación horizontal) según el string.
     *
     * @param nombre Nombre del tamaño
     * @return Pagina con el tamaño
     */
    public static Page obtenerTamano(String nombre) {
        // A switch on a String throws NullPointerException when nombre is null. Matching is exact
        // and case-sensitive, so "a4" falls through to the null return. Matching names return the
        // landscape Page stored in the enum, e.g. "LEGAL" gives tamano.LEGAL's
        // Page_Legal_Landscape.
        switch (nombre) {
            case "A4":
                return tamano.A4.getTamano();
            case "LEGAL":
                return tamano.LEGAL.getTamano();
            case "LETTER":
                return tamano.LETTER.getTamano();
        }

        // Any name other than the three keys yields null, which callers must handle.
        return null;
    }

    /**
     * Obtiene la orientación versión (Vertical) según el nombre del tamaño.
     *
     * @param nombre Nombre del tamaño.
     * @return Pagina orientación portrait.
     */
    public static Page obtenerOrientacion(String nombre) {
        // Portrait counterpart of obtenerTamano, taking the same keys: it calls the Page portrait
        // factories directly instead of reading the enum. Null input throws and an unknown name
        // returns null, as in obtenerTamano.
        switch (nombre) {
            case "A4":
                return Page.Page_A4_Portrait();
            case "LEGAL":
                return Page.Page_Legal_Portrait();
            case "LETTER":
                return Page.Page_Letter_Portrait();
        }

        return null;
    }

    /**
     * Obtiene la orientación (vertical o horizontal) según el nombre del tamaño.
     *
     * @param horizontal Es horizontal.
     * @param nombre     Nombre del tamaño.
     * @return Página con orientación.
     */
    public static Page obtenerOrientacion(Boolean horizontal, String nombre) {
        // horizontal is a Boolean, so passing null throws NullPointerException on unboxing. With
        // false the portrait factories apply, e.g. (false, "A4") gives Page_A4_Portrait.
        if (!horizontal)
            switch (nombre) {
                case "A4":
                    return Page.Page_A4_Portrait();
                case "LEGAL":
                    return Page.Page_Legal_Portrait();
                case "LETTER":
                    return Page.Page_Letter_Portrait();
            }
        else
            switch (nombre) {
                // Landscape branch: (true, "LETTER") gives Page_Letter_Landscape, the same kind of
                // page the enum stores.
                case "A4":
                    return Page.Page_A4_Landscape();
                case "LEGAL":
                    return Page.Page_Legal_Landscape();
                case "LETTER":
                    return Page.Page_Letter_Landscape();
            }
        // Both branches fall through to here when the name matches no case, e.g. (true, "Carta")
        // returns null.
        return null;
    }


    /**
     * Nombres de las fuentes fisicas
     */
    public static final Map<String, String> fuentesFisicas = new HashMap<>();

    static {
        // The map field's initializer runs before this block, because static initializers run in
        // textual order, so the map already exists when entries are added. get() on a name missing
        // from the map returns null.
        fuentesFisicas.put("Arial","arial.ttf");
        fuentesFisicas.put("Arial Black","ariblk.ttf");
        fuentesFisicas.put("Arial Bold","arialbd.ttf");
        fuentesFisicas.put("Arial Bold Italic", "arialbi.ttf");
        fuentesFisicas.put("Arial Italic", "ariali.ttf");
        fuentesFisicas.put("Comic Sans MS", "comic.ttf");
        fuentesFisicas.put("Comic Sans MS Bold Courier", "comicbd.ttf");
        fuentesFisicas.put("Courier New", "cour.ttf");
        fuentesFisicas.put("Courier New Bold", "courbd.ttf");
        fuentesFisicas.put("Courier New Bold Italic", "courbi.ttf");
        fuentesFisicas.put("Courier New Italic", "couri.ttf");
        fuentesFisicas.put("Estrangelo Edessa", "estre.ttf");
        fuentesFisicas.put("Franklin Gothic Medium", "framd.ttf");
        fuentesFisicas.put("Gautami", "gautami.ttf");
        fuentesFisicas.put("Georgia", "georgia.ttf");
        fuentesFisicas.put("Georgia Bold", "georgiab.ttf");
        fuentesFisicas.put("Georgia Bold Italic", "georgiaz.ttf");
        // Two display names share one file: "Georgia Bold Italic" and "Georgia Italic Impact" both
        // resolve to georgiaz.ttf.
        fuentesFisicas.put("Georgia Italic Impact", "georgiaz.ttf");
        // The plain "Italic" entry maps to arial.ttf, the same file as "Arial".
        fuentesFisicas.put("Italic", "arial.ttf");
        fuentesFisicas.put("Latha", "latha.ttf");
        fuentesFisicas.put("Lucida Console", "lucon.ttf");
        fuentesFisicas.put("Lucida Sans Unicode", "l_10646.ttf");
        fuentesFisicas.put("MS Serif", "micross.ttf");
        // "MS Serif", "Microsoft Sans Serif" and "Modern MS Sans Serif" all resolve to
        // micross.ttf.
        fuentesFisicas.put("Microsoft Sans Serif", "micross.ttf");
        fuentesFisicas.put("Modern MS Sans Serif", "micross.ttf");
        fuentesFisicas.put("Mv Boli", "mvboli.ttf");
        fuentesFisicas.put("Palatino Linotype", "pala.ttf");
        fuentesFisicas.put("Palatino Linotype Bold", "palab.ttf");
        fuentesFisicas.put("Palatino Linotype Bold Italic", "palabi.ttf");
        fuentesFisicas.put("Palatino Linotype Italic", "palai.ttf");
        fuentesFisicas.put("Roman", "INFROMAN.TTF");
        fuentesFisicas.put("Script", "VLADIMIR.TTF");
        fuentesFisicas.put("Small Fonts", "HARNGTON.TTF");
        fuentesFisicas.put("Symbol", "symbol.ttf");
        fuentesFisicas.put("Tahoma", "tahoma.ttf");
        fuentesFisicas.put("Tahoma Bold", "tahomabd.ttf");
        fuentesFisicas.put("Times New Roman", "times.ttf");
        fuentesFisicas.put("Times New Roman Bold", "timesbd.ttf");
        fuentesFisicas.put("Times New Roman Bold Italic", "timesi.ttf");
        // "Times New Roman Bold Italic" and "Times New Roman Italic" both resolve to timesi.ttf.
        fuentesFisicas.put("Times New Roman Italic", "timesi.ttf");
        fuentesFisicas.put("Trebuchet MS", "trebuc.ttf");
        fuentesFisicas.put("Trebuchet MS Bold", "trebucbd.ttf");
        fuentesFisicas.put("Trebuchet MS Bold Italic", "trebucbi.ttf");
        fuentesFisicas.put("Trebuchet MS Italic", "trebucit.ttf");
        fuentesFisicas.put("Tunga", "tunga.ttf");
        fuentesFisicas.put("Verdana", "verdana.ttf");
        fuentesFisicas.put("Verdana Bold", "verdanab.ttf");
        fuentesFisicas.put("Verdana Bold Italic Verdana Italic", "verdanaz.ttf");
        // Every WST_ entry, from WST_Czech to WST_Swed, resolves to arial.ttf.
        fuentesFisicas.put("WST_Czech", "arial.ttf");
        fuentesFisicas.put("WST_Engl", "arial.ttf");
        fuentesFisicas.put("WST_Fren", "arial.ttf");
        fuentesFisicas.put("WST_Germ", "arial.ttf");
        fuentesFisicas.put("WST_Ital", "arial.ttf");
        fuentesFisicas.put("WST_Span", "arial.ttf");
        fuentesFisicas.put("WST_Swed", "arial.ttf");
        fuentesFisicas.put("Webdings", "webdings.ttf");
        // fuentesFisicas is a public, mutable HashMap, so any code can add to or change these
        // entries after initialization; all 57 keys match the names in fuentes() one for one.
        fuentesFisicas.put("WingDings", "wingding.ttf");
    }

    /**
     * Constructor
     */
    private  Constantes()  {   }
}
