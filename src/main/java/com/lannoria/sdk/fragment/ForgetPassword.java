/*
 * Screen for resetting a password by mobile number, with shortcuts to dial the support number or
 * copy the support QQ id and open a QQ app. It relies on BaseFragment for back and close handling,
 * touch highlighting, the clear-text icon and the SMS-based resetPassword flow.
 */
package com.lannoria.sdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.util.UIHelper;
import com.lannoria.sdk.R;
import com.lannoria.sdk.config.SdkConfig;

public class ForgetPassword extends BaseFragment {

    private EditText etPhoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lannoria_fragment_forget_password, container, false);

        // Every listed view shares this fragment as its click listener; fa_back and iv_cancel are
        // handled by BaseFragment.onClick.
        int[] ids = { R.id.btn_reset_password, R.id.fa_call, R.id.fa_qq, R.id.fa_back, R.id.iv_cancel };
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).setOnClickListener(this);
        }

        // These touch listeners only recolor the icons; fa_back receives its touch listener from
        // setVisibility, and only when it is shown.
        v.findViewById(R.id.fa_qq).setOnTouchListener(this);
        v.findViewById(R.id.fa_call).setOnTouchListener(this);

        etPhoneNumber = (EditText) v.findViewById(R.id.et_phone_number);
        etPhoneNumber.setOnEditorActionListener(this);
        // Input is capped at 11 characters and limited to digits with no sign or decimal point,
        // matching the exact-length check in onClick.
        etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        etPhoneNumber.setKeyListener(new DigitsKeyListener(false, false));

        FontAwesomeText faPhoneDeletion = (FontAwesomeText) v.findViewById(R.id.fa_phone_deletion);
        setTextInputWatch(etPhoneNumber, faPhoneDeletion);
        // The back arrow is shown only when this fragment is not the first one on the stack.
        setVisibility(v.findViewById(R.id.fa_back));

        return v;
    }

    @Override
    public void onClick(View v) {
        // super runs first so back and close still work; their ids then match none of the branches
        // below.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btn_reset_password) {
            String mobileNumber = etPhoneNumber.getText().toString();
            // Exactly 11 digits are required; 10 digits, for example, only shows the
            // invalid-mobile toast.
            if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() != 11) {
                UIHelper.showToast(R.string.lannoria_invalid_mobile);
            } else {
                resetPassword(mobileNumber);
            }
        } else if (id == R.id.fa_call) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SdkConfig.contactMobile));
            startActivity(intent);
        } else if (id == R.id.fa_qq) {
            // The id is copied first so it can be pasted into whichever QQ app opens next.
            LannoRiaPlatform.getInstance().getApp().setClipboard(SdkConfig.contactQQ);

            String[] packageNames = { "com.tencent.mobileqq", "com.tencent.minihd.qq", "com.tencent.hd.qq" };
            // Packages are tried in order and only the first installed one is launched; if none is
            // found, only the toast appears.
            for (int i = 0; i < packageNames.length; i++) {
                Intent launchQQIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageNames[i]);
                if (launchQQIntent != null) {
                    startActivity(launchQQIntent);
                    break;
                }
            }
            // The toast shows whether or not a QQ app was launched, with 3000 passed as its
            // duration.
            UIHelper.showToast(R.string.contact_copy, 3000);
        }
    }
}
