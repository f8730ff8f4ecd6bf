/*
 * Assigns a cow model to a feeding group by testing its milk, day counts, body condition, age,
 * weight, height, calving number and breed against the criteria attached to each group.
 * agruparVaca walks the groups in list order and stops testing once one is chosen. validarCriterio
 * and validarCriterioRaza reduce each criterion to one or two calls of compararValor, and agrupar
 * writes the chosen group's id and number onto the cow. Because a set number marks the cow as
 * already grouped, repeated calls leave an earlier assignment untouched. Breed checks depend on
 * the injected VacaUtil to split the cow's breed text.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class AlimentacionUtil {
    
    /* UTILIDADES */
    @Inject
    private VacaUtil vacaUtil;
    
    /**
     * Returns true when the cow ends up in a group, whether from before or in this call, and false
     * when no group fits; the cow model is changed in place. Groups flagged as exception are never
     * candidates, a rest group accepts any cow that reaches it, and a regular group needs every
     * one of its criteria to pass. List order therefore decides, so a rest group placed first
     * catches every ungrouped cow.
     */
    public Boolean agruparVaca(EstrategiaAlimentacionGruposModelo vaca, List<GrupoAlimentacion> grupos, List<CriterioAlimentacion> criteriosGrupos) {
        // A non-null number means agrupar already assigned a group, so the cow is reported as
        // grouped without being tested again.
        Boolean agrupar = (vaca.getNumero() != null);
        List<CriterioAlimentacion> criteriosAlimentacion = null;
        
        if (agrupar) {
            return true;
        }
        
        for (int j=0; j<grupos.size(); j++) {
            
            // The !agrupar test makes the first matching group win; once a match is made, later
            // groups are skipped.
            if (!Boolean.TRUE.equals(grupos.get(j).getExcepcion()) && !agrupar) {
                
                GrupoAlimentacion g = grupos.get(j);
                Integer cumpleCriterios = 0;
                
                if (!Boolean.TRUE.equals(g.getResto())) {
                    
                    if (criteriosGrupos != null) {

                        // Keeps only this group's criteria. A group with no criteria gives an
                        // empty list, which counts as fully met below because 0 equals 0.
                        criteriosAlimentacion = criteriosGrupos.stream()
                                .filter(a -> a.getIdGrupoAlimentacion().equals(g.getId()))
                                .collect(Collectors.toList());
                        
                    }
                    
                    if (criteriosAlimentacion != null) {

                        for (int i=0; i<criteriosAlimentacion.size(); i++) {

                            CriterioAlimentacion c = criteriosAlimentacion.get(i);

                            // Each passing criterion adds one to the count. A type string not
                            // listed here falls to default without counting, so a group holding
                            // such a criterion can never match. A null type throws
                            // NullPointerException from the switch.
                            switch (c.getTipo()) {

                                case "Kilos de leche":

                                    if (vaca.getKilosLeche() != null && validarCriterio(c, vaca.getKilosLeche())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Dias de lactancia":

                                    // Like milk, pregnancy or weight, a null lactation-day count
                                    // simply fails the criterion; the same holds for the calving
                                    // number below.
                                    if (vaca.getDiasLactancia() != null && validarCriterio(c, vaca.getDiasLactancia().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Dias de preñez":

                                    if (vaca.getDiasPrenez() != null && validarCriterio(c, vaca.getDiasPrenez().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Dias preparto":

                                    if (vaca.getDiasPreParto() != null && validarCriterio(c, vaca.getDiasPreParto().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Condición corporal":

                                    if (vaca.getCondicionCorporal() != null && validarCriterio(c, vaca.getCondicionCorporal())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Edad":

                                    // Unlike the other numeric cases there is no null check here;
                                    // a null result from the conversion still fails because
                                    // validarCriterio rejects null values.
                                    if (validarCriterio(c, Util.convertirADouble(vaca.getEdad()))) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Peso":

                                    if (vaca.getPesoCorporal() != null && validarCriterio(c, vaca.getPesoCorporal().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Altura":

                                    if (vaca.getAltura() != null && validarCriterio(c, vaca.getAltura().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Número de parto":

                                    if (vaca.getLactancia() != null && validarCriterio(c, vaca.getLactancia().doubleValue())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                case "Raza":

                                    // Breed is tested as the eighths of one named breed within the
                                    // cow's breed mix; see validarCriterioRaza.
                                    if (validarCriterioRaza(c, vaca.getRaza())) {
                                        cumpleCriterios ++;
                                    }

                                    break;

                                default:
                                    break;

                            }
                            
                        }

                        // All criteria must pass: with three criteria and two met, 2 differs from
                        // 3 and the group is not chosen.
                        if (cumpleCriterios == criteriosAlimentacion.size()) {
                            agrupar(vaca, g);
                            agrupar = true;
                        }
                    
                    } else {
                        agrupar = false;
                    }
                    
                } else {
                    
                    // A rest group takes the cow without checking any criterion.
                    agrupar(vaca, g);
                    agrupar = true;
                    
                } 
                
            }
            
        }
        
        return agrupar;
    }
    
    /**
     * A null value always fails. With a second operator both comparisons must hold: for ">=10"
     * and "<20", the value 5 fails.
     */
    private Boolean validarCriterio(CriterioAlimentacion criterio, Double valor) {
        
        Boolean valido = false;
        
        if (valor == null) {
            return valido;
        }
        
        if (compararValor(criterio.getOperador(), criterio.getValor(), valor)) {
            valido = true;
        } else {
            valido = false;
        }
        
        // The second bound is optional. When operador1 is null, the first comparison alone
        // decides.
        if (criterio.getOperador1() != null) {
            if (valido && compararValor(criterio.getOperador1(), criterio.getValor1(), valor)) {
                valido = true;
            } else {
                valido = false;
            }
        }
        
        return valido;
        
    }
    
    /**
     * Returns true only when the criterion's breed code appears in the cow's mix and its eighths
     * satisfy the first operator and value; the second operator is not consulted here.
     */
    private Boolean validarCriterioRaza(CriterioAlimentacion criterio, String raza) {
        
        Boolean valido = false;
        Map<String, Double> mapRazas = new HashMap<>();
        
        /* obtenemos razas de la cadena string y la separamos en sus códigos de raza con octavos. */
        String razas = vacaUtil.separarRazas(raza).toString();
        // The split text is read as code~eighths segments joined by '/'. For "A~3/B~5" the map
        // holds A→3.0 and B→5.0, and a criterion for breed A with ">=" 4 fails since 3 < 4. A
        // segment without '~' makes index 1 out of bounds and throws
        // ArrayIndexOutOfBoundsException.
        String[] listaRazas = razas.split("/");
        
        for (int i=0; i<listaRazas.length; i++) {
            
            String codigoRaza = listaRazas[i].split("~")[0];
            Double octavos = Util.convertirADouble(listaRazas[i].split("~")[1]);
            
            // A code repeated in the text keeps the eighths of its last segment.
            mapRazas.put(codigoRaza, octavos);
            
        }
        
        // A breed absent from the cow's mix leaves the result false.
        if (mapRazas.get(criterio.getRaza()) != null) {
            
            Double octavos = mapRazas.get(criterio.getRaza());
            
            if (compararValor(criterio.getOperador(), criterio.getValor(), octavos)) {
                valido = true;
            } else {
                valido = false;
            }
            
        }
        
        return valido;
        
    }
    
    /**
     * Compares the cow's value on the left against the criterion value on the right, so "<" with
     * criterion 20 passes for 15. An operator other than the five listed returns false, and a null
     * operator throws NullPointerException from the switch.
     */
    private Boolean compararValor(String operador, Double valorCriterio, Double valor) {
        
        Boolean cumpleCriterio = false;
        
        switch (operador) {
            
            case "=":
                
                // Exact Double equality: a reading of 19.999 does not equal a criterion of 20.
                if (valor.equals(valorCriterio)) {
                    cumpleCriterio = true;
                }
                
                break;
                
            case "<":
                
                // Unboxing a null criterion value in this comparison throws NullPointerException.
                if (valor < valorCriterio) {
                    cumpleCriterio = true;
                }
                
                break;
                
            case ">":
                
                if (valor > valorCriterio) {
                    cumpleCriterio = true;
                }
                
                break;

            case "<=":
                
                // '<=' is built from '<' plus exact equality, so 20.0 passes against 20.
                if (valor < valorCriterio || valor.equals(valorCriterio)) {
                    cumpleCriterio = true;
                } 
                
                break;
                
            case ">=":
                
                if (valor > valorCriterio || valor.equals(valorCriterio)){
                    cumpleCriterio = true;
                }
                
                break;
            
            default:
                break;
            
        }
        
        return cumpleCriterio;
    }

    /**
     * Setting the number here is what makes later calls of agruparVaca return early for this cow.
     */
    private void agrupar(EstrategiaAlimentacionGruposModelo vaca, GrupoAlimentacion grupo) {
        
        vaca.setIdGrupo(grupo.getId());
        vaca.setNumero(grupo.getNumero());

    }
    
    
}
