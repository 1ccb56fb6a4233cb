/*
 * Exercises the comment screens under Robolectric against the stub BackendServer: a merchant's
 * comment list and the detail of one comment, writing a review with ratings, a tag and a photo,
 * and the member's own comments reached from the mine tab. Each test opens a screen and clicks its
 * views, then uses Backend.waitFor until an expected text or request appears, and checks the JSON
 * or multipart body BackendServer recorded for each endpoint. openCommentList() is the shared
 * entry for merchant 20001 and returns once the stub's first comment is on screen, and part()
 * pulls single fields out of the multipart review upload. Negative tests check a toast and then,
 * after Backend.settle, that no request reached the endpoint.
 */
package com.braridex.member.jobs.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.EditText;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.CommentListActivity;
import com.braridex.member.activity.AlbumAty;
import com.braridex.member.activity.CommentActivity;
import com.braridex.member.activity.MemberCommentDetailActivity;
import com.braridex.member.activity.MyCommentDetailActivity;
import com.braridex.member.activity.MyCommentListActivity;
import com.braridex.member.selectphoto.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 43 to 45: a merchant's member comments, writing a review, my own comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from this shared setup, which later tests reuse by calling
        // Backend.start() again where they need the default answers back.
        Social.start();
    }

    /** The comment list as a merchant row's comment link opens it (ShopAdapterNearBy). */
    private static CommentListActivity openCommentList() throws Exception {
        // The merId extra reaches the query body unchanged, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("merId", "20001");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // Waiting on a known comment text means the query answer is rendered before callers look
        // up row views such as comment_item_layout.
        Backend.waitFor(() -> Screen.texts(list).contains("菜品新鲜，服务热情，环境也很干净，下次还来。"));
        return list;
    }

    @Test
    public void memberReadsCommentsLikesRepliesAndDeletesTheReply() throws Exception {
        CommentListActivity list = openCommentList();
        assertTrue(BackendServer.lastBody("/memComment/queryComment.do").contains("\"merId\":\"20001\""));
        assertTrue(Screen.texts(list).contains("味道赞(2)"));

        // findViewById returns the first matching view in the hierarchy, so this click and the
        // later ones act on the first comment row.
        list.findViewById(R.id.comment_item_layout).performClick();
        MemberCommentDetailActivity detail = Social.next(list, MemberCommentDetailActivity.class);
        assertTrue(Screen.texts(detail).contains("同感，他家的招牌菜很好吃。"));
        detail.findViewById(R.id.reply_gird_img).performClick();
        // The album opened from the reply image shows only its position counter, the first of two
        // images.
        assertEquals(Arrays.asList("1/2"), Screen.texts(Social.next(detail, AlbumAty.class)));

        // Liking sends updatePraise with flag "0"; the wait is on the request itself because
        // nothing on screen is checked.
        detail.findViewById(R.id.member_comment_detail_support).performClick();
        Backend.waitFor(() -> !BackendServer.received("/memComment/updatePraise.do").isEmpty());
        assertTrue(BackendServer.lastBody("/memComment/updatePraise.do").contains("\"flag\":\"0\""));

        // Reply flow: open the input, type, then send; the reply appears on the detail screen and
        // replyComment carries the comment id C5001.
        detail.findViewById(R.id.member_comment_detail_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_content)).setText("我也觉得不错");
        detail.findViewById(R.id.tv_send).performClick();
        Backend.waitFor(() -> Screen.texts(detail).contains("我也觉得不错"));
        assertTrue(BackendServer.lastBody("/memComment/replyComment.do").contains("\"commId\":\"C5001\""));

        // Clicking the member's own reply asks for confirmation, and confirming sends delComment
        // with the reply id and removes the text.
        detail.findViewById(R.id.reply_main).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitFor(() -> !Screen.texts(detail).contains("我也觉得不错"));
        assertTrue(BackendServer.lastBody("/memComment/delComment.do").contains("\"replyId\":\"R9101\""));

        list.findViewById(R.id.ll_back).performClick();
        assertTrue(list.isFinishing());
    }

    /** The value of a multipart form field. */
    private static String part(String body, String name) {
        // Finds the field's header, skips past the blank line that ends it (the +4 is the CRLF
        // CRLF) and cuts up to the next boundary line; for a "grades" part whose value line is 6
        // followed by CRLF and "--", it returns "6".
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    @Test
    public void memberWritesAReviewWithTagsRatingsAndAPhoto() throws Exception {
        CommentListActivity list = openCommentList();
        list.findViewById(R.id.btn_toComment).performClick();
        // peek reads the started-for-result Intent without removing it, and the Intent is kept so
        // the review's result can be handed back to the list at the end.
        Intent toWrite = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        CommentActivity write = Social.next(list, CommentActivity.class);
        Backend.waitFor(() -> Screen.texts(write).contains("味道赞"));

        ((RatingBar) write.findViewById(R.id.rb_satisfy_level)).setRating(4.5f);
        ((RatingBar) write.findViewById(R.id.rb2)).setRating(3f);
        write.findViewById(R.id.item_out).performClick();
        ((EditText) write.findViewById(R.id.edit_comment)).setText("环境很好，上菜也快");

        GridView photos = write.findViewById(R.id.grid_photo);
        // Grid position 0 starts MultiImageSelectorActivity for a result; that picker starts
        // another screen, whose result is faked with a file Uri to a three-byte file in the cache
        // directory.
        photos.performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(write).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ShadowActivity pickerShadow = Shadows.shadowOf(picker);
        pickerShadow.receiveResult(pickerShadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's own result is relayed to the review screen with the request Intent, after
        // which the photo grid holds two entries.
        Shadows.shadowOf(write).receiveResult(pick, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        assertEquals(2, photos.getAdapter().getCount());

        write.findViewById(R.id.tv_submit).performClick();
        // A successful upload finishes the screen; the body is multipart, with the photo as image0
        // under its file name and each form value read back with part().
        Backend.waitFor(write::isFinishing);
        String sent = BackendServer.lastBody("/memComment/addMemComment.do");
        assertTrue(sent.contains("name=\"image0\"; filename=\"dish.jpg\""));
        assertEquals(Arrays.asList("9", "2", "6", "11", "环境很好，上菜也快"), Arrays.asList(part(sent, "itemQuality"),
                part(sent, "gradeIds"), part(sent, "grades"), part(sent, "tagIds"), part(sent, "commentContent")));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Handing the review's result back to the list makes it query comments again, hence the
        // wait for a second queryComment request.
        Shadows.shadowOf(list).receiveResult(toWrite, Shadows.shadowOf(write).getResultCode(), Shadows.shadowOf(write).getResultIntent());
        Backend.waitFor(() -> BackendServer.received("/memComment/queryComment.do").size() == 2);
    }

    @Test
    public void memberRepliesToAndDeletesOwnComment() throws Exception {
        // The own-comment list is reached from the mine tab, and its query carries memId 10001.
        MyCommentListActivity mine = Social.fromMine(3, MyCommentListActivity.class);
        Backend.waitFor(() -> Screen.texts(mine).contains("早茶很地道，虾饺皮薄馅大。"));
        assertTrue(BackendServer.lastBody("/memComment/queryMyMemComment.do").contains("\"memId\":\"10001\""));

        mine.findViewById(R.id.comment_item_layout).performClick();
        MyCommentDetailActivity detail = Social.next(mine, MyCommentDetailActivity.class);
        assertTrue(Screen.texts(detail).contains("看着就想去吃！"));

        // Replying from the own list sends toUserId C6001, the comment's own id, and the reply
        // shows on the same list screen.
        mine.findViewById(R.id.comment_item_member_comment).performClick();
        ((EditText) mine.findViewById(R.id.et_concent)).setText("谢谢捧场");
        mine.findViewById(R.id.tv_send).performClick();
        Backend.waitFor(() -> Screen.texts(mine).contains("谢谢捧场"));
        assertTrue(BackendServer.lastBody("/memComment/replyComment.do").contains("\"toUserId\":\"C6001\""));

        // A long click on the own comment asks for confirmation; confirming sends delComment with
        // commId C6001 and removes the comment from the list.
        mine.findViewById(R.id.comment_item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitFor(() -> !Screen.texts(mine).contains("早茶很地道，虾饺皮薄馅大。"));
        assertTrue(BackendServer.lastBody("/memComment/delComment.do").contains("\"commId\":\"C6001\""));
    }

    @Test
    public void myCommentsCloseOnBack() throws Exception {
        MyCommentListActivity mine = Social.fromMine(3, MyCommentListActivity.class);
        Backend.waitFor(() -> Screen.texts(mine).contains("早茶很地道，虾饺皮薄馅大。"));
        mine.findViewById(R.id.ll_back).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void aReplyNeedsTextAndOnlyOwnRepliesAreDeleted() throws Exception {
        CommentListActivity list = openCommentList();
        // An empty reply is refused with a toast, and so is a long click on a reply the member did
        // not write; after settling, neither endpoint has seen a request.
        list.findViewById(R.id.comment_item_member_comment).performClick();
        list.findViewById(R.id.tv_send).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.reply_main).performLongClick();
        assertEquals("只能删除自己的消息", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertTrue(BackendServer.received("/memComment/replyComment.do").isEmpty());
        assertTrue(BackendServer.received("/memComment/delComment.do").isEmpty());
    }

    @Test
    public void aReviewNeedsARatingAndAtMost150CharactersAndShowsAFailure() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("merId", "20001");
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Submitting without a rating is refused first; with a rating, 151 characters, one over
        // the limit, built by filling a char array of 151 NULs and replacing each, are refused
        // next, and neither attempt sends anything.
        write.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入满意程度", ShadowToast.getTextOfLatestToast());
        ((RatingBar) write.findViewById(R.id.rb_satisfy_level)).setRating(3f);
        ((EditText) write.findViewById(R.id.edit_comment)).setText(new String(new char[151]).replace('\0', '好'));
        write.findViewById(R.id.tv_submit).performClick();
        assertEquals("您输入的字数不能超过150个字", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertTrue(BackendServer.received("/memComment/addMemComment.do").isEmpty());

        // A status "1" answer shows its message as a toast and leaves the screen open, whereas a
        // success finishes it.
        BackendServer.answer("/memComment/addMemComment.do", 200, "{\"status\":\"1\",\"message\":\"您已评价过该订单\"}");
        ((EditText) write.findViewById(R.id.edit_comment)).setText("不错");
        write.findViewById(R.id.tv_submit).performClick();
        Backend.waitFor(() -> "您已评价过该订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!write.isFinishing());
    }

    @Test
    public void aMerchantWithoutCommentsIsAskedOnce() throws Exception {
        // An empty body with hasData false shows the all-loaded footer, and exactly one query was
        // sent after settling, so an empty answer asks for no further page.
        BackendServer.answer("/memComment/queryComment.do", 200, "{\"status\":\"0\",\"message\":\"查询成功\",\"hasData\":false,\"body\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("merId", "20009");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        Backend.waitFor(() -> Screen.texts(list).contains("已加载全部数据"));
        Backend.settle();
        assertEquals(1, BackendServer.received("/memComment/queryComment.do").size());
    }

    @Test
    public void theCommentListOffersToReloadWhenTheServerFails() throws Exception {
        BackendServer.answer("/memComment/queryComment.do", 500, "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("merId", "20001");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        Backend.waitFor(() -> Screen.texts(list).contains("重新加载"));
        // Backend.start() runs again before the retry, so the retried query gets the stub's
        // comment list instead of the 500 override.
        Backend.start();
        list.findViewById(R.id.try_again).performClick();
        Backend.waitFor(() -> Screen.texts(list).contains("菜品新鲜，服务热情，环境也很干净，下次还来。"));
    }
}
