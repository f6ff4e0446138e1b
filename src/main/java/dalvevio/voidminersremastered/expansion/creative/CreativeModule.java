package dalvevio.voidminersremastered.expansion.creative;

import java.util.function.BiConsumer;

import dalvevio.voidminersremastered.expansion.ExpansionModule;

/**
 * Creative sub-tabs por categoría, con Fractal.
 *
 * <p>Solo implementa {@code commonSetup} (registro de sub-tabs) y {@code addTranslations}
 * (nombres de las categorías).
 */
public class CreativeModule implements ExpansionModule {

	@Override
	public String id() {
		return "creative";
	}

	@Override
	public void commonSetup() {
		// registro de sub-tabs (Fractal)
		FractalSubTabs.register();
	}

	@Override
	public void addTranslations(String lang, BiConsumer<String, String> add) {
		// Only the exact code "es" gets the Spanish names. Every other language, including
		// regional codes such as "es_es", gets English.
		boolean es = lang.equals("es");
		for (CreativeCategory category : CreativeCategory.values()) {
			add.accept(category.langKey(), es ? category.nameEs : category.nameEn);
		}
	}
}
