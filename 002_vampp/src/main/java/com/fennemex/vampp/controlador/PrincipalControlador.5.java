/*
 * Main-window handlers that open the application's secondary screens, each as a separate window.
 * Every handler first asks `util.validacionSentinelPantalla()` for permission and calls
 * `cerrar(event)` when it answers false. Most handlers load an FXML file from the classpath
 * through a loader from the injected provider, build a fixed-size utility `Stage` around it and
 * pass it to `mostrarVentanaModal`. Two handlers delegate to `ventanaUtil.mostrar` with a
 * parameter map instead. After a screen is opened, and also on failure, the handler clears `txtIr`
 * and removes the `btnIr` action. A failure gathers the controller's field values and opens an
 * e-mail screen that carries the exception.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the main screen; the annotated handlers are bound by name from its FXML, and
 * `txtIr` and `btnIr` are the shared state every handler resets.
 */
public class PrincipalControlador implements Initializable {
	
	/**
	 * One static logger for all handlers; the error tag passed with each exception is a fixed
	 * string per handler, not the name of the failing screen.
	 */
	private final static Logger log=LoggerFactory.getLogger(PrincipalControlador.class);
	
	/**
	 * Consulted at the start of every handler; a false answer from `validacionSentinelPantalla()`
	 * routes the event to `cerrar` and opens nothing.
	 */
	@Inject
	private Util util;
	
	/**
	 * Opens windows by controller class with a parameter map; used for the error e-mail screen and
	 * by the two map-driven handlers.
	 */
	@Inject
	public VentanaUtil ventanaUtil;
	
	/**
	 * The handlers call `loader.get()` each time they load, so no loader instance is kept in a
	 * field between screens.
	 */
	@Inject
	public Provider<FXMLLoader>  loader;
	
	/**
	 * The "go to" text field; every handler sets its text to null once a screen has been handled,
	 * whether opening succeeded or not.
	 */
	@FXML
	private TextField txtIr;
	/**
	 * Its action handler is set to null in the same places, so a previously attached shortcut does
	 * not survive the opening of a screen.
	 */
	@FXML
	private Button btnIr;
	
	@FXML
	public void mostrarPantallaIdentificacionComercio(ActionEvent event) throws IOException {
		// Gate check; only a true result lets the FXML be loaded.
		if(util.validacionSentinelPantalla()){
			// The path is resolved against the system class loader's root, so it must be the full
			// package path with no leading slash. Try-with-resources closes the stream after
			// loading and skips the close if the lookup returned null.
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionComercioControlador.fxml")){
				// Loading parses the FXML and builds the node tree, including its own controller.
				Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Identificación de compradores/vendedores");
			    stage.setResizable(false);
			    // JavaFX accepts `initStyle` only before a stage is first shown, so the style must
			    // be set here, ahead of `mostrarVentanaModal`.
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    // These resets run only after `mostrarVentanaModal` returns.
			    this.txtIr.setText(null);
			    this.btnIr.setOnAction(null);
			}catch(IOException ex){
				// Failure path: the same two resets as on success, then logging and the error
				// report.
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);
				Map<String,String> variables=new HashMap<>();
				// Snapshot of every field declared by this class, static `log` included, read
				// reflectively from this instance. For example, a field whose value is null is
				// stored as the string "null", because `String.valueOf` is used.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						// Any field that cannot be read is left out of the map silently, since the
						// empty catch swallows the exception.
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				// The double-brace map is an anonymous `HashMap` subclass; it captures `ex`,
				// `variables` and this controller instance, and hands them to the e-mail screen
				// under the keys EXCEPCION and VARIABLES.
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}	
		}else{
			// Without the gate's approval the triggering event is passed to `cerrar` and no window
			// is built.
			this.cerrar(event);
		}	
	}

	@FXML
	public void mostrarPantallaIdentificacionMacho(ActionEvent event) throws IOException {
		// Same gate, load, modal display and error report as the handler above; only the FXML path
		// and the window title differ.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionMachoControlador.fxml")) {
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Identificación de machos");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}	
	}
	
	@FXML
	public void mostrarPantallaIdentificacionToro(ActionEvent event) throws IOException {
		// Same pattern again, for IdentificacionToroControlador.fxml; the shared error tag means
		// the log does not tell this screen apart from the others.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionToroControlador.fxml")){
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Identificación de toros");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);	
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}	
	}
	
	@FXML
	public void mostrarPantallaIdentificacionEmbriones(ActionEvent event) throws IOException {
		// Same load-and-show pattern for the imported-embryos screen.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionEmbrionesControlador.fxml")) {
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Identificacion embriones importados");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}	
		}else{
			this.cerrar(event);
		}
	}
	
	@FXML
	public void mostrarPantallaIdentificacionEmbrionesFinca(ActionEvent event) throws IOException {
		// Same pattern for the farm-embryos screen; it is a separate FXML and controller from the
		// imported-embryos one.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionEmbrionesFincaControlador.fxml")) {
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Embriones obtenidos en finca");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}	
		}else{
			this.cerrar(event);
		}
	}
	
	@FXML
	public void mostrarPantallaSalidaEmbriones(ActionEvent event) throws IOException {
		// Same pattern for the embryo-exit screen.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/SalidaEmbrionesControlador.fxml")){
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Salida de embriones de la finca");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}	
	}
	
	@FXML
	public void mostrarPantallaFiscalizacionSemen(ActionEvent event) throws IOException {
		// Same pattern for the semen inventory audit screen.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/FiscalizacionSemenControlador.fxml")){
			    Parent nuevaVentana = loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Fiscalización del inventario de semen");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);		
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}	
	}
	
	@FXML
	public void mostrarPantallaEntradaMovimientosSemen(ActionEvent event) throws IOException {
		// Same pattern for the semen inventory movements screen.
		if(util.validacionSentinelPantalla()){
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/EntradaMovimientosSemenControlador.fxml")){
			    Parent nuevaVentana =loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Movimientos del inventario de semen");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);	
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}	
	}
	
	@FXML
	public void mostrarPantallaSeleccionRazas(ActionEvent event) throws IOException {
		// Differs from the FXML-loading handlers: the window is opened through `ventanaUtil` with
		// a parameter map, no stream is involved, and the catch takes any `Exception`.
		if(util.validacionSentinelPantalla()){
			try {
				Map<String,Object> parametros=new HashMap<>();
				// The farm value from `EntradaDatos.FINCA` is passed under the key "finca" for the
				// opened controller to read.
				parametros.put("finca", EntradaDatos.FINCA);
				this.ventanaUtil.mostrar("Registrar razas de la finca",SeleccionarRazasFincaControlador.class,parametros);
				// `expandirSidebar` is called only on this map-driven path and only after
				// `mostrar` returns without throwing.
				this.expandirSidebar();
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				// This handler logs under its own tag, unlike the FXML-loading handlers.
				log.error("SelecccionarRazasFincaControlador(Manager)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}
	}
	
	@FXML
	public void mostrarPantallaIdentificacionFuncionario(ActionEvent event) throws IOException {
		if(util.validacionSentinelPantalla()){
			// Map-driven like the breed-selection handler, so the same differences in display and
			// error handling apply.
			try {
				Map<String,Object> parametros=new HashMap<>();
				// The "tipoFuncionario" key is present but holds null; `HashMap` accepts null
				// values, so the key is still in the map the opened controller receives.
				parametros.put("tipoFuncionario",null);
				parametros.put("finca", EntradaDatos.FINCA);
				this.ventanaUtil.mostrar("Registrar/desactivar funcionarios",IdentificacionFuncionarioControlador.class,parametros);
				this.expandirSidebar();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				// Logged under its own tag, then reported through the same field-snapshot e-mail
				// screen.
				log.error("IdentificacionFuncionarioControlador(Manager)",ex);
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			this.cerrar(event);
		}
	}
	
	@FXML
	public void mostrarPantallaIdentificacionAsociacionRaza(ActionEvent event) throws IOException {
		if(util.validacionSentinelPantalla()){
			// FXML-loading pattern once more, for the breed-association registration screen.
			try (InputStream is=ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionAsociacionRazaControlador.fxml")){
			    Parent nuevaVentana =loader.get().load(is);
			    Stage stage=new Stage();
			    stage.setScene(new Scene(nuevaVentana));
			    stage.setTitle("Registro/modificación de asociación de raza");
			    stage.setResizable(false);
			    stage.initStyle(StageStyle.UTILITY);
			    this.mostrarVentanaModal(stage);
			    this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				this.txtIr.setText(null);
				this.btnIr.setOnAction(null);
				log.error("MainApp.start(stage)",ex);	
				Map<String,String> variables=new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo->{
					try {
						variables.put(campo.getName(),String.valueOf(campo.get(this)));
					} catch (Exception e) {
						
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class, 
						new HashMap<String,Object> (){{put("EXCEPCION", ex);put("VARIABLES",variables);}});
			}
		}else{
			// Unapproved requests close here as in every other handler.
			this.cerrar(event);
		}	
	}

}
