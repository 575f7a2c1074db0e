/*
 * Drives MainActivity against Robolectric's Wi-Fi manager. A test may first register a network as
 * the current connection, then starts the activity with or without host and port extras. It checks
 * the stored WifiConfiguration, the WifiDAO flag and configuration, the status text and the
 * Toasts. Button tests force SDK_INT to 22 only for the click, and restoreSdk puts the real value
 * back after every test.
 */
package br.com.rallaro.guto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import br.com.rallaro.guto.controller.activity.MainActivity;
import br.com.rallaro.guto.controller.proxysetter.ProxyChangeExecutor;
import br.com.rallaro.guto.model.dao.WifiDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The proxy reset from the button and the proxy change from the start Intent. */
@RunWith(RobolectricTestRunner.class)
public class WifiProxyTest
{

    /**
     * Read once per test instance, before any test changes SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private WifiManager wifi;
    private MainActivity activity;

    @Before
    public void setUp()
    {
        // AsyncTask work runs inline, so a click or a start has finished once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void restoreSdk()
    {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private int connect()
    {
        // Adds one configured network and points the connection info at its id, which is the match
        // ConfUtils.getCurrentWifiConfiguration looks for. Returns that id.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"home\"";
        int id = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);
        return id;
    }

    private void start(Intent intent)
    {
        // The Intent's extras decide whether onCreate starts a proxy change.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOnSdk22()
    {
        // Set after start, so onCreate runs on the real SDK level and only the reset sees 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        activity.findViewById(R.id.button_proxy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status()
    {
        return ((TextView) activity.findViewById(R.id.text_status)).getText().toString();
    }

    @Test
    public void resetOnLollipopSetsStaticAndReportsEachRun()
    {
        int id = connect();
        start(new Intent());

        clickOnSdk22();
        WifiConfiguration stored = wifi.getConfiguredNetworks().get(0);
        // The reset is expected to set the network's proxy settings to STATIC and to save the
        // configuration.
        assertEquals(IpConfiguration.ProxySettings.STATIC, stored.getProxySettings());
        assertTrue(shadowOf(wifi).wasConfigurationSaved());
        assertTrue(WifiDAO.isStatusProxy(activity));
        assertEquals("Proxy changed", status());
        // The stored configuration is expected to be the connected network's.
        assertEquals(id, WifiDAO.getConfig(activity).networkId);
        assertEquals("\"home\"", WifiDAO.getConfig(activity).SSID);

        // A second successful run reports success again.
        clickOnSdk22();
        assertTrue(WifiDAO.isStatusProxy(activity));
        assertEquals("Proxy changed", status());
    }

    @Test
    public void resetWithoutNetworkReportsNoConnection()
    {
        start(new Intent());

        // With no connected network there is nothing to change, so a connection error is expected
        // and nothing is stored.
        clickOnSdk22();
        assertEquals(activity.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(WifiDAO.isStatusProxy(activity));
        assertNull(WifiDAO.getConfig(activity));
    }

    @Test
    public void startIntentSetsProxy()
    {
        connect();
        start(new Intent().putExtra("host", "proxy.lan").putExtra("port", "8080"));

        WifiConfiguration stored = wifi.getConfiguredNetworks().get(0);
        assertEquals("proxy.lan", stored.getHttpProxy().getHost());
        // The port extra "8080" is parsed into the integer port.
        assertEquals(8080, stored.getHttpProxy().getPort());
        assertTrue(WifiDAO.isStatusProxy(activity));
        assertEquals("Proxy changed", status());

        // Connected again after the change, the executor stops listening.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Checked on the application, since that is the context the executor unregisters from.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof ProxyChangeExecutor));
    }

    @Test
    public void startIntentWithBadPortChangesNothing()
    {
        connect();
        // The flag is set to true first, so a failure that clears it shows up.
        WifiDAO.save(RuntimeEnvironment.getApplication(), true);
        start(new Intent().putExtra("host", "proxy.lan").putExtra("port", "http"));

        // The port "http" makes Integer.parseInt throw, so the proxy settings keep their
        // UNASSIGNED default and the status reads not changed.
        assertEquals(IpConfiguration.ProxySettings.UNASSIGNED, wifi.getConfiguredNetworks().get(0).getProxySettings());
        assertFalse(WifiDAO.isStatusProxy(activity));
        assertEquals("Proxy not changed", status());
    }
}
