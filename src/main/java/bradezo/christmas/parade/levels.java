package bradezo.christmas.parade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import bradezo.christmas.parade.memory.MemoryMain;

import state.AppState;

/**
 * The level list of the Memory game, one button a level; the levels up to the category's last
 * open level can be tapped.
 */
public class levels extends Activity implements View.OnClickListener
{
    /** Raised by MemoryMain when it unlocks a level, so that the list shows it on resume. */
    public static boolean refreshNeeded;

    LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        setContentView(scrollView);
        for (int i = 0; i < MemoryMain.levelSizes.length; i++)
        {
            Button button = new Button(this);
            button.setText(String.valueOf(i + 1));
            button.setTag(i);
            button.setOnClickListener(this);
            list.addView(button);
        }
        showOpenLevels();
    }

    void showOpenLevels()
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            list.getChildAt(i).setEnabled(i <= MemoryMain.unlockedLevels[AppState.currentSlot]);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (refreshNeeded)
        {
            refreshNeeded = false;
            showOpenLevels();
        }
    }

    @Override
    public void onClick(View view)
    {
        MemoryMain.level = (Integer) view.getTag();
        startActivity(new Intent(this, MemoryMain.class));
    }
}
