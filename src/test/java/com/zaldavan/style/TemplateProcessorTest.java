package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.app.style.data.table.core.DataSet;
import imaging.TemplateException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Public, as the template engine takes data of visible types only.
public class TemplateProcessorTest {

    @TempDir
    Path dir;

    public static class Item {
        private final String name;

        Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class Order {
        public String getCustomer() {
            return "Ann Lee";
        }

        public boolean isVip() {
            return true;
        }

        public List<Item> getItems() {
            return Arrays.asList(new Item("Pen"), new Item("Ink"));
        }

        public Item[] getBoxes() {
            return new Item[] { new Item("Cup") };
        }

        public List<? extends Item> getGifts() {
            return Arrays.asList(new Item("Tea"), new Item("Jam"));
        }

        public StringBuilder getNote() {
            return new StringBuilder("Paid");
        }
    }

    private String fill(Object data, String dataName, String... lines) throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        for (String line : lines) {
            builder.writeLine(line);
        }
        new TemplateProcessor().process(document, data, dataName);
        Path out = dir.resolve("filled.txt");
        document.save(out.toString());
        return new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim();
    }

    @Test
    void fillsADocumentFromAnObjectAMapAndADataSet() throws Exception {
        assertEquals("Customer: Ann Lee\r\n5 VIP\r\nPen;Ink;\r\nCup;", fill(new Order(), "o",
            "Customer: <<[o.getCustomer()]>>",
            "<<[o.getItems().size()*2+1]>> <<if [o.isVip()]>>VIP<<else>>regular<</if>>",
            "<<foreach [it in o.getItems()]>><<[it.getName()]>>;<</foreach>>",
            "<<foreach [it in o.getBoxes()]>><<[it.getName()]>>;<</foreach>>"));
        assertEquals("Lee", fill(new Order(), "o", "<<[o.getCustomer().substring(4)]>>"));
        assertEquals("2", fill(new Order(), "o", "<<[(Object)o.getItems().size()]>>"));
        assertEquals("Ink Pen", fill(new Order(), "o", "<<[o.getItems().get(1).getName()]>> <<[o.getItems()[0].getName()]>>"));
        assertEquals("Jam Tea;Jam;", fill(new Order(), "o",
            "<<[o.getGifts().get(1).getName()]>> <<foreach [it in o.getGifts()]>><<[it.getName()]>>;<</foreach>>"));
        assertEquals("4 a", fill(new Order(), "o", "<<[o.getNote().length()]>> <<[o.getNote().charAt(1)]>>"));

        Map<String, String> place = new HashMap<>();
        place.put("city", "Oslo");
        assertEquals("City: Oslo", fill(place, "m", "City: <<[m.get(\"city\")]>>"));

        DataSet people = new DataSet();
        people.readXml(new ByteArrayInputStream("<R><People><Name>Ann</Name></People><People><Name>Bob</Name></People></R>"
            .getBytes(StandardCharsets.UTF_8)));
        assertEquals("Ann;Bob;", fill(people, "ds", "<<foreach [p in ds.People]>><<[p.Name]>>;<</foreach>>"));

        TemplateException error = assertThrows(TemplateException.class,
            () -> fill(new Order(), "o", "<<foreach [it in o.getItems()]>><<[it.getName()]>>"));
        assertEquals("Tag 'foreach' is not closed.", error.getMessage());
    }
}
