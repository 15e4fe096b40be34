/*
 * Drives the image picker end to end: each test creates an AppActivity, asks for a picture under
 * code 7, answers the ACTION_PICK intent the activity started, and reads the script answer from
 * the bridge's log. A 400x300 PNG is the picture, and the saved file is decoded back for its type
 * and size. Cases cover scaling, no limit, cancel, missing URI, a non-image file and a failed
 * write.
 */
package com.fenvotor.lib.ChooseImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenvotor.club.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppActivity activity;
    private File picture;
    /**
     * The saved/dir folders are not made here, so the success cases expect the save to create
     * them.
     */
    private String savePath;

    @Before
    public void start() throws IOException {
        // Created first so AppActivity.getContext() returns this activity when chooseImage runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        picture = tmp.newFile("picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A blank 400x300 picture; its 4:3 shape is what gives the 100x75 checked after
            // scaling.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        savePath = new File(tmp.getRoot(), "saved/dir/picked.jpg").getPath();
    }

    /** Picks with the given limit, answers the picker, and returns the script line it gave. */
    private String pick(int maxDimension, int resultCode, Intent data) {
        ChooseImageHelper.chooseImage(7, savePath, maxDimension);
        // Robolectric starts no picker, so the intent the activity started is read from its shadow
        // and answered by hand.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, resultCode, data);
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        // The last line is read because earlier picks in the same test leave theirs in the log.
        return scripts.get(scripts.size() - 1).msg;
    }

    private static String failure(String message) {
        return "onNativeCallback(7, {\"errorCode\":-1,\"errorMsg\":\"" + message + "\",\"imagePath\":\"\"});";
    }

    private BitmapFactory.Options savedImage() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = new FileInputStream(savePath)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }

    @Test
    public void savesPickedPictureAsScaledJpeg() throws IOException {
        // The longer side, 400, should come down to the limit of 100, and the shorter by the same
        // quarter, to 75.
        String script = pick(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("onNativeCallback(7, {\"errorCode\":0,\"errorMsg\":\"success\",\"imagePath\":\"" + savePath + "\"});",
                script);
        BitmapFactory.Options saved = savedImage();
        assertEquals("image/jpeg", saved.outMimeType);
        assertEquals(100, saved.outWidth);
        assertEquals(75, saved.outHeight);
    }

    @Test
    public void keepsSizeWithoutLimitAndWithinLimit() throws IOException {
        // 0 means no limit and 1000 exceeds both sides, so 400x300 stays; each pass overwrites the
        // same file.
        for (int maxDimension : new int[] {0, 1000}) {
            pick(maxDimension, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            BitmapFactory.Options saved = savedImage();
            assertEquals(400, saved.outWidth);
            assertEquals(300, saved.outHeight);
        }
    }

    @Test
    public void reportsCancelMissingUriAndUndecodableFile() throws IOException {
        // The cancel comes with null data and must still give the cancel message.
        assertEquals(failure("User cancelled image selection"), pick(0, Activity.RESULT_CANCELED, null));
        assertEquals(failure("Image URI is null"), pick(0, Activity.RESULT_OK, new Intent()));
        File text = tmp.newFile("notes.txt");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        assertEquals(failure("Failed to decode bitmap"),
                pick(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text))));
    }

    @Test
    public void reportsFailedWriteWhenStorageIsFull() {
        // On Linux, /dev/full opens for writing but every write fails for lack of space, giving
        // the write failure.
        savePath = "/dev/full";
        assertEquals(failure("Failed to write image"),
                pick(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))));
    }
}
