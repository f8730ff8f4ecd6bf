package com.fennemex.vampp.constantes;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method returns a new mutable map keyed by the 1-based field position.
 */
public class ControlesGallagher {

    /**
     * Obtiene los controles de peso.
     *
     * @return Mapa con claves enteras y valores string para los controles de peso usando Gallagher.
     */
    public Map<Integer,String>controlPeso(){
        Map<Integer, String> controlPeso=new HashMap<>();
            controlPeso.put(1,"animal");
            controlPeso.put(2,"eic");
            controlPeso.put(3,"NLIS");
            controlPeso.put(4,"fecha");
            controlPeso.put(5,"peso");
            controlPeso.put(6,"draft");
            controlPeso.put(7,"horario");
            controlPeso.put(8,"pesaDecimal");
            controlPeso.put(9,"pesaEntero");
            controlPeso.put(10,"condicion");
            controlPeso.put(11,"notas");
        return controlPeso;
    }

    /**
     * Obtiene los controles de leche.
     *
     * @return Mapa con claves enteras y valores string para los controles de leche usando Gallagher.
     */

    public Map<Integer,String> controlLeche(){
        // This map has the same eleven entries as controlPeso and controlCondicionCorporal, so
        // editing one does not change the others.
        Map<Integer, String> controlLeche=new HashMap<>();
            // The first two positions hold animal and then eic, the reverse of the Datamars order.
            controlLeche.put(1,"animal");
            controlLeche.put(2,"eic");
            controlLeche.put(3,"NLIS");
            controlLeche.put(4,"fecha");
            controlLeche.put(5,"peso");
            controlLeche.put(6,"draft");
            controlLeche.put(7,"horario");
            controlLeche.put(8,"pesaDecimal");
            controlLeche.put(9,"pesaEntero");
            controlLeche.put(10,"condicion");
            controlLeche.put(11,"notas");
        return controlLeche;
    }
    /**
     * Obtiene los controles de Condicion Corporal.
     *
     * @return Mapa con claves enteras y valores string para los controles de condicion corporal usando Gallagher.
     */
    public Map<Integer,String> controlCondicionCorporal(){
        Map<Integer, String> controlCondicion=new HashMap<>();
            controlCondicion.put(1,"animal");
            controlCondicion.put(2,"eic");
            controlCondicion.put(3,"NLIS");
            controlCondicion.put(4,"fecha");
            controlCondicion.put(5,"peso");
            controlCondicion.put(6,"draft");
            controlCondicion.put(7,"horario");
            controlCondicion.put(8,"pesaDecimal");
            controlCondicion.put(9,"pesaEntero");
            controlCondicion.put(10,"condicion");
            controlCondicion.put(11,"notas");
        return controlCondicion;
    }

}
