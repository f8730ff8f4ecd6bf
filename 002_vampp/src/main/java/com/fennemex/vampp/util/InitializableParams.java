package com.fennemex.vampp.util;

import java.util.Map;

import javafx.fxml.Initializable;

/**
 * @implNote La clase extiende de la clase {@code Initializable} permitiendo recibir otros parametros en el controlador
 * <p> 
 */
public interface InitializableParams extends Initializable {

	/**
	 * Called with extra values that the standard initialize method cannot receive.
	 */
	public void initializeParams(Map<String, Object> parametros);
}
