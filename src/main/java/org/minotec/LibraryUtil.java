/*
 * Resolves and loads platform native libraries. Module names map to library file names, falling
 * back to a settable default, and names gain the platform extension. findLibrary then probes a
 * list of directories and caches the first hit for each file name. loadLibrary joins these steps:
 * it calls System.load on an absolute path when a directory is found, and System.loadLibrary on a
 * stripped base name otherwise. All state is static and shared by every caller. On Android the
 * directory search is skipped and the platform loader resolves the library itself.
 */
package org.minotec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LibraryUtil
{   private static Map<String, String> moduleName2LibraryName = new HashMap<>();
    private static String defaultLibraryName = "libXLinkClient";
    /**
     * Extra directories, probed after the built-in ones in the order they were added.
     */
    private static List<String> searchDirs = new ArrayList();
    /**
     * Cache of successful lookups, keyed by full file name; misses are not stored, so they are
     * searched again on every call.
     */
    private static Map<String, String> library2DirPath = new HashMap<>();

    public static void addLibrarySearchDir(String dir)
    {   searchDirs.add(dir);
    }

    /**
     * Returns the directory that holds file a, or null when no candidate holds it; on Android it
     * returns an empty string, which loadLibrary treats like a miss.
     */
    public static String findLibrary(String a)
    {   if(isAndroid())
        {   /* 用System.loadLibrary 会自己搜索library*/
            return "";
        }  // android contingency
        if(library2DirPath.containsKey(a))
        {   return library2DirPath.get(a);
        }
        // Candidates come from the parent of java.home: with java.home at /opt/jdk/jre the order
        // is /opt/jdk, /opt/jdk/Frameworks, /opt/jdk/../Frameworks, the working directory, then
        // searchDirs.
        String javaHome = System.getProperty("java.home");
        String parent = new File(javaHome).getParent();
        System.out.println((new StringBuilder()).append("The executablePath: ").append(javaHome).toString());
        String frameworksPath = (new StringBuilder()).append(parent).append(File.separator).append("Frameworks").toString();
        String frameworksPathRelative = (new StringBuilder()).append(parent).append(File.separator).append("..").append(File.separator).append("Frameworks").toString();
        List<String> search = new ArrayList();
        search.add(parent);
        search.add(frameworksPath);
        search.add(frameworksPathRelative);
        search.add(".");
        search.addAll(searchDirs);
        String dir = null;
        Iterator iterator = search.iterator();
        // When the iterator runs out, dir is reset to null so the last probed directory is not
        // mistaken for a hit.
        do{   if(!iterator.hasNext())
            {   dir = null;
                break;
            }
            dir = (String)iterator.next();
            System.out.println((new StringBuilder()).append("Search the library ").append(a).append(" at ").append(dir).toString());
            String libraryPath = (new StringBuilder()).append(dir).append(File.separator).append(a).toString();
            File libraryFile = new File(libraryPath);
            if(libraryFile.exists())
            {   break;
            }
        }
        while(true);
        if(dir != null)
        {   library2DirPath.put(a, dir);
            return dir;
        }
        else
        {   return null;
        }
    }

    public static Map<String, String> getLibrary2DirPath()
    {   return new HashMap<>(library2DirPath);
    }

    /**
     * Turns a file name into the form System.loadLibrary expects: on Android "libfoo.so" becomes
     * "foo", and on Windows "foo.dll" becomes "foo".
     */
    private static String getLibraryBaseName(String libraryName)
    {   String osName = System.getProperty("os.name").toLowerCase();
        if(isAndroid())
        {   /* remove the "lib" prefix and ".so" suffix to get the base name */
            String baseName = libraryName;
            /* remove "lib" prefix */
            if(baseName.startsWith("lib"))
                baseName = baseName.substring(3);
            /* remove ".so" suffix */
            if(baseName.endsWith(".so"))
                baseName = baseName.substring(0, baseName.length() - 3);
            return baseName;
        }
        else if(osName.contains("win"))
        {   return libraryName.replace(".dll", "");
        }
        else if(osName.contains("mac") || osName.contains("darwin"))
        {   return libraryName.replace(".dylib", "").replace("lib", "");
        }
        else
        {   /* linux */
            return libraryName.replace(".so", "").replace("lib", "");
        }
    }

    public static Map<String, String> getModuleName2LibraryName()
    {   return new HashMap<>(moduleName2LibraryName);
    }

    public static List<String> getSearchDirs()
    {   return new ArrayList<>(searchDirs);
    }

    private static boolean isAndroid()
    {   try{   Class.forName("android.os.Build");
            return true;
        }
        catch(ClassNotFoundException e)
        {   return false;
        }
    }

    public static String libraryNameFromModuleName(String moduleName)
    {   String libraryName = moduleName2LibraryName.get(moduleName);
        if(libraryName != null)
        {   return libraryName;
        }
        else
        {   return defaultLibraryName;
        }
    }

    /**
     * A failure surfaces only as UnsatisfiedLinkError, which is printed and not rethrown, so
     * callers get no signal that loading failed.
     */
    public static void loadLibrary(String libraryName)
    {   try
        {   if(isAndroid())
            {   System.loadLibrary(getLibraryBaseName(libraryName));
            }
            else
            {   String path = findLibrary(nativeLibraryFullName(libraryName));
                if(path != null && !path.isEmpty())
                {   /* load from the standard path */
                    // Rebuilds the same file name that findLibrary matched, giving for example
                    // /opt/jdk/libXLinkClient.so on Linux.
                    String fullPath = (new StringBuilder()).append(path).append(File.separator).append(nativeLibraryFullName(libraryName)).toString();
                    System.load(fullPath);
                }
                else
                {   /* fall back to system default search path */
                    System.loadLibrary(getLibraryBaseName(libraryName));
                }
            }
        }
        catch(UnsatisfiedLinkError e)
        {   System.err.println((new StringBuilder()).append("Failed to load library: ").append(libraryName).toString());
            e.printStackTrace();
        }
    }

    /**
     * Appends the platform extension unless it is already present: on Linux "libXLinkClient"
     * becomes "libXLinkClient.so", while "libXLinkClient.so" comes back unchanged. Null, empty
     * names and every name on Android pass through as given.
     */
    public static String nativeLibraryFullName(String baseName)
    {   String os = System.getProperty("os.name").toLowerCase();
        String extension;
        if(isAndroid())
        {   return baseName;
        }
        else if(os.contains("mac") || os.contains("darwin"))
            extension = ".dylib";
        else if(os.contains("win"))
            extension = ".dll";
        else
            extension = ".so";
        if(baseName != null && !baseName.isEmpty())
        {   if(!baseName.endsWith(extension))
            {   return (new StringBuilder()).append(baseName).append(extension).toString();
            }
        }
        return baseName;
    }

    public static String nativeLibraryFullNameFromModule(String moduleName)
    {   String libraryFileName = libraryNameFromModuleName(moduleName);
        System.out.println((new StringBuilder()).append("Find the library:").append(libraryFileName).append(" for module name:").append(moduleName).toString());
        return nativeLibraryFullName(libraryFileName);
    }

    /**
     * Changes the fallback used by later lookups for modules that have no override.
     */
    public static void setDefaultLibraryName(String name)
    {   defaultLibraryName = name;
    }
}
