/*
 * Loads the FXML view for a controller class into a new Stage, applies the shared stylesheet and
 * UTILITY style, and shows it in one of several ways: blocking until closed, non-blocking with the
 * controller returned, as a window-modal child of the window that fired an event, or
 * application-modal. Each variant takes a BiConsumer that receives the controller and the
 * still-hidden Stage, and the shorthand overloads use it to pass a parameter map or set owner and
 * modality. On failure the error is printed and rethrown as UtilExcepcion; the non-blocking and
 * modal variants first open an email window with the exception and a snapshot of this object's
 * fields.
 */
package com.fennemex.vampp.util;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.excepcion.UtilExcepcion;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import javax.inject.Inject;
import javax.inject.Provider;

/*
 * Clase utilizada para mostrar ventanas de la aplicación
 */
public class VentanaUtil {
  
  /**
   * Asked once per call, so each window is loaded by its own FXMLLoader.
   */
  @Inject
  private Provider<FXMLLoader> loaderProvider;
	
  /**
   * Opens the stream holding the view for a controller class; every variant closes it through
   * try-with-resources.
   */
  @Inject
  private IOUtil iou;
  
  /**
   * VentanaUtil injected into itself; the error paths use it to open the email window through the
   * same loading steps.
   */
  @Inject
  private VentanaUtil ventanaUtil;
  
  /**
   * Blocks the caller until the window closes because it ends with showAndWait. The consumer runs
   * after loading but before display, which is when initOwner, initModality and initStyle may
   * still be called on the Stage.
   */
  public <C extends Initializable> void mostrar(String titulo, Class<C> clase, BiConsumer<C, Stage> biconsumer) {
    try(InputStream is = this.iou.controlador(clase)) {
      FXMLLoader loader = this.loaderProvider.get();
      // Loading creates the controller, so getController only returns it after this line.
      Parent nuevaVentana = loader.load(is);
      C controlador = loader.getController();
      Stage stage = new Stage();
      stage.setScene(new Scene(nuevaVentana));
      stage.setTitle(titulo);
      stage.initStyle(StageStyle.UTILITY);
      stage.getScene().getStylesheets().add("/styles/Styles.css");
      biconsumer.accept(controlador, stage);
      stage.showAndWait();
    }catch(Exception ex) {
    	ex.printStackTrace();
    	// Maps each field declared in this class from its name to String.valueOf(value); a field
    	// whose read throws is left out of the map.
    	final Map<String,String> variables = new HashMap<>();
        Arrays.asList(getClass().getDeclaredFields()).forEach(campo ->{
         try {
        	 variables.put(campo.getName(), String.valueOf(campo.get(this)));
         } catch (Exception e) {}
        });
        // Wraps any failure, including one thrown by the consumer, with the window title in the
        // message.
        throw new UtilExcepcion("Ocurrió un error al abrir la ventana: " + titulo, ex);    }
  }  
  
  /**
   * Shows the window with no setup step and waits for it to close.
   */
  public <C extends Initializable> void mostrar(String titulo, Class<C> clase) {
    this.mostrar(titulo, clase, (ctrl, stg) -> {});
  }
  
  
  /**
   * Hands the map to the controller before the window appears, so initializeParams runs after FXML
   * loading and before the user sees anything.
   */
  public <C extends InitializableParams> void mostrar(String titulo, Class<C> clase, Map<String, Object> parametros) {
    this.mostrar(titulo, clase, (ctrl, stg) -> 
      ctrl.initializeParams(parametros)
    );
  }
  
  /**
   * Makes the window modal to owner and replaces the UTILITY style set in the base method with
   * DECORATED; both calls are allowed because the stage is not shown yet.
   */
  public <C extends InitializableParams> void mostrar(String titulo, Class<C> clase, Window owner, 
      Map<String, Object> parametros) {
    this.mostrar(titulo, clase, (ctrl, stg) -> { 
      ctrl.initializeParams(parametros);
      stg.initOwner(owner);
      stg.initModality(Modality.WINDOW_MODAL);
      stg.initStyle(StageStyle.DECORATED);
    });
  }  
    
  /**
   * Returns the controller while the window stays open, since show does not wait. On failure the
   * email window is opened through the blocking mostrar, so the UtilExcepcion is thrown only after
   * the user closes it.
   */
  public <C extends Initializable> C mostrarVentana(String titulo, Class<C> clase, BiConsumer<C, Stage> biconsumer) {
    try(InputStream is = this.iou.controlador(clase)) {
      FXMLLoader loader = this.loaderProvider.get();
      Parent nuevaVentana = loader.load(is);
      C controlador = loader.getController();
      Stage stage = new Stage();
      stage.setScene(new Scene(nuevaVentana));
      stage.setTitle(titulo);
      stage.initStyle(StageStyle.UTILITY);
      stage.getScene().getStylesheets().add("/styles/Styles.css");
      biconsumer.accept(controlador, stage);
      stage.show();
      return controlador;
    } catch(Exception ex) {
    	ex.printStackTrace();
    	final Map<String,String> variables = new HashMap<>();
        Arrays.asList(getClass().getDeclaredFields()).forEach(campo ->{
         try {
        	 variables.put(campo.getName(), String.valueOf(campo.get(this)));
         } catch (Exception e) {}
        });

        // The double-brace map is an anonymous HashMap subclass; EXCEPCION holds the caught
        // exception and VARIABLES the field snapshot.
        ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
            new HashMap<String, Object>() {{
              put("EXCEPCION", ex); put("VARIABLES", variables);
            }});
        throw new UtilExcepcion("Ocurrió un error al abrir la ventana: " + titulo, ex);    }
  }
  
  public <C extends Initializable> C mostrarVentana(String titulo, Class<C> clase) {
    return this.mostrarVentana(titulo, clase, (ctrl, stg) -> {});
  }
  
  /**
   * The owner is the window containing the Node that fired event; a source that is not a Node
   * fails the cast and goes to the catch block like any other error.
   */
  public <C extends Initializable> C mostrarVentanaHija(String titulo, Class<C> clase, ActionEvent event, 
      BiConsumer<C, Stage> biconsumer) {
    try(InputStream is = this.iou.controlador(clase)) {
      FXMLLoader loader = this.loaderProvider.get();
      Parent nuevaVentana = loader.load(is);
      C controlador = loader.getController();
      Stage stage = new Stage();
      stage.setScene(new Scene(nuevaVentana));
      stage.setTitle(titulo);
      stage.initStyle(StageStyle.UTILITY);
      stage.initModality(Modality.WINDOW_MODAL);
      stage.initOwner(((Node) event.getSource()).getScene().getWindow());
      stage.getScene().getStylesheets().add("/styles/Styles.css");
      biconsumer.accept(controlador, stage);
      stage.show();
      return controlador;
    } catch(Exception ex) {
    	ex.printStackTrace();
    	final Map<String,String> variables = new HashMap<>();
        Arrays.asList(getClass().getDeclaredFields()).forEach(campo ->{
         try {
        	 variables.put(campo.getName(), String.valueOf(campo.get(this)));
         } catch (Exception e) {}
        });

        ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
            new HashMap<String, Object>() {{
              put("EXCEPCION", ex); put("VARIABLES", variables);
            }});
        throw new UtilExcepcion("Ocurrió un error al abrir la ventana: " + titulo, ex);    }
  }
  
  public <C extends Initializable> C mostrarVentanaHija(String titulo, Class<C> clase, ActionEvent event) {
    return this.mostrarVentanaHija(titulo, clase, event, (ctrl, stg) -> {});
  }
  
  /**
   * APPLICATION_MODAL blocks input to every other window of the application, yet show returns at
   * once, so the caller keeps running while the modal is open.
   */
  public <C extends Initializable> void mostrarModal(String titulo, Class<C> clase, BiConsumer<C, Stage> biconsumer) {
    try(InputStream is = this.iou.controlador(clase)) {
      FXMLLoader loader = this.loaderProvider.get();
      Parent nuevaVentana = loader.load(is);
      C controlador = loader.getController();
      Stage stage = new Stage();
      stage.setScene(new Scene(nuevaVentana));
      stage.setTitle(titulo);
      stage.initStyle(StageStyle.UTILITY);
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.getScene().getStylesheets().add("/styles/Styles.css");
      biconsumer.accept(controlador, stage);
      stage.show();
    } catch(Exception ex) {
    	ex.printStackTrace();
    	final Map<String,String> variables = new HashMap<>();
        Arrays.asList(getClass().getDeclaredFields()).forEach(campo ->{
         try {
        	 variables.put(campo.getName(), String.valueOf(campo.get(this)));
         } catch (Exception e) {}
        });

        ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
            new HashMap<String, Object>() {{
              put("EXCEPCION", ex); put("VARIABLES", variables);
            }});
        throw new UtilExcepcion("Ocurrió un error al abrir la ventana: " + titulo, ex);    }
  }
  
  /**
   * Shorthand that only passes the parameter map to the application-modal window.
   */
  public <C extends InitializableParams> void mostrarModal(String titulo, Class<C> clase, 
      Map<String, Object> parametros) {
    this.mostrarModal(titulo, clase, (ctrl, stg) -> ctrl.initializeParams(parametros));
  }
}
