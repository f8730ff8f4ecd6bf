/*
 * Holds a named parameter with six integer counts, all starting at zero, in one array. Positions 0
 * to 3 are the four groups, 4 is the final group and 5 is the total.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class EstadoReproductivoActualHembrasModelo {
    private String nombreParametro;
    private int[] valores = {0, 0, 0, 0, 0, 0};
    private int grupo1;
    private int grupo2;
    private int grupo3;
    private int grupo4;
    private int grupoFinal;
    private int total;

    /**
     * Copies array positions 0 to 5 into the fields. The getters below still read the array, so
     * later array changes show without calling this again.
     */
    public void guardarGrupos()
    {
        setGrupo1(valores[0]);
        setGrupo2(valores[1]);
        setGrupo3(valores[2]);
        setGrupo4(valores[3]);
        setGrupoFinal(valores[4]);
        setTotal(valores[5]);
    }

    /**
     * Valid indices are 0 to 5. For example, obtenerGrupo(5) matches getTotal(), and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public int obtenerGrupo(int indice)
    {
        return valores[indice];
    }

    // The group getters read straight from valores, not from the stored fields.
    public int getGrupo1() {
        return valores[0];
    }

    public int getGrupo2() {
        return valores[1];
    }

    public int getGrupo3() {
        return valores[2];
    }

    public int getGrupo4() {
        return valores[3];
    }

    public int getGrupoFinal() {
        return valores[4];
    }

    public int getTotal() {
        return valores[5];
    }
}
