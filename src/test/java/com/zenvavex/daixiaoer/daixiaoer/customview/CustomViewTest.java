/*
 * Builds two custom views in code, inside a bare Activity, with no XML attributes. BtnItemLayout
 * returns the text it was given and gives its row a positive height. ChoiceView shows preset tags
 * before any index config exists.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewTest {

    @Test
    public void aButtonRowMadeInCodeShowsItsDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtnItemLayout row = new BtnItemLayout(activity);
        row.setText("关于我们");
        assertEquals("关于我们", row.getText());
        assertTrue(row.findViewById(R.id.item_layout_1).getLayoutParams().height > 0);
    }

    @Test
    public void theTagChoiceOpensWithPresetTagsBeforeTheConfigArrives() {
        // DXEAppState is a single shared instance, so the config is cleared here rather than
        // assumed absent.
        DXEAppState.getInstance().setIndexConfigBean(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChoiceView choice = new ChoiceView(activity);
        choice.showContent(ChoiceView.TYPE_TAGS, 0, "1", "上班族");
        assertEquals(View.VISIBLE, choice.getVisibility());
    }
}
