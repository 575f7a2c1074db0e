package br.com.rallaro.guto.controller.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;

import br.com.rallaro.guto.R;
import br.com.rallaro.guto.model.dao.WifiDAO;
import br.com.rallaro.guto.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Background task that changes the current Wi-Fi network's proxy settings through framework
 * classes looked up by reflection. It picks the path by SDK level and stores the outcome in
 * WifiDAO.
 */
public class ConfigurationHelper
        extends AsyncTask<Void, Void, Boolean>
{

    private final transient OnHelperListener listener;
    private transient Activity activity;
    private transient ProgressDialog progress;


    public ConfigurationHelper(Activity activity, OnHelperListener listener)
    {

        this.activity = activity;
        this.listener = listener;

    }

    /**
     * The activity must implement OnHelperListener; otherwise this cast throws ClassCastException.
     */
    public ConfigurationHelper(Activity activity)
    {
        this(activity, (OnHelperListener) activity);
    }


    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();


        // With a null activity no dialog is shown, and doInBackground then returns false.
        if (activity == null)
            Log.error("activity is null", getClass(), "onPreExecute");
        else
        {
            progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage(activity.getString(R.string.wait));
            progress.show();
        }
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {

        Log.debug("SDK = " + Build.VERSION.SDK_INT, getClass(), "doInBackground");

        if (activity == null)
        {
            Log.error("activity is null", getClass(), "doInBackground");
            return false;
        } else
        {

            boolean status = false;

            // Below 21 the proxy goes on LinkProperties, and on 21 and 22 on WifiConfiguration. On
            // 23 and above status stays false and ANDROID_M is reported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {

                status = setWifiProxySettings();

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {

                status = setWifiProxySettingsLollipop();

            } else if (listener != null)
            {
                // This onError call runs on the background thread, not the UI thread.
                listener.onError(ErrorMessage.ANDROID_M);
            }

            // Saved on every branch, including the unsupported SDK, so KEY_RESULT always holds the
            // last attempt.
            WifiDAO.save(activity, status);
            return status;
        }
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p/>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param aBoolean The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        if (listener != null)
            listener.onResult(aBoolean);

        // progress stays null when the activity was null.
        if (progress != null)
            progress.dismiss();
    }

    //Matar versões até 21
    public boolean setWifiProxySettings()
    {

        // Path for SDK below 21: clears the HTTP proxy on the network's LinkProperties, sets proxy
        // settings to STATIC and reconnects. Returns false on a null config, a missing field or
        // any exception.
        boolean result = false;
        //get the current wifi configuration
        WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = ConfUtils.getCurrentWifiConfiguration(manager);

        // Stored before the null check, so a missing configuration is saved too.
        WifiDAO.save(activity, config);

        if (config == null)
        {
            Log.error("config is null", getClass(), "setWifiProxySettings");

            if (listener != null)
                listener.onError(ErrorMessage.NO_CONNECTION);

        } else
        {

            try
            {

                //get the link properties from the wifi configuration
                Object linkProperties = ConfUtils.getField(config, "linkProperties");

                // result stays false when the configuration has no such field.
                if (null == linkProperties)
                {
                    Log.error("linkProperties is null", getClass(), "setWifiProxySettings");

                } else
                {
                    //get the setHttpProxy method for LinkProperties
                    Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
                    Class[] setHttpProxyParams = new Class[1];
                    setHttpProxyParams[0] = proxyPropertiesClass;
                    Class lpClass = Class.forName("android.net.LinkProperties");
                    // getDeclaredMethod needs the exact one-parameter signature
                    // setHttpProxy(ProxyProperties).
                    Method setHttpProxy = lpClass.getDeclaredMethod("setHttpProxy", setHttpProxyParams);
                    // Lets invoke succeed even when the method is not public.
                    setHttpProxy.setAccessible(true);

                    //pass null as the proxy
                    Object[] params_SetHttpProxy = new Object[1];
                    params_SetHttpProxy[0] = null;

                    //invoke setHttpProxy with the null proxy
                    setHttpProxy.invoke(linkProperties, params_SetHttpProxy);

                    //save the settings
                    ConfUtils.setProxySettings("STATIC", config);

                    //update wifi; INVALID_NETWORK_ID means the network was not updated
                    boolean proxy = manager.updateNetwork(config) != WifiConfiguration.INVALID_NETWORK_ID;
                    // Persists the updated network, then drops and rejoins it so the new settings
                    // apply.
                    manager.saveConfiguration();
                    manager.disconnect();
                    manager.reconnect();

                    result = proxy;

                }
            } catch (Exception e)
            {

                Log.error("Error " + e.toString(), getClass(), "setWifiProxySettings");

                // Any failure wipes the whole preference file, including the certificate flag.
                WifiDAO.clear(activity);
            }
        }

        return result;
    }

    //Matar versões 21 a 22
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean setWifiProxySettingsLollipop()
    {

        // Path for API 21 and 22: sets the proxy directly on WifiConfiguration through
        // setHttpProxy and setProxySettings.
        WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = ConfUtils.getCurrentWifiConfiguration(manager);

        WifiDAO.save(activity, config);

        if (config == null)
        {

            Log.error("config is null ", getClass(), "setWifiProxySettingsLollipop");

            if (listener != null)
                listener.onError(ErrorMessage.NO_CONNECTION);

            return false;

        } else
        {

            // Every disabled saved network is enabled again; false keeps the other networks
            // enabled too.
            List<WifiConfiguration> wifiConfigurationList = manager.getConfiguredNetworks();

            if (wifiConfigurationList != null)
            {

                for (WifiConfiguration wifiConfiguration : wifiConfigurationList)
                {
                    if (WifiConfiguration.Status.DISABLED == wifiConfiguration.status)
                    {
                        manager.enableNetwork(wifiConfiguration.networkId, false);
                    }
                }
            }

            try
            {
                //get the setHttpProxy method for WiFi configuration
                Class proxyInfoClass = Class.forName("android.net.ProxyInfo");

                Class[] setHttpProxyParams = new Class[1];
                setHttpProxyParams[0] = proxyInfoClass;
                Class wifiConfigurationClass = Class.forName("android.net.wifi.WifiConfiguration");
                Method setHttpProxy = wifiConfigurationClass.getDeclaredMethod("setHttpProxy", setHttpProxyParams);
                setHttpProxy.setAccessible(true);

                // get the type of the proxySettings field within IpConfiguration
                Class ipConfigurationClass = Class.forName("android.net.IpConfiguration");
                Field proxySettings = ipConfigurationClass.getField("proxySettings");
                // The enum parameter type is read from the proxySettings field, so its class need
                // not be named.
                Class proxySettingsClass = proxySettings.getType();
                Class[] setProxySettingsParams = new Class[1];
                setProxySettingsParams[0] = proxySettingsClass;
                Method setProxySettings = wifiConfigurationClass.getDeclaredMethod("setProxySettings", setProxySettingsParams);
                setProxySettings.setAccessible(true);

                //pass null as the proxy
                Object[] params_SetHttpProxy = new Object[1];
                params_SetHttpProxy[0] = null;

                //invoke setHttpProxy with the null proxy
                setHttpProxy.invoke(config, params_SetHttpProxy);

                //pass STATIC enum to define proxy settings: NONE, STATIC, PAC
                Object[] params_setProxySettings = new Object[1];
                // valueOf throws IllegalArgumentException if STATIC is not a constant, and that
                // lands in the catch below.
                params_setProxySettings[0] = Enum.valueOf((Class<Enum>) proxySettingsClass, "STATIC");

                //save the settings
                setProxySettings.invoke(config, params_setProxySettings);


                //update wifi; INVALID_NETWORK_ID means the network was not updated
                boolean result = manager.updateNetwork(config) != WifiConfiguration.INVALID_NETWORK_ID;
                manager.saveConfiguration();
                manager.disconnect();
                manager.reconnect();

                return result;

            } catch (Exception e)
            {

                Log.error("Error " + e.toString(), getClass(), "setWifiProxySettingsLollipop");

                WifiDAO.clear(activity);
            }
        }

        // Reached only after an exception.
        return false;
    }

}
