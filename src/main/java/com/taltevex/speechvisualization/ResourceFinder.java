package com.taltevex.speechvisualization;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Locates resources named either "ClassName-rsrc" or plain "rsrc". It tries the classloader first,
 * then the registered directories, then the declaring class and the superclass chain.
 */
public class ResourceFinder {
    
    /**
     * A static list shared by every caller, with no synchronization.
     */
    private static LinkedList _paths = new LinkedList();
    
    public static void addPath(File path) {
        // Stored as an absolute path so removePath, which also makes its argument absolute, can
        // match it. Duplicates are allowed, and removePath drops every equal entry.
        _paths.add(path.getAbsoluteFile());
    }
    
    public static void removePath(File path) {
        for (Iterator it = _paths.iterator() ; it.hasNext() ;)
            if (it.next().equals(path.getAbsoluteFile())) it.remove();
    }
    
    public static void clearPaths() {
        _paths.clear();
    }
    
    public static List paths() {
        // A read-only view that reflects later additions and removals.
        return Collections.unmodifiableList(_paths);
    }
    
    /**
     * Finds the given resource for the object's class, via the
     * classloader and then the registered paths.
     */
    public static URL find(Object obj, String rsrc) {
        return _findClass(obj.getClass(), rsrc);
    }
    
    /**
     * Reads in a text-based resource (like a text file,
     * HTML page, etc.) and returns it as a string.
     * Returns null if the resource cannot be read.
     */
    public static String readText(URL url) {
        try {
            // Decoded with the platform default charset. Every line, including the last, gets a
            // trailing '\n', whatever line ending the source used.
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                StringBuffer buf = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buf.append(line).append('\n');
                }
                return buf.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) { return null; }
    }
    
    /**
     * Reads a text-based resource (like a text file,
     * HTML page, etc.) and returns it as a string.
     * Returns null if the resource does not exist.
     */
    public static String readText(Object obj, String rsrc) {
        URL url = find(obj, rsrc);
        if (url == null) return null;
        return readText(url);
    }
    
    /**
     * Reads a text-based resource (like a text file,
     * HTML page, etc.) and returns it as a string.
     * ${var} will be replaced with values from the
     * specified map.
     * Returns null if the resource does not exist.
     */
    public static String readText(Object obj, String rsrc, Map varMap) {
        URL url = find(obj, rsrc);
        if (url == null) return null;
        String buf = readText(url);
        if (buf == null) return null;
        for (Iterator i = varMap.entrySet().iterator() ; i.hasNext() ;) {
            Map.Entry e = (Map.Entry)i.next();
            // The key goes into the pattern as regex text and the value is used as replacement
            // text, so a '$' or '\' in a value is read as a group reference or escape. Entries are
            // applied in map iteration order, each to the previous result. A null value throws.
            buf = buf.replaceAll("\\$\\{"+e.getKey()+"\\}", e.getValue().toString());
        }
        return buf;
    }

    
    /**
     * Returns the names of the resources in the package
     * directories of the specified object's class: files
     * without a "-" in their name, plus those named
     * "ClassName-..." with the "ClassName-" stripped out.
     */
    public static Collection list(Object obj) {
        // A HashSet, so a name found in several paths or classes appears once, in no particular
        // order.
        HashSet l = new HashSet();
        _list(l, obj.getClass());
        return l;
    }
    
    private static URL _findClass(Class cls, String rsrc) {
        // a URL for the real resource
        URL url = null;
        
        // first locate a resource with a name matching the class name
        String cName = cls.getName();
        // For com.x.Foo and "a.txt" this gives "Foo-a.txt". A nested class keeps its "$", as in
        // "Outer$Inner-a.txt".
        String rName = cName.substring(cName.lastIndexOf('.')+1) + "-" + rsrc;
        url = cls.getResource(rName);
        if(url == null){
            // No resource found with class name as a prefix so now
            // try looking for the unprefixed resource name
            url = cls.getResource(rsrc);
        }
        
        // Requires the class to have a Package; getPackage() can return null.
        CMLogger.logDebug("findResource: '"+rName+"' in "+cls.getPackage().getName());
        
        // didn't find it via the classloader? try the paths
        if (url == null) {
            // Paths are tried in insertion order. Within a path, the class-prefixed file wins over
            // the plain one, and the first hit returns.
            for (Iterator pathIt = _paths.iterator() ; pathIt.hasNext() ;) {
                File base = (File)pathIt.next();
                // interleave slashes with package levels
                String pkgName = cls.getPackage().getName();
                pkgName = pkgName.replace('.', File.separatorChar);
                // look right in the package (real resource)
                File pkgDir = FileUtils.getChild(base, pkgName);
                File classFile = FileUtils.getChild(pkgDir, rName);
                File pkgFile = FileUtils.getChild(pkgDir, rsrc);
                
                try {
                    CMLogger.logDebug("    "+classFile);
                    CMLogger.logDebug("    "+pkgFile);
                    if (classFile.exists()) return classFile.toURL();
                    if (pkgFile.exists()) return pkgFile.toURL();
                } catch (MalformedURLException e) {}
            }
        }
        
        // The fallback searches the declaring (outer) class first, then the superclass. Object
        // itself is never searched. A superclass miss returns null.
        if (url == null && cls != Object.class) {
            Class nextCls = cls.getDeclaringClass();
            if (nextCls != null) {
                url = _findClass(nextCls, rsrc);
                if (url != null) return url;
            }
            
            nextCls = cls.getSuperclass();
            if (nextCls != null && nextCls != Object.class)
                return _findClass(nextCls, rsrc);
        }

        return url;
    }
    
    private static void _list(Collection c, Class cls) {
        String clsName = cls.getName();
        clsName = clsName.substring(clsName.lastIndexOf('.')+1);
        
        CMLogger.logDebug("list resources: "+cls.getName());
        
        // look in the various paths
        for (Iterator pathIt = _paths.iterator() ; pathIt.hasNext() ;) {
            File base = (File)pathIt.next();
            // interleave slashes with package levels
            String pkgName = cls.getPackage().getName();
            pkgName = pkgName.replace('.', File.separatorChar);
            // look right in the package (real resource)
            File pkgDir = FileUtils.getChild(base, pkgName);
                
            File[] files = pkgDir.listFiles();
            CMLogger.logDebug("    looking in: "+pkgDir);
            // listFiles returns null when the directory is missing or unreadable.
            if (files == null) continue;
            for (int i = 0 ; i < files.length ; i++) {
                String fileName = files[i].getName();
                // A limit of 2 splits only at the first '-', so "Foo-bar-baz.txt" gives "Foo" and
                // "bar-baz.txt". Files prefixed for other classes are skipped. Directories are
                // listed too.
                String[] parts = fileName.split("-", 2);
                if (parts.length == 1) {
                    CMLogger.logDebug("    found: "+fileName);
                    c.add(fileName);
                } else if (parts[0].equals(clsName)) {
                    CMLogger.logDebug("    found: "+parts[1]);
                    c.add(parts[1]);
                }
            }
        }
        
        if (cls != Object.class) {
            Class nextCls = cls.getDeclaringClass();
            if (nextCls != null) {
                _list(c, nextCls);
            }
            
            nextCls = cls.getSuperclass();
            if (nextCls != null && nextCls != Object.class)
                _list(c, nextCls);
        }
    }
}
