/*
 * Serves a fixed table of weight-curve rows for two breed codes, "H" and "J". Every query goes
 * through filtrar, which filters the private FILAS list with a predicate and rebuilds each match
 * with fila, so callers can change the returned objects without touching the table.
 * obtenerMetaPorRaza keeps only the banded rows and returns the one whose range holds a given
 * weight.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.entidad.PesoCurva;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class CatalogoPesoCurva {
    private CatalogoPesoCurva() {
    }

    /**
     * Ids 1 to 6 are "H" and 7 to 12 are "J". In each breed, five rows form consecutive bands that
     * start at 0.0 and end with an open band whose metaMaxima is null. The sixth row (6 or 12) has
     * estandar 1 and a meta instead of a band.
     */
    private static final List<PesoCurva> FILAS = Collections.unmodifiableList(Arrays.asList(
            fila(1, 352.93, 0.9365, null, null, 0.0, 292.6, "H"),
            fila(2, 352.93, 0.9365, null, null, 292.6, 375.5, "H"),
            fila(3, 628.86, 0.9443, null, null, 375.5, 414.6, "H"),
            fila(4, 648.58, 0.96, null, null, 414.6, 465.5, "H"),
            fila(5, 989.47, 0.955, null, null, 465.5, null, "H"),
            fila(6, 611.5, 0.946, 1, 382.5, null, null, "H"),
            fila(7, 403.64, 0.96, null, null, 0.0, 274.4, "J"),
            fila(8, 403.64, 0.96, null, null, 274.4, 300.6, "J"),
            fila(9, 487.82, 0.946, null, null, 300.6, 326.7, "J"),
            fila(10, 483.97, 0.96, null, null, 326.7, 343.7, "J"),
            fila(11, 581.82, 0.96, null, null, 343.7, null, "J"),
            fila(12, 503.1, 0.954, 1, 309.1, null, null, "J")
    ));

    public static List<PesoCurva> obtenerTodos() {
        return filtrar(peso -> true);
    }

    /**
     * A null or unknown raza matches nothing and yields an empty list, because equals is called on
     * each row's non-null raza.
     */
    public static List<PesoCurva> obtenerPorRaza(String raza) {
        return filtrar(peso -> peso.getRaza().equals(raza));
    }

    /**
     * Objects.equals lets a null estandar match, so ("J", null) returns rows 7 to 11 and ("J", 1)
     * returns only row 12.
     */
    public static List<PesoCurva> obtenerPorRazaYEstandar(String raza, Integer estandar) {
        return filtrar(peso -> peso.getRaza().equals(raza)
                && Objects.equals(peso.getEstandar(), estandar));
    }

    private static List<PesoCurva> filtrar(Predicate<PesoCurva> criterio) {
        return FILAS.stream()
                .filter(criterio)
                .map(peso -> fila(peso.getId(), peso.getA(), peso.getB(), peso.getEstandar(), peso.getMeta(), peso.getMeta0(), peso.getMetaMaxima(), peso.getRaza()))
                .collect(Collectors.toList());
    }

    private static PesoCurva fila(Integer id, Double a, Double b, Integer estandar, Double meta,
            Double meta0, Double metaMaxima, String raza) {
        PesoCurva peso = new PesoCurva();
        peso.setId(id);
        peso.setA(a);
        peso.setB(b);
        peso.setEstandar(estandar);
        peso.setMeta(meta);
        peso.setMeta0(meta0);
        peso.setMetaMaxima(metaMaxima);
        peso.setRaza(raza);
        return peso;
    }

    /**
     * Picks the band that holds kilos: meta0 up to, not including, metaMaxima (no metaMaxima: no
     * upper bound). For 370 kg and "H" that is row 2 (292.6 to 375.5).
     */
    public static PesoCurva obtenerMetaPorRaza(Double kilos, String grupoRacial){
        // A weight on a boundary such as 292.6 falls only in row 2, because the upper limit is
        // exclusive. A negative weight matches no band, so the method returns null.
        if(kilos==null || grupoRacial==null) {
            return null;
        }
        // The meta0 != null filter drops the estandar rows, which have no band. Without it, the
        // comparison would unbox a null.
        return filtrar(curva -> curva.getRaza().equals(grupoRacial) && curva.getMeta0()!=null
                && curva.getMeta0() <= kilos && (curva.getMetaMaxima() == null || kilos < curva.getMetaMaxima()))
                .stream()
                .findFirst()
                .orElse(null);
    }
}
