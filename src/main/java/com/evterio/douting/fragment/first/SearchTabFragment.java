/*
 * Runs the search screen: a text field, a search button and a tab strip over a ViewPager of result
 * pages. A search sends the text and the category of the current page, the first successful reply
 * creates the pager adapter and binds the tabs, and each reply goes to adapter.setData for the
 * page it was requested for. Selecting another page stores its position and searches that category
 * again with the current text. While the screen is resumed it hides MainActivity's dragLayout, and
 * on pause it shows it again.
 */
package com.evterio.douting.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.SearchPagerFragmentAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.KeyboardUtils;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTabFragment extends SupportFragment implements View.OnClickListener {
    private String TAG = "SearchTabFragment";
    private TabLayout mTab;
    /**
     * Null until the first successful reply, so the pager has no pages, and so no page selection,
     * before any search.
     */
    SearchPagerFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private EditText mSearch;
    private TextView searchbtn;
    private ImageView back;
    private LinearLayout searchlin;
    private ImageView nosearch;
    private ImageView bg_load;
    /**
     * Indexed by page position: page 0 searches "column", page 1 "content", and so on up to
     * "videoRoom" at 4.
     */
    private String[] searchCategory = {"column", "content",
            "anchor", "broadcast", "videoRoom"};
    /**
     * Nothing here changes it, so each search asks for page 1 with 20 results.
     */
    private int currentPage = 1;
    private int pageNum = 20;
    /**
     * Last selected page; until a page is selected, searches use 0, that is "column".
     */
    private int posi = 0;

    public static SearchTabFragment newInstance() {
        Bundle args = new Bundle();
        SearchTabFragment fragment = new SearchTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        searchbtn = (TextView) view.findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(this);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mSearch = (EditText) view.findViewById(R.id.search);
        searchlin = (LinearLayout) view.findViewById(R.id.searchlin);
        nosearch = (ImageView) view.findViewById(R.id.nosearch);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchTitle = mSearch.getText().toString().trim();
                // Reacts to the keyboard's search action or an Enter key; trimmed empty text
                // consumes the event without a search, and every other path returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //点击了搜索按钮
                    if (TextUtils.isEmpty(searchTitle)) {
                        return true;
                    }
                    searchTask(1);
                }
                return false;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks the raw length, so text of spaces only shows the result area even
                // though a search with it is refused after trimming.
                if (s.toString().length() == 0) {
                    searchlin.setVisibility(View.GONE);
                    nosearch.setVisibility(View.VISIBLE);
                } else {
                    searchlin.setVisibility(View.VISIBLE);
                    nosearch.setVisibility(View.GONE);
                }
            }
        });
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Storing the position lets later button or keyboard searches target this page.
            posi = position;
            getHomeXiuchangData(position, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void getHomeXiuchangData(int posi, int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            // For posi 1 this sends searchType "content" with keyWord "title"; every other page
            // sends keyWord "name".
            jsonObject.put("searchType", searchCategory[posi]);
            // The text is sent untrimmed, although the emptiness checks trim it.
            jsonObject.put("keyValue", mSearch.getText().toString());
            if (posi == 1) jsonObject.put("keyWord", "title");
            else jsonObject.put("keyWord", "name");
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("currentPage", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String JsonData = jsonObject.toString();
        NetworkService service = new NetworkService();
        // No cache fallback here: a failed request changes nothing on screen.
        service.setRequestForJson(0, JsonData, OnairApi.search(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                searchlin.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                Log.e(TAG, "返回结果" + response.get().toString());
                ArrayList<AnchorCircle> listcc = JsonUtils.getSearchContent(response.get().toString());
                // Built lazily once; setupWithViewPager runs after setAdapter so the tabs are
                // taken from the adapter's pages.
                if (mAdapter == null) {
                    mAdapter = new SearchPagerFragmentAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(mAdapter);
                    mTab.setupWithViewPager(mViewPager);
                }
                // posi here is the method parameter, not the field, so a late reply still goes to
                // the page it was requested for.
                mAdapter.setData(posi, listcc);

            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }


    public void searchTask(int i) {
        // Searches the current page and then hides the keyboard.
        getHomeXiuchangData(posi, i);
        KeyboardUtils.hideKeyboard(mSearch);
    }


    @Override
    public void onResume() {
        // The cast assumes the host is MainActivity; onPause restores the view.
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchbtn:
                String searchTitle = mSearch.getText().toString().trim();
                // Same trimmed-empty rule as the keyboard search action.
                if (TextUtils.isEmpty(searchTitle)) return;
                searchTask(1);
                break;
            case R.id.back:
                pop();
                break;
            default:
                break;
        }
    }
}
