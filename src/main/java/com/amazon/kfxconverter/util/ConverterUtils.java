package com.amazon.kfxconverter.util;

import com.amazon.content.html.HtmlMimeTypes;
import com.amazon.content.mime.lookup.MimeTypeLookup;
import com.amazon.files.paths.FileNames;
import com.amazon.kfxconverter.launcher.ConverterProcess;
import com.amazon.kfxconverter.app.AppOptions;
import com.amazon.kfxconverter.constants.HtmlExtension;
import com.amazon.kfxconverter.constants.OperatingSystem;
import com.amazon.kfxconverter.context.ConversionContext;
import com.amazon.kfxconverter.steps.ConversionStep;
import com.amazon.kfxconverter.steps.StepInfo;
import com.amazon.kfxconverter.maps.LocationMaps;
import com.amazon.kfxconverter.process.results.ProcessEntry;
import com.amazon.kfxconverter.util.jre.LinuxJreLocator;
import com.amazon.kfxconverter.util.jre.MacJreLocator;
import com.amazon.kfxconverter.util.jre.WindowsJreLocator;
import com.g.a.b.b.E;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.g.j;
import org.g.r;

/**
 * The Utility class provides all static utility methods which are required by the KPFConverterTool 
 * to execute all the required operations.
 */
public class ConverterUtils {   
    
    private final static String initialHeapOption = "-Xms512m";
    private final static String stackSizeOption = "-Xss8m";
    private final static String gcOption = "-XX:+UseParallelGC";
    private static final String toolsBinPath = "/apollo/env/YJConversionTools/bin";

    /**
     * Find the JRE install root directory using the locator for the current operating system.
     * 
     * @param jreRootPrefix Prefix path unto which JRE root path will be composed.
     * @throws Exception If failed to find JRE.
     */
    public static String findJre(String jreRootPrefix) throws Exception {
        String jre = "";
        
        String operatingSystem = System.getProperty("os.name").toLowerCase();
        // Checks run in order Windows, Mac, Linux, and the first substring match wins; an
        // unrecognised OS leaves jre empty and ends in the exception below.
        if(operatingSystem.indexOf(OperatingSystem.WIN.getValue()) >= 0) {
            jre = new WindowsJreLocator(jreRootPrefix).locate();
        }
        else if(operatingSystem.indexOf(OperatingSystem.MAC.getValue()) >= 0) {
            jre = new MacJreLocator(jreRootPrefix).locate();
        } 
        else if(operatingSystem.indexOf(OperatingSystem.LINUX.getValue()) >= 0) {
            jre = new LinuxJreLocator(jreRootPrefix).locate();
        }

        if(jre.isEmpty())
            throw new Exception("No JRE found");
            
        return jre;
    }

    /**
     * Ensure creation of target subdirectory.
     * 
     * @param root Path to root directory.
     * @param subdir Path to subdirectory relative to root.
     * @return Absolute path to subdirectory under root.
     * @throws IOException If sub-directory cannot be created.
     */
    public static String ensureSubdirectory(String root, String subdir) throws IOException {
        final File rootDir = new File(root);
        // mkdirs returns false both on failure and when the directory already exists, so its
        // result is not checked; a failure only shows when the path is later used.
        rootDir.mkdirs();
        String rootAbsDir = rootDir.getAbsolutePath();
        
        final File subDir = new File(rootAbsDir + File.separator + subdir);
        subDir.mkdirs();
        return subDir.getAbsolutePath();
    }
    
    /**
     * It will make sure that file in the folder does exist. 
     * 
     * @param workDirPath Directory path.  
     * @param fileName File name.
     * @return Absolute path to the file, or null if it could not be created.
     */
    public static String createFile(String workDirPath, String fileName) {
        
        try {
            final File workDir = new File(workDirPath);
            workDir.mkdirs();
            String workDirAbsPath = workDir.getAbsolutePath();
            final File file = new File(workDirAbsPath + File.separator + fileName);
            // Leaves an existing file untouched; createNewFile returning false is not treated as
            // an error, so the path is returned either way.
            file.createNewFile();
            return file.getAbsolutePath();
        } 
        catch (IOException e) {
            // Callers must handle null rather than an exception when the directory or file cannot
            // be made.
            return null;
        }
    }
    
    /**
     * Extracts file name for the path that is passed in input. It removes the last file extension. 
     * Finally, it returns the base file name.
     * For example if 'C:\TestBook\MainBook\epub.epub' then it will return only 'epub'.
     * 
     * @param filePath Input Source/Output path.
     */
    public static String getBaseName(String filePath) {
        // lastIndexOf returns -1 when no separator is present, so the whole string is taken as the
        // file name.
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator ) + 1);
        // A name with no dot makes lastIndexOf return -1 and substring throws; for a path ending
        // in "book.tar.gz" only ".gz" is removed, giving "book.tar".
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }
    
    /**
     * Build classpath for code generation module.
     * 
     * @param binPath Path to pipeline bin root.
     * @return Classpath that includes all libraries under bin.
     */
    public static String buildClasspath(String binPath)    {
        String classpath = "";
        String operatingSystem = System.getProperty("os.name").toLowerCase();
        
        // This and joinClasspath match the literal "windows" while other methods use
        // OperatingSystem.WIN, so the two checks can disagree on the same host.
        if(operatingSystem.indexOf("windows") >= 0)  {
            // The "*" wildcard is expanded by the JVM to every jar in lib; the trailing ';' lets
            // another classpath be appended directly.
            classpath = binPath + File.separator + "lib" + File.separator + "*" + ";";
        } else if(operatingSystem.indexOf("mac") >= 0) {
            String libFiles = "";
            File folder = new File(binPath + File.separator + "lib");
            File[] jarFiles = folder.listFiles();
            for(int i = 0; i < jarFiles.length; i++) {
                if(jarFiles[i].isFile()) {
                    libFiles += jarFiles[i].getAbsolutePath() + ":";
                }
            }
            // Drops the trailing ':' left by the loop; an empty lib folder makes libFiles empty
            // and this substring throws, and a missing folder makes listFiles return null so the
            // loop throws first.
            classpath = libFiles.substring(0, libFiles.length()-1);            
        } else {
            classpath = binPath + File.separator + "lib" + File.separator + "*";
        }

        return classpath;
    }       

    /**
     * Create the converter process with OS specific JVM options.
     * 
     * @param fileFullPath input path
     * @param tempPath temp path
     * @param baseSourceFileName input file Name
     * @param samplesRoot native library path
     * @return converter process
     */
    public static ConverterProcess createConverterProcess(String fileFullPath, String tempPath, 
            String baseSourceFileName, String samplesRoot) throws Exception {
        String operatingSystem = System.getProperty("os.name").toLowerCase();
        List<String> allOrUsedOptions = new ArrayList<String>();
        
        
        // Options common to every OS go first; the OS-specific ones are appended after them.
        allOrUsedOptions.add("-Djava.library.path=" + samplesRoot);
        allOrUsedOptions.add("-DImageComparator.root=" + toolsBinPath);
        allOrUsedOptions.add(initialHeapOption);        
        allOrUsedOptions.add(stackSizeOption);
        allOrUsedOptions.add(gcOption);
                    
        if(operatingSystem.indexOf(OperatingSystem.WIN.getValue()) >= 0) {    
            allOrUsedOptions.add("-Dklibname=shared");
            // Only Windows gets an explicit maximum heap; on Mac and other systems the JVM default
            // maximum applies.
            allOrUsedOptions.add("-Xmx1024m");           
        }
        
        else if(operatingSystem.indexOf(OperatingSystem.MAC.getValue()) >= 0) {          
            allOrUsedOptions.add("-Dklibname=shared");          
        }
        return new ConverterProcess(fileFullPath,tempPath,baseSourceFileName,allOrUsedOptions);
    }
    
    /**
     * Move folder from one path to target.
     *
     * @param fromPath From/Source Path
     * @param toPath Target Path
     */
    public static void moveDirectory(String fromPath, String toPath) throws IOException {
        FileUtils.moveDirectory(new File(fromPath), new File(toPath));
    }   
       
    /**
     * Parse metrics JSON file.
     *
     * @param metricsJSONFile Metrics JSON file.
     * @return JSON object containing metrics data.
     */
    public static JsonObject parseMetricsJson(String metricsJSONFile) throws Exception {
        
        FileInputStream is = null;
        InputStreamReader isr = null;
        final String UTF8 = "UTF-8";        
        JsonParser parser = new JsonParser();
        JsonObject jsonData = null; 
        
        File f = new File(metricsJSONFile);
        // Checked up front so a missing file gives a clear message instead of a wrapped
        // FileNotFoundException.
        if (!f.exists()) {
            throw new Exception("Metrics JSON file does not exist : " + metricsJSONFile);
        }
        try {
            is = new FileInputStream(f);
            isr = new InputStreamReader(is, UTF8);
            jsonData = parser.parse(isr).getAsJsonObject();
        } catch(JsonIOException | JsonSyntaxException | FileNotFoundException | UnsupportedEncodingException e) {
            throw new Exception("Exception while parsing metrics JSON", e);
        } finally {
            // The reader is closed before the stream it wraps; closing the reader also closes the
            // stream, so the second close is a harmless repeat.
            if (isr != null) {
                isr.close();
            }
            if (is != null) {
                is.close();
            }
        }        
        return jsonData;
    }

    /**
     * Get Extension of any input file.
     * 
     * @param filePath Path to file
     * @return Text after the last dot
     */
    public static String getExtension(String filePath){
        // With no dot, lastIndexOf gives -1 and the whole path is returned as the extension; a dot
        // in a directory name with none in the file name yields the tail after that directory dot.
        return filePath.substring(filePath.lastIndexOf('.')+1,filePath.length());
    }  

    /**
     * Compares two strings representing the file path contains a particular extension. 
     * This will ignore case.
     * 
     * @param filePath Path to file
     * @param extension Extension to compare
     * @return True if the file path contains the extension, false otherwise
     */
    public static boolean hasExtension(String filePath, String extension) {
        if (extension.equalsIgnoreCase(getExtension(filePath))) {
            return true;
        }
        return false;
    }
    
    /**
     * Delete the supplied directory with all its contents.
     * 
     * @param directory Directory to delete
     * @throws IOException
     */
    public static void deleteDirectory(final File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }

    /**
     * Finds the first occurence of a file with certain file extension in a source directory given as the input. 
     * It searches for the file recursively from the root folder. 
     * 
     * @param directoryPath Path to directory
     * @param extension List of file extensions
     * @return File path if any, or null
     */
    public static String findFileRecursive(String directoryPath, String ...extension) {
        final File directory = new File(directoryPath);
        // listFiles returns null when the path is not a readable directory, and the loop then
        // throws NullPointerException.
        final File[] files = directory.listFiles();

        ArrayList<File> directories = new ArrayList<File>();
        // Files in the current directory are checked before any subdirectory, so the shallowest
        // match is found first, but order among siblings follows listFiles, which has no set
        // order.
        for (File file : files) {
            if (file.isDirectory()) {
                directories.add(file);
            } else {
                // The extensions are tried in the order given, per file, so a file matching any of
                // them returns at once.
                for(String ext : extension) {
                    if (hasExtension(file.getAbsolutePath(), ext)) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        for (final File file : directories) {
            String res = findFileRecursive(file.getAbsolutePath(), extension);
            if (res != null)
                return res;
        }
        return null;
    }

    /**
     * Find file in specified directory with a particular extension.
     * 
     * @param directoryPath Directory to search through
     * @param extension File type extension
     * @return File path or null if not found.
     */
    public static String findFileByExtension(String directoryPath, String extension) {
        final File directory = new File(directoryPath);
        final File[] files = directory.listFiles();

        // Looks only one level deep; subdirectories are not searched.
        for (File file : files) {
            if (file.isFile()) {
                if (hasExtension(file.getAbsolutePath(), extension))
                    return file.getAbsolutePath();
            }
        }
        return null;
    }
    
    /**
     * Get directory size.
     * 
     * @param dir Directory
     * @return Directory size in bytes
     */
    public static long directorySize(File dir) {
        long sum = 0;
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable directory, which makes this loop throw.
        for(File file : children) {
            if(file.isFile()){
                sum+= file.length();
            }else{
                sum+= directorySize(file);
            }
        }
        return sum;
    }
    
    /**
     * Get file size.
     * 
     * @param filePath Input file
     * @return file size in bytes
     */
    public static long fileSize(String filePath) {
        if(filePath == null)
            return 0;
        
        final File f = new File(filePath);
        return f.exists() ? f.length(): 0 ;
    }
    
    /**
     * Run Nothing/NoOp module
     */
    public static void noop() {  } 
    
    /**
     * Cleanup directory 
     * and Exit VM.
     * 
     * @param options App Options
     */
    public static void cleanupAndExit(final AppOptions options) {
        // Deletion failures are ignored so the process still exits with status 0.
        if (!options.keepWorkDirectory)  {
            try {
                deleteDirectory(new File(options.workDirectory));
            } catch (IOException e) { }
        }
        System.exit(0);
    }

    /**
     * Returns a string that represents a classpath for both operating systems depending
     * on the underlying operating system.
     * 
     * @param classpath1 The first classpath.
     * @param classpath2 The second classpath.
     */
    public static String joinClasspath(String classpath1, String classpath2) {
        String operatingSystem = System.getProperty("os.name").toLowerCase();

        if (operatingSystem.indexOf("windows") >= 0)
        {
            return classpath1 + ";" + classpath2;
        }
        else
        {
            return classpath1 + ":" + classpath2;
        }
    }
    
    /**
     *  Checking whether the given filePath is a HTML file or not by checking the extension.
     * 
     * @param filePath File path
     * @return boolean value
     */
    public static boolean isHtmlFile(String filePath){
        if(ConverterUtils.hasExtension(filePath, HtmlExtension.HTML.getValue())
                ||ConverterUtils.hasExtension(filePath, HtmlExtension.XHT.getValue()) 
                ||ConverterUtils.hasExtension(filePath, HtmlExtension.XHTML.getValue()) 
                ||ConverterUtils.hasExtension(filePath, HtmlExtension.HTM.getValue()))
            return true;
        return false;
    }
    
    /**
     *  Checking the mime type value and extension to find if the given file is html.
     * 
     * @param filePath Path to the file
     * @param mime Mime type (optional)
     * @return True if html file, otherwise false
     * @throws E Thrown if the extension can not be retrieved from the given file
     */
    public static boolean isHtmlFileOrType(String filePath, String mime) throws E {
        // A non-empty mime type decides the result on its own, and the file extension is not
        // consulted.
        if(StringUtils.isNotEmpty(mime))
            return HtmlMimeTypes.isHtml(mime);
        String extension = FileNames.getExtension(filePath);
        mime = MimeTypeLookup.fromExtension(extension); 
        // A null lookup result for an unknown extension counts as not HTML.
        return (mime != null) && HtmlMimeTypes.isHtml(mime.toLowerCase());
    }
    
    /**
     * Copy the processing step results to the context.
     * 
     * @param context
     * @param results
     */
    public static void copyResults(ConversionContext context,
            List<ProcessEntry> results)
    {
        for (ProcessEntry entry : results) if(entry != null)
        {
            StepInfo stepInfo = entry.getStepInfo();
            
            // This combined step yields one LocationMaps holding two results, stored under the
            // separate CREATEPOSMAP and CREATELOCMAP steps.
            if( stepInfo.getStep() == ConversionStep.CREATEPOSMAPLOCMAP)
            {
                // The cast of a null result succeeds, so the null check below still protects the
                // getter calls.
                LocationMaps lMaps = (LocationMaps)entry.getResult();
                
                if(entry.getResult() != null) 
                {
                    context.setResult(ConversionStep.CREATEPOSMAP, lMaps.getPosMap());
                    context.setResult(ConversionStep.CREATELOCMAP, lMaps.getLocMap());
                }
            }
            else
                context.setResult(stepInfo.getStep(), entry.getResult());
        }
    }
    
    /**
     * Open reader.
     * 
     * @param path Path to file
     * @return JSON data model
     * @throws Exception Thrown if the file cannot be open by the reader
     */
    public static j openReader(String path) throws Exception {
        FileInputStream fis = new FileInputStream(path);
        final String UTF8 = "UTF-8";
        // The returned j owns the stream; the caller must close it to release the file handle.
        r reader = new r(new BufferedReader(new InputStreamReader(fis, UTF8)));
        return new j(reader);
    }
    
    /**
     * Get operating system type based on System OS System.
     * 
     * @return current operating sytem type
     */
    public static OperatingSystem getOperatingSystem() {
        OperatingSystem operatingSystem = OperatingSystem.UNDEFINED;
        String os = System.getProperty("os.name").toLowerCase();
        
        if(os.indexOf(OperatingSystem.WIN.getValue()) >= 0)
            operatingSystem = OperatingSystem.WIN;
        
        else if(os.indexOf(OperatingSystem.MAC.getValue()) >= 0)
            operatingSystem = OperatingSystem.MAC;
        
        else if(os.indexOf(OperatingSystem.LINUX.getValue()) >= 0)
            operatingSystem = OperatingSystem.LINUX;
        
        return operatingSystem;
    }
}
