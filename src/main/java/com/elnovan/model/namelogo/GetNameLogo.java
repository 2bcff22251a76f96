package com.elnovan.model.namelogo;

import unnamed.gp0;
import unnamed.ip0;

/**
 * Holds a single GetNameLogoResult, which stays null until setNameLogoResult is called.
 */
public class GetNameLogo {

    /**
     * The annotation string is GetHomePageInfoResult, not the class or field name, so renaming
     * either of those leaves that string unchanged.
     */
    @gp0
    @ip0("GetHomePageInfoResult")
    private GetNameLogoResult getNameLogoResult;

    /**
     * This getter has no doubled get prefix, unlike the getter in GetSession.
     */
    public GetNameLogoResult getNameLogoResult() {
        return getNameLogoResult;
    }

    public void setNameLogoResult(GetNameLogoResult getNameLogoResult) {
        this.getNameLogoResult = getNameLogoResult;
    }

}
