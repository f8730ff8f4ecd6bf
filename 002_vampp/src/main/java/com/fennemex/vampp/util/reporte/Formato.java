package com.fennemex.vampp.util.reporte;

/**
 * File formats the reports are exported to and the file dialogs offer.
 */
public enum Formato {
    /**
     * The extension has no leading dot. Declaration order is the order of values().
     */
    PDF("Documento PDF", "pdf"),
    XLSX("Libro de Excel", "xlsx"),
    HTML("Página HTML", "html"),
    CSV("Valores separados por comas", "csv");

    private final String nombre;
    private final String extension;

    private Formato(String nombre, String extension) {
        this.nombre = nombre;
        this.extension = extension;
    }

    public String getNombre() {
        return nombre;
    }

    public String getExtension() {
        return extension;
    }
}
