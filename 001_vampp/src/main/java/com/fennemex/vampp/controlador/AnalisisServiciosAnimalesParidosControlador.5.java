package com.fennemex.vampp.controlador;

import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.Util;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * This class computes calving-interval averages and counts for cows and first-calf heifers, split
 * three ways: all intervals, intervals whose service is registered, and intervals whose service is
 * estimated. It also computes the percentage of intervals over 430 days.
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	@Inject
	private ServicioServicio servicioServicio;
	
    @Inject
	private Util util;

	/**
	 * Both lists start empty. With no entries, every method returns "0" for the averages and the
	 * counts.
	 */
	private List<PartoModelo> listaPartosPrimerizas = new ArrayList<>();	
	private List<PartoModelo> listaPartosVacas = new ArrayList<>();	
	
	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperado() {
		
		List<Long> intervalosPartoVacas = new ArrayList<>();
		List<Long> intervalosPartoPrimerizas = new ArrayList<>();
		List<String> listaResultados = new ArrayList<String>();
		// The "#" pattern prints a whole number using DecimalFormat's default HALF_EVEN rounding.
		// For example, 365.5 becomes "366" and 366.5 becomes "366".
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		PartoModelo siguienteParto;
		   		
	      //Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	// getNumero is this calving's position, and getNumeroPartos is the animal's total. If
        	// the position is greater than the total, neither branch runs and the calving adds
        	// nothing.
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				// The later date is passed first, in the same order as the next-calving case
				// below. Both branches therefore feed the same average with the same sign
				// convention.
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Agrego entrada a listado
				intervalosPartoVacas.add(intervaloDias);
					
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					// If no next calving is found, this calving adds no interval and does not
					// raise the count.
					if(siguienteParto != null) {
						
						intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
						
						//Agrego entrada a listado
						intervalosPartoVacas.add(intervaloDias);						
					}
				
			}			
			
        }
                
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());

				//Agrego entrada a listado
				intervalosPartoPrimerizas.add(intervaloDias);
					
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
						//Agrego entrada a listado
						intervalosPartoPrimerizas.add(intervaloDias);
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacas.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizas.size();
          
        //Promedios
        Integer valorPromedioVacas = 0;
        Integer valorPromedioPrimerizas = 0;
        String promedioVacas = "";
        String promedioPrimerizas = "";
               
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacas) {
        	
        	// Each interval is cast to int before it is added, so the sum is kept in int
        	// arithmetic.
        	valorPromedioVacas += (int) cadaIntervalo;
        	
        }        
        promedioVacas = df.format(valorPromedioVacas / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacas == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacas = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizas) {
        	
        	valorPromedioPrimerizas += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizas = df.format(valorPromedioPrimerizas / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizas == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizas = "0";
        
        
    	// Callers read the results by position: cow average, heifer average, cow count, heifer
    	// count.
    	listaResultados.add(promedioVacas);
    	listaResultados.add(promedioPrimerizas);
    	listaResultados.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultados.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultados;
    }
	
	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperadoServReg() {
		
		List<Long> intervalosPartoVacasServReg = new ArrayList<>();
		List<Long> intervalosPartoPrimerizasServReg = new ArrayList<>();
		List<String> listaResultadosServReg = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		Servicio listadoServicios;		
	      
		//Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				// Boolean.TRUE.equals treats a null fechaEstimada as not estimated, so such a
				// service counts as registered. A null service record drops the calving entirely,
				// from this method and from the estimated-service method alike.
				if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){

					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
								
					//Agrego entrada a listado
					intervalosPartoVacasServReg.add(intervaloDias);
				}
								
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado						
							intervalosPartoVacasServReg.add(intervaloDias);
						}						
					}
				
			}			
        	
        }
                
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
			
				//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
												
				if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());

					//Agrego entrada a listado
					intervalosPartoPrimerizasServReg.add(intervaloDias);
					
				}
								
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoPrimerizasServReg.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacasServReg.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizasServReg.size();
        
        //Promedios
        Integer valorPromedioVacasServReg = 0;
        Integer valorPromedioPrimerizasServReg = 0;
        String promedioVacasServReg = "";
        String promedioPrimerizasServReg = "";
                       
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacasServReg) {
        	
        	valorPromedioVacasServReg += (int) cadaIntervalo;
        	
        }        
        promedioVacasServReg = df.format(valorPromedioVacasServReg / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacasServReg == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacasServReg = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizasServReg) {
        	
        	valorPromedioPrimerizasServReg += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizasServReg = df.format(valorPromedioPrimerizasServReg / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizasServReg == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizasServReg = "0";
                
    	listaResultadosServReg.add(promedioVacasServReg);
    	listaResultadosServReg.add(promedioPrimerizasServReg);
    	listaResultadosServReg.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultadosServReg.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultadosServReg;
    }


	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperadoServEst() {
		
		List<Long> intervalosPartoVacasServEst = new ArrayList<>();
		List<Long> intervalosPartoPrimerizasServEst = new ArrayList<>();
		List<String> listaResultadosServEst = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		Servicio listadoServicios;
	      
		//Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				// This is the inverse filter of the registered-service method: only an explicit
				// TRUE passes. Null flags and missing service records are excluded from both. So
				// the registered count plus the estimated count can be lower than the count from
				// obtenerIntervaloEntrePartosEsperado.
				if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
				
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
									
					//Agrego entrada a listado
					intervalosPartoVacasServEst.add(intervaloDias);	
				}
				
				
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoVacasServEst.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
								
				//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
	
					//Agrego entrada a listado
					intervalosPartoPrimerizasServEst.add(intervaloDias);
				}
				
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoPrimerizasServEst.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacasServEst.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizasServEst.size();
        
        //Promedios
        Integer valorPromedioVacasServEst = 0;
        Integer valorPromedioPrimerizasServEst = 0;
        String promedioVacasServEst = "";
        String promedioPrimerizasServEst = "";
                       
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacasServEst) {
        	
        	valorPromedioVacasServEst += (int) cadaIntervalo;
        	
        }        
        promedioVacasServEst = df.format(valorPromedioVacasServEst / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacasServEst == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacasServEst = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizasServEst) {
        	
        	valorPromedioPrimerizasServEst += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizasServEst = df.format(valorPromedioPrimerizasServEst / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizasServEst == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizasServEst = "0";
                
    	listaResultadosServEst.add(promedioVacasServEst);
    	listaResultadosServEst.add(promedioPrimerizasServEst);
    	listaResultadosServEst.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultadosServEst.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultadosServEst;
    }
	
	@FXML
    public List<String> obtenerPorcentaje430días(double totalVacas, double totalVacasPrimerizas) {
		
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("0.#");
		int numeroPartos;
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;
		double valorPromedioVacas = 0;
		double valorPromedioVacasPrimerizas = 0;
		
		//Obtengo los PORCENTAJES de intervalo parto-parto mayor a 430 días
		
	      //Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Cuento los intervalos mayores a 430 días
				if(diferenciaDias > 430)
					totalVacasDias += 1;
							
			}			
			
        }

        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Cuento los intervalos mayores a 430 días
				if(diferenciaDias > 430)
					totalVacasPrimerizasDias += 1;
			
			}
        	
        }
        
    	//Obtengo porcentaje
    	valorPromedioVacas = (totalVacasDias / (double) totalVacas) * 100;
    	// This replaces the NaN from 0 / 0.0 with 0 when there are no animals and no long
    	// intervals.
    	if(totalVacasDias == 0 && totalVacas == 0) valorPromedioVacas = 0;
    	
    	valorPromedioVacasPrimerizas = (totalVacasPrimerizasDias / (double) totalVacasPrimerizas) * 100;
    	if(totalVacasPrimerizasDias == 0 && totalVacasPrimerizas == 0) valorPromedioVacasPrimerizas = 0;
    	
    	// Index 0 holds the cow percentage and index 1 holds the heifer percentage.
    	listaResultados.add(Util.doubleToStringCondecimal(valorPromedioVacas));    	
    	listaResultados.add(Util.doubleToStringCondecimal(valorPromedioVacasPrimerizas));    	
    			
		return listaResultados;
    }
		
}
