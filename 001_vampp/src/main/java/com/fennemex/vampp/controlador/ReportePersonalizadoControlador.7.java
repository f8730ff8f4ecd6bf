/*
 * Filters a list of animal report rows against the filter text stored on a report's column
 * definitions and removes the rows those filters select. filtros fetches the columns once, then
 * for each animal and each column it reads the first or second filter text and splits it into an
 * operand and a numeric operator code. It then passes the column's value to a comparison helper
 * for that value's type, chosen by the column name. Ids of rows where a helper returns true are
 * collected, and eliminaAnimales then removes those rows from the same list object that was passed
 * in. Several decimal columns are also rewritten on the models through setearDouble while they are
 * being filtered.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.util.Util;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * JavaFX controller whose filtering logic works on the rows it is given. filtros keeps its
 * collected ids in a local list, so one call never sees ids gathered by another.
 */
public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Supplies the column definitions of a report, including each column's name and its two filter
     * texts. filtros uses it before anything else, so injection must be complete before any
     * filtering runs.
     */
    @Inject
    private ServicioColumna servicioColumna;
    /**
     * Receives each exception caught in filtros, after its stack trace has been printed.
     */
    @Inject
    private Util util;

    private List<ReportePersonalizadoModelo> lista;
    /**
     * Package-private field, separate from the local variable of the same name declared in
     * filtros. That method's result never passes through this field.
     */
    List<ReportePersonalizadoModelo> listaTemp;

    /**
     * Returns listaAnimales without the rows whose id was collected by any filtered column.
     * idenFiltro picks which filter text of each column applies: 1 for the first and 2 for the
     * second. A true result from a filtrar helper marks a row for removal, so the helpers decide
     * whether a row meeting the condition stays or goes. The list is changed in place and is also
     * the object returned. Exceptions raised while one animal is evaluated are printed and logged
     * rather than thrown, and the scan moves on.
     */
    private List<ReportePersonalizadoModelo> filtros(List<ReportePersonalizadoModelo> listaAnimales, Integer idReporte, Integer idenFiltro) {
        // Fetched once and reused for every animal. This call sits before the try, so an exception
        // from the service leaves the method without being logged here. A null result makes the
        // column loop throw inside the per-animal catch, once for each animal.
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
        // Ids of rows to remove. An id is added once per matching column, so an animal selected by
        // three columns appears three times; eliminaAnimales handles those repeats.
        List<String> codAnimales = new ArrayList<>();
        // Raw filter text of the current column with its operator still attached, such as "<=10".
        String filtroPor1;
        // Operand left once the operator is cut off: "10" for "<=10".
        String filtro1;
        // Operator code from 1 to 8, as listed inside the column loop, or 0 when no operator is
        // recognised.
        Integer numFiltro;
        Number datoAnimal;
        Number dato;
        String datoString;
        // Holds the setearDouble result for decimal columns, so the same value is both written
        // back on the model and compared.
        Double datoDouble;
        try {
            // Rows are only collected here, not removed. Deleting from listaAnimales while this
            // for-each walks it would break the iteration, so removal runs after the loop ends.
            for (ReportePersonalizadoModelo animal : listaAnimales) {
                // Per-animal try. Whatever one animal throws stops only the columns left for that
                // animal.
                try {
                // Each column of the report is checked against the current animal, and the filters
                // of different columns act as independent reasons for removal. A single true
                // result from any column is enough.
                for (com.fennemex.vampp.entidad.Columna columna : columnas) {
                    //No=  -> 1
                    //No[  -> 2
                    //Menor o igual = 3   <=
                    //Mayor o igual = 4   >=
                    //Menor = 5           <
                    //Mayor = 6           >
                    //Igual = 7           =
                    //Contiene = 8        [
                    filtroPor1 = columna.getFiltro1();
                    // idenFiltro is an Integer compared with ==, which unboxes it, so a null value
                    // throws here inside the per-animal try. A missing filter text becomes "",
                    // which the check further down treats as no filter at all.
                    if (idenFiltro == 1) {
                        filtroPor1 = columna.getFiltro1() != null ? columna.getFiltro1() : "";
                    } else if (idenFiltro == 2) {
                        // For idenFiltro 2 the second filter text is used instead. For any other
                        // value, filtroPor1 keeps the first filter text read above, without null
                        // being replaced by "".
                        filtroPor1 = columna.getFiltro2() != null ? columna.getFiltro2() : "";
                    }
                    // Reset for each column so the operand and code of the previous column never
                    // carry into this one. When no operator matches, they stay "" and 0.
                    filtro1 = "";
                    numFiltro = 0;
                    datoAnimal = null;
                    dato = null;
                    datoString = null;
                    datoDouble = null;

                    // Order matters because the tests use contains. "No=" and "No[" come first
                    // since they also contain "=" and "[". The two-character "<=" and ">=" come
                    // before "<", ">" and "=", which they contain. Example: "<=10" fails the first
                    // two tests, matches "<=", and yields operand "10" with code 3. Had "<" been
                    // tested first, the operand would have been "=10".
                    if (filtroPor1.contains("No=")) {
                        // substring drops a fixed number of leading characters equal to the
                        // operator's length, so the operator is expected at the start. "No=ABC"
                        // gives "ABC" with code 1.
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 1;
                    } else if (filtroPor1.contains("No[")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 2;
                    } else if (filtroPor1.contains("<=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 3;
                    } else if (filtroPor1.contains(">=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 4;
                    } else if (filtroPor1.contains("<")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 5;
                    } else if (filtroPor1.contains(">")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 6;
                    } else if (filtroPor1.contains("=")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 7;
                    } else if (filtroPor1.contains("[")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 8;
                    }
                    // Only the raw text is tested here, not the parse result. A non-empty text
                    // with no recognised operator, such as "ABC", still reaches the helpers with
                    // operand "" and code 0. Empty text, including a missing filter turned into
                    // "", skips the column.
                    if (!filtroPor1.equals("")) {
                        // Dispatch is by exact, case-sensitive column name. A name that no case
                        // lists adds nothing, since there is no default branch. Each case picks
                        // its helper by the value's type: filtrarString, filtrarInteger,
                        // filtrarDouble or filtrarFecha.
                        switch (columna.getNombre()) {
                            // Text columns pass the getter's value as it is, which may be null,
                            // together with the operand and code. For eic with filter "No=ABC",
                            // the call is filtrarString(eic, "ABC", 1).
                            case "eic":
                                if (filtrarString(animal.getEic(), filtro1, numFiltro)) {
                                    // Adding the id marks the whole animal for removal. The
                                    // remaining columns are still checked and can add the same id
                                    // again.
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // As in every text case, nothing is written back to the model; only
                            // the decimal cases change the animal.
                            case "lote":
                                if (filtrarString(animal.getLote(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Date columns are the only ones that also receive filtroPor1, the
                            // full text with its operator, besides the operand and code. For ">=X"
                            // the helper gets ">=X", "X" and 4.
                            case "ultpesa":
                                if (filtrarFecha(filtroPor1, animal.getUltpesa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nombre":
                                if (filtrarString(animal.getNombre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatuaje":
                                if (filtrarString(animal.getTatuaje(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pcolor":
                                if (filtrarString(animal.getPcolor(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "sexo":
                                if (filtrarString(animal.getSexo(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // The labels Padre and Madre start with a capital letter, unlike most
                            // labels. A column name must match that spelling exactly for its
                            // filter to run.
                            case "Padre":
                                if (filtrarString(animal.getPadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "Madre":
                                if (filtrarString(animal.getMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "idUnica":
                                if (filtrarString(animal.getIdUnica(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ciio":
                                if (filtrarString(animal.getCiio(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Decimal columns run the getter through setearDouble before
                            // comparing. The result is stored back on the animal only when the
                            // original value was not null, so a null field stays null on the model
                            // while the helper still receives whatever setearDouble returns for
                            // null. The stored change stays on the shared model whether the animal
                            // is later removed or kept.
                            case "edadpp":
                                datoDouble = this.setearDouble(animal.getEdadpp());
                                // The null test is on the original getter, not on datoDouble, so
                                // it decides whether the model is written at all.
                                if (animal.getEdadpp() != null) {
                                    animal.setEdadpp(datoDouble);
                                }
                                // The comparison uses the value returned by setearDouble, so a
                                // filter on this column is checked against that result rather than
                                // the raw field.
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // edadDestete uses the one-argument setearDouble, as edadpp does.
                            // Other decimal columns pass 2 as a second argument, and each column
                            // keeps the overload shown in its own case.
                            case "edadDestete":
                                datoDouble = this.setearDouble(animal.getEdadDestete());
                                if (animal.getEdadDestete() != null) {
                                    animal.setEdadDestete(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // destete is a date column, so it also takes filtroPor1 alongside the
                            // operand and code.
                            case "destete":
                                if (filtrarFecha(filtroPor1, animal.getDestete(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgdes":
                                datoDouble = this.setearDouble(animal.getKgdes());
                                if (animal.getKgdes() != null) {
                                    animal.setKgdes(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Whole-number columns pass the getter straight to filtrarInteger,
                            // with no conversion and no write-back.
                            case "altura":
                                if (filtrarInteger(animal.getAltura(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "alturaPost":
                                if (filtrarInteger(animal.getAlturaPost(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // amamanta and antibiotico are text columns placed between
                            // whole-number columns. They go through filtrarString and leave the
                            // model unchanged.
                            case "amamanta":
                                if (filtrarString(animal.getAmamanta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "antibiotico":
                                if (filtrarString(animal.getAntibiotico(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // bc through uw form a run of whole-number columns. Each passes its
                            // getter to filtrarInteger unchanged, so a null field reaches the
                            // helper as null.
                            case "bc":
                                if (filtrarInteger(animal.getBc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bd":
                                if (filtrarInteger(animal.getBd(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dc":
                                if (filtrarInteger(animal.getDc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "df":
                                if (filtrarInteger(animal.getDf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fa":
                                if (filtrarInteger(animal.getFa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fl":
                                if (filtrarInteger(animal.getFl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fr":
                                if (filtrarInteger(animal.getFr(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fu":
                                if (filtrarInteger(animal.getFu(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // fs is stored as text but filtered as a number built from its first
                            // two characters. "12AB" gives "12" and then 12, which is compared
                            // through filtrarInteger. A null fs leaves numFs null, and the helper
                            // receives that null.
                            case "fs":
                                // These locals are declared in the switch block, so their names
                                // stay taken for every case after this one.
                                String fsnum = null;
                                Integer numFs = null;
                                if (animal.getFs() != null) {
                                    String sFs = animal.getFs();
                                    // A value shorter than two characters, or not starting with
                                    // two digits, throws here. That exception ends only this
                                    // animal's evaluation in the catch below.
                                    fsnum = sFs.substring(0, 2);
                                    numFs = Integer.valueOf(fsnum);
                                }
                                // Nothing is written back for fs; the model keeps its original
                                // text.
                                if (filtrarInteger(numFs, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ls":
                                if (filtrarInteger(animal.getLs(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ra":
                                if (filtrarInteger(animal.getRa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "rl":
                                if (filtrarInteger(animal.getRl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "rw":
                                if (filtrarInteger(animal.getRw(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "sr":
                                if (filtrarInteger(animal.getSr(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "st":
                                if (filtrarInteger(animal.getSt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tl":
                                if (filtrarInteger(animal.getTl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tp":
                                if (filtrarInteger(animal.getTp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ub":
                                if (filtrarInteger(animal.getUb(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uc":
                                if (filtrarInteger(animal.getUc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ud":
                                if (filtrarInteger(animal.getUd(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uh":
                                if (filtrarInteger(animal.getUh(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ut":
                                if (filtrarInteger(animal.getUt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uw":
                                if (filtrarInteger(animal.getUw(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // clasificada is a date while the next label, clasifica, is text. The
                            // two differ by one letter and use different helpers.
                            case "clasificada":
                                if (filtrarFecha(filtroPor1, animal.getClasificada(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "clasifica":
                                if (filtrarString(animal.getClasifica(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // fechaCc is a date. The decimal cCorporal right after it is a
                            // separate column with its own filter.
                            case "fechaCc":
                                if (filtrarFecha(filtroPor1, animal.getFechaCc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // cCorporal is read through getCCorporal and written through
                            // setCCorporal, using the one-argument setearDouble.
                            case "cCorporal":
                                datoDouble = this.setearDouble(animal.getCCorporal());
                                if (animal.getCCorporal() != null) {
                                    animal.setCCorporal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioPa":
                                if (filtrarString(animal.getComentarioPa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // abierta and partoEsp are dates and get the full filter text. toro
                            // and toroNombre that follow are text.
                            case "abierta":
                                if (filtrarFecha(filtroPor1, animal.getAbierta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "partoEsp":
                                if (filtrarFecha(filtroPor1, animal.getPartoEsp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "toro":
                                if (filtrarString(animal.getToro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "toroNombre":
                                if (filtrarString(animal.getToroNombre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // From ptada onward, a run of decimal columns calls setearDouble with
                            // 2 as its second argument. Write-back and comparison follow the same
                            // rule as edadpp.
                            case "ptada":
                                datoDouble = this.setearDouble(animal.getPtada(), 2);
                                if (animal.getPtada() != null) {
                                    animal.setPtada(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Each Conf column is a field of its own, handled by the same pattern
                            // with the argument 2.
                            case "ptadaConf":
                                datoDouble = this.setearDouble(animal.getPtadaConf(), 2);
                                if (animal.getPtadaConf() != null) {
                                    animal.setPtadaConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptag":

                                datoDouble = this.setearDouble(animal.getPtag(), 2);
                                if (animal.getPtag() != null) {
                                    animal.setPtag(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptagConf":
                                datoDouble = this.setearDouble(animal.getPtagConf(), 2);
                                if (animal.getPtagConf() != null) {
                                    animal.setPtagConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptal":
                                datoDouble = this.setearDouble(animal.getPtal(), 2);
                                if (animal.getPtal() != null) {
                                    animal.setPtal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptalConf":
                                datoDouble = this.setearDouble(animal.getPtalConf(), 2);
                                if (animal.getPtalConf() != null) {
                                    animal.setPtalConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptalPerc":
                                datoDouble = this.setearDouble(animal.getPtalPerc(), 2);
                                if (animal.getPtalPerc() != null) {
                                    animal.setPtalPerc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptap":
                                datoDouble = this.setearDouble(animal.getPtap(), 2);
                                if (animal.getPtap() != null) {
                                    animal.setPtap(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptapConf":
                                datoDouble = this.setearDouble(animal.getPtapConf(), 2);
                                if (animal.getPtapConf() != null) {
                                    animal.setPtapConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptas":
                                datoDouble = this.setearDouble(animal.getPtas(), 2);
                                if (animal.getPtas() != null) {
                                    animal.setPtas(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptacs":
                                datoDouble = this.setearDouble(animal.getPtacs(), 2);
                                if (animal.getPtacs() != null) {
                                    animal.setPtacs(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptacsConf":
                                datoDouble = this.setearDouble(animal.getPtacsConf(), 2);
                                if (animal.getPtacsConf() != null) {
                                    animal.setPtacsConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptasConf":
                                datoDouble = this.setearDouble(animal.getPtasConf(), 2);
                                if (animal.getPtasConf() != null) {
                                    animal.setPtasConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptavp":
                                datoDouble = this.setearDouble(animal.getPtavp(), 2);
                                if (animal.getPtavp() != null) {
                                    animal.setPtavp(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptavpConf":
                                datoDouble = this.setearDouble(animal.getPtavpConf(), 2);
                                if (animal.getPtavpConf() != null) {
                                    animal.setPtavpConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // fechaPta is a date column in the middle of the decimal run, so it
                            // goes through filtrarFecha with the full filter text.
                            case "fechaPta":
                                if (filtrarFecha(filtroPor1, animal.getFechaPta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mer":
                                // Called without the this prefix; it is the same method as in the
                                // other cases.
                                datoDouble = setearDouble(animal.getMer(), 2);
                                if (animal.getMer() != null) {
                                    animal.setMer(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // vp and mvp are text columns, so comparisons on them go through
                            // filtrarString even though the neighbouring columns are decimals.
                            case "vp":
                                if (filtrarString(animal.getVp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptada":
                                datoDouble = this.setearDouble(animal.getMptada(), 2);
                                if (animal.getMptada() != null) {
                                    animal.setMptada(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptal":
                                datoDouble = this.setearDouble(animal.getMptal(), 2);
                                if (animal.getMptal() != null) {
                                    animal.setMptal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mmer":
                                datoDouble = this.setearDouble(animal.getMmer(), 2);
                                if (animal.getMmer() != null) {
                                    animal.setMmer(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptalPerc":
                                datoDouble = this.setearDouble(animal.getMptalPerc(), 2);
                                if (animal.getMptalPerc() != null) {
                                    animal.setMptalPerc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mvp":
                                if (filtrarString(animal.getMvp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // grasa2 uses the one-argument setearDouble, while grasa further down
                            // passes 2. They are separate columns and each keeps its own call.
                            case "grasa2":
                                datoDouble = this.setearDouble(animal.getGrasa2());
                                if (animal.getGrasa2() != null) {
                                    animal.setGrasa2(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // kg305 is a whole-number column, with no setearDouble and no
                            // write-back, unlike the kg columns around it.
                            case "kg305":
                                if (filtrarInteger(animal.getKg305(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgDia":
                                datoDouble = this.setearDouble(animal.getKgDia());
                                if (animal.getKgDia() != null) {
                                    animal.setKgDia(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kggrasa":
                                datoDouble = this.setearDouble(animal.getKggrasa());
                                if (animal.getKggrasa() != null) {
                                    animal.setKggrasa(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // kggrasaAnt and kgprot use the one-argument setearDouble, like
                            // kggrasa before them.
                            case "kggrasaAnt":
                                datoDouble = this.setearDouble(animal.getKggrasaAnt());
                                if (animal.getKggrasaAnt() != null) {
                                    animal.setKggrasaAnt(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgprot":
                                datoDouble = this.setearDouble(animal.getKgprot());
                                if (animal.getKgprot() != null) {
                                    animal.setKgprot(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // kgsol and kgtot pass 2, while kgsolant and kgtotant use the
                            // one-argument call. Changing one of a pair does not change the other.
                            case "kgsol":
                                datoDouble = this.setearDouble(animal.getKgsol(), 2);
                                if (animal.getKgsol() != null) {
                                    animal.setKgsol(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgsolant":
                                datoDouble = this.setearDouble(animal.getKgsolant());
                                if (animal.getKgsolant() != null) {
                                    animal.setKgsolant(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgtot":
                                datoDouble = this.setearDouble(animal.getKgtot(), 2);
                                if (animal.getKgtot() != null) {
                                    animal.setKgtot(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgtotant":
                                datoDouble = this.setearDouble(animal.getKgtotant());
                                if (animal.getKgtotant() != null) {
                                    animal.setKgtotant(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "proteina3":
                                datoDouble = this.setearDouble(animal.getProteina3());
                                if (animal.getProteina3() != null) {
                                    animal.setProteina3(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "solidos5":
                                datoDouble = this.setearDouble(animal.getSolidos5());
                                if (animal.getSolidos5() != null) {
                                    animal.setSolidos5(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // The disease columns that follow are text, except fechaEnf, which is
                            // a date and receives the full filter text.
                            case "comentarioEnf":
                                if (filtrarString(animal.getComentarioEnf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fechaEnf":
                                if (filtrarFecha(filtroPor1, animal.getFechaEnf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "diagnostico":
                                if (filtrarString(animal.getDiagnostico(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "codenf":
                                if (filtrarString(animal.getCodenf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf1":
                                if (filtrarString(animal.getTratEnf1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf2":
                                if (filtrarString(animal.getTratEnf2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf3":
                                if (filtrarString(animal.getTratEnf3(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // vrelm, and vrel further down, are whole-number columns compared
                            // through filtrarInteger.
                            case "vrelm":
                                if (filtrarInteger(animal.getVrelm(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grasa":
                                datoDouble = this.setearDouble(animal.getGrasa(), 2);
                                if (animal.getGrasa() != null) {
                                    animal.setGrasa(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgleche":
                                datoDouble = this.setearDouble(animal.getKgleche(), 2);
                                if (animal.getKgleche() != null) {
                                    animal.setKgleche(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pdc":
                                datoDouble = this.setearDouble(animal.getPdc());
                                if (animal.getPdc() != null) {
                                    animal.setPdc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "proteina":
                                datoDouble = this.setearDouble(animal.getProteina(), 2);
                                if (animal.getProteina() != null) {
                                    animal.setProteina(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "solidos":
                                datoDouble = this.setearDouble(animal.getSolidos(), 2);
                                if (animal.getSolidos() != null) {
                                    animal.setSolidos(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vrel":
                                if (filtrarInteger(animal.getVrel(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // The four kgant columns share one pattern: one-argument setearDouble,
                            // write-back when the field is not null, then filtrarDouble.
                            case "kgant1":
                                datoDouble = this.setearDouble(animal.getKgant1());
                                if (animal.getKgant1() != null) {
                                    animal.setKgant1(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant2":
                                datoDouble = this.setearDouble(animal.getKgant2());
                                if (animal.getKgant2() != null) {
                                    animal.setKgant2(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant3":
                                datoDouble = this.setearDouble(animal.getKgant3());
                                if (animal.getKgant3() != null) {
                                    animal.setKgant3(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant4":
                                datoDouble = this.setearDouble(animal.getKgant4());
                                if (animal.getKgant4() != null) {
                                    animal.setKgant4(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioSalida":
                                if (filtrarString(animal.getComentarioSalida(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // salida is a date, so it also takes filtroPor1. comentarioSalida just
                            // above it is text.
                            case "salida":
                                if (filtrarFecha(filtroPor1, animal.getSalida(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // valor and precio use setearDouble with 2, while kgcompra between
                            // them uses the one-argument call.
                            case "valor":
                                datoDouble = this.setearDouble(animal.getValor(), 2);
                                if (animal.getValor() != null) {
                                    animal.setValor(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "destino":
                                if (filtrarString(animal.getDestino(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "razon":
                                if (filtrarString(animal.getRazon(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // compra is a date, while kgcompra below is a decimal that is
                            // rewritten on the model before its comparison.
                            case "compra":
                                if (filtrarFecha(filtroPor1, animal.getCompra(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vendedor":
                                if (filtrarString(animal.getVendedor(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioCompra":
                                if (filtrarString(animal.getComentarioCompra(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgcompra":
                                datoDouble = this.setearDouble(animal.getKgcompra());
                                if (animal.getKgcompra() != null) {
                                    animal.setKgcompra(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "precio":
                                datoDouble = this.setearDouble(animal.getPrecio(), 2);
                                if (animal.getPrecio() != null) {
                                    animal.setPrecio(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // codexamen, diagRepro and comentarioRep are text, while examen after
                            // them is a date handled by filtrarFecha.
                            case "codexamen":
                                if (filtrarString(animal.getCodexamen(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "diagRepro":
                                if (filtrarString(animal.getDiagRepro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioRep":
                                if (filtrarString(animal.getComentarioRep(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "examen":
                                if (filtrarFecha(filtroPor1, animal.getExamen(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratRepro1":
                                if (filtrarString(animal.getTratRepro1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratRepro2":
                                if (filtrarString(animal.getTratRepro2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioSeca":
                                if (filtrarString(animal.getComentarioSeca(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // dlac, dlote, dpeso and dserv are whole-number columns and reach
                            // filtrarInteger unchanged.
                            case "dlac":
                                if (filtrarInteger(animal.getDlac(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "servicio":
                                if (filtrarFecha(filtroPor1, animal.getServicio(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "secado":
                                if (filtrarFecha(filtroPor1, animal.getSecado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "selladorInt":
                                if (filtrarString(animal.getSelladorInt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dlote":
                                if (filtrarInteger(animal.getDlote(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "loteAnt":
                                if (filtrarString(animal.getLoteAnt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // fechaPesa is a date, while gandiaria and ganprom after it are whole
                            // numbers.
                            case "fechaPesa":
                                if (filtrarFecha(filtroPor1, animal.getFechaPesa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dpeso":
                                if (filtrarInteger(animal.getDpeso(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "gandiaria":
                                if (filtrarInteger(animal.getGandiaria(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ganprom":
                                if (filtrarInteger(animal.getGanprom(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // pesoPenult, pesoGanado, kgPeso1, ultPeso and pesoNacim all use the
                            // one-argument setearDouble with write-back.
                            case "pesoPenult":
                                datoDouble = this.setearDouble(animal.getPesoPenult());
                                if (animal.getPesoPenult() != null) {
                                    animal.setPesoPenult(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pesoGanado":
                                datoDouble = this.setearDouble(animal.getPesoGanado());
                                if (animal.getPesoGanado() != null) {
                                    animal.setPesoGanado(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgPeso1":
                                datoDouble = this.setearDouble(animal.getKgPeso1());
                                if (animal.getKgPeso1() != null) {
                                    animal.setKgPeso1(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultPeso":
                                datoDouble = this.setearDouble(animal.getUltPeso());
                                if (animal.getUltPeso() != null) {
                                    animal.setUltPeso(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pesoNacim":
                                datoDouble = this.setearDouble(animal.getPesoNacim());
                                if (animal.getPesoNacim() != null) {
                                    animal.setPesoNacim(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "historia":
                                if (filtrarString(animal.getHistoria(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // destetada and parto are date columns. parto1erServ and partoServ
                            // below are whole-number columns despite the shared prefix.
                            case "destetada":
                                if (filtrarFecha(filtroPor1, animal.getDestetada(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "parto":
                                if (filtrarFecha(filtroPor1, animal.getParto(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "parto1erServ":
                                if (filtrarInteger(animal.getParto1erServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "partoServ":
                                if (filtrarInteger(animal.getPartoServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioParto":
                                if (filtrarString(animal.getComentarioParto(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "gest":
                                if (filtrarInteger(animal.getGest(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "serv":
                                if (filtrarInteger(animal.getServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "celos":
                                if (filtrarInteger(animal.getCelos(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioUltserv":
                                if (filtrarString(animal.getComentarioUltserv(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dserv":
                                if (filtrarInteger(animal.getDserv(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "inseminador":
                                if (filtrarString(animal.getInseminador(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "intservant":
                                if (filtrarInteger(animal.getIntservant(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "celoEsperado":
                                if (filtrarFecha(filtroPor1, animal.getCeloEsperado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultcelo":
                                if (filtrarFecha(filtroPor1, animal.getUltcelo(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // The ultima and ultimo columns are dates, each followed by a text
                            // column. Each column of a pair is filtered independently of the
                            // other.
                            case "ultimaDesparasitacion":
                                if (filtrarFecha(filtroPor1, animal.getUltimaDesparasitacion(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "desparasitante":
                                if (filtrarString(animal.getDesparasitante(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultimaVacunacion":
                                if (filtrarFecha(filtroPor1, animal.getUltimaVacunacion(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vacuna":
                                if (filtrarString(animal.getVacuna(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultimoMedVitamina":
                                if (filtrarFecha(filtroPor1, animal.getUltimoMedVitamina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "medVitamina":
                                if (filtrarString(animal.getMedVitamina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "desteteEsperado":
                                if (filtrarFecha(filtroPor1, animal.getDesteteEsperado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "secadoEsp":
                                if (filtrarFecha(filtroPor1, animal.getSecadoEsp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // listaDesde, and vence, termina and empieza further down, are date
                            // columns that get the full filter text.
                            case "listaDesde":
                                if (filtrarFecha(filtroPor1, animal.getListaDesde(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "encaste":
                                if (filtrarString(animal.getEncaste(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nombreRegistro":
                                if (filtrarString(animal.getNombreRegistro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registro":
                                if (filtrarString(animal.getRegistro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registroMadre":
                                if (filtrarString(animal.getRegistroMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "encMadre":
                                if (filtrarString(animal.getEncMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registroPadre":
                                if (filtrarString(animal.getRegistroPadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vence":
                                if (filtrarFecha(filtroPor1, animal.getVence(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "termina":
                                if (filtrarFecha(filtroPor1, animal.getTermina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "empieza":
                                if (filtrarFecha(filtroPor1, animal.getEmpieza(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // grupo1, grupo2 and grupo3 are separate text columns; a filter on one
                            // never looks at the others.
                            case "grupo1":
                                if (filtrarString(animal.getGrupo1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grupo2":
                                if (filtrarString(animal.getGrupo2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grupo3":
                                if (filtrarString(animal.getGrupo3(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // endogamia is the last decimal column and uses the argument 2.
                            case "endogamia":
                                datoDouble = this.setearDouble(animal.getEndogamia(), 2);
                                if (animal.getEndogamia() != null) {
                                    animal.setEndogamia(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "abmaterno":
                                if (filtrarString(animal.getAbmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bisabmaterno":
                                if (filtrarString(animal.getBisabmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // iep sits among the pedigree text columns but is a whole number and
                            // goes through filtrarInteger.
                            case "iep":
                                if (filtrarInteger(animal.getIep(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatarabmaterno":
                                if (filtrarString(animal.getTatarabmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "abpaterno":
                                if (filtrarString(animal.getAbpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bisabpaterno":
                                if (filtrarString(animal.getBisabpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatarabpaterno":
                                if (filtrarString(animal.getTatarabpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "prenez":
                                if (filtrarString(animal.getPrenez(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // celSom is the last label. A column with any other name falls out of
                            // the switch and leaves its animal untouched for that column.
                            case "celSom":
                                if (filtrarInteger(animal.getCelSom(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                        }
                    }
                }
                } catch (Exception ex) {
                    // An exception stops only this animal's remaining columns; the scan goes on
                    // with the next animal. The stack trace is printed and the error is also
                    // handed to util.guardarError. Ids collected before the failure are still
                    // removed below.
                    ex.printStackTrace();
                    util.guardarError(ex);
                }
            }
        } catch (Exception ex) {
            // Any exception outside one animal's evaluation stops the loop; animals not yet
            // reached are not evaluated. The stack trace is printed and the error is also handed
            // to util.guardarError. Ids collected before the failure are still removed below.
            ex.printStackTrace();
            util.guardarError(ex);
        }
        // An empty id list returns listaAnimales directly. Otherwise eliminaAnimales edits that
        // same list, so both branches return the object the caller passed in, with the selected
        // rows gone in the second case.
        if (!codAnimales.isEmpty()) {
            // This local listaTemp shadows the field of the same name, which is left as it was.
            List<ReportePersonalizadoModelo> listaTemp = eliminaAnimales(listaAnimales, codAnimales);
            return listaTemp;
        } else {
            return listaAnimales;
        }
    }

    /**
     * Removes, for each id in order, the first row whose id equals it, and returns the list it was
     * given. Work grows with the number of ids times the list size, since each id starts a fresh
     * scan. Example: ids A, A, B on rows A, B, C remove A, then find no further A, then remove B,
     * leaving C.
     */
    private List<ReportePersonalizadoModelo> eliminaAnimales(List<ReportePersonalizadoModelo> lista, List<String> ids) {
        // Plain reference assignment, so every removal below changes the caller's list. This is
        // what lets filtros return its argument itself.
        List<ReportePersonalizadoModelo> listaTemp = lista;
        for (String id : ids) {
            for (ReportePersonalizadoModelo temp : listaTemp) {
                // A row whose getId returns null throws here. This method runs outside the try
                // blocks of filtros, so that exception reaches the caller of filtros.
                if (temp.getId().equals(id)) {
                    // remove(Object) deletes the first element that equals temp under the model's
                    // equals.
                    listaTemp.remove(temp);
                    // The break is needed because the for-each must not take another step over the
                    // changed list, which with a fail-fast list such as ArrayList throws
                    // ConcurrentModificationException. It also means one id entry removes at most
                    // one row.
                    break;
                }
            }
        }
        // The same object as lista, now without the removed rows.
        return listaTemp;
    }

}
