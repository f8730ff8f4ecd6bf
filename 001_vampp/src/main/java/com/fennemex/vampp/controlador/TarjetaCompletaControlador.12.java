/*
 * Prepares and checks a weaning record for the latest calving of the cow held in vacaAnimal,
 * working from the JavaFX form fields and the date in fechaRegistroDestete. hayPartoValido loads
 * the cow's last calving and calls hayCriaParaParto, which stores the living calf and any twin in
 * animalDestetar and animalDestetarGemelo. buscarPesoCorporal, validaEdadDestete and validarPeso
 * then read those fields, so hayPartoValido has to run first. The checks use farm configuration
 * ranges and modal dialogs, and a weight or date that the user does not accept is cleared and
 * refocused. A focus listener separately checks the exit-date field.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;

import javax.inject.Inject;

public class TarjetaCompletaControlador implements Initializable{

	@Inject
	private ServicioVaca servicioVaca;
	
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	
	@Inject private ModalUtil modalUtil;

	@Inject private Util util;
	
	@Inject private ServicioCrias servicioCrias;
	@Inject private ServicioAnimal servicioAnimal;
	@Inject private ServicioParto servicioParto;
	@Inject private ServicioPesos servicioPesos;
	@Inject private ServicioPesoCurva servicioPesoCurva;
	
	/**
	 * Cow whose calving is checked; hayPartoValido reads its id, so it must be set before that
	 * call.
	 */
	private Animal vacaAnimal;
	/**
	 * Calf to wean, set by hayCriaParaParto; null when no identified living calf was found.
	 */
	private Animal animalDestetar;
	private Animal animalDestetarGemelo;
	/**
	 * Last calving found by hayPartoValido; hayCriaParaParto reads its id, so hayCriaParaParto
	 * works only after hayPartoValido has set it.
	 */
	private Parto partoEncontrado;
	
	@FXML private TextField txtPesoKilosGemelo;
	@FXML private TextField txtNumeroGemelo;
	@FXML private TextField txtEdadGemelo;
	
	/**
	 * Reference date for every lookup and check here: stored weights, calving date, exit date,
	 * calf age and daily gain are all measured against it.
	 */
	Date fechaRegistroDestete;
	/**
	 * An FXML field with a matching fx:id is replaced when the view loads, so this instance is
	 * used only when the view has no such field.
	 */
	@FXML private TextField txtFechaSalida = new TextField();
	private Date fechaSalida;

	@FXML private TextField txtNumeroDC;
	@FXML private TextField txtPesoDC;
	
	/**
	 * Method to verify calf's animal weight in the specified date. For the case is the second calf
	 * that should be recorded void also to avoid error.
	 */
	private void buscarPesoCorporal(){
		// Both fields are cleared first so that an earlier calf's weight does not stay on screen
		// when no weight exists for the date.
		txtPesoDC.setText(null);
		txtPesoKilosGemelo.setText(null);
		if (animalDestetar!=null){
			// Fills the field only when a weight record with non-null kilos exists for the date;
			// otherwise the field stays empty.
			PesosModelo pesoCorporal = servicioPesos.obtenerPesoActual(animalDestetar.getId(), fechaRegistroDestete);
			if (pesoCorporal!=null){
				if (pesoCorporal.getKilos()!=null){
					txtPesoDC.setText(Util.doubleToStringCondecimal(pesoCorporal.getKilos()));
				}
			}
			if(animalDestetarGemelo!=null){
				PesosModelo pesoCorporalGemelo=servicioPesos.obtenerPesoActual(animalDestetarGemelo.getId(), fechaRegistroDestete);
				if (pesoCorporalGemelo!=null){
					if (pesoCorporalGemelo.getKilos()!=null){
						txtPesoKilosGemelo.setText(Util.doubleToStringCondecimal(pesoCorporalGemelo.getKilos()));
					}
				}
			}			
		}
	}
	
	/**
	 * Validate if a parturition record did not have a yet record weaning or is a weaning 
	 * after the last parturition and search the calf to record weaning.
	 */
	private boolean hayPartoValido(){
		boolean partoValido=true;
		// Reset so that a result from an earlier check cannot satisfy the error checks below.
		partoEncontrado=null;
		VacaModelo vacaDestetarCria = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
		
		if(vacaDestetarCria!=null){
			// A calving is looked up only if the cow has at least one recorded calving and either
			// has not left or left after the weaning date.
			if (vacaDestetarCria.getNumeroPartos()!=null && vacaDestetarCria.getNumeroPartos()>0 
					&& (vacaDestetarCria.getFechaSalida()==null 
							|| (vacaDestetarCria.getFechaSalida()!=null 
							&& vacaDestetarCria.getFechaSalida().after(fechaRegistroDestete)))){
				
				// The calving count is used as the lactation number, which selects the most recent
				// calving.
				partoEncontrado=servicioParto.obtenerPartoPorLac(vacaDestetarCria.getNumeroPartos(), vacaDestetarCria.getIdAnimal());
				if (partoEncontrado!=null && partoEncontrado.getDestete()==null){
					// Calves are searched only when the calving has no weaning yet and falls
					// strictly before the weaning date; otherwise the result comes from the error
					// checks below.
					if(partoEncontrado.getFecha().before(fechaRegistroDestete)){
					    partoValido=hayCriaParaParto();
					}
				}
			}
		}
		
		// These checks run in order and only the first match shows a message, so each failed case
		// gives exactly one error. When nothing matches, the result stays as hayCriaParaParto
		// returned it.
		if(partoEncontrado==null){
			partoValido=false;
			modalUtil.mensajeError("Aún no ha registrado el parto."
					+ " Debe existir un parto para poder registrar el destete");
		}else if(partoEncontrado.getDestete()!=null){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete ya fue registrada");
		}else if(!partoEncontrado.getFecha().before(fechaRegistroDestete)){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete debe ser posterior al parto");
		}else if(vacaDestetarCria!=null && vacaDestetarCria.getFechaSalida()!=null
				&& !vacaDestetarCria.getFechaSalida().after(fechaRegistroDestete)){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete debe ser antes de la salida del animal.");
			
		}
		return partoValido;
	}
	
	/**
	 * Searched own and twin calf in case the parturition is not record weaning and is valid. 
	 * If the calves have not been identified the user is asked whether to continue.
	 */
	private boolean hayCriaParaParto(){
		// Both calf references are reset because the calving may have changed since the last
		// check.
		boolean hayCria=false;
		animalDestetarGemelo=null;
		animalDestetar=null;
		List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoEncontrado.getId());
		if (listaCrias!=null){
			if(!listaCrias.isEmpty()){
				// Only the first calf not marked dead becomes the calf to wean. If every calf is
				// dead, the result stays false and no dialog is shown.
				Optional<Crias> encontroCria1 = listaCrias.stream().filter(ternero-> !ternero.getMuerta()).findFirst();
				if (encontroCria1.isPresent()){
					hayCria=true;
					// An identified calf fills the calf number and enables its weight field. An
					// unidentified one lets the user choose whether to continue.
					if (encontroCria1.get().getIdAnimal()!=null){
						animalDestetar = servicioAnimal.obtenerPorId(encontroCria1.get().getIdAnimal());
						txtNumeroDC.setText(animalDestetar.getCodigo());
						txtPesoDC.setDisable(false);
						// The twin search runs only when the calving has more than one calf
						// record.
						if (listaCrias.size()>1){
							// The twin is the first other living calf. A calf without idAnimal
							// counts as an unidentified twin.
							Optional<Crias> gemelo = listaCrias.stream().filter(ternero->
								!animalDestetar.getId().equals(ternero.getIdAnimal())
								&& !ternero.getMuerta()).findFirst();
							if (gemelo.isPresent()){
								animalDestetarGemelo = gemelo.get().getIdAnimal()!=null
										? servicioAnimal.obtenerPorId(gemelo.get().getIdAnimal()) : null;
								if (animalDestetarGemelo!=null){
									modalUtil.mensajeInformacion("El tenero(a) nació de un parto gemelar."
											+ " El destete se registrará también para la hembra/el macho ("+animalDestetarGemelo.getCodigo()+")");
									txtNumeroGemelo.setVisible(true);
									txtPesoKilosGemelo.setVisible(true);
									txtPesoKilosGemelo.setDisable(false);
									txtEdadGemelo.setVisible(true);
									txtNumeroGemelo.setText(animalDestetarGemelo.getCodigo());
								}else{
									Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El hermano(a) del animal no fue identificado(a) en la finca."
											+ " Si el hermano(a) está en la finca por favor registrelo. ¿Continuar?");
									// The user's answer decides the result: only an OK_DONE button
									// continues without the twin.
									hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
								}
							}
						}
					}else{
						Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
						hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
					}
				}
			}else{
				// An empty calf list is handled like a missing one: the user is asked whether to
				// continue without calves.
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
				hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
			}
		}else{
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
			hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
		}
		
		return hayCria;
	}
	
	/**
	 * Validate age at weaning between parameter
	 */
	private boolean validaEdadDestete(){
		boolean datoDentroDeRango = true;
		// Without the farm's weaning-age parameter, or without an identified calf, the age check
		// passes.
		Configuracion parametro = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
		if(null != parametro && animalDestetar!=null){	
			// One is added so that the birth day itself counts; for example, a difference of 182
			// days gives 183.
			long diasNacido = util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistroDestete)+1;
			
			// Approximates months using 30.4 days per month; for example, 183 days gives about
			// 6.02 months.
			double edadMeses = diasNacido/30.4;
			double minimoMesesDestete = Double.parseDouble(parametro.getMinimo());
			double maximoMesesDestete = Double.parseDouble(parametro.getMaximo());

			// A calf younger than the minimum is not rejected outright: the user confirms the
			// weaning. Only an OK_DONE answer keeps it valid.
			if (edadMeses<minimoMesesDestete  ){
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Animal tiene "+ diasNacido + " días de nacido. ¿En realidad desea destetarlo?");
				datoDentroDeRango=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
			}
			// An age above the maximum is always rejected, but only after any confirmation for
			// being too young has been accepted.
			if(datoDentroDeRango && edadMeses > maximoMesesDestete){
				datoDentroDeRango=false;
				modalUtil.mensajeAdvertencia("El animal es muy viejo para el destete, "+ util.doubleToStringCondecimal(edadMeses) +" meses de edad");
			}
		}
		return datoDentroDeRango;
	}
	
	/**
	 * Verify the calf's weight in the specified date. If the weight is less than the previous weight 
	 * or be more than twenty percent of the norm, the user will can select wheather register the weight x or cancel it.
	 */
	public boolean validarPeso(TextField txtPesoValidar, Animal animalValidar){
		boolean pesoValido=true;
		// An empty field skips every check and counts as valid.
		if(txtPesoValidar.getText()!=null && !txtPesoValidar.getText().trim().isEmpty()){
			// The previous weight is taken relative to the weaning date; its date feeds the
			// daily-gain calculation below.
			PesosModelo pesoModelo=servicioPesos.obtenerPesoAnterior(animalValidar.getId(), fechaRegistroDestete);
			Double pesoActual=Double.valueOf(txtPesoValidar.getText());
			Double pesoAnterior=null;
			Date fechaAnterior=null;
			if(pesoModelo!=null && pesoModelo.getKilos()!=null){			    
				pesoAnterior=pesoModelo.getKilos();
				fechaAnterior=pesoModelo.getFecha();
				// A drop from the previous weight asks for confirmation. Cancel, Close, Finish or
				// No marks the weight invalid, and any other button keeps it.
				if(pesoAnterior > pesoActual){
					Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("Este peso ("+pesoActual+") es menor que el último peso registrado ("+
							pesoAnterior+") ¿Está seguro que el animal bajó de peso?");	
					if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE || opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
						pesoValido=false;
					}
				}
			}		    
		    // The norm check applies only to animals with type id 1 and only while the weight is
		    // still accepted. The norm comes from obtenerNorma, which uses animalDestetar even
		    // when another animal is passed in.
		    if(animalValidar.getIdTipoAnimal()==1 && pesoValido){
			    Long pesoMeta=obtenerNorma();		
			    if(pesoActual.longValue()>pesoMeta.longValue()){
                    // The deviation is truncated to a whole percent. For example, with a norm of
                    // 150 and a weight of 185 the result is (35/150)*100 ≈ 23.3, which becomes 23
                    // and prompts; a weight of 170 gives 13 and no prompt.
                    int porcentaje = (int) (Math.abs(Math.floor(calcularDesviacionNorma(Double.valueOf(obtenerNorma()), pesoActual))));
                    if(porcentaje >= 20){
                        Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("El peso digitado ("+pesoActual+") se desvía más de "+porcentaje+"% de la norma ("+pesoMeta+") ¿Aceptarlo?");
                        if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE || opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
                            pesoValido=false;
                        }
                    }   
			    }
		    }

		    if(pesoAnterior!=null && pesoValido){
		    	// Daily change times 1000. For example, 120 kg thirty days earlier and 117 kg now
		    	// gives (-3/30)*1000 = -100.
		    	Double gananciaOperdida=validarGananciaOPerdida(pesoAnterior, pesoActual, fechaAnterior);
			    if(pesoActual < pesoAnterior){
			        Double perdidaMaxima=0.0;
			        Configuracion perdida=servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PERDIDA_DIARIA_MAXIMA_PESO.getCodigo());
			        if(perdida!=null){
		            	// The loss limit is read from the parameter's minimum and compared as a
		            	// negative value. With a minimum of -80, a change of -100 is lower and
		            	// prompts; with no parameter the limit is 0.0, so any loss prompts.
		            	perdidaMaxima=Double.parseDouble(perdida.getMinimo());
			        }
			        // An equal weight falls into neither branch, so it gets no daily-rate check.
			        if(gananciaOperdida < perdidaMaxima){	
			            Optional<ButtonType> opcion= modalUtil.mensajeConfirmacion("La pérdida diaria de peso ("+Math.abs(gananciaOperdida)+") es mayor a la permitida ("+perdidaMaxima+"). ¿ Seguro que desea registrar el peso actual?");
		            	if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE ||opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
	            			pesoValido=false;
	           			}
                    }
		        }else if(pesoActual > pesoAnterior){
			        Double gananciaMaxima=0.0;
			        Configuracion ganancia=servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.GANANCIA_DIARIA_MAXIMA_PESO.getCodigo());
			        if(ganancia!=null){
			            // The gain limit is the parameter's maximum. For example, 100 kg twenty
			            // days earlier and 118 kg now gives 900, which prompts when the maximum is
			            // 800.
			            gananciaMaxima=Double.parseDouble(ganancia.getMaximo());
			        }	    
			        if(gananciaOperdida > gananciaMaxima){
				        Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("La ganancia diaria de peso ("+Math.abs(gananciaOperdida)+") es mayor a la permitida ("+gananciaMaxima+"). ¿ Seguro que desea registrar el peso actual?");
				        if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE ||opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
					        pesoValido=false;
				        }
				    }
		     	}
		    }
		}
		
		if(!pesoValido){

			// A rejected weight is blanked and refocused so the user must enter it again.
			txtPesoValidar.setText("");
			txtPesoValidar.requestFocus();
		}
		return pesoValido;
    }
	
    /**
     * Target weight for the calf's age, according to its breed size
     */
    private Long obtenerNorma(){
        Double pesoMeta;
        String raza;
        // The breed-size flag picks both the 24-month heifer target and the breed letter passed to
        // the growth curve.
        if(animalDestetar.getRazaGrande()==1){
            pesoMeta=Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
            raza="H";
        }else{
            pesoMeta=Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
            raza="J";
        }
        if(pesoMeta!=null){
            // The curve service turns the 24-month target into a target for the calf's age in days
            // at the weaning date. The result is null when the target constant does not convert to
            // a number.
            return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza, util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistroDestete));   
        }
        return null;
    }
    /**
     * Calculate percentage deviation of the current weight from the norm
     */
    public Double calcularDesviacionNorma(Double norma, Double pesoActual){
        if(norma==null){
            norma = 0.0;
        }        
        // A positive result means above the norm and a negative one below it. For example, a norm
        // of 200 and a weight of 230 give 15.0.
        return ((pesoActual - norma)/norma)*100.0;
    }
    /**
     * Calculate weight loss or gain daily, multiplied by a thousand
     */
    public Double validarGananciaOPerdida(Double pesoAnterior, Double pesoActual, Date fechaAnterior){
        if(pesoAnterior == null){
            pesoAnterior = 0.0;
        }
        if(fechaAnterior != null){
            Long diasDiferencia = util.obtenerDiferenciaDeDiasEntreFechas(fechaAnterior, fechaRegistroDestete);
            // Divides by the days from the previous weighing to the weaning date, then scales by
            // 1000.
            return ((pesoActual - pesoAnterior)/(double)diasDiferencia)*1000.0;
        }
        // Without a previous date the change is 0, which passes both the loss and the gain checks
        // in validarPeso.
        return 0.0;
    }

	/**
	 * Validates the exit date when its field loses focus
	 */
	public void eventoFocusTxtFechaSalida() {
		// Each call adds another listener, so this should be registered once per field.
		txtFechaSalida.focusedProperty().addListener(new ChangeListener<Boolean>()	{
			@Override
			public void changed(ObservableValue<? extends Boolean> propiedad, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtFechaSalida.getText()!=null && !txtFechaSalida.getText().trim().isEmpty()) {
						
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
						// Key 1 carries a successfully parsed date. The field shows it as
						// dd/MM/yyyy only when validarFechaSalida accepts it; otherwise the date
						// and text are cleared and the field is refocused.
						if (mapFecha.containsKey(1)) {
							fechaSalida = mapFecha.get(1);
							if(validarFechaSalida()){
								txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							}else{
								fechaSalida=null;
								txtFechaSalida.clear();
								txtFechaSalida.setText(null);
								txtFechaSalida.requestFocus();
							}
						} else {
							// When parsing fails, the value under key 0 is kept and the field is
							// cleared for re-entry.
							fechaSalida = mapFecha.get(0);
							txtFechaSalida.clear();
							txtFechaSalida.requestFocus();
						}
					} else {
						fechaSalida=null;
					}
				}
			}
		});
	}
}
