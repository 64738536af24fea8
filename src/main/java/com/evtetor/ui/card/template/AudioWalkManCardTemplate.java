/*
 * Card template whose whole card is drawn by one custom view: convertCard hands the entire
 * CardBean to that view, and there is no per-item binding. The constructor sets the type
 * identifiers and the layout that contains the view.
 */
package com.evtetor.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.ui.card.view.AudioWalkManCardView;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.template.AbstractCardTemplate;

public class AudioWalkManCardTemplate extends AbstractCardTemplate {

    public AudioWalkManCardTemplate() {
        typeId = 40;
        cardType = 40;
        cardLayoutResId = R.layout.card_item_audio_walk_man;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        AudioWalkManCardView audioWalkManCardView = holder.getView(R.id.audio_walk_man_view);
        audioWalkManCardView.setItem(item);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        // IGNORE;
    }

}
