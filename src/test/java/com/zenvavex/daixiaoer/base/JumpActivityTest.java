package com.zenvavex.daixiaoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.home.AboutFragment;
import com.zenvavex.daixiaoer.home.HelpDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Test
    public void opensTheScreenItsTypeNamesWithItsArgumentsAndMovesOnInside() {
        Drive.backend();
        Bundle args = new Bundle();
        args.putInt("details_id", 1);
        args.putString("details_title", "如何借款");
        JumpActivity activity = Drive.open(Constant.FRAGMENT_HELP_DETAILS, args);
        assertTrue(activity.getVisibleFragment() instanceof HelpDetailsFragment);
        assertEquals("如何借款", ((TextView) activity.findViewById(R.id.details_title)).getText().toString());

        activity.JumpFragment(Constant.FRAGMENT_ABOUT, null);
        Drive.settle();
        assertTrue(activity.getVisibleFragment() instanceof AboutFragment);
        activity.onBack();
        Drive.settle();
        assertTrue(activity.getVisibleFragment() instanceof HelpDetailsFragment);
    }
}
