/*
 * Exports a list of records to an .xlsx workbook with one header row of column descriptions and
 * one row per record, then asks the user where to save it. Both public methods follow the same
 * steps and differ only in the record type read through obtenerCampo. Each value is looked up by
 * the column's nombre and written according to its runtime class's simple name: dates as
 * day/month/year text, Integer and Double as numbers, anything else as text. The last save folder
 * is kept in Java Preferences and offered as the starting folder next time; user messages go
 * through ModalUtil.
 */
package com.fennemex.vampp.util.reporte;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioReporteExcel {


	private static final Logger log = LoggerFactory
			.getLogger(ServicioReporteExcel.class);

	/**
	 * Created in the constructor and used for every error and success message of the export.
	 */
	private ModalUtil modalUtil;

	public ServicioReporteExcel() {
		this.modalUtil = new ModalUtil();
	}

	/*
	 * Método que genera un reporte genérico en Excel
	 */
	public void generarReporte(ActionEvent event, String tituloReporte,
			String subTitulo, String nombreReporte, List<Columna> columnas,
			List<InfoColumnaTipos> infoLista) {
		// A null or empty list shows an error and returns before any workbook or dialog is
		// created.
		if (infoLista == null || infoLista.isEmpty()) {
			this.modalUtil
					.mensajeError("Debe mostrarse la información en la tabla "
							+ "antes de exportarla a excel");
			return;
		}

		try {
			XSSFWorkbook workbook = new XSSFWorkbook();
			XSSFSheet
					hoja = workbook.createSheet("VAMPP");

			int numeroFila = 0;

			XSSFFont
					columnaFuente = workbook
							.createFont();

			// Header style built on a font made with the workbook's default settings.
			CellStyle estiloCeldaTitulo = workbook
					.createCellStyle();
			estiloCeldaTitulo.setFont(columnaFuente);

			// Row 0 holds the headers, so data rows start at index 1; numeroFila is
			// post-incremented for each row created.
			Row filaDeTiulos = hoja.createRow(numeroFila++);

			// Header cell i matches list position i, the order the data loop also uses, so headers
			// line up with values.
			for (int i = 0; i < columnas.size(); i++) {
				Cell c = filaDeTiulos.createCell(i);
				c.setCellValue(columnas.get(i).getDescripcion());
				c.setCellStyle(estiloCeldaTitulo);
			}

			for (InfoColumnaTipos info : infoLista) {
				Row row = hoja.createRow(numeroFila++);
				int numeroColumna = 0;
				for (Columna columna : columnas) {
					Object valor = null;
					String tipo = null;
					// A null or absent field becomes an empty string cell, which still advances
					// numeroColumna so later values stay in their columns.
					if (info.obtenerCampo(columna.getNombre()) != null) {
						valor = info.obtenerCampo(columna.getNombre());
						tipo = info.obtenerCampo(columna.getNombre())
								.getClass().getSimpleName();
					}

					if (valor == null) {
						row.createCell(numeroColumna++).setCellValue("");
						continue;
					}

					Date fecha = null;
					// getSimpleName gives Date for both java.util.Date and java.sql.Date, so both
					// reach this branch; subclasses such as Timestamp report another name and are
					// written as text.
					if (tipo.equalsIgnoreCase("Date")) {
						fecha = Util.convertirADate(info.obtenerCampo(columna
								.getNombre()));
					}

					// If the conversion returns null, the value skips the date format and, since
					// tipo is still Date, ends in the text branch.
					if (fecha != null) {
						LocalDate localDate = null;
						
						// java.sql.Date throws UnsupportedOperationException from toInstant, so it
						// is converted with toLocalDate; other Dates are read in the system time
						// zone.
						if (fecha instanceof java.sql.Date) {
							localDate = ((java.sql.Date) fecha).toLocalDate();
						} else {
							localDate = fecha.toInstant()
									.atZone(ZoneId.systemDefault()).toLocalDate();
						}
						
						// Written as unpadded text, not a date cell: day 5 of month 3 gives 5/3/
						// followed by the year.
						row.createCell(numeroColumna++).setCellValue(localDate.getDayOfMonth() + "/" 
							+ localDate.getMonthValue() + "/" + localDate.getYear());
						
					} else if (tipo.equalsIgnoreCase("Integer")) {
						// Only these exact class names become numeric cells; Long, BigDecimal and
						// other numbers go to the text branch.
						row.createCell(numeroColumna++).setCellValue(
								Util.convertirAInteger(valor).intValue());
					} else if (tipo.equalsIgnoreCase("Double")) {
						row.createCell(numeroColumna++).setCellValue(
								Util.convertirADouble(valor).doubleValue());
					} else {
						// Any other type is stored as the string from Util.convertirAString.
						row.createCell(numeroColumna++).setCellValue(
								Util.convertirAString(valor));
					}
				}
			}

			// The workbook is fully built before the dialog opens, so cancelling discards that
			// work.
			FileChooser fileChooser = new FileChooser();

			// Set extension filter
			FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
					"Excel (*.xlsx)", "*.xlsx");
			fileChooser.getExtensionFilters().add(extFilter);
			fileChooser.setTitle("Directorio destino para el informe");
			fileChooser.setInitialFileName(nombreReporte);
			// The event source must be a Node; its window owns the save dialog.
			Node source = (Node) event.getSource();
			Window theStage = source.getScene().getWindow();

			// The node belongs to this class's package; lastDir falls back to user.home when never
			// stored.
			Preferences prefs = Preferences
					.userNodeForPackage(this.getClass());
			String lastDirPath = prefs.get("lastDir",
					System.getProperty("user.home"));
			File lastDir = new File(lastDirPath);

			// A remembered folder that no longer exists is replaced by user.home.
			if (lastDir.exists()) {
				fileChooser.setInitialDirectory(lastDir);
			} else {
				fileChooser.setInitialDirectory(new File(System
						.getProperty("user.home")));
			}

			// Returns null when the user cancels; then nothing is written and no message is shown.
			File file = fileChooser.showSaveDialog(theStage);
			if (file != null) {
				FileOutputStream fileOut;
				fileOut = new FileOutputStream(file.getAbsolutePath());
				workbook.write(fileOut);
				fileOut.close();
				// The folder is remembered only after the workbook was written, so a failed save
				// keeps the previous lastDir.
				prefs.put("lastDir", file.getParent());
				this.modalUtil
						.mensajeInformacion("Exportación realizada exitosamente");
			}
		} catch (IOException ex) {
			// IO errors are printed and reported to the user with an error message.
			System.out.println(ex);
			// Only IOException is caught here; other exceptions propagate to the caller.
			this.modalUtil.mensajeError("No se pudo guardar el archivo de Excel");
		}
	}

	/**
	 * Same steps as generarReporte, applied to ReportePersonalizadoModelo records.
	 */
	public void generarReportePersonalizado(ActionEvent event, String tituloReporte,
            String subTitulo, String nombreReporte, List<Columna> columnas,
            List<ReportePersonalizadoModelo> infoLista) {
        // Null or empty input stops here with the same error message as generarReporte.
        if (infoLista == null || infoLista.isEmpty()) {
            this.modalUtil
                    .mensajeError("Debe mostrarse la información en la tabla "
                            + "antes de exportarla a excel");
            return;
        }

        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            XSSFSheet
                    hoja = workbook.createSheet("VAMPP");

            int numeroFila = 0;

            XSSFFont
                    columnaFuente = workbook
                            .createFont();

            CellStyle estiloCeldaTitulo = workbook
                    .createCellStyle();
            estiloCeldaTitulo.setFont(columnaFuente);

            Row filaDeTiulos = hoja.createRow(numeroFila++);

            for (int i = 0; i < columnas.size(); i++) {
                Cell c = filaDeTiulos.createCell(i);
                c.setCellValue(columnas.get(i).getDescripcion());
                c.setCellStyle(estiloCeldaTitulo);
            }

            for (ReportePersonalizadoModelo info : infoLista) {
                Row row = hoja.createRow(numeroFila++);
                int numeroColumna = 0;
                for (Columna columna : columnas) {
                    Object valor = null;
                    String tipo = null;
                    if (info.obtenerCampo(columna.getNombre()) != null) {
                        valor = info.obtenerCampo(columna.getNombre());
                        tipo = info.obtenerCampo(columna.getNombre())
                                .getClass().getSimpleName();
                    }

                    if (valor == null) {
                        row.createCell(numeroColumna++).setCellValue("");
                        continue;
                    }

                    Date fecha = null;
                    // Same name test as the generic report: java.util.Date and java.sql.Date both
                    // match, Timestamp does not.
                    if (tipo.equalsIgnoreCase("Date")) {
                        fecha = Util.convertirADate(info.obtenerCampo(columna
                                .getNombre()));
                    }

                    if (fecha != null) {
                        LocalDate localDate = null;
                        
                        // Avoids toInstant, which java.sql.Date does not support.
                        if (fecha instanceof java.sql.Date) {
                            localDate = ((java.sql.Date) fecha).toLocalDate();
                        } else {
                            localDate = fecha.toInstant()
                                    .atZone(ZoneId.systemDefault()).toLocalDate();
                        }
                        
                        // Same unpadded day/month/year text as generarReporte, so both exports
                        // format dates alike.
                        row.createCell(numeroColumna++).setCellValue(localDate.getDayOfMonth() + "/" 
                            + localDate.getMonthValue() + "/" + localDate.getYear());
                        
                    } else if (tipo.equalsIgnoreCase("Integer")) {
                        row.createCell(numeroColumna++).setCellValue(
                                Util.convertirAInteger(valor).intValue());
                    } else if (tipo.equalsIgnoreCase("Double")) {
                        row.createCell(numeroColumna++).setCellValue(
                                Util.convertirADouble(valor).doubleValue());
                    } else {
                        row.createCell(numeroColumna++).setCellValue(
                                Util.convertirAString(valor));
                    }
                }
            }

            FileChooser fileChooser = new FileChooser();

            // Set extension filter
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                    "Excel (*.xlsx)", "*.xlsx");
            fileChooser.getExtensionFilters().add(extFilter);
            fileChooser.setTitle("Directorio destino para el informe");
            fileChooser.setInitialFileName(nombreReporte);
            Node source = (Node) event.getSource();
            Window theStage = source.getScene().getWindow();

            Preferences prefs = Preferences
                    .userNodeForPackage(this.getClass());
            String lastDirPath = prefs.get("lastDir",
                    System.getProperty("user.home"));
            File lastDir = new File(lastDirPath);

            if (lastDir.exists()) {
                fileChooser.setInitialDirectory(lastDir);
            } else {
                fileChooser.setInitialDirectory(new File(System
                        .getProperty("user.home")));
            }

            // A null result means the dialog was cancelled and the built workbook is dropped.
            File file = fileChooser.showSaveDialog(theStage);
            if (file != null) {
                FileOutputStream fileOut;
                fileOut = new FileOutputStream(file.getAbsolutePath());
                workbook.write(fileOut);
                fileOut.close();
                // Shares the lastDir key and preferences node with generarReporte, so both exports
                // open in the same folder.
                prefs.put("lastDir", file.getParent());
                this.modalUtil
                        .mensajeInformacion("Exportación realizada exitosamente");
            }
        } catch (IOException ex) {
            System.out.println(ex);
            this.modalUtil.mensajeError("No se pudo guardar el archivo de Excel");
        }
    }

	
}
