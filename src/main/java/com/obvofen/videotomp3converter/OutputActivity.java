/*
 * Lists audio files that the media store has indexed under a "Video to MP3" folder path, and lets
 * the user play, delete or inspect each one. onCreate attaches an AudioAdapter that shares
 * audioList, then prepareData fills that list from the paths getMedia returns. getMedia also shows
 * the empty-state texts or loads the banner ad. Taps and long presses arrive through
 * RecyclerItemClickListener. showPopupMenu stores itemPosition, and its open, delete and
 * properties actions read that value later. A confirmed delete removes the file and its media row,
 * then updates audioList and the adapter together on the UI thread.
 */
package com.obvofen.videotomp3converter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class OutputActivity extends AppCompatActivity {

    /**
     * This is the same list instance the adapter renders, so each add or remove here must be
     * followed by an adapter notification.
     */
    private List<Audio> audioList;
    private RecyclerView recyclerView;
    private AudioAdapter mAdapter;
    /**
     * Position of the row whose popup menu was opened last; the open, delete and properties
     * actions read it when chosen.
     */
    int itemPosition;
    /**
     * LIKE pattern applied to the DATA column; getMedia reassigns it on every call.
     */
    private String outputPath;
    /**
     * Empty-state texts: hidden in onCreate and made visible by getMedia only when the query
     * yields no paths.
     */
    private TextView noFilesResult, noFilesDescription;
    /**
     * Banner that gets an ad request only when at least one audio path was found.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        audioList = new ArrayList<>();
        noFilesResult = findViewById(R.id.noFilesResult);
        noFilesDescription = findViewById(R.id.noFilesDescription);
        recyclerView = findViewById(R.id.output_recycler_view);
        // Both calls turn off nested scrolling, the first on the view and the second through the
        // compat helper.
        recyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        noFilesResult.setVisibility(View.INVISIBLE);
        noFilesDescription.setVisibility(View.INVISIBLE);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(getBaseContext(), R.drawable.recyclerview_divider_line));

        try {
            mAdapter = new AudioAdapter(this, audioList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(mAdapter);
            // Any exception thrown during setup or loading is swallowed here, leaving the list
            // with whatever rows were added before the failure.
            prepareData();
        } catch (Exception e) {
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Only the row's image button opens the menu; a tap anywhere else plays the file.
                if (view instanceof AppCompatImageButton) {
                    showPopupMenu(view, position);
                } else
                    try {
                        Audio audio = audioList.get(position);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        File file = new File(audio.getAudioPath());
                        intent.setDataAndType(Uri.fromFile(file), "audio/*");
                        // The chooser lets the user pick a player. If starting it throws, for
                        // example when a file: Uri is refused on newer Android versions, the
                        // exception message appears as a toast.
                        startActivity(Intent.createChooser(intent, "Choose Player"));

                    } catch (Exception e) {
                        Toast.makeText(OutputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press anywhere on the row opens the same popup menu as the image button.
                showPopupMenu(view, position);
            }

        }));

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts like the back button, so this screen simply closes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an Audio for each path that getMedia returns and appends it to audioList, keeping the
     * query's name order.
     */
    private void prepareData() {

        Audio audio;
        String audioName, audioSize, audioPath, audioFormat, audioDuration;
        File audioFile;
        // Every entry is probed for size and duration; a file that throws is left out of the
        // list, and the files after it still list.
        for (String s : getMedia()) {
            try {
                audioPath = s;
                audioFile = new File(s);
                audioName = audioFile.getName();
                // Takes the text after the last dot, so "song.mp3" gives "mp3". With no dot,
                // lastIndexOf returns -1 and the whole path is used.
                audioFormat = audioPath.substring(audioPath.lastIndexOf(".") + 1);
                audioSize = getFileSize(audioFile.length());
                // getDuration throws when the duration metadata is missing, and the catch below
                // then skips this file.
                audioDuration = getDuration(audioPath);
                audio = new Audio(audioPath, audioName, audioFormat, audioSize, audioDuration);
                audioList.add(audio);
            } catch (Exception e) {
            }
        }

    }

    public ArrayList<String> getMedia() {
        Cursor cursor;

        // The % wildcards let the pattern match this text anywhere inside the stored file path.
        outputPath = "%0/Video to MP3%";

        // The set drops duplicate paths and keeps the ASC name order from the query.
        LinkedHashSet<String> audioItemHashSet = new LinkedHashSet<String>();
        String columnName = MediaStore.Audio.Media.DATA;
        String fileName = MediaStore.Audio.Media.DISPLAY_NAME;

        String[] projection = {columnName, fileName};
        // Rows come back sorted by display name rather than by full path.
        String sortOrder = fileName + " ASC";

        // If the resolver returns null, moveToFirst throws inside the try, the catch swallows it,
        // and finally skips the close.
        cursor =
                getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.
                                EXTERNAL_CONTENT_URI, projection, columnName + " like ? ", new String[]{outputPath},
                        sortOrder);

        try {
            // On an empty result getString throws, and the catch swallows it, leaving the set
            // empty.
            cursor.moveToFirst();
            do {
                audioItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        ArrayList<String> downloadedList = new ArrayList<>(audioItemHashSet);

        // The empty state and the ad request exclude each other: either the texts show or the ad
        // loads, never both.
        if (downloadedList.isEmpty()) {
            noFilesResult.setVisibility(View.VISIBLE);
            noFilesDescription.setVisibility(View.VISIBLE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }

        // Keeps one offscreen view per path found. The count is taken before prepareData drops
        // files that fail probing.
        recyclerView.setItemViewCacheSize(downloadedList.size());
        return downloadedList;
    }

    /**
     * Picks the largest unit whose value is strictly above 1, with one decimal. For example, 1536
     * gives k = 1.5 and so "1.5 KB". Exactly 1024 gives k = 1.0, which is not above 1, so the
     * result is "1024.0 Bytes". Zero gives "0.0 Bytes".
     */
    public static String getFileSize(long size) {
        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.0");

        if (t > 1) {
            return dec.format(t).concat(" TB");
        } else if (g > 1) {
            return dec.format(g).concat(" GB");
        } else if (m > 1) {
            return dec.format(m).concat(" MB");
        } else if (k > 1) {
            return dec.format(k).concat(" KB");
        } else {
            return dec.format(b).concat(" Bytes");
        }

    }

    /**
     * Reads the duration in milliseconds and formats it as [HH:]MM:SS. The hour part is left out
     * when the file is under one hour.
     */
    public String getDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
        }
        // Milliseconds are truncated to whole seconds. For 3725000 this gives 3725 s, so hours 1,
        // minutes 2, seconds 5, and the result is "01:02:05".
        long songFullDuration = Long.parseLong(time) / 1000;
        long hours = songFullDuration / 3600;
        long minutes = (songFullDuration - hours * 3600) / 60;
        long seconds = songFullDuration - (hours * 3600 +  minutes * 60);

        String time_hours, time_minutes, time_seconds;

        // For hours of 10 or more the value is written unpadded, so 12 hours gives "12:".
        if (hours < 1)
            time_hours = "";
        else if (hours > 9)
            time_hours = Long.toString(hours) + ":";
        else
            time_hours = "0" + Long.toString(hours) + ":";

        // Minutes are always present and padded to two digits, so 125 s gives "02:05".
        if (minutes < 1)
            time_minutes = "00:";
        else if (minutes > 9)
            time_minutes = Long.toString(minutes) + ":";
        else
            time_minutes = "0" + Long.toString(minutes) + ":";

        if (seconds < 1)
            time_seconds = "00";
        else if (seconds > 9)
            time_seconds = Long.toString(seconds);
        else
            time_seconds = "0" + Long.toString(seconds);

        return time_hours + time_minutes + time_seconds;
    }

    /**
     * Opens the row menu anchored to the given view. The popup is styled through a theme wrapper
     * and aligned to the right edge.
     */
    public void showPopupMenu(View view, int position) {
        // Stored in the field rather than captured, so every action reads the position of the most
        // recently opened menu.
        itemPosition = position;

        Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, view, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.output_list_popup_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.open_with:
                        try {
                            // Performs the same play action as a plain tap, using the stored
                            // position.
                            Audio audio = audioList.get(itemPosition);

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File file = new File(audio.getAudioPath());
                            intent.setDataAndType(Uri.fromFile(file), "audio/*");
                            startActivity(Intent.createChooser(intent, "Choose Player"));

                        } catch (Exception e) {
                            Toast.makeText(OutputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    case R.id.delete:

                        AlertDialog.Builder builder = new AlertDialog.Builder(OutputActivity.this);
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to delete this audio?");
                        // Deletion only starts on confirmation. CANCEL just dismisses the dialog.
                        builder.setPositiveButton("DELETE",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The Audio is captured as a final local so the
                                            // asynchronous scan callback works on this item even
                                            // if itemPosition changes meanwhile.
                                            final Audio audio = audioList.get(itemPosition);

                                            // delete track from android device memory
                                            MediaScannerConnection.scanFile(OutputActivity.this, new String[]{audio.getAudioPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                                // This callback runs off the UI thread, after another
                                                // menu may have changed itemPosition, so it works on
                                                // the confirmed audio; list and adapter changes and
                                                // toasts are posted through runOnUiThread.
                                                public void onScanCompleted(String path, Uri uri) {
                                                    File audioFile = new File(audio.getAudioPath());

                                                    // A null uri means the scan produced no media entry,
                                                    // so the file is kept and a failure toast is shown.
                                                    if (uri != null) {
                                                        if (audioFile.delete()) {
                                                            // The media store row is removed only after the file
                                                            // itself was deleted, so a failed delete leaves both
                                                            // in place.
                                                            getApplicationContext().getContentResolver().delete(uri, null, null);

                                                            runOnUiThread(new Runnable() {

                                                                public void run() {
                                                                    // The current index is looked up again because
                                                                    // earlier deletions may have shifted rows since the
                                                                    // menu opened.
                                                                    int position = audioList.indexOf(audio);
                                                                    audioList.remove(position);
                                                                    mAdapter.notifyItemRemoved(position);
                                                                    // Rebinds the rows after the removed one so their
                                                                    // positions match audioList.
                                                                    mAdapter.notifyItemRangeChanged(position, audioList.size());
                                                                    Toast.makeText(OutputActivity.this, "Deleted", Toast.LENGTH_SHORT).show();

                                                                }
                                                            });

                                                        } else {

                                                            runOnUiThread(new Runnable() {

                                                                public void run() {
                                                                    Toast.makeText(OutputActivity.this, "Can't delete audio", Toast.LENGTH_SHORT).show();

                                                                }
                                                            });
                                                        }

                                                    } else {

                                                        runOnUiThread(new Runnable() {

                                                            public void run() {
                                                                Toast.makeText(OutputActivity.this, "Can't delete audio", Toast.LENGTH_SHORT).show();

                                                            }
                                                        });
                                                    }
                                                }

                                            });
                                        } catch (Exception e) {
                                            Toast.makeText(OutputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        builder.setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create().show();

                        return true;

                    case R.id.properties:
                        // Collects the details for the info dialog: bitrate, storage type and
                        // folder.
                        Audio audio = audioList.get(itemPosition);
                        String audioFullPath = audio.getAudioPath();
                        // Stays 0 when the file cannot be opened or track 0 has no bit rate key,
                        // because that exception is caught and only logged.
                        int bitRate = 0;

                        MediaExtractor mediaExtractor = new MediaExtractor();
                        try {
                            mediaExtractor.setDataSource(audio.getAudioPath());
                            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                            // The bitrate of the first track is converted from bits per second to
                            // kbps with integer division.
                            bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaExtractor.release();

                        String memory;
                        // Any path containing the primary external storage directory is labelled
                        // "Phone"; every other path is labelled "Memory card".
                        if (audioFullPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            memory = "Phone";
                            // Cuts three leading segments, then keeps everything from the next
                            // slash up to the last one. For example, "/storage/emulated/0/Video to
                            // MP3/a.mp3" becomes "0/Video to MP3/a.mp3", then "/Video to MP3".
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/") + 1);
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/") + 1);
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/") + 1);
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/"));
                            audioFullPath = audioFullPath.substring(0, audioFullPath.lastIndexOf("/"));
                        } else {
                            memory = "Memory card";
                            // Cuts two leading segments instead of three. For example,
                            // "/storage/ABCD-1234/Video to MP3/a.mp3" becomes "ABCD-1234/Video to
                            // MP3/a.mp3", then "/Video to MP3".
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/") + 1);
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/") + 1);
                            audioFullPath = audioFullPath.substring(audioFullPath.indexOf("/"));
                            audioFullPath = audioFullPath.substring(0, audioFullPath.lastIndexOf("/"));
                        }

                        AlertDialog.Builder infoBuilder = new AlertDialog.Builder(OutputActivity.this);
                        infoBuilder.setTitle("Properties");
                        // From API 24 the two-argument fromHtml with legacy mode is used; older
                        // versions fall back to the single-argument form. Both build the same
                        // bold-labelled text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            infoBuilder.setMessage(Html.fromHtml("<b>Name: </b>" + audio.getAudioName() + "<br>" + "<b>Location: </b>" + audioFullPath + "<br>" + "<b>Memory: </b>" + memory + "<br>" + "<b>Type: </b>" + "audio" + "<br>" + "<b>Format: </b>" + audio.getAudioFormat() + "<br>" +
                                    "<b>Size: </b>" + audio.getAudioSize() + "<br>" + "<b>Duration: </b>" + audio.getAudioDuration() + "<br>" + "<b>Bitrate: </b>" + bitRate + "kbps", Html.FROM_HTML_MODE_LEGACY));
                        else {
                            infoBuilder.setMessage(Html.fromHtml("<b>Name: </b>" + audio.getAudioName() + "<br>" + "<b>Location: </b>" + audioFullPath + "<br>" + "<b>Memory: </b>" + memory + "<br>" + "<b>Type: </b>" + "audio" + "<br>" + "<b>Format: </b>" + audio.getAudioFormat() + "<br>" +
                                    "<b>Size: </b>" + audio.getAudioSize() + "<br>" + "<b>Duration: </b>" + audio.getAudioDuration() + "<br>" + "<b>Bitrate: </b>" + bitRate + "kbps"));
                        }
                        infoBuilder.setPositiveButton("OK", null);

                        infoBuilder.create().show();

                        return true;

                }

                // Returning false for unknown items leaves them unhandled, so other listeners can
                // still process them.
                return false;
            }
        });
        popupMenu.show();
    }

}
