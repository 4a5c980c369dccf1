/*
 * Turns a list of LoginService values into list rows that each show a FontAwesome icon and a
 * localized title. Rows are recycled, and their child views are found once and kept in a
 * ViewHolder stored as the row's tag.
 */
package com.lannoria.sdk.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.lannoria.sdk.R;
import com.lannoria.sdk.data.LoginService;

import java.util.ArrayList;

public class LoginServiceAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0; getView indexes it directly, so it relies on
     * being asked only for positions below getCount.
     */
    private ArrayList<LoginService> loginServices;

    public LoginServiceAdapter(ArrayList<LoginService> loginServices) {
        this.loginServices = loginServices;
    }

    @Override
    public int getCount() {
        return this.loginServices != null ? this.loginServices.size() : 0;
    }

    @Override
    public LoginService getItem(int position) {
        return loginServices != null ? loginServices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the row layout's own layout_ attributes are not
            // applied against parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannoria_login_tool_item, null);
            holder = new ViewHolder();
            holder.faLogo = (FontAwesomeText) convertView.findViewById(R.id.fa_login_tool_logo);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_login_tool_title);
            holder.faEnter = (FontAwesomeText) convertView.findViewById(R.id.fa_login_tool_enter);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder from its first inflation, so no child lookups run
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        LoginService loginService = loginServices.get(position);
        holder.faLogo.setIcon(loginService.getFaIcon());
        // Only BIND_MOBILE uses "fa-mobile", so it alone is drawn at 24sp; both branches set a
        // size because a recycled row keeps whatever size its previous item set.
        if (loginService.getFaIcon().equals("fa-mobile")) {
            holder.faLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            // the layout's size, for a row recycled from the mobile entry
            holder.faLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        holder.tvTitle.setText(parent.getContext().getText(loginService.getTitleResId()));
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row rather than once
     * per bind.
     */
    static class ViewHolder {
        FontAwesomeText faLogo;
        TextView tvTitle;
        FontAwesomeText faEnter;
    }
}
