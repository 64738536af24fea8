/*
 * A Robolectric test of the card click routing through KidCardRouter. It builds a real list with
 * two cards, clicks one item of the first and the whole second card, and checks each Intent
 * started: its Activity class comes from the URL path or the album type, and its query values
 * arrive as String extras.
 */
package com.ralletro.flowapp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtetor.model.KidCardRouter;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Route URLs from cards: the path picks the Activity, the query parameters become String extras, the host is ignored. */
@RunWith(RobolectricTestRunner.class)
public class RouterUtilsTest {

    @Test
    public void cardTargetsOpenTheirActivityWithExtras() {
        // A plain Activity hosts the list, so only KidCardRouter starts the activities checked
        // below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        CardAdapter adapter = new CardAdapter();
        adapter.setOnCardListener(new KidCardRouter(host));
        list.setAdapter(adapter);
        // A type 2 card with one item whose target is a route URL, and a type 19 card with only an
        // album and no target.
        adapter.setNewData(GsonUtil.JsonToList("[{'type_id':2,'items':[{'title':'儿歌',"
                + "'target':'http://kids.example/card/list?label=kid_radio&title=儿歌'}]},"
                + "{'type_id':19,'album':{'album_id':2101,'type':'video'}}]", CardBean.class));
        host.setContentView(list);
        // Running the main looper lays out the list, so getChildAt finds rows and their nested
        // lists.
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_card_list)).getChildAt(0).performClick();
        Intent cardList = next();
        // The path /card/list picks CardListActivity; the kids.example host plays no part.
        assertEquals("com.evtetor.ui.activity.CardListActivity", cardList.getComponent().getClassName());
        assertEquals("kid_radio", cardList.getStringExtra("label"));
        assertEquals("儿歌", cardList.getStringExtra("title"));

        // The album card is clicked as a whole; its album type video picks AlbumVideoActivity.
        list.getChildAt(1).performClick();
        Intent album = next();
        assertEquals("com.evtetor.ui.activity.AlbumVideoActivity", album.getComponent().getClassName());
        // album_id is a number in the JSON but arrives as a String extra.
        assertEquals("2101", album.getStringExtra("album_id"));
    }

    private static Intent next() {
        // getNextStartedActivity removes the Intent it returns, so each call gives the next
        // activity started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
