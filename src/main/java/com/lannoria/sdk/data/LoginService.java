/*
 * Names the account services offered in the login tool list, each pairing a FontAwesome icon name
 * with a string resource id for its title; LoginServiceAdapter reads both fields for every row.
 */
package com.lannoria.sdk.data;

import com.lannoria.sdk.R;

public enum LoginService {
    /**
     * Its "fa-mobile" icon is the one value the adapter enlarges to 24sp.
     */
    BIND_MOBILE("fa-mobile", R.string.lannoria_login_service_bind_mobile),
    MODIFY_ACCOUNT("fa-thumbs-o-up", R.string.lannoria_login_service_modify_account),
    MODIFY_PASSWORD("fa-edit", R.string.lannoria_login_service_modify_password);

    private String faIcon;
    private int titleResId;

    private LoginService(String faIcon, int titleResId) {
        this.faIcon = faIcon;
        this.titleResId = titleResId;
    }

    public String getFaIcon() {
        return faIcon;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
