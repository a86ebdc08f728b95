/*
 * Shows a five-column grid of 30 preset colors and returns the one the user taps to the activity
 * that started it. onCreate first resolves the frame_clr_1 to frame_clr_30 resources into the
 * colors array. It then finds the views, builds the grid adapter over that array and wires the
 * back arrow. The adapter reports a tap to onItemAction as a grid position. That method puts
 * colors[position] into a result Intent under "color_code", sets RESULT_OK and finishes.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.adapter.ColorAdapter;
import app.media.video.tools.listener.ItemActionListener;

public class VideoColorChooserActivity extends AppCompatActivity implements ItemActionListener {


    RecyclerView colorRecycler;
    ColorAdapter adapter;
    /**
     * Holds resolved color ints, not resource ids; the adapter shows them in this order and
     * onItemAction indexes into the same array.
     */
    int[] colors;

    ImageView backArrow;

    /**
     * Must run before setupRecycler and initListeners, which dereference colorRecycler and
     * backArrow.
     */
    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        colorRecycler = findViewById(R.id.color_recycler);
        backArrow = findViewById(R.id.back_arrow);
    }

    private void initListeners() {
        // Back goes through the normal back path without setResult, so the caller gets
        // RESULT_CANCELED and no "color_code" extra.
        backArrow.setOnClickListener(view -> onBackPressed());
    }

    private void setupRecycler() {
        // Five columns lay the 30 colors out as six full rows.
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // The colors never change after onCreate, so the adapter's contents don't affect the
        // grid's size and it can skip re-measuring on adapter updates.
        colorRecycler.setHasFixedSize(true);
        // With nested scrolling off, the grid does not pass its scroll events to a scrolling
        // parent.
        colorRecycler.setNestedScrollingEnabled(false);
        // The adapter is given the same array that onItemAction reads, so a grid position maps
        // straight to colors[position].
        adapter = new ColorAdapter(colors);
        // Registering this activity routes taps from the adapter to onItemAction.
        adapter.setListener(this);
        colorRecycler.setAdapter(adapter);
    }

    @Override
    public void onItemAction(int position) {
        // Example: tapping the third cell gives position 2, which returns the color resolved from
        // frame_clr_3.
        Intent intent = new Intent();
        intent.putExtra("color_code", colors[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_color_chooser_activity);
        // Entry i holds frame_clr_(i+1), so array order is grid order; the array is filled before
        // setupRecycler because the adapter is built over it.
        colors  = new int[]{getResources().getColor(R.color.frame_clr_1),
                getResources().getColor(R.color.frame_clr_2),
                getResources().getColor(R.color.frame_clr_3),
                getResources().getColor(R.color.frame_clr_4),
                getResources().getColor(R.color.frame_clr_5),
                getResources().getColor(R.color.frame_clr_6),
                getResources().getColor(R.color.frame_clr_7),
                getResources().getColor(R.color.frame_clr_8),
                getResources().getColor(R.color.frame_clr_9),
                getResources().getColor(R.color.frame_clr_10),
                getResources().getColor(R.color.frame_clr_11),
                getResources().getColor(R.color.frame_clr_12),
                getResources().getColor(R.color.frame_clr_13),
                getResources().getColor(R.color.frame_clr_14),
                getResources().getColor(R.color.frame_clr_15),
                getResources().getColor(R.color.frame_clr_16),
                getResources().getColor(R.color.frame_clr_17),
                getResources().getColor(R.color.frame_clr_18),
                getResources().getColor(R.color.frame_clr_19),
                getResources().getColor(R.color.frame_clr_20),
                getResources().getColor(R.color.frame_clr_21),
                getResources().getColor(R.color.frame_clr_22),
                getResources().getColor(R.color.frame_clr_23),
                getResources().getColor(R.color.frame_clr_24),
                getResources().getColor(R.color.frame_clr_25),
                getResources().getColor(R.color.frame_clr_26),
                getResources().getColor(R.color.frame_clr_27),
                getResources().getColor(R.color.frame_clr_28),
                getResources().getColor(R.color.frame_clr_29),
                getResources().getColor(R.color.frame_clr_30)};
        // The order matters: views first, then the recycler that needs colorRecycler and colors,
        // then the listener that needs backArrow.
        initViews();
        setupRecycler();
        initListeners();
    }

    /**
     * These lifecycle overrides only call super and add no behavior.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
