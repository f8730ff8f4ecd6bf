package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * One line of the summarised feeding report: up to four cows with their ration of the food.
 */
@Data
public class ReporteAlimentacionResumidoModelo {
    /**
     * Four fixed pairs mean a line holds at most four cows; slots never set stay null.
     */
    private String vaca1;
    private Double racion1;
    private String vaca2;
    private Double racion2;
    private String vaca3;
    private Double racion3;
    private String vaca4;
    private Double racion4;
}
