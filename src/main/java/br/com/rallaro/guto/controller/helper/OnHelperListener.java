package br.com.rallaro.guto.controller.helper;

/**
 * Callbacks that the helper tasks and ConnectionReceiver use for results, updates and errors.
 */
public interface OnHelperListener
{

    void onResult(boolean status);

    void onUpdate();

    void onError(ErrorMessage message);

}
