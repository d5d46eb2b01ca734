package com.zaldavan.style;

import java.lang.reflect.Field;
import java.util.LinkedList;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;

/**
 * Gets the media tray information for a printer.
 *
 */
public class PrinterTrays {
    /**
     * Gets the available media trays for the specified printer.
     *
     * @param printService
     * Named printer.
     */
    public static MediaTray[] getTrays(PrintService printService) {
        // Collects only the MediaTray entries among the supported media values.
        LinkedList<MediaTray> trays = new LinkedList<MediaTray>();

        @SuppressWarnings("rawtypes")
        Class attributeClass = Media.class;

        // get the supported media values of this printer for pageable documents
        Media[] array = (Media[]) printService.getSupportedAttributeValues(
                attributeClass, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

        // Other Media kinds, such as sizes and names, are skipped. If getSupportedAttributeValues
        // returns null, this loop throws NullPointerException.
        for (Media media : array) {
            if (media instanceof MediaTray) { // Add mediatrays to the trays object
                trays.add((MediaTray) media);
            }
        }

        return trays.toArray(new MediaTray[trays.size()]);
    }

    /**
     * Gets the tray ID number for this value.
     *
     * @param tray
     * Media tray value.
     */
    public static int getTrayId(MediaTray tray)
            throws IllegalAccessException, NoSuchFieldException {
        Class trayClass = tray.getClass();

        // The Win32 tray class is matched by name, and its winID field is read by reflection. This
        // throws NoSuchFieldException if the field is missing, and IllegalAccessException if it
        // cannot be accessed.
        if ("sun.print.Win32MediaTray".equals(trayClass.getName())) {
            Field field = trayClass.getDeclaredField("winID");
            return field.getInt(tray);
        }

        return tray.getValue(); // otherwise use the tray's integer value
    }

}
