/*
 * Builds a screen from example_activity: a list of three fruits with each "an" in a name
 * highlighted, and a button that opens a dialog. Tapping a row opens a dialog titled with the
 * fruit's name and showing its position. Both dialogs come from the Dialog.with builder with an OK
 * button; the button's dialog also has Cancel. ExampleTest drives this activity and reads its
 * texts.
 */
package com.ellevik.ybcomponent.example;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.R;
import com.ellevik.ybcomponent.base.adapter.BaseRecyclerViewAdapter;
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.widget.dialog.Dialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The README example: an app's screen with a list in a damping container and a dialog button. */
public class ExampleActivity extends AppCompatActivity {

    static class Fruit implements IItemData {
        /**
         * The text each row shows.
         */
        final String name;

        Fruit(String name) {
            this.name = name;
        }
    }

    static class FruitAdapter extends BaseRecyclerViewAdapter<Fruit, BaseViewHolder> {
        FruitAdapter() {
            // Arrays.asList gives a fixed-size list, so copying it into an ArrayList gives the
            // adapter one that can grow and shrink.
            super(new ArrayList<>(Arrays.asList(new Fruit("Apple"), new Fruit("Banana"), new Fruit("Mango"))));
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setTextSize(20);
            // Padding is in pixels: 32 at the sides, 24 above and below.
            tv.setPadding(32, 24, 32, 24);
            // Rows fill the list's width and are as tall as their text.
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // The base class binds first; the row's text is set after.
            super.onBindViewHolder(holder, position);
            // "an" is highlighted wherever it occurs: twice in "Banana" (from index 1 and 3), once
            // in "Mango" (from index 1), and not in "Apple".
            setTextAndHighlight((TextView) holder.getItemView(), getItemData(position).name, "an");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so it is in force when the layout is
        // inflated.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);

        RecyclerView list = findViewById(R.id.example_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        FruitAdapter adapter = new FruitAdapter();
        // The listener gets the adapter, the clicked view, the row's Fruit and its position.
        adapter.setOnItemClickListener((a, v, fruit, position) -> Dialog.with(this)
                .title(fruit.name).message("Item " + position).onPositiveButtonListener("OK")
                .create().show());
        list.setAdapter(adapter);

        findViewById(R.id.example_open_dialog).setOnClickListener(v -> Dialog.with(this)
                .title("Hello").message("A dialog from Dialog.with(this)")
                .onPositiveButtonListener("OK").onNegativeButtonListener("Cancel")
                .create().show());
    }
}
