/*
 * Style condition for a dynamic report: evaluate yields true when the named field's value, as
 * text, contains the given substring, and false when either setting or the field value is null;
 * getClassName reports the Boolean type.
 */
package com.fennemex.vampp.componentes;

import ar.com.fdvs.dj.domain.CustomExpression;
import ar.com.fdvs.dj.domain.entities.conditionalStyle.ConditionStyleExpression;

import java.util.Map;

public class ComparadorCampo extends ConditionStyleExpression implements CustomExpression {
    
    private String campo, valorEvaluado;
    
    public ComparadorCampo(String campo, String valorEvaluado) {
        this.campo = campo;
        this.valorEvaluado = valorEvaluado;
    }
    
    @Override
    public Object evaluate(Map fields, Map variables, Map parameters) {        
        if(campo == null || valorEvaluado==null){            
            return false;
        }else{
            // A field that is missing or null in the map gives false.
            Object valor = fields.get(campo);
            // Containment is case-sensitive: value "Alta parcial" with "Alta" gives true, with
            // "alta" false.
            return valor != null && valor.toString().contains(valorEvaluado);
        }        
    }
    
    @Override
    public String getClassName() {
        return Boolean.class.getName();
    }

}
