/*
 * Holds a version number and a list of pages.
 */
package com.teltavex.parser;

import java.util.List;

public class PagesData {
  public double version;
  public List<Page> pages;
}
