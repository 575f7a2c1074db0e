package br.com.rallaro.guto.controller.proxysetter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;

import br.com.rallaro.guto.R;
import br.com.rallaro.guto.controller.helper.OnHelperListener;
import br.com.rallaro.guto.model.dao.WifiDAO;
import br.com.rallaro.guto.util.Log;

/**
 * Applies a proxy change through ProxyChangeExecutor, using the Intent passed to execute. Success
 * is recorded in WifiDAO.
 */
public class ProxyChangeAsync
        extends AsyncTask<Object, String, Boolean>
{

    private final transient OnHelperListener listener;
    private Activity activity;
    private transient ProgressDialog progress;
    private ProxyChangeExecutor executor;

    public ProxyChangeAsync(Activity activity, OnHelperListener listener)
    {
        this.activity = activity;
        this.listener = listener;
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

        if (activity == null)
            Log.error("activity is null", getClass(), "onPreExecute");
        else
        {
            // The executor listens for connectivity changes and is registered on the application
            // context, not on the activity.
            executor = new ProxyChangeExecutor(activity, this);
            activity.getApplicationContext().registerReceiver(executor,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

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
    protected Boolean doInBackground(Object... params)
    {

        boolean status = false;

        try
        {

            // params[0] must be an Intent. A wrong type, no argument, or a null executor (activity
            // was null) all end in the catch with status false.
            executor.executeChange((Intent) params[0]);

            // Only on API 21 and 22 is the network cycled here. Other levels rely on the executor
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

                if (manager != null)
                {
                    manager.disconnect();
                    manager.reconnect();
                }
            }

            // Reached only if executeChange returned without throwing.
            status = true;

        } catch (Exception e)
        {
            Log.error("Error: " + e, getClass(), "doInBackground");
        }

        // Saved even after a failure, so the stored result becomes false. With a null activity
        // nothing is saved.
        WifiDAO.save(activity, status);

        return status;

    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @Override
    public void onProgressUpdate(String... values)
    {
        super.onProgressUpdate(values);

        // Callers must publish at least one string; an empty call throws here.
        String msg = values[0];

        Log.debug(" " + msg, getClass(), "onProgressUpdate");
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

        // progress is null when no activity was given.
        if (progress != null)
            progress.dismiss();
    }
}
