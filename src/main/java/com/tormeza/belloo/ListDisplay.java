/*
 * Activity that reads a song list from the asset folder named by the "ref" extra, shows it in a
 * list and plays the songs straight from the app's assets. onCreate hides the player views and
 * starts BackgroundAsyncTask; its onPostExecute fills songs, shows the views and calls
 * startPlaying, which prepares the current asset, highlights its row and starts the
 * self-rescheduling progress loop. The list, next, previous and shuffle controls release and
 * recreate mediaPlayer, set actuelPosition or aleatoir, then call startPlaying. mediaPlayer,
 * songs, actuelPosition, aleatoir and progressUpdate are shared by every handler. Long-pressing a
 * row copies its asset to external storage before setting it as the ringtone or sharing it.
 */
package com.tormeza.belloo;

import adapters.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import entities.Chanson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the songs of the singer folder named by the "ref" extra; actuelPosition indexes
 * songs and is kept in range with modulo after every change.
 */
public class ListDisplay extends Neta implements AudioManager.OnAudioFocusChangeListener
{
    ListView listView ;
    /**
     * Starts empty and is replaced by a new list when the asset listing loads; its indexes match
     * the list rows.
     */
    List<Chanson> songs = new ArrayList<>() ;
    ImageView imgplay ,imgNext , imgPrev , imgAleatoir , imgHome ;
    SeekBar seekbar ;
    /**
     * Track-changing controls replace this with a new instance, so any handler must read the field
     * rather than keep a reference to it.
     */
    MediaPlayer mediaPlayer ;
    /**
     * Duration of the current track, refreshed after prepare, on play/pause and on focus changes;
     * it is the divisor for seekbar percentages and seek targets.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Created on the main thread, so the progress loop it runs can touch views.
     */
    private final Handler handler = new Handler();
    TextView txtstarttime ,txtendtime ;
    ListAdapter adapter;
    /**
     * Scratch reference to the last row view fetched by getViewByPosition.
     */
    View selectedView ;
    private int selectionColor ;
    private AdView adView ;
    /**
     * When true, startPlaying ignores actuelPosition and picks a random index; next, previous and
     * list clicks clear it.
     */
    private boolean aleatoir ;
    private AudioManager mAudioManager ;
    String ref ;
    int actuelPosition = 0 ;
    /**
     * Pending run of the progress loop, kept so it can be removed before a new one is posted or
     * when the activity is destroyed.
     */
    Runnable progressUpdate ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        loadInters();
        setContentView(R.layout.activity_list_display);


        Intent intent = getIntent();
        ref = intent.getStringExtra("ref");


       // The player views stay hidden until onPostExecute has loaded songs; if none load, they are
       // never shown.
       findViewById(R.id.mobile_list).setVisibility(View.GONE);
       findViewById(R.id.simo).setVisibility(View.GONE);
       findViewById(R.id.seekbar).setVisibility(View.GONE);
       findViewById(R.id.test).setVisibility(View.GONE);


        // ARGB colour with an alpha of 0x40, used to shade the current row.
        selectionColor = Color.parseColor("#40000000");

        txtstarttime = findViewById(R.id.xstarttimer);
        txtendtime = findViewById(R.id.xendtimer);
        seekbar = findViewById(R.id.seekBar1);
        imgplay = findViewById(R.id.imgbtnplypause) ;
        imgNext = findViewById(R.id.nextBtn) ;
        imgPrev = findViewById(R.id.prevBtn) ;
        imgAleatoir = findViewById(R.id.aleatoirBtn) ;
        imgHome = findViewById(R.id.homeBtn);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The activity is the focus listener, so onAudioFocusChange pauses, ducks or resumes this
        // player.
        mAudioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer = new MediaPlayer() ;
        listView = findViewById(R.id.mobile_list);
        // Loading runs off the main thread, and playback first starts in onPostExecute, not here.
        new BackgroundAsyncTask().execute(this,ref);
        // play only installs the play/pause click listener; it starts nothing itself.
        play();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A manual pick leaves shuffle mode, so startPlaying uses the tapped position
                // instead of a random one.
                aleatoir = false ;
              // The old player is released and replaced because startPlaying sets a new data
              // source, which a player that already has one cannot take.
              mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer() ;

               // Shades the tapped row at once; startPlaying clears all rows and shades the
               // current one again.
               selectedView = getViewByPosition(position, listView);
                selectedView.setBackgroundColor(selectionColor);
                actuelPosition = position ;
                startPlaying();
                try
                {
                    // Loads the interstitial if it is not loaded and shows it only once it reports
                    // loaded; any exception is caught, so playback has already started regardless.
                    if(!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();
                    }
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e){}
            }

        });
        // Long-pressing a row then opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);


       seekbar.setOnTouchListener(new View.OnTouchListener()
       {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if(mediaPlayer.isPlaying())
               {
                 // Progress is a percentage: for a 245000 ms track each step is 2450 ms, so
                 // progress 40 seeks to 98000 ms; taps while paused do not seek.
                 mediaPlayer.seekTo((mediaFileLengthInMilliseconds/100)*((SeekBar)v).getProgress());
               }


            // Returning false lets the SeekBar handle the touch itself, so its thumb still moves.
            return false;
           }
       });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Secondary progress shows the buffering percent reported by the player instance
                // created above.
                seekbar.setSecondaryProgress(percent);
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                aleatoir = false ;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer() ;
                // Wraps forward: with 5 songs at position 4, 5 % 5 gives 0, the first song.
                actuelPosition++;
                actuelPosition %= songs.size();
                startPlaying();
                try
                {
                    if(!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();
                    }
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e){}



            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                aleatoir = false ;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer() ;
                // Wraps backward: from position 0 it jumps to the last song.
                if(actuelPosition == 0)
                    actuelPosition = songs.size()-1 ;
                else
                    actuelPosition--;

                startPlaying();
                try
                {
                    if(!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();
                    }
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e){}

            }
        });

        imgAleatoir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer() ;

                // Set before startPlaying so a random index is chosen; it stays on, so
                // auto-advance also picks randomly until next, previous or a list click clears it.
                aleatoir = true ;
                Toast.makeText(getBaseContext(),getString(R.string.shuffle_text),Toast.LENGTH_SHORT).show();
                startPlaying();
                try
                {
                    if(!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();
                    }
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e){}
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops playback and leaves; onBackPressed stops the player again and then calls
                // the default back handling.
                mediaPlayer.stop();
                onBackPressed();
                try
                {
                    if(!interstitialAd.isAdLoaded()) {
                        interstitialAd.loadAd();
                    }
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e){}
            }
        });

        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The menu is inflated only for the song list.
        if (v.getId()==R.id.mobile_list)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.list_display, menu);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // info.position is the long-pressed row; the saved file name is the song title plus
        // ".mp3".
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String title = songs.get(info.position).getTitre()+".mp3" ;
        // Every menu choice first copies the asset, so the file exists before a ringtone or share
        // Uri points to it; a failed copy shows a toast and consumes the event.
        if(!download(title , info))
        {
            Toast.makeText(ListDisplay.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
            return true;
        }

        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        // Same path download writes to: the external storage root, then a folder named after the
        // app, then the title.
        File destination = new File(sdCardPath + "/" + getString(R.string.app_name), title);
        int id = item.getItemId();
        switch (id)
        {

            case R.id.menu_set_as_ringtone:
                // Points the default ringtone at a file Uri of the copied song.
                RingtoneManager.setActualDefaultRingtoneUri(ListDisplay.this,RingtoneManager.TYPE_RINGTONE,Uri.fromFile(destination));
                Toast.makeText(ListDisplay.this, R.string.song_ringtone, Toast.LENGTH_SHORT).show();
                return true;
            // The copy was already made above, so this choice only confirms it.
            case R.id.menu_download:
                Toast.makeText(ListDisplay.this, R.string.download_done, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.menu_share:
                // Sends the copied file as EXTRA_STREAM through a chooser so the user picks the
                // target app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destination));
                startActivity(Intent.createChooser(share, "Share Sound File"));
                return true;

            default:
                return false;
        }
    }
    /**
     * Copies the asset of the pressed row into the app folder on external storage; returns false
     * only when an IOException is thrown.
     */
    boolean download(String title , AdapterView.AdapterContextMenuInfo info)
    {
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        File destinationDir = new File(sdCardPath + "/" + getString(R.string.app_name));

        try
        {
            // mkdir creates only the last folder level and its result is unchecked; if the folder
            // is still missing, opening the output stream throws and the method returns false.
            if(!destinationDir.exists())
                destinationDir.mkdir();

            File songOut = new File(destinationDir,title);
            // A file with the same title is overwritten.
            FileOutputStream songOutputStream = new FileOutputStream(songOut);
            InputStream in = getAssets().open(songs.get(info.position).getUrl());
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the asset, ending the loop; data is copied in chunks
            // of up to 4096 bytes.
            while ((len = in.read(buffer)) > 0)
            {
                songOutputStream.write(buffer, 0, len);
            }
            in.close();
            songOutputStream.flush();
            songOutputStream.close();
            // Asks the media scanner to index the new file so other apps can list it; no
            // completion callback is given.
            MediaScannerConnection.scanFile(this, new String[]{new File(destinationDir,title).getAbsolutePath()}, null,null);
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void play ()
    {

        imgplay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Duration is read again at click time to refresh the end label.
               mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
               // Shown as minutes.seconds: 245000 ms gives 4 minutes, printed "04", and 245 % 60 =
               // 5 seconds, padded to "05", so "04.05".
               txtendtime.setText(""
                        +"0"+(mediaFileLengthInMilliseconds/1000/60)%60
                        + "."+pad((mediaFileLengthInMilliseconds/1000)%60));

               if(mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    // While paused the elapsed-time label blinks by an endless fade-in; resuming
                    // clears the animation.
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(100);
                    anim.setStartOffset(20);
                    anim.setRepeatCount(Animation.INFINITE);
                    txtstarttime.startAnimation(anim);
                    imgplay.setImageResource(R.drawable.play_btn);
                   Toast.makeText(getBaseContext(),getString(R.string.stop_text),Toast.LENGTH_SHORT).show();
                    try
                    {
                        if(!interstitialAd.isAdLoaded()) {
                            interstitialAd.loadAd();
                        }
                        if(interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }catch (Exception e){}
                }
               else
                {
                    mediaPlayer.start();
                    imgplay.setImageResource(R.drawable.pause_btn);
                    Toast.makeText(getBaseContext(),getString(R.string.run_text), Toast.LENGTH_SHORT).show();
                    try
                    {
                        if(!interstitialAd.isAdLoaded()) {
                            interstitialAd.loadAd();
                        }
                        if(interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }catch (Exception e){}
                    txtstarttime.clearAnimation();
                }

                // Called on both branches: after a pause the loop sees the player stopped and
                // posts nothing, ending it; after a start it schedules the next tick.
                primarySeekBarProgressUpdater();
            }
        });

        }


    /**
     * doInBackground reads assets on a worker thread; onPostExecute runs on the UI thread, where
     * the list and views are changed.
     */
    private class BackgroundAsyncTask extends AsyncTask<Object, Void, List<Chanson>>
    {
        Context context ;
        @Override
        protected List<Chanson> doInBackground(Object... params)
        {
            context= (Context) params[0];
            return getLoadedValues();
        }
        @Override
        protected void onPostExecute(List<Chanson> loadedSongs)
        {

            super.onPostExecute(loadedSongs);

            // An empty result (missing info.txt or only its first line) leaves the loading panel
            // up and starts nothing.
            if(!loadedSongs.isEmpty())
            {
                // The adapter receives this same list object, so songs and the list rows stay in
                // step.
                songs = new ArrayList<>();
                songs.addAll(loadedSongs);
                adapter = new ListAdapter(context,R.layout.activity_listview ,songs);
                listView.setAdapter(adapter);
                findViewById(R.id.mobile_list).setVisibility(View.VISIBLE);
                findViewById(R.id.simo).setVisibility(View.VISIBLE);
                findViewById(R.id.seekbar).setVisibility(View.VISIBLE);
                findViewById(R.id.test).setVisibility(View.VISIBLE);
                findViewById(R.id.loadingPanel1).setVisibility(View.GONE);
                // Modulo keeps the index inside the freshly loaded list.
                selectedView = getViewByPosition(actuelPosition % songs.size(), listView);
                selectedView.setBackgroundColor(selectionColor);
                startPlaying();
            }
        }

        /**
         * Reads Singers/<ref>/info.txt, skipping its first line; each later line is a title, and
         * the i-th title maps to song<i>.mp3. Example: lines header, "A", "B" give A to song0.mp3
         * and B to song1.mp3.
         */
        private List<Chanson> getLoadedValues()
        {

            List<Chanson> songs = new ArrayList<>() ;
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("Singers/"+ref+"/info.txt")));
                reader.readLine();
                String name ;
                int i = 0 ;
                while ((name = reader.readLine()) != null)
                {
                    Chanson chanson = new Chanson() ;
                    chanson.setTitre(name);
                    chanson.setUrl("Singers/"+ref+"/song"+i+".mp3");
                    songs.add(chanson) ;
                    i++ ;
                }
                reader.close();
            } catch (IOException e) {}
            return songs   ;

        }
    }
    /**
     * Self-rescheduling progress loop: each run reposts itself after 1000 ms while the player is
     * playing, so pausing ends the loop and every resume path calls this again to restart it. A
     * pending run is dropped before a new one is posted, so only one loop runs.
     */
    private void primarySeekBarProgressUpdater()
    {
        // Shades the current row on every tick, as rows can be rebuilt while scrolling.
        selectedView = getViewByPosition(actuelPosition % songs.size(), listView);
        selectedView.setBackgroundColor(selectionColor);
        // Casting to float first avoids integer division to 0: 98000 / 245000 gives 0.4, so
        // progress 40.
        seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds)*100));
        // Within the last second the track counts as finished; the index advances with wrap-around
        // and startPlaying calls this method again, which posts its own tick.
        if (mediaPlayer.getCurrentPosition()+1000>= mediaFileLengthInMilliseconds)
        {
            actuelPosition++ ;
            actuelPosition %= songs.size();
            Toast.makeText(getBaseContext(),getString(R.string.next_text),Toast.LENGTH_SHORT).show();
            startPlaying();

        }

        if (mediaPlayer.isPlaying())
        {
            // After a track change above, the inner call has already posted a tick; removing it
            // here before posting again keeps a single loop.
            handler.removeCallbacks(progressUpdate);
            progressUpdate=new Runnable()
            {
                public void run()
                {
                    primarySeekBarProgressUpdater();
                    // After the tick, the elapsed label is set from the current position in the
                    // same minutes.seconds format.
                    int i = mediaPlayer.getCurrentPosition();
                    txtstarttime.setText(""
                            +"0"+(i/1000/60)%60
                            + "."+pad((i/1000)%60));
                }
            };
            handler.postDelayed(progressUpdate, 1000);
        }

    }
    /**
     * Two-digit seconds: 5 becomes "05", 42 stays "42".
     */
    private String pad(int i) {
        if(i >= 10) {
            return String.valueOf(i);
        }
        else {
            return "0" + String.valueOf(i);
        }
    }
    private void startPlaying()
    {
        if(aleatoir)
        {
            // Picks any index from 0 to size - 1, possibly the same song again.
            Random r =new Random() ;
            actuelPosition = r.nextInt(songs.size()) ;
        }
         // Only a playing player is replaced here; controls that stop it replace it themselves
         // before calling this.
         if(mediaPlayer.isPlaying())
         {
             mediaPlayer.stop();
            mediaPlayer.release();
             mediaPlayer = new MediaPlayer() ;
         }

        try {
            // openFd reads the asset in place inside the APK, which works only for assets stored
            // uncompressed.
            AssetFileDescriptor afd = getAssets().openFd(songs.get(actuelPosition).getUrl());
            // Offset and length select the song's bytes within the package file; the descriptor is
            // closed once setDataSource returns.
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks the calling thread until the track is ready, after which getDuration
            // is valid.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {

            // On failure it returns before the rows, labels and progress loop are touched, so they
            // still show the previous track.
            e.printStackTrace();
            return;
        }
        // Clears every row; for rows off screen getViewByPosition builds a detached view, so
        // clearing it changes nothing visible.
        for (int i = 0 ;i<songs.size();i++)
        {
            selectedView = getViewByPosition(i, listView);
            selectedView.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedView = getViewByPosition(actuelPosition % songs.size(), listView);
        selectedView.setBackgroundColor(selectionColor);
        mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
        txtendtime.setText(""
                +"0"+(mediaFileLengthInMilliseconds/1000/60)%60
                + "."+pad((mediaFileLengthInMilliseconds/1000)%60));
        imgplay.setImageResource(R.drawable.pause_btn);
        txtstarttime.clearAnimation();
        // Starts or restarts the progress loop for the new track.
        primarySeekBarProgressUpdater();



    }

    @Override
    public void onBackPressed()
    {
        // Stops playback before leaving; the player is released in onDestroy.
        mediaPlayer.stop() ;
          super.onBackPressed();
    }
    @Override
    protected void onDestroy()
    {
        // Ends the progress loop before the player it reads is released.
        handler.removeCallbacks(progressUpdate);
        mediaPlayer.release();
        mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }
    public   View getViewByPosition(int pos, ListView listView) {
        // Visible range: with first visible position 3 and 5 children, rows 3 to 7 are on screen;
        // position 5 maps to child index 2.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // An off-screen position gets a new view from the adapter that is not attached to the
            // list.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // The end label is refreshed on every focus change before the case is handled.
        mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
        txtendtime.setText(""
                +"0"+(mediaFileLengthInMilliseconds/1000/60)%60
                + "."+pad((mediaFileLengthInMilliseconds/1000)%60));

            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback at full volume
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    // Regaining focus always starts the player, including one the user had paused,
                    // and restarts the progress loop.
                    mediaPlayer.start();
                    imgplay.setImageResource(R.drawable.pause_btn);
                    txtstarttime.clearAnimation();
                    primarySeekBarProgressUpdater();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time: pause playback
                    if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();

                    // No UI change here; the progress loop stops by itself at its next tick
                    // because the player is no longer playing.
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: pause playback and show the paused state
                    mediaPlayer.pause();
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(100);
                    anim.setStartOffset(20);
                    anim.setRepeatCount(Animation.INFINITE);
                    txtstarttime.startAnimation(anim);
                    imgplay.setImageResource(R.drawable.play_btn);
                    // Updates the seekbar once; as the player is paused, no further tick is
                    // posted.
                    primarySeekBarProgressUpdater();

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                    // The lowered volume is set back to full only in the focus-gain case.
                    break;
            }

    }
}
