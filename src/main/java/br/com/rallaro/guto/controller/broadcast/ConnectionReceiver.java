package br.com.rallaro.guto.controller.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.rallaro.guto.controller.helper.ErrorMessage;
import br.com.rallaro.guto.controller.helper.OnHelperListener;
import br.com.rallaro.guto.util.Util;

/**
 * Reports every connectivity broadcast to the listener. It raises NO_CONNECTION on the helper only
 * when there is no connection.
 */
public class ConnectionReceiver
        extends BroadcastReceiver
{

    private OnConnectionListener listener;
    private OnHelperListener helper;


    public ConnectionReceiver(OnConnectionListener listener, OnHelperListener helper)
    {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Connection state is checked again on each broadcast rather than read from the intent
        // extras.
        boolean result = Util.checkConnection(context);

        if (listener != null)
            listener.onResultConnection(result);


        if (!result && helper != null)
            helper.onError(ErrorMessage.NO_CONNECTION);

    }
}
