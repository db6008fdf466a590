/*
 * Shows remembered login accounts in a RecyclerView list, masks the longer ones and reports a tap
 * on a row to an AccountClickListener. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hand off to the public createHistoryViewHolder and bindViewHolder. Both read the shared
 * accounts list, which the constructor or setAccounts supplies. The listener must be set before a
 * row is tapped, because each click calls it directly.
 */
package com.mivaro.base.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.base.login.R;

import java.util.List;

public class LoginByAccountPasswordHistoryAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is stored, not a copy, and it may be null; getItemCount then
     * reports no rows.
     */
    private List<String> accounts;
    private Context context;

    private AccountClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindViewHolder((HistoryViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHistoryViewHolder(parent, pos);
    }

    public void setListener(AccountClickListener listener) {
        this.listener = listener;
    }

    public LoginByAccountPasswordHistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.accounts = list;
    }

    /**
     * Only swaps the list; the caller must notify the adapter before the rows redraw.
     */
    public void setAccounts(List<String> list) {
        this.accounts = list;
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int pos) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the item's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.sn_login_item_show_history_account, parent, false);
        return new HistoryViewHolder(view);
    }

    public void bindViewHolder(LoginByAccountPasswordHistoryAdapter.HistoryViewHolder holder, int pos) {
            if (accounts != null) {
                final String finalAccount = accounts.get(pos);
                // Rows are recycled, so the empty-account branch clears both the click handler and
                // any text left by an earlier account.
                if (!TextUtils.isEmpty(finalAccount)) {
                    holder.accountName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The unmasked account is passed back, not the text shown in the row.
                            listener.onAccountSelected(finalAccount);
                        }
                    });
                // Longer accounts are shown with their middle part masked
                String display;
                if (finalAccount.length() > 5) {
                    // Three leading and two trailing characters stay: "abcdefgh" becomes
                    // "abc******gh" and "abcdef" becomes "abc******ef", so masked text is always
                    // 11 characters.
                    display = finalAccount.substring(0, 3) + "******" + finalAccount.substring(finalAccount.length() - 2, finalAccount.length());
                } else {
                    display = finalAccount;
                }
                holder.accountName.setText(display);
            } else {
                holder.accountName.setOnClickListener(null);
                holder.accountName.setText("");
            }
        }

    }


    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView accountName;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets the text and the listener.
            accountName = (TextView) itemView.findViewById(R.id.sn_login_account_name_tv);
        }
    }

    public interface AccountClickListener{
        void onAccountSelected(String accountName);
    }

}
