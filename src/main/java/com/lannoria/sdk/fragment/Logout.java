/*
 * Sign-in screen shown after logout. It prefills the account and password from the last saved
 * login, checks both inputs and passes them to loginAccount. It also links to phone registration
 * and to password recovery, which is pushed on the same fragment stack.
 */
package com.lannoria.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.sdk.R;
import com.lannoria.sdk.util.AccountUtils;

public class Logout extends BaseFragment {

    private AutoCompleteTextView actvAccount;
    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lannoria_fragment_logout, container, false);
        // All five ids share this fragment's onClick; fa_back and iv_cancel are not matched below
        // and are left to super.onClick.
        int[] ids = { R.id.btn_login, R.id.tv_regist_phone, R.id.tv_forget_password, R.id.fa_back, R.id.iv_cancel };
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(this);
        }

        actvAccount = (AutoCompleteTextView) view.findViewById(R.id.actv_login_account);
        etPassword = (EditText) view.findViewById(R.id.et_login_password);
        // The fragment is also the editor-action listener for the password field.
        etPassword.setOnEditorActionListener(this);

        String[] recentAccount = AccountUtils.getRecentAccount();
        // getRecentAccount returns null unless both a recent account and its stored password
        // exist, so both fields are filled together or neither is.
        if (recentAccount != null) {
            actvAccount.setText(recentAccount[0]);
            etPassword.setText(recentAccount[1]);
        }

        FontAwesomeText faAccountDeletion = (FontAwesomeText) view.findViewById(R.id.fa_account_deletion);
        FontAwesomeText faPasswordDeletion = (FontAwesomeText) view.findViewById(R.id.fa_password_deletion);
        setTextInputWatch(actvAccount, faAccountDeletion);
        setTextInputWatch(etPassword, faPasswordDeletion);

        View btnBackward = view.findViewById(R.id.fa_back);
        setVisibility(btnBackward);

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_login) {
            String account = actvAccount.getText().toString();
            String password = etPassword.getText().toString();
            // The && short-circuits: the password is checked only after the account passes, and
            // loginAccount runs only when both pass.
            if (checkAccount(account) && checkPassword(password)) {
                loginAccount(account, password);
            }
        } else if (id == R.id.tv_regist_phone) {
            registMobileNumber();
        } else if (id == R.id.tv_forget_password) {
            stack.push(ForgetPassword.class, "ForgetPassword");
            stack.commit();
        }
    }

}
