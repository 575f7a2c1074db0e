/*
 * Round-trips the network configuration and both status flags through WifiDAO and checks that
 * clear resets them. It also checks that the app's Log stays silent until an activity has started.
 */
package br.com.rallaro.guto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import br.com.rallaro.guto.controller.activity.MainActivity;
import br.com.rallaro.guto.model.dao.WifiDAO;
import br.com.rallaro.guto.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The stored state, and the app's Log once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class WifiDAOTest
{

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesConfigurationResultAndCertificateUntilCleared()
    {
        // Robolectric gives each test fresh app storage, so both flags begin false.
        assertFalse(WifiDAO.isStatusProxy(context));
        assertFalse(WifiDAO.isStatusCert(context));

        WifiConfiguration config = new WifiConfiguration();
        // The SSID keeps its quotes and must come back unchanged.
        config.SSID = "\"office\"";
        config.networkId = 7;
        WifiDAO.save(context, config);
        WifiDAO.save(context, true);
        WifiDAO.saveStatusCert(context, true);

        assertEquals("\"office\"", WifiDAO.getConfig(context).SSID);
        assertEquals(7, WifiDAO.getConfig(context).networkId);
        assertTrue(WifiDAO.isStatusProxy(context));
        assertTrue(WifiDAO.isStatusCert(context));

        WifiDAO.clear(context);
        assertNull(WifiDAO.getConfig(context));
        assertFalse(WifiDAO.isStatusProxy(context));
        assertFalse(WifiDAO.isStatusCert(context));

        // The cast selects the WifiConfiguration overload, and saving null is expected to leave no
        // stored configuration.
        WifiDAO.save(context, (WifiConfiguration) null);
        assertNull(WifiDAO.getConfig(context));
    }

    @Test
    public void logWritesOnceTheAppStarted()
    {
        Log.initLog(false, "PROXY");
        Log.debug("before", WifiDAOTest.class, "method");
        assertTrue(ShadowLog.getLogsForTag("PROXY").isEmpty());

        // Starting an activity runs AbstractCompatActivity.onCreate, which turns logging on with
        // the tag PROXY.
        Robolectric.setupActivity(MainActivity.class);
        Log.debug("message", WifiDAOTest.class, "method");

        // Messages take the form [SimpleClassName.method] text. Index 0 holds this message because
        // the earlier call wrote nothing.
        assertEquals("[WifiDAOTest.method] message", ShadowLog.getLogsForTag("PROXY").get(0).msg);
    }
}
