package br.com.rallaro.guto.controller.broadcast;

/**
 * Receives the result of ConnectionReceiver's connection check on each broadcast.
 */
public interface OnConnectionListener
{
    void onResultConnection(boolean result);
}
