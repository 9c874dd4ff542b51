/*
 * Shows one category of the user's favourites as a paged pull-to-refresh list and lets the user
 * select rows and delete them in one batch. The category comes from the hosting activity's intent
 * in onResume. requestData turns the matching parser's items into FavEditModel wrappers and keeps
 * them in the shared list that the adapter draws. The title-bar buttons and the bottom button
 * layout switch the adapter between browsing, where a tap opens the item's detail screen, and edit
 * mode, where a tap toggles its selection. A successful batch delete leaves edit mode and reloads
 * from page 1.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.FavEditAdapter;
import com.dalrivan.yztianxia.fragment.FavFragment.FavTypeEnum;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CaseModel;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.model.FavEditModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.CaseParser;
import com.dalrivan.yztianxia.parser.ChoiceHelpParser;
import com.dalrivan.yztianxia.parser.DesigenerOrLeaderParser;
import com.dalrivan.yztianxia.parser.ModelRoomParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class FavEditFragment extends BaseListFragment<ListView> implements View.OnClickListener {
    /**
     * Next page number to ask for: requestData reads it and advances it as each request is sent,
     * onRefreshBase resets it to 1, and a failed request puts it back.
     */
    int index = 1;

    private TextView leftBtn;
    private TextView rightBtn;
    FavEditAdapter favEditAdapter;
    FavTypeEnum type;
    private View button;
    /**
     * Backing list shared with the adapter by reference, so changes made here show after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private List<FavEditModel> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_edit, container, false);
        initListView(view);
        button = view.findViewById(R.id.fragment_favedit_buttonLayout);
        // The bottom layout is the confirm button for the batch delete; onClick tells it apart
        // from the two title buttons by identity.
        button.setOnClickListener(this);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageLoaded();
        favEditAdapter = new FavEditAdapter(getActivity(), mlistview.getRefreshableView(), list);
        mlistview.setAdapter(favEditAdapter);
        favEditAdapter.notifyDataSetChanged();
        // The hosting activity must be a SubActivityTitle, because its title-bar views are taken
        // over here; any other host fails this cast.
        SubActivityTitle subAct = (SubActivityTitle) getActivity();
        leftBtn = subAct.getTvLeftView();
        leftBtn.setText("取消");
        leftBtn.setOnClickListener(this);
        rightBtn = subAct.getTvRightView();
        rightBtn.setVisibility(View.VISIBLE);
        // The right title label starts as the delete action, but its first tap only turns on edit
        // mode.
        subAct.setTitleRightText("删除");
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(button)){
            // Deleting with nothing selected only warns, and no request is sent.
            if(getSelectNum()<=0){
                AndroidUtils.toastWarnning(getActivity(), "请至少选择一项");
            }else{
                String ids=getSelectItemData();
                batchDelCollectRequest(ids);
            }
        }else if(v.equals(rightBtn)){
            // Once edit mode is on, the right button's label has changed, and each further tap
            // selects every loaded row instead of toggling the mode.
            if(favEditAdapter.isEditModel()){
                setAllSelectedState(true);
            }else{
                rightBtn.setText("全选");
                favEditAdapter.setEditModel(true);
                button.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                SubActivityTitle subAct = (SubActivityTitle) getActivity();
                // The activity's own left view is hidden while editing so the left text button
                // takes its place; setNomalModelShow restores it.
                subAct.getLeftView().setVisibility(View.GONE);
            }
            favEditAdapter.notifyDataSetChanged();
        }else if(v.equals(leftBtn)){
            // leftBtn is visible only in edit mode, so a tap while it is hidden does nothing.
            if(leftBtn.getVisibility()==View.VISIBLE)
                setNomalModelShow();
        }

    }

    /**
     * Returns to browsing: restores the activity's left view and, if edit mode was on, restores
     * the right label, clears every selection and hides the edit controls. When edit mode is
     * already off, only the title-bar views are reset.
     */
    private void setNomalModelShow(){
        leftBtn.setVisibility(View.GONE);
        SubActivityTitle subAct = (SubActivityTitle) getActivity();
        subAct.getLeftView().setVisibility(View.VISIBLE);
        if(favEditAdapter.isEditModel()){
            rightBtn.setText("删除");
            setAllSelectedState(false);
            favEditAdapter.setEditModel(false);
            button.setVisibility(View.GONE);
            leftBtn.setVisibility(View.GONE);
        }
    }

    private void batchDelCollectRequest(String ids){
        setPageLoading();
        // Sends the current category and the comma-joined ids; type is whatever onResume read from
        // the intent.
        Request<BaseParser> request = RequestUrl.batchDelCollectRequest(type, ids, new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser obj) {
                // The response can arrive after the fragment is detached, when getActivity() can
                // return null for the toasts, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                setPageLoaded();
                if(obj.getCode() == BaseParser.SUCCESS){
                    AndroidUtils.toastSuccess(getActivity(), "删除成功");
                    setNomalModelShow();
                    // Reloads from page 1 so the deleted rows disappear; the null view is harmless
                    // because onRefreshBase does not read it.
                    onRefreshBase(null);
                }else{
                    AndroidUtils.toastWarnning(getActivity(), obj.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row item is a FavEditModel wrapper whose obj holds the model produced for the
        // current category.
        FavEditModel favEdit = (FavEditModel) parent.getItemAtPosition(position);
        Object itemData = favEdit.getObj();
        if(favEditAdapter.isEditModel()){
            setItemSelected(favEdit);
            favEditAdapter.notifyDataSetChanged();
        }else{
            // The cast in each branch relies on type matching the parser that filled the list;
            // designer and gongzhang share DesignerModel.
            if(type == FavTypeEnum.designCase){
                CaseModel caseModel = (CaseModel) itemData;
                JumpUtil.intentToCaseDetailAct(getActivity(), caseModel.getId(), caseModel.isGongzhang(), caseModel.getTodaycount());
            }else if(type == FavTypeEnum.modelRoom){
                ModelRoomModel modelRoom = (ModelRoomModel) itemData;
                JumpUtil.modeRoomDetailAct(getActivity(), modelRoom.getId());
            }else if(type == FavTypeEnum.choiceGuide){
                ChoiceHelpModel choiceHelp = (ChoiceHelpModel) itemData;
                JumpUtil.choiceHelpDetailAct(getActivity(), choiceHelp.getId());
            }else if(type == FavTypeEnum.designer || type == FavTypeEnum.gongzhang){
                DesignerModel designerModel = (DesignerModel) itemData;
                JumpUtil.designerHomeActivity(getActivity(), designerModel);
            }
        }
    }

    private void setItemSelected(FavEditModel favEdit){
        favEdit.setSelected(!favEdit.isSelected());
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        // Only a full refresh resets paging. Load-more asks for the index, which each request
        // advances as it is sent.
        index = 1;
        requestData(type);
    }

    @Override
    public void onLastItemVisible() {
        // Loads the page held in index, which the previous request already advanced, and its rows
        // are appended to the list.
        requestData(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs only while the list is empty, so returning to this screen keeps the rows
        // and selections already loaded. The category is read from the intent extra at that point,
        // and if it is missing no request is made.
        if(list.isEmpty()){
            type = (FavTypeEnum) getActivity().getIntent().getSerializableExtra("key_type");
            if(type != null)
                requestData(type);
        }
    }

    private void requestData(final FavTypeEnum type){
        mlistview.setRefreshing();
        // The page is captured before index moves on, so the callback compares against and
        // restores the page this request asked for. Example: with index 1 the request sends page 1
        // and leaves 2; a load-more sends page 2 and leaves 3; if page 2 fails, index goes back to
        // 2.
        final int page = index++;
        Request<BaseParser> request = RequestUrl.collectReuqest(type, page, new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser obj) {
                mlistview.onRefreshComplete();
                if(obj.getCode() == BaseParser.SUCCESS){
                    // Page 1 means a fresh load, so earlier rows are replaced.
                    if(page == 1)
                        list.clear();
                    // Items are wrapped into tempList first, so the short-page check below counts
                    // only this page, not the whole list.
                    List<FavEditModel> tempList = new ArrayList<FavEditModel>();
                    if(type == FavTypeEnum.designCase){
                        CaseParser caseParser = (CaseParser) obj;
                        tempList = addAllToList(caseParser.getmDataList());
                    }else if(type == FavTypeEnum.modelRoom){
                        ModelRoomParser modelRoomParser = (ModelRoomParser) obj;
                        tempList = addAllToList(modelRoomParser.getmDataList());
                    }else if(type == FavTypeEnum.choiceGuide){
                        ChoiceHelpParser choiceParser = (ChoiceHelpParser) obj;
                        tempList = addAllToList(choiceParser.getmDataList());
                    }else if(type == FavTypeEnum.designer || type == FavTypeEnum.gongzhang){
                        DesigenerOrLeaderParser designerParser = (DesigenerOrLeaderParser) obj;
                        tempList = addAllToList(designerParser.getmDataList());
                    }
                    list.addAll(tempList);
                    // 判断是否需要加载更多
                    if(tempList.size() < RequestUrl.PAGE_NUM){
                        // A page shorter than PAGE_NUM is taken as the last one and the footer
                        // goes; a full page keeps it, so an exactly full last page costs one more
                        // request.
                        mlistview.removeFooterView();
                    }else{
                        mlistview.addFooterView();
                    }
                    favEditAdapter.notifyDataSetChanged();
                }else{
                    // On error the list is emptied rather than left partly shown, and the page is
                    // asked for again next time.
                    index = page;
                    mlistview.removeFooterView();
                    list.clear();
                    favEditAdapter.notifyDataSetChanged();
                    AndroidUtils.toastWarnning(getActivity(), obj.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Wraps each item in a FavEditModel and copies its id from whichever of the four model types
     * it is; these ids make up the batch delete string. Items of any other type get no id set on
     * their wrapper.
     */
    private List<FavEditModel> addAllToList(List<?> list){
        List<FavEditModel> favList = new ArrayList<>();
        for(Object obj : list){
            FavEditModel model = new FavEditModel();
            model.setObj(obj);
            if(obj instanceof ModelRoomModel){
                ModelRoomModel modelRoom = (ModelRoomModel) obj;
                model.setId(modelRoom.getId());
            }else if(obj instanceof ChoiceHelpModel){
                ChoiceHelpModel choiceHelp = (ChoiceHelpModel) obj;
                model.setId(choiceHelp.getId());
            }else if(obj instanceof DesignerModel){
                DesignerModel designer = (DesignerModel) obj;
                model.setId(designer.getId());
            }else if(obj instanceof CaseModel){
                CaseModel caseModel = (CaseModel) obj;
                model.setId(caseModel.getId());
            }
            favList.add(model);
        }
        return favList;
    }

    /**
     * Sets the selection of every loaded row at once; onClick uses true for select-all, and
     * setNomalModelShow uses false when leaving edit mode.
     */
    private void setAllSelectedState(boolean isSelectedAll){
        for (FavEditModel item : list) {
            item.setSelected(isSelectedAll);
        }
        favEditAdapter.notifyDataSetChanged();
    }

    private String getSelectItemData(){
        StringBuffer sb = new StringBuffer();
        for (FavEditModel item : list) {
            if(item.isSelected()){
                sb.append(item.getId());
                sb.append(',');
            }
        }
        // Strips the trailing comma. Example: selected ids 5 and 9 build "5,9," and return "5,9";
        // with nothing selected the result is empty, which onClick never sends because it checks
        // getSelectNum first.
        return sb.toString().length() > 0 ? (String) sb.subSequence(0, sb.toString().length()-1) : sb.toString();
    }

    /**
     * Counts the selected rows; onClick uses the count to refuse an empty delete.
     */
    private int getSelectNum(){
        int n = 0;
        for (FavEditModel item : list) {
            if(item.isSelected())
                n++;
        }
        return n;
    }
}
