/*
 * Forwards every click unchanged to onClicked, which subclasses implement instead of onClick.
 */
package utils;

import android.view.View;

/**
 * Click listener whose subclasses implement onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
