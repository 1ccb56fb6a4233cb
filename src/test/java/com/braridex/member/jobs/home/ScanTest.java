/*
 * Checks the home tab's scan button end to end. scanner() logs the member in, starts the program,
 * taps the scan icon and builds CaptureActivity from the Intent that tap started. scan() encodes a
 * text as a QR code with ZXing and paints it into an NV21 frame the size of the camera's preview.
 * It then hands that frame to the activity as a preview frame. Each test reads which screen or
 * dialog the decoded text led to; the login test skips scanner() to see the tap go to
 * LoginActivity.
 */
package com.braridex.member.jobs.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.AbWebviewActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: the home tab's scan icon opens CaptureActivity for a logged-in member; a decoded web
 * address opens in AbWebviewActivity, other text is shown in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Set by scanner() or by the login test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    private CaptureActivity scanner() throws Exception {
        // The login must be in place before the program starts, so that the scan tap reaches the
        // scanner rather than the login screen.
        Backend.loggedIn();
        main = Home.main();
        main.findViewById(R.id.nearby_scan_code).performClick();
        return Robolectric.buildActivity(CaptureActivity.class, Home.next(main, CaptureActivity.class)).setup().get();
    }

    /**
     * Hands the scanner a preview frame of the camera holding the QR code of the text, black on
     * white, as the camera does, and lets it decode the frame.
     */
    private static void scan(CaptureActivity scanner, String text) throws Exception {
        Camera camera = Camera.open();
        // The code is drawn at the preview's full width and height, so every luminance byte of the
        // frame gets one pixel of it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21: the luminance plane, then the chroma half, grey.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is NV21's neutral chroma value; it also fills the luminance plane until the loop
        // writes it. For a 640 by 480 preview the frame holds 307200 luminance and 153600 chroma
        // bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major luminance at y times width plus x: a set module is black (0), the rest
                // white (255).
                frame[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        scanner.onPreviewFrame(frame, camera);
        // Waits for either outcome the tests read. peekNextStartedActivity does not consume the
        // Intent, so Home.next can still take it afterwards.
        Backend.waitFor(() -> Shadows.shadowOf(scanner).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void scannedWebAddressOpensItsPage() throws Exception {
        CaptureActivity scanner = scanner();
        scan(scanner, "https://member.example/activity/act_3001.html");
        assertEquals("https://member.example/activity/act_3001.html",
                Home.next(scanner, AbWebviewActivity.class).getStringExtra("URL_ZIXUN"));
        // After handing the address on, the scanner finishes itself.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedTextIsShown() throws Exception {
        CaptureActivity scanner = scanner();
        scan(scanner, "会员卡号 M10001");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会员卡号 M10001", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the button's effect on the scanner has happened
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanningNeedsALogin() throws Exception {
        main = Home.main();
        main.findViewById(R.id.nearby_scan_code).performClick();
        // No login here, so the scan tap starts LoginActivity with from_start set to from_shou_ye.
        assertEquals("from_shou_ye", Home.next(main, LoginActivity.class).getStringExtra("from_start"));
    }
}
