/*
 * Edit text that catches the back key before the input method sees it, and asks the owning
 * DrawingFragment to commit the drawing text. setFragment must be called before back is pressed.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardEditText extends AppCompatEditText {

    public DrawingFragment fragment;

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; its ACTION_UP and all other keys go to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.commitDrawingText();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setFragment(DrawingFragment _fragment) {
        fragment = _fragment;
    }

}
