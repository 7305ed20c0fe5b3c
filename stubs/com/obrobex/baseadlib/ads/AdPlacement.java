// Stand-in for the in-house ad mediation SDK (baseadlib, not available): one network/format at one priority level.
package com.obrobex.baseadlib.ads;

public class AdPlacement {

    private final String source;
    private final String level;
    private final AdParams adParams;

    /**
     * @param source the network and format, e.g. AdmobInitializer.NATIVE ("a-n")
     * @param level  the priority level ("h", "r", "l" or "n")
     */
    public AdPlacement(String source, String level, AdParams adParams) {
        this.source = source;
        this.level = level;
        this.adParams = adParams;
    }

    public String getSource() {
        return source;
    }

    public String getLevel() {
        return level;
    }

    public AdParams getAdParams() {
        return adParams;
    }
}
