/*
 * Plain data holder; every field is public and null until set.
 */
package unnamed;

/**
 * The app that the update file recommends, shown as the card in the theme list.
 */
public class RecommendedApp {
    public String packageName;
    public String title;
    public String summary;
    public String iconUrl;
    public String bannerUrl;
    public String url;
    public String buttonText;
}
