package com.quabelix;

import static org.junit.Assert.assertEquals;

import androidkeystore.AndroidKeyStoreProvider;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.security.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsVerifiedBootTest {

    @After
    public void removeKeyStore() {
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void answersTheJsCallWithTheAttestedVerifiedBootState() {
        Security.addProvider(new AndroidKeyStoreProvider(2));
        assertEquals("Unverified", verifiedBootStateFromJs());
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider(1));
        assertEquals("SelfSigned", verifiedBootStateFromJs());
    }

    @Test
    public void answersUnknownWithoutAndroidKeyStore() {
        assertEquals("Unknown", verifiedBootStateFromJs());
    }

    private static Object verifiedBootStateFromJs() {
        Object[][] answer = new Object[1][];
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new MainPackage().createNativeModules(context)) {
            if (module instanceof SecureFlagModule) {
                ((SecureFlagModule) module).getVerifiedBootState(new PromiseImpl(args -> answer[0] = args, null));
            }
        }
        return answer[0][0];
    }
}
