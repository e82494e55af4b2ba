/*
 * Plain holder for one recommended app's title, icon, intro and store links.
 */
package tw.com.renberio.dicchinese;

public class RecommendAppItem {
    String appTitle;
    String appSmallPiclUrl;
    String appIntroUrl;
    String appStoreRetailUrl;
    String appStoreTrialUrl;
}
