package org.minotec;

import java.io.File;

/**
 * Resolves module name to file name, then to directory, and loads it. Returns the loaded path or
 * base name, or null on failure or when there is no library name.
 */
public class NativeLibraryLoader {
    
    public static Object loadLibrary(String moduleName) {
        String libraryName=LibraryUtil.nativeLibraryFullNameFromModule(moduleName);
        // On Android this returns "", and fullPath is later replaced by the bare name.
        String searchPath = LibraryUtil.findLibrary(libraryName);
        if(searchPath==null || searchPath.isEmpty()){
            // The file's existence is not checked here. A wrong guess surfaces as a System.load
            // failure.
            searchPath=System.getProperty("user.dir");
        }
        String os = System.getProperty("os.name").toLowerCase();
        String extension;
        /* check if Android first */
        boolean isAndroid = isAndroid();
        if(isAndroid) {
            /* Android uses standard library names without path/extension */
            extension = ".so";  /* won't be used since we return libraryName alone */
        }
        else if(os.contains("mac") || os.contains("darwin")) {
            extension = ".dylib";
        }
        else if(os.contains("win")) {
            extension = ".dll";
        }
        else {
            extension = ".so";
        }
        if(libraryName != null && !libraryName.isEmpty()) {
            // nativeLibraryFullName has usually added the extension already, so this normally
            // leaves the name unchanged.
            if(!libraryName.endsWith(extension) && !isAndroid) {
                libraryName = libraryName + extension;
            }
        }
        String fullPath;
        if(searchPath != null && !searchPath.isEmpty()) {
            fullPath = searchPath + File.separator + libraryName;
        }
        else {
            fullPath = libraryName;
        }
        /* for Android, just use the library name for System.loadLibrary */
        if(isAndroid) {
            fullPath = libraryName;
        }
        System.out.println("load the library:"+fullPath);
        /* if libraryName is empty/null, load current runtime */
        if(libraryName == null || libraryName.isEmpty()) {
            // A null return here looks the same as a failed load to the caller.
            return loadExecutable();
        }
        /* load the dynamic library */
        return openDynamicLibrary(fullPath);
    }

    /**
     * JNA is reached only through reflection, so it stays optional at compile time and at run
     * time. Any Exception, including a failed getInstance, falls back to loadLibrary.
     */
    public static Object loadLibraryWithJNA(String moduleName) {
        try {
            Class.forName("com.sun.jna.Native");
            Class<?> nativeLibraryClass=Class.forName("com.sun.jna.NativeLibrary");
            String libraryName=LibraryUtil.nativeLibraryFullNameFromModule(moduleName);
            /* try to find the library in the search paths */
            String searchPath=LibraryUtil.findLibrary(libraryName);
            if(searchPath==null || searchPath.isEmpty()){
                searchPath=System.getProperty("user.dir");
            }
            String fullPath;
            if(searchPath != null && !searchPath.isEmpty()) {
                fullPath = searchPath + File.separator + libraryName;
            }
            else {
                fullPath = libraryName;
            }
            System.out.println("load the library with JNA:"+fullPath);
            /* use JNA to load the library */
            if(libraryName == null || libraryName.isEmpty()) {
                /* load current runtime/process */
                return nativeLibraryClass.getMethod("getInstance", String.class).invoke(null, (String)null);
            }
            /* load the dynamic library using JNA */
            return nativeLibraryClass.getMethod("getInstance", String.class).invoke(null, fullPath);
        }
        catch(Exception e) {
            /* JNA not available or failed, fall back to regular loading */
            System.err.println("JNA not available or failed to load library: " + e.getMessage());
            return loadLibrary(moduleName);
        }
    }

    private static boolean isAndroid() {
        try {
            Class.forName("android.os.Build");
            return true;
        }
        catch(ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Example: "/a/libfoo.so" becomes "foo", the form System.loadLibrary expects.
     */
    private static String getLibraryBaseName(String libraryName) {
        /* remove path and extension to get base name */
        String baseName = new File(libraryName).getName();
        /* remove "lib" prefix if present */
        if(baseName.startsWith("lib")) {
            baseName = baseName.substring(3);
        }
        /* remove extension (.so, .dylib, .dll) */
        if(baseName.endsWith(".so")) {
            baseName = baseName.substring(0, baseName.length() - 3);
        }
        else if(baseName.endsWith(".dylib")) {
            baseName = baseName.substring(0, baseName.length() - 6);
        }
        else if(baseName.endsWith(".dll")) {
            baseName = baseName.substring(0, baseName.length() - 4);
        }
        return baseName;
    }  // Android-specific code

    /**
     * Link errors are printed and swallowed, and null is returned.
     */
    private static Object openDynamicLibrary(String fullPath) {
        try {
            if(isAndroid()) {
                /* Android-specific loading */
                String baseName = getLibraryBaseName(fullPath);
                System.loadLibrary(baseName);
                return baseName;
            }
            else {
                /* desktop loading using System.load */
                System.load(fullPath);
                return fullPath;
            }
        }
        catch(UnsatisfiedLinkError e) {
            System.err.println("Failed to load dynamic library: " + fullPath);
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This always returns null and loads nothing.
     */
    private static Object loadExecutable() {
        /* null means use current runtime/process */
        try {
            System.out.println("Loading executable (current runtime)");
            return null;
        }
        catch(Exception e) {
            System.err.println("Failed to load executable: " + e.getMessage());
            return null;
        }
    }
}
