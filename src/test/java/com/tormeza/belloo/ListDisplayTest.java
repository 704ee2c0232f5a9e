/*
 * Runs ListDisplay under Robolectric for the Sample singer and checks its song list, playback
 * timing, controls, context menu, audio focus and ads, one feature per test. setUp makes every
 * media source last 5000 ms and runs AsyncTask work inline, then start builds the activity. Each
 * test clicks views, idles the main looper or calls the activity's listeners, then checks through
 * helpers such as assertPlaying and contextMenu. Tests read the activity's fields actuelPosition,
 * mediaPlayer, songs, ref and interstitialAd directly, and read the private field aleatoir by
 * reflection.
 */
package com.tormeza.belloo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Drives each feature of ListDisplay as a user would, with the sample singer's three songs playing
 * for five seconds each in ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDisplayTest
{
    /**
     * These views must be visible once songs load and gone when the singer has no folder.
     */
    private static final int[] SHOWN_ONCE_LOADED = {R.id.mobile_list, R.id.simo, R.id.seekbar, R.id.test};

    /**
     * start replaces all three fields, so after a restart the helpers act on the newest activity
     * and its list only.
     */
    private ActivityController<ListDisplay> controller;
    private ListDisplay activity;
    private ListView list;

    @Before
    public void setUp()
    {
        // Every data source reports a 5000 ms duration and no preparation delay, so timings and
        // seek positions below are exact, e.g. 50% of the bar is 2500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Background work runs on the calling thread, so loading the songs does not wait on
        // another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start("Sample");
    }

    private void start(String ref)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListDisplay.class).putExtra("ref", ref);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // rows are laid out and can be clicked.
        controller = Robolectric.buildActivity(ListDisplay.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.mobile_list);
    }

    private void idleFor(long millis)
    {
        // Moves the main looper's clock forward and runs every message due in that span, including
        // the activity's delayed progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id)
    {
        activity.findViewById(id).performClick();
    }

    /** The row that stands out with the selection colour; fails unless exactly one does. */
    private int highlightedRow()
    {
        // -1 stands for no highlighted row, and a second highlighted row fails the assertion
        // below.
        int found = -1;
        for (int i = 0; i < list.getChildCount(); i++)
        {
            // A row counts as highlighted when its background is a solid colour other than 0,
            // which is fully transparent.
            if (list.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) list.getChildAt(i).getBackground()).getColor() != 0)
            {
                assertEquals("one highlighted row", -1, found);
                found = i;
            }
        }
        return found;
    }

    /** Asserts that song `position` plays and its row is highlighted. */
    private void assertPlaying(int position)
    {
        assertEquals(position, activity.actuelPosition);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(position, highlightedRow());
    }

    private int playButtonImage()
    {
        // The drawable is compared by the resource id it was created from, which the shadow
        // records.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgbtnplypause)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertToast(int id)
    {
        // Only the latest toast is compared, so an earlier toast in the same test goes unchecked.
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses a row and picks a context menu item: 0 download, 1 ringtone, 2 share. */
    private File contextMenu(int row, int item)
    {
        // The long press must be handled, otherwise no menu dialog would open.
        assertTrue(list.getChildAt(row).performLongClick());
        // The long press is expected to open an AlertDialog, and the item at index item of its
        // list is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, 0);
        // Returns where the download should be, <external storage>/<app name>/<title>.mp3, whether
        // or not the action wrote it.
        return new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/" + activity.songs.get(row).getTitre() + ".mp3");
    }

    /** How many times the progress loop updates the elapsed time in the next second. */
    private int progressUpdatesInOneSecond()
    {
        // The count lives in a one-element array so that the anonymous watcher can change it and
        // this method can read it back.
        int[] updates = {0};
        ((TextView) activity.findViewById(R.id.xstarttimer)).addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Each change of the elapsed-time text counts as one progress update.
            @Override public void afterTextChanged(Editable s) { updates[0]++; }
        });
        idleFor(1000);
        return updates[0];
    }

    private void touchSeekBar(float percent)
    {
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // x lies percent of the way along the track between the paddings; at 50 it lands midway
        // between them.
        float x = seekBar.getPaddingLeft()
                + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * percent / 100;
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at the same point and time acts as a tap on the bar.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, seekBar.getHeight() / 2f, 0));
        }
        // ShadowMediaPlayer completes a seek from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheTitlesAndShowsTheControls()
    {
        String[] titles = new String[list.getChildCount()];
        for (int i = 0; i < titles.length; i++)
        {
            titles[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        // The sample singer's three titles, in row order.
        assertArrayEquals(new String[] {"Morning Tone", "Noon Tone", "Evening Tone"}, titles);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel1).getVisibility());
        for (int id : SHOWN_ONCE_LOADED)
        {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aSingerWithNoFolderListsNothingAndPlaysNothing()
    {
        // A singer with no folder gets no adapter, keeps the controls hidden and never starts the
        // player.
        start("Nobody");
        assertNull(list.getAdapter());
        for (int id : SHOWN_ONCE_LOADED)
        {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void songsThatCannotBeOpenedLeaveThePlayerStopped()
    {
        // Every asset file descriptor maps to one data source key, so the IOException registered
        // next is thrown for every song.
        DataSource.setFileDescriptorTransform((fd, offset) -> "stored compressed");
        ShadowMediaPlayer.addException(DataSource.toDataSource("stored compressed"), new IOException());
        start("Sample");
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playsFromTheFirstSongOnAndMovesOnNearTheEnd()
    {
        // At 2 s into a 5 s song the end time reads 00.05, the progress is 2000/5000 = 40% and the
        // elapsed time reads 00.02.
        idleFor(2000);
        assertPlaying(0);
        assertEquals("00.05", text(R.id.xendtimer));
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress());
        assertEquals("00.02", text(R.id.xstarttimer));

        // By 4 s the player has moved on to song 1 before song 0 ends, and it shows the next-song
        // toast.
        idleFor(2000);
        assertPlaying(1);
        assertToast(R.string.next_text);

        // Nine more seconds take playback past the last song and back round to song 0.
        idleFor(9000);
        assertPlaying(0);
    }

    @Test
    public void playPauseButtonTogglesThePlayer()
    {
        // The first click pauses, shows the play icon and the stop toast, and the second click
        // resumes.
        click(R.id.imgbtnplypause);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, playButtonImage());
        assertToast(R.string.stop_text);

        click(R.id.imgbtnplypause);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_btn, playButtonImage());
        assertToast(R.string.run_text);
        // One update per second after resuming means resuming did not leave two update loops
        // running side by side.
        assertEquals(1, progressUpdatesInOneSecond());
    }

    @Test
    public void choosingARowPlaysItAndLeavesShuffle()
    {
        // Shuffle is turned on first, so the row click below can be seen to turn it off.
        click(R.id.aleatoirBtn);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertPlaying(2);
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "aleatoir"));
    }

    @Test
    public void nextAndPreviousWrapAround()
    {
        // Previous from song 0 wraps to the last song, 2, and next from 2 wraps to 0.
        click(R.id.prevBtn);
        assertPlaying(2);
        click(R.id.nextBtn);
        assertPlaying(0);
        click(R.id.nextBtn);
        assertPlaying(1);
        // Skipping between songs must still leave exactly one update per second.
        assertEquals(1, progressUpdatesInOneSecond());
    }

    @Test
    public void shufflePlaysASongOfTheList()
    {
        click(R.id.aleatoirBtn);
        assertToast(R.string.shuffle_text);
        // The shuffled index is random, so only its range is checked before checking that the song
        // plays.
        assertTrue(activity.actuelPosition >= 0 && activity.actuelPosition < 3);
        assertPlaying(activity.actuelPosition);
    }

    @Test
    public void seekBarMovesThePlayerOnlyWhilePlaying()
    {
        // The buffering listener is read from MediaPlayer's private field and called directly with
        // 30%, which the bar must show as its secondary progress.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(activity.mediaPlayer, "mOnBufferingUpdateListener")
                .onBufferingUpdate(activity.mediaPlayer, 30);
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekBar1)).getSecondaryProgress());

        // 50% of 5000 ms is 2500 ms.
        touchSeekBar(50);
        assertEquals(2500, activity.mediaPlayer.getCurrentPosition());

        click(R.id.imgbtnplypause);
        int paused = activity.mediaPlayer.getCurrentPosition();
        // While the player is paused, touching the bar must leave its position unchanged.
        touchSeekBar(80);
        assertEquals(paused, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void homeAndBackStopThePlayerAndCloseTheScreen()
    {
        click(R.id.homeBtn);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());

        start("Sample");
        // Back is sent as a down then an up, the way a real key press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());

        MediaPlayer player = activity.mediaPlayer;
        // From here on, any call on the player in a state that does not allow it fails the test,
        // so the lifecycle must release it in a valid order.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Destroying must leave the player in END and abandon audio focus with the activity as the
        // listener.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(activity, shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
        // Idling after destroy fails the test if a pending progress update still touches the
        // released player.
        idleFor(2000);
    }

    @Test
    public void downloadCopiesTheSongToExternalStorage() throws Exception
    {
        // Row 1 comes from song1.mp3 in the sample folder, and the copy must match it byte for
        // byte and be passed to the media scanner.
        File song = contextMenu(1, 0);
        try (InputStream asset = activity.getAssets().open("Singers/Sample/song1.mp3"))
        {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(song.toPath()));
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath()));
        assertToast(R.string.download_done);
    }

    @Test
    public void aFailedDownloadIsNeitherReportedDoneNorUsed() throws Exception
    {
        // A file where the download folder should be makes storage unwritable.
        Files.write(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).toPath(),
                new byte[0]);
        // All three actions run on the same song, so ringtone and share must not use a file whose
        // download failed.
        contextMenu(0, 0);
        assertToast(R.string.download_failed);
        contextMenu(0, 1);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        contextMenu(0, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone()
    {
        File song = contextMenu(2, 1);
        // The default ringtone must be the file URI of the downloaded song.
        assertEquals(Uri.fromFile(song), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertToast(R.string.song_ringtone);
    }

    @Test
    public void shareOffersTheSongFile()
    {
        File song = contextMenu(0, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(song), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void audioFocusPausesAndResumes()
    {
        // The listener is taken from the activity's latest audio focus request, so focus changes
        // can be simulated directly.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(
                (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A permanent loss pauses the player and shows the play icon, and regaining focus resumes
        // it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, playButtonImage());

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_btn, playButtonImage());

        // Ducking keeps the player going at volume 0.1, and the next gain brings it back to 1.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(0.1f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0);

        // A transient loss pauses the player.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void bannerSitsInItsContainerAndTheInterstitialExists()
    {
        // The banner must be the first child of its container, and the interstitial must already
        // exist once the activity has started.
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertNotNull(activity.interstitialAd);
    }
}
