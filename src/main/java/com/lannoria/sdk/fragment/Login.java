/*
 * Shows the signed-in account and a list of three account services, and sends each tap to the
 * matching screen. onCreateView wires the logout and cancel buttons to onClick and fills the
 * username from the shared ZenUserInfo singleton. It backs the list with a LoginServiceAdapter
 * built from initLoginServices. Logout clears that shared user info before replacing this screen
 * with Logout, so later screens read the cleared state.
 */
package com.lannoria.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.util.UIHelper;
import com.lannoria.sdk.R;
import com.lannoria.sdk.adapter.LoginServiceAdapter;
import com.lannoria.sdk.data.LoginService;

import java.util.ArrayList;

public class Login extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lannoria_fragment_login, container, false);
        // Both ids get this fragment as click listener, but onClick below matches only btn_logout,
        // so a tap on iv_cancel is handled only by super.onClick.
        int[] ids = { R.id.btn_logout, R.id.iv_cancel };
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(this);
        }

        TextView tvAccount = (TextView) view.findViewById(R.id.tv_login_username);
        tvAccount.setText(ZenUserInfo.getInstance().account);

        ListView lvLoginService = (ListView) view.findViewById(R.id.lv_login_service);
        lvLoginService.setAdapter(new LoginServiceAdapter(initLoginServices()));
        lvLoginService.setOnItemClickListener(getOnItemClickListener());

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_logout) {
            // Clearing comes before the screen swap so that Logout, and any other reader of the
            // singleton, no longer sees the old account.
            ZenUserInfo.getInstance().clear();

            // This uses replace rather than push, so this screen is not kept beneath Logout.
            stack.replace(Logout.class, "Logout");
            stack.commit();
        }
    }

    private ArrayList<LoginService> initLoginServices() {
        // The order of the adds is the order of the list given to the adapter.
        ArrayList<LoginService> loginServices = new ArrayList<LoginService>(3);
        loginServices.add(LoginService.BIND_MOBILE);
        loginServices.add(LoginService.MODIFY_ACCOUNT);
        loginServices.add(LoginService.MODIFY_PASSWORD);

        return loginServices;
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is cast back to LoginService, which holds
                // because the adapter was built from initLoginServices.
                LoginService loginService = (LoginService) parent.getAdapter().getItem(position);
                switch (loginService) {
                case BIND_MOBILE:
                    bindMobileNumber(ZenUserInfo.getInstance().account);
                    break;

                case MODIFY_ACCOUNT:
                    // the account name may only be changed once
                    if (!ZenUserInfo.getInstance().isAccountModified) {
                        stack.push(ModifyAccount.class, "ModifyAccount");
                        stack.commit();
                    } else {
                        UIHelper.showToast(R.string.only_one_modify);
                    }
                    break;

                case MODIFY_PASSWORD:
                    stack.push(ModifyPassword.class, "ModifyPassword");
                    stack.commit();
                    break;

                default:
                    break;
                }
            }

        };

        return listener;
    }

}
