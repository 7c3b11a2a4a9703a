/*
 * Provides debug-gated logging entry points. Every method first asks LDGlobals.isDebugMode(), so
 * its behaviour follows the app mode resolved there, and in RELEASE each one returns at once. In
 * debug mode, the Object overloads look up the simple class name of a non-null msg. The JsonNode
 * overload serializes the node with Jackson's default pretty printer, and its only output is a
 * failure printed to System.err. The d(Object, String) overload walks a long response in slices of
 * at most 1000 characters. The String-msg overloads call isDebugMode() and read none of their
 * arguments. Java picks those String overloads whenever msg is statically a String.
 */
package com.mellelia.lods.en.utils;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class LDLog
{
  // 1 回のログ出力の最大文字数
  final static private int MAX_SINGLE_LOG_SIZE = 1000;

  static public void v(Object msg, String tag)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }

  static public void d(Object msg, JsonNode jn)
  {
    if (LDGlobals.isDebugMode())
    {
      try
      {
        // Write json to string.
        ObjectMapper mapper = new ObjectMapper();
        // Any Jackson serialization exception is caught here and printed to System.err instead of
        // propagating to the caller.
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jn);
      }
      catch (Exception e)
      {
        System.err.println(e);
      }
    }
  }
  
  /**
   * Reached only when msg's static type is not String, because d(String, String) below is more
   * specific for String arguments. res must be non-null, since its length is read first.
   */
  static public void d(Object msg, String res)
  {
    if (LDGlobals.isDebugMode()){
      // 最大文字数ごとに分割する
      int logLen = res.length();
      if (logLen > LDLog.MAX_SINGLE_LOG_SIZE) {
        int offset = 0;
        int end = LDLog.MAX_SINGLE_LOG_SIZE;
        while (logLen > offset) {
          if (offset == 0 && msg != null) {
            msg.getClass().getSimpleName();
          }
          res.substring(offset, end);
          // Slices advance 1000 characters at a time, with a shorter final slice. For length 2500
          // the ranges are 0-1000, 1000-2000 and 2000-2500, after which offset equals logLen and
          // the loop stops. A length of exactly 1000 takes the else branch instead.
          int strLen = Math.min(logLen - end, LDLog.MAX_SINGLE_LOG_SIZE);
          offset = end;
          end += strLen;
        }
      } else if (msg != null) {
        msg.getClass().getSimpleName();
      }
    }
  }
  
  static public void i(Object msg, String tag)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }

  static public void w(Object msg, String tag)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }

  static public void w(Object msg, Throwable tr)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }
  
  static public void e(Object msg, String tag)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }
  
  static public void e(Object msg, String tag, Throwable tr)
  {
    if (LDGlobals.isDebugMode())
    {
      if (msg != null)
      {
        msg.getClass().getSimpleName();
      }
    }
  }
  
  /**
   * Chosen over the Object overloads for String messages; it only calls isDebugMode() and discards
   * the result.
   */
  static public void v(String msg, String tag)
  {
    LDGlobals.isDebugMode();
  }

  static public void d(String msg, String tag)
  {
    LDGlobals.isDebugMode();
  }
  
  static public void i(String msg, String tag)
  {
    LDGlobals.isDebugMode();
  }

  static public void w(String msg, String tag)
  {
    LDGlobals.isDebugMode();
  }
  
  static public void e(String msg, String tag)
  {
    LDGlobals.isDebugMode();
  }
  
  static public void e(String msg, String tag, Throwable tr)
  {
    LDGlobals.isDebugMode();
  }
}
