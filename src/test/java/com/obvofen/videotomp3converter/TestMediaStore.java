/*
 * Stands in for the platform media store in tests. A ContentProvider registered under the "media"
 * authority keeps video and audio rows in an in-memory SQLite database. A MediaScannerConnection
 * shadow answers scans from those rows, either at once or later through heldScans. Static helpers
 * write files with store rows and decoder durations, look rows up by path, start activities, and
 * send taps, long presses, menu picks and dialog answers to the screens, idling the main looper
 * after each step.
 */
package com.obvofen.videotomp3converter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store for the tests (authority "media": one table each for external video
 * and audio), its scanner, and the touches a user gives the screens.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Both URIs have the segments external, table, media, so segment 1 names the table and a
     * fourth segment is a row id.
     */
    static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /** Scans that answer only when a test runs them, as a device's scanner answers later; null answers at once. */
    static List<Runnable> heldScans;

    private SQLiteDatabase db;

    static void install() {
        // Cleared for each test, so scans answer at once unless the test sets a list.
        heldScans = null;
        // Each registration creates a new provider and, through onCreate, a new empty database.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a file of the given size, gives it a store row and the decoder's duration. */
    static File add(Uri table, File dir, String name, int bytes, long durationMs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is zero-filled to the given length, so the screens read that length as its
            // size; 1536 bytes later shows as 1.5 KB.
            out.write(new byte[bytes]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        // The duration is keyed by path, so the screens' metadata reads return it without any real
        // media data.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(durationMs));
        return file;
    }

    static Uri find(Uri table, String path) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            // Returns null when no row has that _data path, and otherwise a content URI ending in
            // the row id.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(table, cursor.getLong(0)) : null;
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that is lost with the provider.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            // The column names match MediaColumns' _ID, DATA and DISPLAY_NAME, so queries built
            // from those constants work.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A table URI has three segments; a fourth is a row id, which then replaces any selection,
        // so a single-row URI returns only that row.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI's last segment is taken as the row id, and the selection arguments are not used.
        return db.delete(uri.getPathSegments().get(1), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The device's scanner: answers each path with its store row's content URI, or null. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // Video rows are checked before audio. The URI is looked up when the scan is
                // requested, not when it answers, so a held answer carries the row as it was at
                // that time.
                Uri video = find(VIDEO, path), uri = video != null ? video : find(AUDIO, path);
                if (heldScans != null) {
                    // A held answer runs only from answerHeldScans, after the calling screen has
                    // moved on.
                    heldScans.add(() -> callback.onScanCompleted(path, uri));
                } else {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }

    static void idle() {
        // Runs everything posted to the main looper before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity) {
        // setup drives create, start and resume, and idle then runs what the screen posted while
        // doing so.
        T started = Robolectric.buildActivity(activity).setup().get();
        idle();
        return started;
    }

    private static MotionEvent touch(View list, View target, long downTime, int action) {
        // Coordinates are made relative to the list, because the list reads dispatched events in
        // its own space, and they aim at the target's center. A 100-wide target whose left edge is
        // 40 px right of the list's gets x 90.
        int[] listAt = new int[2], targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                targetAt[0] - listAt[0] + target.getWidth() / 2f, targetAt[1] - listAt[1] + target.getHeight() / 2f, 0);
    }

    /** A tap on the target, as a finger gives it to the list that holds it. */
    static void tap(View list, View target) {
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(list, target, downTime, MotionEvent.ACTION_DOWN));
        // Both events share downTime, so they form one gesture, and the up arrives before any
        // long-press timeout.
        list.dispatchTouchEvent(touch(list, target, downTime, MotionEvent.ACTION_UP));
        idle();
    }

    static void longPress(View list, View target) {
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(list, target, downTime, MotionEvent.ACTION_DOWN));
        // Advancing the clock past the long-press timeout lets the GestureDetector's delayed long
        // press fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(touch(list, target, downTime, MotionEvent.ACTION_UP));
        idle();
    }

    static String text(ViewGroup list, int row, int id) {
        // Rows are counted among the list's current children, so row 0 is the first row on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static View button(ViewGroup list, int row) {
        return list.getChildAt(row).findViewById(R.id.optionsButton);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the item with the given title from the row menu that shows. */
    static void choose(String title) {
        ListView items = findList(popup().getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(title)) {
                // performItemClick fires the list's item listener as a real tap would, with both
                // position and id set to i.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The search is depth-first, so the first ListView in child order wins; a view that is not
        // a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the row's menu from its options button, picks Delete and answers the dialog. */
    static void delete(View list, View button, int answer) {
        tap(list, button);
        choose("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        idle();
    }

    /** Runs the held scans, in the order they were asked for. */
    static void answerHeldScans() {
        for (Runnable scan : heldScans) {
            scan.run();
        }
        idle();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must have a message view, as the Properties dialog does; otherwise
        // findViewById gives null and this throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The intent the started chooser offers, after checking that a chooser was started. */
    static Intent chosen(Activity activity) {
        // Consumes the next started activity, and a start that is not a chooser fails the
        // assertion.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
