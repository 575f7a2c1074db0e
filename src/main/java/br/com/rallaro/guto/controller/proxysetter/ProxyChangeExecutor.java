/*
 * Writes the HTTP proxy of the currently connected configured network. Host and port extras build
 * a direct proxy, a missing host clears it, and the network is then updated and saved. As a
 * broadcast receiver it relays each connectivity change to ProxyChangeAsync. It unregisters itself
 * once a change has been applied and the device is connected again.
 */
package br.com.rallaro.guto.controller.proxysetter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import br.com.rallaro.guto.controller.helper.ConfUtils;
import br.com.rallaro.guto.util.Util;

/**
 * Sets or clears the current Wi-Fi network's HTTP proxy from the extras "host" and "port", and
 * reports connectivity changes to ProxyChangeAsync until the network is back after the change.
 */
public class ProxyChangeExecutor
        extends BroadcastReceiver
{

    private final Context context;
    private final ProxyChangeAsync async;
    /**
     * Volatile, so a value set by executeChange is seen by onReceive even when the two run on
     * different threads.
     */
    private volatile boolean applied;


    public ProxyChangeExecutor(Context context, ProxyChangeAsync async)
    {
        // Application context: the receiver must be registered on it for the unregister in
        // onReceive to match.
        this.context = context.getApplicationContext();
        this.async = async;
    }

    public void executeChange(Intent intent) throws Exception
    {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = ConfUtils.getCurrentWifiConfiguration(manager);

        if (config == null)
            throw new IllegalStateException("no current Wi-Fi network");

        String host = intent.getStringExtra("host");
        String port = intent.getStringExtra("port");

        if (host == null)
        {
            config.setHttpProxy(null);
            async.onProgressUpdate("proxy cleared");
        } else
        {
            // A null or non-numeric port makes parseInt throw before setHttpProxy runs, so the
            // configuration is left unchanged.
            config.setHttpProxy(ProxyInfo.buildDirectProxy(host, Integer.parseInt(port)));
            async.onProgressUpdate("proxy " + host + ":" + port);
        }

        if (manager.updateNetwork(config) == WifiConfiguration.INVALID_NETWORK_ID)
            throw new IllegalStateException("updateNetwork failed");

        manager.saveConfiguration();
        applied = true;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean connected = Util.checkConnection(context);

        async.onProgressUpdate(connected ? "connected" : "disconnected");

        // A connected broadcast that arrives before the change is applied, or any disconnect,
        // keeps the receiver listening.
        if (connected && applied)
            this.context.unregisterReceiver(this);
    }


}
