/*
 * Lists five fixed favourite categories and opens the edit screen for the one tapped. The menu is
 * filled once, the first time the fragment resumes with an empty list, and each row's id is its
 * category's enum value so a tap can turn it back into a FavTypeEnum. Pull-to-refresh and the
 * load-more footer are turned off because nothing is paged. A tap while the user is not logged in
 * goes to login instead.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.UserCenterListApdater;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

public class FavFragment extends BaseListFragment<SlidingMenuVO> {
    private UserCenterListApdater listAdapter;
    private List<SlidingMenuVO> list = new ArrayList<SlidingMenuVO>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        initListView(view);
        listAdapter = new UserCenterListApdater(getActivity(), list, false);
        ListView content = mlistview.getRefreshableView();
        content.setAdapter(listAdapter);
        // The menu is fixed, so pull-to-refresh is disabled and the footer removed.
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        mlistview.removeFooterView();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(list.isEmpty())
            lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // The empty check keeps repeated calls from adding the five rows a second time.
        if(list.isEmpty()){
            list.add(new SlidingMenuVO(FavTypeEnum.designCase.getVal(), "    案例"));
            list.add(new SlidingMenuVO(FavTypeEnum.modelRoom.getVal(), "    样板间"));
            list.add(new SlidingMenuVO(FavTypeEnum.choiceGuide.getVal(), "    "+getString(R.string.str_choice_help)));
            list.add(new SlidingMenuVO(FavTypeEnum.designer.getVal(), "    设计师"));
            list.add(new SlidingMenuVO(FavTypeEnum.gongzhang.getVal(), "    工长"));
            listAdapter.notifyDataSetChanged();
            mlistview.removeFooterView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!Variable.getInstance().isLogin()){
            jumpToLoginAct();
        }else{
            // The row id set in lazyLoad is mapped back to its category; for example, the fourth
            // row has id 3, which toEnum returns as designer.
            SlidingMenuVO slidingMenu = (SlidingMenuVO) parent.getItemAtPosition(position);
            if(slidingMenu != null)
                JumpUtil.intentToFavEditAct(getActivity(), FavTypeEnum.toEnum(slidingMenu.getId()));
        }
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLastItemVisible() {

    }

    public enum FavTypeEnum {
        designCase(0), modelRoom(1), choiceGuide(2),
        designer(3), gongzhang(4);
        /**
         * Integer code of each category, used as the menu row id.
         */
        int val;
        FavTypeEnum(int val) {
            this.val = val;
        }
        public int getVal() {
            return val;
        }

        /**
         * Reverses getVal by checking each constant in turn; any value outside 0 to 4 gives null.
         */
        public static FavTypeEnum toEnum(int val){
            return designCase.getVal() == val ? designCase :
                    (modelRoom.getVal() == val ? modelRoom :
                            (choiceGuide.getVal() == val ? choiceGuide :
                                    (designer.getVal() == val ? designer : gongzhang.getVal() == val?gongzhang:null)));
        }

    }
}
