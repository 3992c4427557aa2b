/*
 * Builds the JavaFX view for a board module from an FXML layout. The view has a board information
 * panel, an accordion of clock, jumper and board-configuration panes, and optional customize and
 * netlist tree tables. initialiseView sets up icons and menus, binds tree-table columns to the
 * properties of ComponentInfo and ConnectionInfo rows, and then fills each view from the
 * controller's child map and the module's description. populateEasySetupView embeds the root nodes
 * of loaded child module viewers and records the panes it adds, so that refresh can remove and
 * rebuild them. In the hardware column a CustomPropertyWithOptions is shown as a combo box that
 * writes the chosen option back to its token and restores the previous choice when the write is
 * refused.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardChild;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardViewer;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;
import com.microchip.mcc.boardsupport.framework.utils.CustomProperty;
import com.microchip.mcc.boardsupport.framework.utils.CustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.CustomPeripheralContainer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.awt.Desktop;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * JFX viewer that is used to display the User Interface for a board module.
 */
public class BoardViewerContainer extends BaseViewer  implements IBoardViewer {
       
    /**
     * Resolved relative to this class's package, so the FXML must sit beside the class; a missing
     * resource gives null, which only the assertion in createViewer reports.
     */
    public static final URL FXML_URL = BoardViewerContainer.class.getResource("BoardViewContainer.fxml");

    /**
     * Holds the fixed panes from the FXML plus the clock, jumper and board-configuration panes
     * that populateEasySetupView adds at runtime.
     */
    @FXML public Accordion accordEasySetup;
    @FXML public TitledPane paneBoardInformation;
    
    @FXML public TitledPane paneClock;
    @FXML public TitledPane paneJumper;
    @FXML public TitledPane paneBoards;

    @FXML public VBox pnlClock;
    @FXML public VBox pnlJumper;
    
    @FXML public TextField txtBoardName;
    @FXML public TextField txtPartNumber;
    @FXML public TextField txtRevision;
    @FXML public TextField txtManufacturer;
    @FXML public TextArea txtDescription;
    @FXML public Hyperlink linkProductPage;
    
    @FXML public ImageView img;
    
    @FXML public Button helpButton;
    @FXML public GridPane moduleGridPane;
    @FXML public Tab easySetupPanel;
    @FXML public Tab customizePanel;
    @FXML public Tab netlistPanel;
    @FXML public Button webButton;
    @FXML public GridPane grdDescription; 
    @FXML public Label moduleName;
    @FXML public TabPane tabPane;
    
    Map<ITokenKey, String> alertMap = new LinkedHashMap<>();
    
    /**
     * Built in code rather than injected from FXML; addBoardConfigurationPane places this same
     * instance into a new Board Configuration pane each time the easy setup view is rebuilt.
     */
    private TreeTableView<ComponentInfo> treetblComponents = new TreeTableView<ComponentInfo>();
    /**
     * These four columns are configured in initializeEasysetupView, which must run before the
     * table receives rows.
     */
    private TreeTableColumn<ComponentInfo, String> colCompTypeName = new TreeTableColumn<ComponentInfo, String>();
    private TreeTableColumn<ComponentInfo, String> colCompPartNumber = new TreeTableColumn<ComponentInfo, String>();
    private TreeTableColumn<ComponentInfo, CustomToken> colCompCustomName = new TreeTableColumn<ComponentInfo, CustomToken>();
    private TreeTableColumn<ComponentInfo, CustomToken> colCompHardware = new TreeTableColumn<ComponentInfo, CustomToken>();
    
    /**
     * Injected from FXML, bound in initializeCustomizeView and filled by populateCustomizeView;
     * the tab holding it is removed when displayCustomziePane returns false.
     */
    @FXML public TreeTableView<ComponentInfo> treetblCustomizeComponents;
    @FXML public TreeTableColumn<ComponentInfo, String> colCustomizeCompTypeName;
    @FXML public TreeTableColumn<ComponentInfo, String> colCustomizeCompPartNumber;
    @FXML public TreeTableColumn<ComponentInfo, CustomToken> colCustomizeCompCustomName;
    @FXML public TreeTableColumn<ComponentInfo, CustomToken> colCustomizeCompHardware;
    
    /**
     * Each row is a ConnectionInfo: nets at the first level and connected pins beneath them, as
     * built by populateNetlistView.
     */
    @FXML public TreeTableView<ConnectionInfo> treetblNetlist;
    @FXML public TreeTableColumn<ConnectionInfo, String> colNetNumber;
    @FXML public TreeTableColumn<ConnectionInfo, String> colNetName;
    @FXML public TreeTableColumn<ConnectionInfo, String> colNetComponent;
    @FXML public TreeTableColumn<ConnectionInfo, String> colNetConnector;
    
    // The focus listener that repopulates the customize view is registered only once
    private boolean customizeFocusListenerAdded = false;

    // Panes added to the accordion by populateEasySetupView, removed again before it repopulates
    private final List<TitledPane> addedSettingsPanes = new ArrayList<>();
  
    /**
     * The assertion runs only when assertions are enabled; loading and controller wiring are
     * delegated to BaseViewer with the caller's class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl ) throws IOException {
        assert(FXML_URL != null) : "FXML URL not found for board=" + module;      
               
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }
    
      
    /**
     * Order matters: setupCommonStuff removes disabled tabs first, and the column bindings must be
     * in place before the populate methods set tree roots. A URI or URL failure in the easy setup
     * step is logged and the remaining setup still runs. The failure comes from
     * updateBoardDescription, which runs after the columns are bound.
     */
    @Override
    protected void initialiseView() {
        setupCommonStuff();
        try {
            initializeEasysetupView();
        } catch (URISyntaxException ex) {
            Logger.getLogger(BoardViewerContainer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedURLException ex) {
            Logger.getLogger(BoardViewerContainer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The hooks are asked separately for the init and populate steps; with both returning
        // false, only the easy setup view is built.
        if (displayCustomziePane()) {
            initializeCustomizeView();
        }
        if (displayNetlistPane()) {
            initializeNetlistView();
        }
        populateEasySetupView();
        if (displayCustomziePane()) {
            populateCustomizeView();
        }
        if (displayNetlistPane()) {
            populateNetlistView();
        }
    }
    
    /**
     * Package-private hook that decides whether the customize tab is kept and filled; a subclass
     * in the same package can override it to return true.
     */
    boolean displayCustomziePane() {
        return false;
    }
    boolean displayNetlistPane() {
        return false;
    }

    /**
     * The assertion applies only when assertions are enabled; a module that is not an IBoardModule
     * otherwise fails here with a ClassCastException.
     */
    @Override
    public IBoardModule getModule() {
        assert(module instanceof IBoardModule);
        return (IBoardModule)module;
    }
    
    
    /**
     * Forwards the key to the base viewer's setDisplay.
     */
    public void displayValue( ITokenKey key ) {
      setDisplay(key);
    }

    /**
     * Same pattern as getModule: the controller held by the base class is cast to the board
     * controller type.
     */
    @Override
    public IBoardController getController() {
        assert(super.controller instanceof IBoardController);
        return (IBoardController) super.controller;
    }

    /**
     * Returns the root node of this viewer.
     */
    @Override
    public Node getRootNode() {
        return rootNode;
    }
    
    
    /**
     * Sets up tab icons, the help and web buttons, and the module name label. It also removes the
     * customize and netlist tabs when their hooks are off, so it must run before any populate
     * step.
     */
    private void setupCommonStuff() {
        
        // The leading slash makes this a classpath-root lookup, unlike the tab icons below, which
        // are resolved relative to this class's package.
        Image helpIcon = new Image(CustomPeripheralContainer.class.getResourceAsStream("/resources/help.png"));
        
        helpButton.setGraphic(new ImageView(helpIcon));
        
        Image webIcon = new Image(CustomPeripheralContainer.class.getResourceAsStream("/resources/web.png"));
        webButton.setGraphic(new ImageView(webIcon));
        
        // Two fixed entries, each of which opens a web page in the system browser through
        // Desktop.browse.
        ContextMenu webMenu = new ContextMenu();
        MenuItem web1 = new MenuItem("MCC Homepage");
        MenuItem web2 = new MenuItem("MCC Forum");
        webMenu.getItems().addAll(web1, web2);
        webButton.setContextMenu(webMenu);
        
        // Any mouse click on the button, not only a right click, opens the menu at the screen
        // position of the click.
        webButton.setOnMouseClicked((MouseEvent event) -> {
            webMenu.show(webButton, event.getScreenX(), event.getScreenY());
        });
        
        web1.setOnAction(event -> {
            try {
                URI u = new URI("http://www.vendor.example/mcc");
                // Desktop.browse hands the URI to the platform's default browser; a URI or IO
                // failure is only logged.
                Desktop.getDesktop().browse(u);
            } catch (URISyntaxException | IOException ex) {
                BaseLoggingService.Log.getLogger(BoardViewerContainer.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        
        web2.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                try {
                    URI u = new URI("http://www.vendor.example/forums/f293.aspx");
                    Desktop.getDesktop().browse(u);
                } catch (URISyntaxException | IOException ex) {
                    BaseLoggingService.Log.LogException(this, null, ex);
                }
            }
        });
        
        // Loaded relative to this class's package, so EasySetup.png must be packaged beside the
        // class.
        Image easySetupIcon = new Image(BoardViewerContainer.class.getResourceAsStream("EasySetup.png"));
        easySetupPanel.setGraphic(new ImageView(easySetupIcon));
        
        if (this.displayCustomziePane()) {
            Image customizeIcon = new Image(BoardViewerContainer.class.getResourceAsStream("Customize.png"));
            customizePanel.setGraphic(new ImageView(customizeIcon));
        }
        else {
            // The tab is removed rather than hidden, so the tab pane shows only the views that
            // will be filled.
            tabPane.getTabs().remove(customizePanel);
        }
        
        if (this.displayNetlistPane()) {
            Image netlistIcon = new Image(BoardViewerContainer.class.getResourceAsStream("Netlist.png"));
            netlistPanel.setGraphic(new ImageView(netlistIcon));
        }
        else {
            tabPane.getTabs().remove(netlistPanel);
        }
         
        moduleName.setText(module.getDisplayName());
    }
    
    
    /**
     * Bound from the FXML as the help button's handler.
     */
    @FXML public void onHelp(Event event) {
        ServiceFactory.getHelpService().showHelp();
    }

    /**
     * Binds the FXML-injected customize columns to the row properties; the hardware column gets a
     * cell that can show a combo box.
     */
    void initializeCustomizeView() {
        
        colCustomizeCompTypeName.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, String> param) -> param.getValue().getValue().pTypeName);
        // Sorts type names by the digits they contain: "J12" gives 12 and "J3" gives 3, so J3
        // sorts before J12, and names without digits all map to 0 and tie.
        colCustomizeCompTypeName.setComparator(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                int i1 = getNumber(o1);
                int i2 = getNumber(o2);
                return i1 - i2;
            }

            private int getNumber(String o1) throws NumberFormatException {
                int i1 = 0;
                if (null != o1) {
                    // Every non-digit is dropped, so "U1-2" becomes "12". A digit run beyond the
                    // int range makes parseInt throw NumberFormatException, which this variant
                    // declares and does not catch.
                    o1 = o1.replaceAll("[^\\d]","");
                    o1 = o1.trim();
                    if (o1.isEmpty()) {
                       return 0;                    
                    }
                    i1 = Integer.parseInt(o1);
                }
                return i1;
            }
        });
        
        colCustomizeCompPartNumber.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, String> param) -> param.getValue().getValue().pPartNumber);
        
        colCustomizeCompCustomName.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, CustomToken> p) -> p.getValue().getValue().pCustomName);
        colCustomizeCompHardware.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, CustomToken> p) -> p.getValue().getValue().pHardware);
        // TreeTableCellImpl turns a CustomPropertyWithOptions value into a combo box and leaves
        // other values without a graphic.
        colCustomizeCompHardware.setCellFactory((TreeTableColumn<ComponentInfo, CustomToken> param) -> new TreeTableCellImpl<>());
    }

    void initializeNetlistView() {
        
        colNetNumber.setCellValueFactory((TreeTableColumn.CellDataFeatures<ConnectionInfo, String> param) -> param.getValue().getValue().pNumber);
        colNetName.setCellValueFactory((TreeTableColumn.CellDataFeatures<ConnectionInfo, String> param) -> param.getValue().getValue().pName);
        
        colNetComponent.setCellValueFactory((TreeTableColumn.CellDataFeatures<ConnectionInfo, String> param) -> param.getValue().getValue().pComponent);
        
        colNetConnector.setCellValueFactory((TreeTableColumn.CellDataFeatures<ConnectionInfo, String> param) -> param.getValue().getValue().pConnector);
        
    }
    
    /**
     * Configures the code-built component table and then fills the board information fields; the
     * declared exceptions come only from updateBoardDescription.
     */
    void initializeEasysetupView() throws URISyntaxException, MalformedURLException {

        colCompTypeName.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, String> param) -> param.getValue().getValue().pTypeName);
        colCompTypeName.setComparator(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                int i1 = getNumber(o1);
                int i2 = getNumber(o2);
                return i1 - i2;
            }

            // Unlike the customize comparator, this variant has no empty check. A name with no
            // digits, such as "Crystal", leaves "" and makes parseInt throw; the exception is
            // logged as an error and the name counts as 0.
            private int getNumber(String o1) throws NumberFormatException {
                int i1 = 0;
                if (null != o1) {
                    o1 = o1.replaceAll("[^\\d]","");
                    try {
                        i1 = Integer.parseInt(o1);
                    } catch (NumberFormatException numberFormatException) {
                        BaseLoggingService.Log.Error( this.getClass(), "Number parsing error for input=" + o1 + "Exception: "  + numberFormatException); 
                    }
                }
                return i1;
            }
        });
        
        // Headers are set here because these columns are created in code and carry no FXML text.
        colCompTypeName.setText("Type/Name");
        colCompHardware.setText("Hardware");
        colCompPartNumber.setText("PartNumber");
        colCompCustomName.setText("Custom Name");
        
        colCompPartNumber.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, String> param) -> param.getValue().getValue().pPartNumber);

        colCompCustomName.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, CustomToken> p) -> p.getValue().getValue().pCustomName);
        colCompHardware.setCellValueFactory((TreeTableColumn.CellDataFeatures<ComponentInfo, CustomToken> p) -> p.getValue().getValue().pHardware);
        colCompHardware.setCellFactory((TreeTableColumn<ComponentInfo, CustomToken> param) -> new TreeTableCellImpl<>());

        // The table displays only the type/name and hardware columns.
        treetblComponents.getColumns().addAll(colCompTypeName, 
                colCompHardware);
        
        
        // Runs last, so a failure in it leaves the columns above already bound.
        updateBoardDescription();

    }

    /**
     * Fills the information panel from the board description's string property map, keyed by
     * imagepath, longname, partnumber, manufacturer, revision, description and weblink.
     */
    public void updateBoardDescription() throws URISyntaxException, MalformedURLException {
        IBoardModule boardModule = getModule();
        assert(boardModule instanceof IBoardModule);
        Map<String, String> boardProperties = boardModule.getDescription().getProperties();
        String imageName = boardProperties.get("imagepath");
        // The image path is resolved as a classpath resource through this class's loader; a
        // missing key or resource leaves the current image unchanged.
        URL resource = (null == imageName) ? null : getClass().getClassLoader().getResource(imageName);
        if (null != resource) {
            // Turning the resource into a URL string gives the form the Image constructor loads
            // from; toURI can throw URISyntaxException, which propagates to the caller.
            String imagePath = resource.toURI().toURL().toString();

            Image image = new Image(imagePath);
            img.setImage(image);
        }
        txtBoardName.setText(boardProperties.get("longname"));
        txtPartNumber.setText(boardProperties.get("partnumber"));
        txtManufacturer.setText(boardProperties.get("manufacturer"));
        txtRevision.setText(boardProperties.get("revision"));
        txtDescription.setText(boardProperties.get("description"));
        
        final String link = boardProperties.get("weblink");
        // A missing or empty link shows no text, and no click handler is installed by this call.
        if (null == link || link.isEmpty()) {
            linkProductPage.setText("");
        }
        else {
            linkProductPage.setText(link);
            linkProductPage.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        // The link is parsed only when clicked, so an invalid address is logged at
                        // that point rather than when the view is built.
                        URI u = new URI(link);
                        Desktop.getDesktop().browse(u);
                    } catch (URISyntaxException | IOException ex) {
                        BaseLoggingService.Log.LogException(this, null, ex);
                    }
                }
            });
        }
        
    }

    
    /**
     * Rebuilds the runtime panes of the easy setup accordion. It embeds the viewers of loaded
     * crystal and jumper child modules and then adds a board-configuration tree of the editable
     * components.
     */
    void populateEasySetupView() {

        // Removing the recorded panes first keeps repeated calls from refresh from stacking
        // duplicate panes beside the fixed ones.
        accordEasySetup.getPanes().removeAll(addedSettingsPanes);
        addedSettingsPanes.clear();

        // Opens the board information pane each time, so a refresh collapses whatever pane the
        // user had open.
        accordEasySetup.setExpandedPane(paneBoardInformation);

        boolean isClockSourcePresesnt = false;
        boolean isJumpersPresent = false;
        
        Map<String, IBoardChild> children = getController().getChildren();
        // TreeMaps keep each category sorted by its display label, which sets the order of the
        // boxes inside the pane.
        TreeMap<String, VBox> jumpers = new TreeMap<>();
        TreeMap<String, VBox> clocks = new TreeMap<>();
        TreeMap<String, VBox> componentList = new TreeMap<>();

        for (Map.Entry<String, IBoardChild> entry : children.entrySet()) {
            String name = entry.getKey();
            IBoardChild ibc = entry.getValue();
            String group = ibc.getDescription().getGroup();

            TreeMap<String, VBox> cat;
            // Matching is by group prefix and is case-sensitive. A jumper's label combines its key
            // and description, for example key J5 with description "USB power" gives "J5 : USB
            // power".
            if (group.startsWith("jumper")) {
                 isJumpersPresent = true;
                 cat = jumpers;
                 name = entry.getKey() + " : " + entry.getValue().getDescription().getProperties().get("description");
            } else if (group.startsWith("crystal") || group.startsWith("XTAL")) {
                 isClockSourcePresesnt = true;
                 cat = clocks;
            } 
            else {
                 cat = null;
            }

            // Each remaining check drops the child silently: it needs a selected hardware, a
            // firmware module name, a registered and loaded module, a viewer and a root node.
            if (null == cat) {
                continue;
            }
            
            IComponentBean selhw = ibc.getSelectedHardware();
            if (null == selhw) {
                continue;
            }
            String fmn = NameHelper.getFirmwareModuleName(ibc.getComponentName());
            if (null == fmn) {
                continue;
            }
            
            IModule mchild = ModuleHelper.getModuleWithName(fmn);
            if (null == mchild) {
                continue;
            }
            
            if (!ModuleHelper.isLoaded(mchild)) {
                continue;
            }
            IModuleViewer vchild = mchild.getViewer();
            
            if (null == vchild) {
                continue;
            }
            Node rnchild = vchild.getRootNode();
            if (null == rnchild) {
                continue;
            }
            
            // Each embedded viewer is framed by a separator and a bold heading. Adding rnchild to
            // this box moves it out of the box built by any earlier call, because a JavaFX node
            // has only one parent.
            VBox v = new VBox();
            Separator s = new Separator(Orientation.HORIZONTAL);
            v.getChildren().add(s);
            Label l = new Label(name);
            l.setStyle("-fx-font-weight: bold");
            v.getChildren().add(l);
            v.getChildren().add(rnchild);
            v.setSpacing(5);
            cat.put(name, v);
        }
        
        // The flag is set as soon as a child's group matches, before the guards, so the pane is
        // added even when every clock child was skipped and its box stays empty.
        if (isClockSourcePresesnt) {
            isClockSourcePresesnt = false;
            TitledPane clockSettingsPane = new TitledPane();
            clockSettingsPane.setText("Clock Settings");
            VBox clockSettings = new VBox();
            clockSettingsPane.setContent(clockSettings);
            // Each call appends a new pane to the accordion; the panes added by earlier calls were
            // removed at the start of this call.
            accordEasySetup.getPanes().add(clockSettingsPane);
            addedSettingsPanes.add(clockSettingsPane);
            clockSettings.getChildren().clear();
            // Boxes are added in the sorted label order of the TreeMap.
            clocks.entrySet().stream().map((entry) ->  entry.getValue()).forEachOrdered((value) -> {
                clockSettings.getChildren().add(value);
            });
        }
        
        // Same rule as for clocks: the jumper pane appears whenever a jumper group was seen, even
        // if no jumper viewer could be embedded.
        if (isJumpersPresent) {
            isJumpersPresent = false;
            TitledPane jumperSettingsPane = new TitledPane();
            jumperSettingsPane.setText("Jumper Settings");
            VBox jumperSettings = new VBox();
            jumperSettingsPane.setContent(jumperSettings);
            accordEasySetup.getPanes().add(jumperSettingsPane);
            addedSettingsPanes.add(jumperSettingsPane);
            jumperSettings.getChildren().clear();
            jumpers.entrySet().stream().map((entry) ->  entry.getValue()).forEachOrdered((value) -> {
                jumperSettings.getChildren().add(value);
            });
        }
        
        // The board-configuration pane, when added, always comes after the clock and jumper panes.
        makeComponentTree(children);
        
    }
    
    /**
     * Builds a three-level tree: a hidden root, one expanded row per group, and one collapsed row
     * per child. The Board Configuration pane is added only if some group has a child.
     */
    private TreeItem<ComponentInfo> makeComponentTree(Map<String, IBoardChild> children) {
        boolean isChildrenAvailable = false;

        TreeItem<ComponentInfo> treeCompRoot = new TreeItem<>(new ComponentInfo());
        treeCompRoot.setExpanded(true);

        // A TreeMap orders the group rows alphabetically by group name.
        Map<String, List<IBoardChild>> grouped = new TreeMap<>();
        for (Map.Entry<String, IBoardChild> entry : children.entrySet()) {
            IBoardChild child = entry.getValue();
            String group = child.getDescription().getGroup();
            // The group is registered before the filters below, so a group whose children are all
            // filtered out stays empty and is skipped later.
            if (!grouped.containsKey(group)) {
                grouped.put(group, new ArrayList<>());
            }
           
            // Only children that are not ignored, are visible and are editable are listed.
            if (child.getDescription().isIgnore() || !child.getDescription().isVisible() || !child.getDescription().isEditable()) {
                continue;
            }
            IComponentBean selectedHardware = child.getSelectedHardware();
            // A child with a selected hardware that is not a board is excluded; children with no
            // selection or with board hardware are kept.
            if (null!= selectedHardware && !selectedHardware.isBoard()) {
                continue;
            }
             
            grouped.get(group).add(child);
        }

        for (Map.Entry<String, List<IBoardChild>> entry : grouped.entrySet()) {
            String type = entry.getKey();
            List<IBoardChild> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            // Group rows use the name-only constructor, so their hardware and custom-name cells
            // have no token and render empty.
            TreeItem<ComponentInfo> typeroot = new TreeItem<>(new ComponentInfo(type));
            typeroot.setExpanded(true);
            treeCompRoot.getChildren().add(typeroot);
            isChildrenAvailable = true;
            for (IBoardChild iscm : list) {
                TreeItem<ComponentInfo> childroot = new TreeItem<>(new ComponentInfo(iscm));
                childroot.setExpanded(false);
                typeroot.getChildren().add(childroot);
            }
        }

        // Without any listed child the pane is not added, so an empty table never shows.
        if (isChildrenAvailable) {
            isChildrenAvailable = false; 
            addBoardConfigurationPane(treeCompRoot);
        }

        return treeCompRoot;
    }
    
    /**
     * Reuses the single treetblComponents instance inside a new pane and records the pane so the
     * next populateEasySetupView removes it.
     */
    private void addBoardConfigurationPane(TreeItem<ComponentInfo> treeCompRoot) {
        TitledPane boardConfigurationPane = new TitledPane();
        boardConfigurationPane.setText("Board Configuration");
        boardConfigurationPane.setContent(treetblComponents);
        treetblComponents.setRoot(treeCompRoot);
        treetblComponents.setShowRoot(false);
        accordEasySetup.getPanes().add(boardConfigurationPane);
        addedSettingsPanes.add(boardConfigurationPane);
    }
    
    /**
     * Rebuilds the customize tree from every child that is not ignored; unlike the easy setup
     * tree, it keeps invisible, non-editable and non-board children.
     */
    void populateCustomizeView() {

        Map<String, IBoardChild> children = getController().getChildren();
        // With no child map the previous tree is left in place.
        if (null == children) {
            return;
        }

        TreeItem<ComponentInfo> treeCompRoot = new TreeItem<>(new ComponentInfo());
        treeCompRoot.setExpanded(true);

        Map<String, List<IBoardChild>> grouped = new TreeMap<>();
        for (Map.Entry<String, IBoardChild> entry : children.entrySet()) {
            IBoardChild child = entry.getValue();

            if (child.getDescription().isIgnore()) {
                continue;
            }

            String group = child.getDescription().getGroup();

            if (!grouped.containsKey(group)) {
                grouped.put(group, new ArrayList<>());
            }
            grouped.get(group).add(child);
        }

        for (Map.Entry<String, List<IBoardChild>> entry : grouped.entrySet()) {
            String type = entry.getKey();
            List<IBoardChild> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            TreeItem<ComponentInfo> typeroot = new TreeItem<>(new ComponentInfo(type));
            typeroot.setExpanded(true);
            treeCompRoot.getChildren().add(typeroot);
            for (IBoardChild iscm : list) {
                TreeItem<ComponentInfo> childroot = new TreeItem<>(new ComponentInfo(iscm));
                childroot.setExpanded(false);
                typeroot.getChildren().add(childroot);
            }
        }
        
        // Setting a new root replaces the whole tree on each call.
        treetblCustomizeComponents.setRoot(treeCompRoot);
        treetblCustomizeComponents.setShowRoot(false);
        
        // The flag keeps the listener to one; the listener rebuilds the tree whenever the root
        // node gains or loses focus, so token changes made elsewhere become visible.
        if (!customizeFocusListenerAdded) {
            customizeFocusListenerAdded = true;
            rootNode.focusedProperty().addListener(
                new ChangeListener< Boolean >() {
                    @Override
                    public void changed( ObservableValue<? extends Boolean> observable,
                        Boolean oldValue, Boolean newValue) {
                        populateCustomizeView();
                    }
                }
            );
        }
    
    }
 
    /**
     * Builds a two-level tree from the module description's netlist: one row per net showing its
     * number and name, with one leaf per connected component pin.
     */
    void populateNetlistView() {

        Set<IComponentNet> connections = getModule().getDescription().getNetlist();

        TreeItem<ConnectionInfo> treeNetRoot = new TreeItem<>(new ConnectionInfo());
        treeNetRoot.setExpanded(true);

        for (IComponentNet connection: connections) {
            // Net rows leave the component and connector columns blank; those are shown only on
            // the pin rows beneath.
            TreeItem<ConnectionInfo> newroot = new TreeItem<>(new ConnectionInfo(connection.getNumber(), connection.getName(),"",""));
            newroot.setExpanded(false);
            treeNetRoot.getChildren().add(newroot);
            
            // The map is keyed by component name, and each of its pin names becomes a separate
            // leaf, so a net touching two pins of one part gets two leaves.
            for (Map.Entry<String, Set<String>> entry: connection.getConnectedPins().entrySet()) {
                String componentName = entry.getKey();
                Set<String> compins = entry.getValue();
                for (String compin: compins) {
                    TreeItem<ConnectionInfo> newleaf = new TreeItem<>(new ConnectionInfo(componentName, compin));
                    newleaf.setExpanded(false);
                    newroot.getChildren().add(newleaf);
                }
            }
            
        }
        
        // Replaces any previous tree; the hidden root makes the nets the top visible level.
        treetblNetlist.setRoot(treeNetRoot);
        treetblNetlist.setShowRoot(false);
    }
    
    /**
     * Rebuilds all three views whether or not their tabs are shown, so the FXML-injected tables
     * are filled even when their tabs were removed.
     */
    @Override
    public void refresh() {
        populateEasySetupView();
        populateCustomizeView();
        populateNetlistView();
        
    }

    /**
     * Cell that shows a combo box for a CustomPropertyWithOptions value whose token key is set. It
     * sets no text, so other values and group rows render empty.
     */
    public static class TreeTableCellImpl<S,T> extends TreeTableCell<S, T> {

        /**
         * Rebuilt on every updateItem, because table cells are reused for different rows while
         * scrolling.
         */
        ComboBox<ITokenKey> combobox;

        @Override
        protected void updateItem(T item, boolean empty) {

            // The superclass call must come first so that the cell's item and empty state are
            // updated before the graphic is chosen.
            super.updateItem(item, empty);

            setAlignment(Pos.BASELINE_CENTER);

            if (item != null && !empty) {
                // Reset first so that a non-option item or a missing key leaves no stale combo box
                // from the row this cell showed before.
                combobox = null;
                if (item instanceof CustomPropertyWithOptions) {
                    final CustomPropertyWithOptions c = (CustomPropertyWithOptions) item;
                    ITokenKey tokenKey = c.getTokenKey();
                    if (null != tokenKey) {
                        combobox = new ComboBox<>();
                        combobox.setMinWidth(300);
                        combobox.setMaxWidth(Region.USE_COMPUTED_SIZE);
                        // Display text comes from the property itself, so a subclass such as
                        // ComponentBeanProperty controls how each option is labelled and parsed
                        // back.
                        combobox.setConverter(new StringConverter<ITokenKey>() {

                            @Override
                            public String toString(ITokenKey t) {
                                return c.getStringFromOption(t);
                            }

                            @Override
                            public ITokenKey fromString(String string) {
                                return c.getOptionFromString(string);
                            }
                        });
                        Set<ITokenKey> options = c.getOptions();
                        
                        
                        // Options are copied into an observable list in the order the set iterates
                        // them.
                        ObservableList<ITokenKey> obops =  FXCollections.<ITokenKey>observableArrayList();
                        for (ITokenKey option: options) {                         
                            obops.add(option);
                        }
                        
                        combobox.setItems(obops);            
                        ITokenKey tv = c.getTokenOption();
                        // The current token value is matched to an option by name; when nothing
                        // matches, the combo box starts with no selection.
                        combobox.setValue(tv);
                        
                        combobox.setOnAction(new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent t) {
                                // The old option is read before writing, so that a refused write
                                // (setTokenOption returning false) can put the previous choice
                                // back on screen.
                                ITokenKey oldvalue = c.getTokenOption();
                                ITokenKey selectedItem = combobox.getSelectionModel().getSelectedItem();
                                boolean result = c.setTokenOption(selectedItem);
                                if (!result) {
                                    combobox.setValue(oldvalue);
                                }
                            }
                        });
                    }
                }
                setGraphic(combobox);
            } else {
                // Empty cells drop both text and graphic so that recycled cells do not keep a
                // combo box.
                setText(null);
                setGraphic(null);
                combobox = null;
            }
        }

    }
    
    /**
     * Labels each option by building a ComponentBean from the option name and using its string
     * form.
     */
    public static class ComponentBeanProperty extends CustomPropertyWithOptions {

        @Override
        public String getStringFromOption(ITokenKey o) {
            String so = super.getStringFromOption(o);
            if (null == so) {
                return null;
            }
            IComponentBean icb = new ComponentBean(so);
            return icb.toString();
        }

        @Override
        public ITokenKey getOptionFromString(String s) {
            // The inherited lookup calls the overridden getStringFromOption, so text typed or
            // selected is matched against the formatted labels, not the raw names.
            return super.getOptionFromString(s);
        }
}
    
    /**
     * Property whose allowed values are the options of its CustomKey; the stored token value is
     * the chosen option's name.
     */
    public static class CustomPropertyWithOptions extends CustomProperty {

        public Set<ITokenKey> getOptions() {
            // A null key or any non-CustomKey key yields an empty set, which gives an empty combo
            // box and no matching option.
            if (!(getTokenKey() instanceof CustomKey)) {
                return Collections.<ITokenKey> emptySet();
            }
            CustomKey ck = (CustomKey) getTokenKey();
            return ck.getOptions();
        }
        
        /**
         * Writes the option's name to the token. If the write is vetoed, it tries to write the old
         * value back, logs a second veto, and returns false so the caller can restore its display.
         */
        public boolean setTokenOption(ITokenKey o) {
            String old = getTokenValue();
            String n;
            // A null option clears the token value to null.
            if (null == o) {
                n = null;
            }
            else {
                n = o.getName();
            }
            try {
                setTokenValue(n);
                return true;
            } catch (PropertyVetoException ex) {
                try {
                    setTokenValue(old);
                } catch (PropertyVetoException ex1) {
                    Logger.getLogger(BoardViewerContainer.class.getName()).log(Level.SEVERE, null, ex1);
                }
                
            }
            return false;
        }
        
        /**
         * Linear scan that maps the stored name back to its option; a null value or a name that
         * matches no option gives null.
         */
        public ITokenKey getTokenOption() {
            String tv = getTokenValue();
            if (null == tv) {
                return null;
            }
            Set<ITokenKey> options = getOptions();
            for (ITokenKey option: options) {
                if (tv.equals(option.getName())) {
                    return option;
                }
            }
            return null;
        }
        
        /**
         * Returns the first option whose display text equals the given string; null input or no
         * match gives null.
         */
        public ITokenKey getOptionFromString(String s) {
            if (null == s) {
                return null;
            }
            Set<ITokenKey> options = getOptions();
            for (ITokenKey option: options) {
                if (s.equals(getStringFromOption(option))) {
                    return option;
                }
            }
            return null;
        }
        
        /**
         * By default an option is shown by its name, so display text and stored value coincide.
         */
        public String getStringFromOption(ITokenKey o) {
            if (null == o) {
                return null;
            }
            return o.getName();
        } 
    }
    
    /**
     * Row model for the netlist table; pGroup is not bound to any column.
     */
    public static class ConnectionInfo {
        SimpleStringProperty pNumber = new SimpleStringProperty();
        SimpleStringProperty pName = new SimpleStringProperty();
        SimpleStringProperty pGroup = new SimpleStringProperty();
        SimpleStringProperty pComponent = new SimpleStringProperty();
        SimpleStringProperty pConnector = new SimpleStringProperty();
        
        /**
         * Used for the hidden root row, with every field set to the empty string.
         */
        ConnectionInfo() {
            pNumber.set("");
            pName.set("");
            pGroup.set("");
            pComponent.set("");
            pConnector.set("");
        }
        
        /**
         * Net row: the number is shown as a decimal string, and pGroup is left at the property's
         * default.
         */
        ConnectionInfo(int number, String name, String component, String connector) {
            pNumber.set(Integer.toString(number));
            pName.set(name);
            pComponent.set(component);
            pConnector.set(connector);
        }
        
        /**
         * Pin row: only the component and connector are filled, so it shows beneath its net
         * without repeating the number or name.
         */
        ConnectionInfo(String component, String connector) {
            pNumber.set("");
            pName.set("");
            pGroup.set("");
            pComponent.set(component);
            pConnector.set(connector);
        }
    }
    
    /**
     * Row model shared by both component trees; the three token-backed properties follow the
     * child's token keys, and pEnabled has no column.
     */
    public static class ComponentInfo {

        final SimpleStringProperty pTypeName = new SimpleStringProperty();
        final SimpleStringProperty pPartNumber = new SimpleStringProperty();
        final CustomProperty pEnabled = new CustomProperty();
        final CustomProperty pCustomName = new CustomProperty();
        final ComponentBeanProperty pHardware = new ComponentBeanProperty();
        
        /**
         * Used for the hidden root row: empty strings and no token keys.
         */
        public ComponentInfo() {
            pTypeName.set("");
            pPartNumber.set("");
            pEnabled.setTokenKey(null);
            pCustomName.setTokenKey(null);
            pHardware.setTokenKey(null);
        }

        /**
         * Group row: carries only the group name, which the type/name column shows and sorts by
         * its digits.
         */
        public ComponentInfo(String type) {
            pTypeName.set(type);
            pPartNumber.set("");
            pEnabled.setTokenKey(null);
            pCustomName.setTokenKey(null);
            pHardware.setTokenKey(null);
        }
        
        /**
         * Child row: shows the description name and part number, and ties the three properties to
         * the child's enabled, custom-name and prototype token keys.
         */
        public ComponentInfo(IBoardChild child) {
            this.pTypeName.set(child.getDescription().getName());
            pPartNumber.set(child.getDescription().getPartNumber());
            pEnabled.setTokenKey(child.getEnabledTokenKey());
            pCustomName.setTokenKey(child.getCustomNameTokenKey());
            pHardware.setTokenKey(child.getPrototypeKey());
        }
        
        /**
         * Detaches all three token-backed properties from the tokens they observe.
         */
        public void deregisterTokenObservers() {
            pEnabled.deregisterObservers();
            pCustomName.deregisterObservers();
            pHardware.deregisterObservers();
        }
    }

    

    
}
