/*
 * Supplies the base strings for the bundle test, with one MessageFormat pattern and one
 * string-array value.
 */
package ru.g4.utils.resources;

import java.util.ListResourceBundle;

/** Набор ресурсов для теста. */
public class TestBundle extends ListResourceBundle {
	@Override
	protected Object[][] getContents() {
		return new Object[][] {
				{ "Menu_Open", "Открыть" },
				{ "Menu_Greeting", "Привет, {0}!" },
				{ "Menu_Items", new String[] { "a", "b" } } };
	}
}
