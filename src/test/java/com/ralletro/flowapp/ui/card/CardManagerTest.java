/*
 * Robolectric tests of CardAdapter. The first maps each card's type_id to a view type and resolves
 * the template that CardManager returns for that view type. The second lays a real RecyclerView
 * out with a header and clicks a card's remove button, checking that the right card leaves the
 * adapter's data.
 */
package com.ralletro.flowapp.ui.card;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtetor.ui.card.template.AudioWalkManCardTemplate;
import com.evtetor.ui.card.template.GridCircleImg3CardTemplate;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.template.BannerRoundCardTemplate;
import com.ralletro.flowapp.ui.card.template.DefaultCardTemplate;
import com.ralletro.flowapp.ui.card.template.IconGrid4CardTemplate;
import com.ralletro.flowapp.ui.card.template.ListArticleSquareImgCardTemplate;
import com.ralletro.flowapp.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card page's adapter picks each card's template by its type_id; an unknown type_id gets the default one. */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {

    @Test
    public void eachTypeIdGetsItsTemplate_unknownGetsDefault() {
        // Items are mapped to view types as setNewData gives them, so no RecyclerView is needed
        // for this test.
        CardAdapter adapter = new CardAdapter();
        adapter.setNewData(GsonUtil.JsonToList("[{'type_id':28},{'type_id':2},{'type_id':40},{'type_id':38},"
                + "{'type_id':100001},{'type_id':999}]", CardBean.class));
        List<Integer> viewTypes = new ArrayList<>();
        List<Class<?>> templates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            viewTypes.add(adapter.getItemViewType(i));
            // The template is looked up by the view type, so an unknown type_id must already have
            // become the default template's view type (-1) for 999 to resolve.
            templates.add(CardManager.getInstance().getCardTemplate(adapter.getItemViewType(i)).getClass());
        }
        // the view type is the template's, so the adapter has a layout for each (the default's for 999)
        assertEquals(Arrays.asList(28, 2, 40, 38, 100001, -1), viewTypes);
        assertEquals(Arrays.asList(BannerRoundCardTemplate.class, IconGrid4CardTemplate.class,
                AudioWalkManCardTemplate.class, GridCircleImg3CardTemplate.class,
                ListArticleSquareImgCardTemplate.class, DefaultCardTemplate.class), templates);
    }

    @Test
    public void removeButtonRemovesItsOwnCard_belowAHeader() {
        Context context = RuntimeEnvironment.getApplication();
        CardAdapter adapter = new CardAdapter();
        adapter.setNewData(GsonUtil.JsonToList("[{'type_id':21,'title':'A'},{'type_id':21,'title':'B'},"
                + "{'type_id':21,'title':'C'}]", CardBean.class));
        // The header takes adapter position 0, so the cards sit at positions 1 to 3.
        adapter.setHeaderView(new View(context));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measuring and laying out the list makes it create view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 2 is the second card, B: header 0, A 1, B 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_remove).performClick();   // B's
        // Only B is gone, so the click removed by data index (position minus the header), not by
        // adapter position.
        assertEquals(2, adapter.getData().size());
        assertEquals("A", adapter.getData().get(0).title);
        assertEquals("C", adapter.getData().get(1).title);
    }
}
