/*
 * Checks the bundle wrapper's answers from TestBundle and its German variant. It also checks the
 * fallback to the part of a key after the underscore when a key, an array or the whole bundle is
 * missing.
 */
package ru.g4.utils.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ResourceBundleUtilsTest {

	private static final String BUNDLE = "ru.g4.utils.resources.TestBundle";

	@Test
	public void answersFromTheBundleAndFallsBackToTheKeyTail() {
		// With English as the default locale, a lookup for English falls back to the base bundle
		// and never to TestBundle_de, whatever the machine's locale.
		Locale.setDefault(Locale.ENGLISH);
		ResourceBundleUtils.setLocale(Locale.ENGLISH);
		IResourceBundleWrapper wrapper = new ResourceBundleHandlerWrapper(BUNDLE);
		assertEquals("Открыть", wrapper.getString("Menu_Open"));
		assertEquals("Открыть", wrapper.getObject("Menu_Open"));
		assertEquals("Привет, Иван!", wrapper.getStringFormat("Menu_Greeting", "Иван"));
		assertArrayEquals(new String[] { "a", "b" }, wrapper.getStringArray("Menu_Items"));

		assertEquals("Missing", wrapper.getString("Menu_Missing"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) wrapper.getObject("Menu_Items"));
		// A string value asked for as an array gives the key's tail, Open, not the value.
		assertArrayEquals(new String[] { "Open" }, wrapper.getStringArray("Menu_Open"));
		IResourceBundleWrapper missing = new ResourceBundleHandlerWrapper("ru.g4.utils.resources.NoSuchBundle");
		assertEquals("Close", missing.getString("Menu_Close"));
		// A key with no underscore comes back whole.
		assertEquals("plain", missing.getString("plain"));

		ResourceBundleUtils.setLocale("de");
		assertEquals("Öffnen", new ResourceBundleHandlerWrapper(BUNDLE).getString("Menu_Open"));
		ResourceBundleUtils.setLocale(Locale.ENGLISH);
		assertEquals("Открыть", new ResourceBundleHandlerWrapper(BUNDLE).getString("Menu_Open"));
	}
}
