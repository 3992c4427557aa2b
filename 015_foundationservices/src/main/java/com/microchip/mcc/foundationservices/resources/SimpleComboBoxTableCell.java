package com.microchip.mcc.foundationservices.resources;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Table cell that edits a CustomString column through a ComboBox offering a fixed list of choices.
 */
public class SimpleComboBoxTableCell<S> extends TableCell<S,CustomString> 
{
    /**
     * Choices added to each new ComboBox; every cell made by the same factory shares this one
     * list.
     */
    final List<String> items;
	
    private ComboBox<String> comboBox;
    
    /***************************************************************************
     *                                                                         *
     * Static cell factories                                                   * 
     *                                                                         *
     **************************************************************************/
    
    /**
     * Provides a cell factory whose cells show a {@link ComboBox} in the 
     * {@link TableColumn} for every non-empty {@link TableCell}.
     * @param items Items To be used when creating the ComboBox control.
     * @return A cell factory creating {@link TableCell}s that provide a 
     * {@link ComboBox}.
     */
    public static <S> Callback<TableColumn<S,CustomString>, TableCell<S,CustomString>> 
    		forTableColumn(List<String> items) 
    {
        return (TableColumn<S, CustomString> column) -> 
        	new SimpleComboBoxTableCell<>(items);
    }

    /***************************************************************************
     *                                                                         *
     * Constructors                                                            *
     *                                                                         *
     **************************************************************************/
    
    /**
     * Creates a default {@link ComboBox} TableCell 
     */
    public SimpleComboBoxTableCell(List<String> items) 
    {
        this.items = items;
    }

    /***************************************************************************
     *                                                                         *
     * Public Methods                                                          *
     *                                                                         *
     **************************************************************************/
    
    @Override
	public void updateItem(CustomString item, boolean empty) 
    {
        CustomString oldItem = getItem();
        super.updateItem(item, empty);

        setAlignment(Pos.BASELINE_CENTER);

        // An empty row or a null item shows nothing and drops the ComboBox, so a later non-empty
        // item builds a new one.
        if (empty || item==null)
        {
            this.comboBox = null;
            setText(null);
            setGraphic(null);
        } 
        else 
        {
            // An existing ComboBox is reused for as long as the cell keeps getting the same item.
            if (this.comboBox != null && oldItem != item)
            {
                this.comboBox.valueProperty().unbindBidirectional(oldItem.dataProperty());
                this.comboBox = null;
            }
            if (this.comboBox == null) 
            {
            	createComboBox();
            }
            // Text is cleared because the ComboBox graphic alone shows the value.
            setText(null);
            setGraphic(this.comboBox);
        }
    }
    
    
    /***************************************************************************
     *                                                                         *
     * Private Methods                                                         *
     *                                                                         *
     **************************************************************************/
    
    private void createComboBox() 
    {
        // Only called when getItem() is non-null, which updateItem ensures.
        this.comboBox = new ComboBox<>();
        this.comboBox.itemsProperty().get().addAll(this.items);
        this.comboBox.setValue(this.getItem().get());
        // Keeps the selection and the item's data property in step both ways, so picking an entry
        // writes it into the item.
        this.comboBox.valueProperty().bindBidirectional(this.getItem().dataProperty());
    }    
}
