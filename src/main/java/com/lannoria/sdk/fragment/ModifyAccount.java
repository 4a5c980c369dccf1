/*
 * Screen for entering a new account name. Once checkAccount passes, it sends the name through
 * updateUserInfo with the MODIFY_ACCOUNT parameter and a matching string resource. Icons on the
 * same screen jump to mobile binding, using the current account from ZenUserInfo, or push
 * ModifyPassword.
 */
package com.lannoria.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.sdk.ApiParams;
import com.lannoria.sdk.R;

public class ModifyAccount extends BaseFragment {

    private EditText etAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lannoria_fragment_modify_account, container, false);
        int[] ids = { R.id.btn_modify_account, R.id.fa_bind_mobile, R.id.fa_modify_password, R.id.fa_back,
                R.id.iv_cancel };
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(this);
        }
        // Besides the click listener set in the loop, the two icon shortcuts also get this
        // fragment as touch listener.
        view.findViewById(R.id.fa_bind_mobile).setOnTouchListener(this);
        view.findViewById(R.id.fa_modify_password).setOnTouchListener(this);

        etAccount = (EditText) view.findViewById(R.id.et_modify_account);
        etAccount.setOnEditorActionListener(this);

        FontAwesomeText faAccountDeletion = (FontAwesomeText) view.findViewById(R.id.fa_modify_account_deletion);
        setTextInputWatch(etAccount, faAccountDeletion);

        View btnBackward = view.findViewById(R.id.fa_back);
        setVisibility(btnBackward);

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_modify_account) {
            String newAccount = etAccount.getText().toString();
            if (checkAccount(newAccount)) {
                // The third argument is a string resource id passed along with the new value.
                updateUserInfo(ApiParams.MODIFY_ACCOUNT, newAccount, R.string.lannoria_modify_account);
            }
        } else if (id == R.id.fa_bind_mobile) {
            // The account is read from the singleton at tap time, not cached when the view was
            // built.
            bindMobileNumber(ZenUserInfo.getInstance().account);
        } else if (id == R.id.fa_modify_password) {
            stack.push(ModifyPassword.class, "ModifyPassword");
            stack.commit();
        }
    }
}
