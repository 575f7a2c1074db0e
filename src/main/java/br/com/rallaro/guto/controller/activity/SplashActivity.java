package br.com.rallaro.guto.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.rallaro.guto.R;
import br.com.rallaro.guto.util.Log;

import com.bumptech.glide.Glide;

/**
 * Shows a full-screen image for ten seconds, then opens MainActivity. The activity itself is the
 * Runnable posted to the handler.
 */
public class SplashActivity
        extends AbstractCompatActivity
        implements Runnable
{

    private static final Handler HANDLER = new Handler();


    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Glide.with(this).load(R.drawable.homeworld).centerCrop().into((ImageView) findViewById(R.id.holder_splash));

        // 10 * 1000 ms gives 10 seconds before run() opens the main screen.
        HANDLER.postDelayed(this, 10 * 1000);
    }

    @Override
    public void run()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.warning("Destroy Splash", getClass(), "onDestroy");
        // Removing the pending post stops run() from starting MainActivity after the splash has
        // already been destroyed.
        HANDLER.removeCallbacks(this);
    }


}
