/*
 * Common base for the SDK's account fragments inside ContainerActivity. It routes back and close
 * clicks, colors icons while touched, maps the keyboard done action to a screen's button, and
 * checks account and password text. It also sends login, profile update, mobile binding and
 * password reset requests through RequestManager. onCreate must run first because it captures the
 * activity's FragmentStack, the user info singleton and the login callback. Every SMS flow goes
 * through requestSMSPlatform, which reports progress to its listener through onError with
 * SMS_BODY_SUCCESS, so listeners treat that code as a step rather than a failure.
 */
package com.lannoria.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.platform.ZenErrorCode;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.request.RequestId;
import com.lannoria.platform.request.RequestManager;
import com.lannoria.platform.request.RequestManager.RequestListener;
import com.lannoria.platform.util.UIHelper;
import com.lannoria.sdk.ApiParams;
import com.lannoria.sdk.ContainerActivity;
import com.lannoria.sdk.FragmentStack;
import com.lannoria.sdk.R;
import com.lannoria.sdk.SocketRunnable;
import com.lannoria.sdk.ThirdPartySdk;
import com.lannoria.sdk.util.AccountUtils;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements OnClickListener, OnTouchListener, OnEditorActionListener {

	protected FragmentStack stack;
	protected ZenUserInfo userInfo;
	private ZenCallback loginCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a ContainerActivity; any other host throws
		// ClassCastException here.
		stack = ((ContainerActivity) getActivity()).getStack();
		userInfo = ZenUserInfo.getInstance();

		// Captured once per fragment; loginAccount reports a successful login through it.
		loginCallback = ThirdPartySdk.getInstance().getLoginCallback();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// fa_back goes through the activity's back handling, while iv_cancel clears the whole
		// fragment stack before finishing, which closes the entire flow.
		if (id == R.id.fa_back) {
			getActivity().onBackPressed();
		} else if (id == R.id.iv_cancel) {
			stack.destroy();
			getActivity().finish();
		}
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.fa_back) {
			// For the back arrow the touch color is black and the resting color is the link color;
			// setColor swaps between them.
			setColor(event, (FontAwesomeText) v, R.color.lannoria_linkable_text, android.R.color.black);
		} else if (id == R.id.fa_qq || id == R.id.fa_call
				|| id == R.id.fa_bind_mobile || id == R.id.fa_modify_password
				|| id == R.id.fa_modify_account) {
			setColor(event, (FontAwesomeText) v, R.color.lannoria_linkable_light_text, android.R.color.holo_blue_light);
		}
		// Returning false leaves the event unconsumed, so the same view's click listener still
		// fires.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			int id = v.getId();
			// Zero means the field has no mapped button, and handled stays false so the default
			// done behavior applies.
			int mapViewId = 0;
			if (id == R.id.et_login_password) {
				mapViewId = R.id.btn_login;
			} else if (id == R.id.et_phone_number) {
				mapViewId = R.id.btn_reset_password;
			} else if (id == R.id.et_modify_account) {
				mapViewId = R.id.btn_modify_account;
			} else if (id == R.id.et_modify_password) {
				mapViewId = R.id.btn_modify_password;
			}
			if (mapViewId != 0) {
				// Acts as if the mapped button was pressed; for example, done in et_login_password
				// runs onClick for btn_login, reaching the subclass override.
				onClick(getView().findViewById(mapViewId));
				handled = true;
			}
		}
		return handled;
	}

	private void setColor(MotionEvent event, FontAwesomeText text, int defaultColor, int touchColor) {
		// ACTION_DOWN applies touchColor and ACTION_UP restores defaultColor; every other action,
		// such as a move, keeps the current color.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			text.setTextColor(getResources().getColor(touchColor));
			break;
		case MotionEvent.ACTION_UP:
			text.setTextColor(getResources().getColor(defaultColor));
			break;
		}
	}

	protected void setVisibility(View backView) {
		// The back arrow is shown only when an earlier fragment exists to return to; INVISIBLE
		// keeps its space in the layout.
		if (stack.size() > 1) {
			backView.setVisibility(View.VISIBLE);
			backView.setOnTouchListener(this);
		} else {
			backView.setVisibility(View.INVISIBLE);
		}
	}

	protected void setTextInputWatch(final TextView tv, final FontAwesomeText fa) {
		tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon hides on empty text and appears only while the field is focused,
				// so text set on an unfocused field leaves it hidden.
				if (s.toString().length() == 0) {
					fa.setVisibility(View.GONE);
				} else if (tv.isFocused()) {
					fa.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		fa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers onTextChanged with empty text, which hides the icon
				// again.
				tv.setText(null);
			}
		});
	}

	protected boolean checkAccount(String account) {
		return checkPassport(account, R.string.lannoria_invalid_account);
	}

	protected boolean checkPassword(String password) {
		return checkPassport(password, R.string.lannoria_invalid_password);
	}

	private boolean checkPassport(String passport, int resId) {
		boolean valid = true;
		boolean isEmpty = TextUtils.isEmpty(passport);
		// passport must not be null, since this line dereferences it; multi-byte characters make
		// the default-charset byte count exceed the char count, so "张3" (2 chars) counts as
		// Chinese.
		boolean isChinese = passport.getBytes().length > passport.length();
		// Permits only ASCII letters, digits and '@'; for example "a_b" fails, and an empty string
		// is rejected by isEmpty rather than by the pattern.
		boolean notMatched = !passport.matches("^[0-9a-zA-Z@]*");
		if (isEmpty || isChinese || notMatched) {
			UIHelper.showToast(resId);
			valid = false;
		}
		return valid;
	}

	protected void loginAccount(final String account, final String password) {
		RequestManager.getInstance().addJsonRequest(RequestId.LOGIN,
				ApiParams.getLoginAccountParams(account, password),
				new RequestListener() {
					@Override
					public void onFinished(JSONObject response) {
						// Only under the isYWSdk setting is the response token stored and passed
						// to reflectBind before the account is saved.
						if (AppConfig.isYWSdk) {
						    AppConfig.token = response.optString("token");
						    reflectBind(AppConfig.token);
						}
						
						// Credentials and user info are stored before the callback fires, and the
						// stack is then cleared so the whole flow closes after login.
						AccountUtils.saveAccount(account, password);
						ZenUserInfo.getInstance().setUserInfo(response);

						Context context = LannoRiaPlatform.getInstance().getContext();
						String tips = String.format(context.getString(R.string.login_success), account);
						UIHelper.showToast(tips);
						// This ZenErrorCode comes from the exception package, not the one imported
						// for RequestListener.
						loginCallback.onFinished(com.lannoria.platform.common.exception.ZenErrorCode.LOGIN_SUCCESS, response.toString());

						stack.destroy();
						getActivity().finish();
					}

					@Override
					public void onError(ZenErrorCode code, String msg) {
					}
				}, getString(R.string.lannoria_login_in_progress));
	}
	
	/**
	 * Requires the named class to have a public no-argument constructor and a public bind(String)
	 * method; a new instance is made on every call.
	 */
	public void reflectBind(String token) {
	    String className = "com.lannoria.livesdk.ThirdPartySdk";
	    String methodName = "bind";

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, String.class);
            method.invoke(clazz.newInstance(), token);
        } catch (Exception e) {
            e.printStackTrace();
            // bind异常不影响用户登录，因此不抛给用户
        }
    }

	/**
	 * method selects the server operation; a ret of 1 means success, with data holding the new
	 * value, and otherwise data holds the message shown to the user.
	 */
	protected void updateUserInfo(final int method, String value, int loadingText) {
		RequestManager.getInstance().addJsonRequest(RequestId.UPDATE_USER_INFO,
				ApiParams.getUpdateParams(method, value),
				new RequestListener() {
					@Override
					public void onFinished(JSONObject response) {
						String account = ZenUserInfo.getInstance().account;
						if (method == ApiParams.MODIFY_ACCOUNT) {
							if (response.optInt("ret") == 1) {
								String newAccount = response.optString("data");
								// Renames the stored credentials and the in-memory account, marks
								// the account as modified, then returns through the fa_back path.
								AccountUtils.replaceAccount(account, newAccount);
								ZenUserInfo.getInstance().account = newAccount;
								ZenUserInfo.getInstance().isAccountModified = true;
								UIHelper.showToast(R.string.user_edit_success);
								onClick(getView().findViewById(R.id.fa_back));
							} else {
								UIHelper.showToast(response.optString("data"));
							}
						} else if (method == ApiParams.MODIFY_PASSWORD) {
							if (response.optInt("ret") == 1) {
								String newPassword = response.optString("data");
								// For a password change, data is the new password, stored under
								// the current account.
								AccountUtils.savePassword(account, newPassword);
								UIHelper.showToast(R.string.password_edit_success);
								onClick(getView().findViewById(R.id.fa_back));
							} else {
								UIHelper.showToast(response.optString("data"));
							}
						}
					}

					@Override
					public void onError(ZenErrorCode code, String msg) {
					}
				}, getString(loadingText));
	}

	/**
	 * Two-step registration: a guest login creates an account, and its username, userId and
	 * password then feed the JSONObject overload of bindMobileNumber while the dialog text moves
	 * to the next stage.
	 */
	protected void registMobileNumber() {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getText(R.string.lannoria_regist_mobile_1st));

		// Reuses RequestId.LOGIN with guest parameters, but this listener only advances the dialog
		// and neither saves credentials nor finishes.
		RequestManager.getInstance().addJsonRequest(RequestId.LOGIN, ApiParams.getLoginGuestParams(),
				new RequestListener() {
					@Override
					public void onFinished(JSONObject response) {
						dialog.setMessage(getText(R.string.lannoria_regist_mobile_2nd));

						bindMobileNumber(response, dialog);
					}

					@Override
					public void onError(ZenErrorCode code, String msg) {
						dialog.dismiss();
					}
				});
	}

	protected void bindMobileNumber(final JSONObject userInfo, final ProgressDialog dialog) {
		String account = userInfo.optString("username");
		String userId = userInfo.optString("userId");
		NetworkParameters params = ApiParams.getSMSParams(ApiParams.BIND_MOBILE_NUMBER, account, userId);
		requestSMSPlatform(params, new RequestListener() {
			@Override
			public void onFinished(JSONObject response) {
				dialog.dismiss();

				final String password = userInfo.optString("password");
				final String mobileNumber = response.optString("data");
				// The guest password is saved under the returned mobile number, then loginAccount
				// runs on the main thread with that pair and finishes the activity on success.
				AccountUtils.saveAccount(mobileNumber, password);

				UIHelper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						loginAccount(mobileNumber, password);
					}
				});
			}

			@Override
			public void onError(ZenErrorCode code, String msg) {
				// SMS_BODY_SUCCESS is sent first by requestSMSPlatform to mark the SMS step, so
				// the dialog switches to the waiting text; any other code closes it.
				if (code == ZenErrorCode.SMS_BODY_SUCCESS) {
					dialog.setMessage(getText(R.string.lannoria_regist_mobile_3rd));
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Binds a mobile number to an existing account; on success the stored account and the
	 * in-memory account are renamed to the returned number.
	 */
	protected void bindMobileNumber(final String account) {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getText(R.string.lannoria_bind_mobile_1st));

		NetworkParameters params = ApiParams.getSMSParams(ApiParams.BIND_MOBILE_NUMBER, account);
		requestSMSPlatform(params, new RequestListener() {
			@Override
			public void onFinished(JSONObject response) {
				dialog.dismiss();

				String mobileNumber = response.optString("data");
				AccountUtils.replaceAccount(account, mobileNumber);
				ZenUserInfo.getInstance().account = mobileNumber;
				UIHelper.showToast(R.string.user_bind_account_success);
			}

			@Override
			public void onError(ZenErrorCode code, String msg) {
				if (code == ZenErrorCode.SMS_BODY_SUCCESS) {
					dialog.setMessage(getText(R.string.lannoria_bind_mobile_2nd));
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	protected void resetPassword(final String mobileNumber) {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getText(R.string.lannoria_reset_password_1st));

		// The payload is a fresh six-digit password, then "|", then the number, such as 482913|
		// followed by the digits; the server's data value is later saved as that number's
		// password.
		NetworkParameters params = ApiParams.getSMSParams(ApiParams.RESET_PASSWORD, buildPassword() + "|" + mobileNumber);
		requestSMSPlatform(params, new RequestListener() {
			@Override
			public void onFinished(JSONObject response) {
				dialog.dismiss();

				String password = response.optString("data");
				AccountUtils.saveAccount(mobileNumber, password);
			}

			@Override
			public void onError(ZenErrorCode code, String msg) {
				if (code == ZenErrorCode.SMS_BODY_SUCCESS) {
					dialog.setMessage(getText(R.string.lannoria_reset_password_2nd));
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * On a server reply, SMS_BODY_SUCCESS is first reported to listener, then data.code (the SMS
	 * text), data.num (its destination), and top-level dstPort and host are read. Only a non-empty
	 * host starts a SocketRunnable with the listener and sends the SMS from the device; otherwise
	 * the listener gets nothing further. A request failure becomes SMS_BODY_FAILURE, which callers
	 * answer by closing their dialog.
	 */
	protected void requestSMSPlatform(NetworkParameters params, final RequestListener listener) {
		RequestManager.getInstance().addJsonRequest(RequestId.GET_SMS_INFO, params,
				new RequestListener() {
					@Override
					public void onFinished(JSONObject response) {
						listener.onError(ZenErrorCode.SMS_BODY_SUCCESS, null);

						JSONObject smsInfo = response.optJSONObject("data");
						String smsText = smsInfo.optString("code");
						String phoneNum = smsInfo.optString("num");
						int dstPort = response.optInt("dstPort");
						String host = response.optString("host");

						if (!TextUtils.isEmpty(host)) {
							// The socket thread is started before the SMS is sent.
							new Thread(new SocketRunnable(dstPort, host, smsText, listener)).start();
							SmsManager.getDefault().sendTextMessage(phoneNum, null, smsText, null, null);
						}
					}

					@Override
					public void onError(ZenErrorCode code, String msg) {
						listener.onError(ZenErrorCode.SMS_BODY_FAILURE, null);
					}
				});
	}

	private String buildPassword() {
		Random random = new SecureRandom();
		// nextInt(999999) yields 0 to 999998, and redrawing anything below 100000 leaves 100000 to
		// 999998, so the result always has six digits.
		int code = random.nextInt(999999);
		while (code < 100000) {
			code = random.nextInt(999999);
		}
		return String.valueOf(code);
	}
}
