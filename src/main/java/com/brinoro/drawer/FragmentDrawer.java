/*
 * Builds the drawer's content as a white ListView of the labels and, through setUp, links an
 * ActionBarDrawerToggle between the hosting DrawerLayout and the toolbar. A tapped row's position
 * goes to the registered listener, and then the drawer is closed. setUp must run before any tap,
 * because the click handler uses the layout and the container view that setUp stores.
 */
package com.brinoro.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;

/**
 * The navigation drawer: lists R.array.nav_drawer_labels and reports a tapped row to its
 * listener by position.
 */
public class FragmentDrawer extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is optional; without one a tap only closes the drawer.
            if (drawerListener != null)
                drawerListener.onDrawerItemSelected(view, position);
            mDrawerLayout.closeDrawer(containerView);
        });
        return list;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted to the layout's queue, so it runs after the current setup step and
        // the toggle's icon matches the drawer's state at that point.
        mDrawerLayout.post(mDrawerToggle::syncState);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
