package br.com.rallaro.guto.controller.activity;

import android.app.Activity;
import android.os.Bundle;

import br.com.rallaro.guto.util.Log;

/**
 * Base of the app's activities: turns the app's Log on at start.
 */
public abstract class AbstractCompatActivity
        extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        Log.initLog(true, "PROXY");
    }


}
