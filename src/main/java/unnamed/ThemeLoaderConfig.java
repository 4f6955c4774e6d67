package unnamed;

/**
 * The configuration a ThemeContent was loaded with. It carries no settings yet.
 */
public class ThemeLoaderConfig {
}
