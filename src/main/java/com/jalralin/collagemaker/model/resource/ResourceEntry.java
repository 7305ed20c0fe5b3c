/*
 * Plain holder for a downloadable resource's name and URL, optionally with an icon URL, a title
 * and a version.
 */
package com.jalralin.collagemaker.model.resource;

public final class ResourceEntry {
    public String name;
    public String url;
    public String iconUrl;
    public int version;
    public String title;
    public boolean extended;

    /**
     * Short form; the other fields keep their defaults and extended stays false.
     */
    public ResourceEntry(String name, String url){
        this.name = name;
        this.url = url;
    }

    public ResourceEntry(String name,
                         String url,
                         String iconUrl,
                         String title,
                         int version){
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.version = version;
        this.title = title;

        // Only entries built with the full field set are marked extended.
        extended = true;
    }
}
