package com.fennemex.vampp.constantes;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method returns a new mutable map, so a caller may change its copy without affecting other
 * calls. The integer keys give the 1-based position of each field, and the string values are the
 * field names.
 */
public class ControlesDatamars {

    /**
     * Obtiene los controles de peso Ges 3 se solicita la información de ese control .
     *
     * @return Mapa con claves enteras y valores string que representan el control de peso.
     */
    public Map<Integer,String>controlPesoGes3(){
        // This layout puts peso before fecha and has no hora, unlike controlPeso, so the two are
        // not interchangeable.
        Map<Integer,String>controlPeso=new HashMap<>();
        controlPeso.put(1,"eic");
        controlPeso.put(2,"animal");
        controlPeso.put(3,"peso");
        controlPeso.put(4,"fecha");
        return controlPeso;
    }
    /**
     * Obtiene los controles de peso valores ordenados.
     *
     * @return Mapa con claves enteras y valores string para los controles de peso usado por Datamars .
     */
    public Map<Integer,String>controlPeso(){
        Map<Integer,String>controlPeso=new HashMap<>();
        controlPeso.put(1,"eic");
        controlPeso.put(2,"animal");
        controlPeso.put(3,"fecha");
        controlPeso.put(4,"hora");
        controlPeso.put(5,"peso");
        return controlPeso;
    }
    /**
     * Obtiene los controles de Leche.
     *
     * @return Mapa con claves enteras y valores string para los controles de leche usado por Datamars.
     */
    public Map<Integer,String>controlLeche(){
        Map<Integer,String>controlLeche=new HashMap<>();
        controlLeche.put(1,"eic");
        controlLeche.put(2,"animal");
        controlLeche.put(3,"fecha");
        controlLeche.put(4,"hora");
        controlLeche.put(5,"lecheAm");
        controlLeche.put(6,"lechePm");
        return controlLeche;
    }

    /**
     * Obtiene los controles de Leche N.
     *
     * @return Mapa con claves enteras y valores string para los controles de leche N usado por Datamars.
     */
    public Map<Integer,String>controlLecheN(){
        // This layout has only lechePm and uses horaLeche at position 4, while controlLeche uses
        // hora and carries both lecheAm and lechePm.
        Map<Integer,String>controlLecheN=new HashMap<>();
        controlLecheN.put(1,"eic");
        controlLecheN.put(2,"animal");
        controlLecheN.put(3,"fecha");
        controlLecheN.put(4,"horaLeche");
        controlLecheN.put(5,"lechePm");
        return controlLecheN;
    }

    /**
     * Obtiene los controles de vacunacion.
     *
     * @return Mapa con claves enteras y valores string para los controles de vacunacion usado por Datamars.
     */
    public Map<Integer,String>controlVacunacion(){
        Map<Integer,String>controlVacunacion=new HashMap<>();
        controlVacunacion.put(1,"eic");
        controlVacunacion.put(2,"animal");
        controlVacunacion.put(3,"fecha");
        return controlVacunacion;
    }
    /**
     * Obtiene los controles de condicion corporal.
     *
     * @return Mapa con claves enteras y valores string para los controles de condicion corporal usado por Datamars.
     */
    public Map<Integer,String> controlCondicionCorporal(){
        Map<Integer,String>controlCondicion=new HashMap<>();
        controlCondicion.put(1,"eic");
        controlCondicion.put(2,"animal");
        controlCondicion.put(3,"condicion");
        controlCondicion.put(4,"fecha");
        return controlCondicion;
    }
    /**
     * Obtiene los controles de examen prenez .
     *
     * @return Mapa con claves enteras y valores string para los controles de examen prenez usado por Datamars.
     */
    public Map<Integer,String> controlExamenPrenez(){
        Map<Integer,String>controlExamenprenez=new HashMap<>();
        controlExamenprenez.put(1,"eic");
        controlExamenprenez.put(2,"animal");
        controlExamenprenez.put(3,"diasServicio");
        controlExamenprenez.put(4,"diagnostico");
        controlExamenprenez.put(5,"fecha");
        return controlExamenprenez;
    }
    /**
     * Obtiene los controles clasificacion HOLSTEIN.
     *
     * @return Mapa con claves enteras y valores string para los controles de clasificacion holstein usado por Datamars.
     */
    public Map<Integer,String> controlClasificacionHolstein(){
        Map<Integer,String>controlClasificacionHolstein=new HashMap<>();
        controlClasificacionHolstein.put(1,"eic");
        controlClasificacionHolstein.put(2,"animal");
        // The combined codes at positions 3 to 8 are keys of controlClasificacion, which splits
        // each one into its comma-separated parts.
        controlClasificacionHolstein.put(3,"STSRBD");
        controlClasificacionHolstein.put(4,"DFRARW");
        controlClasificacionHolstein.put(5,"LSFAFU");
        controlClasificacionHolstein.put(6,"UHUWUC");
        controlClasificacionHolstein.put(7,"UDTPTL");
        controlClasificacionHolstein.put(8,"RLUT");
        controlClasificacionHolstein.put(9,"FR");
        controlClasificacionHolstein.put(10,"DC");
        controlClasificacionHolstein.put(11,"BC");
        controlClasificacionHolstein.put(12,"FL");
        controlClasificacionHolstein.put(13,"UB");
        controlClasificacionHolstein.put(14,"FS");
        controlClasificacionHolstein.put(15,"fecha");
        return controlClasificacionHolstein;

    }
    /**
     * Obtiene los controles clasificacion JERSEY.
     *
     * @return Mapa con claves enteras y valores string para los controles de clasificacion jersey usado por Datamars.
     */
    public Map<Integer,String> controlClasificacionJersey(){
        Map<Integer,String>controlClasificacionJersey=new HashMap<>();
        controlClasificacionJersey.put(1,"eic");
        controlClasificacionJersey.put(2,"animal");
        // Positions 3 to 6 are combined codes that controlClasificacion can split. Unlike the
        // Holstein layout, this one has no fecha entry.
        controlClasificacionJersey.put(3,"STSR");
        controlClasificacionJersey.put(4,"BDDF");
        controlClasificacionJersey.put(5,"RARW");
        controlClasificacionJersey.put(6,"LSFA");
        controlClasificacionJersey.put(7,"FU");
        controlClasificacionJersey.put(8,"UH");
        controlClasificacionJersey.put(9,"UW");
        controlClasificacionJersey.put(10,"UC");
        controlClasificacionJersey.put(11,"UD");
        controlClasificacionJersey.put(12,"TP");
        controlClasificacionJersey.put(13,"TL");
        controlClasificacionJersey.put(14,"FS");
        return controlClasificacionJersey;
        }

    /**
     * Obtiene los controles de clasificacion.
     *
     * @return Mapa con claves string y valores string para los controles de clasificacion.
     */
    public Map<String,String> controlClasificacion(){
        // Only combined codes have an entry here; a single code such as FS or UB returns null and
        // has to be used as it is.
        Map<String,String>controlClasificacion=new HashMap<>();
        controlClasificacion.put("STSRBD","ST,SR,BD");
        controlClasificacion.put("DFRARW","DF,RA,RW");
        controlClasificacion.put("LSFAFU","LS,FA,FU");
        controlClasificacion.put("UHUWUC","UH,UW,UC");
        controlClasificacion.put("UDTPTL","UD,TP,TL");
        controlClasificacion.put("RLUT","RL,UT");
        controlClasificacion.put("STSR","ST,SR");
        controlClasificacion.put("BDDF","BD,DF");
        controlClasificacion.put("RARW","RA,RW");
        controlClasificacion.put("LSFA","LS,FA");

        return controlClasificacion;
    }

    }
