/*
 * Keeps one registry that maps each cardType to the CardTemplate that renders it. The private
 * constructor fills it, and getInstance shares the single instance. Registering keeps the last
 * template for each cardType, and lookups fall back to the default template, so they never return
 * null. Every access is synchronized on that instance, and the LinkedHashMap lists templates in
 * order of first registration.
 */
package com.ralletro.flowapp.ui.card;

import com.evtetor.ui.card.template.AudioWalkManCardTemplate;
import com.evtetor.ui.card.template.GridCircleImg3CardTemplate;
import com.ralletro.flowapp.ui.card.template.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片模版管理：按cardType登记模版，未登记的类型使用默认模版
 */
public class CardManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static CardManager mInstance;

    /**
     * Insertion-ordered; replacing the template for an existing cardType keeps its original
     * position.
     */
    private final Map<Integer, CardTemplate> mCardTemplates = new LinkedHashMap<>();
    /**
     * Registered first; a later template with the same cardType replaces it in the map, but
     * lookups of unknown types still return this object.
     */
    private final CardTemplate mDefaultCardTemplate = new DefaultCardTemplate();

    private CardManager() {
        registerCardTemplate(mDefaultCardTemplate);
        registerCardTemplate(new AdCardTemplate());
        registerCardTemplate(new BannerCardTemplate());
        registerCardTemplate(new BannerMeCardTemplate());
        registerCardTemplate(new BannerRoundCardTemplate());
        registerCardTemplate(new GridHRectImg2CardTemplate());
        registerCardTemplate(new GridHRectText3CardTemplate());
        registerCardTemplate(new GridSquareImg2CardTemplate());
        registerCardTemplate(new GridSquareImg3CardTemplate());
        registerCardTemplate(new GridVRectImg3CardTemplate());
        registerCardTemplate(new IconGrid3CardTemplate());
        registerCardTemplate(new IconGrid4CardTemplate());
        registerCardTemplate(new IconGrid4CardWithShadowTemplate());
        registerCardTemplate(new IconGrid5CardTemplate());
        registerCardTemplate(new IconHorizontalScrolledTemplate());
        registerCardTemplate(new ImageHorizontalScrolledTemplate());
        registerCardTemplate(new ImageIncludeTitleCardTemplate());
        registerCardTemplate(new ImageWithTitleCardTemplate());
        registerCardTemplate(new ItemArticleGridImg2CardTemplate());
        registerCardTemplate(new ItemArticleHRectImgCardTemplate());
        registerCardTemplate(new ItemArticleSquareImgCardTemplate());
        registerCardTemplate(new ItemArticleTextCardTemplate());
        registerCardTemplate(new ItemHRectImgCardTemplate());
        registerCardTemplate(new ItemSquareImgCardTemplate());
        registerCardTemplate(new ItemTextCardTemplate());
        registerCardTemplate(new ListArticleHRectImgCardTemplate());
        registerCardTemplate(new ListArticleSquareImgCardTemplate());
        registerCardTemplate(new ListArticleTextCardTemplate());
        registerCardTemplate(new LocalItemHRectImgCardTemplate());
        registerCardTemplate(new LocalItemTextCardTemplate());
        registerCardTemplate(new StaggeredItemAlbumCardTemplate());
        registerCardTemplate(new StaggeredItemAlbumHistoryCardTemplate());
        registerCardTemplate(new StaggeredItemHRectCardTemplate());
        registerCardTemplate(new StaggeredItemHRectHistoryCardTemplate());
        registerCardTemplate(new StaggeredItemMirrorCardTemplate());
        registerCardTemplate(new StaggeredItemSpan2CardTemplate());
        registerCardTemplate(new StaggeredItemSpanHRectCardTemplate());
        registerCardTemplate(new StaggeredItemSpanVrectCardTemplate());
        // 儿童版的卡片模版（KidCardPageFragment 也会再登记一次）
        registerCardTemplate(new AudioWalkManCardTemplate());
        registerCardTemplate(new GridCircleImg3CardTemplate());
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized CardManager getInstance() {
        if (mInstance == null) {
            mInstance = new CardManager();
        }
        return mInstance;
    }

    /**
     * 登记模版，同一cardType只保留最后登记的一个
     */
    public synchronized void registerCardTemplate(CardTemplate cardTemplate) {
        // A duplicate cardType silently overwrites the earlier template.
        mCardTemplates.put(cardTemplate.getCardType(), cardTemplate);
    }

    public synchronized List<CardTemplate> getCardTemplates() {
        // Returns a copy, so callers can change the list without touching the registry.
        return new ArrayList<>(mCardTemplates.values());
    }

    /**
     * @return cardType对应的模版，未登记时为默认模版（不会为null）
     */
    public synchronized CardTemplate getCardTemplate(int cardType) {
        CardTemplate cardTemplate = mCardTemplates.get(cardType);
        // An unregistered type such as 999 returns the default template.
        return cardTemplate != null ? cardTemplate : mDefaultCardTemplate;
    }
}
