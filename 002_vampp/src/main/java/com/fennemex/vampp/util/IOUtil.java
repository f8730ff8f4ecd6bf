package com.fennemex.vampp.util;

import com.fennemex.vampp.util.reporte.Reporte;

import java.io.InputStream;

import javafx.fxml.Initializable;

/**
 * @implNote  Clase para localizar recursos en función de su tipo
 * <p> 
 */
public class IOUtil {
	  /**
	   * @apiNote  Metodo utilizado para obtener un archivo en formato 'InputStream' a través de su ruta
	   * 
	   * @param ruta
	   *          Ruta del archivo a cargar
	   * @return Archivo en formato 'InputStream'. Si no existe el archivo retorna null
	   */
	  public InputStream input(String ruta) {
		    // The path is resolved from the system class loader root, not relative to this class.
		    return ClassLoader.getSystemResourceAsStream(ruta); 
		  }

	  /**
	   * @apiNote Metodo utilizado para obtener un archivo en formato 'InputStream' de un controlador en formato .fxml
	   *  
	   * @param <C>
	   *          clase que implementa {@code Initializable}
	   * @param clase
	   *          Controlador del archivo
	   * @return Archivo de formato fxml del controlador. Si no existe el archivo retorna null
	   */
	  public <C extends Initializable> InputStream controlador(Class<C> clase) {
		    // The fxml file must sit in the controller's package and share its simple name, e.g.
		    // LoginController.fxml.
		    return clase.getResourceAsStream(clase.getSimpleName() + ".fxml");
		  }

	  /**
	   * @apiNote Metodo utilizado para obtener un archivo en formato 'InputStream' de un reporte
	   * 
	   * @param reporte Reporte a cargar
	   * @return Archivo en formato 'InputStream' del reporte a cargar. Si no existe el archivo retorna null
	   */
	  public InputStream reporte(Reporte reporte) { return reporte.getClass().getResourceAsStream(reporte.name().toLowerCase() + ".jasper"); }
	  
}
