package account.model;

/** The signed-in user: id, email and whether the user has a subscription. */
public class UserInfo {
    private final String id;
    private final String email;
    /**
     * A boxed Boolean that may be null; isVip reads null as false.
     */
    private Boolean vip;

    public UserInfo(String id, String email, Boolean vip) {
        this.id = id;
        this.email = email;
        this.vip = vip;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public boolean isVip() {
        return Boolean.TRUE.equals(vip);
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }
}
