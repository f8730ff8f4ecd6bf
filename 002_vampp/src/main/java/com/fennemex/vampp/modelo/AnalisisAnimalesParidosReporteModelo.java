/*
 * Flat, string-only report row. It has a parametro label and hijo1 to hijo4, and for each of
 * vacas, primerizas, novillas and meta it has a base column plus four numbered ones. Beside these
 * it holds a reference to one AnalisisAnimalesParidosModelo row (padre) and a list of such rows
 * (hijos). Every value is stored and returned exactly as given. Callers fill the columns, and
 * whatever reads the row sees those same strings.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

import java.util.List;

@Data
public class AnalisisAnimalesParidosReporteModelo {

    /**
     * parametro has no numbered siblings, and hijo1 to hijo4 have no unnumbered base column,
     * unlike the four groups below.
     */
    public String parametro;
    public String hijo1;
    public String hijo2;
    public String hijo3;
    public String hijo4;

    /**
     * Each group is one base column and four numbered ones, all public Strings with no default. A
     * column never set therefore reads as null.
     */
    public String vacas;
    public String vacas1;
    public String vacas2;
    public String vacas3;
    public String vacas4;

    public String primerizas;
    public String primerizas1;
    public String primerizas2;
    public String primerizas3;
    public String primerizas4;

    public String novillas;
    public String novillas1;
    public String novillas2;
    public String novillas3;
    public String novillas4;

    public String meta;
    public String meta1;
    public String meta2;
    public String meta3;
    public String meta4;

    /**
     * padre is a single row model and hijos a list of them; setPadre and setHijos store the
     * references passed in, so this report row shares those objects with the code that built them.
     */
    public AnalisisAnimalesParidosModelo padre;
    public List<AnalisisAnimalesParidosModelo> hijos;


    public String getParametro() {
        return parametro;
    }

    public String getHijo1() {
        return hijo1;
    }

    public String getHijo2() {
        return hijo2;
    }

    public String getHijo3() {
        return hijo3;
    }

    public String getHijo4() {
        return hijo4;
    }

    /**
     * Every getter returns its field unchanged, null included; nothing converts text to numbers or
     * substitutes default text.
     */
    public String getVacas() {
        return vacas;
    }

    public String getVacas1() {
        return vacas1;
    }

    public String getVacas2() {
        return vacas2;
    }

    public String getVacas3() {
        return vacas3;
    }

    public String getVacas4() {
        return vacas4;
    }

    public String getPrimerizas() {
        return primerizas;
    }

    public String getPrimerizas1() {
        return primerizas1;
    }

    public String getPrimerizas2() {
        return primerizas2;
    }

    public String getPrimerizas3() {
        return primerizas3;
    }

    public String getPrimerizas4() {
        return primerizas4;
    }

    public String getNovillas() {
        return novillas;
    }

    public String getNovillas1() {
        return novillas1;
    }

    public String getNovillas2() {
        return novillas2;
    }

    public String getNovillas3() {
        return novillas3;
    }

    public String getNovillas4() {
        return novillas4;
    }

    public String getMeta() {
        return meta;
    }

    public String getMeta1() {
        return meta1;
    }

    public String getMeta2() {
        return meta2;
    }

    public String getMeta3() {
        return meta3;
    }

    public String getMeta4() {
        return meta4;
    }

    public AnalisisAnimalesParidosModelo getPadre() {
        return padre;
    }

    public List<AnalisisAnimalesParidosModelo> getHijos() {
        return hijos;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public void setHijo1(String hijo1) {
        this.hijo1 = hijo1;
    }

    public void setHijo2(String hijo2) {
        this.hijo2 = hijo2;
    }

    public void setHijo3(String hijo3) {
        this.hijo3 = hijo3;
    }

    public void setHijo4(String hijo4) {
        this.hijo4 = hijo4;
    }

    public void setVacas(String vacas) {
        this.vacas = vacas;
    }

    public void setVacas1(String vacas1) {
        this.vacas1 = vacas1;
    }

    public void setVacas2(String vacas2) {
        this.vacas2 = vacas2;
    }

    public void setVacas3(String vacas3) {
        this.vacas3 = vacas3;
    }

    public void setVacas4(String vacas4) {
        this.vacas4 = vacas4;
    }

    public void setPrimerizas(String primerizas) {
        this.primerizas = primerizas;
    }

    public void setPrimerizas1(String primerizas1) {
        this.primerizas1 = primerizas1;
    }

    public void setPrimerizas2(String primerizas2) {
        this.primerizas2 = primerizas2;
    }

    public void setPrimerizas3(String primerizas3) {
        this.primerizas3 = primerizas3;
    }

    public void setPrimerizas4(String primerizas4) {
        this.primerizas4 = primerizas4;
    }

    public void setNovillas(String novillas) {
        this.novillas = novillas;
    }

    public void setNovillas1(String novillas1) {
        this.novillas1 = novillas1;
    }

    public void setNovillas2(String novillas2) {
        this.novillas2 = novillas2;
    }

    public void setNovillas3(String novillas3) {
        this.novillas3 = novillas3;
    }

    public void setNovillas4(String novillas4) {
        this.novillas4 = novillas4;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setMeta1(String meta1) {
        this.meta1 = meta1;
    }

    public void setMeta2(String meta2) {
        this.meta2 = meta2;
    }

    public void setMeta3(String meta3) {
        this.meta3 = meta3;
    }

    public void setMeta4(String meta4) {
        this.meta4 = meta4;
    }

    public void setPadre(AnalisisAnimalesParidosModelo padre) {
        this.padre = padre;
    }

    /**
     * The list passed in becomes hijos itself and null is accepted; later additions to that list
     * appear in this row and in its equals and hashCode.
     */
    public void setHijos(List<AnalisisAnimalesParidosModelo> hijos) {
        this.hijos = hijos;
    }
}
