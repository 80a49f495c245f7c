/*
 * Lists the device's videos from the external MediaStore, sorted by display name with duplicate
 * paths removed, and lets the user pick one. A pick comes from a row tap, the popup's Select item
 * or the system content chooser. Each writes the chosen path and name to the default
 * SharedPreferences under "videoPath" and "videoName" and then finishes the activity. The
 * videoList field backs the adapter and is read by every click handler. showPopupMenu stores the
 * tapped row in itemPosition, which the popup's Select, Open with, Delete and Properties items
 * read later. Delete runs a media scan first and updates the list from the scan callback on the UI
 * thread.
 */
package com.obvofen.videotomp3converter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

public class InputActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECT_VIDEO = 1;
    ImageView optionsButton;
    String videoPath, videoName;
    /**
     * Row of the most recent popup; set in showPopupMenu and read when a popup item or the delete
     * confirmation runs.
     */
    int itemPosition;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter: filled once by prepareData and shrunk in place when a video is
     * deleted.
     */
    private List<Video> videoList;
    private VideoAdapter mAdapter;
    private TextView noFilesResult, noFilesDescription;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoList = new ArrayList<>();
        noFilesResult = findViewById(R.id.noFilesResult);
        noFilesDescription = findViewById(R.id.noFilesDescription);
        recyclerView = findViewById(R.id.input_recycler_view);
        optionsButton = findViewById(R.id.optionsButton);

        recyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        noFilesResult.setVisibility(View.INVISIBLE);
        noFilesDescription.setVisibility(View.INVISIBLE);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Bound before prepareData runs, because getMedia loads a banner into this view whenever
        // it finds videos.
        mAdView = findViewById(R.id.adView);

        RecyclerView.ItemDecoration dividerItemDecoration =
                new DividerItemDecorator(ContextCompat.getDrawable(getBaseContext(),
                        R.drawable.recyclerview_divider_line));

        // The adapter is attached while videoList is still empty; prepareData then fills the same
        // list and the notify call at the end of onCreate redraws it. Any exception here is
        // caught, so the screen still opens with whatever rows were added.
        try {
            mAdapter = new VideoAdapter(this, videoList);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(mAdapter);
            prepareData();
        } catch (Exception e) {
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A tap that lands on an AppCompatImageButton opens the same popup as a long
                // press; a tap on any other view selects the row.
                if (view instanceof AppCompatImageButton) {
                    showPopupMenu(view, position);
                } else {
                    try {
                        Video video = videoList.get(position);

                        // These are the same two keys written by the popup's Select item and by
                        // onActivityResult. Each pick writes both, so the stored pair always comes
                        // from one video.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(InputActivity.this);
                        videoPath = sharedPreferences.getString("videoPath", null);
                        videoName = sharedPreferences.getString("videoName", null);

                        if (videoPath != null && videoName != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove("videoPath");
                            editor.remove("videoName");
                            editor.apply();
                        }

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("videoPath", video.getVideoPath());
                        editor.putString("videoName", video.getVideoName());
                        editor.apply();

                        // If reading the row fails, the toast shows and the activity still closes
                        // at the second finish call below.
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(InputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showPopupMenu(view, position);
            }
        }));
        // Redraws the rows once prepareData has filled videoList.
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // setOptionalIconsVisible is a restricted support-library call that shows icons beside
        // items in the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            //noinspection RestrictedApi
            m.setOptionalIconsVisible(true);
        }

        getMenuInflater().inflate(R.menu.choose_from, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.chooseFrom) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Choose Video"), SELECT_VIDEO);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other result code, leaves the activity open and the stored
        // selection as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_VIDEO) {
                // A result with RESULT_OK is assumed to carry data; getPath returns null when the
                // provider gives no cursor or no row, and then nothing is stored.
                Uri selectedVideoUri = data.getData();

                String selectedVideoPath = getPath(selectedVideoUri);

                if (selectedVideoPath != null) {
                    File file = new File(selectedVideoPath);

                    // Example: /storage/x/clip.final.mp4 gives clip.final.mp4, which is trimmed at
                    // the last dot to clip.final. List rows keep the extension in their name, but
                    // this path stores the name without it.
                    String selectedVideoName = file.getName();
                    // A name without a dot is kept whole.
                    if (selectedVideoName.contains("."))
                        selectedVideoName = selectedVideoName.substring(0, selectedVideoName.lastIndexOf("."));

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(InputActivity.this);
                    videoPath = sharedPreferences.getString("videoPath", null);
                    videoName = sharedPreferences.getString("videoName", null);

                    if (videoPath != null && videoName != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("videoPath");
                        editor.remove("videoName");
                        editor.apply();
                    }

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("videoPath", selectedVideoPath);
                    editor.putString("videoName", selectedVideoName);
                    editor.apply();

                    finish();
                }
            }
        }
    }

    /**
     * The position goes into a field because the menu listener, and the dialog listener inside it,
     * run later and read it from there. The themed wrapper styles the popup, which is anchored to
     * the right of the touched view.
     */
    public void showPopupMenu(View view, int position) {
        itemPosition = position;
        Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.list_popup_menu, menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Stores the same preference pair as a plain row tap and closes the activity,
                    // even after a failure.
                    case R.id.select:
                        try {
                            Video video = videoList.get(itemPosition);

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(InputActivity.this);
                            videoPath = sharedPreferences.getString("videoPath", null);
                            videoName = sharedPreferences.getString("videoName", null);

                            if (videoPath != null && videoName != null) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.remove("videoPath");
                                editor.remove("videoName");
                                editor.apply();
                            }

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("videoPath", video.getVideoPath());
                            editor.putString("videoName", video.getVideoName());
                            editor.apply();

                            finish();
                        } catch (Exception e) {
                            Toast.makeText(InputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        finish();
                        return true;
                    // Hands a file URI for the row's path to a chooser of viewers; any exception,
                    // such as no matching app, is shown as a toast.
                    case R.id.open_with:
                        try {
                            Video video = videoList.get(itemPosition);

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File file = new File(video.getVideoPath());
                            intent.setDataAndType(Uri.fromFile(file), "video/*");
                            startActivity(Intent.createChooser(intent, "Choose Player"));
                        } catch (Exception e) {
                            Toast.makeText(InputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    // Nothing is removed until the user confirms. The media scan then supplies the
                    // content URI needed to delete the MediaStore row as well as the file.
                    case R.id.delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(InputActivity.this);
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to delete this video?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    final Video video = videoList.get(itemPosition);

                                    MediaScannerConnection.scanFile(InputActivity.this, new String[]{video.getVideoPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // The scan callback runs off the UI thread, after another
                                            // popup may have changed itemPosition, so it works on the
                                            // video that was confirmed.
                                            File file = new File(video.getVideoPath());

                                            // A null URI means the scan did not resolve the file
                                            // to a MediaStore entry, so neither the file nor the
                                            // row is touched.
                                            if (uri != null) {
                                                if (file.delete()) {
                                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The row is found again by object rather than by
                                                            // itemPosition, since the list may have shifted
                                                            // between the confirmation and this callback.
                                                            int position = videoList.indexOf(video);
                                                            videoList.remove(position);
                                                            mAdapter.notifyItemRemoved(position);
                                                            // Rebinds the rows after the removed one so that
                                                            // their stored positions match the shorter list.
                                                            mAdapter.notifyItemRangeChanged(position, videoList.size());
                                                            Toast.makeText(InputActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(InputActivity.this, "Can't delete video", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(InputActivity.this, "Can't delete video", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(InputActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return true;
                    case R.id.properties:
                        // Resolution comes from the file's metadata. A missing height or width
                        // makes parseInt throw, and both values then stay at 0.
                        Video video = videoList.get(itemPosition);

                        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
                        int videoHeight = 0, videoWidth = 0;
                        // A file that can't be read or has no height or width shows 0 x 0.
                        try {
                            mdr.setDataSource(video.getVideoPath());
                            videoHeight = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            videoWidth = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The retriever is released whether or not reading succeeded.
                        try {
                            mdr.release();
                        } catch (IOException e) {
                        }

                        String location = video.getVideoPath();
                        String memory = "";

                        // A path containing the external storage root counts as "Phone" and any
                        // other path as "Memory card". Example: /storage/emulated/0/Movies/a.mp4
                        // loses storage/, emulated/ and 0/, then keeps /Movies/a.mp4 and cuts the
                        // file name to leave /Movies. A file at the volume root, such as
                        // /storage/emulated/0/a.mp4, leaves an empty location.
                        if (location.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            memory = "Phone";
                            location = location.substring(location.indexOf("/") + 1);
                            location = location.substring(location.indexOf("/") + 1);
                            location = location.substring(location.indexOf("/") + 1);
                            location = location.substring(location.indexOf("/"));
                            location = location.substring(0, location.lastIndexOf("/"));
                        } else {
                            // Example: /storage/SDCARD/DCIM/a.mp4 loses two leading segments to
                            // give /DCIM/a.mp4, then the file name is cut to leave /DCIM.
                            memory = "Memory card";
                            location = location.substring(location.indexOf("/") + 1);
                            location = location.substring(location.indexOf("/") + 1);
                            location = location.substring(location.indexOf("/"));
                            location = location.substring(0, location.lastIndexOf("/"));
                        }

                        AlertDialog.Builder infoBuilder = new AlertDialog.Builder(InputActivity.this);
                        infoBuilder.setTitle("Properties");
                        // Both branches build the same HTML; from Android N on, fromHtml takes a
                        // mode flag, and older releases use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            infoBuilder.setMessage(Html.fromHtml("<b>Name: </b>" + video.getVideoName() + "<br><b>Location: </b>" +
                                            location + "<br><b>Memory: </b>" + memory + "<br><b>Type: </b>video" + "<br><b>Format: </b>" +
                                            video.getVideoFormat() + "<br><b>Size: </b>" + video.getVideoSize() + "<br><b>Duration: </b>" +
                                            video.getVideoDuration() + "<br><b>Resolution: </b>" + videoWidth + " x " + videoHeight,
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            infoBuilder.setMessage(Html.fromHtml("<b>Name: </b>" + video.getVideoName() + "<br><b>Location: </b>" +
                                    location + "<br><b>Memory: </b>" + memory + "<br><b>Type: </b>video" + "<br><b>Format: </b>" +
                                    video.getVideoFormat() + "<br><b>Size: </b>" + video.getVideoSize() + "<br><b>Duration: </b>" +
                                    video.getVideoDuration() + "<br><b>Resolution: </b>" + videoWidth + " x " + videoHeight));
                        }
                        infoBuilder.setPositiveButton("OK", null);
                        infoBuilder.create().show();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Turns a picked content URI into a file path for onActivityResult, which stores the path only
     * when it is not null.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        // Reads the DATA column to turn the picked content URI into a file path; with no rows the
        // path stays null.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String the_path = null;
        if (cursor != null) {
            // getColumnIndexOrThrow throws when the provider's result has no DATA column; nothing
            // in this method catches that.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            if (cursor.moveToFirst())
                the_path = cursor.getString(column_index);
            cursor.close();
        }
        return the_path;
    }

    /**
     * A video whose size or duration cannot be read is left out; the videos after it still list.
     */
    private void prepareData() {
        // getMedia also switches on the empty-state text or loads the ad, so it must run after
        // those views are bound.
        ArrayList<String> videoURL = getMedia();
        for (String item : videoURL) {
            try {
                File file = new File(item);
                // The row name keeps its extension, e.g. clip.mp4.
                String videoName = file.getName();
                // Text after the last dot, e.g. a.b.mp4 gives mp4. With no dot, lastIndexOf
                // returns -1, the start index becomes 0 and the whole path is used.
                String videoFormat = item.substring(item.lastIndexOf(".") + 1);
                String videoSize = getFileSize(file.length());
                // A file the retriever cannot open, or one with no duration metadata, throws here,
                // and the catch below drops only that video.
                String videoDuration = getDuration(item);

                Video v = new Video(item, videoName, videoFormat, videoSize, videoDuration);
                videoList.add(v);
            } catch (Exception e) {
            }
        }
    }

    public ArrayList<String> getMedia() {
        // A set removes duplicate paths and keeps the name sort order requested from the query.
        LinkedHashSet<String> videoItemHashSet = new LinkedHashSet<>();
        // Only the DATA column is read; DISPLAY_NAME is selected alongside it and the sort uses
        // it.
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        String sort = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        // Rows come back in ascending display-name order, and the LinkedHashSet keeps the first
        // occurrence of each path in that order.
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort);
        try {
            // On an empty or null cursor the loop throws; the catch then leaves the set empty,
            // which shows the empty-state text.
            cursor.moveToFirst();
            do {
                videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        ArrayList<String> downloadedList = new ArrayList<>(videoItemHashSet);
        // An empty result shows the two empty-state texts; otherwise a banner ad request is sent.
        if (downloadedList.isEmpty()) {
            noFilesResult.setVisibility(View.VISIBLE);
            noFilesDescription.setVisibility(View.VISIBLE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // A cache size equal to the number of videos keeps every row's view cached instead of
        // rebinding it on scroll.
        recyclerView.setItemViewCacheSize(downloadedList.size());
        return downloadedList;
    }

    @SuppressLint("DefaultLocale")
    public static String getFileSize(long size) {
        // Each unit divides by a further factor of 1024, in floating point, so no value is rounded
        // down before the comparisons.
        double KB = size / (1024.0);
        double MB = size / (1024.0 * 1024);
        double GB = size / (1024.0 * 1024 * 1024);
        double TB = size / (1024.0 * 1024 * 1024 * 1024);

        DecimalFormat dec = new DecimalFormat("0.0");

        String fileSize;

        // Strict > means exactly 1024 bytes (KB = 1.0) falls to bytes and shows "1024.0 Bytes".
        if (TB > 1) {
            fileSize = dec.format(TB).concat(" TB");
        } else if (GB > 1) {
            fileSize = dec.format(GB).concat(" GB");
        } else if (MB > 1) {
            fileSize = dec.format(MB).concat(" MB");
        } else if (KB > 1) {
            fileSize = dec.format(KB).concat(" KB");
        } else {
            fileSize = dec.format(size).concat(" Bytes");
        }
        return fileSize;
    }

    /**
     * Called from prepareData, whose catch drops the video when this throws. setDataSource throws
     * for a path it cannot open, and parseLong throws when the duration metadata is null.
     */
    public String getDuration(String path) {
        // Read the duration metadata (milliseconds) and format it as [hh:]mm:ss
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
        }
        long duration = Long.parseLong(time);
        // Milliseconds are cut to whole seconds. Example: 3,725,400 ms gives s = 3725, hrs = 1,
        // min = (3725 - 3600) / 60 = 2 and sec = 3725 - 3720 = 5, for "01:02:05".
        long s = duration / 1000;
        long hrs = s / 3600;
        long min = (s - (hrs * 3600)) / 60;
        long sec = s - ((hrs * 3600) + (min * 60));

        String hours, minutes, seconds;
        // Under one hour the hours part is left out, so 65,000 ms gives "01:05". Ten or more hours
        // are not padded, so 36,000,000 ms gives "10:00:00".
        if (hrs < 1) {
            hours = "";
        } else if (hrs > 9) {
            hours = Long.toString(hrs) + ":";
        } else {
            hours = "0" + Long.toString(hrs) + ":";
        }

        // Minutes and seconds are always two digits, padded with a leading zero below 10.
        if (min < 1) {
            minutes = "00:";
        } else if (min > 9) {
            minutes = Long.toString(min) + ":";
        } else {
            minutes = "0" + Long.toString(min) + ":";
        }

        if (sec < 1) {
            seconds = "00";
        } else if (sec > 9) {
            seconds = Long.toString(sec);
        } else {
            seconds = "0" + Long.toString(sec);
        }

        return hours + minutes + seconds;
    }
}
