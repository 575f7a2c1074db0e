/*
 * Shows whether the proxy is marked changed and lets the user start a reset. onCreate wires the
 * views, registers a ConnectionReceiver for connectivity changes and shows the stored state. If
 * the launching Intent carries extras, onCreate also starts a ProxyChangeAsync. Results come back
 * through onResult and onUpdate, failures through onError, and connectivity through
 * onResultConnection, which gates the button.
 */
package br.com.rallaro.guto.controller.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rallaro.guto.R;
import br.com.rallaro.guto.controller.broadcast.ConnectionReceiver;
import br.com.rallaro.guto.controller.broadcast.OnConnectionListener;
import br.com.rallaro.guto.controller.helper.ConfigurationHelper;
import br.com.rallaro.guto.controller.helper.ErrorMessage;
import br.com.rallaro.guto.controller.helper.OnHelperListener;
import br.com.rallaro.guto.controller.proxysetter.ProxyChangeAsync;
import br.com.rallaro.guto.model.dao.WifiDAO;

/**
 * Main screen: the button resets the proxy through ConfigurationHelper, a start Intent with extras
 * changes it through ProxyChangeAsync, and ConnectionReceiver enables the button while connected.
 */
public class MainActivity
        extends AbstractCompatActivity
        implements OnHelperListener, OnConnectionListener
{

    /**
     * Registered in onCreate and unregistered in onDestroy, so the same instance is removed.
     */
    private ConnectionReceiver receiver;
    private Button buttonProxy;
    private TextView textStatus;


    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_main);

        // The views are looked up before the receiver is registered, because its callback enables
        // buttonProxy.
        buttonProxy = findViewById(R.id.button_proxy);
        textStatus = findViewById(R.id.text_status);

        buttonProxy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new ConfigurationHelper(MainActivity.this).execute();
            }
        });

        receiver = new ConnectionReceiver(this, this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Shows the stored state at once, before any change started below reports back.
        onUpdate();

        // A plain launch has no extras, so only an Intent that carries extras starts a proxy
        // change.
        if (getIntent().getExtras() != null)
            new ProxyChangeAsync(this, this).execute(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    @Override
    public void onResult(boolean status)
    {
        textStatus.setText(status ? R.string.proxy_changed : R.string.proxy_not_changed);
    }

    @Override
    public void onUpdate()
    {
        // Rereads the stored flag, so the text matches what was saved rather than the last
        // callback.
        onResult(WifiDAO.isStatusProxy(this));
    }

    @Override
    public void onError(final ErrorMessage message)
    {
        // ConfigurationHelper calls this from its background thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // getResMessage supplies a string resource id, which is resolved here on the UI
                // thread.
                Toast.makeText(MainActivity.this, getString(message.getResMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResultConnection(boolean result)
    {
        // While disconnected the button is disabled, so no reset can be started.
        buttonProxy.setEnabled(result);
    }


}
