/*
 * Turns a type id into a registered cardType by way of CardManager lookups.
 */
package com.ralletro.flowapp.ui.card;

/**
 * 卡片类型：后台的type_id对应列表的item类型（即模版的cardType）
 */
public class CardType {

    /**
     * @param typeId 后台的type_id
     * @return 已登记模版的cardType；type_id为空或没有对应模版时为默认模版的cardType
     */
    public static int getCardType(Long typeId) {
        CardManager cardManager = CardManager.getInstance();
        // A null id, or one outside the int range, uses the lookup for -1, which gives the default
        // template's cardType unless some template is registered for -1. For example, 4294967297
        // becomes 1 after intValue, so the comparison fails.
        if (typeId == null || typeId != typeId.intValue()) {
            return cardManager.getCardTemplate(-1).getCardType();
        }
        return cardManager.getCardTemplate(typeId.intValue()).getCardType();
    }
}
