/*
 * Rebuilds the shared static menuItems from two parallel string arrays each time the view is
 * created, then shows the names in a ListView whose rows are at least Utils.textBoxSize tall. A
 * tapped row's position is sent as the "index" extra, which CategoryActivity uses to look up that
 * entry in menuItems.
 */
package com.brinoro.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.Utils;
import com.brinoro.category.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home menu: lists the items of R.array.menu_names; a tap opens CategoryActivity on that item.
 */
public class MenuFragment extends Fragment {

    /**
     * Read by CategoryActivity by page position.
     */
    public static List<MenuItem> menuItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.menu_names);
        String[] descriptions = getResources().getStringArray(R.array.menu_descriptions);
        // The list is replaced, not cleared. The loop needs menu_descriptions to have at least as
        // many entries as menu_names, or it throws ArrayIndexOutOfBoundsException.
        menuItems = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            menuItems.add(new MenuItem(names[i], descriptions[i]));

        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView; a different row
                // layout would break it.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setMinHeight(Utils.textBoxSize);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), CategoryActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        });
        return list;
    }
}
