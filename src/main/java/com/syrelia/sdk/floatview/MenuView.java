/*
 * Wires the four entries of the float's menu to click listeners once the layout has inflated, and
 * offers the actions the menu needs. Web pages go through open, which starts MSActivity with page
 * code 102 under V and the address under R. Customer service and switching account are passed on
 * to MSSdk. Views are found by resource name at run time, so the inflated layout must define
 * tv_account, tv_fs, tv_feedback and tv_change.
 */
package com.syrelia.sdk.floatview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.utils.SpHelper;
import com.syrelia.sdk.view.MSActivity;

/**
 * The menu of FloatViewManager's float: user center, fan page, customer service and switch
 * account.
 */
public class MenuView extends LinearLayout {

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views can only be found once inflation has finished, which is why the listeners
        // are attached here and not in the constructor.
        super.onFinishInflate();
        item("tv_account").setOnClickListener(new MenuUserCenterClickListener(this));
        item("tv_fs").setOnClickListener(new MenuFsClickListener(this));
        item("tv_feedback").setOnClickListener(new MenuFeedbackClickListener(this));
        item("tv_change").setOnClickListener(new MenuLogoutClickListener(this));
    }

    private View item(String name) {
        // getIdentifier resolves the name against the application's own package and returns 0 when
        // no such id exists.
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public void openFeedback() {
        MSSdk.getInstance().openFeedback(getContext());
    }

    public void openFs() {
        // The fan page needs no query, so the same address serves as both the checked page and the
        // opened url.
        open(ApiUrls.facebookPage, ApiUrls.facebookPage);
    }

    public void openUserCenter() {
        String token = SpHelper.getInstance(getContext()).getString("token");
        // Example: with saved token t1 and appId A1 the url becomes userCenter followed by
        // ?token=t1&device_type=0&app_id=A1, while the empty check in open still looks at the bare
        // userCenter.
        open(ApiUrls.userCenter, ApiUrls.userCenter + "?token=" + token + "&device_type=0&app_id=" + MSSdk.mfContext.appId);
    }

    public void logout() {
        MSSdk.getInstance().Logout(getContext());
    }

    /**
     * An empty page address shows the warn_notice toast instead.
     */
    private void open(String page, String url) {
        // Only page is checked, so an empty base address is caught even when url has a query
        // appended to it.
        if (page.equals("")) {
            Toast.makeText(getContext(), DeviceUtil.getStringResource(getContext(), "warn_notice"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), MSActivity.class);
        intent.putExtra("V", 102);
        intent.putExtra("R", url);
        // The context here may not be an activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
