/*
 * Builds the list of actions that can be bound to one touch gesture, and saves the one the user
 * taps. The gesture type comes from the "type" intent extra and sets both the title and the type
 * of every listed action. Tapping a row passes that Action to AssistiveTouchLogic.setClickAction
 * and closes the screen, so the saved binding is the only result.
 */
package com.renbera.keys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.keys.adapter.CustomActionChooseAdapter;
import com.renbera.keys.bean.Action;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.AssistiveTouchLogic;

import java.util.ArrayList;

public class CustomActionChooseActivity extends BaseActivity {
    private ListView lvCustomAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_action_choose);

        Intent intent = getIntent();
        // Missing extra defaults to 0; a value matching none of the three gesture cases below
        // leaves title null.
        int type = intent.getIntExtra("type", 0);

        String title = null;
        switch (type) {
            case Action.TYPE_TAP:
                title = getString(R.string.title_custom_action_choose_click);
                break;
            case Action.TYPE_DOUBLE_TAP:
                title = getString(R.string.title_custom_action_choose_double_click);
                break;
            case Action.TYPE_LONG_TAP:
                title = getString(R.string.title_custom_action_choose_long_click);
                break;
        }
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // One entry per action code from ACTION_OPEN_TOUCH to ACTION_APPS inclusive, in code
        // order, which is also the row order shown.
        ArrayList<Action> actions = new ArrayList<Action>();
        for(int i = Action.ACTION_OPEN_TOUCH;i<= Action.ACTION_APPS;i++) {
            // The recent-tasks action is left out below API level 14 (Ice Cream Sandwich), so on
            // those devices the list has one entry fewer than the code range.
            if(i == Action.ACTION_SYSTEM_RECENT_TASK && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                continue;
            }
            Action action = new Action();
            // Every entry carries the same gesture type, so the chosen row already says which
            // gesture it is being bound to.
            action.type = type;
            action.action = i;
            actions.add(action);
        }

        lvCustomAction = (ListView)findViewById(R.id.lv_custom_action);
        lvCustomAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter holds the list built above, so the row item is one of those Action
                // objects.
                Action action = (Action)adapterView.getItemAtPosition(position);
                AssistiveTouchLogic.getInstance().setClickAction(getApplicationContext(), action);
                // Closing right after saving means one tap picks exactly one binding.
                finish();
            }
        });
        CustomActionChooseAdapter adapter = new CustomActionChooseAdapter(actions);
        lvCustomAction.setAdapter(adapter);
    }
}
