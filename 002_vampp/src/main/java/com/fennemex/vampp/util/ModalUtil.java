package com.fennemex.vampp.util;

import com.fennemex.vampp.util.reporte.Formato;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @implNote Permite mostrar mensajes modales y registrarlos en los logs.
 * <p> 
 * 
 */
public class ModalUtil {
	private static final Logger log = LoggerFactory.getLogger(ModalUtil.class);
	
	private static final String TITULO_INFORMACION = "Información";
	private static final String TITULO_CONFIRMACION = "Confirmación";
	private static final String TITULO_ADVERTENCIA = "Advertencia";
	private static final String TITULO_ERROR = "Error";
	private static final String TITULO_GUARDAR = "Guardar";
	private static final String TITULO_ABRIR = "Abrir";
	
	/**
	 * Muestra un mensaje modal con las opciones de {@code Si} y {@code No} por default
	 *
	 * @param titulo Titulo del mensaje modal
	 * @param encabezado Encabezado del mensaje modal
	 * @param contenido Contenido del mensaje modal
	 * @param tipo Tipo de mensaje modal
	 * @param botones Botones del mensaje modal
	 * @return El tipo de botón seleccionado. Empty si no se puede mostrar el mensaje modal o si ocurre alguna excepcion
	 */
	public Optional<ButtonType> mensaje(String titulo, String encabezado, String contenido, Alert.AlertType tipo, ButtonType... botones) {
		// On the FX thread the dialog is shown directly; the requested buttons are replaced by a
		// Si/No pair.
		if (Platform.isFxApplicationThread()) {
	        Alert modal = new Alert(tipo);
	        modal.setTitle(titulo);
	        modal.setHeaderText(encabezado);
	        modal.setContentText(contenido);
	        ButtonType btnSi = new ButtonType("Si", ButtonBar.ButtonData.OK_DONE);
	        ButtonType btnNo = new ButtonType("No", ButtonBar.ButtonData.CANCEL_CLOSE);
	        modal.getButtonTypes().setAll(btnSi, btnNo);
	      
	        // The second setAll leaves the same Si/No pair in place.
	        modal.getButtonTypes().setAll(btnSi, btnNo);
	        return modal.showAndWait();
	      }

	      // Off the FX thread the dialog must be built and shown there, so it is wrapped in a task
	      // the caller can wait on.
	      FutureTask<Optional<ButtonType>> tarea = new FutureTask<>(() -> {
	    	  
	        Alert modal = new Alert(tipo);
	        modal.setTitle(titulo);
	        modal.setHeaderText(encabezado);
	        modal.setContentText(contenido);
	       
	        return modal.showAndWait();
	      });

	      Platform.runLater(tarea);
	      try {
	    	
	        // Blocks the calling thread until the user closes the dialog; an interruption or
	        // failure is logged and yields empty.
	        return tarea.get();
	      } catch (Exception ex) {
	        log.error("No fue posible mostrar mensaje modal", ex);
	      }
	      return Optional.empty();
	 }
	
	/**
	 * Does not wait for the user when called off the FX thread, since the dialog is only queued.
	 */
	public void mensaje(String titulo, String encabezado, String contenido, Alert.AlertType tipo) {
	    Runnable accion = () -> {
	      Alert modal = new Alert(tipo);
	      modal.setTitle(titulo);
	      modal.setHeaderText(encabezado);
	      modal.setContentText(contenido);
	      modal.showAndWait();
	    };

	    if (Platform.isFxApplicationThread()) {
	      accion.run();
	    } else {
	      Platform.runLater(accion);
	    }
	  }
	
	/**
	 * Holds the last non-blocking farm alert so other code can reach or close it.
	 */
	public Alert finca;
	
	public void mensajeFincas(String titulo, String encabezado, String contenido, Alert.AlertType tipo) {
	    Runnable accion = () -> {
	      finca = new Alert(tipo);
	      finca.setTitle(titulo);
	      finca.setHeaderText(encabezado);
	      finca.setContentText(contenido);
	      // show instead of showAndWait keeps the caller running while the alert stays open.
	      finca.show();
	    };

	    if (Platform.isFxApplicationThread()) {
	      accion.run();
	    } else {
	      Platform.runLater(accion);
	    }
	  }
	
	/**
	 * Muestra un mensaje modal de tipo {@code AlertType.INFORMATION} con el titulo {@code Información}
	 *
	 * @param contenido Contenido del mensaje
	 */
	  public void mensajeInformacion(String contenido) {
		    // The message is logged before it is shown, so it is recorded even if the dialog never
		    // appears.
		    log.info(contenido);
		    mensaje(TITULO_INFORMACION, null, contenido, Alert.AlertType.INFORMATION);
		  }
	  
	  /**
	   * Muestra un mensaje modal de tipo {@code AlertType.CONFIRMATION} con el titulo {@code Confirmación} y las opciones de {@code Si} y {@code No}
	   *
	   * @param contenido Contenido del mensaje
	   * @return El tipo de botón seleccionado. Empty si no se puede mostrar el mensaje
	   */
	  public Optional<ButtonType> mensajeConfirmacion(String contenido) {
		    log.info(contenido);
		    return mensaje(TITULO_CONFIRMACION, null, contenido, Alert.AlertType.CONFIRMATION, ButtonType.YES, ButtonType.NO);
		  }
	  
	  /**
	   * Muestra un mensaje modal de tipo {@code AlertType.INFORMATION} con el titulo {@code VAMPP Bovino}
	   *
	   * @param contenido Contenido del mensaje modal
	   * @return El tipo de botón seleccionado. Empty si no se puede mostrar el mensaje modal o si ocurre alguna excepcion
	   */
	  public Optional<ButtonType> mensajeSoloConfirmacion(String contenido) {
		    log.info(contenido);
		    return mensaje("VAMPP Bovino", null, contenido, Alert.AlertType.INFORMATION, ButtonType.YES);
		  }
	  
	  /**
	   * Muestra un mensaje modal de tipo {@code AlertType.WARNING} con el titulo {@code Advertencia}
	   *
	   * @param contenido Contenido del mensaje
	   */
	  public void mensajeAdvertencia(String contenido) {
		    log.warn(contenido);
		    mensaje(TITULO_ADVERTENCIA, null, contenido, Alert.AlertType.WARNING);
		  }
	  
	  /**
	   * Muestra un mensaje modal de tipo {@code AlertType.ERROR} con el titulo {@code Error}
	   *
	   * @param contenido Contenido del mensaje modal
	   */
	  public void mensajeError(String contenido) {
		    log.error(contenido);
		    mensaje(TITULO_ERROR, null, contenido, Alert.AlertType.ERROR);
		  }
	  
	  /**
	   * Muestra un mensaje modal de tipo {@code AlertType.ERROR} con el titulo {@code Error} y registra la excepción en el log
	   *
	   * @param contenido Contenido del mensaje modal
	   * @param th Excepción generada
	   */
	  public void mensajeError(String contenido, Throwable th) {
		    log.error(contenido, th);
		    mensaje(TITULO_ERROR, null, contenido, Alert.AlertType.ERROR);
		  }
	
	  /**
	   * Muestra una ventana para seleccionar un archivo para cargar. 
	   *
	   * @param ventana Ventana propietaria del diálogo
	   * @param formatos Formatos admitidos 
	   * @return Archivo seleccionado
	   */
	  public File abrir(Window ventana, Formato... formatos) {
		    FileChooser fileChooser = new FileChooser();
		    fileChooser.setTitle(TITULO_ABRIR);
		    for (Formato formato : formatos) {
		      fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(formato.getNombre(), "*." + formato.getExtension()));
		    }
		    // Returns null when the user cancels the dialog.
		    return fileChooser.showOpenDialog(ventana);
		  }
	  
	  /**
	   * Muestra una ventana para guardar un  archivo. 
	   *
	   * @param ventana Ventana propietaria del diálogo
	   * @param formatos Formatos admitidos 
	   * @return Archivo seleccionado
	   */
	  public File guardar(Window ventana, Formato... formatos) {
		    FileChooser fileChooser = new FileChooser();
		    fileChooser.setTitle(TITULO_GUARDAR);
		    for (Formato formato : formatos) {
		      fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(formato.getNombre(), "*." + formato.getExtension()));
		    }
		    // Returns null when the user cancels the dialog.
		    return fileChooser.showSaveDialog(ventana);
		  }
}
