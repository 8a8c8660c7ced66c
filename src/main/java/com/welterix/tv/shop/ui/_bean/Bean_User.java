package com.welterix.tv.shop.ui._bean;

/**
 * The logged-in member, as the login reply gives it; kept as JSON in SharedPreferences.
 */
public class Bean_User {

    /**
     * Field names are the stored JSON keys. Renaming one makes the saved user read back with that
     * field null.
     */
    private String memberId;
    private String memberAvatar;
    private String memberTruename;
    private String memberMobile;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberTruename() {
        return memberTruename;
    }

    public String getMemberMobile() {
        return memberMobile;
    }
}
