/*
 * Builds a single-line search box in code and reads the search type from the fragment arguments,
 * or from the host activity's intent when there are none. On a search, done or enter action it
 * hides the keyboard and opens the result page through JumpUtil. The host must be a
 * SubActivityTitle, because onActivityCreated casts it to change its left icon, and that step
 * needs onCreateView to have built the box first.
 */
package com.dalrivan.yztianxia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.utils.JumpUtil;

/**
 * Search entry for the choice guides (type 1) and the model rooms (type 2). The typed keyword opens
 * the matching result page; an empty keyword does nothing.
 */
public class ChoiceAndModelSearchFragment extends BaseFragment {

	/** 搜索编辑框 */
	private EditText mSearchEditView;
	/** 1：选装指南， 2：样板间 */
	private int mType;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// Converts 12 dp to pixels for the current screen, e.g. 36 px at density 3.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		mSearchEditView = new EditText(context);
		// With an id, the platform can save and restore the typed text when the view is recreated.
		mSearchEditView.setId(R.id.et_search);
		mSearchEditView.setSingleLine(true);
		mSearchEditView.setInputType(InputType.TYPE_CLASS_TEXT);
		mSearchEditView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditView.setHint("请输入搜索关键字");
		layout.addView(mSearchEditView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing key gives 0, which is neither guide nor model room, and it is passed on
			// unchanged.
			mType = args.getInt("type", 0);
		} else {
			// getActivity is non-null here, since onActivityCreated runs only while the fragment
			// is attached.
			mType = getActivity().getIntent().getIntExtra("type", 0);
		}
		((SubActivityTitle) getActivity()).getLeftView().setImageResource(
				R.drawable.ic_search_cancel);
		mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// UNSPECIFIED is 0, the same value a hardware enter key reports, so that key
				// searches as well.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v);
					return true;
				}
				// Other actions are left to the default handling.
				return false;
			}
		});
	}

	private void search(TextView v) {
		// Whitespace-only input trims to "" and is ignored like an empty box.
		String keywords = mSearchEditView.getText().toString().trim();
		if (TextUtils.isEmpty(keywords)) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the next screen opens, so it does not stay up over the result
		// page.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		// The keyword is also the title of the result page.
		JumpUtil.searchChoiceAndModelResultAct(getActivity(), keywords, mType, keywords);
	}
}
