/*
 * Adapter that turns a list of UserPhontData into rows showing each user's name. Next to the name
 * a row shows either a remote photo loaded through ImageViewLoaderHttps or, when the photo string
 * is empty, a text avatar built from the name. The text avatar's background is chosen from
 * drawables keyed by pairs of letters, based on what PublicUtils.getSpells returns for the name's
 * last character. The caller's list is kept by reference, and count, item and row lookups all read
 * it directly.
 */
package com.system.seeting;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.ImageViewLoaderHttps;

import java.util.List;

class AdapterMy extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; getCount, getItem and getView all index into it, so it
     * must not be null.
     */
    private List<UserPhontData> listuser;

    public AdapterMy(Context loveInformation, List<UserPhontData> list) {
        context = loveInformation;//上下文传递
        listuser = list;
    }

    public int getCount() {
        return listuser.size();
    }


    public Object getItem(int position) {
        return listuser.get(position);
    }

    /**
     * The id is simply the position, e.g. row 3 reports id 3.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is passed in and inflates loveorg_person_item otherwise; the
     * child views are looked up again on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.loveorg_person_item, null);
        }

        RoundImageview iv_userphoto = (RoundImageview) convertView.findViewById(R.id.iv_userphoto);
        TextView tv_username = (TextView) convertView.findViewById(R.id.username);
        TextView tv_userphoto = (TextView) convertView.findViewById(R.id.tv_userphoto);
        Log.v("111", "name------>" + listuser.get(position).getUsername() + "," + listuser.get(position).getUserphoto());
        tv_username.setText(listuser.get(position).getUsername());
        if ("".equals(listuser.get(position).getUserphoto())) {
            String name = listuser.get(position).getUsername();
            // Both branches set the visibility of both views, because a recycled row may still
            // carry the state left by the other branch.
            iv_userphoto.setVisibility(View.GONE);
            tv_userphoto.setVisibility(View.VISIBLE);
            // For example, a two-character name is shown whole, while a four-character name "ABCD"
            // shows "CD".
            if (name.length() < 3)//如果姓名小于三个字，则全部显示，否则取最后两个字
            {
                tv_userphoto.setText(listuser.get(position).getUsername());
            } else {
                tv_userphoto.setText(listuser.get(position).getUsername()
                        .substring(name.length() - 2, name.length()));
            }
            // Only the last character is passed to PublicUtils.getSpells; an empty name skips the
            // call and yields "", which falls through to the default background.
            String name1 = name.length() > 0 ? PublicUtils.getSpells(name.substring(name.length() - 1, name.length())) : "";
            Log.e("111", "lastSpell---------" + name1);


            // Results are matched in letter pairs, one background per pair; any result other than
            // a single letter from a to z, including multi-letter strings, gets the same
            // background as "a" and "b".
            if ("a".equals(name1) || "b".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
            } else if ("c".equals(name1) || "d".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.cd_user_bk));
            } else if ("e".equals(name1) || "f".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ef_user_bk));
            } else if ("g".equals(name1) || "h".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.gh_user_bk));
            } else if ("i".equals(name1) || "j".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ij_user_bk));
            } else if ("k".equals(name1) || "l".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.kl_user_bk));
            } else if ("m".equals(name1) || "n".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.mn_user_bk));
            } else if ("o".equals(name1) || "p".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.op_user_bk));
            } else if ("q".equals(name1) || "r".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.qr_user_bk));
            } else if ("s".equals(name1) || "t".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.st_user_bk));
            } else if ("u".equals(name1) || "v".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.uv_user_bk));
            } else if ("w".equals(name1) || "x".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.wx_user_bk));
            } else if ("y".equals(name1) || "z".equals(name1)) {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.yz_user_bk));
            } else {
                tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
            }

        } else {
            // A non-empty photo string is treated as an image address and handed to the shared
            // image loader with its shared display options.
            iv_userphoto.setVisibility(View.VISIBLE);
            tv_userphoto.setVisibility(View.GONE);
            ImageViewLoaderHttps.getImageLoader().displayImage(listuser.get(position).getUserphoto(), iv_userphoto, ImageViewLoaderHttps.mOptions);
        }


        return convertView;
    }

}
