/*
 * Builds the app's own settings list, with an about row and a language row, and opens the matching
 * screen when a row is tapped. initView finds the RecyclerView and initData fills it, so initView
 * has to run first or mRecSettings is still null. initData also records the selected language.
 * onRestart compares that record with the stored choice and rebuilds the screen when they differ,
 * so the strings and the language row show the new choice.
 */
package com.mivaro.sweeper.view;

import android.content.Intent;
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
 * 设置: the app's own screens, opened from the robot list: about and language.
 */
public class SettingsActivity extends BaseMainAcitivity<AboutView, AboutPresenter> implements AboutView {

    private RecyclerView mRecSettings;

    /** The language this screen was built in; another one chosen meanwhile rebuilds it. */
    private int language;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void createPresenter() {
    }

    @Override
    protected void initView() {
        setTitle(resources.getString(R.string.settings));
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopDeviceScan();
            }
        });
        mRecSettings = (RecyclerView) findViewById(R.id.rec_settings);
    }

    @Override
    protected void initData() {
        // The stored choice is also the index into language_items below, so it must lie within
        // that array's range.
        language = AppPrefs.getSelectedLanguage();
        List<SettingItem> items = new ArrayList<>();

        SettingItem about = new SettingItem();
        about.setName(resources.getString(R.string.about_app));
        about.setDisplayArrow(true);
        items.add(about);

        SettingItem languageItem = new SettingItem();
        languageItem.setName(resources.getString(R.string.language));
        // For example, a stored choice of 1 shows the second entry of language_items as the row's
        // value.
        languageItem.setValue(resources.getStringArray(R.array.language_items)[language]);
        languageItem.setDisplayArrow(true);
        items.add(languageItem);

        mRecSettings.setLayoutManager(new LinearLayoutManager(this));
        mRecSettings.addItemDecoration(ItemDecorationUtils.createDividerDecoration(this));
        mRecSettings.setAdapter(new AboutSettingAdapter(items, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the about row because it was added first. Any other position,
                // which here can only be 1, opens language selection, so reordering the items.add
                // calls changes which screen each row opens.
                startActivity(new Intent(activity, position == 0 ? AboutActivity.class : LanguageSelectActivity.class));
            }
        }));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back from LanguageSelectActivity with a different choice, recreate()
        // runs initView and initData again in the new language.
        if (language != AppPrefs.getSelectedLanguage()) {
            recreate();
        }
    }
}
