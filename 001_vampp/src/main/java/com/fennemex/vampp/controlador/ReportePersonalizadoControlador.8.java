/*
 * Builds one totals row for a custom report from the report's column definitions and appends it to
 * the rows it is given. totalizar reads the column definitions from the injected column service
 * using idReporte. For each column whose totaliza code is 1, 2 or 3, it makes one pass over the
 * rows. That pass counts the non-null values, sums them, or averages them, and writes the result
 * into the field of a single new ReportePersonalizadoModelo that the column's name selects through
 * a string switch. The service must be injected and idReporte set before totalizar runs. The
 * finished row is added to the very list passed in, and that list is returned.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * Holds the injected column service, the report id that selects the column definitions, and a list
 * field. totalizar uses the first two and works on the list it is given. The import binds the
 * short name Columna to the componentes class, so the entidad class of the same simple name has to
 * be written with its full package name wherever it appears here.
 */
public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Filled in by a javax.inject container rather than by this class, so it is null until
     * injection has happened. totalizar calls it before looking at any row, and on an instance the
     * container never injected that call would throw NullPointerException.
     */
    @Inject
    private ServicioColumna servicioColumna;

    /**
     * Key handed to obtenerPorIdLista to choose which column definitions, and therefore which
     * totals, are computed. Nothing in totalizar assigns it, so it must already hold the report's
     * id when totalizar is called. Being an Integer it can be null, and it is then passed to the
     * service unchanged.
     */
    private Integer idReporte;
    /**
     * Inside totalizar the parameter of the same name shadows this field, so every read and the
     * final add in that method act on the argument, not on this field.
     */
    private List<ReportePersonalizadoModelo> lista;

    /**
     * Each column definition gets fresh accumulators, which one of three passes over every row
     * fills, and the column's name routes values to a matching getter and setter pair. The
     * argument must be a list that supports add. Because the totals row is added to that same
     * list, a second call on it also counts, sums and averages the first totals row. For example,
     * three rows with a non-null raza give "3", and a second call gives "4" because the earlier
     * totals row now holds "3" in raza.
     */
    private List<ReportePersonalizadoModelo> totalizar(List<ReportePersonalizadoModelo> lista) {

        // A single row collects the totals of every column. Each column writes only the field its
        // name selects, so the fields of columns that are not totalized keep whatever a newly
        // built model holds.
        ReportePersonalizadoModelo totalizar = new ReportePersonalizadoModelo();
        // Column definitions come from the service for the current idReporte, and the loop below
        // walks them in the order of the returned list. A null result would make that for-each
        // throw NullPointerException.
        List<com.fennemex.vampp.entidad.Columna> columnas = this.servicioColumna.obtenerPorIdLista(idReporte);
        // Size of the incoming list, taken before the totals row is appended, so it counts only
        // the data rows, e.g. 12 for twelve animals.
        Integer tamLista = lista.size();
        // Text form of that size, e.g. 12 becomes "12".
        String tamlis = tamLista.toString();
        // Each column is handled on its own with its own accumulators. If two definitions carry
        // the same name, the later one writes the same field of the totals row and can replace the
        // earlier column's result.
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            // A zero code means the column gets no total. Any nonzero code other than 1, 2 or 3
            // passes this test but matches none of the three branches below, so that column's
            // field is left as it was.
            if (columna.getTotaliza() != 0) {

                // All accumulators are declared inside the column loop, so every column starts
                // from zero and no sum or count carries over from one column to the next. This one
                // is the running sum for decimal-handled columns in the summing and averaging
                // passes.
                Double sumaDouble = 0.0;
                // Running whole-number sum, used by the summing pass and by the averaging cases
                // that divide inside the case. After unboxing this is int arithmetic, so a sum
                // beyond 2147483647 wraps to a negative value without an error.
                Integer sumaInteger = 0;
                // Holds the latest quotient in the averaging cases that use sumaInteger. Each
                // non-null row overwrites it, so only the value after the last such row reaches
                // the totals row.
                Double Temp = 0.0;
                // Counter for the counting pass. It starts at 0, so a column whose rows are all
                // null is reported as 0, provided the list has at least one row.
                Integer contador = 0;
                // Count of non-null values for the averaging pass, kept as a Double so it can be
                // passed alongside sumaDouble and used as a divisor. It is incremented before
                // every division that uses it, so those divisions never see zero.
                Double cont = 0.0;
                // The column's name selects the case in each switch below. String switches match
                // exactly and are case sensitive, so "Raza" would not reach the "raza" case. A
                // null name would make the switch throw NullPointerException, but only once a row
                // exists, because every switch sits inside the loop over the rows.
                String dato = columna.getNombre();
                // 1: cuenta los valores no nulos de la columna
                if (columna.getTotaliza() == 1) {
                    // In the counting pass the setter runs on every row, whether the value is null
                    // or not, so after the last row it holds the final count. With an empty list
                    // the loop body never runs and the field is not written at all.
                    for (ReportePersonalizadoModelo animal : lista) {
                        // The name does not change inside this loop, so the same case runs for
                        // every row. A name with no case here is skipped on every row.
                        switch (dato) {

                            // Example with three rows whose idUnica values are "A", null and "B":
                            // the counter goes 1, 1, 2, and the field is set to "1", "1" and
                            // finally "2".
                            case "idUnica":
                                if (animal.getIdUnica() != null) {
                                    contador++;
                                }
                                // Integer.toString turns the count into text for this field. When
                                // every row is null the stored text is "0".
                                totalizar.setIdUnica(contador.toString());
                                break;
                            // A row counts as soon as its value is not null, so for a text field
                            // an empty string still counts.
                            case "sexo":
                                if (animal.getSexo() != null) {
                                    contador++;
                                }
                                totalizar.setSexo(contador.toString());
                                break;

                            // Four rows with raza values, one of them null, leave "3" in the
                            // totals row.
                            case "raza":
                                if (animal.getRaza() != null) {
                                    contador++;
                                }
                                totalizar.setRaza(contador.toString());
                                break;
                            case "vendedor":
                                if (animal.getVendedor() != null) {
                                    contador++;
                                }
                                totalizar.setVendedor(contador.toString());
                                break;
                            case "madre":
                                if (animal.getMadre() != null) {
                                    contador++;
                                }
                                totalizar.setMadre(contador.toString());
                                break;
                            case "padre":
                                if (animal.getPadre() != null) {
                                    contador++;
                                }
                                totalizar.setPadre(contador.toString());
                                break;
                            case "toro":
                                if (animal.getToro() != null) {
                                    contador++;
                                }
                                totalizar.setToro(contador.toString());
                                break;
                            case "toroNombre":
                                if (animal.getToroNombre() != null) {
                                    contador++;
                                }
                                totalizar.setToroNombre(contador.toString());
                                break;
                            case "nombre":
                                if (animal.getNombre() != null) {
                                    contador++;
                                }
                                totalizar.setNombre(contador.toString());
                                break;
                            // The count is written as text because this setter receives the String
                            // form, e.g. "7" for seven non-null rows.
                            case "ciio":
                                if (animal.getCiio() != null) {
                                    contador++;
                                }
                                totalizar.setCiio(contador.toString());
                                break;
                            case "fs":
                                if (animal.getFs() != null) {
                                    contador++;
                                }
                                totalizar.setFs(contador.toString());
                                break;
                            case "animal":
                                if (animal.getAnimal() != null) {
                                    contador++;
                                }
                                totalizar.setAnimal(contador.toString());
                                break;

                            case "clasifica":
                                if (animal.getClasifica() != null) {
                                    contador++;
                                }
                                totalizar.setClasifica(contador.toString());
                                break;
                            case "historia":
                                if (animal.getHistoria() != null) {
                                    contador++;
                                }
                                totalizar.setHistoria(contador.toString());
                                break;
                            case "razon":
                                if (animal.getRazon() != null) {
                                    contador++;
                                }
                                totalizar.setRazon(contador.toString());
                                break;
                            case "encaste":
                                if (animal.getEncaste() != null) {
                                    contador++;
                                }
                                totalizar.setEncaste(contador.toString());
                                break;
                            case "encMadre":
                                if (animal.getEncMadre() != null) {
                                    contador++;
                                }
                                totalizar.setEncMadre(contador.toString());
                                break;
                            case "nombreRegistro":
                                if (animal.getNombreRegistro() != null) {
                                    contador++;
                                }
                                totalizar.setNombreRegistro(contador.toString());
                                break;
                            case "registro":
                                if (animal.getRegistro() != null) {
                                    contador++;
                                }
                                totalizar.setRegistro(contador.toString());
                                break;
                            case "registroPadre":
                                if (animal.getRegistroPadre() != null) {
                                    contador++;
                                }
                                totalizar.setRegistroPadre(contador.toString());
                                break;
                            case "registroMadre":
                                if (animal.getRegistroMadre() != null) {
                                    contador++;
                                }
                                totalizar.setRegistroMadre(contador.toString());
                                break;
                            case "selladorInt":
                                if (animal.getSelladorInt() != null) {
                                    contador++;
                                }
                                totalizar.setSelladorInt(contador.toString());
                                break;
                            case "loteAnt":
                                if (animal.getLoteAnt() != null) {
                                    contador++;
                                }
                                totalizar.setLoteAnt(contador.toString());
                                break;
                            case "grupo1":
                                if (animal.getGrupo1() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo1(contador.toString());
                                break;
                            case "grupo2":
                                if (animal.getGrupo2() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo2(contador.toString());
                                break;
                            case "grupo3":
                                if (animal.getGrupo3() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo3(contador.toString());
                                break;
                            case "desparasitante":
                                if (animal.getDesparasitante() != null) {
                                    contador++;
                                }
                                totalizar.setDesparasitante(contador.toString());
                                break;
                            case "antibiotico":
                                if (animal.getAntibiotico() != null) {
                                    contador++;
                                }
                                totalizar.setAntibiotico(contador.toString());
                                break;
                            // Pedigree text fields such as this one are only counted. The summing
                            // and averaging passes have no case for them, so code 2 or 3 on this
                            // column leaves the field untouched.
                            case "tatarabpaterno":
                                if (animal.getTatarabpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setTatarabpaterno(contador.toString());
                                break;
                            case "tratEnf1":
                                if (animal.getTratEnf1() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf1(contador.toString());
                                break;
                            case "tratEnf2":
                                if (animal.getTratEnf2() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf2(contador.toString());
                                break;
                            case "tratEnf3":
                                if (animal.getTratEnf3() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf3(contador.toString());
                                break;
                            case "tratRepro1":
                                if (animal.getTratRepro1() != null) {
                                    contador++;
                                }
                                totalizar.setTratRepro1(contador.toString());
                                break;
                            case "tratRepro2":
                                if (animal.getTratRepro2() != null) {
                                    contador++;
                                }
                                totalizar.setTratRepro2(contador.toString());
                                break;
                            case "bisabpaterno":
                                if (animal.getBisabpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setBisabpaterno(contador.toString());
                                break;

                            case "abpaterno":
                                if (animal.getAbpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setAbpaterno(contador.toString());
                                break;

                            case "tatarabmaterno":
                                if (animal.getTatarabmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setTatarabmaterno(contador.toString());
                                break;
                            case "bisabmaterno":
                                if (animal.getBisabmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setBisabmaterno(contador.toString());
                                break;

                            case "abmaterno":
                                if (animal.getAbmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setAbmaterno(contador.toString());
                                break;
                            // prenez has a case only in this counting pass, so codes 2 and 3
                            // produce no total for it.
                            case "prenez":
                                if (animal.getPrenez() != null) {
                                    contador++;
                                }
                                totalizar.setPrenez(contador.toString());
                                break;
                            case "mvp":
                                if (animal.getMvp() != null) {
                                    contador++;
                                }
                                totalizar.setMvp(contador.toString());
                                break;
                            case "vp":
                                if (animal.getVp() != null) {
                                    contador++;
                                }
                                totalizar.setVp(contador.toString());
                                break;
                            case "pcolor":
                                if (animal.getPcolor() != null) {
                                    contador++;
                                }
                                totalizar.setPcolor(contador.toString());
                                break;
                            // diagnostico is counted only; it has no case in the summing or
                            // averaging passes.
                            case "diagnostico":
                                if (animal.getDiagnostico() != null) {
                                    contador++;
                                }
                                totalizar.setDiagnostico(contador.toString());
                                break;
                            case "codenf":
                                if (animal.getCodenf() != null) {
                                    contador++;
                                }
                                totalizar.setCodenf(contador.toString());
                                break;
                            case "comentarioCompra":
                                if (animal.getComentarioCompra() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioCompra(contador.toString());
                                break;
                            case "comentarioSalida":
                                if (animal.getComentarioSalida() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioSalida(contador.toString());
                                break;
                            case "comentarioEnf":
                                if (animal.getComentarioEnf() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioEnf(contador.toString());
                                break;
                            case "comentarioSeca":
                                if (animal.getComentarioSeca() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioSeca(contador.toString());
                                break;
                            case "comentarioUltserv":
                                if (animal.getComentarioUltserv() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioUltserv(contador.toString());
                                break;
                            case "comentarioParto":
                                if (animal.getComentarioParto() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioParto(contador.toString());
                                break;
                            case "comentarioPa":
                                if (animal.getComentarioPa() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioPa(contador.toString());
                                break;
                            case "comentarioRep":
                                if (animal.getComentarioRep() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioRep(contador.toString());
                                break;
                            case "cs":
                                if (animal.getCs() != null) {
                                    contador++;
                                }
                                totalizar.setCs(contador.toString());
                                break;
                            case "producto":
                                if (animal.getProducto() != null) {
                                    contador++;
                                }
                                totalizar.setProducto(contador.toString());
                                break;
                            case "medVitamina":
                                if (animal.getMedVitamina() != null) {
                                    contador++;
                                }
                                totalizar.setMedVitamina(contador.toString());
                                break;
                            case "vacuna":
                                if (animal.getVacuna() != null) {
                                    contador++;
                                }
                                totalizar.setVacuna(contador.toString());
                                break;

                            case "tatuaje":
                                if (animal.getTatuaje() != null) {
                                    contador++;
                                }
                                totalizar.setTatuaje(contador.toString());

                                break;
                            case "dlote":
                                if (animal.getDlote() != null) {
                                    contador++;
                                }
                                // From here on many numeric fields receive the Integer count
                                // itself rather than its text, e.g. five non-null dlote values
                                // store 5, not "5".
                                totalizar.setDlote(contador);
                                break;
                            case "dpeso":
                                if (animal.getDpeso() != null) {
                                    contador++;
                                }
                                totalizar.setDpeso(contador);
                                break;
                            case "dposparto":
                                if (animal.getDposparto() != null) {
                                    contador++;
                                }
                                totalizar.setDposparto(contador);
                                break;
                            // fu also has cases in the summing and averaging passes, so this
                            // counting case is one of three ways the same field can be filled.
                            // Which one runs depends only on the column's code.
                            case "fu":
                                if (animal.getFu() != null) {
                                    contador++;
                                }
                                totalizar.setFu(contador);
                                break;
                            case "seca":
                                if (animal.getSeca() != null) {
                                    contador++;
                                }
                                totalizar.setSeca(contador);
                                break;
                            case "ra":
                                if (animal.getRa() != null) {
                                    contador++;
                                }
                                totalizar.setRa(contador);
                                break;
                            case "rw":
                                if (animal.getRw() != null) {
                                    contador++;
                                }
                                totalizar.setRw(contador);
                                break;
                            case "ls":
                                if (animal.getLs() != null) {
                                    contador++;
                                }
                                totalizar.setLs(contador);
                                break;
                            case "dc":
                                if (animal.getDc() != null) {
                                    contador++;
                                }
                                totalizar.setDc(contador);
                                break;
                            case "codexamen":
                                if (animal.getCodexamen() != null) {
                                    contador++;
                                }
                                // Unlike its numeric neighbours, codexamen gets its count as text,
                                // e.g. "4".
                                totalizar.setCodexamen(contador.toString());
                                break;
                            // df is counted here, summed as a whole number under code 2, and
                            // averaged through totalizaDouble under code 3. setDf therefore
                            // receives an Integer in two passes and totalizaDouble's result in the
                            // third.
                            case "df":
                                if (animal.getDf() != null) {
                                    contador++;
                                }
                                totalizar.setDf(contador);
                                break;
                            case "gest":
                                if (animal.getGest() != null) {
                                    contador++;
                                }
                                totalizar.setGest(contador);
                                break;
                            case "diagRepro":
                                if (animal.getDiagRepro() != null) {
                                    contador++;
                                }
                                totalizar.setDiagRepro(contador.toString());
                                break;
                            case "fr":
                                if (animal.getFr() != null) {
                                    contador++;
                                }
                                totalizar.setFr(contador);
                                break;
                            case "fl":
                                if (animal.getFl() != null) {
                                    contador++;
                                }
                                totalizar.setFl(contador);
                                break;
                            case "bd":
                                if (animal.getBd() != null) {
                                    contador++;
                                }
                                totalizar.setBd(contador);
                                break;

                            case "bc":
                                if (animal.getBc() != null) {
                                    contador++;
                                }
                                totalizar.setBc(contador);
                                break;
                            case "fa":
                                if (animal.getFa() != null) {
                                    contador++;
                                }
                                totalizar.setFa(contador);
                                break;
                            case "ub":
                                if (animal.getUb() != null) {
                                    contador++;
                                }
                                totalizar.setUb(contador);
                                break;
                            case "ut":
                                if (animal.getUt() != null) {
                                    contador++;
                                }
                                totalizar.setUt(contador);
                                break;
                            case "uh":
                                if (animal.getUh() != null) {
                                    contador++;
                                }
                                totalizar.setUh(contador);
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    contador++;
                                }
                                totalizar.setUd(contador);
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    contador++;
                                }
                                totalizar.setUw(contador);
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    contador++;
                                }
                                totalizar.setUc(contador);
                                break;

                            case "sr":
                                if (animal.getSr() != null) {
                                    contador++;
                                }
                                totalizar.setSr(contador);
                                break;

                            case "st":
                                if (animal.getSt() != null) {
                                    contador++;
                                }
                                totalizar.setSt(contador);
                                break;

                            case "ptada":
                                if (animal.getPtada() != null) {
                                    contador++;
                                }
                                // Double fields receive the count by printing it and parsing it
                                // back: 5 becomes "5" and then 5.0. The text of an Integer always
                                // parses, so the count is stored exactly.
                                totalizar.setPtada(Double.valueOf(contador.toString()));
                                break;

                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtadaConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptal":
                                if (animal.getPtal() != null) {
                                    contador++;
                                }
                                totalizar.setPtal(Double.valueOf(contador.toString()));
                                break;

                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtalConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    contador++;
                                }
                                totalizar.setPtalPerc(Double.valueOf(contador.toString()));
                                break;

                            case "ptap":
                                if (animal.getPtap() != null) {
                                    contador++;
                                }
                                totalizar.setPtap(Double.valueOf(contador.toString()));
                                break;

                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtapConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptas":
                                if (animal.getPtas() != null) {
                                    contador++;
                                }
                                totalizar.setPtas(Double.valueOf(contador.toString()));
                                break;

                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    contador++;
                                }
                                totalizar.setPtacs(Double.valueOf(contador.toString()));
                                break;

                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtacsConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtasConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptavp":
                                if (animal.getPtavp() != null) {
                                    contador++;
                                }
                                totalizar.setPtavp(Double.valueOf(contador.toString()));
                                break;

                            case "ptavpConf":
                                if (animal.getPtavpConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtavpConf(Double.valueOf(contador.toString()));
                                break;

                            case "mptada":
                                if (animal.getMptada() != null) {
                                    contador++;
                                }
                                totalizar.setMptada(Double.valueOf(contador.toString()));
                                break;

                            case "mptal":
                                if (animal.getMptal() != null) {
                                    contador++;
                                }
                                totalizar.setMptal(Double.valueOf(contador.toString()));
                                break;

                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    contador++;
                                }
                                totalizar.setMptalPerc(Double.valueOf(contador.toString()));
                                break;

                            // proteina is counted with the same text-to-Double conversion; its
                            // summing and averaging cases come later.
                            case "proteina":
                                if (animal.getProteina() != null) {
                                    contador++;
                                }
                                totalizar.setProteina(Double.valueOf(contador.toString()));
                                break;

                            case "proteina3":
                                if (animal.getProteina3() != null) {
                                    contador++;
                                }
                                // proteina3 converts with doubleValue instead of going through
                                // text, which gives the same number, e.g. 7 becomes 7.0. proteina3
                                // has no case in the summing or averaging passes.
                                totalizar.setProteina3(contador.doubleValue());
                                break;

                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    contador++;
                                }
                                totalizar.setGrasa(Double.valueOf(contador.toString()));
                                break;

                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    contador++;
                                }
                                totalizar.setEndogamia(Double.valueOf(contador.toString()));
                                break;

                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    contador++;
                                }
                                totalizar.setKgleche(Double.valueOf(contador.toString()));
                                break;

                            case "kgprot":
                                if (animal.getKgprot() != null) {
                                    contador++;
                                }
                                totalizar.setKgprot(Double.valueOf(contador.toString()));
                                break;

                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    contador++;
                                }
                                totalizar.setKgsol(Double.valueOf(contador.toString()));
                                break;

                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    contador++;
                                }
                                totalizar.setKgtot(Double.valueOf(contador.toString()));
                                break;

                            case "precio":
                                if (animal.getPrecio() != null) {
                                    contador++;
                                }
                                totalizar.setPrecio(Double.valueOf(contador.toString()));
                                break;

                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    contador++;
                                }
                                totalizar.setSolidos(Double.valueOf(contador.toString()));
                                break;

                            // Counting valor ignores the amount: rows holding 0.0 and 1500.0 each
                            // add one, and only null rows are skipped.
                            case "valor":
                                if (animal.getValor() != null) {
                                    contador++;
                                }
                                totalizar.setValor(Double.valueOf(contador.toString()));
                                break;

                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    contador++;
                                }
                                totalizar.setUltPeso(Double.valueOf(contador.toString()));
                                break;

                            case "pdc":
                                if (animal.getPdc() != null) {
                                    contador++;
                                }
                                totalizar.setPdc(Double.valueOf(contador.toString()));
                                break;

                            case "kgDia":
                                if (animal.getKgDia() != null) {
                                    contador++;
                                }
                                totalizar.setKgDia(Double.valueOf(contador.toString()));
                                break;

                            case "kgdes":
                                if (animal.getKgdes() != null) {
                                    contador++;
                                }
                                totalizar.setKgdes(Double.valueOf(contador.toString()));
                                break;

                            case "kggrasa":
                                if (animal.getKggrasa() != null) {
                                    contador++;
                                }
                                totalizar.setKggrasa(Double.valueOf(contador.toString()));
                                break;

                            case "kgprotant":
                                if (animal.getKgprotant() != null) {
                                    contador++;
                                }
                                totalizar.setKgprotant(Double.valueOf(contador.toString()));
                                break;

                            case "kgsolant":
                                if (animal.getKgsolant() != null) {
                                    contador++;
                                }
                                totalizar.setKgsolant(Double.valueOf(contador.toString()));
                                break;

                            case "kgcompra":
                                if (animal.getKgcompra() != null) {
                                    contador++;
                                }
                                totalizar.setKgcompra(Double.valueOf(contador.toString()));
                                break;

                            case "kggrasaAnt":
                                if (animal.getKggrasaAnt() != null) {
                                    contador++;
                                }
                                totalizar.setKggrasaAnt(Double.valueOf(contador.toString()));
                                break;

                            case "kgtotant":
                                if (animal.getKgtotant() != null) {
                                    contador++;
                                }
                                totalizar.setKgtotant(Double.valueOf(contador.toString()));
                                break;

                            case "grasa2":
                                if (animal.getGrasa2() != null) {
                                    contador++;
                                }
                                totalizar.setGrasa2(Double.valueOf(contador.toString()));
                                break;

                            case "gandiaria":
                                if (animal.getGandiaria() != null) {
                                    contador++;
                                }
                                // gandiaria and ganprom take the count as an Integer and have no
                                // case in the other two passes.
                                totalizar.setGandiaria(contador);
                                break;

                            case "ganprom":
                                if (animal.getGanprom() != null) {
                                    contador++;
                                }
                                totalizar.setGanprom(contador);
                                break;

                            case "solidos5":
                                if (animal.getSolidos5() != null) {
                                    contador++;
                                }
                                totalizar.setSolidos5(Double.valueOf(contador.toString()));
                                break;

                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    contador++;
                                }
                                totalizar.setKgant1(Double.valueOf(contador.toString()));
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    contador++;
                                }
                                totalizar.setKgant2(Double.valueOf(contador.toString()));
                                break;

                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    contador++;
                                }
                                totalizar.setKgant3(Double.valueOf(contador.toString()));
                                break;

                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    contador++;
                                }
                                totalizar.setKgant4(Double.valueOf(contador.toString()));
                                break;

                            case "pesoPenult":
                                if (animal.getPesoPenult() != null) {
                                    contador++;
                                }
                                totalizar.setPesoPenult(Double.valueOf(contador.toString()));
                                break;

                            case "pesoGanado":
                                if (animal.getPesoGanado() != null) {
                                    contador++;
                                }
                                totalizar.setPesoGanado(Double.valueOf(contador.toString()));
                                break;

                            case "kgPeso1":
                                if (animal.getKgPeso1() != null) {
                                    contador++;
                                }
                                totalizar.setKgPeso1(Double.valueOf(contador.toString()));
                                break;

                            case "pesoNacim":
                                if (animal.getPesoNacim() != null) {
                                    contador++;
                                }
                                totalizar.setPesoNacim(Double.valueOf(contador.toString()));
                                break;

                            case "alturaPost":
                                if (animal.getAlturaPost() != null) {
                                    contador++;
                                }
                                totalizar.setAlturaPost(contador);
                                break;

                            case "amamanta":
                                if (animal.getAmamanta() != null) {
                                    contador++;
                                }
                                // amamanta is counted as text, e.g. "2" for two non-null rows.
                                totalizar.setAmamanta(contador.toString());
                                break;

                            case "mer":
                                if (animal.getMer() != null) {
                                    contador++;
                                }
                                totalizar.setMer(Double.valueOf(contador.toString()));
                                break;

                            case "mmer":
                                if (animal.getMmer() != null) {
                                    contador++;
                                }
                                totalizar.setMmer(Double.valueOf(contador.toString()));
                                break;

                            // Counting cCorporal ignores the amount; only null rows are skipped.
                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    contador++;
                                }
                                totalizar.setCCorporal(Double.valueOf(contador.toString()));
                                break;

                            case "edad":
                                if (animal.getEdad() != null) {
                                    contador++;
                                }
                                totalizar.setEdad(Double.valueOf(contador.toString()));
                                break;

                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    contador++;
                                }
                                totalizar.setEdadDestete(Double.valueOf(contador.toString()));
                                break;

                            case "edadpp":
                                if (animal.getEdadpp() != null) {
                                    contador++;
                                }
                                totalizar.setEdadpp(Double.valueOf(contador.toString()));
                                break;

                            case "edadps":
                                if (animal.getEdadps() != null) {
                                    contador++;
                                }
                                totalizar.setEdadps(Double.valueOf(contador.toString()));
                                break;

                            case "celos":
                                if (animal.getCelos() != null) {
                                    contador++;
                                }
                                // setCelos receives an Integer here and in the summing pass, and a
                                // BigDecimal in the averaging pass.
                                totalizar.setCelos(contador);
                                break;

                            case "altura":
                                if (animal.getAltura() != null) {
                                    contador++;
                                }
                                // setAltura receives an Integer here and in the summing pass, and
                                // a BigDecimal in the averaging pass, so its parameter must accept
                                // both, through overloads or a common supertype.
                                totalizar.setAltura(contador);
                                break;

                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    contador++;
                                }
                                totalizar.setCelSom(contador);
                                break;

                            // lote is counted here, but the summing and averaging passes have an
                            // empty case for it, so codes 2 and 3 never write the lote total.
                            case "lote":
                                if (animal.getLote() != null) {
                                    contador++;
                                }
                                totalizar.setLote(contador.toString());
                                break;

                            case "dserv":
                                if (animal.getDserv() != null) {
                                    contador++;
                                }
                                totalizar.setDserv(contador);
                                break;

                            case "ptag":
                                if (animal.getPtag() != null) {
                                    contador++;
                                }
                                totalizar.setPtag(Double.valueOf(contador.toString()));
                                break;

                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtagConf(Double.valueOf(contador.toString()));
                                break;

                            case "dlac":
                                if (animal.getDlac() != null) {
                                    contador++;
                                }
                                totalizar.setDlac(contador);
                                break;

                            case "iep":
                                if (animal.getIep() != null) {
                                    contador++;
                                }
                                totalizar.setIep(contador);
                                break;

                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    contador++;
                                }
                                totalizar.setIntservant(contador);
                                break;

                            case "kg305Ant":
                                if (animal.getKg305Ant() != null) {
                                    contador++;
                                }
                                // kg305Ant stores its count as a Double, while kg305 just below
                                // stores an Integer.
                                totalizar.setKg305Ant(Double.valueOf(contador.toString()));
                                break;
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    contador++;
                                }
                                // kg305 takes an Integer count here, while under code 3 the same
                                // setter takes a BigDecimal.
                                totalizar.setKg305(contador);
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    contador++;
                                }
                                totalizar.setLac(contador);
                                break;
                            case "lacAnt":
                                if (animal.getLacAnt() != null) {
                                    contador++;
                                }
                                totalizar.setLacAnt(contador);
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    contador++;
                                }
                                totalizar.setServ(contador);
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    contador++;
                                }
                                totalizar.setPartoServ(contador);
                                break;

                            case "eic":
                                if (animal.getEic() != null) {
                                    contador++;
                                }
                                // eic is counted as text, e.g. "0" when the list has rows but none
                                // carries an eic value.
                                totalizar.setEic(contador.toString());
                                break;

                            case "vrel":
                                if (animal.getVrel() != null) {
                                    contador++;
                                }
                                totalizar.setVrel(contador);
                                break;

                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    contador++;
                                }
                                totalizar.setVrelm(contador);
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    contador++;
                                }
                                totalizar.setTp(contador);
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    contador++;
                                }
                                totalizar.setTl(contador);
                                break;

                            case "rl":
                                if (animal.getRl() != null) {
                                    contador++;
                                }
                                totalizar.setRl(contador);
                                break;

                            case "destino":
                                if (animal.getDestino() != null) {
                                    contador++;
                                }
                                totalizar.setDestino(contador.toString());
                                break;

                            case "inseminador":
                                if (animal.getInseminador() != null) {
                                    contador++;
                                }
                                totalizar.setInseminador(contador.toString());
                                break;

                            case "parto1erServ":
                                if (animal.getParto1erServ() != null) {
                                    contador++;
                                }
                                // Last counting case. parto1erServ is only counted, with the count
                                // parsed to a Double, e.g. 2 becomes 2.0.
                                totalizar.setParto1erServ(Double.valueOf(contador.toString()));
                                break;
                        }
                    }
                }
                // 2: suma los valores de la columna
                if (columna.getTotaliza() == 2) {

                    // In the summing pass, whole-number fields call their setter only when a value
                    // is present, so a column whose rows are all null is never written. Decimal
                    // fields call the setter on every row, so in the same situation they store
                    // 0.0, as long as the list has at least one row.
                    for (ReportePersonalizadoModelo animal : lista) {
                        // Only names listed in this switch are summed. Text columns such as raza
                        // or madre have no case here, so code 2 on them leaves the totals row
                        // unchanged.
                        switch (dato) {

                            // Example: st values 2, null and 5 store 2 after the first row, skip
                            // the null row, and store 7 after the third.
                            case "st":
                                if (animal.getSt() != null) {
                                    // The null check above keeps the unboxing in += from throwing
                                    // NullPointerException on a missing value.
                                    sumaInteger += animal.getSt();
                                    // Writing inside the if makes the field follow the partial sum
                                    // row by row. The final value is the sum of all non-null st
                                    // values.
                                    totalizar.setSt(sumaInteger);
                                }
                                break;
                            case "sr":
                                if (animal.getSr() != null) {
                                    sumaInteger += animal.getSr();
                                    totalizar.setSr(sumaInteger);
                                }
                                break;

                            // bd and the other short-named whole-number fields below share this
                            // pattern. Each adds into the same sumaInteger, which is fresh for
                            // every column.
                            case "bd":
                                if (animal.getBd() != null) {
                                    sumaInteger += animal.getBd();
                                    totalizar.setBd(sumaInteger);
                                }
                                break;

                            case "df":
                                if (animal.getDf() != null) {
                                    sumaInteger += animal.getDf();
                                    totalizar.setDf(sumaInteger);
                                }
                                break;

                            case "ra":
                                if (animal.getRa() != null) {
                                    sumaInteger += animal.getRa();
                                    totalizar.setRa(sumaInteger);
                                }
                                break;

                            case "rw":
                                if (animal.getRw() != null) {
                                    sumaInteger += animal.getRw();
                                    totalizar.setRw(sumaInteger);
                                }
                                break;

                            case "ls":
                                if (animal.getLs() != null) {
                                    sumaInteger += animal.getLs();
                                    totalizar.setLs(sumaInteger);
                                }
                                break;

                            case "dc":
                                if (animal.getDc() != null) {
                                    sumaInteger += animal.getDc();
                                    totalizar.setDc(sumaInteger);
                                }
                                break;

                            case "fa":
                                if (animal.getFa() != null) {
                                    sumaInteger += animal.getFa();
                                    totalizar.setFa(sumaInteger);
                                }
                                break;

                            case "fu":
                                if (animal.getFu() != null) {
                                    sumaInteger += animal.getFu();
                                    totalizar.setFu(sumaInteger);
                                }
                                break;

                            case "uh":
                                if (animal.getUh() != null) {
                                    sumaInteger += animal.getUh();
                                    totalizar.setUh(sumaInteger);
                                }
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    sumaInteger += animal.getUw();
                                    totalizar.setUw(sumaInteger);
                                }
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    sumaInteger += animal.getUc();
                                    totalizar.setUc(sumaInteger);
                                }
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    sumaInteger += animal.getUd();
                                    totalizar.setUd(sumaInteger);
                                }
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    sumaInteger += animal.getTp();
                                    totalizar.setTp(sumaInteger);
                                }
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    sumaInteger += animal.getTl();
                                    totalizar.setTl(sumaInteger);
                                }
                                break;
                            case "rl":
                                if (animal.getRl() != null) {
                                    sumaInteger += animal.getRl();
                                    totalizar.setRl(sumaInteger);
                                }
                                break;
                            case "ut":
                                if (animal.getUt() != null) {
                                    sumaInteger += animal.getUt();
                                    totalizar.setUt(sumaInteger);
                                }
                                break;
                            case "fr":
                                if (animal.getFr() != null) {
                                    sumaInteger += animal.getFr();
                                    totalizar.setFr(sumaInteger);
                                }
                                break;
                            case "fl":
                                if (animal.getFl() != null) {
                                    sumaInteger += animal.getFl();
                                    totalizar.setFl(sumaInteger);
                                }
                                break;
                            case "ub":
                                if (animal.getUb() != null) {
                                    sumaInteger += animal.getUb();
                                    totalizar.setUb(sumaInteger);
                                }
                                break;
                            case "bc":
                                if (animal.getBc() != null) {
                                    sumaInteger += animal.getBc();
                                    totalizar.setBc(sumaInteger);
                                }
                                break;

                            // Decimal sum kept to one decimal place. The running total is rounded
                            // after every addition, not once at the end. Example: 12.34 becomes
                            // 12.3, then 12.3 plus 10.06 gives 22.36, which rounds to 22.4.
                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    sumaDouble += animal.getKgant1();
                                    // new BigDecimal(double) takes the exact binary value of the
                                    // sum, not its shortest printed form. A NaN or infinite value
                                    // makes this constructor throw NumberFormatException.
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // HALF_UP sends a tie away from zero: 2.25, which a double
                                    // holds exactly, becomes 2.3, and -2.25 becomes -2.3.
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    // The rounded value replaces the running sum, so the next row
                                    // adds to the rounded figure.
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                // This sits outside the null check, so with at least one row it
                                // stores a value on every row, and 0.0 when every kgant1 is null.
                                totalizar.setKgant1(sumaDouble);
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    sumaDouble += animal.getKgant2();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant2(sumaDouble);
                                break;

                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    sumaDouble += animal.getKgant3();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant3(sumaDouble);
                                break;

                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    sumaDouble += animal.getKgant4();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant4(sumaDouble);
                                break;

                            // Two decimal places for this and most later decimal columns. The
                            // exact binary value is what gets rounded, so 2.675 held in a double
                            // is slightly below 2.675 and rounds to 2.67, not 2.68.
                            case "mptada":
                                if (animal.getMptada() != null) {
                                    sumaDouble += animal.getMptada();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // Scale 2 with HALF_UP: 0.1 plus 0.2 gives
                                    // 0.30000000000000004, which rounds to 0.30 and is stored back
                                    // as 0.3.
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMptada(sumaDouble);
                                break;

                            case "mptal":
                                if (animal.getMptal() != null) {
                                    sumaDouble += animal.getMptal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                // Even when no mptal value is present, this setter runs for each
                                // row and stores the unchanged running total.
                                totalizar.setMptal(sumaDouble);
                                break;

                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    sumaDouble += animal.getMptalPerc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                totalizar.setMptalPerc(sumaDouble);
                                break;

                            // ptada is summed with its decimals here, while the averaging pass
                            // truncates each ptada to a whole number first, so the two codes work
                            // from different inputs for the same field.
                            case "ptada":
                                if (animal.getPtada() != null) {
                                    sumaDouble += animal.getPtada();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                totalizar.setPtada(sumaDouble);
                                break;

                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    sumaDouble += animal.getPtadaConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtadaConf(sumaDouble);
                                break;

                            case "ptag":
                                if (animal.getPtag() != null) {
                                    sumaDouble += animal.getPtag();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtag(sumaDouble);
                                break;
                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    sumaDouble += animal.getPtagConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtagConf(sumaDouble);
                                break;
                            // Example: ptal 1.005 and 2.0. As a double, 1.005 is just below 1.005,
                            // so the first step stores 1.0, and the second stores 3.0.
                            case "ptal":
                                if (animal.getPtal() != null) {
                                    sumaDouble += animal.getPtal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtal(sumaDouble);
                                break;
                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    sumaDouble += animal.getPtalConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtalConf(sumaDouble);
                                break;
                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    sumaDouble += animal.getPtalPerc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtalPerc(sumaDouble);
                                break;
                            case "ptap":
                                if (animal.getPtap() != null) {
                                    sumaDouble += animal.getPtap();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtap(sumaDouble);
                                break;
                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    sumaDouble += animal.getPtapConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtapConf(sumaDouble);
                                break;
                            case "ptas":
                                if (animal.getPtas() != null) {
                                    sumaDouble += animal.getPtas();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtas(sumaDouble);
                                break;
                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    sumaDouble += animal.getPtacs();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtacs(sumaDouble);
                                break;
                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    sumaDouble += animal.getPtacsConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtacsConf(sumaDouble);
                                break;
                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    sumaDouble += animal.getPtasConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtasConf(sumaDouble);
                                break;
                            // proteina is summed here; proteina3 has no case in this pass.
                            case "proteina":
                                if (animal.getProteina() != null) {
                                    sumaDouble += animal.getProteina();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setProteina(sumaDouble);
                                break;
                            case "mer":
                                if (animal.getMer() != null) {
                                    sumaDouble += animal.getMer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMer(sumaDouble);
                                break;
                            case "mmer":
                                if (animal.getMmer() != null) {
                                    sumaDouble += animal.getMmer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMmer(sumaDouble);
                                break;
                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    sumaDouble += animal.getUltPeso();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setUltPeso(sumaDouble);
                                break;

                            // valor sums to two decimals here. In the averaging pass valor takes a
                            // different path from the other decimal columns.
                            case "valor":
                                if (animal.getValor() != null) {
                                    sumaDouble += animal.getValor();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setValor(sumaDouble);
                                break;
                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    sumaDouble += animal.getSolidos();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setSolidos(sumaDouble);
                                break;
                            // Example: precio 19.5, null and 5.25 leave 19.5, 19.5 and finally
                            // 24.75 in the field.
                            case "precio":
                                if (animal.getPrecio() != null) {
                                    sumaDouble += animal.getPrecio();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPrecio(sumaDouble);
                                break;
                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    sumaDouble += animal.getKgtot();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgtot(sumaDouble);
                                break;
                            // kgleche keeps one decimal, e.g. 10.25 first rounds to 10.3, and
                            // adding 5.0 then stores 15.3.
                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    sumaDouble += animal.getKgleche();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgleche(sumaDouble);
                                break;
                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    sumaDouble += animal.getEndogamia();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEndogamia(sumaDouble);
                                break;
                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    sumaDouble += animal.getGrasa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setGrasa(sumaDouble);
                                break;
                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    sumaDouble += animal.getEdadDestete();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEdadDestete(sumaDouble);
                                break;
                            case "edad":
                                if (animal.getEdad() != null) {
                                    sumaDouble += animal.getEdad();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEdad(sumaDouble);
                                break;
                            // cCorporal rounds to one decimal in this pass but to two decimals in
                            // the averaging pass.
                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    sumaDouble += animal.getCCorporal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setCCorporal(sumaDouble);
                                break;
                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    sumaDouble += animal.getKgsol();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgsol(sumaDouble);
                                break;
                            // altura is summed as a whole number here, while the same field gets a
                            // BigDecimal in the averaging pass.
                            case "altura":
                                if (animal.getAltura() != null) {
                                    sumaInteger += animal.getAltura();
                                    totalizar.setAltura(sumaInteger);
                                }
                                break;

                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    sumaInteger += animal.getCelSom();
                                    totalizar.setCelSom(sumaInteger);
                                }
                                break;
                            // lote has a case that does nothing, so a lote column with code 2 is
                            // left as the new row holds it.
                            case "lote":
                                break;
                            // dserv and the fields after it follow the whole-number pattern: they
                            // add into sumaInteger and write only when a value is present.
                            case "dserv":
                                if (animal.getDserv() != null) {
                                    sumaInteger += animal.getDserv();
                                    totalizar.setDserv(sumaInteger);
                                }
                                break;
                            case "dlac":
                                if (animal.getDlac() != null) {
                                    sumaInteger += animal.getDlac();
                                    totalizar.setDlac(sumaInteger);
                                }
                                break;
                            case "iep":
                                if (animal.getIep() != null) {
                                    sumaInteger += animal.getIep();
                                    totalizar.setIep(sumaInteger);
                                }
                                break;
                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    sumaInteger += animal.getIntservant();
                                    totalizar.setIntservant(sumaInteger);
                                }
                                break;
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    sumaInteger += animal.getKg305();
                                    totalizar.setKg305(sumaInteger);
                                }
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    sumaInteger += animal.getLac();
                                    totalizar.setLac(sumaInteger);
                                }
                                break;
                            // Example: celos values 1, 2 and 2 store 1, 3 and finally 5.
                            case "celos":
                                if (animal.getCelos() != null) {
                                    sumaInteger += animal.getCelos();
                                    totalizar.setCelos(sumaInteger);
                                }
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    sumaInteger += animal.getServ();
                                    totalizar.setServ(sumaInteger);
                                }
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    sumaInteger += animal.getPartoServ();
                                    totalizar.setPartoServ(sumaInteger);
                                }
                                break;
                            case "vrel":
                                if (animal.getVrel() != null) {
                                    sumaInteger += animal.getVrel();
                                    totalizar.setVrel(sumaInteger);
                                }
                                break;
                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    sumaInteger += animal.getVrelm();
                                    totalizar.setVrelm(sumaInteger);
                                }
                                break;
                        }
                    }
                }
                // 3: promedio de los valores de la columna
                if (columna.getTotaliza() == 3) {

                    // In the averaging pass, columns handled with sumaDouble call totalizaDouble
                    // on every row and keep the last result. Columns handled with sumaInteger
                    // divide inside the case and write only on rows that have a value. valor
                    // divides in place.
                    for (ReportePersonalizadoModelo animal : lista) {
                        // A DecimalFormat with the pattern "#.00" is built anew for each row. That
                        // pattern prints exactly two decimals and no leading zero, e.g. 0.5 as
                        // ".50".
                        DecimalFormat df = new DecimalFormat("#.00");
                        // Reset to an empty string on every row, so nothing in it carries from one
                        // row to the next.
                        String formateador = "";
                        // Names without a case here, including every text column, get no average.
                        switch (dato) {

                            // Trace for st values 3, null and 4: row one calls totalizaDouble(3.0,
                            // 1.0), row two repeats those arguments, and row three passes (7.0,
                            // 2.0). That last result is what setSt keeps.
                            case "st":
                                if (animal.getSt() != null) {
                                    // cont grows only on non-null values, so nulls add neither to
                                    // the sum nor to the count.
                                    cont++;
                                    // The Integer value is unboxed and widened to double before
                                    // being added to the Double sum.
                                    sumaDouble += animal.getSt();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // The running sum is rounded to two decimals after each
                                    // addition, as in the summing pass.
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                // Runs even on a null row. While no value has been seen,
                                // totalizaDouble receives a sum of 0.0 and a count of 0.0. setSt
                                // takes an Integer in the other two passes, so it must accept both
                                // that and whatever totalizaDouble returns.
                                totalizar.setSt(totalizaDouble(sumaDouble, cont));
                                break;

                            case "sr":
                                if (animal.getSr() != null) {
                                    cont++;
                                    sumaDouble += animal.getSr();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setSr(totalizaDouble(sumaDouble, cont));
                                break;

                            case "bd":
                                if (animal.getBd() != null) {
                                    cont++;
                                    sumaDouble += animal.getBd();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setBd(totalizaDouble(sumaDouble, cont));
                                break;

                            case "df":
                                if (animal.getDf() != null) {
                                    cont++;
                                    sumaDouble += animal.getDf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setDf(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ra":
                                if (animal.getRa() != null) {
                                    cont++;
                                    sumaDouble += animal.getRa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRa(totalizaDouble(sumaDouble, cont));
                                break;

                            case "rw":
                                if (animal.getRw() != null) {
                                    cont++;
                                    sumaDouble += animal.getRw();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRw(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ls":
                                if (animal.getLs() != null) {
                                    cont++;
                                    sumaDouble += animal.getLs();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setLs(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fa":
                                if (animal.getFa() != null) {
                                    cont++;
                                    sumaDouble += animal.getFa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFa(totalizaDouble(sumaDouble, cont));
                                break;

                            // fu, uh, uw and the other whole-number fields in this stretch use the
                            // decimal path through totalizaDouble, unlike the altura group further
                            // down, which divides inside the case.
                            case "fu":
                                if (animal.getFu() != null) {
                                    cont++;
                                    sumaDouble += animal.getFu();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFu(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uh":
                                if (animal.getUh() != null) {
                                    cont++;
                                    sumaDouble += animal.getUh();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUh(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    cont++;
                                    sumaDouble += animal.getUw();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUw(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    cont++;
                                    sumaDouble += animal.getUc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    cont++;
                                    sumaDouble += animal.getUd();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUd(totalizaDouble(sumaDouble, cont));
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    cont++;
                                    sumaDouble += animal.getTp();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setTp(totalizaDouble(sumaDouble, cont));
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    cont++;
                                    sumaDouble += animal.getTl();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setTl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "rl":
                                if (animal.getRl() != null) {
                                    cont++;
                                    sumaDouble += animal.getRl();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ut":
                                if (animal.getUt() != null) {
                                    cont++;
                                    sumaDouble += animal.getUt();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUt(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fr":
                                if (animal.getFr() != null) {
                                    cont++;
                                    sumaDouble += animal.getFr();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFr(totalizaDouble(sumaDouble, cont));
                                break;

                            case "dc":
                                if (animal.getDc() != null) {
                                    cont++;
                                    sumaDouble += animal.getDc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setDc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "bc":
                                if (animal.getBc() != null) {
                                    cont++;
                                    sumaDouble += animal.getBc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setBc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fl":
                                if (animal.getFl() != null) {
                                    cont++;
                                    sumaDouble += animal.getFl();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ub":
                                if (animal.getUb() != null) {
                                    cont++;
                                    sumaDouble += animal.getUb();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUb(totalizaDouble(sumaDouble, cont));
                                break;

                            // proteina is averaged through totalizaDouble, with its running sum
                            // rounded to two decimals.
                            case "proteina":
                                if (animal.getProteina() != null) {
                                    cont++;
                                    sumaDouble += animal.getProteina();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setProteina(totalizaDouble(sumaDouble, cont));
                                break;
                            // valor is the one decimal column here that divides in place instead
                            // of calling totalizaDouble. The running value is divided by the count
                            // and kept, so the next row adds its amount to the divided figure.
                            // Example with 10.0 and 20.0: row one stores 10.0, and row two
                            // computes (10.0 + 20.0) / 2 = 15.0.
                            case "valor":
                                if (animal.getValor() != null) {
                                    cont++;
                                    sumaDouble += animal.getValor();
                                    // cont was incremented just above, so the divisor is at least
                                    // 1.
                                    sumaDouble = sumaDouble / cont;
                                    // Only the stored value is rounded to two decimals; sumaDouble
                                    // keeps the unrounded quotient, e.g. 3.3333333333333335 is
                                    // stored as 3.33 while sumaDouble keeps the longer value.
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    // Inside the null check, so a valor column whose rows are all
                                    // null is not written at all.
                                    totalizar.setValor(montoTotal.doubleValue());
                                }
                                break;
                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    cont++;
                                    sumaDouble += animal.getSolidos();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setSolidos(totalizaDouble(sumaDouble, cont));
                                break;
                            case "precio":
                                if (animal.getPrecio() != null) {
                                    cont++;
                                    sumaDouble += animal.getPrecio();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setPrecio(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgtot();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setKgtot(totalizaDouble(sumaDouble, cont));
                                break;
                            // kgleche keeps its running sum to one decimal, as in the summing
                            // pass, while most other columns here use two.
                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgleche();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setKgleche(totalizaDouble(sumaDouble, cont));
                                break;
                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    cont++;
                                    sumaDouble += animal.getEndogamia();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEndogamia(totalizaDouble(sumaDouble, cont));
                                break;

                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    cont++;
                                    sumaDouble += animal.getGrasa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setGrasa(totalizaDouble(sumaDouble, cont));
                                break;
                            // In this pass kgant1 through kgant4 round the running sum to two
                            // decimals, while the summing pass rounds them to one, so the same
                            // column carries different precision under codes 2 and 3.
                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant1();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant1(totalizaDouble(sumaDouble, cont));
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant2();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant2(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant3();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant3(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant4();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant4(totalizaDouble(sumaDouble, cont));
                                break;
                            case "mmer":
                                if (animal.getMmer() != null) {
                                    cont++;
                                    sumaDouble += animal.getMmer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMmer(totalizaDouble(sumaDouble, cont));
                                break;
                            case "mer":
                                if (animal.getMer() != null) {
                                    cont++;
                                    sumaDouble += animal.getMer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMer(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgsol();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgsol(totalizaDouble(sumaDouble, cont));
                                break;
                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    cont++;
                                    sumaDouble += animal.getUltPeso();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUltPeso(totalizaDouble(sumaDouble, cont));
                                break;
                            // cCorporal rounds its running sum to two decimals here.
                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    cont++;
                                    sumaDouble += animal.getCCorporal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setCCorporal(totalizaDouble(sumaDouble, cont));
                                break;
                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    cont++;
                                    sumaDouble += animal.getEdadDestete();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEdadDestete(totalizaDouble(sumaDouble, cont));
                                break;
                            case "edad":
                                if (animal.getEdad() != null) {
                                    cont++;
                                    sumaDouble += animal.getEdad();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEdad(totalizaDouble(sumaDouble, cont));
                                break;
                            // From here on, whole-number columns divide immediately and hand a
                            // BigDecimal to the setter. The field is written only when the row has
                            // a value, so a column whose rows are all null keeps its initial
                            // state.
                            case "altura":
                                if (animal.getAltura() != null) {
                                    cont++;

                                    // sumaInteger is never rounded; it grows by exact whole
                                    // numbers.
                                    sumaInteger += animal.getAltura();
                                    // An Integer divided by a Double is a floating division after
                                    // unboxing, so 305 / 2.0 gives 152.5, not 152.
                                    Temp = sumaInteger / cont;
                                    // The exact quotient is rounded to two decimals with HALF_UP:
                                    // 152.5 becomes 152.50, and 100 / 3.0 becomes 33.33.
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    // setAltura receives the BigDecimal itself here, and an
                                    // Integer in the other passes.
                                    totalizar.setAltura(montoTotal);
                                }
                                break;
                            // As in the summing pass, lote does nothing here.
                            case "lote":
                                break;

                            // Example: celSom 200, null and 300 store 200.00 after row one,
                            // nothing on row two, and 250.00 after row three.
                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    cont++;

                                    sumaInteger += animal.getCelSom();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setCelSom(montoTotal);
                                }
                                break;

                            case "dserv":
                                if (animal.getDserv() != null) {
                                    cont++;

                                    sumaInteger += animal.getDserv();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setDserv(montoTotal);
                                }
                                break;

                            case "dlac":
                                if (animal.getDlac() != null) {
                                    cont++;

                                    sumaInteger += animal.getDlac();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setDlac(montoTotal);
                                }
                                break;

                            case "iep":
                                if (animal.getIep() != null) {
                                    cont++;

                                    sumaInteger += animal.getIep();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setIep(montoTotal);
                                }
                                break;
                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    cont++;

                                    sumaInteger += animal.getIntservant();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setIntservant(montoTotal);
                                }
                                break;
                            // Example: kg305 values 7000 and 7001 give 14001 / 2.0 = 7000.5,
                            // stored as 7000.50.
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    cont++;

                                    sumaInteger += animal.getKg305();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setKg305(montoTotal);
                                }
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    cont++;

                                    sumaInteger += animal.getLac();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setLac(montoTotal);
                                }
                                break;
                            case "celos":
                                if (animal.getCelos() != null) {
                                    cont++;

                                    sumaInteger += animal.getCelos();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setCelos(montoTotal);
                                }
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    cont++;

                                    sumaInteger += animal.getServ();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setServ(montoTotal);
                                }
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    cont++;

                                    sumaInteger += animal.getPartoServ();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPartoServ(montoTotal);
                                }
                                break;
                            case "vrel":
                                if (animal.getVrel() != null) {
                                    cont++;

                                    sumaInteger += animal.getVrel();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setVrel(montoTotal);
                                }
                                break;
                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    cont++;

                                    sumaInteger += animal.getVrelm();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setVrelm(montoTotal);
                                }
                                break;
                            // From here on, decimal columns are averaged on whole parts only:
                            // intValue drops the fraction before summing. Example: mptada 2.9 and
                            // 3.9 add as 2 and 3, so the stored average is 2.5.
                            case "mptada":
                                if (animal.getMptada() != null) {
                                    cont++;

                                    // intValue truncates toward zero, so -1.7 contributes -1 and
                                    // 0.99 contributes 0.
                                    sumaInteger += animal.getMptada().intValue();
                                    // The division is floating because cont is a Double: 5 / 2.0
                                    // gives 2.5.
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    // The rounded BigDecimal is turned back into a double for this
                                    // setter, whereas the altura group stores the BigDecimal
                                    // itself.
                                    totalizar.setMptada(montoTotal.doubleValue());
                                }
                                break;
                            case "mptal":
                                if (animal.getMptal() != null) {
                                    cont++;

                                    sumaInteger += animal.getMptal().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setMptal(montoTotal.doubleValue());
                                }
                                break;
                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    cont++;

                                    sumaInteger += animal.getMptalPerc().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setMptalPerc(montoTotal.doubleValue());
                                }
                                break;
                            // ptada's summing case keeps decimals, but this case sums whole parts
                            // only, e.g. ptada 1.5 and 1.5 average to 1.0 here.
                            case "ptada":
                                if (animal.getPtada() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtada().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtada(montoTotal.doubleValue());
                                }
                                break;
                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtadaConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtadaConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptag":
                                if (animal.getPtag() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtag().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtag(montoTotal.doubleValue());
                                }
                                break;
                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtagConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtagConf(montoTotal.doubleValue());
                                }
                                break;
                            // Example: ptal -0.5 and 0.5 both truncate to 0, so the stored average
                            // is 0.0.
                            case "ptal":
                                if (animal.getPtal() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtal().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtal(montoTotal.doubleValue());
                                }
                                break;
                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtalConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtalConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtalPerc().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtalPerc(montoTotal.doubleValue());
                                }
                                break;
                            case "ptap":
                                if (animal.getPtap() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtap().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtap(montoTotal.doubleValue());
                                }
                                break;
                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtapConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtapConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptas":
                                if (animal.getPtas() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtas().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtas(montoTotal.doubleValue());
                                }
                                break;
                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtacs().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtacs(montoTotal.doubleValue());
                                }
                                break;
                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtacsConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtacsConf(montoTotal.doubleValue());
                                }
                                break;
                            // Last averaging case. A ptasConf column whose rows are all null is
                            // never written, because the setter sits inside the null check.
                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtasConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtasConf(montoTotal.doubleValue());
                                }
                                break;
                        }

                    }
                }

            }
        }

        // The totals row goes at the end of the caller's own list, after all data rows. An
        // unmodifiable list would throw UnsupportedOperationException here, as the List.add
        // contract allows.
        lista.add(totalizar);
        // Returns the same list object it received, now one element longer, not a copy.
        return lista;
    }
}
