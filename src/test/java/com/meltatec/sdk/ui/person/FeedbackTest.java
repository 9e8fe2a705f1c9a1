/*
 * Tests the feedback screens opened by MeltatecSdKApi.startFeedback: the FAQ list and its web
 * page, submitting a question with a gallery photo and following its reply thread, list loads that
 * fail, and an empty message. Pictures is registered as the media store, so the gallery finds one
 * image, whose bytes are a JPEG drawn at test time. The class runs in native graphics mode, so
 * Bitmap drawing and compression actually execute. Lists are measured and laid out by hand because
 * RecyclerView and GridView only create rows during layout. One test adds StandInServer contexts
 * that answer list requests with an error, and it always removes them in a finally block.
 */
package com.meltatec.sdk.ui.person;

import static hk.garnonor.td.example.GameTestSupport.click;
import static hk.garnonor.td.example.GameTestSupport.await;
import static hk.garnonor.td.example.GameTestSupport.id;
import static hk.garnonor.td.example.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.stub.server.StandInServer;
import com.sun.net.httpserver.HttpContext;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    /** The device's picture store, holding one photo (id 7). */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns one row with _ID 7, whatever its URI, projection or selection; 7 is
         * the id whose content URI the test backs with the photo bytes.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Looks up a localized string by resource name, so tests compare against the app's own text
     * rather than literals.
     */
    private static String string(Activity activity, String name) {
        return activity.getString(ResourcesUtil.getStringId(activity, name));
    }

    /**
     * Forces a measure and a layout at 1080 by 1920 so the RecyclerView binds its rows; without
     * this, getChildAt(0) would find no child.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void faqItemOpensItsPage() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMQuestionActivity feedback = GameTestSupport.open(game, MeltatecSdKApi::startFeedback);
        click(feedback, "feedback_pay_layout");
        OMQuestionListActivity faq = next(feedback);
        assertEquals(string(faq, "m_feedback_pay_question"),
                ((TextView) faq.findViewById(id("title_text"))).getText().toString());
        RecyclerView list = faq.findViewById(id("recyclerview"));
        await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // The pay question category must list three FAQ entries.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = firstRow(list);
        assertEquals("Payment question 1", ((TextView) row.findViewById(id("question_title_text"))).getText().toString());
        click(row);
        // peek leaves the intent queued, so next(faq) below can still take the same activity.
        Intent page = shadowOf(faq).peekNextStartedActivity();
        // The FAQ page URL must end with type_id=2 and id=1 for this first row.
        assertTrue(page.getStringExtra("web_url").endsWith("/faq/page?type_id=2&id=1"));
        OMWebViewActivity web = next(faq);
        assertEquals(string(web, "m_feedback_question_detail"),
                ((TextView) web.findViewById(id("title_text"))).getText().toString());
    }

    @Test
    public void questionWithImageIsSubmittedListedAndAnswered() {
        // Builds the photo's bytes: a 1600 by 1200 solid red bitmap, encoded as JPEG at quality
        // 100.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photo);
        // Pictures answers queries for the media store authority, so the gallery sees the single
        // row with id 7.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Opening the content URI for image 7 returns a new stream over the same JPEG bytes each
        // time, so repeated reads all succeed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7),
                () -> new ByteArrayInputStream(photo.toByteArray()));
        // The gallery reads from the media store, so read storage permission is granted before the
        // gallery opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMQuestionActivity feedback = GameTestSupport.open(game, MeltatecSdKApi::startFeedback);
        click(feedback, "submit_question_layout");
        OMSubmitQuestionActivity submit = next(feedback);

        // The player picks the photo in the gallery; it comes back compressed.
        click(submit, "default_image_layout");
        GalleryActivity gallery = next(submit);
        GridView grid = gallery.findViewById(id("gallery_grid_view"));
        // The grid is measured and laid out by hand, as in firstRow, so its cell exists for
        // performItemClick.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // One cell matches the single row that Pictures returns.
        assertEquals(1, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(gallery.isFinishing());
        // Delivers the gallery's result intent to submit with request code 324 and RESULT_OK, as
        // if submit had started the gallery with that code.
        shadowOf(submit).callOnActivityResult(324, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        await(() -> submit.findViewById(id("select_image_layout")).getVisibility() == View.VISIBLE);

        ((EditText) submit.findViewById(id("email_edittext"))).setText("player@mail.example");
        // The message is typed into a dialog opened by tapping the field, then confirmed with the
        // dialog's positive button.
        click(submit, "message_edittext");
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("The shop shows no items");
        click(input.getButton(AlertDialog.BUTTON_POSITIVE));
        click(submit, "submit_button");
        // A successful submit finishes this screen and opens the new question's thread.
        await(submit::isFinishing);
        OMMyQuestionInfoActivity opened = next(submit);
        LinearLayout thread = opened.findViewById(id("question_info_list_layout"));
        // The thread must show two entries, the player's question and the reply, before the test
        // moves on.
        await(() -> thread.getChildCount() == 2);

        // The question is listed and opens with the user's picture and support's reply.
        click(feedback, "my_question_layout");
        OMMyQuestionListActivity mine = next(feedback);
        RecyclerView list = mine.findViewById(id("recyclerview"));
        await(() -> list.getAdapter() != null);
        // Only the question just submitted is expected in this visitor's list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = firstRow(list);
        assertEquals("The shop shows no items",
                ((TextView) row.findViewById(id("my_question_message_text"))).getText().toString());
        // The row's status must read the localized "replied" text once support has answered.
        assertEquals(string(mine, "m_feedback_question_replied"),
                ((TextView) row.findViewById(id("my_question_status_text"))).getText().toString());
        click(row);
        OMMyQuestionInfoActivity info = next(mine);
        LinearLayout messages = info.findViewById(id("question_info_list_layout"));
        await(() -> messages.getChildCount() == 2);
        // The first entry must show the attached picture; the second holds the reply, which is
        // checked only for the word "received".
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(id("question_info_image")).getVisibility());
        TextView reply = messages.getChildAt(1).findViewById(id("question_info_message_text"));
        assertTrue(reply.getText().toString().contains("received"));

        // The player adds to the question and gets a further reply.
        ((EditText) info.findViewById(id("message_edittext"))).setText("Still no items");
        click(info, "submit_button");
        // Adding a message grows the thread from two entries to four: the player's addition and a
        // further reply.
        await(() -> messages.getChildCount() == 4);
    }

    @Test
    public void questionListsThatFailToLoadStopLoadingAndSayWhy() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMQuestionActivity feedback = GameTestSupport.open(game, MeltatecSdKApi::startFeedback);
        List<HttpContext> busy = new ArrayList<>();
        // HttpServer routes each request to the context with the longest matching path prefix, so
        // these two paths are answered here for as long as the contexts exist.
        for (String path : new String[]{"/sdk/auth/faq/get_faq_list", "/sdk/auth/question/get_question_list"}) {
            busy.add(StandInServer.server().createContext(path, exchange -> {
                // Answers with HTTP 200 and a body whose code is 0; the test expects the body's
                // message to appear as a toast.
                byte[] body = "{\"code\":0,\"message\":\"server busy\"}".getBytes(StandardCharsets.UTF_8);
                // Sends the exact body length so the client knows where the body ends.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }));
        }
        try {
            click(feedback, "feedback_pay_layout");
            Activity faq = next(feedback);
            click(feedback, "my_question_layout");
            Activity mine = next(feedback);
            for (Activity list : new Activity[]{faq, mine}) {
                // Each list screen must hide its progress bar and still show its RecyclerView once
                // the failed load ends.
                await(() -> list.findViewById(id("progress_bar")).getVisibility() == View.GONE);
                assertEquals(View.VISIBLE, list.findViewById(id("recyclerview")).getVisibility());
            }
            // Only the latest toast is checked, so it shows that at least one of the two screens
            // reported the server's message.
            assertEquals("server busy", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the overriding contexts never outlive this
            // test.
            busy.forEach(StandInServer.server()::removeContext);
        }
    }

    @Test
    public void emptyMessageIsRefusedWithItsTip() {
        ExampleGameActivity game = GameTestSupport.loginAsVisitor(false);
        OMQuestionActivity feedback = GameTestSupport.open(game, MeltatecSdKApi::startFeedback);
        click(feedback, "submit_question_layout");
        OMSubmitQuestionActivity submit = next(feedback);
        ((EditText) submit.findViewById(id("email_edittext"))).setText("player@mail.example");
        click(submit, "submit_button");
        // With an email but no message, submitting shows tip1, and the screen stays open with its
        // button still enabled for another try.
        assertEquals(string(submit, "m_feedback_submit_question_tip1"), ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
        assertTrue(submit.findViewById(id("submit_button")).isEnabled());
    }
}
