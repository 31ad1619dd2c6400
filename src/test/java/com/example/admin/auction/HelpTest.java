/*
 * Checks that each question row on the help screen opens and closes its own answer and flips its
 * arrow icon. Views are found by name at run time by joining the prefixes rl_, ll_ and iv_ to each
 * question key, so a question is covered only if its key is in the array.
 */
package com.example.admin.auction;

import android.view.View;
import android.widget.ImageView;

import com.example.admin.auction.ui.activity.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTestBase {

    @Test
    public void eachQuestionOpensAndClosesItsAnswer() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String[] questions = {"regist_1", "regist_2", "auction_1", "auction_2", "auction_3", "auction_4", "auction_5",
                "auction_6", "auction_7", "auction_8", "auction_9", "auction_10", "auction_11"};
        for (String q : questions) {
            View row = help.findViewById(id("rl_" + q));
            View answer = help.findViewById(id("ll_" + q));
            ImageView arrow = help.findViewById(id("iv_" + q));
            // The key is the assertion message, so a failure names the row; every answer starts
            // hidden.
            assertEquals(q, View.GONE, answer.getVisibility());
            row.performClick();
            assertEquals(q, View.VISIBLE, answer.getVisibility());
            // getCreatedFromResId tells which mipmap the arrow drawable came from: up while the
            // answer is open, down after it closes.
            assertEquals(q, R.mipmap.up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            row.performClick();
            assertEquals(q, View.GONE, answer.getVisibility());
            assertEquals(q, R.mipmap.down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }

    private static int id(String name) {
        // Looks the id up by name in the app package; getIdentifier returns 0 when no id has that
        // name.
        return context().getResources().getIdentifier(name, "id", context().getPackageName());
    }
}
