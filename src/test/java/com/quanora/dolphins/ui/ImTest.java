/*
 * Drives the messaging flow against the test backend. It registers a peer and a user bound to this
 * device, and writes two unread incoming rows straight into the local `rong_im.db` message table.
 * It then opens the signed-in main screen and checks that the unread badge and the conversation
 * list row both reflect those rows. Finally it checks that the conversation screen lists the rows
 * and that a message sent there is both listed and stored in the same table. The rows are written
 * before the main screen opens, so the badge can count them as soon as it loads.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.fragment.ServiceFragment;
import com.quanora.dolphins.ui.im.ConversationActivity;
import com.quanora.dolphins.widget.BottomBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /**
     * Posts an empty JSON body to `rongyun/getToken.do` with the given login token and reads
     * `data.userId` from the reply. It throws if `data` or `userId` is absent.
     */
    private static String userId(String token) throws Exception {
        return new JSONObject(Backend.post("rongyun/getToken.do?token=" + token, "{}")).getJSONObject("data").getString("userId");
    }

    /**
     * Takes the second tab (index 1) of the bottom bar and casts its second child to the badge
     * text. The cast fails if that tab's child layout changes.
     */
    private static TextView badge(DolphinsMainActivity main) {
        return (TextView) ((BottomBar) main.findViewById(R.id.dolphins_bottom_bar)).getTab(1).getChildAt(1);
    }

    /**
     * Builds the view for position 0 straight from the adapter, with no recycled view. On an empty
     * list this throws, which is why the wait below checks the count first.
     */
    private static String row(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    // J10: rongyun/getToken.do -> RongIM.connect as this user -> unread count on the messages tab; the peer's name comes
    // from user/getNickNameAndImg.do. J11: a tap on the conversation sends the rong:// intent that opens
    // ConversationActivity; its messages are listed and read; a message sent there is kept and listed.
    @Test
    public void connectsShowsUnreadAndConversationKeepsSentMessages() throws Exception {
        // A user logged in on this device with two unread messages from a peer.
        String peer = userId(Backend.register("peer-01", "13900001", "Bob", 2));
        // Registering under `Backend.deviceId()` makes this user the one the signed-in main screen
        // runs as. The peer uses a fixed id, so it is a different user.
        String me = userId(Backend.register(Backend.deviceId(), "13900002", "Ann", 2));
        // Writes into the same database file that the conversation screen later queries by owner,
        // target and sender.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("rong_im.db", 0, null);
        // `IF NOT EXISTS` keeps any table the app already created. The columns listed here are the
        // ones the inserts and the final query rely on.
        db.execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, type TEXT,"
                + " target TEXT, sender TEXT, sender_name TEXT, sender_portrait TEXT, content TEXT, extra TEXT, sent INTEGER, read INTEGER)");
        for (String text : new String[]{"hi", "there"}) {
            // Each row is owned by me, with peer as both target and sender, and `sent=0`,
            // `read=0`, so both count as unread incoming messages. "there" is inserted last and is
            // expected as the preview text.
            db.execSQL("INSERT INTO message (owner, type, target, sender, content, sent, read) VALUES (?, 'PRIVATE', ?, ?, ?, 0, 0)",
                    new Object[]{me, peer, peer, text});
        }
        // The handle is closed before the app opens the same file.
        db.close();
        DolphinsMainActivity main = Screens.openMainSignedIn();
        // The badge must read exactly "2", one per seeded row, and be visible.
        Await.until("badge 2", () -> "2".equals(badge(main).getText().toString()) && badge(main).getVisibility() == View.VISIBLE);

        // The messages tab shows the peer's conversation under the name the backend gives.
        ((BottomBar) main.findViewById(R.id.dolphins_bottom_bar)).getTab(1).performClick();
        // Runs the queued fragment transaction so the messages tab's fragment is attached before
        // the loop looks for it.
        ShadowLooper.idleMainLooper();
        Fragment service = null;
        // If no `ServiceFragment` is found, `service` stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                service = f;
            }
        }
        ListView list = (ListView) service.getChildFragmentManager().findFragmentById(R.id.real_conversation_list).getView();
        // Expected row format is the backend nickname, the unread count in brackets, a newline,
        // then the last message. With the seeds that gives "Bob (2)\nthere".
        Await.until("peer's name", () -> list.getAdapter().getCount() == 1 && row(list).equals("Bob (2)\nthere"));

        list.performItemClick(null, 0, 0);
        // Returns the intent the click started, which is then used to build the conversation
        // screen.
        Intent intent = Screens.started(ConversationActivity.class);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.im_action_text)).getText().toString());
        LinearLayout root = (LinearLayout) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // The conversation fragment's root holds the message list at index 0 and the input bar at
        // index 1. The bar holds the text field at 0 and the send button at 1.
        ListView messages = (ListView) root.getChildAt(0);
        LinearLayout bar = (LinearLayout) root.getChildAt(1);
        assertEquals(2, messages.getAdapter().getCount());
        ((EditText) bar.getChildAt(0)).setText("see you");
        bar.getChildAt(1).performClick();
        // Lets the send's posted work finish before the list is counted.
        ShadowLooper.idleMainLooper();
        // Two seeded messages plus the one just sent gives 3.
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("see you", ((Message) messages.getAdapter().getItem(2)).getContent().getContent());
        // Filtering on `sender = me` skips both seeded rows, whose sender is the peer, so only the
        // sent message can match.
        Cursor c = chat.openOrCreateDatabase("rong_im.db", 0, null).rawQuery(
                "SELECT content FROM message WHERE owner = ? AND target = ? AND sender = ?", new String[]{me, peer, me});
        assertTrue(c.moveToFirst());
        assertEquals("see you", c.getString(0));
        c.close();
        // Once the conversation has been opened, its messages count as read and the badge hides.
        assertEquals(View.GONE, badge(main).getVisibility());
    }
}
