/*
 * Builds one SettingItem per name in the language_items array, marks the row whose index equals
 * the stored selection, and shows the rows in a divided list whose taps store the tapped index.
 * The stored value is a position in that array, so reordering the array changes which language a
 * saved choice means.
 */
package com.mivaro.sweeper.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.adapter.AboutSettingAdapter;
import com.mivaro.sweeper.bean.SettingItem;
import com.mivaro.sweeper.presenter.AboutPresenter;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.ItemDecorationUtils;
import com.mivaro.sweeper.view.base.BaseMainAcitivity;
import com.mivaro.sweeper.view.base.contract.AboutView;
import com.mivaro.sweeper.view.base.contract.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言选择: the app's languages, the chosen one marked. A tap keeps the choice
 * (AppPrefs.setSelectedLanguage, which ContextWrapperHelper applies to every screen built from
 * then on) and goes back to the settings, which rebuild in it.
 */
public class LanguageSelectActivity extends BaseMainAcitivity<AboutView, AboutPresenter> implements AboutView {

    /**
     * Used in initData without a null check, so it must be bound before then.
     */
    RecyclerView mRecLanguagekMode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_language_select;
    }

    /**
     * Left empty; nothing in this class calls a presenter.
     */
    @Override
    public void createPresenter() {
    }

    @Override
    protected void initView() {
        setTitle(resources.getString(R.string.language));
    }

    @Override
    protected void initData() {
        String[] names = resources.getStringArray(R.array.language_items);
        List<SettingItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SettingItem item = new SettingItem();
            item.setName(names[i]);
            // Only the matching index gets a value: with stored index 1, the second name shows the
            // selected text.
            if (i == AppPrefs.getSelectedLanguage()) {
                item.setValue(resources.getString(R.string.language_selected));
            }
            items.add(item);
        }
        mRecLanguagekMode.setLayoutManager(new LinearLayoutManager(this));
        mRecLanguagekMode.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecLanguagekMode.setAdapter(new AboutSettingAdapter(items, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position lines up with the array index, so it is stored as is.
                AppPrefs.setSelectedLanguage(position);
                // Runs after the choice is saved, so the screen is left with the new value in
                // place.
                stopDeviceScan();
            }
        }));
    }

    /**
     * Same exit as a row tap, with the stored language unchanged.
     */
    public void onViewClicked() {
        stopDeviceScan();
    }
}
