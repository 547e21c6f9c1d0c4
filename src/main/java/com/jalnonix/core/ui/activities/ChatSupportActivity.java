/*
 * Shows a toolbar as the action bar and hosts the chat support fragment in the R.id.fragmentChat
 * container. The fragment is added only on first creation; after recreation, the FragmentManager
 * restores it from saved state. Up navigation finishes the activity.
 */
package com.jalnonix.core.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.ui.fragments.chat.ChatSupportFragment;
import com.v2msoft.jalnonix.R;

public class ChatSupportActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_support);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A non-null bundle means the fragment is already being restored, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            showChatFragment();
        }
    }

    private void showChatFragment() {
        FragmentManager fragmentManger = getSupportFragmentManager();
        if (fragmentManger != null) {
            ChatSupportFragment chatSupportFragment = ChatSupportFragment.newInstance();
            // replace clears whatever is in the container. commit is asynchronous, so the fragment
            // is not attached when this returns.
            fragmentManger.beginTransaction().replace(R.id.fragmentChat, chatSupportFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns true to consume Up, so the superclass never sees it.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
