package br.com.rallaro.guto.controller.helper;

import br.com.rallaro.guto.R;

/**
 * Error kinds shown to the user. Each one holds the string resource id of its message.
 */
public enum ErrorMessage
{

    NO_CONNECTION(R.string.error_connection),
    ANDROID_M(R.string.error_android_m);


    private final int resMessage;


    private ErrorMessage(int resMessage)
    {
        this.resMessage = resMessage;
    }


    public int getResMessage()
    {
        return resMessage;
    }


}
