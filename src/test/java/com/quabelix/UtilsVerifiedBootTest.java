package com.quabelix;

import static org.junit.Assert.assertEquals;

import androidkeystore.AndroidKeyStoreProvider;

import java.security.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsVerifiedBootTest {

    @After
    public void removeKeyStore() {
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void readsVerifiedBootStateFromTheAttestationCertificate() {
        Security.addProvider(new AndroidKeyStoreProvider(2));
        assertEquals("Unverified", UtilsVerifiedBoot.generateKeyAndGetVerifiedBootState());
    }

    @Test
    public void answersUnknownWithoutAndroidKeyStore() {
        assertEquals("Unknown", UtilsVerifiedBoot.generateKeyAndGetVerifiedBootState());
    }
}
