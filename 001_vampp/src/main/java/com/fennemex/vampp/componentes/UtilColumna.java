/*
 * Builds JavaFX table columns from Columna definitions, and turns the table's current columns back
 * into Columna definitions that carry the widths the user left them at. convertirTableColumn picks
 * how each column's cells look. A column whose upper-cased name is in the button list gets a
 * BotonTableCell, and its click action is the Consumer returned by mostrarPantalla. A Date column
 * gets a DateTableCell, and every other column only gets an alignment style. The click actions
 * open a history window through the VentanaUtil given to the constructor, then select the row's
 * animal by name or code; any UtilExcepcion along the way is caught and ignored.
 */
package com.fennemex.vampp.componentes;

import com.fennemex.vampp.controlador.HistoriaMachoControlador;
import com.fennemex.vampp.controlador.HistoriaToroControlador;
import com.fennemex.vampp.controlador.HistoriaVacaControlador;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public class UtilColumna {

  /**
   * Used only to build the button actions, and is passed on to the static history handlers.
   */
  private VentanaUtil ventanaUtil;

  public UtilColumna(VentanaUtil ventanaUtil) {
    this.ventanaUtil = ventanaUtil;
  }

  /**
   * Uses the default button list of six names; since names are upper-cased before matching, a
   * column named "vaca" or "Vaca" gets a button.
   */
  public <S, T> List<TableColumn<S, T>> convertirTableColumns(List<Columna> columnas) {
    return convertirTableColumns(columnas, Arrays.asList(new String[] { "VACA", "MACHO", "TORO", "PADRE", "NOVILLA", "ANIMAL" }));
  }

  /**
   * Returns one TableColumn per definition, in the same order as columnas, so duplicate
   * definitions produce duplicate columns.
   */
  public <S, T> List<TableColumn<S, T>> convertirTableColumns(List<Columna> columnas, List<String> columnasBoton) {
    List<TableColumn<S, T>> columnasTabla = new ArrayList<>();
    for (Columna columna : columnas) {
      columnasTabla.add(convertirTableColumn(columna, columnasBoton));
    }
    return columnasTabla;
  }

  public <S, T> TableColumn<S, T> convertirTableColumn(Columna columna, List<String> columnasBoton) {
    // Raw types are used so the same column can serve any row type S and value type T.
    TableColumn columnaTabla = new TableColumn(columna.getDescripcion());
    // The id holds the definition's name so convertirColumna can later match the table column back
    // to its definition.
    columnaTabla.setId(columna.getNombre());
    columnaTabla.setPrefWidth(columna.getAncho());
    // PropertyValueFactory reads the row object's property with the same name as the column, so
    // each name must match a property of the row model.
    columnaTabla.setCellValueFactory(new PropertyValueFactory(columna.getNombre()));
    // The button check runs first, so a button column whose class is Date or Number still gets a
    // button cell and not a date cell or an alignment.
    if (columnasBoton.contains(columna.getNombre().toUpperCase())) {
      columnaTabla.setCellFactory(BotonTableCell.forTableColumn(mostrarPantalla(columna.getNombre(), ventanaUtil)));
    } else if (Date.class.isAssignableFrom(columna.getClase())) {
      columnaTabla.setCellFactory(column -> new DateTableCell(columna.getPatron()));
    } else if (Number.class.isAssignableFrom(columna.getClase())) {
      if (Double.class.isAssignableFrom(columna.getClase())) {
        columnaTabla.setStyle("-fx-alignment: center-right;");
      }
      columnaTabla.setStyle("-fx-alignment: center-right;");
    } else if (String.class.isAssignableFrom(columna.getClase())) {
      columnaTabla.setStyle("-fx-alignment: center-left;");
    } else {
      columnaTabla.setStyle("-fx-alignment: center-right;");
    }
    columnaTabla.setResizable(columna.isAjustable());
    return columnaTabla;
  }

  /**
   * Walks the table columns in their current on-screen order and copies each matching definition
   * with the column's current width. The result therefore keeps any reordering the user did.
   * Example: table order b (120) then a (80), with definitions a (50) and b (60), gives b with
   * width 120, then a with width 80. A table column whose id matches no definition is dropped, and
   * two definitions with the same name are both added.
   */
  public List<Columna> convertirColumna(ObservableList<TableColumn<InfoColumnaTipos, ?>> columnasTabla, List<Columna> columnas) {
    List<Columna> nuevaDefinicion = new ArrayList<>();
    for (TableColumn columnaTabla : columnasTabla) {
      Columna nuevaColumna;
      Double ancho = columnaTabla.getWidth();
      // Rectifica el tamaño en la definición
      String nombre = columnaTabla.getId();
      for (Columna columna : columnas) {
        if (columna.getNombre().equals(nombre)) {
          nuevaColumna = new Columna(columna.getNombre(), columna.getDescripcion(), columna.getClase(), ancho, columna.getPatron(), columna.isAjustable());
          nuevaDefinicion.add(nuevaColumna);
        }
      }
    }
    return nuevaDefinicion;
  }

  /**
   * Unlike convertirColumna, this pairs columns by position, not by id, and stops at the shorter
   * list. For example, 5 table columns with 4 definitions yield 4 results, each with the width of
   * the table column at the same index.
   */
  public List<Columna> convertirColumnaCMT(ObservableList<TableColumn<AnalisisSomaticasCMTModelo, ?>> columnasTabla, List<Columna> columnas) {
    List<Columna> nuevaDefinicion = new ArrayList<>();
    int cantidad = Math.min(columnasTabla.size(), columnas.size());
    for (int indice = 0; indice < cantidad; indice++) {
      Columna nuevaColumna;
      TableColumn columnaTabla = columnasTabla.get(indice);
      Columna columna = columnas.get(indice);
      // Rectifica el tama&ntilde;o en la definici&oacute;n
      nuevaColumna = new Columna(columna.getNombre(), columna.getDescripcion(), columna.getClase(), columnaTabla.getWidth(), columna.getPatron(), columna.isAjustable());
      nuevaDefinicion.add(nuevaColumna);
    }
    return nuevaDefinicion;
  }

  /**
   * An empty button list means every column goes through the class-based branches only.
   */
  public <S, T> List<TableColumn<S, T>> convertirTableColumnsSinBoton(List<Columna> columnas) {
    return convertirTableColumns(columnas, Arrays.asList(new String[] {}));
  }

  /**
   * Opens the cow history window first, then reads name and code from the row according to its
   * type. For InfoColumnaTipos the code comes from the vaca field, falling back to animal; for
   * ReportePersonalizadoModelo it comes from getVacuna, falling back to animal. Any row that is
   * not one of the first three types is cast to AnalisisServiciosCelosModelo.
   */
  private static void mostrarPantallaHistorialVaca(Object info, VentanaUtil ventanaUtilParam) {
    HistoriaVacaControlador controladorH;
    String codigo, nombre;
    try {
      controladorH = ventanaUtilParam.mostrarVentana("Historial de la Vaca", HistoriaVacaControlador.class);
      nombre = "";
      codigo = "";
      if (info instanceof InfoColumnaTipos) {
        nombre = ((InfoColumnaTipos)info).getNombre();
        codigo = ((InfoColumnaTipos)info).getVaca();
        if (codigo == null) {
          codigo = ((InfoColumnaTipos)info).getAnimal();
        }
      } else if (info instanceof ReportePersonalizadoModelo) {
        nombre = ((ReportePersonalizadoModelo)info).getNombre();
        codigo = ((ReportePersonalizadoModelo)info).getVacuna();
        if (codigo == null) {
          codigo = ((ReportePersonalizadoModelo)info).getAnimal();
        }
      } else if (info instanceof AnalisisCelosServiciosModelo) {
        nombre = ((AnalisisCelosServiciosModelo)info).getNombre();
        codigo = ((AnalisisCelosServiciosModelo)info).getCodigo();
      } else {
        nombre = ((AnalisisServiciosCelosModelo)info).getNombre();
        codigo = ((AnalisisServiciosCelosModelo)info).getCodigo();
      }
      // Name takes priority: the code is used only when the name is null, so an empty name still
      // selects by name.
      if (nombre != null) {
        controladorH.seleccionarNombre(nombre);
      } else {
        controladorH.seleccionarCodigo(codigo);
      }
    } catch (UtilExcepcion excepcion) {
    }
  }

  /**
   * Same flow as the cow handler, but opens the male history window and reads the code from the
   * macho field, falling back to animal.
   */
  private static void mostrarPantallaHistorialMacho(Object info, VentanaUtil ventanaUtilParam) {
    HistoriaMachoControlador controladorM;
    String codigo, nombre;
    try {
      controladorM = ventanaUtilParam.mostrarVentana("Historial del Macho", HistoriaMachoControlador.class);
      nombre = "";
      codigo = "";
      if (info instanceof InfoColumnaTipos) {
        nombre = ((InfoColumnaTipos)info).getNombre();
        codigo = ((InfoColumnaTipos)info).getMacho();
        if (codigo == null) {
          codigo = ((InfoColumnaTipos)info).getAnimal();
        }
      } else if (info instanceof ReportePersonalizadoModelo) {
        nombre = ((ReportePersonalizadoModelo)info).getNombre();
        codigo = ((ReportePersonalizadoModelo)info).getVacuna();
        if (codigo == null) {
          codigo = ((ReportePersonalizadoModelo)info).getAnimal();
        }
      } else if (info instanceof AnalisisCelosServiciosModelo) {
        nombre = ((AnalisisCelosServiciosModelo)info).getNombre();
        codigo = ((AnalisisCelosServiciosModelo)info).getCodigo();
      } else {
        nombre = ((AnalisisServiciosCelosModelo)info).getNombre();
        codigo = ((AnalisisServiciosCelosModelo)info).getCodigo();
      }
      if (nombre != null) {
        controladorM.seleccionarNombre(nombre);
      } else {
        controladorM.seleccionarCodigo(codigo);
      }
    } catch (UtilExcepcion excepcion) {
    }
  }

  /**
   * For InfoColumnaTipos the code falls back from toro to padre to animal, so one handler serves
   * both the toro and padre columns.
   */
  private static void mostrarPantallaHistorialToro(Object info, VentanaUtil ventanaUtilParam) {
  HistoriaToroControlador controladorToro;
    String codigo, nombre, padre;
    try {
      controladorToro = ventanaUtilParam.mostrarVentana("Historial del toro", HistoriaToroControlador.class);
      nombre = "";
      codigo = "";
      padre = "";
      if (info instanceof InfoColumnaTipos) {
        nombre = ((InfoColumnaTipos)info).getNombre();
        codigo = ((InfoColumnaTipos)info).getToro();
        if (codigo == null) {
          padre = ((InfoColumnaTipos)info).getPadre();
          if (padre != null) {
            codigo = padre;
          } else {
            codigo = ((InfoColumnaTipos)info).getAnimal();
          }
        }
      } else if (info instanceof ReportePersonalizadoModelo) {
        nombre = ((ReportePersonalizadoModelo)info).getNombre();
        codigo = ((ReportePersonalizadoModelo)info).getVacuna();
        if (codigo == null) {
          codigo = ((ReportePersonalizadoModelo)info).getAnimal();
        }
      } else if (info instanceof AnalisisCelosServiciosModelo) {
        nombre = ((AnalisisCelosServiciosModelo)info).getNombre();
        codigo = ((AnalisisCelosServiciosModelo)info).getCodigo();
      } else {
        nombre = ((AnalisisServiciosCelosModelo)info).getNombre();
        codigo = ((AnalisisServiciosCelosModelo)info).getCodigo();
      }
      // Unlike the cow and male handlers, the code takes priority here, and the name is used only
      // when the code is null.
      if (codigo != null) {
        controladorToro.seleccionarCodigo(codigo);
      } else {
        controladorToro.seleccionarNombre(nombre);
      }
    } catch (UtilExcepcion excepcion) {
    }
  }

  /**
   * Chooses the window from the row's sex. Only "M", in any case, opens the male history; null,
   * any other value, and rows that carry no sex field all count as "H" and open the cow history.
   * Both branches select by name only, and the window opens after the name has been read.
   */
  private static void mostrarPantallaHistoriaAnimal(Object info, VentanaUtil ventanaUtilParam) {
    HistoriaVacaControlador controladorH;
    HistoriaMachoControlador controladorM;
    String nombre, sexo;
    try {
      sexo = "";
      if (info instanceof InfoColumnaTipos) {
        sexo = ((InfoColumnaTipos)info).getSexo();
      } else if (info instanceof ReportePersonalizadoModelo) {
        sexo = ((ReportePersonalizadoModelo)info).getSexo();
      } else {
        sexo = "H";
      }
      if (sexo == null) {
        sexo = "H";
      }
      if ("M".equalsIgnoreCase(sexo)) {
        nombre = "";
        if (info instanceof InfoColumnaTipos) {
          nombre = ((InfoColumnaTipos)info).getNombre();
        } else if (info instanceof ReportePersonalizadoModelo) {
          nombre = ((ReportePersonalizadoModelo)info).getNombre();
        } else if (info instanceof AnalisisCelosServiciosModelo) {
          nombre = ((AnalisisCelosServiciosModelo)info).getNombre();
        } else {
          nombre = ((AnalisisServiciosCelosModelo)info).getNombre();
        }
        controladorM = ventanaUtilParam.mostrarVentana("Historial del Macho", HistoriaMachoControlador.class);
        controladorM.seleccionarNombre(nombre);
      } else {
        nombre = "";
        if (info instanceof InfoColumnaTipos) {
          nombre = ((InfoColumnaTipos)info).getNombre();
        } else if (info instanceof ReportePersonalizadoModelo) {
          nombre = ((ReportePersonalizadoModelo)info).getNombre();
        } else if (info instanceof AnalisisCelosServiciosModelo) {
          nombre = ((AnalisisCelosServiciosModelo)info).getNombre();
        } else {
          nombre = ((AnalisisServiciosCelosModelo)info).getNombre();
        }
        controladorH = ventanaUtilParam.mostrarVentana("Historial de la Vaca", HistoriaVacaControlador.class);
        controladorH.seleccionarNombre(nombre);
      }
    } catch (UtilExcepcion excepcion) {
    }
  }

  /**
   * Matches the column name ignoring case: vaca and novilla open the cow history, padre and toro
   * the bull history, and animal picks the window by sex. Any other name, macho included, opens
   * the male history. The returned lambda captures ventanaUtilParam and runs again on each button
   * click.
   */
  public static Consumer<Object> mostrarPantalla(String columna, VentanaUtil ventanaUtilParam) {
    if ((columna.compareToIgnoreCase("vaca") == 0) || (columna.compareToIgnoreCase("novilla") == 0)) {
      return info -> mostrarPantallaHistorialVaca(info, ventanaUtilParam);
    } else if (columna.compareToIgnoreCase("padre") == 0) {
      return info -> mostrarPantallaHistorialToro(info, ventanaUtilParam);
    } else if (columna.compareToIgnoreCase("animal") == 0) {
      return info -> mostrarPantallaHistoriaAnimal(info, ventanaUtilParam);
    } else if (columna.compareToIgnoreCase("toro") == 0) {
      return info -> mostrarPantallaHistorialToro(info, ventanaUtilParam);
    } else {
      return info -> mostrarPantallaHistorialMacho(info, ventanaUtilParam);
    }
  }

}
