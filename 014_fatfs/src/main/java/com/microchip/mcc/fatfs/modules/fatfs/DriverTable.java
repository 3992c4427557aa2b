/*
 * Keeps the FatFs drive list as rows of string maps whose "number" entry is the drive number,
 * ordered so list position follows that number. Adding, modifying and renumbering build a
 * candidate table, check it through validate, and then store it rebuilt by sortTable. validate
 * adds label rules to the parent's key presence and uniqueness checks. Inserting or removing a
 * drive shifts the numbers of the rows after it, and renumbering moves one row while shifting the
 * rows it passes. The label checks read the table field, so candidates are put there before
 * validation.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverTable extends SingleKeyTable {
    private String table_key = new String();

    public DriverTable() {
        this(null);
    }

    public DriverTable(String table_key) {
        super(table_key);
        this.table_key = table_key;
    }

    /**
     * Adds one to the number of every row numbered at or above number, freeing that slot; e.g.
     * rows numbered 0,1,2 with number 1 become 0,2,3.
     */
    private void makeHole(ArrayList<HashMap<String, String>> table, Integer number) {
        table.forEach(row -> {
            Integer old_number =  Integer.parseInt(row.get("number"));
            if (old_number >= number) {
                row.put("number", Integer.toString(old_number+1));
            }
        });
    }

    @Override
    public boolean addRow(HashMap<String, String> row) {
        // old_table keeps the committed list for rollback, while the candidate copies each row map
        // so edits to it never reach the committed rows.
        ArrayList<HashMap<String, String>> old_table = table;
        ArrayList<HashMap<String, String>> test_table = copyTable(table);
        if (!(row.containsKey("number")))
            return false;

        // drive numbers above 9 are rejected
        Integer number = Integer.parseInt(row.get("number"));
        if (number > 9)
            return false;

        // A number inside the list makes room by renumbering the rows from it upward, and a number
        // equal to the size appends; a number outside 0 to size makes ArrayList.add throw
        // IndexOutOfBoundsException, and a non-numeric value makes parseInt throw.
        if (number < test_table.size()) {
            makeHole(test_table, number);
        }
        test_table.add(number,row);

        // validate reaches isLabelTextValid, which compares labels against the table field, so the
        // candidate is installed first and swapped back when validation fails.
        table = test_table;
        if (!validate(test_table)) {
            table = old_table;
            return false;
        }

        table = sortTable(test_table);
        return true;
    }

    /**
     * On a copy, merges every entry of newRowData into the row whose number matches; a number with
     * no match leaves the rows unchanged, but the table is still validated and rebuilt, so a
     * changed label is checked for format and uniqueness.
     */
    public boolean ModifyRow(HashMap<String, String> newRowData) {
        ArrayList<HashMap<String, String>> old_table = table;
        ArrayList<HashMap<String, String>> test_table = copyTable(table);
        if (!newRowData.containsKey("number"))
            return false;

        Integer number = Integer.parseInt(newRowData.get("number"));
        for (HashMap<String, String> row: test_table) {
            if (Integer.parseInt(row.get("number")) == number)
                for (Map.Entry<String, String> entry: newRowData.entrySet()) {
                    row.put(entry.getKey(), entry.getValue());
                }
        }

        table = test_table;
        if (!validate(test_table)) {
            table = old_table;
            return false;
        }

        table = sortTable(test_table);
        return true;
    }

    /**
     * Works on the committed list itself: rows whose "number" string equals keyValue exactly are
     * dropped and later rows move down, e.g. removing "1" from 0,1,2 leaves 0,1 with the old 2 now
     * numbered 1.
     */
    @Override
    public boolean removeRow(String keyValue) {
        ArrayList<HashMap<String, String>> test_table = table;
        Integer removed_number = Integer.parseInt(keyValue);
        final Iterator<HashMap<String, String>> iterator = test_table.iterator();
        while(iterator.hasNext()) {
            if (matchAllKeys(iterator.next(), keyValue)) {
                iterator.remove();
            }
        }
        for (HashMap<String, String> row : table) {
            Integer old_number =  Integer.parseInt(row.get("number"));
            if (old_number > removed_number) {
                row.put("number", Integer.toString(old_number-1));
            }
        }

        if (!validate(test_table))
            return false;

        table = sortTable(test_table);
        return true;
    }

    /**
     * The parent's key checks run first, because areLabelsUnique parses each row's number and a
     * missing number would make parseInt throw.
     */
    @Override
    protected boolean validate(ArrayList<HashMap<String, String>> test_table) {
        if (!super.validate(test_table))
            return false;
        return areLabelsUnique(test_table);
    }

    /**
     * Each row's label must pass isLabelTextValid against the table field; a missing label makes
     * that check return false.
     */
    protected boolean areLabelsUnique(ArrayList<HashMap<String, String>> test_table) {
        for (HashMap<String, String> row : test_table) {
           if (!isLabelTextValid(Integer.parseInt(row.get("number")), row.get("label")))
            return false;
        }
        return true;
    }

    /**
     * Accepts a label that starts with a letter followed only by letters and digits, e.g. "SD1"
     * but not "1SD" or "SD_1", and that no row with a different number already uses; the row
     * holding number itself may carry the same label.
     */
    public final boolean isLabelTextValid(Integer number, String labelText) {
        if (number == null)
            return false;

        if (labelText == null)
            return false;
        
        if (labelText.equals(""))
            return false;

        Pattern pattern = Pattern.compile("^([a-zA-Z][\\da-zA-Z]*)$");
        Matcher matcher = pattern.matcher(labelText);
        if (!matcher.matches())
            return false;

        for (HashMap<String, String> row : table) {
           if (row.get("label").equals(labelText) && (Integer.parseInt(row.get("number")) != number))
            return false;
        }
        return true;
    }

    /**
     * True only when some row already has this number, so it tests existence rather than a range.
     */
    public boolean isDriveNumberValid(Integer number) {
        if (number == null)
            return false;

        for (HashMap<String, String> row : table) {
            if (Integer.parseInt(row.get("number")) == number)
                return true;
        }
        return false;
    }

    /**
     * Adds one to the number of each row from lower_bound to upper_bound inclusive.
     */
    private static void increaseDriveNumberBetween(ArrayList<HashMap<String, String>> test_table, Integer lower_bound, Integer upper_bound) {
        for (HashMap<String, String> row : test_table) {
            Integer drive_number =  Integer.parseInt(row.get("number"));
            if ((drive_number >= lower_bound) && (drive_number <= upper_bound)) {
                drive_number += 1;
                row.put("number", drive_number.toString());
            }
        }
    }

    /**
     * Subtracts one from the number of each row from lower_bound to upper_bound inclusive.
     */
    private static void decreaseDriveNumberBetween(ArrayList<HashMap<String, String>> test_table, Integer lower_bound, Integer upper_bound) {
        for (HashMap<String, String> row : test_table) {
            Integer drive_number =  Integer.parseInt(row.get("number"));
            if ((drive_number >= lower_bound) && (drive_number <= upper_bound)) {
                drive_number -= 1;
                row.put("number", drive_number.toString());
            }
        }
    }

    /**
     * Moves the row numbered old_value to new_value and shifts the rows between them by one; both
     * numbers must already exist. E.g. with rows 0,1,2,3, moving 1 to 3 parks row 1 at -1, lowers
     * 2 and 3 to 1 and 2, then sets the parked row to 3.
     */
    protected boolean renumberDriver(Integer old_value, Integer new_value) {
        if (old_value == null)
            return false;
        if (new_value == null)
            return false;

        if (!isDriveNumberValid(old_value))
            return false;

        if (!isDriveNumberValid(new_value))
            return false;

        if (old_value.equals(new_value))
            return true;

        // This aliases the committed list, so the renumbering below changes the stored rows
        // directly.
        ArrayList<HashMap<String, String>> test_table = table;

        // replace old value with -1 in the test table
        for (HashMap<String, String> row : test_table) {
            Integer drive_number =  Integer.parseInt(row.get("number"));
            if (drive_number.equals(old_value)) {
                row.put("number", Integer.toString(-1));
            }
        }

        // A higher target slides rows old_value to new_value down by one, and a lower target
        // slides rows new_value to old_value up by one; the parked row at -1 falls inside neither
        // range.
        if (new_value > old_value) {   // moving entries down
            decreaseDriveNumberBetween(test_table, old_value, new_value);
        } else { // moving entries up
            increaseDriveNumberBetween(test_table, new_value, old_value);
        }

        // replace all -1 entries with new value
        for (HashMap<String, String> row : test_table) {
            Integer drive_number =  Integer.parseInt(row.get("number"));
            if (drive_number.equals(-1)) {
                row.put("number", new_value.toString());
            }
        }

        if (!validate(test_table))
            return false;
        
        table = sortTable(test_table);
        return true;
    }

    /**
     * Builds a new list by inserting each row at index equal to its number when that index already
     * exists, and appending it otherwise; e.g. rows numbered 2,0,1 give [2], then [0,2], then
     * [0,1,2].
     */
    private ArrayList<HashMap<String, String>> sortTable(ArrayList<HashMap<String, String>> table) {
        ArrayList<HashMap<String, String>> sortedTable = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> row : table) {
            Integer drive_number =  Integer.parseInt(row.get("number"));
            if (drive_number < sortedTable.size())
                sortedTable.add(drive_number, row);
            else
                sortedTable.add(row);
        }
        return sortedTable;
    }

    /**
     * Copies the list and each row map, so editing a candidate's rows leaves the committed rows
     * untouched; the strings themselves are shared.
     */
    private static ArrayList<HashMap<String, String>> copyTable(ArrayList<HashMap<String, String>> source) {
        ArrayList<HashMap<String, String>> copy = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> row : source)
            copy.add(new HashMap<String, String>(row));
        return copy;
    }
}
