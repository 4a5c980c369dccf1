/*
 * Mirror of ModifyAccount for the password: checkPassword gates a call to updateUserInfo with
 * MODIFY_PASSWORD. Its icons lead to mobile binding or to ModifyAccount. ModifyAccount opens only
 * while ZenUserInfo reports the account name unchanged; otherwise a toast is shown.
 */
package com.lannoria.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.util.UIHelper;
import com.lannoria.sdk.ApiParams;
import com.lannoria.sdk.R;

public class ModifyPassword extends BaseFragment {

    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lannoria_fragment_modify_password, container, false);
        // fa_back and iv_cancel are registered here but not matched in onClick, so they reach only
        // super.onClick.
        int[] ids = { R.id.btn_modify_password, R.id.fa_bind_mobile, R.id.fa_modify_account, R.id.fa_back,
                R.id.iv_cancel };
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(this);
        }
        view.findViewById(R.id.fa_bind_mobile).setOnTouchListener(this);
        view.findViewById(R.id.fa_modify_account).setOnTouchListener(this);

        etPassword = (EditText) view.findViewById(R.id.et_modify_password);
        etPassword.setOnEditorActionListener(this);

        FontAwesomeText faPasswordDeletion = (FontAwesomeText) view.findViewById(R.id.fa_modify_password_deletion);
        setTextInputWatch(etPassword, faPasswordDeletion);

        View btnBackward = view.findViewById(R.id.fa_back);
        setVisibility(btnBackward);

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_modify_password) {
            String newPassword = etPassword.getText().toString();
            // this input shows the SDK version instead of changing the password
            if ("bbh".equals(newPassword)) {
                // The version is read from the platform's app object and turned into text for the
                // toast; no password update follows on this path.
                BaseHelper.showToast(String.valueOf(LannoRiaPlatform.getInstance().getApp().getSdkVersion()));
            } else if (checkPassword(newPassword)) {
                // Reached only for other input; if the check fails, no request is sent and the
                // screen stays as it is.
                updateUserInfo(ApiParams.MODIFY_PASSWORD, newPassword, R.string.lannoria_modify_password);
            }
        } else if (id == R.id.fa_bind_mobile) {
            bindMobileNumber(ZenUserInfo.getInstance().account);
        } else if (id == R.id.fa_modify_account) {
            // the account name may only be changed once
            if (!ZenUserInfo.getInstance().isAccountModified) {
                // This applies the same rule as Login's list handler, so both entry points refuse
                // a second name change.
                stack.push(ModifyAccount.class, "ModifyAccount");
                stack.commit();
            } else {
                UIHelper.showToast(R.string.only_one_modify);
            }
        }
    }

}
