package com.bramerix.tourscool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a country and its phone code from the server's countries. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectTest {

    @Before
    public void setUp() {
        ServerHarness.start();
    }

    @After
    public void tearDown() {
        AppLaunch.close();
    }

    @Test
    public void theCountryPickedComesBackWithItsPhoneCode() {
        CountrySelectActivity screen = AppLaunch.screen(CountrySelectActivity.class, new Intent());
        IndexableLayout layout = screen.findViewById(R.id.indexableLayout);
        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        // sorted by letter: Australia, China, Canada, France, Germany, Hong Kong, Japan, ...
        TextView name = list.getChildAt(6).findViewById(R.id.tv_name);
        assertEquals("Japan", name.getText().toString());
        assertEquals("+81", ((TextView) list.getChildAt(6).findViewById(R.id.tv_telcode)).getText().toString());

        list.getChildAt(6).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CountryEntity country = (CountryEntity) shadowOf(screen).getResultIntent().getSerializableExtra("country");
        assertEquals("81", country.getTelcode());
    }
}
