package com.fennemex.vampp.util;

import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * @implNote Clase para obtener el grupo de alimentación de una vaca y validar el cumplimiento de los criterios.
 * <p> 
 */
public class AlimentacionUtil {
	@Inject
	private VacaUtil vacaUtil;
	
	/**
	 * Agrupa una vaca con base en los criterios de un grupo.
	 *
	 * @param vaca Vaca a agrupar
	 * @param grupos Lista de grupos de alimentación
	 * @param criteriosGrupos Criterios para cada uno de los grupos
	 * @return True si la vaca fue agrupada. False en caso contrario
	 */
	public Boolean agruparVaca (EstrategiaAlimentacionGruposModelo vaca, List<GrupoAlimentacion> grupos, List<CriterioAlimentacion> criteriosGrupos) {
		// A cow that already has a group number counts as grouped and is returned at once, so
		// earlier assignments are never revised.
		Boolean agrupar = vaca.getNumero() != null;
		
		List<CriterioAlimentacion> criteriosAlimentacion = null;	
		if(agrupar) return true; //Si la vaca ya tiene grupo return true
		//Se recorren todos los grupos
		for (int j = 0; j < grupos.size(); j++) {
			//Se omiten los grupos de excepcion y se deja de buscar cuando la vaca ya fue agrupada
			if(!Boolean.TRUE.equals(grupos.get(j).getExcepcion()) && !agrupar) {
				//Obtener el grupo
				GrupoAlimentacion g = grupos.get(j);
				
				// The count restarts for every group; the cow joins a group only when every one of
				// that group's criteria matches.
				Integer cumpleCriterios = 0;
				//Si es resto va al grupo al que pertenece sin validar criterios
				if(!Boolean.TRUE.equals(g.getResto())){
					//Se recogen los criterios del grupo
					if(criteriosGrupos != null){
						// Only criteria whose group id equals this group's id are kept, so
						// criteria of other groups never count here.
						criteriosAlimentacion = criteriosGrupos.stream().filter(a -> a.getIdGrupoAlimentacion().equals(g.getId())).collect(Collectors.toList());
					}
					
					//Si al grupo se le asociaron criterios
					if(criteriosAlimentacion != null){
						//Revisar criterio por criterio
						for (int i = 0; i < criteriosAlimentacion.size(); i++) {
							//obtener el criterio
							CriterioAlimentacion c = criteriosAlimentacion.get(i);
							//Si se cumple el criterio se aumenta uno a la variable cumple criterios
							switch (c.getTipo()) {
							// Criterion types are matched by exact text, accents included; an
							// unknown type adds nothing, so a group holding one can never be fully
							// met.
							case "Kilos de leche":
								if(vaca.getKilosLeche() != null && validarCriterio(c, vaca.getKilosLeche())) cumpleCriterios++;
								break;
							case "Dias de lactancia":
								// Like the milk, pregnancy and weight cases, this value is
								// null-checked before calling doubleValue.
								if(vaca.getDiasLactancia() != null && validarCriterio(c, vaca.getDiasLactancia().doubleValue())) cumpleCriterios++;
								break;
							case "Dias de preñez":
								if(vaca.getDiasPrenez() != null && validarCriterio(c, vaca.getDiasPrenez().doubleValue())) cumpleCriterios++;
								break;
							case "Dias preparto":
								if(vaca.getDiasPreParto() != null && validarCriterio(c, vaca.getDiasPreParto().doubleValue())) cumpleCriterios++;
								break;
							case "Condición corporal":
								if(vaca.getCondicionCorporal() != null && validarCriterio(c, vaca.getCondicionCorporal())) cumpleCriterios++;
								break;
							case "Edad":
								if(validarCriterio(c, Util.convertirADouble(vaca.getEdad()))) cumpleCriterios++;
								break;
							case "Peso":
								if(vaca.getPesoCorporal() != null && validarCriterio(c, vaca.getPesoCorporal().doubleValue())) cumpleCriterios++;
								break;
							case "Altura":
								if(vaca.getAltura() != null && validarCriterio(c, vaca.getAltura().doubleValue())) cumpleCriterios++;
								break;
							case "Número de parto":
								if(vaca.getLactancia() != null && validarCriterio(c, vaca.getLactancia().doubleValue())) cumpleCriterios++;
								break;
							case "Raza":
								if(validarCriterioRaza(c, vaca.getRaza())) cumpleCriterios++;
								break;
							default:
								break;
							}
						}
						
						//Si cumplio todos los criterios la vaca pertenece al grupo
						if(cumpleCriterios == criteriosAlimentacion.size()){
							//llamado al metodo para agrupar la vaca
							this.agrupar(vaca, g);				
							//Ya fue agrupada
							agrupar = true;
						}			
					}else{
						// Without a criteria list the search keeps looking in the following groups
						// instead of placing the cow here.
						agrupar = false;
					}
				}else{
					//llamado al metodo para agrupar la vaca
					this.agrupar(vaca, g);				
					//Ya fue agrupada
					agrupar = true;
				}
			}
		}	
		
		// False means no non-exception group matched and no rest group was reached before the list
		// ended.
		return agrupar;
	}
	
	/**
	 * Valida si el valor de una vaca se encuentra dentro de los valores de los criterios de un grupo
	 *
	 * @param criterio Criterio que se desea validar
	 * @param valor Valor de la vaca a evaluar
	 * @return True si se cumple el criterio. Falso en caso contrario
	 */
	private Boolean validarCriterio(CriterioAlimentacion criterio, Double valor){
		// Both bounds must hold when a second operator is present, e.g. ">= 100" and "< 200"
		// accepts 150 and rejects 200.
		Boolean valido = false;
		
		//Validación el primer criterio
		if(compararValor(criterio.getOperador(), criterio.getValor(), valor)){
			valido = true;
		}else{
			valido = false;
		}
		
		//Si tiene un segundo criterio se valida
		if(criterio.getOperador1() != null)
		if(valido && compararValor(criterio.getOperador1(), criterio.getValor1(), valor)){
			valido = true;
		}else{
			valido = false;
		}
		
		// With no second operator only the first comparison decides the result.
		return valido;
	}
		
	/**
	 * Valida si la composición de razas de la vaca cumple con el valor del criterio para la raza
	 *
	 * @param criterio Criterio con el operador, valor y clave de la raza que se desea evaluar
	 * @param raza Composición de razas de la vaca
	 * @return True si la vaca cuenta con la cantidad de octavos de la raza indicada en el criterio
	 */
	private Boolean validarCriterioRaza(CriterioAlimentacion criterio, String raza){
		Boolean valido = false;
		
		// Each breed code maps to its eighths; a repeated code keeps the last value read.
		Map<String, Double> mapRazas = new HashMap<>();
		//Se separan los octavos de las razas de la vaca
		String razas = vacaUtil.separarRazas(raza).toString();
		// The breed string is read as "code~eighths" entries separated by "/".
		String [] listaRazas = razas.split("/");
		for (int i = 0; i < listaRazas.length; i++) {
			String codigoRaza = listaRazas[i].split("~")[0];
			Double octavos = Util.convertirADouble(listaRazas[i].split("~")[1]);	
			mapRazas.put(codigoRaza, octavos);
		}
		
		//Se valida si la vaca cumple con los octavos de la raza del criterio, en caso de existir
		if(mapRazas.get(criterio.getRaza()) != null){
			Double octavos = mapRazas.get(criterio.getRaza());
			
			//Validación del criterio
			if(compararValor(criterio.getOperador(), criterio.getValor(), octavos)){
				valido = true;
			}else{
				valido = false;
			}
			
		}
		
		return valido;
	}
	
	/**
	 * Compara si un valor se encuentra dentro de un rango definido por un operador y el valor del criterio
	 *
	 * @param operador Operador a aplicar - {=, {@literal <}, {@literal >}, {@literal <=}, {@literal >=}}
	 * @param valorCriterio Valor del criterio a comparar con el valor de la vaca
	 * @param valor Valor de la vaca a comparar
	 * @return True si el valor comparado se encuentra dentro del rango
	 */
	private Boolean compararValor(String operador, Double valorCriterio, Double valor){
		// An unknown or differently written operator leaves the result false.
		Boolean cumpleCriterio = false;
		
		
		switch (operador) {
		case "=":
			// Equality uses Double.equals, so 2.0 and 2 given as the same double match, but values
			// differing by rounding do not.
			if(valor.equals(valorCriterio)) cumpleCriterio = true;
			break;
		case "<":
			if(valor < valorCriterio) cumpleCriterio = true;
			break;
		case ">":
			if(valor > valorCriterio) cumpleCriterio = true;
			break;
		case "<=":
			if((valor < valorCriterio) || (valor.equals(valorCriterio))) cumpleCriterio = true;
			break;
		case ">=":
			if((valor > valorCriterio) || (valor.equals(valorCriterio))) cumpleCriterio = true;
			break;

		default:
			break;
		}
		
		return cumpleCriterio;
	}
	
	/**
	 * Método que agrupa a la vaca cuando ya se sabe que pertenece a un grupo:
	 * asigna a la vaca el id y el número del grupo
	 * @see #agruparVaca
	 * 
	 * @param vaca Vaca que se va a agrupar
	 * @param grupo Grupo al que pertenece la vaca
	 */
	private void agrupar(EstrategiaAlimentacionGruposModelo vaca, GrupoAlimentacion grupo){
		// Setting the number is what makes a later call to agruparVaca return true immediately.
		vaca.setIdGrupo(grupo.getId());
		vaca.setNumero(grupo.getNumero());
	}
	
}
