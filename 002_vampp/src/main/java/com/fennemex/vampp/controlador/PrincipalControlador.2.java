/*
 * JavaFX controller for the main screen that works out which menu entries the logged-in user may
 * use at the selected farm, then wires up the custom side menu and five quick-access buttons.
 * cargarMenu loads the farm, copies its fields into the static EntradaDatos holder, and merges
 * menus blocked for the user with those restricted by farm type into one list. It removes that
 * list from the full menu, disables quick buttons whose code is restricted, and builds the side
 * menu. It ends by calling asignarAccionesBotones, which needs customMenuItems to be built first.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componente.CustomMenuView;
import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Botones;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.servicio.ServicioBotones;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import javax.inject.Inject;

public class PrincipalControlador implements Initializable {

	@Inject
	private ServicioMenu servicioMenu;

	@Inject
	private ServicioFinca servicioFinca;

	@Inject
	private ServicioUsuarioFinca servicioUsuarioFinca;

	@Inject
	private ServicioBotones servicioBotones;

	@FXML
	private CustomMenuView customMenuView;
	@FXML
	private Button btnUno;
	@FXML
	private Button btnDos;
	@FXML
	private Button btnTres;
	@FXML
	private Button btnCuatro;
	@FXML
	private Button btnCinco;

	/**
	 * botones holds the five quick buttons once cargarMenu runs; menuBotones keeps the unpruned
	 * menu list for tooltips; menusPermitidos is the full list minus blocked and farm-restricted
	 * entries.
	 */
	private List<Button> botones = new ArrayList<>();
	private List<Menu> menuBotones = new ArrayList<>();
	private List<Menu> menusPermitidos = new ArrayList<>();

	/**
	 * Key for the five quick-button lookups in cargarMenu, so it must be assigned before that
	 * call.
	 */
	public Integer idUsuario;


	
	/**
	 * Built only when customMenuView is present; while it is null, asignarAccionesBotones prints
	 * an error and returns without wiring buttons.
	 */
	private List<MenuItem> customMenuItems;

	public void cargarMenu() {
		Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);
		// Later reads of EntradaDatos see the selected farm's id, name and number.
		EntradaDatos.FINCA_SELECCIONADA = finca;
		EntradaDatos.FINCA = finca.getId();
		EntradaDatos.FINCA_NOMBRE = finca.getNombre();
		EntradaDatos.FINCA_NUMERO = finca.getNumero();
		UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(EntradaDatos.USUARIO_SISTEMA.getId(),
				finca.getId());
		menuBotones = servicioMenu.obtenerMenus();
		// Fetched separately from menuBotones because this list is pruned below, while menuBotones
		// stays whole for tooltip lookups.
		List<Menu> menuCompleto = servicioMenu.obtenerMenus();
		List<Menu> entidadMenu = servicioMenu.bloqueados(EntradaDatos.USUARIO_SISTEMA.getId(),
				EntradaDatos.USUARIO_SISTEMA.getPerfil());
		List<Menu> auxEntidadMenu = servicioMenu.consultarTipoFinca(finca != null ? finca.getTipo() : null,
				usuarioFinca.getTipoAcceso());
		// Quick buttons take the menu code configured for the user as their id
		Botones botonUsuario = servicioBotones.obtener(1, idUsuario);
		btnUno.setId(botonUsuario != null ? botonUsuario.getMenu() : null);
		botonUsuario = servicioBotones.obtener(2, idUsuario);
		btnDos.setId(botonUsuario != null ? botonUsuario.getMenu() : null);
		botonUsuario = servicioBotones.obtener(3, idUsuario);
		btnTres.setId(botonUsuario != null ? botonUsuario.getMenu() : null);
		botonUsuario = servicioBotones.obtener(4, idUsuario);
		btnCuatro.setId(botonUsuario != null ? botonUsuario.getMenu() : null);
		botonUsuario = servicioBotones.obtener(5, idUsuario);
		btnCinco.setId(botonUsuario != null ? botonUsuario.getMenu() : null);
		botones = Arrays.asList(btnUno, btnDos, btnTres, btnCuatro, btnCinco);
		// Iterates the botones field, which holds the five quick buttons, and sets their
		// tooltips.
		for (Menu elemento : menuBotones) {
			for (Button boton : botones) {
				if (boton != null && elemento.getCodigo().equals(boton.getId())) {
					boton.setTooltip(new Tooltip(elemento.getNombre()));
				}
			}
		}
		// Menus blocked for the user plus those restricted by the farm type
		if (entidadMenu != null) {
			// Appends farm-type restrictions without duplicates, using Menu equality through
			// contains, and mutates entidadMenu in place; when bloqueados returns null, farm-type
			// restrictions are not applied.
			for (Menu x : auxEntidadMenu) {
				if (entidadMenu != null && !entidadMenu.contains(x)) {
					entidadMenu.add(x);
				}
			}
		}
		if (entidadMenu != null) {
			for (Menu x : entidadMenu) {
				// With full menu A, B, C and restricted B, menusPermitidos ends as A, C.
				if (menuCompleto.contains(x)) {
					menuCompleto.remove(x);
				}
			}
		}
		menusPermitidos = new ArrayList<>(menuCompleto);
		for (Button b : botones) {
			// A configured button is first enabled, then disabled if its code is restricted; a
			// button with no code keeps its current state.
			if (b != null && b.getId() != null) {
				b.setDisable(false);
				if (entidadMenu != null) {
					Boolean encontrado = entidadMenu.stream().filter(o -> o.getCodigo().equals(b.getId())).findFirst()
							.isPresent();
					if (encontrado) {
						b.setDisable(true);
					}
				}
			}
		}
		if (customMenuView != null) {
			// Restricted codes reach the view only when at least one menu is restricted.
			if (entidadMenu != null && !entidadMenu.isEmpty()) {
				List<String> restrictedCodes = entidadMenu.stream().map(Menu::getCodigo).collect(Collectors.toList());
				customMenuView.setRestrictedCodes(restrictedCodes);
			}
			customMenuItems = buildCustomMenuItems();
			customMenuView.buildMenu(customMenuItems);
			customMenuView.setOnAction(methodName -> invokeMenuAction(methodName));
		}
		asignarAccionesBotones();
	}

	// Depth-first search of the menu tree by code
	private MenuItem buscarMenuItemPorCodigo(String codigo, List<MenuItem> items) {
		// Null list or code ends the search with null, which also stops recursion at leaves
		// without children.
		if (items == null || codigo == null)
			return null;
		for (MenuItem item : items) {
			if (codigo.equals(item.getCode()))
				return item;
			MenuItem encontrado = buscarMenuItemPorCodigo(codigo, item.getChildren());
			if (encontrado != null)
				return encontrado;
		}
		return null;
	}

	private void asignarAccionesBotones() {
		if (customMenuItems == null) {
			System.err.println("customMenuItems no inicializado");
			return;
		}
		List<Button> botonesRapidos = Arrays.asList(btnUno, btnDos, btnTres, btnCuatro, btnCinco);
		for (Button boton : botonesRapidos) {
			// Buttons with no configured menu code are left without a handler.
			if (boton == null || boton.getId() == null || boton.getId().isEmpty())
				continue;
			String codigoMenu = boton.getId();
			MenuItem menuItem = buscarMenuItemPorCodigo(codigoMenu, customMenuItems);
			// A code missing from the tree, or an item with no action name, logs an error and
			// leaves that button unwired.
			if (menuItem == null || menuItem.getActionMethodName() == null) {
				System.err.println("No se encontró MenuItem para el código: " + codigoMenu);
				continue;
			}
			String nombreMetodo = menuItem.getActionMethodName();
			// The action name is captured per button, so each handler invokes its own menu action.
			boton.setOnAction(evento -> accionBotonMenu(nombreMetodo, (ActionEvent) evento));
			for (Menu elemento : menuBotones) {
				// First menu with a matching code supplies the tooltip text.
				if (elemento.getCodigo().equals(codigoMenu)) {
					boton.setTooltip(new Tooltip(elemento.getNombre()));
					break;
				}
			}
		}
	}
}
