/*
 * Maps a network type string to its adapter's package and, separately, to the adapter's fully
 * qualified class name. Both methods return an empty string for an unrecognized type. As with any
 * switch on a String, a null argument throws NullPointerException.
 */
package mediation;

public class AdapterMapper {

    public  static String getAdapterPackage(String adapterType) {
        // Three type strings share one package; getAdapterClassName still tells them apart.
        switch (adapterType) {
            case "admob":
            case "admanager":
            case "admobdf":
                return "com.fendabex.adiscope.adapter.admob";
            case "pangle":
                return "com.fendabex.adiscope.adapter.pangle";
            case "max":
                return "com.fendabex.adiscope.adapter.max";
            case "chartboost":
                return "com.fendabex.adiscope.adapter.chartboost";
            case "vungle":
                return "com.fendabex.adiscope.adapter.vungle";
            case "applovin":
                return "com.fendabex.adiscope.adapter.applovin";
            case "fan":
                return "com.fendabex.adiscope.adapter.fan";
            case "mobvista":
                return "com.fendabex.adiscope.adapter.mobvista";
            case "unityads":
                return "com.fendabex.adiscope.adapter.unityads";
        }
        // An empty string signals an unknown type, so callers must check for it.
        return "";
    }
    public static String getAdapterClassName(String adapterType) {
        // Two type strings map to the same adapter class, while admanager gets its own class
        // inside that shared package.
        switch (adapterType) {
            case "admob":
            case "admobdf":
                return "com.fendabex.adiscope.adapter.admob.AdMobAdapter";
            case "max":
                return "com.fendabex.adiscope.adapter.max.MaxAdapter";
            case "pangle":
                return "com.fendabex.adiscope.adapter.pangle.PangleAdapter";
            case "admanager":
                return "com.fendabex.adiscope.adapter.admob.AdmanagerAdapter";
            case "chartboost":
                return "com.fendabex.adiscope.adapter.chartboost.ChartboostAdapter";
            case "vungle":
                return "com.fendabex.adiscope.adapter.vungle.VungleAdapter";
            case "applovin":
                return "com.fendabex.adiscope.adapter.applovin.AppLovinAdapter";
            case "fan":
                return "com.fendabex.adiscope.adapter.fan.FanAdapter";
            case "mobvista":
                return "com.fendabex.adiscope.adapter.mobvista.MobVistaAdapter";
            case "unityads":
                return "com.fendabex.adiscope.adapter.unityads.UnityAdsAdapter";
        }
        return "";
    }



}
