/*
 * Shows the action bound to each of three gestures (tap, double tap and long tap) and opens
 * CustomActionChooseActivity for the row the user picks, passing the gesture as the "type" extra.
 * The labels are reread from AssistiveTouchLogic in onResume, so a choice made in the chooser
 * appears when the user returns.
 */
package com.renbera.keys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.keys.bean.Action;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.AssistiveTouchLogic;

/**
 * 显示自定义指定功能
 */
public class CustomActionActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_action);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.lay_custom_action_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_double_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_long_click).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateClickAction();
    }

    /**
     * Each label comes from getClickAction for one Action type followed by getActionLabel on the
     * returned action, and all three rows follow this pattern.
     */
    private void updateClickAction() {
        TextView tvActionClick = (TextView) findViewById(R.id.tv_action_one_click);
        tvActionClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_TAP)
                .getActionLabel(getApplicationContext()));
        TextView tvActionDoubleClick = (TextView) findViewById(R.id.tv_action_double_click);
        tvActionDoubleClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_DOUBLE_TAP)
                .getActionLabel(getApplicationContext()));
        TextView tvActionLongClick = (TextView) findViewById(R.id.tv_action_long_click);
        tvActionLongClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_LONG_TAP)
                .getActionLabel(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three rows, and the view id selects the gesture type.
        Intent intent = new Intent(getApplicationContext(), CustomActionChooseActivity.class);
        // 将用户点击的选项对应的点击类型传递给CustomActionChooseActivity
        switch (v.getId()) {
        case R.id.lay_custom_action_click:
            intent.putExtra("type", Action.TYPE_TAP);
            break;
        case R.id.lay_custom_action_double_click:
            intent.putExtra("type", Action.TYPE_DOUBLE_TAP);
            break;
        case R.id.lay_custom_action_long_click:
            intent.putExtra("type", Action.TYPE_LONG_TAP);
            break;
        // An id outside the three rows sends no type extra, but the chooser is still started.
        default:
            break;
        }
        startActivity(intent);
    }
}
