/*
 * Holds three nested record types: a mutable attribute declaration with accessors, an immutable
 * attribute description whose normalized text is decoded through NameDecoder's cache, and a
 * per-DataTable scope of columns that answers whether a column name is already in use.
 */
package imaging;

import com.app.style.data.table.core.Column;
import com.app.style.data.table.core.DataTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SchemaModel
{
    /**
     * Plain bean; each field starts as null or false until its setter runs.
     */
    static class AttributeDecl {
        private String name;
        private String value;
        private String type;
        private String prefix;
        private String uri;
        private boolean isDefault;
        private boolean isFixed;

        public AttributeDecl() {
        }

        public String getName() {
            return this.name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return this.uri;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isDefault() {
            return this.isDefault;
        }

        public void setFixed(boolean isFixed) {
            this.isFixed = isFixed;
        }

        public boolean isFixed() {
            return this.isFixed;
        }
    }

    static class SchemaAttr {
        public final String name;
        /**
         * Both arrays are stored by reference, not copied, so later changes by the caller show
         * through.
         */
        public final String[] enumValues;
        public final boolean[] flags;
        public final String normalized;
        public final boolean required;
        public final String defaultValue;
        public final boolean fixed;
        public final boolean nillable;

        /**
         * Argument order differs from the field names: the defaultValue argument is decoded with
         * NameDecoder.decodeCached into normalized, while init becomes the defaultValue field; a
         * null defaultValue gives a null normalized.
         */
        public SchemaAttr(String name, String[] enumValues, boolean[] flags, String defaultValue, boolean required, String init, boolean fixed, boolean nillable) {
            this.name = name;
            this.enumValues = enumValues;
            this.flags = flags;
            this.normalized = NameDecoder.decodeCached(defaultValue);
            this.required = required;
            this.defaultValue = init;
            this.fixed = fixed;
            this.nillable = nillable;
        }
    }

    static class NameScope
    {
        public DataTable table;
        /**
         * Maps columns to an integer count; containsName also treats every key here as a used
         * name.
         */
        public Map<Column, Integer> counts = new HashMap<Column, Integer>();
        public List<Column> declared = new ArrayList<Column>();
        public Column current;

        public NameScope(DataTable table) {
            this.table = table;
        }

        /**
         * Scans declared and then the keys of counts, returning true at the first exact equals
         * match of a column name; an empty scope gives false.
         */
        public boolean containsName(String name) {
            for(Column column : declared) {
                if (column.getName().equals(name)) {
                    return true;
                }
            }
            for(Column column : counts.keySet()) {
                if (column.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
