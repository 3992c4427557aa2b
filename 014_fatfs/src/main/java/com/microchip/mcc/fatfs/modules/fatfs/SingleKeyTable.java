/*
 * Stores a table as a list of string-keyed rows in which one column, table_key, must be present
 * and unique in every row; a null table_key turns both checks off. Changes build a candidate, pass
 * it through the overridable validate and only then replace the table field, which subclasses also
 * read and write directly. A table is saved as the rows' HashMap text joined together and read
 * back by scanning for brace pairs.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SingleKeyTable {
    private String table_key = new String();
    /**
     * Package-visible; DriverTable reads and replaces it directly.
     */
    ArrayList<HashMap<String, String>> table = new ArrayList<HashMap<String, String>>();

    public SingleKeyTable() {
        this(null);
    }

    public SingleKeyTable(String table_key) {
        this.table_key = table_key;
    }

    /**
     * Parses the saved form and keeps the current table when the parsed result fails validation.
     */
    public boolean setTable(String tableStringData) {
        ArrayList<HashMap<String, String>> test_table = parseTableString(tableStringData);
        if (!validate(test_table))
            return false;
        this.table = test_table;
        return true;
    }

    public String getTableString() {
        return tableToString(table);
    }

    private boolean hasAllRequiredKeys(HashMap<String, String> row) {
        if (this.table_key == null)
            return true;
        if (row == null)
            return false;
        return row.get(this.table_key) != null;
    }

    public boolean addRow(HashMap<String, String> row) {
        // The new list shares the existing row maps; only the list itself is copied.
        ArrayList<HashMap<String, String>> test_table = new ArrayList<HashMap<String, String>>(table);
        test_table.add(row);

        if (!validate(test_table))
            return false;

        this.table = test_table;
        return true;
    }

    /**
     * Compares the key column's string exactly, so "1" does not match "01".
     */
    protected boolean matchAllKeys(HashMap<String, String> entry, String keyValue) {
        if (!entry.containsKey(this.table_key))
            return false;
            
        if (!entry.get(this.table_key).equals(keyValue))
            return false;

        return true;
    }

    public boolean removeRow(String keyValue) {
        // Works on the stored list itself, so matching rows are removed before validation runs.
        ArrayList<HashMap<String, String>> test_table = table;
        final Iterator<HashMap<String, String>> iterator = test_table.iterator();
        while(iterator.hasNext()) {
            if (matchAllKeys(iterator.next(), keyValue)) {
                iterator.remove();
            }
        }

        if (!validate(test_table))
            return false;

        this.table = test_table;
        return true;
    }

    /**
     * Each row prints as HashMap text such as {label=SD, number=0}, joined with no separator and
     * with keys in the map's iteration order.
     */
    protected String tableToString(ArrayList<HashMap<String, String>> table) {
        String string = new String();
        for (HashMap<String, String> row : table) {
            string = string.concat(row.toString());
        }
        return string;
    }

    /**
     * Reads the text between the first '{' and the first '}', returning null if either is missing
     * or the close comes first. Entries split on ',' and then on '='. A key without a value gets
     * an empty string, and an entry with more than one '=' is dropped, so values holding ',' or
     * '=' do not survive a round trip.
     */
    public static final HashMap<String, String> parseRowString(String row_string) {

        HashMap<String, String> row = new HashMap<String, String>();

        Integer open = row_string.indexOf('{');
        Integer close = row_string.indexOf('}');
        if (open == -1)
            return null;
        if (close == -1)
            return null;
        if (close <= open)
            return null;

        row_string = row_string.substring(open+1, close);

        String entries[] = row_string.split(",");
        for (String entry : entries) {
            String key_value_pair[] = entry.split("=");
            switch (key_value_pair.length) {
                case 1:
                    row.put(key_value_pair[0].trim(), "");
                    break;
                case 2:
                    row.put(key_value_pair[0].trim(), key_value_pair[1].trim());
                    break;
            }
        }
        return row;
    }

    public static final ArrayList<HashMap<String, String>> parseTableString(String table_string) {
        
        ArrayList<HashMap<String, String>> table = new ArrayList<HashMap<String, String>>();

        if (table_string == null)
            return table;

        // Each pass consumes up to and including the first '}', so "{a=1}{a=2}" yields two rows;
        // parsing stops at the first remainder without a proper brace pair.
        while (!table_string.isEmpty()) {
            table_string = table_string.trim();
            Integer open = table_string.indexOf('{');
            Integer close = table_string.indexOf('}');

            if (open == -1)
                break;
            if (close == -1)
                break;
            if (close <= open)
                break;
        
            HashMap<String, String> row = parseRowString(table_string.substring(open, close + 1));
            if (row != null)
                table.add(row);

            table_string = table_string.substring(close + 1);
        }
        return table;
    }

    protected boolean validate(ArrayList<HashMap<String, String>> test_table) {
        for (HashMap<String, String> row : test_table) {
            if (!hasAllRequiredKeys(row))
                return false;
        }
        return keysAreUnique(test_table);
    }

    /**
     * For every row, counts the rows sharing its key value, and any count other than one fails;
     * when reached through validate, hasAllRequiredKeys has already run, so every row here has the
     * key.
     */
    protected boolean keysAreUnique(ArrayList<HashMap<String, String>> test_table) {
        if (this.table_key == null)
            return true;

        for (HashMap<String, String> source_row : test_table) {
            Integer key_count = 0;
            for (HashMap<String, String> test_row : test_table) {
                if (test_row.get(this.table_key).equals(source_row.get(this.table_key)))
                    key_count += 1;
            }
            if (key_count != 1)
                return false;
        }
        return true;
    }
}
