/*
 * Turns one DatosTabla bundle of precomputed values into a two-level TreeTableView, with one
 * parent row per parameter type and optional sub-rows, each row holding vacas, primerizas and meta
 * values. It also builds a flat list of the same rows in the same order. All the work happens in
 * publicarDatosTabla. The method checks the bundle's availability flag and copies goals and global
 * totals onto the controller. It then reads values at fixed indexes from the bundle's lists and
 * builds every row twice: once as a tree model and once as a flat twin. Last, it links the tree
 * items under a hidden root, installs that root in ttbParametros and switches the visible panels.
 * The @FXML fields and the javax.inject helper are shared with the rest of the controller.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.TipoParametrosAnimalesParidos;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.util.ModalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import javax.inject.Inject;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable {

	/**
	 * Supplied by javax.inject rather than by FXML. Here it is used only for the warning shown
	 * when the bundle has no data, so it must be injected before publicarDatosTabla runs.
	 */
	@Inject
	private ModalUtil modalUtil;
	/**
	 * The table is raw-typed. The initializer only gives a placeholder instance, which FXMLLoader
	 * overwrites when the view declares a matching fx:id. Every successful publish replaces its
	 * root, so rows from an earlier call are dropped, not merged.
	 */
	@FXML
	private TreeTableView ttbParametros = new TreeTableView();
	/**
	 * Bound to the nombreParametro property of each row model. The binding is set inside
	 * publicarDatosTabla, not here, so before the first successful publish the column has no value
	 * factory.
	 */
	@FXML
	private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcParametro = new TreeTableColumn<>();
	/**
	 * Shows paramVacas. For the EDAD_PRIM_PARTO row this is set to an empty string, because only
	 * the primerizas column carries a value there.
	 */
	@FXML
	private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcVacas = new TreeTableColumn<>();
	/**
	 * Shows paramPrimerizas. The INTERV_ENTRE_PARTOS row leaves it empty, which is the mirror case
	 * of the vacas column.
	 */
	@FXML
	private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcPrimerizas = new TreeTableColumn<>();
	/**
	 * Shows paramMeta. Rows without a goal get an empty string rather than null, so those cells
	 * render blank.
	 */
	@FXML
	private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcMeta = new TreeTableColumn<>();
	/**
	 * Hidden root of the tree, rebuilt around an empty model on each successful publish. Its
	 * direct children are the thirteen parameter rows, attached in one addAll.
	 */
	private TreeItem<AnalisisAnimalesParidosModelo> nodoPrincipal;
	/**
	 * Emptied of all child nodes and hidden at the end of a successful publish, so whatever view
	 * it held before is discarded.
	 */
	@FXML
	private StackPane panelResultados = new StackPane();
	/**
	 * Made visible together with the table once the new tree is in place.
	 */
	@FXML
	private Pane panelParametros = new Pane();
	/**
	 * Flat copy of every row in tree pre-order: each parent is followed directly by its sub-rows,
	 * giving 31 entries after a successful publish. In this list, sub-rows differ from parents
	 * only by a leading tab in their name and by subFila being true.
	 */
	private List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral;
	/**
	 * Starts null. publicarDatosTabla first sets it to an empty list and, once the flat list is
	 * complete, to a snapshot of listadoAnalisisGeneral. Adding to the plain list after that point
	 * does not change it.
	 */
	private ObservableList<AnalisisAnimalesParidosModelo> listaAnalisisObservable = null;
	/**
	 * Its Swing content is set to null when a new table is published, so any chart shown earlier
	 * disappears.
	 */
	@FXML
	private SwingNode swingNodeChart = new SwingNode();

	/**
	 * Copied straight from the bundle on each successful publish. It is a boxed Integer and
	 * nothing here checks it, so it is null whenever the bundle's value is.
	 */
	private Integer totalServiciosVacasGlobal;
	private Integer totalServiciosPrimerizasGlobal;

	/**
	 * Goal models keyed by string. Each successful publish replaces it with a new HashMap copied
	 * from the bundle's map, so later edits to that map do not reach this one. The copy is
	 * shallow: the MetaFincaModelo objects themselves are shared.
	 */
	private Map<String, MetaFincaModelo> metasMostradas = new HashMap<>();

	/**
	 * Builds and shows the parameter table from one bundle. Apart from the availability flag, the
	 * preconditions are implicit. Every list must hold at least the indexes read below (two, four
	 * or six entries). Integer entries must be non-null, because toString is called on them. Each
	 * parameter type must supply enough child labels. Any shortfall throws partway through, after
	 * the goals, totals and list fields have already changed but before the table root is
	 * replaced.
	 */
	private void publicarDatosTabla(DatosTabla datos) {
		// When the bundle reports no data, the warning is shown and the method returns before
		// touching any field or control. The table, the panels and the goals and totals from the
		// previous publish all stay as they were.
		if (!datos.disponible) {
            modalUtil.mensajeAdvertencia("No hay animales paridos en el periodo seleccionado.");
            return;
        }

        // The HashMap copy constructor throws NullPointerException if datos.metas is null, and
        // that happens before the totals below are stored.
        metasMostradas = new HashMap<>(datos.metas);
        totalServiciosVacasGlobal = datos.totalServiciosVacasGlobal;
        totalServiciosPrimerizasGlobal = datos.totalServiciosPrimerizasGlobal;

        // Both collections are new on every publish. The observable one stays empty until all 31
        // flat rows exist, and is then replaced by a filled snapshot.
        listadoAnalisisGeneral = new ArrayList<>();
        listaAnalisisObservable = FXCollections.observableArrayList();

    	// Top-level TreeItems, one per parameter group. All start null and are assigned in the
    	// linking block, after the flat list is finished.
    	TreeItem<AnalisisAnimalesParidosModelo> filaDeteccionCelos = null,
        		filaCelosEsperados = null, filaTotalServicios = null, filaTotalConcepciones = null,
        		filaServiciosSinDiagPrenez = null, filaIntervPartoPrimServicio = null,
        		filaIntervPartoConcepcion = null, filaIntervPartoUltServicio = null,
        		filaIntervEntrePartos = null,
        		filaIntervEdadPrimerParto = null,
        		filaPartosEsperados = null, filaAtrasadas430 = null,
        		filaIntervEntreServicio = null;

    	// Parent row models for the tree. Each gets a twin built right next to it for the flat
    	// list, with the same name and values. Only the tree model receives the
    	// setListaPartos(null) call.
    	AnalisisAnimalesParidosModelo  deteccionCelos = null,  celosEsperados = null, totalIntervPartoConcepcion = null,
        		totalServicios = null, totalConcepcionesGeneral = null, totalServiciosSinDiagPrenez = null,
        		totalIntervPartoPrimServicio = null,totalIntervPartoUltServicio = null,
        		totalIntervEntrePartos = null,totalIntervEdadPrimerParto = null,
        		totalPartosEsperadosGeneral = null, totalAtrasadas430General = null,
        		totalIntervEntreServicioGeneral = null;

    	// Sub-row TreeItems, eighteen in all. Each is wrapped as soon as its child model is built,
    	// but attached to its parent only in the linking block.
    	TreeItem<AnalisisAnimalesParidosModelo> porcCelosServ30Tree= null, porcCelosServ50Tree= null,porcCelosServ75Tree= null,
        	   porcCelosServPrim75Tree= null, totalConcepcionesRegistradosTree= null, totalConcepcionesEstimadosTree= null,
               totalServiciosRegistradosTree= null, totalServiciosEstimadosTree= null,totalPorcentajeMenores51Tree= null,
               totalPorcentajeMayores90Tree= null, totalIntervPartoConcepRegisTree= null, totalIntervPartoConcepEstimTree= null,
               totalPartosEsperadosRegistradosTree= null, totalPartosEsperadosEstimadosTree= null,
               totalAtrasadas430RegistradosTree= null, totalAtrasadas430EstimadosTree= null,
               totalIntervEntreServicioNormalTree= null, totalIntervEntreServicioAnormalTree= null;

		// TreeItemPropertyValueFactory looks up the named property on the row model by reflection.
		// It uses a nameProperty() method when one exists, and otherwise a getter such as
		// getParamVacas. These four names must therefore match the model's accessors. The
		// factories are installed again on every publish.
		tcParametro.setCellValueFactory(new TreeItemPropertyValueFactory<>("nombreParametro"));
        tcVacas.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramVacas"));
        tcPrimerizas.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramPrimerizas"));
        tcMeta.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramMeta"));
    	// The bundle's values are unpacked into locals only to get shorter names. Each local
    	// refers to the bundle's own list or string, so nothing is copied.
    	List<Integer> totalesDeteccionCelos = datos.totalesDeteccionCelos;
		List<String> totalesPorcentajeDeteccionCelosEsperados = datos.totalesPorcentajeDeteccionCelosEsperados;
		String valorMetaTotalCelosEsperados = datos.valorMetaTotalCelosEsperados, valorMetaHijo1CelosEsperados = datos.valorMetaHijo1CelosEsperados,
        		valorMetaHijo2CelosEsperados = datos.valorMetaHijo2CelosEsperados, valorMetaHijo3CelosEsperados = datos.valorMetaHijo3CelosEsperados;
        List<String> porcentajesVacas = datos.porcentajesVacas, porcentajesPrimerizas = datos.porcentajesPrimerizas;
        List<Integer> totalesServicios = datos.totalesServicios, totalesConcepciones = datos.totalesConcepciones;
        List<String> totalesPorcentajeServiciosSinDiagPrenez = datos.totalesPorcentajeServiciosSinDiagPrenez;
        List<String> totalesPorcentajeIntervPartoPrimServicio = datos.totalesPorcentajeIntervPartoPrimServicio;
        String valorMetaTotalPrimServicio = datos.valorMetaTotalPrimServicio, valorMetaHijo1PrimServicio = datos.valorMetaHijo1PrimServicio,
        		valorMetaHijo2PrimServicio = datos.valorMetaHijo2PrimServicio;
        List<String> totalesPorcentajeIntervPartoConcepcion = datos.totalesPorcentajeIntervPartoConcepcion;
        String valorMetaTotalPartoConcepcion = datos.valorMetaTotalPartoConcepcion;
    	List<String> totalesPorcentajeIntervPartoUltServicio = datos. totalesPorcentajeIntervPartoUltServicio;
    	String valorMetaTotalUltServicio = datos.valorMetaTotalUltServicio, intervaloPartos = datos.intervaloPartos,
    			valorMetaTotalIntervaloEntrePartos = datos. valorMetaTotalIntervaloEntrePartos, intervEdadPrimerParto = datos.intervEdadPrimerParto,
    			valorMetaTotalEdadPrimParto = datos.valorMetaTotalEdadPrimParto;
        List<String> totalesPorcentajeIntervaloEntrePartosEsperado = datos.totalesPorcentajeIntervaloEntrePartosEsperado;
        String valorMetaTotalPartoEsperado = datos.valorMetaTotalPartoEsperado;
        List<String> totalesPorcentajeEntrePartosEsperadoServReg = datos.totalesPorcentajeEntrePartosEsperadoServReg,
        			 totalesPorcentajeEntrePartosEsperadoServEst = datos.totalesPorcentajeEntrePartosEsperadoServEst;
        String valorMetaTotal430 = datos.valorMetaTotal430;
        List<String> totalesPorcentaje430 = datos.totalesPorcentaje430, totalesPorcentaje430ServReg = datos.totalesPorcentaje430ServReg,
        			 totalesPorcentaje430ServEst = datos.totalesPorcentaje430ServEst,
        			 totalesPorcentajeIntervaloServicios = datos.totalesPorcentajeIntervaloServicios,
        			 totalesPorcentajeNormalServEst = datos.totalesPorcentajeNormalServEst,
        			 totalesPorcentajeNormalServReg = datos.totalesPorcentajeNormalServReg;

     	//DETECCIÓN CELOS
         deteccionCelos = new AnalisisAnimalesParidosModelo();
        deteccionCelos.setNombreParametro(TipoParametrosAnimalesParidos.DETECCION_CELOS.getDescripcion());
        // Index 0 of totalesDeteccionCelos feeds the vacas column and index 1 the primerizas
        // column. The entries are Integers, so a null entry fails at toString with
        // NullPointerException.
        deteccionCelos.setParamVacas(totalesDeteccionCelos.get(0).toString());
        deteccionCelos.setParamPrimerizas(totalesDeteccionCelos.get(1).toString());
        // Novillas and meta are set to empty strings; the DETECCION_CELOS row carries no goal in
        // either the tree or the flat list.
        deteccionCelos.setParamNovillas("");
        deteccionCelos.setParamMeta("");
        deteccionCelos.setListaPartos(null);
        // The flat twin is a separate object with the same values, so changing one row model later
        // does not change the other. Both must be edited together if this row's content changes.
        AnalisisAnimalesParidosModelo nombre = new AnalisisAnimalesParidosModelo();
        nombre.setNombreParametro(TipoParametrosAnimalesParidos.DETECCION_CELOS.getDescripcion());
        nombre.setParamVacas(totalesDeteccionCelos.get(0).toString());
        nombre.setParamPrimerizas(totalesDeteccionCelos.get(1).toString());
        nombre.setParamNovillas("");
        nombre.setParamMeta("");
        // Each twin is added right after its tree row is built, which keeps listadoAnalisisGeneral
        // in the same order the rows take in the tree.
        listadoAnalisisGeneral.add(nombre);

        //CELOS ESPERADOS
        celosEsperados = new AnalisisAnimalesParidosModelo();
        celosEsperados.setNombreParametro(TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getDescripcion());
        // Parent of four sub-rows. Its own values come from
        // totalesPorcentajeDeteccionCelosEsperados (index 0 for vacas, index 1 for primerizas),
        // and its goal comes from valorMetaTotalCelosEsperados.
        celosEsperados.setParamVacas(totalesPorcentajeDeteccionCelosEsperados.get(0));
        celosEsperados.setParamPrimerizas(totalesPorcentajeDeteccionCelosEsperados.get(1));
        celosEsperados.setParamNovillas("");
        celosEsperados.setParamMeta(valorMetaTotalCelosEsperados);
        celosEsperados.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre1 = new AnalisisAnimalesParidosModelo();
        nombre1.setNombreParametro(TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getDescripcion());
        nombre1.setParamVacas(totalesPorcentajeDeteccionCelosEsperados.get(0));
        nombre1.setParamPrimerizas(totalesPorcentajeDeteccionCelosEsperados.get(1));
        nombre1.setParamNovillas("");
        nombre1.setParamMeta(valorMetaTotalCelosEsperados);
        listadoAnalisisGeneral.add(nombre1);

		AnalisisAnimalesParidosModelo porcCelosServ30 = new AnalisisAnimalesParidosModelo();
        // Child labels come from getListaHijos at fixed positions 0 to 3. The cast to String
        // requires each label to really be a String. The flat twins build their name by string
        // concatenation instead, so they would accept any object.
        porcCelosServ30.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(0));
        // porcentajesVacas and porcentajesPrimerizas are read at the same index as the child
        // label, so position 0 of each list belongs with label 0, and so on.
        porcCelosServ30.setParamVacas(porcentajesVacas.get(0));
        porcCelosServ30.setParamPrimerizas(porcentajesPrimerizas.get(0));
        porcCelosServ30.setParamNovillas("");
        porcCelosServ30.setParamMeta(valorMetaHijo1CelosEsperados);
        porcCelosServ30.setListaPartos(null);
        // The sub-row is wrapped at once but stays detached until filaCelosEsperados is created in
        // the linking block.
        porcCelosServ30Tree = new TreeItem<>(porcCelosServ30);

		AnalisisAnimalesParidosModelo nombre11 = new AnalisisAnimalesParidosModelo();
        // The tab prefix is how a sub-row's name is indented in the flat list, which has no tree
        // structure. setSubFila(true) records the same fact as a flag.
        nombre11.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(0));
        nombre11.setParamVacas(porcentajesVacas.get(0));
        nombre11.setParamPrimerizas(porcentajesPrimerizas.get(0));
        nombre11.setParamNovillas("");
        nombre11.setParamMeta(valorMetaHijo1CelosEsperados);
        nombre11.setSubFila(true);
        listadoAnalisisGeneral.add(nombre11);

		// Second sub-row: label, vacas and primerizas are all read at index 1, and the goal is
		// valorMetaHijo2CelosEsperados. For example, if porcentajesVacas is ["20", "35", "50",
		// "60"], this row shows 35 in the vacas column.
		AnalisisAnimalesParidosModelo porcCelosServ50 = new AnalisisAnimalesParidosModelo();
        porcCelosServ50.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(1));
        porcCelosServ50.setParamVacas(porcentajesVacas.get(1));
        porcCelosServ50.setParamPrimerizas(porcentajesPrimerizas.get(1));
        porcCelosServ50.setParamNovillas("");
        porcCelosServ50.setParamMeta(valorMetaHijo2CelosEsperados);
        porcCelosServ50.setListaPartos(null);
        	porcCelosServ50Tree = new TreeItem<>(porcCelosServ50);

		AnalisisAnimalesParidosModelo nombre12 = new AnalisisAnimalesParidosModelo();
        nombre12.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(1));
        nombre12.setParamVacas(porcentajesVacas.get(1));
        nombre12.setParamPrimerizas(porcentajesPrimerizas.get(1));
        nombre12.setParamNovillas("");
        nombre12.setParamMeta(valorMetaHijo2CelosEsperados);
        nombre12.setSubFila(true);
        listadoAnalisisGeneral.add(nombre12);

		AnalisisAnimalesParidosModelo porcCelosServ75 = new AnalisisAnimalesParidosModelo();
        porcCelosServ75.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(2));
        porcCelosServ75.setParamVacas(porcentajesVacas.get(2));
        porcCelosServ75.setParamPrimerizas(porcentajesPrimerizas.get(2));
        porcCelosServ75.setParamNovillas("");
        // This third sub-row gets no goal in either the tree row or its twin. The other three
        // sub-rows use valorMetaHijo1, 2 and 3 in turn.
        porcCelosServ75.setParamMeta("");
        porcCelosServ75.setListaPartos(null);
        porcCelosServ75Tree = new TreeItem<>(porcCelosServ75);

		AnalisisAnimalesParidosModelo nombre13 = new AnalisisAnimalesParidosModelo();
        nombre13.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(2));
        nombre13.setParamVacas(porcentajesVacas.get(2));
        nombre13.setParamPrimerizas(porcentajesPrimerizas.get(2));
        nombre13.setParamNovillas("");
        nombre13.setParamMeta("");
        nombre13.setSubFila(true);
        listadoAnalisisGeneral.add(nombre13);

		// Fourth sub-row, read at index 3, with goal valorMetaHijo3CelosEsperados. Reading index 3
		// is why both percentage lists need at least four entries; otherwise get(3) throws
		// IndexOutOfBoundsException.
		AnalisisAnimalesParidosModelo porcCelosServPrim75 = new AnalisisAnimalesParidosModelo();
        porcCelosServPrim75.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(3));
        porcCelosServPrim75.setParamVacas(porcentajesVacas.get(3));
        porcCelosServPrim75.setParamPrimerizas(porcentajesPrimerizas.get(3));
        porcCelosServPrim75.setParamNovillas("");
        porcCelosServPrim75.setParamMeta(valorMetaHijo3CelosEsperados);
        porcCelosServPrim75.setListaPartos(null);
        porcCelosServPrim75Tree = new TreeItem<>(porcCelosServPrim75);

		AnalisisAnimalesParidosModelo nombre14 = new AnalisisAnimalesParidosModelo();
        nombre14.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(3));
        nombre14.setParamVacas(porcentajesVacas.get(3));
        nombre14.setParamPrimerizas(porcentajesPrimerizas.get(3));
        nombre14.setParamNovillas("");
        nombre14.setParamMeta(valorMetaHijo3CelosEsperados);
        nombre14.setSubFila(true);
        listadoAnalisisGeneral.add(nombre14);

		//TOTAL SERVICIOS
		totalServicios = new AnalisisAnimalesParidosModelo();
        totalServicios.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getDescripcion());
        // totalesServicios holds six Integer counts, three for vacas at indexes 0 to 2 and three
        // for primerizas at indexes 3 to 5. The parent row shows indexes 0 and 3. For example,
        // [120, 30, 90, 40, 10, 30] gives a parent row of 120 and 40.
        totalServicios.setParamVacas(totalesServicios.get(0).toString());
        totalServicios.setParamPrimerizas(totalesServicios.get(3).toString());
        totalServicios.setParamNovillas("");
        totalServicios.setParamMeta("");
        totalServicios.setListaPartos(null);
        // The twin repeats indexes 0 and 3 and must be kept in step with the tree row whenever the
        // six-slot layout changes.
        AnalisisAnimalesParidosModelo nombre2 = new AnalisisAnimalesParidosModelo();
        nombre2.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getDescripcion());
        nombre2.setParamVacas(totalesServicios.get(0).toString());
        nombre2.setParamPrimerizas(totalesServicios.get(3).toString());
        nombre2.setParamMeta("");
        listadoAnalisisGeneral.add(nombre2);

        //SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalServiciosRegistrados = new AnalisisAnimalesParidosModelo();
        totalServiciosRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(0));
        // The registered sub-row reads index 2 for vacas and index 5 for primerizas; with the
        // example list above, that is 90 and 30.
        totalServiciosRegistrados.setParamVacas(totalesServicios.get(2).toString());
        totalServiciosRegistrados.setParamPrimerizas(totalesServicios.get(5).toString());
        totalServiciosRegistrados.setParamNovillas("");
        totalServiciosRegistrados.setParamMeta("");
        totalServiciosRegistrados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre21 = new AnalisisAnimalesParidosModelo();
        nombre21.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(0));
        nombre21.setParamVacas(totalesServicios.get(2).toString());
        nombre21.setParamPrimerizas(totalesServicios.get(5).toString());
        nombre21.setParamNovillas("");
        nombre21.setParamMeta("");
        nombre21.setSubFila(true);
        listadoAnalisisGeneral.add(nombre21);

        AnalisisAnimalesParidosModelo totalServiciosEstimados = new AnalisisAnimalesParidosModelo();
        totalServiciosEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(1));
        // The estimated sub-row reads indexes 1 and 4, so the same example shows 30 and 10. Within
        // each triple the order is therefore total, estimated, registered, which differs from
        // totalesConcepciones.
        totalServiciosEstimados.setParamVacas(totalesServicios.get(1).toString());
        totalServiciosEstimados.setParamPrimerizas(totalesServicios.get(4).toString());
        totalServiciosEstimados.setParamNovillas("");
        totalServiciosEstimados.setParamMeta("");
        totalServiciosEstimados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre22 = new AnalisisAnimalesParidosModelo();
        nombre22.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(1));
        nombre22.setParamVacas(totalesServicios.get(1).toString());
        nombre22.setParamPrimerizas(totalesServicios.get(4).toString());
        nombre22.setParamNovillas("");
        nombre22.setParamMeta("");
        nombre22.setSubFila(true);
        listadoAnalisisGeneral.add(nombre22);

        // Both service sub-rows are wrapped only after their twins are in the flat list. The
        // linking block appends them to the parent with registered first, then estimated.
        totalServiciosRegistradosTree = new TreeItem<>(totalServiciosRegistrados);
        totalServiciosEstimadosTree = new TreeItem<>(totalServiciosEstimados);


		//TOTAL CONCEPCIONES
		totalConcepcionesGeneral = new AnalisisAnimalesParidosModelo();
        totalConcepcionesGeneral.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getDescripcion());
        totalConcepcionesGeneral.setParamVacas(totalesConcepciones.get(0).toString());
        // totalesConcepciones has the same six-slot shape, but each triple runs total, registered,
        // estimated. The parent shows 0 and 3, the registered sub-row 1 and 4, and the estimated
        // sub-row 2 and 5. For [50, 35, 15, 20, 12, 8] the three rows read 50/20, 35/12 and 15/8.
        totalConcepcionesGeneral.setParamPrimerizas(totalesConcepciones.get(3).toString());
        totalConcepcionesGeneral.setParamNovillas("");
        totalConcepcionesGeneral.setParamMeta("");
        totalConcepcionesGeneral.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre3 = new AnalisisAnimalesParidosModelo();
        nombre3.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getDescripcion());
        nombre3.setParamVacas(totalesConcepciones.get(0).toString());
        nombre3.setParamPrimerizas(totalesConcepciones.get(3).toString());
        nombre3.setParamMeta("");
        listadoAnalisisGeneral.add(nombre3);
        //CONCEPCIONES REGISTRADOS Y CONCEPCIONES ESTIMADOS
        AnalisisAnimalesParidosModelo totalConcepcionesRegistrados = new AnalisisAnimalesParidosModelo();
        totalConcepcionesRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(0));
        // Registered here means indexes 1 and 4, whereas the registered service sub-row read 2 and
        // 5. Copying code between these two groups without adjusting the indexes would swap
        // registered and estimated values.
        totalConcepcionesRegistrados.setParamVacas(totalesConcepciones.get(1).toString());
        totalConcepcionesRegistrados.setParamPrimerizas(totalesConcepciones.get(4).toString());
        totalConcepcionesRegistrados.setParamNovillas("");
        totalConcepcionesRegistrados.setParamMeta("");
        totalConcepcionesRegistrados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre31 = new AnalisisAnimalesParidosModelo();
        nombre31.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(0));
        nombre31.setParamVacas(totalesConcepciones.get(1).toString());
        nombre31.setParamPrimerizas(totalesConcepciones.get(4).toString());
        nombre31.setParamNovillas("");
        nombre31.setParamMeta("");
        nombre31.setSubFila(true);
        listadoAnalisisGeneral.add(nombre31);

        AnalisisAnimalesParidosModelo totalConcepcionesEstimados = new AnalisisAnimalesParidosModelo();
        totalConcepcionesEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(1));
        totalConcepcionesEstimados.setParamVacas(totalesConcepciones.get(2).toString());
        totalConcepcionesEstimados.setParamPrimerizas(totalesConcepciones.get(5).toString());
        totalConcepcionesEstimados.setParamNovillas("");
        totalConcepcionesEstimados.setParamMeta("");
        totalConcepcionesEstimados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre32 = new AnalisisAnimalesParidosModelo();
        nombre32.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(1));
        nombre32.setParamVacas(totalesConcepciones.get(2).toString());
        nombre32.setParamPrimerizas(totalesConcepciones.get(5).toString());
        nombre32.setParamNovillas("");
        nombre32.setParamMeta("");
        nombre32.setSubFila(true);
        listadoAnalisisGeneral.add(nombre32);

        // The conception sub-rows are wrapped once both twins are in the flat list, in the same
        // registered-then-estimated order.
        totalConcepcionesRegistradosTree = new TreeItem<>(totalConcepcionesRegistrados);
        totalConcepcionesEstimadosTree = new TreeItem<>(totalConcepcionesEstimados);


		//SERVICIOS SIN DIAGNOSTICO PRENEZ
		totalServiciosSinDiagPrenez = new AnalisisAnimalesParidosModelo();
        totalServiciosSinDiagPrenez.setNombreParametro(TipoParametrosAnimalesParidos.SERVICIOS_SIN_PRENEZ.getDescripcion());
        // Leaf row with no sub-rows and no goal. Only indexes 0 and 1 of its list are read.
        totalServiciosSinDiagPrenez.setParamVacas(totalesPorcentajeServiciosSinDiagPrenez.get(0));
        totalServiciosSinDiagPrenez.setParamPrimerizas(totalesPorcentajeServiciosSinDiagPrenez.get(1));
        totalServiciosSinDiagPrenez.setParamNovillas("");
        totalServiciosSinDiagPrenez.setParamMeta("");
        totalServiciosSinDiagPrenez.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre4 = new AnalisisAnimalesParidosModelo();
        nombre4.setNombreParametro(TipoParametrosAnimalesParidos.SERVICIOS_SIN_PRENEZ.getDescripcion());
        nombre4.setParamVacas(totalesPorcentajeServiciosSinDiagPrenez.get(0));
        nombre4.setParamPrimerizas(totalesPorcentajeServiciosSinDiagPrenez.get(1));
        nombre4.setParamNovillas("");
        nombre4.setParamMeta("");
        listadoAnalisisGeneral.add(nombre4);

        //INTERVALO PARTO -  PRIMER SERVICIO, %AMBOS COMO HIJOS
        totalIntervPartoPrimServicio = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoPrimServicio.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getDescripcion());
    	// totalesPorcentajeIntervPartoPrimServicio packs vacas/primerizas pairs: 0-1 for the
    	// parent, 2-3 for the first sub-row and 4-5 for the second, so it needs six entries.
    	totalIntervPartoPrimServicio.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(0));
    	totalIntervPartoPrimServicio.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(1));
    	totalIntervPartoPrimServicio.setParamNovillas("");
    	totalIntervPartoPrimServicio.setParamMeta(valorMetaTotalPrimServicio);
    	totalIntervPartoPrimServicio.setListaPartos(null);
    	// Only the tree models of this group carry a descriptive nombreMeta. Their flat twins set
    	// none.
    	totalIntervPartoPrimServicio.setNombreMeta("Intervalo parto - primer servicio");
    	AnalisisAnimalesParidosModelo nombre5 = new AnalisisAnimalesParidosModelo();
        nombre5.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getDescripcion());
        nombre5.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(0));
        nombre5.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(1));
        nombre5.setParamNovillas("");
        nombre5.setParamMeta(valorMetaTotalPrimServicio);
        listadoAnalisisGeneral.add(nombre5);

		//% menos de 51 días
		AnalisisAnimalesParidosModelo totalPorcentajeMenores51 = new AnalisisAnimalesParidosModelo();
        totalPorcentajeMenores51.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(0));
        // With the entries ["65", "58", "40", "52", "12", "9"], this sub-row shows 40 and 52 and
        // the next one shows 12 and 9.
        totalPorcentajeMenores51.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(2));
        totalPorcentajeMenores51.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(3));
        totalPorcentajeMenores51.setParamNovillas("");
        totalPorcentajeMenores51.setParamMeta(valorMetaHijo1PrimServicio);
        totalPorcentajeMenores51.setListaPartos(null);
        // The nombreMeta texts in this group are fixed strings written here, not taken from
        // getListaHijos. Renaming a child label therefore does not change them.
        totalPorcentajeMenores51.setNombreMeta("% antes de 51 dias");

        AnalisisAnimalesParidosModelo nombre51 = new AnalisisAnimalesParidosModelo();
        nombre51.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(0));
        nombre51.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(2));
        nombre51.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(3));
        nombre51.setParamNovillas("");
        nombre51.setParamMeta(valorMetaHijo1PrimServicio);
        nombre51.setSubFila(true);
        listadoAnalisisGeneral.add(nombre51);

        //% después de 90 días
		AnalisisAnimalesParidosModelo totalPorcentajeMayores90 = new AnalisisAnimalesParidosModelo();
        totalPorcentajeMayores90.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(1));
        totalPorcentajeMayores90.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(4));
        totalPorcentajeMayores90.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(5));
        totalPorcentajeMayores90.setParamNovillas("");
        totalPorcentajeMayores90.setParamMeta(valorMetaHijo2PrimServicio);
        totalPorcentajeMayores90.setListaPartos(null);
        totalPorcentajeMayores90.setNombreMeta("% después de 90 días");

        AnalisisAnimalesParidosModelo nombre52 = new AnalisisAnimalesParidosModelo();
        nombre52.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(1));
        nombre52.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(4));
        nombre52.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(5));
        nombre52.setParamNovillas("");
        nombre52.setParamMeta(valorMetaHijo2PrimServicio);
        nombre52.setSubFila(true);
        listadoAnalisisGeneral.add(nombre52);

        // Both sub-rows are wrapped after their twins; the linking block appends them in this
        // order, the earlier-days one first.
        totalPorcentajeMenores51Tree = new TreeItem<>(totalPorcentajeMenores51);
        totalPorcentajeMayores90Tree = new TreeItem<>(totalPorcentajeMayores90);

		//INTERVALO PARTO - CONCEPCION, REGISTRADOS Y ESTIMADOS COMO HIJOS DE PARTO - CONCEPCION
        totalIntervPartoConcepcion = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoConcepcion.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getDescripcion());
    	// Same six-entry pair layout as the first-service interval: parent 0-1, registered sub-row
    	// 2-3, estimated sub-row 4-5. Only the parent carries a goal.
    	totalIntervPartoConcepcion.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(0));
    	totalIntervPartoConcepcion.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(1));
    	totalIntervPartoConcepcion.setParamNovillas("");
    	totalIntervPartoConcepcion.setParamMeta(valorMetaTotalPartoConcepcion);
    	totalIntervPartoConcepcion.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre6 = new AnalisisAnimalesParidosModelo();
        nombre6.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getDescripcion());
        nombre6.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(0));
        nombre6.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(1));
        nombre6.setParamNovillas("");
        nombre6.setParamMeta(valorMetaTotalPartoConcepcion);
        listadoAnalisisGeneral.add(nombre6);

		//INTERVALO PARTO - CONCEPCION REGISTRADOS
        AnalisisAnimalesParidosModelo totalIntervPartoConcepRegistrados = new AnalisisAnimalesParidosModelo();
        totalIntervPartoConcepRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(0));
        totalIntervPartoConcepRegistrados.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(2));
        totalIntervPartoConcepRegistrados.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(3));
        totalIntervPartoConcepRegistrados.setParamNovillas("");
        totalIntervPartoConcepRegistrados.setParamMeta("");
        totalIntervPartoConcepRegistrados.setListaPartos(null);
        // nombreMeta is set to an empty string on both sub-rows of this group rather than left
        // unset.
        totalIntervPartoConcepRegistrados.setNombreMeta("");

        // The wrap happens before the twin is built here; this order does not matter, because the
        // TreeItem only holds a reference to the model.
        totalIntervPartoConcepRegisTree = new TreeItem<>(totalIntervPartoConcepRegistrados);
        AnalisisAnimalesParidosModelo nombre61 = new AnalisisAnimalesParidosModelo();
        nombre61.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(0));
        nombre61.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(2));
        nombre61.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(3));
        nombre61.setParamNovillas("");
        nombre61.setParamMeta("");
        nombre61.setSubFila(true);
        listadoAnalisisGeneral.add(nombre61);
        //INTERVALO PARTO - CONCEPCION ESTIMADOS
        AnalisisAnimalesParidosModelo totalIntervPartoConcepEstimados = new AnalisisAnimalesParidosModelo();
        totalIntervPartoConcepEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(1));
        totalIntervPartoConcepEstimados.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(4));
        totalIntervPartoConcepEstimados.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(5));
        totalIntervPartoConcepEstimados.setParamNovillas("");
        totalIntervPartoConcepEstimados.setParamMeta("");
        totalIntervPartoConcepEstimados.setListaPartos(null);
        totalIntervPartoConcepEstimados.setNombreMeta("");
        totalIntervPartoConcepEstimTree = new TreeItem<>(totalIntervPartoConcepEstimados);
        AnalisisAnimalesParidosModelo nombre62 = new AnalisisAnimalesParidosModelo();
        nombre62.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(1));
        nombre62.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(4));
        nombre62.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(5));
        nombre62.setParamNovillas("");
        nombre62.setParamMeta("");
        nombre62.setSubFila(true);
        listadoAnalisisGeneral.add(nombre62);

		//INTERVALO ULTIMO SERVICIO - PARTO
		totalIntervPartoUltServicio = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoUltServicio.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ULT_SERVICIO.getDescripcion());
    	// Leaf row reading indexes 0 and 1, with goal valorMetaTotalUltServicio. Any further
    	// entries in its list are not read.
    	totalIntervPartoUltServicio.setParamVacas(totalesPorcentajeIntervPartoUltServicio.get(0));
    	totalIntervPartoUltServicio.setParamPrimerizas(totalesPorcentajeIntervPartoUltServicio.get(1));
    	totalIntervPartoUltServicio.setParamNovillas("");
    	totalIntervPartoUltServicio.setParamMeta(valorMetaTotalUltServicio);
    	totalIntervPartoUltServicio.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre7 = new AnalisisAnimalesParidosModelo();
        nombre7.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ULT_SERVICIO.getDescripcion());
        nombre7.setParamVacas(totalesPorcentajeIntervPartoUltServicio.get(0));
        nombre7.setParamPrimerizas(totalesPorcentajeIntervPartoUltServicio.get(1));
        nombre7.setParamNovillas("");
        nombre7.setParamMeta(valorMetaTotalUltServicio);
        listadoAnalisisGeneral.add(nombre7);

		//INTERVALO ENTRE PARTOS
		totalIntervEntrePartos = new AnalisisAnimalesParidosModelo();
    	totalIntervEntrePartos.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_PARTOS.getDescripcion());
    	// Single-value row: intervaloPartos is one string placed only in the vacas column, and
    	// primerizas is left blank.
    	totalIntervEntrePartos.setParamVacas(intervaloPartos);
    	totalIntervEntrePartos.setParamPrimerizas("");
    	totalIntervEntrePartos.setParamNovillas("");
    	totalIntervEntrePartos.setParamMeta(valorMetaTotalIntervaloEntrePartos);
    	totalIntervEntrePartos.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre8 = new AnalisisAnimalesParidosModelo();
        nombre8.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_PARTOS.getDescripcion());
        nombre8.setParamVacas(intervaloPartos);
        nombre8.setParamPrimerizas("");
        nombre8.setParamNovillas("");
        // The flat twin sets meta to an empty string, while the tree row carries
        // valorMetaTotalIntervaloEntrePartos. The two views of this row therefore differ in that
        // column.
        nombre8.setParamMeta("");
        listadoAnalisisGeneral.add(nombre8);

		//EDAD AL PRIMER PARTO
		totalIntervEdadPrimerParto = new AnalisisAnimalesParidosModelo();
    	totalIntervEdadPrimerParto.setNombreParametro(TipoParametrosAnimalesParidos.EDAD_PRIM_PARTO.getDescripcion());
    	totalIntervEdadPrimerParto.setParamVacas("");
    	// Mirror of the previous row: intervEdadPrimerParto goes only into the primerizas column
    	// and vacas stays blank. Both the tree row and its twin carry valorMetaTotalEdadPrimParto.
    	totalIntervEdadPrimerParto.setParamPrimerizas(intervEdadPrimerParto);
    	totalIntervEdadPrimerParto.setParamNovillas("");
    	totalIntervEdadPrimerParto.setParamMeta(valorMetaTotalEdadPrimParto);
    	totalIntervEdadPrimerParto.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre9 = new AnalisisAnimalesParidosModelo();
        nombre9.setNombreParametro(TipoParametrosAnimalesParidos.EDAD_PRIM_PARTO.getDescripcion());
        nombre9.setParamVacas("");
        nombre9.setParamPrimerizas(intervEdadPrimerParto);
        nombre9.setParamMeta(valorMetaTotalEdadPrimParto);
        listadoAnalisisGeneral.add(nombre9);

		//PARTOS ESPERADOS, con hijos
		totalPartosEsperadosGeneral = new AnalisisAnimalesParidosModelo();
    	totalPartosEsperadosGeneral.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getDescripcion());
    	// The parent reads totalesPorcentajeIntervaloEntrePartosEsperado at 0 and 1. Each sub-row
    	// reads its own two-entry list (…ServReg and …ServEst) at 0 and 1, rather than later slots
    	// of one shared list as in the interval groups above.
    	totalPartosEsperadosGeneral.setParamVacas(totalesPorcentajeIntervaloEntrePartosEsperado.get(0));
    	totalPartosEsperadosGeneral.setParamPrimerizas(totalesPorcentajeIntervaloEntrePartosEsperado.get(1));
    	totalPartosEsperadosGeneral.setParamNovillas("");
    	totalPartosEsperadosGeneral.setParamMeta(valorMetaTotalPartoEsperado);
    	totalPartosEsperadosGeneral.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre10 = new AnalisisAnimalesParidosModelo();
        nombre10.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getDescripcion());
        nombre10.setParamVacas(totalesPorcentajeIntervaloEntrePartosEsperado.get(0));
        nombre10.setParamPrimerizas(totalesPorcentajeIntervaloEntrePartosEsperado.get(1));
        nombre10.setParamNovillas("");
        nombre10.setParamMeta(valorMetaTotalPartoEsperado);
        listadoAnalisisGeneral.add(nombre10);

        //PARTOS ESPERADOS SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalPartosEsperadosRegistrados = new AnalisisAnimalesParidosModelo();
        totalPartosEsperadosRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(0));
        totalPartosEsperadosRegistrados.setParamVacas(totalesPorcentajeEntrePartosEsperadoServReg.get(0));
        totalPartosEsperadosRegistrados.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServReg.get(1));
        totalPartosEsperadosRegistrados.setParamNovillas("");
        totalPartosEsperadosRegistrados.setParamMeta("");
        totalPartosEsperadosRegistrados.setListaPartos(null);

        // Sub-row items in this group are wrapped immediately after their models, before the
        // twins, and are attached to filaPartosEsperados later.
        totalPartosEsperadosRegistradosTree = new TreeItem<>(totalPartosEsperadosRegistrados);
        AnalisisAnimalesParidosModelo nombre101 = new AnalisisAnimalesParidosModelo();
        nombre101.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(0));
        nombre101.setParamVacas(totalesPorcentajeEntrePartosEsperadoServReg.get(0));
        nombre101.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServReg.get(1));
        nombre101.setParamNovillas("");
        nombre101.setParamMeta("");
        nombre101.setSubFila(true);
        listadoAnalisisGeneral.add(nombre101);

        AnalisisAnimalesParidosModelo totalPartosEsperadosEstimados = new AnalisisAnimalesParidosModelo();
        totalPartosEsperadosEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(1));
        totalPartosEsperadosEstimados.setParamVacas(totalesPorcentajeEntrePartosEsperadoServEst.get(0));
        totalPartosEsperadosEstimados.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServEst.get(1));
        totalPartosEsperadosEstimados.setParamNovillas("");
        totalPartosEsperadosEstimados.setParamMeta("");
        totalPartosEsperadosEstimados.setListaPartos(null);

        totalPartosEsperadosEstimadosTree = new TreeItem<>(totalPartosEsperadosEstimados);
        AnalisisAnimalesParidosModelo nombre102 = new AnalisisAnimalesParidosModelo();
        nombre102.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(1));
        nombre102.setParamVacas(totalesPorcentajeEntrePartosEsperadoServEst.get(0));
        nombre102.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServEst.get(1));
        nombre102.setParamNovillas("");
        nombre102.setParamMeta("");
        nombre102.setSubFila(true);
        listadoAnalisisGeneral.add(nombre102);

		//ATRASADAS MAS DE 430, con hijos
		totalAtrasadas430General = new AnalisisAnimalesParidosModelo();
    	totalAtrasadas430General.setNombreParametro(TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getDescripcion());
    	// Same split as the expected-calving group: the parent comes from totalesPorcentaje430,
    	// and the sub-rows from totalesPorcentaje430ServReg and totalesPorcentaje430ServEst, two
    	// entries each. Only the parent has a goal, valorMetaTotal430.
    	totalAtrasadas430General.setParamVacas(totalesPorcentaje430.get(0));
    	totalAtrasadas430General.setParamPrimerizas(totalesPorcentaje430.get(1));
    	totalAtrasadas430General.setParamNovillas("");
    	totalAtrasadas430General.setParamMeta(valorMetaTotal430);
    	totalAtrasadas430General.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre110 = new AnalisisAnimalesParidosModelo();
        nombre110.setNombreParametro(TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getDescripcion());
        nombre110.setParamVacas(totalesPorcentaje430.get(0));
        nombre110.setParamPrimerizas(totalesPorcentaje430.get(1));
        nombre110.setParamNovillas("");
        nombre110.setParamMeta(valorMetaTotal430);
        listadoAnalisisGeneral.add(nombre110);


		//ATRASADAS MAS DE 430 DIAS SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalAtrasadas430Registrados = new AnalisisAnimalesParidosModelo();
        // Child label 0 pairs with the ServReg list and label 1 with the ServEst list, the same
        // pairing as the expected-calving group.
        totalAtrasadas430Registrados.setNombreParametro((String) TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(0));
        totalAtrasadas430Registrados.setParamVacas(totalesPorcentaje430ServReg.get(0));
        totalAtrasadas430Registrados.setParamPrimerizas(totalesPorcentaje430ServReg.get(1));
        totalAtrasadas430Registrados.setParamNovillas("");
        totalAtrasadas430Registrados.setParamMeta("");
        totalAtrasadas430Registrados.setListaPartos(null);

        totalAtrasadas430RegistradosTree = new TreeItem<>(totalAtrasadas430Registrados);
        AnalisisAnimalesParidosModelo nombre111 = new AnalisisAnimalesParidosModelo();
        nombre111.setNombreParametro("\t" + TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(0));
        nombre111.setParamVacas(totalesPorcentaje430ServReg.get(0));
        nombre111.setParamPrimerizas(totalesPorcentaje430ServReg.get(1));
        nombre111.setParamNovillas("");
        nombre111.setParamMeta("");
        nombre111.setSubFila(true);
        listadoAnalisisGeneral.add(nombre111);

        AnalisisAnimalesParidosModelo totalAtrasadas430Estimados = new AnalisisAnimalesParidosModelo();
        totalAtrasadas430Estimados.setNombreParametro((String) TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(1));
        totalAtrasadas430Estimados.setParamVacas(totalesPorcentaje430ServEst.get(0));
        totalAtrasadas430Estimados.setParamPrimerizas(totalesPorcentaje430ServEst.get(1));
        totalAtrasadas430Estimados.setParamNovillas("");
        totalAtrasadas430Estimados.setParamMeta("");
        totalAtrasadas430Estimados.setListaPartos(null);

        totalAtrasadas430EstimadosTree = new TreeItem<>(totalAtrasadas430Estimados);
        AnalisisAnimalesParidosModelo nombre112 = new AnalisisAnimalesParidosModelo();
        nombre112.setNombreParametro("\t" + TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(1));
        nombre112.setParamVacas(totalesPorcentaje430ServEst.get(0));
        nombre112.setParamPrimerizas(totalesPorcentaje430ServEst.get(1));
        nombre112.setParamNovillas("");
        nombre112.setParamMeta("");
        nombre112.setSubFila(true);
        listadoAnalisisGeneral.add(nombre112);

		//INTERVALO ENTRE SERVICIOS, con hijos
		totalIntervEntreServicioGeneral = new AnalisisAnimalesParidosModelo();
    	totalIntervEntreServicioGeneral.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getDescripcion());
    	// Parent read from totalesPorcentajeIntervaloServicios at indexes 0 and 1; this group
    	// carries no goal at any level.
    	totalIntervEntreServicioGeneral.setParamVacas(totalesPorcentajeIntervaloServicios.get(0));
    	totalIntervEntreServicioGeneral.setParamPrimerizas(totalesPorcentajeIntervaloServicios.get(1));
    	totalIntervEntreServicioGeneral.setParamNovillas("");
    	totalIntervEntreServicioGeneral.setParamMeta("");
    	totalIntervEntreServicioGeneral.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre120 = new AnalisisAnimalesParidosModelo();
        nombre120.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getDescripcion());
        nombre120.setParamVacas(totalesPorcentajeIntervaloServicios.get(0));
        nombre120.setParamPrimerizas(totalesPorcentajeIntervaloServicios.get(1));
        nombre120.setParamNovillas("");
        nombre120.setParamMeta("");
        listadoAnalisisGeneral.add(nombre120);


		//INTERVALO ENTRE SERVICIOS NORMAL Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalIntervEntreServicioNormal = new AnalisisAnimalesParidosModelo();
        totalIntervEntreServicioNormal.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(0));
        // Label position 0 here is paired with totalesPorcentajeNormalServEst, and label position
        // 1 below with totalesPorcentajeNormalServReg. Each list needs two entries.
        totalIntervEntreServicioNormal.setParamVacas(totalesPorcentajeNormalServEst.get(0));
        totalIntervEntreServicioNormal.setParamPrimerizas(totalesPorcentajeNormalServEst.get(1));
        totalIntervEntreServicioNormal.setParamNovillas("");
        totalIntervEntreServicioNormal.setParamMeta("");
        totalIntervEntreServicioNormal.setListaPartos(null);

        totalIntervEntreServicioNormalTree = new TreeItem<>(totalIntervEntreServicioNormal);
        AnalisisAnimalesParidosModelo nombre121 = new AnalisisAnimalesParidosModelo();
        nombre121.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(0));
        nombre121.setParamVacas(totalesPorcentajeNormalServEst.get(0));
        nombre121.setParamPrimerizas(totalesPorcentajeNormalServEst.get(1));
        nombre121.setParamNovillas("");
        nombre121.setParamMeta("");
        nombre121.setSubFila(true);
        listadoAnalisisGeneral.add(nombre121);


		 //INTERVALO ENTRE SERVICIOS ANORMAL Y SERVICIOS REGISTRADOS
        AnalisisAnimalesParidosModelo totalIntervEntreServicioAnormal = new AnalisisAnimalesParidosModelo();
        totalIntervEntreServicioAnormal.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(1));
        // Second sub-row of the service-interval group. Its values come from the ServReg list, and
        // its twin is the last of the 31 flat rows.
        totalIntervEntreServicioAnormal.setParamVacas(totalesPorcentajeNormalServReg.get(0));
        totalIntervEntreServicioAnormal.setParamPrimerizas(totalesPorcentajeNormalServReg.get(1));
        totalIntervEntreServicioAnormal.setParamNovillas("");
        totalIntervEntreServicioAnormal.setParamMeta("");
        totalIntervEntreServicioAnormal.setListaPartos(null);

        totalIntervEntreServicioAnormalTree = new TreeItem<>(totalIntervEntreServicioAnormal);
        AnalisisAnimalesParidosModelo nombre122 = new AnalisisAnimalesParidosModelo();
        nombre122.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(1));
        nombre122.setParamVacas(totalesPorcentajeNormalServReg.get(0));
        nombre122.setParamPrimerizas(totalesPorcentajeNormalServReg.get(1));
        nombre122.setParamNovillas("");
        nombre122.setParamMeta("");
        nombre122.setSubFila(true);
        listadoAnalisisGeneral.add(nombre122);
				// The wrap happens only after all 31 flat rows exist.
				// FXCollections.observableArrayList copies the elements into a new list, so this
				// is a snapshot of listadoAnalisisGeneral as it stands at this point.
				listaAnalisisObservable = FXCollections.observableArrayList(listadoAnalisisGeneral);

        // Linking starts here. Each parent model is wrapped and its already-built sub-row items
        // are appended in display order; each sub-row item is created once and appended to exactly
        // one parent.
        filaDeteccionCelos = new TreeItem<>(deteccionCelos);
        filaCelosEsperados = new TreeItem<>(celosEsperados);
        // The four sub-rows are appended in label order 0 to 3, the same order in which their
        // twins entered the flat list.
        filaCelosEsperados.getChildren().add(porcCelosServ30Tree);
        filaCelosEsperados.getChildren().add(porcCelosServ50Tree);
        filaCelosEsperados.getChildren().add(porcCelosServ75Tree);
        filaCelosEsperados.getChildren().add(porcCelosServPrim75Tree);
        // Services and conceptions each get registered first, then estimated. This matches the
        // flat-list order, even though the indexes read for the two groups differ.
        filaTotalServicios = new TreeItem<>(totalServicios);
        filaTotalServicios.getChildren().add(totalServiciosRegistradosTree);
        filaTotalServicios.getChildren().add(totalServiciosEstimadosTree);
        filaTotalConcepciones = new TreeItem<>(totalConcepcionesGeneral);
        filaTotalConcepciones.getChildren().add(totalConcepcionesRegistradosTree);
        filaTotalConcepciones.getChildren().add(totalConcepcionesEstimadosTree);
        filaServiciosSinDiagPrenez = new TreeItem<>(totalServiciosSinDiagPrenez);
        filaIntervPartoPrimServicio = new TreeItem<>(totalIntervPartoPrimServicio);
		filaIntervPartoPrimServicio.getChildren().add(totalPorcentajeMenores51Tree);
		filaIntervPartoPrimServicio.getChildren().add(totalPorcentajeMayores90Tree);
		filaIntervPartoConcepcion = new TreeItem<>(totalIntervPartoConcepcion);
		filaIntervPartoConcepcion.getChildren().add(totalIntervPartoConcepRegisTree);
		filaIntervPartoConcepcion.getChildren().add(totalIntervPartoConcepEstimTree);
		// The rows for the last service interval, the interval between calvings and age at first
		// calving have no children. Like the detection and undiagnosed-service rows, they are
		// leaves and show no expand control.
		filaIntervPartoUltServicio = new TreeItem<>(totalIntervPartoUltServicio);
		filaIntervEntrePartos = new TreeItem<>(totalIntervEntrePartos);
		filaIntervEdadPrimerParto = new TreeItem<>(totalIntervEdadPrimerParto);
		filaPartosEsperados = new TreeItem<>(totalPartosEsperadosGeneral);
		filaPartosEsperados.getChildren().add(totalPartosEsperadosRegistradosTree);
		filaPartosEsperados.getChildren().add(totalPartosEsperadosEstimadosTree);
		filaAtrasadas430 = new TreeItem<>(totalAtrasadas430General);
		filaAtrasadas430.getChildren().add(totalAtrasadas430RegistradosTree);
		filaAtrasadas430.getChildren().add(totalAtrasadas430EstimadosTree);
		// Last group: the normal sub-row is appended before the abnormal one, matching the order
		// of their flat twins.
		filaIntervEntreServicio = new TreeItem<>(totalIntervEntreServicioGeneral);
		filaIntervEntreServicio.getChildren().add(totalIntervEntreServicioNormalTree);
		filaIntervEntreServicio.getChildren().add(totalIntervEntreServicioAnormalTree);

		//nodo raiz vacio, oculto en la tabla
        AnalisisAnimalesParidosModelo modeloPrincipal = new AnalisisAnimalesParidosModelo();

        // The root wraps a new, empty model. It is not in the flat list and is not displayed,
        // because showRoot is turned off below.
        nodoPrincipal=new TreeItem<>(modeloPrincipal);
        // The root is expanded so that its thirteen children are laid out as top-level rows.
        // Parameter rows keep the TreeItem default of collapsed, so their sub-rows appear only
        // when a parent is opened.
        nodoPrincipal.setExpanded(true);
				//bloqueamos los menus para expandir y colapsar todas las filas
        bloqueoExpandirNodo();bloqueoCollapsarNodo();
				//enlaces de las columnas vacas, primerizas y metas
    		cargarLinkVacas("vacas");
        // cargarLinkVacas is called once per column key: "vacas", "primerizas" and "metas". Like
        // the two blocking calls above, these run after nodoPrincipal exists but before its
        // children are attached and before it becomes the table root.
        cargarLinkVacas("primerizas");
        cargarLinkVacas("metas");

		// A single addAll attaches the thirteen parameter rows and fixes their on-screen order.
		// That order matches the order in which their twins entered listadoAnalisisGeneral.
		nodoPrincipal.getChildren().addAll(filaDeteccionCelos, filaCelosEsperados, filaTotalServicios,
				filaTotalConcepciones, filaServiciosSinDiagPrenez, filaIntervPartoPrimServicio, filaIntervPartoConcepcion,
				filaIntervPartoUltServicio, filaIntervEntrePartos, filaIntervEdadPrimerParto, filaPartosEsperados, filaAtrasadas430,
				filaIntervEntreServicio);
		// Setting a new root drops the previous tree. Turning showRoot off then keeps the empty
		// model row off screen.
		ttbParametros.setRoot(nodoPrincipal);
		ttbParametros.setShowRoot(false);
        // Clearing the chart and showing the parameter pane and table switch the screen from any
        // results view back to the table.
        swingNodeChart.setContent(null);
		panelParametros.setVisible(true);
		ttbParametros.setVisible(true);
        // clear() removes every child node, so the results pane stays empty and hidden until other
        // code fills it again.
        panelResultados.getChildren().clear();
		panelResultados.setVisible(false);
	}
}
