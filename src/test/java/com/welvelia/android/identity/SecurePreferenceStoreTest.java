package com.welvelia.android.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvelia.android.applicationmanager.storage.ContextBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A secure value is read back only on the device and for the user that wrote it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurePreferenceStoreTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private void setDeviceId(String id) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    @Before
    public void setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("208100123456789");
        DeviceIdentity.clearIdentity(context);
        setDeviceId("351234567890123");
    }

    @Test
    public void aValueIsKeptOnlyForTheDeviceThatWroteIt() {
        ContextBase store = new ContextBase(context);
        store.putValue("login", "0612345678");
        assertEquals("0612345678", new ContextBase(context).getValue("login"));
        // neither the name nor the value is stored in clear
        assertEquals(false, context.getSharedPreferences("com.welvelia.android.applicationmanager", 0)
                .getAll().toString().contains("0612345678"));
        assertNull(store.getValue("never-written"));

        // another device: the value is not given
        DeviceIdentity.clearIdentity(context);
        setDeviceId("359999999999999");
        assertNull(store.getValue("login"));
        DeviceIdentity.clearIdentity(context);
        setDeviceId("351234567890123");
        assertEquals("0612345678", store.getValue("login"));

        // a spoofed identity (stored DID differs from the phone's) discards the entry for good
        DeviceIdentity.clearIdentity(context);
        EncryptedPrefs.writeValue(context, "device", "DID", "351234567890123");
        setDeviceId("350000000000000");
        assertNull(store.getValue("login"));
        DeviceIdentity.clearIdentity(context);
        setDeviceId("351234567890123");
        assertNull(store.getValue("login"));
    }

    @Test
    public void aDeviceIdThatChangedUnderAStoredOneIsRefusedAndWiped() throws Exception {
        assertEquals("351234567890123", DeviceIdentity.getDeviceId(context));

        // a new process finds the stored DID, but the phone now reports another one
        DeviceIdentity.clearIdentity(context);
        EncryptedPrefs.writeValue(context, "device", "DID", "351234567890123");
        setDeviceId("350000000000000");
        try {
            DeviceIdentity.getDeviceId(context);
            fail("spoofed DID accepted");
        } catch (IdentityException expected) {
        }
        assertNull(EncryptedPrefs.readValue(context, "device", "DID"));
        // with nothing stored any more, the current DID becomes the device ID
        assertEquals("350000000000000", DeviceIdentity.getDeviceId(context));
    }
}
