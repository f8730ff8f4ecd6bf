/*
 * Builds the CMT result options; the codes are one or two characters long, and each label repeats
 * its code in parentheses, so the code shows in the option's text.
 */
package com.fennemex.vampp.constantes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.ArrayList;
import java.util.List;

public class TipoCMT {
	 public List<Seleccion> listarSeleccion(){
	    List<Seleccion> TipoCMT = new ArrayList<Seleccion>();
	    
	    TipoCMT.add(new Seleccion("0","(0) Negativo"));
	    TipoCMT.add(new Seleccion("1","(1) Positivo"));
	    TipoCMT.add(new Seleccion("M","(M) Mastitis clínica"));
	    TipoCMT.add(new Seleccion("NT","(NT) Teta no funciona"));
	    TipoCMT.add(new Seleccion("SM","(SM) Sin muestra"));
	    
	    return TipoCMT;
	 }
}
