/*
 * Holds one mutable static guide flag, initially true.
 */
package com.mellelia.lods.en.utils;

public class LDGuideStatus {

  public static boolean showGuide = true;
  
  
}
