/*
 * Stores a project's identifiers on three catalog sites along with its names. It joins the names
 * into a display label, and builds each site's page link only when that site's id is set.
 * Subclasses supply the site-specific path segments through the three abstract methods.
 */
package org.caltatia.hmcl.addon;

public abstract class AddonProjectInfo {
    private final int mcmodId;
    private final String curseforgeId;
    private final String modrinthId;
    private final String mainName;
    private final String subName;
    private final String abbrName;
    /**
     * Only written, never read here; holding it keeps the given object reachable for as long as
     * this info lives.
     */
    private Object keepAlive;

    protected AddonProjectInfo(int mcmodId, String curseforgeId, String modrinthId, String mainName, String subName, String abbrName) {
        // Only mainName is checked for emptiness; subName, abbrName and both string ids must still
        // be non-null, because later methods dereference them.
        if (mainName.isEmpty()) throw new IllegalArgumentException("main name must not be empty");

        this.mcmodId = mcmodId;
        this.curseforgeId = curseforgeId;
        this.modrinthId = modrinthId;
        this.mainName = mainName;
        this.subName = subName;
        this.abbrName = abbrName;
    }

    public String curseforgeId() {
        return curseforgeId;
    }

    public String mainName() {
        return mainName;
    }

    public String subName() {
        return subName;
    }

    public String abbrName() {
        return abbrName;
    }

    /**
     * Only abbrName is trimmed; for abbr " JEI ", main "Just Enough Items" and a blank sub, the
     * result is "[JEI] Just Enough Items".
     */
    public String displayName() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!abbrName.isBlank()) {
            stringBuilder.append('[').append(abbrName.trim()).append("] ");
        }
        stringBuilder.append(mainName);
        if (!subName.isBlank()) {
            stringBuilder.append(" (").append(subName).append(')');
        }
        return stringBuilder.toString();
    }

    public void setKeepAlive(Object keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String mcmodUrl() {
        // A zero or negative id means no page, so the method returns null.
        return mcmodId > 0 ? "https://www.mcmod.cn/" + mcmodClass() + "/" + mcmodId + ".html" : null;
    }

    public String curseforgeUrl() {
        // An empty id yields null, just as modrinthUrl does.
        return !curseforgeId.isEmpty() ? "https://www.curseforge.com/minecraft/" + curseforgeClass() + "/" + curseforgeId : null;
    }

    public String modrinthUrl() {
        return !modrinthId.isEmpty() ? "https://modrinth.com/" + modrinthClass() + "/" + modrinthId : null;
    }

    protected abstract String curseforgeClass();

    protected abstract String mcmodClass();

    protected abstract String modrinthClass();
}
