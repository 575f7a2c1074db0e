/*
 * Runs SplashActivity under Robolectric. The image view should get a drawable and no activity
 * should start before 10 s. At 10 s MainActivity should start and the splash should finish, while
 * a splash destroyed earlier should start nothing.
 */
package br.com.rallaro.guto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import br.com.rallaro.guto.controller.activity.MainActivity;
import br.com.rallaro.guto.controller.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows the splash image, then opens the main screen after 10 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{

    @Test
    public void showsImageThenOpensMainActivity() throws Exception
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView holder = splash.findViewById(R.id.holder_splash);

        // Glide decodes on its own threads.
        for (int i = 0; i < 300 && holder.getDrawable() == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop waits at most 300 passes of about 10 ms each, roughly 3 s, before this
        // assertion fails.
        assertNotNull(holder.getDrawable());

        // Nine seconds after start is still too early for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // One more second reaches 10 s, so the start is now expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void destroyedSplashOpensNothing()
    {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop().destroy();

        // Idling past the full delay must not start MainActivity once the splash is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
