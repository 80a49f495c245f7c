/*
 * Robolectric tests for InputActivity. Each starts it over a fresh TestMediaStore, with real files
 * under the external storage Movies folder, and drives it through the store's tap, long-press and
 * menu helpers. They check the list's order, texts and empty state, and that choosing a video
 * saves its path and name to the default preferences and finishes. They also cover the row menu's
 * Open with, Delete and Properties items, the system picker, the up arrow, and size and duration
 * formatting.
 */
package com.obvofen.videotomp3converter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import static com.obvofen.videotomp3converter.TestMediaStore.VIDEO;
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
 * What the choose-video screen does, on files and store rows made for each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class InputActivityTest {

    private File movies, clipA, clipB;
    private InputActivity activity;
    private RecyclerView list;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // A new provider per test starts every run on an empty store with no held scans.
        TestMediaStore.install();
        // Files go under external storage, so Properties shows their folder relative to it as
        // "/Movies".
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void startWithTwoVideos() throws Exception {
        // The files are added out of name order, so only the list's sort can put "a clip.mp4"
        // first.
        clipB = add(VIDEO, movies, "b clip.mkv", 3 * 1024 * 1024, 3725000);
        clipA = add(VIDEO, movies, "a clip.mp4", 1536, 65000);
        start();
    }

    private void start() {
        activity = TestMediaStore.start(InputActivity.class);
        list = activity.findViewById(R.id.input_recycler_view);
    }

    @Test
    public void browseListsVideosInNameOrderLeavingOutOnesThatCantBeRead() throws Exception {
        // This file would sort first, so its absence from the two rows shows that a file whose
        // metadata read throws is dropped, not shown blank.
        File broken = add(VIDEO, movies, "a broken.mp4", 10, 0);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        startWithTwoVideos();

        assertEquals(2, list.getChildCount());
        assertEquals("a clip.mp4", text(list, 0, R.id.name));
        assertEquals("mp4", text(list, 0, R.id.format));
        // 1536 bytes is 1.5 × 1024, so sizes use 1024-byte kilobytes with one decimal.
        assertEquals("1.5 KB", text(list, 0, R.id.size));
        assertEquals("01:05", text(list, 0, R.id.duration));
        assertEquals("b clip.mkv", text(list, 1, R.id.name));
        assertEquals("3.0 MB", text(list, 1, R.id.size));
        // 3725000 ms is 1 h 2 min 5 s; a duration of an hour or more gains an hours field.
        assertEquals("01:02:05", text(list, 1, R.id.duration));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noFilesResult).getVisibility());
    }

    @Test
    public void browseEmptyStoreShowsTheEmptyTexts() {
        start();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFilesResult).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFilesDescription).getVisibility());
    }

    @Test
    public void tapOnRowChoosesTheVideoAndCloses() throws Exception {
        startWithTwoVideos();

        // Tapping the name text, not the options button, is a plain row tap, and that chooses the
        // video.
        tap(list, list.getChildAt(1).findViewById(R.id.name));

        assertEquals(clipB.getPath(), preferences.getString("videoPath", null));
        assertEquals("b clip.mkv", preferences.getString("videoName", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsButtonOrLongPressOpensTheMenuAndSelectChooses() throws Exception {
        startWithTwoVideos();

        // The long press is on row 1 but Select is later picked from row 0's menu, so the test
        // also checks that the menu acts on the row it was opened for.
        longPress(list, list.getChildAt(1));
        assertTrue(popup().isShowing());
        popup().dismiss();

        tap(list, button(list, 0));
        assertTrue(popup().isShowing());
        // Opening the menu alone does not choose; only its Select item does.
        assertFalse(activity.isFinishing());
        choose("Select");

        assertEquals(clipA.getPath(), preferences.getString("videoPath", null));
        assertEquals("a clip.mp4", preferences.getString("videoName", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWithStartsAChooserForThePlayer() throws Exception {
        startWithTwoVideos();

        tap(list, button(list, 1));
        choose("Open with");

        Intent view = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(clipB), view.getData());
    }

    @Test
    public void deleteRemovesFileStoreRowAndListRowOnlyWhenConfirmedAndKnown() throws Exception {
        startWithTwoVideos();
        // Removing clipB's store row now makes its later delete fail while the file stays.
        RuntimeEnvironment.getApplication().getContentResolver().delete(find(VIDEO, clipB.getPath()), null, null);

        // A negative answer keeps the file and both rows.
        delete(list, button(list, 0), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(clipA.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Once confirmed, the file, its store row and its list row all go, and the "Deleted" toast
        // shows.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertFalse(clipA.exists());
        assertNull(find(VIDEO, clipA.getPath()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b clip.mkv", text(list, 0, R.id.name));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // Row 0 is now clipB, which has no store row, so the delete is refused with "Can't delete
        // video" and nothing is removed.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertTrue(clipB.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Can't delete video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesConfirmedBeforeTheirScansAnswerRemoveTheirOwnRows() throws Exception {
        startWithTwoVideos();
        TestMediaStore.heldScans = new ArrayList<>();

        // Both deletes are confirmed while row 1 still exists, so each held scan answer must
        // remove its own file's row rather than a row by position.
        delete(list, button(list, 0), AlertDialog.BUTTON_POSITIVE);
        delete(list, button(list, 1), AlertDialog.BUTTON_POSITIVE);
        // The list must be empty and both files gone once both answers have run.
        answerHeldScans();

        assertFalse(clipA.exists());
        assertFalse(clipB.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void propertiesShowTheVideosDetails() throws Exception {
        startWithTwoVideos();
        // Width and height are registered after the list has loaded, so Properties must read the
        // metadata when its item is picked.
        ShadowMediaMetadataRetriever.addMetadata(clipA.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clipA.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");

        tap(list, button(list, 0));
        choose("Properties");

        // Location is the folder relative to external storage, Memory reads Phone for that
        // storage, and size and duration use the list's formats.
        assertEquals("Name: a clip.mp4\nLocation: /Movies\nMemory: Phone\nType: video\nFormat: mp4\n"
                + "Size: 1.5 KB\nDuration: 01:05\nResolution: 640 x 480", dialogText());

        tap(list, button(list, 1));
        choose("Properties");
        // clipB has no width or height metadata, so both show as 0.
        assertTrue(dialogText(), dialogText().endsWith("Resolution: 0 x 0"));
    }

    @Test
    public void chooseFromPicksAVideoThroughTheSystemPicker() throws Exception {
        startWithTwoVideos();
        // The picker answers with a store content URI, so the test takes clipB's URI from the
        // store.
        Uri picked = find(VIDEO, clipB.getPath());

        shadowOf(activity).clickMenuItem(R.id.chooseFrom);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // A cancel, and a URI whose id 99 has no store row, must both leave preferences empty and
        // the screen open.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(VIDEO, 99)));
        assertNull(preferences.getString("videoPath", null));
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(clipB.getPath(), preferences.getString("videoPath", null));
        // Through the picker the saved name is "b clip", without the extension that a list tap
        // keeps.
        assertEquals("b clip", preferences.getString("videoName", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowGoesBack() {
        start();

        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizesAndDurationsFollowTheirUnitSteps() throws Exception {
        // 1024 stays "1024.0 Bytes" and 1025 becomes "1.0 KB", so a unit is used only above 1024
        // of the unit below; 1572864 is 1.5 × 1024².
        assertEquals("1024.0 Bytes", InputActivity.getFileSize(1024));
        assertEquals("1.0 KB", InputActivity.getFileSize(1025));
        assertEquals("1.5 MB", InputActivity.getFileSize(1572864));
        assertEquals("2.0 GB", InputActivity.getFileSize(2L * 1024 * 1024 * 1024));

        File clip = add(VIDEO, movies, "c.mp4", 1, 0);
        // The activity is built but not created, and is used only for getDuration on a path.
        InputActivity screen = Robolectric.buildActivity(InputActivity.class).get();
        // 59999 ms gives "00:59", so partial seconds are dropped; 36000000 ms is ten hours, shown
        // as "10:00:00".
        String[][] durations = {{"59999", "00:59"}, {"3725400", "01:02:05"}, {"36000000", "10:00:00"}};
        for (String[] duration : durations) {
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration[0]);
            assertEquals(duration[1], screen.getDuration(clip.getPath()));
        }
    }
}
