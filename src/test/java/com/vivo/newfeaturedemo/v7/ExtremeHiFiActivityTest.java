/*
 * Drives the hi-fi demo's try button through three states of the phone: no wired headset, a
 * headset but no music that counts, and a headset with a song. mediaStore registers an in-memory
 * SQLite table under MediaStore's authority, so the screen's audio query runs as real SQL against
 * rows the test adds with addAudio. Each tap is judged by the latest toast and by the start of the
 * music player's play screen, which the screen asks for in every case.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExtremeHiFiActivityTest {
    @Test
    public void tryWarnsWithoutHeadsetOrMusicFileAndOpensThePlayerEitherWay() throws IOException {
        Device.targetModel();
        // Registered before the screen is built, so its very first query already reaches this
        // table.
        SQLiteDatabase media = mediaStore();
        MoreSurpriseActivity menu = Robolectric.buildActivity(MoreSurpriseActivity.class)
                .setup().get();
        menu.findViewById(R.id.button_hifi).performClick();
        ExtremeHiFiActivity hifi = Robolectric.buildActivity(ExtremeHiFiActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        View tryButton = hifi.findViewById(R.id.button_try);
        File song = file("Music/song.mp3");

        // A music file exists, but the headset is still off, so the headset warning is shown.
        addAudio(media, song, 1);
        tryButton.performClick();
        assertEquals(hifi.getString(R.string.toast_text_put_on_headset),
                ShadowToast.getTextOfLatestToast());
        assertPlayerAsked(hifi);

        hifi.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        // The table is emptied and refilled only with rows the screen is expected not to count:
        // recordings, a ring file, an amr file, a row not marked as music, a folder and a path
        // with no file behind it.
        media.delete("audio", null, null);
        addAudio(media, file("Record/memo.3gpp"), 1);
        addAudio(media, file("Record/memo.ogg"), 1);
        addAudio(media, file("Ring/made.mp3"), 1);
        addAudio(media, file("Music/voice.amr"), 1);
        addAudio(media, file("Music/podcast.mp3"), 0);
        File storage = Environment.getExternalStorageDirectory();
        File folder = new File(storage, "Music/album");
        assertTrue(folder.mkdirs());
        // This row's path exists but is a directory.
        addAudio(media, folder, 1);
        // This path is never created, so the row points at a missing file.
        addAudio(media, new File(storage, "Music/gone.mp3"), 1);
        tryButton.performClick();
        assertEquals(hifi.getString(R.string.toast_text_no_music),
                ShadowToast.getTextOfLatestToast());
        assertPlayerAsked(hifi);

        addAudio(media, song, 1);
        // With a music file present no new toast may appear, which the unchanged count proves.
        int shown = ShadowToast.shownToastCount();
        tryButton.performClick();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertPlayerAsked(hifi);
    }

    /** The phone's media store: its audio table answers the screen's query as SQL. */
    private static SQLiteDatabase mediaStore() {
        // A null path gives an in-memory database that lasts only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Columns take the MediaStore names, so a selection written for the real store works here;
        // is_music is the flag that addAudio sets.
        db.execSQL("CREATE TABLE audio (" + MediaStore.Audio.Media.DATA + " TEXT, "
                + MediaStore.Audio.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Audio.Media.SIZE + " INTEGER, is_music INTEGER)");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                new ContentProvider() {
                    @Override
                    public boolean onCreate() {
                        return true;
                    }

                    @Override
                    public Cursor query(Uri uri, String[] projection, String where,
                            String[] args, String order) {
                        // The uri is ignored: every query goes to the audio table, with the
                        // screen's projection, selection, arguments and order passed straight to
                        // SQL.
                        return db.query("audio", projection, where, args, null, null, order);
                    }

                    @Override
                    public String getType(Uri uri) {
                        return null;
                    }

                    @Override
                    public Uri insert(Uri uri, ContentValues values) {
                        // Writes through the resolver change nothing; the test edits rows on db
                        // directly.
                        return null;
                    }

                    @Override
                    public int delete(Uri uri, String where, String[] args) {
                        return 0;
                    }

                    @Override
                    public int update(Uri uri, ContentValues values, String where, String[] args) {
                        return 0;
                    }
                });
        return db;
    }

    private static void addAudio(SQLiteDatabase media, File file, int isMusic) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        // The size is the file's current length, zero for the empty files that file() creates.
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put("is_music", isMusic);
        media.insert("audio", null, row);
    }

    /** A file on the phone's internal storage. */
    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // createNewFile leaves an existing file as it is, so the same path can be asked for twice.
        file.createNewFile();
        return file;
    }

    private static void assertPlayerAsked(ExtremeHiFiActivity hifi) {
        // Takes the next started intent, so each call checks one more start of the bbkmusic play
        // screen; if nothing was started, the null intent makes the call throw.
        assertEquals(new ComponentName("com.android.bbkmusic",
                "com.android.bbkmusic.ui.PlayActivity"),
                Shadows.shadowOf(hifi).getNextStartedActivity().getComponent());
    }
}
