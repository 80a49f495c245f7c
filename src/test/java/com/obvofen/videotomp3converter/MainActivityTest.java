/*
 * Robolectric test of the path from the launcher through the choose-video screen and back.
 * MainActivity is built from the manifest's launch intent, and its buttons must start
 * OutputActivity and InputActivity. A row tapped on the started InputActivity must then show on
 * MainActivity's label once MainActivity resumes.
 */
package com.obvofen.videotomp3converter;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity from the manifest's launcher intent opens both screens and shows the
 * video chosen on the choose-video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherOpensBothScreensAndShowsTheChosenVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the intent from the package manager also checks that the manifest declares
        // MainActivity as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        TextView chosen = main.findViewById(R.id.chosenVideo);
        assertEquals(context.getString(R.string.no_video_chosen), chosen.getText().toString());

        main.findViewById(R.id.openOutput).performClick();
        Intent output = shadowOf(main).getNextStartedActivity();
        assertEquals(OutputActivity.class.getName(), output.getComponent().getClassName());

        // The store is installed just before the choose-video screen is opened, since that screen
        // lists rows from it.
        TestMediaStore.install();
        TestMediaStore.add(TestMediaStore.VIDEO, folder.getRoot(), "clip.mp4", 10, 1000);
        main.findViewById(R.id.openInput).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        // The recorded intent is turned into a real activity, since the shadow only records
        // starts.
        InputActivity screen = Robolectric.buildActivity(InputActivity.class, input).setup().get();
        // Idling the main looper lets the screen finish its posted work, so its first row exists
        // before the tap.
        TestMediaStore.idle();
        RecyclerView list = screen.findViewById(R.id.input_recycler_view);
        TestMediaStore.tap(list, list.getChildAt(0).findViewById(R.id.name));

        // Pausing and then resuming runs onResume, which rereads the saved name.
        controller.pause().resume();
        assertEquals("clip.mp4", chosen.getText().toString());
        assertEquals("clip.mp4", PreferenceManager.getDefaultSharedPreferences(context).getString("videoName", null));
    }
}
