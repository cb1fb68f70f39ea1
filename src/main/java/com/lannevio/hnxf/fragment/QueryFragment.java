/*
 * Hosts a two-page pager of the user's complaint and suggestion lists, with a tab header above it.
 * Tapping a tab title and swiping to a page run the same update: the chosen title turns blue with
 * its underline shown and the other turns grey. The choice is then recorded in currentItem and in
 * the shared static Constants.QUERY_FRAGMENT_FLAG_BASE, and that page is shown. The nested adapter
 * builds the two list fragments through the child fragment manager, and the back button opens
 * MainActivity2 at position 0.
 */
package com.lannevio.hnxf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.MainActivity2;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.base.Constants;
import com.lannevio.hnxf.view.DilayerViewPage;

public class QueryFragment extends Fragment implements View.OnClickListener {

    private View queryView;

    private TextView query_complain_text, query_suggest_text;
    private DilayerViewPage viewPage;
    /**
     * Selected tab, 0 for complaints and 1 for suggestions; it matches the pager's starting page 0
     * and guards every tab update.
     */
    private int currentItem = 0;
    private ImageButton query_break;
    private Intent intent;
    private View query_complain_text_line;
    private View query_suggest_text_line;

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static QueryFragment newInstance() {
        Bundle args = new Bundle();
        QueryFragment fragment = new QueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queryView = inflater.inflate(R.layout.query_fragment_activity, container, false);
        query_break = (ImageButton) queryView.findViewById(R.id.query_break);
        query_complain_text = (TextView) queryView.findViewById(R.id.query_complain_text);
        query_complain_text_line = queryView.findViewById(R.id.query_complain_text_line);
        query_suggest_text = (TextView) queryView.findViewById(R.id.query_suggest_text);
        query_suggest_text_line = queryView.findViewById(R.id.query_suggest_text_line);
        viewPage = (DilayerViewPage) queryView.findViewById(R.id.query_viewpage);
        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        TitleFragmentPagerAdapter titleFragmentPagerAdapter = new TitleFragmentPagerAdapter(getChildFragmentManager());
        viewPage.setAdapter(titleFragmentPagerAdapter);
        query_break.setOnClickListener(this);
        query_complain_text.setOnClickListener(this);
        query_suggest_text.setOnClickListener(this);
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // The guard skips the update when page 0 is already the recorded tab, so
                        // repeated selections change nothing.
                        if (currentItem == 1) {
                            query_complain_text.setTextColor(getResources().getColor(R.color.blue));
                            query_complain_text_line.setVisibility(View.VISIBLE);
                            query_suggest_text.setTextColor(getResources().getColor(R.color.hui_2));
                            query_suggest_text_line.setVisibility(View.GONE);
                            currentItem = 0;
                            Constants.QUERY_FRAGMENT_FLAG_BASE = 0;
                            // currentItem is set before this call, so any page-selected callback
                            // it triggers finds the guard false and does nothing more.
                            viewPage.setCurrentItem(0);
                        }
                        break;
                    case 1:
                        // Example: swiping from complaints to suggestions gives position 1 with
                        // currentItem 0. The suggestion title then turns blue with its underline,
                        // the complaint title turns grey, and both currentItem and the shared flag
                        // become 1.
                        if (currentItem == 0) {
                            query_suggest_text.setTextColor(getResources().getColor(R.color.blue));
                            query_suggest_text_line.setVisibility(View.VISIBLE);
                            query_complain_text.setTextColor(getResources().getColor(R.color.hui_2));
                            query_complain_text_line.setVisibility(View.GONE);
                            currentItem = 1;
                            Constants.QUERY_FRAGMENT_FLAG_BASE = 1;
                            viewPage.setCurrentItem(1);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return queryView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_break:
                intent = new Intent(getActivity(), MainActivity2.class);
                // MainActivity2 receives position 0 as its "position" extra.
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.query_complain_text:
                // Tapping the already selected title does nothing; tapping the other runs the same
                // update as a swipe and ends with setCurrentItem, so the pager follows the header.
                if (currentItem == 1) {
                    query_complain_text.setTextColor(getResources().getColor(R.color.blue));
                    query_complain_text_line.setVisibility(View.VISIBLE);
                    query_suggest_text.setTextColor(getResources().getColor(R.color.hui_2));
                    query_suggest_text_line.setVisibility(View.GONE);
                    currentItem = 0;
                    Constants.QUERY_FRAGMENT_FLAG_BASE = 0;
                    viewPage.setCurrentItem(0);
                }
                break;
            case R.id.query_suggest_text:
                if (currentItem == 0) {
                    query_suggest_text.setTextColor(getResources().getColor(R.color.blue));
                    query_suggest_text_line.setVisibility(View.VISIBLE);
                    query_complain_text.setTextColor(getResources().getColor(R.color.hui_2));
                    query_complain_text_line.setVisibility(View.GONE);
                    currentItem = 1;
                    Constants.QUERY_FRAGMENT_FLAG_BASE = 1;
                    viewPage.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Supplies the pages: the complaint list at position 0 and the suggestion list at position 1.
     */
    public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
        public TitleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are requested because getCount returns 2; any other position
            // would return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MyUserQueryComFragment();
                    break;
                case 1:
                    fragment = new MyUserQuerySugFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
