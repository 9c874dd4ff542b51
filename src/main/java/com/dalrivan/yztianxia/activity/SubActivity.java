package com.dalrivan.yztianxia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrivan.yztianxia.R;

/**
 * 二级页面的容器Activity
 * <p>
 * Hosts the fragment whose class name is in the intent extra "key_fragment_type". The intent
 * extras become the fragment's arguments. The fragment goes into the view R.id.fl_content; started
 * directly, this activity shows a bare FrameLayout with that id, and the subclasses replace it with
 * their own title layouts (which hold a view with the same id) right after super.onCreate. The
 * fragment is added with an asynchronous commit, so it is attached after the subclass has set its
 * layout.
 */
public class SubActivity extends FragmentActivity implements View.OnClickListener {

    public static final String KEY_FRAGMENT_TYPE = "key_fragment_type";

    /** Tag of the hosted fragment, used to find it again after a restore. */
    private static final String TAG_FRAGMENT = "sub_fragment";

    /**
     * After a restore this is the instance the fragment manager restored, not a new one.
     */
    protected Fragment mFragment;

    private OnFinishListener mOnFinishListener;

    /**
     * Asked before the page closes by the back key or the back view. Returning false keeps the
     * page open.
     */
    public interface OnFinishListener {
        boolean canFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        // This id gives the fragment transaction below a container before any subclass layout is
        // set.
        container.setId(R.id.fl_content);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The fragment manager has restored the fragment already; adding it again would show it
            // twice.
            mFragment = fm.findFragmentByTag(TAG_FRAGMENT);
        }
        if (mFragment == null) {
            String name = getIntent().getStringExtra(KEY_FRAGMENT_TYPE);
            // With no fragment name, the page closes at once and hosts nothing.
            if (TextUtils.isEmpty(name)) {
                finish();
                return;
            }
            // The intent extras, including KEY_FRAGMENT_TYPE itself, become the fragment's
            // arguments. The class needs a public no-argument constructor.
            mFragment = Fragment.instantiate(this, name, getIntent().getExtras());
            fm.beginTransaction().add(R.id.fl_content, mFragment, TAG_FRAGMENT).commit();
        }
    }

    /**
     * Runs after every setContentView, so the back view of whichever layout is current gets the
     * click listener.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Layouts without this view simply get no back handling.
        View backView = findViewById(R.id.iv_title_left);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the back view both pass through here, since onClick calls
        // onBackPressed.
        if (mOnFinishListener != null && !mOnFinishListener.canFinish()) {
            return;
        }
        super.onBackPressed();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }

}
