package service.model;

/** The install channel the backend reports, and whether its VIP grant was applied. */
public class ChannelInfo {
    private final String name;
    private final boolean vip;
    /**
     * The only mutable field; name and vip are fixed at construction.
     */
    private boolean applied;

    public ChannelInfo(String name, boolean vip) {
        this.name = name;
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
