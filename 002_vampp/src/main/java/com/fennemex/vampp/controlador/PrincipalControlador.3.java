/*
 * Builds, on each call, a fresh tree of the main window's menu entries and returns its ten
 * top-level items in this order: Archivo, Digitación, Listas de acción, Reportes y análisis,
 * Inventarios, Historias Individuales, Modificación, Alimentación, Administrador and Ayuda. Each
 * branch is a MenuItem made from a label and null, and it receives its entries through addChild.
 * Each leaf carries a label, an action string such as mostrarPantallaCrearFinca, and a short code.
 * A code is the root menu's letter followed by the numbers shown in the labels along the path, so
 * D111 reads Digitación 1, 1, 1. The only outside state read is in EntradaDatos, and it decides
 * whether the licence entry appears under Administrador.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.constantes.EntradaDatos;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.Initializable;

/**
 * As a JavaFX Initializable, this controller gets its initialize(URL, ResourceBundle) method
 * called by FXMLLoader once the loader has injected the FXML fields.
 */
public class PrincipalControlador implements Initializable {

	/*
	 * Builds the hierarchy of menu entries for the main window and returns the root items.
	 */
	private List<MenuItem> buildCustomMenuItems() {
		// Holds the top-level menus in the order of the add calls below. Every list and MenuItem
		// is created new here, so two calls never share any part of their trees.
		List<MenuItem> rootItems = new ArrayList<>();

		// Main menu archivo
		MenuItem archivoMenu = new MenuItem("Archivo", null);
		// Leaf codes repeat the root letter A and the number in the label, so "1. Crear o
		// modificar una finca" becomes A1. There is no A3 because no entry is numbered 3.
		archivoMenu.addChild(
				new MenuItem("1. Crear o modificar una finca", "mostrarPantallaCrearFinca", "A1"));
		// Because the action string is a plain string, the compiler does not check it against any
		// method. A spelling change here or elsewhere is not caught when the code is built.
		archivoMenu.addChild(
				new MenuItem("2. Respaldar datos de una Finca", "mostrarPantallaRespaldoFincas", "A2"));
		archivoMenu.addChild(
				new MenuItem("4. Importar fincas (restaurar datos)", "mostrarPantallaImportarFincas", "A4"));
		archivoMenu.addChild(
				new MenuItem("5. Cambiar de finca", "mostrarPantallaCambioFinca", "A5"));
		archivoMenu.addChild(
				new MenuItem("6. Actualizaci\u00f3n de la finca", "mostrarPantallaActualizacionFinca", "A6"));
		// This leaf passes null as its code and is the only leaf under Archivo to do so. Anything
		// that reads codes from the tree gets null for this entry.
		archivoMenu.addChild(
				new MenuItem("7. Calcular par\u00e1metros de finca", "mostrarPantallaParametrosFinca", null));

		// Cerrar has no number in its label, yet it takes code A10, after A6 and the uncoded
		// seventh entry. Its action string does not follow the mostrarPantalla pattern used by its
		// siblings.
		archivoMenu.addChild(
				new MenuItem("Cerrar", "cerrarCognito", "A10"));
		// The order of the add calls to rootItems fixes the order of the returned list. Moving one
		// of these blocks moves that menu relative to the others.
		rootItems.add(archivoMenu);
		// Main menu digitacion:
		MenuItem digitacionMenu = new MenuItem("Digitaci\u00f3n", null);
		// Submenu Inventario Animal
		MenuItem inventarioAnimalMenu = new MenuItem("1. Inventario animal", null);
		// This is a third-level branch, so codes under it have four characters. For example, D111
		// reads Digitación 1, Inventario animal 1, Identificación 1, Registrar hembras 1.
		MenuItem identificacionAnimalesMenu = new MenuItem("1. Identificaci\u00f3n de animales", null);
		identificacionAnimalesMenu.addChild(
				new MenuItem("1. Registrar hembras", "mostrarPantallaIdentificacionHembra", "D111"));
		identificacionAnimalesMenu.addChild(
				new MenuItem("2. Registrar machos", "mostrarPantallaIdentificacionMacho", "D112"));
		identificacionAnimalesMenu.addChild(
				new MenuItem("3. Registrar toros reproductores", "mostrarPantallaIdentificacionToro", "D113"));
		// The branch is attached to its parent only after its three leaves are added. Most other
		// submenus in this method follow the same build-then-attach order.
		inventarioAnimalMenu.addChild(identificacionAnimalesMenu);
		// A leaf can sit beside branches at the same level. D12 is a direct child of Inventario
		// animal, so its code has three characters, while the leaves of the neighbouring branches
		// have four.
		inventarioAnimalMenu.addChild(
				new MenuItem("2. Registrar hembras (Tarjeta Completa)", "mostrarPantallaTarjetaCompleta", "D12"));
		// This branch holds seven leaves, D131 to D137, and the label numbers and code digits both
		// run from one to seven.
		MenuItem compraSalidaMenu = new MenuItem("3. Compra y salida de animales", null);
		compraSalidaMenu.addChild(
				new MenuItem("1. Salidas individuales", "mostrarPantallaSalidasIndividuales", "D131"));
		compraSalidaMenu.addChild(
				new MenuItem("2. Transferencias", "mostrarPantallaTransferenciaAnimales", "D132"));
		compraSalidaMenu
				.addChild(new MenuItem("3. Compra de animales", "mostrarPantallaCompraAnimales", "D133"));
		compraSalidaMenu
				.addChild(new MenuItem("4. Salidas a matadero", "mostrarPantallaSalidasMatadero", "D134"));
		compraSalidaMenu
				.addChild(new MenuItem("5. Salidas a subasta", "mostrarPantallaSalidasSubasta", "D135"));
		compraSalidaMenu
				.addChild(new MenuItem("6. Venta a otras fincas", "mostrarPantallaSalidasFinca", "D136"));
		compraSalidaMenu.addChild(new MenuItem("7. Identificaci\u00f3n de compradores/vendedores",
				"mostrarPantallaIdentificacionComercio", "D137"));
		inventarioAnimalMenu.addChild(compraSalidaMenu);
		// The leaves of this branch are D141 to D143. The Inventarios and Modificación trees build
		// their own embryo branches, with the I6 and M14 codes.
		MenuItem embrionesMenuD14 = new MenuItem("4. Embriones", null);
		embrionesMenuD14
				.addChild(new MenuItem("1. Importados y FIV", "mostrarPantallaIdentificacionEmbriones", "D141"));
		embrionesMenuD14
				.addChild(new MenuItem("2. Obtenidos en finca", "mostrarPantallaIdentificacionEmbrionesFinca", "D142"));
		embrionesMenuD14
				.addChild(new MenuItem("3. Salida de embriones", "mostrarPantallaSalidaEmbriones", "D143"));
		inventarioAnimalMenu.addChild(embrionesMenuD14);

		// These semen entries belong to data entry (D151 and D152). Inventarios builds a separate
		// semen branch of its own with the I5 codes.
		MenuItem semenInventarioMenu = new MenuItem("5. Inventario de semen", null);
		semenInventarioMenu.addChild(new MenuItem("1. Fiscalizaci\u00f3n", "mostrarPantallaFiscalizacionSemen", "D151"));
		semenInventarioMenu
				.addChild(new MenuItem("2. Movimientos", "mostrarPantallaEntradaMovimientosSemen", "D152"));
		inventarioAnimalMenu.addChild(semenInventarioMenu);

		MenuItem lotesGruposMenu = new MenuItem("6. Lotes y grupos de an\u00e1lisis", null);
		lotesGruposMenu.addChild(new MenuItem("1. Definicion de lotes y grupos de an\u00e1lisis",
				"mostrarPantallaDefinicionGrupos", "D161"));
		lotesGruposMenu.addChild(
				new MenuItem("2. Distribuir animales en lotes", "mostrarPantallaAsignarAnimalesLotes", "D162"));
		lotesGruposMenu.addChild(new MenuItem("3. Asignar animales en grupos de an\u00e1lisis",
				"mostrarPantallaAsignarAnimalesGrupo", "D163"));
		lotesGruposMenu
				.addChild(new MenuItem("4. Crear/modificar grupos de lotes", "mostrarPantallaGruposLotes", "D164"));
		inventarioAnimalMenu.addChild(lotesGruposMenu);

		// This is the last of the seven children of Inventario animal. Its leaves D171 to D173
		// follow the label numbers.
		MenuItem razasFuncionariosMenu = new MenuItem("7. Razas, funcionarios, asociaciones", null);
		razasFuncionariosMenu
				.addChild(new MenuItem("1. Seleccionar razas de finca", "mostrarPantallaSeleccionRazas", "D171"));
		razasFuncionariosMenu.addChild(new MenuItem("2. Registrar/desactivar funcionarios",
				"mostrarPantallaIdentificacionFuncionario", "D172"));
		razasFuncionariosMenu.addChild(new MenuItem("3. Registrar/modificar asociaci\u00f3n de raza",
				"mostrarPantallaIdentificacionAsociacionRaza", "D173"));
		inventarioAnimalMenu.addChild(razasFuncionariosMenu);
		// Inventario animal is attached to Digitación only after all seven of its children, six
		// branches and one leaf, are in place.
		digitacionMenu.addChild(inventarioAnimalMenu);

		// Submenu Reproducción
		MenuItem reproduccionMenu = new MenuItem("2. Reproducci\u00f3n", null);
		// The Reproducción leaves are direct children of this branch, so their codes have three
		// characters, D21 to D25.
		reproduccionMenu
				.addChild(new MenuItem("1. Partos y abortos", "mostrarPantallaDigitacionPartos", "D21"));
		reproduccionMenu
				.addChild(new MenuItem("2. Celos o Servicios", "mostrarPantallaCelosyServicios", "D22"));
		// The action string mostrarPantallaPlaneadaAbierta is also used by M23 under Modificación,
		// and mostrarPantallaExamenesyTratamientos is shared by D24 and M24. Each such pair
		// differs only in its code.
		reproduccionMenu
				.addChild(new MenuItem("3. Vacas planeadas abiertas", "mostrarPantallaPlaneadaAbierta", "D23"));
		reproduccionMenu.addChild(
				new MenuItem("4. Ex\u00e1menes y tratamientos", "mostrarPantallaExamenesyTratamientos", "D24"));
		reproduccionMenu.addChild(new MenuItem("5. Destete", "mostrarPantallaDestete", "D25"));
		digitacionMenu.addChild(reproduccionMenu);

		// Submenu Salud
		MenuItem saludMenu = new MenuItem("3. Salud", null);
		// M31 under Modificación uses the same action string as D31. Renaming the string in only
		// one place leaves the two entries with different strings.
		saludMenu.addChild(
				new MenuItem("1. Enfermedades individuales", "mostrarPantallaEnfermedadesIndividuales", "D31"));
		saludMenu.addChild(
				new MenuItem("2. Enfermedades grupales", "mostrarPantallaEnfermedadesGrupales", "D32"));
		saludMenu
				.addChild(new MenuItem("3. Mastitis subcl\u00ednica (CMT)", "mostrarPantallaMastitisSubclinica", "D33"));
		saludMenu.addChild(new MenuItem("4. Vacunaci\u00f3n/Desparasitaci\u00f3n/Otras",
				"MostrarPantallaVacunacionDesparasitaci\u00f3nOtras", "D34"));
		digitacionMenu.addChild(saludMenu);

		// Submenu Producción
		MenuItem produccionMenu = new MenuItem("4. Producci\u00f3n", null);
		// The Producción entries D41 to D47 match label numbers one to seven, and each is a direct
		// leaf of this branch.
		produccionMenu.addChild(new MenuItem("1. Pesas de leche", "mostrarPantallaDigitacionPesasLeche", "D41"));
		produccionMenu.addChild(
				new MenuItem("2. Lactancias completas", "mostrarPantallaRegistroLecheAcumulada", "D42"));
		produccionMenu.addChild(new MenuItem("3. Secado", "mostrarPantallaRegistroSecado", "D43"));
		produccionMenu.addChild(new MenuItem("4. Venta de leche a planta", "mostrarPantallaVentaLeche", "D44"));
		produccionMenu.addChild(
				new MenuItem("5. Importar datos de leche y componentes", "mostrarPantallaImportarLeche", "D45"));
		produccionMenu.addChild(new MenuItem("6. Datos de planta de leche", "mostrarPantallaPlantaLeche", "D46"));
		produccionMenu.addChild(new MenuItem("7. Importar pesas de maquina orde\u00f1o",
				"mostrarPantallaImportarPesasLeche", "D47"));
		digitacionMenu.addChild(produccionMenu);

		// Submenu Medidas Corporales
		MenuItem medidasCorporalesMenu = new MenuItem("5. Medidas corporales", null);
		// Medidas corporales has no entry numbered 3, so the codes jump from D52 to D54. This
		// keeps each code tied to its label rather than to its position in the list.
		medidasCorporalesMenu.addChild(
				new MenuItem("1. Condicion corporal", "mostrarPantallaRegistroCondicionCorporal", "D51"));
		medidasCorporalesMenu
				.addChild(new MenuItem("2. Peso", "mostrarPantallaRegistroPesoCorporal", "D52"));
		medidasCorporalesMenu
				.addChild(new MenuItem("4. Medidas y puntajes", "mostrarPantallaRegistroMedidas", "D54"));
		digitacionMenu.addChild(medidasCorporalesMenu);

		// Submenú Control de entrada de datos (directo)
		digitacionMenu
				.addChild(new MenuItem("7. Control de entrada de datos", "mostrarPantallaControlEntradaDatos", "D7"));

		// Submenu Identificación Electrónica
		MenuItem idElectronicaMenu = new MenuItem("8. Identificaci\u00f3n electr\u00f3nica", null);
		// Identificación electrónica takes label 8 and comes after the directly added leaf 7 (D7).
		// digitacionMenu thus ends with six branches and one leaf.
		idElectronicaMenu.addChild(new MenuItem("1. Identificaci\u00f3n de establecimiento",
				"mostrarPantallaIdentificacionEstablecimiento", "D81"));
		idElectronicaMenu.addChild(
				new MenuItem("2. Cargar equivalencias", "mostrarPantallaCargarEquivalencias", "D82"));
		idElectronicaMenu.addChild(
				new MenuItem("3. Exportar equivalencias", "mostrarPantallaExportarEquivalencias", "D83"));
		idElectronicaMenu.addChild(
				new MenuItem("4. Leer datos del lector (controles)", "mostrarPantallaCargarDatosLector", "D84"));
		digitacionMenu.addChild(idElectronicaMenu);

		// Digitación is the second root item, after Archivo.
		rootItems.add(digitacionMenu);

		// Submenu para "Listas de acción"
		MenuItem listasAccionMenu = new MenuItem("Listas de acci\u00f3n", null);

		// "1. Para el finquero" submenú
		MenuItem paraFinqueroMenu = new MenuItem("1. Para el finquero", null);
		// L codes belong to Listas de acción. L11 is branch 1 (para el finquero), entry 1.
		paraFinqueroMenu.addChild(new MenuItem("1. Vacas/Primerizas/Novillas listas para el servicio",
				"mostrarPantallaListasParaServicio", "L11"));
		paraFinqueroMenu.addChild(
				new MenuItem("2. Posible retorno a ceo 3 y 6 semanas", "mostrarPantallaRetornoCelo3y6Semanas", "L12"));
		paraFinqueroMenu
				.addChild(new MenuItem("3. Celos esperados", "mostrarPantallaCelosEsperados", "L13"));
		paraFinqueroMenu.addChild(new MenuItem("4. Prontas a parir", "mostrarPantallaProntasParir", "L14"));
		paraFinqueroMenu.addChild(new MenuItem("5. Vacas para secar", "mostrarPantallaHembrasSecar", "L15"));
		paraFinqueroMenu.addChild(
				new MenuItem("7. Agenda de eventos", "mostrarPantallaListaAgendaDeEventos", "L17"));
		paraFinqueroMenu.addChild(new MenuItem("8. Animales para destetar", "mostrarPantallaAnimalesDestetar", "L18"));
		// The action string mostrarListaCombinadas lacks the mostrarPantalla prefix that its
		// siblings share. Because it is only a string, nothing checks that it matches anything.
		paraFinqueroMenu.addChild(new MenuItem("9. Lista Combinada", "mostrarListaCombinadas", "L19"));
		listasAccionMenu.addChild(paraFinqueroMenu);

		// "2. Para el veterinario" submenú
		MenuItem paraVeterinarioMenu = new MenuItem("2. Para el veterinario", null);
		// There are no entries numbered 5 or 7, so the codes run L21 to L24, then L26 and L28.
		// Each code always matches the number in its label.
		paraVeterinarioMenu.addChild(
				new MenuItem("1. Vacas no observadas en celo", "mostrarPantallaNoObservadasCelo", "L21"));
		paraVeterinarioMenu.addChild(
				new MenuItem("2. Vacas reci\u00e9n paridas", "mostrarPantallaRecienParidas", "L22"));
		paraVeterinarioMenu.addChild(
				new MenuItem("3. Vacas y novillas repetidoras", "mostrarPantallaRepetidoras", "L23"));
		paraVeterinarioMenu.addChild(new MenuItem("4. Vacas y novillas para diagn\u00f3stico de pre\u00f1ez",
				"mostrarPantallaAnimalesDiagnosticoPrenez", "L24"));
		paraVeterinarioMenu.addChild(new MenuItem("6. Animales para vacunar/desparasitar/otras",
				"mostrarPantallaListaAnimalesVacunar", "L26"));
		paraVeterinarioMenu.addChild(
				new MenuItem("8. Lista combinada (agrupada)", "mostrarPantallaListaVeterinarioAgrupada", "L28"));
		listasAccionMenu.addChild(paraVeterinarioMenu);

		// 3. Formularios
		MenuItem formulariosMenu = new MenuItem("3. Formularios", null);
		// Formularios holds a single leaf, L31. A branch with only one child is still built with
		// the two-argument form.
		formulariosMenu.addChild(
				new MenuItem("1. Registro de leche", "mostrarPantallaFormularioRegistroLeche", "L31"));
		listasAccionMenu.addChild(formulariosMenu);

		// Listas de acción is the third root item.
		rootItems.add(listasAccionMenu);

		// Submenu para "Reportes y análisis"
		MenuItem reportesMenu = new MenuItem("Reportes y an\u00e1lisis", null);

		// 1. Resumen del hato
		MenuItem resumenHatoMenu = new MenuItem("1. Resumen del hato", null);
		// R codes belong to Reportes y análisis. There is no entry 4, so the codes go R11, R12 and
		// R13, then an uncoded entry 5, then R16.
		resumenHatoMenu.addChild(new MenuItem("1. Estado reproductivo actual de hembras",
				"mostrarPantallaEstadoReproductivoActualHembras", "R11"));
		resumenHatoMenu.addChild(new MenuItem("2. Par\u00e1metros reproductivos de hembras",
				"mostrarPantallaParametrosReproductivosHembras", "R12"));
		resumenHatoMenu.addChild(new MenuItem("3. Resumen de producci\u00f3n y salud",
				"mostrarPantallaResumenProduccionySalud", "R13"));
		// This leaf passes null as its code, unlike the other four leaves in Resumen del hato.
		resumenHatoMenu
				.addChild(new MenuItem("5. Estado general del hato", "mostrarPantallaEstadoGeneralHato", null));
		resumenHatoMenu.addChild(new MenuItem("6. Vista general del hato", "mostrarPantallaVistaGeneralHato", "R16"));
		reportesMenu.addChild(resumenHatoMenu);

		// 2. Reproducción
		MenuItem reproReportesMenu = new MenuItem("2. Reproducci\u00f3n", null);
		// 1. Servicios
		MenuItem serviciosReportesMenu = new MenuItem("1. Servicios", null);
		// Branches nest three levels deep here. R211 reads Reportes, 2 Reproducción, 1 Servicios,
		// entry 1.
		serviciosReportesMenu.addChild(new MenuItem("1. Animales paridos (un periodo + an\u00e1lisis)",
				"mostrarPantallaAnalisisServiciosAnimalesParidos", "R211"));
		reproReportesMenu.addChild(serviciosReportesMenu);
		// 2. Partos y abortos
		MenuItem partosAbortosReportesMenu = new MenuItem("2. Partos y abortos", null);
		// Partos y abortos has only its entry 4, which gives R224.
		partosAbortosReportesMenu.addChild(new MenuItem("4. Patr\u00f3n de partos (pr\u00f3ximos 6 meses)",
				"mostrarPantallaPatronPartos6Meses", "R224"));
		reproReportesMenu.addChild(partosAbortosReportesMenu);
		// Tasa de preñez is a direct leaf of this report branch and sits beside two branches, so
		// its code R27 has three characters.
		reproReportesMenu.addChild(new MenuItem("7. Tasa de pre\u00f1ez", "mostrarPantallaTasaPrenez", "R27"));

		reportesMenu.addChild(reproReportesMenu);
		// 5. Producción de leche
		MenuItem produccionLecheReportesMenu = new MenuItem("5. Producci\u00f3n de leche", null);
		// 1. Reportes de pesas (Kg y PDC)
		MenuItem pesasLecheReportesMenu = new MenuItem("1. Reportes de pesas (Kg y PDC)", null);
		// The pesas leaves are R511 and R513, which skip the unused number 2.
		pesasLecheReportesMenu.addChild(new MenuItem("1. Datos por fecha de pesa",
				"mostrarPantallaPesasLechePorFecha", "R511"));
		pesasLecheReportesMenu.addChild(new MenuItem("3. Reporte individual secuencial",
				"mostrarPantallaReporteIndividualSecuencial", "R513"));
		produccionLecheReportesMenu.addChild(pesasLecheReportesMenu);
		// 2. Reportes de lactancias
		MenuItem lactanciasReportesMenu = new MenuItem("2. Reportes de lactancias", null);
		lactanciasReportesMenu.addChild(new MenuItem("1. Listado de lactancias (100, 305 y terminadas)",
				"mostrarPantallaListadoLactancias", "R521"));
		produccionLecheReportesMenu.addChild(lactanciasReportesMenu);
		// Producción de leche is attached to Reportes only after both of its branches, pesas and
		// lactancias, are complete.
		reportesMenu.addChild(produccionLecheReportesMenu);
		// 8. Reportes personalizados
		MenuItem personalizadosReportesMenu = new MenuItem("8. Reportes personalizados", null);
		// R81 and R82 sit under label 8. Reportes has no children numbered 3, 4, 6 or 7, so its
		// branches are 1, 2, 5 and 8.
		personalizadosReportesMenu.addChild(new MenuItem("1. Obtener reportes",
				"mostrarPantallaObtenerReportesPersonalizado", "R81"));
		personalizadosReportesMenu
				.addChild(new MenuItem("2. Crear o modificar reportes", "mostrarPantallaGeneradorLista", "R82"));
		reportesMenu.addChild(personalizadosReportesMenu);

		// Reportes y análisis is the fourth root item.
		rootItems.add(reportesMenu);

		// Submenu para "Inventarios"
		MenuItem inventariosMenu = new MenuItem("Inventarios", null);

		// 1. Estructura del hato
		inventariosMenu.addChild(new MenuItem("1. Estructura del hato", "mostrarPantallaEstructuraDelHato", "I1"));

		// 2. Hembras
		MenuItem hembrasInventarioMenu = new MenuItem("2. Hembras", null);
		hembrasInventarioMenu
				.addChild(new MenuItem("1. Presentes (por n\u00famero parto)", "mostrarPantallaHembrasPresentes", "I21"));
		hembrasInventarioMenu
				.addChild(new MenuItem("2. Pre\u00f1adas o vacias", "mostrarPantallaHembrasPrenadasVacias", "I22"));
		hembrasInventarioMenu
				.addChild(new MenuItem("3. Inventarios varios", "mostrarPantallaInventariosHembras", "I23"));
		inventariosMenu.addChild(hembrasInventarioMenu);

		// 3. Machos
		MenuItem machosInventarioMenu = new MenuItem("3. Machos", null);
		machosInventarioMenu.addChild(new MenuItem("1. Presentes", "mostrarPantallaMachosPresentes", "I31"));
		machosInventarioMenu.addChild(new MenuItem("2. Comprados", "mostrarPantallaMachosComprados", "I32"));
		inventariosMenu.addChild(machosInventarioMenu);

		// 4. Toros reproductores/semen de la finca
		inventariosMenu.addChild(new MenuItem("4. Toros reproductores/semen de la finca",
				"mostrarPantallaTorosPresentes", "I4"));

		// 5. Semen
		MenuItem semenInvMenu = new MenuItem("5. Semen", null);
		semenInvMenu.addChild(new MenuItem("1. Pajillas disponibles", "mostrarPantallaInventarioSemen", "I51"));
		semenInvMenu
				.addChild(new MenuItem("2. Movimientos de semen", "mostrarPantallaMovimientosSemen", "I521"));
		inventariosMenu.addChild(semenInvMenu);

		// 6. Embriones
		MenuItem embrionesInvMenu = new MenuItem("6. Embriones", null);
		// The Inventarios embryo entries are I61 and I62. They are separate from the data-entry
		// leaves D141 to D143 and the Modificación leaves M141 and M142.
		embrionesInvMenu.addChild(new MenuItem("1. Inventario actual", "mostrarPantallaEmbrionesPresentes", "I61"));
		embrionesInvMenu.addChild(new MenuItem("2. Utilizados y salidos", "mostrarPantallaEmbrionesUtilizados", "I62"));
		inventariosMenu.addChild(embrionesInvMenu);

		// 7. Animales con ID electrónica
		inventariosMenu
				.addChild(new MenuItem("7. Animales con ID electr\u00f3nica", "mostrarPantallaAnimalesIdElectronica", "I7"));

		// 8. Animales salidos
		inventariosMenu.addChild(new MenuItem("8. Animales salidos", "mostrarPantallaAnimalesSalidos", "I8"));

		// Inventarios is the fifth root item, with four leaves and four branches directly under
		// it.
		rootItems.add(inventariosMenu);

		// Submenu para "Historias Individuales"
		MenuItem historiasMenu = new MenuItem("Historias Individuales", null);

		// 1. Historia del animal
		MenuItem historiaAnimalMenu = new MenuItem("1. Historia del animal", null);
		// H codes belong to Historias Individuales. H11 to H13 sit under the Historia del animal
		// branch.
		historiaAnimalMenu
				.addChild(new MenuItem("1. Historia de la vaca", "mostrarPantallaHistoriaVaca", "H11"));
		historiaAnimalMenu
				.addChild(new MenuItem("2. Historia del macho", "mostrarPantallaHistoriaMacho", "H12"));
		historiaAnimalMenu
				.addChild(new MenuItem("3. Historia del toro", "mostrarPantallaHistoriaToro", "H13"));
		historiasMenu.addChild(historiaAnimalMenu);

		// 2. Genealogía
		MenuItem historiasGenealogiaMenu = new MenuItem("2. Genealog\u00eda", null);
		// Genealogía is attached to historiasMenu before its leaves are added below. This reverses
		// the build-then-attach order used by the other branches in this method.
		historiasMenu.addChild(historiasGenealogiaMenu);

		// Genealogía has no entry numbered 1, so its codes are H22 and H23.
		historiasGenealogiaMenu
				.addChild(new MenuItem("2. Descendientes", "mostrarPantallaDescendientes", "H22"));
		historiasGenealogiaMenu
				.addChild(new MenuItem("3. Hijos por madre/padre", "mostrarPantallaHijosPorAnimal", "H23"));

		// 3. Listado de producción de leche
		historiasMenu.addChild(
				new MenuItem("3. Listado de producci\u00f3n de leche", "mostrarPantallaListadoLecheVaca", "H3"));

		// 4. Gráfico de producción de leche
		historiasMenu.addChild(
				new MenuItem("4. Gr\u00e1fico de producci\u00f3n de leche", "mostrarPantallaGraficoLecheVaca", "H4"));

		// 5. Gráfico de crecimiento
		historiasMenu.addChild(new MenuItem("5. Gr\u00e1fico de crecimiento", "mostrarPantallaGraficoCrecimiento", "H5"));

		// Historias Individuales is the sixth root item.
		rootItems.add(historiasMenu);

		// Submenu para "Modificación"
		MenuItem modificacionMenu = new MenuItem("Modificaci\u00f3n", null);

		// 1. Inventario animal
		MenuItem inventarioModMenu = new MenuItem("1. Inventario animal", null);
		// M codes belong to Modificación. M11 is a direct leaf of Inventario animal, so its code
		// has three characters, while the Salida leaves below are M121 to M124.
		inventarioModMenu
				.addChild(new MenuItem("1. Identificaci\u00f3n de animales", "mostrarPantallaModificacionAnimal", "M11"));
		MenuItem salidaAnimalesModMenu = new MenuItem("2. Salida de animales", null);
		salidaAnimalesModMenu
				.addChild(new MenuItem("1. Salidas individuales", "mostrarPantallaModificacionSalidasIndividuales",
						"M121"));
		salidaAnimalesModMenu.addChild(
				new MenuItem("2. Salidas a matadero", "mostrarPantallaModificacionSalidasMatadero", "M122"));
		salidaAnimalesModMenu.addChild(
				new MenuItem("3. Salidas a subasta", "mostrarPantallaModificacionSalidasSubasta", "M123"));
		salidaAnimalesModMenu
				.addChild(new MenuItem("4. Ventas a fincas", "mostrarPantallaModificacionSalidasFinca", "M124"));

		// The Salida branch is attached after its four leaves and before the M13 leaf. This keeps
		// the children of Inventario animal in label order 1, 2, 3.
		inventarioModMenu.addChild(salidaAnimalesModMenu);
		inventarioModMenu
				.addChild(new MenuItem("3. Identificaci\u00f3n de toros", "mostrarPantallaModificacionToro", "M13"));
		MenuItem embrionesModMenu = new MenuItem("4. Embriones", null);
		embrionesModMenu.addChild(new MenuItem("1. Eliminar embriones", "mostrarPantallaEliminarEmbriones", "M141"));
		embrionesModMenu.addChild(
				new MenuItem("2. Eliminar salida de embriones", "mostrarPantallaSalidaEmbrionesEliminar", "M142"));
		inventarioModMenu.addChild(embrionesModMenu);
		inventarioModMenu.addChild(
				new MenuItem("5. Modificar c\u00f3digo de animal", "mostrarPantallaCambioCodigoAnimal", "M15"));
		inventarioModMenu.addChild(
				new MenuItem("6. Movimientos inventario de semen", "mostrarPantallaModificacionMovimientosSemen", "M16"));
		modificacionMenu.addChild(inventarioModMenu);

		// 2. Reproducción
		MenuItem reproModMenu = new MenuItem("2. Reproducci\u00f3n", null);
		// Codes M21 to M25 mirror D21 to D25. M23 and M24 reuse the action strings of D23 and D24,
		// while M21, M22 and M25 use their own Modificacion strings.
		reproModMenu.addChild(new MenuItem("1. Partos", "mostrarPantallaModificacionPartos", "M21"));
		reproModMenu.addChild(
				new MenuItem("2. Celos y Servicios", "mostrarPantallaModificacionCelosYServicios", "M22"));
		reproModMenu.addChild(
				new MenuItem("3. Vacas planeadas abiertas", "mostrarPantallaPlaneadaAbierta", "M23"));
		reproModMenu
				.addChild(new MenuItem("4. Ex\u00e1menes y tratamientos", "mostrarPantallaExamenesyTratamientos", "M24"));
		reproModMenu.addChild(new MenuItem("5. Destete", "mostrarPantallaModificacionDestete", "M25"));
		modificacionMenu.addChild(reproModMenu);

		// 3. Salud
		MenuItem saludModMenu = new MenuItem("3. Salud", null);
		// Salud in Modificación has no entry 2. After M31 comes the Mastitis branch with label 3.
		saludModMenu
				.addChild(new MenuItem("1. Enfermedades individuales", "mostrarPantallaEnfermedadesIndividuales", "M31"));
		// Mastitis is a branch here, with leaves M331 and M332, whereas under Digitación it is the
		// single leaf D33.
		MenuItem mastitisModMenu = new MenuItem("3. Mastitis subcl\u00ednica (CMT)", null);
		mastitisModMenu.addChild(new MenuItem("1. Datos individuales", "mostrarPantallaModificacionCMT", "M331"));
		mastitisModMenu.addChild(new MenuItem("2. Cambiar fecha", "mostrarPantallaModificacionFechaCMT", "M332"));
		saludModMenu.addChild(mastitisModMenu);
		saludModMenu.addChild(
				new MenuItem("4. Vacunacion/desparasitaci\u00f3n/otras", "mostrarPantallaModificacionVacunacion", "M34"));
		modificacionMenu.addChild(saludModMenu);

		// 4. Producción
		MenuItem produccionModMenu = new MenuItem("4. Producci\u00f3n", null);
		// Producción de leche nests one more level, which gives the four-character codes M411 and
		// M412. The other production leaves are M42 to M44.
		MenuItem lecheProdModMenu = new MenuItem("1. Producci\u00f3n de leche", null);
		lecheProdModMenu.addChild(new MenuItem("1. Pesa de leche y c\u00e9lulas som\u00e1ticas",
				"mostrarPantallaModificacionPesaLeche", "M411"));
		lecheProdModMenu.addChild(new MenuItem("2. Pesa de leche y c\u00e9lulas som\u00e1ticas (cambio de fecha)",
				"mostrarPantallaModificacionPesaLecheFecha", "M412"));
		produccionModMenu.addChild(lecheProdModMenu);
		produccionModMenu
				.addChild(new MenuItem("2. Lactancias completas", "mostrarPantallaModificacionLecheAcumulada", "M42"));
		produccionModMenu.addChild(new MenuItem("3. Secado", "mostrarPantallaModificacionSecado", "M43"));
		produccionModMenu.addChild(new MenuItem("4. Venta de leche", "mostrarPantallaModificacionVentaLeche", "M44"));
		modificacionMenu.addChild(produccionModMenu);

		// 5. Medidas corporales
		MenuItem medidasCorpModMenu = new MenuItem("5. Medidas corporales", null);
		// Each body measure appears twice, once for individual data and once for a date change
		// (M51 to M54). M55 for medidas y puntajes follows.
		medidasCorpModMenu.addChild(new MenuItem("1. Condici\u00f3n corporal (datos individuales)",
				"mostrarPantallaModificacionCondicionCorporal", "M51"));
		medidasCorpModMenu.addChild(new MenuItem("2. Condici\u00f3n corporal (cambio de fecha)",
				"mostrarPantallaModificacionFechaCondicionCorporal", "M52"));
		medidasCorpModMenu.addChild(
				new MenuItem("3. Peso corporal (datos individuales)", "mostrarPantallaModificacionPesoCorporal", "M53"));
		medidasCorpModMenu.addChild(
				new MenuItem("4. Peso corporal (cambio de fecha)", "mostrarPantallaModificacionFechaPeso", "M54"));
		medidasCorpModMenu.addChild(new MenuItem("5. Medidas y puntajes", "mostrarPantallaModificacionMedidas", "M55"));
		modificacionMenu.addChild(medidasCorpModMenu);

		// 6. Clasificación lineal
		MenuItem clasificacionLinealModMenu = new MenuItem("6. Clasificaci\u00f3n lineal", null);
		// Clasificación lineal holds a single child, entry 2, coded M62.
		clasificacionLinealModMenu.addChild(
				new MenuItem("2. Cambiar fecha", "mostrarPantallaModificacionFechaClasificacionLineal", "M62"));
		modificacionMenu.addChild(clasificacionLinealModMenu);

		// Modificación is the seventh root item.
		rootItems.add(modificacionMenu);

		// Submenu para "Alimentación"
		MenuItem alimentacionMenu = new MenuItem("Alimentaci\u00f3n", null);

		// 1. Tabla alimentos
		alimentacionMenu.addChild(new MenuItem("1. Tabla alimentos", "mostrarPantallaTablaAlimentos", "F1"));

		// 2. Estrategias de alimentación
		MenuItem estrategiasAlimMenu = new MenuItem("2. Estrategias de alimentaci\u00f3n", null);
		// F codes belong to Alimentación. F1 is a direct leaf, and branches 2 and 3 give F21 to
		// F23 and F31.
		estrategiasAlimMenu.addChild(
				new MenuItem("1. Vacas en producci\u00f3n", "mostrarPantallaEstrategiaAlimentacionLactantes", "F21"));
		estrategiasAlimMenu
				.addChild(new MenuItem("2. Vacas secas", "mostrarPantallaEstrategiaAlimentacionSecas", "F22"));
		estrategiasAlimMenu.addChild(
				new MenuItem("3. Reemplazos", "mostrarPantallaEstrategiaAlimentacionReemplazos", "F23"));
		alimentacionMenu.addChild(estrategiasAlimMenu);

		// 3. Reportes de alimentación
		MenuItem reportesAlimMenu = new MenuItem("3. Reportes de alimentaci\u00f3n", null);
		reportesAlimMenu
				.addChild(new MenuItem("1. Reporte por grupo animal", "mostrarPantallaReporteAlimentacion", "F31"));
		alimentacionMenu.addChild(reportesAlimMenu);

		// Alimentación is the eighth root item.
		rootItems.add(alimentacionMenu);

		// Submenu para "Administrador"
		MenuItem administradorMenu = new MenuItem("Administrador", null);

		// 1. Configuración del sistema
		administradorMenu
				.addChild(new MenuItem("1. Configuraci\u00f3n del sistema", "mostrarPantallaConfiguracionSistema", "T1"));

		// 2. Valores meta
		administradorMenu.addChild(new MenuItem("2. Valores meta", "mostrarPantallaValoresMeta", "T2"));

		// 3. Borrar un animal
		administradorMenu.addChild(new MenuItem("3. Borrar un animal", "mostrarPantallaBorrarAnimal", "T3"));

		// 4. Administrador del sistema
		MenuItem adminSistemaMenu = new MenuItem("4. Administrador del sistema", null);
		// T codes belong to Administrador. This branch sits two levels below it, so "3. Borrar una
		// finca" under Fincas becomes T413.
		MenuItem fincasAdminMenu = new MenuItem("1. Fincas", null);
		fincasAdminMenu.addChild(new MenuItem("3. Borrar una finca", "mostrarPantallaBorrarFinca", "T413"));
		adminSistemaMenu.addChild(fincasAdminMenu);
		MenuItem poblacionesAdminMenu = new MenuItem("2. Reportes y an\u00e1lisis de poblaciones", null);
		// T426 reads Administrador 4, branch 2, entry 6. T43 and T44 below are direct leaves of
		// Administrador del sistema, so their codes have three characters.
		poblacionesAdminMenu.addChild(new MenuItem("6. Resumen mensual de par\u00e1metros del hato",
				"mostrarPantallaResumenMensualHato", "T426"));
		adminSistemaMenu.addChild(poblacionesAdminMenu);
		adminSistemaMenu.addChild(new MenuItem("3. Gesti\u00f3n de usuarios", "mostrarPantallaGestionUsuarios", "T43"));
		adminSistemaMenu.addChild(new MenuItem("4. Gesti\u00f3n de acceso a fincas", "mostrarPantallaAccesoFincas", "T44"));
		administradorMenu.addChild(adminSistemaMenu);

		// 5. Botiquín de la finca
		administradorMenu.addChild(new MenuItem("5. Botiqu\u00edn de la finca", "mostrarPantallaBotiquinDeLaFinca", "T5"));

		// 9. Ingreso de licencia y usuario (condicional)
		if (EntradaDatos.LICENCIA_CODIGO.equals("CR000") && EntradaDatos.USUARIO_SISTEMA.getId() < 3) {
			// This entry is added only when LICENCIA_CODIGO equals "CR000" and the system user's
			// id is below 3; an id of 2 qualifies, while 3 does not. Both values are read while
			// the tree is built, so a later change does not alter a tree already returned. Because
			// methods are called on LICENCIA_CODIGO and USUARIO_SISTEMA, both must be non-null at
			// this point.
			administradorMenu.addChild(new MenuItem("9. Ingreso de licencia y usuario",
					"mostrarPantallaIngresoLicenciaUsuario", "T91"));
		}

		// Administrador is the ninth root item. It has five or six direct children, depending on
		// the check above.
		rootItems.add(administradorMenu);

		// Submenu para "Ayuda"
		MenuItem ayudaMenu = new MenuItem("Ayuda", null);

		// 1. Acercade
		ayudaMenu.addChild(new MenuItem("Acercade", "mostrarPantallaAcercade", "Y1"));

		// Ayuda, with its single leaf Y1, is appended last, so every call returns exactly ten root
		// items.
		rootItems.add(ayudaMenu);

		// The result is a new ArrayList on every call. A caller that changes it does not affect
		// the next call.
		return rootItems;
	}

}
