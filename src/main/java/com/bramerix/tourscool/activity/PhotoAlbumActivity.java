/*
 * Builds the two-tab album screen from intent extras. One AlbumListFragment per entry in TYPES
 * receives its type and the scenicId as arguments. The tab titles embed the photo and video
 * counts. The pager adapter holds the fragments, and the TabLayout follows the ViewPager.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.fragment.AlbumListFragment;
import com.bramerix.tourscool.view.adapter.AlbumListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The album of a scenic spot or city, opened by ScenicAreaMainActivity and DestinationHeaderView
 * with scenicId, title, picCount and videoCount: a photo tab and a video tab, each an
 * AlbumListFragment that pages the spot's album ("photo" or "video"). A photo opens in the image
 * viewer, a video through VideoLauncher.
 */
@Route(path = "/product/scenicareaalbum")
public class PhotoAlbumActivity extends BaseActivity {
    /**
     * Order sets both the tab order and each fragment's "type" argument, and it must match the
     * titles given below.
     */
    private static final String[] TYPES = {"photo", "video"};

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        String scenicId = getIntent().getStringExtra("scenicId");
        TextView titleText = findViewById(R.id.title);
        titleText.setText(getIntent().getStringExtra("title"));
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both fragments get the same id and differ only in type.
        List<AlbumListFragment> fragments = new ArrayList<>();
        for (String type : TYPES) {
            AlbumListFragment fragment = new AlbumListFragment();
            Bundle args = new Bundle();
            args.putString("type", type);
            args.putString("id", scenicId);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        AlbumListPagerAdapter pagerAdapter = new AlbumListPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // Titles are indexed like the fragments: photos first, then videos.
        pagerAdapter.setTitles(new String[]{
                getString(R.string.album_photos, count("picCount")),
                getString(R.string.album_videos, count("videoCount"))});
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The tabs are created from the pager adapter's pages and titles, and they switch pages
        // when tapped.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** A count handed on as text; none reads as 0. */
    private String count(String extra) {
        String count = getIntent().getStringExtra(extra);
        // The count is passed through as text, without parsing.
        return count == null ? "0" : count;
    }
}
