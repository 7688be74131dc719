/*
 * Shows a menu of four text buttons, each of which opens its own screen. The views are bound when
 * the layout is inflated and released in onDestroyView. Clicks arrive through onClick, which maps
 * the clicked view's id to an activity class and starts it with the host activity as context.
 */
package com.valdelix.gpspro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdelix.gpspro.activity.FindDroneActivity;
import com.valdelix.gpspro.activity.HelpActivity;
import com.valdelix.gpspro.activity.LanguageActivity;
import com.valdelix.gpspro.activity.RecordActivity;
import com.valdelix.macrochip.gps.pro.R;

public class HelpFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_find_drone)
    TextView btnFindDrone;
    @BindView(R.id.btn_flight_record)
    TextView btnFlightRecord;
    @BindView(R.id.btn_help)
    TextView btnHelp;
    @BindView(R.id.btn_language)
    TextView btnLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and detaches the click listeners so nothing keeps the destroyed
        // view; it must run only once, since a second call throws.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_find_drone, R.id.btn_flight_record, R.id.btn_help, R.id.btn_language})
    public void onClick(View view) {
        Intent intent;
        // An id outside the four buttons returns early, so intent is always assigned before
        // startActivity runs.
        switch (view.getId()) {
            case R.id.btn_find_drone:
                intent = new Intent(getActivity(), FindDroneActivity.class);
                break;
            case R.id.btn_flight_record:
                intent = new Intent(getActivity(), RecordActivity.class);
                break;
            case R.id.btn_help:
                intent = new Intent(getActivity(), HelpActivity.class);
                break;
            case R.id.btn_language:
                intent = new Intent(getActivity(), LanguageActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

}
