/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package org.brameria.clockwidget.service;

public class WidgetUpdateService {}
