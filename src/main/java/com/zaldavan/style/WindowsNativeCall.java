/*
 * Loads a native library and records the name of the default print service once, when the class is
 * loaded; the lazily created singleton is available only when both steps succeed. Its constructor
 * hands that printer name to a native method and stores the map returned by another.
 */
package com.zaldavan.style;

import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import imaging.NativeLoader;

public class WindowsNativeCall {
	private static String defaultPrinterName;
	private Map<String, Byte> printerMap;
	private static boolean loaded;
	private static volatile WindowsNativeCall instance;

	static {
		synchronized(WindowsNativeCall.class)
		{

			// loaded stays false if loading throws or no default print service exists, and
			// getInstance then throws IllegalStateException.
			if (!loaded) {
				try {					
					NativeLoader.loadLibrary();
					PrintService pd = PrintServiceLookup.lookupDefaultPrintService();
					if (pd != null) {
						defaultPrinterName = pd.getName();
						loaded = true;
					}
					
				} catch (Throwable e) {
					System.err.println(
							"Please make sure you have \"Visual C++ Redistributable Packages\" installed (see https://www.microsoft.com/en-us/download/details.aspx?id=30679)");
					e.printStackTrace();
				}
			}
		}
	}

	public static final byte DEFAULT_VALUE = 0;

	public native void a(String name);
	public native void a();
	public native Map<String, Byte> b();

	public native double[] a(String printerName, float value, int type, byte orientation);
	public native float a(int units, String printerName, float value, int type, byte orientation);
	public native float a(String printerName, String size, float value, int type, byte orientation);

	/**
	 * Synchronized so that only one instance is created even when several threads make the first
	 * call at once.
	 */
	public static synchronized WindowsNativeCall getInstance() {
		if (!isLoaded())
			throw new IllegalStateException(
					"At the moment WindowsNativeCall can be used only on Windowows and if there is at least one printer service available.");

		if (instance == null)
			instance = new WindowsNativeCall();

		return instance;
	}

	public Map<String, Byte> getPrinterMap() {
		return printerMap;
	}

	private WindowsNativeCall() {
		a(defaultPrinterName);
		printerMap = b();
	}

	public static boolean isLoaded() {
		return loaded;
	}
}
