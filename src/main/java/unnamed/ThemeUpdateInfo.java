/*
 * Result of parsing the update file: version numbers, localized title and summary, optional flags
 * and recommendation.
 */
package unnamed;

public class ThemeUpdateInfo {
    public int version;
    public int forceVersion;
    /** 本次更新的标题 */
    public String title;
    /** 本次更新的描述 */
    public String summary;

    public EntranceFlags flags;
    public RecommendedApp recommendation;
}
