package com.elvadex.colorrun;

import com.mediation.sdk.Settings;

/** Calls SponsorSettings the way the game does and prints what it then answers. */
public class Example {
    public static void main(String[] args) {
        SponsorSettings.SetEnabledSponsors();
        SponsorSettings.SetKeys();
        for (String name : new String[] {"AdMob", "Appodeal", "admob", "KiipMe", "NewSponsor"}) {
            System.out.println(name + " enabled: " + SponsorSettings.IsSponsorEnabled(name));
        }
        System.out.println("AdMob app id: " + Settings.AdMob_AppId);
    }
}
