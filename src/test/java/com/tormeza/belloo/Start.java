package com.tormeza.belloo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts ListDisplay with Robolectric as its host, as the README's start command does: every
 * data source plays for a few seconds in ShadowMediaPlayer, "ref" comes from -Dref (default: the
 * sample singer), and what the screen shows is printed after a few seconds of playback. Its name
 * keeps it out of a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws InterruptedException
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListDisplay.class)
                .putExtra("ref", System.getProperty("ref", "Sample"));
        ListDisplay activity = Robolectric.buildActivity(ListDisplay.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.mobile_list);
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Songs of " + activity.ref + ":");
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            boolean highlighted = row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() != 0;
            System.out.println((highlighted ? " > " : "   ") + ((TextView) row).getText());
        }
        System.out.println("Time: " + ((TextView) activity.findViewById(R.id.xstarttimer)).getText()
                + " / " + ((TextView) activity.findViewById(R.id.xendtimer)).getText()
                + ", seek bar at " + ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress() + "%");
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Playing: " + activity.mediaPlayer.isPlaying());
    }
}
