package ru.g4.utils.resources;

import java.util.ListResourceBundle;

/** Немецкий вариант набора ресурсов для теста. */
public class TestBundle_de extends ListResourceBundle {
	@Override
	protected Object[][] getContents() {
		// Only Menu_Open is translated; other keys come from TestBundle.
		return new Object[][] { { "Menu_Open", "Öffnen" } };
	}
}
