/*
 * Checks SponsorSettings against the static fields of Settings, which SetEnabledSponsors and
 * SetKeys write and IsSponsorEnabled reads. Because those fields are shared by every test in the
 * JVM, each test first calls the setter it depends on instead of relying on test order.
 */
package com.elvadex.colorrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mediation.sdk.Settings;
import org.junit.Test;

public class SponsorSettingsTest {

    @Test
    public void enabledSponsorsAnswerAsSet() {
        SponsorSettings.SetEnabledSponsors();
        assertTrue(SponsorSettings.IsSponsorEnabled("AdMob"));
        assertFalse(SponsorSettings.IsSponsorEnabled("Appodeal"));
        assertFalse(SponsorSettings.IsSponsorEnabled("KiipMe"));
    }

    @Test
    public void keysFillAndOverwriteIds() {
        // Both ids are seeded with values SetKeys must replace, so the asserts show it writes over
        // a set value and a null alike.
        Settings.AdMob_AppId = "set elsewhere";
        Settings.Appodeal_AppId = null;
        SponsorSettings.SetKeys();
        assertEquals("YOUR_ADMOB_APP_ID", Settings.AdMob_AppId);
        assertEquals("", Settings.Appodeal_AppId);
        assertEquals("DefaultRewardedVideo", Settings.IronSourse_Rewarded);
    }

    @Test
    public void flagIsReadAtCallTime() {
        SponsorSettings.SetEnabledSponsors();
        // The flag is changed after the setter has run, so a false answer shows that
        // IsSponsorEnabled reads the Settings field on each call.
        Settings.Vungle_Work = false;
        assertFalse(SponsorSettings.IsSponsorEnabled("Vungle"));
    }

    @Test
    public void nameWithNoCaseReadsAsEnabled() {
        SponsorSettings.SetEnabledSponsors();
        // Appodeal's flag is false, but a wrong case is no case.
        assertTrue(SponsorSettings.IsSponsorEnabled("appodeal"));
    }

    @Test(expected = NullPointerException.class)
    public void nullNameThrows() {
        SponsorSettings.IsSponsorEnabled(null);
    }
}
