package com.selveno.xsd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.xsd.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import backend.BackendRule;
import backend.Store;

/** J11-J13: the message centre, a message list with read marks, and the certified card. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInUser1() {
        User user = new User();
        user.setId("1");
        UserSave.saveUser(context, user);
        UserStore.saveToken(backend.server().store().newSession("1"), "", context);
        AccountManager.getInstance(context).setLogin(true);
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void j11CentreShowsLatestMessagesAndUnreadCounts() throws Exception {
        MessageActivity screen = Robolectric.setupActivity(MessageActivity.class);
        // the counts, the latest messages and the section names come from three loaders, answered in any order
        BackendRule.await(() -> "1".equals(text(screen, R.id.xitong_new))
                && "新版本已发布，修复了若干问题".equals(text(screen, R.id.xitong_msg))
                && "心愿".equals(text(screen, R.id.xinyuan_text)));
        // This is asserted only after the awaited texts are in, on the assumption that the same
        // load has filled it.
        assertEquals("1", text(screen, R.id.renwu_new));
        // An empty unread count leaves the badge INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.duiwu_new).getVisibility());
    }

    @Test
    public void j12ListMarksATappedMessageRead() throws Exception {
        // Type 2 opens the list whose title is asserted below.
        Intent intent = new Intent(context, MessageListActivity.class).putExtra("type", 2);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.msg_list);
        BackendRule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("系统消息", text(screen, R.id.title));
        // Unspecified measure specs followed by an explicit layout are what make the first row
        // exist as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_point).getVisibility());
        first.performClick();
        // The first row is expected to be message "2"; its record is fetched before the tap and
        // then polled.
        JsonObject message = backend.server().store().find("messages", "id", "2");
        // The read mark is the readeType field, as spelled, changed to "1" asynchronously after
        // the click.
        BackendRule.await(() -> Store.is(message, "readeType", "1"));
    }

    @Test
    public void j13CertifiedCardShowsItsExtras() {
        Intent intent = new Intent(context, CertedActivity.class).putExtra("name", "林晓").putExtra("cardNum", "NO.0001");
        // The card shows its intent extras unchanged, so the values are asserted right after
        // setup.
        CertedActivity screen = Robolectric.buildActivity(CertedActivity.class, intent).setup().get();
        assertEquals("林晓", text(screen, R.id.name));
        assertEquals("NO.0001", text(screen, R.id.card_num));
    }
}
