/*
 * Shows a table of the modules that share a library with this viewer's module, with one row per
 * module. The view is built from the FXML file through createViewer. initialiseView then ties each
 * column to a property of ModuleInfo. Pressing the refresh button calls update, which asks the
 * module service for the library's modules and wraps each one in a ModuleInfo row.
 */
package com.microchip.mcc.protocolServices.base.modules.librarymodule;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.IDiscoverableModule;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;

import java.net.URL;
import java.util.Collection;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

@SuppressWarnings("module_pattern")
public class LibraryModuleViewer extends BaseViewer
{
    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class;
     * createViewer loads the view from it.
     */
    final static public URL FXML_URL = LibraryModuleViewer.class.getResource("LibraryModuleView.fxml");

    /**
     * One table row holding values read once in the constructor; a later change to the module
     * shows only after a refresh builds new rows.
     */
    public static class ModuleInfo
    {
        SimpleStringProperty pModuleName = new SimpleStringProperty();
        SimpleStringProperty pGroup = new SimpleStringProperty();
        SimpleStringProperty pType = new SimpleStringProperty();
        SimpleBooleanProperty pInstance = new SimpleBooleanProperty();
        SimpleBooleanProperty pDiscoverable = new SimpleBooleanProperty();
        SimpleBooleanProperty pDynamic = new SimpleBooleanProperty();
        SimpleStringProperty pModuleClazz = new SimpleStringProperty();

        public ModuleInfo(IModule m)
        {
            pModuleName.setValue(m.getName());
            pGroup.setValue(m.getGroup());

            // These defaults cover modules that implement neither interface; for example, a plain
            // IModule gives an empty Type cell and three unchecked boxes.
            String type = "";
            boolean bDiscoverable = false;
            if (m instanceof IDiscoverableModule)
            {
                IDiscoverableModule idm = (IDiscoverableModule)m;
                bDiscoverable = idm.isDiscoverable(); 
            }
            
            boolean instance = false;
            boolean bDynamic = false;
            if (m instanceof IDynamicModule)
            {
                IDynamicModule idm = (IDynamicModule)m;
                // A dynamic module must return a bean here, because its protocol type fills the
                // Type column.
                IProtocolBean bean = idm.getBean();
                instance = idm.isInstance();
                type = bean.getProtocolType();
                bDynamic = idm.allowsDynamicModuleCreation();
            }
            pType.setValue(type);
            pInstance.setValue(instance);
            pDiscoverable.setValue(bDiscoverable);
            pDynamic.setValue(bDynamic);
            // getCanonicalName returns null for anonymous or local classes, which leaves this cell
            // empty.
            pModuleClazz.setValue(m.getClass().getCanonicalName());
        }
    }    
    
    /**
     * The class loader is passed to BaseViewer.createViewer together with a loader pointed at
     * FXML_URL.
     */
    static public IModuleViewer createViewer(IModule module, ClassLoader cl)
    {
        FXMLLoader loader = new FXMLLoader(FXML_URL);
        
        return BaseViewer.createViewer(loader, cl);
    }

    @FXML
    public TableView<ModuleInfo> tblModules;
    @FXML
    public TableColumn<ModuleInfo, String> colModuleName;
    @FXML
    public TableColumn<ModuleInfo, String> colGroup;
    @FXML
    public TableColumn<ModuleInfo, String> colType;
    @FXML 
    public TableColumn<ModuleInfo, Boolean> colInstance;
    @FXML
    public TableColumn<ModuleInfo, Boolean> colDiscoverable;
    @FXML
    public TableColumn<ModuleInfo, Boolean> colDynamic;
    @FXML
    public TableColumn<ModuleInfo, String> colModuleClazz;
    @FXML
    public Button btnRefresh;
    
    /**
     * Each cell value factory returns the row's own property, so the table reads directly from the
     * ModuleInfo fields.
     */
    @Override
    protected void initialiseView()
    {
        colModuleName.setCellValueFactory(
                cellData -> cellData.getValue().pModuleName); 
        
        colGroup.setCellValueFactory(
                cellData -> cellData.getValue().pGroup); 
        
        colType.setCellValueFactory(
                cellData -> cellData.getValue().pType); 
        
        colInstance.setCellValueFactory(
                cellData -> cellData.getValue().pInstance);
        // A CheckBoxTableCell shows the boolean flag as a check box instead of the text true or
        // false.
        colInstance.setCellFactory((TableColumn<ModuleInfo, Boolean> column) -> {
            return new CheckBoxTableCell<>();
        });           
        
        colDiscoverable.setCellValueFactory(
                cellData -> cellData.getValue().pDiscoverable);
        colDiscoverable.setCellFactory((TableColumn<ModuleInfo, Boolean> column) -> {
            return new CheckBoxTableCell<>();
        });           
        
        colDynamic.setCellValueFactory(
                cellData -> cellData.getValue().pDynamic);
        colDynamic.setCellFactory((TableColumn<ModuleInfo, Boolean> column) -> {
            return new CheckBoxTableCell<>();
        });           
        
        colModuleClazz.setCellValueFactory(
                cellData -> cellData.getValue().pModuleClazz);
    }
    
    private void update()
    {
        // A new list is built on every call and replaces the table's items, so rows from the
        // previous refresh are dropped; an empty collection gives an empty table.
        ObservableList<ModuleInfo> list =
                FXCollections.observableArrayList();

         // The query is keyed on this viewer's own module from getModule.
         Collection<IModule> mymodules = ServiceFactory.getModuleService().
                     getModulesInSameLibraryAs(getModule()); 
        for (IModule mod : mymodules)
        {
            list.add(new ModuleInfo(mod));
        }

        tblModules.setItems(list);
    }
    
    /**
     * Within this class, update runs only from here, so the rows are rebuilt each time the button
     * is clicked.
     */
    @FXML
    public void onRefresh(ActionEvent event)
    {
        update();
    }
    
    /**
     * The key is passed straight to the base class's setDisplay with no local handling.
     */
    @Override
    public void displayValue(ITokenKey key)
    {
        setDisplay(key);
    }
    
}
