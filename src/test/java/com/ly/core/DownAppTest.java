/*
 * Drives SdkManager.downApp on a game activity against the test DownloadManager. It checks
 * progress in a dialog, install on success, refusal while a download runs, cancel, the toast shown
 * without a dialog, and a failed download. Each progress step sets a request's state and then
 * idles the main looper for one 500 ms poll.
 */
package com.ly.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.ly.SdkTest;
import com.ly.core.utils.DownloadManagerUtil;
import com.torsavo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownAppTest extends SdkTest {
    private GameActivity game;

    /**
     * The last two arguments choose the progress dialog and the install on success.
     */
    private boolean down(boolean dialog, boolean install) {
        return SdkManager.downApp(game, "Runner", "Sky Runner", "com.example.runner", "https://games.example/runner.apk", dialog, install);
    }

    // sets a download's state and runs the next progress poll
    private void progress(ShadowDownloadManager manager, long id, int status, long done) {
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        // With 200 total bytes, the percent is done*100/200, so 50 bytes gives 25.
        request.setTotalSize(200);
        request.setBytesSoFar(done);
        request.setStatus(status);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void downloadsWithProgressAndInstallsAndRefusesASecond() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DownloadManager system = (DownloadManager) game.getSystemService(DownloadManager.class);
        ShadowDownloadManager manager = shadowOf(system);
        // Robolectric numbers downloads from 0, the system from 1, and downApp reads 0 as "none under way"
        system.enqueue(new DownloadManager.Request(Uri.parse("https://games.example/other.apk")));
        // The path where downApp must save the file, checked against the request's destination
        // below.
        String apk = DownloadManagerUtil.getApkDownPath(game) + "com.example.runner.apk";

        assertTrue(down(true, true));
        // A second call is refused while the first download runs.
        assertFalse(down(true, true));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Uri.fromFile(new File(apk)), shadowOf(manager.getRequest(1)).getDestination());
        progress(manager, 1, DownloadManager.STATUS_RUNNING, 50);
        assertEquals(25, dialog.getProgress());
        // Clears earlier started activities, so the next one read is the installer.
        shadowOf(game).clearNextStartedActivities();
        progress(manager, 1, DownloadManager.STATUS_SUCCESSFUL, 200);
        // Success closes the progress dialog.
        assertFalse(dialog.isShowing());
        // the installer gets the download's content uri, as a file:// uri may not leave the app
        assertEquals(system.getUriForDownloadedFile(1), shadowOf(game).getNextStartedActivity().getData());

        // cancel removes the task; without the dialog a toast tells, and without autoInstall nothing installs
        assertTrue(down(true, false));
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Download ids run 1, 2, 3, 4 in this test; id 2 was cancelled and its request is gone.
        assertNull(manager.getRequest(2));
        assertTrue(down(false, false));
        assertEquals("正在下载Runner", ShadowToast.getTextOfLatestToast());
        // Download 3 ran without the dialog and without install, so its success starts nothing.
        progress(manager, 3, DownloadManager.STATUS_SUCCESSFUL, 200);
        assertNull(shadowOf(game).getNextStartedActivity());
        // a failed download lets the next one start
        assertTrue(down(false, false));
        progress(manager, 4, DownloadManager.STATUS_FAILED, 0);
        // Once id 4 has failed, a new download is accepted.
        assertTrue(down(false, false));
    }
}
