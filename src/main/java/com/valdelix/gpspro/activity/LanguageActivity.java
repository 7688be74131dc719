/*
 * Lists the selectable languages with the current one marked, and lets the user switch after a
 * confirmation dialog. setupLanguageList builds one LanguageBean per name and type pair and feeds
 * them to a LanguageAdapter. A child click opens the dialog; confirming passes the item's type to
 * LocaleHelper.switchLanguage, whose callback relaunches the app through its launch intent and
 * finishes this screen.
 */
package com.valdelix.gpspro.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.control.BaseActivity;
import app.device.LocaleHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.activity.adapter.LanguageAdapter;
import com.valdelix.gpspro.bean.LanguageBean;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    CustomButton btnBack;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private LanguageAdapter languageAdapter;

    private ArrayList<LanguageBean> languageBeans;

    @OnClick
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.applySavedLocale(this);
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        setupLanguageList();
    }

    private void setupLanguageList() {
        // names and typeKeys are parallel arrays and must keep the same length and order.
        int[] names = new int[]{
                R.string.follow_system,
                R.string.chinese,
                R.string.english,
                R.string.spanish,
                R.string.german,
                R.string.french,
        };
        int[] typeKeys = new int[]{0, 1, 2, 3, 4, 5};
        int currentLanguage = LocaleHelper.getLanguage2(this);

        languageBeans = new ArrayList<>();
        for (int i = 0; i < typeKeys.length; i++) {
            LanguageBean languageBean = new LanguageBean();
            languageBean.setName(getString(names[i]));
            languageBean.setType(typeKeys[i]);
            // Compares against the index i, which matches the type only because typeKeys[i] equals
            // i.
            languageBean.setSelected(currentLanguage == i);
            languageBeans.add(languageBean);
        }

        languageAdapter = new LanguageAdapter(languageBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(languageAdapter);
        // Reacts to clicks on child views of an item, not to clicks on the item row itself.
        languageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            showLanguageConfirm(adapter, view, position);
        });
    }

    private void showLanguageConfirm(BaseQuickAdapter adapter, View view, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.prompt_message_language))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // position is the clicked row, so it indexes languageBeans, the list the
                    // adapter was built from.
                    changeLanguage(languageBeans.get(position).getType());
                })
                .show();
    }

    private void changeLanguage(int languageType) {
        LocaleHelper.switchLanguage(this, languageType, isSuccessed -> restartApp(isSuccessed));
    }

    private void restartApp(boolean isSuccessed) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP is added so an existing instance of the launch activity on the task is reused
        // and the screens above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
