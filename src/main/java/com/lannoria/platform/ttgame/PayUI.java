/*
 * Builds and shows the purchase dialogs for one ZenBuyInfo order and fills in their price, reward
 * text, tips and product image. The constructor derives the description and total price once from
 * the order. The show methods then pick a layout, attach the caller's listeners and fill the views
 * through initPayView or buildTips. smsTips and noHtmlMsg, set before a show call, decide whether
 * the tips come from the caller's HTML text or from the string resources with highlighted,
 * tappable phone numbers.
 */
package com.lannoria.platform.ttgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lannoria.dialog.LannoRiaDialog;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.plugin.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class PayUI {
	
	ZenBuyInfo payInfo;
	Context context;

	protected String price;
	protected String description;
	
	private String smsTips;
	/**
	 * When smsTips is non-empty and this is false, the HTML tips become the dialog message as
	 * plain text. Otherwise buildTips supplies the spanned tips text.
	 */
	private boolean noHtmlMsg;

	public PayUI(Context context, ZenBuyInfo payInfo) {
		this.context = context;
		this.payInfo = payInfo;

		// Both values are computed only here, so later changes to payInfo's price, count or coin
		// are not reflected in an already built PayUI.
		description = buildDescription();
		price = buildPrice();
	}

	public void setSMSTips(String smsTips) {
		this.smsTips = smsTips;
	}

	public boolean isNoHtmlMsg() {
		return noHtmlMsg;
	}

	public void setNoHtmlMsg(boolean noHtmlMsg) {
		this.noHtmlMsg = noHtmlMsg;
	}

	public void showLobbyPayDialog(DialogInterface.OnClickListener payListener, final View.OnClickListener payMoreListener,
			DialogInterface.OnCancelListener cancelListener) {

		LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
		builder.setLayoutResID(R.layout.dialog_purchase);
		builder.setPositiveButton("", payListener);
		builder.setNeutralButton("", null);

		if (!noHtmlMsg && !TextUtils.isEmpty(smsTips)) {
			// Html.fromHtml(...).toString() strips the markup and its spans, so links in smsTips
			// become plain text here.
			builder.setMessage(Html.fromHtml(smsTips).toString());
		}

		builder.setCancelable(false);
		
		// The layout views are looked up through the shown dialog's window, so the button and
		// initPayView setup come after show().
		final LannoRiaDialog dialog = builder.show();
		Window window = dialog.getWindow();
        dialog.setOnCancelListener(cancelListener);
        
		Button btnGotoMorePay = (Button) window.findViewById(R.id.btn_goto_more_pay);
		if (payMoreListener != null) {
			// Wraps the caller's listener so the dialog is always dismissed after the pay-more
			// action runs; with a null listener the button is hidden instead.
			btnGotoMorePay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payMoreListener.onClick(v);
					dialog.dismiss();
				}
			});
			btnGotoMorePay.setVisibility(View.VISIBLE);
		} else {
			btnGotoMorePay.setVisibility(View.GONE);
		}
		
		initPayView(window);
	}
	
	
	public void showNotifyPayDialog(DialogInterface.OnClickListener payListener, DialogInterface.OnCancelListener cancelListener) {
		LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
		builder.setLayoutResID(R.layout.dialog_fast_pay);
		builder.setTitle(R.string.tips);
		if (!noHtmlMsg && !TextUtils.isEmpty(smsTips)) {
			builder.setMessage(Html.fromHtml(smsTips).toString());
		} else {
			// If smsTips is non-empty and noHtmlMsg is true, buildTips formats the SMS tips. If
			// smsTips is empty, it formats the default tips.
			builder.setMessage(buildTips());
		}
		builder.setPositiveButton("", payListener);
		builder.setCancelable(false);
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}
		
		LannoRiaDialog dialog = builder.show();
		
		Window window = dialog.getWindow();
		TextView msg = (TextView) window.findViewById(R.id.message);
		// Needed so the URLSpan phone links that buildTips puts in the message respond to taps.
		msg.setMovementMethod(LinkMovementMethod.getInstance());
	}
    	

	public void showTwoPayDialog(int positiveTextId, int negativeTextId, DialogInterface.OnClickListener payListener, DialogInterface.OnClickListener payListener2) {
		LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
		
		builder.setTitle(R.string.pay_title);
		
		builder.setMessage(buildTips());
		builder.setPositiveButton(positiveTextId, payListener);
		builder.setNegativeButton(negativeTextId, payListener2);
		builder.setCancelable(false);
		
		LannoRiaDialog dialog = builder.show();
		Window window = dialog.getWindow();
		TextView message = (TextView) window.findViewById(R.id.message);
		message.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initPayView(Window window) {
		TextView tv_bouns = (TextView) window.findViewById(R.id.tv_bouns);
		TextView tv_fee = (TextView) window.findViewById(R.id.tv_fee);
		TextView tv_tips = (TextView) window.findViewById(R.id.tv_tips);
		tv_bouns.setText(description);

		String payPrice = String.format(context.getString(R.string.pay_price), price);
		tv_fee.setText(payPrice);
		
		if (noHtmlMsg || TextUtils.isEmpty(smsTips)) {
			// Mirrors the check in the show methods: when the HTML tips already went to the dialog
			// message, this view is hidden so the tips do not appear twice.
			tv_tips.setText(buildTips());
		} else {
			tv_tips.setVisibility(View.GONE);
		}
		
		tv_tips.setMovementMethod(LinkMovementMethod.getInstance());

	    ImageView ivGoods = (ImageView)window.findViewById(R.id.iv_icon);
	    setImageView(context, payInfo, ivGoods);

	}
	
	/**
	 * Returns null when smsTips is non-empty and noHtmlMsg is false, because that case shows the
	 * HTML text elsewhere. Each result starts with four spaces and the order's pay description, if
	 * it has one.
	 */
	public SpannableStringBuilder buildTips () {
    	final String PAY_COIN = "400-000-0000";
		final String PAY_OTHER = null;
		SpannableStringBuilder builder = null;
		StringBuilder originTips = new StringBuilder();

		originTips.append("    ");

		if (!TextUtils.isEmpty(payInfo.getPayDescription())) {
			originTips.append(payInfo.getPayDescription()).append(" ");
		}

		if (!TextUtils.isEmpty(smsTips)) {
			if (noHtmlMsg) {
				// The argument order here is price, description, smsTips, while pay_tips below
				// takes description, price, number. Each resource's placeholders must follow its
				// own order.
				String smsTipsFormat = String.format(context.getString(R.string.pay_sms_tips), price, description, smsTips);
				originTips.append(smsTipsFormat);

                // pick a "400-xxx-xxxx" hotline number out of the SMS tips, if present
                String telNum = null;
                try {
                    // Takes "400-" plus the next 8 characters, e.g. "call 400-123-4567 now" gives
                    // "400-123-4567". If "400-" is absent, indexOf is -1 and substring throws, so
                    // telNum stays null and only PAY_COIN gets a link.
                    telNum = smsTips.substring(smsTips.indexOf("400-"), smsTips.indexOf("400-") + 12);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                builder = buildColorStyle(PAY_COIN, telNum, originTips);

			}
		} else {
			String tips = String.format(context.getString(R.string.pay_tips), description, price, PAY_COIN);
			originTips.append(tips);

            builder = buildColorStyle(PAY_COIN, PAY_OTHER, originTips);
		}

		return builder;
    }

    /**
     * Spans are placed by searching the finished text, so each target must appear in it verbatim.
     * Dashes are removed for the tel: URL, e.g. "400-123-4567" becomes "tel:4001234567".
     */
    private SpannableStringBuilder buildColorStyle (String telCoin, String telOther, StringBuilder originTips) {
        String originTipsString = originTips.toString();

        SpannableStringBuilder builder = new SpannableStringBuilder(originTipsString);

        setSpan(builder, originTipsString, telCoin, new URLSpan("tel:4000000000"));

        if (!TextUtils.isEmpty(telOther)) {
            setSpan(builder, originTipsString, telOther, new URLSpan("tel:" + telOther.replace("-", "")));
        }

        // Colors the reward description wherever it first appears in the tips.
        setSpan(builder, originTipsString, description, new ForegroundColorSpan(Color.parseColor("#ff7800")));

        return builder;
    }
	
	private SpannableStringBuilder buildLobbyTips() {
		StringBuilder originTips = new StringBuilder();
		originTips.append("    ");
		String tips = String.format(context.getString(R.string.lobby_pay_enough_tips), 
				ZenUserInfo.getInstance().platCoin, price, payInfo.coin);
		
		originTips.append(tips);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(originTips.toString());
		setSpan(builder, originTips.toString(), ZenUserInfo.getInstance().platCoin, 
				new ForegroundColorSpan(Color.parseColor("#ffd100")));
		setSpan(builder, originTips.toString(), String.valueOf(payInfo.coin), 
				new ForegroundColorSpan(Color.parseColor("#ffd100")));
		
		return builder;
	}
	
	private SpannableStringBuilder buildLobbyTips2() {
		StringBuilder originTips = new StringBuilder();
		originTips.append("    ");
		String tips = String.format(context.getString(R.string.lobby_pay_lack_tips), 
				ZenUserInfo.getInstance().platCoin, price, payInfo.coin);
		
		originTips.append(tips);

		SpannableStringBuilder builder = new SpannableStringBuilder(originTips.toString());
		setSpan(builder, originTips.toString(), ZenUserInfo.getInstance().platCoin, 
				new ForegroundColorSpan(Color.parseColor("#ffd100")));
		setSpan(builder, originTips.toString(), String.valueOf(payInfo.coin), 
				new ForegroundColorSpan(Color.parseColor("#ffd100")));
		
		return builder;
	}
    	
    @SuppressLint("DefaultLocale")
	private String buildPrice() {
    	
    	// Total is unit price times count, e.g. 6.0 × 3 = 18.0, formatted as "18.00". Without an
    	// explicit locale the default one chooses the decimal separator.
    	double p = payInfo.getProductPrice() * payInfo.getCount();
    	
    	String price = String.format("%.2f", p);
    	
    	return price;
    }
    	
	private String buildDescription() {
		StringBuilder bounsBuilder = new StringBuilder();
		
		// For type 0 the reward is coins times count with grouping, e.g. 12000 × 2 gives "24,000"
		// plus the pay_coin string. Other types use the product description, with " x N" added
		// only when the count is above 1.
		if (payInfo.type == 0) {
            DecimalFormat df = new DecimalFormat(",###");
			
	    	bounsBuilder.append(df.format(payInfo.coin * payInfo.getCount())).
	    	append(context.getString(R.string.pay_coin));
		} else {
			bounsBuilder.append(payInfo.getProductDescription());
			
			if (payInfo.getCount() > 1) {
				bounsBuilder.append(" x ").append(payInfo.getCount());
			}
		}
		
		return bounsBuilder.toString();

	}
    	
	private void setSpan(SpannableStringBuilder builder, String source, String what, Object span) {
		// A no-op when the target is empty, null or absent. Otherwise it spans only the first
		// occurrence, e.g. "ab" in "xabab" covers indices 1 to 3.
		if (TextUtils.isEmpty(what) || source.indexOf(what) < 0) {
			return;
		}
		builder.setSpan(span, source.indexOf(what), source.indexOf(what) + what.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
    	
    private void setImageView(Context context, ZenBuyInfo orderInfo, ImageView ivGoods) {
        try {
            // Loads the product image from the expansion zip at the assets path, under "assets/"
            // plus res_path. On an IOException the trace is printed and the ImageView keeps its
            // current image.
            final ZipResourceFile expansionFile = APKExpansionSupport.getResourceZipFile(new String[]{
                    PathManager.getInstance().getAssetsPath()});
            InputStream in = expansionFile.getInputStream("assets/" + orderInfo.res_path);
            Bitmap bit = BitmapFactory.decodeStream(in);
            ivGoods.setImageBitmap(bit);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    	
    
}
