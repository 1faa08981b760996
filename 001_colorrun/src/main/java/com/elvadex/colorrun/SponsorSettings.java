/*
 * Sets up the shared static Settings of the mediation SDK for this app. SetEnabledSponsors turns
 * each ad network on or off, SetKeys writes each network's IDs, and IsSponsorEnabled reads one
 * network's switch back by name. All state lives in Settings' static fields, so these methods only
 * assign or read those globals and keep nothing of their own. IsSponsorEnabled returns whatever
 * flag was written last, so its answers match the table below only after SetEnabledSponsors has
 * run and nothing else has changed the flags since.
 */
package com.elvadex.colorrun;

import com.mediation.sdk.Settings;

public class SponsorSettings {

    /**
     * Assigns all eighteen flags, nine true and nine false, and overwrites any earlier values, so
     * calling it again resets every network to this table.
     */
    public static void SetEnabledSponsors(){

        Settings.AdMob_Work = true;
        Settings.Appnext_Work = false;
        Settings.Appodeal_Work = false;
        Settings.AdColony_Work = true;
        Settings.AppBrain_Work = true;
        Settings.Applovin_Work = false;
        Settings.ChartBoost_Work = true;
        Settings.Fyber_Work = false;
        Settings.RevMob_Work = false;
        Settings.StartApp_Work  = true;
        Settings.UnityAds_Work = true;
        Settings.Vungle_Work = true;
        Settings.AppMediation_Work = false;
        Settings.IronSourse_Work = true;
        Settings.SMAATO_Work = false;
        Settings.MoPub_Work = true;
        Settings.Tapjoy_Work = false;
        Settings.KiipMe_Work = false;
    }


    /**
     * Uses a string switch, which compares with equals, so the match is exact and case-sensitive.
     * After SetEnabledSponsors, "Fyber" gives false and "MoPub" gives true, while "mopub" falls to
     * the default. A null argument throws NullPointerException from the switch instead of
     * returning.
     */
    public static boolean IsSponsorEnabled(String sponsor_name){
        boolean is_enabled = true;
        switch (sponsor_name){
            case "Appnext"      : is_enabled = Settings.Appnext_Work; break;
            case "AppBrain"     : is_enabled = Settings.AppBrain_Work; break;
            case "Appodeal"     : is_enabled = Settings.Appodeal_Work; break;
            case "MoPub"        : is_enabled = Settings.MoPub_Work; break;
            case "AdColony"     : is_enabled = Settings.AdColony_Work; break;
            case "Vungle"       : is_enabled = Settings.Vungle_Work; break;
            case "StartApp"     : is_enabled = Settings.StartApp_Work; break;
            case "RevMob"       : is_enabled = Settings.RevMob_Work; break;
            case "Fyber"        : is_enabled = Settings.Fyber_Work; break;
            case "AdMob"        : is_enabled = Settings.AdMob_Work; break;
            case "ChartBoost"   : is_enabled = Settings.ChartBoost_Work; break;
            case "UnityAds"     : is_enabled = Settings.UnityAds_Work; break;
            case "Applovin"     : is_enabled = Settings.Applovin_Work; break;
            case "AppMediation" : is_enabled = Settings.AppMediation_Work; break;
            case "IronSourse"   : is_enabled = Settings.IronSourse_Work; break;
            case "SMAATO"       : is_enabled = Settings.SMAATO_Work; break;
            case "Tapjoy"       : is_enabled = Settings.Tapjoy_Work; break;
            case "KiipMe"       : is_enabled = Settings.KiipMe_Work; break;

            // Unlisted names count as enabled rather than disabled.
            default: is_enabled = true;
        }
        // Each case sets is_enabled before its break, so the initial true only matters if the
        // default branch is removed.
        return is_enabled;

    }


    /**
     * Only assigns ID fields and never reads the enable flags. Running it before or after
     * SetEnabledSponsors gives the same result for both methods, and a disabled network's IDs are
     * still written here.
     */
    public static void SetKeys(){
        Settings.Appodeal_AppId = "";


        Settings.Applovin_AppId = "";

        Settings.Appnext_Interstitial = "";
        Settings.Appnext_Rewarded = "";
        Settings.Appnext_Video = "";

        Settings.AdMob_AppId = "YOUR_ADMOB_APP_ID";
        Settings.AdMob_Banner = "YOUR_ADMOB_BANNER_ID";
        Settings.AdMob_Interstitial = "YOUR_ADMOB_INTERSTITIAL_ID";
        Settings.AdMob_Rewarded = "YOUR_ADMOB_REWARDED_ID";

        Settings.AdColony_AppId = "YOUR_ADCOLONY_APP_ID";
        Settings.AdColony_Interstitial = "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
        Settings.AdColony_Rewarded = "YOUR_ADCOLONY_REWARDED_ZONE_ID";

        Settings.Vungle_AppId = "YOUR_VUNGLE_APP_ID";
        Settings.Vungle_Interstitial = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID";
        Settings.Vungle_Rewarded = "YOUR_VUNGLE_REWARDED_PLACEMENT_ID";

        Settings.StartApp_AppId = "YOUR_STARTAPP_APP_ID";

        Settings.RevMob_AppId = "";
        Settings.Fyber_AppId = "";
        Settings.Fyber_SecretToken = "";


        Settings.ChartBoost_AppId = "YOUR_CHARTBOOST_APP_ID";
        Settings.ChartBoost_Signature = "YOUR_CHARTBOOST_APP_SIGNATURE";

        Settings.UnityAds_AppId = "YOUR_UNITYADS_GAME_ID";

        Settings.AppMediation_AppId ="";

        // The app key and the two placement names are separate fields, so changing the key leaves
        // the placement values as set on the next two lines.
        Settings.IronSourse_AppId ="YOUR_IRONSOURCE_APP_KEY";
        Settings.IronSourse_Interstitial = "DefaultInterstitial";
        Settings.IronSourse_Rewarded = "DefaultRewardedVideo";

        Settings.SMAATO_publisherid = "";
        Settings.SMAATO_InterstetialSpaceId = "";
        Settings.SMAATO_Rewarded = "";
        Settings.SMAATO_BannerSpaceId = "";

        Settings.MoPub_ID = "YOUR_MOPUB_AD_UNIT_ID";
        Settings.MoPub_Interstitial = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
        Settings.MoPub_Rewarded = "YOUR_MOPUB_REWARDED_AD_UNIT_ID";


        Settings.Tapjoy_AppId ="";
        Settings.Tapjoy_Interstitial ="";
        Settings.Tapjoy_Rewarded ="";

        Settings.KiipMe_AppKey = "";
        Settings.KiipMe_AppSecret ="";
        Settings.KiipMe_Interstitial ="";
        Settings.KiipMe_Rewarded="";

    }


}
