package br.com.rallaro.guto.controller.helper;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Reflection and lookup helpers for ConfigurationHelper.
 */
public class ConfUtils
{

    /**
     * The configured network that is the current connection; null when there is none.
     */
    public static WifiConfiguration getCurrentWifiConfiguration(WifiManager manager)
    {
        WifiInfo info = manager.getConnectionInfo();
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();

        if (info != null && configurations != null)
        {
            for (WifiConfiguration configuration : configurations)
            {
                if (configuration.networkId == info.getNetworkId())
                    return configuration;
            }
        }

        return null;
    }

    /**
     * The value of obj's public field; null when obj has no such field.
     */
    public static Object getField(Object obj, String name) throws IllegalAccessException
    {
        try
        {
            return obj.getClass().getField(name).get(obj);
        } catch (NoSuchFieldException e)
        {
            return null;
        }
    }

    /**
     * Sets obj's enum field proxySettings to the constant named assign.
     */
    @SuppressWarnings("unchecked")
    public static void setProxySettings(String assign, Object obj) throws Exception
    {
        Field proxySettings = obj.getClass().getField("proxySettings");

        proxySettings.set(obj, Enum.valueOf((Class<Enum>) proxySettings.getType(), assign));
    }


}
