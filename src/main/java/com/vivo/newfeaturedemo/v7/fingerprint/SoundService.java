/*
 * Serves lock, unlock, ringtone and tip sounds to clients bound through MyBinder. onCreate loads
 * the lock and unlock sounds into a two-stream SoundPool from paths stored in global settings. It
 * also reads the default ringtone URI, builds a URI for the bundled tip sound and creates one
 * MediaPlayer. The ringtone and tip methods share that player and reset it before each use, so
 * starting either sound replaces whatever the player held. onDestroy releases both the pool and
 * the player.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

public class SoundService extends Service {

    private static final String TAG = "SoundService";
    private MyBinder binder = new MyBinder();
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load. Loading is asynchronous, so a play issued immediately
     * after onCreate may come before the sample is ready.
     */
    private int lockSoundID;
    private int unlockSoundID;
    private Uri mRingtoneUri;
    private Uri mTipUri;
    /**
     * A linear gain derived from the configured decibel value as 10^(dB/20); for example, -6 dB
     * gives about 0.50.
     */
    private float SoundVolume;

    @Override
    public void onCreate() {
        DemoAppLog.i(TAG, "onCreate()");
        super.onCreate();
        mContext = getApplicationContext();

        // Allows at most 2 simultaneous streams on the system stream; the last argument is the
        // sample-rate-converter quality.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);

        String mUnlockSoundString = Settings.Global.getString(getContentResolver(),
                "unlock_sound");
        // Loads from the file path stored in the setting, at priority 1.
        unlockSoundID = mSoundPool.load(mUnlockSoundString, 1);

        String mLockSoundString = Settings.Global.getString(getContentResolver(), "lock_sound");
        lockSoundID = mSoundPool.load(mLockSoundString, 1);

        // Load and convert the volume value of the sound from config
        SoundVolume = (float) Math.pow(10,
                getResources().getInteger(com.android.internal.R.integer.config_lockSoundVolumeDb) / 20.0F);

        mRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);

        // Resource URI built from the package name and the tip sound's resource id;
        // playPhoneTipSound rebuilds it the same way if it is null.
        mTipUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.phone_call);

        // A single player reused by the call and tip sounds.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        DemoAppLog.i(TAG, "onBind()");
        // The same binder instance is handed to every client.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DemoAppLog.i(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DemoAppLog.i(TAG, "onDestroy()");
        super.onDestroy();

        if (mSoundPool != null) {
            mSoundPool.release();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    public class MyBinder extends Binder {

        public void playLockSound() {
            // Plays once (loop 0) at normal rate (1.0) with priority 1, using the same gain on
            // both channels.
            mSoundPool.play(lockSoundID, SoundVolume, SoundVolume, 1, 0, 1.0F);
        }

        public void playUnlockSound() {
            mSoundPool.play(unlockSoundID, SoundVolume, SoundVolume, 1, 0, 1.0F);
        }

        public void playCallSound(){

            try {
                // Resetting returns the player to the idle state, so setDataSource is allowed
                // whatever state the previous sound left it in.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mContext, mRingtoneUri);
                // Preparation finishes asynchronously; playback starts only in the onPrepared
                // callback.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });

                // In order to repeat sound
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Resets and re-prepares the ringtone on each completion, so it keeps
                        // repeating until the player is stopped or reset before it completes.
                        playCallSound();
                    }
                });
            } catch (Exception e) {
            }
        }

        // Stops the media player if it is playing
        public void stopPlayCallSound(){
            // Stops the shared player, whichever sound it currently holds. A sound still being
            // prepared would start once ready, so its prepare is cancelled.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        }

        public void playPhoneTipSound(){

            try {
                if (mTipUri == null) {
                    // Rebuilds the URI the same way onCreate does.
                    mTipUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.phone_call);
                }
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mContext, mTipUri);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
                // The empty listener replaces the repeating one installed by playCallSound, so the
                // tip sound plays only once.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            } catch (Exception e) {
            }
        }

        // Stops the media player if it is playing
        public void stopPhoneTipSound(){
            // The player is shared, so this also ends a ringtone started by playCallSound.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        }

    }
}
