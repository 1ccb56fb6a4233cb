/*
 * Exercises profile editing, avatar upload and the member QR code from the mine tab under
 * Robolectric, with BackendServer recording each request by path. setUp builds MainActivity on tab
 * 2 and waits for the member code, so every test starts on a loaded mine tab. Screens started by a
 * click are built from the intent taken off the shadow, and their results, or those of the camera,
 * album and crop apps, are fed back with answer as RESULT_OK. Profile edits are held on the
 * profile screen and sent to setDetails only when it is left with the back button.
 */
package com.braridex.member.jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MyMemberInforActivity;
import com.braridex.member.activity.TrueNameActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 22 to 24 from the mine tab of a logged-in member: profile, avatar and member QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Built in setUp; the avatar, QR icon and profile row are on its mine tab, and pickAvatar and
     * crop read intents it started.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.waitFor(() -> Screen.texts(main).contains("会员号:M10001"));
    }

    /** Lets answers in flight arrive: Volley would park later requests for their URLs. */
    @After
    public void tearDown() throws Exception {
        Backend.settle();
    }

    /**
     * Takes the intent without waiting and yields null if nothing was started, so each caller uses
     * it straight after the click that starts a screen.
     */
    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** The profile screen, opened from the mine tab, once it shows the member. */
    private MyMemberInforActivity openProfile() throws Exception {
        main.findViewById(R.id.my_profile).performClick();
        MyMemberInforActivity profile = Robolectric.buildActivity(MyMemberInforActivity.class, next(main)).setup().get();
        // Returns only once the member code shows, meaning the profile answer has been applied to
        // the screen.
        Backend.waitFor(() -> Screen.texts(profile).contains("M10001"));
        return profile;
    }

    /** Hands the intent the screen started the result an outside app (camera, album, crop) gives. */
    private static void answer(Activity screen, Intent started, Intent result) {
        // receiveResult reaches the screen's onActivityResult only for an intent it actually
        // started, so started must be that exact intent.
        Shadows.shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
    }

    /** A photo file as the camera or the album leaves it. */
    private static File photo(String path) throws Exception {
        File file = new File(path);
        // The album path under the cache dir may not exist yet; mkdirs creates it and is harmless
        // when it already does.
        file.getParentFile().mkdirs();
        // A 40 by 40 solid red bitmap saved as JPEG at quality 90 gives the crop step a picture it
        // can decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the avatar, picks camera (0) or album (1) and returns the intent the fragment started. */
    private Intent pickAvatar(int item) {
        main.findViewById(R.id.hrt_iv_header).performClick();
        // Item 0 of the chooser is the camera and item 1 the album, as the assertions on
        // ACTION_IMAGE_CAPTURE and ACTION_GET_CONTENT check.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(main);
    }

    /** The crop app reads the picture it is given and hands back the cropped bitmap. */
    private void crop() throws Exception {
        // Both the camera and the album result lead the fragment to start a crop intent whose data
        // URI points at the picture file.
        Intent crop = next(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] picture = Files.readAllBytes(Paths.get(crop.getData().getPath()));
        // Decodes the file at that URI and returns it as the "data" bitmap extra, which is how
        // this crop result is handed back.
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeByteArray(picture, 0, picture.length));
        answer(main, crop, cropped);
    }

    @Test
    public void memberChangesHisNicknameAndTheMineTabShowsIt() throws Exception {
        main.findViewById(R.id.my_profile).performClick();
        Intent profileIntent = next(main);
        MyMemberInforActivity profile = Robolectric.buildActivity(MyMemberInforActivity.class, profileIntent).setup().get();
        Backend.waitFor(() -> Screen.texts(profile).contains("M10001"));
        profile.findViewById(R.id.rl_member_nickname).performClick();
        Intent editIntent = next(profile);
        TrueNameActivity edit = Robolectric.buildActivity(TrueNameActivity.class, editIntent).setup().get();
        assertEquals("昵称", ((TextView) edit.findViewById(R.id.tv_head_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_info)).setText("大明");
        edit.findViewById(R.id.tv_save_info).performClick();
        // Results are not passed between activities built this way, so the edit screen's result
        // intent is handed to the profile here.
        answer(profile, editIntent, Shadows.shadowOf(edit).getResultIntent());
        // The nickname shows on the profile at once but is not sent yet.
        assertEquals("大明", ((TextView) profile.findViewById(R.id.tv_pick_name)).getText().toString());

        profile.findViewById(R.id.iv_head_back).performClick();
        // Back is what saves, so the setDetails body is read only after the profile finishes.
        Backend.waitFor(profile::isFinishing);
        String sent = BackendServer.lastBody("/CubeCoreConsole/member/setDetails.do");
        // The body carries the edited alias beside the unedited realName from the loaded profile:
        // the save sends the whole profile, not one field.
        assertTrue(sent, sent.contains("\"userAlias\":\"大明\"") && sent.contains("\"realName\":\"王小明\""));
        // The profile's own result is passed to main, which then shows the new nickname.
        answer(main, profileIntent, Shadows.shadowOf(profile).getResultIntent());
        assertTrue(Screen.texts(main).contains("大明"));
    }

    /** A new phone, checked by SMS code, is saved and the member logs in again. */
    @Test
    public void memberChangesHisPhoneWithAnSmsCodeAndLogsInAgain() throws Exception {
        // changePhone "true" in the save answer is what sends the member to LoginActivity when he
        // leaves the profile.
        BackendServer.answer("/CubeCoreConsole/member/setDetails.do", 200,
                "{\"status\":\"1\",\"message\":\"保存成功\",\"changePhone\":\"true\"}");
        MyMemberInforActivity profile = openProfile();
        profile.findViewById(R.id.rl_member_phone).performClick();
        Intent editIntent = next(profile);
        TrueNameActivity edit = Robolectric.buildActivity(TrueNameActivity.class, editIntent).setup().get();
        assertEquals("修改手机", ((TextView) edit.findViewById(R.id.tv_head_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_new_number)).setText("13900139000");
        // Asking for a code sends getRegCodeDES; saving checks the typed code with
        // checkValidationCode before the edit screen finishes.
        edit.findViewById(R.id.btn_new_number_code).performClick();
        ((EditText) edit.findViewById(R.id.et_new_number_code)).setText("556677");
        edit.findViewById(R.id.tv_save_info).performClick();
        Backend.waitFor(edit::isFinishing);
        assertTrue(BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        assertTrue(BackendServer.lastBody("/member/checkValidationCode.do").contains("\"validationCode\":\"556677\""));
        answer(profile, editIntent, Shadows.shadowOf(edit).getResultIntent());

        profile.findViewById(R.id.iv_head_back).performClick();
        // Leaving here starts a screen instead of only finishing, so the wait is on the started
        // intent.
        Backend.waitFor(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null);
        // The new number is sent as newCellPhone in the same setDetails body.
        assertTrue(BackendServer.lastBody("/CubeCoreConsole/member/setDetails.do").contains("\"newCellPhone\":\"13900139000\""));
        assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
    }

    /** The old phone sent with the save is the profile's, whatever field was edited. */
    @Test
    public void aQqChangeIsSavedWithTheMembersOldPhone() throws Exception {
        MyMemberInforActivity profile = openProfile();
        profile.findViewById(R.id.rl_member_QQ).performClick();
        Intent editIntent = next(profile);
        TrueNameActivity edit = Robolectric.buildActivity(TrueNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_info)).setText("87654321");
        edit.findViewById(R.id.tv_save_info).performClick();
        answer(profile, editIntent, Shadows.shadowOf(edit).getResultIntent());

        profile.findViewById(R.id.iv_head_back).performClick();
        Backend.waitFor(profile::isFinishing);
        String sent = BackendServer.lastBody("/CubeCoreConsole/member/setDetails.do");
        // OldCellPhone comes from the loaded profile, though only the QQ field changed.
        assertTrue(sent, sent.contains("\"qq\":\"87654321\"") && sent.contains("\"OldCellPhone\":\"13800138000\""));
    }

    @Test
    public void anEmptyNicknameIsNotSaved() throws Exception {
        MyMemberInforActivity profile = openProfile();
        ((TextView) profile.findViewById(R.id.tv_pick_name)).setText("");
        profile.findViewById(R.id.iv_head_back).performClick();
        // The toast follows the click without waiting; settle then lets any request that was sent
        // arrive before proving none was.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertTrue(BackendServer.received("/CubeCoreConsole/member/setDetails.do").isEmpty());
    }

    /** A profile that failed to load is not saved over with the one field the member then edits. */
    @Test
    public void anUnloadedProfileIsLeftWithoutSavingAnEdit() throws Exception {
        // A status "0" answer leaves the screen without a loaded profile.
        BackendServer.answer("/CubeCoreConsole/member/queryMemberInfo.do", 200, "{\"status\":\"0\",\"message\":\"查询失败\"}");
        main.findViewById(R.id.my_profile).performClick();
        MyMemberInforActivity profile = Robolectric.buildActivity(MyMemberInforActivity.class, next(main)).setup().get();
        // A failed load puts nothing on screen to wait for, so the test settles instead.
        Backend.settle();
        profile.findViewById(R.id.rl_member_nickname).performClick();
        Intent editIntent = next(profile);
        TrueNameActivity edit = Robolectric.buildActivity(TrueNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_info)).setText("大明");
        edit.findViewById(R.id.tv_save_info).performClick();
        answer(profile, editIntent, Shadows.shadowOf(edit).getResultIntent());
        profile.findViewById(R.id.iv_head_back).performClick();
        // Back finishes the screen at once, without a save request.
        assertTrue(profile.isFinishing());
        Backend.settle();
        assertTrue(BackendServer.received("/CubeCoreConsole/member/setDetails.do").isEmpty());
    }

    /** A member with no grade on file sees his whole profile, and leaving it unchanged saves nothing. */
    @Test
    public void aProfileWithoutAGradeShowsInFull() throws Exception {
        // Profile answer with no grade field; the screen must still show the real name, alias and
        // phone.
        BackendServer.answer("/CubeCoreConsole/member/queryMemberInfo.do", 200, "{\"status\":\"1\",\"MerchantInfo\":{"
                + "\"userAlias\":\"小明\",\"realName\":\"王小明\",\"sex\":\"男\",\"userName\":\"13800138000\","
                + "\"cellPhone\":\"13800138000\",\"memCode\":\"M10001\"}}");
        MyMemberInforActivity profile = openProfile();
        assertTrue(Screen.texts(profile).containsAll(Arrays.asList("王小明", "小明", "13800138000")));
        profile.findViewById(R.id.iv_head_back).performClick();
        assertTrue(profile.isFinishing());
        Backend.settle();
        // Opening and leaving without an edit sends no save.
        assertTrue(BackendServer.received("/CubeCoreConsole/member/setDetails.do").isEmpty());
    }

    @Test
    public void memberTakesAPhotoForHisAvatarAndItIsUploaded() throws Exception {
        Intent camera = pickAvatar(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file by EXTRA_OUTPUT, so the photo is written there
        // before the result is given.
        photo(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera result carries no intent; the picture is only in the output file.
        answer(main, camera, null);
        crop();
        Backend.waitFor(() -> BackendServer.received("/CubeCoreConsole/member/setMemPhoto.do").size() == 1);
        BackendServer.Received upload = BackendServer.received("/CubeCoreConsole/member/setMemPhoto.do").get(0);
        assertTrue(upload.contentType.startsWith("multipart/form-data"));
        // The upload is multipart, with a part named qwe, the file name memberHeadPhoto.jpg and
        // the member id.
        assertTrue(upload.body.contains("name=\"qwe\"") && upload.body.contains("memberHeadPhoto.jpg"));
        assertTrue(upload.body.contains("10001"));
        // Counted after the upload; waiting for the count to grow shows the profile is queried
        // again after the upload succeeds.
        int profiles = BackendServer.received("/CubeCoreConsole/member/queryMemberInfo.do").size();
        Backend.waitFor(() -> BackendServer.received("/CubeCoreConsole/member/queryMemberInfo.do").size() > profiles);
    }

    @Test
    public void anAlbumPhotoWhoseUploadFailsIsReported() throws Exception {
        // A status "0" upload answer must give the Failed_to_upload toast after exactly one
        // request.
        BackendServer.answer("/CubeCoreConsole/member/setMemPhoto.do", 200, "{\"status\":\"0\",\"message\":\"上传失败\"}");
        Intent album = pickAvatar(1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = photo(main.getCacheDir() + "/album/picked.jpg");
        // The album answers with the picked file's URI as data, unlike the camera.
        answer(main, album, new Intent().setData(android.net.Uri.fromFile(picked)));
        crop();
        Backend.waitFor(() -> main.getString(R.string.Failed_to_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, BackendServer.received("/CubeCoreConsole/member/setMemPhoto.do").size());
    }

    @Test
    public void memberQrCodeShowsHisCardAddress() throws Exception {
        ImageView icon = main.findViewById(R.id.iv_member_qrcode);
        // The icon has a drawable only once the QR code is ready, so the click waits for it.
        Backend.waitFor(() -> icon.getDrawable() != null);
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's bitmap is read back as pixels, binarized and decoded with ZXing's
        // QRCodeReader, so the check is on the encoded text, not the picture.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_member_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("https://member.example/member/card?memCode=M10001", new QRCodeReader().decode(image).getText());
        // The avatar image for member 10001 must also have been requested from BackendServer.
        assertTrue(BackendServer.paths().contains("/img/avatar_10001.png"));
    }
}
