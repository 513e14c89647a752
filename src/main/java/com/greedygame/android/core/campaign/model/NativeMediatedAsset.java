/*
 * Holds the fields of one mediated native ad, its text, its image and icon references and its
 * redirect URL, together with the tracker configuration used to report on it. Every field can be
 * replaced by a setter after the object is built.
 */
package com.greedygame.android.core.campaign.model;

import com.greedygame.android.core.mediation.MediationTrackerConfig;

public class NativeMediatedAsset {

    private String cta;
    private String title;
    private String image;
    private String icon;
    private String description;
    private String redirectionUrl;

    /**
     * Starts as a fresh default instance, so an object built with a null config still returns a
     * non-null value.
     */
    private MediationTrackerConfig trackerConfig = new MediationTrackerConfig();

    public NativeMediatedAsset(String cta, String title, String icon,
                               String image, String description,
                               String redirectionUrl, MediationTrackerConfig trackerConfig) {
        this.cta = cta;
        this.title = title;
        this.icon = icon;
        this.image = image;
        this.description = description;
        this.redirectionUrl = redirectionUrl;
        // A null argument keeps the default from the field initializer instead of overwriting it.
        if (trackerConfig != null) {
            this.trackerConfig = trackerConfig;
        }
    }

    public void setCTA(String cta) {
        this.cta = cta;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    /**
     * The parameter is named image but the value is stored in icon, not in the image field.
     */
    public void setIcon(String image) {
        this.icon = image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    /**
     * Stores its argument as given, without the null check the constructor applies, so null here
     * makes getTrackerConfig return null.
     */
    public void setTrackerConfig(MediationTrackerConfig trackerConfig) {
        this.trackerConfig = trackerConfig;
    }

    public MediationTrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public String getCTA() {
        return cta;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }
}
