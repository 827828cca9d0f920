/*
 * Declares an empty class in the ui package with no members.
 */
package org.brameria.clockwidget.ui;

public class MainActivity {}
