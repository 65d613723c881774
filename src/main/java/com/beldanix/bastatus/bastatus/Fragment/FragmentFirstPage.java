/*
 * Shows the front page: a full-screen image loaded with Glide and three floating action buttons.
 * Each button only forwards its click to the host activity through onFrontPageClickListener.
 * onAttach casts the host to that listener, so the host must implement it. onCreateView also sets
 * the action bar title and hides the activity's tab row.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldanix.bastatus.bastatus.R;

public class FragmentFirstPage extends Fragment{

    private ImageView fullScreen;
    private FloatingActionButton departureFab, cheapPriceFab, arrivalFab;
    /**
     * Set on attach; the click handlers call it without a null check, so they rely on the cast in
     * onAttach having succeeded.
     */
    private onFrontPageClickListener frontPageClickListener;
    private TabLayout tabLayout;

    public static Fragment getInstance() {
        return new FragmentFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation; the host must be an AppCompatActivity with a support action bar,
        // or the cast or the getSupportActionBar call fails.
        setActionBarTitle("BA Status");
        View view = inflater.inflate(R.layout.front_page, container, false);
        fullScreen = (ImageView) view.findViewById(R.id.full_screen);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        // Hides the activity's tabs only when they are currently shown; if they are already hidden
        // nothing changes.
        if(tabLayout.isShown()) {
            tabLayout.setVisibility(View.GONE);
        }
        departureFab = (FloatingActionButton) view.findViewById(R.id.first_fab);
        cheapPriceFab = (FloatingActionButton) view.findViewById(R.id.second_fab);
        arrivalFab = (FloatingActionButton) view.findViewById(R.id.third_fab);
        // Each handler just calls the matching listener method, so what a button does is decided
        // entirely by the host.
        departureFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontPageClickListener.onDepartureClicked();
            }
        });

        cheapPriceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontPageClickListener.onCheapPriceClicked();
            }
        });

        arrivalFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontPageClickListener.onArrivalClicked();
            }
        });
        // Loads the bundled drawable into fullScreen once it has been found, at the end of view
        // setup.
        loadImage(R.drawable.front_ba, fullScreen);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Throws if the host lacks the interface, so a wrong host fails at attach time instead
            // of on the first button tap.
            frontPageClickListener = (onFrontPageClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement onAirlineSelectedListener");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the cast is also done here; at API 23 and above this overload only prints a
        // log line.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("applog: build.version_codes.M is lesser");
            try {
                frontPageClickListener = (onFrontPageClickListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement onNetworkFetchNeeded");
            }
        } else {
            System.out.println("applog: build.version_codes.M is greater");
        }
    }

    private void loadImage(int res, ImageView imageView) {
        // Boxing the id with Integer.valueOf selects Glide's resource-id load, and
        // Glide.with(getActivity()) ties the request to the activity's lifecycle.
        Glide.with(getActivity()).load(Integer.valueOf(res)).into(imageView);
    }
    private void setActionBarTitle(String title){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
    }

    /**
     * Implemented by the host; each method matches one button: first_fab calls departure,
     * second_fab calls cheap price, third_fab calls arrival.
     */
    public interface onFrontPageClickListener {
        void onDepartureClicked();
        void onArrivalClicked();
        void onCheapPriceClicked();
    }
}
