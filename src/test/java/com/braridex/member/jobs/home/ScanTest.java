package com.braridex.member.jobs.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: the home tab's scan icon opens CaptureActivity for a logged-in member; a decoded web
 * address opens in AbWebviewActivity, other text is shown in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    private CaptureActivity scanner() throws Exception {
        Backend.loggedIn();
        main = Home.main();
        main.findViewById(R.id.nearby_scan_code).performClick();
        return Robolectric.buildActivity(CaptureActivity.class, Home.next(main, CaptureActivity.class)).setup().get();
    }

    /** A picture holding the QR code of the text, black on white. */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void scannedWebAddressOpensItsPage() throws Exception {
        CaptureActivity scanner = scanner();
        scanner.decodeBitmap(qr("https://member.example/activity/act_3001.html"));
        assertEquals("https://member.example/activity/act_3001.html",
                Home.next(scanner, AbWebviewActivity.class).getStringExtra("URL_ZIXUN"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedTextIsShownAndAPictureWithoutCodeIsTold() throws Exception {
        CaptureActivity scanner = scanner();
        scanner.decodeBitmap(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());

        scanner.decodeBitmap(qr("会员卡号 M10001"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会员卡号 M10001", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanningNeedsALogin() throws Exception {
        main = Home.main();
        main.findViewById(R.id.nearby_scan_code).performClick();
        assertEquals("from_shou_ye", Home.next(main, LoginActivity.class).getStringExtra("from_start"));
    }
}
