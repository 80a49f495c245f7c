/*
 * Robolectric tests for OutputActivity over a fresh TestMediaStore, with audio files in a
 * temporary folder's "0/Video to MP3" and one file outside it. They check that only readable audio
 * from that folder is listed, in name order, and that the empty texts show when none is. They also
 * check that a row tap or the menu's Open with hands the file to a player chooser, and cover
 * Delete, Properties, the up arrow and size formatting.
 */
package com.obvofen.videotomp3converter;

import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import static com.obvofen.videotomp3converter.TestMediaStore.AUDIO;
import static com.obvofen.videotomp3converter.TestMediaStore.add;
import static com.obvofen.videotomp3converter.TestMediaStore.answerHeldScans;
import static com.obvofen.videotomp3converter.TestMediaStore.button;
import static com.obvofen.videotomp3converter.TestMediaStore.choose;
import static com.obvofen.videotomp3converter.TestMediaStore.chosen;
import static com.obvofen.videotomp3converter.TestMediaStore.delete;
import static com.obvofen.videotomp3converter.TestMediaStore.dialogText;
import static com.obvofen.videotomp3converter.TestMediaStore.find;
import static com.obvofen.videotomp3converter.TestMediaStore.longPress;
import static com.obvofen.videotomp3converter.TestMediaStore.popup;
import static com.obvofen.videotomp3converter.TestMediaStore.tap;
import static com.obvofen.videotomp3converter.TestMediaStore.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the converted-audio screen does, on files and store rows made for each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class OutputActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File songA, songB;
    private OutputActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
    }

    private void startWithTwoSongs() throws Exception {
        File output = new File(folder.getRoot(), "0/Video to MP3");
        songB = add(AUDIO, output, "b song.mp3", 2048, 200000);
        songA = add(AUDIO, output, "a song.m4a", 100, 5000);
        // "0 other.mp3" would sort first if it were listed, but it lies in Music, outside the
        // output folder, and must not appear.
        add(AUDIO, new File(folder.getRoot(), "Music"), "0 other.mp3", 10, 1000);
        start();
    }

    private void start() {
        activity = TestMediaStore.start(OutputActivity.class);
        list = activity.findViewById(R.id.output_recycler_view);
    }

    private void assertPlayerChooserFor(File song) {
        // Consumes the next started activity, so each check reads the start made by the step just
        // before it.
        Intent view = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(song), view.getData());
    }

    @Test
    public void browseListsTheOutputFoldersAudioInNameOrderLeavingOutFilesThatCantBeRead() throws Exception {
        // This unreadable file is in the output folder and would sort first, so the two rows show
        // it is skipped.
        File broken = add(AUDIO, new File(folder.getRoot(), "0/Video to MP3"), "a broken.mp3", 10, 0);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        startWithTwoSongs();

        assertEquals(2, list.getChildCount());
        assertEquals("a song.m4a", text(list, 0, R.id.name));
        assertEquals("m4a", text(list, 0, R.id.format));
        // 100 bytes is under 1024, so it stays in Bytes with one decimal, while 2048 bytes shows
        // as "2.0 KB".
        assertEquals("100.0 Bytes", text(list, 0, R.id.size));
        assertEquals("00:05", text(list, 0, R.id.duration));
        assertEquals("b song.mp3", text(list, 1, R.id.name));
        assertEquals("2.0 KB", text(list, 1, R.id.size));
        // 200000 ms is 3 min 20 s, shown as minutes and seconds because it is under an hour.
        assertEquals("03:20", text(list, 1, R.id.duration));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noFilesDescription).getVisibility());
    }

    @Test
    public void browseWithoutAudioShowsTheEmptyTexts() {
        start();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFilesResult).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFilesDescription).getVisibility());
    }

    @Test
    public void tapOnRowPlaysThroughAChooser() throws Exception {
        startWithTwoSongs();

        // Unlike the choose-video screen, a row tap here opens the file in a player instead of
        // choosing it.
        tap(list, list.getChildAt(1).findViewById(R.id.name));

        assertPlayerChooserFor(songB);
    }

    @Test
    public void optionsButtonOrLongPressOpensTheMenuAndOpenWithStartsAChooser() throws Exception {
        startWithTwoSongs();

        // A long press anywhere on the row opens the same menu as the options button.
        longPress(list, list.getChildAt(1));
        assertTrue(popup().isShowing());
        popup().dismiss();

        tap(list, button(list, 0));
        // The button tap only shows the menu; no activity starts until Open with is picked.
        assertNull(shadowOf(activity).getNextStartedActivity());
        choose("Open with");

        // Row 0 is "a song.m4a", so the chooser's data must be songA's file URI.
        assertPlayerChooserFor(songA);
    }

    @Test
    public void deleteRemovesFileStoreRowAndListRowOnlyWhenConfirmedAndKnown() throws Exception {
        startWithTwoSongs();
        // songB's store row is removed, so its later delete must fail with the file kept.
        RuntimeEnvironment.getApplication().getContentResolver().delete(find(AUDIO, songB.getPath()), null, null);

        // Declining keeps the file and both rows.
        delete(list, button(list, 0), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(songA.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Confirming removes the file, its store row and its list row, leaving songB as row 0.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertFalse(songA.exists());
        assertNull(find(AUDIO, songA.getPath()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b song.mp3", text(list, 0, R.id.name));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // songB has no store row, so the delete is refused with "Can't delete audio" and its row
        // stays.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertTrue(songB.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Can't delete audio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesConfirmedBeforeTheirScansAnswerRemoveTheirOwnRows() throws Exception {
        startWithTwoSongs();
        TestMediaStore.heldScans = new ArrayList<>();

        // Both deletes are confirmed before either scan answer runs, so each answer must remove
        // the row of its own file.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        delete(list, button(list, 1), AlertDialog.BUTTON_POSITIVE);
        answerHeldScans();

        assertFalse(songA.exists());
        assertFalse(songB.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void propertiesShowTheBitrateOfTheFirstTrackOrZero() throws Exception {
        startWithTwoSongs();
        // A 44.1 kHz stereo MPEG track at 128000 bit/s is registered for songB only, and songA
        // gets no track.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(songB.getPath()), format, new byte[16]);

        tap(list, button(list, 1));
        choose("Properties");
        // 128000 bit/s is shown as "128kbps", and size and duration use the list's formats.
        assertEquals("Name: b song.mp3\nLocation: /0/Video to MP3\nMemory: Memory card\nType: audio\nFormat: mp3\n"
                + "Size: 2.0 KB\nDuration: 03:20\nBitrate: 128kbps", dialogText());

        tap(list, button(list, 0));
        choose("Properties");
        // With no track registered for songA, the bitrate falls back to 0.
        assertTrue(dialogText(), dialogText().endsWith("Bitrate: 0kbps"));
    }

    @Test
    public void upArrowGoesBack() {
        start();

        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizesFollowTheirUnitSteps() {
        // These are the same unit steps as on the choose-video screen: 1024 stays "1024.0 Bytes"
        // and 1025 becomes "1.0 KB".
        assertEquals("1024.0 Bytes", OutputActivity.getFileSize(1024));
        assertEquals("1.0 KB", OutputActivity.getFileSize(1025));
        assertEquals("1.5 MB", OutputActivity.getFileSize(1572864));
        assertEquals("2.0 GB", OutputActivity.getFileSize(2L * 1024 * 1024 * 1024));
    }
}
