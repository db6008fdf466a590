/*
 * Adapter for the rule list in the privacy update prompt, where each row shows a rule's display
 * name. Tapping anywhere on a row opens RuleActivity with that rule's title and url as extras. The
 * list is set through addData and read by position.
 */
package com.mivaro.iot.login.lib.ui.privacy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.privacy.Privacy;
import com.mivaro.iot.login.lib.ui.RuleActivity;

import java.util.List;

/**
 * 隐私规则列表Adapter
 */
public class PrivacyAdapter extends BaseAdapter {

    private List<Privacy> mData;
    private Activity mActivity;

    public PrivacyAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Keeps the caller's list reference; notifyDataSetChanged is not called here.
     */
    public void addData(List<Privacy> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // Without data the count is 0, so getItem is never reached.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Privacy getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_privacy_rule_update, null);
        holder.rule_name_view = convertView.findViewById(R.id.rule_name_view);

        Privacy tab = getItem(position);
        // These are final locals so the anonymous listener can capture them, which gives each
        // row's listener its own title and url.
        final String name = tab.getName();
        final String title = tab.getTitle();
        final String url = tab.getUrl();
        holder.rule_name_view.setText(TextUtils.isEmpty(name) ? "" : name);

        // The listener is set on the whole row, not just the name text.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RuleActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {

        public TextView rule_name_view;
    }
}
