package com.greedygame.android.core.campaign;

/**
 * Hears when the campaign's units are shown: a unit's path supplied, or an impression from a web
 * unit.
 */
interface CampaignImpressionListener {

    void pathSupplied(String unitId);

    /**
     * The impression came from the web page's script, not from a supplied path.
     */
    void sendRequestFromHtml();
}
