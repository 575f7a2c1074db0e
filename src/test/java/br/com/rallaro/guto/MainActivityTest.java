/*
 * Starts MainActivity under Robolectric and checks what the screen shows. The status text follows
 * the stored proxy flag, an error Toast appears when a reset is refused, and the button is enabled
 * or disabled as connectivity broadcasts arrive.
 */
package br.com.rallaro.guto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import br.com.rallaro.guto.controller.activity.MainActivity;
import br.com.rallaro.guto.model.dao.WifiDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen shows the stored result, errors as Toasts, and follows connectivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

    private MainActivity activity;

    @Before
    public void setUp()
    {
        // AsyncTask work runs inline on the calling thread, so results are in place once the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String status()
    {
        return ((TextView) activity.findViewById(R.id.text_status)).getText().toString();
    }

    /**
     * At the SDK level these tests run on, a click is expected to fail with the Android M error
     * and to clear both the stored flag and the status.
     */
    @Test
    public void showsStoredResultAndReportsAndroidM()
    {
        WifiDAO.save(RuntimeEnvironment.getApplication(), true);
        start();
        assertEquals("Proxy changed", status());

        activity.findViewById(R.id.button_proxy).performClick();
        // Idling runs the Toast that was posted through runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.error_android_m), ShadowToast.getTextOfLatestToast());
        assertEquals("Proxy not changed", status());
        assertFalse(WifiDAO.isStatusProxy(activity));
    }

    @Test
    public void buttonFollowsConnectivity()
    {
        start();
        Button button = activity.findViewById(R.id.button_proxy);

        broadcast(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(button.isEnabled());
        // A disconnect is expected to disable the button and show the connection error.
        assertEquals(activity.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());

        broadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(button.isEnabled());
        // The count is still one, because reconnecting shows no Toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private void broadcast(NetworkInfo.DetailedState detailed, NetworkInfo.State state)
    {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network that Util.checkConnection reads. The int arguments are type
        // Wi-Fi and subtype 0, and true marks the network available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the receiver that MainActivity registered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
