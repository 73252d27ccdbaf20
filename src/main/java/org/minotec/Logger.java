/*
 * Static logging facade that forwards each call to one ILogger set through install, and drops
 * messages while none is set. The delegate field is volatile, so an install on one thread is seen
 * by callers on other threads. Each method reads the field once into a local, so a concurrent
 * install of null between the check and the call cannot cause a NullPointerException.
 * ExceptionToString does not use the delegate and formats a throwable for any of these calls.
 */
package org.minotec;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
/**
 * Builds "msg:… localized message:… stack trace:…" from the printed stack trace; if formatting
 * throws, it falls back to the throwable's own toString.
 */
public static String ExceptionToString(Throwable ex)
{   try{   StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String sStackTrace = sw.toString();  // stack trace as a string
        sw.close();
        pw.close();
        return (new StringBuilder()).append("msg:").append(ex.getMessage()).append(" localized message:").append(ex.getLocalizedMessage()).append(" stack trace:").append(sStackTrace).toString();
    } catch(Throwable err)
    {   return ex.toString();
    }
}

public static void Log(String s, int severity)
{   ILogger current = delegate;
    if(current != null)
    {   current.log(s, severity);
    }
}

public static void LogD(String s, String s1)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogD(s, s1);
    }
}

public static void LogD(String s)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogD(s);
    }
}

public static void LogE(String tag, String message)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogE(tag, message);
    }
}

public static void LogE(String s, Throwable e)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogE(s, e);
    }
}

public static void LogE(String s, String s1, Throwable throwable)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogE(s, s1, throwable);
    }
}

public static void LogE(String s)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogE(s);
    }
}

public static void LogI(String s, String s1)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogI(s, s1);
    }
}

public static void LogI(String s)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogI(s);
    }
}

public static void LogW(String s, String s1)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogW(s, s1);
    }
}

public static void LogW(String s)
{   ILogger current = delegate;
    if(current != null)
    {   current.LogW(s);
    }
}

/**
 * Passing null turns logging off again.
 */
public static void install(ILogger delegate1)
{   delegate = delegate1;
}

private static volatile ILogger delegate = null;
}
