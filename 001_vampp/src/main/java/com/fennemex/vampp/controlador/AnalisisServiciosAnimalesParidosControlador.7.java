/*
 * Turns each cell of three tree-table columns (tcVacas, tcPrimerizas, tcMeta) into a button whose
 * label comes from the matching value of the row model. For tcVacas and tcPrimerizas, the row's
 * parameter name picks a goal check. The cell value is parsed as a number and compared with a goal
 * from obtenerMetaValor, or with two goals for one range check, and a value that misses its goal
 * paints the button yellow with black text. Buttons outside the "metas" key call
 * mostrarInformacionParametro with the parameter name, the text of the two date fields read at
 * click time, and the column key. A column gets buttons only after cargarLinkVacas is called with
 * that column's key, because each call installs the factory on one column.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.paint.Paint;
import javafx.util.Callback;

/**
 * Holds the two date-range text fields and the three columns whose cell factories cargarLinkVacas
 * builds. Within this code, the date fields are read only inside the click handler of a cell
 * button.
 */
public class AnalisisServiciosAnimalesParidosControlador implements Initializable {
    /**
     * The initializers give the fields non-null controls. When the FXML loader finds a node with a
     * matching fx:id it replaces them, and the click handler reads whichever instance the field
     * holds at click time.
     */
    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    /**
     * All three columns show String values of the same row model. Which getter fills a column is
     * chosen by the key passed to cargarLinkVacas, not by the column itself.
     */
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcVacas = new TreeTableColumn<>();
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcPrimerizas = new TreeTableColumn<>();
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcMeta = new TreeTableColumn<>();


    /**
     * tipoVaca picks both the value shown and the column that receives the factory. "vacas" uses
     * getParamVacas and tcVacas, "primerizas" uses getParamPrimerizas and tcPrimerizas, and any
     * other string uses getParamMeta and tcMeta. Matching is exact and case-sensitive, so "Vacas"
     * falls to the default. A null key throws NullPointerException at the switch that picks the
     * column.
     */
    public void cargarLinkVacas(String tipoVaca) {
        //Crear button por celda en TreeTableView con el evento y mostrar la información del parámetro correspondiente a la celda seleccionada
        Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, String>, TreeTableCell<AnalisisAnimalesParidosModelo, String>> cellFactory
                = new Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, String>, TreeTableCell<AnalisisAnimalesParidosModelo, String>>() {

            // JavaFX calls this once for each cell it creates for the column, then reuses those
            // cells for different rows as the table scrolls. For that reason all row-dependent
            // work happens in updateItem and none of it here.
            @Override
            public TreeTableCell call(final TreeTableColumn<AnalisisAnimalesParidosModelo, String> param) {

                // The anonymous cell captures tipoVaca from the enclosing call, so every cell of a
                // column follows the key the factory was built with.
                final TreeTableCell<AnalisisAnimalesParidosModelo, String> cell = new TreeTableCell<AnalisisAnimalesParidosModelo, String>() {


                    // Runs whenever the cell is bound to a row or its value changes, and again
                    // with empty set to true when the cell no longer holds data.
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // The superclass call must come first so the cell's item, index and empty
                        // state are current before this code reads getIndex and sets the graphic.
                        super.updateItem(item, empty);
                        // A new button is built on every update, so styles and handlers from a
                        // previous row never carry over to a reused cell. This is why several goal
                        // checks below set yellow without an else branch to clear it.
                        Button btn = new Button();
                        btn.setBorder(null);


                        // Empty cells must drop both graphic and text. Otherwise a reused cell
                        // would keep showing the button of the row it held before.
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {


                            // The row model is fetched through the tree item at this cell's index
                            // rather than from item. The checks need the parameter name and the
                            // other values of the same row, not just this column's string.
                            AnalisisAnimalesParidosModelo fila = getTreeTableView().getTreeItem(getIndex()).getValue();
                            // Adds the style class used for table buttons. The inline setStyle
                            // calls below override its background where a goal is missed.
                            btn.getStyleClass().add("buttonTable");


                            //Colocar color según metas


                            switch (tipoVaca){
                                // Each if below compares the row's parameter name with an exact
                                // string, including its accents and dash characters. The literals
                                // are all different, so at most one check matches a row, and a row
                                // matching none keeps the plain button.
                                case "vacas":
                                    // The label is the raw string from the model. Every matching
                                    // check parses this same string with Double.parseDouble, so a
                                    // matched row whose value is not numeric throws
                                    // NumberFormatException inside updateItem.
                                    btn.setText(fila.getParamVacas());

                                    if (fila.getNombreParametro().equals("Detección de celos: #parido")) {
                                    }

                                    // Lower-bound goal: a value strictly below the goal is
                                    // flagged. For example, "42.5" against a goal of 50 gives 42.5
                                    // < 50, so the button turns yellow with black text, while a
                                    // value of exactly 50 is not flagged.
                                    if (fila.getNombreParametro().equals("% detectado de celos esperados")) {
                                        // The goal is fetched during every update of this cell,
                                        // not once per column.
                                        double valorMeta = obtenerMetaValor("% detectado de celos esperados");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // Same lower-bound rule for the 0-30 day share: only a value
                                    // below its goal turns yellow.
                                    if (fila.getNombreParametro().equals("% primeros celos 0-30 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 0 - 30 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // Same lower-bound rule for the 31-50 day share.
                                    if (fila.getNombreParametro().equals("% primeros celos 31-50 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 31 - 50 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // Same lower-bound rule for the 51-75 day first-service share.
                                    if (fila.getNombreParametro().equals("% celo/primer servicio 51-75 días")) {
                                        double valorMeta = obtenerMetaValor("% celo/1er servicio 51 - 75 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // The only two-sided check. The value passes when it lies
                                    // strictly between obtenerMetaValor and obtenerMetaValorFinal
                                    // for this key, and anything else is flagged.
                                    if (fila.getNombreParametro().equals("Intervalo parto – primer servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - primer servicio");
                                        double valorFinalMeta = obtenerMetaValorFinal("Intervalo parto - primer servicio");
                                        // Both bounds are exclusive. With goals 45 and 70, a value
                                        // of 60 passes (45 < 60 < 70) and keeps its look, while 45
                                        // or 70 themselves fail and turn yellow.
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta && Double.parseDouble(fila.getParamVacas()) < valorFinalMeta) {
                                            btn.setStyle("");
                                        } else {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        }
                                    }

                                    // Upper-bound rule, the reverse of the first four checks: a
                                    // value strictly above the goal is flagged. With a goal of 10,
                                    // a value of 12 turns yellow and a value of 10 does not.
                                    if (fila.getNombreParametro().equals("% servicios antes de 51 días")) {
                                        double valorMeta = obtenerMetaValor("% antes de 51 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    // Same upper-bound rule for the share served after 90 days.
                                    if (fila.getNombreParametro().equals("% servicios después de 90 días")) {
                                        double valorMeta = obtenerMetaValor("% después de 90 días");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    // Upper-bound rule with no else branch. A value at or under
                                    // the goal keeps the default look of the freshly built button.
                                    if (fila.getNombreParametro().equals("Intervalo parto - concepción")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - concepción");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Same upper-bound rule for the interval to the last service.
                                    if (fila.getNombreParametro().equals("Intervalo parto – último servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - ultimo servicio");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // This row name is checked only under the "vacas" key. The
                                    // "primerizas" branch has no case for it.
                                    if (fila.getNombreParametro().equals("Intervalo entre partos")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Same upper-bound rule: flagged only when above the goal.
                                    if (fila.getNombreParametro().equals("Intervalo entre partos esperado")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos esperado");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Upper-bound rule on the share delayed beyond 430 days. A
                                    // value above the goal turns yellow.
                                    if (fila.getNombreParametro().equals("% atrasadas más de 430 días")) {
                                        double valorMeta = obtenerMetaValor("% atrasadas más de 430 días");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }
                                    // Without this break the switch would fall through into the
                                    // primerizas case, replacing the label with getParamPrimerizas
                                    // and running those checks too.
                                    break;

                                // Mirrors the vacas checks against getParamPrimerizas, using the
                                // same goal keys, so both columns are judged against one set of
                                // goals. It lacks "Intervalo entre partos" and adds "Edad al
                                // primer parto".
                                case "primerizas":
                                    btn.setText(fila.getParamPrimerizas());

                                    if (fila.getNombreParametro().equals("Detección de celos: #parido")) {
                                    }

                                    // Same lower-bound rule as in the vacas branch, applied to the
                                    // primerizas value.
                                    if (fila.getNombreParametro().equals("% detectado de celos esperados")) {
                                        double valorMeta = obtenerMetaValor("% detectado de celos esperados");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 0-30 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 0 - 30 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 31-50 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 31 - 50 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% celo/primer servicio 51-75 días")) {
                                        double valorMeta = obtenerMetaValor("% celo/1er servicio 51 - 75 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // Same two-sided, exclusive range check as in the vacas
                                    // branch.
                                    if (fila.getNombreParametro().equals("Intervalo parto – primer servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - primer servicio");
                                        double valorFinalMeta = obtenerMetaValorFinal("Intervalo parto - primer servicio");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta && Double.parseDouble(fila.getParamPrimerizas()) < valorFinalMeta) {
                                            btn.setStyle("");
                                        } else {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        }
                                    }

                                    // Upper-bound rule: a value above the goal is flagged,
                                    // otherwise the inline style is cleared.
                                    if (fila.getNombreParametro().equals("% servicios antes de 51 días")) {
                                        double valorMeta = obtenerMetaValor("% antes de 51 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% servicios después de 90 días")) {
                                        double valorMeta = obtenerMetaValor("% después de 90 días");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto - concepción")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - concepción");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto – último servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - ultimo servicio");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Present only for this column: age at first calving, flagged
                                    // yellow when above its goal.
                                    if (fila.getNombreParametro().equals("Edad al primer parto")) {
                                        double valorMeta = obtenerMetaValor("Edad al primer parto");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Upper-bound rule on the expected calving interval, with no
                                    // else branch.
                                    if (fila.getNombreParametro().equals("Intervalo entre partos esperado")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos esperado");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Last primerizas check, using the same goal key as the vacas
                                    // column.
                                    if (fila.getNombreParametro().equals("% atrasadas más de 430 días")) {
                                        double valorMeta = obtenerMetaValor("% atrasadas más de 430 días");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }
                                    // Stops here so execution does not reach the default case and
                                    // overwrite the label with getParamMeta.
                                    break;

                                // Any other key, including "metas", lands here.
                                default:
                                    // Shows getParamMeta with no goal check and no yellow styling.
                                    btn.setText(fila.getParamMeta());
                                    break;
                            }



                            //Mostrar información parametro al clickear
                            if(!tipoVaca.equals("metas")){
                                // The "metas" key gets no click handler. Every other key does,
                                // including unrecognised ones that fell to the default branch.
                                String tipo = tipoVaca;
                                //Accion mostrar info por cada parámetro
                                btn.setOnAction(event -> {
                                    // The handler uses the row captured when the cell was drawn.
                                    // Because a new button is built on each update, a reused cell
                                    // never keeps a handler that points at an older row.
                                    String nombreParametro = fila.nombreParametro;
                                    // The dates are read when the button is clicked, not when the
                                    // cell is drawn, so editing the fields after the table is
                                    // shown still affects the next click.
                                    String FechaI = txtFechaDesde.getText();
                                    String FechaF = txtFechaHasta.getText();

                                    // Passes the raw date text without parsing, along with the
                                    // same key that picked this column.
                                    mostrarInformacionParametro(nombreParametro, FechaI, FechaF, tipo);

                                });
                            }


                            // The button becomes the cell's content, and the text is cleared so
                            // only the button's label is visible.
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                // Returns one new cell per call; JavaFX owns it and reuses it across rows.
                return cell;
            }

        };

        // Only one column receives this factory per call. Filling all three columns takes three
        // calls: "vacas", "primerizas", and a third key for tcMeta.
        switch (tipoVaca){
            case "vacas":
                tcVacas.setCellFactory(cellFactory);
                break;
            case "primerizas":
                tcPrimerizas.setCellFactory(cellFactory);
                break;
            // Any key that is neither "vacas" nor "primerizas" installs onto tcMeta. This matches
            // the default branch in updateItem, which shows getParamMeta.
            default:
                tcMeta.setCellFactory(cellFactory);
                break;
        }

    }

}
