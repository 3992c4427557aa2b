/*
 * A JavaFX table lists interrupt rows with a position column, module and interrupt names, and an
 * enabled check box. A selection listener keeps the up and down buttons' disabled state in step
 * with the selected row. Row order is held in the project token store. moveUp, moveDown and
 * changePriorityAndOrderKeyValues only write token values; resortTable then sorts the list by the
 * stored order values and reselects the stored selection index. reOrder writes each row's list
 * position back as its order value, and all row edits go through the one observable list that
 * backs the table.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class InterruptTableModel extends TableView<InterruptRow> {
	/**********      COLUMNS Definition       ***********/
private TableColumn<InterruptRow,String> colModuleName=new TableColumn<InterruptRow,String>("Module");
private TableColumn<InterruptRow,String> colName=new TableColumn<InterruptRow,String>("Interrupt");
private TableColumn<InterruptRow,String> colDescription=new TableColumn<InterruptRow,String>("Description");
private TableColumn<InterruptRow,Boolean> colEnabled=new TableColumn<InterruptRow,Boolean>("Enabled");
/**
 * This column shows each row's 1-based position in the list (see its cell factory), not the stored
 * order value.
 */
private TableColumn<InterruptRow,Number> colOrder=new TableColumn<InterruptRow,Number>("Order");

/**
 * The same list instance is handed to setItems, so adding, removing or sorting here shows directly
 * in the table.
 */
private ObservableList<InterruptRow> oblstTableRows;
Button btUp,btDown;

PeripheralTokenManager tokenManager;
/**
 * Resolved through tokenManager.getCustomKeyForName to the token key holding the selected row
 * index, which moveUp, moveDown and resortTable read or write.
 */
String selectionIndexKeyName;


  public InterruptTableModel(PeripheralTokenManager tokenManager, Button upButton, Button downButton, String selIndexKeyName) {
	 
	this.btUp=upButton;
	this.btDown=downButton;
	this.tokenManager=tokenManager;
	this.selectionIndexKeyName=selIndexKeyName;
	 
	    colOrder.setSortable(false);
		colModuleName.setSortable(false);
		colName.setSortable(false);
		colDescription.setSortable(false);
		colEnabled.setSortable(false);
		this.setPrefWidth(350);
		// The four shown columns take 0.199 + 0.3 + 0.3 + 0.2 = 0.999 of the table width; at the
		// preferred 350 that is about 69.7, 105, 105 and 70.
		colOrder.prefWidthProperty().bind(this.widthProperty().multiply(0.199));
		colModuleName.prefWidthProperty().bind(this.widthProperty().multiply(0.30000000000000004));
		colName.prefWidthProperty().bind(this.widthProperty().multiply(0.30000000000000004));
		colEnabled.prefWidthProperty().bind(this.widthProperty().multiply(0.20));
		// Minimum widths are computed once from the preferred width of 350 (35, 52.5, 52.5, 45.5)
		// and do not follow later resizing.
		colOrder.setMinWidth(this.getPrefWidth()*0.10);
		colModuleName.setMinWidth(this.getPrefWidth()*0.15);
		colName.setMinWidth(this.getPrefWidth()*0.15);
		colEnabled.setMinWidth(this.getPrefWidth()*0.13);
		getColumns().addAll(colOrder,colModuleName,colName,colEnabled);
		
   oblstTableRows = generateintialdata();
   setItems(oblstTableRows);
   
   //Setting column cell values and the factories
   colModuleName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow,String>,ObservableValue<String>>(){
		 public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow, String> cellData){
			 return cellData.getValue().propertyModuleName();
		 }
   });

   colName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow,String>,ObservableValue<String>>(){
		 public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow, String> cellData){
			 return cellData.getValue().propertyName();
		 }
   });
   colDescription.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow,String>,ObservableValue<String>>(){
		 public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow, String> cellData){
			 return cellData.getValue().propertyDescription();
		 }
   });

 colEnabled.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow,Boolean>,ObservableValue<Boolean>>(){
		 public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<InterruptRow, Boolean> cellData){
			 return cellData.getValue().propertyEnabled();
		 }
 });
 
 colOrder.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow, Number>, ObservableValue<Number>>() {
        public ObservableValue<Number> call(TableColumn.CellDataFeatures<InterruptRow, Number> cellData) {
        InterruptRow row = cellData.getValue();
            return (ObservableValue) row.propertyOrder();
        } 
   });
 
 colEnabled.setCellFactory(new Callback<TableColumn<InterruptRow,Boolean>, TableCell<InterruptRow,Boolean>>()  {
           public TableCell<InterruptRow,Boolean> call(TableColumn<InterruptRow,Boolean> param) {
	          TableCell<InterruptRow,Boolean> cell = new TableCell<InterruptRow, Boolean>() {
	    	       public void updateItem(Boolean item, boolean empty) {
	    	           super.updateItem(item, empty);
	    	           // Both branches are separate ifs: an emptied cell is cleared first, and the
	    	           // second test adds the graphic only when there is an item.
	    	           if (item == null || empty) {        
	    	          	 setGraphic(null);    
	    	          	 setText(null);        
	    	          	 setId(null);    
	    	           }  
	    	           if (null !=item && getTableRow()!=null) {
	    	             // The row is looked up by the table row index, so the cell shows that
	    	             // row's own check box instead of building a new control.
	    	             InterruptRow objIntRow=getTableView().getItems().get(getTableRow().getIndex());
	    	             
	    	            CheckBox chk=objIntRow.componentEnabled();
	    	           
	    	            setGraphic(chk); 
					} 
	    	      }     
	          };  
	          
	          cell.setAlignment(Pos.CENTER);
	          return cell;
         }
 });
 
 colOrder.setCellFactory(new Callback<TableColumn<InterruptRow,Number>, TableCell<InterruptRow,Number>>()
 	{
 		public TableCell<InterruptRow,Number> call(TableColumn<InterruptRow,Number> param)
 		{
 			TableCell<InterruptRow,Number> cell = new TableCell<InterruptRow, Number>() {
  	       @Override
  	       public void updateItem(Number item, boolean empty) {
  	       super.updateItem(item, empty);
  	           if (item == null || empty) {        
  	          	 setGraphic(null);    
  	          	 setText(null);        
  	          	 setId(null);    
  	           }  
  	           if (null !=item && getTableRow()!=null) {
  	        	   // The text is derived from position: the third row displays "3" whatever its
  	        	   // stored order value.
  	        	   setText(Integer.toString(getTableRow().getIndex()+1));
				} 
  	      }   
  	      
         };  
         
         cell.setAlignment(Pos.CENTER);
         return cell;
 	}
 });  
 
    this.colOrder.setSortType(TableColumn.SortType.DESCENDING);
	this.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<InterruptRow>() {

			@Override
			public void changed(ObservableValue<? extends InterruptRow> observable, InterruptRow oldRow, InterruptRow newRow) {
				
				// A null selection, as after clearSelection in resortTable, leaves the buttons as
				// they were.
				InterruptRow selectedRow=	getSelectionModel().getSelectedItem();
				if (selectedRow!=null)
				{
				int size=getItems().size();
				int value=getItems().indexOf(selectedRow);
				
				// With one row both buttons are disabled; with three rows, index 0 enables only
				// down, index 2 only up, and index 1 both.
				if(value >= 0 && value < size){
					if (size == 1){
						btDown.setDisable(true);
						btUp.setDisable(true);
					    }
					
					else if(value == 0){
						btDown.setDisable(false);
						btUp.setDisable(true);
					}
					else if(value == size-1){
						btDown.setDisable(true);
						btUp.setDisable(false);
					}
					else{
						
						btDown.setDisable(false);
						btUp.setDisable(false);
					}
			    
				}
				}
				
			}
		});
	
  }
  
  private ObservableList<InterruptRow> generateintialdata() {
	  List<InterruptRow> l = new ArrayList<InterruptRow>();
	 return FXCollections.observableList(l);
   }
  
  /**
   * Compares by the order values parsed from the token store. If any lookup, String cast or parse
   * throws, the comparison falls back to the rows' in-memory order properties and logs at fine
   * level.
   */
  Comparator<? super InterruptRow> comparatorInterruptRowByOrder=new Comparator<InterruptRow>() {
	
		@Override
		public int compare(InterruptRow o1, InterruptRow o2) {
			try {
	
				int value1=Integer.parseInt((String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(o1.getOrderKey()));
				int value2=Integer.parseInt((String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(o2.getOrderKey()));
				return (value1 < value2 ? -1 : (value1 > value2 ? 1 : 0));
		    }
			catch (Exception e) {
				BaseLoggingService.Log.Fine(this, "Sorting of the interrupt list based on Order key is not working");
				return (o1.propertyOrder().getValue().intValue() < o2.propertyOrder().getValue().intValue() ? -1 : (o1.propertyOrder().getValue().intValue() > o2.propertyOrder().getValue().intValue() ? 1 : 0));
			}
		}
	};
 
  public void sortTableRows(){
        // Sorts the backing list in place with one change notification; the selection is not
        // adjusted here.
        FXCollections.sort(oblstTableRows,this.comparatorInterruptRowByOrder);
  }
  
   /**
    * The index must lie in 0..size-1, or the list's get throws.
    */
   public InterruptRow get(int index) {
	 return oblstTableRows.get(index);
   }
   
   public void addInterruptRow(int rowNum, String modName, String name, Map<String, SettingKey> map) {
     // Inserts at rowNum and shifts later rows down, so rowNum may range from 0 to the current
     // size.
     oblstTableRows.add(rowNum, new InterruptRow(modName,name,map));
   }

   public void addInterruptRow(InterruptRow row) {
      oblstTableRows.add(row);
   }

   public void removeInterruptRow(int index) {
     oblstTableRows.remove(index);
   }

   public void removeInterruptRow(InterruptRow row) {
     oblstTableRows.remove(row);
   }

   public int getRowNumber(String pinname) {
     return -1;
   }
   
   /**
    * Only rows whose order key exists in the token store are touched. A row whose order property
    * differs from its list index gets that index stored as text, and onchange_order is called so
    * the row picks up the new value. indexOf makes each lookup linear in the list size.
    */
   public void reOrder(){
		for (InterruptRow intRow : getTableRows()){
			if (ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(intRow.getOrderKey())){
				if (intRow.propertyOrder().getValue().intValue() != getTableRows().indexOf(intRow))
				{
					ServiceFactory.getProjectService().getProject().getTokenStore().setValue(intRow.getOrderKey(),Integer.toString(getTableRows().indexOf(intRow)));
					intRow.onchange_order(intRow.getOrderKey());
				}
			}
		}
	}
   
   /**
    * Example with i = 2: the row at 2 gets order "1", the row at 1 gets "2", and the selection
    * index becomes "1". All three go in one setValues call. i = 0 writes nothing, and the list
    * itself is not reordered until resortTable runs.
    */
   public void moveUp(int i) {
	 if (i > 0){
         InterruptRow objIntRow1=get(i);
         InterruptRow objIntRow2=get(i-1);
         String rowOrder=Integer.toString(i);
         String row2Order=Integer.toString(i-1);
         Map<ITokenKey, String> inputMap=new HashMap<ITokenKey, String>();
         inputMap.put(objIntRow1.getOrderKey(), row2Order );
         inputMap.put(objIntRow2.getOrderKey(),rowOrder);
         inputMap.put(tokenManager.getCustomKeyForName(selectionIndexKeyName), Integer.toString(i-1));
         ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
	 }
  }
   
   public void moveDown(int i) {
	 // The mirror of moveUp: with i = 1 in a three-row list, rows 1 and 2 swap order values and
	 // the selection index becomes "2". The last index writes nothing, and i must not be negative
	 // because get is reached.
	 if (i < getTableRows().size()-1){
         InterruptRow objIntRow1=get(i);
         InterruptRow objIntRow2=get(i+1);
         String row1Order=Integer.toString(i);
         String row2Order=Integer.toString(i+1);
         Map<ITokenKey, String> inputMap=new HashMap<ITokenKey, String>();
         inputMap.put(objIntRow1.getOrderKey(), row2Order );
         inputMap.put(objIntRow2.getOrderKey(),row1Order);
         inputMap.put(tokenManager.getCustomKeyForName(selectionIndexKeyName), Integer.toString(i+1));
         ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
	 }
   }
   
   public void changePriorityAndOrderKeyValues(int index, String priority, String order) {
	   // A negative index writes nothing, while one past the end throws from get. Priority and
	   // order are stored in one setValues call.
	   if (index >= 0) {
		   ITokenKey priorityKey=get(index).getPriorityKey();
		   ITokenKey orderKey=get(index).getOrderKey();
		   Map<ITokenKey, String> inputMap=new HashMap<ITokenKey, String>();
		   inputMap.put(priorityKey, priority );
		   inputMap.put(orderKey, order );
		   ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
	   }
   }
   public void resortTable() {
	   int index=0;
	   // Selection is cleared before sorting so it does not follow a row that moves; the listener
	   // ignores the null selection.
	   getSelectionModel().clearSelection();
	   sortTableRows();
		// Any failure while reading or parsing the stored index is swallowed, leaving index 0 so
		// the first row is selected. A missing key or value also keeps 0.
		try{
			ITokenKey selctionKey = tokenManager.getCustomKeyForName(selectionIndexKeyName);
			if (selctionKey!=null && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(selctionKey)){
				String indexString=(String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(selctionKey);
				BaseLoggingService.Log.Fine(this, "SELECTED_INTERRUPT_INDEX : " + indexString);
				index=Integer.parseInt(indexString);
			}
		}
		catch (Exception e){
			
		}
		getSelectionModel().select(index);
	   
   }
   
   /**
    * A row is kept only if it appears among the map's values, compared with equals; keys play no
    * part. Removal goes through the iterator, so the list is not changed under the loop.
    */
   public void removeInterruptRows(HashMap<String,InterruptRow> newmapRows){
	   
	   for(Iterator<InterruptRow> iter = oblstTableRows.iterator(); iter.hasNext();){
	   
		InterruptRow itrow = iter.next();
		if (!newmapRows.values().contains(itrow))
			iter.remove();
		   }
	}

  /**
   * Returns the live backing list itself, so callers' changes affect the table.
   */
  public ObservableList<InterruptRow> getTableRows() {
    return oblstTableRows;
  }
  
}
