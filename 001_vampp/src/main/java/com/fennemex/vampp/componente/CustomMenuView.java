package com.fennemex.vampp.componente;

import com.fennemex.vampp.util.SVGLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Custom menu view component that uses exclusively Java code
 * following a hierarchical tree structure
 */
public class CustomMenuView extends Region {
    private final VBox mainContainer;
    private final Map<MenuItem, VBox> childContainers;
    private final Map<MenuItem, HBox> itemRows;
    private Consumer<MenuItem> onActionCallback;
    private MenuItem activeMenuItem; // Track the currently active (selected) menu item
    
    private List<String> restrictedCodes; // Códigos de opciones restringidas
    
    // Constants for layout
    private static final double ITEM_HEIGHT = 24.0;
    private static final double LEVEL_1_INDENT = 0.0; // No initial indentation
    private static final double LEVEL_2_INDENT = 16.0;
    private static final double LEVEL_3_INDENT = 32.0;
    private static final double LEVEL_4_INDENT = 48.0;
    private static final double ICON_SIZE = 16.0;
    private static final double ANIMATION_DURATION = 200.0; // milliseconds
    
    public CustomMenuView() {
        this.mainContainer = new VBox();
        
        // Configure spacing and padding
        this.mainContainer.setSpacing(0);
        this.mainContainer.setPadding(new Insets(0, 16, 0, 16));
        this.mainContainer.setMaxWidth(Double.MAX_VALUE);
        this.mainContainer.setMinWidth(USE_COMPUTED_SIZE);
        this.mainContainer.setPrefWidth(USE_COMPUTED_SIZE);
        this.mainContainer.setFillWidth(true);
        
        this.childContainers = new HashMap<>();
        this.itemRows = new HashMap<>();
        
        // Configure the Region to fill horizontal space
        this.setMaxWidth(Double.MAX_VALUE);
        this.setMaxHeight(Double.MAX_VALUE);
        this.setMinWidth(USE_COMPUTED_SIZE);
        this.setPrefWidth(USE_COMPUTED_SIZE);
        
        // Apply CSS class
        mainContainer.getStyleClass().add("custom-menu-view");
        
        this.getChildren().add(mainContainer);
    }
    
    /**
     * Sets the callback for when a menu item with an action is clicked
     */
    public void setOnAction(Consumer<MenuItem> callback) {
        this.onActionCallback = callback;
    }
    
    /**
     * Establece los códigos de opciones restringidas
     */
    public void setRestrictedCodes(List<String> restrictedCodes) {
        this.restrictedCodes = restrictedCodes;
    }
    
    /**
     * Builds the menu from MenuItem components
     */
    public void buildMenu(List<MenuItem> rootItems) {
        // Everything is cleared first, so calling this again rebuilds the menu from scratch. Rows
        // for items that were expanded before are rebuilt with their open styling, because
        // createItemRow reads isExpanded().
        mainContainer.getChildren().clear();
        childContainers.clear();
        itemRows.clear();
        
        for (MenuItem item : rootItems) {
            // Filtrar opciones restringidas en el nivel raíz
            if (!isRestricted(item)) {
                addMenuItem(item, 1);
            }
        }
    }
    
    /**
     * Adds a menu item and its children to the menu
     */
    private void addMenuItem(MenuItem item, int level) {
        // Create item row (first level has no indentation)
        HBox itemRow = createItemRow(item, level);
        itemRows.put(item, itemRow);
        mainContainer.getChildren().add(itemRow);
        
        // If it has children, create the hidden container
        if (item.hasChildren()) {
            VBox childContainer = new VBox();
            childContainer.setSpacing(0);
            childContainer.setVisible(false);
            // Unmanaged and zero maxHeight together keep a hidden container from taking any space
            // in the parent VBox.
            childContainer.setManaged(false);
            childContainer.setMaxHeight(0);
            childContainer.setMaxWidth(Double.MAX_VALUE); // Fill width
            
            childContainers.put(item, childContainer);
            // At the root, the child container goes into mainContainer next to its row; nested
            // levels use addMenuItemToContainer instead.
            mainContainer.getChildren().add(childContainer);
            
            // Add recursively child elements (filtrando opciones restringidas)
            for (MenuItem child : item.getChildren()) {
                if (!isRestricted(child)) {
                    addMenuItemToContainer(child, childContainer, level + 1);
                }
            }
        }
    }
    
    /**
     * Adds a menu item to a specific container
     */
    private void addMenuItemToContainer(MenuItem item, VBox container, int level) {
        // Create item row
        HBox itemRow = createItemRow(item, level);
        itemRows.put(item, itemRow);
        container.getChildren().add(itemRow);
        
        // If it has children, create the hidden container
        if (item.hasChildren()) {
            VBox childContainer = new VBox();
            childContainer.setSpacing(0);
            childContainer.setVisible(false);
            childContainer.setManaged(false);
            childContainer.setMaxHeight(0);
            childContainer.setMaxWidth(Double.MAX_VALUE); // Fill width
            childContainer.setMinWidth(USE_COMPUTED_SIZE);
            childContainer.setPrefWidth(USE_COMPUTED_SIZE);
            VBox.setVgrow(childContainer, Priority.NEVER);
            
            childContainers.put(item, childContainer);
            container.getChildren().add(childContainer);
            
            // Add recursively child elements (filtrando opciones restringidas)
            for (MenuItem child : item.getChildren()) {
                if (!isRestricted(child)) {
                    addMenuItemToContainer(child, childContainer, level + 1);
                }
            }
        }
    }
    
    /**
     * Creates a visual row for a menu item
     */
    private HBox createItemRow(MenuItem item, int level) {
        HBox row = new HBox();
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPrefHeight(ITEM_HEIGHT);
        row.setMinHeight(ITEM_HEIGHT);
        row.setMaxHeight(ITEM_HEIGHT);
        row.setMaxWidth(Double.MAX_VALUE); // Fill width
        row.setMinWidth(USE_COMPUTED_SIZE);
        row.setPrefWidth(USE_COMPUTED_SIZE);
        row.setCursor(javafx.scene.Cursor.HAND);
        
        // No aplicar padding aquí, cada nivel lo manejará individualmente
        row.setPadding(new Insets(0, 0, 0, 0));
        
        // Hacer que la fila ocupe todo el ancho disponible
        HBox.setHgrow(row, Priority.ALWAYS);
        
        // Nivel 1: Margen izquierdo fijo de 12px
        if (level == 1) {
            Region leftSpacer = new Region();
            leftSpacer.setPrefWidth(12);
            leftSpacer.setMinWidth(12);
            leftSpacer.setMaxWidth(12);
            row.getChildren().add(leftSpacer);
        }
        
        // Nivel 2: Indentación según si tiene o no la línea verde
        if (level == 2) {
            // Verificar si el elemento está expandido
            if (item.hasChildren() && item.isExpanded()) {
                // Para nivel 2 seleccionados: 3px de ancho, 12px de alto con esquinas redondeadas
                javafx.scene.shape.Rectangle lineIcon = new javafx.scene.shape.Rectangle(3, 12);
                lineIcon.setFill(javafx.scene.paint.Color.web("#00A12E"));
                lineIcon.setArcWidth(100);
                lineIcon.setArcHeight(100);
                lineIcon.setUserData("lineicon"); // Marcar para poder identificarlo después
                row.getChildren().add(lineIcon);
                // Espacio después de la línea + padding izquierdo = 17px
                Region leftSpacer = new Region();
                leftSpacer.setPrefWidth(17);
                leftSpacer.setMinWidth(17);
                leftSpacer.setMaxWidth(17);
                row.getChildren().add(leftSpacer);
            } else {
                // Si NO está seleccionado: solo padding izquierdo de 20px
                Region leftSpacer = new Region();
                leftSpacer.setPrefWidth(20);
                leftSpacer.setMinWidth(20);
                leftSpacer.setMaxWidth(20);
                row.getChildren().add(leftSpacer);
            }
        }
        
        // Nivel 3: Padding izquierdo de 40px
        if (level == 3) {
            Region leftSpacer = new Region();
            leftSpacer.setPrefWidth(40);
            leftSpacer.setMinWidth(40);
            leftSpacer.setMaxWidth(40);
            row.getChildren().add(leftSpacer);
        }
        
        // Nivel 4: Padding izquierdo de 60px
        if (level == 4) {
            Region leftSpacer = new Region();
            leftSpacer.setPrefWidth(60);
            leftSpacer.setMinWidth(60);
            leftSpacer.setMaxWidth(60);
            row.getChildren().add(leftSpacer);
        }
        
        // Add the item name in a label
        Label label = new Label(item.getName());
        
        // Label style based on level
        if (level == 1) {
            // Nivel 1: Inter Regular, 12px, color #02651E
            label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #02651E;");
            // Si está expandido, agregar -fx-font-weight: bold
            if (item.hasChildren() && item.isExpanded()) {
                label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #02651E; -fx-font-weight: bold;");
            }
        } else {
            // Niveles 2-4: Inter Regular, 12px, color #3F3F3F
            label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #3F3F3F;");
        }
        
        row.getChildren().add(label);
        
        // Add spacer to push arrow to the right
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        row.getChildren().add(spacer);
        
        // If it has children, add an arrow for level 1
        if (item.hasChildren() && level == 1) {
            try {
                Group icon;
                if (item.isExpanded()) {
                    icon = SVGLoader.loadIcon("openarrowicon", 16);
                } else {
                    icon = SVGLoader.loadIcon("closedarrowicon", 16);
                }
                row.getChildren().add(icon);
            } catch (Exception e) {
                // If the icon fails to load, the row is still built without an arrow.
                // updateItemRow then finds no Group in it and never adds one.
                System.err.println("Error cargando ícono: " + e.getMessage());
            }
            // Nivel 1: Margen derecho fijo de 12px
            Region rightSpacer = new Region();
            rightSpacer.setPrefWidth(12);
            rightSpacer.setMinWidth(12);
            rightSpacer.setMaxWidth(12);
            row.getChildren().add(rightSpacer);
        }
        
        // Add base CSS class for all rows
        row.getStyleClass().add("menu-item-row");
        
        // Apply green background immediately if level 1 item is expanded
        if (level == 1 && item.hasChildren() && item.isExpanded()) {
            row.getStyleClass().add("primer-nivel-seleccionado");
        } else if (level == 2 && item.hasChildren() && item.isExpanded()) {
            // Also apply mint green for level 2 items that are expanded
            row.setStyle("-fx-background-color: #EEFFED;");
        }
        
        // Add hover events
        row.setOnMouseEntered(e -> {
            // Only apply hover if it's NOT an expanded level 1 item (which already has green)
            if (!(level == 1 && item.hasChildren() && item.isExpanded())) {
                row.setStyle("-fx-background-color: #EEFFED;");
            }
        });
        
        row.setOnMouseExited(e -> {
            // Keep mint green if it's an expanded level 2 item
            if (level == 2 && item.hasChildren() && item.isExpanded()) {
                row.setStyle("-fx-background-color: #EEFFED;");
            }
            // Keep green for expanded level 1 items, remove on other items
            else if (level == 1 && item.hasChildren() && item.isExpanded()) {
                // Already has green from creation, keep it
            } else {
                // On exit, all inline style is removed, including any background that
                // updateItemRow set for rows which are neither expanded level 1 nor expanded level
                // 2.
                row.setStyle("");
            }
        });
        
        // Add click event
        row.setOnMouseClicked((MouseEvent e) -> handleItemClick(item, level));
        
        return row;
    }
    
    /**
     * Handles click on a menu item
     */
    private void handleItemClick(MenuItem item, int level) {
        if (item.hasChildren()) {
            // If it's a first-level element and it's being expanded
            if (level == 1 && !item.isExpanded()) {
                // Collapse other first-level elements
                collapseOtherRootItems(item);
            }
            
            // Toggle expansion/collapse state
            item.toggleExpanded();
            
            // Animate the expansion/collapse
            animateExpandCollapse(item, level);
        } else {
            // Set this item as active when clicked
            setActiveMenuItem(item);
            
            // If it has an associated action, execute it
            if (onActionCallback != null && item.getActionMethodName() != null) {
                onActionCallback.accept(item);
            }
        }
    }
    
    /**
     * Collapses all first-level elements except the one provided
     */
    private void collapseOtherRootItems(MenuItem selectedItem) {
        // childContainers holds only items that have children, so this loop sees exactly the
        // expandable items, at any level.
        for (MenuItem item : childContainers.keySet()) {
            // Only roots qualify here (getParent() == null); the loop walks childContainers, so
            // root items without children are never visited, and they have nothing to collapse
            // anyway.
            if (item != selectedItem && item.getParent() == null && item.isExpanded()) {
                item.setExpanded(false);
                
                // Also collapse all its descendants
                collapseItemAndDescendants(item);
                
                VBox childContainer = childContainers.get(item);
                if (childContainer != null) {
                    // This collapses at once with no animation, so the newly opened root's
                    // Timeline is the only animation running for this click.
                    childContainer.setMaxHeight(0);
                    childContainer.setVisible(false);
                    childContainer.setManaged(false);
                }
                
                // Update visual style
                HBox itemRow = itemRows.get(item);
                if (itemRow != null) {
                    // Level 1 is passed directly because every item reaching this point is a root.
                    updateItemRow(itemRow, item, 1, false);
                }
            }
        }
    }
    
    /**
     * Sets the active (selected) menu item
     * When selected, the item will be underlined and have specific colors based on level
     */
    public void setActiveMenuItem(MenuItem item) {
        // Clear previous active item
        if (activeMenuItem != null) {
            HBox previousRow = itemRows.get(activeMenuItem);
            if (previousRow != null) {
                int previousLevel = getItemLevel(activeMenuItem);
                // Restoring the style rewrites the whole label style, so a bold weight on an
                // expanded level 1 item is lost here until updateItemRow runs for it again.
                previousRow.getChildren().forEach(node -> {
                    if (node instanceof Label) {
                        Label label = (Label) node;
                        label.setUnderline(false);
                        // Reset to original colors
                        if (previousLevel == 1) {
                            label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #02651E;");
                        } else {
                            label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #3F3F3F;");
                        }
                    }
                });
            }
        }
        
        // Set new active item
        activeMenuItem = item;
        
        if (item != null) {
            HBox currentRow = itemRows.get(item);
            if (currentRow != null) {
                int level = getItemLevel(item);
                currentRow.getChildren().forEach(node -> {
                    if (node instanceof Label) {
                        Label label = (Label) node;
                        label.setUnderline(true);
                        // Apply dark gray color for levels 2-4 when selected
                        if (level >= 2) {
                            // The extra properties are appended, not set as a replacement, so the
                            // font family and size from createItemRow are kept; later declarations
                            // win over earlier ones in the inline style.
                            label.setStyle(label.getStyle() + "; -fx-underline: true; -fx-text-fill: #3F3F3F;");
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Clears the active menu item (nothing is selected)
     */
    public void clearActiveMenuItem() {
        setActiveMenuItem(null);
    }
    
    /**
     * Animates the expansion or collapse of a container
     */
    private void animateExpandCollapse(MenuItem item, int level) {
        VBox childContainer = childContainers.get(item);
        if (childContainer == null) return;
        
        HBox itemRow = itemRows.get(item);
        
        // toggleExpanded() has already run in handleItemClick, so isExpanded() here is the new
        // state, not the one before the click.
        if (item.isExpanded()) {
            // Expand
            childContainer.setVisible(true);
            // The container is made managed before its height is measured and animated; while
            // unmanaged, the VBox would give it no layout space and the growing maxHeight would
            // have no visible effect.
            childContainer.setManaged(true);
            
            // Calculate target height
            double targetHeight = calculateContainerHeight(childContainer);
            
            // Animate opening
            Timeline timeline = new Timeline(
                new KeyFrame(Duration.ZERO, 
                    new KeyValue(childContainer.maxHeightProperty(), 0)),
                new KeyFrame(Duration.millis(ANIMATION_DURATION), 
                    new KeyValue(childContainer.maxHeightProperty(), targetHeight, 
                        Interpolator.EASE_BOTH))
            );
            // Once the Timeline finishes, maxHeight is lifted so that a nested item expanded later
            // can make this container grow.
            timeline.setOnFinished(e -> {
                if (item.isExpanded()) {
                    childContainer.setMaxHeight(Double.MAX_VALUE);
                }
            });
            timeline.play();
            
            // Update item row style
            updateItemRow(itemRow, item, level, true);
            
        } else {
            // Collapse
            // First collapse all descendants recursively
            collapseItemAndDescendants(item);
            
            // maxHeight is reset to 0 so the next expand animates up from zero; the Timeline also
            // sets 0 at its first key frame.
            childContainer.setMaxHeight(0);
            childContainer.setVisible(false);
            childContainer.setManaged(false);
            
            // Update item row style
            updateItemRow(itemRow, item, level, false);
        }
    }
    
    /**
     * Recursively collapses an item and all its descendants
     */
    private void collapseItemAndDescendants(MenuItem item) {
        if (!item.hasChildren()) return;
        
        for (MenuItem child : item.getChildren()) {
            if (child.isExpanded()) {
                // Collapse this child
                child.setExpanded(false);
                
                // Update the child's visual style
                HBox childRow = itemRows.get(child);
                if (childRow != null) {
                    int childLevel = getItemLevel(child);
                    updateItemRow(childRow, child, childLevel, false);
                }
                
                // Hide the child's container
                VBox childContainer = childContainers.get(child);
                if (childContainer != null) {
                    childContainer.setMaxHeight(0);
                    childContainer.setVisible(false);
                    childContainer.setManaged(false);
                }
                
                // Recursively collapse this child's children
                collapseItemAndDescendants(child);
            }
        }
    }
    
    /**
     * Gets the level of a menu item in the hierarchy (1 for root items)
     */
    private int getItemLevel(MenuItem item) {
        // Level is derived by walking up getParent() links. It matches the level passed during
        // building only if the parent links agree with the getChildren() nesting.
        if (item.getParent() == null) {
            return 1; // Root level
        }
        return getItemLevel(item.getParent()) + 1;
    }
    
    /**
     * Updates the visual style of a row based on its state
     */
    private void updateItemRow(HBox itemRow, MenuItem item, int level, boolean expanded) {
        // Update the label style
        Label label = null;
        Group iconGroup = null;
        
        // If a row has more than one Label or Group, the last one found wins; rows built by
        // createItemRow hold at most one of each.
        for (Node node : itemRow.getChildren()) {
            if (node instanceof Label) {
                label = (Label) node;
            } else if (node instanceof Group) {
                iconGroup = (Group) node;
            }
        }
        
        // Update icon if present (only for level 1)
        if (item.hasChildren() && level == 1 && iconGroup != null) {
            try {
                Group newIcon;
                if (expanded) {
                    newIcon = SVGLoader.loadIcon("openarrowicon", 16);
                } else {
                    newIcon = SVGLoader.loadIcon("closedarrowicon", 16);
                }
                
                // Find the index of the current icon and replace it
                int iconIndex = itemRow.getChildren().indexOf(iconGroup);
                if (iconIndex >= 0) {
                    itemRow.getChildren().set(iconIndex, newIcon);
                }
            } catch (Exception e) {
                System.err.println("Error actualizando ícono: " + e.getMessage());
            }
        }
        
        // Update label font weight for level 1 when expanded
        if (label != null && level == 1 && item.hasChildren()) {
            String fontWeight = expanded ? "bold" : "normal";
            label.setStyle("-fx-font-family: 'Inter'; -fx-font-size: 12px; -fx-text-fill: #02651E; -fx-font-weight: " + fontWeight + ";");
        }
        
        // Apply background color for level 1 items when expanded using CSS class
        if (level == 1 && item.hasChildren()) {
            if (expanded) {
                // Clear any inline styles first
                itemRow.setStyle("");
                // Add green background when expanded
                if (!itemRow.getStyleClass().contains("primer-nivel-seleccionado")) {
                    itemRow.getStyleClass().add("primer-nivel-seleccionado");
                }
            } else {
                // Remove green background when collapsed
                itemRow.getStyleClass().remove("primer-nivel-seleccionado");
                itemRow.setStyle("");
            }
        }
        
        // Handle level 2 items when expanded
        if (level == 2 && item.hasChildren()) {
            if (expanded) {
                // Apply mint green background to the item row
                itemRow.setStyle("-fx-background-color: #EEFFED;");
                
                // Add the green line rectangle if not already present
                boolean hasLineIcon = itemRow.getChildren().stream()
                    .anyMatch(node -> node.getUserData() != null && node.getUserData().equals("lineicon"));
                
                if (!hasLineIcon) {
                    // Create and add the green line
                    javafx.scene.shape.Rectangle lineIcon = new javafx.scene.shape.Rectangle(3, 12);
                    lineIcon.setFill(javafx.scene.paint.Color.web("#00A12E"));
                    lineIcon.setArcWidth(100);
                    lineIcon.setArcHeight(100);
                    lineIcon.setUserData("lineicon"); // Mark it to identify later
                    itemRow.getChildren().add(0, lineIcon); // Add at the beginning
                    
                    // Adjust the spacer after the line
                    itemRow.getChildren().stream()
                        .filter(node -> node instanceof Region && node.getUserData() == null)
                        .findFirst()
                        .ifPresent(spacer -> {
                            Region r = (Region) spacer;
                            // 17 px plus the 3 px bar equals the 20 px indent used when the item
                            // is collapsed, so the label does not move horizontally.
                            r.setPrefWidth(17);
                            r.setMinWidth(17);
                            r.setMaxWidth(17);
                        });
                }
            } else {
                // Remove green background
                itemRow.setStyle("");
                
                // Remove the green line rectangle
                itemRow.getChildren().removeIf(node -> 
                    node.getUserData() != null && node.getUserData().equals("lineicon")
                );
                
                // Reset the spacer after the line
                itemRow.getChildren().stream()
                    .filter(node -> node instanceof Region && node.getUserData() == null)
                    .findFirst()
                    .ifPresent(spacer -> {
                        Region r = (Region) spacer;
                        r.setPrefWidth(20);
                        r.setMinWidth(20);
                        r.setMaxWidth(20);
                    });
            }
        }
    }
    
    /**
     * Calculates the height needed for a container
     */
    private double calculateContainerHeight(VBox container) {
        double height = 0;
        for (Node node : container.getChildren()) {
            // Each row counts as a fixed ITEM_HEIGHT, because createItemRow pins the min, pref and
            // max height to that value.
            if (node instanceof HBox) {
                height += ITEM_HEIGHT;
            } else if (node instanceof VBox) {
                VBox subContainer = (VBox) node;
                // Verify if this subcontainer is expanded
                for (Map.Entry<MenuItem, VBox> entry : childContainers.entrySet()) {
                    if (entry.getValue() == subContainer && entry.getKey().isExpanded()) {
                        height += calculateContainerHeight(subContainer);
                        break;
                    }
                }
            }
        }
        return height;
    }
    
    /**
     * Verifica si una opción de menú está restringida por códigos
     */
    private boolean isRestricted(MenuItem item) {
        // A null or empty list means nothing is filtered. Items with a null code are never
        // restricted.
        if (restrictedCodes == null || restrictedCodes.isEmpty()) {
            return false;
        }
        String code = item.getCode();
        return code != null && restrictedCodes.contains(code);
    }
    
    /**
     * Static method to initialize a hamburger button with the SVG hamburger icon
     */
    public static void initializeHamburgerButton(Button button) {
        if (button != null) {
            try {
                Group hamburgerIcon = SVGLoader.loadIcon("hamburguericon", 20);
                if (hamburgerIcon != null) {
                    button.setGraphic(hamburgerIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Static method to initialize the VAMPP logo in a StackPane
     * This loads the PNG logo into the pane
     */
    public static void initializeVamppLogo(StackPane logoPane) {
        if (logoPane != null) {
            try {
                // Cargar la imagen del logo
                javafx.scene.image.Image logoImage = new javafx.scene.image.Image(
                    CustomMenuView.class.getResourceAsStream("/img/hamburguerlogo.png"),
                    110,  // width
                    97,   // height
                    true, // preserveRatio
                    true  // smooth
                );
                
                // Crear ImageView con la imagen
                javafx.scene.image.ImageView imageView = new javafx.scene.image.ImageView(logoImage);
                imageView.setFitWidth(110);
                imageView.setFitHeight(97);
                imageView.setPreserveRatio(true);
                
                // Limpiar el StackPane y agregar el ImageView
                logoPane.getChildren().clear();
                logoPane.getChildren().add(imageView);
                
                // Asegurar que el StackPane tenga el tamaño correcto
                logoPane.setPrefSize(110, 97);
                logoPane.setMaxSize(110, 97);
                logoPane.setMinSize(110, 97);
                
            } catch (Exception e) {
                System.err.println("Error al cargar el logo VAMPP: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void layoutChildren() {
        // mainContainer is sized to the full width and height of this Region, so the Region's own
        // size decides the menu width.
        super.layoutChildren();
        // Ensure the mainContainer fills the entire width
        mainContainer.resizeRelocate(0, 0, getWidth(), getHeight());
    }
}
