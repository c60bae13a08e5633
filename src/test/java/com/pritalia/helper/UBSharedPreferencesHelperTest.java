/*
 * Exercises UBSharedPreferencesHelper's static selfie settings against Robolectric's per-test
 * preferences. The first test shows that the do-not-remind flag and the participation flag are
 * kept under separate keys. The second shows that an image Uri is absent at first and reads back
 * equal once it has been stored.
 */
package com.pritalia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UBSharedPreferencesHelperTest {

    @Test
    public void selfieSettingsAreKeptApart() {
        // With nothing stored, reminding is on by default.
        assertTrue(UBSharedPreferencesHelper.doRemindMeSelfie());
        UBSharedPreferencesHelper.setSelfieDoNotRemindMe();
        // Turning the reminder off does not count as taking part.
        assertFalse(UBSharedPreferencesHelper.hasParticiptedSelfie());
        UBSharedPreferencesHelper.setSelfieParticipation();
        assertTrue(UBSharedPreferencesHelper.hasParticiptedSelfie());
        assertFalse(UBSharedPreferencesHelper.doRemindMeSelfie());
    }

    @Test
    public void selfieImageUriReadsBackAsStored() {
        // No Uri has been stored yet, so the getter returns null rather than an empty Uri.
        assertNull(UBSharedPreferencesHelper.getSelfieImageUri());
        Uri picture = Uri.parse("file:///data/selfie.jpg");
        UBSharedPreferencesHelper.setSelfieImageUri(picture);
        assertEquals(picture, UBSharedPreferencesHelper.getSelfieImageUri());
    }
}
